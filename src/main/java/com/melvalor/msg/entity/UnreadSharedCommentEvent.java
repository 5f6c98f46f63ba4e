/*
 * Holds a reply to a shared message: an event id defaulting to -1, the message concerned, and a
 * read time formatted through Utility on each set.
 */
package com.melvalor.msg.entity;

import com.melvalor.msg.util.Utility;

// 收到的分享回复
public class UnreadSharedCommentEvent extends BusinessEntity{
	public int id=-1;	// 提醒事件ID
	public MsgEntity msg=null;	// 被提到话题
	private String readTime=null;
	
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
