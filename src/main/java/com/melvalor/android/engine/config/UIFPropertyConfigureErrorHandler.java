/*
 * Turns configuration read and write failures into service data. The category picks the error
 * code, CODE_BASE plus one for reading or plus two for writing, and the toString of data supplies
 * the file name in the message. Any other category gives null.
 */
package com.melvalor.android.engine.config;

import com.melvalor.android.engine.error.UIFErrorHandler;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;

/**
 * 基于Property的配置的异常处理类
 * 
 *
 */
/**
 * @see UIFSystemManager
 * @see UIFErrorManager
 * @see UIFErrorHandler
 *
 */
public class UIFPropertyConfigureErrorHandler implements UIFErrorHandler
{
	/**
	 * 分类的基数
	 */
	public final static int CODE_BASE = UIFErrorManager.getUniqueCodeBase();

	/**
	 * 读取配置中出错的Code
	 */
	public final static int CODE_CONFIGURE_READ = CODE_BASE + 1;

	/**
	 * 写配置中出错的Code
	 */
	public final static int CODE_CONFIGURE_WRITE = CODE_BASE + 2;

	
	/**
	 * These are the category strings the properties configuration manager passes to
	 * handleException; they are matched with equals, so they must be used exactly as written.
	 */
	public final static String CATEGARY_READ = "UIFPropertyConfigureErrorHandler_PROPERTYREAD";
	
	public final static String CATEGARY_WRITE = "UIFPropertyConfigureErrorHandler_PROPERTYWRITE";

	
	@Override
	public UIFServiceData handleException(String categary, Exception e, Object data) 
	{
		UIFServiceData out = null;
		
		if (CATEGARY_READ.equals(categary))
		{
			String file = data.toString();
			out = new UIFServiceData(CODE_CONFIGURE_READ, "File " + file + " cannot be read", e);
			
		}
		else if (CATEGARY_WRITE.equals(categary))
		{
			String file = data.toString();
			out = new UIFServiceData(CODE_CONFIGURE_WRITE, "File " + file + " cannot be write", e);

		}
		return out;
	}
	
}
