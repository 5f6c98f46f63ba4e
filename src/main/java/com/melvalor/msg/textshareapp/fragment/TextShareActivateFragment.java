/*
 * Gives the text-share app its activation screen by reusing ApplicationActivateFragment unchanged,
 * under COMMAND_TEXTSHARE_ACTIVATE.
 */
package com.melvalor.msg.textshareapp.fragment;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.msg.mainapp.fragment.ApplicationActivateFragment;

public class TextShareActivateFragment extends ApplicationActivateFragment{

	public TextShareActivateFragment(UIFCommand command,
			UIFApplicationActivity activity) {
		super(command, activity);
	}
}
