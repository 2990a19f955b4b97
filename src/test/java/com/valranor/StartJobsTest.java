/*
 * Launches the app twice through Harness.startApp and checks which screen comes up. With no user
 * it expects the guide pager, pages it to its last page and reads which screens its two buttons
 * start. With a newly made plain user it expects the tab host.
 */
package com.valranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.valranor.valranor.R;

import com.valranor.login.GuidStep;
import com.valranor.login.Guidpager;
import com.valranor.login.Login;
import com.valranor.tab.MainTabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A1, A2: the start routes by login state; the guide pages lead to sign-in and to the guest start. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /** Nothing of this test's HTTP calls reaches the next test. */
    @After
    public void endRequests() {
        Harness.endRequests();
    }

    @Test
    public void freshStartShowsGuidePagesWhoseLastPageLeadsToLoginAndGuest() {
        // With no user passed in, the launch must land on the guide pager, whose button row starts
        // hidden.
        Activity guide = Harness.startApp(null);
        assertEquals(Guidpager.class, guide.getClass());
        View buttons = guide.findViewById(R.id.bnt_ll);
        assertEquals(View.GONE, buttons.getVisibility());

        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3);
        // The row shows only once page index 3, the last page, is current.
        assertEquals(View.VISIBLE, buttons.getVisibility());

        guide.findViewById(R.id.login).performClick();
        // getNextStartedActivity removes the intent it returns, so the second click's start is
        // read fresh below.
        assertEquals(Login.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        guide.findViewById(R.id.yklogin).performClick();
        assertEquals(GuidStep.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startWithStoredTokenGoesToTheTabs() {
        // false makes a plain user; the coach tests pass true.
        Activity tabs = Harness.startApp(Harness.newUser("starter", false));
        assertEquals(MainTabActivity.class, tabs.getClass());
        assertNotNull(MainTabActivity.instance);
    }
}
