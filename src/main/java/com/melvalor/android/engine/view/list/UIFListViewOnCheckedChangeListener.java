/*
 * Callback reporting a row view and its new checked state.
 */
package com.melvalor.android.engine.view.list;

import android.view.View;

public  interface UIFListViewOnCheckedChangeListener {
	       void onCheckedChanged(View view,boolean checked);
}
