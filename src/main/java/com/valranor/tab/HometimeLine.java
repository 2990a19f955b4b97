/*
 * Shows a timeline screen for one of three sources: a circle (group), a hot tag, or a hot task.
 * The source is picked in onCreate from the launching Intent. A circle's feed goes into the plain
 * XListView `lv`. An official tag or a task fills the zoomable-header PullToZoomListView
 * `timeline_pull_lv`. A non-official tag is shown in `lv`. Every feed request ends in lvsetAdapter
 * or pull_lvSetAdapter, and these share the adapter `ta`, the paging cursor `lastid_global` and
 * the `fristcome` flag. When only a theme name is given, a tag-info or task-info request runs
 * first, and its callback builds the header and starts the feed request. setPullData must run
 * before any code touches the header views it inflates.
 */
package com.valranor.tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.CacheData;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.DownloadVideoUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.util.VerticalImageSpan;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.PullToZoomListView;
import com.valranor.engine.view.XListView;
import com.valranor.info.PhoneInfo;
import com.valranor.program.fragment.PlayTaskVideoFragment;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.timeline.adapter.TimeLineAdapterNew;
import com.valranor.timeline.request.CheckUpdataRequest;
import com.valranor.timeline.request.HometimelineRequest;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.CheckUpdataRespone;
import com.valranor.timeline.response.Circle_group;
import com.valranor.timeline.response.HitTag;
import com.valranor.timeline.response.HitTaskTag;
import com.valranor.timeline.response.HomeFeed;
import com.valranor.timeline.response.HometimelineMainResponse;
import com.valranor.timeline.response.SucessResponse;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for the header's expand/collapse area, the join-circle
 * button, the float close button and the top close button. It also gets scroll distances from
 * timeline_pull_lv to fade the top bar.
 */
public class HometimeLine extends BaseActivity implements View.OnClickListener,PullToZoomListView.PullListViewScrollListener
{
	private LinearLayout comment_bottom_ll;
	private EditText comment_bottom_et;
	private RelativeLayout nofeed_rl;
	private LinearLayout floatll;
	public PlayTaskVideoFragment pvf;
	private View headerView, destextView;
	private ImageView topzhezhao;
	private PullToZoomListView timeline_pull_lv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timeline);
		// ADJUST_PAN keeps the layout from resizing when the keyboard opens for the bottom comment
		// box, so the list is panned instead.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		info = (ImageView) this.findViewById(R.id.group_info);
		floatll = (LinearLayout) findViewById(R.id.floatll);
		findViewById(R.id.attention).setOnClickListener(this);
		findViewById(R.id.close).setOnClickListener(this);
		add_feed = findViewById(R.id.fab);
		// The add button's background is a bitmap from StaticImage, but the button is hidden a few
		// lines below and its click handler does nothing.
		add_feed.setBackgroundDrawable(new BitmapDrawable(StaticImage.getInstance().getaddnewfeed_icon(this)));
		lv = (XListView) findViewById(R.id.timeline_lv);
		timeline_pull_lv = (PullToZoomListView) findViewById(R.id.timeline_pull_lv);
		comment_bottom_et = (EditText) findViewById(R.id.comment_bottom_et);
		comment_bottom_ll = (LinearLayout) findViewById(R.id.comment_bottom);
		nofeed_rl = (RelativeLayout) findViewById(R.id.nofeed_rl);
		hhbv_bg = findViewById(R.id.hhbv_bg);
		pull_split = findViewById(R.id.pull_split);
		offercial_toptitle_rl = (RelativeLayout) findViewById(R.id.offercial_toptitle_rl);
		tab_title = (TextView) findViewById(R.id.title);
		pulllist_title = (TextView) findViewById(R.id.pulllist_title);
		back = (Button) findViewById(R.id.back);
		imageManager = new ImageManager(getApplicationContext());
		newmessagerl_num = (TextView) findViewById(R.id.header_num);
		newmessagerl_header = (CircularImage) findViewById(R.id.header_header);
		jubao_rl = (RelativeLayout) findViewById(R.id.jubao_rl);
		initClick();
		info.setVisibility(View.GONE);
		add_feed.setVisibility(View.GONE);
		Intent it = getIntent();
		from = it.getStringExtra("from");
		groupid = it.getStringExtra("groupid");
		// A Circle_group in "item" supplies both the group id and the title. Any other "item"
		// extra is cast to HitTag, so a null extra leaves `item` null.
		if (it.getSerializableExtra("item") instanceof Circle_group)
		{// 圈子
			groupid = ((Circle_group) it.getSerializableExtra("item")).groupid;
			tab_title.setText(((Circle_group) it.getSerializableExtra("item")).groupname);
		} else
		{
			item = (HitTag) it.getSerializableExtra("item");
		}
		taskitem = (HitTaskTag) it.getSerializableExtra("taskitem");
		// Routing: a non-null groupid loads the circle feed, from equal to "hiittag" loads a hot
		// tag, and anything else is treated as a hot task. Each kind either has its data object
		// already or fetches it by themeName first.
		if (groupid != null)
		{
			getCircleFeed(lastid_global);
		} else if (from != null && !from.equalsIgnoreCase("") && from.equalsIgnoreCase("hiittag"))
		{
			if (item != null && item.tagid != null)
			{
				setHotTagHeaderData();
			} else
			{
				themeName = it.getStringExtra("themeName");
				tab_title.setText(themeName);
				// Only the first and last characters are dropped, so "#travel#" becomes "travel".
				// A name with a single '#' in the middle would also lose its ends.
				if (themeName.contains("#"))
				{
					themeName = themeName.substring(1, themeName.length() - 1);
				}
				hotTag_themeInfo(themeName);
			}
		} else
		{
			if (taskitem != null && taskitem.task_categoryid != null)
			{
				setHotTaskHeaderData();
			} else
			{
				themeName = it.getStringExtra("themeName");
				tab_title.setVisibility(View.GONE);
				hotTask_themeInfo(themeName);
			}
		}
		// `lv` starts with load-more off. lvsetAdapter turns it on only when a full page of 10
		// feeds arrives.
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);
		comment_bottom_et.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Losing focus hides the whole comment bar, which dispatchTouchEvent relies on
				// when it clears focus.
				if (!hasFocus)
				{
					comment_bottom_ll.setVisibility(View.GONE);
				}
			}
		});
		lv.setXListViewListenerGototop(new XListView.IXListViewListenerGototop()
		{
			@Override
			public void onRefresh()
			{
				// Clearing `ta` makes the next response rebuild the adapter instead of appending.
				// Clearing the cursor asks for the first page again.
				ta = null;
				lastid_global = "";
				if (groupid != null)
					getCircleFeed(lastid_global);
				else
					getCircleTimelineData(lastid_global, "10", item.tagid);
			}
			
			@Override
			public void onLoadMore()
			{
				if (groupid != null)
					getCircleFeed(lastid_global);
				else
					getCircleTimelineData(lastid_global, "10", item.tagid);
			}
			
			@Override
			public void onGotoTop(boolean isgo)
			{
			}
		});
	}
	
	/**
	 * Only official tags (isoffical equal to "1") get the zoomable header. For those, setPullData
	 * must run before header_title, header_desc and header_feednum are set, because it creates
	 * them. Non-official tags skip the header entirely, and their feed later lands in `lv`.
	 */
	private void setHotTagHeaderData()
	{
		if (item.isoffical != null && item.isoffical.equalsIgnoreCase("1"))
		{
			findViewById(R.id.toprl).setVisibility(View.GONE);
			offercial_toptitle_rl.setVisibility(View.VISIBLE);
			setPullData();
			header_title.setText("#" + item.tagname + "#");
			
			header_desc.setText(item.description);
			header_desc.setTextColor(Color.parseColor(getString(R.color.valranor_textcolor)));
			StringUtil.themehighlight(HometimeLine.this, header_desc, true);
			header_feednum.setText(item.feedcnt + "个时刻");
			setDescrbtion(header_desc, expend_rl);
		}

			// The tag feed request runs for both official and non-official tags.
			// getCircleTimelineData picks the target list again from item.isoffical.
			getCircleTimelineData(lastid_global, "10", item.tagid);
		tab_title.setText("#" + item.tagname + "#");
		pulllist_title.setText("#" + item.tagname + "#");
	}
	
	/**
	 * 设置热门任务详情数据
	 */
	private void setHotTaskHeaderData()
	{
		findViewById(R.id.toprl).setVisibility(View.GONE);
		offercial_toptitle_rl.setVisibility(View.VISIBLE);
		setPullData();
		// The leading "x" is only a placeholder for the ImageSpan over character range 0..1. The
		// span draws a 15dp square task icon in its place.
		SpannableString span = new  SpannableString ("x" + taskitem.name);
		Drawable d = getResources().getDrawable(R.drawable.hottasktagicon_white); 
		d.setBounds(0, 0, DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 15));
		ImageSpan imageSpan = new VerticalImageSpan(d,0.0f);
		span.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		header_title.setText(span);
		header_desc.setText(taskitem.note);
		header_desc.setTextColor(Color.parseColor(getString(R.color.valranor_textcolor)));
		StringUtil.themehighlight(HometimeLine.this, header_desc, true);
		header_feednum.setText(taskitem.feedcnt + "个时刻");
		setDescrbtion(header_desc, expend_rl);
		// Task feeds always go to timeline_pull_lv, through pull_lvSetAdapter.
		GethotTaskTagFeed(lastid_global, "10", taskitem.task_categoryid);
		pulllist_title.setText(taskitem.name);
	}
	
	/**
	 * Requests one page of tag feeds after the cursor `lastid`. An empty lastid means the first
	 * page. The page size sent is always "10", which matches the `< 10` end-of-data checks in the
	 * two adapter setters.
	 */
	@SuppressWarnings("rawtypes")
	private void getCircleTimelineData(String lastid, String pagesize, String tagid)
	{
		showProgressDialog();
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.pagesize = "10";
		req.sinceid = "";
		req.lastid = lastid;
		req.tagid = tagid;
		req.hidecomment = "1";
		req.hidetagcomment = "1";
		ApiProvider.Gettagfeeds(req, new BaseCallback2<HometimelineMainResponse>(HometimelineMainResponse.class)
		{
			@Override
			public void onSuccessful(int statusCode, Header[] headers, HometimelineMainResponse t)
			{
				// The response is routed by item.isoffical, the same test setHotTagHeaderData
				// used, so the feed lands in the list whose header was prepared.
				if (item.isoffical != null && item.isoffical.equalsIgnoreCase("1"))
				{
					pull_lvSetAdapter(t);
				} else
				{
					lvsetAdapter(t);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error)
			{
				dismissProgressDialog();
				ToastInfoShort(getResources().getString(R.string.networkiswrong));
			}
		});
		
	}
	
	/**
	 * 圈子时刻列表请求
	 */
	private void getCircleFeed(String lastid)
	{
		// Circle feeds use the same paging fields as the tag request, keyed by groupid instead of
		// tagid, and always render into `lv`.
		showProgressDialog();
		HometimelineRequest req = new HometimelineRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.groupid = groupid;
		req.pagesize = "10";
		req.sinceid = "";
		req.lastid = lastid;
		req.hidecomment = "1";
		req.hidetagcomment = "1";
		ApiProvider.GetCircletimeline(req, new BaseCallback2<HometimelineMainResponse>(HometimelineMainResponse.class)
		{
			@Override
			public void onSuccessful(int statusCode, Header[] headers, HometimelineMainResponse t)
			{
				lvsetAdapter(t);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error)
			{
				dismissProgressDialog();
				ToastInfoShort(getResources().getString(R.string.networkiswrong));
			}
		});
	}
	
	/**
	 * 热门任务时刻列表请求
	 * @param lastid
	 * @param pagesize
	 * @param tagid
	 */
	@SuppressWarnings("rawtypes")
	private void GethotTaskTagFeed(String lastid, String pagesize, String tagid)
	{
		// Same request shape as getCircleTimelineData. Here tagid carries the task category id,
		// and the result always goes to timeline_pull_lv.
		showProgressDialog();
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.pagesize = "10";
		req.sinceid = "";
		req.lastid = lastid;
		req.tagid = tagid;
		req.hidecomment = "1";
		req.hidetagcomment = "1";
		ApiProvider.GethotTaskTagFeed(req, new BaseCallback2<HometimelineMainResponse>(HometimelineMainResponse.class)
		{
			@Override
			public void onSuccessful(int statusCode, Header[] headers, HometimelineMainResponse t)
			{
				pull_lvSetAdapter(t);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error)
			{
				dismissProgressDialog();
				ToastInfoShort(getResources().getString(R.string.networkiswrong));
			}
		});
	}
	
	// 下拉刷新 ，上拉更多的第一次请求
	private String lastid_global = "";
	/**
	 * Set to false by the first successful response. After that, a response appends only while
	 * `ta` is non-null. A refresh nulls `ta`, so the next response rebuilds the adapter even
	 * though this flag stays false.
	 */
	private boolean fristcome = true;
	private RelativeLayout jubao_rl;
	private CircularImage newmessagerl_header;
	private Button back;
	private View hhbv_bg, pull_split;
	
	/**
	 * A touch inside the comment bar's visible rectangle is dispatched normally. A touch outside
	 * it, while the comment box has focus, is swallowed (returns false): it only hides the
	 * keyboard, clears focus and hides the bar. A second touch is needed to reach the list. Any
	 * exception while doing this closes the activity.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent e)
	{
		boolean g = false;
		Rect r = new Rect();
		comment_bottom_ll.getGlobalVisibleRect(r);
		if (r.contains((int) e.getX(), (int) (e.getY())))
		{
			g = super.dispatchTouchEvent(e);
		} else
		{
			try
			{
				if (comment_bottom_et.hasFocus())
				{// 隐藏键盘
					InputMethodManager inputMethodManager = InputMethodManager.class.cast(getSystemService(INPUT_METHOD_SERVICE));
					inputMethodManager.hideSoftInputFromWindow(comment_bottom_et.getWindowToken(), 0);
					comment_bottom_et.clearFocus();
					comment_bottom_ll.setVisibility(View.GONE);
				} else
				{
					g = super.dispatchTouchEvent(e);
				}
			} catch (Exception e2)
			{
				e2.printStackTrace();
				finish();
			}
		}
		return g;
	}
	
	@Override
	public void start(Activity ac)
	{
		// Both hooks just hand this activity to BaseActivity's superStart and superFinish.
		super.superStart(this);
		
	}
	
	@Override
	public void finish(Activity ac)
	{
		super.superFinish(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	private ImageView info;
	private XListView lv;
	/**
	 * Shared by both lists. Only one of `lv` or timeline_pull_lv is visible and bound to it at a
	 * time, set by whichever adapter setter built it last.
	 */
	private TimeLineAdapterNew ta;
	private TextView tab_title, pulllist_title;
	private ImageManager imageManager;
	private boolean firstin = true;
	private View add_feed;
	
	public void initClick()
	{
		info.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Result code 11 is returned only when a HitTag was set. The same code is handled
				// in onActivityResult as "feed added".
				if (item != null)
				{
					Intent it = new Intent();
					setResult(11, it);
				}
				finish();
			}
		});
		add_feed.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
	}
	
	private String from;
	private String groupid;
	private String themeName;
	private HitTaskTag taskitem;
	
	/**
	 * Looks up a hot tag by name. On success, the returned HitTag replaces `item`, and
	 * setHotTagHeaderData builds the header and starts the feed request. A response with an
	 * error_code shows its error_reason. A network failure only dismisses the progress dialog.
	 */
	public void hotTag_themeInfo(String themename)
	{
		JSONObject obj = new JSONObject();
		showProgressDialog();
		try
		{
			// A JSONException here is only printed, so the request is still sent with whatever
			// keys were added.
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("tag", themename);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		ApiProvider.Posttaginfo(new BaseCallback2<HitTag>(HitTag.class)
		{
			@Override
			public void onSuccessful(int statusCode, Header[] headers, HitTag t)
			{
				dismissProgressDialog();
				if (t != null && t.error_code == null)
				{
					item = t;
					setHotTagHeaderData();
					
				} else
				{
					dismissProgressDialog();
					ToastInfoShort(t != null ? t.error_reason : getString(R.string.networkiswrong));
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error)
			{
				dismissProgressDialog();
			}
		}, obj.toString());
		
	}
	
	/**
	 * 热门任务:info
	 */
	public void hotTask_themeInfo(String themename)
	{
		// Mirror of hotTag_themeInfo for tasks. The result becomes `taskitem`, and
		// setHotTaskHeaderData then loads the task feed.
		JSONObject obj = new JSONObject();
		showProgressDialog();
		try
		{
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("tag", themename);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		ApiProvider.PosthotTaskTagInfo(new BaseCallback2<HitTaskTag>(HitTaskTag.class)
		{
			@Override
			public void onSuccessful(int statusCode, Header[] headers, HitTaskTag t)
			{
				dismissProgressDialog();
				if (t != null && t.error_code == null)
				{
					taskitem = t;
					setHotTaskHeaderData();
				} else
				{
					dismissProgressDialog();
					ToastInfoShort(t != null ? t.error_reason : getString(R.string.networkiswrong));
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error)
			{
				dismissProgressDialog();
			}
		}, obj.toString());
		
	}
	/**
	 * Static so other screens can trigger it. It sends the stored token, ctype "1" and the
	 * installed version name, and leaves all handling of the reply to CheckUpdateCallback.
	 */
	public static void checkUpdata(final Activity context, final boolean toast)
	{
		CheckUpdataRequest req = new CheckUpdataRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.ctype = "1";
		req.cver = PhoneInfo.getInstance(context).getVersionName(context);
		
		ApiProvider.CheckUpData(req, new CheckUpdateCallback(CheckUpdataRespone.class, context, toast));
	}
	
	private HitTag item;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Code 11 appends one returned HomeFeed. Code 12 replaces the feed at the position in
		// "po", which is skipped when "po" is missing (default -1). Both are ignored until an
		// adapter exists, and both hide the empty-feed placeholder.
		if (resultCode == 11)
		{// 添加一个item返回
			HomeFeed hf = (HomeFeed) data.getSerializableExtra("item");
			if (ta != null)
			{
				ta.addItem(hf);
				ta.notifyDataSetChanged();
				nofeed_rl.setVisibility(View.GONE);
			}
		}
		if (resultCode == 12)
		{
			HomeFeed hf = (HomeFeed) data.getSerializableExtra("item");
			int po = data.getIntExtra("po",-1);
			if (ta != null && po!=-1)
			{
				ta.setPoFeed(hf, po);
				ta.notifyDataSetChanged();
				nofeed_rl.setVisibility(View.GONE);
			}
		}
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	/**
	 * Renders a page into `lv`. A page with fewer than 10 feeds disables load-more. The first
	 * page, or any page after a refresh, builds a new adapter, switches `lv` visible and
	 * timeline_pull_lv gone, and caches the response to a file. Later pages are appended. With
	 * isjoin false, the adapter gets floatll so it can show the join prompt.
	 */
	@SuppressWarnings("rawtypes")
	public void lvsetAdapter(HometimelineMainResponse t)
	{
		firstin = false;
		dismissProgressDialog();
		lv.stopRefresh();
		lv.stopLoadMore();
		if (t != null && t.error_code == null)
		{
			// For example, a page of 7 feeds means there is nothing after it, so the footer is
			// removed. A page of exactly 10 leaves load-more on, and a following empty page then
			// turns it off in the append branch.
			if (t.feeds.size() < 10)
			{
				lv.setPullLoadEnable(false);
				lv.removeFooter();
			} else
			{
				lv.setPullLoadEnable(true);
			}
			if (ta != null && fristcome == false)
			{
				ta.addList(t.feeds);
				ta.notifyDataSetChanged();
				if (t.feeds.size() == 0)
				{
					lv.setPullLoadEnable(false);
					lv.removeFooter();
				}
			} else
			{
				fristcome = false;
				if (t.isjoin == false)
				{
					ta = new TimeLineAdapterNew(this, comment_bottom_ll, null, lv, floatll);
				} else
				{
					ta = new TimeLineAdapterNew(this, comment_bottom_ll, null, lv, null);
				}
				timeline_pull_lv.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
				ta.setOwnerid(t.ownerid);
				ta.setfromcircle(true);
				ta.refreshList(t.feeds);
				lv.setAdapter(ta);
				CacheData.saveWriteItem(HometimeLine.this, t, "valranor/saveitem.txt");
				if (t.feeds.size() == 0)
				{
					nofeed_rl.setVisibility(View.VISIBLE);
				} else
				{
					nofeed_rl.setVisibility(View.GONE);
				}
			}
		}
		// The cursor advances from any non-null response, including one that carries an
		// error_code. The next load-more then continues from whatever lastid that response held.
		if (t != null)
			lastid_global = t.lastid;
		lv.stopLoadMore();
	}
	
	/**
	 * Same flow as lvsetAdapter, but for timeline_pull_lv, which it makes visible while hiding
	 * `lv`.
	 */
	@SuppressWarnings("rawtypes")
	public void pull_lvSetAdapter(HometimelineMainResponse t)
	{
		firstin = false;
		timeline_pull_lv.stopRefresh();
		timeline_pull_lv.stopLoadMore();
		dismissProgressDialog();
		if (t != null && t.error_code == null)
		{
			if (t.feeds.size() < 10)
			{
				timeline_pull_lv.setPullLoadEnable(false);
				timeline_pull_lv.removeFooter();
			} else
			{
				timeline_pull_lv.setPullLoadEnable(true);
			}
			if (ta != null && fristcome == false)
			{
				ta.addList(t.feeds);
				ta.notifyDataSetChanged();
				if (t.feeds.size() == 0)
				{
					timeline_pull_lv.setPullLoadEnable(false);
					timeline_pull_lv.removeFooter();
				}
			} else
			{
				fristcome = false;
				if (t.isjoin == false)
				{
					ta = new TimeLineAdapterNew(this, comment_bottom_ll, null, timeline_pull_lv, floatll);
				} else
				{
					ta = new TimeLineAdapterNew(this, comment_bottom_ll, null, timeline_pull_lv, null);
				}
				timeline_pull_lv.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
				ta.setOwnerid(t.ownerid);
				ta.setfromcircle(true);
				ta.refreshList(t.feeds);
				timeline_pull_lv.setAdapter(ta);
				CacheData.saveWriteItem(HometimeLine.this, t, "valranor/saveitem.txt");
				if (t.feeds.size() == 0)
				{
					nofeed_rl.setVisibility(View.VISIBLE);
				} else
				{
					nofeed_rl.setVisibility(View.GONE);
				}
			}
		}
		if (t != null)
			lastid_global = t.lastid;
	}
	
	@Override
	public void needRefresh(boolean b)
	{
	}
	
	/** 是否已经展开了header的desc */
	private boolean header_des_isopen = false;
	private RelativeLayout offercial_toptitle_rl;
	private final int headerHeight = 205;
	private TextView newmessagerl_num;
	private TextView header_title, header_desc, expend_tv, header_feednum;
	private ImageView expend_iv, closex, playiv;
	private RelativeLayout expend_rl;
	
	/**
	 * Cuts the description to three lines after its first layout pass. getLineEnd(2) is the
	 * character offset where the third line ends. Three characters before it are kept, plus "...",
	 * so a third line ending at offset 120 keeps characters 0 to 116. The listener removes itself
	 * first, so the relayout caused by setText does not run it again. The expand area is only made
	 * visible when the text is longer than three lines.
	 */
	public static void setDescrbtion(final TextView header_desc, final RelativeLayout expend_rl)
	{
		ViewTreeObserver observer = header_desc.getViewTreeObserver();
		ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				ViewTreeObserver currentObserver = header_desc.getViewTreeObserver();
				currentObserver.removeGlobalOnLayoutListener(this);
				if (header_desc.getLineCount() > 3) {
					int index = header_desc.getLayout().getLineEnd(2);
					String content = header_desc.getText().subSequence(0, index - 3) + "...";
					expend_rl.setVisibility(View.VISIBLE);
					header_desc.setText(content);
				}
			}
		};
		observer.addOnGlobalLayoutListener(layoutListener);
	}
	
	/**
	 * Toggles between the full description and a three-line cut, using the task note when `item`
	 * is null, otherwise the tag description. The collapse branch computes its cut from
	 * header_desc's current Layout, read right after setText.
	 */
	private void clickdesc()
	{
		if (!header_des_isopen)
		{
			header_des_isopen = true;
			String des_content = "";
			if (item == null)
			{
				des_content = taskitem.note;
			} else
			{
				des_content = item.description;
			}
			expend_tv.setText("收起");
			expend_iv.setImageBitmap(StaticImage.readBitMap(this, R.drawable.close_list));
			header_desc.setText(des_content);
		} else
		{
			header_des_isopen = false;
			if (item == null)
			{
				header_desc.setText(taskitem.note);
			} else
			{
				header_desc.setText(item.description);
			}
			int index = header_desc.getLayout().getLineEnd(2);
			String content = header_desc.getText().subSequence(0, index - 3) + "...";
			header_desc.setOnClickListener(this);
			header_desc.setText(content);
			expend_tv.setText("展开");
			expend_iv.setImageBitmap(StaticImage.readBitMap(this, R.drawable.open_list));
		}
	}
	
	/**
	 * Builds the zoomable header: a cover image area, a title and feed count inflated from
	 * circle_timeline_header, and a separate description view added as a list header below it. It
	 * also wires refresh and load-more. Tasks, recognised by a null `item`, get a snapshot image
	 * that plays the task video on tap. Tags get their cover image and no play icon.
	 */
	public void setPullData()
	{
		timeline_pull_lv.setPullLoadEnable(true);
		timeline_pull_lv.setPullRefreshEnable(true);
		timeline_pull_lv.setPullListViewScrollListener(this);
		timeline_pull_lv.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);
		timeline_pull_lv.setmHeaderHeight(DensityUtil.dip2px(HometimeLine.this, 140));
		
		/*********************** headerView ************************************************************/
		headerView = LayoutInflater.from(this).inflate(R.layout.circle_timeline_header, null);
		closex = (ImageView) findViewById(R.id.closex);
		closex.setVisibility(View.VISIBLE);
		closex.setOnClickListener(this);
		header_title = (TextView) headerView.findViewById(R.id.timeline_deatil_header_title);
		header_feednum = (TextView) headerView.findViewById(R.id.timeline_deatil_header_feednum);
		topzhezhao = (ImageView) headerView.findViewById(R.id.question_editor_top_zhezhao);
		playiv = (ImageView) headerView.findViewById(R.id.playiv);
		topzhezhao.setBackgroundDrawable(new BitmapDrawable(StaticImage.readBitMap(this, R.drawable.question_hittag_zhezhao)));
		destextView = LayoutInflater.from(this).inflate(R.layout.textview_view, null);
		header_desc = (TextView) destextView.findViewById(R.id.tv);
		expend_rl = (RelativeLayout) destextView.findViewById(R.id.expend_rl);
		expend_tv = (TextView) destextView.findViewById(R.id.expend_tv);
		expend_iv = (ImageView) destextView.findViewById(R.id.expend_iv);
		expend_rl.setOnClickListener(this);
		header_desc.setOnClickListener(this);
		destextView.findViewById(R.id.arrow_iv).setVisibility(View.GONE);
		
		timeline_pull_lv.getHeaderContainer().addView(headerView);
		timeline_pull_lv.setHeaderView();
		
		timeline_pull_lv.addHeaderView(destextView);
		/*********************** headerView ************************************************************/
		if (item == null)
		{
			imageManager.displayImage_header_image(taskitem.snapshot, timeline_pull_lv.getHeaderView());
			headerView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Any network type other than 1 asks for confirmation before playing. Playback
					// itself needs API level 14 or later, and below that the tap does nothing.
					if (DownloadVideoUtil.getNetworkType(HometimeLine.this) != 1) {
						OkAndCancleDialog ocd = new OkAndCancleDialog(HometimeLine.this, null, R.string.stringsure, R.string.stringcancel, 0,
								"您将使用移动网络播放，是否继续？");
						ocd.SetOkandCancelCliListener(new OkAndCancleDialog.OKandCancleClickListener() {
							public void onCancleClick(View v) {
							}

							public void onOkClick(View v) {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
									showPlayVideoView();
								}
							}
						});
						ocd.show();
					} else {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							showPlayVideoView();
						}
					}
				}
			});
			playiv.setVisibility(View.VISIBLE);
		} else
		{
			imageManager.displayImage_header_image(item.coverimg, timeline_pull_lv.getHeaderView());
			playiv.setVisibility(View.GONE);
		}
		
		timeline_pull_lv.setPullListViewListener(new PullToZoomListView.PullListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh and load-more pick the task or tag request by the same null-`item` test
				// used to build the header, so the feed matches the header shown.
				ta = null;
				lastid_global = "";
				if (item == null)
				{
					GethotTaskTagFeed(lastid_global, "10", taskitem.task_categoryid);
				} else
				{
					getCircleTimelineData(lastid_global, "10", item.tagid);
				}
			}

			@Override
			public void onLoadMore() {
				if (item == null)
				{
					GethotTaskTagFeed(lastid_global, "10", taskitem.task_categoryid);
				} else
				{
					getCircleTimelineData(lastid_global, "10", item.tagid);
				}
			}

		});
	}
	/**
	 * Creates the video fragment once and adds it, with the task's video and snapshot URLs as
	 * arguments, only if it is not already attached and the activity is not finishing.
	 * commitAllowingStateLoss lets the add go through even after the state has been saved.
	 */
	@SuppressLint("NewApi")
	private void showPlayVideoView() {
		if (pvf == null) {
			pvf = new PlayTaskVideoFragment();
		}
		if (!pvf.isAdded()) {
			Bundle bundle = new Bundle();
			bundle.putString("videoUrl", taskitem.videourl);
			bundle.putString("imageUrl", taskitem.snapshot);
			pvf.setArguments(bundle);
			if (!isFinishing()) {
				getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.activity_alpha_in, R.anim.activity_alpha_out)
						.add(R.id.playvideo_fragmentcontainer, pvf).commitAllowingStateLoss();
			}
		}
	}

	/**
	 * Removes the fragment and tells it to stop its download. It does nothing if the fragment was
	 * never shown.
	 */
	public void hidePlayVideoView() {
		if (pvf != null && pvf.isAdded()) {
			getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.activity_alpha_in, R.anim.activity_alpha_out).remove(pvf).commitAllowingStateLoss();
			pvf.cancelDownLoad();
		}
	}

	private final boolean refresh = false;
	
	/**
	 * Fades the top bar with scroll distance. The fade range is the 205dp header height in pixels
	 * minus the top_bar height. Values of distance/range outside -0.1..1.1 are ignored, and the
	 * rest are clamped to 0..1. The list title and split line appear only above 0.5. For example,
	 * at 0.5 the alpha is 127.5, which truncates to 127 and is written as "7f". That byte replaces
	 * the first two hex digits of the front color, normally its alpha byte, before it is applied
	 * to hhbv_bg.
	 */
	@Override
	public void onPullListViewScroll(float distance)
	{// 渐变效果0-255-0透明度
		int headerheight = DensityUtil.dip2px(this, headerHeight) - getResources().getDimensionPixelSize(R.dimen.top_bar);
		Float alpha = distance / headerheight;
		if (alpha < -0.1f || alpha > 1.1f)
		{
			return;
		}
		alpha = alpha > 1f ? 1f : alpha;
		alpha = alpha < 0f ? 0f : alpha;
		if (alpha > 0.5f)
		{
			pulllist_title.setVisibility(View.VISIBLE);
			pull_split.setVisibility(View.VISIBLE);
		} else
		{
			pulllist_title.setVisibility(View.GONE);
			pull_split.setVisibility(View.GONE);
		}
		alpha = alpha * 255;
		String h = Integer.toHexString(alpha.intValue());
		// Values below 16 give a single hex digit, so a leading zero keeps the color string at two
		// alpha digits, as Color.parseColor requires.
		if (alpha < 16)
		{
			h = "0" + h;
		}
		int frontcolor = getResources().getColor(R.color.valranor_frontcolor);
		String hexfront = Integer.toHexString(frontcolor).substring(2);
		String color = "#" + h + hexfront;
		hhbv_bg.setBackgroundColor(Color.parseColor(color));
		Float addcolor = 255 - alpha;
		String addho = Integer.toHexString(addcolor.intValue());
		if (addcolor < 16)
		{
			addho = "0" + addho;
		}
		String colorString = "#" + addho + addho + addho;
	}
	
	/**
	 * Joins the circle in groupid. On success, the join prompt is hidden in the adapter and in
	 * floatll, and the shared preference "refresh" is set so other screens can reload.
	 */
	private void joinCircle()
	{
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("groupid", groupid);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		ApiProvider.Circle_save(new BaseCallback2<SucessResponse>(SucessResponse.class)
		{
			@Override
			public void onSuccessful(int statusCode, Header[] headers, SucessResponse t)
			{
				dismissProgressDialog();
				if (t != null && t.error_code == null)
				{
					ta.showfloat(false);
					floatll.setVisibility(View.GONE);
					MySharedPreferences.putBoolean("refresh", true);
				} else if (t != null)
				{
					ToastInfoShort(t.error_reason);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error)
			{
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}
	
	/**
	 * Handles the views registered with `this`: expend_rl toggles the description, close hides the
	 * join prompt, closex leaves the screen, and attention joins the circle. header_desc is also
	 * registered but has no case here.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.expend_rl:
			clickdesc();
			break;
		case R.id.close:
			if (ta != null)
				ta.showfloat(false);
			floatll.setVisibility(View.GONE);
			break;
		case R.id.closex:
			finish();
			break;
		case R.id.attention:// 加入圈子
			joinCircle();
			break;
		}
	}
}
