/*
 * Shows special Job entries as full-width banner images in the onlybigimageview_view layout.
 * Tapping a banner opens DailyJobDetail with that Job passed as a Serializable extra. refresh
 * replaces the owned list without notifying the view, so the caller must notify the adapter
 * afterwards. Each image view is sized once, when it is inflated, to the screen width and a height
 * of 0.375 times that width.
 */
package com.valranor.program.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import cn.valranor.valranor.R;

import com.valranor.circularImg.RoundAngleImageView;
import com.valranor.engine.BaseActivity;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.view.ImageManager;
import com.valranor.program.activity.DailyJobDetail;
import com.valranor.program.response.Job;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpecilProgramAdapter extends BaseAdapter {

    private final BaseActivity context;
    private final List<com.valranor.program.response.Job> it = new ArrayList<Job>();
    private Job item;

    public SpecilProgramAdapter(BaseActivity context) {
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

    public void refresh(List<Job> specialjobs) {
        it.clear();
        it.addAll(specialjobs);
    }

    private final ImageManager imageManager;
    private ViewHolder holder;

    @SuppressLint("UseValueOf")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.onlybigimageview_view, null);
            holder = new ViewHolder();

            holder.bg = (RoundAngleImageView) convertView
                    .findViewById(R.id.bigiv);
            // Set only on inflation, so recycled rows keep these params; a 1080-pixel-wide screen
            // gives 1080 x 405.
            holder.bg.setLayoutParams(getParams(0.375f));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        item = it.get(position);
        imageManager.displayImage_header_image(
                item.iconname, holder.bg);
        // A fresh listener is attached on each bind, so the captured position always matches the
        // row now shown.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Clears the stored programname before opening the job detail.
                MySharedPreferences.putString("programname", "");
                intent.setClass(context, DailyJobDetail.class);
                // The Job is read from the list when the tap happens, and it must implement
                // Serializable or this cast throws.
                intent.putExtra("job", (Serializable) it.get(position));
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Returns params with the full screen width and a height of that width times scale, both in
     * pixels from ValranorApplication.getScreenWidth.
     */
    public RelativeLayout.LayoutParams getParams(float scale) {
        int screenWidth = ValranorApplication.getScreenWidth(context);
        // The (int) cast truncates: 1000 * 0.375 gives exactly 375, and 1001 * 0.375 = 375.375
        // also becomes 375.
        int screenheight = (int) (ValranorApplication.getScreenWidth(context) * scale);
        return new RelativeLayout.LayoutParams(screenWidth, screenheight);
    }

    private class ViewHolder {

        public RoundAngleImageView bg;

    }
}
