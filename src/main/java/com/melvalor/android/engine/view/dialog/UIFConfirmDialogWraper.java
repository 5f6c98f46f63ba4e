/*
 * Builds a yes/no alert dialog whose message is the hint given at construction, with button labels
 * read from the resource manager's BUTTON_YES and BUTTON_NO strings. Yes calls the task's
 * buttonTask1 and no calls buttonTask2, each with the dialog itself. The id and data arguments are
 * not read.
 */
package com.melvalor.android.engine.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.melvalor.android.engine.resource.UIFResourceManager;

public class UIFConfirmDialogWraper  extends UIFDialogWraper
{
	private String m_hint = null;
	
	public UIFConfirmDialogWraper(Activity activity, String hint)
	{
		super(activity);
		
		m_hint  =  hint;
	}

	@Override
	protected Dialog createDialog(int id, Object[] datas, final UIFDialogTask  task)
	{
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Not cancelable, so back presses cannot close it; it closes through one of the two
        // buttons.
        builder
        	.setMessage(m_hint)
        	.setCancelable(false)
        	.setPositiveButton(UIFResourceManager.getInstance().getStringResource("BUTTON_YES"), new DialogInterface.OnClickListener()
        	  {
        	               public void onClick(DialogInterface dialog, int id)
        	               {
        	                    task.buttonTask1((Dialog)dialog);
        	               }
        	           })
            .setNegativeButton(UIFResourceManager.getInstance().getStringResource("BUTTON_NO"), new DialogInterface.OnClickListener()
        	           {
        	               public void onClick(DialogInterface dialog, int id)
        	               {
        	                    task.buttonTask2((Dialog)dialog);
        	               }
        	           });
        
        return builder.create();
	}

}
