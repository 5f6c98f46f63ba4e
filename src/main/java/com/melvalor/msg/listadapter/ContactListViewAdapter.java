/*
 * Builds display rows for a contact list, showing each contact's phone and title and tagging the
 * views with the contact. Both the contact button and the context button report
 * COMMAND_CONTACT_CONTEXT to the adapter listener, and both pass the context view. A handler
 * therefore reads the contact from the same view's tag whichever button was tapped.
 */
package com.melvalor.msg.listadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvalor.android.engine.view.list.UIFListViewAdapterEventListener;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.ContactEntity;
import com.melvalor.msg.view.MyListViewAdapter;

public class ContactListViewAdapter extends MyListViewAdapter {
	public static final int COMMAND_CONTACT_SEL = 1;
	public static final int COMMAND_CONTACT_CONTEXT = 2;
	public ContactListViewAdapter(LayoutInflater inf, UIFListViewAdapterEventListener listener)
	{
		super(inf, listener);
	}
	@Override
	public ViewGroup inflate(Object m)
	{
		final ContactEntity contact = (ContactEntity)m;
		// Declared final so the click listener below can reach the row to find the context view.
		final ViewGroup row = (ViewGroup) inflater.inflate(R.layout.row_contact_show, null);

		TextView info = (TextView) row.findViewById(R.id.view_body_row_phone);
		info.setText(contact.phone);

		info = (TextView) row.findViewById(R.id.view_body_row_info);	
		info.setText(contact.title);
		info.setTag(contact);	

		View button = row.findViewById(R.id.view_body_row_contact);
		button.setTag(contact);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// The contact button forwards the context view rather than itself, so the listener
				// gets the same view, tag and command as it would from a tap on the context
				// button.
				if (adapterListener != null)
					adapterListener.onListRowEvent(row.findViewById(R.id.view_body_row_context), COMMAND_CONTACT_CONTEXT);
			}
		});	

		button = row.findViewById(R.id.view_body_row_context);
		button.setTag(contact);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (adapterListener != null)
					adapterListener.onListRowEvent(v, COMMAND_CONTACT_CONTEXT);
			}
		});
		return row;
	}
}
