/*
 * Backs the configuration map with a properties file. The constructor loads the file, or creates
 * it empty if it is missing, and copies each loaded entry into the inherited map. It then drops
 * each key named by getDeprecatedAttributes whose preRemoveDeprecatedAttribute check returns true.
 * commit rewrites the whole file from getAllAttributes and reads each value through
 * getStringAttribute, so default values are written too. Read and write failures are passed to the
 * error manager under the read and write categories and are not thrown.
 */
package com.melvalor.android.engine.config;

import com.melvalor.android.engine.application.UIFSystemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Properties;

/**
 * 基于Properties的配置管理类，配置以Properties的方式保存
 * 
 *
 */
public abstract class UIFPropertiesConfigureManager extends UIFConfigureManager {
	
	/**
	 * 保存配置的文件
	 */
	private File m_file = null;
	
	/**
	 * 内存中的Properties对象，与文件对应
	 */
	private Properties m_prop = null;
	
	
	public UIFPropertiesConfigureManager(File file, UIFSystemManager sysMan )
	{
		super(sysMan);
		m_file = file;
		// init runs inside the constructor, so overridden getDeprecatedAttributes and
		// preRemoveDeprecatedAttribute run before any subclass field initializers.
		init();
	}
	
	/**
	 * 初始化工作，读入所有已有配置
	 */
	private void init()
	{		
		try {
			m_prop = new Properties();
			if (m_file.exists())
			{
				InputStream fileStream  = new FileInputStream(m_file);
				try
				{
					m_prop.load(fileStream);
				}
				finally
				{
					fileStream.close();
				}
			}
			else
			{
				m_file.createNewFile();
			}
			

		} catch (FileNotFoundException e) {
			this.getErrorManager().handleException(UIFPropertyConfigureErrorHandler.CATEGARY_READ, e, m_file.getPath());

		} catch (IOException e) {
			// The File itself is passed here; the handler calls toString on it, which gives the
			// same path text as above.
			this.getErrorManager().handleException(UIFPropertyConfigureErrorHandler.CATEGARY_READ, e, m_file);

		}
		
		//写入the putAttribute缓冲区
		Iterator<Object> iterator = m_prop.keySet().iterator();
		while(iterator.hasNext())
		{
			String key  = (String)iterator.next();
			String value = m_prop.getProperty(key);
			this.putStringAttribute(key, value);				
		}
		
		String[] deAttrs = this.getDeprecatedAttributes();
		if (deAttrs != null)
		{
			for(int i=0;i<deAttrs.length; i++)
			{
				String attr = deAttrs[i];
				if (this.preRemoveDeprecatedAttribute(attr))
				{
						this.removeAttribute(attr);
				}
			}
		}
	
	}
	
	/**
	 * 获得当前已经存储的关键字
	 * @return 当前已经存储的关键字
	 */
	@Override
	public String[] getAllStoredAttributes()
	{
		// Reflects the file as it was loaded at construction: neither the deprecated keys removed
		// from the map nor later commits change this set.
		return m_prop.keySet().toArray(new String[0]);
	}

	@Override
	public void commit()
	{
		Properties prop = new Properties();
		String[] attributes = getAllAttributes();
		for(int i=0; i<attributes.length; i++)
		{
			String attribute = attributes[i];
			String value = getStringAttribute(attribute);
			prop.setProperty(attribute,value);
		}
		
		try
		{
			OutputStream out = new FileOutputStream(m_file);
			try
			{
				prop.store(out, null);		
			}
			finally
			{
				out.close();
			}
		}
		catch(IOException e)
		{
			this.getErrorManager().handleException(UIFPropertyConfigureErrorHandler.CATEGARY_WRITE, e, m_file.getPath());
		}
		
		
	}
	

	

}
