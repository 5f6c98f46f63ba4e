/*
 * Stand-in for ActionItem of the third-party QuickAction popup library (net.londatiga.android),
 * which no package registry serves. Written from the app's callers: an item with an id, a title and an icon.
 */
package net.londatiga.android;

import android.graphics.drawable.Drawable;

public class ActionItem {
	/**
	 * Fixed at construction here; the library's ActionItem also has setters.
	 */
	private final int actionId;
	private final String title;
	private final Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}
}
