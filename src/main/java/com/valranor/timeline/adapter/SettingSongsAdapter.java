/*
 * Lists downloadable background-music packages, with row 0 a built-in package that never shows a
 * download button. Other rows show a download button while their package archive is absent from
 * the songs folder, or a check mark when that archive path equals the selected song path, which
 * refreshList loads from the "bumusic_songpath" preference. Tapping download runs downVideo, which
 * shows a round progress indicator, fetches and unzips the archive, and saves the choice in
 * preferences and a cache file. It then passes the package id to
 * SettingSongDetail.postUsedMusicPkg and redraws. Progress and completion also go to one static
 * ProgressLisener shared by every instance.
 */
package com.valranor.timeline.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.CacheData;
import com.valranor.engine.util.DownloadVideoUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.util.Utils;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.activity.HiitTraining;
import com.valranor.program.view.HomeProgramRoundProgress;
import com.valranor.timeline.activity.SettingSongDetail;
import com.valranor.timeline.activity.SettingSongs;
import com.valranor.timeline.response.SongPkg;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingSongsAdapter extends BaseAdapter implements OnClickListener {
	private final BaseActivity context;
	private final List<SongPkg> songPkgs = new ArrayList<SongPkg>();
	private ViewHolder holder = null;
	public ImageManager imageManager;
	private HttpHandler handler;
	/**
	 * Static, so one registered listener receives progress from any adapter instance and stays set
	 * until replaced.
	 */
	public static ProgressLisener listener;
	/**
	 * Selected song path; null or empty marks the built-in row 0 as checked.
	 */
	private String localsongFilePath;
	private String headerpath;

	public SettingSongsAdapter(BaseActivity context) {
		this.context = context;
		imageManager = new ImageManager(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return songPkgs.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addList(List<SongPkg> its) {
		songPkgs.addAll(its);
	}

	/**
	 * Unlike addList, this also reloads the selected path from preferences, the same key downVideo
	 * writes after a successful download. Neither notifies observers.
	 */
	public void refreshList(List<SongPkg> its) {
		songPkgs.clear();
		songPkgs.addAll(its);
		localsongFilePath = MySharedPreferences.getString(
				"bumusic_songpath");
	}

	public void setLocalSongFilePath(String localsongFilePath) {
		this.localsongFilePath = localsongFilePath;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(
					R.layout.settingsongs_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) itemView.findViewById(R.id.songs_coveriv);
			holder.msg = (TextView) itemView.findViewById(R.id.songs_desc);
			holder.name = (TextView) itemView.findViewById(R.id.songs_name);
			holder.checked = (TextView) itemView
					.findViewById(R.id.songs_checked);
			holder.download = (TextView) itemView
					.findViewById(R.id.songs_download);
			holder.downloadprogress = (HomeProgramRoundProgress) itemView
					.findViewById(R.id.downloadprogress);
			holder.progressfl = (FrameLayout) itemView
					.findViewById(R.id.progressfl);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		// Stored so onClick and downVideo know which package the row showed when the button was
		// pressed.
		holder.position = position;
		// Keyed by the button's own id so onClick can get the holder back from the clicked view.
		holder.download.setTag(holder.download.getId(), holder);

		// Row 0 uses a fixed drawable URI as its cover instead of a package image URL.
		if (position == 0) {
			headerpath = "drawable://2130837764";
		} else {
			headerpath = songPkgs.get(position).imgurl;
		}
		imageManager.displayImage_header_image(headerpath, holder.img);
		holder.name.setText(songPkgs.get(position).pkgname);
		holder.msg.setText(songPkgs.get(position).digest);
		if (position == 0) {
			holder.download.setVisibility(View.GONE);
			if (localsongFilePath == null || localsongFilePath.equalsIgnoreCase("")) {
				holder.checked.setVisibility(View.VISIBLE);
			} else {
				holder.checked.setVisibility(View.GONE);
			}
		} else {
			// The expected archive sits in the songs folder, named from the package URL through
			// DownloadVideoUtil.getVideoNum.
			String cachefile = DownloadVideoUtil.getSongsPath(context) + "/" + DownloadVideoUtil.getVideoNum(songPkgs.get(position).pkgurl);
			File file = new File(cachefile);
			if (!file.exists()) {
				holder.download.setVisibility(View.VISIBLE);
				holder.download.setOnClickListener(this);
				holder.checked.setVisibility(View.GONE);
			} else {
				// A downloaded package is checked only when its archive path equals the selected
				// path exactly, case included.
				if (localsongFilePath != null && localsongFilePath.equals(cachefile)) {
					holder.checked.setVisibility(View.VISIBLE);
				} else {
					holder.checked.setVisibility(View.GONE);
				}
				holder.download.setVisibility(View.GONE);
				// Cleared so a recycled row whose package is already present doesn't keep a live
				// download button.
				holder.download.setOnClickListener(null);
			}
		}

		return itemView;
	}

	private class ViewHolder {
		public TextView name;
		public TextView checked;
		public TextView download;
		public ImageView img;
		public TextView msg;
		public HomeProgramRoundProgress downloadprogress;
		public FrameLayout progressfl;
		public int position;
	}

	/**
	 * Precondition: context must be a SettingSongs activity. The success path casts it, and a
	 * failed cast lands in the catch block just like an unzip failure.
	 */
	private void downVideo(String urlstr, final ViewHolder holder) {
		holder.download.setVisibility(View.GONE);
		holder.checked.setVisibility(View.GONE);
		holder.downloadprogress.setProgress(0);
		holder.progressfl.setVisibility(View.VISIBLE);
		// Taken now so the package saved, posted and reported on success is the one tapped,
		// whatever the holder shows later.
		final int pkgPosition = holder.position;
		HttpUtils http = new HttpUtils();
		// One request thread per HttpUtils instance, and a new instance is made for each download.
		http.configRequestThreadPoolSize(1);
		String localfile = DownloadVideoUtil.getDownPath(context) + "/"
				+ DownloadVideoUtil.getVideoNum(urlstr);
		// The holder is captured; if the row is recycled during the download, progress lands on
		// whatever package now uses it, while the result keeps the package taken at the start.
		handler = http.download(urlstr, localfile, false, false,
				new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						context.dismissProgressDialog();
						String cachefile = DownloadVideoUtil.getSongsPath(context) + "/" + responseInfo.result.getName() +".zip";
						File file = new File(cachefile);
						responseInfo.result.renameTo(file);
						holder.progressfl.setVisibility(View.GONE);
						holder.downloadprogress.setProgress(0);
						// renameTo does not change a File object, so result still gives the
						// downloaded name here. The unzip folder therefore has the archive's name
						// without the added ".zip".
						File datafile = StringUtil.checkFile(context, "/valranor/songs/"+responseInfo.result.getName());
						try {
							Utils.upZipFile(file,datafile.getPath());
							//save local path to setting					
							MySharedPreferences.putString("bumusic_songpath", datafile.getPath());
							//update checked pkg
							SongPkg pkgitem = songPkgs.get(pkgPosition);
							CacheData.savePrivateItem(context, pkgitem, "checkedBgMusic.txt");
							//Post Used MusicPkg
							if(!songPkgs.get(pkgPosition).pkgid.equalsIgnoreCase("sys10000")){
								SettingSongDetail.postUsedMusicPkg(songPkgs.get(pkgPosition).pkgid);
							}else{
								SettingSongDetail.postUsedMusicPkg("0");
							}
							//update local file path
							setLocalSongFilePath(datafile.getPath());
							//change flag hasChange
							((SettingSongs)context).setHasChange(true);
							notifyDataSetChanged();
							if(listener!=null){
								listener.downLoadComplete();
							}
						} catch (Exception e) {
							// Any failure from unzipping through the listener call shows a retry
							// message and brings the download button back; the progress frame was
							// already hidden above.
							BaseActivity.ToastInfoShort("失败,请重新下载");
							holder.download.setVisibility(View.VISIBLE);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						// On a network failure the frame is hidden and the button restored, but
						// the preference and selected path keep their earlier values.
						BaseActivity.ToastInfoShort("失败,请重新下载");
						holder.progressfl.setVisibility(View.GONE);
						holder.download.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						holder.downloadprogress.setMax((int) total);
						holder.downloadprogress.setProgress((int) current);
						// The listener gets the full long byte counts, not the int values given to
						// the ring.
						if(listener!=null){
							listener.setProgress(total, current);
						}
						super.onLoading(total, current, isUploading);
					}

				});
	}

	public void onClick(View v) {
		if (v.getId() == R.id.songs_download) {
			ViewHolder holder = (ViewHolder) v.getTag(v.getId());
			// Temporary video files are cleared through HiitTraining before each new download
			// starts.
			HiitTraining.clearTmpVideo();
			downVideo(songPkgs.get(holder.position).pkgurl, holder);
		}
	}
	
	public static void setLisener(ProgressLisener listener) {
		SettingSongsAdapter.listener = listener;
	}

	/**
	 * Implemented by whatever registers through setLisener. setProgress fires on each loading
	 * callback, and downLoadComplete fires once, only after the unzip and saves succeed.
	 */
	public interface ProgressLisener {
		public void setProgress(long total, long current);
		public void downLoadComplete();
	}
	
}
