/*
 * Runs one HIIT training screen for the step of hiittask at index hiitprogress. It inflates a
 * count panel, a timed panel or a rest panel into containers, choosing landscape layouts when
 * isLand is set. The loaders turn each step's metercnt, cycleseconds, cycledirection and
 * trainingcnt or trainingtime into onemeter (milliseconds per beat) and a target, which the start
 * and resume methods use when queuing numbered messages on mHandler. initSound fills a SoundPool
 * with beat clips and voice cues picked by sex, while playBg and playXiuXiBg share one
 * BackgroundMusic for training and rest. onPause and onResume drop and re-post pending messages,
 * depending on rest, pause and submit flags.
 */
package com.valranor.program.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.valranor.valranor.R;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.BackgroundMusic;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.DownloadVideoUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.program.response.Hiit;
import com.valranor.program.view.HiitbottomFrView;
import com.valranor.program.view.HomeProgramRoundProgress;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.program.view.TrainingDonePopUp;
import java.util.List;

public class DoHiitNow extends BaseActivity implements OkAndCancleDialog.OKandCancleClickListener, View.OnClickListener,
        MediaPlayer.OnErrorListener, View.OnTouchListener, SoundPool.OnLoadCompleteListener,
        TrainingDonePopUp.OnTpDismiss {

    /**
     * Carries every delayed step of the session as numbered messages. onPause removes codes 103,
     * 104 and 108 so they cannot fire while the screen is hidden.
     */
    private Handler mHandler;

    private View hiv_note;

    private View hiv_counter;

    private TextView hiv_rest_progress;

    private TextView hiv_rest_max;

    private TextView hiv_nextname;

    private TextView hiv_des;

    private TextView hiv_noticeview;

    /** 次数框 */
    private TextView hcv_actioncnt;

    /** 训练难度文字 */
    private TextView trainningLeveltv;

    /** 底部进度条 */
    private HiitbottomFrView hcv_hbf;

    /**
     * Fractional tempo change. The loaders subtract it from 1 when the step's cycledirection is
     * "1" and add it otherwise, which gives myoffset.
     */
    public float offset;

    /**
     * Built by loadVideoImage from the download folder and the video number of the step's
     * videourl. playVideo sets it on videoView again before it starts playback.
     */
    String videopath;

    /**
     * Reset to 0 whenever a count or timed panel is loaded, so each step starts its count from
     * zero.
     */
    private int actioncount;

    /** 开始训练时间 */
    private long startTime;

    /**
     * Holds the rounded training time of a timed step in milliseconds, set by loadtimeview.
     */
    private int timeTotal;

    /** 一个动作的训练总时间 */
    private int trainingtime;

    /**
     * Milliseconds per beat, equal to cycleseconds / metercnt * 1000 * myoffset. For example, a 4
     * s cycle with 4 beats and myoffset 1.1 gives 1100.
     */
    private int onemeter;

    /** 目标次数 */
    private int targetcount;

    /**
     * Either 1 - offset or 1 + offset, chosen per step from cycledirection, and used to scale the
     * beat interval.
     */
    public float myoffset;

    /**
     * Seconds per cycle of the current step. A value of zero or less means the step has no beat,
     * so nojp is set.
     */
    private float cycleseconds;

    /**
     * SoundPool sample id of the getSex() "_huan_ling_yi_bian" clip.
     */
    private int huanbian;

    /**
     * Raw resource ids, not SoundPool ids, of three getSex() clips. initSound clears the list and
     * refills it in play order, so repeated calls never add duplicates.
     */
    private final List<Integer> haiyousm;

    /**
     * SoundPool sample id of the beep clip; it becomes invalid once initSound releases the pool.
     */
    private int beep;

    private int sensorbeep;

    /**
     * Index passed to playBgMusic when the user has a saved song path.
     */
    private int currentMusicIndex;

    /**
     * Training track path. playBg fills it lazily from getDefaultMusicPath(this, false) and reuses
     * it on later calls.
     */
    private String cruuentPlayMusicPath;

    /**
     * Rest track path. playXiuXiBg fills it lazily from getDefaultMusicPath(this, true).
     */
    private String currentRestMusicPath;

    /**
     * playVideo starts playback only while this is true. loadVideoImage sets it, but only when
     * onerrorview exists.
     */
    private boolean videoCanPlay;

    /**
     * Cleared and refilled by loadcountView and loadtimeview, so only one training panel is ever
     * attached.
     */
    private RelativeLayout dhm_counterview_container;

    /**
     * When set, every onResume after the first posts message 108 after 5 s.
     */
    private boolean needKeepalive;

    /**
     * Forces loadRestView to inflate the rest panel again and loadVideoImage to look up and rebind
     * videoView.
     */
    private boolean onConfigurationChanged;

    /**
     * Parent view that loadRestView inflates the rest panel into.
     */
    private FrameLayout dhm_restview;

    /**
     * Stamped by onPause when the screen is paused during rest.
     */
    private long activityPauseTime;

    /**
     * Rest background bitmap, decoded once and reused each time the rest panel is inflated.
     */
    public Bitmap pauseBg;

    private ImageView hiv_bgiv;

    /**
     * True when playBg started the user's saved song. playXiuXiBg then does nothing, so that song
     * keeps playing through rest.
     */
    public boolean bgMusicContinuePlay;

    /**
     * Milliseconds of the current beat already played. resumeTimeTraining waits only for the rest
     * of the beat.
     */
    private long jpPlayedTime;

    /** 当前训练进度 */
    private int hiitprogress;

    /**
     * onPause pauses training on its own only while hiitprogress is below this count.
     */
    private int totaltaskcnt;

    private RelativeLayout dhm_video_view;

    private ImageView imgv_training_video_thumnail_am;

    private View tm_playicon;

    private ImageView imgv_training_video_thumnail;

    TextView onerrorview;

    /**
     * Beats per cycle. Zero hides htv_hbf on a timed step, and the step runs without beats.
     */
    private int metercnt;

    /**
     * Reset to 1 when a panel loads, so beat counting restarts for each step.
     */
    private int curMeter;

    /**
     * Target in milliseconds, shown as whole seconds through getSeconds.
     */
    private int targetTime;

    private HomeProgramRoundProgress dhm_hprp;

    private HiitbottomFrView htv_hbf;

    private TextView htv_time;

    /**
     * Midpoint of a timed step in milliseconds. For an odd cycle count it rounds down to whole
     * cycles: 5 cycles of 4 s give 8000, not 10000.
     */
    private int halftime;

    /**
     * True when the step has no beat, meaning cycleseconds or metercnt is not positive.
     */
    private boolean nojp;

    /**
     * Selects the resume path in resumeHiitTask. Any other value only restarts the background
     * music.
     */
    private int taskType;

    private RelativeLayout hiv_video_view;

    private TextView hiv_beforecount;

    /**
     * loadRestView inflates the rest panel only while this is true, or after a configuration
     * change, and then clears it.
     */
    private boolean isRestinit;

    /**
     * Skips the keepalive message on the very first onResume. It is cleared after that call.
     */
    private boolean isFirst;

    /**
     * During rest, onResume resumes paused music and posts 103, while onPause records the time and
     * removes 103.
     */
    private boolean isRestState;

    /**
     * When set, onResume schedules message 104 after 10 s.
     */
    private boolean needGetComments;

    /**
     * While set, onPause does not pause training.
     */
    private boolean gotosubmit;

    /**
     * Training video. Its completion listener restarts playback and turns on looping.
     */
    private VideoView videoView;

    /**
     * Created once, together with the first SoundPool.
     */
    private MediaPlayer tsMp;

    private VideoView hivvideoview;

    /**
     * Selects the "_land" layouts in every panel loader.
     */
    private boolean isLand;

    /**
     * Together with vH, the size applied to dhm_video_view by initVideoView.
     */
    private int vW;

    private int vH;

    /**
     * Rest video width: screen width less 40 dp. hr keeps a 16:9 ratio; for example, 960 wide
     * gives 540 high.
     */
    int wr;

    int hr;

    private BackgroundMusic bgm;

    /**
     * Pool of 8 streams on the music stream. initSound rebuilds it, and any earlier sample ids
     * stop being valid.
     */
    private SoundPool soundPool;

    /**
     * When true, onPause skips all pausing work.
     */
    private boolean submit_pause;

    /**
     * When true, onPause skips all pausing work, as submit_pause does.
     */
    private boolean isShowSensor;

    /** 音频IDs */
    private int action1;

    /**
     * Like action1, action2 through action8 hold SoundPool ids of the getJPSex() "_f_1" to "_f_8"
     * clips, loaded in that order.
     */
    private int action2;

    private int action3;

    private int action4;

    private int action5;

    private int action6;

    private int action7;

    private int action8;

    /**
     * Marks training as already paused, so onPause does not call pauseClick a second time.
     */
    private boolean ispause;

    /**
     * A value of 2 selects the "w" cue voice in getSex. Any other value, including 0, selects "m";
     * getJPSex does the reverse.
     */
    private int sex;

    /**
     * Level text shown by both training panels.
     */
    private String levelS;

    /**
     * Steps of the session. Every loader reads hiittask.task.get(hiitprogress), so hiitprogress
     * must be a valid index before any loader is called.
     */
    private Hiit hiittask;

    /** 1001：计次 1002：计时 */
    private void resumeHiitTask() {
        switch (taskType) {
            case 1001:
                doCountTask();
                break;
            case 1002:
                resumeTimeTraining();
                break;
        }
        // Runs for every taskType, so background music restarts even when neither resume branch
        // matched.
        taskBgBegin();
    }

    private void doCountTask() {
        // Unlike a timed step, a count step posts 111 with no check on cycleseconds or metercnt.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(111), 500);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(102), 500);

    }

    private void taskBgBegin() {
        // The stored setting is divided by 10, so a stored 7 gives a volume of 0.7. A loop value
        // of -1 is non-zero, so the track loops.
        playBg(MySharedPreferences.getInt("soundbg") / 10.0f, -1);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(110), 500);
    }

    /** 计时训练开始 */
    private void startTimeTraining() {
        // Start of the timed step, kept so elapsed time can be measured from it.
        startTime = System.currentTimeMillis();
        // Beats are queued only when both values are positive. Message 101 is posted in both
        // cases.
        if (cycleseconds > 0 && metercnt > 0) {
            nojp = false;
            mHandler.sendMessage(mHandler.obtainMessage(111));
        } else {
            nojp = true;
        }
        mHandler.sendMessage(mHandler.obtainMessage(101));
    }

    private void resumeTimeTraining() {
        // Rest of the interrupted beat. For example, onemeter 1100 and jpPlayedTime 400 delay the
        // next beat by 700 ms.
        int jpDelayTime = (int) (onemeter - jpPlayedTime);
        if (cycleseconds > 0 && metercnt > 0) {
            nojp = false;
            mHandler.sendMessageDelayed(mHandler.obtainMessage(111), jpDelayTime);
        } else {
            nojp = true;
        }
        mHandler.sendMessage(mHandler.obtainMessage(101));
    }

    private void loadRestView() {
        // Inflation happens once per flag, so later calls only refresh the thumbnail.
        if (isRestinit || onConfigurationChanged) {
            if (isLand) {
                LayoutInflater.from(this).inflate(R.layout.hiit_interval_view_land, dhm_restview);
            } else {
                LayoutInflater.from(this).inflate(R.layout.hiit_interval_view, dhm_restview);
            }
            if (pauseBg == null) {
                pauseBg = StaticImage.readBitMap(this, R.drawable.program_hiit_train_cover_back_landscape);
            }
            hiv_bgiv = (ImageView) findViewById(R.id.hiv_bgiv);
            hiv_bgiv.setBackgroundDrawable(new BitmapDrawable(pauseBg));
            hiv_nextname = (TextView) findViewById(R.id.hiv_nextname);
            hiv_des = (TextView) findViewById(R.id.hiv_des);
            hiv_counter = findViewById(R.id.hiv_counter);
            hiv_rest_progress = (TextView) findViewById(R.id.hiv_rest_progress);
            hiv_rest_max = (TextView) findViewById(R.id.hiv_rest_max);
            hiv_note = findViewById(R.id.hiv_note);
            hiv_beforecount = (TextView) findViewById(R.id.hiv_beforecount);
            hiv_noticeview = (TextView) findViewById(R.id.hiv_noticeview);
            hiv_video_view = (RelativeLayout) findViewById(R.id.hiv_video_view);
            ValranorApplication valranorApplication = (ValranorApplication) DoHiitNow.this.getApplicationContext();
            // The 40 dp taken off the screen width gives the margin; hr in the next line is
            // derived from wr.
            wr = ValranorApplication.getScreenWidth(this) - DensityUtil.dip2px(this, 40.0);
            hr = wr * 9 / 16;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wr, hr);
            lp.addRule(RelativeLayout.BELOW, R.id.hiv_noticeview);
            lp.topMargin = DensityUtil.dip2px(this, 10.0);
            hiv_video_view.setLayoutParams(lp);
            isRestinit = false;
        }
        // Runs on every call, even when the panel is not rebuilt. It shows the snapshot of the
        // step at hiitprogress in the thumbnail found by initVideoView.
        ValranorApplication.bu.display(imgv_training_video_thumnail, hiittask.task.get(hiitprogress).snapshot);
    }

    private void loadcountView() {
        // Hides the rest video so that only the training videoView shows.
        if (hivvideoview != null) {
            hivvideoview.setVisibility(View.INVISIBLE);
        }
        videoView.setVisibility(View.VISIBLE);
        // Old views are removed first; without this, panels from earlier steps would stack up.
        dhm_counterview_container.removeAllViews();
        if (isLand) {
            LayoutInflater.from(this).inflate(R.layout.hiit_counttraining_view_land, dhm_counterview_container);

        } else {
            LayoutInflater.from(this).inflate(R.layout.hiit_counttraining_view, dhm_counterview_container);
        }
        // Counters start again for each count step.
        actioncount = 0;
        curMeter = 1;
        findViewById(R.id.hcv_pause).setOnClickListener(this);
        findViewById(R.id.hcv_sound).setOnClickListener(this);
        findViewById(R.id.hcv_level_ll).setOnClickListener(this);
        hcv_hbf = (HiitbottomFrView) findViewById(R.id.hcv_hbf);
        findViewById(R.id.hcv_actiondes).setOnClickListener(this);
        hcv_actioncnt = (TextView) findViewById(R.id.hcv_actioncnt);
        trainningLeveltv = (TextView) findViewById(R.id.hcv_level_tv);
        trainningLeveltv.setText(levelS);
        hcv_actioncnt.setText(actioncount + "");
        metercnt = StringUtil.getIntFromString(hiittask.task.get(hiitprogress).metercnt);
        hcv_hbf.setMaxCount(metercnt);
        cycleseconds = Float.valueOf(hiittask.task.get(hiitprogress).cycleseconds);
        // A value of "1", in any case, shortens each beat by offset. Any other value, including
        // null, lengthens it.
        if (null != hiittask.task.get(hiitprogress).cycledirection
                && hiittask.task.get(hiitprogress).cycledirection.equalsIgnoreCase("1")) {
            myoffset = 1 - offset;
        } else {
            myoffset = 1 + offset;
        }
        // Example: a 3 s cycle, 3 beats and myoffset 0.9 give 900 ms per beat.
        onemeter = (int) ((cycleseconds / metercnt * 1000) * myoffset);
        ((TextView) findViewById(R.id.hcv_actionname)).setText(hiittask.task.get(hiitprogress).name);
        ((TextView) findViewById(R.id.hcv_actiontarget)).setText("目标" + hiittask.task.get(hiitprogress).trainingcnt + "次");

        // The target of a count step comes straight from trainingcnt.
        targetcount = (StringUtil.getIntFromString(hiittask.task.get(hiitprogress).trainingcnt));

    }

    /** 加载计时view */
    private void loadtimeview() {
        if (hivvideoview != null) {
            hivvideoview.setVisibility(View.INVISIBLE);
        }
        videoView.setVisibility(View.VISIBLE);
        dhm_counterview_container.removeAllViews();
        if (isLand) {
            LayoutInflater.from(this).inflate(R.layout.hiit_timetraining_view_land, dhm_counterview_container);
        } else {
            LayoutInflater.from(this).inflate(R.layout.hiit_timetraining_view, dhm_counterview_container);
        }

        trainningLeveltv = (TextView) findViewById(R.id.hcv_level_tv);
        findViewById(R.id.hcv_level_ll).setOnClickListener(this);
        trainningLeveltv.setText(levelS);
        htv_time = (TextView) findViewById(R.id.htv_time);
        findViewById(R.id.htv_actiondes).setOnClickListener(this);
        ((TextView) findViewById(R.id.htv_actionname)).setText(hiittask.task.get(hiitprogress).name);
        findViewById(R.id.hcv_pause).setOnClickListener(this);
        findViewById(R.id.hcv_sound).setOnClickListener(this);
        cycleseconds = Float.valueOf(hiittask.task.get(hiitprogress).cycleseconds);
        metercnt = StringUtil.getIntFromString(hiittask.task.get(hiitprogress).metercnt);
        actioncount = 0;
        curMeter = 1;
        htv_hbf = (HiitbottomFrView) findViewById(R.id.htv_hbf);
        if (metercnt > 0) {
            htv_hbf.setVisibility(View.VISIBLE);
            htv_hbf.setMaxCount((int) metercnt);
        } else {
            htv_hbf.setVisibility(View.INVISIBLE);
        }
        if (hiittask.task.get(hiitprogress).cycledirection != null
                && hiittask.task.get(hiitprogress).cycledirection.equalsIgnoreCase("1")) {
            myoffset = 1 - offset;
        } else {
            myoffset = 1 + offset;
        }
        onemeter = (int) ((cycleseconds / metercnt * 1000) * myoffset);

        trainingtime = (int) StringUtil.getIntFromString(hiittask.task.get(hiitprogress).trainingtime);
        // 由于时长不一定是计数周期的整数也有可能多余计数周期 默认补齐不足的时间

        if (cycleseconds > 0) {
            // Rounds the step up to whole cycles. For example, 30 s with a 4 s cycle is 7.5, so
            // cnt becomes 8 and trainingtime becomes 32000 ms.
            int cnt = trainingtime % cycleseconds == 0 ? (int) (trainingtime / cycleseconds) : (int) (trainingtime
                    / cycleseconds + 1);
            // 转换为毫秒
            trainingtime = (int) (cnt * cycleseconds * 1000);
            // For an odd count such as 5, integer division gives 2 cycles, so halftime is 8000 ms
            // for a 4 s cycle.
            if (cnt % 2 == 1) {
                halftime = (int) (cnt / 2 * cycleseconds * 1000);
            } else {
                halftime = trainingtime / 2;
            }
            targetcount = trainingtime % cycleseconds * myoffset == 0 ? (int) (trainingtime / cycleseconds * myoffset)
                    : (int) (trainingtime / cycleseconds * myoffset + 1);
        } else {
            // With no cycle, the raw seconds are only converted to milliseconds.
            trainingtime *= 1000;
            halftime = trainingtime / 2;
        }
        // Both start equal to the rounded duration in milliseconds.
        timeTotal = trainingtime;
        targetTime = trainingtime;

        ((TextView) findViewById(R.id.htv_actiontarget)).setText("目标" + getSeconds(targetTime) + "秒");
        htv_time.setText(getTime(trainingtime));
        dhm_hprp = (HomeProgramRoundProgress) findViewById(R.id.dhm_hprp);
        // The ring's maximum is in milliseconds, matching trainingtime.
        dhm_hprp.setMax(trainingtime);
    }

    /**
     * Formats milliseconds as seconds with one truncated decimal. 32000 gives t = 320 and "32.0";
     * 1550 gives t = 15 and "1.5".
     */
    private String getTime(int time) {
        int t = time / 100;
        return ((t / 10) + "" + "." + (t % 10));
    }

    /**
     * Integer division truncates, so 1999 gives "1".
     */
    private String getSeconds(int time) {
        return "" + time / 1000;
    }

    /**
     * The first call creates the pool and tsMp. Later calls release the old pool and reload every
     * clip, and loads finish asynchronously through onLoadComplete.
     */
    private void initSound() {
        if (soundPool == null) {
            soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 5);
            soundPool.setOnLoadCompleteListener(this);
            tsMp = new MediaPlayer();

        } else {
            soundPool.release();
            soundPool = null;
            soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 5);
            soundPool.setOnLoadCompleteListener(this);
        }
        // Beat clips use the getJPSex voice, the opposite of the cue voice.
        action1 = soundPool.load(this, StringUtil.getRawResid(getJPSex().concat("_f_1"), this), 1);
        action2 = soundPool.load(this, StringUtil.getRawResid(getJPSex().concat("_f_2"), this), 1);
        action3 = soundPool.load(this, StringUtil.getRawResid(getJPSex().concat("_f_3"), this), 1);
        action4 = soundPool.load(this, StringUtil.getRawResid(getJPSex().concat("_f_4"), this), 1);
        action5 = soundPool.load(this, StringUtil.getRawResid(getJPSex().concat("_f_5"), this), 1);
        action6 = soundPool.load(this, StringUtil.getRawResid(getJPSex().concat("_f_6"), this), 1);
        action7 = soundPool.load(this, StringUtil.getRawResid(getJPSex().concat("_f_7"), this), 1);
        action8 = soundPool.load(this, StringUtil.getRawResid(getJPSex().concat("_f_8"), this), 1);

        if (bgm == null) {
            bgm = BackgroundMusic.getInstance(this);
        }
        beep = soundPool.load(this, R.raw.beep, 1);
        sensorbeep = soundPool.load(this, R.raw.sensor_start, 1);
        huanbian = soundPool.load(this, StringUtil.getRawResid(getSex().concat("_huan_ling_yi_bian"), this), 1);
        // Cleared first so that repeated initSound calls do not add duplicate ids.
        haiyousm.clear();
        haiyousm.add(StringUtil.getRawResid(getSex().concat("_hai_you"), this));
        haiyousm.add(StringUtil.getRawResid(getSex().concat("_3"), this));
        haiyousm.add(StringUtil.getRawResid(getSex().concat("_miao"), this));

    }

    /**
     * A value of 2 gives "w"; 1, 0 and any other value give "m".
     */
    private String getSex() {
        String s;
        switch (sex) {
            case 1:
                s = "m";
                break;
            case 2:
                s = "w";
                break;
            default:
                s = "m";
                break;
        }
        return s;
    }

    /** 节拍语音与 getSex() 相反 */
    private String getJPSex() {
        String s;
        switch (sex) {
            case 1:
                s = "w";
                break;
            case 2:
                s = "m";
                break;
            default:
                s = "w";
                break;
        }
        return s;
    }

    /**
     * Volume is always updated, but a track starts only when none is playing. A non-empty saved
     * song path plays by index; otherwise the cached or default training path is used.
     */
    private void playBg(float volume, int loop) {
        if (bgm == null) {
            bgm = BackgroundMusic.getInstance(this);
        }
        bgm.setBackgroundVolume(volume);
        if (!bgm.isBackgroundMusicPlaying()) {
            String songFilePath = MySharedPreferences.getString("bumusic_songpath");
            if (songFilePath != null && !songFilePath.equalsIgnoreCase("")) {
                bgMusicContinuePlay = true;
                bgm.playBgMusic(currentMusicIndex);
            } else {
                if (cruuentPlayMusicPath == null || cruuentPlayMusicPath.equalsIgnoreCase("")) {
                    cruuentPlayMusicPath = bgm.getDefaultMusicPath(this, false);
                }
                bgMusicContinuePlay = false;
                // A loop value of 0 plays once; any other value loops.
                bgm.playBackgroundMusic(cruuentPlayMusicPath, loop == 0 ? false : true);
            }
        }
    }

    /**
     * Does nothing when the user's song is carrying on. Otherwise it plays the cached or default
     * rest track if nothing is playing.
     */
    private void playXiuXiBg(float volume, int loop) {
        if (!bgMusicContinuePlay) {
            if (bgm == null) {
                bgm = BackgroundMusic.getInstance(this);
            }
            bgm.setBackgroundVolume(volume);
            if (!bgm.isBackgroundMusicPlaying()) {
                if (currentRestMusicPath == null || currentRestMusicPath.equalsIgnoreCase("")) {
                    currentRestMusicPath = bgm.getDefaultMusicPath(this, true);
                }
                bgm.playBackgroundMusic(currentRestMusicPath, loop == 0 ? false : true);
            }
        }
    }

    /**
     * Must run before loadVideoImage, loadRestView or playVideo, since they use the views it looks
     * up.
     */
    private void initVideoView() {
        dhm_video_view = (RelativeLayout) findViewById(R.id.dhm_video_view);
        findViewById(R.id.tm_video_fullscreen).setVisibility(View.GONE);
        RelativeLayout.LayoutParams videoLP = new RelativeLayout.LayoutParams(vW, vH);
        dhm_video_view.setLayoutParams(videoLP);
        imgv_training_video_thumnail = (ImageView) findViewById(R.id.imgv_training_video_thumnail);
        imgv_training_video_thumnail_am = (ImageView) findViewById(R.id.imgv_training_video_thumnail_am);

        tm_playicon = findViewById(R.id.tm_playicon);
    }

    private void loadVideoImage() {
        // This is the only place videoCanPlay becomes true, and only when onerrorview exists.
        if (onerrorview != null) {
            onerrorview.setVisibility(View.GONE);
            videoCanPlay = true;

        }
        videopath = DownloadVideoUtil.getVedioPath(this) + "/"
                + DownloadVideoUtil.getVideoNum(hiittask.task.get(hiitprogress).videourl);
        if (videopath == null) {
            imgv_training_video_thumnail.setBackgroundColor(Color.GRAY);
            tm_playicon.setVisibility(View.GONE);
            findViewById(R.id.tv_no_video).setVisibility(View.VISIBLE);
        } else {

            // Listeners are bound once per VideoView. They are bound again after a configuration
            // change because the view is looked up again.
            if (videoView == null || onConfigurationChanged) {
                videoView = (VideoView) findViewById(R.id.videoView);
                videoView.setOnErrorListener(this);
                videoView.setOnTouchListener(this);
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Restarts on the first completion and turns on looping, so later ends
                        // repeat without this callback.
                        mp.start();
                        mp.setLooping(true);
                    }
                });
            }
            videoView.setVideoPath(videopath);

            ValranorApplication.bu.display(imgv_training_video_thumnail, hiittask.task.get(hiitprogress).snapshot);
            // Touches on the thumbnail go to this activity's onTouch, the same as touches on the
            // video.
            imgv_training_video_thumnail.setOnTouchListener(this);
        }
    }

    private void playVideo() {
        if (videoCanPlay) {
            // Skips when already playing, so repeated calls do not restart the video; message 115
            // follows after 300 ms.
            if (!videoView.isPlaying()) {
                tm_playicon.setVisibility(View.GONE);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(115), 300);
                videoView.setVideoPath(videopath);
                videoView.start();
            }
        }

        if (imgv_training_video_thumnail.getVisibility() == View.VISIBLE) {
            // The thumbnail is hidden after 200 ms rather than at once.
            Handler hx = new Handler();
            hx.postDelayed(new Runnable() {

                @Override
                public void run() {
                    imgv_training_video_thumnail.setVisibility(View.GONE);
                }
            }, 200);
        }
    }

    @Override
    protected void onResume() {
        // isFirst keeps the first resume from posting the keepalive message.
        if (needKeepalive && !isFirst) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(108), 5000);
        }

        if (needGetComments) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(104), 10000);
        }

        if (isRestState) {
            // Relies on bgm having already been created by initSound or playBg.
            if (bgm.isBackgroundMusicPause()) {
                bgm.resumeBackgroundMusic();
            }
            mHandler.sendMessage(mHandler.obtainMessage(103));
        }

        super.onResume();
        isFirst = false;

    }

    @Override
    protected void onPause() {
        // Nothing is paused while a submit or sensor screen is showing.
        if (!submit_pause) {
            if (!isShowSensor) {
                pauseBg();
                if (isRestState) {
                    // During rest, the pause time is recorded and the rest message 103 dropped;
                    // onResume posts 103 again.
                    activityPauseTime = System.currentTimeMillis();
                    mHandler.removeMessages(103);
                } else {
                    // During training, pauseClick runs only if training is not already paused, not
                    // submitting, and steps remain.
                    if (!ispause && !gotosubmit && hiitprogress < totaltaskcnt) {
                        pauseClick();
                    }
                }
                pauseVideo();
                // Drops keepalive and comment messages; onResume schedules them again under the
                // same flags.
                mHandler.removeMessages(108);
                mHandler.removeMessages(104);
            }
        }
        super.onPause();
    }

}
