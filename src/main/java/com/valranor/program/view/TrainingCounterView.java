/*
 * Drives an on-screen workout counter for two task kinds, strength ("1") and aerobic ("2"),
 * configured by setTrainingInfo, which must run before the view first gains window focus because
 * that handler reads the task type and aerobic duration. Touches move a white panel and a play
 * icon between a lowered and a raised state; from the raised state a 3-2-1 countdown lowers it
 * again and starts or resumes a round. Per-second work (strength timer, aerobic clock read from
 * the bound TrainingTimeService, rest countdown) runs as delayed messages on one Handler that
 * re-post themselves. The flags isTop, isTraining, canStartRound, isStopRound and isgroup_interval
 * pick each next step. The host hears about rounds through CounterViewCallback and feeds in reps
 * through actionDoneOneTime and dialog clicks through onClick.
 */
package com.valranor.program.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.program.service.TrainingTimeService;

/**
 * Acts as its own listener for the small play icon's raise animation and for clicks routed to it;
 * onClick only handles the stop-round dialog's OK id.
 */
public class TrainingCounterView extends RelativeLayout implements Animation.AnimationListener,
		View.OnClickListener {

	/**
	 * Rep limit per round: actionDoneOneTime and activityResume end the round on reaching it.
	 * setTrainingInfo overwrites this default of 50.
	 */
	private int MAXCOUNT = 50;

	private int groups;// 总共组数
	private int now_group;// 现在第几组
	private int weight_target;// 每次重量
	/**
	 * Reps in the current round; stopBtnClick resets it to 0.
	 */
	private int action_counter;// 次数叠加
	private int group_interval;// 组间时间间隔

	private boolean isInit = false;
	private boolean isStopRound = false;// 是不是点击大图标停止的. 大图标->小图标
	private boolean isTop = false;// 是否在小图标状态
	private boolean isTraining = false;// 是否正在训练
	private boolean canStartRound = true;// 是否能开始一组
	private boolean isgroup_interval = false;// 是否在组间间隔状态
	private TrainingTimeService tts;
	private String mTasktype;// 1-->力量练习||2-->有氧练习
	private ServiceConnection sc;
	private View v_training_counter_view_alpha;// 大白框
	private View v_training_counter_view_alpha_line;// 大白框底部边线
	private TextView tv_training_counter_round;// 第X组
	private LinearLayout lin_group_and_count;
	private ImageView imgv_training_counter_view_play_icon;// 播放大按钮(开始/停止)
	private ImageView imgv_training_counter_view_play_icon_am;// 播放小按钮(开始/停止)
	private TextView text_training_counter_num_am;// 倒计时
	private TextView tv_training_counter_num_of_times;// 次数
	private RelativeLayout lin_task_type_anaerobic;// 力量练习某些View
	private LinearLayout lin_task_type_aerobic;
	/**
	 * Big icon width divided by the small icon's shorter side, measured on each accepted touch; it
	 * is the start scale of the raise animation and the end scale of the lower one.
	 */
	private float playiconScale;
	private CounterViewCallback callback;
	/**
	 * Touches are accepted only when this is back to zero; every startAnimation whose listener
	 * decrements it increments it first.
	 */
	private int doingAnimationcount;// 正在进行的动画个数
	private TimeView tv_training_start_now;// "点击立刻开始"->"第一次计时的时间"
	private LinearLayout lin_training_colorful_view;// 需要进度的有氧
	private ProgressBar aerobic_progress;// 有氧进度条
	private float timeTextsize;// 默认"点击立刻开始"的textsize
	private TextView tv_aerobic_training_timer;

	private TextView lin_group_and_count_group;// 有氧不需显示.. X/XX
	private int aerobicTrainingTime;// 有氧训练时间(interval)
	private String aerobic_heartbeat;// 有氧 心率

	private final int ANIMATION_DONE = 0;
	/**
	 * Message codes for mHandler; each self-repeating loop is stopped by removeMessages with its
	 * own code.
	 */
	private final int AEROBIC_TRAINING = 0;
	private final int AEROBIC_TRAINING_STOP = 1;
	private final int AEROBIC_TRAINING_PAUSE = 2;
	private final int SHOW_GROUP_INTERVAL = 3;
	private final int SHOW_TRAINING_TIMER = 4;
	private final int STARTINANIMATION = 5;

	/**
	 * Built without a Looper, so it runs on the thread that creates the view; AEROBIC_TRAINING,
	 * SHOW_GROUP_INTERVAL and SHOW_TRAINING_TIMER each lead to a re-post one second later, forming
	 * 1 Hz loops until removed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AEROBIC_TRAINING:
				// Each tick calls trainingResume before reading the elapsed time; tts is only set
				// after the asynchronous bind completes.
				tts.trainingResume();
				tv_aerobic_training_timer.setText(tts.getNowTrainingTime());

				// The bar is looked up only for non-free aerobic tasks, so it stays null in free
				// training.
				if (aerobic_progress != null)
					aerobic_progress.setProgress(tts.getTimeSeconds());

				startAerobic();
				break;
				
			case SHOW_GROUP_INTERVAL:
				// Rest is over: hide the countdown and lower the panel, whose end handler returns
				// to the ready state because isgroup_interval is still true.
				if (nowTimer <= 0) {
					text_training_counter_num_am.setVisibility(GONE);
					// Cleared so the next rest reloads the full group_interval; activityResume can
					// leave it negative.
					nowTimer = 0;
					startAMDown();
				} else {
					// getGroupIntervalString also decrements nowTimer, so each tick counts one
					// second down.
					text_training_counter_num_am
							.setText(getGroupIntervalString());
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(SHOW_GROUP_INTERVAL),1000);
				}
				break;

			case SHOW_TRAINING_TIMER:
				showTrainingTimer();
				break;
			case STARTINANIMATION:
				startInAnimation();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Does not inflate the layout; only the two-argument constructor used from XML does.
	 */
	public TrainingCounterView(Context context) {
		super(context);
	}
	

	public TrainingCounterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.training_counter_view,
				this);
	}

	/**
	 * The body runs once (isInit): it binds the time service, looks up children, switches to the
	 * aerobic layout when needed and starts the entry animations, reading child heights for their
	 * offsets.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (!isInit) {
			// The connection only stores the service, so tts stays null until onServiceConnected
			// runs after this call returns.
			if (sc == null) {
				sc = new ServiceConnection() {

					@Override
					public void onServiceDisconnected(ComponentName name) {
					}

					@Override
					public void onServiceConnected(ComponentName name,
							IBinder service) {
						TrainingTimeService.TrainingTimeBinder binder = (TrainingTimeService.TrainingTimeBinder) service;
						tts = binder.getService();
					}
				};
			}
			if (tts == null) {
				Intent intent = new Intent(getContext(), TrainingTimeService.class);
				// BIND_AUTO_CREATE starts the service if it is not already running.
				getContext().bindService(intent, sc,
						getContext().BIND_AUTO_CREATE);
			}
			if (v_training_counter_view_alpha == null)
				v_training_counter_view_alpha = findViewById(R.id.v_training_counter_view_alpha);
			if (v_training_counter_view_alpha_line == null)
				v_training_counter_view_alpha_line = findViewById(R.id.v_training_counter_view_alpha_line);
			if (tv_training_counter_round == null)
				tv_training_counter_round = (TextView) findViewById(R.id.tv_training_counter_round);
			if (tv_training_start_now == null) {
				tv_training_start_now = (TimeView) findViewById(R.id.tv_training_start_now);
				// The inflated text size is saved and handed back to the TimeView through
				// setCTextsize.
				timeTextsize = tv_training_start_now.getTextSize();
				tv_training_start_now.setCTextsize(timeTextsize);
			}

			Log.e("tag", "equals...");
			// Aerobic tasks swap the strength widgets for the aerobic panel and hide the start
			// prompt; the progress bar's max is aerobic_time in seconds, or -1 if no time was
			// given.
			if (mTasktype.equals("2")) {
				// 有氧..
				if (lin_task_type_anaerobic == null)
					lin_task_type_anaerobic = (RelativeLayout) findViewById(R.id.lin_task_type_anaerobic);
				if (lin_task_type_aerobic == null)
					lin_task_type_aerobic = (LinearLayout) findViewById(R.id.lin_task_type_aerobic);
				lin_task_type_anaerobic.setVisibility(GONE);
				lin_task_type_aerobic.setVisibility(VISIBLE);
				if (lin_training_colorful_view == null)
					lin_training_colorful_view = (LinearLayout) findViewById(R.id.lin_training_colorful_view);
				if (!isFreedom) {// 自由训练不需要
					lin_training_colorful_view.setVisibility(VISIBLE);
					aerobic_progress = (ProgressBar) findViewById(R.id.aerobic_progress);
					aerobic_progress.setMax(aerobic_time);
				}
				if (tv_aerobic_training_timer == null)
					tv_aerobic_training_timer = (TextView) findViewById(R.id.tv_aerobic_training_timer);
				tv_training_start_now.setVisibility(GONE);
			}
			tv_training_counter_round.setText("第1组");
			now_group = 1;
			tv_training_counter_round.setTextSize(30);
			// Slides the round label down from one label height above its place over 700 ms.
			TranslateAnimation tamRound = new TranslateAnimation(0, 0,
					-tv_training_counter_round.getHeight(), 0);
			tamRound.setDuration(700);
			tv_training_counter_round.startAnimation(tamRound);

			// 初始化动画延迟启动
			mHandler.sendMessageDelayed(mHandler.obtainMessage(STARTINANIMATION), 100);
			isInit = true;
		}
	}
	
	/**
	 * The line slides in from the left and the panel fades in over 1.5 s, both held by fillAfter
	 * at two thirds of the panel height. That offset is the lowered position: startAMUp moves it
	 * back to 0 and startAMDown returns to it. Example: height 300 gives 300 / 3 * 2 = 200; height
	 * 299 gives 99 * 2 = 198 because the integer division comes first.
	 */
	private void startInAnimation(){
		// 开始初始化动画
		v_training_counter_view_alpha.setVisibility(VISIBLE);
		v_training_counter_view_alpha_line.setVisibility(VISIBLE);
		TranslateAnimation tamLine = new TranslateAnimation(-getWidth(), 0,
				v_training_counter_view_alpha.getHeight() / 3 * 2,
				v_training_counter_view_alpha.getHeight() / 3 * 2);// start -> mid
		tamLine.setDuration(700);
		tamLine.setFillAfter(true);
		v_training_counter_view_alpha_line.startAnimation(tamLine);

		AnimationSet amset = new AnimationSet(true);
		AlphaAnimation alphAm = new AlphaAnimation(0, 1);
		Log.e("tag", "---" + v_training_counter_view_alpha.getHeight() / 3
				* 2);
		// A zero-length translate inside the set only supplies the offset that fillAfter keeps
		// while the alpha fades in.
		TranslateAnimation tam = new TranslateAnimation(0, 0,
				v_training_counter_view_alpha.getHeight() / 3 * 2,
				v_training_counter_view_alpha.getHeight() / 3 * 2);
		tam.setDuration(0);
		alphAm.setDuration(1500);

		amset.addAnimation(tam);
		amset.addAnimation(alphAm);
		amset.setFillAfter(true);
		v_training_counter_view_alpha.startAnimation(amset);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are ignored while any tracked animation runs; the action type is not checked, so
		// every delivered event is handled alike.
		if (doingAnimationcount > 0) {
		} else {

			if (v_training_counter_view_alpha == null)
				v_training_counter_view_alpha = findViewById(R.id.v_training_counter_view_alpha);
			if (v_training_counter_view_alpha_line == null)
				v_training_counter_view_alpha_line = findViewById(R.id.v_training_counter_view_alpha_line);
			if (imgv_training_counter_view_play_icon == null)
				imgv_training_counter_view_play_icon = (ImageView) findViewById(R.id.imgv_training_counter_view_play_icon);
			if (imgv_training_counter_view_play_icon_am == null)
				imgv_training_counter_view_play_icon_am = (ImageView) findViewById(R.id.imgv_training_counter_view_play_icon_am);
			// Example: a 240 px wide big icon and an 80x100 small icon give 240 / 80 = 3.0.
			playiconScale = imgv_training_counter_view_play_icon.getWidth()
					/ (float) Math.min(
							imgv_training_counter_view_play_icon_am.getWidth(),
							imgv_training_counter_view_play_icon_am
									.getHeight());
			// During a strength round a touch ends the round through stopBtnClick; every other
			// touch goes to pauseTraining.
			if (mTasktype.equals("1") && isTraining) {
				// 力量
				stopBtnClick(false);
			} else {
				pauseTraining();
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 点击时的处理: 开始&组间间隔跳过, 或上下切换
	 */
	public void pauseTraining() {
			// Raised and idle covers both rest and pause: rest is cancelled (tick removed,
			// nowTimer cleared) and the 3-2-1 countdown leads to startAMDown.
			if (isTop && !isTraining) {
				isgroup_interval = false;
				nowTimer = 0;
				mHandler.removeMessages(SHOW_GROUP_INTERVAL);
				tv_training_start_now.setText("马上开始");
				startCounter();
			} else if (!isTop) {
				startAMUp();
			} else{
				startAMDown();
			}
	}

	/**
	 * Raises panel and line from the two-thirds offset to 0 and shrinks the big icon into the
	 * small one. When the small icon's move ends, this view's onAnimationEnd either starts the
	 * countdown or marks a pause. deltaX and deltaY are the screen offset from the small icon to
	 * the big one, so the small icon starts where the big one sits.
	 */
	private void startAMUp() {
		int[] playiconXY = new int[2];
		int[] playiconAMXY = new int[2];
		imgv_training_counter_view_play_icon.getLocationOnScreen(playiconXY);
		imgv_training_counter_view_play_icon_am
				.getLocationOnScreen(playiconAMXY);
		float deltaX = playiconXY[0] - playiconAMXY[0];
		float deltaY = playiconXY[1] - playiconAMXY[1];
		// Half of the 30% lost by scaling to 0.7 about the top-left pivot; shifting by it keeps
		// the shrunk icon centred. Example: 100 px wide gives 15, so the 70 px icon sits 15 px in
		// from each side.
		float deltaAMSelf = (float) (imgv_training_counter_view_play_icon_am
				.getWidth() * 0.3 / 2);
		// Reached when dialogOkClick raises a panel that is already up, such as during an aerobic
		// pause; the small icon slides up by the panel height and is hidden.
		if (isTop) {
			// 小按钮缩小后上移并隐藏
			AnimationSet amset = new AnimationSet(true);
			ScaleAnimation scaAm = new ScaleAnimation(0.7f, 0.7f, 0.7f, 0.7f);
			scaAm.setDuration(500);
			TranslateAnimation tamPlayicon = new TranslateAnimation(
					deltaAMSelf, deltaAMSelf, deltaAMSelf, deltaAMSelf
							- v_training_counter_view_alpha.getHeight());
			tamPlayicon.setDuration(500);
			amset.addAnimation(scaAm);
			amset.addAnimation(tamPlayicon);
			imgv_training_counter_view_play_icon_am.startAnimation(amset);
			imgv_training_counter_view_play_icon_am.setVisibility(INVISIBLE);
		} else {
			imgv_training_counter_view_play_icon_am.setVisibility(VISIBLE);
			imgv_training_counter_view_play_icon.setVisibility(GONE);
			Log.e("tag", "---" + v_training_counter_view_alpha.getHeight() / 3
					* 2);
			TranslateAnimation tamLine = new TranslateAnimation(0, 0,
					v_training_counter_view_alpha.getHeight() / 3 * 2, 0);
			tamLine.setDuration(500);
			v_training_counter_view_alpha_line.startAnimation(tamLine);
			v_training_counter_view_alpha_line.setVisibility(INVISIBLE);

			TranslateAnimation tam = new TranslateAnimation(0, 0,
					v_training_counter_view_alpha.getHeight() / 3 * 2, 0);
			tam.setDuration(500);
			tam.setFillAfter(true);
			tam.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					Log.e("tag", "up false");
					doingAnimationcount--;
				}
			});
			// Counted before starting so touches stay blocked until the listener above decrements
			// it.
			doingAnimationcount++;
			v_training_counter_view_alpha.startAnimation(tam);
			// After a stopped round the small icon is hidden instead of animated, so
			// onAnimationEnd never runs and no countdown starts; the panel waits raised through
			// rest.
			if (!isStopRound) {
				AnimationSet amset = new AnimationSet(true);
				ScaleAnimation scaAm = new ScaleAnimation(playiconScale, 0.7f,
						playiconScale, 0.7f);
				scaAm.setDuration(500);
				TranslateAnimation tamPlayicon = new TranslateAnimation(
						deltaX, deltaAMSelf, deltaY, deltaAMSelf);
				tamPlayicon.setDuration(500);
				amset.setFillAfter(true);
				amset.addAnimation(scaAm);
				amset.addAnimation(tamPlayicon);
				amset.setAnimationListener(this);
				doingAnimationcount++;
				imgv_training_counter_view_play_icon_am.startAnimation(amset);
			} else {
				imgv_training_counter_view_play_icon_am.setVisibility(INVISIBLE);
			}
			// Raising during a running task pauses it: aerobic stops the service clock and tick,
			// strength stops the host's frequency and the timer loop; isTraining is cleared later,
			// in onAnimationEnd.
			if (isTraining) {
				if (mTasktype.equals("2")) {
					pauseAerobic();
				} else {
					
					
					callback.stopfrequency();
					hideTrainingTimer();
				}
			}
			Log.e("tag", "amup");
			isTop = true;
		}
	}

	/**
	 * Starts the rest countdown: the first formatted read loads group_interval minutes into
	 * nowTimer and the SHOW_GROUP_INTERVAL loop continues one second later. Text size is a ninth
	 * of the label's current height.
	 */
	private void showCooling() {
		text_training_counter_num_am.setVisibility(VISIBLE);
		text_training_counter_num_am
				.setTextSize(text_training_counter_num_am.getHeight() / 9);

		text_training_counter_num_am.setText(getGroupIntervalString());

		showpausenote(true);
		mHandler.sendMessageDelayed(
				mHandler.obtainMessage(SHOW_GROUP_INTERVAL), 1000);
	}

	/**
	 * Rest seconds left; 0 means "not loaded", so the next read restarts at group_interval * 60.
	 * activityPause saves it and activityResume subtracts screen-off seconds.
	 */
	int nowTimer=0;
	/**
	 * Returns the current value as mm:ss, then decrements. Example: group_interval 2 and nowTimer
	 * 0 give 120, "02:00", leaving 119; 65 gives "01:05". Minutes are not wrapped, so 90 minutes
	 * show as "90:00".
	 */
	private String getGroupIntervalString() {
		if(nowTimer == 0)
			nowTimer = group_interval * 60;
		
		// mm:ss
		String str = new StringBuilder(
				(nowTimer / 60) < 10 ? "0" + (nowTimer / 60) : (nowTimer / 60)
						+ "").append(":").append(
				(nowTimer % 60) < 10 ? "0" + (nowTimer % 60) : (nowTimer % 60)
						+ "").toString();
		
		nowTimer--;
		return str;
	}

	/**
	 * Lowers panel and line back to the two-thirds offset. The follow-up is decided in the panel
	 * animation's end handler, so isTop is cleared at once while isTraining and canStartRound are
	 * read only when the 500 ms move ends.
	 */
	private void startAMDown() {

		TranslateAnimation tamLine = new TranslateAnimation(0, 0, 0,
				v_training_counter_view_alpha.getHeight() / 3 * 2);
		tamLine.setDuration(500);
		tamLine.setFillAfter(true);
		v_training_counter_view_alpha_line.startAnimation(tamLine);
		v_training_counter_view_alpha_line.setVisibility(VISIBLE);

		TranslateAnimation tam = new TranslateAnimation(0, 0, 0,
				v_training_counter_view_alpha.getHeight() / 3 * 2);
		tam.setDuration(500);
		tam.setFillAfter(true);
		tam.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				doingAnimationcount--;
				// End of rest: back to the ready state with the play icon, where the next tap
				// raises the panel and counts down again.
				if (isgroup_interval) {
					imgv_training_counter_view_play_icon.setVisibility(VISIBLE);
					imgv_training_counter_view_play_icon
							.setImageResource(R.drawable.play);// play
					isStopRound = false;
					isTop = false;
					isTraining = false;
					setNeedInvalidate(isTraining);
					canStartRound = true;
					isgroup_interval = false;
					hidepausenote();

					tv_training_start_now.setTimeText(null);
					tv_training_start_now.setText("马上开始");
				} else {
					imgv_training_counter_view_play_icon.setVisibility(VISIBLE);
					// Strength shows stop because a tap then ends the round; aerobic shows pause
					// because a tap pauses.
					if (mTasktype.equals("1")) {// 力量
						// 大图标
						imgv_training_counter_view_play_icon
								.setImageResource(R.drawable.stop);// stop
					} else {
						imgv_training_counter_view_play_icon
								.setImageResource(R.drawable.pause);// pause
					}
					imgv_training_counter_view_play_icon_am
							.setVisibility(GONE);
					Log.e("tag", "down false");
					// canStartRound is true only before a round's first start, so this branch
					// opens each round once; later lowerings while training resume the aerobic
					// tick or the strength timer.
					if (canStartRound) {
						startRound();
						callback.startfrequency();
						
						if (!mTasktype.equals("2"))
							showTrainingTimer();
						canStartRound = false;
					} else if (isTraining) {
						if (mTasktype.equals("2"))
							startAerobic();
						else{
							
							callback.startfrequency();
							showTrainingTimer();
							
						}
							
					}
				}
			}
		});
		doingAnimationcount++;
		v_training_counter_view_alpha.startAnimation(tam);

		isTop = false;// not in top mode
		// During rest the icons are left alone; the end handler restores the big play icon.
		if (!isgroup_interval) {
			Log.e("tag", "isgroup_interval-" + isgroup_interval
					+ "--isStopRound-" + isStopRound);
			// After a skipped rest isStopRound is still true here, because startCounter clears it
			// only after calling this method, so the big icon is shown directly instead of flying
			// out of the small one.
			if (!isStopRound) {// 小button点击与大button连接
				int[] playiconXY = new int[2];
				int[] playiconAMXY = new int[2];
				imgv_training_counter_view_play_icon
						.getLocationOnScreen(playiconXY);
				imgv_training_counter_view_play_icon_am
						.getLocationOnScreen(playiconAMXY);
				float deltaX = playiconXY[0] - playiconAMXY[0];
				float deltaY = playiconXY[1] - playiconAMXY[1];
				float deltaAMSelf = (float) (imgv_training_counter_view_play_icon_am
						.getWidth() * 0.3 / 2);
				AnimationSet amset = new AnimationSet(true);
				ScaleAnimation scaAm = new ScaleAnimation(0.7f, playiconScale,
						0.7f, playiconScale);
				scaAm.setDuration(500);
				TranslateAnimation tamPlayicon = new TranslateAnimation(
						deltaAMSelf, deltaX, deltaAMSelf, deltaY);
				tamPlayicon.setDuration(500);
				amset.addAnimation(scaAm);
				amset.addAnimation(tamPlayicon);

				imgv_training_counter_view_play_icon_am.startAnimation(amset);
			} else {
				imgv_training_counter_view_play_icon.setVisibility(VISIBLE);
			}
			Log.e("tag", "amdown");
		}

	}

	/**
	 * Current digit of the 3-2-1 countdown; reset to 3 after the last step.
	 */
	int count = 3;

	/**
	 * Shows count and fades it over one second; each fade's end calls this again with count - 1,
	 * and after 1 it sets isTraining and lowers the panel. Text size is a quarter of the label's
	 * current height.
	 */
	private void startCounter() {// 3-2-1 倒计时
		Log.e("tag", "startcounter true");
		if (text_training_counter_num_am == null)
			text_training_counter_num_am = (TextView) findViewById(R.id.text_training_counter_num_am);

		text_training_counter_num_am.setVisibility(VISIBLE);
		text_training_counter_num_am
				.setTextSize(text_training_counter_num_am.getHeight() / 4);
		text_training_counter_num_am.setText(count + "");

		AlphaAnimation aam = new AlphaAnimation(1.0f, 0.0f);
		aam.setDuration(1000);
		aam.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Log.e("tag", "startcounter false");
				doingAnimationcount--;
				if (count > 1) {
					count--;
					// Recursing from the listener gives 3, 2, 1, three seconds in all.
					startCounter();
				} else {
					hidepausenote();
					text_training_counter_num_am.setVisibility(GONE);
					count = 3;
					isTraining = true;
					setNeedInvalidate(isTraining);
					// Called before isStopRound is cleared, because startAMDown reads it.
					startAMDown();
					isStopRound = false;
				}

			}
		});
		doingAnimationcount++;
		text_training_counter_num_am.startAnimation(aam);
	}

	/**
	 * Aerobic: starts the service clock if bound, then the one-second tick. Strength: shows
	 * group/total (only the group number in free training) and the rep count, slides the round
	 * label up out of sight and the group/count row up into place.
	 */
	private void startRound() {// 组开始
		if (tv_training_counter_round == null)
			tv_training_counter_round = (TextView) findViewById(R.id.tv_training_counter_round);
		if (tv_training_counter_num_of_times == null)
			tv_training_counter_num_of_times = (TextView) findViewById(R.id.tv_training_counter_num_of_times);
		if (lin_group_and_count_group == null)
			lin_group_and_count_group = (TextView) findViewById(R.id.lin_group_and_count_group);
		if (lin_group_and_count == null)
			lin_group_and_count = (LinearLayout) findViewById(R.id.lin_group_and_count);
		if (mTasktype.equals("2")) {
			if(tts!=null)
			tts.trainingStart();
			startAerobic();
		} else {
			lin_group_and_count.setVisibility(VISIBLE);
			lin_group_and_count_group.setTextSize(lin_group_and_count_group
					.getHeight() / 4);
			if(isFreedom){
				lin_group_and_count_group.setText(now_group+"");
			}else{
				lin_group_and_count_group.setText(now_group + "/" + groups);
			}		
			tv_training_counter_num_of_times
					.setTextSize(tv_training_counter_num_of_times.getHeight() / 4);
			tv_training_counter_num_of_times.setText(action_counter + "");
			TranslateAnimation tamRound = new TranslateAnimation(0, 0, 0,
					-tv_training_counter_round.getHeight());
			tamRound.setFillAfter(true);
			tamRound.setDuration(500);
			TranslateAnimation tamnum = new TranslateAnimation(0, 0,
					lin_group_and_count.getHeight(), 0);
			tamnum.setDuration(500);
			tv_training_counter_round.startAnimation(tamRound);
			lin_group_and_count.startAnimation(tamnum);
		}
	}

	/**
	 * Ends a round: clears the strength timer, starts rest and, for aerobic, removes the tick. For
	 * strength it hides the row and slides the round label back showing now_group as stopBtnClick
	 * left it. isgroup_interval is set after showCooling, which does not read it.
	 */
	private void stopRound() {
		trainingTime = 0;
		showCooling();
		isgroup_interval = true;
		if (tv_training_counter_round == null)
			tv_training_counter_round = (TextView) findViewById(R.id.tv_training_counter_round);
		if (lin_group_and_count == null)
			lin_group_and_count = (LinearLayout) findViewById(R.id.lin_group_and_count);
		if (mTasktype.equals("2")) {
			stopAerobic();
		} else {
			lin_group_and_count.setVisibility(INVISIBLE);

			TranslateAnimation tamRound = new TranslateAnimation(0, 0,
					-tv_training_counter_round.getHeight(), 0);
			tamRound.setFillAfter(true);
			tamRound.setDuration(500);
			TranslateAnimation tamnum = new TranslateAnimation(0, 0, 0,
					lin_group_and_count.getHeight());
			tamnum.setDuration(500);
			tv_training_counter_round.setText("第" + now_group + "组");
			tv_training_counter_round.startAnimation(tamRound);
			lin_group_and_count.startAnimation(tamnum);
		}
	}

	/**
	 * One step of the aerobic loop; the handler calls this again after each update, so the loop
	 * runs until stopAerobic or pauseAerobic removes the pending message.
	 */
	private void startAerobic() {
		mHandler.sendMessageDelayed(mHandler.obtainMessage(AEROBIC_TRAINING),
				1000);
	}

	private void stopAerobic() {
		mHandler.removeMessages(AEROBIC_TRAINING);
	}

	/**
	 * If the service is not bound yet, only the tick is removed.
	 */
	private void pauseAerobic() {
		if(tts!=null)
		tts.trainingPause();
		mHandler.removeMessages(AEROBIC_TRAINING);
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * Fires only for the small icon's move in startAMUp, the one animation that registers this
	 * listener. Idle: start the countdown. Training: show the pause note and clear isTraining.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		Log.e("tag", "ccccc false");
		doingAnimationcount--;
		if (!isTraining) {
			isTraining = true;
			setNeedInvalidate(isTraining);
			startCounter();
		} else {
			showpausenote(false);
			isTraining = false;
			setNeedInvalidate(isTraining);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * startfrequency and stopfrequency bracket the active part of a strength round; startfrequency
	 * also fires at an aerobic round's first start. roundDone reports reps and the group number
	 * before it is advanced, and groupsDone fires from dialogOkClick once now_group exceeds
	 * groups.
	 */
	public interface CounterViewCallback {
		void startfrequency();

		void stopfrequency();

		void roundDone(int actionCount, int group);

		void groupsDone();
	}

	public void setCounterViewCallback(CounterViewCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_stop_training_round_dialog_ok:
			dialogOkClick();
			break;
		default:
			break;
		}
	}

	/**
	 * groupsDone does not end the method. The !canStartRound guard makes a second OK after the
	 * round has stopped do nothing. Example: with groups 3, after roundDone for group 3 now_group
	 * is 4 > 3.
	 */
	private void dialogOkClick() {
		if (now_group > groups) {// 全部组做完了
			callback.groupsDone();
		}
		if (!canStartRound) {// 避免在停止状态点击
			isStopRound = true;
			isTraining = false;
			setNeedInvalidate(isTraining);
			canStartRound = true;

			startAMUp();
			stopRound();
		}
	}

	/**
	 * Acts only inside a round and while no tracked animation runs. cancel false reports the round
	 * and advances now_group, leaving the raise to the OK click; cancel true goes straight to
	 * dialogOkClick without reporting. Reps reset to 0 either way.
	 */
	public void stopBtnClick(boolean cancel) {// 点击停止&停止对话框
		if (!canStartRound && doingAnimationcount <= 0) {
			if (!mTasktype.equals("2")) {// 不是有氧
				
				callback.stopfrequency();
				hideTrainingTimer();
			}
			if (!cancel) {
				callback.roundDone(action_counter, now_group);
				now_group++;
			} else {
				dialogOkClick();
			}
			action_counter = 0;
		}
	}

	/**
	 * 秒 -> mm:ss
	 */
	private String getAerobicTrainingTime(int time) {
		// Example: 75 gives "01:15"; minutes are not wrapped, so 3600 gives "60:00".
		int min = time / 60;
		int second = time % 60;
		String minStr = min + "";
		String secondStr = second + "";
		if (min < 10) {
			minStr = 0 + "" + min;
		}
		if (second < 10) {
			secondStr = 0 + "" + second;
		}
		return new StringBuilder(minStr).append(":").append(secondStr)
				.toString();
	}

	/**
	 * Strength round seconds shown by the timer loop; stopRound clears it and activityResume adds
	 * screen-off time.
	 */
	int trainingTime = 0;// 秒
	/**
	 * Shows the value and then increments, so the first display is 00:00; re-posts itself each
	 * second until hideTrainingTimer.
	 */
	private void showTrainingTimer() {
		tv_training_start_now.setTimeText(getAerobicTrainingTime(trainingTime));
		trainingTime++;
		

		mHandler.sendMessageDelayed(
				mHandler.obtainMessage(SHOW_TRAINING_TIMER), 1000);
	}

	private void hideTrainingTimer() {
		mHandler.removeMessages(SHOW_TRAINING_TIMER);
	}

	private View lin_pausenote;

	/**
	 * Both modes clear the TimeView's time and show a tap hint; the label reads rest when cooling
	 * and pause otherwise.
	 */
	private void showpausenote(boolean isCooling) {
		Log.e("tag", "showpausenote");
		if (lin_pausenote == null)
			lin_pausenote = findViewById(R.id.lin_pausenote);

		lin_pausenote.setVisibility(View.VISIBLE);
		if (isCooling) {
			// 休息
			((TextView) lin_pausenote.findViewById(R.id.lin_pausenote_lable))
					.setText("休息");
			tv_training_start_now.setTimeText(null);
			tv_training_start_now.setText("点击立刻开始");
		} else {
			// 暂停
			((TextView) lin_pausenote.findViewById(R.id.lin_pausenote_lable))
					.setText("暂停");
			tv_training_start_now.setTimeText(null);
			tv_training_start_now.setText("点击继续");
		}

	}

	private void hidepausenote() {
		if (lin_pausenote == null)
			lin_pausenote = findViewById(R.id.lin_pausenote);

		lin_pausenote.setVisibility(View.GONE);
	}

	/**
	 * Called by the host for each rep; it needs the count text that startRound looks up. At
	 * MAXCOUNT the round ends as if stop were tapped, which stopBtnClick skips while an animation
	 * runs.
	 */
	public void actionDoneOneTime() {
		Log.e("tag", "actionDoneOneTime...");
		action_counter++;
		tv_training_counter_num_of_times.setText(action_counter + "");
		if (action_counter >= MAXCOUNT)
			stopBtnClick(false);
	}

	/**
	 * Stays -1 until setTrainingInfo receives a non-empty value.
	 */
	private int aerobic_time = -1;// 有氧 时间(s)
	private boolean isFreedom = false;// 自由训练

	public void setTrainingInfo(int groups, int weight_target,
			String tasktype, int group_interval, String aerobic_heartbeat,
			String aerobic_time, boolean isFreedom, int maxcount) {
		this.groups = groups;
		this.weight_target = weight_target;
		this.mTasktype = tasktype;
		this.group_interval = group_interval;
		this.aerobic_heartbeat = aerobic_heartbeat;
		this.MAXCOUNT = maxcount;
		// aerobic_time is minutes as text and may be fractional: "1.5" gives 90 s. Non-numeric
		// text makes Double.valueOf throw NumberFormatException.
		if (aerobic_time != null && !aerobic_time.equals(""))
			this.aerobic_time = Double.valueOf(Double.valueOf(aerobic_time)
					* 60).intValue();// 秒
		this.isFreedom = isFreedom;
	}

	/**
	 * Wall-clock millis recorded by activityPause; activityResume sets it back to 0.
	 */
	private Long screenoffTime=0L;
	private int screenoffgroup_interval = 0;
	/**
	 * 屏幕暗时候统计
	 */
	public void activityPause() {
		// Saves the rest seconds left and the time, for activityResume to subtract.
		screenoffgroup_interval = nowTimer;
		screenoffTime = System.currentTimeMillis();
	}

	/**
	 * Expects activityPause to have run first, because elapsed time is measured from
	 * screenoffTime. In a strength round it credits one rep per 4 s off, capped at MAXCOUNT, and
	 * adds the seconds to the timer: 30 s off gives 7 reps and 30 s. During rest it subtracts the
	 * seconds from the saved countdown: 90 left with 30 s off gives 60, and a negative result ends
	 * rest on the next tick.
	 */
	public void activityResume() {
		if (isTraining && mTasktype.equals("1") && !isgroup_interval) {
			// 屏幕熄掉时,计算次数
			int count = (int) (((System.currentTimeMillis() - screenoffTime) / 1000 / 4));
			trainingTime = trainingTime + (int)((System.currentTimeMillis() - screenoffTime) / 1000);
			action_counter = (action_counter + count) > MAXCOUNT ? MAXCOUNT
					: (action_counter + count);

			if (tv_training_counter_num_of_times != null)
				tv_training_counter_num_of_times.setText(action_counter + "");
			// Reaching the cap ends the round just as actionDoneOneTime does.
			if (action_counter == MAXCOUNT) {
				stopBtnClick(false);
			}
		}else if(isgroup_interval){
			Log.e("tag", (System.currentTimeMillis() - screenoffTime)/1000+"");
			nowTimer = (int) (screenoffgroup_interval - ((System.currentTimeMillis() - screenoffTime)/1000));
		}
		screenoffTime = 0L;
	}

	@Override
	protected void onDetachedFromWindow() {
		Log.e("tag", "onDetachedFromWindow");
		// Cancels every pending tick so none runs after detaching, then unbinds the connection
		// made in the first focus change.
		mHandler.removeCallbacksAndMessages(null);
		if(sc!=null)
		getContext().unbindService(sc);
		super.onDetachedFromWindow();
	}
	public String getaerobictrainingtime() {

		// Reads straight from the service, so it needs the bind to have completed.
		return tts.getSubmitTimeSeconds();

	}

	/**
	 * 秒 -> h:mm:ss
	 */
	private String getTimeStr(int seconds) {
		// Example: 3725 gives "01:02:05"; 125 gives "02:05", with the hour left out.
		int hour = seconds / 60 / 60;
		int min = (seconds / 60) % 60;
		int second = seconds % 60;

		String timeStr = "";
		if (hour > 0) {
			if (hour < 10)
				timeStr += "0" + hour + ":";
			else
				timeStr += hour + ":";
		}

		if (min < 10) {
			timeStr += "0" + min;
		} else {
			timeStr += min;
		}

		if (second < 10) {
			timeStr += ":0" + second;
		} else {
			timeStr += ":" + second;
		}

		return timeStr;
	}
	
	public boolean isTraining(){
		return isTraining;
	}

	public void setNeedInvalidate(boolean need){
		// Needs tv_training_start_now, which is looked up in the first focus change.
		tv_training_start_now.setNeedInvalidate(need);
	}
}
