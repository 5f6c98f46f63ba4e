/*
 * Writes logs to standard output. Exceptions print as a separator line followed by the stack
 * trace, and messages as one line of type name, module and text. The provider overload takes the
 * type, module and formatted text from a log provider and forwards them to the three-argument
 * form.
 */
package com.melvalor.android.engine.log;

import com.melvalor.android.engine.application.UIFSystemManager;

public class UIFLogManager
{
	public static final int	TYPE_ERROR		= 0;
	public static final int	TYPE_WARNING	= 1;
	public static final int	TYPE_MESSAGE	= 2;

	private UIFSystemManager	m_systemManager	= null;

	public UIFLogManager(UIFSystemManager systemManager)
	{
		m_systemManager = systemManager;
	}

	public void logException(Exception exception)
	{
		System.out.println("---------------------------------------------------");
		exception.printStackTrace();
	}

	public void logMessage(UIFLogProvider logProvider, Object[] params)
	{
		logMessage(logProvider.getLogType(), logProvider.getLogModule(), logProvider.getMessage(params));
	}

	public void logMessage(int type, String module, String message)
	{
		System.out.println("-----------------------" + getTypeName(type) + "  " + module + "  " + message);
	}

	/**
	 * Unknown type numbers give an empty name: type 5 prints nothing between the dashes and the
	 * module.
	 */
	private String getTypeName(int type)
	{
		String out = "";
		switch (type)
		{
			case TYPE_ERROR:
				out = "ERROR";
				break;
			case TYPE_WARNING:
				out = "WARNING";
				break;
			case TYPE_MESSAGE:
				out = "MESSAGE";
				break;
		}

		return out;
	}

	/**
	 * Builds multi-line text: a leading newline, the indented exception class, then one line per
	 * stack frame with its method name and line number, which is negative when unknown.
	 */
	protected String getExceptionStackTrace(Exception exception)
	{
		StringBuffer out = new StringBuffer();
		out.append("\n");

		StackTraceElement[] es = exception.getStackTrace();
		out.append("   ").append(exception.getClass()).append("\n");
		for (int i = 0; i < es.length; i++)
		{
			out.append(es[i].getMethodName()).append(" ").append(es[i].getLineNumber()).append("\n");
		}

		return out.toString();
	}
}
