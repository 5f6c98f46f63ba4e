/*
 * Models a group of messages and keeps each message's group back-reference in step as messages are
 * added or removed. Groups are built from JSON, compared by id alone, and toGroupEntity turns
 * either an entity or an Integer id into a group, looking ids up through MsgManager.
 */
package com.melvalor.msg.entity;

import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.msg.manager.MsgManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MsgGroupEntity extends BusinessEntity{
	public int id;
	// 是否是缺省的组
	public boolean isDefault=false;
	// 是否是系统分配的组，用户不可删除
	public boolean isSystype=false;
	
	private List<MsgEntity> msgs=null;
	
	private String title;
	
	
	
	public MsgGroupEntity(){
		msgs=new ArrayList<MsgEntity>();
	}
	
	// Methods -------------------------------
	public List<MsgEntity> getAllMsgs() {
		return msgs;
	}

	/**
	 * Replaces the list without setting each message's group field, unlike addMsg and addNewMsg.
	 */
	public void setAllMsgs(List<MsgEntity> msgs) {
		this.msgs = msgs;
	}

	public String getTitle() {
		// A default group always shows the fixed label, whatever title is stored; toString still
		// returns the stored title.
		return isDefault?"我的收藏":title;
	}

	public void setTitle(String t) {
		title = t;
	}
	
	
	public int getMsgNum() {
		return msgs.size();
	}
	
	// 根据id找到组里对应的msg
	public MsgEntity getMsgById(int id){
		for(int i=0;i<msgs.size();i++){
			MsgEntity msg=msgs.get(i);
			if(msg.id==id){
				return msg;
			}
		}
		
		return null;
	}
	
	// 将一个已经存在的msg加入到这里
	public void addMsg(MsgEntity msg){
		msgs.add(msg);
		
		msg.group=this;
	}
	
	// 将一个新创建的msg加入到这里
	public void addNewMsg(MsgEntity msg){
		// Inserting at index 0 puts newly created messages ahead of those added by addMsg, which
		// appends.
		msgs.add(0, msg);
		
		msg.group=this;
	}
	
	public void removeMsg(MsgEntity msg){
		msgs.remove(msg);
		
		msg.group=null;
	}
	
	
	public static MsgGroupEntity buildInstanceByJson(JSONObject jsonGroup){
		MsgGroupEntity group=null;
		if(jsonGroup==null){
			return null;
		}else{
			group=new MsgGroupEntity();
			// Missing keys fall back to the opt defaults: an empty title, false flags and id 0.
			group.title=jsonGroup.optString("title");
			group.isDefault = jsonGroup.optBoolean("is_default");
			group.isSystype = jsonGroup.optBoolean("systype");
			group.id = jsonGroup.optInt("id");
		}
		
		return group;
	}
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof MsgGroupEntity){
			MsgGroupEntity group = (MsgGroupEntity)o;
			if(group.id==this.id){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public String toString() {
		return title;
	}
	
	
	public static MsgGroupEntity toGroupEntity(Object data){
		MsgGroupEntity group=null;
		if(data!=null && data instanceof MsgGroupEntity){
			group = (MsgGroupEntity)data;
		}else if(data!=null && data instanceof Integer){
			int id = (Integer)data;
			UIFServiceData s = MsgManager.getInstance().getGroupById(id);
			group = (MsgGroupEntity)s.getData();
		}
		
		return group;
	}
}
