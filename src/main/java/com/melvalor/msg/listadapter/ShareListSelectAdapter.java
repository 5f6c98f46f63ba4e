/*
 * Builds selectable rows for a list of shares, each showing title, sharer name, creation time, a
 * read or unread icon and a checkbox. Tapping anywhere on the row flips the checkbox and reports
 * the new state to checkedListener from the base adapter. setChecked lets the caller set a row's
 * box directly, and isCheckedable marks this adapter as supporting selection.
 */
package com.melvalor.msg.listadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvalor.msg.R;
import com.melvalor.msg.entity.ShareEntity;
import com.melvalor.msg.util.Utility;
import com.melvalor.msg.view.MyListViewAdapter;

public class ShareListSelectAdapter extends MyListViewAdapter {
	public ShareListSelectAdapter(LayoutInflater inflater) {
		super(inflater);
	}

	public ViewGroup inflate(Object item) {
		ShareEntity share = (ShareEntity)item;
		ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.row_share_sel, null);
		//设置分享标题
		TextView textInfo = (TextView) itemView.findViewById(R.id.view_body_row_info);	
		textInfo.setText(share.title);
		textInfo.setTag(share);
		//设置分享人姓名
		TextView textName = (TextView) itemView.findViewById(R.id.view_body_row_name);
		textName.setText(Utility.getUserShownName(share.master));
		//设置分享时间
		TextView textTime = (TextView) itemView.findViewById(R.id.view_body_row_time);
		textTime.setText(share.getCtimeShow());
		//设置是否选时的复选按键
	    CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.view_body_row_checked);
	    checkBox.setTag(share);
	    // The box itself ignores taps so that only the row listener toggles it; otherwise a tap on
	    // the box would change it without checkedListener being told.
	    checkBox.setClickable(false);
		//设置图标
		ImageView imageView = (ImageView) itemView.findViewById(R.id.view_body_row_shareimage);
		if(share.isRead()){
			imageView.setImageResource(R.drawable.body_msg_list_share_read);
		}else{
			imageView.setImageResource(R.drawable.body_msg_list_share);
		}
		//设置响应
		itemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckBox checkbox = (CheckBox)v.findViewById(R.id.view_body_row_checked);
				// The box is toggled first and its new value is passed on, so a box that was
				// unchecked reports true.
				checkbox.setChecked(!checkbox.isChecked());
				checkbox.invalidate();
				checkedListener.onCheckedChanged(checkbox, checkbox.isChecked());
			}
		});

		return itemView;
	}
	
	/**
	 * Finds the checkbox inside the given row view, so it must be a row built by inflate.
	 */
	public void setChecked(View itemView,boolean isChecked){
		CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.view_body_row_checked);
		checkBox.setChecked(isChecked);
	}
	
	public boolean isCheckedable(){
		return true;
	}
}
