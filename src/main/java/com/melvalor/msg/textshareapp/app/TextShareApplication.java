/*
 * Runs the text-share application's lifecycle. The constructor builds a command manager from the
 * system's error manager and initializes it with a MainCommandProvider. m_isInited records whether
 * an activity is attached, and getCommandManager re-checks it on each call while it is false;
 * either way it returns the same superclass manager. doActivate releases lazy entities and
 * initializes the event manager. It then initializes the message, contact and share managers in
 * that order, each only if it is not yet initialized, and returns the first failing result.
 * doDeActivate clears those managers and releases lazy entities.
 */
package com.melvalor.msg.textshareapp.app;

import com.melvalor.android.engine.application.UIFApplicationStatusTransitException;
import com.melvalor.android.engine.application.UIFSystemManager;
import com.melvalor.android.engine.command.UIFCommandManager;
import com.melvalor.android.engine.entity.UIFLazyEntityManager;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.msg.mainapp.app.MainCommandProvider;
import com.melvalor.msg.manager.ContactManager;
import com.melvalor.msg.manager.EventManager;
import com.melvalor.msg.manager.LocalContactManager;
import com.melvalor.msg.manager.MsgManager;
import com.melvalor.msg.manager.ShareManager;
import com.melvalor.msg.system.MsgApplication;

public class TextShareApplication extends MsgApplication {

	boolean m_isInited = false;

	public TextShareApplication(UIFSystemManager systemmanager) {
		super(systemmanager);

		this.setCommandManager(new UIFCommandManager(this.getSystemManager()
				.getErrorManager()));

		prepareCommandManager();

		this.getCommandManager().init(new MainCommandProvider());
	}

	@Override
	public UIFCommandManager getCommandManager() {
		// Once an activity has been seen the flag stays true, so the check stops running; it
		// changes nothing about which manager is returned.
		if (!m_isInited) {
			prepareCommandManager();
		}
		return super.getCommandManager();
	}

	private void prepareCommandManager() {
		if (getActivity() != null) {
			m_isInited = true;
		} else {
			m_isInited = false;
		}
	}

	@Override
	public void onSystemStatusWillChanged(int oldstatus, int newstatus)
			throws UIFApplicationStatusTransitException {
	}

	@Override
	public void doDeActivate() {
		EventManager.getInstance().clear();
		LocalContactManager.getInstance().clear();
		ShareManager.getInstance().clear();
		ContactManager.getInstance().clear();
		MsgManager.getInstance().clear();
		UIFLazyEntityManager.getInstance().releaseAll(); //回收内存
	}

	@Override
	public UIFServiceData doActivate() {
		UIFLazyEntityManager.getInstance().releaseAll(); //回收内存
		EventManager.getInstance().init();

		UIFServiceData init_result;
		// Each manager is initialized only when it reports not initialized, so a repeated
		// activation keeps state that is already loaded.
		boolean isInited = MsgManager.getInstance().isInited();
		if (!isInited) {
			init_result = MsgManager.getInstance().init();
			if (!UIFErrorManager.isSuccess(init_result)) {
				// Returning at once leaves every later manager in the chain uninitialized.
				return init_result;
			}
		}

		isInited = ContactManager.getInstance().isInited();
		if (!isInited) {
			init_result = ContactManager.getInstance().init();
			if (!UIFErrorManager.isSuccess(init_result)) {
				return init_result;
			}
		}

		isInited = ShareManager.getInstance().isInited();
		if (!isInited) {
			init_result = ShareManager.getInstance().init();
			if (!UIFErrorManager.isSuccess(init_result)) {
				return init_result;
			}
		}

		// The local contact init result is not checked, so a failure here still ends in success.
		LocalContactManager.getInstance().init();
		EventManager.getInstance().achieveAllEvents();

		return UIFErrorManager.createSuccessServiceData();
	}

	@Override
	public String getApplicationName() {
		return "TEXTSHARE_APPNAME";
	}

}
