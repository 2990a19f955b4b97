/*
 * Shows a trainer's income header above a paged list of programs. onCreateView builds the
 * XListView with that header, reads trainerid from the arguments and calls getCoathFile. Only when
 * the trainer fetch succeeds does it fill the header, keep infosite as detailurl and call
 * Getmakeprogramlist("") for the first page. Pull-to-refresh repeats this whole chain. Load-more
 * requests the next page with the cursor saved in mlastid from the previous response.
 */
package com.valranor.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.response.Trainner;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.makeprogram.adapter.MakeProgramListAdapter;
import com.valranor.program.activity.FaqDetail;
import com.valranor.program.response.HomeProgramsResponse;
import com.valranor.program.response.Program;
import com.valranor.timeline.activity.Coach_money;
import com.valranor.timeline.request.TokenRequest;

import org.apache.http.Header;

public class Coach_program_list_Fragment extends Fragment implements XListView.IXListViewListener,View.OnClickListener{
	
	protected Context mContext;
	protected View mMainView;
	private XListView lvone;
	private View headerview;
	private MakeProgramListAdapter mpa;
	private BaseActivity context;
	private TextView header_total_point_tv;
	private TextView header_todaypoint_tv;
	private TextView header_today_tv;//今日收入
	private TextView header_yestoday_tv;//昨日收入
	private TextView header_totalincome_tv;//总收入
	private TextView header_pay_tv;//总提现
	private TextView header_monthincome_tv;//本月收入
	private TextView header_lastmonthincome_tv;//上月收入
	private ImageView detail;
	private String trainerid;
	private String mlastid;
	private String detailurl;
	private Trainner trainner;
	
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity.getApplicationContext();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mMainView=inflater.inflate(R.layout.listview, container, false);
		// The host activity must be a BaseActivity, or this cast throws. The progress dialog and
		// its dismissal go through it.
		context=(BaseActivity) getActivity();
		
		lvone=(XListView)mMainView.findViewById(R.id.lv);
		lvone.setDivider(null);
		lvone.setPullRefreshEnable(true);
		lvone.setXListViewListener(this);
		
		mpa=new MakeProgramListAdapter(context);
		
		headerview=LayoutInflater.from(getActivity()).inflate(R.layout.coach_student_header, null);
		
		header_total_point_tv=(TextView)headerview.findViewById(R.id.header_total_point_tv);
		header_todaypoint_tv=(TextView)headerview.findViewById(R.id.header_todaypoint_tv);
		detail = (ImageView)headerview.findViewById(R.id.detail);
		headerview.findViewById(R.id.coache_headerview_big_rl).setOnClickListener(this);
		detail.setOnClickListener(this);
		detail.setVisibility(View.VISIBLE);
		header_today_tv=(TextView)headerview.findViewById(R.id.header_today_tv);
		header_yestoday_tv=(TextView)headerview.findViewById(R.id.header_yestoday_tv);
		header_totalincome_tv=(TextView)headerview.findViewById(R.id.header_totalincome_tv);
		header_pay_tv=(TextView)headerview.findViewById(R.id.header_pay_tv);
		header_monthincome_tv=(TextView)headerview.findViewById(R.id.header_monthincome_tv);
		header_lastmonthincome_tv=(TextView)headerview.findViewById(R.id.header_lastmonthincome_tv);
		
		lvone.addHeaderView(headerview);
		lvone.setAdapter(mpa);
		lvone.setDivider(null);
		// Load-more stays off until the first page response decides whether more pages exist.
		lvone.setPullLoadEnable(false);
		lvone.setPullRefreshEnable(true);
		lvone.removeFooter();
		
		// getArguments() must be non-null and carry "trainerid", as the tab activity supplies it.
		trainerid=getArguments().getString("trainerid");
		
		getCoathFile(trainerid);
		
		return mMainView;
	}
	
	//个人信息
		private void getCoathFile(String trainerid) {
			TokenRequest req = new TokenRequest();
			req.access_token = MySharedPreferences.getString("token");
			req.trainerid = trainerid;
			req.poilong=MySharedPreferences.getString("poilong");
			req.poilat=MySharedPreferences.getString("poilat");

			ApiProvider.Coath_detail(req, new BaseCallback2<Trainner>(
					Trainner.class) {
				@Override
				public void onSuccessful(int statusCode, Header[] headers,
						Trainner t) {
					// Both refresh indicators stop whatever the outcome, so the pull gesture never
					// stays stuck.
					lvone.stopRefresh();
					lvone.stopLoadMore();
					// A response counts as success only when it is non-null and has no error_code.
					if (t != null && t.error_code==null) {
						trainner=t;
						// This dismisses the dialog that an earlier Getmakeprogramlist call
						// showed. The trainer request itself shows none.
						context.dismissProgressDialog();
						
						// Concatenating with "" turns each income value into text before setText
						// is called.
						header_today_tv.setText(t.todayincoming+"");
						header_yestoday_tv.setText(t.yestodayincoming+"");
						header_total_point_tv.setText(t.trainingpoint);
						header_todaypoint_tv.setText(t.todaypoint);
						header_totalincome_tv.setText(t.totalincoming);//总收入
						header_pay_tv.setText(t.totalpayment);//总提现
						header_monthincome_tv.setText(t.thismonthincoming);//本月收入
						header_lastmonthincome_tv.setText(t.lastmonthincoming);//上月收入

						lvone.setPullLoadEnable(false);
						lvone.setPullRefreshEnable(true);
						
						detailurl = t.infosite;
						
						// An empty lastid marks the first page, which replaces the adapter
						// contents rather than appending to them.
						Getmakeprogramlist("");
					} else {
						BaseActivity.ToastInfoShort("当前网络不稳定！");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String msg, Throwable error) {
					lvone.stopRefresh();
					lvone.stopLoadMore();
					BaseActivity.ToastInfoShort("当前网络不稳定！");
				}

			});
		}
	
	/**
	 * lastid must be non-null, because equalsIgnoreCase is called on it in the success callback.
	 */
	public void Getmakeprogramlist(final String lastid){
		
		context.showProgressDialog();
		
		TokenRequest req=new TokenRequest();
		req.access_token=MySharedPreferences.getString("token");
		req.lastid=lastid;
		// The page size of 19 must match the size check below, which decides whether another page
		// exists.
		req.pagesize="19";
		ApiProvider.Getmakeprogramlist(req, new BaseCallback2<HomeProgramsResponse>(HomeProgramsResponse.class){

			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					HomeProgramsResponse t) {
				context.dismissProgressDialog();
				lvone.stopRefresh();
				lvone.stopLoadMore();
				if(t!=null && t.error_code == null){
					// A short page means the end of the list. For example, 12 items turn load-more
					// off. Exactly 19 items keep it on, even if the next page turns out empty.
					// t.programs must be non-null here.
					if(t.programs.size()<19){
						lvone.setPullLoadEnable(false);
					}else{
						lvone.setPullLoadEnable(true);
					}
					// On the first page a Program with programid "-1" is inserted at index 0
					// before freshList, so a 19-item page becomes 20 adapter entries. Later pages
					// are appended without it.
					if(lastid.equalsIgnoreCase("")){
						Program pgitem=new Program();
						pgitem.programid="-1";
						t.programs.add(0, pgitem);
						mpa.freshList(t.programs);
					}else{
						mpa.addList(t.programs);
					}
					mpa.notifyDataSetChanged();
				}else{
					// A non-null response shows its own error_reason. A null one shows the generic
					// network message.
					BaseActivity.ToastInfoShort(t != null ? t.error_reason : "当前网络不稳定！");
				}
				// mlastid is updated from any non-null response, even one carrying an error_code.
				if(t != null){
					mlastid=t.lastid;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String msg, Throwable error) {
				// On network failure only the dialog and the indicators are reset, and no toast is
				// shown.
				context.dismissProgressDialog();
				lvone.stopLoadMore();
				lvone.stopRefresh();
			}
		});
		
	}
	
	public void onRefresh() {
		// The cursor resets and the trainer fetch runs again, so the list reloads only if that
		// fetch succeeds.
		mlastid="";
		getCoathFile(trainerid);
	}

	public void onLoadMore() {
		// Sends the cursor saved from the most recent list response.
		Getmakeprogramlist(mlastid);
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coache_headerview_big_rl://今日收入
			Intent it_earndetatil = new Intent(context,
					Coach_money.class);
			// trainner stays null until a trainer fetch succeeds, so a click before that passes a
			// null extra.
			it_earndetatil.putExtra("trainner", trainner);
			it_earndetatil.putExtra("from", "earn");
			startActivity(it_earndetatil);
			break;
		case R.id.detail://详情
			// The detail page opens only when infosite gave a non-empty URL. Otherwise the click
			// does nothing.
			if(detailurl != null && !detailurl.equalsIgnoreCase("")){
				Intent it = new Intent(context, FaqDetail.class);
				it.putExtra("url", detailurl);
				startActivity(it);
			}
			break;
		default:
			break;
		}
	}
}
