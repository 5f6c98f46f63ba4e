/*
 * Placeholder context menu that fails on every show: show catches the exception and reports it
 * under the context category, so no menu appears.
 */
package com.melvalor.android.engine.menu;

import android.view.View;

import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.error.UIFErrorManager;

public class UIFNullContextMenuWraper extends UIFContextMenuWraper
{
	public UIFNullContextMenuWraper(UIFErrorManager errorManager)
	{
		super(UIFContextMenuWraper.HORIZONTAL, errorManager);
	}

	protected void doShowContextMenu(View parent_, UIFCommand[] commands_, UIFContextMenuCommandListener listener_)
	{
		throw new NullPointerException("Error:   Context Menu Wraper is not set!!!!");
	}
}
