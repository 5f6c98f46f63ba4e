/*
 * A comment on a message, holding content, a formatted read time and the author's names. The
 * author UserEntity is created in the constructor so parsing can fill its fields directly.
 */
package com.melvalor.msg.entity;

import com.melvalor.msg.util.Utility;

import org.json.JSONObject;

public class MsgCommentEntity  extends BusinessEntity {
	public int id = -1;
	public String content = null;
	private String readTime = null;
	public UserEntity user = null;
	public MsgEntity msg = null;
	public MsgCommentEntity(){
		user = new UserEntity();
	}
	public void setReadTime(String time){
		this.readTime = Utility.getFormedTimeStyle(time);
	}
	public String getReadTimeShow(){
		return this.getShowValue(this.readTime);
	}
	public String getReadTimeValue(){
		return this.readTime;
	}
	/**
	 * ctime and readtime are read without a null fallback, so missing keys reach the formatter as
	 * empty strings. A present master object fills username, first name and last name; otherwise
	 * the author stays blank.
	 */
	public static MsgCommentEntity buildInstanceByJson(JSONObject jsonComment){
		MsgCommentEntity comment = null;
		if(jsonComment==null)comment = null;
		else{
			comment = new MsgCommentEntity();
			comment.content = jsonComment.optString("content");
			comment.id = jsonComment.optInt("id");
			comment.setCtime(jsonComment.optString("ctime"));
			comment.setReadTime(jsonComment.optString("readtime"));
			JSONObject jsonUser = jsonComment.optJSONObject("master");
			if(jsonUser!=null){
				comment.user.m_userName = jsonUser.optString("username");
				comment.user.m_firstName = jsonUser.optString("first_name");
				comment.user.m_lastName = jsonUser.optString("last_name");
			}
		}
		return comment;
	}
	
	@Override
	public String toString(){
		return this.content;
	}
}
