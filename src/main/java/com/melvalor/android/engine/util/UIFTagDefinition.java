/*
 * Holds tag strings for the main view containers, and finds views carrying a given tag under an
 * activity's content root.
 */
package com.melvalor.android.engine.util;

import android.app.Activity;
import android.view.View;

/**
 * 定义各视图/容器的标记
 */
public class UIFTagDefinition {
	
	/**
	 * 正文上方TOP FRAGMENT
	 */
	public final static String FRAGMENT_MAIN_TOP_TAG = "fragment_main_top";
	/**
	 * 上方容器
	 */
	public final static String FRAGMENT_TOP_CONTAINER_TAG = "fragment_top_container"; 
	/**
	 * 下方容器
	 */
	public final static String FRAGMENT_BOTTOM_CONTAINER_TAG = "fragment_bottom_container"; 
	
	public static int getViewIdByTag(Activity activity, Object tag){
		View targetView = getViewByTag(activity, tag);
		// Gives -1 when no view has the tag; a found view without an id gives View.NO_ID, which is
		// also -1.
		return targetView == null ? -1 : targetView.getId(); 
	}
	
	public static View getViewByTag(Activity activity, Object tag){
		// Searches only android.R.id.content and its descendants; findViewWithTag matches tags
		// with equals.
		View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
		return content.findViewWithTag(tag);
	}
}
