/*
 * Shows three lists of unread events from EventManager: new shares, comments on messages, and
 * comments on shared items, each with its own row adapter. The fragment registers as an
 * EventManager listener in myOnStart and removes itself in myOnStop and myOnDestroy. Every handled
 * event rebuilds all three lists. Tapping a row removes that event from EventManager and forwards
 * a command, built in the constructor, to the matching screen.
 */
package com.melvalor.msg.mainapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.view.list.UIFListView;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.MsgEntity;
import com.melvalor.msg.entity.ShareEntity;
import com.melvalor.msg.entity.UnreadMsgCommentEvent;
import com.melvalor.msg.entity.UnreadShareEvent;
import com.melvalor.msg.entity.UnreadSharedCommentEvent;
import com.melvalor.msg.manager.EventListener;
import com.melvalor.msg.manager.EventManager;
import com.melvalor.msg.system.MsgBodyWithTopBottomFragment;
import com.melvalor.msg.view.MyListView;
import com.melvalor.msg.view.MyListViewAdapter;

import java.util.List;

public class EventListFragment extends MsgBodyWithTopBottomFragment implements EventListener{
	UIFListView m_shareListView = null;
	UIFListView m_commentListView = null;
	UIFListView m_shareCommentListView = null;
	/**
	 * The full command names are resolved once from the current package, and the inner adapters
	 * read them when a row is clicked.
	 */
	String m_command_share_preview = null;
	String m_command_msg_comment = null;
	String m_command_share_comment = null;
	
	
	public EventListFragment(UIFCommand command, UIFApplicationActivity activity) {
		super(command, activity);
		m_command_share_preview = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_SHARE_SHARE_PREVIEW");
		m_command_msg_comment = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_MSG_MSG_COMMENT");
		m_command_share_comment = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_SHARE_SHARE_COMMENT");
	}

	@Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.myOnCreateView(inflater, container, savedInstanceState);

		// The lists are filled during view creation, so events that already exist appear before
		// the listener is registered in myOnStart.
		showEvents();
		return view;
	}
	
	/**
	 * Each call creates new adapters and MyListView wrappers and replaces the three fields, so a
	 * refresh rebuilds every row from EventManager's current state instead of updating rows in
	 * place.
	 */
	private void showEvents() {
		List<UnreadShareEvent> shareEvents = EventManager.getInstance().getUnreadShareEvents();
		ViewGroup shareList = (ViewGroup) findViewById(R.id.view_body_share_eventlist);
		ScrollView shareScroll = (ScrollView) findViewById(R.id.view_body_share_eventlist_scroll);
		MyNewShareListViewAdapter shareListViewAdapter = new MyNewShareListViewAdapter(getInflater());
		m_shareListView  = new MyListView(shareScroll,shareList, shareListViewAdapter, getInflater());
		m_shareListView.setDatas(shareEvents);
		
		List<UnreadMsgCommentEvent> commentEvents = EventManager.getInstance().getUnreadMsgCommentEvent();
		ViewGroup commentList = (ViewGroup) findViewById(R.id.view_body_comment_eventlist);
		ScrollView commentScroll = (ScrollView) findViewById(R.id.view_body_comment_eventlist_scroll);
		MyNewCommentListViewAdapter commentListViewAdapter = new MyNewCommentListViewAdapter(getInflater());
		m_commentListView  = new MyListView(commentScroll,commentList, commentListViewAdapter, getInflater());
		m_commentListView.setDatas(commentEvents);
		
		List<UnreadSharedCommentEvent> sharecommentEvents = EventManager.getInstance().getUnreadSharedCommentEvent();
		ViewGroup shareCommentList = (ViewGroup) findViewById(R.id.view_body_sharecomment_eventlist);
		ScrollView shareCommentScroll = (ScrollView) findViewById(R.id.view_body_sharecomment_eventlist_scroll);
		MyNewShareCommentListViewAdapter shareCommentListViewAdapter = new MyNewShareCommentListViewAdapter(getInflater());
		m_shareCommentListView  = new MyListView(shareCommentScroll,shareCommentList, shareCommentListViewAdapter, getInflater());
		m_shareCommentListView.setDatas(sharecommentEvents);
		
	}

	@Override
	public void refresh(){
		showEvents();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_eventlist;
	}


	@Override
	protected void myOnStart() {
		// Registering here and removing in myOnStop limits list rebuilds to the period between
		// start and stop.
		EventManager.getInstance().addEventListener(this);
	}


	@Override
	protected void myOnStop() {
		EventManager.getInstance().removeEventListener(this);
	}


	@Override
	protected void myOnDestroy() {
		EventManager.getInstance().removeEventListener(this);
	}


	@Override
	public void handleEvent() {
		refresh();
	}
	
	/**
	 * One row per unread share event, titled with the event's message title.
	 */
	protected class MyNewShareListViewAdapter extends MyListViewAdapter{

		public MyNewShareListViewAdapter(LayoutInflater inf) {
			super(inf);
		}
		
		@Override
		public ViewGroup inflate(Object m){
			final UnreadShareEvent event = (UnreadShareEvent)m;
			
			ViewGroup row = (ViewGroup)inflater.inflate(R.layout.row_event_share_show, null);
			TextView c = (TextView) row.findViewById(R.id.view_body_row_title);
			c.setText(event.msg.title);
			c.setTag(event);
			
			// The event is kept as the row's tag so the click listener reads it back from the
			// clicked view.
			row.setTag(event);
			row.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					UnreadShareEvent event = (UnreadShareEvent) v.getTag();
					
					// The event is removed before navigating, so it no longer appears once the
					// lists are rebuilt from EventManager.
					EventManager.getInstance().removeEvent(event);
					// The share preview receives only the event's id.
					getCommandTransferManager().command(m_command_share_preview, event.id);
				}
			});
			
			return row;
		}
	}

	protected class MyNewCommentListViewAdapter extends MyListViewAdapter{

		public MyNewCommentListViewAdapter(LayoutInflater inf) {
			super(inf);
		}
		
		@Override
		public ViewGroup inflate(Object m){
			final UnreadMsgCommentEvent event = (UnreadMsgCommentEvent)m;
			
			ViewGroup row = (ViewGroup)inflater.inflate(R.layout.row_event_comment_show, null);
			TextView c = (TextView) row.findViewById(R.id.view_body_row_title);
			c.setText(event.msg.title);
			c.setTag(event);
			
			row.setTag(event);
			row.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					UnreadMsgCommentEvent event = (UnreadMsgCommentEvent) v.getTag();
					
					EventManager.getInstance().removeEvent(event);
					// The message comment screen receives a MsgEntity built from the id of the
					// event's message.
					getCommandTransferManager().command(m_command_msg_comment, MsgEntity.toMsgEntity(event.msg.id));
				}
			});
			return row;
		}
	}
	
	protected class MyNewShareCommentListViewAdapter extends MyListViewAdapter{

		public MyNewShareCommentListViewAdapter(LayoutInflater inf) {
			super(inf);
		}
		
		@Override
		public ViewGroup inflate(Object m){
			final UnreadSharedCommentEvent event = (UnreadSharedCommentEvent)m;
			
			// Share-comment rows reuse the message comment row layout.
			ViewGroup row = (ViewGroup)inflater.inflate(R.layout.row_event_comment_show, null);
			TextView c = (TextView) row.findViewById(R.id.view_body_row_title);
			c.setText(event.msg.title);
			c.setTag(event);
			
			row.setTag(event);
			row.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					UnreadSharedCommentEvent event = (UnreadSharedCommentEvent) v.getTag();
					
					EventManager.getInstance().removeEvent(event);
					// Unlike the message comment adapter, this passes the event's own id, not
					// event.msg.id, wrapped by ShareEntity.toShareEntity.
					getCommandTransferManager().command(m_command_share_comment, ShareEntity.toShareEntity(event.id));
				}
			});
			return row;
		}
	}
}
