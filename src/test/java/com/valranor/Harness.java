package com.valranor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.inspector.WindowInspector;
import android.widget.PopupWindow;

import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valranor.engine.net.WebApiProvider;
import com.valranor.engine.util.MySharedPreferences;
import com.valranor.login.Appstart;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Predicate;

import stubserver.Store;
import stubserver.StubServer;

/** Test helper: the stand-in server, the app's start, and waiting for its HTTP callbacks. */
public final class Harness {

    private static StubServer server;

    private Harness() {
    }

    /** The stand-in server, started once per test JVM; the app's server setting points at it. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("valranor.baseurl", server.baseUrl());
        }
        return server;
    }

    /** A new user on the server, signed in: the token is returned in user.pwd's place (see login). */
    public static Store.User newUser(String name, boolean coach) {
        Store.User u = store(s -> s.addUser(name, "secret1"));
        u.iscoach = coach ? "1" : "0";
        return u;
    }

    /**
     * What `use` reads or changes in the stand-in server's state, under the lock its handlers hold,
     * as the app's calls may be running.
     */
    public static <T> T store(Function<Store, T> use) {
        synchronized (server().store) {
            return use.apply(server.store);
        }
    }

    /** A copy of a table of the stand-in server, taken under the lock its handlers hold. */
    public static List<Map<String, Object>> table(String name) {
        return store(s -> new ArrayList<>(s.table(name)));
    }

    /**
     * Starts the app at Appstart as a fresh install (user null) or with the user's session stored as
     * the sign-in screens store it, lets the splash pass, and returns the screen it leads to.
     */
    public static Activity startApp(Store.User user) {
        server();
        endRequests();
        Activity splash = Robolectric.buildActivity(Appstart.class).setup().get();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("valranor", Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
        MySharedPreferences.My_ShareData = prefs;
        if (user != null) {
            MySharedPreferences.putString("token", store(s -> s.signIn(user)));
            MySharedPreferences.putString("userid", user.userid);
            MySharedPreferences.putString("username", user.username);
            MySharedPreferences.putString("gender", user.gender);
            MySharedPreferences.putString("iscoach", user.iscoach);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return next(splash);
    }

    /**
     * Ends the test's HTTP calls: lets those still running finish on the old thread pool, and the
     * image loads Universal-Image-Loader still runs finish too, then drops their answers from the
     * main looper, so that none reaches the next test's setup or screens.
     * startApp calls it, for a test that starts the app twice; each test class calls it after each test.
     */
    public static void endRequests() {
        AsyncHttpClient client = ReflectionHelpers.getStaticField(WebApiProvider.class, "client");
        ExecutorService old = client.getThreadPool();
        // one call at a time: loopj 1.4.6 runs every call in one shared HttpContext, where two calls
        // at once can take each other's connection ("Adapter is detached") and one of them fails
        client.setThreadPool(Executors.newSingleThreadExecutor());
        old.shutdown();
        Object images = ReflectionHelpers.getField(ImageLoader.getInstance(), "engine");
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end && (!old.isTerminated() || images != null
                    && (busy(images, "taskDistributor") || busy(images, "taskExecutor") || busy(images, "taskExecutorForCachedImages")))) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
    }

    /**
     * Runs act with the network down: the app's HTTP calls go through a proxy port where nothing
     * listens, with no retries, so each ends in onFailure; act waits for what the failure shows.
     */
    public static void offline(Runnable act) {
        AsyncHttpClient client = ReflectionHelpers.getStaticField(WebApiProvider.class, "client");
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            client.setProxy("127.0.0.1", free.getLocalPort());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        client.setMaxRetriesAndTimeout(0, 0);
        try {
            act.run();
        } finally {
            client.getHttpClient().getParams().removeParameter(org.apache.http.conn.params.ConnRoutePNames.DEFAULT_PROXY);
            client.setMaxRetriesAndTimeout(5, 1500);
        }
    }

    private static boolean busy(Object engine, String pool) {
        ThreadPoolExecutor p = ReflectionHelpers.getField(engine, pool);
        return p.getActiveCount() > 0 || !p.getQueue().isEmpty();
    }

    /** The showing dialog, the latest first, that `which` accepts (the one the test's own action brought); null if none. */
    public static Dialog dialog(Predicate<Dialog> which) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && which.test(shown.get(i))) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The showing popup window, the latest first, whose content `which` accepts: its root view; null if none. */
    public static View popup(Predicate<View> which) {
        List<View> windows = WindowInspector.getGlobalWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View w = windows.get(i);
            if (w.getClass().getEnclosingClass() == PopupWindow.class && which.test(w)) {
                return w;
            }
        }
        return null;
    }

    /** The view `id` in the showing popup window, the latest first, that holds one; null if none. */
    public static View popupView(int id) {
        View popup = popup(v -> v.findViewById(id) != null);
        return popup == null ? null : popup.findViewById(id);
    }

    /** Builds and shows the activity that `from` started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until cond holds (HTTP callbacks arrive there), for 15 s at most. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Advances the app's clock (delayed posts, timers) by ms. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
