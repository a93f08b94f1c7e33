/*
 * Checked exception that bind wraps around failures, keeping the cause.
 */
package cool.taomu.framework.utils.reflect;

public class CodecGenerationException extends Exception {
    public CodecGenerationException(String message, Throwable cause) {
       super(message, cause);
    }
}
