/*
 * Robolectric tests for the club and device screens, run against the Store held by Harness's
 * server. Scans are driven end to end: scan encodes the text as a QR code, paints it into a camera
 * preview frame and passes it through the camera shadow's preview callback, so the app's own
 * decoding runs. Server-state helpers add rows to the Store's tables before a test, and readers
 * such as row, count and unreadFor check them afterwards; list helpers unwrap header adapters so
 * counts leave out headers. phone runs before every test to enable location and silence the
 * ringer, and endRequests runs after every test.
 */
package com.valranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valranor.android.scanner.CaptureActivity;
import com.valranor.android.scanner.ScanCodeResultActivity;
import com.valranor.club.activity.DeviceLevelDetail;
import com.valranor.club.activity.DeviceMessageBoard;
import com.valranor.club.activity.ClubViplist;
import com.valranor.club.activity.CurriculumSchedule;
import com.valranor.club.activity.Device_space;
import com.valranor.club.activity.InfoDialogActivity;
import com.valranor.club.activity.My_own_device;
import com.valranor.club.activity.Newfeed;
import com.valranor.club.activity.Todaynocheck;
import com.valranor.club.activity.Tomorrow;
import com.valranor.club.activity.TomorrowPhb;
import com.valranor.square.activity.SystemMessage;
import com.valranor.club.activity.Deviceaboutme;
import com.valranor.club.activity.MessageDetatil;
import com.valranor.club.activity.MorePagerList;
import com.valranor.club.activity.Postcomment;
import com.valranor.club.response.Club;
import com.valranor.engine.ValranorApplication;
import com.valranor.engine.util.DateUtil;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.program.activity.DevicesTasks;
import com.valranor.program.activity.Favoritetasks;
import com.valranor.program.activity.RelatedTasks;
import com.valranor.program.view.BindClubConfirmDialog;
import com.valranor.tab.Homeprogram;
import com.valranor.tab.MainTabActivity;
import com.valranor.timeline.activity.UsertimeLine;
import com.valranor.zxing.activity.MipcaActivityCapture;
import com.valranor.zxing.camera.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store;

/**
 * Club and devices (A10-A15, F1-F19, B29-B31): QR scanning through the camera's preview
 * frames (Robolectric's camera shadow; zxing decodes them), device message boards, club screens; all
 * against the stand-in server. Screens that nothing in the app starts are started by the test (the host).
 */
@RunWith(RobolectricTestRunner.class)
public class ClubJobsTest {

    /**
     * The club's coordinates as the app is given them by useClubInApp; the check-in tests place
     * the phone relative to this point.
     */
    private static final String CLUB_LAT = "31.2304";
    private static final String CLUB_LNG = "121.4737";

    /** Nothing of this test's HTTP calls reaches the next test. */
    @After
    public void endRequests() {
        Harness.endRequests();
    }

    @Before
    public void phone() {
        // Location permission plus an enabled network provider let the app read the position that
        // locate simulates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // the phone is on silent: the scanner plays no beep
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    // ---------------- scanning ----------------

    @Test
    public void scanningADeviceOpensItsMessageBoard() throws Exception {
        Store.User other = Harness.newUser("board-writer", false);
        // The message is written to the Store before the app starts, so the board has exactly one
        // row to load.
        post(other, "D1002", "谁在用卧推架？");
        MainTabActivity host = (MainTabActivity) Harness.startApp(Harness.newUser("board-scanner", false));

        // The request code is passed as an extra and picks what the scanner does with a device
        // code; this one leads to the device's message board.
        MipcaActivityCapture scanner = startScanner(host, MipcaActivityCapture.class,
                MipcaActivityCapture.REQUEST_SCAN_SOON_DEVICE_DETAIL);
        scan(scanner, deviceCode("D1002", "1"));
        // Decoding and the device lookup end asynchronously, so the test waits until the scanner
        // has started some screen.
        Harness.waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        DeviceMessageBoard board = Harness.next(scanner);

        assertEquals("卧推架", ((TextView) board.findViewById(R.id.title)).getText().toString());
        // rows counts the wrapped adapter only, so headers never add to the 1.
        Harness.waitFor(() -> rows(board, R.id.message_lv) == 1);
        assertEquals("谁在用卧推架？", text(row(board, R.id.message_lv, 0), R.id.message_content));
    }

    @Test
    public void scanningAnUnknownDeviceSaysItDoesNotExist() throws Exception {
        MainTabActivity host = (MainTabActivity) Harness.startApp(Harness.newUser("unknown-scanner", false));
        MipcaActivityCapture scanner = startScanner(host, MipcaActivityCapture.class,
                MipcaActivityCapture.REQUEST_SCAN_SOON_DEVICE_DETAIL);
        // Written out by hand because deviceCode looks the guid up in the Store's devices, and
        // D9999 is expected to be missing there.
        scan(scanner, "http://www.app.example/device?v=1&g=D9999&f=3&c=1");
        Harness.waitFor(() -> alerts("器械不存在！"));
        // Nothing was opened after the error alert.
        assertNull(shadowOf(scanner).getNextStartedActivity());
    }

    @Test
    public void scanningAUsersCodeShowsTheCardAndFollows() throws Exception {
        Store.User friend = Harness.newUser("scan-friend", false);
        Store.User me = Harness.newUser("scan-me", false);
        MainTabActivity host = (MainTabActivity) Harness.startApp(me);
        host.findViewById(R.id.maintab_me).performClick();
        // tab4 is the me tab's activity, kept by the tab host's LocalActivityManager.
        Activity mydata = host.getLocalActivityManager().getActivity("tab4");

        mydata.findViewById(R.id.scaniv).performClick();
        CaptureActivity scanner = Harness.next(mydata);
        // A profile URL carrying the friend's userid, so the card loads that user.
        scan(scanner, "http://www.app.example/profile?userid=" + friend.userid);
        Harness.waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        ScanCodeResultActivity card = Harness.next(scanner);
        TextView sure = card.findViewById(R.id.sure);
        // The first wait covers loading the card; the button text then changes from 关注ta to 已关注
        // once the follow call returns.
        Harness.waitFor(() -> "关注ta".contentEquals(sure.getText()));
        assertEquals("scan-friend", ((TextView) card.findViewById(R.id.name)).getText().toString());

        sure.performClick();
        Harness.waitFor(() -> "已关注".contentEquals(sure.getText()));
    }

    @Test
    public void scanningACodeWithoutAUserIdOpensACardThatBackCloses() throws Exception {
        MainTabActivity host = (MainTabActivity) Harness.startApp(Harness.newUser("scan-plain", false));
        host.findViewById(R.id.maintab_me).performClick();
        Activity mydata = host.getLocalActivityManager().getActivity("tab4");

        mydata.findViewById(R.id.scaniv).performClick();
        CaptureActivity scanner = Harness.next(mydata);
        scan(scanner, "http://www.app.example/hello");
        Harness.waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        ScanCodeResultActivity card = Harness.next(scanner);
        card.findViewById(R.id.back).performClick();
        // back finishes the card at once, with no wait.
        assertTrue(card.isFinishing());
    }

    @Test
    public void checkingInByScanInsideTheClubCountsTheVisit() throws Exception {
        Store.User me = member("checkin-in", "1");
        MainTabActivity host = (MainTabActivity) Harness.startApp(me);
        // Gives the app the club's coordinates, which the check-in scan measures the phone's
        // distance against.
        useClubInApp("1");

        MipcaActivityCapture scanner = checkInScanner(host);
        // about 100 m south of the club
        locate(31.2295, 121.4737);
        // The phone sits 0.0009° of latitude from CLUB_LAT, about 0.0009 × 111 km ≈ 100 m, which
        // the test expects to be inside the club's range.
        scan(scanner, deviceCode("D1001", "1"));

        // Two conditions: the Store has one check-in for the user and the success popup is showing
        // its count.
        Harness.waitFor(() -> checkins(me) == 1 && Harness.popupView(R.id.pcs_checkincount) != null);
        assertEquals("您已成功签到1次", ((TextView) Harness.popupView(R.id.pcs_checkincount)).getText().toString());
        Harness.popupView(R.id.pcs_okbtn).performClick();
        // OK on the popup closes the scanner as well.
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void checkingInByScanFarFromTheClubIsRefused() throws Exception {
        Store.User me = member("checkin-out", "1");
        MainTabActivity host = (MainTabActivity) Harness.startApp(me);
        useClubInApp("1");

        MipcaActivityCapture scanner = checkInScanner(host);
        // about 3 km north of the club
        locate(31.2574, 121.4737);
        // Here the gap is 31.2574 − 31.2304 = 0.027° of latitude, about 3 km, which the test
        // expects to be refused.
        scan(scanner, deviceCode("D1001", "1"));

        Harness.waitFor(() -> alerts("不在俱乐部范围内!"));
        // The refused check-in adds no row.
        assertEquals(0, checkins(me));
    }

    @Test
    public void bindingAClubByScanJoinsItAndChecksIn() throws Exception {
        Store.User me = Harness.newUser("binder", false);
        // a coach's program tab: its bind-club button asks to scan, and "扫码绑定" opens the scanner
        Homeprogram tab = ProgramJobsTest.programTab(me);
        TextView bindClub = tab.findViewById(R.id.hp_noclub);
        assertEquals(View.VISIBLE, bindClub.getVisibility());
        assertEquals("绑定俱乐部", bindClub.getText().toString());
        bindClub.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bind_club_dialog_bind).performClick();
        MipcaActivityCapture scanner = Harness.next(tab);
        // A code of club 2, so the club to bind is club 2.
        scan(scanner, deviceCode("D2001", "2"));
        // The confirm dialog is found among the open dialogs by its type; its bind button commits
        // the choice.
        Harness.waitFor(() -> Harness.dialog(BindClubConfirmDialog.class::isInstance) != null);
        Harness.dialog(BindClubConfirmDialog.class::isInstance).findViewById(R.id.bind_club_dialog_bind).performClick();

        // Binding also checks the user in, so the test waits on the check-in count, then checks
        // the club id the app keeps and the membership row in the Store.
        Harness.waitFor(() -> checkins(me) == 1);
        assertEquals("2", ((ValranorApplication) RuntimeEnvironment.getApplication()).getClubid());
        assertNotNull(row(Harness.table("club_members"), "userid", me.userid, "clubid", "2"));
    }

    @Test
    public void scanningADeviceFromFavouritesOpensItsTasks() throws Exception {
        Store.User me = Harness.newUser("task-scanner", false);
        MainTabActivity host = (MainTabActivity) Harness.startApp(me);
        // checked in at the club earlier today
        MySharedPreferences.putString("signintime", me.userid + DateUtil.getCurrentDate());
        Activity favourites = favourites(host);
        // With signintime holding this user's id followed by today's date, the details button
        // opens the scanner straight away, whereas checkInScanner has to answer a prompt first.
        favourites.findViewById(R.id.tv_program_progress_details).performClick();
        MipcaActivityCapture scanner = Harness.next(favourites);
        scan(scanner, deviceCode("D1001", "1"));
        Harness.waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        DevicesTasks tasks = Harness.next(scanner);
        // The task list is filled asynchronously after the screen opens.
        Harness.waitFor(() -> anyListHas(tasks, "跑步机热身"));
        assertEquals("跑步机", ((TextView) tasks.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void scanningForFreeTrainingOpensTheDevicesTasks() throws Exception {
        MainTabActivity host = (MainTabActivity) Harness.startApp(Harness.newUser("free-trainer", false));
        Intent it = new Intent(host, MipcaActivityCapture.class);
        // The guid extra set to freedomtraining puts the scanner in free-training mode, shown in
        // its title.
        it.putExtra("guid", "freedomtraining");
        MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, it).setup().get();
        assertEquals("自由训练", ((TextView) scanner.findViewById(R.id.textview_title)).getText().toString());
        scan(scanner, deviceCode("D1002", "1"));
        Harness.waitFor(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        // In this mode a device scan opens RelatedTasks, while the favourites scan opens
        // DevicesTasks.
        RelatedTasks tasks = Harness.next(scanner);
        Harness.waitFor(() -> anyListHas(tasks, "坐姿推胸"));
        assertEquals("卧推架", ((TextView) tasks.findViewById(R.id.title)).getText().toString());
    }

    // ---------------- device message boards ----------------

    @Test
    public void postingOnADeviceBoardShowsTheMessage() {
        DeviceMessageBoard board = openBoard(Harness.newUser("poster", false), "D1001");

        board.findViewById(R.id.post).performClick();
        // The post button starts Postcomment with a plain start, and the test builds that activity
        // itself from the same intent.
        Intent started = shadowOf(board).getNextStartedActivity();
        Postcomment post = Robolectric.buildActivity(Postcomment.class, started).setup().get();
        ((EditText) post.findViewById(R.id.post_edit)).setText("跑步机很好用");
        post.findViewById(R.id.post_btn).performClick();
        Harness.waitFor(post::isFinishing);

        // The board gets Postcomment's result code and intent through receiveResult, matched to
        // the intent it started; the new message then shows as the first row.
        shadowOf(board).receiveResult(started, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        assertEquals("跑步机很好用", text(row(board, R.id.message_lv, 0), R.id.message_content));
        // The Store holds exactly one such message for the device.
        assertEquals(1, feeds("D1001", "跑步机很好用"));
    }

    @Test
    public void deletingOnesOwnMessageRemovesIt() {
        Store.User me = Harness.newUser("deleter", false);
        post(me, "D2001", "写错了");
        DeviceMessageBoard board = openBoard(me, "D2001");
        Harness.waitFor(() -> rows(board, R.id.message_lv) == 1);

        row(board, R.id.message_lv, 0).findViewById(R.id.message_del).performClick();
        // Deletion needs confirming; ocd_ok is the dialog's OK button.
        ShadowDialog.getLatestDialog().findViewById(R.id.ocd_ok).performClick();

        Harness.waitFor(() -> rows(board, R.id.message_lv) == 0);
        assertEquals(0, feeds("D2001", "写错了"));
    }

    @Test
    public void readingAMessageRepliesAndReportsButNotAnEmptyReply() {
        Store.User author = Harness.newUser("msg-author", false);
        String feedid = post(author, "D1002", "求一起练");
        DeviceMessageBoard board = openBoard(Harness.newUser("msg-reader", false), "D1002");
        // At least one row, since the board may hold other messages for this device.
        Harness.waitFor(() -> rows(board, R.id.message_lv) >= 1);

        row(board, R.id.message_lv, 0).performClick();
        MessageDetatil detail = Harness.next(board);
        // Looked up from the decor view, so the first message_content anywhere in the window
        // counts.
        Harness.waitFor(() -> "求一起练".equals(text(detail.getWindow().getDecorView(), R.id.message_content)));
        detail.findViewById(R.id.message_bottom_send).performClick();
        // An empty reply is rejected with a toast straight away, so no wait comes before the
        // check.
        assertEquals("评论内容不可为空！", toast());

        ((EditText) detail.findViewById(R.id.message_bottom_et)).setText("我也来");
        detail.findViewById(R.id.message_bottom_send).performClick();
        Harness.waitFor(() -> rows(detail, R.id.message_lv) == 1);
        // The reply is both listed on the detail screen and stored against the feed.
        assertEquals(1, count("device_comments", "feedid", feedid));

        // The complaint is sent through complainDevice directly rather than through a menu, with 2
        // as its last argument.
        MessageDetatil.complainDevice(detail, feedid, "2");
        Harness.waitFor(() -> "举报成功！".equals(toast()));
        assertEquals(1, count("device_complaints", "feedid", feedid));
    }

    @Test
    public void theOwnerSetsTheOwnerStatement() {
        Store.User owner = Harness.newUser("owner", false);
        own(owner, "D1001");
        DeviceMessageBoard board = openBoard(owner, "D1001");
        View setcontent = board.findViewById(R.id.setcontent);
        // own made this user the device's owner, so the board shows the control for the owner
        // statement.
        assertEquals(View.VISIBLE, setcontent.getVisibility());

        setcontent.performClick();
        Intent started = shadowOf(board).getNextStartedActivity();
        Postcomment post = Robolectric.buildActivity(Postcomment.class, started).setup().get();
        ((EditText) post.findViewById(R.id.post_edit)).setText("这台归我了");
        post.findViewById(R.id.post_btn).performClick();
        Harness.waitFor(post::isFinishing);

        // The result is handed back by hand as in the posting test; the header and the Store's
        // device row must both show the new statement.
        shadowOf(board).receiveResult(started, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        assertEquals("这台归我了", ((TextView) board.findViewById(R.id.message_header_content)).getText().toString());
        assertEquals("这台归我了", device("D1001").get("ownerstatement"));
    }

    @Test
    public void repliesToMeShowAsUnreadAndOpeningThemClearsThem() {
        Store.User me = Harness.newUser("unread-me", false);
        String feedid = post(me, "D2001", "有人回我吗");
        // A reply from another user to me's post, stored unread, is what makes the header's news
        // view appear.
        reply(Harness.newUser("unread-other", false), feedid, "我来回你");
        DeviceMessageBoard board = openBoard(me, "D2001");
        View news = board.findViewById(R.id.header_news);
        Harness.waitFor(() -> news.getVisibility() == View.VISIBLE);

        news.performClick();
        Deviceaboutme aboutme = Harness.next(board);
        // Opening the list marks the replies read; count compares with String.valueOf, so a
        // Boolean true stored by the server matches "true".
        Harness.waitFor(() -> count("device_comments", "read", "true") >= 1
                && unreadFor(me.userid) == 0);
        assertEquals(1, rows(aboutme, R.id.aboutme_lv));
    }

    @Test
    public void moreShowsPastOwnersAndTheUsageRanking() {
        Store.User owner = Harness.newUser("ranked", false);
        // own adds a usage row and an owner-history row, which the more screen is expected to list
        // under this username.
        own(owner, "D1002");
        DeviceMessageBoard board = openBoard(Harness.newUser("ranking-viewer", false), "D1002");

        board.findViewById(R.id.more).performClick();
        MorePagerList more = Harness.next(board);
        Harness.waitFor(() -> anyListHas(more, "ranked"));
    }

    @Test
    public void myOwnDevicesListsTheDevicesIHold() throws Exception {
        Store.User me = member("holder", "1");
        own(me, "D1002");
        Activity datas = myData(me);
        // The club is given to the app only after the data page has loaded.
        useClubInApp("1");

        // Row 4 of the data page's list opens My_own_device.
        row(datas, R.id.list_lv, 4).performClick();
        My_own_device mine = Harness.next(datas);
        Harness.waitFor(() -> rows(mine, R.id.list_lv) == 1);
        row(mine, R.id.list_lv, 0).performClick();
        DeviceMessageBoard board = Harness.next(mine);
        // The tapped row passes the device's guid to the board as its guid extra.
        assertEquals("D1002", board.getIntent().getStringExtra("guid"));
    }

    @Test
    public void aUserCardShowsSharedClubsAndFollows() {
        Store.User other = member("card-other", "1");
        Store.User me = member("card-me", "1");
        Store.User author = Harness.newUser("card-author", false);
        // other likes the author's feed, so other shows in that feed's liker grid.
        praise(other, feed(author, "今天练腿"));
        MainTabActivity host = (MainTabActivity) Harness.startApp(me);

        // nothing in the app starts a user's timeline (UsertimeLine); a liker on a feed opens the card
        Activity line = start(host, UsertimeLine.class, "userid", author.userid);
        Harness.idle(200);
        Harness.waitFor(() -> rows(line, R.id.timeline_lv) == 1);
        GridView likers = row(line, R.id.timeline_lv, 0).findViewById(R.id.gv);
        // The first liker's row view is built from the grid's adapter and passed as the clicked
        // view at position 0.
        likers.performItemClick(likers.getAdapter().getView(0, null, likers), 0, 0);
        InfoDialogActivity card = Harness.next(line);
        Harness.waitFor(() -> "card-other".contentEquals(((TextView) card.findViewById(R.id.name)).getText()));
        card.findViewById(R.id.attention_btn).performClick();
        // Following writes a row from me to other in the Store's follows table.
        Harness.waitFor(() -> row(Harness.table("follows"), "from", me.userid, "to", other.userid) != null);
    }

    @Test
    public void theLevelListShowsEachDevicesLevel() throws Exception {
        Store.User me = Harness.newUser("leveller", false);
        own(me, "D1001");
        own(me, "D1002");
        Activity datas = myData(me);
        // The test waits until the private list_num list has 2 entries, one for each device owned
        // above.
        Harness.waitFor(() -> ((List<?>) fieldOf(datas, "list_num")).size() == 2);

        // Row 3 of the data page's list opens the level list.
        row(datas, R.id.list_lv, 3).performClick();
        DeviceLevelDetail detail = Harness.next(datas);
        assertEquals(2, rows(detail, R.id.list_lv));
    }

    @Test
    public void editingTheNicknameSavesItToTheProfile() {
        Store.User me = Harness.newUser("nick-old", false);
        Activity mydata = meTab(me);
        Harness.waitFor(() -> "nick-old".contentEquals(((TextView) mydata.findViewById(R.id.name)).getText()));
        mydata.findViewById(R.id.headerrl).performClick();
        Activity info = Harness.next(mydata);
        info.findViewById(R.id.setting_nick).performClick();
        Postcomment edit = Harness.next(info);
        ((EditText) edit.findViewById(R.id.post_edit_name)).setText("");
        edit.findViewById(R.id.post_btn).performClick();
        // An empty nickname is rejected with a toast, synchronously, before any request.
        assertEquals("昵称不能为空!", toast());

        ((EditText) edit.findViewById(R.id.post_edit_name)).setText("nick-new");
        edit.findViewById(R.id.post_btn).performClick();
        Harness.waitFor(edit::isFinishing);
        // me is the Store's user object, so the saved nickname shows on it directly.
        assertEquals("nick-new", me.username);
    }

    @Test
    public void feedbackIsSentWithTheContact() {
        Store.User me = Harness.newUser("feedbacker", false);
        Activity mydata = meTab(me);
        mydata.findViewById(R.id.my_setting_rl).performClick();
        Activity setting = Harness.next(mydata);
        setting.findViewById(R.id.contactus).performClick();
        Postcomment fb = Harness.next(setting);
        ((EditText) fb.findViewById(R.id.post_edit)).setText("希望多开晚课");
        ((EditText) fb.findViewById(R.id.post_contact)).setText("qq 12345");
        fb.findViewById(R.id.post_btn).performClick();
        Harness.waitFor(fb::isFinishing);
        // The feedback row must carry both the user and the contact text.
        assertNotNull(row(Harness.table("feedback"), "userid", me.userid, "contact", "qq 12345"));
    }

    // ---------------- club screens nothing in the app starts (the host starts them) ----------------

    @Test
    public void tomorrowSignUpPraiseRankingAndNoShows() throws Exception {
        Store.User late = member("tomorrow-late", "1");
        // late signed up for today (offset 0) and has not checked in, which the no-show list is
        // expected to show.
        commit(late, "1", 0);
        Store.User me = member("tomorrow-me", "1");
        // sign-up is open from midnight on, whatever the hour the test runs at
        int startHour = Harness.server().store.signupStartHour;
        // The start hour is saved, set to 0 and restored in finally, so a failing check still
        // leaves the Store as later tests expect it.
        Harness.server().store.signupStartHour = 0;
        try {
            signUpForTomorrow(me);
        } finally {
            Harness.server().store.signupStartHour = startHour;
        }
    }

    private static void signUpForTomorrow(Store.User me) throws Exception {
        MainTabActivity host = (MainTabActivity) Harness.startApp(me);
        Tomorrow tomo = start(host, Tomorrow.class, "clubid", "1");

        // The header views are reached through private fields; the wait for more than one header
        // on lvone makes sure they are attached before they are clicked.
        ListView lvone = field(tomo, "lvone");
        Harness.waitFor(() -> lvone.getHeaderViewsCount() > 1);
        ((View) field(tomo, "tomo_header_apply")).performClick();
        // Signing up needs confirming; ocd_ok is the dialog's OK button.
        ShadowDialog.getLatestDialog().findViewById(R.id.ocd_ok).performClick();
        View mySeed = field(tomo, "tomo_ll_me");
        // My own entry appears once the sign-up has been accepted.
        Harness.waitFor(() -> mySeed.getVisibility() == View.VISIBLE);
        ((View) field(tomo, "praise")).performClick();
        // likes counts commitments whose likes list holds this user, so 1 means one praise was
        // stored.
        Harness.waitFor(() -> likes(me) == 1);

        tomo.findViewById(R.id.tomo_top_phb).performClick();
        TomorrowPhb phb = Harness.next(tomo);
        Harness.waitFor(() -> anyListHas(phb, "tomorrow-me"));
        ((View) field(tomo, "today_toast_ll")).performClick();
        Todaynocheck noshow = Harness.next(tomo);
        Harness.waitFor(() -> anyListHas(noshow, "tomorrow-late"));
    }

    @Test
    public void clubNewsListsTheClubsPosts() {
        MainTabActivity host = (MainTabActivity) Harness.startApp(member("news-reader", "1"));
        Newfeed news = start(host, Newfeed.class, "clubid", "1");
        Harness.idle(200);
        // each row is drawn: the club as the poster, and the post
        Harness.waitFor(() -> rows(news, R.id.timeline_lv) > 0);
        // The post text and the club name come from rows the Store already holds; the test adds
        // none.
        assertTrue(anyListHas(news, "新到两台卧推架，已放在力量区。"));
        assertTrue(anyListHas(news, "城东健身俱乐部"));
    }

    @Test
    public void systemMessagesGreetANewcomer() {
        Store.User me = member("greeter", "1");
        Store.User newcomer = member("newcomer", "1");
        // A 3002 message to me about the newcomer, added before the app starts.
        Harness.store(s -> s.table("club_sysmsgs").add(sysmsg(me, newcomer, "3002")));
        MainTabActivity host = (MainTabActivity) Harness.startApp(me);

        SystemMessage msgs = start(host, SystemMessage.class, "from", "club");
        Harness.waitFor(() -> rows(msgs, R.id.list_lv) == 1);
        ListView lv = msgs.findViewById(R.id.list_lv);
        // The row is built from the wrapped adapter, as the list may carry headers.
        View row = inner(lv).getView(0, null, lv);
        TextView hello = row.findViewById(R.id.sys_hudong);
        assertEquals("欢迎Ta", hello.getText().toString());
        hello.performClick();
        // The greeting choices sit in a popup window; its view with id one sends the greeting.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.one).performClick();
        // Greeting writes a 3100 message to the newcomer and marks me's own message read.
        Harness.waitFor(() -> row(Harness.table("club_sysmsgs"), "touserid", newcomer.userid,
                "msgtype", "3100") != null);
        // String.valueOf makes the check hold whether read is stored as a Boolean or as a String.
        assertEquals("true", String.valueOf(row(Harness.table("club_sysmsgs"), "touserid", me.userid).get("read")));
    }

    @Test
    public void theMemberRosterFiltersByGender() {
        member("roster-man", "2");
        Store.User woman = member("roster-woman", "2");
        // Only roster-woman is given gender 2 here; the filter below is expected to keep her and
        // drop roster-man.
        woman.gender = "2";
        MainTabActivity host = (MainTabActivity) Harness.startApp(member("roster-viewer", "2"));

        ClubViplist roster = start(host, ClubViplist.class, "clubid", "2");
        // The expected count is taken from the Store, so members added elsewhere for club 2 are
        // counted too.
        long members = Harness.table("club_members").stream().filter(m -> "2".equals(m.get("clubid"))).count();
        Harness.waitFor(() -> rows(roster, R.id.list_lv) == members);
        roster.findViewById(R.id.shaixuan).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.album).performClick();
        // The album view of the filter popup narrows the list; it must shrink and still hold
        // roster-woman.
        Harness.waitFor(() -> rows(roster, R.id.list_lv) < members && anyListHas(roster, "roster-woman"));
        assertFalse(anyListHas(roster, "roster-man"));
    }

    @Test
    public void deviceSpaceListsScannedDevicesAndDeletesARecord() {
        Store.User me = member("spacer", "1");
        // the rowing machine: nobody has written on it
        scanned(me, "D1003");
        MainTabActivity host = (MainTabActivity) Harness.startApp(me);

        Device_space space = start(host, Device_space.class, "clubid", "1");
        Harness.waitFor(() -> rows(space, R.id.list_lv) == 1);
        // With nobody having written on the device, the row hides the last writer's name.
        assertEquals(View.GONE, row(space, R.id.list_lv, 0).findViewById(R.id.last_nick).getVisibility());
        row(space, R.id.list_lv, 0).findViewById(R.id.del_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ocd_ok).performClick();
        Harness.waitFor(() -> rows(space, R.id.list_lv) == 0);
        // Deleting removes the scan record from the Store as well as the row.
        assertNull(row(Harness.table("device_scans"), "userid", me.userid));
    }

    @Test
    public void scheduleShowsOnlineMembersAndTodaysLessons() {
        Store.User in = member("online-one", "1");
        // online-one has a check-in today at club 1, which puts them in the online list.
        checkedIn(in, "1");
        Store.User me = member("schedule-me", "1");
        MainTabActivity host = (MainTabActivity) Harness.startApp(me);
        useClubInApp("1");

        // The same activity serves both lists: from=left for members present now, from=right for
        // today's lessons.
        CurriculumSchedule online = start(host, CurriculumSchedule.class, "from", "left", "clubid", "1");
        Harness.waitFor(() -> rows(online, R.id.list_lv) == 1 && anyListHas(online, "online-one"));
        CurriculumSchedule lessons = start(host, CurriculumSchedule.class, "from", "right", "clubid", "1");
        Harness.waitFor(() -> rows(lessons, R.id.list_lv) == 1);
    }

    // ---------------- helpers: app ----------------

    /** The app started for the user, on the "me" tab (Mydata). */
    private static Activity meTab(Store.User user) {
        MainTabActivity host = (MainTabActivity) Harness.startApp(user);
        host.findViewById(R.id.maintab_me).performClick();
        // tab4 is the me tab's activity inside the host.
        return host.getLocalActivityManager().getActivity("tab4");
    }

    private static <T extends Activity> T start(Activity host, Class<T> cls, String... extras) {
        Intent it = new Intent(host, cls);
        // Extras come as alternating key and value strings, so an even count is needed.
        for (int i = 0; i < extras.length; i += 2) {
            it.putExtra(extras[i], extras[i + 1]);
        }
        // setup runs create, start and resume, so the screen is live when returned.
        return Robolectric.buildActivity(cls, it).setup().get();
    }

    /**
     * The user's data page (Datas): nothing in the app starts a user's timeline (UsertimeLine), so the
     * host starts it; its "data" link opens Datas.
     */
    private static Activity myData(Store.User me) throws Exception {
        MainTabActivity host = (MainTabActivity) Harness.startApp(me);
        Activity line = start(host, UsertimeLine.class, "userid", me.userid);
        ((View) field(line, "data")).performClick();
        // The data link on the timeline starts the data page, taken here with Harness.next.
        Activity datas = Harness.next(line);
        // the page's last call (device levels) answers before the test goes on, so no answer outlives it
        Harness.waitFor(() -> !((List<?>) fieldOf(datas, "list_level")).isEmpty());
        return datas;
    }

    /** "My plan" (Favoritetasks): nothing in the app starts it, so the host does. */
    private static Activity favourites(Activity host) {
        // No extras are passed; the screen starts bare.
        return start(host, Favoritetasks.class);
    }

    /** Not checked in today: "My plan"'s details button asks to check in, and "马上签到" opens the scanner. */
    private static MipcaActivityCapture checkInScanner(Activity host) {
        Activity favourites = favourites(host);
        favourites.findViewById(R.id.tv_program_progress_details).performClick();
        // The prompt's positive button is the check-in choice that opens the scanner.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.idle(0);
        return Harness.next(favourites);
    }

    private static Object fieldOf(Object o, String name) {
        try {
            // Wraps field's checked exceptions so it can be called inside waitFor lambdas.
            return field(o, name);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A view the screen keeps in a field (list headers the pager has not attached). */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        // Only fields declared on the object's own class are found, not inherited ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        // The cast is unchecked, so a wrong type fails only where the caller assigns or uses the
        // value.
        return (T) f.get(o);
    }

    private static <T extends Activity> T startScanner(Activity host, Class<T> cls, int code) {
        Intent it = new Intent(host, cls);
        // The scanner reads what to do with a scan from this extra.
        it.putExtra(MipcaActivityCapture.REQUEST_SCAN_CODE, code);
        return Robolectric.buildActivity(cls, it).setup().get();
    }

    /** Shows the scanner's camera a preview frame holding a QR code of text (through zxing's decode). */
    static void scan(Activity scanner, String text) throws Exception {
        SurfaceView preview = scanner.findViewById(R.id.preview_view);
        // Fires surfaceCreated on every registered callback so the screen sets up its camera, then
        // read from CameraManager's private camera field; the loop runs over a copy so a callback
        // changing the list cannot break it.
        for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            cb.surfaceCreated(preview.getHolder());
        }
        Field f = CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(CameraManager.get());
        // The frame is built at the camera's own preview size, which the decoder expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // drawn small, a few pixels a module, in the frame's corner: zxing's detector misreads some
        // codes (some user ids) drawn over the whole frame with large, perfectly sharp modules
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width / 8, size.height / 8);
        // A YUV 4:2:0 buffer: a full luminance plane of width times height bytes followed by half
        // as many chroma bytes, so 640 by 480 takes 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the luminance plane is written, with the code in the top-left corner: dark
                // modules 0 and all else 255, which is -1 as a signed byte; the chroma bytes stay
                // 0.
                frame[y * size.width + x] = x < code.getWidth() && y < code.getHeight() && code.get(x, y) ? 0 : (byte) 255;
            }
        }
        // Hands the frame to the preview callback the app registered, where decoding runs.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    private static String deviceCode(String guid, String clubid) {
        // The f parameter is the device's category from the Store; an unknown guid leaves device
        // returning null. For D1001 in club 1 the URL ends in g=D1001&f=, the category, then &c=1.
        String cat = (String) device(guid).get("category");
        return "http://www.app.example/device?v=1&g=" + guid + "&f=" + cat + "&c=" + clubid;
    }

    /** The phone's position, as the network provider reports it. */
    private static void locate(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        // Passed to the location manager's shadow, which reports it to the app as a network fix.
        shadowOf(lm).simulateLocation(l);
    }

    /** The club the user bound earlier, as the app keeps it. */
    private static void useClubInApp(String clubid) {
        // Only the club's name comes from the Store; the coordinates are always CLUB_LAT and
        // CLUB_LNG.
        Map<String, Object> c = row(Harness.table("clubs"), "clubid", clubid);
        Club club = new Club();
        club.clubid = clubid;
        club.clubname = (String) c.get("clubname");
        club.poi_lat = CLUB_LAT;
        club.poi_long = CLUB_LNG;
        List<Club> clubs = new ArrayList<>();
        clubs.add(club);
        ((ValranorApplication) RuntimeEnvironment.getApplication()).setClubInfo(clubs);
    }

    private static DeviceMessageBoard openBoard(Store.User user, String guid) {
        MainTabActivity host = (MainTabActivity) Harness.startApp(user);
        Map<String, Object> d = device(guid);
        // String.valueOf turns a missing ownerid into "null", which matches no user id, so owner
        // is null and the owner extras are empty strings.
        Store.User owner = Harness.server().store.users.get(String.valueOf(d.get("ownerid")));
        Intent it = new Intent(host, DeviceMessageBoard.class);
        it.putExtra("guid", guid);
        it.putExtra("clubid", (String) d.get("clubid"));
        it.putExtra("devicename", (String) d.get("catelog_name"));
        it.putExtra("ownerid", owner == null ? "" : owner.userid);
        it.putExtra("ownername", owner == null ? "" : owner.username);
        it.putExtra("ownerstate", (String) d.get("ownerstatement"));
        DeviceMessageBoard board = Robolectric.buildActivity(DeviceMessageBoard.class, it).setup().get();
        // The board's list is filled after the request answers, so the test waits for both the
        // adapter and the wrapped one.
        Harness.waitFor(() -> ((ListView) board.findViewById(R.id.message_lv)).getAdapter() != null
                && inner((ListView) board.findViewById(R.id.message_lv)) != null);
        return board;
    }

    private static ListAdapter inner(ListView lv) {
        ListAdapter a = lv.getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter when headers are added; unwrapping
        // keeps row positions and counts free of headers.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int rows(Activity a, int listId) {
        ListAdapter inner = inner((ListView) a.findViewById(listId));
        // -1 when no adapter is set yet, so a wait for 0 rows cannot pass before the list has
        // loaded.
        return inner == null ? -1 : inner.getCount();
    }

    private static View row(Activity a, int listId, int i) {
        ListView lv = a.findViewById(listId);
        // Builds a fresh row view from the adapter at data position i, headers excluded, rather
        // than taking the one on screen.
        return inner(lv).getView(i, null, lv);
    }

    private static String text(View v, int id) {
        TextView t = v.findViewById(id);
        // Null when the view has no such child.
        return t == null ? null : t.getText().toString();
    }

    private static boolean anyListHas(Activity a, String name) {
        // Searches the whole window, lists included, not one list.
        return findText(a.getWindow().getDecorView(), name);
    }

    private static boolean findText(View v, String s) {
        // contentEquals compares characters whatever CharSequence type the text is.
        if (v instanceof TextView && s.contentEquals(((TextView) v).getText())) {
            return true;
        }
        // Every adapter row is built and searched too, so rows not laid out on screen still count.
        if (v instanceof ListView) {
            ListAdapter ad = inner((ListView) v);
            for (int i = 0; ad != null && i < ad.getCount(); i++) {
                if (findText(ad.getView(i, null, (ListView) v), s)) {
                    return true;
                }
            }
        }
        // A ListView is a ViewGroup too, so its attached children, headers included, are searched
        // after its adapter rows.
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (findText(g.getChildAt(i), s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether an alert with this message shows. */
    private static boolean alerts(String message) {
        // String.valueOf turns a missing message into "null", which never equals a real message.
        return Harness.dialog(d -> d instanceof android.app.AlertDialog
                && message.equals(String.valueOf(shadowOf((android.app.AlertDialog) d).getMessage()))) != null;
    }

    /** The text of the app's last toast (its own toast layout). */
    private static String toast() {
        // The app's toasts carry their text in a TextViewInfo child; null when no toast has been
        // shown.
        return ShadowToast.getLatestToast() == null ? null : text(ShadowToast.getLatestToast().getView(), R.id.TextViewInfo);
    }

    // ---------------- helpers: server state ----------------

    private static Store.User member(String name, String clubid) {
        Store.User u = Harness.newUser(name, false);
        // A club_members row for the new user; jointime and logintime are fixed values.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userid", u.userid);
        m.put("clubid", clubid);
        m.put("jointime", "2026-01-01 08:00:00");
        m.put("logintime", "2026-01-01 08:00:00");
        Harness.store(s -> s.table("club_members").add(m));
        return u;
    }

    /** The user holds the device: the most trainings on it (as devices/traininglogin counts them). */
    private static void own(Store.User u, String guid) {
        Map<String, Object> d = device(guid);
        // Changes the device row that device returns, then adds the usage and owner-history rows
        // other screens read.
        d.put("ownerid", u.userid);
        d.put("ownerstatement", "");
        Map<String, Object> usage = new LinkedHashMap<>();
        usage.put("deviceguid", guid);
        usage.put("userid", u.userid);
        // A count of 99, kept as a string like the other columns, so this user has the most
        // trainings on the device.
        usage.put("training_count", "99");
        usage.put("trainingtime", "0");
        Harness.store(s -> s.table("device_usage").add(usage));
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("id", Harness.store(s -> s.newId()));
        h.put("deviceguid", guid);
        h.put("userid", u.userid);
        Harness.store(s -> s.table("device_owner_history").add(h));
    }

    private static String feed(Store.User u, String content) {
        Map<String, Object> f = new LinkedHashMap<>();
        String id = Harness.store(s -> s.newId());
        f.put("id", id);
        // id and feedid carry the same new id.
        f.put("feedid", id);
        f.put("userid", u.userid);
        f.put("content", content);
        f.put("pic", "");
        f.put("feedtype", "1");
        // feedtime is epoch milliseconds as a string, unlike the text timestamps of the other
        // tables.
        f.put("feedtime", String.valueOf(System.currentTimeMillis()));
        f.put("groupid", "");
        Harness.store(s -> s.table("feeds").add(f));
        return id;
    }

    private static void praise(Store.User u, String feedid) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", Harness.store(s -> s.newId()));
        p.put("feedid", feedid);
        p.put("userid", u.userid);
        p.put("emotion", "1");
        p.put("time", String.valueOf(System.currentTimeMillis()));
        Harness.store(s -> s.table("praises").add(p));
    }

    private static String post(Store.User u, String guid, String msg) {
        Map<String, Object> f = new LinkedHashMap<>();
        String id = Harness.store(s -> s.newId());
        f.put("id", id);
        f.put("deviceguid", guid);
        // The feed takes its club from the device's row, so it shows on that club's board.
        f.put("clubid", device(guid).get("clubid"));
        f.put("userid", u.userid);
        f.put("msg", msg);
        f.put("anonymous", "0");
        f.put("ispublic", "1");
        f.put("pic_url", "");
        f.put("msgtime", "2026-12-01 10:00:00");
        Harness.store(s -> s.table("device_feeds").add(f));
        return id;
    }

    private static void reply(Store.User u, String feedid, String msg) {
        Map<String, Object> f = row(Harness.table("device_feeds"), "id", feedid);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", Harness.store(s -> s.newId()));
        c.put("feedid", feedid);
        c.put("deviceguid", f.get("deviceguid"));
        c.put("userid", u.userid);
        // touserid is the author of the post, so the reply counts as unread for them in unreadFor.
        c.put("touserid", f.get("userid"));
        c.put("msg", msg);
        c.put("tocommentid", "0");
        c.put("commenttime", "2026-12-01 11:00:00");
        // Stored as a Boolean false; unreadFor compares with Boolean.TRUE, and count with the text
        // "true".
        c.put("read", false);
        Harness.store(s -> s.table("device_comments").add(c));
    }

    private static String date(int offset) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so any offset gives a valid day.
        c.add(java.util.Calendar.DAY_OF_MONTH, offset);
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(c.getTime());
    }

    /** The user signed up to come on the day offset days from today. */
    private static void commit(Store.User u, String clubid, int offset) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", Harness.store(s -> s.newId()));
        c.put("userid", u.userid);
        c.put("clubid", clubid);
        c.put("date", date(offset));
        // Committed at 20:00 on the day before the date signed up for.
        c.put("committime", date(offset - 1) + " 20:00:00");
        c.put("checked", "0");
        c.put("checktime", "");
        // Starts with no likes; likes() scans this list.
        c.put("likes", new ArrayList<Map<String, Object>>());
        Harness.store(s -> s.table("commitments").add(c));
    }

    @SuppressWarnings("unchecked")
    private static int likes(Store.User liker) {
        int n = 0;
        for (Map<String, Object> c : Harness.table("commitments")) {
            // Each commitment counts at most once, however many rows it holds for the liker.
            n += row((List<Map<String, Object>>) c.get("likes"), "userid", liker.userid) != null ? 1 : 0;
        }
        return n;
    }

    private static void checkedIn(Store.User u, String clubid) {
        Map<String, Object> ci = new LinkedHashMap<>();
        ci.put("userid", u.userid);
        ci.put("clubid", clubid);
        // Today's date and an 08:00 time, so the user counts as checked in today.
        ci.put("date", date(0));
        ci.put("time", date(0) + " 08:00:00");
        Harness.store(s -> s.table("club_checkins").add(ci));
    }

    private static void scanned(Store.User u, String guid) {
        Map<String, Object> scan = new LinkedHashMap<>();
        scan.put("userid", u.userid);
        scan.put("deviceguid", guid);
        scan.put("clubid", device(guid).get("clubid"));
        // Scanned today at 09:00.
        scan.put("lastscantime", date(0) + " 09:00:00");
        Harness.store(s -> s.table("device_scans").add(scan));
    }

    /** A club system message to `to` about `from` (3002: from joined the club). */
    private static Map<String, Object> sysmsg(Store.User to, Store.User from, String type) {
        // The row the club system messages screen lists; read starts as Boolean false.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", Harness.store(s -> s.newId()));
        m.put("touserid", to.userid);
        m.put("fromuserid", from.userid);
        m.put("msgtype", type);
        m.put("msg", from.username + " 加入了俱乐部，欢迎一下吧");
        m.put("msgtime", date(0) + " 09:00:00");
        m.put("read", false);
        m.put("device_name", "");
        m.put("deviceguid", "");
        m.put("scanicon", "");
        return m;
    }

    /**
     * Returns null when no device row has that guid.
     */
    private static Map<String, Object> device(String guid) {
        Harness.server();
        return row(Harness.table("devices"), "deviceguid", guid);
    }

    private static int feeds(String guid, String msg) {
        int n = 0;
        for (Map<String, Object> f : Harness.table("device_feeds")) {
            // A row counts only when both the device and the exact message text match.
            n += guid.equals(f.get("deviceguid")) && msg.equals(f.get("msg")) ? 1 : 0;
        }
        return n;
    }

    private static int unreadFor(String userid) {
        int n = 0;
        for (Map<String, Object> c : Harness.table("device_comments")) {
            // Counts the comments addressed to this user whose read value is not Boolean true.
            n += userid.equals(c.get("touserid")) && !Boolean.TRUE.equals(c.get("read")) ? 1 : 0;
        }
        return n;
    }

    private static int checkins(Store.User u) {
        return count("club_checkins", "userid", u.userid);
    }

    private static int count(String table, String key, String value) {
        int n = 0;
        for (Map<String, Object> r : Harness.table(table)) {
            // String.valueOf lets non-String values compare by their text, and a missing key reads
            // as "null".
            n += value.equals(String.valueOf(r.get(key))) ? 1 : 0;
        }
        return n;
    }

    /**
     * Returns the first row whose values, as text, equal every key and value pair given: row(t,
     * "userid", "7", "clubid", "2") needs both to match. With no pairs the first row is returned;
     * an empty list gives null.
     */
    private static Map<String, Object> row(List<Map<String, Object>> rows, String... pairs) {
        outer:
        for (Map<String, Object> r : rows) {
            for (int i = 0; i < pairs.length; i += 2) {
                if (!pairs[i + 1].equals(String.valueOf(r.get(pairs[i])))) {
                    // The labelled continue leaves the pair loop at the first mismatch and moves
                    // on to the next row.
                    continue outer;
                }
            }
            return r;
        }
        return null;
    }
}
