/*
 * Body fragment base that installs a context menu wrapper and decides whether each border is shown
 * by comparing its name. Subclasses override isBottomVisible or isTopVisible to hide the bottom or
 * top bar.
 */
package com.melvalor.msg.system;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.fragment.UIFBodyWithBorderFragment;
import com.melvalor.android.engine.fragment.UIFBorderFragment;
import com.melvalor.msg.menu.MsgContextMenuWraper;

public abstract class MsgBodyWithTopBottomFragment extends UIFBodyWithBorderFragment {

	public MsgBodyWithTopBottomFragment(UIFCommand command,
			UIFApplicationActivity activity) {
		super(command, activity);
		setContextMenuWraper(new MsgContextMenuWraper(1, getErrorManager()));
	}

	/**
	 * Any border other than the two named ones is always visible.
	 */
	@Override
	public boolean isBorderVisible(UIFBorderFragment fragment) {
		String name= fragment.getName();
		return MsgActivity.BOTTOMFRAGMENTNAME.equals(name) ? isBottomVisible() :
			MsgActivity.TOPFRAGMENTNAME.equals(name) ? isTopVisible() : true;
	}
	
	public boolean isBottomVisible() {
		return true;
	}
	
	public boolean isTopVisible() {
		return true;
	}
}
