/*
 * Shows the jobs of the active time slot of a timeline response as up to five poster tiles in a
 * list header, while SpecilProgramlist.getSpecialJobs fills the list below. The response sits in
 * the static T and the active slot index in the static currentTimelinejob, both shared with the
 * static getTimelineJobsResponseT that marks jobs finished. On first becoming visible the fragment
 * tries the response cached on disk and requests a fresh one only when no slot is active or the
 * current minute is outside that slot. onResume and pull-to-refresh can also trigger a request.
 * Each render rebuilds the header tiles and writes the response back to the disk cache, and
 * tapping a tile loads that job's detail before starting HiitTraining.
 */
package com.valranor.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.RoundAngleImageView;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.CacheData;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.XListView;
import com.valranor.program.activity.HiitTraining;
import com.valranor.program.activity.SpecilProgramlist;
import com.valranor.program.adapter.SpecilHistoryAdapter;
import com.valranor.program.adapter.SpecilProgramAdapter;
import com.valranor.program.request.TimelineJobsRequest;
import com.valranor.program.request.TimelinejobdetailRequest;
import com.valranor.program.response.Hiit;
import com.valranor.program.response.Job;
import com.valranor.program.response.TimelineJobsResponse;
import com.loopj.android.http.RequestHandle;

import java.util.List;

import org.apache.http.Header;

/**
 * Listens to the XListView's pull gestures and to the tile clicks; only pull-to-refresh does work,
 * because loading more is switched off in onCreateView.
 */
public class Homeprogram_special_Fragment extends Fragment implements
		XListView.IXListViewListener, View.OnClickListener {

	/**
	 * Jobs of the active slot, set by setTimetableDifferentData; onClick positions 0..4 index into
	 * it, so a tile's position must match its index here.
	 */
	public List<Job> mjobs;
	private XListView lv;
	// 下次更新时间
	private TextView next_update_time;

	private BaseActivity context;
	private View mMainView;
	// 下次时间
	String nextH;
	/**
	 * Two-digit hour and minute of the active slot's end, set by setNextUpdataTime; onResume
	 * treats a null or empty nextH as nothing rendered yet.
	 */
	String nextM;

	// 图片
	private RoundAngleImageView imageiv1, imageiv2, imageiv3, imageiv4,
			imageiv5;

	/**
	 * Taken from the tile views themselves by getParams: big is a half-width square, cen is
	 * half-width and about half as tall, small is a quarter-width square.
	 */
	private RelativeLayout.LayoutParams bigParams;
	private RelativeLayout.LayoutParams smallParams;
	private RelativeLayout.LayoutParams cenParams;
	private ImageView topanim_img;
	private RelativeLayout mContainer;
	private View tabtwo_header_view;
	private ImageManager imagemanager;
	private SpecilProgramAdapter specilAdapter;
	private SpecilHistoryAdapter spa;
	private TextView tabtwo_section;

	private ImageView fivesel;
	private ImageView foursel;
	private ImageView threesel;
	private ImageView twosel;
	private ImageView onesel;

	private TextView onetime;
	private TextView twotime;
	private TextView threetime;
	private TextView fourtime;
	private TextView fivetime;
	private TextView onejobname;
	private TextView twojobname;
	private TextView threejobname;
	private TextView fourjobname;
	private TextView fivejobname;

	/**
	 * Stays null until the first render or refresh sets it to an empty string; setUserVisibleHint
	 * uses only that null test to choose between reading the disk cache and checking the slot
	 * time.
	 */
	private String mlastid;

	private View top_prepare_anim_ll;

	private final int HALL_STATE = 1;
	private final int loadingAtlast = 3000;
	private long getTimeLineJobStartTime;
	private Handler mHandler;

	private final String PROMOTION_ON = "1";
	private final String PROMOTION_OFF = "0";
	private final int topTime = 8 * 60;
	private final int bottomTime = 23 * 60;
	private int topnotice = 1;

	/**
	 * Last timeline response, static so getTimelineJobsResponseT can mark jobs finished from
	 * outside this fragment.
	 */
	public static TimelineJobsResponse T;
	/**
	 * Index into T.timetable of the first slot whose active flag is "1"; after a response with no
	 * active slot it is -1, which setTimetableDifferentData reports as a network error.
	 */
	private static int currentTimelinejob;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Work happens only when the tab becomes visible; hiding it does nothing.
		if (getUserVisibleHint()) {
			if (mlastid == null) {
				// read disk
				T = (TimelineJobsResponse) CacheData.getReadItem(context,
						"/valranor/timejob.txt");

				// booleanInTime indexes the timetable with currentTimelinejob, so the cached T's
				// active slot is located first.
				int cachedActive = -1;
				if (T != null) {
					for (int i = 0; i < T.timetable.size(); i++) {

						if (T.timetable.get(i).active.equals("1")) {
							cachedActive = i;
							break;
						}
					}
				}
				if (cachedActive != -1) {
					currentTimelinejob = cachedActive;
				}
				// The cached response is shown only if it has an active slot and the current
				// minute lies strictly between that slot's start and end; otherwise a fresh
				// request is made.
				if (cachedActive != -1 && booleanInTime()) {
					setNextUpdataTime(T);
					setTimetableDifferentData(T);
					SpecilProgramlist.getSpecialJobs(specilAdapter, true, spa,
							lv, tabtwo_section);
				} else {
					getTimelineJob();
				}

			} else {
				// After a first render a request is made only once the clock has left the slot,
				// e.g. slot 480 to 720 and now 12:01, which is minute 721.
				if (booleanOutTime()) {

					getTimelineJob();
				}

			}
		}

	}

	@Override
	public void onResume() {
		if (getUserVisibleHint()) {
			// When this flag is set, the header is rebuilt from T so finished markers show jobs
			// changed by getTimelineJobsResponseT, and the flag is then cleared so the rebuild
			// happens once.
			if (MySharedPreferences.getBoolean("daliyjobdone")) {
				if (T != null) {
					setTimetableDifferentData(T);
					SpecilProgramlist.getSpecialJobs(specilAdapter, true, spa,
							lv, tabtwo_section);
					MySharedPreferences.putBoolean("daliyjobdone", false);
				}

			}
			// nextH is unset until setNextUpdataTime has run, so the slot check, which reads T, is
			// skipped before anything was rendered.
			if (nextH == null || nextH.equalsIgnoreCase("")) {

				super.onResume();
				return;
			}
			if (booleanOutTime()) {

				getTimelineJob();

			}
		}
		super.onResume();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.listview, container, false);

		// The host must be a BaseActivity or this cast fails; the progress dialog and toasts all
		// go through it.
		context = (BaseActivity) getActivity();

		imagemanager = new ImageManager(context);

		topnotice = MySharedPreferences.getInt("noticetimejob");

		// A stored -1 is replaced by 0 and written back.
		if (topnotice == -1) {
			topnotice = 0;
			MySharedPreferences.putInt("noticetimejob", topnotice);
		}

		lv = (XListView) mMainView.findViewById(R.id.lv);
		lv.setDivider(null);
		lv.setRefreshText("更新此刻推荐");
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);
		// Loading more stays off, matching the empty onLoadMore.
		lv.setPullLoadEnable(false);

		// header view
		tabtwo_header_view = LayoutInflater.from(context).inflate(
				R.layout.homeprogram_tabtwo_header, null);
		top_prepare_anim_ll = tabtwo_header_view
				.findViewById(R.id.top_prepare_anim_ll);
		topanim_img = (ImageView) tabtwo_header_view
				.findViewById(R.id.topanim_img);
		next_update_time = (TextView) tabtwo_header_view
				.findViewById(R.id.next_update_time);

		tabtwo_section = (TextView) tabtwo_header_view
				.findViewById(R.id.tabtwo_section);
		mContainer = (RelativeLayout) tabtwo_header_view
				.findViewById(R.id.container);

		specilAdapter = new SpecilProgramAdapter(context);
		spa = new SpecilHistoryAdapter(context);

		// mContainer inside this header is emptied and refilled on each render.
		lv.addHeaderView(tabtwo_header_view);
		lv.setAdapter(specilAdapter);

		return mMainView;
	}

	private RequestHandle timeLineJobhandle;

	/**
	 * @Description:获取时间任务表
	 */
	private void getTimelineJob() {
		// The dialog opened here is closed in both callbacks.
		context.showProgressDialog();
		TimelineJobsRequest mReq = new TimelineJobsRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		// Minutes since midnight, the same scale as the slots' starttime and endtime; e.g. 14:35
		// gives 14*60+35 = 875.
		mReq.curtime = ((DateUtil.getCurrentHour() * 60) + DateUtil
				.getCurrentMinute()) + "";
		if (T != null) {
			String mjobs = "";
			// Joins the ids of the slot currently shown with commas and no trailing comma, e.g.
			// ids 7, 9 and 12 give "7,9,12".
			for (int i = 0; i < T.timetable.get(currentTimelinejob).jobs.size(); i++) {
				if (i >= T.timetable.get(currentTimelinejob).jobs.size() - 1)
					mjobs += T.timetable.get(currentTimelinejob).jobs.get(i).jobid;
				else
					mjobs += T.timetable.get(currentTimelinejob).jobs.get(i).jobid
							+ ",";
			}
			mReq.jobs = mjobs;
		}

		// Shifts the day value down by one and wraps 0 to 7, so 1 becomes 7, 2 becomes 1 and 7
		// becomes 6.
		int dayofweek = DateUtil.getCurrentDayOfWeek() - 1;
		if (dayofweek == 0)
			dayofweek = 7;
		mReq.week = "" + dayofweek;

		ApiProvider.GetTimelineJobs(mReq,
				new BaseCallback2<TimelineJobsResponse>(
						TimelineJobsResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							TimelineJobsResponse t) {
						T = t;
						// Reset before the scan so a response without an active slot leaves -1
						// rather than the previous index.
						currentTimelinejob = -1;
						lv.stopRefresh();
						lv.stopLoadMore();
						context.dismissProgressDialog();

						if (t != null && t.timetable != null) {

							for (int i = 0; i < t.timetable.size(); i++) {

								// The first slot flagged "1" wins; any later ones are ignored.
								if (t.timetable.get(i).active.equals("1")) {
									currentTimelinejob = i;
									break;
								}
							}
							setNextUpdataTime(t);
							setTimetableDifferentData(t);
							MySharedPreferences.getInt("noticetimejob");
						}
						// The list below is reloaded even when the response or its timetable is
						// null.
						SpecilProgramlist.getSpecialJobs(specilAdapter, true,
								spa, lv, tabtwo_section);
						context.dismissProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						// A failure only stops the pull indicator and shows a toast; T and the
						// header keep their previous contents.
						lv.stopRefresh();
						context.dismissProgressDialog();
						BaseActivity.ToastInfoShort("当前网络不稳定！");
					}

				});

	}

	// 设置每个时间段的数据
	public void setTimetableDifferentData(TimelineJobsResponse t) {
		// With no active slot only a toast is shown, yet t is still written to the disk cache at
		// the end.
		if (currentTimelinejob == -1) {

			BaseActivity.ToastInfoShort(getResources().getString(
					R.string.networkiswrong));
		} else {
			String doneJobsIds = null;
			// Marks the fragment as rendered for setUserVisibleHint.
			mlastid = "";
			mContainer.removeAllViews();
			mjobs = t.timetable.get(currentTimelinejob).jobs;
			// Tiles are cleared first so the null checks below skip any tile the chosen layout
			// does not provide.
			imageiv1 = null;
			imageiv2 = null;
			imageiv3 = null;
			imageiv4 = null;
			imageiv5 = null;
			View view;
			// Layout and sizes follow the job count: 1 uses the two-tile layout with the second
			// hidden, 2 gives two big tiles, 3 one big and two cen, 4 one big, one cen and two
			// small; 5 falls through into default, which inflates the five-tile layout again, so
			// more than five jobs still show only the first five.
			switch (mjobs.size()) {

			case 1:
				view = LayoutInflater.from(context).inflate(
						R.layout.homeprogramnew_tabtwo_header_hastwo, null);
				imageiv1 = (RoundAngleImageView) view
						.findViewById(R.id.bigiv_one);
				getParams();
				imageiv1.setLayoutParams(bigParams);
				view.findViewById(R.id.bigiv_two).setVisibility(View.GONE);
				break;
			case 2:
				view = LayoutInflater.from(context).inflate(
						R.layout.homeprogramnew_tabtwo_header_hastwo, null);
				imageiv1 = (RoundAngleImageView) view
						.findViewById(R.id.bigiv_one);
				imageiv2 = (RoundAngleImageView) view
						.findViewById(R.id.bigiv_two);
				getParams();
				imageiv1.setLayoutParams(bigParams);
				imageiv2.setLayoutParams(bigParams);
				break;
			case 3:
				view = LayoutInflater.from(context).inflate(
						R.layout.homeprogramnew_tabtwo_header_hasthree, null);
				imageiv1 = (RoundAngleImageView) view
						.findViewById(R.id.bigiv_one);
				imageiv2 = (RoundAngleImageView) view
						.findViewById(R.id.bigiv_two);
				imageiv3 = (RoundAngleImageView) view
						.findViewById(R.id.bigiv_three);
				getParams();
				imageiv1.setLayoutParams(bigParams);
				imageiv2.setLayoutParams(cenParams);
				imageiv3.setLayoutParams(cenParams);
				break;
			case 4:
				view = LayoutInflater.from(context).inflate(
						R.layout.homeprogramnew_tabtwo_header_hastfour, null);
				imageiv1 = (RoundAngleImageView) view
						.findViewById(R.id.bigiv_one);
				imageiv2 = (RoundAngleImageView) view
						.findViewById(R.id.bigiv_two);
				imageiv3 = (RoundAngleImageView) view
						.findViewById(R.id.bigiv_three);
				imageiv4 = (RoundAngleImageView) view
						.findViewById(R.id.bigiv_four);

				getParams();
				imageiv1.setLayoutParams(bigParams);
				imageiv2.setLayoutParams(cenParams);
				imageiv3.setLayoutParams(smallParams);
				imageiv4.setLayoutParams(smallParams);
				break;
			case 5:
				view = LayoutInflater.from(context).inflate(
						R.layout.homeprogramnew_tabtwo_header_hasfive, null);

			default:
				view = LayoutInflater.from(context).inflate(
						R.layout.homeprogramnew_tabtwo_header_hasfive, null);
				imageiv1 = (RoundAngleImageView) view
						.findViewById(R.id.bigiv_one);
				imageiv2 = (RoundAngleImageView) view
						.findViewById(R.id.bigiv_two);
				imageiv3 = (RoundAngleImageView) view
						.findViewById(R.id.bigiv_three);
				imageiv4 = (RoundAngleImageView) view
						.findViewById(R.id.bigiv_four);

				imageiv5 = (RoundAngleImageView) view
						.findViewById(R.id.bigiv_five);
				getParams();
				// In the five-tile layout the first four tiles are small and the fifth is big.
				imageiv1.setLayoutParams(smallParams);
				imageiv2.setLayoutParams(smallParams);
				imageiv3.setLayoutParams(smallParams);
				imageiv4.setLayoutParams(smallParams);
				imageiv5.setLayoutParams(bigParams);
				break;
			}
			// These lookups run for every layout; each view is used only inside the matching
			// tile's null check below.
			onesel = (ImageView) view.findViewById(R.id.one_sel);
			twosel = (ImageView) view.findViewById(R.id.two_sel);
			threesel = (ImageView) view.findViewById(R.id.three_sel);
			foursel = (ImageView) view.findViewById(R.id.four_sel);
			fivesel = (ImageView) view.findViewById(R.id.five_sel);
			onetime = (TextView) view.findViewById(R.id.one_time);
			twotime = (TextView) view.findViewById(R.id.two_time);
			threetime = (TextView) view.findViewById(R.id.three_time);
			fourtime = (TextView) view.findViewById(R.id.four_time);
			fivetime = (TextView) view.findViewById(R.id.five_time);

			onejobname = (TextView) view.findViewById(R.id.one_tasktime);
			twojobname = (TextView) view.findViewById(R.id.two_tasktime);
			threejobname = (TextView) view.findViewById(R.id.three_tasktime);
			fourjobname = (TextView) view.findViewById(R.id.four_tasktime);
			fivejobname = (TextView) view.findViewById(R.id.five_tasktime);

			mContainer.addView(view);
			if (imageiv1 != null) {
				// Only a finished value of exactly "true" shows the yellow marker; any other
				// value, null included, hides it.
				if (mjobs.get(0).finished != null
						&& mjobs.get(0).finished.equals("true")) {
					doneJobsIds += mjobs.get(0) + ",";
					onesel.setVisibility(View.VISIBLE);
					onesel.setImageResource(R.drawable.take_yello);
				} else {
					onesel.setVisibility(View.GONE);
				}
				onejobname.setText(mjobs.get(0).name);
				// Duration is timescope followed by the minutes unit, e.g. 15 is shown as 15分钟.
				onetime.setText(mjobs.get(0).timescope + "分钟");
				imageiv1.setOnClickListener(this);
				imagemanager.displayImage_feed_image(mjobs.get(0).posterurl,
						imageiv1);
			}
			if (imageiv2 != null) {
				if (mjobs.get(1).finished != null
						&& mjobs.get(1).finished.equals("true")) {
					doneJobsIds += mjobs.get(1) + ",";
					twosel.setVisibility(View.VISIBLE);
					twosel.setImageResource(R.drawable.take_yello);
				} else {
					twosel.setVisibility(View.GONE);
				}
				twojobname.setText(mjobs.get(1).name);
				twotime.setText(mjobs.get(1).timescope + "分钟");
				imageiv2.setOnClickListener(this);
				imagemanager.displayImage_feed_image(mjobs.get(1).posterurl,
						imageiv2);
			}
			if (imageiv3 != null) {
				if (mjobs.get(2).finished != null
						&& mjobs.get(2).finished.equals("true")) {
					doneJobsIds += mjobs.get(2) + ",";
					threesel.setVisibility(View.VISIBLE);
					threesel.setImageResource(R.drawable.take_yello);
				} else {
					threesel.setVisibility(View.GONE);
				}
				threejobname.setText(mjobs.get(2).name);
				threetime.setText(mjobs.get(2).timescope + "分钟");
				imageiv3.setOnClickListener(this);
				imagemanager.displayImage_feed_image(mjobs.get(2).posterurl,
						imageiv3);
			}

			if (imageiv4 != null) {
				if (mjobs.get(3).finished != null
						&& mjobs.get(3).finished.equals("true")) {
					doneJobsIds += mjobs.get(3) + ",";
					foursel.setVisibility(View.VISIBLE);
					foursel.setImageResource(R.drawable.take_yello);
				} else {
					foursel.setVisibility(View.GONE);
				}
				fourjobname.setText(mjobs.get(3).name);
				fourtime.setText(mjobs.get(3).timescope + "分钟");
				imageiv4.setOnClickListener(this);
				imagemanager.displayImage_feed_image(mjobs.get(3).posterurl,
						imageiv4);
			}
			if (imageiv5 != null) {
				if (mjobs.get(4).finished != null
						&& mjobs.get(4).finished.equals("true")) {
					doneJobsIds += mjobs.get(4) + ",";
					fivesel.setVisibility(View.VISIBLE);
					fivesel.setImageResource(R.drawable.take_yello);
				} else {
					fivesel.setVisibility(View.GONE);

				}
				fivejobname.setText(mjobs.get(4).name);
				fivetime.setText(mjobs.get(4).timescope + "分钟");
				imageiv5.setOnClickListener(this);
				imagemanager.displayImage_feed_image(mjobs.get(4).posterurl,
						imageiv5);
			}
		}
		// Persists t to the file that setUserVisibleHint and getTimelineJobsResponseT read back.
		CacheData.saveWriteItem(context, t, "/valranor/timejob.txt");
	}

	// 设置下次更新时间
	public void setNextUpdataTime(TimelineJobsResponse t) {
		// endtime is minutes since midnight; e.g. 545 gives h 9 and m 5, shown as 09:05 after
		// zero-padding, and 1380 gives 23:00.
		int h = Integer.parseInt(t.timetable.get(currentTimelinejob).endtime) / 60;
		int m = Integer.parseInt(t.timetable.get(currentTimelinejob).endtime) % 60;

		if (h < 10) {
			nextH = "0" + Integer.parseInt(String.valueOf(h));

		} else {
			nextH = h + "";

		}
		if (m < 10) {
			nextM = "0" + Integer.parseInt(String.valueOf(m));
		} else {
			nextM = m + "";
		}

		String next_update_time_string = "下次更新时间：" + nextH + ":" + nextM;
		next_update_time.setText(next_update_time_string);
		// The label is filled but kept hidden; nextH and nextM still serve onResume.
		next_update_time.setVisibility(View.GONE);
	}

	/**
	 * Sizes tiles from the screen width with a 3dp gap, writing into the tiles' own params
	 * objects; e.g. a 1080px screen with a 9px margin gives big 527x527, cen 527x259 and small
	 * 261x261. The caller then assigns one object to several tiles, so those tiles share a single
	 * params instance.
	 */
	private void getParams() {
		int margin = DensityUtil.dip2px(context, 3.0);
		bigParams = (android.widget.RelativeLayout.LayoutParams) imageiv1
				.getLayoutParams();
		bigParams.width = ValranorApplication.getScreenWidth(context) / 2 - margin
				- margin / 2;
		bigParams.height = bigParams.width;

		// cen and small are recomputed only when their source tile exists in the current layout.
		if (imageiv3 != null) {
			cenParams = (android.widget.RelativeLayout.LayoutParams) imageiv3
					.getLayoutParams();
			cenParams.width = ValranorApplication.getScreenWidth(context) / 2
					- margin - margin / 2;
			cenParams.height = bigParams.width / 2 - margin / 2;
		}

		if (imageiv4 != null) {
			smallParams = (android.widget.RelativeLayout.LayoutParams) imageiv4
					.getLayoutParams();
			smallParams.width = ValranorApplication.getScreenWidth(context) / 4
					- margin;
			smallParams.height = smallParams.width;
		}
	}

	/**
	 * @Description:判断当前是否时间段中
	 */
	public boolean booleanInTime() {
		// Needs T and a valid currentTimelinejob. Both bounds are exclusive: with a slot 480 to
		// 720, minutes 480 and 720 return false here and booleanOutTime also returns false for
		// them.
		int h = DateUtil.getCurrentHour() * 60;
		int m = DateUtil.getCurrentMinute();
		if (h + m < Integer.parseInt(T.timetable.get(currentTimelinejob).endtime)
				&& h + m > Integer
						.parseInt(T.timetable.get(currentTimelinejob).starttime)) {

			return true;
		} else
			return false;

	}

	/**
	 * @Description:判断当前是否不在时间段中
	 */
	public boolean booleanOutTime() {
		// True only when the minute is strictly after the end or strictly before the start, e.g.
		// slot 480 to 720 at minute 721.
		int h = DateUtil.getCurrentHour() * 60;
		int m = DateUtil.getCurrentMinute();
		if (h + m > Integer.parseInt(T.timetable.get(currentTimelinejob).endtime)
				|| h + m < Integer
						.parseInt(T.timetable.get(currentTimelinejob).starttime))
			return true;
		else
			return false;

	}

	@Override
	public void onClick(View v) {
		// Tile ids map to mjobs positions 0..4 in the order the tiles were filled.
		switch (v.getId()) {
		case R.id.bigiv_one:
			gotoSpecilDetail(0);
			break;

		case R.id.bigiv_two:
			gotoSpecilDetail(1);
			break;

		case R.id.bigiv_three:
			gotoSpecilDetail(2);
			break;
		case R.id.bigiv_four:
			gotoSpecilDetail(3);
			break;
		case R.id.bigiv_five:
			gotoSpecilDetail(4);
			break;

		default:
			break;
		}

	}

	/**
	 * position is 0..4 from onClick. The job is captured when the request is made, so a refresh
	 * in between does not change which job is opened.
	 */
	public void gotoSpecilDetail(final int position) {
		TimelinejobdetailRequest mReq = new TimelinejobdetailRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		final Job job = mjobs.get(position);
		mReq.jobid = job.jobid;
		context.showProgressDialog();
		ApiProvider.Gettimelinejobdetail(mReq, new BaseCallback2<Hiit>(
				Hiit.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, Hiit t) {
				context.dismissProgressDialog();
				// A null body or a set error_code ends silently once the dialog is closed.
				if (t != null && t.error_code == null) {

					Intent intent = new Intent();
					intent.setClass(context, HiitTraining.class);
					// Trainer data comes from T as it stands when the detail arrives, not when the
					// tile was tapped, and it is also saved to preferences together with the
					// tapped position as dailyjob_index.
					intent.putExtra("trainer", T.trainer);
					intent.putExtra("hiittask", t);
					intent.putExtra("mProgramid", job.programid);
					intent.putExtra("programname", t.hiitname);
					intent.putExtra("mJobid", job.jobid);
					intent.putExtra("isdaily", true);
					MySharedPreferences.putString("trainerurl",
							T.trainer.avatar_url);
					MySharedPreferences.putString("trainername",
							T.trainer.username);
					MySharedPreferences.putString("trainerid", T.trainer.userid);
					MySharedPreferences.putInt("dailyjob_index", position);
					Homeprogram_special_Fragment.this.startActivity(intent);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg,
					Throwable error) {
				context.dismissProgressDialog();
				BaseActivity.ToastInfoShort("当前网络不稳定！");
			}
		});
	}

	@Override
	public void onRefresh() {
		// An empty mlastid keeps setUserVisibleHint off the disk-cache path from now on.
		mlastid = "";

		getTimelineJob();
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * @Description:修改状态
	 */
	public static void getTimelineJobsResponseT(String jobid) {
		// Falls back to the disk cache when T is null, using BaseActivity.instance as the context.
		if (T == null) {
			T = (TimelineJobsResponse) CacheData.getReadItem(
					BaseActivity.instance, "/valranor/timejob.txt");
		}
		// Only the slot at currentTimelinejob is searched, ids match ignoring case and every
		// matching job is marked; the change stays in memory until setTimetableDifferentData shows
		// it and saves T.
		List<Job> myjobs = T.timetable.get(currentTimelinejob).jobs;
		for (int i = 0; i < myjobs.size(); i++) {
			if (jobid.equalsIgnoreCase(myjobs.get(i).jobid)) {
				myjobs.get(i).finished = "true";
			}
		}

	}

}
