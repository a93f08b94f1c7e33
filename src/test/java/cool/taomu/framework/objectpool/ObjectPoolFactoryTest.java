/*
 * Exercises the static pool behind ObjectPoolFactory: a returned object is handed out again, and
 * the pool's per-key limits and order match config.yml. Each borrow is returned, so the shared
 * pool is left idle for the other tests.
 */
package cool.taomu.framework.objectpool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import cool.taomu.framework.configure.ConfigureManage;
import cool.taomu.framework.configure.entity.PoolEntity;

import org.apache.commons.pool2.impl.GenericKeyedObjectPool;
import org.junit.jupiter.api.Test;

public class ObjectPoolFactoryTest {
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static final Class<Object> KEY = (Class) StringBuilder.class;

	@Test
	public void borrowReturnAndBorrowAgainGivesSameObject() {
		final ObjectPool borrowed = ObjectPoolFactory.borrowObject(KEY);
		assertInstanceOf(StringBuilder.class, borrowed.getInstance());
		ObjectPoolFactory.returnObject(KEY, borrowed);
		final ObjectPool again = ObjectPoolFactory.borrowObject(KEY);
		// The same id shows that the idle object was reused rather than a new one created.
		assertEquals(borrowed.getId(), again.getId());
		ObjectPoolFactory.returnObject(KEY, again);
	}

	@Test
	public void poolLimitsComeFromConfigYml() {
		final PoolEntity yml = ConfigureManage.loadConfig().getPool();
		// The literal 8, 8 and 0 pin the values in config.yml itself before they are compared with
		// the pool.
		assertEquals(8, yml.getMaxTotalPerKey());
		assertEquals(8, yml.getMaxIdlePerKey());
		assertEquals(0, yml.getMinIdlePerKey());
		final GenericKeyedObjectPool<Class<Object>, ObjectPool> pool = ObjectPoolFactory.getInstance();
		assertEquals(yml.getMaxTotalPerKey(), pool.getMaxTotalPerKey());
		assertEquals(yml.getMaxIdlePerKey(), pool.getMaxIdlePerKey());
		assertEquals(yml.getMinIdlePerKey(), pool.getMinIdlePerKey());
		assertEquals(yml.isLifo(), pool.getLifo());
	}
}
