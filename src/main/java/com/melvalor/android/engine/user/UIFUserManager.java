package com.melvalor.android.engine.user;

import com.melvalor.android.engine.application.UIFSystemManager;
import com.melvalor.android.engine.error.UIFErrorManager;

/**
 * 用户管理器，管理用户信息，登入登出等。
 */
public class UIFUserManager {

	//登录失败的错误代码
	public static final int CODE_LOGIN_FAIL = UIFErrorManager.getUniqueCodeBase();
	
	private UIFUser m_user; //登录用户信息
	private boolean m_logged = false; //是否已登入
	
	private UIFSystemManager m_systemManager;
	
	public UIFUserManager(UIFSystemManager sysMan){
		m_systemManager = sysMan; 
	}

	/**
	 * 获得用户当前信息
	 * @return
	 */
	public UIFUser getUser(){
		return m_user;
	}
	
	/**
	 * 登入
	 * 
     * @param user 用户
	 */
	public void login(UIFUser user){
		m_user = user;
		m_logged = true;
	}
	
	/**
	 * 登出
	 */
	public void logout(){
		// Only the flag is cleared; m_user stays set, so getUser still returns the last
		// logged-in user after logout.
		m_logged = false;
	}
	
	/**
	 * 是否已登入
	 * @return
	 */
	public boolean isLogged(){
		return m_logged;
	}
}
