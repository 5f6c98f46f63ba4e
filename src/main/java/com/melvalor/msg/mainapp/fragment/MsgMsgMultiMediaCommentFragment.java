/*
 * Displays one comment's content in a WebView through Utility.showWebContent. setData stores the
 * comment entity and ignores null, so a screen that returns with no data keeps the current one.
 * getData hands the entity back. myOnCreateView reads its content, so setData must supply a
 * comment before the view is created.
 */
package com.melvalor.msg.mainapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.MsgCommentEntity;
import com.melvalor.msg.system.MsgBodyWithTopBottomFragment;
import com.melvalor.msg.util.Utility;

public class MsgMsgMultiMediaCommentFragment extends
		MsgBodyWithTopBottomFragment {
	/**
	 * Set only by setData with non-null data, and null until then.
	 */
	private MsgCommentEntity msgCommentEntity = null;

	public MsgMsgMultiMediaCommentFragment(UIFCommand command,
			UIFApplicationActivity activity) {
		super(command, activity);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_msgcommentmultimedia;
	}

	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.myOnCreateView(inflater, container, savedInstanceState);
		WebView webView = (WebView) findViewById(R.id.view_body_comment_webview);
		Utility.showWebContent(webView, msgCommentEntity.content, getCommandTransferManager());

		return view;
	}

	@Override
	public void setData(String commandName, Object data) {
		if (data!=null)
		msgCommentEntity = (MsgCommentEntity) data;
	}

	@Override
	public Object getData(String command) {
		return msgCommentEntity;
	}


}
