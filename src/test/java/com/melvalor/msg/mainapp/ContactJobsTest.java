/*
 * Robolectric tests for the contact screens: contact groups, contacts, uploads from the phone's
 * address book, and picking contacts for a share. Tests seed the server over its /iapi contact
 * paths as ME, mostly through contactsScreen(), which also logs in and opens 通讯录. They then drive
 * the UI by tapping labels and compare the screen with the server data that contacts() reads back.
 * The overridden type() lets one helper fill fields in either a dialog or a screen.
 */
package com.melvalor.msg.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvalor.msg.AppTestBase;
import com.melvalor.msg.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Issue 8: the contact jobs, each from the main app's start. */
public class ContactJobsTest extends AppTestBase {
	/**
	 * Every call in this class uses the password "pw".
	 */
	static final String ME = "13800000001";

	/**
	 * Every request is made as ME. The form is a URL-encoded body, or null.
	 */
	String call(String method, String path, String form) throws Exception {
		return serverCall(server.getUrl(), method, path, ME, "pw", form);
	}

	/** The stand-in's contacts of the phone's user, as "title phone group-title" lines, newest first. */
	String contacts() throws Exception {
		// Each contact is matched to its group by id in a nested loop. A contact whose group id is
		// missing from the group list writes no line. Example: "人1 13900001001 朋友".
		JSONArray groups = new JSONArray(call("GET", "/iapi/contactgroups/", null));
		JSONArray all = new JSONArray(call("GET", "/iapi/contacts/", null));
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			for (int j = 0; j < groups.length(); j++) {
				if (groups.getJSONObject(j).getInt("id") == c.getJSONObject("group").getInt("id")) {
					out.append(c.getString("title") + " " + c.getString("phone") + " " + groups.getJSONObject(j).getString("title") + "\n");
				}
			}
		}
		return out.toString();
	}

	/** The user with groups 朋友, 同事 and contacts 人0..人n-1 in the default group; logged in, on 通讯录. */
	Activity contactsScreen(int n) throws Exception {
		// Groups are created as 同事 and then 朋友, after the default group at index 0, which holds
		// every seeded contact.
		register(ME, "pw");
		int g = new JSONArray(call("GET", "/iapi/contactgroups/", null)).getJSONObject(0).getInt("id");
		call("POST", "/iapi/contactgroups/", "title=同事");
		call("POST", "/iapi/contactgroups/", "title=朋友");
		for (int i = 0; i < n; i++) {
			// Phones are "1390000" followed by 1000+i, so i=0 gives 13900001000 and i=24 gives
			// 13900001024.
			call("POST", "/iapi/contacts/", "group=" + g + "&title=人" + i + "&phone=1390000" + (1000 + i));
		}
		Activity main = startLoggedIn(ME, "pw");
		tap(main, "通讯录");
		assertEquals("main--COMMAND_MENU1_CONTACTS", current(main));
		return main;
	}

	/** Types into a field of the showing dialog, or else of the screen. */
	@Override
	protected void type(Activity a, int id, String text) {
		// The field is taken from the latest dialog only while that dialog is showing and contains
		// the id. Otherwise the activity's view is used, so dialog fields and form fields share
		// one helper.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) (d != null && d.isShowing() && d.findViewById(id) != null ? d.findViewById(id) : a.findViewById(id))).setText(text);
	}

	@Test
	public void listsGroupsAndContactsPageByPage() throws Exception {
		Activity main = contactsScreen(25);
		String screen = screenText(main);
		assertTrue(screen, screen.contains("我的通讯录\n(25)") && screen.contains("朋友\n(0)") && screen.contains("全部联系人\n(25)"));
		// With 25 contacts, the first page shows the 20 newest, 人24 down to 人5. 人4 and older come
		// after loading more.
		assertTrue(screen, screen.contains("人24\n13900001024") && screen.contains("人5\n") && !screen.contains("人4\n"));
		tap(main, "点击加载更多...");
		waitForText(main, "人0\n13900001000");
	}

	@Test
	public void createGroupRefusingBlankName() throws Exception {
		Activity main = contactsScreen(0);
		pageMenu(main, "新建分组");
		type(main, R.id.view_body_groupname, "  ");
		tap(main, "确定");
		// After a blank name the dialog stays open, and its title carries the error.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("分组名不能为空", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
		type(main, R.id.view_body_groupname, "同事");
		tap(main, "确定");
		waitForText(main, "同事\n(0)");
		assertTrue(call("GET", "/iapi/contactgroups/", null).contains("\"同事\""));
	}

	/** A server that flags no contact group default: its lone group takes the contacts of unlisted groups. */
	@Test
	public void loneGroupNotFlaggedDefault() throws Exception {
		register(ME, "pw");
		int mine = new JSONArray(call("GET", "/iapi/contactgroups/", null)).getJSONObject(0).getInt("id");
		int work = new JSONObject(call("POST", "/iapi/contactgroups/", "title=同事")).getInt("id");
		call("POST", "/iapi/contacts/", "group=" + work + "&title=老王&phone=13900001000");
		// The server's contact-group list is cut down to the default group alone, unflagged. The
		// contact in 同事 must then count under that lone group, giving (1).
		server.putPage("/iapi/contactgroups/", "[{\"id\":" + mine + ",\"title\":\"好友\",\"is_default\":false}]");
		Activity main = startLoggedIn(ME, "pw");
		tap(main, "通讯录");
		waitForText(main, "好友\n(1)");
	}

	@Test
	public void renameGroupFromRowAndFromItsPage() throws Exception {
		Activity main = contactsScreen(0);
		rowMenu(main, "朋友", "修改组名");
		type(main, R.id.view_body_name, "好友");
		tap(main, "确定");
		waitForText(main, "好友\n(0)");
		assertTrue(call("GET", "/iapi/contactgroups/", null).contains("\"好友\""));
		tap(main, "好友");
		pageMenu(main, "修改组名");
		// The rename dialog opens already filled with the group's current name.
		assertEquals("好友", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.view_body_name)).getText().toString());
		type(main, R.id.view_body_name, "老友");
		tap(main, "确定");
		waitForText(main, "老友\n(0)");
		assertTrue(call("GET", "/iapi/contactgroups/", null).contains("\"老友\""));
	}

	@Test
	public void deleteGroupFromRowAndFromItsPage() throws Exception {
		Activity main = contactsScreen(0);
		rowMenu(main, "朋友", "删除分组");
		assertTrue(screenText(main).contains("确定要删除\"朋友\"分组?"));
		tap(main, "确定");
		waitFor("the row gone", () -> !screenText(main).contains("朋友"));
		tap(main, "同事");
		pageMenu(main, "删除分组");
		tap(main, "确定");
		// No wait is needed here, because deleting from the group's page goes straight back to the
		// contact list.
		assertEquals("main--COMMAND_MENU1_CONTACTS", current(main));
		assertFalse(screenText(main).contains("同事"));
		assertEquals(1, new JSONArray(call("GET", "/iapi/contactgroups/", null)).length());
	}

	@Test
	public void groupPageSwitchesGroupWithItsSpinner() throws Exception {
		Activity main = contactsScreen(2);
		tap(main, "我的通讯录");
		assertEquals("main--COMMAND_CONTACT_GROUP_LISTCONTACT", current(main));
		// Within a group the newest contact comes first, and each row shows its name, phone and
		// 操作.
		assertTrue(screenText(main).contains("人1\n13900001001\n操作\n人0"));
		pickGroup(main, "朋友");
		assertFalse(screenText(main).contains("人0"));
		pickGroup(main, "我的通讯录");
		assertTrue(screenText(main).contains("人0"));
	}

	@Test
	public void groupSpinnerLoadsItsLaterGroupsWhenScrolled() throws Exception {
		register(ME, "pw");
		// 家人 is created before 22 more groups, and it does not show until the picker's list is
		// scrolled.
		int family = new JSONObject(call("POST", "/iapi/contactgroups/", "title=家人")).getInt("id");
		call("POST", "/iapi/contacts/", "group=" + family + "&title=小李&phone=13900001234");
		for (int i = 1; i <= 22; i++) {
			call("POST", "/iapi/contactgroups/", "title=组" + i);
		}
		Activity main = startLoggedIn(ME, "pw");
		tap(main, "通讯录");
		tap(main, "我的通讯录");
		click(main, R.id.view_body_grouplist);
		assertFalse(screenText(main).contains("家人"));
		ScrollView list = ShadowDialog.getLatestDialog().findViewById(R.id.view_body_list_container);
		// Scrolling to the bottom of the picker and sending a move event makes it load its later
		// groups. Only after that can 家人 be tapped.
		list.scrollTo(0, list.getChildAt(0).getHeight());
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
		settle();
		tap(main, "家人");
		assertTrue(screenText(main).contains("小李\n13900001234"));
	}

	@Test
	public void addContactFromAReceivedShare() throws Exception {
		phoneBook("张三", "13911111111");
		register(ME, "pw");
		// The sharer registers without a name, so the share row has no name for the new-contact
		// form.
		register("13911111111", "pw");
		String url = server.getUrl();
		int group = new JSONArray(serverCall(url, "GET", "/iapi/msggroups/", "13911111111", "pw", null)).getJSONObject(0).getInt("id");
		int msg = new JSONObject(serverCall(url, "POST", "/iapi/msgs/", "13911111111", "pw", "group=" + group + "&title=春天&content=春")).getInt("id");
		serverCall(url, "POST", "/iapi/msgs/" + msg + "/shares/", "13911111111", "pw", "phone=" + ME);
		Activity main = startLoggedIn(ME, "pw");
		tap(main, "收到分享");
		tap(main, "加为联系人");
		assertEquals("main--COMMAND_CONTACT_GROUP_NEWCONTACT", current(main));
		// the sharer has no name: the phone's address book gives it
		assertEquals("张三", ((TextView) main.findViewById(R.id.view_body_name)).getText().toString());
		// Both an empty name and a phone made of one space must be rejected.
		type(main, R.id.view_body_name, "");
		type(main, R.id.view_body_phone, " ");
		tap(main, "新建");
		assertTrue(screenText(main).contains("输入项联系人名字不能为空\n输入项电话号码不能为空"));
		tap(main, "确定");
		type(main, R.id.view_body_name, "小张");
		type(main, R.id.view_body_phone, "13911111111");
		tap(main, "新建");
		// Saving returns to the received-shares list. There the sharer now shows under the new
		// name, and the add-contact link is gone.
		assertEquals("main--COMMAND_MENU1_SHARE", current(main));
		assertTrue(screenText(main).contains("小张") && !screenText(main).contains("加为联系人"));
		assertEquals("小张 13911111111 我的通讯录\n", contacts());
	}

	@Test
	public void editContactNamePhoneGroup() throws Exception {
		Activity main = contactsScreen(1);
		rowMenu(main, "人0", "修改联系人");
		assertEquals("main--COMMAND_CONTACT_CONTACT_EDIT", current(main));
		// Clearing the phone alone is enough to block the update.
		type(main, R.id.view_body_phone, "");
		tap(main, "修改");
		assertTrue(screenText(main).contains("输入项电话号码不能为空"));
		tap(main, "确定");
		type(main, R.id.view_body_name, "老王");
		type(main, R.id.view_body_phone, "13900009999");
		pickGroup(main, "朋友");
		tap(main, "修改");
		assertEquals("main--COMMAND_MENU1_CONTACTS", current(main));
		String screen = screenText(main);
		// The contact has moved groups, so 我的通讯录 drops to (0) and 朋友 rises to (1).
		assertTrue(screen, screen.contains("我的通讯录\n(0)") && screen.contains("朋友\n(1)") && screen.contains("老王\n13900009999"));
		assertEquals("老王 13900009999 朋友\n", contacts());
	}

	@Test
	public void deleteContactAfterConfirming() throws Exception {
		Activity main = contactsScreen(2);
		rowMenu(main, "人1", "删除联系人");
		assertTrue(screenText(main).contains("确定要删除\"人1\"联系人?"));
		// Cancelling must leave both contacts on the server.
		tap(main, "取消");
		assertEquals(2, new JSONArray(call("GET", "/iapi/contacts/", null)).length());
		rowMenu(main, "人1", "删除联系人");
		tap(main, "确定");
		String screen = screenText(main);
		assertTrue(screen, !screen.contains("人1") && screen.contains("我的通讯录\n(1)") && screen.contains("全部联系人\n(1)"));
		assertEquals("人0 13900001000 我的通讯录\n", contacts());
	}

	@Test
	public void deleteSeveralContacts() throws Exception {
		Activity main = contactsScreen(3);
		rowMenu(main, "全部联系人", "删除联系人");
		assertEquals("main--COMMAND_CONTACT_GROUP_DELETECONTACT", current(main));
		tap(main, "删除");
		assertTrue(screenText(main).contains("选择项联系人不能为空"));
		tap(main, "确定");
		tap(main, "人2");
		// Deleting 人2 and 人0 of the three leaves only 人1.
		tap(main, "人0");
		tap(main, "删除");
		assertTrue(screenText(main).contains("确定要删除选中的联系人吗?"));
		tap(main, "确定");
		waitForText(main, "删除成功：  2\n删除失败：  0");
		tap(main, "确定");
		assertEquals("main--COMMAND_MENU1_CONTACTS", current(main));
		assertTrue(screenText(main).contains("全部联系人\n(1)"));
		assertEquals("人1 13900001001 我的通讯录\n", contacts());
	}

	@Test
	public void moveContactsToAnotherGroup() throws Exception {
		Activity main = contactsScreen(2);
		tap(main, "我的通讯录");
		pageMenu(main, "移动联系人");
		assertEquals("main--COMMAND_CONTACT_GROUP_REGROUPCONTACT", current(main));
		tap(main, "移动");
		// With no target group and no contact ticked, both errors show in one dialog.
		assertTrue(screenText(main).contains("移动分组还没有选择\n选择项联系人不能为空"));
		tap(main, "确定");
		tap(main, "人1");
		pickGroup(main, "朋友");
		tap(main, "移动");
		waitForText(main, "移动成功：  1\n移动失败：  0");
		tap(main, "确定");
		assertEquals("main--COMMAND_CONTACT_GROUP_LISTCONTACT", current(main));
		// After moving, the page shows 朋友 with 人1 as its member.
		assertTrue(screenText(main).contains("朋友\n(1)\n人1"));
		assertEquals("人1 13900001001 朋友\n人0 13900001000 我的通讯录\n", contacts());
	}

	@Test
	public void uploadContactsFromThePhone() throws Exception {
		// 老王's number matches 人0, who is seeded by contactsScreen(1).
		phoneBook("张三", "13911111111", "李四", "13922222222", "老王", "13900001000");
		Activity main = contactsScreen(1);
		pageMenu(main, "新建联系人");
		assertEquals("main--COMMAND_CONTACT_UPLOADLOCAL", current(main));
		assertTrue(screenText(main).contains("已选择0个联系人\n张三\n13911111111\n李四\n13922222222\n老王"));
		tap(main, "上传");
		assertTrue(screenText(main).contains("选择项联系人不能为空"));
		tap(main, "确定");
		tap(main, "全选");
		assertTrue(screenText(main).contains("已选择3个联系人"));
		// A hand-typed contact is sent along with the three phone-book entries that are ticked.
		type(main, R.id.view_body_contact_name, "小明");
		type(main, R.id.view_body_contact_phone, "13933333333");
		pickGroup(main, "朋友");
		tap(main, "上传");
		// Of the four entries, 小明, 张三 and 李四 are added, while 老王 is counted as already existing
		// because of his number. That is why 老王 is missing from the server list below.
		waitForText(main, "上传成功：  3\n已经存在：  1\n上传失败：  0");
		tap(main, "确定");
		assertTrue(screenText(main).contains("朋友\n(3)"));
		assertEquals("小明 13933333333 朋友\n李四 13922222222 朋友\n张三 13911111111 朋友\n人0 13900001000 我的通讯录\n", contacts());
	}

	@Test
	public void pickContactsForAShare() throws Exception {
		phoneBook("张三", "13911111111", "李四", "13922222222");
		register(ME, "pw");
		int group = new JSONArray(call("GET", "/iapi/msggroups/", null)).getJSONObject(0).getInt("id");
		call("POST", "/iapi/msgs/", "group=" + group + "&title=春天&content=春");
		// contactsScreen registers ME again and opens 通讯录, and the test then switches to 我的收藏 to
		// reach the collection.
		Activity main = contactsScreen(2);
		tap(main, "我的收藏");
		rowMenu(main, "春天", "分享收藏");
		assertEquals("main--COMMAND_MSG_MSG_SHARE", current(main));
		main.findViewById(R.id.view_body_contact_sel).performClick();
		settle();
		assertEquals("main--COMMAND_CONTACT_SELCONTACT", current(main));
		tap(main, "提交");
		assertTrue(screenText(main).contains("选择项联系人不能为空"));
		tap(main, "确定");
		// Expanding the server-side group and ticking 人1 changes its header from (0/2) to (1/2).
		tap(main, "我的通讯录(0/2)");
		tap(main, "人1");
		assertTrue(screenText(main).contains("我的通讯录(1/2)"));
		View local = findText(main, "本地通讯录(0/2)");
		tap(main, "本地通讯录(0/2)");
		((View) local.getParent().getParent()).findViewById(R.id.view_body_row_group_checked_container).performClick();
		settle();
		assertTrue(screenText(main).contains("本地通讯录(2/2)"));
		tap(main, "提交");
		assertEquals("main--COMMAND_MSG_MSG_SHARE", current(main));
		String screen = screenText(main);
		// All three picked contacts appear on the share screen as name and phone.
		assertTrue(screen, screen.contains("人1\n13900001001") && screen.contains("张三\n13911111111") && screen.contains("李四\n13922222222"));
	}

	/** Issue 13: the share screen's top bar opens the phone-only picker. */
	@Test
	public void pickPhoneContactsForAShare() throws Exception {
		phoneBook("张三", "13911111111", "李四", "13922222222");
		// Only 张三's number is registered, so sharing with the two phone-book entries gives one
		// success, for 张三, and one failure, for 李四.
		register("13911111111", "pw");
		register(ME, "pw");
		int group = new JSONArray(call("GET", "/iapi/msggroups/", null)).getJSONObject(0).getInt("id");
		call("POST", "/iapi/msgs/", "group=" + group + "&title=春天&content=春");
		Activity main = startLoggedIn(ME, "pw");
		rowMenu(main, "春天", "分享收藏");
		tap(main, "本地通讯录选择");
		assertEquals("main--COMMAND_CONTACT_SELLOCALCONTACT", current(main));
		tap(main, "张三");
		tap(main, "李四");
		submit(main);
		assertEquals("main--COMMAND_MSG_MSG_SHARE", current(main));
		assertTrue(screenText(main), screenText(main).contains("已选择分享对象：  2人"));
		submit(main);
		// No repeat is reported, because the collection had not been shared before.
		waitForText(main, "分享成功： 1\n分享失败： 1\n重复分享： 0");
		// 张三's own share list on the server now includes the collection.
		assertTrue(serverCall(server.getUrl(), "GET", "/iapi/shares/", "13911111111", "pw", null).contains("春天"));
	}
}
