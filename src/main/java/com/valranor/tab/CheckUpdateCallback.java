/*
 * Handles the answer to an update check. If the response has a non-empty url and a uver different
 * from the one stored under pref "ignoreversion", a two-button dialog either opens that url with a
 * view intent or stores uver so this version is skipped later. Otherwise it toasts that the app is
 * up to date, but only when toast is true. An error response toasts its reason, and a network
 * failure is toasted in every case.
 */
package com.valranor.tab;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.valranor.valranor.R;

import com.valranor.engine.net.BaseCallback2;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.program.view.OkAndCancleDialog;
import com.valranor.timeline.response.CheckUpdataRespone;

import org.apache.http.Header;

/**
 * The callback makes no request of its own; it is passed to a request elsewhere, and responseClass
 * is handed unchanged to BaseCallback2.
 */
class CheckUpdateCallback extends BaseCallback2<CheckUpdataRespone> {
    private final Activity context;
    /**
     * When false, the up-to-date case stays silent; error and failure toasts are shown either way.
     */
    private final boolean toast;

    CheckUpdateCallback(Class responseClass, Activity activity, boolean showToast) {
        super(responseClass);
        this.context = activity;
        this.toast = showToast;
    }

    @Override
    public void onSuccessful(int statusCode, Header[] headers, final CheckUpdataRespone t) {
        if (t != null && t.error_code == null) {
            // An empty url counts as no update. Once a version has been ignored, that same uver is
            // never offered again, but any other uver is.
            if (t.url != null && !t.url.equalsIgnoreCase("") && !t.uver.equalsIgnoreCase(MySharedPreferences.getString("ignoreversion"))) {
                OkAndCancleDialog ocd = new OkAndCancleDialog(context, null,
                        R.string.stringsure, R.string.ignoreversion,
                        "版本更新", t.memo);

                ocd.SetOkandCancelCliListener(new OkAndCancleDialog.OKandCancleClickListener() {
                    @Override
                    public void onOkClick(View v) {
                        Uri uri = Uri.parse(t.url);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(it);
                    }

                    @Override
                    public void onCancleClick(View v) {
                        // The check above reads this value, so storing uver here skips exactly
                        // this version from now on.
                        MySharedPreferences.putString("ignoreversion", t.uver);
                    }
                });
                ocd.show();
            } else {
                if (toast)
                    HometimeLine.ToastInfoShort("当前已是最新版本！");

            }
        } else {
            // A null response, or an error response without a reason, shows nothing.
            if (t != null && t.error_reason != null)
                HometimeLine.ToastInfoShort(t.error_reason + "");
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String msg, Throwable error) {
        HometimeLine.ToastInfoShort("当前网络不稳定！");
    }
}
