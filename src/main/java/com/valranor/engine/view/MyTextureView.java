/*
 * Plays a looping video from a path onto a Surface supplied through setSuface, and toggles a cover
 * image and a play icon as playback starts and pauses. playvideo releases any previous player,
 * then prepares a new one asynchronously. Once prepared, the player starts and the two images are
 * hidden after a short delay. setSuface must be called before playvideo, and the pause methods
 * rely on the images that playvideo stores.
 */
package com.valranor.engine.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("NewApi")
public class MyTextureView extends TextureView {
    private MediaPlayer mMediaPlayer;
    private Surface surface;
    private ImageView coverView;
    private ImageView playview;

    public MyTextureView(Context context) {
        super(context);
    }

    public MyTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSuface(Surface surface) {
        this.surface = surface;
    }

    public void playvideo(String path, final ImageView iv, final ImageView playview) {
        coverView = iv;
        this.playview = playview;
        try {
            // Releases the previous player first so that only one player holds the surface at a
            // time.
            resetvideo();
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setSurface(surface);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    mMediaPlayer.start();
                    if (mMediaPlayer.isPlaying()) {
                        // The 80 ms delay keeps the cover up briefly after start; new Handler()
                        // binds to the looper of the thread running this callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                iv.setVisibility(View.GONE);
                                playview.setVisibility(View.GONE);
                            }
                        }, 80);

                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // On any setup failure the half-built player is released and cleared, so later pause
            // and toggle calls see no player and do nothing.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }

    }

    /**
     * Toggles playback: a playing player pauses and shows both images, an existing paused player
     * resumes and hides them, and with no player nothing happens.
     */
    public void puaseAndStart() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            coverView.setVisibility(View.VISIBLE);
            playview.setVisibility(View.VISIBLE);
            mMediaPlayer.pause();
        } else if (mMediaPlayer != null) {
            coverView.setVisibility(View.GONE);
            playview.setVisibility(View.GONE);
            mMediaPlayer.start();
        }
    }

    /**
     * Pauses and shows the cover and play icons.
     */
    public void pausevideo() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            coverView.setVisibility(View.VISIBLE);
            playview.setVisibility(View.VISIBLE);
            mMediaPlayer.pause();
        }
    }

    /**
     * stop is called only while playing; reset then release frees the player whether it was
     * playing or paused.
     */
    public void resetvideo() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

}
