/*
 * Shows the signed-in user's coach questions in a pull-to-refresh list, fetching pages of ten from
 * the server with the last id of the previous page as a cursor. A refresh clears the cursor, then
 * replaces the adapter's questions and tags with a newest-first sorted page; a non-empty cursor
 * appends the page instead. A broadcast receiver registered in onCreate shows or hides a badge
 * when a "new_question_action" broadcast arrives. The list header opens AskCoach, and the
 * ask_question row opens Myquestion for a result.
 */
package com.valranor.tab;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.questioncenter.activity.AskCoach;
import com.valranor.questioncenter.activity.Myquestion;
import com.valranor.questioncenter.adapter.Myquestion_center_Adapter;
import com.valranor.questioncenter.respone.MyquestionListMainRespone;
import com.valranor.questioncenter.respone.Question;
import com.valranor.timeline.request.TokenRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class QuestionCenterUser extends BaseActivity implements View.OnClickListener{
	
	private Button back;
	private TextView new_question_num;
	private RelativeLayout ask_question;
	private XListView lv;
	/**
	 * Paging cursor: the lastid from the latest successful response, reset to empty on refresh and
	 * sent by the next load-more request.
	 */
	private String lastid_g;
	private Myquestion_center_Adapter mycenteradapter;
	private View headerView;
	private String trainerid;
	/**
	 * Shows the badge when the trainerresponse extra is present and not "0" in any case, e.g. "3";
	 * a missing extra or "0" hides it.
	 */
	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("new_question_action")) {
		    	String newquestion=intent.getStringExtra("trainerresponse");
		    	if (newquestion!=null&&!newquestion.equalsIgnoreCase("0")) {
		    		new_question_num.setVisibility(View.VISIBLE);
				}
			    else {
			    	new_question_num.setVisibility(View.GONE);
			    }
		    }	
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_withtabbar);
		// Registered before new_question_num is looked up; broadcasts arrive on the main thread,
		// so onReceive cannot run until onCreate has returned.
		registerBoradcastReceiver();
		back=(Button)findViewById(R.id.back);
		back.setVisibility(View.GONE);
		lv=(XListView)findViewById(R.id.list_lv);
		ask_question=(RelativeLayout)findViewById(R.id.myqueston_rl);
		new_question_num=(TextView)findViewById(R.id.myqueston_scnt);
		ask_question.setVisibility(View.VISIBLE);
		ask_question.setOnClickListener(this);
		mycenteradapter=new Myquestion_center_Adapter(this); 
		
		mycenteradapter.showMore(true);
		headerView  = LayoutInflater.from(this).inflate(R.layout.askcoach_header, null);
		((TextView)findViewById(R.id.title)).setText("教练答疑");

		// Load-more is switched off here and never switched on in this class, so only pull-down
		// refresh triggers requests from the list.
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);
		// The header is added before setAdapter, which older ListView versions require.
		lv.addHeaderView(headerView);
		lv.setDivider(null);
		lv.setAdapter(mycenteradapter);	
		Getquestionlist_user("");
		lv.setXListViewListener(new XListView.IXListViewListener() {			
			@Override
			public void onRefresh() {
				lastid_g="";
				Getquestionlist_user("");				
			}		
			@Override
			public void onLoadMore() {
				Getquestionlist_user(lastid_g);				
			}
		});
		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) { 
				QuestionCenterUser.this.finish();
			}
		});
		headerView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) { 
				Intent it_ask=new Intent(QuestionCenterUser.this,AskCoach.class);
				startActivity(it_ask);
			}
		});
	}
	
	/**
	 * Shows the progress dialog, which both callbacks dismiss, then requests ten questions with
	 * the stored token. A null or empty lastid takes the replace branch, which also resets the
	 * tags; anything else appends.
	 */
	public void Getquestionlist_user(String lastid) {
		showProgressDialog();
		TokenRequest req =new TokenRequest();
		req.access_token=MySharedPreferences.getString("token");
		req.lastid=lastid;
		req.pagesize="10";
		ApiProvider.Getrecommendquestionlist(req, new BaseCallback2<MyquestionListMainRespone>(MyquestionListMainRespone.class) {			
			@Override
			public void onSuccessful(int statusCode, Header[] headers, MyquestionListMainRespone response) {
				lv.stopLoadMore();
				lv.stopRefresh();
				dismissProgressDialog();
				if (response!=null) {
					// Each page is sorted on its own before it is added, so an appended page is
					// ordered within itself, not merged with rows already shown.
					QuestionCenterUser.this.sort(response.questions);
					if (lastid!=null&&!lastid.equalsIgnoreCase("")) {
						mycenteradapter.addList(response.questions);
						mycenteradapter.notifyDataSetChanged();
					} else {
						lv.setAdapter(mycenteradapter);
						mycenteradapter.freshList(response.questions);
						mycenteradapter.setquestionTags(response.tags);
						mycenteradapter.notifyDataSetChanged();
					}
					// The cursor moves only on success; after a failure the next request reuses
					// the old value.
					lastid_g=response.lastid;
				}
			}	
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				 lv.stopLoadMore();
				 lv.stopRefresh();
			}
		});
	}
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("new_question_action");
		//注册广播        
		registerReceiver(mBroadcastReceiver, myIntentFilter); 
	}
	/**
	 * Pattern every editortime string must match to be compared; HH means 24-hour hours.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// 重写list内元素的排序规则
	 public void sort(List<Question> list) {
		 // Orders newest first: compare passes date1 before date0, so the later edit time sorts
		 // ahead. If either string fails to parse, the stack trace is printed and the pair counts
		 // as equal.
		 Collections.sort(list, new Comparator<Question>() {  

		         public int compare(Question q1, Question q2) { 
		             Date date0 = null;  
		             Date date1 = null;  
		             try {  
		                 date0 = sdf.parse(q1.editortime);  
		                 date1 = sdf.parse(q2.editortime);  
		             } catch (ParseException e) {  
		                 e.printStackTrace();  
		             }  
		             if(date0 != null && date1 != null){  
		                 return Long.compare(date1.getTime(), date0.getTime());  
		             } else {  
		                 return 0;  
		             }  
		         }  
		     });  
		 }  

	
	/**
	 * Both lifecycle hooks ignore the passed activity and hand this one to the BaseActivity
	 * helpers.
	 */
	@Override
	public void start(Activity ac) {
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}

	@Override
	public void onClick(View v) {
		// Only the ask_question row is handled here; it opens Myquestion with request code 10.
		switch (v.getId()) {
		case R.id.myqueston_rl:
			Intent it_ask=new Intent(this,Myquestion.class);	
			startActivityForResult(it_ask, 10);
		default:
			break;
		}
	}
}
