/*
 * Replaces the text-share upgrade fragment's first view with an immediate hand-off: instead of
 * building a screen, it sends the fragment's data to the image-share login command resolved in the
 * constructor.
 */
package com.melvalor.msg.imageshareapp.fragment;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.msg.textshareapp.fragment.TextShareUpgradeFragment;

public class ImageShareUpgradeFragment extends TextShareUpgradeFragment {
	String m_command_login = null;
	public ImageShareUpgradeFragment(UIFCommand command, UIFApplicationActivity activityObj)
	{
		super(command, activityObj);	
		m_command_login = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_IMAGESHARE_LOGIN");
	}
	
	/**
	 * The constructor has already set m_command_login by the time any view is built, so the
	 * transfer always has its target name.
	 */
	@Override
	protected void buildFirstView()
	{
		getCommandTransferManager()
		.command(m_command_login, m_data);
	}
}
