/*
 * Shows the agreement page from the server in a web view inside the shared top/bottom body layout,
 * with the bottom bar hidden. The superclass inflates the layout first, and only then is the web
 * view set up and pointed at the configured server URL with the agreement path appended.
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
import com.melvalor.msg.system.MsgBodyWithTopBottomFragment;
import com.melvalor.msg.system.MsgConfigureManager;

public class UserLicenseFragment extends MsgBodyWithTopBottomFragment
{
    public UserLicenseFragment(UIFCommand command, UIFApplicationActivity activity)
    {
        super(command, activity);
    }
    
    @Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	View o = super.myOnCreateView(inflater, container, savedInstanceState);
    	
    	// The web view exists only after the superclass call above has inflated the layout named
    	// by getLayoutId, so this lookup must come after it.
    	WebView webview = (WebView)this.findViewById(R.id.view_body_webview);
    	
        // Scale 1, together with overview mode and the wide viewport, makes the page open zoomed
        // out to fit the screen width.
        webview.setInitialScale(1);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setScrollbarFadingEnabled(false);
        // The address is rebuilt from the current server setting each time the view is created, so
        // a changed setting shows up the next time this fragment is displayed.
        webview.loadUrl(getConfigureManager().getStringAttribute(MsgConfigureManager.CONFIG_SERVER_URL) + "/app/agreement/");
    	
    	return o;
    }
    
    /**
     *  判断Bottom View是否可见，默认是不可见，如果有需要用到，重写该方法
     * 
     */
    @Override
    public boolean isBottomVisible()
    {
    	return false;
    }

	@Override
    protected int getLayoutId()
    {
    	return R.layout.fragment_main_userlicense;
    }
}
