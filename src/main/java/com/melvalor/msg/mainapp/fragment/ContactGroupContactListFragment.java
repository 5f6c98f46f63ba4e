/*
 * Shows the contacts of one contact group in a list, under a spinner of all groups, and runs
 * contact delete, group rename and group delete from context menus. setData stores the group
 * before the view is built, because myOnCreateView and updateListView read its contacts. Choosing
 * a spinner item replaces m_group and rebuilds the list. Each menu action opens a confirm or
 * rename dialog that passes a task id and arguments to the async task manager. doAsyncTask makes
 * the matching ContactManager call, and doUpdateWindow applies its result to the list and spinner
 * or shows the returned message.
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

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.asynctask.UIFAsyncTaskAction;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.android.engine.view.dialog.UIFDialog;
import com.melvalor.android.engine.view.list.UIFListView;
import com.melvalor.android.engine.view.list.UIFListViewAdapterEventListener;
import com.melvalor.android.engine.view.list.UIFOnItemSelectedListener;
import com.melvalor.android.engine.view.spinner.UIFSpinnerView;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.ContactEntity;
import com.melvalor.msg.entity.ContactGroupEntity;
import com.melvalor.msg.listadapter.ContactListViewAdapter;
import com.melvalor.msg.manager.ContactManager;
import com.melvalor.msg.system.MsgBodyWithTopBottomSubmittableFragment;
import com.melvalor.msg.view.MyListView;

import java.util.List;

public class ContactGroupContactListFragment extends
		MsgBodyWithTopBottomSubmittableFragment implements
		UIFListViewAdapterEventListener, UIFAsyncTaskAction {

	/**
	 * Task ids passed to getAsyncTaskManager().execute and switched on in both doAsyncTask and
	 * doUpdateWindow, so they must stay distinct from each other.
	 */
	public final static int TASK_DELETE_CONTACT = 101;
	public final static int TASK_DELETE_GROUP = 102;
	public final static int TASK_RENAME_GROUP = 103;

	/**
	 * Built by updateListView and kept across view recreations, so a non-null value tells
	 * myOnCreateView to re-attach the list rather than build it again.
	 */
	UIFListView m_contactListView = null;

	/**
	 * The group being shown: set by setData, replaced when another spinner item is picked, and
	 * handed out by getData to the group commands.
	 */
	private ContactGroupEntity m_group = null;

	/**
	 * Full command names are resolved once from the current package; the same strings are used to
	 * fetch commands from getCommandManager and to match the command passed to
	 * onContextMenuTaskCommand.
	 */
	String m_command_contact_edit = null;
	String m_command_contact_delete = null;

	String m_command_group_delete = null;
	String m_command_group_rename = null;
	String m_command_group_deletecontact = null;
	String m_command_group_regroupcontact = null;

	public ContactGroupContactListFragment(UIFCommand command,
			UIFApplicationActivity activity) {
		super(command, activity);

		m_command_contact_edit = UIFCommand.getFullCommandName(
				getCurrentPackage(),
				"COMMAND_CONTACT_CONTACT_EDIT");
		m_command_contact_delete = UIFCommand.getFullCommandName(
				getCurrentPackage(),
				"COMMAND_CONTACT_CONTACT_DELETE");

		m_command_group_delete = UIFCommand.getFullCommandName(
				getCurrentPackage(),
				"COMMAND_CONTACT_GROUP_DELETE");
		m_command_group_rename = UIFCommand.getFullCommandName(
				getCurrentPackage(),
				"COMMAND_CONTACT_GROUP_RENAME");
		m_command_group_deletecontact = UIFCommand.getFullCommandName(
				getCurrentPackage(),
				"COMMAND_CONTACT_GROUP_DELETECONTACT");
		m_command_group_regroupcontact = UIFCommand.getFullCommandName(
				getCurrentPackage(),
				"COMMAND_CONTACT_GROUP_REGROUPCONTACT");

	}

	@Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.myOnCreateView(inflater, container,
				savedInstanceState);

		UIFSpinnerView groupView = (UIFSpinnerView) view
				.findViewById(R.id.view_body_grouplist);
		groupView.setDataList((List<Object>) ContactManager.getInstance()
				.getAllGroups().getData(), getInflater());
		// Selects the current group in the spinner, so m_group must already be set.
		groupView.setData(m_group);
		groupView.setOnItemSelectedListener(new UIFOnItemSelectedListener() {
			public void onItemSelected(Object data) {
				m_group = (ContactGroupEntity) data;
				updateListView(m_group);

			}
		});

		// The first creation builds a new list; later creations reuse the existing list and the
		// scroll status saved in myOnStop.
		if (m_contactListView == null) {

			updateListView(m_group);
		}
		else {
			restoreListView();
		}

		return view;
	}

	@Override
	public void myOnStop() {
		// Saves the list's scroll status so that restoreListView can bring it back the next time
		// the view is built.
		m_contactListView.calScrollCurrentStatus();
	}

	@Override
	public void onContextMenuTaskCommand(String command, Object data) {

		// The group commands get the group (getData), so only a contact's data is cast.
		final ContactEntity contact = data instanceof ContactEntity ? (ContactEntity) data : null;

		// Deleting a contact asks for confirmation first; the contact captured above is the only
		// task argument and is read back as datas[0].
		if (m_command_contact_delete.equals(command)) {

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(
					getStringById(R.string.dialog_confirm_message_delete)
							+ "\"" + contact.title + "\"联系人?")
					.setCancelable(false)
					.setPositiveButton(
							getStringById(R.string.dialog_confirm_yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									getAsyncTaskManager()
											.execute(
													TASK_DELETE_CONTACT,
													getStringById(R.string.message_operation_delete_contact),
													new Object[] { contact },
													ContactGroupContactListFragment.this);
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
		else if (m_command_group_rename.equals(command)) {
			// The rename dialog is prefilled with the current title, and the cursor is placed at
			// its end.
			final Dialog dialog = new UIFDialog(getActivity(),
					getStringById(R.string.dialog_title_renamegroup),
					R.layout.dialog_contact_rename_group);

			EditText nameView = (EditText) dialog
					.findViewById(R.id.view_body_name);
			nameView.setText(m_group.getTitle());
			nameView.setSelection(m_group.getTitle().length());

			dialog.findViewById(R.id.view_body_ok).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							EditText nameView = (EditText) dialog
									.findViewById(R.id.view_body_name);
							String name = nameView.getText().toString();

							// A name that is empty or only spaces keeps the dialog open and
							// changes its title to a prompt; for example, "  " trims to "", so no
							// task runs.
							if (name.trim().equals("")) {
								dialog.setTitle(R.string.dialog_title_renamegroup_message);
							}
							else {

								dialog.dismiss();

								// The name goes first and the group second, matching doAsyncTask,
								// which reads datas[1] as the group and datas[0] as the new name.
								getAsyncTaskManager()
										.execute(
												TASK_RENAME_GROUP,
												getStringById(R.string.message_operation_modify),
												new Object[] { name, m_group },
												ContactGroupContactListFragment.this);
							}

						}
					});

			dialog.findViewById(R.id.view_body_cancel).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

			dialog.show();

		}
		else if (m_command_group_delete.equals(command)) {

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(
					getStringById(R.string.dialog_confirm_message_delete)
							+ "\"" + m_group.getTitle() + "\"分组?")
					.setCancelable(false)
					.setPositiveButton(
							getStringById(R.string.dialog_confirm_yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// The confirm dialog is closed before the delete task starts.
									dialog.cancel();
									getAsyncTaskManager()
											.execute(
													TASK_DELETE_GROUP,
													getStringById(R.string.message_operation_delete),
													new Object[] { m_group },
													ContactGroupContactListFragment.this);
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
	 * Builds a new adapter and list on every call, so switching groups replaces the rows instead
	 * of adding to them; this fragment is passed to the adapter as its listener, so row events
	 * reach onListRowEvent.
	 */
	private void updateListView(ContactGroupEntity g) {
		ViewGroup list = (ViewGroup) findViewById(R.id.view_body_list);
		ScrollView sView = (ScrollView) findViewById(R.id.view_body_list_scroll);

		ContactListViewAdapter contactViewAdapter = new ContactListViewAdapter(
				getInflater(), this);

		m_contactListView = new MyListView(sView, list, contactViewAdapter,
				getInflater());
		m_contactListView.setDatas(g.getAllContacts());
	}

	private void restoreListView() {
		ViewGroup list = (ViewGroup) findViewById(R.id.view_body_list);
		ScrollView sView = (ScrollView) findViewById(R.id.view_body_list_scroll);

		// Re-attaches the kept list to the new views, using the current group's contacts.
		m_contactListView.restoreListView(sView, list, m_group.getAllContacts());
	}

	@Override
	public UIFCommand[] getItemContext(View view) {
		// Every row offers the same two commands: edit and delete.
		return new UIFCommand[] {
				getCommandManager().getCommand(m_command_contact_edit),
				getCommandManager().getCommand(m_command_contact_delete) };
	}

	@Override
	public UIFCommand[] getPageContext() {
		// Only non-system groups offer delete and rename; system groups get just the two
		// contact-level commands.
		if (!m_group.isSystype) {
			// slot 2 is intentionally left empty
			return new UIFCommand[] {
					getCommandManager().getCommand(m_command_group_delete),
					getCommandManager().getCommand(m_command_group_rename),
					null,
					getCommandManager()
							.getCommand(m_command_group_deletecontact),
					getCommandManager().getCommand(
							m_command_group_regroupcontact) };
		}
		else {
			return new UIFCommand[] {
					getCommandManager().getCommand(
							m_command_group_deletecontact),
					getCommandManager().getCommand(
							m_command_group_regroupcontact) };
		}
	}

	@Override
	public void setData(String command, Object data) {
		// Null data leaves the current group as it is.
		if (data != null) {

			m_group = ContactGroupEntity.toContactGroupEntity(data);
		}
	}

	@Override
	public Object getData(String command) {
		return m_group;
	}

	@Override
	public void onListRowEvent(View v, int command) {
		switch (command) {
		// 2: context menu requested on a row
		case ContactListViewAdapter.COMMAND_CONTACT_CONTEXT:
			showItemContextMenu(v);
			break;
		// Row events other than the context request are ignored.
		default:
			break;
		}
	}

	@Override
	public UIFServiceData doAsyncTask(Object[] datas, int taskId) {

		// An unknown task id returns null.
		UIFServiceData data = null;

		switch (taskId) {
		case TASK_DELETE_CONTACT:

			ContactEntity contact = (ContactEntity) datas[0];
			data = ContactManager.getInstance().removeContact(contact);

			break;

		case TASK_DELETE_GROUP:

			ContactGroupEntity group = (ContactGroupEntity) datas[0];
			data = ContactManager.getInstance().removeGroup(group);
			break;

		case TASK_RENAME_GROUP:

			data = ContactManager.getInstance().updateGroupName(
					(ContactGroupEntity) datas[1], (String) datas[0]);
			break;

		default:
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
		case TASK_DELETE_CONTACT:
			if (UIFErrorManager.isSuccess(data)) {

				// On success the object returned by the service is removed from the list, and the
				// current group is selected again in the spinner.
				m_contactListView.removeData(data.getData());

				UIFSpinnerView groupView = (UIFSpinnerView) findViewById(R.id.view_body_grouplist);
				groupView.setData(m_group);

			}else {
				getMessageManager().showMessage(data.getMessage());
			}
			break;

		case TASK_DELETE_GROUP:

			if (UIFErrorManager.isSuccess(data)) {
				// A deleted group can no longer be shown, so the screen goes back to the previous
				// one.
				getCommandTransferManager().previous();
			}else {
				getMessageManager().showMessage(data.getMessage());
			}
			break;

		case TASK_RENAME_GROUP:

			if (UIFErrorManager.isSuccess(data)) {

				UIFSpinnerView groupView = (UIFSpinnerView) findViewById(R.id.view_body_grouplist);
				ContactGroupEntity group = (ContactGroupEntity) data.getData();

				// The group list is reloaded so that the spinner shows the new name, and the group
				// returned by the service is then selected.
				groupView.setDataList((List<Object>) ContactManager
						.getInstance().getAllGroups().getData(), getInflater());
				groupView.setData(group);
			}else {
				getMessageManager().showMessage(data.getMessage());
			}
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_contactgroupcontactlist;
	}

}
