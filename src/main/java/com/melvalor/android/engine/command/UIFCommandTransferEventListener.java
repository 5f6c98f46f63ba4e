/*
 * Callbacks for a command transfer that starts, finishes with success or failure, or stalls.
 */
package com.melvalor.android.engine.command;

public interface UIFCommandTransferEventListener
{
	public void onStartTransfer(UIFCommandTransferInfo info);
	public void onFinishTransfer(boolean success);
	public void onHungTransfer(UIFCommandTransferInfo info);
}
