/*
 * Inflates the analysis screen layout, looks up its header, text, image and list views, and
 * attaches a lesson-record adapter to the list. onAttach runs before onCreateView and stores the
 * application context. onCreateView casts the host activity to BaseActivity and builds the
 * ImageManager and the adapter from it, so the fragment must be hosted by a BaseActivity subclass.
 * It also reads an int "position" from the fragment arguments, so an arguments Bundle has to be
 * set before the fragment is shown. Clicks on the training row are routed to this fragment's
 * onClick.
 */
package com.valranor.questioncenter.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.ZishiyingHeightListView;
import com.valranor.questioncenter.adapter.Mylessons_record_Adapter;

public class Analysis_View_Fragment extends Fragment  implements View.OnClickListener{
	protected View mMainView;
	private BaseActivity context;
	private CircularImage header;
	private TextView name;
	private TextView digest;
	private ImageView bigiv,smalliv,othersmalliv;
	private ZishiyingHeightListView mylessons_record;
	private TextView expend_content;
	private Mylessons_record_Adapter mylessons_adapter;
	private RelativeLayout tilirl;
	private int position;
	private LinearLayout analysisll;
	private TextView mylessons_total_time,mylessons_comment,mylessons_progress_num;
	protected Context mContext;
	private ImageManager imagemanager;
	private TextView sensor_name, sensor_complete, sensor_taskindex;
	private LinearLayout sensor_ll;
	private ImageView taskvideo_cover;

	@Override 
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps the application context rather than the activity, so this reference is not tied to
		// the activity's lifecycle.
		mContext = activity.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container ,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; passing the container still gives the root view its layout params.
		mMainView = inflater.inflate(R.layout.myanalysis_view, container, false);
		// Throws ClassCastException if the host activity does not extend BaseActivity.
		context = (BaseActivity) getActivity();
		imagemanager = new ImageManager(context);

		header = (CircularImage) mMainView.findViewById(R.id.header);
		header.showVtag(true);
		name = (TextView) mMainView.findViewById(R.id.name);
		digest = (TextView) mMainView.findViewById(R.id.digest);
		bigiv = (ImageView) mMainView.findViewById(R.id.bigiv);
		smalliv = (ImageView) mMainView.findViewById(R.id.smalliv);
		othersmalliv = (ImageView) mMainView.findViewById(R.id.othertype_smalliv);
		mylessons_adapter = new Mylessons_record_Adapter(context);
		mylessons_record = (ZishiyingHeightListView) mMainView.findViewById(R.id.mylessons_record);
		mylessons_record.setAdapter(mylessons_adapter);
		expend_content = (TextView) mMainView.findViewById(R.id.content);
		mMainView.findViewById(R.id.mylessons_trainning_ll).setOnClickListener(this);
		tilirl = (RelativeLayout) mMainView.findViewById(R.id.tili_rl);
		analysisll = (LinearLayout) mMainView.findViewById(R.id.analysis_view_parent_ll);
		mylessons_total_time = (TextView) mMainView.findViewById(R.id.mylessons_total_time);
		mylessons_comment       = (TextView) mMainView.findViewById(R.id.mylessons_comment);
		mylessons_progress_num  = (TextView) mMainView.findViewById(R.id.mylessons_progress_num);
		// Forces the arrow view visible, whatever visibility the layout gives it.
		mMainView.findViewById(R.id.headerinfoview_youjiantou).setVisibility(View.VISIBLE);

		// getArguments() is null when no Bundle was set, which would throw here; if the Bundle
		// lacks the "position" key, getInt returns 0.
		position = this.getArguments().getInt("position");


		return mMainView;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		}
	}
}
