/*
 * Builds and runs the bottom tab bar, with one radio button for each first-level command from the
 * menu command provider. A tab either fires a menu event straight away or opens a context menu of
 * its child commands. Whenever the body page changes or a context menu closes, the tab that owns
 * the page's root command is checked again, so the checked tab follows the page rather than the
 * last tap. While started, the fragment is also registered with EventManager and shows the pending
 * event count on the events tab.
 */
package com.melvalor.msg.system;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.fragment.UIFBodyFragment;
import com.melvalor.android.engine.fragment.UIFBodyWithBorderFragment;
import com.melvalor.android.engine.menu.UIFContextMenuCommandListener;
import com.melvalor.android.engine.menu.UIFMainMenuCommandProvider;
import com.melvalor.msg.R;
import com.melvalor.msg.manager.EventListener;
import com.melvalor.msg.manager.EventManager;
import com.melvalor.msg.menu.MsgContextMenuWraper;

public class MsgBottomFragment extends MsgBorderFragment implements UIFContextMenuCommandListener, EventListener {
	/**
	 * Passed to informBorderEvent together with the chosen command name, whether the choice came
	 * from a tab tap or from a context-menu entry.
	 */
	public static final int EVENT_MENU = 100;
	
	HorizontalScrollView m_menuContainer;
	/**
	 * updateArrow sets the visibility of both arrows, so they must be assigned before it runs.
	 */
	View m_leftArrow = null;
	View m_rightArrow = null;

	/**
	 * Largest horizontal scroll offset that updateArrow has seen so far; it starts at 0.
	 */
	int m_scrollXMax = 0;
	/**
	 * Set by onSetCurrentBodyFragment and read by onContextMenuDismissed, so a body fragment must
	 * be set before any context menu closes.
	 */
	UIFBodyFragment m_currentFragment = null;
	/**
	 * Supplies the first-level commands and their children. createMenuItems reads it during
	 * onCreateView, so any replacement must be installed before the view is created.
	 */
	UIFMainMenuCommandProvider m_commandProvider = null;
	protected UIFMainMenuCommandProvider getMenuCommandProvider() {
		return m_commandProvider;
	}
	protected void setMenuCommandProvider(UIFMainMenuCommandProvider provider) {
		m_commandProvider = provider;
	}
	
	public MsgBottomFragment() {
		setMenuCommandProvider(new MainBottomMenuCommandProvider());
	}
	
	@Override
	protected void init() {
		super.init();
		
		// Tabs that have children open their context menu through this wrapper.
		setContextMenuWraper(new MsgContextMenuWraper(0, getErrorManager()));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = super.onCreateView(inflater, container, savedInstanceState);
		Context context = view.getContext();
		
		// Tabs are added to the radio group inside the view just returned by the superclass, which
		// is looked up through the argument rather than through the fragment.
		createMenuItems(view, inflater);
		
		m_menuContainer = (HorizontalScrollView) view.findViewById(R.id.view_menu1_container);
		// Returning false lets the scroll view handle every touch as usual.
		m_menuContainer.setOnTouchListener(new View.OnTouchListener() { 
			@Override
			public boolean onTouch(View v, MotionEvent event) { 
				int action = event.getAction();
				return false; 
			}
		});
		
		return view;
	}
	
	protected int getLayoutId() {
		return R.layout.activity_main_bottom;
	}
	
	/**
	 * Maps the page's root command to its first-level ancestor and checks that tab. The fragment
	 * is also kept so the same selection can be restored later.
	 */
	public void onSetCurrentBodyFragment(UIFBodyWithBorderFragment p_fragment) {
		m_currentFragment = p_fragment;
		
		UIFCommand command = p_fragment.getRootCommand();
		String firstLevel = getMenuCommandProvider().getFirstLevelCommandByChild(command.getName());
		setSelectedCommand(firstLevel);
	}
	
	/**
	 * Tabs are found by the command-name tag set in createMenuItems. A name with no matching tab
	 * leaves the current check as it is.
	 */
	private void setSelectedCommand(String command) {
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.view_menu1_radiogroup);
        final View v = radioGroup.findViewWithTag(command);
        if (v != null) {
        	radioGroup.clearCheck();
        	RadioButton radio = (RadioButton) v;
        	radio.setChecked(true);
        }
	}
	
	/**
	 * Adds one radio button per first-level command, in the order the provider returns them. Each
	 * button gets its icon, its brief text and its command name as the tag.
	 */
	private void createMenuItems(View view, LayoutInflater inflater) {
		Context context = view.getContext();
		RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.view_menu1_radiogroup);
		
		String[] display = getMenuCommandProvider().getAllFirstLevelCommands();
		for (int i = 0; i < display.length; i++) {
			RadioButton item = (RadioButton) inflater.inflate(R.layout.template_main_bottom_item, null);
			UIFCommand command = getCommandManager().getCommand(display[i]);
			// Ids are consecutive, starting one past the base value: i = 0 gives base + 1 and i =
			// 2 gives base + 3.
			int itemId = 2131361801 + i + 1;
			item.setId(itemId);
			item.setTag(command.getName());

			Drawable drawable_photo = context.getResources().getDrawable(command.getImageId());
			// The icon is drawn above the text.
			item.setCompoundDrawablesWithIntrinsicBounds(null, drawable_photo, null, null);
			item.setText(command.getBrief());
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Context context = v.getContext();
					// The tag carries the command name, so the listener needs no captured loop
					// variable.
					String commandName = (String) v.getTag();
					
					String[] children = getMenuCommandProvider().getChildrenCommands(commandName);
					// With no children, the tab fires EVENT_MENU directly. Otherwise its children
					// are shown with this fragment as the listener, so a pick comes back through
					// onContextMenuSelected and a dismissal through onContextMenuDismissed.
					if (children == null || children.length == 0) {
						onContextMenuSelected(commandName);
					} else {
						UIFCommand[] childCommands = getCommandManager().getCommands(children);
						getContextMenuWraper().show(v, childCommands, MsgBottomFragment.this);
					}
				}
			});
			
			radioGroup.addView(item);
		}
	}
	
	/**
	 * Converts dp to pixels using the screen density; for example, 10 dp at density 2.0 gives 20
	 * px, and the cast truncates any fraction.
	 */
	private int getPixel(Context context, int dpValue) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, dm);
	}
	
	/**
	 * The left arrow shows whenever the view has been scrolled away from 0. The right arrow hides
	 * only while the offset equals the largest offset seen so far.
	 */
	protected void updateArrow() {
		int x = m_menuContainer.getScrollX();
		if (x <= 0) {
			m_leftArrow.setVisibility(View.GONE);
		} else {
			m_leftArrow.setVisibility(View.VISIBLE);
		}
		
		int scrollAmount = m_menuContainer.getMaxScrollAmount();
		
		// Example: a first call at 120 raises the maximum to 120 and shows the arrow, a second
		// call at 120 hides it, and a call at 50 shows it again.
		if (x > m_scrollXMax) {
			m_scrollXMax = x;
			m_rightArrow.setVisibility(View.VISIBLE);
		} else if (x == m_scrollXMax) {
			m_rightArrow.setVisibility(View.GONE);
		} else {
			m_rightArrow.setVisibility(View.VISIBLE);
		}
	}
	
	public void handleEvent() {
        // The events tab is found by its full command-name tag inside the activity's bottom
        // container. A count of 3 gives the label followed by "(3)", and a count of zero gives the
        // plain label.
        View eventView = getActivity().findViewById(R.id.fragment_bottom_container);
        RadioButton eventMenu = (RadioButton)eventView.findViewWithTag(UIFCommand.getFullCommandName("main", "COMMAND_MENU1_EVENTS"));
        if (EventManager.getInstance().getEventNumber() == 0) {
        	eventMenu.setText(getStringById(R.string.COMMAND_MENU1_EVENTS));
        } else {
        	eventMenu.setText(getStringById(R.string.COMMAND_MENU1_EVENTS) + "(" + EventManager.getInstance().getEventNumber() + ")");
        }
	}
	
	@Override
	public void onStart() { 
		super.onStart(); 
		// The fragment is registered only between onStart and onStop; onDestroy removes it as
		// well.
		EventManager.getInstance().addEventListener(this);
	}
	
	@Override
	public void onStop() { 
		super.onStop(); 
		EventManager.getInstance().removeEventListener(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventManager.getInstance().removeEventListener(this);
	}
	
	/*
	 * UIFContextMenuCommandListener
	 */
	public void onContextMenuSelected(String commandName) {
		// Both direct tab taps and context-menu picks end here.
		informBorderEvent(EVENT_MENU, commandName);
	}
	
	@Override
	public void onContextMenuDismissed() {
		// Tapping a tab checks it even when the tap only opens a menu. Checking the tab for the
		// current page's root command again moves the check back to the page's own tab once the
		// menu closes.
		UIFCommand command = m_currentFragment.getRootCommand();
		String firstLevel = getMenuCommandProvider().getFirstLevelCommandByChild(command.getName());
		setSelectedCommand(firstLevel);
	}
}
