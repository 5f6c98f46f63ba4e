/*
 * Shows one share's HTML content in a web view together with its comments, and lets the user
 * delete it from the context menu. setData supplies the share, and myOnCreateView starts task 2.
 * In the background, doAsyncTask fetches the lazy content and then all comments; doUpdateWindow
 * renders both and wires the comment link. Delete asks for confirmation, runs TASK_DELETE in the
 * background and goes back a page on success. Each task id must have a matching case in both
 * doAsyncTask and doUpdateWindow, because the id alone picks the background work and the UI
 * update.
 */
package com.melvalor.msg.mainapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.asynctask.UIFAsyncTaskAction;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.MsgCommentEntity;
import com.melvalor.msg.entity.ShareEntity;
import com.melvalor.msg.manager.MsgManager;
import com.melvalor.msg.manager.ShareManager;
import com.melvalor.msg.system.MsgBodyWithTopBottomFragment;
import com.melvalor.msg.util.Utility;

import java.util.List;

public class SharePreviewFragment extends MsgBodyWithTopBottomFragment implements UIFAsyncTaskAction {
	/**
	 * Kept distinct from the load task id 2, so the switches in doAsyncTask and doUpdateWindow can
	 * tell the two tasks apart.
	 */
	public static final int TASK_DELETE = 1000;

	/**
	 * Set by setData and read by every task, the dialog and the comment link; it stays null until
	 * setData receives non-null data.
	 */
	ShareEntity m_share = null;
	/**
	 * Filled on the background side of the load task and read afterwards by doUpdateWindow, so it
	 * is only meaningful after task 2 has succeeded.
	 */
	List<MsgCommentEntity> m_comments = null;
	String m_command_view = null;
	String m_command_msg = null;
	String m_command_delete = null;
	String m_command_forward = null;
	String m_command_comment = null;

	public SharePreviewFragment(UIFCommand command, UIFApplicationActivity activity) {
		super(command, activity);

		// The five names are resolved once against the current package. The same strings build the
		// page context and are matched against incoming menu commands.
		m_command_view = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_SHARE_SHARE_VIEW");
		m_command_msg = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_SHARE_SHARE_MSG");
		m_command_delete = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_SHARE_SHARE_DELETE");
		m_command_forward = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_SHARE_SHARE_FORWARD");
		m_command_comment = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_SHARE_SHARE_COMMENT");

	}

	@Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.myOnCreateView(inflater, container, savedInstanceState);

		// task 2: load the share content and its comments
		getAsyncTaskManager().execute(2, this.getStringById(R.string.message_operation_load), null, this);

		return view;
	}

	@Override
	public void onContextMenuTaskCommand(String command, Object data) {
		// Delete is the only command handled here; any other command falls through with no effect.
		if (m_command_delete.equals(command)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// The prompt appends the share's title so the user can see what will be removed.
			// Making it non-cancelable forces a yes or no choice.
			builder.setMessage(this.getStringById(R.string.dialog_confirm_message_deletshare) + "：" + m_share.title + "?").setCancelable(false)
					.setPositiveButton(this.getStringById(R.string.dialog_confirm_yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// The share is passed in the data array, but the TASK_DELETE branch of
							// doAsyncTask reads m_share directly.
							SharePreviewFragment.this.getAsyncTaskManager().execute(TASK_DELETE, SharePreviewFragment.this.getStringById(R.string.message_operation_delete), new ShareEntity[] { m_share },
									SharePreviewFragment.this);
						}
					}).setNegativeButton(R.string.dialog_confirm_no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			AlertDialog alert = builder.create();

			alert.show();
		}
	}

	@Override
	public UIFCommand[] getPageContext() {
		// The array order here is the order the page context commands are offered in.
		return new UIFCommand[] { getCommandManager().getCommand(m_command_view), getCommandManager().getCommand(m_command_msg), getCommandManager().getCommand(m_command_delete),
				getCommandManager().getCommand(m_command_forward), getCommandManager().getCommand(m_command_comment), };
	}

	@Override
	public void setData(String command, Object data) {
		// Null data leaves the previously set share in place instead of clearing it.
		if (data != null) {
			m_share = ShareEntity.toShareEntity(data);
		}
	}

	@Override
	public Object getData(String commond) {
		return m_share;
	}

	@Override
	public UIFServiceData doAsyncTask(Object[] datas, int taskId) {
		UIFServiceData result = null;

		switch (taskId) {
		case 2:
			// The steps stop at the first failure. If the content fails, that failure is returned.
			// If the content succeeds but the comments fail, the comments failure is returned.
			// Only when both succeed does the result carry the HTML.
			result = m_share.getLazyContent();
			if (UIFErrorManager.isSuccess(result)) {
				String html = ((String) result.getData());
				result = MsgManager.getInstance().getMsgAllComments(m_share);
				if (UIFErrorManager.isSuccess(result)) {
					m_comments = (List<MsgCommentEntity>) result.getData();
					// This replaces the comments result with a success wrapping the HTML, so
					// doUpdateWindow receives the HTML string as its data while the comments wait
					// in m_comments.
					result = UIFErrorManager.createSuccessServiceData(html);
				}
			}
			break;
		case TASK_DELETE:
			result = ShareManager.getInstance().removeShare(m_share);
			break;
		}
		// An unknown task id returns null.
		return result;
	}

	@Override
	public void doUpdateWindow(UIFServiceData serviceData, int taskId) {
		switch (taskId) {
		case 2:
			if (UIFErrorManager.isSuccess(serviceData)) {
				WebView web = (WebView) this.findViewById(R.id.view_body_webview);
				WebSettings webSettings = web.getSettings();
				// JavaScript is enabled before the content is handed to the web view.
				webSettings.setJavaScriptEnabled(true);
				Utility.showWebContent(web, (String) serviceData.getData(), this.getCommandTransferManager());
				// Fills the info section from the share and from the comments gathered by the load
				// task.
				Utility.setShareInfoSectionViewMore((ViewGroup) getView(), m_share, m_comments);

				TextView view_comment = (TextView) this.findViewById(R.id.view_body_comment);
				view_comment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the comment view sends the current share to the comment command.
						SharePreviewFragment.this.getCommandTransferManager().command(m_command_comment, m_share);
					}
				});
			}
			else {
				getMessageManager().showMessage(serviceData.getMessage());
			}
			break;
		case TASK_DELETE:
			if (UIFErrorManager.isSuccess(serviceData)) {
				// On success the page leaves, because the deleted share can no longer be shown. On
				// failure it stays and shows the message.
				this.getCommandTransferManager().previous();
			}
			else {
				getMessageManager().showMessage(serviceData.getMessage());
			}
			break;
		}
	}

	@Override
	public void cancelTask() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_msgmsgpreview;
	}
}
