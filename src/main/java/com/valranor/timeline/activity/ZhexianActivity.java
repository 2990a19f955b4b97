/*
 * Shows the user's weight history as a line chart with a list below it, and lets the user enter a
 * new weight on two wheels. onCreate reads the stored weight from MySharedPreferences, sets up the
 * wheels and the two list headers, then calls getWeightlog. Its server result goes to getYscale,
 * which computes the y-axis ticks, hands them to the ZhexianView and rebuilds the list adapter.
 * Tapping either top bar opens the wheel panel; sure copies the wheel positions into weight_str
 * and updateWeight posts that value, merges the returned entry into both lists and redraws. After
 * an upload succeeds, leaving the screen sets result code 22.
 */
package com.valranor.timeline.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.XListViewData;
import com.valranor.engine.view.ZhexianView;
import com.valranor.engine.net.ApiProvider;
import com.valranor.timeline.adapter.ZhexianAdapter;
import com.valranor.timeline.request.PostheaderRequest;
import com.valranor.timeline.request.TokenRequest;
import com.valranor.timeline.response.UpdateWeightRespone;
import com.valranor.timeline.response.ZhexianLogs;
import com.valranor.timeline.response.ZhexianRespone;
import com.valranor.wheel.NumericWheelAdapter;
import com.valranor.wheel.OnWheelChangedListener;
import com.valranor.wheel.WheelView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhexianActivity extends BaseActivity
{
	private Button back,sure;
	private DateNumericAdapter height_wAdapter, weight_l_wAdapter,
			weight_r_wAdapter;
	private ZhexianView zhexian;
	private View headerview,headerview2;
	private RelativeLayout setting_weight_rl, wheel_rl,zhexian_top_ll,zhexian_top_ll2;
	private WheelView weight_l_w, weight_r_w;
	/**
	 * weight_str holds the pending value in "whole.tenth" form that updateWeight() posts;
	 * height_str is not used here.
	 */
	private String weight_str, height_str;
	/**
	 * Whole-kilogram and tenth digits last read from the wheels by updateWeight(WheelView,
	 * WheelView).
	 */
	private int sure_l, sure_r, sure_h;
	private ZhexianAdapter za;
	/**
	 * X-axis labels for the chart, passed as they are to ZhexianView.SetInfo.
	 */
	private final String[] xscale =
	{ "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15",
			"16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30" };
	private final String[] yscale =
	{ "", "45", "50", "55", "60", "65", "70", "85", "80", "85", "90", "95" };
	/**
	 * Y-axis tick values, rebuilt from scratch on every getYscale call.
	 */
	private List<Float> yScale = new ArrayList<Float>();
	/**
	 * weight_l and weight_r are the last confirmed weight split at the dot, used to put the wheels
	 * back when the panel opens.
	 */
	private String weight_total, height_total, weight_l, weight_r;
	/**
	 * Chart data in the reverse of server order; updateWeight keeps the newest entry at the end.
	 */
	private List<ZhexianLogs> list = new ArrayList<ZhexianLogs>();
	private List<ZhexianLogs> list2 = new ArrayList<ZhexianLogs>();//这个是给表格用的list，升序降序无所谓
	private XListViewData lv;
	private ImageView add,add2;
	/**
	 * Set once an upload succeeds, so back and onBackPressed return result code 22.
	 */
	private boolean up_weight=false;
	
	@Override  
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhexian);
		
		lv = (XListViewData) findViewById(R.id.lv);
		back = (Button) findViewById(R.id.back_zhexian);
		zhexian_top_ll = (RelativeLayout) findViewById(R.id.zhexian_top_ll);
		setting_weight_rl = (RelativeLayout) findViewById(R.id.setting_weight_rl);
		wheel_rl = (RelativeLayout) findViewById(R.id.wheel_rl);
		sure = (Button) findViewById(R.id.sure);
		weight_l_w = (WheelView) findViewById(R.id.weight_left);
		weight_r_w = (WheelView) findViewById(R.id.weight_right);
		weight_str = MySharedPreferences.getString("weight");
		
		// Any wheel scroll recomputes sure_l, sure_r and weight_str at once, so sure can post
		// without reading the wheels again.
		OnWheelChangedListener listener = new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				updateWeight(weight_l_w, weight_r_w);
			}
		};
		
		weight_total = MySharedPreferences.getString("weight");
		// For a stored "65.3" this gives weight_l "65" and weight_r "3"; a stored "65" gets a
		// tenth of "0".
		if (weight_total.contains("."))
		{
			weight_l = weight_total.split("\\.")[0];
			weight_r = weight_total.split("\\.")[1];
		}
		else
		{
			weight_l = weight_total;
			weight_r = "0";
		}
		
		// The left wheel spans 20 to 150, so wheel index = kilograms - 20.
		weight_l_wAdapter = new DateNumericAdapter(this, 20, 150, 60, false);
		weight_l_wAdapter.setTextType("");
		weight_l_w.setViewAdapter(weight_l_wAdapter);
		// 65 kg selects index 45. An empty part leaves the wheel at its default position.
		if (weight_l != null && !weight_l.toString().equalsIgnoreCase(""))
			weight_l_w.setCurrentItem(Integer.parseInt(weight_l) - 20);
		weight_l_w.addChangingListener(listener);
		
		// The right wheel is the single tenth digit, 0 to 9, so its index equals the digit.
		weight_r_wAdapter = new DateNumericAdapter(this, 0, 9, 3, true);
		weight_r_wAdapter.setTextType("Kg");
		weight_r_w.setViewAdapter(weight_r_wAdapter);
		if (weight_r != null && !weight_r.toString().equalsIgnoreCase(""))
			weight_r_w.setCurrentItem(Integer.parseInt(weight_r));
		weight_r_w.addChangingListener(listener);

		// Two headers go into the list: the first holds the chart, the second a copy of the top
		// bar with its own add icon.
		headerview = LayoutInflater.from( this ).inflate( R.layout.zhexianheader, null );
		headerview2 = LayoutInflater.from( this ).inflate( R.layout.zhexian_headertwo, null );
		zhexian = (ZhexianView) headerview.findViewById(R.id.zhexian);
		add = (ImageView) findViewById(R.id.add_zhexian);
		add2 = (ImageView) headerview2.findViewById(R.id.add_zhexian);
		zhexian_top_ll2 = (RelativeLayout) headerview2.findViewById(R.id.zhexian_top_ll);
		lv.addHeaderView(headerview);
		lv.addHeaderView(headerview2);
		lv.setPullLoadEnable( false );
		lv.setPullRefreshEnable( false );
		
		// Toggles the wheel panel. On opening, it resets the wheels to the last confirmed weight,
		// dropping any scroll that was not confirmed.
		zhexian_top_ll.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (setting_weight_rl.getVisibility() == View.VISIBLE)
				{
					setting_weight_rl.setVisibility(View.GONE);
				}
				else
				{
					setting_weight_rl.setVisibility(View.VISIBLE);
					if (weight_l != null
							&& !weight_l.toString().equalsIgnoreCase(""))
						weight_l_w.setCurrentItem(Integer.parseInt(weight_l) - 20);
					if (weight_r != null
							&& !weight_r.toString().equalsIgnoreCase(""))
						weight_r_w.setCurrentItem(Integer.parseInt(weight_r));
					setting_weight_rl.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Same toggle for the top-bar copy inside the second header.
		zhexian_top_ll2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (setting_weight_rl.getVisibility() == View.VISIBLE)
				{
					setting_weight_rl.setVisibility(View.GONE);
				}
				else
				{
					setting_weight_rl.setVisibility(View.VISIBLE);
					if (weight_l != null
							&& !weight_l.toString().equalsIgnoreCase(""))
						weight_l_w.setCurrentItem(Integer.parseInt(weight_l) - 20);
					if (weight_r != null
							&& !weight_r.toString().equalsIgnoreCase(""))
						weight_r_w.setCurrentItem(Integer.parseInt(weight_r));
					setting_weight_rl.setVisibility(View.VISIBLE);
				}
			}
		});
		
		sure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Nothing is posted while no weight was ever stored and no wheel was moved, since
				// weight_str is still empty then.
				if (weight_str != null
						&& !weight_str.toString().trim()
								.equalsIgnoreCase(""))
				{
					updateWeight(weight_l_w, weight_r_w);
					// Saving the parts here means a later reopen of the panel shows this value.
					weight_l = String.valueOf(sure_l);
					weight_r = String.valueOf(sure_r);
					updateWeight();
				}
			}
		});
		
		// The list reports through onShow whether the pinned top bar should appear; refresh and
		// load-more are turned off above.
		lv.setXListViewListener( new XListViewData.IXListViewListener()
		{
			@Override
			public void onShow( boolean flag )
			{
				if (flag)
				{
					zhexian_top_ll.setVisibility(View.VISIBLE);
				}
				else
				{
					zhexian_top_ll.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onRefresh()
			{

			}
			
			@Override
			public void onLoadMore()
			{

			}
		} );
		
		initClick();
		getWeightlog();
	}
	
	public void initClick()
	{
		back.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The caller gets code 22 only when at least one weight was saved.
				if (up_weight)
				{
					Intent its = new Intent();
					setResult(22,its);
				}
				finish();
			}
		});
		
	}
	
	/**
	 * Called once from onCreate. On success it appends the server log to both lists, so a second
	 * call would duplicate the entries.
	 */
	public void getWeightlog()
	{

		showProgressDialog();
		
		TokenRequest req = new TokenRequest();
		req.access_token = MySharedPreferences.getString("token");
		req.userid=MySharedPreferences.getString("userid");
		
		ApiProvider.Weightlog(req, new BaseCallback2<ZhexianRespone>(ZhexianRespone.class)
		{
			
			@Override
			public void onSuccessful(int statusCode, Header[] headers, ZhexianRespone t)
			{
				dismissProgressDialog();
				if (t!=null && t.error_code == null)
				{
					// Reversing list puts the server's first entry last, so the chart and list2
					// run in opposite orders.
					list.addAll(t.log);
					Collections.reverse(list);
					
					list2.addAll(t.log);
					
					getYscale(list, list2);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error)
			{
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		});
	}
	
	/**
	 * The tick step is 10 when the weight range is over 10, else 5; a range from 0 to under 5 uses
	 * the range itself. The first tick is min rounded down to a step multiple, minus one step. An
	 * empty list gives ticks -5, 0, 5.
	 */
	public void getYscale(List<ZhexianLogs> list, List<ZhexianLogs> list2)
	{
		float max = 0;
		float min = 0;
		float first_y_num;
		
		for ( int i = 0;i < list.size();i++ )
		{
			if( max<Float.parseFloat( list.get( i ).weight ) )
				max=Float.parseFloat( list.get( i ).weight );
		}
		
		// A min of 0 counts as unset, so the first weight is taken as the start.
		for ( int i = 0;i < list.size();i++ )
		{
			if( min==0 )
				min=Float.parseFloat( list.get( i ).weight );
			else
			{
				if(min>Float.parseFloat( list.get( i ).weight ))
					min=Float.parseFloat( list.get( i ).weight );
			}
		}
		// 自定义纵坐标
		yScale.clear();
		// A range of 0, as with one entry or all equal weights, takes the step-5 path.
		float chazhi=max-min;
		
		if(chazhi>=5||chazhi==0)
		{
			if(chazhi>10)//差值大于10，y轴间隔取10，否则取5
				chazhi=10;
			else
				chazhi=5;
			
			// With min 62.5, max 78: the range is 15.5, so the step is 10 and the first tick is
			// 62.5 - 2.5 - 10 = 50.
			yScale.add( Math.round((min-min%chazhi-chazhi)*100)/100f );//取整，纵坐标的最小值
			first_y_num=min-min%chazhi-chazhi;
			float count=(max-min)/chazhi;//判断曲线需要分成多少段
			// Under two steps, the ticks are the first tick, min and max each rounded down to a
			// step multiple, and one step above max. The example gives 50, 60, 70, 80, and a zero
			// range skips the max tick.
			if(count<2)
			{
				yScale.add( Math.round((min-min%chazhi)*100)/100f );//纵坐标次小值
				if((max-min)!=0)
					yScale.add( Math.round((max-max%chazhi)*100)/100f );
				yScale.add( Math.round((max-max%chazhi+chazhi)*100)/100f );//纵坐标的最大值
			}
			else
			{
					// With min 60, max 85: step 10, first 50, count 2.5, so i runs 1 to 5 and the
					// ticks are 50, 60, 70, 80, 90, 100.
					for ( int i = 1;i < count+3;i++ )
					{
						yScale.add( (i*chazhi)+first_y_num );
					}
			}
		}
		else
		{
			// Here the step is the range itself. With min 60, max 63 the step is 3 and the first
			// tick is 57.
			yScale.add( min-min%chazhi-chazhi );//纵坐标的最小值
			first_y_num=min-min%chazhi-chazhi;
			// The ratio is the range divided by itself, so this block always runs; the example
			// gives 57, 60, 63, 66.
			if( (max-min)/chazhi<2 )
			{
				yScale.add( Math.round((min-min%chazhi)*100)/100f );//纵坐标次小值
				yScale.add( Math.round((max-max%chazhi)*100)/100f );
				yScale.add( (float) Math.round(max-max%chazhi+chazhi) );//纵坐标的最大值
			}
		}
		
		// The chart gets the first tick and the step to place points. The table adapter is
		// recreated each time so it shows the current list2.
		zhexian.SetInfo(xscale, yScale ,list,first_y_num,chazhi);
		za = new ZhexianAdapter(this, list2);
		lv.setAdapter(za);
	}
	
	/**
	 * Posts weight_str with the stored token. On success the returned entry takes the place of a
	 * same-day entry or is added, and the chart is redrawn.
	 */
	public void updateWeight()
	{

		showProgressDialog();
		new PostheaderRequest();
		final JSONObject obj = new JSONObject();
		try
		{
			obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("weight", weight_str.toString().trim());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		ApiProvider.Update_weight(new BaseCallback2<UpdateWeightRespone>(UpdateWeightRespone.class)
		{
			
			@Override
			public void onSuccessful(int statusCode, Header[] headers, UpdateWeightRespone t)
			{
				dismissProgressDialog();
				// A missing log is handled as a failure, and each branch shows its own toast.
				if (t!=null && t.log != null)
				{
					up_weight=true;
					ToastInfoShort("\u6dfb\u52a0\u6210\u529f\uff01");
					MySharedPreferences.putString("weight", weight_str.toString().trim());
					setting_weight_rl.setVisibility(View.GONE);
					// Entries match by day text, ignoring case, so only one entry per day is kept
					// at the newest end of list.
					if(!list.isEmpty() && list.get( list.size()-1 ).day.equalsIgnoreCase( t.log.day ))
						list.set(list.size()-1, t.log);
					else
						list.add(t.log);
					// list2 keeps its newest entry at index 0, the other end from list.
					if(!list2.isEmpty() && list2.get( 0 ).day.equalsIgnoreCase( t.log.day ))
						list2.set(0, t.log);
					else
						list2.add(0, t.log);
					getYscale(list, list2);
				}
				else
				{
					ToastInfoShort("\u6dfb\u52a0\u5931\u8d25\uff01");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String msg, Throwable error)
			{
				dismissProgressDialog();
				ToastInfoShort(getString(R.string.networkiswrong));
			}
		},obj.toString());
	}
	
	/**
	 * The parameters hide the String fields of the same names. Wheel indices 45 and 3 give sure_l
	 * 65, sure_r 3 and weight_str "65.3".
	 */
	private void updateWeight(WheelView weight_l, WheelView weight_r)
	{
		sure_l = weight_l.getCurrentItem() + 20;
		sure_r = weight_r.getCurrentItem();
		weight_str = (weight_l.getCurrentItem() + 20) + "."
				+ weight_r.getCurrentItem();
	}
	
	/**
	 * A numeric wheel adapter drawn in sans serif at size 24; getItemText records the last index
	 * it was asked to draw.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter
	{
		int currentItem;
		int currentValue;
		
		public DateNumericAdapter(Context context, int minValue, int maxValue,
				int current, boolean isfolat)
		{
			super(context, minValue, maxValue, isfolat);
			this.currentValue = current;
			setTextSize(24);
		}
		
		@Override
		protected void configureTextView(TextView view)
		{
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}
		
		@Override
		public CharSequence getItemText(int index)
		{
			currentItem = index;
			return super.getItemText(index);
		}
	}
	@Override
	public void onBackPressed()
	{
		// Back closes an open wheel panel first; only a second press leaves the screen.
		if (setting_weight_rl != null
				&& setting_weight_rl.getVisibility() == View.VISIBLE)
		{
			setting_weight_rl.setVisibility(View.GONE);
		}
		else
		{
			if (up_weight)
			{
				Intent its = new Intent();
				setResult(22,its);
			}
			finish();
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent e)
	{
		boolean flag;
		Rect r = new Rect();
		wheel_rl.getGlobalVisibleRect(r);
		if (setting_weight_rl != null
				&& setting_weight_rl.getVisibility() == View.VISIBLE)
		{
			if (r.contains((int) e.getX(), (int) e.getY()))
			{
				flag = super.dispatchTouchEvent(e);
			}
			else
			{
				try
				{
					// The touch is consumed even when wheel_rl is hidden and the panel stays open.
					if (wheel_rl.getVisibility() == View.VISIBLE)
						setting_weight_rl.setVisibility(View.GONE);
					flag = true;
				}
				catch (Exception e1)
				{
					finish();
					flag = false;
				}
			}
		}
		else
		{
			flag = super.dispatchTouchEvent(e);
		}
		return flag;
	}
	/**
	 * Both overrides ignore their argument and pass this activity to the BaseActivity helpers.
	 */
	@Override
	public void start( Activity ac )
	{
		super.superStart( this );
	}
	@Override
	public void finish( Activity ac )
	{
		super.superFinish( this );
		
	}

}
