/*
 * Drives the account and system flows from the app's start against the StubServer, each test
 * building its state through AppTestBase. Checks look at the fragment command shown, the screen's
 * texts, the configuration, and through serverCall what the server holds. restart between starts
 * acts as a new process, so only what the app committed to its configuration carries over.
 */
package com.melvalor.msg.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvalor.msg.AppTestBase;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.UserAndPws;
import com.melvalor.msg.mainapp.app.HelpWelcomeActivity;
import com.melvalor.msg.mainapp.app.MainActivity;
import com.melvalor.msg.mainapp.app.SystemService;
import com.melvalor.msg.service.ServerService;
import com.melvalor.msg.system.MsgConfigureManager;
import com.melvalor.msg.system.MsgSystemConfigure;
import com.melvalor.msg.system.MsgSystemManager;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The account and system jobs of issue 5, each from the app's start, against the server stand-in. */
public class AccountJobsTest extends AppTestBase {

	/**
	 * Sets the number TelephonyManager reports as the line-1 number, which the registration from
	 * the help screen's start button reads.
	 */
	protected void phoneNumber(String number) {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number(number);
	}

	/** A swipe from right to left over a view. */
	protected void swipeLeft(View v) {
		// Moves from x 400 to x 100 at y 100 in three steps over 30 ms of event time, a 300 px
		// drag to the left.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 100, 0));
		settle();
	}

	@Test
	public void firstStartShowsHelpThenRegistrationAndLaterStartsGoToMain() throws Exception {
		Activity help = start();
		assertTrue(help instanceof HelpWelcomeActivity);
		// The help shows one page at a time: each left swipe hides the current page and shows the
		// next.
		assertEquals(View.VISIBLE, help.findViewById(R.id.view_body_page1).getVisibility());
		swipeLeft(help.findViewById(R.id.view_body_help1));
		assertEquals(View.VISIBLE, help.findViewById(R.id.view_body_page2).getVisibility());
		assertEquals(View.GONE, help.findViewById(R.id.view_body_page1).getVisibility());
		swipeLeft(help.findViewById(R.id.view_body_help2));
		assertEquals(View.VISIBLE, help.findViewById(R.id.view_body_page3).getVisibility());
		// The start button leads to registration inside the same activity, so current reads the
		// help activity's fragment.
		tap(help, "开始使用");
		assertEquals("main--COMMAND_NEWUSER", current(help));
		waitForText(help, "快速注册");

		// With the help seen and no account, a later start goes to MainActivity and, after the
		// update check, to registration.
		restart();
		Activity next = start();
		assertEquals(MainActivity.class, next.getClass());
		// 还没有注册：检查更新以后仍去注册
		waitFor("the registration", () -> "main--COMMAND_NEWUSER".equals(current(next)));

		// 更新以后再看一次帮助，开始按键转到登录
		MsgSystemManager.getInstance().getConfigureManager().putStringAttribute(MsgConfigureManager.CONFIG_VERSION, "2.0.0.2");
		// Committed before restart, because restart drops the in-memory singletons and only the
		// kept configuration reaches the next start.
		MsgSystemManager.getInstance().getConfigureManager().commit();
		restart();
		Activity again = start();
		tap(again, "开始使用");
		waitFor("the login screen", () -> "main--COMMAND_LOGIN_MANUALLY".equals(current(again)));
	}

	@Test
	public void updateCheckAtStart() throws Exception {
		// Without a release on the server, the start ends on the manual login.
		returning();
		Activity main = start();
		waitForText(main, "登录");
		assertEquals("main--COMMAND_LOGIN_MANUALLY", current(main));

		// The third argument of setRelease decides the dialog: false offers a choice, true (below)
		// forces the update.
		server.setRelease("2.0.0.10", "http://127.0.0.1:1/new.apk", false);
		main = start();
		waitForText(main, "发现新版本，是否现在升级?");
		tap(main, "否");
		assertEquals("main--COMMAND_LOGIN_MANUALLY", current(main));
		main = start();
		// Robolectric only records the started intent, so the address on port 1 is compared but
		// never opened.
		tap(main, "是");
		assertEquals("http://127.0.0.1:1/new.apk", shadowOf(main).getNextStartedActivity().getDataString());
		assertTrue(main.isFinishing());

		server.setRelease("2.0.0.4", "http://127.0.0.1:1/new.apk", true);
		main = start();
		waitForText(main, "当前版本已不能继续使用");
		tap(main, "确定");
		assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
		assertTrue(main.isFinishing());

		// With the server stopped, the check fails, the app shows its network error and closes.
		server.stop();
		main = start();
		waitForText(main, "网络连接错误");
		tap(main, "确定");
		assertTrue(main.isFinishing());
	}

	/** A returning user who has seen the help and the first start, on the manual login screen. */
	protected Activity loginScreen() throws Exception {
		returning();
		Activity main = start();
		waitFor("the login screen", () -> "main--COMMAND_LOGIN_MANUALLY".equals(current(main)));
		return main;
	}

	protected void refused(Activity a, String message) {
		waitForText(a, message);
		tap(a, "确定");
	}

	@Test
	public void registerNewAccount() throws Exception {
		// The server already has 13900000001, so the form's last refusal comes from the server,
		// not from the app's own checks.
		register("13900000001", "abcd");
		Activity main = loginScreen();
		tap(main, "注册新用户");
		assertEquals("main--COMMAND_NEWUSER", current(main));
		// The checks come in this order: empty phone, password shorter than four ("abc" has
		// three), the two passwords differing, then the taken name; each submit meets the first
		// that fails.
		submit(main);
		refused(main, "输入项手机号码不能为空");
		type(main, R.id.view_body_phone, "13900000001");
		type(main, R.id.view_body_password1, "abc");
		type(main, R.id.view_body_password2, "abc");
		submit(main);
		refused(main, "密码少于四位");
		type(main, R.id.view_body_password1, "abcd");
		submit(main);
		refused(main, "两次输入的密码不一致");
		type(main, R.id.view_body_password2, "abcd");
		submit(main);
		refused(main, "已存在一位使用该名字的用户。");
		type(main, R.id.view_body_phone, "13900000002");
		submit(main);
		waitForText(main, "注册新用户成功！");
		tap(main, "确定");
		assertEquals("main--COMMAND_LOGIN_MANUALLY", current(main));
		logIn(main, "13900000002", "abcd");
	}

	/**
	 * Ends only when the collections list shows, so a refused login fails the test by timeout.
	 */
	protected void logIn(Activity main, String user, String pw) {
		type(main, R.id.view_body_username, user);
		type(main, R.id.view_body_password, pw);
		click(main, R.id.view_body_login);
		waitForText(main, "全部收藏");
	}

	@Test
	public void quickRegisterLogsIn() throws Exception {
		Activity main = loginScreen();
		tap(main, "注册新用户");
		tap(main, "快速注册（不用填写，自动分配用户名）");
		waitForText(main, "密码:");
		// (?s) lets .* cross lines, so each replaceAll keeps only the first run of non-space
		// characters after its label on the whole screen.
		String name = screenText(main).replaceAll("(?s).*用户名:(\\S+).*", "$1"), pw = screenText(main).replaceAll("(?s).*密码:(\\S+).*", "$1");
		assertNotEquals("1234", pw); // no password written in the code
		tap(main, "确定");
		waitForText(main, "全部收藏");
		assertEquals(name, MsgSystemManager.getInstance().getUser().m_userName);
		// Logging in through serverCall with the shown name and password proves the account exists
		// with those credentials; the group list must hold "我的收藏".
		assertTrue(serverCall(server.getUrl(), "GET", "/iapi/msggroups/", name, pw, null).contains("我的收藏"));
	}

	@Test
	public void registerByThePhonesNumber() throws Exception {
		// A number with the +86 prefix must give the user name 13800138000, the same number
		// without the prefix.
		phoneNumber("+8613800138000");
		Activity help = start();
		tap(help, "开始使用");
		waitForText(help, "注册成功!");
		assertTrue(screenText(help).contains("用户名:13800138000"));
		String pw = screenText(help).replaceAll("(?s).*密码:(\\S+).*", "$1");
		assertNotEquals("1234", pw);
		tap(help, "确定");
		waitForText(help, "全部收藏");
		assertEquals("13800138000", MsgSystemManager.getInstance().getUser().m_userName);
		assertTrue(serverCall(server.getUrl(), "GET", "/iapi/msggroups/", "13800138000", pw, null).contains("我的收藏"));
	}

	@Test
	public void registerByAShortPhoneNumber() throws Exception {
		// A seven-digit number is refused and the app falls back to the manual login.
		phoneNumber("5551234");
		Activity help = start();
		tap(help, "开始使用");
		waitForText(help, "无法获取本机手机号码");
		tap(help, "确定");
		assertEquals("main--COMMAND_LOGIN_MANUALLY", current(help));
	}

	@Test
	public void readTheAgreement() throws Exception {
		Activity main = loginScreen();
		tap(main, "《用户使用协议》");
		assertEquals("main--COMMAND_USERLINCENSE", current(main));
		WebView web = main.findViewById(R.id.view_body_webview);
		// The agreement is loaded from the configured server's /app/agreement/ address.
		assertEquals(server.getUrl() + "/app/agreement/", shadowOf(web).getLastLoadedUrl());
		click(main, R.id.view_menu3_previous);
		assertEquals("main--COMMAND_LOGIN_MANUALLY", current(main));
	}

	@Test
	public void logInManuallyAndBeRemembered() throws Exception {
		register("13900000001", "abcd");
		Activity main = loginScreen();
		// The checks come in this order: empty user name, empty password, agreement not ticked,
		// then the server's refusal of a wrong password; the agreement box is clicked twice, off
		// and on again, to reach the last one.
		click(main, R.id.view_body_login);
		refused(main, "输入项用户名不能为空");
		type(main, R.id.view_body_username, "13900000001");
		click(main, R.id.view_body_login);
		refused(main, "输入项密码不能为空");
		type(main, R.id.view_body_password, "wrong");
		click(main, R.id.body_view_agree);
		click(main, R.id.view_body_login);
		refused(main, "请先同意用户使用协议");
		click(main, R.id.body_view_agree);
		click(main, R.id.view_body_login);
		refused(main, "请输入正确的用户名和密码。");
		// Opens the extra options so "记住密码" can be ticked before the successful login.
		tap(main, "更多登录选项 ▼");
		tap(main, "记住密码");
		logIn(main, "13900000001", "abcd");

		restart();
		Activity again = start();
		waitFor("the login screen", () -> "main--COMMAND_LOGIN_MANUALLY".equals(current(again)));
		// The "▼" list holds the remembered user; picking it fills the kept password, and "删除"
		// removes it from DATA_USERS. The fields stay filled, so the login after the deletion
		// still succeeds.
		tap(again, "▼");
		tap(again, "13900000001");
		assertEquals("abcd", ((TextView) again.findViewById(R.id.view_body_password)).getText().toString());
		tap(again, "▼");
		tap(again, "删除");
		assertFalse(screenText(again).contains("删除"));
		assertTrue(((UserAndPws) MsgSystemManager.getInstance().getConfigureManager()
				.getObjectAttribute(MsgConfigureManager.DATA_USERS, UserAndPws.class)).getUsers().isEmpty());
		click(again, R.id.view_body_login);
		waitForText(again, "全部收藏");
	}

	@Test
	public void logInAutomaticallyOnTheNextStart() throws Exception {
		register("13900000001", "abcd");
		Activity main = loginScreen();
		tap(main, "更多登录选项 ▼");
		tap(main, "自动登录");
		logIn(main, "13900000001", "abcd");
		// After restart the next start logs in by itself, with no login screen.
		restart();
		Activity next = start();
		waitForText(next, "全部收藏");
		assertEquals("13900000001", MsgSystemManager.getInstance().getUser().m_userName);
		// Read as ISO-8859-1, one char per byte, so the ASCII password is found if the file holds
		// it in clear.
		File card = new File(Environment.getExternalStorageDirectory(), "MSG3.properties"); // other apps read the card
		assertFalse(card.exists() && new String(Files.readAllBytes(card.toPath()), "ISO-8859-1").contains("abcd"));
	}

	@Test
	public void recoverThePasswordWithAnSmsCode() throws Exception {
		register("13900000001", "abcd");
		Activity main = loginScreen();
		tap(main, "找回密码");
		tap(main, "获取验证码");
		refused(main, "输入项手机号码不能为空");
		type(main, R.id.view_body_phone, "13900000001");
		tap(main, "获取验证码");
		refused(main, "验证码请求发送成功");
		submit(main);
		refused(main, "输入项验证码不能为空");
		// getSmsCode gives the code the server issued for this number, as if read from the SMS.
		type(main, R.id.view_body_verifycode, server.getSmsCode("13900000001"));
		type(main, R.id.view_body_password1, "xyz");
		type(main, R.id.view_body_password2, "xyz");
		submit(main);
		refused(main, "密码少于四位");
		type(main, R.id.view_body_password1, "wxyz");
		submit(main);
		refused(main, "两次输入的密码不一致");
		type(main, R.id.view_body_password2, "wxyz");
		submit(main);
		waitForText(main, "重设密码成功！");
		tap(main, "确定");
		logIn(main, "13900000001", "wxyz");
	}

	/** Taps a bottom tab, then an item of the popup it opens. */
	protected void menu(Activity main, String tab, String item) {
		tap(main, tab);
		pick(item);
	}

	@Test
	public void settings() throws Exception {
		// 13900000002 exists so that binding its number later is refused.
		register("13900000002", "pw22");
		Activity main = startLoggedIn("13900000001", "abcd");
		tap(main, "设置");
		// The settings screen shows the password of the logged-in user.
		assertEquals("abcd", ((TextView) main.findViewById(R.id.view_body_password)).getText().toString());
		type(main, R.id.view_body_password, "abc");
		tap(main, "保存");
		refused(main, "密码少于四位");
		type(main, R.id.view_body_signiture, "天天向上");
		type(main, R.id.view_body_bindphone, "13900000001");
		type(main, R.id.view_body_password, "efgh");
		tap(main, "保存");
		refused(main, "修改成功");
		// Logging in with the new password proves the save reached the server; its answer carries
		// the signature as first_name and the bound phone as last_name.
		String me = serverCall(server.getUrl(), "POST", "/iapi/account/login", null, null, "username=13900000001&password=efgh");
		assertTrue(me, me.contains("\"first_name\":\"天天向上\"") && me.contains("\"last_name\":\"13900000001\""));

		type(main, R.id.view_body_signiture, "好好学习");
		type(main, R.id.view_body_bindphone, "13900000002");
		type(main, R.id.view_body_password, "ijkl");
		tap(main, "保存");
		// A taken phone number fails the whole save: "绑定手机失败" shows and "修改成功" does not.
		waitForText(main, "绑定手机失败");
		assertFalse(screenText(main).contains("修改成功"));
		tap(main, "确定");

		restart();
		Activity next = start();
		waitForText(next, "全部收藏");
		tap(next, "设置");
		// The settings after the next start show "ijkl", the password typed in the refused save.
		assertEquals("ijkl", ((TextView) next.findViewById(R.id.view_body_password)).getText().toString());
		// Tapping the automatic-login label switches it off; once saved, the next start stops at
		// the manual login.
		tap(next, "自动登录,这样就不用每次输入用户名和密码");
		tap(next, "保存");
		refused(next, "修改成功");
		restart();
		Activity last = start();
		waitFor("the login screen", () -> "main--COMMAND_LOGIN_MANUALLY".equals(current(last)));
	}

	@Test
	public void refreshReloadsFromTheServer() throws Exception {
		Activity main = startLoggedIn("13900000001", "abcd");
		String url = server.getUrl();
		// The first group's id is read from the server's list so the message goes into one of this
		// user's groups.
		int group = new JSONArray(serverCall(url, "GET", "/iapi/msggroups/", "13900000001", "abcd", null)).getJSONObject(0).getInt("id");
		serverCall(url, "POST", "/iapi/msgs/", "13900000001", "abcd", "group=" + group + "&title=别处写的&content=<p>x</p>");
		// A message written by another client does not appear until "刷新" reloads from the server.
		assertFalse(screenText(main).contains("别处写的"));
		menu(main, "系统", "刷新");
		waitForText(main, "全部收藏");
		tap(main, "全部收藏");
		waitForText(main, "别处写的");
	}

	@Test
	public void logOut() throws Exception {
		Activity main = startLoggedIn("13900000001", "abcd");
		// Kept to show afterwards that the server no longer accepts this session.
		String session = ServerService.getInstance().getSessionId();
		menu(main, "系统", "注销");
		waitForText(main, "确定要注销当前用户？");
		tap(main, "是");
		waitFor("the login screen", () -> "main--COMMAND_LOGIN_MANUALLY".equals(current(main)));
		assertFalse(MsgSystemManager.getInstance().isLogged());
		// Logout clears the id in the app and ends it on the server, which answers "没有登录".
		assertEquals(null, ServerService.getInstance().getSessionId());
		assertTrue(serverCall(server.getUrl(), "POST", "/iapi/msggroups/", null, null, "sessionid=" + session).contains("没有登录"));
	}

	@Test
	public void quit() throws Exception {
		Activity main = startLoggedIn("13900000001", "abcd");
		menu(main, "系统", "退出");
		waitForText(main, "确定要退出拷客？");
		tap(main, "是");
		// Confirming with "是" finishes the main activity.
		waitFor("the app to close", () -> main.isFinishing());
	}

	@Test
	public void inAppHelp() throws Exception {
		Activity main = startLoggedIn("13900000001", "abcd");
		menu(main, "系统", "帮助");
		assertEquals("main--COMMAND_MENU2_HELPER", current(main));
		assertEquals(View.VISIBLE, main.findViewById(R.id.view_body_page1).getVisibility());
		// The in-app help hides view_body_buttons, while swiping through pages works as on the
		// first start.
		assertEquals(View.GONE, main.findViewById(R.id.view_body_buttons).getVisibility());
		swipeLeft(main.findViewById(R.id.view_body_help1));
		assertEquals(View.VISIBLE, main.findViewById(R.id.view_body_page2).getVisibility());
	}

	@Test
	public void sessionExpiryLeadsBackToLogin() throws Exception {
		Activity main = startLoggedIn("13900000001", "abcd");
		// 后台服务如在设备上一样运行
		ServiceController<SystemService> service = Robolectric.buildService(SystemService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		// endSessions drops every session on the server; the next request, the settings save, is
		// answered as logged out and the app goes back to the login screen.
		server.endSessions();
		tap(main, "设置");
		type(main, R.id.view_body_signiture, "天天向上");
		tap(main, "保存");
		waitFor("the login screen", () -> "main--COMMAND_LOGIN_MANUALLY".equals(current(main)));
		// The service is stopped before logging in again.
		service.destroy();
		logIn(main, "13900000001", "abcd");
	}

	@Test
	public void startsWhenTheSettingsFileCannotBeWritten() throws Exception {
		// A folder at the settings file's path makes every write of that file fail; the server URL
		// is put in memory without a commit, and the start must still reach the help.
		File settings = new File(MsgSystemConfigure.getConfigureFile());
		settings.delete();
		settings.mkdirs(); // a folder where the settings file should be
		restart();
		MsgSystemManager.getInstance().getConfigureManager().putStringAttribute(MsgConfigureManager.CONFIG_SERVER_URL, server.getUrl());
		assertTrue(start() instanceof HelpWelcomeActivity);
	}
}
