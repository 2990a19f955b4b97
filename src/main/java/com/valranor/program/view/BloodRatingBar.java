/*
 * Shows a rating as a horizontal row of numstars heart icons, each sized by DensityUtil.dip2px of
 * 23. The row is removed and rebuilt from scratch every time the rating is set. Each full unit of
 * the rating becomes a red icon, a rating that ends exactly on .5 adds one half icon, and the
 * remaining icons are gray. setNumStars only changes the count used by the next rebuild, so call
 * it before setRating.
 */
package com.valranor.program.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.valranor.valranor.R;

import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.StringUtil;

public class BloodRatingBar extends LinearLayout {
    int numstars = 3;
    float rating = 0;

    public BloodRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public BloodRatingBar(Context c) {
        super(c);
        init();
    }

    public int getPercent() {
        // Percent of the full row, truncated to an int: rating 1.5 of 3 gives 150 / 3 = 50, and
        // rating 1 of 3 gives 33.
        return rating == 0 ? 0 : (rating == numstars ? 100 : (int) (rating * 100 / numstars));
    }

    public void setNumStars(int n) {
        numstars = n;
    }

    public void setRating(float r) {
        rating = r;
        init();
        invalidate();
    }

    private void init() {
        removeAllViews();
        for (int i = 0; i < numstars; i++) {
            ImageView img = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(DensityUtil.dip2px(getContext(), 23), DensityUtil.dip2px(getContext(), 23));
            img.setLayoutParams(lp);
            if (rating == 0) {
                img.setImageBitmap(StringUtil.getBitmapFromResNoCache(R.drawable.blood_gray, getContext()));
            } else if (i <= rating - 1) {
                img.setImageBitmap(StringUtil.getBitmapFromResNoCache(R.drawable.blood_red, getContext()));
            } else if (i - rating + 1 == 0.5f) {
                img.setImageBitmap(StringUtil.getBitmapFromResNoCache(R.drawable.heart_left, getContext()));
            } else {
                img.setImageBitmap(StringUtil.getBitmapFromResNoCache(R.drawable.blood_gray, getContext()));
            }

            addView(img);
        }
    }
}
