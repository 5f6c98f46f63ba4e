/*
 * Shows a blank layout and, when its view is created, runs the application's quit step in a
 * background task. The activity is then finished whatever that step returned.
 */
package com.melvalor.msg.mainapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.asynctask.UIFAsyncTaskAction;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.msg.R;
import com.melvalor.msg.mainapp.app.MainApplication;
import com.melvalor.msg.system.MsgSystemOperationFragment;

/**
 * 应用退出
 *
 */
public class ApplicationQuitFragment extends MsgSystemOperationFragment  implements UIFAsyncTaskAction {
	
	public ApplicationQuitFragment(final UIFCommand command, final UIFApplicationActivity activity) {
		super(command,activity);
	}
	
	@Override
	protected View myOnCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View view = super.myOnCreateView(inflater,container,savedInstanceState);
		
		// Task identifier 3 is passed back as taskidentify and is not inspected.
		getAsyncTaskManager().execute(3,getStringById(R.string.message_operation_quit),null, this);		

		return view;
	}
	
	public UIFServiceData doAsyncTask(Object[] datas, int taskidentify){
		MainApplication app = (MainApplication)getApplicationObj();
		// The quit result is returned to the task manager, but doUpdateWindow ignores it.
		return app.quit();
	}
	
	public void doUpdateWindow(UIFServiceData data, int taskidentify) {
		// Runs after the task completes, whether quit succeeded or not.
		getActivityObj().finish();
	}
	
	public void cancelTask() {
	}


	@Override
	protected int getLayoutId() {
		return R.layout.fragment_blank;
	}

}
