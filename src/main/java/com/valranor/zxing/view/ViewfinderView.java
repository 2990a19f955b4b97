/*
 * Draws over the camera preview: on each draw it reads the framing rectangle from the shared
 * CameraManager, shades everything outside it, and writes the notice text centred beneath it.
 * setNoticeText and drawViewfinder only request a redraw.
 */
package com.valranor.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.valranor.engine.util.DensityUtil;
import com.valranor.zxing.camera.CameraManager;

/** Over the camera preview: dims all but the framing square and shows the notice text below it. */
public final class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String noticeText = "";

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoticeText(String text) {
        noticeText = text;
        invalidate();
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.get();
        // With no CameraManager yet there is no frame to cut around, so nothing is drawn.
        if (manager == null) {
            return;
        }
        Rect frame = manager.getFramingRect();
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Translucent black with alpha 0x60 of 0xFF; the four bands above, left of, right of and
        // below the frame cover the area outside it without overlapping.
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(DensityUtil.dip2px(getContext(), 14));
        paint.setTextAlign(Paint.Align.CENTER);
        // Centre alignment makes x the middle of the text; y is the text's baseline, 30 dp below
        // the frame's bottom.
        canvas.drawText(noticeText, width / 2f, frame.bottom + DensityUtil.dip2px(getContext(), 30), paint);
    }
}
