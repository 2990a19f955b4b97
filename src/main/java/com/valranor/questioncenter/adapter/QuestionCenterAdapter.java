/*
 * Backs a list of questions with two row modes, chosen by the from string passed to freshList.
 * When from contains "own", rows show the comment status, a close-time check, the program name and
 * an unread marker, and tapping a row opens MyquestionDetail for a result. Otherwise rows show the
 * grab and report controls. Grabbing and reporting send the question id with the stored token
 * through ApiProvider, and on success drop the row. One report popup, built in the constructor,
 * serves every row, with the tapped row's position kept in jubo_po. freshList must run before rows
 * are drawn, because only it sets from, which getView dereferences.
 */
package com.valranor.questioncenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.MyPopupwindow;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.questioncenter.activity.MyquestionDetail;
import com.valranor.questioncenter.respone.QiangRespone;
import com.valranor.questioncenter.respone.Question;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.SucessResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class QuestionCenterAdapter extends BaseAdapter {
	
	private final List<Question> questions = new ArrayList<Question>();// 布局所对应的数据
	/**
	 * Holds the holder of the row currently being bound; it is reassigned on each getView call,
	 * not kept per row.
	 */
	private ViewHolder holder = null;
	
	private final BaseActivity context;
	public ImageManager imageManager;

	/**
	 * Holds the question of the row currently being bound; getView overwrites it on each call.
	 */
	private Question item;
	private String from;
	/**
	 * Set in getView to the stored closetimeout minus what DateUtil.comLefttime returns for the
	 * creation time; a positive value counts as not expired.
	 */
	private int timetag;
	/**
	 * Created on the first report tap, then reused for every row.
	 */
	MyPopupwindow mpop;
	/**
	 * Report menu inflated once; it becomes the popup's content, so it is inflated without a
	 * parent.
	 */
	View mMenuView;
	
	public QuestionCenterAdapter(BaseActivity context) {
		this.context = context;
		imageManager = new ImageManager(context.getApplicationContext());// 缓存图片对象
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.jubao_question, null);

		one = (TextView) mMenuView.findViewById(R.id.one);
		two = (TextView) mMenuView.findViewById(R.id.two);
		three = (TextView) mMenuView.findViewById(R.id.three);
		four = (TextView) mMenuView.findViewById(R.id.four);
		cancel = (TextView) mMenuView.findViewById(R.id.five);
		// 设置按钮监听
		one.setOnClickListener(itemsOnClick);
		two.setOnClickListener(itemsOnClick);
		three.setOnClickListener(itemsOnClick);
		four.setOnClickListener(itemsOnClick);
		// Cancel gets its own listener; the menu is only ever shown through mpop, so mpop exists
		// by the time this fires.
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击取消
				mpop.dismiss();
			}
		});
	}
	
	@Override
	public int getCount() {
		return questions.size();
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
	 * Appends without notifying the list and without changing from, so the caller must call
	 * notifyDataSetChanged.
	 */
	public void addList(List<Question> its) {
		questions.addAll(its);
	}
	/**
	 * Removes by index and redraws at once.
	 */
	public void removeitem(int po) {
		questions.remove(po);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the contents and the mode string, but does not notify; the caller refreshes the
	 * list.
	 */
	public void freshList(List<Question> its, String from) {
		this.from = from;
		questions.clear();
		questions.addAll(its);
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		View itemView = convertView;
		// Child views are looked up only for newly inflated rows; recycled rows get their
		// ViewHolder back from the tag.
		if (null == itemView) {
			itemView = LayoutInflater.from(context).inflate(
					R.layout.questionitem, null);
			holder = new ViewHolder();
			holder.rep_des = (TextView) itemView
					.findViewById(R.id.my_respone_des);
			holder.content = (TextView) itemView.findViewById(R.id.content);
			holder.newmessagetag = (TextView) itemView.findViewById(R.id.newmessagetag);
			holder.time = (TextView) itemView.findViewById(R.id.time);
			holder.userinfo = (TextView) itemView.findViewById(R.id.user_info);

			holder.jubao = (TextView) itemView.findViewById(R.id.jubao);
			holder.rep_tag = (ImageView) itemView
					.findViewById(R.id.my_respones_tag);
			holder.centerqll = (RelativeLayout) itemView.findViewById(R.id.coachquestion_center_rl);
			holder.coachqll = (LinearLayout) itemView.findViewById(R.id.coachquestion_ll);
			holder.qiang = (TextView) itemView.findViewById(R.id.qiang);
			holder.programname=(TextView) itemView.findViewById(R.id.question_desc);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}

		item = questions.get(position);
		holder.time.setText(DateUtil.comDate(item.createtime));
		holder.content.setText(item.title);
		
		// The mode test uses contains, so any from containing "own" gets the owner layout; the
		// unread reset on row tap requires from to equal "own".
		if(from.contains("own")){
			holder.coachqll.setVisibility(View.VISIBLE);
			holder.centerqll.setVisibility(View.GONE);
			//关闭倒计时
			timetag=MySharedPreferences.getInt("closetimeout")-DateUtil.comLefttime(questions.get(position).createtime);
			// For usercomment "0" with time left, the label depends on isresponse: an answered
			// question shows 未评论 with the doing icon, and an unanswered one shows 待答复 with the
			// wait icon.
			if(item.usercomment.equalsIgnoreCase("0")&&timetag>0)//未评价&&未过期
			{
				if(questions.get(position).isresponse)
				{
					holder.rep_des.setText("未评论");
					holder.rep_tag.setBackgroundResource(R.drawable.doing_icon);
				}
				else
				{
					holder.rep_des.setText("待答复");
					holder.rep_tag.setBackgroundResource(R.drawable.wait_icon);
				}
			
			}
			else if(item.usercomment.equalsIgnoreCase("1"))//已评价-ban
			{
				holder.rep_tag.setBackgroundResource(R.drawable.coach_cai);
				holder.rep_des.setText("差评");
	
			}
			else if(item.usercomment.equalsIgnoreCase("2"))//已评价-zan
			{
				holder.rep_tag.setBackgroundResource(R.drawable.coach_zan);
				holder.rep_des.setText("好评");
				
			}
			else//其他
			{
				holder.rep_tag.setBackgroundResource(R.drawable.doing_icon);
				holder.rep_des.setText("未评论");
			}
			
			// A null or "0" programid means no program; INVISIBLE keeps the view's space in the
			// layout.
			if(item.programid==null || item.programid.equalsIgnoreCase("0"))
			{
				holder.programname.setVisibility(View.INVISIBLE);
			}
			else
			{
				holder.programname.setVisibility(View.VISIBLE);
				holder.programname.setText(item.programname);
				
			}
		}
		else
		{
			// Non-owner mode shows the grab and report block; the status views are hidden and left
			// as they were.
			holder.centerqll.setVisibility(View.VISIBLE);
			holder.coachqll.setVisibility(View.GONE);
		}
		//提问用户信息
	
		if(item.user.gender.equalsIgnoreCase("1"))
		{
			holder.userinfo.setText("男");
		}
		else 	if(item.user.gender.equalsIgnoreCase("2"))
		{
			holder.userinfo.setText("女");
		}
		else 
		{
			holder.userinfo.setText("未知");
		}
		
		
		
		// A birth value that is null, empty, "0" or contains "0000" counts as unknown and gets
		// only the spacing. Any other value goes through StringUtil.getAge and is shown with 岁.
		if(item.user_birth==null || item.user_birth.equalsIgnoreCase("") || item.user_birth.equalsIgnoreCase("0")||item.user_birth.contains("0000"))
		{
			holder.userinfo.append( "   ");
		}
		else 
			holder.userinfo.append( "   "+StringUtil.getAge(item.user_birth)+"岁");
		
		//新消息标签
		if(from.contains("own") )
		{
			// The badge appears only in owner mode, and only when trainerunreadcnt is non-null and
			// not "0".
			if(item.trainerunreadcnt==null || item.trainerunreadcnt.equalsIgnoreCase("0"))
				holder.newmessagetag.setVisibility(View.GONE);	
			else 
				holder.newmessagetag.setVisibility(View.VISIBLE);	
		
		}
		else
		{
			holder.newmessagetag.setVisibility(View.GONE);	
		
		}
		
		// Listeners are rebuilt on every bind so they capture this row's current position.
		holder.qiang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				QiangQuestion(questions.get(position).questionid,position);
			}
		});
		
		holder.jubao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is recorded before showing the popup, because itemsOnClick reads
				// jubo_po to pick the question.
				jubo_po=position;
				if(mpop==null)
				{
					// The popup is 250dp wide, converted to pixels by DensityUtil, and wraps its
					// height.
					mpop = new MyPopupwindow(context,mMenuView,R.anim.pop_scale_in, DensityUtil.dip2px(context,250),ViewGroup.LayoutParams.WRAP_CONTENT,"", false);
				}
					mpop.showcenter(parent,context);
			}
		});
		itemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping a row does nothing outside owner mode.
				if (from.contains("own")) {
					Intent itn = new Intent(context, MyquestionDetail.class);
					itn.putExtra("user", questions.get(position).user);
					itn.putExtra("from", "coach");
					itn.putExtra("usercomment", questions.get(position).usercomment);
					itn.putExtra("taketime", questions.get(position).taketime);
					itn.putExtra("creattime", questions.get(position).createtime);
					itn.putExtra("isrespone", questions.get(position).isresponse);
					itn.putExtra("questionid", questions.get(position).questionid);
					itn.putExtra("po", position);
					// Request code 12 lets the hosting activity handle the result, and "po" tells
					// it which row was opened.
					context.startActivityForResult(itn, 12);
					
					// After launching, the unread count is cleared locally and the list redrawn,
					// so the badge disappears without a reload.
					if(from.equalsIgnoreCase("own") && questions.get(position).trainerunreadcnt!=null && !questions.get(position).trainerunreadcnt.equalsIgnoreCase("0"))
					{
						questions.get(position).trainerunreadcnt="0";
						notifyDataSetChanged();
					}
						
				}
			}
		});
		 
		return itemView;
	}
	/**
	 * Captures the Question object q, so the callback acts on that question even if rows move
	 * while the request is pending.
	 */
	private void QiangQuestion(String questionid,final int po) {
		final Question q = questions.get(po);
		// Both callbacks dismiss this dialog; a null response only dismisses it.
		context.showProgressDialog();
		TokenRequest mReq = new TokenRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.questionid=questionid;
		ApiProvider.Getqiangquestion(mReq,new BaseCallback2<QiangRespone>(QiangRespone.class) {
					
					@Override
					public void onSuccessful(int statusCode, Header[] headers,QiangRespone t) {
						context.dismissProgressDialog();
						if(t!=null)
						{
							// A null error_code means the grab succeeded. The detail screen opens
							// with the server's taketime and createtime and isrespone set to
							// false. indexOf runs before the removal, so "po" is q's position at
							// that moment.
							if(t.error_code==null)
							{
								Intent itn = new Intent(context, MyquestionDetail.class);
								itn.putExtra("user", q.user);
								itn.putExtra("from", "coach");
								itn.putExtra("isrespone", false);
								itn.putExtra("taketime", t.taketime);
								itn.putExtra("creattime", t.createtime);
								itn.putExtra("questionid", q.questionid);
								itn.putExtra("usercomment", q.usercomment);
								itn.putExtra("po", questions.indexOf(q));
								context.startActivity(itn);
								questions.remove(q);
								notifyDataSetChanged();
							}
							else if(t.error_code.equalsIgnoreCase("3010"))
							{
								OkAndCancleDialog ocd=new OkAndCancleDialog(context, null, R.string.stringsure, R.string.stringcancel, 0, t.error_reason);
								ocd.SetOkandCancelCliListener(new OkAndCancleDialog.OKandCancleClickListener() {
									
									@Override
									public void onOkClick(View v) {
										questions.remove(q);
										notifyDataSetChanged();
									}
									
									@Override
									public void onCancleClick(View v) {}
								});
								ocd.show();
							}
							else
							{
								BaseActivity.ToastInfoLong(t.error_reason);
							}
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						context.dismissProgressDialog();
						// On a transport failure, only the generic network message is shown.
						BaseActivity.ToastInfoLong(context.getString(R.string.networkiswrong));
					}
			} );
	}
	
	/**
	 * Position of the row whose report button was last tapped; it is read by itemsOnClick.
	 */
	private int jubo_po;
	
	/**
	 * Options of the report menu, bound once in the constructor.
	 */
	private final TextView one, two, three, four,cancel;// 举报菜单选项
	
	private final OnClickListener itemsOnClick = new OnClickListener() { 
		public void onClick(View v) { 
			// The popup is dismissed before dispatching, so every option closes it.
			mpop.dismiss();
			switch (v.getId()) { 
				case R.id.one:
					getreportquestion(questions.get(jubo_po).questionid,jubo_po,"1");
				break;
				case R.id.two: 
					getreportquestion(questions.get(jubo_po).questionid,jubo_po,"2");
					break; 
				case R.id.three: 
					getreportquestion(questions.get(jubo_po).questionid,jubo_po,"3");
					break; 
				case R.id.four: 
					getreportquestion(questions.get(jubo_po).questionid,jubo_po,"4");
					break; 
				// R.id.five is the cancel view, which is handled by its own listener.
				case R.id.five: 
					break; 
			} 
		} 
	}; 
	/**
	 * Sends one of the reason codes "1" to "4" for the question. On success the row is removed by
	 * object identity, not by po; otherwise error_reason is toasted.
	 */
	private void getreportquestion(String questionid,final int po,String reason) {
		final Question q = questions.get(po);
		context.showProgressDialog();
		TokenRequest mReq = new TokenRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.questionid=questionid;
		mReq.reason=reason;
		ApiProvider.Getreportquestion(mReq,new BaseCallback2<SucessResponse>(SucessResponse.class) {
					
					@Override
					public void onSuccessful(int statusCode, Header[] headers,SucessResponse t) {
						context.dismissProgressDialog();
						if(t!=null)
						{
							if(t.error_code==null)
							{
								questions.remove(q);
								notifyDataSetChanged();
							}
							else 
								BaseActivity.ToastInfoLong(t.error_reason);
						}
						
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						context.dismissProgressDialog();
						BaseActivity.ToastInfoLong(context.getString(R.string.networkiswrong));
					}
			} );
	}

	/**
	 * Caches one row's child views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		public TextView content, time, rep_des,newmessagetag,userinfo;
		public RelativeLayout centerqll;
		public TextView qiang,jubao;
		public ImageView rep_tag;
		public LinearLayout coachqll;
		public TextView programname ;
	}
}
