package com.melvalor.android.engine.asynctask;

import com.melvalor.android.engine.error.UIFServiceData;

/**
 * Work run by UIFAsyncTaskManager; the taskId given to execute is passed back unchanged to both
 * doAsyncTask and doUpdateWindow.
 */
public interface UIFAsyncTaskAction
{
	/**
	 * listener will implement the method to execute the task
	 * this method will be executed in background
	 * a dialog by manager will be shown before executing
	 * and it will be closed after the method is finished
	 * @param datas
	 * @param taskId
	 * @return
	 */
	public UIFServiceData doAsyncTask(Object[] datas,int taskId);
	/**
	 * listener will implement the method to update screen
	 * this method will be executed in foreground(UI thread)
	 * @param result
	 * @param taskId
	 */
	public void doUpdateWindow(UIFServiceData result,int taskId);
	/**
	 * this method will be called when task is cancelled
	 */
	public void cancelTask();
}
