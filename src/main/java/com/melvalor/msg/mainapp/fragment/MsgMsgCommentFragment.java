/*
 * Shows a message's comments below its info section and lets the user add, delete or open them.
 * Building the view starts task 2, which loads every comment for m_msg. Submitting runs task 1,
 * which creates a comment from the text box and reloads through task 2 on success. Deleting a row
 * asks for confirmation and then runs task 101. doAsyncTask makes the manager call for each task
 * id and doUpdateWindow applies the result for the same id. setData must supply m_msg first, and
 * m_commentListView exists only after a successful load.
 */
package com.melvalor.msg.mainapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.asynctask.UIFAsyncTaskAction;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.android.engine.validate.UIFInputValidationEntity;
import com.melvalor.android.engine.validate.UIFInputValidationResult;
import com.melvalor.android.engine.view.list.UIFListView;
import com.melvalor.android.engine.view.list.UIFListViewAdapterEventListener;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.MsgCommentEntity;
import com.melvalor.msg.entity.MsgEntity;
import com.melvalor.msg.listadapter.MsgCommentListAdapter;
import com.melvalor.msg.manager.MsgManager;
import com.melvalor.msg.system.MsgBodyWithTopBottomSubmittableFragment;
import com.melvalor.msg.util.Utility;
import com.melvalor.msg.validation.MsgInputValidationProvider;
import com.melvalor.msg.view.MyListView;

import java.util.List;

public class MsgMsgCommentFragment extends MsgBodyWithTopBottomSubmittableFragment implements
		UIFListViewAdapterEventListener, UIFAsyncTaskAction {
	/**
	 * Task id for deleting one comment, kept apart from 1 (create) and 2 (load) so both switches
	 * can tell the three tasks apart.
	 */
	public static final int TASK_DELETE_COMMENT = 101;
	UIFListView m_commentListView = null;
	private MsgEntity m_msg = null;

	/**
	 * Whether the comment list is expanded: setData sets it true, the summary label toggles it and
	 * setSummaryAreaStatus reads it.
	 */
	boolean m_summaryShown = false;
	boolean m_isSubmit = false;

	/**
	 * Full command names are resolved once here against the current package, then compared by
	 * equals with incoming names.
	 */
	String m_command_events = null;
	String m_command_comment = null;
	String m_command_comment_multimedia = null;

	public MsgMsgCommentFragment(UIFCommand command,
			UIFApplicationActivity activity) {
		super(command, activity);
		m_command_events = UIFCommand.getFullCommandName(getCurrentPackage(),
				"COMMAND_MENU1_EVENTS");
		m_command_comment = UIFCommand.getFullCommandName(getCurrentPackage(),
				"COMMAND_MSG_MSG_COMMENT");
		m_command_comment_multimedia = UIFCommand.getFullCommandName(
				getCurrentPackage(), "COMMAND_MSG_MSG_MULTI_MEDIA_COMMENT");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_msgcomment;
	}

	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.myOnCreateView(inflater, container, savedInstanceState);

		// The info section is filled only when setData has already supplied a message.
		if (m_msg != null) {
			Utility.setMsgInfoSectionView((ViewGroup) view, m_msg);
		}

		// task 2: load comments
		getAsyncTaskManager().execute(2,
				getStringById(R.string.message_operation_load), null, this);
		return view;
	}

	@Override
	public void doSubmit() {
		// task 1: create comment
		getAsyncTaskManager().execute(1,
				getStringById(R.string.message_operation_create_comment),
				null, this);
	}

	@Override
	public UIFInputValidationResult checkInputValidation() {
		UIFInputValidationResult result = new UIFInputValidationResult();

		// Whitespace-only text counts as blank, so a comment made only of spaces fails with the
		// BLANK_INPUT rule.
		if (getComment().trim().equals("")) {
			result.addInputValidationEntity(new UIFInputValidationEntity(
					MsgInputValidationProvider.BLANK_INPUT, "评论内容", null));
		}
		return result;
	}

	private String getComment() {
		EditText contentView = (EditText) findViewById(R.id.view_body_content);
		return contentView.getText().toString();
	}

	public void setData(String command, Object data) {
		// Data from the events command is already a MsgEntity and is cast directly; any other
		// command's data goes through MsgEntity.toMsgEntity. Both branches start with the list
		// expanded.
		if (m_command_events.equals(command)) {
			m_msg = (MsgEntity) data;
			m_summaryShown = true;
		} else {
			m_msg = MsgEntity.toMsgEntity(data);
			m_summaryShown = true;

		}

	}

	@Override
	public UIFServiceData doAsyncTask(Object[] datas, int taskId) {

		UIFServiceData data = null;
		switch (taskId) {
		case 1:
			data = MsgManager.getInstance().newMsgComment(m_msg, getComment());
			break;
		case 2:
			data = MsgManager.getInstance().getMsgAllComments(m_msg);

			break;
		case TASK_DELETE_COMMENT:
			// The comment to delete is the only element of datas, put there by the delete dialog
			// in onListRowEvent.
			MsgCommentEntity d = (MsgCommentEntity) datas[0];
			data = MsgManager.getInstance().removeMsgComment(d);

			break;
		}

		return data;
	}

	@Override
	public void cancelTask() {

	}

	@Override
	public void doUpdateWindow(UIFServiceData data, int taskId) {

		switch (taskId) {
		case 1:
			// On success the input is marked unchanged and comments reload with task 2; the text
			// box is emptied only when that reload succeeds.
			if (UIFErrorManager.isSuccess(data)) {
				clearInputChanged();
				getAsyncTaskManager().execute(2,
						getStringById(R.string.message_operation_load), null,
						this);
				m_summaryShown=true;
			} else
				getMessageManager().showMessage(data.getMessage());
			break;
		case 2:
			if (UIFErrorManager.isSuccess(data)) {
				EditText contentView = (EditText) findViewById(R.id.view_body_content);
				contentView.setText("");

				ViewGroup list = (ViewGroup) findViewById(R.id.view_body_comment_list);
				ScrollView sView = (ScrollView) findViewById(R.id.view_body_comment_list_scroll);
				// checkDel reaches the adapter as false when this fragment was opened by the plain
				// comment command, and as true for any other command.
				boolean checkDel = true;
				if (m_command_comment.equals(getCommand().getName()))
					checkDel = false;

				List<MsgCommentEntity> comments = (List<MsgCommentEntity>) data
						.getData();
				// Each successful load builds a new adapter and list view over the same
				// containers, replacing the previous m_commentListView and re-adding the label
				// listener.
				MsgCommentListAdapter commentViewAdapter = new MsgCommentListAdapter(
						getInflater(), this, checkDel);
				m_commentListView = new MyListView(sView, list,
						commentViewAdapter, getInflater());
				m_commentListView.setDatas(comments);
				setSummaryAreaStatus();
				TextView s = (TextView) findViewById(R.id.view_body_comment_summary);
				s.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (m_summaryShown) {
							m_summaryShown = false;
						} else
							m_summaryShown = true;
						setSummaryAreaStatus();
					}
				});
				clearInputChanged();
			} else
				getMessageManager().showMessage(data.getMessage());
			break;
		case TASK_DELETE_COMMENT:
			if (UIFErrorManager.isSuccess(data)) {
				// The list drops the object returned by removeMsgComment and the label count is
				// refreshed, so 5 comments becomes 4.
				m_commentListView.removeData(data.getData());
				setSummaryAreaStatus();
			} else
				getMessageManager().showMessage(data.getMessage());
		}
	}

	/**
	 * Needs m_commentListView, so it runs only after a load has succeeded. When expanded, the
	 * label shows the count with a hide prompt, the scroll area goes through setAreaHight with 50
	 * and the list is visible. When collapsed, the label shows the count with a view-all prompt
	 * and the list is gone.
	 */
	private void setSummaryAreaStatus() {
		TextView s = (TextView) findViewById(R.id.view_body_comment_summary);
		int num = m_commentListView.getSize();
		if (m_summaryShown) {
			s.setText("- 目前有" + num + "个评论，点击隐藏");
			setAreaHight(R.id.view_body_comment_list_scroll, 50);
			m_commentListView.setVisibility(View.VISIBLE);
		} else {
			s.setText("+ 目前有" + num + "个评论，点击查看所有");
			m_commentListView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onListRowEvent(final View view, int command) {
		switch (command) {
		case MsgCommentListAdapter.COMMAND_COMMENT_DELETE: // delete comment
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(
					getStringById(R.string.dialog_confirm_message_deletcomment) + "?")
					.setCancelable(false)
					.setPositiveButton(
							getStringById(R.string.dialog_confirm_yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// Each row view carries its MsgCommentEntity as its tag, and
									// that entity becomes the sole task argument.
									MsgCommentEntity d = (MsgCommentEntity) view.getTag();
									getAsyncTaskManager()
											.execute(
													TASK_DELETE_COMMENT,
													getStringById(R.string.message_operation_delete_comment),
													new Object[] { d }, MsgMsgCommentFragment.this);

								}
							})
					.setNegativeButton(
							getStringById(R.string.dialog_confirm_no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
			break;
		case MsgCommentListAdapter.COMMAND_COMMENT_DETAIL: // open multimedia comment
			// The row's tag is passed on unchanged as the data for the multimedia comment command.
			getCommandTransferManager().command(m_command_comment_multimedia,
					view.getTag());
			break;

		}

	}

	@Override
	public String getSubmitTitle() {
		return getStringById(R.string.top_command_comment);
	}

}
