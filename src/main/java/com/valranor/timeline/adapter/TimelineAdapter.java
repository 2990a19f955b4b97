/*
 * Binds a list of timeline feeds to ListView rows, picking a sub-layout by feed type, and runs the
 * actions each row offers: an emotion popup (which also holds a comment entry and a
 * delete-or-report button), a report popup, a bottom comment bar and a per-row grid of emotion
 * authors. getView binds data and attaches listeners; a tap records the tapped row index in
 * btn_tag, and postTextComment, postEmotionPriase, del_feed and the report options later read that
 * same index, so a tap must set btn_tag before any of them runs. Server replies arrive through
 * ApiProvider callbacks that replace, remove or edit entries of the shared feed list and then
 * refresh the list. gds and praiseadapters keep the grid and adapter last bound at each position,
 * so an emotion reply can update that row's grid without rebinding it.
 */
package com.valranor.timeline.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valranor.valranor.R;

import com.valranor.engine.net.BaseCallback2;
import com.valranor.circularImg.CircularImage;
import com.valranor.club.activity.InfoDialogActivity;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.imgzoom.ImageZoom;
import com.valranor.engine.net.ApiProvider;
import com.valranor.program.activity.ProgramDetail;
import com.valranor.tab.HometimeLine;
import com.valranor.timeline.activity.Datas;
import com.valranor.timeline.activity.UsertimeLine;
import com.valranor.timeline.response.HomeFeed;
import com.valranor.timeline.response.SucessResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TimelineAdapter extends BaseAdapter {
	/**
	 * Feed list behind every row. The constructor keeps the caller's list object, so addList,
	 * additem and the server callbacks change the caller's list too. Row positions and btn_tag are
	 * indexes into it.
	 */
	private List<HomeFeed> it;
	/**
	 * Searched by tag after an emotion reply, to find the heart button of the tapped feed and turn
	 * it red.
	 */
	private ListView lv;
	private Activity activity;
	/**
	 * Hosts the progress dialog, the window whose alpha is dimmed, and every startActivity call;
	 * also the Context for inflation, resources and system services.
	 */
	private BaseActivity context;
	/**
	 * Optional bottom comment bar. comment_bottom_et and comment_bottom_btn are looked up only
	 * when it is non-null, yet the comment-row, info-area and desc listeners call methods on
	 * comment_bottom_et.
	 */
	private LinearLayout comment_bottom_ll;
	private EditText comment_bottom_et;
	private Button comment_bottom_btn;
	/**
	 * Button inside pop whose label picks its action when tapped: a label containing 删除 deletes
	 * the feed at btn_tag, any other label closes pop and opens the report popup pop2.
	 */
	private Button del_feed;
	/**
	 * User id of the page owner. Used to choose the delete or report label when a feed has no
	 * user, and in the grid tap handler to detect a tap on the owner's own emotion.
	 */
	private String homeuserid;
	/**
	 * Screen kind. 'circle_timeline' hides the group name; it or 'peoplesaid_timeline' makes the
	 * user info area open the comment bar. Must be non-null, since equalsIgnoreCase is called on
	 * it for every row.
	 */
	private String from;
	/**
	 * The host window's attributes, set to alpha 0.5 while pop2 shows and back to 1 by pop2's
	 * dismiss listener.
	 */
	private WindowManager.LayoutParams lp;
	/**
	 * Screen metrics filled in the constructor; widthPixels sizes the feed picture in each row.
	 */
	private DisplayMetrics dm;
	/**
	 * Holder of the row being bound. As a field it is overwritten by every getView call, so code
	 * running later sees the holder of the most recently bound row.
	 */
	private ViewHolder holder = null;
	/**
	 * Feed bound by the latest getView call; tap handlers read it.get(position) instead.
	 */
	private HomeFeed homefeed;
    /**
     * Scratch references, like the fields below down to commentrl, that point at pieces of the
     * comment row built most recently in getView's comment loop.
     */
    private CircularImage header;
	private TextView comment_tv;
	private TextView to_comment;
	private TextView time_tv;
	private int comments_po;
	private View view_comment;
	private View fengexian;
	private RelativeLayout commentrl;
	private String commentFromUserid;
	/**
	 * Index into the feed list of the feed the user last tapped an action on. Written by the
	 * heart, comment-row and info-area listeners; read by postTextComment, postEmotionPriase,
	 * del_feed and the report options. It is 0 until the first such tap.
	 */
	private int btn_tag;
	/**
	 * Target of the next text comment, sent as touserid: "0" for a comment on the feed itself,
	 * otherwise the user id of the comment author being replied to.
	 */
	private String comment_touserid;
	/**
	 * Hidden while the comment bar is open and shown again once a text comment has posted.
	 */
	private Button gototop;
	private EmoticonAdapter emoticonadapter;
	private ImageView emotion_iv;
	private View view2;
	private ImageView emotion_tv;
	private RelativeLayout jubao_rl;
	/**
	 * PraiseAdapter per position, kept parallel to gds; null entries pad positions not yet bound.
	 */
	private List<PraiseAdapter> praiseadapters = new ArrayList<PraiseAdapter>();
	/**
	 * Emotion GridView last bound at each position, so postEmotionPriase can resize and refresh
	 * the grid of row btn_tag in place.
	 */
	private List<GridView> gds = new ArrayList<GridView>();
	/**
	 * Scratch list of the user ids already in the tapped feed's emotion list, rebuilt on each
	 * emotion reply.
	 */
	private List<String> userids = new ArrayList<String>();
	/**
	 * Options in pop2: one, two and three file a report with reasons "1", "2" and "3" for the feed
	 * at btn_tag; four only closes pop2.
	 */
	private TextView one, two, three, four;
	private PraiseAdapter praiseadapter;
	
	/**
	 * Loads remote images into views with a placeholder drawable; built on the application
	 * context.
	 */
	public ImageManager imageManager;
	/**
	 * Image cache directory chosen in the constructor and passed to ImageZoom as both savepath and
	 * downpath.
	 */
	public File pathFile;
	
	private LayoutInflater inflater;
	
	/**
	 * Inflater for the popups and comment rows; rows themselves use inflater. Both come from the
	 * same context. It must be set before initpop runs.
	 */
	private LayoutInflater flater;
	/**
	 * Content of pop and its six emotion cells: the top cells post emotions 1 to 3, the bottom
	 * cells 4 to 6.
	 */
	private View view, topone, toptwo, topthree, bottomone, bottomtwo, bottomthree;
	/**
	 * Emotion popup. Not focusable and not outside-touchable, so taps elsewhere pass through; code
	 * closes it on a second heart tap, on desc, on the report path and after a successful reply.
	 */
	public PopupWindow pop;
	/**
	 * Entry in pop that opens the comment bar for a plain comment on the feed.
	 */
	private TextView desc;
	private PopupWindow pop2;
	private boolean gototop_visible;
	/**
	 * One listener shared by the six emotion cells; it maps the tapped cell's id to an emotion
	 * code.
	 */
	private OnClickListener onclick;

	/**
	 * Guards against sending a text comment twice: the send button clears it before posting and
	 * both callbacks of postTextComment set it again, so taps while a request is pending do
	 * nothing.
	 */
	private boolean canClick = true;

	/**
	 * Captures window attributes and screen metrics, picks the image cache directory, wires the
	 * bottom send button and builds both popups. Order matters: flater must be assigned before
	 * initpop, and initpop must run before getView, because getView attaches listeners to one to
	 * four and to pop2.
	 */
	public TimelineAdapter(BaseActivity context, List<HomeFeed> it,
			ListView lv, Activity a, LinearLayout comment_bottom_ll,
			String homeuserid, String from,Button gototop) {
		this.context = context;
		this.it = it;
		this.lv = lv;
		this.activity = a;
		this.comment_bottom_ll = comment_bottom_ll;
		this.homeuserid = homeuserid;
		this.from = from;
		this.gototop = gototop;

		lp = context.getWindow().getAttributes();
		dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);

		inflater = LayoutInflater.from(context);

		// Uses "valranor/imaCache" on external storage when it is mounted, otherwise the app's own
		// cache directory; the directory is created if it is missing.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdDir = Environment.getExternalStorageDirectory();
			pathFile = new File(sdDir, "valranor/imaCache");
		} else {
			pathFile = context.getCacheDir();
		}
		if (!pathFile.exists()) {
			pathFile.mkdirs();
		}

		// Without a bar, the send button is never wired. With one, a send tap posts a text comment
		// for feed btn_tag unless one is already pending.
		if (comment_bottom_ll != null) {
			comment_bottom_et = (EditText) comment_bottom_ll
					.findViewById(R.id.comment_bottom_et);
			comment_bottom_btn = (Button) comment_bottom_ll
					.findViewById(R.id.comment_bottom_send);
			comment_bottom_btn.setOnClickListener(new OnClickListener()

					{
						@Override
						public void onClick(View arg0) {
							if (canClick) {
								canClick = false;
								postTextComment("bottom");
							}
						}
					});
		}
		imageManager = new ImageManager(activity.getApplicationContext());

		flater = LayoutInflater.from(context);
		// initpop reads flater, assigned on the line before, and must run before getView wires the
		// report options.
		initpop();
		// Each of the six cells uses the same layout, with an emoticon background and a describ
		// label; the top cells get colored labels, the bottom cells gray.
		view = flater.inflate(R.layout.popupwindow_priase, null);
		desc = (TextView) view.findViewById(R.id.comment_tv);
		topone = view.findViewById(R.id.top1);
		
		topone.findViewById(R.id.emoticon).setBackgroundResource(R.drawable.lefttop);
		((TextView) topone.findViewById(R.id.describ)).setText("赞");
		((TextView) topone.findViewById(R.id.describ)).setTextColor(Color.parseColor("#92b82c"));
		
		toptwo = view.findViewById(R.id.top2);
		toptwo.findViewById(R.id.emoticon).setBackgroundResource(R.drawable.centertop);
		((TextView) toptwo.findViewById(R.id.describ)).setText("酷");
		((TextView) toptwo.findViewById(R.id.describ)).setTextColor(Color.parseColor("#00adef"));
		
		topthree = view.findViewById(R.id.top3);
		topthree.findViewById(R.id.emoticon).setBackgroundResource(R.drawable.righttop);
		((TextView) topthree.findViewById(R.id.describ)).setText("羡慕");
		((TextView) topthree.findViewById(R.id.describ)).setTextColor(Color.parseColor("#e95d67"));
		
		bottomone = view.findViewById(R.id.bottom1);
		bottomone.findViewById(R.id.emoticon).setBackgroundResource(R.drawable.leftbottom);
		((TextView) bottomone.findViewById(R.id.describ)).setText("不赞");
		((TextView) bottomone.findViewById(R.id.describ)).setTextColor(Color.parseColor("#787878"));
		bottomtwo = view.findViewById(R.id.bottom2);
		bottomtwo.findViewById(R.id.emoticon).setBackgroundResource(R.drawable.centerbottom);
		((TextView) bottomtwo.findViewById(R.id.describ)).setText("不酷");
		((TextView) bottomtwo.findViewById(R.id.describ)).setTextColor(Color.parseColor("#787878"));
		bottomthree = view.findViewById(R.id.bottom3);
		bottomthree.findViewById(R.id.emoticon).setBackgroundResource(R.drawable.rightbottom);
		((TextView) bottomthree.findViewById(R.id.describ)).setText("不羡慕");
		((TextView) bottomthree.findViewById(R.id.describ)).setTextColor(Color.parseColor("#787878"));
		
		// Codes follow cell order: top1 to top3 give 1 to 3, bottom1 to bottom3 give 4 to 6.
		// postEmotionPriase sends the code as the emotion value.
		onclick = new OnClickListener()

		{

			@Override
			public void onClick(View arg0) {
				switch (arg0.getId()) {
				case R.id.top1:
					postEmotionPriase(1);
					break;
				case R.id.top2:
					postEmotionPriase(2);
					break;
				case R.id.top3:
					postEmotionPriase(3);
					break;
				case R.id.bottom1:
					postEmotionPriase(4);
					break;
				case R.id.bottom2:
					postEmotionPriase(5);
					break;
				case R.id.bottom3:
					postEmotionPriase(6);
					break;
				}
			}
		};

		topone.setOnClickListener(onclick);
		toptwo.setOnClickListener(onclick);
		topthree.setOnClickListener(onclick);
		bottomone.setOnClickListener(onclick);
		bottomtwo.setOnClickListener(onclick);
		bottomthree.setOnClickListener(onclick);
		del_feed = (Button) view.findViewById(R.id.del_feed);
		// Taps outside pass through and do not close pop; only code closes it.
		pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(false);
		pop.setFocusable(false);
	} 

	/**
	 * Appends a page of feeds at the end; the caller must call notifyDataSetChanged. Existing
	 * positions keep their indexes, so entries in gds and praiseadapters still line up.
	 */
	public void addList(List<HomeFeed> it) {
		this.it.addAll(it);
	}

	/**
	 * Inserts at the head, moving every existing feed one position down; the caller must call
	 * notifyDataSetChanged.
	 */
	public void additem(HomeFeed it) {
		this.it.add(0, it);
	}

	@Override
	public int getCount() {
		return it.size();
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
	 * Binds the feed at position into a new or recycled row. Rows are recycled, so the branches
	 * below set sub-layout visibility explicitly and most listeners are reassigned on each bind.
	 * Listeners capture position and read it.get(position) only when tapped, so they act on
	 * whatever feed sits at that index at tap time.
	 */
	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		View view = convertView;
		getItemViewType(position);
		// A new row looks up all its child views once and stores them in a ViewHolder tag; a
		// recycled row reads the same holder back.
		if (view == null) {
			view = inflater.inflate(R.layout.timelineitem_pic, parent, false);
			holder = new ViewHolder();
			holder.header = (CircularImage) view.findViewById(R.id.header);
			holder.circlename = (TextView) view.findViewById(R.id.circle_name);
			holder.yjt = (ImageView) view.findViewById(R.id.yjt);
			holder.feed_iv = (ImageView) view.findViewById(R.id.feed_iv);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.content = (TextView) view.findViewById(R.id.content);
			holder.comment_ll = (LinearLayout) view
					.findViewById(R.id.comment_ll);

			holder.gd = (GridView) view.findViewById(R.id.gv);
			// A ColorDrawable of color 0 is fully transparent, so tapped grid cells show no
			// highlight.
			holder.gd.setSelector(new ColorDrawable(000000));
			holder.fengexian = view.findViewById(R.id.fengexian);

			holder.praise_btn = (Button) view.findViewById(R.id.praise_btn);
			holder.content_praise_btn = (Button) view.findViewById(R.id.content_praise_btn);

			holder.info_rl = (RelativeLayout) view
					.findViewById(R.id.timeline_item_pic_userinfo_rl);
			holder.typeone = (LinearLayout) view.findViewById(R.id.type_one);
			
			holder.header_tag=(ImageView) view.findViewById(R.id.header_tag);

			holder.feed_task_noiv_ll = (RelativeLayout) view.findViewById(R.id.feed_task_noiv_ll);
			holder.feed_buy_plan_ll = (RelativeLayout) view.findViewById(R.id.feed_buy_plan_ll);
			holder.feed_joborprogram_ll = (RelativeLayout) view.findViewById(R.id.feed_joborprogram_ll);
			
			holder.feed_task_img = (ImageView) view.findViewById(R.id.feed_task_img);
			holder.feed_task_name = (TextView) view.findViewById(R.id.feed_task_name);
			holder.feed_task_peizhong_num = (TextView) view.findViewById(R.id.feed_task_peizhong_num);
			holder.feed_task_cishu_num = (TextView) view.findViewById(R.id.feed_task_cishu_num);
			holder.feed_task_zushu_num = (TextView) view.findViewById(R.id.feed_task_zushu_num);
			
			holder.feed_task_noiv_ll_include = (LinearLayout) view.findViewById(R.id.feed_task_noiv_ll_include);
			
			holder.task_peizhongll = (LinearLayout) view.findViewById(R.id.task_peizhongll);
			holder.task_cishull = (LinearLayout) view.findViewById(R.id.task_cishull);
			holder.task_zushull = (LinearLayout) view.findViewById(R.id.task_zushull);
			holder.task_trainll = (LinearLayout) view.findViewById(R.id.task_trainll);
			holder.task_reliangll = (LinearLayout) view.findViewById(R.id.task_reliangll);
			
			holder.feed_task_train_time = (TextView) view.findViewById(R.id.feed_task_train_time);
			holder.feed_task_reliang_consume = (TextView) view.findViewById(R.id.feed_task_reliang_consume);
			
			holder.feed_task_img2 = (ImageView) view.findViewById(R.id.feed_task_img2);
			holder.feed_task_name2 = (TextView) view.findViewById(R.id.feed_task_name2);
			holder.feed_task_peizhong_num2 = (TextView) view.findViewById(R.id.feed_task_peizhong_num2);
			holder.feed_task_cishu_num2 = (TextView) view.findViewById(R.id.feed_task_cishu_num2);
			holder.feed_task_zushu_num2 = (TextView) view.findViewById(R.id.feed_task_zushu_num2);
			
			holder.feed_task_noiv_ll2 = (LinearLayout) view.findViewById(R.id.feed_task_noiv_ll2);
			holder.feed_task_noiv_btn2 = (Button) view.findViewById(R.id.feed_task_noiv_btn2);
			
			holder.task_peizhongll2 = (LinearLayout) view.findViewById(R.id.task_peizhongll2);
			holder.task_cishull2 = (LinearLayout) view.findViewById(R.id.task_cishull2);
			holder.task_zushull2 = (LinearLayout) view.findViewById(R.id.task_zushull2);
			holder.task_trainll2 = (LinearLayout) view.findViewById(R.id.task_trainll2);
			holder.task_reliangll2 = (LinearLayout) view.findViewById(R.id.task_reliangll2);
			
			holder.feed_task_train_time2 = (TextView) view.findViewById(R.id.feed_task_train_time2);
			holder.feed_task_reliang_consume2 = (TextView) view.findViewById(R.id.feed_task_reliang_consume2);
			
			holder.feed_buy_plan_title = (TextView) view.findViewById(R.id.feed_buy_plan_title);
			holder.feed_buy_plan_content = (TextView) view.findViewById(R.id.feed_buy_plan_content);
			
			holder.feed_buy_plan_buyername = (TextView) view.findViewById(R.id.feed_buy_plan_buyername);
			holder.feed_buy_plan_tag = (ImageView) view.findViewById(R.id.feed_buy_plan_tag);
			
			holder.feed_buy_plan_buyerheader = (CircularImage) view.findViewById(R.id.feed_buy_plan_buyerheader);
			holder.feed_buy_plan_btn = (Button) view.findViewById(R.id.feed_buy_plan_btn);
			

			holder.feed_joborprogram_name = (TextView) view.findViewById(R.id.feed_joborprogram_name);
			holder.feed_joborprogram_train_num = (TextView) view.findViewById(R.id.feed_joborprogram_train_num);
			holder.feed_joborprogram_train_time = (TextView) view.findViewById(R.id.feed_joborprogram_train_time);
			holder.feed_joborprogram_xiaohao_num = (TextView) view.findViewById(R.id.feed_joborprogram_xiaohao_num);
			holder.feed_joborprogram_weight_num = (TextView) view.findViewById(R.id.feed_joborprogram_weight_num);
			
			holder.feed_joborprogram_img = (ImageView) view.findViewById(R.id.feed_joborprogram_img);
			holder.feed_joborprogram_small_iv = (ImageView) view.findViewById(R.id.feed_joborprogram_small_iv);
			holder.feed_joborprogram_btn = (Button) view.findViewById(R.id.feed_joborprogram_btn);
			
			holder.feed_task_noiv_tv2 = (TextView) view.findViewById(R.id.feed_task_noiv_tv2);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// comment_ll's tag records the position this row now shows; the comment block below tests
		// it.
		homefeed = it.get(position);
		holder.comment_ll.setTag(position);
		// Types "1" and "2" use the picture/text layout; "4" and "5"/"6" each have their own
		// sub-layout. feedtype must be non-null. A type outside these leaves the sub-layouts as
		// the recycled row had them.
		if (homefeed.feedtype.equalsIgnoreCase("1") || homefeed.feedtype.equalsIgnoreCase("2")) {
			if (homefeed.feedtype.equalsIgnoreCase("1")) {
				// Type "1" with an empty picurl is a text-only post: the in-text heart replaces
				// the picture heart. picurl must be non-null here. The visible heart is tagged
				// with feedid so postEmotionPriase can find it in the list by tag.
				if (homefeed.picurl.equalsIgnoreCase("")) {
					holder.feed_iv.setVisibility(View.GONE);
					holder.praise_btn.setVisibility(View.GONE);
					holder.content_praise_btn.setVisibility(View.VISIBLE);
					holder.content_praise_btn.setTag(homefeed.feedid);
				} else {
					holder.feed_iv.setVisibility(View.VISIBLE);
					holder.praise_btn.setVisibility(View.VISIBLE);
					holder.content_praise_btn.setVisibility(View.GONE);
					holder.praise_btn.setTag(homefeed.feedid);
				}
				
				holder.typeone.setVisibility(View.VISIBLE);
				holder.feed_task_noiv_ll.setVisibility(View.GONE);
				holder.feed_buy_plan_ll.setVisibility(View.GONE);
				holder.feed_joborprogram_ll.setVisibility(View.GONE);
				holder.feed_task_noiv_ll_include.setVisibility(View.GONE);
			} else {
				// Type "2" with a picture shows the picture layout plus the included task block,
				// using the unsuffixed task views.
				if (homefeed.picurl != null && !homefeed.picurl.equalsIgnoreCase("")) {
					
					holder.feed_iv.setVisibility(View.VISIBLE);
					holder.praise_btn.setVisibility(View.VISIBLE);
					holder.content_praise_btn.setVisibility(View.GONE);
					holder.praise_btn.setTag(homefeed.feedid);
					
					holder.typeone.setVisibility(View.VISIBLE);
					holder.feed_task_noiv_ll.setVisibility(View.GONE);
					holder.feed_buy_plan_ll.setVisibility(View.GONE);
					holder.feed_joborprogram_ll.setVisibility(View.GONE);
					holder.feed_task_noiv_ll_include.setVisibility(View.VISIBLE);
					
					if(homefeed.task!=null){
						if(homefeed.task.task_type!=null){
							// task_type "1" shows the weight, reps and sets rows; any other type
							// shows the time and calorie rows instead.
							if (homefeed.task.task_type.equalsIgnoreCase("1")) {
								holder.task_peizhongll.setVisibility(View.VISIBLE);
								holder.task_cishull.setVisibility(View.VISIBLE);
								holder.task_zushull.setVisibility(View.VISIBLE);
								holder.task_trainll.setVisibility(View.GONE);
								holder.task_reliangll.setVisibility(View.GONE);
								
								// Integer division of total_weight by reps, both parsed from
								// strings: "100" and "12" give 8. Both must parse as integers and
								// reps must not be "0", otherwise parseInt or the division throws.
								holder.feed_task_peizhong_num.setText((Integer.parseInt(homefeed.task.total_weight)/Integer.parseInt(homefeed.task.reps))+"");
								holder.feed_task_cishu_num.setText(homefeed.task.reps);
						        holder.feed_task_zushu_num.setText(homefeed.task.sets);
						        
							}else {
								holder.task_peizhongll.setVisibility(View.GONE);
								holder.task_cishull.setVisibility(View.GONE);
								holder.task_zushull.setVisibility(View.GONE);
								holder.task_trainll.setVisibility(View.VISIBLE);
								holder.task_reliangll.setVisibility(View.VISIBLE);
								holder.feed_task_train_time.setText(homefeed.task.time_consume);
								holder.feed_task_reliang_consume.setText(homefeed.task.calorie);
							}
							// The task icon is shown only when scanicon is non-empty; otherwise
							// its view is hidden so a recycled icon does not linger.
							if(homefeed.task.scanicon!=null&&!homefeed.task.scanicon.equalsIgnoreCase("")){
								holder.feed_task_img.setVisibility(View.VISIBLE);
								imageManager.displayImage(homefeed.task.scanicon,
										holder.feed_task_img,
										R.drawable.default_cover, true);
							}else{
								holder.feed_task_img.setVisibility(View.GONE);
							}
							
							holder.feed_task_name.setText(homefeed.task.taskname);
						}
					}
				} else {
					
					// Type "2" without a picture shows only feed_task_noiv_ll and fills the views
					// ending in "2"; the feed text goes to feed_task_noiv_tv2 instead of
					// holder.content.
					holder.typeone.setVisibility(View.GONE);
					holder.feed_buy_plan_ll.setVisibility(View.GONE);
					
					holder.feed_task_noiv_ll.setVisibility(View.GONE);
					holder.feed_buy_plan_ll.setVisibility(View.GONE);
					holder.feed_joborprogram_ll.setVisibility(View.GONE);
					holder.feed_task_noiv_ll_include.setVisibility(View.GONE);
					holder.feed_task_noiv_ll.setVisibility(View.VISIBLE);
					
					if(homefeed.task!=null){
						if(homefeed.task.task_type!=null){
							if (homefeed.task.task_type.equalsIgnoreCase("1")) {
								holder.task_peizhongll2.setVisibility(View.VISIBLE);
								holder.task_cishull2.setVisibility(View.VISIBLE);
								holder.task_zushull2.setVisibility(View.VISIBLE);
								holder.task_trainll2.setVisibility(View.GONE);
								holder.task_reliangll2.setVisibility(View.GONE);
								
								// Same per-rep integer division as the picture variant, with the
								// same parse and zero rules.
								holder.feed_task_peizhong_num2.setText((Integer.parseInt(homefeed.task.total_weight)/Integer.parseInt(homefeed.task.reps))+"");
								holder.feed_task_cishu_num2.setText(homefeed.task.reps);
						        holder.feed_task_zushu_num2.setText(homefeed.task.sets);
						        
							}else {
								holder.task_peizhongll2.setVisibility(View.GONE);
								holder.task_cishull2.setVisibility(View.GONE);
								holder.task_zushull2.setVisibility(View.GONE);
								holder.task_trainll2.setVisibility(View.VISIBLE);
								holder.task_reliangll2.setVisibility(View.VISIBLE);
								holder.feed_task_train_time2.setText(homefeed.task.time_consume);
								holder.feed_task_reliang_consume2.setText(homefeed.task.calorie);
							}
							if(homefeed.task.scanicon!=null&&!homefeed.task.scanicon.equalsIgnoreCase("")){
								holder.feed_task_img2.setVisibility(View.VISIBLE);
								imageManager.displayImage(homefeed.task.scanicon,
										holder.feed_task_img2,
										R.drawable.default_cover, true);
							}else{
								holder.feed_task_img2.setVisibility(View.GONE);
							}
							
							holder.feed_task_name2.setText(homefeed.task.taskname);
							
							// Text is trimmed before display; an empty or null text hides the
							// view.
							if(homefeed.content!=null&&!homefeed.content.equalsIgnoreCase("")){
								holder.feed_task_noiv_tv2.setVisibility(View.VISIBLE);
								holder.feed_task_noiv_tv2.setText(homefeed.content.toString().trim());
							}else{
								holder.feed_task_noiv_tv2.setVisibility(View.GONE);
							}
							
						}
					}
				}
			}
		String picurl = "";
			if (homefeed.picurl.contains(".jpg")) {
				picurl = homefeed.picurl.split(".jpg")[0].toString();
			} else {
				picurl = homefeed.picurl.split("=")[0].toString();
			}
			
			// The full picurl is loaded into feed_iv; the tap handler derives the zoom URL
			// separately.
			holder.feed_iv.setTag(homefeed.picurl);
			holder.feed_iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String surl = null;
					// The zoom URL is picurl cut before the first ".jpg", or before the first "="
					// when there is none: "p/a.jpg?s=1" gives "p/a", and "p/a?size=200" gives
					// "p/a?size". It is also stored in ValranorApplication.feed_broad before
					// ImageZoom starts.
					if (it.get(position).picurl.contains(".jpg")) {
						surl = it.get(position).picurl.split("\\.jpg")[0]
								.toString();
					} else {
						surl = it.get(position).picurl.split("=")[0].toString();
					}
					ValranorApplication.feed_broad=surl;
					Intent i = new Intent(context, ImageZoom.class);
					i.putExtra("imageurl", surl);
					i.putExtra("savepath", pathFile.getAbsolutePath());
					i.putExtra("downpath", pathFile.getAbsolutePath());
					context.startActivity(i);
				}
			});
			imageManager.displayImage(homefeed.picurl, holder.feed_iv, R.drawable.default_cover, false);
			

			// The picture height follows the screen width minus 16 dp: at 1080 px wide and density
			// 3, 16 dp is 48 px, giving 1032 px.
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.feed_iv
					.getLayoutParams();
			linearParams.height = dm.widthPixels
					- DensityUtil.dip2px(context, 16);
			holder.feed_iv.setLayoutParams(linearParams);

			if (homefeed.content != null && !homefeed.content.equalsIgnoreCase("")) {
				holder.content.setText(homefeed.content.toString().trim());
				holder.content.setVisibility(View.VISIBLE);
			} else {
				holder.content.setVisibility(View.GONE);
			}
			// 蒙层点击事件
			holder.feed_task_noiv_btn2.setTag(homefeed.feedid);
			// Heart of the no-picture task layout; same delete-or-report choice and pop toggle as
			// praise_btn.
			holder.feed_task_noiv_btn2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The delete label shows when the feed's user, or the page owner if the feed
					// has no user, matches the signed-in userid in MySharedPreferences; otherwise
					// the report label shows.
					btn_tag = position;
					if (it.get(btn_tag).user != null) {
						if (it.get(btn_tag).user.userid.equalsIgnoreCase(MySharedPreferences
								.getString("userid"))) {
							del_feed.setVisibility(View.VISIBLE);
							del_feed.setText("删除");
						} else {
							del_feed.setVisibility(View.VISIBLE);
							del_feed.setText("举报");

						}
					} else {
						if (homeuserid.equalsIgnoreCase(MySharedPreferences
								.getString("userid"))) {
							del_feed.setVisibility(View.VISIBLE);
							del_feed.setText("删除");
						} else {
							del_feed.setVisibility(View.VISIBLE);
							del_feed.setText("举报");
						}
					}
					// A second tap on a heart closes pop, since outside taps do not.
					if (pop.isShowing()) {
						pop.dismiss();
					} else {
						pop.showAtLocation(parent, Gravity.CENTER, 0, 0);
					}
				}
			});
		} else if (homefeed.feedtype.equalsIgnoreCase("4")) {//购买的计划
			
			// Type "4" fills the buy-plan block from homefeed.program, which must be non-null.
			holder.typeone.setVisibility(View.GONE);
			holder.feed_task_noiv_ll.setVisibility(View.GONE);
			holder.feed_buy_plan_ll.setVisibility(View.VISIBLE);
			holder.feed_joborprogram_ll.setVisibility(View.GONE);
			
			holder.feed_buy_plan_title.setText(homefeed.program.name);
			
			holder.feed_buy_plan_content.setText(homefeed.program.description);
			
			holder.feed_buy_plan_buyername.setText(homefeed.program.author_name);
			
			imageManager.displayImage(homefeed.program.author_avatar_url, holder.feed_buy_plan_buyerheader, R.drawable.default_cover, true);
			
			holder.feed_buy_plan_btn.setTag(homefeed.feedid);
			// Same delete-or-report choice and pop toggle as praise_btn, for the buy-plan heart.
			holder.feed_buy_plan_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					

					btn_tag = position;
					if (it.get(btn_tag).user != null) {
						if (it.get(btn_tag).user.userid.equalsIgnoreCase(MySharedPreferences
								.getString("userid"))) {
							del_feed.setVisibility(View.VISIBLE);
							del_feed.setText("删除");
						} else {
							del_feed.setText("举报");

						}
					} else {
						if (homeuserid.equalsIgnoreCase(MySharedPreferences
								.getString("userid"))) {
							del_feed.setVisibility(View.VISIBLE);
							del_feed.setText("删除");
						} else {
							del_feed.setText("举报");
						}
					}
					if (pop.isShowing()) {
						pop.dismiss();
					} else {
						pop.showAtLocation(parent, Gravity.CENTER, 0, 0);
					}
				}
			});
			
		} else if (homefeed.feedtype.equalsIgnoreCase("5")||homefeed.feedtype.equalsIgnoreCase("6")) {//feedtype=5 完成计划 feedtype=6 完成job
			
			holder.typeone.setVisibility(View.GONE);
			holder.feed_task_noiv_ll.setVisibility(View.GONE);
			holder.feed_buy_plan_ll.setVisibility(View.GONE);
			holder.feed_joborprogram_ll.setVisibility(View.VISIBLE);
			
			// Type "6" fills the shared block from homefeed.job with its own icon; type "5" fills
			// it from homefeed.program.
			if (homefeed.feedtype.equalsIgnoreCase("6")) {
				holder.feed_joborprogram_img.setImageResource(R.drawable.feed_finish_job);
				holder.feed_joborprogram_small_iv.setVisibility(View.GONE);
				holder.feed_joborprogram_name.setText(homefeed.job.jobname);
				holder.feed_joborprogram_train_num.setText(homefeed.job.training_count);
				holder.feed_joborprogram_train_time.setText(homefeed.job.time_consume);
				holder.feed_joborprogram_xiaohao_num.setText(homefeed.job.calorie_consume);
				holder.feed_joborprogram_weight_num.setText(homefeed.job.weight_consume);
			}else{
				holder.feed_joborprogram_img.setImageResource(R.drawable.feed_finish_program);
				holder.feed_joborprogram_small_iv.setVisibility(View.GONE);
				holder.feed_joborprogram_name.setText(homefeed.program.name);
				holder.feed_joborprogram_train_num.setText(homefeed.program.training_count);
				holder.feed_joborprogram_train_time.setText(homefeed.program.time_consume);
				holder.feed_joborprogram_xiaohao_num.setText(homefeed.program.calorie_consume);
				holder.feed_joborprogram_weight_num.setText(homefeed.program.weight_consume);
			}
			
			
			holder.feed_joborprogram_btn.setTag(homefeed.feedid);
			// Same delete-or-report choice and pop toggle as praise_btn, for the job/program
			// heart.
			holder.feed_joborprogram_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					btn_tag = position;
					if (it.get(btn_tag).user != null) {
						if (it.get(btn_tag).user.userid.equalsIgnoreCase(MySharedPreferences
								.getString("userid"))) {
							del_feed.setVisibility(View.VISIBLE);
							del_feed.setText("删除");
						} else {
							del_feed.setText("举报");

						}
					} else {
						if (homeuserid.equalsIgnoreCase(MySharedPreferences
								.getString("userid"))) {
							del_feed.setVisibility(View.VISIBLE);
							del_feed.setText("删除");
						} else {
							del_feed.setText("举报");
						}
					}
					if (pop.isShowing()) {
						pop.dismiss();
					} else {
						pop.showAtLocation(parent, Gravity.CENTER, 0, 0);
					}
				}
			});
		}
		// The group name shows when groupid is neither empty nor "0" and the screen is not the
		// circle timeline; groupid must be non-null. Tapping it opens HometimeLine for that group
		// with from set to "circle_line".
		if (!homefeed.groupid.equalsIgnoreCase("")
				&& !homefeed.groupid.equalsIgnoreCase("0")
				&& !from.equalsIgnoreCase("circle_timeline")) {// 显示群
			holder.yjt.setVisibility(View.VISIBLE);
			holder.circlename.setVisibility(View.VISIBLE);
			holder.circlename.setText(homefeed.groupname);
			holder.circlename.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent its = new Intent(context, HometimeLine.class);
					its.putExtra("from", "circle_line");
					its.putExtra("groupid", it.get(position).groupid);
					context.startActivity(its);
				}
			});
		} else {
			holder.yjt.setVisibility(View.GONE);
			holder.circlename.setVisibility(View.GONE);
		}
		// A feed whose user has an avatar and a name shows avatar, name and time. Otherwise the
		// row shows the group name and puts the formatted feed time into the name view in the time
		// color, hiding the separate time view.
		if (homefeed.user != null && homefeed.user.avatar_url != null
				&& homefeed.user.username != null) {// 不是群
			holder.info_rl.setVisibility(View.VISIBLE);
			holder.header.setVisibility(View.VISIBLE);
			if (DateUtil.comSevenDayago(homefeed.user.last_training_time)) {
				holder.header_tag.setVisibility(View.GONE);
			} else {
				holder.header_tag.setVisibility(View.GONE);
			}
			if (homefeed != null && homefeed.user != null
					&& homefeed.user.avatar_url != null) {
				holder.header.setTag(homefeed.user.avatar_url);
				imageManager.displayImage(homefeed.user.avatar_url,
						holder.header, R.drawable.default_cover, true);
			}
			if (homefeed != null && homefeed.user != null
					&& homefeed.user.username != null) {
				holder.name.setText(homefeed.user.username);
                holder.name.setTextColor(context.getResources().getColor(R.color.valranor_textcolor));;
			}
			holder.time.setText(DateUtil.comDate(homefeed.feedtime));
			holder.time.setVisibility(View.VISIBLE);
		} else {// 是群,为了更新群中的时间
			holder.info_rl.setVisibility(View.VISIBLE);
			holder.header.setVisibility(View.GONE);
			holder.circlename.setVisibility(View.VISIBLE);
			holder.circlename.setText(homefeed.groupname);
			holder.name.setText(DateUtil.comDate(homefeed.feedtime));
			holder.name.setTextColor(context.getResources().getColor(R.color.valranor_timecolor));
			holder.time.setVisibility(View.GONE);
		}
		// Both privacy values show the grid, divider and comment list; the emotion block below may
		// hide the grid and divider again.
		if (homefeed.privacy.equalsIgnoreCase("0")) {
			holder.gd.setVisibility(View.VISIBLE);
			holder.fengexian.setVisibility(View.VISIBLE);
			holder.comment_ll.setVisibility(View.VISIBLE);
		}else {
			holder.gd.setVisibility(View.VISIBLE);
			holder.fengexian.setVisibility(View.VISIBLE);
			holder.comment_ll.setVisibility(View.VISIBLE);
		}
		// Rows bound out of order leave gaps below position, filled until that row is bound.
		while (gds.size() < position) {
			gds.add(null);
			praiseadapters.add(null);
		}
		// With emotions, the grid gets one 38 dp column per entry and a height of 32 dp: three
		// entries give a width of 114 dp. The grid's tag, keyed by its own id, holds position.
		if (homefeed.emotioncomments != null && homefeed.emotioncomments.size() != 0) {
			LayoutParams params = holder.gd.getLayoutParams();
			params.width = DensityUtil.dip2px(context, 38)
					* homefeed.emotioncomments.size();
			params.height = DensityUtil.dip2px(context, 32);
			holder.gd.setLayoutParams(params);
			holder.gd.setNumColumns(homefeed.emotioncomments.size());
			holder.gd.setTag(holder.gd.getId(), position);
			 praiseadapter = new PraiseAdapter(context, 
					homefeed.emotioncomments, holder.gd);
			holder.gd.setAdapter(praiseadapter);

			// Stores the grid and adapter at position: replaced when the slot exists, otherwise
			// appended, since the padding loop leaves size equal to position. Example: size 2 and
			// position 5 adds three nulls, then add(5, ...) makes the size 6.
			if (gds.size() > position && gds.size() != 0) {
				gds.set(position, holder.gd);
			} else {
				gds.add(position, holder.gd);
			}
			if (praiseadapters.size() > position && praiseadapters.size() != 0) {
				praiseadapters.set(position, praiseadapter);
			} else {
				
				
				praiseadapters.add(position, praiseadapter);
			}
		} else {
			// With no emotions, grid and divider are hidden, but an adapter over the feed's
			// emotion list is still stored, so postEmotionPriase can later show and fill this
			// grid.
			holder.gd.setVisibility(View.GONE);
			holder.fengexian.setVisibility(View.GONE);

			praiseadapter = new PraiseAdapter(context,
					homefeed.emotioncomments, holder.gd);
			holder.gd.setAdapter(praiseadapter);
			if (gds.size() > position && gds.size() != 0) {
				gds.set(position, holder.gd);
			} else {
				gds.add(position, holder.gd);
			}
			if (praiseadapters.size() > position && praiseadapters.size() != 0) {
				praiseadapters.set(position, praiseadapter);
			} else {
				praiseadapters.add(position, praiseadapter);
			}
		}
		
		// Comment rows are rebuilt from scratch on every bind; with no comments the container is
		// cleared, so a recycled row shows none from its previous feed.
		if (homefeed.comments != null && homefeed.comments.size() != 0 && holder.comment_ll.getTag().equals(position)) {
			holder.comment_ll.removeAllViews();
			for (int i = 0; i < homefeed.comments.size(); i++) {
				comments_po = i;
				view_comment = flater.inflate(R.layout.timeline_comments_item,
						null);
				holder.comment_ll.addView(view_comment);

				fengexian = view_comment.findViewById(R.id.fengexian);
				// The first comment's divider shows only when the emotion list is non-null; later
				// comments always show it.
				if (i == 0) {
					if (homefeed.emotioncomments != null) {
						fengexian.setVisibility(View.VISIBLE);
					} else {
						fengexian.setVisibility(View.GONE);
					}
				} else {
					fengexian.setVisibility(View.VISIBLE);
				}
				commentrl = (RelativeLayout) view_comment
						.findViewById(R.id.comment_rl);
				// The row and avatar carry the author's data as keyed tags, keyed by resource ids
				// as View.setTag(int, Object) requires: comment_ll's id maps to the author's user
				// id, the view's own id to the username (row) or friendship (avatar). Click
				// handlers read them back from the tapped view.
				commentrl.setTag(holder.comment_ll.getId(),
						homefeed.comments.get(i).fromuser.userid);
				commentrl.setTag(commentrl.getId(),
						homefeed.comments.get(i).fromuser.username);
				header = (CircularImage) view_comment
						.findViewById(R.id.header);
				header.setTag(header.getId(),
						homefeed.comments.get(i).fromuser.friendship);
				header.setTag(holder.comment_ll.getId(),
						homefeed.comments.get(i).fromuser.userid);
				comment_tv = (TextView) view_comment.findViewById(R.id.comment);

				to_comment = (TextView) view_comment
						.findViewById(R.id.to_comment);
				time_tv = (TextView) view_comment.findViewById(R.id.time);

				imageManager.displayImage(
						homefeed.comments.get(i).fromuser.avatar_url, header,
						R.drawable.default_cover, true);
				comment_tv.setText(homefeed.comments.get(i).comment.toString());

				// A reply shows as "author 回复 target" when touser has a non-empty user id;
				// otherwise only the author's name shows.
				if (homefeed.comments.get(i).touser != null
						&& homefeed.comments.get(i).touser.userid != null && !homefeed.comments.get(i).touser.userid.equalsIgnoreCase("")) {
					to_comment.setText(homefeed.comments.get(i).fromuser.username
							+ " 回复 "
							+ homefeed.comments.get(i).touser.username);
				} else {
					to_comment.setVisibility(View.VISIBLE);
					to_comment.setText(homefeed.comments.get(i).fromuser.username);
				}
				time_tv.setText(DateUtil.comDate(homefeed.comments.get(i).time
						.toString()));

				commentFromUserid = homefeed.comments.get(i).fromuser.userid;
				commentrl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping your own comment starts a plain comment with touserid "0";
						// tapping someone else's starts a reply whose hint shows their name and
						// whose touserid is their id. The author id is also stored as "commentid";
						// postTextComment resets it to "0" after success.
						btn_tag = position;
						MySharedPreferences.putString("commentid",
								v.getTag(holder.comment_ll.getId()).toString());
						int[] loc = new int[2];
						v.getLocationOnScreen(loc);
						if (v.getTag(holder.comment_ll.getId()).toString()
								.equalsIgnoreCase(
										MySharedPreferences.getString("userid"))) {
							comment_bottom_et.setHint("发表评论");
							comment_touserid = "0";
						} else {
							comment_bottom_et.setHint("回复 "
									+ v.getTag(v.getId()).toString());
							comment_touserid = v.getTag(holder.comment_ll.getId()).toString();

						}
						comment_bottom_ll.setVisibility(View.VISIBLE);
						comment_bottom_et.setFocusableInTouchMode(true);
						comment_bottom_et.requestFocus();
						gototop.setVisibility(View.GONE);
						InputMethodManager inputManager = (InputMethodManager) comment_bottom_et
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						// The bar is made visible and focused before showSoftInput, which needs a
						// visible, focused edit text.
						inputManager.showSoftInput(comment_bottom_et, 0);
					}
				});

				header.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Passes the friendship and user id read from the tapped avatar's tags to
						// CircularImage.click.
						header.click(v.getTag(v.getId()).toString(), v.getTag(holder.comment_ll.getId()).toString());
					}
				});
				
				
			}
		} else {
			holder.comment_ll.removeAllViews();
		}

		holder.header.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Passes the feed user's friendship and user id, read at tap time, to
				// CircularImage.click.
				holder.header.click(it.get(position).user.friendship,
						(it.get(position).user.userid));

			}
		});

		// Only on these two screens does tapping the user info area open the comment bar for a
		// plain comment on this feed.
		if (from.equalsIgnoreCase("circle_timeline")
				|| from.equalsIgnoreCase("peoplesaid_timeline")) {

			holder.info_rl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					btn_tag = position;
					comment_bottom_et.setHint("发表评论");
					comment_touserid = "0";
					comment_bottom_ll.setVisibility(View.VISIBLE);
					gototop.setVisibility(View.GONE);
					comment_bottom_et.setFocusableInTouchMode(true);
					comment_bottom_et.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) comment_bottom_et
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(comment_bottom_et, 0);
				}
			});

		}

		// arg2 is the tapped cell's index in the feed's emotion list, since the grid has one cell
		// per entry.
		holder.gd.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Tapping the page owner's emotion while viewing another user's page only
						// shows a toast. Friendship "0" or "1", or your own emotion, opens Datas,
						// adding from "infodialog" when the id is in attentionredueids. Otherwise
						// Datas with from "infodialog" opens if the id is in attentionaddids, and
						// InfoDialogActivity opens if not.
						if(homeuserid.equalsIgnoreCase(it.get(position).emotioncomments.get(arg2).user.userid)&&!homeuserid.equalsIgnoreCase(MySharedPreferences.getString("userid"))){
							BaseActivity.ToastInfoShort("您已经在Ta的个人中心了！");
						}else if(it.get(position).emotioncomments.get(arg2).user.friendship.equalsIgnoreCase("1")||
								it.get(position).emotioncomments.get(arg2).user.friendship.equalsIgnoreCase("0")||
								it.get(position).emotioncomments.get(arg2).user.userid.equalsIgnoreCase(MySharedPreferences.getString("userid"))){
							if(!ValranorApplication.attentionredueids.contains(it.get(position).emotioncomments.get(arg2).user.userid)){
								Intent intent=new Intent(context,Datas.class);
								intent.putExtra("followid", it.get(position).emotioncomments.get(arg2).user.userid);
								context.startActivity(intent);
							}else{
								Intent itn=new Intent(context,Datas.class);
								itn.putExtra("followid", it.get(position).emotioncomments.get(arg2).user.userid);
								itn.putExtra("from", "infodialog");
								context.startActivity(itn);
							}
							
						}else{
							if (ValranorApplication.attentionaddids.contains(it.get(position).emotioncomments.get(arg2).user.userid)) {
								Intent itn = new Intent(context, Datas.class);//关注的人去个人详情
								itn.putExtra("followid", it.get(position).emotioncomments.get(arg2).user.userid);
								itn.putExtra("from", "infodialog");
								context.startActivity(itn);
							} else {//没关注的人去关注详情
								Intent itn = new Intent(context, InfoDialogActivity.class);
								itn.putExtra("userid", it.get(position).emotioncomments.get(
										arg2).user.userid);
								context.startActivity(itn);
							}
						}
					}
				});
		
		// Red when the signed-in user is among the emotion authors, gray otherwise: each entry
		// that does not match writes gray, and a match writes red and stops. [other, me] ends red;
		// [other] ends gray. The emotion list must be non-null here.
		if (it.get(position).emotioncomments.size() != 0) {
			for (int j = 0; j < it.get(position).emotioncomments.size(); j++) {
				if (it.get(position).emotioncomments.get(j).user.userid
						.equalsIgnoreCase(MySharedPreferences.getString("userid"))) {
					holder.praise_btn.setBackgroundResource(R.drawable.heartred);
					holder.content_praise_btn.setBackgroundResource(R.drawable.heartred);
					holder.feed_buy_plan_btn.setBackgroundResource(R.drawable.heartred);
					holder.feed_joborprogram_btn.setBackgroundResource(R.drawable.heartred);
					holder.feed_task_noiv_btn2.setBackgroundResource(R.drawable.heartred);
					break;
				} else {
					holder.praise_btn.setBackgroundResource(R.drawable.heartgray);
					holder.content_praise_btn.setBackgroundResource(R.drawable.heartgray);
					holder.feed_buy_plan_btn.setBackgroundResource(R.drawable.heartgray);
					holder.feed_joborprogram_btn.setBackgroundResource(R.drawable.heartgray);
					holder.feed_task_noiv_btn2.setBackgroundResource(R.drawable.heartgray);
				}
			}
		} else {
			holder.praise_btn.setBackgroundResource(R.drawable.heartgray);
			holder.content_praise_btn.setBackgroundResource(R.drawable.heartgray);
			holder.feed_buy_plan_btn.setBackgroundResource(R.drawable.heartgray);
			holder.feed_joborprogram_btn.setBackgroundResource(R.drawable.heartgray);
			holder.feed_task_noiv_btn2.setBackgroundResource(R.drawable.heartgray);
		}

		// Records the row in btn_tag, picks the delete or report label for del_feed, and toggles
		// pop; the emotion cells and desc in pop then act on feed btn_tag.
		holder.praise_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_tag = position;
				if (it.get(btn_tag).user != null) {
					if (it.get(btn_tag).user.userid
							.equalsIgnoreCase(MySharedPreferences
									.getString("userid"))) {
						del_feed.setVisibility(View.VISIBLE);
						del_feed.setText("删除");
					} else {

						del_feed.setText("举报");

					}
				} else {
					if (homeuserid.equalsIgnoreCase(MySharedPreferences
							.getString("userid"))) {
						del_feed.setVisibility(View.VISIBLE);
						del_feed.setText("删除");

					} else {
						del_feed.setText("举报");

					}
				}

				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAtLocation(parent, Gravity.CENTER, 0, 0);
				}
				
			}
		});
		// The report options read btn_tag at tap time, so each rebind attaches listeners that act
		// the same way.
		one.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UsertimeLine.complainFeed(context, it.get(btn_tag).feedid,
						"1");
				pop2.dismiss();
			}
		});
		two.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UsertimeLine.complainFeed(context, it.get(btn_tag).feedid,
						"2");
				pop2.dismiss();
			}
		});
		three.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UsertimeLine.complainFeed(context, it.get(btn_tag).feedid,
						"3");
				pop2.dismiss();
			}
		});
		// Cancel: closes pop2 without reporting; its dismiss listener restores the window alpha.
		four.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pop2.dismiss();
			}
		});
		// Heart of text-only posts; same delete-or-report choice and pop toggle as praise_btn.
		holder.content_praise_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_tag = position;
				if (it.get(btn_tag).user != null) {
					if (it.get(btn_tag).user.userid
							.equalsIgnoreCase(MySharedPreferences
									.getString("userid"))) {
						del_feed.setVisibility(View.VISIBLE);
						del_feed.setText("删除");
					} else {

						del_feed.setText("举报");

					}
				} else {
					if (homeuserid.equalsIgnoreCase(MySharedPreferences
							.getString("userid"))) {
						del_feed.setVisibility(View.VISIBLE);
						del_feed.setText("删除");

					} else {
						del_feed.setText("举报");

					}
				}

				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAtLocation(parent, Gravity.CENTER, 0, 0);
				}
				
			}
		});

		
		// Closes pop and opens the comment bar for a plain comment on feed btn_tag, with touserid
		// reset to "0".
		desc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pop.dismiss();
				comment_bottom_et.setHint("发表评论");
				comment_touserid = "0";
				comment_bottom_ll.setVisibility(View.VISIBLE);
				gototop.setVisibility(View.GONE);
				comment_bottom_et.setFocusableInTouchMode(true);
				comment_bottom_et.setFocusable(true);
				comment_bottom_et.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(comment_bottom_et, 0);
				comment_bottom_et.requestFocus();// 获得焦点
			}

		});
		// Delete sends the stored token and the feedid at btn_tag. Report swaps pop for pop2 and
		// dims the window to alpha 0.5 while pop2 shows.
		del_feed.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (del_feed.getText().toString().contains("删除")) {
					del_feed(MySharedPreferences.getString("token"), it.get(btn_tag).feedid);
				} else {
					pop.dismiss();
					lp.alpha = 0.5f;
					context.getWindow().setAttributes(lp);
					pop2.showAtLocation(parent, Gravity.CENTER, 0, 0);
				}
			}
		});
		// For types "4" to "6" a tap on the whole row opens ProgramDetail: type "4" reads
		// program.programid, types "5" and "6" read job.programid. Other types clear the listener
		// so a recycled row does not keep it.
		if(homefeed.feedtype.equalsIgnoreCase("4")||homefeed.feedtype.equalsIgnoreCase("5")
				||homefeed.feedtype.equalsIgnoreCase("6")){
		view.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent its=new Intent(context,ProgramDetail.class);
				if(it.get(position).feedtype.equalsIgnoreCase("4")){
					its.putExtra("programid", it.get(position).program.programid);
				}else{
					its.putExtra("programid", it.get(position).job.programid);
				}
				context.startActivity(its);
			}});
		}else{
			view.setOnClickListener(null);
		}
		
		// Restores full window alpha however pop2 closes, whether by an option or by an outside
		// tap or back press.
		pop2.setOnDismissListener(new OnDismissListener() {
		 @Override
		 public void onDismiss() {
		 lp.alpha = 1f;
		 context.getWindow().setAttributes(lp);
		 }
		 });
		return view;
	}

	/**
	 * Posts a text comment on feed btn_tag to comment_touserid. On success the server's copy of
	 * the feed replaces the local one and the list refreshes; canClick is reset in both callbacks
	 * so the send button works again.
	 */
	private void postTextComment(String from) {
		JSONObject obj = new JSONObject();
		context.showProgressDialog();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("feedid", it.get(btn_tag).feedid);
			obj.put("touserid", comment_touserid);

			// Only a caller passing a string containing "bottom" adds msg; the send button passes
			// "bottom".
			if (from.contains("bottom")) {
				obj.put("msg", comment_bottom_et.getText().toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiProvider.PostCreatTextComment(new BaseCallback2<HomeFeed>(
				HomeFeed.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					HomeFeed t) {
				context.dismissProgressDialog();
				canClick = true;
				// A reply counts as success only when it is non-null and has no error_code.
				if (t != null && t.error_code == null) {
					pop.dismiss();
					// 0 is View.VISIBLE: the keyboard is hidden, the text cleared and the bar
					// closed only when the edit text is showing.
					if (comment_bottom_et.getVisibility() == 0) {
						InputMethodManager mm = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						mm.hideSoftInputFromWindow(
								comment_bottom_et.getWindowToken(), 0);
						comment_bottom_et.clearFocus();
						comment_bottom_et.setText("");
						comment_bottom_ll.setVisibility(View.GONE);
						gototop.setVisibility(View.VISIBLE);
						MySharedPreferences.putString("commentid", "0");
					} else {
						MySharedPreferences.putString("commentid", "0");
					}
					// Replacing the entry makes the new comment show when the row rebinds, without
					// merging comment lists locally.
					it.set(btn_tag, t);
					notifyDataSetChanged();
				} else {
					// A null reply toasts the network error string; a reply with a non-empty
					// error_reason toasts that reason; a reply with an empty reason shows nothing.
					if (t == null || !"".equalsIgnoreCase(t.error_reason)) {
						Toast.makeText(context, t != null ? t.error_reason : context.getString(R.string.networkiswrong), 2000).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				canClick = true;
				// Also re-enables the send button along with the canClick guard.
				comment_bottom_btn.setEnabled(true);
				context.dismissProgressDialog();
				BaseActivity.ToastInfoShort(context.getString(R.string.networkiswrong));
			}
		}, obj.toString());

	}

	/**
	 * Deletes the feed with the given id; on success the entry at btn_tag is removed and the list
	 * refreshes.
	 */
	private void del_feed(String token, String feedid) {
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", token);
			obj.put("feedid", feedid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.DeleteFeed(new BaseCallback2<SucessResponse>(
				SucessResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					SucessResponse t) {
				context.dismissProgressDialog();
				if (t != null && t.error_code == null) {
					pop.dismiss();
					// Removing shifts every later feed up one position.
					it.remove(btn_tag);
					notifyDataSetChanged();
					Toast.makeText(context, "删除feed成功", 2000).show();
				} else {
					// A non-null reply toasts its error_reason; a null reply toasts the network
					// error string.
					Toast.makeText(context,
							t != null ? t.error_reason + "" : context.getString(R.string.networkiswrong), 2000).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				context.dismissProgressDialog();
				Toast.makeText(context, R.string.networkiswrong, 2000).show();
			}
		}, obj.toString());
	}

	/**
	 * Posts emotion code po (1 to 6) for feed btn_tag and merges the server's emotion list into
	 * the local one, updating that row's grid in place through gds and praiseadapters.
	 */
	private void postEmotionPriase(final int po) {
		context.showProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("feedid", it.get(btn_tag).feedid);
			obj.put("emotion", po);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiProvider.PostCreatEmotionComment(new BaseCallback2<HomeFeed>(
				HomeFeed.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, HomeFeed t) {
				context.dismissProgressDialog();
				if (t != null && t.error_code == null) {
					// Finds the heart tagged with this feedid among the list's current views; null
					// when the row is off screen, so only visible rows turn red at once.
					Button bt=(Button) lv.findViewWithTag(it.get(btn_tag).feedid);
					if(bt!=null){
						bt.setBackgroundResource(R.drawable.heartred);
					}
					pop.dismiss();
					
					// Collects the ids already present so the loop below can tell new emotion
					// authors from existing ones.
					userids.clear();
					for (int i = 0; i < it.get(btn_tag).emotioncomments
							.size(); i++) {
						userids.add(it.get(btn_tag).emotioncomments
								.get(i).user.userid);
					}
					// Each returned author not yet present is inserted at the front of the local
					// list. An existing author who is the signed-in user gets the new emotion
					// code, and the method returns. Example: local [A, B], reply [me, A, B] adds
					// me at index 0; local [me, A], reply [me, A] updates me's code and stops.
					for (int j = 0; j < t.emotioncomments
							.size(); j++) {
						if(!userids.contains(t.emotioncomments
								.get(j).user.userid)){
							// The grid is shown and its width set to 38 dp times the reply's entry
							// count, with a 32 dp height.
							gds.get(btn_tag).setVisibility(View.VISIBLE);
							LayoutParams params = gds.get(btn_tag)
									.getLayoutParams();
							params.width = DensityUtil.dip2px(context, 38)
									* t.emotioncomments.size();
							params.height = DensityUtil.dip2px(context, 32);
							gds.get(btn_tag).setLayoutParams(params);
							it.get(btn_tag).emotioncomments.add(0,
									t.emotioncomments.get(j));// 添加点赞人
							// Columns follow the local list's size after the insert.
							gds.get(btn_tag).setNumColumns(
									it.get(btn_tag).emotioncomments.size());
							praiseadapters.get(btn_tag).notifyDataSetChanged();
						}else if(t.emotioncomments.get(j).user.userid.equalsIgnoreCase(MySharedPreferences.getString("userid"))){
							for (int k = 0; k < it.get(btn_tag).emotioncomments.size(); k++) {
								if (it.get(btn_tag).emotioncomments.get(k).user.userid.equalsIgnoreCase(t.emotioncomments.get(j).user.userid)) {
									it.get(btn_tag).emotioncomments.get(k).emotion=t.emotioncomments.get(j).emotion;
								}
							}
							praiseadapters.get(btn_tag).notifyDataSetChanged();
							return;
						}
					}
				} else {
					// Failure toasts only when the reply is non-null with a non-empty
					// error_reason; a null reply shows nothing.
					if (t != null && !"".equalsIgnoreCase(t.error_reason)) {
						Toast.makeText(
								context,
								t.error_reason,

								2000).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				context.dismissProgressDialog();
				// Network failure toasts the generic network error string.
				BaseActivity.ToastInfoShort(context.getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}

	/**
	 * Builds the report popup pop2 from the jubao layout and keeps its four options in fields for
	 * getView to wire.
	 */
	public void initpop() {
		/** view2底部的内容 **/
		view2 = flater.inflate(R.layout.jubao, null);
		
		one = (TextView) view2.findViewById(R.id.one);
		two = (TextView) view2.findViewById(R.id.two);
		three = (TextView) view2.findViewById(R.id.three);
		four = (TextView) view2.findViewById(R.id.four);
		jubao_rl = (RelativeLayout) view2.findViewById(R.id.jubao_rl);
		jubao_rl.setVisibility(View.VISIBLE);
		pop2 = new PopupWindow(view2, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		pop2.setBackgroundDrawable(new BitmapDrawable());
		// A background drawable plus outside-touchable and focusable lets an outside tap or back
		// press close pop2, which fires its dismiss listener.
		pop2.setOutsideTouchable(true);
		pop2.setFocusable(true);
		pop2.setAnimationStyle(R.style.trainingdone_pop_anim_style);
		
	}

	/**
	 * Child views of one row, cached so a recycled row skips findViewById. Fields ending in "2"
	 * belong to the no-picture task layout; the unsuffixed task fields belong to the task block
	 * shown under a picture.
	 */
	private class ViewHolder {
		public RelativeLayout info_rl;
		public CircularImage header;
		public TextView name;
		public TextView time;
		public TextView circlename;
		public ImageView yjt;
		public ImageView feed_iv;
		public TextView content;
		public LinearLayout comment_ll;
		public GridView gd;
		public View fengexian;
		public Button praise_btn,content_praise_btn;
		public LinearLayout typeone;
		public ImageView header_tag;
		
		/**
		 * The three type-specific sub-layouts; getView shows one and hides the others, depending
		 * on feedtype and picture.
		 */
		public RelativeLayout feed_task_noiv_ll, feed_buy_plan_ll, feed_joborprogram_ll;
		public ImageView feed_task_img;
		public TextView feed_task_name;
		public TextView feed_task_peizhong_num;
		public TextView feed_task_cishu_num;
		public TextView feed_task_zushu_num;
		public Button feed_task_noiv_btn;
		
		public ImageView feed_task_img2;
		public TextView feed_task_name2;
		public TextView feed_task_peizhong_num2;
		public TextView feed_task_cishu_num2;
		public TextView feed_task_zushu_num2;
		public Button  feed_task_noiv_btn2;
		
		public LinearLayout task_peizhongll;
		
		public LinearLayout task_cishull;
		
		public LinearLayout task_zushull;
		
		public LinearLayout task_trainll;
		
		public LinearLayout task_reliangll;
		
		public LinearLayout task_peizhongll2;
		
		public LinearLayout task_cishull2;
		
		public LinearLayout task_zushull2;
		
		public LinearLayout task_trainll2;
		
		public LinearLayout task_reliangll2;
		
		public TextView feed_task_train_time;
		public TextView feed_task_reliang_consume;
		
		
		public TextView feed_task_train_time2;
		public TextView feed_task_reliang_consume2;
		
		public LinearLayout feed_task_noiv_ll_include;
		
		public TextView feed_task_noiv_tv2;
		
		public LinearLayout feed_task_noiv_ll2;
		
		public TextView feed_buy_plan_buyername;
		public ImageView feed_buy_plan_tag;
		public TextView feed_buy_plan_title;
		public TextView feed_buy_plan_content;
		
		public Button feed_buy_plan_btn;
		public CircularImage feed_buy_plan_buyerheader;
		
		public TextView feed_joborprogram_name;
		public TextView feed_joborprogram_train_num;
		public TextView feed_joborprogram_train_time;
		public TextView feed_joborprogram_xiaohao_num;
		public TextView feed_joborprogram_weight_num;
		
		public ImageView feed_joborprogram_img;
		public ImageView feed_joborprogram_small_iv;
		public Button feed_joborprogram_btn;
		
	}
}
