/*
 * Adapts the text-share automatic-login fragment to image sharing by pointing its manual-login and
 * activation commands at this app once the parent constructor has run.
 */
package com.melvalor.msg.imageshareapp.fragment;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.msg.textshareapp.fragment.TextShareLoginAutoFragment;

import java.io.File;

public class ImageShareLoginAutoFragment extends TextShareLoginAutoFragment {
	File file = null;

	public ImageShareLoginAutoFragment(UIFCommand command, UIFApplicationActivity activityObj)
	{
		super(command, activityObj);
		m_command_login_manually = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_IMAGESHARE_LOGIN_MANUALLY");	
		// The activate command is taken from the hosting activity rather than a fixed name, so it
		// follows whatever that activity reports.
		m_command_activate = getActivityObj().getActivateFragmentCommand();	

	}
}
