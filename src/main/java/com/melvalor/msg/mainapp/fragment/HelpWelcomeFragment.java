/*
 * Shows a first-run welcome with three swipeable help pages loaded from bundled HTML assets. If
 * the user already confirmed it, view creation forwards to login and returns a null view.
 * Otherwise showFirstView builds the pages, the animations and the start button handler. Flings on
 * the web views pass through a GestureDetector that moves both the ViewFlipper and m_current,
 * wrapping at either end, and setPage shows only the page at m_current. The start button stores
 * the confirmation, then goes to login, phone registration or ordinary registration depending on
 * the first-use flag and the device's line number.
 */
package com.melvalor.msg.mainapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ViewFlipper;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.msg.R;
import com.melvalor.msg.system.MsgBodyWithTopBottomFragment;
import com.melvalor.msg.system.MsgConfigureManager;

public class HelpWelcomeFragment extends MsgBodyWithTopBottomFragment {
	/**
	 * Index into m_pages, kept between 0 and m_pages.length - 1 by the wrapping in SwipeLeft and
	 * SwipeRight.
	 */
	int m_current = 0;
	String m_command_login = null;
	private String m_command_register = null;
	private String m_command_phone_register = null;

	public HelpWelcomeFragment(UIFCommand command, UIFApplicationActivity activity){
		super(command, activity);
		m_command_login = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_LOGIN");
		m_command_register = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_NEWUSER");
		m_command_phone_register = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_PHONE_NEWUSER");
	}

	@Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = null;
		// Once CONFIG_IKNOW is set, the help pages are skipped entirely and the returned view is
		// null.
		if(getConfigureManager().getBooleanAttribute(MsgConfigureManager.CONFIG_IKNOW)){
			getCommandTransferManager().command(m_command_login, null);
		}else{
			view = showFirstView(inflater, container, savedInstanceState);
		}
		return view;
	}

	protected View showFirstView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		View view = super.myOnCreateView(inflater, container, savedInstanceState);
		
		WebView webview1 = (WebView)findViewById(R.id.view_body_help1);
		WebView webview2 = (WebView)findViewById(R.id.view_body_help2);
		WebView webview3 = (WebView)findViewById(R.id.view_body_help3);
		
		// The page order matches help1 to help3, and the array must be filled before setPage,
		// which reads it.
		m_pages = new View[]{findViewById(R.id.view_body_page1),findViewById(R.id.view_body_page2),findViewById(R.id.view_body_page3)};
		showHelpInfo(webview1,"file:///android_asset/1.html");
		showHelpInfo(webview2,"file:///android_asset/2.html");
		showHelpInfo(webview3,"file:///android_asset/3.html");
		// m_current starts at 0, so only the first page is visible at first.
		setPage();

		m_page = (ViewFlipper) findViewById(R.id.flipper);
		
		CheckBox iknow = (CheckBox) findViewById(R.id.view_body_iknow);
		iknow.setVisibility(View.GONE);
		view.findViewById(R.id.view_body_start).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
					CheckBox iknowView = (CheckBox) findViewById(R.id.view_body_iknow);
					// The confirmation is committed at once, so later creations of this fragment
					// go straight to login.
					getConfigureManager().putBooleanAttribute(MsgConfigureManager.CONFIG_IKNOW, true);
					getConfigureManager().commit();
					// On first use the flow goes to registration instead of login; the flag is
					// cleared so later starts take the login branch.
					if(getConfigureManager().getBooleanAttribute(MsgConfigureManager.CONFIG_FIRSTUSE)){
						getConfigureManager().putBooleanAttribute(MsgConfigureManager.CONFIG_FIRSTUSE, false);
						TelephonyManager phoneManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
						String phone = phoneManager.getLine1Number();
						// no number available on the device: fall back to the ordinary registration
						if(phone == null || phone.toString().equals("")){
							getCommandTransferManager().command(m_command_register,0,null); 
						}else{
							getCommandTransferManager().command(m_command_phone_register,null); 
						}
					}else{
						getCommandTransferManager().command(m_command_login, null);
					}
				
			}
		});

		// One listener serves all three web views and forwards every touch to gestureDetector,
		// returning its result.
		View.OnTouchListener lst = new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		
		webview1.setOnTouchListener(lst);
		webview2.setOnTouchListener(lst);
		webview3.setOnTouchListener(lst);
		
		// The forward pair animates showNext on a left swipe and the reverse pair animates
		// showPrevious.
		m_animFlipInForeward = AnimationUtils.loadAnimation(getActivityObj(), R.anim.flipin);
		m_animFlipOutForeward = AnimationUtils.loadAnimation(getActivityObj(), R.anim.flipout);
		m_animFlipInBackward = AnimationUtils.loadAnimation(getActivityObj(), R.anim.flipin_reverse);
		m_animFlipOutBackward = AnimationUtils.loadAnimation(getActivityObj(), R.anim.flipout_reverse);
		
		return view;
	}
	View[] m_pages;
	/**
	 * Only the page at m_current is made visible and every other page is set to GONE, so exactly
	 * one page shows.
	 */
	private void setPage(){
		for(int i = 0; i<m_pages.length; i++){
			if(i == m_current){
				m_pages[m_current].setVisibility(View.VISIBLE);
			}else{
				m_pages[i].setVisibility(View.GONE);
			}
		}
	}
	
	Animation m_animFlipInForeward;
	Animation m_animFlipOutForeward;
	Animation m_animFlipInBackward;
	Animation m_animFlipOutBackward;
	ViewFlipper m_page;

	@Override
	public void setData(String command, Object data) {}
	
	private void showHelpInfo(WebView webview,String url){
		// Initial scale 1 together with overview mode and a wide viewport opens each page zoomed
		// out to its overview width.
		webview.setInitialScale(1);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY );
		webview.setScrollbarFadingEnabled(false);
		webview.loadUrl(url);	 
	}
	
	@Override
	public boolean isBottomVisible(){
		return false;
	}

	GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
			// Only horizontal travel between the two touch points counts, and speed is ignored.
			// For example, going from x 300 to x 200 gives 100, which exceeds 50, so SwipeLeft
			// shows the next page. The fling is reported as handled even when neither branch runs.
			float sensitvity = 50;
			if ((e1.getX() - e2.getX()) > sensitvity) {

				SwipeLeft();

			} else if ((e2.getX() - e1.getX()) > sensitvity) {
				SwipeRight();
			}
 
			return true;
		}

	};
	
	/**
	 * For example, with three pages and m_current 0, the index wraps to 2, and setPage then shows
	 * that page.
	 */
	private void SwipeRight(){
		m_page.setInAnimation(m_animFlipInBackward);
		m_page.setOutAnimation(m_animFlipOutBackward);
		m_page.showPrevious();//显示上一页
		m_current--;
		if(m_current<0){
			m_current =  m_pages.length - 1;
		}
		setPage();
	}

	private void SwipeLeft(){
		m_page.setInAnimation(m_animFlipInForeward);
		m_page.setOutAnimation(m_animFlipOutForeward);
		m_page.showNext();//显示下一页
		// With three pages, going from index 2 wraps back to 0.
		m_current++;
		if(m_current >= m_pages.length){
			m_current = 0;
		}
		setPage();
	}

	/**
	 * This is declared after simpleOnGestureListener, so that listener is already assigned when
	 * this initializer runs; moving this line above it would pass null.
	 */
	GestureDetector gestureDetector = new GestureDetector(simpleOnGestureListener);
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_helpwelcome;
	}
	
}
