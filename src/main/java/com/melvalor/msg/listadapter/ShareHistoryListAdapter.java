/*
 * Builds one row per share record for a share-history list, showing who shared it, when it was
 * shared and whether and when it was read. Each row has an add-to-contacts button and a delete
 * button. Both buttons carry the ShareEntity as their tag and report clicks to the adapter's
 * listener with COMMAND_CONTACT_ADD or COMMAND_SHARE_DELETE, so the listener reads the record back
 * from the clicked view.
 */
package com.melvalor.msg.listadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.android.engine.view.list.UIFListViewAdapterEventListener;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.BusinessEntity;
import com.melvalor.msg.entity.ShareEntity;
import com.melvalor.msg.manager.ContactManager;
import com.melvalor.msg.util.Utility;
import com.melvalor.msg.view.MyListViewAdapter;

public class ShareHistoryListAdapter extends MyListViewAdapter {
	/**
	 * Command codes passed to onListRowEvent; the listener uses this value to tell a delete click
	 * from an add-contact click.
	 */
	public static final int COMMAND_SHARE_DELETE = 1;
	public static final int COMMAND_CONTACT_ADD = 2;

	public ShareHistoryListAdapter(LayoutInflater inflater,
			UIFListViewAdapterEventListener listener) {
		super(inflater,listener);
	}


	public ViewGroup inflate(Object item) {
		ShareEntity share = (ShareEntity)item;
		ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.row_share_msg_history_show, null);
		
		//获得用户信息是否已经在通讯录中
		String mobilephone = share.shareMaster.m_lastName;
		// The sharer's m_lastName field is used as the phone-number key for the lookup, and a null
		// result means no matching contact exists.
		UIFServiceData contact = ContactManager.getInstance().getContactByPhone(mobilephone);
		//设置通讯录添加按键
		View viewAdd = itemView.findViewById(R.id.view_body_row_add);	
		viewAdd.setTag(share);
		// Without a matching contact the button reports COMMAND_CONTACT_ADD; with one it is
		// removed from the layout, so this row does not offer to add an existing contact.
		if(contact == null){
			viewAdd.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					adapterListener.onListRowEvent(v, COMMAND_CONTACT_ADD);
				}
			});
		}
		else{
			viewAdd.setVisibility(View.GONE);
		}
		//设置分享人基本信息
		TextView textPerson = (TextView) itemView.findViewById(R.id.view_body_row_person);	
		textPerson.setText(Utility.getUserShownName(share.shareMaster));
		//设置分享时间
		TextView textsharetime = (TextView) itemView.findViewById(R.id.view_body_row_sharetime);	
		textsharetime.setText("分享： "+share.getCtimeShow());
		//设置阅读时间
		TextView textreadtime = (TextView) itemView.findViewById(R.id.view_body_row_readtime);	
		// A null read time shows the unread text instead of a formatted time.
		if(BusinessEntity.isNull(share.getReadTimeValue())){
			textreadtime.setText("阅读： 未阅读");
		}
		else{
			textreadtime.setText("阅读： "+share.getReadTimeShow());
		}
		//设置删除按键
		View view = itemView.findViewById(R.id.view_body_row_delete);	
		view.setTag(share);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adapterListener.onListRowEvent(v, COMMAND_SHARE_DELETE);
			}
		});
		return itemView;
	}
}
