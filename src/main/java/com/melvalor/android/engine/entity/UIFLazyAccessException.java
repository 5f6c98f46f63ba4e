package com.melvalor.android.engine.entity;

/**
 * 休眠对象的访问异常，表明访问的休眠对象已经被休眠
 * 
 *
 */
public class UIFLazyAccessException extends Exception {
	
	/**
	 * 创建休眠对象的访问异常
	 * @param obj 休眠对象
	 */
	public UIFLazyAccessException(Object obj)
	{
		
	}
}
