/*
 * Previews one message. Async task 2 loads its content, comments and share history; its result
 * then fills the info section, wires the comment and share labels and renders the content in a
 * WebView. Delete is offered only in the main application, and it runs task 100 after a
 * confirmation dialog. m_msg comes from setData or restoreData and must be set before the view is
 * created, since task 2 reads it. After a delete, where the screen goes depends on the command
 * that opened it.
 */
package com.melvalor.msg.mainapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.asynctask.UIFAsyncTaskAction;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.MsgCommentEntity;
import com.melvalor.msg.entity.MsgEntity;
import com.melvalor.msg.entity.ShareEntity;
import com.melvalor.msg.manager.MsgManager;
import com.melvalor.msg.manager.ShareManager;
import com.melvalor.msg.system.MsgBodyWithTopBottomFragment;
import com.melvalor.msg.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class MsgMsgPreviewFragment extends MsgBodyWithTopBottomFragment
		implements UIFAsyncTaskAction {
	/**
	 * Task id for deleting the message, distinct from the load task 2.
	 */
	public final static int TASK_DELETE = 100;
	MsgEntity m_msg = null;
	/**
	 * Filled by task 2 in doAsyncTask and read by doUpdateWindow to build the info section.
	 */
	List<MsgCommentEntity> m_comments=null;
	List<ShareEntity> m_shares=null;
	
	
	/**
	 * Starts empty, so unless setData has stored the new-message command, a successful delete
	 * returns through previous().
	 */
	String m_preCommand = "";

	String m_command_view = null;
	String m_command_delete = null;
	String m_command_share = null;
	String m_command_comment = null;
	String m_command_preview_audio = null;
	String m_command_new = null;

	public MsgMsgPreviewFragment(UIFCommand command,
			UIFApplicationActivity activity) {
		super(command, activity);
		m_command_view = UIFCommand.getFullCommandName(getCurrentPackage(),
				"COMMAND_MSG_MSG_VIEW");
		m_command_delete = UIFCommand.getFullCommandName(getCurrentPackage(),
				"COMMAND_MSG_MSG_DELETE");
		m_command_share = UIFCommand.getFullCommandName(getCurrentPackage(),
				"COMMAND_MSG_MSG_SHARE");
		m_command_comment = UIFCommand.getFullCommandName(getCurrentPackage(),
				"COMMAND_MSG_MSG_COMMENT");
		m_command_new = UIFCommand.getFullCommandName(getCurrentPackage(),
				"COMMAND_MENU1_NEWMSG");
		m_command_preview_audio = UIFCommand.getFullCommandName(
				getCurrentPackage(), "COMMAND_NEWMSG_PREVIEWAUDIO");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_msgmsgpreview;
	}

	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.myOnCreateView(inflater, container, savedInstanceState);

		// task 2: load message content, comments and shares
		getAsyncTaskManager().execute(2,
				getStringById(R.string.message_operation_load), null, this);
		return view;
	}

	public void onContextMenuTaskCommand(String command, Object data) {
		// The confirmation text embeds m_msg.title, and the message itself becomes the delete
		// task's only argument.
		if (m_command_delete.equals(command)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(
					getStringById(R.string.dialog_confirm_message_delete) + "\""
							+ m_msg.title + "\"收藏?").setCancelable(false)
					.setPositiveButton(
							getStringById(R.string.dialog_confirm_yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									getAsyncTaskManager().execute(
											TASK_DELETE,
											getStringById(R.string.message_operation_delete),
											new Object[] { m_msg },
											MsgMsgPreviewFragment.this);

								}
							})
					.setNegativeButton(
							getStringById(R.string.dialog_confirm_no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * The main application gets view, delete, share and comment. The two share applications get
	 * the same set without delete. Any other application name yields null.
	 */
	public UIFCommand[] getPageContext() {
		String app = getApplicationObj().getApplicationName();
		UIFCommand[] contextMenu = null;
		if (app.equals("MAIN_APPNAME"))
			contextMenu = new UIFCommand[] {
					getCommandManager().getCommand(m_command_view),
					getCommandManager().getCommand(m_command_delete),
					getCommandManager().getCommand(m_command_share),
					getCommandManager().getCommand(m_command_comment) };
		else if (app.equals("IMAGESHARE_APPNAME") || app.equals("TEXTSHARE_APPNAME") )
			contextMenu = new UIFCommand[] {
				getCommandManager().getCommand(m_command_view),
				
				getCommandManager().getCommand(m_command_share),
				getCommandManager().getCommand(m_command_comment) };

		return contextMenu;
	}

	public void setData(String command, Object data) {
		// Remembers the opening command (a screen returning with null data keeps it). After a
		// delete it decides where to navigate.
		if (data != null)
			this. m_preCommand = command;
		// Non-null data is converted with MsgEntity.toMsgEntity; null leaves m_msg unchanged.
		if (data != null)
			m_msg = MsgEntity.toMsgEntity(data);
		
	}

	@Override
	public Object getData(String commond) {
		return m_msg;
	}
	/**
	 * Saves state as a one-element list holding m_msg; restoreData reads index 0 back only from a
	 * non-empty list.
	 */
	public List saveData() {
		List out=new ArrayList<>();
		out.add(m_msg);		
		return out;
	}
	@Override
	public void restoreData(List storage) {		
		if (storage!=null && storage.size()>0)
		m_msg=(MsgEntity)storage.get(0);
	}

	@Override
	public UIFServiceData doAsyncTask(Object[] datas, int taskId) {
		UIFServiceData data = null;
		switch (taskId) {
		case 2:
			// The steps run in order (content, then comments, then share history) and stop at the
			// first failure, whose result is returned as is. On full success the data is replaced
			// by a new success result that holds only the content string. Comments and shares
			// reach doUpdateWindow through the fields instead.
			data = m_msg.getLazyContent();
			if (UIFErrorManager.isSuccess(data)) {
				String content=(String)data.getData();				
				data = MsgManager.getInstance().getMsgAllComments(m_msg);			
				if (UIFErrorManager.isSuccess(data)) {
					m_comments=(List<MsgCommentEntity>)data.getData();
					m_shares=(List<ShareEntity>)ShareManager.getInstance().getShareHistory(m_msg.id).getData();
					data =UIFErrorManager.createSuccessServiceData(content);
				}
			}
		
			break;
		case TASK_DELETE:
			data = MsgManager.getInstance().removeMsg((MsgEntity) datas[0]);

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
		case 2:
			if (UIFErrorManager.isSuccess(data)) {
				if (m_msg!=null) {
					Utility.setMsgInfoSectionViewMore((ViewGroup) getView(), m_msg,m_shares,m_comments);			
					 // The comment and share labels each pass m_msg on with their own command.
					 TextView commentView= (TextView)findViewById(R.id.view_body_comment);
					 commentView.setOnClickListener(new View.OnClickListener() {					
                    	@Override
                    	public void onClick(View v) {
                    		getCommandTransferManager().command(m_command_comment, m_msg);							
                    	}
                    });	
					 TextView shareView= (TextView)findViewById(R.id.view_body_share);
					 shareView.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							getCommandTransferManager().command(m_command_share, m_msg);							
						}
					});	
				}
				
				// The content string is the data of task 2's final success result.
				WebView webView = (WebView) findViewById(R.id.view_body_webview);	
				Log.i("TAG", m_command_preview_audio);
				Utility.showWebContent(webView, (String) data.getData(), getCommandTransferManager());


			} else
				getMessageManager().showMessage(data.getMessage());
			break;
		case TASK_DELETE:
			if (UIFErrorManager.isSuccess(data)) {
				// If the new-message command opened this screen, a successful delete goes to that
				// command with no data; otherwise it returns to the previous screen.
				if (m_command_new.equals(m_preCommand)) {
					getCommandTransferManager().command(m_command_new, null);
				} else
					getCommandTransferManager().previous();
			} else
				getMessageManager().showMessage(data.getMessage());
			break;
		}
	}
}
