/*
 * Builds JSSE trust and key manager factories from one KeyStore held per instance. The store's
 * type is fixed at construction, and a null type gives JKS. The file-based methods load the store
 * from a path and password before initialising their factory, which replaces whatever the store
 * held. The no-argument trust method uses the store as it stands. Only the file-based methods
 * return null on checked failures; the rest rethrow unchecked via sneakyThrow.
 */
package cool.taomu.framework.crypto;

import java.io.FileInputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.xtext.xbase.lib.Exceptions;

public class SslUtil {
  /**
   * All three factory methods read this store, and it has to be loaded before a factory can use
   * it.
   */
  private KeyStore keyStore;

  public SslUtil(String keyStoreType) {
    try {
      String storeType = null;
      if (keyStoreType == null) {
        storeType = "JKS";
      } else {
        storeType = keyStoreType;
      }
      this.keyStore = KeyStore.getInstance(storeType);
    } catch(Throwable e){
      throw Exceptions.sneakyThrow(e);
    }
  }

  public TrustManagerFactory trustManageFactory() {
    try {
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // Unless a file-based method has already loaded the store on this instance, init sees an
      // unloaded store and fails.
      tmf.init(this.keyStore);
      return tmf;
    } catch(Throwable e){
      throw Exceptions.sneakyThrow(e);
    }
  }

  // Returns null when the key store cannot be loaded or the factory cannot be created
  public TrustManagerFactory trustManageFactory(String sslKeyFilePath, String sslStorePwd) {
    try (FileInputStream keyFileStream = new FileInputStream(sslKeyFilePath)) {
      this.keyStore.load(keyFileStream, sslStorePwd.toCharArray());
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      tmf.init(this.keyStore);
      return tmf;
    } catch(Throwable t) {
      // Errors such as OutOfMemoryError are not Exceptions, so they are rethrown rather than
      // turned into null.
      if (t instanceof Exception) {
        return null;
      } else {
        throw Exceptions.sneakyThrow(t);
      }
    }
  }
  
  // Returns null when the key store cannot be loaded or the factory cannot be created
  public KeyManagerFactory keyManageFactory(String sslKeyFilePath, String sslManagerPwd, String sslStorePwd) {
    try (FileInputStream keyFileStream = new FileInputStream(sslKeyFilePath)) {
      this.keyStore.load(keyFileStream, sslStorePwd.toCharArray());
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      // Keys are recovered with sslManagerPwd, which may differ from the store password used for
      // loading.
      kmf.init(this.keyStore, sslManagerPwd.toCharArray());
      return kmf;
    } catch(Throwable t) {
      if (t instanceof Exception) {
        return null;
      } else {
        throw Exceptions.sneakyThrow(t);
      }
    }
  }
}
