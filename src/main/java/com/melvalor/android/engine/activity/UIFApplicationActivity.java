/*
 * Runs a fragment-based screen flow on top of the Android activity lifecycle. Each lifecycle
 * callback is final, hands exceptions to the error manager under UIFActivityErrorHandler.CATEGARY,
 * and calls a matching my-prefixed hook for subclasses. onCreate chooses an initial command, and
 * the first onResume issues or restores it through the command transfer manager. Later resumes may
 * instead run an intent command or a hung transfer. State survives recreation through the
 * application object: onFinishTransfer stores the current command, onDestroy stores the current
 * fragment's saved data, and onCreate may read both and then always clears them. The managers are
 * plain fields filled by setters, which must run before onCreate.
 */
package com.melvalor.android.engine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.melvalor.android.engine.application.UIFApplication;
import com.melvalor.android.engine.application.UIFSystemManager;
import com.melvalor.android.engine.asynctask.UIFAsyncTaskManager;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.command.UIFCommandManager;
import com.melvalor.android.engine.command.UIFCommandTransferEventListener;
import com.melvalor.android.engine.command.UIFCommandTransferInfo;
import com.melvalor.android.engine.command.UIFCommandTransferManager;
import com.melvalor.android.engine.config.UIFConfigureManager;
import com.melvalor.android.engine.dialog.UIFDialogManager;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.log.UIFLogManager;
import com.melvalor.android.engine.message.UIFMessageManager;
import com.melvalor.android.engine.user.UIFUserManager;
import com.melvalor.android.engine.util.UIFUtilManager;

import java.util.List;

abstract public class UIFApplicationActivity extends FragmentActivity implements UIFCommandTransferEventListener
{
	// ====================
	// static
	// ====================
	public static final String INTENT_EXTRA_COMMANDNAME = "com.melvalor.android.INTENT_EXTRA_COMMANDNAME";

	// ====================
	// instance
	// ====================
	private UIFCommandTransferManager m_commandTransferManager = null;
	private UIFDialogManager m_dialogManager = null;
	private UIFAsyncTaskManager m_asyncTaskManager = null;
	private UIFMessageManager m_messageManager = null;
	private UIFSystemManager m_systemManager = null;
	private UIFApplication m_application = null;
	
	/**
	 * Chosen in onCreate and used up by the first onResume, which sets it back to null; if it is
	 * null there, no initial command is issued.
	 */
	private String m_initialCommand = null;
	/**
	 * Non-null only when onCreate took saved fragment data from the application; it makes onResume
	 * call restore instead of command.
	 */
	private List m_initialCommandData = null;
	/**
	 * Set by onNewIntent and cleared at the end of every onResume, whether or not that resume used
	 * it.
	 */
	private String m_intentCommand = null;

	protected abstract int getLayoutId();
	

	abstract public String getFirstFragmentCommand();
	
	/**
	 * With the default null, the first onResume issues the initial command without data.
	 */
	public Object getFirstFragmentData()
	{
		return null;
	}
	
	/**
	 * With the default null, an activated user who has no intent command and no stored command
	 * gets no initial command, so the first onResume takes its later-resume branch.
	 */
	public String getMainFragmentCommand()
	{
		return null;
	}

	/**
	 * With the default null, a logged-in user who is not activated gets no initial command.
	 */
	public String getActivateFragmentCommand()
	{
		return null;
	}

	/**
	 * handleUnlogEvent issues this command after logout; the default is null.
	 */
	public String getLoginManuallyCommand()
	{
		return null;
	}

	/**
	 * Runs at the end of every onResume, after myOnResume; isNewActivity is true only on the
	 * resume that issued the initial command.
	 */
	protected void onMoveForeground(boolean isNewActivity)
	{
	}

	/**
	 * onStop calls this only when UIFUtilManager reports that the activity is no longer in the
	 * foreground.
	 */
	protected void onMoveBackground()
	{

	}

	// ====================
	// method
	// ====================
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentView(getLayoutId());

		// This call and setContentView are outside the try, so a missing transfer manager fails
		// here instead of reaching the error manager; onDestroy does the matching unregister.
		this.getCommandTransferManager().registerEventListener(this);

		System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&  Activity     1");


		// Picks the command for the first screen. Not logged in gives the first-fragment command.
		// Logged in but not activated gives the activate command. When activated, an intent extra
		// wins, then the command stored in the application (with its saved data), then the main
		// command. The command is only issued on the first onResume. An activity started by a
		// share (ACTION_SEND) always starts on its first-fragment command, for each share is new.
		try
		{
			if (getSystemManager().isLogged() && !Intent.ACTION_SEND.equals(getIntent().getAction()))
			{
				System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&  Activity     2");

				if (getApplicationObj().isActivated())
				{
					System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&  Activity     3");

					// The stored command is read before the intent is checked. When the intent
					// command wins, the stored activity data is never read, and the clearing after
					// the try throws it away.
					UIFCommand appCommand = getApplicationObj().retrieveCurrentCommand();
					String intentCommand = getIntentCommand(getIntent());
					
					if (intentCommand != null)
					{
						System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&  Activity     4");

						m_initialCommand = intentCommand;
					} else if (appCommand != null)
					{
						System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&  Activity     5");

						m_initialCommand = appCommand.getName();
						// Saved data is taken only together with the stored command, which makes
						// the first onResume restore instead of issuing a fresh command.
						m_initialCommandData = getApplicationObj().retrieveActivityData();

					} 
					else
					{
						System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&  Activity     6");

						m_initialCommand = getMainFragmentCommand();
					}
				} else
				{
					System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&  Activity     7");

					m_initialCommand = getActivateFragmentCommand();
				}
			} else
			{
				System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&  Activity     8");

				m_initialCommand = this.getFirstFragmentCommand();
			}
			
			// Runs after the initial command is chosen but before it is issued, which happens in
			// onResume.
			myOnCreate(savedInstanceState);
		} catch (Exception e)
		{
			// The result of handleException is ignored here and in every other lifecycle method.
			this.getErrorManager().handleException(
			UIFActivityErrorHandler.CATEGARY, e, null);
		}

		// Runs on every creation, even after an exception, so a stored command and its data are
		// used by at most one onCreate.
		getApplicationObj().storeActivityData(null);
		getApplicationObj().storeCurrentCommand(null);
	}

	protected void myOnCreate(Bundle savedInstanceState)
	{
	}

	protected final void onStart()
	{
		try
		{
			super.onStart();
			myOnStart();
		} catch (Exception e)
		{
			getErrorManager().handleException(
			UIFActivityErrorHandler.CATEGARY, e, null);
		}
	}

	protected void myOnStart()
	{
	}
	
	protected final void onNewIntent(Intent intent)
	{
		try
		{
			super.onNewIntent(intent);
			System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&  Activity     9");

			// Only records the command. The next onResume issues it, unless a hibernate dialog is
			// pending or a service is processing.
			m_intentCommand = getIntentCommand(intent);
			
			myOnNewIntent(intent);
		} catch (Exception e)
		{
			getErrorManager().handleException(
			UIFActivityErrorHandler.CATEGARY, e, null);
		}
	}

	protected void myOnNewIntent(Intent intent)
	{
	}
	
	/**
	 * Returns the INTENT_EXTRA_COMMANDNAME string extra. It returns null when the intent has no
	 * extras or the extra is missing or empty; for example, an extra of "" gives null, so the
	 * stored or main command is used.
	 */
	private String getIntentCommand(Intent intent)
	{
		String out = null;
		
		Bundle extras = intent.getExtras();

		System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&  Activity     10");

		
		if(extras != null)
		{
			System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&  Activity     11");

			String command = extras.getString(UIFApplicationActivity.INTENT_EXTRA_COMMANDNAME);
			
			if(command != null && !command.isEmpty())
			{
				System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&  Activity     12");
				
				return command;
			}
		}
		
		return out;
	}

	public final void onResume()
	{
		// Stays false unless this resume issues the initial command.
		boolean isNewActivity = false;

		try
		{
			super.onResume();

			System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&  Activity     13");

			// onCreate後第一次resume才會進去
			if (this.m_initialCommand != null)
			{
				System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&  Activity     14");
				
				if (this.m_initialCommandData == null)
				{
					System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&  Activity     15");

					// getFirstFragmentData is called a second time in the else branch, so it must
					// return the same value on both calls.
					if(this.getFirstFragmentData() == null)
					{
						this.getCommandTransferManager().command(m_initialCommand);
					}else
					{
						this.getCommandTransferManager().command(m_initialCommand, this.getFirstFragmentData());
					}
				} 
				else
				{
					System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&  Activity     6");

					// Passes the stored command name and the data that onDestroy saved, in place
					// of a fresh command.
					this.getCommandTransferManager().restore(m_initialCommand, m_initialCommandData);
				}

				// Clearing both fields makes this branch run only once for each activity instance.
				m_initialCommand = null;
				m_initialCommandData = null;
				isNewActivity = true;
			} 
			else
			{
				System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&  Activity     17");

				// A pending hibernate dialog comes first: on this resume neither the intent
				// command nor a hung transfer is handled.
				if (this.getDialogManager().hasHibernateDialog())
				{
					System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&  Activity     18");

					this.getDialogManager().showHibernateDialog();
				}
				else if(!this.getAsyncTaskManager().getIsServiceProcessing())
				{
					System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&  Activity     19");
					
					if(m_intentCommand != null)
					{
						System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&  Activity     20");

						// An intent command replaces any hung transfer, which is dropped before
						// the command is issued.
						getCommandTransferManager().clearHangTransfer();
						getCommandTransferManager().command(m_intentCommand);
					}else if(getCommandTransferManager().hasTransferHang())
					{
						System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&  Activity     21");

						// Picks up a transfer that hung earlier. While a service is still
						// processing, this resume skips both this and the intent command.
						this.getCommandTransferManager().resumeHangTransfer();
					}else
					{
						System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&  Activity     22");
					}
				}
			}
		} catch (Exception e)
		{
			getErrorManager().handleException(
			UIFActivityErrorHandler.CATEGARY, e, null);
		}

		// Cleared even when it was not issued, for example while a service was processing, so that
		// command is not tried again on a later resume.
		m_intentCommand = null;

		// Drops any hung transfer that was not resumed above, so each hung transfer gets one
		// chance, on the next resume.
		getCommandTransferManager().clearHangTransfer();
		
		try
		{
			// Called after the transfer and caught separately, so a failure above does not stop
			// these calls.
			myOnResume(isNewActivity);
			onMoveForeground(isNewActivity);
		} catch (Exception e)
		{
			this.getErrorManager().handleException(
			UIFActivityErrorHandler.CATEGARY, e, null);
		}
	}

	protected void myOnResume(boolean isNewActivity)
	{
	}

	protected final void onSaveInstanceState(Bundle savedInstanceState)
	{
		try
		{
			savedInstanceState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
			super.onSaveInstanceState(savedInstanceState);
			// 禁止轉場
			this.getCommandTransferManager().setIsAllowTransfer(false);
			myOnSaveInstanceState(savedInstanceState);
		} catch (Exception e)
		{
			getErrorManager().handleException(
			UIFActivityErrorHandler.CATEGARY, e, null);
		}
	}

	protected void myOnSaveInstanceState(Bundle savedInstanceState)
	{
	}

	protected final void onPause()
	{
		try
		{
			super.onPause();
			this.myOnPause();
		} catch (Exception e)
		{
			getErrorManager().handleException(
			UIFActivityErrorHandler.CATEGARY, e, null);
		}
	}

	protected void myOnPause()
	{
	}

	protected final void onStop()
	{
		try
		{
			super.onStop();
			this.myOnStop();

			// Checked after myOnStop, so the subclass hook runs whether or not the app is leaving
			// the foreground.
			if (!UIFUtilManager.isActivityForground(this))
			{
				this.onMoveBackground();
			}
		} catch (Exception e)
		{
			this.getErrorManager().handleException(
			UIFActivityErrorHandler.CATEGARY, e, null);
		}
	}

	protected void myOnStop()
	{
	}

	protected final void onDestroy()
	{
		try
		{
			super.onDestroy();

			this.getCommandTransferManager()
			.unregisterEventListener(this);

			// 使用者備份資料用
			if (this.getApplicationObj().isActivated())
			{
				// Saves data only for an activated user who has a current fragment. onCreate reads
				// it back together with the stored command when no intent command is present.
				if (this.getCommandTransferManager()
				.getCurrentFragment() != null)
				{
					List datas = this.getCommandTransferManager()
					.getCurrentFragment().saveData();
					this.getApplicationObj().storeActivityData(datas);
				}
			}
			
			// myOnDestroy runs before the managers are cleared, so subclasses can still reach
			// them.
			myOnDestroy();

			// From here on the manager getters return null.
			m_dialogManager = null;
			m_commandTransferManager = null;
			m_messageManager = null;
			m_asyncTaskManager = null;
			m_application = null;
			m_systemManager = null;
		} catch (Exception e)
		{
			getErrorManager().handleException(
			UIFActivityErrorHandler.CATEGARY, e, null);
		}
	}

	protected void myOnDestroy()
	{
	}

	// ====================
	// getter/setter
	// ====================
	public UIFCommandTransferManager getCommandTransferManager()
	{
		return m_commandTransferManager;
	}

	public void setCommandTransferManager(UIFCommandTransferManager ctm)
	{
		m_commandTransferManager = ctm;
	}

	public UIFDialogManager getDialogManager()
	{
		return m_dialogManager;
	}

	public void setDialogManager(UIFDialogManager manager)
	{
		this.m_dialogManager = manager;
	}

	public UIFAsyncTaskManager getAsyncTaskManager()
	{
		return m_asyncTaskManager;
	}

	public void setAsyncTaskManager(UIFAsyncTaskManager asyncTaskManager)
	{
		this.m_asyncTaskManager = asyncTaskManager;
	}

	public UIFMessageManager getMessageManager()
	{
		return m_messageManager;
	}

	public void setMessageManager(UIFMessageManager messageManager)
	{
		this.m_messageManager = messageManager;
	}

	public UIFSystemManager getSystemManager()
	{
		return this.m_systemManager;
	}

	public void setSystemManager(UIFSystemManager man)
	{
		this.m_systemManager = man;
	}


	protected UIFLogManager getLogManager()
	{
		return getSystemManager().getLogManager();
	}

	protected UIFUserManager getUserManager()
	{
		return getSystemManager().getUserManager();
	}

	protected UIFConfigureManager getConfigureManager()
	{
		return getSystemManager().getConfigureManager();
	}

	/**
	 * Every catch block reports through this, so the system manager must be set for errors to be
	 * handled.
	 */
	protected UIFErrorManager getErrorManager()
	{
		return getSystemManager().getErrorManager();
	}

	public UIFApplication getApplicationObj()
	{
		return m_application;
	}

	protected void setApplicationObj(UIFApplication app)
	{
		this.m_application = app;
	}
	
	protected UIFCommandManager getCommandManager()
	{
		return this.getApplicationObj().getCommandManager();
	}

	
	@Override
	public void onStartTransfer(UIFCommandTransferInfo ctf)
	{
	}

	@Override
	public void onFinishTransfer(boolean isSuccess)
	{
		// Stores the command of whatever fragment is current, whatever the value of isSuccess, and
		// the next onCreate may read it through retrieveCurrentCommand. A current fragment must
		// exist when this runs.
		UIFCommand command = this.getCommandTransferManager().getCurrentFragment().getCommand();

		getApplicationObj().storeCurrentCommand(command);
	}

	@Override
	public void onHungTransfer(UIFCommandTransferInfo ctf)
	{
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 按上一頁
		if (keyCode == KeyEvent.KEYCODE_BACK
		&& event.getRepeatCount() == 0)
		{
			// Returning true consumes the first back press, so the superclass never sees it; held
			// keys with a repeat count above zero go on to the superclass.
			this.onPreviousKey();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU
		&& event.getRepeatCount() == 0)
		{
			// The menu key is handled here and then still passed to the superclass.
			onContextMenuKey();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 處理上一頁事件。
	 */
	protected void onPreviousKey()
	{
		this.getCommandTransferManager().previous();
	}

	/**
	 * 處理叫出context menu事件。
	 */
	protected void onContextMenuKey()
	{
	}
	
	public void handleUnlogEvent()
	{
		// Deactivates, logs out, then issues the manual-login command. With the default hook that
		// command is null, so a subclass that uses this must return a command from
		// getLoginManuallyCommand.
		getSystemManager().deActivate();
		getSystemManager().logout();
		getCommandTransferManager().command(getLoginManuallyCommand());
	}
}
