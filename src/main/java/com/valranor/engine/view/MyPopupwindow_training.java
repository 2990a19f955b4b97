/*
 * Shows a caller-supplied view full screen, growing it out of a smaller on-screen rectangle given
 * by a TrainingLinerInfo and shrinking it back on close. updateInfo builds the opening animation
 * set from the info and wires the close button to build and start the reverse set, whose end
 * dismisses the popup. A show method then starts the opening set. The close button appears when
 * opening ends and is hidden again on close and on dismiss. xscal and yscal are shared between the
 * two builders, so the closing animation reuses the scale from the last opening.
 */
package com.valranor.engine.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.info.TrainingLinerInfo;

public class MyPopupwindow_training extends PopupWindow {
    private final BaseActivity context;
    private final View menuview; // menu菜单布局
    private final View mainview; // 最外层的layout
    private final RelativeLayout mypopuprl;
    private final ImageView myclose;
    private final RelativeLayout.LayoutParams prams;
    private Animation animation;
    private AnimationSet mAnimationSet;
    private float xscal;
    private float yscal;
    private final int Viewwidth;
    private final int Viewheight;
    /**
     * Both entries are 0 as allocated, so the info's start coordinates are used directly as
     * translation distances.
     */
    private final int[] infoloc = new int[2];

    public MyPopupwindow_training(BaseActivity appContext, View mMenuView, TrainingLinerInfo info, int viewwidth, int viewheight) {
        super(appContext);
        context = appContext;
        menuview = mMenuView;
        mainview = LayoutInflater.from(appContext).inflate(R.layout.mypopupwindow, null);
        mypopuprl = (RelativeLayout) mainview.findViewById(R.id.mypopuprl);
        myclose = (ImageView) menuview.findViewById(R.id.infoclose);
        Viewwidth = viewwidth;
        Viewheight = viewheight;
        // The background click listener is empty, so a tap around the view does not dismiss;
        // closing goes through the close button's reverse animation.
        mainview.findViewById(R.id.bg_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The supplied view fills the frame, so viewwidth and viewheight should be its full size
        // for the scale to start at the info's rectangle.
        prams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        prams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mypopuprl.addView(mMenuView, prams);
        this.setContentView(mainview);
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // Builds the opening animation now so that a show call right after construction finds
        // mAnimationSet ready.
        updateInfo(info);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {// 弹窗关闭时隐藏关闭按钮
                myclose.setVisibility(View.GONE);
            }
        });

    }

    public void initAnimation(TrainingLinerInfo info) {

        // The scale starts at the info's size over the full size; for example, a 270 by 480
        // rectangle in a 1080 by 1920 view gives 0.25 on both axes, growing to 1.0.
        xscal = (float) info.getViewWidth() / Viewwidth;
        yscal = (float) info.getViewHeight() / Viewheight;

        // The scale pivots at the view's center, so the shrunken shape is centered on the view
        // before the translation offsets it.
        Animation mScaleAnimation = new ScaleAnimation(xscal, 1.0f, yscal, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setDuration(500);
        mScaleAnimation.setFillAfter(true);
        // Starts offset by the info's start point and slides back to zero over the same 500 ms as
        // the scale; passing false to AnimationSet lets each part keep its own interpolator.
        animation = new TranslateAnimation(info.getStartX() - infoloc[0],
                0,
                info.getStartY() - infoloc[1],
                0);
        animation.setDuration(500);
        mAnimationSet = new AnimationSet(false);
        mAnimationSet.addAnimation(mScaleAnimation);
        mAnimationSet.setFillAfter(true);
        mAnimationSet.addAnimation(animation);
        // The listener sits on the translation only; both parts last 500 ms, so its end marks the
        // end of the opening.
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (myclose != null)
                    myclose.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Must follow initAnimation, which sets xscal and yscal; this set runs from full size back to
     * those factors.
     */
    public void initbackAnimation(TrainingLinerInfo info) {

        Animation mScaleAnimation = new ScaleAnimation(1.0f, xscal, 1.0f, yscal,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setDuration(500);
        mScaleAnimation.setFillAfter(true);
        // Uses the same offset values as the opening but runs from 0 to the start offset, so the
        // view slides back to where it came from.
        animation = new TranslateAnimation(Animation.ABSOLUTE,
                0,
                Animation.ABSOLUTE,
                info.getStartX() - (infoloc[0]),
                Animation.ABSOLUTE,
                0,
                Animation.ABSOLUTE,
                info.getStartY() - (infoloc[1]));
        animation.setDuration(500);
        mAnimationSet = new AnimationSet(false);
        mAnimationSet.addAnimation(mScaleAnimation);
        mAnimationSet.setFillAfter(true);
        mAnimationSet.addAnimation(animation);
        this.menuview.startAnimation(mAnimationSet);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (myclose != null)
                    myclose.setVisibility(View.GONE);
                // Dismisses once the shrink ends, and the dismiss listener hides the close button
                // again.
                dissmiss();
            }
        });
    }

    public void setanmintion(int anim) {
        if (anim != 0)
            this.setAnimationStyle(anim);
    }

    /**
     * Rebuilds the opening animation and rebinds close, so a reused popup opens from the new
     * info's rectangle; the close handler captures this info for the reverse.
     */
    public void updateInfo(final TrainingLinerInfo info) {
        initAnimation(info);
        myclose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myclose.setVisibility(View.GONE);
                initbackAnimation(info);
            }
        });
    }

    public void showcenter(View parent, Activity context) {
        // animation is set by updateInfo in the constructor, so the opening set is started before
        // the window shows.
        if (animation != null) {
            menuview.startAnimation(mAnimationSet);
        }
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void showcenter(View parent, Activity context, int color) {
        mainview.setBackgroundColor(color);
        if (animation != null) {
            menuview.startAnimation(mAnimationSet);
        }
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void showbottom(View parent, Activity context) {
        if (animation != null) {
            menuview.startAnimation(mAnimationSet);
        }
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }


    public void dissmiss() {
        this.dismiss();
    }


}
