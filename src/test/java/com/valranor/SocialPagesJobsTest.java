/*
 * Robolectric tests that seed data through API calls and then drive individual screens: an old
 * user page, a score leaderboard, a fitness record card, an order's student info, a coach's
 * students, and blocking. Screens that nothing in the app opens are built directly with
 * Robolectric and the extras their callers would send. Screens that are reached from the tabs are
 * opened by taps. Private lists, adapters, fragments and flags are read by reflection through
 * field and ReflectionHelpers. Each test waits on screen text or on a server table before it
 * asserts.
 */
package com.valranor;

import static com.valranor.Harness.table;
import static com.valranor.SocialJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circle.Circle_somebody;
import com.valranor.club.activity.DeviceLevelDetail;
import com.valranor.fragment.viewpager.IndicatorFragmentActivity;
import com.valranor.tab.MainTabActivity;
import com.valranor.timeline.activity.BlackList;
import com.valranor.timeline.activity.CoachDatas;
import com.valranor.timeline.activity.Coach_money;
import com.valranor.timeline.activity.Contrast;
import com.valranor.timeline.activity.Datas;
import com.valranor.timeline.activity.Hooragroup_found;
import com.valranor.timeline.activity.MytimeLine;
import com.valranor.timeline.activity.OrderTrainingPostInfo;
import com.valranor.timeline.activity.ScorePhb2;
import com.valranor.timeline.activity.Send_Private_Message;
import com.valranor.timeline.activity.Setting;
import com.valranor.timeline.activity.TimelineDetail;
import com.valranor.timeline.activity.UsertimeLine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;

/**
 * Social jobs on the old user page (Datas), the score leaderboard, the fitness record card, an
 * order's student info, a coach's students and blocking, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialPagesJobsTest {

    /** Nothing of this test's HTTP calls reaches the next test. */
    @After
    public void endRequests() {
        // Runs after each test, even a failed one, so its pending HTTP calls cannot reach the next
        // test.
        Harness.endRequests();
    }

    // ---------------- the old user page (Datas): E27, E26, B14 ----------------

    @Test
    public void aUsersOldPageShowsBodyStatsDeviceLevelsCirclesAndCompares() {
        Store.User me = Harness.newUser("page-me", false);
        Store.User pal = Harness.newUser("page-pal", false);
        // page-pal logs into the same device five times; this seeds the device-level row checked
        // below.
        for (int i = 0; i < 5; i++) {
            api(pal, "devices/traininglogin", "{\"deviceguid\":\"D1001\"}");
        }
        // One training feed for me and two for pal give the body scores 100 and 200 that the
        // Contrast screen shows later.
        api(me, "training/createtrainingfeed", "{\"feedcontent\":\"练完了\",\"taskid\":\"1\"}");
        api(pal, "training/createtrainingfeed", "{\"feedcontent\":\"我也练了\",\"taskid\":\"1\"}");
        api(pal, "training/createtrainingfeed", "{\"feedcontent\":\"再练一次\",\"taskid\":\"1\"}");
        // pal's circle is the row Circle_somebody must list.
        api(pal, "feeds/creategroup", "{\"groupname\":\"晨练小分队\",\"memo\":\"早起\"}");
        Harness.startApp(me);
        // Nothing in the app opens the old user page (its starters are its own feed list and the
        // old timeline page, which nothing opens either): the test opens it as they do.
        Datas page = Robolectric.buildActivity(Datas.class, new Intent().putExtra("followid", pal.userid)
                .putExtra("username", pal.username).putExtra("from", "infodialog")).setup().get();
        // The title filling in with pal's name means the page has loaded its data.
        Harness.waitFor(() -> "page-pal的主页".equals(text(page, R.id.data_title)));
        // inList finds the send-message button inside the list's rows; it opens a chat titled with
        // pal's name.
        inList(page.findViewById(R.id.list_lv), R.id.sendmessage).performClick();
        Send_Private_Message chat = Harness.next(page);
        assertEquals("page-pal", text(chat, R.id.title));

        // E27: body scores and device levels; the levels row opens their detail
        ListView data = page.findViewById(R.id.list_lv);
        Harness.waitFor(() -> rowWith(data, "菜鸟级") != null);
        // The row's count must read 1 after the five logins seeded above.
        assertEquals("1", ((TextView) rowWith(data, "菜鸟级").findViewById(R.id.num)).getText().toString());
        rowWith(data, "菜鸟级").performClick();
        DeviceLevelDetail levels = Harness.next(page);
        // The levels detail must list the 跑步机 entry.
        Harness.waitFor(() -> listWith(levels, "跑步机") != null);

        // B14: Ta's circles
        rowWith(data, "Ta创建的圈子").performClick();
        // The Ta创建的圈子 row opens Circle_somebody for pal.
        Circle_somebody circles = Harness.next(page);
        Harness.waitFor(() -> rowWith(circles.findViewById(R.id.list_lv), "晨练小分队") != null);

        // E26: compare body scores
        inList(data, R.id.compare).performClick();
        Contrast contrast = Harness.next(page);
        // The left score is mine, 100 from one training feed; the right is pal's, 200 from two.
        Harness.waitFor(() -> "100".equals(text(contrast, R.id.score_l)));
        assertEquals("200", text(contrast, R.id.score_r));
    }

    // ---------------- the score leaderboard: E30 ----------------

    @Test
    public void scoreLeaderboardRanksMeAmongFriendsAndComparesWithOne() {
        Store.User me = Harness.newUser("rank-me", false);
        Store.User pal = Harness.newUser("rank-pal", false);
        api(me, "training/createtrainingfeed", "{\"feedcontent\":\"练完了\",\"taskid\":\"1\"}");
        api(pal, "training/createtrainingfeed", "{\"feedcontent\":\"我也练了\",\"taskid\":\"1\"}");
        api(pal, "training/createtrainingfeed", "{\"feedcontent\":\"再练一次\",\"taskid\":\"1\"}");
        api(me, "friends/followuser", "{\"followid\":\"" + pal.userid + "\"}");
        Harness.startApp(me);
        // nothing in the app opens the leaderboard: the test opens it
        ScorePhb2 board = Robolectric.buildActivity(ScorePhb2.class).setup().get();
        // My score of 100, from one training feed, means the board has loaded.
        Harness.waitFor(() -> "100".equals(text(board, R.id.phb_score)));

        // The second tab shows the friend ranking, whose list is read from the private field
        // lvtwo.
        click(board, R.id.phb_two_rl);
        ListView friends = (ListView) field(board, "lvtwo");
        Harness.waitFor(() -> rows(friends) == 2);
        assertEquals("2", text(board, R.id.phb_foolor));
        View first = rowWith(friends, "rank-pal");
        assertEquals("1", ((TextView) first.findViewById(R.id.phb_foolor)).getText().toString());
        // The pk button on pal's row opens Contrast with pal's score on the right.
        first.findViewById(R.id.phb_pk).performClick();
        Contrast contrast = Harness.next(board);
        Harness.waitFor(() -> "200".equals(text(contrast, R.id.score_r)));
    }

    // ---------------- the fitness record card: E19 ----------------

    @Test
    public void theFitnessRecordCardShowsMyTrainingUpToTheShare() {
        Store.User me = Harness.newUser("card-owner", false);
        // Ordering the program and posting one finished HIIT task of 00:10:00 is what the card
        // shows as 1次 and 10分钟.
        api(me, "programs/orderprogram", "{\"programid\":\"20001\"}");
        api(me, "training/updatehiitresult", "{\"hiittaskid\":\"31001\",\"programid\":\"20001\",\"jobid\":\"21001\","
                + "\"trainingtime\":\"00:10:00\",\"completion\":\"100\"}");
        Activity social = socialTab(me);
        click(social, R.id.foundbnt);
        Hooragroup_found found = Harness.next(social);
        // The invite entry inside the found list builds the record card and shows it in the popup.
        inList(found.findViewById(R.id.lv), R.id.invite_rl).performClick();

        // The card view is private, so it is read by reflection.
        View card = (View) field(found, "contentview");
        Harness.waitFor(() -> "1次".equals(((TextView) card.findViewById(R.id.training_num)).getText().toString()));
        assertEquals("10分钟", ((TextView) card.findViewById(R.id.training_time)).getText().toString());
        // The ordered program's name must appear in the card's list.
        assertTrue(rowWith(card.findViewById(R.id.lv), "七天HIIT燃脂") != null);
        assertTrue(((android.widget.PopupWindow) field(found, "mypop")).isShowing());
        // the share itself goes to the social SDK's stand-in, which can reach no platform
        card.findViewById(R.id.tds_weixin).performClick();
        // The share tap reaches no platform, so the failure toast is the expected result.
        assertEquals("分享失败", lastToast());
    }

    // ---------------- an order's student info: E32 ----------------

    @Test
    public void editingAnOrdersStudentInfoFromTheTrainerCard() {
        Store.User student = Harness.newUser("order-editor", false);
        // The later assert reads applymsg from this map, so the test relies on it being the order
        // the server updates.
        java.util.Map<String, Object> order = stubserver.QuestionApi.newOrder(Harness.server(), student,
                Harness.newUser("coach-order", true));
        MainTabActivity tabs = (MainTabActivity) Harness.startApp(student);
        tabs.findViewById(R.id.maintab_program).performClick();
        // The program tab's pages are read from the activity the tab manager currently shows.
        java.util.List<IndicatorFragmentActivity.TabInfo> pages = ReflectionHelpers.getField(
                tabs.getLocalActivityManager().getCurrentActivity(), "tabs");
        Object ordered = pages.get(0).fragment;
        // The adapter is null until the fragment loads, so both the null check and the count of
        // one are needed.
        Harness.waitFor(() -> ReflectionHelpers.getField(ordered, "mytraineradapter") != null
                && ((android.widget.BaseAdapter) ReflectionHelpers.getField(ordered, "mytraineradapter")).getCount() == 1);
        android.widget.BaseAdapter trainers = ReflectionHelpers.getField(ordered, "mytraineradapter");
        // A throwaway ListView serves as parent for a fresh row view, whose click opens the
        // trainer's lessons.
        trainers.getView(0, null, new ListView(tabs)).performClick();
        Activity lessons = Harness.next(tabs);
        click(lessons, R.id.headertwo_info_rl);
        Activity info = Harness.next(lessons);
        // The private field mt becoming non-null means the info screen has its data.
        Harness.waitFor(() -> field(info, "mt") != null);

        click(info, R.id.right_tv);
        OrderTrainingPostInfo form = Harness.next(info);
        ((TextView) form.findViewById(R.id.msg)).setText("膝盖有旧伤");
        click(form, R.id.right_tv);
        // The form finishes once the save call succeeds; by then the stored order holds the new
        // message.
        Harness.waitFor(form::isFinishing);
        assertEquals("膝盖有旧伤", order.get("applymsg"));
        // handBack passes the form's result to the info screen, which must then show the new text.
        handBack(form, info);
        Harness.waitFor(() -> "膝盖有旧伤".equals(text(info, R.id.userinfo_tv)));
    }

    // ---------------- a coach's students: E34 ----------------

    @Test
    public void aCoachOpensHisStudentsFromHisPageAndMessagesOne() {
        Store.User author = Harness.newUser("run-author", false);
        Store.User coach = Harness.newUser("coach-wu", true);
        Store.User student = Harness.newUser("student-li", false);
        String feedid = (String) api(author, "feeds/createtagfeed", "{\"msg\":\"晨跑五公里\"}").get("feedid");
        api(coach, "feeds/createtextcomment", "{\"feedid\":\"" + feedid + "\",\"msg\":\"配速不错\"}");
        // The student's private message to the coach is what makes them appear on the coach's
        // student list.
        api(student, "user/sendprivatemsg", "{\"touserid\":\"" + coach.userid + "\",\"msg\":\"教练好\"}");
        // a coach's social tab: its newest feeds (最新)
        Activity social = socialTab(coach);
        social.findViewById(R.id.tab3).performClick();
        java.util.List<IndicatorFragmentActivity.TabInfo> pages = ReflectionHelpers.getField(social, "tabs");
        // Index 2 is the third page, the one tab3 selects, whose list lv holds the newest feeds.
        Object newest = pages.get(2).fragment;
        Harness.waitFor(() -> rowWith(ReflectionHelpers.getField(newest, "lv"), "晨跑五公里") != null);
        rowWith(ReflectionHelpers.getField(newest, "lv"), "晨跑五公里").findViewById(R.id.parentll).performClick();
        TimelineDetail detail = Harness.next(social);
        ListView comments = detail.findViewById(R.id.comment_lv);
        Harness.waitFor(() -> rowWith(comments, "配速不错") != null);
        // my own name in my comment opens my page
        TextView said = rowWith(comments, "配速不错").findViewById(R.id.comment);
        android.text.Spanned text = (android.text.Spanned) said.getText();
        int at = text.toString().indexOf("coach-wu");
        // Any span over the first character of the name is enough to open the coach's own page.
        text.getSpans(at, at + 1, android.text.style.ClickableSpan.class)[0].onClick(said);
        CoachDatas page = Harness.next(detail);
        Harness.waitFor(() -> rowWith(page.findViewById(R.id.lv), "coach-wu") != null);

        // The phb_two_rl button in the page list switches it to the coach's details.
        inList(page.findViewById(R.id.lv), R.id.phb_two_rl).performClick();
        // pulling the details down fetches them again and ends the refresh, so the next pull works
        View lv = page.findViewById(R.id.lv);
        // The down at y 0, move to y 2000 and up at y 2000 form a long downward drag, which starts
        // a pull-to-refresh.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 2000}, {MotionEvent.ACTION_UP, 2000}}) {
            lv.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 0, e[1], 0));
        }
        // Right after release the list must be refreshing, and the wait then needs the flag
        // cleared so another pull can start.
        assertTrue((boolean) field(lv, "refreshing"));
        Harness.waitFor(() -> !(boolean) field(lv, "refreshing"));
        android.widget.BaseAdapter details = (android.widget.BaseAdapter) field(page, "tda");
        // The second row of the private details adapter opens Coach_money, titled 我的学员.
        details.getView(1, null, page.findViewById(R.id.lv)).performClick();
        Coach_money students = Harness.next(page);
        assertEquals("我的学员", text(students, R.id.title));
        ListView list = students.findViewById(R.id.list_lv);
        Harness.waitFor(() -> rowWith(list, "student-li") != null);
        rowWith(list, "student-li").performClick();
        // The student row's tap is checked through the intent it starts, not through a new screen:
        // it must carry the student's userid and the from value student.
        android.content.Intent chat = shadowOf(students).getNextStartedActivity();
        assertEquals(student.userid, chat.getStringExtra("userid"));
        assertEquals("student", chat.getStringExtra("from"));
    }

    // ---------------- blocking: E13 ----------------

    @Test
    public void blockingAUserPutsThemOnMyBlacklist() {
        Store.User me = Harness.newUser("blocker", false);
        Store.User pest = Harness.newUser("noisy-one", false);
        Activity mydata = meTab(me);

        // my own feeds page now opens its report/block popup; the server will not block me
        click(mydata, R.id.my_shike_rl);
        MytimeLine mine = Harness.next(mydata);
        // The report button on my own page opens the popup whose album item reads 拉黑Ta.
        click(mine, R.id.jubao_rl);
        assertEquals("拉黑Ta", ((TextView) Harness.popupView(R.id.album)).getText().toString());
        Harness.popupView(R.id.album).performClick();
        // Confirming tries to block myself; the server refuses, so the blacklist stays empty and
        // the later count of one is pest alone.
        ShadowDialog.getLatestDialog().findViewById(R.id.ocd_ok).performClick();

        // someone else's timeline (the old page, which nothing in the app opens: opened as its
        // callers would) blocks them
        UsertimeLine theirs = Robolectric.buildActivity(UsertimeLine.class,
                new Intent().putExtra("userid", pest.userid)).setup().get();
        click(theirs, R.id.more);
        Harness.popupView(R.id.album).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Exactly one blacklist row from me, and its to value must be pest.
        Harness.waitFor(() -> count("blacklist", "from", me.userid) == 1);
        assertEquals(pest.userid, table("blacklist").stream().filter(b -> me.userid.equals(b.get("from")))
                .findFirst().get().get("to"));

        // The setting screen's black entry opens BlackList, which must list the blocked user.
        click(mydata, R.id.my_setting_rl);
        Setting setting = Harness.next(mydata);
        click(setting, R.id.black);
        BlackList black = Harness.next(setting);
        // The noisy-one row shows that the block the server stored is returned to the app.
        Harness.waitFor(() -> rowWith(black.findViewById(R.id.list_lv), "noisy-one") != null);
    }
}
