/*
 * Drives the event list, the event notification and the background service end to end, with events
 * seeded over HTTP as another user. The seeding helpers create users, collections, shares and
 * comments through call, which always sends PW. deliver replays the service starts and stops that
 * the app queued, and keeps one ServiceController in the field service so that later poll and
 * foreground calls act on the same instance. A test must therefore call deliver after anything
 * that starts the service and before poll, because poll reads service.get(). stopService destroys
 * any controller still left so that no service carries into the next test.
 */
package com.melvalor.msg.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.melvalor.msg.AppTestBase;
import com.melvalor.msg.mainapp.app.SystemService;

import java.lang.reflect.Constructor;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowInstrumentation;

/** The jobs of issue 9: events and the background service. */
public class EventJobsTest extends AppTestBase {
	/**
	 * All three users share PW, and call sends PW for every user, so a user registered with
	 * another password would have every call refused.
	 */
	static final String ME = "13800000001", OTHER = "13900000002", PW = "1234";
	/**
	 * Top of the event screen when nothing is waiting: the four headings with no titles between
	 * them. Tests compare with startsWith because more screen text follows.
	 */
	static final String NO_EVENTS = "新消息\n新收到的分享\n我的收藏的新评论\n分享的新评论\n";
	/**
	 * Drives the activity lifecycle by hand, so pausing, stopping and tapping a notification
	 * happen without a launcher.
	 */
	private final Instrumentation in = ShadowInstrumentation.getInstrumentation();
	/**
	 * Null while no service runs; deliver sets it on the first queued start and clears it on a
	 * queued stop.
	 */
	private ServiceController<SystemService> service;
	/**
	 * Set by eventsForMe: mine is ME's collection that OTHER comments on, and theirs is OTHER's
	 * collection shared with ME.
	 */
	private String mine, theirs;

	private String call(String method, String path, String user, String form) throws Exception {
		return serverCall(server.getUrl(), method, path, user, PW, form);
	}

	/**
	 * Takes the first "id": number in the text, so on a JSON list it answers the first element's
	 * id; for [{"id":5},{"id":7}] it gives "5". With no id, find() is false and group(1) throws
	 * IllegalStateException, which fails the test.
	 */
	private static String id(String json) {
		Matcher m = Pattern.compile("\"id\":(\\d+)").matcher(json);
		m.find();
		return m.group(1);
	}

	/** A new collection of the user's, shared with the phone; answers its id. */
	private String shared(String user, String title, String toPhone) throws Exception {
		// The first group in the user's list, which is the one the new collection goes into.
		String group = id(call("GET", "/iapi/msggroups/", user, null));
		// The title is put into the form unencoded, so titles passed here must not hold & or =.
		String msg = id(call("POST", "/iapi/msgs/", user, "group=" + group + "&title=" + title + "&content=c"));
		call("POST", "/iapi/msgs/" + msg + "/shares/", user, "phone=" + toPhone);
		return msg;
	}

	/** One event of each kind waiting for ME: OTHER comments on my collection, shares one with me and comments on it. */
	private void eventsForMe() throws Exception {
		register(ME, PW);
		register(OTHER, PW);
		mine = shared(ME, "mine", OTHER);
		// These three calls give exactly one event of each kind for ME, which is why the tests
		// expect a count of 3.
		call("POST", "/iapi/msgs/" + mine + "/comments/", OTHER, "content=nice");
		theirs = shared(OTHER, "theirs", ME);
		call("POST", "/iapi/msgs/" + theirs + "/comments/", OTHER, "content=more");
	}

	/** Runs the service as Android would for what the app asked of it: create, commands, destroy. */
	private void deliver() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Drains every queued start. All starts reuse one controller, and each gets startCommand
		// with start id 1.
		for (Intent i; (i = app.getNextStartedService()) != null;) {
			if (service == null) {
				// Built and created only once, from the first intent, as Android creates a service
				// once and then sends it commands.
				service = Robolectric.buildService(SystemService.class, i).create();
			}
			service.withIntent(i).startCommand(0, 1);
		}
		// A queued stop destroys the controller and clears the field, so a later start builds a
		// new one and stopService finds nothing to destroy.
		if (app.getNextStoppedService() != null) {
			service.destroy();
			service = null;
		}
	}

	/** The timer's next run (20 s after the last), without waiting for it. */
	private void poll() throws Exception {
		// Loads the nested class "$1" of SystemService and its constructor that takes the
		// enclosing service. service must be non-null here, so deliver has to have run first.
		Constructor<?> task = Class.forName(SystemService.class.getName() + "$1").getDeclaredConstructor(SystemService.class);
		task.setAccessible(true);
		((TimerTask) task.newInstance(service.get())).run();
		// Lets the UI handle what the task posted, such as the refreshed list and count.
		settle();
	}

	private static Notification notification(int id) {
		return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(id);
	}

	private static String text(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	/** Home key (the process leaves the foreground), or back to the app by tapping a notification (its intent). */
	private void foreground(Activity main, boolean foreground, Intent tapped) {
		// The importance is set before the lifecycle calls, so the callbacks run with the process
		// already marked foreground or cached.
		RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class).getRunningAppProcesses().get(0).importance = foreground
				? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		if (!foreground) {
			in.callActivityOnPause(main);
			in.callActivityOnStop(main);
		} else {
			// onNewIntent comes before restart, start and resume, the order Android uses when an
			// intent brings a stopped activity back. tapped is read only on this path, so null is
			// fine when going to the background.
			in.callActivityOnNewIntent(main, tapped);
			in.callActivityOnRestart(main);
			in.callActivityOnStart(main);
			in.callActivityOnResume(main);
		}
		settle();
		// Leaving or returning can queue a service start or stop, and deliver carries it out.
		deliver();
	}

	@After
	public void stopService() {
		// Null when the test's logout already stopped the service.
		if (service != null) {
			service.destroy();
		}
	}

	@Test
	public void seeEvents() throws Exception {
		eventsForMe();
		Activity main = startLoggedIn(ME, PW);
		// Runs the service that the login queued before waiting for the count.
		deliver();
		waitForText(main, "新消息(3)");
		tap(main, "新消息(3)");
		// The new share is listed as theirs, the comment on ME's collection as mine, and the
		// comment on the received share again as theirs.
		assertTrue(screenText(main).startsWith("新消息\n新收到的分享\ntheirs\n我的收藏的新评论\nmine\n分享的新评论\ntheirs\n"));
	}

	@Test
	public void openEvents() throws Exception {
		eventsForMe();
		Activity main = startLoggedIn(ME, PW);
		tap(main, "新消息");
		tap(main, "theirs");
		assertEquals("main--COMMAND_SHARE_SHARE_PREVIEW", current(main));
		tap(main, "返回");
		tap(main, "mine");
		assertEquals("main--COMMAND_MSG_MSG_COMMENT", current(main));
		assertTrue(screenText(main).contains("nice"));
		tap(main, "返回");
		tap(main, "theirs");
		assertEquals("main--COMMAND_SHARE_SHARE_COMMENT", current(main));
		assertTrue(screenText(main).contains("more"));
		tap(main, "返回");
		assertTrue(screenText(main).startsWith(NO_EVENTS));
		// Opening each event through the app cleared all three on the server as well as on screen.
		assertEquals("{\"shares\":[],\"comments\":[],\"sharecomments\":[]}", call("GET", "/iapi/events/", ME, null));
	}

	@Test
	public void pollingNotifiesAndClears() throws Exception {
		eventsForMe();
		Activity main = startLoggedIn(ME, PW);
		deliver();
		waitForText(main, "新消息(3)");
		// The notification can be posted after the count shows, so it is polled for until present.
		waitFor("the event notification", () -> notification(SystemService.NOTIFICATION_EVENT_ID) != null);
		Notification n = notification(SystemService.NOTIFICATION_EVENT_ID);
		// Exact text: ME, three spaces, then the count.
		assertEquals(ME + "   有3条新消息", text(n));

		// 点通知：onNewIntent 转到新消息
		in.callActivityOnPause(main);
		// The notification's saved intent is handed to onNewIntent, as a tap on it would, with
		// pause and resume around it.
		in.callActivityOnNewIntent(main, shadowOf(n.contentIntent).getSavedIntent());
		in.callActivityOnResume(main);
		settle();
		assertEquals("main--COMMAND_MENU1_EVENTS", current(main));

		// 在别的客户端读过以后，下一次轮询清除通知并刷新列表与计数
		call("GET", "/iapi/shares/" + id(call("GET", "/iapi/shares/", ME, null)) + "/", ME, null);
		call("GET", "/iapi/msgs/" + mine + "/comments/", ME, null);
		call("GET", "/iapi/msgs/" + theirs + "/comments/", ME, null);
		poll();
		assertNull(notification(SystemService.NOTIFICATION_EVENT_ID));
		assertTrue(screenText(main).startsWith(NO_EVENTS));
		findText(main, "新消息");
	}

	@Test
	public void inBackground() throws Exception {
		register(OTHER, PW);
		Activity main = startLoggedIn(ME, PW);
		deliver();
		foreground(main, false, null);
		// The foreground notification of the service shows ME followed by two spaces.
		assertEquals(ME + "  拷客在后台运行", text(shadowOf(service.get()).getLastForegroundNotification()));

		// 后台时收到分享：点通知回到前台，后台通知消失，分享可以打开
		shared(OTHER, "late", ME);
		// One run of the timer task finds the single new share and posts a count of 1.
		poll();
		Notification n = notification(SystemService.NOTIFICATION_EVENT_ID);
		assertEquals(ME + "   有1条新消息", text(n));
		foreground(main, true, shadowOf(n.contentIntent).getSavedIntent());
		// Returning to the foreground removes the background notification.
		assertNull(notification(SystemService.NOTIFICATION_BACKGROUND_ID));
		assertTrue(screenText(main).contains("late\n") && screenText(main).contains("新消息(1)"));
		tap(main, "late");
		assertEquals("main--COMMAND_SHARE_SHARE_PREVIEW", current(main));
		assertTrue(screenText(main).contains("详细信息"));

		// 注销停止服务
		tap(main, "系统");
		pick("注销");
		tap(main, "是");
		// Logging out queues a stop, so deliver is repeated until the controller is destroyed and
		// the field is cleared.
		waitFor("the service to stop", () -> {
			deliver();
			return service == null;
		});
		waitFor("the login screen", () -> current(main).equals("main--COMMAND_LOGIN_MANUALLY"));
		assertTrue(SystemService.isServiceStopped());
	}
}
