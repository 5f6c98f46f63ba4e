/*
 * Builds rows for contact groups, each showing the group title and its contact count. With isView
 * true it uses a display-only layout and attaches no click handler. Otherwise a row click reports
 * the row view to the listener with command 0, and the listener finds the ContactGroupEntity in
 * the view's tag.
 */
package com.melvalor.msg.listadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvalor.android.engine.view.list.UIFListViewAdapterEventListener;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.ContactGroupEntity;
import com.melvalor.msg.view.MyListViewAdapter;

public class SpinnerContactGroupAdapter extends MyListViewAdapter{
	//是否只显示，而不用于选择
	private boolean isView = false;
	
	public SpinnerContactGroupAdapter(LayoutInflater inflater,
			UIFListViewAdapterEventListener listener,boolean isView) {
		super(inflater,listener);
		this.isView = isView;
	}

	public ViewGroup inflate(Object item) {
		ViewGroup groupView;
		if(isView){
			groupView = (ViewGroup)inflater.inflate(R.layout.spinner_contact_group_view, null);
		}
		else{
			groupView = (ViewGroup)inflater.inflate(R.layout.spinner_contact_group, null);
		}

		//设置
        setData(groupView,item);
        
        //增加相关监听
        if(!isView){
	        groupView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					adapterListener.onListRowEvent(v,0);
				}
			});
        }
		return groupView;
	}
	
	/**
	 * Tags the row and both text views with the group, so the entity can be read from whichever
	 * view is handed on. The count is wrapped in parentheses, so a group with 12 contacts shows as
	 * "(12)".
	 */
	public void setData(View myview,Object data){
		ContactGroupEntity group = (ContactGroupEntity)data;
		myview.setTag(group);
        //联系人数量
		TextView textNumber = (TextView)myview.findViewById(R.id.view_body_row_number);
		textNumber.setText("("+String.valueOf(group.getContactNum())+")");
		textNumber.setTag(group);
		//展开按键
		TextView textExpand = (TextView)myview.findViewById(R.id.view_body_row_expand);
		textExpand.setText(group.getTitle());
		textExpand.setTag(group);
	}

}
