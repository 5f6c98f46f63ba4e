/*
 * Shows a blank layout and, once its view is built, runs a background task that activates the
 * application object. On success it dispatches the activity's main-fragment command and passes
 * along whatever setData stored. On failure it shows a message and finishes the activity once that
 * message is acted on. setData has to be called before the task completes for its data to be
 * forwarded.
 */
package com.melvalor.msg.mainapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.asynctask.UIFAsyncTaskAction;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.android.engine.message.UIFMessageAction;
import com.melvalor.msg.R;
import com.melvalor.msg.system.MsgApplication;
import com.melvalor.msg.system.MsgSystemOperationFragment;

/**
 * 应用程序被激活到某个状态，应该显示的Fragment
 *
 */
public class ApplicationActivateFragment extends MsgSystemOperationFragment  implements UIFAsyncTaskAction,UIFMessageAction {
	
	/**
	 * Stays null unless setData was called; passed unchanged with the main-fragment command.
	 */
	Object m_data = null;

	public ApplicationActivateFragment(final UIFCommand command, final UIFApplicationActivity activity) {
		super(command,activity);
	}
	
	@Override
	protected View myOnCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View view = super.myOnCreateView(inflater,container,savedInstanceState);
		
		// Task identifier 3 comes back as taskidentify but is not inspected by either callback.
		getAsyncTaskManager().execute(3,getStringById(R.string.message_operation_load),null, this);		
		
		return view;
	}
	
	public UIFServiceData doAsyncTask(Object[] datas, int taskidentify){
		MsgApplication app = (MsgApplication)getApplicationObj();
		// The activation result alone decides which branch doUpdateWindow takes.
		return app.activate();
	}
	
	public void doUpdateWindow(UIFServiceData data, int taskidentify) {
		if(UIFErrorManager.isSuccess(data)){			
			getCommandTransferManager().command(getActivityObj().getMainFragmentCommand(), m_data);
		}else{
			// The text reads "failed to load data, please try again later"; passing this routes
			// the follow-up to doMessageAction.
			getMessageManager().showMessageAndDoSth("加载数据失败，请稍后再试", this);
		}
	}
	
	public void cancelTask() {
	}


	@Override
	protected int getLayoutId() {
		return R.layout.fragment_blank;
	}

	/**
	 * The command argument is ignored; only the data is kept.
	 */
	public void setData(final String command, final Object data)
	{
		this.m_data = data;
	}

	@Override
	public void doMessageAction() {
		// Closes the whole activity rather than staying on the blank fragment.
		getActivityObj().finish();
	}
	


}
