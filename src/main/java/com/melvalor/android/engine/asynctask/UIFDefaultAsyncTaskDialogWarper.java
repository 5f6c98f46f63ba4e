/*
 * Default progress dialog for background tasks: it builds an Android ProgressDialog from the hint
 * and setting and changes its message when the hint changes, while progress values are ignored.
 */
package com.melvalor.android.engine.asynctask;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.melvalor.android.engine.view.dialog.UIFDialogTask;

public class UIFDefaultAsyncTaskDialogWarper extends UIFAsyncTaskDialogWarper
{

	public UIFDefaultAsyncTaskDialogWarper(Activity activity)
	{
		super(activity);
	}

	@Override
	protected Dialog createDialog(int id, Object[] objs,final UIFDialogTask task)
	{
		String hint = (String) objs[0];		
		final UIFAsyncTaskSetting setting = (UIFAsyncTaskSetting)objs[1];
		ProgressDialog dialog = new ProgressDialog(getActivity());
		// The cancel button is added only when the setting allows it, and a click runs the dialog
		// task's first button action.
		if(setting.m_cancellable)
		{
			dialog.setButton(setting.m_cancelButtonTitle, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					task.buttonTask1((Dialog)dialog);
				}
			});
		}
		dialog.setProgressStyle(setting.m_style);
		dialog.setMessage(hint);
		// The back key cannot close the dialog, so it stays open while the task runs.
		dialog.setCancelable(false);
		return dialog;
	}

	@Override
	public void setHint(String hint)
	{
		ProgressDialog dialog = (ProgressDialog)getCurrentDialog();
		if(dialog!=null)
		{
			dialog.setMessage(hint);
		}
	}

	@Override
	public void setProgress(double min, double max, double current)
	{
	}

}
