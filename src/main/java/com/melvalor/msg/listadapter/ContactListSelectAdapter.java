/*
 * Builds checkable rows for a contact picker, each showing a contact's name and number. The
 * checkbox itself is not clickable, so a tap anywhere on the row is the one toggle path: it flips
 * the box, reports the new state to the checked listener and, when one is set, to the adapter
 * listener as COMMAND_CONTACT_SEL. setChecked changes a row's box quietly, while checkItem changes
 * it and notifies both listeners.
 */
package com.melvalor.msg.listadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melvalor.android.engine.view.list.UIFListViewAdapterEventListener;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.ContactEntity;
import com.melvalor.msg.view.MyListViewAdapter;

public class ContactListSelectAdapter extends MyListViewAdapter {
	public static final int COMMAND_CONTACT_SEL = 1;

	public ContactListSelectAdapter(LayoutInflater inf, UIFListViewAdapterEventListener listener)
	{
		super(inf, listener);
	}

	public ContactListSelectAdapter(LayoutInflater inf)
	{
		super(inf);
	}

	@Override
	public ViewGroup inflate(Object item)
	{
		ContactEntity contact = (ContactEntity) item;

		// Inflated with no parent, so the row root's layout params are not resolved against any
		// container here.
		ViewGroup row = (ViewGroup) inflater.inflate(R.layout.row_contact_local_show, null);	

		TextView name = (TextView) row.findViewById(R.id.view_body_row_name);
		name.setText(contact.title);

		TextView info = (TextView) row.findViewById(R.id.view_body_row_number);	
		info.setText(contact.phone);

		CheckBox checkBox = (CheckBox) row.findViewById(R.id.view_body_row_checked);
		// The contact is stored as the checkbox tag, so a listener that receives the checkbox can
		// recover which contact changed.
		checkBox.setTag(contact);
		checkBox.setClickable(false);

		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				CheckBox cb = (CheckBox)v.findViewById(R.id.view_body_row_checked);
				cb.setChecked(!cb.isChecked());
				cb.invalidate();
				// checkedListener is called without a null check, unlike adapterListener, so it
				// must be set before any row is tapped.
				checkedListener.onCheckedChanged(cb, cb.isChecked());
				if (adapterListener != null)
					adapterListener.onListRowEvent(cb, COMMAND_CONTACT_SEL);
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
	
	/* 
	 * 为某一行设定选择状态，并通知监听器
	*/
	public void checkItem(View parent, boolean checked) 
	{
		// Unlike setChecked, this also notifies both listeners, so selecting a row from code
		// updates whoever tracks the selection just as a tap would.
		CheckBox checkBox = (CheckBox) parent.findViewById(R.id.view_body_row_checked);
		checkBox.invalidate();
		checkBox.setChecked(checked);
		this.checkedListener.onCheckedChanged(checkBox, checkBox.isChecked());
		if (this.adapterListener != null)
			adapterListener.onListRowEvent(checkBox, COMMAND_CONTACT_SEL);
		return ;
	}
}
