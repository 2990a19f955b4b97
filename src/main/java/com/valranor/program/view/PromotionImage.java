/*
 * An image view that, when drawn as list item 0, shows a one-time guide popup anchored to itself.
 * The popup appears only after the "guid_traintimeline" guide has been marked seen and
 * "guid_programalert" has not. Call setActivity before the view draws, because the guide takes its
 * sizes and text from that activity.
 */
package com.valranor.program.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.valranor.valranor.R;

import com.valranor.engine.BaseActivity;
import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.program.entry.GuideEntry;
import com.valranor.program.entry.GuideEnum;

public class PromotionImage extends ImageView {

    private BaseActivity ba;
    private int position;

    public PromotionImage(Context context) {
        super(context);

    }

    public PromotionImage(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // onDraw runs on every redraw, so this flag check keeps the guide from appearing more than
        // once.
        if(!MySharedPreferences.getBoolean("guid_programalert") && position==0){
            showProgramGuide();
        }
    }

    public void setActivity(BaseActivity ba,int position){
        this.ba = ba;
        this.position = position;
    }

    private void showProgramGuide(){
        if(MySharedPreferences.getBoolean("guid_traintimeline") && !MySharedPreferences.getBoolean("guid_programalert")){
            GuideEntry guideEntry = new GuideEntry();
            guideEntry.view = this;
            guideEntry.direction = GuideEnum.LEFT;
            guideEntry.length = DensityUtil.dip2px(ba, 35);
            guideEntry.textwidth = DensityUtil.dip2px(ba,160);
            guideEntry.textalign = RelativeLayout.ALIGN_LEFT;
            guideEntry.guideText = ba.getString(R.string.valranor_guid_string_programalert);
            // The flag is saved before the popup opens, so later redraws skip the guide even while
            // it is still showing.
            MySharedPreferences.putBoolean("guid_programalert", true);
            GuidePopView guidePopView = new GuidePopView(guideEntry,ba);
            guidePopView.showPop();
        }
    }

}
