/*
 * Builds checkable rows for picking messages, each showing a message title with a checkbox, and
 * stores the message as the tag of both the title and the checkbox. The checkbox is not clickable,
 * so a tap on the row flips it and reports the new state to the checked listener only, with no
 * adapter-listener event. setChecked sets a row's box without notifying anyone.
 */
package com.melvalor.msg.listadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melvalor.android.engine.view.list.UIFListViewAdapterEventListener;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.MsgEntity;
import com.melvalor.msg.view.MyListViewAdapter;

public class MsgListSelectAdapter extends MyListViewAdapter {

	public MsgListSelectAdapter(LayoutInflater inf, UIFListViewAdapterEventListener listener)
	{
		super(inf, listener);
	}

	public MsgListSelectAdapter(LayoutInflater inf)
	{
		super(inf);
	}

	@Override
	public ViewGroup inflate(Object item)
	{
		MsgEntity msg = (MsgEntity) item;

		ViewGroup row = (ViewGroup) inflater.inflate(R.layout.row_msg_sel, null);	

		TextView title = (TextView) row.findViewById(R.id.view_body_row_name);
		title.setTag(msg);
		title.setText(msg.title);

		CheckBox checkBox = (CheckBox) row.findViewById(R.id.view_body_row_checked);
		checkBox.setTag(msg);
		checkBox.setClickable(false);

		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// The box is looked up from the tapped row, so each row's listener toggles only
				// its own checkbox.
				CheckBox cb = (CheckBox)v.findViewById(R.id.view_body_row_checked);
				cb.setChecked(!cb.isChecked());
				cb.invalidate();
				// checkedListener is called without a null check, so it must be set before any row
				// is tapped.
				checkedListener.onCheckedChanged(cb, cb.isChecked());
			}
		});
		return row;
	}

	@Override
	public void setChecked(View parent, boolean checked){
		CheckBox checkBox = (CheckBox) parent.findViewById(R.id.view_body_row_checked);

		checkBox.setChecked(checked);

	}

	@Override
	public boolean isCheckedable()
	{
		return true;
	}
}
