/*
 * Holds one shared instance, created lazily by getInstance, that routes string lookups to a
 * replaceable provider. The default provider is installed at construction. init swaps it, and
 * every later getStringResource call goes to the new provider, falling back to the key when that
 * yields null.
 */
package com.melvalor.android.engine.resource;

/**
 * 资源管理器
 */
public class UIFResourceManager{


	/**
	 * 默认字符串定义
	 */
	//是
	public static final String BUTTON_YES = "BUTTON_YES";
	//否
	public static final String BUTTON_NO = "BUTTON_NO";
	//确定
	public static final String BUTTON_OK = "BUTTON_OK";
	//取消
	public static final String BUTTON_CANCEL = "BUTTON_CANCEL";
	//离开界面确认
	public static final String CONFIRM_LEAVEPAGE = "CONFIRM_LEAVEPAGE";
	//提交
	public static final String FUNCTION_SUBMIT = "FUNCTION_SUBMIT";

	
	/**
	 * Shared instance; stays null until the first getInstance call.
	 */
	private static UIFResourceManager m_man = null;
	
	/**
	 * 字符串提供器
	 */
	private UIFStringResourceProvider m_stringProvider = null;
	
	/**
	 * 私有构造函数
	 */
	private UIFResourceManager(){
		m_stringProvider = new UIFDefaultStringResourceProvider();
	}

	/**
	 * 获得实例
	 * @return
	 */
	public static UIFResourceManager getInstance(){
		if(m_man == null){
			m_man = new UIFResourceManager();
		}
		return m_man;
	}

	/**
	 * 初始化
	 * @param provider
	 */
	public void init(UIFStringResourceProvider provider){
		// Replaces rather than chains, so keys only the default knew stay unresolved unless the
		// new provider supplies them.
		m_stringProvider = provider;
	}
	
	/**
	 * 返回字符串内容
	 * @param key 字符串key
	 * @return 提供器返回的字符串，或者key
	 */
	public String getStringResource(String key){

		String out  = m_stringProvider.getStringResource(key);
		// Covers providers that return null for unknown keys, so callers get the key back instead
		// of null.
		if(out == null){
			out = key;
		}
		return out;
	}

	

}
