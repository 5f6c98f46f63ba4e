/*
 * Maps exceptions from two fragment categories, submit and menu, to service data whose code is
 * offset from a base taken from the error manager; any other category yields null.
 */
package com.melvalor.android.engine.fragment;

import com.melvalor.android.engine.error.UIFErrorHandler;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;

public class UIFFragmentErrorHandler implements UIFErrorHandler
{
	public static final String		CATEGARY_SUBMIT	= "UIFFragmentErrorHandler_SUBMIT";
	public static final String		CATEGARY_MENU	= "UIFFragmentErrorHandler_MENU";

	public static final int			CODE_BASE		= UIFErrorManager.getUniqueCodeBase();

	public static final int			CODE_SUBMIT		= CODE_BASE + 1;
	public static final int			CODE_MENU		= CODE_BASE + 2;

	public UIFServiceData handleException(String categary, Exception exception, Object target)
	{
		UIFServiceData out = null;

		if (CATEGARY_SUBMIT.equals(categary))
		{
			out = new UIFServiceData(CODE_SUBMIT, "submit", exception);
		}
		else if (CATEGARY_MENU.equals(categary))
		{
			// The target must be non-null here, because its text becomes the message: a target
			// "save" gives "command: save".
			out = new UIFServiceData(CODE_MENU, "command: " + target.toString(), exception);
		}

		return out;
	}
}
