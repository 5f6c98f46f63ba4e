/*
 * Binds the engine list view to this app's layouts: it supplies the resource for the trailing
 * load-more row and fills that row's text.
 */
package com.melvalor.msg.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvalor.android.engine.view.list.UIFListView;
import com.melvalor.android.engine.view.list.UIFListViewAdapter;
import com.melvalor.msg.R;

public class MyListView extends UIFListView
{
	public MyListView(ScrollView scrollView, ViewGroup parentView, UIFListViewAdapter adapter, LayoutInflater inf, boolean ifMoreSign)
	{
        super(scrollView, parentView, adapter, inf, ifMoreSign);
	}
	
	public MyListView(ScrollView scrollView, ViewGroup parentView, UIFListViewAdapter adapter, LayoutInflater inf)
	{
		super(scrollView, parentView, adapter, inf);
	}

	protected int getMoreSignViewId()
	{
		return R.layout.view_list_more_sign;
	}

	/**
	 * The hint argument is not used; the row always shows a fixed prompt to tap and load more.
	 */
	protected void setMoreSignViewHint(View parent, String hint)
	{
		TextView textView = (TextView)parent.findViewById(R.id.view_list_more);
		textView.setText("点击加载更多...");
	}
}
