/*
 * Base fragment for the border around body fragments in a UIFBodyWithBordersActivity. It keeps a
 * list of border event listeners and notifies them in registration order through
 * informBorderEvent, and subclasses learn of the current body through onSetCurrentBodyFragment.
 * Before its view is created, it obtains the command manager from the hosting activity unless one
 * was already set. The error manager and the default context menu wraper also come from that
 * activity.
 */
package com.melvalor.android.engine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvalor.android.engine.activity.UIFBodyWithBordersActivity;
import com.melvalor.android.engine.command.UIFCommandManager;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.menu.UIFContextMenuWraper;
import com.melvalor.android.engine.menu.UIFNullContextMenuWraper;

import java.util.ArrayList;
import java.util.List;

/**
 * Designed for being included in activity.<br/>
 * 
 * 多个Fragment嵌入一个Activity.（多个Body嵌入一个有Border的Activity）<br/>
 * 
 */
public abstract class UIFBorderFragment extends UIFBasicFragment
{
	/**
	 * Created in the constructor, so listeners can register before the view exists.
	 */
	private List<UIFBorderFragmentEventListener> m_listeners = null;

	private UIFCommandManager m_commandManager = null;

	private UIFContextMenuWraper m_contextMenuWraper = null;

	public UIFBorderFragment()
	{
		m_listeners = new ArrayList<UIFBorderFragmentEventListener>();
	}

	protected List<UIFBorderFragmentEventListener> getBorderEventListeners()
	{
		return m_listeners;
	}

	public View onCreateView( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState )
	{
		// Runs before the base view creation, so the command manager is set by the time the view
		// is built.
		init();

		return super.onCreateView( inflater , container , savedInstanceState );
	}

	/**
	 * Make some properties effective.
	 */
	protected void init()
	{
		if( UIFBorderFragment.this.getCommandManager() == null )
		{
			// The hosting activity must be a UIFBodyWithBordersActivity, or the cast fails.
			UIFBodyWithBordersActivity act = (UIFBodyWithBordersActivity) UIFBorderFragment.this.getActivity();
			// set CommandManager
			UIFBorderFragment.this.setCommandManager( act.getApplicationObj().getCommandManager() );
		}
	}

	public abstract void onSetCurrentBodyFragment( UIFBodyWithBorderFragment fragment );

	public void registerBorderEventListener( UIFBorderFragmentEventListener listener )
	{
		m_listeners.add( listener );
	}

	public void unregisterBorderEventListener( UIFBorderFragmentEventListener listener )
	{
		// Removes one matching registration; add accepts duplicates, so a listener added twice
		// remains registered once.
		m_listeners.remove( listener );
	}

	public String getName()
	{
		return this.getClass().getName();
	}

	public static String getName( Class clazz )
	{
		return clazz.getName();
	}

	protected void informBorderEvent( int code , Object data )
	{
		for( int i = 0 ; i < m_listeners.size() ; i++ )
		{
			m_listeners.get( i ).onBorderFragmentEvent( this , code , data );
		}
	}

	protected UIFCommandManager getCommandManager()
	{
		return m_commandManager;
	}

	protected void setCommandManager( UIFCommandManager man )
	{
		m_commandManager = man;
	}

	/**
	 * Context menu wraper; a UIFNullContextMenuWraper is created when none has been set.
	 * */
	protected UIFContextMenuWraper getContextMenuWraper()
	{
		if( m_contextMenuWraper == null )
		{
			// Built once on first use; needs the fragment to be attached, since getErrorManager
			// reads getActivity.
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

	protected UIFErrorManager getErrorManager()
	{
		UIFBodyWithBordersActivity act = (UIFBodyWithBordersActivity) getActivity();
		return act.getSystemManager().getErrorManager();
	}
}
