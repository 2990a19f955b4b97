/*
 * Renders SysMessage notifications in notifyitem rows that carry a fixed notification icon and
 * label, the message text with highlighting, and an optional square picture. The adapter itself is
 * the click listener of every picture. getView stores the row position in the picture's tag, and
 * onClick uses it to open ImageZoom for that message's picurl.
 */
package com.valranor.timeline.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.SysMessage;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.net.StaticImage;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.imgzoom.ImageZoom;
import com.valranor.timeline.response.TimelineTask;

import java.util.ArrayList;
import java.util.List;

public class NotifyAdapter extends BaseAdapter implements View.OnClickListener {

	private final BaseActivity context;
	private final List<SysMessage> it = new ArrayList<SysMessage>();
	private ViewHolder holder = null;
	public ImageManager imageManager;
	private String headerpath;
	private RelativeLayout.LayoutParams parmas;

	public NotifyAdapter(BaseActivity context) {
		this.context = context;
		imageManager = new ImageManager(this.context.getApplicationContext());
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

	public void addList(List<SysMessage> its) {
		it.addAll(its);
	}

	public void refreshList(List<SysMessage> its) {
		it.clear();
		it.addAll(its);
	}

	private class ViewHolder {
		public CircularImage header;
		public ImageView img;
		public TextView msg;
		public TextView name;
		public TextView time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null) {
			vi = LayoutInflater.from(context).inflate(R.layout.notifyitem, null);
			holder = new ViewHolder();
			holder.img = (ImageView) vi.findViewById(R.id.img);

			// Sized once at inflation to a square as wide as the screen, so a 1080px-wide screen
			// gives 1080×1080; recycled rows keep this size.
			parmas = (RelativeLayout.LayoutParams) holder.img.getLayoutParams();
			parmas.width = ValranorApplication.getScreenWidth(context);
			parmas.height = parmas.width;
			holder.img.setLayoutParams(parmas);

			holder.img.setOnClickListener(this);

			holder.header = (CircularImage) vi.findViewById(R.id.header);

			holder.msg = (TextView) vi.findViewById(R.id.msg);
			holder.name = (TextView) vi.findViewById(R.id.name);
			holder.time = (TextView) vi.findViewById(R.id.time);

			// The header icon and the name text are the same for every row, so they are set only
			// when the row is inflated.
			holder.header
					.setImageBitmap(StaticImage.readBitMap(context, R.drawable.notify_icon));
			holder.header.setScaleType(ImageView.ScaleType.CENTER_CROP);

			holder.name.setText("通知");

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		headerpath = it.get(position).picurl;
		holder.img.setTag(position);
		// The creation time is written only for entries with a non-empty programname; the content
		// text is passed through replaceChangeLine and themehighlight the same way in both
		// branches.
		if (it.get(position).programname != null
				&& !it.get(position).programname.equalsIgnoreCase("")) {
			TimelineTask task = new TimelineTask();
			task.programid = it.get(position).programid;
			task.programname = it.get(position).programname;
			holder.time.setText(DateUtil.comDate(it.get(position).createtime));
			holder.msg
					.setText(StringUtil.replaceChangeLine(it.get(position).content));
			StringUtil.themehighlight(context, holder.msg, true);
		} else {
			holder.msg
					.setText(StringUtil.replaceChangeLine(it.get(position).content));
			StringUtil.themehighlight(context, holder.msg, true);
		}

		// The picture is shown only for a non-empty picurl, and only then is the header given the
		// entry's user info.
		if (headerpath != null && !headerpath.equalsIgnoreCase("")) {
			holder.img.setVisibility(View.VISIBLE);
			imageManager.displayImage_header_image(headerpath, holder.img);
			holder.header.setUserInfo(it.get(position).user);
		} else {
			holder.img.setVisibility(View.GONE);
		}
		vi.setTag(vi.getId(), position);
		return vi;
	}

	/**
	 * Only the picture id is handled. The Integer tag set in getView gives the message position,
	 * and the save and download paths both point to the valranor/imaCache directory returned by
	 * checkFile.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img:
			Intent i = new Intent(context, ImageZoom.class);
			i.putExtra("imageurl", it.get((Integer) v.getTag()).picurl);
			i.putExtra("isfeediv", false);
			i.putExtra("savepath", StringUtil.checkFile(context, "valranor/imaCache").getAbsolutePath());
			i.putExtra("downpath", StringUtil.checkFile(context, "valranor/imaCache").getAbsolutePath());
			context.startActivity(i);
			break;

		default:
			break;
		}
	}
}
