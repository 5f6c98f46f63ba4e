package com.melvalor.msg.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.msg.AppTestBase;
import com.melvalor.msg.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 8: the contact jobs, each from the main app's start. */
public class ContactJobsTest extends AppTestBase {
	static final String ME = "13800000001";

	/** The phone's address book: one row a number (name, number), as the contacts provider answers it. */
	public static class AddressBook extends ContentProvider {
		static final List<String[]> rows = new ArrayList<String[]>();
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER });
			rows.stream().sorted((a, b) -> a[0].compareTo(b[0])).forEach(r -> c.addRow(new Object[] { c.getCount() + 1, r[0], r[1] }));
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	static void phoneHas(String... nameNumber) {
		AddressBook.rows.clear();
		for (int i = 0; i < nameNumber.length; i += 2) {
			AddressBook.rows.add(new String[] { nameNumber[i], nameNumber[i + 1] });
		}
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
	}

	static String current(Activity a) {
		return ((UIFApplicationActivity) a).getCommandTransferManager().getCurrentFragment().getCommand().getName();
	}

	String call(String method, String path, String form) throws Exception {
		return serverCall(server.getUrl(), method, path, ME, "pw", form);
	}

	/** The stand-in's contacts of the phone's user, as "title phone group-title" lines, newest first. */
	String contacts() throws Exception {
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
		register(ME, "pw");
		int g = new JSONArray(call("GET", "/iapi/contactgroups/", null)).getJSONObject(0).getInt("id");
		call("POST", "/iapi/contactgroups/", "title=同事");
		call("POST", "/iapi/contactgroups/", "title=朋友");
		for (int i = 0; i < n; i++) {
			call("POST", "/iapi/contacts/", "group=" + g + "&title=人" + i + "&phone=1390000" + (1000 + i));
		}
		Activity main = startLoggedIn(ME, "pw");
		tap(main, "通讯录");
		assertEquals("main--COMMAND_MENU1_CONTACTS", current(main));
		return main;
	}

	/** Taps an item of the popup menu that is showing. */
	void pick(String item) {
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

	void pageMenu(Activity main, String item) {
		main.findViewById(R.id.view_menu3_arrow).performClick();
		settle();
		pick(item);
	}

	/** Opens the menu ("操作") of the row showing this text and picks an item. */
	void rowMenu(Activity main, String row, String item) {
		View v = findText(main, row);
		while (v.findViewById(R.id.view_body_row_context) == null) {
			v = (View) v.getParent();
		}
		v.findViewById(R.id.view_body_row_context).performClick();
		settle();
		pick(item);
	}

	/** Types into a field of the showing dialog, or else of the screen. */
	static void type(Activity a, int id, String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) (d != null && d.isShowing() && d.findViewById(id) != null ? d.findViewById(id) : a.findViewById(id))).setText(text);
	}

	/** Picks a group in the screen's group spinner. */
	void choose(Activity main, String group) {
		main.findViewById(R.id.view_body_grouplist).performClick();
		settle();
		tap(main, group);
	}

	@Test
	public void listsGroupsAndContactsPageByPage() throws Exception {
		Activity main = contactsScreen(25);
		String screen = screenText(main);
		assertTrue(screen, screen.contains("我的通讯录\n(25)") && screen.contains("朋友\n(0)") && screen.contains("全部联系人\n(25)"));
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
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("分组名不能为空", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
		type(main, R.id.view_body_groupname, "同事");
		tap(main, "确定");
		waitForText(main, "同事\n(0)");
		assertTrue(call("GET", "/iapi/contactgroups/", null).contains("\"同事\""));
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
		assertEquals("main--COMMAND_MENU1_CONTACTS", current(main));
		assertFalse(screenText(main).contains("同事"));
		assertEquals(1, new JSONArray(call("GET", "/iapi/contactgroups/", null)).length());
	}

	@Test
	public void groupPageSwitchesGroupWithItsSpinner() throws Exception {
		Activity main = contactsScreen(2);
		tap(main, "我的通讯录");
		assertEquals("main--COMMAND_CONTACT_GROUP_LISTCONTACT", current(main));
		assertTrue(screenText(main).contains("人1\n13900001001\n操作\n人0"));
		choose(main, "朋友");
		assertFalse(screenText(main).contains("人0"));
		choose(main, "我的通讯录");
		assertTrue(screenText(main).contains("人0"));
	}
}
