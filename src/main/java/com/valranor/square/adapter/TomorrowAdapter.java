/*
 * Binds a list of Wishlist records into tomorrow_tomoitem rows in one of two modes chosen by the
 * from string. "today" shows the today panel with seed progress, cycle and counts; any other value
 * shows the tomorrow panel with a praise button, a one-row grid of praisers' avatars and a praise
 * count. For tomorrow rows, getView caches the praise button, count text, grid and grid adapter in
 * four lists indexed by position. A praise tap stores its position in praisePosition and calls
 * praise, whose asynchronous callback updates that row through those caches.
 */
package com.valranor.square.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valranor.valranor.R;

import com.valranor.engine.net.BaseCallback2;
import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.net.ApiProvider;
import com.valranor.engine.net.UrlCtnt;
import com.valranor.square.respone.Comment;
import com.valranor.square.respone.Wishlist;
import com.valranor.timeline.activity.Datas;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 明日之子适配器
 */
public class TomorrowAdapter extends BaseAdapter {
	private int max;
	private BaseActivity context;
	private List<Wishlist> items;
	private ViewHolder holder=null;
	/**
	 * Avatar URL of the row bound last; getView sets it and uses it both as the image view's tag
	 * and as the load source.
	 */
	private String headerpath;
	public ImageManager imageManager;
	private Wishlist item;
 private String from;
	private List<Comment> comments;
	/**
	 * Scratch list of the current row's praiser ids, cleared and refilled on each tomorrow-row
	 * bind to decide whether the logged-in user has already praised.
	 */
	private List<String> userIds=new ArrayList<String>();
	/**
	 * Per-position caches of praise button, count text, avatar grid and grid adapter, filled by
	 * getView and read by the praise callback at praisePosition; padded gaps below a bound
	 * position hold null.
	 */
	private List<TextView> praiseViews=new ArrayList<TextView>();
	private List<TextView> praiseNums=new ArrayList<TextView>();
	private List<TomorrowpriaseAdapter> praiseAdapters=new ArrayList<TomorrowpriaseAdapter>();
	private List<GridView> gridViews=new ArrayList<GridView>();
	/**
	 * Position of the row whose praise button was tapped last; the praise callback uses it to find
	 * that row's cached views.
	 */
	private int praisePosition;
	/**
	 * When false, tomorrow rows hide both the praise button and the praise count.
	 */
	private boolean showPraise;

	public TomorrowAdapter(BaseActivity context, List<Wishlist> items, String from,boolean showpraise) {
		super();
		this.context = context;
		this.items = items;
		this.from = from;
		showPraise=showpraise;
		// Image loader shared by every row of this adapter, built from the application context.
		imageManager = new ImageManager(context.getApplicationContext());
	}

	/**
	 * @see BaseAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * @see BaseAdapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * @see BaseAdapter#getItemId(int)
	 */ 
	@Override
	public long getItemId(int position) {
		// Row ids are the positions themselves, so they change when additem shifts rows.
		return position;
	}
	/**
	 * Appends to the same list the caller passed in; the new rows appear once notifyDataSetChanged
	 * is called on this adapter.
	 */
	public void addList(List<Wishlist> list) {
		items.addAll(list);
	}
	
	/**
	 * Inserts at the front, so every existing row moves down one position, e.g. the row at 0
	 * becomes row 1.
	 */
	public void additem(Wishlist item) {
		items.add(0,item);
	}

	/**
	 * Reuses convertView through its ViewHolder tag or inflates a new row, then fills either the
	 * today or the tomorrow panel and hides the other.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view=convertView;
		 if(view==null){ 
			 view = LayoutInflater.from(context).inflate(R.layout.tomorrow_tomoitem, null);
			 holder=new ViewHolder();
			 holder.header=(CircularImage) view.findViewById(R.id.header);
			 holder.name=(TextView) view.findViewById(R.id.name);
			 holder.time=(TextView) view.findViewById(R.id.time);
			 holder.race=(TextView) view.findViewById(R.id.race);
			 //今天
			 holder.today_header=(CircularImage) view.findViewById(R.id.today_header);
			 holder.today_name=(TextView) view.findViewById(R.id.today_name);
			 holder.today_race=(TextView) view.findViewById(R.id.today_race);
             holder.tomo_ll=(LinearLayout) view.findViewById(R.id.tommo_item_ll);
             holder.gv=(GridView) view.findViewById(R.id.gv);
             // A transparent selector keeps tapped avatars in the grid from showing the default
             // highlight.
             holder.gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
             holder.today_rl=(LinearLayout) view.findViewById(R.id.today_item_rl);
             holder.today_ll=(LinearLayout) view.findViewById(R.id.today_item_ll);
             holder.tomo_num=(TextView) view.findViewById(R.id.tommo_item_num);
             holder.tomo_gailv=(TextView) view.findViewById(R.id.tommo_item_gailv);
             holder.tomo_priase_count=(TextView) view.findViewById(R.id.praise_count);
             holder.iv_today=(ImageView) view.findViewById(R.id.today_item_seed);
             holder.iv_tomo=(ImageView) view.findViewById(R.id.tomo_item_seed);
             holder.today_item_signnum=(TextView) view.findViewById(R.id.today_item_signnum);
             holder.today_item_totalnum=(TextView) view.findViewById(R.id.today_item_totalnum);
             holder.hor=(HorizontalScrollView) view.findViewById(R.id.praise_hor);
             holder.ouyu=(TextView) view.findViewById(R.id.tommo_item_xiehoutime);
             holder.praise=(android.widget.TextView) view.findViewById(R.id.praise);
             holder.tomo_item_seed_scyle=(ImageView) view.findViewById(R.id.tomo_item_seed_scyle);
             holder.seed_scyle_num=(TextView) view.findViewById(R.id.seed_scyle_num);
             //今天
             holder.today_cycle=(ImageView) view.findViewById(R.id.today_seed_scyle);
             holder.today_cycle_num=(TextView) view.findViewById(R.id.today_seed_scyle_num);
			 view.setTag(holder);   
		 }else{
	        	holder = (ViewHolder) view.getTag();
		 }
			// item and headerpath are fields, overwritten for each row bound.
			item = items.get(position);
			headerpath = item.user.avatar_url;
			 // The listener is attached in both modes; today rows hide the button further down.
			 holder.praise.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v) {
					 praise(items.get(position).commitid);
					 // Disabled until the response arrives so repeated taps do not send more
					 // requests; praise re-enables it on failure.
					 v.setEnabled(false);
//					 记录当前位置 
					 praisePosition=position;
					
				}
			});
		// equalsIgnoreCase lets "Today" or "TODAY" also select the today panel; a null from throws
		// here.
		if (from.equalsIgnoreCase("today")) {
			holder.today_header.setTag(headerpath);
			holder.today_name.setText(items.get(position).user.username);
			holder.today_race.setText(StringUtil.getRace(items.get(position).user.race));
			imageManager.displayImage(headerpath, holder.today_header, R.drawable.default_cover,true);
			holder.today_rl.setVisibility(View.VISIBLE);
			holder.today_ll.setVisibility(View.VISIBLE);
			holder.tomo_ll.setVisibility(View.GONE);
			// A progress of "0" hides the seed image; any other value indexes UrlCtnt.seeds, e.g.
			// "3" picks seeds[3]; a null progress leaves the image as the recycled view had it.
			if (item.seed_progress!=null&&item.seed_progress.equalsIgnoreCase("0")) {
				holder.iv_today.setVisibility(View.GONE);
			} else if(item.seed_progress!=null&&!item.seed_progress.equalsIgnoreCase("0")) {
				holder.iv_today.setBackgroundResource(UrlCtnt.seeds[Integer.parseInt(item.seed_progress)]);
			}
			// A nonzero cycle shows the cycle icon and an "x" label, e.g. cycle "2" gives "x2";
			// "0" keeps the icon's space with INVISIBLE but removes the label with GONE.
			if(!item.seed_cycle.equalsIgnoreCase("0")){
				holder.today_cycle.setVisibility(View.VISIBLE);
				holder.today_cycle_num.setVisibility(View.VISIBLE);
				holder.today_cycle_num.setText("x" + item.seed_cycle);
				}else{
					holder.today_cycle.setVisibility(View.INVISIBLE);
					holder.today_cycle_num.setVisibility(View.GONE);
				}
			holder.today_item_signnum.setText(item.seed_runningdays);
			holder.today_item_totalnum.setText(item.seed_commit_count);
			holder.praise.setVisibility(View.GONE);
			// A checktime of "0" removes the time view; any other value is formatted by
			// DateUtil.comDate.
			if (!item.checktime.equalsIgnoreCase("0")) {
				holder.time.setVisibility(View.VISIBLE);
				holder.time.setText(DateUtil.comDate(item.checktime));
			}else{
				holder.time.setVisibility(View.GONE);
			}
			
			holder.today_header.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					     holder.today_header.click(items.get(position).user.friendship,items.get(position).user.userid);
					
				}
			});
			
		}else{
			// For "nocheck" the time view stays INVISIBLE to keep its space; other modes show
			// committime unless it is "0".
			if (from.equalsIgnoreCase("nocheck")) {
				holder.time.setVisibility(View.INVISIBLE);
			} else {
				holder.time.setVisibility(View.VISIBLE);
				if (!items.get(position).committime.equalsIgnoreCase("0")) {
					holder.time.setVisibility(View.VISIBLE);
					holder.time.setText(DateUtil.comDate(items.get(position).committime));
				}else{
					holder.time.setVisibility(View.GONE);
				}
			}
			holder.header.setTag(headerpath);
			holder.name.setText(items.get(position).user.username);
			holder.race.setText(StringUtil.getRace(items.get(position).user.race));
			imageManager.displayImage(headerpath, holder.header, R.drawable.default_cover,true);
			holder.today_rl.setVisibility(View.GONE);
			holder.tomo_ll.setVisibility(View.VISIBLE);
			holder.today_ll.setVisibility(View.GONE);
			holder.tomo_num.setText(items.get(position).seed_runningdays);
			// Meet ratio as a truncated percent: meet 3 over commit 8 gives 37.5, shown as "37%".
			// Non-numeric strings throw NumberFormatException; a zero commit count gives Infinity
			// or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
			holder.tomo_gailv.setText(((int)(Double.parseDouble(items.get(position).seed_meet_count)/Double.parseDouble(items.get(position).seed_commit_count)*100))+"%");
			holder.ouyu.setText(items.get(position).timetable);
			// seed_progress must parse to a valid index of UrlCtnt.seeds.
			holder.iv_tomo.setBackgroundResource(UrlCtnt.seeds[Integer.parseInt(items.get(position).seed_progress)]);
			holder.praise.setVisibility(View.VISIBLE);
			// Cleared first because the list is shared by all rows; without it, ids from earlier
			// rows would mark this row as praised.
			userIds.clear();
			if (!items.get(position).seed_cycle.equalsIgnoreCase("0")) {
				holder.tomo_item_seed_scyle.setVisibility(View.VISIBLE);
				holder.seed_scyle_num.setVisibility(View.VISIBLE);
				holder.seed_scyle_num.setText("x"+items.get(position).seed_cycle);
			}else {
				holder.tomo_item_seed_scyle.setVisibility(View.INVISIBLE);
				holder.seed_scyle_num.setVisibility(View.GONE);
			}
			//当前点赞人id
			for (int i = 0; i < items.get(position).comments.size(); i++) {
				userIds.add(items.get(position).comments.get(i).user.userid);
			}
			// If the stored id of the logged-in user is among the praisers, the heart is shown
			// filled and the button disabled.
			if (userIds.contains(MySharedPreferences.getString("userid"))) {
				holder.praise.setBackgroundResource(R.drawable.heart);
				holder.praise.setEnabled(false);
			}else {
				holder.praise.setBackgroundResource(R.drawable.disheart);
				holder.praise.setEnabled(true);
			}
			// Overrides the VISIBLE set above, hiding button and count together.
			if (showPraise) {
				holder.praise.setVisibility(View.VISIBLE);
				holder.tomo_priase_count.setVisibility(View.VISIBLE);
			} else {
				holder.praise.setVisibility(View.GONE);
				holder.tomo_priase_count.setVisibility(View.GONE);
			}
			
			holder.header.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					holder.header.click(items.get(position).user.friendship,items.get(position).user.userid); 
					
				}
			});
			while (praiseViews.size() < position) praiseViews.add(null);
			while (praiseNums.size() < position) praiseNums.add(null);
			while (gridViews.size() < position) gridViews.add(null);
			while (praiseAdapters.size() < position) praiseAdapters.add(null);
			// A row with praisers sizes the grid at one 40dp column per praiser, e.g. 3 praisers
			// give 120dp and 3 columns, so the avatars sit in a single row.
			if (items.get(position).comments.size()!=0) {
// 设置他的宽度为  点赞列表的宽度 
				LayoutParams params=holder.gv.getLayoutParams();
	             params.width=DensityUtil.dip2px(context, 40)*items.get(position).comments.size();
				 holder.gv.setLayoutParams(params);
				 holder.gv.setNumColumns(items.get(position).comments.size());

				 // A new grid adapter is built per bind over the row's own comments list, so the
				 // praise callback's insert into that list plus notifyDataSetChanged redraws this
				 // grid.
				 adapter=new TomorrowpriaseAdapter(context,items.get(position).comments);
				holder.gv.setAdapter(adapter);
//				  获取控件
				 if (praiseViews.size() <= position) {
					 //当前位置控件不存在则添加
					 praiseViews.add(position, holder.praise);
				 }else {
					 //当前位置控件已存在，修改控件
					 praiseViews.set(position, holder.praise);
				 }
				 
				 if (praiseNums.size() <= position) {
					 //当前位置点赞数不存在则添加
					 praiseNums.add(position, holder.tomo_priase_count);
				 }else {
					 //当前位置点赞数已存在，修改
					 praiseNums.set(position, holder.tomo_priase_count);
				 }
				 
				 if (gridViews.size() <= position) {
					 //当前位置点赞列表不存在则添加
					 gridViews.add(position, holder.gv);
				 }else {
					 //当前位置点赞列表已存在，修改
					 gridViews.set(position, holder.gv);
				 }
				 
				 if (praiseAdapters.size() <= position) {
					 //当前位置人员头像不存在则添加
					 praiseAdapters.add(position, adapter);
				 }else {
					 //当前位置人员头像已存在，修改
					 praiseAdapters.set(position, adapter);
				 }
				 
				 // Opens Datas for the tapped praiser. For friendship "1" or "0", an id found in
				 // attentionredueids opens with userid and from "infodialog", otherwise with
				 // followid; for any other friendship the test uses attentionaddids and the two
				 // outcomes swap.
				 holder.gv.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position2, long id) {
							
							if (items.get(position).comments.get(position2).user.friendship.equalsIgnoreCase("1")||items.get(position).comments.get(position2).user.friendship.equalsIgnoreCase("0")) {
								if (ValranorApplication.attentionredueids.contains(items.get(position).comments.get(position2).user.userid)) {
									Intent itn=new Intent(context,Datas.class);
									itn.putExtra("userid", items.get(position).comments.get(position2).user.userid);
									itn.putExtra("from", "infodialog");
									context.startActivity(itn);
								}else {
									Intent intent = new Intent(context,Datas.class);
									//其他Activity Intent传值
									intent.putExtra("followid", items.get(position).comments.get(position2).user.userid);
									context.startActivity(intent);
								}
									
							}else {
								
								if (ValranorApplication.attentionaddids.contains(items.get(position).comments.get(position2).user.userid)) {
									Intent intent = new Intent(context,Datas.class);
									//其他Activity Intent传值
									intent.putExtra("followid", items.get(position).comments.get(position2).user.userid);
									context.startActivity(intent);
								}else {
									Intent itn=new Intent(context,Datas.class);
									itn.putExtra("userid", items.get(position).comments.get(position2).user.userid);
									itn.putExtra("from", "infodialog");
									context.startActivity(itn);
								}
								
							}
											
						}
					});
			}else{
				//		  获取控件
				 if (praiseViews.size() <= position) {
					 //当前位置控件不存在则添加
					 praiseViews.add(position, holder.praise);
				 }else {
					 //当前位置控件已存在，修改控件
					 praiseViews.set(position, holder.praise);
				 }
				
				 if (praiseNums.size() <= position) {
					 //当前位置点赞数不存在则添加
					 praiseNums.add(position, holder.tomo_priase_count);
				 }else {
					 //当前位置点赞数已存在，修改
					 praiseNums.set(position, holder.tomo_priase_count);
				 }
				
				 // With no praisers the grid keeps the width and columns it already had but still
				 // gets an empty adapter and is cached, so a later praise can fill it.
				 adapter=new TomorrowpriaseAdapter(context,items.get(position).comments);
				holder.gv.setAdapter(adapter);
				 if (gridViews.size() <= position) {
					 //当前位置点赞列表不存在则添加
					 gridViews.add(position, holder.gv);
				 }else {
					 //当前位置点赞列表已存在，修改
					 gridViews.set(position, holder.gv);
				 }
				
				 if (praiseAdapters.size() <= position) {
					 //当前位置人员头像不存在则添加
					 praiseAdapters.add(position, adapter);
				 }else {
					 //当前位置人员头像已存在，修改
					 praiseAdapters.set(position, adapter);
				 }
				 
			}
			 // The count text is the number of praisers; the praise callback parses it back and
			 // adds one.
			 holder.tomo_priase_count.setText(items.get(position).comments.size()+"");
		}
		return view;
	}
	/**
	 * 明日之子点赞
	 * 
	 */
	  public void praise(String id){
		  // Shows a progress dialog that both callbacks dismiss.
		  context.showProgressDialog();
		  JSONObject obj=new JSONObject();
		  // The request body is JSON with the stored access token and the comment id; a
		  // JSONException is only printed and the request is still sent.
		  try {
			  obj.put("access_token", MySharedPreferences.getString("token"));
			obj.put("commitid", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		  
		  ApiProvider.Tomorrowpraise(new BaseCallback2<Wishlist>(Wishlist.class) {
			 
			@Override
			public void onSuccessful(int statusCode, Header[] headers,
					Wishlist result) {
				context.dismissProgressDialog();
				// A null result or one carrying error_reason counts as failure: the reason, if
				// any, is toasted and the button re-enabled for another try.
				if (result==null||result.error_reason!=null) {
					if (result!=null) BaseActivity.ToastInfoShort(result.error_reason);
					 praiseViews.get(praisePosition).setEnabled(true);
				}else {
					// On success the grid is shown and widened to 50dp per praiser returned by the
					// server.
					gridViews.get(praisePosition).setVisibility(View.VISIBLE);
					LayoutParams params=gridViews.get(praisePosition).getLayoutParams();
		             params.width=DensityUtil.dip2px(context, 50)*result.comments.size();
					 gridViews.get(praisePosition).setLayoutParams(params);
					 // Only when the server reports more praisers than the local list is the last
					 // returned comment inserted at the front, e.g. 3 local and 4 returned inserts
					 // result.comments.get(3).
					 if (result.comments.size()>items.get(praisePosition).comments.size()) {
						 items.get(praisePosition).comments.add(0, result.comments.get(result.comments.size()-1)); 
					}
					 gridViews.get(praisePosition).setNumColumns(items.get(praisePosition).comments.size());
					 // The row's grid adapter shares that list, so this redraws the avatars; the
					 // button then becomes a disabled filled heart.
					 praiseAdapters.get(praisePosition).notifyDataSetChanged();
					 praiseViews.get(praisePosition).setBackgroundResource(R.drawable.heart);
					 praiseViews.get(praisePosition).setEnabled(false);
					 // Adds one to the displayed count, e.g. "4" becomes "5"; the text must be an
					 // integer or Integer.valueOf throws.
					 praiseNums.get(praisePosition).setText(Integer.valueOf(praiseNums.get(praisePosition).getText().toString())+1+"");	
				 }
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String content,
					Throwable error) {
				context.dismissProgressDialog();
				 // A network failure re-enables the button so the user can retry.
				 praiseViews.get(praisePosition).setEnabled(true);
				Toast.makeText(context, R.string.networkiswrong, 2000).show();
			}
		}, obj.toString());
	  }
	
	 /**
	  * Grid adapter created last; getView reassigns it per bind and stores each instance in
	  * praiseAdapters.
	  */
	 private TomorrowpriaseAdapter adapter;
	
	
/**
 * Caches a row's child views in the row's tag so recycled rows skip findViewById; one class covers
 * both the today and tomorrow panels.
 */
private class ViewHolder{
	public LinearLayout tomo_ll;
	public TextView time,tomo_priase_count,tomo_num,tomo_gailv,ouyu,today_item_signnum,today_item_totalnum,seed_scyle_num,today_cycle_num,
	praise,name,race,today_name,today_race;
	public HorizontalScrollView hor;
	public CircularImage header;
	public GridView gv;
	public LinearLayout today_rl,today_ll;
	public ImageView iv_today,iv_tomo,tomo_item_seed_scyle,today_cycle;
	 public CircularImage today_header;
}
}
