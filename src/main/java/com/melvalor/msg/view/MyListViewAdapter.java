/*
 * Abstract base for the app's list adapters that only fixes the separator row layout, leaving the
 * rest to subclasses and the engine adapter.
 */
package com.melvalor.msg.view;

import android.view.LayoutInflater;

import com.melvalor.android.engine.view.list.UIFListViewAdapter;
import com.melvalor.android.engine.view.list.UIFListViewAdapterEventListener;
import com.melvalor.msg.R;

public abstract class MyListViewAdapter extends UIFListViewAdapter
{	
	public MyListViewAdapter(LayoutInflater inf) 
	{
	    super(inf);
	}
	
	public MyListViewAdapter(LayoutInflater inf, UIFListViewAdapterEventListener listener)
	{
        super(inf, listener);
	}

    public int getSeperatorLayout() 
    {
    	return R.layout.seperator_row_msg;
    }
}
