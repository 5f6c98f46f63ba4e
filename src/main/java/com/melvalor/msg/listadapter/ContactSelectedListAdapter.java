/*
 * Builds one row per selected contact, showing name and phone with a delete button. A tap on the
 * button reports COMMAND_CONTACT_DELETE to the adapter listener, passing the button whose tag
 * holds the contact to remove.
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

public class ContactSelectedListAdapter extends MyListViewAdapter {
	public static final int COMMAND_CONTACT_DELETE = 500;

	public ContactSelectedListAdapter(LayoutInflater inf, UIFListViewAdapterEventListener listener){
		super(inf, listener);
	}

	@Override
	public ViewGroup inflate(Object m) {
		final ContactEntity contact = (ContactEntity)m;
		ViewGroup row = (ViewGroup) inflater.inflate(R.layout.row_share_msg_contact_sel, null);
		TextView name = (TextView) row.findViewById(R.id.view_body_row_person);
		name.setText(contact.title);
		TextView phone = (TextView) row.findViewById(R.id.view_body_row_phone);
		phone.setText(contact.phone);	
		View button = row.findViewById(R.id.view_body_row_delete);
		button.setTag(contact);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// There is no null check here, so this adapter needs a non-null listener from its
				// constructor before any delete tap.
				adapterListener.onListRowEvent(v, COMMAND_CONTACT_DELETE);
			}
		});
		return row;		
	}

}
