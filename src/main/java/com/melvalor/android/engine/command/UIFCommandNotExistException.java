/*
 * Exception carrying the package and name of a command that was not found; both appear in its
 * message.
 */
package com.melvalor.android.engine.command;

public class UIFCommandNotExistException extends Exception
{
	public String m_package = null;
	public String m_name = null;
	public UIFCommandNotExistException(String pack,String name)
	{
		m_package = pack;
		m_name = name;
	}
	@Override
	public String getMessage()
	{
		return "Unknown command: "+m_package+" : "+m_name;
	}
}
