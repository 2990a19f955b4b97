/*
 * Wraps a caller-supplied view in a full-screen popup frame, placed either at the bottom or in the
 * center, with an optional entry animation and title. The constructor builds the frame once. Each
 * show method replays the animation on the supplied view, then shows the window only if the
 * activity is not finishing, and swallows any exception from showing. Tapping the frame's
 * background dismisses the popup.
 */
package com.valranor.engine.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

public class MyPopupwindow extends PopupWindow  {
    private final View menuview; // menu菜单布局
    private final View mainview; // 最外层的layout
    private final RelativeLayout mypopuprl;
    private final RelativeLayout.LayoutParams prams;
    private View transultview;
    /**
     * Stays null when the constructor gets 0 for the animation, and every show method then skips
     * the replay.
     */
    private Animation animation = null;

    public MyPopupwindow(Activity appContext, View mMenuView, int anmin, int width, int height, String sharetitle, boolean fromBottom) {
        super(appContext);
        if (anmin != 0)
            animation = AnimationUtils.loadAnimation(appContext, anmin);
        menuview = mMenuView;
        mainview = LayoutInflater.from(appContext).inflate(R.layout.mypopupwindow, null);
        mypopuprl = (RelativeLayout) mainview.findViewById(R.id.mypopuprl);
        mainview.findViewById(R.id.bg_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // width and height size the supplied view inside the frame, while the window itself is set
        // to match_parent.
        prams = new RelativeLayout.LayoutParams(width, height);
        // Bottom placement aligns the view to the frame's bottom and keeps the animation's own
        // interpolator; centered placement swaps in an overshoot with tension 2.
        if (fromBottom) {
            prams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            if (animation != null)
                animation.setInterpolator(new OvershootInterpolator(2));
            prams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        mypopuprl.addView(mMenuView, prams);
        this.setContentView(mainview);
        // The lookup searches the whole content view, so a non-empty sharetitle requires mMenuView
        // to contain a TextView with id share_title.
        if (sharetitle != null && !sharetitle.equals(""))
            ((TextView) getContentView().findViewById(R.id.share_title))
                    .setText(sharetitle);
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        if (animation != null) {
            mMenuView.setAnimation(animation);
        }
        // With this empty background and outside touchable set, a touch outside the window
        // dismisses it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);

    }

    public void setanmintion(int anim) {
        if (anim != 0)
            this.setAnimationStyle(anim);
    }

    public void showcenter(View parent, Activity context) {
        if (transultview != null)
            transultview.setVisibility(View.VISIBLE);
        if (animation != null) {

            menuview.startAnimation(animation);
        }
        // Showing a popup over a finishing activity can fail, so the call is skipped then; any
        // other failure from showAtLocation is caught and the popup simply does not appear.
        if (!context.isFinishing()) {
            try {
                showAtLocation(parent, Gravity.CENTER, 0, 0);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Works like showcenter but first sets color on the outer frame, which shows around the
     * centered view.
     */
    public void showcenter(View parent, Activity context, int color) {
        mainview.setBackgroundColor(color);
        if (transultview != null)
            transultview.setVisibility(View.VISIBLE);
        if (animation != null) {
            menuview.startAnimation(animation);
        }
        if (!context.isFinishing()) {
            try {
                showAtLocation(parent, Gravity.CENTER, 0, 0);
            } catch (Exception e) {

            }
        }
    }

    public void showbottom(View parent, Activity context) {
        if (transultview != null)
            transultview.setVisibility(View.VISIBLE);
        if (animation != null) {
            menuview.startAnimation(animation);
        }
        if (!context.isFinishing()) {
            try {
                showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            } catch (Exception e) {

            }
        }
    }

    public void showDown(View parent, Activity context) {
        if (transultview != null)
            transultview.setVisibility(View.VISIBLE);
        if (animation != null) {
            menuview.startAnimation(animation);
        }
        if (!context.isFinishing()) {
            try {
                showAsDropDown(parent);
            } catch (Exception e) {

            }
        }
    }

    public void mydismiss() {
        this.dismiss();
    }
}
