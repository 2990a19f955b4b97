/*
 * Shows a trainer's profile above a paged list of that trainer's programs. onCreate builds a
 * zooming header from the "trainer" User extra (name, verified info, background image) and a
 * description row, then loads the first page. Each load-more calls getPrograms again with the
 * lastid cursor from the last good page. The first good page creates the adapter, and later pages
 * are appended to it.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.PullToZoomListView;
import com.valranor.engine.view.PullToZoomListView.PullListViewListener;
import com.valranor.program.adapter.ProgramHubAdapter;
import com.valranor.program.response.HomeProgramsResponse;
import com.valranor.questioncenter.request.TrainerStudentRequest;
import com.valranor.timeline.activity.CoachDatas;

import org.apache.http.Header;

public class TrainerProgram extends BaseActivity implements OnClickListener {

	private PullToZoomListView lv;
	private ProgramHubAdapter ta;
	/**
	 * Paging cursor: "0" for the first page, then the lastid returned by the server after each
	 * good response.
	 */
	private String lastid = "0";
	private User trainer;
	private View trainerdesheader;
	private ImageView topzhezhao;
	private ImageManager imagemanager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pullzoom_listview);
		changeBarColor("");

		trainer = (User) getIntent().getSerializableExtra("trainer");

		// Without a trainer the screen closes; the return is needed because finish does not stop
		// the rest of onCreate, which reads trainer fields.
		if (trainer == null) {
			finish();
			return;
		}

		imagemanager = new ImageManager(this);
		lv = (PullToZoomListView) findViewById(R.id.lv);

		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(false);
		// The dimen value is already in pixels from getDimensionPixelSize, so it is used as is.
		lv.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.splitLineHeight));
		lv.setDivider(new ColorDrawable(getResources().getColor(R.color.fengexian)));
		lv.getHeaderView().setScaleType(ScaleType.CENTER_CROP);
		// The header height is given as 140 dp and converted to pixels for this screen's density.
		lv.setmHeaderHeight(DensityUtil.dip2px(this, 140));

		trainerdesheader = getLayoutInflater().inflate(R.layout.textview_view, null);
		((TextView) trainerdesheader.findViewById(R.id.tv)).setText(trainer.recommendinfo);

		trainerdesheader.findViewById(R.id.header_rl).setOnClickListener(this);

		View mHeaderView = getLayoutInflater().inflate(R.layout.trainer_program_header, null);

		mHeaderView.findViewById(R.id.closex).setOnClickListener(this);
		topzhezhao = (ImageView) mHeaderView.findViewById(R.id.question_editor_top_zhezhao);
		topzhezhao.setBackgroundDrawable(new BitmapDrawable(StaticImage.readBitMap(this, R.drawable.question_hittag_zhezhao)));

		((TextView) mHeaderView.findViewById(R.id.tpm_coachname)).setText(trainer.username);
		((TextView) mHeaderView.findViewById(R.id.tpm_coachinfo)).setText(trainer.verifiedinfo);

		lv.getHeaderContainer().addView(mHeaderView);

		lv.setHeaderView();

		imagemanager.displayImage_header_image(trainer.bgimg, lv.getHeaderView());

		// The description row sits in the list as a header, below the zooming header, and its
		// header_rl child opens the trainer's details.
		lv.addHeaderView(trainerdesheader);

		// Pull-to-refresh is turned off above, so only load-more does anything here.
		lv.setPullListViewListener(new PullListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				getPrograms();
			}
		});

		trainerdesheader.setOnClickListener(this);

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

	private void getPrograms() {
		showProgressDialog();
		TrainerStudentRequest mReq = new TrainerStudentRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.lastid = lastid;
		mReq.trainerid = trainer.userid;
		// The page size must match the threshold of 10 below, which decides whether more pages
		// exist.
		mReq.pagesize = "10";
		ApiProvider.Coath_programs(mReq, new BaseCallback2<HomeProgramsResponse>(HomeProgramsResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, HomeProgramsResponse t) {
				dismissProgressDialog();
				lv.stopRefresh();
				lv.stopLoadMore();

				// On an error code or a missing list only the reason is shown; lastid stays the
				// same, so the next load-more asks for the same page again.
				if (t == null || t.error_code != null || t.programs == null) {
					if (t != null)
						ToastInfoShort(t.error_reason);
					return;
				}

				lastid = t.lastid;
				// A short page ends paging, e.g. 7 programs turn load-more off, while a full 10
				// keep it on.
				if (t.programs.size() < 10)
					lv.setPullLoadEnable(false);
				else
					lv.setPullLoadEnable(true);

				// The first page creates the adapter and attaches it; later pages are appended to
				// its list.
				if (ta == null) {
					ta = new ProgramHubAdapter(TrainerProgram.this);
					ta.refreshList(t.programs);
					lv.setAdapter(ta);
				} else {
					ta.addDataList(t.programs);
					ta.notifyDataSetChanged();
				}

			}

			// A network failure keeps the cursor and the list as they were and only clears the
			// loading indicators.
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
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

		// Opens the trainer's detail screen, keyed by the same userid that the program request
		// uses.
		case R.id.header_rl:

			Intent intent = new Intent(TrainerProgram.this, CoachDatas.class);
			intent.putExtra("userid", trainer.userid);
			startActivity(intent);

			break;

		case R.id.closex:
			onBackPressed();
			break;

		default:
			break;
		}
	}

}
