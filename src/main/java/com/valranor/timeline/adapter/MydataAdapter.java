/*
 * Renders a fixed six-row profile statistics list for one user. The rows are an analysis chart,
 * training totals, body weight and BMI, a bar per level, and two section headers. Data arrives
 * through setListData, setData and setLevels; getView reads it, mydata and levels from those
 * fields, so they must be filled before the list draws. When the shown user is not the stored
 * current user, the body row and row 4 collapse to an empty layout and the analysis row gains a
 * compare button. Each row's click opens a different activity chosen by position. The static
 * getBmi is also used by ZhexianAdapter.
 */
package com.valranor.timeline.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.net.BaseCallback2;
import com.valranor.calendar.CalendarActivity;
import com.valranor.circle.Circle_somebody;
import com.valranor.club.activity.DeviceLevelDetail;
import com.valranor.club.activity.My_own_device;
import com.valranor.club.response.Club;
import com.valranor.club.response.DeviceLevel;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.AnalysisView;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.Progressbar_vertical;
import com.valranor.info.Info;
import com.valranor.engine.net.ApiProvider;
import com.valranor.timeline.activity.Contrast;
import com.valranor.timeline.activity.Datas;
import com.valranor.timeline.activity.ZhexianActivity;
import com.valranor.timeline.response.SucessResponse;
import com.valranor.timeline.response.TimelineUserprofileMainResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MydataAdapter extends BaseAdapter {
	private BaseActivity context;
	private LayoutInflater inflater;
	private ViewHolder holder = null;
	private ViewHolder2 holder2 = null;
	private ViewHolder3 holder3 = null;
	private ViewHolder4 holder4 = null;
	private ViewHolder5 holder5 = null;

	/**
	 * When non-null, getView calls it.get(position) for positions 0 through 5, so the list must
	 * hold at least six entries. It is also handed whole to the analysis chart and to Contrast.
	 */
	private ArrayList<Object> it;
	private Object item;
	private TimelineUserprofileMainResponse mydata;

	/**
	 * Info entries, one bar each. list_num is only forwarded to DeviceLevelDetail when row 3 is
	 * tapped.
	 */
	private ArrayList<Object> levels;

	private ArrayList<DeviceLevel> list_num;
	public ImageManager imageManager;
	private ClipDrawable d;
	private TextView name, num;
	/**
	 * Bar colours are indexed by bar position, so levels can hold at most six entries before
	 * color[i] runs past the array.
	 */
	private String[] color = { "#1ABC9C", "#3498DB", "#E74C3C", "#9B59B6", "#2ECC71", "#F1C40F" };

	private List<Club> clubs;
	private String userid;
	private String username;
	private String headerpath;
	private String clubid;
	/**
	 * Forwarded to Contrast as "totalscore".
	 */
	private String toatle_score;

	public MydataAdapter(final BaseActivity context, String userid, String username) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.userid = userid;
		this.username = username;
		imageManager = new ImageManager(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		// The row count is fixed and does not depend on the size of it.
		return  6 ;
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
	 * Only stores the values. The caller must call notifyDataSetChanged for the rows to rebind.
	 */
	public void setListData(ArrayList<Object> list, String toatle_score, String username, String headerpath) {
		this.it = list;
		this.toatle_score = toatle_score;
		this.headerpath = headerpath;
		this.username = username;
	}

	public void setData(TimelineUserprofileMainResponse mydata) {
		this.mydata = mydata;
	}

	public void setLevels(ArrayList<Object> level_list, ArrayList<DeviceLevel> list_num) {
		this.levels = level_list;
		this.list_num = list_num;
	}

	@Override
	public int getItemViewType(int position) {
		int type ;
		// Position 2 is the body row and position 3 the bar row; positions 4 and 5 share the list
		// header type.
		switch (position) {
		case 0:
			type = MESSAGE_TYPE_ANALYSIS;
			break;
		case 1:
			type = MESSAGE_TYPE_TRAIN;
			break;
		case 2:
			type = MESSAGE_TYPE_BODY;
			break;
		case 3:
			type = MESSAGE_TYPE_COLUMN;
			break;
		case 4:
			type = MESSAGE_TYPE_LIST;
			break;
		default:
			type = MESSAGE_TYPE_LIST;
			break;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 7;
	}

	private static final int MESSAGE_TYPE_ANALYSIS = 0;
	private static final int MESSAGE_TYPE_TRAIN = 1;
	private static final int MESSAGE_TYPE_COLUMN = 2;
	private static final int MESSAGE_TYPE_BODY = 3;
	private static final int MESSAGE_TYPE_LIST = 4;

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);

		// A recycled list-type view with a null tag is the empty placeholder made for another
		// user's row 4. It is rebuilt so that position 5 can get the header layout.
		if (convertView == null || (type == MESSAGE_TYPE_LIST && convertView.getTag() == null)) {

			switch (type) {

			case MESSAGE_TYPE_ANALYSIS:
				convertView = inflater.inflate(R.layout.mydata_one_item_analysis, parent, false);
				holder = new ViewHolder();
				holder.analysis = (AnalysisView) convertView.findViewById(R.id.analysis);
				holder.compare = (TextView) convertView.findViewById(R.id.compare);

				convertView.setTag(holder);
				break;
			case MESSAGE_TYPE_TRAIN:
				convertView = inflater.inflate(R.layout.mydata_two_item_train, parent, false);
				holder2 = new ViewHolder2();
				holder2.train_num = (TextView) convertView.findViewById(R.id.mydata_two_train_num);
				holder2.train_time = (TextView) convertView.findViewById(R.id.mydata_two_train_time);
				holder2.train_weight = (TextView) convertView.findViewById(R.id.mydata_two_weight_num);
				holder2.train_xiaohao = (TextView) convertView.findViewById(R.id.mydata_two_xiaohao_num);
				convertView.setTag(holder2);

				break;

			case MESSAGE_TYPE_COLUMN:
				 convertView = inflater.inflate(R.layout.mydata_three_item, parent,
				 false);
				holder3 = new ViewHolder3();
				 holder3.vertical_pro_ll = (LinearLayout)
							convertView.findViewById(R.id.vertical_pro_ll);
				convertView.setTag(holder3);
				break;
			case MESSAGE_TYPE_BODY:
				// Weight and BMI are shown only on the current user's own profile; other profiles
				// get an empty layout here.
				if (userid.equalsIgnoreCase(MySharedPreferences.getString("userid"))) {
					convertView = inflater.inflate(R.layout.mydata_four_item, parent, false);
					holder4 = new ViewHolder4();
					holder4.mydata_four_date = (TextView) convertView.findViewById(R.id.mydata_four_date);
					holder4.mydata_four_weight = (TextView) convertView.findViewById(R.id.mydata_four_weight);
					holder4.mydata_four_bmi = (TextView) convertView.findViewById(R.id.mydata_four_bmi);
				} else {
					convertView = inflater.inflate(R.layout.empty, parent, false);
				}
				convertView.setTag(holder4);

				break;

			case MESSAGE_TYPE_LIST:
				// On your own profile rows 4 and 5 both get headers. For other users only row 5
				// does, and row 4 is tagged null, which the check above relies on.
				if (userid.equalsIgnoreCase(MySharedPreferences.getString("userid"))) {
					convertView = inflater.inflate(R.layout.mydata_five_item, parent, false);

					holder5 = new ViewHolder5();
					holder5.mydata_five_six_tv = (TextView) convertView.findViewById(R.id.mydata_five_six_tv);
				} else {
					if (position == 5) {
						convertView = inflater.inflate(R.layout.mydata_five_item, parent, false);

						holder5 = new ViewHolder5();
						holder5.mydata_five_six_tv = (TextView) convertView.findViewById(R.id.mydata_five_six_tv);
					} else {
						holder5 = null;
						convertView = inflater.inflate(R.layout.empty, parent, false);
					}
				}
				convertView.setTag(holder5);
				break;
			}

		} else {
			switch (type) {
			case MESSAGE_TYPE_ANALYSIS:
				holder = (ViewHolder) convertView.getTag();
				break;
			case MESSAGE_TYPE_TRAIN:
				holder2 = (ViewHolder2) convertView.getTag();
				break;
			case MESSAGE_TYPE_COLUMN:
				holder3 = (ViewHolder3) convertView.getTag();
				break;
			case MESSAGE_TYPE_BODY:
				holder4 = (ViewHolder4) convertView.getTag();
				break;
			case MESSAGE_TYPE_LIST:
				holder5 = (ViewHolder5) convertView.getTag();
				break;
			}
		}
		// Without setListData the rows stay unfilled but still get their click handlers below.
		if (it != null) {
			item = it.get(position);

			switch (type) {
			case MESSAGE_TYPE_ANALYSIS:
				// The compare button appears only for other users. The raw cast means every
				// element of it must be Parcelable for the extra to be written.
				if (!userid.equalsIgnoreCase(MySharedPreferences.getString("userid"))) {
					holder.compare.setVisibility(View.VISIBLE);
					holder.compare.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent it_contrast = new Intent(context, Contrast.class);

							it_contrast.putExtra("userid", userid);
							it_contrast.putExtra("userheader", headerpath);
							it_contrast.putExtra("username", username);
							it_contrast.putExtra("totalscore", toatle_score);
							it_contrast.putParcelableArrayListExtra("list2", (ArrayList) it);
							context.startActivity(it_contrast);
						}
					});
				}
				holder.analysis.setDate(it);
				break;

			case MESSAGE_TYPE_TRAIN:
				// mydata must have been set by setData whenever it is non-null, since these fields
				// are read without a check.
				holder2.train_num.setText(mydata.total_training_count);

				// Divides consume_time by 60 and floors small results at 0.1: "30" gives 0.5 and
				// "3" gives 0.05, raised to 0.1. The next line turns exactly "0" back into 0.
				float f = Float.parseFloat(mydata.consume_time) / 60 > 0.1f ? Float.parseFloat(mydata.consume_time) / 60 : 0.1f;
				f = mydata.consume_time.equalsIgnoreCase("0") ? 0f : f;
				holder2.train_time.setText(StringUtil.getFloatOne(f));
				holder2.train_xiaohao.setText(mydata.consume_calories);
				// consume_weights is divided by 1000, so "2500" shows as 2.5 after getFloatOne.
				holder2.train_weight.setText(StringUtil.getFloatOne(Float.valueOf(mydata.consume_weights) / 1000));

				break;
			case MESSAGE_TYPE_COLUMN:
				if (levels != null) {
					if (levels.size() > 0) {
						int max = Datas.maxValue(levels);

						// Clears the old bars first so that rebinding a recycled row does not
						// stack duplicates.
						holder3.vertical_pro_ll.removeAllViews();
						for (int i = 0; i < levels.size(); i++) {
							View vertical_pro_view = LayoutInflater.from(context).inflate(R.layout.vertical_pro_item, null);
							holder3.vertical_pro_ll.addView(vertical_pro_view);
							Progressbar_vertical pb = (Progressbar_vertical) vertical_pro_view.findViewById(R.id.pb);

							// A horizontally clipped colour drawable makes the bar fill from the
							// left in proportion to its progress level.
							d = new ClipDrawable(new ColorDrawable(Color.parseColor(color[i])), Gravity.LEFT, ClipDrawable.HORIZONTAL);
							pb.setProgressDrawable(d);
							name = (TextView) vertical_pro_view.findViewById(R.id.name);
							num = (TextView) vertical_pro_view.findViewById(R.id.num);
							name.setText(((Info) levels.get(i)).getName());

							num.setVisibility(View.VISIBLE);
							num.setText(String.valueOf(((Info) levels.get(i)).getValue()));

							pb.setMax(100);

							// Each bar is a percent of the largest value: 30 against a maximum of
							// 120 gives 25. A ratio that is zero or negative instead shows a stub
							// of 5, so the bar stays visible.
							double x = (Double.parseDouble(String.valueOf(((Info) levels.get(i)).getValue())) / Double.parseDouble(String.valueOf(max))) * 100;
							if (x > 0) {
								pb.setProgress((int) x);
							} else {
								pb.setMax(100);
								pb.setProgress(5);
							}
						}
					}
				}

				break;
			case MESSAGE_TYPE_BODY:
				if (userid.equalsIgnoreCase(MySharedPreferences.getString("userid"))) {
					holder4.mydata_four_weight.setText(mydata.body_weight);
					holder4.mydata_four_bmi.setText(getBmi(mydata.body_weight, mydata.height));
				}

				break;
			case MESSAGE_TYPE_LIST:
				if (userid.equalsIgnoreCase(MySharedPreferences.getString("userid"))) {
					// The first-person labels are used here because this branch runs only on your
					// own profile.
					if (position == 4) {
						if (userid.equalsIgnoreCase(MySharedPreferences.getString("userid"))) {
							holder5.mydata_five_six_tv.setText("我占领的器械");
						} else {
							holder5.mydata_five_six_tv.setText("Ta占领的器械");
						}
					} else if (position == 5) {
						if (userid.equalsIgnoreCase(MySharedPreferences.getString("userid"))) {
							holder5.mydata_five_six_tv.setText("我创建的圈子");
						} else {
							holder5.mydata_five_six_tv.setText("Ta创建的圈子");
						}
					}
				} else {
					if (position == 5) {
						if (userid.equalsIgnoreCase(MySharedPreferences.getString("userid"))) {
							holder5.mydata_five_six_tv.setText("我创建的圈子");
						} else {
							holder5.mydata_five_six_tv.setText("Ta创建的圈子");
						}

					}
				}
				break;
			}

		}

		// The handler is set on every row, including empty ones. Position 0 matches no case, so
		// tapping it does nothing.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (position) {
				case 1:
					Intent it_calender = new Intent(context, CalendarActivity.class);
					it_calender.putExtra("userid", userid);
					context.startActivity(it_calender);
					break;
				case 2:
					Intent it_zhexian = new Intent(context, ZhexianActivity.class);

					// Request code 1; any result goes to the hosting activity's onActivityResult.
					context.startActivityForResult(it_zhexian, 1);
					break;
				case 3:
					Intent it = new Intent(context, DeviceLevelDetail.class);
					it.putParcelableArrayListExtra("list", list_num);
					context.startActivity(it);
					break;
				case 4:
					Intent it_my_own = new Intent(context, My_own_device.class);
					it_my_own.putExtra("userid", userid);
					context.startActivity(it_my_own);
					break;
				case 5:
					Intent it_somebody = new Intent(context, Circle_somebody.class);

					it_somebody.putExtra("userid", userid);

					context.startActivity(it_somebody);
					break;
				}

			}
		});

		return convertView;
	}

	private class ViewHolder {
		public TextView compare;
		public AnalysisView analysis;
	}

	private class ViewHolder2 {
		public TextView train_num;
		public TextView train_time;
		public TextView train_xiaohao;
		public TextView train_weight;
	}

	private class ViewHolder3 {
		public LinearLayout vertical_pro_ll;
	}

	private class ViewHolder4 {
		public TextView mydata_four_date;
		public TextView mydata_four_weight;
		public TextView mydata_four_bmi;
	}

	private class ViewHolder5 {
		public TextView mydata_five_six_tv;
	}

	/**
	 * Same request, dialog and toasts as ChattingAdapter.blackin.
	 */
	public static void blackin(final BaseActivity context, String userid, final TextView tv) {
		context.showProgressDialog();

		JSONObject obj = new JSONObject();
		try {
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("userid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiProvider.AddBlack(new BaseCallback2<SucessResponse>(SucessResponse.class) {
			@Override
			public void onSuccessful(int statusCode, Header[] headers, SucessResponse t) {
				context.dismissProgressDialog();
				if (t.error_code != null) {

				} else {
					if (t.response.equalsIgnoreCase("success")) {
						BaseActivity.ToastInfoShort("移入黑名单成功");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
				context.dismissProgressDialog();
				BaseActivity.ToastInfoShort(context.getString(R.string.networkiswrong));
			}
		}, obj.toString());
	}

	/**
	 * Height is taken in centimetres and turned into metres; BMI is rounded to one decimal. Weight
	 * "70" and height "175" give 70 / 3.0625 = 22.857, then round(228.57) = 229, which returns
	 * "22.9". Non-numeric input throws NumberFormatException.
	 */
	public static String getBmi(String weight, String height) {
		double h = Double.parseDouble(height) / 100;
		double dd = Math.pow(h, 2);
		double bmi_v = Float.valueOf(weight) / dd;
		double digit = ((double) Math.round(bmi_v * 10) / 10);
		// The double passes through Float and back to String, so a whole value prints as, for
		// example, "23.0".
		return String.valueOf(Float.valueOf(String.valueOf(digit)));

	}
}
