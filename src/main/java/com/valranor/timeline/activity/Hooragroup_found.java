/*
 * Shows a paged list of users in one of two modes, chosen by the "isinvite" extra. Invite mode
 * lists the people the current user follows, and each row button invites that person to the group.
 * The other mode lists recommended users. Typing in the search box swaps in a third adapter with
 * search results, where rows can be followed or unfollowed; cancelSearch swaps the mode adapter
 * back. All three sources share one paging cursor (lastid_gol) and the issearch flag, which
 * decides what load-more fetches and which data list the row click handlers index. The header row
 * either shares the group or runs getDatas, then getUserTrainingInfo, then showPop to open a
 * profile popup whose buttons share a screenshot of it.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.HiitMainRespone;
import com.valranor.club.response.HiitUser;
import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.ShareUtil;
import com.valranor.engine.view.MyPopupwindow;
import com.valranor.engine.view.XListView;
import com.valranor.program.adapter.HomeProgramAdapter2;
import com.valranor.program.request.HomeProgramRequest;
import com.valranor.program.response.HomeProgramResponse;
import com.valranor.program.response.UserTrainingInfoResponse;
import com.valranor.timeline.adapter.Circle_found_Adapter;
import com.valranor.timeline.adapter.CreatCircle_Invite_Adapter;
import com.valranor.timeline.adapter.SearPeopleListAdapter;
import com.valranor.timeline.request.AttentionRequest;
import com.valranor.timeline.request.PostheaderRequest;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.AttentionResponse;
import com.valranor.timeline.response.AttentionUsers;
import com.valranor.timeline.response.JoinedPeopleMainRespone;
import com.valranor.timeline.response.SucessResponse;
import com.valranor.timeline.response.UnfollowerResponse;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Hooragroup_found extends BaseActivity implements View.OnClickListener {

	private LayoutInflater inflater;
	private View headerView;
	private TextView title;
	private XListView lv;
	/**
	 * Paging cursor copied from the lastid of every non-null list reply, whichever source it came
	 * from. onLoadMore sends it back, and the empty string asks for the first page.
	 */
	private String lastid_gol = "";
	/**
	 * Followed-user rows in invite mode, appended page by page. When not searching, the row click
	 * listener reads a row's user id from here by list position.
	 */
	private final List<AttentionUsers> datas = new ArrayList<AttentionUsers>();
	/**
	 * Collects every page of recommended users that getsysrecommentusers receives.
	 */
	private final List<HiitUser> commentdatas = new ArrayList<HiitUser>();
	/**
	 * Rows of the current search. It is cleared on each first-page result, so its positions match
	 * the search adapter for the follow, unfollow and invite handlers.
	 */
	private final List<User> searchdatas = new ArrayList<User>();
	private String groupid;
	private String groupname;
	private String inivteuserid;
	private boolean showsearch;// 显示搜索框
	/**
	 * Read once from the intent in onCreate and never changed, so the screen keeps one mode for
	 * its whole life.
	 */
	private boolean isinvite;
	private EditText search;
	/**
	 * Latest text in the search box, stored before each search request so that a reply can be
	 * checked against it.
	 */
	private String postname;
	private SearPeopleListAdapter sla;// 搜索适配器
	/**
	 * True while the list shows search results. setSearchValue sets it; the two mode loaders and
	 * cancelSearch clear it. It decides which source onLoadMore pages and which data list the
	 * click handlers use.
	 */
	private boolean issearch;
	private Button cancelsearch;
	private RelativeLayout bigrl;
	private LinearLayout search_ll;
	private TextView tv_label;
	/**
	 * Load-more state of the mode list only. Search replies never touch it, so cancelSearch can
	 * restore the mode list's footer after a search.
	 */
	private boolean canloadmore;
	private Circle_found_Adapter found_adapter;
	private CreatCircle_Invite_Adapter cia;
	/**
	 * Popup layout holding the share buttons and the program list whose screenshot is shared.
	 */
	private View contentview;
	/**
	 * Created lazily by the first showPop and reused afterwards.
	 */
	private MyPopupwindow mypop;
	private ListView pop_lv;
	private ImageView topzhezhao;
	private CircularImage pop_header;
	private TextView pop_name;
	private TextView pop_sign;
	private View pop_headerview;
	private TextView poptwo_trainnum;
	private TextView poptwo_traintime;
	private TextView poptwo_trainconsume;
	private TextView poptwo_traindays;
	private HomeProgramAdapter2 ca;
	private ImageView pop_close;
	private LinearLayout header_ll;

	/**
	 * Reads the extras before initView, because initView picks the adapter from isinvite and the
	 * search bar's visibility from showsearch. Then it wires paging and search, and requests the
	 * first page for the chosen mode.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creatcircle_invitefriend);
		groupid = getIntent().getStringExtra("groupid");
		groupname = getIntent().getStringExtra("groupname");
		showsearch = getIntent().getBooleanExtra("showsearch", false);
		isinvite = getIntent().getBooleanExtra("isinvite", false);
		initView();
		lv.setXListViewListener(new XListView.IXListViewListener() {

			// Pull-to-refresh is switched off in initView, so there is nothing to do here.
			@Override
			public void onRefresh() {
			}

			// Pages whatever the list shows now, checking search first and passing the shared
			// cursor.
			@Override
			public void onLoadMore() {
				if (issearch) {
					getSearchPeople(lastid_gol, postname);
				} else if (isinvite) {
					getAttentionlist(lastid_gol, MySharedPreferences.getString("userid"));
				} else {
					getsysrecommentusers(lastid_gol, "");
				}
			}
		});
		search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The cancel button appears as soon as the box gains focus. On losing focus it
				// hides only when the text is blank, so a typed query keeps its cancel button.
				if (hasFocus) {
					cancelsearch.setVisibility(View.VISIBLE);
				} else {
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
				// postname changes even for blank text, but blank text sends no request, so the
				// previous results stay on screen.
				postname = s.toString();
				// Every non-blank edit starts a new first-page search. Responses can arrive out of
				// order; one for text that is no longer current is ignored.
				if (!s.toString().trim().equalsIgnoreCase("")) {
					getSearchPeople("", s.toString());
				}
			}
		});
		// Invite mode is titled as inviting friends to the group and labels the list as the user's
		// follows; the other mode is titled as adding friends with a recommended-users label.
		if (isinvite) {
			title.setText("邀请好友关注圈子");
			tv_label.setText("我的关注");
			getAttentionlist("", MySharedPreferences.getString("userid"));
		} else {
			title.setText("添加好友");
			tv_label.setText("推荐用户");
			getsysrecommentusers("", "");
		}
	}

	/**
	 * Builds the list header and picks the mode adapter. It also prepares the whole share popup
	 * ahead of time: its content view, a profile header with the saved background, a
	 * training-stats header and a program adapter, so showPop only fills in data. The search
	 * adapter is made in both modes but attached only when results arrive.
	 */
	public void initView() {
		inflater = LayoutInflater.from(this);
		lv = (XListView) findViewById(R.id.lv);
		title = (TextView) findViewById(R.id.title);
		bigrl = (RelativeLayout) findViewById(R.id.bigrl);
		headerView = inflater.inflate(R.layout.creatcircle_invite_header, null);
		tv_label = (TextView) headerView.findViewById(R.id.tv_label);
		lv.addHeaderView(headerView);
		// The listener captures isinvite, which onCreate has already read, so rows get either the
		// invite action or the follow toggle.
		sla = new SearPeopleListAdapter(this, new onClickLisener(isinvite), isinvite);
		if (isinvite) {
			cia = new CreatCircle_Invite_Adapter(this, new onClickLisener(isinvite));
			lv.setAdapter(cia);
		} else {
			found_adapter = new Circle_found_Adapter(this, lv);
			lv.setAdapter(found_adapter);
		}
		lv.setPullRefreshEnable(false);
		search = (EditText) findViewById(R.id.search);
		cancelsearch = (Button) findViewById(R.id.cancel_bnt);
		search_ll = (LinearLayout) findViewById(R.id.search_ll);
		if (showsearch) {
			search_ll.setVisibility(View.VISIBLE);
		}
		header_ll = (LinearLayout) headerView.findViewById(R.id.header_ll);
		headerView.findViewById(R.id.invite_rl).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.post).setOnClickListener(this);
		cancelsearch.setOnClickListener(this);
		contentview = LayoutInflater.from(this).inflate(R.layout.invitefriendpop, null);
		contentview.findViewById(R.id.tds_weixincircle).setOnClickListener(this);
		contentview.findViewById(R.id.tds_qq).setOnClickListener(this);
		contentview.findViewById(R.id.tds_weixin).setOnClickListener(this);
		contentview.findViewById(R.id.tds_sina).setOnClickListener(this);
		contentview.findViewById(R.id.tds_qzone).setOnClickListener(this);
		pop_lv = (ListView) contentview.findViewById(R.id.lv);
		pop_close = (ImageView) contentview.findViewById(R.id.close);
		pop_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mypop.dismiss();
			}
		});
		View mHeaderView = getLayoutInflater().inflate(R.layout.invite_pop_header, null);
		topzhezhao = (ImageView) mHeaderView.findViewById(R.id.question_editor_top_zhezhao);
		topzhezhao.setBackgroundDrawable(new BitmapDrawable(StaticImage.readBitMap(this, R.drawable.question_hittag_zhezhao)));
		pop_header = (CircularImage) mHeaderView.findViewById(R.id.header);
		pop_name = (TextView) mHeaderView.findViewById(R.id.name);
		pop_sign = (TextView) mHeaderView.findViewById(R.id.sign);
		pop_header.setBorderWidth(DensityUtil.dip2px(this, 1), "#ffffff");
		pop_lv.addHeaderView(mHeaderView);
		displayBg((ImageView) mHeaderView.findViewById(R.id.bgview));
		pop_headerview = getLayoutInflater().inflate(R.layout.invite_pop_header_two, null);
		poptwo_trainnum = (TextView) pop_headerview.findViewById(R.id.training_num);
		poptwo_traintime = (TextView) pop_headerview.findViewById(R.id.training_time);
		poptwo_trainconsume = (TextView) pop_headerview.findViewById(R.id.training_consume);
		poptwo_traindays = (TextView) pop_headerview.findViewById(R.id.training_days);
		pop_lv.addHeaderView(pop_headerview);
		ca = new HomeProgramAdapter2(this);
		ca.isPop(true);
		pop_lv.setAdapter(ca);
	}

	/**
	 * Both overrides ignore the argument and pass this activity to the base class.
	 */
	@Override
	public void start(Activity activity) {
		super.superStart(this);
	}

	@Override
	public void finish(Activity activity) {
		super.superFinish(this);
	}

	/**
	 * Fetches one page of 20 follows of the given user after lastid. setListValue handles the
	 * reply and also closes the progress dialog. On failure the cursor is left as it was, so the
	 * next load-more asks for the same page again.
	 */
	public void getAttentionlist(final String lastid, final String userid) {
		showProgressDialog();
		AttentionRequest reqObj = new AttentionRequest();
		reqObj.access_token = MySharedPreferences.getString("token");
		reqObj.userid = userid;
		reqObj.lastid = lastid;
		reqObj.sinceid = "";
		reqObj.pagesize = "20";
		ApiProvider.GetAttentionlist(reqObj, new BaseCallback2<AttentionResponse>(AttentionResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, final AttentionResponse t) {
				setListValue(lastid, t);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				lv.stopLoadMore();
				dismissProgressDialog();
				ToastInfoShort("网络错误，请稍候再试！");
			}
		});
	}

	/**
	 * Requests one page of 20 recommended users after last and applies it to the recommended-users
	 * adapter in the same way setListValue does for follows.
	 */
	private void getsysrecommentusers(final String last, String since) {
		showProgressDialog();
		TokenRequest mReq = new TokenRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.hotfeed = "1";
		mReq.pagesize = "20";
		mReq.lastid = last;
		ApiProvider.Getsyscommentusers(mReq, new BaseCallback2<HiitMainRespone>(HiitMainRespone.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, HiitMainRespone t) {
				dismissProgressDialog();
				lv.stopRefresh();
				lv.stopLoadMore();
				if (t != null && t.error_code == null) {
					// A short page ends paging. For example, 20 users keep the load-more footer
					// and 13 turn it off; canloadmore remembers the choice for cancelSearch.
					if (t.users.size() < 20) {
						lv.setPullLoadEnable(false);
						canloadmore = false;
					} else {
						canloadmore = true;
						lv.setPullLoadEnable(true);
					}
					issearch = false;
					// A non-empty cursor means a later page, which is appended. An empty one
					// replaces the rows and reattaches the adapter, which also moves the list off
					// any search results.
					if (last != null && !last.equalsIgnoreCase("")) {
						if (t.users.size() > 0) {
							found_adapter.addList(t.users);
							found_adapter.notifyDataSetChanged();
						}
					} else {
						found_adapter.freshList(t.users);
						lv.setAdapter(found_adapter);
					}
					commentdatas.addAll(t.users);
				} else {
					ToastInfoShort(t != null ? t.error_reason : getString(R.string.networkiswrong));
				}
				// This runs on the error path too.
				if (t != null) lastid_gol = t.lastid;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				lv.stopLoadMore();
				ToastInfoLong(getString(R.string.networkiswrong));
			}
		});
	}

	/**
	 * Searches users by name, 20 per page after lastid. The name is captured so the reply can be
	 * compared with postname.
	 */
	public void getSearchPeople(final String lastid, final String name) {
		showProgressDialog();
		TokenRequest reqObj = new TokenRequest();
		reqObj.access_token = MySharedPreferences.getString("token");
		reqObj.name = name;
		reqObj.lastid = lastid;
		reqObj.pagesize = "20";
		ApiProvider.GetSearchPeople(reqObj, new BaseCallback2<JoinedPeopleMainRespone>(JoinedPeopleMainRespone.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, JoinedPeopleMainRespone t) {
				lv.stopRefresh();
				lv.stopLoadMore();
				// A response for text that is no longer current is ignored.
				if (name != null && !name.equals(postname)) {
					dismissProgressDialog();
					return;
				}
				setSearchValue(lastid, t);
				// The header row stays hidden while results are shown; cancelSearch shows it
				// again.
				header_ll.setVisibility(View.GONE);
				if (t != null) {
					lastid_gol = t.lastid;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				lv.stopRefresh();
				lv.stopLoadMore();
				dismissProgressDialog();
				ToastInfoShort("网络错误，请稍候再试！");
			}
		});
	}

	// 圈子邀请好友
	public void postJoinGroup(String userid, String groupid, final View view, final int position) {
		// Sends an invite for userid to groupid as a JSON body, where view is the pressed button
		// and position is its row. On success the button is hidden at once, and the row's show
		// flag is cleared so the adapter keeps it hidden when the row is rebound.
		showProgressDialog();
		PostheaderRequest mReq = new PostheaderRequest();
		JSONObject obj = new JSONObject();
		// If a put throws, the exception is only printed and the request still goes out with the
		// keys added so far.
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("touserid", userid);
			obj.put("groupid", groupid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ApiProvider.PostJoingroup(new BaseCallback2<SucessResponse>(SucessResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, SucessResponse t) {
				dismissProgressDialog();
				if (t != null) {
					if (t.error_code == null) {
						view.setVisibility(View.GONE);
						if (issearch) {
							searchdatas.get(position).show = false;
							sla.notifyDataSetChanged();
						} else {
							datas.get(position).show = false;
							cia.notifyDataSetChanged();
						}
					} else {
						ToastInfoShort(t.error_reason);
					}
				} else {
					ToastInfoShort(getString(R.string.networkiswrong));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}

	/**
	 * Applies a page of follows to the invite adapter. It stops the dialog and footer spinners,
	 * sets load-more from the page size, then appends a later page, or replaces the rows and
	 * reattaches the adapter for the first page.
	 */
	public void setListValue(String lastid, AttentionResponse t) {
		dismissProgressDialog();
		lv.stopRefresh();
		lv.stopLoadMore();
		if (t != null && t.error_code == null) {
			if (t.users.size() < 20) {
				lv.setPullLoadEnable(false);
				canloadmore = false;
			} else {
				canloadmore = true;
				lv.setPullLoadEnable(true);
			}
			issearch = false;
			if (lastid != null && !lastid.equalsIgnoreCase("")) {
				if (t.users.size() > 0) {
					cia.addList(t.users);
					cia.notifyDataSetChanged();
				}
			} else {
				cia.freshList(t.users);
				lv.setAdapter(cia);
			}
			datas.addAll(t.users);
		} else {
			ToastInfoShort(t != null ? t.error_reason : getString(R.string.networkiswrong));
		}
		// The cursor is taken from any non-null reply, including one that carries an error code.
		if (t != null) {
			lastid_gol = t.lastid;
		}
	}

	/**
	 * Works like setListValue, but for search results. It leaves canloadmore alone and sets
	 * issearch. The first page clears searchdatas before refilling it, so its indexes match the
	 * freshly filled adapter.
	 */
	public void setSearchValue(String lastid, JoinedPeopleMainRespone t) {
		dismissProgressDialog();
		lv.stopRefresh();
		lv.stopLoadMore();
		if (t != null && t.error_code == null) {
			if (t.users.size() < 20) {
				lv.setPullLoadEnable(false);
			} else {
				lv.setPullLoadEnable(true);
			}
			issearch = true;
			if (lastid != null && !lastid.equalsIgnoreCase("")) {
				if (t.users.size() > 0) {
					sla.addList(t.users);
					sla.notifyDataSetChanged();
					searchdatas.addAll(t.users);
				}
			} else {
				searchdatas.clear();
				sla.freshList(t.users);
				lv.setAdapter(sla);
				searchdatas.addAll(t.users);
			}
		} else {
			ToastInfoShort(t != null ? t.error_reason : getString(R.string.networkiswrong));
		}
		if (t != null) {
			lastid_gol = t.lastid;
		}
	}

	/**
	 * Posts an unfollow for the user in the given searchdatas row. On a "success" reply the row's
	 * friendship is set to "3" and the search adapter redraws, which changes the label the click
	 * listener checks next time.
	 */
	public void unfollowSb(String userid, final int position) {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("unfollowid", userid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ApiProvider.PostUnfollower(new BaseCallback2<UnfollowerResponse>(UnfollowerResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, UnfollowerResponse t) {
				dismissProgressDialog();
				if (t != null && t.error_code == null) {
					if (t.error_code == null && t.response.equalsIgnoreCase("success")) {
						searchdatas.get(position).friendship = "3";
						sla.notifyDataSetChanged();
					} else {
						ToastInfoShort(t.error_reason);
					}
				} else {
					ToastInfoShort(t != null ? t.error_reason : getString(R.string.networkiswrong));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		}, obj.toString());

	}

	/**
	 * Mirrors unfollowSb with a followid key; a "success" reply sets the row's friendship to "1".
	 */
	public void followSb(String userid, final int position) {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("followid", userid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ApiProvider.PostFollowuser(new BaseCallback2<SucessResponse>(SucessResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, SucessResponse t) {
				dismissProgressDialog();
				if (t != null && t.error_code == null && t.response.equalsIgnoreCase("success")) {
					searchdatas.get(position).friendship = "1";
					sla.notifyDataSetChanged();
				} else {
					ToastInfoShort(t != null ? t.error_reason : getString(R.string.networkiswrong));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getResources().getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.invite_rl:
			if (isinvite) {
				postShare(SHARE_MEDIA.QQ, "我创建了一个圈子，快来关注！", "快来加入我的圈子——" + groupname, groupid, "http://www.share.example/svrSpecifiedGroup/index.php?groupid=");
			} else {
				getDatas("");
			}
			break;
		case R.id.cancel_bnt:
			cancelSearch();
			break;
		case R.id.tds_sina:
			postShare(SHARE_MEDIA.SINA, "我的健身记录卡", "", MySharedPreferences.getString("userid"), "http://www.share.example/srvInviteUser/index.php?uid=");
			break;
		case R.id.tds_weixin:
			postShare(SHARE_MEDIA.WEIXIN, "我的健身记录卡", "", MySharedPreferences.getString("userid"), "http://www.share.example/srvInviteUser/index.php?uid=");
			break;
		case R.id.tds_weixincircle:
			postShare(SHARE_MEDIA.WEIXIN_CIRCLE, "我的健身记录卡", "", MySharedPreferences.getString("userid"), "http://www.share.example/srvInviteUser/index.php?uid=");
			break;
		case R.id.tds_qq:
			postShare(SHARE_MEDIA.QQ, "我的健身记录卡", "", MySharedPreferences.getString("userid"), "http://www.share.example/srvInviteUser/index.php?uid=");
			break;
		case R.id.tds_qzone:
			postShare(SHARE_MEDIA.QZONE, "我的健身记录卡", "", MySharedPreferences.getString("userid"), "http://www.share.example/srvInviteUser/index.php?uid=");
			break;
		}
	}

	/**
	 * Creates the popup once at 6/7 of the screen width and 5/6 of its height, dividing first. For
	 * example, a width of 1080 gives 1080/7 = 154, times 6 = 924. Avatar, name and sign are
	 * refreshed on every call before it opens centered over bigrl.
	 */
	public void showPop() {
		if (mypop == null)
			mypop = new MyPopupwindow(this, contentview, R.anim.pop_scale_in, ValranorApplication.getScreenWidth(this) / 7 * 6,
					ValranorApplication.getScreenHeight(this) / 6 * 5, "", false);
		ValranorApplication.getImagemanger(this).displayImage_header_image(MySharedPreferences.getString("userheader"), pop_header);
		pop_name.setText(MySharedPreferences.getString("username"));
		pop_sign.setText("我在“呼啦圈运动”，快加入和我一起健身把！");
		mypop.showcenter(bigrl, this);
	}

	/**
	 * Goes back to the mode list: restores its adapter and saved load-more state, shows the
	 * header, hides the keyboard, and clears the text and focus. Clearing the text fires
	 * afterTextChanged, which sends nothing for blank text.
	 */
	public void cancelSearch() {
		cancelsearch.setVisibility(View.GONE);
		header_ll.setVisibility(View.VISIBLE);
		issearch = false;
		if (isinvite) {
			lv.setPullLoadEnable(canloadmore);
			lv.setAdapter(cia);
		} else {
			lv.setPullLoadEnable(canloadmore);
			lv.setAdapter(found_adapter);
		}
		InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(search.getWindowToken(), 0);
		search.setHint("搜索用户");
		search.setText("");
		search.clearFocus();
	}

	/**
	 * Row button handler given to the adapters. The view's plain tag holds the row position. In
	 * follow mode, a tag keyed by the view's id holds the search adapter's ViewHolder. In invite
	 * mode, the user comes from searchdatas or datas depending on issearch. Otherwise a label
	 * containing "已关注" leads to an unfollow, and anything else to a follow.
	 */
	public final class onClickLisener implements View.OnClickListener {
		public boolean isinvite;

		public onClickLisener(boolean isinvite) {
			this.isinvite = isinvite;
		}

		@Override
		public void onClick(View v) {
			if (isinvite) {
				if (issearch) {
					inivteuserid = searchdatas.get((Integer) v.getTag()).userid;
				} else {
					inivteuserid = datas.get((Integer) v.getTag()).user.userid;
				}
				postJoinGroup(inivteuserid, groupid, v, (Integer) v.getTag());
			} else {
				SearPeopleListAdapter.ViewHolder holder = (SearPeopleListAdapter.ViewHolder) v.getTag(v.getId());
				if (holder.friend_relation.getText().toString().trim().contains("已关注")) {
					unfollowSb(searchdatas.get((Integer) v.getTag()).userid, (Integer) v.getTag());
				} else {
					followSb(searchdatas.get((Integer) v.getTag()).userid, (Integer) v.getTag());
				}
			}
		}
	};

	private final String Sharetitle = "我的健身记录卡";
	private final String Sharecontent = "";

	/**
	 * The content argument is always overwritten: Sina gets a text with an @ mention, and other
	 * platforms get a plain one. The image is a screenshot of the popup's list taken at call time.
	 */
	private void postShare(SHARE_MEDIA platform, String title, String content, String id, String url) {
		if (platform == SHARE_MEDIA.SINA) {
			content = "我在 @呼啦圈运动 的健身记录卡，快来加入吧";
		} else {
			content = "我在呼啦圈运动 的健身记录卡，快来加入吧";
		}
		su = new ShareUtil(this, title, content, id, ShareUtil.takeScreenShot(pop_lv), url);
		su.setType("5");
		su.postShareutil(platform);
	}

	/**
	 * Touches inside the search bar's visible rectangle are dispatched normally. Outside it, a
	 * touch while the box has focus is consumed instead: the keyboard is hidden, focus is cleared,
	 * "commentid" is reset to "0", and false is returned, so the first outside tap only closes the
	 * keyboard. Any exception thrown while dispatching finishes the activity.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		boolean flag = false;
		Rect r = new Rect();
		search_ll.getGlobalVisibleRect(r);
		if (r.contains((int) e.getX(), (int) e.getY())) {
			flag = super.dispatchTouchEvent(e);
		} else {
			try {
				if (!search.hasFocus()) {

					flag = super.dispatchTouchEvent(e);

				} else {
					MySharedPreferences.putString("commentid", "0");
					InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(search.getWindowToken(), 0);
					search.clearFocus();
				}

			} catch (Exception e2) {
				finish();
			}
		}
		return flag;
	}

	/**
	 * Loads 10 of the user's programs with club "0" into the popup adapter. On the first page
	 * (empty lastid) it replaces the rows and goes on to getUserTrainingInfo, whose reply closes
	 * the progress dialog and opens the popup. Later pages append.
	 */
	private void getDatas(final String lastid) {
		showProgressDialog();
		HomeProgramRequest mReq = new HomeProgramRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.clubid = "0";
		mReq.userid = MySharedPreferences.getString("userid");
		mReq.lastid = lastid;
		mReq.pagesize = "10";
		ApiProvider.GetHomeProgram(mReq, new BaseCallback2<HomeProgramResponse>(HomeProgramResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, HomeProgramResponse t) {
				if (t != null && t.error_code == null) {
					if (lastid != null && lastid.equalsIgnoreCase("")) {
						ca.freshList(t.programs);
						getUserTrainingInfo();
					} else {
						ca.addList(t.programs);
					}
					ca.notifyDataSetChanged();
				} else {
					// On server error the progress dialog is dismissed here.
					dismissProgressDialog();
					ToastInfoShort(t != null ? t.error_reason : getString(R.string.networkiswrong));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable arg3) {
				dismissProgressDialog();
				ToastInfoLong(getString(R.string.networkiswrong));
			}
		});
	}

	/**
	 * Fills the four stat fields with their units (times, minutes, calories, days), then opens the
	 * popup, but only for a reply with no error code. The user id comes from the intent's "userid"
	 * extra, and the progress dialog closes on either outcome.
	 */
	private void getUserTrainingInfo() {
		HomeProgramRequest mReq = new HomeProgramRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.userid = getIntent().getStringExtra("userid");
		ApiProvider.GetUserTrainingInfo(mReq, new BaseCallback2<UserTrainingInfoResponse>(UserTrainingInfoResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, UserTrainingInfoResponse t) {
				dismissProgressDialog();
				if (t != null && t.error_code == null) {
					poptwo_trainnum.setText(t.total_count + "次");
					poptwo_traintime.setText(t.consume_time + "分钟");
					poptwo_trainconsume.setText(t.consume_calories + "卡");
					poptwo_traindays.setText(t.continutydays + "天");
					showPop();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable arg3) {
				dismissProgressDialog();
				ToastInfoShort(getResources().getString(R.string.networkiswrong));
			}
		});
	}

	/**
	 * Shows the saved home background when the "homebgname" preference is set and that file exists
	 * under HOME_BG_PATH; otherwise it shows the default drawable. Because the method is static,
	 * it uses BaseActivity.instance as the context for the fallback bitmap.
	 */
	public static void displayBg(ImageView imageview) {
		if (MySharedPreferences.getString("homebgname") != null && !MySharedPreferences.getString("homebgname").equals("")) {
			String path = ValranorApplication.HOME_BG_PATH + MySharedPreferences.getString("homebgname");
			File file = new File(path);
			if (file.exists())
				ValranorApplication.bu.display(imageview, path);
			else {
				imageview.setImageBitmap(StaticImage.readBitMap(BaseActivity.instance, R.drawable.home_default_bg));
			}
		} else {
			imageview.setImageBitmap(StaticImage.readBitMap(BaseActivity.instance, R.drawable.home_default_bg));

		}

	}
}
