/*
 * Looks up commands by full name across providers registered by package. A lookup by package and
 * name never returns null: an unknown package, an unknown name or a null part is reported to the
 * error manager and answered with a shared fallback command that opens the not-found page.
 */
package com.melvalor.android.engine.command;

import com.melvalor.android.engine.error.UIFErrorManager;

import java.util.HashMap;
import java.util.Map;

public class UIFCommandManager
{
	private Map<String,UIFCommandProvider> m_providers = null;
	private UIFCommand m_errorCommand = null;
	private UIFErrorManager m_errorManager = null;
	protected UIFErrorManager getErrorManager(){return m_errorManager;}
	public UIFCommandManager(UIFErrorManager errorMan)
	{
		m_errorManager = errorMan;
		m_providers = new HashMap<String,UIFCommandProvider>();
		m_errorCommand = new UIFCommand("", -1, "Command not found", UIFCommand.COMMAND_MIDDLE,UIFCommandNotFoundFragment.class);
	}
	
	public void init(UIFCommandProvider provider)
	{
		// A later provider with the same package replaces the earlier one.
		m_providers.put(provider.getPackage(), provider);
	}
	public UIFCommand[] getCommands(String[] names)
	{
		UIFCommand[] out = new UIFCommand[names.length];
		for(int i=0;i<out.length;i++)
		{
			out[i] = getCommand(names[i]);
		}
		return out;
	}
	public UIFCommand getCommand(String name)
	{
		// A null full name returns null without any report. Otherwise the name is split, e.g.
		// shop--cart looks up cart in the shop provider.
		return name==null?null:getCommand(UIFCommand.getPackageName(name),UIFCommand.getCommandName(name));
	}
	public UIFCommand getCommand(String pname,String sname)
	{
		UIFCommand out = null;
		if(pname != null && sname !=null)
		{
			UIFCommandProvider provider = m_providers.get(pname);
			if(provider!=null)
			{
				out = provider.getCommand(sname);
			}
		}
		else
		{
			out = null;
		}
		if(out == null)
		{
			getErrorManager().handleException(UIFCommandErrorHandler.CATEGARY_NOEXIT, new UIFCommandNotExistException(pname,sname), null);
			out = m_errorCommand;
		}
		return out;
	}
}
