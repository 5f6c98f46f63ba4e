/*
 * Builds the standard message dialog: an alert whose text is the first parameter, with one OK
 * button that passes the dialog to the task's first button callback.
 */
package com.melvalor.android.engine.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.melvalor.android.engine.view.dialog.UIFDialogTask;

public class UIFDefaultMessageDialogWraper extends UIFMessageDialogWraper
{
	private String	m_yesString	= null;

	public UIFDefaultMessageDialogWraper(Activity activity)
	{
		super(activity);
	}

	protected Dialog createDialog(int dialogId, Object[] params_, final UIFDialogTask task)
	{
		// params_ must hold the message string at index 0, which the base class getNextDialog
		// arranges.
		String message = (String) params_[0];
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Non-cancelable, so the back key cannot dismiss it; it closes through the OK path, where
		// the message manager cancels it.
		builder.setMessage(message).setCancelable(false).setPositiveButton(getOkButtonTitle(), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				task.buttonTask1((Dialog) dialog);
			}
		});

		return builder.create();
	}
}
