/*
 * Complaint form for one order. getComplainType loads the complaint types, preselects the first
 * one and hands the list to the adapter. Tapping the type row either retries the load, if no types
 * have arrived yet, or slides in a panel listing them; picking an item sets typeId and the label
 * and slides the panel out. Submit requires non-empty contact and complaint text, then
 * postComplain posts them with the token, orderid and typeId, and on success shows a toast and
 * closes. The back key closes an open panel before it leaves the screen.
 */
package com.valranor.questioncenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.questioncenter.respone.MylessonComplain;
import com.valranor.questioncenter.respone.MylessonComplainRespone;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.SucessResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLessonComplain extends BaseActivity implements View.OnClickListener{
	private TextView right_tv;
	private XListView lv;
	private ComplainTypeAdapter oladapter;
	private EditText connection_method,post_edit;
	private LinearLayout type_ll;
	private LinearLayout complain_type_ll;
	private MylessonComplainRespone complainResponse;
	private String typeId,orderid;
	private Animation inanimation, outanimation;
	private TextView type_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylessoncomplain);
		// outanimation runs when the type panel is shown and inanimation when it is hidden.
		outanimation = AnimationUtils.loadAnimation(this,
				R.anim.act_bottom_to_top);
		inanimation = AnimationUtils.loadAnimation(this,
				R.anim.act_top_to_bottom);
		((TextView)findViewById(R.id.title)).setText("私教投诉");
		type_tv = (TextView)findViewById(R.id.type_tv);  
		right_tv = (TextView)findViewById(R.id.right_tv);  
		orderid = getIntent().getStringExtra("orderid");
		right_tv.setOnClickListener(this);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText("提交");
		connection_method = (EditText)findViewById(R.id.connection_method);
		post_edit = (EditText)findViewById(R.id.post_edit);
		lv = (XListView)findViewById(R.id.lv);
		// Both pull actions are off, because the type list is loaded once and never paged.
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);
		oladapter = new ComplainTypeAdapter();
		lv.setAdapter(oladapter);

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.type_ll).setOnClickListener(this);
		complain_type_ll = (LinearLayout)findViewById(R.id.complain_type_ll);
		complain_type_ll.setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// List positions are taken as one ahead of the adapter index, so position 1
					// maps to complain.get(0). complainResponse is set whenever the list has
					// items, because the adapter is filled only after it is assigned.
					typeId = complainResponse.complain.get(position-1).type;
					type_tv.setText(complainResponse.complain.get(position-1).title);	
					closeComlainTypeView();
				}
			});
		((TextView)findViewById(R.id.complain_type_ll).findViewById(R.id.title)).setText("意见类型");
		findViewById(R.id.complain_type_ll).findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeComlainTypeView();
			}
		});
		getComplainType();
	}

	public void closeComlainTypeView(){
		// The animation is started before the visibility change so the panel animates out.
		complain_type_ll.startAnimation(inanimation);
		complain_type_ll.setVisibility(View.GONE);
	}
	public void showComplainView(){
		complain_type_ll.startAnimation(outanimation);
		complain_type_ll.setVisibility(View.VISIBLE);
	}
	@Override
	public void start(Activity ac) {
		super.superStart(this);
	}
	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}


	public class ComplainTypeAdapter extends BaseAdapter{
		/**
		 * freshData stores the caller's list itself rather than a copy, so addData would also
		 * append to the response's list.
		 */
		public List<MylessonComplain> complains = new ArrayList<MylessonComplain>();
		@Override
		public int getCount() {
			return complains.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position index rather than the complaint object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void freshData(List<MylessonComplain> mycomplains){
			complains = mycomplains;
		}

		public void addData(List<MylessonComplain> mycomplains){
			complains.addAll(mycomplains);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and tags a holder only for new rows; recycled rows reuse the holder stored
			// in their tag.
			if (convertView==null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MyLessonComplain.this).inflate(R.layout.complainitem, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.typetitle);
				holder.subtitle = (TextView) convertView.findViewById(R.id.typesubtitle);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.subtitle.setText(complains.get(position).subtitle);
			holder.title.setText(complains.get(position).title);
			return convertView;
		}
	}

	public void postComplain(){
		showProgressDialog();
		JSONObject obj= new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("orderid", orderid);
			// typeId is the first type after a load, or the one picked in the panel; if no types
			// ever loaded it is null and org.json omits the key.
			obj.put("type", typeId);
			// Fields are sent untrimmed; the check in onClick compares the raw text with "", so
			// only fully empty fields are rejected.
			obj.put("contact", connection_method.getText().toString());
			obj.put("complain", post_edit.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.PostSubmitCompalin(new BaseCallback2<SucessResponse>(SucessResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, SucessResponse t) {
				dismissProgressDialog();
				if (t!=null&&t.error_code==null){
					ToastInfoShort("提交成功，我们收到后会马上联系你");
					finish();
				}else{
					ToastInfoShort(t!=null?t.error_reason+"":"网络不稳定，稍后再试！");
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort("网络不稳定，稍后再试！");
			}
		}, obj.toString());
	}

	public void getComplainType(){
		showProgressDialog();
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		ApiProvider.Getcomplaintype(req, new BaseCallback2<MylessonComplainRespone>(MylessonComplainRespone.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					MylessonComplainRespone t) {
				dismissProgressDialog();
				// A null or empty type list leaves complainResponse null, so the next tap on the
				// type row retries the load.
				if (t!=null&&t.complain!=null&&!t.complain.isEmpty()){
					complainResponse = t;

					// Preselects the first type so a submission always has a type once loading
					// succeeds.
					typeId = complainResponse.complain.get(0).type;
					type_tv.setText(complainResponse.complain.get(0).title);	

					oladapter.freshData(t.complain);
					oladapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoLong(getString(R.string.networkiswrong));
			}
		});
	}

	@Override
	public void onBackPressed() {
		// An open type panel is closed first, and only a second back press leaves the screen.
		if (complain_type_ll.getVisibility()==View.VISIBLE){
			closeComlainTypeView();
		}else{
			super.onBackPressed();
		}
	}

	private class ViewHolder {
		public TextView title, subtitle;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.type_ll:
			// Reloads when no types have arrived yet, since the panel would be empty otherwise.
			if (complainResponse==null){
				getComplainType();
			}else{
				showComplainView();
			}
			break;
		case R.id.right_tv:
			if (connection_method.getText().toString().equalsIgnoreCase("")){
				ToastInfoShort("请填写联系方式，方便我们更好的服务你");
			}else if (post_edit.getText().toString().equalsIgnoreCase("")){
				ToastInfoShort("请描述你要投诉的内容");
			}else{
				postComplain();
			}
			break;
		}
	}
}
