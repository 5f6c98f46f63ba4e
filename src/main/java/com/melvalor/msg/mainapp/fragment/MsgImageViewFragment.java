/*
 * Shows one image file full-screen, with the bottom bar hidden. setData stores the File, and
 * myOnCreateView decodes it into the image view, so the data has to arrive before the view is
 * built.
 */
package com.melvalor.msg.mainapp.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.msg.R;
import com.melvalor.msg.system.MsgBodyWithTopBottomFragment;

import java.io.File;

public class MsgImageViewFragment extends MsgBodyWithTopBottomFragment {

	public MsgImageViewFragment(UIFCommand command,UIFApplicationActivity activity) {
		super(command,activity);
		
	}

	/**
	 * Set by setData and read only in myOnCreateView; it must be non-null by then.
	 */
	File m_file = null;
	@Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.myOnCreateView(inflater, container, savedInstanceState);
		

		ImageView imageView = (ImageView)findViewById(R.id.view_body_imageview);
		// BitmapFactory.decodeFile returns null for a file it cannot decode, which leaves the
		// image view empty instead of throwing.
		imageView.setImageBitmap(BitmapFactory.decodeFile(m_file.getPath()));
		imageView.setVisibility(View.VISIBLE);
		
		return view;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_msgimageview;
	}

	@Override
	public boolean isBottomVisible() {
		return false;
	}

	@Override
	public void setData(String command,Object data) {
		m_file = (File)data;	
	}
	
}
