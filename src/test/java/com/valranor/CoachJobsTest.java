/*
 * Robolectric tests that drive the coach's program editor, the video picker, the training calendar
 * and the camera screen through their real activities against the stub server's tables. A test
 * starts the app for a new user, clicks views, and follows each screen the app launches through
 * the started() helper. It then checks both the widgets and the rows the server stored.
 * Robolectric does not return activity results between activities built separately, so the tests
 * peek the launching intent and hand results back with receiveResult. PhoneVideos and PhoneCamera
 * stand in for the phone's media store and camera.
 */
package com.valranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.calendar.CalendarActivity;
import com.valranor.makeprogram.activity.Mp_AddTaskToJob;
import com.valranor.makeprogram.activity.Mp_Creatprogram;
import com.valranor.makeprogram.activity.Mp_TrainningGaiyao;
import com.valranor.makeprogram.activity.Mp_creatJob;
import com.valranor.makeprogram.activity.Mp_editJob;
import com.valranor.makeprogram.activity.Mp_edittask;
import com.valranor.photoselector.PictureActivity;
import com.valranor.program.response.Hiit;
import com.valranor.photoselector.ScanVideoActivity;
import com.valranor.photoselector.TakePhotoActivity;
import com.valranor.tab.MainTabActivity;
import com.valranor.timeline.activity.AddImgFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** F34–F42, A8, A9, A18, B24: a coach makes programs; videos, camera photos, the training calendar. */
@RunWith(RobolectricTestRunner.class)
public class CoachJobsTest {

    /** Nothing of this test's HTTP calls reaches the next test. */
    @After
    public void endRequests() {
        Harness.endRequests();
    }

    /** Builds the activity the app started last; its controller stays reachable for resumes. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> started() {
        // getNextStartedActivity removes the intent from the application's queue, so each call
        // handles the next launch once; callers that need the intent later peek it first.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // Passing the intent keeps its extras reachable through getIntent(), and setup() runs
            // the lifecycle through resume, so views and loaders exist on return.
            return Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The coach tab's program list, loaded, from the app's start. */
    private static ListView coachPrograms(Store.User coach) {
        // Each call starts the app afresh, so a second call shows a freshly loaded list rather
        // than the first one's stale rows.
        MainTabActivity tabs = (MainTabActivity) Harness.startApp(coach);
        tabs.findViewById(R.id.maintab_coach).performClick();
        Activity tab = tabs.getLocalActivityManager().getActivity("tab3");
        assertNotNull(tab);
        Harness.idle(100);
        ListView lv = (ListView) tab.findViewById(R.id.lv);
        // Row 0 must exist even for a coach with no programs, since it holds the create cell that
        // createScreen clicks.
        Harness.waitFor(() -> inner(lv) != null && inner(lv).getCount() > 0);
        return lv;
    }

    private static Adapter inner(ListView lv) {
        // Once a header or footer is added, ListView wraps its adapter, so unwrapping keeps
        // positions counting data rows only.
        ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static View row(ListView lv, int position) {
        // Passing a null convertView inflates a fresh row, so the result reflects the adapter's
        // data at call time.
        return inner(lv).getView(position, null, lv);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // The app's toasts use a custom view, so the message is read from its TextViewInfo field
        // rather than the toast's plain text; this fails if no toast was shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.TextViewInfo)).getText().toString();
    }

    private static void ok() {
        // Confirms the most recent dialog, for example the submit and delete confirmations.
        ShadowDialog.getLatestDialog().findViewById(R.id.ocd_ok).performClick();
    }

    /** Opens the create screen from the list's first cell and saves a program with this name. */
    private static Mp_Creatprogram createScreen(ListView lv) {
        row(lv, 0).findViewById(R.id.linear).performClick();
        Mp_Creatprogram create = CoachJobsTest.<Mp_Creatprogram>started().get();
        // A filled type label marks that the create screen finished loading its data.
        Harness.waitFor(() -> !text(create, R.id.type_tv).isEmpty());
        return create;
    }

    private static List<Map<String, Object>> programsOf(Store.User coach) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : Harness.table("mp_programs")) {
            // Programs belong to a coach through trainerid, and the result keeps the table's
            // order.
            if (coach.userid.equals(p.get("trainerid"))) {
                out.add(p);
            }
        }
        return out;
    }

    @Test
    public void coachMakesAProgramAndSubmitsIt() {
        Store.User coach = Harness.newUser("coachmaker", true);
        // The overview opens with the program just saved, so its name label must echo the typed
        // name.
        ActivityController<Mp_TrainningGaiyao> gc = newProgram(coach, "七日核心", "每天二十分钟练核心");
        Mp_TrainningGaiyao gaiyao = gc.get();
        assertEquals("七日核心", text(gaiyao, R.id.name));

        // a training day with notes, and exercises from the library
        Mp_editJob edit = dayWithTasks(gc, "先热身五分钟", 2);
        ListView days = (ListView) gaiyao.findViewById(R.id.lv);
        ListView tasks = (ListView) edit.findViewById(R.id.lv);

        // edit the first one: 20 repetitions
        row(tasks, 0).performClick();
        // Clicking a task row launches the task editor, which is consumed here as the next started
        // activity.
        Mp_edittask one = CoachJobsTest.<Mp_edittask>started().get();
        one.findViewById(R.id.rl).performClick();
        // The repetitions field lives in a popup window, so it is reached through the
        // application's latest popup rather than the activity's views.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.input_et)).setText("20");
        pop.findViewById(R.id.sure).performClick();
        one.findViewById(R.id.post_bnt).performClick();
        Harness.waitFor(() -> one.isFinishing());
        // Saving the task relaunches the day editor, which carries the edited day as a Hiit extra.
        Mp_editJob edited = CoachJobsTest.<Mp_editJob>started().get();
        ListView edTasks = (ListView) edited.findViewById(R.id.lv);
        assertEquals(2, inner(edTasks).getCount());
        // The first task's count in that extra must be the "20" typed into the popup.
        assertEquals("20", ((Hiit) edited.getIntent().getSerializableExtra("hiit")).task.get(0).trainingcnt);

        // back on the overview: submit for review, then see it listed as under review
        gc.pause().resume();
        Harness.waitFor(() -> "2组".equals(((TextView) days.getAdapter().getView(0, null, days)
                .findViewById(R.id.zushu)).getText().toString()));
        gaiyao.findViewById(R.id.post_data).performClick();
        ok();
        Harness.waitFor(() -> "审核中".equals(text(gaiyao, R.id.post_data)));
        // After submission the stored program's state is "1", the same row the list then shows as
        // under review.
        assertEquals("1", programsOf(coach).get(0).get("state"));
        ListView again = coachPrograms(coach);
        View first = row(again, 0);
        assertEquals("七日核心", ((TextView) first.findViewById(R.id.name_right)).getText().toString());
        assertEquals("审核中", ((TextView) first.findViewById(R.id.state_right)).getText().toString());
    }

    /** A count begun with a decimal point stays as typed; the screen is not closed. */
    @Test
    public void countBegunWithAPointStaysAsTyped() {
        Mp_editJob edit = dayWithTasks(newProgram(Harness.newUser("coachpoint", true), "小数计划", "半秒也算"), "先热身", 1);
        row((ListView) edit.findViewById(R.id.lv), 0).performClick();
        CoachJobsTest.<Mp_edittask>started().get().findViewById(R.id.rl).performClick();
        EditText input = (EditText) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.input_et);
        // Typing the point alone and then appending a digit mimics entry one keystroke at a time;
        // the field must keep the leading point rather than rewrite it.
        input.setText(".");
        input.append("5");
        assertEquals(".5", input.getText().toString());
    }

    @Test
    public void aSubmittedProgramIsLockedAtOnce() {
        Store.User coach = Harness.newUser("coachlocked", true);
        ActivityController<Mp_TrainningGaiyao> gc = newProgram(coach, "待审计划", "交了就不能改");
        Mp_TrainningGaiyao gaiyao = gc.get();
        String programid = (String) programsOf(coach).get(0).get("programid");
        // Writes one day with one task straight into the server tables, so the overview has a day
        // without going through the editor screens.
        Harness.store(s -> {
            String jobid = s.newId();
            // Map.of builds an immutable map, so it is copied into a LinkedHashMap that the server
            // can still change.
            s.table("mp_jobs").add(new LinkedHashMap<>(Map.of("jobid", jobid, "programid", programid, "jobname", "第一天")));
            return s.table("mp_tasks").add(new LinkedHashMap<>(Map.of("jobid", jobid, "taskid", s.newId())));
        });
        gc.pause().resume();
        Harness.waitFor(() -> ((ListView) gaiyao.findViewById(R.id.lv)).getAdapter().getCount() == 1);
        gaiyao.findViewById(R.id.post_data).performClick();
        ok();
        Harness.waitFor(() -> "审核中".equals(text(gaiyao, R.id.post_data)));
        // Once the program is under review, tapping the cycle row only shows a refusal toast.
        gaiyao.findViewById(R.id.cycle_rl).performClick();
        assertEquals("审核中，不可操作！", toast());
    }

    /** Creates a program from the coach's list and returns its overview. */
    private static ActivityController<Mp_TrainningGaiyao> newProgram(Store.User coach, String name, String desc) {
        // Saving the create screen finishes it and launches the overview, which started() then
        // builds.
        Mp_Creatprogram create = createScreen(coachPrograms(coach));
        ((EditText) create.findViewById(R.id.name)).setText(name);
        ((EditText) create.findViewById(R.id.desc)).setText(desc);
        create.findViewById(R.id.save).performClick();
        Harness.waitFor(() -> create.isFinishing());
        return started();
    }

    /** Adds a first day to the overview, opens it and adds the library's first n exercises. */
    private static Mp_editJob dayWithTasks(ActivityController<Mp_TrainningGaiyao> gc, String notes, int n) {
        // The add button opens the day-creation screen.
        gc.get().findViewById(R.id.add).performClick();
        Mp_creatJob day = CoachJobsTest.<Mp_creatJob>started().get();
        ((EditText) day.findViewById(R.id.circle_name)).setText("第一天");
        ((EditText) day.findViewById(R.id.circle_desc)).setText(notes);
        day.findViewById(R.id.save).performClick();
        Harness.waitFor(() -> day.isFinishing());
        // Resuming the overview reloads its day list so the new day appears.
        gc.pause().resume();
        ListView days = (ListView) gc.get().findViewById(R.id.lv);
        Harness.waitFor(() -> days.getAdapter().getCount() == 1);
        days.performItemClick(days.getAdapter().getView(0, null, days), 0, 0);
        Mp_editJob edit = CoachJobsTest.<Mp_editJob>started().get();
        edit.findViewById(R.id.addtask).performClick();
        // peekNextStartedActivity leaves the intent queued for started(), while this copy serves
        // as the request when the result is delivered by hand.
        Intent addIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Mp_AddTaskToJob library = CoachJobsTest.<Mp_AddTaskToJob>started().get();
        ListView found = (ListView) library.findViewById(R.id.list_lv);
        Harness.waitFor(() -> inner(found).getCount() >= n);
        for (int i = 0; i < n; i++) {
            // Each click marks one exercise in the library, taking the first n rows in order.
            row(found, i).findViewById(R.id.add_task).performClick();
        }
        library.findViewById(R.id.addtasktv).performClick();
        Harness.waitFor(() -> library.isFinishing());
        // The library finished with its own result, but Robolectric does not forward it, so an OK
        // result is handed to the day editor here to make it reload its tasks.
        shadowOf(edit).receiveResult(addIntent, Activity.RESULT_OK, new Intent());
        Harness.waitFor(() -> inner((ListView) edit.findViewById(R.id.lv)).getCount() == n);
        return edit;
    }

    @Test
    public void emptyProgramNameIsRefused() {
        Store.User coach = Harness.newUser("coachblank", true);
        // No name is typed, only a description.
        Mp_Creatprogram create = createScreen(coachPrograms(coach));
        ((EditText) create.findViewById(R.id.desc)).setText("没有名字");
        create.findViewById(R.id.save).performClick();
        // The toast is checked right after the click, so validation happens before any request; no
        // program row may appear either.
        assertEquals("名称或介绍不能为空！", toast());
        assertTrue(programsOf(coach).isEmpty());
    }

    @Test
    public void coachDeletesAProgram() {
        Store.User coach = Harness.newUser("coachdeleter", true);
        Mp_Creatprogram create = createScreen(coachPrograms(coach));
        ((EditText) create.findViewById(R.id.name)).setText("试用计划");
        ((EditText) create.findViewById(R.id.desc)).setText("用完就删");
        create.findViewById(R.id.save).performClick();
        Harness.waitFor(() -> create.isFinishing());
        Mp_TrainningGaiyao gaiyao = CoachJobsTest.<Mp_TrainningGaiyao>started().get();
        assertEquals(1, programsOf(coach).size());
        // The yulan button asks for confirmation, then the program is removed and the overview
        // closes.
        gaiyao.findViewById(R.id.yulan).performClick();
        ok();
        Harness.waitFor(() -> gaiyao.isFinishing());
        assertTrue(programsOf(coach).isEmpty());
    }

    @Test
    public void aListedProgramOpensItsDetail() {
        Store.User coach = Harness.newUser("coachlisted", true);
        Mp_Creatprogram create = createScreen(coachPrograms(coach));
        ((EditText) create.findViewById(R.id.name)).setText("上架计划");
        ((EditText) create.findViewById(R.id.desc)).setText("审核已经通过");
        create.findViewById(R.id.save).performClick();
        Harness.waitFor(() -> create.isFinishing());
        // Setting state "3" on the program's row puts it in the listed state, which routes the
        // right cell to the detail screen.
        programsOf(coach).get(0).put("state", "3"); // the review passed on the server's side

        row(coachPrograms(coach), 0).findViewById(R.id.linear_right).performClick();
        Activity detail = CoachJobsTest.started().get();
        // The detail class is compared by simple name, since it is not referenced anywhere else in
        // these tests.
        assertEquals("Mp_GroundingDetail", detail.getClass().getSimpleName());
        // The detail is loaded once its training count label is filled.
        Harness.waitFor(() -> !text(detail, R.id.train_num).isEmpty());
    }

    @Test
    public void coachAttachesAPhoneVideoToAProgram() throws Exception {
        Store.User coach = Harness.newUser("coachfilm", true);
        Mp_Creatprogram create = createScreen(coachPrograms(coach));
        ((EditText) create.findViewById(R.id.name)).setText("带视频的计划");
        ((EditText) create.findViewById(R.id.desc)).setText("先看介绍视频");
        create.findViewById(R.id.save).performClick();
        Harness.waitFor(() -> create.isFinishing());
        Mp_TrainningGaiyao gaiyao = CoachJobsTest.<Mp_TrainningGaiyao>started().get();

        // the phone holds one video
        byte[] clip = "a short mp4 clip".getBytes("UTF-8");
        File video = File.createTempFile("clip", ".mp4");
        Files.write(video.toPath(), clip);
        // PhoneVideos.query reads this static field, so it must be set before the provider is
        // queried.
        PhoneVideos.path = video.getPath();
        // The "media" authority is the one MediaStore URIs use, so the app's video queries reach
        // PhoneVideos.
        Robolectric.setupContentProvider(PhoneVideos.class, "media");
        // The app reads local videos only while external storage reports mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers three metadata entries and an 80x60 frame at 500000 microseconds for the
        // clip's path, so reading size, length and a snapshot from the clip succeeds.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), 18, "80");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), 19, "60");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), 9, "1000");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 500000,
                Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888));
        new File("/sdcard/valranor").mkdirs(); // where the app saves the video's snapshot

        gaiyao.findViewById(R.id.addVideo).performClick();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        ScanVideoActivity scan = CoachJobsTest.<ScanVideoActivity>started().get();
        GridView grid = (GridView) scan.findViewById(R.id.child_grid);
        // The grid shows one cell because PhoneVideos returns one row.
        Harness.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Harness.waitFor(() -> scan.isFinishing());
        // Picking a video closes the picker with result code 3 once the clip is uploaded and the
        // program updated.
        assertEquals(3, shadowOf(scan).getResultCode());
        String key = (String) programsOf(coach).get(0).get("orignalvideo");
        // The stored key lies under the coach's own folder, for example programs/video/<userid>/
        // followed by the app's file name.
        assertTrue(key.startsWith("programs/video/" + coach.userid + "/"));
        // The uploaded bytes must equal the clip's bytes exactly.
        assertEquals("a short mp4 clip", new String(Harness.server().store.files.get(key), "UTF-8"));
        // Hands the picker's result to the overview with the same code, which then hides the
        // add-video button.
        shadowOf(gaiyao).receiveResult(pick, 3, shadowOf(scan).getResultIntent());
        assertEquals(View.GONE, gaiyao.findViewById(R.id.addVideo).getVisibility());
    }

    /** The phone's video store: one video at path. */
    public static class PhoneVideos extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection,
                String[] args, String sort) {
            // The row's three values fill the projection's columns by position, so
            // MatrixCursor.addRow throws unless the projection has exactly three columns.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] {1, "clip.mp4", path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void trainingCalendarShowsTheDaysTrained() {
        // A regular user, not a coach, owns the training logs.
        Store.User user = Harness.newUser("calendaruser", false);
        Calendar now = Calendar.getInstance();
        // Locale.US keeps the digits ASCII, so appending "02 08:00:00" gives the second day of the
        // current month at 08:00.
        String month = new SimpleDateFormat("yyyy-MM-", Locale.US).format(now.getTime());
        // Three logs fall on two days, two on the 2nd and one on the 5th, so the month totals 3
        // and two days are marked.
        trained(user, month + "02 08:00:00", "1", "深蹲", "60");
        trained(user, month + "02 08:10:00", "2", "跑步", "0");
        trained(user, month + "05 19:00:00", "1", "卧推", "40");
        MainTabActivity tabs = (MainTabActivity) Harness.startApp(user);
        tabs.findViewById(R.id.maintab_program).performClick();
        Activity tab = tabs.getLocalActivityManager().getActivity("tab1");
        Harness.waitFor(() -> tab.findViewById(R.id.mydata_trainning_big_rl) != null);
        tab.findViewById(R.id.mydata_trainning_big_rl).performClick();
        CalendarActivity cal = CoachJobsTest.<CalendarActivity>started().get();
        GridView days = (GridView) cal.findViewById(R.id.calendar_gv);
        ListView month1 = (ListView) cal.findViewById(R.id.month_lv);
        Harness.waitFor(() -> "3次".equals(((TextView) month1.getAdapter().getView(0, null, month1)
                .findViewById(R.id.total_cnt)).getText().toString()));
        Calendar first = (Calendar) now.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK counts Sunday as 1, so a month whose first day is a Wednesday (4) gives
        // offset 3; with weeks starting on Sunday, cell offset is the 1st and cell offset + 1 the
        // 2nd.
        int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int trained = 0;
        // Trained days are marked by the activated state of their cells, and exactly two must be
        // activated.
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            if (days.getAdapter().getView(i, null, days).isActivated()) {
                trained++;
            }
        }
        assertEquals(2, trained);
        assertTrue(days.getAdapter().getView(offset + 1, null, days).isActivated());
        // Clicking the 2nd fills the day list, whose first entry is the earlier of that day's two
        // logs.
        days.performItemClick(days.getAdapter().getView(offset + 1, null, days), offset + 1, 0);
        ListView day = (ListView) cal.findViewById(R.id.day_lv);
        assertEquals("深蹲", ((TextView) day.getAdapter().getView(0, null, day)
                .findViewById(R.id.cricle_item_name)).getText().toString());
    }

    /** A training the user finished earlier, as the server logs it. */
    private static void trained(Store.User user, String time, String tasktype, String name, String weight) {
        // A LinkedHashMap keeps the fields in insertion order; sets, reps, time and calories are
        // the same for every log.
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("userid", user.userid);
        log.put("time", time);
        log.put("tasktype", tasktype);
        log.put("catname", name);
        log.put("sets", "3");
        log.put("reps", "10");
        log.put("weight", weight);
        log.put("timeconsume", "600");
        log.put("calorie", "80");
        Harness.store(s -> s.table("training_logs").add(log));
    }

    /** The phone's camera: 1920x1080 preview and picture sizes; a picture is a 640x480 JPEG. */
    @Implements(Camera.class)
    public static class PhoneCamera extends ShadowCamera {
        @Implementation
        protected Camera.Parameters getParameters() {
            // Camera.Parameters parses these comma-separated size strings for its supported
            // preview and picture sizes.
            Camera.Parameters p = super.getParameters();
            p.set("preview-size-values", "1920x1080,1280x720");
            p.set("picture-size-values", "1920x1080");
            return p;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter,
                Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The JPEG callback gets a real 640x480 JPEG at once, with a null Camera; the shutter
            // and raw callbacks are never called.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    @Test
    @Config(shadows = PhoneCamera.class)
    public void squarePhotoFromTheCameraReachesTheFilters() {
        // Starts the app first so a user is signed in before the picker opens.
        Harness.startApp(Harness.newUser("photographer", false));
        // the photo picker as the new-feed screen opens it
        PictureActivity picker = Robolectric.buildActivity(
                PictureActivity.class).setup().get();
        picker.findViewById(R.id.camera).performClick();
        TakePhotoActivity camera =
                CoachJobsTest.<TakePhotoActivity>started().get();
        SurfaceView preview = (SurfaceView) camera.findViewById(R.id.surfaceView);
        // The fake surface holder does not call its callbacks on its own, so surfaceCreated is
        // called for each one to let the screen open its camera preview.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(preview.getHolder());
        }
        camera.findViewById(R.id.bnt_takepicture).performClick();
        // Taking the picture launches the filter screen, whose "img" extra is a URI string for the
        // saved photo.
        Intent filter = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddImgFilter.class.getName(), filter.getComponent().getClassName());
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decoding bounds only reads the saved image's size without loading its pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(Uri.parse(filter.getStringExtra("img")).getPath(), o);
        // The 640x480 shot arrives as a 480 by 480 square, cut to its shorter side.
        assertEquals(480, o.outWidth);
        assertEquals(480, o.outHeight);
    }

    @Test
    @Config(shadows = PhoneCamera.class)
    public void theCameraKeyTakesAPictureAndStays() {
        Harness.startApp(Harness.newUser("camerakey", false));
        PictureActivity picker = Robolectric.buildActivity(PictureActivity.class).setup().get();
        picker.findViewById(R.id.camera).performClick();
        TakePhotoActivity camera = CoachJobsTest.<TakePhotoActivity>started().get();
        SurfaceView preview = (SurfaceView) camera.findViewById(R.id.surfaceView);
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(preview.getHolder());
        }
        // Pressing the hardware camera key goes through onKeyDown and must take a picture like the
        // on-screen button.
        camera.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
        Intent filter = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddImgFilter.class.getName(), filter.getComponent().getClassName());
        // Unlike a screen that closes after handing off, the camera stays open after launching the
        // filters.
        assertFalse(camera.isFinishing());
    }
}
