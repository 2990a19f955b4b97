/*
 * Shows a paged list of people who are training now, fetched 20 rows at a time, and keeps a
 * trainee count up to date by polling. The first page loads when the tab is visible and nothing
 * has loaded yet. Pull-to-refresh reloads from the start, and load-more sends the cursor returned
 * by the last response. A Handler message starts the count poll one second after the view is
 * built, and each reply schedules the next poll ten seconds later. The count drives the label, the
 * host's sweat icon and a "TRAINNINGCNT" broadcast. On API 14 and above, a TextureView player
 * plays videos that the adapter asks for.
 */
package com.valranor.tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valranor.valranor.R;

import com.valranor.club.response.HiitMainRespone;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.MyTextureView;
import com.valranor.engine.view.XListView;
import com.valranor.fragment.viewpager.IndicatorFragmentActivity;
import com.valranor.mypagerviewwithindicator.TabPageIndicator;
import com.valranor.program.activity.RecordJiayou;
import com.valranor.program.view.HomeProgramRoundProgress;
import com.valranor.timeline.adapter.TrainingAdapterNew;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.SucessResponse;

import java.io.File;

import org.apache.http.Header;

public class Coach_program_trainning_Fragment extends Fragment implements
		View.OnClickListener, XListView.IXListViewListener {
	/**
	 * 存放主要View的变量
	 */
	protected View mMainView;
	/**
	 * 上下文对象
	 */
	protected Context mContext;
	/**
	 * Created only on API 14 and above and null otherwise, so each use sits behind the same
	 * version check.
	 */
	private MyTextureView infovideo;
	/**
	 * The host activity, set in onCreateView; getlistinfo does nothing while it is still null.
	 */
	private BaseActivity context;
	private final Toast toast = null;
	public static View coachprogram_gray_bottwo;
	private HomeProgramRoundProgress downloadprogress;
	private RelativeLayout info_vedio_rl;
	private LinearLayout.LayoutParams Params_info_vedio;
	private RelativeLayout big_rl;
	private TabPageIndicator indicator;
	private final int tabindex = -1;
	/**
	 * Message code for the count poll; every send is preceded by removeMessages, so at most one
	 * poll is waiting.
	 */
	private final int HALL_STATE = 1;
	private RelativeLayout nofeed_rl2;
	private View grayView;
	public TrainingAdapterNew trainingAdapter;

	private XListView lvtwo;
	private TextView training_num_tv;
	private String usercnt;
	/**
	 * Paging cursor from the last successful list response; null means nothing has loaded yet,
	 * which is what the first-load checks test.
	 */
	private String mlastid;
	/**
	 * True between onPause and onResume; while true, a non-zero count updates no visible views,
	 * though the broadcast is still sent.
	 */
	private boolean isPause;
	/**
	 * Set in onDestroy so that network replies arriving later do not schedule another poll.
	 */
	private boolean mDestroyed;
	private ImageView nohaveiv;

	/**
	 * The no-argument Handler uses the looper of the thread that constructs the fragment.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HALL_STATE:
				getHallStat();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity.getApplicationContext();

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads the first page only when the tab becomes visible and no page has loaded yet.
		if (getUserVisibleHint() && mlastid == null)
			getlistinfo("");
	}

	@Override
	public void onResume() {
		isPause = false;
		super.onResume();
	}

	private View grayview;
	
	@SuppressLint("NewApi") 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be both a BaseActivity and an IndicatorFragmentActivity, or the casts here
		// and below throw.
		context = (BaseActivity) getActivity();
		mMainView = inflater.inflate(R.layout.attention, container, false);
		lvtwo = (XListView) mMainView.findViewById(R.id.attention_lv);
		nofeed_rl2 = (RelativeLayout) mMainView.findViewById(R.id.nofeed_rl);
		nohaveiv=(ImageView)mMainView.findViewById(R.id.iv);
		grayview=mMainView.findViewById(R.id.grayview);
		grayview.setOnClickListener(this);
		(mMainView.findViewById(R.id.toprl)).setVisibility(View.GONE);
		(mMainView.findViewById(R.id.twotabll)).setVisibility(View.GONE);
		(mMainView.findViewById(R.id.training_num_rl))
				.setVisibility(View.VISIBLE);
		mMainView.findViewById(R.id.training_recordvoice_tv).setOnClickListener(
				this);
		training_num_tv = (TextView) mMainView
				.findViewById(R.id.training_num_tv);
		big_rl = (RelativeLayout) mMainView.findViewById(R.id.big_rl);
		lvtwo.setPullRefreshEnable(true);
		lvtwo.setDivider(null);
		lvtwo.setXListViewListener(this);
		// Both branches build the same adapter; only the inline video player depends on the API
		// level.
		if(Build.VERSION.SDK_INT >= 14){
			 infovideo = new MyTextureView(context);
			 infovideo.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
				 @Override
				public void onSurfaceTextureUpdated(
						SurfaceTexture surface) {
	
				}
	
				@Override
				public void onSurfaceTextureSizeChanged(
						SurfaceTexture surface, int width,
						int height) {
				}
	
				@Override
				public boolean onSurfaceTextureDestroyed(
						SurfaceTexture surface) {
					return false;
				}
	
				@Override
				public void onSurfaceTextureAvailable(
						SurfaceTexture surface, int width,
						int height) {
					// The player gets its output Surface only once the texture is ready, so
					// playback needs the view to be attached first.
					infovideo.setSuface(new Surface(surface));
				}
			});
			infovideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A tap on the video toggles between pausing and playing.
					infovideo.puaseAndStart();
				}
			});
			info_vedio_rl = ((RelativeLayout) mMainView.findViewById(R.id.info_vedio_rl));
			Params_info_vedio = (LinearLayout.LayoutParams) info_vedio_rl.getLayoutParams();
			// 按教程视频16 ：9 计算
			Params_info_vedio.width = DensityUtil.dip2px(context, 280);
			// Integer division runs before the multiply, so the height can be rounded down, e.g.
			// 420 px wide gives 420/16 = 26, and 26*9 = 234.
			Params_info_vedio.height = (Params_info_vedio.width / 16) * 9;
			info_vedio_rl.setLayoutParams(Params_info_vedio);
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			// Index 0 puts the video under the container's other children.
			info_vedio_rl.addView(infovideo, 0,params);
	
			trainingAdapter = new TrainingAdapterNew(context,
					big_rl, ((IndicatorFragmentActivity) context)
							.getViewPager());
		}else{
			trainingAdapter = new TrainingAdapterNew(context,
					big_rl, ((IndicatorFragmentActivity) context)
							.getViewPager());
		}
		
		lvtwo.setAdapter(trainingAdapter);
		// The adapter sends play and reset requests through this listener; below API 14 both do
		// nothing.
		trainingAdapter
				.setPlayVideoListener(new TrainingAdapterNew.playVideoListener() {
					@Override
					public void play(File file, ImageView iv,
							ImageView infoplay) {
						playVideo(file, iv, infoplay);
					}

					@Override
					public void restVideo() {
						if(Build.VERSION.SDK_INT >= 14){
							infovideo.resetvideo();
						}
					}
				});
		
		// Starts the count poll one second after the view is built.
		mHandler.removeMessages(HALL_STATE);
		mHandler.sendMessageDelayed(mHandler.obtainMessage(HALL_STATE), 1000);
		// the tab may have been made visible before its view was built, when context was still null
		if (getUserVisibleHint() && mlastid == null)
			getlistinfo("");
		return mMainView;
	}

	/**
	 * An empty lastid asks for the first page, and any other value asks for the page after it. The
	 * page size of 20 matches the end-of-list check in setListinfoData. Both callbacks dismiss the
	 * progress dialog shown here.
	 */
	private void getlistinfo(final String lastid) {
		if (context != null) {
			context.showProgressDialog();
			TokenRequest mReq = new TokenRequest();
			mReq.access_token = MySharedPreferences.getString("token");
			mReq.sinceid = "";
			mReq.lastid = lastid;
			mReq.pagesize = "20";
			ApiProvider.Trainning_list(mReq,
					new BaseCallback2<HiitMainRespone>(HiitMainRespone.class) {

						@Override
						public void onSuccessful(int statusCode,
								Header[] headers, HiitMainRespone response) {
							setListinfoData(response, lastid);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String msg, Throwable error) {
							context.dismissProgressDialog();
							// Stopping both list indicators lets the user pull again after a
							// failure.
							lvtwo.stopRefresh();
							lvtwo.stopLoadMore();
							BaseActivity.ToastInfoShort("当前网络不稳定！");
						}
					});
		}
	}

	public void setListinfoData(HiitMainRespone response, String lastid) {
		lvtwo.stopRefresh();
		lvtwo.stopLoadMore();
		context.dismissProgressDialog();
		if (response != null && (response.error_code == null)) {
			// The empty-state image appears only when the first page has no rows.
			if((lastid==null||lastid.equalsIgnoreCase(""))&&response.users.size()==0){
				nohaveiv.setImageBitmap(StaticImage.readBitMap(context,
						R.drawable.nohave_traininghall));
				nofeed_rl2.setVisibility(View.VISIBLE);
			}else{
				nofeed_rl2.setVisibility(View.GONE);
			}
			// Fewer than 20 rows marks the last page. Exactly 20 keeps load-more on, so one more
			// request may come back empty and then turn it off.
			if (response.users.size() < 20) {
				lvtwo.setPullLoadEnable(false);
			} else {
				lvtwo.setPullLoadEnable(true);
			}
			// A later page is appended. The first page replaces the list and also polls the count
			// at once.
			if (!lastid.equalsIgnoreCase("")) {
				trainingAdapter.addList(response.users);
			} else {
				getHallStat();
				trainingAdapter.freshList(response.users);
			}
			trainingAdapter.notifyDataSetChanged();
			// The cursor for the next onLoadMore.
			mlastid = response.lastid;
		} else if (response != null) {
			// An error reply leaves the list and the cursor unchanged.
			BaseActivity.ToastInfoShort(response.error_reason);
		}
	}

	private void getHallStat() {
		// Without a non-empty token, any waiting poll is cancelled, and polling stays stopped
		// until something calls getHallStat again.
		if (MySharedPreferences.getString("token") != null
				&& !MySharedPreferences.getString("token").equalsIgnoreCase("")) {
			TokenRequest mReq = new TokenRequest();
			mReq.access_token = MySharedPreferences.getString("token");
			ApiProvider.Gettrainingcnt(mReq,
					new BaseCallback2<SucessResponse>(SucessResponse.class) {

						@Override
						public void onSuccessful(int statusCode,
								Header[] headers, SucessResponse response) {
							if (response != null
									&& (response.error_code == null)) {
								usercnt = response.usercnt;
								// A zero count hides the label and, unless paused, the host's
								// sweat icon; no broadcast is sent.
								if (StringUtil.getIntFromString(usercnt) == 0) {
									if (!isPause) {
										if(context instanceof Coach_program_Fragment_Activity){
											if (getActivity() != null)
												((Coach_program_Fragment_Activity) getActivity())
														.setSweatVisible(View.GONE);
										}else if(context instanceof Homeprogram_Fragment_Activity){
											if (getActivity() != null)
												((Homeprogram_Fragment_Activity) getActivity())
														.setSweatVisible(View.GONE);
										}
									}
									training_num_tv
											.setVisibility(View.GONE);
								} else {
									if (!isPause) {
										training_num_tv
												.setVisibility(View.VISIBLE);
										if(context instanceof Coach_program_Fragment_Activity){
											if (getActivity() != null)
												((Coach_program_Fragment_Activity) getActivity())
														.setSweatVisible(View.VISIBLE);
										}else if(context instanceof Homeprogram_Fragment_Activity){
											if (getActivity() != null)
												((Homeprogram_Fragment_Activity) getActivity())
														.setSweatVisible(View.VISIBLE);
										}
										training_num_tv
												.setText(response.usercnt
														+ "人正在训练");
									}
									// Sends the raw count string, only when it is non-zero.
									Intent mIntent = new Intent("TRAINNINGCNT");
									mIntent.putExtra("trainningnum",
											response.usercnt);
									context.sendBroadcast(mIntent);
								}
							}
							// The next poll is scheduled whether or not the reply was an error.
							if (!mDestroyed) {
								mHandler.removeMessages(HALL_STATE);
								mHandler.sendMessageDelayed(
										mHandler.obtainMessage(HALL_STATE), 10000);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String msg, Throwable error) {
							if (!mDestroyed) {
								mHandler.removeMessages(HALL_STATE);
								mHandler.sendMessageDelayed(
										mHandler.obtainMessage(HALL_STATE), 10000);
							}
						}
					});
		} else {
			mHandler.removeMessages(HALL_STATE);
		}
	}

	@Override
	public void onRefresh() {
		// Clears the cursor, so the reply is handled as a first page.
		mlastid = "";
		getlistinfo("");
	}

	@Override
	public void onLoadMore() {
		getlistinfo(mlastid);
	}

	@Override
	public void onDestroy() {
		mDestroyed = true;
		// Drops the waiting poll; mDestroyed blocks replies that are still in flight from
		// scheduling another.
		mHandler.removeMessages(HALL_STATE);
		super.onDestroy();
	}

	public void playVideo(File file, ImageView imageview, ImageView info_play) {
		if(Build.VERSION.SDK_INT >= 14){
			infovideo.playvideo(file.getPath().toString(), imageview, info_play);
		}
	}

	@Override
	public void onPause() {
		isPause = true;
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.training_recordvoice_tv:
			intent = new Intent();
			intent.setClass(context, RecordJiayou.class);
			startActivity(intent);
			break;
		case R.id.grayview:
			// A tap on the gray overlay runs the adapter's back animation.
			trainingAdapter.initbackAnimation();

			break;

		default:
			break;
		}

	}

}
