/*
 * Turns an exception into service data holding CODE_LIFECYCLE, the exception's message and the
 * exception itself, but only when it is reported under this class's own category; any other
 * category gives null.
 */
package com.melvalor.android.engine.activity;

import com.melvalor.android.engine.error.UIFErrorHandler;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;

public class UIFActivityErrorHandler implements UIFErrorHandler
{
	public static final String CATEGARY = "UIFActivityErrorHandler";
	
	/**
	 * Taken from the error manager once, when the class loads, so CODE_LIFECYCLE is always that
	 * base plus one.
	 */
	public static final int CODE_BASE = UIFErrorManager.getUniqueCodeBase();
	public static final int CODE_LIFECYCLE	= CODE_BASE+1;

	@Override
	public UIFServiceData handleException(String categary, Exception error,
										  Object extra)
	{
		UIFServiceData out = null;
		
		if(!CATEGARY.equals(categary))
		{
			out = null;
		}else
		{
			out = new UIFServiceData(UIFActivityErrorHandler.CODE_LIFECYCLE,error.getMessage(),error);
		}
		
		return out;
	}

}
