/*
 * Wraps a PopupWindow around an inflated layout and one inner view that acts as the dialog body.
 * The first constructor prepares a 300 ms scale-up from the body's centre with an overshoot, whose
 * end is forwarded to an ITDPAnimationListener. The second takes an anchor view and has no
 * animation. Taps on the body's parent close the popup while taps on the body are kept, and every
 * dismissal, whatever its cause, is reported to OnTpDismiss.
 */
package com.valranor.program.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;

public class TrainingDonePopUp implements PopupWindow.OnDismissListener, View.OnClickListener,
        Animation.AnimationListener {

    private final View popview;
    private final PopupWindow pop;
    private final ScaleAnimation sam;
    private final View amview;
    private final OnTpDismiss listener;
    private final Context context;
    /**
     * Anchor for showDrop; set only by the second constructor, otherwise null.
     */
    private View showAt;
    private ITDPAnimationListener itdplistener;

    public TrainingDonePopUp(Context context, int width, int height, int resID, int amviewid,
            OnTpDismiss listener) {
        this.listener = listener;
        this.context = context;
        popview = (ViewGroup) LayoutInflater.from(context).inflate(resID, null);
        amview = popview.findViewById(amviewid);
        ((View) amview.getParent()).setOnClickListener(this);
        // Clicks on the body are consumed here so they do not reach its parent, whose click
        // dismisses; onClick tells the two apart by id. The body must have a parent in the layout.
        amview.setOnClickListener(this);
        pop = new PopupWindow(popview, width, height);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        pop.setOnDismissListener(this);
        // Grows from zero to full size around its own centre. OvershootInterpolator with tension 2
        // briefly goes past full size before settling.
        sam = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        sam.setDuration(300);
        sam.setInterpolator(new OvershootInterpolator(2.0f));
        sam.setAnimationListener(this);
    }

    public TrainingDonePopUp(Context context, int width, int height, int resID, int amviewid,
            OnTpDismiss listener, View showAt) {
        this.listener = listener;
        this.context = context;
        this.showAt = showAt;
        popview = (ViewGroup) LayoutInflater.from(context).inflate(resID, null);
        amview = popview.findViewById(amviewid);
        ((View) amview.getParent()).setOnClickListener(this);
        amview.setOnClickListener(this);
        pop = new PopupWindow(popview, width, height);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        pop.setOnDismissListener(this);
        // There is no animation for the anchored popup, so startAnimation shows it without one and
        // onAnimationEnd is never reached.
        sam = null;
    }

    public View getAnimView() {
        return this.amview;
    }

    public void showDrop() {
        if (showAt != null) {
            // Drops below the anchor when one was given; otherwise it centres the popup with the
            // animation, if there is one.
            pop.showAsDropDown(showAt);
        } else {
            startAnimation();
        }
    }

    public void startAnimation() {
        // The scale animation starts only after the popup is shown and is skipped when sam is
        // null.
        pop.showAtLocation(parent(), Gravity.CENTER, 0, 0);
        if (sam != null) {
            amview.startAnimation(sam);
        }
    }

    public void showPopWithNoAnim() {
        pop.showAtLocation(parent(), Gravity.CENTER, 0, 0);
    }

    /** The activity's window, which has the token a popup needs; the popup's own view has none. */
    private View parent() {
        return context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : popview;
    }

    public void dismissPop() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    public View getPopview() {
        return popview;
    }

    @Override
    public void onDismiss() {
        // Runs for any dismissal, including dismissPop and the tap on the body's parent.
        if (listener != null) {
            listener.onTpDismiss();
        }
    }

    public boolean isShowing() {
        if (pop != null) {
            return pop.isShowing();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // A click on the body itself is ignored. Any other clicked view, which in this class can
        // only be the body's parent, closes the popup.
        if (v.getId() != amview.getId()) {
            dismissPop();
        }

    }

    public interface ITDPAnimationListener {
        public void onITDPAnimationEnd();
    }

    public interface OnTpDismiss {
        public void onTpDismiss();
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // Only the first constructor's animation reaches here, and the listener may be set at any
        // time before the animation ends.
        if (itdplistener != null) {
            itdplistener.onITDPAnimationEnd();
        }
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    @Override
    public void onAnimationStart(Animation arg0) {

    }

    public void setITDPAnimationListener(ITDPAnimationListener listener) {
        itdplistener = listener;
    }
}
