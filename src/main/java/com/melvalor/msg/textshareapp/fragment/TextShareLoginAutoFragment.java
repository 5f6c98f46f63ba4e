/*
 * Reuses the automatic-login screen, pointing its manual-login target at this package's
 * COMMAND_TEXTSHARE_LOGIN_MANUALLY and its activation target at whatever the hosting activity
 * reports.
 */
package com.melvalor.msg.textshareapp.fragment;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.msg.mainapp.fragment.LoginAutoFragment;

public class TextShareLoginAutoFragment extends LoginAutoFragment {

	public TextShareLoginAutoFragment(UIFCommand command,
			UIFApplicationActivity activity) {
		super(command, activity);
		m_command_login_manually=UIFCommand.getFullCommandName(this.getCurrentPackage(), "COMMAND_TEXTSHARE_LOGIN_MANUALLY");
		// Assigned after super returns, so this replaces any value the parent constructor set.
		m_command_activate=getActivityObj().getActivateFragmentCommand();
	}
	
}
