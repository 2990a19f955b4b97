/*
 * Binds a list of User to onlineitem rows showing name, signature and a CircularImage avatar
 * loaded through ImageManager. A ViewHolder kept in each row's tag lets recycled rows skip the
 * view lookups. Tapping an avatar calls CircularImage.click with the user's idtype, which opens a
 * coach page for "1" and a user page otherwise.
 */
package com.valranor.club.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.User;
import com.valranor.engine.view.ImageManager;

import java.util.List;

/**
 * 俱乐部在线用户列表：头像、姓名、签名；点头像看其人
 */
public class ClubOnLineAdapter extends BaseAdapter {
    private final Context context;
    private final List<User> users;
    private final ImageManager imageManager;

    public ClubOnLineAdapter(Context context, List<User> users) {
        this.context = context;
        this.users = users;
        imageManager = new ImageManager(context.getApplicationContext());
    }

    @Override
    public int getCount() {
        // The users list must not be null; it is read directly here and in getView.
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.onlineitem, null);
            holder = new ViewHolder();
            holder.header = (CircularImage) convertView.findViewById(R.id.header);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.sign = (TextView) convertView.findViewById(R.id.sign);
            // Kept in the tag so a recycled row takes the else branch and reuses its views.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final User user = users.get(position);
        holder.name.setText(user.username);
        holder.sign.setText(user.signature);
        holder.header.setTag(user.avatar_url);
        imageManager.displayImage_header_image(user.avatar_url, holder.header);
        // A new listener is set on each bind, replacing the one for the row's earlier user. The
        // captured final user makes a tap open this position's person.
        holder.header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.header.click(user.friendship, user.userid, user.idtype);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        CircularImage header;
        TextView name;
        TextView sign;
    }
}
