/*
 * Properties-backed configuration for the app, stored in the file whose path MsgSystemConfigure
 * gives. It holds a table of known keys with their default values. The base class provides the
 * typed puts and commit; this class says which attributes exist, what their defaults are, and how
 * login data is written. The signature value lives only in this object's memory.
 */
package com.melvalor.msg.system;

import com.melvalor.android.engine.application.UIFSystemManager;
import com.melvalor.android.engine.config.UIFPropertiesConfigureManager;

import java.io.File;

public class MsgConfigureManager extends UIFPropertiesConfigureManager {
	public static String CONFIG_AUTOLOGIN = "AUTOLOGIN";
	public static String CONFIG_PREVIEW = "PREVIEW";
	public static String CONFIG_IKNOW = "IKNOW";
	public static String CONFIG_GUIDE = "GUIDE";
	public static String CONFIG_SIGNITURE = "SIGNITURE";
	public static String CONFIG_FIRSTUSE = "ISFIRST";

	public static String CONFIG_VERSION = "";
	public static String DATA_USERNAME = "USERNAME";
	public static String DATA_PASSWORD = "USERPASSWORD";
	public static String DATA_USERS = "USERS";
	public static String APP_CHANNEL = "APP_CHANNEL";
	// 服务器地址，接口、上传和用户协议都在它下面
	public static String CONFIG_SERVER_URL = "SERVER_URL";

	/**
	 * Each row holds a key, then its default value. getAllAttributes and getDefaultValue both read
	 * this table in order, and CONFIG_SIGNITURE has no row in it.
	 */
	private String[][] m_attributes = {
		{CONFIG_AUTOLOGIN, "false"},
		{CONFIG_PREVIEW, "true"},
		{CONFIG_IKNOW, "false"},
		{CONFIG_FIRSTUSE, "true"},
		
		{CONFIG_VERSION, ""},
		{CONFIG_GUIDE, "false"},
		{DATA_USERNAME, ""},
		{DATA_PASSWORD, ""},
		{DATA_USERS, ""},
		{APP_CHANNEL, ""},
		{CONFIG_SERVER_URL, "http://iapi.example"},
	};
	
	/**
	 * Kept only in memory: setSigniture never writes this value to the properties file.
	 */
	private String signiture = "";
	
	public MsgConfigureManager(UIFSystemManager sysMan) {
		// The file path is resolved here, once, when the manager is constructed.
		super(new File(MsgSystemConfigure.getConfigureFile()), sysMan);
	}
	
	public String[] getAllAttributes() {
		String[] out = new String[m_attributes.length];
		
		for (int i = 0; i < out.length; i++) {
			out[i] = m_attributes[i][0];
		}
		
		return out;
	}
	
	public String getDefaultValue(String attr) {
		// Linear scan in which the first matching row wins; an unknown key returns null.
		for (int i = 0; i < m_attributes.length; i++) {
			if (m_attributes[i][0].equals(attr)) {
				return m_attributes[i][1];
			}
		}
		
		return null;
	}
	
	public void setAutoLogin(String username, String password) {
		// setUserPw already commits, so enabling auto-login makes two commits. Between them, the
		// credentials are stored but the flag has not yet changed.
		setUserPw(username, password);
		this.putBooleanAttribute(CONFIG_AUTOLOGIN, true);
		this.commit();
	}
	
	public void setNotAutoLogin() {
		// Disabling auto-login also overwrites the stored username and password with empty
		// strings.
		setUserPw("", "");
		this.putBooleanAttribute(CONFIG_AUTOLOGIN, false);
		this.commit();
	}
	
	public void setUserPw(String username, String password) {
		this.putStringAttribute(DATA_USERNAME, username);
		this.putStringAttribute(DATA_PASSWORD, password);
		this.commit();
	}
	
	public String getSigniture() {
		return signiture;
	}
	
	public void setSigniture(String signature) {
		signiture = signature;
	}
	
}
