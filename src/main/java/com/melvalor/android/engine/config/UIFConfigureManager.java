/*
 * Keeps configuration as string keys and values in an in-memory Properties map and layers typed
 * accessors over it: int, double, boolean and flattened-entity values are turned into strings on
 * put and parsed back on get. Every read goes through getStringAttribute, so a key missing from
 * the map falls back to the subclass's getDefaultValue. Subclasses supply the full key list, the
 * stored key list and commit, which persists the map. Errors go to the error manager of the system
 * manager.
 */
package com.melvalor.android.engine.config;

import com.melvalor.android.engine.application.UIFSystemManager;
import com.melvalor.android.engine.entity.UIFFlatternEntity;
import com.melvalor.android.engine.entity.UIFFlatternEntityManager;
import com.melvalor.android.engine.error.UIFErrorManager;

import java.util.Map;
import java.util.Properties;

/**
 * 配置管理类，以Key Value的形式保存配置
 * 
 *
 */
public abstract class UIFConfigureManager {

	/**
	 * Backed by a Properties instance, which is a Hashtable, so putting a null key or a null value
	 * throws NullPointerException.
	 */
	private Map m_configures = null;
	
	private UIFSystemManager m_systemManager = null;
	
	public UIFConfigureManager(UIFSystemManager sysMan)
	{
		m_configures = new Properties();
		m_systemManager = sysMan;
	}
	
	protected String[] getDeprecatedAttributes()
	{
		return null;
	}
	
	protected boolean preRemoveDeprecatedAttribute(String attr)
	{
		return true;
	}

	public void removeAttribute(String attr)
	{
		m_configures.remove(attr);
	}

	public void putStringAttribute(String attr , String value)
	{		
		m_configures.put(attr, value);
	}

	public String getStringAttribute(String attr)
	{
		Object value = m_configures.get(attr);
		if (value == null)
		{
			// A missing key is answered by getDefaultValue; if that returns null, getIntAttribute
			// and getDoubleAttribute throw, while getBooleanAttribute returns false.
			return getDefaultValue(attr);
		}
		return (String)m_configures.get(attr);
	}
	

	public void putIntAttribute(String attr, int value)
	{		
		putStringAttribute(attr, String.valueOf(value));
	}

	public int getIntAttribute(String attr)
	{	
		return Integer.parseInt(getStringAttribute(attr));
	}	
	

	public void putDoubleAttribute(String attr, double value)
	{		
		putStringAttribute(attr, String.valueOf(value));
	}

	public double getDoubleAttribute(String attr)
	{	
		return Double.parseDouble(getStringAttribute(attr));
	}	
	


	public void putBooleanAttribute(String attr, boolean value)
	{		
		putStringAttribute(attr, Boolean.toString(value));
	}

	public boolean getBooleanAttribute(String attr)
	{	
		return Boolean.parseBoolean(getStringAttribute(attr));
	}	
	
	public void putObjectAttribute(String attr, UIFFlatternEntity value)
	{		
		putStringAttribute(attr, value.flattern());
	}

	/**
	 * A stored string that is null or the literal "null" gives null rather than an entity.
	 */
	public UIFFlatternEntity getObjectAttribute(String attr,Class classType)
	{	
		return UIFFlatternEntityManager.deFlattern(getStringAttribute(attr), classType ,  getErrorManager());
	}	
	
	/**
	 * 获取全部所有的关键字
	 * @return 全部关键字
	 */
	public abstract String[] getAllAttributes();
	

	public abstract String[] getAllStoredAttributes();


	public abstract void commit();
	
	
	
	protected UIFSystemManager getSystemManager()
	{
		return m_systemManager;
	}
	
	protected UIFErrorManager getErrorManager()
	{
		return this.getSystemManager().getErrorManager();
	}
	
	/**
	 * 获得相应关键字的默认值，客户可在子类中改写该方法以提供合适的默认数值
	 * @param attr 关键字
	 * @return 对应关键字的默认值
	 */
	public abstract String getDefaultValue(String attr);


}
