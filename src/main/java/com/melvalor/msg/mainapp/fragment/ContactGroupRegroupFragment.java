/*
 * Moves checked contacts out of one group into another chosen group. setData stores the source
 * group; myOnCreateView fills the spinner with every other group and lists the source group's
 * contacts with check selection. Validation needs a target group and at least one checked contact.
 * The background task moves the contacts one at a time and returns the successes and failures, and
 * doUpdateWindow shows both counts with an action that goes back to the previous screen, passing
 * the target group.
 */
package com.melvalor.msg.mainapp.fragment;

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
import com.melvalor.android.engine.message.UIFMessageAction;
import com.melvalor.android.engine.validate.UIFInputValidationEntity;
import com.melvalor.android.engine.validate.UIFInputValidationResult;
import com.melvalor.android.engine.view.list.UIFListView;
import com.melvalor.android.engine.view.list.UIFListViewAdapterEventListener;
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

/**
 * 
 * 联系人移动分组的界面
 */
public class ContactGroupRegroupFragment extends
		MsgBodyWithTopBottomSubmittableFragment implements
		UIFListViewAdapterEventListener, UIFAsyncTaskAction {

	/**
	 * 列表视图
	 */
	UIFListView m_contactListView = null;

	/**
	 * Source group from setData; it must be set before myOnCreateView, which calls getAllContacts
	 * on it.
	 */
	private ContactGroupEntity m_masterGroup = null;

	public ContactGroupRegroupFragment(UIFCommand command,
			UIFApplicationActivity activity) {
		super(command, activity);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_contactgroupregroup;
	}

	@Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.myOnCreateView(inflater, container, savedInstanceState);

		// 准备分组选择的值
		List<ContactGroupEntity> groups = new ArrayList<ContactGroupEntity>();
		List<ContactGroupEntity> gall = (List<ContactGroupEntity>) ContactManager
				.getInstance().getAllGroups().getData();
		// The source group is left out by equals, so a contact cannot be moved into the group it
		// is already in.
		for (int i = 0; i < gall.size(); i++) {
			ContactGroupEntity g = gall.get(i);
			if (!g.equals(this.m_masterGroup)) {
				groups.add(g);
			}
		}

		UIFSpinnerView s = (UIFSpinnerView) v
				.findViewById(R.id.view_body_grouplist);
		s.setDataList(groups, this.getInflater());
		s.setHintText(this.getStringById(R.string.spinnerhint_contactgroup_move));

		ViewGroup list = (ViewGroup) findViewById(R.id.view_body_list);
		ScrollView sView = (ScrollView) findViewById(R.id.view_body_list_scroll);

		ContactListSelectAdapter contactListAdapter = new ContactListSelectAdapter(
				inflater, this);
		// MyListView draws the rows into the given container inside the scroll view and tracks
		// which rows are checked.
		m_contactListView = new MyListView(sView, list, contactListAdapter,
				inflater);

		// 设置主分组的联系人
		this.m_contactListView.setDatas(this.m_masterGroup.getAllContacts());

		return v;
	}

	@Override
	public void doSubmit() {
		// No arguments are passed; doAsyncTask reads the target group and checked contacts
		// straight from the views.
		this.getAsyncTaskManager().execute(
				1,
				this.getStringById(R.string.message_operation_move), null, this);
	}

	@Override
	public void doUpdateWindow(UIFServiceData data, int taskType) {
		// out[0] holds the moved contacts and out[1] the failed ones, in the order doAsyncTask
		// builds them; e.g. 5 checked with 1 failing gives counts 4 and 1.
		List out[] = (List[]) data.getData();

		StringBuffer message = new StringBuffer();
		message.append(this.getStringById(R.string.message_result_move_ok) + "：  ")
				.append(out[0].size())
				.append("\n" + this.getStringById(R.string.message_result_move_no) + "：  ").append(
						out[1].size());

		// The counts are shown whatever the return code, and the attached action returns to the
		// previous command with the currently selected target group.
		this.getMessageManager().showMessageAndDoSth(message.toString(), new UIFMessageAction(){

			@Override
			public void doMessageAction() {
				ContactGroupRegroupFragment.this.getCommandTransferManager().previous(ContactGroupRegroupFragment.this.getGroup());
			}});
	}

	@Override
	public void setData(String command, Object data) {
		this.m_masterGroup = ContactGroupEntity.toContactGroupEntity(data);
	}

	@Override
	public UIFInputValidationResult checkInputValidation() {
		UIFInputValidationResult r = new UIFInputValidationResult();
		// Both checks run, so a missing target and an empty selection are reported together.
		if (this.getGroup() == null) {
			r.addInputValidationEntity(new UIFInputValidationEntity(
					MsgInputValidationProvider.NO_SELECTION, "移动分组", null));
		}
		
		if(this.m_contactListView.getCheckedNum() ==0  ){
			//请检查是否有选中的联系人
			r.addInputValidationEntity(new UIFInputValidationEntity(
					MsgInputValidationProvider.NO_SELECTIONS, "联系人", null));			
		}

		return r;
	}

	@Override
	public String getSubmitTitle() {
		return this.getStringById(R.string.top_command_move);
	}

	/**
	 * 取得用户当前选择的分组
	 * 
	 * @return ContactGroupEntity
	 */
	private ContactGroupEntity getGroup() {
		UIFSpinnerView s = (UIFSpinnerView) this
				.findViewById(R.id.view_body_grouplist);
		return (ContactGroupEntity) s.getData();
	}

	@Override
	public UIFServiceData doAsyncTask(Object[] datas, int taskType) {
		// The task's datas and taskType are ignored; every run performs a move.
		ContactGroupEntity group = this.getGroup();
		List<ContactEntity> contacts = m_contactListView.getCheckedData();

		// 移动成功与失败的联系人
		List<ContactEntity> success = new ArrayList<ContactEntity>();
		List<ContactEntity> failure = new ArrayList<ContactEntity>();

		// Each contact is moved separately and a failure does not stop the loop, so part of a
		// selection can end up moved.
		for (int i = 0; i < contacts.size(); i++) {
			ContactEntity contact = contacts.get(i);
			UIFServiceData d = ContactManager.getInstance()
					.moveContactToGroup(contact, group);
			if (UIFErrorManager.isSuccess(d)) {
				success.add(contact);

			} else {
				failure.add(contact);
			}
		}

		// The result is OK only when no contact failed; it carries no message and holds the two
		// lists for doUpdateWindow.
		return new UIFServiceData(
				failure.size() == 0 ? UIFErrorManager.RETURN_CODE_OK
						: UIFErrorManager.RETURN_CODE_ERROR,
				null,
				new List[] { success, failure });
	}

	@Override
	public void cancelTask() {

	}

	/**
	 * Row events are ignored; the checked state is read from the list view at submit time.
	 */
	@Override
	public void onListRowEvent(View view, int sign) {

	}

}
