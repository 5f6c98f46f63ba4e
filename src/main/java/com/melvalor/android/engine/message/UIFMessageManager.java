/*
 * Shows a message in a modal dialog on the UI thread. When the user presses OK, it cancels the
 * dialog and then optionally runs a command transfer or a caller action. The public overloads
 * differ only in what follows OK: nothing, a named command, a submit, or a custom action. Dialogs
 * come from the default wrapper unless one is supplied, and are shown and cancelled through the
 * dialog manager. Errors go to the error manager reached through the activity's system manager.
 */
package com.melvalor.android.engine.message;

import android.app.Dialog;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommandTransferInfo;
import com.melvalor.android.engine.dialog.UIFDialogManager;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.view.dialog.UIFDialogTask;

public class UIFMessageManager
{
	UIFApplicationActivity	m_activity			= null;
	UIFDialogManager		m_dialogManager		= null;
	UIFMessageDialogWraper	m_dialogWraper		= null;

	public UIFMessageManager(UIFApplicationActivity activity_, UIFDialogManager dialogManager_)
	{
		m_activity = activity_;
		m_dialogManager = dialogManager_;
		m_dialogWraper = new UIFDefaultMessageDialogWraper(m_activity);
	}

	public UIFMessageManager(UIFApplicationActivity activity_, UIFDialogManager dialogManager_, UIFMessageDialogWraper dialogWraper_)
	{
		m_activity = activity_;
		m_dialogManager = dialogManager_;
		m_dialogWraper = dialogWraper_;
	}

	public void showMessage(String message)
	{
		showMessage(message, null, null);
	}

	public void showMessage(String message_, String command)
	{
		// Wraps the command name in a COMMAND transfer that the transfer manager runs after OK.
		UIFCommandTransferInfo ctf = new UIFCommandTransferInfo(command, UIFCommandTransferInfo.COMMAND, null, -1);
		showMessage(message_, ctf, null);
	}

	public void showMessageAndReturn(String message)
	{
		// A SUBMIT transfer with no command name, run after OK.
		UIFCommandTransferInfo ctf = new UIFCommandTransferInfo(null, UIFCommandTransferInfo.SUBMIT, null, -1);
		showMessage(message, ctf, null);
	}

	public void showMessageAndDoSth(String message, UIFMessageAction action)
	{
		showMessage(message, null, action);
	}

	private void showMessage(final String message_, final UIFCommandTransferInfo ctf_, final UIFMessageAction action)
	{
		// A null message is reported but does not stop the call, so the dialog is still built.
		// Because the target passed is the null message itself, the handler records it under the
		// action code.
		if (message_ == null)
		{
			getErrorManager().handleException(UIFMessageErrorHandler.CATEGARY, new Exception("no message"), message_);
		}

		// runOnUiThread runs the block at once when called on the UI thread, and otherwise posts
		// it there.
		m_activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Dialog dialog = m_dialogWraper.getNextDialog(message_, new UIFDialogTask()
				{
					public void buttonTask1(Dialog dialog)
					{
						try
						{
							// The dialog is cancelled first, so a command or action that opens
							// another dialog does so after this one is gone.
							m_dialogManager.cancelDialog(dialog);
							// The transfer would run before the action, but no public overload
							// sets both.
							if (ctf_ != null)
							{
								m_activity.getCommandTransferManager().command(ctf_);
							}

							if (action != null)
							{
								action.doMessageAction();
							}
						}
						catch (Exception e)
						{
							// Failures in the transfer or action are reported with no target,
							// which gives the message handler's action code.
							getErrorManager().handleException(UIFMessageErrorHandler.CATEGARY, e, null);
						}
					}

					public void buttonTask2(Dialog dialog)
					{
					}
				});

				m_dialogManager.showDialog(dialog);
			}
		});
	}

	protected UIFErrorManager getErrorManager()
	{
		return m_activity.getSystemManager().getErrorManager();
	}

}
