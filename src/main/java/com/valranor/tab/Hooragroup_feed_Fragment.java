package com.valranor.tab;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.program.request.ComeleteTrainingRequest;
import com.valranor.timeline.adapter.TimeLineAdapterNew;
import com.valranor.timeline.request.HometimelineRequest;
import com.valranor.timeline.response.HometimelineMainResponse;

import org.apache.http.Header;

public class Hooragroup_feed_Fragment extends Fragment implements
		XListView.IXListViewListener {

	protected View mMainView;
	private BaseActivity mContext;
	private XListView lv;
	private RelativeLayout nofeed_rl2;
	private String mlastid;
	private TimeLineAdapterNew tia;
	private String from;
	private TimeLineAdapterNew attention_adapter;
	private LinearLayout comment_bottom_ll;
	private EditText comment_bottom_et;
	private final Hooragroup_Fragment_Activity.MyTouchListener mTouchListener = new Hooragroup_Fragment_Activity.MyTouchListener() {

		@Override
		public void onTouchEvent(MotionEvent ev) {

			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				Rect r = new Rect();
				comment_bottom_ll.getGlobalVisibleRect(r);

				if (r.contains((int) ev.getX(), (int) (ev.getY()
						+ DensityUtil.dip2px(mContext, 15)))) {
					((Hooragroup_Fragment_Activity) getActivity())
							.dispatch(false);
				} else {
					try {
						if (comment_bottom_et.hasFocus() == true) {
							((Hooragroup_Fragment_Activity) getActivity())
									.dispatch(true);
							InputMethodManager imm = (InputMethodManager) mContext
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									comment_bottom_et.getWindowToken(), 0);
							comment_bottom_et.clearFocus();
							comment_bottom_ll.setVisibility(View.GONE);
						}
					} catch (Exception e) {

					}

				}
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.listview, container, false);
		mContext = (BaseActivity) getActivity();
		lv = (XListView) mMainView.findViewById(R.id.lv);
		nofeed_rl2 = (RelativeLayout) mMainView.findViewById(R.id.nofeed_rl);
		comment_bottom_et = (EditText) mMainView
				.findViewById(R.id.comment_bottom_et);
		comment_bottom_ll = (LinearLayout) mMainView
				.findViewById(R.id.comment_bottom);
		lv.setDivider(null);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(Hooragroup_feed_Fragment.this);
		from = getArguments().getString("from");
		if (from != null && from.equalsIgnoreCase("attention_feed")) {
			attention_adapter = new TimeLineAdapterNew(BaseActivity.instance,
					comment_bottom_ll, null, lv, null);
			lv.setAdapter(attention_adapter);
			getTimelinedata("");
		} else {
			tia = new TimeLineAdapterNew(BaseActivity.instance,
					comment_bottom_ll, null, lv, null);
			lv.setAdapter(tia);
			getTrainhestory("");
		}
		((Hooragroup_Fragment_Activity) getActivity())
				.registerMyTouchListener(mTouchListener);
		return mMainView;
	}

	private void getTimelinedata(final String lastid) {
		mContext.showProgressDialog();
		HometimelineRequest req = new HometimelineRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.pagesize="10";
		req.sinceid = "";
		req.lastid = lastid;
		req.hidecomment = "1";
		req.hidetagcomment = "1";
		ApiProvider.GetHometimeline(req,
				new BaseCallback2<HometimelineMainResponse>(
						HometimelineMainResponse.class) {

					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							HometimelineMainResponse t) {
						mContext.dismissProgressDialog();
						lv.stopRefresh();
						lv.stopLoadMore();
						if (t != null && t.error_code == null) {
							if (t.feeds.size() < 10) {
								lv.setPullLoadEnable(false);
							} else {
								lv.setPullLoadEnable(true);
							}
							if (!lastid.equalsIgnoreCase("")) {
								attention_adapter.addList(t.feeds);
							} else {
								attention_adapter.refreshList(t.feeds);
							}
							attention_adapter.notifyDataSetChanged();
							mlastid = t.lastid;
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						mContext.dismissProgressDialog();
						lv.stopRefresh();
						lv.stopLoadMore();
						BaseActivity.ToastInfoShort(mContext.getResources().getString(
								R.string.networkiswrong));

					}
				});
	}

	private void getTrainhestory(final String lastid) {
		mContext.showProgressDialog();
		ComeleteTrainingRequest mReq = new ComeleteTrainingRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.lastid = lastid;
		mReq.pagesize = "20";
		mReq.hidecomment = "1";
		mReq.hidetagcomment = "1";
		ApiProvider.Gethistorytraining(mReq,
				new BaseCallback2<HometimelineMainResponse>(
						HometimelineMainResponse.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							HometimelineMainResponse t) {
						lv.stopRefresh();
						lv.stopLoadMore();
						mContext.dismissProgressDialog();
						if (t != null && t.error_code == null) {
							if (t.feeds.size() < 20) {
								lv.setPullLoadEnable(false);
							} else {
								lv.setPullLoadEnable(true);
							}
							if (!lastid.equalsIgnoreCase("")) {
								tia.addList(t.feeds);
							} else {
								tia.refreshList(t.feeds);
							}
							tia.notifyDataSetChanged();
							mlastid = t.lastid;
						} else if (t != null) {
							BaseActivity.ToastInfoShort(t.error_reason);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						mContext.dismissProgressDialog();
						lv.stopRefresh();
						lv.stopLoadMore();
						BaseActivity.ToastInfoShort("当前网络不稳定！");
					}
				});
	}

	@Override
	public void onRefresh() {
		mlastid = "";
		if (from != null && from.equalsIgnoreCase("attention_feed")) {
			getTimelinedata(mlastid);
		} else {
			getTrainhestory(mlastid);
		}
	}

	@Override
	public void onLoadMore() {
		if (from != null && from.equalsIgnoreCase("attention_feed")) {
			getTimelinedata(mlastid);
		} else {
			getTrainhestory(mlastid);
		}
	}
}
