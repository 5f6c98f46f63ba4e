/*
 * Lets the user pick device contacts, optionally add one typed-in contact, choose a group and
 * upload them all. myOnCreateView loads the local contacts into a checkable list, fills the group
 * spinner with the default group preselected, and wires a select-all toggle. checkInputValidation
 * requires a group and either a checked row or a complete typed contact. doSubmit packs the
 * contacts and the group into an async task under TaskID_new_contacts, which doAsyncTask sends to
 * ContactManager.newContacts and doUpdateWindow reports. The "selected" counter is refreshed after
 * select-all taps and after row selection events.
 */
package com.melvalor.msg.mainapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import com.melvalor.android.engine.view.spinner.UIFSpinnerView;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.ContactEntity;
import com.melvalor.msg.entity.ContactGroupEntity;
import com.melvalor.msg.listadapter.ContactListSelectAdapter;
import com.melvalor.msg.manager.ContactManager;
import com.melvalor.msg.manager.LocalContactManager;
import com.melvalor.msg.system.MsgBodyWithTopBottomSubmittableFragment;
import com.melvalor.msg.validation.MsgInputValidationProvider;
import com.melvalor.msg.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class ContactUploadLocalFragment extends MsgBodyWithTopBottomSubmittableFragment implements UIFListViewAdapterEventListener,UIFAsyncTaskAction{

	
	/**
	 * Shared by the select-all handler, doSubmit, checkInputValidation and updateSelSumView; it is
	 * assigned before the first updateSelSumView call in myOnCreateView, which would otherwise
	 * fail.
	 */
	UIFListView m_contactListView = null;
	
	
	public ContactUploadLocalFragment(UIFCommand command,UIFApplicationActivity app) {
		super(command,app);
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_contactuploadlocal;
	}
	
	@Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.myOnCreateView(inflater, container, savedInstanceState);
		
		// Contacts come from the device through LocalContactManager; the array becomes the list's
		// data, one checkable row per contact.
		ContactEntity[] contacts = LocalContactManager.getInstance().getContacts(getActivity());
		
		ViewGroup list = (ViewGroup) findViewById(R.id.view_body_contacts_list);
		ScrollView sView = (ScrollView) findViewById(R.id.view_body_contacts_scroll);
		ContactListSelectAdapter contactViewAdapter = new ContactListSelectAdapter(inflater,this);
		m_contactListView  = new MyListView(sView,list, contactViewAdapter,inflater);
		m_contactListView.setDatas(contacts);
		
		UIFSpinnerView groupView =  (UIFSpinnerView) findViewById(R.id.view_body_grouplist);
		// All groups from ContactManager fill the spinner, and the default group is preselected,
		// so the group check in checkInputValidation passes without a user choice whenever a
		// default exists.
		groupView.setDataList((List) ContactManager.getInstance().getAllGroups().getData(), getInflater());
		ContactGroupEntity defaultGroup = ContactManager.getInstance().getDefaultGroup();
		groupView.setData(defaultGroup);
		
		ViewGroup group = (ViewGroup) view.findViewById(R.id.view_body_contacts_list);
		
		CheckBox ch = (CheckBox) findViewById(R.id.view_body_selects);
		// The checkbox ignores direct taps; only its container's click handler changes it, so its
		// state and the list's check marks always change together.
		ch.setClickable(false);
		
		View vv = findViewById(R.id.view_body_sel_container);
		vv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				CheckBox view = (CheckBox) findViewById(R.id.view_body_selects);
				
				// A tap toggles everything: checked means uncheck the box and every row, otherwise
				// check all. The box reflects only the last select-all action, not later
				// single-row changes.
				if(view.isChecked()){
					view.setChecked(false);
					m_contactListView.unCheckAll();
				}else{
					view.setChecked(true);
					m_contactListView.checkAll();
				}	
				updateSelSumView();
			}
			
		});
		
		updateSelSumView();
		
		return view;
	}

	@Override
	public void doSubmit() {
		// The cast requires getCheckedData to return an ArrayList, and the list must be mutable
		// because the typed contact may be appended to it.
		List<ContactEntity> contacts = (ArrayList<ContactEntity>)m_contactListView.getCheckedData();
		
		// ifManue and getMenual use the same blank test, so getMenual never returns null inside
		// this branch.
		if(ifManue()){
			contacts.add(getMenual());
		}
		
		UIFSpinnerView groupView =  (UIFSpinnerView) findViewById(R.id.view_body_grouplist);
		ContactGroupEntity group = (ContactGroupEntity) groupView.getData();
		
		// The array order is a contract: doAsyncTask reads datas[0] as the contact list and
		// datas[1] as the group.
		getAsyncTaskManager().execute(TaskID_new_contacts, getStringById(R.string.message_operation_upload), new Object[]{contacts,group}, this);
	}
	
	/**
	 * Returns null when either field is blank after trimming (a name of "  " counts as blank);
	 * otherwise it stores the untrimmed name and phone.
	 */
	private ContactEntity getMenual(){
		ContactEntity cont = null;

		if(getName().trim().equals("") || getPhone().trim().equals("")){
			cont = null;
		}else{
			cont = new ContactEntity();
			cont.title = getName();
			cont.phone = getPhone();
		}
			
		return cont;
	}
	
	private boolean ifManue(){
		return (getName().trim().equals("") || getPhone().trim().equals(""))?false:true;
	}
	
	private String getName(){
		TextView nameView = (TextView) findViewById(R.id.view_body_contact_name);
		return nameView.getText().toString();
	}
	
	
	private String getPhone(){
		TextView phoneView = (TextView) findViewById(R.id.view_body_contact_phone);
		return phoneView.getText().toString();
	}

	private ContactGroupEntity getGroup(){
		UIFSpinnerView groupView =  (UIFSpinnerView) findViewById(R.id.view_body_grouplist);
		return (ContactGroupEntity) groupView.getData();
	}
	
	@Override
	public UIFInputValidationResult checkInputValidation() {
		UIFInputValidationResult result = new UIFInputValidationResult();

		if(getGroup() == null){
			result.addInputValidationEntity(new UIFInputValidationEntity(MsgInputValidationProvider.NO_SELECTION, "联系人分组", null));
		}
			
		if((m_contactListView == null || m_contactListView.getCheckedNum() == 0) && !ifManue()){
			result.addInputValidationEntity(new UIFInputValidationEntity(MsgInputValidationProvider.NO_SELECTIONS, "联系人", null));
		}
		return result;
	}

	
	/**
	 * Links doSubmit, doAsyncTask and doUpdateWindow; the switches in the last two act only on
	 * this id.
	 */
	private static final int TaskID_new_contacts = 1;
	
	@Override
	public UIFServiceData doAsyncTask(Object[] datas, int taskId) {
		// Stays null for any unknown task id.
		UIFServiceData out = null;
		switch(taskId){
		
		case TaskID_new_contacts:
			out = ContactManager.getInstance().newContacts((List<ContactEntity>)datas[0],(ContactGroupEntity)datas[1]);
			break;
		}
		return out;
	}

	@Override
	public void cancelTask() {
		
	}

	@Override
	public void doUpdateWindow(UIFServiceData data, int taskId) {
		switch(taskId){
		case TaskID_new_contacts:
			if(UIFErrorManager.isSuccess(data)){
				// On success the result is taken to be an array of at least three lists; their
				// sizes are shown in order under the three upload result labels.
				List<ContactEntity>[] out = (List<ContactEntity>[])data.getData();
				
				StringBuffer message = new StringBuffer();
				message.append(getStringById(R.string.message_result_upload_ok)+"：  ").append(out[0].size())
					.append("\n"+getStringById(R.string.message_result_upload_exit)+"：  ").append(out[1].size())
					.append("\n"+getStringById(R.string.message_result_upload_no)+"：  ").append(out[2].size());
				getMessageManager().showMessageAndReturn(message.toString());
			}else{
				// On failure only the service message is shown, through showMessage rather than
				// showMessageAndReturn.
				getMessageManager().showMessage(data.getMessage());
			}
			
			break;
		}
		
		
	}

	@Override
	public String getSubmitTitle() {
		return getStringById(R.string.top_command_upload);
	}

	private void updateSelSumView(){
		TextView sumView = (TextView) findViewById(R.id.view_body_selsum);
		sumView.setText("已选择"+m_contactListView.getCheckedNum()+"个联系人");
	}
	
	@Override
	public void onListRowEvent(View view, int command) {
		switch(command){
		case ContactListSelectAdapter.COMMAND_CONTACT_SEL:
			updateSelSumView();
			break;
		}
	}
}
