/*
 * Opens the main window with the welcome-help screen of package main as its first screen, through
 * getFirstFragmentCommand.
 */
package com.melvalor.msg.mainapp.app;

import com.melvalor.android.engine.command.UIFCommand;

/**
 * 帮助窗口。首次使用时由启动窗口打开，与主窗口相同，只是起动界面为帮助页；
 * 帮助页的开始按键转到注册，以后的界面都在本窗口中。
 */
public class HelpWelcomeActivity extends MainActivity {

	private final String m_helpCommand = UIFCommand.getFullCommandName("main","COMMAND_WELCOME_HELPER");

	public String getFirstFragmentCommand(){
		return m_helpCommand;
	}
}
