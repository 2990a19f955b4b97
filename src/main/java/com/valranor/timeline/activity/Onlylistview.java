/*
 * Displays a paged list of people currently training, with a header count, pull-to-refresh,
 * load-more and an expandable info panel whose video is played through the adapter's callbacks.
 * Control runs onCreate, then initView, then setData, then getHallStat, which on success chains to
 * getlistinfo with an empty cursor, and setListinfoData then fills or extends the adapter.
 * lastid_g is the shared paging cursor: refresh clears it and each successful page stores the
 * server's next one. The back button, the close icon, a touch outside the panel and onPause all
 * collapse the panel through hittadapter.initbackAnimation.
 */
package com.valranor.timeline.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valranor.valranor.R;

import com.valranor.club.response.HiitMainRespone;
import com.valranor.club.response.HiitUser;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.DownloadVideoUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.MyTextureView;
import com.valranor.engine.view.XListView;
import com.valranor.program.activity.RecordJiayou;
import com.valranor.program.entry.GuideEntry;
import com.valranor.program.entry.GuideEnum;
import com.valranor.program.view.GuidePopView;
import com.valranor.program.view.HomeProgramRoundProgress;
import com.valranor.timeline.adapter.TrainingAdapterNew;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.SucessResponse;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Onlylistview extends BaseActivity implements View.OnClickListener {
	private TrainingAdapterNew hittadapter;
	private XListView lv;
	private ImageView info_play;
	public LinearLayout info_viewll;
	private RelativeLayout info_vedio_rl;
	private HomeProgramRoundProgress downloadprogress;
	private final boolean downloadOK = false;
	private String downurl;
	private final int ANIMATION_DURTION = 200;
	private final boolean clickleftinfo = true;
	private Toast toast = null;
	private Animation bg_alph_to_visible;
	private Bitmap no_bit, yes_bit;
	private RelativeLayout infobigrl;
	private ImageView infoclose;
	private View grayview;
	private ImageManager imager;
	private RelativeLayout nofeed_rl;
	private final List<HiitUser> onekey_listdata = new ArrayList<HiitUser>();
	private String lastid_g;
	private String sinceid;
	private HttpHandler handler;
	private TextView info_programname;
	private ImageView infocoveriv;
	private View att_voice;
	private Bitmap info_bit;
	private TextView title;

	/**
	 * Writes the shown flag before the popup appears, so the check in onWindowFocusChanged shows
	 * the guide at most once, even if the window regains focus later.
	 */
	private void showGuide() {
		GuideEntry ge = new GuideEntry();
		ge.view = att_voice;
		ge.direction = GuideEnum.BELOW;
		ge.length = DensityUtil.dip2px(this, 50);
		ge.textwidth = DensityUtil.dip2px(this, 260);
		ge.textalign = RelativeLayout.ALIGN_PARENT_RIGHT;
		ge.guideText = getString(R.string.valranor_guid_string_recordvoice);
		ge.viewBGColor = getResources().getColor(R.color.valranor_frontcolor);
		GuidePopView gpv;
		MySharedPreferences.putBoolean("guid_recordvoice", true);
		gpv = new GuidePopView(ge, this);
		gpv.showPop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attention);
		imager = new ImageManager(this);
		// vi has to be set before initView runs, because initView inflates the custom toast layout
		// with it.
		vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
		setData();
	}

	@Override
	protected void onPause() {
		// Collapses an open info panel when the activity leaves the foreground, so it is not left
		// expanded on return.
		if (infobigrl.getVisibility() == View.VISIBLE) {
			hittadapter.initbackAnimation();
		}
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!MySharedPreferences.getBoolean("guid_recordvoice") && hasFocus)
			showGuide();

	}

	private MyTextureView infovideo;
	private RelativeLayout big_rl;

	/**
	 * Needs initView to have created hittadapter first. The listener chooses the request by paging
	 * mode: refresh restarts from the count request, and load-more continues from the stored
	 * cursor.
	 */
	public void setData() {
		((ImageView) findViewById(R.id.iv))
				.setImageBitmap(StaticImage.readBitMap(this,
						R.drawable.nohave_traininghall));
		lv.setDivider(null);
		lv.setAdapter(hittadapter);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// An empty cursor tells setListinfoData to replace the list instead of appending
				// to it.
				lastid_g = "";
				getHallStat();
			}

			@Override
			public void onLoadMore() {
				getlistinfo(lastid_g);
			}
		});
		getHallStat();
	}

	TextView tv;
	LayoutInflater vi;
	View toastRoot;

	@SuppressLint("NewApi")
	public void initView() {
		// The toast view and its text view are inflated once here and reused by ToastInfo for
		// every message.
		toastRoot = vi.inflate(R.layout.toastzdy, null);
		tv = (TextView) toastRoot.findViewById(R.id.TextViewInfo);
		grayview = findViewById(R.id.grayview);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		att_voice = findViewById(R.id.att_voice);
		att_voice.setVisibility(View.VISIBLE);
		att_voice.setOnClickListener(this);
		lv = (XListView) findViewById(R.id.attention_lv);
		lv.setVisibility(View.VISIBLE);
		downloadprogress = (HomeProgramRoundProgress) findViewById(R.id.downloadprogress);
		big_rl = (RelativeLayout) findViewById(R.id.big_rl);
		// infobigrl and big_rl are the same view; the adapter gets it to animate, and the activity
		// reads its visibility to know whether the panel is open.
		infobigrl = big_rl;
		info_vedio_rl = (RelativeLayout) findViewById(R.id.info_vedio_rl);
		info_viewll = (LinearLayout) findViewById(R.id.viewll);
		infoclose = (ImageView) findViewById(R.id.infoclose);
		infoclose.setOnClickListener(this);
		hittadapter = new TrainingAdapterNew(this, big_rl, null);
		// TextureView only exists from API 14. On older devices infovideo stays null and no play
		// listener is registered with the adapter.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			infovideo = new MyTextureView(this);
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			infovideo.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

				@Override
				public void onSurfaceTextureUpdated(SurfaceTexture surface) {
				}

				@Override
				public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
						int width, int height) {
				}

				@Override
				public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
					return false;
				}

				@Override
				public void onSurfaceTextureAvailable(SurfaceTexture surface,
						int width, int height) {
					// The player can only draw after the texture is available, so the Surface is
					// wrapped and handed over here rather than at creation.
					infovideo.setSuface(new Surface(surface));
				}
			});
			info_vedio_rl.addView(infovideo, 0, rp);
			infovideo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					infovideo.puaseAndStart();
				}
			});
			hittadapter.setPlayVideoListener(new TrainingAdapterNew.playVideoListener() {
				@Override
				public void play(File file, ImageView iv, ImageView infoplay) {
					infovideo.playvideo(file.getPath(), iv, infoplay);
				}

				@Override
				public void restVideo() {
					infovideo.resetvideo();
				}
			});
		}

		findViewById(R.id.grayview).setOnClickListener(this);
		// The one-key button is shown and made clickable only when the stored preference is true.
		if (MySharedPreferences.getBoolean("one_key_encourage")) {
			findViewById(R.id.onekey_encourage).setOnClickListener(this);
			findViewById(R.id.onekey_encourage).setVisibility(View.VISIBLE);
		}
		nofeed_rl = (RelativeLayout) findViewById(R.id.nofeed_rl);
		title = (TextView) findViewById(R.id.title);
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
	 * Requests one page of 20 users after the given cursor, using the saved token. Success is
	 * handed to setListinfoData; failure stops both the refresh and load-more indicators, since
	 * either gesture can trigger this call.
	 */
	private void getlistinfo(final String lastid) {
		showProgressDialog();
		TokenRequest mReq = new TokenRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.sinceid = sinceid;
		mReq.lastid = lastid;
		mReq.pagesize = "20";
		ApiProvider.Trainning_list(mReq, new BaseCallback2<HiitMainRespone>(
				HiitMainRespone.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					HiitMainRespone t) {
				setListinfoData(t, lastid);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				dismissProgressDialog();
				lv.stopRefresh();
				lv.stopLoadMore();
				ToastInfoLong(getString(R.string.networkiswrong));
			}
		});
	}

	/**
	 * Fetches the training count, sets the title from it, then loads the first page. A server
	 * error stops only the refresh indicator and shows no message.
	 */
	private void getHallStat() {
		showProgressDialog();
		TokenRequest mReq = new TokenRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		ApiProvider.Gettrainingcnt(mReq, new BaseCallback2<SucessResponse>(
				SucessResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					SucessResponse t) {

				if (t != null && t.error_code == null) {
					// A null, empty or "0" count shows the "nobody training" text. A count of "5"
					// shows "5人正在训练".
					if (t.usercnt != null && !t.usercnt.equalsIgnoreCase("")
							&& !t.usercnt.equalsIgnoreCase("0"))
						title.setText(t.usercnt + "人正在训练");
					else
						title.setText("当前没有人训练");
					getlistinfo("");
				} else {
					dismissProgressDialog();
					lv.stopRefresh();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				dismissProgressDialog();
				lv.stopRefresh();
				ToastInfoLong(getString(R.string.networkiswrong));
			}
		});
	}

	/**
	 * Stops both indicators before anything else, so they are cleared even on an error return. In
	 * that case lastid_g keeps its old value, and a later load-more retries the same page.
	 */
	public void setListinfoData(HiitMainRespone t, String lastid) {
		lv.stopRefresh();
		lv.stopLoadMore();
		dismissProgressDialog();
		if (t == null || t.error_code != null) {
			if (t != null) {
				ToastInfoShort(t.error_reason);
			}
			return;
		}
		// A full page of 20 keeps load-more enabled, and a short page of 7 means no more data, so
		// it is switched off. t.users is dereferenced without a null check.
		if (t.users.size() < 20) {
			lv.setPullLoadEnable(false);
		} else {
			lv.setPullLoadEnable(true);
		}
		// A non-empty cursor means load-more, so rows are appended. An empty one means a first
		// page: the list is replaced, and the empty-state panel is shown only when zero users come
		// back.
		if (lastid != null && !lastid.equalsIgnoreCase("")) {
			hittadapter.addList(t.users);
		} else {
			if (t.users.size() == 0)
				nofeed_rl.setVisibility(View.VISIBLE);
			else
				nofeed_rl.setVisibility(View.GONE);
			hittadapter.freshList(t.users);
		}
		hittadapter.notifyDataSetChanged();
		lastid_g = t.lastid;
	}

	@Override
	public void onBackPressed() {
		backpress();
	}

	public boolean animation_back_switch = true;

	/**
	 * Cancels any download first. While the panel is visible and animation_back_switch is true,
	 * back collapses the panel instead of leaving and clears the switch. Until something sets the
	 * switch again, later presses leave the activity.
	 */
	public void backpress() {
		cancelDownload();
		if (infobigrl.getVisibility() == View.VISIBLE
				&& animation_back_switch) {
			animation_back_switch = false;
			infoclose.setVisibility(View.GONE);
			hittadapter.initbackAnimation();
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Does nothing while handler is null. Otherwise it hides the progress frame, cancels the
	 * transfer and deletes the file at the video directory + "/" + the number derived from
	 * downurl.
	 */
	public void cancelDownload() {
		if (handler != null) {
			findViewById(R.id.progressfl).setVisibility(View.GONE);
			handler.cancel();
			File file = new File(DownloadVideoUtil.getVedioPath(this) + "/"
					+ DownloadVideoUtil.getVideoNum(downurl));
			file.delete();
		}
	}

	/**
	 * Keeps a single Toast with the custom view and updates only its text, so repeated calls reuse
	 * the same toast.
	 */
	public void ToastInfo(String msg) {
		if (toast == null) {
			toast = new Toast(instance.getApplicationContext());
			toast.setView(toastRoot);

		}
		tv.setText(msg);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	public int[] infoviewloc = new int[2];

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// Touches inside the panel's visible rectangle go through normally. Elsewhere, the close
		// icon's visibility serves as the "panel open" flag.
		Rect r = new Rect();
		info_viewll.getGlobalVisibleRect(r);
		if (r.contains((int) event.getX(), (int) event.getY())) {
			return super.dispatchTouchEvent(event);
		}
		// a touch outside the info panel closes it while it is open
		if (infoclose.getVisibility() == View.VISIBLE) {
			infoclose.setVisibility(View.GONE);
			hittadapter.initbackAnimation();
			// Returning true consumes the touch, so the list below does not also react to the tap
			// that closes the panel.
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	private Button back;

	@Override
	public void onClick(View v) {
		// The back button goes through backpress, so it also cancels downloads and animates the
		// panel closed.
		switch (v.getId()) {
		case R.id.back:
			backpress();
			break;
		case R.id.infoclose:
			infoclose.setVisibility(View.GONE);
			hittadapter.initbackAnimation();
			break;
		case R.id.att_voice:
			Intent intent = new Intent();
			intent.setClass(this, RecordJiayou.class);
			startActivity(intent);
			break;
		}
	}

	public Onlylistview() {
		super();
	}

}
