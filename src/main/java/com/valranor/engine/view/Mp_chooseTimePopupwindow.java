/*
 * Shows a full-screen popup in which the user types a numeric duration and confirms it. The
 * inflated input card is placed in the middle of the shared popup frame, and tapping the frame's
 * background dismisses the popup. A text watcher caps the typed value at 300. The confirm button
 * rejects empty or zero input; otherwise it passes the trimmed text to the registered
 * sureClickLisener, clears the field, hides the keyboard and dismisses. Each show method replays
 * the entry animation on the card before showing the window, and one of them also opens the
 * keyboard and tints the frame.
 */
package com.valranor.engine.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;

/**
 * 选择时长弹窗
 *
 */
public class Mp_chooseTimePopupwindow extends PopupWindow implements View.OnClickListener {

    private final View menuview; // menu菜单布局
    private final View mainview; // 最外层的layout
    private final RelativeLayout mypopuprl;
    private final RelativeLayout.LayoutParams prams;
    private View transultview;
    public BaseActivity context;
    private final Animation animation;
    private final EditText inputet;
    private final TextView sure;
    public boolean isChanged;//当前弹窗是否改变
    /**
     * Receives the confirmed text; it must be set before the confirm button is tapped, because
     * onClick calls it without a null check.
     */
    private sureClickLisener lisener;

    public Mp_chooseTimePopupwindow(BaseActivity appContext, int anmin, int width, int height) {
        super(appContext);
        context = appContext;
        menuview = LayoutInflater.from(appContext).inflate(R.layout.mp_pop_choosetime, null);
        inputet = (EditText) menuview.findViewById(R.id.input_et);
        sure = (TextView) menuview.findViewById(R.id.sure);
        sure.setOnClickListener(this);
        inputet.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips empty text, such as the setText("") done after a confirm, so no parse is
                // attempted then.
                if (s != null && !s.toString().equalsIgnoreCase("")) {
                    // Caps entry at 300 by rewriting the text, which fires this watcher again with
                    // "300" and then stops; input that Float cannot parse yet is left as typed.
                    try {
                        if (Float.valueOf(s.toString()) > 300) {
                            inputet.setText("300");
                        }
                    } catch (NumberFormatException e) {
                    }
                }
            }
        });
        // anmin must be a valid animation resource id, since it is loaded here without the zero
        // check that setanmintion applies.
        animation = AnimationUtils.loadAnimation(appContext, anmin);
        mainview = LayoutInflater.from(appContext).inflate(R.layout.mypopupwindow, null);
        mypopuprl = (RelativeLayout) mainview.findViewById(R.id.mypopuprl);
        mainview.findViewById(R.id.bg_iv).setBackgroundColor(appContext.getResources().getColor(R.color.light_gray));
        // Tapping around the input card dismisses the popup without notifying the listener.
        mainview.findViewById(R.id.bg_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The card keeps the caller's width and height and is centered in the frame, while the
        // window itself is set to fill the screen.
        prams = new RelativeLayout.LayoutParams(width, height);
        // An overshoot tension of 2 makes the entry animation pass its end value and settle back.
        animation.setInterpolator(new OvershootInterpolator(2));
        prams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mypopuprl.addView(menuview, prams);
        this.setContentView(mainview);
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        // Focusable lets the EditText receive keyboard input; the empty BitmapDrawable background
        // together with outside touchable lets a touch outside the window dismiss it.
        this.setFocusable(true);
        menuview.setAnimation(animation);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
    }

    /**
     * Zero leaves the current window animation style unchanged.
     */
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
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Unlike the other show methods, this one toggles the keyboard before showing and sets color
     * on the outermost layout, which surrounds the card.
     */
    public void showcenter(View parent, Activity context, int color) {
        showInputMethod();
        mainview.setBackgroundColor(color);
        if (transultview != null)
            transultview.setVisibility(View.VISIBLE);
        if (animation != null) {
            menuview.startAnimation(animation);
        }
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void showbottom(View parent, Activity context) {
        if (transultview != null)
            transultview.setVisibility(View.VISIBLE);
        if (animation != null) {

            menuview.startAnimation(animation);
        }
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void showDown(View parent, Activity context) {
        if (transultview != null)
            transultview.setVisibility(View.VISIBLE);
        if (animation != null) {
            menuview.startAnimation(animation);
        }
        // Positions the full-size window below parent instead of centering it.
        showAsDropDown(parent);
    }

    public void mydismiss() {
        this.dismiss();
    }

    public interface sureClickLisener {
        void onSureClick(String inputstring);
    }

    public void setSureClickLisener(sureClickLisener mysureclickliseer) {
        lisener = mysureclickliseer;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                // Empty input or any value equal to zero is rejected.
                if (inputet.getText().toString().trim().equalsIgnoreCase("")
                        || isZeroValue(inputet.getText().toString().trim())) {
                    BaseActivity.ToastInfoShort("请正确填入数值！");
                    return;
                } else {
                    // Text that isZeroValue cannot parse is not treated as zero, so it reaches the
                    // listener as typed, trimmed of surrounding spaces.
                    lisener.onSureClick(inputet.getText().toString().trim());
                    // Clearing runs the watcher with empty text, which it ignores, and leaves the
                    // field blank for the next showing.
                    inputet.setText("");
                    closeInputMethod();
                    dismiss();
                }
                break;
        }
    }

    /**
     * Returns true for any text Float parses to zero, such as "0", "0.0" or "-0", and false for
     * unparsable text, leaving that case to the empty check beside it.
     */
    private static boolean isZeroValue(String text) {
        try {
            return Float.parseFloat(text) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Runs before dismiss in onClick, because once the popup is gone the field has no window token
     * left to hide the keyboard from.
     */
    public void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputet.getWindowToken(), 0);
    }

    /***
     * 显示输入法
     */
    public void showInputMethod() {
        // toggleSoftInput flips the keyboard state rather than forcing it open, so calling it
        // while the keyboard is already showing hides it.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(BaseActivity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
