/*
 * Lets the user pick several shares and a message group, then saves each checked share as a
 * message in that group. The group spinner is filled with all groups and preselects the default
 * one. The share list is built from ShareManager on the first view creation and reattached on
 * later ones, so checks persist. Submitting asks for confirmation and runs task 1. doAsyncTask
 * saves each checked share under its own title into the selected group, collecting successes and
 * failures. doUpdateWindow removes the saved shares from the list and reports both counts;
 * checkInputValidation reports an entry when nothing is checked.
 */
package com.melvalor.msg.mainapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.asynctask.UIFAsyncTaskAction;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.android.engine.validate.UIFInputValidationEntity;
import com.melvalor.android.engine.validate.UIFInputValidationResult;
import com.melvalor.android.engine.view.list.UIFListView;
import com.melvalor.android.engine.view.spinner.UIFSpinnerView;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.MsgGroupEntity;
import com.melvalor.msg.entity.ShareEntity;
import com.melvalor.msg.listadapter.ShareListSelectAdapter;
import com.melvalor.msg.manager.MsgManager;
import com.melvalor.msg.manager.ShareManager;
import com.melvalor.msg.system.MsgBodyWithTopBottomSubmittableFragment;
import com.melvalor.msg.validation.MsgInputValidationProvider;
import com.melvalor.msg.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class ShareShareBatchForwardFragment extends MsgBodyWithTopBottomSubmittableFragment implements UIFAsyncTaskAction {
	/**
	 * Holds the share rows and their checked state, and outlives view recreation so selections are
	 * kept.
	 */
	protected UIFListView m_shareListView = null;

	public ShareShareBatchForwardFragment(UIFCommand command, UIFApplicationActivity activity) {
		super(command, activity);
	}

	@Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.myOnCreateView(inflater, container, savedInstanceState);

		// The spinner is refilled on every view creation, and the selection is reset to the
		// default group each time.
		UIFSpinnerView groups = (UIFSpinnerView) view.findViewById(R.id.view_body_grouplist);
		groups.setDataList((List<MsgGroupEntity>) MsgManager.getInstance().getAllGroups().getData(), this.getInflater());

		groups.setData(MsgManager.getInstance().getDefaultGroup());

		// Null only on the first creation; later creations reuse the list and only reattach it.
		if (m_shareListView == null) {
			updateListView();
		}
		else {
			restoreListView();
		}

		return view;
	}

	private void updateListView() {
		ViewGroup list = (ViewGroup) findViewById(R.id.view_body_list);
		ScrollView sView = (ScrollView) findViewById(R.id.view_body_list_scroll);

		// All shares are fetched synchronously when the list is first built.
		List<ShareEntity> shares = (List<ShareEntity>) ShareManager.getInstance().getAllShares().getData();

		ShareListSelectAdapter shareViewAdapter = new ShareListSelectAdapter(this.getInflater());

		m_shareListView = new MyListView(sView, list, shareViewAdapter, this.getInflater());
		m_shareListView.setDatas(shares);
	}

	private void restoreListView() {
		ViewGroup list = (ViewGroup) findViewById(R.id.view_body_list);
		ScrollView sView = (ScrollView) findViewById(R.id.view_body_list_scroll);
		// Moves the existing list into the new containers, keeping its rows and checks.
		m_shareListView.resetParentView(sView, list);
	}

	@Override
	public void doSubmit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(this.getStringById(R.string.dialog_confirm_message_moveshare)).setCancelable(false)
				.setPositiveButton(this.getStringById(R.string.dialog_confirm_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Task id 1 with no data; the selection and group are read when the task
						// runs.
						ShareShareBatchForwardFragment.this.getAsyncTaskManager().execute(1,
								ShareShareBatchForwardFragment.this.getStringById(R.string.message_operation_move_tomsg), null, ShareShareBatchForwardFragment.this);
					}
				}).setNegativeButton(this.getStringById(R.string.dialog_confirm_no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public UIFServiceData doAsyncTask(Object[] datas, int taskId) {
		// taskId is not consulted, so every run processes whatever is checked at that moment.
		List<ShareEntity> shares = (List<ShareEntity>) m_shareListView.getCheckedData();

		UIFSpinnerView groups = (UIFSpinnerView) this.findViewById(R.id.view_body_grouplist);
		// The group is read once, so every checked share goes into the same group.
		MsgGroupEntity group = (MsgGroupEntity) groups.getData();

		List<ShareEntity> saveOK = new ArrayList<ShareEntity>();
		List<ShareEntity> saveFailed = new ArrayList<ShareEntity>();

		for (int i = 0; i < shares.size(); i++) {
			ShareEntity share = shares.get(i);
			// Each share keeps its own title, since there is no per-share title field on this
			// page.
			UIFServiceData item = MsgManager.getInstance().saveShareAsMsg(share, share.title, group);

			if (UIFErrorManager.isSuccess(item)) {
				saveOK.add(share);
			}
			else {
				saveFailed.add(share);
			}
		}

		// Index 0 holds the saved shares and index 1 the failed ones; doUpdateWindow relies on
		// this order.
		List[] results = new List[] { saveOK, saveFailed };

		// 200 when every share was saved, 100 when some failed
		int resultCode = UIFErrorManager.RETURN_CODE_OK;
		// Any single failure marks the whole result as an error, while both lists are still
		// returned. For example, 4 checked and 1 failed gives 3 and 1.
		if (saveFailed.size() != 0) {
			resultCode = UIFErrorManager.RETURN_CODE_ERROR;
		}
		return new UIFServiceData(resultCode, null, results);
	}

	@Override
	public void doUpdateWindow(UIFServiceData serviceData, int taskId) {
		this.clearInputChanged();

		List[] out = (List[]) serviceData.getData();

		// Saved shares are dropped from the list, and those that failed to save remain.
		m_shareListView.removeDatas(out[0]);

		StringBuffer message = new StringBuffer();
		// Two lines of counts: saved shares first, then failed ones.
		message.append(this.getStringById(R.string.message_result_moveshare_ok) + "：  ").append(out[0].size());
		message.append("\n" + this.getStringById(R.string.message_result_moveshare_no) + "：  ").append(out[1].size());

		getMessageManager().showMessageAndReturn(message.toString());
	}

	@Override
	public UIFInputValidationResult checkInputValidation() {
		UIFInputValidationResult result = new UIFInputValidationResult();
		// Zero checked shares add a NO_SELECTIONS entry to the result.
		if (m_shareListView.getCheckedNum() == 0) {
			result.addInputValidationEntity(new UIFInputValidationEntity(MsgInputValidationProvider.NO_SELECTIONS, "分享", null));
		}

		return result;
	}

	@Override
	public String getSubmitTitle() {
		// Label for the top submit button.
		return getStringById(R.string.top_command_sharemove);
	}

	@Override
	public void cancelTask() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_sharesharebatchforward;
	}
}
