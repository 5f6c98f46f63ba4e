/*
 * Builds display rows for a message list, where each row shows the message title and carries the
 * message as the tag of the title and of two buttons. A tap on the message button sends
 * COMMAND_MSG_SEL, and a tap on the context button sends COMMAND_MSG_CONTEXT. Either way the
 * adapter listener receives the tapped button, whose tag gives the message.
 */
package com.melvalor.msg.listadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvalor.android.engine.view.list.UIFListViewAdapterEventListener;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.MsgEntity;
import com.melvalor.msg.view.MyListViewAdapter;

public class MsgListViewAdapter extends MyListViewAdapter {
	public static final int COMMAND_MSG_SEL = 1;
	public static final int COMMAND_MSG_CONTEXT = 2;

	public MsgListViewAdapter(LayoutInflater inf, UIFListViewAdapterEventListener listener)
	{
		super(inf, listener);
	}
	@Override
	public ViewGroup inflate(Object m)
	{
		ViewGroup row = (ViewGroup) inflater.inflate(R.layout.row_msg_show, null);

		TextView info = (TextView) row.findViewById(R.id.view_body_row_info);
		MsgEntity msg = (MsgEntity)m;
		info.setText(msg.title);
		info.setTag(msg);	

		View button = row.findViewById(R.id.view_body_row_msg);
		button.setTag(msg);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Rows built with no adapter listener still inflate and show, but taps on their
				// buttons are then ignored.
				if (adapterListener != null)
					adapterListener.onListRowEvent(v, COMMAND_MSG_SEL);
			}
		});	

		button = row.findViewById(R.id.view_body_row_context);
		button.setTag(msg);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (adapterListener != null)
					adapterListener.onListRowEvent(v, COMMAND_MSG_CONTEXT);
			}
		});
		return row;
	}
}
