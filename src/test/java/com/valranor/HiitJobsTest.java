/*
 * Drives the app's HIIT screens under Robolectric against the in-process stub server, then checks
 * what reached the server's tables or the user's preferences. Each test starts the app through
 * Harness, taps views, and waits either with until or by stepping the main looper's clock with
 * trainUntil. Session tests go through session, which uses startedSession, and pausedSession,
 * which uses session. Private-lesson tests must call trainerCard before startLesson, because
 * startLesson reads the trainer adapter that trainerCard waited for, and trainedToItsEnd then
 * takes the done screen. Between tests, the @After method lets the HTTP calls still running finish
 * and drops their queued answers.
 */
package com.valranor;

import static com.valranor.ProgramJobsTest.text;
import static com.valranor.ProgramJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.util.MySharedPreferences;
import com.valranor.program.activity.CircleProgramProgress;
import com.valranor.program.activity.DoHiitNow;
import com.valranor.program.activity.DohiitJiayouUsers;
import com.valranor.program.activity.HiitTaskDetails;
import com.valranor.program.activity.HiitTraining;
import com.valranor.program.activity.HiitTraining_tushi_info_Activity;
import com.valranor.questioncenter.activity.MylessonsTrainingDone;
import com.valranor.questioncenter.activity.MylessonsbeforTrainingVideo;
import com.valranor.fragment.viewpager.IndicatorFragmentActivity;
import com.valranor.program.activity.RecordJiayou;
import com.valranor.program.entry.SubmitHiitResult;
import com.valranor.program.response.Hiit;
import com.valranor.tab.MainTabActivity;
import com.valranor.timeline.activity.SettingSongDetail;
import com.valranor.timeline.activity.SettingSongs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import stubserver.Store;

/**
 * HIIT sessions and cheering (B10, C2, C7-C10, D21, D22, D27): the cheer voice, a trainee's task
 * video, cheers while training, the session's level, sound and giving up, the program wheel, a
 * move's details and the session's analysis, against the stand-in server. C4 (Win4Youth) and C11
 * (a private lesson: trained to its end, started over) and D31 (its check-points).
 */
@RunWith(RobolectricTestRunner.class)
public class HiitJobsTest {

    /** Nothing of this test's HTTP calls reaches the next test. */
    @After
    public void endRequests() {
        // Without this, a callback from this test's calls could land on the next test's freshly
        // started screens.
        Harness.endRequests();
    }

    /** A microphone that gives 1 KB of sound every 10 ms. */
    private static void microphone() {
        // Each read blocks for 10 ms of real time and reports min(size, 1024) bytes. A 4096-byte
        // request therefore gets 1024, and a 512-byte one gets 512. The buffer is left untouched,
        // so the recording holds silence.
        ShadowAudioRecord.setSourceProvider(r -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return Math.min(size, 1024);
            }
        });
    }

    private static void touch(View v, int action) {
        // Down and up both go to the point (5, 5), inside the view's bounds, so the view's own
        // touch listener sees a press and a release on itself.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
    }

    @Test
    public void recordAndUploadACheerVoice() {
        // A plain user whose token, id and name Harness stores in the preferences before the
        // splash passes.
        Store.User user = Harness.newUser("cheervoice", false);
        ProgramJobsTest.wifiAndShortMedia();
        microphone();
        MainTabActivity tabs = (MainTabActivity) Harness.startApp(user);
        ProgramJobsTest.seenGuides();
        tabs.findViewById(R.id.maintab_program).performClick();
        Activity tab = tabs.getLocalActivityManager().getActivity("tab1");
        tab.findViewById(R.id.tab3).performClick();
        tab.findViewById(R.id.training_recordvoice_tv).performClick();
        RecordJiayou rec = ProgramJobsTest.started();
        // This is the notice shown before any cheer voice exists; waiting for it also means the
        // screen's first server query has answered.
        until(() -> "你还没有录制加油语音".equals(text(rec, R.id.rjm_notice)));
        View button = rec.findViewById(R.id.rjm_record);
        // The button records only while it is held: down, 500 ms of looper time, then up.
        touch(button, MotionEvent.ACTION_DOWN);
        Harness.idle(500);
        touch(button, MotionEvent.ACTION_UP);
        // The confirm button exists only once recording has stopped; clicking it uploads the file.
        until(() -> rec.findViewById(R.id.rsf_ok) != null);
        rec.findViewById(R.id.rsf_ok).performClick();
        until(() -> text(rec, R.id.rjm_notice).endsWith("录制"));
        Map<String, Object> voice = null;
        for (Map<String, Object> v : Harness.table("voices")) {
            // Keeps the last voice row of this user, so a later upload replaces an earlier match.
            voice = user.userid.equals(v.get("userid")) ? v : voice;
        }
        String url = String.valueOf(voice.get("voiceurl"));
        // The stored file's key is what follows "/files/" in the URL, and 7 is that marker's
        // length. For example, ".../files/voice/9/a.wav" gives "voice/9/a.wav".
        byte[] wav = Harness.server().store.files.get(url.substring(url.indexOf("/files/") + 7));
        // A WAV file starts with the ASCII bytes "RIFF", so this proves a real recording was
        // uploaded and not some other body.
        assertEquals("RIFF", new String(wav, 0, 4, StandardCharsets.US_ASCII));
        // The switch flips the stored flag, which starts out absent, to true.
        rec.findViewById(R.id.playjiayou_switch).performClick();
        assertTrue(MySharedPreferences.getBoolean("playjiayouswitch"));
    }

    /** A user's HIIT session from the program tab, started and at its first move. */
    private static DoHiitNow session(String name) throws java.io.IOException {
        // Both the pause button and the server's open hall row must exist, because the app enters
        // the hall asynchronously after the screen shows.
        DoHiitNow session = startedSession(name);
        until(() -> session.findViewById(R.id.hcv_pause) != null && hall(name) != null);
        return session;
    }

    /** A user's HIIT session from the program tab, just started from its start button. */
    private static DoHiitNow startedSession(String name) throws java.io.IOException {
        HiitTraining hiit = ProgramJobsTest.usersHiitDay(name);
        ProgramJobsTest.chosenSong();
        hiit.findViewById(R.id.htm_start).performClick();
        // The start button launches the session through the application, so the next activity is
        // peeked there and built by started.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return ProgramJobsTest.started();
    }

    @Test
    public void watchTheTaskVideoOfSomeoneTraining() throws Exception {
        Store.User trainee = Harness.newUser("hallvideo", false);
        // The trainee enters the hall directly over HTTP; post swaps TOKEN for the trainee's
        // signed-in token.
        post(trainee, "traininghall/enter", "{\"access_token\":\"TOKEN\",\"programid\":\"20001\",\"jobid\":\"21001\","
                + "\"hiittaskid\":\"31001\",\"taskid\":\"70001\"}");
        ProgramJobsTest.wifiAndShortMedia();
        MainTabActivity tabs = (MainTabActivity) Harness.startApp(Harness.newUser("hallwatcher", false));
        tabs.findViewById(R.id.maintab_program).performClick();
        Activity tab = tabs.getLocalActivityManager().getActivity("tab1");
        tab.findViewById(R.id.tab3).performClick();
        ListView list = (ListView) tab.findViewById(R.id.attention_lv);
        until(() -> SocialJobsTest.rowWith(list, "hallvideo") != null);
        View row = SocialJobsTest.rowWith(list, "hallvideo");
        // A hall row shows two people side by side; the left half is clicked when its name
        // matches, otherwise the right half.
        boolean left = "hallvideo".equals(((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(left ? R.id.linear : R.id.linear2).performClick();
        until(() -> tab.findViewById(R.id.big_rl).getVisibility() == View.VISIBLE);
        tab.findViewById(R.id.info_iv).performClick();
        // The hall row's videourl decides the file name that DownloadVideoUtil.getVideoNum gives
        // the download.
        String video = String.valueOf(hall("hallvideo").get("videourl"));
        until(() -> new java.io.File(com.valranor.engine.util.DownloadVideoUtil.getVedioPath(tab),
                com.valranor.engine.util.DownloadVideoUtil.getVideoNum(video)).exists());
        // The progress frame hides once the download has finished and playback can begin.
        until(() -> tab.findViewById(R.id.progressfl).getVisibility() == View.GONE);
    }

    /** The session, paused at its first move. */
    private static DoHiitNow pausedSession(String name) throws java.io.IOException {
        DoHiitNow session = session(name);
        session.findViewById(R.id.hcv_pause).performClick();
        return session;
    }

    /** The user's open row in the server's training hall, or null. */
    static Map<String, Object> hall(String username) {
        // Rows whose ended flag is true are skipped, and the last open row wins. A user with no
        // such row, or a userid unknown to the store, gives null.
        Map<String, Object> open = null;
        for (Map<String, Object> h : Harness.table("traininghall")) {
            // The users map is read directly, outside Harness.store.
            Store.User u = Harness.server().store.users.get(String.valueOf(h.get("userid")));
            if (u != null && username.equals(u.username) && !Boolean.TRUE.equals(h.get("ended"))) {
                open = h;
            }
        }
        return open;
    }

    /** Posts to the server as the user, the way the app does (a JSON body). */
    static void post(Store.User as, String path, String json) throws java.io.IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(Harness.server().baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            // Every "TOKEN" in the JSON is replaced by a fresh sign-in token, taken under the
            // store's lock.
            out.write(json.replace("TOKEN", Harness.store(s -> s.signIn(as))).getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200, for example an API error, fails the test here.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    @Test
    public void beCheeredWhileTrainingAndOpenTheCheerList() throws Exception {
        DoHiitNow session = pausedSession("cheered");
        // A friend who recorded a cheer voice trains too, and cheers the user.
        Store.User friend = Harness.newUser("cheerfriend", false);
        // The friend's voice file is put straight into the store's file map, and its served URL
        // goes into the voices table. This lets the app download it when the cheer arrives.
        String voice = Harness.server().fileUrl("voice/" + friend.userid + "/cheer.mp3");
        Harness.store(s -> s.files.put("voice/" + friend.userid + "/cheer.mp3", "RIFF-cheer".getBytes(StandardCharsets.US_ASCII)));
        Harness.store(s -> s.table("voices").add(new java.util.HashMap<>(Map.of("userid", friend.userid,
                "voiceurl", voice, "updatetime", "2026-12-01 10:00:00"))));
        post(friend, "traininghall/enter", "{\"access_token\":\"TOKEN\",\"programid\":\"20001\",\"jobid\":\"21001\",\"hiittaskid\":\"31001\"}");
        post(friend, "traininghall/makecomments", "{\"access_token\":\"TOKEN\",\"hallid\":\""
                + hall("cheered").get("hallid") + "\",\"emotion\":\"1\",\"comments\":\"加油\"}");
        // The comment count reaches 1, and the bottom user strip gains a second child for the
        // cheering friend.
        until(() -> "1".equals(text(session, R.id.tbv_commentscnt))
                && ((android.view.ViewGroup) session.findViewById(R.id.tbv_bottom_users)).getChildCount() == 2);
        // The count of those training along comes from the 在练 tab's poll, and shows once the session goes on.
        until(() -> org.robolectric.util.ReflectionHelpers.getField(session, "trainningnum") != null);
        session.findViewById(R.id.dhm_restview).performClick();
        assertEquals("正和你一起训练", text(session, R.id.trainning_num_des));
        // The cheer voice was saved under the name getVideoNum derives from its URL.
        assertTrue(new java.io.File(com.valranor.engine.ValranorApplication.RECORD_JIAYOU_CACHEDIR,
                com.valranor.engine.util.DownloadVideoUtil.getVideoNum(voice)).exists());
        session.findViewById(R.id.tbv_bottom_users).performClick();
        DohiitJiayouUsers list = ProgramJobsTest.started();
        ListView rows = (ListView) list.findViewById(R.id.dju_listview);
        assertTrue(ProgramJobsTest.rowsShow(rows, "cheerfriend"));
    }

    @Test
    public void aRefusedEntryToTheHallIsTriedAgainTenSecondsLater() throws Exception {
        // The original handler is kept so the finally block can put it back for later tests.
        stubserver.StubServer.Handler enter = Harness.server().handler("traininghall/enter");
        java.util.concurrent.atomic.AtomicInteger tries = new java.util.concurrent.atomic.AtomicInteger();
        Harness.server().route("traininghall/enter", req -> {
            // Only the first attempt fails with an API error; every later one is served by the
            // saved handler.
            if (tries.incrementAndGet() == 1) {
                throw new stubserver.StubServer.ApiError("10001", "训练大厅繁忙");
            }
            return enter.handle(req);
        });
        try {
            DoHiitNow session = startedSession("refused");
            android.os.Handler handler = ReflectionHelpers.getField(session, "mHandler");
            int retry = ReflectionHelpers.getField(session, "HANDLER_MSG_ENTER_HALL");
            // The session has taken the refusal once its handler holds the enter-hall retry
            // message.
            until(() -> session.findViewById(R.id.hcv_pause) != null && handler.hasMessages(retry));
            session.findViewById(R.id.hcv_pause).performClick();
            // After 9 s of looper time the retry is still pending, and at 10 s it fires and the
            // second entry succeeds.
            Harness.idle(9000);
            assertEquals(1, tries.get());
            Harness.idle(1000);
            until(() -> hall("refused") != null);
            assertEquals(2, tries.get());
        } finally {
            Harness.server().route("traininghall/enter", enter);
        }
    }

    @Test
    public void giveUpAHiitMidway() throws Exception {
        DoHiitNow session = pausedSession("quitter");
        // Back on a session shows a confirm dialog, and its OK gives the session up.
        session.onBackPressed();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ocd_ok).performClick();
        // Giving up ends the hall row, so hall returns null.
        until(() -> hall("quitter") == null);
        assertTrue(session.isFinishing());
        boolean given = false;
        for (Map<String, Object> c : Harness.table("hiit_cancels")) {
            // The cancel must name this user and taskindex "1", the move the paused session was
            // on.
            given |= MySharedPreferences.getString("userid").equals(c.get("userid")) && "1".equals(c.get("taskindex"));
        }
        assertTrue(given);
    }

    @Test
    public void changeTheLevelDuringAHiit() throws Exception {
        DoHiitNow session = session("harder");
        // The level selector opens a popup window, not a dialog, so the high option is found
        // through Harness.popupView.
        session.findViewById(R.id.hcv_level_ll).performClick();
        Harness.popupView(R.id.level_high_tv).performClick();
        assertEquals("进阶", text(session, R.id.hcv_level_tv));
        until(() -> {
            for (Map<String, Object> l : Harness.table("training_level")) {
                // Only the first row with this user's id is checked, and the server stores the
                // high level as "3".
                if (MySharedPreferences.getString("userid").equals(l.get("userid"))) {
                    return "3".equals(l.get("level"));
                }
            }
            return false;
        });
    }

    @Test
    public void setTheSoundOfAHiitAndPickAMusicPackage() throws Exception {
        DoHiitNow session = session("listener");
        session.findViewById(R.id.hcv_sound).performClick();
        // The sound popup is found by its cheer-voice toggle; the same root is used again after
        // the song screens close.
        View sound = Harness.popup(v -> v.findViewById(R.id.ds_jiaoyou) != null);
        sound.findViewById(R.id.ds_jiaoyou).performClick();
        // Tapping the toggle turned the cheer voice off, stored as 0.
        assertEquals(0, MySharedPreferences.getInt("needjiayou"));
        sound.findViewById(R.id.headerinfoll).performClick();
        // Robolectric does not launch activities, so each started-for-result screen is built from
        // its recorded intent.
        Intent pick = shadowOf(session).getNextStartedActivityForResult().intent;
        SettingSongs songs = Robolectric.buildActivity(SettingSongs.class, pick).setup().get();
        ListView list = (ListView) songs.findViewById(R.id.list_lv);
        until(() -> ProgramJobsTest.rowsShow(list, "燃脂节拍"));
        // The position skips the header views and picks the second data row.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Intent open = shadowOf(songs).getNextStartedActivityForResult().intent;
        SettingSongDetail pkg = Robolectric.buildActivity(SettingSongDetail.class, open).setup().get();
        pkg.findViewById(R.id.settingsongs_use).performClick();
        until(() -> MySharedPreferences.getString("bumusic_songpath").contains("/valranor/songs/"));
        pkg.onBackPressed();
        // Results are passed back by hand, innermost screen first, just as Android would return
        // them.
        shadowOf(songs).receiveResult(open, shadowOf(pkg).getResultCode(), shadowOf(pkg).getResultIntent());
        songs.onBackPressed();
        shadowOf(session).receiveResult(pick, shadowOf(songs).getResultCode(), shadowOf(songs).getResultIntent());
        // The popup's name now shows the package chosen two screens down.
        assertEquals("燃脂节拍", ((TextView) sound.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void readTheAnalysisOfAHiitSession() {
        HiitTraining hiit = ProgramJobsTest.usersHiitDay("analyst");
        hiit.findViewById(R.id.infobig_rl).performClick();
        HiitTraining_tushi_info_Activity info = ProgramJobsTest.started();
        // The analysis screen counts the session's moves and shows the calories from the HIIT's
        // data.
        assertEquals("2个", text(info, R.id.dongzuonum));
        assertEquals("30", text(info, R.id.consumetv));
    }

    @Test
    public void openAMoveOfAHiitWithItsTrainerMemos() {
        HiitTraining hiit = ProgramJobsTest.usersHiitDay("reader");
        ListView moves = (ListView) hiit.findViewById(R.id.htm_xlist);
        // The adapter appears only after the HIIT's moves load, and it must have at least one row
        // past the headers.
        until(() -> moves.getAdapter() != null && moves.getAdapter().getCount() > moves.getHeaderViewsCount());
        // The first data row is clicked; the details screen is launched through the application
        // and built by hand.
        moves.performItemClick(null, moves.getHeaderViewsCount(), 0);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<HiitTaskDetails> screen = Robolectric.buildActivity(HiitTaskDetails.class, open).setup();
        HiitTaskDetails move = screen.get();
        assertEquals("开合跳", text(move, R.id.title));
        ListView memos = (ListView) move.findViewById(R.id.lv);
        until(() -> ProgramJobsTest.rowsShow(memos, "落地时膝盖微屈"));
        // The cover fetches and plays the video, a tap pauses it, and leaving the screen keeps it paused.
        View cover = move.findViewById(R.id.info_iv);
        // Only ACTION_UP is sent, which is the touch that starts the video on the cover.
        cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        until(() -> cover.getVisibility() == View.GONE);
        ((View) ReflectionHelpers.getField(move, "texturevideo")).performClick();
        assertEquals(View.VISIBLE, cover.getVisibility());
        // Pausing the activity must leave the video paused, with the cover still showing.
        screen.pause();
        assertEquals(View.VISIBLE, cover.getVisibility());
    }

    @Test
    public void openAHiitDayFromTheProgramWheel() {
        Harness.startApp(ProgramJobsTest.withProgram("wheeler", "20001"));
        // Nothing in the app opens the wheel, so it is opened directly once the user is signed in.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CircleProgramProgress.class).putExtra("programid", "20001");
        // visible() attaches the window so the wheel view is laid out. Without it, its width and
        // height stay 0 and the tap would land at the corner.
        CircleProgramProgress wheel = Robolectric.buildActivity(CircleProgramProgress.class, open).setup().visible().get();
        View days = wheel.findViewById(R.id.cpm_cpp);
        float x = days.getWidth() / 2f;
        // The tap lands on the day ring above the centre, 0.38 of the shorter side up. For a
        // 400×400 view that is x = 200 and y = 200 - 152 = 48.
        float y = days.getHeight() / 2f - Math.min(days.getWidth(), days.getHeight()) * 0.38f;
        // The tap is repeated until a screen starts, since the wheel may not have its days yet.
        until(() -> {
            days.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            days.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        Intent day = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HiitTraining.class.getName(), day.getComponent().getClassName());
        // The started day carries the Hiit as a serializable extra.
        assertEquals("燃脂一号", ((Hiit) day.getSerializableExtra("hiittask")).hiitname);
    }

    /** The student's program tab, once it shows the card of the student's private trainer. */
    private static IndicatorFragmentActivity trainerCard(Store.User student) throws java.io.IOException {
        ProgramJobsTest.wifiAndShortMedia();
        MainTabActivity tabs = (MainTabActivity) Harness.startApp(student);
        ProgramJobsTest.seenGuides();
        ProgramJobsTest.chosenSong();
        tabs.findViewById(R.id.maintab_program).performClick();
        IndicatorFragmentActivity home = (IndicatorFragmentActivity) tabs.getLocalActivityManager().getActivity("tab1");
        // The program tab's first page holds the trainer adapter; its single row is the student's
        // ordered trainer.
        List<IndicatorFragmentActivity.TabInfo> pages = ReflectionHelpers.getField(home, "tabs");
        Object ordered = pages.get(0).fragment;
        until(() -> ReflectionHelpers.getField(ordered, "mytraineradapter") != null
                && ((BaseAdapter) ReflectionHelpers.getField(ordered, "mytraineradapter")).getCount() == 1);
        return home;
    }

    /** The next lesson, started from the trainer card's "start" and the lesson page's start. */
    private static DoHiitNow startLesson(IndicatorFragmentActivity home) {
        List<IndicatorFragmentActivity.TabInfo> pages = ReflectionHelpers.getField(home, "tabs");
        BaseAdapter trainers = ReflectionHelpers.getField(pages.get(0).fragment, "mytraineradapter");
        // Row 0 is built in a throwaway ListView only so that its start button can be clicked.
        trainers.getView(0, null, new ListView(home)).findViewById(R.id.mytrainer_state_start).performClick();
        MylessonsbeforTrainingVideo before = ProgramJobsTest.started();
        // The lesson page can start the HIIT only once its lesson data, held in myt, has loaded.
        until(() -> ReflectionHelpers.getField(before, "myt") != null);
        before.findViewById(R.id.gotohiit).performClick();
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return ProgramJobsTest.started();
    }

    /** Trains on, the app's clock 100 ms a step (150 s at most), until cond holds. */
    private static void trainUntil(java.util.function.BooleanSupplier cond) {
        // At most 1500 steps of 100 ms, or 150 s of the app's clock.
        for (int i = 0; i < 1500 && !cond.getAsBoolean(); i++) {
            Harness.idle(100);
        }
        // The condition is checked once more, so running out of steps fails here.
        assertTrue(cond.getAsBoolean());
    }

    /** The lesson's done screen, once the session has trained to its end. */
    private static MylessonsTrainingDone trainedToItsEnd() {
        // The session starts the done screen itself when its last move ends.
        trainUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return ProgramJobsTest.started();
    }

    @Test
    public void trainAPrivateLessonToItsEnd() throws Exception {
        Store.User student = Harness.newUser("lessonee", false);
        // The order links the student to the coach, and that order makes the trainer card appear.
        stubserver.QuestionApi.newOrder(Harness.server(), student, Harness.newUser("coachhe", true));
        DoHiitNow session = startLesson(trainerCard(student));
        // the squat, 15 counts with no beats, runs as 16 s (whole 2 s cycles), with its closing
        // 3-2-1 set 5.4 s before its end
        trainUntil(() -> "目标16秒".equals(text(session, R.id.htv_actiontarget))
                && (int) ReflectionHelpers.getField(session, "last321time") == 16000 - 5400);
        MylessonsTrainingDone done = trainedToItsEnd();
        SubmitHiitResult result = (SubmitHiitResult) done.getIntent().getSerializableExtra("hiitresult");
        // The submitted result lists both moves of the lesson.
        assertEquals(2, result.tasks.size());
    }

    /** The order's last lesson log on the server, or null. */
    private static Map<String, Object> lessonLog(Map<String, Object> order) {
        Map<String, Object> log = null;
        for (Map<String, Object> l : Harness.table("lessonlogs")) {
            // Keeps the last log row for this order id, or null if there is none.
            log = order.get("orderid").equals(l.get("orderid")) ? l : log;
        }
        return log;
    }

    /** The check-point the session shows after the one before, once its coach's video has played. */
    private static View checkPoint(DoHiitNow session, Object before, String title) {
        // A check-point counts only once pvf has changed from the one before and its sensor panel
        // is visible.
        trainUntil(() -> session.pvf != before && session.pvf != null && session.pvf.getView() != null
                && session.pvf.getView().findViewById(R.id.sensor_parent_rl).getVisibility() == View.VISIBLE);
        View point = session.pvf.getView();
        assertEquals(title, ((TextView) point.findViewById(R.id.title)).getText().toString());
        return point;
    }

    @Test
    public void fillTheCheckPointsOfAPrivateLesson() throws Exception {
        Store.User student = Harness.newUser("checkpointer", false);
        Map<String, Object> order = stubserver.QuestionApi.newOrder(Harness.server(), student, Harness.newUser("coachsun", true));
        // the first lesson was trained on another phone; the second one's moves carry check-points
        post(student, "training/updatehiitresult", "{\"access_token\":\"TOKEN\",\"jobid\":\"" + order.get("orderid")
                + "01\",\"trainingtime\":\"20:00\",\"completion\":100}");
        DoHiitNow session = startLesson(trainerCard(student));
        View fatigue = checkPoint(session, null, "体力");
        ((GridView) fatigue.findViewById(R.id.sensor_bodytili_gd)).performItemClick(null, 2, 2);
        View soreness = checkPoint(session, session.pvf, "部位感受");
        ((GridView) soreness.findViewById(R.id.sensor_bodypart_gd)).performItemClick(null, 2, 2);
        ((ListView) Harness.popupView(R.id.lv)).performItemClick(null, 1, 1);
        View heart = checkPoint(session, session.pvf, "心率");
        // the camera gives no picture here, so the pulse is counted by hand for ten seconds
        heart.findViewById(R.id.sersor_hand_mode).performClick();
        trainUntil(() -> heart.findViewById(R.id.handmodel_et).getVisibility() == View.VISIBLE);
        ((TextView) heart.findViewById(R.id.handmodel_et)).setText("12");
        // 12 beats in ten seconds times 6 gives 72 beats per minute.
        assertEquals("72", ((TextView) heart.findViewById(R.id.collection_result_tv)).getText().toString());
        heart.findViewById(R.id.colletion_result_sure).performClick();
        MylessonsTrainingDone done = trainedToItsEnd();
        done.findViewById(R.id.befor_post_goto).performClick();
        // Posting the log sends lesson number "2", because lesson one was already recorded.
        until(() -> lessonLog(order) != null && "2".equals(lessonLog(order).get("lessonnumber")));
        List<String> stored = new java.util.ArrayList<>();
        // Each stored point is flattened to "taskid sensorid value enumvalue"; only the soreness
        // point has an enum value.
        for (com.google.gson.JsonElement e : (com.google.gson.JsonArray) lessonLog(order).get("sensordata")) {
            com.google.gson.JsonObject p = e.getAsJsonObject();
            stored.add(p.get("taskid").getAsString() + " " + p.get("sensorid").getAsString() + " "
                    + p.get("sensorvalue").getAsString() + " " + p.get("enumvalue").getAsString());
        }
        assertEquals(List.of("8003 11 8 ", "8003 12 4 3酸胀", "8004 13 72 "), stored);
    }

    @Test
    public void startAnInterruptedPrivateLessonOver() throws Exception {
        Store.User student = Harness.newUser("restarter", false);
        Map<String, Object> order = stubserver.QuestionApi.newOrder(Harness.server(), student, Harness.newUser("coachgu", true));
        IndicatorFragmentActivity home = trainerCard(student);
        DoHiitNow first = startLesson(home);
        // "2/2" shows once the session reaches its second move.
        trainUntil(() -> "2/2".equals(text(first, R.id.dhm_topprogress)));
        // the student leaves the app after the first move, and the lesson is started again later
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnPause(first);
        startLesson(home);
        // Restarting finds the saved progress and asks about the second move. Cancel is chosen
        // here, and the run then completes at 100.0.
        android.app.Dialog resume = Harness.dialog(com.valranor.program.view.OkAndCancleDialog.class::isInstance);
        assertTrue(((TextView) resume.findViewById(R.id.ocd_msg)).getText().toString().contains("第2个动作"));
        resume.findViewById(R.id.ocd_cancel).performClick();
        MylessonsTrainingDone done = trainedToItsEnd();
        assertEquals("100.0", text(done, R.id.training_complete));
        done.findViewById(R.id.befor_post_goto).performClick();
        until(() -> lessonLog(order) != null);
        assertEquals("100", lessonLog(order).get("completion"));
    }

    @Test
    public void seeMyWin4YouthTotalsAndTheEventsWorkout() throws Exception {
        Store.User user = Harness.newUser("youth", false);
        // The user joins the event over HTTP before the app starts, so the program list shows its
        // row.
        post(user, "marketing/joinwin4youth", "{\"access_token\":\"TOKEN\"}");
        com.valranor.tab.Homeprogram tab = ProgramJobsTest.programTab(user);
        ListView list = (ListView) tab.findViewById(R.id.homeprogram_listview);
        until(() -> {
            // Each row is built from the adapter. The first one showing the event's name gets its
            // event area clicked, which ends the wait.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (ProgramJobsTest.shows(row, "青春挑战")) {
                    row.findViewById(R.id.w4yrl).performClick();
                    return true;
                }
            }
            return false;
        });
        com.valranor.program.activity.DailyJobDetail w4y = ProgramJobsTest.started();
        // The joined-count text shows once the event's totals have loaded.
        until(() -> text(w4y, R.id.ddm_w4y_joinedcnt).endsWith("人已经参加"));
        ListView workouts = (ListView) w4y.findViewById(R.id.ddm_list);
        until(() -> ProgramJobsTest.rowsShow(workouts, "燃脂二号"));
    }
}
