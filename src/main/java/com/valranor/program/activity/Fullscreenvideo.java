package com.valranor.program.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.StringUtil;

import java.io.File;

/**
 * Plays a task video full screen in landscape, over and over, until the user taps it or goes
 * back. "local_video" is either the path of a downloaded video or the name of a bundled one
 * (raw "m" + name).
 */
public class Fullscreenvideo extends BaseActivity {
	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.fullscreen_video);
		videoView = (VideoView) findViewById(R.id.fullscreen_videoview);
		String video = getIntent().getStringExtra("local_video");
		if (video != null && new File(video).exists()) {
			videoView.setVideoPath(video);
		} else {
			int resid = StringUtil.getVideoResid("m" + video, this);
			videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + resid));
		}
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setLooping(true);
			}
		});
		videoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		videoView.start();
	}

	@Override
	public void start(Activity ac) {
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}
}
