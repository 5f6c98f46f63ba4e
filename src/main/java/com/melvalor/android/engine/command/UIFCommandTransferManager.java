package com.melvalor.android.engine.command;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.fragment.UIFBodyFragment;
import com.melvalor.android.engine.log.UIFLogManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * When application runs, in most of the case there will be a Activity running
 * and this activity may have a Fragment container to dynamically holding
 * differient UIFBodyFragments. UIFCommandTransferManager is responsible for
 * switching between different UIFBodyFragments (switching to a new fragment,
 * or returning to the previous fragment by passing the data which the caller
 * needs to pass). All the actions of switching should be process through
 * UIFCommandTarnsferManager's interfaces to make sure the actions can be
 * tracked by logs.
 * </p>
 * 
 */

public class UIFCommandTransferManager {
	/**
	 * The fragment container view inside the activity's content view must carry this tag.
	 * getFragmentContainer looks it up once and uses that view's id for every fragment
	 * transaction.
	 */
	public final static String FRAGMENT_BODY_CONTAINER_TAG = "fragment_body_container";

	// ==== Instances ====
	private UIFApplicationActivity m_activity = null;
	private UIFCommandManager m_commandManager = null;
	private UIFLogManager m_logManager = null;

	// ==== Statuses ====
	private int m_fragmentContainerId = -1;
	private UIFBodyFragment m_currentFragment = null;
	private boolean m_allowTransfer = true;
	/**
	 * Only the most recently blocked transfer is kept; a later blocked call overwrites it.
	 */
	private UIFCommandTransferInfo m_transferCommandInfo = null;
	private List<UIFCommandTransferEventListener> listeners = null;
	private boolean m_isClearStack = false;

	/**
	 * Constructor
	 * 
	 * @param cManager
	 *            the CommandManager
	 * @param activity
	 *            the instance of the activity that fragment is located in.
	 * @param logManager
	 *            the LogManager
	 */
	public UIFCommandTransferManager(UIFCommandManager cManager, UIFApplicationActivity activity, UIFLogManager logManager) {
		m_activity = activity;
		m_commandManager = cManager;
		m_logManager = logManager;

		listeners = new ArrayList<UIFCommandTransferEventListener>();
	}

	/**
	 * Get Activity.
	 * 
	 * @return
	 */
	protected UIFApplicationActivity getActivity() {
		return m_activity;
	}

	/**
	 * Get CommandManager.
	 * 
	 * @return
	 */
	protected UIFCommandManager getCommandManager() {
		return m_commandManager;
	}

	/**
	 * Get LogManager.
	 * 
	 * @return
	 */
	protected UIFLogManager getLogManager() {
		return m_logManager;
	}

	protected UIFErrorManager getErrorManager() {
		return getActivity().getSystemManager().getErrorManager();
	}

	/**
	 * When there are multiple fragments in the application, return current
	 * fragment (the last fragment been instantiated and currently running).
	 * 
	 * @return
	 */
	public UIFBodyFragment getCurrentFragment() {
		return m_currentFragment;
	}

	/**
	 * This method is add for special use. Do not use this method if you do not
	 * know how it works.
	 * 
	 * @param frag
	 */
	public void setCurrentFragment(UIFBodyFragment frag) {
		m_currentFragment = frag;
	}

	/**
	 * Get the fragment container id. The container tag must be named by
	 * FRAGMENT_BODY_CONTAINER_TAG.
	 * 
	 * @return The id of the fragment container
	 */
	private int getFragmentContainer() {
		// The lookup runs once, so the tagged container view must already be in the content view
		// when the first transfer or restore happens.
		if (m_fragmentContainerId == -1) {
			@SuppressWarnings("deprecation")
			View v = getActivity().getWindow().getDecorView().findViewById(android.R.id.content).findViewWithTag(FRAGMENT_BODY_CONTAINER_TAG);
			m_fragmentContainerId = v.getId();
		}

		return m_fragmentContainerId;
	}

	/**
	 * Listeners always get a start event, even when the transfer is then blocked. When transfers
	 * are disallowed, ctf is stored for resumeHangTransfer and false is returned, so postCommand
	 * reports false.
	 */
	protected boolean preCommand(UIFCommandTransferInfo ctf) {
		startTransferEvent(ctf);
		if (!m_allowTransfer) {
			m_transferCommandInfo = ctf;
			hungTransferEvent(ctf);
			return false;
		} else {
			return true;
		}
	}

	protected void postCommand(boolean istransfered) {
		finishTransferEvent(istransfered);
	}

	/**
	 * execute a command. This command wiil switch from one fragment to another
	 * fragment.
	 * 
	 * @param command
	 *            command to be executed.
	 */
	public void command(String command) {
		command(command, null);
	}

	/**
	 * execute a command with data. This command wiil switch from one fragment
	 * to another fragment.
	 * 
	 * @param commandName
	 *            command to be executed.
	 * @param data
	 *            the data which need to be transfered.
	 */
	public void command(String commandName, Object data) {
		UIFCommandTransferInfo ctf = new UIFCommandTransferInfo();
		// 100 marks a plain command; command(UIFCommandTransferInfo) uses this code to replay it.
		ctf.m_commandType = UIFCommandTransferInfo.COMMAND;
		ctf.m_commandName = commandName;
		ctf.m_data = data;

		boolean istransfered = false;
		if (preCommand(ctf)) {
			doCommand(commandName, data);
			istransfered = true;
		}

		postCommand(istransfered);
	}

	private void doCommand(String commandName, Object data) {
		UIFCommand command = getCommandManager().getCommand(commandName);

		// The command's own type picks the move: 0 clears the back stack and switches, 1 pushes on
		// top of the current fragment. Any other type changes nothing but is still reported as
		// transferred.
		switch (command.getType()) {
		case UIFCommand.COMMAND_STARTER:
			switchToCommand(commandName, data);
			break;
		case UIFCommand.COMMAND_MIDDLE:
			nextToCommand(commandName, data);
			break;
		}
	}

	/**
	 * execute a command with data and transfer type. This command wiil switch
	 * from one fragment to another fragment.
	 * 
	 * @param commandName
	 *            command to be executed.
	 * @param transferType
	 *            the transfer type.
	 * @param data
	 *            the data which need to be transfered.
	 */
	public void command(String commandName, int transferType, Object data) {
		UIFCommandTransferInfo ctf = new UIFCommandTransferInfo();
		// 200 marks a command with an explicit transfer type.
		ctf.m_commandType = UIFCommandTransferInfo.SUBMITTO;
		ctf.m_commandName = commandName;
		ctf.m_transferType = transferType;
		ctf.m_data = data;

		boolean istransfered = false;
		if (preCommand(ctf)) {
			doCommand(commandName, transferType, data);
			istransfered = true;
		}

		postCommand(istransfered);
	}

	private void doCommand(String commandName, int transferType, Object data) {
		// Here the caller's type decides: 0 clears and switches, 1 replaces the top fragment in
		// place.
		switch (transferType) {
		case 0:
			switchToCommand(commandName, data);
			break;
		case 1:
			popAndMoveToCommand(commandName, data);
			break;
		}
	}

	/**
	 * Execute a command and pass onto the previous screen the data that the
	 * application needs to.
	 * 
	 * @param data
	 *            the data that the application needs to.
	 */
	public void previous(Object data) {
		UIFCommandTransferInfo ctf = new UIFCommandTransferInfo();
		// 300 marks a return to the previous fragment with data.
		ctf.m_commandType = UIFCommandTransferInfo.SUBMIT;
		ctf.m_data = data;

		boolean istransfered = false;
		if (preCommand(ctf)) {
			doPrevious(data);
			istransfered = true;
		}

		postCommand(istransfered);
	}

	private void doPrevious(Object data) {
		// The data is handed back keyed by the leaving fragment's command name. With no previous
		// fragment, nothing moves.
		UIFBodyFragment preFragment = m_currentFragment.getPreviousFragment();
		if (preFragment != null) {
			preFragment.setData(m_currentFragment.getCommand().getName(), data);
			setCurrentFragment(preFragment);
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	/**
	 * If there are multiple fragments in the application, the previous command
	 * will return to the previous fragment. If the fragment is the first
	 * fragment, the system will finish the activity.
	 */
	public void previous() {
		UIFCommandTransferInfo ctf = new UIFCommandTransferInfo();
		// 400 marks a plain return to the previous fragment.
		ctf.m_commandType = UIFCommandTransferInfo.PREVIOUS;

		boolean istransfered = false;
		if (preCommand(ctf)) {
			doPrevious();
			istransfered = true;
		}

		// When there was no previous fragment, the activity was finished and the current fragment
		// cleared, so no finish event is sent.
		if (this.getCurrentFragment() != null) {
			postCommand(istransfered);
		}
	}

	private void doPrevious() {
		if (m_currentFragment.getPreviousFragment() != null) {
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			fragmentManager.popBackStack();

			setCurrentFragment(m_currentFragment.getPreviousFragment());
		} else {
			// The first fragment has nothing to go back to, so going back closes the activity.
			getActivity().finish();
			setCurrentFragment(null);
		}
	}

	/**
	 * Restore the status of a fragment by data.
	 * 
	 * @param commandName
	 * @param data
	 */
	@SuppressWarnings("rawtypes")
	public void restore(String commandName, List data) {
		// The back stack is cleared and data restored before the fragment is committed, so it
		// starts as the only, bottom fragment.
		getLogManager().logMessage(new UIFCommandTransferLogProvider(UIFCommandTransferLogProvider.TRANSFER_RESTORE), new Object[] { commandName });
		clearFragmentBackStack();
		UIFCommand command = getCommandManager().getCommand(commandName);
		UIFBodyFragment fragment = createFragment(command);

		fragment.restoreData(data);

		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(getFragmentContainer(), fragment);
		fragmentTransaction.commit();

		fragment.setPreviousFragment(null);
		setCurrentFragment(fragment);
	}

	/**
	 * generate a fragment according to the command and the parameters in the
	 * UIFCommandTransferInfo.
	 * 
	 * @param ctf
	 *            is a UIFCommandTransferInfo object.
	 */
	public void command(UIFCommandTransferInfo ctf) {
		// The codes match the ones set by the public entry points. Each replay goes through
		// preCommand again, so it can be blocked or hung anew.
		if (ctf != null) {
			switch (ctf.m_commandType) {
			case UIFCommandTransferInfo.COMMAND:
				command(ctf.m_commandName, ctf.m_data);
				break;
			case UIFCommandTransferInfo.SUBMITTO:
				command(ctf.m_commandName, ctf.m_transferType, ctf.m_data);
				break;
			case UIFCommandTransferInfo.SUBMIT:
				previous(ctf.m_data);
				break;

			case UIFCommandTransferInfo.PREVIOUS:
				previous();
				break;
			}
		}
	}

	private void popAndMoveToCommand(String commandName, Object data) {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

		// pop the top fragment
		fragmentManager.popBackStack();

		// get the rest back stack fragment number.
		int counter = fragmentManager.getBackStackEntryCount();

		UIFCommand command = getCommandManager().getCommand(commandName);
		UIFBodyFragment fragment = createFragment(command);

		// Cause the fragment to bunding to the previous fragment's previous
		// fragment.
		fragment.setPreviousFragment(m_currentFragment.getPreviousFragment());
		String pid = m_currentFragment.getCommand().getName();
		fragment.setData(pid, data);

		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(getFragmentContainer(), fragment);

		// The new fragment is added to the back stack only if entries remain after the pop, so a
		// replaced bottom fragment stays at the bottom.
		if (counter != 0)
			fragmentTransaction.addToBackStack(null);

		fragmentTransaction.commit();

		setCurrentFragment(fragment);
	}

	// Clear all fragments and switch to a fragment, so the user can not go
	// back.
	private void switchToCommand(String commandName) {
		clearFragmentBackStack();

		UIFCommand command = getCommandManager().getCommand(commandName);
		UIFBodyFragment fragment = createFragment(command);

		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(getFragmentContainer(), fragment);
		fragmentTransaction.commit();

		fragment.setPreviousFragment(null);
		setCurrentFragment(fragment);
	}

	// Clear all fragments and switch to a fragment, so the user can not go
	// back.
	private void switchToCommand(String commandName, Object data) {
		UIFCommand command = getCommandManager().getCommand(commandName);
		UIFBodyFragment fragment = createFragment(command);

		// pid is null when nothing is showing yet, e.g. for the first screen.
		String pid = m_currentFragment == null ? null : m_currentFragment.getCommand().getName();
		fragment.setData(pid, data);
		clearFragmentBackStack();

		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(getFragmentContainer(), fragment);
		fragmentTransaction.commit();

		fragment.setPreviousFragment(null);
		setCurrentFragment(fragment);
	}

	// Open a new fragment in the top of the current fragment.
	private void nextToCommand(String commandName, Object data) {
		UIFCommand command = getCommandManager().getCommand(commandName);
		UIFBodyFragment fragment = createFragment(command);

		// Requires a current fragment; pushing needs something to return to.
		fragment.setPreviousFragment(m_currentFragment);
		String id = m_currentFragment.getCommand().getName();
		fragment.setData(id, data);

		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(getFragmentContainer(), fragment);
		// Added to the back stack so that popBackStack in previous() restores the fragment
		// underneath.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();

		setCurrentFragment(fragment);
	}

	private UIFBodyFragment createFragment(UIFCommand command) {
		Class<?> classz = null;
		Constructor<?>[] cons = null;
		try {
			classz = command.getFragmentClass();
			cons = classz.getConstructors();
			// look for the (command, activity) constructor
			int i = 0;
			// Takes the first public constructor with two parameters and calls it with (command,
			// activity); the parameter types are not checked.
			for (i = 0; i < cons.length; i++) {
				Class<?>[] ccparas = cons[i].getParameterTypes();
				if (ccparas.length == 2) {
					break;
				}
			}
			if (i < cons.length) {
				return (UIFBodyFragment) cons[i].newInstance(command, this.getActivity());
			} else {
				throw new Exception("No suitable Contstructor exists");
			}
		} catch (Exception e) {
			// Any failure is reported, and a placeholder fragment is returned instead, so callers
			// never receive null.
			getErrorManager().handleException(UIFCommandErrorHandler.CATEGARY_DATA, e, command);
		}

		return new UIFFragmentCreationFailureFragment(command, getActivity());
	}

	/**
	 * Get whether transfers are allowed.
	 * 
	 * @return true is it is allow to transfer command, fasle if the command
	 *         transfering function is switched off.
	 */
	public boolean isAllowTransfer() {
		return m_allowTransfer;
	}

	/**
	 * Set wether it is allow to transfer command or not.
	 * 
	 * @param allow
	 *            true if the it is allow to transfer
	 */
	public void setIsAllowTransfer(boolean allow) {
		m_allowTransfer = allow;
	}

	/**
	 * Has the command been dis-allowed and has a hanged transfer.
	 * Check has any transfers been hungged on the system. For example, when a
	 * dialog is modal, any new transfer may cause an exception. On that
	 * circumstance, the manager will hung the transfer.
	 * @return
	 */
	public boolean hasTransferHang() {
		// True only while transfers are off and a blocked transfer is stored.
		return !m_allowTransfer && (m_transferCommandInfo != null);
	}

	/**
	 * Resume a hanged transfer.
	 */
	public void resumeHangTransfer() {
		// Logged even when nothing is hung.
		getLogManager().logMessage(new UIFCommandTransferLogProvider(UIFCommandTransferLogProvider.TRANSFER_RESUME), new Object[] { m_transferCommandInfo });

		if (hasTransferHang()) {
			UIFCommandTransferInfo ctf = m_transferCommandInfo;
			// Transfers are re-enabled and the stored info cleared before replaying, so preCommand
			// does not hang the same transfer again.
			setIsAllowTransfer(true);
			clearHangTransfer();
			command(ctf);
		}
	}

	public void clearHangTransfer() {
		// Clearing also re-enables transfers.
		setIsAllowTransfer(true);
		m_transferCommandInfo = null;
	}

	private void doCommand(UIFCommandTransferInfo ctf) {
		if (ctf != null) {
			switch (ctf.m_commandType) {
			case UIFCommandTransferInfo.COMMAND:
				doCommand(ctf.m_commandName, ctf.m_data);
				break;
			case UIFCommandTransferInfo.SUBMITTO:
				doCommand(ctf.m_commandName, ctf.m_transferType, ctf.m_data);
				break;
			case UIFCommandTransferInfo.SUBMIT:
				doPrevious(ctf.m_data);
				break;

			case UIFCommandTransferInfo.PREVIOUS:
				doPrevious();
				break;
			}
		}
	}

	// Transfer Event
	public void registerEventListener(UIFCommandTransferEventListener e) {
		listeners.add(e);
	}

	public void unregisterEventListener(UIFCommandTransferEventListener e) {
		listeners.remove(e);
	}

	private void startTransferEvent(UIFCommandTransferInfo ctf) {
		getLogManager().logMessage(new UIFCommandTransferLogProvider(UIFCommandTransferLogProvider.TRANSFER_START), new Object[] { ctf });
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onStartTransfer(ctf);
		}
	}

	private void finishTransferEvent(boolean result) {
		getLogManager().logMessage(new UIFCommandTransferLogProvider(UIFCommandTransferLogProvider.TRANSFER_FINISHED), new Object[] { String.valueOf(result) });
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onFinishTransfer(result);
		}
	}

	private void hungTransferEvent(UIFCommandTransferInfo ctf) {
		getLogManager().logMessage(new UIFCommandTransferLogProvider(UIFCommandTransferLogProvider.TRANSFER_HUNG), null);
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onHungTransfer(ctf);
		}
	}

	/**
	 * True only while clearFragmentBackStack is popping, so fragments can tell a clear apart from
	 * a normal back step.
	 */
	public boolean isClearingBackStack() {
		return m_isClearStack;
	}

	private void clearFragmentBackStack() {
		m_isClearStack = true;

		FragmentManager fm = getActivity().getSupportFragmentManager();
		// popBackStackImmediate pops synchronously, so the count drops on each pass until the
		// stack is empty.
		while (fm.getBackStackEntryCount() != 0) {
			fm.popBackStackImmediate();
		}

		m_isClearStack = false;
	}
}
