/*
 * Runs a user action off the UI thread with a progress dialog, through an Android AsyncTask.
 * execute stores the hint, id, action and dialog setting in fields. The inner task then reads
 * those fields to show the dialog, call the action in the background, close the dialog and pass
 * the result to the action on the UI thread. Because the fields are shared, each execute replaces
 * what the callbacks act on. setHint and setProgress reach the dialog through progress publishing.
 */
package com.melvalor.android.engine.asynctask;

import android.app.Dialog;
import android.os.AsyncTask;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.dialog.UIFDialogManager;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFHttpErrorHandler;
import com.melvalor.android.engine.error.UIFServiceData;

public class UIFAsyncTaskManager
{	
	public static final int TASK_SUBMIT = 1;
	public static final int TASK_INIT = 2;
	public static final int TASK_COMMAND = 3;
	public static final int TASK_LOAD = 4;
	
	private UIFApplicationActivity m_activity = null;
	protected UIFApplicationActivity getActivity() {return m_activity;}
	
	private UIFDialogManager m_dialogManager = null;
	protected UIFDialogManager getDialogManager() {return m_dialogManager;}
	
	private UIFAsyncTaskSetting m_defaultDialogSetting = null;
	private UIFAsyncTaskSetting m_currentDialogSetting = null;
	private UIFAsyncTaskDialogWarper m_dialogWarper = null;;
	private String m_hint = "";
	private int m_taskId = -1;
	private UIFAsyncTaskAction m_task = null;
	
	/**
	 * Set true only while the action runs on the background thread, and reset afterwards even if
	 * the action throws.
	 */
	private boolean m_isServiceProcessing=false;
	
	private InnerAsyncTask m_asyncTask = null;
	
	public UIFAsyncTaskManager(UIFApplicationActivity activity,UIFDialogManager dialogManager)
	{
		m_activity = activity;
		m_dialogManager = dialogManager;
		m_defaultDialogSetting = new UIFAsyncTaskSetting();
		m_dialogWarper = new UIFDefaultAsyncTaskDialogWarper(getActivity());
	}
	public UIFAsyncTaskManager(UIFApplicationActivity activity,UIFDialogManager dialogManager,UIFAsyncTaskDialogWarper dialog)
	{
		m_activity = activity;
		m_dialogManager = dialogManager;
		m_defaultDialogSetting = new UIFAsyncTaskSetting();
		m_dialogWarper = dialog;
	}
	
	public void execute(int taskId,String hint,Object[] datas,UIFAsyncTaskAction task)
	{
		execute(taskId, hint, datas, task, m_defaultDialogSetting);
	}
	public void execute(int taskId,String hint,Object[] datas,UIFAsyncTaskAction task,UIFAsyncTaskSetting setting)
	{
		m_hint = hint;
		m_taskId = taskId;
		m_task = task;
		m_currentDialogSetting = setting;
        // A new AsyncTask is made for each call, since an Android AsyncTask can run only once.
        m_asyncTask = new InnerAsyncTask();
        m_asyncTask.execute(datas);
	}
	public void setHint(String hint)
	{
		m_hint = hint;
		// Publishes a one-element array, which onProgressUpdate reads as a hint; execute must have
		// run first, since m_asyncTask starts null.
		m_asyncTask.doPublishProgress(new Object[]{hint});
	}
	public void setProgress(double min,double max,double current)
	{
		// Three elements mark a progress update, read back in the order min, max, current.
		m_asyncTask.doPublishProgress(new Object[]{new Double(min),new Double(max),new Double(current)});
	}
	public boolean getIsServiceProcessing()
	{
		return m_isServiceProcessing;
	}
	protected UIFErrorManager getErrorManager()
	{
		return getActivity().getSystemManager().getErrorManager();
	}
	
	private class InnerAsyncTask extends AsyncTask<Object, Object, UIFServiceData>
	{
		@Override
		protected void onPreExecute()
		{			
			// Runs on the UI thread before the background step; if the wrapper returns null, no
			// dialog is shown.
			Dialog dialog = m_dialogWarper.getNextDialog(m_hint,m_currentDialogSetting);
			if(dialog!=null)
			{
				getDialogManager().showDialog(dialog);
			}
		}

		@Override
		protected UIFServiceData doInBackground(Object[] datas)
		{
			UIFServiceData data = null;
			// do in background
			try
			{
				try
				{
					m_isServiceProcessing = true;
					data = m_task.doAsyncTask(datas,m_taskId);
				}
				catch(Exception e)
				{
					// A thrown exception becomes the error manager's data for the background
					// category, returned in place of the action's result.
					data = getErrorManager().handleException(UIFAsyncTaskErrorHandler.CATEGARY_BACKGROUNDTASK, e, datas);
				}
			}
			catch(Throwable e)
			{
			}
			m_isServiceProcessing = false;
			return data;
		}

		@Override
		protected void onPostExecute(UIFServiceData result)
		{
			try
			{
				// back to UI thread
				Dialog dialog = m_dialogWarper.getCurrentDialog();
				if(dialog!=null)
				{
					getDialogManager().cancelDialog(dialog);					
				}
				// A result carrying the unlogged code goes to the activity's unlog handling, and
				// doUpdateWindow is skipped; a null result still reaches doUpdateWindow.
				if(null != result && result.getCode() == UIFHttpErrorHandler.CODE_UNLOGGED)
				{
					getActivity().handleUnlogEvent();
				}
				else
				{
					m_task.doUpdateWindow(result,m_taskId);
				}
			}
			catch(Exception e)
			{
				// Failures while closing the dialog or updating the screen are reported under the
				// screen category, and the returned data is not used.
				getErrorManager().handleException(UIFAsyncTaskErrorHandler.CATEGARY_SCREENTASK, e, null);
			}
		}
		
		@Override
		protected void onProgressUpdate(Object... values)
		{
			// update progress
			if(values.length == 1)
			{
				// set hint
				m_dialogWarper.setHint((String)values[0]);
			}
			else if(values.length == 3)
			{
				// set progress
				m_dialogWarper.setProgress((Double)values[0], (Double)values[1], (Double)values[2]);
			}		
		}
		
		public void doPublishProgress(Object progress[])
		{
			publishProgress(progress);
		}
	}
}
