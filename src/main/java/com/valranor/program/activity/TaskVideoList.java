/*
 * Lists a preview job's tasks, each row showing a snapshot image and a name, and plays one task's
 * video inside the row that was tapped. The adapter's getView, the row button listener and the
 * scroll listener share the mVideoView reference, currentIndex, playPosition and the
 * isPaused/isPlaying flags. A tap only records the chosen row and calls notifyDataSetChanged. The
 * rebind of that row then sets up its VideoView, and the prepared listener starts it. Scrolling
 * the playing row off screen pauses it and saves the position, so a later rebind of that row can
 * seek back and resume.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.view.XListView;
import com.valranor.program.response.PreviewJob;

/**
 * 
 * 预览任务训练
 * 
 */
public class TaskVideoList extends BaseActivity implements OnClickListener {

	private XListView mListView;
	private myAdapter adapter;
	private PreviewJob previewjob;
	private VideoView mVideoView;

	/**
	 * Position of the row that owns the video, or -1 when no row is playing.
	 */
	private int currentIndex = -1;
	/**
	 * Millisecond position saved when scrolling paused the video; the button sets it to -1 to ask
	 * for a start from the beginning.
	 */
	private int playPosition = -1;
	private boolean isPaused = false;
	private boolean isPlaying = false;
	int videoHeight;
	int videoWidth;

	private int previewindex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_videolist_main);

		videoWidth = ValranorApplication.screenW;
		// Keeps a 16:9 frame across the screen width, e.g. 1080 px wide gives 1080 * 9 / 16 = 607
		// px high after integer division.
		videoHeight = videoWidth * 9 / 16;

		previewjob = (PreviewJob) getIntent().getSerializableExtra("previewjob");
		// Used only for the title, shown 1-based, so index 2 displays as day 3.
		previewindex = getIntent().getIntExtra("previewindex", 0);
		mListView = (XListView) findViewById(R.id.video_listview);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);

		adapter = new myAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Runs on every scroll step and acts only when a video is playing and its row has
				// left the visible range.
				if (currentIndex < firstVisibleItem || currentIndex > mListView.getLastVisiblePosition()) {

					if (isPlaying) {
						System.out.println("滑动的：" + mVideoView.toString());
						// The position is read before pausing so that getView can seek back to it
						// when the row is shown again.
						playPosition = mVideoView.getCurrentPosition();
						mVideoView.pause();
						mVideoView.setMediaController(null);
						isPaused = true;
						isPlaying = false;

						System.out.println("视频已经暂停：" + playPosition);
					}

				}

			}
		});

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tv_program_progress_details).setVisibility(View.INVISIBLE);

		((TextView) findViewById(R.id.title)).setText("第" + (previewindex + 1) + "天训练预览");

	}

	/**
	 * Caches a row's subviews in its tag so that recycled rows skip findViewById.
	 */
	static class ViewHolder

	{
		ImageView videoImage;
		TextView videoNameText;
		TextView vli_video_play;
		ProgressBar mProgressBar;
	}

	@Override
	public void start(Activity ac) {
		super.superStart(ac);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(ac);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	class myAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return previewjob.tasks.size();
		}

		@Override
		public Object getItem(int position) {
			return previewjob.tasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			final int mPosition = position;
			if (convertView == null) {

				convertView = LayoutInflater.from(TaskVideoList.this).inflate(R.layout.video_list_item, null);
				holder = new ViewHolder();
				holder.videoImage = (ImageView) convertView.findViewById(R.id.video_image);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
				holder.videoImage.setLayoutParams(lp);
				holder.videoNameText = (TextView) convertView.findViewById(R.id.video_name_text);
				holder.vli_video_play = (TextView) convertView.findViewById(R.id.vli_video_play);
				holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// Every bind first resets the row to its idle look, because convertView may be a
			// recycled row that last showed the playing state.
			ValranorApplication.bu.display(holder.videoImage, previewjob.tasks.get(position).snapshot);
			holder.videoNameText.setText(previewjob.tasks.get(position).name);
			holder.vli_video_play.setText("播放视频");
			holder.videoImage.setVisibility(View.VISIBLE);
			holder.videoNameText.setVisibility(View.VISIBLE);
			if (currentIndex == position) {
				holder.vli_video_play.setText("停止播放");
				holder.videoImage.setVisibility(View.INVISIBLE);
				holder.videoNameText.setVisibility(View.INVISIBLE);
				// Stops the VideoView held from the previous bind before the field is pointed at
				// this row's VideoView, unless that video sits paused at a saved position.
				if ((isPlaying || playPosition == -1) && mVideoView != null) {
					mVideoView.setVisibility(View.GONE);
					mVideoView.stopPlayback();
					holder.mProgressBar.setVisibility(View.GONE);
				}

				// From here on the shared field refers to the VideoView inside this row.
				mVideoView = (VideoView) convertView.findViewById(R.id.videoview);

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
				mVideoView.setLayoutParams(lp);

				mVideoView.setVisibility(View.VISIBLE);
				mVideoView.requestFocus();

				holder.mProgressBar.setVisibility(View.VISIBLE);

				// Resume case, reached only after a scroll pause past 0 ms: a video paused at
				// 12500 ms seeks there and plays at once, so no prepare wait is shown.
				if (playPosition > 0 && isPaused) {
					mVideoView.setVideoPath(previewjob.tasks.get(position).videourl);
					mVideoView.seekTo(playPosition);
					mVideoView.start();
					isPaused = false;
					isPlaying = true;
					holder.mProgressBar.setVisibility(View.GONE);

				} else {
					// Fresh start: only the path is set here, and playback begins in onPrepared
					// below, which also hides the progress bar.
					mVideoView.setVideoPath(previewjob.tasks.get(position).videourl);
					isPaused = false;
					isPlaying = true;

					System.out.println("播放新的视频");

				}

				// At the end of playback no row is current, and the refresh brings back this row's
				// snapshot and name.
				mVideoView.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {

						if (mVideoView != null) {
							mVideoView.seekTo(0);
							mVideoView.stopPlayback();
							currentIndex = -1;
							isPaused = false;
							isPlaying = false;
							holder.mProgressBar.setVisibility(View.GONE);
							adapter.notifyDataSetChanged();
						}

					}
				});

				mVideoView.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {

						holder.mProgressBar.setVisibility(View.GONE);
						mVideoView.start();
					}
				});

			} else {
				holder.vli_video_play.setText("播放视频");
				holder.videoImage.setVisibility(View.VISIBLE);
				holder.videoNameText.setVisibility(View.VISIBLE);
				holder.mProgressBar.setVisibility(View.GONE);

			}

			// The listener is rebuilt on every bind to capture this row's position and holder.
			// While any video plays, a tap on any row's button stops it. Otherwise the tap makes
			// this row current.
			holder.vli_video_play.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mVideoView != null && isPlaying == true) {
						mVideoView.seekTo(0);
						mVideoView.stopPlayback();
						currentIndex = -1;
						isPaused = false;
						isPlaying = false;
						holder.mProgressBar.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();

					} else {
						currentIndex = mPosition;
						playPosition = -1;
						adapter.notifyDataSetChanged();
					}
				}
			});

			return convertView;
		}

	}

}
