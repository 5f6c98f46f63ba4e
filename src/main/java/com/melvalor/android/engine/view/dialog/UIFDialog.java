/*
 * Dialog that keeps the Activity it was built with; every constructor casts the context, so
 * passing a non-Activity context throws ClassCastException. The title-and-layout constructor also
 * sets the content view and turns cancelling off.
 */
package com.melvalor.android.engine.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class UIFDialog extends Dialog {
	Activity activity;
	
	public UIFDialog(Context context)
	{
		super(context);
		this.activity = (Activity)context;
		init();
	}
	
	public UIFDialog(Context context, String title, int layout)
	{
		super(context);
		this.activity = (Activity)context;
		setTitle(title); 
		setContentView(layout);
        setCancelable(false);
		init();
	}
	
	protected UIFDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.activity = (Activity)context;
		init();
	}
	
	private void init()
	{
		
	}

}
