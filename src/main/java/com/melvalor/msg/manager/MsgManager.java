package com.melvalor.msg.manager;

import com.melvalor.android.engine.entity.UIFBusinessEntityManager;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.msg.entity.MsgCommentEntity;
import com.melvalor.msg.entity.MsgEntity;
import com.melvalor.msg.entity.MsgGroupEntity;
import com.melvalor.msg.entity.ShareEntity;
import com.melvalor.msg.service.ServerService;

import java.util.ArrayList;
import java.util.List;

/**
 * Caches message groups and messages from the server. The local lists change only after a server
 * call succeeds.
 */
public class MsgManager extends UIFBusinessEntityManager 
{
	private static MsgManager manager = null;
	public MsgGroupEntity defaultGroup = null;
	protected List<MsgGroupEntity> msgGroups = null;
	protected List<MsgEntity> msgs = null;
	
	ServerService service = null;
	
	private MsgManager()
	{
		if(service == null){
			service = ServerService.getInstance();
		}
	}
	
	static public MsgManager getInstance()
	{
		if(manager == null){
			manager = new MsgManager();
		}
		return manager;
	}

	@Override
	public UIFServiceData init()
	{
		// Groups must load first, because initMsgs looks up each message's group in msgGroups.
		UIFServiceData data = initMsgGroups();
		if(UIFErrorManager.isSuccess(data)){
			data = initMsgs();
		}
		if(UIFErrorManager.isSuccess(data)){
			setInited(true);
		}
		else{
			setInited(false);
		}
		return data;
	}

	@Override
	public void clear()
	{
		setInited(false);
		msgGroups = new ArrayList<MsgGroupEntity>();
		msgs = new ArrayList<MsgEntity>();
	}
	
	private synchronized UIFServiceData initMsgGroups()
	{
		msgGroups = new ArrayList<MsgGroupEntity>();
		defaultGroup = null;
		UIFServiceData data = service.getAllMsgGroups();
		if(UIFErrorManager.isSuccess(data)){
			msgGroups = (List<MsgGroupEntity>)data.getData();
			for(int i=0;i<msgGroups.size();i++){
				MsgGroupEntity group = msgGroups.get(i);
				// If several groups are flagged default, the last one wins.
				if(group.isDefault){
					defaultGroup = group;
				}
			}
		}
		return data;
	}
	
	private synchronized UIFServiceData initMsgs()
	{
		UIFServiceData data = service.getAllMsgs();
		if(UIFErrorManager.isSuccess(data)){
			msgs = (List<MsgEntity>)data.getData();
			for(int i=0;i<msgs.size();i++){
				MsgEntity msg = msgs.get(i);
				// Messages whose groupId matches no loaded group are placed in the default group.
				MsgGroupEntity group = (MsgGroupEntity)getGroupById(msg.groupId).getData();
				if(group == null){
					group = getDefaultGroup();
				}
				group.addMsg(msg);
			}
		}
		return data;
	}
	
	public synchronized UIFServiceData getAllGroups()
	{
		return UIFErrorManager.createSuccessServiceData(msgGroups);
	}
	
	public synchronized UIFServiceData getAllMsgs()
	{
		return UIFErrorManager.createSuccessServiceData(msgs);
	}
	
	public synchronized UIFServiceData getGroupById(int id)
	{
		// Tolerates a null list and returns an empty success result.
		if(msgGroups != null){
			for(int i=0;i<msgGroups.size();i++){
				MsgGroupEntity group = msgGroups.get(i);
				if(group.id == id){
					return UIFErrorManager.createSuccessServiceData(group);
				}
			}
		}
		return UIFErrorManager.createSuccessServiceData();
	}
	
	public synchronized UIFServiceData getMsgAllComments(MsgEntity msg)
	{
		// Comments are fetched from the server on every call and not cached.
		return ServerService.getInstance().getAllMsgComments(msg.id);
	}
	
	public synchronized UIFServiceData getMsgById(int id)
	{
		for(int i=0;i<msgGroups.size();i++){
			MsgGroupEntity group = msgGroups.get(i);
			MsgEntity msg = group.getMsgById(id);
			if(msg != null){
				return UIFErrorManager.createSuccessServiceData(msg);
			}
		}
		return UIFErrorManager.createSuccessServiceData();
	}
	
	public synchronized UIFServiceData newMsg(MsgGroupEntity group, String title, String content)
	{
		UIFServiceData data = service.createMsg(
				group.id, title, content);
		if(UIFErrorManager.isSuccess(data)){
			MsgEntity msg = (MsgEntity)data.getData();
			group.addNewMsg(msg);
			// New messages go to the front of the flat list.
			msgs.add(0, msg);
		}
		return data;
	}

	public synchronized UIFServiceData newGroup(String title)
	{
		UIFServiceData data = service.createMsgGroup(title);
		if(UIFErrorManager.isSuccess(data)){
			MsgGroupEntity group = (MsgGroupEntity)data.getData();
			// Index 1 keeps the entry at index 0 in first place; into an empty list it goes first.
			msgGroups.add(Math.min(1, msgGroups.size()), group);
		}
		return data;
	}
	
	public synchronized UIFServiceData newMsgComment(MsgEntity msg, String content)
	{
		return service.createMsgComment(msg.id, content);
	}
	
	public synchronized UIFServiceData removeMsg(MsgEntity msg)
	{
		UIFServiceData data = service.deleteMsg(msg.id);
		if(UIFErrorManager.isSuccess(data)){
			msg.group.removeMsg(msg);
			data.setData(msg);
			msgs.remove(msg);
		}
		return data;
	}
	
	public synchronized UIFServiceData removeGroup(MsgGroupEntity group)
	{
		UIFServiceData data = service.deleteMsgGroup(group.id);
		if(UIFErrorManager.isSuccess(data)){
			data.setData(group);
			List<MsgEntity> msgs = group.getAllMsgs();
			
			for(int i=0;i<msgs.size();i++){
				// this.msgs is the flat list. The local msgs holds only this group's messages.
				this.msgs.remove(msgs.get(i));
			}
			msgGroups.remove(group);
		}
		
		return data;
	}
	
	public synchronized UIFServiceData removeMsgComment(MsgCommentEntity comment)
	{
		UIFServiceData data = service.deleteComment(comment.id);
		data.setData(comment);
		return data;
	}
	
	public synchronized UIFServiceData updateGroupName(MsgGroupEntity group, String title)
	{
		UIFServiceData data = service.updateMsgGroup(group.id, title);
		if(UIFErrorManager.isSuccess(data)){
			group.setTitle(title);
			data.setData(group);
		}
		return data;
	}
	
	public synchronized UIFServiceData moveMsgToGroup(
			MsgEntity msg, MsgGroupEntity group)
	{
		UIFServiceData data = service.updateMsgGroup(msg.id, group.id);
		if(UIFErrorManager.isSuccess(data)){
			msg.group.removeMsg(msg);
			group.addNewMsg(msg);
		}
		return data;
	}
	
	public synchronized UIFServiceData saveShareAsMsg(
			ShareEntity share, String title, MsgGroupEntity group)
	{
		if(group == null){
			group = getDefaultGroup();
		}
		UIFServiceData data = service.turnShareToMsg(
				share.shareId, title, group.id);
		if(UIFErrorManager.isSuccess(data)){
			MsgEntity msg = (MsgEntity)data.getData();
			group.addNewMsg(msg);
			msgs.add(0, msg);
		}
		return data;
	}
	
	/**
	 * A group flagged default wins. Otherwise this returns the first group, or null when the list
	 * is null or empty.
	 */
	public MsgGroupEntity getDefaultGroup()
	{
		if(defaultGroup == null){
			if(msgGroups == null || msgGroups.isEmpty()){
				return null;
			}
			else{
				return msgGroups.get(0);
			}
		}
		else{
			return defaultGroup;
		}
	}
}
