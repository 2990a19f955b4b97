/*
 * Shows a grid of badge images and, on tap, a centered popup with the badge's image, name,
 * received date and description. Badges arrive only through refreshList, which replaces the whole
 * list. isbig sets the cell size and which URL a received badge uses, while an unreceived badge
 * always uses its gray image. The popup's views are inflated once in the constructor and refilled
 * on each tap. The MyPopupwindow wrapping them is created on the first tap and then reused.
 */
package com.valranor.timeline.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.view.ImageManager;
import com.valranor.engine.view.MyPopupwindow;
import com.valranor.timeline.response.Badge;

import java.util.ArrayList;
import java.util.List;

public class BadgeAdapter extends BaseAdapter {
    public int listsize;// 列表的大小
    public ImageManager imageManager;

    private final BaseActivity context;
    /**
     * The adapter owns this list; refreshList copies entries into it, so later changes to the
     * caller's list do not reach the grid.
     */
    private final List<Badge> it = new ArrayList<Badge>();
    private ViewHolder holder = null;
    private RelativeLayout.LayoutParams frameParams;
    private boolean isbig = false;
    private final View contentview;
    private final ImageView icon;
    private final TextView name, time, des;
    private MyPopupwindow mypop;

    public BadgeAdapter(final BaseActivity context) {
        super();
        this.context = context;
        imageManager = new ImageManager(context.getApplicationContext());
        contentview = LayoutInflater.from(context).inflate(R.layout.badgepop, null);
        icon = (ImageView) contentview.findViewById(R.id.iv);
        name = (TextView) contentview.findViewById(R.id.name);
        time = (TextView) contentview.findViewById(R.id.time);
        des = (TextView) contentview.findViewById(R.id.des);
    }

    @Override
    public int getCount() {
        return it.size();
    }

    @Override
    public Object getItem(final int position) {
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * The size is applied only when a cell is inflated, but the URL choice is read on every bind.
     * Setting this after cells exist changes their images but not the size of those cells.
     */
    public void setIsBig(final boolean isbig) {
        this.isbig = isbig;
    }

    /**
     * Clears and refills the list without calling notifyDataSetChanged; no redraw is requested
     * here.
     */
    public void refreshList(final List<Badge> alllist) {
        it.clear();
        it.addAll(alllist);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.circle_found_headergridv_item, null);
            holder = new ViewHolder();
            holder.iv = (ImageView) convertView.findViewById(R.id.feediv);
            // Big cells are 80dp square and small ones 40dp, converted to pixels. This runs only
            // at inflation, so a recycled cell keeps the size it was created with.
            if (isbig) {
                frameParams = (RelativeLayout.LayoutParams) holder.iv.getLayoutParams();
                frameParams.height = DensityUtil.dip2px(context, 80.0);
                frameParams.width = frameParams.height;
                holder.iv.setLayoutParams(frameParams);
            } else {
                frameParams = (RelativeLayout.LayoutParams) holder.iv.getLayoutParams();
                frameParams.height = DensityUtil.dip2px(context, 40.0);
                frameParams.width = frameParams.height;
                holder.iv.setLayoutParams(frameParams);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A received badge uses the full image when big and the small image otherwise; an
        // unreceived one uses the gray image at either size.
        if (it.get(position).received) {
            if (isbig) {
                imageManager.displayImage_header_image(it.get(position).badgeurl,
                        holder.iv);
            } else {
                imageManager.displayImage_header_image(it.get(position).smallbadgeurl,
                        holder.iv);
            }
        } else {
            imageManager.displayImage_header_image(it.get(position).graybadgeurl,
                    holder.iv);
        }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                // Built lazily on the first tap and reused by every later tap; the -1, -1, "" and
                // false arguments are passed to MyPopupwindow as they stand.
                if (mypop == null) {
                    mypop = new MyPopupwindow(context, contentview, R.anim.pop_scale_in,
                            -1, -1, "", false);
                }

                // 图片 名字 时间 和内容
                if (it.get(position).received) {
                    imageManager.displayImage_header_image(it.get(position).badgeurl,
                            icon);
                } else {
                    imageManager.displayImage_header_image(it.get(position).graybadgeurl,
                            icon);
                }
                name.setText(it.get(position).badgename);
                // A null, empty or "0" receive time counts as not earned and shows a fixed
                // not-earned label instead of a formatted date.
                if ((it.get(position).receivetime != null)
                        && !it.get(position).receivetime.equalsIgnoreCase("")
                        && !it.get(position).receivetime.equalsIgnoreCase("0")) {
                    time.setText(DateUtil.dateToStr(it.get(position).receivetime));
                } else {
                    time.setText("未获得！");
                }
                des.setText(it.get(position).badegememe);
                // 弹出popupwindow

                mypop.showcenter(parent, context,
                        context.getResources().getColor(R.color.pop_bg_deepgray));

            }
        });

        return convertView;
    }

    /**
     * Holds a cell's image view in the cell's tag, so it is looked up only when the cell is
     * inflated.
     */
    private class ViewHolder {
        public ImageView iv;

    }
}
