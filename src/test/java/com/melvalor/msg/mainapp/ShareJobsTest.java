/*
 * Checks the screens for received shares: the list, preview, full screen, saving into a group,
 * forwarding, batch save and delete, comments, and adding the sender as a contact. Each test first
 * builds its shares on the server with shareFrom, then logs in as ME and opens the list through
 * shares(). Results are checked on screen and again through serverCall. icon, inRow and tapInRow
 * find a row by the title it shows, so the titles within one test are all different.
 */
package com.melvalor.msg.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melvalor.msg.AppTestBase;
import com.melvalor.msg.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Issue 7: the jobs on received shares, each from the main app's start. */
public class ShareJobsTest extends AppTestBase {
	/**
	 * Phone numbers used as user names. Every account uses "pw".
	 */
	static final String ME = "13800000001", ALICE = "13900000002", BOB = "13700000003";

	/** alice (registered here) shares a new collection with the phone; answers the share's id. */
	int shareFrom(String from, String to, String title) throws Exception {
		String url = server.getUrl();
		// register runs on every call, even for a sender who already exists; batchSaveIntoGroup
		// shares three times from ALICE and still expects each share to work.
		register(from, "pw");
		// Only ALICE gets a first name. Other senders send an empty one, so addSenderToContacts
		// must take their name from the phone book.
		serverCall(url, "POST", "/iapi/account/sign", from, "pw", "first_name=" + (from.equals(ALICE) ? "爱丽丝" : ""));
		int group = new JSONArray(serverCall(url, "GET", "/iapi/msggroups/", from, "pw", null)).getJSONObject(0).getInt("id");
		int msg = new JSONObject(serverCall(url, "POST", "/iapi/msgs/", from, "pw",
				"group=" + group + "&title=" + title + "&content=<p>" + title + "的内容</p>")).getInt("id");
		serverCall(url, "POST", "/iapi/msgs/" + msg + "/shares/", from, "pw", "phone=" + to);
		// Answers the first share in the recipient's list. The only test that uses the answer
		// calls it while that list holds just this one share.
		JSONArray mine = new JSONArray(serverCall(url, "GET", "/iapi/shares/", to, "pw", null));
		return mine.getJSONObject(0).getInt("id");
	}

	/** Opens the received shares (bottom "收到分享"); the phone's address book holds these name, number pairs. */
	Activity shares(String... book) throws Exception {
		// The address book is filled before the app starts and logs in.
		phoneBook(book);
		Activity main = startLoggedIn(ME, "pw");
		tap(main, "收到分享");
		assertEquals("main--COMMAND_MENU1_SHARE", current(main));
		return main;
	}

	/** The read/unread icon of the row showing this title. */
	int icon(Activity main, String title) {
		// The resource id the row's drawable was made from, compared with R.drawable constants.
		return shadowOf(((android.widget.ImageView) inRow(main, title, R.id.view_body_row_shareimage)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listShowsReceivedShares() throws Exception {
		register(ME, "pw");
		int read = shareFrom(ALICE, ME, "春天");
		// Reading this share through the API marks it read, so its icon differs from the share
		// made after it.
		serverCall(server.getUrl(), "GET", "/iapi/shares/" + read + "/", ME, "pw", null);
		shareFrom(ALICE, ME, "夏天");
		Activity main = shares();
		String screen = screenText(main);
		assertTrue(screen, screen.contains("春天") && screen.contains("夏天") && screen.contains("爱丽丝") && screen.contains("加为联系人"));
		assertEquals(R.drawable.body_msg_list_share, icon(main, "夏天"));
		assertEquals(R.drawable.body_msg_list_share_read, icon(main, "春天"));
	}

	@Test
	public void previewShowsShareAndMarksItRead() throws Exception {
		register(ME, "pw");
		shareFrom(ALICE, ME, "春天");
		Activity main = shares();
		tap(main, "春天");
		assertEquals("main--COMMAND_SHARE_SHARE_PREVIEW", current(main));
		waitFor("the content", () -> web(main, R.id.view_body_webview).contains("春天的内容"));
		tap(main, "详细信息");
		String screen = screenText(main);
		// Only the leading "20" of the read time is checked, so the exact time does not matter.
		assertTrue(screen, screen.contains("收藏作者：  爱丽丝") && screen.contains("评论(0)") && screen.contains("阅读时间：  20"));
		// The preview hides the submit button.
		assertEquals(View.GONE, main.findViewById(R.id.view_menu3_submit).getVisibility());
		String mine = serverCall(server.getUrl(), "GET", "/iapi/shares/", ME, "pw", null);
		// Opening the preview set readtime on the server, not just on screen.
		assertFalse(mine, new JSONArray(mine).getJSONObject(0).isNull("readtime"));
		back(main);
		assertEquals(R.drawable.body_msg_list_share_read, icon(main, "春天"));
	}

	@Test
	public void fullScreenFromRowAndPreview() throws Exception {
		register(ME, "pw");
		shareFrom(ALICE, ME, "春天");
		Activity main = shares();
		rowMenu(main, "春天", "全屏阅读");
		assertEquals("main--COMMAND_SHARE_SHARE_VIEW", current(main));
		waitFor("the content", () -> web(main, R.id.view_body_webview).contains("春天的内容"));
		// Full screen hides the list's bottom bar, so its label is gone from the screen text.
		assertFalse(screenText(main).contains("收到分享"));
		back(main);
		tap(main, "春天");
		pageMenu(main, "全屏阅读");
		assertEquals("main--COMMAND_SHARE_SHARE_VIEW", current(main));
		waitFor("the content", () -> web(main, R.id.view_body_webview).contains("春天的内容"));
	}

	@Test
	public void saveShareIntoGroup() throws Exception {
		register(ME, "pw");
		// A second group; it is index 1 in the group list, after the default group at 0.
		serverCall(server.getUrl(), "POST", "/iapi/msggroups/", ME, "pw", "title=工作");
		shareFrom(ALICE, ME, "春天");
		Activity main = shares();
		rowMenu(main, "春天", "加入收藏");
		TextView title = main.findViewById(R.id.view_body_title);
		assertEquals("春天", title.getText().toString());
		// The edited title, not the share's title, is what gets saved.
		title.setText("春天（存）");
		pickGroup(main, "工作");
		tap(main, "加入");
		assertEquals("main--COMMAND_MENU1_SHARE", current(main));
		JSONObject saved = new JSONArray(serverCall(server.getUrl(), "GET", "/iapi/msgs/", ME, "pw", null)).getJSONObject(0);
		assertEquals("春天（存）", saved.getString("title"));
		JSONObject work = new JSONArray(serverCall(server.getUrl(), "GET", "/iapi/msggroups/", ME, "pw", null)).getJSONObject(1);
		assertEquals(work.getInt("id"), saved.getJSONObject("group").getInt("id"));
		tap(main, "我的收藏");
		waitForText(main, "工作");
		tap(main, "工作");
		waitForText(main, "春天（存）");
	}

	/** Types a number and taps "添加" on the share screen. */
	void addNumber(Activity main, String phone) {
		((TextView) main.findViewById(R.id.view_body_contact_input)).setText(phone);
		// Clicks the add button by id, then settles so the recipient count is redrawn.
		main.findViewById(R.id.view_body_contact_add).performClick();
		settle();
	}

	@Test
	public void forwardToContactsAndNumbers() throws Exception {
		register(ME, "pw");
		register(BOB, "pw");
		// ME's first contact group, where BOB is added as a contact.
		int book = new JSONArray(serverCall(server.getUrl(), "GET", "/iapi/contactgroups/", ME, "pw", null)).getJSONObject(0).getInt("id");
		serverCall(server.getUrl(), "POST", "/iapi/contacts/", ME, "pw", "group=" + book + "&title=鲍勃&phone=" + BOB);
		shareFrom(ALICE, ME, "春天");
		Activity main = shares();
		tap(main, "春天");
		waitFor("the content", () -> web(main, R.id.view_body_webview).contains("春天的内容"));
		pageMenu(main, "转发分享");
		assertEquals("main--COMMAND_SHARE_SHARE_FORWARD", current(main));
		// The recipients end up as an unregistered number, ME and BOB from the contacts, and the
		// result counts one of each outcome.
		addNumber(main, "13600000004");
		addNumber(main, ME);
		waitForText(main, "已选择分享对象：  2人");
		tap(main, "通讯录");
		// Zero of the group's one contact are chosen yet.
		tap(main, "我的通讯录(0/1)");
		tap(main, "鲍勃");
		submit(main);
		waitForText(main, "已选择分享对象：  3人");
		addNumber(main, "13500000005");
		waitForText(main, "已选择分享对象：  4人");
		// Removing the last number brings the count back from 4 to 3.
		tapInRow(main, "13500000005", R.id.view_body_row_delete);
		tap(main, "确定");
		waitForText(main, "已选择分享对象：  3人");
		tap(main, "分享");
		waitForText(main, "分享成功： 1\n分享失败： 1\n重复分享： 1");
		tap(main, "确定");
		assertEquals("main--COMMAND_SHARE_SHARE_PREVIEW", current(main));
		JSONObject got = new JSONArray(serverCall(server.getUrl(), "GET", "/iapi/shares/", BOB, "pw", null)).getJSONObject(0);
		assertEquals("春天", got.getJSONObject("article").getString("title"));
		// BOB's share names ME, the forwarder, as its master.
		assertEquals(ME, got.getJSONObject("master").getString("username"));
	}

	@Test
	public void batchSaveIntoGroup() throws Exception {
		register(ME, "pw");
		serverCall(server.getUrl(), "POST", "/iapi/msggroups/", ME, "pw", "title=工作");
		shareFrom(ALICE, ME, "春天");
		shareFrom(ALICE, ME, "夏天");
		shareFrom(ALICE, ME, "秋天");
		Activity main = shares();
		pageMenu(main, "批量收藏");
		assertEquals("main--COMMAND_SHARE_SHARE_FORWARDS", current(main));
		// Submitting with nothing chosen shows an error first, which is dismissed.
		submit(main);
		waitForText(main, "选择项分享不能为空");
		tap(main, "确定");
		tap(main, "春天");
		tap(main, "秋天");
		pickGroup(main, "工作");
		submit(main);
		// Confirms the batch before it runs.
		tap(main, "确定");
		waitForText(main, "加入收藏成功：  2\n加入收藏失败：  0");
		tap(main, "确定");
		assertEquals("main--COMMAND_MENU1_SHARE", current(main));
		JSONArray mine = new JSONArray(serverCall(server.getUrl(), "GET", "/iapi/msgs/", ME, "pw", null));
		int work = new JSONArray(serverCall(server.getUrl(), "GET", "/iapi/msggroups/", ME, "pw", null)).getJSONObject(1).getInt("id");
		assertEquals(2, mine.length());
		for (int i = 0; i < 2; i++) {
			assertEquals(work, mine.getJSONObject(i).getJSONObject("group").getInt("id"));
			// Only the two chosen shares were saved, and both went into the new group.
			assertFalse(mine.getJSONObject(i).getString("title").equals("夏天"));
		}
	}

	@Test
	public void batchDelete() throws Exception {
		register(ME, "pw");
		shareFrom(ALICE, ME, "春天");
		shareFrom(ALICE, ME, "夏天");
		Activity main = shares();
		pageMenu(main, "批量删除");
		assertEquals("main--COMMAND_SHARE_SHARE_DELETES", current(main));
		// An empty selection is refused here too.
		submit(main);
		waitForText(main, "选择项分享不能为空");
		tap(main, "确定");
		tap(main, "夏天");
		submit(main);
		tap(main, "确定");
		waitForText(main, "删除成功：  1\n删除失败：  0");
		tap(main, "确定");
		assertEquals("main--COMMAND_MENU1_SHARE", current(main));
		String screen = screenText(main);
		assertTrue(screen, screen.contains("春天") && !screen.contains("夏天"));
		JSONArray left = new JSONArray(serverCall(server.getUrl(), "GET", "/iapi/shares/", ME, "pw", null));
		assertEquals(1, left.length());
		assertEquals("春天", left.getJSONObject(0).getJSONObject("article").getString("title"));
	}

	@Test
	public void deleteFromRowAndFromPreview() throws Exception {
		register(ME, "pw");
		shareFrom(ALICE, ME, "春天");
		shareFrom(ALICE, ME, "夏天");
		Activity main = shares();
		rowMenu(main, "夏天", "删除分享");
		// The confirmation names the share's title.
		waitForText(main, "确定要删除分享：夏天?");
		tap(main, "确定");
		waitFor("the row to go", () -> !screenText(main).contains("夏天"));
		tap(main, "春天");
		waitFor("the content", () -> web(main, R.id.view_body_webview).contains("春天的内容"));
		pageMenu(main, "删除分享");
		tap(main, "确定");
		assertEquals("main--COMMAND_MENU1_SHARE", current(main));
		assertFalse(screenText(main).contains("春天"));
		// The row delete and the preview delete both reached the server, leaving an empty list.
		assertEquals("[]", serverCall(server.getUrl(), "GET", "/iapi/shares/", ME, "pw", null));
	}

	@Test
	public void commentOnShareDeletingOnlyOwnComments() throws Exception {
		register(ME, "pw");
		shareFrom(ALICE, ME, "春天");
		// The id of the shared collection, so ALICE can comment on it as its author.
		int article = new JSONArray(serverCall(server.getUrl(), "GET", "/iapi/shares/", ME, "pw", null)).getJSONObject(0)
				.getJSONObject("article").getInt("id");
		serverCall(server.getUrl(), "POST", "/iapi/msgs/" + article + "/comments/", ALICE, "pw", "content=写得好");
		Activity main = shares();
		tap(main, "春天");
		waitForText(main, "评论(1)");
		tap(main, "评论(1)");
		assertEquals("main--COMMAND_SHARE_SHARE_COMMENT", current(main));
		back(main);
		back(main);
		rowMenu(main, "春天", "评论分享");
		assertEquals("main--COMMAND_SHARE_SHARE_COMMENT", current(main));
		waitForText(main, "写得好");
		((TextView) main.findViewById(R.id.view_body_content)).setText("我也喜欢");
		submit(main);
		waitForText(main, "- 目前有2个评论，点击隐藏");
		// No delete button comes before ALICE's comment, so ME can delete only ME's own comments.
		assertFalse(screenText(main).contains("删除\n写得好"));
		tapInRow(main, "我也喜欢", R.id.view_body_row_delete);
		tap(main, "确定");
		waitForText(main, "- 目前有1个评论，点击隐藏");
		String left = serverCall(server.getUrl(), "GET", "/iapi/msgs/" + article + "/comments/", ALICE, "pw", null);
		assertTrue(left, left.contains("写得好") && !left.contains("我也喜欢"));
	}

	@Test
	public void addSenderToContacts() throws Exception {
		register(ME, "pw");
		shareFrom(ALICE, ME, "春天");
		shareFrom("13600000004", ME, "夏天");
		// Name and number pairs for the phone book; this one covers the sender who has no first
		// name.
		Activity main = shares("卡罗尔", "13600000004");
		tapInRow(main, "夏天", R.id.view_body_row_add);
		assertEquals("main--COMMAND_CONTACT_GROUP_NEWCONTACT", current(main));
		// The name comes from the phone book because this sender has none on the server.
		assertEquals("卡罗尔", ((TextView) main.findViewById(R.id.view_body_name)).getText().toString());
		back(main);
		tapInRow(main, "春天", R.id.view_body_row_add);
		assertEquals("爱丽丝", ((TextView) main.findViewById(R.id.view_body_name)).getText().toString());
		assertEquals(ALICE, ((TextView) main.findViewById(R.id.view_body_phone)).getText().toString());
		submit(main);
		assertEquals("main--COMMAND_MENU1_SHARE", current(main));
		String contacts = serverCall(server.getUrl(), "GET", "/iapi/contacts/", ME, "pw", null);
		assertTrue(contacts, contacts.contains("爱丽丝") && contacts.contains(ALICE));
		// Once ALICE is a contact, her row no longer offers the add button.
		assertEquals(View.GONE, inRow(main, "春天", R.id.view_body_row_add).getVisibility());
	}
}
