/*
 * Supplies the commands of one package; the command manager registers each provider under
 * getPackage.
 */
package com.melvalor.android.engine.command;

public interface UIFCommandProvider
{
	public String getPackage();
	public String getDescription();
	public UIFCommand getCommand(String name);
	public UIFCommand[] getCommands();
}
