/*
 * Produces message text from a parameter array; template and log providers implement it.
 */
package com.melvalor.android.engine.message;

public interface UIFMessageProvider
{
	String getMessage(Object[] params);
}
