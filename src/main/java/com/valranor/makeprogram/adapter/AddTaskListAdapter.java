/*
 * Shows tasks as rows with a cover, name and attributes, plays a task's video inside its row, and
 * lets the user pick tasks for the hosting Mp_AddTaskToJob. All rows share one MyTextureView.
 * Tapping a row moves it from the last tapped row into the new one and plays the cached file, or
 * downloads it first. The download starts at once on network type 1 and otherwise only after a
 * confirmation dialog. Tapping the plus button flies the activity's animationiv toward targetLoc
 * and appends the task to the activity's selection lists. Each Task's isplay flag tells getView
 * which row hides its cover.
 */
package com.valranor.makeprogram.adapter;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.DownloadVideoUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.MyTextureView;
import com.valranor.makeprogram.activity.Mp_AddTaskToJob;
import com.valranor.program.response.Task;
import com.valranor.program.view.HomeProgramRoundProgress;
import com.valranor.program.view.OkAndCancleDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class AddTaskListAdapter extends BaseAdapter implements View.OnClickListener {
	private final List<Task> taskList = new ArrayList<Task>();
	private ViewHolder holder = null;
	/**
	 * Row that currently hosts texturevideo; null until the first video tap.
	 */
	private ViewHolder lastholder = null;
	private final Mp_AddTaskToJob context;
	/**
	 * Screen position of the tapped plus button, refilled by getLocationOnScreen before each fly
	 * animation.
	 */
	public int[] locations = new int[2];
	/**
	 * Destination of the fly animation; set only by freshList, so freshList must run before any
	 * plus button is tapped.
	 */
	public int[] targetLoc;
	private boolean downloadOK = false;
	private String localfile;
	private HttpHandler handler;
	private RelativeLayout.LayoutParams Paramsvideo;
	private LinearLayout.LayoutParams Params_vedio_fm;

	public ImageManager imageManager;
	FrameLayout.LayoutParams params;
	private final boolean isPlayingVideo =false;
	private final MyTextureView texturevideo;

	public AddTaskListAdapter(Mp_AddTaskToJob context,MyTextureView texturevideo) {
		this.context = context;
		this.texturevideo = texturevideo;
		imageManager = new ImageManager(context.getApplicationContext());
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
	}

	@Override
	public int getCount() {
		return taskList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * addList appends and freshList replaces the whole list; neither calls notifyDataSetChanged
	 * itself.
	 */
	public void addList(List<Task> its) {
		taskList.addAll(its);
	}

	public void freshList(List<Task> its, int[] loc) {
		targetLoc = loc;
		taskList.clear();
		taskList.addAll(its);
	}

	private class ViewHolder {
		private ImageView coveriv,playicon;
		private RelativeLayout httm_video_view_frame;
		private FrameLayout progressfl;
		private HomeProgramRoundProgress downloadprogress;
		public TextView name; //动作名
		public TextView des;
		public LinearLayout bigll;
		public TextView addtask;
		/**
		 * Position currently bound to this row; rewritten on every bind because rows are recycled,
		 * and read by the click handlers and downloads to find the Task.
		 */
		public int po;
	}

	private Task item;
	private ViewGroup parent;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			this.parent = parent;
			v = LayoutInflater.from(context).inflate(
					R.layout.fenleidongzuoitem, null);
			holder = new ViewHolder();
			holder.name = (TextView) v.findViewById(R.id.des_tv1);//动作名
			holder.des = (TextView) v.findViewById(R.id.des_tv2);//动作属性
			holder.addtask = (TextView) v.findViewById(R.id.add_task);//加号
			holder.bigll = (LinearLayout) v.findViewById(R.id.bigll);
			holder.httm_video_view_frame = (RelativeLayout) v.findViewById(R.id.httm_video_view_frame);//视频父类
			
			holder.progressfl = (FrameLayout) v.findViewById(R.id.progressfl);
			holder.downloadprogress = (HomeProgramRoundProgress) v
					.findViewById(R.id.downloadprogress);
			Params_vedio_fm = (android.widget.LinearLayout.LayoutParams) holder.httm_video_view_frame
					.getLayoutParams();
			Params_vedio_fm.width = ValranorApplication
					.getScreenWidth(context);
			// The height is 9/16 of the screen width, dividing first in integers, e.g. 1080 gives
			// 1080/16 = 67, then 67 * 9 = 603 px.
			Params_vedio_fm.height = Params_vedio_fm.width / 16 * 9;
			holder.httm_video_view_frame.setLayoutParams(Params_vedio_fm);
			holder.coveriv = (ImageView) v.findViewById(R.id.info_iv);//封面
			holder.playicon = (ImageView) v.findViewById(R.id.info_playbnt);//播放按钮
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		item = taskList.get(position);
		holder.po = position;
		holder.bigll.setOnClickListener(this);
		holder.addtask.setOnClickListener(this);
		// 为这个listenerview设置tag,为了在onclick中获取对象
		holder.bigll.setTag(holder);//封面图的onclick
		holder.addtask.setTag(holder);//加号按钮的onclick
		imageManager.displayImage_header_image(taskList.get(position).snapshot,holder.coveriv); //封面图
		holder.name.setText(item.catname);//动作名
		holder.des.setText("难度："+item.difficulty+"  "+"体位："+item.bodyposition+" "+"部位："+item.bodypart);
		// Only a row flagged isplay hides its cover and play icon so the player beneath shows;
		// every other row, recycled ones included, gets them back.
		if (item.isplay) {
			holder.coveriv.setVisibility(View.GONE);
			holder.playicon.setVisibility(View.GONE);
		}else{
			holder.coveriv.setVisibility(View.VISIBLE);
			holder.playicon.setVisibility(View.VISIBLE);
		}
		return v;
	}

	@Override
	public void onClick(final View v) {
		if (v.getId()==R.id.bigll) {
			if (lastholder != null) { // 如果不等于空,说明已经有一个视频被播放了
				// The shared player must leave its old row first, since an Android view can have
				// only one parent.
				lastholder.httm_video_view_frame.removeView(texturevideo);
				lastholder.coveriv.setVisibility(View.VISIBLE);
				lastholder.playicon.setVisibility(View.VISIBLE);
								
				// Clears every row, since the previous row's view may have been recycled for another position.
				for (Task t : taskList)
					t.isplay = false;
			}
			ViewHolder currentholder = (ViewHolder) v.getTag();
			// Index 0 puts the player below the row's other children, so the cover and play icon,
			// when visible, are drawn over it.
			currentholder.httm_video_view_frame.addView(texturevideo, 0,params);
			// TextureView needs API level 14; on older versions the player is attached but neither
			// resized nor started.
			if (Build.VERSION.SDK_INT >= 14) {
				Paramsvideo = (android.widget.RelativeLayout.LayoutParams) texturevideo
						.getLayoutParams();
				// The player is 5 dp wider than the screen with -2 dp margins on every side, and
				// its height is 0.5625 (9/16) of that width.
				Paramsvideo.width = ValranorApplication.getScreenWidth(context) + DensityUtil.dip2px(context, 5);
				Paramsvideo.height = (int)(Paramsvideo.width * 0.5625f);
				Paramsvideo.leftMargin = DensityUtil.dip2px(context, (float) -2.0);
				Paramsvideo.rightMargin = DensityUtil.dip2px(context, (float) -2.0);
				Paramsvideo.bottomMargin = DensityUtil.dip2px(context, (float) -2.0);
				Paramsvideo.topMargin = DensityUtil.dip2px(context, (float) -2.0);
				texturevideo.setLayoutParams(Paramsvideo);
			}
			if (Build.VERSION.SDK_INT >= 14) { // 播放视频，4.0版本线上
				playVideo(currentholder);
			}
			lastholder = currentholder;
		} else if(v.getId()==R.id.add_task){
			context.animationiv.setVisibility(View.VISIBLE);
			((ViewHolder) v.getTag()).addtask.getLocationOnScreen(locations);
			DensityUtil
					.setLayout(context.animationiv, locations[0], locations[1]);
			// The horizontal and vertical moves run together for 500 ms; e.g. a plus at (900, 400)
			// and a target at (100, 1700) move the image by -800 in x and by 1300 px less 10 dp in
			// y.
			Animation animation = new TranslateAnimation(0, targetLoc[0]
					- locations[0], 0, 0);
			animation.setInterpolator(new DecelerateInterpolator());
			
			animation.setDuration(500);
			context.animationiv.startAnimation(animation);

			Animation mtranslateAnimationY = new TranslateAnimation(0, 0, 0,
					targetLoc[1] - locations[1]
							- DensityUtil.dip2px(context, 10));
			mtranslateAnimationY.setDuration(500);

			AnimationSet mAnimationSet = new AnimationSet(false);

			mAnimationSet.addAnimation(animation);// 横向移动
			mAnimationSet.addAnimation(mtranslateAnimationY);// 纵向移动
			// Starting the set replaces the lone horizontal animation started just above.
			context.animationiv.startAnimation(mAnimationSet);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					context.animationiv.setVisibility(View.GONE);
				}
			});
			int position = ((ViewHolder) v.getTag()).po;
			// There is no duplicate check: tapping the same plus twice adds the task twice to both
			// lists, and setCheckedNum then lets the activity refresh.
			context.checkedList.add(taskList.get(position));
			context.checkedkeyList.add(taskList.get(position).task_categoryid);
			context.setCheckedNum();
		}
	}

	/** 播放视频 */
	private void playVideo(final ViewHolder holder) {
		// The cache name comes from getVideoNum of the URL, the same name downloadVideo uses, so a
		// finished download is found here the next time.
		String cachefile = DownloadVideoUtil.getVedioPath(context)
				+ "/"
				+ DownloadVideoUtil.getVideoNum(taskList
						.get(holder.po).videourl);
		final File file = new File(cachefile);
		if (file.exists()) {
			// Playback is deferred 100 ms on a Handler of the calling thread, and then the task is
			// marked as playing.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					texturevideo.playvideo(file.getPath().toString(),holder.coveriv, holder.playicon);  //初始化视频
					taskList.get(holder.po).isplay = true;
				}
			}, 100);
		} else { // 需要下载
			int current = DownloadVideoUtil.getNetworkType(context); // 网络类型
			if (current == 1) { // wifi直接下载,否则弹出对话框询问
				downloadVideo(holder);

			} else {
					OkAndCancleDialog okandcancle = new OkAndCancleDialog(context,
							new OkAndCancleDialog.OKandCancleClickListener() {

								@Override
								public void onOkClick(View view) {
									downloadVideo(holder);
								}

								@Override
								public void onCancleClick(View view) {

								}
							}, R.string.wifiok, R.string.wificancel,
							R.string.wifititle, R.string.wifimsg);
					okandcancle.show();
				}
		}
	}

	/** 下载视频 */
	private void downloadVideo(final ViewHolder holder) {

		HttpUtils http = new HttpUtils();
		// One request thread per HttpUtils instance, and each call creates a new instance.
		http.configRequestThreadPoolSize(1);
		String urlstr = taskList.get(holder.po).videourl;
		// The file downloads into the download directory and moves to the cache directory only on
		// success, so a partial file never passes the cache check in playVideo.
		localfile = DownloadVideoUtil.getDownPath(context)
				+ "/"
				+ DownloadVideoUtil.getVideoNum(urlstr);
		handler = http.download(urlstr, localfile, false, false,
				new RequestCallBack<File>() {

					/** 下载成功 **/
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						holder.progressfl.setVisibility(View.GONE);
						downloadOK = true;
						String cachefile = DownloadVideoUtil
								.getVedioPath(context)
								+ "/"
								+ responseInfo.result.getName();
						File file = new File(cachefile);
						responseInfo.result.renameTo(file);
						texturevideo.playvideo(file.getPath().toString(),
								holder.coveriv, holder.playicon);
						taskList.get(holder.po).isplay = true;
					}

					/** 下载失败 **/
					@Override
					public void onFailure(HttpException error, String msg) {
						Mp_AddTaskToJob.ToastInfoShort(context.getString(R.string.networkiswrong));
						// On failure the ring resets and the overlay hides, leaving the cover in
						// place for another tap.
						holder.downloadprogress.setProgress(0);
						holder.progressfl.setVisibility(View.GONE);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Each progress callback shows the overlay and rescales the ring to the
						// total byte count cast to int.
						holder.progressfl.setVisibility(View.VISIBLE);
						holder.downloadprogress.setMax((int) total);
						holder.downloadprogress.setProgress((int) current);
						super.onLoading(total, current, isUploading);
					}
				});
	}


}
