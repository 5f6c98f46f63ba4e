/*
 * Base adapter that list and spinner widgets call to turn data objects into row views and to
 * inflate separators. Subclasses must supply inflate and getSeperatorLayout. The other hooks
 * default to no-ops, with separators on and checking off. Listeners are kept in protected fields
 * for subclasses to fire.
 */
package com.melvalor.android.engine.view.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class UIFListViewAdapter {
	protected LayoutInflater inflater = null;
	protected UIFListViewOnCheckedChangeListener checkedListener = null;
	protected UIFListViewAdapterEventListener adapterListener = null;
	public UIFListViewAdapter(LayoutInflater inf){
		inflater = inf;
	}
	public UIFListViewAdapter(LayoutInflater inf,UIFListViewAdapterEventListener listener){
		inflater = inf;
		adapterListener = listener;
	}
	public abstract ViewGroup inflate(Object data);
	public void setData(View parent,Object data){
		return;
	}
	/**
	 * Inflates with a null root, so the separator gets no parent layout params; its layout's root
	 * must be a ViewGroup for the cast to succeed.
	 */
	public ViewGroup inflateSeperator(){
		return (ViewGroup)this.inflater.inflate(this.getSeperatorLayout(), null);
	}
	public abstract int getSeperatorLayout();
	public Object getViewData(ViewGroup view){
		return null;
	}
	public void resetViewData(ViewGroup view,Object data){
		return;
	}
	public void setChecked(View parent,boolean checked){
		return;
	}
	public boolean hasSeperator(){
		return true;
	}
	public boolean isCheckedable(){
		return false;
	}
	public boolean isSingleChecked(){
		return false;
	}
	public void setOnCheckedChangeListener(UIFListViewOnCheckedChangeListener listener){
		this.checkedListener = listener;
	}
}
