/*
 * Renders a timeline of feed rows from a list of HomeFeed objects and handles every tap and
 * network action those rows offer. getView binds each row: the author header or a bare timestamp,
 * picture, text, a training or lesson summary, a praise grid and up to five previewed comments.
 * The adapter itself is the click listener for most row views and for the comment send button, and
 * it reads the row's position back from view tags. Praise, text comments, deletion, reports and
 * hiding are sent to ApiProvider as JSON bodies carrying the stored access token. On success these
 * calls change feeds and call notifyDataSetChanged. comment_po_tag holds the last tapped row and
 * links a comment-list tap, the bottom comment bar and the popup actions.
 */
package com.valranor.timeline.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.MyPopupwindow;
import com.valranor.imgzoom.ImageZoom;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.questioncenter.activity.MyLessons_analysisNew;
import com.valranor.tab.HometimeLine;
import com.valranor.timeline.activity.TimelineDetail;
import com.valranor.timeline.request.PostheaderRequest;
import com.valranor.timeline.response.HomeFeed;
import com.valranor.timeline.response.SucessResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one ListView. Positions into feeds are stored as view tags, so an insert or
 * removal shifts what a visible tag means until the list redraws.
 */
public class TimeLineAdapterNew extends BaseAdapter implements View.OnClickListener {
	/**
	 * Reassigned on every getView call, so it only refers to the row bound most recently. Click
	 * handlers never use it; they read positions from tags.
	 */
	private ViewHolder holder = null;
	private final BaseActivity context;
	private final View gototop;
	private final LayoutInflater inflater;
	/**
	 * Backing list for the rows. getCount, tags and every server callback index into it by
	 * position.
	 */
	private final List<HomeFeed> feeds = new ArrayList<HomeFeed>();
	/**
	 * Taken from the feed picture of the most recently inflated row, with its height set to the
	 * screen width. getView applies the same object to every row that shows a picture.
	 */
	private LinearLayout.LayoutParams linearParams;
	/**
	 * The ListView passed to the last getView call. It anchors the bottom popup opened from the
	 * more icon.
	 */
	private View parentView;
	private final EmoticonAdapter eta;
	private final View contentview;
	public File pathFile;
	private ViewGroup.LayoutParams params;
	private LinearLayout comment_bottom_ll;
	private EditText comment_bottom_et;
	private Button comment_bottom_btn;
	private HomeFeed homefeed;
	private final View right_more_contentView;
	private final ImageManager imageManager;
	private final ListView lv;
	private final LinearLayout floatll;
	private boolean showfloat = true;
	private boolean fromcircle = false;
	/**
	 * Read only for rows without full user info, where it chooses the delete icon over the more
	 * icon.
	 */
	private boolean showdel = false;
	/**
	 * When this equals the signed-in user id, the popup also offers the hide action.
	 */
	private String ownerid = "";
	private final DisplayMetrics dm;
	private MyPopupwindow right_more_pop;
	private Button right_more_tabone;
	private Button right_more_tabtwo;
	private Button right_more_tabthree;
	private Button right_more_tabcancel;
	/**
	 * Number of praise avatars that fit in one grid row. It is computed once from the screen
	 * width.
	 */
	private final int gdnumcolumn;
	/**
	 * Compared with the signed-in user id to choose between the delete and report buttons. A tap
	 * on a row with a user overwrites it with that author's id; otherwise the value from
	 * setSbdataID or an earlier tap stays.
	 */
	private String thisbodyid = "";

	/**
	 * comment_bottom_ll may be null. In that case the comment edit field and send button stay
	 * unset until setBottomLl supplies a bar, and showInputMethod must not run before then.
	 */
	public TimeLineAdapterNew(BaseActivity context, LinearLayout comment_bottom_ll, View gototop, ListView lv,
			LinearLayout floatll) {
		super();
		this.context = context;
		this.gototop = gototop;
		this.comment_bottom_ll = comment_bottom_ll;
		this.lv = lv;
		this.floatll = floatll;
		inflater = LayoutInflater.from(context);
		// This cache directory is passed to the image zoom screen as both its save path and its
		// download path.
		pathFile = StringUtil.checkFile(context, "valranor/imaCache");
		contentview = inflater.inflate(R.layout.popupwindow_priase, null);
		eta = new EmoticonAdapter(context);
		right_more_contentView = inflater.inflate(R.layout.chooseheader, null);
		imageManager = new ImageManager(context.getApplicationContext());

		dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Integer division truncates. For example, on a 1080 px wide screen at density 3, 20 dp is
		// 60 px and 35 dp is 105 px, so (1080 - 60) / 105 = 9.71, which gives 9 columns.
		gdnumcolumn = (dm.widthPixels - DensityUtil.dip2px(context, 20)) / DensityUtil.dip2px(context, 35);
		if (comment_bottom_ll != null) {
			comment_bottom_et = (EditText) comment_bottom_ll.findViewById(R.id.comment_bottom_et);
			comment_bottom_btn = (Button) comment_bottom_ll.findViewById(R.id.comment_bottom_send);
			// The adapter's onClick handles R.id.comment_bottom_send, which posts the typed text.
			comment_bottom_btn.setOnClickListener(this);
		}

	}

	@Override
	public int getCount() {
		return feeds.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends the items without notifying. The caller has to call notifyDataSetChanged for the
	 * rows to appear.
	 */
	public void addList(List<HomeFeed> sub_feeds) {
		this.feeds.addAll(sub_feeds);
	}

	/**
	 * Inserts at the top, which moves every existing feed down one position. Tags on visible rows
	 * point one row off until the list redraws.
	 */
	public void addItem(HomeFeed item) {
		this.feeds.add(0, item);
	}

	public int getFeedSize() {
		return feeds.size();
	}

	/**
	 * Replaces the whole contents. Like addList, it leaves redrawing to the caller.
	 */
	public void refreshList(List<HomeFeed> allfeeds) {
		feeds.clear();
		feeds.addAll(allfeeds);
	}

	public void showfloat(boolean b) {
		showfloat = b;
	}

	public void showdel(boolean b) {
		showdel = b;
	}

	/**
	 * Replaces the feed at po. An index outside 0..size-1 throws IndexOutOfBoundsException.
	 */
	public void setPoFeed(HomeFeed fd, int po) {
		feeds.set(po, fd);
	}

	public void setfromcircle(boolean b) {
		fromcircle = b;
	}

	public void setOwnerid(String id) {
		ownerid = id;
	}

	public void setSbdataID(String bodyid) {
		thisbodyid = bodyid;
	}

	/**
	 * Does the same wiring as the constructor, so a bar supplied later can still send comments
	 * through onClick.
	 */
	public void setBottomLl(LinearLayout bottomll) {
		comment_bottom_ll = bottomll;
		if (bottomll != null) {
			comment_bottom_et = (EditText) bottomll.findViewById(R.id.comment_bottom_et);
			comment_bottom_btn = (Button) bottomll.findViewById(R.id.comment_bottom_send);
			comment_bottom_btn.setOnClickListener(this);
		}
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		parentView = parent;// 这个值在删除时会使用了。
		View curView = convertView;
		// A new row is inflated and its views are looked up once. A recycled row gets its holder
		// back from the tag, so every field below has to be reset for the new position.
		if (curView == null) {
			curView = inflater.inflate(R.layout.timelineitem, parent, false);
			holder = new ViewHolder();
			initView(holder, curView);
			curView.setTag(holder);
		} else {
			holder = (ViewHolder) curView.getTag();
		}

		homefeed = feeds.get(position);
		// Each clickable view carries its row position so the shared onClick can find the feed in
		// feeds.
		holder.comment.setTag(position);
		holder.comment_more.setTag(position);
		holder.header.setTag(position);
		holder.name.setTag(position);
		// Stored under a keyed tag. The plain tag slot stays free and is not read by onClick.
		holder.zan.setTag(holder.zan.getId(), position);
		// The counter is tagged with the feed id rather than a position. postEmotionPriase finds
		// it with findViewWithTag, so it works even if the row has since been rebound.
		holder.zan_num.setTag(homefeed.feedid);
		holder.del_iv.setTag(position);
		holder.right_more.setTag(position);
		holder.parentll.setTag(position);
		holder.mylessons_training_ll.setTag(position);
		// The heart shows the already-praised image when hastagcommented is set and the gray one
		// otherwise.
		if (homefeed.hastagcommented) {
			holder.zan.setImageBitmap(StaticImage.getInstance().getTimeline_hearted(context));
		} else {
			holder.zan.setImageBitmap(StaticImage.getInstance().getTimeline_heartgray(context));
		}
		holder.comment.setImageBitmap(StaticImage.getInstance().getTimeline_comment(context));
		holder.del_iv.setImageBitmap(StaticImage.getInstance().getdel_icon(context));
		holder.right_more.setImageBitmap(StaticImage.getInstance().getdel_icon(context));

		holder.comment_num.setText(homefeed.commentmsgcount);
		holder.zan_num.setText(homefeed.commenttagcount);
		// A feed needs a user with both an avatar URL and a username to show its author. Otherwise
		// the name slot shows only the formatted time in the time color and is not clickable.
		if (homefeed.user != null && homefeed.user.avatar_url != null && homefeed.user.username != null) {
			holder.header.setVisibility(View.VISIBLE);
			// An idtype of "1" turns on the verified tag on the avatar.
			if (homefeed.user.idtype.equalsIgnoreCase("1")) {
				holder.header.showVtag(true);
			} else {
				holder.header.showVtag(false);
			}
			holder.header.setUserInfo(homefeed.user);
			imageManager.displayImage_header_image(homefeed.user.avatar_url, holder.header);

			holder.name.setText(homefeed.user.username);
			holder.time.setText(DateUtil.comDate(homefeed.feedtime));
			holder.time.setVisibility(View.VISIBLE);
			holder.name.setClickable(true);
			// Restores the layout's original name colors, which the time-only branch below
			// replaces on a recycled row.
			holder.name.setTextColor(holder.nameColors);
			holder.del_iv.setVisibility(View.GONE);
			holder.right_more.setVisibility(View.VISIBLE);
		} else {
			// Rows without an author show exactly one of the delete icon and the more icon,
			// depending on showdel.
			if (showdel) {
				holder.del_iv.setVisibility(View.VISIBLE);
				holder.right_more.setVisibility(View.GONE);
			} else {
				holder.del_iv.setVisibility(View.GONE);
				holder.right_more.setVisibility(View.VISIBLE);
			}
			holder.header.setVisibility(View.GONE);
			holder.name.setClickable(false);
			holder.name.setText(DateUtil.comDate(homefeed.feedtime));
			holder.name.setTextColor(context.getResources().getColor(R.color.valranor_timecolor));
			holder.time.setVisibility(View.GONE);
		}
		// An empty picurl hides the picture. Otherwise the image loads into a view sized by the
		// shared linearParams.
		if (!"".equalsIgnoreCase(homefeed.picurl)) {
			holder.feed_iv.setVisibility(View.VISIBLE);
			holder.feed_iv.setTag(position);
			imageManager.displayImage_feed_image(homefeed.picurl, holder.feed_iv);
			holder.feed_iv.setLayoutParams(linearParams);
		} else {
			holder.feed_iv.setVisibility(View.GONE);
		}
		if (!"".equalsIgnoreCase(homefeed.content)) {
			holder.content.setVisibility(View.VISIBLE);
			// The text is trimmed and passed through replaceChangeLine before themehighlight
			// styles it.
			holder.content.setText(StringUtil.replaceChangeLine(homefeed.content.toString().trim()));
			StringUtil.themehighlight(context, holder.content, true);
		} else {
			holder.content.setVisibility(View.GONE);
		}
		// The spacer between text and picture shows only when both are present.
		if (homefeed.content.equalsIgnoreCase("") || homefeed.picurl.equalsIgnoreCase("")) {
			holder.margin_view_content.setVisibility(View.GONE);
		} else {
			holder.margin_view_content.setVisibility(View.VISIBLE);
		}
		// Feed type "1002" shows the training count line. "1" is a plain post, and "1003" shows
		// the online lesson line.
		if (homefeed.feedtype.equalsIgnoreCase("1002")) {// 训练奖杯
			if (homefeed.content.equalsIgnoreCase("") && homefeed.picurl.equalsIgnoreCase("")) {
				holder.margin_view.setVisibility(View.GONE);
			} else {
				holder.margin_view.setVisibility(View.VISIBLE);
			}
			holder.training_count_ll.setVisibility(View.VISIBLE);
			holder.mylessons_training_ll.setVisibility(View.GONE);
			holder.jiangbei.setImageBitmap(StaticImage.getInstance().getjiangbei_icon(context));
			// programid must be a decimal integer string or parseInt throws. For example, "10025"
			// gives the long line with program name, cycle and level plus a clickable highlight,
			// while "35" gives only the count and the HIIT name.
			if (Integer.parseInt(homefeed.task.programid) > 10000) {
				holder.training_count_des.setText("第" + homefeed.task.trainingcnt + "次训练，"
						+ homefeed.task.programname + "-第" + homefeed.task.cycle + "周第" + homefeed.task.level + "天");
				StringUtil.highlightClick(context, holder.training_count_des, null, null, homefeed.task);
			} else {
				holder.training_count_des.setText("第" + homefeed.task.trainingcnt + "次，" + homefeed.task.hiitname);
			}
		} else if (homefeed.feedtype.equalsIgnoreCase("1")) {
			// Example with text "a", a picture, no praises and 3 comments: the first clause is
			// true, and the inner test fails because the text is not empty, so the spacer is
			// hidden. With text "", a picture and 2 praises, the outer test is true because the
			// text is empty, and the inner test is true, so the spacer shows.
			if ((homefeed.emotioncomments.size() == 0 && homefeed.comments.size() != 0)
					|| homefeed.content.equalsIgnoreCase("") || homefeed.picurl.equalsIgnoreCase("")) {
				if (homefeed.content.equalsIgnoreCase("") && (homefeed.emotioncomments.size() != 0 || homefeed.comments
						.size() != 0) && !homefeed.picurl.equalsIgnoreCase("")) {
					holder.margin_view.setVisibility(View.VISIBLE);
				} else {
					holder.margin_view.setVisibility(View.GONE);
				}
			} else {
				holder.margin_view.setVisibility(View.VISIBLE);
			}
			holder.training_count_ll.setVisibility(View.GONE);
			holder.mylessons_training_ll.setVisibility(View.GONE);
		} else if (homefeed.feedtype.equalsIgnoreCase("1003")) {
			// Lesson feeds hide the spacer only when both the text and the picture are empty.
			if (homefeed.content.equalsIgnoreCase("") && homefeed.picurl.equalsIgnoreCase("")) {
				holder.margin_view.setVisibility(View.GONE);
			} else {
				holder.margin_view.setVisibility(View.VISIBLE);
			}
			holder.training_count_ll.setVisibility(View.GONE);
			holder.mylessons_training_ll.setVisibility(View.VISIBLE);
			holder.mylessons_training_des.setText(homefeed.task.trainername + "-线上私教 第" + homefeed.task.lessonnumber
					+ "课 -" + homefeed.task.hiitname);
		}

		params = holder.gd.getLayoutParams();
		// The grid is fixed to 40 dp high, so it holds one row of gdnumcolumn avatars.
		params.height = DensityUtil.dip2px(context, 40);
		holder.gd.setLayoutParams(params);
		holder.gd.setNumColumns(gdnumcolumn);
		holder.gd.setTag(holder.gd.getId(), position);

		// A null or empty praise list hides the grid.
		if (homefeed.emotioncomments == null || homefeed.emotioncomments.size() == 0) {
			holder.gd.setVisibility(View.GONE);
		} else {
			holder.gd.setVisibility(View.VISIBLE);
		}
		PraiseAdapter praiseadapter;
		if (homefeed.emotioncomments == null) {
			praiseadapter = null;
		} else if (homefeed.emotioncomments.size() > gdnumcolumn) {
			praiseadapter = new PraiseAdapter(context, homefeed.emotioncomments.subList(0, gdnumcolumn), holder.gd,
					homefeed.feedid, homefeed.emotioncomments.size(), homefeed);
		} else {
			praiseadapter = new PraiseAdapter(context, homefeed.emotioncomments, holder.gd);
		}
		holder.gd.setAdapter(praiseadapter);

		if (homefeed.comments != null && homefeed.comments.size() != 0) {
			holder.comment_lv.setVisibility(View.VISIBLE);
			TimeLineCommentAdapter tia = new TimeLineCommentAdapter(context, homefeed.comments, null);
			// commentmsgcount must parse as an integer. For example, "12" caps the preview at 5
			// rows and shows the text for all 12 comments, and a tap opens the detail screen
			// through onClick. "4" hides that link.
			if (5 < Integer.parseInt(homefeed.commentmsgcount)) {
				tia.setListSize(5);
				holder.comment_more.setVisibility(View.VISIBLE);
				holder.comment_more.setText("查看全部" + homefeed.commentmsgcount + "条评论");

				holder.comment_more.setOnClickListener(TimeLineAdapterNew.this);
			} else {
				holder.comment_more.setVisibility(View.GONE);
			}
			holder.comment_lv.setAdapter(tia);
			// The listener keeps this row's position so a tapped comment can be answered in the
			// bottom bar.
			holder.comment_lv.setOnItemClickListener(new onListViewItemClicklisener(position));
		} else {
			holder.comment_lv.setVisibility(View.GONE);
			holder.comment_more.setVisibility(View.GONE);
		}

		// A new listener is made for each bind and captures this position. It checks
		// hastagcommented at click time, so once a praise succeeds, further taps only show the
		// already-praised toast.
		holder.zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (feeds.get(position).hastagcommented) {
					BaseActivity.ToastInfoShort("已经点过赞了！");
				} else {
					postEmotionPriase(position, (ImageView) v);
				}
			}
		});
		return curView;
	}

	/**
	 * Runs once per inflated row. It caches the child views and registers the adapter as the click
	 * listener for the picture, the row body, the lesson block, the avatar, the name and the two
	 * right icons.
	 */
	public void initView(ViewHolder holder, View convertView) {
		holder.header = (CircularImage) convertView.findViewById(R.id.header);
		holder.margin_view = convertView.findViewById(R.id.margin_view);
		holder.margin_view_content = convertView.findViewById(R.id.margin_view_content);
		holder.training_count_des = (TextView) convertView.findViewById(R.id.training_count_des);
		holder.mylessons_training_des = (TextView) convertView.findViewById(R.id.mylessons_training_count_des);
		holder.zan = (ImageView) convertView.findViewById(R.id.zan_iv);
		holder.comment = (ImageView) convertView.findViewById(R.id.comment_iv);
		holder.right_more = (ImageView) convertView.findViewById(R.id.right_more);
		holder.del_iv = (ImageView) convertView.findViewById(R.id.del_iv);
		holder.feed_iv = (ImageView) convertView.findViewById(R.id.feed_iv);
		holder.feed_iv.setOnClickListener(this);

		holder.parentll = (LinearLayout) convertView.findViewById(R.id.parentll);
		holder.parentll.setOnClickListener(this);
		holder.training_count_ll = (LinearLayout) convertView.findViewById(R.id.training_count_ll);

		holder.mylessons_training_ll = (LinearLayout) convertView.findViewById(R.id.mylessons_training_ll);
		holder.mylessons_training_ll.setOnClickListener(this);

		holder.jiangbei = (ImageView) convertView.findViewById(R.id.jiangbei);
		linearParams = (LinearLayout.LayoutParams) holder.feed_iv.getLayoutParams();
		// Sets the picture height in pixels to the screen width. getView reapplies these same
		// params for each picture it shows.
		linearParams.height = dm.widthPixels;
		holder.feed_iv.setLayoutParams(linearParams);
		holder.name = (TextView) convertView.findViewById(R.id.name);
		// Keeps the layout's default name colors so getView can restore them after a time-only row
		// changed them.
		holder.nameColors = holder.name.getTextColors();
		holder.time = (TextView) convertView.findViewById(R.id.time);
		holder.comment_num = (TextView) convertView.findViewById(R.id.comment_num);
		holder.zan_num = (TextView) convertView.findViewById(R.id.zan_num);
		holder.comment_more = (TextView) convertView.findViewById(R.id.comment_more);
		holder.content = (TextView) convertView.findViewById(R.id.content);
		holder.gd = (GridView) convertView.findViewById(R.id.gv);
		// A transparent selector removes the grid's pressed highlight.
		holder.gd.setSelector(new ColorDrawable(Color.TRANSPARENT));
		holder.comment_lv = (ListView) convertView.findViewById(R.id.comment_lv);
		holder.del_iv.setOnClickListener(this);
		holder.right_more.setOnClickListener(this);
		holder.header.setOnClickListener(this);
		holder.name.setOnClickListener(this);
	}

	/**
	 * Requires the bottom bar and its edit field to be set. It shows the bar, focuses the field
	 * and asks the input method service to show the keyboard.
	 */
	public void showInputMethod() {
		comment_bottom_ll.setVisibility(View.VISIBLE);
		comment_bottom_et.setFocusableInTouchMode(true);
		comment_bottom_et.requestFocus();
		// 显示软件盘
		InputMethodManager inputManager = (InputMethodManager) comment_bottom_et.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(comment_bottom_et, 0);
	}

	/**
	 * po is the feed that receives the comment, and touserid is the user being replied to. Text
	 * that is empty after trimming only shows a toast and sends nothing.
	 */
	private void postTextComment(final int po, String touserid, String feedid) {
		if (comment_bottom_et.getText().toString().trim().equalsIgnoreCase("")) {
			BaseActivity.ToastInfoShort("回复不能为空哦！");
		} else {
			JSONObject obj = new JSONObject();
			// The send button stays disabled until the request returns on either path, which
			// blocks duplicate posts.
			comment_bottom_btn.setEnabled(false);
			context.showProgressDialog();
			try {
				obj.put("access_token", MySharedPreferences.getString("token"));
				obj.put("feedid", feedid);
				obj.put("touserid", touserid);
				obj.put("cmtcnt", "5");
				obj.put("msg", comment_bottom_et.getText().toString().trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ApiProvider.PostCreatTextComment(new BaseCallback2<HomeFeed>(HomeFeed.class) {

				@Override
				public void onSuccessful(int statusCode, Header[] headers, HomeFeed t) {
					context.dismissProgressDialog();
					comment_bottom_btn.setEnabled(true);
					// A response without error_code is the whole updated feed. It replaces the
					// entry at po, and the bar is closed and cleared if it was showing.
					if (t != null && t.error_code == null) {
						if (comment_bottom_et.getVisibility() == View.VISIBLE) {
							InputMethodManager inputMethodManager = (InputMethodManager) context
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputMethodManager.hideSoftInputFromWindow(comment_bottom_et.getWindowToken(), 0);
							comment_bottom_et.clearFocus();
							comment_bottom_et.setText("");
							comment_bottom_ll.setVisibility(View.GONE);
						}
						feeds.set(po, t);
						notifyDataSetChanged();
					} else {
						// A null response shows the network error. A server error shows its reason
						// unless that reason is an empty string.
						if (t == null || !"".equalsIgnoreCase(t.error_reason)) {
							BaseActivity.ToastInfoShort(t != null ? t.error_reason : context.getString(R.string.networkiswrong));
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
					context.dismissProgressDialog();
					comment_bottom_btn.setEnabled(true);
					context.dismissProgressDialog();
					BaseActivity.ToastInfoShort(context.getString(R.string.networkiswrong));
				}
			}, obj.toString());
		}
	}

	/**
	 * Position of the last tapped row. The send button and hideFeed read it, so the comment-list
	 * tap or popup tap must set it first.
	 */
	private int comment_po_tag;
	/**
	 * "0" when the tapped comment is the signed-in user's own; otherwise the author of the tapped
	 * comment. It is null until a comment is tapped.
	 */
	private String comment_touserid;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.name:
			comment_po_tag = (Integer) v.getTag();
			// A tap on the name uses the static click2, and a tap on the avatar calls click on the
			// tapped CircularImage. Both pass the feed author's id and idtype.
			CircularImage.click2("", feeds.get(comment_po_tag).user.userid, feeds.get(comment_po_tag).user.idtype,
					context);
			break;
		case R.id.header:
			comment_po_tag = (Integer) v.getTag();
			((CircularImage) v).click("", feeds.get(comment_po_tag).user.userid, feeds.get(comment_po_tag).user.idtype);
			break;
		case R.id.comment_bottom_send:
			// Uses the row and recipient saved by the last comment-list tap.
			postTextComment(comment_po_tag, comment_touserid, feeds.get(comment_po_tag).feedid);
			break;
		case R.id.right_more:
			comment_po_tag = (Integer) v.getTag();

			// The popup and its buttons are created on the first tap and then reused. setonClick
			// rebinds the buttons to the row tapped this time.
			if (right_more_pop == null) {
				right_more_tabone = (Button) right_more_contentView.findViewById(R.id.del);
				right_more_tabtwo = (Button) right_more_contentView.findViewById(R.id.album);
				right_more_tabthree = (Button) right_more_contentView.findViewById(R.id.photograph);
				right_more_tabcancel = (Button) right_more_contentView.findViewById(R.id.cancle);

				right_more_pop = new MyPopupwindow(context, right_more_contentView, R.anim.push_bottom_in,
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, "", true);
			}
			// bind the popup buttons to the feed that was tapped this time
			setonClick(comment_po_tag);
			if (feeds.get(comment_po_tag).user != null) {
				thisbodyid = feeds.get(comment_po_tag).user.userid;
			}
			// The signed-in user's own feed gets the delete button; anyone else's gets the report
			// button.
			if (thisbodyid != null && thisbodyid.equalsIgnoreCase(MySharedPreferences.getString("userid"))) {
				right_more_tabone.setVisibility(View.VISIBLE);
				right_more_tabtwo.setVisibility(View.GONE);
			} else {
				right_more_tabone.setVisibility(View.GONE);
				right_more_tabtwo.setVisibility(View.VISIBLE);
			}
			// The hide button needs a non-empty ownerid that matches the signed-in user id.
			if (ownerid != null && !ownerid.equalsIgnoreCase("")
					&& ownerid.equalsIgnoreCase(MySharedPreferences.getString("userid"))) {
				right_more_tabthree.setVisibility(View.VISIBLE);
			} else {
				right_more_tabthree.setVisibility(View.GONE);
			}

			right_more_pop.showbottom(parentView, context);

			break;
		case R.id.del_iv:
			comment_po_tag = (Integer) v.getTag();
			showdelfeeddialog(context, comment_po_tag);
			break;
		case R.id.circle_name:
			comment_po_tag = (Integer) v.getTag();
			// Opens the group timeline for this feed's groupid.
			Intent it = new Intent(context, HometimeLine.class);
			it.putExtra("groupid", feeds.get(comment_po_tag).groupid);
			context.startActivity(it);
			break;
		case R.id.parentll:
		case R.id.comment_more:
			comment_po_tag = (Integer) v.getTag();
			Intent i = new Intent(context, TimelineDetail.class);
			i.putExtra("feedid", feeds.get(comment_po_tag).feedid);
			i.putExtra("position", comment_po_tag);
			// The row body and the comment link both open the detail screen with request code 12.
			// The feed id and this row's position go along as extras.
			context.startActivityForResult(i, 12);

			break;
		case R.id.feed_iv:
			comment_po_tag = (Integer) v.getTag();
			String surl;
			// split takes a regular expression, so the dot matches any character. For example,
			// "img/a.jpg?s=2" becomes "img/a", and a URL without ".jpg" is cut at its first "=".
			if (feeds.get(comment_po_tag).picurl.contains(".jpg")) {
				surl = feeds.get(comment_po_tag).picurl.split(".jpg")[0];
			} else {
				surl = feeds.get(comment_po_tag).picurl.split("=")[0];
			}
			ValranorApplication.feed_broad = surl;
			Intent intent = new Intent(context, ImageZoom.class);

			// The zoom screen gets the full URL, while feed_broad holds the shortened form
			// computed above.
			intent.putExtra("imageurl", feeds.get(comment_po_tag).picurl);
			intent.putExtra("isfeediv", true);
			intent.putExtra("savepath", pathFile.getAbsolutePath());
			intent.putExtra("downpath", pathFile.getAbsolutePath());
			context.startActivity(intent);
			break;
		case R.id.mylessons_training_ll:
			comment_po_tag = (Integer) v.getTag();
			Intent itanalysis = new Intent(context, MyLessons_analysisNew.class);
			itanalysis.putExtra("trainingfeedid", feeds.get(comment_po_tag).trainingfeedid);
			// The lesson analysis screen gets the training feed id, picture URL and text.
			itanalysis.putExtra("feedurl", feeds.get(comment_po_tag).picurl);
			itanalysis.putExtra("feedcontent", feeds.get(comment_po_tag).content);
			context.startActivity(itanalysis);
			break;
		default:
			break;
		}

	}

	/**
	 * Posts a praise with emotion "1" for the feed at position. zan is the heart that was tapped,
	 * which is switched to the praised image on success.
	 */
	private void postEmotionPriase(final int position, final ImageView zan) {
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("feedid", feeds.get(position).feedid);
			obj.put("emotion", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostCreatEmotionComment(new BaseCallback2<HomeFeed>(HomeFeed.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, HomeFeed t) {
				context.dismissProgressDialog();
				if (t != null && t.error_code == null) {
					// The counter is found by its feedid tag. If the row has scrolled off, tv is
					// null and only the cached commenttagcount is incremented. For example, "3"
					// becomes "4".
					TextView tv = (TextView) lv.findViewWithTag(feeds.get(position).feedid);
					if (tv != null) {
						// After the increment, the displayed text is read back into
						// commenttagcount so the cache and the view agree.
						tv.setText(String.valueOf(Integer.valueOf(tv.getText().toString()) + 1));
						feeds.get(position).commenttagcount = String.valueOf(Integer.valueOf(tv.getText().toString()));
					} else {
						feeds.get(position).commenttagcount = String.valueOf(Integer
								.valueOf(feeds.get(position).commenttagcount) + 1);
					}

					zan.setImageBitmap(StaticImage.getInstance().getTimeline_hearted(context));
					// Setting the flag makes the zan listener refuse further praise for this feed.
					feeds.get(position).hastagcommented = true;

				} else {
					// Error handling matches postTextComment: an empty error_reason shows nothing,
					// and a null response shows the network error.
					if (t == null || !"".equalsIgnoreCase(t.error_reason)) {
						BaseActivity.ToastInfoShort(t != null ? t.error_reason : context.getString(R.string.networkiswrong));
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				context.dismissProgressDialog();
				BaseActivity.ToastInfoShort(context.getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}

	/**
	 * Sets the labels delete, report and hide, and replaces all four listeners with ones that
	 * capture po. Each action dismisses the popup after starting its request.
	 */
	public void setonClick(final int po) {
		right_more_tabone.setText("删除");
		right_more_tabtwo.setText("举报");
		right_more_tabthree.setText("隐藏");

		right_more_tabone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				del_feed(po);

				right_more_pop.dismiss();
			}
		});
		right_more_tabtwo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reports the feed with reason "1".
				complainFeed(context, feeds.get(po).feedid, "1");
				right_more_pop.dismiss();
			}
		});
		right_more_tabthree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideFeed(po);
				right_more_pop.dismiss();
			}
		});
		right_more_tabcancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				right_more_pop.dismiss();
			}
		});
	}

	/**
	 * A po at or past the list size, for example after rows were removed, only closes the progress
	 * dialog and sends nothing. On success the row is removed and later positions move down by
	 * one.
	 */
	private void del_feed(final int po) {
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		if (po >= feeds.size()) {
			context.dismissProgressDialog();
		} else {
			try {
				obj.put("access_token", MySharedPreferences.getString("token"));
				obj.put("feedid", feeds.get(po).feedid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ApiProvider.DeleteFeed(new BaseCallback2<SucessResponse>(SucessResponse.class) {

				@Override
				public void onSuccessful(int statusCode, Header[] headers, SucessResponse t) {
					context.dismissProgressDialog();
					if (t != null && t.error_code == null) {
						if (right_more_pop != null) {
							right_more_pop.dismiss();
						}
						feeds.remove(po);
						notifyDataSetChanged();

					} else {
						BaseActivity.ToastInfoShort(t != null ? t.error_reason : context.getString(R.string.networkiswrong));
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
					context.dismissProgressDialog();
					BaseActivity.ToastInfoShort(context.getResources().getString(R.string.networkiswrong));
				}
			}, obj.toString());
		}
	}

	/**
	 * Static so other screens can report a feed without an adapter. The success toast appears only
	 * when the response field equals "success".
	 */
	public static void complainFeed(final BaseActivity context, String feedid, String reason) {
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("feedid", feedid);
			obj.put("reason", reason);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiProvider.CommplainFeedtime(new BaseCallback2<SucessResponse>(SucessResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, SucessResponse t) {
				context.dismissProgressDialog();
				if (t != null && t.error_code == null) {
					if ("success".equalsIgnoreCase(t.response)) {
						BaseActivity.ToastInfoShort("举报成功！");
					}
				} else {
					BaseActivity.ToastInfoShort(t != null ? t.error_reason : context.getString(R.string.networkiswrong));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				context.dismissProgressDialog();
				BaseActivity.ToastInfoShort(context.getString(R.string.networkiswrong));
			}
		}, obj.toString());

	}

	/**
	 * The feed id comes from po and the group id from comment_po_tag. The popup sets
	 * comment_po_tag and then passes the same value as po, so both refer to one row.
	 */
	public void hideFeed(final int po) {
		context.showProgressDialog();
		new PostheaderRequest();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("feedid", feeds.get(po).feedid);
			obj.put("groupid", feeds.get(comment_po_tag).groupid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.HideFeed(new BaseCallback2<SucessResponse>(SucessResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, SucessResponse t) {
				context.dismissProgressDialog();
				// A null response shows the network error. Any error_code shows its reason, and
				// success removes the row and redraws.
				if (t != null) {
					if (t.error_code == null) {
						right_more_pop.dismiss();

						feeds.remove(po);
						notifyDataSetChanged();
					} else {
						BaseActivity.ToastInfoShort(t.error_reason);
					}
				} else {
					BaseActivity.ToastInfoShort(context.getString(R.string.networkiswrong));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				// Failures are logged with status code, message and throwable before the toast.
				Log.e("errormsg", statusCode + " ," + msg + "," + error);
				context.dismissProgressDialog();
				BaseActivity.ToastInfoShort(context.getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}

	/**
	 * Asks for confirmation before del_feed. Cancelling closes the dialog without any request.
	 */
	public void showdelfeeddialog(Context context, final int po) {
		OkAndCancleDialog ocd = new OkAndCancleDialog(context, null, R.string.stringsure, R.string.stringcancel, 0,
				"确定要删除吗？");
		ocd.SetOkandCancelCliListener(new OkAndCancleDialog.OKandCancleClickListener() {
			@Override
			public void onOkClick(View v) {
				del_feed(po);
			}

			@Override
			public void onCancleClick(View v) {

			}
		});
		ocd.show();
	}

	/**
	 * Caches one row's child views so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		public CircularImage header;
		public TextView name;
		/**
		 * The name's default color list, restored for rows that show an author.
		 */
		public ColorStateList nameColors;
		public LinearLayout parentll;

		public ListView comment_lv;
		public TextView time;
		public TextView content;
		public View margin_view;
		public View margin_view_content;
		public LinearLayout training_count_ll;
		public ImageView jiangbei;
		public TextView training_count_des;
		public TextView mylessons_training_des;
		public LinearLayout mylessons_training_ll;
		public GridView gd;
		public TextView zan_num;
		public ImageView zan;
		public TextView comment_num;
		public ImageView comment;
		public ImageView right_more;
		public ImageView del_iv;
		public ImageView feed_iv;
		public TextView comment_more;

	}

	/**
	 * Bound to one feed's comment preview. position is the feed's index in feeds, and the clicked
	 * index is the comment within that feed's comments.
	 */
	public final class onListViewItemClicklisener implements AdapterView.OnItemClickListener {

		int position;

		public onListViewItemClicklisener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int arg2, long id) {
			// Points the send button at this feed before the bar opens.
			comment_po_tag = position;
			// Replying to your own comment sets the hint to post a comment with recipient "0". Any
			// other comment sets the hint to reply to its author and uses the author's id.
			if (feeds.get(position).comments.get(arg2).fromuser.userid.equalsIgnoreCase(MySharedPreferences
					.getString("userid"))) {
				comment_bottom_et.setHint("发表评论");
				comment_touserid = "0";
			} else {
				comment_bottom_et.setHint("回复 " + feeds.get(position).comments.get(arg2).fromuser.username);
				comment_touserid = feeds.get(position).comments.get(arg2).fromuser.userid;
			}
			showInputMethod();
		}
	}

}
