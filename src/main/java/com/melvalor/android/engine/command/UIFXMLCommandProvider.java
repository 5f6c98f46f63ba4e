/*
 * Command provider whose every lookup returns null: package, description, single command and
 * command list alike.
 */
package com.melvalor.android.engine.command;

import android.app.Activity;

import java.io.File;

public class UIFXMLCommandProvider implements UIFCommandProvider {
	private Activity m_activity;

	/**
	 * Only the activity is stored; the file argument is not kept.
	 */
	public UIFXMLCommandProvider(File file, Activity activity) {
		m_activity = activity;
	}

	@Override
	public String getPackage() {
		return null;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public UIFCommand getCommand(String command) {
		return null;
	}

	@Override
	public UIFCommand[] getCommands() {
		return null;
	}
}
