/*
 * Drives the app's program and training screens end to end under Robolectric, with the app's HTTP
 * calls answered by the Harness server and the results checked in its tables. Each step clicks a
 * control and then calls started(), which takes the next started intent and builds that screen, so
 * each screen's work feeds the next. until() polls a condition while moving the app's clock on in
 * 100 ms steps, and shows, rowsShow and text read the view trees being checked. The tests share
 * state that persists through a test: MySharedPreferences, the application's club info,
 * ShadowMediaPlayer's media info provider and the Harness tables. Setup helpers such as
 * withProgram must seed those tables before programTab or usersTab starts the app.
 */
package com.valranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.util.MySharedPreferences;
import com.valranor.club.response.Club;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.DownloadVideoUtil;
import com.valranor.fragment.viewpager.IndicatorFragmentActivity;
import com.valranor.program.activity.DoHiitNow;
import com.valranor.program.activity.HiitTraining;
import com.valranor.program.activity.InputTrainingInfo;
import com.valranor.program.activity.Jobs;
import com.valranor.program.activity.ProgramsPromotions;
import com.valranor.program.activity.TaskDetails;
import com.valranor.program.activity.TrainerProgram;
import com.valranor.program.receiver.NotifyProgramReceiver;
import com.valranor.program.service.TrainingTimeService;
import com.valranor.program.activity.Training;
import com.valranor.program.activity.TrainingDone;
import com.valranor.program.activity.ProgramDetail;
import com.valranor.program.activity.ProgramProgress;
import com.valranor.program.view.BindClubConfirmDialog;
import com.valranor.program.view.BindClubDialog;
import com.valranor.program.activity.ProgramHub;
import com.valranor.tab.Homeprogram;
import com.valranor.tab.MainTabActivity;
import com.valranor.zxing.activity.MipcaActivityCapture;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.Store;

/**
 * Programs and training (C, D, B1-B10 program screens, A19): the store, program details and
 * ordering, progress and days, device tasks, HIIT sessions and their results, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramJobsTest {

    /** Nothing of this test's HTTP calls reaches the next test. */
    @After
    public void endRequests() {
        Harness.endRequests();
    }

    /** The first-use guides this user has already seen. */
    private static final String[] GUIDES = {"guid_addfriend", "guid_comment", "guid_downloadprogramvideo", "guid_jiayou",
        "guid_programalert", "guid_recordvoice", "guid_sharetraining", "guid_trainingfeel", "guid_traintimeline"};

    /** The program tab of the main screen: Homeprogram is a coach's program tab, so user is made a coach. */
    static Homeprogram programTab(Store.User user) {
        // Set before Harness.startApp, which is handed this user, so the app starts as a coach and
        // the cast of tab1 to Homeprogram below holds.
        user.iscoach = "1";
        MainTabActivity tabs = (MainTabActivity) Harness.startApp(user);
        // Done after the app starts but before the tab is clicked, so the program tab finds every
        // guide flag already set when it is created.
        seenGuides();
        tabs.findViewById(R.id.maintab_program).performClick();
        // getActivity returns null if the tab under id tab1 was never created; the assert turns
        // that into a clear failure.
        Homeprogram tab = (Homeprogram) tabs.getLocalActivityManager().getActivity("tab1");
        assertNotNull(tab);
        return tab;
    }

    /**
     * Each flag is a plain true in MySharedPreferences and stays set for the rest of the test.
     */
    static void seenGuides() {
        for (String g : GUIDES) {
            MySharedPreferences.putBoolean(g, true);
        }
    }

    /** Builds the activity the app started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T started() {
        // getNextStartedActivity removes the intent from the shadow's queue, so successive calls
        // walk the started screens in order; the peekNextStartedActivity polls elsewhere only look
        // and leave it for this call.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        try {
            // The class comes from the intent's explicit component; an implicit intent has no
            // component and would fail here.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume with the same intent, so
            // the screen reads the extras it was started with.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** From the program tab through the store to the detail of a program in one of its lists. */
    static ProgramDetail openFromStore(Homeprogram tab, int list, int index, String name) {
        // The add button starts the ProgramHub store, which started() picks up next.
        tab.findViewById(R.id.add_program_img).performClick();
        ProgramHub hub = started();
        ListView programs = (ListView) hub.findViewById(list);
        // The lists fill from the server asynchronously; an index of 1, for example, needs a count
        // of at least 2 before its row can be built.
        until(() -> programs.getAdapter() != null && programs.getAdapter().getCount() > index);
        ListAdapter a = programs.getAdapter();
        // A fresh row is built with no convertView and clicked itself, so this relies on the row's
        // own click listener rather than the list's item click.
        a.getView(index, null, programs).performClick();
        ProgramDetail detail = started();
        // Waiting for the name means the detail's server data has arrived, not just that the
        // screen exists.
        until(() -> name.equals(text(detail, R.id.tv_program_detail_name)));
        return detail;
    }

    static void resume(Activity a) {
        // A pause followed by a resume makes the screen run its resume work again, as on coming
        // back to it from another screen.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
    }

    @Test
    public void browseTheStoreAndOpenAProgram() {
        Homeprogram tab = programTab(Harness.newUser("browser", false));
        ProgramDetail detail = openFromStore(tab, R.id.hubzsylv_recomment, 0, "七天HIIT燃脂");
        assertEquals("阿杰教练", text(detail, R.id.tv_program_detail_coach_name));
        // The video opens over the thumbnails, and back closes it and brings them back.
        wifiAndShortMedia();
        detail.findViewById(R.id.video_iv_rl).performClick();
        until(() -> detail.getSupportFragmentManager().findFragmentById(R.id.playvideo_fragmentcontainer) != null);
        // Moves the app's clock 300 ms on, three times the length every clip now has.
        Harness.idle(300);
        // The player fragment's MediaPlayer is read through its private fields now, because after
        // back is pressed the fragment may no longer be found to reach it.
        Object player = ReflectionHelpers.getField(detail.getSupportFragmentManager().findFragmentById(R.id.playvideo_fragmentcontainer), "player");
        android.media.MediaPlayer video = ReflectionHelpers.getField(player, "mediaPlayer");
        detail.onBackPressed();
        // Back is handled by the detail screen closing the video, not by finishing the activity.
        until(() -> detail.findViewById(R.id.video_iv_rl).getVisibility() == View.VISIBLE);
        // and its player is released
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(video).getState());
    }

    @Test
    public void orderAProgramAndSeeItOnTheProgramTab() {
        Store.User user = Harness.newUser("orderer", false);
        Homeprogram tab = programTab(user);
        ProgramDetail detail = openFromStore(tab, R.id.hubzsylv_recomment, 1, "器械力量入门");
        detail.findViewById(R.id.tv_program_detail_buyprogram).performClick();
        // The order button's label changing to 开始训练 marks an accepted order.
        until(() -> "开始训练".equals(text(detail, R.id.tv_program_detail_buyprogram)));
        // The program tab was created before the order, so it is resumed to make it reload its
        // list.
        resume(tab);
        ListView list = (ListView) tab.findViewById(R.id.homeprogram_listview);
        until(() -> rowsShow(list, "器械力量入门"));
        // ordered reads the server's order table, so this checks the order was stored, not only
        // shown.
        assertTrue(ordered(user).contains("20002"));
    }

    @Test
    public void aProgramDearerThanTheCoinsIsNotOrdered() {
        Store.User user = Harness.newUser("poor", false);
        Homeprogram tab = programTab(user);
        ProgramDetail detail = openFromStore(tab, R.id.hubzsylv_new, 0, "私教塑形进阶");
        detail.findViewById(R.id.tv_program_detail_buyprogram).performClick();
        // The popup's text 呼啦币不足 is the refusal this test waits for.
        until(() -> popupShows("呼啦币不足"));
        assertFalse(ordered(user).contains("20003"));
        // The label is compared literal first, so a missing view gives false here rather than an
        // exception.
        assertFalse("开始训练".equals(text(detail, R.id.tv_program_detail_buyprogram)));
        Harness.popupView(R.id.money_notenought_sure).performClick();
        // Checked at once, without until, so the popup must close during the click itself.
        assertFalse(popupShows("呼啦币不足"));
    }

    /** A user who ordered the program earlier and bound a club. */
    static Store.User withProgram(String name, String programid) {
        Store.User user = Harness.newUser(name, false);
        // A LinkedHashMap keeps the row's fields in this order, the way the server's tables hold
        // them; zero done jobs, current day 0, cycle 1 and an empty finished list put the order at
        // its start, which is why callers open day index 0.
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("userid", user.userid);
        o.put("programid", programid);
        o.put("done_jobs", "0");
        o.put("ordertime", "2026-12-01 10:00:00");
        o.put("current", "0");
        o.put("cycle", "1");
        o.put("finished", new ArrayList<String>());
        // The row must be in the server's table before the app starts and loads the user's
        // programs.
        Harness.store(s -> s.table("program_orders").add(o));
        return user;
    }

    static void bindClub() {
        // The club list is put straight into the application with no server call, so checks run
        // after this find a bound club without going through the bind flow.
        Club club = new Club();
        club.clubid = "1";
        club.clubname = "静安店";
        ((ValranorApplication) RuntimeEnvironment.getApplication()).setClubInfo(Collections.singletonList(club));
    }

    /** The program tab's row of the user's program opened: its progress screen. */
    static ProgramProgress openProgress(Homeprogram tab, String name) {
        ListView list = (ListView) tab.findViewById(R.id.homeprogram_listview);
        until(() -> rowsShow(list, name));
        // The first program row follows the list's headers; the same value is passed as position
        // and id.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return started();
    }

    /** Touches day index of the progress screen and lets it open. */
    static void openDay(ProgramProgress progress, int index) {
        ListView list = (ListView) progress.findViewById(R.id.programprogress_listview);
        // The day index counts from the first row after the headers, so index 0 with one header
        // needs at least two adapter items.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + index);
        int row = list.getHeaderViewsCount() + index;
        View v = list.getAdapter().getView(row, null, list);
        // A down touch reaches the row's inner layout before the item click, in the order a real
        // tap would bring them.
        v.findViewById(R.id.rel_job_item).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        list.performItemClick(v, row, row);
    }

    @Test
    public void followProgressAndOpenTodaysJob() {
        Store.User user = withProgram("follower", "20002");
        Homeprogram tab = programTab(user);
        bindClub();
        ProgramProgress progress = openProgress(tab, "器械力量入门");
        openDay(progress, 0);
        // Only peeks, so the Jobs intent stays queued for started() to take.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Jobs jobs = started();
        // Searching the whole decor view finds the day's title wherever the screen places it.
        assertTrue(shows(jobs.getWindow().getDecorView(), "第一天 下肢力量"));
    }

    /**
     * The (non-coach) user's first day of the device program, opened from the user's program tab,
     * with the club bound and checked in today.
     */
    private static Jobs deviceDay(Store.User user) {
        // The day screen is built before the club and check-in are set, so those two only need to
        // hold by the time training is started from it.
        Jobs jobs = usersDay(user, "器械力量入门");
        bindClub();
        // The stored value is the user id followed by DateUtil's current date, so it matches only
        // this user on this day.
        MySharedPreferences.putString("signintime", user.userid + DateUtil.getCurrentDate());
        return jobs;
    }

    /** A device task of the user's first day done and its result entered by hand: the result screen. */
    private static TrainingDone deviceResult(String name) {
        Jobs jobs = deviceDay(withProgram(name, "20002"));
        // The start button shows 开始训练 only when the stamina check passes;
        // withoutStaminaATaskOnlyOffersToGoBack shows the other case.
        assertEquals("开始训练", text(jobs, R.id.btn_task_item_start_training));
        jobs.findViewById(R.id.btn_task_item_start_training).performClick();
        Training training = started();
        countASet(training);
        // Entering the result by hand opens InputTrainingInfo for a result back to Training.
        training.findViewById(R.id.training_main_addbyself).performClick();
        InputTrainingInfo input = started();
        ((EditText) input.findViewById(R.id.itii_ed_count)).setText("8");
        ((EditText) input.findViewById(R.id.itii_ed_weight)).setText("20");
        // The control with this id is the input screen's submit, and its confirmation dialog is
        // accepted next.
        input.findViewById(R.id.tv_program_progress_details).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Robolectric does not return results between activities by itself, so the request
        // Training made is taken and the input screen's result intent is handed back with
        // RESULT_OK; Training then starts the result screen that started() builds.
        shadowOf(training).receiveResult(shadowOf(training).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(input).getResultIntent());
        return started();
    }

    /** A set counted on the training screen's counter (tap to start, tap to end, confirm): the counter then rests. */
    private static void countASet(Training training) {
        // Robolectric does not run a real service on bind, so one is created and its binder
        // registered for the component name, and Training's bindService receives this binder.
        TrainingTimeService timer = Robolectric.buildService(TrainingTimeService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), TrainingTimeService.class), timer.onBind(null));
        // the counter sets itself up when its window gets the focus
        training.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        View counter = training.findViewById(R.id.tc_training_counter_view);
        // The first tap on the counter starts a set; the group label then reads 1/ followed by the
        // group count.
        counter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        until(() -> text(training, R.id.lin_group_and_count_group).startsWith("1/"));
        // Moves the clock a second on, so the set has a length before it is ended.
        Harness.idle(1000);
        // The second tap ends the set and opens the round dialog, whose ok confirms it; the pause
        // label then reads 休息.
        counter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        training.findViewById(R.id.btn_stop_training_round_dialog_ok).performClick();
        until(() -> "休息".equals(text(training, R.id.lin_pausenote_lable)));
    }

    /** Whether a showing popup shows the text. */
    static boolean popupShows(String text) {
        // Harness.popup returns the first showing popup whose view passes the test, or null.
        return Harness.popup(v -> shows(v, text)) != null;
    }

    @Test
    public void doADeviceTaskAndSubmitItsResult() {
        // the program's device task is on the club's bench (D1002), which no one holds before this result
        Map<String, Object> device = null;
        // The loop keeps the last row whose guid matches; with no match device stays null and the
        // put below throws.
        for (Map<String, Object> d : Harness.table("devices")) {
            device = "D1002".equals(d.get("deviceguid")) ? d : device;
        }
        device.put("ownerid", "");
        deviceResult("lifter");
        // The owner popup appears only after the result is submitted.
        until(() -> popupShows("您成为器械主人"));
        View owner = Harness.popup(v -> shows(v, "您成为器械主人"));
        ((EditText) owner.findViewById(R.id.pop_up_change_owner_edittext)).setText("史密斯机我包了");
        owner.findViewById(R.id.pop_up_change_owner_ok).performClick();
        until(() -> popupShows("初次训练"));
        // device is the row map from the server's table, so the statement the app sent is seen
        // through it once the next popup shows.
        assertEquals("史密斯机我包了", device.get("ownerstatement"));
    }

    @Test
    public void tapTheCheersOfADeviceResult() {
        TrainingDone done = deviceResult("cheered");
        // The cheer control must be visible on a device result before it is tapped.
        View cheers = done.findViewById(R.id.tdmn_zan_view);
        assertEquals(View.VISIBLE, cheers.getVisibility());
        cheers.performClick();
        // Tapping it must leave the result screen open.
        assertFalse(done.isFinishing());
    }

    @Test
    public void withoutStaminaATaskOnlyOffersToGoBack() {
        Store.User user = withProgram("tired", "20002");
        Map<String, Object> power = new LinkedHashMap<>();
        power.put("userid", user.userid);
        // A power_point of 0 is what makes the start button read 血量不足.
        power.put("power_point", "0");
        power.put("last_update_time", "2026-12-01 10:00:00");
        Harness.store(s -> s.table("powers").add(power));
        Jobs jobs = deviceDay(user);
        assertEquals("血量不足", text(jobs, R.id.btn_task_item_start_training));
        jobs.findViewById(R.id.btn_task_item_start_training).performClick();
        Training training = started();
        // The back control is looked up inside the training view, since the screen's other layouts
        // may hold the same id.
        TextView back = (TextView) training.findViewById(R.id.trainingview).findViewById(R.id.training_bottom_back);
        assertEquals("血量不足，返回", back.getText().toString());
        back.performClick();
        // isFinishing is true once finish() has been called, which is what the back control does
        // here.
        assertTrue(training.isFinishing());
    }

    /** On Wi-Fi, with every sound and video of the app 100 ms long. */
    static void wifiAndShortMedia() {
        // The active network is set as connected Wi-Fi, the type the app reads through
        // ConnectivityManager.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The provider answers every data source with a 100 ms duration and no preparation delay;
        // chosenSong later replaces it.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** The user's HIIT program day opened from the program tab: the session's start screen. */
    private static HiitTraining hiitDay(String name) {
        Store.User user = withProgram(name, "20001");
        // Set before the app starts, so the HIIT screens find Wi-Fi and short media from their
        // first use.
        wifiAndShortMedia();
        Homeprogram tab = programTab(user);
        ListView list = (ListView) tab.findViewById(R.id.homeprogram_listview);
        until(() -> rowsShow(list, "七天HIIT燃脂"));
        int row = list.getHeaderViewsCount();
        // The HIIT program row opens through the list's item click at the first row after the
        // headers.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return started();
    }

    @Test
    public void prepareAHiitSessionDownloadingItsVideosAndStartIt() {
        HiitTraining hiit = hiitDay("sprinter");
        hiit.findViewById(R.id.htm_start).performClick();
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        DoHiitNow session = started();
        // The cache path comes from DownloadVideoUtil for the server URL of the session's video,
        // so the file existing means the video was downloaded before the session screen opened.
        File cache = new File(DownloadVideoUtil.getVedioPath(session), DownloadVideoUtil.getVideoNum(
                Harness.server().fileUrl("video/70001.mp4")));
        assertTrue(cache.exists());
        // 1/2 in the top progress shows the session at its first of two parts.
        assertEquals("1/2", text(session, R.id.dhm_topprogress));
    }

    @Test
    public void favouriteADeviceTaskFromItsDetails() {
        Jobs jobs = deviceDay(withProgram("saver", "20002"));
        jobs.findViewById(R.id.btn_task_item_start_training).performClick();
        Training training = started();
        training.findViewById(R.id.goto_task_details).performClick();
        TaskDetails details = started();
        details.findViewById(R.id.tv_program_progress_details).performClick();
        // The details button's label changing to 已收藏 marks the saved task.
        until(() -> "已收藏".equals(text(details, R.id.tv_program_progress_details)));
        boolean saved = false;
        for (Map<String, Object> f : Harness.table("favorite_tasks")) {
            // Any row with this task id and the stored user id counts; the |= keeps a match once
            // found.
            saved |= "61001".equals(f.get("tcid")) && MySharedPreferences.getString("userid").equals(f.get("userid"));
        }
        assertTrue(saved);
    }

    @Test
    public void turnOnATrainingReminder() {
        Homeprogram tab = programTab(withProgram("reminded", "20002"));
        ListView list = (ListView) tab.findViewById(R.id.homeprogram_listview);
        until(() -> rowsShow(list, "器械力量入门"));
        // The row's promotion control is clicked rather than the row, and it opens the program's
        // reminder settings.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.p_promotion).performClick();
        ProgramsPromotions settings = started();
        settings.findViewById(R.id.ppm_neednotify).performClick();
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Turning the reminder on schedules the alarm asynchronously, so the test waits for it.
        until(() -> shadowOf(am).peekNextScheduledAlarm() != null);
        // The alarm's PendingIntent must target NotifyProgramReceiver.
        assertEquals(NotifyProgramReceiver.class.getName(),
                shadowOf(shadowOf(am).peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        // tick Saturday alone as the reminder's day
        settings.findViewById(R.id.ppm_daylin).performClick();
        // The day picker is the latest popup window the application showed.
        View days = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // rowWith finds the row showing 六, whose root is clicked to tick it.
        SocialJobsTest.rowWith((ListView) days.findViewById(R.id.lv), "六").findViewById(R.id.ipdi_root).performClick();
        days.findViewById(R.id.sure).performClick();
        assertEquals("六", text(settings, R.id.ppm_day));
    }

    @Test
    public void slotRemindersAreKeptOnceAcrossVisits() {
        Store.User user = Harness.newUser("slotreminded", false);
        // The same user starts the app twice; each visit waits for the tab title so its load
        // finishes before the next start.
        for (int visit = 0; visit < 2; visit++) {
            Homeprogram tab = programTab(user);
            until(() -> !text(tab, R.id.dh_title).isEmpty());
        }
        List<String> reminders = new ArrayList<>();
        // Only timeline job settings are kept, each as its title and notify time joined by a
        // space.
        for (com.valranor.program.response.NotifySetting ns : ValranorApplication.getNotifySettings(RuntimeEnvironment.getApplication()).settings) {
            if (ns.isTimelineJob) {
                reminders.add(ns.title + " " + ns.notifytime);
            }
        }
        // Exactly three entries in this order: a setting added again on the second visit would
        // show here as a duplicate.
        assertEquals(java.util.Arrays.asList("午间充电 600", "傍晚燃脂 840", "睡前舒缓 1140"), reminders);
    }

    /** The bind-club dialog a device day brings: "扫码绑定", club 2's code scanned, and the confirmation's "绑定". */
    static void bindClubTwoByScan() throws Exception {
        until(() -> Harness.dialog(BindClubDialog.class::isInstance) != null);
        // The dialog's bind control opens the code scanner, which started() picks up.
        Harness.dialog(BindClubDialog.class::isInstance).findViewById(R.id.bind_club_dialog_bind).performClick();
        MipcaActivityCapture scanner = started();
        // ClubJobsTest.scan hands the scanner a code naming club 2, which brings the confirmation
        // dialog.
        ClubJobsTest.scan(scanner, "http://www.app.example/device?v=1&g=D2001&f=5&c=2");
        until(() -> Harness.dialog(BindClubConfirmDialog.class::isInstance) != null);
        Harness.dialog(BindClubConfirmDialog.class::isInstance).findViewById(R.id.bind_club_dialog_bind).performClick();
    }

    @Test
    public void withoutAClubADeviceDayAsksToBindOne() {
        Homeprogram tab = programTab(withProgram("noclub", "20002"));
        ProgramProgress progress = openProgress(tab, "器械力量入门");
        openDay(progress, 0);
        // bindClub is not called here, so the day finds no club and shows the bind dialog.
        until(() -> Harness.dialog(BindClubDialog.class::isInstance) != null);
    }

    /**
     * The user has picked a song package holding one 10 min song, so that the music does not loop:
     * the bundled songs loop, and Robolectric's fake player schedules a looping clip's next round
     * twice at each end (ShadowMediaPlayer's completion event restarts it and its handler schedules
     * again), so a short looping song doubles its events each round and floods the main looper.
     */
    static void chosenSong() throws java.io.IOException {
        File song = new File(RuntimeEnvironment.getApplication().getFilesDir(), "songs/song.mp3");
        // An empty file is enough; its length comes from the media info provider below, not from
        // its content.
        song.getParentFile().mkdirs();
        song.createNewFile();
        // The preference holds the song's folder, not the file.
        MySharedPreferences.putString("bumusic_songpath", song.getParent());
        DataSource songSource = DataSource.toDataSource(song.getPath());
        // The song's data source gets 600000 ms and every other source 100 ms; this replaces the
        // provider wifiAndShortMedia set, so it must run after it.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(songSource.equals(ds) ? 600000 : 100, 0));
    }

    /** The program tab of a (non-coach) user's main screen, once the user's stamina is loaded. */
    static Activity usersTab(Store.User user) {
        // iscoach is left as the user has it, so the main screen gives the user's own program tab.
        MainTabActivity tabs = (MainTabActivity) Harness.startApp(user);
        seenGuides();
        // The wait happens before the tab click, so the tab is built with the stamina already
        // stored.
        until(() -> MySharedPreferences.getInt("userpower") >= 0);
        tabs.findViewById(R.id.maintab_program).performClick();
        Activity tab = tabs.getLocalActivityManager().getActivity("tab1");
        // A non-null lv means the tab's content has been laid out.
        until(() -> tab.findViewById(R.id.lv) != null);
        return tab;
    }

    /** The user's (only) program opened from the user's program tab: the screen of its current day. */
    static <T extends Activity> T usersDay(Store.User user, String name) {
        ListView list = (ListView) usersTab(user).findViewById(R.id.lv);
        until(() -> rowsShow(list, name));
        int row = list.getHeaderViewsCount();
        // The day opens from the row's big image, not from an item click.
        list.getAdapter().getView(row, null, list).findViewById(R.id.bigiv).performClick();
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return started();
    }

    /**
     * A user's HIIT program day opened from the program tab of a (non-coach) user: its start screen.
     * A coach's session just closes at its end, so this is a user's own tab.
     */
    static HiitTraining usersHiitDay(String name) {
        Store.User user = withProgram(name, "20001");
        wifiAndShortMedia();
        // The program name must match the row the user's tab shows for program 20001.
        return usersDay(user, "七天HIIT燃脂");
    }

    @Test
    public void aNewUserIsSuggestedProgramsAndTrainers() {
        Activity tab = usersTab(Harness.newUser("newcomer", false));
        ListView list = (ListView) tab.findViewById(R.id.lv);
        // Both programs must be suggested before the trainers are checked.
        until(() -> rowsShow(list, "七天HIIT燃脂") && rowsShow(list, "器械力量入门"));
        ViewGroup trainers = (ViewGroup) tab.findViewById(R.id.coacher_ll);
        until(() -> shows(trainers, "阿杰教练"));
        View trainer = null;
        for (int i = 0; i < trainers.getChildCount(); i++) {
            // The loop keeps the last child showing the trainer's name; a miss leaves trainer
            // null.
            trainer = shows(trainers.getChildAt(i), "阿杰教练") ? trainers.getChildAt(i) : trainer;
        }
        // The trainer's card must also show the trainer's specialty text.
        assertTrue(shows(trainer, "燃脂力量"));
        trainer.performClick();
        TrainerProgram programs = started();
        // The trainer's program screen shows the coach's info line.
        assertEquals("国家职业健身教练", text(programs, R.id.tpm_coachinfo));
        ListView own = (ListView) programs.findViewById(R.id.lv);
        until(() -> rowsShow(own, "器械力量入门"));
    }

    @Test
    public void reopenASceneJobDoneBefore() {
        // didSceneJob seeds a user who has done a scene job before.
        Activity tab = usersTab(ProgramStoreJobsTest.didSceneJob("again", null));
        tab.findViewById(R.id.tab2).performClick();
        // The tab's private tabs list holds the pages; index 1 is the second page, the scene page
        // opened by the tab2 click.
        List<IndicatorFragmentActivity.TabInfo> pages = ReflectionHelpers.getField(tab, "tabs");
        View scenes = pages.get(1).fragment.getView();
        ListView list = (ListView) scenes.findViewById(R.id.lv);
        // The section title and the row are both waited for, since the page fills from the server.
        until(() -> "最近完成的场景训练".equals(((TextView) scenes.findViewById(R.id.tabtwo_section)).getText().toString())
                && rowsShow(list, "办公室十分钟"));
        // The row opens from its bigrl layout.
        ProgramStoreJobsTest.row(list, "办公室十分钟").findViewById(R.id.bigrl).performClick();
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        HiitTraining hiit = started();
        // The scene job opens on the HIIT start screen showing its program name.
        assertEquals("燃脂一号", text(hiit, R.id.htm_programname));
    }

    /** A user's HIIT session run to its end in 100 ms steps (30 s of its clock at most): the result screen. */
    private static TrainingDone hiitResult(String name) throws java.io.IOException {
        HiitTraining hiit = usersHiitDay(name);
        // Called after usersHiitDay so its provider replaces the 100 ms one set there.
        chosenSong();
        hiit.findViewById(R.id.htm_start).performClick();
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Taking the session's intent here leaves the peek below to find only the screen started
        // at the session's end.
        ProgramJobsTest.<DoHiitNow>started();
        // At most 300 steps of 100 ms, 30 s of app clock; if nothing starts in that time,
        // started() fails with its nothing started message.
        for (int i = 0; i < 300 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            Harness.idle(100);
        }
        return started();
    }

    @Test
    public void runAHiitSessionToItsEndAndSubmitIt() throws Exception {
        hiitResult("runner");
        until(() -> popupShows("初次训练"));
        boolean logged = false;
        for (Map<String, Object> l : Harness.table("training_logs")) {
            // A log row with tasktype 2 and the stored user id marks the submitted session.
            logged |= "2".equals(l.get("tasktype")) && MySharedPreferences.getString("userid").equals(l.get("userid"));
        }
        assertTrue(logged);
    }

    @Test
    public void postTheTrainingFeedOfAHiitSession() throws Exception {
        TrainingDone done = hiitResult("poster");
        until(() -> popupShows("初次训练"));
        // The screen shows a photo when one decodes from its (here absent) photo path; Robolectric
        // decodes any path unless told not to.
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        done.findViewById(R.id.tdmn_sendfeed).performClick();
        // The feed button opens the feed editor, built next.
        com.valranor.timeline.activity.AddNewfeed feed = started();
        ((EditText) feed.findViewById(R.id.add_desc)).setText("练完了");
        feed.findViewById(R.id.post).performClick();
        // The post is sent asynchronously, so the feeds table is polled until a row with feedtype
        // 1002 for this user appears.
        until(() -> {
            for (Map<String, Object> f : Harness.table("feeds")) {
                if ("1002".equals(f.get("feedtype")) && MySharedPreferences.getString("userid").equals(f.get("userid"))) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void downloadAllVideosOfAProgram() throws Exception {
        HiitTraining hiit = usersHiitDay("offline");
        // dvs is read through reflection; it becomes non-null once the screen has loaded the
        // program's videos.
        java.lang.reflect.Field list = HiitTraining.class.getDeclaredField("dvs");
        list.setAccessible(true);
        until(() -> {
            try {
                return list.get(hiit) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        java.lang.reflect.Field pl = HiitTraining.class.getDeclaredField("programdownloadlist");
        pl.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<String> videos = new ArrayList<>((List<String>) pl.get(hiit));
        assertEquals(2, videos.size());
        // A card mounted with 400 MB free (Robolectric's card is removed and empty until told).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // 100000 blocks for each of total, free and available make the card look large and empty.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        hiit.findViewById(R.id.htm_download).performClick();
        for (String v : videos) {
            // Each of the program's videos must reach the cache path DownloadVideoUtil gives for
            // its URL.
            until(() -> new File(DownloadVideoUtil.getVedioPath(hiit), DownloadVideoUtil.getVideoNum(v)).exists());
        }
    }

    /** Whether a row of the list shows the text. */
    static boolean rowsShow(ListView list, String text) {
        // A null adapter gives false, so this is safe to poll before the list is filled.
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Each row is built fresh with no convertView, so rows not on screen are checked too.
            if (shows(a.getView(i, null, list), text)) {
                return true;
            }
        }
        return false;
    }

    static boolean shows(View v, String text) {
        // Matches any TextView, Buttons and EditTexts included, whose text contains the string, so
        // 六 matches any longer text holding it.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        // Searches children depth-first and stops at the first match; a null view is neither type
        // and gives false.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The programs the server holds as ordered by the user. */
    static List<String> ordered(Store.User user) {
        List<String> l = new ArrayList<>();
        for (Map<String, Object> o : Harness.table("program_orders")) {
            if (user.userid.equals(o.get("userid"))) {
                // String.valueOf compares ids stored as other types as strings; a user with two
                // orders of a program gets it twice.
                l.add(String.valueOf(o.get("programid")));
            }
        }
        return l;
    }

    /** Runs the app (its clock too, 100 ms a step) until cond holds; 20 s of real time at most. */
    static void until(BooleanSupplier cond) {
        // The deadline is in real time, while each step also moves the app's clock 100 ms; a
        // condition already true returns without moving it.
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The clock step runs queued main-thread work, and the 10 ms sleep gives other
            // threads, such as HTTP calls, time to deliver.
            Harness.idle(100);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and polling continues until the condition holds
                // or the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
    }

    static String text(Activity a, int id) {
        View v = a.findViewById(id);
        // Gives null when the id is not in the screen's views; a view that is not a TextView fails
        // the cast.
        return v == null ? null : ((TextView) v).getText().toString();
    }
}
