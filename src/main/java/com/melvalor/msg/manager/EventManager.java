package com.melvalor.msg.manager;

import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.msg.entity.UnreadMsgCommentEvent;
import com.melvalor.msg.entity.UnreadShareEvent;
import com.melvalor.msg.entity.UnreadSharedCommentEvent;
import com.melvalor.msg.service.ServerService;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the three kinds of unread events and notifies registered listeners when they change.
 */
public class EventManager 
{
	private static EventManager m_manager = null;
	List<UnreadShareEvent> m_unreadShareEvents = null;
	List<UnreadMsgCommentEvent> m_unreadMsgCommentEvents = null;
	List<UnreadSharedCommentEvent> m_unreadSharedCommentEvents = null;
	
	List<EventListener> m_listeners = null;

	private ServerService service = null;
	
	private EventManager()
	{
		if(service == null){
			service = ServerService.getInstance();
		}
		
		m_listeners = new ArrayList<EventListener>();
	}
	
	static public EventManager getInstance()
	{
		if(m_manager == null){
			m_manager = new EventManager();
		}
		return m_manager;
	}
	
	public synchronized void init()
	{
		m_unreadShareEvents = new ArrayList<UnreadShareEvent>();
		m_unreadMsgCommentEvents = new ArrayList<UnreadMsgCommentEvent>();
		m_unreadSharedCommentEvents = new ArrayList<UnreadSharedCommentEvent>();
	}
	
	public synchronized void clear()
	{
		m_unreadShareEvents = new ArrayList<UnreadShareEvent>();
		m_unreadMsgCommentEvents = new ArrayList<UnreadMsgCommentEvent>();
		m_unreadSharedCommentEvents = new ArrayList<UnreadSharedCommentEvent>();
	}
	
	public UIFServiceData achieveAllEvents()
	{
		// The server call runs outside the lock. Only the swap of the three lists is synchronized.
		UIFServiceData data = service.getAllEvents();
		if(UIFErrorManager.isSuccess(data)){
			// Lists arrive in fixed order: shares, message comments, shared comments.
			List<List> list = (List<List>)data.getData();
			synchronized (this) {
				m_unreadShareEvents = (List<UnreadShareEvent>)list.get(0);
				m_unreadMsgCommentEvents = (List<UnreadMsgCommentEvent>)list.get(1);
				m_unreadSharedCommentEvents = (List<UnreadSharedCommentEvent>)list.get(2);
			}
		}
		return data;
	}
	
	public UIFServiceData updateAllEvents()
	{
		UIFServiceData data = achieveAllEvents();
		if(UIFErrorManager.isSuccess(data)){
			// Listeners are told only about successful refreshes. Calling achieveAllEvents
			// directly notifies no one.
			informListener();
		}
		return data;
	}
	
	/**
	 * Never returns null. A missing list is created empty.
	 */
	public synchronized List<UnreadShareEvent> getUnreadShareEvents()
	{
		if(m_unreadShareEvents == null){
			m_unreadShareEvents = new ArrayList<UnreadShareEvent>();
		}
		return m_unreadShareEvents;
	}
	
	public synchronized List<UnreadMsgCommentEvent> getUnreadMsgCommentEvent()
	{
		if(m_unreadMsgCommentEvents == null){
			m_unreadMsgCommentEvents = new ArrayList<UnreadMsgCommentEvent>();
		}
		return m_unreadMsgCommentEvents;
	}
	
	public synchronized List<UnreadSharedCommentEvent> getUnreadSharedCommentEvent()
	{
		if(m_unreadSharedCommentEvents == null){
			m_unreadSharedCommentEvents = new ArrayList<UnreadSharedCommentEvent>();
		}
		return m_unreadSharedCommentEvents;
	}

	public synchronized void removeEvent(Object event)
	{
		if(event instanceof UnreadShareEvent){
			m_unreadShareEvents.remove(event);
		}
		else if(event instanceof UnreadMsgCommentEvent){
			m_unreadMsgCommentEvents.remove(event);
		}
		else if(event instanceof UnreadSharedCommentEvent){
			m_unreadSharedCommentEvents.remove(event);
		}
		// Listeners are told even when the event matched no list.
		informListener();
	}
	
	/**
	 * Null lists count as zero, so this works before init.
	 */
	public synchronized int getEventNumber()
	{
		int number = 0;
		if(m_unreadShareEvents != null){
			number += m_unreadShareEvents.size();
		}
		if(m_unreadMsgCommentEvents != null){
			number += m_unreadMsgCommentEvents.size();
		}
		if(m_unreadSharedCommentEvents != null){
			number += m_unreadSharedCommentEvents.size();
		}
		return number;
	}
	
	public synchronized void addEventListener(EventListener listener)
	{
		m_listeners.add(listener);
	}
	
	public synchronized void removeEventListener(EventListener listener)
	{
		m_listeners.remove(listener);
	}
	
	/**
	 * Handlers run while this manager's lock is held.
	 */
	public synchronized void informListener()
	{
		for(int i=0;i<m_listeners.size();i++){
			m_listeners.get(i).handleEvent();
		}
	}
}
