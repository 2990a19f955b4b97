package com.valranor.tab;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.apache.http.Header;

import cn.valranor.valranor.R;

import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.net.UrlCtnt;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.program.request.ProgramsAvailablesRequest;
import com.valranor.program.response.Powers;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.TabbarNoReadTagRespone;

/**
 * The main screen: a bottom bar of tabs (social, programs, questions, coach, me), each tab an
 * activity shown above the bar. Pref "iscoach" ("1") picks the coach variants and shows the
 * coach tab. The program tab is Homeprogram_Fragment_Activity (courses with the private-trainer
 * cards, scenes, training now) for a user and Homeprogram for a coach, whose coach tab already
 * shows who is training now. On each resume and tab switch it fetches the unread counts, shows them on the tabs and tells
 * the tab screens (userread_action, new_program_action, memessage_action, new_question_action).
 * On each resume a user's stamina is stored in pref "userpower", as the coach's Homeprogram stores it.
 */
public class MainTabActivity extends ActivityGroup implements View.OnClickListener {
	public static MainTabActivity instance;
	/** Translucent cover over the tab content (training-hall header). */
	public static View transcultview;
	/** Gray cover over the bottom bar, shown while a training-hall info panel is open. */
	public static View maintab_gray_bottwo;

	private static final int[] TAB_IDS = { R.id.maintab_social, R.id.maintab_program, R.id.maintab_question,
			R.id.maintab_coach, R.id.maintab_me };
	private static final int[] BADGE_IDS = { R.id.maintab_social_num, R.id.maintab_program_num,
			R.id.maintab_question_num, R.id.maintab_coach_num, R.id.maintab_me_num };

	private FrameLayout content;
	private boolean coach;
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintabs);
		content = (FrameLayout) findViewById(R.id.maintab_content);
		transcultview = findViewById(R.id.maintab_transcult);
		maintab_gray_bottwo = findViewById(R.id.maintab_gray_bottwo);
		coach = "1".equals(MySharedPreferences.getString(UrlCtnt.VALRANOR_COACHTAG));
		findViewById(R.id.maintab_coach).setVisibility(coach ? View.VISIBLE : View.GONE);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		showTab(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getNoReadTags();
		if (!coach) {
			getuserPower();
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i] && i != current) {
				showTab(i);
				getNoReadTags();
			}
		}
	}

	private Class<?> tabClass(int index) {
		switch (index) {
		case 0:
			return coach ? Hooragroup_Fragment_Activity.class : ValranorGroup.class;
		case 1:
			return coach ? Homeprogram.class : Homeprogram_Fragment_Activity.class;
		case 2:
			return coach ? QuestionCenter_coache_Fragment_Activity.class : QuestionCenterUser.class;
		case 3:
			return Coach_program_Fragment_Activity.class;
		default:
			return Mydata.class;
		}
	}

	/** Shows tab index (0 social, 1 programs, 2 questions, 3 coach, 4 me); its screen is kept. */
	private void showTab(int index) {
		if (index == current) {
			return;
		}
		current = index;
		Intent intent = new Intent(this, tabClass(index));
		Window window = getLocalActivityManager().startActivity("tab" + index, intent);
		content.removeAllViews();
		content.addView(window.getDecorView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		for (int i = 0; i < TAB_IDS.length; i++) {
			findViewById(TAB_IDS[i]).setSelected(i == index);
		}
	}

	/** Fetches the unread counts, shows them on the tabs and tells the tab screens. */
	private void getNoReadTags() {
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString(UrlCtnt.VALRANOR_TOKEN);
		ApiProvider.TabbarNoReadTag(req, new BaseCallback2<TabbarNoReadTagRespone>(TabbarNoReadTagRespone.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, TabbarNoReadTagRespone t) {
				if (t != null && t.error_code == null) {
					showNoReadTags(t);
				}
			}
		});
	}

	/** The user's stamina, for the tasks and training screens (pref "userpower"). */
	private void getuserPower() {
		ProgramsAvailablesRequest req = new ProgramsAvailablesRequest();
		req.access_token = MySharedPreferences.getString(UrlCtnt.VALRANOR_TOKEN);
		ApiProvider.GetUserPowers(req, new BaseCallback2<Powers>(Powers.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, Powers t) {
				if (t != null && t.error_code == null) {
					MySharedPreferences.putInt("userpower", StringUtil.getIntFromString(t.power_point));
					MySharedPreferences.putLong("userpowerupdatetime", System.currentTimeMillis());
				}
			}
		});
	}

	private static int n(String s) {
		return StringUtil.getIntFromString(s);
	}

	private void showNoReadTags(TabbarNoReadTagRespone t) {
		int alerts = n(t.newsysnotify) + n(t.newcomments) + n(t.newatme) + n(t.newprogramnotify);
		Intent userread = new Intent(UrlCtnt.VALRANOR_HOORAGROUP_ACITON);
		userread.putExtra("show", alerts > 0 ? "1" : "0");
		userread.putExtra("showfriend", t.timeline);
		userread.putExtra("newprograms", t.newprogramnotify);
		userread.putExtra("newsysmsg", t.newsysnotify);
		userread.putExtra("newcomments", t.newcomments);
		userread.putExtra("newatme", t.newatme);
		sendBroadcast(userread);

		Intent newprogram = new Intent(UrlCtnt.VALRANOR_NEWPROGRAM_ACITON);
		newprogram.putExtra("newprogramnotify", t.newprogramnotify);
		sendBroadcast(newprogram);

		Intent me = new Intent(UrlCtnt.VALRANOR_MEMESSAGE_ACITON);
		me.putExtra("fans", t.fans);
		me.putExtra("privatemsg", t.privatemsg);
		me.putExtra("respone", t.trainerresponse);
		me.putExtra("newcoupon", t.newcoupon);
		me.putExtra("newsongs", t.newmusicpkg);
		sendBroadcast(me);

		Intent question = new Intent(UrlCtnt.VALRANOR_NEWQUESTION_ACITON);
		question.putExtra("trainerresponse", t.trainerresponse);
		sendBroadcast(question);

		int[] counts = { n(t.newsysnotify) + n(t.newcomments) + n(t.newatme) + n(t.timeline), n(t.newprogramnotify),
				coach ? n(t.newquestionmsg) : n(t.trainerresponse), 0,
				n(t.fans) + n(t.privatemsg) + n(t.newcoupon) + n(t.newmusicpkg) };
		for (int i = 0; i < BADGE_IDS.length; i++) {
			TextView badge = (TextView) findViewById(BADGE_IDS[i]);
			badge.setText(String.valueOf(counts[i]));
			badge.setVisibility(counts[i] > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
