/*
 * Keeps a set of border fragments, found by tag when the activity is created, in step with the
 * body fragment that the command transfer manager shows. After each finished transfer, every
 * border is told the new body fragment and is shown or hidden as that body fragment decides. Each
 * border registers this activity as its listener in myOnCreate and unregisters it in myOnDestroy.
 */
package com.melvalor.android.engine.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.melvalor.android.engine.command.UIFCommandTransferInfo;
import com.melvalor.android.engine.fragment.UIFBodyWithBorderFragment;
import com.melvalor.android.engine.fragment.UIFBorderFragment;
import com.melvalor.android.engine.fragment.UIFBorderFragmentEventListener;

import java.util.ArrayList;
import java.util.List;

public abstract class UIFBodyWithBordersActivity extends UIFApplicationActivity implements UIFBorderFragmentEventListener
{
	/**
	 * Holds only the borders that were found by tag; the constructor builds it, so myOnCreate and
	 * myOnDestroy never meet a null list.
	 */
	private List<UIFBorderFragment> m_borderFragments = null;

	abstract protected String[] getAllBorderTags();
	
	public UIFBodyWithBordersActivity()
	{
		m_borderFragments = new ArrayList<UIFBorderFragment>();
	}
	
	@Override
	protected void myOnCreate(Bundle savedInstanceState)
	{
		super.myOnCreate(savedInstanceState);

		FragmentManager fragmentManager = this.getSupportFragmentManager();

		String[] tags = this.getAllBorderTags();

		// Runs after setContentView in onCreate; a tag with no fragment is skipped, and a fragment
		// found under a tag must be a UIFBorderFragment or the cast throws.
		for (int i = 0 ; i < tags.length ; i++)
		{
			UIFBorderFragment frag = (UIFBorderFragment) fragmentManager
			.findFragmentByTag(tags[i]);

			if (frag != null)
			{
				m_borderFragments.add(frag);
				frag.registerBorderEventListener(this);
			}
		}
	}

	@Override
	protected void myOnDestroy()
	{
		super.myOnDestroy();
		for(int i=0;i<this.m_borderFragments.size();i++)
		{
			this.m_borderFragments.get(i).unregisterBorderEventListener(this);
		}
	}

	@Override
	public void onStartTransfer(UIFCommandTransferInfo ctf)
	{
		super.onStartTransfer(ctf);
	}

	@Override
	public void onFinishTransfer(boolean isSuccess)
	{
		super.onFinishTransfer(isSuccess);
		
		UIFBorderFragment borderFrag = null;
		// The current fragment must be a UIFBodyWithBorderFragment, or the cast in getBodyFragment
		// throws. super runs first, so the command is stored before the borders are updated.
		UIFBodyWithBorderFragment bodyFrag = this.getBodyFragment();
		
		for(int i=0 ; i<this.m_borderFragments.size() ; i++)
		{
			borderFrag = this.m_borderFragments.get(i);
			borderFrag.onSetCurrentBodyFragment(bodyFrag);
			borderFrag.setVisibility(this.getBodyFragment().isBorderVisible(borderFrag));
		}
	}

	@Override
	public void onHungTransfer(UIFCommandTransferInfo ctf)
	{
		super.onHungTransfer(ctf);
	}

	protected UIFBodyWithBorderFragment getBodyFragment()
	{
		return (UIFBodyWithBorderFragment)this.getCommandTransferManager().getCurrentFragment();
	}



}
