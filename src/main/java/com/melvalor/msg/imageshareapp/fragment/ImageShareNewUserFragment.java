/*
 * Adapts the text-share new-user fragment for image sharing by replacing its manual-login and
 * login commands with image-share command names resolved under the current package.
 */
package com.melvalor.msg.imageshareapp.fragment;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.msg.textshareapp.fragment.TextShareNewUserFragment;

public class ImageShareNewUserFragment extends TextShareNewUserFragment {

	public ImageShareNewUserFragment(UIFCommand command, UIFApplicationActivity activityObj)
	{
		super(command, activityObj);

		// Set after super(), so the parent's own value for this field no longer applies.
		m_command_login_manually = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_IMAGESHARE_LOGIN_MANUALLY");
		// Quick register logs in through this app's login dispatcher, back to the share.
		m_command_login = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_IMAGESHARE_LOGIN");

	}
}
