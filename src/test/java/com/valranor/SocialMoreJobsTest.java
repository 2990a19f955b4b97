/*
 * End-to-end Robolectric tests that seed users, feeds, comments, follows and circles by direct API
 * calls, then start the app as one user and drive its screens by taps. Each test then waits for a
 * list row to show or a server table to reach a count. Every test builds its own users, and
 * endRequests runs after each one. The helpers api, rowWith, count, click, socialTab, meTab, field
 * and text come from SocialJobsTest by static import; clickSpan and hallOf are defined here. Each
 * test seeds data before it opens the first screen, so the screens load that data on their first
 * fetch.
 */
package com.valranor;

import static com.valranor.Harness.table;
import static com.valranor.SocialJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.tab.HometimeLine;
import com.valranor.timeline.activity.AddNewfeed;
import com.valranor.timeline.activity.AddNewfeed_searchsb;
import com.valranor.timeline.activity.Attention;
import com.valranor.timeline.activity.Circle_found;
import com.valranor.timeline.activity.Circle_more;
import com.valranor.timeline.activity.CoachDatas;
import com.valranor.timeline.activity.TimelineDetail;
import com.valranor.timeline.activity.EncouragedMe;
import com.valranor.timeline.activity.MytimeLine;
import com.valranor.timeline.activity.UserDatas;
import com.valranor.timeline.activity.ZanMoreUserList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.Store;

/**
 * More social jobs (area E and B11-B21) not covered by SocialJobsTest, each from the app's start
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialMoreJobsTest {

    /** Nothing of this test's HTTP calls reaches the next test. */
    @After
    public void endRequests() {
        // JUnit runs this after every test, whether it passed or failed, so a failed test still
        // stops its pending calls.
        Harness.endRequests();
    }

    // ---------------- me tab ----------------

    @Test
    public void myFeedsWhoCheeredMeAndNudgingAFriend() {
        Store.User me = Harness.newUser("cheered-one", false);
        Store.User fan = Harness.newUser("cheer-fan", false);
        Store.User lazy = Harness.newUser("lazy-friend", false);
        // This feed is the row that MytimeLine must list under the my_shike_rl entry.
        api(me, "feeds/createtagfeed", "{\"msg\":\"我的第一条时刻\"}");
        // Entering the hall opens the session that hallOf looks up on the next line; without this
        // step hallOf returns null.
        api(me, "traininghall/enter", "{}");
        // The fan's emotion comment on my open hall is what puts cheer-fan on the EncouragedMe
        // list.
        api(fan, "traininghall/makecomments", "{\"hallid\":\"" + hallOf(me) + "\",\"emotion\":\"1\"}");
        // Following lazy-friend is what puts them on the Attention list.
        api(me, "friends/followuser", "{\"followid\":\"" + lazy.userid + "\"}");
        Activity mydata = meTab(me);

        click(mydata, R.id.my_shike_rl);
        MytimeLine mine = Harness.next(mydata);
        Harness.idle(100);
        Harness.waitFor(() -> rowWith(mine.findViewById(R.id.timeline_lv), "我的第一条时刻") != null);

        click(mydata, R.id.my_encourage_rl);
        EncouragedMe cheers = Harness.next(mydata);
        ListView fans = cheers.findViewById(R.id.list_lv);
        Harness.waitFor(() -> rowWith(fans, "cheer-fan") != null);
        // The relation button on the fan's row follows them back; the wait below needs exactly one
        // follows row pointing at the fan.
        rowWith(fans, "cheer-fan").findViewById(R.id.friend_relation).performClick();
        Harness.waitFor(() -> count("follows", "to", fan.userid) == 1);

        click(mydata, R.id.attention);
        Attention following = Harness.next(mydata);
        ListView people = following.findViewById(R.id.attention_lv);
        Harness.waitFor(() -> rowWith(people, "lazy-friend") != null);
        View row = rowWith(people, "lazy-friend");
        // The nudge button must be visible on a followed friend's row before it is tapped.
        assertEquals(View.VISIBLE, row.findViewById(R.id.attention_alert).getVisibility());
        row.findViewById(R.id.attention_alert).performClick();
        // Choosing the popup item with id two sends the nudge, which shows up as one alerts row
        // addressed to lazy.
        Harness.popupView(R.id.two).performClick();
        Harness.waitFor(() -> count("alerts", "to", lazy.userid) == 1);
    }

    // ---------------- a feed's praise and report ----------------

    @Test
    public void aCoachsNameInACommentOpensTheCoachsPage() {
        Store.User author = Harness.newUser("swim-author", false);
        Store.User coach = Harness.newUser("coach-lin", true);
        Store.User me = Harness.newUser("swim-reader", false);
        String feedid = (String) api(author, "feeds/createtagfeed", "{\"msg\":\"周末游泳\"}").get("feedid");
        api(coach, "feeds/createtextcomment", "{\"feedid\":\"" + feedid + "\",\"msg\":\"动作很标准\"}");
        // Eleven coach feeds are one more than the page of ten, so the first page holds feeds 2 to
        // 11 and feed 1 comes only with the next page.
        for (int i = 1; i <= 11; i++) {
            api(coach, "feeds/createtagfeed", "{\"msg\":\"教练日记第" + i + "篇\"}");
        }
        Activity social = socialTab(me);
        social.findViewById(R.id.tab2).performClick();
        Harness.waitFor(() -> rowWith(socialList(social, 1), "周末游泳") != null);
        rowWith(socialList(social, 1), "周末游泳").findViewById(R.id.parentll).performClick();
        TimelineDetail detail = Harness.next(social);
        ListView comments = detail.findViewById(R.id.comment_lv);
        Harness.waitFor(() -> rowWith(comments, "动作很标准") != null);
        // Tapping the coach's name in the comment text opens CoachDatas.
        clickSpan(rowWith(comments, "动作很标准").findViewById(R.id.comment), "coach-lin");
        CoachDatas coachPage = Harness.next(detail);
        Harness.waitFor(() -> rowWith(coachPage.findViewById(R.id.lv), "coach-lin") != null);
        // the coach's feeds come 10 a page; a next page that the server refuses keeps the list's
        // place, so the next tap brings the oldest feed under the ten
        ListView feeds = coachPage.findViewById(R.id.lv);
        // Feed 2 is the oldest of the first ten, so its row means the whole first page has loaded.
        Harness.waitFor(() -> rowWith(feeds, "教练日记第2篇") != null);
        // The real handler is saved so the finally block can put it back.
        stubserver.StubServer.Handler line = Harness.server().handler("feeds/timelinehome");
        // While this route is active, every timeline request fails with an API error.
        Harness.server().route("feeds/timelinehome", req -> {
            throw new stubserver.StubServer.ApiError("10001", "稍后再试");
        });
        // The try/finally restores the real handler even if the wait throws, so the retry below
        // and later tests reach a working route.
        try {
            ((View) field(feeds, "footer")).performClick();
            // The loading flag clearing means the refused request has finished.
            Harness.waitFor(() -> !(boolean) field(feeds, "loading"));
        } finally {
            Harness.server().route("feeds/timelinehome", line);
        }
        ((View) field(feeds, "footer")).performClick();
        // Both the oldest and newest feeds must be present: the second page is appended after the
        // first, not put in its place.
        Harness.waitFor(() -> rowWith(feeds, "教练日记第1篇") != null && rowWith(feeds, "教练日记第11篇") != null);
    }

    /**
     * Nine users praise one feed; the test opens the author's page from the feed header, follows a
     * praiser from the full praise list, then reports the feed.
     */
    @Test
    public void whoPraisedAFeedAndReportingIt() {
        Store.User author = Harness.newUser("praised-author", false);
        Store.User me = Harness.newUser("praise-reader", false);
        String feedid = (String) api(author, "feeds/createtagfeed", "{\"msg\":\"周末游泳\"}").get("feedid");
        for (int i = 1; i <= 9; i++) {
            api(Harness.newUser("praiser" + i, false), "feeds/createemotioncomment", "{\"feedid\":\"" + feedid + "\"}");
        }
        Activity social = socialTab(me);
        social.findViewById(R.id.tab2).performClick();
        Harness.waitFor(() -> rowWith(socialList(social, 1), "周末游泳") != null);
        rowWith(socialList(social, 1), "周末游泳").findViewById(R.id.header).performClick();

        UserDatas page = Harness.next(social);
        ListView feeds = page.findViewById(R.id.list_lv);
        Harness.waitFor(() -> rowWith(feeds, "周末游泳") != null);
        android.widget.GridView praises = rowWith(feeds, "周末游泳").findViewById(R.id.gv);
        // The last cell of the praise grid is the one tapped; that tap opens ZanMoreUserList.
        int last = praises.getAdapter().getCount() - 1;
        // getView with a null convertView builds a fresh cell, so its click listener can fire
        // without the grid being laid out.
        praises.getAdapter().getView(last, null, praises).findViewById(R.id.praise_item_iv).performClick();
        ZanMoreUserList praisers = Harness.next(page);
        ListView people = praisers.findViewById(R.id.attention_lv);
        Harness.waitFor(() -> rowWith(people, "praiser9") != null);
        rowWith(people, "praiser9").findViewById(R.id.friend_relation).performClick();
        // Me follows nobody else, so exactly one follows row from me proves the tap on praiser9
        // worked.
        Harness.waitFor(() -> count("follows", "from", me.userid) == 1);

        // The feed row's more button opens a popup; its album item files the report, which must
        // leave one complaints row for this feedid.
        rowWith(feeds, "周末游泳").findViewById(R.id.right_more).performClick();
        Harness.popupView(R.id.album).performClick();
        Harness.waitFor(() -> count("complaints", "feedid", feedid) == 1);

    }

    // ---------------- the social tab: discover, tags, more circles ----------------

    @Test
    public void discoveringHotFeedsUsersATagAndMoreCircles() {
        Store.User poster = Harness.newUser("hot-poster", false);
        Store.User me = Harness.newUser("discoverer", false);
        String feedid = (String) api(poster, "feeds/createtagfeed",
                "{\"msg\":\"今天挑战成功 #燃脂挑战#\",\"picname\":\"feed/hot/1.jpg\"}").get("feedid");
        // The loop stops as soon as the circles table holds five rows, the count Circle_more must
        // reach at the end; 100 only caps the loop.
        for (int i = 0; i < 100; i++) {
            api(Harness.newUser("circle-owner" + i, false), "feeds/creategroup", "{\"groupname\":\"跑团" + i + "\",\"memo\":\"一起跑\"}");
            if (table("circles").size() >= 5) {
                break;
            }
        }
        Activity social = socialTab(me);

        // discover: hot feeds with photos on top, recommended people below
        social.findViewById(R.id.tab3).performClick();
        ListView discover = socialList(social, 2);
        Harness.waitFor(() -> rows(discover) > 0);
        // The first discover row that contains 关注 is a recommended user, and its relation button
        // follows them.
        rowWith(discover, "关注").findViewById(R.id.friend_relation).performClick();
        Harness.waitFor(() -> count("follows", "from", me.userid) == 1);
        // The hot-photo header is a private field of the social activity, so it is read by
        // reflection.
        android.widget.GridView hot = ((View) field(social, "found_headerview")).findViewById(R.id.gridview);
        Harness.waitFor(() -> hot.getAdapter().getCount() > 0);
        // A fresh view of the first hot cell is clicked directly; it opens the feed's
        // TimelineDetail, whose content must fill in.
        hot.getAdapter().getView(0, null, hot).performClick();
        TimelineDetail detail = Harness.next(social);
        Harness.waitFor(() -> !text(detail, R.id.content).isEmpty());

        // a #tag# in a feed opens the tag's feed
        social.findViewById(R.id.tab2).performClick();
        Harness.waitFor(() -> rowWith(socialList(social, 1), "今天挑战成功") != null);
        // The #tag# text in the feed carries a clickable span that opens a HometimeLine listing
        // that tag's feeds.
        clickSpan(rowWith(socialList(social, 1), "今天挑战成功").findViewById(R.id.content), "#燃脂挑战#");
        HometimeLine tagFeed = Harness.next(social);
        Harness.waitFor(() -> rowWith(tagFeed.findViewById(R.id.timeline_lv), "今天挑战成功") != null);

        // circles: recommended ones, then the full list
        social.findViewById(R.id.tab1).performClick();
        click(social, R.id.circlefound_rl);
        Circle_found found = Harness.next(social);
        ListView list = found.findViewById(R.id.list_lv);
        // The 呼啦圈推荐 row opens Circle_more, and that row's text must become the title of the new
        // screen.
        Harness.waitFor(() -> rowWith(list, "呼啦圈推荐") != null);
        rowWith(list, "呼啦圈推荐").performClick();
        Circle_more more = Harness.next(found);
        assertEquals("呼啦圈推荐", text(more, R.id.title));
        // At least five rows means every seeded circle is listed.
        Harness.waitFor(() -> rows(more.findViewById(R.id.list_lv)) >= 5);
    }

    // ---------------- posting with an @-mention ----------------

    @Test
    public void theFollowedListPagesOnAfterACancelledSearch() {
        Store.User me = Harness.newUser("pager-me", false);
        // Twenty-one followed users are one more than the 20 rows of the first page, so the last
        // one arrives only with the next page.
        for (int i = 0; i < 21; i++) {
            api(me, "friends/followuser", "{\"followid\":\"" + Harness.newUser("pager-pal-" + i, false).userid + "\"}");
        }
        Harness.startApp(me);
        // setup() runs the activity through create, start and resume, so its views and watchers
        // are ready.
        AddNewfeed post = org.robolectric.Robolectric.buildActivity(AddNewfeed.class).setup().get();
        ((EditText) post.findViewById(R.id.add_desc)).append("@");
        AddNewfeed_searchsb pick = Harness.next(post);
        ListView people = pick.findViewById(R.id.lv);
        Harness.waitFor(() -> rows(people) == 20);
        ((EditText) pick.findViewById(R.id.search)).setText("pager-pal-7");
        // The search narrows the list to the single matching user.
        Harness.waitFor(() -> rows(people) == 1 && rowWith(people, "pager-pal-7") != null);
        // Cancelling the search brings back the paged list, whose footer the next steps tap.
        pick.findViewById(R.id.cancel_bnt).performClick();
        // a next page that the network loses leaves the footer ready for another tap
        Harness.offline(() -> {
            ((View) field(people, "footer")).performClick();
            // Inside the offline block the page request is lost; the wait ends once the list stops
            // loading.
            Harness.waitFor(() -> !(boolean) field(people, "loading"));
        });
        // After the failed load the footer shows 查看更多 again, which means it is ready for another
        // tap.
        assertEquals("查看更多", ((TextView) field(people, "footerHint")).getText().toString());
        ((View) field(people, "footer")).performClick();
        // The retry appends the 21st user to the first 20.
        Harness.waitFor(() -> rows(people) == 21);
    }

    @Test
    public void mentioningAFollowedUserInANewFeed() {
        Store.User pal = Harness.newUser("mention-pal", false);
        Store.User me = Harness.newUser("mentioner", false);
        api(me, "friends/followuser", "{\"followid\":\"" + pal.userid + "\"}");
        Harness.startApp(me);
        // The post screen's starter in the app is the end of a workout (TrainingDone); the test
        // opens it directly, as SocialJobsTest does. No photo: a missing file decodes to nothing.
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        AddNewfeed post = org.robolectric.Robolectric.buildActivity(AddNewfeed.class).setup().get();
        EditText desc = post.findViewById(R.id.add_desc);
        desc.setText("一起跑完了 ");
        // The cursor is moved to the end so the mention is inserted after the existing text.
        desc.setSelection(desc.length());
        desc.append("@");
        AddNewfeed_searchsb pick = Harness.next(post);
        ListView people = pick.findViewById(R.id.lv);
        Harness.waitFor(() -> rowWith(people, "mention-pal") != null);
        rowWith(people, "mention-pal").findViewById(R.id.info_rl).performClick();
        // handBack passes the picker's result to the post screen, which writes @mention-pal into
        // the description.
        handBack(pick, post);
        // The description itself is the assert message, so a failure shows what the text was.
        assertTrue(desc.getText().toString(), desc.getText().toString().contains("@mention-pal"));

        Harness.idle(1000);
        // the picker leaves the text in editing: "完成" ends it, then "发布" posts
        if ("完成".equals(text(post, R.id.post))) {
            click(post, R.id.post);
        }
        click(post, R.id.post);
        // The post counts only if some stored feed both contains the mention and belongs to me.
        Harness.waitFor(() -> table("feeds").stream().anyMatch(f -> String.valueOf(f.get("content")).contains("@mention-pal")
                && me.userid.equals(f.get("userid"))));
    }

    /** Taps the highlighted words in a text view (a name, a #tag#). */
    static void clickSpan(View v, String words) {
        // Precondition: the view is a TextView whose text is Spanned and contains words under a
        // ClickableSpan; otherwise the cast fails or spans is empty and spans[0] throws.
        TextView tv = (TextView) v;
        android.text.Spanned text = (android.text.Spanned) tv.getText();
        int at = text.toString().indexOf(words);
        android.text.style.ClickableSpan[] spans = text.getSpans(at, at + words.length(),
                android.text.style.ClickableSpan.class);
        // Calling onClick directly skips touch handling and any layout the span would need.
        spans[0].onClick(tv);
    }

    /** The training-hall row of u's open session. */
    private static String hallOf(Store.User u) {
        // Scans the traininghall table and returns the hallid of the user's first row that has not
        // ended.
        for (Map<String, Object> h : table("traininghall")) {
            // Boolean.TRUE.equals treats a missing or null ended value as still open.
            if (u.userid.equals(h.get("userid")) && !Boolean.TRUE.equals(h.get("ended"))) {
                return (String) h.get("hallid");
            }
        }
        return null;
    }
}
