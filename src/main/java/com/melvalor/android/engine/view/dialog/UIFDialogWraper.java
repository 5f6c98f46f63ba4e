/*
 * Base for dialog factories tied to one Activity. getNextDialog has the subclass build a dialog
 * for an id, sets that Activity as its owner, and keeps both as the current dialog.
 */
package com.melvalor.android.engine.view.dialog;

import android.app.Activity;
import android.app.Dialog;

public abstract class UIFDialogWraper
{
	private Activity  m_activity = null;
	private int  m_id = -1;
	private Dialog m_dialog = null;
	
	public UIFDialogWraper(Activity activity)
	{
		m_activity  =  activity;
	}

	public Dialog  getNextDialog(int id, Object[] datas, UIFDialogTask  task)
	{
		m_id  =  id;
		// createDialog must return a dialog, since its owner is set right after.
		m_dialog  =  createDialog(id, datas, task);
		m_dialog.setOwnerActivity(m_activity);
		return m_dialog;
	}
	
	protected Activity  getActivity()
	{
		return  m_activity;
	}
	
	protected String getWrapperId()
	{
		return   null;
	}
	
	public Dialog  getCurrentDialog()
	{
		return m_dialog;
	}
	
    protected abstract Dialog createDialog(int id, Object[] datas, UIFDialogTask  task);
}
