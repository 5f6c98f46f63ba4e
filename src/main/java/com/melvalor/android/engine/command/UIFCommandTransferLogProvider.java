/*
 * Log provider for command transfers. The constructor picks one message template by event index,
 * and every entry is logged as a message under the SYSTEM MANAGER module.
 */
package com.melvalor.android.engine.command;

import com.melvalor.android.engine.log.UIFLogManager;
import com.melvalor.android.engine.log.UIFTemplateLogProvider;

public class UIFCommandTransferLogProvider extends
		UIFTemplateLogProvider
{
	private static String[] messages = new String[]{
		"starting transfer:  #",
		"transfer finished with the result of (True: success False: fail):  #",
		"transfer is hunged",
		"resuming transfer:  #",
		"restoring transfer:  #"};
	
	public static final int TRANSFER_START = 0;
	public static final int TRANSFER_FINISHED = 1;
	public static final int TRANSFER_HUNG = 2;
	public static final int TRANSFER_RESUME = 3;
	public static final int TRANSFER_RESTORE = 4;
	/**
	 * The argument indexes the template array, so it must be one of the constants 0 to 4; any
	 * other value throws ArrayIndexOutOfBoundsException.
	 */
	public UIFCommandTransferLogProvider(int command)
	{
		super(messages[command]);
	}

	@Override
	public int getLogType()
	{
		return UIFLogManager.TYPE_MESSAGE;
	}

	@Override
	public String getLogModule()
	{
		return "SYSTEM MANAGER";
	}

}
