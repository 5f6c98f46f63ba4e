/*
 * Fills a template by splitting it on # and appending parameter i after part i.
 */
package com.melvalor.android.engine.message;

public class UIFTemplateMessageProvider implements UIFMessageProvider
{
	private String		m_template	= null;
	private String		m_sign		= "#";
	String[]			m_parts		= null;

	public UIFTemplateMessageProvider(String template)
	{
		m_template = template;
		// "Hi #, bye #" splits into "Hi " and ", bye ", so params {a, b} give "Hi a, bye b".
		m_parts = m_template.split(m_sign);
	}

	public String getMessage(Object[] params)
	{
		StringBuffer out = new StringBuffer();

		for (int i = 0; i < m_parts.length; i++)
		{
			out.append(m_parts[i]);
			// Extra parameters are ignored, and with null params the parts are simply joined
			// without the # signs.
			if (params != null && i < params.length)
			{
				out.append(params[i]);
			}
		}

		return out.toString();
	}
}
