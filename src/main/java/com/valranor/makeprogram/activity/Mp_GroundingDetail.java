/*
 * Shows the detail page of a Program passed as the "item" extra: a zoomable poster header with the
 * program name and difficulty, then a header row with member count, cycle count and training
 * count, then a list of its jobs. getPrograms fetches the progress data once, on create, and feeds
 * the training count and job list into GroundingAdapter. Tapping the header row opens
 * Trainninghall for this program, the edit control opens Mp_TrainningGaiyao with the same item,
 * and the close control goes back.
 */
package com.valranor.makeprogram.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.PullToZoomListView;
import com.valranor.makeprogram.adapter.GroundingAdapter;
import com.valranor.program.response.Program;
import com.valranor.program.response.ProgramProgressResponse;
import com.valranor.timeline.activity.Trainninghall;
import com.valranor.timeline.request.TokenRequest;

import org.apache.http.Header;

public class Mp_GroundingDetail extends BaseActivity implements View.OnClickListener {
	private ImageManager imagemanager;
	private PullToZoomListView lv;
	private final String lastid = "0";
	private View header;
	private TextView h_section, h_stu_num, h_tra_num;
	private GroundingAdapter gadapter;
	private Program item;
	private ImageView topzhezhao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pullzoom_listview);
		changeBarColor("");
		// item must be present, since every header field below and the request read from it.
		item =  (Program) getIntent().getSerializableExtra("item");
		imagemanager = new ImageManager(this);
		lv = (PullToZoomListView) findViewById(R.id.lv);
		// Pull-to-refresh and load-more are both off; the list is filled by a single request.
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(false);
		lv.setDividerHeight(getResources().getDimensionPixelSize(
				R.dimen.splitLineHeight));
		// 设置list_item间分隔线
		lv.setDivider(new ColorDrawable(getResources().getColor(R.color.fengexian)));
		lv.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The zoomable poster header is cropped to fill a band 140 dp high.
		lv.setmHeaderHeight(DensityUtil.dip2px(this, 140));

		header = getLayoutInflater().inflate(R.layout.mp_grounding_header, null);
		h_stu_num = (TextView) header.findViewById(R.id.stu_num);
		h_tra_num = (TextView) header.findViewById(R.id.train_num);
		h_section = (TextView) header.findViewById(R.id.section_title);
		header.findViewById(R.id.header_ll).setOnClickListener(this);

		View mHeaderView = getLayoutInflater().inflate(
				R.layout.trainer_program_header, null);
		mHeaderView.findViewById(R.id.closex).setOnClickListener(this);
		mHeaderView.findViewById(R.id.edittv).setVisibility(View.VISIBLE);
		mHeaderView.findViewById(R.id.edittv).setOnClickListener(this);
		topzhezhao = (ImageView) mHeaderView
				.findViewById(R.id.question_editor_top_zhezhao);
		topzhezhao.setBackgroundDrawable(new BitmapDrawable(StaticImage
				.readBitMap(Mp_GroundingDetail.this,
						R.drawable.question_hittag_zhezhao)));
		
		((TextView) mHeaderView.findViewById(R.id.tpm_coachname))
				.setText(item.programname);
		((TextView) mHeaderView.findViewById(R.id.tpm_coachinfo))
			.setText(StringUtil.getDiffStr(Integer.valueOf(item.difficulty)));
		h_stu_num.setText(item.membercnt);
		 // A cyclecnt of 3, for example, shows 训练详情(循环3次).
		 h_section.setText("训练详情(循环"+item.cyclecnt+"次)");
		// The program header goes into the zoom container before setHeaderView, and the poster is
		// loaded into the zoom image after it; the job summary header is a separate list header.
		lv.getHeaderContainer().addView(mHeaderView);
		lv.setHeaderView();
		imagemanager.displayImage_header_image(item.posterurl, lv.getHeaderView());
		lv.addHeaderView(header);
		gadapter = new GroundingAdapter(this);

		// Both the header view and its header_ll child use this listener, but only header_ll has a
		// case in onClick.
		header.setOnClickListener(this);
		lv.setAdapter(gadapter);

		getPrograms();
	}

	@Override
	public void start(Activity ac) {
		super.superStart(ac);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(ac);
	}

	/**
	 * Fetches the program's progress by programid; on success the training count fills the header
	 * and the jobs become the adapter's list. A null response is dropped without a message.
	 */
	private void getPrograms() {
		showProgressDialog();
		TokenRequest mReq = new TokenRequest();

		mReq.access_token = MySharedPreferences.getString("token");
		mReq.programid = item.programid;
		ApiProvider.GetgroundingDetail(mReq, new BaseCallback2<ProgramProgressResponse>(
				ProgramProgressResponse.class) {


			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					ProgramProgressResponse t) {
				dismissProgressDialog();
				lv.stopRefresh();
				lv.stopLoadMore();
				if (t != null) {
					if (t.error_code == null) {
						h_tra_num.setText(t.trainingcnt);
						gadapter.setList(t.jobs);
					} else {
						ToastInfoShort(t.error_reason);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String msg, Throwable error) {
				lv.stopRefresh();
				lv.stopLoadMore();
				dismissProgressDialog();
				ToastInfoLong(getString(R.string.networkiswrong));
			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.header_ll:
			 Intent intent = new Intent();
			 intent.setClass(this, Trainninghall.class);
			 intent.putExtra("programid", item.programid);
			 intent.putExtra("taskname", item.programname);
			 startActivity(intent);
			break;
		case R.id.closex:
			onBackPressed();
			break;
		// The overview screen gets the same item, and this page does not reload when it returns.
		case R.id.edittv:
			 Intent intentx = new Intent(this, Mp_TrainningGaiyao.class);
			 intentx.putExtra("item", item);
			 startActivity(intentx);
			break;

		}
	}

}
