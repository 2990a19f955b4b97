/*
 * Shows a badge wall for the level and badge data passed in the launching intent under "badges".
 * onCreate builds a header with the current level badge image, its description, the total training
 * minutes and a progress bar for the level's minute range. It then hands the badges to the
 * adapter, grouped by rule type. Grouping runs in two steps over shared fields: getRuleTypes
 * creates one empty single-key map per distinct ruletype, and sortList fills those maps and orders
 * them, so getRuleTypes must run first on the same list.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.PullToZoomListView;
import com.valranor.timeline.adapter.CategoryBadgeAdapter;
import com.valranor.timeline.response.Badge;
import com.valranor.timeline.response.BadgeMainResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 勋章墙
 */
public class Mybadges extends BaseActivity implements OnClickListener {
	/**
	 * Level badge and badge list deserialized from the "badges" intent extra.
	 */
	private BadgeMainResponse bmr;
	public String username = "";
	/**
	 * Distinct ruletype values in first-seen order; getRuleTypes checks it to skip types that
	 * already have a group.
	 */
	public List<String> ruletype = new ArrayList<String>();
	/**
	 * One single-entry map per ruletype, from that type to its badges; sortList fills and orders
	 * it, and it becomes the adapter's row list.
	 */
	public List<Map<String, List<Badge>>> maplist = new ArrayList<Map<String, List<Badge>>>();
	private CategoryBadgeAdapter bdapter;
	private PullToZoomListView listview;
	private LinearLayout parentview;
	public ImageView mylevel_iv;
	public TextView mylevel_time_tv;
	public TextView mylevel_tv;
	public TextView progressBar_starttime;
	public TextView progressBar_endtime;
	public ProgressBar progressBar;
	public ImageManager imageManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybadges);
		imageManager = new ImageManager(Mybadges.this);
		bmr = (BadgeMainResponse) getIntent().getSerializableExtra("badges");
		username = getIntent().getStringExtra("username");
		findViewById(R.id.toprl).setVisibility(View.GONE);
		listview = (PullToZoomListView) findViewById(R.id.listview);
		parentview = (LinearLayout) findViewById(R.id.parentview);

		bdapter = new CategoryBadgeAdapter(this);

		listview.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);

		// Header height is 225 dp converted to pixels for the current screen density.
		listview.setmHeaderHeight(DensityUtil.dip2px(this,225));
		listview.getHeaderView().setBackgroundColor(this.getResources().getColor(R.color.valranor_guidbottomcolor));

		View mHeaderView = getLayoutInflater().inflate(R.layout.mybadgesheader,
				null);

		
		mylevel_iv = (ImageView) mHeaderView.findViewById(R.id.mylevel_iv);
		imageManager.displayImage_header_image(bmr.levelbadges.badgeurl, mylevel_iv);
		mHeaderView.findViewById(R.id.closex).setOnClickListener(this);
		progressBar_starttime = (TextView) mHeaderView.findViewById(R.id.progressBar_starttime);
		progressBar_endtime = (TextView) mHeaderView.findViewById(R.id.progressBar_endtime);
		mylevel_tv = (TextView) mHeaderView.findViewById(R.id.mylevel_tv);
		mylevel_time_tv = (TextView) mHeaderView.findViewById(R.id.mylevel_time_tv);
		progressBar = (ProgressBar) mHeaderView.findViewById(R.id.progressBar);
		
		
		// A start value that is empty or "0" hides the start label, so the header shows only the
		// end minutes.
		if(bmr.levelbadges.startmin.equalsIgnoreCase("") || bmr.levelbadges.startmin.equalsIgnoreCase("0")){
			progressBar_starttime.setVisibility(View.GONE);
		}else{
			progressBar_starttime.setText(bmr.levelbadges.startmin+"分钟");
		}
		progressBar_endtime.setText(bmr.levelbadges.endmin+"分钟");
		mylevel_tv.setText(bmr.levelbadges.memo +"");
		mylevel_time_tv.setText("累计训练"+bmr.levelbadges.consume_time+"分钟");
		if(!bmr.levelbadges.consume_time.equalsIgnoreCase("")){
			// Bar range is relative to the level's start: with startmin 30, endmin 90 and
			// consume_time 45, max is 60 and progress is 15. An empty startmin counts as 0;
			// Integer.valueOf throws NumberFormatException if endmin or consume_time is empty or
			// any of the three is non-numeric.
			int startmin = bmr.levelbadges.startmin.equalsIgnoreCase("") ? 0 : Integer.valueOf(bmr.levelbadges.startmin);
			progressBar.setMax(Integer.valueOf(bmr.levelbadges.endmin)- startmin);
			progressBar.setProgress(Integer.valueOf(bmr.levelbadges.consume_time) - startmin);
		}
		

		// The inflated header goes into the list's zoom header container before setHeaderView and
		// setAdapter are called.
		listview.getHeaderContainer().addView(mHeaderView);
		listview.setHeaderView();
		listview.setAdapter(bdapter);

		// Pull-to-refresh and load-more are both off, so the page shows only the data passed in
		// the intent.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);

		
		if (bmr != null) {

			getRuleTypes(bmr.badges);

			bdapter.refreshList(sortList(bmr.badges));

			bdapter.notifyDataSetChanged();

		}

	}

	/**
	 * Visits the badges in order and, for each ruletype not yet in ruletype, records it and
	 * appends a map from it to a new empty list. For ruletypes A, B, A this leaves ruletype [A, B]
	 * and maplist [{A: []}, {B: []}]. A second call adds groups only for new types and leaves
	 * existing ones in place.
	 */
	public void getRuleTypes(List<Badge> badges) {
		for (int i = 0; i < badges.size(); i++) {
			if (!ruletype.contains(badges.get(i).ruletype)) {
				
				ruletype.add(badges.get(i).ruletype);
				List<Badge> sublist = new ArrayList<Badge>();

				Map<String, List<Badge>> map = new HashMap<String, List<Badge>>();
				map.put(badges.get(i).ruletype, sublist);
				maplist.add(map);
			}
		}

	}

	/**
	 * Adds each badge to the list of every map that holds its ruletype, then sorts maplist in
	 * place and returns that same list. With the groups above, badges b0(A), b1(B), b2(A) give {A:
	 * [b0, b2]} and {B: [b1]}. Each call appends again, so a second call on the same badges
	 * duplicates the entries.
	 */
	public List<Map<String, List<Badge>>> sortList(List<Badge> badges) {

		for (int i = 0; i < badges.size(); i++) {

			for (int j = 0; j < maplist.size(); j++) {
				if (maplist.get(j).containsKey(badges.get(i).ruletype)) {
					maplist.get(j).get(badges.get(i).ruletype).add(badges.get(i));
				}
			}
		}

		Collections.sort(maplist, new Comparator<Map<String, List<Badge>>>() {

			@Override
			public int compare(Map<String, List<Badge>> q1, Map<String, List<Badge>> q2) {
				String key1 = "";
				String key2 ="";
				try {
					Set<String> set1 = q1.keySet();
					for (Iterator it1 = set1.iterator(); it1.hasNext();) {
						String o1 = (String) it1.next();
						key1 = q1.get(o1).get(0).showorder;
					}
					Set<String> set2 = q2.keySet();
					for (Iterator it2 = set2.iterator(); it2.hasNext();) {
						String o2 = (String) it2.next();
						key2 = q2.get(o2).get(0).showorder;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return (null==key1||null==key2)?0:Integer.parseInt(key1)-Integer.parseInt(key2);
			}
		});

		return maplist;
	}

	@Override
	public void start(Activity ac) {
		// The start and finish hooks delegate to the BaseActivity helpers with this activity.
		super.superStart(this);
	}

	@Override
	public void finish(Activity ac) {
		super.superFinish(this);

	}

	@Override
	public void onClick(View v) {
		// Only the header's close control is handled, and it ends the activity.
		switch(v.getId()){
		case R.id.closex:
			finish();
			break;
		default:
			break;
		}
		
	}

}
