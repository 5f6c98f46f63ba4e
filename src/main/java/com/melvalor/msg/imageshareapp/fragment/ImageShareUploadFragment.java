/*
 * Reuses the new-message fragment as an image-upload screen. The attachment area starts shown and
 * the bottom bar is hidden. Building the view starts a load task on the engine's task manager with
 * this fragment as the action. The task's work comes back through doAsyncTask, which hands it to
 * the parent's handling.
 */
package com.melvalor.msg.imageshareapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.asynctask.UIFAsyncTaskAction;
import com.melvalor.android.engine.asynctask.UIFAsyncTaskManager;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.msg.R;
import com.melvalor.msg.mainapp.fragment.MsgNewMsgFragment;

public class ImageShareUploadFragment extends MsgNewMsgFragment implements UIFAsyncTaskAction {
	public ImageShareUploadFragment(final UIFCommand command, UIFApplicationActivity activityObj)
	{
		super(command, activityObj);		

		// Set in the constructor, before myOnCreateView runs, so the view is built with this flag
		// already true.
		m_attachShown = true;

	}

	@Override
	public boolean isBottomVisible()
	{
		return false;
	}

	@Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View convertView = super.myOnCreateView(inflater, container, savedInstanceState);
		// 启动加载任务
		getAsyncTaskManager().execute(UIFAsyncTaskManager.TASK_LOAD, this.getStringById(R.string.message_operation_load), null, this);
		// The load task starts only after the parent has built the view, and runs while the view
		// is shown; its work reaches doAsyncTask with TASK_LOAD as the task id.
		return convertView;
	}

	@Override
	public UIFServiceData doAsyncTask(Object[] data, int taskId)
	{
		return super.doAsyncTask(data, taskId);
	}
}
