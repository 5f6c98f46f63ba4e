/*
 * Abstract progress dialog for background tasks; subclasses build the dialog and apply hint and
 * progress changes.
 */
package com.melvalor.android.engine.asynctask;

import android.app.Activity;
import android.app.Dialog;

import com.melvalor.android.engine.view.dialog.UIFDialogWraper;

public abstract class UIFAsyncTaskDialogWarper extends UIFDialogWraper
{	
	public abstract void setHint(String hint);
	public abstract void setProgress(double min,double max,double current);
	public UIFAsyncTaskDialogWarper(Activity activity)
	{
		super(activity);
	}
	public Dialog getNextDialog(String hint,UIFAsyncTaskSetting setting)
	{
		// Packs the hint and then the setting, in that order, for createDialog to cast back; the
		// id is always -1.
		return getNextDialog(-1, new Object[]{hint,setting}, setting.m_task);
	}
}
