/*
 * A single shared xUtils bitmap callback. After each load it cuts the URI down to a base URL, and
 * when that base matches ValranorApplication.feed_broad (ignoring case), it stores the bitmap in
 * ValranorApplication.sendBitmap and broadcasts "feedpicload".
 */
package com.valranor.engine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

/**
 * 图片加载的回调
 */
public class BitmapLoadCallback<T extends View> extends DefaultBitmapLoadCallBack<T> {
    private final  Context context;
    /**
     * Created on the first call with that call's context; every later call returns the same
     * object, which still holds the first context.
     */
    private static BitmapLoadCallback bc;

    private BitmapLoadCallback(Context context) {
        this.context = context;
    }

    public static BitmapLoadCallback getBitmapLoadCallback(Context c) {
        if (bc == null)
            bc = new BitmapLoadCallback<>(c);
        return bc;
    }

    @Override
    public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
        super.onLoadCompleted(container, uri, bitmap, config, from);
        String surl;
        if (uri.contains(".jpg"))
            surl = uri.split(".jpg")[0];
        else
            surl = uri.split("=")[0];
        if (ValranorApplication.feed_broad.equalsIgnoreCase(surl)) {
            Log.e("tag", "send---------send---");
            ValranorApplication.sendBitmap = bitmap;
            context.sendBroadcast(new Intent("feedpicload"));
        }
    }
}
