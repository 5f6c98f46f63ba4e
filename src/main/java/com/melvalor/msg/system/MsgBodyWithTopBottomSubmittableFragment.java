/*
 * Body fragment that can be submitted and whose changes are not abandonable; top and bottom bars
 * stay visible.
 */
package com.melvalor.msg.system;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;

public class MsgBodyWithTopBottomSubmittableFragment extends MsgBodyWithTopBottomFragment {

	public MsgBodyWithTopBottomSubmittableFragment(UIFCommand command,
			UIFApplicationActivity activity) {
		super(command, activity);
	}

	@Override
	public boolean isChangeAbadonable() {
		return false;
	}

	@Override
	public boolean isSubmititable() {
		return true;
	}

}
