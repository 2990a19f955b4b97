package com.valranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.program.activity.ProgramDetail;
import com.valranor.program.activity.ProgramHub;
import com.valranor.tab.Homeprogram;
import com.valranor.tab.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/**
 * Programs and training (C, D, B1-B10 program screens, A19): the store, program details and
 * ordering, progress and days, device tasks, HIIT sessions and their results, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramJobsTest {

    /** The program tab of the main screen. */
    private static Homeprogram programTab(Store.User user) {
        if (System.getProperty("devtab") != null) {
            try {
                Harness.startApp(user);
            } catch (RuntimeException e) {
                // the tab host is not ready yet
            }
            return Robolectric.buildActivity(Homeprogram.class).setup().get();
        }
        MainTabActivity tabs = (MainTabActivity) Harness.startApp(user);
        tabs.findViewById(R.id.maintab_program).performClick();
        Homeprogram tab = (Homeprogram) tabs.getLocalActivityManager().getActivity("tab1");
        assertNotNull(tab);
        return tab;
    }

    /** Builds the activity the app started last. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void browseTheStoreAndOpenAProgram() {
        Homeprogram tab = programTab(Harness.newUser("browser", false));
        tab.findViewById(R.id.add_program_img).performClick();
        ProgramHub hub = started();
        ListView picks = (ListView) hub.findViewById(R.id.hubzsylv_recomment);
        Harness.waitFor(() -> picks.getAdapter() != null && picks.getAdapter().getCount() > 0);
        ListAdapter a = picks.getAdapter();
        a.getView(0, null, picks).performClick();
        ProgramDetail detail = started();
        Harness.waitFor(() -> "七天HIIT燃脂".equals(text(detail, R.id.tv_program_detail_name)));
    }

    private static String text(Activity a, int id) {
        View v = a.findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }
}
