/*
 * Extends the base log manager with a string buffer for log content, created once after the system
 * manager reaches the base constructor.
 */
package com.melvalor.android.engine.log;

import com.melvalor.android.engine.application.UIFSystemManager;

public class UIFDefaultLogManager extends UIFLogManager
{
	private StringBuffer	m_content	= null;

	public UIFDefaultLogManager(UIFSystemManager systemManager)
	{
		super(systemManager);
		m_content = new StringBuffer();
	}

	private void commit()
	{
	}

	private void checkContentSize()
	{
	}

	private void saveToFile()
	{

	}
}
