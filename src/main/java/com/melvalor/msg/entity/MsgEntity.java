/*
 * A message entity that loads its content lazily. Parsing may leave content null, and
 * getLazyContent then fetches it from ServerService by id and caches it. hibernate drops the
 * content and shared contacts, so the next read fetches again. Setting or fetching content calls
 * the base class's activate. New instances start in MsgManager's default group, and equality is by
 * id.
 */
package com.melvalor.msg.entity;

import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.msg.manager.MsgManager;
import com.melvalor.msg.service.ServerService;
import com.melvalor.msg.util.Utility;

import java.util.List;

import org.json.JSONObject;

/**
 * 消息实体
 * 
 * 
 */
public class MsgEntity extends BusinessEntity {

	public int id;
	public String title;
	protected String content;
	private String utime;
	public UserEntity master = null;
	public MsgGroupEntity group = null;
	public int groupId = -1;
	private List<ContactEntity> sharedContacts = null;
	public MsgEntity() {
		this.group = MsgManager.getInstance().getDefaultGroup();
		this.master = new UserEntity();
	}

	public void setUtime(String time){
		this.utime = Utility.getFormedTimeStyle(time);
	}
	public String getUtimeShow(){
		return this.getShowValue(this.utime);
	}
	public String getUtimeValue(){
		return this.utime;
	}
	/**
	 * 请以函数调用形式设置content以便开启延迟加载机制
	 * 该成员为null的情况下需要去获取该数据
	 */
	public void setContent(String content) {
		// Only non-null content activates the entity, but null is still stored, which makes the
		// next getLazyContent go to the server.
		if(content!=null)this.activate();
		this.content = content;
	}
	/**
	 * lazy机制
	 * 需要获取content的地方请使用该函数去获取
	 */
	public UIFServiceData getLazyContent(){
		// With content null it calls the server. On success it copies the returned message's
		// content and wraps it in a new success result; on failure it returns the server's result
		// and content stays null. Cached content is wrapped without a server call.
		this.activate();
		UIFServiceData data;
		if(this.content==null){
			data = ServerService.getInstance().getMsg(this.id);
			if(UIFErrorManager.isSuccess(data)){
				this.content = ((MsgEntity)data.getData()).content;
				data = UIFErrorManager.createSuccessServiceData(this.content);
			}
		}else
			data = UIFErrorManager.createSuccessServiceData(this.content);
		return data;
	}
	public static MsgEntity buildMsgInstanceByJson(JSONObject jsonMsg){
		MsgEntity msg = null;
		if(jsonMsg==null)msg = null;
		else{
			msg = new MsgEntity();
			msg.title = jsonMsg.optString("title");
			msg.id = jsonMsg.optInt("id");
			msg.setCtime(jsonMsg.optString("ctime",null));
			msg.setUtime(jsonMsg.optString("utime",null));
			// A missing content key stores null, so a fetch is still needed later.
			msg.setContent(jsonMsg.optString("content",null));
			JSONObject jsonGroup = jsonMsg.optJSONObject("group");
			// Without an id in the group object, groupId becomes 0 rather than staying -1.
			if(jsonGroup!=null)msg.groupId = jsonGroup.optInt("id");
		}
		return msg;
	}
	/**
	 * Content is never set here, so the first getLazyContent on the result always calls the
	 * server.
	 */
	public static MsgEntity buildMsgInstanceWithoutContentByJson(JSONObject jsonMsg){
		MsgEntity msg = null;
		if(jsonMsg==null)msg = null;
		else{
			msg = new MsgEntity();
			msg.title = jsonMsg.optString("title");
			msg.id = jsonMsg.optInt("id");
			msg.setCtime(jsonMsg.optString("ctime",null));
			msg.setUtime(jsonMsg.optString("utime",null));
			JSONObject jsonGroup = jsonMsg.optJSONObject("group");
			if(jsonGroup!=null)msg.groupId = jsonGroup.optInt("id");
		}
		return msg;
	}
	@Override
	public void hibernate() {
		// After this, getLazyContent must refetch the content by id.
		this.content = null;
		this.sharedContacts = null;
	}
	@Override
	public boolean equals(Object o){
		if(o instanceof MsgEntity){
			MsgEntity msg = (MsgEntity)o;
			if(msg.id==this.id)return true;
		}
		return false;
	}
	@Override
	public String toString(){
		return this.title;
	}
	/**
	 * Accepts a message as is, or an Integer id resolved through MsgManager; null or other types
	 * give null.
	 */
	public static MsgEntity toMsgEntity(Object data){
		MsgEntity msg = null;
		if(data!=null&&(data instanceof MsgEntity))msg = (MsgEntity)data;
		else if(data!=null&&(data instanceof Integer)){
			UIFServiceData s= MsgManager.getInstance().getMsgById((Integer)data);
			msg = (MsgEntity)s.getData();
		}
		return msg;
	}

	/**
	 * 以下内容为调试用的数据
	 */
	public void prepareDemoData(){
		// Each pass builds a comment whose content is the title, then "_评论" and the index 0 to 4.
		for(int i=0;i<5;i++){
			MsgCommentEntity comment = new MsgCommentEntity();
			comment.content = this.title+"_评论"+i;
		}
	
	}
}
