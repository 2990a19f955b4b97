/*
 * Lists questions for a coach in an XListView, in one of two modes set by the "fromOwnQuestios"
 * argument: all questions through Getquestionlist, or the coach's own through Getownquestionlist.
 * Both load pages of twenty with mlastid as a cursor; an empty cursor replaces the adapter's
 * content and toggles the empty-state layout, any other appends. Own mode also keeps
 * coach_questions_own_list alongside the adapter, so a tap can open MyquestionDetail, and result
 * code 21 coming back marks that question as responded. Own mode also stores the server's timeouts
 * in preferences.
 */
package com.valranor.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.questioncenter.activity.MyquestionDetail;
import com.valranor.questioncenter.adapter.QuestionCenterAdapter;
import com.valranor.questioncenter.respone.MyquestionListMainRespone;
import com.valranor.questioncenter.respone.Question;
import com.valranor.timeline.request.TokenRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class QuestionCenter_coache_allquestion_Fragment extends Fragment implements XListView.IXListViewListener,View.OnClickListener {
	
	private View mMainView;
	private String mlastid;
	private XListView lv;
	private RelativeLayout nohave;
	private QuestionCenterAdapter qcadapter;
	/**
	 * Host activity cast to BaseActivity for its progress dialog; a host of another type would
	 * throw ClassCastException here.
	 */
	private BaseActivity context;
	private boolean ownQuestions=false;
	/**
	 * Own-mode rows held in the same order as the adapter, so a tap position minus the header
	 * offset indexes them. A refresh replaces the list and a load-more extends it.
	 */
	private List<Question> coach_questions_own_list = new ArrayList<Question>();
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView =  inflater.inflate(R.layout.listview, container, false);		
		context=(BaseActivity)getActivity();
		lv=(XListView)mMainView.findViewById(R.id.lv);
		nohave=(RelativeLayout)mMainView.findViewById(R.id.nofeed_rl);
		qcadapter=new QuestionCenterAdapter(context);
		lv.setAdapter(qcadapter);
		lv.setDivider(null);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);
		lv.removeFooter();
		// Decides which endpoint this first load and every later refresh and load-more call.
		ownQuestions = getArguments().getBoolean("fromOwnQuestios");
		if(ownQuestions)
			getownquestionlist_coach("");
		else
			getQuestionlist_coach("");
		// Rows get a click listener only in own mode.
		if(ownQuestions)
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos,
						long id) {
					// the list has a header view, so item positions start at 1
					int position = pos-1;
					// Sends the row's fields plus its index as "po", so the detail screen can hand
					// the index back with result code 21; request code 12.
					Intent itn = new Intent(context,	MyquestionDetail.class);
					itn.putExtra("user", coach_questions_own_list.get(position).user);
					itn.putExtra("from", "coach");
					itn.putExtra("usercomment", coach_questions_own_list.get(position).usercomment);
					itn.putExtra("taketime", coach_questions_own_list.get(position).taketime);
					itn.putExtra("creattime", coach_questions_own_list.get(position).createtime);
					itn.putExtra("isrespone", coach_questions_own_list.get(position).isresponse);
				    itn.putExtra("questionid", coach_questions_own_list.get(position).questionid);
					itn.putExtra("po", position);
					startActivityForResult(itn, 12);

					// The unread count is cleared locally and the list redrawn, so the badge goes
					// away without reloading.
					if (!coach_questions_own_list.get(position).trainerunreadcnt
							.equalsIgnoreCase("0")) {
						coach_questions_own_list.get(position).trainerunreadcnt = "0";
						qcadapter.notifyDataSetChanged();
					}
				}
				});
		return mMainView;
	}
	
	/**
	 * Requests up to twenty questions from the full list with the stored token; the adapter gets
	 * the "other" tag on a fresh page.
	 */
	private void getQuestionlist_coach(String lastid) {
		context.showProgressDialog();
		TokenRequest mReq = new TokenRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.pagesize = "20";
		mReq.lastid = lastid;
		ApiProvider.Getquestionlist(mReq,
				new BaseCallback2<MyquestionListMainRespone>(
						MyquestionListMainRespone.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							MyquestionListMainRespone response) {
						lv.stopLoadMore();
						lv.stopRefresh();
						
						context.dismissProgressDialog();

						if ((null != response)) {
							// Load-more is on only after a full page: 20 rows turn it on, 13 turn
							// it off, since a short page is taken as the end.
							if (response.questions.size() < 20) {
								lv.setPullLoadEnable(false);
							} else {
								lv.setPullLoadEnable(true);
							}
							// A non-empty cursor appends; the empty-state layout is decided only
							// on a first page.
							if ((null != lastid) && !lastid.equalsIgnoreCase("")) {
								qcadapter.addList(response.questions);
								qcadapter.notifyDataSetChanged();
							} else {
								if (response.questions.size() == 0) {
									nohave.setVisibility(View.VISIBLE);
								} else {
									nohave.setVisibility(View.GONE);
								}
								qcadapter
										.freshList(response.questions, "other");
								qcadapter.notifyDataSetChanged();
							}
							mlastid = response.lastid;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String msg,
							Throwable error) {
						lv.stopLoadMore();
						lv.stopRefresh();
						
						context.dismissProgressDialog();
						// On failure, both indicators stop, the dialog closes and a toast shows;
						// mlastid is unchanged, so a retry asks for the same page.
						BaseActivity.ToastInfoShort("当前网络不稳定！");
					}
				});
	}

	/**
	 * Same paging as getQuestionlist_coach, but it also keeps coach_questions_own_list in step
	 * with the adapter and passes the "own" tag on a fresh page.
	 */
	private void getownquestionlist_coach(String lastid) {

		context.showProgressDialog();

		TokenRequest mReq = new TokenRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.pagesize = "20";
		mReq.lastid = lastid;
		ApiProvider.Getownquestionlist(mReq,
				new BaseCallback2<MyquestionListMainRespone>(
						MyquestionListMainRespone.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
											 MyquestionListMainRespone response) {
						lv.stopLoadMore();
						lv.stopRefresh();
						context.dismissProgressDialog();

						if ((null != response)) {

							// Both server timeouts are multiplied by 60 before storing, e.g. 5 is
							// stored as 300.
							MySharedPreferences.putInt("taketimeout", response.taketimeout*60);
							MySharedPreferences.putInt("closetimeout", response.closetimeout*60);

							if (response.questions.size() < 20) {
								lv.setPullLoadEnable(false);
							} else {
								lv.setPullLoadEnable(true);
							}
							if ((null != lastid)&&!lastid.equalsIgnoreCase("")) {
								coach_questions_own_list
										.addAll(response.questions);
								qcadapter.addList(response.questions);
								qcadapter.notifyDataSetChanged();
							} else {
								if (response.questions.size() == 0) {
									nohave.setVisibility(View.VISIBLE);
								} else {
									nohave.setVisibility(View.GONE);
								}
								// The list is replaced, not cleared, so indexes match the first
								// page the adapter now shows.
								coach_questions_own_list = response.questions;
								qcadapter
										.freshList(response.questions, "own");
								qcadapter.notifyDataSetChanged();

							}
							mlastid = response.lastid;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String msg,
										  Throwable error) {
						lv.stopLoadMore();
						lv.stopRefresh();
						context.dismissProgressDialog();
						BaseActivity.ToastInfoShort("当前网络不稳定！");
					}
				});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 21 carries "po", the index sent when the detail screen was opened; that
		// question's isresponse is set true and the list redrawn.
		if (resultCode == 21) {
			// 从问题详情页面返回结果吧确认状态修改为true
			int po = data.getIntExtra("po", -1);
			coach_questions_own_list.get(po).isresponse = true;
			qcadapter.notifyDataSetChanged();

		}
	}
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void onRefresh() {
		// Clears the cursor before reloading, so the next load-more continues from the page this
		// refresh returns.
		mlastid="";
		if(ownQuestions)
			getownquestionlist_coach("");
            else
        	    getQuestionlist_coach("");
	}
	@Override
	public void onLoadMore() {
		// Continues from the cursor saved by the latest successful response in the current mode.
		if(ownQuestions){
			getownquestionlist_coach(mlastid);
		}
		else{
			getQuestionlist_coach(mlastid);
		}
		
		
	}
}
