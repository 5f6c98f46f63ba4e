/*
 * Callback that receives the command string chosen from the main menu.
 */
package com.melvalor.android.engine.menu;

public interface UIFMainMenuCommandSelectListener
{
	public void onMainMenuCommandSelected(String command_);
}
