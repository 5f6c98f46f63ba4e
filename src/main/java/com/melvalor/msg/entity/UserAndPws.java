package com.melvalor.msg.entity;

import com.melvalor.android.engine.entity.UIFFlatternEntity;

import java.util.ArrayList;
import java.util.List;

// 保存一些历史的登陆记录。包括用户与密码，当然，密码是可有可无的
public class UserAndPws implements UIFFlatternEntity {
	/**
	 * addUser keeps the list at this many entries, most recent first.
	 */
	final static public int MAX_USER_HISTORY = 5;	// 最多保存几个用户
	
	List<UserPw> m_users = null;
	
	public class UserPw{
		public String m_username = null;
		public String m_password = null;
		
		public UserPw(String user,String pw){
			this.m_username = user;
			this.m_password = pw;
		}
		
		/**
		 * Matches either a username string or another UserPw by username. The password is ignored.
		 */
		@Override
		public boolean equals(Object o) {
			if(o instanceof String){
				String user = (String)o;
				if(o.equals(this.m_username)){
					return true;
				}else{
					return false;
				}
			}else if(o instanceof UserPw){
				UserPw u = (UserPw)o;
				return u.m_username.equals(this.m_username);
			}else{
				return false;
			}
		}
	}
	
	public UserAndPws(){
		m_users = new ArrayList<UserAndPws.UserPw>();
	}

	@Override
	public String flattern() {
		// Entries are joined by "--", each as "user:pw", or just "user" when there is no password.
		// Example: (a,x),(b,null) gives "a:x--b".
		StringBuffer sb = new StringBuffer();
		
		String user = "";
		String pw = "";
		for(int i = 0 ; i < m_users.size() ; i++){
			user = m_users.get(i).m_username;
			pw = m_users.get(i).m_password;
			
			if(i!=0){
				sb.append("--");
			}
			
			if(pw!=null){
				sb.append(user).append(":").append(pw);
			}else{
				sb.append(user);
			}
		}
		return sb.toString();
	}

	@Override
	public void deFlattern(String value) {
		// Parses the flattern format and appends to the current list without clearing it. "a:x--b"
		// gives (a,x) and (b,null); the password is all after the first colon. An empty or blank
		// value adds nothing.
		String[] userList = value.split("--");
		
		// If username is empty, we do not set
		if(userList.length == 1 && userList[0].trim().equals("")){
			return;
		}else{
			for(int i = 0 ; i <userList.length ; i++){
				String[] us = userList[i].split(":", 2);
				
				String user = us[0];
				String pw = null;
				if(us.length==2){
					pw = us[1];
				}
				
				m_users.add(new UserPw(user, pw));
			}
		}
	}
	
	public void addUser(String name,String pw){
		// we remove all the existing one
		for(int i = m_users.size()-1; i >=0 ; i--){
			if(m_users.get(i).equals(name)){
				m_users.remove(i);
			}
		}
		
		// Add it at the begin
		m_users.add(0, new UserPw(name, pw));
		
		// Remove the old one
		for(int i = MAX_USER_HISTORY , s = m_users.size() ; i < s ; i++){
			m_users.remove(m_users.size()-1);
		}
	}
	
	public void removeUser(String name){
		// we remove all the existing one
		for(int i = m_users.size()-1; i >=0 ; i--){
			if(m_users.get(i).equals(name)){
				m_users.remove(i);
			}
		}
	}
	
	public List<UserPw> getUsers(){
		return m_users;
	}

}
