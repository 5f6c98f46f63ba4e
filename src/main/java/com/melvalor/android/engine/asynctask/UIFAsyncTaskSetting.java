/*
 * Options for a task's progress dialog; the cancel button title comes from the string resource
 * BUTTON_CANCEL, and the button is added only when m_cancellable is set.
 */
package com.melvalor.android.engine.asynctask;

import com.melvalor.android.engine.resource.UIFResourceManager;
import com.melvalor.android.engine.view.dialog.UIFDialogTask;

public class UIFAsyncTaskSetting
{
	public boolean m_cancellable = false;
	public String m_cancelButtonTitle = null;
	public int m_style;
	public UIFDialogTask m_task = null;
	public UIFAsyncTaskSetting()
	{
		m_cancelButtonTitle = UIFResourceManager.getInstance().getStringResource("BUTTON_CANCEL");
	}
}
