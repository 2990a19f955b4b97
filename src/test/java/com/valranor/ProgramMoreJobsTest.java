package com.valranor;

import static com.valranor.ProgramJobsTest.rowsShow;
import static com.valranor.ProgramJobsTest.started;
import static com.valranor.ProgramJobsTest.text;
import static com.valranor.ProgramJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;

import cn.valranor.valranor.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.program.activity.AddProgram;
import com.valranor.program.activity.DeviceLoginPopup;
import com.valranor.program.activity.DoHiit;
import com.valranor.program.activity.HiitTraining;
import com.valranor.program.activity.ProgramDetail;
import com.valranor.program.activity.ProgramProgress;
import com.valranor.program.response.Program;
import com.valranor.tab.Homeprogram;
import com.valranor.zxing.camera.CameraManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.Store;

/**
 * Programs and training, the rest of areas C and D: the seed streak after checking in at a club
 * (C5), the older program list (C1) and the older HIIT player (C13), against the stand-in server.
 * Screens nothing in the app starts are started directly once the user is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramMoreJobsTest {

    /** Nothing of this test's HTTP calls reaches the next test. */
    @After
    public void endRequests() {
        Harness.endRequests();
    }

    // ---------------- C5: the seed streak ----------------

    /** The user signed up at the club for the date offset days from today, and came (checked) or not. */
    private static void signedUp(Store.User user, String clubid, int offset, boolean came) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        Map<String, Object> cm = new LinkedHashMap<>();
        cm.put("id", Harness.store(s -> s.newId()));
        cm.put("userid", user.userid);
        cm.put("clubid", clubid);
        cm.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime()));
        cm.put("committime", "");
        cm.put("checked", came ? "1" : "0");
        cm.put("checktime", "");
        cm.put("likes", new ArrayList<Map<String, Object>>());
        Harness.store(s -> s.table("commitments").add(cm));
    }

    @Test
    public void seeMySeedStreakAfterCheckingInAtTheClub() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLocationEnabled(true);
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        Store.User user = ProgramJobsTest.withProgram("seeded", "20002");
        // Signed up at club 2 for yesterday (and came) and for today.
        signedUp(user, "2", -1, true);
        signedUp(user, "2", 0, false);
        Homeprogram tab = ProgramJobsTest.programTab(user);
        ProgramProgress progress = ProgramJobsTest.openProgress(tab, "器械力量入门");
        ProgramJobsTest.openDay(progress, 0);
        ProgramJobsTest.bindClubTwoByScan();
        until(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && DeviceLoginPopup.class.getName().equals(next.getComponent().getClassName());
        });
        DeviceLoginPopup seed = started();
        assertEquals("2", text(seed, R.id.device_login_seed_meet_count));
        assertEquals("2", text(seed, R.id.device_login_seed_runningdays));
    }

    // ---------------- C1: the older program list ----------------

    /** The names the list shows, in order. */
    private static List<String> names(AddProgram screen) {
        List<Program> l = ReflectionHelpers.getField(screen, "homeprogramList");
        List<String> n = new ArrayList<>();
        for (int i = 0; l != null && i < l.size(); i++) {
            n.add(l.get(i).name);
        }
        return n;
    }

    @Test
    public void browseAllProgramsByCityAndDifficultyAndAddOne() {
        Harness.startApp(Harness.newUser("allprograms", false));
        // Nothing in the app opens the older program list, so it is opened directly once signed in.
        AddProgram screen = Robolectric.buildActivity(AddProgram.class,
                new Intent(RuntimeEnvironment.getApplication(), AddProgram.class)).setup().get();
        ListView programs = screen.findViewById(R.id.addprogram_listview);
        until(() -> rowsShow(programs, "晨跑减脂"));
        screen.findViewById(R.id.apf_city).performClick();
        ListView cities = screen.findViewById(R.id.ap_filterlistview);
        // Row 0 of the panel is the list's header, then "城市" (all), 上海, 北京.
        cities.performItemClick(null, 3, 0);
        until(() -> names(screen).equals(List.of("私教塑形进阶", "晨跑减脂")));
        assertEquals("北京", text(screen, R.id.apf_city_name));
        screen.findViewById(R.id.apf_diff).performClick();
        until(() -> names(screen).equals(List.of("晨跑减脂", "私教塑形进阶")));
        programs.performItemClick(null, 1, 0);
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        ProgramDetail detail = Robolectric.buildActivity(ProgramDetail.class, open).setup().get();
        until(() -> "晨跑减脂".equals(text(detail, R.id.tv_program_detail_name)));
        detail.findViewById(R.id.tv_program_detail_buyprogram).performClick();
        until(() -> "开始训练".equals(text(detail, R.id.tv_program_detail_buyprogram)));
        detail.onBackPressed();
        shadowOf(screen).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        List<Program> shown = ReflectionHelpers.getField(screen, "homeprogramList");
        assertEquals("true", shown.get(0).ordered);
    }

    // ---------------- C13: the older HIIT player ----------------

    /** The user's open row in the server's training hall, or null. */
    private static Map<String, Object> hall(Store.User user) {
        Map<String, Object> open = null;
        for (Map<String, Object> h : Harness.table("traininghall")) {
            open = user.userid.equals(h.get("userid")) && !Boolean.TRUE.equals(h.get("ended")) ? h : open;
        }
        return open;
    }

    @Test
    public void theOlderHiitPlayerCountsDownEntersTheHallAndGivesUp() throws Exception {
        HiitTraining hiit = ProgramJobsTest.usersHiitDay("oldplayer");
        ProgramJobsTest.chosenSong();
        Store.User user = Harness.server().store.users.get(MySharedPreferences.getString("userid"));
        hiit.findViewById(R.id.htm_start).performClick();
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent now = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The player's own clips have raw names the build lacks (one missing id). The first is its
        // looping background track (from onResume), then the four opening words: these run 100 ms,
        // every other clip 10 min, as Robolectric's player floods the looper with a short looping clip.
        DataSource missing = DataSource.toDataSource(hiit, Uri.parse("android.resource://" + hiit.getPackageName() + "/0"));
        java.util.concurrent.atomic.AtomicInteger clips = new java.util.concurrent.atomic.AtomicInteger();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            int n = missing.equals(ds) ? clips.getAndIncrement() : 0;
            return new ShadowMediaPlayer.MediaInfo(n >= 1 && n <= 4 ? 100 : 600000, 0);
        });
        // Nothing starts the older player; it is started the way HiitTraining starts the new one.
        DoHiit player = Robolectric.buildActivity(DoHiit.class, new Intent(now).setClass(hiit, DoHiit.class)).setup().get();
        // The spoken 3-2-1 start is over, and the first move runs.
        until(() -> hall(user) != null && (int) ReflectionHelpers.getField(player, "beforecount") < 0);
        until(() -> "目标2秒".equals(text(player, R.id.htv_actiontarget)));
        assertEquals("开合跳", text(player, R.id.htv_actionname));
        // The sound popup stores the man's voice, and its close button shuts it.
        player.findViewById(R.id.hcv_sound).performClick();
        View sound = Harness.popup(v -> v.findViewById(R.id.ds_man_tv) != null);
        sound.findViewById(R.id.ds_man_tv).performClick();
        assertEquals(1, MySharedPreferences.getInt("soundsex"));
        until(() -> !((Thread) ReflectionHelpers.getField(player, "thread")).isAlive());
        sound.findViewById(R.id.back).performClick();
        assertNull(Harness.popup(v -> v == sound));
        player.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.ocd_cancel).performClick();
        until(() -> hall(user) == null);
        assertTrue(player.isFinishing());
        boolean given = false;
        for (Map<String, Object> c : Harness.table("hiit_cancels")) {
            given |= user.userid.equals(c.get("userid")) && "31001".equals(c.get("hiittaskid"));
        }
        assertTrue(given);
    }
}
