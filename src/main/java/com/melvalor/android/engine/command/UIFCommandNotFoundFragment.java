/*
 * Page used by the command manager's fallback command when a lookup fails; it adds nothing to the
 * bordered body fragment it extends.
 */
package com.melvalor.android.engine.command;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.fragment.UIFBodyWithBorderFragment;

public class UIFCommandNotFoundFragment extends UIFBodyWithBorderFragment
{

	public UIFCommandNotFoundFragment(UIFCommand command,
			UIFApplicationActivity activity)
	{
		super(command, activity);
	}

}
