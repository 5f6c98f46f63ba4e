/*
 * Registers the image share application under IMAGESHARE_APPNAME, the name ImageShareActivity
 * looks up, and reuses everything else from TextShareApplication.
 */
package com.melvalor.msg.imageshareapp.app;

import com.melvalor.android.engine.application.UIFSystemManager;
import com.melvalor.msg.textshareapp.app.TextShareApplication;

public class ImageShareApplication extends TextShareApplication {
	boolean m_isInited = false;
	
	
	public ImageShareApplication(UIFSystemManager man) {
		super(man);
	}
	

	@Override
	public String getApplicationName() {
		return "IMAGESHARE_APPNAME";
	}
	
}
