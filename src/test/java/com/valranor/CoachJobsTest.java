package com.valranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.makeprogram.activity.Mp_AddTaskToJob;
import com.valranor.makeprogram.activity.Mp_Creatprogram;
import com.valranor.makeprogram.activity.Mp_TrainningGaiyao;
import com.valranor.makeprogram.activity.Mp_creatJob;
import com.valranor.makeprogram.activity.Mp_editJob;
import com.valranor.makeprogram.activity.Mp_edittask;
import com.valranor.tab.MainTabActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;

/** F34–F42, A8, A9, A18, B24: a coach makes programs; videos, camera photos, the training calendar. */
@RunWith(RobolectricTestRunner.class)
public class CoachJobsTest {

    /** The tab host embeds activities through LocalActivityManager, which needs these two answers. */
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

    /** Builds the activity the app started last; its controller stays reachable for resumes. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The coach tab's program list, loaded, from the app's start. */
    private static ListView coachPrograms(Store.User coach) {
        MainTabActivity tabs = (MainTabActivity) Harness.startApp(coach);
        tabs.findViewById(R.id.maintab_coach).performClick();
        Activity tab = tabs.getLocalActivityManager().getActivity("tab3");
        assertNotNull(tab);
        ListView lv = (ListView) tab.findViewById(R.id.lv);
        Harness.waitFor(() -> inner(lv) != null && inner(lv).getCount() > 0);
        return lv;
    }

    private static Adapter inner(ListView lv) {
        ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static View row(ListView lv, int position) {
        return inner(lv).getView(position, null, lv);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.TextViewInfo)).getText().toString();
    }

    private static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.ocd_ok).performClick();
    }

    /** Opens the create screen from the list's first cell and saves a program with this name. */
    private static Mp_Creatprogram createScreen(ListView lv) {
        row(lv, 0).findViewById(R.id.linear).performClick();
        Mp_Creatprogram create = CoachJobsTest.<Mp_Creatprogram>started().get();
        Harness.waitFor(() -> !text(create, R.id.type_tv).isEmpty());
        return create;
    }

    private static List<Map<String, Object>> programsOf(Store.User coach) {
        List<Map<String, Object>> out = new java.util.ArrayList<>();
        for (Map<String, Object> p : Harness.server().store.table("mp_programs")) {
            if (coach.userid.equals(p.get("trainerid"))) {
                out.add(p);
            }
        }
        return out;
    }

    @Test
    public void coachMakesAProgramAndSubmitsIt() {
        Store.User coach = Harness.newUser("coachmaker", true);
        ListView list = coachPrograms(coach);
        Mp_Creatprogram create = createScreen(list);
        ((EditText) create.findViewById(R.id.name)).setText("七日核心");
        ((EditText) create.findViewById(R.id.desc)).setText("每天二十分钟练核心");
        create.findViewById(R.id.save).performClick();
        Harness.waitFor(() -> create.isFinishing());
        ActivityController<Mp_TrainningGaiyao> gc = started();
        Mp_TrainningGaiyao gaiyao = gc.get();
        assertEquals("七日核心", text(gaiyao, R.id.name));

        // a training day with notes
        gaiyao.findViewById(R.id.add).performClick();
        Mp_creatJob day = CoachJobsTest.<Mp_creatJob>started().get();
        ((EditText) day.findViewById(R.id.circle_name)).setText("第一天");
        ((EditText) day.findViewById(R.id.circle_desc)).setText("先热身五分钟");
        day.findViewById(R.id.save).performClick();
        Harness.waitFor(() -> day.isFinishing());
        gc.pause().resume();
        ListView days = (ListView) gaiyao.findViewById(R.id.lv);
        Harness.waitFor(() -> days.getAdapter().getCount() == 1);

        // exercises from the library
        days.performItemClick(days.getAdapter().getView(0, null, days), 0, 0);
        ActivityController<Mp_editJob> ec = started();
        Mp_editJob edit = ec.get();
        edit.findViewById(R.id.addtask).performClick();
        Intent addIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        ActivityController<Mp_AddTaskToJob> ac = started();
        Mp_AddTaskToJob library = ac.get();
        ListView found = (ListView) library.findViewById(R.id.list_lv);
        Harness.waitFor(() -> inner(found).getCount() >= 2);
        row(found, 0).findViewById(R.id.add_task).performClick();
        row(found, 1).findViewById(R.id.add_task).performClick();
        library.findViewById(R.id.addtasktv).performClick();
        Harness.waitFor(() -> library.isFinishing());
        shadowOf(edit).receiveResult(addIntent, Activity.RESULT_OK, new Intent());
        ListView tasks = (ListView) edit.findViewById(R.id.lv);
        Harness.waitFor(() -> inner(tasks).getCount() == 2);

        // edit the first one: 20 repetitions
        row(tasks, 0).performClick();
        Mp_edittask one = CoachJobsTest.<Mp_edittask>started().get();
        one.findViewById(R.id.rl).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.input_et)).setText("20");
        pop.findViewById(R.id.sure).performClick();
        one.findViewById(R.id.post_bnt).performClick();
        Harness.waitFor(() -> one.isFinishing());
        Mp_editJob edited = CoachJobsTest.<Mp_editJob>started().get();
        ListView edTasks = (ListView) edited.findViewById(R.id.lv);
        assertEquals(2, inner(edTasks).getCount());
        assertEquals("20", Harness.server().store.table("mp_tasks").get(0).get("trainingcnt"));

        // submit for review and see it listed as under review
        gaiyao.findViewById(R.id.post_data).performClick();
        ok();
        Harness.waitFor(() -> "审核中".equals(text(gaiyao, R.id.post_data)));
        assertEquals("1", programsOf(coach).get(0).get("state"));
        ListView again = coachPrograms(coach);
        View first = row(again, 0);
        assertEquals("七日核心", ((TextView) first.findViewById(R.id.name_right)).getText().toString());
        assertEquals("审核中", ((TextView) first.findViewById(R.id.state_right)).getText().toString());
    }

    @Test
    public void emptyProgramNameIsRefused() {
        Store.User coach = Harness.newUser("coachblank", true);
        Mp_Creatprogram create = createScreen(coachPrograms(coach));
        ((EditText) create.findViewById(R.id.desc)).setText("没有名字");
        create.findViewById(R.id.save).performClick();
        assertEquals("名称或介绍不能为空！", toast());
        assertTrue(programsOf(coach).isEmpty());
    }
}
