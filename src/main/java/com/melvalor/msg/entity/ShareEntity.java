/*
 * Represents a message shared with the user: the shared message's own fields plus a share id, the
 * sharer and a formatted read time. Instances come from JSON, from an UnreadShareEvent, or from a
 * share id looked up through ShareManager, and equality uses shareId only. getLazyContent fetches
 * the body from the server on first use and keeps it in content.
 */
package com.melvalor.msg.entity;

import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.msg.manager.ShareManager;
import com.melvalor.msg.service.ServerService;
import com.melvalor.msg.util.Utility;

import org.json.JSONObject;

public class ShareEntity extends MsgEntity{
	// 分享ID
	public int shareId;
	
	// 分享者
	public UserEntity shareMaster = new UserEntity();
	
	// 阅读时间
	private String readTime = null;
	
	
	public void setReadTime(String time){
		readTime = Utility.getFormedTimeStyle(time);
	}
	
	public boolean isRead(){
		// Both a null read time and the literal text "null" count as unread.
		return readTime!=null && !readTime.equals("null");
	}
	
	public String getReadTimeShow(){
		return getShowValue(readTime);
	}
	
	public String getReadTimeValue(){
		return readTime;
	}
	
	
	
	@Override
	public UIFServiceData getLazyContent() {
		activate();
		UIFServiceData data;
		// Only a call that finds no content reaches the server; if that request fails, the
		// server's result is returned unchanged and content stays null, so the next call asks
		// again.
		if(content==null){
			data = ServerService.getInstance().getShare(shareId);
			if(UIFErrorManager.isSuccess(data)){
				ShareEntity s = (ShareEntity)data.getData();
				content = s.content;
				this.setReadTime(s.readTime);
				data = UIFErrorManager.createSuccessServiceData(content);
			}
		}else{
			data = UIFErrorManager.createSuccessServiceData(content);
		}
		
		return data;
	}
	
	
	public static ShareEntity buildShareInstanceByJson(JSONObject jsonShare){
		ShareEntity share=null;
		if(jsonShare==null){
			return null;
		}else{
			share = new ShareEntity();
			share.shareId = jsonShare.optInt("id");
			
			share.setCtime(jsonShare.optString("ctime"));
			share.setReadTime(jsonShare.optString("readtime"));
			
			// The nested article supplies the message id, title, content and author; the top-level
			// master is the sharer, kept separately in shareMaster.
			JSONObject jsonMsg = jsonShare.optJSONObject("article");
			if(jsonMsg!=null){
				share.id = jsonMsg.optInt("id");
				share.title = jsonMsg.optString("title");
				// Passing null as the fallback keeps a missing content key as null rather than an
				// empty string.
				share.setContent(jsonMsg.optString("content",null));
				JSONObject jsonMaster = jsonMsg.optJSONObject("master");
				if(jsonMaster!=null){
					share.master = UserEntity.buildInstanceByJson(jsonMaster);
				}
			}
			
			JSONObject jsonShareMaster = jsonShare.optJSONObject("master");
			if(jsonShareMaster!=null){
				share.shareMaster = UserEntity.buildInstanceByJson(jsonShareMaster);
			}
		}
		
		return share;
	}
	
	public static ShareEntity toShareEntity(Object data){
		ShareEntity share=null;
		if(data!=null && data instanceof ShareEntity){
			share = (ShareEntity)data;
		}else if(data!=null && data instanceof Integer){
			int id = (Integer)data;
			UIFServiceData s = ShareManager.getInstance().getShareById(id);
			share = (ShareEntity)s.getData();
		}
		
		return share;
	}
	
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof ShareEntity){
			ShareEntity share = (ShareEntity)o;
			if(share.shareId==this.shareId){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * event.msg must be non-null, since its master, title and id are read directly; content is
	 * left for getLazyContent to fetch.
	 */
	public static ShareEntity toShareEntity(UnreadShareEvent event){
		ShareEntity share = new ShareEntity();
		share.setCtime(event.getCtimeValue());
		share.setReadTime(event.getReadTimeValue());
		share.shareId = event.id;
		share.master = event.msg.master;
		share.title = event.msg.title;
		share.id = event.msg.id;
		
		return share;
	}
	
	@Override
	public String toString() {
		return title; 
	}
	
}
