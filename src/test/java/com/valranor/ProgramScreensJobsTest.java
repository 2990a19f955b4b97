/*
 * Robolectric tests that drive program screens against the stub server behind Harness, whose
 * tables they seed and read directly. Each test seeds rows (training logs, guide entries) or signs
 * a user in through ProgramJobsTest helpers, starts the screen, then polls with until() because
 * the screens load over HTTP. It then checks both views and server tables. The report test runs
 * end to end: a HIIT session is started and paused, a second user enters the same training hall
 * and cheers, and the cheer list's report sheet files a complaint.
 */
package com.valranor;

import static com.valranor.ProgramJobsTest.started;
import static com.valranor.ProgramJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.valranor.valranor.R;

import com.valranor.engine.view.XListView;
import com.valranor.program.activity.DoHiitNow;
import com.valranor.program.activity.DohiitJiayouUsers;
import com.valranor.program.activity.FaqDetail;
import com.valranor.program.activity.HiitTraining;
import com.valranor.program.activity.ProgramDetail;
import com.valranor.program.activity.ProgramFaqs;
import com.valranor.program.activity.ProgramStatistic;
import com.valranor.program.activity.TaskVideoList;
import com.valranor.program.response.PreviewJob;
import com.valranor.program.response.ProgramPreviewResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.Store;

/**
 * Program screens nothing else in the tree starts (D32): reporting a cheering user from the cheer
 * list, a program's overview and its guides, and a day's video preview. Screens no other screen
 * starts are started directly once the user is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramScreensJobsTest {

    /** Nothing of this test's HTTP calls reaches the next test. */
    @After
    public void endRequests() {
        Harness.endRequests();
    }

    /** The user's training hall row. */
    private static Object hallid(String userid) {
        // Scans the whole table and keeps the hallid of the last matching row, so a user with
        // several rows gets the one furthest down. With no row it returns null, which the wait
        // before the pause relies on. String.valueOf lets a non-string userid column still
        // compare.
        Object id = null;
        for (Map<String, Object> h : Harness.table("traininghall")) {
            id = userid.equals(String.valueOf(h.get("userid"))) ? h.get("hallid") : id;
        }
        return id;
    }

    /** Starts a screen no other screen starts, with its extras. */
    private static <T extends Activity> T open(Class<T> cls, Intent extras) {
        // setClass writes the component into the caller's Intent, so one object carries both
        // extras and target; setup() takes the activity through create, start and resume before
        // get() hands it back.
        return Robolectric.buildActivity(cls, extras.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    @Test
    public void reportAUserWhoCheeredMe() throws Exception {
        HiitTraining hiit = ProgramJobsTest.usersHiitDay("reporter");
        ProgramJobsTest.chosenSong();
        hiit.findViewById(R.id.htm_start).performClick();
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        DoHiitNow session = started();
        Store.User me = Harness.server().store.users.get(com.valranor.engine.util.MySharedPreferences.getString("userid"));
        // The cheer below names the hall by its id, so the test waits for the server to hold this
        // user's training hall row as well as for the pause button.
        until(() -> session.findViewById(R.id.hcv_pause) != null && hallid(me.userid) != null);
        session.findViewById(R.id.hcv_pause).performClick();
        Store.User rude = Harness.newUser("rudecheer", false);
        // The second user enters the same program, job and HIIT task, then cheers on this user's
        // hall with emotion 1.
        HiitJobsTest.post(rude, "traininghall/enter", "{\"access_token\":\"TOKEN\",\"programid\":\"20001\",\"jobid\":\"21001\",\"hiittaskid\":\"31001\"}");
        HiitJobsTest.post(rude, "traininghall/makecomments", "{\"access_token\":\"TOKEN\",\"hallid\":\"" + hallid(me.userid)
                + "\",\"emotion\":\"1\",\"comments\":\"加油\"}");
        until(() -> ((ViewGroup) session.findViewById(R.id.tbv_bottom_users)).getChildCount() == 2);
        session.findViewById(R.id.tbv_bottom_users).performClick();
        DohiitJiayouUsers list = started();
        ListView rows = (ListView) list.findViewById(R.id.dju_listview);
        // The row is built straight from the adapter with no convertView, so its report button
        // works without a layout pass; position 0 is the one cheering user.
        View row = rows.getAdapter().getView(0, null, rows);
        row.findViewById(R.id.jubao).performClick();
        Harness.idle(100);
        ViewGroup sheet = (ViewGroup) list.findViewById(R.id.dju_jubao_container);
        // The report button fills the sheet container with one view; choosing the second reason
        // empties it again.
        assertEquals(1, sheet.getChildCount());
        sheet.findViewById(R.id.jf_jubao2).performClick();
        Harness.idle(100);
        assertEquals(0, sheet.getChildCount());
        // The complaint reaches the server asynchronously; its reason "2" matches the second
        // option picked above, and it names the cheering user.
        until(() -> Harness.table("complaints").stream()
                .anyMatch(c -> rude.userid.equals(c.get("touserid")) && "2".equals(c.get("reason"))));
    }

    /** A training log of the user's, as the server keeps it after a result is sent. */
    private static void trained(Store.User u, String programid, String jobid, String type, int sets, int kg, int seconds) {
        // Only training_logs is written, so the statistics come straight from these rows; reps is
        // fixed at 10 and every number is stored as a string.
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("userid", u.userid);
        l.put("time", "2026-12-10 10:00:00");
        l.put("programid", programid);
        l.put("jobid", jobid);
        l.put("tasktype", type);
        l.put("sets", String.valueOf(sets));
        l.put("reps", "10");
        l.put("weight", String.valueOf(kg));
        l.put("timeconsume", String.valueOf(seconds));
        Harness.store(s -> s.table("training_logs").add(l));
    }

    private static String row(Activity a, int row) {
        return ((TextView) a.findViewById(row).findViewById(R.id.tv_program_statistic_item_count)).getText().toString();
    }

    @Test
    public void seeTheOverviewOfMyTrainingInAProgram() {
        Store.User user = ProgramJobsTest.withProgram("overview", "20002");
        trained(user, "20002", "22001", "1", 3, 1200, 600);
        trained(user, "20002", "22002", "1", 4, 1300, 600);
        trained(user, "20002", "22002", "2", 0, 0, 5400);
        trained(user, "20001", "21001", "1", 5, 900, 600);
        Harness.startApp(user);
        ProgramStatistic screen = open(ProgramStatistic.class, new Intent().putExtra("programid", "20002"));
        until(() -> !row(screen, R.id.program_statistic_lessons_cnt).isEmpty());
        // Expected numbers come from the three logs of program 20002, with the 20001 log left out.
        // Jobs 2 is the distinct job ids 22001 and 22002, and lessons 3 is one per log. Aerobic
        // count 1 is the single type "2" log, and its 5400 s show as 1.5 hours.
        assertEquals("2", row(screen, R.id.program_statistic_jobs_cnt));
        assertEquals("2", row(screen, R.id.program_statistic_level_cnt));
        assertEquals("3", row(screen, R.id.program_statistic_lessons_cnt));
        assertEquals("1", row(screen, R.id.program_statistic_aerobic_cnt));
        assertEquals("1.5", row(screen, R.id.program_statistic_aerobic_time));
        // The two type "1" logs give anaerobic count 2, groups 3 + 4 = 7 and weight 1200 + 1300 =
        // 2500, shown as 2.5.
        assertEquals("2", row(screen, R.id.program_statistic_anaerobic_cnt));
        assertEquals("7", row(screen, R.id.program_statistic_anaerobic_groups));
        assertEquals("2.5", row(screen, R.id.program_statistic_anaerobic_weight));
    }

    private static void faq(String programid, String type, String question) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("programid", programid);
        f.put("type", type);
        f.put("qid", Harness.store(s -> s.newId()));
        f.put("question", question);
        f.put("answer", question + "的答案");
        f.put("digest", question + "的摘要");
        Harness.store(s -> s.table("faqs").add(f));
    }

    @Test
    public void readAProgramsGuidesByTab() {
        Store.User user = ProgramJobsTest.withProgram("guidereader", "20003");
        // One entry per tab type for program 20003, plus a type "2" entry of another program that
        // must not appear under that tab.
        faq("20003", "1", "怎么开始");
        faq("20003", "2", "如何坚持");
        faq("20003", "3", "肌肉知识");
        faq("20001", "2", "别的计划");
        Harness.startApp(user);
        ProgramFaqs screen = open(ProgramFaqs.class, new Intent().putExtra("programid", "20003"));
        XListView list = (XListView) screen.findViewById(R.id.programfaq_listview);
        until(() -> list.getAdapter() != null && ProgramJobsTest.rowsShow(list, "怎么开始"));
        screen.findViewById(R.id.pfm_strategy).performClick();
        assertTrue(ProgramJobsTest.rowsShow(list, "如何坚持"));
        assertTrue(!ProgramJobsTest.rowsShow(list, "别的计划"));
        // Position 1 is the row the assertion below expects to be this tab's only question; the
        // click starts the detail screen with that entry.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FaqDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("如何坚持", ((com.valranor.program.response.Faq) next.getSerializableExtra("faq")).question);
    }

    @Test
    public void previewADaysVideos() {
        Store.User user = ProgramJobsTest.withProgram("previewer", "20001");
        Harness.startApp(user);
        ProgramDetail detail = open(ProgramDetail.class, new Intent().putExtra("programid", "20001"));
        until(() -> ReflectionHelpers.getField(detail, "jobs") != null);
        // Reads the private preview response by reflection once it has loaded, and takes the
        // second day, index 1, to pass as the preview extra.
        PreviewJob day = ((ProgramPreviewResponse) ReflectionHelpers.getField(detail, "jobs")).jobs.get(1);
        TaskVideoList screen = open(TaskVideoList.class, new Intent().putExtra("previewjob", day).putExtra("previewindex", 1));
        assertEquals("第2天训练预览", ProgramJobsTest.text(screen, R.id.title));
        ListView list = (ListView) screen.findViewById(R.id.video_listview);
        assertTrue(ProgramJobsTest.rowsShow(list, day.tasks.get(0).name));
        // Lays the list out by reflection so getChildAt returns rows, with the first data row
        // following the header views. The second call, after the play click, rebinds that row so
        // its video view is present.
        ReflectionHelpers.callInstanceMethod(list, "layoutChildren");
        View first = list.getChildAt(list.getHeaderViewsCount());
        first.findViewById(R.id.vli_video_play).performClick();
        ReflectionHelpers.callInstanceMethod(list, "layoutChildren");
        VideoView video = (VideoView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.videoview);
        assertEquals(View.VISIBLE, video.getVisibility());
        // The shadow keeps the path the row set on the VideoView, which must be the first task's
        // video url.
        assertEquals(day.tasks.get(0).videourl, shadowOf(video).getVideoPath());
    }
}
