/*
 * A message provider that also names the module and log type the log manager prints.
 */
package com.melvalor.android.engine.log;

import com.melvalor.android.engine.message.UIFMessageProvider;

public interface UIFLogProvider extends UIFMessageProvider
{
	String getLogModule();

	int getLogType();
}
