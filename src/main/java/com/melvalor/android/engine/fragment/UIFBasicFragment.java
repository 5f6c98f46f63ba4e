/*
 * Base support fragment that inflates an optional layout, keeps its root view, and offers helpers
 * for views, strings, screen size and network state. Subclasses supply a layout through
 * getLayoutId. The root view it produces backs setVisibility, findViewById and setAreaHight, so
 * those need onCreateView to have run with a real layout. Several helpers reach the hosting
 * activity through getActivity and need the fragment to be attached.
 */
package com.melvalor.android.engine.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class UIFBasicFragment extends Fragment
{
	private View m_rootView = null;

	// default implement.
	protected int getLayoutId()
	{
		// -1 means no layout; onCreateView then returns the base Fragment's view and m_rootView
		// stays null.
		return -1;
	}

	public View onCreateView( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState )
	{
		View view = super.onCreateView( inflater , container , savedInstanceState );

		if( getLayoutId() != -1 )
		{
			// attachToRoot is false, so the container, not the inflater, adds the view; the
			// container still supplies layout parameters.
			m_rootView = inflater.inflate( getLayoutId() , container , false );
			// Lets code that holds only the root view find the fragment through its tag.
			m_rootView.setTag( this ); // 绑定FRAG对象

			view = m_rootView;
		}

		return view;
	}

	/**
	 * 设置Fragment的显示和隐藏<br/>
	 * 
	 * @param vis true:显示
	 */
	public void setVisibility( boolean vis )
	{
		if( m_rootView != null )
		{
			if( vis )
			{
				m_rootView.setVisibility( View.VISIBLE );
			}
			else
			{
				m_rootView.setVisibility( View.GONE );
			}
		}
	}

	/**
	 * @see android.app.Activity#findViewById(int)
	 */
	protected View findViewById( int id )
	{
		return m_rootView.findViewById( id );
	}

	protected String getStringById( int id )
	{
		if( getActivity() != null )
		{
			Resources res = getActivity().getResources();

			CharSequence name = res.getText( id );
			if( name != null )
			{
				return name.toString();
			}
		}

		// Without an activity, the result is an empty string.
		return "";
	}

	/**
	 * 得到一个 LayoutInflater 对象
	 * 
	 * @return
	 */
	protected LayoutInflater getInflater()
	{
		return (LayoutInflater) getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}

	/**
	 * Set size（maximum hight） of one layout.
	 * 
	 * @param layoutId your layout's id.
	 * @param persent hight presentage of your whole layout's size.
	 */
	protected void setAreaHight( int layoutId , int persent )
	{
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		// Multiplies before dividing to keep integer precision: a 1280-pixel display at persent 50
		// gives 640.
		int height = display.getHeight() * persent / 100;
		View view = findViewById( layoutId );
		// Zero specs are MeasureSpec.UNSPECIFIED, so the view reports its natural height.
		view.measure( 0 , 0 );
		int measuredHeightScrol = view.getMeasuredHeight();
		LinearLayout.LayoutParams params;
		// Takes the smaller height: with a 640 cap, a view measuring 900 gets 640 and one
		// measuring 400 keeps 400.
		if( height < measuredHeightScrol )
		{
			params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT , height );
		}
		else
		{
			params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT , measuredHeightScrol );
		}
		view.setLayoutParams( params );
	}

	protected boolean ifHasNetworkConnection()
	{
		ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	protected int getScreenHight()
	{
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		return display.getHeight();
	}

	protected int getScreenWidth()
	{
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		return display.getWidth();
	}
}
