/*
 * Drives the top bar for the current body page: its title, a previous button, a submit button, and
 * a menu control built from the page's context commands. Each change of body fragment runs
 * onSetCurrentBodyFragment, which refreshes every part and installs the click listeners again.
 * Clicks are passed on as border events: EVENT_PREVIOUS and EVENT_SUBMIT carry no argument, and
 * EVENT_MENU carries the chosen command name.
 */
package com.melvalor.msg.system;

import android.view.View;
import android.widget.TextView;

import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.fragment.UIFBodyFragment;
import com.melvalor.android.engine.fragment.UIFBodyWithBorderFragment;
import com.melvalor.android.engine.menu.UIFContextMenuCommandListener;
import com.melvalor.msg.R;
import com.melvalor.msg.menu.MsgContextMenuWraper;

public class MsgTopFragment extends MsgBorderFragment implements UIFContextMenuCommandListener {
	/**
	 * These values only need to differ within this fragment; EVENT_SUBMIT shares the value 100
	 * with the bottom fragment's EVENT_MENU.
	 */
	public static final int EVENT_SUBMIT = 100;
	public static final int EVENT_PREVIOUS = 200;
	public static final int EVENT_MENU = 300;
	
	@Override
	protected void init() {
		super.init();
		
		setContextMenuWraper(new MsgContextMenuWraper(1, getErrorManager()));
	}
	
	public void onSetCurrentBodyFragment(UIFBodyWithBorderFragment p_fragment) {
		// The title comes from the page's own command, while the menu comes from its page context.
		updateTitle(p_fragment.getCommand().getTitle());
		updatePreviousView(p_fragment);
		updateMenuButton(p_fragment.getPageContext());
		updateSubmitButton(p_fragment);
	}
	
	protected void updateTitle(String p_title) {
		TextView titleView = (TextView) findViewById(R.id.view_menu3_title);
		if (titleView != null) {
			titleView.setText(p_title);
		}
	}
	
	protected void updatePreviousView(UIFBodyFragment p_fragment) {
		View preView = findViewById(R.id.view_menu3_previous);
		
		// The previous button shows only when the page has a previous command.
		if (p_fragment.getPreviousCommand() == null) {
			preView.setVisibility(View.GONE);
		} else {
			preView.setVisibility(View.VISIBLE);
		}
		
		if (preView != null) {
			preView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					informBorderEvent(EVENT_PREVIOUS, null);
				}
			});
		}
	}
	
	protected void updateSubmitButton(UIFBodyFragment p_fragment) {
		TextView submitView = (TextView) findViewById(R.id.view_menu3_submit);
		if (submitView != null) {
			// The submit button shows, labelled with the page's submit title, only for pages that
			// can be submitted.
			if (p_fragment.isSubmititable()) {
				submitView.setText(p_fragment.getSubmitTitle());
				submitView.setVisibility(View.VISIBLE);
				if (submitView != null) {
					submitView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							informBorderEvent(EVENT_SUBMIT, null);
						}
					});
				}
			} else {
				submitView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * With no commands, both controls are hidden. With two or more, the arrow opens a context menu
	 * of all of them. With exactly one, its brief text becomes a button that fires EVENT_MENU
	 * directly, without showing a menu.
	 */
	protected void updateMenuButton(final UIFCommand[] commands) {
		View button = findViewById(R.id.view_menu3_arrow);
		final TextView singleCommandBtn = (TextView) findViewById(R.id.view_menu3_singlecommand);		
		
		if (button != null) {
			if (commands == null || commands.length == 0) {
				button.setVisibility(View.GONE);
				singleCommandBtn.setVisibility(View.GONE);
			} else {
				if (commands.length > 1) {
					button.setVisibility(View.VISIBLE);
					singleCommandBtn.setVisibility(View.GONE);
					
					if (button != null) {
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getContextMenuWraper().show(v, commands, MsgTopFragment.this);
							}
						});
					}
				} else {
					button.setVisibility(View.GONE);
					singleCommandBtn.setVisibility(View.VISIBLE);
					singleCommandBtn.setText(commands[0].getBrief());
					singleCommandBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onContextMenuSelected(commands[0].getName());
						}
					});
				}
			}
		}
	}
	/*
	 * UIFContextMenuCommandListener
	 */
	public void onContextMenuSelected(String commandName) {
		informBorderEvent(EVENT_MENU, commandName);
	}

	/**
	 * Left empty because the top bar keeps no selection state that needs restoring.
	 */
	@Override
	public void onContextMenuDismissed() {
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_main_top;
	}
}
