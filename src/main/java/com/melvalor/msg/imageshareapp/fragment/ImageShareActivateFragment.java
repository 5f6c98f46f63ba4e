/*
 * Reuses the text-share activation fragment unchanged for the image-share app, passing the command
 * and activity straight to the parent constructor.
 */
package com.melvalor.msg.imageshareapp.fragment;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.msg.textshareapp.fragment.TextShareActivateFragment;

public class ImageShareActivateFragment extends TextShareActivateFragment {

	public ImageShareActivateFragment(UIFCommand command, UIFApplicationActivity activityObj)
	{
		super(command, activityObj);
	}
}
