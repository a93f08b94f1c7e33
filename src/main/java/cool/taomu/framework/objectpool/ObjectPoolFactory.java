/*
 * Keeps one process-wide keyed pool of ObjectPool holders, keyed by class, with limits taken from
 * the loaded configuration. Callers use the static borrowObject and returnObject with the same
 * class key. When the pool needs a new instance it calls create, which builds the object with its
 * no-argument constructor, fills fields marked with Spring's Autowired annotation by looking up
 * beans through a class loaded by name, and tags it with a sequential id. The lifecycle overrides
 * only log the id before delegating, so the pool keeps the library's default behaviour.
 */
package cool.taomu.framework.objectpool;

import cool.taomu.framework.configure.ConfigureManage;
import cool.taomu.framework.configure.entity.ConfigureEntity;
import cool.taomu.framework.utils.reflect.ReflectUtils;

import java.lang.annotation.Annotation;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.pool2.BaseKeyedPooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.apache.commons.pool2.impl.GenericKeyedObjectPool;
import org.apache.commons.pool2.impl.GenericKeyedObjectPoolConfig;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObjectPoolFactory extends BaseKeyedPooledObjectFactory<Class<Object>, ObjectPool> {
	/**
	 * Next id to hand out; getAndAdd returns the old value, so the first object created gets 1 and
	 * the next 2, and the counter is shared by all keys.
	 */
	private AtomicInteger idCount = new AtomicInteger(1);
	final private static Logger LOG = LoggerFactory.getLogger(ObjectPoolFactory.class);
	private static GenericKeyedObjectPool<Class<Object>, ObjectPool> pool = null;
	private static final String SPRING_AUTOWIRED = "org.springframework.beans.factory.annotation.Autowired";

	/**
	 * Synchronized lazy creation: the configuration is read once, on the first call, and later
	 * calls return the same pool regardless of changes to it.
	 */
	public static synchronized GenericKeyedObjectPool<Class<Object>, ObjectPool> getInstance() {
		if (pool == null) {
			final GenericKeyedObjectPoolConfig<ObjectPool> config = new GenericKeyedObjectPoolConfig<ObjectPool>();

			final ConfigureEntity yml = ConfigureManage.loadConfig();

			config.setMaxTotalPerKey(yml.getPool().getMaxTotalPerKey());
			config.setMaxIdlePerKey(yml.getPool().getMaxIdlePerKey());
			config.setMinIdlePerKey(yml.getPool().getMinIdlePerKey());
			config.setLifo(yml.getPool().isLifo());
			final ObjectPoolFactory objectPoolFactory = new ObjectPoolFactory();
			pool = new GenericKeyedObjectPool<Class<Object>, ObjectPool>(objectPoolFactory, config);
			return pool;

		} else {
			return pool;
		}
	}

	public static void perparePool(final Class<Object> key) {
		try {
			getInstance().preparePool(key);
		} catch (Throwable _e) {
			// Rethrows checked pool exceptions, such as a borrow that fails to create an object,
			// without wrapping them.
			throw Exceptions.sneakyThrow(_e);
		}
	}

	public static ObjectPool borrowObject(final Class<Object> key) {
		try {
			return getInstance().borrowObject(key);
		} catch (Throwable _e) {
			throw Exceptions.sneakyThrow(_e);
		}
	}

	public static void returnObject(final Class<Object> key, final ObjectPool obj) {
		getInstance().returnObject(key, obj);
	}

	@Override
	public PooledObject<ObjectPool> makeObject(final Class<Object> key) throws Exception {
		LOG.info("创建对象:" + key);
		return super.makeObject(key);
	}

	@Override
	public void activateObject(final Class<Object> key, final PooledObject<ObjectPool> p) throws Exception {
		final int id = p.getObject().getId();
		LOG.info("活动对象：" + key.getName() + " ==> " + id);
		super.activateObject(key, p);
	}

	@Override
	public void destroyObject(final Class<Object> key, final PooledObject<ObjectPool> p) throws Exception {
		final int id = p.getObject().getId();
		LOG.info("销毁对象:" + key + " ==> " + id);
		super.destroyObject(key, p);
	}

	@Override
	public void passivateObject(final Class<Object> key, final PooledObject<ObjectPool> p) throws Exception {
		final int id = p.getObject().getId();
		LOG.info("归还对象:" + key + " ==> " + id);
		super.passivateObject(key, p);
	}

	@Override
	public PooledObject<ObjectPool> wrap(final ObjectPool value) {
		return new DefaultPooledObject<ObjectPool>(value);
	}

	@Override
	public ObjectPool create(final Class<Object> zlass) throws Exception {
		final Object instance = zlass.newInstance();
		final Field[] fields = ReflectUtils.getReflectFields(zlass);
		for (final Field field : fields) {
			final ClassLoader loader = Thread.currentThread().getContextClassLoader();
			try {
				// The annotation type is looked up by name for every field, so without Spring on
				// the class path each field raises ClassNotFoundException, which is logged at
				// debug and skipped, leaving the object without injection.
				final Class<?> autowiredClass = loader.loadClass(ObjectPoolFactory.SPRING_AUTOWIRED);
				final Annotation ann = field.getAnnotation(autowiredClass.asSubclass(Annotation.class));
				if (ann != null) {
					ReflectUtils.setReflectFields(zlass, field.getName(), instance, this.getSpringBean(field.getType()));
				}
			} catch (Throwable _e) {
				if (_e instanceof ClassNotFoundException) {
					ObjectPoolFactory.LOG.debug("Class Not Found Exception", _e);
				} else {
					throw Exceptions.sneakyThrow(_e);
				}
			}
		}
		final int id = this.idCount.getAndAdd(1);
		return new ObjectPool(instance, id);
	}

	public Object getSpringBean(final Class<?> zlass) {
		try {
			final ClassLoader loader = Thread.currentThread().getContextClassLoader();
			final Class<?> registerBeanToSpring = loader
					.loadClass("cool.taomu.framework.springplugin.TaomuFramework");
			if (registerBeanToSpring == null)
				return null;
			final MethodType desc = MethodType.methodType(Object.class, Class.class);
			final MethodHandle methodHandle = MethodHandles.lookup().findStatic(registerBeanToSpring, "getBean", desc);
			// invokeExact needs the call's static types to match the handle's type, Object
			// returned from a Class argument, hence the casts; any failure, including the class
			// being absent, is logged at debug and yields null.
			final Object obj = (Object) methodHandle.invokeExact((Class) zlass);
			if (obj != null) {
				ObjectPoolFactory.LOG.info("从spring中成功获取一个bean");
			} else {
				ObjectPoolFactory.LOG.info("从spring中未获取到一个bean");
			}
			return obj;
		} catch (Throwable _e) {
			ObjectPoolFactory.LOG.debug("", _e);
		}
		return null;
	}
}
