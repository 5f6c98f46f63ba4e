package com.melvalor.msg.manager;

/**
 * Callback run by EventManager.informListener when unread events change.
 */
public interface EventListener 
{
	public void handleEvent();
}
