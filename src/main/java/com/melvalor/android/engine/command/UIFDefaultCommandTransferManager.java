package com.melvalor.android.engine.command;

import android.app.Dialog;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.dialog.UIFDialogManager;
import com.melvalor.android.engine.log.UIFLogManager;
import com.melvalor.android.engine.resource.UIFResourceManager;
import com.melvalor.android.engine.util.UIFUtilManager;
import com.melvalor.android.engine.view.dialog.UIFConfirmDialogWraper;
import com.melvalor.android.engine.view.dialog.UIFDialogTask;

/**
 * UIFDefaultCommandTransferManager comes with some default functions. Such as:
 * if there are user input and there is no confirm dialog for approving user
 * abandanment, leavePage will be canceled and the user will be asked to make a
 * approval or not.
 * 
 */
public class UIFDefaultCommandTransferManager extends UIFCommandTransferManager {
	private UIFDialogManager m_dialogManager = null;
	private UIFConfirmDialogWraper m_leaveConfirmDialogWraper = null;

	/**
	 * Constructor
	 * 
	 * @param cManager
	 *            command manager
	 * @param dialogMan
	 *            dialog manager
	 * @param activity
	 *            the activity
	 * @param logMan
	 *            log manager
	 */
	public UIFDefaultCommandTransferManager(UIFCommandManager cManager, UIFDialogManager dialogMan, UIFApplicationActivity activity, UIFLogManager logMan) {
		super(cManager, activity, logMan);
		m_dialogManager = dialogMan;
		// The leave prompt text comes from the CONFIRM_LEAVEPAGE string resource.
		m_leaveConfirmDialogWraper = new UIFConfirmDialogWraper(getActivity(), UIFResourceManager.getInstance().getStringResource("CONFIRM_LEAVEPAGE"));
	}

	private UIFConfirmDialogWraper getLeaveConfirmDialogWraper() {
		return m_leaveConfirmDialogWraper;
	}

	/**
	 * Set the leave confirm dialog
	 * 
	 * @param wraper
	 */
	public void setLeaveConfirmDialogWraper(UIFConfirmDialogWraper wraper) {
		m_leaveConfirmDialogWraper = wraper;
	}

	@Override
	protected void postCommand(boolean isTransferd) {
		super.postCommand(isTransferd);
	}

	@Override
	protected boolean preCommand(final UIFCommandTransferInfo ctf) {
		boolean out = super.preCommand(ctf);
		if (out) {
			// hide keyboard
			UIFUtilManager.hideSoftInput(getActivity());

			if (getCurrentFragment() != null) {
				final UIFCommand command = getCommandManager().getCommand(ctf.m_commandName);
				// Only a switching command (type 0), which clears the stack, or a plain previous()
				// (400) prompts. Pushing keeps the current fragment, so it does not prompt.
				if (ctf.m_commandType == UIFCommandTransferInfo.COMMAND) {// command switch
					if (command.getType() == UIFCommand.COMMAND_STARTER && !getCurrentFragment().isAbadonable()) {
						Dialog dialog = m_leaveConfirmDialogWraper.getNextDialog(-1, null, new UIFDialogTask() {
							@Override
							public void buttonTask1(Dialog dialog) {
								getCurrentFragment().clearInputChanged();
								// Clears the input-changed state, then re-issues the same command
								// as a new transfer with its own events.
								command(command.getName(), ctf.m_data);
							}

							@Override
							public void buttonTask2(Dialog dialog) {
								dialog.cancel();
							}
						});
						getDialogManager().showDialog(dialog);
						// Returning false cancels this transfer, so listeners see a finish event
						// with false.
						out = false;
					}
				} else if (ctf.m_commandType == UIFCommandTransferInfo.PREVIOUS && !getCurrentFragment().isAbadonable()) {// back to previous screen
					Dialog dialog = m_leaveConfirmDialogWraper.getNextDialog(-1, null, new UIFDialogTask() {
						@Override
						public void buttonTask1(Dialog dialog) {
							getCurrentFragment().clearInputChanged();
							previous();
						}

						@Override
						public void buttonTask2(Dialog dialog) {
							dialog.cancel();
						}
					});
					getDialogManager().showDialog(dialog);
					out = false;
				}
			}
		}

		return out;
	}

	/**
	 * get Dialog Manager
	 * 
	 * @return UIFDialogManager
	 */
	protected UIFDialogManager getDialogManager() {
		return m_dialogManager;
	}
}
