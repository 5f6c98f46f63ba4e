package com.melvalor.android.engine.fragment;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;

/**
 * Designed for being included in activity which has borders.<br/>
 * 
 * 多个Fragment嵌入一个Activity.（多个Body嵌入一个有Border的Activity）<br/>
 * 
 */
public class UIFBodyWithBorderFragment extends UIFBodyFragment
{
	public UIFBodyWithBorderFragment( UIFCommand command , UIFApplicationActivity activity )
	{
		super( command , activity );
	}

	/**
	 * Decide whether the border is visible or not.<br/>
	 * 
	 * Default implement return true.
	 * */
	public boolean isBorderVisible( UIFBorderFragment border )
	{
		return true;
	}
}
