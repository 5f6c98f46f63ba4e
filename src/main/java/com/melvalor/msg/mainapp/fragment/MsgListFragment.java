/*
 * Main list screen: a group list headed by stored groups plus a synthetic group holding every
 * message, above a list of all messages. Context-menu commands open confirm or input dialogs,
 * which queue a numbered background task. doAsyncTask performs the MsgManager call for that id,
 * and doUpdateWindow patches the two lists in place instead of rebuilding them. Group rows and
 * message rows carry their entity as the view tag, and all click and menu routing reads it. Scroll
 * positions are saved in myOnStop and reapplied when the view is recreated while the message list
 * already exists.
 */
package com.melvalor.msg.mainapp.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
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
import com.melvalor.android.engine.util.UIFUtilManager;
import com.melvalor.android.engine.view.dialog.UIFDialog;
import com.melvalor.android.engine.view.list.UIFListView;
import com.melvalor.android.engine.view.list.UIFListViewAdapterEventListener;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.MsgEntity;
import com.melvalor.msg.entity.MsgGroupEntity;
import com.melvalor.msg.listadapter.MsgListViewAdapter;
import com.melvalor.msg.manager.MsgManager;
import com.melvalor.msg.system.MsgBodyWithTopBottomFragment;
import com.melvalor.msg.view.MyListView;
import com.melvalor.msg.view.MyListViewAdapter;

import java.util.List;

public class MsgListFragment extends MsgBodyWithTopBottomFragment implements UIFListViewAdapterEventListener,UIFAsyncTaskAction {

	public MsgListFragment(UIFCommand command,UIFApplicationActivity activity) {
		super(command,activity);
		

		// The synthetic group is flagged isSystype, so getItemContext offers it only the regroup
		// and delete-messages actions; its message list is loaded here and reloaded by
		// refreshGroupAll.
		m_allMsgGroup = new MsgGroupEntity();
		m_allMsgGroup.setTitle("全部收藏");
		m_allMsgGroup.isDefault = false;
		m_allMsgGroup.isSystype = true;
		// 取得全部消息列表
		m_allMsgGroup.setAllMsgs((List<MsgEntity>)MsgManager.getInstance().getAllMsgs().getData());
	}
	
	UIFListView m_groupListView = null;
	UIFListView m_msgListView = null;
	
	MsgGroupEntity m_allMsgGroup = null;
	
	/**
	 * Vertical offset of the outer container, saved in myOnStop and reapplied in
	 * restoreMsgListView.
	 */
	private int m_scrollPos = 0;
	@Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The group list is rebuilt on every view creation, but an existing message list object is
		// rebound to the new views so its state carries over.
		View view = super.myOnCreateView(inflater, container, savedInstanceState);
		
		//显示分组列表
		showAllGroups(inflater);

		//显示默认组（全部）消息列表
		if(m_msgListView == null) {
			showMsgs(inflater,m_allMsgGroup);
		} else {
			// Restoring always shows the synthetic group's messages, the same data the first build
			// uses.
			restoreMsgListView(inflater, m_allMsgGroup);
		}		

		
		return view;
	}
	
	@Override
	protected void myOnStop() {
		// Captures the message list's own scroll status before the outer container's offset is
		// saved.
		m_msgListView.calScrollCurrentStatus();

		ScrollView cView = (ScrollView)findViewById(R.id.view_body_lists_container);
		m_scrollPos = cView.getScrollY();
	}
	
	private void showAllGroups(LayoutInflater inflater) {
		ViewGroup list = (ViewGroup)findViewById(R.id.view_body_list);
		ScrollView sView = (ScrollView)findViewById(R.id.view_body_grouplist_container);

		List<MsgGroupEntity> groups = (List<MsgGroupEntity>)MsgManager.getInstance().getAllGroups().getData();

		MyGroupListViewAdapter groupViewAdapter = new MyGroupListViewAdapter(inflater);
		// The group list is rebuilt from the stored groups, and the synthetic group is added after
		// setDatas.
		m_groupListView = new MyListView(sView, list, groupViewAdapter,inflater);
		m_groupListView.setDatas(groups);
		
		// 增加全部消息分组
		m_groupListView.addData(m_allMsgGroup);
		
	}
	

	private void restoreMsgListView(LayoutInflater inflater, MsgGroupEntity group) {
		ViewGroup list = (ViewGroup)findViewById(R.id.view_body_msglist);
		ScrollView sView = (ScrollView)findViewById(R.id.view_body_msglist_container);
		
		// Rebinds the kept list object to the freshly inflated container and scroll view.
		m_msgListView.restoreListViewWithScroll(sView, list, group.getAllMsgs());


		// 恢复滚动位置
		ScrollView cView = (ScrollView)findViewById(R.id.view_body_lists_container);
		// Applies the saved offset with a relative scroll on the new container, which starts at
		// the top.
		UIFUtilManager.scrollBy(cView,m_scrollPos);

	}	
	
	private void showMsgs(LayoutInflater inflater)
	{
		showMsgs(inflater,m_allMsgGroup);
	}
	private void showMsgs(LayoutInflater inflater, MsgGroupEntity group)
	{
		ViewGroup list = (ViewGroup)findViewById(R.id.view_body_msglist);
		ScrollView sView = (ScrollView)findViewById(R.id.view_body_msglist_container);
		
		// Passing this as the listener routes row taps and long presses to onListRowEvent.
		MsgListViewAdapter msgViewAdapter = new MsgListViewAdapter(inflater,this);
		m_msgListView = new MyListView(sView, list, msgViewAdapter,inflater,true);
		m_msgListView.setDatas(group.getAllMsgs());
	}

	@Override
	public void onContextMenuTaskCommand(String command, Object data) {
		// Commands are matched by name. Each branch only opens a dialog; the real work runs later
		// as a background task.
		if(command.equals(m_command_msg_newgroup.getName())) {
			
			final Dialog dialog = new UIFDialog(getActivity(),getStringById(R.string.dialog_title_creategroup),R.layout.dialog_msg_new_group);

			dialog.findViewById(R.id.view_body_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EditText nameView = (EditText) dialog.findViewById(R.id.view_body_groupname);
					String name = nameView.getText().toString();
					// An empty or whitespace-only name keeps the dialog open and swaps its title
					// for a prompt, so no task is queued.
					if( name.trim().equals("")) {
						dialog.setTitle(R.string.dialog_title_creategroup_message);
						
					} else {
						dialog.dismiss();
						// 后台处理分组创建任务
						getAsyncTaskManager().execute(TASK_NEW_GROUP,getStringById(R.string.message_operation_create_group),new Object[]{name}, MsgListFragment.this);							
					}
				}
			});

			dialog.findViewById(R.id.view_body_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();			
			
		} else if(command.equals(m_command_msggroup_delete.getName())) {
			// A group deletion must be confirmed, and the dialog cannot be cancelled by the back
			// button; confirming queues TASK_DELETE_GROUP with the group as datas[0].
			final MsgGroupEntity group = (MsgGroupEntity)data;
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(getStringById(R.string.dialog_confirm_message_delete) + "\"" + group.getTitle() + "\"" + "分组?")
			       .setCancelable(false)
			       .setPositiveButton(getStringById(R.string.dialog_confirm_yes), new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			                getAsyncTaskManager().execute(TASK_DELETE_GROUP, getStringById(R.string.message_operation_delete),new Object[]{group}, MsgListFragment.this);
			           }
			       })
			       .setNegativeButton(getStringById(R.string.dialog_confirm_no), new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });
			AlertDialog alert = builder.create();
			
			alert.show();
	
		} else if(command.equals(m_command_msggroup_rename.getName())) {
			final MsgGroupEntity group = (MsgGroupEntity)data;
			
			final Dialog dialog = new UIFDialog(getActivity(),getStringById(R.string.dialog_title_renamegroup),R.layout.dialog_msg_rename_group);
			
			// The field is prefilled with the current title and the cursor placed at its end; for
			// a title "Work", the selection is set at index 4.
			EditText nameView = (EditText) dialog.findViewById(R.id.view_body_name);
			nameView.setText(group.getTitle());
			nameView.setSelection(group.getTitle().length());
			
			dialog.findViewById(R.id.view_body_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EditText nameView = (EditText) dialog.findViewById(R.id.view_body_name);
					String name = nameView.getText().toString();
					if( name.trim().equals("")) {
						dialog.setTitle(R.string.dialog_title_renamegroup_message);
						
					} else {
						// The task data order is name first, then group, matching how
						// TASK_RENAME_GROUP reads datas[0] and datas[1].
						dialog.dismiss();
						
						// 后台处理分组更新任务
						getAsyncTaskManager().execute(TASK_RENAME_GROUP, getStringById(R.string.message_operation_modify),new Object[]{name,group}, MsgListFragment.this);							

					}
				}
			});

			dialog.findViewById(R.id.view_body_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();

		} else if(command.equals(m_command_msg_delete.getName())) {
			// Confirming queues TASK_DELETE_MSG with the message as datas[0].
			final MsgEntity msg = (MsgEntity)data;
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(getStringById(R.string.dialog_confirm_message_delete) + "\"" + msg.title + "\"" + "收藏?")
			       .setCancelable(false)
			       .setPositiveButton(getStringById(R.string.dialog_confirm_yes), new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   getAsyncTaskManager().execute(TASK_DELETE_MSG,getStringById(R.string.message_operation_delete),new Object[]{msg}, MsgListFragment.this);
			           }
			       })
			       .setNegativeButton(getStringById(R.string.dialog_confirm_no), new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });
			AlertDialog alert = builder.create();
			
			alert.show();
		}
	}

	@Override
	public Object getData(String command) {
		if(command.equals("COMMAND_MSG_GROUP_LISTMSG.getId")) {
		}
		return null;
	}
	
	/**
	 * These field initializers run after the superclass constructor returns and before the rest of
	 * this constructor's body, so getCommandManager must already work at that point.
	 */
	UIFCommand m_command_msg_newgroup = getCommandManager().getCommand(this.getCurrentPackage(), "COMMAND_MSG_NEWGROUP");
	UIFCommand m_command_msg_view = getCommandManager().getCommand(this.getCurrentPackage(), "COMMAND_MSG_MSG_VIEW");
	UIFCommand m_command_msg_delete = getCommandManager().getCommand(this.getCurrentPackage(), "COMMAND_MSG_MSG_DELETE");
	UIFCommand m_command_msg_share = getCommandManager().getCommand(this.getCurrentPackage(), "COMMAND_MSG_MSG_SHARE");
	UIFCommand m_command_msg_comment = getCommandManager().getCommand(this.getCurrentPackage(), "COMMAND_MSG_MSG_COMMENT");
	
	UIFCommand m_command_msggroup_delete = getCommandManager().getCommand(this.getCurrentPackage(), "COMMAND_MSG_GROUP_DELETE");
	UIFCommand m_command_msggroup_rename = getCommandManager().getCommand(this.getCurrentPackage(), "COMMAND_MSG_GROUP_RENAME");
	UIFCommand m_command_msggroup_regroupmsg = getCommandManager().getCommand(this.getCurrentPackage(), "COMMAND_MSG_GROUP_REGROUPMSG");
	UIFCommand m_command_msggroup_deletemsg = getCommandManager().getCommand(this.getCurrentPackage(), "COMMAND_MSG_GROUP_DELETEMSGS");

	UIFCommand m_command_msg_preview = getCommandManager().getCommand(this.getCurrentPackage(), "COMMAND_MSG_MSG_PREVIEW");

	UIFCommand m_command_msggroup_listmsg = getCommandManager().getCommand(this.getCurrentPackage(), "COMMAND_MSG_GROUP_LISTMSG");

	/**
	 * The page-level menu offers only group creation.
	 */
	@Override
	public UIFCommand[] getPageContext() {
		return (new UIFCommand[]{m_command_msg_newgroup});
	}

	/**
	 * The menu is chosen by the tag on the long-pressed or tapped view. Messages get four actions.
	 * User groups also get delete and rename, while system groups such as the synthetic one get
	 * only regroup and delete-messages. Any other tag yields null.
	 */
	@Override
	public UIFCommand[] getItemContext(View view) {
		UIFCommand[] commands = null;

		Object data = view.getTag();
		
		if( data instanceof MsgEntity) {
			commands = (new UIFCommand[]{m_command_msg_view,m_command_msg_delete,m_command_msg_share,m_command_msg_comment});

		} else if( data instanceof MsgGroupEntity) {
			MsgGroupEntity group = (MsgGroupEntity)data;
			if( !group.isSystype ) {
				commands = (new UIFCommand[]{m_command_msggroup_delete,m_command_msggroup_rename,m_command_msggroup_regroupmsg,m_command_msggroup_deletemsg});
			} else {
				commands = (new UIFCommand[]{m_command_msggroup_regroupmsg,m_command_msggroup_deletemsg});
			}
		}
		return commands;
	}

	/**
	 * Ids shared by doAsyncTask and doUpdateWindow to pick the branch; each dialog queues exactly
	 * one of them.
	 */
	public static final int TASK_DELETE_MSG = 101;
	public static final int TASK_DELETE_GROUP = 102;
	public static final int TASK_RENAME_GROUP = 103;
	public static final int TASK_NEW_GROUP = 104;

	@Override
	public UIFServiceData doAsyncTask(Object[] datas, int taskId) {
		UIFServiceData data = null;
		
		switch(taskId) {
		case TASK_DELETE_MSG:
			MsgEntity msg = (MsgEntity)datas[0];
			
			// The owning group is read before removal and put back on the returned entity on
			// success. This way doUpdateWindow can find that group's row, whatever removeMsg
			// leaves in the field.
			MsgGroupEntity g = msg.group;
			
			data = MsgManager.getInstance().removeMsg((MsgEntity)datas[0]);
			if( UIFErrorManager.isSuccess(data)) {
				MsgEntity m = (MsgEntity)data.getData();
				m.group = g;
			}
			break;
			
		case TASK_DELETE_GROUP:
			data = MsgManager.getInstance().removeGroup((MsgGroupEntity)datas[0]);
			break;
			
		case TASK_RENAME_GROUP:
			// datas[1] is the group and datas[0] the new name, in the order the rename dialog
			// builds.
			data = MsgManager.getInstance().updateGroupName((MsgGroupEntity)datas[1],(String)datas[0]);

			break;
			
		case TASK_NEW_GROUP:
			data = MsgManager.getInstance().newGroup((String)datas[0]);			
			break;
			
		}
		// An unknown id returns null, and doUpdateWindow has no case for it either.
		return data;		
	}

	@Override
	public void doUpdateWindow(UIFServiceData data, int taskId) {
		switch(taskId) {
		case TASK_DELETE_MSG:
			if( UIFErrorManager.isSuccess(data)) {
				MsgEntity msg = (MsgEntity) data.getData();
				// 删除消息
				m_msgListView.removeData(msg);

				// 删除消息后分组数量改变，更新该分组列表项
				MsgGroupEntity g = msg.group;
				// Deleting a message changes its group's count, so that group's row is redrawn
				// only when it is found; -1 means it is not in the list.
				int index = m_groupListView.getIndexByData(g);
				if( index != -1 ) {
					m_groupListView.refreshListItem(index, g);
				}
				
				// 更新全部分组的数量
				refreshGroupAll();
				
			} else {
				getMessageManager().showMessage(data.getMessage());
			}
			break;
		
		case TASK_DELETE_GROUP:
			if( UIFErrorManager.isSuccess(data)) {
				// 删除分组前从列表中删除该分组中的消息
				MsgGroupEntity group = (MsgGroupEntity)data.getData();
				// The message list shows every message, so the deleted group's messages are
				// removed from it first. For example, a group of 3 messages gives 3 removals, and
				// then the group row goes. This relies on the returned group still carrying its
				// messages.
				List<MsgEntity> msgs = group.getAllMsgs();
				for(int i=0;i<msgs.size();i++){
					m_msgListView.removeData(msgs.get(i));
				}

				// 删除分组
				m_groupListView.removeData(data.getData());
				
				// 更新全部分组的数量
				refreshGroupAll();				
				
			} else {
				getMessageManager().showMessage(data.getMessage());
			}
			break;
			
		case TASK_RENAME_GROUP:
			if( UIFErrorManager.isSuccess(data)) {
				// The row is found by the returned entity and redrawn to show the new title.
				int index = m_groupListView.getIndexByData(data.getData());
				m_groupListView.refreshListItem(index,data.getData());

			} else {
				getMessageManager().showMessage(data.getMessage());
			}
			
			break;
			
		case TASK_NEW_GROUP:
			if( UIFErrorManager.isSuccess(data)) {
				// A new group is inserted at position 1 of the group list rather than appended.
				m_groupListView.addData(1,data.getData());

			} else {
				getMessageManager().showMessage(data.getMessage());
			}
			break;
			
		
		}
	}
	
	/**
	 * 更新全部分组的数量
	 */
	private void refreshGroupAll() {
		// 取得全部消息列表
		m_allMsgGroup.setAllMsgs((List<MsgEntity>)MsgManager.getInstance().getAllMsgs().getData());
		// After reloading every message, the synthetic group's count reflects the deletion; its
		// row is then redrawn if present.
		int alli = m_groupListView.getIndexByData(m_allMsgGroup);
		if( alli != -1 ) {
			m_groupListView.refreshListItem(alli,m_allMsgGroup);
		}		
	}
	
	/**
	 * A tap opens the preview command with the message tag, and a long press opens the item menu,
	 * which resolves actions through getItemContext.
	 */
	@Override
	public void onListRowEvent(View v, int command) {
		switch(command){
		case MsgListViewAdapter.COMMAND_MSG_SEL:
			// 点击
			getCommandTransferManager().command(m_command_msg_preview.getName(),v.getTag());
			break;
			
		case MsgListViewAdapter.COMMAND_MSG_CONTEXT:
			// 长按
			showItemContextMenu(v);
			break;
		
		}
	}

	protected int getLayoutId() {
		return R.layout.fragment_main_msglist;
	}
	
	@Override
	public void cancelTask() {
		
	}
	

	/**
	 * Builds group rows; inflate fills a new row through setData, so new and refreshed rows are
	 * populated the same way.
	 */
	protected class MyGroupListViewAdapter extends MyListViewAdapter {
		public MyGroupListViewAdapter(LayoutInflater inf) {
			super(inf);
		}
		
		@Override
		public ViewGroup inflate(Object g) {
			ViewGroup row = (ViewGroup)inflater.inflate(R.layout.row_msg_group_show, null);
			
			setData(row,g);
			
			return row;
		}

		@Override
		public void setData(View row, Object data) {

			MsgGroupEntity group = (MsgGroupEntity)data;
			
			// The row and each child view carry the group as their tag, because the click handlers
			// and getItemContext read the tag of the clicked view, not of the row.
			row.setTag(group);
			
			View.OnClickListener clickListener = new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Tapping the group area issues the list-messages command with that group.
					getCommandTransferManager().command(m_command_msggroup_listmsg.getName(),v.getTag());
				}				
			};			
			
			View groupView = row.findViewById(R.id.view_body_row_group);
			groupView.setTag(group);
			groupView.setOnClickListener(clickListener);
			
			TextView numberView = (TextView)row.findViewById(R.id.view_body_row_number);
			// The count is shown in parentheses; a group of 5 messages shows "(5)".
			numberView.setText("(" + String.valueOf(group.getMsgNum()) + ")");
			numberView.setTag(group);
			
			TextView titleView = (TextView)row.findViewById(R.id.view_body_row_expand);			
			titleView.setText(group.getTitle());
			titleView.setTag(group);
			
			View contextView = row.findViewById(R.id.view_body_row_context);
			contextView.setTag(group);			
			// The context button opens the same item menu as a long press; its tag makes
			// getItemContext treat it as a group.
			contextView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					showItemContextMenu(v);
				}
			});
		}
	}
	
	
}
