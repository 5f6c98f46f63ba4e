/*
 * Callback through which a row reports its view and an integer command.
 */
package com.melvalor.android.engine.view.list;

import android.view.View;

public interface UIFListViewAdapterEventListener {
	void onListRowEvent(View view,int command);
}
