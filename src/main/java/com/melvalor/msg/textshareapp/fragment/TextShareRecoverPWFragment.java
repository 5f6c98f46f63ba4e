/*
 * Reuses the password-recovery screen, sending its return-to-login step to this package's
 * COMMAND_TEXTSHARE_LOGIN_MANUALLY.
 */
package com.melvalor.msg.textshareapp.fragment;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.msg.mainapp.fragment.UserPWRecoveryFragment;

public class TextShareRecoverPWFragment extends UserPWRecoveryFragment {

	public TextShareRecoverPWFragment(UIFCommand command,
			UIFApplicationActivity activity) {
		super(command, activity);
		m_loginCommand = UIFCommand.getFullCommandName(this.getCurrentPackage(),
				"COMMAND_TEXTSHARE_LOGIN_MANUALLY");
	}

}
