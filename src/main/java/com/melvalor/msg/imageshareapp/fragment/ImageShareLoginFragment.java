/*
 * Retargets the text-share login fragment at the image-share flow: after the parent constructor,
 * it overwrites the main, auto-login and manual-login commands with names built from the current
 * package, and takes activation from the activity.
 */
package com.melvalor.msg.imageshareapp.fragment;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.msg.textshareapp.fragment.TextShareLoginFragment;

public class ImageShareLoginFragment extends TextShareLoginFragment {
	public ImageShareLoginFragment(UIFCommand command,
			UIFApplicationActivity activityObj) {
		super(command, activityObj);

		// These assignments come after super(), so they replace whatever the parent constructor
		// stored in the same fields.
		m_command_main = UIFCommand.getFullCommandName(getCurrentPackage(),
				"COMMAND_IMAGESHARE_IMAGE");
		m_command_login_auto = UIFCommand.getFullCommandName(
				getCurrentPackage(), "COMMAND_IMAGESHARE_LOGIN_AUTO");
		m_command_login_manually = UIFCommand.getFullCommandName(
				getCurrentPackage(), "COMMAND_IMAGESHARE_LOGIN_MANUALLY");
		m_command_activate = getActivityObj().getActivateFragmentCommand();	

	}

}
