/*
 * Compares the current user's body statistics with another user's, side by side. The left side
 * comes from shared preferences and a fresh fetch by the stored user id. The right side comes from
 * the Intent extras: either a ready-made Parcelable list in "list2", or, when that is absent or
 * empty, a second fetch by the passed user id. Once both lists exist, getStrong hands them to the
 * AnalysisView and adds one row per statistic, with a progress bar showing the current user's
 * share of the pair's combined value.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.AnalysisView;
import com.valranor.engine.view.ImageManager;
import com.valranor.info.ContrastInfo;
import com.valranor.info.Info;
import com.valranor.timeline.adapter.PhbAdapter;
import com.valranor.timeline.request.RankdevicetrainingcountRequest;
import com.valranor.timeline.response.UserbodystatResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Contrast extends BaseActivity {

	public ImageManager imageManager;
	private Button back;
	private String toatalscore, userID, username, userheader;
	private TextView name, myname, hername;
	private TextView onename, onescore, twoname, twoscore;
	private CircularImage oneheader, twoheader;
	private AnalysisView analysis;
	public ContrastInfo info;
	/**
	 * list holds the current user's entries and listother the other user's fetched entries; both
	 * are filled by PhbAdapter.getList and read as Info objects.
	 */
	public ArrayList<Object> list = new ArrayList<Object>();
	public ArrayList<Object> listother = new ArrayList<Object>();
	private int max;
	private LinearLayout strongll;
	private ProgressBar pb;
	private ArrayList<Parcelable> plist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contrast);
		// 获取传值

		Intent it = getIntent();
		userID = it.getStringExtra("userid");
		userheader = it.getStringExtra("userheader");
		username = it.getStringExtra("username");
		toatalscore = it.getStringExtra("totalscore");
		// plist decides the flow in getmyDatas: non-empty means the other user's values were
		// passed in and no second request is made.
		plist = it.getParcelableArrayListExtra("list2");

		imageManager = new ImageManager(getApplicationContext());
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("比一比");
		back = (Button) findViewById(R.id.back);
		oneheader = (CircularImage) findViewById(R.id.header_l);
		twoheader = (CircularImage) findViewById(R.id.header_r);
		onename = (TextView) findViewById(R.id.name_l);
		twoname = (TextView) findViewById(R.id.name_r);

		onescore = (TextView) findViewById(R.id.score_l);
		twoscore = (TextView) findViewById(R.id.score_r);
		analysis = (AnalysisView) findViewById(R.id.analysis);
		strongll = (LinearLayout) findViewById(R.id.contrast_ll);
		// The left side is first filled from stored preferences and then overwritten with the
		// fetched total score once getmyDatas succeeds.
		onescore.setText(MySharedPreferences.getString("totalscore"));
		imageManager.displayImage_header_image(MySharedPreferences.getString("userheader"), oneheader);
		onename.setText(MySharedPreferences.getString("username"));

		imageManager.displayImage_header_image(userheader, twoheader);
		twoname.setText(username);

		// The resource colour has its alpha byte masked off before formatting, e.g. 0xFFAABBCC
		// becomes "#AABBCC", since the border takes a six-digit hex string.
		oneheader.setBorderWidth(DensityUtil.dip2px(Contrast.this, 3),
				String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.valranor_yellow)));
		twoheader.setBorderWidth(DensityUtil.dip2px(Contrast.this, 3), "#F8E71C");

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Only the current user's request is started here; the other user's request, if needed, is
		// chained from its success callback.
		getmyDatas(MySharedPreferences.getString("userid"));

	}

	@Override
	public void start(Activity ac) {
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);
	}

	/**
	 * The progress dialog shown here is dismissed by this request's callbacks, so the chained
	 * getotherDatas request runs without one.
	 */
	public void getmyDatas(String userid) {

		showProgressDialog();
		RankdevicetrainingcountRequest reqObj = new RankdevicetrainingcountRequest();
		reqObj.access_token = MySharedPreferences.getString("token");
		reqObj.userid = userid;

		ApiProvider.GetUserbodystat(reqObj, new BaseCallback2<UserbodystatResponse>(UserbodystatResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, UserbodystatResponse t) {
				dismissProgressDialog();
				list = PhbAdapter.getList(list, t);
				onescore.setText(t.total_score);
				// Without passed values, the other user's stats must be fetched before rows can be
				// built; otherwise the passed total score and plist are used directly.
				if (plist == null || plist.size() == 0) {
					getotherDatas(userID);
				} else {
					twoscore.setText(toatalscore);
					getStrong(false);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		});

	}

	public void getotherDatas(String userid) {

		RankdevicetrainingcountRequest reqObj = new RankdevicetrainingcountRequest();
		reqObj.access_token = MySharedPreferences.getString("token");
		reqObj.userid = userid;

		ApiProvider.GetUserbodystat(reqObj, new BaseCallback2<UserbodystatResponse>(UserbodystatResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, UserbodystatResponse t) {
				listother = PhbAdapter.getList(listother, t);
				twoscore.setText(t.total_score);
				// True tells getStrong to compare against listother rather than plist.
				getStrong(true);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		});

	}

	/**
	 * plistisnull true means the other user's values are in listother, and false means they are in
	 * plist. Rows are indexed by the current user's list, so the other list must have at least as
	 * many entries.
	 */
	public void getStrong(boolean plistisnull) {
		if (!plistisnull) {
			// max keeps the larger of the two users' highest values.
			max = maxValue(list) > PhbAdapter.maxValueParcel(plist) ? maxValue(list) : PhbAdapter.maxValueParcel(plist);
			analysis.setDateparcel(list, plist);
		} else {
			max = maxValue(list) > maxValue(listother) ? maxValue(list) : maxValue(listother);
			analysis.setDateother(list, listother);
		}
		// the other user's values come from the fetched list when none were passed in
		List<?> other = plistisnull ? listother : plist;
		for (int i = 0; i < list.size(); i++) {

			View view = LayoutInflater.from(Contrast.this).inflate(R.layout.contrastitem, null);

			int all = ((Info) list.get(i)).getValue() + ((Info) other.get(i)).getValue();

			strongll.addView(view);

			name = (TextView) view.findViewById(R.id.name);
			myname = (TextView) view.findViewById(R.id.myname);
			hername = (TextView) view.findViewById(R.id.hername);

			pb = (ProgressBar) view.findViewById(R.id.pb);
			name.setText(((Info) other.get(i)).getName());
			myname.setText(MySharedPreferences.getString("username"));
			hername.setText(username);
			pb.setMax(100);
			// Progress is this user's value over the pair's sum, truncated to an int. For example,
			// 30 and 10 give 30 / 40 * 100 = 75, and 0 and 0 give NaN, which the cast turns into
			// 0.
			double rt = Double.parseDouble(String.valueOf(((Info) list.get(i)).getValue()));
			double allp = Double.parseDouble(String.valueOf(((Info) other.get(i)).getValue() + (((Info) list.get(i))
					.getValue())));

			double result = (rt / allp) * 100;
			pb.setProgress((int) result);

		}

	}

	/**
	 * Finds the largest Info value by comparing each adjacent pair, e.g. [3, 8, 5] yields 8.
	 */
	public static int maxValue(List<Object> strings) {

		int max = 0;
		for (int i = 0; i < (strings.size()); i++) {
			for (int j = (strings.size() - 1); j > i; j--) {
				max = Math.max(max, ((Info) strings.get(j - 1)).getValue());
				max = Math.max(max, ((Info) strings.get(j)).getValue());

			}

		}
		// With one entry the inner loop never runs, and when no value exceeds 0 the result stays
		// 0; in both cases the first entry's value is returned, e.g. [4] gives 4 and [-2, -5]
		// gives -2.
		if (max == 0) {
			max = ((Info) strings.get(0)).getValue();
		}

		return max;

	}

}
