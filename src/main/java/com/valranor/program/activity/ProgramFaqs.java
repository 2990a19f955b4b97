/*
 * Loads the FAQ entries of one program, sorts them into three tabs and opens FaqDetail for a
 * tapped entry. onCreate reads "programid" from the launching Intent and requests the FAQs with
 * the stored token and the application's club id. On success each entry is filed by its type
 * string into faqsguid, faqsstrategy or faqsknowledge, and the first tab is shown. Tab clicks call
 * setFaq, which records the active list in faqtype, so onItemClick reads from the same list the
 * adapter shows.
 */
package com.valranor.program.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListView;
import com.valranor.program.adapter.ProgramFaqAdapter;
import com.valranor.program.request.ProgramProgressRequest;
import com.valranor.program.response.Faq;
import com.valranor.program.response.ProgramFAQResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ProgramFaqs extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private XListView faqlistview;
	private View backicon;
	/**
	 * Filled by getprogramFAQs and read by setFaq and onItemClick; they start empty, so a tab
	 * clicked before the response arrives shows an empty list.
	 */
	private List<Faq> faqsguid = new ArrayList<Faq>();
	private List<Faq> faqsstrategy = new ArrayList<Faq>();
	private List<Faq> faqsknowledge = new ArrayList<Faq>();
	private String programid;
	private TextView pfm_guide;
	private TextView pfm_strategy;
	private TextView pfm_knowledge;
	private View pfm_guideline;
	private View pfm_strategyline;
	private View pfm_knowledgeline;
	/**
	 * Which list is on screen: 1 guide, 2 strategy, 3 knowledge; it must match the adapter set in
	 * setFaq.
	 */
	private int faqtype = 1;
	private int colorgreen;
	private int colorgray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.program_faq_main);
		programid = getIntent().getStringExtra("programid");
		// colorgreen is the highlight for the selected tab and is loaded from the valranor_yellow
		// colour resource; colorgray marks unselected tabs.
		colorgreen = getResources().getColor(R.color.valranor_yellow);
		colorgray = getResources().getColor(R.color.valranor_textcolor);
		faqlistview = (XListView) findViewById(R.id.programfaq_listview);
		faqlistview.setPullLoadEnable(false);
		faqlistview.setPullRefreshEnable(false);

		faqlistview.setOnItemClickListener(this);

		pfm_guide = (TextView) findViewById(R.id.pfm_guide);
		pfm_strategy = (TextView) findViewById(R.id.pfm_strategy);
		pfm_knowledge = (TextView) findViewById(R.id.pfm_knowledge);
		pfm_guideline = findViewById(R.id.pfm_guideline);
		pfm_strategyline = findViewById(R.id.pfm_strategyline);
		pfm_knowledgeline = findViewById(R.id.pfm_knowledgeline);
		backicon = findViewById(R.id.back);
		backicon.setOnClickListener(this);
		pfm_guide.setOnClickListener(this);
		pfm_strategy.setOnClickListener(this);
		pfm_knowledge.setOnClickListener(this);

		findViewById(R.id.tv_program_progress_details).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.title)).setText("任务攻略");
		getprogramFAQs(programid);
	}

	private void getprogramFAQs(String pid) {
		ProgramProgressRequest mReq = new ProgramProgressRequest();
		mReq.access_token = MySharedPreferences.getString("token");
		mReq.programid = pid;
		mReq.clubid = ((ValranorApplication) getApplicationContext()).getClubid();
		showProgressDialog();
		ApiProvider.GetProgramFAQ(mReq, new BaseCallback2<ProgramFAQResponse>(ProgramFAQResponse.class) {

			@Override
			public void onSuccessful(int statusCode, Header[] headers, ProgramFAQResponse t) {
				dismissProgressDialog();
				// A null response, null list or empty list leaves the lists empty and sets no
				// adapter. Entries whose type is not "1", "2" or "3" are dropped.
				if (t != null && t.faq != null && t.faq.size() > 0) {
					for (int i = 0; i < t.faq.size(); i++) {

						if (t.faq.get(i).type.equals("1")) {
							faqsguid.add(t.faq.get(i));
						} else if (t.faq.get(i).type.equals("2")) {
							faqsstrategy.add(t.faq.get(i));
						} else if (t.faq.get(i).type.equals("3")) {
							faqsknowledge.add(t.faq.get(i));
						}
					}
					// The guide tab is selected after loading, regardless of any tab picked while
					// the request was running.
					setFaq(1);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				dismissProgressDialog();
				ToastInfoLong(getString(R.string.networkiswrong));
			}
		});
	}

	@Override
	public void start(Activity ac) {
		super.superStart(ac);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(ac);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(ProgramFaqs.this, FaqDetail.class);
		switch (faqtype) {
		case 1:
			// Subtracting one maps list position 1 to index 0 of the active list, so the entry
			// tapped at position 2 sends index 1.
			intent.putExtra("faq", faqsguid.get(position - 1));
			break;
		case 2:
			intent.putExtra("faq", faqsstrategy.get(position - 1));
			break;
		case 3:
			intent.putExtra("faq", faqsknowledge.get(position - 1));
			break;

		default:
			break;
		}
		startActivity(intent);
	}

	/**
	 * Highlights the chosen tab's text, shows only its underline and attaches a fresh
	 * ProgramFaqAdapter over the matching list; an unknown type falls back to the guide tab. For
	 * example, setFaq(3) colours pfm_knowledge, shows pfm_knowledgeline and hides the other two
	 * lines.
	 */
	private void setFaq(int type) {
		ProgramFaqAdapter pfa;
		switch (type) {
		case 1:
			faqtype = 1;
			pfm_guide.setTextColor(colorgreen);
			pfm_strategy.setTextColor(colorgray);
			pfm_knowledge.setTextColor(colorgray);
			pfm_guideline.setVisibility(View.VISIBLE);
			pfm_strategyline.setVisibility(View.GONE);
			pfm_knowledgeline.setVisibility(View.GONE);
			pfa = new ProgramFaqAdapter(ProgramFaqs.this, faqsguid);
			break;
		case 2:
			faqtype = 2;
			pfm_guide.setTextColor(colorgray);
			pfm_strategy.setTextColor(colorgreen);
			pfm_knowledge.setTextColor(colorgray);
			pfm_guideline.setVisibility(View.GONE);
			pfm_strategyline.setVisibility(View.VISIBLE);
			pfm_knowledgeline.setVisibility(View.GONE);
			pfa = new ProgramFaqAdapter(ProgramFaqs.this, faqsstrategy);
			break;
		case 3:
			faqtype = 3;
			pfm_guide.setTextColor(colorgray);
			pfm_strategy.setTextColor(colorgray);
			pfm_knowledge.setTextColor(colorgreen);
			pfm_guideline.setVisibility(View.GONE);
			pfm_strategyline.setVisibility(View.GONE);
			pfm_knowledgeline.setVisibility(View.VISIBLE);
			pfa = new ProgramFaqAdapter(ProgramFaqs.this, faqsknowledge);
			break;

		default:
			faqtype = 1;
			pfm_guide.setTextColor(colorgreen);
			pfm_strategy.setTextColor(colorgray);
			pfm_knowledge.setTextColor(colorgray);
			pfm_guideline.setVisibility(View.VISIBLE);
			pfm_strategyline.setVisibility(View.GONE);
			pfm_knowledgeline.setVisibility(View.GONE);
			pfa = new ProgramFaqAdapter(ProgramFaqs.this, faqsguid);
			break;
		}

		faqlistview.setAdapter(pfa);

	}

	@Override
	public void onClick(View v) {
		// Each tab view maps to one setFaq value, while back goes through onBackPressed.
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.pfm_guide:
			setFaq(1);
			break;
		case R.id.pfm_strategy:
			setFaq(2);
			break;
		case R.id.pfm_knowledge:
			setFaq(3);
			break;

		default:
			break;
		}
	}

}
