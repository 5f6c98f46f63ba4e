/*
 * Base for Robolectric tests that drive the app through its real activities against a StubServer
 * and read back what the screen shows. Before each test, the app's static singletons are reset,
 * the fake address book is emptied and the configuration is pointed at a newly started server;
 * after it, the server is stopped. Helpers set up state on the server and in the configuration,
 * launch and follow activities as Android would, and act on and read the view tree. Clicks end in
 * settle, which runs the main looper and gives background threads time, so later lookups see the
 * app's answer.
 */
package com.melvalor.msg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.msg.mainapp.app.WelcomeActivity;
import com.melvalor.msg.system.MsgConfigureManager;
import com.melvalor.msg.system.MsgSystemManager;

import stubs.server.StubServer;

/** Starts the app's activities as Android would, against the server stand-in, and reads the screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Started in newProcess and stopped in endProcess; its getUrl is what the app's configuration
	 * points at.
	 */
	protected StubServer server;

	/** A new process for every test: the app's singletons start empty, as after a fresh start. */
	private static final String[] SINGLETONS = {
		"com.melvalor.msg.system.MsgSystemManager", "com.melvalor.msg.manager.UserManager",
		"com.melvalor.msg.manager.MsgManager", "com.melvalor.msg.manager.ShareManager",
		"com.melvalor.msg.manager.ContactManager", "com.melvalor.msg.manager.EventManager",
		"com.melvalor.msg.manager.LocalContactManager", "com.melvalor.msg.service.ServerService",
		"com.melvalor.msg.service.UploadFileServiceUtil", "com.melvalor.android.engine.resource.UIFResourceManager",
		"com.melvalor.android.engine.entity.UIFLazyEntityManager", "com.melvalor.msg.mainapp.app.SystemService" };

	/**
	 * Order matters: the singletons are reset first, so the server URL is written through the
	 * instance getInstance gives after the reset and is committed before any activity reads it.
	 */
	@Before
	public void newProcess() throws Exception {
		restart();
		// rows is static and outlives a test, so it is emptied here; setupContentProvider then
		// registers PhoneBook under the contacts authority, so the app's contact queries get these
		// rows.
		PhoneBook.rows.clear();
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		server = new StubServer(0).start();
		MsgSystemManager.getInstance().getConfigureManager().putStringAttribute(MsgConfigureManager.CONFIG_SERVER_URL, server.getUrl());
		MsgSystemManager.getInstance().getConfigureManager().commit();
	}

	@After
	public void endProcess() {
		server.stop();
	}

	/** A new process: the app's singletons start empty and read the kept configuration again. */
	protected void restart() throws Exception {
		for (String name : SINGLETONS) {
			Class<?> c = Class.forName(name);
			// Only static, non-final fields typed as the class itself (the held instance) or
			// boolean are reset, to null and false; static lists, maps, numbers and finals keep
			// their values. restart does not touch anything committed to the configuration, which
			// is how a later start sees what an earlier one kept.
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
						&& (f.getType() == c || f.getType() == boolean.class)) {
					// setAccessible lets private fields such as a singleton's instance be written.
					f.setAccessible(true);
					f.set(null, f.getType() == c ? null : false);
				}
			}
		}
	}

	/** The phone's own address book: the entries a test gives it (name, number, name, number, ...). */
	public static class PhoneBook extends ContentProvider {
		/**
		 * Shared by every PhoneBook instance and every test; cleared in newProcess.
		 */
		static final List<String[]> rows = new ArrayList<String[]>();

		public boolean onCreate() { return true; }

		/**
		 * Ignores uri, projection, selection, args and order: every query returns all rows in
		 * insertion order with the two columns DISPLAY_NAME and NUMBER.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER });
			for (String[] row : rows) {
				cursor.addRow(row);
			}
			return cursor;
		}

		/**
		 * Writes are not supported: insert, delete and update change nothing and report null or
		 * zero.
		 */
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * Arguments are taken in pairs, e.g. phoneBook("A", "1", "B", "2") adds two rows; an odd count
	 * fails with ArrayIndexOutOfBoundsException at the last name.
	 */
	protected static void phoneBook(String... nameNumber) {
		for (int i = 0; i < nameNumber.length; i += 2) {
			PhoneBook.rows.add(new String[] { nameNumber[i], nameNumber[i + 1] });
		}
	}

	/** Sends a form to the stand-in as another client would (user and password given: logged in as that user). */
	protected static String serverCall(String url, String method, String path, String user, String password, String form) throws Exception {
		// With a user, a login request is sent first and only the first name=value part of its
		// Set-Cookie header, before the first ';', is sent as the Cookie of the real call.
		String cookie = null;
		if (user != null) {
			HttpURLConnection login = send(url, "POST", "/iapi/account/login", null,
					"username=" + URLEncoder.encode(user, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"));
			cookie = login.getHeaderField("Set-Cookie").split(";")[0];
		}
		HttpURLConnection call = send(url, method, path, cookie, form);
		// Codes of 400 and above are read from the error stream, since getInputStream throws for
		// them, so refusals come back as their body text instead of an exception.
		try (InputStream in = call.getResponseCode() < 400 ? call.getInputStream() : call.getErrorStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Sends the request to url + path; a non-null form is written as a UTF-8 body.
	 */
	private static HttpURLConnection send(String url, String method, String path, String cookie, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url + path).openConnection();
		c.setRequestMethod(method);
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		if (form != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		// getResponseCode forces the request out and the response in, so callers can read
		// Set-Cookie or the body from the returned connection.
		c.getResponseCode();
		return c;
	}

	/** Registers a user on the stand-in, as another phone would. */
	protected void register(String user, String password) throws Exception {
		// The fields are joined without URL encoding, so user and password must not hold '&', '='
		// or other characters that need it.
		serverCall(server.getUrl(), "POST", "/iapi/account/register", null, null,
				"username=" + user + "&password1=" + password + "&password2=" + password + "&agree=true");
	}

	/** A returning user who has seen the help and the first start, and has not logged in. */
	protected void returning() {
		MsgConfigureManager config = (MsgConfigureManager) MsgSystemManager.getInstance().getConfigureManager();
		// CONFIG_VERSION set to the running version, CONFIG_IKNOW true and CONFIG_FIRSTUSE false
		// together make the start skip the help; a test that writes another version sees the help
		// again.
		config.putStringAttribute(MsgConfigureManager.CONFIG_VERSION, MsgSystemManager.getInstance().getVersion());
		config.putBooleanAttribute(MsgConfigureManager.CONFIG_IKNOW, true);
		config.putBooleanAttribute(MsgConfigureManager.CONFIG_FIRSTUSE, false);
		// Committed so the values survive a restart.
		config.commit();
	}

	/** The launcher's start: the welcome screen, then what it goes on to. */
	protected Activity start() throws Exception {
		// Built like the launcher's intent, with ACTION_MAIN and CATEGORY_LAUNCHER; the next
		// screen is only known once the welcome has finished, and follow then launches what it
		// started.
		Activity welcome = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
		waitFor("the welcome screen to go on", () -> welcome.isFinishing());
		return follow(welcome);
	}

	/**
	 * A returning user: the help seen, automatic login kept from an earlier start (as the login screen keeps it).
	 * Starts the main app from its launcher and waits for the collections list.
	 */
	protected Activity startLoggedIn(String user, String password) throws Exception {
		// Registered on the server and kept as automatic login before the start, so the start logs
		// in by itself.
		register(user, password);
		returning();
		((MsgConfigureManager) MsgSystemManager.getInstance().getConfigureManager()).setAutoLogin(user, password);
		Activity main = start();
		// Both checks are needed: the main application being activated and the title "全部收藏" on
		// screen together mean the automatic login has finished.
		waitFor("the collections list", () -> MsgSystemManager.getInstance().getApplicationByName("MAIN_APPNAME").isActivated()
				&& screenText(main).contains("全部收藏"));
		return main;
	}

	/** Creates, starts and resumes the activity for an intent, then lets its work finish. */
	protected Activity launch(Intent intent) throws Exception {
		// The intent must name its component explicitly; setup runs create, start, postCreate and
		// resume and makes the activity visible, and settle then lets posted work run.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/** The activity that the given one started last, launched as Android would. */
	protected Activity follow(Activity from) throws Exception {
		// Robolectric only records started intents; the recorded one is launched here by hand, and
		// a missing one fails the test.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("nothing started from " + from);
		}
		return launch(next);
	}

	/** Runs the main looper, letting a little time pass, until background work has ended. */
	protected void settle() {
		// Always ten rounds, about one second of looper time and 300 ms of real time; the real
		// sleeps give the app's background threads a chance to post results to the main looper. It
		// does not check that work has ended, so slower work needs waitFor.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(30);
		}
	}

	protected void waitFor(String what, BooleanSupplier condition) {
		// The 20 s deadline is wall-clock; the condition is tested before any looper step, so an
		// already true condition returns at once without running posted work.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(30);
		}
	}

	/** Waits until the screen (activity and showing dialog) shows the text. */
	protected void waitForText(Activity activity, String text) {
		// The screen dump in the message is taken when waiting starts, not at the timeout.
		waitFor("'" + text + "' on screen; it shows:\n" + screenText(activity), () -> screenText(activity).contains(text));
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching InterruptedException clears.
			Thread.currentThread().interrupt();
		}
	}

	/** The roots that are on screen: the showing dialog if any, then the activity's window. */
	protected static List<View> roots(Activity activity) {
		List<View> roots = new ArrayList<View>();
		// Only the latest dialog is looked at; it is listed first so findText and tap prefer a
		// dialog's text over the same text behind it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			roots.add(dialog.getWindow().getDecorView());
		}
		roots.add(activity.getWindow().getDecorView());
		return roots;
	}

	/** The texts of the visible views, one a line. */
	protected static String screenText(Activity activity) {
		StringBuilder out = new StringBuilder();
		for (View root : roots(activity)) {
			collect(root, out);
		}
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A view that is not VISIBLE hides its whole subtree, since the walk stops here.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts add no line; the output is in depth-first order, parents before children.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The visible view showing exactly this text, in the dialog first. */
	protected static View findText(Activity activity, String text) {
		// Whole-text matches only; the first found in depth-first order wins.
		for (View root : roots(activity)) {
			View found = find(root, text);
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("no view shows '" + text + "'; the screen shows:\n" + screenText(activity));
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view showing this text and lets the app answer. */
	protected void tap(Activity activity, String text) {
		View view = findText(activity, text);
		// Text often sits in a plain TextView inside a clickable row, so the click goes to the
		// nearest clickable ancestor; if none is clickable the climb stops at the window's top
		// view, which is clicked.
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		settle();
	}

	/** The command name of the fragment the activity shows (main--COMMAND_...). */
	protected static String current(Activity a) {
		// Only works on activities built on UIFApplicationActivity; the name is the shown
		// fragment's command, e.g. "main--COMMAND_LOGIN_MANUALLY".
		return ((UIFApplicationActivity) a).getCommandTransferManager().getCurrentFragment().getCommand().getName();
	}

	/** Taps the item of the popup menu that is showing (the QuickAction) and lets the app answer. */
	protected void pick(String item) {
		// The latest PopupWindow known to the application; only direct children of its content
		// view are matched, by their exact text.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup != null && popup.isShowing());
		ViewGroup track = (ViewGroup) popup.getContentView();
		for (int i = 0; i < track.getChildCount(); i++) {
			if (track.getChildAt(i) instanceof TextView && ((TextView) track.getChildAt(i)).getText().toString().equals(item)) {
				track.getChildAt(i).performClick();
				settle();
				return;
			}
		}
		throw new AssertionError("no menu item " + item);
	}

	/** Opens the menu ("操作") of the row showing this text and picks an item. */
	protected void rowMenu(Activity activity, String rowText, String item) {
		tapInRow(activity, rowText, R.id.view_body_row_context);
		pick(item);
	}

	/** Opens the top bar's menu and picks an item. */
	protected void pageMenu(Activity activity, String item) {
		click(activity, R.id.view_menu3_arrow);
		pick(item);
	}

	/** The view with this id in the row of the view showing the text (its nearest parent holding one). */
	protected static View inRow(Activity activity, String text, int id) {
		View row = findText(activity, text);
		// Climbs from the text's view until the view itself or an ancestor contains the id, so the
		// id is taken from the nearest row and not from one further up.
		while (row.findViewById(id) == null) {
			row = (View) row.getParent();
		}
		return row.findViewById(id);
	}

	/** Clicks the view with this id in the row showing the text and lets the app answer. */
	protected void tapInRow(Activity activity, String text, int id) {
		inRow(activity, text, id).performClick();
		settle();
	}

	/** Clicks the view with this id and lets the app answer. */
	protected void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	/** The top bar's submit. */
	protected void submit(Activity a) {
		click(a, R.id.view_menu3_submit);
	}

	/** Types into a field of the screen. */
	protected void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Taps the screen's group spinner and picks the group in its list. */
	protected void pickGroup(Activity activity, String group) {
		click(activity, R.id.view_body_grouplist);
		tap(activity, group);
	}

	/** The page the web view with this id shows last ("" if none). */
	protected static String web(Activity a, int id) {
		// Returns "" when the view is missing or has loaded no data with loadDataWithBaseURL;
		// pages opened with loadUrl are not seen here.
		WebView web = a.findViewById(id);
		return web == null || shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/** The phone's back key, pressed and let go. */
	protected void back(Activity a) {
		// Both down and up are sent, since the app may act on either.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}
}
