/*
 * Two button callbacks, each handed the dialog whose button was pressed.
 */
package com.melvalor.android.engine.view.dialog;

import android.app.Dialog;

public interface UIFDialogTask
{
	public abstract void buttonTask1(Dialog dialog);
	public abstract void buttonTask2(Dialog dialog);
}
