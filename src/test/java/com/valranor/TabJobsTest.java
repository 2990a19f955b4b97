package com.valranor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.tab.MainTabActivity;
import com.valranor.timeline.activity.Coach_money;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/**
 * B1, B2, B5, B7, B11, B16, B22, B24, B25: the main tabs open on what the server holds; badges. A user's
 * program tab has courses and scenes (B1, B2, B7); stamina (B5) is on a coach's program tab.
 */
@RunWith(RobolectricTestRunner.class)
public class TabJobsTest {

    /** Like Harness.waitFor, but lets the app's clock run too (the tabs post delayed loads). */
    private static void until(java.util.function.BooleanSupplier cond) {
        Harness.waitFor(() -> {
            Harness.idle(100);
            return cond.getAsBoolean();
        });
    }

    /** The simple name of the screen a tab screen started next (it starts through its host). */
    private static String started(MainTabActivity host) {
        Intent[] got = new Intent[1];
        until(() -> (got[0] = shadowOf(host).getNextStartedActivity()) != null);
        return got[0].getComponent().getClassName().replaceAll(".*\\.", "");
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

    /** Whether root, or a row of an AdapterView under it, shows word. */
    private static boolean shows(View root, String word) {
        return rowWith(root, word) != null;
    }

    /** The text view under root that shows word, or else the row of an AdapterView under it that does. */
    private static View rowWith(View root, String word) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all) {
            if (v instanceof TextView && ((TextView) v).getText().toString().contains(word)) {
                return v;
            }
            if (v instanceof AdapterView) {
                Adapter a = ((AdapterView<?>) v).getAdapter();
                for (int i = 0; a != null && i < a.getCount(); i++) {
                    View row = a.getView(i, null, (ViewGroup) v);
                    if (row != null && shows(row, word)) {
                        return row;
                    }
                }
            }
        }
        return null;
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
        order.put("done_jobs", "0");
        order.put("current", "0");
        order.put("cycle", "1");
        order.put("finished", new ArrayList<String>());
        Harness.server().store.table("program_orders").add(order);
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("userid", me.userid);
        log.put("time", "2026-12-01 07:30:00");
        log.put("timeconsume", "240");
        log.put("calorie", "30");
        log.put("hiittaskid", "31001");
        log.put("programid", "20001");
        Harness.server().store.table("training_logs").add(log);

        MainTabActivity host = (MainTabActivity) Harness.startApp(me);
        Activity social = host.getLocalActivityManager().getCurrentActivity();
        Harness.waitFor(() -> shows(social.getWindow().getDecorView(), "夜跑团"));

        Activity program = tab(host, R.id.maintab_program);
        assertEquals("Homeprogram_Fragment_Activity", program.getClass().getSimpleName());
        View pages = program.findViewById(R.id.tabpag);
        until(() -> shows(pages, "七天HIIT燃脂"));
        rowWith(pages, "七天HIIT燃脂").findViewById(R.id.bigiv).performClick();
        assertEquals("HiitTraining", started(host));
        until(() -> "1".equals(((TextView) program.findViewById(R.id.mydata_two_train_num)).getText().toString()));
        program.findViewById(R.id.mydata_trainning_big_rl).performClick();
        assertEquals("CalendarActivity", started(host));
        program.findViewById(R.id.tab2).performClick();
        until(() -> program.findViewById(R.id.bigiv_one) != null);
        assertEquals("4分钟", ((TextView) program.findViewById(R.id.one_time)).getText().toString());
        program.findViewById(R.id.bigiv_one).performClick();
        assertEquals("HiitTraining", started(host));

        Activity question = tab(host, R.id.maintab_question);
        assertEquals("QuestionCenterUser", question.getClass().getSimpleName());
        until(() -> shows(question.getWindow().getDecorView(), "跑步后膝盖疼"));
        Activity mine = tab(host, R.id.maintab_me);
        until(() -> shows(mine.getWindow().getDecorView(), "小林"));
        assertEquals(View.GONE, host.findViewById(R.id.maintab_coach).getVisibility());
    }

    @Test
    public void coachSeesTheCoachVariants() {
        Store.User coach = Harness.newUser("教练小周", true);
        Map<String, Object> follow = new LinkedHashMap<>();
        follow.put("from", coach.userid);
        follow.put("to", user("阿杰").userid);
        follow.put("time", "2026-12-01 08:00:00");
        Harness.server().store.table("follows").add(follow);
        Map<String, Object> income = new LinkedHashMap<>();
        income.put("userid", coach.userid);
        income.put("amount", "88");
        income.put("point", "0");
        income.put("time", "2026-12-01 09:00:00");
        Harness.server().store.table("coach_income").add(income);

        MainTabActivity host = (MainTabActivity) Harness.startApp(coach);
        Activity social = host.getLocalActivityManager().getCurrentActivity();
        assertEquals("Hooragroup_Fragment_Activity", social.getClass().getSimpleName());
        social.findViewById(R.id.tab2).performClick();
        until(() -> shows(social.getWindow().getDecorView(), "今晚五公里跑完"));

        assertEquals(View.VISIBLE, host.findViewById(R.id.maintab_coach).getVisibility());
        Activity coachTab = tab(host, R.id.maintab_coach);
        assertEquals("Coach_program_Fragment_Activity", coachTab.getClass().getSimpleName());
        until(() -> "88".equals(((TextView) coachTab.findViewById(R.id.header_totalincome_tv)).getText().toString()));
        coachTab.findViewById(R.id.coache_headerview_big_rl).performClick(); // E34: the income page
        Intent earn = shadowOf(host).getNextStartedActivity();
        Activity money = Robolectric.buildActivity(Coach_money.class, earn).setup().get();
        assertEquals("我的收入", ((TextView) money.findViewById(R.id.title)).getText().toString());
        assertEquals("88", ((TextView) money.findViewById(R.id.header_totalincome_tv)).getText().toString());
        assertEquals("QuestionCenter_coache_Fragment_Activity", tab(host, R.id.maintab_question).getClass().getSimpleName());
        Activity programs = tab(host, R.id.maintab_program);
        assertEquals("Homeprogram", programs.getClass().getSimpleName());
        until(() -> "5/5".equals(((TextView) programs.findViewById(R.id.hhbv_blood)).getText().toString()));
    }

    @Test
    public void aNewFanShowsOnTheMeTab() {
        Store.User me = Harness.newUser("有粉丝的人", false);
        Map<String, Object> follow = new LinkedHashMap<>();
        follow.put("from", user("米娅").userid);
        follow.put("to", me.userid);
        follow.put("time", "2026-12-01 08:00:00");
        follow.put("seen", false);
        Harness.server().store.table("follows").add(follow);

        MainTabActivity host = (MainTabActivity) Harness.startApp(me);
        TextView badge = (TextView) host.findViewById(R.id.maintab_me_num);
        until(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        Activity mine = tab(host, R.id.maintab_me);
        until(() -> mine.findViewById(R.id.new_fan_num).getVisibility() == View.VISIBLE);
    }
}
