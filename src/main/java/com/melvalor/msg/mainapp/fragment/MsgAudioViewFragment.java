/*
 * Plays the one audio source handed in through setData, on a screen with a MediaController that
 * can be toggled by tapping. Creating the view builds the player, points it at the stored source
 * and starts asynchronous preparation behind a loading dialog. When preparation finishes, the
 * callback hides the dialog, pins the controller open and starts playback; the error callback only
 * hides the dialog. The fragment is itself the controller's MediaPlayerControl, so every button
 * press and progress query lands on the methods below. Each of those methods wraps the shared
 * player and returns a default value when the call throws.
 */
package com.melvalor.msg.mainapp.fragment;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.TextView;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.msg.R;
import com.melvalor.msg.system.MsgBodyWithTopBottomFragment;

import java.io.IOException;

public class MsgAudioViewFragment extends MsgBodyWithTopBottomFragment
        implements MediaController.MediaPlayerControl {
    private MediaPlayer m_mMediaPlayer;
    private MediaController m_mMediaController;
    /**
     * Handler() binds to the looper of the thread that builds the fragment, and the prepared
     * callback posts through it so the dialog, controller and player are touched on that thread.
     */
    private Handler m_mHandler = new Handler();
    private ProgressDialog m_dialog = null;
    /**
     * This string goes straight to setDataSource, so setData must store it before the view is
     * created.
     */
    String m_music = null;

    public MsgAudioViewFragment(UIFCommand currentCommand, UIFApplicationActivity activity) {
        super(currentCommand, activity);
    }

    @Override
    protected View myOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.myOnCreateView(inflater, container, savedInstanceState);

        final TextView anchor = (TextView)findViewById(R.id.view_body_player_anchor);
        // The toggle depends on m_mMediaController, which is built a few lines below, before the
        // view is returned.
        anchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_mMediaController.isShowing()) {
                    m_mMediaController.hide();
                } else {
                    m_mMediaController.show();
                }
            }

        });
        m_mMediaPlayer = new MediaPlayer();
        m_mMediaController = new MediaController(getActivity());
        // Registering the fragment makes the controller drive playback through this class's
        // MediaPlayerControl methods.
        m_mMediaController.setMediaPlayer(this);

        m_mMediaController.setAnchorView(anchor);

        try {
            m_mMediaPlayer.setDataSource(m_music);
            // prepareAsync returns at once, and playback waits for the prepared listener set
            // further down.
            m_mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 提示框
        final ProgressDialog dialog = m_dialog = new ProgressDialog(getActivity());
        dialog.setMessage("正在加载...");
        dialog.show();

        m_mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The start sequence runs through the handler rather than inside the callback;
                // show(0) keeps the controller visible until hide is called.
                m_mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The check avoids dismissing a dialog that is already closed.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // 显示控制栏
                        m_mMediaController.show(0);
                        // 开始播放
                        m_mMediaPlayer.start();
                    }
                });
            }
        });
        // 加载失败时关闭提示框
        m_mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                dialog.dismiss();
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // a completion listener.
                return true;
            }
        });


        return view;
    }

    @Override
    protected void myOnDestroy() {
        try {
            // The loading dialog goes with the screen. Stop only while playing; release always
            // runs, and after it the control methods below fall back to their default results.
            m_dialog.dismiss();
            if (m_mMediaPlayer.isPlaying()) {
                m_mMediaPlayer.stop();
            }
            m_mMediaController.hide();
            m_mMediaPlayer.release();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setData(String command, Object data) {
        m_music = (String)data;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_msgaudioview;
    }

    @Override
    public boolean isBottomVisible() {
        return false;
    }

    @Override
    public boolean canPause() {
        // Returning true leaves the controller's pause button enabled.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        // The two seek flags return false, so the controller disables its rewind and fast-forward
        // buttons.
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getBufferPercentage() {
        int result = 0;
        try {
            // The value is the played position as a percentage of the duration, and a zero
            // duration skips the division. For example, a position of 45000 ms in a 180000 ms
            // track gives 45000*100/180000 = 25.
            if (m_mMediaPlayer.getDuration() != 0) {
                result = m_mMediaPlayer.getCurrentPosition() * 100 / m_mMediaPlayer.getDuration();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int getCurrentPosition() {
        int result = 0;
        try {
            // Zero is returned whenever the player call throws, for example after release in
            // myOnDestroy.
            result = m_mMediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int getDuration() {
        int result = 0;
        try {
            result = m_mMediaPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int getAudioSessionId() {
        int result = 0;
        try {
            result = m_mMediaPlayer.getAudioSessionId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean isPlaying() {
        boolean result = false;
        try {
            result = m_mMediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void pause() {
        try {
            // Pause is called only when the player is playing.
            if (m_mMediaPlayer.isPlaying()) {
                m_mMediaPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void seekTo(int i) {
        try {
            m_mMediaPlayer.seekTo(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        try {
            // No state check is made here; start is issued in whatever state the player is in, and
            // a throw is only logged.
            m_mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
