/*
 * Combines template formatting with the log provider contract; subclasses still supply module and
 * type.
 */
package com.melvalor.android.engine.log;

import com.melvalor.android.engine.message.UIFTemplateMessageProvider;

public abstract class UIFTemplateLogProvider extends UIFTemplateMessageProvider implements UIFLogProvider
{

	public UIFTemplateLogProvider(String template)
	{
		super(template);
	}
}
