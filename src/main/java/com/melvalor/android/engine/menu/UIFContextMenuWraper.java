/*
 * Base for context menu implementations. show checks its arguments, then delegates to the
 * subclass's doShowContextMenu. Any exception, including a failed argument check, goes to the
 * error manager under the context category instead of propagating. The direction set at
 * construction is only stored and returned.
 */
package com.melvalor.android.engine.menu;

import android.view.View;

import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.error.UIFErrorManager;

public abstract class UIFContextMenuWraper
{
	public static final int			HORIZONTAL		= 0;
	public static final int			VERTICAL		= 1;
	private View					m_parentView	= null;
	private int						m_direction		= HORIZONTAL;
	private UIFCommand				m_command		= null;

	private UIFErrorManager			m_errorManager	= null;

	public UIFContextMenuWraper(int direction, UIFErrorManager errorManager)
	{
		m_direction = direction;
		m_errorManager = errorManager;
	}

	protected UIFErrorManager getErrorManager()
	{
		return m_errorManager;
	}

	public final void show(View parent_, UIFCommand[] commands_, UIFContextMenuCommandListener listener_)
	{
		try
		{
			// A null argument becomes an exception here so the catch below reports it, and the
			// subclass never sees nulls.
			if (parent_ == null || commands_ == null || listener_ == null)
			{
				throw new NullPointerException();
			}

			doShowContextMenu(parent_, commands_, listener_);
		}
		catch (Exception exception)
		{
			// No target is passed; the menu handler builds its data from the exception message
			// alone.
			getErrorManager().handleException(UIFMenuErrorHandler.CATEGARY_CONTEXT, exception, null);
		}
	}

	public int getDirection()
	{
		return m_direction;
	}

	protected abstract void doShowContextMenu(View parent_, UIFCommand[] commands_, UIFContextMenuCommandListener listener_);
}
