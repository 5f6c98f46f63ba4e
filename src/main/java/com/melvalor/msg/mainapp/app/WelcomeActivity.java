/*
 * Shows the splash layout and then opens the help screen or the main screen. init waits 2 seconds
 * only when SystemService reports it is stopped; otherwise it runs at once. When the stored
 * version differs from the current one, the help-acknowledged flag is reset, so help appears again
 * after an upgrade.
 */
package com.melvalor.msg.mainapp.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.melvalor.msg.R;
import com.melvalor.msg.system.MsgConfigureManager;
import com.melvalor.msg.system.MsgSystemManager;

/**
 * 启动窗口。定时后转到帮助窗口或主窗口。
 *
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);	
		
		// 定时
		if(SystemService.isServiceStopped()){			
			// The Handler is bound to the main thread, so init runs on the UI thread.
			Handler h = new Handler();
			h.postDelayed(new Runnable() {				
				@Override
				public void run() {
					init();
				}
			}, 2000);
		}else{
			init();
		}

	}
	
	private void init(){		
		// A stored version that differs from the current version marks an upgrade; the new version
		// is then saved so the reset happens once.
		if(!MsgSystemManager.getInstance().getConfigureManager().getStringAttribute(MsgConfigureManager.CONFIG_VERSION)
				.equals(MsgSystemManager.getInstance().getVersion())){
			// 版本变化
			MsgSystemManager.getInstance().getConfigureManager().putBooleanAttribute(MsgConfigureManager.CONFIG_IKNOW, false);
			MsgSystemManager.getInstance().getConfigureManager().putStringAttribute(MsgConfigureManager.CONFIG_VERSION, MsgSystemManager.getInstance().getVersion());
		}
		
		if(!MsgSystemManager.getInstance().getConfigureManager().getBooleanAttribute(MsgConfigureManager.CONFIG_IKNOW)){
			Intent intent = new Intent(WelcomeActivity.this,HelpWelcomeActivity.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent(WelcomeActivity.this,MainActivity.class);
			startActivity(intent);
		}
		
		// Finishing keeps Back from returning to the splash screen.
		finish();
	}
}
