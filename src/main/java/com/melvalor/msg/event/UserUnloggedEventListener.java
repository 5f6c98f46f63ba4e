package com.melvalor.msg.event;

/**
 * If a user was unlogged, we can get this event.
 *
 */

public interface UserUnloggedEventListener {
	/**
	 * Called after the user is logged out. It carries no data, so listeners must look up any state
	 * they need.
	 */
	public void handleUnlogEvent();
}
