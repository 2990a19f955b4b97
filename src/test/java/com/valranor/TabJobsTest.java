package com.valranor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;

import com.valranor.tab.MainTabActivity;
import com.valranor.tab.ValranorGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** B: the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class TabJobsTest {

    /**
     * Robolectric's ActivityThread has no system context, and its package manager does not answer
     * getSdkSandboxPackageName, both of which LocalActivityManager (the tab host) needs.
     */
    @Before
    public void embeddedActivities() throws Exception {
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", base);
        Object apm = base.getPackageManager();
        Object pm = ReflectionHelpers.getField(apm, "mPM");
        Class<?> ipm = Class.forName("android.content.pm.IPackageManager");
        ReflectionHelpers.setField(apm, "mPM", Proxy.newProxyInstance(ipm.getClassLoader(), new Class<?>[] {ipm},
                (proxy, method, args) -> method.getName().equals("getSdkSandboxPackageName")
                        ? "com.android.sdksandbox" : invoke(method, pm, args)));
    }

    private static Object invoke(Method m, Object target, Object[] args) throws Throwable {
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @Test
    public void loggedInStartShowsTheSocialTab() {
        Activity tabs = Harness.startApp(Harness.newUser("tabuser", false));
        assertEquals(MainTabActivity.class, tabs.getClass());
        Activity current = ((MainTabActivity) tabs).getLocalActivityManager().getCurrentActivity();
        assertEquals(ValranorGroup.class, current.getClass());
    }
}
