/*
 * Exception that carries a result code, message and payload in public fields, which
 * UIFHttpErrorHandler copies into a UIFServiceData.
 */
package com.melvalor.android.engine.error;

public class UIFHttpOperationException extends Exception
{
	public int m_code;
	public String m_message;
	public Object m_data;
	public UIFHttpOperationException( int code , String message , Object data )
	{
		m_code = code;
		m_message = message;
		m_data = data;
	}
}
