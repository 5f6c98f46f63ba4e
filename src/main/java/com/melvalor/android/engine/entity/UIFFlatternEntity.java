package com.melvalor.android.engine.entity;

/**
 * 能序列化的对象接口
 * 
 *
 */
/**
 * @see UIFFlatternEntityManager
 *
 */
public interface UIFFlatternEntity 
{

	
	/**
	 * 序列化该对象
	 * @return 序列化后的String表示
	 */
	public String flattern();
	
	
	/**
	 * 将序列化的对象的String表示还原为对象
	 * @param value 序流化的对象的String表示
	 */
	public void deFlattern(String value);
	
}
