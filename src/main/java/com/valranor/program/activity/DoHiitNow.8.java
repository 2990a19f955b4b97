/*
 * Runs a HIIT workout screen that steps through the tasks in hiittask, shows each one as a counted
 * or a timed view around video views, and layers on social cheering (floating avatar "barrage"
 * entries, a bottom row of recent users and cheer sound clips from a SoundPool), plus background
 * music and a sensor fragment. Progress and view state live in fields (hiitprogress, ispause,
 * isRestState, isLand, isShowSensor), so onConfigurationChanged can inflate a new layout and
 * restore the same task and mode. Barrage timing runs through handler messages 105 and 106, with
 * loadcount tracking which comment is shown next. onDestroy tears down music, the receiver, the
 * sound pool and view data, and releases the wake lock after a delay.
 */
package com.valranor.program.activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.BackgroundMusic;
import com.valranor.engine.util.CacheData;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.DownloadVideoUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.fragment.Sensor_bodypartFragment;
import com.valranor.program.response.Hiit;
import com.valranor.program.response.NextLessonDetailMainRespone;
import com.valranor.program.response.TrainingHallComment;
import com.valranor.program.view.BarrageView;
import com.valranor.program.view.HiitbottomFrView;
import com.valranor.program.view.HomeProgramRoundProgress;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.program.view.TrainingDonePopUp;
import com.valranor.questioncenter.respone.Sensor;
import com.valranor.timeline.response.SongPkg;

import java.io.File;
import java.util.List;

/**
 * Acts as its own listener for clicks, dialog buttons, media errors, touches, sound loading and
 * popup dismissal; the shown code registers it as click listener on the pause, sound and level
 * controls of each task view.
 */
@SuppressWarnings("deprecation")
public class DoHiitNow extends BaseActivity implements OkAndCancleDialog.OKandCancleClickListener, View.OnClickListener,
        MediaPlayer.OnErrorListener, View.OnTouchListener, SoundPool.OnLoadCompleteListener, TrainingDonePopUp.OnTpDismiss {
    private TextView hiv_rest_progress, hiv_rest_max;
    private Hiit hiittask;
    /**
     * Zero-based index of the current entry in hiittask.task; setRestProgress shows it plus one,
     * and it is compared with totaltaskcnt to decide prev/next buttons and whether a rotation
     * rebuilds the screen.
     */
    private int hiitprogress;
    private int totaltaskcnt;
    private TextView hcv_actioncnt;
    private boolean ispause;
    private LinearLayout tbv_bottom_users;
    /**
     * 1001 when the current task's trainingtime is "0", otherwise 1002; set by
     * switchTaskConfigurationChanged to choose the counted or the timed layout.
     */
    private int taskType;
    private int actioncount;

    private ImageView tbv_close;
    /**
     * Index into comments of the next entry to show in the barrage; startAnimation reads that
     * entry and then increments it.
     */
    private int loadcount;
    private BarrageView training_barrage_view;

    private Handler mHandler;

    /**
     * Barrage views in the order they were added; each carries a Long tag with the time its
     * current animation began, which startAnimation reads, so every view must be tagged before the
     * next call.
     */
    private final List<View> aniViews;
    private RelativeLayout dhm_video_view;
    private boolean isRestState;
    private TextView bgMusicName;
    private TextView bgMusicDigest;
    private ImageView bgMusicCover;
    private BroadcastReceiver mBroadcastReceiver;
    private String cruuentPlayMusicPath;
    public List<BackgroundMusic.Mp3Info> bgMusicList;
    private int currentMusicIndex;

    /**
     * Queued cheering users; playUserJiayou only reads the first entry and does not remove it.
     */
    private final List<TrainingHallComment> currUsers;
    private TextView tbv_commentscnt;

    private SongPkg pkgitem;
    /**
     * Set once the wake lock is released, so the delayed release in onDestroy runs at most once.
     */
    private boolean isrelease;

    private VideoView videoView, hivvideoview;
    private RelativeLayout dhm_counterview_container;

    private ImageManager imager;
    /**
     * True only while onConfigurationChanged is rebuilding the views.
     */
    private boolean 			onConfigurationChanged;
    private boolean 			isLand;

    private BackgroundMusic bgm;
    private TextView ds_currentmusic_name;
    private TextView ds_currentmusic_info;
    private String from;


    public Sensor_bodypartFragment pvf;
    private List<TrainingHallComment> comments;
    private User trainer;
    private List<Sensor> currentSensors;
    private TextView htv_time;
    private HiitbottomFrView htv_hbf;
    private TextView trainningLeveltv;
    private FrameLayout dhm_bottom;
    private ImageView dhm_fullscreen;
    private HiitbottomFrView hcv_hbf;
    private HomeProgramRoundProgress dhm_hprp;
    private int targetTime;
    private int trainingtime;
    private PowerManager.WakeLock wakeLock;
    private String levelS;
    NextLessonDetailMainRespone TfromLess;
    private SoundPool soundPool;
    private int jiayou;
    /**
     * Used as both left and right volume for every cheer clip played.
     */
    float tsvolume;
    /**
     * Maximum for the HiitbottomFrView meters; the timed view hides its meter when this is zero or
     * less.
     */
    private int metercnt;
    /**
     * When 1, each new barrage avatar also plays a random stock cheer clip.
     */
    int needjiayou ;
    private boolean isShowSensor;



        /*
        * 播放用户加油音效
        */
    private void playUserJiayou() {
        // Does nothing when no user is queued; the recorded voice is looked up in the record cache
        // dir under the name DownloadVideoUtil.getVideoNum gives for its URL, and a missing or
        // empty voice falls back to a stock clip picked from the user's id and gender, with
        // showUser called in every branch.
        if(currUsers.size() != 0){
            TrainingHallComment thc = currUsers.get(0);
            String voice = thc.voice;
            if(voice  == null || voice.equals("")){
                playJiayou(thc.user.gender,thc.user.userid);
                showUser();
            }else{
                String path = ValranorApplication.RECORD_JIAYOU_CACHEDIR + "/" + DownloadVideoUtil.getVideoNum(voice);
                File file = new File(path);
                if(file.exists()){
                    jiayou = soundPool.load(path, 1);
                    soundPool.play(jiayou, tsvolume,tsvolume, 0, 0, 1);
                    showUser();
                }else{
                    playJiayou(thc.user.gender,thc.user.userid);
                    showUser();
                }
            }

        }
    }



    /**
     * Posts message 105 only when comments holds entries not yet shown; removing any pending 105
     * first keeps at most one queued, and a null list leaves the barrage untouched.
     */
    private void loadBarrage() {
        training_barrage_view.setClipChildren(true);
        if (comments != null) {
            if(loadcount != comments.size()){
                mHandler.removeMessages(105);
                mHandler.sendMessage(mHandler.obtainMessage(105));
            }

        } else {
            return;
        }
    }

    /**
     * 控制动画状态.
     */
    private void startAnimation() {
        // Pushes every shown avatar up one 50 px slot and continues its fade: a view started 1000
        // ms ago gets time = 2000 and fades from about 0.67 to 0 over 2000 ms, while one older
        // than 3000 ms gets only the move; index 0 moves from y 200 to 150, index 3 from 50 to 0.
        for (int i = 0; i < aniViews.size(); i++) {
            int time = (int) (System.currentTimeMillis() - (Long) aniViews
                    .get(i).getTag());
            time = 3000 - time;
            float fromalp = (float) time / 3000;
            AnimationSet as = new AnimationSet(true);
            if (time > 0) {
                AlphaAnimation aa = new AlphaAnimation(fromalp, 0);
                aa.setDuration(time);
                as.addAnimation(aa);
            }
            TranslateAnimation tam = new TranslateAnimation(0, 0, (4 - i) * 50, (4 - i - 1) * 50);
            tam.setDuration(200);
            as.addAnimation(tam);
            as.setFillAfter(true);
            // Restarting the clock here lets the next call measure the remaining fade from this
            // restart.
            aniViews.get(i).setTag(System.currentTimeMillis());
            aniViews.get(i).startAnimation(as);
            as.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Every finished animation posts message 106 after 500 ms.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(106), 500);
                }
            });
        }
        // Reads comments.get(loadcount), so the caller must ensure an unread comment exists;
        // loadBarrage checks only that loadcount differs from the size.
        View item = LayoutInflater.from(this).inflate(R.layout.barrage_item, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtil.dip2px(this, 60), DensityUtil.dip2px(this, 31));
        item.setLayoutParams(lp);
        imager.displayImage_header_image(comments.get(loadcount).user.avatar_url,
                (CircularImage)item.findViewById(R.id.bi_icon));// 加载图片
        aniViews.add(item);
        training_barrage_view.addView(item);
        AnimationSet as = new AnimationSet(true);
        // The new avatar slides in from x -100 to 0 at y 200 (slot 0 of the layout above) over 200
        // ms while fading from 1 to 0 over 3000 ms; fillAfter keeps it at its end state.
        TranslateAnimation tam = new TranslateAnimation(-100, 0, 200, 200);
        tam.setDuration(200);
        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setDuration(3000);
        as.addAnimation(tam);
        as.addAnimation(aa);
        as.setFillAfter(true);
        item.setAnimation(as);
        as.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(106), 500);
            }
        });
        as.start();

        if(needjiayou == 1){
            playJiayou(comments.get(loadcount).user.gender);
        }

        // Tagged after setup so the next startAnimation can compute how much of its 3000 ms fade
        // is left.
        item.setTag(System.currentTimeMillis());
        loadcount++;
    }

    /**
     * Picks a random clip 1 to 37 (Math.random()*37 truncates to 0..36, plus one) from the
     * "m_usergo_" set when gender is "1", otherwise the "w_usergo_" set, resolving the raw
     * resource by name.
     */
    private void playJiayou(String gender){
        int id = (int)(Math.random() * 37) + 1;
        int soundid = 0;
        if(gender.equals("1")){
            soundid = StringUtil.getRawResid("m_usergo_"+id, this);
        }else{
            soundid = StringUtil.getRawResid("w_usergo_"+id, this);
        }
        jiayou = soundPool.load(this, soundid, 1);
        soundPool.play(jiayou, tsvolume, tsvolume, 0, 0, 1);
    }

    /**
     * Same clip sets as the random version, but chosen from the user id so one user always gets
     * the same clip: uid 100 gives 100 % 37 = 26, so "m_usergo_27" or "w_usergo_27".
     */
    private void playJiayou(String gender,String userid){
        Log.e("tag","uid--"+userid);
        int uid = StringUtil.getIntFromString(userid);
        int id = (uid % 37) + 1;
        int soundid = 0;
        if(gender.equals("1")){
            soundid = StringUtil.getRawResid("m_usergo_"+id, this);

        }else{
            soundid = StringUtil.getRawResid("w_usergo_"+id, this);
        }
        jiayou = soundPool.load(this, soundid, 1);
        soundPool.play(jiayou, tsvolume, tsvolume, 0, 0, 1);
    }


    /**
     * Formats milliseconds as mm:ss, adding an hh: part only from one hour up: 65000 gives
     * "01:05", 3725000 gives 3725 s, so hour 1, min 2, sec 5, "01:02:05".
     */
    private String getTimeStr(long mediaPositon) {
        int seconds = (int)(mediaPositon / 1000);
        int hour = (int) seconds / 60 / 60;
        int min = (seconds / 60) % 60;
        int second = (int) seconds % 60;
        String str = "";
        if (hour > 0) {
            if(hour < 10){
                str += "0" + hour + ":";
            }else{
                str += hour + ":";
            }
        }
        if(min < 10){
            str += "0" + min;
        }else{
            str += min;
        }

        if(second < 10){
            str += ":0" + second;
        }else{
            str += ":" + second;
        }
        return str;
    }

    /**
     * Request 0 hands its result straight back to this activity's caller and finishes; request 11
     * with result 12 reloads the chosen song package from the private cache and the song path from
     * preferences, restarts at track 0, and shows its name and info only when the list has at
     * least one track.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case 0:
                setResult(resultCode, data);
                finish();
                break;
            case 11:
                if(resultCode == 12) {
                    pkgitem = (SongPkg)CacheData.getPrivateItem(this, "checkedBgMusic.txt");

                    imager.displayImage_header_image(pkgitem.imgurl, bgMusicCover);// 加载图片
                    // 设置背景音乐名称
                    bgMusicName.setText(pkgitem.pkgname);
                    // 设置背景音乐描述
                    bgMusicDigest.setText(pkgitem.digest);
                    // 读取背景音乐路径
                    String songFilePath = MySharedPreferences.getString("bumusic_songpath");
                    bgMusicList = bgm.getBgMusicDataList(songFilePath);
                    currentMusicIndex = 0;
                    if(bgMusicList != null){
                        if(currentMusicIndex < bgMusicList.size()) {
                            // An empty or missing saved path means the default music path from bgm
                            // becomes the current one.
                            if (songFilePath == null || songFilePath.equalsIgnoreCase("")) {
                                cruuentPlayMusicPath = bgm.getDefaultMusicPath(this, false);
                            }
                            ds_currentmusic_name.setText(bgMusicList.get(currentMusicIndex).getName());
                            ds_currentmusic_info.setText(bgMusicList.get(currentMusicIndex).getArtistandalbum());
                        }
                    }
                }
                break;
        }
    }

    /**
     * Order matters: music stops first, the wake lock release is scheduled, then the receiver, the
     * sound pool and view data are released before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if(bgm != null){
            bgm.stopBackgroundMusic();
            bgm = null;
        }
        // The wake lock is held 30 s past destruction; the isrelease check keeps this from
        // releasing a lock already released.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if(wakeLock != null && !isrelease){
                    wakeLock.release();
                    isrelease = true;
                }
            }
        }, 30000);
        unregiRecevier();
        if(soundPool!=null){
            soundPool.release();
            soundPool = null;
        }
        releasedata();
        super.onDestroy();
    }

    private void unregiRecevier() {
        // Only undoes registerBoradcastReceiver when a receiver object exists.
        if(mBroadcastReceiver != null){
            this.unregisterReceiver(mBroadcastReceiver);
        }
    }



    private void setRestProgress() {
        // Shows a one-based position, so hiitprogress 2 in a five-task list reads "3" and "/5".
        hiv_rest_progress.setText((hiitprogress + 1) + "");
        hiv_rest_max.setText("/" + hiittask.task.size());
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds only while a task remains; it releases old view data, inflates the landscape or
        // portrait layout, restores the current task view, then applies the pause, rest or active
        // state, restarts video and refills the bottom users.
        if(hiitprogress < totaltaskcnt) {
            onConfigurationChanged = true;
            isLand 					= newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            releasedata();
            if(isLand){
                setContentView(R.layout.do_hiitnow_main_land);
            }else{
                setContentView(R.layout.do_hiitnow_main);
            }
            this.initView();
            this.initVideoView();
            switchTaskConfigurationChanged();

            // Pause takes precedence over rest; only the paused branch also repositions the user
            // bar.
            if(ispause){
                showPauseView();
                changeUserViewPlace();
            } else if(isRestState){
                showRestView();
            }else {
                loadRestView();
            }
            playVideo();
            // The sensor fragment keeps covering the rebuilt screen, so the video area stays
            // hidden.
            if(isShowSensor){
                dhm_video_view.setVisibility(View.GONE);
            }
            loadBottomUsersConfigurationChanged();
            onConfigurationChanged = false;
        }
    }

    private void loadBottomUsersConfigurationChanged() throws NullPointerException{
        Log.e("tag","loadBottomUsersConfigurationChanged" + (comments == null?"null":comments.size()));
        // Shows the total count and avatars for at most the last seven comments: with 10 comments
        // i starts at 3 and runs to 9; with 4 it starts at 0 and stops at 4.
        if (comments != null && comments.size() > 0) {
            tbv_commentscnt.setText(comments.size() + "");
            // 只显示最后 7 个用户
            int i = 0;
            if (comments.size() > 7) {
                i = comments.size() - 7;
            }
            int cnt = i + 7;
            for (; i < cnt; i++) {
                if (i >= comments.size()) {
                    break;
                }
                View view = LayoutInflater.from(this).inflate(
                        R.layout.jiayou_user, null);
                final View voiceicon = view.findViewById(R.id.ju_voice);
                final CircularImage imgv = (CircularImage) view
                        .findViewById(R.id.ju_icon);
                voiceicon.setVisibility(View.INVISIBLE);
                // Inserting at index 1 puts each later comment before the earlier ones, after
                // whatever child sits at index 0.
                tbv_bottom_users.addView(view, 1);
                ValranorApplication.bu.display(imgv, comments.get(i).user.avatar_url);
                imgv.setUserInfo(comments.get(i).user);
            }
        }
    }


    private void switchTaskConfigurationChanged() {
        // A task whose trainingtime is "0" is treated as counted, any other value as timed.
        if(hiittask.task.get(hiitprogress).trainingtime.equals("0")){
            taskType = 1001;
        }else{
            taskType = 1002;
        }
        loadVideoImage();
        switch(taskType) {
            case 1001:
                loadcountViewConfigurationChanged();
                break;
            // Case 1002 falls into default, which only breaks, so nothing extra runs.
            case 1002:
                loadtimeviewConfigurationChanged();
            default:
                break;
        }

        // The first task hides the previous button and the last hides next; a single-task list
        // hits only the first branch, so next stays as it was.
        if(hiitprogress == 0){
            hidePre();
        }else if(hiitprogress == totaltaskcnt-1){
            hideNext();
        }else{
            showPreNextBtn();
        }
    }

    /**
     * Swaps the counter area for the timed layout; the findViewById calls after inflation pick up
     * the views in that new layout, and the round progress max is set to trainingtime.
     */
    private void loadtimeviewConfigurationChanged() {

        if(hivvideoview != null){
            hivvideoview.setVisibility(View.INVISIBLE);
        }
        videoView.setVisibility(View.VISIBLE);
        dhm_counterview_container.removeAllViews();
        if(isLand){
            LayoutInflater.from(this).inflate(R.layout.hiit_timetraining_view_land, dhm_counterview_container);
        }else{
            LayoutInflater.from(this).inflate(R.layout.hiit_timetraining_view, dhm_counterview_container);
        }


        htv_time = (TextView) findViewById(R.id.htv_time);


        TextView actionnamev = (TextView) findViewById(R.id.htv_actionname);
        actionnamev.setText(hiittask.task.get(hiitprogress).name);


        TextView actiontargetv = (TextView) findViewById(R.id.htv_actiontarget);
        actiontargetv.setText("目标"+ getSeconds(targetTime) + "秒");

        trainningLeveltv = (TextView) findViewById(R.id.hcv_level_tv);
        findViewById(R.id.hcv_level_ll).setOnClickListener(this);
        trainningLeveltv.setText(this.levelS);

        findViewById(R.id.hcv_pause).setOnClickListener(this);
        findViewById(R.id.hcv_sound).setOnClickListener(this);

        htv_hbf = (HiitbottomFrView) findViewById(R.id.htv_hbf);

        // The meter row appears only when metercnt is positive.
        if(metercnt > 0){
            htv_hbf.setVisibility(View.VISIBLE);
            htv_hbf.setMaxCount(metercnt);
        }else{
            htv_hbf.setVisibility(View.GONE);
        }

        htv_time.setText(this.getTime(trainingtime));

        dhm_hprp = (HomeProgramRoundProgress) this.findViewById(R.id.dhm_hprp);

        dhm_hprp.setMax(this.trainingtime);

    }


    /**
     * Counterpart of the timed loader for counted tasks; it shows actioncount against the task's
     * trainingcnt target and always sets the meter max, with no visibility check.
     */
    private void loadcountViewConfigurationChanged() {
        if(hivvideoview != null){
            hivvideoview.setVisibility(View.INVISIBLE);
        }
        videoView.setVisibility(View.VISIBLE);
        dhm_counterview_container.removeAllViews();
        if(isLand){
            LayoutInflater.from(this).inflate(R.layout.hiit_counttraining_view_land, dhm_counterview_container);
        }else{
            LayoutInflater.from(this).inflate(R.layout.hiit_counttraining_view, dhm_counterview_container);
        }
        findViewById(R.id.hcv_pause).setOnClickListener(this);
        findViewById(R.id.hcv_sound).setOnClickListener(this);
        findViewById(R.id.hcv_level_ll).setOnClickListener(this);
        hcv_hbf = (HiitbottomFrView) findViewById(R.id.hcv_hbf);
        hcv_actioncnt = (TextView) findViewById(R.id.hcv_actioncnt);
        trainningLeveltv = (TextView) findViewById(R.id.hcv_level_tv);
        trainningLeveltv.setText(this.levelS);
        hcv_actioncnt.setText(actioncount + "");
        hcv_hbf.setMaxCount(metercnt);

        TextView actionnamev = (TextView) findViewById(R.id.hcv_actionname);
        actionnamev.setText(hiittask.task.get(hiitprogress).name);

        TextView actiontargetv = (TextView) findViewById(R.id.hcv_actiontarget);
        actiontargetv.setText("目标"+hiittask.task.get(hiitprogress).trainingcnt+"次");

    }

    /**
     * 改变用户头像的位置
     */
    private void changeUserViewPlace() {
        // While paused or resting, the comment count turns white and the fullscreen button hides;
        // in landscape the bar also moves to the bottom with the close button and counter hidden,
        // and returns to the top with both shown when active.
        if(ispause || isRestState){
            tbv_commentscnt.setTextColor(Color.parseColor("#ffffff"));
            dhm_fullscreen.setVisibility(View.GONE);
        }else{
            tbv_commentscnt.setTextColor(getResources().getColor(R.color.valranor_textcolor));
            dhm_fullscreen.setVisibility(View.VISIBLE);
        }
        if(isLand){
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if( ispause || isRestState){
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                tbv_close.setImageResource(R.drawable.dohiit_cancle_land_bottom);
                tbv_close.setVisibility(View.GONE);
                dhm_counterview_container.setVisibility(View.GONE);
            }else{
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                tbv_close.setImageResource(R.drawable.dohiit_cancle_land);
                tbv_close.setVisibility(View.VISIBLE);
                dhm_counterview_container.setVisibility(View.VISIBLE);
            }
            dhm_bottom.setLayoutParams(lp);
        }
    }


    public void registerBoradcastReceiver(){
        // Listens only for the "TRAINNINGCNT" action; mBroadcastReceiver must be set before this
        // runs, and onDestroy unregisters it.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("TRAINNINGCNT");
        //注册广播
        this.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }




    private void showSensorView(Sensor sensor) {
        if(pvf != null){
            pvf = null;
        }
        // Marks the sensor view shown so a rotation keeps the video area hidden.
        isShowSensor = true;
        pvf = new Sensor_bodypartFragment();
        Bundle b = new Bundle();
        b.putString("trainerheader", trainer.avatar_url);
        b.putSerializable("sensor", sensor);

        // 传感器类型映射到教练视频类型
        String sensortypeTranslation  = "";
        // The trainer video type comes from the first current sensor, not the sensor passed in:
        // 1001 maps to 1002, 1002 to 1003, 1003 to 1001, 1004 stays 1004.
        switch (currentSensors.get(0).sensortype){
            case "1001":
                sensortypeTranslation = "1002";
                break;
            case "1002":
                sensortypeTranslation = "1003";
                break;
            case "1003":
                sensortypeTranslation = "1001";
                break;
            case "1004":
                sensortypeTranslation = "1004";
                break;
        }
        // The first trainer video of the mapped type wins; its local file path (download dir plus
        // getVideoNum of the URL) and snapshot go into the arguments, and with no match neither
        // key is set.
        for(int i=0;i < TfromLess.trainervideos.size(); i++){
            if(sensortypeTranslation.equalsIgnoreCase(TfromLess.trainervideos.get(i).videotype)){
                File f = new File(DownloadVideoUtil.getVedioPath(this),DownloadVideoUtil.getVideoNum(TfromLess.trainervideos.get(i).videourl));
                String path = f.getPath();
                b.putString("videourl", path);
                b.putString("imageurl",TfromLess.trainervideos.get(i).snapshot);
                break;
            }
        }

        pvf.setArguments(b);
        // The fragment is added with fade animations only while the activity is not finishing.
        if (!isFinishing()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.activity_alpha_in,
                            R.anim.activity_alpha_out)
                    .add(R.id.dohiitnow_fragmentcontainer, pvf).commit();
        }

    }
}
