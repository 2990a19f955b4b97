package com.valranor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the stand-in server, opens the app at Appstart as a fresh
 * install, lets the splash pass and prints what the screen reached shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowStart {

    @Test
    public void show() {
        Activity screen = Harness.startApp(null);
        StringBuilder out = new StringBuilder("\n== stand-in server at " + Harness.server().baseUrl()
                + "\n== screen reached: " + screen.getClass().getName() + "\n");
        print(screen.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void print(View v, StringBuilder out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("  text: ").append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ImageView && v.getId() != View.NO_ID) {
            out.append("  image: ").append(v.getResources().getResourceEntryName(v.getId())).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
