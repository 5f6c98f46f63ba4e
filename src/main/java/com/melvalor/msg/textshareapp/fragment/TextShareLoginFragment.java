/*
 * Reuses the login dispatcher screen. Its main, auto-login and manual-login targets point at the
 * text-share commands in the current package, so a completed login lands on the text upload
 * screen. The activation target comes from the hosting activity.
 */
package com.melvalor.msg.textshareapp.fragment;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.msg.mainapp.fragment.LoginFragment;

public class TextShareLoginFragment extends LoginFragment {

	public TextShareLoginFragment(UIFCommand command, UIFApplicationActivity activity) {
		super(command, activity);
		m_command_main = UIFCommand.getFullCommandName(this.getCurrentPackage(),
				"COMMAND_TEXTSHARE_TEXT");
		m_command_login_auto = UIFCommand.getFullCommandName(
				this.getCurrentPackage(), "COMMAND_TEXTSHARE_LOGIN_AUTO");
		m_command_login_manually = UIFCommand.getFullCommandName(
				this.getCurrentPackage(),
				"COMMAND_TEXTSHARE_LOGIN_MANUALLY");
		// For TextShareActivity this is COMMAND_TEXTSHARE_ACTIVATE built in the "main" package,
		// not in the current package.
		m_command_activate=getActivityObj().getActivateFragmentCommand();
	}

}
