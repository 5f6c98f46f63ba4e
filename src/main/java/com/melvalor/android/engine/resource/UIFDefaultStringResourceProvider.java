/*
 * Supplies built-in fallback text for the fixed keys declared in UIFResourceManager, which
 * installs this provider until init replaces it. Any other key is echoed back.
 */
package com.melvalor.android.engine.resource;

import java.util.HashMap;
import java.util.Map;

/**
 * 内置默认的字符串提供器
 */
public class UIFDefaultStringResourceProvider implements UIFStringResourceProvider {

	/**
	 * All keys and values are Strings, filled once in the constructor and never changed
	 * afterwards.
	 */
	private Map m_values = null;
	public UIFDefaultStringResourceProvider(){
		m_values = new HashMap();
		m_values.put(UIFResourceManager.BUTTON_YES, "是");
		m_values.put(UIFResourceManager.BUTTON_NO, "否");
		m_values.put(UIFResourceManager.BUTTON_OK, "确定");
		m_values.put(UIFResourceManager.BUTTON_CANCEL, "取消");
		m_values.put(UIFResourceManager.CONFIRM_LEAVEPAGE, "如果离开界面，未保存的数据会丢失，是否继续?");
		m_values.put(UIFResourceManager.FUNCTION_SUBMIT, "提交");
}
	
	/**
	 * 通过key返回字符串值
	 * @param key 键值
	 * @return 返回的字符串
	 */
	public String getStringResource(String key){

		// For example, BUTTON_OK yields its text, while an unknown key "FOO" is absent, so "FOO"
		// itself is returned.
		Object data = m_values.get(key);
		String out;
		
		if(data == null){
			//返回key本身
			out = key;
		}else{
			out = (String) data;
		}
		return out;
	}
}
