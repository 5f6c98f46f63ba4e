/*
 * Base activity that routes top-bar events. Submit goes to the body fragment, previous goes to the
 * command transfer manager, and a menu event hands its command string to the body fragment; any
 * other event is ignored.
 */
package com.melvalor.msg.system;

import com.melvalor.android.engine.activity.UIFBodyWithBordersActivity;
import com.melvalor.android.engine.fragment.UIFBorderFragment;

public abstract class MsgActivity extends UIFBodyWithBordersActivity {
	
	/**
	 * Computed once when the class loads; MsgBodyWithTopBottomFragment compares border names
	 * against these.
	 */
	public static String BOTTOMFRAGMENTNAME = UIFBorderFragment.getName(MsgBottomFragment.class);
	public static String TOPFRAGMENTNAME = UIFBorderFragment.getName(MsgTopFragment.class);
	
	protected void handleBarFragmentEvent(int event, Object obj) {
		switch(event) {
			case MsgTopFragment.EVENT_SUBMIT :
				getBodyFragment().submit();
				break;
			case MsgTopFragment.EVENT_PREVIOUS : 
				getCommandTransferManager().previous();
				break;
			case MsgTopFragment.EVENT_MENU :
				// For EVENT_MENU, obj must be a String, or the cast throws ClassCastException.
				String command = (String)obj;
				getBodyFragment().handlePageCommand(command);
				break;
		}
			
	}

}
