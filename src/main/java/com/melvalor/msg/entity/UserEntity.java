/*
 * Extends UIFUser with an id and first and last names, filled from JSON by buildInstanceByJson;
 * toString shows the inherited user name.
 */
package com.melvalor.msg.entity;

import com.melvalor.android.engine.user.UIFUser;

import org.json.JSONObject;

public class UserEntity extends UIFUser{
	public int m_id = -1;
	public String m_firstName = "";
	public String m_lastName = "";
	
	public boolean m_inKaoke = false;
	
	public String toString() {
		return m_userName;
	}
	
	public static UserEntity buildInstanceByJson(JSONObject jsonUser){
		UserEntity user=null;
		if(jsonUser==null){
			return null;
		}else{
			user=new UserEntity();
			user.m_userName=jsonUser.optString("username");
			user.m_firstName = jsonUser.optString("first_name");
			user.m_lastName = jsonUser.optString("last_name");
			// A missing id gets -1, the same as the field default; missing names become empty
			// strings.
			user.m_id = jsonUser.optInt("id",-1);
		}
		
		return user;
	}
	
}
