/*
 * Shows a string array as selectable tags in the sensor_bodypart_item layout and highlights the
 * one index passed to setSelPo. Each tag's TextView is tagged with its row index as an Integer.
 * Neither setter refreshes the view, so the caller must notify the adapter afterwards.
 */
package com.valranor.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.view.ImageManager;

public class SensorBodypartAdapter extends BaseAdapter implements View.OnClickListener {

    private final Context context;
    private String[] its;
    private final ImageManager mImageManager;
    /**
     * -1 means no selection, and getView also checks for it explicitly before comparing.
     */
    private int mySelpo = -1;

    public SensorBodypartAdapter(Context context) {
        this.context = context;
        mImageManager = new ImageManager(context.getApplicationContext());
    }

    @Override
    public int getCount() {
        // The array must be set through setListData before the list asks for a count, since its
        // length is read directly.
        return its.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setListData(String[] data) {
        its = data;
    }

    public void setSelPo(int selPo) {
        mySelpo = selPo;
        needSeled = true;
    }

    private ViewHolder holder;
    private boolean needSeled = false;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.sensor_bodypart_item, null);
            holder = new ViewHolder();
            holder.tagname = (TextView) convertView
                    .findViewById(R.id.sensor_bodypart_tv);
        } else {
            // Reads the holder that the previous bind of this view stored at the end of getView.
            holder = (ViewHolder) convertView.getTag();
        }
        // The highlighted row gets full opacity and the app text colour; other rows get a white
        // rounded background at alpha 100 and white text. Both branches reset all three properties
        // because recycled views keep their old styling.
        if (mySelpo != -1 && mySelpo == position) {
            holder.tagname.setBackgroundResource(R.drawable.yellow_big_nostrok);
            holder.tagname.getBackground().setAlpha(255);
            holder.tagname.setTextColor(context.getResources().getColor(R.color.valranor_textcolor));
        } else {
            holder.tagname.setBackgroundResource(R.drawable.white_big_corner);
            holder.tagname.getBackground().setAlpha(100);
            holder.tagname.setTextColor(context.getResources().getColor(R.color.white));
        }
        // Set on every bind rather than only on inflation; a recycled view already carries the
        // same holder, so this only matters the first time.
        convertView.setTag(holder);

        holder.tagname.setText(its[position]);
        // The position is boxed to an Integer in the tag, where a listener can recover the row.
        holder.tagname.setTag(position);

        return convertView;
    }

    @Override
    public void onClick(View v) {
    }


    private class ViewHolder {

        public TextView tagname;
    }
}
