/*
 * Fallback fragment that createFragment returns when reflection cannot build a command's fragment;
 * it only passes the command and activity to its bordered base.
 */
package com.melvalor.android.engine.command;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.fragment.UIFBodyWithBorderFragment;

public class UIFFragmentCreationFailureFragment extends UIFBodyWithBorderFragment {

	public UIFFragmentCreationFailureFragment(UIFCommand command, UIFApplicationActivity activity) {
		super(command, activity);
	}
}
