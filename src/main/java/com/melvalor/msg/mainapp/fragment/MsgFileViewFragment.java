/*
 * Shows a plain attachment's name, type, size and location as four labelled text lines, and hides
 * the bottom bar. The File arrives through setData and must be set before myOnCreateView runs,
 * because the labels are filled from m_file only once, when the view is built.
 */
package com.melvalor.msg.mainapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.util.UIFFileUtil;
import com.melvalor.msg.R;
import com.melvalor.msg.system.MsgBodyWithTopBottomFragment;

import java.io.File;

/**
 * 查看附件：图片、音频、视频以外的附件，显示名称、类型、大小和位置。
 */
public class MsgFileViewFragment extends MsgBodyWithTopBottomFragment {

	File m_file = null;

	public MsgFileViewFragment(UIFCommand command, UIFApplicationActivity activity) {
		super(command, activity);
	}

	@Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.myOnCreateView(inflater, container, savedInstanceState);

		((TextView) findViewById(R.id.view_body_file_name)).setText("名称：" + UIFFileUtil.getFileName(m_file));
		((TextView) findViewById(R.id.view_body_file_type)).setText("类型：" + UIFFileUtil.getFileType(m_file));
		((TextView) findViewById(R.id.view_body_file_size)).setText("大小：" + UIFFileUtil.getSizeString(UIFFileUtil.getFileSize(m_file)));
		((TextView) findViewById(R.id.view_body_file_location)).setText("位置：" + UIFFileUtil.getLocation(m_file));

		return view;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_msgfileview;
	}

	@Override
	public boolean isBottomVisible() {
		return false;
	}

	@Override
	public void setData(String command, Object data) {
		// This cast is not checked at compile time. Data that is not a File throws
		// ClassCastException here, and null leaves m_file null.
		m_file = (File) data;
	}
}
