/*
 * Shows a contact screen with two lists: a group list, with an extra "all contacts" group appended
 * to the groups from ContactManager, and a contact list filled from that all-contacts group. Each
 * row carries its entity as a view tag, so context buttons and list-row events open menus built by
 * getItemContext from that tag. A chosen menu command reaches onContextMenuTaskCommand, which
 * shows a dialog and then starts an async task by id with an argument array. doAsyncTask calls
 * ContactManager for that id, and doUpdateWindow uses the result to update both lists. The
 * synthetic all-contacts group and the scroll offsets are kept in fields across view recreation.
 */
package com.melvalor.msg.mainapp.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.melvalor.msg.entity.ContactEntity;
import com.melvalor.msg.entity.ContactGroupEntity;
import com.melvalor.msg.listadapter.ContactListViewAdapter;
import com.melvalor.msg.manager.ContactManager;
import com.melvalor.msg.system.MsgBodyWithTopBottomFragment;
import com.melvalor.msg.view.MyListView;
import com.melvalor.msg.view.MyListViewAdapter;

import java.util.List;

/**
 * Fragment for the contact screen; it also acts as the row event listener for the contact adapter
 * and as the action for every async task it starts.
 */
public class ContactListFragment extends MsgBodyWithTopBottomFragment implements UIFListViewAdapterEventListener, UIFAsyncTaskAction {
	/**
	 * Rebuilt on every view creation by showAllGroups.
	 */
	UIFListView m_groupListView = null;
	/**
	 * Created once by showContacts; later view creations reattach it, so its data and scroll state
	 * survive.
	 */
	UIFListView m_contactListView = null;
	
	/**
	 * Group that exists only in this fragment, not in ContactManager's group list; isSystype true
	 * limits its context menu to the two bulk commands.
	 */
	ContactGroupEntity m_allContactGroup = null;
	/**
	 * Vertical offset of the outer lists container, saved in myOnStop and applied again in
	 * restoreContactListView.
	 */
	private int m_scrollPos = 0;
	
	/**
	 * Builds the all-contacts group from the manager's current contacts and resolves every command
	 * name against the current package; the menus and onContextMenuTaskCommand compare against
	 * these names, so they must be set before any menu is shown.
	 */
	public ContactListFragment(UIFCommand command, UIFApplicationActivity activity) {
		super(command, activity);
		m_allContactGroup = new ContactGroupEntity();
		m_allContactGroup.setTitle("全部联系人");
		m_allContactGroup.isDefault = false;
		m_allContactGroup.isSystype = true;
		// The result's data is cast to a contact list without a check.
		m_allContactGroup.setAllContacts((List<ContactEntity>)ContactManager.getInstance().getAllContacts().getData());
		m_command_upload = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_CONTACT_UPLOADLOCAL");
		m_command_contact_edit = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_CONTACT_CONTACT_EDIT");
		m_command_contact_delete = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_CONTACT_CONTACT_DELETE");
		m_command_group_new = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_CONTACT_NEWGROUP");
		m_command_group_delete = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_CONTACT_GROUP_DELETE");
		m_command_group_rename = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_CONTACT_GROUP_RENAME");
		m_command_group_deletecontacts = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_CONTACT_GROUP_DELETECONTACT");
		m_command_group_regroupcontacts = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_CONTACT_GROUP_REGROUPCONTACT");
		m_command_group_list = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_CONTACT_GROUP_LISTCONTACT");
	}

	/**
	 * The group list is always built fresh; the contact list is built only the first time and is
	 * otherwise reattached to the new containers.
	 */
	@Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.myOnCreateView(inflater, container, savedInstanceState);
		showAllGroups(inflater);
		if (m_contactListView == null) {
			showContacts(inflater, m_allContactGroup);
		} else {
			restoreContactListView(inflater, m_allContactGroup);
		}
		return view;
	}
	
	/**
	 * Records the contact list's scroll state and the outer container's offset so the next
	 * myOnCreateView can return to the same place.
	 */
	@Override
	protected void myOnStop() {
		m_contactListView.calScrollCurrentStatus();
		final ScrollView cView = (ScrollView)this.findViewById(R.id.view_body_lists_container);
		m_scrollPos = cView.getScrollY();
	}
	
	/**
	 * Manager groups go in first and the all-contacts group is appended, so it is the last row;
	 * new groups are later inserted at index 1.
	 */
	@SuppressWarnings("unchecked")
	private void showAllGroups(LayoutInflater inflater) {
		ViewGroup list = (ViewGroup)this.findViewById(R.id.view_body_list);
		ScrollView sView = (ScrollView)this.findViewById(R.id.view_body_grouplist_container);
		List<ContactGroupEntity> groups = (List<ContactGroupEntity>)ContactManager.getInstance().getAllGroups().getData();
		MyGroupListViewAdapter groupViewAdapter = new MyGroupListViewAdapter(inflater);
		this.m_groupListView = new MyListView(sView, list, groupViewAdapter, inflater);
		m_groupListView.setDatas(groups);
		m_groupListView.addData(m_allContactGroup);
	}
	
	/**
	 * The adapter gets this fragment as its event listener, so a contact row's context button
	 * reaches onListRowEvent.
	 */
	private void showContacts(LayoutInflater inflater, ContactGroupEntity group) {
		ViewGroup list = (ViewGroup)this.findViewById(R.id.view_body_msglist);
		ScrollView sView = (ScrollView)this.findViewById(R.id.view_body_msglist_container);
		ContactListViewAdapter contactViewAdapter = new ContactListViewAdapter(inflater, this);
		this.m_contactListView = new MyListView(sView, list, contactViewAdapter, inflater, true);
		m_contactListView.setDatas(group.getAllContacts());
	}
	
	/**
	 * Reuses the existing contact list view with the newly inflated containers and the
	 * all-contacts list, then scrolls the outer container by the saved offset.
	 */
	private void restoreContactListView(LayoutInflater inflater, ContactGroupEntity group) {
		ViewGroup list = (ViewGroup)this.findViewById(R.id.view_body_msglist);
		ScrollView sView = (ScrollView)this.findViewById(R.id.view_body_msglist_container);
		m_contactListView.restoreListViewWithScroll(sView, list, group.getAllContacts());
		
		final ScrollView cView = (ScrollView)this.findViewById(R.id.view_body_lists_container);
		UIFUtilManager.scrollBy(cView, m_scrollPos);
	}
	
	// 上传本地联系人
	String m_command_upload = null;
	
	// 编辑联系人
	String m_command_contact_edit = null;
	// 删除联系人
	String m_command_contact_delete = null;
	// 添加新分组
	String m_command_group_new = null;
	// 删除分组
	String m_command_group_delete = null;
	// 重命名分组
	String m_command_group_rename = null;
	// 删除一组联系人
	String m_command_group_deletecontacts = null;
	// 为一组联系人重新分组
	String m_command_group_regroupcontacts = null;
	// 列出分组内所有联系人
	String m_command_group_list = null;
	
	/**
	 * Draws one group row; the row and each of its child views are tagged with the group, so click
	 * handlers and getItemContext can read the group back from whichever view was clicked.
	 */
	protected class MyGroupListViewAdapter extends MyListViewAdapter {
		public MyGroupListViewAdapter(LayoutInflater inf) {
			super(inf);
		}
		@Override
		public ViewGroup inflate(Object g) {
			ViewGroup row = (ViewGroup) inflater.inflate(R.layout.row_contact_group_show, null);
			this.setData(row, g);
			return row;
		}
		@Override
		public void setData(View row, Object data) {
			final ContactGroupEntity group = (ContactGroupEntity)data;
			row.setTag(group);
			OnClickListener clickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends the list command with the tapped group, taken from the view's tag, as
					// its data.
					ContactListFragment.this.getCommandTransferManager().command(ContactListFragment.this.m_command_group_list, v.getTag());
				}
			};
			View v = row.findViewById(R.id.view_body_row_contactgroup);
			v.setTag(group);
			v.setOnClickListener(clickListener);
			final TextView numberView = (TextView)row.findViewById(R.id.view_body_row_number);
			// The count is wrapped in parentheses; a group with 5 contacts shows "(5)".
			numberView.setText("(" + String.valueOf(group.getContactNum()) + ")");
			numberView.setTag(group);
			
			final TextView expandView = (TextView)row.findViewById(R.id.view_body_row_expand);
			expandView.setText(group.getTitle());
			expandView.setTag(group);
			
			// This button's tag is the group, which getItemContext checks to choose the group
			// menu.
			final View contextView = row.findViewById(R.id.view_body_row_context);
			contextView.setTag(group);
			contextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ContactListFragment.this.showItemContextMenu(v);
				}
			});
		}
	}
	
	/**
	 * Handles the four commands that need a dialog first: new group, delete contact, delete group
	 * and rename group; any other command name falls through and does nothing here.
	 */
	@Override
	public void onContextMenuTaskCommand(String command, Object data) {
		if (m_command_group_new.equals(command)) {
			final Dialog dialog = new UIFDialog(this.getActivity(), this.getStringById(R.string.dialog_title_creategroup), R.layout.dialog_contact_new_group);
			dialog.findViewById(R.id.view_body_ok).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EditText nameView = (EditText)dialog.findViewById(R.id.view_body_groupname);
					String name = nameView.getText().toString();
					// A blank or whitespace-only name keeps the dialog open and swaps its title
					// for a prompt; a name such as "  " is rejected, while " Work " is sent
					// untrimmed.
					if (name.trim().equals("")) {
						dialog.setTitle(R.string.dialog_title_creategroup_message);
					} else {
						dialog.dismiss();
						// The argument array holds just the name, read back as datas[0] for
						// TASK_NEW_GROUP.
						ContactListFragment.this.getAsyncTaskManager().execute(ContactListFragment.TASK_NEW_GROUP, ContactListFragment.this.getStringById(R.string.message_operation_create_group), new Object[]{name}, ContactListFragment.this);
					}
				}
			});
			dialog.findViewById(R.id.view_body_cancel).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else if (m_command_contact_delete.equals(command)) {
			final ContactEntity contact = (ContactEntity)data;
			AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
			// Builds the confirmation text from a resource string followed by the quoted contact
			// title.
			builder.setMessage(getStringById(R.string.dialog_confirm_message_delete) + "\"" + contact.title + "\"联系人?")
				.setCancelable(false)
				.setPositiveButton(getStringById(R.string.dialog_confirm_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The contact is datas[0] for TASK_DELETE_CONTACT.
						ContactListFragment.this.getAsyncTaskManager().execute(ContactListFragment.TASK_DELETE_CONTACT, ContactListFragment.this.getStringById(R.string.message_operation_delete_contact), new Object[]{contact}, ContactListFragment.this);
					}
				})
				.setNegativeButton(getStringById(R.string.dialog_confirm_no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
			AlertDialog alert = builder.create();
			alert.show();
		} else if (m_command_group_delete.equals(command)) {
			final ContactGroupEntity group = (ContactGroupEntity)data;
			AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
			// Same confirmation pattern as contact deletion, quoting the group title instead.
			builder.setMessage(getStringById(R.string.dialog_confirm_message_delete) + "\"" + group.getTitle() + "\"分组?")
				.setCancelable(false)
				.setPositiveButton(getStringById(R.string.dialog_confirm_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						ContactListFragment.this.getAsyncTaskManager().execute(ContactListFragment.TASK_DELETE_GROUP, ContactListFragment.this.getStringById(R.string.message_operation_delete_group), new Object[]{group}, ContactListFragment.this);
					}
				})
				.setNegativeButton(R.string.dialog_confirm_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
			AlertDialog alert = builder.create();
			alert.show();
		} else if (m_command_group_rename.equals(command)) {
			final ContactGroupEntity group = (ContactGroupEntity)data;
			// Prefills the current title and puts the cursor at its end so the user can edit it
			// directly.
			final Dialog dialog = new UIFDialog(this.getActivity(), this.getStringById(R.string.dialog_title_renamegroup), R.layout.dialog_contact_rename_group);
			EditText nameView = (EditText)dialog.findViewById(R.id.view_body_name);
			nameView.setText(group.getTitle());
			nameView.setSelection(group.getTitle().length());
			dialog.findViewById(R.id.view_body_ok).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EditText nameView = (EditText)dialog.findViewById(R.id.view_body_name);
					String name = nameView.getText().toString();
					if (name.trim().equals("")) {
						dialog.setTitle(R.string.dialog_title_renamegroup_message);
					} else {
						dialog.dismiss();
						// The argument order {group, name} must match datas[0] and datas[1] in the
						// TASK_RENAME_GROUP case.
						ContactListFragment.this.getAsyncTaskManager().execute(ContactListFragment.TASK_RENAME_GROUP, ContactListFragment.this.getStringById(R.string.message_operation_modify), new Object[]{group, name}, ContactListFragment.this);
					}
				}
			});
			dialog.findViewById(R.id.view_body_cancel).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
	
	/**
	 * Page-level menu: new group and upload local contacts.
	 */
	@Override
	public UIFCommand[] getPageContext() {
		return new UIFCommand[] {
			getCommandManager().getCommand(m_command_group_new),
			getCommandManager().getCommand(m_command_upload)};
	}
	
	/**
	 * Picks the menu by the tag type: contacts get edit and delete; the all-contacts group gets
	 * only the bulk delete and regroup commands; other groups also get delete and rename, with a
	 * null entry between the two sets; any other tag yields null.
	 */
	@Override
	public UIFCommand[] getItemContext(View v) {
		Object data = v.getTag();
		UIFCommand[] commands;
		if (data instanceof ContactEntity) {
			commands = new UIFCommand[] {
				getCommandManager().getCommand(m_command_contact_edit),
				getCommandManager().getCommand(m_command_contact_delete)};
		} else if (data instanceof ContactGroupEntity) {
			ContactGroupEntity group = (ContactGroupEntity)v.getTag();
			if (group.isSystype)
				commands = new UIFCommand[] {
					getCommandManager().getCommand(m_command_group_deletecontacts),
					getCommandManager().getCommand(m_command_group_regroupcontacts)};
			else
				commands = new UIFCommand[] {
					getCommandManager().getCommand(m_command_group_delete),
					getCommandManager().getCommand(m_command_group_rename),
					null,// line--------------------
					getCommandManager().getCommand(m_command_group_deletecontacts),
					getCommandManager().getCommand(m_command_group_regroupcontacts)};
		} else {
			commands = null;
		}
		return commands;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_contactlist;
	}
	
	/**
	 * Accepts no external data; the lists are filled from ContactManager instead.
	 */
	@Override
	public void setData(String command, Object data) {
	}
	
	/**
	 * Reloads the synthetic group's contacts from the manager and redraws its row so the count
	 * matches; if the group is not in the list (index -1), nothing is redrawn.
	 */
	protected void refreshGroupAll() {
		m_allContactGroup.setAllContacts((List<ContactEntity>)ContactManager.getInstance().getAllContacts().getData());
		int alli = this.m_groupListView.getIndexByData(m_allContactGroup);
		if (alli != -1)
			this.m_groupListView.refreshListItem(alli, m_allContactGroup);
	}
	
	/**
	 * Task ids are passed to execute and read back in both doAsyncTask and doUpdateWindow; the
	 * three uses must agree.
	 */
	public static final int TASK_DELETE_CONTACT = 101;
	public static final int TASK_DELETE_GROUP = 102;
	public static final int TASK_RENAME_GROUP = 103;
	public static final int TASK_NEW_GROUP = 104;
	/**
	 * Only the contact context-button event is handled; other row event codes are ignored.
	 */
	@Override
	public void onListRowEvent(View v, int command) {
		switch(command) {
			// context menu event
			case ContactListViewAdapter.COMMAND_CONTACT_CONTEXT:
				this.showItemContextMenu(v);
				break;
		}
	}
	
	/**
	 * Returns null for an unknown task id.
	 */
	@Override
	public UIFServiceData doAsyncTask(Object[] datas, int taskId) {
		UIFServiceData data = null;
		switch (taskId) {
			case TASK_DELETE_CONTACT:
				ContactEntity ce = (ContactEntity)datas[0];
				// The contact's group is read before removal and set on the returned contact, so
				// doUpdateWindow can find and refresh that group's row.
				ContactGroupEntity g = ce.group;
				data = ContactManager.getInstance().removeContact(ce);
				if (UIFErrorManager.isSuccess(data)) {
					ContactEntity c = (ContactEntity)data.getData();
					c.group = g;
				}
				break;
			case TASK_DELETE_GROUP:
				data = ContactManager.getInstance().removeGroup((ContactGroupEntity)datas[0]);
				break;
			case TASK_RENAME_GROUP:
				data = ContactManager.getInstance().updateGroupName((ContactGroupEntity)datas[0], (String)datas[1]);
				break;
			case TASK_NEW_GROUP:
				data = ContactManager.getInstance().newGroup((String)datas[0]);
				break;
			default:
				break;
		}
		return data;
	}
	
	/**
	 * On success, updates the lists for each task; on failure, shows the result's message.
	 */
	@Override
	public void doUpdateWindow(UIFServiceData data, int taskId) {
		switch (taskId) {
			case TASK_DELETE_CONTACT:
				if (UIFErrorManager.isSuccess(data)) {
					ContactEntity ce = (ContactEntity)data.getData();
					// Removes the contact row, then refreshes its own group's count and the
					// all-contacts count.
					m_contactListView.removeData(ce);
					ContactGroupEntity g = ce.group;
					int index = this.m_groupListView.getIndexByData(g);
					if (index != -1)
						this.m_groupListView.refreshListItem(index, g);
					this.refreshGroupAll();
				} else {
					this.getMessageManager().showMessage(data.getMessage());
				}
				break;
			case TASK_DELETE_GROUP:
				if (UIFErrorManager.isSuccess(data)) {
					ContactGroupEntity group = (ContactGroupEntity)data.getData();
					List<ContactEntity> contacts = group.getAllContacts();
					// Removes every contact of the deleted group from the contact list, then the
					// group row, then recounts the all-contacts group.
					for (int i = 0; i < contacts.size(); i++)
						m_contactListView.removeData(contacts.get(i));
					m_groupListView.removeData(data.getData());
					this.refreshGroupAll();
				} else {
					this.getMessageManager().showMessage(data.getMessage());
				}
				break;
			case TASK_RENAME_GROUP:
				if (UIFErrorManager.isSuccess(data)) {
					// Finds the renamed group's row by the returned entity and redraws it with the
					// new title.
					int index = m_groupListView.getIndexByData(data.getData());
					m_groupListView.refreshListItem(index, data.getData());
				} else {
					this.getMessageManager().showMessage(data.getMessage());
				}
				break;
			case TASK_NEW_GROUP:
				if (UIFErrorManager.isSuccess(data)) {
					// Inserts the new group at index 1, the second row of the group list.
					m_groupListView.addData(1, data.getData());
				} else {
					this.getMessageManager().showMessage(data.getMessage());
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Takes no action when a task is cancelled.
	 */
	@Override
	public void cancelTask() {
	}
	
}
