/*
 * Turns context-menu exceptions into service data carrying the exception message; the main
 * category, like any unknown one, yields null.
 */
package com.melvalor.android.engine.menu;

import com.melvalor.android.engine.error.UIFErrorHandler;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;

public class UIFMenuErrorHandler implements UIFErrorHandler
{
	public static final String	CATEGARY_MAIN				= "UIFMenuErrorHandler_MAIN";
	public static final String	CATEGARY_CONTEXT			= "UIFMenuErrorHandler_CONTEXT";

	public static final int		CODE_BASE					= UIFErrorManager.getUniqueCodeBase();

	public static final int		CODE_CONTEXTMENU_NOTEXIT	= CODE_BASE + 1;

	public UIFServiceData handleException(String categary, Exception exception, Object target)
	{
		UIFServiceData out = null;

		if (CATEGARY_CONTEXT.equals(categary))
		{
			// The placeholder wrapper's "not set" message reaches callers here as the service data
			// text.
			out = new UIFServiceData(CODE_CONTEXTMENU_NOTEXIT, exception.getMessage(), exception);
		}

		return out;
	}
}
