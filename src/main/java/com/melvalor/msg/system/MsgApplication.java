/*
 * Application base that wraps the system manager's login, activation and logout. After a
 * successful login it saves the auto-login choice and the updated user list to configuration, then
 * commits once.
 */
package com.melvalor.msg.system;

import com.melvalor.android.engine.application.UIFApplication;
import com.melvalor.android.engine.application.UIFSystemManager;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.msg.entity.UserAndPws;
import com.melvalor.msg.entity.UserEntity;
import com.melvalor.msg.service.ServerService;

public abstract class MsgApplication extends UIFApplication {

	public MsgApplication(UIFSystemManager man) {
		super(man);
	}
	
	
	public UIFServiceData login(String user, String pwr, boolean autoLogin, boolean rememberPW) {
		UserEntity entity = new UserEntity();
		entity.m_userName = user;
		entity.m_password = pwr;
		UIFServiceData data = getSystemManager().login(entity);
		if (UIFErrorManager.isSuccess(data)){
			MsgConfigureManager configureMan = (MsgConfigureManager)getConfigureManager();
			if (autoLogin) {
				// Auto-login keeps the password whatever rememberPW says.
				configureMan.setAutoLogin(user, pwr);
			}
			else {
				configureMan.setNotAutoLogin();
			}
			// The user is always recorded, but with a null password unless rememberPW is set.
			String savedPw = !rememberPW ? null : pwr;
			// The user list is read, updated and written back before the single commit below.
			UserAndPws users = (UserAndPws) getConfigureManager().getObjectAttribute(MsgConfigureManager.DATA_USERS, UserAndPws.class);
			users.addUser(user, savedPw);
			getConfigureManager().putObjectAttribute(MsgConfigureManager.DATA_USERS, users);
			getConfigureManager().commit();
		}
		return data;
	}
	
	public UIFServiceData activate() {
		
		return getSystemManager().activate(this);
	}
	
	public UIFServiceData logout() {
		// Stop activate before logout 
		UIFServiceData data = getSystemManager().deActivate();
		ServerService.getInstance().clear();
		if (UIFErrorManager.isSuccess(data)) {
			data = getSystemManager().logout();
		}
		return data;
	}
}
