/*
 * Base fragment for a page body, driven by a UIFCommand and tied to the UIFApplicationActivity
 * passed to its constructor, through which it reaches the engine's managers. Its view and
 * lifecycle callbacks are final and skip the subclass my* hooks while the command transfer manager
 * is clearing the back stack. It turns menu selections into navigation or local task commands, and
 * it runs a submit pipeline of validation, change-flag clearing and subclass work. It also tracks
 * unsaved input so callers can ask whether the page may be left. Each fragment can link to a
 * previous one, and the chain of links leads to a root command.
 */
package com.melvalor.android.engine.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.application.UIFApplication;
import com.melvalor.android.engine.application.UIFSystemManager;
import com.melvalor.android.engine.asynctask.UIFAsyncTaskManager;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.command.UIFCommandManager;
import com.melvalor.android.engine.command.UIFCommandTransferManager;
import com.melvalor.android.engine.config.UIFConfigureManager;
import com.melvalor.android.engine.dialog.UIFDialogManager;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.android.engine.log.UIFLogManager;
import com.melvalor.android.engine.menu.UIFContextMenuCommandListener;
import com.melvalor.android.engine.menu.UIFContextMenuWraper;
import com.melvalor.android.engine.menu.UIFNullContextMenuWraper;
import com.melvalor.android.engine.message.UIFMessageManager;
import com.melvalor.android.engine.resource.UIFResourceManager;
import com.melvalor.android.engine.user.UIFUserManager;
import com.melvalor.android.engine.util.UIFUtilManager;
import com.melvalor.android.engine.validate.UIFInputValidationManager;
import com.melvalor.android.engine.validate.UIFInputValidationResult;

import java.util.List;

/**
 * Designed for being included in activity.<br/>
 * 
 * 多个Fragment嵌入一个Activity.（多个Body嵌入一个有Border的Activity或一个无Border的Activity）<br/>
 * 
 */
public abstract class UIFBodyFragment extends UIFBasicFragment
{
	/**
	 * Set by the constructor rather than taken from Fragment.getActivity; every manager getter
	 * goes through it, and onDestroy sets it to null.
	 */
	private UIFApplicationActivity m_activity = null;

	private UIFContextMenuWraper m_contextMenuWraper = null;

	/**
	 * Unsaved-input flag: subclasses set it through setInputChanged, submit clears it once
	 * onPreSubmit succeeds, and isAbadonable reads it.
	 */
	private boolean inputChanged = false;

	private UIFCommand m_command = null;
	/**
	 * Cash reference for quick visit.
	 */
	private UIFCommand m_previousCommand = null;

	private UIFBodyFragment m_previousFragment = null;

	public UIFBodyFragment( UIFCommand command , UIFApplicationActivity activity )
	{
		m_command = command;
		m_activity = activity;
	}

	/**
	 * While the back stack is being cleared, no view is built and null is returned; since this
	 * method is final, subclasses customise myOnCreateView instead.
	 */
	@Override
	public final View onCreateView( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState )
	{
		if( getCommandTransferManager().isClearingBackStack() )
		{
			return null;
		}
		else
		{
			return myOnCreateView( inflater , container , savedInstanceState );
		}
	}

	/**
	 * Rewrite this function.
	 * */
	protected View myOnCreateView( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState )
	{
		// Falls through to UIFBasicFragment, which inflates getLayoutId when it is not -1.
		return super.onCreateView( inflater , container , savedInstanceState );
	}

	@Override
	public final void onStart()
	{
		// The framework callback always runs first, and only the subclass hook is skipped during
		// back-stack clearing; the callbacks below follow the same pattern.
		super.onStart();

		if( !getCommandTransferManager().isClearingBackStack() )
		{
			myOnStart();
		}
	}

	protected void myOnStart()
	{
	}

	@Override
	public final void onResume()
	{
		super.onResume();

		if( !getCommandTransferManager().isClearingBackStack() )
		{
			myOnResume();
		}
	}

	protected void myOnResume()
	{
	}

	@Override
	public final void onPause()
	{
		super.onPause();

		if( !getCommandTransferManager().isClearingBackStack() )
		{
			myOnPause();
		}
	}

	protected void myOnPause()
	{
	}

	@Override
	public final void onStop()
	{
		super.onStop();

		if( !getCommandTransferManager().isClearingBackStack() )
		{
			myOnStop();
		}
	}

	protected void myOnStop()
	{
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();

		// The command and previous-fragment links are dropped whether or not the back stack is
		// clearing.
		m_command = null;
		m_previousCommand = null;
		m_previousFragment = null;

		// Must be read before m_activity is cleared, since getCommandTransferManager goes through
		// it.
		if( getCommandTransferManager().isClearingBackStack() )
		{
			m_activity = null;
		}
		else
		{
			// m_activity is already null when myOnDestroy runs, so overrides cannot use
			// getActivityObj or the manager getters there.
			m_activity = null;
			myOnDestroy();
		}
	}

	protected void myOnDestroy()
	{
	}

	protected UIFApplicationActivity getActivityObj()
	{
		return m_activity;
	}

	protected UIFCommandTransferManager getCommandTransferManager()
	{
		return getActivityObj().getCommandTransferManager();
	}

	protected UIFDialogManager getDialogManager()
	{
		return getActivityObj().getDialogManager();
	}

	protected UIFAsyncTaskManager getAsyncTaskManager()
	{
		return getActivityObj().getAsyncTaskManager();
	}

	protected UIFMessageManager getMessageManager()
	{
		return getActivityObj().getMessageManager();
	}

	protected UIFSystemManager getSystemManager()
	{
		return getActivityObj().getSystemManager();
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

	protected UIFErrorManager getErrorManager()
	{
		return getSystemManager().getErrorManager();
	}

	protected UIFInputValidationManager getInputValidationManager()
	{
		return getSystemManager().getInputValidationManager();
	}

	protected UIFApplication getApplicationObj()
	{
		return getActivityObj().getApplicationObj();
	}

	public UIFCommandManager getCommandManager()
	{
		return getApplicationObj().getCommandManager();
	}

	/**
	 * Context menu wraper; a UIFNullContextMenuWraper is created when none has been set.
	 * */
	protected UIFContextMenuWraper getContextMenuWraper()
	{
		if( m_contextMenuWraper == null )
		{
			// Built on first use and then reused until setContextMenuWraper replaces it.
			m_contextMenuWraper = new UIFNullContextMenuWraper( getErrorManager() );
		}
		return m_contextMenuWraper;
	}

	/**
	 * Set a UIFContextMenuWraper implementation. if not set, no menu item will be shown.
	 * */
	protected void setContextMenuWraper( UIFContextMenuWraper wraper )
	{
		m_contextMenuWraper = wraper;
	}

	protected UIFCommand[] getItemContext( View view )
	{
		return null;
	}

	protected void showItemContextMenu( final View view )
	{
		// With the default getItemContext, the wraper receives null instead of a command array.
		getContextMenuWraper().show( view , getItemContext( view ) , new UIFContextMenuCommandListener()
			{
				public void onContextMenuSelected( String command )
				{
					// The selected item's view tag becomes the command data, so item views need to
					// carry their data in the tag.
					handleCommand( command , view.getTag() );
				}

				public void onContextMenuDismissed()
				{
				}
			} );
	}

	/**
	 * Handle menu's event, command transfer.
	 * */
	public void handlePageCommand( String commandName )
	{
		// The data comes from getData, which returns null unless a subclass overrides it.
		handleCommand( commandName , getData( commandName ) );
	}

	private void handleCommand( final String commandName , final Object data )
	{
		// commandName must be known to the command manager, since the result is dereferenced
		// without a null check.
		UIFCommand command = getCommandManager().getCommand( commandName );

		// Commands with a fragment class navigate; others run onContextMenuTaskCommand, whose
		// exceptions go to the error manager.
		if( command.getFragmentClass() != null )
		{
			getCommandTransferManager().command( commandName , data );
		}
		else
		{
			handleContextMenuTaskCommand( commandName , data );
		}
	}

	private void handleContextMenuTaskCommand( String commandName , Object data )
	{
		try
		{
			onContextMenuTaskCommand( commandName , data );
		}
		catch( Exception e )
		{
			// Exceptions from the subclass task are not rethrown; the command name goes to the
			// error manager as obj under a menu-specific category.
			getErrorManager().handleException( "UIFFragmentErrorHandler_MENU" , e , commandName );
		}
	}

	protected void onContextMenuTaskCommand( String commandName , Object data )
	{
	}

	// ///////////////////////////////////////////////////////////
	/**
	 * 是否可以提交。
	 * */
	public boolean isSubmititable()
	{
		return false;
	}

	/**
	 * 提交标题。
	 * */
	public String getSubmitTitle()
	{
		return UIFResourceManager.getInstance().getStringResource( "FUNCTION_SUBMIT" );
	}

	/**
	 * Runs in order: hide the keyboard, then onPreSubmit, then, only on success, clear the change
	 * flag and call doSubmit. onPostSubmit always receives the onPreSubmit result. An exception at
	 * any step skips the remaining steps, onPostSubmit included, and goes to the error manager.
	 */
	public final void submit()
	{
		try
		{
			// 隐藏键盘
			UIFUtilManager.hideSoftInput( getActivityObj() );

			UIFServiceData data = onPreSubmit();
			if( UIFErrorManager.isSuccess( data ) )
			{
				// Cleared before doSubmit, so the flag stays cleared even if doSubmit throws.
				clearInputChanged();

				doSubmit();
			}
			onPostSubmit( data );
		}
		catch( Exception e )
		{
			getErrorManager().handleException( "UIFFragmentErrorHandler_SUBMIT" , e , null );
		}
	}

	/**
	 * 提交前的处理。
	 * 
	 * 返回值非null将直接作为提交结果处理。
	 * */
	protected UIFServiceData onPreSubmit()
	{
		UIFInputValidationResult validationResult = checkInputValidation();
		// A failed check yields a CODE_INPUTVALIDATION result whose data is the validation result;
		// onPostSubmit casts it back to build the message.
		if( !validationResult.ifValicationSuccess() )
		{
			// 校验失败
			return new UIFServiceData( UIFInputValidationManager.CODE_INPUTVALIDATION , "" , validationResult );
		}

		return UIFErrorManager.createSuccessServiceData();
	}

	/**
	 * 提交后的处理。data为提交结果。
	 * */
	protected void onPostSubmit( UIFServiceData data )
	{
		// By default only validation failures are reported; any other failure code reaches this
		// method and is ignored unless a subclass overrides it.
		if( data != null && !UIFErrorManager.isSuccess( data ) && data.getCode() == UIFInputValidationManager.CODE_INPUTVALIDATION )
		{
			// 校验失败
			String message = getInputValidationManager().getInputValidationResultMessage( (UIFInputValidationResult) data.getData() );

			getMessageManager().showMessage( message );
		}
	}

	/**
	 * 真正的提交处理。
	 * */
	protected void doSubmit()
	{
	}

	// //////////////////////////////////////////////////////////
	public void setInputChanged()
	{
		inputChanged = true;
	}

	public void clearInputChanged()
	{
		inputChanged = false;
	}

	public boolean isInputChanged()
	{
		return inputChanged;
	}

	public final boolean isAbadonable()
	{
		// A page can be left when its changes may be dropped or nothing changed; a submittable
		// page with unsaved input gives false || false, so false.
		return isChangeAbadonable() || !isInputChanged();
	}

	/**
	 * 可放弃。
	 * */
	protected boolean isChangeAbadonable()
	{
		// By default a page can drop its changes exactly when it cannot be submitted, and
		// isSubmititable returns false unless overridden.
		return !isSubmititable() ? true : false;
	}

	// ///////////////////////////////////////////////////////////

	/**
	 * Get previous fragment, which calls this fragment.
	 */
	public UIFBodyFragment getPreviousFragment()
	{
		return m_previousFragment;
	}

	public void setPreviousFragment( UIFBodyFragment frag )
	{
		m_previousFragment = frag;

		// Passing null clears both the link and the cached command.
		if( m_previousFragment != null )
		{
			m_previousCommand = m_previousFragment.getCommand();
		}
		else
		{
			m_previousCommand = null;
		}
	}

	public UIFCommand getPreviousCommand()
	{
		// The command kept by setPreviousFragment, which outlives the previous fragment's own.
		return m_previousCommand;
	}

	public UIFCommand getRootCommand()
	{
		UIFBodyFragment fragment = this;
		// Walks the previous-fragment links to the first fragment that has none; the links must
		// not form a cycle, or this loop never ends.
		while( fragment.getPreviousFragment() != null )
		{
			fragment = fragment.getPreviousFragment();
		}
		return fragment.getCommand();
	}

	public UIFCommand getCommand()
	{
		return m_command;
	}

	public String getCurrentPackage()
	{
		return m_command.getPackageName();
	}

	public Object getData( String command )
	{
		return null;
	}

	public void setData( String commandName , Object data )
	{
	}

	public UIFCommand[] getPageContext()
	{
		return null;
	}

	public List saveData()
	{
		return null;
	}

	public void restoreData( List storage )
	{
	}

	public void refresh()
	{
		// for sub fragment' refreshing.
	}

	/**
	 * Validation body's input.
	 * */
	public UIFInputValidationResult checkInputValidation()
	{
		return new UIFInputValidationResult();
	}

	// ////////For MsgCopy////////
	@Override
	protected String getStringById( int id )
	{
		// Resolves text through the constructor's activity instead of Fragment.getActivity, so it
		// works whenever that activity is set.
		if( getActivityObj() != null )
		{
			Resources res = getActivityObj().getResources();

			CharSequence name = res.getText( id );
			if( name != null )
			{
				return name.toString();
			}
		}

		return "";
	}
}
