/*
 * Body fragment for system operation pages, shown with both the top bar and the bottom bar hidden.
 */
package com.melvalor.msg.system;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;

public class MsgSystemOperationFragment extends MsgBodyWithTopBottomFragment {

	public MsgSystemOperationFragment(UIFCommand p_rootCommand, UIFApplicationActivity p_activity) {
		super(p_rootCommand, p_activity);
	}
	
	@Override
	public boolean isTopVisible() {
		return false;
	}
	
	@Override
	public boolean isBottomVisible() {
		return false;
	}

}
