/*
 * Root object for config.yml; SnakeYAML fills it through setPool, so the top-level pool key
 * becomes a PoolEntity.
 */
package cool.taomu.framework.configure.entity;

import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.Pure;

/**
 * config.yml 的内容
 */
@Accessors
public class ConfigureEntity {
	/** 对象池配置 */
	private PoolEntity pool;

	@Pure
	public PoolEntity getPool() {
		return this.pool;
	}

	public void setPool(final PoolEntity pool) {
		this.pool = pool;
	}
}
