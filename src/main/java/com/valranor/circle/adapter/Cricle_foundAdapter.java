/*
 * Shows a sectioned list of Circle_group entries. Entries whose groupid is "0" become section
 * headers with a title, an optional "more" link or an empty-state text, and all others become
 * group rows with an icon, a name and a bottom divider. Data builds up through setData and addItem
 * and is emptied by clearData, and none of these notify. getView picks the layout from
 * getItemViewType, reuses holders through view tags and attaches a click handler that opens a
 * group's timeline or a more-list screen.
 */
package com.valranor.circle.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circle.Circle_more;
import com.valranor.circle.respone.Circle_group;
import com.valranor.circularImg.CircularImage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.tab.HometimeLine;

import java.util.ArrayList;
import java.util.List;

public class Cricle_foundAdapter extends BaseAdapter {

	/**
	 * These holders are fields shared by every getView call, and each call reassigns the one that
	 * matches its row type before binding.
	 */
	private ViewHolder holder = null;
	private ViewHolder2 holder2 = null;
	private ViewHolder3 holder3 = null;
	

	private String from;
	public ImageManager imageManager;

	private BaseActivity context;
	private List<Circle_group> it = new ArrayList<Circle_group>();
	private Circle_group item;
	private String headerpath;
	private String desc;

	public Cricle_foundAdapter(BaseActivity context) {
		this.context = context;
		imageManager = new ImageManager(context.getApplicationContext());

	}

	@Override
	public int getCount() {
		return it.size();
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
	 * Empties the list without notifying, so the caller must call notifyDataSetChanged.
	 */
	public void clearData() {
		if (it != null) {
			it.clear();
		}
	}

	/**
	 * Appends rather than replaces, so a reload needs clearData first, and its must not be null.
	 */
	public void setData(List<Circle_group> its) {
		it.addAll(its);
	}

	public void addItem(Circle_group sub_list) {
		it.add(sub_list);
	}

	@Override
	public int getItemViewType(int position) {
		// For example, a groupid of "0" gives 2 (a header), while a null, empty or other id gives
		// 1 (a group row).
		int p = 1;
		if (!TextUtils.isEmpty(it.get(position).groupid)&&it.get(position).groupid.equalsIgnoreCase("0")) {
			p = 2;
		}else{
			p = 1;
		}
		return p;
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// The type is read before inflating so that a recycled view is cast to the holder type its
		// tag actually holds.
		int type = getItemViewType(position);

		if (view == null) {
			switch (type) {
			case 1:
				view = LayoutInflater.from(context).inflate(
						R.layout.circle_group_item, null);
				holder = new ViewHolder();
				holder.header = (CircularImage) view.findViewById(R.id.header);
				holder.name = (TextView) view.findViewById(R.id.name);
				holder.dibu_line = view.findViewById(R.id.dibu_line);

				view.setTag(holder);
				break;
			case 2:
				view = LayoutInflater.from(context).inflate(R.layout.title_tv_only,
						null);
				holder2 = new ViewHolder2();
				holder2.title_name = (TextView) view.findViewById(R.id.title_name);
				holder2.title_more = (TextView) view.findViewById(R.id.title_more);
				holder2.nohave=(TextView) view.findViewById(R.id.nohave);
				view.setTag(holder2);
				break;
				
			default:
				break;
			}
		} else {

			switch (type) {
			case 1:
				holder = (ViewHolder) view.getTag();
				break;
			case 2:
				holder2 = (ViewHolder2) convertView.getTag();
				break;
				
			default:
				break;
			}

		}

		item = it.get(position);
		switch (type) {
		case 1:
			headerpath = item.groupicon;
			
			holder.header.setImageBitmap(StringUtil.getGroupIcon(item.groupicon, context));
			holder.name.setText(item.groupname);
			// Because && binds tighter than ||, this reads as (not last and next is not a group
			// row) or last. For example, in [header, A, B, header, C], A shows its divider, while
			// B (before a header) and C (last) hide it.
			if ((position<(it.size()-1))&&(getItemViewType(position+1)!=1)||(position==(it.size()-1))) {
				holder.dibu_line.setVisibility(View.GONE);
			}else{
				holder.dibu_line.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			// A reason of "yes" shows the more link and "nohave" shows the empty-state text. Any
			// other value hides both, and both are set each time because rows are recycled.
			if (item.reason!=null&&item.reason.equalsIgnoreCase("yes")) {
				holder2.title_more.setVisibility(View.VISIBLE);
				holder2.nohave.setVisibility(View.GONE);
			}else if (item.reason!=null&&item.reason.equalsIgnoreCase("nohave")) {
				holder2.title_more.setVisibility(View.GONE);
				holder2.nohave.setVisibility(View.VISIBLE);
			}else{
				holder2.title_more.setVisibility(View.GONE);
				holder2.nohave.setVisibility(View.GONE);
			}
			holder2.title_name.setText(item.groupname);
			break;
	
		default:
			break;
		}
		
		// The listener reads the type and entry again at click time through the captured position,
		// so it acts on the list as it is when clicked.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (getItemViewType(position)) {
				case 1:
					Intent intent = new Intent(context, HometimeLine.class);
					intent.putExtra("from", "circle_line");
					// The whole entry goes along as a Serializable extra, together with its
					// groupid as a separate string.
					intent.putExtra("item", it.get(position));
					intent.putExtra("groupid", it.get(position).groupid);
					context.startActivity(intent);
					break;
				case 2:
					// A header opens Circle_more only when its reason is "yes" and its name
					// matches one of three fixed titles, and that title is passed as the "from"
					// extra.
					if (it.get(position).groupname.equalsIgnoreCase("呼啦圈推荐")&&it.get(position).reason!=null&&it.get(position).reason.equalsIgnoreCase("yes")) {
						//呼啦圈推荐
						Intent intent_one=new Intent(context, Circle_more.class);
						intent_one.putExtra("from", "呼啦圈推荐");
						context.startActivity(intent_one);
					}else if (it.get(position).groupname.equalsIgnoreCase("最近更新")&&(it.get(position).reason!=null)
								&&it.get(position).reason.equalsIgnoreCase("yes")) {
						//最近更新
						Intent intent_two=new Intent(context, Circle_more.class);
						intent_two.putExtra("from", "最近更新");
						context.startActivity(intent_two);
					}else if (it.get(position).groupname.equalsIgnoreCase("新圈子")&&(it.get(position).reason!=null)
								&&it.get(position).reason.equalsIgnoreCase("yes")&&(it.get(position).reason!=null)&&it.get(position).reason.equalsIgnoreCase("yes")) {
						//新圈子
						Intent intent_three=new Intent(context, Circle_more.class);
						intent_three.putExtra("from", "新圈子");
						context.startActivity(intent_three);
					}
					break;
					
				default:
					break;
				}
			}
		});

		return view;
	}

	private class ViewHolder {
		public CircularImage header;
		public TextView name;
		public View dibu_line;
	}
	
	private class ViewHolder2{
		public TextView title_name;
		public TextView title_more;
		public TextView nohave;
	}
	private class ViewHolder3{
		public TextView foot_more;
	}

}
