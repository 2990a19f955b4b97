/*
 * Shows a discovery page: a pull-to-refresh XListView whose header holds a grid of hot feeds, a
 * strip of hit tags and a strip of hot task tags, above a paged list of recommended feeds. Loading
 * runs as one chain of requests, each started only from the previous one's successful, error-free
 * callback: getHotFeed, then getHitTag, then getHotTaskTag, then getrecommendfeeds. A failure or
 * server error at any stage shows a toast and stops the chain, so the later sections keep their
 * old contents. onRefresh restarts the whole chain with the paging cursor cleared, while
 * onLoadMore asks only for the next page of recommended feeds, using the lastid cursor kept in
 * mlastid.
 */
package com.valranor.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.VerticalImageSpan;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.XListView;
import com.valranor.timeline.activity.TimelineDetail;
import com.valranor.timeline.adapter.Circle_found_recommentfeed_adapter;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.HitTagRespone;
import com.valranor.timeline.response.HometimelineMainResponse;
import com.valranor.timeline.response.Hooragroup_HitTaskTag;

import org.apache.http.Header;

public class Hooragroup_found_Fragment extends Fragment implements XListView.IXListViewListener {

	protected View mMainView;
	/**
	 * Holds the application context taken in onAttach, not the activity; views and intents are
	 * built with the activity kept in context instead.
	 */
	protected Context mContext;
	private LayoutInflater flater;
	/**
	 * The host activity, cast in onCreateView; the fragment must sit in a BaseActivity or that
	 * cast throws ClassCastException, and it supplies the progress dialog used by every request.
	 */
	private BaseActivity context;

	private XListView lvone;
	private View found_headerview;
	/**
	 * Paging cursor for recommended feeds: null before the first load and empty after a refresh,
	 * both meaning replace the list, otherwise the server's lastid, meaning append.
	 */
	private String mlastid;
	private LinearLayout found_header_ll;
	/**
	 * Built once from the first feed image and then shared by every left and right feed image on
	 * every reload, so all feed images get the same height.
	 */
	public RelativeLayout.LayoutParams frameParams = null;
	private ImageManager imagemanager;
	private Circle_found_recommentfeed_adapter recommendfeed_adapter;
	private LinearLayout hiittag_ll;
	private LinearLayout hiittasktag_ll;
	private RelativeLayout hiittasktag_bigrl;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity.getApplicationContext();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup vg, final Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to its
		// container itself.
		mMainView = inflater.inflate(R.layout.listview, vg, false);
		context = (BaseActivity) getActivity();
		flater = LayoutInflater.from(context);
		imagemanager = new ImageManager(context);
		lvone = (XListView) mMainView.findViewById(R.id.lv);
		lvone.setDivider(null);
		// Pull-down and scroll-to-end gestures on the list call back into onRefresh and onLoadMore
		// below.
		lvone.setXListViewListener(this);
		found_headerview = flater.inflate(
				R.layout.circle_found_headerwithgridview, null);
		found_header_ll = (LinearLayout) found_headerview
				.findViewById(R.id.foundheader_ll);
		recommendfeed_adapter = new Circle_found_recommentfeed_adapter(context);
		hiittag_ll = (LinearLayout) found_headerview
				.findViewById(R.id.hiittag_ll);
		hiittasktag_ll = (LinearLayout) found_headerview
				.findViewById(R.id.hiittasktag_ll);
		hiittasktag_bigrl = (RelativeLayout) found_headerview.findViewById(R.id.hittasktag_bigrl);
		// The header is added before setAdapter, which ListView requires on older Android
		// releases.
		lvone.addHeaderView(found_headerview);
		lvone.setPullRefreshEnable(true);
		lvone.setAdapter(recommendfeed_adapter);
		// Starts the load chain; the tag strips and the recommended list fill in only after this
		// request succeeds.
		getHotFeed();
		return mMainView;
	}
	//获取推荐的话题
	private void getHotFeed() {
		context.showProgressDialog();
		TokenRequest mReq = new TokenRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		// Asks for four hot feeds, which fill two rows of two in the header grid.
		mReq.pagesize="4";
		ApiProvider.Gethotfeed(mReq, new BaseCallback2<HometimelineMainResponse>(
				HometimelineMainResponse.class) {
			@Override
			public void onSuccessful(
					int statusCode,
					Header[] headers,
					final HometimelineMainResponse t) {
				// Ends a pull-to-refresh here even though the chain goes on; later stages call
				// stopRefresh again.
				lvone.stopRefresh();
				context.dismissProgressDialog();
				int padding = DensityUtil.dip2px(context, 3.0);
				if (t != null && t.error_code == null) {
					// Old rows are removed first so a refresh does not stack a second grid under
					// the first.
					found_header_ll.removeAllViews();
					// One horizontal row per pair of feeds, rounded up: 4 feeds give 2 rows, and 3
					// feeds also give 2 rows, the last holding a single item.
					for (int i = 0; i < (t.feeds.size() % 2 == 0 ? t.feeds
							.size() / 2 : t.feeds.size() / 2 + 1); i++) {
						LinearLayout liner = new LinearLayout(context);
						liner.setOrientation(LinearLayout.HORIZONTAL);
						// Only the first row gets top padding, so the gap between stacked rows is
						// one padding, not two.
						if (i == 0) {
							liner.setPadding(padding, padding, padding,
									padding);
						}
						else {
							liner.setPadding(padding, 0, padding, padding);
						}
						found_header_ll.addView(liner);
					}
					// Each even index builds one item holding feed i on the left and feed i+1 on
					// the right; odd indexes are skipped because their feed was already placed,
					// and the item goes into row i/2 created above.
					for (int i = 0; i < t.feeds.size(); i++) {
						if (i % 2 != 0) {
							continue;
						}
						View itemView = LayoutInflater.from(context).inflate(
								R.layout.foundheadergridv_item_new, null);
						CircularImage headerleft = (CircularImage) itemView
								.findViewById(R.id.left_header);
						ImageView feedivleft = (ImageView) itemView
								.findViewById(R.id.left_feediv);
						headerleft.setVisibility(View.VISIBLE);
						CircularImage headerright = (CircularImage) itemView
								.findViewById(R.id.right_header);
						ImageView feedivright = (ImageView) itemView
								.findViewById(R.id.right_feediv);
						headerright.setVisibility(View.VISIBLE);
						// Half the screen width minus 4 dp, so two images fit side by side; on a
						// 1080 px screen where 4 dp is 12 px, the height is 540 - 12 = 528.
						if (frameParams == null) {
							frameParams = (android.widget.RelativeLayout.LayoutParams) feedivleft
									.getLayoutParams();
							frameParams.height = ValranorApplication
									.getScreenWidth(context)
									/ 2
									- DensityUtil.dip2px(context, 4.0);
						}
						imagemanager
								.displayImage_header_image(
										t.feeds.get(i).user.avatar_url,
										headerleft);
						feedivleft.setLayoutParams(frameParams);
						imagemanager.displayImage_header_image(
								t.feeds.get(i).picurl, feedivleft);
						feedivright.setLayoutParams(frameParams);
						if (i + 1 < t.feeds.size()) {// an odd last feed has no right partner
							imagemanager.displayImage_header_image(t.feeds.get(i + 1).user.avatar_url,
									headerright);
							imagemanager.displayImage_header_image(
									t.feeds.get(i + 1).picurl, feedivright);
						} else {
							headerright.setVisibility(View.INVISIBLE);
							feedivright.setVisibility(View.INVISIBLE);
						}
						// The tag keeps the feed index so the click code can look up the feed id
						// in the captured response t.
						feedivleft.setTag(i);
						feedivleft.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent itn=new Intent(context, TimelineDetail.class);
								itn.putExtra("feedid", t.feeds.get((Integer)v.getTag()).feedid);
								startActivity(itn);
							}
						});
						feedivright.setTag(i+1);
						feedivright.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent itn=new Intent(context, TimelineDetail.class);
								itn.putExtra("feedid", t.feeds.get((Integer)v.getTag()).feedid);
								startActivity(itn);
							}
						});
						((ViewGroup) found_header_ll.getChildAt(i / 2))
								.addView(itemView);
					}
					// The next stage runs only after the hot feeds loaded without an error code.
					getHitTag();
				}
				else {
					// A response carrying an error code shows the server's reason; a null response
					// shows the generic network message.
					BaseActivity.ToastInfoShort(t != null ? t.error_reason : context.getString(R.string.networkiswrong));
				}
			}

			@Override
			public void onFailure(
					int statusCode,
					Header[] headers,
					String msg,
					Throwable error) {
				context.dismissProgressDialog();
				lvone.stopRefresh();
				BaseActivity.ToastInfoShort("当前网络不稳定！");
			}
		});
	}

	//获取所有token下推荐的话题
	private void getrecommendfeeds() {
		// Fetches a page of 18 recommended feeds after the cursor in mlastid and hands it to the
		// list adapter; reached at the end of the load chain and from onLoadMore.
		context.showProgressDialog();
		TokenRequest mReq = new TokenRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.pagesize = "18";
		mReq.lastid = mlastid;
		ApiProvider.Getrecommendfeeds(mReq, new BaseCallback2<HometimelineMainResponse>(
				HometimelineMainResponse.class) {
			@Override
			public void onSuccessful(
					int statusCode,
					Header[] headers,
					HometimelineMainResponse t) {
				lvone.stopRefresh();
				lvone.stopLoadMore();
				context.dismissProgressDialog();
				if (t != null && t.error_code == null) {
					// A short page is taken as the last one: 17 feeds turn load-more off, while a
					// full 18 keep it on.
					if (t.feeds.size() < 18) {
						lvone.setPullLoadEnable(false);
					} else {
						lvone.setPullLoadEnable(true);
					}
					// A null or empty cursor means a first load or a refresh, so the adapter's
					// list is replaced; otherwise the page is appended.
					if (mlastid == null || mlastid.equalsIgnoreCase("")) {
						recommendfeed_adapter.freshList(t.feeds);
					} else {
						recommendfeed_adapter.addList(t.feeds);
					}
					recommendfeed_adapter.notifyDataSetChanged();
					// Saved for the next onLoadMore; this must come after the replace-or-append
					// choice above, which reads the old value.
					mlastid = t.lastid;
				}
				else {
					BaseActivity.ToastInfoShort(t != null ? t.error_reason : context.getString(R.string.networkiswrong));
				}

			}

			@Override
			public void onFailure(
					int statusCode,
					Header[] headers,
					String msg,
					Throwable error) {
				context.dismissProgressDialog();
				lvone.stopRefresh();
				lvone.stopLoadMore();
				BaseActivity.ToastInfoShort("当前网络不稳定！");
			}
		});
	}
	//推荐的网友行程
	private void getHitTag() {
		// Loads the hit tags into hiittag_ll; the next stage, getHotTaskTag, starts as soon as the
		// response is known good, before these views are built.
		context.showProgressDialog();
		TokenRequest mReq = new TokenRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		ApiProvider.GetHittag(mReq, new BaseCallback2<HitTagRespone>(
				HitTagRespone.class) {
			@Override
			public void onSuccessful(
					int statusCode,
					Header[] headers,
					final HitTagRespone t) {
				lvone.stopRefresh();
				context.dismissProgressDialog();
				if (t != null && t.error_code == null) {
					getHotTaskTag();//获取话题行程
					if (hiittag_ll != null) {
						hiittag_ll.removeAllViews();
					}
					for (int i = 0; i < t.tags.size(); i++) {
						View itemView = LayoutInflater.from(context).inflate(
								R.layout.packagelist_gv_item, null);
						ImageView bigiv_normal = (ImageView) itemView
								.findViewById(R.id.bigiv_normal);
						ImageView bigiv_normal_zhezhao = (ImageView) itemView
								.findViewById(R.id.bigiv_normal_zhezhao);
						TextView tag_name = (TextView) itemView.findViewById(R.id.tag_name);
						// The separator shows after every item but the last: with three tags,
						// items 0 and 1 show it.
						if(i<t.tags.size()-1){
							itemView.findViewById(R.id.fengeview).setVisibility(View.VISIBLE);
						}
						bigiv_normal.setVisibility(View.VISIBLE);
						bigiv_normal_zhezhao.setVisibility(View.VISIBLE);
						bigiv_normal_zhezhao.setImageBitmap(StaticImage
								.readBitMap(context,
										R.drawable.question_hittag_zhezhao));
						tag_name.setVisibility(View.VISIBLE);
						// Tag names are wrapped in # on both sides, so travel is shown as
						// #travel#.
						tag_name.setText("#"+t.tags.get(i).tagname+"#");
						imagemanager.displayImage_header_image(
								t.tags.get(i).coverimg, bigiv_normal);
						// The index in the tag lets the click code pick the tapped entry out of
						// the captured t.tags.
						itemView.setTag(i);
						itemView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Opens HometimeLine with the tapped tag under item and from set
								// to hiittag; the task-tag click below passes taskitem instead.
								Intent it=new Intent(context, HometimeLine.class);
								it.putExtra("item", t.tags.get((Integer) v.getTag()));
								it.putExtra("from", "hiittag");
								startActivity(it);
							}
						});
						hiittag_ll.addView(itemView);		
					}
				} else {
					BaseActivity.ToastInfoShort(t != null ? t.error_reason : context.getString(R.string.networkiswrong));
				}

			}

			@Override
			public void onFailure(
					int statusCode,
					Header[] headers,
					String msg,
					Throwable error) {
				context.dismissProgressDialog();
				BaseActivity.ToastInfoShort("当前网络不稳定！");
			}
		});
	}

	//Gethottasktag 获取app推荐的话题行程
	RelativeLayout.LayoutParams params = null;
	/**
	 * These two and params above are created by the first task tag and then reused for every later
	 * item and every reload.
	 */
	Drawable drawable;
	ImageSpan imageSpan;
	private void getHotTaskTag() {
		
		// Loads the hot task tags into hiittasktag_ll after starting getrecommendfeeds; the whole
		// section hiittasktag_bigrl is hidden when the list is null or empty.
		context.showProgressDialog();
		TokenRequest mReq = new TokenRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		ApiProvider.GethotTaskTag(mReq, new BaseCallback2<Hooragroup_HitTaskTag>(
				Hooragroup_HitTaskTag.class) {
			@Override
			public void onSuccessful(
					int statusCode,
					Header[] headers,
					final Hooragroup_HitTaskTag t) {
				lvone.stopRefresh();
				context.dismissProgressDialog();
				if (t != null && t.error_code == null) {
					getrecommendfeeds();
					if (hiittasktag_ll != null) {
						hiittasktag_ll.removeAllViews();
					}
					if(t.tags!=null&&t.tags.size()>0){
						hiittasktag_bigrl.setVisibility(View.VISIBLE);
						for (int i = 0; i < t.tags.size(); i++) {
							View itemView = LayoutInflater.from(context).inflate(
									R.layout.packagelist_gv_item, null);
							ImageView bigiv_normal = (ImageView) itemView
									.findViewById(R.id.bigiv_normal);
							ImageView bigiv_normal_zhezhao = (ImageView) itemView
									.findViewById(R.id.bigiv_normal_zhezhao);
							TextView tag_name = (TextView) itemView.findViewById(R.id.tag_name);
							if (params == null) {
								params = (android.widget.RelativeLayout.LayoutParams) bigiv_normal
										.getLayoutParams();
								// Width becomes 1.5 times the layout height, a 3:2 shape: a 100 px
								// height gives a 150 px width, and the overlay shares the same
								// params.
								params.width = (int) (params.height / 2f * 3);
							}
							bigiv_normal.setLayoutParams(params);
							bigiv_normal_zhezhao.setLayoutParams(params);
							
							
							if(i<t.tags.size()-1){
								itemView.findViewById(R.id.fengeview).setVisibility(View.VISIBLE);
							}
							bigiv_normal.setVisibility(View.VISIBLE);
							bigiv_normal_zhezhao.setVisibility(View.VISIBLE);
							bigiv_normal_zhezhao.setImageBitmap(StaticImage
									.readBitMap(context,
											R.drawable.question_hittag_zhezhao));
							tag_name.setVisibility(View.VISIBLE);
							// The leading x is a placeholder character that the ImageSpan below
							// draws over, so the icon shows before the task name.
							SpannableString span = new SpannableString("x" + t.tags.get(i).name.toString());

							if (drawable == null) {
								drawable = getResources().getDrawable(R.drawable.hottasktagicon_white);
								// An ImageSpan sizes itself from its drawable's bounds, so the
								// icon is given 15 dp square bounds here.
								drawable.setBounds(0, 0, DensityUtil.dip2px(context, 15.0), DensityUtil.dip2px(context, 15.0));
								imageSpan = new VerticalImageSpan(drawable,0f);
							}
							// Covers only index 0, the placeholder, leaving the name itself as
							// plain text.
							span.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE); 
							tag_name.setText(span);
							imagemanager.displayImage_header_image(
									t.tags.get(i).snapshot, bigiv_normal);
							itemView.setTag(i);
							itemView.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent it=new Intent(context, HometimeLine.class);
									it.putExtra("taskitem", t.tags.get((Integer) v.getTag()));
									startActivity(it);
								}
							});
							hiittasktag_ll.addView(itemView);
						}
					}else{
						hiittasktag_bigrl.setVisibility(View.GONE);
					}
				} else {
					BaseActivity.ToastInfoShort(t != null ? t.error_reason : context.getString(R.string.networkiswrong));
				}

			}

			@Override
			public void onFailure(
					int statusCode,
					Header[] headers,
					String msg,
					Throwable error) {
				context.dismissProgressDialog();
				BaseActivity.ToastInfoShort("当前网络不稳定！");
			}
		});
	}

	@Override
	public void onRefresh() {
		// An empty cursor makes the coming recommended load replace the list rather than append to
		// it.
		mlastid = "";
		getHotFeed();
	}

	@Override
	public void onLoadMore() {
		// Only the recommended list pages; the header sections stay as last loaded.
		getrecommendfeeds();
	}

	
}
