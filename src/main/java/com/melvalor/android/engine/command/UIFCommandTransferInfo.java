/*
 * Holds the command name, command type, data and transfer type passed along a transfer. The fields
 * are package-private, and unset ints stay -1.
 */
package com.melvalor.android.engine.command;

/**
 * 被transfer用来传递的信息
 */
public class UIFCommandTransferInfo
{
	String m_commandName = null;
	int m_commandType = -1;
	Object m_data = null;
	int m_transferType = -1;
	
	public static final int COMMAND = 100;
	public static final int SUBMITTO = 200;
	public static final int SUBMIT = 300;
	public static final int PREVIOUS = 400;
	
	public UIFCommandTransferInfo(String commandName,int commandType,Object data,int transferType)
	{
		m_commandName = commandName;
		m_commandType = commandType;
		m_data = data;
		m_transferType = transferType;
	}
	public UIFCommandTransferInfo()
	{
	}
	@Override
	public String toString()
	{
		// Joins command type, name, transfer type and data with two spaces, e.g. 2  home  100
		// null.
		return m_commandType + "  " + m_commandName + "  " + m_transferType + "  " + m_data;
	}
}
