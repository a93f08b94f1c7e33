/*
 * Per-key limits for the object pool, filled from the pool section of config.yml through these
 * JavaBean setters, so setter names must match the YAML keys. Fields left out of the file keep
 * Java defaults, zero and false. The pool test expects the shared keyed pool to carry the same
 * values.
 */
package cool.taomu.framework.configure.entity;

import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.Pure;

/**
 * 对象池配置
 */
@Accessors
public class PoolEntity {
	/** 每个key最多的对象数 */
	private int maxTotalPerKey;
	/** 每个key最多的空闲对象数 */
	private int maxIdlePerKey;
	/** 每个key最少的空闲对象数 */
	private int minIdlePerKey;
	/** 后进先出 */
	private boolean lifo;

	@Pure
	public int getMaxTotalPerKey() {
		return this.maxTotalPerKey;
	}

	public void setMaxTotalPerKey(final int maxTotalPerKey) {
		this.maxTotalPerKey = maxTotalPerKey;
	}

	@Pure
	public int getMaxIdlePerKey() {
		return this.maxIdlePerKey;
	}

	public void setMaxIdlePerKey(final int maxIdlePerKey) {
		this.maxIdlePerKey = maxIdlePerKey;
	}

	@Pure
	public int getMinIdlePerKey() {
		return this.minIdlePerKey;
	}

	public void setMinIdlePerKey(final int minIdlePerKey) {
		this.minIdlePerKey = minIdlePerKey;
	}

	@Pure
	public boolean isLifo() {
		return this.lifo;
	}

	public void setLifo(final boolean lifo) {
		this.lifo = lifo;
	}
}
