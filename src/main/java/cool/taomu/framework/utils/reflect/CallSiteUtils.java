/*
 * Binds the abstract methods of an interface to same-signature methods of an implementation class
 * by generating interface instances with LambdaMetafactory, then calls them through the interface.
 * The interface is fixed at construction. One bind records a factory handle for each matched
 * method pair in a table shared by every instance, keyed by interface method name plus parameter
 * list and by source method name. invoke later looks a pair up, creates a fresh implementation
 * object and calls through the generated instance. The other bind does the whole path at once for
 * a functional interface and returns the call's result.
 */
package cool.taomu.framework.utils.reflect;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Table;

import java.lang.invoke.CallSite;
import java.lang.invoke.LambdaMetafactory;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.eclipse.xtext.xbase.lib.Pure;

public class CallSiteUtils {
    
    /**
     * Interface whose methods are matched and whose type every generated object implements.
     */
    private Class<?> inter;

    @Accessors 
    public static class Mapping {
        private MethodHandle handle;
        private Class<?>[] parameterTypes;
        private Class<?> implZlass;

        @Pure
        public MethodHandle getHandle() {
            return handle;
        }

        public void setHandle(MethodHandle handle) {
            this.handle = handle;
        }

        @Pure
        public Class<?>[] getParameterTypes() {
            return parameterTypes;
        }

        public void setParameterTypes(Class<?>[] parameterTypes) {
            this.parameterTypes = parameterTypes;
        }

        @Pure
        public Class<?> getImplZlass() {
            return implZlass;
        }

        public void setImplZlass(Class<?> implZlass) {
            this.implZlass = implZlass;
        }
    }
    
    /**
     * Static, so entries from every instance and every interface share one table; putting the same
     * row and column again replaces the earlier mapping.
     */
    private static final Table<String, String, Mapping> mappings = HashBasedTable.create();
    
    public CallSiteUtils(Class<?> inter) {
        this.inter = inter;
    }
        
    /**
     * Methods are paired only by equal parameter type lists, so each source method whose
     * parameters match an interface method is bound under that interface method's name, whatever
     * its own name. Returns this for chaining.
     */
    public CallSiteUtils bind(Class<?> src) {
        for (Method interfaceMethod : inter.getDeclaredMethods()) {
            for (Method srcMethod : src.getDeclaredMethods()) {
                try {
                    boolean sameParams = ImmutableList.copyOf(interfaceMethod.getParameterTypes()).equals(ImmutableList.copyOf(srcMethod.getParameterTypes()));
                    if (sameParams) {    
                        MethodHandles.Lookup lookup = MethodHandles.lookup();
                        MethodHandle mh = lookup.unreflect(srcMethod);
                        MethodType type = mh.type();
                        // The factory takes the receiver, which is the first type of an instance
                        // method's handle, and returns the interface; e.g. for String
                        // apply(String) on class A the handle type is (A,String)String and the
                        // factory type is (A)Inter.
                        MethodType factoryType = MethodType.methodType(inter, type.parameterType(0));
                        // Dropping the receiver leaves (String)String, which is used as both the
                        // erased and the instantiated method type.
                        type = type.dropParameterTypes(0, 1);
                        CallSite lc = LambdaMetafactory.metafactory(lookup,
                                interfaceMethod.getName(),
                                factoryType,
                                type,
                                mh,
                                type
                                );
                        MethodHandle lam = lc.getTarget();
                        Mapping mapping = new Mapping();
                        mapping.handle = lam;
                        mapping.implZlass = src;
                        mapping.parameterTypes = type.parameterArray();
                        // Row key is the name plus the list's text, such as apply[class
                        // java.lang.String].
                        mappings.put(interfaceMethod.getName() + ImmutableList.copyOf(mapping.parameterTypes), 
                                srcMethod.getName(),
                                mapping
                        );
                    }
                } catch (Throwable t) {
                    throw Exceptions.sneakyThrow(t);
                }
            }
        }
        return this;
    }

    public Object bind(Class<?> src, Object... args) {        
        String methodName = "";
        try {
            FunctionalInterface annotation = inter.getAnnotation(FunctionalInterface.class);
            // Runs before the annotation check. The first abstract method is taken, so default and
            // static methods are passed over, and an interface without one fails here with an index
            // error.
            Method method = Arrays.stream(inter.getDeclaredMethods()).filter(it -> Modifier.isAbstract(it.getModifiers())).toArray(Method[]::new)[0];
            methodName = method.getName();
            // Returns null when the interface lacks @FunctionalInterface, after the abstract
            // method lookup has already run.
            if (annotation == null) return null;
            // The first source method with matching parameter types is used; bindMethod is null
            // when none match.
            Method bindMethod = Arrays.stream(src.getDeclaredMethods()).filter(it -> {
                return ImmutableList.copyOf(it.getParameterTypes()).equals(ImmutableList.copyOf(method.getParameterTypes()));
            }).findFirst().orElse(null);
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            MethodHandle mh = lookup.unreflect(bindMethod);
            MethodType type = mh.type();
            MethodType factoryType = MethodType.methodType(inter, type.parameterType(0));
            type = type.dropParameterTypes(0, 1);
            CallSite lc = LambdaMetafactory.metafactory(lookup,
                    method.getName(),
                    factoryType,
                    type,
                    mh,
                    type
                    );
            MethodHandle handle = lc.getTarget();
            // A new object is built through the public no-arg constructor on each call, wrapped by
            // the generated instance, and the abstract method is then invoked reflectively with
            // args.
            Object implObject = src.getConstructor().newInstance();
            Object instance = handle.invoke(implObject);
            return method.invoke(instance, args);
        } catch (Exception e) {
            // Exceptions are wrapped with the method name, which is still empty if the failure
            // came before it was read; other throwables pass through unwrapped.
            throw Exceptions.sneakyThrow(new CodecGenerationException("Could not generate the function to access the bind " + methodName, e));
        } catch (Throwable t) {
            throw Exceptions.sneakyThrow(t);
        }
    }
    
    /**
     * methodName is used both as the row prefix and as the column, so only pairs whose source
     * method shares the interface method's name are found. Argument types are runtime classes, so
     * an Integer argument matches an Integer parameter but not int. A missing mapping or a null
     * argument throws.
     */
    public Object invoke(String methodName, Object... args) {        
        try {
            Functions.Function1<Object, Class<?>> toClass = it -> it.getClass();
            List<Class<?>> argTypes = ListExtensions.map(ImmutableList.copyOf(args), toClass);
            Mapping mapping = mappings.get(methodName + argTypes, methodName);
            Method method = inter.getDeclaredMethod(methodName, argTypes.toArray(new Class<?>[0]));
            // Each call builds a fresh implementation object; no instance is kept between calls.
            Object implObject = mapping.implZlass.getConstructor().newInstance();
            Object instance = mapping.handle.invoke(implObject);   
            return method.invoke(instance, args);
        } catch (Throwable t) {
            throw Exceptions.sneakyThrow(t);
        }
    }
  
}
