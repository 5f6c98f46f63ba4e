/*
 * Holds an unread comment notice: an event id that is -1 until set, the message, the comment text,
 * its author, and a read time formatted through Utility.
 */
package com.melvalor.msg.entity;

import com.melvalor.msg.util.Utility;

public class UnreadMsgCommentEvent extends BusinessEntity{
	public int id=-1;	// 提醒事件ID
	public MsgEntity msg=null;	// 被提到话题
	public String content=null;	// 提到内容
	private String readTime=null;
	
	public UserEntity master=null;
	
	public void setReadTime(String time){
		readTime = Utility.getFormedTimeStyle(time);
	}
	
	public String getReadTimeShow(){
		return getShowValue(readTime);
	}
	
	public String getReadTimeValue(){
		return readTime;
	}
	
}
