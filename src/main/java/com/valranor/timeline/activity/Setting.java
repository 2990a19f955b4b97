/*
 * Settings screen for the signed-in user: logging out, clearing cached images and videos, opening
 * the blacklist, feedback and song settings, checking for updates, and switching a notification
 * option kept in preferences under noticetimejob. Logout is confirmed through an OkAndCancleDialog
 * whose listener is this activity. onOkClick sends the logout request, wipes preferences and local
 * files, and restarts at the guide pages. The logout warning is chosen from the cached profile,
 * and rapid taps on the update row set a hidden preference.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.activity.Postcomment;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.CacheData;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.info.PhoneInfo;
import com.valranor.login.Guidpager;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.tab.HometimeLine;
import com.valranor.tab.MainTabActivity;
import com.valranor.timeline.request.LogoutRequest;
import com.valranor.timeline.response.SucessResponse;
import com.valranor.timeline.response.TimelineUserprofileMainResponse;

import java.io.File;

import org.apache.http.Header;

public class Setting extends BaseActivity implements
		OkAndCancleDialog.OKandCancleClickListener, android.view.View.OnClickListener {
	private Button back;
	private TextView logout;
	private TextView clean;
	private TextView black;
	private TextView contactus;
	private TextView code;
	private TextView checkupdate;
	/**
	 * Count of update-row taps that each came within 2 seconds of the one before.
	 */
	private int caidancnt = 0;
	/**
	 * Time in milliseconds of the last update-row tap. It starts at 0, so the first tap always
	 * counts as slow.
	 */
	private double exitTime = 0.0;
	private ImageView myswitch;
	private ImageView setting_songs_notify;
	/**
	 * Logout confirmation text. onCreate replaces it with the anonymous-account warning when the
	 * cached profile's accounttype is missing, empty or 4.
	 */
	private String warning = "确定注销当前帐号吗?";
	private TimelineUserprofileMainResponse t;
	/**
	 * 1 means on and 0 means off. initView runs before the stored value is read, so the switch
	 * first shows on and onCreate then corrects it.
	 */
	private int topnotice = 1;// 默认开启
	private boolean showNewSongsTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initView();
		showNewSongsTag = getIntent().getBooleanExtra("hasnewsong", false);
		if (showNewSongsTag) {
			setting_songs_notify.setVisibility(View.VISIBLE);
		}
		t = (TimelineUserprofileMainResponse) CacheData.getPrivateItem(Setting.this, "profile.txt");
		if (t != null) {
			if (t.accounttype == null
					|| t.accounttype.equalsIgnoreCase("")
					|| t.accounttype.equalsIgnoreCase("4")) {
				warning = "当前为匿名账号，注销后训练历史将无法保留，是否继续注销？";
			}
		}
		// A stored -1 is treated as unset: it becomes 0 and is saved, so the option stays off
		// until the user turns it on.
		topnotice = MySharedPreferences.getInt("noticetimejob");
		if (topnotice == -1) {
			topnotice = 0;
			MySharedPreferences.putInt("noticetimejob", topnotice);
			myswitch.setImageResource(R.drawable.jiayou_off);
		} else if (topnotice == 0) {
			myswitch.setImageResource(R.drawable.jiayou_off);
		} else if (topnotice == 1) {
			myswitch.setImageResource(R.drawable.jiayou_on);
		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		contactus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(Setting.this, Postcomment.class);
				it.putExtra("from", "userinfo");
				startActivity(it);
			}
		});
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OkAndCancleDialog ocd = new OkAndCancleDialog(Setting.this,
						Setting.this, R.string.stringsure, R.string.stringcancel,
						0, warning);
				ocd.show();
			}
		});
		findViewById(R.id.setting_songs_rl).setOnClickListener(this);
	}

	private void initView() {
		back = (Button) findViewById(R.id.back);
		TextView titleTV = (TextView) findViewById(R.id.title);
		titleTV.setText("设置");
		logout = (TextView) findViewById(R.id.logout);
		clean = (TextView) findViewById(R.id.clean);
		contactus = (TextView) findViewById(R.id.contactus);
		checkupdate = (TextView) findViewById(R.id.checkupdate);
		black = (TextView) findViewById(R.id.black);
		code = (TextView) findViewById(R.id.code);
		myswitch = (ImageView) findViewById(R.id.hsp_icon);
		setting_songs_notify = (ImageView) findViewById(R.id.setting_songs_notify);
		code.setText(PhoneInfo.getInstance(this).getVersionName(this));

		if (topnotice == 1) {
			myswitch.setImageResource(R.drawable.jiayou_on);
		} else {
			myswitch.setImageResource(R.drawable.jiayou_off);
		}
		checkupdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap more than 2 seconds after the previous one resets the count and runs an
				// update check, while a quicker tap only adds to the count. Example: the first tap
				// checks updates with count 0, and nine quick taps bring it to 9 and store true. A
				// tenth quick tap makes 10 and stores false, as does each quick tap after that
				// until a pause resets the count.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					caidancnt = 0;
					exitTime = System.currentTimeMillis();
					HometimeLine.checkUpdata(Setting.this, true);
				} else {
					caidancnt += 1;
					exitTime = System.currentTimeMillis();
				}
				// rapid repeated taps toggle the hidden "one_key_encourage" option
				if (caidancnt == 9) {
					MySharedPreferences.putBoolean("one_key_encourage", true);
				} else if (caidancnt > 9) {
					MySharedPreferences.putBoolean("one_key_encourage", false);
				}
			}
		});
		clean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting shows the confirmation dialog on a later pass of the main loop rather
				// than inside the click callback.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						showcleanwarning(Setting.this);
					}
				});
			}
		});
		black.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(Setting.this, BlackList.class);
				startActivity(it);
			}
		});
		myswitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips between 1 and 0 and saves at once, so after any tap the stored value is
				// never -1.
				topnotice = (topnotice == 1) ? 0 : 1;
				MySharedPreferences.putInt("noticetimejob", topnotice);
				if (topnotice == 1) {
					((ImageView) v).setImageResource(R.drawable.jiayou_on);
				} else {
					((ImageView) v).setImageResource(R.drawable.jiayou_off);
				}
			}
		});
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
	 * Sends the logout request with the stored token. Only an error with a non-empty reason is
	 * shown, and network failures are ignored because the local logout in onOkClick goes ahead
	 * anyway.
	 */
	public void logOut() {
		LogoutRequest req = new LogoutRequest();
		req.access_token = MySharedPreferences.getString("token");
		ApiProvider.Logout(req, new BaseCallback2<SucessResponse>(
				SucessResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers,SucessResponse t) {
				if (t != null && t.error_code != null) {
					if ("".equalsIgnoreCase(t.error_reason)) {
						return;
					}
					ToastInfoShort(t.error_reason);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String msg, Throwable error) {
			}
		});
	}

	/**
	 * Wipes preferences at once, then on a later main-loop pass deletes local files and opens the
	 * guide pages. It also finishes the screen held in MainTabActivity.instance, clears that
	 * reference, and closes this screen.
	 */
	public void logoutandclear() {
		MySharedPreferences.clearAllData();
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				clear();
				Intent it = new Intent(Setting.this, Guidpager.class);
				startActivity(it);
				if (MainTabActivity.instance != null) {
					MainTabActivity.instance.finish();
					MainTabActivity.instance = null;
				}
				finish();
			}
		});
	}

	/**
	 * Deletes each direct entry of the external valranor folder. File.delete does not remove a
	 * directory that still has contents, so the recording under record is deleted by its own path.
	 * It then clears the club ids held by the application object.
	 */
	public void clear() {
		String foldername = "/valranor";

		File mfile = new File(Environment.getExternalStorageDirectory()
				+ foldername + "");
		if (mfile.exists()) {
			File[] files = mfile.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				File file = files[i];

				file.delete();
			}
		}
		String filepath = "/record/myrecord.mp3";
		File jiayourecordFile = new File(mfile + filepath);
		if (jiayourecordFile.exists()) {
			jiayourecordFile.delete();
		}
		((ValranorApplication) getApplicationContext()).clearClubids();
	}

	/**
	 * The dialog is built with no listener and gets one afterwards that runs clearimg_vedio on OK,
	 * keeping it apart from this activity's logout handler.
	 */
	public void showcleanwarning(Context context) {
		OkAndCancleDialog ocd = new OkAndCancleDialog(this, null,
				R.string.stringsure, R.string.stringcancel, 0,
				"确认清除所有图片，视频文件？");
		ocd.SetOkandCancelCliListener(new OkAndCancleDialog.OKandCancleClickListener() {
			@Override
			public void onOkClick(View v) {
				clearimg_vedio();
			}

			@Override
			public void onCancleClick(View v) {
			}
		});
		ocd.show();
	}

	/**
	 * Deletes the files directly inside the image cache and both video cache folders on the main
	 * thread. A missing folder or a failed listing is skipped, and subfolders that still have
	 * contents stay.
	 */
	public void clearimg_vedio() {
		showProgressDialog();
		String foldername = "/valranor";
		File picfile = new File(Environment.getExternalStorageDirectory() + foldername + "/imaCache");
		File vediofile = new File(Environment.getExternalStorageDirectory() + foldername + "/videocache");
		File vediofile2 = new File(Environment.getExternalStorageDirectory() + foldername + "/videocache2");
		File[] files;
		if (picfile.exists()) {
			files = picfile.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				File file = files[i];
				file.delete();
			}
		}
		if (vediofile.exists()) {
			files = vediofile.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				File file = files[i];
				file.delete();
			}
		}
		if (vediofile2.exists()) {
			files = vediofile2.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				File file = files[i];
				file.delete();
			}
		}
		dismissProgressDialog();
		ToastInfoShort("清理完毕！");
	}

	// ok点击
	@Override
	public void onOkClick(View v) {
		// Handles OK of the logout dialog only; the cache dialog has its own listener.
		showProgressDialog();
		// logOut must come before logoutandclear, because it reads the token while building the
		// request and logoutandclear clears the preferences that hold it.
		logOut();
		logoutandclear();
	}

	@Override
	public void onCancleClick(View v) {
	}

	@Override
	public void onClick(View v) {
		// Only the song settings row is routed here. Opening it hides the new-songs marker that
		// shows when the intent's hasnewsong extra was true.
		switch (v.getId()) {
		case R.id.setting_songs_rl:
			setting_songs_notify.setVisibility(View.GONE);
			Intent it = new Intent(this, SettingSongs.class);
			startActivity(it);
			break;
		}
	}
}
