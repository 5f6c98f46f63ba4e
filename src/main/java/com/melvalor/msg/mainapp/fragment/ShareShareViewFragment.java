/*
 * Loads an entity's content in the background and renders it in a WebView when the load returns.
 * Building the view starts task 2, whose background step calls getLazyContent on the stored
 * entity. doUpdateWindow installs a WebViewClient first, then hands a successful string result to
 * Utility.showWebContent or shows the error message.
 */
package com.melvalor.msg.mainapp.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.asynctask.UIFAsyncTaskAction;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.MsgEntity;
import com.melvalor.msg.system.MsgSystemOperationFragment;
import com.melvalor.msg.util.Utility;

/**
 * Shows the lazily loaded content of a share, or of a collection (COMMAND_MSG_MSG_VIEW), in a
 * WebView. m_share must be set through setData before the view is built, because task 2 reads it.
 */
public class ShareShareViewFragment extends MsgSystemOperationFragment implements UIFAsyncTaskAction {

	MsgEntity m_share = null;
	/**
	 * False from each page start until that page finishes, as set by the WebViewClient below.
	 */
	protected boolean webLoaded = false;

	public ShareShareViewFragment(UIFCommand command, UIFApplicationActivity activityObj) {
		super(command, activityObj);

	}

	@Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.myOnCreateView(inflater, container, savedInstanceState);
		getAsyncTaskManager().execute(2, getStringById(R.string.message_operation_load), null, this);
		return view;
	}

	public UIFServiceData doAsyncTask(Object[] datas, int taskId) {
		UIFServiceData data = null;
		switch (taskId) {
			case 2: {
				// Only task 2 does work; any other id yields null.
				data = m_share.getLazyContent();
				break;
			}
		}
		return data;
	}

	public void doUpdateWindow(UIFServiceData data, int taskId) {
		switch (taskId) {
			case 2:

				WebView webView = (WebView) findViewById(R.id.view_body_webview);
				// The client is set before any content is loaded, so the first page's start and
				// finish are tracked too.
				webView.setWebViewClient(new WebViewClient() {

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						webLoaded = false;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						webLoaded = true;
					}

				});
				if (UIFErrorManager.isSuccess(data)) {

					// On success the result data is used as the content string.
					Utility.showWebContent(webView, (String) data.getData(), getCommandTransferManager());

				} else {
					getMessageManager().showMessage(data.getMessage());
				}
				break;

		}
	}

	/**
	 * Hides the bottom bar on this screen.
	 */
	public boolean isBottomVisible() {
		return false;
	}

	/**
	 * Accepts any command and casts the data to MsgEntity; a ShareEntity loads its own content.
	 */
	public void setData(String command, Object data) {
		m_share = (MsgEntity) data;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_msgview;
	}

	@Override
	public void cancelTask() {
		
	}
}
