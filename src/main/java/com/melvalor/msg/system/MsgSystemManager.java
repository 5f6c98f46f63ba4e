/*
 * Process-wide system manager that creates the log, user, error, configuration and
 * input-validation managers and registers the three applications. Login is passed to UserManager,
 * and a failed result is tagged with a fixed code. The version and channel come from built-in
 * metadata, and the channel is also stored in the configuration.
 */
package com.melvalor.msg.system;

import com.melvalor.android.engine.application.UIFSystemManager;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.android.engine.log.UIFLogManager;
import com.melvalor.android.engine.user.UIFUser;
import com.melvalor.android.engine.user.UIFUserManager;
import com.melvalor.android.engine.validate.UIFInputValidationManager;
import com.melvalor.msg.imageshareapp.app.ImageShareApplication;
import com.melvalor.msg.mainapp.app.MainApplication;
import com.melvalor.msg.manager.UserManager;
import com.melvalor.msg.textshareapp.app.TextShareApplication;
import com.melvalor.msg.validation.MsgInputValidationProvider;

public class MsgSystemManager extends UIFSystemManager {
	public static final	String APPNAME_MAIN = "MAIN_APPNAME";
	public static final	String APPNAME_TEXTSHARE = "TEXTSHARE_APPNAME";
	public static final	String APPNAME_IMAGESHARE = "IMAGESHARE_APPNAME";
	
	private MsgSystemManager() {
		setLogManager(new UIFLogManager(this));
		setUserManager(new UIFUserManager(this));
		setErrorManager(new UIFErrorManager(this));
		// The configure manager resolves its file path through the running Application, so the
		// first getInstance call needs the application to be up.
		setConfigureManager(new MsgConfigureManager(this));
		setInputValidationManager(new UIFInputValidationManager(new MsgInputValidationProvider()));
		addApplication(new MainApplication(this));
		addApplication(new TextShareApplication(this));
		addApplication(new ImageShareApplication(this));
	}
	
	protected UIFServiceData doLogin(UIFUser user) {
		UIFServiceData serviceData = UserManager.getInstance().login(user.m_userName, user.m_password);
		if (!UIFErrorManager.isSuccess(serviceData)) {
			// On failure, the result's data is replaced with CODE_LOGIN_FAIL, so callers read the
			// failure code from the data.
			serviceData.setData(new Integer(UIFUserManager.CODE_LOGIN_FAIL));
		}
		
		return serviceData;
	}
	
	private static MsgSystemManager instance = null;
	/**
	 * Created on the first call and reused on every call after that.
	 */
	public static MsgSystemManager getInstance() {
		if (instance == null) {
			instance = new MsgSystemManager();
		}
		
		return instance;
	}
	
	
	public String getVersion() {
		return getMetaData("version");
	}
	
	public String getChannel() {
		// A stored channel is only replaced by a different one ending in "T"
		String oldch = getConfigureManager().getStringAttribute(MsgConfigureManager.APP_CHANNEL);
		String channel = oldch;
		// On first use, the stored value is empty, so the built-in channel is stored and
		// committed. For example, a stored "X" is replaced only by a different built-in value
		// whose last character is "T"; any other different value leaves "X" in place.
		if (oldch == null || oldch.equals("")) {
			channel = getMetaData("channel");
			getConfigureManager().putStringAttribute(MsgConfigureManager.APP_CHANNEL, channel);
			getConfigureManager().commit();
		} else {
			String newch = getMetaData("channel");
			if (!newch.equals(oldch)) {
				String regist = newch.substring(newch.length() - 1, newch.length());
				if (regist.equals("T")) {
					channel = newch;
					getConfigureManager().putStringAttribute(MsgConfigureManager.APP_CHANNEL, channel);
					getConfigureManager().commit();
				}
			}
		}
		return channel;
	}
	
	/**
	 * Any name other than "version" or "channel" returns an empty string.
	 */
	private String getMetaData(String p_name) {
		String out = "";
		if (p_name.equals("version")) {
			out = "2.0.0.3";
		} else if (p_name.equals("channel")) {
			out = "A1B1Z0011A003A002A001A001A001A001T";
		}
		
		return out;
	}
	
}
