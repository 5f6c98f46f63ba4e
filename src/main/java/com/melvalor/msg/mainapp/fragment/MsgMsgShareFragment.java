/*
 * Shows a collection's share screen together with the list of people it was shared with. setData
 * passes contact-picker results to the parent and turns any other data into the collection being
 * shared. Async task 2 fetches that collection's history by its id. setSummaryAreaStatus replaces
 * the parent's summary line with a count that opens or closes the history list.
 */
package com.melvalor.msg.mainapp.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.MsgEntity;
import com.melvalor.msg.entity.ShareEntity;
import com.melvalor.msg.listadapter.ShareHistoryListAdapter;
import com.melvalor.msg.manager.ShareManager;
import com.melvalor.msg.view.MyListView;

import java.util.List;

/**
 * 分享收藏：与转发分享相同，另外显示该收藏的分享历史（分享对象、分享时间、阅读时间），
 * 可删除分享或把分享对象加入通讯录。Task 2 loads the history.
 */
public class MsgMsgShareFragment extends ShareShareForwardFragment {

	public MsgMsgShareFragment(UIFCommand command, UIFApplicationActivity activityObj) {
		super(command, activityObj);
	}

	/**
	 * The collection comes from the msg list, group list and preview commands; contact lists go to
	 * the forward screen's handling.
	 */
	@Override
	public void setData(String command, Object data) {
		// Only the two contact-selection commands reach the parent; every other command, including
		// one that carries null, goes to MsgEntity.toMsgEntity.
		if (m_command_contact_selcontact.equals(command) || m_command_contact_sellocalcontact.equals(command)) {
			super.setData(command, data);
		} else {
			share = MsgEntity.toMsgEntity(data);
		}
	}

	@Override
	public UIFServiceData doAsyncTask(Object[] datas, int taskId) {
		if (taskId == 2) {
			return ShareManager.getInstance().getShareHistory(share.id);
		}
		return super.doAsyncTask(datas, taskId);
	}

	@Override
	public void doUpdateWindow(UIFServiceData data, int taskId) {
		// The history list is built before the forward screen's task 2 ends in setSummaryAreaStatus.
		if (taskId == 2 && UIFErrorManager.isSuccess(data)) {
			ScrollView sView = (ScrollView) findViewById(R.id.view_body_history_list_scroll);
			// The scroll view's single child is the row container that the history adapter fills.
			ViewGroup list = (ViewGroup) sView.getChildAt(0);
			// A new list view replaces any earlier one each time task 2 succeeds.
			shareListView = new MyListView(sView, list, new ShareHistoryListAdapter(getInflater(), this), getInflater());
			shareListView.setDatas((List<ShareEntity>) data.getData());
		}
		super.doUpdateWindow(data, taskId);
	}

	@Override
	void setSummaryAreaStatus() {
		TextView s = (TextView) findViewById(R.id.view_body_share_summary);
		s.setVisibility(View.VISIBLE);
		// The count comes from the list built for task 2; for example, three history entries give
		// the text 目前有3个分享.
		int num = shareListView.getSize();
		if (summaryShown) {
			s.setText("- 目前有" + num + "个分享，点击隐藏");
			shareListView.setVisibility(View.VISIBLE);
		} else {
			s.setText("+ 目前有" + num + "个分享，点击查看所有");
			shareListView.setVisibility(View.GONE);
		}
	}
}
