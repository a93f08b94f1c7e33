package cool.taomu.framework.utils.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.reflect.ConstructorUtils;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReflectUtils  {
    
    private static final Logger LOG = LoggerFactory.getLogger(ReflectUtils.class);
    
    /**
     * Only fields declared by clazz itself, including private ones. Inherited fields are not
     * returned.
     */
    public static Field[] getReflectFields(Class<?> clazz) {
       return clazz.getDeclaredFields();
    }
    
    /**
  	 * 获取反射对象的方法
  	 
  	 * @param clazz class实例
  	 * @param name 方法名称
  	 * @param parameterTypes
  	 */
  	public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
  		try {
  			// Unlike getReflectField, this finds public methods only, including inherited ones.
  			Method method = clazz.getMethod(name, parameterTypes);
  			method.setAccessible(true);
  			return method;
  		} catch (Throwable t) {
             throw Exceptions.sneakyThrow(t);
  		}
  	}
  	/**
  	 * 获取反射对象的属性
  	 
  	 * @param clazz class实例
  	 * @param name
  	 */
  	public static Field getReflectField(Class<?> clazz, String name) {	
  		try {
  			// Only this class is searched, so a field declared in a superclass is not found.
  			Field field = clazz.getDeclaredField(name);
  			field.setAccessible(true);
  			return field;
  		} catch (Throwable t) {
  			throw Exceptions.sneakyThrow(t);
  		}
  	}
  	
  	/**
  	 * 创建对象
  	 
  	 * @param clazz
  	 * @param constructorArgs
  	 */
  	public static Object newInstance(Class<?> clazz, Object... constructorArgs) {	
  		Object instance = null;
  		try {
  			// Null or empty args take the no-arg path.
  			if (constructorArgs != null && constructorArgs.length > 0) {
  			   // A public constructor whose parameters accept each argument's runtime class is
  			   // looked up, so a boxed argument matches a primitive parameter and an implementation
  			   // matches an interface. A null argument fails here.
  			   List<Class<?>> argsClass = ListExtensions.map(Arrays.asList(constructorArgs), it -> it.getClass());
  			    try {
  					instance = ConstructorUtils.invokeConstructor(clazz, constructorArgs, argsClass.toArray(new Class<?>[0]));
  				} catch (NoSuchMethodException e) {
  					LOG.info(e.getMessage());
  					 // The fallback tries the direct superclass of every argument at once. An
  					 // ArrayList argument matches an AbstractList parameter but not List, and
  					 // interface or primitive parameters never match.
  					 List<Class<?>> argsClassSuper = ListExtensions.map(Arrays.asList(constructorArgs), it -> it.getClass().getSuperclass());
  					 instance = clazz.getDeclaredConstructor(argsClassSuper.toArray(new Class<?>[0])).newInstance(constructorArgs);
  				}
  			} else {
  			 	  instance = clazz.newInstance();
  			}
  			return instance;
  		} catch (Throwable t) {
  			throw Exceptions.sneakyThrow(t);
  		}
  	}
  	
  	/**
   * 反射设定值
   * 
   * @param clazz
   * @param name
   * @param instance
   * @param value
   */
    public static void setReflectFields(Class<?> clazz, String name, Object instance, Object value) {
		try {
			// Only fields declared in clazz. For a static field the instance may be null.
			Field field = clazz.getDeclaredField(name);
			field.setAccessible(true);			
			field.set(instance, value);
		} catch (Throwable t) {
			throw Exceptions.sneakyThrow(t);
		} 		
	}
}
