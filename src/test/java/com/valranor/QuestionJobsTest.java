package com.valranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valranor.fragment.viewpager.IndicatorFragmentActivity;
import com.valranor.questioncenter.activity.AskCoach;
import com.valranor.questioncenter.activity.MyquestionDetail;
import com.valranor.questioncenter.activity.QuestionEditorContentList;
import com.valranor.tab.MainTabActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.valranor.valranor.R;
import stubserver.QuestionApi;
import stubserver.Store;

/** F20–F33, B22–B23: the question centre and private lessons. */
@RunWith(RobolectricTestRunner.class)
public class QuestionJobsTest {

    /** LocalActivityManager (the tab host) needs a system context and getSdkSandboxPackageName. */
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

    /** Starts the app for user and opens tab index of the main tabs; returns the tab's screen. */
    private static Activity tab(Store.User user, int index) {
        MainTabActivity tabs = (MainTabActivity) Harness.startApp(user);
        int[] ids = {R.id.maintab_social, R.id.maintab_program, R.id.maintab_question, R.id.maintab_coach, R.id.maintab_me};
        tabs.findViewById(ids[index]).performClick();
        return tabs.getLocalActivityManager().getCurrentActivity();
    }

    private static <T> T field(Object o, String name) {
        return ReflectionHelpers.getField(o, name);
    }

    /** The first row of a screen's list adapter, built as the list would build it. */
    private static View row(Object screen, String adapter, int position) {
        BaseAdapter a = field(screen, adapter);
        return a.getView(position, null, new ListView(RuntimeEnvironment.getApplication()));
    }

    private static Map<String, Object> question(String text) {
        for (Map<String, Object> q : Harness.server().store.table("questions")) {
            if (text.equals(q.get("title"))) {
                return q;
            }
        }
        throw new AssertionError("no question " + text);
    }

    @Test
    public void askedQuestionIsGrabbedAnsweredChattedAndRated() {
        Store.User asker = Harness.newUser("asker", false);
        Store.User coach = Harness.newUser("coach", true);
        String text = "深蹲的时候膝盖总是内扣，应该怎么纠正呢？";

        // the user asks from the question tab's header
        Activity center = tab(asker, 2);
        ((View) field(center, "headerView")).performClick();
        AskCoach ask = Harness.next(center);
        ((EditText) ask.findViewById(R.id.post_et)).setText(text);
        ask.findViewById(R.id.post).performClick();
        Harness.waitFor(ask::isFinishing);

        // a coach grabs it in the coach question centre and answers within the countdown
        IndicatorFragmentActivity coachCenter = (IndicatorFragmentActivity) tab(coach, 2);
        List<IndicatorFragmentActivity.TabInfo> pages = field(coachCenter, "tabs");
        Object all = pages.get(0).fragment;
        Harness.waitFor(() -> ((BaseAdapter) field(all, "qcadapter")).getCount() > 0);
        row(all, "qcadapter", 0).findViewById(R.id.qiang).performClick();
        Harness.waitFor(() -> coach.userid.equals(question(text).get("trainerid")));
        MyquestionDetail answer = Harness.next(coachCenter);
        Harness.waitFor(() -> field(answer, "chatAdapter") != null);
        ((EditText) answer.findViewById(R.id.comment_bottom_et)).setText("膝盖对准脚尖方向，先做徒手靠墙深蹲练习。");
        answer.findViewById(R.id.comment_bottom_send).performClick();
        Harness.waitFor(() -> Boolean.TRUE.equals(question(text).get("isresponse")));

        // the user sees the answer in my questions, chats and rates the coach
        Activity center2 = tab(asker, 2);
        center2.findViewById(R.id.myqueston_rl).performClick();
        Activity mine = Harness.next(center2);
        Harness.waitFor(() -> ((BaseAdapter) field(mine, "myadapter")).getCount() == 1);
        row(mine, "myadapter", 0).performClick();
        MyquestionDetail chat = Harness.next(mine);
        Harness.waitFor(() -> field(chat, "chatAdapter") != null);
        BaseAdapter msgs = field(chat, "chatAdapter");
        assertEquals(2, msgs.getCount());
        ((EditText) chat.findViewById(R.id.comment_bottom_et)).setText("明白了，谢谢教练！");
        chat.findViewById(R.id.comment_bottom_send).performClick();
        Harness.waitFor(() -> msgs.getCount() == 3);
        View thanks = field(chat, "message_thanks");
        assertEquals(View.VISIBLE, thanks.getVisibility());
        thanks.performClick();
        ((View) field(chat, "zanrl")).performClick();
        Harness.waitFor(() -> "2".equals(question(text).get("usercomment")));
        assertEquals(View.VISIBLE, ((View) field(chat, "share")).getVisibility());
    }

    @Test
    public void emptyQuestionIsRefused() {
        Activity center = tab(Harness.newUser("shy", false), 2);
        ((View) field(center, "headerView")).performClick();
        AskCoach ask = Harness.next(center);
        ask.findViewById(R.id.post).performClick();
        assertEquals("问题不能为空！", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.TextViewInfo)).getText().toString());
        assertTrue(!ask.isFinishing());
    }

    @Test
    public void pickedAnswersAreReadByTag() {
        Activity center = tab(Harness.newUser("reader", false), 2);
        Harness.waitFor(() -> ((BaseAdapter) field(center, "mycenteradapter")).getCount() == 3);
        row(center, "mycenteradapter", 0).findViewById(R.id.bigrl).performClick();
        QuestionEditorContentList article = Harness.next(center);
        Harness.waitFor(() -> field(article, "T") != null);
        row(article, "qa", 0).findViewById(R.id.goto_detail_rl).performClick();
        MyquestionDetail thread = Harness.next(article);
        Harness.waitFor(() -> field(thread, "chatAdapter") != null);
        assertEquals(3, ((BaseAdapter) field(thread, "chatAdapter")).getCount());
    }
}
