/*
 * Runs in the background to poll for pending events, broadcast their count and post or clear a
 * status-bar notification. Each start intent's action selects one step: ACTION_INIT starts a timer
 * that polls every 20 seconds, and the notify actions put the service into or out of the
 * foreground. The other event actions post or clear the event notification by hand. Static
 * volatile flags are shared with other code: requestStop makes later commands and timer ticks
 * return early. isServiceStopped reports true only once no command or tick is in progress and
 * onDestroy has run.
 */
package com.melvalor.msg.mainapp.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;

import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.msg.R;
import com.melvalor.msg.manager.EventManager;
import com.melvalor.msg.service.ServerService;
import com.melvalor.msg.system.MsgSystemManager;

import java.util.Timer;
import java.util.TimerTask;

public class SystemService extends Service{

	private NotificationManager mNotificationManager = null;
	
	/**
	 * These are compared with intent.getAction() in onStartCommand, and an intent with any other
	 * action does nothing.
	 */
	public final static String ACTION_NOTIFY = "notify";
	public final static String ACTION_UNNOTIFY = "unnotify";	
	public final static String ACTION_EVENT = "event";
	public final static String ACTION_NOEVENT = "noevent";
	public final static String ACTION_INIT = "init";
    /**
     * Used both as the broadcast action and as the key of the int extra that carries the event
     * count.
     */
    public static final String ACTION_UPDATE_EVENT = "com.melvalor.msg.ACTION_UPDATE_EVENT";
	
	/**
	 * Created on the first ACTION_INIT only, so a repeated INIT does not start a second poller;
	 * cancelled and nulled in onDestroy.
	 */
	Timer timer = null;	
	/**
	 * True while an onStartCommand body runs, false again on every return path; read by
	 * isServiceStopped.
	 */
	private static volatile boolean m_isCommandRunning = false;
	/**
	 * Set at the start of each timer tick and cleared in its finally block.
	 */
	private static volatile boolean m_isTimmerRunning = false;
	private static volatile boolean m_isServiceRunning = false;	
	/**
	 * Set by requestStop and reset in onCreate; commands and ticks check it and return early.
	 */
	private static volatile boolean m_isRequestingStop = false;
	/**
	 * True between ACTION_NOTIFY and ACTION_UNNOTIFY; while true, timer ticks skip the count
	 * broadcast.
	 */
	volatile boolean ifNotify = false;
	/**
	 * Written by the timer thread and read by ACTION_EVENT on the main thread, hence volatile;
	 * holds the last polled count.
	 */
	volatile int eventNum = 0;
	
	/**
	 * Distinct IDs let the event notification and the foreground notification be cancelled
	 * separately.
	 */
	public static final int NOTIFICATION_EVENT_ID = 2000;
	public static final int NOTIFICATION_BACKGROUND_ID = 1000;	
	
	/**
	 * Added as an extra to the intent that the event notification opens.
	 */
	private String m_command_event = UIFCommand.getFullCommandName("main", "COMMAND_MENU1_EVENTS");
	
	@Override
	public  void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// The static flags outlive an instance, so a leftover stop request must be cleared or
		// every command of the new instance would return at once.
		SystemService.m_isRequestingStop = false;
		SystemService.m_isServiceRunning = true;

		debug("onCreate");
	}	

    public void broadcastEvent(final int eventcount){
        Intent intent = new Intent();
        // For example, a count of 3 sends an intent with action ACTION_UPDATE_EVENT and int extra
        // ACTION_UPDATE_EVENT = 3.
        intent.putExtra(ACTION_UPDATE_EVENT,eventcount);
        intent.setAction(ACTION_UPDATE_EVENT);
        sendBroadcast(intent);
    }
    
	@Override
	   public  int onStartCommand(final Intent intent, final int flags, final int startId) {
		int resultcode = super.onStartCommand(intent, flags, startId);																		
		debug("onStartCommand");
		SystemService.m_isCommandRunning = true;
		
		if(SystemService.m_isRequestingStop){
			SystemService.m_isCommandRunning = false;
			return resultcode;
		}
		
		// The system can redeliver a null intent when it restarts a sticky service; nothing is
		// done then.
		if(intent == null){
			SystemService.m_isCommandRunning = false;
			return resultcode;
		}
		
		try
		{		
			String action = intent.getAction();
			if(ACTION_INIT.equals(action)){
				if(timer == null){
					timer = new Timer();
					// First tick runs at once (delay 0), then every 20000 ms on the Timer's own
					// thread.
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							SystemService.m_isTimmerRunning = true;
							try
							{										
								// 若程序被要求停止则TIMER直接退出
								if(SystemService.m_isRequestingStop){
									SystemService.m_isTimmerRunning = false;
									return;
								}
								
								// 激活中转去EVENT的数量
								if(MsgSystemManager.getInstance().getApplicationByName("MAIN_APPNAME").isActivated()){
									
									// 查看后台服务是否在运行，若在运行则不执行事务查询
									if(!ServerService.getInstance().serviceStarted)
									{
										// Events are fetched first; the count is read only when
										// the fetch reports success, otherwise the previous
										// eventNum stays.
										UIFServiceData data = EventManager.getInstance().achieveAllEvents();
										if(UIFErrorManager.isSuccess(data)){
											eventNum = EventManager.getInstance().getEventNumber();
											if(!ifNotify){
												broadcastEvent(eventNum);
											}
										}											
									}	
								}else{
									// Zero makes the branch below clear the event notification.
									eventNum = 0;
								}
								// The stop flag is checked again because a stop may be requested
								// while the fetch is running; the notification is then cleared
								// instead.
								if(eventNum > 0 && !SystemService.m_isRequestingStop){
									sendEventNotification(eventNum);
								}else{
									clearEventNotification();
								}
							}catch (Exception ex) {
								// Swallowing the exception keeps the Timer alive, since an
								// exception escaping a TimerTask ends the Timer thread.
								ex.printStackTrace();
							}finally{	
								SystemService.m_isTimmerRunning = false;
							}
						}
				    }, 0, 20000);			
				}
			}else if(ACTION_NOTIFY.equals(action)){
				ifNotify = true;
				sendNotifyNotification();
			}else if(ACTION_UNNOTIFY.equals(action)){
				ifNotify =false;
				clearNotifyNotification();
			}else if(ACTION_EVENT.equals(action)){
				// Reposts with the last polled count, which may be 0.
				sendEventNotification(this.eventNum);
			}else if(ACTION_NOEVENT.equals(action)){
				clearEventNotification();
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}finally{
			// Cleared even when an action throws, so isServiceStopped is not held false.
			SystemService.m_isCommandRunning = false;
		}	
		return resultcode;
	}

	@Override
	 public IBinder onBind(Intent intent) {
	  return null;
	 }
	
	@Override
	 public void onDestroy(){
	  super.onDestroy();
	  debug("onDestroy");
	  // cancel stops future ticks; a tick already running still finishes.
	  if(timer != null){
		  timer.cancel();
		  timer = null;
	  }if(mNotificationManager != null){
		  clearEventNotification();
		  clearNotifyNotification();
	  }
	  
	  SystemService.m_isServiceRunning = false;
	}
	
	private void clearEventNotification(){
		debug("clearEventNotification");
		mNotificationManager.cancel(NOTIFICATION_EVENT_ID);
	}
	
	private void clearNotifyNotification(){
		debug("clearNotifyNotification");
		// Removes the foreground state together with its notification, then also cancels the ID
		// directly.
		stopForeground(true);
		mNotificationManager.cancel(NOTIFICATION_BACKGROUND_ID);		
	}	
	
	@SuppressWarnings("deprecation")
	private void sendEventNotification(final int num) 
	{
		debug("sendEventNotification");
		
		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = "拷客";
		long when = System.currentTimeMillis(); 

		// This object only supplies the icon field, which is changed below and passed to the
		// Builder; the result replaces it.
		Notification notification = new Notification(icon, tickerText, when);
		
		Intent notificationIntent = new Intent(this, MainActivity.class);
		notificationIntent.putExtra("com.melvalor.android.INTENT_EXTRA_COMMANDNAME", m_command_event);
		// A unique data URI per call keeps Intent.filterEquals from matching an earlier intent, so
		// request code 0 with flags 0 does not return an old PendingIntent with stale extras.
		notificationIntent.setData(Uri.parse("foobar://" + SystemClock.elapsedRealtime()));	
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

		Context context = getApplicationContext();
		CharSequence contentTitle = "拷客";
		notification.icon = R.drawable.msgalarm;
		// For count 3 the text is the user name, then "has 3 new messages".
		CharSequence contentText = MsgSystemManager.getInstance().getUser().m_userName + "   有" + num + "条新消息";
		notification = new Notification.Builder(context).setSmallIcon(notification.icon).setTicker(tickerText).setWhen(when)
				.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();
		mNotificationManager.notify(NOTIFICATION_EVENT_ID, notification);
	}
	
	private void sendNotifyNotification(){
		debug("sendNotifyNotification");		
		
		int icon = R.drawable.msg3;
		CharSequence tickerText = "拷客";
		long when = System.currentTimeMillis(); 
		
		Notification notification = new Notification(icon, tickerText, when);
		Intent notificationIntent = new Intent(this, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		
		Context context = getApplicationContext();
		CharSequence contentTitle = "拷客";
		CharSequence contentText = MsgSystemManager.getInstance().getUser().m_userName + "  拷客在后台运行";
		notification = new Notification.Builder(context).setSmallIcon(notification.icon).setTicker(tickerText).setWhen(when)
				.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();
	
		// Makes the service foreground with ID 1000; clearNotifyNotification undoes it.
		startForeground(NOTIFICATION_BACKGROUND_ID, notification);
	}
	
	//debug
	private void debug(final String content){
		return;
	}
	
	/**
	 * Only sets the flag; it does not stop the service itself.
	 */
	public static void requestStop()
	{
		SystemService.m_isRequestingStop = true;
	}
	
	public static boolean isServiceStopped()
	{
		// All three flags must be false, so the service must have been destroyed with no command
		// or tick in flight.
		if(SystemService.m_isCommandRunning || SystemService.m_isTimmerRunning || SystemService.m_isServiceRunning){
			return false;
		}else{
			return true;
		}
	}
	
}
