/*
 * Lists VIP members, reusing the tomorrowphbitem row layout with its seed area hidden. Each row
 * shows the avatar, the user name, the race text from StringUtil.getRace, and the signature when
 * there is one. The adapter owns its list, which addList appends to and freshList replaces;
 * neither redraws, so the caller must call notifyDataSetChanged. Tapping an avatar calls click
 * with the user's friendship, id and id type.
 */
package com.valranor.club.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.CircularImage;
import com.valranor.club.response.Vipuser;
import com.valranor.engine.util.StringUtil;
import com.valranor.engine.view.ImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP会员列表页的列表适配器
 */
public class Vip_name_listAdapter extends BaseAdapter {
    /**
     * Final list owned by the adapter; callers' items are copied in, so their own lists can change
     * without affecting the rows.
     */
    private final List<Vipuser> vipUsers = new ArrayList<Vipuser>();
    private ViewHolder holder = null;
    private final Context context;
    public ImageManager imageManager;
    private Vipuser item;
    private String headerpath;

    public Vip_name_listAdapter(Context context) {
        this.context = context;
        imageManager = new ImageManager(context.getApplicationContext());
    }

    @Override
    public int getCount() {
        return vipUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //添加list
    public void addList(List<Vipuser> its) {
        // Appends below the current rows and leaves any existing ones in place.
        this.vipUsers.addAll(its);
    }

    //刷新list
    public void freshList(List<Vipuser> its) {
        // Clears and then adds, so an empty argument leaves zero rows.
        this.vipUsers.clear();
        this.vipUsers.addAll(its);
    }

    /**
     * 头像、姓名、签名
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.tomorrowphbitem,
                    null);
            holder = new ViewHolder();

            holder.header = (CircularImage) itemView.findViewById(R.id.header);
            holder.name = (TextView) itemView.findViewById(R.id.name);
            holder.seed_rl = (RelativeLayout) itemView.findViewById(R.id.seed_rl);
            holder.race = (TextView) itemView.findViewById(R.id.race);
            holder.sign = (TextView) itemView.findViewById(R.id.sign);

            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        item = vipUsers.get(position);
        headerpath = item.user.avatar_url;
        holder.header.setTag(headerpath);
        holder.name.setText(item.user.username);
        // The seed area from the shared layout is hidden on every bind, since this list has no
        // data for it.
        holder.seed_rl.setVisibility(View.GONE);

        // A null or empty signature hides the view entirely, so a recycled row never shows the
        // previous member's signature. equalsIgnoreCase against "" behaves like a plain emptiness
        // check here.
        if (item.signature != null && !item.signature.equalsIgnoreCase("")) {
            holder.sign.setVisibility(View.VISIBLE);
            holder.sign.setText(item.signature);
        } else {
            holder.sign.setVisibility(View.GONE);
        }

        // Race text is cleared when race is absent, so a recycled row does not show the
        // previous user's race.
        if (item.user.race != null)
            holder.race.setText(StringUtil.getRace(item.user.race));
        else
            holder.race.setText("");
        // A listener is set on each bind so that its captured position matches the row just bound.
        holder.header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.header.click(vipUsers.get(position).user.friendship, vipUsers.get(position).user.userid, vipUsers.get(position).user.idtype);
            }
        });
        // The plain tag set on the avatar above holds the same URL passed to the loader here.
        imageManager.displayImage_header_image(headerpath, holder.header);
        return itemView;
    }

    private class ViewHolder {
        public CircularImage header;
        public TextView name;
        public TextView race;
        public RelativeLayout seed_rl;
        public TextView sign;
    }
}
