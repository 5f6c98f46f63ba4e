/*
 * Edits one existing contact. `setData` turns the incoming object into `m_contact`, and
 * `myOnCreateView` fills the name field, the phone field and a group spinner from it, so `setData`
 * must run before the view is built. On submit, the edited name, phone and selected group go to
 * the async task manager as task 1. `doAsyncTask` passes them to `ContactManager.updateContact`,
 * and `doUpdateWindow` then either returns to the previous command or shows the returned message.
 */
package com.melvalor.msg.mainapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
import com.melvalor.msg.manager.ContactManager;
import com.melvalor.msg.system.MsgBodyWithTopBottomSubmittableFragment;
import com.melvalor.msg.validation.MsgInputValidationProvider;

import java.util.List;

public class ContactContactEditFragment extends MsgBodyWithTopBottomSubmittableFragment implements UIFAsyncTaskAction {

    public ContactContactEditFragment(UIFCommand command,
    		UIFApplicationActivity applicationActivity) {
        super(command, applicationActivity);

    }

    /**
     * Contact being edited, set only by `setData`. It is read when the view is built and again
     * when the update task runs, so the update always targets the contact that was passed in.
     */
    private ContactEntity m_contact = null;

    @Override
    protected View myOnCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = super.myOnCreateView(inflater, container, savedInstanceState);

        EditText nameView = (EditText) view.findViewById(R.id.view_body_name);
        nameView.setText(m_contact.title);

        EditText phoneView = (EditText) view.findViewById(R.id.view_body_phone);
        phoneView.setText(m_contact.phone);

        UIFSpinnerView groupView = (UIFSpinnerView) view.findViewById(R.id.view_body_grouplist);
        // The spinner offers every group from `ContactManager`. The cast assumes `getAllGroups`
        // carries a list of `ContactGroupEntity` as its data.
        List<ContactGroupEntity> cg = (List<ContactGroupEntity>) ContactManager.getInstance().getAllGroups().getData();
        groupView.setDataList(cg, getInflater());
        // Preselects the contact's current group, so submitting without touching the spinner keeps
        // the group unchanged.
        groupView.setData(m_contact.group);


        return view;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_contactcontactedit;
    }

    @Override
    public void cancelTask() {
    }

    @Override
    public void doSubmit() {
        // The group is read from the spinner at submit time, not cached, so the latest user choice
        // is sent.
        UIFSpinnerView groupView = (UIFSpinnerView) findViewById(R.id.view_body_grouplist);
    	ContactGroupEntity group = (ContactGroupEntity)groupView.getData();
        // Task id 1 must match case 1 in `doAsyncTask` and `doUpdateWindow`. The array order
        // (name, phone, group) must match the `datas[0]`, `datas[1]` and `datas[2]` casts there.
        getAsyncTaskManager().execute(1, getStringById(R.string.message_operation_modify), new Object[] { getName(),getPhone(),group}, this);
    }

    @Override
    public String getSubmitTitle() {
        return getStringById(R.string.top_command_modify);
    }

    @Override
    public UIFInputValidationResult checkInputValidation() {
        UIFInputValidationResult result = new UIFInputValidationResult();
        // Trimming makes a whitespace-only name count as blank. Each blank field adds its own
        // entry, so leaving both empty yields two validation entries.
        if (getName().trim().equals("")) {
            result.addInputValidationEntity(new UIFInputValidationEntity(
                    MsgInputValidationProvider.BLANK_INPUT, "联系人名字", null));
        }

        if (getPhone().trim().equals("")) {
            result.addInputValidationEntity(new UIFInputValidationEntity(
                    MsgInputValidationProvider.BLANK_INPUT, "电话号码", null));
        }


        return result;
    }

    private String getName() {
        EditText nameView = (EditText) findViewById(R.id.view_body_name);
        return nameView.getText().toString();
    }
    private String getPhone() {
        EditText phoneView = (EditText) findViewById(R.id.view_body_phone);
        return phoneView.getText().toString();
    }

    @Override
    public UIFServiceData doAsyncTask(Object[] datas, int taskId) {
        // Any task id other than 1 returns null.
        UIFServiceData data = null;
        switch (taskId) {
        case 1:
            data = ContactManager.getInstance().updateContact(m_contact,(String) datas[0], (String) datas[1], (ContactGroupEntity)datas[2]);
            break;
        default:
            break;
        }
        return data;
    }

    @Override
    public void doUpdateWindow(UIFServiceData data, int taskId) {
        switch (taskId) {
        case 1:
            // On failure the form stays open with the user's input intact, so they can correct it
            // and resubmit.
            if (UIFErrorManager.isSuccess(data)) {
                getCommandTransferManager().previous();
            } else {
                getMessageManager().showMessage(data.getMessage());
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void setData(String command,Object data) {
        // The command argument is ignored; every call replaces the contact being edited.
        m_contact = ContactEntity.toContactEntity(data);
    }
}
