/*
 * Reuses the new-user screen, routing both its back-to-manual-login link and its post-registration
 * login to text-share commands.
 */
package com.melvalor.msg.textshareapp.fragment;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.msg.mainapp.fragment.UserNewFragment;

public class TextShareNewUserFragment extends UserNewFragment {

	public TextShareNewUserFragment(UIFCommand command,
			UIFApplicationActivity activity) {
		super(command, activity);
		m_command_login_manually = UIFCommand.getFullCommandName(this.getCurrentPackage(),
				"COMMAND_TEXTSHARE_LOGIN_MANUALLY");
		// Quick register logs in through this app's login dispatcher, back to the share.
		m_command_login = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_TEXTSHARE_LOGIN");
	}

}
