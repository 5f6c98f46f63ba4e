package com.melvalor.android.engine.user;

/**
 * 用户
 */
public class UIFUser {

	/**
	 * 登录用户名
	 */
	public String m_userName = "";
	/**
	 * 登录密码
	 */
	public String m_password = "";

}
