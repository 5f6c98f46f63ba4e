/*
 * Dialog wrapper for single-text message dialogs: packs the message into the parameter array
 * subclasses read, and supplies the localized OK label.
 */
package com.melvalor.android.engine.message;

import android.app.Activity;
import android.app.Dialog;

import com.melvalor.android.engine.resource.UIFResourceManager;
import com.melvalor.android.engine.view.dialog.UIFDialogTask;
import com.melvalor.android.engine.view.dialog.UIFDialogWraper;

public abstract class UIFMessageDialogWraper extends UIFDialogWraper
{
	public UIFMessageDialogWraper(Activity activity)
	{
		super(activity);
	}

	public Dialog getNextDialog(String message_, UIFDialogTask task)
	{
		String[] params = new String[] { message_ };
		// Always passes id -1; the default subclass ignores the id.
		return getNextDialog(-1, params, task);
	}

	protected String getOkButtonTitle()
	{
		// Looked up by the BUTTON_OK key in the shared resource manager.
		return UIFResourceManager.getInstance().getStringResource("BUTTON_OK");
	}
}
