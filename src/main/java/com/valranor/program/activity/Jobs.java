/*
 * Shows one job's tasks and hiits as a horizontal row of cards, each sized from the screen width,
 * and slides the row in once the cards are built. The first time a given user opens a given
 * program and job, the job description also slides in. While the window has focus, a one-second
 * handler loop updates each card's cooling countdown. A card's start button launches Training or
 * HiitTraining for a result, and a training result rebuilds all cards from the returned Job. On
 * back, the updated job goes to the caller if any training finished. Rotate3d flips a card around
 * its Y axis and swaps its summary and detail panes while the card is edge-on.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StatusBarHeight;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.response.Job;
import com.valranor.program.response.Task;
import com.valranor.program.view.HomeProgramRoundProgress;
import com.valranor.program.view.JobImageView;
import com.valranor.program.view.TaskLessonsPoint;
import com.valranor.program.view.TaskScroll;

import java.util.ArrayList;
import java.util.List;

public class Jobs extends BaseActivity implements android.view.View.OnClickListener, View.OnTouchListener {

    /**
     * Message "what" codes for mHandler's switch; the START_COOLING code drives the repeating
     * countdown loop.
     */
    private static final int ROTATE3D_ANIMATION_START = 0x00;

    private static final int ROTATE3D_ANIMATION_IN_END = 0x01;

    private static final int ROTATE3D_ANIMATION_OUT_END = 0x02;

    private static final int ACTIVITY_IN = 0x03;

    private static final int ACTIVITY_OUT = 0x04;

    private static final int START_COOLING = 0x05;

    private TaskScroll mTaskScroll;

    private LinearLayout taskcontainer;

    private int itemCount = 0;

    private Handler mHandler;

    /**
     * Static, so every Jobs instance shares it; each onCreate overwrites it with the current
     * display size.
     */
    public static int screenWidth;

    public static int screenHight;

    /**
     * A result carrying this request code is passed whole to gotoTraining, which reads the task
     * index from its "taskindex" extra.
     */
    private final int REQUEST_CODESCAN = 10;

    /**
     * Shared by the Training and HiitTraining launches, so either result marks training as done
     * and rebuilds the cards.
     */
    private final int REQUEST_TRAINING = 11;

    private Intent intent;

    /**
     * One root layout per card: tasks come first, then hiits, and a card's list index equals the
     * tag on its start button.
     */
    private List<RelativeLayout> itemList;

    /**
     * Five sixths of screen width; itemHeight is six fifths of that, e.g. 1080 px wide gives 900
     * by 1080 cards.
     */
    private int itemWidth = 0;

    private int itemHeight;

    /**
     * Card width less 5 dp; edge cards get half of (screenWidth - this) as outer margin so the
     * first and last cards can sit near the centre.
     */
    private int itemMarign = 0;

    private Job mJob;

    private String iconname;

    private String programname;

    private ImageManager imgManager;

    private JobImageView jobicon_am_jobs;

    private View jobs_main_description;

    private ImageView jobs_main_back_icon;

    private TextView jobs_main_description_title;

    private TextView jobs_main_description_info;

    private TextView jobs_main_job_name;

    private String mProgramid;

    /**
     * Set from the training result and sent back to the caller in onBackPressed only when true.
     */
    private boolean unlockJob = false;

    /**
     * Becomes true after any accepted REQUEST_TRAINING result; it decides whether onBackPressed
     * sets a result at all.
     */
    private boolean isTrainingDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("tag", "oncreate..");
        setContentView(R.layout.jobs_main);
        imgManager = new ImageManager(this);
        intent = getIntent();
        mJob = (Job) intent.getSerializableExtra("mJob");
        // The background colour comes from the job id, so the whole screen is tinted per job.
        findViewById(R.id.rel_jobs_main).setBackgroundColor(StringUtil.getJobBgColor(mJob.jobid));
        mProgramid = mJob.programid;
        programname = intent.getStringExtra("programname");
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        screenHight = metric.heightPixels;
        itemWidth = screenWidth * 5 / 6;
        itemHeight = itemWidth * 6 / 5;
        // Example: with screenWidth 1080 and dip2px giving 15, itemMarign is 885 and the edge
        // margin (1080 - 885) / 2 is 97 after integer division.
        itemMarign = itemWidth - DensityUtil.dip2px(this, 5.0f);
        itemList = new ArrayList<RelativeLayout>();
        iconname = mJob.iconname;
        Log.e("tag", ">>>>>" + itemCount);
        mTaskScroll = (TaskScroll) findViewById(R.id.taskscroll_root);
        // The task row stays invisible until the ACTIVITY_IN message makes it visible and slides
        // it in.
        mTaskScroll.setVisibility(View.INVISIBLE);
        taskcontainer = (LinearLayout) findViewById(R.id.lin_jobs_container);

        jobicon_am_jobs = (JobImageView) findViewById(R.id.jobicon_am_jobs);
        jobicon_am_jobs.setImageBitmap(StringUtil.getEPicname(iconname, this));
        jobs_main_job_name = (TextView) findViewById(R.id.jobs_main_job_name);
        jobs_main_description_title = (TextView) findViewById(R.id.jobs_main_description_title);
        jobs_main_description_info = (TextView) findViewById(R.id.jobs_main_description_info);
        jobs_main_description_info.setMovementMethod(ScrollingMovementMethod.getInstance());
        jobs_main_back_icon = (ImageView) findViewById(R.id.jobs_main_back_icon);
        jobs_main_description = findViewById(R.id.jobs_main_description);
        jobs_main_description.setOnClickListener(this);
        jobs_main_back_icon.setOnClickListener(this);
        jobs_main_job_name.setOnClickListener(this);
        jobs_main_job_name.setText(mJob.name);
        jobs_main_description_title.setText(mJob.name);
        jobs_main_description_info.setText(mJob.description);
        findViewById(R.id.jobs_main_job_name_info).setOnClickListener(this);

        // The handler must exist before initViews runs, because initViews posts ACTIVITY_IN to it.
        mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case ROTATE3D_ANIMATION_OUT_END:
                        // flip the card back in once the outgoing half has finished
                        Rotate3d am = (Rotate3d) msg.obj;
                        // msg.obj must be a Rotate3d whose view has been set; setVisible swaps the
                        // card's panes while it is edge-on.
                        am.setVisible();
                        View v = am.getView();
                        AnimationSet amset = new AnimationSet(true);
                        ScaleAnimation scaleAm = new ScaleAnimation(0.3f, 1f, 0.3f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAm.setDuration(250);
                        // Turning from 270 to 360 degrees while growing from 30% to full size
                        // brings the card back face-on over 250 ms; setFillAfter keeps the final
                        // frame.
                        Rotate3d rotateIn = new Rotate3d(270f, 360f);
                        rotateIn.setDuration(250);
                        rotateIn.setFillAfter(true);
                        // setView must come before the animation starts, because it fixes the
                        // rotation centre from the view's measured size.
                        rotateIn.setView(v);
                        amset.addAnimation(rotateIn);
                        amset.addAnimation(scaleAm);
                        v.startAnimation(amset);
                        break;

                    case ACTIVITY_IN:
                        mTaskScroll.setVisibility(View.VISIBLE);
                        Log.e("tag", "time-startanimation--");
                        // Starts one container height below its place, so the row slides up into
                        // view over 150 ms.
                        TranslateAnimation transAmIn = new TranslateAnimation(0, 0, taskcontainer.getHeight(), 0);
                        Log.e("tag", "findViewById(R.id.rel_jobs_main).getHeight()--" + findViewById(R.id.rel_jobs_main).getHeight());
                        transAmIn.setDuration(150);
                        transAmIn.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // show the description only the first time this user opens this job
                                if (!MySharedPreferences.getBoolean(MySharedPreferences.getString("userid") + mJob.programid + mJob.jobid)) {
                                    jobs_main_description.setVisibility(View.VISIBLE);
                                    showDescription();
                                    MySharedPreferences.putBoolean(MySharedPreferences.getString("userid") + mJob.programid + mJob.jobid, true);
                                }
                            }
                        });
                        taskcontainer.startAnimation(transAmIn);
                        break;

                    case ACTIVITY_OUT:
                        mTaskScroll.setVisibility(View.VISIBLE);
                        // Slides the task row down by the screen height less the status bar,
                        // moving it off the bottom over 200 ms.
                        TranslateAnimation transAmOut = new TranslateAnimation(0, 0, 0, screenHight - StatusBarHeight.getBarHeight(Jobs.this));
                        Log.e("tag", "findViewById(R.id.rel_jobs_main).getHeight()--" + findViewById(R.id.rel_jobs_main).getHeight());
                        transAmOut.setDuration(200);
                        transAmOut.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }
                        });
                        mTaskScroll.startAnimation(transAmOut);
                        break;

                    case START_COOLING:
                        // setCooling reposts START_COOLING after 1000 ms, so one message keeps the
                        // countdown ticking until onPause removes it.
                        setCooling();
                        break;
                }

            };
        };
        initViews();
    }

    private void initViews() {
        // With no tasks, no cards are built and ACTIVITY_IN is never posted, so the task row stays
        // invisible; hiits alone are never shown.
        if (mJob == null || mJob.tasks == null || mJob.tasks.size() == 0) {
            return;
        }
        int tasksize = mJob.tasks.size();
        // Total cards: tasks plus hiits, e.g. 3 tasks and 2 hiits give 5 cards with indexes 0 to
        // 4.
        itemCount = tasksize;
        if (mJob.hiits != null && mJob.hiits.size() > 0) {
            int hiitsize = mJob.hiits.size();
            itemCount += hiitsize;
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        // Clearing makes a rebuild after a training result start over instead of appending; the
        // caller must also empty taskcontainer.
        if (itemList != null && itemList.size() > 0) {
            itemList.clear();
        }
        for (int i = 0; i < itemCount; i++) {
            if (i < tasksize) {// task_item
                itemList.add((RelativeLayout) getLayoutInflater().inflate(R.layout.task_item, null));
                loadItem(i, lp, tasksize);
            } else {// hiit_item
                itemList.add((RelativeLayout) getLayoutInflater().inflate(R.layout.hiit_item, null));
                loadItem(i, lp, tasksize);
            }
        }
        // Posted with a 10 ms delay, so the slide-in runs from the message queue after initViews
        // has added every card.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTIVITY_IN), 10);

    }

    /**
     * Each time the window gains focus, a new cooling update is queued; onPause removes pending
     * ones, which stops the loop.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            mHandler.sendMessage(mHandler.obtainMessage(START_COOLING));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Both overrides pass this activity to BaseActivity's own start and finish helpers.
     */
    @Override
    public void start(Activity ac) {
        super.superStart(this);
    }

    @Override
    public void finish(Activity ac) {
        super.superFinish(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jobs_main_description) {
            hideDescription();
        } else if (v.getId() == R.id.jobs_main_back_icon) {
            onBackPressed();
        } else if (v.getId() == R.id.jobs_main_job_name || v.getId() == R.id.jobs_main_job_name_info) {
            showDescription();
        } else if (v.getId() == R.id.btn_task_item_start_training) {
            // The tag is the card's global index. Example: 3 tasks and tag 4 gives 3 < 5, so
            // gotoHiit(1) opens the second hiit; tag 2 gives 3 < 3 false, so gotoTraining opens
            // task 2.
            int index = (Integer) v.getTag();
            // indexes past the task list belong to the hiit items
            if (mJob.tasks.size() < index + 1) {
                gotoHiit(index - mJob.tasks.size());
            } else {
                gotoTraining(null, index);
            }

        }
    }

    /**
     * Opens TaskDetails with the given task as the "mtask" extra.
     */
    private void jumptoTaskDetails(Task task) {
        Intent intent = new Intent();
        intent.setClass(this, TaskDetails.class);
        intent.putExtra("mtask", task);
        startActivity(intent);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On a press, the card-relative X plus the view's screen X gives the absolute X, which is
        // handed to TaskScroll.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int[] vXY = new int[2];
            v.getLocationOnScreen(vXY);
            int downX = (int) (vXY[0] + event.getX());
            mTaskScroll.setDownX(downX);

        }
        // The touch is not consumed here; the activity's own onTouchEvent result is returned.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeMessages(START_COOLING);
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open description; only a press with the description
        // hidden leaves the screen.
        if (!hideDescription()) {
            Log.e("tag", "istrainingdone---" + isTrainingDone);
            if (isTrainingDone) {
                Intent intent = new Intent();
                intent.putExtra("mjob", mJob);
                if (unlockJob) {
                    intent.putExtra("unlockJob", unlockJob);
                }
                // Result code 100 carries the updated job back only after a training finished;
                // otherwise the caller gets no result data.
                setResult(100, intent);
            }
            finish();
            overridePendingTransition(R.anim.job_in, R.anim.job_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both RESULT_OK and the custom code 100 are accepted as success; any other code is
        // ignored.
        if (resultCode == Activity.RESULT_OK || resultCode == 100) {
            if (requestCode == REQUEST_CODESCAN) {
                gotoTraining(data, -1);
            } else if (requestCode == REQUEST_TRAINING) {
                Log.e("tag", "result OK");
                isTrainingDone = true;
                // The returned Job replaces the current one, so the rebuilt cards show its updated
                // counts and times.
                mJob = (Job) data.getSerializableExtra("mJob");
                unlockJob = data.getBooleanExtra("unlockJob", false);
                taskcontainer.removeAllViews();
                initViews();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps task type "2" to one label; every other value, including "1", maps to the other.
     */
    private String getTaskTypeStr(String tasktype) {
        if (tasktype.equals("2")) {
            return "有氧";
        } else {
            return "力量";
        }
    }

    /**
     * Formats milliseconds as HH:MM:SS with zero padding. Hours do not wrap at 24 and grow past
     * two digits from 100. Example: 3,725,000 ms is 3725 s, so ss = 5, min = 62 % 60 = 2 and hours
     * = 1, giving "01:02:05".
     */
    private String getTime(long ms) {
        String time = "";
        int ss = (int) ((ms / 1000) % 60);
        int min = (int) ((ms / 1000 / 60) % 60);
        int hours = (int) (ms / 1000 / 60 / 60);
        if (hours < 10) {
            time += "0" + hours + ":";
        } else {
            time += hours + ":";
        }
        if (min < 10) {
            time += "0" + min + ":";
        } else {
            time += min + ":";
        }
        if (ss < 10) {
            time += "0" + ss;
        } else {
            time += ss;
        }
        return time;

    }

    /**
     * The arithmetic is done in long before the int cast. Example: 2 cooling hours is 7,200,000
     * ms, and 1,800,000 ms remaining gives 180,000,000 / 7,200,000 = 25.
     */
    private int getCoolingProgress(long coolinghours, long remainingMs) {
        // remaining share of the cooling period, in percent
        return (int) ((remainingMs * 100) / (coolinghours * 1000 * 60 * 60));
    }

    /**
     * Only cards whose cooling view was inflated are touched, and such cards' tags must be Bundles
     * holding "nexttrainingtime" and "cooling_hours".
     */
    private void setCooling() {
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).findViewById(R.id.rel_task_item_cooling) != null) {
                Bundle bd = (Bundle) itemList.get(i).getTag();
                long nexttime = bd.getLong("nexttrainingtime");
                long remainingMs = nexttime - System.currentTimeMillis();
                // Once cooling has run out, the overlay is hidden for good, though the loop keeps
                // checking.
                if (remainingMs < 0) {
                    itemList.get(i).findViewById(R.id.rel_task_item_cooling).setVisibility(View.GONE);
                } else {
                    // The overlay is shown only while the card's summary pane is visible, so it
                    // stays hidden while the detail pane is flipped open.
                    if (itemList.get(i).findViewById(R.id.lin_task_item).getVisibility() == View.VISIBLE) {
                        itemList.get(i).findViewById(R.id.rel_task_item_cooling).setVisibility(View.VISIBLE);
                        itemList.get(i).findViewById(R.id.rel_task_item_cooling).setOnClickListener(this);
                    }
                    ((TextView) itemList.get(i).findViewById(R.id.tv_task_item_cooling_time)).setText(getTime(remainingMs));
                    ((HomeProgramRoundProgress) itemList.get(i).findViewById(R.id.hp_task_item_cooling_time)).setProgress(getCoolingProgress(bd.getLong("cooling_hours"), nexttime - System.currentTimeMillis()) + 1);
                }
            }
        }
        // Reposts itself every second whatever the cards' state; only removing START_COOLING, as
        // onPause does, ends the loop.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(START_COOLING), 1000);

    }

    /**
     * Inflates the detail pane into the card only once, which is detected by its id already being
     * present.
     */
    private void loadDetailView(View v) {
        if (v.findViewById(R.id.lin_task_item_detail) == null) {
            int index = (Integer) v.findViewById(R.id.btn_task_item_start_training).getTag();
            // With a root given, inflate attaches the layout to the card and returns the card
            // itself, so lookups on detailView search the whole card.
            View detailView = LayoutInflater.from(this).inflate(R.layout.task_item_detail_view, itemList.get(index));
            ((TextView) detailView.findViewById(R.id.tv_task_item_detail_note)).setText(mJob.tasks.get(index).note);
            ((TextView) detailView.findViewById(R.id.tv_task_item_detail_note)).setMovementMethod(ScrollingMovementMethod.getInstance());
            ((TextView) detailView.findViewById(R.id.tv_task_item_detail_note)).setOnClickListener(this);
            ((TextView) detailView.findViewById(R.id.tv_task_item_detail_note)).setOnTouchListener(this);
            // Task type "1" fills the weight, reps and sets fields; any other type swaps in the
            // aerobic pane with time and heart rate.
            if ((mJob.tasks.get(index).task_type.equals("1"))) {
                ((TextView) detailView.findViewById(R.id.tv_task_item_detail_weight_target)).setText(mJob.tasks.get(index).weight_target);
                ((TextView) detailView.findViewById(R.id.tv_task_item_detail_times_per_group)).setText(mJob.tasks.get(index).times_per_group);
                ((TextView) detailView.findViewById(R.id.tv_task_item_detail_groups)).setText(mJob.tasks.get(index).groups);
            } else {// 有氧
                detailView.findViewById(R.id.task_item_aerobic_exercise).setVisibility(View.VISIBLE);
                detailView.findViewById(R.id.task_item_anaerobic_exercise).setVisibility(View.GONE);
                ((TextView) detailView.findViewById(R.id.tv_task_item_detail_aerobic_time)).setText(mJob.tasks.get(index).aerobic_time);
                ((TextView) detailView.findViewById(R.id.tv_task_item_detail_aerobic_heartbeat)).setText(mJob.tasks.get(index).aerobic_heartbeat);
            }
            ((TextView) detailView.findViewById(R.id.tv_task_item_detail_name)).setText(mJob.tasks.get(index).name);
        }
    }

    /**
     * Like loadDetailView, this inflates the cooling overlay into the card at most once, using the
     * start button's tag as the card index.
     */
    private void loadCoolingView(View v) {
        if (v.findViewById(R.id.rel_task_item_cooling) == null) {
            int index = (Integer) v.findViewById(R.id.btn_task_item_start_training).getTag();
            LayoutInflater.from(this).inflate(R.layout.task_item_cooling_view, itemList.get(index));
        }

    }

    /**
     * Slides the description down from one view-height above its place over 200 ms.
     */
    private void showDescription() {
        TranslateAnimation tam = new TranslateAnimation(0, 0, -jobs_main_description.getHeight(), 0);
        tam.setDuration(200);
        jobs_main_description.setVisibility(View.VISIBLE);
        jobs_main_description.startAnimation(tam);
    }

    /**
     * Returns true only if the description was visible and is now hidden, which lets onBackPressed
     * use up the press.
     */
    private boolean hideDescription() {
        if (jobs_main_description != null && jobs_main_description.getVisibility() == View.VISIBLE) {
            jobs_main_description.setVisibility(View.INVISIBLE);
            return true;
        }
        return false;
    }

    private void gotoTraining(Intent data, int taskindex) {
        Intent intent = new Intent();
        int index;
        // A scan result supplies the index through its "taskindex" extra (default -1) and forwards
        // its "commitment" extra.
        if (data != null) {
            index = data.getIntExtra("taskindex", -1);
            intent.putExtra("commitment", data.getSerializableExtra("commitment"));
        } else {
            index = taskindex;
        }
        // An index of -1 launches nothing. The index is passed as a String in "mTaskidex".
        if (index != -1) {
            intent.putExtra("mtask", mJob.tasks.get(index));
            intent.putExtra("mTaskidex", index + "");
            intent.putExtra("mProgramid", mProgramid);
            intent.putExtra("programname", programname);
            intent.putExtra("mJobid", mJob.jobid);
            intent.setClass(this, Training.class);
            startActivityForResult(intent, REQUEST_TRAINING);
        }
    }

    private void setnoticeView(int i) {
        long cooling_hours = StringUtil.getIntFromString(mJob.tasks.get(i).cooling_hours);
        long last_training_time = DateUtil.getDate(mJob.tasks.get(i).last_training_time, false);
        // The next allowed time is the last training plus cooling_hours times 3,600,000 ms, e.g. 2
        // hours adds 7,200,000.
        long nexttrainingtime = last_training_time + (60 * cooling_hours) * 60 * 1000;
        if (nexttrainingtime > System.currentTimeMillis()) {
        }
        if (MySharedPreferences.getInt("userpower") < StringUtil.getIntFromString(mJob.tasks.get(i).power_point)) {
        }
        // The notice view ends up invisible no matter what the values above hold.
        itemList.get(i).findViewById(R.id.task_item_noticeview).setVisibility(View.INVISIBLE);
    }

    private void loadItem(int i, LinearLayout.LayoutParams lp, int tasksize) {
        // A single card gets equal margins on both sides; the first card gets only a left margin,
        // the last only a right margin, and middle cards share lp with no margins.
        if (i == 0 && itemCount == 1) {
            LinearLayout.LayoutParams lpone = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            lpone.leftMargin = (screenWidth - itemMarign) / 2;
            lpone.rightMargin = (screenWidth - itemMarign) / 2;
            itemList.get(i).setLayoutParams(lpone);
        } else if (i == 0) {
            LinearLayout.LayoutParams lpleft = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            lpleft.leftMargin = (screenWidth - itemMarign) / 2;
            Log.e("tag", "--------" + lp.leftMargin);
            itemList.get(i).setLayoutParams(lpleft);
        } else if (i == itemCount - 1) {
            LinearLayout.LayoutParams lpright = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            lpright.rightMargin = (screenWidth - itemMarign) / 2;
            itemList.get(i).setLayoutParams(lpright);
        } else {
            itemList.get(i).setLayoutParams(lp);
        }

        if (i < tasksize) {// task_item
            loadTaskitem(i);
        } else {// hiit_item
            loadHiititem(i, tasksize);
        }

        // Every card listens for clicks and touches, and cards are added to the container in index
        // order.
        itemList.get(i).setOnClickListener(this);
        itemList.get(i).setOnTouchListener(this);
        taskcontainer.addView(itemList.get(i));

    }

    private void loadTaskitem(int i) {
        ((TextView) itemList.get(i).findViewById(R.id.tv_task_item_power_point)).setText(mJob.tasks.get(i).power_point);
        ((TextView) itemList.get(i).findViewById(R.id.tv_task_item_device_name)).setText(mJob.tasks.get(i).device_name);
        // Task fields are copied from mJob.tasks at the same index; TaskLessonsPoint gets the
        // lesson total and the training count done.
        imgManager.displayImage_header_image(mJob.tasks.get(i).scanicon, (ImageView) itemList.get(i).findViewById(R.id.imgv_task_item_device_picture));
        ((TextView) itemList.get(i).findViewById(R.id.tv_task_item_title)).setText(mJob.tasks.get(i).name);
        ((TextView) itemList.get(i).findViewById(R.id.tv_task_item_name)).setText(mJob.tasks.get(i).title);
        ((TaskLessonsPoint) itemList.get(i).findViewById(R.id.task_item_lesson_count)).setPoint(mJob.tasks.get(i).lessons, mJob.tasks.get(i).task_training_count);
        loadTrainingBtn(i);
    }

    /**
     * A hiit card's index is offset by the task count for the data lookup, but its button tag
     * keeps the global index that onClick expects.
     */
    private void loadHiititem(int i, int tasksize) {
        ((TextView) itemList.get(i).findViewById(R.id.hi_hiitname)).setText(mJob.hiits.get(i - tasksize).hiitname);
        ((TextView) itemList.get(i).findViewById(R.id.btn_task_item_start_training)).setBackgroundResource(StringUtil.getButtonDrawableResid(mJob.jobid, this));
        ((TextView) itemList.get(i).findViewById(R.id.btn_task_item_start_training)).setOnClickListener(this);
        ((TextView) itemList.get(i).findViewById(R.id.btn_task_item_start_training)).setTag(i);
    }

    /**
     * If the user's stored power is below the task's power_point, the button shows the code's
     * low-power label and background.
     */
    private void loadTrainingBtn(int i) {
        if (MySharedPreferences.getInt("userpower") < StringUtil.getIntFromString(mJob.tasks.get(i).power_point)) {
            ((TextView) itemList.get(i).findViewById(R.id.btn_task_item_start_training)).setText("血量不足");
            ((TextView) itemList.get(i).findViewById(R.id.btn_task_item_start_training)).setBackgroundResource(R.drawable.task_item_training_button_bg_nopower);
        } else {
            // When completed trainings reach the lesson count, the label changes to the code's
            // retry text; otherwise the layout's own text is kept.
            if (StringUtil.getIntFromString(mJob.tasks.get(i).task_training_count) >= StringUtil.getIntFromString(mJob.tasks.get(i).lessons)) {
                ((TextView) itemList.get(i).findViewById(R.id.btn_task_item_start_training)).setText("重来一次");
                ((TextView) itemList.get(i).findViewById(R.id.btn_task_item_start_training)).setBackgroundResource(StringUtil.getButtonDrawableResid(mJob.jobid, this));
            } else {
                ((TextView) itemList.get(i).findViewById(R.id.btn_task_item_start_training)).setBackgroundResource(StringUtil.getButtonDrawableResid(mJob.jobid, this));
            }
        }
        ((TextView) itemList.get(i).findViewById(R.id.btn_task_item_start_training)).setOnClickListener(this);
        ((TextView) itemList.get(i).findViewById(R.id.btn_task_item_start_training)).setTag(i);
    }

    /**
     * Hiit results come back under REQUEST_TRAINING too, so they also mark training done and
     * trigger a rebuild.
     */
    private void gotoHiit(int index) {
        Intent intent = new Intent();
        intent.putExtra("hiittask", mJob.hiits.get(index));
        intent.putExtra("mProgramid", mProgramid);
        intent.putExtra("mJobid", mJob.jobid);
        intent.putExtra("programname", programname);
        intent.setClass(this, HiitTraining.class);
        startActivityForResult(intent, REQUEST_TRAINING);
    }

    /**
     * Animation that rotates its view around the vertical axis through the view's centre, and
     * remembers the view so the handler can swap panes.
     */
    public class Rotate3d extends Animation implements SetAmView {
        private final float mFromDegrees;

        private final float mToDegrees;

        private float mCenterX = 0;

        private float mCenterY = 0;

        private View v;

        public Rotate3d(float fromDegrees, float toDegrees) {
            mFromDegrees = fromDegrees;
            mToDegrees = toDegrees;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float fromDegrees = mFromDegrees;
            // Linear interpolation, e.g. from 270 to 360 at interpolatedTime 0.5 gives 315
            // degrees.
            float degrees = fromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);

            final float centerX = mCenterX;
            final float centerY = mCenterY;
            final Matrix matrix = t.getMatrix();

            // A fresh Camera per frame turns the Y rotation into a 3D perspective matrix written
            // into the transformation.
            final Camera camera = new Camera();
            camera.save();

            camera.rotateY(degrees);

            camera.getMatrix(matrix);
            camera.restore();
            // Moving the centre to the origin before the rotation and back after makes the card
            // turn about its centre, not its top-left corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }

        @Override
        public void setView(View view) {
            this.v = view;
            // Uses measured size, so the view must have been measured; before setView the centre
            // is 0,0.
            mCenterX = v.getMeasuredWidth() / 2;
            mCenterY = v.getMeasuredHeight() / 2;
        }

        @Override
        public void setVisible() {
            Log.e("tag", "vid-" + v.getId());
            // A flip started from the detail note closes its detail pane and reopens the card's
            // summary.
            if (v.getId() == R.id.tv_task_item_detail_note) {
                ((LinearLayout) v.getParent()).setVisibility(View.GONE);
                ((RelativeLayout) (v.getParent().getParent())).findViewById(R.id.lin_task_item).setVisibility(View.VISIBLE);
                setCooling();
            } else {
                // Otherwise the card toggles between panes. lin_task_item_detail must already be
                // inflated, as loadDetailView does, or the lookup fails. Showing detail also hides
                // the cooling overlay, and returning to summary calls setCooling to restore it.
                if (v.findViewById(R.id.lin_task_item_detail).getVisibility() == View.GONE) {
                    v.findViewById(R.id.lin_task_item_detail).setVisibility(View.VISIBLE);
                    if (v.findViewById(R.id.rel_task_item_cooling) != null) {
                        v.findViewById(R.id.rel_task_item_cooling).setVisibility(View.GONE);
                    }
                    v.findViewById(R.id.lin_task_item).setVisibility(View.GONE);
                } else {
                    v.findViewById(R.id.lin_task_item_detail).setVisibility(View.GONE);
                    v.findViewById(R.id.lin_task_item).setVisibility(View.VISIBLE);
                    setCooling();
                }
            }

        }

        @Override
        public View getView() {
            return v;
        }
    }

    /**
     * Lets the handler take a Rotate3d from msg.obj and reach its view and its pane swap.
     */
    interface SetAmView {
        public void setView(View view);

        public void setVisible();

        public View getView();
    }
}
