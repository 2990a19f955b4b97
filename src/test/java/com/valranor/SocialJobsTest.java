/*
 * Runs the social, me-tab and settings screens end to end under Robolectric, against the server
 * that Harness starts. Each test creates users and seeds data through api, which posts JSON as
 * that user and fails on any error_code. It then drives the app by taps and checks the server's
 * tables with table and count. Lists are read by rendering rows through their adapters (rowWith,
 * rows, inList), and the screens' private state is read by reflection with field. Gallery is a
 * content provider that feeds the photo picker one generated JPEG. handBack passes a finished
 * screen's result back along the picker chain, from the innermost screen outward.
 */
package com.valranor;

import static com.valranor.Harness.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import cn.valranor.valranor.R;

import com.valranor.circle.CheckAddCircleenable;
import com.valranor.circle.CreatNewCircle;
import com.valranor.tab.HometimeLine;
import com.valranor.tab.MainTabActivity;
import com.valranor.photoselector.PictureActivity;
import com.valranor.timeline.activity.AddImgFilter;
import com.valranor.timeline.activity.AddNewfeed;
import com.valranor.timeline.activity.AlertMessage;
import com.valranor.timeline.activity.AlertMessage_Aboutme;
import com.valranor.timeline.activity.Attention;
import com.valranor.timeline.activity.BlackList;
import com.valranor.timeline.activity.MyCardBag;
import com.valranor.timeline.activity.My_message;
import com.valranor.timeline.activity.Mybadges;
import com.valranor.timeline.activity.Onlylistview;
import com.valranor.timeline.activity.OrderTrainingPostInfo;
import com.valranor.timeline.activity.OrderTrainningPlan;
import com.valranor.timeline.activity.Setting;
import com.valranor.timeline.activity.SettingSongDetail;
import com.valranor.timeline.activity.SettingSongs;
import com.valranor.timeline.activity.Circle_found;
import com.valranor.timeline.activity.Hooragroup_found;
import com.valranor.timeline.activity.Send_Private_Message;
import com.valranor.timeline.activity.UserDatas;
import com.valranor.timeline.activity.Win4youth;
import com.valranor.timeline.activity.Win4youthAddRecord;
import com.valranor.timeline.activity.ZhexianActivity;
import com.valranor.timeline.activity.TimelineDetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import stubserver.Store;

/**
 * Social jobs (E1-E37, B11-B21): feeds, comments and praise, people, circles, messages, notices,
 * training hall, body data, badges, coupons, settings and music; all from the app's start against
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    /** Nothing of this test's HTTP calls reaches the next test. */
    @After
    public void endRequests() {
        Harness.endRequests();
    }

    // ---------------- posting ----------------

    @Test
    public void postingAFeedWithAPhotoShowsItInTheRecords() throws Exception {
        Store.User me = Harness.newUser("poster", false);
        MainTabActivity host = (MainTabActivity) Harness.startApp(me);
        // The photo must be in place before the picker queries the store.
        galleryWithOnePhoto();
        // The post screen's starters (after a workout, after creating a circle) leave an upload
        // token in the prefs and open it; the test opens it the same way.
        com.valranor.engine.util.MySharedPreferences.putString("pictoken",
                (String) api(me, "user/picoptoken", "{}").get("uploadtoken"));
        // setup() runs create, start and resume, so the screen is ready for clicks.
        AddNewfeed post = org.robolectric.Robolectric.buildActivity(AddNewfeed.class).setup().get();

        click(post, R.id.choose_img_ll);
        PictureActivity picker = Harness.next(post);
        android.widget.GridView grid = picker.findViewById(R.id.child_grid);
        // The grid's first cell, rendered fresh, is passed as the clicked view for position 0, the
        // only photo.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        AddImgFilter filter = Harness.next(picker);
        click(filter, R.id.post);
        // Results go back innermost first. handBack asserts that the sender is finishing, and the
        // picker finishes only after it has the filter's result, so these two calls cannot be
        // swapped.
        handBack(filter, picker);
        handBack(picker, post);

        ((EditText) post.findViewById(R.id.add_desc)).setText("新的一天 #晨跑打卡#");
        click(post, R.id.post);
        // Exactly one feed with this text reaches the server.
        Harness.waitFor(() -> count("feeds", "content", "新的一天 #晨跑打卡#") == 1);
        Map<String, Object> feed = table("feeds").get(table("feeds").size() - 1);
        // The feed's pic is the key of a file that the upload stored on the server.
        assertTrue(Harness.server().store.files.containsKey(feed.get("pic")));

        host.findViewById(R.id.maintab_social).performClick();
        // tab0 is the social tab's id in the host's activity manager.
        Activity social = host.getLocalActivityManager().getActivity("tab0");
        // tab2 switches to the records page, which is socialList page 1.
        social.findViewById(R.id.tab2).performClick();
        Harness.waitFor(() -> rowWith(socialList(social, 1), "新的一天") != null);
        // a refresh of the records that the network loses closes its "正在刷新..." header again
        View refreshing = (View) field(socialList(social, 1), "headerHint");
        Harness.offline(() -> {
            // startRefresh is called directly because no drag is simulated. Under Harness.offline
            // its request fails, and the header must still hide afterwards.
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(socialList(social, 1), "startRefresh");
            assertEquals(View.VISIBLE, refreshing.getVisibility());
            Harness.waitFor(() -> refreshing.getVisibility() == View.GONE);
        });
    }

    @Test
    public void addingAWin4YouthRunWithAScreenshot() throws Exception {
        Store.User me = Harness.newUser("w4y-runner", false);
        // Joining through the server first makes the me tab set joinw4y, which the test waits for
        // before tapping.
        api(me, "marketing/joinwin4youth", "{}");
        galleryWithOnePhoto();
        Activity mydata = meTab(me);
        // the profile the sign-in screen caches (Login, Registnext)
        com.valranor.timeline.response.TimelineUserprofileMainResponse profile =
                new com.valranor.timeline.response.TimelineUserprofileMainResponse();
        profile.userid = me.userid;
        profile.username = me.username;
        // Written before the win4youth screens open, because outside a real sign-in nothing else
        // would have put the profile there.
        com.valranor.engine.util.CacheData.savePrivateItem(mydata, profile, "profile.txt");
        Harness.waitFor(() -> com.valranor.engine.util.MySharedPreferences.getBoolean("joinw4y"));
        click(mydata, R.id.my_win4youth_rl);
        Win4youth w4y = Harness.next(mydata);
        // w4yv_item1 opens the screen for adding a record.
        click(w4y, R.id.w4yv_item1);
        Win4youthAddRecord record = Harness.next(w4y);

        ((EditText) record.findViewById(R.id.et)).setText("5.2");
        // iv opens the same photo picker chain that the feed post uses.
        click(record, R.id.iv);
        PictureActivity picker = Harness.next(record);
        android.widget.GridView grid = picker.findViewById(R.id.child_grid);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        AddImgFilter filter = Harness.next(picker);
        click(filter, R.id.post);
        handBack(filter, picker);
        handBack(picker, record);
        // save asks for confirmation, and ocd_ok accepts it. One w4yfeeds row with record 5.2 is
        // then expected.
        click(record, R.id.save);
        ShadowDialog.getLatestDialog().findViewById(R.id.ocd_ok).performClick();
        Harness.waitFor(() -> count("w4yfeeds", "record", "5.2") == 1);
    }

    /** One photo in the device's picture store. */
    private static void galleryWithOnePhoto() throws java.io.IOException {
        // A 64x64 ARGB bitmap, compressed to JPEG at quality 90 in the cache dir, gives the picker
        // a real decodable file.
        java.io.File photo = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "DCIM-1.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // path is set before the provider is registered under the media authority, so the first
        // query already answers with it.
        Gallery.path = photo.getAbsolutePath();
        org.robolectric.Robolectric.setupContentProvider(Gallery.class, "media");
    }

    /** The device's picture store as the picker reads it: one photo. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * Static, so galleryWithOnePhoto can set it and query can read it without an instance in
         * common.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                String[] args, String order) {
            // Uses the caller's projection as the columns and adds one row holding the path,
            // whatever the uri, selection, arguments or sort order. MatrixCursor.addRow needs one
            // value per column, so the picker must ask for a single column.
            android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
            c.addRow(new Object[] {path});
            return c;
        }

        @Override
        public String getType(android.net.Uri uri) {
            // Every uri reports the JPEG type.
            return "image/jpeg";
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // Writes are no-ops: insert returns no uri, and delete and update report zero rows
            // changed.
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---------------- circles ----------------

    @Test
    public void joiningACircleFoundBySearchShowsItsFeed() {
        Store.User me = Harness.newUser("circle-joiner", false);
        // Membership is set before start, so the first circles load shows the row.
        join(me, "瑜伽小组");
        MainTabActivity host = (MainTabActivity) Harness.startApp(me);
        Activity social = host.getLocalActivityManager().getActivity("tab0");
        Harness.waitFor(() -> rowWith(socialList(social, 0), "瑜伽小组") != null);
        // A second member posts in the circle after my app has loaded, so my circle row can show
        // the new count only after a reload.
        Store.User pal = Harness.newUser("yoga-poster", false);
        join(pal, "瑜伽小组");
        api(pal, "feeds/createtagfeed", "{\"msg\":\"今天的拉伸\",\"groupid\":\"" + circleId("瑜伽小组") + "\"}");

        click(social, R.id.circlefound_rl);
        Circle_found found = Harness.next(social);
        ListView list = found.findViewById(R.id.list_lv);
        // The circle search screen shows its default list first.
        Harness.waitFor(() -> rowWith(list, "最近更新") != null);
        ((EditText) found.findViewById(R.id.search)).setText("夜跑");
        // Typing swaps the wrapped adapter for the search results. The list has header or footer
        // views, so its adapter is a HeaderViewListAdapter, and the wrapped adapter is the one
        // checked.
        Harness.waitFor(() -> ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()
                instanceof com.valranor.timeline.adapter.SearGroupListAdapter && rowWith(list, "夜跑团") != null);
        // The circle's header area opens that circle's feed.
        rowWith(list, "夜跑团").findViewById(R.id.timeline_item_pic_userinfo_rl).performClick();

        HometimeLine feed = Harness.next(found);
        ListView feeds = feed.findViewById(R.id.timeline_lv);
        Harness.waitFor(() -> rowWith(feeds, "第一次跟着夜跑团跑完全程！") != null);
        // attention joins the circle, and the floatll join bar hides once the join succeeds.
        feed.findViewById(R.id.attention).performClick();
        Harness.waitFor(() -> feed.findViewById(R.id.floatll).getVisibility() == View.GONE);
        // Two memberships: one from setup and one just joined.
        assertEquals(2, count("circlemembers", "userid", me.userid));
        // Back on the social tab the circles are reloaded from the start, with the new feed counted.
        host.findViewById(R.id.maintab_me).performClick();
        // Leaving the social tab and returning to it triggers the reload.
        host.findViewById(R.id.maintab_social).performClick();
        // Both the joined circle's row and a new-feed count of 1 on the first circle's row must
        // appear.
        Harness.waitFor(() -> rowWith(socialList(social, 0), "夜跑团") != null
                && "1".equals(((TextView) rowWith(socialList(social, 0), "瑜伽小组").findViewById(R.id.newfeed_num)).getText().toString()));
    }

    @Test
    public void creatingACircleChecksTheNameAndOpensItsFeed() {
        Store.User me = Harness.newUser("circle-maker", false);
        CreatNewCircle create = newCircleScreen(me);

        // The name check runs when focus leaves the name field, which is why focus moves before
        // and after each setText.
        EditText name = create.findViewById(R.id.circle_name);
        name.requestFocus();
        name.setText("夜跑团");
        create.findViewById(R.id.circle_desc).requestFocus();
        // This name is already taken on the server, so the taken-name toast appears.
        Harness.waitFor(() -> "该圈子名字已经被占用了！".equals(lastToast()));
        name.requestFocus();
        name.setText("单车俱乐部");
        create.findViewById(R.id.circle_desc).requestFocus();
        // checkname turns true once a free name has passed the server check.
        Harness.waitFor(() -> Boolean.TRUE.equals(field(create, "checkname")));
        create.findViewById(R.id.circle_sure).performClick();

        // The feed opens after the server has created the circle.
        Harness.waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        HometimeLine feed = Harness.next(create);
        assertEquals("单车俱乐部", ((TextView) feed.findViewById(R.id.title)).getText().toString());
        // A new circle has no feeds, so nofeed_rl shows.
        Harness.waitFor(() -> feed.findViewById(R.id.nofeed_rl).getVisibility() == View.VISIBLE);
        assertEquals(1, count("circles", "groupname", "单车俱乐部"));
    }

    /** From the social tab, through the circle rules, to the new-circle screen. */
    private static CreatNewCircle newCircleScreen(Store.User me) {
        // Membership gives the circles list a row, and its addcircle_rl leads to circle creation.
        join(me, "瑜伽小组");
        Activity social = socialTab(me);
        Harness.waitFor(() -> rowWith(socialList(social, 0), "瑜伽小组") != null);
        rowWith(socialList(social, 0), "瑜伽小组").findViewById(R.id.addcircle_rl).performClick();

        CheckAddCircleenable rules = Harness.next(social);
        // The rules screen lists two rules before goon_next continues.
        Harness.waitFor(() -> rows(rules.findViewById(R.id.lv)) == 2);
        rules.findViewById(R.id.goon_next).performClick();
        // goon_next starts CreatNewCircle, which is returned to the caller.
        return Harness.next(rules);
    }

    @Test
    public void longPressingACircleLeavesIt() {
        Store.User me = Harness.newUser("circle-leaver", false);
        join(me, "瑜伽小组");
        Activity social = socialTab(me);
        Harness.waitFor(() -> rowWith(socialList(social, 0), "瑜伽小组") != null);
        // A long press on the circle's header area asks whether to unfollow it.
        rowWith(socialList(social, 0), "瑜伽小组").findViewById(R.id.timeline_item_pic_userinfo_rl).performLongClick();
        // Finds the shown AlertDialog that carries the unfollow text. If none was shown, the
        // assert below fails before the button is used.
        android.app.Dialog ask = Harness.dialog(d -> d instanceof android.app.AlertDialog
                && hasText(d.getWindow().getDecorView(), "确定取消关注瑜伽小组"));
        assertTrue(ask != null);
        ((android.app.AlertDialog) ask).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The row leaves the list once the server has removed the membership.
        Harness.waitFor(() -> rowWith(socialList(social, 0), "瑜伽小组") == null);
        assertEquals(0, count("circlemembers", "userid", me.userid));
    }

    @Test
    public void creatingACircleWithoutLeavingTheNameField() {
        Store.User me = Harness.newUser("circle-eager", false);
        CreatNewCircle create = newCircleScreen(me);

        EditText name = create.findViewById(R.id.circle_name);
        name.requestFocus();
        name.setText("登山队");
        // sure is tapped while focus is still in the name field, so no name check has run first;
        // the circle must still be created.
        create.findViewById(R.id.circle_sure).performClick();
        Harness.waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        assertEquals(1, count("circles", "groupname", "登山队"));
    }

    // ---------------- feeds ----------------

    @Test
    public void commentingReplyingAndPraisingAFeed() {
        Store.User author = Harness.newUser("feed-author", false);
        Store.User me = Harness.newUser("feed-reader", false);
        // A feed with a #topic# and the author's own comment is seeded through the server, so the
        // detail opens with one comment row.
        String feedid = (String) api(author, "feeds/createtagfeed", "{\"msg\":\"今天练腿 #腹肌计划#\"}").get("feedid");
        api(author, "feeds/createtextcomment", "{\"feedid\":\"" + feedid + "\",\"msg\":\"一起来吧\"}");
        Activity social = socialTab(me);
        social.findViewById(R.id.tab2).performClick();
        Harness.waitFor(() -> rowWith(socialList(social, 1), "今天练腿") != null);
        // parentll opens the feed's detail.
        rowWith(socialList(social, 1), "今天练腿").findViewById(R.id.parentll).performClick();

        TimelineDetail detail = Harness.next(social);
        ListView comments = detail.findViewById(R.id.comment_lv);
        Harness.waitFor(() -> rows(comments) == 1);
        // Sending with an empty box gives the empty-comment toast.
        detail.findViewById(R.id.comment_bottom_send).performClick();
        Harness.waitFor(() -> "评论内容不能为空".equals(lastToast()));

        // Tapping the first comment, which is the author's, makes the next send a reply to the
        // author.
        comments.performItemClick(comments.getAdapter().getView(0, null, comments), 0, 0);
        ((EditText) detail.findViewById(R.id.comment_bottom_et)).setText("好的！");
        detail.findViewById(R.id.comment_bottom_send).performClick();
        Harness.waitFor(() -> rows(comments) == 2);
        detail.findViewById(R.id.zan_iv).performClick();
        // zan_iv stores one praise for the feed.
        Harness.waitFor(() -> count("praises", "feedid", feedid) == 1);

        Map<String, Object> reply = table("comments").get(table("comments").size() - 1);
        assertEquals("好的！", reply.get("comment"));
        // A reply carries the author's id in to.
        assertEquals(author.userid, reply.get("to"));

        // A16: the follow label follows and unfollows the author; A17: the #topic# link opens its feed
        TextView follow = detail.findViewById(R.id.friend_relation);
        // The relation label toggles: the first tap writes a follow row, and the second removes
        // it.
        follow.performClick();
        Harness.waitFor(() -> "已关注".equals(follow.getText().toString()));
        assertEquals(1, count("follows", "to", author.userid));
        follow.performClick();
        Harness.waitFor(() -> count("follows", "to", author.userid) == 0);
        TextView text = detail.findViewById(R.id.content);
        // The content is Spanned, and its clickable span is the #topic# link. Calling onClick
        // directly starts HometimeLine.
        Spanned spanned = (Spanned) text.getText();
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
        assertEquals(HometimeLine.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUsersPageFollowsAndSendsAPrivateMessage() {
        Store.User author = Harness.newUser("page-owner", false);
        Store.User me = Harness.newUser("page-visitor", false);
        api(author, "feeds/createtagfeed", "{\"msg\":\"周末爬山去\"}");
        Activity social = socialTab(me);
        social.findViewById(R.id.tab2).performClick();
        Harness.waitFor(() -> rowWith(socialList(social, 1), "周末爬山去") != null);
        // The header area of the row opens the author's page.
        rowWith(socialList(social, 1), "周末爬山去").findViewById(R.id.header).performClick();

        UserDatas page = Harness.next(social);
        Harness.waitFor(() -> rowWith(page.findViewById(R.id.list_lv), "周末爬山去") != null);
        // The follow label is in a list header, so inList searches every adapter position, headers
        // included.
        TextView follow = (TextView) inList(page.findViewById(R.id.list_lv), R.id.unfollow);
        Harness.idle(300);
        // The label's text is set only after the relation loads, so it must read the not-following
        // label before it is tapped.
        Harness.waitFor(() -> "关注".equals(follow.getText().toString()));
        follow.performClick();
        Harness.waitFor(() -> count("follows", "from", me.userid) == 1);

        // private_message_rl opens the chat with the page's owner.
        page.findViewById(R.id.private_message_rl).performClick();
        Send_Private_Message chat = Harness.next(page);
        // The chat's adapter is set once its history loads, and sending before that would leave no
        // list to show the message.
        Harness.waitFor(() -> ((ListView) chat.findViewById(R.id.list_lv)).getAdapter() != null);
        ((EditText) chat.findViewById(R.id.comment_bottom_et)).setText("一起去吗？");
        chat.findViewById(R.id.comment_bottom_send).performClick();
        Harness.waitFor(() -> count("privatemsgs", "to", author.userid) == 1);
        Harness.waitFor(() -> rowWith(chat.findViewById(R.id.list_lv), "一起去吗？") != null);
        // The author answers through the server, outside the app.
        api(author, "user/sendprivatemsg", "{\"touserid\":\"" + me.userid + "\",\"msg\":\"好啊\"}");
        // 5.1 s of time pass so that the chat screen can fetch again before the test looks for the
        // reply.
        Harness.idle(5100);
        Harness.waitFor(() -> rowWith(chat.findViewById(R.id.list_lv), "好啊") != null);

        MainTabActivity host = MainTabActivity.instance;
        host.findViewById(R.id.maintab_me).performClick();
        // tab4 is the me tab's screen.
        Activity mydata = host.getLocalActivityManager().getActivity("tab4");
        click(mydata, R.id.my_message_rl);
        My_message conversations = Harness.next(mydata);
        // The conversation list shows the author's name.
        Harness.waitFor(() -> rowWith(conversations.findViewById(R.id.list_lv), "page-owner") != null);
    }

    @Test
    public void anotherUsersPageLeavesMyStoredHeight() {
        Store.User author = Harness.newUser("tall-owner", false);
        // The author's height on the server, 188, differs from the 165 stored on this device.
        author.height = "188";
        Store.User me = Harness.newUser("height-visitor", false);
        api(author, "feeds/createtagfeed", "{\"msg\":\"跑完十公里\"}");
        Activity social = socialTab(me);
        // Set after start, so only the page visit lies between this write and the check.
        com.valranor.engine.util.MySharedPreferences.putString("height", "165");
        social.findViewById(R.id.tab2).performClick();
        Harness.waitFor(() -> rowWith(socialList(social, 1), "跑完十公里") != null);
        rowWith(socialList(social, 1), "跑完十公里").findViewById(R.id.header).performClick();

        UserDatas page = Harness.next(social);
        // The page has loaded once its title shows the owner's name.
        Harness.waitFor(() -> "tall-owner".equals(((TextView) page.findViewById(R.id.title)).getText().toString()));
        // Viewing another user must leave the viewer's own stored height unchanged.
        assertEquals("165", com.valranor.engine.util.MySharedPreferences.getString("height"));
    }

    @Test
    public void findingAUserByNameToFollowAndUnfollowingFromTheList() {
        Store.User target = Harness.newUser("runner-zoe", false);
        Store.User me = Harness.newUser("finder", false);
        Activity social = socialTab(me);
        // foundbnt opens the people search.
        social.findViewById(R.id.foundbnt).performClick();
        Hooragroup_found found = Harness.next(social);
        ListView list = found.findViewById(R.id.lv);
        // A default list shows before any search is typed.
        Harness.waitFor(() -> rows(list) > 0);
        ((EditText) found.findViewById(R.id.search)).setText("runner-z");
        // A prefix of the name is enough to list the user.
        Harness.waitFor(() -> rowWith(list, "runner-zoe") != null);
        // friend_relation on the row follows the user.
        rowWith(list, "runner-zoe").findViewById(R.id.friend_relation).performClick();
        Harness.waitFor(() -> count("follows", "to", target.userid) == 1);

        MainTabActivity host = MainTabActivity.instance;
        host.findViewById(R.id.maintab_me).performClick();
        Activity mydata = host.getLocalActivityManager().getActivity("tab4");
        mydata.findViewById(R.id.attention).performClick();
        Attention following = Harness.next(mydata);
        ListView people = following.findViewById(R.id.attention_lv);
        Harness.waitFor(() -> rowWith(people, "runner-zoe") != null);
        rowWith(people, "runner-zoe").findViewById(R.id.friend_relation).performClick();
        Harness.waitFor(() -> count("follows", "to", target.userid) == 0);
    }

    // ---------------- training hall ----------------

    @Test
    public void cheeringSomeoneInTheTrainingHall() {
        // a coach's program tab is the one with the training-hall button
        Store.User me = Harness.newUser("cheerer", true);
        // hallstar enters the hall through the server, so the hall lists a trainee.
        api(Harness.newUser("hallstar", false), "traininghall/enter",
                "{\"programid\":\"20001\",\"jobid\":\"21001\",\"hiittaskid\":\"31001\",\"taskid\":\"70001\"}");
        // the cheer's stock voice: any sound plays for a second
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        MainTabActivity host = (MainTabActivity) Harness.startApp(me);
        host.findViewById(R.id.maintab_program).performClick();
        Activity program = host.getLocalActivityManager().getActivity("tab1");
        // hhbv_traininghall opens the hall list.
        click(program, R.id.hhbv_traininghall);

        Onlylistview hall = Harness.next(program);
        ListView list = hall.findViewById(R.id.attention_lv);
        Harness.waitFor(() -> rowWith(list, "hallstar") != null);
        View row = rowWith(list, "hallstar");
        // Each row holds two trainees side by side. The half that shows hallstar decides whether
        // hand or hand2, and linear or linear2, are tapped.
        boolean left = "hallstar".equals(((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(left ? R.id.hand : R.id.hand2).performClick();
        // The server holds one cheer from me.
        Harness.waitFor(() -> count("cheers", "from", me.userid) == 1);

        // the trainee's cover downloads the task video and plays it in the hall
        ProgramJobsTest.wifiAndShortMedia();
        row.findViewById(left ? R.id.linear : R.id.linear2).performClick();
        View panel = org.robolectric.util.ReflectionHelpers.getField(hall, "big_rl"); // list rows hold the same ids
        // The panel shows after the cover is tapped.
        Harness.waitFor(() -> panel.getVisibility() == View.VISIBLE);
        panel.findViewById(R.id.info_iv).performClick();
        // The expected file name comes from the hall row's videourl through the app's own
        // getVideoNum, inside the app's video folder.
        String video = String.valueOf(HiitJobsTest.hall("hallstar").get("videourl"));
        Harness.waitFor(() -> new java.io.File(com.valranor.engine.util.DownloadVideoUtil.getVedioPath(hall),
                com.valranor.engine.util.DownloadVideoUtil.getVideoNum(video)).exists());
        // A short idle lets work queued after the download run before the test ends.
        Harness.idle(100);
    }

    // ---------------- notices, badges ----------------

    @Test
    public void noticesListCommentsOnMyFeed() {
        Store.User me = Harness.newUser("noticed", false);
        Store.User other = Harness.newUser("commenter", false);
        // A feed of mine with another user's comment on it, which the about-me page must list.
        String feedid = (String) api(me, "feeds/createtagfeed", "{\"msg\":\"第一次打卡\"}").get("feedid");
        api(other, "feeds/createtextcomment", "{\"feedid\":\"" + feedid + "\",\"msg\":\"不错哦\"}");
        Activity social = socialTab(me);

        click(social, R.id.alertmessage);
        AlertMessage notices = Harness.next(social);
        // The notices page first shows the welcome row.
        Harness.waitFor(() -> rowWith(notices.findViewById(R.id.lv), "欢迎来到社区") != null);
        // alert_usermessage_rl opens the comments about me.
        click(notices, R.id.alert_usermessage_rl);
        AlertMessage_Aboutme comments = Harness.next(notices);
        Harness.waitFor(() -> rowWith(comments.findViewById(R.id.lv), "不错哦") != null);
    }

    @Test
    public void mentionsPageLoadsOlderMentionsPastTheFirstTen() {
        Store.User me = Harness.newUser("mention-me", false);
        Store.User other = Harness.newUser("mention-pal", false);
        // Eleven mentions, one more than a page of ten, numbered 1 to 11 in posting order.
        for (int i = 1; i <= 11; i++) {
            api(other, "feeds/createtagfeed", "{\"msg\":\"@mention-me 第" + i + "条\"}");
        }
        Activity social = socialTab(me);

        click(social, R.id.alertmessage);
        AlertMessage notices = Harness.next(social);
        click(notices, R.id.alert_atmefeed_rl);
        AlertMessage_Aboutme mentions = Harness.next(notices);
        ListView lv = mentions.findViewById(R.id.lv);
        // rows leaves out header and footer, so 10 is the first page's content.
        Harness.waitFor(() -> rows(lv) == 10);
        // a full first page of 10 keeps "查看更多" at the foot; tapping it brings the oldest
        assertEquals(1, lv.getFooterViewsCount());
        // The adapter's last position is the footer, so this taps the load-more row.
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
        // The oldest mention arrives with the second page.
        Harness.waitFor(() -> rowWith(lv, "第1条") != null);
        assertEquals(11, rows(lv));
    }

    @Test
    public void badgeWallShowsWhatIEarned() {
        Store.User me = Harness.newUser("badge-owner", false);
        api(me, "feeds/createtagfeed", "{\"msg\":\"打卡\"}");
        Activity mydata = meTab(me);
        // After one feed, the badge count label reads one badge.
        Harness.waitFor(() -> "1个勋章".equals(text(mydata, R.id.badgenum)));
        click(mydata, R.id.mydata_badge_ll);

        Mybadges wall = Harness.next(mydata);
        ListView groups = wall.findViewById(R.id.listview);
        // The wall shows three badge groups, one of them for the training hall.
        assertEquals(3, rows(groups));
        assertTrue(rowWith(groups, "训练大厅") != null);
    }

    @Test
    public void loggingTodaysWeightAddsItToTheCurve() {
        Store.User me = Harness.newUser("weigher", false);
        // The user's starting weight on the server, which the logged weight replaces.
        me.weight = "70.0";
        Harness.startApp(me);
        // The weight curve's only starter is the old user page (Datas), which nothing opens; that
        // page leaves the height in the prefs before it opens the curve.
        com.valranor.engine.util.MySharedPreferences.putString("height", "175");
        ZhexianActivity curve = org.robolectric.Robolectric.buildActivity(ZhexianActivity.class).setup().get();

        // zhexian_top_ll opens the weight wheels. Items 48 and 5 of the two wheels must come out
        // as 68.5.
        click(curve, R.id.zhexian_top_ll);
        ((com.valranor.wheel.WheelView) curve.findViewById(R.id.weight_left)).setCurrentItem(48);
        ((com.valranor.wheel.WheelView) curve.findViewById(R.id.weight_right)).setCurrentItem(5);
        click(curve, R.id.sure);
        // The server must receive one weightlog row of 68.5 and update the user's weight to it.
        Harness.waitFor(() -> count("weightlog", "weight", "68.5") == 1);
        assertEquals("68.5", me.weight);
    }

    // ---------------- coupons, settings, music ----------------

    @Test
    public void aCouponAppliesForAPrivateTrainer() {
        Store.User me = Harness.newUser("coupon-user", false);
        Activity mydata = meTab(me);
        click(mydata, R.id.my_cardbag_rl);
        MyCardBag bag = Harness.next(mydata);
        // A new user's card bag shows a trial coupon.
        Harness.waitFor(() -> listWith(bag, "私教体验券") != null);
        ListView usable = listWith(bag, "私教体验券");
        // expires is in epoch milliseconds. The row must show it formatted as yyyy-MM-dd in the
        // device's default time zone.
        Object expires = table("coupons").stream().filter(c -> me.userid.equals(c.get("userid"))).findFirst().get().get("expires");
        assertTrue(hasText(rowWith(usable, "私教体验券"), "有效期至" + new java.text.SimpleDateFormat("yyyy-MM-dd")
                .format(new java.util.Date((Long) expires))));
        // Position 1 of the coupon list opens the training plan.
        usable.performItemClick(null, 1, 0);

        OrderTrainningPlan plan = Harness.next(bag);
        // sure on the plan opens the order form.
        click(plan, R.id.sure);
        Harness.waitFor(() -> shadowOf(plan).peekNextStartedActivity() != null);
        OrderTrainingPostInfo form = Harness.next(plan);
        // The test waits until the form's purpose field shows its default text.
        Harness.waitFor(() -> "无".equals(text(form, R.id.purpose_value)));
        click(form, R.id.sure);
        // The order number appears once the server has made the order, which should leave one
        // order and a used coupon.
        Harness.waitFor(() -> text(form, R.id.ordernum).startsWith("订单编号："));
        assertEquals(1, count("orders", "studentid", me.userid));
        assertEquals("1", table("coupons").stream().filter(c -> me.userid.equals(c.get("userid")))
                .findFirst().get().get("isused"));
    }

    @Test
    public void deletingOneOfThreePicturesOnTheCouponFormBringsBackTheAddButton() {
        Store.User me = Harness.newUser("three-pics", false);
        // my last order's settings, which the form fills in, hold three pictures
        Map<String, Object> last = stubserver.QuestionApi.newOrder(Harness.server(), me, Harness.newUser("coach-pics", true));
        // Gives the last order a message and three picture urls from the server's file area,
        // through Harness.store, for the form to fill in.
        Harness.store(s -> {
            last.put("applymsg", "三张图");
            return last.put("picurls", new java.util.ArrayList<>(java.util.Arrays.asList(
                    Harness.server().fileUrl("p1"), Harness.server().fileUrl("p2"), Harness.server().fileUrl("p3"))));
        });
        Activity mydata = meTab(me);
        click(mydata, R.id.my_cardbag_rl);
        MyCardBag bag = Harness.next(mydata);
        Harness.waitFor(() -> listWith(bag, "私教体验券") != null);
        listWith(bag, "私教体验券").performItemClick(null, 1, 0);
        OrderTrainningPlan plan = Harness.next(bag);
        click(plan, R.id.sure);
        Harness.waitFor(() -> shadowOf(plan).peekNextStartedActivity() != null);
        OrderTrainingPostInfo form = Harness.next(plan);
        ViewGroup pics = form.findViewById(R.id.picll);
        // Three pictures fill the strip, so the add button is hidden.
        Harness.waitFor(() -> pics.getChildCount() == 3);
        assertEquals(View.GONE, form.findViewById(R.id.addpic).getVisibility());

        // Tapping the middle picture offers to delete it, and the popup's pop_quitlesson button
        // confirms.
        pics.getChildAt(1).performClick();
        Harness.popupView(R.id.pop_quitlesson).performClick();
        // With two pictures left, the add button is back.
        assertEquals(2, pics.getChildCount());
        assertEquals(View.VISIBLE, form.findViewById(R.id.addpic).getVisibility());
    }

    @Test
    public void settingsSwitchNoticesClearCacheUnblockAndCheckForAnUpdate() {
        Store.User me = Harness.newUser("setting-user", false);
        Store.User pest = Harness.newUser("pest", false);
        // pest is blocked through the server before the app starts.
        api(me, "friends/moveintobl", "{\"userid\":\"" + pest.userid + "\"}");
        Activity mydata = meTab(me);
        click(mydata, R.id.my_setting_rl);
        Setting setting = Harness.next(mydata);

        click(setting, R.id.hsp_icon);
        // Tapping hsp_icon stores 1 in the noticetimejob pref.
        assertEquals(1, com.valranor.engine.util.MySharedPreferences.getInt("noticetimejob"));
        assertEquals("清除缓存", text(setting, R.id.clean));
        click(setting, R.id.clean);
        // A short idle lets the clear-cache confirmation show.
        Harness.idle(10);
        Harness.dialog(d -> d.findViewById(R.id.ocd_ok) != null).findViewById(R.id.ocd_ok).performClick();

        click(setting, R.id.black);
        BlackList black = Harness.next(setting);
        ListView list = black.findViewById(R.id.list_lv);
        Harness.waitFor(() -> rowWith(list, "pest") != null);
        // black_out on the row unblocks, and the server's blacklist for me empties.
        rowWith(list, "pest").findViewById(R.id.black_out).performClick();
        Harness.waitFor(() -> count("blacklist", "from", me.userid) == 0);

        // checkupdate shows the version dialog.
        click(setting, R.id.checkupdate);
        Harness.waitFor(() -> Harness.dialog(d -> d.findViewById(R.id.ocd_title) != null
                && "版本更新".equals(((TextView) d.findViewById(R.id.ocd_title)).getText().toString())) != null);
    }

    @Test
    public void unblockingTwoPeopleInARowEmptiesTheBlacklist() {
        Store.User me = Harness.newUser("quick-unblocker", false);
        // Two blocked users.
        api(me, "friends/moveintobl", "{\"userid\":\"" + Harness.newUser("pest-one", false).userid + "\"}");
        api(me, "friends/moveintobl", "{\"userid\":\"" + Harness.newUser("pest-two", false).userid + "\"}");
        Activity mydata = meTab(me);
        click(mydata, R.id.my_setting_rl);
        Setting setting = Harness.next(mydata);
        click(setting, R.id.black);
        BlackList black = Harness.next(setting);
        ListView list = black.findViewById(R.id.list_lv);
        Harness.waitFor(() -> rows(list) == 2);
        // both taps before the first answer arrives
        rowWith(list, "pest-one").findViewById(R.id.black_out).performClick();
        rowWith(list, "pest-two").findViewById(R.id.black_out).performClick();
        // Both rows go, and the server keeps no block for me.
        Harness.waitFor(() -> rows(list) == 0);
        assertEquals(0, count("blacklist", "from", me.userid));
    }

    @Test
    public void workoutMusicDownloadsAndIsUsed() {
        Store.User me = Harness.newUser("music-user", false);
        Activity mydata = meTab(me);
        click(mydata, R.id.my_setting_rl);
        Setting setting = Harness.next(mydata);
        click(setting, R.id.setting_songs_rl);
        SettingSongs songs = Harness.next(setting);
        ListView list = songs.findViewById(R.id.list_lv);
        Harness.waitFor(() -> rowWith(list, "燃脂节拍") != null);
        // Adding the header count skips the headers, and + 1 then picks the second song row.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);

        SettingSongDetail pkg = Harness.next(songs);
        // A package that is not yet downloaded offers the download label.
        assertEquals("下载", text(pkg, R.id.settingsongs_use));
        click(pkg, R.id.settingsongs_use);
        Harness.waitFor(() -> count("musicpkglog", "userid", me.userid) == 1);
        // The download logs one musicpkglog row for me, for package 11.
        assertEquals("11", table("musicpkglog").get(table("musicpkglog").size() - 1).get("pkgid"));
    }

    // ---------------- helpers ----------------

    /** The app started with me signed in, on the social tab. */
    static Activity socialTab(Store.User me) {
        MainTabActivity host = (MainTabActivity) Harness.startApp(me);
        Activity social = host.getLocalActivityManager().getActivity("tab0");
        // A short idle lets the tab's first loads start before the caller acts.
        Harness.idle(100);
        return social;
    }

    /** Gives the result that finished screen `from` set to the screen that started it. */
    static void handBack(Activity from, Activity to) {
        // Only a finishing screen has a final result to hand back.
        assertTrue(from.isFinishing());
        org.robolectric.shadows.ShadowActivity f = shadowOf(from);
        // from's own start intent is used as the request that the result answers.
        shadowOf(to).receiveResult(from.getIntent(), f.getResultCode(), f.getResultIntent());
    }

    /** The app started with me signed in, on the me tab. */
    static Activity meTab(Store.User me) {
        MainTabActivity host = (MainTabActivity) Harness.startApp(me);
        // Clicking the me tab creates its screen under the id tab4.
        host.findViewById(R.id.maintab_me).performClick();
        return host.getLocalActivityManager().getActivity("tab4");
    }

    /** The first list on the screen that shows the text. */
    static ListView listWith(Activity a, String s) {
        // Breadth-first over the window's views, so the list nearest the root wins. Returns null
        // when no list shows the text.
        java.util.ArrayDeque<View> todo = new java.util.ArrayDeque<>();
        todo.add(a.getWindow().getDecorView());
        while (!todo.isEmpty()) {
            View v = todo.poll();
            if (v instanceof ListView && rowWith((ListView) v, s) != null) {
                return (ListView) v;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    todo.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        return null;
    }

    /** The list of page i of the social tab (0 circles, 1 records, 2 discover). */
    static ListView socialList(Activity social, int page) {
        // Field names per page: 0 lvtwo, 1 lvthree, 2 lvone.
        return (ListView) field(social, new String[] {"lvtwo", "lvthree", "lvone"}[page]);
    }

    /** The text of the last toast (the app's toasts carry their own view). */
    static String lastToast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // null when no toast has been shown yet.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.TextViewInfo)).getText().toString();
    }

    /** A screen's own field, for state it shows no other way. */
    static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only at o's own class, not its superclasses. A missing name
            // becomes IllegalStateException.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The text of the view with the id, or null while the screen does not hold it yet (a list header before layout). */
    static String text(Activity a, int id) {
        // Shared with ProgramJobsTest, so both tests read labels the same way.
        return ProgramJobsTest.text(a, id);
    }

    /** The view with the id in one of the list's rows or headers. */
    static View inList(ListView lv, int id) {
        // Renders each position fresh. The first view with the id wins, and the result is null if
        // no row or header has it.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Row count of a list without its header and footer rows. */
    static int rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        if (a == null) {
            return 0;
        }
        // For example, 12 adapter positions with 1 header and 1 footer give 10 rows.
        return a.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The row view of a list that shows the text, laid out through the list's adapter. */
    static View rowWith(ListView lv, String s) {
        ListAdapter a = lv.getAdapter();
        if (a == null) {
            return null;
        }
        // Headers and footers count among the adapter's positions, so they are searched too. The
        // first match wins.
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, lv);
            if (v != null && hasText(v, s)) {
                return v;
            }
        }
        return null;
    }

    static boolean hasText(View v, String s) {
        // Uses contains, not equals, so a row matches on part of its text.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(s)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), s)) {
                    return true;
                }
            }
        }
        return false;
    }

    static int count(String name, String key, String value) {
        int n = 0;
        for (Map<String, Object> r : table(name)) {
            // An exact match of value against the column. Rows without the key never count.
            if (value.equals(r.get(key))) {
                n++;
            }
        }
        return n;
    }

    /** Makes u a member of the circle, through the server. */
    static void join(Store.User u, String circle) {
        // Goes through the server, so the app sees the membership on its next load.
        api(u, "feeds/joingroup", "{\"groupid\":\"" + circleId(circle) + "\"}");
    }

    /** The id of the circle with that name. */
    static String circleId(String circle) {
        for (Map<String, Object> c : table("circles")) {
            if (circle.equals(c.get("groupname"))) {
                return (String) c.get("groupid");
            }
        }
        // null when no circle has that name.
        return null;
    }

    /** Calls the server as u would, with a JSON body; returns the answer. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> api(Store.User u, String path, String json) {
        try {
            String token = Harness.store(s -> s.signIn(u));
            // Inserts access_token after the first brace, adding a comma unless the body is {}.
            // With token T, {"msg":"hi"} becomes {"access_token":"T","msg":"hi"}, and {} becomes
            // {"access_token":"T"}.
            String body = json.replaceFirst("\\{", "{\"access_token\":\"" + token + "\"" + (json.equals("{}") ? "" : ","));
            HttpURLConnection c = (HttpURLConnection) new URL(Harness.server().baseUrl() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.getBytes(StandardCharsets.UTF_8));
            }
            String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // Gson parses into a Map, so JSON numbers come back as Double and strings as String.
            Map<String, Object> out = new com.google.gson.Gson().fromJson(answer, Map.class);
            // Any error_code fails the test, with the answer text as the message.
            assertTrue(answer, out.get("error_code") == null);
            return out;
        } catch (java.io.IOException e) {
            // I/O failures are rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
