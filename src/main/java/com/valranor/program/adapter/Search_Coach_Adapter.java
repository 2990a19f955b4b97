/*
 * Lists User entries as coach rows in the attention_item layout, each with a circular avatar,
 * name, verification text and program count. The adapter owns its backing list: refreshList
 * replaces the contents and addDataList appends to them. Neither call notifies the view, so the
 * caller must call notifyDataSetChanged. Avatars load through the ImageManager built in the
 * constructor.
 */
package com.valranor.program.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.User;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.view.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class Search_Coach_Adapter extends BaseAdapter {

    private final BaseActivity context;
    /**
     * Final, so the adapter always holds the same list instance; callers' lists are copied in, not
     * kept.
     */
    private final List<User> it = new ArrayList<User>();
    /**
     * item and headerpath are scratch fields that only hold the row currently being bound.
     */
    private User item;
    private String headerpath;
    public ImageManager imageManager;

    public Search_Coach_Adapter(BaseActivity context) {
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

    public void refreshList(List<User> sub_list) {
        it.clear();
        // Clearing first means a refresh with an empty list leaves no rows; addAll with a null
        // list would throw.
        it.addAll(sub_list);
    }

    public void addDataList(List<User> sub_list) {
        it.addAll(sub_list);
    }

    private ViewHolder holder = null;

    @SuppressLint("UseValueOf")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.attention_item, null);
            holder = new ViewHolder();
            holder.header = (CircularImage) convertView.findViewById(R.id.attention_header);
            holder.name = (TextView) convertView.findViewById(R.id.attention_name);
            holder.coachinfo = (TextView) convertView.findViewById(R.id.attention_desc);
            holder.programnum = (TextView) convertView.findViewById(R.id.attention_num);
            // Made visible once, when the row is created; recycled rows keep this visibility.
            holder.programnum.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }


        item = it.get(position);
        // idtype must be non-null. A value of "1" shows the V tag on the avatar and any other
        // value clears it, which matters because recycled rows keep the previous user's tag.
        if (item.idtype.equalsIgnoreCase("1")) {
            holder.header.showVtag(true);
        } else {
            holder.header.showVtag(false);

        }
        headerpath = item.avatar_url;
        imageManager.displayImage_header_image(headerpath, holder.header);
        holder.name.setText(item.username);
        holder.coachinfo.setText(item.verifiedinfo);
        // Appends the training-plan suffix to the count, so 3 becomes "3个训练计划".
        holder.programnum.setText(item.programcnt+"个训练计划");


        return convertView;
    }


    private class ViewHolder {
        public CircularImage header;
        public TextView name, coachinfo, programnum;

    }
}
