/*
 * Shows one program package: a zoomable poster header with a close button, a second header with
 * the description, a content image and a buy button, and below them the package's programs. The
 * package object and id come from the launching intent. The detail request fills the program list,
 * and fills the header from its pkg only when no package object came with the intent. A handler
 * polls the image disk cache until the content image's size can be read, then sizes the view to
 * it. The buy button posts an order and, on success, sets the "addprogram" preference flag.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.PullToZoomListView;
import com.valranor.imgzoom.ImageZoom;
import com.valranor.program.adapter.ProgramHubAdapter;
import com.valranor.program.response.HomeProgramResponse;
import com.valranor.program.response.ProgramPackage;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.SucessResponse;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramPackgeDetail extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private PullToZoomListView lv;
	private View myheaderview;
	private ImageView packcourageiv, topzhezhao;
	private ImageManager mImageManager; // 图片加载管理器
	private ProgramHubAdapter adapter;
	/**
	 * Id from the "packageid" extra; requests use it only while packageinfo is null.
	 */
	private String packageid;
	/**
	 * Package from the "packageinfo" extra, or else the detail response's pkg; once set it is not
	 * replaced by a later response.
	 */
	private ProgramPackage packageinfo;
	private TextView buypackage, top_title;
	private TextView packagedes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.program_detail_main);

		Intent it = getIntent();
		packageinfo = (com.valranor.program.response.ProgramPackage) it
				.getSerializableExtra("packageinfo");
		packageid = it.getStringExtra("packageid");

		mImageManager = new ImageManager(this);
		lv = (PullToZoomListView) findViewById(R.id.xlist_program_detail_comments);
		
		lv.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);
		lv.setmHeaderHeight(DensityUtil.dip2px(this, (float) (140)));

		// Overlay for the zoom header: the close button is shown, the big title is hidden and the
		// zhezhao drawable is its background.
		View mHeaderView = getLayoutInflater().inflate(
				R.layout.questioneditor_header, null);
		mHeaderView.findViewById(R.id.closex).setOnClickListener(this);
		mHeaderView.findViewById(R.id.closex).setVisibility(View.VISIBLE);
		topzhezhao = (ImageView) mHeaderView
				.findViewById(R.id.question_editor_top_zhezhao);
		top_title = (TextView) mHeaderView.findViewById(R.id.big_title);
		top_title.setVisibility(View.GONE);
		topzhezhao
				.setBackgroundDrawable(new BitmapDrawable(StaticImage
						.readBitMap(this, R.drawable.question_hittag_zhezhao)));
		lv.getHeaderContainer().addView(mHeaderView);

		adapter = new ProgramHubAdapter(this);
		lv.setHeaderView();
		// setheader
		myheaderview = getLayoutInflater().inflate(
				R.layout.program_package_detail_header, null);
		packagedes = (TextView) myheaderview.findViewById(R.id.package_info);
		packcourageiv = (ImageView) myheaderview
				.findViewById(R.id.package_courage_iv);
		packcourageiv.setOnClickListener(this);
		buypackage = (TextView) myheaderview
				.findViewById(R.id.package_buypackage);
		buypackage.setOnClickListener(this);
		// Without a package object the header stays empty here and is filled when the detail
		// response arrives.
		if (packageinfo != null) {
			setHeaderData();
		}
		lv.addHeaderView(myheaderview);
		lv.setAdapter(adapter);
		lv.setPullRefreshEnable(true);
		// Both callbacks are empty, so a pull does not fetch again; the only detail request is the
		// one at the end of onCreate.
		lv.setPullListViewListener(new PullToZoomListView.PullListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {

			}
		});
		getProgramPcakageDetail();
	}

	/**
	 * Needs packageinfo to be non-null. The content image and its size poll are used only when
	 * contentimg is non-null and not empty; otherwise the view is hidden.
	 */
	public void setHeaderData() {
		top_title.setText(packageinfo.packagename);
		mImageManager.displayImage_header_image(packageinfo.posterurl,
				lv.getHeaderView());

		packagedes.setText(packageinfo.description);
		if (packageinfo.contentimg != null
				&& !packageinfo.contentimg.equalsIgnoreCase("")) {
			packcourageiv.setVisibility(View.VISIBLE);
			mImageManager.displayImage_feed_image(packageinfo.contentimg,
					packcourageiv);
			// The first size check runs after 100 ms, and the handler repeats it every 500 ms
			// until it succeeds.
			getcourageHandler.sendEmptyMessageDelayed(1, 100);
		} else {
			packcourageiv.setVisibility(View.GONE);
		}
	}

	// Resizes the content image once its cached file size is known, polling until then
	final android.os.Handler getcourageHandler = new android.os.Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// Finds the cached file for the content image under the key that getSplitUrl
				// derives from its URL.
				String filepath = ValranorApplication.mImageLoader
						.getDiscCache()
						.get(mImageManager
								.getSplitUrl(packageinfo.contentimg)).getPath();
				int[] imgsize = mImageManager.getBitmapSize(filepath);
				// A width of 0 or -1 means the cached file is not readable yet, so the check is
				// repeated every 500 ms. This continues until the file can be read or the screen
				// is destroyed.
				if (imgsize[0] != 0 && imgsize[0] != -1) {
					RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) packcourageiv
							.getLayoutParams();
					// Width is the screen width less 10 dp, and height keeps the image's aspect
					// ratio. Example: 1080 px screen, 10 dp = 30 px, width 1050; an 800x600 image
					// gives 1050 * (600/800) = 787 px high.
					Params.width = ValranorApplication.getScreenWidth(instance)
							- DensityUtil.dip2px(instance, 10);
					Params.height = (int) (Params.width * ((float) imgsize[1] / imgsize[0]));

					packcourageiv.setLayoutParams(Params);
					// Drops any queued retry so the poll stops once the size is applied.
					getcourageHandler.removeMessages(1);
				} else {
					getcourageHandler.sendEmptyMessageDelayed(1, 500);
				}
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The packageinfo id takes precedence over the "packageid" extra. A response with an
	 * error_code shows its error_reason, and a network failure shows the networkiswrong string.
	 */
	private void getProgramPcakageDetail() {
		TokenRequest pr = new TokenRequest();
		pr.access_token = MySharedPreferences.getString("token");
		if (packageinfo != null) {
			pr.packageid = packageinfo.packageid;
		} else {
			pr.packageid = packageid;
		}
		ApiProvider.GetProgramPcakageDetail(pr,
				new BaseCallback2<HomeProgramResponse>(
						HomeProgramResponse.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							HomeProgramResponse t) {
						dismissProgressDialog();
						if (t != null && t.error_code == null) {
							if (t != null && t.programs != null) {
								adapter.refreshList(t.programs);
								adapter.notifyDataSetChanged();
							}
							// Fills the header only when no package object came with the intent,
							// so an intent-supplied header is not overwritten.
							if (packageinfo == null) {
								packageinfo = t.pkg;
								setHeaderData();
							}
						} else if (t != null) {
							ToastInfoShort(t.error_reason);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						dismissProgressDialog();
						ToastInfoShort(getString(R.string.networkiswrong));
					}
				});

	}

	/**
	 * 购买
	 */
	public void Postorderpackage() {
		// Falls back to the "packageid" extra, since the buy button is reachable before the detail
		// response arrives.
		showProgressDialog();
		// A JSONException is only printed, and the order is still posted with whatever fields were
		// put.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("packageid", packageinfo != null ? packageinfo.packageid : packageid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.Postorderpackage(new BaseCallback2<SucessResponse>(
				SucessResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					SucessResponse t) {
				dismissProgressDialog();
				if (t != null) {
					if (t.error_code == null) {
						// The flag is the only effect of a successful order on this screen; no
						// toast or view change follows.
						MySharedPreferences.putBoolean("addprogram", true);
					} else {
						ToastInfoShort(t.error_reason);
					}
				} else {
					if (t != null && !"".equalsIgnoreCase(t.error_reason)) {
						ToastInfoShort(t.error_reason);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String msg, Throwable error) {
				Log.e("errormsg", statusCode + " ," + msg + "," + error);
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}

	@Override
	public void start(Activity ac) {
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}

	@Override
	protected void onDestroy() {
		// Removing message 1 ends the size poll, so no queued retry reaches this activity's views
		// after it is destroyed.
		getcourageHandler.removeMessages(1);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	int onekey_po = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closex: {
			finish();
			break;
		}
		case R.id.package_courage_iv: {
			
			Intent intent = new Intent(this, ImageZoom.class);
			// Opens the content image full screen; savepath and downpath both point to the
			// valranor/imaCache directory that StringUtil.checkFile returns.
			intent.putExtra("imageurl", packageinfo.contentimg);
			intent.putExtra("isfeediv", true);
			intent.putExtra("savepath",
					StringUtil.checkFile(this, "valranor/imaCache")
							.getAbsolutePath());
			intent.putExtra("downpath",
					StringUtil.checkFile(this, "valranor/imaCache")
							.getAbsolutePath());
			startActivity(intent);
			break;
		}
		case R.id.package_buypackage: {
			Postorderpackage();
			break;
		}
		default:
			break;
		}
	}
}
