/*
 * Lists tags in a list with pull-to-refresh and load-more turned off. While the search box is
 * empty it shows recent tags; otherwise it shows the server's matches for the trimmed text. Each
 * text change sends a new request, and each answer is shown only if the box still holds the text
 * it was sent for. A search answer with create set also tells the adapter to offer a new tag of
 * that name. Back, by key or by button, returns result 6 with an empty themeName.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.timeline.adapter.ReccentTagsAdapter;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.HitTagRespone;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * #话题: pick a recent tag, or search one by the typed text and create it when none has that name.
 * The pick goes back as "#name#" with result 6 "themeName" (ReccentTagsAdapter); back returns "".
 */
public class AddNewfeed_Searchtag extends BaseActivity implements View.OnClickListener {

	private XListView lv;
	private EditText search;
	private Button cancelsearch;
	private ReccentTagsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creatcircle_invitefriend);
		((TextView) findViewById(R.id.title)).setText("#话题");
		lv = (XListView) findViewById(R.id.lv);
		lv.setPullRefreshEnable(false);
		lv.setPullLoadEnable(false);
		search = (EditText) findViewById(R.id.search);
		cancelsearch = (Button) findViewById(R.id.cancel_bnt);
		((LinearLayout) findViewById(R.id.search_ll)).setVisibility(View.VISIBLE);
		adapter = new ReccentTagsAdapter(this);
		lv.setAdapter(adapter);
		findViewById(R.id.back).setOnClickListener(this);
		cancelsearch.setOnClickListener(this);
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String name = s.toString().trim();
				// Clearing the box removes any create offer at once, before the recent tags
				// arrive.
				if (name.equals("")) {
					adapter.setCreatTag("");
					getRecentTags();
				} else {
					searchTag(name);
				}
			}
		});
		getRecentTags();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.cancel_bnt:
			// Setting "" fires afterTextChanged, which reloads the recent tags.
			search.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Every exit through back returns result 6, so an empty themeName is how the caller tells
		// a cancel from a pick.
		Intent intent = new Intent();
		intent.putExtra("themeName", "");
		setResult(6, intent);
		finish();
	}

	private void getRecentTags() {
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		ApiProvider.Getrecenttags(req, new BaseCallback2<HitTagRespone>(HitTagRespone.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, HitTagRespone t) {
				// a late answer after text was typed again is dropped
				if (search.getText().toString().trim().equals("")) {
					show(t, "");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				// Failures of recent-tag and search requests give the same toast and leave the
				// current rows in place.
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		});
	}

	private void searchTag(final String name) {
		// If a put throws, the JSON is sent without that key; the request still goes out.
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("tag", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.Postsearchtag(new BaseCallback2<HitTagRespone>(HitTagRespone.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, HitTagRespone t) {
				// a late answer to text since changed is dropped
				if (name.equals(search.getText().toString().trim())) {
					// Example: typing "run" when no tag has that name returns create true, so the
					// list shows the matches plus an offer to create "run". A null answer passes
					// "" and show then ignores it.
					show(t, t != null && t.create ? name : "");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}

	private void show(HitTagRespone t, String creatName) {
		if (t != null && t.error_code == null) {
			// The rows are replaced, not appended to, so each accepted answer drops the rows of
			// the previous one. An error answer keeps the old rows.
			adapter.getTagList().clear();
			if (t.tags != null) {
				adapter.addList(t.tags);
			}
			adapter.setCreatTag(creatName);
			adapter.notifyDataSetChanged();
		} else if (t != null && t.error_reason != null) {
			ToastInfoShort(t.error_reason);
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
