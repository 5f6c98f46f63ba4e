/*
 * Robolectric tests that drive the main app through writing, attaching, previewing, commenting on
 * and sharing a collection. Each test first seeds the server over its /iapi REST paths, either as
 * ME through call() or as another phone through serverCall(). It then starts a logged-in activity,
 * taps visible labels, and checks both the screen and what the server returns afterwards. Screens
 * are identified by the string current() returns, such as "main--COMMAND_MSG_MSG_PREVIEW". Every
 * account uses the password "pw".
 */
package com.melvalor.msg.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.melvalor.android.engine.util.UIFFileUtil;
import com.melvalor.msg.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Issue 6, jobs 9-14: writing, attaching, previewing, commenting on and sharing a collection. */
public class CollectionJobs2Test extends CollectionSteps {
	/**
	 * Only the share test registers this phone, and it does so after commentedAndShared, so BOB is
	 * the one target that has no earlier share.
	 */
	static final String BOB = "13700000003";

	/** My collection on the stand-in with alice's comment, shared with alice. */
	int commentedAndShared(String title, String comment) throws Exception {
		// Both phones must be registered before the collection is shared with ALICE and before she
		// comments under her own credentials.
		register(ME, "pw");
		register(ALICE, "pw");
		// The first group is taken because groups() lists the default group first. msg() gives the
		// content "<p>" + title + "的内容</p>", which the preview tests look for.
		int msg = msg(groups().getJSONObject(0).getInt("id"), title);
		call("POST", "/iapi/msgs/" + msg + "/shares/", "phone=" + ALICE);
		// This call goes through serverCall with ALICE's phone and password instead of call(), so
		// the comment is hers rather than ME's. That leaves the collection with exactly one
		// comment and one share.
		serverCall(server.getUrl(), "POST", "/iapi/msgs/" + msg + "/comments/", ALICE, "pw", "content=" + comment);
		return msg;
	}

	@Test
	public void newCollectionWithTitleContentAndGroup() throws Exception {
		register(ME, "pw");
		int work = group("工作");
		Activity main = startLoggedIn(ME, "pw");
		tap(main, "新建收藏");
		// Submitting with a blank title first raises the empty-title dialog, and the next tap
		// dismisses it before the fields are filled.
		submit(main);
		waitForText(main, "输入项标题不能为空");
		tap(main, "确定");
		((TextView) main.findViewById(R.id.view_body_title)).setText("周报");
		((TextView) main.findViewById(R.id.view_body_content)).setText("本周完成了三件事");
		pickGroup(main, "工作");
		submit(main);
		// Saving moves the app to the preview screen. The test polls until that happens, and only
		// then reads the web view.
		waitFor("the preview", () -> current(main).equals("main--COMMAND_MSG_MSG_PREVIEW"));
		waitFor("the content", () -> web(main, R.id.view_body_webview).contains("本周完成了三件事"));
		tap(main, "详细信息");
		assertTrue(screenText(main), screenText(main).contains("所属分组：  工作"));
		// msgs() writes one "title@groupId" line per collection, so this proves the server holds
		// exactly one collection and that it sits in the 工作 group.
		assertEquals("周报@" + work + "\n", msgs());
		// shared from its preview, then deleted there: back to a blank new collection
		register(ALICE, "pw");
		tap(main, "分享(0)");
		((TextView) main.findViewById(R.id.view_body_contact_input)).setText(ALICE);
		tap(main, "添加");
		submit(main);
		tap(main, "确定");
		// The share counter on the preview goes from 分享(0) to 分享(1) once the share is accepted.
		waitForText(main, "分享(1)");
		pageMenu(main, "删除收藏");
		tap(main, "确定");
		waitFor("a new collection", () -> current(main).equals("main--COMMAND_MENU1_NEWMSG"));
		assertEquals("", ((TextView) main.findViewById(R.id.view_body_title)).getText().toString());
		// An empty string means the server now lists no collections at all.
		assertEquals("", msgs());
	}

	@Test
	public void attachmentsArePreviewedAndUploaded() throws Exception {
		// The image goes into a DCIM subfolder, so the attachment picker has to step into a
		// folder. The audio and video files sit at the storage root.
		File root = Environment.getExternalStorageDirectory(), dcim = new File(root, "DCIM");
		dcim.mkdirs();
		File image = new File(dcim, "sea side.png"), audio = new File(root, "song.mp3"), video = new File(root, "clip.mp4");
		try (FileOutputStream out = new FileOutputStream(image)) {
			// A real 20x10 PNG is written so the image preview can decode a drawable. The audio
			// and video files are zero-filled, with 300 and 500 bytes, and those sizes reappear in
			// the row labels.
			Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Files.write(audio.toPath(), new byte[300]);
		Files.write(video.toPath(), new byte[500]);
		// Registers media info with a 1000 ms duration for the audio path, so the shadow
		// MediaPlayer can prepare that data source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		Activity main = startLoggedIn(ME, "pw");
		tap(main, "新建收藏");
		((TextView) main.findViewById(R.id.view_body_title)).setText("旅行");
		tap(main, "+ 附件：0个，点击查看");
		// Two files are picked in one visit to the picker and the image in a second visit. The
		// count of 3 shows that attachments add up across visits.
		tap(main, "添加附件");
		tap(main, "song.mp3");
		tap(main, "clip.mp4");
		submit(main);
		tap(main, "添加附件");
		tap(main, "DCIM");
		tap(main, "sea side.png");
		submit(main);
		assertTrue(screenText(main), screenText(main).contains("- 附件：3个，点击隐藏"));

		// An attachment row reads as the file name, two spaces, then UIFFileUtil's size string in
		// parentheses.
		tap(main, "sea side.png  (" + UIFFileUtil.getSizeString(image.length()) + ")");
		assertEquals("main--COMMAND_NEWMSG_PREVIEWIMAGE", current(main));
		assertNotNull(((ImageView) main.findViewById(R.id.view_body_imageview)).getDrawable());
		back(main);
		tap(main, "song.mp3  (" + UIFFileUtil.getSizeString(300) + ")");
		assertEquals("main--COMMAND_NEWMSG_PREVIEWAUDIO", current(main));
		// The audio preview shows 正在加载... until the player is ready, so the waitFor passes only
		// once loading has finished.
		waitFor("the sound to load", () -> !screenText(main).contains("正在加载..."));
		back(main);
		// A one-element array lets the create-listener lambda hand back the shadow of the next
		// player it creates.
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = shadow);
		// A negative preparation delay stops the shadow player from preparing on its own. The only
		// event it then gets is the error invoked below.
		ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(audio.getPath())).setPreparationDelay(-1);
		tap(main, "song.mp3  (" + UIFFileUtil.getSizeString(300) + ")");
		player[0].invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0); // the sound fails to load
		settle();
		// On failure the loading text must clear just as it does on success.
		assertFalse(screenText(main).contains("正在加载..."));
		back(main);
		tap(main, "clip.mp4  (" + UIFFileUtil.getSizeString(500) + ")");
		assertEquals("main--COMMAND_NEWMSG_PREVIEWVIDEO", current(main));
		assertEquals(video.getPath(), shadowOf((VideoView) main.findViewById(R.id.surface_view)).getVideoPath());
		back(main);

		// The title must survive all three preview round trips.
		assertEquals("旅行", ((TextView) main.findViewById(R.id.view_body_title)).getText().toString());
		submit(main);
		waitFor("the preview", () -> current(main).equals("main--COMMAND_MSG_MSG_PREVIEW"));
		// Index 0 is the collection just saved, which is the only one this test creates.
		int id = new JSONArray(call("GET", "/iapi/msgs/", null)).getJSONObject(0).getInt("id");
		String content = new JSONObject(call("GET", "/iapi/msgs/" + id + "/", null)).getString("content");
		// Each pattern checks how one attachment is written into the content. Audio and video
		// become links whose text is the file name without its extension. The image becomes an img
		// tag followed by a link, with the space encoded as %20. The [^"]+ parts leave the upload
		// URL's prefix open.
		for (String part : new String[] { "<br/><a href=\"[^\"]+/song.mp3\">song</a>", "<br/><a href=\"[^\"]+/clip.mp4\">clip</a>",
				"<br/><img src=\"[^\"]+/sea%20side.png\" width=\"\\d+\" alt=\"sea side\" /><br/><a href=\"[^\"]+/sea%20side.png\" target=\"_blank\">sea side</a>" }) {
			assertTrue(content, java.util.regex.Pattern.compile(part).matcher(content).find());
		}
	}

	@Test
	public void previewShowsContentInfoCommentsAndShares() throws Exception {
		commentedAndShared("春天", "真好");
		Activity main = startLoggedIn(ME, "pw");
		tap(main, "春天");
		assertEquals("main--COMMAND_MSG_MSG_PREVIEW", current(main));
		waitFor("the content", () -> web(main, R.id.view_body_webview).contains("春天的内容"));
		tap(main, "详细信息");
		String screen = screenText(main);
		assertTrue(screen, screen.contains("评论(1)") && screen.contains("分享(1)") && screen.contains("所属分组：  我的收藏")
				&& screen.contains("创建时间：  20") && screen.contains("更新时间：  20"));
		tap(main, "评论(1)");
		assertEquals("main--COMMAND_MSG_MSG_COMMENT", current(main));
		waitForText(main, "真好");
		tap(main, "返回");
		tap(main, "分享(1)");
		assertEquals("main--COMMAND_MSG_MSG_SHARE", current(main));
	}

	@Test
	public void fullScreenFromPreview() throws Exception {
		register(ME, "pw");
		msg(groups().getJSONObject(0).getInt("id"), "夏天");
		Activity main = startLoggedIn(ME, "pw");
		tap(main, "夏天");
		// The comment counter appearing is the sign that the preview has loaded before the page
		// menu is opened.
		waitForText(main, "评论(0)");
		pageMenu(main, "全屏浏览");
		assertEquals("main--COMMAND_MSG_MSG_VIEW", current(main));
		waitFor("the content", () -> web(main, R.id.view_body_webview).contains("夏天的内容"));
		assertEquals("拷客\n", screenText(main)); // the window's own title only: no bars
		back(main);
		assertEquals("main--COMMAND_MSG_MSG_PREVIEW", current(main));
	}

	@Test
	public void commentAddDeleteAndReadInFull() throws Exception {
		// The comment carries HTML markup so the full-comment view can later be checked to hold it
		// as given.
		commentedAndShared("秋天", "<b>好</b>看");
		Activity main = startLoggedIn(ME, "pw");
		rowMenu(main, "秋天", "评论收藏");
		assertEquals("main--COMMAND_MSG_MSG_COMMENT", current(main));
		waitForText(main, "- 目前有1个评论，点击隐藏");
		TextView theirs = (TextView) findText(main, "\uFFFC好看");
		// The span's drawable must come from the comment_multi resource, and the first character
		// is the one that holds it.
		assertEquals(R.drawable.body_msg_list_comment_multi,
				shadowOf(((Spanned) theirs.getText()).getSpans(0, 1, ImageSpan.class)[0].getDrawable()).getCreatedFromResId());
		// An empty submit must raise the empty-comment dialog before the real comment is typed.
		submit(main);
		waitForText(main, "输入项评论内容不能为空");
		tap(main, "确定");
		((TextView) main.findViewById(R.id.view_body_content)).setText("不错");
		submit(main);
		waitForText(main, "- 目前有2个评论，点击隐藏");
		// Confirms through the server that the new comment was stored, using the id of the first
		// listed collection.
		String comments = call("GET", "/iapi/msgs/" + new JSONArray(call("GET", "/iapi/msgs/", null)).getJSONObject(0).getInt("id") + "/comments/", null);
		assertTrue(comments, comments.contains("不错"));
		// The delete button inside the 不错 row removes that comment, and the counter drops back
		// from 2 to 1.
		tapInRow(main, "不错", R.id.view_body_row_delete);
		tap(main, "确定");
		waitForText(main, "- 目前有1个评论，点击隐藏");
		// Tapping ALICE's comment opens the multimedia comment screen, whose web view holds the
		// markup.
		tap(main, "\uFFFC好看");
		assertEquals("main--COMMAND_MSG_MSG_MULTI_MEDIA_COMMENT", current(main));
		assertTrue(web(main, R.id.view_body_comment_webview).contains("<b>好</b>看"));
	}

	@Test
	public void shareWithContactsShowsCountsAndHistory() throws Exception {
		// The phone book has two names, 鲍勃 for BOB and 爱丽丝 for ALICE.
		phoneBook("鲍勃", BOB, "爱丽丝", ALICE);
		commentedAndShared("冬天", "冷");
		// BOB is registered only after the collection was already shared with ALICE.
		register(BOB, "pw");
		Activity main = startLoggedIn(ME, "pw");
		rowMenu(main, "冬天", "分享收藏");
		tap(main, "通讯录");
		assertEquals("main--COMMAND_CONTACT_SELCONTACT", current(main));
		// Expanding the local phone book header shows 0 of its 2 entries picked. Tapping 鲍勃 then
		// adds BOB as a target.
		tap(main, "本地通讯录(0/2)");
		tap(main, "鲍勃");
		submit(main);
		assertEquals("main--COMMAND_MSG_MSG_SHARE", current(main));
		AutoCompleteTextView input = main.findViewById(R.id.view_body_contact_input);
		input.requestFocus();
		input.setText("爱丽");
		// Typing part of ALICE's phone-book name should narrow the suggestions to exactly one
		// entry.
		waitFor("the suggestion", () -> input.getAdapter().getCount() == 1);
		input.showDropDown(); // as the phone does when the filter ends in a focused window
		// The private mPopup field of AutoCompleteTextView is read through reflection so the test
		// can click the first dropdown row as a user would.
		java.lang.reflect.Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
		popup.setAccessible(true);
		ListView drop = ((android.widget.ListPopupWindow) popup.get(input)).getListView();
		drop.performItemClick(input.getAdapter().getView(0, null, drop), 0, 0);
		settle();
		((TextView) main.findViewById(R.id.view_body_contact_input)).setText("13500000005");
		tap(main, "添加");
		// The three targets are BOB from the phone book, ALICE from the suggestion, and the typed
		// number 13500000005.
		assertTrue(screenText(main), screenText(main).contains("已选择分享对象：  3人"));
		tap(main, "同时发短信通知对方");
		submit(main);
		// BOB's share succeeds, ALICE's is counted as a repeat of the share made in
		// commentedAndShared, and the typed number, which is never registered here, fails.
		waitForText(main, "分享成功： 1\n分享失败： 1\n重复分享： 1");
		tap(main, "确定");
		assertEquals("main--COMMAND_MENU1_MSG", current(main));
		// Only BOB gets an SMS notice, because his is the only share that succeeded.
		assertEquals("[" + BOB + ": " + ME + "与您分享了收藏《冬天》]", server.getSmsNotices().toString());
		// BOB fetches his share as himself, which should give his entry a read time. ALICE never
		// opens hers, so her entry shows 未阅读.
		int share = new JSONArray(serverCall(server.getUrl(), "GET", "/iapi/shares/", BOB, "pw", null)).getJSONObject(0).getInt("id");
		serverCall(server.getUrl(), "GET", "/iapi/shares/" + share + "/", BOB, "pw", null);
		rowMenu(main, "冬天", "分享收藏");
		// The history lists 2 shares, BOB's and ALICE's. The repeat and the failed target add no
		// entry.
		tap(main, "+ 目前有2个分享，点击查看所有");
		String screen = screenText(main);
		assertTrue(screen, screen.matches("(?s).*" + BOB + "\n分享： 20[-0-9 :]+\n阅读： 20.*" + ALICE + "\n分享： 20[-0-9 :]+\n阅读： 未阅读.*"));
	}
}
