/*
 * Spinner for contact groups: after the base setup it installs two SpinnerContactGroupAdapter
 * instances sharing one inflater, the one built with true for the shown item and the one with
 * false for the drop-down list.
 */
package com.melvalor.msg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.melvalor.msg.listadapter.SpinnerContactGroupAdapter;

public class MyContactGroupSpinnerView extends MySpinnerView
{
	public MyContactGroupSpinnerView(Context context) 
	{
		super(context);
		this.init();
	}

    public MyContactGroupSpinnerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.init();
    }
	
	public void init()
	{
		// Runs first so the base spinner is set up before the adapters are attached.
		super.init();
		LayoutInflater inf = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		SpinnerContactGroupAdapter adapterView = new SpinnerContactGroupAdapter(inf, this, true);		
		SpinnerContactGroupAdapter adapterList = new SpinnerContactGroupAdapter(inf, this, false);		
		this.setViewAdapter(adapterView);      
		this.setListAdapter(adapterList);      
	}
}
