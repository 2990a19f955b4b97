/*
 * Full-screen share sheet shown over an activity. The constructor builds a ShareUtil from the
 * title, content, id and either a bitmap or an image resource, then stores it on the activity's su
 * field. Each platform button later calls postShareutil on whatever that field holds.
 * startAnimation shows the popup centred on the decor view and slides the bottom panel up, and
 * onClick closes the popup on any tap before dispatching the tapped platform.
 */
package com.valranor.program.view;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.ShareUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class SharePopWindow implements View.OnClickListener {

    private final View popview;
    private final TranslateAnimation tam;
    private final PopupWindow pop;
    /**
     * Bottom panel that slides in on each show.
     */
    private final View amview;
    private final View share_root;
    private final BaseActivity ba;
    private final String mTitle;
    private final String mContent;
    private final String mId;
    private final int mImgID;

    public SharePopWindow(BaseActivity context, String title, String content, String questionid,
            int imagid, Bitmap bp, String baseurl, String sharetitle) {
        ba = context;
        mTitle = title;
        mContent = content;
        mId = questionid;
        mImgID = imagid;
        // A non-null bitmap takes priority over the resource id. The new ShareUtil replaces any
        // earlier one on the same activity, so a later SharePopWindow for that activity changes
        // what this one shares.
        if (bp != null) {
            ba.su = new ShareUtil(ba, mTitle, mContent, mId, bp, baseurl);
        } else {
            ba.su = new ShareUtil(ba, mTitle, mContent, mId, mImgID, baseurl);
        }
        popview = LayoutInflater.from(context).inflate(R.layout.share, null);
        // The layout's own heading stays unless a non-empty share title is given.
        if (sharetitle != null && !sharetitle.equals("")) {
            TextView shareTitle = (TextView) popview.findViewById(R.id.share_title);
            shareTitle.setText(sharetitle);
        }
        share_root = popview.findViewById(R.id.share_root);
        share_root.setOnClickListener(this);
        amview = popview.findViewById(R.id.tds_bottom);
        // Fills the whole window, so taps outside the panel land on share_root, whose click closes
        // the popup.
        pop = new PopupWindow(popview, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so it takes key input; the fully transparent background drawable keeps the
        // popup's backdrop invisible.
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popview.findViewById(R.id.tds_weixincircle).setOnClickListener(this);
        popview.findViewById(R.id.tds_qq).setOnClickListener(this);
        popview.findViewById(R.id.tds_weixin).setOnClickListener(this);
        popview.findViewById(R.id.tds_sina).setOnClickListener(this);
        popview.findViewById(R.id.tds_qzone).setOnClickListener(this);
        // Slides from 62 dp below its place up to its place in 200 ms, and the same instance is
        // reused on every show.
        tam = new TranslateAnimation(0, 0, DensityUtil.dip2px(ba, 62), 0);
        tam.setDuration(200);
    }

    public void startAnimation() {
        // Centred on the activity's window with no x/y offset.
        pop.showAtLocation(ba.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        amview.startAnimation(tam);
    }

    public void dismissPop() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    public View getPopview() {
        return popview;
    }

    public boolean isShowing() {
        if (pop != null) {
            return pop.isShowing();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Every tap closes the popup before dispatching, including a platform button. dismissPop
        // ignores the call when the popup is already hidden, so the second call for share_root
        // does nothing.
        dismissPop();
        switch (v.getId()) {
            case R.id.share_root:
                dismissPop();
                break;
            case R.id.tds_weixincircle:
                postShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.tds_qq:
                postShare(SHARE_MEDIA.QQ);
                break;
            case R.id.tds_weixin:
                postShare(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.tds_sina:
                postShare(SHARE_MEDIA.SINA);
                break;
            case R.id.tds_qzone:
                postShare(SHARE_MEDIA.QZONE);
                break;
        }
    }

    private void postShare(SHARE_MEDIA platform) {
        // Uses the ShareUtil currently on the activity, not one held by this object.
        ba.su.postShareutil(platform);
    }

    public interface OnTpDismiss {
        void onTpDismiss();
    }

}
