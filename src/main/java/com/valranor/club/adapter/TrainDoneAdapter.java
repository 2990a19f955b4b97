/*
 * Builds the list of recent training records. Each row shows the user's avatar, name, last
 * training time formatted by DateUtil.comDate, training count, program name, job name and a poster
 * image. The adapter owns its list, which is filled through addList (append) or freshList
 * (replace); neither method redraws, so the caller must call notifyDataSetChanged afterwards.
 * Tapping the avatar calls click with the user's friendship, id and id type. Tapping the row opens
 * the program digest through HiitAdapter.getdigest, using the club id held by the application.
 */
package com.valranor.club.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.TrainDoneusers;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.view.ImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新训练列表适配器
 */
public class TrainDoneAdapter extends BaseAdapter
{
	/**
	 * Owned by the adapter and final; items are copied in with addAll, so later changes to the
	 * caller's list do not reach the rows.
	 */
	private final List<TrainDoneusers>trainDoneUsers=new ArrayList<TrainDoneusers>();
	private ViewHolder holder = null;
	private final BaseActivity context;
	private TrainDoneusers item;
	public ImageManager imageManager;
	private String headerpath;

	public TrainDoneAdapter(BaseActivity context)
	{
		this.context = context;
		imageManager= new ImageManager(context.getApplicationContext());
	}

	@Override
	public int getCount()
	{
		return trainDoneUsers.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
//添加list
	public void addList(List<TrainDoneusers> its)
	{
		// Appends after the existing rows, for example to add a further page of records below
		// them.
		this.trainDoneUsers.addAll(its);
	}
//刷新list
	public void freshList(List<TrainDoneusers> its)
	{
		// Clears first, so passing an empty list leaves the adapter with zero rows.
		this.trainDoneUsers.clear();
		this.trainDoneUsers.addAll(its);
	}
    /**
     * 头像、姓名、时间、训练次数、课程名称描述、图片
     *
     */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View itemView = convertView;
		if (itemView == null)
		{
			itemView = LayoutInflater.from(context).inflate(R.layout.traindone_item, null);
			holder = new ViewHolder();

			holder.header = (CircularImage) itemView.findViewById(R.id.header);
			holder.name= (TextView) itemView.findViewById(R.id.name);
			holder.time= (TextView) itemView.findViewById(R.id.time);
			holder.trainningcnt = (TextView) itemView.findViewById(R.id.num);
			holder.proname= (TextView) itemView.findViewById(R.id.pro_name);
			holder.prodesc= (TextView) itemView.findViewById(R.id.pro_des);
			holder.image = (ImageView) itemView.findViewById(R.id.image);

			itemView.setTag(holder);
		} else
		{
			holder = (ViewHolder) itemView.getTag();
		}

		item = trainDoneUsers.get(position);
		headerpath = item.user.avatar_url;
		holder.header.setTag(headerpath);
		holder.name.setText(item.user.username);
		holder.time.setText(DateUtil.comDate(item.lasttrainingtime));
		holder.trainningcnt.setText(item.trainingcnt);
		holder.proname.setText(item.programname);
		holder.prodesc.setText(item.jobname);
		// A new listener is attached on every bind so that it carries this call's position. A
		// recycled view therefore never keeps the previous row's listener.
		holder.header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.header.click(trainDoneUsers.get(position).user.friendship, trainDoneUsers.get(position).user.userid, trainDoneUsers.get(position).user.idtype);
			}
		});
		imageManager.displayImage_header_image(headerpath,holder.header);

		// The poster is loaded with the same avatar loader, into the plain image view.
		imageManager.displayImage_header_image(item.poster_url,holder.image);

		// The whole row is clickable. The check parses programid as an int, so "10001" opens the
		// digest, "10000" or "9999" does nothing, and a non-numeric id throws
		// NumberFormatException.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 课程 id 大于 10000 时才打开课程详情
				if(Integer.parseInt(trainDoneUsers.get(position).programid)>10000)
					HiitAdapter.getdigest(context,trainDoneUsers.get(position).programid, ((ValranorApplication)context.getApplicationContext()).getClubid());
			}
		});
		return itemView;
	}

	private class ViewHolder
	{
		public CircularImage header;
		public TextView name;
		public TextView time;
		public TextView trainningcnt;
		public TextView proname;
		public TextView prodesc;
		public ImageView image;
	}
}
