/*
 * Base for error handlers that adds a category string taken from the runtime class.
 */
package com.melvalor.android.engine.error;

public abstract class UIFErrorHandlerAdapter implements UIFErrorHandler{
	public String getCategary(){
		return getClass().toString();
	}
}
