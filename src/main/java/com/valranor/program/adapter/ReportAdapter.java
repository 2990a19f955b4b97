/*
 * Shows a list of strings as tags in the reportitem layout and draws one selected position in a
 * highlighted style. The caller supplies the strings through setDatas and the selection through
 * setPositionSel. Neither call refreshes the view, so the caller must notify the adapter
 * afterwards. For each row, getView picks the background, its alpha and the text colour from that
 * selection.
 */
package com.valranor.program.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends BaseAdapter {

    private final BaseActivity context;
    private List<String> its = new ArrayList<String>();
    private ViewHolder holder = null;
    /**
     * Selected row index; -1 matches no position, so no row is highlighted until setPositionSel is
     * called.
     */
    private int position = -1;

    public ReportAdapter(BaseActivity context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return its.size();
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
     * The passed list replaces the field, so later changes by the caller show up here; the clear
     * empties the old list beforehand when a different list is passed.
     */
    public void setDatas(List<String> its) {
        if (this.its != its) {
            this.its.clear();
        }
        // When the same list is passed again it is kept intact, because clearing it would also
        // empty the caller's data.
        this.its = its;
    }

    public void setPositionSel(int po) {
        position = po;
    }

    @SuppressLint("UseValueOf")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.reportitem, null);
            holder = new ViewHolder();
            holder.report_tag = (TextView) convertView.findViewById(R.id.report_tag);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        holder.report_tag.setText(its.get(position));
        // this.position is the selected index, while the bare position parameter is the row being
        // bound.
        if (this.position == position) {
            holder.report_tag.setBackgroundResource(R.drawable.chooserace_sel_green_bg);
            // The selected row uses full opacity; unselected rows use alpha 100 of 255. Both
            // branches set background, alpha and colour, because a recycled view keeps the last
            // row's styling.
            holder.report_tag.getBackground().setAlpha(255);
            holder.report_tag.setTextColor(context.getResources().getColor(R.color.valranor_textcolor));
        } else {
            holder.report_tag.setBackgroundResource(R.drawable.white_big_corner);
            holder.report_tag.getBackground().setAlpha(100);
            holder.report_tag.setTextColor(context.getResources().getColor(R.color.white));
        }


        return convertView;
    }

    private class ViewHolder {
        public TextView report_tag;
    }
}
