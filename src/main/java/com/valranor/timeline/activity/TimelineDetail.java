/*
 * Shows one timeline feed in detail and lets the user praise it, comment on it or reply to another
 * comment. onCreate reads the feed id and list position from the intent and binds the views.
 * getTimelineDetail then fetches the feed, and setFeedData fills every view from the returned
 * HomeFeed, which is kept in homefeed and mT. Sending a comment posts JSON built from homefeed and
 * comment_touserid, and on success reloads the whole feed; praising instead updates the praise
 * grid in place from the server reply. dispatchTouchEvent closes the comment editor when the user
 * touches outside the bottom bar, and backWithData hands the feed back to the caller when it was
 * opened with a position and a comment was posted.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.ValranorApi;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.imgzoom.ImageZoom;
import com.valranor.questioncenter.activity.MyLessons_analysisNew;
import com.valranor.tab.HometimeLine;
import com.valranor.timeline.adapter.PraiseAdapter;
import com.valranor.timeline.adapter.TimelinedetailCommentAdapter;
import com.valranor.timeline.request.FeeddetailRequest;
import com.valranor.timeline.response.HomeFeed;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for a single feed. homefeed stays null until the first detail request succeeds, so the
 * send and praise clicks check for null and do nothing until then.
 */
public class TimelineDetail extends BaseActivity implements View.OnClickListener {
	public ListView comment_lv;
	private EditText comment_bottom_et;
	private Button comment_bottom_btn;
	private LinearLayout comment_bottom_ll;
	private TimelinedetailCommentAdapter commentAdapter;
	private ImageManager imageManager;
	private File pathFile;
	public CircularImage header;
	public ImageView feed_iv;
	private LinearLayout.LayoutParams linearParams;
	public TextView name, time, content;
	private TextView friend_relation;
	public GridView gd;
	private DisplayMetrics dm;
	/**
	 * Column count of the praise grid, computed in setFeedData and reused by postEmotionPriase; it
	 * stays 0 until a feed with praises has loaded.
	 */
	private int gdnumcolumn;
	private LayoutInflater inflater;
	private ViewGroup.LayoutParams params;
	private String feedid;
	/**
	 * Target of the next comment: "0" posts a plain comment, any other value is the userid of the
	 * comment author being replied to. The comment list click sets it, and it goes back to "0"
	 * when the editor is dismissed or the comment button is used.
	 */
	private String comment_touserid = "0";
	public ImageView zan,jiangbei;
	private HomeFeed homefeed;
	/**
	 * Set during a praise reply when the current user already appears in the local praise list, so
	 * only that entry's emotion is updated instead of growing the grid; reset to false at the end
	 * of the same reply.
	 */
	private boolean onlychangeEmotion = false;
	/**
	 * Becomes true only after a text comment is posted successfully; backWithData returns the feed
	 * to the caller only when this is set.
	 */
	private boolean backwithdata = false;
	private RelativeLayout timelinedetail_ll;
	public TextView training_count_des, mylessons_training_des;
	public LinearLayout training_count_ll, mylessons_training_ll;
	private PraiseAdapter praiseadapter;
	/**
	 * Index of the feed in the caller's list, -1 when the intent carries none; sent back as the
	 * extra po.
	 */
	private int position;
	public ImageView right_more;
	/**
	 * Last feed loaded by getTimelineDetail; the lesson-analysis click reads it and does nothing
	 * while it is null.
	 */
	public HomeFeed mT;
	public LinearLayout parentll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timelinedetail);
		Intent it = getIntent();

		feedid = it.getStringExtra("feedid");
		position = it.getIntExtra("position", -1);

		// initview must run first: it finds gd, which the praise adapter is attached to next, and
		// the comment editor cleared below.
		initview();
		comment_bottom_et.clearFocus();

		praiseadapter = new PraiseAdapter(this);
		gd.setAdapter(praiseadapter);

		// Requested after the praise adapter is attached, because setFeedData pushes the praise
		// list into praiseadapter when the response arrives.
		getTimelineDetail(feedid);
		findViewById(R.id.back).setOnClickListener(this);
	}

	/**
	 * Fills the views from a loaded feed and makes it the current homefeed; it runs on every
	 * successful load, including the reload after a comment is sent.
	 */
	private void setFeedData(HomeFeed t) {
		homefeed = t;

		// The praise icon shows as hearted when any praise entry's userid matches the stored
		// userid of the current user, ignoring case; a null or empty list gives the gray icon.
		if (homefeed.emotioncomments != null && homefeed.emotioncomments.size() != 0) {
			boolean isHearted = false;
			for (int j = 0; j < homefeed.emotioncomments.size(); j++) {
				if ((homefeed.emotioncomments.get(j).user.userid)
						.equalsIgnoreCase(MySharedPreferences
								.getString("userid"))) {
					zan.setImageBitmap(StaticImage.getInstance()
							.getTimeline_hearted(this));
					isHearted = true;
					break;
				}
			}
			if (!isHearted)
				zan.setImageBitmap(StaticImage.readBitMap(this,
						R.drawable.zan_gray2));
		} else {
			zan.setImageBitmap(StaticImage.readBitMap(this,
					R.drawable.zan_gray2));
		}
		header.setVisibility(View.VISIBLE);
		// idtype "1" turns on the avatar's V tag; any other value hides it.
		if (homefeed.user.idtype.equalsIgnoreCase("1")) {
			header.showVtag(true);
		} else {
			header.showVtag(false);
		}
		imageManager.displayImage_header_image(homefeed.user.avatar_url, header);
		header.setUserInfo(homefeed.user);
		name.setText(homefeed.user.username);
		time.setText(DateUtil.comDate(homefeed.feedtime));

		// The follow button appears only on other users' feeds. Friendship "3" shows the follow
		// label with the yellow outline; any other value shows the followed label, which onClick
		// later reads to choose between follow and unfollow.
		if (!homefeed.user.userid.equalsIgnoreCase(MySharedPreferences
				.getString("userid"))) {
			friend_relation.setVisibility(View.VISIBLE);
			if (homefeed.user.friendship.equalsIgnoreCase("3")) {
				friend_relation.setVisibility(View.VISIBLE);
				friend_relation.setText("关注");
				friend_relation.setBackgroundResource(R.drawable.yellow_small_strok);
			
				friend_relation.setTextColor(Color
						.parseColor(getString(R.color.valranor_textcolor)));
			} else {
				friend_relation.setVisibility(View.VISIBLE);
				friend_relation.setText("已关注");
				friend_relation.setBackgroundResource(R.drawable.gray_small_coner);
		
				friend_relation.setTextColor(Color
						.parseColor(getString(R.color.valranor_attention_color)));
			}
		}

		// An empty picurl hides the image; otherwise the URL is also stored as the view's tag, and
		// the image opens the zoom screen on click.
		if (!"".equalsIgnoreCase(homefeed.picurl)) {
			feed_iv.setVisibility(View.VISIBLE);
			feed_iv.setTag(homefeed.picurl);
			imageManager.displayImage_feed_image(homefeed.picurl, feed_iv);
			feed_iv.setOnClickListener(this);
		} else {

			feed_iv.setVisibility(View.GONE);
		}

		if (!"".equalsIgnoreCase(homefeed.content)) {
			content.setVisibility(View.VISIBLE);
			content.setText(StringUtil.replaceChangeLine(
					homefeed.content.toString().trim()));
			StringUtil.themehighlight(this, content, true);
		} else {
			content.setVisibility(View.GONE);
		}
		// Feed type 1002 shows the training line. A programid above 10000 gets the count, program,
		// cycle and level wording plus clickable highlighting; smaller ids get the count, program
		// and hiit name. Type 1003 shows the lesson line instead, with margin_view shown only when
		// the feed has text or a picture. Any other type shows margin_view and hides the training
		// line.
		if (homefeed.feedtype.equalsIgnoreCase("1002")) {
			training_count_ll.setVisibility(View.VISIBLE);
			jiangbei.setImageBitmap(StaticImage.getInstance()
					.getjiangbei_icon(this));
			if (Integer.parseInt(homefeed.task.programid) > 10000) {
				training_count_des
						.setText("第" + homefeed.task.trainingcnt + "次训练，"
								+ homefeed.task.programname + "-" + "第"
								+ homefeed.task.cycle + "周" + "第"
								+ homefeed.task.level + "天");
				StringUtil.highlightClick(this, training_count_des, null, null,
						homefeed.task);
			} else {
				training_count_des.setText("第" + homefeed.task.trainingcnt
						+ "次，" + homefeed.task.programname + "-"
						+ homefeed.task.hiitname);
			}
		} else if (homefeed.feedtype.equalsIgnoreCase("1003")) {
			if (!homefeed.content.equalsIgnoreCase("")
					|| !homefeed.picurl.equalsIgnoreCase("")) {
				findViewById(R.id.margin_view).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.margin_view).setVisibility(View.GONE);

			}
			training_count_ll.setVisibility(View.GONE);
			mylessons_training_ll.setVisibility(View.VISIBLE);

			mylessons_training_des.setText(homefeed.task.trainername + "-线上私教"
					+ " 第" + homefeed.task.lessonnumber + "课 -"
					+ homefeed.task.hiitname);
		} else
		{
			findViewById(R.id.margin_view).setVisibility(View.VISIBLE);
			training_count_ll.setVisibility(View.GONE);
		}

		if (homefeed.emotioncomments == null
				|| homefeed.emotioncomments.size() == 0) {

			gd.setVisibility(View.INVISIBLE);
		} else {
			gd.setVisibility(View.VISIBLE);
			params = gd.getLayoutParams();
			// Columns are the screen width less 85dp, divided by 35dp per cell using integer
			// division, and rows round the praise count up. If dip2px gave 255 and 105 px on a
			// 1080 px screen, that is 825/105 = 7 columns. Ten praises then need 10/7 + 1 = 2
			// rows, so the height is twice the 37dp row.
			gdnumcolumn = (dm.widthPixels - DensityUtil.dip2px(this, 85))
					/ DensityUtil.dip2px(this, 35);
			params.height = DensityUtil.dip2px(this, 37)
					* (homefeed.emotioncomments.size() / gdnumcolumn + (homefeed.emotioncomments
							.size() % gdnumcolumn == 0 ? 0 : 1));
			gd.setLayoutParams(params);
			gd.setNumColumns(gdnumcolumn);

		}
		// The adapter receives the praise list on every load, after the grid's visibility, size
		// and column count have been set.
		praiseadapter.refreshList(homefeed.emotioncomments);
		praiseadapter.notifyDataSetChanged();
		if (homefeed.comments == null || homefeed.comments.size() == 0) {

			findViewById(R.id.splitview2).setVisibility(View.GONE);
			comment_lv.setVisibility(View.GONE);
		} else {
			findViewById(R.id.splitview2).setVisibility(View.VISIBLE);
			comment_lv.setVisibility(View.VISIBLE);
			// A fresh adapter is built on each load, so a comment that was just posted appears
			// after the reload triggered in postTextComment.
			commentAdapter = new TimelinedetailCommentAdapter(this,
					homefeed.comments);
			comment_lv.setAdapter(commentAdapter);
			comment_lv.setOnItemClickListener(new onListViewItemClicklisener());// Timeline评论的item点击事件
		}

	}
	
	
	/**
	 * Posts the editor text as a comment on homefeed, addressed to comment_touserid. onClick
	 * disabled the send button beforehand, and every reply or failure path below re-enables it so
	 * the user can send again.
	 */
	private void postTextComment(String from) {
		JSONObject obj = new JSONObject();
		showProgressDialog();
		try {
			obj.put("access_token",
					MySharedPreferences.getString("token"));
			obj.put("feedid", homefeed.feedid);
			obj.put("touserid", comment_touserid);
			// The message is the editor text with surrounding whitespace trimmed.
			obj.put("msg", comment_bottom_et.getText().toString().trim());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ApiProvider.PostCreatTextComment(new BaseCallback2<HomeFeed>(
				HomeFeed.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, HomeFeed t) {
				dismissProgressDialog();
				comment_bottom_btn.setEnabled(true);
				// A reply counts as success only when it is non-null and carries no error_code.
				if (t != null && t.error_code == null) {
				backwithdata=true;
					// When the editor is visible, the keyboard is hidden, the editor and the
					// stored commentid are reset, and the feed is reloaded so the new comment
					// shows; otherwise only the text and commentid are reset.
					if (comment_bottom_et.getVisibility() == View.VISIBLE) {
						InputMethodManager imm = (InputMethodManager) getSystemService(
								Activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								comment_bottom_et.getWindowToken(), 0);

						comment_bottom_et.clearFocus();
						comment_bottom_et.setText("");
						MySharedPreferences.putString("commentid", "0");
						getTimelineDetail(feedid);
					} else {
						comment_bottom_et.setText("");
						MySharedPreferences.putString("commentid", "0");
					}
				} else {
					comment_bottom_btn.setEnabled(true);						
					// A null reply shows the generic network message; a reply with an error shows
					// its error_reason unless that is empty.
					if (t == null || !"".equalsIgnoreCase(t.error_reason))
						ToastInfoShort(t != null ? t.error_reason : getString(R.string.networkiswrong));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				comment_bottom_btn.setEnabled(true);
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}

		}, obj.toString());
	}
	/**
	 * Looks up and wires the views and caches the display metrics that setFeedData later needs to
	 * size the praise grid; the feed image is made square at the screen width.
	 */
	private void initview() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		inflater = LayoutInflater.from(this);
		comment_bottom_et = (EditText) findViewById(R.id.comment_bottom_et);
		comment_bottom_et.setHint("发表评论");
		mylessons_training_des = (TextView) findViewById(R.id.mylessons_training_count_des);
		mylessons_training_ll = (LinearLayout) findViewById(R.id.mylessons_training_ll);
		mylessons_training_ll.setOnClickListener(this);
		comment_bottom_btn = (Button) findViewById(R.id.comment_bottom_send);
		comment_bottom_btn.setOnClickListener(this);
		comment_bottom_ll = (LinearLayout) findViewById(R.id.comment_bottom);
		comment_bottom_ll.setVisibility(View.VISIBLE);
		imageManager = new ImageManager(getApplicationContext());
		((TextView) findViewById(R.id.title)).setText("详情");
		pathFile = StringUtil.checkFile(this, "valranor/imaCache");

		zan = (ImageView) findViewById(R.id.zan_iv);
		right_more = (ImageView) findViewById(R.id.right_more);
		jiangbei = (ImageView) findViewById(R.id.jiangbei);
		training_count_ll = (LinearLayout) findViewById(R.id.training_count_ll);
		zan.setOnClickListener(this);
		right_more.setOnClickListener(this);
		training_count_des = (TextView) findViewById(R.id.training_count_des);
		timelinedetail_ll = (RelativeLayout) findViewById(R.id.timelinedetail_ll);
		header = (CircularImage) findViewById(R.id.header);
		header.setOnClickListener(this);
		feed_iv = (ImageView) findViewById(R.id.feed_iv);
		linearParams = (LinearLayout.LayoutParams) feed_iv.getLayoutParams(); // 取控件当前的布局参数
		linearParams.width = ValranorApplication.getScreenWidth(this);
		linearParams.height = linearParams.width;// 控件的高设成与宽相同
		feed_iv.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
		name = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
		content = (TextView) findViewById(R.id.content);
		gd = (GridView) findViewById(R.id.gv);
		comment_lv = (ListView) findViewById(R.id.comment_lv);
		friend_relation = (TextView) findViewById(R.id.friend_relation);
		friend_relation.setOnClickListener(this);
	}

	/**
	 * Both lifecycle hooks required by BaseActivity delegate to its superStart and superFinish
	 * with this activity.
	 */
	@Override
	public void start(Activity ac) {
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}

	/**
	 * Shows the bottom bar, focuses the editor and asks the input method to show the keyboard for
	 * it; used by the comment button and for replies from the comment list.
	 */
	public void showInputMethod() {
		comment_bottom_ll.setVisibility(View.VISIBLE);
		comment_bottom_et.setFocusableInTouchMode(true);
		comment_bottom_et.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) comment_bottom_et
				.getContext().getSystemService(
						Activity.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(comment_bottom_et, 0);
	}

	/**
	 * Requests the feed by id with commentcount "0" while a progress dialog shows. Only a reply
	 * with no error_code updates mT and the views, so a failed load leaves the previous content
	 * and just closes the dialog.
	 */
	public void getTimelineDetail(String feedid) {
		showProgressDialog();
		FeeddetailRequest req = new FeeddetailRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.feedid = feedid;
		req.commentcount = "0";
		ApiProvider.FeedDetail(req, new BaseCallback2<HomeFeed>(HomeFeed.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, HomeFeed t) {
				dismissProgressDialog();
				if (t != null && t.error_code == null) {
					mT = t;
					setFeedData(t);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				dismissProgressDialog();
			}
		});
	}

	/**
	 * Touches inside the bottom comment bar dispatch normally. Outside it, while the editor has
	 * focus, the touch is not passed to any view: the reply target and stored commentid go back to
	 * "0", the keyboard is hidden and the editor is cleared, so the first outside tap only closes
	 * the editor. Any exception while doing this finishes the activity.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		boolean ret = false;

		Rect r = new Rect();

		comment_bottom_ll.getGlobalVisibleRect(r);
		if (r.contains((int) e.getX(), (int) e.getY())) {

			ret = super.dispatchTouchEvent(e);

		} else {
			try {
				if (!comment_bottom_et.hasFocus()) {
					ret = super.dispatchTouchEvent(e);

				} else {
					MySharedPreferences.putString("commentid", "0");
					comment_touserid = "0";
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							comment_bottom_et.getWindowToken(), 0);
					comment_bottom_et.clearFocus();
					comment_bottom_et.setHint("发表评论");
					comment_bottom_et.setText("");
				}
			} catch (Exception error) {
				finish();

			}

		}

		return ret;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
				backWithData();
			break;
		case R.id.header:// 跳转到个人
			((CircularImage) v).click("", homefeed.user.userid,
					homefeed.user.idtype);
			break;
		// The current label decides the action: the followed label unfollows and anything else
		// follows; ValranorApi receives the label view together with the user id.
		case R.id.friend_relation:
			String tmp = friend_relation.getText().toString();
			if (tmp.equalsIgnoreCase("已关注")) {
				ValranorApi.unfollowSb(homefeed.user.userid, friend_relation, this);
			} else {
				ValranorApi.followSb(homefeed.user.userid, friend_relation, this);
			}
			break;
		case R.id.comment_bottom_send:
			if (homefeed == null)
				break;
			// The button stays disabled until the post finishes, which blocks repeated sends;
			// postTextComment re-enables it.
			comment_bottom_btn.setEnabled(false);
			postTextComment(comment_touserid);
			break;
		
		case R.id.circle_name:
			Intent itn = new Intent(this, HometimeLine.class);
			itn.putExtra("groupid", homefeed.groupid);
			startActivity(itn);
			break;
		// The zoom screen gets the full URL, while feed_broad gets the URL cut before the first
		// .jpg match, or before the first = when .jpg does not occur; for a/b.jpg?w=1 that gives
		// a/b.
		case R.id.feed_iv:
			String surl;
			if (homefeed.picurl.contains(".jpg")) {
				surl = homefeed.picurl.split(".jpg")[0];
			} else {
				surl = homefeed.picurl.split("=")[0];
			}
			ValranorApplication.feed_broad = surl;
			Intent intent = new Intent(this, ImageZoom.class);
			intent.putExtra("imageurl", homefeed.picurl);
			intent.putExtra("isfeediv", true);
			intent.putExtra("savepath", pathFile.getAbsolutePath());
			intent.putExtra("downpath", pathFile.getAbsolutePath());
			startActivity(intent);
			break;
		case R.id.mylessons_training_ll:
			if(mT != null){
				Intent itanalysis =new Intent(this, MyLessons_analysisNew.class);
				itanalysis.putExtra("trainingfeedid", mT.trainingfeedid);
				itanalysis.putExtra("feedurl", mT.picurl);
				itanalysis.putExtra("feedcontent", mT.content);
				startActivity(itanalysis);
			}
			break;
		case R.id.comment_iv:
			comment_bottom_et.setHint("发表评论");
			comment_touserid = "0";
			showInputMethod();
			break;
		// A feed already marked hastagcommented only shows a toast; otherwise a praise is posted.
		case R.id.zan_iv:
			if (homefeed == null)
				break;
			if (homefeed.hastagcommented) {
				ToastInfoShort("已经点过赞了！");
			} else {
				postEmotionPriase();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Posts emotion "1" on homefeed and, on success, merges the reply's praise list into the grid
	 * without reloading the feed.
	 */
	private void postEmotionPriase() {
		showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token",
					MySharedPreferences.getString("token"));
			obj.put("feedid", homefeed.feedid);
			obj.put("emotion", "1");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ApiProvider.PostCreatEmotionComment(new BaseCallback2<HomeFeed>(
				HomeFeed.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, HomeFeed t) {
				dismissProgressDialog();

				if (t != null && t.error_code == null) {
					if (gd != null) {
						zan.setImageBitmap(StaticImage.getInstance()
								.getTimeline_hearted(TimelineDetail.this));
 
						// If the current user already has an entry, only its emotion is copied,
						// taken from the reply entry at the same index.
						for (int j = 0; j < homefeed.emotioncomments.size(); j++) {
							if (homefeed.emotioncomments.size() > 0
									&& homefeed.emotioncomments
											.get(j).user.userid
											.equalsIgnoreCase(MySharedPreferences
													.getString("userid"))) {
								onlychangeEmotion = true;
								homefeed.emotioncomments.get(j).emotion = t.emotioncomments
										.get(j).emotion;
								praiseadapter.notifyDataSetChanged();
								break;
							}
						}

						// For a new praise the grid is shown and resized from the count before
						// this praise, at 40dp per row using integer division plus one row. For
						// example, 3 praises over 7 columns give 0 + 1 = 1 row, and 7 praises give
						// 2. A reply holding a single praise also narrows the grid to 45dp.
						if (!onlychangeEmotion) {
							gd.setVisibility(View.VISIBLE);
							ViewGroup.LayoutParams params = gd
									.getLayoutParams();
							if (homefeed.emotioncomments.size() == 0) {
								params.height = DensityUtil.dip2px(
										TimelineDetail.this, 40);
							} else {
								params.height = DensityUtil
										.dip2px(TimelineDetail.this, 40)
										* (homefeed.emotioncomments.size()
												/ gdnumcolumn + 1);
							}
							gd.setLayoutParams(params);
							if (t.emotioncomments.size() == 1) {
								params.width = DensityUtil.dip2px(TimelineDetail.this, 45);
								gd.setLayoutParams(params);
							}
							gd.setNumColumns(gdnumcolumn);

							// Only the current user's entry from the reply is appended to the
							// adapter; the local list is then replaced by the reply's list so
							// later checks see the new praise.
							for (int j = 0; j < t.emotioncomments.size(); j++) {
								
								if (t.emotioncomments.size() > 0
										&& t.emotioncomments.get(j).user.userid
												.equalsIgnoreCase(MySharedPreferences
														.getString("userid"))) {
									((PraiseAdapter) gd.getAdapter())
											.addItem(
													t.emotioncomments
															.get(j),null);
									praiseadapter.notifyDataSetChanged();

									break;
								}
							}
							homefeed.emotioncomments = t.emotioncomments;
						}
						onlychangeEmotion = false;
					}

				} else {
					if (t == null || !"".equalsIgnoreCase(t.error_reason))
						ToastInfoShort(t != null ? t.error_reason : getString(R.string.networkiswrong));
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
	 * The back key and the back button both go through backWithData.
	 */
	@Override
	public void onBackPressed() {
		backWithData();

	};
	/**
	 * Puts the current homefeed and its position into the launching intent under item and po, and
	 * sets result code 12, only when a position was given and a comment was posted; it finishes in
	 * every case.
	 */
	public void backWithData(){
		
		if (position != -1 &&backwithdata) {
			Intent it = getIntent();
			it.putExtra("item", homefeed);
			it.putExtra("po", position);
			setResult(12, it);
		}
		finish();
	}
	// TimeLine评论的点击事件
	public final class onListViewItemClicklisener implements
			AdapterView.OnItemClickListener {

		/**
		 * Tapping one's own comment resets the editor to a plain comment; tapping anyone else's
		 * sets that author as the reply target and shows their name in the hint. Either way the
		 * editor then opens with the keyboard.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {

			if (homefeed.comments.get(pos).fromuser.userid
					.equalsIgnoreCase(MySharedPreferences.getString("userid"))) {
				comment_bottom_et.setHint("发表评论");
				comment_touserid = "0";
			} else {
				comment_bottom_et.setHint("回复 "
						+ homefeed.comments.get(pos).fromuser.username);
				comment_touserid = homefeed.comments.get(pos).fromuser.userid;
			}
			showInputMethod();
		}
	}


}
