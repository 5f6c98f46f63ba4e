package com.melvalor.android.engine.fragment;

/**
 * Listener for events fired by a border fragment.
 * 
 */
public interface UIFBorderFragmentEventListener
{
	/**
	 * Callback when event fired.
	 */
	public void onBorderFragmentEvent( UIFBorderFragment source , int code , Object data );
}
