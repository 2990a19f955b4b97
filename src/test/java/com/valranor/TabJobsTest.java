/*
 * Drives the main tab host under Robolectric against the server's Store. Each test seeds Store
 * tables or posts through SocialJobsTest.api, launches with Harness.startApp, switches tabs by
 * clicking their ids, and reads the embedded screen from the host's LocalActivityManager. Loads
 * arrive asynchronously, so checks poll with until, which idles the main looper 100 ms before each
 * try. Screens a tab starts are read off the host's shadow, and some are then built with
 * Robolectric.buildActivity from that intent so their own content can be checked. Text lookups
 * walk the whole view tree and inflate every adapter row as well.
 */
package com.valranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.calendar.CalendarActivity;
import com.valranor.engine.util.DownloadVideoUtil;
import com.valranor.engine.view.PullToZoomListView;
import com.valranor.program.activity.HiitTraining;
import com.valranor.program.activity.ProgramDetail;
import com.valranor.program.fragment.PlayTaskVideoFragment;
import com.valranor.program.response.Hiit;
import com.valranor.tab.HometimeLine;
import com.valranor.tab.MainTabActivity;
import com.valranor.timeline.activity.AlertMessage;
import com.valranor.timeline.activity.Coach_money;
import com.valranor.timeline.activity.TimelineDetail;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/**
 * B1, B2, B5, B7, B11, B16, B19, B20, B22, B24, B25, A17: the main tabs open on what the server holds;
 * badges and unread counts; a hot task's video; links in a feed. A user's program tab has courses and
 * scenes (B1, B2, B7); stamina (B5) is on a coach's program tab.
 */
@RunWith(RobolectricTestRunner.class)
public class TabJobsTest {

    /** Nothing of this test's HTTP calls reaches the next test. */
    @After
    public void endRequests() {
        Harness.endRequests();
    }

    /** Like Harness.waitFor, but lets the app's clock run too (the tabs post delayed loads). */
    private static void until(java.util.function.BooleanSupplier cond) {
        // The idle sits inside the condition, so each poll by Harness.waitFor first advances the
        // app's clock and lets delayed posts run before cond is tested.
        Harness.waitFor(() -> {
            Harness.idle(100);
            return cond.getAsBoolean();
        });
    }

    /** What a tab screen started next (it starts through its host). */
    private static Intent startedIntent(MainTabActivity host) {
        // A lambda can't assign a local, so a one-slot array carries out the polled intent;
        // getNextStartedActivity removes what it returns, so each call consumes one start and a
        // later call waits for the next.
        Intent[] got = new Intent[1];
        until(() -> (got[0] = shadowOf(host).getNextStartedActivity()) != null);
        return got[0];
    }

    /** The simple name of the screen a tab screen started next. */
    private static String started(MainTabActivity host) {
        // The regex drops everything up to the last dot, e.g.
        // com.valranor.program.activity.HiitTraining becomes HiitTraining, the form the tests
        // compare against.
        return startedIntent(host).getComponent().getClassName().replaceAll(".*\\.", "");
    }

    private static Store.User user(String name) {
        Harness.server();
        // The users are copied into a new list inside Harness.store and searched outside it; the
        // first matching username wins, and a name with no user fails the test with an
        // AssertionError.
        for (Store.User u : Harness.store(s -> new java.util.ArrayList<>(s.users.values()))) {
            if (name.equals(u.username)) {
                return u;
            }
        }
        throw new AssertionError("no user " + name);
    }

    /** The tab screen shown after tapping the tab with the given id. */
    private static Activity tab(MainTabActivity host, int tabId) {
        host.findViewById(tabId).performClick();
        // The chosen tab is returned as soon as it is current, without waiting for its data.
        return host.getLocalActivityManager().getCurrentActivity();
    }

    /** Whether root, or a row of an AdapterView under it, shows word. */
    private static boolean shows(View root, String word) {
        return rowWith(root, word) != null;
    }

    /** The text view under root that shows word, or else the row of an AdapterView under it that does. */
    private static View rowWith(View root, String word) {
        List<View> all = new ArrayList<>();
        // collect lists root and every descendant depth first, each parent before its children, so
        // the first match in that order is returned.
        collect(root, all);
        for (View v : all) {
            // contains, not equals: the word may sit inside a longer text.
            if (v instanceof TextView && ((TextView) v).getText().toString().contains(word)) {
                return v;
            }
            if (v instanceof AdapterView) {
                Adapter a = ((AdapterView<?>) v).getAdapter();
                // Every row the adapter reports is inflated afresh with a null convertView, so
                // rows off screen or not laid out are searched too; a match returns that fresh
                // row, which is not attached to the window.
                for (int i = 0; a != null && i < a.getCount(); i++) {
                    View row = a.getView(i, null, (ViewGroup) v);
                    // Going through shows again means lists nested inside a row are searched as
                    // well.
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
        // The order puts this user on program 20001, whose title the program tab is later polled
        // for.
        order.put("userid", me.userid);
        order.put("programid", "20001");
        order.put("done_jobs", "0");
        order.put("current", "0");
        order.put("cycle", "1");
        order.put("finished", new ArrayList<String>());
        Harness.store(s -> s.table("program_orders").add(order));
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("userid", me.userid);
        // Today's date in yyyy-MM-dd form plus 07:30:00 makes this single log today's, so the
        // training count below should read 1 and the calendar should mark only today.
        log.put("time", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + " 07:30:00");
        log.put("timeconsume", "240");
        log.put("calorie", "30");
        log.put("hiittaskid", "31001");
        log.put("programid", "20001");
        Harness.store(s -> s.table("training_logs").add(log));

        // A stored user makes the start land on the host, whose first embedded screen is the
        // social tab read next.
        MainTabActivity host = (MainTabActivity) Harness.startApp(me);
        Activity social = host.getLocalActivityManager().getCurrentActivity();
        Harness.waitFor(() -> shows(social.getWindow().getDecorView(), "夜跑团"));

        Activity program = tab(host, R.id.maintab_program);
        // Tab screens are compared by simple name as strings, since their classes are not imported
        // here.
        assertEquals("Homeprogram_Fragment_Activity", program.getClass().getSimpleName());
        View pages = program.findViewById(R.id.tabpag);
        until(() -> shows(pages, "七天HIIT燃脂"));
        // The click goes to bigiv inside the row that rowWith inflated for that title.
        rowWith(pages, "七天HIIT燃脂").findViewById(R.id.bigiv).performClick();
        // Tab screens start through their host, so the start is read from the host's shadow.
        assertEquals("HiitTraining", started(host));
        until(() -> "1".equals(((TextView) program.findViewById(R.id.mydata_two_train_num)).getText().toString()));
        program.findViewById(R.id.mydata_trainning_big_rl).performClick();
        // The shadow only records the start, so the calendar is built from that intent and run
        // here.
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, startedIntent(host)).setup().get();
        GridView days = (GridView) calendar.findViewById(R.id.calendar_gv);
        // Day of month as a plain number, e.g. 5 on the fifth with no leading zero, the text a
        // calendar cell shows.
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // Exactly that one day must be marked, matching the single log seeded for today.
        until(() -> trainedDays(days).equals(Collections.singletonList(today)));
        program.findViewById(R.id.tab2).performClick();
        // tab2 switches the program screen's inner page; its views exist only once they load,
        // hence the wait for bigiv_one.
        until(() -> program.findViewById(R.id.bigiv_one) != null);
        assertEquals("4分钟", ((TextView) program.findViewById(R.id.one_time)).getText().toString());
        program.findViewById(R.id.bigiv_one).performClick();
        assertEquals("HiitTraining", started(host));

        Activity question = tab(host, R.id.maintab_question);
        assertEquals("QuestionCenterUser", question.getClass().getSimpleName());
        until(() -> shows(question.getWindow().getDecorView(), "跑步后膝盖疼"));
        Activity mine = tab(host, R.id.maintab_me);
        until(() -> shows(mine.getWindow().getDecorView(), "小林"));
        // A plain user's coach tab is GONE; the coach test expects it VISIBLE.
        assertEquals(View.GONE, host.findViewById(R.id.maintab_coach).getVisibility());
        closingLeavesNoReceiver(host, "userread_action", "new_program_action");
    }

    /** Closing the main screen takes its tabs' broadcast receivers with it. */
    private static void closingLeavesNoReceiver(MainTabActivity host, String... actions) {
        // dispatchDestroy(true) destroys every embedded tab activity as finishing, by which point
        // each must have unregistered its receivers.
        host.getLocalActivityManager().dispatchDestroy(true);
        for (String action : actions) {
            // The application shadow lists receivers still registered for an intent with that
            // action; an empty list means none outlived the tabs, and the action labels a failing
            // assertion.
            assertTrue(action, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).isEmpty());
        }
    }

    /** The days the calendar marks as trained. */
    private static List<String> trainedDays(GridView days) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            // Each cell is inflated afresh and cast to TextView; it counts as trained when
            // activated, and its text is the day number.
            TextView day = (TextView) days.getAdapter().getView(i, null, days);
            if (day.isActivated()) {
                out.add(day.getText().toString());
            }
        }
        return out;
    }

    @Test
    public void coachSeesTheCoachVariants() {
        // true makes this a coach, as the visible coach tab below confirms.
        Store.User coach = Harness.newUser("教练小周", true);
        Map<String, Object> follow = new LinkedHashMap<>();
        follow.put("from", coach.userid);
        follow.put("to", user("阿杰").userid);
        follow.put("time", "2026-12-01 08:00:00");
        Harness.store(s -> s.table("follows").add(follow));
        Map<String, Object> income = new LinkedHashMap<>();
        // Amount 88 and point 6 are the figures both the coach tab's header and the income page
        // must show.
        income.put("userid", coach.userid);
        income.put("amount", "88");
        income.put("point", "6");
        income.put("time", "2026-12-01 09:00:00");
        Harness.store(s -> s.table("coach_income").add(income));

        MainTabActivity host = (MainTabActivity) Harness.startApp(coach);
        Activity social = host.getLocalActivityManager().getCurrentActivity();
        // A coach's first tab is a different social screen class from a plain user's.
        assertEquals("Hooragroup_Fragment_Activity", social.getClass().getSimpleName());
        social.findViewById(R.id.tab2).performClick();
        until(() -> shows(social.getWindow().getDecorView(), "今晚五公里跑完"));

        assertEquals(View.VISIBLE, host.findViewById(R.id.maintab_coach).getVisibility());
        Activity coachTab = tab(host, R.id.maintab_coach);
        assertEquals("Coach_program_Fragment_Activity", coachTab.getClass().getSimpleName());
        // The header fills in after its load, so the total income is polled and the point count is
        // then read at once.
        until(() -> "88".equals(((TextView) coachTab.findViewById(R.id.header_totalincome_tv)).getText().toString()));
        assertEquals("6", ((TextView) coachTab.findViewById(R.id.header_total_point_tv)).getText().toString());
        coachTab.findViewById(R.id.coache_headerview_big_rl).performClick(); // E34: the income page
        // Read without waiting, so the click must already have recorded the start.
        Intent earn = shadowOf(host).getNextStartedActivity();
        Activity money = Robolectric.buildActivity(Coach_money.class, earn).setup().get();
        assertEquals("我的收入", ((TextView) money.findViewById(R.id.title)).getText().toString());
        assertEquals("88", ((TextView) money.findViewById(R.id.header_totalincome_tv)).getText().toString());
        assertEquals("6", ((TextView) money.findViewById(R.id.header_total_point_tv)).getText().toString());
        assertEquals("QuestionCenter_coache_Fragment_Activity", tab(host, R.id.maintab_question).getClass().getSimpleName());
        Activity programs = tab(host, R.id.maintab_program);
        // For a coach the program tab is a Homeprogram screen, and its stamina figure is polled
        // until it reads 5/5.
        assertEquals("Homeprogram", programs.getClass().getSimpleName());
        until(() -> "5/5".equals(((TextView) programs.findViewById(R.id.hhbv_blood)).getText().toString()));
        // Only userread_action is checked for a coach; the plain user's test also checks
        // new_program_action.
        closingLeavesNoReceiver(host, "userread_action");
    }

    @Test
    public void aNewFanShowsOnTheMeTab() {
        Store.User me = Harness.newUser("有粉丝的人", false);
        Map<String, Object> follow = new LinkedHashMap<>();
        follow.put("from", user("米娅").userid);
        follow.put("to", me.userid);
        follow.put("time", "2026-12-01 08:00:00");
        // seen false leaves this follow unseen, so it is the fan the badge below counts.
        follow.put("seen", false);
        Harness.store(s -> s.table("follows").add(follow));

        MainTabActivity host = (MainTabActivity) Harness.startApp(me);
        TextView badge = (TextView) host.findViewById(R.id.maintab_me_num);
        // The badge stays hidden until its count arrives, so its visibility is what is polled.
        until(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("3", badge.getText().toString()); // the fan and the two music packages not yet listed
        Activity mine = tab(host, R.id.maintab_me);
        // The Me tab's own new-fan counter must come up as well.
        until(() -> mine.findViewById(R.id.new_fan_num).getVisibility() == View.VISIBLE);
    }

    /** B20: a comment on my feed and a mention count on the social tab and in the message centre. */
    @Test
    public void unreadCommentsAndMentionsShowOnTheSocialTab() {
        Store.User me = Harness.newUser("有新消息的人", false);
        Store.User pal = Harness.newUser("留言的朋友", false);
        // Two things await me: the friend's comment on my feed and the friend's feed naming me
        // after @, so the social badge should read 2.
        Object feedid = SocialJobsTest.api(me, "feeds/createtagfeed", "{\"msg\":\"第一次跑完五公里\"}").get("feedid");
        SocialJobsTest.api(pal, "feeds/createtextcomment", "{\"feedid\":\"" + feedid + "\",\"msg\":\"厉害\",\"touserid\":\"0\"}");
        SocialJobsTest.api(pal, "feeds/createtagfeed", "{\"msg\":\"周末一起跑 @有新消息的人\"}");

        MainTabActivity host = (MainTabActivity) Harness.startApp(me);
        TextView badge = (TextView) host.findViewById(R.id.maintab_social_num);
        until(() -> "2".equals(badge.getText().toString()));
        Activity social = host.getLocalActivityManager().getCurrentActivity();
        assertEquals(View.VISIBLE, social.findViewById(R.id.alert_redpoint).getVisibility());
        social.findViewById(R.id.alertmessage).performClick();
        // The message centre is built from the started intent so its list can be read.
        Activity alerts = Robolectric.buildActivity(AlertMessage.class, startedIntent(host)).setup().get();
        ListView rows = (ListView) alerts.findViewById(R.id.lv);
        assertEquals(View.VISIBLE, SocialJobsTest.inList(rows, R.id.alert_usermessage_num_tag).getVisibility());
    }

    /** B19: a hot task on a coach's discover page plays its video. */
    @Test
    public void aHotTaskPlaysItsVideo() {
        ProgramJobsTest.wifiAndShortMedia();
        MainTabActivity host = (MainTabActivity) Harness.startApp(Harness.newUser("看视频的教练", true));
        Activity social = host.getLocalActivityManager().getCurrentActivity();
        // Polls until a row mentioning the task shows; that header row is then searched again for
        // the text view, whose parent is the clickable cell.
        until(() -> rowWith(social.getWindow().getDecorView(), "平板支撑") != null);
        View discover = rowWith(social.getWindow().getDecorView(), "平板支撑"); // its header, with the hot tasks
        ((View) rowWith(discover, "平板支撑").getParent()).performClick();
        HometimeLine task = Robolectric.buildActivity(HometimeLine.class, startedIntent(host)).setup().get();
        // The play button sits in the zoom list's header container, not the activity root, so it
        // is looked up there.
        View header = ((PullToZoomListView) task.findViewById(R.id.timeline_pull_lv)).getHeaderContainer();
        ((View) header.findViewById(R.id.playiv).getParent()).performClick();
        // Half a second of idling lets the video fragment attach before it is looked up by its
        // container id.
        Harness.idle(500);
        PlayTaskVideoFragment video = (PlayTaskVideoFragment) task.getSupportFragmentManager()
                .findFragmentById(R.id.playvideo_fragmentcontainer);
        // downloadOK on the fragment is polled until the download has finished.
        until(() -> video.downloadOK);
        // The file must exist in the app's video folder under the name getVideoNum derives from
        // the server URL of video/70003.mp4.
        assertTrue(new File(DownloadVideoUtil.getVedioPath(task),
                DownloadVideoUtil.getVideoNum(Harness.server().fileUrl("video/70003.mp4"))).exists());
    }

    /** A17: /t, /p, /f and /h links in a feed open the task's feeds, the program, the feed and the HIIT session. */
    @Test
    public void linksInAFeedOpenTheirScreens() {
        Store.User me = Harness.newUser("点链接的人", false);
        // The first feed's id goes into the second feed's text, giving four links: a task name
        // after /t, program 20001 after /p, that feed's id after /f and HIIT task 31001 after /h.
        Object feedid = SocialJobsTest.api(me, "feeds/createtagfeed", "{\"msg\":\"昨天的记录\"}").get("feedid");
        String text = "看看 /t平板支撑 /p20001 /f" + feedid + " /h31001";
        SocialJobsTest.api(me, "feeds/createtagfeed", "{\"msg\":\"" + text + "\"}");
        Activity social = SocialJobsTest.socialTab(me);
        social.findViewById(R.id.tab2).performClick();
        // Index 1 picks the second page's list, the one tab2 just showed.
        ListView records = SocialJobsTest.socialList(social, 1);
        until(() -> SocialJobsTest.rowWith(records, text) != null);
        // Each link is tapped in turn on this content view of the found row.
        View content = SocialJobsTest.rowWith(records, text).findViewById(R.id.content);

        SocialMoreJobsTest.clickSpan(content, "/t平板支撑");
        // started is assigned to three screen types here, so it takes its type from the target;
        // each screen is then polled for the text its link should load.
        HometimeLine task = ProgramJobsTest.started();
        until(() -> "平板支撑".equals(SocialJobsTest.text(task, R.id.pulllist_title)));
        SocialMoreJobsTest.clickSpan(content, "/p20001");
        ProgramDetail program = ProgramJobsTest.started();
        until(() -> "七天HIIT燃脂".equals(SocialJobsTest.text(program, R.id.tv_program_detail_name)));
        SocialMoreJobsTest.clickSpan(content, "/f" + feedid);
        TimelineDetail feed = ProgramJobsTest.started();
        until(() -> SocialJobsTest.text(feed, R.id.content).contains("昨天的记录"));
        SocialMoreJobsTest.clickSpan(content, "/h31001");
        // This start is recorded on the application, not the host, so peek waits without removing
        // it and getNextStartedActivity then takes it.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent hiit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HiitTraining.class.getName(), hiit.getComponent().getClassName());
        // The Hiit passed as hiittask must carry the session name the store gives task 31001.
        assertEquals("燃脂一号", ((Hiit) hiit.getSerializableExtra("hiittask")).hiitname);
    }
}
