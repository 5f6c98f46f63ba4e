/*
 * Shows a blank layout and reloads the application's data in a background task once the view is
 * created. On success it returns to the activity's main-fragment command, and on failure it shows
 * the message from the reload result.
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
import com.melvalor.msg.R;
import com.melvalor.msg.mainapp.app.MainApplication;
import com.melvalor.msg.system.MsgSystemOperationFragment;

/**
 * 应用刷新
 *
 */
public class ApplicationRefreshFragment extends MsgSystemOperationFragment  implements UIFAsyncTaskAction {
	
	public ApplicationRefreshFragment(final UIFCommand command, final UIFApplicationActivity activity) {
		super(command,activity);
	}
	
	@Override
	protected View myOnCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View view = super.myOnCreateView(inflater,container,savedInstanceState);
		
		getAsyncTaskManager().execute(3,getStringById(R.string.message_operation_synchonize),null, this);			
		
		return view;
	}
	
	public UIFServiceData doAsyncTask(Object[] datas, int taskidentify){
		MainApplication app = (MainApplication)getApplicationObj();
		// The reload result decides the branch taken in doUpdateWindow.
		return app.reload();
	}
	
	public void doUpdateWindow(UIFServiceData data, int taskidentify) {
		if(UIFErrorManager.isSuccess(data)){			
			// Unlike activation, the main-fragment command is dispatched without extra data.
			getCommandTransferManager().command(getActivityObj().getMainFragmentCommand());
		}else{
			// On failure the blank fragment stays shown with the server's message.
			getMessageManager().showMessage(data.getMessage());
		}
	}
	
	public void cancelTask() {
	}


	@Override
	protected int getLayoutId() {
		return R.layout.fragment_blank;
	}

}
