package com.melvalor.android.engine.entity;

import com.melvalor.android.engine.error.UIFServiceData;

/**
 * 业务对象管理类抽象基类
 * 
 * 
 */
public abstract class UIFBusinessEntityManager {

	/**
	 * 标识初始化状态
	 */
	private boolean m_inited = false;
	
	/**
	 * 获取初始化状态
	 * @return 是否已经初始化
	 */
	public boolean isInited()
	{
		return m_inited;
	}
	
	
	/**
	 * 设置初始化状态
	 * @param init 是否初始化
	 */
	protected void setInited(boolean init)
	{
		// The flag changes only here; subclasses decide when init() counts as done.
		m_inited = init;
	}
	
	
	
	/**
	 * 初始化该业务对象管理类
	 * @return 初始化结果
	 */
	public abstract UIFServiceData init();
	
	
	/**
	 * 清除该业务对象管理类
	 */
	public abstract void clear();
	
	
}
