/*
 * Reaches five screens from the app's start: the first-run help, the new-collection screen with a
 * file attachment and its preview, the full-screen view, and the share screen with its history.
 * Collections are created through serverCall as ME and read back the same way, so each test checks
 * both what the screen shows and what the server stores. newMsgWithAttachment and
 * myMsgSharedWithAlice are the setup steps that two tests each share.
 */
package com.melvalor.msg.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.widget.TextView;

import com.melvalor.msg.AppTestBase;
import com.melvalor.msg.R;
import com.melvalor.msg.mainapp.app.HelpWelcomeActivity;
import com.melvalor.msg.system.MsgConfigureManager;
import com.melvalor.msg.system.MsgSystemManager;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Issue 4: the five missing screens, each reached from the app's start. */
public class MissingScreensTest extends AppTestBase {
	/**
	 * Phone numbers used as user names. Every account here uses the password "pw".
	 */
	static final String ME = "13800000001", ALICE = "13900000002";

	@Test
	public void firstRunHelpGoesOnToRegistration() throws Exception {
		// Starts with no account and no help flag, so a first run lands on the help screen.
		Activity help = start();
		assertTrue(help instanceof HelpWelcomeActivity);
		assertEquals("main--COMMAND_WELCOME_HELPER", current(help));
		tap(help, "开始使用");
		// The start tap stores CONFIG_IKNOW as true as well as moving on to registration.
		assertTrue(MsgSystemManager.getInstance().getConfigureManager().getBooleanAttribute(MsgConfigureManager.CONFIG_IKNOW));
		assertEquals("main--COMMAND_NEWUSER", current(help));
	}

	/** Opens 新建收藏, types a title and content, and attaches 说明.txt through the file picker. */
	Activity newMsgWithAttachment() throws Exception {
		// The file picker lists this file from external storage. Its four characters are 3 bytes
		// each in UTF-8, so the file is 12 bytes, which is the size the row label and the preview
		// show.
		Files.write(new File(Environment.getExternalStorageDirectory(), "说明.txt").toPath(), "附件内容".getBytes("UTF-8"));
		Activity main = startLoggedIn(ME, "pw");
		tap(main, "新建收藏");
		assertEquals("main--COMMAND_MENU1_NEWMSG", current(main));
		((TextView) main.findViewById(R.id.view_body_title)).setText("周末计划");
		((TextView) main.findViewById(R.id.view_body_content)).setText("去爬山");
		// Opens the attachment list first, since "添加附件" sits inside it.
		tap(main, "+ 附件：0个，点击查看");
		tap(main, "添加附件");
		assertEquals("main--COMMAND_MENU2_NEWMSG_SELFILE", current(main));
		tap(main, "说明.txt");
		tap(main, "选择");
		// Choosing the file returns to the new-collection screen; the next test checks that the
		// typed title and content survived the trip.
		assertEquals("main--COMMAND_MENU1_NEWMSG", current(main));
		return main;
	}

	@Test
	public void newMsgUploadsAttachmentAndCreatesCollection() throws Exception {
		Activity main = newMsgWithAttachment();
		assertEquals("周末计划", ((TextView) main.findViewById(R.id.view_body_title)).getText().toString());
		assertEquals("去爬山", ((TextView) main.findViewById(R.id.view_body_content)).getText().toString());
		tap(main, "新建");
		// The preview appears only once the save has finished, so its tag is polled for.
		waitFor("the preview", () -> current(main).equals("main--COMMAND_MSG_MSG_PREVIEW"));
		// ME has just this one collection, so element 0 is the one created.
		JSONObject msg = new JSONArray(serverCall(server.getUrl(), "GET", "/iapi/msgs/", ME, "pw", null)).getJSONObject(0);
		String content = new JSONObject(serverCall(server.getUrl(), "GET", "/iapi/msgs/" + msg.getInt("id") + "/", ME, "pw", null))
				.getString("content");
		assertEquals("周末计划", msg.getString("title"));
		// Content is the typed text, a <br/>, then a link whose label is the file name without its
		// extension.
		assertTrue(content, content.startsWith("去爬山<br/><a href=") && content.contains(">说明</a>"));
	}

	@Test
	public void attachmentPreviewShowsTheFile() throws Exception {
		Activity main = newMsgWithAttachment();
		// A row label is the name, two spaces, and the size in brackets: 12 bytes for this file.
		tap(main, "说明.txt  (12)");
		assertEquals("main--COMMAND_NEWMSG_PREVIEWFILE", current(main));
		String screen = screenText(main);
		assertTrue(screen, screen.contains("名称：说明") && screen.contains("类型：txt") && screen.contains("大小：12"));
	}

	/** A collection of mine on the stand-in, shared with alice. */
	void myMsgSharedWithAlice(String title) throws Exception {
		String url = server.getUrl();
		register(ME, "pw");
		register(ALICE, "pw");
		// The collection goes into the first group in ME's list.
		int group = new JSONArray(serverCall(url, "GET", "/iapi/msggroups/", ME, "pw", null)).getJSONObject(0).getInt("id");
		int msg = new JSONObject(serverCall(url, "POST", "/iapi/msgs/", ME, "pw",
				"group=" + group + "&title=" + title + "&content=<p>" + title + "的内容</p>")).getInt("id");
		serverCall(url, "POST", "/iapi/msgs/" + msg + "/shares/", ME, "pw", "phone=" + ALICE);
	}

	@Test
	public void fullScreenShowsCollection() throws Exception {
		myMsgSharedWithAlice("春天");
		Activity main = startLoggedIn(ME, "pw");
		rowMenu(main, "春天", "全屏浏览");
		assertEquals("main--COMMAND_MSG_MSG_VIEW", current(main));
		waitFor("the content", () -> web(main, R.id.view_body_webview).contains("春天的内容"));
	}

	@Test
	public void shareShowsHistoryAndSharesWithTypedNumber() throws Exception {
		myMsgSharedWithAlice("春天");
		// A third account, so the number typed later is a registered recipient.
		register("13700000003", "pw");
		Activity main = startLoggedIn(ME, "pw");
		rowMenu(main, "春天", "分享收藏");
		assertEquals("main--COMMAND_MSG_MSG_SHARE", current(main));
		tap(main, "+ 目前有1个分享，点击查看所有");
		String screen = screenText(main);
		// The history shows ALICE's share as not yet read.
		assertTrue(screen, screen.contains(ALICE) && screen.contains("阅读： 未阅读"));
		tap(main, "加为联系人");
		assertEquals("main--COMMAND_CONTACT_GROUP_NEWCONTACT", current(main));
		assertEquals(ALICE, ((TextView) main.findViewById(R.id.view_body_phone)).getText().toString());
		tap(main, "返回");
		// Deletes ALICE's share; the counter must drop to 0 before the new share is made.
		tap(main, "删除");
		tap(main, "确定");
		waitForText(main, "- 目前有0个分享，点击隐藏");
		((TextView) main.findViewById(R.id.view_body_contact_input)).setText("13700000003");
		tap(main, "添加");
		tap(main, "分享");
		waitForText(main, "分享成功： 1");
		String history = serverCall(server.getUrl(), "GET", "/iapi/msgs/" + new JSONArray(serverCall(server.getUrl(), "GET",
				"/iapi/msgs/", ME, "pw", null)).getJSONObject(0).getInt("id") + "/shares/", ME, "pw", null);
		// The history now holds only the new recipient, which shows the delete reached the server.
		assertTrue(history, history.contains("13700000003") && !history.contains(ALICE));
	}
}
