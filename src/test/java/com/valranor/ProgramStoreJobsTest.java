/*
 * Robolectric tests for the training library and a program's own screens, run against the stub
 * server behind Harness. Most tests start from the program tab through ProgramJobsTest helpers,
 * click through to a screen, take it with started(), and poll with until() while lists load over
 * HTTP. Rows are read by building each adapter view afresh (names, row, clickItem), so no layout
 * pass is needed. Some tests seed stub tables directly (program_orders, training_logs, feeds,
 * comments, club_members) and end by checking the tables the screens' calls changed. Since tables
 * outlive a test, the club test removes its members again.
 */
package com.valranor;

import static com.valranor.ProgramJobsTest.openFromStore;
import static com.valranor.ProgramJobsTest.ordered;
import static com.valranor.ProgramJobsTest.programTab;
import static com.valranor.ProgramJobsTest.rowsShow;
import static com.valranor.ProgramJobsTest.started;
import static com.valranor.ProgramJobsTest.text;
import static com.valranor.ProgramJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.program.activity.DailyJobDetail;
import com.valranor.program.activity.HiitTraining;
import com.valranor.program.activity.HitsProgramList;
import com.valranor.program.activity.KindsDetail;
import com.valranor.program.activity.LineProgramprogress;
import com.valranor.program.activity.ProgramDetail;
import com.valranor.program.activity.ProgramHub;
import com.valranor.program.activity.ProgramPackgeDetail;
import com.valranor.program.activity.ProgramProgress;
import com.valranor.program.activity.ProgramSearchCoach;
import com.valranor.program.activity.Program_Kinds;
import com.valranor.program.activity.ProgramsPromotions;
import com.valranor.program.activity.RankDetail;
import com.valranor.program.activity.Recommend;
import com.valranor.program.activity.SpecilProgramlist;
import com.valranor.program.activity.TrainerProgram;
import com.valranor.program.activity.Training;
import com.valranor.program.activity.TrainingFeeds;
import com.valranor.program.response.Task;
import com.valranor.tab.Homeprogram;
import com.valranor.timeline.activity.CoachDatas;
import com.valranor.zxing.camera.CameraManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store;

/**
 * Programs, the store part (D2-D7, D11, D13, D15, D26, D28-D30): the training library's lists,
 * categories, search, ranks, coaches and packages, a program's day preview, its days and reset,
 * warm-up and quitting, scene jobs and their training moments, following club mates.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStoreJobsTest {

    /** Nothing of this test's HTTP calls reaches the next test. */
    @After
    public void endRequests() {
        Harness.endRequests();
    }

    /** The training library, opened from the program tab. */
    private static ProgramHub hub(Store.User user) {
        // The library is the screen started by the tab's add button.
        programTab(user).findViewById(R.id.add_program_img).performClick();
        return started();
    }

    /** The program names a list shows, in order. */
    private static List<String> names(AbsListView list) {
        // Each row is built through the adapter with no convertView rather than read from laid-out
        // children. Rows without a program name view are skipped. A null adapter gives an empty
        // list, so until() can poll on the size before the list is bound.
        List<String> l = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            TextView name = (TextView) a.getView(i, null, list).findViewById(R.id.ph_programname);
            if (name != null) {
                l.add(name.getText().toString());
            }
        }
        return l;
    }

    /** The row of a list that shows the text. */
    static View row(AbsListView list, String text) {
        // The returned view is a fresh one from the adapter, not the one on screen, but clicks on
        // it still reach the listeners the adapter bound. Only the first row showing the text is
        // returned.
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View v = a.getView(i, null, list);
            if (ProgramJobsTest.shows(v, text)) {
                return v;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static void clickItem(AbsListView list, int position) {
        // The position doubles as the row id, and the view passed is built fresh for that
        // position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void listTheNewProgramsByHeatOrTime() {
        ProgramHub hub = hub(Harness.newUser("lister", false));
        hub.findViewById(R.id.vr_new_more).performClick();
        HitsProgramList more = started();
        ListView list = (ListView) more.findViewById(R.id.rdm_xlist);
        // The list first comes in its default order with four programs; the last name is checked
        // to pin that order.
        until(() -> names(list).size() == 4);
        assertEquals("晨跑减脂", names(list).get(3));
        // The right tab asks for the other sort, so the test waits for the first name to change
        // before checking the whole order.
        more.findViewById(R.id.twotab_right).performClick();
        until(() -> names(list).get(0).equals("私教塑形进阶"));
        assertEquals(Arrays.asList("私教塑形进阶", "晨跑减脂", "七天HIIT燃脂", "器械力量入门"), names(list));
    }

    @Test
    public void browseACategoryWithFiltersSortAndPurpose() {
        ProgramHub hub = hub(Harness.newUser("kinds", false));
        hub.findViewById(R.id.hub_category_rl).performClick();
        Program_Kinds kinds = started();
        ListView purposes = (ListView) kinds.findViewById(R.id.attention_lv);
        until(() -> rowsShow(purposes, "减脂"));
        // Choosing a purpose opens its detail list, which holds that purpose's two programs.
        row(purposes, "减脂").performClick();
        KindsDetail detail = started();
        ListView list = (ListView) detail.findViewById(R.id.rdm_xlist);
        until(() -> names(list).size() == 2);
        assertEquals(Arrays.asList("七天HIIT燃脂", "晨跑减脂"), names(list));
        // The right tab's sort gives the same two in the other order.
        detail.findViewById(R.id.twotab_right).performClick();
        until(() -> names(list).equals(Arrays.asList("晨跑减脂", "七天HIIT燃脂")));
        // difficulty 1 only
        ListView filters = (ListView) detail.findViewById(R.id.filterlistview);
        until(() -> filters.getAdapter() != null);
        // The filter list must be bound before the left button opens it, so the test waits on its
        // adapter first.
        detail.findViewById(R.id.left_ll).performClick();
        clickItem(filters, 1);
        until(() -> names(list).equals(Arrays.asList("晨跑减脂")));
        // another purpose from the title, the filter kept
        detail.findViewById(R.id.title).performClick();
        // The title opens a popup of purposes; the latest popup window is the one just shown.
        ListView titles = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.zsylv);
        clickItem(titles, 1);
        // With the difficulty filter still on, the second purpose leaves one program and renames
        // the title.
        until(() -> names(list).equals(Arrays.asList("器械力量入门")));
        assertEquals("增肌", text(detail, R.id.title));
    }

    @Test
    public void searchProgramsAndCoachesAndOpenACoach() {
        // This is the user the coach search must find; the coach page opened at the end must carry
        // this user's id.
        Store.User coach = Harness.newUser("搜索王教练", true);
        ProgramHub hub = hub(Harness.newUser("seeker", false));
        hub.findViewById(R.id.group_info).performClick();
        ProgramSearchCoach search = started();
        ListView list = (ListView) search.findViewById(R.id.search_lv);
        // The right tab searches programs by the typed text; after that the box is cleared and the
        // left tab searches coaches.
        search.findViewById(R.id.twotab_right).performClick();
        ((EditText) search.findViewById(R.id.search)).setText("力量");
        until(() -> names(list).equals(Arrays.asList("器械力量入门")));
        ((EditText) search.findViewById(R.id.search)).setText("");
        search.findViewById(R.id.twotab_left).performClick();
        ((EditText) search.findViewById(R.id.search)).setText("搜索王教练");
        until(() -> rowsShow(list, "搜索王教练"));
        // Position 1 is the coach's row in this list; clicking it opens the coach's programs.
        clickItem(list, 1);
        TrainerProgram programs = started();
        assertEquals("搜索王教练", text(programs, R.id.tpm_coachname));
        programs.findViewById(R.id.header_rl).performClick();
        // The header opens the coach's own page, keyed by the coach's user id.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CoachDatas.class.getName(), page.getComponent().getClassName());
        assertEquals(coach.userid, page.getStringExtra("userid"));
    }

    @Test
    public void seeTheProgramsOfAHotTagAndOfARank() {
        ProgramHub hub = hub(Harness.newUser("ranker", false));
        AbsListView tagGrid = (AbsListView) hub.findViewById(R.id.hotProgramTagGv);
        // the library loads its parts one after another; the hot tags come after the new programs
        until(() -> names((ListView) hub.findViewById(R.id.hubzsylv_new)).size() > 0);
        // Three tags are expected; the second one's label opens its programs under that tag's
        // title.
        until(() -> tagGrid.getAdapter() != null && tagGrid.getAdapter().getCount() == 3);
        tagGrid.getAdapter().getView(1, null, tagGrid).findViewById(R.id.hotprogramtagtv).performClick();
        RankDetail tag = started();
        assertEquals("力量", text(tag, R.id.title));
        ListView tagList = (ListView) tag.findViewById(R.id.rdm_xlist);
        until(() -> names(tagList).equals(Arrays.asList("器械力量入门")));

        AbsListView rankGrid = (AbsListView) hub.findViewById(R.id.gv_two);
        // The rank grid has one entry; the right tab on its list reorders the same four programs.
        until(() -> rankGrid.getAdapter() != null && rankGrid.getAdapter().getCount() == 1);
        rankGrid.getAdapter().getView(0, null, rankGrid).performClick();
        RankDetail rank = started();
        assertEquals("按参加人数", text(rank, R.id.title));
        ListView rankList = (ListView) rank.findViewById(R.id.rdm_xlist);
        until(() -> names(rankList).size() == 4);
        rank.findViewById(R.id.twotab_right).performClick();
        until(() -> names(rankList).get(0).equals("私教塑形进阶"));
    }

    @Test
    public void buyAProgramPackage() {
        Store.User user = Harness.newUser("packer", false);
        ProgramHub hub = hub(user);
        // The package grid sits inside an included layout, so the inner grid is found through its
        // container.
        AbsListView packages = (AbsListView) hub.findViewById(R.id.programhub_packge_gv).findViewById(R.id.gv);
        until(() -> packages.getAdapter() != null && packages.getAdapter().getCount() == 1);
        packages.getAdapter().getView(0, null, packages).performClick();
        ProgramPackgeDetail pkg = started();
        ListView list = (ListView) pkg.findViewById(R.id.xlist_program_detail_comments);
        until(() -> names(list).equals(Arrays.asList("七天HIIT燃脂", "器械力量入门")));
        pkg.findViewById(R.id.package_buypackage).performClick();
        // The buy call ends by setting the addprogram preference; only after that are both
        // programs of the package expected among the user's orders.
        until(() -> MySharedPreferences.getBoolean("addprogram"));
        assertTrue(ordered(user).containsAll(Arrays.asList("20001", "20002")));
    }

    @Test
    public void previewADayOfAProgram() {
        ProgramDetail detail = openFromStore(programTab(Harness.newUser("previewer", false)), R.id.hubzsylv_recomment, 0, "七天HIIT燃脂");
        ListView list = (ListView) detail.findViewById(R.id.xlist_program_detail_comments);
        // Waits for more than three rows so that position 2 exists; clicking it opens a HIIT day,
        // shown as a preview with its start button gone.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        clickItem(list, 2);
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        HiitTraining day = started();
        assertEquals("燃脂一号", text(day, R.id.htm_programname));
        assertEquals(View.GONE, day.findViewById(R.id.htm_start).getVisibility());
    }

    /** A user whose HIIT program is on its second day: that day opened from the user's program tab. */
    @SuppressWarnings("unchecked")
    private static HiitTraining secondHiitDay(Store.User user) {
        // Edits the user's order rows in place: current index 1, one job done and job 21001 marked
        // finished, so the tab opens the second day.
        for (Map<String, Object> o : Harness.table("program_orders")) {
            if (user.userid.equals(o.get("userid"))) {
                o.put("current", "1");
                o.put("done_jobs", "1");
                ((List<String>) o.get("finished")).add("21001");
            }
        }
        ProgramJobsTest.wifiAndShortMedia();
        Activity tab = ProgramJobsTest.usersTab(user);
        ListView list = (ListView) tab.findViewById(R.id.lv);
        until(() -> rowsShow(list, "七天HIIT燃脂"));
        // The big image of the program's row opens its current day.
        row(list, "七天HIIT燃脂").findViewById(R.id.bigiv).performClick();
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return started();
    }

    /** The week/day screen opened from a HIIT day: its answer handed back to the day. */
    private static LineProgramprogress days(HiitTraining day) {
        // The progress button starts the days screen for a result, which answer() later hands
        // back.
        day.findViewById(R.id.htm_jobprogress).performClick();
        return started();
    }

    /**
     * Robolectric does not carry a result from one activity to another, so the days screen must
     * have finished and its result intent is fed to the day through receiveResult, matched to the
     * pending request. getNextStartedActivityForResult consumes that request, so each days() call
     * needs exactly one answer().
     */
    private static void answer(HiitTraining day, LineProgramprogress days) {
        assertTrue(days.isFinishing());
        shadowOf(day).receiveResult(shadowOf(day).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(days).getResultIntent());
    }

    @Test
    public void switchTheDayOfAProgramAndResetIt() throws Exception {
        Store.User user = ProgramJobsTest.withProgram("weeks", "20001");
        HiitTraining day = secondHiitDay(user);
        assertEquals("燃脂二号", text(day, R.id.htm_programname));
        LineProgramprogress days = days(day);
        ListView list = (ListView) days.findViewById(R.id.lpm_listview);
        // Row 1's text includes its 4min time.
        assertTrue(ProgramJobsTest.shows(list.getAdapter().getView(1, null, list), "时间：4min"));
        // day 3 is not reached yet: nothing opens
        list.getAdapter().getView(3, null, list).findViewById(R.id.lpi_bg).performClick();
        assertFalse(days.isFinishing());
        // Choosing row 1 closes the screen with that day picked. After answer() the day shows the
        // first workout, and its private cycle field, read by reflection, is "1".
        list.getAdapter().getView(1, null, list).findViewById(R.id.lpi_bg).performClick();
        answer(day, days);
        assertEquals("燃脂一号", text(day, R.id.htm_programname));
        java.lang.reflect.Field cycle = HiitTraining.class.getDeclaredField("cycle");
        cycle.setAccessible(true);
        assertEquals("1", cycle.get(day));

        days = days(day);
        // Confirming the reset must change the server's order row, checked below; the test waits
        // for the screen to finish before answering.
        days.findViewById(R.id.tv_program_progress_details).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ocd_ok).performClick();
        LineProgramprogress reset = days;
        until(reset::isFinishing);
        answer(day, reset);
        Map<String, Object> order = null;
        // Keeps the user's last order row; the reset must have set current back to "0" and emptied
        // finished.
        for (Map<String, Object> o : Harness.table("program_orders")) {
            order = user.userid.equals(o.get("userid")) ? o : order;
        }
        assertEquals("0", order.get("current"));
        assertTrue(((List<?>) order.get("finished")).isEmpty());
        assertEquals("燃脂一号", text(day, R.id.htm_programname));
    }

    @Test
    public void warmUpBeforeADeviceDay() {
        Homeprogram tab = programTab(ProgramJobsTest.withProgram("warmer", "20002"));
        // bindClub comes before openProgress; the device day then shows the warm-up view.
        ProgramJobsTest.bindClub();
        ProgramProgress progress = ProgramJobsTest.openProgress(tab, "器械力量入门");
        assertEquals(View.VISIBLE, progress.findViewById(R.id.warm_up_view).getVisibility());
        progress.findViewById(R.id.warm_up_now).performClick();
        AbsListView grid = (AbsListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gd_warm_up_list);
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        // The popup's grid holds one warm-up; picking it starts a training screen flagged as
        // warm-up and carrying that task.
        grid.getAdapter().getView(0, null, grid).performClick();
        Training warmup = started();
        assertTrue(warmup.getIntent().getBooleanExtra("warmup", false));
        assertEquals("跑步机热身", ((Task) warmup.getIntent().getSerializableExtra("mtask")).name);
    }

    @Test
    public void quitASubscribedProgram() {
        Store.User user = ProgramJobsTest.withProgram("quitter", "20002");
        Homeprogram tab = programTab(user);
        ListView list = (ListView) tab.findViewById(R.id.homeprogram_listview);
        until(() -> rowsShow(list, "器械力量入门"));
        // The row's promotion button opens the program's settings. Quitting needs the confirm
        // dialog, and the test waits for the screen to finish before checking the orders.
        row(list, "器械力量入门").findViewById(R.id.p_promotion).performClick();
        ProgramsPromotions settings = started();
        settings.findViewById(R.id.ppm_unorderprogram).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ocd_ok).performClick();
        until(settings::isFinishing);
        assertFalse(ordered(user).contains("20002"));
    }

    /** A user who did the scene job; with a training moment when said. */
    static Store.User didSceneJob(String name, String moment) {
        Store.User u = Harness.newUser(name, false);
        // One new id ties the log to its moment: it is the log's taskfeedid and the feed's id,
        // feedid and trainingfeedid. The log is on program "0", job 25001, the scene job these
        // tests open.
        String id = Harness.store(s -> s.newId());
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("userid", u.userid);
        log.put("time", "2026-12-17 08:00:00");
        log.put("programid", "0");
        log.put("jobid", "25001");
        log.put("hiittaskid", "31001");
        log.put("taskfeedid", id);
        Harness.store(s -> s.table("training_logs").add(log));
        // With a null moment only the log is written, so the user has done the job but posts
        // nothing.
        if (moment != null) {
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("id", id);
            f.put("feedid", id);
            f.put("userid", u.userid);
            f.put("content", moment);
            f.put("pic", "");
            // The moment is a feed of type 1002 whose task map names the workout the scene job
            // shows.
            f.put("feedtype", "1002");
            f.put("feedtime", String.valueOf(System.currentTimeMillis()));
            f.put("groupid", "");
            f.put("trainingfeedid", id);
            Map<String, Object> task = new LinkedHashMap<>();
            task.put("taskid", id);
            task.put("programid", "0");
            task.put("trainingcnt", "1");
            task.put("hiitname", "燃脂一号");
            f.put("task", task);
            Harness.store(s -> s.table("feeds").add(f));
        }
        return u;
    }

    /**
     * Builds a comment row without storing it; the caller adds it. A null receiver is stored as an
     * empty to.
     */
    private static Map<String, Object> comment(String feedid, Store.User from, Store.User to, String text) {
        Map<String, Object> c = new LinkedHashMap<>();
        String id = Harness.store(s -> s.newId());
        c.put("id", id);
        c.put("commentid", id);
        c.put("feedid", feedid);
        c.put("from", from.userid);
        c.put("to", to == null ? "" : to.userid);
        c.put("comment", text);
        c.put("time", String.valueOf(System.currentTimeMillis()));
        return c;
    }

    /** The program tab's link to the scene jobs, once the tab knows of them. */
    private static View sceneLink(ListView programs) {
        View scene = null;
        // Scans every row and keeps the last scene link that has a click listener. It stays null
        // until the tab has bound one, which until() polls on.
        for (int i = 0; i < programs.getAdapter().getCount(); i++) {
            View v = programs.getAdapter().getView(i, null, programs).findViewById(R.id.sj_dailysport);
            scene = v != null && v.hasOnClickListeners() ? v : scene;
        }
        return scene;
    }

    @Test
    public void openASceneJobAndReplyOnItsTrainingMoments() {
        Store.User mover = didSceneJob("午休练友", "午休练完，神清气爽");
        Store.User cheerer = didSceneJob("点赞练友", null);
        String feedid = null;
        for (Map<String, Object> f : Harness.table("feeds")) {
            // The mover's feed id is the one the cheer and the later reply must refer to.
            feedid = mover.userid.equals(f.get("userid")) ? (String) f.get("feedid") : feedid;
        }
        // The cheerer's comment has no receiver. It is stored before the test user signs in, so
        // the moments screen loads it.
        Map<String, Object> cheer = comment(feedid, cheerer, null, "厉害！");
        Harness.store(s -> s.table("comments").add(cheer));

        Store.User me = ProgramJobsTest.withProgram("scener", "20002");
        Homeprogram tab = programTab(me);
        ListView programs = (ListView) tab.findViewById(R.id.homeprogram_listview);
        until(() -> rowsShow(programs, "器械力量入门"));
        until(() -> sceneLink(programs) != null);
        DailyJobDetail job = firstSceneJob(programs);
        ListView rows = (ListView) job.findViewById(R.id.ddm_list);
        until(() -> rowsShow(rows, "燃脂一号") && rowsShow(rows, "午休练完，神清气爽"));
        assertEquals("阿杰教练", text(job, R.id.ddlh_cocahname));
        // The workout row also offers to start the training.
        assertTrue(ProgramJobsTest.shows(row(rows, "燃脂一号"), "开始训练"));

        // The more button on the moment row becomes visible asynchronously, and the row is rebuilt
        // on each poll.
        until(() -> row(rows, "午休练完，神清气爽").findViewById(R.id.djdiu_more).getVisibility() == View.VISIBLE);
        row(rows, "午休练完，神清气爽").findViewById(R.id.djdiu_more).performClick();
        TrainingFeeds moments = started();
        ListView feeds = (ListView) moments.findViewById(R.id.list_lv);
        until(() -> rowsShow(feeds, "午休练完，神清气爽"));
        ListView comments = (ListView) row(feeds, "午休练完，神清气爽").findViewById(R.id.comment_lv);
        assertTrue(rowsShow(comments, "厉害！"));
        // Clicking the cheer row makes the next send a reply to the cheerer; an empty send is
        // refused with a toast first.
        clickItem(comments, 0);
        View bar = moments.findViewById(R.id.comment_bottom);
        bar.findViewById(R.id.comment_bottom_send).performClick();
        assertEquals("回复不能为空哦！", SocialJobsTest.lastToast());
        ((EditText) bar.findViewById(R.id.comment_bottom_et)).setText("一起练！");
        bar.findViewById(R.id.comment_bottom_send).performClick();
        until(() -> rowsShow((ListView) row(feeds, "午休练完，神清气爽").findViewById(R.id.comment_lv), "一起练！"));
        // The stored reply must come from the test user, go to the cheerer and sit on the mover's
        // feed.
        Map<String, Object> reply = null;
        for (Map<String, Object> c : Harness.table("comments")) {
            reply = "一起练！".equals(c.get("comment")) ? c : reply;
        }
        assertEquals(me.userid, reply.get("from"));
        assertEquals(cheerer.userid, reply.get("to"));
        assertEquals(feedid, reply.get("feedid"));
    }

    /** Opens the scene programs from the program tab and the first job listed there. */
    private static DailyJobDetail firstSceneJob(ListView programs) {
        sceneLink(programs).performClick();
        SpecilProgramlist scenes = started();
        ListView jobs = (ListView) scenes.findViewById(R.id.list_lv);
        // Waits for a row past the headers, then clicks the first job, which opens its detail
        // screen.
        until(() -> jobs.getAdapter().getCount() > jobs.getHeaderViewsCount());
        jobs.getAdapter().getView(jobs.getHeaderViewsCount(), null, jobs).performClick();
        return started();
    }

    @Test
    public void openASceneJobAfterSavingAWin4YouthRecord() {
        Homeprogram tab = programTab(ProgramJobsTest.withProgram("w4yscener", "20002"));
        ListView programs = (ListView) tab.findViewById(R.id.homeprogram_listview);
        until(() -> rowsShow(programs, "器械力量入门") && sceneLink(programs) != null);
        // a record saved from the Win4Youth page leaves this flag for the Win4Youth job screen
        MySharedPreferences.putBoolean("w4yrefresh", true);
        DailyJobDetail job = firstSceneJob(programs);
        until(() -> rowsShow((ListView) job.findViewById(R.id.ddm_list), "燃脂一号"));
    }

    @Test
    public void followTheMembersRecommendedAfterBindingAClub() throws Exception {
        // The mate joins club "2" directly in the table, so the club bound by scan below has a
        // member to recommend.
        Store.User mate = Harness.newUser("同馆练友", false);
        Map<String, Object> member = new LinkedHashMap<>();
        member.put("userid", mate.userid);
        member.put("clubid", "2");
        member.put("jointime", "2026-12-01 10:00:00");
        member.put("logintime", "2026-12-01 10:00:00");
        Harness.store(s -> s.table("club_members").add(member));
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        Store.User me = ProgramJobsTest.withProgram("joiner", "20002");
        ProgramProgress progress = ProgramJobsTest.openProgress(programTab(me), "器械力量入门");
        ProgramJobsTest.openDay(progress, 0);
        ProgramJobsTest.bindClubTwoByScan();
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Recommend recommend = started();
        ListView people = (ListView) recommend.findViewById(R.id.recommend_list_view);
        // Only data rows between headers and footers are visited. The checkbox of every member
        // except the mate is clicked, and the follow sent next must still include the mate.
        for (int i = people.getHeaderViewsCount(); i < people.getAdapter().getCount() - people.getFooterViewsCount(); i++) {
            View row = people.getAdapter().getView(i, null, people);
            if (!ProgramJobsTest.shows(row, "同馆练友")) {
                row.findViewById(R.id.recommend_item_checkbox).performClick();
            }
        }
        recommend.findViewById(R.id.recommend_attention).performClick();
        // The screen finishes after the follow call, so the test waits on that before reading
        // follows.
        until(recommend::isFinishing);
        boolean follows = false;
        for (Map<String, Object> f : Harness.table("follows")) {
            follows |= me.userid.equals(f.get("from")) && mate.userid.equals(f.get("to"));
        }
        assertTrue(follows);
        // Following also leaves the updatetimeline preference set.
        assertTrue(MySharedPreferences.getBoolean("updatetimeline"));
        // both leave the club again: the club tests count its members
        Harness.store(s -> s.table("club_members").removeIf(m -> mate.userid.equals(m.get("userid")) || me.userid.equals(m.get("userid"))));
    }

    /** The program tab's share popup, after a pull-down refresh, shows the programs the refresh brought. */
    @Test
    public void sharePopupShowsTheProgramsOfTheLastRefresh() {
        Store.User user = Harness.newUser("sharer", false);
        // The first program is ordered through the API before the tab opens, so the first load
        // shows it.
        SocialJobsTest.api(user, "programs/orderprogram", "{\"programid\":\"20001\"}");
        ProgramJobsTest.wifiAndShortMedia();
        Activity tab = ProgramJobsTest.usersTab(user);
        ListView list = (ListView) tab.findViewById(R.id.lv);
        until(() -> rowsShow(list, "七天HIIT燃脂"));
        tab.findViewById(R.id.share).performClick();
        // The first popup is only shown and closed, so it has been built once before the refresh.
        Harness.popup(v -> v.findViewById(R.id.tds_qq) != null).findViewById(R.id.close).performClick();

        // The second order comes after the tab has loaded, so only the refresh can bring it into
        // the list and then into the popup.
        SocialJobsTest.api(user, "programs/orderprogram", "{\"programid\":\"20002\"}");
        ReflectionHelpers.callInstanceMethod(list, "startRefresh"); // the list pulled down and let go
        until(() -> rowsShow(list, "器械力量入门"));
        tab.findViewById(R.id.share).performClick();
        ListView shared = Harness.popup(v -> v.findViewById(R.id.tds_qq) != null).findViewById(R.id.lv);
        assertTrue(rowsShow(shared, "器械力量入门"));
    }
}
