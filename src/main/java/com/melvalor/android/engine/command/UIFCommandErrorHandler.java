/*
 * Builds error data for command failures. Bad command data and unknown commands each get their own
 * code above a shared base, and the message names the command when it can find it.
 */
package com.melvalor.android.engine.command;

import com.melvalor.android.engine.error.UIFErrorHandler;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;

public class UIFCommandErrorHandler implements UIFErrorHandler
{
	public static final String CATEGARY_DATA = "UIFCommandErrorHandler.DATA";
	public static final String CATEGARY_NOEXIT = "UIFCommandErrorHandler.NOTEXIT";
	public static final int CODE_BASE = UIFErrorManager.getUniqueCodeBase();
	
	public static final int ENGINE_CODE_COMMANDDATA = CODE_BASE + 1;
	public static final int ENGINE_CODE_UNKNOWNCOMMAND = CODE_BASE + 2;
	
	@Override
	public UIFServiceData handleException(String categary, Exception e,
			Object data)
	{
		UIFServiceData out = null;
		if(CATEGARY_DATA.equals(categary))
		{
			String command = "";
			// Only a command passed as data supplies a name; otherwise the message carries an
			// empty name.
			if(data instanceof UIFCommand)
			{
				command = ((UIFCommand)data).getName();
			}
			out = new UIFServiceData(ENGINE_CODE_COMMANDDATA,"command "+command+" data error",e);
		}
		else if(CATEGARY_NOEXIT.equals(categary))
		{
			String command = "";
			if(e instanceof UIFCommandNotExistException)
			{
				UIFCommandNotExistException f = (UIFCommandNotExistException)e;
				// The name is rebuilt from the exception's fields as package--name. Other
				// categories fall through and return null.
				command = UIFCommand.getFullCommandName(f.m_package,f.m_name);
			}
			out = new UIFServiceData(ENGINE_CODE_UNKNOWNCOMMAND,"command "+command+" not exist",e);
		}
		return out;
	}

}
