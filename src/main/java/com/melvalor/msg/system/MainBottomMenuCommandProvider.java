/*
 * Holds the main bottom menu as a fixed two-level table of full command names and answers lookups
 * against it. The first entry of each row is a first-level command, and the rest of the row are
 * its children, so only the system row has children (refresh, logout, quit, helper).
 */
package com.melvalor.msg.system;

import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.menu.UIFMainMenuCommandProvider;

public class MainBottomMenuCommandProvider implements UIFMainMenuCommandProvider {
	String[][] commands = {
			{UIFCommand.getFullCommandName("main", "COMMAND_MENU1_MSG")},
			{UIFCommand.getFullCommandName("main", "COMMAND_MENU1_SHARE")},
			{UIFCommand.getFullCommandName("main", "COMMAND_MENU1_NEWMSG")},
			{UIFCommand.getFullCommandName("main", "COMMAND_MENU1_CONTACTS")},
			{UIFCommand.getFullCommandName("main", "COMMAND_MENU1_EVENTS")},
			{UIFCommand.getFullCommandName("main", "COMMAND_MENU1_SETTING")},
			{UIFCommand.getFullCommandName("main", "COMMAND_MENU1_SYSTEM"),
			 UIFCommand.getFullCommandName("main", "COMMAND_MENU2_REFRESH"),
			 UIFCommand.getFullCommandName("main", "COMMAND_MENU2_LOGOUT"),
			 UIFCommand.getFullCommandName("main", "COMMAND_MENU2_QUIT"),
			 UIFCommand.getFullCommandName("main", "COMMAND_MENU2_HELPER")}
			};
	
	/**
	 * Returns the first column in table order, which is seven commands.
	 */
	@Override
	public String[] getAllFirstLevelCommands() {
		String[] out = new String[commands.length];
		for (int i = 0; i < out.length; i ++) {
			out[i] = commands[i][0];
		}	
		return out;
	}

	/**
	 * Matches any entry, including the first column, so a first-level command maps to itself; an
	 * unknown command gives null.
	 */
	@Override
	public String getFirstLevelCommandByChild(String command) {
		for (int i = 0; i < commands.length; i ++) {
			for (int j = 0; j <commands[i].length; j ++) {
				if (commands[i][j].equals(command)) {
					return commands[i][0];
				}
			}
			
		}			
		return null;
	}

	/**
	 * Gives null both for an unknown command and for a first-level command with no children, never
	 * an empty array. For the system command it returns its four children, and it stops at the
	 * first matching row.
	 */
	@Override
	public String[] getChildrenCommands(String command) {
		String[] out = null;
		for (int i = 0; i < commands.length; i ++) {
			if (!commands[i][0].equals(command)) continue;
			int size = commands[i].length - 1;
			if (size != 0) {
				out = new String[size];
				for (int j = 0; j < size; j ++) {
					out[j] = commands[i][j + 1];
				}
			}
			break;

		}
		return out;
	}

	
	
}
