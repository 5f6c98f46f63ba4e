package com.melvalor.android.engine.resource;

/**
 * 字符串提供器接口
 */
public interface UIFStringResourceProvider {

	/**
	 * 返回字符串内容
	 * @param key 字符串key
	 * @return
	 */
	public String getStringResource(String key);
}
