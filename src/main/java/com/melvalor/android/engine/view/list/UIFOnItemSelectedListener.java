/*
 * Callback receiving the data object of the chosen item.
 */
package com.melvalor.android.engine.view.list;

public interface UIFOnItemSelectedListener {
	void onItemSelected(Object data);
}
