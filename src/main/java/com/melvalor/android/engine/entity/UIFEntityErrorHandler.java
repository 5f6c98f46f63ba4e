/*
 * Builds service data for entity errors: the flatten category gets code CODE_BASE plus two and a
 * message naming the string that failed, while the lazy category and any unknown category return
 * null.
 */
package com.melvalor.android.engine.entity;

import com.melvalor.android.engine.error.UIFErrorHandler;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;

public class UIFEntityErrorHandler implements UIFErrorHandler
{

	/**
	 *分类的基数
	 */
	public final static int CODE_BASE = UIFErrorManager.getUniqueCodeBase();
	
	/**
	 * 休眠对象相关的异常
	 */
	public final static String CATEGARY_LAZY = "UIFEntityErrorHandler_LAZY";

	
	/**
	 * 序列化以及反序列化对象过程中产生的异常
	 */
	public final static String CATEGARY_FLATTERN ="UIFEntityErrorHandler_FLATTERN";
	
	
	/**
	 * 解开休眠对象过程中发生异常
	 */
	public final static int CODE_ENTITYLAZY = CODE_BASE + 1;
	
	
	/**
	 * 序列化以及反序列化对象过程中发生异常
	 */
	public final static int CODE_ENTITYFLATTERN = CODE_BASE + 2;

	
	@Override
	public UIFServiceData handleException(String categary, Exception e, Object data) {
		UIFServiceData out = null ;
		// data must not be null here, since its toString is called to build the message.
		if (CATEGARY_FLATTERN.equals(categary))
		{
			out = new UIFServiceData(CODE_ENTITYFLATTERN, "String " + data.toString() + " cannot be flattened", e);
		}
		else if (CATEGARY_LAZY.equals(categary))
		{
			

		}
		return out;
	}

	
	
}
