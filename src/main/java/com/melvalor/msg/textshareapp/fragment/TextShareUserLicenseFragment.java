/*
 * Exposes the shared user licence screen in the text-share package; it only forwards its command
 * and activity to UserLicenseFragment and adds nothing else.
 */
package com.melvalor.msg.textshareapp.fragment;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.msg.mainapp.fragment.UserLicenseFragment;

public class TextShareUserLicenseFragment extends UserLicenseFragment{
	public TextShareUserLicenseFragment(UIFCommand command, UIFApplicationActivity activity) {
		super(command, activity);
	}
	
	
}
