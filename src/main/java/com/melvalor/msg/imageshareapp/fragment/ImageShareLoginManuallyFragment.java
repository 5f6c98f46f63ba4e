/*
 * Points the text-share manual-login fragment's activation, registration, password-recovery and
 * license commands at image-share equivalents, built from the current package name right after the
 * parent constructor sets its own values.
 */
package com.melvalor.msg.imageshareapp.fragment;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.msg.textshareapp.fragment.TextShareLoginManuallyFragment;

public class ImageShareLoginManuallyFragment extends
		TextShareLoginManuallyFragment {
	public ImageShareLoginManuallyFragment(UIFCommand command,
			UIFApplicationActivity activityObj) {
		super(command, activityObj);
		m_command_activate = getActivityObj().getActivateFragmentCommand();
		m_command_register = UIFCommand.getFullCommandName(
				getCurrentPackage(), "COMMAND_IMAGESHARE_NEWUSER");			
		m_command_recoverpw = UIFCommand.getFullCommandName(
				getCurrentPackage(), "COMMAND_IMAGESHARE_RECOVER_PW");		
		// Unlike the other names set here, this one carries no IMAGESHARE part.
		m_command_license = UIFCommand.getFullCommandName(
				getCurrentPackage(), "COMMAND_USERLINCENSE");
	
	}

}
