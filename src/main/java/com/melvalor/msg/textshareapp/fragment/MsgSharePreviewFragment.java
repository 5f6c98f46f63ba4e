/*
 * Shows a message body in a web view. setData stores a MsgEntity only for the
 * "COMMAND_TEXTSHARE_TEXT" command. View creation then loads the message's lazy content and
 * renders it with JavaScript enabled through Utility.showWebContent, or shows the service error
 * message instead. The constructor builds full command names in the current package, and the
 * comment and share commands form the page context. setData must run before the view is created,
 * because myOnCreateView dereferences msg.
 */
package com.melvalor.msg.textshareapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.MsgEntity;
import com.melvalor.msg.system.MsgBodyWithTopBottomFragment;
import com.melvalor.msg.util.Utility;

public class MsgSharePreviewFragment extends MsgBodyWithTopBottomFragment {

	MsgEntity msg = null;


	@Override
	public UIFCommand[] getPageContext() {
		return new UIFCommand[] {getCommandManager().getCommand(m_command_comment), getCommandManager().getCommand(m_command_share) };
	}

	@Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = super.myOnCreateView(inflater, container, savedInstanceState);

		// On success the service data holds the body as a String, which is cast directly below.
		UIFServiceData sfd = msg.getLazyContent();
		if (UIFErrorManager.isSuccess(sfd)) {
			String data = (String) sfd.getData();

			WebView web = ((WebView) findViewById(R.id.view_body_webview));
			web.getSettings().setJavaScriptEnabled(true);

			Utility.showWebContent(web, data, getCommandTransferManager());
		} else {
			getMessageManager().showMessage(sfd.getMessage());
		}
		return view;

	}

	@Override
	public boolean isBottomVisible() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_msgmsgpreview;

	}


	String m_command_comment=null;
	String m_command_share=null;
	String m_command_textshare = null;
	
	public MsgSharePreviewFragment(UIFCommand command, UIFApplicationActivity activity) {
		super(command, activity);
		m_command_comment=UIFCommand.getFullCommandName(this.getCurrentPackage(), "COMMAND_MSG_MSG_COMMENT");
		m_command_share=UIFCommand.getFullCommandName(this.getCurrentPackage(), "COMMAND_MSG_MSG_SHARE");
		m_command_textshare = UIFCommand.getFullCommandName(this.getCurrentPackage(), "COMMAND_TEXTSHARE_TEXT");
	}

	
	@Override
	public void setData(String command, Object data) {
		// Compares the short command name; any other command leaves msg unchanged.
		if ("COMMAND_TEXTSHARE_TEXT".equals(command)) {
			msg = (MsgEntity) data;
		}
	}
	
	/**
	 * Returns the stored message whatever command name is passed.
	 */
	@Override
	public Object getData(String commond) {
		return msg;
	}
	
}
