/*
 * Lists the messages of one group with checkboxes, plus a spinner of every other group, and moves
 * the checked messages to the chosen group. setData must supply the source group before the view
 * is created, because myOnCreateView reads it to fill both controls. On submit, the task framework
 * runs doAsyncTask, which reads the spinner and the checked rows itself. It returns per-message
 * success and failure titles to doUpdateWindow, which shows the counts and then navigates back
 * with the target group.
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

public class MsgGroupRegroupFragment extends MsgBodyWithTopBottomSubmittableFragment implements UIFAsyncTaskAction{

	/**
	 * Source group, set by setData; its messages fill the list and it is left out of the spinner's
	 * choices.
	 */
	private MsgGroupEntity m_group = null;
	
	public MsgGroupRegroupFragment(UIFCommand command,UIFApplicationActivity activity) {
		super(command,activity);
		
	}

	/**
	 * Built in myOnCreateView; checkInputValidation and doAsyncTask both read its checked rows, so
	 * neither may run before the view exists.
	 */
	UIFListView m_msgListView = null;
	@Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.myOnCreateView(inflater, container, savedInstanceState);
		
		List<MsgGroupEntity> groups = new ArrayList<MsgGroupEntity>();

		@SuppressWarnings("unchecked")
		List<MsgGroupEntity> allGroups = (List<MsgGroupEntity>)MsgManager.getInstance().getAllGroups().getData();
		// Keeps every group except the source, compared with equals; for example, groups A, B, C
		// with source B leave A and C in the spinner.
		for(int i=0;i<allGroups.size();i++){
			MsgGroupEntity group = allGroups.get(i);
			if(!group.equals(m_group))
				groups.add(group);
		}
		
		UIFSpinnerView groupView = (UIFSpinnerView)view.findViewById(R.id.view_body_grouplist);
		groupView.setDataList(groups, getInflater());
		groupView.setHintText(this.getStringById(R.string.spinnerhint_msggroup_move));


		ViewGroup list = (ViewGroup)findViewById(R.id.view_body_list);
		ScrollView sView = (ScrollView)findViewById(R.id.view_body_list_scroll);
		MsgListSelectAdapter msgListAdapter = new MsgListSelectAdapter(inflater);
		m_msgListView = new MyListView(sView, list, msgListAdapter,inflater);
		// m_group is dereferenced here, so setData must have run first.
		m_msgListView.setDatas(m_group.getAllMsgs());

		return view;
	}		
	
	@Override
	public void doSubmit() {
		// Passes no task data because doAsyncTask reads the selection from the views; the task id
		// is not checked on the other side.
		getAsyncTaskManager().execute(1, getStringById(R.string.message_operation_move),null, this);		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_msggroupregroup;
	}
	

	@Override
	public UIFInputValidationResult checkInputValidation() {
		UIFInputValidationResult result = new UIFInputValidationResult();
		
		// Both checks run and each adds its own entry, so a form with no target group and no
		// checked message reports two problems.
		if( getGroup() == null )
			result.addInputValidationEntity(new UIFInputValidationEntity(MsgInputValidationProvider.NO_SELECTION,"移动分组",null));
		if( m_msgListView.getCheckedNum() == 0)
			result.addInputValidationEntity(new UIFInputValidationEntity(MsgInputValidationProvider.NO_SELECTIONS,"收藏",null));

		return result;
	}
	


	@Override
	public String getSubmitTitle() {
		return getStringById(R.string.top_command_move);
	}

	@Override
	public void cancelTask() {
		
	}

	/**
	 * Reads the spinner's current selection on every call; it is null until the user picks a
	 * group.
	 */
	private MsgGroupEntity getGroup() {
		UIFSpinnerView groupSpinner = (UIFSpinnerView)findViewById(R.id.view_body_grouplist);
		return (MsgGroupEntity)groupSpinner.getData();
	}
	
	@Override
	public void setData(String command, Object data) {
		m_group = MsgGroupEntity.toGroupEntity(data);
	}


	@Override
	public UIFServiceData doAsyncTask(Object[] datas, int taskId) {
		MsgGroupEntity group = getGroup();
		List<MsgEntity> msgs = m_msgListView.getCheckedData();		
		
		List<String> success = new ArrayList<String>();
		List<String> failure = new ArrayList<String>();
		

		// Walks the checked messages from last to first, so the titles are recorded in reverse of
		// their checked order; each move is tried on its own, and a failure does not stop the
		// rest.
		for(int i=msgs.size()-1;i>=0;i--){
			MsgEntity msg = msgs.get(i);
			UIFServiceData data = MsgManager.getInstance().moveMsgToGroup(msg, group);

			if( UIFErrorManager.isSuccess(data)){
				success.add(msg.title);
			} else {
				failure.add(msg.title);
			}
		}
		
		// Index 0 holds successful titles and index 1 failed titles; doUpdateWindow reads this
		// layout by position.
		List[] results = new List[2];
		results[0] = success;
		results[1] = failure;
		
		// A single failure marks the whole result as an error, but both lists are still returned;
		// for example, 3 moved and 1 failed gives RETURN_CODE_ERROR with list sizes 3 and 1.
		int code = UIFErrorManager.RETURN_CODE_OK;
		if( failure.size() != 0) {
			code = UIFErrorManager.RETURN_CODE_ERROR;
		}
		
		return new UIFServiceData(code,null,results);		
	}

	@Override
	public void doUpdateWindow(UIFServiceData data, int taskId) {
		// Uses the result array whatever the return code, since doAsyncTask always attaches it.
		List[] out = (List[])data.getData();
		
		
		StringBuffer message = new StringBuffer();
		message.append(this.getStringById(R.string.message_result_move_ok) + "：  ")
				.append(out[0].size())
				.append("\n"+this.getStringById(R.string.message_result_move_no) + "：  ")
				.append(out[1].size());
		
		// Navigation back waits for the message action and hands the selected target group to the
		// previous screen.
		getMessageManager().showMessageAndDoSth(message.toString(),new UIFMessageAction(){
			@Override
			public void doMessageAction() {
				getCommandTransferManager().previous(getGroup());			
			}
		});
		
	}
}
