package com.valranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.tab.MainTabActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/** B1, B2, B5, B7, B11, B16, B22, B24, B25: the main tabs open on what the server holds; badges. */
@RunWith(RobolectricTestRunner.class)
public class TabJobsTest {

    /** Like Harness.waitFor, but lets the app's clock run too (the tabs post delayed loads). */
    private static void until(java.util.function.BooleanSupplier cond) {
        Harness.waitFor(() -> {
            Harness.idle(100);
            return cond.getAsBoolean();
        });
    }

    private static Store.User user(String name) {
        Harness.server();
        for (Store.User u : Harness.server().store.users.values()) {
            if (name.equals(u.username)) {
                return u;
            }
        }
        throw new AssertionError("no user " + name);
    }

    /** The tab screen shown after tapping the tab with the given id. */
    private static Activity tab(MainTabActivity host, int tabId) {
        host.findViewById(tabId).performClick();
        return host.getLocalActivityManager().getCurrentActivity();
    }

    /** Every AdapterView under root whose adapter holds a row the text of which contains word. */
    private static boolean shows(View root, String word) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all) {
            if (v instanceof TextView && ((TextView) v).getText().toString().contains(word)) {
                return true;
            }
            if (v instanceof AdapterView) {
                Adapter a = ((AdapterView<?>) v).getAdapter();
                for (int i = 0; a != null && i < a.getCount(); i++) {
                    View row = a.getView(i, null, (ViewGroup) v);
                    if (row != null && shows(row, word)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static void collect(View v, List<View> into) {
        into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    @Test
    public void userTabsShowCirclesProgramsQuestionsAndProfile() {
        Store.User me = user("小林");
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("userid", me.userid);
        order.put("programid", "20001");
        order.put("done_jobs", "3");
        Harness.server().store.table("program_orders").add(order);

        MainTabActivity host = (MainTabActivity) Harness.startApp(me);
        Activity social = host.getLocalActivityManager().getCurrentActivity();
        Harness.waitFor(() -> shows(social.getWindow().getDecorView(), "夜跑团"));

        Activity program = tab(host, R.id.maintab_program);
        until(() -> shows(program.getWindow().getDecorView(), "七天HIIT燃脂"));
        until(() -> "5/5".equals(((TextView) program.findViewById(R.id.hhbv_blood)).getText().toString()));

        Activity question = tab(host, R.id.maintab_question);
        assertEquals("QuestionCenterUser", question.getClass().getSimpleName());
        Activity mine = tab(host, R.id.maintab_me);
        until(() -> shows(mine.getWindow().getDecorView(), "小林"));
        assertEquals(View.GONE, host.findViewById(R.id.maintab_coach).getVisibility());
    }
}
