/*
 * Callback for a shown context menu, receiving the chosen command or notice of dismissal.
 */
package com.melvalor.android.engine.menu;

public interface UIFContextMenuCommandListener
{
	public void onContextMenuSelected(String command);
	
	public void onContextMenuDismissed();
}
