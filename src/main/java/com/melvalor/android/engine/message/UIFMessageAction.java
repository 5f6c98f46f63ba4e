/*
 * Callback run after the user presses OK on a message dialog.
 */
package com.melvalor.android.engine.message;

public interface UIFMessageAction
{
	public abstract void doMessageAction();
}
