/*
 * Shows one check-in question (a Sensor) after an exercise video and hands the answer to the
 * hosting DoHiitNow activity through addUpSensorData. onCreateView reads the Sensor and the
 * optional video and frame-image URLs from the arguments and starts playback through Player. When
 * Player reports completion, the matching input appears: an effort list, a body-part grid with a
 * score popup, a choice list, or heart-rate capture. The heart rate comes either from the camera,
 * where onPreviewFrame counts dips in each frame's red average with the torch lit and a 20 ms
 * timer drives updateChart to judge stability, or from a manual countdown after which the user
 * types the beats counted in ten seconds. The camera, its preview holder and most measurement
 * state are static fields, so they are shared by every instance; onPause releases a running camera
 * and onResume reopens it.
 */
package com.valranor.program.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.LogUtil;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.util.Utils;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.MyPopupwindow;
import com.valranor.engine.view.PasswordInputView;
import com.valranor.engine.view.ZishiyingHeightGridview;
import com.valranor.engine.view.ZishiyingHeightListView;
import com.valranor.imgzoom.Player;
import com.valranor.photoselector.ImageUntil;
import com.valranor.program.activity.DoHiitNow;
import com.valranor.program.activity.FaqDetail;
import com.valranor.program.adapter.SensorBodypartAdapter;
import com.valranor.program.response.Faq;
import com.valranor.program.view.HomeProgramRoundProgress;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.questioncenter.respone.Sensor;
import com.valranor.questioncenter.respone.UpdataSensor;
import com.valranor.stackblur.StackBlurManager;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("NewApi")
public class Sensor_bodypartFragment extends Fragment implements View.OnClickListener, Player.myVideoStateChange {
    /**
     * Effort scale shown top to bottom as 10 down to 1; for type 1001 the tapped position indexes
     * this array, so tapping the first row submits "10".
     */
    private final String[] tilis = {"10", "9", "8", "7", "6", "5", "4", "3", "2", "1"};

    private RelativeLayout sensor_parent_rl;
    private LinearLayout sensor_bodypart_dafen;
    private LinearLayout parentll;
    private RelativeLayout sensor_xinlv_rl, collection_result_rl, collection_xinlv_rl, puthandoncamera_rl,
            sensor_handmodel_xinlv, handmodel_rl;
    private RelativeLayout sensor_bodytili_rl;
    private SensorBodypartAdapter sensorAdapter;
    private TextView title, collectionxinlvmode, sensor_ignore_reson_one, sensor_ignore_reson_two, sensor_xinlv_tag;
    private TextView sensor_xinlv_tv, collection_result_xinlv_tv, colletion_result_sure;
    private ZishiyingHeightGridview sensor_bodypart_gd, sensor_bodytili_gd;
    private SurfaceView mysurfaceview;
    private Sensor sensor;
    private String bodypartname;
    private TextView subtitle;
    private String videoUrl, trainerheader, imageUrl;
    private Player player;
    private ImageView snapshot, replay;
    private ProgressBar skbProgress, xinlvprogress;
    private ImageManager imagemanager;
    private LinearLayout sensor_ignore_ll;
    private RelativeLayout.LayoutParams bannerparams;
    private PasswordInputView handmodel_et;
    private ImageView handmodel_banner_iv;
    private String canclewarmsg;

    // 如下变量是关于心跳测试模块的
    private static double flag = 1;
    /**
     * Claimed with compareAndSet before a frame is analysed and cleared on each exit path of the
     * analysis, so a frame that arrives while another is still being analysed is skipped, not
     * queued.
     */
    private static final AtomicBoolean processing = new AtomicBoolean(false);

    /**
     * Static, so the open camera and its preview surface are shared across instances;
     * releaseCamera nulls only camera, while preview and previewHolder keep pointing at the views
     * set up in completion.
     */
    private static SurfaceView preview = null;
    private static SurfaceHolder previewHolder = null;
    private static Camera camera = null;

    /**
     * Ring of the last four frame red averages used as the rolling baseline; averageIndex wraps
     * back to 0 when it reaches averageArraySize.
     */
    private static int averageIndex = 0;
    private static final int averageArraySize = 4;
    private static final int[] averageArray = new int[averageArraySize];

    /**
     * RED marks a frame darker than the rolling average and GREEN a brighter one; only a change
     * into RED counts as a beat.
     */
    public static enum TYPE {
        GREEN, RED
    };

    /**
     * Starts as GREEN, so the first frame that falls below the rolling average is counted as a
     * beat.
     */
    private static TYPE currentType = TYPE.GREEN;

    public static TYPE getCurrent() {
        return currentType;
    }

    /**
     * Ring of the last three per-window beats-per-minute values; only positive entries are
     * averaged, so after a start it averages over one or two values.
     */
    private static int beatsIndex = 0;
    private static final int beatsArraySize = 3;
    private static final int[] beatsArray = new int[beatsArraySize];
    /**
     * Beats counted in the current window of at least two seconds; cleared at every window end and
     * whenever the finger is lost.
     */
    private static double beats = 0;
    private static long startTime = 0;
    /**
     * Number of beats updateChart found at least 20 timer ticks after the previous one; more than
     * 6 sets isstable and switches the prompt to the measuring text.
     */
    static int cyclecnt = 0;

    /**
     * Timer ticks since updateChart last handled a beat, capped at 20.
     */
    private static int sampleCount;
    private HomeProgramRoundProgress handmodelProgress;
    private TextView handmodelTv, houzhui;
    private MyPopupwindow mypop;
    /**
     * Surface size from surfaceChanged, used by initCamera as the upper bound for the preview
     * size; both stay 0 until surfaceChanged runs.
     */
    private int previewwidth;
    private int previewheigh;
    /**
     * Beats per minute submitted by the result confirm button: the typed count times 6 in manual
     * mode, or the three-window average beatsAvg in camera mode.
     */
    private int inputheart;
    private View popview;
    private ZishiyingHeightListView lv;
    private StackBlurManager stackBlurManager;
    private Bitmap bkg, blurbkg;
    private Context context;
    private OkAndCancleDialog dialog;
    /**
     * Preview size chosen by initCamera and read by onPreviewFrame to decode frames; it is null
     * when no supported size fits the surface, and onPreviewFrame then throws.
     */
    private Camera.Size fitSize;

    @Override
    public void onDestroy() {
        // Bitmaps are recycled and nulled before the blur manager releases its own copy and the
        // camera is freed.
        if (bkg != null && !bkg.isRecycled()) {
            bkg.recycle();
            bkg = null;
        }
        if (blurbkg != null && !blurbkg.isRecycled()) {
            blurbkg.recycle();
            blurbkg = null;
        }
        // The timer exists from construction, so this block runs unless it has already been
        // nulled; cancelling both the task and the timer stops the 20 ms ticks that drive
        // updateChart.
        if (timer != null) {
            task.cancel();
            timer.cancel();
            task = null;
            timer = null;
        }

        LogUtil.E("----destory--------------");
        if (stackBlurManager != null) {
            stackBlurManager.ReleaseBitmap();
        }
        // Camera is static, so it must be released here or it would stay held after this fragment
        // is gone.
        releaseCamera();
        player = null;
        System.gc();
        super.onDestroy();
    }

    /**
     * The video stops and the blurred frame covers it. A running camera measurement is released
     * here and reopened in onResume.
     */
    @Override
    public void onPause() {
        if (blurbkg != null) {
            snapshot.setImageBitmap(blurbkg);
        }
        if (player != null) {
            player.stop();
            snapshot.setVisibility(View.VISIBLE);
        }
        // cameraPaused is set only when a camera is open, so onResume reopens the camera only for
        // a measurement that was running.
        if (camera != null) {
            releaseCamera();
            cameraPaused = true;
        }
        // The sensor panel is put back on top and the video skip button hidden, so the user
        // returns to the panel over the blurred frame.
        sensor_parent_rl.setVisibility(View.VISIBLE);
        view.findViewById(R.id.video_skip).setVisibility(View.GONE);
        super.onPause();
    }

    /**
     * Set by onPause when it released a running camera; onResume clears it and reopens the camera.
     */
    private boolean cameraPaused = false;

    @Override
    public void onResume() {
        super.onResume();
        // releaseCamera removed the surface callback, so it is added again; if the surface is
        // already valid, no new surfaceCreated or surfaceChanged will arrive, so the preview is
        // attached and started here, otherwise the callback does it once the surface exists.
        if (cameraPaused) {
            cameraPaused = false;
            try {
                camera = Camera.open();
                previewHolder.addCallback(surfaceCallback);
                if (previewHolder.getSurface() != null && previewHolder.getSurface().isValid()) {
                    camera.setPreviewDisplay(previewHolder);
                    camera.setPreviewCallback(previewCallback);
                    initCamera();
                }
                snapshot.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
                releaseCamera();
            }
        }
    }

    /**
     * The surface callback is removed first so a later surfaceChanged cannot call initCamera on a
     * released camera, and the preview callback is cleared before stopPreview so no more frames
     * reach onPreviewFrame.
     */
    public void releaseCamera() {
        if (previewHolder != null) {
            previewHolder.removeCallback(surfaceCallback);
        }
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Mainly android.hardware.Camera.PreviewCallback.
     * onPreviewFrame(byte[], Camera) is called for each frame.
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {

        // Runs for each preview frame: it measures the frame's red average, counts a beat each
        // time that value drops below a rolling baseline, turns the beats in every window of two
        // seconds or more into beats per minute, and once updateChart reports stability and three
        // windows in a row agree, shows the result and releases the camera.
        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {
            if (data == null)
                throw new NullPointerException();
            Camera.Size size = fitSize;

            // The torch is switched on whenever the flash mode reads off, checked on every frame,
            // so it comes back on after the camera is reopened.
            if (camera.getParameters().getFlashMode().equalsIgnoreCase(android.hardware.Camera.Parameters.FLASH_MODE_OFF)) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                LogUtil.E("---" + camera.getParameters().getFlashMode() + " , off");
            }
            if (size == null)
                throw new NullPointerException();
            // When another frame is still being analysed, this frame is dropped.
            if (processing.compareAndSet(false, true)) {
                int width = size.width;
                int height = size.height;
                // The frame buffer is copied before decoding, so the analysis works on its own
                // array.
                byte[] olddata = data.clone();

                // 按照红色通道计算平均值
                int imgAvg = ImageProcessing.decodeYUV420SPtoRedAvg(olddata, height, width);
                redAverage = imgAvg;
                // A red average below 200 is taken as no finger on the lens: the window, beat
                // count, progress, stability, agreement count and timeout counter are all reset
                // and the hint view shown. It does not return, so the sample still enters the
                // rolling baseline below.
                if (imgAvg < 200) {
                    // 数值太小了，表示没有检测到
                    timeouttag = 0;
                    startTime = System.currentTimeMillis();
                    beats = 0;
                    cyclecnt = 0;
                    progress = 0;
                    xinlvprogress.setProgress(progress);
                    processing.set(false);
                    puthandoncamera_rl.setVisibility(View.VISIBLE);
                    collection_xinlv_rl.setVisibility(View.GONE);
                    compareCnt = 0;
                    isstable = false;
                    sensor_xinlv_tv.setText("--");
                } else {
                    puthandoncamera_rl.setVisibility(View.GONE);
                    collection_xinlv_rl.setVisibility(View.VISIBLE);
                }

                // Fully dark or fully saturated frames end here without touching the baseline or
                // the beat phase.
                if (imgAvg == 0 || imgAvg == 255) {
                    processing.set(false);
                    return;
                }

                // Averages only the positive ring entries. Example: ring {220, 222, 224, 226}
                // gives a rolling average of 223; a frame at 221 becomes RED and counts a beat if
                // the previous phase was GREEN, while a frame equal to 223 keeps the current
                // phase.
                int averageArrayAvg = 0;
                int averageArrayCnt = 0;
                for (int i = 0; i < averageArray.length; i++) {
                    if (averageArray[i] > 0) {
                        averageArrayAvg += averageArray[i];
                        averageArrayCnt++;
                    }
                }

                int rollingAverage = (averageArrayCnt > 0) ? (averageArrayAvg / averageArrayCnt) : 0;
                TYPE newType = currentType;
                if (imgAvg < rollingAverage) {
                    newType = TYPE.RED;
                    if (newType != currentType) {
                        beats++;
                        flag = 0;
                    }
                } else if (imgAvg > rollingAverage) {
                    newType = TYPE.GREEN;
                }

                // The sample is written after the comparison, so each frame is compared against
                // the previous four samples, not against itself.
                if (averageIndex == averageArraySize) {
                    averageIndex = 0;
                }
                averageArray[averageIndex] = imgAvg;
                averageIndex++;

                // Transitioned from one state to another to the same
                if (newType != currentType) {
                    currentType = newType;
                }

                // 就是取了2秒的时间里面，数值的差异
                long endTime = System.currentTimeMillis();
                // Elapsed time of the current window; startTime is reset whenever the finger is
                // lost, at every window end, and in completion.
                double totalTimeInSecs = (endTime - startTime) / 1000d;

                // timeouttag grows by one per window of two seconds or more and is cleared only
                // when the finger is lost, so past 15 the user has held the finger on for about 32
                // seconds without a result and manual mode is suggested. Each text is set only
                // when not already shown, so it is not reassigned on every frame.
                if (timeouttag > 15) {
                    if (!sensor_xinlv_tag.getText().toString().contains("建议切换手动模式")) {
                        sensor_xinlv_tag.setText("采集时间过长，建议切换手动模式！");
                        sensor_xinlv_tag.setTextColor(getActivity().getResources().getColor(R.color.valranor_blue));
                    }
                } else {
                    if (cyclecnt > 6) {
                        if (!sensor_xinlv_tag.getText().toString().contains("正在测量心率")) {
                            sensor_xinlv_tag.setText("正在测量心率...");
                            sensor_xinlv_tag.setTextColor(getActivity().getResources().getColor(R.color.white));
                        }
                    } else {
                        if (!sensor_xinlv_tag.getText().toString().contains("请保持这个姿势")) {
                            sensor_xinlv_tag.setText("正在搜索心率，请保持这个姿势。");
                            sensor_xinlv_tag.setTextColor(getActivity().getResources().getColor(R.color.white));
                        }
                    }
                }

                // Window end. Example: 3 beats counted over 2.0 seconds give dpm = 60 × 3 / 2.0 =
                // 90.
                if (totalTimeInSecs >= 2) {
                    timeouttag++;
                    LogUtil.E("timeouttag" + timeouttag + " ------");
                    int dpm = (int) (60.0 * (beats / totalTimeInSecs));

                    // A rate outside 30 to 180, or a lost finger, discards the window and restarts
                    // it without storing a value; timeouttag is not cleared here, so repeated bad
                    // windows still lead to the manual-mode hint.
                    if (dpm < 30 || dpm > 180 || imgAvg < 200) {
                        startTime = System.currentTimeMillis();
                        beats = 0;
                        cyclecnt = 0;
                        progress = 0;
                        xinlvprogress.setProgress(progress);
                        processing.set(false);
                        isstable = false;
                        sensor_xinlv_tv.setText("--");
                        return;
                    }
                    // 把计算出来的数值放到数组里记录起来，每个数值代表2秒的心跳
                    if (beatsIndex == beatsArraySize) {
                        beatsIndex = 0;
                    }
                    beatsArray[beatsIndex] = dpm;
                    beatsIndex++;

                    int beatsArrayAvg = 0;
                    int beatsArrayCnt = 0;
                    for (int i = 0; i < beatsArray.length; i++) {
                        if (beatsArray[i] > 0) {
                            beatsArrayAvg += beatsArray[i];
                            beatsArrayCnt++;
                        }
                    }

                    // 获得3次测量的平均值
                    int beatsAvg = (beatsArrayAvg / beatsArrayCnt);
                    // Only once updateChart has counted more than six spaced beats is the result
                    // compared with the previous one. The shown value is the mean of the previous
                    // shown value and beatsAvg, or beatsAvg alone when there is no previous one.
                    if (isstable) {
                        int lastvalue = 0;
                        if (lastbeatheart != 0) {
                            lastvalue = (lastbeatheart + beatsAvg) / 2;
                        } else {
                            lastvalue = beatsAvg;
                        }
                        // Example: previous 88 and beatsAvg 92 give 90, which is 2 away, so
                        // progress and the agreement count go up. With no previous value the gap
                        // is beatsAvg itself, at least 30, so the first stable window only seeds
                        // lastbeatheart.
                        if (Math.abs(lastvalue - lastbeatheart) <= 4) {
                            progress++;
                            xinlvprogress.setProgress(progress);
                            compareCnt++;
                        } else {
                            progress = 0;
                            xinlvprogress.setProgress(progress);
                            compareCnt = 0;
                        }
                        sensor_xinlv_tv.setText(lastvalue + "");
                        // Three agreeing windows in a row end the measurement: the blurred frame
                        // covers the view, the result panel shows the displayed value, the camera
                        // is released and all counters are reset for a later re-measure.
                        if (compareCnt >= 3) {
                            if (blurbkg != null) {
                                snapshot.setImageBitmap(blurbkg);
                            }
                            snapshot.setVisibility(View.VISIBLE);
                            processing.set(false);
                            collection_result_rl.setVisibility(View.VISIBLE);
                            collection_result_xinlv_tv.setText(String.valueOf(lastvalue));// 心跳
                            colletion_result_sure.setVisibility(View.VISIBLE);
                            collection_xinlv_rl.setVisibility(View.GONE);
                            releaseCamera();
                            collectionxinlvmode.setVisibility(View.GONE);
                            view.findViewById(R.id.skip).setVisibility(View.GONE);
                            // The submitted value is beatsAvg, while the result panel shows
                            // lastvalue.
                            inputheart = beatsAvg;
                            isstable = false;
                            cyclecnt = 0;
                            progress = 0;
                            xinlvprogress.setProgress(progress);
                            compareCnt = 0;
                            sensor_xinlv_tv.setText("--");
                            // The preview surface is hidden 200 ms after the result panel has been
                            // shown.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (preview != null) {
                                        preview.setVisibility(View.GONE);
                                    }
                                }
                            }, 200);
                            return;
                        } else {
                            // Not yet three agreeing windows: the progress bar and unit label
                            // appear and this value becomes the baseline for the next window.
                            houzhui.setVisibility(View.VISIBLE);
                            xinlvprogress.setVisibility(View.VISIBLE);
                            lastbeatheart = lastvalue;
                        }
                    } else {
                        // Before stability there is no baseline, so agreement tracking restarts
                        // from zero.
                        lastbeatheart = 0;
                        progress = 0;
                        compareCnt = 0;
                        xinlvprogress.setProgress(progress);
                    }
                    // A new window starts after every accepted window, whether or not it agreed.
                    startTime = System.currentTimeMillis();
                    beats = 0;
                }
                processing.set(false);
            }
        }
    };

    /**
     * Agreeing windows shown on xinlvprogress, whose maximum is 3, so the bar fills on the third
     * agreeing window.
     */
    private int progress = 0;

    /**
     * Consecutive windows whose value stayed within 4 of the previous one; three end the camera
     * measurement.
     */
    private int compareCnt;
    private int lastbeatheart;// 上一次的心跳,连续两次测量
    private boolean isstable = false;// 用户本次采集的值是否稳定

    /**
     * Count of elapsed windows since the finger was last lost; past 15 the prompt suggests manual
     * mode.
     */
    private int timeouttag = 0;// 测试心跳的超时计数

    /**
     * Fades a countdown digit from opaque to clear; onCreateView sets its length to one second,
     * and it restarts for each digit.
     */
    AlphaAnimation timedownanimat = new AlphaAnimation(1.0f, 0.0f);

    /**
     * Seconds of "get ready" before manual counting and the length of the counting phase; reset on
     * each entry to manual mode, to 5 from the mode button and to 3 from the result screen.
     */
    int readyNum = 5;
    int downCounter = 10;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Closes the body-part score popup without submitting anything.
        case R.id.cancel:
            if (mypop != null) {
                mypop.dismiss();
            }
            break;
        // Replays the video. For heart rate, the first frame covers the screen, the result and
        // mode controls are hidden and the camera is released 300 ms later; other types just hide
        // the sensor panel.
        case R.id.replay:
            if (sensor.sensortype.equalsIgnoreCase("1003")) {
                snapshot.setImageBitmap(bkg);
                snapshot.setVisibility(View.VISIBLE);
                mysurfaceview.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (preview != null) {
                            preview.setVisibility(View.GONE);
                        }
                        releaseCamera();
                    }
                }, 300);
                sensor_parent_rl.setVisibility(View.GONE);
                collection_result_rl.setVisibility(View.GONE);
                colletion_result_sure.setVisibility(View.GONE);
                collectionxinlvmode.setVisibility(View.GONE);
                view.findViewById(R.id.skip).setVisibility(View.GONE);
                view.findViewById(R.id.sensor_instro).setVisibility(View.GONE);

            } else {
                sensor_parent_rl.setVisibility(View.GONE);
            }
            // Marks that the video has been replayed, so completion takes the re-measure branch
            // instead of setting up the preview surface and timer again.
            first = false;
            player.playUrl(videoUrl);
            break;
        // Stops the video and any manual countdown messages, then asks for confirmation;
        // confirming hides the sensor view without submitting a value, releasing the camera first
        // if the heart-rate panel is visible.
        case R.id.skip:// 跳过按钮
            player.stop();
            // 关闭定时器
            if (timehandler != null && timehandler.hasMessages(0)) {
                timehandler.removeMessages(0);
            }
            // 关闭定时器
            if (timehandler != null && timehandler.hasMessages(1)) {
                timehandler.removeMessages(1);
            }
            dialog = new OkAndCancleDialog(getActivity(), new OkAndCancleDialog.OKandCancleClickListener() {
                @Override
                public void onOkClick(View v) {
                    if (getActivity() instanceof DoHiitNow) {
                        if (sensor_xinlv_rl.getVisibility() == View.VISIBLE) {
                            releaseCamera();
                        }
                        DoHiitNow dn = (DoHiitNow) getActivity();
                        dn.hideSensorView();
                    }
                }

                @Override
                public void onCancleClick(View v) {
                    dialog.dismiss();
                }
            }, R.string.still_skip, R.string.continue_input, null, canclewarmsg, true);
            dialog.show();
            break;
        case R.id.sersor_hand_mode:// 手动测试模式
            // The label names the mode a tap switches to: when it reads automatic, the camera is
            // opened again and the label is changed to offer manual mode; otherwise the camera is
            // released and the manual countdown starts.
            if (collectionxinlvmode.getText().toString().contains("自动")) {

                if (preview != null) {
                    preview.setVisibility(View.VISIBLE);
                }
                collectionxinlvmode.setText("手动模式");
                collectionxinlvmode.setVisibility(View.VISIBLE);
                view.findViewById(R.id.skip).setVisibility(View.VISIBLE);
                view.findViewById(R.id.sensor_instro).setVisibility(View.VISIBLE);
                sensor_xinlv_rl.setVisibility(View.VISIBLE);
                sensor_parent_rl.setVisibility(View.VISIBLE);
                snapshot.setVisibility(View.GONE);
                sensor_handmodel_xinlv.setVisibility(View.GONE);
                try {
                    camera = Camera.open();
                    camera.setPreviewDisplay(previewHolder);
                    camera.setPreviewCallback(previewCallback);
                    initCamera();
                } catch (Exception e) {
                    e.printStackTrace();
                    collectionxinlvmode.setVisibility(View.VISIBLE);
                    if (blurbkg != null) {
                        snapshot.setImageBitmap(blurbkg);
                    }
                    snapshot.setVisibility(View.VISIBLE);
                    // A camera that cannot be opened, for example without permission, leaves the
                    // blurred frame and the mode label in view and shows a toast pointing to
                    // manual mode.
                    Toast.makeText(getActivity(), "检测是否开启摄像头权限,或是选用手动模式！", 2000).show();
                }

            } else {
                collectionxinlvmode.setText("自动模式");
                view.findViewById(R.id.skip).setVisibility(View.VISIBLE);
                view.findViewById(R.id.sensor_instro).setVisibility(View.VISIBLE);

                if (blurbkg != null) {
                    snapshot.setImageBitmap(blurbkg);
                }
                snapshot.setVisibility(View.VISIBLE);

                handmodel_banner_iv = (ImageView) view.findViewById(R.id.handmodel_banner_iv);
                bannerparams = (RelativeLayout.LayoutParams) handmodel_banner_iv.getLayoutParams();
                bannerparams.width = ValranorApplication.getScreenWidth(getActivity());
                // The banner keeps an 8:3 ratio at full screen width; a 1080 px wide screen gives
                // a height of 1080 / 8 × 3 = 405 px.
                bannerparams.height = (int) (ValranorApplication.getScreenWidth(getActivity()) / 8f * 3f);
                handmodel_banner_iv.setLayoutParams(bannerparams);
                handmodel_banner_iv.setImageBitmap(StaticImage.readBitMap(getActivity(), R.drawable.xinlvbanner));
                readyNum = 5;
                downCounter = 10;
                handmodelProgress.setProgress(0);
                handmodel_rl.setVisibility(View.VISIBLE);
                handmodel_et.setVisibility(View.GONE);

                releaseCamera();
                sensor_xinlv_rl.setVisibility(View.GONE);
                sensor_parent_rl.setVisibility(View.VISIBLE);
                sensor_handmodel_xinlv.setVisibility(View.VISIBLE);
                handmodel_begin();
            }
            break;
        case R.id.colletion_result_hand_mode:// 手动模式
            // Manual mode entered from the result screen starts with a 3-second ready phase
            // instead of 5, then the same 10-second count.
            readyNum = 3;
            downCounter = 10;
            handmodelProgress.setProgress(0);
            view.findViewById(R.id.tv_input_ten_sec_des).setVisibility(View.GONE);
            collection_result_rl.setVisibility(View.GONE);
            colletion_result_sure.setVisibility(View.GONE);
            collectionxinlvmode.setText("自动模式");
            collectionxinlvmode.setVisibility(View.VISIBLE);
            view.findViewById(R.id.skip).setVisibility(View.VISIBLE);
            view.findViewById(R.id.sensor_instro).setVisibility(View.VISIBLE);
            collection_xinlv_rl.setVisibility(View.VISIBLE);
            handmodel_rl.setVisibility(View.VISIBLE);
            handmodel_et.setVisibility(View.GONE);

            releaseCamera();
            sensor_xinlv_rl.setVisibility(View.GONE);
            sensor_parent_rl.setVisibility(View.VISIBLE);
            sensor_handmodel_xinlv.setVisibility(View.VISIBLE);
            handmodel_begin();
            break;
        case R.id.colletion_result_recollect:// 重新采集
            // Re-measures with the camera: the label again offers manual mode, the capture panel
            // and preview come back, and the old result is hidden 200 ms later.
            collectionxinlvmode.setText("手动模式");
            view.findViewById(R.id.skip).setVisibility(View.VISIBLE);
            view.findViewById(R.id.sensor_instro).setVisibility(View.VISIBLE);
            collectionxinlvmode.setVisibility(View.VISIBLE);
            sensor_xinlv_rl.setVisibility(View.VISIBLE);
            sensor_parent_rl.setVisibility(View.VISIBLE);
            sensor_handmodel_xinlv.setVisibility(View.GONE);
            collection_xinlv_rl.setVisibility(View.VISIBLE);
            if (preview != null) {
                preview.setVisibility(View.VISIBLE);
            }
            try {
                camera = Camera.open();
                camera.setPreviewDisplay(previewHolder);
                camera.setPreviewCallback(previewCallback);
                initCamera();
            } catch (Exception e) {
                e.printStackTrace();
                if (blurbkg != null) {
                    snapshot.setImageBitmap(blurbkg);
                }
                snapshot.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), "检测是否开启摄像头权限,或是选用手动模式！", 2000).show();
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    collection_result_rl.setVisibility(View.GONE);
                    colletion_result_sure.setVisibility(View.GONE);
                }
            }, 200);
            break;
        case R.id.colletion_result_sure:
            // Submits inputheart, from whichever mode produced the shown result, and closes the
            // sensor view.
            if (getActivity() instanceof DoHiitNow) {
                DoHiitNow dn = (DoHiitNow) getActivity();
                addUpSensorData(String.valueOf(inputheart), "");
                dn.hideSensorView();
            }
            break;
        case R.id.video_skip:
            // Player state 1 is checked before seeking to the end; the skip button is hidden in
            // any case.
            if (player.getPlayerState() == 1) {
                player.seekToEnd();
            }
            view.findViewById(R.id.video_skip).setVisibility(View.GONE);
            break;
        case R.id.sensor_instro:
            // Opens a help page about check-in points, built from the help link for this key, in
            // the FAQ detail screen.
            Faq faq = new Faq();
            faq.answer = Utils.getHelpLink("ps_student_sensor_intro");

            Intent ints = new Intent(getActivity(), FaqDetail.class);
            ints.putExtra("titlename", "什么是监测点");
            ints.putExtra("faq", faq);
            startActivity(ints);
            break;
        default:
            break;
        }

    }

    // 手动采集心跳
    public void handmodel_begin() {
        // Starts the manual countdown: replay and the mode label are hidden, the first ready digit
        // is shown with its fade, and timehandler takes over one second later.
        replay.setVisibility(View.GONE);
        collectionxinlvmode.setVisibility(View.GONE);

        // The countdown area stays disabled until timehandler reaches the end of the count.
        handmodel_rl.setEnabled(false);

        handmodelTv.setText(readyNum + "");
        handmodelTv.startAnimation(timedownanimat);

        timehandler.sendEmptyMessageDelayed(0, 1000);

        view.findViewById(R.id.handmodel_tv_ready).setVisibility(View.VISIBLE);
    }

    /**
     * Drives the manual countdown on the main thread. Message 0 ticks the ready phase once a
     * second; message 1 ticks the ten-second counting phase and fills handmodelProgress. With
     * readyNum 5 the digits 5, 4, 3, 2, 1 show, then 10 down to 0 with progress 0 to 10, then the
     * input box opens.
     */
    Handler timehandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 0:
                // At zero the ready label is hidden and message 1 is sent with no delay, so
                // counting starts right away at downCounter.
                readyNum--;
                if (readyNum > 0) {
                    handmodelTv.setText(readyNum + "");
                    handmodelTv.startAnimation(timedownanimat);
                    timehandler.sendEmptyMessageDelayed(0, 1000);

                } else {
                    timehandler.removeMessages(0);
                    view.findViewById(R.id.handmodel_tv_ready).setVisibility(View.GONE);
                    handmodelTv.setText(downCounter + "");
                    timehandler.sendEmptyMessageDelayed(1, 0);
                }
                break;
            case 1:
                if (downCounter > 0) {
                    handmodelTv.setText(downCounter + "");
                    // Progress is 10 - downCounter against a maximum of 10, so the ring is full
                    // when the count reaches 0.
                    handmodelProgress.setProgress(10 - downCounter);
                    timehandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    // At the end of the count the countdown area is re-enabled and hidden, the
                    // digit box and keyboard open, and replay and the ten-second hint become
                    // visible.
                    handmodelTv.setText(downCounter + "");
                    handmodelProgress.setProgress(10 - downCounter);
                    handmodel_rl.setEnabled(true);
                    timehandler.removeMessages(1);
                    handmodel_rl.setVisibility(View.GONE);
                    handmodel_et.setVisibility(View.VISIBLE);
                    handmodel_et.requestFocus();
                    StringUtil.showInputMethod(getActivity());
                    handmodelTv.setText("开始");
                    replay.setVisibility(View.VISIBLE);
                    collectionxinlvmode.setVisibility(View.GONE);
                    view.findViewById(R.id.tv_input_ten_sec_des).setVisibility(View.VISIBLE);
                }
                // Decremented after it is shown, so the final 0 is shown once and downCounter ends
                // at -1 until the next entry resets it.
                downCounter--;
                break;
            }
        }
    };

    /**
     * Fade-in from 0.1 to full opacity over 200 ms, played on the sensor panel when the video
     * completes.
     */
    Animation animation_alpha;

    /**
     * Created with the fragment but scheduled only by completion on the first heart-rate run; a
     * TimerTask cannot be scheduled twice, which is why later runs skip that step.
     */
    private Timer timer = new Timer();
    private TimerTask task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the screen: it sets up the handlers and the timer task, reads the Sensor and URLs
        // from the arguments, prepares video playback when a URL is given, wires all views and
        // listeners, and fills the input matching sensor.sensortype.
        view = inflater.inflate(R.layout.sensor_bodypartfragment, container, false);
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_animote);

        // Receives the timer ticks on the main thread, since updateChart touches fields that
        // onPreviewFrame also uses.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                updateChart();
                super.handleMessage(msg);
            }
        };

        // Runs on the Timer thread every 20 ms once scheduled; it posts a tick only while a camera
        // is open, so updateChart stops counting once the camera is released.
        task = new TimerTask() {
            @Override
            public void run() {
                if (camera != null) {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }
        };

        timedownanimat.setDuration(1000);

        sensor = (Sensor) getArguments().getSerializable("sensor");

        animation_alpha = new AlphaAnimation(0.1f, 1.0f);
        animation_alpha.setDuration(200);

        videoUrl = getArguments().getString("videourl");
        imageUrl = getArguments().getString("imageurl");
        imagemanager = new ImageManager(getActivity());

        sensor_parent_rl = (RelativeLayout) view.findViewById(R.id.sensor_parent_rl);

        // snapshot, replay, skbProgress, mysurfaceview and player are assigned only in this
        // branch, when a non-empty video URL is given.
        if (videoUrl != null && !videoUrl.equalsIgnoreCase("")) {
            sensor_parent_rl.setVisibility(View.GONE);

            mysurfaceview = (SurfaceView) view.findViewById(R.id.surfaceView1);
            mysurfaceview.setVisibility(View.VISIBLE);
            snapshot = (ImageView) view.findViewById(R.id.snopshot);
            snapshot.setVisibility(View.VISIBLE);
            skbProgress = (ProgressBar) view.findViewById(R.id.skbProgress);
            skbProgress.setVisibility(View.GONE);
            replay = (ImageView) view.findViewById(R.id.replay);
            replay.setOnClickListener(this);
            view.findViewById(R.id.video_skip).setOnClickListener(this);
            view.findViewById(R.id.video_skip).getBackground().setAlpha(100);

            // 获得视频第一帧的图片：本地存在就直接读取，不存在就下载
            String localfilepath = ImageUntil.getLocalfile(imageUrl, "valranor/vedioframeimg", getActivity());
            // The video's first frame is read from local storage, or downloaded when missing; it
            // covers the video until playback shows, and its blurred copy covers the screen
            // whenever the camera or video is paused or a result is shown.
            bkg = ImageUntil.getLocalImage(localfilepath, getActivity());
            if (bkg == null) {
                // On success the bitmap and its blur are built from the saved file; on failure
                // nothing happens, so bkg and blurbkg stay null.
                ImageUntil.downloadFile(imageUrl, localfilepath, new ImageUntil.DownloadLisener() {
                    @Override
                    public void downloadSuccess(String savefilepath) {
                        bkg = ImageUntil.getLocalImage(savefilepath, getActivity());
                        stackBlurManager = new StackBlurManager(bkg);
                        // Blur radius 25; blurbkg is what onPause and the result paths put on the
                        // snapshot view.
                        blurbkg = stackBlurManager.processRenderScript(getActivity(), 25);
                        snapshot.setImageBitmap(bkg);

                    }

                    @Override
                    public void downloadFailure() {

                    }

                });
            } else {
                snapshot.setImageBitmap(bkg);
                stackBlurManager = new StackBlurManager(bkg);
                blurbkg = stackBlurManager.processRenderScript(getActivity(), 25);
            }
            player = new Player(mysurfaceview, skbProgress);
            player.setStateChangeListener(this);

            // Playback starts 300 ms after the view is built.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    player.playUrl(videoUrl);
                }
            }, 300);

            // Consumes every touch on the video surface so taps do not reach the views beneath it.
            mysurfaceview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    event.getAction();
                    return true;
                }
            });
        }

        title = (TextView) view.findViewById(R.id.title);// 监测点名字
        sensor_xinlv_tag = (TextView) view.findViewById(R.id.sensor_xinlv_tag);


        subtitle = (TextView) view.findViewById(R.id.subtitle);
        puthandoncamera_rl = (RelativeLayout) view.findViewById(R.id.puthandoncamera_rl);

        ImageView puthandoncamera_iv = (ImageView) view.findViewById(R.id.puthandoncamera_iv);
        puthandoncamera_iv.setImageBitmap((StaticImage.readBitMap(getActivity(), R.drawable.xinlvwarn)));

        collection_xinlv_rl = (RelativeLayout) view.findViewById(R.id.collection_xinlv_rl);

        handmodel_rl = (RelativeLayout) view.findViewById(R.id.handmodel_rl);
        sensor_handmodel_xinlv = (RelativeLayout) view.findViewById(R.id.sensor_handmodel_xinlv);
        handmodel_rl.setOnClickListener(this);
        collection_result_rl = (RelativeLayout) view.findViewById(R.id.collection_result_rl);
        collection_result_xinlv_tv = (TextView) view.findViewById(R.id.collection_result_tv);
        colletion_result_sure = (TextView) view.findViewById(R.id.colletion_result_sure);

        view.findViewById(R.id.colletion_result_recollect).setOnClickListener(this);
        view.findViewById(R.id.colletion_result_hand_mode).setOnClickListener(this);

        handmodel_et = (PasswordInputView) view.findViewById(R.id.handmodel_et);
        handmodel_et.setInputCompleteLisenor(new PasswordInputView.InputCompleteLisenor() {

            @Override
            public void inputComplete(String inputValue) {
                // The value is the number of beats counted during ten seconds; 40 or more is
                // rejected with a shake and a toast and the box is cleared.
                if (Integer.valueOf(inputValue) >= 40) {
                    // 输入框抖动，
                    handmodel_et.setText("");
                    handmodel_et.startAnimation(animation);
                    BaseActivity.ToastInfoShort("心跳这么快，会死人的！");
                    return;
                }

                if (preview != null) {
                    preview.setVisibility(View.GONE);
                }
                handmodel_et.clearFocus();
                StringUtil.closeInputMethod(getActivity(), handmodel_et);
                sensor_parent_rl.setVisibility(View.VISIBLE);
                sensor_handmodel_xinlv.setVisibility(View.GONE);
                collection_xinlv_rl.setVisibility(View.GONE);
                collection_result_rl.setVisibility(View.VISIBLE);
                // Beats in ten seconds times 6 give beats per minute; typing 12 shows and stores
                // 72, and the largest accepted entry, 39, gives 234.
                collection_result_xinlv_tv.setText(String.valueOf((Integer.valueOf(inputValue) * 6)));// 心跳

                colletion_result_sure.setVisibility(View.VISIBLE);

                collectionxinlvmode.setVisibility(View.GONE);
                view.findViewById(R.id.skip).setVisibility(View.GONE);

                inputheart = (Integer.valueOf(inputValue) * 6);
                handmodel_et.setText("");
            }
        });

        handmodelProgress = (HomeProgramRoundProgress) view.findViewById(R.id.handmodel_progress);
        // Matches the ten one-second steps of the counting phase.
        handmodelProgress.setMax(10);
        handmodelProgress.setProgress(0);
        handmodelTv = (TextView) view.findViewById(R.id.handmodel_tv);
        colletion_result_sure.setOnClickListener(this);

        parentll = (LinearLayout) view.findViewById(R.id.sensor_bodypartll);
        sensor_bodypart_gd = (ZishiyingHeightGridview) view.findViewById(R.id.sensor_bodypart_gd);
        sensor_bodytili_gd = (ZishiyingHeightGridview) view.findViewById(R.id.sensor_bodytili_gd);
        sensor_bodypart_dafen = (LinearLayout) view.findViewById(R.id.sensor_bodypart_dafen);

        sensor_xinlv_rl = (RelativeLayout) view.findViewById(R.id.sensor_xinlv_rl);
        sensor_bodytili_rl = (RelativeLayout) view.findViewById(R.id.sensor_bodyliti_rl);

        sensor_ignore_ll = (LinearLayout) view.findViewById(R.id.sensor_ignore_ll);

        sensor_ignore_reson_one = (TextView) view.findViewById(R.id.ignore_reason_one);
        sensor_ignore_reson_two = (TextView) view.findViewById(R.id.ignore_reason_two);

        xinlvprogress = (ProgressBar) view.findViewById(R.id.progress_cllection_xinlv);
        // Three agreeing camera windows fill the bar.
        xinlvprogress.setMax(3);

        trainerheader = getArguments().getString("trainerheader");

        view.findViewById(R.id.sensor_bodypartll).setOnClickListener(this);
        view.findViewById(R.id.skip).setOnClickListener(this);
        view.findViewById(R.id.sensor_instro).setOnClickListener(this);
        // Background alpha 100 of 255 makes the skip button translucent.
        view.findViewById(R.id.skip).getBackground().setAlpha(100);

        title.setText(sensor.title);
        subtitle.setText(sensor.subtitle);

        // sensor.sensortype 1001体力，1002身体部位，1003心率
        String sensortype = sensor.sensortype;
        // Chooses the input for this sensor type; each type except 1004 also gets its own warning
        // text for the skip dialog, and the default type reuses the single-column list with
        // options split from enumvalues on ';'.
        switch (sensortype) {
        // Effort rating: the fixed 10 to 1 list in a single column.
        case "1001":// 体力
            sensor_bodytili_rl.setVisibility(View.VISIBLE);
            ImageView difficulty_iv = (ImageView) view.findViewById(R.id.difficulty_iv);
            difficulty_iv.setImageBitmap(StaticImage.readBitMap(getActivity(), R.drawable.difficulty_iv));

            sensorAdapter = new SensorBodypartAdapter(getActivity());
            sensorAdapter.setListData(tilis);
            sensor_bodytili_gd.setNumColumns(1);
            sensor_bodytili_gd.setAdapter(sensorAdapter);
            sensor_bodytili_gd.setVisibility(View.VISIBLE);
            canclewarmsg = "体力的主观感受评分是健身界通行的一种训练强度判断方法，通过此数据，你的教练可以了解你的体能变化情况是否符合预期，强烈不建议你忽略此监测点";
            break;
        // Body-part rating: options from enumvalues split on ';'; a tap opens the score popup
        // instead of submitting right away.
        case "1002":// 身体部位
            sensor_bodypart_gd.setVisibility(View.VISIBLE);

            sensorAdapter = new SensorBodypartAdapter(getActivity());
            sensorAdapter.setListData(sensor.enumvalues.split(";"));
            sensor_bodypart_gd.setAdapter(sensorAdapter);

            sensor_bodypart_gd.setVisibility(View.VISIBLE);
            canclewarmsg = "身体部位感受是你的教练为了判断训练动作的效果而为你设置的。教练通过此数据了解你的动作是否存在问题，了解你的局部能力情况，强烈不建议你忽略次监测点";
            break;
        // Heart rate: only the mode label is prepared and kept hidden; the capture views are set
        // up in completion once the video ends.
        case "1003":// 心率
            collectionxinlvmode = (TextView) view.findViewById(R.id.sersor_hand_mode);
            collectionxinlvmode.setText("手动模式");
            collectionxinlvmode.setOnClickListener(this);
            collectionxinlvmode.setVisibility(View.GONE);// 先隐藏
            canclewarmsg = "心率监测点是你的教练在本次课程中设置的，用以是衡量你运动强度、调整接下来训练方案的重要依据，我们强烈不建议你忽略次监测点";
            break;
        case "1004":
            break;
        default:// 其它类型以选择题的方式作答
            sensorAdapter = new SensorBodypartAdapter(getActivity());
            sensorAdapter.setListData(sensor.enumvalues.split(";"));
            sensor_bodytili_gd.setNumColumns(1);
            sensor_bodytili_gd.setAdapter(sensorAdapter);
            sensor_bodytili_gd.setVisibility(View.VISIBLE);
            break;
        }

        // 对身体部位的监听
        sensor_bodypart_gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The body-part name is read from enumvalues by the same position the grid was
                // built from, and the tapped cell is highlighted before the popup opens.
                bodypartname = sensor.enumvalues.split(";")[position];
                sensorAdapter.setSelPo(position);
                sensorAdapter.notifyDataSetChanged();
                showPop();
            }
        });

        sensor_bodytili_gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The tap is highlighted, then after 200 ms the value is submitted and the view
                // hidden; type 1001 submits the effort number, any other type the tapped
                // enumvalues entry.
                sensorAdapter.setSelPo(position);
                sensorAdapter.notifyDataSetChanged();

                if (getActivity() instanceof DoHiitNow) {

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            DoHiitNow dn = (DoHiitNow) getActivity();
                            addUpSensorData("1001".equals(sensor.sensortype) ? tilis[position]
                                    : sensor.enumvalues.split(";")[position], "");
                            dn.hideSensorView();
                        }
                    }, 200);
                }

            }
        });
        return view;
    }

    // 检测到心跳后，若手指在摄像头上，统计连续完整的采样周期
    private void updateChart() {
        // Called on every 20 ms timer tick. flag is set to 0 by onPreviewFrame when it counts a
        // beat; here it is set back to 1, and if the finger is on the lens and at least 20 ticks
        // (about 400 ms) passed since the previous handled beat, cyclecnt goes up. At 60 beats per
        // minute beats are about 50 ticks apart and each counts; beats closer than 20 ticks
        // restart the gap without adding to cyclecnt.
        if (flag != 1) {
            flag = 1;
            // With the finger off the lens, hua[20] alternates between 1 and 2 and the gap counter
            // is left as it is.
            if (redAverage < 200) {
                if (hua[20] > 1) {
                    hua[20] = 0;
                }
                hua[20]++;
                return;
            }

            hua[20] = 10;

            // sampleCount reaches 20 only when 20 ticks passed since it was last reset, so only
            // well-spaced beats count as cycles.
            if (sampleCount == 20) {
                cyclecnt++;
                // 连续超过6个周期，认为采集的值已稳定
                if (cyclecnt > 6) {
                    isstable = true;
                } else {
                    isstable = false;
                }
            }
            sampleCount = 0;

        }
        // The counter is incremented on every tick, including the tick that just reset it, and
        // stops at 20.
        if (sampleCount < 20) {
            sampleCount++;
        }
    }

    int[] xv = new int[300];
    int[] yv = new int[300];
    int[] hua = { 9, 10, 11, 12, 13, 14, 13, 12, 11, 10, 9, 8, 7, 6, 7, 8, 9, 10, 11, 10, 10 };

    /**
     * Last frame red average, written by onPreviewFrame and read by updateChart to check that the
     * finger is still on the lens.
     */
    private static int redAverage;
    private Handler handler;
    Animation animation;

    /**
     * Requires an open camera. It picks the smallest preview size that fits the surface, turns the
     * display by 90 degrees, applies the size, shows the preview surface and starts the preview.
     */
    public void initCamera() {

        Camera.Parameters parameters = camera.getParameters();

        fitSize = getSmallestPreviewSize(previewwidth, previewheigh, parameters);

        setDispaly(parameters, camera);

        // When no supported size fits, for example before surfaceChanged has given a size, the
        // camera's default preview size stays in place and fitSize stays null.
        if (fitSize != null) {
            parameters.setPreviewSize(fitSize.width, fitSize.height);
        }
        camera.setParameters(parameters);
        if (preview != null) {
            preview.setVisibility(View.VISIBLE);
        }
        camera.startPreview();
    }

    /**
     * Returns the supported size with the smallest area whose width and height both fit the
     * bounds, or null if none fits. Example: bounds 720 × 1280 with sizes 176 × 144, 320 × 240 and
     * 640 × 480 give 176 × 144.
     */
    private Camera.Size getSmallestPreviewSize(int width, int height, Camera.Parameters parameters) {
        Camera.Size result = null;

        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (size.width <= width && size.height <= height) {
                if (result == null) {
                    result = size;
                } else {
                    int resultArea = result.width * result.height;
                    int newArea = size.width * size.height;

                    if (newArea < resultArea)
                        result = size;
                }
            }
        }

        return result;
    }

    /**
     * Connects the preview surface to the static camera; it is added in completion and onResume
     * and removed by releaseCamera, so its methods run only while it is registered.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                // Errors while attaching the display are ignored; surfaceChanged still starts the
                // preview afterwards.
                camera.setPreviewDisplay(previewHolder);
                camera.setPreviewCallback(previewCallback);
            } catch (Throwable t) {
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // The new surface size is stored first because initCamera uses it to choose the
            // preview size.
            previewwidth = width;
            previewheigh = height;
            initCamera();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }

    };

    private void showPop() {
        // Builds the score popup on first use only; later calls reuse the same window and list and
        // just show it again at the bottom of the layout.
        popview = LayoutInflater.from(getActivity()).inflate(R.layout.pop_wheel_bottom, null);

        if (mypop == null) {
            mypop = new MyPopupwindow(getActivity(), popview, R.anim.push_bottom_in, ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(getActivity(), 300), "", true);
            lv = (ZishiyingHeightListView) popview.findViewById(R.id.lv);

            ScoreAdapter da = new ScoreAdapter();

            lv.setAdapter(da);
            popview.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
            popview.findViewById(R.id.cancel).setOnClickListener(this);
            popview.findViewById(R.id.promotion_title_rl).setVisibility(View.GONE);
            popview.findViewById(R.id.pop_title).setVisibility(View.VISIBLE);
            ((TextView) popview.findViewById(R.id.pop_title)).setText("由1至5，分数越高，疲劳程度越高");
            popview.findViewById(R.id.sure).setOnClickListener(this);
            popview.findViewById(R.id.cancel).setOnClickListener(this);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The popup closes, and the chosen score goes out with the body part saved by
                    // the grid tap as its enum value; the first row submits "5".
                    mypop.dismiss();
                    if (getActivity() instanceof DoHiitNow) {
                        DoHiitNow dn = (DoHiitNow) getActivity();
                        addUpSensorData(fenshus[position], bodypartname);
                        dn.hideSensorView();
                    }

                }
            });
        }
        lv.setVisibility(View.VISIBLE);
        mypop.showbottom(parentll, getActivity());
    }

    /**
     * One holder field shared by the adapter and reassigned for each row it binds.
     */
    ViewHolder holder;
    public class ViewHolder {
        TextView score;
    }
    /**
     * Scores listed from highest to lowest, so the row position maps to the score submitted.
     */
    private final String[] fenshus = { "5", "4", "3", "2", "1" };

    /**
     * Lists the five scores, reusing row views through their tagged ViewHolder.
     */
    private class ScoreAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fenshus.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (convertView == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.body_scroe_item, null);
                holder = new ViewHolder();
                holder.score = (TextView) view.findViewById(R.id.score);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.score.setText(fenshus[position]);
            return view;
        }
    }

    private View view;

    /**
     * From Android 2.2 on the display is rotated through setDisplayOrientation; older versions
     * only get the picture rotation set in the parameters.
     */
    private void setDispaly(Camera.Parameters parameters, Camera camera) {
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO) {
            setDisplayOrientation(camera, 90);
        } else {
            // 如果是android2.2以前的版本，通过设置的方法不能设置，只能通过这种方式才可以
            parameters.setRotation(90);
        }
    }

    /**
     * Calls setDisplayOrientation through reflection; any failure is logged and the preview stays
     * unrotated.
     */
    private void setDisplayOrientation(Camera camera, int i) {
        Method downPolymorphic;
        try {
            downPolymorphic = camera.getClass().getMethod("setDisplayOrientation", new Class[] { int.class });

            if (downPolymorphic != null)
                downPolymorphic.invoke(camera, new Object[] { i });
        } catch (Exception e) {
            Log.e("Came_e", "图像出错");
        }
    }

    /**
     * Copies the task id, task index, sensor id and type from the Sensor and passes the record to
     * the hosting activity. The host is cast to DoHiitNow, and the callers shown check that type
     * first.
     */
    public void addUpSensorData(String sensorvalue, String enumvalue) {
        UpdataSensor msensor = new UpdataSensor();
        msensor.taskid = sensor.taskid;
        msensor.taskidx = sensor.taskidx;
        msensor.sensorvalue = sensorvalue;
        msensor.sensorid = sensor.sid;
        msensor.sensortype = sensor.sensortype;
        msensor.enumvalue = enumvalue;

        DoHiitNow dn = (DoHiitNow) getActivity();
        dn.addUpdataSensor(msensor);
    }

    /**
     * Stops video playback through the player.
     */
    public void stop() {
        player.stop();
    }

    /**
     * True until replay is pressed; completion uses it to choose between the first camera setup
     * and a re-measure.
     */
    public boolean first = true;

    @Override
    public void startPlay() {

    	// The skip button appears and the first frame is uncovered 500 ms after playback starts.
    	new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
		        view.findViewById(R.id.video_skip).setVisibility(View.VISIBLE);
		        snapshot.setVisibility(View.GONE);
			}
		}, 500);
    }

    @Override
    public void completion() {
        skbProgress.setVisibility(View.GONE);
        view.findViewById(R.id.video_skip).setVisibility(View.GONE);

        sensor_parent_rl.startAnimation(animation_alpha);
        sensor_parent_rl.setVisibility(View.VISIBLE);

        if (sensor.sensortype.equalsIgnoreCase("1003") && first) {
            try {
                camera = Camera.open();
                // The first window starts now; the preview itself starts once surfaceChanged calls
                // initCamera.
                startTime = System.currentTimeMillis();
                collectionxinlvmode.setVisibility(View.VISIBLE);
                sensor_xinlv_rl.setVisibility(View.VISIBLE);

                preview = (SurfaceView) view.findViewById(R.id.preview);
                sensor_xinlv_tv = (TextView) view.findViewById(R.id.sersor_xinlv_tv);
                houzhui = (TextView) view.findViewById(R.id.houzhui);

                previewHolder = preview.getHolder();
                previewHolder.addCallback(surfaceCallback);
                previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                // Ticks every 20 ms after a 10 ms delay; each tick posts to handler only while a
                // camera is open.
                timer.schedule(task, 10, 20);
               
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mysurfaceview.setVisibility(View.GONE);
                    }
                }, 300);
            } catch (Exception e) {
                // Without a camera the mode label, blurred frame and a toast point the user to
                // manual mode.
                collectionxinlvmode.setVisibility(View.VISIBLE);
                if (blurbkg != null) {
                    snapshot.setImageBitmap(blurbkg);
                }
                snapshot.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), "检测是否开启摄像头权限,或是选用手动模式！", 2000).show();
            }

            view.findViewById(R.id.sensor_instro).setVisibility(View.VISIBLE);
        } else if (sensor.sensortype.equalsIgnoreCase("1003")) {
            // Re-measure after a replay: the camera controls come back and the camera is reopened
            // on the preview holder kept from the first run.
            if (preview != null) {
                preview.setVisibility(View.VISIBLE);
            }

            collectionxinlvmode.setVisibility(View.VISIBLE);
            view.findViewById(R.id.skip).setVisibility(View.VISIBLE);
            view.findViewById(R.id.sensor_instro).setVisibility(View.VISIBLE);
            collectionxinlvmode.setText("手动模式");
            sensor_xinlv_rl.setVisibility(View.VISIBLE);
            sensor_parent_rl.setVisibility(View.VISIBLE);
            sensor_handmodel_xinlv.setVisibility(View.GONE);
            try {
                camera = Camera.open();
                camera.setPreviewDisplay(previewHolder);
                camera.setPreviewCallback(previewCallback);
                initCamera();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        snapshot.setVisibility(View.GONE);
                        mysurfaceview.setVisibility(View.GONE);
                    }
                }, 300);
            } catch (Exception e) {
                e.printStackTrace();
                mysurfaceview.setVisibility(View.GONE);
                if (blurbkg != null) {
                    snapshot.setImageBitmap(blurbkg);
                }
                collectionxinlvmode.setVisibility(View.VISIBLE);
                snapshot.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), "检测是否开启摄像头权限,或是选用手动模式！", 2000).show();
            }

        }
    }

    @Override
    public void perparedready() {

    }
}
