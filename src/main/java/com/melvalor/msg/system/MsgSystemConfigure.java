/*
 * Resolves the path of the properties file inside the application's files directory, without
 * needing a Context from the caller.
 */
package com.melvalor.msg.system;

import android.content.Context;

import java.io.File;

public class MsgSystemConfigure {
	/**
	 * The configuration keeps the auto-login and remembered passwords, so it lives in the app's
	 * private files, which other apps can't read.
	 */
	public static String getConfigureFile() {
		return getFilesDir() + File.separator + "MSG3.properties";
	}

	/** The app's private files; the configuration is first read before any screen hands over a Context. */
	private static File getFilesDir() {
		try {
			// Reaches the running Application through reflection on
			// ActivityThread.currentApplication. Any failure is rethrown as IllegalStateException
			// rather than returning a path.
			Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			return app.getFilesDir();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

}
