/*
 * Builds a form that creates one contact from a typed name and phone number plus a group picked in
 * a spinner. setData stores a group, phone and name taken from the data of whichever command
 * opened the screen, and myOnCreateView copies them into the widgets, so they show only if setData
 * runs first. When a phone is known but no name, the name is filled from the matching local
 * contact's title. Submitting validates that name and phone are not blank, then runs task type 1:
 * doAsyncTask calls ContactManager.newContact, and doUpdateWindow goes back a screen on success or
 * shows the error message.
 */
package com.melvalor.msg.mainapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.asynctask.UIFAsyncTaskAction;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.android.engine.validate.UIFInputValidationEntity;
import com.melvalor.android.engine.validate.UIFInputValidationResult;
import com.melvalor.android.engine.view.spinner.UIFSpinnerView;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.ContactEntity;
import com.melvalor.msg.entity.ContactGroupEntity;
import com.melvalor.msg.entity.ShareEntity;
import com.melvalor.msg.manager.ContactManager;
import com.melvalor.msg.manager.LocalContactManager;
import com.melvalor.msg.system.MsgBodyWithTopBottomSubmittableFragment;
import com.melvalor.msg.validation.MsgInputValidationProvider;

import java.util.List;

/**
 * 
 * 新建联系人信息显示界面
 */
public class ContactGroupNewContactFragment extends
		MsgBodyWithTopBottomSubmittableFragment implements UIFAsyncTaskAction {
	/**
	 * 主分组
	 */
	private ContactGroupEntity m_group = null;
	/**
	 * 输入的电话号码
	 */
	private String m_phone = null;

	/**
	 * 联系人名字
	 */
	private String m_name = null;

	public ContactGroupNewContactFragment(UIFCommand command,
			UIFApplicationActivity activity) {
		super(command, activity);

	}

	/**
	 * Full command names filled by the instance initializer below; setData compares the incoming
	 * command against them to decide how to read its data.
	 */
	String m_command_contact = null;

	String m_command_listcontact = null;

	String m_command_msgshare = null;

	String m_command_shareforward = null;

	String m_command_share = null;

	{
		// 各来源命令的完整名称
		m_command_contact = UIFCommand.getFullCommandName(
				getCurrentPackage(),
				"COMMAND_MENU1_CONTACTS");
		m_command_listcontact = UIFCommand
				.getFullCommandName(
						getCurrentPackage(),
						"COMMAND_CONTACT_GROUP_LISTCONTACT");
		m_command_msgshare = UIFCommand.getFullCommandName(getCurrentPackage(),
				"COMMAND_MSG_MSG_SHARE");
		m_command_shareforward = UIFCommand
				.getFullCommandName(
						getCurrentPackage(),
						"COMMAND_SHARE_SHARE_FORWARD");
		m_command_share = UIFCommand.getFullCommandName(getCurrentPackage(),
				"COMMAND_MENU1_SHARE");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_contactgroupnewcontact;
	}

	@Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.myOnCreateView(inflater, container, savedInstanceState);

		UIFSpinnerView gs = (UIFSpinnerView) v
				.findViewById(R.id.view_body_grouplist);

		// The group list is the data of the getAllGroups service result, cast without a check.
		List<ContactGroupEntity> groups = (List<ContactGroupEntity>) ContactManager
				.getInstance().getAllGroups().getData();
		gs.setDataList(groups, this.getInflater());
		// Preselects the group passed in by setData, falling back to the manager's default group
		// when none was given.
		if (this.m_group != null) {
			gs.setData(this.m_group);
		} else {
			gs.setData(ContactManager.getInstance().getDefaultGroup());
		}

		// Text is only set when a value was prefilled; otherwise the field keeps its layout
		// default.
		TextView taPhone = (TextView) findViewById(R.id.view_body_phone);
		if (this.m_phone != null) {
			taPhone.setText(m_phone);
		}
		// 姓名
		TextView taName = (TextView) findViewById(R.id.view_body_name);
		if (this.m_name != null) {
			taName.setText(m_name);
		}

		return v;
	}

	@Override
	public void doSubmit() {
		UIFSpinnerView gs = (UIFSpinnerView) findViewById(R.id.view_body_grouplist);
		// Task type 1 must match the cases in doAsyncTask and doUpdateWindow, and the array order
		// name, phone, group matches the casts on datas[0], datas[1] and datas[2] there.
		this.getAsyncTaskManager().execute(
				1,
				this.getStringById(R.string.message_operation_create_contact),
				new Object[] { getName(), this.getPhone(), gs.getData() }, this);

	}

	@Override
	public UIFInputValidationResult checkInputValidation() {
		UIFInputValidationResult r = new UIFInputValidationResult();
		// Trimming makes a whitespace-only entry count as blank; both checks always run, so a form
		// with both fields blank reports two errors at once.
		if (this.getName().trim().equals("")) {
			r.addInputValidationEntity(new UIFInputValidationEntity(
					MsgInputValidationProvider.BLANK_INPUT, "联系人名字", null));
		}

		// 电话号码
		if (this.getPhone().trim().equals("")) {
			r.addInputValidationEntity(new UIFInputValidationEntity(
					MsgInputValidationProvider.BLANK_INPUT, "电话号码", null));
		}
		return r;
	}

	/**
	 * 取得当前输入的名字
	 * 
	 * @return String
	 */
	private String getName() {
		EditText tName = (EditText) this.findViewById(R.id.view_body_name);
		return tName.getText().toString();
	}

	/**
	 * 取得当前输入的电话号码
	 * 
	 * @return String
	 */
	private String getPhone() {

		EditText tPhone = (EditText) this.findViewById(R.id.view_body_phone);

		return tPhone.getText().toString();
	}

	@Override
	public UIFServiceData doAsyncTask(Object[] datas, int taskType) {
		// Any task type other than 1 returns null.
		UIFServiceData data = null;
		switch (taskType) {
		// 创建新的联系人
		case 1:
			data = ContactManager.getInstance().newContact((String) datas[0],
					(String) datas[1], (ContactGroupEntity) datas[2]);
			break;
		}
		return data;
	}

	@Override
	public void cancelTask() {

	}

	@Override
	public void doUpdateWindow(UIFServiceData data, int taskType) {
		switch (taskType) {
		// 创建新的联系人
		case 1:
			// On success the screen returns to the previous command; on failure the user stays
			// here with the service's message.
			if (UIFErrorManager.isSuccess(data)) {
				this.getCommandTransferManager().previous();
			} else {
				this.getMessageManager().showMessage(data.getMessage());
			}
			break;
		}
	}

	@Override
	public void setData(final String command, Object data) {
		// Calling equals on the stored names means a null command matches no branch and leaves the
		// fields as they were.
		if (m_command_contact.equals(command)
				|| m_command_listcontact.equals(command)) {
			// 来自于联系人分组
			this.m_group = ContactGroupEntity.toContactGroupEntity(data);
		} else if (m_command_msgshare.equals(command)
				|| m_command_shareforward.equals(command)) {
			// 来自于新消息
			ShareEntity share = (ShareEntity) data;
			// For both message-share commands the data must be a ShareEntity, and the values come
			// from its shareMaster.
			m_phone = share.shareMaster.m_lastName;
			m_name = share.shareMaster.m_firstName;
		} else if (m_command_share.equals(command)) {
			// 来自于share
			ShareEntity share = (ShareEntity) data;
			m_phone = share.master.m_lastName;
			m_name = share.master.m_firstName;
		}

		// Runs after every branch: if a phone is known and the name is null or blank, the local
		// contact with that phone supplies its title as the name; with no match the name stays
		// unchanged.
		if (this.m_phone != null) {
			if (this.m_name == null || this.m_name.trim().equals("")) {
				ContactEntity c = LocalContactManager.getInstance()
						.getContactByPhone(this.m_phone, this.getActivityObj());
				if (c != null) {
					this.m_name = c.title;
				}
			}
		}
	}

	@Override
	public String getSubmitTitle() {
		return this.getStringById(R.string.top_command_create);
	}

}
