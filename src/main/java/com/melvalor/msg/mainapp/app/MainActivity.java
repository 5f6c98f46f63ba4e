/*
 * Hosts the main application's screen. It wires up the engine's dialog, message, async-task and
 * command-transfer managers, and it names the commands for the startup, main, activation and
 * manual-login screens. Bottom-menu selections go either to fragment navigation or to quit and
 * logout confirmations. While in the foreground it listens for the event-update broadcast and
 * forwards each one to EventManager; when moved to the background it drops that receiver and asks
 * the application to start its service with the "notify" action, switching back to "unnotify" on
 * return.
 */
package com.melvalor.msg.mainapp.app;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.melvalor.android.engine.asynctask.UIFAsyncTaskManager;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.command.UIFDefaultCommandTransferManager;
import com.melvalor.android.engine.dialog.UIFDialogManager;
import com.melvalor.android.engine.fragment.UIFBorderFragment;
import com.melvalor.android.engine.message.UIFMessageManager;
import com.melvalor.android.engine.view.dialog.UIFConfirmDialogWraper;
import com.melvalor.android.engine.view.dialog.UIFDialogTask;
import com.melvalor.msg.R;
import com.melvalor.msg.manager.EventManager;
import com.melvalor.msg.system.MsgActivity;
import com.melvalor.msg.system.MsgSystemManager;

public class MainActivity extends MsgActivity {

	//主命令
	private final String m_startupCommand = UIFCommand.getFullCommandName("main","COMMAND_UPGRADE");
	private final String m_mainCommand = UIFCommand.getFullCommandName("main","COMMAND_MENU1_MSG");
	private final String m_activateCommand = UIFCommand.getFullCommandName("main","COMMAND_ACTIVATE");
	//非界面命令命令
	private String m_quitMenuCommand = UIFCommand.getFullCommandName("main","COMMAND_MENU2_QUIT");
	/**
	 * The menu commands only open a confirmation dialog; the matching SYSTEM command is what gets
	 * sent once the user confirms.
	 */
	private String m_quitFragmentCommand = UIFCommand.getFullCommandName("main","COMMAND_SYSTEM_QUIT");
	private String m_logoutMenuCommand = UIFCommand.getFullCommandName("main","COMMAND_MENU2_LOGOUT");
	private String m_logoutFragmentCommand = UIFCommand.getFullCommandName("main","COMMAND_SYSTEM_LOGOUT");
	private String m_loginmanuallyCommand = UIFCommand.getFullCommandName("main","COMMAND_LOGIN_MANUALLY");
	//事件广播监听接收
	private BroadcastReceiver m_broadcastReceiver = null;

	//构造函数
    public MainActivity() {
    	super();
    	// The order of these steps matters: the application object is looked up through the system
    	// manager, and the message and async-task managers take the dialog manager, so each one
    	// must be set before the next line reads it.
    	this.setSystemManager(MsgSystemManager.getInstance());
        this.setApplicationObj(this.getSystemManager().getApplicationByName("MAIN_APPNAME"));
        this.getApplicationObj().setActivity(this);
		this.setDialogManager(new UIFDialogManager(this));
		this.setMessageManager(new UIFMessageManager(this,this.getDialogManager()));
		this.setAsyncTaskManager(new UIFAsyncTaskManager(this,this.getDialogManager()));
		this.setCommandTransferManager(new UIFDefaultCommandTransferManager(this.getCommandManager(),this.getDialogManager(),
				this,this.getLogManager()));
    }
    //设置起动界面与主界面
    public String getMainFragmentCommand(){
    	return m_mainCommand;
    }
    public String getFirstFragmentCommand(){
    	return m_startupCommand;
    }
    public String getActivateFragmentCommand(){
    	return m_activateCommand;
    }
    public String getLoginManuallyCommand(){
    	return m_loginmanuallyCommand;
    }

    @Override
	protected void myOnCreate(Bundle savedInstanceState){
		super.myOnCreate(savedInstanceState);
	}

 	/**
 	 * The receiver is registered on each move to the foreground and removed in onMoveBackground.
 	 * The service and the event manager are touched only when the application is activated.
 	 */
 	protected void onMoveForeground(boolean isFirst) {
		//注册广播监听时间函数
		this.registerEventBroadcastListener();
		//通知服务取消提示
		if(this.getApplicationObj().isActivated())
			((MainApplication)this.getApplicationObj()).startSystemService("unnotify");
		//后台期间轮询到的事件没有广播，回到前台时通知事件监听者
		if(this.getApplicationObj().isActivated())
			EventManager.getInstance().informListener();
	}

	protected void onMoveBackground() {
		//卸载广播监听事件函数
		this.unregisterEventBroadcastListener();
		//通知服务开始提示
		if(this.getApplicationObj().isActivated())
			((MainApplication)this.getApplicationObj()).startSystemService("notify");
	}
	
	/**
	 * Handles only the quit and logout menu commands; any other name does nothing. In both cases
	 * the first dialog button closes the dialog and sends the matching system-level command, while
	 * the second button only closes it.
	 */
	protected void handleNonFragmentCommand(String command){
		if(this.m_quitMenuCommand.equals(command)){
			UIFConfirmDialogWraper dialogWraper = new UIFConfirmDialogWraper(this,"确定要退出拷客？");
			Dialog dialog = dialogWraper.getNextDialog(-1, 
					null, new UIFDialogTask() {
				public void buttonTask1(Dialog dialog) {
					//取消对话框
					getDialogManager().cancelDialog(dialog);
					//执行ActivityCommand命令
					getCommandTransferManager().command(m_quitFragmentCommand);
				}

				public void buttonTask2(Dialog dialog) {
					//取消对话框
					getDialogManager().cancelDialog(dialog);
				}

			});
			getDialogManager().showDialog(dialog);
			
		}
		else if(this.m_logoutMenuCommand.equals(command)){
			UIFConfirmDialogWraper dialogWraper = new UIFConfirmDialogWraper(this,"确定要注销当前用户？");
			Dialog dialog = dialogWraper.getNextDialog(-1, 
					null, new UIFDialogTask() {
				public void buttonTask1(Dialog dialog) {
					//取消对话框
					getDialogManager().cancelDialog(dialog);
					//执行ActivityCommand命令
					getCommandTransferManager().command(m_logoutFragmentCommand);
				}

				public void buttonTask2(Dialog dialog) {
					//取消对话框
					getDialogManager().cancelDialog(dialog);
				}
			});
			getDialogManager().showDialog(dialog);
		}
	}
	
	//注册与反注册广播监听时间
	private void registerEventBroadcastListener(){
		// Each call builds a fresh receiver and keeps it in m_broadcastReceiver, so the unregister
		// method can remove that same instance.
		IntentFilter filter  = new IntentFilter("com.melvalor.msg.ACTION_UPDATE_EVENT");
		m_broadcastReceiver = new BroadcastReceiver(){
			public void onReceive(Context context, Intent intent){
				//通知事件监听者
				if(getApplicationObj().isActivated()){
					EventManager.getInstance().informListener();
				}
			}
		};
		this.registerReceiver(m_broadcastReceiver, filter);		
	}
	private void unregisterEventBroadcastListener(){
		// The null check and the reset make a second call, or a call before any registration, do
		// nothing.
		if(m_broadcastReceiver != null){
			this.unregisterReceiver(m_broadcastReceiver);
			m_broadcastReceiver = null;
		}
	}

	//布局文件
	protected int getLayoutId(){
		return R.layout.activity_main;
	}
	protected String[] getAllBorderTags(){
		return new String[]{MsgActivity.BOTTOMFRAGMENTNAME,MsgActivity.TOPFRAGMENTNAME};
	}
	/**
	 * Events from the bottom border fragment go to menu handling and those from the top one go to
	 * handleBarFragmentEvent; other fragment names are ignored.
	 */
	public void onBorderFragmentEvent(UIFBorderFragment fragment,
			int eventType, Object param) {
		String fragName = fragment.getName();
		if(fragName.equals(MsgActivity.BOTTOMFRAGMENTNAME)){
			this.handleMenuFragmentEvent(eventType,param);
		}
		else if(fragName.equals(MsgActivity.TOPFRAGMENTNAME)){
			this.handleBarFragmentEvent(eventType, param);
		}
	}
	private void handleMenuFragmentEvent(int eventType, Object param){
		switch(eventType){
			// Event 100 carries a command name. A command with a fragment class is navigated to
			// through the transfer manager, and one without goes to handleNonFragmentCommand;
			// other event types are ignored.
			case 100:{
				String commandName = (String)param;
				UIFCommand command = this.getCommandManager().getCommand(commandName);
				if(command.getFragmentClass() != null){
					this.getCommandTransferManager().command(commandName);
				}
				else{
					this.handleNonFragmentCommand(commandName);
				}
				break;
			}
		}
	}
}
