/*
 * Shows a full-screen overlay that highlights one or more views on screen. For each GuideEntry it
 * captures the target view into a bitmap and places that image at the view's screen position. It
 * then adds a dot, a connecting line and a hidden text bubble above, below or to the left of the
 * target, according to the entry's direction. Each line grows through a scale animation and
 * reveals its text when the animation ends. All these animations are collected in one set that
 * showPop starts. Tapping the overlay dismisses it, which notifies the registered listener and
 * recycles the captured bitmaps.
 */
package com.valranor.program.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circularImg.RoundAngleImageView;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.DensityUtil;
import com.valranor.program.entry.GuideEntry;
import com.valranor.program.entry.GuideEnum;

import java.util.ArrayList;
import java.util.List;

public class GuidePopView implements PopupWindow.OnDismissListener, View.OnClickListener {

    private final RelativeLayout popview;
    private final PopupWindow pop;
    private final Activity context;
    private final List<GuideEntry> mGuideList;
    private final int ANIM_TIME = 600;
    private final int LINE_WIDTH = 6;
    private final int MARGIN = 8;
    /**
     * Gap in pixels between the target and its dot. Both constructors replace this starting value
     * with MARGIN converted by DensityUtil.dip2px.
     */
    private int pointmargin = 15;
    /**
     * Holds every line's animation so that showPop can start them together. It is filled by
     * addGuide.
     */
    AnimationSet ams = new AnimationSet(true);
    List<TextView> tvList = new ArrayList<TextView>();
    /**
     * Captured images of the target views, kept so that onDismiss can recycle them.
     */
    List<Bitmap> bps = new ArrayList<Bitmap>();

    public GuidePopView(GuideEntry guideEntry, Activity context){
        mGuideList = new ArrayList<GuideEntry>();
        // Wraps the single entry in a list so that both constructors feed the same addGuide loop.
        mGuideList.add(guideEntry);
        this.context = context;
        popview = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.guide_popup_view, null);
        popview.setOnClickListener(this);
        pop = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setOnDismissListener(this);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new ColorDrawable(0));
        pointmargin = DensityUtil.dip2px(context, MARGIN);
    }

    public GuidePopView(List<GuideEntry> guideList, Activity context) {
        mGuideList = guideList;
        this.context = context;
        popview = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.guide_popup_view, null);
        popview.setOnClickListener(this);
        pop = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pointmargin = DensityUtil.dip2px(context, MARGIN);

        pop.setOnDismissListener(this);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void showPop() {
        // Nothing is shown for a null or empty list, or while the activity is finishing.
        if (mGuideList == null || mGuideList.size() == 0 || context.isFinishing()) {
            return;
        }
        // addGuide reads each target's size and screen position, so the targets must already be
        // laid out when showPop is called.
        addGuide();
        // Shown on the activity's window, not on popview, which has no window token.
        pop.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Starts every line's growth at once; each line's own listener then reveals its text.
        ams.startNow();

    }

    private void addGuide() {
        for (int i = 0; i < mGuideList.size(); i++) {
            View v = mGuideList.get(i).view;
            // The drawing cache is built just long enough to take the view's image at its own size
            // and is destroyed right after. The resulting bitmap is what the overlay shows and
            // what onDismiss recycles.
            v.setDrawingCacheEnabled(true);
            v.buildDrawingCache();
            Bitmap b = v.getDrawingCache();
            Bitmap bp = Bitmap.createBitmap(b, 0, 0, v.getWidth(), v.getHeight());
            bps.add(bp);
            v.destroyDrawingCache();
            RoundAngleImageView imgv = new RoundAngleImageView(context);
            int[] loc = new int[2];
            v.getLocationOnScreen(loc);
            int w = v.getWidth();
            int h = v.getHeight();
            // Margins equal to the target's screen coordinates make the captured image sit over
            // the original when the overlay's origin is the screen origin.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
            lp.topMargin = loc[1];
            lp.leftMargin = loc[0];

            // A viewBGColor of 0 is treated as not set, and the image gets no background.
            if(mGuideList.get(i).viewBGColor != 0){
                imgv.setBackgroundColor(mGuideList.get(i).viewBGColor);
            }
            imgv.setLayoutParams(lp);
            imgv.setImageBitmap(bp);
            popview.addView(imgv);
            imgv.setRoudnWidth(DensityUtil.dip2px(context, 5));
            View point = new View(context);
            point.setBackgroundResource(R.drawable.guide_point);
            // The dot is 30 px square, and the -15 offsets below are half of that, which centers
            // the dot on the target's midline.
            int pointw = 30;
            int pointh = 30;
            RelativeLayout.LayoutParams pointlp = new RelativeLayout.LayoutParams(pointw, pointh);
            if (mGuideList.get(i).direction.equals(GuideEnum.ABOVE)) {
                // ABOVE puts the dot's bottom edge pointmargin above the target. A target at y =
                // 400 with pointmargin 24 gives topMargin 400 - 30 - 24 = 346. Directions other
                // than the three handled here leave the dot at margin 0.
                pointlp.topMargin = loc[1] - pointh - pointmargin;
                pointlp.leftMargin = loc[0] + w / 2 - 15;
            } else if (mGuideList.get(i).direction.equals(GuideEnum.BELOW)) {
                pointlp.topMargin = loc[1] + h + pointmargin;
                pointlp.leftMargin = loc[0] + w / 2 - 15;
            } else if (mGuideList.get(i).direction.equals(GuideEnum.LEFT)) {
                pointlp.topMargin = loc[1] + h / 2 - 15;
                pointlp.leftMargin = loc[0] - pointw - pointmargin;
            }
            point.setLayoutParams(pointlp);
            popview.addView(point);
            final TextView tv = new TextView(context);
            RelativeLayout.LayoutParams lptext = new RelativeLayout.LayoutParams(mGuideList.get(i).textwidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The vertical position leaves room for the dot offset (pointmargin + 15) and for the
            // entry's line length. LEFT aligns the text's top with the target's top.
            if (mGuideList.get(i).direction.equals(GuideEnum.ABOVE)) {
                // The text's height is taken off below, once it is measured.
                lptext.topMargin = loc[1] - mGuideList.get(i).length - (pointmargin + 15);
            } else if (mGuideList.get(i).direction.equals(GuideEnum.BELOW)) {
                lptext.topMargin = loc[1] + h + mGuideList.get(i).length + (pointmargin + 15);
            } else if (mGuideList.get(i).direction.equals(GuideEnum.LEFT)) {
                lptext.topMargin = loc[1];
            }
            if (mGuideList.get(i).textalign == RelativeLayout.ALIGN_PARENT_RIGHT) {
                // Lines the text's right edge up with the target's right edge: screen width 1080,
                // target at x = 800 and width 200 give 1080 - 1000 = 80.
                lptext.rightMargin = ValranorApplication.getScreenWidth(context) - (loc[0] + w);
                lptext.addRule(mGuideList.get(i).textalign);
            } else if (mGuideList.get(i).textalign == RelativeLayout.ALIGN_PARENT_LEFT) {
                lptext.leftMargin = loc[0];
                lptext.addRule(mGuideList.get(i).textalign);
            } else if (mGuideList.get(i).textalign == RelativeLayout.ALIGN_LEFT) {
                // ALIGN_LEFT is not added as a rule; it only shifts the text past the dot and
                // line. Target x 600, dot 30, pointmargin 24, length 100 and textwidth 200 give
                // 600 - 354 = 246.
                lptext.leftMargin = loc[0] - pointw - pointmargin - mGuideList.get(i).length - mGuideList.get(i).textwidth;
            } else {
                // Any other textalign value centers the text horizontally.
                lptext.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }

            int paddingTop = DensityUtil.dip2px(context, 5);
            int paddingLeft = DensityUtil.dip2px(context, 10);
            tv.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
            tv.setBackgroundResource(R.drawable.guide_text_bg);
            tv.setTextColor(context.getResources().getColor(R.color.valranor_textcolor));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.textsize_small));
            tv.setLayoutParams(lptext);
            tv.setText(mGuideList.get(i).guideText);
            if (mGuideList.get(i).direction.equals(GuideEnum.ABOVE)) {
                // The text is measured by hand because it has not been laid out yet. The width is
                // exact when textwidth is positive and otherwise at most the screen width, and the
                // height is unbounded.
                int widthSpec = mGuideList.get(i).textwidth > 0
                        ? View.MeasureSpec.makeMeasureSpec(mGuideList.get(i).textwidth, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(ValranorApplication.getScreenWidth(context), View.MeasureSpec.AT_MOST);
                tv.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // Lifts the text by its own height so that its bottom, not its top, sits at the
                // end of the line.
                lptext.topMargin -= tv.getMeasuredHeight();
            }
            // The text stays hidden until its line's animation ends.
            tv.setVisibility(View.INVISIBLE);
            tvList.add(tv);

            View line = new View(context);
            line.setBackgroundResource(R.drawable.guide_line);
            int linew = LINE_WIDTH;
            int lineh = 1;
            // Integer division by 1 makes scale equal to length, so the line starts 1 px long in
            // the direction it grows and scales up to length px.
            float scale = mGuideList.get(i).length / lineh;
            if (mGuideList.get(i).direction.equals(GuideEnum.LEFT)) {
                linew = 1;
                lineh = LINE_WIDTH;
                scale = mGuideList.get(i).length / linew;
            }
            RelativeLayout.LayoutParams lpLine = new RelativeLayout.LayoutParams(linew, lineh);
            ScaleAnimation sam;
            if (mGuideList.get(i).direction.equals(GuideEnum.ABOVE)) {
                // ABOVE: the pivot sits at the line's bottom (y pivot 1), so the line grows upward
                // from just above the dot offset.
                lpLine.topMargin = loc[1] - lineh - (pointmargin + 15);
                lpLine.leftMargin = loc[0] + w / 2 - linew / 2;
                sam = new ScaleAnimation(1, 1, 1, scale,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 1);
            } else if (mGuideList.get(i).direction.equals(GuideEnum.BELOW)) {
                // BELOW: the pivot sits at the top (y pivot 0), so the line grows downward.
                lpLine.topMargin = loc[1] + h + (pointmargin + 15);
                lpLine.leftMargin = loc[0] + w / 2 - linew / 2;
                sam = new ScaleAnimation(1, 1, 1, scale,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0);
            } else {
                // Every direction other than ABOVE and BELOW takes this branch. The line's right
                // edge sits at the dot's left edge, and the x pivot of 1 makes it grow leftward.
                lpLine.topMargin = loc[1] + h / 2 - lineh / 2;
                lpLine.leftMargin = loc[0] - pointw - pointmargin - linew;
                Log.e("tag", "guide--" + scale);
                sam = new ScaleAnimation(1, scale, 1, 1,
                        Animation.RELATIVE_TO_SELF, 1,
                        Animation.RELATIVE_TO_SELF, 0.5f);
            }
            line.setLayoutParams(lpLine);
            popview.addView(line);
            sam.setDuration(ANIM_TIME);
            // fillAfter keeps the line at its scaled length after the animation ends instead of
            // returning it to 1 px.
            sam.setFillAfter(true);
            line.setAnimation(sam);
            sam.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tv.setVisibility(View.VISIBLE);
                }
            });
            ams.addAnimation(sam);
            // The text is added last, so it draws above the image, dot and line already added.
            popview.addView(tv);
        }

    }

    /**
     * Called whenever the popup closes, including the dismiss in onClick. The listener is told
     * first, then every captured bitmap that is not yet recycled is recycled and the list is
     * cleared.
     */
    public void onDismiss() {
        if (listener != null) {
            listener.onGuideDismiss();
        }
        for (int i = 0; i < bps.size(); i++) {
            if (bps.get(i) != null && !bps.get(i).isRecycled()) {
                bps.get(i).recycle();
            }
        }
        bps.clear();
    }

    @Override
    public void onClick(View v) {
        // A tap anywhere on the overlay closes the guide.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    private OnGuideDismissListener listener;

    public void setOnGuideDismissListener(OnGuideDismissListener listener1) {
        listener = listener1;
    }

    public interface OnGuideDismissListener {
        public void onGuideDismiss();
    }
}
