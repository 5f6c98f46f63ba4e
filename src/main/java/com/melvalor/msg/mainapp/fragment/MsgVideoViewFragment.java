/*
 * Plays the video whose path string arrives through setData, in a VideoView with an attached media
 * controller and with the bottom bar hidden. setData must run before the view is created, because
 * the path is read only once, in myOnCreateView.
 */
package com.melvalor.msg.mainapp.fragment;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.msg.R;
import com.melvalor.msg.system.MsgBodyWithTopBottomFragment;

import java.io.File;

public class MsgVideoViewFragment extends MsgBodyWithTopBottomFragment {

	File m_file=null;
	String video=null;
	public MsgVideoViewFragment(UIFCommand currentCommand, UIFApplicationActivity application) {
		super(currentCommand, application);
		
	}

	@Override
	protected View myOnCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = super.myOnCreateView(inflater, container, savedInstanceState);
		VideoView mVideoView = (VideoView) findViewById(R.id.surface_view);
		// Changes the pixel format of the whole hosting activity window, not only this fragment.
		getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
		mVideoView.setVideoPath(video);
		MediaController mc = new MyMediaController(getActivity());
		mc.setMediaPlayer(mVideoView);
		mVideoView.setMediaController(mc);
		// The controls are shown at once and playback starts immediately, without waiting for user
		// input.
		mc.show();
		mVideoView.requestFocus();
		mVideoView.start();
		return view;
	}

	/**
	 * Each constructor passes its arguments unchanged to MediaController.
	 */
	public class MyMediaController extends MediaController{
		public MyMediaController(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		public MyMediaController(Context context, boolean useFastForward) {
			super(context, useFastForward);
		}
		public MyMediaController(Context context) {
			super(context);
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_msgvideoview;
	}
	@Override
	public boolean isBottomVisible(){
		return false;
	}

	@Override
	public void setData(String command, Object data) {
		// The command is ignored. data must be a String path, otherwise the cast throws
		// ClassCastException.
		video =(String) data;
	}
}
