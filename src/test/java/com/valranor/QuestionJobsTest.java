/*
 * Drives the question centre and the private-lesson screens end to end under Robolectric. Each
 * test signs users in through Harness, taps real views, and checks both what the screens show and
 * the rows the server's tables hold afterwards. The helpers tab, row and field reach into screens
 * by tab index, adapter field name and reflection. call and trainLesson act as a second device by
 * posting JSON straight to the server, so a test can set up state that the app under test did not
 * create. Waits go through Harness.waitFor because server answers arrive asynchronously.
 */
package com.valranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.content.Intent;
import com.valranor.program.activity.DoHiitNow;
import com.valranor.program.activity.HiitTraining;
import com.valranor.program.entry.SubmitHiitResult;
import com.valranor.program.response.NextLessonDetailMainRespone;
import com.valranor.program.response.SubmitHiittask;
import com.valranor.questioncenter.activity.MyLessons_analysisNew;
import com.valranor.questioncenter.activity.MyPrivateLessonsDetail;
import com.valranor.questioncenter.activity.MylessonsTrainingDone;
import com.valranor.questioncenter.activity.MylessonsbeforTrainingVideo;
import com.valranor.questioncenter.activity.MyprivateLessons;
import com.valranor.questioncenter.respone.UpdataSensordataMain;
import org.robolectric.shadows.ShadowMediaPlayer;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valranor.engine.util.MySharedPreferences;
import com.valranor.fragment.viewpager.IndicatorFragmentActivity;
import com.valranor.questioncenter.activity.AskCoach;
import com.valranor.questioncenter.activity.MyquestionDetail;
import com.valranor.questioncenter.activity.QuestionEditorContentList;
import com.valranor.tab.MainTabActivity;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.valranor.valranor.R;
import stubserver.QuestionApi;
import stubserver.Store;

/** F20–F33, B22–B23: the question centre and private lessons. */
@RunWith(RobolectricTestRunner.class)
public class QuestionJobsTest {

    /** Nothing of this test's HTTP calls reaches the next test. */
    @After
    public void endRequests() {
        Harness.endRequests();
    }

    /** Starts the app for user and opens tab index of the main tabs; returns the tab's screen. */
    private static Activity tab(Store.User user, int index) {
        MainTabActivity tabs = (MainTabActivity) Harness.startApp(user);
        // The array's order fixes what index means: 0 social, 1 program, 2 question, 3 coach, 4
        // me. An index outside 0..4 throws ArrayIndexOutOfBoundsException before any click.
        int[] ids = {R.id.maintab_social, R.id.maintab_program, R.id.maintab_question, R.id.maintab_coach, R.id.maintab_me};
        tabs.findViewById(ids[index]).performClick();
        // The tab host keeps each tab's screen in its LocalActivityManager, so the screen just
        // clicked is read as the current one there rather than caught as a started activity.
        return tabs.getLocalActivityManager().getCurrentActivity();
    }

    /**
     * Reads a possibly private field through Robolectric's reflection helper. The caller's
     * assignment fixes T, so a wrong guess of the field's type fails with ClassCastException at
     * that assignment.
     */
    private static <T> T field(Object o, String name) {
        return ReflectionHelpers.getField(o, name);
    }

    /** The first row of a screen's list adapter, built as the list would build it. */
    private static View row(Object screen, String adapter, int position) {
        BaseAdapter a = field(screen, adapter);
        // A null convertView makes the adapter inflate a fresh row, and the throwaway ListView
        // gives it a parent for layout parameters. The row is never attached, so taps on its
        // children run only the listeners the adapter set.
        return a.getView(position, null, new ListView(RuntimeEnvironment.getApplication()));
    }

    /** Waits until a coach's open list (the screen all) shows the question with this text; returns its row. */
    private static int listed(Object all, String text) {
        // A one-slot array, because the lambda below can capture only effectively final locals yet
        // must hand the found index back out.
        int[] at = {-1};
        Harness.waitFor(() -> {
            BaseAdapter a = field(all, "qcadapter");
            List<com.valranor.questioncenter.respone.Question> qs = a == null ? null : field(a, "questions");
            // Stops at the first title equal to text, so with duplicate titles the lowest index
            // wins; for titles [a, text, text] it gives 1. A null adapter or list leaves at[0] at
            // -1, and the wait tries again.
            for (int i = 0; qs != null && at[0] < 0 && i < qs.size(); i++) {
                at[0] = text.equals(qs.get(i).title) ? i : -1;
            }
            return at[0] >= 0;
        });
        return at[0];
    }

    private static Map<String, Object> question(String text) {
        // Rereads the server's questions table on each call, so waits that call it see updates as
        // they land.
        for (Map<String, Object> q : Harness.table("questions")) {
            if (text.equals(q.get("title"))) {
                return q;
            }
        }
        // A missing title fails the test instead of returning null, so callers can chain .get
        // without checks.
        throw new AssertionError("no question " + text);
    }

    @Test
    public void askedQuestionIsGrabbedAnsweredChattedAndRated() {
        // true makes a coach, whose question tab is the paged coach centre cast to
        // IndicatorFragmentActivity below.
        Store.User asker = Harness.newUser("asker", false);
        Store.User coach = Harness.newUser("coach", true);
        String text = "深蹲的时候膝盖总是内扣，应该怎么纠正呢？";

        // the user asks from the question tab's header
        Activity center = tab(asker, 2);
        ((View) field(center, "headerView")).performClick();
        // Tapping the header started AskCoach from the centre, and that screen is the one driven
        // next.
        AskCoach ask = Harness.next(center);
        ((EditText) ask.findViewById(R.id.post_et)).setText(text);
        ask.findViewById(R.id.post).performClick();
        // The ask screen finishes once the post goes through, so its finishing marks the question
        // as created on the server.
        Harness.waitFor(ask::isFinishing);

        // a coach grabs it in the coach question centre and answers within the countdown
        IndicatorFragmentActivity coachCenter = (IndicatorFragmentActivity) tab(coach, 2);
        // The coach centre keeps its pages in tabs. Page 0's fragment holds the open-question
        // list, whose adapter field is qcadapter.
        List<IndicatorFragmentActivity.TabInfo> pages = field(coachCenter, "tabs");
        Object all = pages.get(0).fragment;
        // listed waits for the new question to reach the coach's list before its row is built; the
        // row's qiang view then grabs the question.
        row(all, "qcadapter", listed(all, text)).findViewById(R.id.qiang).performClick();
        // An accepted grab opens the answer screen, so a started activity shows that the server
        // has written trainerid.
        Harness.waitFor(() -> org.robolectric.Shadows.shadowOf(coachCenter).peekNextStartedActivity() != null);
        assertEquals(coach.userid, question(text).get("trainerid"));
        MyquestionDetail answer = Harness.next(coachCenter);
        // chatAdapter stays null until the thread has loaded, and a send before that would have no
        // list to add to.
        Harness.waitFor(() -> field(answer, "chatAdapter") != null);
        ((EditText) answer.findViewById(R.id.comment_bottom_et)).setText("膝盖对准脚尖方向，先做徒手靠墙深蹲练习。");
        answer.findViewById(R.id.comment_bottom_send).performClick();
        // The server sets isresponse once the coach's answer is stored; the screen alone does not
        // show this.
        Harness.waitFor(() -> Boolean.TRUE.equals(question(text).get("isresponse")));
        Harness.idle(300);
        // After a short idle, the coach's view must show the asker's sex label filled in before
        // the coach leaves.
        Harness.waitFor(() -> "男".contentEquals(((TextView) answer.findViewById(R.id.ask_sex)).getText()));
        answer.findViewById(R.id.back).performClick();

        // the user sees the answer in my questions, chats and rates the coach
        Activity center2 = tab(asker, 2);
        // the rating hint has been seen (its popup copies the button's drawing, which needs a layout pass)
        MySharedPreferences.putBoolean("guid_comment", true);
        // Opens the asker's own question list, whose adapter field is myadapter.
        center2.findViewById(R.id.myqueston_rl).performClick();
        Activity mine = Harness.next(center2);
        // Exactly one row, because the asker has asked one question in this test.
        Harness.waitFor(() -> ((BaseAdapter) field(mine, "myadapter")).getCount() == 1);
        row(mine, "myadapter", 0).performClick();
        MyquestionDetail chat = Harness.next(mine);
        Harness.waitFor(() -> field(chat, "chatAdapter") != null);
        BaseAdapter msgs = field(chat, "chatAdapter");
        // Two messages: the question itself and the coach's answer.
        assertEquals(2, msgs.getCount());
        ((EditText) chat.findViewById(R.id.comment_bottom_et)).setText("明白了，谢谢教练！");
        chat.findViewById(R.id.comment_bottom_send).performClick();
        // The thanks message makes three. msgs is the same adapter object, so polling its count
        // sees the update without a fresh lookup.
        Harness.waitFor(() -> msgs.getCount() == 3);
        View thanks = field(chat, "message_thanks");
        // The thanks control is visible to the asker once there is an answer. It is tapped, and
        // then zanrl, to rate the coach.
        assertEquals(View.VISIBLE, thanks.getVisibility());
        thanks.performClick();
        ((View) field(chat, "zanrl")).performClick();
        // The share view shows only after the rating call has returned, so waiting on it puts the
        // table check below after the write.
        Harness.waitFor(() -> ((View) field(chat, "share")).getVisibility() == View.VISIBLE);
        // After these taps the server holds the rating as the string "2".
        assertEquals("2", question(text).get("usercomment"));
    }

    @Test
    public void emptyQuestionIsRefused() {
        // A fresh asker. The post is tapped with the text field untouched, so the question body is
        // empty.
        Activity center = tab(Harness.newUser("shy", false), 2);
        ((View) field(center, "headerView")).performClick();
        AskCoach ask = Harness.next(center);
        ask.findViewById(R.id.post).performClick();
        // The app's toasts carry their own layout, so the text is read from its TextViewInfo
        // child.
        assertEquals("问题不能为空！", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.TextViewInfo)).getText().toString());
        // The refused screen stays open so the user can type.
        assertTrue(!ask.isFinishing());
    }

    @Test
    public void pickedAnswersAreReadByTag() {
        Activity center = tab(Harness.newUser("reader", false), 2);
        // A new user's centre loads three picked-answer groups. The bigrl view of row 0 opens an
        // article.
        Harness.waitFor(() -> ((BaseAdapter) field(center, "mycenteradapter")).getCount() == 3);
        row(center, "mycenteradapter", 0).findViewById(R.id.bigrl).performClick();
        QuestionEditorContentList article = Harness.next(center);
        Harness.waitFor(() -> field(article, "question") != null);
        // The article screen's adapter field is qa, and its first row links to the full thread.
        row(article, "qa", 0).findViewById(R.id.goto_detail_rl).performClick();
        MyquestionDetail thread = Harness.next(article);
        Harness.waitFor(() -> field(thread, "chatAdapter") != null);
        // The picked thread holds three messages.
        assertEquals(3, ((BaseAdapter) field(thread, "chatAdapter")).getCount());

        // "more" opens the picks by tag; choosing a tag in the title's list filters them
        row(center, "mycenteradapter", 2).findViewById(R.id.morequestion).performClick();
        // The morequestion view of row 2 opens the by-tag screen, which also names its list
        // adapter mycenteradapter.
        Activity byTag = Harness.next(center);
        Harness.waitFor(() -> ((BaseAdapter) field(byTag, "mycenteradapter")).getCount() == 3);
        // Tapping the title opens the tag list held in zdylv. titletags gives the tags in the
        // order of that list's positions.
        byTag.findViewById(R.id.title).performClick();
        String[] tags = field(byTag, "titletags");
        ListView tagList = field(byTag, "zdylv");
        // The position clicked is the tag's index in titletags.
        tagList.performItemClick(null, java.util.Arrays.asList(tags).indexOf("饮食"), 0);
        Harness.waitFor(() -> ((BaseAdapter) field(byTag, "mycenteradapter")).getCount() == 1);
        // The title takes the name of the chosen tag.
        assertEquals("饮食", ((TextView) byTag.findViewById(R.id.title)).getText().toString());
    }

    /** A call another device makes to the server (JSON body), as its user. */
    private static String call(Store.User user, String path, String json) throws Exception {
        // Gets a token by signing the user in on the server's store directly, without going
        // through the app.
        String token = Harness.store(s -> s.signIn(user));
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                Harness.server().baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // Wraps json in braces after access_token. For example, json "msg":"hi" with token T sends
        // {"access_token":"T","msg":"hi"}. json must be bare comma-separated members, with no
        // outer braces.
        c.getOutputStream().write(("{\"access_token\":\"" + token + "\"," + json + "}").getBytes("UTF-8"));
        // Returns the raw answer and does not check it for an error field. Reading the input
        // stream sends the request, and it throws IOException when the HTTP status is an error
        // status.
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    @Test
    public void coachReportsAQuestion() throws Exception {
        String spam = "加我微信领取免费减肥秘籍，名额有限！";
        // The question is created on the server with trainerid "0" before the coach's app starts,
        // so the first load of the open list already holds it.
        call(Harness.newUser("spammer", false), "asktrainer/createquestion", "\"trainerid\":\"0\",\"msg\":\"" + spam + "\"");
        Store.User coach = Harness.newUser("strictcoach", true);
        IndicatorFragmentActivity center = (IndicatorFragmentActivity) tab(coach, 2);
        List<IndicatorFragmentActivity.TabInfo> pages = field(center, "tabs");
        Object all = pages.get(0).fragment;
        int at = listed(all, spam);
        BaseAdapter open = field(all, "qcadapter");
        // Counted after the row is found, so the report must lower the count by exactly one.
        int before = open.getCount();
        // jubao opens the report choices. The adapter keeps the choice views in fields, and two is
        // the one tapped.
        row(all, "qcadapter", at).findViewById(R.id.jubao).performClick();
        ((View) field(open, "two")).performClick();
        Harness.waitFor(() -> open.getCount() == before - 1);
        // The newest report is the last row of the table.
        Map<String, Object> report = Harness.table("question_reports").get(Harness.table("question_reports").size() - 1);
        assertEquals(coach.userid, report.get("trainerid"));
        // The reason is stored as "2", the value written after the choice held in the field two is
        // tapped.
        assertEquals("2", report.get("reason"));
    }

    /** What the app posts when a lesson's training ends (see MylessonsTrainingDone). */
    private static String trainLesson(Store.User student, Map<String, Object> order) throws Exception {
        // Posts a finished lesson for the order, as the student's device would. jobid is the
        // orderid with "01" appended, so orderid 5 gives jobid 501. completion 90 is the figure
        // the report screen later shows.
        String body = call(student, "training/updatehiitresult", "\"programid\":\"" + order.get("programid")
                + "\",\"jobid\":\"" + order.get("orderid") + "01\",\"trainingtime\":\"18:20\",\"completion\":90,"
                + "\"tasks\":[{\"trainingtime\":\"30\"},{\"trainingcnt\":\"14\"}],"
                + "\"sensordata\":[{\"sensorid\":\"11\",\"sensortype\":\"1001\",\"sensorvalue\":\"2\"}]");
        // Keeps only the digits of trainingfeedid: {"code":0,"trainingfeedid":"42"} gives 42. If
        // the key is missing, the whole body comes back unchanged, and because .* does not span
        // line breaks, the answer must be on one line.
        return body.replaceAll(".*\"trainingfeedid\":\"(\\d+)\".*", "$1");
    }

    @Test
    public void questionTakenByAnotherCoachIsRefused() throws Exception {
        Store.User asker = Harness.newUser("hurried", false);
        Store.User first = Harness.newUser("fastcoach", true);
        String text = "跑步后小腿酸痛要怎么拉伸才好？";
        // The question exists before any coach's app starts.
        call(asker, "asktrainer/createquestion", "\"trainerid\":\"0\",\"msg\":\"" + text + "\"");
        IndicatorFragmentActivity center = (IndicatorFragmentActivity) tab(Harness.newUser("slowcoach", true), 2);
        List<IndicatorFragmentActivity.TabInfo> pages = field(center, "tabs");
        Object all = pages.get(0).fragment;
        int at = listed(all, text);
        BaseAdapter open = field(all, "qcadapter");
        // The slow coach's list is loaded and counted while the question is still open.
        int before = open.getCount();
        // The first coach takes the question directly on the server, so the slow coach's list is
        // now stale.
        call(first, "asktrainer/takequestion", "\"questionid\":\"" + question(text).get("questionid") + "\"");
        // The slow coach's grab then reaches a question that is already taken.
        row(all, "qcadapter", at).findViewById(R.id.qiang).performClick();
        Harness.waitFor(() -> taken() != null);
        // Confirming the dialog removes the stale row at once, so the count is checked without a
        // wait.
        taken().findViewById(R.id.ocd_ok).performClick();
        assertEquals(before - 1, open.getCount());
        // The server keeps the first coach as the taker.
        assertEquals(first.userid, question(text).get("trainerid"));
    }

    /** The dialog saying that the question was taken. */
    private static android.app.Dialog taken() {
        // Not every dialog has ocd_msg, so it is null-checked before its text is compared.
        return Harness.dialog(d -> d.findViewById(R.id.ocd_msg) != null
                && "该问题已被其他教练抢答或已关闭".contentEquals(((TextView) d.findViewById(R.id.ocd_msg)).getText()));
    }

    @Test
    public void orderShowsHistoryTimetableLogAndInfoAndMessagesTheTrainer() throws Exception {
        Store.User student = Harness.newUser("student", false);
        Store.User trainer = Harness.newUser("trainer", true);
        // A lesson result is posted first, so the lesson history below has one entry.
        trainLesson(student, QuestionApi.newOrder(Harness.server(), student, trainer));
        // Tapping the card itself, rather than a button on it, opens the order's lessons screen
        // from the main tab host.
        trainerCard(student).performClick();
        Activity lessons = Harness.next(MainTabActivity.instance);
        Harness.waitFor(() -> ((BaseAdapter) field(lessons, "hestoryadapter")).getCount() == 1);
        lessons.findViewById(R.id.headertwo_sixin_rl).performClick();
        // getNextStartedActivity takes the private-message intent off the started queue, so the
        // screens opened next are not confused with it.
        Intent message = org.robolectric.Shadows.shadowOf(lessons).getNextStartedActivity();
        assertEquals(com.valranor.timeline.activity.Send_Private_Message.class.getName(), message.getComponent().getClassName());
        // The userid extra aims the message screen at the trainer.
        assertEquals(trainer.userid, message.getStringExtra("userid"));
        lessons.findViewById(R.id.headertwo_timetable_rl).performClick();
        // The timetable's list is checked only at the end, after the other screens, which leaves
        // time for its load.
        Activity table = Harness.next(lessons);
        lessons.findViewById(R.id.headertwo_news_state_rl).performClick();
        Activity logs = Harness.next(lessons);
        // The logs screen shows two rows for this order.
        Harness.waitFor(() -> ((BaseAdapter) field(logs, "orderadapter")).getCount() == 2);
        lessons.findViewById(R.id.headertwo_info_rl).performClick();
        Activity info = Harness.next(lessons);
        // mt stays null until the info screen's data has arrived.
        Harness.waitFor(() -> field(info, "mt") != null);
        Harness.waitFor(() -> ((BaseAdapter) field(table, "cbadapter")) != null && ((BaseAdapter) field(table, "cbadapter")).getCount() > 0);
    }

    @Test
    public void orderHistoryFromTheMeTabRatesTheTrainer() {
        Store.User student = Harness.newUser("customer", false);
        // The assertions below read the map that newOrder returned, and the rating's writes show
        // up in it.
        Map<String, Object> order = QuestionApi.newOrder(Harness.server(), student, Harness.newUser("coachxu", true));
        Activity me = tab(student, 4);
        me.findViewById(R.id.my_ordered_rl).performClick();
        Activity orders = Harness.next(me);
        Harness.waitFor(() -> ((BaseAdapter) field(orders, "oadapter")).getCount() == 1);
        // The gotocomment view on the first order row opens the rating screen.
        row(orders, "oadapter", 0).findViewById(R.id.gotocomment).performClick();
        Activity rate = Harness.next(orders);
        android.widget.RatingBar stars = rate.findViewById(R.id.comment_star);
        // the bar shows the five stars the screen would post untouched
        assertEquals(5, stars.getNumStars());
        assertEquals(5f, stars.getRating(), 0f);
        // Four stars and a text are posted. The server then holds stars as 4 and iscommented as
        // "1".
        stars.setRating(4);
        ((EditText) rate.findViewById(R.id.add_desc)).setText("讲解很细致");
        // right_tv submits the rating, and the screen finishes once it is accepted.
        rate.findViewById(R.id.right_tv).performClick();
        Harness.waitFor(rate::isFinishing);
        assertEquals("1", order.get("iscommented"));
        assertEquals(4, order.get("stars"));

        // the rating's result reloads the history, which then shows the order as rated
        org.robolectric.Shadows.shadowOf(orders).receiveResult(new Intent(orders, rate.getClass()),
                org.robolectric.Shadows.shadowOf(rate).getResultCode(), org.robolectric.Shadows.shadowOf(rate).getResultIntent());
        // A freshly built row shows the rated text once the reload has returned.
        Harness.waitFor(() -> "已评价".contentEquals(((TextView) row(orders, "oadapter", 0).findViewById(R.id.gotocomment)).getText()));
    }

    @Test
    public void privateLessonIsListedAndOpened() {
        Store.User student = Harness.newUser("pupil", false);
        // The order exists on the server before start, so the list has a lesson to show.
        QuestionApi.newOrder(Harness.server(), student, Harness.newUser("coachhe", true));
        Harness.startApp(student);
        // nothing in the app starts the list today (the program tab's "myprivatelessons" link is hidden), so it is started directly
        MyprivateLessons list = org.robolectric.Robolectric.buildActivity(MyprivateLessons.class).setup().get();
        // One lesson, from the order made above.
        Harness.waitFor(() -> ((BaseAdapter) field(list, "mladapter")).getCount() == 1);
        View lesson = row(list, "mladapter", 0);
        // lessons_notify marks the lesson as not yet opened.
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.lessons_notify).getVisibility());
        lesson.performClick();
        // The tap starts the training screen only after its own work, so the test waits for it.
        Harness.waitFor(() -> org.robolectric.Shadows.shadowOf(list).peekNextStartedActivity() != null);
        HiitTraining opened = Harness.next(list);
        // The opened screen shows the lesson's program name as the server gave it.
        assertEquals("第一课 激活与适应", ((TextView) opened.findViewById(R.id.htm_programname)).getText().toString());
        // A freshly built row shows that the lesson has been opened: the notify mark is gone.
        assertEquals(View.GONE, row(list, "mladapter", 0).findViewById(R.id.lessons_notify).getVisibility());
    }

    @Test
    public void lessonReportIsReadAndTheLessonRated() throws Exception {
        Store.User student = Harness.newUser("learner", false);
        Map<String, Object> order = QuestionApi.newOrder(Harness.server(), student, Harness.newUser("coachwu", true));
        // feed is the trainingfeedid that the posted result got, and the trainer's comment is
        // attached to it.
        String feed = trainLesson(student, order);
        QuestionApi.trainerComment(Harness.server(), feed, "动作标准，下节课加快节奏。");
        View card = trainerCard(student);
        // Once the trainer has commented, the trainer card shows the report button.
        assertEquals(View.VISIBLE, card.findViewById(R.id.state_check_report).getVisibility());
        card.findViewById(R.id.state_check_report).performClick();
        // Built with an ActivityController rather than Harness.next, so the test can drive pause,
        // stop and destroy itself later. The intent is the one the card's tap started.
        org.robolectric.android.controller.ActivityController<MyLessons_analysisNew> screen = org.robolectric.Robolectric.buildActivity(
                MyLessons_analysisNew.class, org.robolectric.Shadows.shadowOf(MainTabActivity.instance).getNextStartedActivity()).setup();
        Activity analysis = screen.get();
        // 90 is the completion that trainLesson posted.
        Harness.waitFor(() -> "90".contentEquals(((TextView) analysis.findViewById(R.id.mylessons_progress_num)).getText()));
        TextView comment = analysis.findViewById(R.id.comment_lesson);
        // The report shows the entry for rating the lesson.
        assertEquals(View.VISIBLE, comment.getVisibility());
        comment.performClick();
        Activity rate = Harness.next(analysis);
        // All four rating bars are set to five before submitting.
        for (int id : new int[] {R.id.comment_star_desc_befortraining, R.id.comment_star_desc_after,
                R.id.comment_star_content_training, R.id.comment_star_speed}) {
            ((android.widget.RatingBar) rate.findViewById(id)).setRating(5);
        }
        rate.findViewById(R.id.right_tv).performClick();
        Harness.waitFor(rate::isFinishing);
        // The lesson log row for this feed is marked as rated by the student.
        assertEquals("1", Harness.table("lessonlogs").stream()
                .filter(l -> feed.equals(l.get("trainingfeedid"))).findFirst().get().get("studentcommented"));
        // leaving the report ends its audio player's progress timer
        java.util.Timer timer = ReflectionHelpers.getField(ReflectionHelpers.getField(analysis, "player"), "mTimer");
        screen.pause().stop().destroy();
        // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled. The
        // throw shows that destroying the screen cancelled it; a live timer would accept the task,
        // and the assert would fail.
        org.junit.Assert.assertThrows(IllegalStateException.class, () -> timer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
            }
        }, 1000));
    }

    /** The first private-trainer card on the student's program tab (课程 page). */
    private static View trainerCard(Store.User student) {
        // Index 1 is the program tab, and page 0 of its pages is the fragment that lists ordered
        // trainers.
        IndicatorFragmentActivity home = (IndicatorFragmentActivity) tab(student, 1);
        List<IndicatorFragmentActivity.TabInfo> pages = field(home, "tabs");
        Object ordered = pages.get(0).fragment;
        // Each test here makes one order, so the list has exactly one trainer card.
        Harness.waitFor(() -> ((BaseAdapter) field(ordered, "mytraineradapter")).getCount() == 1);
        return row(ordered, "mytraineradapter", 0);
    }

    @Test
    public void nextLessonIsTrainedAndItsResultSent() {
        Store.User student = Harness.newUser("trainee", false);
        Map<String, Object> order = QuestionApi.newOrder(Harness.server(), student, Harness.newUser("coachma", true));
        View card = trainerCard(student);
        // mytrainer_state_start opens the pre-training screen for the next lesson.
        card.findViewById(R.id.mytrainer_state_start).performClick();
        MylessonsbeforTrainingVideo before = Harness.next(MainTabActivity.instance);
        Harness.waitFor(() -> field(before, "myt") != null);
        // myt holds the next lesson as the screen loaded it, and its fields feed the result built
        // below.
        NextLessonDetailMainRespone next = field(before, "myt");
        // A new order starts at lesson 1.
        assertEquals("1", next.lessonnumber);
        before.findViewById(R.id.task_info_rl).performClick();
        Activity tasks = Harness.next(before);
        assertEquals(MyPrivateLessonsDetail.class, tasks.getClass());

        // "start": the get-ready voice plays, then the workout opens
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        before.findViewById(R.id.gotohiit).performClick();
        Harness.idle(1000);
        Intent workout = org.robolectric.Shadows.shadowOf(before).getNextStartedActivity();
        // The workout is DoHiitNow, and its from extra says it came from the lessons path.
        assertEquals(DoHiitNow.class.getName(), workout.getComponent().getClassName());
        assertEquals("mylessons", workout.getStringExtra("from"));

        // the workout ends by opening the done screen with its result (as DoHiitNow.submit does)
        SubmitHiitResult sr = new SubmitHiitResult();
        // The ids come from the loaded lesson, so the server can match the result to this order's
        // job.
        sr.programid = next.programid;
        sr.jobid = next.jobid;
        sr.hiittaskid = next.hiit.hiittaskid;
        sr.tcid = next.hiit.taskcatid;
        sr.trainingtime = "18:20";
        sr.tasks = new java.util.ArrayList<>();
        // Copies each task's planned time and count as both the done and the total values.
        // Integer.parseInt throws NumberFormatException if either value is not a plain integer
        // string.
        for (int i = 0; i < next.hiit.task.size(); i++) {
            SubmitHiittask t = new SubmitHiittask();
            t.trainingtime = next.hiit.task.get(i).trainingtime;
            t.toataltime = Integer.parseInt(next.hiit.task.get(i).trainingtime);
            t.trainingcnt = next.hiit.task.get(i).trainingcnt;
            t.toatalcnt = Integer.parseInt(next.hiit.task.get(i).trainingcnt);
            sr.tasks.add(t);
        }
        // An empty sensor list: this result carries no sensor readings.
        UpdataSensordataMain sensors = new UpdataSensordataMain();
        sensors.sensordata = new java.util.ArrayList<>();
        // The done screen reads these three extras.
        Intent done = new Intent(RuntimeEnvironment.getApplication(), MylessonsTrainingDone.class)
                .putExtra("hiitresult", sr).putExtra("updatasensor", sensors).putExtra("hiittask", next.hiit);
        MylessonsTrainingDone result = org.robolectric.Robolectric.buildActivity(MylessonsTrainingDone.class, done).setup().get();
        // befor_post_goto sends the result. trainingfeedid is set when the server answers, and the
        // feedback below is sent after it.
        result.findViewById(R.id.befor_post_goto).performClick();
        Harness.waitFor(() -> field(result, "trainingfeedid") != null);
        // post_good, the description and post_sure send the student's feedback, and the screen
        // finishes once it is accepted.
        result.findViewById(R.id.post_good).performClick();
        ((EditText) result.findViewById(R.id.add_desc)).setText("第一课完成，出了一身汗");
        result.findViewById(R.id.post_sure).performClick();
        Harness.waitFor(result::isFinishing);
        // The newest lesson log belongs to this order.
        Map<String, Object> log = Harness.table("lessonlogs").get(Harness.table("lessonlogs").size() - 1);
        assertEquals(order.get("orderid"), log.get("orderid"));
    }

    @Test
    public void replayTappedBeforeTheIntroVideoPlaysKeepsTheLessonOpen() {
        Store.User student = Harness.newUser("eager", false);
        QuestionApi.newOrder(Harness.server(), student, Harness.newUser("coachzhou", true));
        trainerCard(student).findViewById(R.id.mytrainer_state_start).performClick();
        MylessonsbeforTrainingVideo before = Harness.next(MainTabActivity.instance);
        Harness.waitFor(() -> field(before, "myt") != null);
        // replay is tapped after myt has loaded but before the intro video has played.
        before.findViewById(R.id.replay).performClick();
        // The lesson screen must stay open after the early tap.
        assertTrue(!before.isFinishing());
    }

    @Test
    public void trainerIsComplainedAboutAndTheServiceQuit() {
        Store.User student = Harness.newUser("unhappy", false);
        Map<String, Object> order = QuestionApi.newOrder(Harness.server(), student, Harness.newUser("coachlu", true));
        trainerCard(student).performClick();
        Activity lessons = Harness.next(MainTabActivity.instance);
        // rigthmore opens the menu whose entries are the fields pop_complain and popquitlesson.
        lessons.findViewById(R.id.rigthmore).performClick();
        ((View) field(lessons, "pop_complain")).performClick();
        Activity complain = Harness.next(lessons);
        // The complaint screen loads four complaint types.
        Harness.waitFor(() -> ((BaseAdapter) field(complain, "oladapter")).getCount() == 4);
        complain.findViewById(R.id.type_ll).performClick();
        ((ListView) complain.findViewById(R.id.lv)).performItemClick(null, 2, 2);
        ((EditText) complain.findViewById(R.id.connection_method)).setText("13800000000");
        ((EditText) complain.findViewById(R.id.post_edit)).setText("教练三天没有回复留言");
        // Counted before submitting, so the new row can be detected.
        int before = Harness.table("complaints").size();
        complain.findViewById(R.id.right_tv).performClick();
        Harness.waitFor(() -> Harness.table("complaints").size() > before);
        Map<String, Object> filed = Harness.table("complaints").get(Harness.table("complaints").size() - 1);
        // The type list's position 2 is stored as type "2".
        assertEquals("2", filed.get("type"));

        // The same menu is opened again, this time to quit the service.
        lessons.findViewById(R.id.rigthmore).performClick();
        ((View) field(lessons, "popquitlesson")).performClick();
        // The latest dialog is the quit confirmation.
        android.app.Dialog sure = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        sure.findViewById(R.id.ocd_ok).performClick();
        Harness.waitFor(lessons::isFinishing);
        // The order's stat on the server becomes quit.
        assertEquals("quit", order.get("stat"));
    }
}
