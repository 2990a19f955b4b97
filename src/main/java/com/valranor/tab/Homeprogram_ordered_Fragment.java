/*
 * Shows the user's ordered training programs in a pull-to-refresh list, under a header with
 * training totals and private trainers, and builds a shareable record-card popup. Loading is
 * chained: getUserTrainingInfo fills the header and on success requests the first program page
 * with getProgram(""). A successful page then reloads the trainer list and notification settings,
 * or starts the recommended-trainer and recommendation flow when the first page is empty. The
 * mlastid cursor is shared by getProgram and onLoadMore for paging. Every program response,
 * success or failure, rebuilds the popup content through setShareData, which setPopData later
 * shows.
 */
package com.valranor.tab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.calendar.CalendarActivity;
import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.CacheData;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.ShareUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.MyPopupwindow;
import com.valranor.engine.view.XListView;
import com.valranor.engine.view.XListView.IXListViewListener;
import com.valranor.engine.view.ZishiyingHeightListView;
import com.valranor.program.activity.ProgramHub;
import com.valranor.program.activity.TrainerProgram;
import com.valranor.program.adapter.HomeProgramAdapter2;
import com.valranor.program.adapter.HomeProgram_ordered_Adapter;
import com.valranor.program.adapter.ProgramHub_Rank_Adapter;
import com.valranor.program.request.HomeProgramRequest;
import com.valranor.program.request.ProgramBaseRequest;
import com.valranor.program.response.HomeProgramResponse;
import com.valranor.program.response.NotifySettingsResponse;
import com.valranor.program.response.Program;
import com.valranor.program.response.RecommendtrainerResponse;
import com.valranor.program.response.UserTrainingInfoResponse;
import com.valranor.questioncenter.activity.MyprivateLessons;
import com.valranor.questioncenter.adapter.MytrainerAdapter;
import com.valranor.questioncenter.respone.myPrivateTrainerMainRespone;
import com.valranor.timeline.activity.Hooragroup_found;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.NewUserRecommendRespone;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Serves as the refresh and load-more listener of the main list, and as the click listener for the
 * header buttons and the share popup's platform buttons.
 */
public class Homeprogram_ordered_Fragment extends Fragment implements
		IXListViewListener, OnClickListener {
	private View mMainView, tabone_header_view;
	private BaseActivity context;
	private XListView lv;
	private ImageManager manager;
	private HomeProgram_ordered_Adapter orderedAdapter;
	private View parentView;
	/**
	 * Holds only the most recent page returned by getProgram, not the accumulated rows, and
	 * becomes null after a null response; the share popup lists exactly this.
	 */
	private List<Program> programList = new ArrayList<Program>();
	/**
	 * Last training summary from getUserTrainingInfo, kept so the share popup can show the totals;
	 * null until the first successful response.
	 */
	UserTrainingInfoResponse userTraininginfoT;
	private final String Sharetitle = "这是我在示例健身的健身记录卡 来这里找我吧";
	private TextView myprivatelessons;
	private LinearLayout coacher_ll,mytrainerll;
	private ZishiyingHeightListView mytrainerLv;
	private MytrainerAdapter mytraineradapter;
	private ProgramHub_Rank_Adapter pha_rank;
	private View contentview;
	private MyPopupwindow mypop;
	private ListView pop_lv;
	private View popContent;
	private ListView popShownLv;
	public ShareUtil su;
	/**
	 * Paging cursor taken from the last program response's lastid; an empty string makes the next
	 * request load from the first page.
	 */
	private String mlastid;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);

	}

	@Override
	public void onResume() {
		// Reloads only when this tab is visible and one of the two preference flags is true; both
		// flags are cleared right after, so later resumes skip the reload until a flag is set
		// again.
		if (getUserVisibleHint()) {
			
			
			if (MySharedPreferences.getBoolean("homeprogram")|| MySharedPreferences.getBoolean("addprogram")) {
				mlastid = "";
				getUserTrainingInfo();
				MySharedPreferences.putBoolean("homeprogram", false);
				MySharedPreferences.putBoolean("addprogram", false);
			}
			
		}
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.listview, container, false);
		// The container's root view is kept as the anchor the share popup is centred on.
		parentView = container.getRootView();
		// The hosting activity must be a BaseActivity, because its progress dialog and toast
		// helpers are used by the requests below.
		context = (BaseActivity) this.getActivity();
		manager = new ImageManager(context);
		lv = (XListView) mMainView.findViewById(R.id.lv);
		lv.setDivider(null);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);
		orderedAdapter = new HomeProgram_ordered_Adapter(context);
		pha_rank =new ProgramHub_Rank_Adapter(context);
		tabone_header_view = LayoutInflater.from(context).inflate(
				R.layout.home_traininginfo, null);
		myprivatelessons = (TextView) tabone_header_view.findViewById(R.id.myprivatelessons);
		myprivatelessons.setOnClickListener(this);
		myprivatelessons.setVisibility(View.GONE);
		tabone_header_view.findViewById(R.id.share).setOnClickListener(this);
		tabone_header_view.findViewById(R.id.mydata_trainning_big_rl)
				.setOnClickListener(this);
		coacher_ll = (LinearLayout) tabone_header_view
				.findViewById(R.id.coacher_ll);
		mytrainerll = (LinearLayout) tabone_header_view
				.findViewById(R.id.mytrainerll);
		mytrainerLv = (ZishiyingHeightListView) tabone_header_view
				.findViewById(R.id.mytrainerlv);
		mytraineradapter = new MytrainerAdapter(context, this);
		mytrainerLv.setAdapter(mytraineradapter);
		mytrainerLv.setDivider(null);
		// The header is added before the first setAdapter call, and the later adapter swaps in
		// this class reuse the same list, so the header stays above whichever adapter is shown.
		lv.addHeaderView(tabone_header_view);
		lv.setAdapter(orderedAdapter);
		// Starts the load chain at once; the same chain runs again on pull-to-refresh and on
		// flagged resumes.
		getUserTrainingInfo();
		return mMainView;
	}

	/**
	 * Sends the stored token and user id and shows the progress dialog. On success it goes on to
	 * load the first program page even when the response carries an error code, and getProgram's
	 * callbacks then dismiss the dialog; on failure it is dismissed here.
	 */
	public void getUserTrainingInfo() {
		HomeProgramRequest mReq = new HomeProgramRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.userid = MySharedPreferences.getString("userid");
		context.showProgressDialog();
		ApiProvider.GetUserTrainingInfo(mReq,
				new BaseCallback2<UserTrainingInfoResponse>(
						UserTrainingInfoResponse.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							UserTrainingInfoResponse t) {
						// Always requests the first page, whatever mlastid holds.
						getProgram("");
						userTraininginfoT = t;
						if (t != null && t.error_code == null) {
							((TextView) tabone_header_view
									.findViewById(R.id.mydata_two_train_num))
									.setText(t.total_count);
							((TextView) tabone_header_view
									.findViewById(R.id.mydata_two_xiaohao_num))
									.setText(t.consume_time);
							((TextView) tabone_header_view
									.findViewById(R.id.mydata_two_train_time))
									.setText(t.totaldays);
							// consume_calories arrives as a string and is parsed to a float, then
							// truncated. A value of "0.6" counts as 0 and shows the start-training
							// message, while "12.5" gives 12 and shows the raw "12.5" inside the
							// accumulated text.
							int consume_calories = Float.valueOf(
									t.consume_calories).intValue();
							if (consume_calories == 0) {
								((TextView) tabone_header_view
										.findViewById(R.id.mno_cal)).setText("马上开始训练吧，加油！");
							} else {
								((TextView) tabone_header_view
										.findViewById(R.id.mno_cal)).setText("你已累计消耗"
										+ t.consume_calories + "卡，加油！");
							}

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						context.dismissProgressDialog();
						lv.stopRefresh();
						BaseActivity.ToastInfoShort("当前网络不稳定！");
					}
				});
	}

	/**
	 * Requests pages of five programs after lastid. A null or empty lastid means the first page,
	 * which replaces the adapter contents; any other value appends to them.
	 */
	public void getProgram(final String lastid) {
		context.showProgressDialog();
		HomeProgramRequest mReq = new HomeProgramRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.userid = MySharedPreferences.getString("userid");
		mReq.pagesize = "5";
		mReq.lastid = lastid;
		ApiProvider.GetHomeProgram(mReq,
				new BaseCallback2<HomeProgramResponse>(HomeProgramResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							HomeProgramResponse t) {
						// Both stop calls run whichever gesture started the request, so neither
						// loading indicator stays active after a response.
						context.dismissProgressDialog();
						lv.stopLoadMore();
						lv.stopRefresh();
						// The private-trainer block is reloaded on every successful page,
						// including load-more pages.
						getmytrainerlist();
						MySharedPreferences.putBoolean("firstcomein", false);
						programList = t != null ? t.programs : null;
						if (t != null && t.programs != null) {
							// An empty first page means the user has no programs, so the
							// recommendation section is shown and the recommended-trainer flow
							// fills the list. Because of the early return, mlastid is not updated
							// on this path.
							if ((lastid == null || lastid
									.equalsIgnoreCase(""))&&t.programs.size()==0) {
								tabone_header_view.findViewById(
										R.id.tuijian_section).setVisibility(
										View.VISIBLE);
								tabone_header_view.findViewById(
										R.id.tuijian_coacher_ll).setVisibility(
										View.VISIBLE);
								getrecommendtrainer();
								setShareData();
								return;
							}
							tabone_header_view.findViewById(
									R.id.tuijian_section).setVisibility(
									View.GONE);
							tabone_header_view.findViewById(
									R.id.tuijian_coacher_ll).setVisibility(
									View.GONE);
							orderedAdapter.setFrom("");
							// A full page of five means more may follow, so pull-to-load is
							// enabled. A short page, for example three items, disables it and
							// turns on the adapter's more flag instead.
							if (t.programs.size() >= 5) {
								lv.setPullLoadEnable(true);
								orderedAdapter.setMoreVisible(false);


							} else {
								lv.setPullLoadEnable(false);
								orderedAdapter.setMoreVisible(true);
							}
							if (lastid != null && !lastid.equalsIgnoreCase("")) {
								orderedAdapter.addDataList(t.programs);
								orderedAdapter.notifyDataSetChanged();

							} else {
								// A first page replaces the rows and re-attaches the ordered
								// adapter, since getranklist may have swapped in the rank adapter.
								// It then refreshes the cached notification settings.
								orderedAdapter.refreshList(t.programs);
								orderedAdapter.notifyDataSetChanged();
								lv.setAdapter(orderedAdapter);
								getnotifysettings();
							}
						}
						// The server's lastid becomes the cursor for the next onLoadMore.
						if (t != null) mlastid =t.lastid;
						setShareData();

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						// On failure the cursor and rows stay as they were, but the popup content
						// is still rebuilt from the current fields.
						lv.stopLoadMore();
						lv.stopRefresh();
						context.dismissProgressDialog();


						setShareData();
						BaseActivity.ToastInfoShort("当前网络不稳定！");
					}
				});
	}

	/**
	 * Reached only from the empty-first-page path. It fills coacher_ll with one clickable tile per
	 * recommended trainer, then asks for the new-user recommendations.
	 */
	private void getrecommendtrainer() {
		ProgramBaseRequest pr = new ProgramBaseRequest();
		pr.access_token = MySharedPreferences.getString("token");
		ApiProvider.Getrecommendtrainer(pr,
				new BaseCallback2<RecommendtrainerResponse>(
						RecommendtrainerResponse.class) {
					@SuppressWarnings("deprecation")
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							final RecommendtrainerResponse t) {
						context.dismissProgressDialog();
						if (t != null && t.error_code == null) {
							// Old tiles are removed first, so repeated refreshes don't stack
							// duplicate trainers.
							if (coacher_ll != null)
								coacher_ll.removeAllViews();
							for (int i = 0; i < t.trainer.size(); i++) {

								View itemView = null;
								itemView = LayoutInflater
										.from(context)
										.inflate(
												R.layout.programhub_cocah_grid_item,
												null);
								// Tile width is the screen width minus 10dp, divided by four. On a
								// 1080px screen where dip2px(10) gives 30, each tile is (1080 -
								// 30) / 4 = 262px, and the integer division drops the remainder.
								LinearLayout vc_coach_bigll = (LinearLayout) itemView
										.findViewById(R.id.vc_coach_bigll);
								CircularImage header = (CircularImage) itemView
										.findViewById(R.id.vc_coach_icon);
								TextView coachedis = (TextView) itemView
										.findViewById(R.id.vc_coach_dis);
								TextView coachename = (TextView) itemView
										.findViewById(R.id.vc_coach_name);
								// four trainers per row
								vc_coach_bigll
										.setLayoutParams(new ViewGroup.LayoutParams(
												(ValranorApplication
														.getScreenWidth(context) - DensityUtil
														.dip2px(context, 10)) / 4,
												ViewGroup.LayoutParams.WRAP_CONTENT));
								manager.displayImage_header_image(
										t.trainer.get(i).avatar_url, header);

								coachename.setText(t.trainer.get(i).username);
								coachedis
										.setText(t.trainer.get(i).featurename);
								// The index is stored as the tag, so the click handler can look up
								// the trainer in the captured response t and pass it to
								// TrainerProgram.
								itemView.setTag(i);
								 itemView.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.setClass(context, TrainerProgram.class);
										intent.putExtra("trainer", t.trainer.get((Integer)v.getTag()));
										startActivity(intent);
									}
								});
								coacher_ll.addView(itemView);
							}
							// Called only after the tiles are built, and only when the trainer
							// response had no error code.
							getranklist();

						} else {
							BaseActivity.ToastInfoShort(t != null ? t.error_reason : context.getString(R.string.networkiswrong));
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {

					}
				});
	}

	/**
	 * Caches the notification settings to a private file only when at least one setting is
	 * returned; an empty list or a failure writes nothing.
	 */
	private void getnotifysettings() {
		ProgramBaseRequest mReq = new ProgramBaseRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		ApiProvider.GetNotifySettings(mReq,
				new BaseCallback2<NotifySettingsResponse>(
						NotifySettingsResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							NotifySettingsResponse t) {
						if (t != null && t.settings.size() > 0) {
							CacheData.savePrivateItem(context, t,
									"notifysetting.txt");
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String msg,
							Throwable error) {
					}
				});

	}

	/**
	 * Refreshes the header's private-trainer list and hides the whole block when the user has no
	 * trainers.
	 */
	private void getmytrainerlist() {
		TokenRequest mReq = new TokenRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		ApiProvider.GetPrivateTrainers(mReq,
				new BaseCallback2<myPrivateTrainerMainRespone>(
						myPrivateTrainerMainRespone.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							myPrivateTrainerMainRespone t) {
						if (null != t && t.error_code == null) {
							mytraineradapter.freshList(t.trainers);
							mytraineradapter.notifyDataSetChanged();
							if(t.trainers.size()==0){
								mytrainerll.setVisibility(View.GONE);
								
							}else{
								mytrainerll.setVisibility(View.VISIBLE);

							}
						} else {
							BaseActivity.ToastInfoShort(t != null ? t.error_reason : context.getString(R.string.networkiswrong));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {

					}
				});
	}

	/**
	 * Decides what the main list shows for a user with no programs. Recommended programs, when
	 * returned, go into the ordered adapter, marked as new-user recommendations and with paging
	 * disabled. Otherwise the list switches to the rank adapter in large-image mode.
	 */
	private void getranklist() {
		TokenRequest toreq = new TokenRequest();
		toreq.access_token = MySharedPreferences.getString("token");
		context.showProgressDialog();
		ApiProvider.GetRegistRecommend(toreq,
				new BaseCallback2<NewUserRecommendRespone>(
						NewUserRecommendRespone.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							NewUserRecommendRespone t) {
						context.dismissProgressDialog();
						if (t != null && t.error_code == null) {
							if (t.recommends.programs != null
									&& t.recommends.programs.size() > 0) {
								lv.setPullLoadEnable(false);
								orderedAdapter.refreshList(t.recommends.programs);
								orderedAdapter.notifyDataSetChanged();
								orderedAdapter.setFrom("newuserrecommend");
								lv.setAdapter(orderedAdapter);
								getnotifysettings();
							} else {
								pha_rank.refreshList(t.recommends.ranks);
								pha_rank.setBigIv(true);
								lv.setAdapter(pha_rank);
							}

						} else {
							BaseActivity.ToastInfoShort(t != null ? t.error_reason : context.getString(R.string.networkiswrong));
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						context.dismissProgressDialog();
						BaseActivity.ToastInfoShort("当前网络不稳定！");
					}
				});
	}

	/**
	 * Builds a new popup content view on every call. Its platform buttons route back to onClick,
	 * two header views show the user's avatar, name and training totals, and its list shows
	 * programList. setPopData uses the new view the next time it sees that contentview changed.
	 */
	public void setShareData() {
		contentview = LayoutInflater.from(context).inflate(
				R.layout.invitefriendpop, null);
		contentview.findViewById(R.id.tds_weixincircle)
				.setOnClickListener(this);
		contentview.findViewById(R.id.tds_qq).setOnClickListener(this);
		contentview.findViewById(R.id.tds_weixin).setOnClickListener(this);
		contentview.findViewById(R.id.tds_sina).setOnClickListener(this);
		contentview.findViewById(R.id.tds_qzone).setOnClickListener(this);
		pop_lv = (ListView) contentview.findViewById(R.id.lv);

		ImageView pop_close = (ImageView) contentview.findViewById(R.id.close);
		pop_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mypop.dismiss();
			}
		});
		View mHeaderView = LayoutInflater.from(context).inflate(
				R.layout.invite_pop_header, null);
		ImageView topzhezhao = (ImageView) mHeaderView
				.findViewById(R.id.question_editor_top_zhezhao);
		topzhezhao.setBackgroundDrawable(new BitmapDrawable(
				StaticImage.readBitMap(context,
						R.drawable.question_hittag_zhezhao)));

		CircularImage pop_header = (CircularImage) mHeaderView
				.findViewById(R.id.header);
		TextView pop_name = (TextView) mHeaderView.findViewById(R.id.name);
		TextView pop_sign = (TextView) mHeaderView.findViewById(R.id.sign);
		pop_header.setBorderWidth(DensityUtil.dip2px(context, 1), "#ffffff");
		pop_lv.addHeaderView(mHeaderView);
		Hooragroup_found.displayBg((ImageView) mHeaderView
				.findViewById(R.id.bgview));

		View pop_headerview = LayoutInflater.from(context).inflate(
				R.layout.invite_pop_header_two, null);
		TextView poptwo_trainnum = (TextView) pop_headerview
				.findViewById(R.id.training_num);
		TextView poptwo_traintime = (TextView) pop_headerview
				.findViewById(R.id.training_time);
		TextView poptwo_trainconsume = (TextView) pop_headerview
				.findViewById(R.id.training_consume);
		TextView poptwo_traindays = (TextView) pop_headerview
				.findViewById(R.id.training_days);
		pop_lv.addHeaderView(pop_headerview);
		HomeProgramAdapter2 ca = new HomeProgramAdapter2(context);
		ca.isPop(true);
		pop_lv.setAdapter(ca);
		ValranorApplication
				.getImagemanger(context)
				.displayImage_header_image(
						MySharedPreferences.getString("userheader"), pop_header);

		pop_name.setText(MySharedPreferences.getString("username"));
		pop_sign.setText("我在“示例健身”，快加入和我一起健身把！");
		// programList may be null after a null response, so the popup list is filled only when it
		// is present; the totals are likewise set only once a summary has arrived.
		if (programList != null) {
			ca.freshList(programList);
			ca.notifyDataSetChanged();
		}

		if (userTraininginfoT != null) {
			poptwo_trainnum.setText(userTraininginfoT.total_count + "次");
			poptwo_traintime.setText(userTraininginfoT.consume_time + "分钟");
			poptwo_trainconsume.setText(userTraininginfoT.consume_calories
					+ "卡");
			poptwo_traindays.setText(userTraininginfoT.continutydays + "天");
		}

	}

	@Override
	public void onClick(View v) {
		// Each share button passes the same title, the user id and the same invite-link base to
		// postShare; only the platform differs.
		switch (v.getId()) {
		case R.id.mydata_trainning_big_rl:
			Intent it_trainning = new Intent(context, CalendarActivity.class);
			it_trainning.putExtra("userid",
					MySharedPreferences.getString("userid"));
			startActivity(it_trainning);
			break;

		// Opens the popup built by the most recent setShareData call, creating the window when
		// needed.
		case R.id.share:
			setPopData(userTraininginfoT, programList, parentView);
			break;
		case R.id.myprivatelessons:
		{
			Intent it = new Intent(context,MyprivateLessons.class);
			startActivity(it);
			}
			break;
		case R.id.add_program_img:
			Intent intentAdd = new Intent();
			intentAdd.setClass(context, ProgramHub.class);
			startActivity(intentAdd);
			break;
		case R.id.tds_sina:
			postShare(SHARE_MEDIA.SINA, Sharetitle, "", MySharedPreferences
					.getString("userid"), "http://www.app.example/srvInviteUser/index.php?uid=");
			break;
		case R.id.tds_weixin:
			postShare(SHARE_MEDIA.WEIXIN, Sharetitle, "", MySharedPreferences
					.getString("userid"), "http://www.app.example/srvInviteUser/index.php?uid=");
			break;
		case R.id.tds_weixincircle:
			postShare(SHARE_MEDIA.WEIXIN_CIRCLE, Sharetitle, "",
					MySharedPreferences.getString("userid"), "http://www.app.example/srvInviteUser/index.php?uid=");
			break;
		case R.id.tds_qq:
			postShare(SHARE_MEDIA.QQ, Sharetitle, "", MySharedPreferences
					.getString("userid"), "http://www.app.example/srvInviteUser/index.php?uid=");
			break;
		case R.id.tds_qzone:
			postShare(SHARE_MEDIA.QZONE, Sharetitle, "", MySharedPreferences
					.getString("userid"), "http://www.app.example/srvInviteUser/index.php?uid=");
			break;

		}
	}

	/**
	 * The content argument is not used: the text sent depends only on whether platform equals
	 * SHARE_MEDIA.SINA. The image is a screenshot of popShownLv, the list in the popup window last
	 * created by setPopData, so the share matches what that popup displays.
	 */
	private void postShare(SHARE_MEDIA platform, String title, String content,
			String id, String url) {
		String content2 = null;
		if (platform == SHARE_MEDIA.SINA) {
			content2 = "我在 @示例健身 的健身记录卡，快来加入吧";
		} else {
			content2 = "我的健身记录卡";
		}
		su = new ShareUtil(context, title, content2, id,
				ShareUtil.takeScreenShot(popShownLv), url);
		su.setType("5");
		su.postShareutil(platform);

	}

	public void setPopData(UserTrainingInfoResponse userTraininginfoT,
			List<Program> programList, View parent) {

		// The popup window is created from the content view that exists at that moment, and is
		// recreated when a later setShareData call has replaced contentview.
		if (contentview != null && (mypop == null || popContent != contentview)) {
			// The window size uses integer arithmetic from left to right. On a 1080 by 1920 screen
			// the width is 1080 / 7 * 6 = 154 * 6 = 924px and the height is 1920 / 6 * 5 = 320 * 5
			// = 1600px.
			mypop = new MyPopupwindow(context, contentview,
					R.anim.pop_scale_in,
					ValranorApplication.getScreenWidth(context) / 7 * 6,
					ValranorApplication.getScreenHeight(context) / 6 * 5, "", false);
			popContent = contentview;
			popShownLv = pop_lv;
		}
		// Nothing is shown until setShareData has run at least once, because mypop stays null
		// while contentview is null.
		if (context != null && parent != null && mypop != null) {
			mypop.showcenter(parent, context);

		}
	}

	/**
	 * Clears the cursor and restarts the whole chain from the training summary, which in turn
	 * reloads the first page.
	 */
	@Override
	public void onRefresh() {
		mlastid = "";
		getUserTrainingInfo();
	}

	/**
	 * Continues from the cursor left by the last successful page response.
	 */
	@Override
	public void onLoadMore() {

		getProgram(mlastid);
	}
}
