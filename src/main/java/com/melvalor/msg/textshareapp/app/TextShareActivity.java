/*
 * Hosts the text-share flow. The constructor binds this activity to the application named
 * "TEXTSHARE_APPNAME" and builds its dialog, message, async-task and command-transfer managers. At
 * creation it reads the launching intent's text and title extras into a TextShareEntity before the
 * superclass creation runs. That entity becomes the first fragment's data. The upgrade command is
 * the first fragment and the text command is the main one, with the activate and manual-login
 * commands also exposed. Only the top border fragment is declared, and its events go to the bar
 * handler.
 */
package com.melvalor.msg.textshareapp.app;

import android.content.Intent;
import android.os.Bundle;

import com.melvalor.android.engine.asynctask.UIFAsyncTaskManager;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.command.UIFDefaultCommandTransferManager;
import com.melvalor.android.engine.dialog.UIFDialogManager;
import com.melvalor.android.engine.fragment.UIFBorderFragment;
import com.melvalor.android.engine.message.UIFMessageManager;
import com.melvalor.msg.R;
import com.melvalor.msg.system.MsgActivity;
import com.melvalor.msg.system.MsgSystemManager;

public class TextShareActivity extends MsgActivity {

	/**
	 * Stays null when the intent carries no extras, so the first fragment then receives null as
	 * its data.
	 */
	Object m_data=null;
	/**
	 * All four command names are built in the "main" package, not in the package of the text-share
	 * command table.
	 */
	private String m_startupCommand = UIFCommand.getFullCommandName("main", "COMMAND_TEXTSHARE_UPGRADE");
	private String m_mainCommand=UIFCommand.getFullCommandName("main", "COMMAND_TEXTSHARE_TEXT");
	
	private String m_activateCommand=UIFCommand.getFullCommandName("main", "COMMAND_TEXTSHARE_ACTIVATE");
	private String m_loginmanuallyCommand=UIFCommand.getFullCommandName("main", "COMMAND_TEXTSHARE_LOGIN_MANUALLY");

	public TextShareActivity() {
		setSystemManager(MsgSystemManager.getInstance());
		setApplicationObj(getSystemManager().getApplicationByName("TEXTSHARE_APPNAME"));
		getApplicationObj().setActivity(this);
		// The dialog manager must exist first because the message, async-task and command-transfer
		// managers are each constructed with it.
		setDialogManager(new UIFDialogManager(this));
		setMessageManager(new UIFMessageManager(this, getDialogManager()));
		setAsyncTaskManager(new UIFAsyncTaskManager(this, getDialogManager()));
		setCommandTransferManager(new UIFDefaultCommandTransferManager(getCommandManager(), getDialogManager(), this,
				getLogManager()));
	}

	@Override
	public String getMainFragmentCommand() {
		return m_mainCommand;
	}

	@Override
	public String getFirstFragmentCommand() {
		return m_startupCommand;
	}

	@Override
	public Object getFirstFragmentData() {
		return m_data;
	}
	
	@Override
	public String getActivateFragmentCommand() {
		return m_activateCommand;
	}
	
	@Override
	public String getLoginManuallyCommand() {
		return m_loginmanuallyCommand;
	}

	protected void prepareData(){
		Intent intent=(Intent) getIntent().clone();
		Bundle bundel=intent.getExtras();
		// getExtras gives null for an intent without extras; a bundle lacking either key still
		// yields an entity, with null for that field.
		if(bundel!=null){
			String data=intent.getExtras().getString(Intent.EXTRA_TEXT);
			String title=intent.getExtras().getString(Intent.EXTRA_TITLE);
			m_data=new TextShareEntity(title,data);
		}
	}
	
	@Override
	protected void myOnCreate(Bundle savedInstanceState) {
		// Fills m_data before the superclass creation runs.
		prepareData();

		super.myOnCreate(savedInstanceState);
	}

	@Override
	public void onMoveForeground(boolean alreadInForeground) {

	}

	@Override
	public void onMoveBackground() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_textshare;
	}

	protected boolean isBottomVisible() {
		return false;
	}

	@Override
	public void onBorderFragmentEvent(UIFBorderFragment fragment, int event,
			Object data) {
		String name = fragment.getName();
		// Events from any border fragment other than the top one are ignored.
		if (name.equals(TOPFRAGMENTNAME)) {
			handleBarFragmentEvent(event, data);
		}

	}

	@Override
	protected String[] getAllBorderTags() {
		return new String[] { MsgActivity.TOPFRAGMENTNAME };
	}

	
}
