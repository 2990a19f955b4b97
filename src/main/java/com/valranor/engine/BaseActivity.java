/*
 * Base class for the app's screens. Each onCreate forces portrait, records the activity in the
 * shared static activityList and makes it the static instance, turns swipe-back off for screens
 * whose class name contains one of the listed words, and stores the screen size in pixels. The
 * static helpers (toasts, network check) work through instance, so they act on the most recently
 * created activity and need at least one onCreate to have run. Each activity owns a progress
 * dialog that is shown only when a network is available and is dismissed in onDestroy, where the
 * activity also leaves activityList.
 */
package com.valranor.engine;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.TextView;
import android.widget.Toast;

import cn.valranor.valranor.R;

import com.valranor.engine.util.DensityUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.engine.util.ShareUtil;
import com.valranor.engine.view.Mydialog;
import com.valranor.program.entry.GuideEntry;
import com.valranor.program.entry.GuideEnum;
import com.valranor.program.view.GuidePopView;
import com.valranor.swipebacklayout.SwipeBackActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseActivity extends SwipeBackActivity implements StartActivityListener {
    public static final boolean isDebug = true;// log开关和测试点开关
    public static final String Version = "V1.0";// 版本号
    public static final String IsHD = "0";// 0 低清 1高清 ，高清为下载原图

    public static String token = "YOUR_TOKEN";// token 用来判定用户是否已经登录
    public static int WIDTH;// 屏幕宽
    public static int HEIGHT;// 屏幕高
    /**
     * Assigned in every onCreate and not cleared in onDestroy, so it keeps pointing at the last
     * created activity even after that one has been destroyed.
     */
    public static BaseActivity instance;
    public static String ALBUM_PATH = Environment.getExternalStorageDirectory().getPath() + "/valranor/";//图片下载保存路径
    public ShareUtil su;
    public static String APP_NAME = "valranor";

    public static String userDeviceId = "";

    /**
     * Built in onCreate and rebuilt in showProgressDialog if it is ever null.
     */
    private ProgressDialog mProgressDialog;
    /**
     * False from onCreate until onDestroy sets it true; showProgressDialog reads it so that no
     * dialog is shown on a destroyed activity.
     */
    public boolean isDestroyed;
    /**
     * Shared by every BaseActivity: addActivity skips entries already present, onDestroy removes
     * them, and the close methods walk the list.
     */
    public static List<BaseActivity> activityList = new LinkedList<>();
    //设置activity 是否可以点击其他地方取消
    public boolean touchcandismiss = true;

    /**
     * Created on the first showDialog call and reused after that.
     */
    public Mydialog dialog;
    public View mainView;

    static {
        // Runs once, when the class is loaded; mkdirs also creates any missing parent folders, and
        // its result is ignored.
        File file = new File(ALBUM_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // instance is updated before the list entry is added, so from this point on the static
        // helpers target this screen.
        instance = this;
        addActivity(instance);
        // Matches by substring of the local class name, so any class whose name merely contains
        // one of these words, such as anything containing Login, also loses swipe-back.
        if (instance.getLocalClassName().contains("ValranorGroup")
                || instance.getLocalClassName().contains("Homeprogram")
                || instance.getLocalClassName().contains("QuestionCenterUser")
                || instance.getLocalClassName().contains("Mydata")
                || instance.getLocalClassName().contains("Coach_Programs")
                || instance.getLocalClassName().contains("Guidpager")
                || instance.getLocalClassName().contains("DoHiitNow")
                || instance.getLocalClassName().contains("AddImgFilter")
                || instance.getLocalClassName()
                .contains("QuestionCenter_coache_Fragment_Activity")
                || instance.getLocalClassName()
                .contains("Hooragroup_Fragment_Activity")
                || instance.getLocalClassName()
                .contains("Coach_program_Fragment_Activity")
                || instance.getLocalClassName().contains("Login")
                || instance.getLocalClassName().contains("TrainingDone")) {
            setSwipeBackEnable(false);
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width_init = dm.widthPixels;// 横向分辨率
        int height_init = dm.heightPixels;// 纵向分辨率
        float density = dm.density;
        // Stored in raw pixels, so on a 1080-wide screen WIDTH is 1080.
        WIDTH = width_init;
        HEIGHT = height_init;
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("请稍候...");
        isDestroyed = false;
    }

    /**
     * These three delegate to the app's ActivityManager stack, which is kept apart from
     * activityList.
     */
    public void superFinish(Activity ac) {
        ActivityManager.getScreenManager().popActivity(ac);
    }

    public void superStart(Activity ac) {
        ActivityManager.getScreenManager().pushActivity(ac);
    }

    public void popAllActivity() {
        ActivityManager.getScreenManager().popAllActivityExceptOne();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 设定指定View 动画
     *
     * @param con        ：上下文
     * @param view       ：View
     * @param anim       ：动画
     * @param inter      ：插值器
     * @param animlisten 监听
     */
    public static void startAnimation(Context con, View view, int anim,
                                      Interpolator inter, Animation.AnimationListener animlisten) {
        // The listener and the interpolator are both optional; when either is null, the
        // animation's own setting is kept.
        Animation aninmPop = AnimationUtils.loadAnimation(con, anim);
        if (animlisten != null) {
            aninmPop.setAnimationListener(animlisten);
        }
        if (inter != null) {
            aninmPop.setInterpolator(inter);
        }
        view.startAnimation(aninmPop);

    }

    /**
     * 显示短暂提示信息
     *
     * @param info : 提示内容
     */
    public static void ToastInfoShort(String info) {
        // Does nothing until some activity has run onCreate; otherwise it inflates the custom
        // toastzdy layout and puts the text into its TextViewInfo view.
        if (BaseActivity.instance != null) {
            LayoutInflater mLayoutInflaterInfater = (LayoutInflater) BaseActivity.instance
                    .getSystemService(BaseActivity.LAYOUT_INFLATER_SERVICE);
            View toastRoot = mLayoutInflaterInfater.inflate(
                    R.layout.toastzdy, null);
            Toast toast = new Toast(BaseActivity.instance.getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastRoot);

            TextView TextViewToast = (TextView) toastRoot
                    .findViewById(R.id.TextViewInfo);
            if (TextViewToast != null) {
                TextViewToast.setText(info);
            }
            try {
                // Any text that contains 网络异常 is cut down to that phrase alone. A null info throws
                // at indexOf, the catch swallows the exception, and no toast is shown.
                if (info.indexOf("网络异常") != -1) {
                    TextViewToast.setText("网络异常");
                    toast.show();
                } else {
                    toast.show();
                }

            } catch (Exception ex) {
                // 防止TextViewToast为NULL，
            }
        }
    }

    /**
     * Same as the one-argument version, but uses the given context instead of instance; a null
     * context shows nothing.
     */
    public static void ToastInfoShort(Context context, String info) {
        if (context != null) {
            LayoutInflater mLayoutInflaterInfater = (LayoutInflater) context
                    .getSystemService(BaseActivity.LAYOUT_INFLATER_SERVICE);
            View toastRoot = mLayoutInflaterInfater.inflate(
                    R.layout.toastzdy, null);
            Toast toast = new Toast(context.getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastRoot);

            TextView TextViewToast = (TextView) toastRoot
                    .findViewById(R.id.TextViewInfo);
            if (TextViewToast != null) {
                TextViewToast.setText(info);
            }
            try {
                if (info.indexOf("网络异常") != -1) {
                    TextViewToast.setText("网络异常");
                    toast.show();
                } else {
                    toast.show();
                }
            } catch (Exception ex) {
                // 防止TextViewToast为NULL，
            }
        }
    }

    /**
     * 显示长时间提示信息
     *
     * @param info : 提示内容
     */
    public static void ToastInfoLong(String info) {
        // Uses the platform's default toast look rather than the toastzdy layout.
        Toast toast = Toast.makeText(instance, info, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Html2Text 将Html文本格式化成text
     *
     * @param inputString
     * @return
     */
    public static String Html2Text(String inputString) {
        // Strips markup in four passes: script blocks and style blocks together with their
        // content, then every complete tag, then any unclosed tag. For example,
        // "<p>Hi<script>x</script> there<b" becomes "Hi there". Any exception, such as a null
        // input making matcher throw, returns the empty string.
        String htmlStr = inputString; // 含html标签的字符串
        String textStr = "";
        java.util.regex.Pattern p_script;
        java.util.regex.Matcher m_script;
        java.util.regex.Pattern p_style;
        java.util.regex.Matcher m_style;
        java.util.regex.Pattern p_html;
        java.util.regex.Matcher m_html;
        java.util.regex.Pattern p_html1;
        java.util.regex.Matcher m_html1;

        try {
            String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>"; // 定义script的正则表达式
            String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>"; // 定义style的正则表达式
            String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式
            // Has no closing '>', so after the previous pass it removes an unclosed tag at the
            // end, and also everything after a bare '<': "a < b" becomes "a ".
            String regEx_html1 = "<[^>]+";
            p_script = java.util.regex.Pattern.compile(regEx_script,
                    java.util.regex.Pattern.CASE_INSENSITIVE);
            m_script = p_script.matcher(htmlStr);
            htmlStr = m_script.replaceAll(""); // 过滤script标签

            p_style = java.util.regex.Pattern.compile(regEx_style,
                    java.util.regex.Pattern.CASE_INSENSITIVE);
            m_style = p_style.matcher(htmlStr);
            htmlStr = m_style.replaceAll(""); // 过滤style标签

            p_html = java.util.regex.Pattern.compile(regEx_html,
                    java.util.regex.Pattern.CASE_INSENSITIVE);
            m_html = p_html.matcher(htmlStr);
            htmlStr = m_html.replaceAll(""); // 过滤html标签

            p_html1 = java.util.regex.Pattern.compile(regEx_html1,
                    java.util.regex.Pattern.CASE_INSENSITIVE);
            m_html1 = p_html1.matcher(htmlStr);
            htmlStr = m_html1.replaceAll(""); // 过滤html标签

            textStr = htmlStr;
        } catch (Exception e) {
            System.err.println("Html2Text: " + e.getMessage());
        }

        return textStr;// 返回文本字符串
    }

    /**
     * Absolute difference without Math.abs; (3, 8) gives 5. Operands far apart, such as
     * Integer.MIN_VALUE and 1, overflow and give a negative result.
     */
    public static final int getAbsoluteValue(final int n, final int m) {
        return n < m ? m - n : n - m;
    }

    /**
     * Connectivity is checked through instance, not this; with no available network nothing is
     * shown.
     */
    public void showProgressDialog() {
        ConnectivityManager manager = (ConnectivityManager) instance
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        if ((networkinfo != null) && networkinfo.isAvailable()) {
            if (this.mProgressDialog == null) {
                this.mProgressDialog = new ProgressDialog(this);
                this.mProgressDialog.setIndeterminate(true);
                this.mProgressDialog.setMessage("请稍候.....");
            }
            // Only ever turns cancelability off, so setting touchcandismiss back to true does not
            // make an existing dialog cancelable again.
            if (!touchcandismiss)
                this.mProgressDialog.setCancelable(false);
            // Skipped when the activity is destroyed or the dialog is already up, so repeated
            // calls show a single dialog.
            if (!isDestroyed && !this.mProgressDialog.isShowing())
                this.mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if ((this.mProgressDialog != null) && this.mProgressDialog.isShowing())
            this.mProgressDialog.dismiss();
    }

    /**
     * Besides returning false when no network is available, it also hides the progress dialog of
     * instance.
     */
    public static boolean isHaveNet() {
        ConnectivityManager manager = (ConnectivityManager) instance
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        if (((networkinfo != null) && networkinfo.isAvailable()))
            return true;
        instance.dismissProgressDialog();
        return false;
    }

    @Override
    protected void onDestroy() {
        // The flag is set first so that a later showProgressDialog on this activity does nothing;
        // the dialog is dismissed before the window goes away.
        this.isDestroyed = true;
        if ((this.mProgressDialog != null) && this.mProgressDialog.isShowing()) {
            this.mProgressDialog.dismiss();
        }
        removeActivity(this);
        super.onDestroy();
    }

    public void addActivity(final BaseActivity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * Finishes every listed activity whose class name contains activityname but leaves the entries
     * in the list; each one is removed later by its own onDestroy.
     */
    public void close(final String activityname) {
        for (final Activity a : activityList) {
            if ((a != null) && a.getLocalClassName().contains(activityname))
                a.finish();
        }
    }

    /**
     * Unlike close, it also drops each finished entry from the list. Removing through the iterator
     * is what lets it delete while walking the LinkedList without a
     * ConcurrentModificationException.
     */
    public void closeExceptMaintab() {
        Iterator<BaseActivity> it = activityList.iterator();
        while (it.hasNext()) {
            final Activity a = it.next();
            if (a != null
                    && !a.getLocalClassName().contains("Circle_friend")
                    && !a.getLocalClassName().contains("Homeprogram")
                    && !a.getLocalClassName().contains("QuestionCenter")
                    && !a.getLocalClassName().contains("Mydata")
                    && !a.getLocalClassName().contains("Coach_Programs")) {
                a.finish();
                it.remove();
            }
        }
    }

    /**
     * Finishes every listed activity except a itself, which is matched by reference, and leaves
     * the list unchanged.
     */
    public void closefront(final Activity a) {
        for (final Activity activity : activityList) {
            if ((activity != null) && (a != activity))
                activity.finish();
        }
    }

    public void removeActivity(final Activity activity) {
        int i = 0;
        for (final Activity a : activityList) {
            // Removes only the first entry equal to activity. The break right after remove is what
            // keeps the for-each iterator from throwing ConcurrentModificationException.
            if (a.equals(activity)) {
                activityList.remove(a);
                break;
            }
            i++;
        }
    }

    /**
     * One Mydialog per activity; each call replaces the OK listener before showing the dialog.
     */
    public void showDialog(final DialogListener dl) {
        if (dialog == null)
            dialog = new Mydialog(this, R.style.MyDialog);
        dialog.setOnOklistener(dl);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking, paired with onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void changeBarColor(String coloeString) {
    }

    /**
     * Sets or clears only the translucent status-bar bit and leaves the other window flags as they
     * are; on true, flags of 0 become FLAG_TRANSLUCENT_STATUS.
     */
    @TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to su when one has been set.
        if (su != null)
            su.ssoCallback(requestCode, resultCode, data);
    }

    /**
     * 首次使用的指导
     */
    public void setGuidPop(BaseActivity context, View view,
                           GuideEnum direction, int linelength, int textwedth, int textalgin,
                           String msg, String shareKeyTagname, int color) {
        // Converts the line length and text width from dp to px, shows the guide popup, and then
        // stores true under shareKeyTagname in MySharedPreferences.
        GuideEntry ge = new GuideEntry();
        ge.view = view;
        ge.direction = direction;
        ge.length = DensityUtil.dip2px(this, linelength);
        ge.textwidth = DensityUtil.dip2px(this, textwedth);
        ge.textalign = textalgin;
        ge.viewBGColor = color;
        ge.guideText = msg;
        GuidePopView gpv = new GuidePopView(ge, this);
        gpv.showPop();
        MySharedPreferences.putBoolean(shareKeyTagname, true);
    }

    public void setSwipBack(boolean b) {
        setSwipeBackEnable(b);
    }

    public void addFragment(int fragmentid, Fragment f) {
        // Skipped while finishing. The transaction goes on the back stack, so Back undoes it, and
        // commitAllowingStateLoss lets the commit run even after state is saved, at the risk of
        // losing it on restore.
        if (!this.isFinishing())
            getSupportFragmentManager().beginTransaction().addToBackStack(null)
                    .add(fragmentid, f).commitAllowingStateLoss();
    }

    public boolean LowMemory() {
        android.app.ActivityManager am = ((android.app.ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Shifting right by 10 gives KB and dividing by 1000 gives roughly MB: 157,286,400 bytes
        // becomes 153600 KB, then 153, which is not below 150, so false.
        if ((mi.availMem >> 10) / 1000 < 150)// 150M
            return true;
        else
            return false;
    }

    public void replaceFragment(int fragmentid, Fragment f) {
        // Same rules as addFragment, but replaces whatever is in the container.
        if (!this.isFinishing())
            getSupportFragmentManager().beginTransaction().addToBackStack(null)
                    .replace(fragmentid, f).commitAllowingStateLoss();
    }

}
