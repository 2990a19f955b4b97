/*
 * Stand-in server (see StubServer): the social paths — feeds (post, lists by followings, user,
 * tag, task tag, hot, recent, recommended, detail, delete, hide, report), comments and praise,
 * follows, fans, blacklist, user search and recommendations, circles (rules, name check, create,
 * join, quit, members, lists, search, circle feed), private messages, notices and system
 * messages, comments/@ on my feeds, unread counts, training hall and cheers, badges, body stats
 * and weight log, score ranking, coupons and applying for a private trainer with one, a trainer's
 * view of a student, music packages, Win4Youth records, watermarks, the app update check, and the
 * profile with its social counts. Catalogue data comes from data/seed/social.json.
 *
 * Tables in s.store: follows, blacklist, feeds, comments, praises, complaints, tags, circles,
 * circlemembers, sysmsgs, privatemsgs, alerts, traininghall, cheers, weightlog, coupons,
 * musicpkglog, w4yjoined, w4yfeeds.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SocialApi {

    /** Most circles one user may create. */
    static final int MAX_CIRCLES = 3;
    /** Cheers a day that earn the bonus, and the bonus in coins. */
    static final int CHEER_TASK = 3;
    static final int CHEER_BONUS = 5;
    private static final Pattern TAG = Pattern.compile("#([^#\\s]+)#");
    private static final Pattern MENTION = Pattern.compile("@([^\\s@#]+)");

    private final StubServer s;
    private final Store st;
    private final JsonObject seed;
    /** Who asks the request being answered (requests are answered one at a time). */
    private Store.User viewer;

    private SocialApi(StubServer s) {
        this.s = s;
        this.st = s.store;
        this.seed = StubServer.seed("social");
    }

    static void register(StubServer s) {
        SocialApi a = new SocialApi(s);
        a.seedData();
        a.feeds();
        a.people();
        a.circles();
        a.messages();
        a.feedFlags();
        a.hall();
        a.stats();
        a.orders();
    }

    // ---------------------------------------------------------------- feeds

    private void feeds() {
        s.route("feeds/createtagfeed", req -> {
            Store.User me = me(req);
            String msg = str(req.get("msg"));
            String pic = str(req.get("picname"));
            if (msg.trim().isEmpty() && pic.isEmpty()) {
                throw new StubServer.ApiError("30001", "发布feed必须要有内容哦");
            }
            String groupid = str(req.get("groupid"));
            if (!groupid.isEmpty() && member(groupid, me.userid) == null) {
                throw new StubServer.ApiError("30002", "加入圈子后才能在圈子里发布");
            }
            Map<String, Object> f = newFeed(me, msg, pic, "1");
            f.put("groupid", groupid);
            f.put("wids", str(req.get("wids")));
            return feedJson(f, me, false);
        });
        s.route("training/createtrainingfeed", req -> {
            Store.User me = me(req);
            Map<String, Object> f = newFeed(me, str(req.get("feedcontent")), str(req.get("picname")), "1002");
            f.put("trainingfeedid", str(req.get("taskid")));
            f.put("islike", str(req.get("islike")));
            f.put("wids", str(req.get("wids")));
            Map<String, Object> task = new LinkedHashMap<>();
            task.put("taskid", str(req.get("taskid")));
            task.put("programid", "0");
            task.put("trainingcnt", String.valueOf(count("feeds", r -> me.userid.equals(r.get("userid"))
                    && "1002".equals(r.get("feedtype")))));
            task.put("hiitname", "训练");
            task.put("islike", str(req.get("islike")));
            f.put("task", task);
            return feedJson(f, me, false);
        });
        s.route("feeds/timelinefollowings", req -> {
            Store.User me = me(req);
            Set<String> ids = followingIds(me.userid);
            ids.add(me.userid);
            List<Map<String, Object>> list = visible(me, r -> ids.contains(r.get("userid")));
            // user/eventflags counts the followings' feeds not shown here yet (followingfeed)
            list.forEach(f -> f.put("shown_" + me.userid, true));
            return page(req, list, me);
        });
        s.route("feeds/timelinehome", req -> {
            Store.User me = me(req);
            String uid = nonEmpty(req.get("userid")) ? req.get("userid") : me.userid;
            return page(req, visible(me, r -> uid.equals(r.get("userid"))), me);
        });
        s.route("feeds/recentfeeds", req -> {
            Store.User me = me(req);
            return page(req, visible(me, r -> true), me);
        });
        s.route("feeds/recommendfeeds", req -> {
            Store.User me = me(req);
            List<Map<String, Object>> list = visible(me, r -> !str(r.get("pic")).isEmpty());
            list.sort(Comparator.comparingInt(this::heat).reversed());
            return pageByIndex(req, list, me, 18);
        });
        s.route("feeds/hotfeeds", req -> {
            Store.User me = me(req);
            List<Map<String, Object>> list = visible(me, r -> !str(r.get("pic")).isEmpty());
            list.sort(Comparator.comparingInt(this::heat).reversed());
            int n = req.getInt("pagesize", 10);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("feeds", feedList(list.subList(0, Math.min(n, list.size())), me, true));
            out.put("lastid", "");
            out.put("sinceid", "");
            return out;
        });
        s.route("feeds/tagfeeds", req -> {
            Store.User me = me(req);
            Map<String, Object> tag = byField("tags", "tagid", req.get("tagid"));
            if (tag == null) {
                throw new StubServer.ApiError("30010", "话题不存在");
            }
            String name = "#" + tag.get("tagname") + "#";
            return page(req, visible(me, r -> str(r.get("content")).contains(name)), me);
        });
        s.route("feeds/tasktagfeeds", req -> {
            Store.User me = me(req);
            JsonObject t = taskTag(req.get("tagid"), null);
            String name = "/t" + t.get("name").getAsString();
            return page(req, visible(me, r -> str(r.get("content")).contains(name)), me);
        });
        s.route("feeds/feed", req -> {
            Store.User me = me(req);
            // a /f link in a text (MClickableSpanTheme) sends the id as "/f" and the id
            return feedJson(feed(str(req.get("feedid")).replace("/f", "")), me, false);
        });
        s.route("feeds/destroyfeed", req -> {
            Store.User me = me(req);
            Map<String, Object> f = feed(req.get("feedid"));
            if (!me.userid.equals(f.get("userid"))) {
                throw new StubServer.ApiError("30004", "只能删除自己的时刻");
            }
            st.table("feeds").remove(f);
            return ok();
        });
        s.route("feeds/hidefeed", req -> {
            Store.User me = me(req);
            Map<String, Object> f = feed(req.get("feedid"));
            String gid = str(req.get("groupid"));
            if (!gid.isEmpty()) {
                // a circle's owner takes a feed out of the circle
                Map<String, Object> c = circle(gid);
                if (!me.userid.equals(c.get("ownerid"))) {
                    throw new StubServer.ApiError("30005", "只有圈主可以隐藏圈子里的时刻");
                }
                f.put("groupid", "");
            } else {
                hiddenBy(f).add(me.userid);
            }
            return ok();
        });
        s.route("feeds/complaint", req -> {
            Store.User me = me(req);
            if (req.get("feedid") == null && req.get("userid") != null) {
                // a report about a user (the cheer list) rather than a feed
                Map<String, Object> c = row("complaints");
                c.put("touserid", other(req.get("userid")).userid);
                c.put("userid", me.userid);
                c.put("reason", str(req.get("reason")));
                return ok();
            }
            Map<String, Object> f = feed(req.get("feedid"));
            for (Map<String, Object> c : st.table("complaints")) {
                if (f.get("feedid").equals(c.get("feedid")) && me.userid.equals(c.get("userid"))) {
                    throw new StubServer.ApiError("30006", "你已经举报过了");
                }
            }
            Map<String, Object> c = row("complaints");
            c.put("feedid", f.get("feedid"));
            c.put("userid", me.userid);
            c.put("reason", str(req.get("reason")));
            return ok();
        });
        s.route("feeds/createtextcomment", req -> {
            Store.User me = me(req);
            Map<String, Object> f = feed(req.get("feedid"));
            String msg = str(req.get("msg")).trim();
            if (msg.isEmpty()) {
                throw new StubServer.ApiError("30007", "评论内容不能为空");
            }
            // "0" or none: a comment on the feed, else a reply to that user
            String to = "0".equals(req.get("touserid")) ? "" : str(req.get("touserid"));
            if (!to.isEmpty() && st.users.get(to) == null) {
                throw new StubServer.ApiError("20007", "用户不存在");
            }
            if (blocked((String) f.get("userid"), me.userid)) {
                throw new StubServer.ApiError("30008", "对方已将你加入黑名单");
            }
            Map<String, Object> c = row("comments");
            c.put("commentid", c.get("id"));
            c.put("feedid", f.get("feedid"));
            c.put("from", me.userid);
            c.put("to", to);
            c.put("comment", msg);
            c.put("time", now());
            return feedJson(f, me, false);
        });
        s.route("feeds/createemotioncomment", req -> {
            Store.User me = me(req);
            Map<String, Object> f = feed(req.get("feedid"));
            if (praised(f, me.userid)) {
                throw new StubServer.ApiError("30009", "已经点过赞了！");
            }
            Map<String, Object> p = row("praises");
            p.put("feedid", f.get("feedid"));
            p.put("userid", me.userid);
            p.put("emotion", str(req.get("emotion")).isEmpty() ? "1" : req.get("emotion"));
            p.put("time", now());
            return feedJson(f, me, false);
        });
        s.route("feeds/hittags", req -> {
            me(req);
            List<Map<String, Object>> tags = new ArrayList<>(st.table("tags"));
            tags.sort(Comparator.comparingInt(t -> -tagCount(t)));
            return tagsJson(tags.subList(0, Math.min(10, tags.size())), false);
        });
        s.route("feeds/recenttags", req -> {
            me(req);
            List<Map<String, Object>> tags = new ArrayList<>(st.table("tags"));
            tags.sort(Comparator.comparingLong(t -> -lastUse(t)));
            return tagsJson(tags.subList(0, Math.min(20, tags.size())), false);
        });
        s.route("feeds/searchtag", req -> {
            me(req);
            String q = str(req.get("tag")).replace("#", "").trim();
            List<Map<String, Object>> found = new ArrayList<>();
            boolean exact = false;
            for (Map<String, Object> t : st.table("tags")) {
                if (!q.isEmpty() && str(t.get("tagname")).contains(q)) {
                    found.add(t);
                    exact |= q.equals(t.get("tagname"));
                }
            }
            return tagsJson(found, !q.isEmpty() && !exact);
        });
        s.route("feeds/taginfo", req -> {
            me(req);
            String name = str(req.get("tag")).replace("#", "").trim();
            Map<String, Object> t = byField("tags", "tagname", name);
            if (t == null) {
                throw new StubServer.ApiError("30010", "话题不存在");
            }
            return tagJson(t);
        });
        s.route("feeds/hittasktags", req -> {
            me(req);
            List<Object> out = new ArrayList<>();
            for (JsonElement e : arr("tasktags")) {
                out.add(taskTagJson(e.getAsJsonObject()));
            }
            return map("tags", out);
        });
        s.route("feeds/tasktaginfo", req -> {
            me(req);
            return taskTagJson(taskTag(null, str(req.get("tag")).replace("/t", "").trim()));
        });
        s.route("feeds/watermarks", req -> {
            me(req);
            return map("watermarks", GSONLIST(arr("watermarks")));
        });
    }

    private Map<String, Object> newFeed(Store.User me, String content, String pic, String type) {
        Map<String, Object> f = row("feeds");
        f.put("feedid", f.get("id"));
        f.put("userid", me.userid);
        f.put("content", content);
        f.put("pic", pic);
        f.put("feedtype", type);
        f.put("feedtime", now());
        f.put("groupid", "");
        Matcher m = TAG.matcher(content);
        while (m.find()) {
            Map<String, Object> t = byField("tags", "tagname", m.group(1));
            if (t == null) {
                t = row("tags");
                t.put("tagid", t.get("id"));
                t.put("tagname", m.group(1));
                t.put("description", "");
                t.put("coverimg", "");
                t.put("isoffical", "0");
            }
            t.put("lastuse", System.nanoTime());
        }
        return f;
    }

    /** Feeds me may see that match, newest first: not hidden by me, not by someone I blocked. */
    private List<Map<String, Object>> visible(Store.User me, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : st.table("feeds")) {
            String author = (String) f.get("userid");
            if (p.test(f) && !hiddenBy(f).contains(me.userid) && !blocked(me.userid, author)
                    && !blocked(author, me.userid)) {
                out.add(f);
            }
        }
        out.sort(Comparator.comparingLong((Map<String, Object> f) -> num(f.get("id"))).reversed());
        return out;
    }

    /** A page by the lastid/sinceid cursor (feed ids), newest first. */
    private Map<String, Object> page(StubServer.Req req, List<Map<String, Object>> list, Store.User me) {
        long lastid = num(req.get("lastid"));
        long sinceid = num(req.get("sinceid"));
        int n = req.getInt("pagesize", 10);
        List<Map<String, Object>> pageRows = new ArrayList<>();
        for (Map<String, Object> f : list) {
            long id = num(f.get("id"));
            if ((lastid > 0 && id >= lastid) || (sinceid > 0 && id <= sinceid)) {
                continue;
            }
            if (pageRows.size() == n) {
                break;
            }
            pageRows.add(f);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("feeds", feedList(pageRows, me, "1".equals(req.get("hidecomment"))));
        out.put("lastid", pageRows.isEmpty() ? str(req.get("lastid")) : pageRows.get(pageRows.size() - 1).get("id"));
        out.put("sinceid", list.isEmpty() ? "" : list.get(0).get("id"));
        return out;
    }

    /** A page of a list that is not in id order: lastid is the count already sent. */
    private Map<String, Object> pageByIndex(StubServer.Req req, List<Map<String, Object>> list, Store.User me, int def) {
        int from = (int) num(req.get("lastid"));
        int n = req.getInt("pagesize", def);
        List<Map<String, Object>> rows = list.subList(Math.min(from, list.size()), Math.min(from + n, list.size()));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("feeds", feedList(rows, me, true));
        out.put("lastid", String.valueOf(from + rows.size()));
        out.put("sinceid", "");
        return out;
    }

    private List<Object> feedList(List<Map<String, Object>> rows, Store.User me, boolean hideComments) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> f : rows) {
            out.add(feedJson(f, me, hideComments));
        }
        return out;
    }

    /** A feed as the app's HomeFeed reads it. */
    private Map<String, Object> feedJson(Map<String, Object> f, Store.User me, boolean hideComments) {
        Map<String, Object> o = new LinkedHashMap<>();
        String fid = (String) f.get("feedid");
        o.put("feedid", fid);
        o.put("content", str(f.get("content")));
        o.put("picurl", fileUrl(str(f.get("pic"))));
        o.put("feedtype", f.get("feedtype"));
        o.put("feedtime", f.get("feedtime"));
        o.put("privacy", "0");
        List<Object> comments = new ArrayList<>();
        List<Object> praises = new ArrayList<>();
        for (Map<String, Object> c : st.table("comments")) {
            if (fid.equals(c.get("feedid"))) {
                Map<String, Object> cj = new LinkedHashMap<>();
                cj.put("commentid", c.get("commentid"));
                cj.put("fromuser", user((String) c.get("from")));
                cj.put("touser", str(c.get("to")).isEmpty() ? null : user((String) c.get("to")));
                cj.put("comment", c.get("comment"));
                cj.put("time", c.get("time"));
                comments.add(cj);
            }
        }
        boolean mine = false;
        for (Map<String, Object> p : st.table("praises")) {
            if (fid.equals(p.get("feedid"))) {
                Map<String, Object> pj = new LinkedHashMap<>();
                pj.put("emotion", p.get("emotion"));
                pj.put("time", p.get("time"));
                pj.put("user", user((String) p.get("userid")));
                praises.add(pj);
                mine |= me != null && me.userid.equals(p.get("userid"));
            }
        }
        o.put("commentmsgcount", String.valueOf(comments.size()));
        o.put("commenttagcount", String.valueOf(praises.size()));
        String gid = str(f.get("groupid"));
        Map<String, Object> g = gid.isEmpty() ? null : byField("circles", "groupid", gid);
        o.put("groupid", g == null ? "" : gid);
        o.put("groupname", g == null ? "" : g.get("groupname"));
        o.put("groupicon", g == null ? "" : g.get("groupicon"));
        o.put("user", user((String) f.get("userid")));
        o.put("emotioncomments", praises);
        o.put("comments", hideComments ? new ArrayList<>() : comments);
        o.put("task", f.get("task"));
        o.put("trainingfeedid", str(f.get("trainingfeedid")));
        o.put("hastagcommented", mine);
        return o;
    }

    private Map<String, Object> feed(String feedid) {
        Map<String, Object> f = byField("feeds", "feedid", feedid);
        if (f == null) {
            throw new StubServer.ApiError("30003", "该时刻已被删除");
        }
        return f;
    }

    @SuppressWarnings("unchecked")
    private Set<String> hiddenBy(Map<String, Object> f) {
        return (Set<String>) f.computeIfAbsent("hiddenby", k -> new LinkedHashSet<String>());
    }

    private boolean praised(Map<String, Object> f, String userid) {
        for (Map<String, Object> p : st.table("praises")) {
            if (f.get("feedid").equals(p.get("feedid")) && userid.equals(p.get("userid"))) {
                return true;
            }
        }
        return false;
    }

    private int heat(Map<String, Object> f) {
        String fid = (String) f.get("feedid");
        return count("praises", p -> fid.equals(p.get("feedid"))) + count("comments", c -> fid.equals(c.get("feedid")));
    }

    private int tagCount(Map<String, Object> t) {
        String name = "#" + t.get("tagname") + "#";
        return count("feeds", f -> str(f.get("content")).contains(name));
    }

    private long lastUse(Map<String, Object> t) {
        Object v = t.get("lastuse");
        return v == null ? 0 : (Long) v;
    }

    private Map<String, Object> tagJson(Map<String, Object> t) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (String k : new String[] {"tagid", "tagname", "description", "coverimg", "isoffical"}) {
            o.put(k, str(t.get(k)));
        }
        o.put("feedcnt", String.valueOf(tagCount(t)));
        return o;
    }

    private Map<String, Object> tagsJson(List<Map<String, Object>> tags, boolean create) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : tags) {
            out.add(tagJson(t));
        }
        Map<String, Object> o = map("tags", out);
        o.put("lastid", "");
        o.put("create", create);
        return o;
    }

    private JsonObject taskTag(String id, String name) {
        for (JsonElement e : arr("tasktags")) {
            JsonObject t = e.getAsJsonObject();
            if ((id != null && id.equals(t.get("task_categoryid").getAsString()))
                    || (name != null && name.equals(t.get("name").getAsString()))) {
                return t;
            }
        }
        throw new StubServer.ApiError("30011", "该动作不存在");
    }

    private Map<String, Object> taskTagJson(JsonObject t) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (String k : new String[] {"task_categoryid", "name", "note", "snapshot", "videourl"}) {
            o.put(k, t.has(k) ? t.get(k).getAsString() : "");
        }
        // the picture and the video are keys of stored files (program.json keeps the videos)
        o.put("snapshot", fileUrl((String) o.get("snapshot")));
        o.put("videourl", fileUrl((String) o.get("videourl")));
        String name = "/t" + t.get("name").getAsString();
        o.put("feedcnt", String.valueOf(count("feeds", f -> str(f.get("content")).contains(name))));
        return o;
    }

    // ---------------------------------------------------------------- people

    private void people() {
        s.route("friends/followuser", req -> {
            Store.User me = me(req);
            // one id, or several joined by commas (Recommend follows every ticked club mate)
            for (String id : req.get("followid").split(",")) {
                Store.User to = other(id);
                if (to == me) {
                    throw new StubServer.ApiError("40001", "不能关注自己");
                }
                if (blocked(to.userid, me.userid)) {
                    throw new StubServer.ApiError("40002", "对方已将你加入黑名单");
                }
                if (follows(me.userid, to.userid) == null) {
                    Map<String, Object> f = row("follows");
                    f.put("from", me.userid);
                    f.put("to", to.userid);
                    f.put("time", now());
                    f.put("seen", false);
                }
            }
            return ok();
        });
        s.route("friends/unfollowuser", req -> {
            Store.User me = me(req);
            Map<String, Object> f = follows(me.userid, other(req.get("unfollowid")).userid);
            if (f == null) {
                throw new StubServer.ApiError("40003", "你还没有关注Ta");
            }
            st.table("follows").remove(f);
            return ok();
        });
        s.route("friends/followings", req -> {
            Store.User me = me(req);
            String uid = nonEmpty(req.get("userid")) ? req.get("userid") : me.userid;
            return followPage(req, "from", uid, "to");
        });
        s.route("friends/followers", req -> {
            Store.User me = me(req);
            String uid = nonEmpty(req.get("userid")) ? req.get("userid") : me.userid;
            if (uid.equals(me.userid)) {
                for (Map<String, Object> f : st.table("follows")) {
                    if (uid.equals(f.get("to"))) {
                        f.put("seen", true);
                    }
                }
            }
            return followPage(req, "to", uid, "from");
        });
        s.route("user/profile", req -> {
            // the account's profile (AccountApi) with the social counts the profile pages show
            Store.User me = me(req);
            String id = req.get("userid");
            Store.User u = nonEmpty(id) ? st.users.get(id) : me;
            if (u == null) {
                throw new StubServer.ApiError("20007", "用户不存在");
            }
            Map<String, Object> p = AccountApi.profile(s, u);
            p.put("following_count", String.valueOf(count("follows", f -> u.userid.equals(f.get("from")))));
            p.put("follower_count", String.valueOf(count("follows", f -> u.userid.equals(f.get("to")))));
            p.put("friend_count", String.valueOf(count("follows", f -> u.userid.equals(f.get("from"))
                    && follows((String) f.get("to"), u.userid) != null)));
            p.put("newfanscnt", String.valueOf(count("follows", f -> u.userid.equals(f.get("to"))
                    && Boolean.FALSE.equals(f.get("seen")))));
            int trainings = count("feeds", f -> u.userid.equals(f.get("userid")) && "1002".equals(f.get("feedtype")));
            p.putIfAbsent("total_training_count", String.valueOf(trainings));
            p.putIfAbsent("consume_time", String.valueOf(10 * trainings));
            p.putIfAbsent("consume_calories", String.valueOf(80 * trainings));
            p.putIfAbsent("consume_weights", "0");
            p.putIfAbsent("totalscore", bodystat(u).get("total_score"));
            p.put("win4youth_join", byField("w4yjoined", "userid", u.userid) != null);
            return p;
        });
        s.route("user/relation", req -> {
            Store.User me = me(req);
            Store.User u = other(req.get("friendid"));
            Map<String, Object> o = new LinkedHashMap<>();
            // "1" I follow them, "0" both ways, "2" only they follow me, "3" neither
            boolean mine = follows(me.userid, u.userid) != null;
            boolean theirs = follows(u.userid, me.userid) != null;
            o.put("relation", mine ? (theirs ? "0" : "1") : (theirs ? "2" : "3"));
            o.put("ismember", follows(u.userid, me.userid) != null);
            return o;
        });
        s.route("user/recommends", req -> {
            Store.User me = me(req);
            Set<String> following = followingIds(me.userid);
            List<Object> users = new ArrayList<>();
            for (Store.User u : st.users.values()) {
                if (u != me && !following.contains(u.userid) && nonEmpty(u.username) && !blocked(u.userid, me.userid)
                        && !blocked(me.userid, u.userid)) {
                    Map<String, Object> r = map("user", user(u.userid));
                    // a few of their latest feeds with a picture
                    List<Map<String, Object>> pics = visible(me, f -> u.userid.equals(f.get("userid"))
                            && !str(f.get("pic")).isEmpty());
                    r.put("feeds", feedList(pics.subList(0, Math.min(3, pics.size())), me, true));
                    users.add(r);
                }
            }
            int n = req.getInt("pagesize", 10);
            Map<String, Object> o = map("users", new ArrayList<>(users.subList(0, Math.min(n, users.size()))));
            o.put("totaluser", String.valueOf(users.size()));
            o.put("lastid", "");
            return o;
        });
        s.route("user/searchbyname", req -> {
            Store.User me = me(req);
            String q = str(req.get("name")).trim();
            List<Object> users = new ArrayList<>();
            long last = num(req.get("lastid"));
            int n = req.getInt("pagesize", 20);
            String lastid = "";
            for (Store.User u : st.users.values()) {
                if (u != me && !q.isEmpty() && u.username != null && u.username.contains(q) && num(u.userid) > last
                        && users.size() < n) {
                    users.add(user(u.userid));
                    lastid = u.userid;
                }
            }
            Map<String, Object> o = map("users", users);
            o.put("lastid", lastid);
            return o;
        });
        s.route("friends/sendtrainingalert", req -> {
            Store.User me = me(req);
            Store.User to = other(req.get("friendid"));
            if (follows(me.userid, to.userid) == null) {
                throw new StubServer.ApiError("40004", "只能提醒你关注的人");
            }
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            for (Map<String, Object> a : st.table("alerts")) {
                if (me.userid.equals(a.get("from")) && to.userid.equals(a.get("to")) && today.equals(a.get("day"))) {
                    throw new StubServer.ApiError("40005", "今天已经提醒过Ta了");
                }
            }
            Map<String, Object> a = row("alerts");
            a.put("from", me.userid);
            a.put("to", to.userid);
            a.put("day", today);
            a.put("msg", str(req.get("msg")));
            sysMsg(to.userid, "3001", me.userid, str(req.get("msg")));
            return map("received_msg_count",
                    String.valueOf(count("alerts", r -> to.userid.equals(r.get("to")) && today.equals(r.get("day")))));
        });
        s.route("friends/blacklist", req -> {
            Store.User me = me(req);
            List<Object> bl = new ArrayList<>();
            for (Map<String, Object> b : st.table("blacklist")) {
                if (me.userid.equals(b.get("from"))) {
                    bl.add(user((String) b.get("to")));
                }
            }
            return map("bl", bl);
        });
        s.route("friends/moveintobl", req -> {
            Store.User me = me(req);
            Store.User u = other(req.get("userid"));
            if (u == me) {
                throw new StubServer.ApiError("40006", "不能拉黑自己");
            }
            if (!blocked(me.userid, u.userid)) {
                Map<String, Object> b = row("blacklist");
                b.put("from", me.userid);
                b.put("to", u.userid);
            }
            // blocking ends the follows both ways
            st.table("follows").removeIf(f -> (me.userid.equals(f.get("from")) && u.userid.equals(f.get("to")))
                    || (u.userid.equals(f.get("from")) && me.userid.equals(f.get("to"))));
            return ok();
        });
        s.route("friends/moveoutbl", req -> {
            Store.User me = me(req);
            String uid = str(req.get("userid"));
            if (!st.table("blacklist").removeIf(b -> me.userid.equals(b.get("from")) && uid.equals(b.get("to")))) {
                throw new StubServer.ApiError("40007", "Ta不在黑名单里");
            }
            return ok();
        });
    }

    /** Whole days since the user's last training (training_logs "time"), or -1 if never. */
    private long restDays(String userid) {
        String last = "";
        for (Map<String, Object> l : st.table("training_logs")) {
            if (userid.equals(l.get("userid")) && str(l.get("time")).compareTo(last) > 0) {
                last = str(l.get("time"));
            }
        }
        if (last.isEmpty()) {
            return -1;
        }
        try {
            long t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(last).getTime();
            return (System.currentTimeMillis() - t) / 86400000L;
        } catch (java.text.ParseException e) {
            return -1;
        }
    }

    private Map<String, Object> followPage(StubServer.Req req, String side, String uid, String otherSide) {
        long lastid = num(req.get("lastid"));
        int n = req.getInt("pagesize", 20);
        List<Map<String, Object>> rows = new ArrayList<>(st.table("follows"));
        Collections.reverse(rows);
        List<Object> users = new ArrayList<>();
        String last = "";
        for (Map<String, Object> f : rows) {
            if (uid.equals(f.get(side)) && (lastid == 0 || num(f.get("id")) < lastid) && users.size() < n) {
                Map<String, Object> u = new LinkedHashMap<>();
                u.put("user", user((String) f.get(otherSide)));
                // a followed friend who has not trained for two days (or never) may be nudged
                long days = restDays((String) f.get(otherSide));
                u.put("sendnotify", String.valueOf("from".equals(side) && (days < 0 || days >= 2)));
                u.put("rest_days", String.valueOf(Math.max(days, 0)));
                users.add(u);
                last = (String) f.get("id");
            }
        }
        Map<String, Object> o = map("users", users);
        o.put("lastid", last);
        return o;
    }

    // ---------------------------------------------------------------- circles

    private void circles() {
        s.route("feeds/isnewgroupenable", req -> {
            Store.User me = me(req);
            List<Object> rules = new ArrayList<>();
            rules.add(rule("不是游客账号", !AccountApi.GUEST.equals(me.accounttype)));
            int made = count("circles", c -> me.userid.equals(c.get("ownerid")));
            rules.add(rule("创建的圈子不超过" + MAX_CIRCLES + "个", made < MAX_CIRCLES));
            return map("rules", rules);
        });
        s.route("feeds/groupavailable", req -> {
            me(req);
            checkCircleName(str(req.get("groupname")).trim());
            return ok();
        });
        s.route("feeds/creategroup", req -> {
            Store.User me = me(req);
            String name = str(req.get("groupname")).trim();
            checkCircleName(name);
            if (AccountApi.GUEST.equals(me.accounttype)
                    || count("circles", c -> me.userid.equals(c.get("ownerid"))) >= MAX_CIRCLES) {
                throw new StubServer.ApiError("50003", "不满足创建圈子的要求");
            }
            Map<String, Object> c = row("circles");
            c.put("groupid", c.get("id"));
            c.put("groupname", name);
            c.put("groupicon", str(req.get("groupicon")));
            c.put("memo", str(req.get("memo")));
            c.put("gender", nonEmpty(req.get("gender")) ? req.get("gender") : "3");
            c.put("clubonly", str(req.get("clubonly")));
            c.put("ownerid", me.userid);
            c.put("createtime", now());
            join(c, me);
            return circleJson(c, me);
        });
        s.route("feeds/groupinfo", req -> {
            Store.User me = me(req);
            return circleJson(circle(req.get("groupid")), me);
        });
        s.route("feeds/joingroup", req -> {
            Store.User me = me(req);
            Map<String, Object> c = circle(req.get("groupid"));
            if (member((String) c.get("groupid"), me.userid) != null) {
                throw new StubServer.ApiError("50004", "你已经加入了该圈子");
            }
            String g = str(c.get("gender"));
            if (("1".equals(g) || "2".equals(g)) && !g.equals(me.gender)) {
                throw new StubServer.ApiError("50005", "该圈子只限" + ("1".equals(g) ? "男生" : "女生") + "加入");
            }
            join(c, me);
            return ok();
        });
        s.route("feeds/exitgroup", req -> {
            Store.User me = me(req);
            Map<String, Object> c = circle(req.get("groupid"));
            if (me.userid.equals(c.get("ownerid"))) {
                throw new StubServer.ApiError("50006", "圈主不能退出自己的圈子");
            }
            Map<String, Object> m = member((String) c.get("groupid"), me.userid);
            if (m == null) {
                throw new StubServer.ApiError("50007", "你还没有加入该圈子");
            }
            st.table("circlemembers").remove(m);
            return ok();
        });
        s.route("feeds/favoritegroups", req -> {
            Store.User me = me(req);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> m : st.table("circlemembers")) {
                if (me.userid.equals(m.get("userid"))) {
                    list.add(circle((String) m.get("groupid")));
                }
            }
            return circlePage(req, list, me, 20);
        });
        s.route("feeds/recommendgroups", req -> {
            Store.User me = me(req);
            List<Map<String, Object>> list = new ArrayList<>(st.table("circles"));
            list.sort(Comparator.comparingInt((Map<String, Object> c) -> "1".equals(c.get("official")) ? 0 : 1)
                    .thenComparingInt(c -> -members((String) c.get("groupid"))));
            return circlePage(req, list, me, 5);
        });
        s.route("feeds/recentupdategroups", req -> {
            Store.User me = me(req);
            List<Map<String, Object>> list = new ArrayList<>(st.table("circles"));
            list.sort(Comparator.comparingLong(c -> -latestFeed((String) c.get("groupid"))));
            return circlePage(req, list, me, 5);
        });
        s.route("feeds/recentcreategroups", req -> {
            Store.User me = me(req);
            List<Map<String, Object>> list = new ArrayList<>(st.table("circles"));
            Collections.reverse(list);
            return circlePage(req, list, me, 5);
        });
        s.route("user/createdgroups", req -> {
            Store.User me = me(req);
            String uid = nonEmpty(req.get("userid")) ? req.get("userid") : me.userid;
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : st.table("circles")) {
                if (uid.equals(c.get("ownerid"))) {
                    list.add(c);
                }
            }
            return circlePage(req, list, me, 20);
        });
        s.route("feeds/searchgroup", req -> {
            Store.User me = me(req);
            String q = str(req.get("group")).trim();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : st.table("circles")) {
                if (!q.isEmpty() && str(c.get("groupname")).contains(q)) {
                    list.add(c);
                }
            }
            return circlePage(req, list, me, 20);
        });
        s.route("feeds/grouptimeline", req -> {
            Store.User me = me(req);
            Map<String, Object> c = circle(req.get("groupid"));
            String gid = (String) c.get("groupid");
            Map<String, Object> m = member(gid, me.userid);
            if (m != null) {
                m.put("readuntil", now());
            }
            Map<String, Object> out = page(req, visible(me, f -> gid.equals(f.get("groupid"))), me);
            out.put("isjoin", m != null);
            out.put("ownerid", c.get("ownerid"));
            return out;
        });
        s.route("feeds/groupusers", req -> {
            me(req);
            Map<String, Object> c = circle(req.get("groupid"));
            long lastid = num(req.get("lastid"));
            int n = req.getInt("pagesize", 20);
            List<Object> users = new ArrayList<>();
            String last = "";
            for (Map<String, Object> m : st.table("circlemembers")) {
                if (c.get("groupid").equals(m.get("groupid")) && num(m.get("id")) > lastid && users.size() < n) {
                    users.add(user((String) m.get("userid")));
                    last = (String) m.get("id");
                }
            }
            Map<String, Object> o = map("users", users);
            o.put("lastid", last);
            return o;
        });
        s.route("feeds/sendgroupinvitation", req -> {
            Store.User me = me(req);
            Map<String, Object> c = circle(req.get("groupid"));
            if (member((String) c.get("groupid"), me.userid) == null) {
                throw new StubServer.ApiError("50007", "你还没有加入该圈子");
            }
            for (String to : str(req.get("touserid")).split(",")) {
                if (st.users.get(to.trim()) != null) {
                    Map<String, Object> msg = sysMsg(to.trim(), "3003", me.userid, "邀请你加入圈子「" + c.get("groupname") + "」");
                    msg.put("feedgroupid", c.get("groupid"));
                    msg.put("feedgroupname", c.get("groupname"));
                }
            }
            return ok();
        });
    }

    private void checkCircleName(String name) {
        if (name.isEmpty()) {
            throw new StubServer.ApiError("50001", "请先给圈子起个名字！");
        }
        if (byField("circles", "groupname", name) != null) {
            throw new StubServer.ApiError("50002", "该圈子名字已经被占用了！");
        }
    }

    private void join(Map<String, Object> c, Store.User u) {
        Map<String, Object> m = row("circlemembers");
        m.put("groupid", c.get("groupid"));
        m.put("userid", u.userid);
        m.put("jointime", now());
        m.put("readuntil", now());
    }

    private Map<String, Object> circle(String groupid) {
        Map<String, Object> c = byField("circles", "groupid", groupid);
        if (c == null) {
            throw new StubServer.ApiError("50008", "圈子不存在");
        }
        return c;
    }

    private Map<String, Object> member(String groupid, String userid) {
        for (Map<String, Object> m : st.table("circlemembers")) {
            if (groupid.equals(m.get("groupid")) && userid.equals(m.get("userid"))) {
                return m;
            }
        }
        return null;
    }

    private int members(String groupid) {
        return count("circlemembers", m -> groupid.equals(m.get("groupid")));
    }

    private long latestFeed(String groupid) {
        long t = 0;
        for (Map<String, Object> f : st.table("feeds")) {
            if (groupid.equals(f.get("groupid"))) {
                t = Math.max(t, num(f.get("feedtime")));
            }
        }
        return t;
    }

    private Map<String, Object> circlePage(StubServer.Req req, List<Map<String, Object>> list, Store.User me, int def) {
        int from = (int) num(req.get("lastid"));
        int n = req.getInt("pagesize", def);
        List<Object> groups = new ArrayList<>();
        for (Map<String, Object> c : list.subList(Math.min(from, list.size()), Math.min(from + n, list.size()))) {
            groups.add(circleJson(c, me));
        }
        Map<String, Object> o = map("groups", groups);
        o.put("lastid", String.valueOf(from + groups.size()));
        return o;
    }

    /** A circle as the app's Circle_group reads it. */
    private Map<String, Object> circleJson(Map<String, Object> c, Store.User me) {
        String gid = (String) c.get("groupid");
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("groupid", gid);
        o.put("groupname", c.get("groupname"));
        o.put("groupicon", str(c.get("groupicon")));
        o.put("iconurl", iconUrl(str(c.get("groupicon"))));
        o.put("memo", str(c.get("memo")));
        o.put("createtime", c.get("createtime"));
        o.put("coverimg", "");
        o.put("feedcnt", String.valueOf(count("feeds", f -> gid.equals(f.get("groupid")))));
        o.put("favusercnt", String.valueOf(members(gid)));
        Map<String, Object> m = me == null ? null : member(gid, me.userid);
        long since = m == null ? Long.MAX_VALUE : num(m.get("readuntil"));
        o.put("newfeedcnt", String.valueOf(count("feeds", f -> gid.equals(f.get("groupid")) && num(f.get("feedtime")) > since
                && !me.userid.equals(f.get("userid")))));
        o.put("user", user((String) c.get("ownerid")));
        o.put("jointime", m == null ? "" : m.get("jointime"));
        o.put("closed", false);
        o.put("isjoin", m != null);
        o.put("reason", "");
        return o;
    }

    private String iconUrl(String icon) {
        // the built-in icons (feedgroup_NNN) are drawables in the app; others are uploads
        return icon.isEmpty() || icon.startsWith("feedgroup_") ? "" : fileUrl(icon);
    }

    // ---------------------------------------------------------------- messages and notices

    private void messages() {
        s.route("user/sendprivatemsg", req -> {
            Store.User me = me(req);
            Store.User to = other(req.get("touserid"));
            String msg = str(req.get("msg")).trim();
            if (msg.isEmpty()) {
                throw new StubServer.ApiError("60001", "私信内容不能为空");
            }
            if (to == me) {
                throw new StubServer.ApiError("60002", "不能给自己发私信");
            }
            if (blocked(to.userid, me.userid)) {
                throw new StubServer.ApiError("60003", "对方已将你加入黑名单");
            }
            Map<String, Object> m = row("privatemsgs");
            m.put("from", me.userid);
            m.put("to", to.userid);
            m.put("msg", msg);
            m.put("msgtime", nowText());
            m.put("isread", "0");
            return chat(me, to, req.get("lastid"), "", 100);
        });
        s.route("user/privatemsgs", req -> {
            Store.User me = me(req);
            Store.User u = other(req.get("userid"));
            return chat(me, u, req.get("lastid"), req.get("sinceid"), req.getInt("pagesize", 10));
        });
        s.route("user/privatemsgusers", req -> {
            Store.User me = me(req);
            List<String> order = new ArrayList<>();
            List<Map<String, Object>> rows = new ArrayList<>(st.table("privatemsgs"));
            Collections.reverse(rows);
            for (Map<String, Object> m : rows) {
                String other = me.userid.equals(m.get("from")) ? (String) m.get("to")
                        : me.userid.equals(m.get("to")) ? (String) m.get("from") : null;
                if (other != null && !order.contains(other) && !blocked(me.userid, other)) {
                    order.add(other);
                }
            }
            int from = (int) num(req.get("lastid"));
            int n = req.getInt("pagesize", 20);
            List<Object> users = new ArrayList<>();
            for (String uid : order.subList(Math.min(from, order.size()), Math.min(from + n, order.size()))) {
                Map<String, Object> u = map("user", user(uid));
                u.put("unreadcnt", String.valueOf(count("privatemsgs", m -> uid.equals(m.get("from"))
                        && me.userid.equals(m.get("to")) && "0".equals(m.get("isread")))));
                users.add(u);
            }
            Map<String, Object> o = map("msguser", users);
            o.put("lastid", String.valueOf(from + users.size()));
            return o;
        });
        s.route("user/sysnotifications", req -> {
            Store.User me = me(req);
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : arr("notices")) {
                list.add(GSONMAP(e.getAsJsonObject()));
            }
            return msgPage(req, list, 20);
        });
        s.route("user/sysmsgs", req -> {
            Store.User me = me(req);
            List<Map<String, Object>> list = new ArrayList<>();
            List<Map<String, Object>> rows = new ArrayList<>(st.table("sysmsgs"));
            Collections.reverse(rows);
            for (Map<String, Object> m : rows) {
                if (me.userid.equals(m.get("touser"))) {
                    Map<String, Object> o = new LinkedHashMap<>(m);
                    o.remove("touser");
                    o.put("user", m.get("from") == null ? null : user((String) m.get("from")));
                    list.add(o);
                    m.put("isread", "1");
                }
            }
            return msgPage(req, list, 20);
        });
        s.route("user/feedcomments", req -> {
            Store.User me = me(req);
            List<Map<String, Object>> list = new ArrayList<>();
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> c : st.table("comments")) {
                Map<String, Object> f = byField("feeds", "feedid", c.get("feedid"));
                boolean toMe = me.userid.equals(c.get("to")) || (f != null && me.userid.equals(f.get("userid")));
                if (f != null && toMe && !me.userid.equals(c.get("from"))) {
                    all.add(c);
                    list.add(userMess(c, f, (String) c.get("from"), (String) c.get("comment"), "1", ""));
                }
            }
            for (Map<String, Object> p : st.table("praises")) {
                Map<String, Object> f = byField("feeds", "feedid", p.get("feedid"));
                if (f != null && me.userid.equals(f.get("userid")) && !me.userid.equals(p.get("userid"))) {
                    all.add(p);
                    list.add(userMess(p, f, (String) p.get("userid"), "", "2", (String) p.get("emotion")));
                }
            }
            list.sort(Comparator.comparingLong((Map<String, Object> m) -> num(m.get("id"))).reversed());
            for (Map<String, Object> r : all) {
                r.put("read_" + me.userid, true);
            }
            return msgPage(req, list, 20);
        });
        s.route("user/mentionmsgs", req -> {
            Store.User me = me(req);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> f : visible(me, f -> mentions(f, me))) {
                list.add(userMess(f, f, (String) f.get("userid"), (String) f.get("content"), "3", ""));
                f.put("read_" + me.userid, true);
            }
            return msgPage(req, list, 20);
        });
    }

    /**
     * The unread flags of the feed lists this area answers, added to user/eventflags (TabApi's):
     * mentions not yet listed by user/mentionmsgs, followings' feeds not yet shown by
     * feeds/timelinefollowings (shown_<userid>).
     */
    @SuppressWarnings("unchecked")
    private void feedFlags() {
        StubServer.Handler flags = s.handler("user/eventflags");
        s.route("user/eventflags", req -> {
            Map<String, Object> o = (Map<String, Object>) flags.handle(req);
            Store.User me = me(req);
            Set<String> following = followingIds(me.userid);
            o.put("newatme", String.valueOf(visible(me, f -> !me.userid.equals(f.get("userid"))
                    && !Boolean.TRUE.equals(f.get("read_" + me.userid)) && mentions(f, me)).size()));
            o.put("followingfeed", String.valueOf(visible(me, f -> following.contains(f.get("userid"))
                    && !Boolean.TRUE.equals(f.get("shown_" + me.userid))).size()));
            return o;
        });
    }

    private boolean mentions(Map<String, Object> f, Store.User me) {
        Matcher m = MENTION.matcher(str(f.get("content")));
        while (m.find()) {
            if (m.group(1).equals(me.username)) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> userMess(Map<String, Object> r, Map<String, Object> f, String from, String msg,
            String type, String emotion) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", r.get("id"));
        o.put("user", user(from));
        o.put("msg", msg);
        o.put("msgtime", r.get(r.containsKey("time") ? "time" : "feedtime"));
        o.put("isread", "0");
        o.put("msgtype", type);
        o.put("feedid", f.get("feedid"));
        o.put("feedtype", f.get("feedtype"));
        o.put("feed_content", str(f.get("content")));
        o.put("feed_pic", fileUrl(str(f.get("pic"))));
        o.put("emotion", emotion);
        return o;
    }

    private Map<String, Object> msgPage(StubServer.Req req, List<Map<String, Object>> list, int def) {
        int from = (int) num(req.get("lastid"));
        int n = req.getInt("pagesize", def);
        List<Map<String, Object>> rows = list.subList(Math.min(from, list.size()), Math.min(from + n, list.size()));
        Map<String, Object> o = map("msgs", new ArrayList<>(rows));
        o.put("lastid", String.valueOf(from + rows.size()));
        o.put("sinceid", "");
        return o;
    }

    private Map<String, Object> sysMsg(String to, String type, String from, String msg) {
        Map<String, Object> m = row("sysmsgs");
        m.put("touser", to);
        m.put("from", from);
        m.put("msgtype", type);
        m.put("msg", msg);
        m.put("content", msg);
        m.put("msgtime", nowText());
        m.put("createtime", nowText());
        m.put("isread", "0");
        return m;
    }

    /**
     * The conversation of me with u: with lastid the messages after it, with sinceid a page before
     * it, else the latest page; oldest first. Messages to me are marked read.
     */
    private Map<String, Object> chat(Store.User me, Store.User u, String lastidText, String sinceidText, int n) {
        long lastid = num(lastidText);
        long sinceid = num(sinceidText);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> m : st.table("privatemsgs")) {
            if ((me.userid.equals(m.get("from")) && u.userid.equals(m.get("to")))
                    || (u.userid.equals(m.get("from")) && me.userid.equals(m.get("to")))) {
                all.add(m);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        if (lastid > 0) {
            for (Map<String, Object> m : all) {
                if (num(m.get("id")) > lastid) {
                    rows.add(m);
                }
            }
        } else {
            for (int i = all.size() - 1; i >= 0 && rows.size() < n; i--) {
                if (sinceid == 0 || num(all.get(i).get("id")) < sinceid) {
                    rows.add(0, all.get(i));
                }
            }
        }
        List<Object> msgs = new ArrayList<>();
        for (Map<String, Object> m : rows) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("msg", m.get("msg"));
            o.put("msgtime", m.get("msgtime"));
            o.put("isread", m.get("isread"));
            o.put("to", m.get("to"));
            o.put("from", m.get("from"));
            msgs.add(o);
            if (me.userid.equals(m.get("to"))) {
                m.put("isread", "1");
            }
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("msgs", msgs);
        o.put("userid", u.userid);
        o.put("user", user(u.userid));
        String newest = all.isEmpty() ? "0" : (String) all.get(all.size() - 1).get("id");
        o.put("lastid", lastid > 0 && rows.isEmpty() ? lastidText : newest);
        o.put("sinceid", rows.isEmpty() ? str(sinceidText) : rows.get(0).get("id"));
        o.put("thankable", false);
        return o;
    }

    // ---------------------------------------------------------------- training hall and cheers

    private void hall() {
        s.route("traininghall/trainingusers", req -> {
            Store.User me = me(req);
            List<Map<String, Object>> rows = training();
            int from = (int) num(req.get("lastid"));
            int n = req.getInt("pagesize", 20);
            List<Object> users = new ArrayList<>();
            for (Map<String, Object> h : rows.subList(Math.min(from, rows.size()), Math.min(from + n, rows.size()))) {
                users.add(hiitUser(h, me));
            }
            Map<String, Object> o = map("users", users);
            o.put("totaluser", String.valueOf(rows.size()));
            o.put("totalcnt", String.valueOf(rows.size()));
            o.put("lastid", String.valueOf(from + users.size()));
            return o;
        });
        s.route("traininghall/trainingcnt", req -> {
            me(req);
            return map("usercnt", String.valueOf(training().size()));
        });
        s.route("traininghall/makecomments", req -> {
            Store.User me = me(req);
            Map<String, Object> h = byField("traininghall", "hallid", req.get("hallid"));
            if (h == null) {
                throw new StubServer.ApiError("70001", "Ta已经结束训练了");
            }
            if (me.userid.equals(h.get("userid"))) {
                throw new StubServer.ApiError("70002", "不能给自己加油");
            }
            if (cheered(h, me)) {
                throw new StubServer.ApiError("70003", "已经为Ta加过油了");
            }
            Map<String, Object> c = row("cheers");
            c.put("hallid", h.get("hallid"));
            c.put("from", me.userid);
            c.put("to", h.get("userid"));
            c.put("emotion", str(req.get("emotion")));
            c.put("comments", str(req.get("comments")));
            c.put("time", now());
            c.put("day", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            // the daily cheering task: cheer CHEER_TASK people for a bonus of coins
            int today = count("cheers", r -> me.userid.equals(r.get("from")) && c.get("day").equals(r.get("day")));
            Map<String, Object> out = ok();
            out.put("leftcnt", String.valueOf(Math.max(0, CHEER_TASK - today)));
            out.put("hasbonus", today == CHEER_TASK);
            out.put("bonus", today == CHEER_TASK ? String.valueOf(CHEER_BONUS) : "0");
            out.put("awards", new ArrayList<>());
            return out;
        });
        s.route("user/encouragefriends", req -> {
            Store.User me = me(req);
            Map<String, Integer> by = new LinkedHashMap<>();
            List<Map<String, Object>> rows = new ArrayList<>(st.table("cheers"));
            Collections.reverse(rows);
            int total = 0;
            for (Map<String, Object> c : rows) {
                if (me.userid.equals(c.get("to"))) {
                    by.merge((String) c.get("from"), 1, Integer::sum);
                    total++;
                }
            }
            List<String> ids = new ArrayList<>(by.keySet());
            int from = (int) num(req.get("lastid"));
            int n = req.getInt("pagesize", 20);
            List<Object> users = new ArrayList<>();
            for (String uid : ids.subList(Math.min(from, ids.size()), Math.min(from + n, ids.size()))) {
                Map<String, Object> u = map("user", user(uid));
                u.put("encourage", String.valueOf(by.get(uid)));
                u.put("commented", follows(me.userid, uid) != null);
                users.add(u);
            }
            Map<String, Object> o = map("users", users);
            o.put("totaluser", String.valueOf(ids.size()));
            o.put("totalcnt", String.valueOf(total));
            o.put("lastid", String.valueOf(from + users.size()));
            return o;
        });
    }

    /** Who is training now: hall rows whose session is open, newest first. */
    private List<Map<String, Object>> training() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> h : st.table("traininghall")) {
            if (!Boolean.TRUE.equals(h.get("ended"))) {
                rows.add(0, h);
            }
        }
        return rows;
    }

    private boolean cheered(Map<String, Object> h, Store.User me) {
        return count("cheers", c -> h.get("hallid").equals(c.get("hallid")) && me.userid.equals(c.get("from"))) > 0;
    }

    private Map<String, Object> hiitUser(Map<String, Object> h, Store.User me) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("user", user((String) h.get("userid")));
        o.put("hallid", h.get("hallid"));
        for (String k : new String[] {"taskid", "taskname", "hiitname", "programid", "hiittaskid", "videourl", "snapshot",
                "condition", "conditionvalue"}) {
            o.put(k, str(h.get(k)));
        }
        o.put("starttime", h.get("starttime"));
        o.put("updatetime", h.get("starttime"));
        o.put("commented", cheered(h, me));
        o.put("encourage", String.valueOf(count("cheers", c -> h.get("hallid").equals(c.get("hallid")))));
        o.put("feeds", new ArrayList<>());
        return o;
    }

    // ---------------------------------------------------------------- badges, body, weight

    private void stats() {
        s.route("user/badges", req -> {
            Store.User me = me(req);
            Store.User u = nonEmpty(req.get("userid")) ? other(req.get("userid")) : me;
            List<Object> badges = new ArrayList<>();
            for (JsonElement e : arr("badges")) {
                JsonObject b = e.getAsJsonObject();
                Map<String, Object> o = GSONMAP(b);
                o.remove("rule");
                o.remove("need");
                boolean got = measure(u, b.get("rule").getAsString()) >= b.get("need").getAsInt();
                o.put("received", got);
                o.put("receivetime", got ? nowText() : "");
                badges.add(o);
            }
            Map<String, Object> o = map("badges", badges);
            o.put("levelbadges", levelBadge(u));
            return o;
        });
        s.route("stat/userbodystat", req -> {
            Store.User me = me(req);
            Store.User u = nonEmpty(req.get("userid")) ? other(req.get("userid")) : me;
            return bodystat(u);
        });
        s.route("stat/weightlog", req -> {
            Store.User me = me(req);
            String uid = nonEmpty(req.get("userid")) ? req.get("userid") : me.userid;
            Store.User u = other(uid);
            if (count("weightlog", w -> uid.equals(w.get("userid"))) == 0 && nonEmpty(u.weight)) {
                // the log starts with the weight of the profile
                Map<String, Object> w = row("weightlog");
                w.put("userid", uid);
                w.put("day", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                w.put("weight", u.weight);
            }
            List<Object> log = new ArrayList<>();
            for (Map<String, Object> w : st.table("weightlog")) {
                if (uid.equals(w.get("userid"))) {
                    log.add(weightJson(w));
                }
            }
            return map("log", log);
        });
        s.route("user/updateweight", req -> {
            Store.User me = me(req);
            double kg;
            try {
                kg = Double.parseDouble(str(req.get("weight")));
            } catch (NumberFormatException e) {
                throw new StubServer.ApiError("80001", "体重格式不对");
            }
            if (kg < 20 || kg > 300) {
                throw new StubServer.ApiError("80002", "体重应在20到300公斤之间");
            }
            String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            Map<String, Object> w = null;
            for (Map<String, Object> r : st.table("weightlog")) {
                if (me.userid.equals(r.get("userid")) && day.equals(r.get("day"))) {
                    w = r;
                }
            }
            if (w == null) {
                w = row("weightlog");
                w.put("userid", me.userid);
                w.put("day", day);
            }
            w.put("weight", String.valueOf(kg));
            me.weight = String.valueOf(kg);
            return map("log", weightJson(w));
        });
        s.route("marketing/w4ytotalrecord", req -> {
            Store.User me = me(req);
            List<Object> total = new ArrayList<>();
            for (String type : new String[] {"1", "2", "3"}) {
                double sum = 0;
                for (Map<String, Object> f : st.table("w4yfeeds")) {
                    if (me.userid.equals(f.get("userid")) && type.equals(f.get("sporttype"))) {
                        sum += Double.parseDouble((String) f.get("record"));
                    }
                }
                Map<String, Object> t = map("sporttype", type);
                t.put("record", String.valueOf(Math.round(sum * 10) / 10.0));
                total.add(t);
            }
            Map<String, Object> o = map("total", total);
            Set<String> joined = new LinkedHashSet<>();
            for (Map<String, Object> f : st.table("w4yfeeds")) {
                joined.add((String) f.get("userid"));
            }
            o.put("joinedcnt", String.valueOf(joined.size()));
            return o;
        });
        s.route("stat/scorerank", req -> {
            // body scores of everyone (type "1": of me and whom I follow), best first
            Store.User me = me(req);
            Set<String> mine = followingIds(me.userid);
            mine.add(me.userid);
            List<Map<String, Object>> ranks = new ArrayList<>();
            for (Store.User u : st.users.values()) {
                if (nonEmpty(u.username) && (!"1".equals(req.get("type")) || mine.contains(u.userid))) {
                    Map<String, Object> r = map("user", user(u.userid));
                    r.put("score", bodystat(u).get("total_score"));
                    ranks.add(r);
                }
            }
            ranks.sort(Comparator.comparingLong(r -> -num(r.get("score"))));
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("myscore", bodystat(me).get("total_score"));
            int myrank = 0;
            for (int i = 0; i < ranks.size(); i++) {
                if (me.userid.equals(((Map<?, ?>) ranks.get(i).get("user")).get("userid"))) {
                    myrank = i + 1;
                }
            }
            o.put("myrank", String.valueOf(myrank));
            o.put("ranks", new ArrayList<>(ranks.subList(0, Math.min(req.getInt("topn", 50), ranks.size()))));
            return o;
        });
        s.route("user/checkupdate", req -> {
            JsonObject latest = seed.getAsJsonObject("appversion");
            Map<String, Object> o = new LinkedHashMap<>();
            boolean newer = compareVersions(req.get("cver"), latest.get("uver").getAsString()) < 0;
            o.put("uver", latest.get("uver").getAsString());
            o.put("url", newer ? latest.get("url").getAsString() : "");
            o.put("memo", newer ? latest.get("memo").getAsString() : "");
            return o;
        });
        s.route("trainer/studentstat", req -> {
            // a trainer looks at one of their students
            Store.User me = me(req);
            Store.User student = other(req.get("userid"));
            Map<String, Object> order = null;
            for (Map<String, Object> o : st.table("orders")) {
                if (me.userid.equals(o.get("trainerid")) && student.userid.equals(o.get("studentid"))) {
                    order = o;
                }
            }
            if (order == null) {
                throw new StubServer.ApiError("90008", "Ta不是你的学员");
            }
            long last = 0;
            int trainings = 0;
            for (Map<String, Object> f : st.table("feeds")) {
                if (student.userid.equals(f.get("userid")) && "1002".equals(f.get("feedtype"))) {
                    trainings++;
                    last = Math.max(last, num(f.get("feedtime")));
                }
            }
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("programs", str(order.get("ordername")));
            o.put("trainingcnt", String.valueOf(trainings));
            o.put("timeconsume", String.valueOf(10 * trainings));
            o.put("lasttrainingtime", String.valueOf(last));
            return o;
        });
        s.route("marketing/joinwin4youth", req -> {
            Store.User me = me(req);
            if (byField("w4yjoined", "userid", me.userid) == null) {
                row("w4yjoined").put("userid", me.userid);
            }
            return ok();
        });
        s.route("marketing/submitw4yfeed", req -> {
            Store.User me = me(req);
            if (byField("w4yjoined", "userid", me.userid) == null) {
                throw new StubServer.ApiError("80007", "请先报名Win4Youth");
            }
            double km;
            try {
                km = Double.parseDouble(str(req.get("record")));
            } catch (NumberFormatException e) {
                throw new StubServer.ApiError("80003", "请填写距离");
            }
            if (km <= 0 || km > 100) {
                throw new StubServer.ApiError("80004", "距离应在0到100公里之间");
            }
            String type = str(req.get("sporttype"));
            if (!type.matches("[123]")) {
                throw new StubServer.ApiError("80005", "运动类型不对");
            }
            if (str(req.get("img")).isEmpty()) {
                throw new StubServer.ApiError("80006", "请选择截图");
            }
            Map<String, Object> f = row("w4yfeeds");
            f.put("userid", me.userid);
            f.put("record", String.valueOf(km));
            f.put("sporttype", type);
            f.put("img", req.get("img"));
            f.put("recordtime", now());
            return ok();
        });
        s.route("marketing/w4yfeeds", req -> {
            Store.User me = me(req);
            long lastid = num(req.get("lastid"));
            int n = req.getInt("pagesize", 10);
            List<Map<String, Object>> rows = new ArrayList<>(st.table("w4yfeeds"));
            Collections.reverse(rows);
            List<Object> feeds = new ArrayList<>();
            String last = "";
            for (Map<String, Object> f : rows) {
                if (me.userid.equals(f.get("userid")) && (lastid == 0 || num(f.get("id")) < lastid) && feeds.size() < n) {
                    Map<String, Object> o = new LinkedHashMap<>();
                    o.put("id", f.get("id"));
                    o.put("record", f.get("record"));
                    o.put("img", fileUrl((String) f.get("img")));
                    o.put("sporttype", f.get("sporttype"));
                    o.put("recordtime", f.get("recordtime"));
                    feeds.add(o);
                    last = (String) f.get("id");
                }
            }
            Map<String, Object> o = map("feeds", feeds);
            o.put("lastid", last);
            return o;
        });
    }

    /** Dotted versions compared by number: "2.10" is after "2.9"; a missing one is 0. */
    private static int compareVersions(String a, String b) {
        String[] x = str(a).split("\\.");
        String[] y = str(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? num(x[i]) : 0;
            long q = i < y.length ? num(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private Map<String, Object> weightJson(Map<String, Object> w) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("weight", w.get("weight"));
        o.put("day", w.get("day"));
        return o;
    }

    /** What a badge rule counts for u. */
    private int measure(Store.User u, String rule) {
        switch (rule) {
        case "feeds":
            return count("feeds", f -> u.userid.equals(f.get("userid")));
        case "followings":
            return count("follows", f -> u.userid.equals(f.get("from")));
        case "fans":
            return count("follows", f -> u.userid.equals(f.get("to")));
        case "cheers":
            return count("cheers", c -> u.userid.equals(c.get("from")));
        case "circles":
            return count("circlemembers", m -> u.userid.equals(m.get("userid")));
        case "trainings":
            return count("feeds", f -> u.userid.equals(f.get("userid")) && "1002".equals(f.get("feedtype")));
        default:
            return 0;
        }
    }

    private Map<String, Object> levelBadge(Store.User u) {
        int minutes = 10 * measure(u, "trainings");
        Map<String, Object> found = null;
        for (JsonElement e : arr("levels")) {
            Map<String, Object> l = GSONMAP(e.getAsJsonObject());
            if (minutes >= Integer.parseInt((String) l.get("startmin"))) {
                found = l;
            }
        }
        if (found != null) {
            found.put("consume_time", String.valueOf(minutes));
        }
        return found;
    }

    /**
     * Body-part scores: every training feed adds the scores the seed gives its task's parts, or the
     * whole-body share when the task names none; percent is each part's share of the total.
     */
    private Map<String, Object> bodystat(Store.User u) {
        String[] parts = {"belly", "waist", "heartlung", "chest", "arm", "shoulder", "back", "crus", "butt", "thigh"};
        Map<String, Integer> body = new LinkedHashMap<>();
        Map<String, Integer> recent = new LinkedHashMap<>();
        for (String p : parts) {
            body.put(p, 0);
            recent.put(p, 0);
        }
        long weekAgo = System.currentTimeMillis() - 7L * 86400000L;
        int trainings = 0;
        for (Map<String, Object> f : st.table("feeds")) {
            if (u.userid.equals(f.get("userid")) && "1002".equals(f.get("feedtype"))) {
                trainings++;
                for (String p : parts) {
                    body.merge(p, 10, Integer::sum);
                    if (num(f.get("feedtime")) > weekAgo) {
                        recent.merge(p, 10, Integer::sum);
                    }
                }
            }
        }
        int total = 0;
        for (int v : body.values()) {
            total += v;
        }
        Map<String, Object> b = new LinkedHashMap<>();
        Map<String, Object> r = new LinkedHashMap<>();
        Map<String, Object> pc = new LinkedHashMap<>();
        for (String p : parts) {
            b.put(p, String.valueOf(body.get(p)));
            r.put(p, String.valueOf(recent.get(p)));
            pc.put(p, String.valueOf(total == 0 ? 0 : body.get(p) * 100 / total));
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("body", b);
        o.put("recently", r);
        o.put("percent", pc);
        o.put("total_score", String.valueOf(total));
        o.put("aerobic_count", String.valueOf(trainings));
        o.put("aerobic_time", String.valueOf(10 * trainings));
        o.put("anaerobic_count", "0");
        o.put("anaerobic_time", "0");
        o.put("total_weight", "0");
        o.put("total_calorie", String.valueOf(80 * trainings));
        return o;
    }

    // ---------------------------------------------------------------- coupons, orders, music

    private void orders() {
        s.route("orders/couponlist", req -> {
            Store.User me = me(req);
            grantCoupons(me);
            String stat = str(req.get("couponstat"));
            long lastid = num(req.get("lastid"));
            int n = req.getInt("pagesize", 20);
            List<Object> out = new ArrayList<>();
            String last = "";
            for (Map<String, Object> c : st.table("coupons")) {
                if (!me.userid.equals(c.get("userid")) || (lastid > 0 && num(c.get("id")) <= lastid) || out.size() >= n) {
                    continue;
                }
                boolean used = "1".equals(c.get("isused"));
                boolean expired = !used && expired(c);
                String cs = used ? "2" : expired ? "1" : "0";
                if (cs.equals(stat)) {
                    c.put("seen", true);
                    out.add(couponJson(c));
                    last = (String) c.get("id");
                }
            }
            Map<String, Object> o = map("coupons", out);
            o.put("lastid", last);
            return o;
        });
        s.route("orders/checktraineravailable", req -> {
            Store.User me = me(req);
            Store.User t = other(req.get("trainerid"));
            if (!"1".equals(t.iscoach)) {
                throw new StubServer.ApiError("90001", "该教练暂时不接受预约");
            }
            for (Map<String, Object> o : st.table("orders")) {
                if (me.userid.equals(o.get("studentid")) && t.userid.equals(o.get("trainerid")) && "active".equals(o.get("stat"))) {
                    throw new StubServer.ApiError("90002", "你已经是该教练的学员了");
                }
            }
            return ok();
        });
        s.route("orders/latestordersettings", req -> {
            Store.User me = me(req);
            Map<String, Object> last = null;
            for (Map<String, Object> o : st.table("orders")) {
                if (me.userid.equals(o.get("studentid")) && o.containsKey("applymsg")) {
                    last = o;
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("birth", last == null ? me.birthday : last.get("birth"));
            out.put("height", last == null ? me.height : last.get("height"));
            out.put("weight", last == null ? me.weight : last.get("weight"));
            // the goal (race) as a number, "0" for none
            Object purpose = last == null ? me.race : last.get("purpose");
            out.put("purpose", str(purpose).isEmpty() ? "0" : purpose);
            out.put("equipment", last == null ? "" : last.get("equipment"));
            out.put("applymsg", last == null ? "" : last.get("applymsg"));
            out.put("picurls", last == null ? new ArrayList<>() : last.get("picurls"));
            out.put("userid", me.userid);
            return out;
        });
        s.route("orders/studentapplywithcoupon", req -> {
            Store.User me = me(req);
            Map<String, Object> c = byField("coupons", "couponid", req.get("couponid"));
            if (c == null || !me.userid.equals(c.get("userid"))) {
                throw new StubServer.ApiError("90003", "优惠券不存在");
            }
            if ("1".equals(c.get("isused"))) {
                throw new StubServer.ApiError("90004", "优惠券已经使用过了");
            }
            if (expired(c)) {
                throw new StubServer.ApiError("90005", "优惠券已过期");
            }
            Store.User trainer = other((String) c.get("trainerid"));
            Map<String, Object> o = QuestionApi.newOrder(s, me, trainer);
            fillOrder(o, req);
            o.put("couponid", c.get("couponid"));
            c.put("isused", "1");
            Map<String, Object> out = ok();
            out.put("orderid", o.get("orderid"));
            out.put("orderidstring", o.get("orderidstring"));
            return out;
        });
        s.route("orders/updateorderinfo", req -> {
            Store.User me = me(req);
            Map<String, Object> o = byField("orders", "orderid", req.get("orderid"));
            if (o == null || !me.userid.equals(o.get("studentid"))) {
                throw new StubServer.ApiError("90006", "订单不存在");
            }
            fillOrder(o, req);
            return ok();
        });
        s.route("programs/bgmusicpkgs", req -> {
            Store.User me = me(req);
            List<Object> pkgs = new ArrayList<>();
            // user/eventflags counts the packages not listed to the user yet (newmusicpkg)
            Map<String, Object> look = row("musicpkg_looks");
            look.put("userid", me.userid);
            List<Object> seen = new ArrayList<>();
            look.put("pkgids", seen);
            for (JsonElement e : arr("musicpkgs")) {
                Map<String, Object> p = GSONMAP(e.getAsJsonObject());
                p.remove("songs");
                p.put("pkgurl", s.fileUrl((String) p.get("pkgurl")));
                pkgs.add(p);
                seen.add(p.get("pkgid"));
            }
            Map<String, Object> o = map("pkgs", pkgs);
            o.put("lastid", "");
            return o;
        });
        s.route("log/logmusicpkg", req -> {
            Store.User me = me(req);
            String id = str(req.get("pkgid"));
            boolean known = "0".equals(id);
            for (JsonElement e : arr("musicpkgs")) {
                known |= id.equals(e.getAsJsonObject().get("pkgid").getAsString());
            }
            if (!known) {
                throw new StubServer.ApiError("90007", "曲库不存在");
            }
            Map<String, Object> r = row("musicpkglog");
            r.put("userid", me.userid);
            r.put("pkgid", id);
            return ok();
        });
    }

    private void fillOrder(Map<String, Object> o, StubServer.Req req) {
        for (String k : new String[] {"birth", "height", "weight", "purpose", "equipment", "applymsg"}) {
            if (req.get(k) != null) {
                o.put(k, req.get(k));
            }
        }
        List<Object> pics = new ArrayList<>();
        for (String p : str(req.get("pics")).replace("[", "").replace("]", "").replace("\"", "").split("[,;]")) {
            if (!p.trim().isEmpty()) {
                pics.add(fileUrl(p.trim()));
            }
        }
        o.put("picurls", pics);
    }

    /** Each user gets the seed's welcome coupons once, valid from then on for their days. */
    private void grantCoupons(Store.User me) {
        if (count("coupons", c -> me.userid.equals(c.get("userid"))) > 0) {
            return;
        }
        for (JsonElement e : arr("coupons")) {
            JsonObject t = e.getAsJsonObject();
            Store.User trainer = byName(t.get("trainer").getAsString());
            if (trainer == null) {
                continue;
            }
            Map<String, Object> c = row("coupons");
            c.put("couponid", c.get("id"));
            c.put("userid", me.userid);
            c.put("trainerid", trainer.userid);
            c.put("couponname", t.get("couponname").getAsString());
            c.put("classname", t.get("classname").getAsString());
            c.put("price", t.get("price").getAsString());
            c.put("coupontype", t.get("coupontype").getAsString());
            c.put("expires", System.currentTimeMillis() + t.get("days").getAsLong() * 86400000L);
            c.put("isused", "0");
        }
    }

    private boolean expired(Map<String, Object> c) {
        return (Long) c.get("expires") < System.currentTimeMillis();
    }

    private Map<String, Object> couponJson(Map<String, Object> c) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (String k : new String[] {"couponid", "couponname", "classname", "price", "isused", "coupontype"}) {
            o.put(k, c.get(k));
        }
        // the day, as the card bag reads it (DateUtil.dateToStr: yyyy-MM-dd)
        o.put("expiredate", new SimpleDateFormat("yyyy-MM-dd").format(new Date((Long) c.get("expires"))));
        o.put("isexpired", expired(c) ? "1" : "0");
        o.put("trainer", user((String) c.get("trainerid")));
        return o;
    }

    // ---------------------------------------------------------------- seed

    /**
     * The community the seed describes: its members (no password: they never sign in here), their
     * follows, circles with members, feeds, tags, and who is in the training hall now.
     */
    private void seedData() {
        for (JsonElement e : arr("people")) {
            JsonObject p = e.getAsJsonObject();
            Store.User u = st.addUser(p.get("username").getAsString(), null);
            u.gender = p.get("gender").getAsString();
            u.iscoach = p.has("iscoach") ? p.get("iscoach").getAsString() : "0";
            u.signature = p.has("signature") ? p.get("signature").getAsString() : "";
        }
        for (JsonElement e : arr("tags")) {
            JsonObject t = e.getAsJsonObject();
            Map<String, Object> r = row("tags");
            r.put("tagid", r.get("id"));
            for (String k : new String[] {"tagname", "description", "coverimg", "isoffical"}) {
                r.put(k, t.get(k).getAsString());
            }
        }
        for (JsonElement e : arr("circles")) {
            JsonObject c = e.getAsJsonObject();
            Store.User owner = byName(c.get("owner").getAsString());
            Map<String, Object> r = row("circles");
            r.put("groupid", r.get("id"));
            r.put("groupname", c.get("groupname").getAsString());
            r.put("groupicon", c.get("groupicon").getAsString());
            r.put("memo", c.get("memo").getAsString());
            r.put("gender", "3");
            r.put("clubonly", "0");
            r.put("ownerid", owner.userid);
            r.put("createtime", now());
            r.put("official", c.has("official") && c.get("official").getAsBoolean() ? "1" : "0");
            for (JsonElement m : c.getAsJsonArray("members")) {
                join(r, byName(m.getAsString()));
            }
        }
        for (JsonElement e : arr("feeds")) {
            JsonObject f = e.getAsJsonObject();
            Store.User u = byName(f.get("user").getAsString());
            Map<String, Object> r = newFeed(u, f.get("content").getAsString(), "", "1");
            if (f.has("circle")) {
                r.put("groupid", byField("circles", "groupname", f.get("circle").getAsString()).get("groupid"));
            }
        }
        for (JsonElement e : arr("follows")) {
            JsonArray pair = e.getAsJsonArray();
            Map<String, Object> r = row("follows");
            r.put("from", byName(pair.get(0).getAsString()).userid);
            r.put("to", byName(pair.get(1).getAsString()).userid);
            r.put("time", now());
            r.put("seen", true);
        }
        for (JsonElement e : arr("musicpkgs")) {
            // each package is a zip of its songs, kept as an uploaded file
            JsonObject p = e.getAsJsonObject();
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                for (JsonElement song : p.getAsJsonArray("songs")) {
                    zip.putNextEntry(new java.util.zip.ZipEntry(song.getAsString()));
                    zip.write(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
                    zip.closeEntry();
                }
            } catch (java.io.IOException ex) {
                throw new IllegalStateException(ex);
            }
            st.files.put(p.get("pkgurl").getAsString(), bytes.toByteArray());
        }
        for (JsonElement e : arr("hall")) {
            JsonObject h = e.getAsJsonObject();
            Map<String, Object> r = row("traininghall");
            r.put("hallid", r.get("id"));
            r.put("userid", byName(h.get("user").getAsString()).userid);
            for (String k : new String[] {"taskname", "hiitname", "programid", "hiittaskid"}) {
                r.put(k, h.has(k) ? h.get(k).getAsString() : "");
            }
            r.put("starttime", now());
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The user of the request's token, who the users in the answer are shown to. */
    private Store.User me(StubServer.Req req) {
        viewer = st.user(req);
        return viewer;
    }

    private Store.User byName(String name) {
        for (Store.User u : st.users.values()) {
            if (name.equals(u.username)) {
                return u;
            }
        }
        return null;
    }

    private Store.User other(String userid) {
        Store.User u = userid == null ? null : st.users.get(userid);
        if (u == null) {
            throw new StubServer.ApiError("20007", "用户不存在");
        }
        return u;
    }

    /** A user as the app's club.response.User reads it. */
    private Map<String, Object> user(String userid) {
        Store.User u = st.users.get(userid);
        if (u == null) {
            return null;
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("userid", u.userid);
        o.put("username", u.username);
        o.put("avatar_url", str(AccountApi.avatarUrl(s, u)));
        o.put("gender", u.gender);
        o.put("idtype", "1".equals(u.iscoach) ? "1" : "0");
        o.put("level", "1");
        o.put("signature", str(u.signature));
        o.put("birth", str(u.birthday));
        o.put("height", str(u.height));
        o.put("weight", str(u.weight));
        o.put("race", str(u.race));
        o.put("city", str(u.city));
        o.put("verifiedinfo", "1".equals(u.iscoach) ? "认证教练" : "");
        o.put("last_training_time", "0");
        o.put("total_training_count", String.valueOf(count("feeds", f -> u.userid.equals(f.get("userid"))
                && "1002".equals(f.get("feedtype")))));
        // relation to the viewer: "3" not followed by the viewer, "1" followed, "0" both ways
        boolean mine = viewer != null && follows(viewer.userid, u.userid) != null;
        boolean theirs = viewer != null && follows(u.userid, viewer.userid) != null;
        o.put("friendship", !mine ? "3" : theirs ? "0" : "1");
        return o;
    }

    private Map<String, Object> follows(String from, String to) {
        for (Map<String, Object> f : st.table("follows")) {
            if (from.equals(f.get("from")) && to.equals(f.get("to"))) {
                return f;
            }
        }
        return null;
    }

    private Set<String> followingIds(String userid) {
        Set<String> ids = new LinkedHashSet<>();
        for (Map<String, Object> f : st.table("follows")) {
            if (userid.equals(f.get("from"))) {
                ids.add((String) f.get("to"));
            }
        }
        return ids;
    }

    /** Whether a has put b on a's blacklist. */
    private boolean blocked(String a, String b) {
        for (Map<String, Object> r : st.table("blacklist")) {
            if (a.equals(r.get("from")) && b.equals(r.get("to"))) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> rule(String text, boolean pass) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("rule", text);
        o.put("pass", String.valueOf(pass));
        return o;
    }

    private Map<String, Object> row(String table) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", st.newId());
        st.table(table).add(r);
        return r;
    }

    private Map<String, Object> byField(String table, String field, Object value) {
        if (value == null) {
            return null;
        }
        for (Map<String, Object> r : st.table(table)) {
            if (value.equals(r.get(field))) {
                return r;
            }
        }
        return null;
    }

    private int count(String table, Predicate<Map<String, Object>> p) {
        int n = 0;
        for (Map<String, Object> r : st.table(table)) {
            if (p.test(r)) {
                n++;
            }
        }
        return n;
    }

    private JsonArray arr(String name) {
        return seed.has(name) ? seed.getAsJsonArray(name) : new JsonArray();
    }

    private String fileUrl(String key) {
        return key.isEmpty() || key.startsWith("http") ? key : s.fileUrl(key);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> GSONMAP(JsonObject o) {
        return StubServer.GSON.fromJson(o, LinkedHashMap.class);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> GSONLIST(JsonArray a) {
        return StubServer.GSON.fromJson(a, ArrayList.class);
    }

    private static Map<String, Object> map(String k, Object v) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put(k, v);
        return o;
    }

    private static Map<String, Object> ok() {
        return map("response", "success");
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    private static String nowText() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String str(Object v) {
        return v == null ? "" : v.toString();
    }

    private static boolean nonEmpty(String v) {
        return v != null && !v.isEmpty();
    }

    private static long num(Object v) {
        try {
            return Long.parseLong(str(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
