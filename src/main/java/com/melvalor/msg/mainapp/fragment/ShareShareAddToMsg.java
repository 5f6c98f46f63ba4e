/*
 * Saves a single share as a message under a title and group the user can edit. setData must run
 * before the view is created, because myOnCreateView prefills the title from the share. The group
 * spinner is filled synchronously with all groups and preselects the default one. Submitting runs
 * task 1, which reads the edited title and the chosen group back from the views and calls
 * saveShareAsMsg. Success returns to the previous page; failure shows the service message and
 * stays.
 */
package com.melvalor.msg.mainapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.asynctask.UIFAsyncTaskAction;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.android.engine.view.spinner.UIFSpinnerView;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.MsgGroupEntity;
import com.melvalor.msg.entity.ShareEntity;
import com.melvalor.msg.manager.MsgManager;
import com.melvalor.msg.system.MsgBodyWithTopBottomSubmittableFragment;

import java.util.List;

public class ShareShareAddToMsg extends MsgBodyWithTopBottomSubmittableFragment implements UIFAsyncTaskAction {
	/**
	 * Replaced on every setData call and read both when prefilling the title and when saving.
	 */
	ShareEntity share = null;

	public ShareShareAddToMsg(UIFCommand command, UIFApplicationActivity activity) {
		super(command, activity);
	}

	@Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.myOnCreateView(inflater, container, savedInstanceState);

		UIFSpinnerView groups = (UIFSpinnerView) view.findViewById(R.id.view_body_grouplist);
		// The group list is loaded synchronously while the view is built; the spinner then
		// preselects the default group.
		groups.setDataList((List<MsgGroupEntity>) MsgManager.getInstance().getAllGroups().getData(), this.getInflater());

		groups.setData(MsgManager.getInstance().getDefaultGroup());

		TextView titleView = (TextView) findViewById(R.id.view_body_title);
		// Prefilled with the share's own title; whatever the user leaves in this field is what
		// gets saved.
		titleView.setText(share.title);

		return view;
	}

	@Override
	public void setData(String command, Object data) {
		share = ShareEntity.toShareEntity(data);
	}

	@Override
	public void doSubmit() {
		// task 1: save the share as a message
		getAsyncTaskManager().execute(1, this.getStringById(R.string.message_operation_move_tomsg), null, this);
	}

	@Override
	public UIFServiceData doAsyncTask(Object[] datas, int taskId) {
		UIFServiceData result = null;

		switch (taskId) {
		case 1:

			UIFSpinnerView groups = (UIFSpinnerView) findViewById(R.id.view_body_grouplist);
			MsgGroupEntity group = (MsgGroupEntity) groups.getData();

			TextView titleView = (TextView) findViewById(R.id.view_body_title);
			// Reading the title from the view means the user's edits override share.title in the
			// saved message.
			String title = titleView.getText().toString();

			result = MsgManager.getInstance().saveShareAsMsg(share, title, group);
			break;
		}
		// Task ids other than 1 return null.
		return result;
	}

	@Override
	public void doUpdateWindow(UIFServiceData serviceData, int taskId) {
		switch (taskId) {
		case 1:
			if (UIFErrorManager.isSuccess(serviceData)) {
				this.getCommandTransferManager().previous();
			}
			else {
				getMessageManager().showMessage(serviceData.getMessage());
			}
			break;
		}
	}

	@Override
	public String getSubmitTitle() {
		// Label for the top submit button.
		return getStringById(R.string.top_command_add);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_body_share_tomsg;
	}

	@Override
	public void cancelTask() {
	}
}
