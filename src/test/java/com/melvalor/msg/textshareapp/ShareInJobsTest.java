/*
 * Sends ACTION_SEND intents to TextShareActivity and ImageShareActivity and follows each one
 * through login, the account screens and attachments to the saved collection, then checks the
 * stored HTML through serverCall. shareText and shareImage build the intents. onScreen, logIn and
 * recoverPassword wait for the screen tag from current() before acting, because screens change
 * after background work. Gallery answers a content URI for the image share. Login state in
 * MsgSystemManager carries from one step to the next within a test, so the order of steps matters.
 */
package com.melvalor.msg.textshareapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.MediaColumns;
import android.view.View;
import android.widget.TextView;

import com.melvalor.msg.AppTestBase;
import com.melvalor.msg.R;
import com.melvalor.msg.imageshareapp.app.ImageShareActivity;
import com.melvalor.msg.system.MsgSystemManager;
import com.melvalor.msg.textshareapp.app.TextShareActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The share-in jobs of issue 10: ACTION_SEND into the text and image share apps, against the stand-in. */
public class ShareInJobsTest extends AppTestBase {

	/**
	 * Reads the current text of the TextView with this id.
	 */
	static String field(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Made absolute once, when the class loads. Gallery and the file URIs serve this same path.
	 */
	static final File IMAGE = new File("src/main/res/drawable/ic_launcher.png").getAbsoluteFile();

	Activity shareImage(Uri uri) throws Exception {
		// The explicit class sends the intent straight to the share activity, with no chooser.
		return launch(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
				.setClass(RuntimeEnvironment.getApplication(), ImageShareActivity.class));
	}

	Activity shareText(String title, String text) throws Exception {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
				.setClass(RuntimeEnvironment.getApplication(), TextShareActivity.class);
		// EXTRA_TITLE is added only when given. Tests that pass null expect the title to be taken
		// from the text or the page.
		if (title != null) {
			intent.putExtra(Intent.EXTRA_TITLE, title);
		}
		return launch(intent);
	}

	/** Waits until the activity shows the screen of this command (main--COMMAND_...), then for its load. */
	void onScreen(Activity a, String command) {
		waitFor(command, () -> current(a).equals("main--COMMAND_" + command));
		// The tag can match before the screen has loaded its data, hence the settle.
		settle();
	}

	void logIn(Activity a, String user, String pw) {
		// Matched by suffix because the tag's prefix differs between the text and image apps.
		waitFor("the login screen", () -> current(a).endsWith("_LOGIN_MANUALLY"));
		type(a, R.id.view_body_username, user);
		type(a, R.id.view_body_password, pw);
		click(a, R.id.view_body_login);
	}

	/** The collection the user saved last, as the stand-in holds it. */
	String saved(String user, String pw) throws Exception {
		String url = server.getUrl();
		// Element 0 is the newest collection. shareWebPage reads after its second save and expects
		// the second link.
		int id = new JSONArray(serverCall(url, "GET", "/iapi/msgs/", user, pw, null)).getJSONObject(0).getInt("id");
		return serverCall(url, "GET", "/iapi/msgs/" + id + "/", user, pw, null);
	}

	/** Job 1: logged out, a link as title, update offered and declined, manual login, a file attached. */
	@Test
	public void shareTextLoggedOut() throws Exception {
		register("13900000001", "abcd");
		// 300 zero bytes; only the file name shows up in the saved link.
		Files.write(new File(Environment.getExternalStorageDirectory(), "song.mp3").toPath(), new byte[300]);
		// A newer release on the server makes the app offer an update, which the test then
		// declines.
		server.setRelease("2.0.0.4", server.getUrl() + "/app/download/", false);
		String text = "今天读到的一段话，想收藏起来，它说得真好：慢慢来。";
		Activity a = shareText("http://example.com/a", text);
		waitForText(a, "发现新版本，是否现在升级?");
		tap(a, "否");
		logIn(a, "13900000001", "abcd");
		onScreen(a, "TEXTSHARE_TEXT");
		// The link given as EXTRA_TITLE is not used as the title. The title is the first 20
		// characters of the text, and the link is kept as the source.
		assertEquals(text.substring(0, 20), field(a, R.id.view_body_title));
		assertEquals(text, field(a, R.id.view_body_content));
		tap(a, "+ 附件：0个，点击查看");
		tap(a, "添加附件");
		tap(a, "song.mp3");
		click(a, R.id.view_menu3_submit);
		onScreen(a, "TEXTSHARE_TEXT");
		click(a, R.id.view_menu3_submit);
		onScreen(a, "MSG_MSG_PREVIEW");
		waitFor("the text in the preview", () -> web(a, R.id.view_body_webview).contains(text));
		String content = new JSONObject(saved("13900000001", "abcd")).getString("content");
		// Pattern.quote matches the text and source link literally. An attachment link follows,
		// with any path ending in song.mp3 and a label that drops the extension.
		assertTrue(content, Pattern.compile(Pattern.quote(text + "<br/><br/><a href='http://example.com/a'>点击此查看内容来源</a>")
				+ "<br/><a href=\"[^\"]+/song.mp3\">song</a>").matcher(content).find());
	}

	/** Job 2: logged in through the main app; this app loads its data, no login screen. A secure link as title is kept as the source. */
	@Test
	public void shareTextLoggedIn() throws Exception {
		startLoggedIn("13900000001", "abcd");
		String text = "今天读到的一段话，想收藏起来，它说得真好：慢慢来。";
		Activity a = shareText("https://example.com/wiki/Tom's_Diner", text);
		onScreen(a, "TEXTSHARE_TEXT");
		assertEquals(text, field(a, R.id.view_body_content));
		assertEquals(text.substring(0, 20), field(a, R.id.view_body_title));
		click(a, R.id.view_menu3_submit);
		onScreen(a, "MSG_MSG_PREVIEW");
		String saved = saved("13900000001", "abcd");
		// The apostrophe in the source link is stored escaped as &#39;.
		assertTrue(saved, saved.contains("\"title\":\"" + text.substring(0, 20) + "\"")
				&& saved.contains("<a href='https://example.com/wiki/Tom&#39;s_Diner'>点击此查看内容来源</a>"));
	}

	/** Job 3: a web page's address: the page fetched and saved; an unreachable one saved as its link. */
	@Test
	public void shareWebPage() throws Exception {
		startLoggedIn("13900000001", "abcd");
		// The page's <title> becomes the collection title, and its body is what gets saved.
		server.putPage("/page/1.html", "<html><head><title>一个网页</title></head><body><p>网页的内容</p></body></html>");
		Activity a = shareText(null, server.getUrl() + "/page/1.html");
		onScreen(a, "TEXTSHARE_TEXT");
		assertEquals("一个网页", field(a, R.id.view_body_title));
		assertEquals(View.VISIBLE, a.findViewById(R.id.view_body_web).getVisibility());
		click(a, R.id.view_menu3_submit);
		onScreen(a, "MSG_MSG_PREVIEW");
		assertTrue(saved("13900000001", "abcd").contains("<p>网页的内容</p>"));

		// An address that cannot be fetched, so the app says it will save the link instead.
		Activity b = shareText(null, "http://127.0.0.1:1/none.html");
		waitForText(b, "无法获取网页数据,将收藏网页链接");
		tap(b, "确定");
		onScreen(b, "TEXTSHARE_TEXT");
		// The content of the unreachable page's share is just the link.
		assertEquals("http://127.0.0.1:1/none.html", field(b, R.id.view_body_content));
		click(b, R.id.view_menu3_submit);
		onScreen(b, "MSG_MSG_PREVIEW");
		assertTrue(saved("13900000001", "abcd").contains("http://127.0.0.1:1/none.html"));
	}

	/** Job 4: agreement, registration, "已有账号" link, password recovery and quick register keep the share. */
	@Test
	public void accountScreensKeepTheShare() throws Exception {
		String text = "要收藏的一段话";
		Activity a = shareText(null, text);
		waitFor("the login screen", () -> current(a).endsWith("_LOGIN_MANUALLY"));
		tap(a, "《用户使用协议》");
		// Back from the agreement screen to the login screen.
		click(a, R.id.view_menu3_previous);
		tap(a, "注册新用户");
		tap(a, "已有拷客账号？直接登录");
		tap(a, "注册新用户");
		type(a, R.id.view_body_phone, "13900000001");
		type(a, R.id.view_body_password1, "abcd");
		type(a, R.id.view_body_password2, "abcd");
		click(a, R.id.view_menu3_submit);
		waitForText(a, "注册新用户成功！");
		tap(a, "确定");
		// Resets the password to wxyz, and the login that follows must use it.
		recoverPassword(a, "wxyz");
		logIn(a, "13900000001", "wxyz");
		onScreen(a, "TEXTSHARE_TEXT");
		assertEquals(text, field(a, R.id.view_body_content));

		// Clears the session so the image share starts logged out.
		MsgSystemManager.getInstance().deActivate();
		MsgSystemManager.getInstance().logout();
		Activity b = shareImage(Uri.fromFile(IMAGE));
		waitFor("the login screen", () -> current(b).endsWith("_LOGIN_MANUALLY"));
		recoverPassword(b, "abcd");
		// After recovery, the image app returns to its own login screen, not the main app's.
		assertEquals("main--COMMAND_IMAGESHARE_LOGIN_MANUALLY", current(b));
		tap(b, "注册新用户");
		// Quick registration shows the assigned password; confirming it goes on with the share
		// intact.
		tap(b, "快速注册（不用填写，自动分配用户名）");
		waitForText(b, "密码:");
		tap(b, "确定");
		onScreen(b, "IMAGESHARE_IMAGE");
		waitForText(b, "ic_launcher.png");
	}

	/** Resets 13900000001's password through the recovery screen, back to the login screen. */
	void recoverPassword(Activity a, String pw) {
		tap(a, "找回密码");
		type(a, R.id.view_body_phone, "13900000001");
		tap(a, "获取验证码");
		tap(a, "确定");
		// The verification code is read from the server for this number.
		type(a, R.id.view_body_verifycode, server.getSmsCode("13900000001"));
		type(a, R.id.view_body_password1, pw);
		type(a, R.id.view_body_password2, pw);
		click(a, R.id.view_menu3_submit);
		waitForText(a, "重设密码成功！");
		tap(a, "确定");
	}

	/** A gallery's provider: answers the file path of the one image it holds. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One DATA column holding the absolute path. projection, selection and the URI are
			// ignored, so every query gets the same row.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaColumns.DATA });
			cursor.addRow(new Object[] { IMAGE.getPath() });
			return cursor;
		}
		public String getType(Uri uri) { return "image/png"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Job 5: an image from a gallery's content:// URI, logged out. */
	@Test
	public void shareImageLoggedOut() throws Exception {
		register("13900000001", "abcd");
		// Registered under the "gallery" authority, which the URI below uses.
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		Activity a = shareImage(Uri.parse("content://gallery/images/7"));
		logIn(a, "13900000001", "abcd");
		onScreen(a, "IMAGESHARE_IMAGE");
		waitForText(a, "ic_launcher.png");
		type(a, R.id.view_body_title, "一张图");
		click(a, R.id.view_menu3_submit);
		onScreen(a, "MSG_MSG_PREVIEW");
		String msg = saved("13900000001", "abcd");
		// The stored content refers to the uploaded image under /media/.
		assertTrue(msg, msg.contains("\"title\":\"一张图\"") && msg.contains("/media/"));
		waitFor("the image in the preview", () -> web(a, R.id.view_body_webview).contains("<img src="));
	}

	/** Job 6: later shares in the same process start on their own new-collection screen. */
	@Test
	public void secondShareStartsOnItsOwnScreen() throws Exception {
		startLoggedIn("13900000001", "abcd");
		Activity a = shareText(null, "第一段话");
		onScreen(a, "TEXTSHARE_TEXT");
		click(a, R.id.view_menu3_submit);
		onScreen(a, "MSG_MSG_PREVIEW");
		Activity b = shareText(null, "第二段话");
		onScreen(b, "TEXTSHARE_TEXT");
		// The second share's fields come from its own text, not from the first share's screen.
		assertEquals("第二段话", field(b, R.id.view_body_title));
		assertEquals("第二段话", field(b, R.id.view_body_content));
		click(b, R.id.view_menu3_submit);
		onScreen(b, "MSG_MSG_PREVIEW");
		Activity c = shareImage(Uri.fromFile(IMAGE));
		onScreen(c, "IMAGESHARE_IMAGE");
		waitForText(c, "ic_launcher.png");
	}
}
