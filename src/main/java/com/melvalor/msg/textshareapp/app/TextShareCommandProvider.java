/*
 * Declares the text-share screens as a fixed table of commands. Each entry pairs a name with an
 * icon, a label, a starter or middle type and the fragment class built for it. getCommand searches
 * the table linearly by exact name and stamps the match with the "textshare" package before
 * returning it; an unknown name gives null. getCommands returns the array itself, so callers share
 * these command objects.
 */
package com.melvalor.msg.textshareapp.app;

import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.command.UIFCommandProvider;
import com.melvalor.msg.R;
import com.melvalor.msg.textshareapp.fragment.TextShareActivateFragment;
import com.melvalor.msg.textshareapp.fragment.TextShareLoginAutoFragment;
import com.melvalor.msg.textshareapp.fragment.TextShareLoginFragment;
import com.melvalor.msg.textshareapp.fragment.TextShareLoginManuallyFragment;
import com.melvalor.msg.textshareapp.fragment.TextShareNewUserFragment;
import com.melvalor.msg.textshareapp.fragment.TextSharePromptFragment;
import com.melvalor.msg.textshareapp.fragment.TextShareRecoverPWFragment;
import com.melvalor.msg.textshareapp.fragment.TextShareUpgradeFragment;
import com.melvalor.msg.textshareapp.fragment.TextShareUploadFragment;
import com.melvalor.msg.textshareapp.fragment.TextShareUserLicenseFragment;

public class TextShareCommandProvider implements UIFCommandProvider {

	/**
	 * Recovery, new-user and license are COMMAND_MIDDLE; all other entries are starters. Two
	 * entries share the same login label, which is harmless because lookup uses only the name.
	 */
	UIFCommand[] m_commands = new UIFCommand[] {
			new UIFCommand("COMMAND_TEXTSHARE_UPGRADE",
					R.drawable.menu1_icon1, "升级", UIFCommand.COMMAND_STARTER,
					TextShareUpgradeFragment.class),
			new UIFCommand("COMMAND_TEXTSHARE_PROMPT",
					R.drawable.menu1_icon1, "文本", UIFCommand.COMMAND_STARTER,
					TextSharePromptFragment.class),
			new UIFCommand("COMMAND_TEXTSHARE_LOGIN",
					R.drawable.menu1_icon1, "登录", UIFCommand.COMMAND_STARTER,
					TextShareLoginFragment.class),

			new UIFCommand("COMMAND_TEXTSHARE_ACTIVATE",
					R.drawable.menu1_icon1, "初始化", UIFCommand.COMMAND_STARTER,
					TextShareActivateFragment.class),
			
			new UIFCommand("COMMAND_TEXTSHARE_LOGIN_AUTO",
					R.drawable.menu1_icon1, "自动登录", UIFCommand.COMMAND_STARTER,
					TextShareLoginAutoFragment.class),
			new UIFCommand("COMMAND_TEXTSHARE_LOGIN_MANUALLY",
					R.drawable.menu1_icon1, "登录", UIFCommand.COMMAND_STARTER,
					TextShareLoginManuallyFragment.class),

			new UIFCommand("COMMAND_TEXTSHARE_RECOVER_PW",
					R.drawable.menu1_icon1, "找回密码", UIFCommand.COMMAND_MIDDLE,
					TextShareRecoverPWFragment.class),
			new UIFCommand("COMMAND_TEXTSHARE_NEWUSER",
					R.drawable.menu1_icon1, "注册新用户", UIFCommand.COMMAND_MIDDLE,
					TextShareNewUserFragment.class),
			new UIFCommand("COMMAND_TEXTSHARE_USERLINCENSE",
					R.drawable.menu1_icon1, "用户使用协议", UIFCommand.COMMAND_MIDDLE,
					TextShareUserLicenseFragment.class),
			
			new UIFCommand("COMMAND_TEXTSHARE_TEXT",
					R.drawable.menu1_icon1, "新建收藏", UIFCommand.COMMAND_STARTER,
					TextShareUploadFragment.class) };

	@Override
	public String getPackage() {
		return "textshare";
	}

	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public UIFCommand getCommand(String commandname) {
		for (int i = 0; i < m_commands.length; i++) {
			// equals compares whole strings, so "COMMAND_TEXTSHARE_LOGIN" matches only its own
			// entry, never "COMMAND_TEXTSHARE_LOGIN_AUTO" or "COMMAND_TEXTSHARE_LOGIN_MANUALLY".
			if (m_commands[i].getCommandName().equals(commandname)) {
				UIFCommand result = m_commands[i];
				// This sets the package on the stored table entry itself, so it is already set for
				// anyone holding the array from getCommands.
				result.setPackName(getPackage());
				return result;
			}
		}
		return null;
	}

	@Override
	public UIFCommand[] getCommands() {
		return m_commands;
	}

}
