/*
 * Holds CollectionSteps, the shared base of both collection test classes, and CollectionJobsTest,
 * which covers the collection list and its groups. CollectionSteps wraps server calls made as ME
 * and builds groups and collections on the server. It also reads collections back as text and
 * types into the latest dialog. Each test seeds the server, starts the app logged in, drives it by
 * tapping labels, and checks the screen against the server state.
 */
package com.melvalor.msg.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melvalor.msg.AppTestBase;
import com.melvalor.msg.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The steps the collection jobs share: collections on the stand-in, menus, submits. */
abstract class CollectionSteps extends AppTestBase {
	/**
	 * Both accounts use the password "pw". ALICE is only registered by the tests that need her.
	 */
	static final String ME = "13800000001", ALICE = "13900000002";

	/**
	 * Every call is made as ME with "pw". The form is a URL-encoded body, or null for a request
	 * without one.
	 */
	String call(String method, String path, String form) throws Exception {
		return serverCall(server.getUrl(), method, path, ME, "pw", form);
	}

	/** My groups on the stand-in, the default one first. */
	JSONArray groups() throws Exception {
		return new JSONArray(call("GET", "/iapi/msggroups/", null));
	}

	/**
	 * Creates a group for ME and returns the id the server gives it.
	 */
	int group(String title) throws Exception {
		return new JSONObject(call("POST", "/iapi/msggroups/", "title=" + title)).getInt("id");
	}

	/**
	 * The content is built from the title, which gives the preview tests a known string to look
	 * for.
	 */
	int msg(int group, String title) throws Exception {
		return new JSONObject(call("POST", "/iapi/msgs/", "group=" + group + "&title=" + title
				+ "&content=<p>" + title + "的内容</p>")).getInt("id");
	}

	/** The titles of my collections on the stand-in, one a line, with their group ids. */
	String msgs() throws Exception {
		// Lines follow the server's order. In moveSeveralCollectionsToAnotherGroup, collections
		// created as 日记, 周报, 月报 come back as 月报, 周报, 日记, so the newest comes first.
		StringBuilder out = new StringBuilder();
		JSONArray all = new JSONArray(call("GET", "/iapi/msgs/", null));
		for (int i = 0; i < all.length(); i++) {
			out.append(all.getJSONObject(i).getString("title")).append('@')
					.append(all.getJSONObject(i).getJSONObject("group").getInt("id")).append('\n');
		}
		return out.toString();
	}

	/**
	 * Writes into the most recently shown dialog, not the activity, which the group-name and
	 * rename dialogs need.
	 */
	static void typeInDialog(int id, String text) {
		((TextView) ShadowDialog.getLatestDialog().findViewById(id)).setText(text);
	}
}

/** Issue 6, jobs 1-8: my collections and their groups, each from the main app's start. */
public class CollectionJobsTest extends CollectionSteps {
	@Test
	public void listShowsGroupsWithCountsAndMorePages() throws Exception {
		register(ME, "pw");
		// The default group is at index 0 and 工作 is created as a second group.
		int mine = groups().getJSONObject(0).getInt("id"), work = group("工作");
		for (int i = 1; i <= 22; i++) {
			// The first two collections go to 工作 and the other twenty to the default group, which
			// gives the counts 20, 2 and 22 checked below.
			msg(i <= 2 ? work : mine, "第" + i + "条");
		}
		Activity main = startLoggedIn(ME, "pw");
		String screen = screenText(main);
		assertTrue(screen, screen.contains("我的收藏\n(20)\n") && screen.contains("工作\n(2)\n") && screen.contains("全部收藏\n(22)\n"));
		// The first page holds the 20 newest collections, 第22条 down to 第3条. 第2条 and 第1条 wait
		// behind the load-more link.
		assertTrue(screen, screen.contains("第22条\n") && screen.contains("第3条\n") && !screen.contains("第2条\n"));
		tap(main, "点击加载更多...");
		screen = screenText(main);
		// After one more page both remaining rows show, and the load-more link disappears because
		// nothing is left.
		assertTrue(screen, screen.contains("第2条\n") && screen.contains("第1条\n") && !screen.contains("点击加载更多..."));
	}

	@Test
	public void newGroupRefusesBlankName() throws Exception {
		Activity main = startLoggedIn(ME, "pw");
		tap(main, "新建分组");
		tap(main, "确定");
		waitForText(main, "分组名不能为空");
		typeInDialog(R.id.view_body_groupname, "旅行");
		tap(main, "确定");
		waitForText(main, "旅行\n(0)");
		// Index 1 is used because the default group stays first.
		assertEquals("旅行", groups().getJSONObject(1).getString("title"));
	}

	/** A server that flags no group default: its lone group takes the collections of unlisted groups. */
	@Test
	public void loneGroupNotFlaggedDefault() throws Exception {
		register(ME, "pw");
		int mine = groups().getJSONObject(0).getInt("id");
		msg(mine, "日记");
		msg(group("工作"), "周报");
		// Replaces the server's group list with the default group alone, renamed and not flagged
		// as default. The 周报 in the unlisted 工作 group must then be counted under that lone group,
		// giving (2).
		server.putPage("/iapi/msggroups/", "[{\"id\":" + mine + ",\"title\":\"收藏夹\",\"is_default\":false}]");
		Activity main = startLoggedIn(ME, "pw");
		waitForText(main, "收藏夹\n(2)");
	}

	@Test
	public void newGroupWhenTheServerListsNone() throws Exception {
		// The app starts with an empty group list, and creating a group must still work from
		// there.
		server.putPage("/iapi/msggroups/", "[]");
		Activity main = startLoggedIn(ME, "pw");
		server.putPage("/iapi/msggroups/", null); // the stand-in answers for the groups again
		tap(main, "新建分组");
		typeInDialog(R.id.view_body_groupname, "旅行");
		tap(main, "确定");
		waitForText(main, "旅行\n(0)");
	}

	@Test
	public void renameGroupFromRowAndFromItsPage() throws Exception {
		register(ME, "pw");
		int work = group("工作");
		Activity main = startLoggedIn(ME, "pw");
		rowMenu(main, "工作", "修改组名");
		// A name made only of spaces counts as blank, so the name is checked after trimming.
		typeInDialog(R.id.view_body_name, "  ");
		tap(main, "确定");
		waitForText(main, "组名不能为空");
		typeInDialog(R.id.view_body_name, "学习");
		tap(main, "确定");
		waitForText(main, "学习\n(0)");
		tap(main, "学习");
		assertEquals("main--COMMAND_MSG_GROUP_LISTMSG", current(main));
		pageMenu(main, "修改组名");
		typeInDialog(R.id.view_body_name, "读书");
		tap(main, "确定");
		waitForText(main, "读书");
		assertEquals("读书", groups().getJSONObject(1).getString("title"));
		// The id is unchanged, which shows the rename edits the existing group rather than making
		// a new one.
		assertEquals(work, groups().getJSONObject(1).getInt("id"));
	}

	@Test
	public void deleteGroupWithItsCollections() throws Exception {
		register(ME, "pw");
		int work = group("工作"), play = group("游戏");
		msg(work, "周报");
		msg(play, "攻略");
		Activity main = startLoggedIn(ME, "pw");
		rowMenu(main, "工作", "删除分组");
		tap(main, "确定");
		waitFor("the group to go", () -> !screenText(main).contains("工作"));
		String screen = screenText(main);
		// Deleting a group also deletes its collections, so 周报 goes and the overall count drops to
		// 1.
		assertTrue(screen, !screen.contains("周报") && screen.contains("全部收藏\n(1)"));
		assertEquals("攻略@" + play + "\n", msgs());
		tap(main, "游戏");
		pageMenu(main, "删除分组");
		tap(main, "确定");
		// Deleting from the group's own page returns to the collection list.
		waitFor("the list", () -> current(main).equals("main--COMMAND_MENU1_MSG"));
		// Only the default group remains, and its one collection went with the deleted 游戏 group...
		// only collections in the deleted groups are removed, and here none were left elsewhere,
		// so the server lists none.
		assertEquals(1, groups().length());
		assertEquals("", msgs());
	}

	@Test
	public void groupPageSwitchesGroupWithSpinner() throws Exception {
		register(ME, "pw");
		int work = group("工作");
		msg(groups().getJSONObject(0).getInt("id"), "日记");
		msg(work, "周报");
		Activity main = startLoggedIn(ME, "pw");
		tap(main, "工作");
		assertEquals("main--COMMAND_MSG_GROUP_LISTMSG", current(main));
		// The group page hides the submit button.
		assertEquals(View.GONE, main.findViewById(R.id.view_menu3_submit).getVisibility());
		String screen = screenText(main);
		assertTrue(screen, screen.contains("周报") && !screen.contains("日记"));
		// Picking another group in the spinner swaps the list in place without leaving the page.
		pickGroup(main, "我的收藏");
		screen = screenText(main);
		assertTrue(screen, screen.contains("日记") && !screen.contains("周报"));
		tap(main, "日记");
		assertEquals("main--COMMAND_MSG_MSG_PREVIEW", current(main));
	}

	@Test
	public void deleteOneCollectionFromRowAndFromPreview() throws Exception {
		register(ME, "pw");
		int mine = groups().getJSONObject(0).getInt("id");
		msg(mine, "日记");
		msg(mine, "随笔");
		msg(mine, "杂感");
		Activity main = startLoggedIn(ME, "pw");
		rowMenu(main, "日记", "删除收藏");
		tap(main, "确定");
		waitFor("the row to go", () -> !screenText(main).contains("日记"));
		// The overall count drops from 3 to 2 after the row delete.
		assertTrue(screenText(main).contains("全部收藏\n(2)"));
		tap(main, "随笔");
		// The comment counter appearing marks that the preview has loaded before its page menu is
		// used.
		waitForText(main, "评论(0)");
		pageMenu(main, "删除收藏");
		tap(main, "确定");
		waitFor("the list", () -> current(main).equals("main--COMMAND_MENU1_MSG"));
		String screen = screenText(main);
		assertTrue(screen, !screen.contains("随笔") && screen.contains("我的收藏\n(1)"));
		assertEquals("杂感@" + mine + "\n", msgs());
	}

	@Test
	public void deleteSeveralCollections() throws Exception {
		register(ME, "pw");
		int mine = groups().getJSONObject(0).getInt("id");
		msg(mine, "日记");
		msg(mine, "随笔");
		msg(mine, "杂感");
		Activity main = startLoggedIn(ME, "pw");
		rowMenu(main, "全部收藏", "删除收藏");
		// The multi-delete screen is reached from the 全部收藏 row's menu.
		assertEquals("main--COMMAND_MSG_GROUP_DELETEMSGS", current(main));
		submit(main);
		// Submitting with nothing ticked raises the empty-selection dialog.
		waitForText(main, "选择项收藏不能为空");
		tap(main, "确定");
		tap(main, "日记");
		tap(main, "杂感");
		submit(main);
		tap(main, "确定");
		// Two ticked rows give 删除成功： 2, leaving only 随笔.
		waitForText(main, "删除成功：  2");
		tap(main, "确定");
		assertEquals("main--COMMAND_MENU1_MSG", current(main));
		String screen = screenText(main);
		assertTrue(screen, !screen.contains("日记") && screen.contains("全部收藏\n(1)"));
		assertEquals("随笔@" + mine + "\n", msgs());
	}

	@Test
	public void moveSeveralCollectionsToAnotherGroup() throws Exception {
		register(ME, "pw");
		int mine = groups().getJSONObject(0).getInt("id"), work = group("工作");
		msg(work, "日记");
		msg(work, "周报");
		msg(work, "月报");
		Activity main = startLoggedIn(ME, "pw");
		tap(main, "工作");
		pageMenu(main, "移动收藏");
		assertEquals("main--COMMAND_MSG_GROUP_REGROUPMSG", current(main));
		submit(main);
		// With neither a target group nor any rows chosen, both errors appear in the same dialog.
		waitForText(main, "移动分组还没有选择");
		waitForText(main, "选择项收藏不能为空");
		tap(main, "确定");
		pickGroup(main, "我的收藏");
		tap(main, "周报");
		tap(main, "月报");
		submit(main);
		waitForText(main, "移动成功：  2");
		tap(main, "确定");
		// After a move the app stays on the group page, which now lists the moved collections.
		assertEquals("main--COMMAND_MSG_GROUP_LISTMSG", current(main));
		String screen = screenText(main);
		assertTrue(screen, screen.contains("周报") && screen.contains("月报") && !screen.contains("日记"));
		// The two moved collections now carry the default group's id, while 日记 stays in 工作.
		assertEquals("月报@" + mine + "\n周报@" + mine + "\n日记@" + work + "\n", msgs());
	}
}
