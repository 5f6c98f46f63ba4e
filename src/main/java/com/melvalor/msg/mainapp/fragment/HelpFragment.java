/*
 * Reuses the welcome help pages as an in-app help screen that always shows the pages, hides the
 * button row and keeps the bottom bar visible.
 */
package com.melvalor.msg.mainapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.msg.R;

public class HelpFragment extends HelpWelcomeFragment{

	public HelpFragment(UIFCommand command, UIFApplicationActivity activity) {
		super(command, activity);
	}

	@Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Calling showFirstView directly skips the parent's CONFIG_IKNOW check, so this screen
		// never redirects to login.
		View view = showFirstView(inflater, container, savedInstanceState);
		
		View cView = findViewById(R.id.view_body_buttons);
		// Hiding the buttons removes the start button, so the registration and login routing never
		// runs from here.
		cView.setVisibility(View.GONE);
		
		return view;
	}
	
	@Override
	public boolean isBottomVisible(){
		return true;
	}
	
}
