/*
 * Pairs a pooled object with an int id; both are final, so a borrowed entry keeps the same object
 * and id.
 */
package cool.taomu.framework.objectpool;

import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.Pure;

/**
 * 池中的对象及其编号
 */
@Accessors
public class ObjectPool {
	private final Object instance;
	private final int id;

	public ObjectPool(final Object instance, final int id) {
		this.instance = instance;
		this.id = id;
	}

	@Pure
	public Object getInstance() {
		return this.instance;
	}

	@Pure
	public int getId() {
		return this.id;
	}
}
