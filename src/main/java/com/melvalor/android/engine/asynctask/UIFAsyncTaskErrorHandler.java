/*
 * Turns exceptions from background work or from the screen update into error data, choosing the
 * code by category; both codes sit just above a base handed out by the error manager.
 */
package com.melvalor.android.engine.asynctask;

import com.melvalor.android.engine.error.UIFErrorHandler;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;

public class UIFAsyncTaskErrorHandler implements UIFErrorHandler
{
	public static final String CATEGARY_BACKGROUNDTASK = "UIFAsyncTaskErrorHandler_BACKGROUNDTASK";
	public static final String CATEGARY_SCREENTASK = "UIFAsyncTaskErrorHandler_SCREENTASK";
	public static final int CODE_BASE = UIFErrorManager.getUniqueCodeBase();
	public static final int CODE_ASYNCTASK = CODE_BASE + 1;
	public static final int CODE_SCREENTASK = CODE_BASE + 2;

	@Override
	public UIFServiceData handleException(String categary, Exception e,
			Object data)
	{
		UIFServiceData out = null;
		if(CATEGARY_BACKGROUNDTASK.equals(categary))
		{
			out = new UIFServiceData(CODE_ASYNCTASK,"asynctask error",e);
		}
		else if(CATEGARY_SCREENTASK.equals(categary))
		{
			out = new UIFServiceData(CODE_SCREENTASK,"update screen error",e);
		}
		// Any other category yields null, so the caller gets no error data for it.
		return out;
	}
}
