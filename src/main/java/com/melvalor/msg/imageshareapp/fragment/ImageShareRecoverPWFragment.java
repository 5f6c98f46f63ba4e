/*
 * Reuses the text-share password-recovery fragment, but resets its login command so the parent's
 * login navigation targets the image-share manual-login command.
 */
package com.melvalor.msg.imageshareapp.fragment;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.msg.textshareapp.fragment.TextShareRecoverPWFragment;

public class ImageShareRecoverPWFragment extends TextShareRecoverPWFragment {

	public ImageShareRecoverPWFragment(UIFCommand command, UIFApplicationActivity activityObj) {
		super(command, activityObj);
		m_loginCommand = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_IMAGESHARE_LOGIN_MANUALLY");
	}

}
