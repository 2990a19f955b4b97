/*
 * Binds a list of private-trainer records into full-width cards. Each card shows the trainer name,
 * a status block chosen by the record's servicestat code and deadline, and a background image. For
 * status "1004" the background is a blurred local lesson snapshot; for any other status it is a
 * remote cover image. The host activity launches the detail, report, complaint and appraisal
 * screens, and the fragment is asked to reload after a successful quit request.
 * getnextlessondetail hands its response to downloadVideo, which either queues video downloads or
 * opens the pre-training screen.
 */
package com.valranor.questioncenter.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.RoundAngleImageView;
import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.DownloadVideoUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.photoselector.ImageUntil;
import com.valranor.program.response.NextLessonDetailMainRespone;
import com.valranor.program.service.DownloadVideoService;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.questioncenter.activity.MyLessonComplain;
import com.valranor.questioncenter.activity.MyLessons_analysisNew;
import com.valranor.questioncenter.activity.MyPrivateTrainer_Lessons;
import com.valranor.questioncenter.activity.MyPrivateTrainer_Lessons_gotoAppraise;
import com.valranor.questioncenter.activity.MylessonsbeforTrainingVideo;
import com.valranor.questioncenter.respone.MyPrivateTrainer;
import com.valranor.stackblur.StackBlurManager;
import com.valranor.tab.Homeprogram_ordered_Fragment;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.SucessResponse;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance of this listener handles the check-report, contact-us, renew and expire-out buttons
 * of every row. Each of those buttons carries its row position as an Integer tag. startstat is
 * also registered at inflation, but getView later replaces that with its own listener.
 */
public class MytrainerAdapter extends BaseAdapter implements View.OnClickListener {
    private final BaseActivity context;
    /**
     * Reassigned on every getView call to the holder of the row being bound, so it changes as
     * other rows bind.
     */
    private ViewHolder holder = null;
    /**
     * getCount and every click handler index into this list by position, so it must stay in step
     * with what the ListView shows.
     */
    private List<MyPrivateTrainer> trainers = new ArrayList<MyPrivateTrainer>();
    private MyPrivateTrainer item;
    /**
     * Working bitmap loaded from the local snapshot file. getView recycles and nulls it after
     * blurring, while setImageData leaves it set.
     */
    Bitmap bkg;
    /**
     * Together with blurbkgsnapshot, this forms a one-entry cache of the last blurred background
     * and the snapshot URL it came from.
     */
    Bitmap blurbkg;
    String blurbkgsnapshot;
    private RelativeLayout.LayoutParams params;
    public StackBlurManager stackBlurManager;
    /**
     * Replaced on each next-lesson response by the list that DownloadVideoUtil.getDownloadListtwo
     * builds from allvideoList. downloadVideo starts one download per entry.
     */
    private List<String> downloadList = new ArrayList<String>();
    /**
     * Cleared and refilled with every video URL of the latest next-lesson response.
     */
    private final List<String> allvideoList = new ArrayList<String>();
    DownloadVideoService downloadService;
    /**
     * Collects the handle of each download that downloadVideo starts.
     */
    private final List<HttpHandler> httphandlers = new ArrayList<HttpHandler>();
    HttpUtils http = new HttpUtils();
    /**
     * Incremented when a download fails, and when it succeeds with a non-text content type.
     */
    int downprogress = 0;
    public ImageManager imageManager;

    Homeprogram_ordered_Fragment fragment;
 
    public MytrainerAdapter(BaseActivity context,
	    Homeprogram_ordered_Fragment fragment) {

	this.context = context;

	imageManager = new ImageManager(context.getApplicationContext());
	this.fragment = fragment;
    }

    @Override
    public int getCount() {

	return (trainers.size());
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
     * Swaps the list reference without calling notifyDataSetChanged, so the caller has to notify
     * afterwards for the ListView to redraw. The caller's list becomes the backing list itself.
     */
    public void freshList(List<MyPrivateTrainer> list) {
	trainers = list;
    }

    @SuppressLint("UseValueOf")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

	View itemView = convertView;
	// Only a freshly inflated row looks up its views, lowers the button alphas, sizes the card and
	// registers the shared listener. Recycled rows get all of that back through the tag.
	if (itemView == null) {
	    itemView = LayoutInflater.from(context).inflate(
		    R.layout.mytraineritemview, null);
	    holder = new ViewHolder();
	    holder.parentrl = (RelativeLayout) itemView
		    .findViewById(R.id.mytrainer_parentrl);
	    holder.mytrainer_state_expire_rl = (RelativeLayout) itemView
		    .findViewById(R.id.mytrainer_state_expire_rl);

	    holder.bgiv = (RoundAngleImageView) itemView
		    .findViewById(R.id.mytrainer_bg);
	    holder.trainername = (TextView) itemView
		    .findViewById(R.id.mytrainer_name);
	    holder.newmsg_tag = (TextView) itemView.findViewById(R.id.newmsg_tag);
	    holder.state_subtitle = (TextView) itemView.findViewById(R.id.state_subtile);
	    holder.state_title = (TextView) itemView.findViewById(R.id.state_title);
	    holder.state_time = (TextView) itemView.findViewById(R.id.state_time);
	    holder.state_contact_us = (TextView) itemView.findViewById(R.id.state_contact_us);
	    holder.trainercovername = (TextView) itemView
		    .findViewById(R.id.mytrainer_cover_name);
	    holder.startstat = (TextView) itemView
		    .findViewById(R.id.mytrainer_state_start);
	    // Drawable alpha runs from 0 to 255, so 100 leaves the background about 39% opaque
	    // (100/255).
	    holder.startstat.getBackground().setAlpha(100);
	    
	    holder.state_check_report = (TextView) itemView.findViewById(R.id.state_check_report);
	    holder.state_check_report.getBackground().setAlpha(100);
	    holder.state_check_report.setOnClickListener(this); 
	    
	    holder.startstat.setOnClickListener(this);

	    holder.state_expire_renew = (TextView) itemView
		    .findViewById(R.id.mytrainer_state_expire_renew);
	    holder.state_expire_renew.setOnClickListener(this);
	    holder.state_expire_out = (TextView) itemView
		    .findViewById(R.id.mytrainer_state_expire_out);
	    holder.state_expire_out.getBackground().setAlpha(100);
	    holder.state_expire_out.setOnClickListener(this);
	    // Cards are as wide as the screen and half as tall. On a 1080-pixel-wide screen the width
	    // is 1080 and the height is (int)(1080/2f) = 540. The same params object is then set on
	    // the background image.
	    params = (RelativeLayout.LayoutParams) holder.parentrl.getLayoutParams();
	    params.width = ValranorApplication.getScreenWidth(context);
	    params.height = (int) (params.width / 2f);
	    holder.parentrl.setLayoutParams(params);
	    holder.bgiv.setLayoutParams(params);
	    itemView.setTag(holder);

	} else {
	    holder = (ViewHolder) itemView.getTag();
	}

	// startstat carries the ViewHolder. The other buttons carry the Integer position that onClick
	// casts back.
	holder.startstat.setTag(holder);
	holder.state_expire_renew.setTag(position);
	holder.state_expire_out.setTag(position);
	holder.state_contact_us.setTag(position); // contact us
	holder.state_check_report.setTag(position); // check feed
	// Unlike the other buttons, contact-us gets its listener on every bind, not only at inflation.
	holder.state_contact_us.setOnClickListener(this);
	// item and holder are adapter fields, not locals. Anything that reads them after getView
	// returns sees the last bound row.
	item = trainers.get(position);
	holder.trainername.setText(item.trainer.username);
	holder.trainercovername.setText("");
	// 设置New消息
	if(item.unreadmsg == null || item.unreadmsg.equalsIgnoreCase("0")){
	    holder.newmsg_tag.setVisibility(View.GONE);
	}else{
	    holder.newmsg_tag.setVisibility(View.VISIBLE);
	}
	
	// servicestat must be non-null here. deadline and unreadtrainingfeedid must be non-null
	// further down too, because each one is dereferenced with equalsIgnoreCase.
	if (item.servicestat.equalsIgnoreCase("1004")) {

	    // Maps the snapshot URL to its cached file path under "valranor/vedioframeimg". The same
	    // mapping is repeated when startstat is clicked.
	    String localfilepath = ImageUntil.getLocalfile(item.lessonsnapshot, "valranor/vedioframeimg", context);
	    // blurbkg is a single field shared by the whole adapter. It is reused only for a later
	    // "1004" row whose lessonsnapshot matches the one it was blurred from.
	    if(blurbkg != null && TextUtils.equals(item.lessonsnapshot, blurbkgsnapshot))
	    {
	    
	    holder.bgiv.setImageBitmap(blurbkg);
	    }
	    else
	    {
		bkg= ImageUntil.getLocalSmallImage(localfilepath,
			context);
	    
	    // With no cached file yet, the snapshot is downloaded and blurred in the callback. Until
	    // the download ends, bgiv keeps whatever bitmap it already held.
	    if(bkg == null)
	    {
		// Captured so that the callback records the URL the blur actually came from, and draws
		// into this row's holder.
		final ViewHolder rowholder = holder;
		final String snapshot = item.lessonsnapshot;
	    	ImageUntil.downloadFile(item.lessonsnapshot,
	    		localfilepath,
			new ImageUntil.DownloadLisener() {
		
		    @Override
		    public void downloadSuccess(String savefilepath) {

			// The callback writes into adapter fields, and into the holder of the row that
			// started the download.
			MytrainerAdapter.this.bkg= ImageUntil
				.getLocalSmallImage(savefilepath,
				context);
			stackBlurManager = new StackBlurManager(bkg);
			blurbkg = stackBlurManager
				.processRenderScript(
					context, 25F);
			blurbkgsnapshot = snapshot;
		
			rowholder.bgiv.setImageBitmap(blurbkg);
		
			// The source bitmap is released once the blurred copy exists. Only blurbkg stays
			// referenced, and it is reused for later "1004" rows with the same snapshot.
			bkg.recycle();
			bkg= null;
		    }
		
		    // On failure nothing changes: no bitmap is set and the cache fields keep their
		    // previous values.
		    @Override
		    public void downloadFailure() {
		    }
		});   
	    }
	    else
	    {
		// The file is already cached, so the blur runs right here, on the thread that calls
		// getView.
		stackBlurManager = new StackBlurManager(bkg);
		blurbkg = stackBlurManager.processRenderScript(
			context, 25F);
		blurbkgsnapshot = item.lessonsnapshot;
		holder.bgiv.setImageBitmap(blurbkg);
		
		bkg.recycle();
		bkg = null;
	    } 
	    }

	} else {
	    // Every status other than "1004" loads coverimgurl through ImageManager instead of
	    // blurring a snapshot.
	    imageManager.displayImage_feed_image(item.coverimgurl, holder.bgiv);
	    
	}
	
	// statmsg fills both the report button and the title. The visibility rules below decide which
	// of the two shows.
	holder.state_check_report.setText(item.statmsg);
	holder.state_title.setText(item.statmsg);
	holder.state_subtitle.setText(item.subtitle);
	
	
	//时间
	if (item.deadline.equalsIgnoreCase("") || item.deadline.equalsIgnoreCase("0000-00-00 00:00:00")) {
	    holder.state_time.setVisibility(View.GONE);
	    holder.state_contact_us.setVisibility(View.GONE);
	} else {
	    // 判断日期是否超出
	    holder.state_time.setVisibility(View.VISIBLE);
	    // A past deadline shows the overdue text plus the contact-us link. Otherwise
	    // DateUtil.gettodayOrTomorrow formats the time and the link is hidden.
	    if(DateUtil.getisOverDue(item.deadline)){
		holder.state_time.setText("已超时,");
		holder.state_contact_us.setVisibility(View.VISIBLE);
	    }else{
		holder.state_time.setText(DateUtil.gettodayOrTomorrow(item.deadline));
		holder.state_contact_us.setVisibility(View.GONE);
	    }
	    
	    
	}
	

	// An unread training-feed id that is neither "0" nor empty overrides the status switch: only
	// the check-report button and the subtitle show, whatever servicestat is.
	if(!item.unreadtrainingfeedid.equalsIgnoreCase("0")  && !item.unreadtrainingfeedid.equalsIgnoreCase(""))
	{
	    holder.state_check_report.setVisibility(View.VISIBLE);
	    holder.startstat.setVisibility(View.GONE);
	    holder.state_title.setVisibility(View.GONE);
	    holder.state_subtitle.setVisibility(View.VISIBLE);
	    holder.mytrainer_state_expire_rl.setVisibility(View.GONE);
	}
	else
	{
		holder.state_check_report.setVisibility(View.GONE);
		switch (item.servicestat) {
	    
		// Statuses "1001", "1002", "1003" and "1005" all end in the same state as default: title
		// and subtitle visible, start button and expire panel hidden.
		case "1001":
		    holder.startstat.setVisibility(View.GONE);
		    holder.state_subtitle.setVisibility(View.VISIBLE);
		    holder.state_subtitle.setText(item.subtitle);
		    holder.state_title.setVisibility(View.VISIBLE);
		    holder.mytrainer_state_expire_rl
			    .setVisibility(View.GONE);
		    break;
	    
		// For "1004", the start button, labelled with statmsg, takes the place of the title.
		case "1004":
		    holder.state_check_report.setVisibility(View.GONE);
		    holder.state_subtitle.setVisibility(View.VISIBLE);
		    holder.state_title.setVisibility(View.GONE);
		    holder.mytrainer_state_expire_rl
			    .setVisibility(View.GONE);
		    holder.startstat.setVisibility(View.VISIBLE);
	    
		    holder.startstat.setText(item.statmsg);
		    holder.mytrainer_state_expire_rl
			    .setVisibility(View.GONE);
		    break;
	    
		case "1005":
		    holder.startstat.setVisibility(View.GONE);
		    holder.state_subtitle.setVisibility(View.VISIBLE);
		    holder.state_title.setVisibility(View.VISIBLE);
		    holder.startstat.setVisibility(View.GONE);
		    holder.mytrainer_state_expire_rl
			    .setVisibility(View.GONE);
		    break;
	    
		case "1002":
		    holder.startstat.setVisibility(View.GONE);
		    holder.state_subtitle.setVisibility(View.VISIBLE);
		    holder.state_title.setVisibility(View.VISIBLE);
		    holder.startstat.setVisibility(View.GONE);
		    holder.mytrainer_state_expire_rl
			    .setVisibility(View.GONE);
		    break;
	    
		case "1003":
		    holder.startstat.setVisibility(View.GONE);
		    holder.state_subtitle.setVisibility(View.VISIBLE);
		    holder.state_title.setVisibility(View.VISIBLE);
		    holder.startstat.setVisibility(View.GONE);
		    holder.mytrainer_state_expire_rl
			    .setVisibility(View.GONE);
		    break;
	    
		// Status "1100" is the only state that shows the expire panel with its renew and
		// exit/appraise buttons. The other cases hide it.
		case "1100":
		    holder.state_subtitle.setVisibility(View.GONE);
		    holder.state_title.setVisibility(View.GONE);
		    holder.startstat.setVisibility(View.GONE);
		    holder.mytrainer_state_expire_rl
			    .setVisibility(View.VISIBLE);
		    // The label set here is what onClick later compares to choose between quitting and
		    // appraising.
		    if(item.iscommented.equalsIgnoreCase("0"))
		    	holder.state_expire_out.setText("去评价");
		    else
		    	holder.state_expire_out.setText("退出课程");
	    
		    break;

		default:
		    holder.state_subtitle.setVisibility(View.VISIBLE);
		    holder.state_title.setVisibility(View.VISIBLE);
		    holder.startstat.setVisibility(View.GONE);
		    holder.mytrainer_state_expire_rl.setVisibility(View.GONE);
		    break;
		}
	}
	
	

	// Replaces the shared listener set at inflation. It reads trainers at click time using the
	// captured position, and passes the trainer and the snapshot's cached file path to the
	// pre-training screen.
	holder.startstat.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {

		Intent intent = new Intent();
		intent.setClass(MytrainerAdapter.this.context,
			MylessonsbeforTrainingVideo.class);

		intent.putExtra("trainer", trainers.get(position).trainer);

		intent.putExtra("bgimage",
			ImageUntil.getLocalfile(trainers.get(position).lessonsnapshot,
				"valranor/vedioframeimg", MytrainerAdapter.this.context));
		MytrainerAdapter.this.context.startActivity(intent);
	    }
	});

	// Tapping anywhere else on the card opens the lesson list for the full record.
	itemView.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		Intent detailit = new Intent(context, MyPrivateTrainer_Lessons.class);
		detailit.putExtra("trainer", trainers.get(position));
		context.startActivity(detailit);
	    }
	});
	
	return itemView;
    }

    /**
     * Follows the same load-or-download-then-blur flow as the "1004" branch of getView. It uses
     * full-size getLocalImage and a caller-chosen radius, and it neither touches the cache fields
     * nor recycles bkg.
     */
    public void setImageData(String imageUrl,
	    final RoundAngleImageView imageview, final int radio) {
	String localfilepath = ImageUntil.getLocalfile(imageUrl, "valranor/vedioframeimg", context);

	bkg = ImageUntil.getLocalImage(localfilepath, context);

	if (bkg == null) {
	    
	    ImageUntil.downloadFile(imageUrl, localfilepath,
		    new ImageUntil.DownloadLisener() {

			@Override
			public void downloadSuccess(String savefilepath) {
			    MytrainerAdapter.this.bkg = ImageUntil
				    .getLocalImage(savefilepath, context);
			    stackBlurManager = new StackBlurManager(bkg);
			    imageview.setImageBitmap(stackBlurManager
				    .processRenderScript(context, radio));
			}

			@Override
			public void downloadFailure() {

			}
		    });

	} else {

	    stackBlurManager = new StackBlurManager(bkg);
	    imageview.setImageBitmap(stackBlurManager.processRenderScript(
		    context, radio));

	}
    }

    private class ViewHolder {
	public RoundAngleImageView bgiv;
	public TextView trainername;
	public TextView trainercovername;
	public TextView startstat;
	public RelativeLayout parentrl;
	public RelativeLayout mytrainer_state_expire_rl;
	public TextView state_expire_renew;
	public TextView state_expire_out;
	
	public TextView newmsg_tag;
	
	public TextView state_subtitle;
	public TextView state_title;
	public TextView state_time;
	public TextView state_contact_us;
	public TextView state_check_report;
    }

    @Override
    public void onClick(View v) {
	// The Integer cast runs before the id switch, so every view routed here, including the renew
	// button that the switch ignores, must carry an Integer tag.
	final int position = (Integer) v.getTag();
	
	switch (v.getId()) {
	case R.id.state_check_report: //check feed
	    // Sets the "homeprogram" preference to true before leaving. The appraisal branch below
	    // does the same.
	    MySharedPreferences.putBoolean("homeprogram", true);
	    Intent itn = new Intent(context, MyLessons_analysisNew.class);
	    itn.putExtra("trainingfeedid", trainers.get(position).unreadtrainingfeedid);
	    context.startActivity(itn);
	    break;
	case R.id.state_contact_us: // contact us
	    Intent itn_complain = new Intent(context, MyLessonComplain.class);
	    itn_complain.putExtra("orderid", trainers.get(position).orderid);
	    context.startActivity(itn_complain);
	    break;
	case R.id.mytrainer_state_expire_out:
	    // The label set for status "1100" picks the action. The quit label asks for confirmation
	    // and then posts the quit request; any other label opens the appraisal screen with the
	    // full record.
	    if (((TextView) v).getText().toString().equalsIgnoreCase("退出课程")) {
		OkAndCancleDialog ocd = new OkAndCancleDialog(context,
			new OkAndCancleDialog.OKandCancleClickListener() {

			    @Override
			    public void onOkClick(View v) {
				// position was captured when the button was clicked, so the order id comes from
				// whatever record sits at that index when OK is pressed.
				Postquitservice(trainers.get(position).orderid);

			    }

			    @Override
			    public void onCancleClick(View v) {

			    }
			}, R.string.stringsure, R.string.stringcancel, 0
				, "确定要退出课程吗？");
		ocd.show();

	    } else {
		MySharedPreferences.putBoolean("homeprogram", true);
		Intent itn_appraise = new Intent(context, MyPrivateTrainer_Lessons_gotoAppraise.class);
		itn_appraise.putExtra("trainer", trainers.get(position));
		context.startActivity(itn_appraise);

	    }

	    break;

	default:
	    break;
	}

    }

    /**
     * Sends the token and order id as a JSON string. If put throws, the stack trace is printed and
     * the partly filled object is still sent.
     */
    public void Postquitservice(String orderid) {

	context.showProgressDialog();
	JSONObject obj = new JSONObject();
	try {
	    obj.put("access_token", MySharedPreferences.getString("token"));
	    obj.put("orderid", orderid);

	} catch (JSONException e) {

	    e.printStackTrace();
	}

	ApiProvider.Postquitservice(
		new BaseCallback2<SucessResponse>(SucessResponse.class) {

		    @Override
		    public void onSuccessful(int statusCode, Header[] headers,
			    SucessResponse t) {
			// The dialog is dismissed on both outcomes. Only a non-null response with no
			// error_code makes the fragment reload the training info.
			context.dismissProgressDialog();
			if (t != null && t.error_code == null) {

			    fragment.getUserTrainingInfo();

			}

		    }

		    @Override
		    public void onFailure(int statusCode, Header[] headers,
			    String msg, Throwable error) {
			context.dismissProgressDialog();
			BaseActivity.ToastInfoShort("网络不稳定，稍后再试！");

		    }

		}, obj.toString());

    }

    /**
     * Requests the next lesson for a trainer. On success it gathers every video URL, stores the
     * post-lesson URLs, and passes the response on to downloadVideo. On failure it only shows a
     * network toast.
     */
    private void getnextlessondetail(final User trainer) {
	context.showProgressDialog();
	TokenRequest mReq = new TokenRequest();
	mReq.access_token = MySharedPreferences.getString("token");
	mReq.trainerid = trainer.userid;
	ApiProvider.GetNextlessonDeatil(mReq,
		new BaseCallback2<NextLessonDetailMainRespone>(
			NextLessonDetailMainRespone.class) {
		    @Override
		    public void onSuccessful(int statusCode, Header[] headers,
			    NextLessonDetailMainRespone t) {
			context.dismissProgressDialog();
			if (t != null) {
			    List<String> containerList = new ArrayList<String>();

			    // Cleared first so that URLs from an earlier response do not leak into this
			    // download batch.
			    allvideoList.clear();

			    // The post video and snapshot URLs are saved to preferences only when the snapshot
			    // is non-empty. t.hiit is assumed to be non-null.
			    if (t.hiit.postsnapshot != null
				    && (!t.hiit.postsnapshot.equalsIgnoreCase(""))) {

				MySharedPreferences.putString("postvideourl",
					t.hiit.postvideourl);
				MySharedPreferences.putString("postsnapurl",
					t.hiit.postsnapshot);
			    }

			    // URLs are added in this order: trainer videos, then HIIT task videos, then the
			    // pre and post videos when they are non-empty.
			    for (int i = 0; i < t.trainervideos.size(); i++)
				allvideoList.add(t.trainervideos.get(i).videourl);
			    for (int i = 0; i < t.hiit.task.size(); i++)
				allvideoList.add(t.hiit.task.get(i).videourl);
			    if ((t.hiit.prevideourl != null)
				    && (!t.hiit.prevideourl.equalsIgnoreCase(""))) {
				allvideoList.add(t.hiit.prevideourl);
			    }
			    if ((t.hiit.postvideourl != null)
				    && (!t.hiit.postvideourl.equalsIgnoreCase(""))) {
				allvideoList.add(t.hiit.postvideourl);
			    }

			    // containerList is a fresh empty list on every call.
			    downloadList = DownloadVideoUtil.getDownloadListtwo(
				    allvideoList, containerList, context);

			    downloadVideo(t, trainer);

			}
		    }

		    @Override
		    public void onFailure(int statusCode, Header[] headers,
			    String msg, Throwable error) {
			BaseActivity
				.ToastInfoShort(context
					.getString(R.string.networkiswrong));
			context.dismissProgressDialog();
		    }

		});
    }

    // 开始下载视频
    private void downloadVideo(final NextLessonDetailMainRespone t, final User trainer) {

	// With a non-empty list, this starts one download per URL, at most three at a time, and
	// returns without opening any screen. Only a null or empty list opens the pre-training screen
	// straight away with the lesson data.
	if (downloadList != null && downloadList.size() > 0) {
	    http.configRequestThreadPoolSize(3);
	    for (int i = 0; i < downloadList.size(); i++) {
		String urlstr = downloadList.get(i);
		// Each target file is named by DownloadVideoUtil.getVideoNum for its URL, inside the
		// download directory.
		String downfile = DownloadVideoUtil.getDownPath(context) + "/"
			+ DownloadVideoUtil.getVideoNum(urlstr);
		HttpHandler<File> handler = http.download(urlstr, downfile,
			false,// 如果目标文件存在，接着未完成的部分继续下载。服务器不支持Range时将从新下载。
			false,// 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
			new RequestCallBack<File>() {
			    @Override
			    public void onSuccess(ResponseInfo<File> responseInfo) {
				// A text content type is treated as not being a video, so the file is left where
				// it is and not counted. Any other type moves the file into the video cache
				// directory under the same name.
				if (responseInfo.contentType.toString()
					.toLowerCase().indexOf("text") >= 0) {
				} else {
				    String cachefile = DownloadVideoUtil
					    .getVedioPath(context)
					    + "/" + responseInfo.result.getName();
				    File file = new File(cachefile);
				    responseInfo.result.renameTo(file);
				    downprogress++;
				    downloadList.size();

				}
			    }

			    @Override
			    public void onFailure(HttpException error,
				    String message) {
				// Failures are counted too, so downprogress tracks requests that have ended, not
				// only those that succeeded.
				downprogress++;

			    }

			});

		// 保存下载句柄
		httphandlers.add(handler);

	    }

	}else{
	    Intent intent = new Intent();
	    intent.setClass(context, MylessonsbeforTrainingVideo.class);
	    intent.putExtra("from", "mylessons");
	    intent.putExtra("trainer", trainer);
	    intent.putExtra("nextLessonDetailMainRespone", t);
	    intent.putExtra("mProgramid", t.programid);
	    intent.putExtra("mJobid", t.jobid);
	    intent.putExtra("videourl", t.hiit.prevideourl);
	    intent.putExtra("imageurl", t.hiit.postsnapshot);
	    context.startActivity(intent);
	    context.overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
	}
    }

}
