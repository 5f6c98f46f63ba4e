/*
 * Keeps at most one dialog shown for an activity and holds back a dialog that is requested while
 * the activity is not in the foreground. showDialog closes the previous dialog, then either shows
 * the new one or parks it. showHibernateDialog later shows the parked dialog, and cancelDialog
 * closes a dialog and clears it from both slots.
 */
package com.melvalor.android.engine.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.melvalor.android.engine.util.UIFUtilManager;

public class UIFDialogManager 
{
	private Dialog m_currentDialog = null;
	
	private Dialog m_hibernateDialog = null;
	
	private Activity m_activity = null;
	
	public UIFDialogManager(Activity activity)
	{
		m_activity = activity;
	}
	
	public void showDialog(Dialog d)
	{
		this.setCurrentDialog(d);
		if (UIFUtilManager.isActivityForground(m_activity))
		{
			d.show();
			m_hibernateDialog = null;
		}
		else
		{
			m_hibernateDialog = d;
		}
		
	}
	
	
	public boolean hasHibernateDialog()
	{
		return m_hibernateDialog != null;
	}
	
	
	/**
	 * Call only when hasHibernateDialog is true; with nothing parked, show() on null throws
	 * NullPointerException.
	 */
	public void showHibernateDialog()
	{
		this.setCurrentDialog(m_hibernateDialog);
		m_hibernateDialog.show();
		m_hibernateDialog = null;
	}
	
	/**
	 * 取消指定的对话框
	 */
	public void cancelDialog(Dialog d)
	{
		if (d == m_hibernateDialog)
		{
			m_hibernateDialog = null;
		}
		m_currentDialog = null;
		d.cancel();
		d.dismiss();		
	}
	
	private Dialog getCurrentDialog()
	{
		return m_currentDialog;
	}
	
	/**
	 * Closes the previous dialog first, so at most one dialog managed here stays open. The same
	 * dialog again is left as it is.
	 */
	private void setCurrentDialog(Dialog dialog)
	{
		if (m_currentDialog != null && m_currentDialog != dialog)
		{
			m_currentDialog.dismiss();
			m_currentDialog.cancel();
			
		}
		m_currentDialog = dialog;
	}
	

}
