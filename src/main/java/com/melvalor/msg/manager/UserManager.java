/*
 * Single-instance front for account calls to ServerService: login, registration, sign name, phone
 * binding, password change and reset, and verification codes. Most methods pass the service result
 * straight back. userSign, bindPhone and changePW also update the current UserEntity from
 * MsgSystemManager, and do so only when the server reports success. newPassword makes a random
 * eight-digit numeric password.
 */
package com.melvalor.msg.manager;

import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.msg.entity.UserEntity;
import com.melvalor.msg.service.ServerService;
import com.melvalor.msg.system.MsgSystemManager;

import java.security.SecureRandom;

public class UserManager {
	private static UserManager manager = null;

	private UserManager() {

	}

	public static UserManager getInstance() {
		if (manager == null)
			manager = new UserManager();
		return manager;
	}

	public synchronized UIFServiceData login(String username, String password) {
		return ServerService.getInstance().userLogin(username,
				password);
	}

	public synchronized UIFServiceData userSign(String name) {
		UIFServiceData result = ServerService.getInstance().userSign(name);
		if (UIFErrorManager.isSuccess(result)) {
			// The local user's m_firstName takes the new name only after the server accepts it.
			getUser().m_firstName = name;
		}
		return result;
	}
	
	public synchronized UIFServiceData bindPhone(String phone) {
		UIFServiceData result = ServerService.getInstance().bindWithPhone(phone);
		if (UIFErrorManager.isSuccess(result)) {
			// The local user's m_lastName takes the bound phone number only after the server
			// accepts it.
			getUser().m_lastName = phone;
		}
		return result;
	}

	public synchronized UIFServiceData changePW(String pw) {
		// The stored password is sent as the old one, so the local copy must match the server's.
		// It changes to pw only on success, which keeps later changes working.
		UIFServiceData result = ServerService.getInstance().userChangePw(
				getUser().m_password, pw);
		if (UIFErrorManager.isSuccess(result)) {
			getUser().m_password = pw;
		}
		return result;
	}

	public synchronized UIFServiceData registerUser(String username,
			String pw1, String pw2, String agree) {
		return ServerService.getInstance().userRegister(
				username, pw1, pw2, agree);
	}
	
	public synchronized UIFServiceData quickRegisterUser(String password) {
		return ServerService.getInstance().userQuickRegister(password);
	}

	/**
	 * 自动注册时给新用户的密码：每次不同的八位随机数字
	 */
	public static String newPassword() {
		// nextInt(100000000) gives 0 to 99999999 and %08d pads with zeros, e.g. 42 becomes
		// "00000042", so the result always has eight digits.
		return String.format("%08d", new SecureRandom().nextInt(100000000));
	}

	
	public synchronized UIFServiceData getVerifyCode(String phonenum) {
		return ServerService.getInstance().userGetVerifyCode(phonenum);
	}
	
	public synchronized UIFServiceData userResetPwUsingVerfyCode( 
			
			String mobile, 
			
			String smscode, 
			
			String new_password1, 

			String new_password2 ) {
		return ServerService.getInstance().userResetPwUsingVerfyCode(mobile, smscode, new_password1, new_password2);
	}
	
	public synchronized UserEntity getUser() {
		// Assumes the system manager holds a UserEntity; any other type throws ClassCastException
		// here.
		return (UserEntity) MsgSystemManager.getInstance().getUser();
	}
}
