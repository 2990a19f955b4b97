/*
 * Plays a video full-screen over a snapshot image. In mode 3 it then becomes a report panel where
 * the user picks a listed option or types their own words, and the choice is saved as a sensor
 * record on the hosting DoHiitNow. Arguments supply the video and image URLs, the mode, the task
 * id and index, and, for any non-zero mode, a Hiit whose reportsensor feeds that record. The
 * Player calls back into perparedready, startPlay and completion to hide the snapshot, show
 * controls or reveal the panel. reportvalue is shared state: a list tap or the typed text sets it,
 * and continue or skip reads it when saving.
 */
package com.valranor.program.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.ZishiyingHeightListView;
import com.valranor.imgzoom.Player;
import com.valranor.makeprogram.activity.Mp_TrainningGaiyao;
import com.valranor.makeprogram.activity.Mp_editJob;
import com.valranor.photoselector.ImageUntil;
import com.valranor.program.activity.DoHiitNow;
import com.valranor.program.activity.HiitTraining;
import com.valranor.program.activity.ProgramDetail;
import com.valranor.program.activity.ProgramsPromotions;
import com.valranor.program.activity.TrainingDone;
import com.valranor.program.adapter.ReportAdapter;
import com.valranor.program.response.Hiit;
import com.valranor.program.response.ReportSensor;
import com.valranor.questioncenter.respone.UpdataSensor;
import com.valranor.stackblur.StackBlurManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("NewApi")
public class PlayVideoFragment extends Fragment implements Player.myVideoStateChange,
		View.OnClickListener {
	/**
	 * Layout params of the snapshot image, sized to the screen in onCreateView and applied to the
	 * snapshot just before the Player is created.
	 */
	private RelativeLayout.LayoutParams params;
	private ImageManager imagemanager;
	private Player player;
	private SurfaceView surfaceView;
	private Button btnPlayUrl;
	private Button btnPause;
	private Button btnStop;
	private String videoUrl;
	/**
	 * Mode flag read from the "vodeotype" argument. 0 is plain playback with a black backdrop. 3
	 * builds the report panel and blur. Other non-zero values load the Hiit but build no report
	 * views.
	 */
	private int videotype = 0;
	public ZishiyingHeightListView lv;
	private String imageUrl;
	private ImageView snapshot;
	private ImageView play;
	private ProgressBar skbProgress;
	private String taskid;
	private int taskidx;
	/**
	 * Taken from hiit.reportsensor in any non-zero mode; addUpSensorData copies its sensorid and
	 * sensortype, so saving needs that mode.
	 */
	private ReportSensor sensor;
	private Hiit hiit;
	/**
	 * The user's last answer: the tapped option's text, or the typed text after report_sure. It
	 * stays null until one of these happens, and that null is passed on to addUpSensorData.
	 */
	private String reportvalue;
	public ReportAdapter rtadapter;
	/**
	 * Read from the separate "report" argument; only its enumvalues string is used, to fill the
	 * option list.
	 */
	public ReportSensor reportsensor;
	/**
	 * In mode 3 this is replaced by the fixed-size list from Arrays.asList; list positions index
	 * into it directly.
	 */
	private List<String> enumvalues = new ArrayList<String>();
	public TextView report_sure;
	public EditText report_et;
	private RelativeLayout report_parent_rl;
	private ImageView report_replay;
	public TextView myword_tv;
	public RelativeLayout report_myword_rl;
	public RelativeLayout bottomrl;
	private RelativeLayout continue_rl;
	private RelativeLayout skip_rl;
	public TextView report_cancel;
	public TextView skip;
	/** 高斯模糊样例 **/
	private StackBlurManager stackBlurManager;
	/**
	 * The frame image, loaded from local storage or downloaded. It is shown on the snapshot and is
	 * the source for the blur.
	 */
	private Bitmap bkg;
	private LinearLayout lvll;
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.videoplayer, container, false);
		surfaceView = (SurfaceView) view.findViewById(R.id.surfaceView1);
		imagemanager = new ImageManager(getActivity());
		// Arguments must be set by the caller. Missing string keys give null and missing int keys
		// give 0, so a missing "vodeotype" means plain mode 0.
		videoUrl = getArguments().getString("videoUrl");
		imageUrl = getArguments().getString("imageUrl");
		videotype = getArguments().getInt("vodeotype");
		taskidx = getArguments().getInt("taskidx");
		taskid = getArguments().getString("taskid");
		snapshot = (ImageView) view.findViewById(R.id.snopshot);
		lvll=(LinearLayout)view.findViewById(R.id.lvll);
		play = (ImageView) view.findViewById(R.id.play);
		BaseActivity.instance.showProgressDialog();
		skbProgress = (ProgressBar) view.findViewById(R.id.skbProgress);
		skbProgress.setVisibility(View.VISIBLE);
		params = (RelativeLayout.LayoutParams) snapshot.getLayoutParams();

		// Width is the screen width in every mode; both branches below also set the height to the
		// full screen height.
		params.width = ValranorApplication.getScreenWidth(getActivity());
		if (videotype != 0) {
			// Any non-zero mode needs a Serializable "hiittask" argument, because its reportsensor
			// is read on the next line.
			hiit = (Hiit) getArguments().getSerializable("hiittask");
			sensor = hiit.reportsensor;
			if (videotype == 3) {
				skbProgress.setVisibility(View.GONE);
 
				/** 回顾部分 **/
				hiit = (Hiit) getArguments().getSerializable("hiittask");
				report_parent_rl = (RelativeLayout) view
						.findViewById(R.id.report_parent);
				view.findViewById(R.id.report_back).setOnClickListener(this);
				report_replay = (ImageView) view
						.findViewById(R.id.report_replay);
				report_replay.setOnClickListener(this);

				((TextView) view.findViewById(R.id.report_title))
						.setText("关于这组动作想要告诉教练");
				report_cancel = (TextView) view
						.findViewById(R.id.report_cancel);
				skip = (TextView) view.findViewById(R.id.skip_small);
				// Alpha is on a 0–255 scale, so 100 draws these backgrounds at roughly 40 percent
				// opacity.
				skip.getBackground().setAlpha(100);
				skip.setOnClickListener(this);
				report_cancel.setOnClickListener(this);
				report_cancel.getBackground().setAlpha(100);
				rtadapter = new ReportAdapter((BaseActivity) getActivity());
				continue_rl = (RelativeLayout) view
						.findViewById(R.id.report_continue);
				skip_rl = (RelativeLayout) view.findViewById(R.id.report_skip);
				report_sure = (TextView) view.findViewById(R.id.report_sure);
				myword_tv = (TextView) view.findViewById(R.id.myword_tv);
				report_sure.setOnClickListener(this);
				report_et = (EditText) view.findViewById(R.id.report_et);

				lv = (ZishiyingHeightListView) view
						.findViewById(R.id.report_lv);
				report_myword_rl = (RelativeLayout) view
						.findViewById(R.id.report_myword_rl);
				report_myword_rl.setOnClickListener(this);
				report_myword_rl.getBackground().setAlpha(100);
				bottomrl = (RelativeLayout) view
						.findViewById(R.id.bottomrl_continue_skip);
				// Making the panel clickable routes taps on its background here; onClick has no
				// case for this id, so they do nothing.
				view.findViewById(R.id.report_parent).setOnClickListener(this);

				continue_rl.setOnClickListener(this);
				skip_rl.setOnClickListener(this);
				reportsensor = (ReportSensor) getArguments().getSerializable(
						"report");
				// Options are split on semicolons, so "A;B;C" gives three rows, A, B and C.
				// enumvalues must be non-null or this throws.
				enumvalues = Arrays.asList(reportsensor.enumvalues.split(";"));
				rtadapter.setDatas(enumvalues);
				// 获取本地图片

				String localfilepath = ImageUntil.getLocalfile(imageUrl,
						"valranor/vedioframeimg", getActivity());
				// The blurred background needs a bitmap; if none is cached locally it is
				// downloaded first, and stackBlurManager stays null until that finishes, so
				// onPause skips the blur while it is null.
				bkg = ImageUntil.getLocalImage(localfilepath, getActivity());
				if (bkg == null) {
					ImageUntil.downloadFile(imageUrl, localfilepath,
							new ImageUntil.DownloadLisener() {

								@Override
								public void downloadSuccess(String savefilepath) {
									bkg = ImageUntil.getLocalImage(
											savefilepath, getActivity());
									stackBlurManager = new StackBlurManager(
											bkg);
									snapshot.setImageBitmap(bkg);
								}

								@Override
								public void downloadFailure() {

								}
							});
				} else {
					// 本地图片不为空
					snapshot.setImageBitmap(bkg);
					stackBlurManager = new StackBlurManager(bkg);
				}

				lv.setAdapter(rtadapter);
				lv.setDividerHeight(0);
				// Tapping an option marks it selected and shows the continue/skip bar. It resets
				// the "my words" row to its translucent white look, undoing the green look
				// report_sure may have set, and stores the option text as reportvalue.
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						bottomrl.setVisibility(View.VISIBLE);
						report_myword_rl
								.setBackgroundDrawable(getActivity()
										.getResources()
										.getDrawable(R.drawable.white_big_corner));
						report_myword_rl.getBackground().setAlpha(100);
						myword_tv.setTextColor(getResources().getColor(
								R.color.white));
						rtadapter.setPositionSel(position);
						rtadapter.notifyDataSetChanged();
						reportvalue = enumvalues.get(position);
					}
				});

			}
			params.height = ValranorApplication.getScreenHeight(getActivity());
		} else {
			params.height = ValranorApplication.getScreenHeight(getActivity());
			// In plain mode the snapshot is a black backdrop that perparedready hides once the
			// video is ready.
			snapshot.setBackgroundColor(getActivity().getResources().getColor(
					R.color.black));
		}
		surfaceView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each tap toggles pause/play once; review mode ignores taps. Returning true
				// consumes the whole gesture.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (videotype != 3) {
						if (player.getPlayerState() == 1) {
							player.pause();
							play.setVisibility(View.VISIBLE);
						} else {
							player.play();
							play.setVisibility(View.GONE);
						}
					}
				}
				return true;
			}
		});

		snapshot.setLayoutParams(params);
		view.findViewById(R.id.bigbgview).setOnClickListener(this);
		player = new Player(surfaceView, skbProgress);
		// The listener is registered before the first playUrl so that callbacks from that load
		// reach this fragment.
		player.setStateChangeListener(this);
		player.playUrl(videoUrl);
		// 延迟后再加载一次视频
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				player.playUrl(videoUrl);
			}
		}, 300);
		return view;
	}

	/**
	 * Public hook that halts the Player and leaves every view as it is.
	 */
	public void stop() {
		player.stop();
	}

	@Override
	public void startPlay() {
		play.setVisibility(View.GONE);
		if (videotype == 3)
			skip.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPause() {
		if (videotype == 3) {
			// 加上模糊效果
			if (stackBlurManager != null)
				snapshot.setImageBitmap(stackBlurManager
						.processRenderScript(getActivity(), 25.0f));
			player.stop();
			snapshot.setVisibility(View.VISIBLE);// 显示snapshot
			report_parent_rl.setVisibility(View.VISIBLE);
			report_cancel.setVisibility(View.VISIBLE);
		}
		super.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	public void completion() {// 播放完毕
		// Other non-zero modes only hide the progress bar here.
		skbProgress.setVisibility(View.GONE);
		if (videotype == 0) {

			play.setVisibility(View.VISIBLE);
		} else {
			if (videotype == 3) {
				/** 报告部分 **/
				if (report_parent_rl.getVisibility() == View.GONE) {
					skip.setVisibility(View.GONE);
					report_cancel.setVisibility(View.VISIBLE);
					Animation animation_alpha = new AlphaAnimation(0.1f, 1.0f);// 从近乎透明过渡到不透明
					animation_alpha.setDuration(200);
					report_parent_rl.startAnimation(animation_alpha);
					report_parent_rl.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void perparedready() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 取消阴影
				snapshot.setVisibility(View.GONE);
				if (videotype == 0) {

					skbProgress.setVisibility(View.VISIBLE);
				}
				BaseActivity.instance.dismissProgressDialog();
			}
		}, 500);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.report_replay:// replay
		case R.id.replay:// replay
			// Replay hides the panel, cancel button and bottom bar, clears the list selection and
			// reloads the same URL. reportvalue keeps its last value.
			report_parent_rl.setVisibility(View.GONE);
			report_cancel.setVisibility(View.GONE);
			bottomrl.setVisibility(View.INVISIBLE);
			player.playUrl(videoUrl);
			play.setVisibility(View.GONE);
			rtadapter.setPositionSel(-1);
			rtadapter.notifyDataSetChanged();
			break;
		case R.id.gotohiit:
			// The video stops for any host; only a DoHiitNow host also starts its timer.
			player.stop();// 要计时了
			if (getActivity() instanceof DoHiitNow) {
				DoHiitNow ht = (DoHiitNow) getActivity();
				ht.startDohiit();// 开始计时
			}
			break;
		case R.id.bigbgview:
			// Closing goes through hidePlayVideoView on whichever of these host types holds the
			// fragment. A host of any other type gets no call and the video stays shown.
			if (getActivity() instanceof HiitTraining) {
				HiitTraining ht = (HiitTraining) getActivity();
				ht.hidePlayVideoView();
			}
			if (getActivity() instanceof ProgramDetail) {
				ProgramDetail ht = (ProgramDetail) getActivity();
				ht.hidePlayVideoView();
			}
			if (getActivity() instanceof ProgramsPromotions) {
				ProgramsPromotions ht = (ProgramsPromotions) getActivity();
				ht.hidePlayVideoView();
			}
			if (getActivity() instanceof TrainingDone) {
				TrainingDone ht = (TrainingDone) getActivity();
				ht.hidePlayVideoView();
			}
			if (getActivity() instanceof Mp_editJob) {
				Mp_editJob ht = (Mp_editJob) getActivity();
				ht.hidePlayVideoView();
			}
			if (getActivity() instanceof Mp_TrainningGaiyao) {
				Mp_TrainningGaiyao ht = (Mp_TrainningGaiyao) getActivity();
				ht.hidePlayVideoView();
			}
			break;
		case R.id.report_sure:// 键盘的done事件
			// Ends text entry and brings the option list back. Non-blank text becomes reportvalue
			// untrimmed, the row turns green and opaque, and the list selection is cleared. Blank
			// or whitespace-only text leaves reportvalue and the bottom bar unchanged.
			lvll.setVisibility(View.VISIBLE);
			report_sure.setVisibility(View.GONE);
			report_et.setVisibility(View.GONE);
			StringUtil.closeInputMethod(getActivity(), report_et);// 关闭键盘
			report_replay.setVisibility(View.VISIBLE);
			if (!report_et.getText().toString().trim()
					.equalsIgnoreCase("")) {
				bottomrl.setVisibility(View.VISIBLE);
				report_myword_rl.setBackgroundDrawable(getActivity()
						.getResources().getDrawable(
								R.drawable.chooserace_sel_green_bg));
				report_myword_rl.getBackground().setAlpha(255);
				myword_tv.setTextColor(getResources().getColor(
						R.color.valranor_textcolor));
				rtadapter.setPositionSel(-1);
				rtadapter.notifyDataSetChanged();
				reportvalue = report_et.getText().toString();
			}

			break;
		case R.id.report_myword_rl:
			// Swaps the option list for the text box. The bottom bar is INVISIBLE so it keeps its
			// space, and replay is hidden until report_sure.
			lvll.setVisibility(View.GONE);
			bottomrl.setVisibility(View.INVISIBLE);
			report_replay.setVisibility(View.GONE);
			report_sure.setVisibility(View.VISIBLE);
			report_et.setVisibility(View.VISIBLE);
			StringUtil.showInputMethod(getActivity());// 显示键盘
			break;
		case R.id.report_cancel:// 背景模糊取消
			// Closes the video without saving any record.
			if (getActivity() instanceof DoHiitNow) {
				DoHiitNow dj = (DoHiitNow) getActivity();
				dj.hidePlayVideoView();
			}
			break;
		case R.id.report_continue:
			// Saves reportvalue with an empty sensorvalue; hosts other than DoHiitNow get neither
			// the close nor the save.
			if (getActivity() instanceof DoHiitNow) {
				DoHiitNow dj = (DoHiitNow) getActivity();
				dj.hidePlayVideoView();
				addUpSensorData("", reportvalue);// 轨迹表存储Sensor表字段
			}
			break;
		case R.id.report_skip:
			if (getActivity() instanceof DoHiitNow) {
				DoHiitNow dj2 = (DoHiitNow) getActivity();
				dj2.hidePlayVideoView();
				// Skip also asks DoHiitNow to move on before the record is saved.
				dj2.skipAndPlay();
				addUpSensorData("", reportvalue);// 轨迹表存储Sensor表字段
			}
			break;
		case R.id.skip_small://以下skip跳过视频播放的过程
			// Jumps playback to its end and hides the button; startPlay shows it again on the next
			// start in mode 3.
			if (player != null) {
				player.seekToEnd();
				skip.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Refetched from DoHiitNow on each addUpSensorData call and used only for the duplicate check.
	 */
	List<UpdataSensor> sensors;

	/**
	 * 同一个taskidx只添加一条Sensor记录，已存在就不再添加
	 * 
	 * @param sensorvalue
	 * @param enumvalue
	 */
	@SuppressWarnings("unused")
	public void addUpSensorData(String sensorvalue, String enumvalue) {
		// The host must be a DoHiitNow, or this cast throws ClassCastException; both callers check
		// for it first.
		sensors = ((DoHiitNow) getActivity()).getReportSensor();
		UpdataSensor msensor = new UpdataSensor();
		msensor.taskid = taskid;// 与轨迹中相同
		msensor.taskidx = String.valueOf(taskidx);
		msensor.sensorvalue = sensorvalue;// 传感器的值 传感器数值
		msensor.sensorid = sensor.sensorid;
		msensor.sensortype = sensor.sensortype;
		msensor.enumvalue = enumvalue;
		boolean isUpdataSensor = false;// 是否有同一动作的
		// Matching compares taskidx as text, ignoring case. With taskidx 4 and an entry already
		// holding "4", the loop stops and nothing is added.
		for (int i = 0; i < sensors.size(); i++) {
			if (sensors.get(i).taskidx
					.equalsIgnoreCase(String.valueOf(taskidx))) {
				isUpdataSensor = true;
				break;
			}
		}
		if (isUpdataSensor) {
		} else {
			((DoHiitNow) getActivity()).addReportSensor(msensor);// 轨迹
			((DoHiitNow) getActivity()).addUpdataSensor(msensor);// 报告
		}
	}

}
