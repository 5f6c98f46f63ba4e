/*
 * Shows a context menu as a QuickAction popup anchored at the given view. Each non-null command
 * becomes an item with the command's brief text and image, and a null command is passed on as a
 * null item. A click reports the chosen command's name to the listener, and closing the popup
 * calls onContextMenuDismissed.
 */
package com.melvalor.msg.menu;

import android.content.Context;
import android.view.View;

import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.menu.UIFContextMenuCommandListener;
import com.melvalor.android.engine.menu.UIFContextMenuWraper;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class MsgContextMenuWraper extends UIFContextMenuWraper {

	public MsgContextMenuWraper(int direction, UIFErrorManager errorMan) {
		super(direction, errorMan);
	}

	@Override
	protected void doShowContextMenu(View parent, UIFCommand[] commands,
			final UIFContextMenuCommandListener listener) {
		Context context = parent.getContext();
		final QuickAction quickAction = new QuickAction(context,
				getDirection());

		for (int i = 0; i < commands.length; i++) {
			UIFCommand command = commands[i];
			if (null != command) {
				ActionItem item = new UIFActionItem1(command, context);
				quickAction.addActionItem(item);

				// Set again on each iteration with the same behaviour; the handler finds the
				// clicked item by position rather than capturing the loop's command.
				quickAction
						.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
							@Override
							public void onItemClick(QuickAction source, int pos, int actionId) {
								// pos indexes the items in the order they were added, so it maps
								// back to the matching command.
								UIFActionItem1 actionItem = (UIFActionItem1) quickAction
										.getActionItem(pos);
								// call back result.
								listener.onContextMenuSelected(actionItem
										.getCommand().getName());
							}
						});
			} else {
				quickAction.addActionItem(null);
			}

		}

		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {
				listener.onContextMenuDismissed();
			}
		});

		quickAction.show(parent);
	}

	/**
	 * Action item that keeps its UIFCommand so the click handler can recover the command name.
	 * Every item gets id -1, so clicks are resolved by position, not actionId.
	 */
	protected class UIFActionItem1 extends ActionItem {
		UIFCommand m_command = null;

		public UIFActionItem1(UIFCommand command, Context context) {
			super(-1, command.getBrief(), context.getResources().getDrawable(
					command.getImageId()));
			m_command = command;
		}

		public UIFCommand getCommand() {
			return m_command;
		}
	}

}
