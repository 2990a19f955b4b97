/*
 * Lists the cheering users from the serialized "tc" extra. Its methods are public so other
 * classes, such as the list adapter given this activity, can play a cheer, open or close the
 * report sheet and send a report. Playback keeps at most one MediaPlayer: each play releases the
 * last one first, and onDestroy releases it and sets destroyed so a download finishing later
 * starts nothing. A recorded cheer is cached under RECORD_JIAYOU_CACHEDIR by a name taken from its
 * url, so playing the same url again skips the network.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.valranor.valranor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.DownloadVideoUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.program.adapter.DohiitJiayouUsersAdapter;
import com.valranor.program.fragment.JubaoFragment;
import com.valranor.program.response.TrainingHallComment;
import com.valranor.program.response.TrainingHallCommentsResponse;
import com.valranor.timeline.response.SucessResponse;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * The users who cheered a training ("tc"): play a user's cheer, or report the user.
 */
public class DohiitJiayouUsers extends BaseActivity {
	/**
	 * At most one player exists at a time; each play replaces it.
	 */
	private MediaPlayer player;
	private JubaoFragment jubao;
	private boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dohiit_jiayouusers_main);
		// The extra must be present, since tc.comments is read with no null check.
		TrainingHallCommentsResponse tc = (TrainingHallCommentsResponse) getIntent().getSerializableExtra("tc");
		ListView listview = (ListView) findViewById(R.id.dju_listview);
		listview.setAdapter(new DohiitJiayouUsersAdapter(this, tc.comments));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Plays the user's recorded cheer, fetching it into the cheer cache first; a user without one
	 * gets the stock cheer picked from the user id and gender.
	 */
	public void playUserJiayou(TrainingHallComment thc) {
		if (thc.voice == null || thc.voice.equals("")) {
			// Non-negative values map to 1..37; for example, a value of 74 gives 74 % 37 + 1 = 1
			// and 36 gives 36 % 37 + 1 = 37.
			int id = StringUtil.getIntFromString(thc.user.userid) % 37 + 1;
			// Only a gender of "1" picks the m_ set; any other value, null included, picks w_.
			String name = ("1".equals(thc.user.gender) ? "m_usergo_" : "w_usergo_") + id;
			play(Uri.parse("android.resource://" + getPackageName() + "/" + StringUtil.getRawResid(name, this)));
			return;
		}
		final String path = ValranorApplication.RECORD_JIAYOU_CACHEDIR + "/" + DownloadVideoUtil.getVideoNum(thc.voice);
		if (new File(path).exists()) {
			play(Uri.fromFile(new File(path)));
			return;
		}
		new HttpUtils().download(thc.voice, path, false, false, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				play(Uri.fromFile(responseInfo.result));
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		});
	}

	private void play(Uri uri) {
		if (destroyed) {
			return;
		}
		// The old player is released before the next one is created, so cheers never overlap.
		if (player != null) {
			player.release();
		}
		// MediaPlayer.create returns null when the source cannot be prepared, and then nothing
		// plays.
		player = MediaPlayer.create(this, uri);
		if (player != null) {
			player.start();
		}
	}

	public void showJubao(String userid) {
		jubao = new JubaoFragment();
		Bundle args = new Bundle();
		args.putString("userid", userid);
		jubao.setArguments(args);
		addFragment(R.id.dju_jubao_container, jubao);
	}

	public void hideJubao() {
		if (jubao != null) {
			// commitAllowingStateLoss lets this run after the activity state is saved without
			// throwing.
			getSupportFragmentManager().beginTransaction().remove(jubao).commitAllowingStateLoss();
			jubao = null;
		}
	}

	/** Reports a cheering user; type is the reason picked in the report sheet ("1".."3"). */
	public void complainFeed(String userid, String type) {
		// The body carries the token, the reported user id and the reason code passed in as type.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("userid", userid);
			obj.put("reason", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON text goes as the second argument; a reply counts as success only when it is
		// non-null with no error_code.
		ApiProvider.CommplainFeedtime(new BaseCallback2<SucessResponse>(SucessResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, SucessResponse t) {
				if (t != null && t.error_code == null) {
					ToastInfoShort("举报成功");
				} else {
					ToastInfoShort(getString(R.string.networkiswrong));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set so that a download callback arriving after this point returns early in play.
		destroyed = true;
		if (player != null) {
			player.release();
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
}
