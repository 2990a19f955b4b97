/*
 * Lets the user pick a person to mention. It lists the users they follow, switches to a server
 * search while the search box holds non-blank text, and returns the picked row as "@" plus the row
 * view's tag in the "themeName" extra with result code 6. Both lists page through the server by a
 * lastid cursor, 20 rows per request. issearch decides which list load-more extends, and the two
 * setters swap adapters on the one XListView. followSb and unfollowSb update rows of the search
 * list in place by position.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.timeline.adapter.SearPeopleAtListAdapter;
import com.valranor.timeline.adapter.SearchPeopleAtAttentionAdapter;
import com.valranor.timeline.request.AttentionRequest;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.AttentionResponse;
import com.valranor.timeline.response.AttentionUsers;
import com.valranor.timeline.response.JoinedPeopleMainRespone;
import com.valranor.timeline.response.SucessResponse;
import com.valranor.timeline.response.UnfollowerResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewfeed_searchsb extends BaseActivity implements View.OnClickListener{

	private String inivteuserid;
	
	private LayoutInflater inflater;
	private XListView lv;
	
	private TextView title;
	
	private RelativeLayout bigrl;
	
	private SearchPeopleAtAttentionAdapter attentionadapter;
	private SearPeopleAtListAdapter searchadapter;
	
	/**
	 * Cursors sent as lastid for the next page of each list; an empty string asks for the first
	 * page.
	 */
	private String lastid_attention = "";
	private String lastid_search = "";
	
	private EditText search;
	private Button cancelsearch;
	
	private LinearLayout search_ll;
	
	/**
	 * datas collects every attention page received. searchdatas mirrors the rows added to
	 * searchadapter, so a search row's position indexes the same user in followSb and unfollowSb.
	 */
	private final List<AttentionUsers> datas = new ArrayList<AttentionUsers>();
	private final List<User> searchdatas = new ArrayList<User>();
	
	/**
	 * Tells load-more which list is on screen; set by whichever list last loaded successfully, and cleared by cancelSearch.
	 */
	private boolean issearch;
	
	/**
	 * Pull-to-load state of the attention list, saved so cancelSearch can restore it after search
	 * pages changed the list view's setting; only setListValue writes it.
	 */
	private boolean canloadmore = true;
	
	/**
	 * Raw, untrimmed text of the search box, reused as the query when a search page is extended.
	 */
	private String postname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creatcircle_invitefriend);
		initView();
		// Pull-to-refresh does nothing. Load-more sends the stored cursor and query of whichever
		// list is shown, so a page always continues the list it belongs to.
		lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}
			@Override
			public void onLoadMore() {
				
				if (AddNewfeed_searchsb.this.issearch) {
					getSearchPeople(lastid_search, postname);
				}else {
					getAttentionlist(lastid_attention);					
				}
			}
		});
		
		// The cancel button appears while the box has focus. It stays after focus is lost if the
		// box still holds non-blank text.
		search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					cancelsearch.setVisibility(View.VISIBLE);
				}else {
					if (search.getText().toString().trim().equalsIgnoreCase("")) {
						cancelsearch.setVisibility(View.GONE);						
					}
				}
			}
		});
		
		search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit with non-blank text starts a fresh first-page search with the cursor
				// reset. Blank text, including the empty text set by cancelSearch, starts none and
				// leaves the current list on screen.
				postname = s.toString();
					if (!s.toString().trim().equalsIgnoreCase("")) {
						lastid_search = "";
						getSearchPeople("", s.toString());
					}
				}
			});
		getAttentionlist("");
	}
	
	public void initView(){
		inflater = LayoutInflater.from(this);
		lv = (XListView) findViewById(R.id.lv);
		title = (TextView) findViewById(R.id.title);
		bigrl = (RelativeLayout) findViewById(R.id.bigrl);
		
        title.setText("@好友");
        
        // Both adapters get the same kind of row click handler, so picking a user from either list
        // ends the activity the same way; the attention list is the one shown first.
        searchadapter = new SearPeopleAtListAdapter(this, new onClickLisener());
        searchadapter.setForbidClick(true);
        attentionadapter = new SearchPeopleAtAttentionAdapter(this , new onClickLisener());
        attentionadapter.setForbidClick(true);
        
        search = (EditText) findViewById(R.id.search);
        cancelsearch = (Button) findViewById(R.id.cancel_bnt);
        search_ll = (LinearLayout) findViewById(R.id.search_ll);
        search_ll.setVisibility(View.VISIBLE);
        
        lv.setAdapter(attentionadapter);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.post).setOnClickListener(this);
        cancelsearch.setOnClickListener(this);
        
    }  
	
	@Override
	public void start(Activity ac) {
		// Both overrides hand this activity to the base helpers rather than the passed argument.
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}

	/**
	 * Requests one page of the signed-in user's followed users, using token and userid from shared
	 * preferences; an empty lastid fetches the first page.
	 */
	public void getAttentionlist(final String lastid){
		showProgressDialog();
		AttentionRequest reqObj = new AttentionRequest();
    	reqObj.access_token = MySharedPreferences.getString("token");
    	reqObj.userid = MySharedPreferences.getString("userid");
    	reqObj.lastid = lastid;
    	reqObj.sinceid = "";
    	reqObj.pagesize = "20";
    	ApiProvider.GetAttentionlist(reqObj, new BaseCallback2<AttentionResponse>(AttentionResponse.class) {
			
			@Override
			public void onSuccessful(final int statusCode, final Header[] headers,
					final AttentionResponse t) {
				// setListValue dismisses the dialog and stops the list's animations itself.
				setListValue(lastid,t);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				lv.stopRefresh();
				lv.stopLoadMore();
				dismissProgressDialog();
				ToastInfoShort("网络错误，请稍候再试！");
			}
		});
	}
	/**
	 * Searches users by name one page at a time; the result goes to setSearchValue, which switches
	 * the list into search mode.
	 */
	public void getSearchPeople(final String lastid,String name){
		showProgressDialog();
		TokenRequest reqObj = new TokenRequest();
    	reqObj.access_token = MySharedPreferences.getString("token");
    	reqObj.name = name;
    	reqObj.lastid = lastid;
    	reqObj.pagesize = "20";
    	ApiProvider.GetSearchPeople(reqObj, new BaseCallback2<JoinedPeopleMainRespone>(JoinedPeopleMainRespone.class) {
			
			@Override
			public void onSuccessful(final int statusCode, final Header[] headers,
					final JoinedPeopleMainRespone t) {
				lv.stopRefresh();
			    lv.stopLoadMore();
				setSearchValue(lastid,t);
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				lv.stopRefresh();
			    lv.stopLoadMore();
				dismissProgressDialog();
				ToastInfoShort("网络错误，请稍候再试！");
			}
		});
	}
	
	public void setListValue(String lastid,AttentionResponse t){
		dismissProgressDialog();
		lv.stopRefresh();
		lv.stopLoadMore();
		// A response carrying an error_code toasts its reason; a null response toasts the generic
		// network message.
		if ((t != null) && (t.error_code == null)) {
			
			
			// Fewer rows than the pagesize of 20 means the last page: 12 users turn load-more off,
			// while exactly 20 leave it on.
			if (t.users.size() < 20) {
				lv.setPullLoadEnable(false);
				canloadmore = false;
			}else {
				canloadmore = true;
				lv.setPullLoadEnable(true);
			}
			
			issearch = false;
			// A non-empty cursor means a later page, appended to the adapter. An empty or null
			// cursor replaces its rows and reattaches the adapter, which also switches the view
			// back from the search list.
			if ((lastid != null) && !lastid.equalsIgnoreCase("")) {
				if (t.users.size() > 0) {
					attentionadapter.addList(t.users);
					attentionadapter.notifyDataSetChanged();
				} 
			}else {
				attentionadapter.freshList(t.users);
				lv.setAdapter(attentionadapter);
			}
			datas.addAll(t.users);
		}else {
			ToastInfoShort(t != null ? t.error_reason : getString(R.string.networkiswrong));
		}
		
		// Runs on both branches, so an error page still moves the cursor; a null response leaves it.
		if (t != null) {
			lastid_attention = t.lastid;
		}
	}
	public void setSearchValue(String lastid,JoinedPeopleMainRespone t){
		dismissProgressDialog();
		lv.stopRefresh();
		lv.stopLoadMore();
		if ((t != null) && (t.error_code == null)) {
			
			
			// Same end-of-list rule as the attention list, but canloadmore is left alone, so it
			// keeps the attention list's state.
			if (t.users.size() < 20) {
				lv.setPullLoadEnable(false);
			}else {
				lv.setPullLoadEnable(true);
			}
			
			issearch = true;
			// Later pages are appended. A first page replaces both the adapter rows and
			// searchdatas, so positions still line up.
			if ((lastid != null) && !lastid.equalsIgnoreCase("")) {
				if (t.users.size() > 0) {
					searchadapter.addList(t.users);
					searchadapter.notifyDataSetChanged();
					searchdatas.addAll(t.users);
				} 
			}else {
				searchdatas.clear();
				searchadapter.freshList(t.users);
				lv.setAdapter(searchadapter);
				searchdatas.addAll(t.users);
			}
		}else {
			ToastInfoShort(t != null ? t.error_reason : getString(R.string.networkiswrong));
		}
		// Applied on both branches, so a failed page still moves the cursor to whatever the
		// response carries; a null response leaves it.
		if (t != null) {
			lastid_search = t.lastid;
		}
	}
	
	/**
	 * Posts a JSON body with the token and unfollowid. On success the user at position in
	 * searchdatas gets friendship "3" and the search list redraws, so position must index
	 * searchdatas.
	 */
	public void unfollowSb(final String userid,final int position){
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("unfollowid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostUnfollower(new BaseCallback2<UnfollowerResponse>(UnfollowerResponse.class) {
			
			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					UnfollowerResponse t) {
				dismissProgressDialog();
				if (t.error_code == null) {
					if ((t.error_code == null) && t.response.equalsIgnoreCase("success")){
						searchdatas.get(position).friendship = "3";
						searchadapter.notifyDataSetChanged();
					}else {
						ToastInfoShort(t.error_reason);
					}
				}else {
					ToastInfoShort(t.error_reason);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		}, obj.toString());
	} 
	
	/**
	 * Posts the token and followid the same way as unfollowSb, and on success sets friendship "1"
	 * on the search row at position.
	 */
	public void followSb(final String userid,final int position){
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("followid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostFollowuser(new BaseCallback2<SucessResponse>(SucessResponse.class) {
			
			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					SucessResponse t) {
				dismissProgressDialog();
				if ((t.error_code == null) && t.response.equalsIgnoreCase("success")){
					searchdatas.get(position).friendship = "1";
					searchadapter.notifyDataSetChanged();
				}else {
					ToastInfoShort(t.error_reason);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getResources().getString(R.string.networkiswrong));
			}
		}, obj.toString());
	} 
	
	@Override
	public void onBackPressed() {
		// Backing out also returns result code 6, but with an empty themeName instead of an "@"
		// entry.
		Intent intent = new Intent();
		intent.putExtra("themeName", "");
		setResult(6,intent);
		finish();
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.cancel_bnt:
			cancelSearch();
			break;
		default:
			break;
		}
	}
	public final class onClickLisener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The clicked row's tag is turned into text by string concatenation behind the "@",
			// then the picker closes.
			Intent intent = new Intent();
			intent.putExtra("themeName", "@" + v.getTag());
			setResult(6,intent);
			finish();
			
		}
		
	}
	
	/**
	 * Returns to the followed-users list without reloading it, since its adapter still holds the
	 * earlier rows. Clearing the text fires the text watcher, which starts no search for empty
	 * text.
	 */
	public void cancelSearch(){
		cancelsearch.setVisibility(View.GONE);
		issearch = false;
		
		lv.setPullLoadEnable(canloadmore);
		lv.setAdapter(attentionadapter);
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(search.getWindowToken(), 0);
		search.setHint("搜索用户");
		search.setText("");
		search.clearFocus();
	}
	
	// A touch outside the search bar while it has focus only hides the keyboard and is not dispatched
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches inside the search bar's on-screen rectangle are dispatched normally, and outside
		// it they pass through while the box lacks focus. Hiding the keyboard also stores "0"
		// under "commentid", and the method then returns false. Any exception here closes the
		// activity.
		boolean boo = false;
		Rect r = new Rect();
		search_ll.getGlobalVisibleRect(r);
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		if (r.contains(x, y)) {
			boo = super.dispatchTouchEvent(ev);
		}else {
			try {
				if (search.hasFocus()) {
					MySharedPreferences.putString("commentid", "0");
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(search.getWindowToken(), 0);
					search.clearFocus();				
				}else {
					boo = super.dispatchTouchEvent(ev);
				}
			} catch (Exception e) {
				finish();
			}
		}
		return boo;
	}
}
