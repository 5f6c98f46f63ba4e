/*
 * Shows a blank layout and logs out in a background task as soon as its view exists. The task
 * always reports success. The callback then switches to the manual-login command, whatever the
 * result was.
 */
package com.melvalor.msg.mainapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.asynctask.UIFAsyncTaskAction;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.msg.R;
import com.melvalor.msg.mainapp.app.MainApplication;
import com.melvalor.msg.system.MsgSystemOperationFragment;

/**
 * 应用注销
 *
 */
public class ApplicationLogoutFragment extends MsgSystemOperationFragment  implements UIFAsyncTaskAction {
	
	/**
	 * Built from the current package name and runs after the superclass constructor, like any
	 * field initializer.
	 */
	private String m_command_login_manually = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_LOGIN_MANUALLY");

	public ApplicationLogoutFragment(final UIFCommand command, final UIFApplicationActivity activity) {
		super(command,activity);
	}
	
	@Override
	protected View myOnCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View view = super.myOnCreateView(inflater,container,savedInstanceState);
		// The progress text reads "logging out...".
		getAsyncTaskManager().execute(3,"正在注销...",null, this);

		return view;
	}
	
	public UIFServiceData doAsyncTask(Object[] datas, int taskidentify){
		MainApplication app = (MainApplication)getApplicationObj();
		app.logout();
		// Success is returned unconditionally; any exception thrown by logout is not caught here.
		return UIFErrorManager.createSuccessServiceData();
	}
	
	public void doUpdateWindow(UIFServiceData data, int taskidentify) {
		// The result is not checked; every completed task leads to the manual-login command.
		getCommandTransferManager().command(m_command_login_manually);
	}
	
	public void cancelTask() {
	}


	@Override
	protected int getLayoutId() {
		return R.layout.fragment_blank;
	}

}
