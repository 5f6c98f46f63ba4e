/*
 * Result holder that pairs a numeric code with a message and a payload. The code is fixed at
 * construction, while the message and data can be replaced. UIFErrorManager.isSuccess reads the
 * code to tell success from failure.
 */
package com.melvalor.android.engine.error;

/**
 * Object for get remote service's status code and return value.
 * */
public class UIFServiceData
{
	private int m_code;
	private String m_message;
	private Object m_data;

	public UIFServiceData( int code, String describe, Object data )
	{
		m_code = code;
		m_message = describe;
		m_data = data;
	}

	public int getCode()
	{
		return m_code;
	}

	public String getMessage()
	{
		return m_message;
	}

	public void setMessage( String mes )
	{
		m_message = mes;
	}

	public Object getData()
	{
		return m_data;
	}

	public void setData( Object data )
	{
		m_data = data;
	}

	public String toString()
	{
		return "return data: \n{\n   code: " + m_code + "\n   message:  " + m_message + "\n   data: " + m_data + "\n}";
	}
}
