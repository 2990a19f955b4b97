/*
 * Lists song packages from the server page by page, always with the locally built "sys10000"
 * package first. Tapping a row opens SettingSongDetail for a result. getSongsPkgs pages with the
 * mlastid cursor, which refresh resets and each successful response advances. onActivityResult
 * passes the returned local path to the adapter and sets haschange. onBackPressed then returns
 * result code 12 only if the screen was opened with a "from" extra.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.CacheData;
import com.valranor.engine.util.LogUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.timeline.adapter.SettingSongsAdapter;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.SettingSongsResponse;
import com.valranor.timeline.response.SongPkg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SettingSongs extends BaseActivity implements View.OnClickListener{
	/**
	 * Result code SettingSongDetail sets when its selection or local files changed.
	 */
	public static final int SETTINGSONGS_RESULT=2;
	private final List<SongPkg> listdata = new ArrayList<SongPkg>();
	/**
	 * Paging cursor; null or empty means the next response is treated as the first page.
	 */
	private String mlastid;
	private XListView lv;
	private SettingSongsAdapter songsadapter;
	private boolean haschange;
	private String from;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_withtabbar);
		lv = (XListView) findViewById(R.id.list_lv);
		((TextView)findViewById(R.id.title)).setText("训练曲库"); 
		findViewById(R.id.back).setOnClickListener(this);
		songsadapter = new SettingSongsAdapter(this);
		from=getIntent().getStringExtra("from");
		lv.setAdapter(songsadapter);
		lv.setPullRefreshEnable(true);
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Clearing the cursor makes the next response rebuild the list instead of
				// appending to it.
				mlastid = "";
				getSongsPkgs();
			}
			
			@Override
			public void onLoadMore() {
				getSongsPkgs();
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listdata==null||listdata.size()==0) {
					return;
				}
				Intent its=new Intent(SettingSongs.this, SettingSongDetail.class);
				// Row positions are offset by one, so position 1 maps to listdata index 0, the
				// built-in package.
				its.putExtra("pkginfo",(Serializable) listdata.get(position-1));
				startActivityForResult(its, 0);
				
			}
		});
		getSongsPkgs();
	}

	public void getSongsPkgs() {
		showProgressDialog();
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.lastid = mlastid;
		// Page size; the check below uses the same value of 20 to detect the last page.
		req.pagesize = "20";
		ApiProvider.GetSongsPkgs(req, new BaseCallback2<SettingSongsResponse>(SettingSongsResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, SettingSongsResponse t) {
				lv.stopRefresh();
				lv.stopLoadMore();
				dismissProgressDialog();
				if (t == null || t.error_code != null) {
					if (t != null && !("").equalsIgnoreCase(t.error_reason)) {
						ToastInfoShort(t.error_reason);
					}
				} else {
					if (t != null) {
						// A short page, for example 13 packages, means there is no more data, so
						// load-more is turned off.
						if (t.pkgs.size() < 20) {
							lv.setPullLoadEnable(false);
						} else {
							lv.setPullLoadEnable(true);
						}
						// First page: the built-in package is placed at index 0 before the server
						// packages. Later pages go only to the adapter through addList.
						if (mlastid == null || mlastid.equalsIgnoreCase("")) {
							listdata.clear();
							listdata.add(getSysSongPkg());
							listdata.addAll(t.pkgs);
							songsadapter.refreshList(listdata);
						} else {
							songsadapter.addList(t.pkgs);
						}
						songsadapter.notifyDataSetChanged();

					}
				}
				if (t != null && t.error_code == null) {
					// lastid is taken from every successful response. The
					// next load-more continues from it.
					mlastid = t.lastid;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				lv.stopRefresh();
				lv.stopLoadMore();
				dismissProgressDialog();
				ToastInfoShort(SettingSongs.this.getString(R.string.networkiswrong));
			}

		});
	}
	/**
	 * Built locally rather than fetched. Its id "sys10000" is the value SettingSongDetail checks,
	 * and its pkgurl is empty.
	 */
	public static SongPkg getSysSongPkg() {
		SongPkg item = new SongPkg();
		item.digest = "呼啦圈运动默认的训练音乐";
		item.pkgid = "sys10000";
		item.imgurl = "drawable://2130837763";
		item.pkgname = "Hoora精选";
		item.pkgurl = "";
		return item;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode==SETTINGSONGS_RESULT&&songsadapter!=null) {
			// A null Intent only refreshes the rows; a non-null Intent passes its path, which may
			// be null, to the adapter.
			if (data!=null) {
				String localmusicpath=data.getStringExtra("localmusicpath");
				songsadapter.setLocalSongFilePath(localmusicpath);
				haschange=true;
			}
			songsadapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void start(Activity ac) {
		superStart(ac);
	}

	@Override
	public void finish(Activity ac) {
		superFinish(ac);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	public void setHasChange(boolean haschange)
	{
		this.haschange=haschange;
	}
	/**
	 * Writes to the same "checkedBgMusic.txt" item that SettingSongDetail saves when a package is
	 * selected.
	 */
	public void setCheckedBgMusic(SongPkg pkgitem)
	{
		CacheData.savePrivateItem(this, pkgitem, "checkedBgMusic.txt");
	}

	@Override
	public void onBackPressed() {
		LogUtil.E("settingsong---back -"+haschange+" , "+from);
		// Both a recorded change and a "from" extra are needed; otherwise no result is set before
		// the activity closes.
		if (haschange&&from!=null) {
			Intent its = new Intent();
			setResult(12, its);
		}
		super.onBackPressed();
	}
}
