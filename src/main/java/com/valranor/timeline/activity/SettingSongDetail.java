/*
 * Shows the tracks of one song package and lets the user either select it as training background
 * music or download it first. onCreate reads the package from the "pkginfo" extra. The built-in
 * package "sys10000" is listed from bundled raw resources by geDefaulttList; any other package is
 * listed from its unpacked folder by getList, or a download button is offered. A download runs
 * through downVideo, which checks the archive's entry paths with checkZipEntries and unpacks it.
 * It then stores the folder under "bumusic_songpath", saves the package to "checkedBgMusic.txt"
 * and reports it with postUsedMusicPkg. The shared list and the checkneedchange flag decide what
 * onBackPressed hands back to SettingSongs.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.BackgroundMusic;
import com.valranor.engine.util.CacheData;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.DownloadVideoUtil;
import com.valranor.engine.util.LogUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.util.Utils;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.PullToZoomListView;
import com.valranor.program.activity.HiitTraining;
import com.valranor.program.view.HomeProgramRoundProgress;
import com.valranor.timeline.adapter.SettingSongDeatilAdapter;
import com.valranor.timeline.adapter.SettingSongsAdapter;
import com.valranor.timeline.response.SongPkg;
import com.valranor.timeline.response.SucessResponse;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingSongDetail extends BaseActivity implements View.OnClickListener, SettingSongsAdapter.ProgressLisener {
	private PullToZoomListView lv;

	private TextView top_title, top_use, top_des;
	private SongPkg pkgitem;
	private ImageManager imagemanager;
	private FrameLayout progressfl;
	private ImageView topzhezhao, closex;
	private SettingSongDeatilAdapter songDeatilAdapter;
	private HomeProgramRoundProgress downloadprogress;
	/**
	 * Number of t_bg raw resources read by geDefaulttList; the r_bg count below works the same
	 * way.
	 */
	public static final int  defaultBgMusicNum=7;
	private static final int  defaultRestMusicNum=3;
	File cachefile;
	private String songFilePath;
	private String localsongFilePath;
	private HttpHandler handler;
	private BackgroundMusic bgmusic;
	/**
	 * Holds every track shown in the adapter; list_t and list_r are only filled for the built-in
	 * package.
	 */
	List<BackgroundMusic.Mp3Info> list = new ArrayList<BackgroundMusic.Mp3Info>();
	List<BackgroundMusic.Mp3Info> list_r = new ArrayList<BackgroundMusic.Mp3Info>();
	List<BackgroundMusic.Mp3Info> list_t = new ArrayList<BackgroundMusic.Mp3Info>();
	/**
	 * Set whenever the selection or the local files change; onBackPressed sends a result to
	 * SettingSongs only when it is true.
	 */
	private boolean checkneedchange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pullzoom_listview);
		 bgmusic = BackgroundMusic.getInstance(this);
		 localsongFilePath=MySharedPreferences.getString("bumusic_songpath");
		// pkgitem is dereferenced below without a null check, so the caller must put a SongPkg
		// under "pkginfo".
		pkgitem = (SongPkg) getIntent().getSerializableExtra("pkginfo");
		changeBarColor("");
		// initView must run first because the branches below write to top_use.
		initView();
		if (pkgitem.pkgid.equalsIgnoreCase("sys10000")) {
			// For the built-in package, an empty stored path means no downloaded package is
			// selected, so the button is hidden; any stored path offers "启用" to switch back.
			if (localsongFilePath!=null&&!localsongFilePath.equalsIgnoreCase("")) {
				top_use.setText("启用");
				top_use.setVisibility(View.VISIBLE);
			}
			else
			{
				top_use.setVisibility(View.GONE);

			}
			geDefaulttList();
		} else {
			// Each downloaded package lives in its own folder under the songs path, named by
			// getVideoNum of the package URL.
			String cachefilePath = DownloadVideoUtil.getSongsPath(this) + "/"
					+ DownloadVideoUtil.getVideoNum(pkgitem.pkgurl);
			cachefile=new File(cachefilePath);
			songFilePath = cachefile.getPath();
			if (cachefile.exists()) {
				getList(songFilePath);

			} else {
				top_use.setText("下载");
				top_use.setVisibility(View.VISIBLE);
			}

		}
		// Registers this activity as the adapter's static progress listener; onDestroy sets it
		// back to null.
		SettingSongsAdapter.setLisener(this);

	}

	public void initView() {
		imagemanager = new ImageManager(this);
		lv = (PullToZoomListView) findViewById(R.id.lv);

		songDeatilAdapter = new SettingSongDeatilAdapter(this,songFilePath);

		lv.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The zoom header is as tall as the screen is wide, less 40dp, for example 1080 - 120 =
		// 960 px at density 3.
		lv.setmHeaderHeight(ValranorApplication.getScreenWidth(this) - DensityUtil.dip2px(this, 40));
		View mHeaderView = getLayoutInflater().inflate(R.layout.settingsongs_header, null);
		closex = (ImageView) mHeaderView.findViewById(R.id.closex);
		closex.setVisibility(View.VISIBLE);
		closex.setOnClickListener(this);
		topzhezhao = (ImageView) mHeaderView.findViewById(R.id.settingsongs_deatil_top_zhezhao);
		topzhezhao.setBackgroundDrawable(new BitmapDrawable(StaticImage.readBitMap(this, R.drawable.question_hittag_zhezhao)));
		lv.getHeaderContainer().addView(mHeaderView);
		lv.setHeaderView();

		View infoheader = getLayoutInflater().inflate(R.layout.songsheadertwo, null);
		top_title = (TextView) infoheader.findViewById(R.id.settingsongs_header_title);
		top_use = (TextView) infoheader.findViewById(R.id.settingsongs_use);
		top_use.setVisibility(View.GONE);
		top_use.setOnClickListener(this);
		top_des = (TextView) infoheader.findViewById(R.id.settingsongs_deatil_des);
		downloadprogress = (HomeProgramRoundProgress) infoheader.findViewById(R.id.downloadprogress);
		progressfl=(FrameLayout)infoheader.findViewById(R.id.progressfl);
		lv.addHeaderView(infoheader);
		lv.setAdapter(songDeatilAdapter);
		lv.setPullRefreshEnable(false);

		imagemanager.displayImage_header_image(pkgitem.imgurl, lv.getHeaderView());
		top_title.setText(pkgitem.pkgname);
		top_des.setText(pkgitem.digest);
	}

	public  List<BackgroundMusic.Mp3Info>  getList(String filePath) {
		File[] files=new File(filePath).listFiles();
		
		// listFiles() returns null when the path is not a readable directory, and then nothing is
		// listed. Files for which getMp3Info gives null are skipped.
		if (files != null) {
			for (File file : files) {
				BackgroundMusic.Mp3Info item =bgmusic.getMp3Info(Uri.parse(file.getPath()), file.getPath());
				if (item!=null) {
					list.add(item);
				}

			}
		}
		// An empty folder turns the button back into "下载". If this folder was the stored
		// selection, the stored path is cleared, and checkneedchange makes back navigation report
		// the change.
		if (list.size()==0) {
			top_use.setVisibility(View.VISIBLE);
			if (localsongFilePath!=null&&localsongFilePath.equals(songFilePath)) {
				MySharedPreferences.putString("bumusic_songpath", "");
			}
			checkneedchange=true;
			top_use.setText("下载");
		}
		else
		{
			top_use.setText("启用");
			// The enable button stays hidden when this folder is already the stored selection.
			if (localsongFilePath!=null&&localsongFilePath.equals(songFilePath)) {
				top_use.setVisibility(View.GONE);
			}
			else
			{
				top_use.setVisibility(View.VISIBLE);
			}
		}
		
		songDeatilAdapter.freshList(list);
		songDeatilAdapter.notifyDataSetChanged();
		return list;

	}
	public List<BackgroundMusic.Mp3Info> geDefaulttList() {
		// built-in songs are bundled as raw resources t_bg1..t_bg7 and r_bg1..r_bg3
		for (int i = 0; i < defaultBgMusicNum; i++) {
			
			int id= StringUtil.getRawResid("t_bg"+(i+1), this);
			String fileName ="android.resource://" + getPackageName() + "/" + id;
			BackgroundMusic.Mp3Info item =bgmusic.getMp3Info(Uri.parse(fileName), fileName);
			list_t.add(item);
		}
		list.addAll(list_t);
		for (int i = 0; i < defaultRestMusicNum; i++) {
			
			int id= StringUtil.getRawResid("r_bg"+(i+1), this);
			String fileName ="android.resource://" + getPackageName() + "/" + id;
			BackgroundMusic.Mp3Info item =bgmusic.getMp3Info(Uri.parse(fileName), fileName);
			list_r.add(item);
		}
		list.addAll(list_r);
		songDeatilAdapter.freshList(list);
		songDeatilAdapter.notifyDataSetChanged();
		return list;

	}

	@Override
	public void start(Activity ac) {
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		if (songDeatilAdapter!=null) {
			songDeatilAdapter.stopPlay();
		}
		super.superFinish(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.closex:
			onBackPressed();
			break;
		case R.id.settingsongs_use:
			// The action depends on the button's current text: "启用" selects the package, and any
			// other text (the "下载" state) starts a download.
			if (((TextView) v).getText().toString().equalsIgnoreCase("启用")) {
				checkneedchange = true;
				MySharedPreferences.putString("bumusic_songpath",songFilePath);
				v.setVisibility(View.GONE);
				CacheData.savePrivateItem(this, pkgitem, "checkedBgMusic.txt");
				// The server expects "0" for the built-in package and the real pkgid for every
				// other package.
				if (pkgitem.pkgid.equalsIgnoreCase("sys10000")) {
					postUsedMusicPkg("0");
				} else {
					postUsedMusicPkg(pkgitem.pkgid);
				}

			} else {
				downVideo(pkgitem.pkgurl);

			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (songDeatilAdapter!=null) {
			songDeatilAdapter.stopPlay();
		}
		// Cancels an unfinished download and clears HiitTraining's temporary video; handler is
		// only non-null after downVideo has run.
		if (handler != null) {
			handler.cancel();
			handler = null;
			HiitTraining.clearTmpVideo();
		}
		SettingSongsAdapter.setLisener(null);
		super.onDestroy();
	}
	
	
	@Override
	public void onBackPressed() {
		if (checkneedchange) {
			Intent its = new Intent();
			// The folder path is only returned when tracks were listed, so an empty package sends
			// a result without "localmusicpath".
			if (list.size()!=0) {
				its.putExtra("localmusicpath",songFilePath);
			}
			setResult(SettingSongs.SETTINGSONGS_RESULT, its);
		}

		super.onBackPressed();
	}
	/**
	 * Posts the access token and pkgid as a JSON body. Both server callbacks are empty, so nothing
	 * changes locally on success or failure.
	 */
	public static void postUsedMusicPkg(String pkgId) {

		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("pkgid", pkgId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostUsedMusicPkg(new BaseCallback2<SucessResponse>(SucessResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, SucessResponse t) {
				if (t.error_code == null) {
					if (t.response.equalsIgnoreCase("success")) {
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {

			}

		}, obj.toString());
	}
	private void downVideo(String urlstr) {
		top_use.setVisibility(View.GONE);
		progressfl.setVisibility(View.VISIBLE);
		HttpUtils http = new HttpUtils();
		// One request thread, so this HttpUtils instance runs a single download at a time.
		http.configRequestThreadPoolSize(1);
		String localfile = DownloadVideoUtil.getDownPath(this) + "/" + DownloadVideoUtil.getVideoNum(urlstr);
		handler = http.download(urlstr, localfile, false, false, new RequestCallBack<File>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastInfoShort("失败,请重新下载");
				top_use.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Sizes are cast to int, so byte counts above Integer.MAX_VALUE would wrap in the
				// progress view.
				downloadprogress.setMax((int) total);
				downloadprogress.setProgress((int) current);
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<File> arg0) {
				SettingSongDetail.this.dismissProgressDialog();
				// move the downloaded archive into the songs folder, then unpack it
				String cachefile =  DownloadVideoUtil.getSongsPath(SettingSongDetail.this) + "/" + arg0.result.getName() + ".zip";
				File file = new File(cachefile);
				arg0.result.renameTo(file);
				progressfl.setVisibility(View.GONE);
				downloadprogress.setProgress(0);
				File datafile = StringUtil.checkFile(SettingSongDetail.this,"/valranor/songs/" +  arg0.result.getName());
				try {
					// The entry check runs before unpacking, so an archive that fails it throws
					// into the catch below, leaving the button visible and nothing selected.
					checkZipEntries(file, datafile);
					Utils.upZipFile(file, datafile.getPath());
					checkneedchange = true;
					MySharedPreferences.putString("bumusic_songpath",datafile.getPath());
					CacheData.savePrivateItem(SettingSongDetail.this, pkgitem, "checkedBgMusic.txt");
					if (pkgitem.pkgid.equalsIgnoreCase("sys10000")) {
						postUsedMusicPkg("0");
					} else {
						postUsedMusicPkg(pkgitem.pkgid);
					}
					getList(datafile.getPath());
					top_use.setVisibility(View.GONE);
				} catch (Exception e) {
					ToastInfoShort("失败,请重新下载");
					top_use.setVisibility(View.VISIBLE);
					e.printStackTrace();
				}
				
			}

		});

	}
	/**
	 * Compares canonical paths so that ".." and links are resolved before the check. Example: with
	 * folder /d/songs/abc, entry "x.mp3" gives /d/songs/abc/x.mp3 and passes, while "../x.mp3"
	 * gives /d/songs/x.mp3 and throws. The separator is appended so that a sibling such as
	 * /d/songs/abcd does not match the prefix. The ZipFile is closed in finally even when it
	 * throws.
	 */
	private static void checkZipEntries(File zip, File folder) throws IOException {
		String basePath = folder.getCanonicalPath();
		String base = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		ZipFile zf = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				String path = new File(folder, name).getCanonicalPath();
				if (!path.equals(basePath) && !path.startsWith(base)) {
					throw new IOException("Invalid zip entry: " + name);
				}
			}
		} finally {
			zf.close();
		}
	}
	@Override
	public void setProgress(long total, long current) {
		if (total==0) {
			return;
		}
		LogUtil.E("-------------"+total+" , "+current);
		if (top_use!=null) {
			top_use.setVisibility(View.GONE);
		}
		if (progressfl!=null) {
			progressfl.setVisibility(View.VISIBLE);
			downloadprogress.setMax((int) total);
			downloadprogress.setProgress((int) current);
		}
		
	}
	@Override
	public void downLoadComplete() {
		progressfl.setVisibility(View.GONE);
		checkneedchange = true;
		getList(MySharedPreferences.getString("bumusic_songpath"));
		top_use.setVisibility(View.GONE);
	}

}
