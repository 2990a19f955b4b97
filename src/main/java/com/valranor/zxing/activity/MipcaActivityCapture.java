/*
 * Scans a QR code with the camera, parses it into a bundle of version, guid, category and club
 * fields, and routes the result by the request code in the launching intent. Decoding and a
 * location check run side by side: handleDecode stores the parsed bundle and sets isScanDone,
 * isInClub stores the location verdict in isInclub, and scanDone runs once both are present.
 * scanDone validates the fields and rejects devices outside the current club. It then opens
 * another screen, calls the server for device messages, club details, binding or check-in, or
 * shows an error. Error dialogs and network failures call restartScan, which re-arms the preview
 * and location and resets the scan state.
 */
package com.valranor.zxing.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valranor.valranor.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.club.activity.DeviceMessageBoard;
import com.valranor.club.request.ClubRequest;
import com.valranor.club.request.ScandevicetomessageRequest;
import com.valranor.club.response.ClubDetailsRespone;
import com.valranor.club.response.Scandevice;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.CacheData;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.util.LocUtil;
import com.valranor.engine.net.ApiProvider;
import com.valranor.program.activity.DeviceLoginPopup;
import com.valranor.program.activity.DevicesTasks;
import com.valranor.program.activity.Recommend;
import com.valranor.program.activity.RelatedTasks;
import com.valranor.program.request.DevicesTrainingLoginRequest;
import com.valranor.program.response.Commitment;
import com.valranor.program.response.PostCheckinResponese;
import com.valranor.program.view.BindClubConfirmDialog;
import com.valranor.program.view.TrainingDonePopUp;
import com.valranor.club.response.JoinclubsResponese;
import com.valranor.zxing.camera.CameraManager;
import com.valranor.zxing.decoding.CaptureActivityHandler;
import com.valranor.zxing.decoding.InactivityTimer;
import com.valranor.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own surface callback for the camera preview, click target for the bind-club
 * dialog, receiver of the location verdict and click listener for the flash button.
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, BindClubConfirmDialog.OnButtonClick, LocUtil.OnLocResult, View.OnClickListener {
    /**
     * Request codes arrive in the intent extra REQUEST_SCAN_CODE; they pick the title and notice
     * text in onCreate and the branch taken in scanDone.
     */
    public static final int REQUEST_SCAN_DEVICE_DETAIL = 1001;
    public static final int REQUEST_SCAN_SOON_DEVICE_DETAIL = 1002;
    public static final int REQUEST_SCAN_TASK_TRAINING = 1003;
    public static final int REQUEST_SCAN_BIND_CLUB = 1004;
    public static final int REQUEST_SCAN_TRAINING_FROM_DEVICE = 1005;
    public static final int REQUEST_SCAN_TRAINING_CHECKIN = 1006;
    public static final int REQUEST_SCAN_FAVORATETASK = 1007;
    public static final String REQUEST_SCAN_CODE = "scan_code";
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private static final float BEEP_VOLUME = 0.10f;
    private boolean vibrate;
    private static final long VIBRATE_DURATION = 200L;
    /**
     * The launching intent is kept and later reused as the result intent, so results sent back to
     * the caller carry its original extras plus the ones added here.
     */
    private Intent intent;
    /**
     * When non-empty, scanDone posts a check-in for any valid in-club code, ahead of the check-in
     * and favourite-task request codes.
     */
    private String dfid;
    /**
     * Parsed scan result, read with the four single-letter keys below; null until a decode parses
     * successfully.
     */
    private Bundle resultBD;
    /**
     * Stays -1 when the extra is absent, which matches no case in onCreate and no request-code
     * branch in scanDone.
     */
    private int requestCode = -1;
    private final String RESULT_VERSION = "v";
    private final String RESULT_GUID = "g";
    private final String RESULT_CATEGORY = "f";
    private final String RESULT_CLUB = "c";
    /**
     * Club id returned by getClubDetails, kept so the bind button in the confirm dialog can post
     * it.
     */
    private String bindClubid;
    private BindClubConfirmDialog confirm;
    private String mTaskName;
    private String notedeviceicon;
    private String notedevicename;
    private String refreshTab;
    private ImageManager imanager;
    /**
     * Either the guid of the device the caller expects, or the value freedomtraining, which
     * scanDone treats as a route of its own.
     */
    private String requestGuid;
    /**
     * Set at the start of scanDone so a location result arriving later cannot start a second run
     * for the same scan.
     */
    private boolean isDoingScanDone = false;
    private LocUtil loc;
    private String mTaskid;
    /**
     * Set only after the scan text parses, so isInClub knows a result is waiting for it.
     */
    private boolean isScanDone = false;
    /**
     * 0 means no location verdict yet, 1 means inside the club, 2 means outside; scanDone treats 2
     * as a rejection unless the app has no current club.
     */
    private int isInclub = 0;
    private FrameLayout capture_device_icon;
    private TextView textview_title;
    private TextView mip_open_flash;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stores the scan frame width in pixels for initDeviceView: 200dp by default, 160dp when
        // height divided by width is exactly 1.5, e.g. 480 by 320. A 1920 by 1080 screen gives
        // about 1.778 and keeps 200dp.
        MySharedPreferences.putInt("cameraframwidth", DensityUtil.dip2px(this, 200));
        Log.e("tag", "---------" + (float) ValranorApplication.screenH / ValranorApplication.screenW);
        if ((float) ValranorApplication.screenH / ValranorApplication.screenW == 1.5f) {
            MySharedPreferences.putInt("cameraframwidth", DensityUtil.dip2px(this, 160));
        }
        // The full-screen flag and the no-title feature are set before setContentView, because
        // window features must be requested before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //隐藏标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_capture);

        intent = getIntent();

        mTaskName = intent.getStringExtra("mTaskName");
        notedeviceicon = intent.getStringExtra("notedeviceicon");
        notedevicename = intent.getStringExtra("notedevicename");
        // Defaults to -1 when the caller passed no request code.
        requestCode = intent.getIntExtra(REQUEST_SCAN_CODE, -1);
        textview_title = (TextView) findViewById(R.id.textview_title);
        mTaskid = intent.getStringExtra("taskid");
        mip_open_flash = (TextView) findViewById(R.id.mip_open_flash);
        mip_open_flash.setOnClickListener(this);

        refreshTab = intent.getStringExtra("tabkey");
        requestGuid = intent.getStringExtra("guid");

        // The freedom-training title is set first and is kept only when the request code switch
        // below matches no case.
        if (requestGuid != null && requestGuid.equals("freedomtraining")) {
            textview_title.setText("自由训练");
        }

        dfid = intent.getStringExtra("dfid");

        // 初始化 CameraManager
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        // Device-detail and favourite-task scans show the device-scan title; the three training
        // codes show check-in; bind-club shows its own title.
        switch (requestCode) {
            case REQUEST_SCAN_DEVICE_DETAIL:
            case REQUEST_SCAN_SOON_DEVICE_DETAIL:
            case REQUEST_SCAN_FAVORATETASK:
                textview_title.setText("器械扫描");
                viewfinderView.setNoticeText("扫描器械上的二维码");
                break;
            case REQUEST_SCAN_TASK_TRAINING:
            case REQUEST_SCAN_TRAINING_FROM_DEVICE:
            case REQUEST_SCAN_TRAINING_CHECKIN:
                textview_title.setText("签到");
                viewfinderView.setNoticeText("扫描任意器械上的二维码签到");
                break;
            case REQUEST_SCAN_BIND_CLUB:
                textview_title.setText("绑定俱乐部");
                viewfinderView.setNoticeText("扫描任意器械上的二维码绑定");
                break;
            default:
                break;
        }
        Button mButtonBack = (Button) findViewById(R.id.button_back);
        mButtonBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Stays false until surfaceCreated, so onResume waits for the surface before opening the
        // camera.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        // Location starts at once so the club check can finish while the user is still aiming the
        // camera.
        initLoc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface survived an earlier pause, the camera opens straight away; otherwise
        // surfaceCreated opens it once the surface exists. Push buffers is the type older Android
        // releases need for camera preview.
        if (hasSurface) {
            initCamera(surfaceHolder);
            initDeviceView();
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Reset on every resume; no code here assigns them any other value before they reach
        // CaptureActivityHandler.
        decodeFormats = null;
        characterSet = null;

        // The beep plays only in normal ringer mode; silent and vibrate modes turn it off, while
        // vibration stays on in every mode.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flash is switched off before the handler is quit, because flashbtnclick does nothing
        // once the handler is null.
        if (flashOpen) {
            flashbtnclick();
        }
        // Quitting and nulling the handler lets initCamera build a fresh one on the next resume,
        // after the camera driver is reopened.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        // Stops the inactivity timer, frees the beep player and stops location updates before the
        // base class tears down.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (loc != null) {
            loc.stoptLocation();
        }
        super.onDestroy();
    }

    /**
     * Called with each decoded code. Empty text shows a failure toast and closes the screen. Text
     * that StringUtil cannot parse shows an error dialog, and confirming it restarts scanning.
     * Otherwise the bundle is stored, and scanDone runs now if the location verdict is already in.
     */
    public void handleDecode(final Result result, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String resultString = result.getText();
        Log.e("tag", "str->" + resultString);
        Log.e("tag", "dfid->" + dfid);
        if (resultString.equals("")) {
            Toast.makeText(MipcaActivityCapture.this, "扫描失败!", Toast.LENGTH_SHORT).show();
            finish();
        } else {

            try {
                resultBD = StringUtil.getDecodeResult(resultString);
            } catch (Exception e2) {
                showErrorDialog("非法二维码!", false);
                return;
            }
            // 定位结果未返回时，等 isInClub 回调再处理
            isScanDone = true;
            // With isInclub still 0, nothing more happens here; isInClub will call scanDone when
            // the verdict arrives.
            if (isInclub != 0) {
                scanDone();
            }

        }
    }

    /**
     * Open the camera
     *
     * @param surfaceHolder
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // Any IO or runtime failure opening the camera shows a dialog whose button closes the
        // screen, and the handler is not created.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            showErrorDialog("相机加载失败，请检查手机设置！", true);
            return;
        } catch (RuntimeException e) {
            showErrorDialog("相机加载失败，请检查手机设置！", true);
            e.printStackTrace();
            return;
        }
        // The handler is built only once per camera session; an exception with the message
        // previewfail shows the camera error dialog.
        if (handler == null) {
            try {
                handler = new CaptureActivityHandler(MipcaActivityCapture.this, decodeFormats, characterSet);
            } catch (Exception e) {
                if (e.getMessage().equals("previewfail")) {
                    showErrorDialog("相机加载失败，请检查手机设置！", true);
                }
            }
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {


    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard opens the camera and sizes the device view only on the first creation until
        // surfaceDestroyed clears the flag.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
            initDeviceView();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume register for the callback instead of opening
        // the camera on a dead surface.
        hasSurface = false;

    }

    /**
     * Accessors used by the decoding side to reach the viewfinder and to post messages to the
     * capture handler.
     */
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    /**
     * Builds the beep player only once, and only while the beep is enabled. The music stream lets
     * the volume keys adjust it. On an IO error the descriptor is closed and the player dropped,
     * so playBeepSoundAndVibrate skips the sound.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // setDataSource has already taken the descriptor, so it can be closed before
                // prepare.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
                mediaPlayer = null;
            }
        }
    }

    /**
     * When the beep has finished playing, rewind it.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        // Rewinding after each play lets the next start call play the beep from its beginning.
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Plays the prepared beep if enabled and vibrates for 200 ms whenever vibrate is set.
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Fetches the message-board data for a device. An empty response or error code 2002 shows an
     * error dialog that restarts the scan. A returned device guid opens DeviceMessageBoard with
     * the owner and device details, marks the tab3 preference true and closes this screen. A
     * network failure toasts and restarts the scan.
     */
    public void getScantomessage(String deviceid, String clubid) {
        ScandevicetomessageRequest req = new ScandevicetomessageRequest();
        req.access_token = MySharedPreferences.getString("token");
        req.deviceguid = deviceid;
        req.clubid = clubid;
        showProgressDialog();
        ApiProvider.Scandevicetomessage(req, new BaseCallback2<Scandevice>(Scandevice.class) {

            @Override
            public void onSuccessful(int statusCode, Header[] headers, Scandevice t) {
                dismissProgressDialog();
                if (t == null) {
                    showErrorDialog(getString(R.string.networkiswrong), false);
                    return;
                }
                if (t.error_code != null && t.error_code.equals("2002")) {
                    showErrorDialog("器械不存在！", false);
                }
                if (t.deviceguid != null) {
                    Intent intent = new Intent(MipcaActivityCapture.this, DeviceMessageBoard.class);
                    intent.putExtra("guid", t.deviceguid);
                    intent.putExtra("ownerstate", t.ownerstatement);
                    intent.putExtra("ownerupdate", t.ownerupdatetime);
                    intent.putExtra("ownername", t.owner.username);
                    intent.putExtra("owneravatar", t.owner.avatar_url);
                    intent.putExtra("ownerid", t.owner.userid);
                    intent.putExtra("clubid", t.clubid);
                    intent.putExtra("devicename", t.catelog_name);
                    intent.putExtra("commitment", t.commitment);
                    startActivity(intent);
                    MySharedPreferences.putBoolean("tab3", true);
                    finish();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
                dismissProgressDialog();
                ToastInfoLong(getString(R.string.networkiswrong));
                restartScan();
            }
        });
    }

    /**
     * Posts a device training login and, on success, returns the scanned guid, the response and
     * the device picture to the caller through the launching intent with RESULT_OK. On failure it
     * only toasts, without restarting the scan.
     */
    private void getDeviceLogin(String deviceid, String clubid, String taskid) {
        DevicesTrainingLoginRequest mReq = new DevicesTrainingLoginRequest();
        mReq.access_token = MySharedPreferences.getString("token");
        mReq.deviceguid = deviceid;
        mReq.taskid = taskid;
        mReq.clubid = clubid;
        showProgressDialog();

        ApiProvider.GetDeviceTrainingLogin(mReq, new BaseCallback2<Scandevice>(Scandevice.class) {
            @Override
            public void onSuccessful(int statusCode, Header[] headers, Scandevice t) {
                dismissProgressDialog();
                intent.putExtra("guid", resultBD.getString(RESULT_GUID));
                intent.putExtra("scandevice", t);
                if (mTaskName != null) {
                    intent.putExtra("mTaskName", mTaskName);
                    intent.putExtra("aerobic_heartbeat", intent.getStringExtra("aerobic_heartbeat"));
                    intent.putExtra("aerobic_time", intent.getStringExtra("aerobic_time"));
                }
                intent.putExtra("deviceicon", t.picture);
                setResult(RESULT_OK, intent);
                finish();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
                dismissProgressDialog();
                ToastInfoLong(getString(R.string.networkiswrong));
            }
        });
    }

    /**
     * Looks up the scanned club. A response with a club id stores it in bindClubid and shows the
     * bind confirmation dialog, with this activity handling its buttons.
     */
    private void getClubDetails(String clubid) {
        ClubRequest mReq = new ClubRequest();
        mReq.access_token = MySharedPreferences.getString("token");
        mReq.clubid = clubid;
        showProgressDialog();
        ApiProvider.GetClubdetails(mReq, new BaseCallback2<ClubDetailsRespone>(ClubDetailsRespone.class) {
            @Override
            public void onSuccessful(int statusCode, Header[] headers, ClubDetailsRespone t) {
                dismissProgressDialog();
                if (t != null && t.clubid != null) {
                    bindClubid = t.clubid;
                    confirm = new BindClubConfirmDialog(MipcaActivityCapture.this, t.clubname, t.clubid);
                    confirm.setOnButtonClick(MipcaActivityCapture.this);
                    confirm.show();
                } else {
                    // Because && binds tighter than ||, the dialog shows when the response is null
                    // or carries a non-empty error code. A response with neither a club id nor an
                    // error code shows nothing.
                    if (t == null || t.error_code != null && !t.error_code.equals("")) {
                        showErrorDialog(t != null ? t.error_reason : getString(R.string.networkiswrong), false);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
                dismissProgressDialog();
                ToastInfoLong(getString(R.string.networkiswrong));
                restartScan();
            }
        });

    }


    /**
     * Posts a JSON body with the token and club id. On success it stores any returned clubs in the
     * application and in the clubids.txt cache, closes the confirm dialog and opens Recommend if
     * suggestions came back. It then marks refresh flags and finishes with a check-in.
     */
    private void bindClub(String clubid) {

        JSONObject obj = new JSONObject();
        try {
            obj.put("access_token", MySharedPreferences.getString("token"));
            obj.put("clubid", clubid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgressDialog();
        ApiProvider.PostBindClub(new BaseCallback2<JoinclubsResponese>(JoinclubsResponese.class) {
            @Override
            public void onSuccessful(int statusCode, Header[] headers, JoinclubsResponese t) {
                dismissProgressDialog();
                if (t == null) {
                    ToastInfoLong(getString(R.string.networkiswrong));
                    return;
                }
                if (t.clubs != null && t.clubs.size() > 0) {
                    ((ValranorApplication) getApplicationContext()).setClubInfo(t.clubs);
                    CacheData.savePrivateItem(MipcaActivityCapture.this, t.clubs, "clubids.txt");
                }
                confirm.dismiss();
                if (t.recommend != null && t.recommend.size() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(MipcaActivityCapture.this, Recommend.class);
                    intent.putParcelableArrayListExtra("recommend", (ArrayList<? extends android.os.Parcelable>) t.recommend);
                    intent.putExtra("clubname", t.clubs.get(0).clubname);
                    startActivity(intent);
                }
                // The key comes from the caller's tabkey extra and is marked true only when one
                // was given.
                if (refreshTab != null && !refreshTab.equals("")) {
                    MySharedPreferences.putBoolean(refreshTab, true);
                }
                MySharedPreferences.putBoolean("hometimeline", true);
                MySharedPreferences.putBoolean("homeprogram", true);
                // Binding always ends in a normal check-in, so a successful bind returns to the
                // caller through the check-in popup.
                postCheckin(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
                dismissProgressDialog();
                ToastInfoLong(getString(R.string.networkiswrong));
            }
        }, obj.toString());
    }

    @Override
    public void onConfirmClick(View v) {
        switch (v.getId()) {
            case R.id.bind_club_dialog_cancel:
                handler.sendMessageDelayed(handler.obtainMessage(R.id.restart_preview), 10);
                isScanDone = false;
                isDoingScanDone = false;
                isInclub = 0;
                if (loc != null) {
                    loc.startLocation();
                }
                break;
            case R.id.bind_club_dialog_bind:
                bindClub(bindClubid);
                break;
            default:
                break;
        }
    }

    /**
     * Camera errors close the screen when confirmed; every other error restarts scanning so the
     * user can try again.
     */
    private void showErrorDialog(String msg, final boolean isCameraError) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MipcaActivityCapture.this);
        builder.setMessage(msg).setTitle("提示").setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isCameraError) {
                    finish();
                } else {
                    restartScan();
                }
            }
        }).create().show();
    }

    /** Scans again: restarts the preview and the location, and clears the scan state. */
    private void restartScan() {
        // Nothing is reset when the handler is gone, for example after onPause. Resetting isInclub
        // to 0 makes the next decode wait for a fresh location verdict.
        if (handler != null) {
            handler.sendMessageDelayed(MipcaActivityCapture.this.handler.obtainMessage(R.id.restart_preview), 10);
            isScanDone = false;
            isDoingScanDone = false;
            isInclub = 0;
            if (loc != null) {
                loc.startLocation();
            }
        }
    }

    /**
     * Returns true for every input, so a non-empty dfid alone decides the check-in branch in
     * scanDone.
     */
    private boolean getCanTraining(String f, String df) {
        return true;
    }

    /**
     * Creates the location helper, registers this activity for its verdict and starts it;
     * onDestroy stops it.
     */
    private void initLoc() {
        loc = new LocUtil();
        loc.onCreate(this);
        loc.setOnlocResultLintener(this);
        loc.startLocation();
    }

    @Override
    public void isInClub(boolean isinclub) {
        if (loc != null) {
            loc.stoptLocation();
        }
        if (isinclub) {
            isInclub = 1;
        } else {
            isInclub = 2;
        }
        if (isScanDone && !isDoingScanDone) {
            scanDone();
        }
    }

    private void scanDone() {
        // Marked before any check so a late location verdict cannot run this method again for the
        // same scan.
        isDoingScanDone = true;
        // All four fields must be present and non-empty, or the code is rejected as invalid.
        if (resultBD == null || resultBD.getString(RESULT_GUID) == null || resultBD.getString(RESULT_GUID).equals("") || resultBD.getString(RESULT_CLUB) == null || resultBD.getString(RESULT_CLUB).equals("") || resultBD.getString(RESULT_CATEGORY) == null || resultBD.getString(RESULT_CATEGORY).equals("") || resultBD.getString(RESULT_VERSION) == null || resultBD.getString(RESULT_VERSION).equals("")) {
            showErrorDialog("非法二维码！", false);
            return;
        }
        Log.e("tag", "isinclub--" + isInclub);
        Log.e("tag", "clubid--" + ((ValranorApplication) getApplicationContext()).getClubid());
        // An application club id of 0 passes every code. Otherwise a code is rejected when
        // location says outside the club, or when its club differs from the current one. Current
        // 12 with a code for club 15 is rejected even with isInclub 1.
        if ((isInclub == 2 && !((ValranorApplication) getApplicationContext()).getClubid().equals("0")) || (!((ValranorApplication) getApplicationContext()).getClubid().equals(resultBD.getString(RESULT_CLUB)) && !((ValranorApplication) getApplicationContext()).getClubid().equals("0"))) {
            showErrorDialog("不在俱乐部范围内!", false);
            return;
        }
        Log.e("tag", "dfid->" + resultBD.getString(RESULT_CATEGORY));

        Log.e("222ccccc", "" + requestGuid + " , " + resultBD.getString(RESULT_GUID));
        // Branches are tried in order and the first match wins. A device-detail scan whose guid
        // differs from the expected one falls through. It ends in the mismatch dialog unless dfid
        // is set.
        if (requestCode == REQUEST_SCAN_DEVICE_DETAIL && requestGuid != null && !requestGuid.equals("") && resultBD.getString(RESULT_GUID).equals(requestGuid)) {
            getScantomessage(requestGuid, resultBD.getString(RESULT_CLUB));
        } else if (requestCode == REQUEST_SCAN_SOON_DEVICE_DETAIL) {
            getScantomessage(resultBD.getString(RESULT_GUID), resultBD.getString(RESULT_CLUB));
        } else if (requestCode == REQUEST_SCAN_TRAINING_FROM_DEVICE && requestGuid != null && !requestGuid.equals("") && requestGuid.equals(resultBD.getString(RESULT_GUID))) {

            Intent intent = new Intent();
            intent.setClass(MipcaActivityCapture.this, RelatedTasks.class);
            intent.putExtra("clubid", resultBD.getString(RESULT_CLUB));
            intent.putExtra("guid", resultBD.getString(RESULT_GUID));
            startActivity(intent);
            finish();
        } else if (requestGuid != null && !requestGuid.equals("") && requestGuid.equals("freedomtraining")) {

            Intent intent = new Intent();
            intent.setClass(MipcaActivityCapture.this, RelatedTasks.class);
            intent.putExtra("clubid", resultBD.getString(RESULT_CLUB));
            intent.putExtra("guid", resultBD.getString(RESULT_GUID));
            startActivity(intent);
            finish();
        } else if (requestCode == REQUEST_SCAN_BIND_CLUB) {
            getClubDetails(resultBD.getString(RESULT_CLUB));

        } else if ((dfid != null && !dfid.equals("")) && getCanTraining(resultBD.getString(RESULT_CATEGORY), dfid)) {
            postCheckin(false);
        } else if (requestCode == REQUEST_SCAN_TRAINING_CHECKIN) {
            postCheckin(true);
        } else if (requestCode == REQUEST_SCAN_FAVORATETASK) {
            // Favourite-task scans open the task list for the scanned device and close this
            // screen.
            Intent intent = new Intent();
            intent.setClass(MipcaActivityCapture.this, DevicesTasks.class);
            intent.putExtra("guid", resultBD.getString(RESULT_GUID));
            startActivity(intent);
            finish();
        } else {
            showErrorDialog("扫描器械不匹配！", false);
        }

    }

    @Override
    public void start(Activity ac) {
        super.superStart(this);

    }

    @Override
    public void finish(Activity ac) {
        super.superFinish(this);

    }

    /**
     * Tracks whether the torch was turned on, so onPause can turn it off before the handler is
     * quit.
     */
    private boolean flashOpen = false;

    /**
     * Does nothing without a handler, leaving state and label unchanged; otherwise it toggles the
     * torch through handler messages and swaps the button text.
     */
    private void flashbtnclick() {
        if (handler == null) {
            return;
        }
        if (flashOpen) {
            flashOpen = false;
            handler.sendMessage(handler.obtainMessage(R.id.close_flash));
            mip_open_flash.setText("开 灯");
        } else {
            flashOpen = true;
            handler.sendMessage(handler.obtainMessage(R.id.open_flash));
            mip_open_flash.setText("关 灯");
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.mip_open_flash:
                flashbtnclick();
                break;

            default:
                break;
        }

    }

    private void initDeviceView() {
        // The device area is set up only once. Its height is half of what remains after the scan
        // frame, minus its top offset. For a 1920-pixel screen with a 600-pixel frame and top 100,
        // that is (1920 - 600) / 2 - 100 = 560.
        if (capture_device_icon == null) {

            capture_device_icon = (FrameLayout) findViewById(R.id.capture_device_icon);
            int top = capture_device_icon.getTop();
            ValranorApplication app = (ValranorApplication) getApplicationContext();
            int H = (ValranorApplication.screenH - MySharedPreferences.getInt("cameraframwidth")) / 2;
            H = H - top;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) capture_device_icon.getLayoutParams();
            lp.height = H;
            capture_device_icon.setLayoutParams(lp);
            View deviceview = LayoutInflater.from(this).inflate(R.layout.capture_device_item, capture_device_icon);
            if (notedeviceicon != null && !notedeviceicon.equals("")) {
                // The icon loads only when a device icon was passed and no image manager exists
                // yet.
                if (imanager == null) {
                    imanager = new ImageManager(this);
                    imanager.displayImage(notedeviceicon, (ImageView) deviceview.findViewById(R.id.capture_device_iconview), R.drawable.default_cover, true);
                }
            }

        }

        // Runs on every camera start: the frame image sits directly below the include1 view with a
        // 90dp bottom margin.
        ImageView cameraframe = (ImageView) findViewById(R.id.camera_frame);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cameraframe.getLayoutParams();
        lp.topMargin = findViewById(R.id.include1).getBottom();
        lp.bottomMargin = DensityUtil.dip2px(this, 90);
        cameraframe.setLayoutParams(lp);
        cameraframe.setImageBitmap(StringUtil.getBitmapFromResNoCache(R.drawable.cameraframe, this));


    }

    /**
     * Posts a check-in for the scanned club. On success it records the sign-in time and shows the
     * success popup; on failure it toasts and restarts scanning.
     */
    private void postCheckin(final boolean isFromTraining) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("access_token", MySharedPreferences.getString("token"));
            obj.put("clubid", resultBD.getString(RESULT_CLUB));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgressDialog();
        ApiProvider.PostCheckin(new BaseCallback2<PostCheckinResponese>(PostCheckinResponese.class) {
            @Override
            public void onSuccessful(int statusCode, Header[] headers, PostCheckinResponese t) {
                if (t == null) {
                    dismissProgressDialog();
                    showErrorDialog(getString(R.string.networkiswrong), false);
                    return;
                }
                // Stores the user id joined with the current date under signintime.
                MySharedPreferences.putString("signintime", MySharedPreferences.getString("userid") + DateUtil.getCurrentDate());
                dismissProgressDialog();

                //显示签到成功的popup
                showCheckInSuccess(isFromTraining, t.commitment, t.checkincnt);


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
                dismissProgressDialog();
                ToastInfoLong(getString(R.string.networkiswrong));
                restartScan();
            }
        }, obj.toString());
    }


    /**
     * Shows the check-in count in a popup. Its OK button returns RESULT_OK, with the launching
     * intent when not from training and with no data when from training, then closes the screen.
     */
    private void showCheckInSuccess(final boolean isFromTraining, Commitment commitment, String checkincount) {
        Activity mActivity = this;
        TrainingDonePopUp tp = new TrainingDonePopUp(mActivity, -1, -1, R.layout.popup_checkin_success, R.id.pcs_root, null);
        ViewGroup popupview = (ViewGroup) tp.getPopview();
        ((TextView) popupview.findViewById(R.id.pcs_checkincount)).setText("您已成功签到" + checkincount + "次");
        popupview.findViewById(R.id.pcs_okbtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isFromTraining) {
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
        tp.startAnimation();
        // A commitment with a seed also opens DeviceLoginPopup above this screen.
        if (commitment != null && commitment.seed != null) {
            Intent intent = new Intent();
            intent.setClass(MipcaActivityCapture.this, DeviceLoginPopup.class);
            intent.putExtra("commitment", commitment);
            startActivity(intent);
        }

    }


}
