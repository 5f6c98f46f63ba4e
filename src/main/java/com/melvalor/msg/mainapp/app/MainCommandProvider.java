/*
 * Holds a fixed table of UIFCommand entries and serves it through the UIFCommandProvider
 * interface. Each entry pairs a command name with a drawable, a text label, one of the UIFCommand
 * kind constants and, in most cases, the fragment class that handles it. The constructor builds
 * the array once, getCommand scans it by name and stamps the provider's package string on the
 * match, and getCommands hands out the whole array. The array and its command objects are shared:
 * callers get the stored instances, never new ones, so any change a caller makes to them is seen
 * by every later lookup.
 */
package com.melvalor.msg.mainapp.app;

import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.command.UIFCommandProvider;
import com.melvalor.msg.R;
import com.melvalor.msg.imageshareapp.fragment.ImageShareActivateFragment;
import com.melvalor.msg.imageshareapp.fragment.ImageShareLoginAutoFragment;
import com.melvalor.msg.imageshareapp.fragment.ImageShareLoginFragment;
import com.melvalor.msg.imageshareapp.fragment.ImageShareLoginManuallyFragment;
import com.melvalor.msg.imageshareapp.fragment.ImageShareNewUserFragment;
import com.melvalor.msg.imageshareapp.fragment.ImageShareRecoverPWFragment;
import com.melvalor.msg.imageshareapp.fragment.ImageShareUpgradeFragment;
import com.melvalor.msg.imageshareapp.fragment.ImageShareUploadFragment;
import com.melvalor.msg.mainapp.fragment.ApplicationActivateFragment;
import com.melvalor.msg.mainapp.fragment.ApplicationLogoutFragment;
import com.melvalor.msg.mainapp.fragment.ApplicationQuitFragment;
import com.melvalor.msg.mainapp.fragment.ApplicationRefreshFragment;
import com.melvalor.msg.mainapp.fragment.ConfigureFragment;
import com.melvalor.msg.mainapp.fragment.ContactContactEditFragment;
import com.melvalor.msg.mainapp.fragment.ContactContactSelFragment;
import com.melvalor.msg.mainapp.fragment.ContactContactSelLocalFragment;
import com.melvalor.msg.mainapp.fragment.ContactGroupContactListFragment;
import com.melvalor.msg.mainapp.fragment.ContactGroupDeleteContactFragment;
import com.melvalor.msg.mainapp.fragment.ContactGroupNewContactFragment;
import com.melvalor.msg.mainapp.fragment.ContactGroupRegroupFragment;
import com.melvalor.msg.mainapp.fragment.ContactListFragment;
import com.melvalor.msg.mainapp.fragment.ContactUploadLocalFragment;
import com.melvalor.msg.mainapp.fragment.EventListFragment;
import com.melvalor.msg.mainapp.fragment.HelpFragment;
import com.melvalor.msg.mainapp.fragment.HelpWelcomeFragment;
import com.melvalor.msg.mainapp.fragment.LoginAutoFragment;
import com.melvalor.msg.mainapp.fragment.LoginFragment;
import com.melvalor.msg.mainapp.fragment.LoginManuallyFragment;
import com.melvalor.msg.mainapp.fragment.MsgAudioViewFragment;
import com.melvalor.msg.mainapp.fragment.MsgFileViewFragment;
import com.melvalor.msg.mainapp.fragment.MsgGroupDeleteMsgFragment;
import com.melvalor.msg.mainapp.fragment.MsgGroupMsgListFragment;
import com.melvalor.msg.mainapp.fragment.MsgGroupRegroupFragment;
import com.melvalor.msg.mainapp.fragment.MsgImageViewFragment;
import com.melvalor.msg.mainapp.fragment.MsgListFragment;
import com.melvalor.msg.mainapp.fragment.MsgMsgCommentFragment;
import com.melvalor.msg.mainapp.fragment.MsgMsgMultiMediaCommentFragment;
import com.melvalor.msg.mainapp.fragment.MsgMsgPreviewFragment;
import com.melvalor.msg.mainapp.fragment.MsgMsgShareFragment;
import com.melvalor.msg.mainapp.fragment.MsgNewMsgFragment;
import com.melvalor.msg.mainapp.fragment.MsgSelFileFragment;
import com.melvalor.msg.mainapp.fragment.MsgVideoViewFragment;
import com.melvalor.msg.mainapp.fragment.ShareListFragment;
import com.melvalor.msg.mainapp.fragment.SharePreviewFragment;
import com.melvalor.msg.mainapp.fragment.ShareShareAddToMsg;
import com.melvalor.msg.mainapp.fragment.ShareShareBatchDeleteFragment;
import com.melvalor.msg.mainapp.fragment.ShareShareBatchForwardFragment;
import com.melvalor.msg.mainapp.fragment.ShareShareForwardFragment;
import com.melvalor.msg.mainapp.fragment.ShareShareViewFragment;
import com.melvalor.msg.mainapp.fragment.UpgradeFragment;
import com.melvalor.msg.mainapp.fragment.UserLicenseFragment;
import com.melvalor.msg.mainapp.fragment.UserNewFragment;
import com.melvalor.msg.mainapp.fragment.UserNewPhoneFragment;
import com.melvalor.msg.mainapp.fragment.UserPWRecoveryFragment;
import com.melvalor.msg.textshareapp.fragment.MsgSharePreviewFragment;
import com.melvalor.msg.textshareapp.fragment.TextShareActivateFragment;
import com.melvalor.msg.textshareapp.fragment.TextShareLoginAutoFragment;
import com.melvalor.msg.textshareapp.fragment.TextShareLoginFragment;
import com.melvalor.msg.textshareapp.fragment.TextShareLoginManuallyFragment;
import com.melvalor.msg.textshareapp.fragment.TextShareNewUserFragment;
import com.melvalor.msg.textshareapp.fragment.TextSharePromptFragment;
import com.melvalor.msg.textshareapp.fragment.TextShareRecoverPWFragment;
import com.melvalor.msg.textshareapp.fragment.TextShareUpgradeFragment;
import com.melvalor.msg.textshareapp.fragment.TextShareUploadFragment;
import com.melvalor.msg.textshareapp.fragment.TextShareUserLicenseFragment;

/**
 * Provider for the "main" package whose whole state is the command array built in the constructor.
 * No method adds or removes entries later, so the set of known names is fixed for the provider's
 * lifetime.
 */
public class MainCommandProvider implements UIFCommandProvider {

	/**
	 * Ordered command table, filled only by the constructor. The order decides which entry
	 * getCommand finds first and the order callers see from getCommands. The comments inside the
	 * initializer group the entries by page, but the grouping has no effect on lookup. It is
	 * package-private, so code in the same package can reach it directly, bypassing getCommand and
	 * its package stamping.
	 */
	UIFCommand[]	m_commands;

	/**
	 * Builds the full table eagerly, so every UIFCommand object is allocated when the provider is
	 * created, even if only a few are ever looked up.
	 */
	public MainCommandProvider() {
		// Each entry passes a unique name, an R.drawable id, a label, a UIFCommand kind constant
		// (COMMAND_STARTER, COMMAND_MIDDLE or COMMAND_SUBMIT) and, optionally, a fragment class.
		// Entries such as COMMAND_MENU1_SYSTEM, COMMAND_MENU2_LOGOUT and all the COMMAND_SUBMIT
		// ones use the shorter constructor with no fragment class. Several names point to the same
		// class: for example, both COMMAND_MSG_MSG_VIEW and COMMAND_SHARE_SHARE_VIEW use
		// ShareShareViewFragment. Lookup is always by name, never by class. A new entry must use a
		// name not already present, because getCommand returns the first match and a later
		// duplicate could never be reached.
		m_commands = new UIFCommand[] {
				
				// system page
				new UIFCommand("COMMAND_UPGRADE", R.drawable.menu1_icon1, "系统升级", UIFCommand.COMMAND_STARTER,UpgradeFragment.class),
				new UIFCommand("COMMAND_WELCOME_HELPER", R.drawable.menu1_icon1, "帮助", UIFCommand.COMMAND_STARTER,HelpWelcomeFragment.class),								
				new UIFCommand("COMMAND_PHONE_NEWUSER", R.drawable.menu1_icon1, "手机号注册", UIFCommand.COMMAND_STARTER,UserNewPhoneFragment.class),
				new UIFCommand("COMMAND_LOGIN", R.drawable.menu1_icon1, "登录", UIFCommand.COMMAND_STARTER,LoginFragment.class),
				new UIFCommand("COMMAND_ACTIVATE", R.drawable.menu1_icon1, "初始化", UIFCommand.COMMAND_STARTER,ApplicationActivateFragment.class),
				new UIFCommand("COMMAND_LOGIN_MANUALLY", R.drawable.menu1_icon1, "登录", UIFCommand.COMMAND_STARTER,LoginManuallyFragment.class),
				new UIFCommand("COMMAND_LOGIN_AUTO", R.drawable.menu1_icon1, "登录", UIFCommand.COMMAND_STARTER,LoginAutoFragment.class),
				new UIFCommand("COMMAND_NEWUSER", R.drawable.menu1_icon1, "新用户注册", UIFCommand.COMMAND_MIDDLE,UserNewFragment.class),
				new UIFCommand("COMMAND_RECOVER_PW", R.drawable.menu1_icon1, "找回密码", UIFCommand.COMMAND_MIDDLE,UserPWRecoveryFragment.class),
				new UIFCommand("COMMAND_USERLINCENSE", R.drawable.menu1_icon1, "用户使用协议", UIFCommand.COMMAND_MIDDLE,UserLicenseFragment.class),
				
				// menu0 page
				new UIFCommand("COMMAND_MENU1_MSG", R.drawable.menu1_msg, "我的收藏", UIFCommand.COMMAND_STARTER,MsgListFragment.class),
				new UIFCommand("COMMAND_MENU1_SHARE", R.drawable.menu1_share, "收到分享", UIFCommand.COMMAND_STARTER,ShareListFragment.class),
				new UIFCommand("COMMAND_MENU1_NEWMSG", R.drawable.menu1_newmsg, "新建收藏", UIFCommand.COMMAND_STARTER,MsgNewMsgFragment.class),
				new UIFCommand("COMMAND_MENU1_CONTACTS", R.drawable.menu1_contacts, "通讯录", UIFCommand.COMMAND_STARTER,ContactListFragment.class),
				new UIFCommand("COMMAND_MENU1_SETTING", R.drawable.menu1_setting, "设置", UIFCommand.COMMAND_STARTER,ConfigureFragment.class),
				new UIFCommand("COMMAND_MENU1_EVENTS", R.drawable.menu1_events, "新消息", UIFCommand.COMMAND_STARTER,EventListFragment.class),
				new UIFCommand("COMMAND_MENU1_SYSTEM", R.drawable.menu1_sys, "系统", UIFCommand.COMMAND_STARTER),

				// menu1 page
				new UIFCommand("COMMAND_MENU2_LOGOUT", R.drawable.menu2_relogin, "注销", UIFCommand.COMMAND_STARTER),
				new UIFCommand("COMMAND_MENU2_QUIT", R.drawable.menu2_quit, "退出", UIFCommand.COMMAND_STARTER),
				new UIFCommand("COMMAND_MENU2_REFRESH", R.drawable.menu2_file_msg, "刷新", UIFCommand.COMMAND_STARTER,ApplicationRefreshFragment.class),
				new UIFCommand("COMMAND_MENU2_HELPER", R.drawable.menu2_text_msg, "帮助", UIFCommand.COMMAND_STARTER,HelpFragment.class),
				new UIFCommand("COMMAND_SYSTEM_UNLOGGED", R.drawable.menu2_relogin, "注销", UIFCommand.COMMAND_STARTER),
				new UIFCommand("COMMAND_SYSTEM_LOGOUT", R.drawable.menu2_relogin, "注销", UIFCommand.COMMAND_STARTER,ApplicationLogoutFragment.class),
				new UIFCommand("COMMAND_SYSTEM_QUIT", R.drawable.menu2_quit, "退出", UIFCommand.COMMAND_STARTER,ApplicationQuitFragment.class),

				//msg page
				new UIFCommand("COMMAND_MSG_NEWGROUP", R.drawable.context_menu_newgroup, "新建分组", UIFCommand.COMMAND_SUBMIT),
				new UIFCommand("COMMAND_MSG_MSG_PREVIEW", R.drawable.menu1_icon1, "收藏浏览", UIFCommand.COMMAND_MIDDLE,MsgMsgPreviewFragment.class),
				new UIFCommand("COMMAND_MSG_MSG_VIEW", R.drawable.context_menu_fullscreen, "全屏浏览", UIFCommand.COMMAND_MIDDLE,ShareShareViewFragment.class),
				new UIFCommand("COMMAND_MSG_MSG_DELETE", R.drawable.context_menu_delete, "删除收藏", UIFCommand.COMMAND_SUBMIT),
				new UIFCommand("COMMAND_MSG_MSG_SHARE", R.drawable.context_menu_share, "分享收藏", UIFCommand.COMMAND_MIDDLE,MsgMsgShareFragment.class),
				new UIFCommand("COMMAND_MSG_MSG_COMMENT", R.drawable.context_menu_comment, "评论收藏", UIFCommand.COMMAND_MIDDLE,MsgMsgCommentFragment.class),
				new UIFCommand("COMMAND_MSG_MSG_MULTI_MEDIA_COMMENT", R.drawable.context_menu_comment, "评论浏览", UIFCommand.COMMAND_MIDDLE,MsgMsgMultiMediaCommentFragment.class),
				new UIFCommand("COMMAND_MENU2_NEWMSG_SELFILE", R.drawable.menu2_file_msg, "选择文件", UIFCommand.COMMAND_MIDDLE,MsgSelFileFragment.class),
				new UIFCommand("COMMAND_NEWMSG_PREVIEWFILE", R.drawable.menu1_icon3, "查看附件", UIFCommand.COMMAND_MIDDLE,MsgFileViewFragment.class),	
				new UIFCommand("COMMAND_NEWMSG_PREVIEWIMAGE", R.drawable.menu1_icon3, "查看附件", UIFCommand.COMMAND_MIDDLE,MsgImageViewFragment.class),
				new UIFCommand("COMMAND_NEWMSG_PREVIEWAUDIO", R.drawable.menu1_icon3, "查看附件", UIFCommand.COMMAND_MIDDLE,MsgAudioViewFragment.class),
				new UIFCommand("COMMAND_NEWMSG_PREVIEWVIDEO", R.drawable.menu1_icon3, "查看附件", UIFCommand.COMMAND_MIDDLE,MsgVideoViewFragment.class),
				new UIFCommand("COMMAND_MSG_GROUP_REGROUPMSG", R.drawable.context_menu_move, "移动收藏", UIFCommand.COMMAND_MIDDLE,MsgGroupRegroupFragment.class),
				new UIFCommand("COMMAND_MSG_GROUP_DELETE", R.drawable.context_menu_delete, "删除分组", UIFCommand.COMMAND_SUBMIT),
				new UIFCommand("COMMAND_MSG_GROUP_RENAME", R.drawable.context_menu_rename, "修改组名", UIFCommand.COMMAND_SUBMIT),
				new UIFCommand("COMMAND_MSG_GROUP_LISTMSG", R.drawable.menu1_icon1, "收藏列表", UIFCommand.COMMAND_MIDDLE,MsgGroupMsgListFragment.class),
				new UIFCommand("COMMAND_MSG_GROUP_DELETEMSGS", R.drawable.context_menu_delete, "删除收藏", UIFCommand.COMMAND_MIDDLE,MsgGroupDeleteMsgFragment.class),
				
				//share page
				new UIFCommand("COMMAND_SHARE_SHARE_PREVIEW", R.drawable.context_menu_fullscreen, "收到分享", UIFCommand.COMMAND_MIDDLE,SharePreviewFragment.class),
				new UIFCommand("COMMAND_SHARE_SHARE_VIEW", R.drawable.context_menu_fullscreen, "全屏阅读", UIFCommand.COMMAND_MIDDLE,ShareShareViewFragment.class),
				new UIFCommand("COMMAND_SHARE_SHARE_MSG", R.drawable.context_menu_new, "加入收藏", UIFCommand.COMMAND_MIDDLE,ShareShareAddToMsg.class),
				new UIFCommand("COMMAND_SHARE_SHARE_DELETE", R.drawable.context_menu_delete, "删除分享", UIFCommand.COMMAND_SUBMIT),
				new UIFCommand("COMMAND_SHARE_SHARE_FORWARD", R.drawable.context_menu_share, "转发分享", UIFCommand.COMMAND_MIDDLE,ShareShareForwardFragment.class),
				new UIFCommand("COMMAND_SHARE_SHARE_COMMENT", R.drawable.context_menu_comment, "评论分享", UIFCommand.COMMAND_MIDDLE,MsgMsgCommentFragment.class),
				new UIFCommand("COMMAND_SHARE_SHARE_FORWARDS", R.drawable.context_menu_share, "批量收藏", UIFCommand.COMMAND_MIDDLE,ShareShareBatchForwardFragment.class),
				new UIFCommand("COMMAND_SHARE_SHARE_DELETES", R.drawable.context_menu_delete, "批量删除", UIFCommand.COMMAND_MIDDLE,ShareShareBatchDeleteFragment.class),
				
				//contact page
				new UIFCommand("COMMAND_CONTACT_NEWGROUP", R.drawable.context_menu_newgroup, "新建分组", UIFCommand.COMMAND_SUBMIT),
				new UIFCommand("COMMAND_CONTACT_CONTACT_EDIT", R.drawable.context_menu_edit, "修改联系人", UIFCommand.COMMAND_MIDDLE,ContactContactEditFragment.class),
				new UIFCommand("COMMAND_CONTACT_CONTACT_DELETE", R.drawable.context_menu_delete, "删除联系人", UIFCommand.COMMAND_SUBMIT),
				new UIFCommand("COMMAND_CONTACT_GROUP_NEWCONTACT", R.drawable.context_menu_new_contact, "新建联系人", UIFCommand.COMMAND_MIDDLE,ContactGroupNewContactFragment.class),
				new UIFCommand("COMMAND_CONTACT_GROUP_DELETECONTACT", R.drawable.context_menu_delete, "删除联系人", UIFCommand.COMMAND_MIDDLE,ContactGroupDeleteContactFragment.class),
				new UIFCommand("COMMAND_CONTACT_GROUP_REGROUPCONTACT", R.drawable.context_menu_move, "移动联系人", UIFCommand.COMMAND_MIDDLE,ContactGroupRegroupFragment.class),
				new UIFCommand("COMMAND_CONTACT_GROUP_DELETE", R.drawable.context_menu_delete, "删除分组", UIFCommand.COMMAND_SUBMIT),
				new UIFCommand("COMMAND_CONTACT_GROUP_RENAME", R.drawable.context_menu_rename, "修改组名", UIFCommand.COMMAND_SUBMIT),
				new UIFCommand("COMMAND_CONTACT_GROUP_LISTCONTACT", R.drawable.menu1_icon1, "联系人列表", UIFCommand.COMMAND_MIDDLE,ContactGroupContactListFragment.class),
				new UIFCommand("COMMAND_CONTACT_UPLOADLOCAL", R.drawable.context_menu_new_contact, "新建联系人", UIFCommand.COMMAND_MIDDLE,ContactUploadLocalFragment.class),
				new UIFCommand("COMMAND_CONTACT_SELCONTACT", R.drawable.menu1_icon1, "通讯录选择", UIFCommand.COMMAND_MIDDLE,ContactContactSelFragment.class),
				new UIFCommand("COMMAND_CONTACT_SELLOCALCONTACT", R.drawable.menu1_icon1, "本地通讯录选择", UIFCommand.COMMAND_MIDDLE,ContactContactSelLocalFragment.class),
				
				//Text Share page
				new UIFCommand("COMMAND_TEXTSHARE_UPGRADE", R.drawable.menu1_icon1, "升级", UIFCommand.COMMAND_STARTER,TextShareUpgradeFragment.class),
				new UIFCommand("COMMAND_TEXTSHARE_PROMPT", R.drawable.menu1_icon1, "文本", UIFCommand.COMMAND_STARTER,TextSharePromptFragment.class),
				new UIFCommand("COMMAND_TEXTSHARE_LOGIN", R.drawable.menu1_icon1, "登录", UIFCommand.COMMAND_STARTER,TextShareLoginFragment.class),
				new UIFCommand("COMMAND_TEXTSHARE_ACTIVATE", R.drawable.menu1_icon1, "初始化", UIFCommand.COMMAND_STARTER,TextShareActivateFragment.class),
				new UIFCommand("COMMAND_TEXTSHARE_LOGIN_AUTO", R.drawable.menu1_icon1, "自动登录", UIFCommand.COMMAND_STARTER,TextShareLoginAutoFragment.class),
				new UIFCommand("COMMAND_TEXTSHARE_LOGIN_MANUALLY", R.drawable.menu1_icon1, "登录", UIFCommand.COMMAND_STARTER,TextShareLoginManuallyFragment.class),
				new UIFCommand("COMMAND_TEXTSHARE_RECOVER_PW", R.drawable.menu1_icon1, "找回密码", UIFCommand.COMMAND_MIDDLE,TextShareRecoverPWFragment.class),
				new UIFCommand("COMMAND_TEXTSHARE_NEWUSER", R.drawable.menu1_icon1, "注册新用户", UIFCommand.COMMAND_MIDDLE,TextShareNewUserFragment.class),
				new UIFCommand("COMMAND_TEXTSHARE_USERLINCENSE", R.drawable.menu1_icon1, "用户使用协议", UIFCommand.COMMAND_MIDDLE,TextShareUserLicenseFragment.class),
				new UIFCommand("COMMAND_TEXTSHARE_TEXT", R.drawable.menu1_icon1, "新建收藏", UIFCommand.COMMAND_STARTER,TextShareUploadFragment.class),
				
				//Image Share page
				new UIFCommand("COMMAND_IMAGESHARE_UPGRADE", R.drawable.menu1_icon1, "升级", UIFCommand.COMMAND_STARTER,ImageShareUpgradeFragment.class),
				new UIFCommand("COMMAND_IMAGESHARE_LOGIN", R.drawable.menu1_icon1, "登录", UIFCommand.COMMAND_STARTER,ImageShareLoginFragment.class),
				new UIFCommand("COMMAND_IMAGESHARE_LOGIN_AUTO", R.drawable.menu1_icon1, "自动登录", UIFCommand.COMMAND_STARTER,ImageShareLoginAutoFragment.class),
				new UIFCommand("COMMAND_IMAGESHARE_LOGIN_MANUALLY", R.drawable.menu1_icon1, "登录", UIFCommand.COMMAND_STARTER,ImageShareLoginManuallyFragment.class),
				new UIFCommand("COMMAND_IMAGESHARE_ACTIVATE", R.drawable.menu1_icon1, "加载数据", UIFCommand.COMMAND_STARTER,ImageShareActivateFragment.class),
				new UIFCommand("COMMAND_IMAGESHARE_RECOVER_PW", R.drawable.menu1_icon1, "找回密码", UIFCommand.COMMAND_MIDDLE,ImageShareRecoverPWFragment.class),
				new UIFCommand("COMMAND_IMAGESHARE_NEWUSER", R.drawable.menu1_icon1, "注册新用户", UIFCommand.COMMAND_MIDDLE,ImageShareNewUserFragment.class),
				new UIFCommand("COMMAND_IMAGESHARE_IMAGE", R.drawable.menu1_icon1, "新建收藏", UIFCommand.COMMAND_STARTER,ImageShareUploadFragment.class),
				
				//msg share page
				new UIFCommand("COMMAND_MSGSHARE_PREVIEW", R.drawable.menu1_icon1, "收集浏览", UIFCommand.COMMAND_STARTER,MsgSharePreviewFragment.class),
				};
	}

	/**
	 * Supplies the package string that getCommand writes onto each command it returns.
	 */
	@Override
	public String getPackage() {
		// Constant package identifier. Changing it changes the pack name recorded on every command
		// that getCommand hands out from then on.
		return "main";
	}

	/**
	 * Part of the UIFCommandProvider contract. This provider gives no description text.
	 */
	@Override
	public String getDescription() {
		// Returns an empty string rather than null, so callers that read the description get a
		// non-null value.
		return "";
	}

	/**
	 * Finds a command by exact name and returns the stored instance itself, after tagging it with
	 * this provider's package. For example, getCommand("COMMAND_LOGIN") walks the array from the
	 * start, matches the fourth entry, sets its pack name to "main" and returns it. A name that is
	 * not in the table, such as "COMMAND_UNKNOWN", runs the loop to the end and returns null.
	 * Callers must therefore check for null before using the result.
	 */
	@Override
	public UIFCommand getCommand(String commandName) {
		// Linear scan in declaration order. The cost grows with the table size, and the first
		// matching entry wins.
		for (int i = 0; i < m_commands.length; i++) {
			// The stored name is the receiver of equals, so a null argument simply matches nothing
			// and the method returns null, as long as each stored name is itself non-null. The
			// comparison uses equals, so a name that differs only in case or spacing does not
			// match.
			if (m_commands[i].getCommandName().equals(commandName)) {
				// Keeps a reference to the array element, not a copy. The setter on the next line
				// therefore changes the shared object stored in the table.
				UIFCommand command = m_commands[i];
				// The pack name is set on every successful lookup rather than once in the
				// constructor. Until a command has been fetched here, its pack name is whatever
				// UIFCommand starts with. Repeated lookups write the same "main" value again,
				// which has no further effect.
				command.setPackName(getPackage());
				// Returns as soon as the first match is found, so entries later in the array with
				// the same name are never examined.
				return command;
			}
		}
		// Reached only when no entry's name equals the argument. This includes the null and
		// empty-string cases.
		return null;
	}

	/**
	 * Exposes the full command list, for example so a caller can iterate over every command this
	 * provider offers.
	 */
	@Override
	public UIFCommand[] getCommands() {
		// Returns the internal array itself, not a copy, so a caller that replaces an element
		// changes what getCommand later finds. Nothing on this path sets the pack name, so entries
		// read through this array carry "main" only if getCommand has already been called for
		// them.
		return m_commands;
	}

}
