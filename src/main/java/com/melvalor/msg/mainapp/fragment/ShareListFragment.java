/*
 * Lists every share returned by ShareManager and lets the user preview a share, open its item
 * context menu or add its sender as a contact. The list object survives view recreation: myOnStop
 * stores its scroll state and myOnCreateView restores it with fresh share data. A delete chosen
 * from the context menu is confirmed in a dialog and then queued as TASK_DELETE_SHARE with the
 * async task manager. doAsyncTask does the manager call for a task id, and doUpdateWindow either
 * removes the row or shows the error message.
 */
package com.melvalor.msg.mainapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.asynctask.UIFAsyncTaskAction;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.android.engine.view.list.UIFListView;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.MsgGroupEntity;
import com.melvalor.msg.entity.ShareEntity;
import com.melvalor.msg.manager.MsgManager;
import com.melvalor.msg.manager.ShareManager;
import com.melvalor.msg.system.MsgBodyWithTopBottomFragment;
import com.melvalor.msg.util.Utility;
import com.melvalor.msg.view.MyListView;
import com.melvalor.msg.view.MyListViewAdapter;

import java.util.List;

public class ShareListFragment extends MsgBodyWithTopBottomFragment implements UIFAsyncTaskAction {
	/**
	 * These ids are passed to the async task manager and switched on in both doAsyncTask and
	 * doUpdateWindow.
	 */
	public static final int TASK_DELETE_SHARE= 101;
	public static final int TASK_MOVETO_MSG= 102;
	
	UIFListView m_shareListView=null;
	
	
	String m_command_forwards = null;
	String m_command_deletes = null;
	
	String m_command_view = null;
	String m_command_msg = null;
	String m_command_delete = null;
	String m_command_forward = null;
	String m_command_comment = null;
	String m_command_preview =null;
	String m_command_newcontact= null;
	public ShareListFragment(UIFCommand currentCommand,
			UIFApplicationActivity application) {
		super(currentCommand, application);
		// Command names are qualified with the current package. They are later compared with
		// equals and resolved through the command manager for the menus.
		m_command_forwards = UIFCommand.getFullCommandName(getCurrentPackage(),"COMMAND_SHARE_SHARE_FORWARDS");
		m_command_deletes = UIFCommand.getFullCommandName(getCurrentPackage(),"COMMAND_SHARE_SHARE_DELETES");
		
		m_command_view = UIFCommand.getFullCommandName(getCurrentPackage(),"COMMAND_SHARE_SHARE_VIEW");
		m_command_msg = UIFCommand.getFullCommandName(getCurrentPackage(),"COMMAND_SHARE_SHARE_MSG");
		m_command_delete = UIFCommand.getFullCommandName(getCurrentPackage(),"COMMAND_SHARE_SHARE_DELETE");
		m_command_forward = UIFCommand.getFullCommandName(getCurrentPackage(),"COMMAND_SHARE_SHARE_FORWARD");
		m_command_comment = UIFCommand.getFullCommandName(getCurrentPackage(),"COMMAND_SHARE_SHARE_COMMENT");
		m_command_preview = UIFCommand.getFullCommandName(getCurrentPackage(),"COMMAND_SHARE_SHARE_PREVIEW");
		m_command_newcontact = UIFCommand.getFullCommandName(getCurrentPackage(),"COMMAND_CONTACT_GROUP_NEWCONTACT");
	}

	@Override
	protected View myOnCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = super.myOnCreateView(inflater, container, savedInstanceState);
		ViewGroup list =(ViewGroup)findViewById(R.id.view_body_list);
		ScrollView sView = (ScrollView)findViewById(R.id.view_body_list_scroll);
		List<ShareEntity> shares = (List<ShareEntity>) ShareManager.getInstance().getAllShares().getData();
		// The first creation builds the adapter and list. Later creations reuse the same list and
		// only rebind it to the new views and the freshly loaded shares.
		if(m_shareListView==null){
			MyShareListViewAdapter shareViewAdapter = new MyShareListViewAdapter(inflater);
			m_shareListView = new MyListView(sView, list,shareViewAdapter,inflater);
			m_shareListView.setDatas(shares);
		}else{
			m_shareListView.restoreListView(sView, list,shares);
		}
		return view;
	}
	@Override
	protected void myOnStop(){
		// Saves the scroll status for the next restoreListView. This relies on myOnCreateView
		// having created the list first.
		m_shareListView.calScrollCurrentStatus();
	}

	@Override
	public void onContextMenuTaskCommand(String command, Object data) {
		// data is the share attached to the row whose context menu was opened. Only the delete
		// command is handled in this method.
		final ShareEntity share = (ShareEntity) data;

		if(m_command_delete.equals(command)){
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(getStringById(R.string.dialog_confirm_message_deletshare)+"："+share.title+"?")
			.setCancelable(false)
			.setPositiveButton(getStringById(R.string.dialog_confirm_yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// The share is packed as a single-element array and read back as datas[0] in
					// doAsyncTask.
					getAsyncTaskManager().execute(TASK_DELETE_SHARE,getStringById(R.string.message_operation_delete_share), new Object[]{share}, ShareListFragment.this);
				}
			})
			.setNegativeButton(R.string.dialog_confirm_no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_sharelist;
	}
	protected class MyShareListViewAdapter extends MyListViewAdapter{
		
		public MyShareListViewAdapter(LayoutInflater inf) {
			super(inf);
		}
		public ViewGroup inflate(Object m){
			ShareEntity share = (ShareEntity)m;
			ViewGroup row = (ViewGroup) inflater.inflate(R.layout.row_share_show, null);
			TextView c = (TextView) row.findViewById(R.id.view_body_row_info);
			c.setText(share.title);
			c.setTag(share);
			
			View s = row.findViewById(R.id.view_body_row_share);
			s.setTag(share);
			s.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The tag set above is the row's share, so the preview command receives that
					// ShareEntity.
					getCommandTransferManager().command(m_command_preview, v.getTag());
				}});
			View b = row.findViewById(R.id.view_body_row_context);
			b.setTag(share);
			b.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					showItemContextMenu(v);
				}});
			TextView d = (TextView) row.findViewById(R.id.view_body_row_name);
			d.setText(Utility.getUserShownName(share.master));
			View g = row.findViewById(R.id.view_body_row_add);
			g.setTag(share);
			g.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					getCommandTransferManager().command(m_command_newcontact, arg0.getTag());
				}});
			// The add-contact button appears only when the sender's m_inKaoke is false and the
			// sender has a non-empty last name. For example, a last name of "" hides the button.
			if(!share.master.m_inKaoke&&!share.master.m_lastName.equals("")){
				g.setVisibility(View.VISIBLE);
			}else{
				g.setVisibility(View.GONE);
			}
			TextView f = (TextView) row.findViewById(R.id.view_body_row_time);
			f.setText(share.getCtimeShow());
			
			ImageView imageView = (ImageView) row.findViewById(R.id.view_body_row_shareimage);
			// Read and unread shares show different icons.
			if(share.isRead()){
				imageView.setImageResource(R.drawable.body_msg_list_share_read);
			}else{
				imageView.setImageResource(R.drawable.body_msg_list_share);
			}
			return row;
		}
	}
	
	/**
	 * Commands offered for the whole page, as opposed to getItemContext, which gives the five
	 * commands for a single row.
	 */
	public UIFCommand[] getPageContext(){
		return new UIFCommand[]{
				getCommandManager().getCommand(m_command_forwards),
				getCommandManager().getCommand(m_command_deletes)
		};
	}
	public UIFCommand[] getItemContext(View view){
		return new UIFCommand[]{
				getCommandManager().getCommand(m_command_view),
				getCommandManager().getCommand(m_command_msg),
				getCommandManager().getCommand(m_command_delete),
				getCommandManager().getCommand(m_command_forward),
				getCommandManager().getCommand(m_command_comment)
		};
	}

	@Override
	public UIFServiceData doAsyncTask(Object[] datas, int taskId) {
		UIFServiceData data =null;
		switch(taskId){
		case TASK_DELETE_SHARE:
			// TASK_MOVETO_MSG expects datas laid out as share, then a String, then a
			// MsgGroupEntity. An unknown id returns null.
			data = ShareManager.getInstance().removeShare((ShareEntity) datas[0]);
			break;
		case TASK_MOVETO_MSG:
			data = MsgManager.getInstance().saveShareAsMsg((ShareEntity) datas[0],(String) datas[1],(MsgGroupEntity) datas[2]);
			break;
		}
		return data;
	}

	@Override
	public void doUpdateWindow(UIFServiceData data, int taskId) {
		switch(taskId){
		case TASK_DELETE_SHARE:
			if(UIFErrorManager.isSuccess(data)){
				// On success, the object carried by the result is removed from the list. On
				// failure, the list is left unchanged and the message is shown.
				m_shareListView.removeData(data.getData());
			}else{
				getMessageManager().showMessage(data.getMessage());
			}
			break;
			
		case TASK_MOVETO_MSG:
			// A successful move needs no list change, so only failures are reported.
			if(!UIFErrorManager.isSuccess(data)){
				getMessageManager().showMessage(data.getMessage());
			}
			break;
		}
		
	}

	@Override
	public void cancelTask() {
	}
}
