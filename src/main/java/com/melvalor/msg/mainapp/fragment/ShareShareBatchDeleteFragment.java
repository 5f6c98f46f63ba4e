/*
 * Lists every share with selection boxes and deletes the checked ones in one background pass. The
 * list view is built from ShareManager the first time the view is created. On later recreations it
 * is only reattached to the new containers, so its data and checks survive. Submitting asks for
 * confirmation and runs task 1. doAsyncTask removes each checked share in turn, collecting
 * successes and failures, and doUpdateWindow drops the removed shares and reports both counts.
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
import com.melvalor.msg.R;
import com.melvalor.msg.entity.ShareEntity;
import com.melvalor.msg.listadapter.ShareListSelectAdapter;
import com.melvalor.msg.manager.ShareManager;
import com.melvalor.msg.system.MsgBodyWithTopBottomSubmittableFragment;
import com.melvalor.msg.validation.MsgInputValidationProvider;
import com.melvalor.msg.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class ShareShareBatchDeleteFragment extends MsgBodyWithTopBottomSubmittableFragment implements UIFAsyncTaskAction {
	/**
	 * Holds the share data and the checked state. It outlives individual view creations, which is
	 * why myOnCreateView checks it for null.
	 */
	protected UIFListView m_shareListView = null;

	public ShareShareBatchDeleteFragment(UIFCommand command, UIFApplicationActivity activity) {
		super(command, activity);
	}

	@Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.myOnCreateView(inflater, container, savedInstanceState);

		// Null only on the first creation. Afterwards the existing list is reused, so the user's
		// selection is not lost.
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

		// Moves the existing list into the freshly inflated scroll view and container, keeping its
		// rows and checks.
		m_shareListView.resetParentView(sView, list);
	}

	@Override
	public void doSubmit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// No single title is named because several shares may be selected.
		builder.setMessage(this.getStringById(R.string.dialog_confirm_message_deletshare) + "?").setCancelable(false)
				.setPositiveButton(this.getStringById(R.string.dialog_confirm_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// No data is passed; the background task reads the current selection
						// itself.
						ShareShareBatchDeleteFragment.this.getAsyncTaskManager().execute(1,
								ShareShareBatchDeleteFragment.this.getStringById(R.string.message_operation_delete), null, ShareShareBatchDeleteFragment.this);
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
		// taskId is not consulted, so every run deletes whatever is checked at that moment.
		List<ShareEntity> shares = (List<ShareEntity>) m_shareListView.getCheckedData();

		List<ShareEntity> removeOK = new ArrayList<ShareEntity>();
		List<ShareEntity> removeFailed = new ArrayList<ShareEntity>();

		// One failure does not stop the loop. For example, with 5 checked and 2 removals failing,
		// removeOK ends with 3 and removeFailed with 2.
		for (int i = 0; i < shares.size(); i++) {
			ShareEntity share = shares.get(i);
			UIFServiceData item = ShareManager.getInstance().removeShare(share);
			if (UIFErrorManager.isSuccess(item)) {
				removeOK.add(share);
			}
			else {
				removeFailed.add(share);
			}
		}

		// Index 0 holds the removed shares and index 1 the failed ones; doUpdateWindow depends on
		// this order.
		List[] results = new List[] { removeOK, removeFailed };

		// 200 when every share was removed, 100 when some failed
		int resultCode = UIFErrorManager.RETURN_CODE_OK;
		// A single failure marks the whole result as an error, but the data still carries both
		// lists for the report.
		if (removeFailed.size() != 0) {
			resultCode = UIFErrorManager.RETURN_CODE_ERROR;
		}
		return new UIFServiceData(resultCode, null, results);
	}

	@Override
	public void doUpdateWindow(UIFServiceData serviceData, int taskId) {
		// Clears the input-changed flag after the task has run.
		this.clearInputChanged();

		List[] out = (List[]) serviceData.getData();

		// Only successfully removed shares leave the list; failed ones stay visible so they can be
		// retried.
		m_shareListView.removeDatas(out[0]);

		StringBuffer message = new StringBuffer();
		// With 3 removed and 2 failed, the message shows 3 on the first line and 2 on the second.
		message.append(this.getStringById(R.string.message_result_delete_ok) + "：  ").append(out[0].size());
		message.append("\n" + this.getStringById(R.string.message_result_delete_no) + "：  ").append(out[1].size());

		getMessageManager().showMessageAndReturn(message.toString());
	}

	@Override
	public UIFInputValidationResult checkInputValidation() {
		UIFInputValidationResult result = new UIFInputValidationResult();
		// A selection count of zero adds a NO_SELECTIONS entry to the result.
		if (m_shareListView.getCheckedNum() == 0) {
			result.addInputValidationEntity(new UIFInputValidationEntity(MsgInputValidationProvider.NO_SELECTIONS, "分享", null));
		}

		return result;
	}

	@Override
	public String getSubmitTitle() {
		return getStringById(R.string.top_command_delete);
	}

	@Override
	public void cancelTask() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_sharelist;
	}
}
