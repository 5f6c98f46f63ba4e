/*
 * Reuses the manual-login screen with its registration, password-recovery and license links
 * rewired to the text-share commands, so those screens open from this app's command table.
 */
package com.melvalor.msg.textshareapp.fragment;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.msg.mainapp.fragment.LoginManuallyFragment;

public class TextShareLoginManuallyFragment extends LoginManuallyFragment {


	public TextShareLoginManuallyFragment(UIFCommand command,
			UIFApplicationActivity activity) {
		super(command, activity);
		// The activation target comes from the hosting activity rather than from the current
		// package.
		m_command_activate=getActivityObj().getActivateFragmentCommand();
		m_command_register=UIFCommand.getFullCommandName(this.getCurrentPackage(), "COMMAND_TEXTSHARE_NEWUSER");
		m_command_recoverpw=UIFCommand.getFullCommandName(this.getCurrentPackage(), "COMMAND_TEXTSHARE_RECOVER_PW");
		m_command_license=UIFCommand.getFullCommandName(this.getCurrentPackage(), "COMMAND_TEXTSHARE_USERLINCENSE");
	}

}
