/*
 * Lets the user check several contacts of a group and delete them as one batch. The spinner picks
 * the group and rebuilds a selectable list. Submit asks for confirmation and then starts the async
 * task. The task removes every checked contact one at a time and keeps the successes apart from
 * the failures. doUpdateWindow removes the successful ones from the list and reports both counts,
 * while checkInputValidation blocks a submit when nothing is checked.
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
import com.melvalor.android.engine.view.list.UIFOnItemSelectedListener;
import com.melvalor.android.engine.view.spinner.UIFSpinnerView;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.ContactEntity;
import com.melvalor.msg.entity.ContactGroupEntity;
import com.melvalor.msg.listadapter.ContactListSelectAdapter;
import com.melvalor.msg.manager.ContactManager;
import com.melvalor.msg.system.MsgBodyWithTopBottomSubmittableFragment;
import com.melvalor.msg.validation.MsgInputValidationProvider;
import com.melvalor.msg.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class ContactGroupDeleteContactFragment extends
		MsgBodyWithTopBottomSubmittableFragment implements UIFAsyncTaskAction {

	UIFListView m_contactListView = null;

	/**
	 * Set by setData before the view is built; updateListView reads its contacts, so it must not
	 * be null by then.
	 */
	private ContactGroupEntity m_group = null;

	public ContactGroupDeleteContactFragment(UIFCommand command,
			UIFApplicationActivity activity) {
		super(command, activity);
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
		groupView.setData(m_group);
		groupView.setOnItemSelectedListener(new UIFOnItemSelectedListener() {
			public void onItemSelected(Object data) {
				m_group = (ContactGroupEntity) data;
				updateListView(m_group);
			}
		});

		// The list is always rebuilt, so checks from an earlier view are not kept.
		updateListView(m_group);

		return view;
	}

	private void updateListView(ContactGroupEntity group) {
		ViewGroup list = (ViewGroup) findViewById(R.id.view_body_list);
		ScrollView sView = (ScrollView) findViewById(R.id.view_body_list_scroll);

		ContactListSelectAdapter contactListAdapter = new ContactListSelectAdapter(
				getInflater());

		m_contactListView = new MyListView(sView, list, contactListAdapter,
				getInflater());
		m_contactListView.setDatas(group.getAllContacts());
	}

	/**
	 * Empties the current list and refills it from m_group without creating a new adapter.
	 */
	private void updateContactList() {
		m_contactListView.clearAll();
		m_contactListView.setDatas(m_group.getAllContacts());
	}

	@Override
	public String getSubmitTitle() {
		return getStringById(R.string.top_command_delete);
	}

	@Override
	public void doSubmit() {
		// Yes runs task 1 with no arguments, because doAsyncTask reads the checked rows straight
		// from the list.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getStringById(R.string.dialog_confirm_message_deletecontacts)).setCancelable(false)
				.setPositiveButton(getStringById(R.string.dialog_confirm_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {

								getAsyncTaskManager().execute(
										1,
										getStringById(R.string.message_operation_delete),
										null,
										ContactGroupDeleteContactFragment.this);
							}
						})
				.setNegativeButton(getStringById(R.string.dialog_confirm_no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public UIFInputValidationResult checkInputValidation() {

		UIFInputValidationResult result = new UIFInputValidationResult();

		// If no contact is checked, a NO_SELECTIONS entry is added; otherwise the result is left
		// empty.
		if (m_contactListView.getCheckedNum() == 0) {
			result.addInputValidationEntity(new UIFInputValidationEntity(
					MsgInputValidationProvider.NO_SELECTIONS, "联系人", null));
		}

		return result;
	}

	@Override
	public void setData(String command, Object data) {
		m_group = ContactGroupEntity.toContactGroupEntity(data);
	}

	@Override
	public UIFServiceData doAsyncTask(Object[] datas, int taskId) {

		List<ContactEntity> contacts = m_contactListView.getCheckedData();

		List<ContactEntity> success = new ArrayList<ContactEntity>();
		List<ContactEntity> failure = new ArrayList<ContactEntity>();

		// Each contact is removed on its own, and a failure does not stop the rest; for example,
		// with 5 checked and 1 failing, success gets 4 and failure gets 1.
		for (int i = 0; i < contacts.size(); i++) {
			ContactEntity contact = contacts.get(i);

			UIFServiceData data = ContactManager.getInstance().removeContact(
					contact);

			if (UIFErrorManager.isSuccess(data)) {
				success.add(contact);
			}
			else {
				failure.add(contact);
			}
		}

		// results[0] holds the successes and results[1] the failures; doUpdateWindow reads this
		// exact layout.
		List<ContactEntity>[] results = new ArrayList[2];

		results[0] = success;
		results[1] = failure;

		// 200 when every contact was removed, 100 when some failed
		int code = UIFErrorManager.RETURN_CODE_OK;

		if (failure.size() != 0) {
			code = UIFErrorManager.RETURN_CODE_ERROR;
		}

		return new UIFServiceData(code, null, results);
	}

	@Override
	public void cancelTask() {
	}

	@Override
	public void doUpdateWindow(UIFServiceData data, int taskId) {

		clearInputChanged();

		List<ContactEntity>[] out = (List<ContactEntity>[]) data.getData();

		// Only the contacts that were removed leave the list, so any that failed stay visible.
		m_contactListView.removeDatas(out[0]);

		StringBuffer message = new StringBuffer();

		// The message shows the two counts on separate lines, for example 4 deleted and 1 not
		// deleted.
		message.append(getStringById(R.string.message_result_delete_ok)+"：  ").append(
				out[0].size()).append("\n"+getStringById(R.string.message_result_delete_no)+"：  ").append(
				out[1].size());

		getMessageManager().showMessageAndReturn(message.toString());

		UIFSpinnerView groupView = (UIFSpinnerView) findViewById(R.id.view_body_grouplist);
		// The current group is selected again in the spinner after the list changes.
		groupView.setData(m_group);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_contactgroupdeletecontact;
	}
}
