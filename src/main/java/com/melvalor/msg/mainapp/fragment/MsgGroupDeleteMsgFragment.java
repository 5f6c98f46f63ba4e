/*
 * Lets the user pick a group, tick messages in it and delete the ticked ones after confirming.
 * setData fixes the starting group. Creating the view fills the group spinner and builds a
 * checkable list for that group, and each spinner choice rebuilds the list. checkInputValidation
 * rejects an empty selection, and doSubmit asks for confirmation and then starts task 1.
 * doAsyncTask removes the ticked messages one at a time and sorts them into successes and
 * failures. doUpdateWindow drops the successes from the list and reports both counts.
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
import com.melvalor.msg.entity.MsgEntity;
import com.melvalor.msg.entity.MsgGroupEntity;
import com.melvalor.msg.listadapter.MsgListSelectAdapter;
import com.melvalor.msg.manager.MsgManager;
import com.melvalor.msg.system.MsgBodyWithTopBottomSubmittableFragment;
import com.melvalor.msg.validation.MsgInputValidationProvider;
import com.melvalor.msg.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class MsgGroupDeleteMsgFragment extends MsgBodyWithTopBottomSubmittableFragment
            implements UIFAsyncTaskAction {

    /**
     * This field is replaced on every updateListView call, so ticks made under one group do not
     * carry over to the next.
     */
    UIFListView m_msgListView = null;
    /**
     * Set by setData and by the spinner, and it must be non-null when the view is created because
     * its messages fill the list.
     */
    private MsgGroupEntity m_group = null;

    public MsgGroupDeleteMsgFragment(UIFCommand currentCommand, UIFApplicationActivity activity) {
        super(currentCommand, activity);
    }

    @Override
    protected View myOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.myOnCreateView(inflater, container, savedInstanceState);

        UIFSpinnerView groupView = (UIFSpinnerView)view.findViewById(R.id.view_body_grouplist);
        // The spinner lists every group from MsgManager and preselects the group passed in.
        groupView.setDataList((List)MsgManager.getInstance().getAllGroups().getData(), getInflater());
        groupView.setData(m_group);
        groupView.setOnItemSelectedListener(new UIFOnItemSelectedListener() {
            @Override
            public void onItemSelected(Object v) {
                m_group = (MsgGroupEntity) v;
                updateListView(m_group);
            }
        });

        updateListView(m_group);

        return view;
    }


    private void updateListView(MsgGroupEntity group) {
        ViewGroup list = (ViewGroup) findViewById(R.id.view_body_list);
        ScrollView sView = (ScrollView) findViewById(R.id.view_body_list_scroll);

        // The selecting adapter gives each row a tick state, which getCheckedNum and
        // getCheckedData read later.
        MsgListSelectAdapter msgListAdapter = new MsgListSelectAdapter(getInflater());
        m_msgListView = new MyListView(sView, list, msgListAdapter, getInflater());

        // group must be non-null here, since its messages are read directly.
        m_msgListView.setDatas(group.getAllMsgs());
    }

    private void updateMsgList() {
        m_msgListView.clearAll();
        m_msgListView.setDatas(m_group.getAllMsgs());
    }

    @Override
    public void doSubmit() {
        // 开启异步任务
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getStringById(R.string.dialog_confirm_message_deletemsgs))
                .setCancelable(false)
                .setPositiveButton(getStringById(R.string.dialog_confirm_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Task id 1 is started with no arguments, because the task reads the
                        // ticked rows from m_msgListView itself rather than from objs.
                        getAsyncTaskManager().execute(1,
                                getStringById(R.string.message_operation_delete), null,
                                MsgGroupDeleteMsgFragment.this);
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

    @Override
    public UIFInputValidationResult checkInputValidation() {
        UIFInputValidationResult validationResult = new UIFInputValidationResult();

        // Zero ticked rows adds one NO_SELECTIONS entry; any positive count returns an empty
        // result.
        if (m_msgListView.getCheckedNum() == 0) {
            validationResult.addInputValidationEntity(new UIFInputValidationEntity(
                                            MsgInputValidationProvider.NO_SELECTIONS, "收藏", null));
        }
        return validationResult;
    }

    @Override
    public void setData(String command, Object data) {
        m_group = MsgGroupEntity.toGroupEntity(data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_msggroupdeletemsg;
    }

    @Override
    public String getSubmitTitle() {
        return getStringById(R.string.top_command_delete);
    }

    @Override
    public UIFServiceData doAsyncTask(Object[] objs, int taskId) {
        // The ticked rows are read when the task runs, so the list object current at that moment
        // decides what gets deleted.
        List<MsgEntity> msgs = m_msgListView.getCheckedData();
        List<MsgEntity> falseMsgs = new ArrayList<MsgEntity>();
        List<MsgEntity> successMsgs = new ArrayList<MsgEntity>();

        // Each removal is independent, so one failure does not stop the rest. For example, ticking
        // A, B and C where only B fails gives successes [A, C] and failures [B].
        for (int i=0; i<msgs.size(); i++) {
            MsgEntity msg = msgs.get(i);
            UIFServiceData sdata = MsgManager.getInstance().removeMsg(msg);
            if (UIFErrorManager.isSuccess(sdata)) {
                successMsgs.add(msg);
            } else {
                falseMsgs.add(msg);
            }
        }

        // The two lists are packed into one array so doUpdateWindow can read them back by index.
        List[] returns = new List[2];
        returns[0] = successMsgs;
        returns[1] = falseMsgs;

        // The return code is OK only when every removal succeeded. In the example above it is
        // RETURN_CODE_ERROR, but both lists travel in the data either way.
        return new UIFServiceData(
                (falseMsgs.size() == 0 ? UIFErrorManager.RETURN_CODE_OK : UIFErrorManager.RETURN_CODE_ERROR), null, returns);
    }

    @Override
    public void doUpdateWindow(UIFServiceData data, int taskId) {

        clearInputChanged();

        // Index 0 holds the removed messages and index 1 holds the failed ones, in the order
        // doAsyncTask packed them.
        List<MsgEntity>[] returns = (List<MsgEntity>[])data.getData();

        // 移除已经删除的数据
        m_msgListView.removeDatas(returns[0]);

        // 显示结果
        StringBuffer szBuffer = new StringBuffer();
        // For the example, this shows 2 on the success line and 1 on the failure line.
        szBuffer.append(getStringById(R.string.message_result_delete_ok) + "：  ").append(returns[0].size())
                .append("\n" + getStringById(R.string.message_result_delete_no) + "：  ").append(returns[1].size());

        getMessageManager().showMessageAndReturn(szBuffer.toString());
    }

    @Override
    public void cancelTask() {

    }
}
