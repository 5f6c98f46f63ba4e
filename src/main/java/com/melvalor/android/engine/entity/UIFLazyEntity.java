/*
 * Base class for entities that register with the LRU manager when activated and release their
 * state through the doHibernate hook.
 */
package com.melvalor.android.engine.entity;

/**
 * 手机UI引擎框架的休眠对象基类
 * 
 *
 */
public class UIFLazyEntity {
	

	/**
	 * 将该对象休眠
	 */
	public void hibernate()
	{
		this.doHibernate();
	}

	/**
	 * 执行休眠
	 */
	protected void doHibernate()
	{
		
	}
	
	
	
	/**
	 * 激活该对象
	 */
	protected void activate()
	{
		UIFLazyEntityManager.getInstance().addActiveEntity(this);
	}
	
	
}
