/*
 * Robolectric tests that walk the account flows by clicking views on real activities, then check
 * the outcome in two places: the Store behind Harness.server() and MySharedPreferences. The
 * helpers read what an activity started next, look users up in the Store and read the app's own
 * toast layout. Each test waits on asynchronous HTTP work with Harness.waitFor, and endRequests
 * runs after every test so no pending call spills into the next one.
 */
package com.valranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.engine.util.MySharedPreferences;
import com.valranor.login.ChooseSex;
import com.valranor.login.GuidStep;
import com.valranor.login.Guidpager;
import com.valranor.login.Login;
import com.valranor.login.Regist;
import com.valranor.login.Registnext;
import com.valranor.tab.MainTabActivity;
import com.valranor.timeline.activity.BangdingActivity;
import com.valranor.timeline.activity.ChooseRace;
import com.valranor.timeline.activity.MyQrCode;
import com.valranor.timeline.activity.Setting;
import com.valranor.timeline.activity.UserinfoChange;
import com.valranor.timeline.response.TimelineUserprofileMainResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.Store;

/** A3–A7, E23–E25, E35: guest start, sign-in, sign-up by email with avatar, binding a guest,
 * profile edit, QR code, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /** Nothing of this test's HTTP calls reaches the next test. */
    @After
    public void endRequests() {
        Harness.endRequests();
    }

    private static Intent started(Activity a) {
        // Peeks without removing, so the intent is still queued for a later peek or for
        // Harness.next.
        return shadowOf(a).peekNextStartedActivity();
    }

    private static boolean startedClass(Activity a, Class<?> c) {
        Intent it = started(a);
        // Implicit intents are removed one at a time until an explicit one is first or the queue
        // is empty; the explicit intent itself is left queued.
        while (it != null && it.getComponent() == null) { // a gallery or crop intent went first
            shadowOf(a).getNextStartedActivity();
            it = started(a);
        }
        // Compares full class names, so a same-named screen in another package does not match;
        // false when nothing explicit was started.
        return it != null && c.getName().equals(it.getComponent().getClassName());
    }

    private static Store.User userByName(String name) {
        // The users are copied into a list inside the Harness.store call and the loop runs over
        // that copy; the first user with a matching username wins, and null means none.
        for (Store.User u : Harness.store(s -> new java.util.ArrayList<>(s.users.values()))) {
            if (name.equals(u.username)) {
                return u;
            }
        }
        return null;
    }

    /** The text of the last toast (the app's toasts carry it in their own view). */
    private static String toastText() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // Null when no toast has been shown yet; otherwise the text is read from the TextViewInfo
        // child of the toast's view.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.TextViewInfo)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A3: guest start — sex, age group, goal — leads to the tabs with a guest session. */
    @Test
    public void guestStartPicksSexAgeAndGoalThenOpensTheTabs() {
        // Started with no user, so the first screen offers the guest and sign-in buttons clicked
        // below.
        Activity guide = Harness.startApp(null);
        guide.findViewById(R.id.yklogin).performClick();
        GuidStep step = Harness.next(guide);

        step.findViewById(R.id.guidstep_one_girl).performClick();
        step.findViewById(R.id.step_sure).performClick();
        // The one step_sure button confirms each page in turn: sex, then age group, then goal, and
        // the same ListView object takes both the age and the goal pick.
        ListView list = (ListView) step.findViewById(R.id.guidstep_two_lv);
        list.performItemClick(null, 2, 2); // 80后
        step.findViewById(R.id.step_sure).performClick();
        list.performItemClick(null, 0, 0); // goal with race code 4
        step.findViewById(R.id.step_sure).performClick();

        Harness.waitFor(() -> startedClass(step, MainTabActivity.class));
        // The guest session is checked through the prefs the app wrote: userid keys the Store's
        // user, and token must map back to that user in the Store's tokens.
        String userid = MySharedPreferences.getString("userid");
        Store.User u = Harness.server().store.users.get(userid);
        // The expected values follow the clicks: accounttype 4 for a guest, gender 2 from the girl
        // button, 1985-1-1 from list position 2, and race 4 from goal position 0.
        assertEquals("4", u.accounttype);
        assertEquals("2", u.gender);
        assertEquals("1985-1-1", u.birthday);
        assertEquals("4", u.race);
        assertEquals(u.userid, Harness.server().store.tokens.get(MySharedPreferences.getString("token")));
    }

    /** A4: sign-in; a wrong password shows the server's reason and keeps the user on the screen. */
    @Test
    public void loginWithWrongPasswordShowsReasonThenSignsIn() {
        Store.User u = Harness.newUser("loginuser", false);
        Activity guide = Harness.startApp(null);
        guide.findViewById(R.id.login).performClick();
        Login login = Harness.next(guide);

        type(login, R.id.login_user, "loginuser");
        type(login, R.id.login_pwd, "wrong");
        login.findViewById(R.id.login_btn).performClick();
        // Waits for the server's reason text exactly; started() being null afterwards shows the
        // failed sign-in opened no screen.
        Harness.waitFor(() -> "密码错误".equals(toastText()));
        assertNull(started(login));

        // secret1 is the password this user has in the Store, so the second attempt succeeds.
        type(login, R.id.login_pwd, "secret1");
        login.findViewById(R.id.login_btn).performClick();
        Harness.waitFor(() -> startedClass(login, MainTabActivity.class));
        // A successful sign-in leaves both the user id and the username in prefs.
        assertEquals(u.userid, MySharedPreferences.getString("userid"));
        assertEquals("loginuser", MySharedPreferences.getString("username"));
    }

    /** The sign-up screen, from the guide pages' sign-in button and its register link. */
    private static Regist registScreen() {
        Activity guide = Harness.startApp(null);
        guide.findViewById(R.id.login).performClick();
        Login login = Harness.next(guide);
        // The register link on the sign-in screen starts Regist, which Harness.next returns.
        login.findViewById(R.id.login_regist).performClick();
        return Harness.next(login);
    }

    /** A5–A6: sign-up by email, avatar uploaded from the gallery, then the goal. */
    @Test
    public void registerByEmailWithAvatarThenChooseGoal() throws Exception {
        Regist regist = registScreen();
        type(regist, R.id.nick_et, "newbie");
        type(regist, R.id.mail_et, "newbie@example.com");
        type(regist, R.id.pwd_et, "pass1234");
        regist.findViewById(R.id.sex_girl).performClick();
        regist.findViewById(R.id.next).performClick();
        // The next button goes to the server first, since a taken email is refused at this step,
        // so the test waits for Registnext to be started before taking it.
        Harness.waitFor(() -> startedClass(regist, Registnext.class));
        Registnext next = Harness.next(regist);

        next.findViewById(R.id.height_tv).performClick();
        next.findViewById(R.id.weight_tv).performClick();
        // Avatar: gallery pick, then the crop returns the bitmap.
        View popup = (View) field(next, "view");
        // The avatar popup is read from Registnext's private view field; its album button starts
        // the gallery pick for a result.
        popup.findViewById(R.id.album).performClick();
        // Taking the gallery intent off the queue means the next getNextStartedActivityForResult
        // returns the crop request.
        Intent pick = shadowOf(next).getNextStartedActivityForResult().intent;
        // A real 20 by 20 JPEG is written to the cache dir so the uri handed back points at a
        // readable file.
        File picked = new File(next.getCacheDir(), "picked.jpg");
        Bitmap bmp = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returns the file uri as the gallery result; the app answers by starting the crop intent
        // checked next.
        shadowOf(next).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(next).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries the bitmap under the data extra, which starts the avatar upload.
        shadowOf(next).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
        // The upload finishes asynchronously: photokey in prefs changes from empty to the file
        // key, which must then exist in the Store's files.
        Harness.waitFor(() -> !"".equals(MySharedPreferences.getString("photokey")));
        String key = MySharedPreferences.getString("photokey");
        assertTrue(key.startsWith("avatar/0/"));
        assertNotNull(Harness.server().store.files.get(key));

        // goon completes sign-up; the user is looked up by name only after ChooseRace has been
        // started.
        next.findViewById(R.id.goon).performClick();
        Harness.waitFor(() -> startedClass(next, ChooseRace.class));
        Store.User u = userByName("newbie");
        assertEquals("newbie@example.com", u.email);
        assertEquals("2", u.gender);
        assertEquals(key, u.avatar);
        assertEquals("pass1234", u.pwd);
        // The password reached the server, yet prefs keep an empty pwd.
        assertEquals("", MySharedPreferences.getString("pwd"));

        // Position 3 is 武士, race 3; u came from the Store's user map, so the server's update after
        // post_btn shows in it without a second lookup.
        ChooseRace race = Harness.next(next);
        ((ListView) race.findViewById(R.id.lv)).performItemClick(null, 3, 3); // 武士, race 3
        race.findViewById(R.id.post_btn).performClick();
        Harness.waitFor(race::isFinishing);
        assertEquals("3", u.race);
    }

    /** A5: an email already taken is refused with the server's reason. */
    @Test
    public void registerWithTakenEmailIsRefused() {
        Store.User taken = Harness.newUser("taken", false);
        // The email is set straight on the Store's user, so the server refuses the same address at
        // sign-up.
        taken.email = "taken@example.com";
        Regist regist = registScreen();
        type(regist, R.id.nick_et, "another");
        type(regist, R.id.mail_et, "taken@example.com");
        type(regist, R.id.pwd_et, "pass1234");
        regist.findViewById(R.id.next).performClick();
        Harness.waitFor(() -> "该邮箱已被注册".equals(toastText()));
        // After the refusal no screen has been started and the user stays on Regist.
        assertNull(started(regist));
    }

    /** A7: a guest binds the account to an email and password from the me tab, choosing the sex. */
    @Test
    public void guestBindsAccountToEmail() {
        Store.User guest = Harness.newUser("guestbind", false);
        // accounttype 4 is the guest value the guest-start test asserts; the me tab shows the bind
        // row for such an account.
        guest.accounttype = "4";
        Activity mydata = SocialJobsTest.meTab(guest);
        View bindRow = mydata.findViewById(R.id.my_goto_bd);
        // The profile must load before the bind row's visibility is checked.
        Harness.waitFor(() -> "guestbind".equals(text(mydata, R.id.name)));
        assertEquals(View.VISIBLE, bindRow.getVisibility());
        bindRow.performClick();
        BangdingActivity bind = Harness.next(mydata);
        type(bind, R.id.bind_mail, "bound@example.com");
        type(bind, R.id.bind_pwd, "pass1234");
        bind.findViewById(R.id.bind_btn).performClick();
        // ChooseSex follows bind_btn directly; the Store is checked only after it has finished.
        ChooseSex sex = Harness.next(bind);
        sex.findViewById(R.id.girl).performClick();
        sex.findViewById(R.id.sure).performClick();
        Harness.waitFor(sex::isFinishing);
        // Unwound innermost first: the sex screen back to bind, then bind back to the me tab,
        // before the tab's views are checked.
        SocialJobsTest.handBack(sex, bind);
        SocialJobsTest.handBack(bind, mydata);
        assertEquals("bound@example.com", guest.email);
        assertEquals("pass1234", guest.pwd);
        assertEquals("2", guest.gender);
        // back on the me tab: the bound account's profile, with no bind row
        assertEquals(View.GONE, bindRow.getVisibility());
        // The race line shows 女 followed by a space, and the exact string, trailing space
        // included, is asserted.
        assertEquals("女 ", text(mydata, R.id.race));
        assertEquals("0", text(mydata, R.id.fans_num));
    }

    /** E35: logout from Setting ends the session on the server and returns to the guide pages. */
    @Test
    public void logoutClearsSessionAndShowsGuidePages() {
        Store.User u = Harness.newUser("leaver", false);
        Harness.startApp(u);
        String token = MySharedPreferences.getString("token");
        // Setting is built directly rather than reached through the tabs.
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        setting.findViewById(R.id.logout).performClick();
        // The logout needs confirming in a dialog; ocd_ok is its OK button.
        ShadowDialog.getLatestDialog().findViewById(R.id.ocd_ok).performClick();
        // Both must hold at once: the guide pages were started and the old token is gone from the
        // Store.
        Harness.waitFor(() -> startedClass(setting, Guidpager.class)
                && !Harness.server().store.tokens.containsKey(token));
        // The local token is cleared to an empty string as well.
        assertEquals("", MySharedPreferences.getString("token"));
    }

    /** A signed-in user with a filled profile, whose prefs hold it as the sign-in screens store it. */
    private static Store.User profiledUser(String name) {
        Store.User u = Harness.newUser(name, false);
        // Height, weight and birthday are set on the Store's user so the edit screens have values
        // to show.
        u.height = "170";
        u.weight = "60.5";
        u.birthday = "1990-5-14";
        return u;
    }

    private static void storeProfilePrefs(Store.User u) {
        // Both callers run this after the app has started for the user, so these values are
        // written over whatever the sign-in left in prefs.
        MySharedPreferences.putString("height", u.height);
        MySharedPreferences.putString("weight", u.weight);
        MySharedPreferences.putString("bitrh", u.birthday);
    }

    private static TimelineUserprofileMainResponse profileOf(Store.User u) {
        // The minimal profile handed to UserinfoChange as its info extra when a test starts that
        // screen itself.
        TimelineUserprofileMainResponse p = new TimelineUserprofileMainResponse();
        p.userid = u.userid;
        p.username = u.username;
        p.gender = u.gender;
        p.race = u.race;
        p.avatar_url = "";
        return p;
    }

    /** E23–E24: edit the profile from the me tab — the birthday, and the goal through ChooseRace. */
    @Test
    public void editProfileBirthdayAndGoal() {
        Store.User u = profiledUser("editor");
        Activity mydata = SocialJobsTest.meTab(u);
        storeProfilePrefs(u);
        Harness.waitFor(() -> "editor".equals(text(mydata, R.id.name)));
        mydata.findViewById(R.id.headerrl).performClick();
        UserinfoChange edit = Harness.next(mydata);

        // Opening the birthday picker and confirming it without moving it keeps 1990-5-14 from
        // prefs, and the server is then sent that same value.
        edit.findViewById(R.id.birth_ll).performClick();
        edit.findViewById(R.id.birth_sure).performClick();
        String birth = ((TextView) edit.findViewById(R.id.setting_birth)).getText().toString();
        assertEquals("1990-5-14", birth);
        Harness.waitFor(() -> birth.equals(u.birthday));

        edit.findViewById(R.id.race_ll).performClick();
        ChooseRace race = Harness.next(edit);
        ((ListView) race.findViewById(R.id.lv)).performItemClick(null, 1, 1); // 铁匠, race 4
        race.findViewById(R.id.post_btn).performClick();
        Harness.waitFor(race::isFinishing);
        assertEquals("4", u.race);
        SocialJobsTest.handBack(race, edit);
        assertEquals("4", MySharedPreferences.getString("race"));

        // back to the me tab, which shows the profile the edit handed back
        // back closes a picker still open, then the screen
        edit.findViewById(R.id.back).performClick();
        // A second back is needed only when the first one closed a picker instead of the screen.
        if (!edit.isFinishing()) {
            edit.findViewById(R.id.back).performClick();
        }
        SocialJobsTest.handBack(edit, mydata);
        // The me tab shows the name handed back by the edit screen.
        assertEquals("editor", text(mydata, R.id.name));
        assertEquals("0", text(mydata, R.id.attention_num));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** E25: my QR code, from the profile screen's QR row. */
    @Test
    public void showMyQrCode() {
        Store.User u = profiledUser("qrowner");
        Harness.startApp(u);
        storeProfilePrefs(u);
        // UserinfoChange is started directly with the profile extra, skipping the me tab.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), UserinfoChange.class)
                .putExtra("info", profileOf(u));
        UserinfoChange edit = Robolectric.buildActivity(UserinfoChange.class, it).setup().get();
        edit.findViewById(R.id.erweima_ll).performClick();
        MyQrCode qr = Harness.next(edit);
        // A drawable on qriv shows the code image was set.
        assertNotNull(((ImageView) qr.findViewById(R.id.qriv)).getDrawable());
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
