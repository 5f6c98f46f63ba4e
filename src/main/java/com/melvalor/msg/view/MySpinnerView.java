/*
 * Maps the engine spinner's layout hooks to this app's resources: one layout for the spinner
 * container, and ids for the hint, group list, list and list container inside it. Subclasses add
 * adapters on top of these.
 */
package com.melvalor.msg.view;

import android.content.Context;
import android.util.AttributeSet;

import com.melvalor.android.engine.view.spinner.UIFSpinnerView;
import com.melvalor.msg.R;

public class MySpinnerView extends UIFSpinnerView
{
	public MySpinnerView(Context context) 
	{
		super(context);
	}

    public MySpinnerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

	protected int getViewBodySpinnerHintId()
	{
		return R.id.view_body_spinner_hint;
	}

    protected int getViewBodyGrpoupListId()
    {
        return R.id.view_body_grouplist;
    }

    protected int getTemplateSuperSpinnerContainerId()
    {
        return R.layout.template_super_spinner_container;
    }

    protected int getViewBodyListId()
    {
		return R.id.view_body_list;
    }

    protected int getViewBodyListContainerId()
    {
		return R.id.view_body_list_container;
    }
}
