package com.melvalor.msg.manager;

import android.os.Build;

import com.melvalor.msg.service.ServerService;

/**
 * Builds a text report that starts with the device model, then posts it to the server as a
 * message.
 */
public class RemoteDebugManager 
{
	String debugName = null;
	StringBuffer out = null;
	
	public RemoteDebugManager(String name)
	{
		debugName = name;
		out = new StringBuffer();
		out.append(Build.MODEL).append("   ");
	}
	
	public void append(String msg)
	{
		out.append(msg);
	}
	
	public void append(Exception e)
	{
		StackTraceElement[] elements = e.getStackTrace();
		// Each stack frame adds its method name and line number on a line of its own.
		out.append("   ").append(e.getClass()).append("\n");
		for(int i=0;i<elements.length;i++){
			out.append(elements[i].getMethodName()).append(" ").append(elements[i].getLineNumber()).append("\n");
		}
	}
	
	public void submit()
	{
		// The buffer is never cleared, so a second submit resends everything appended so far.
		ServerService.getInstance().createMsg(9, "FileShareToKaoKe", out.toString());
	}
}
