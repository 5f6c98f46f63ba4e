/*
 * Describes a two-level main menu as command strings: top-level commands, a child's parent, and a
 * parent's children.
 */
package com.melvalor.android.engine.menu;

public interface UIFMainMenuCommandProvider
{
	public String[] getAllFirstLevelCommands();

	public String getFirstLevelCommandByChild(String subCommand_);

	public String[] getChildrenCommands(String command_);
}
