package com.valranor.club.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.adapter.DeviceHistoryOwnerAdapter;
import com.valranor.club.adapter.DeviceMessageAdapter;
import com.valranor.club.request.DeviceHistoryOwnerRequest;
import com.valranor.club.request.DeviceMessagelistRequest;
import com.valranor.club.request.DeviceNoreadRequest;
import com.valranor.club.response.Comment;
import com.valranor.club.response.DeviceHistoryOwnerRespone;
import com.valranor.club.response.DeviceMessage;
import com.valranor.club.response.DeviceMessagelistRespone;
import com.valranor.club.response.DeviceNoreadRespone;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.XListView;
import com.valranor.program.activity.DeviceLoginPopup;
import com.valranor.program.response.Commitment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class DeviceMessageBoard extends BaseActivity{
	private	ImageManager im;
	private View headerView;
	private CircularImage header_news_header;
	private  ImageView more;
	private GridView gv;
	private Button back;
	private Button comment;
	private TextView message_title;
	private TextView message_header_title;
	private TextView message_header_content;
	private TextView header_nick;
	private TextView answer_num;
	private CircularImage header_header;
	private TextView setcontent;
	private TextView guidetv;
	private  RelativeLayout header_news;
	private XListView lv;
	private String lastid = "";
	private String sinceid;
	private boolean canLoad = true;
	private DeviceMessageAdapter messageadapter;
	private final List<DeviceMessage> feeds= new ArrayList<DeviceMessage>();
	private List<Comment> comments;
	private String guid;
	private String ownerupdate;
	private String ownerstate;
	private String ownername;
	private String owneravatar;
	private String ownerid;
	private DeviceHistoryOwnerAdapter adapter;
	private boolean commitShowed = false;
	private Commitment commitment;
	private String clubid;
	private String devicename;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messageboard);
		getIntentData();
		initView();
		initClick();
		setValue();
	
		getMessagelist();
		getHistoryOwner();
	}
	public void setValue() {
		if(ownerstate!=null&&!ownerstate.equalsIgnoreCase("")) {
			message_header_content.setText(ownerstate);
			if(ownerid.equalsIgnoreCase(MySharedPreferences.getString("userid"))){
				setcontent.setVisibility(View.VISIBLE);
			}
		}else if(ownerid!=null&&!ownerid.equalsIgnoreCase("")) {
			message_header_content.setText("主人还没有更新留言！");
			if(ownerid.equalsIgnoreCase(MySharedPreferences.getString("userid"))){
				setcontent.setVisibility(View.VISIBLE);
			}
		}else{
			message_header_content.setText("还没有人占领这台器械，快来占领吧");
		}
		header_nick.setText(ownername);
		if(owneravatar!=null&&!owneravatar.equalsIgnoreCase("")){
			
			im.displayImage_header_image(owneravatar, header_header);
		}else{
			header_header.setVisibility(View.GONE);
		}
		lv.addHeaderView(headerView);
		lv.setAdapter(null);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				sinceid = "";
				lastid = "";
				getMessagelist();
			}
			
			@Override
			public void onLoadMore() {
				if(canLoad)
				{
					canLoad = false;
					getMessagelist();
				}
			}
		});
	
	
	}
	public void  initClick(){
		setcontent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(DeviceMessageBoard.this,Postcomment.class);
				it.putExtra("from", "setcontent");
				it.putExtra("guid", guid);
				it.putExtra("clubid", clubid);
				it.putExtra("devicename", devicename);
				startActivityForResult(it, 3);
				
			}
		});
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(DeviceMessageBoard.this,MorePagerList.class);
				it.putExtra("guid", guid);
				it.putExtra("devicename", devicename);
				startActivity(it);
			}
		});
		header_news.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent it = new Intent(DeviceMessageBoard.this,Deviceaboutme.class);
				it.putExtra("ownerid", ownerid);
				it.putExtra("guid", guid);
				it.putExtra("list", (ArrayList<Comment>)comments);
				startActivity(it);
			}
		});
		comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(DeviceMessageBoard.this,Postcomment.class);
				it.putExtra("guid", guid);
				it.putExtra("touserid",ownerid);
				it.putExtra("clubid", clubid);
				it.putExtra("devicename", devicename);
				startActivityForResult(it, 1);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DeviceMessageBoard.this.finish();
				
			}
		});
	}
	public void  initView(){
		im = new ImageManager(getApplicationContext());
		back =  (Button) findViewById(R.id.back);
		comment =  (Button) findViewById(R.id.post);
		message_title = (TextView) findViewById(R.id.title);
		message_title.setText(devicename);
		comment.setVisibility(View.VISIBLE);
		lv = (XListView) findViewById(R.id.message_lv);
		headerView = LayoutInflater.from(this).inflate(
                R.layout.messageheader, null);
		header_news = (RelativeLayout) headerView.findViewById(R.id.header_news);
		setcontent = (TextView) headerView.findViewById(R.id.setcontent);
		message_header_title = (TextView) headerView.findViewById(R.id.message_header_title);
		message_header_content = (TextView) headerView.findViewById(R.id.message_header_content);
		header_nick = (TextView) headerView.findViewById(R.id.header_nick);
		answer_num = (TextView) headerView.findViewById(R.id.answer_num);
		header_header = (CircularImage)headerView.findViewById(R.id.header_header);
		header_news_header = (CircularImage) headerView.findViewById(R.id.header_news_header);
		gv = (GridView) headerView.findViewById(R.id.gv);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
		more = (ImageView) headerView.findViewById(R.id.more);
		guidetv = (TextView)headerView.findViewById(R.id.guidetv); 
	}
	
	public void getIntentData(){
		Intent it = this.getIntent();
		guid = it.getStringExtra("guid");
		ownerupdate = it.getStringExtra("ownerupdate");
		ownerstate = it.getStringExtra("ownerstate");
		ownername = it.getStringExtra("ownername");
		owneravatar = it.getStringExtra("owneravatar");
		ownerid = it.getStringExtra("ownerid");
		clubid = it.getStringExtra("clubid");
		devicename = it.getStringExtra("devicename");
		commitment = (Commitment) it.getSerializableExtra("commitment");
	}
	@Override
	public void start(Activity ac) {
		super.superStart(this);
		
	}
	
	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
		
	}

	public void getHistoryOwner(){
		this.showProgressDialog();
		DeviceHistoryOwnerRequest reqObj = new DeviceHistoryOwnerRequest();
		reqObj.access_token = MySharedPreferences.getString("token");
		reqObj.access_token =MySharedPreferences.getString("token");
		reqObj.deviceguid = guid;
		reqObj.lastid = "";
		reqObj.sinceid = "";
		reqObj.pagesize = "7";
		ApiProvider.GetHistoryowner(reqObj, 
				new BaseCallback2<DeviceHistoryOwnerRespone>(DeviceHistoryOwnerRespone.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							DeviceHistoryOwnerRespone t) {
						DeviceMessageBoard.this.dismissProgressDialog();
						if (t != null && t.error_code == null) {
							ViewGroup.LayoutParams params = gv.getLayoutParams();
							params.width = DensityUtil.dip2px(DeviceMessageBoard.this,48)*t.users.size();
							params.height = DensityUtil.dip2px(DeviceMessageBoard.this,42);
							gv.setLayoutParams(params);
							gv.setNumColumns(t.users.size());
							adapter = new DeviceHistoryOwnerAdapter(DeviceMessageBoard.this,t.users);
							gv.setAdapter(adapter);
						} 
						getNoreadnum();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						DeviceMessageBoard.this.dismissProgressDialog();
						ToastInfoShort(getString(R.string.networkiswrong));
					}  
				});
	}
	
	public void getMessagelist(){
		this.showProgressDialog();
		DeviceMessagelistRequest reqObj = new DeviceMessagelistRequest();
		reqObj.access_token = MySharedPreferences.getString("token");
		reqObj.access_token =MySharedPreferences.getString("token");
		reqObj.deviceguid = guid;
		reqObj.lastid = lastid;
		reqObj.sinceid = sinceid;
		reqObj.pagesize = "20";
		ApiProvider.GetDeviceMessage(reqObj, 
				new BaseCallback2<DeviceMessagelistRespone>(DeviceMessagelistRespone.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							DeviceMessagelistRespone t) {
						DeviceMessageBoard.this.dismissProgressDialog();
						lv.stopRefresh();
						lv.stopLoadMore();
						canLoad = true;
						if(t!=null&&t.error_code==null&&t.feeds.size()!=0){
							if(lastid.equalsIgnoreCase("")){
								if(t.feeds.size()<20){
									lv.setPullLoadEnable(false);
									lv.removeFooter();
								}else{
									lv.setPullLoadEnable(true);	
								}
								
						messageadapter = new DeviceMessageAdapter(DeviceMessageBoard.this, t.feeds,ownerid,devicename);
						lv.setAdapter(messageadapter);
							}else{
								canLoad =true;
								messageadapter.addList(t.feeds);
								messageadapter.notifyDataSetChanged();
							}
							lastid = t.lastid;
						}else if(t!=null&&t.feeds!=null&&messageadapter!=null){
							if(t.feeds.size()==0){
								lv.setPullLoadEnable(false);
								lv.removeFooter();
							}
						}else if(t!=null&&t.feeds!=null){
								messageadapter = new DeviceMessageAdapter(DeviceMessageBoard.this, t.feeds,ownerid,devicename);
								lv.setAdapter(messageadapter);
						}
						lv.stopLoadMore();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
						DeviceMessageBoard.this.dismissProgressDialog();
						canLoad = true;
						lv.stopRefresh();
						lv.stopLoadMore();
						ToastInfoShort(getString(R.string.networkiswrong));
					}
				});
	}
public void getNoreadnum(){
		
		DeviceNoreadRequest reqObj = new DeviceNoreadRequest();
		reqObj.access_token = MySharedPreferences.getString("token");
		reqObj.deviceguid = guid;
		reqObj.lastid = lastid;
		reqObj.sinceid = sinceid;
		reqObj.pagesize = "20";
		ApiProvider.GetDeviceNoRead(reqObj, 
				new BaseCallback2<DeviceNoreadRespone>(DeviceNoreadRespone.class) {
					@Override
					public void onSuccessful(int statusCode, Header[] headers,
							DeviceNoreadRespone t) {
						
						if(t!=null&&t.error_code==null) {
							if(t.comments.size()==0){
								header_news.setVisibility(View.GONE);
							}else{
								header_news.setVisibility(View.VISIBLE);
								answer_num.setText(t.comments.size()+"条评论");
								im.displayImage_header_image(t.comments.get(0).user.avatar_url, header_news_header);
								comments = t.comments;
							
							}
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg, Throwable error) {
					}
				});
	}
	@Override
	protected void onResume() {
		super.onResume();
		getNoreadnum();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == 20) {
			messageadapter.getList().add(0, (DeviceMessage) data.getSerializableExtra("item"));
			messageadapter.notifyDataSetChanged();
		} else if(resultCode == 10) {
			message_header_content.setText(data.getStringExtra("update"));
		}else if(resultCode == 11) {
			int po =data.getIntExtra("po", 0);
			int com_cnt =data.getIntExtra("com_num", 0);
			if(com_cnt>0){
			String ss = String.valueOf(Integer.parseInt(messageadapter.getList().get(po).msg_comment_count)+com_cnt);
			messageadapter.getList().get(po).msg_comment_count = ss;
			messageadapter.notifyDataSetChanged();
			}			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus && !commitShowed && commitment!= null && commitment.seed!= null && commitment.seed.seed_commit_count != null) {
			Intent itn = new Intent(this, DeviceLoginPopup.class);
			itn.putExtra("commitment", commitment);
			startActivity(itn);
			commitShowed = true;
		}
	}
}
