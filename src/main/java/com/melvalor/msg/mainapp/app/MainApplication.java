/*
 * Builds the main application's command set and drives its activation lifecycle. doActivate brings
 * up the message, contact and share managers in turn, stopping at the first failure, then loads
 * local contacts and events and starts SystemService. doDeActivate stops that service and clears
 * the same managers and the cached entities. reload chains the two, and startSystemService sends
 * the action strings that the activity also uses on foreground and background changes.
 */
package com.melvalor.msg.mainapp.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.melvalor.android.engine.application.UIFApplicationStatusTransitException;
import com.melvalor.android.engine.application.UIFSystemManager;
import com.melvalor.android.engine.command.UIFCommandManager;
import com.melvalor.android.engine.entity.UIFLazyEntityManager;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.msg.manager.ContactManager;
import com.melvalor.msg.manager.EventManager;
import com.melvalor.msg.manager.LocalContactManager;
import com.melvalor.msg.manager.MsgManager;
import com.melvalor.msg.manager.ShareManager;
import com.melvalor.msg.system.MsgApplication;

public class MainApplication extends MsgApplication {
	//是否已经初始化命令
	boolean m_isInited = false;
	
	public MainApplication(UIFSystemManager man){
		super(man);
		//创建命令管理器
		this.setCommandManager(new UIFCommandManager(this.getSystemManager().getErrorManager()));
		this.prepareCommandManager();
		this.getCommandManager().init(new MainCommandProvider());
	}
	
	//命令管理器
	public UIFCommandManager getCommandManager(){
		// Until an activity is attached the flag stays false, so every access checks again.
		if(!m_isInited){
			this.prepareCommandManager();
		}
		return super.getCommandManager();
	}
	private void prepareCommandManager(){
		if(this.getActivity() == null){
			m_isInited = false;
		}
		else{
			m_isInited = true;
		}
	}
	public UIFServiceData reload(){
		UIFServiceData data = this.getSystemManager().deActivate();
		// Activation runs only after a successful deactivation; the returned data is either the
		// deactivation failure or the activation result.
		if(UIFErrorManager.isSuccess(data)){
			//激活
			data = this.getSystemManager().activate(this);
		}
		return data;
	}
	public UIFServiceData quit(){
		return super.logout();
	}
	
	public void onSystemStatusWillChanged(int oldstatus, int newstatus) throws UIFApplicationStatusTransitException {
	}
	/**
	 * The service is stopped before the managers and entities it may use are cleared.
	 */
	public void doDeActivate(){
		//关闭服务
		this.stopSystemService();
		//删除事件管理器
		EventManager.getInstance().clear();
		//删除本地通讯录
		LocalContactManager.getInstance().clear();
		//删除分享
		ShareManager.getInstance().clear();
		//删除通讯录
		ContactManager.getInstance().clear();
		//删除消息
		MsgManager.getInstance().clear();
		//清空所有实体
		UIFLazyEntityManager.getInstance().releaseAll();
	}
	public UIFServiceData doActivate(){
		//清空实体
		UIFLazyEntityManager.getInstance().releaseAll();
		//初始化事件处理器
		EventManager.getInstance().init();
		//数据请求
		UIFServiceData data;
		//初始化消息管理器
		if(!MsgManager.getInstance().isInited()){
			data = MsgManager.getInstance().init();
			if(!UIFErrorManager.isSuccess(data)){
				return data;
			}
		}
		//初始化通讯录管理器
		if(!ContactManager.getInstance().isInited()){
			data = ContactManager.getInstance().init();
			if(!UIFErrorManager.isSuccess(data)){
				return data;
			}
		}
		//初始化分享管理器
		if(!ShareManager.getInstance().isInited()){
			data = ShareManager.getInstance().init();
			if(!UIFErrorManager.isSuccess(data)){
				return data;
			}
		}		
		//初始化本地通讯录
		LocalContactManager.getInstance().init();
		//获得当前的所有事件
		EventManager.getInstance().achieveAllEvents();
		//启动服务
		this.startSystemService("init");
		//返回成功
		data = UIFErrorManager.createSuccessServiceData();
		return data;
	}
	public void startSystemService(String command){
		//启动消息服务
		Intent intent = new Intent(this.getActivity(),SystemService.class);
		intent.setAction(command);
		// The data URI carries the current elapsed time, so each intent differs from earlier ones
		// by its data.
		intent.setData(Uri.parse("foobar://" + SystemClock.elapsedRealtime())); 
		this.getActivity().startService(intent);
	}
	public void stopSystemService(){
		//结束服务
		if(!SystemService.isServiceStopped()){
			// Requests the stop before calling stopService. A calling thread other than the main
			// thread then waits until the service reports that it has stopped.
			SystemService.requestStop();
			final Intent intent = new Intent(this.getActivity(), SystemService.class);
			intent.setData(Uri.parse("foobar://" + SystemClock.elapsedRealtime())); 
			this.getActivity().stopService(intent);
			//等待服务停止（主线程上不等：服务的onDestroy要在主线程上运行）
			while(!SystemService.isServiceStopped() && Looper.myLooper() != Looper.getMainLooper()){				
			}
		}
	}

	public String getApplicationName(){
		return "MAIN_APPNAME";
	}
}
