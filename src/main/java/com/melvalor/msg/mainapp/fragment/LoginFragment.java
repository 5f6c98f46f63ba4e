/*
 * Acts as a routing step with a blank layout: as soon as its view is created, it picks the next
 * screen from login and activation state. It issues the matching command with the payload it
 * received through setData. A user who is not logged in goes to automatic or manual login,
 * depending on the auto-login setting. A logged-in user who is not activated goes to activation,
 * and everyone else goes to the main message screen.
 */
package com.melvalor.msg.mainapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.msg.R;
import com.melvalor.msg.system.MsgConfigureManager;
import com.melvalor.msg.system.MsgSystemOperationFragment;

public class LoginFragment extends MsgSystemOperationFragment {

	/**
	 * Holds whatever setData last received; it is null until then and is forwarded as is.
	 */
	protected Object m_data = null;
	protected String m_command_main = null;
	protected String m_command_login_auto = null;
	protected String m_command_login_manually = null;
	protected String m_command_activate = null;

	public LoginFragment(UIFCommand command, UIFApplicationActivity activityObj) {
		super(command, activityObj);

		m_command_main = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_MENU1_MSG");

		m_command_login_auto = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_LOGIN_AUTO");

		m_command_login_manually = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_LOGIN_MANUALLY");

		m_command_activate = getActivityObj().getActivateFragmentCommand();
	}

	@Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragView = super.myOnCreateView(inflater, container, savedInstanceState);

		// Login state is checked first, so a user who is neither logged in nor activated is sent
		// to login, not to activation.
		if (!getSystemManager().isLogged()) {// 未登陆
			if(this.getConfigureManager().getBooleanAttribute(MsgConfigureManager.CONFIG_AUTOLOGIN)){
				getCommandTransferManager().command(m_command_login_auto, 0, m_data);
			}else{
				getCommandTransferManager().command(m_command_login_manually, 0, m_data);
			}
		} else if (!getApplicationObj().isActivated()) {
			// The activation command comes from the hosting activity, the same source the
			// automatic and manual login screens use after a successful login.
			getCommandTransferManager().command(m_command_activate, 0, m_data);
		} else {
			getCommandTransferManager().command(m_command_main, 0, m_data);
		}

		return fragView;
	}

	@Override
	public void setData(String command, Object data) {
		m_data = data;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_blank;
	}

	/**
	 * Reports the bottom area as hidden for this routing screen.
	 */
	@Override
	public boolean isBottomVisible() {
		return false;
	}
}
