/*
 * Logs in with the username and password kept in the configuration, without showing any input,
 * then routes on the result. On view creation it starts async task 3, naming this fragment as the
 * action. doAsyncTask reads the stored credentials and calls the application's login.
 * doUpdateWindow sends the activation command on success; on failure it shows the message and
 * passes this fragment as the follow-up action. doMessageAction, the follow-up, switches to the
 * manual login command, so a failed automatic login ends on the manual screen.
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
import com.melvalor.android.engine.message.UIFMessageAction;
import com.melvalor.msg.R;
import com.melvalor.msg.system.MsgApplication;
import com.melvalor.msg.system.MsgConfigureManager;
import com.melvalor.msg.system.MsgSystemOperationFragment;

public class LoginAutoFragment extends MsgSystemOperationFragment implements UIFMessageAction, UIFAsyncTaskAction {

	public static final int FAIL_LOGIN = 400;
	public static final int FAIL_INIT = 500;

	/**
	 * Payload received through setData and forwarded unchanged with whichever command this
	 * fragment issues next.
	 */
	protected Object m_data = null;

	protected String m_command_login_manually = null;
	protected String m_command_activate = null;

	public LoginAutoFragment(UIFCommand command, UIFApplicationActivity activityObj) {
		super(command, activityObj);

		m_command_login_manually = UIFCommand.getFullCommandName("main",
		        "COMMAND_LOGIN_MANUALLY");

		// Taken from the hosting activity, so success goes to whatever fragment that activity
		// names for activation.
		m_command_activate = this.getActivityObj().getActivateFragmentCommand();
	}

	@Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragView = super.myOnCreateView(inflater, container, savedInstanceState);

		// The condition is null because doAsyncTask reads the credentials from configuration, not
		// from its arguments.
		getAsyncTaskManager().execute(3, getStringById(R.string.message_operation_login), null, this);

		return fragView;
	}

	@Override
	public UIFServiceData doAsyncTask(Object[] condition, int task) {
		String username = this.getConfigureManager().getStringAttribute(MsgConfigureManager.DATA_USERNAME);
		String password = this.getConfigureManager().getStringAttribute(MsgConfigureManager.DATA_PASSWORD);

		MsgApplication application = (MsgApplication) getApplicationObj();

		// The two true flags sit in the auto-login and remember-password positions, the same order
		// the manual screen uses when it passes its checkboxes.
		return application.login(username, password, true, true);
	}

	@Override
	public void doUpdateWindow(UIFServiceData data, int task) {
		if (UIFErrorManager.isSuccess(data)) {
			// 登录成功
			getCommandTransferManager().command(m_command_activate, 0, m_data);
		} else {
			// 登录失败
			getMessageManager().showMessageAndDoSth(data.getMessage(), this);
		}
	}

	@Override
	public void setData(String command, Object data) {
		m_data = data;
	}

	@Override
	public void cancelTask() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_blank;
	}


	@Override
	public void doMessageAction() {
		getCommandTransferManager().command(m_command_login_manually, 0, m_data);
	}

}
