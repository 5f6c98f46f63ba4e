package com.melvalor.android.engine.message;

import com.melvalor.android.engine.error.UIFErrorHandler;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;

public class UIFMessageErrorHandler implements UIFErrorHandler
{
	public static final String	CATEGARY			= "UIFMessageErrorHandler";

	public static final int		CODE_BASE			= UIFErrorManager.getUniqueCodeBase();

	public static final int		CODE_MESSAGE		= CODE_BASE + 1;

	public static final int		CODE_ACTION			= CODE_BASE + 2;

	public UIFServiceData handleException(String categary, Exception exception, Object target)
	{
		UIFServiceData out = null;
		// Returns null unless the category matches: a message code with a target, an action code
		// without one. The text is the exception message, which may be null.
		if (CATEGARY.equals(categary) && target != null)
		{
			out = new UIFServiceData(CODE_MESSAGE, exception.getMessage(), exception);
		}
		else if (CATEGARY.equals(categary) && target == null)
		{
			out = new UIFServiceData(CODE_ACTION, exception.getMessage(), exception);
		}

		return out;
	}
}
