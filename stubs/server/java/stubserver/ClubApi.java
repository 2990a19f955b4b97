/* Stand-in server (see StubServer): the club and device paths — device details and scans, device
 * message boards (post, delete, reply, report, unread comments and clearing them), device owners
 * (the user who trained most on a device holds it), levels, owned devices, club details, binding a
 * club, check-in, online users, coaches, lessons, members, "who comes tomorrow" (sign-up, praise,
 * lists, ranking), club news, club system messages and greetings, the shared counts on a user card
 * and feedback. Catalogue from data/seed/club.json. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ClubApi {

    private ClubApi() {
    }

    static void register(StubServer s) {
        JsonObject seed = StubServer.seed("club");
        load(s, seed, "clubs", "clubs");
        load(s, seed, "devices", "devices");
        load(s, seed, "trainers", "trainers");
        load(s, seed, "lessons", "lessons");
        load(s, seed, "news", "club_news");
        s.store.signupStartHour = seed.has("signupStartHour") ? seed.get("signupStartHour").getAsInt() : 0;

        // the profile pages (Datas) show the user's club: the profile the other areas serve, with it
        StubServer.Handler profile = s.handler("user/profile");
        s.route("user/profile", req -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> p = (Map<String, Object>) profile.handle(req);
            Map<String, Object> m = one(s.store.table("club_members"), "userid", String.valueOf(p.get("userid")));
            Map<String, Object> c = m == null ? null : club(s, str(m, "clubid"));
            Map<String, Object> none = new LinkedHashMap<>();
            none.put("clubid", "");
            none.put("clubname", "");
            p.put("club", c == null ? none : clubMap(s, c));
            return p;
        });

        // ---------------- devices ----------------
        s.route("devices/details", req -> {
            Store.User me = s.store.user(req);
            Map<String, Object> d = device(s, req.get("deviceguid"));
            if (d == null) {
                throw new StubServer.ApiError("2002", "器械不存在");
            }
            Map<String, Object> scan = one(s.store.table("device_scans"), "userid", me.userid, "deviceguid", str(d, "deviceguid"));
            if (scan == null) {
                scan = new LinkedHashMap<>();
                scan.put("userid", me.userid);
                scan.put("deviceguid", str(d, "deviceguid"));
                scan.put("clubid", str(d, "clubid"));
                s.store.table("device_scans").add(scan);
            }
            scan.put("lastscantime", now());
            return scandevice(s, me, d);
        });

        s.route("devices/traininglogin", req -> {
            Store.User me = s.store.user(req);
            Map<String, Object> d = device(s, req.get("deviceguid"));
            if (d == null) {
                throw new StubServer.ApiError("2002", "器械不存在");
            }
            train(s, me, d);
            return scandevice(s, me, d);
        });

        s.route("devices/feedtimeline", req -> {
            Store.User me = s.store.user(req);
            String guid = req.get("deviceguid");
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> f : s.store.table("device_feeds")) {
                if (guid != null && guid.equals(f.get("deviceguid"))) {
                    all.add(0, f);
                }
            }
            List<Map<String, Object>> page = page(all, req.get("lastid"), req.getInt("pagesize", 20));
            List<Object> feeds = new ArrayList<>();
            for (Map<String, Object> f : page) {
                feeds.add(deviceMessage(s, me, f));
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("feeds", feeds);
            out.put("lastid", page.isEmpty() ? req.get("lastid") : str(page.get(page.size() - 1), "id"));
            return out;
        });

        s.route("devices/createfeed", req -> {
            Store.User me = s.store.user(req);
            Map<String, Object> d = device(s, req.get("deviceguid"));
            if (d == null) {
                throw new StubServer.ApiError("2002", "器械不存在");
            }
            String msg = req.get("msg");
            if (msg == null || msg.trim().isEmpty()) {
                throw new StubServer.ApiError("4001", "留言内容不能为空");
            }
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("id", s.store.newId());
            f.put("deviceguid", str(d, "deviceguid"));
            f.put("clubid", str(d, "clubid"));
            f.put("userid", me.userid);
            f.put("msg", msg.trim());
            f.put("anonymous", "1".equals(req.get("anonymous")) ? "1" : "0");
            f.put("ispublic", "1");
            f.put("pic_url", "");
            f.put("msgtime", now());
            s.store.table("device_feeds").add(f);
            return deviceMessage(s, me, f);
        });

        s.route("devices/destroyfeed", req -> {
            Store.User me = s.store.user(req);
            Map<String, Object> f = one(s.store.table("device_feeds"), "id", req.get("feedid"));
            if (f == null) {
                throw new StubServer.ApiError("2004", "留言不存在");
            }
            if (!me.userid.equals(f.get("userid"))) {
                throw new StubServer.ApiError("2005", "只能删除自己的留言");
            }
            s.store.table("device_feeds").remove(f);
            s.store.table("device_comments").removeIf(c -> str(f, "id").equals(c.get("feedid")));
            return new LinkedHashMap<String, Object>();
        });

        s.route("devices/feed", req -> {
            Store.User me = s.store.user(req);
            Map<String, Object> f = one(s.store.table("device_feeds"), "id", req.get("feedid"));
            if (f == null) {
                throw new StubServer.ApiError("2004", "留言不存在");
            }
            Map<String, Object> out = deviceMessage(s, me, f);
            List<Object> comments = new ArrayList<>();
            String last = "";
            for (Map<String, Object> c : comments(s, str(f, "id"))) {
                comments.add(comment(s, me, c));
                last = str(c, "id");
            }
            out.put("comments", comments);
            out.put("comments_lastid", last);
            return out;
        });

        s.route("devices/feedcomments", req -> {
            Store.User me = s.store.user(req);
            List<Map<String, Object>> all = comments(s, req.get("feedid"));
            int size = req.getInt("pagesize", 20);
            List<Map<String, Object>> page = page(all, req.get("lastid"), size <= 0 ? 20 : size);
            List<Object> comments = new ArrayList<>();
            for (Map<String, Object> c : page) {
                comments.add(comment(s, me, c));
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("comments", comments);
            out.put("comments_lastid", page.isEmpty() ? req.get("lastid") : str(page.get(page.size() - 1), "id"));
            return out;
        });

        s.route("devices/creatfeedcomment", req -> {
            Store.User me = s.store.user(req);
            Map<String, Object> f = one(s.store.table("device_feeds"), "id", req.get("feedid"));
            if (f == null) {
                throw new StubServer.ApiError("2004", "留言不存在");
            }
            String msg = req.get("msg");
            if (msg == null || msg.trim().isEmpty()) {
                throw new StubServer.ApiError("4001", "评论内容不能为空");
            }
            String to = req.get("tocommentid");
            String toUser = str(f, "userid");
            if (to != null && !to.isEmpty() && !"0".equals(to)) {
                Map<String, Object> target = one(s.store.table("device_comments"), "id", to);
                if (target == null || !str(f, "id").equals(target.get("feedid"))) {
                    throw new StubServer.ApiError("2006", "回复的评论不存在");
                }
                toUser = str(target, "userid");
            } else {
                to = "0";
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", s.store.newId());
            c.put("feedid", str(f, "id"));
            c.put("deviceguid", str(f, "deviceguid"));
            c.put("userid", me.userid);
            c.put("touserid", toUser);
            c.put("msg", msg.trim());
            c.put("tocommentid", to);
            c.put("commenttime", now());
            // A reply to oneself is nothing new for anyone.
            c.put("read", me.userid.equals(toUser));
            s.store.table("device_comments").add(c);
            return comment(s, me, c);
        });

        s.route("devices/feedcomplaint", req -> {
            Store.User me = s.store.user(req);
            Map<String, Object> f = one(s.store.table("device_feeds"), "id", req.get("feedid"));
            if (f == null) {
                throw new StubServer.ApiError("2004", "留言不存在");
            }
            String reason = req.get("reason");
            if (!"1".equals(reason) && !"2".equals(reason) && !"3".equals(reason)) {
                throw new StubServer.ApiError("400", "举报原因不对");
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("feedid", str(f, "id"));
            c.put("userid", me.userid);
            c.put("reason", reason);
            c.put("time", now());
            s.store.table("device_complaints").add(c);
            return success();
        });

        s.route("devices/unreadcomments", req -> {
            Store.User me = s.store.user(req);
            List<Object> out = new ArrayList<>();
            String last = "";
            for (Map<String, Object> c : unread(s, me, req.get("deviceguid"))) {
                out.add(0, comment(s, me, c));
                if (last.isEmpty()) {
                    last = str(c, "id");
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("comments", out);
            m.put("comments_lastid", last);
            return m;
        });

        s.route("devices/clearunreadcommentsflag", req -> {
            Store.User me = s.store.user(req);
            for (Map<String, Object> c : unread(s, me, req.get("deviceguid"))) {
                c.put("read", true);
            }
            return success();
        });

        s.route("devices/updatedevice", req -> {
            Store.User me = s.store.user(req);
            Map<String, Object> d = device(s, req.get("deviceguid"));
            if (d == null) {
                throw new StubServer.ApiError("2002", "器械不存在");
            }
            if (!me.userid.equals(d.get("ownerid"))) {
                throw new StubServer.ApiError("2003", "只有器械主人可以修改宣言");
            }
            if (req.get("name") != null && !req.get("name").isEmpty()) {
                d.put("name", req.get("name"));
            }
            d.put("ownerstatement", req.get("statement") == null ? "" : req.get("statement"));
            d.put("ownerupdatetime", now());
            return success();
        });

        s.route("devices/historyusers", req -> {
            s.store.user(req);
            String guid = req.get("deviceguid");
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> h : s.store.table("device_owner_history")) {
                if (guid != null && guid.equals(h.get("deviceguid"))) {
                    all.add(0, h);
                }
            }
            List<Map<String, Object>> page = page(all, req.get("lastid"), req.getInt("pagesize", 20));
            List<Object> users = new ArrayList<>();
            for (Map<String, Object> h : page) {
                Map<String, Object> usage = usage(s, guid, str(h, "userid"));
                users.add(usersRow(s, null, str(h, "userid"), usage));
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("deviceGUID", guid);
            out.put("users", users);
            out.put("lastid", page.isEmpty() ? req.get("lastid") : str(page.get(page.size() - 1), "id"));
            return out;
        });

        s.route("devices/topuserbytrainingcount", req -> {
            String guid = req.get("deviceguid");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : s.store.table("device_usage")) {
                if (guid != null && guid.equals(u.get("deviceguid"))) {
                    rows.add(u);
                }
            }
            rows.sort(Comparator.comparingInt((Map<String, Object> u) -> num(u, "training_count")).reversed());
            int topn = req.getInt("topn", 50);
            List<Object> users = new ArrayList<>();
            for (Map<String, Object> u : rows.subList(0, Math.min(topn, rows.size()))) {
                users.add(usersRow(s, null, str(u, "userid"), u));
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("deviceGUID", guid);
            out.put("users", users);
            out.put("lastid", "");
            return out;
        });

        s.route("devices/owneddevices", req -> {
            Store.User me = s.store.user(req);
            String userid = empty(req.get("userid")) ? me.userid : req.get("userid");
            String clubid = req.get("clubid");
            List<Object> devices = new ArrayList<>();
            for (Map<String, Object> d : s.store.table("devices")) {
                if (userid.equals(d.get("ownerid")) && (empty(clubid) || clubid.equals(d.get("clubid")))) {
                    devices.add(scandevice(s, me, d));
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("devices", devices);
            return out;
        });

        s.route("devices/destroyscaneddevice", req -> {
            Store.User me = s.store.user(req);
            Map<String, Object> scan = one(s.store.table("device_scans"), "userid", me.userid, "deviceguid", req.get("deviceguid"));
            if (scan == null) {
                throw new StubServer.ApiError("2007", "没有这条扫描记录");
            }
            s.store.table("device_scans").remove(scan);
            return success();
        });

        s.route("club/devices", req -> {
            Store.User me = s.store.user(req);
            String clubid = req.get("clubid");
            List<Object> devices = new ArrayList<>();
            List<Map<String, Object>> scans = new ArrayList<>(s.store.table("device_scans"));
            for (int i = scans.size() - 1; i >= 0; i--) {
                Map<String, Object> scan = scans.get(i);
                if (me.userid.equals(scan.get("userid")) && (empty(clubid) || clubid.equals(scan.get("clubid")))) {
                    Map<String, Object> d = device(s, str(scan, "deviceguid"));
                    if (d != null) {
                        devices.add(scandevice(s, me, d));
                    }
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("devices", devices);
            return out;
        });

        s.route("stat/tasklevels", req -> {
            Store.User me = s.store.user(req);
            String userid = empty(req.get("userid")) ? me.userid : req.get("userid");
            List<Object> levels = new ArrayList<>();
            for (Map<String, Object> u : s.store.table("device_usage")) {
                if (!userid.equals(u.get("userid"))) {
                    continue;
                }
                Map<String, Object> d = device(s, str(u, "deviceguid"));
                int cnt = num(u, "training_count");
                int level = level(cnt);
                Map<String, Object> l = new LinkedHashMap<>();
                l.put("device_catelogid", str(d, "category"));
                l.put("device_name", str(d, "catelog_name"));
                l.put("device_picture", str(d, "picture"));
                l.put("taskcategoryid", str(d, "category"));
                l.put("taskname", str(d, "catelog_name"));
                l.put("tc_level", String.valueOf(level));
                l.put("tc_level_exp", String.valueOf(cnt));
                l.put("tc_level_target", String.valueOf(LEVEL_STEPS[Math.min(level, LEVEL_STEPS.length - 1)]));
                l.put("tc_training_cnt", String.valueOf(cnt));
                levels.add(l);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("levels", levels);
            return out;
        });

        // ---------------- clubs ----------------
        s.route("club/details", req -> {
            Store.User me = s.store.user(req);
            Map<String, Object> c = club(s, req.get("clubid"));
            if (c == null) {
                throw new StubServer.ApiError("3001", "俱乐部不存在");
            }
            Map<String, Object> out = clubMap(s, c);
            out.put("clubads", c.get("clubads"));
            out.put("checkincnt", String.valueOf(checkins(s, me.userid, str(c, "clubid"))));
            return out;
        });

        s.route("user/clubreg", req -> {
            Store.User me = s.store.user(req);
            Map<String, Object> c = club(s, req.get("clubid"));
            if (c == null) {
                throw new StubServer.ApiError("3001", "俱乐部不存在");
            }
            String clubid = str(c, "clubid");
            List<Map<String, Object>> members = s.store.table("club_members");
            if (one(members, "userid", me.userid, "clubid", clubid) == null) {
                // One club at a time: binding moves the user to the new club.
                members.removeIf(m -> me.userid.equals(m.get("userid")));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("userid", me.userid);
                m.put("clubid", clubid);
                m.put("jointime", now());
                m.put("logintime", now());
                members.add(m);
                sysmsg(s, me.userid, "3003", "欢迎加入" + str(c, "clubname") + "！", me.userid, null);
                for (Map<String, Object> other : new ArrayList<>(members)) {
                    if (clubid.equals(other.get("clubid")) && !me.userid.equals(other.get("userid"))) {
                        sysmsg(s, str(other, "userid"), "3002", me.username + " 加入了俱乐部，欢迎一下吧", me.userid, null);
                    }
                }
            }
            List<Object> clubs = new ArrayList<>();
            clubs.add(clubMap(s, c));
            List<Object> recommend = new ArrayList<>();
            for (Map<String, Object> m : members) {
                Store.User u = s.store.users.get(str(m, "userid"));
                if (clubid.equals(m.get("clubid")) && u != null && !u.userid.equals(me.userid)) {
                    Map<String, Object> r = userMap(s, me, u);
                    r.put("weights", "0");
                    r.put("calories", "0");
                    r.put("total_training_count", String.valueOf(trainingCount(s, u.userid)));
                    recommend.add(r);
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("clubs", clubs);
            out.put("recommend", recommend);
            return out;
        });

        s.route("club/checkin", req -> {
            Store.User me = s.store.user(req);
            Map<String, Object> c = club(s, req.get("clubid"));
            if (c == null) {
                throw new StubServer.ApiError("3001", "俱乐部不存在");
            }
            String clubid = str(c, "clubid");
            Map<String, Object> member = one(s.store.table("club_members"), "userid", me.userid, "clubid", clubid);
            if (member == null) {
                throw new StubServer.ApiError("3002", "还没有绑定这个俱乐部");
            }
            member.put("logintime", now());
            if (one(s.store.table("club_checkins"), "userid", me.userid, "clubid", clubid, "date", day(0)) == null) {
                Map<String, Object> ci = new LinkedHashMap<>();
                ci.put("userid", me.userid);
                ci.put("clubid", clubid);
                ci.put("date", day(0));
                ci.put("time", now());
                s.store.table("club_checkins").add(ci);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("checkincnt", String.valueOf(checkins(s, me.userid, clubid)));
            Map<String, Object> commit = one(s.store.table("commitments"), "userid", me.userid, "clubid", clubid, "date", day(0));
            if (commit != null && !"1".equals(commit.get("checked"))) {
                int before = runningDays(s, me.userid, clubid);
                commit.put("checked", "1");
                commit.put("checktime", now());
                Map<String, Object> w = wishlist(s, me, commit);
                int after = runningDays(s, me.userid, clubid);
                Map<String, Object> seedMap = new LinkedHashMap<>();
                for (String k : new String[] {"seed_cycle", "seed_runningdays", "seed_meet_count", "seed_progress",
                        "seed_type", "seed_commit_count"}) {
                    seedMap.put(k, w.get(k));
                }
                Map<String, Object> commitment = new LinkedHashMap<>();
                commitment.put("seed_new_record", after > before ? "1" : "0");
                commitment.put("seed_new_cycle", after > 0 && after % 7 == 0 ? "1" : "0");
                commitment.put("seed", seedMap);
                out.put("commitment", commitment);
            }
            return out;
        });

        s.route("club/onlineusers", req -> {
            Store.User me = s.store.user(req);
            String clubid = req.get("clubid");
            List<Object> users = new ArrayList<>();
            for (Map<String, Object> ci : s.store.table("club_checkins")) {
                Store.User u = s.store.users.get(str(ci, "userid"));
                if (u != null && day(0).equals(ci.get("date")) && clubid != null && clubid.equals(ci.get("clubid"))) {
                    users.add(userMap(s, me, u));
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("users", users);
            if (users.isEmpty()) {
                out.put("error_reason", "今天还没有人签到");
            }
            return out;
        });

        s.route("club/trainer", req -> {
            s.store.user(req);
            String id = req.get("authorid");
            Map<String, Object> t = one(s.store.table("trainers"), "authorid", id);
            if (t == null) {
                // The club screens send the club's id: answer with that club's first coach.
                t = one(s.store.table("trainers"), "clubid", id);
            }
            if (t == null) {
                throw new StubServer.ApiError("3003", "教练不存在");
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("club", clubMap(s, club(s, str(t, "clubid"))));
            out.put("author_name", str(t, "author_name"));
            out.put("author_avatar_url", str(t, "author_avatar_url"));
            out.put("author_memo", str(t, "author_memo"));
            out.put("career", str(t, "career"));
            out.put("programs", new ArrayList<>());
            return out;
        });

        s.route("club/lessons", req -> {
            s.store.user(req);
            String clubid = req.get("clubid");
            List<Object> schedule = new ArrayList<>();
            for (Map<String, Object> l : s.store.table("lessons")) {
                if (clubid != null && clubid.equals(l.get("clubid"))) {
                    Map<String, Object> w = new LinkedHashMap<>(l);
                    Map<String, Object> t = one(s.store.table("trainers"), "authorid", str(l, "trainerid"));
                    if (t != null) {
                        Map<String, Object> tr = new LinkedHashMap<>();
                        for (String k : new String[] {"authorid", "author_name", "author_avatar_url", "career"}) {
                            tr.put(k, t.get(k));
                        }
                        w.put("trainer", tr);
                        w.put("trainer_name", str(t, "author_name"));
                    }
                    schedule.add(w);
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("schecdule", schedule);
            return out;
        });

        s.route("club/users", req -> {
            Store.User me = s.store.user(req);
            String clubid = req.get("clubid");
            String gender = req.get("gender");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> m : s.store.table("club_members")) {
                Store.User u = s.store.users.get(str(m, "userid"));
                if (u != null && clubid != null && clubid.equals(m.get("clubid"))
                        && (empty(gender) || "3".equals(gender) || gender.equals(u.gender))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", str(m, "userid"));
                    row.put("user", userMap(s, me, u));
                    row.put("logintime", str(m, "logintime"));
                    row.put("signature", u.signature);
                    rows.add(row);
                }
            }
            List<Map<String, Object>> page = page(rows, req.get("lastid"), req.getInt("pagesize", 20));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("users", page);
            out.put("lastid", page.isEmpty() ? req.get("lastid") : str(page.get(page.size() - 1), "id"));
            out.put("sinceid", "");
            return out;
        });

        s.route("feeds/lastedfeeds", req -> {
            Store.User me = s.store.user(req);
            String clubid = req.get("clubid");
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> n : s.store.table("club_news")) {
                if (empty(clubid) || clubid.equals(n.get("clubid"))) {
                    all.add(0, n);
                }
            }
            String since = req.get("sinceid");
            List<Map<String, Object>> page = new ArrayList<>();
            for (Map<String, Object> n : all) {
                if (!empty(since) && since.equals(n.get("feedid"))) {
                    break;
                }
                if (page.size() < req.getInt("pagesize", 10)) {
                    page.add(n);
                }
            }
            List<Object> feeds = new ArrayList<>();
            for (Map<String, Object> n : page) {
                Map<String, Object> f = new LinkedHashMap<>(n);
                Map<String, Object> clubUser = new LinkedHashMap<>();
                Map<String, Object> c = club(s, str(n, "clubid"));
                clubUser.put("userid", "club" + str(n, "clubid"));
                clubUser.put("username", c == null ? "" : str(c, "clubname"));
                clubUser.put("avatar_url", c == null ? "" : str(c, "logo"));
                clubUser.put("idtype", "0");
                f.put("user", clubUser);
                f.put("privacy", "0");
                f.put("commentmsgcount", "0");
                f.put("commenttagcount", "0");
                f.put("emotioncomments", new ArrayList<>());
                f.put("comments", new ArrayList<>());
                feeds.add(f);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("feeds", feeds);
            out.put("sinceid", page.isEmpty() ? since : str(page.get(0), "feedid"));
            out.put("lastid", page.isEmpty() ? "" : str(page.get(page.size() - 1), "feedid"));
            out.put("isjoin", me != null && one(s.store.table("club_members"), "userid", me.userid, "clubid", clubid) != null);
            return out;
        });

        s.route("friends/socialinfos", req -> {
            Store.User me = s.store.user(req);
            Store.User other = s.store.users.get(req.get("friendid"));
            if (other == null) {
                throw new StubServer.ApiError("20007", "用户不存在");
            }
            int clubs = 0;
            for (Map<String, Object> m : s.store.table("club_members")) {
                if (me.userid.equals(m.get("userid"))
                        && one(s.store.table("club_members"), "userid", other.userid, "clubid", str(m, "clubid")) != null) {
                    clubs++;
                }
            }
            int devices = 0;
            for (Map<String, Object> u : s.store.table("device_usage")) {
                if (me.userid.equals(u.get("userid")) && usage(s, str(u, "deviceguid"), other.userid) != null) {
                    devices++;
                }
            }
            int following = 0;
            int friends = 0;
            for (Map<String, Object> f : s.store.table("follows")) {
                String to = str(f, "to");
                if (me.userid.equals(f.get("from")) && follows(s, other.userid, to)) {
                    following++;
                    friends += follows(s, to, me.userid) && follows(s, to, other.userid) ? 1 : 0;
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("shared_club_count", String.valueOf(clubs));
            out.put("shared_device_count", String.valueOf(devices));
            out.put("shared_following_count", String.valueOf(following));
            out.put("shared_friend_count", String.valueOf(friends));
            out.put("friendship", userMap(s, me, other).get("friendship"));
            return out;
        });

        s.route("user/postfeedback", req -> {
            Store.User me = s.store.user(req);
            String text = req.get("feedback");
            if (text == null || text.trim().isEmpty()) {
                throw new StubServer.ApiError("4001", "意见内容不能为空");
            }
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("userid", me.userid);
            f.put("feedback", text.trim());
            f.put("contact", req.get("contact") == null ? "" : req.get("contact"));
            f.put("time", now());
            s.store.table("feedback").add(f);
            return success();
        });

        // ---------------- who comes tomorrow ----------------
        s.route("user/makecommit", req -> {
            Store.User me = s.store.user(req);
            Map<String, Object> c = club(s, req.get("clubid"));
            if (c == null) {
                throw new StubServer.ApiError("3001", "俱乐部不存在");
            }
            if (!signupOpen(s.store.signupStartHour)) {
                throw new StubServer.ApiError("3004", "现在不能报名");
            }
            String clubid = str(c, "clubid");
            if (one(s.store.table("commitments"), "userid", me.userid, "clubid", clubid, "date", day(1)) != null) {
                throw new StubServer.ApiError("3005", "您已经报名");
            }
            Map<String, Object> commit = new LinkedHashMap<>();
            commit.put("id", s.store.newId());
            commit.put("userid", me.userid);
            commit.put("clubid", clubid);
            commit.put("date", day(1));
            commit.put("committime", now());
            commit.put("checked", "0");
            commit.put("checktime", "");
            commit.put("likes", new ArrayList<Map<String, Object>>());
            s.store.table("commitments").add(commit);
            return success();
        });

        s.route("user/commitments", req -> {
            Store.User me = s.store.user(req);
            String clubid = req.get("clubid");
            boolean today = "1".equals(req.get("day"));
            String date = day(today ? 0 : 1);
            String checked = req.get("checked");
            List<Map<String, Object>> all = new ArrayList<>();
            int total = 0;
            int checkedCnt = 0;
            int friends = 0;
            int checkedFriends = 0;
            for (Map<String, Object> cm : s.store.table("commitments")) {
                if (clubid == null || !clubid.equals(cm.get("clubid")) || !date.equals(cm.get("date"))) {
                    continue;
                }
                boolean isChecked = "1".equals(cm.get("checked"));
                boolean friend = follows(s, me.userid, str(cm, "userid"));
                total++;
                friends += friend ? 1 : 0;
                checkedCnt += isChecked ? 1 : 0;
                checkedFriends += friend && isChecked ? 1 : 0;
                // checked "0": those who came; "1": those who have not come yet.
                if (today && "0".equals(checked) && !isChecked || today && "1".equals(checked) && isChecked) {
                    continue;
                }
                all.add(0, cm);
            }
            List<Map<String, Object>> page = page(all, req.get("lastid"), req.getInt("pagesize", 20));
            List<Object> wish = new ArrayList<>();
            for (Map<String, Object> cm : page) {
                wish.add(wishlist(s, me, cm));
            }
            Map<String, Object> mine = one(s.store.table("commitments"), "userid", me.userid, "clubid", clubid, "date", date);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("wishlist", wish);
            out.put("lastid", page.isEmpty() ? req.get("lastid") : str(page.get(page.size() - 1), "id"));
            out.put("joined", mine != null ? "true" : "false");
            out.put("myseed", mine == null ? null : wishlist(s, me, mine));
            out.put("total_user", String.valueOf(total));
            out.put("checked_user", String.valueOf(checkedCnt));
            out.put("total_friend", String.valueOf(friends));
            out.put("checked_friend", String.valueOf(checkedFriends));
            int startHour = s.store.signupStartHour;
            boolean open = signupOpen(startHour);
            out.put("ready", open ? "true" : "false");
            out.put("lefttime", String.valueOf(secondsLeft(startHour)));
            out.put("starttime", String.valueOf(startHour));
            return out;
        });

        s.route("user/likecommitment", req -> {
            Store.User me = s.store.user(req);
            Map<String, Object> cm = one(s.store.table("commitments"), "id", req.get("commitid"));
            if (cm == null) {
                throw new StubServer.ApiError("3006", "报名不存在");
            }
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> likes = (List<Map<String, Object>>) cm.get("likes");
            if (one(likes, "userid", me.userid) != null) {
                throw new StubServer.ApiError("3007", "已经赞过了");
            }
            Map<String, Object> like = new LinkedHashMap<>();
            like.put("id", s.store.newId());
            like.put("userid", me.userid);
            like.put("time", now());
            likes.add(like);
            return wishlist(s, me, cm);
        });

        s.route("user/committopn", req -> {
            Store.User me = s.store.user(req);
            String clubid = req.get("clubid");
            Map<String, Map<String, Object>> latest = new LinkedHashMap<>();
            for (Map<String, Object> cm : s.store.table("commitments")) {
                if (clubid != null && clubid.equals(cm.get("clubid"))) {
                    latest.put(str(cm, "userid"), cm);
                }
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> cm : latest.values()) {
                rows.add(wishlist(s, me, cm));
            }
            // type 1: by seed (cycles, then progress); type 2: by days in a row.
            if ("2".equals(req.get("type"))) {
                rows.sort(Comparator.comparingInt((Map<String, Object> w) -> num(w, "seed_runningdays")).reversed());
            } else {
                rows.sort(Comparator.comparingInt((Map<String, Object> w) -> num(w, "seed_cycle") * 1000 + num(w, "seed_progress")).reversed());
            }
            int topn = req.getInt("topn", 100);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("wishlist", new ArrayList<>(rows.subList(0, Math.min(topn, rows.size()))));
            out.put("lastid", "");
            out.put("total_user", String.valueOf(rows.size()));
            return out;
        });

        // ---------------- club system messages ----------------
        s.route("user/sysnotify", req -> {
            Store.User me = s.store.user(req);
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> m : s.store.table("club_sysmsgs")) {
                if (me.userid.equals(m.get("touserid"))) {
                    all.add(0, m);
                }
            }
            List<Map<String, Object>> page = page(all, req.get("lastid"), req.getInt("pagesize", 20));
            List<Object> msgs = new ArrayList<>();
            for (Map<String, Object> m : page) {
                Map<String, Object> out = new LinkedHashMap<>();
                for (String k : new String[] {"id", "msgtype", "msg", "msgtime", "device_name", "deviceguid", "scanicon"}) {
                    out.put(k, m.get(k));
                }
                out.put("createtime", m.get("msgtime"));
                out.put("isread", Boolean.TRUE.equals(m.get("read")) ? "1" : "0");
                // a newcomer can be greeted once
                out.put("reaction", one(s.store.table("club_sysmsgs"), "msgtype", "3100", "fromuserid", me.userid,
                        "touserid", str(m, "fromuserid")) != null ? "true" : "false");
                Store.User from = s.store.users.get(str(m, "fromuserid"));
                out.put("user", from == null ? new LinkedHashMap<>() : userMap(s, me, from));
                msgs.add(out);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("msgs", msgs);
            out.put("lastid", page.isEmpty() ? req.get("lastid") : str(page.get(page.size() - 1), "id"));
            out.put("sinceid", all.isEmpty() ? "" : str(all.get(0), "id"));
            return out;
        });

        s.route("user/clearsysnotify", req -> {
            Store.User me = s.store.user(req);
            for (Map<String, Object> m : s.store.table("club_sysmsgs")) {
                if (me.userid.equals(m.get("touserid"))) {
                    m.put("read", true);
                }
            }
            return success();
        });

        s.route("user/sendwelcomemsg", req -> {
            Store.User me = s.store.user(req);
            Store.User to = s.store.users.get(req.get("touserid"));
            if (to == null) {
                throw new StubServer.ApiError("20007", "用户不存在");
            }
            String msg = req.get("msg");
            if (msg == null || msg.trim().isEmpty()) {
                throw new StubServer.ApiError("4001", "内容不能为空");
            }
            sysmsg(s, to.userid, "3100", msg.trim(), me.userid, null);
            return success();
        });
    }

    // ---------------- model ----------------

    private static final int[] LEVEL_STEPS = {5, 15, 40, 80, 150, 300};

    private static int level(int count) {
        int level = 0;
        while (level < LEVEL_STEPS.length - 1 && count >= LEVEL_STEPS[level]) {
            level++;
        }
        return level;
    }

    /** One training on a device: counts it and gives the device to whoever trained most on it. */
    static void train(StubServer s, Store.User u, Map<String, Object> d) {
        String guid = str(d, "deviceguid");
        Map<String, Object> usage = usage(s, guid, u.userid);
        if (usage == null) {
            usage = new LinkedHashMap<>();
            usage.put("deviceguid", guid);
            usage.put("userid", u.userid);
            usage.put("training_count", "0");
            usage.put("trainingtime", "0");
            s.store.table("device_usage").add(usage);
        }
        usage.put("training_count", String.valueOf(num(usage, "training_count") + 1));
        usage.put("lasttime", now());
        String owner = str(d, "ownerid");
        Map<String, Object> ownerUsage = owner.isEmpty() ? null : usage(s, guid, owner);
        if (!u.userid.equals(owner)
                && (ownerUsage == null || num(usage, "training_count") > num(ownerUsage, "training_count"))) {
            d.put("ownerid", u.userid);
            d.put("ownerstatement", "");
            d.put("ownerupdatetime", "");
            d.put("owner_occurpy_time", now());
            Map<String, Object> h = new LinkedHashMap<>();
            h.put("id", s.store.newId());
            h.put("deviceguid", guid);
            h.put("userid", u.userid);
            h.put("time", now());
            s.store.table("device_owner_history").add(h);
            sysmsg(s, u.userid, "3004", "你占领了" + str(d, "catelog_name"), u.userid, d);
        }
    }

    private static Map<String, Object> usage(StubServer s, String guid, String userid) {
        return one(s.store.table("device_usage"), "deviceguid", guid, "userid", userid);
    }

    private static Map<String, Object> device(StubServer s, String guid) {
        return guid == null ? null : one(s.store.table("devices"), "deviceguid", guid);
    }


    private static Map<String, Object> club(StubServer s, String clubid) {
        return clubid == null ? null : one(s.store.table("clubs"), "clubid", clubid);
    }

    private static Map<String, Object> clubMap(StubServer s, Map<String, Object> c) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : new String[] {"clubid", "clubname", "address", "logo", "phone", "poi_lat", "poi_long", "type"}) {
            out.put(k, str(c, k));
        }
        int members = 0;
        for (Map<String, Object> m : s.store.table("club_members")) {
            members += str(c, "clubid").equals(m.get("clubid")) ? 1 : 0;
        }
        int online = 0;
        for (Map<String, Object> ci : s.store.table("club_checkins")) {
            online += str(c, "clubid").equals(ci.get("clubid")) && day(0).equals(ci.get("date")) ? 1 : 0;
        }
        out.put("activity_user_count", String.valueOf(members));
        out.put("online_user_count", String.valueOf(online));
        return out;
    }

    private static Map<String, Object> scandevice(StubServer s, Store.User me, Map<String, Object> d) {
        Map<String, Object> c = club(s, str(d, "clubid"));
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : new String[] {"deviceguid", "deviceid", "clubid", "catelog_name", "catelog_description",
                "device_type", "picture", "calories", "weights", "taskcnt", "ownerstatement", "ownerupdatetime",
                "owner_occurpy_time"}) {
            out.put(k, str(d, k));
        }
        out.put("device_name", d.containsKey("name") ? str(d, "name") : str(d, "catelog_name"));
        out.put("club_name", str(c, "clubname"));
        out.put("club_type", str(c, "type"));
        out.put("address", str(c, "address"));
        out.put("phone", str(c, "phone"));
        out.put("logo", str(c, "logo"));
        Map<String, Object> scan = one(s.store.table("device_scans"), "userid", me.userid, "deviceguid", str(d, "deviceguid"));
        out.put("lastscantime", scan == null ? "" : str(scan, "lastscantime"));
        int total = 0;
        for (Map<String, Object> u : s.store.table("device_usage")) {
            total += str(d, "deviceguid").equals(u.get("deviceguid")) ? num(u, "training_count") : 0;
        }
        out.put("training_count", String.valueOf(total));
        Store.User owner = s.store.users.get(str(d, "ownerid"));
        Map<String, Object> ownerUsage = owner == null ? null : usage(s, str(d, "deviceguid"), owner.userid);
        out.put("owner_training_count", ownerUsage == null ? "0" : str(ownerUsage, "training_count"));
        // The app reads owner.* and last_msg_user.* without a check: an empty user stands for nobody.
        out.put("owner", owner == null ? new LinkedHashMap<String, Object>() : userMap(s, me, owner));
        int msgs = 0;
        Map<String, Object> lastMsg = null;
        for (Map<String, Object> f : s.store.table("device_feeds")) {
            if (str(d, "deviceguid").equals(f.get("deviceguid"))) {
                msgs++;
                lastMsg = f;
            }
        }
        out.put("new_msg_count", String.valueOf(msgs));
        out.put("new_comment_count", String.valueOf(unread(s, me, str(d, "deviceguid")).size()));
        Store.User lastUser = lastMsg == null ? null : s.store.users.get(str(lastMsg, "userid"));
        out.put("last_msg_user", lastUser == null ? new LinkedHashMap<String, Object>() : userMap(s, me, lastUser));
        out.put("istrue", scan != null);
        out.put("scan_timeout", "0");
        return out;
    }

    private static Map<String, Object> deviceMessage(StubServer s, Store.User me, Map<String, Object> f) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : new String[] {"id", "clubid", "msg", "msgtime", "anonymous", "ispublic", "pic_url"}) {
            out.put(k, str(f, k));
        }
        int cnt = comments(s, str(f, "id")).size();
        out.put("msg_comment_count", String.valueOf(cnt));
        out.put("tag_comment_count", "0");
        Store.User u = s.store.users.get(str(f, "userid"));
        out.put("user", u == null ? new LinkedHashMap<>() : userMap(s, me, u));
        return out;
    }

    private static List<Map<String, Object>> comments(StubServer s, String feedid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : s.store.table("device_comments")) {
            if (feedid != null && feedid.equals(c.get("feedid"))) {
                out.add(c);
            }
        }
        return out;
    }

    private static Map<String, Object> comment(StubServer s, Store.User me, Map<String, Object> c) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", str(c, "id"));
        out.put("feedid", str(c, "feedid"));
        out.put("msg", str(c, "msg"));
        out.put("msgcontent", str(c, "msg"));
        out.put("msgpicurl", "");
        out.put("commenttime", str(c, "commenttime"));
        out.put("tocommentid", str(c, "tocommentid"));
        Store.User u = s.store.users.get(str(c, "userid"));
        out.put("user", u == null ? new LinkedHashMap<>() : userMap(s, me, u));
        return out;
    }

    /** Replies to me (to my messages or my comments) on a device's board that I have not read. */
    private static List<Map<String, Object>> unread(StubServer s, Store.User me, String guid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : s.store.table("device_comments")) {
            if (guid != null && guid.equals(c.get("deviceguid")) && me.userid.equals(c.get("touserid"))
                    && !Boolean.TRUE.equals(c.get("read"))) {
                out.add(c);
            }
        }
        return out;
    }

    private static Map<String, Object> usersRow(StubServer s, Store.User me, String userid, Map<String, Object> usage) {
        Map<String, Object> row = new LinkedHashMap<>();
        Store.User u = s.store.users.get(userid);
        row.put("user", u == null ? new LinkedHashMap<>() : userMap(s, me, u));
        row.put("training_count", usage == null ? "0" : str(usage, "training_count"));
        row.put("trainingtime", usage == null ? "0" : str(usage, "trainingtime"));
        return row;
    }

    private static Map<String, Object> wishlist(StubServer s, Store.User me, Map<String, Object> cm) {
        String userid = str(cm, "userid");
        String clubid = str(cm, "clubid");
        int commits = 0;
        int met = 0;
        for (Map<String, Object> other : s.store.table("commitments")) {
            if (userid.equals(other.get("userid")) && clubid.equals(other.get("clubid"))) {
                commits++;
                met += "1".equals(other.get("checked")) ? 1 : 0;
            }
        }
        int running = runningDays(s, userid, clubid);
        Map<String, Object> w = new LinkedHashMap<>();
        Store.User u = s.store.users.get(userid);
        w.put("user", u == null ? new LinkedHashMap<>() : userMap(s, me, u));
        w.put("commitid", str(cm, "id"));
        w.put("committime", str(cm, "committime"));
        w.put("checktime", str(cm, "checktime"));
        w.put("checked", str(cm, "checked"));
        w.put("timetable", str(cm, "date"));
        w.put("seed_type", String.valueOf(1 + Math.min(running / 7, 23)));
        w.put("seed_progress", String.valueOf(commits == 0 ? 0 : met * 100 / commits));
        w.put("seed_cycle", String.valueOf(running / 7));
        w.put("seed_meet_count", String.valueOf(met));
        w.put("seed_commit_count", String.valueOf(commits));
        w.put("seed_runningdays", String.valueOf(running));
        List<Object> praise = new ArrayList<>();
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> likes = (List<Map<String, Object>>) cm.get("likes");
        for (Map<String, Object> like : likes) {
            Store.User liker = s.store.users.get(str(like, "userid"));
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", str(like, "id"));
            c.put("commenttime", str(like, "time"));
            c.put("user", liker == null ? new LinkedHashMap<>() : userMap(s, me, liker));
            praise.add(c);
        }
        w.put("comments", praise);
        w.put("newrecord", "0");
        return w;
    }

    /** Days in a row, up to today, on which the user came (checked in) after signing up. */
    private static int runningDays(StubServer s, String userid, String clubid) {
        int days = 0;
        for (int back = 0; ; back--) {
            Map<String, Object> cm = one(s.store.table("commitments"), "userid", userid, "clubid", clubid, "date", day(back));
            if (cm == null || !"1".equals(cm.get("checked"))) {
                if (back == 0 && cm != null) {
                    continue; // today not yet checked in: the run so far still counts
                }
                return days;
            }
            days++;
        }
    }

    private static int checkins(StubServer s, String userid, String clubid) {
        int n = 0;
        for (Map<String, Object> ci : s.store.table("club_checkins")) {
            n += userid.equals(ci.get("userid")) && clubid.equals(ci.get("clubid")) ? 1 : 0;
        }
        return n;
    }

    private static int trainingCount(StubServer s, String userid) {
        int n = 0;
        for (Map<String, Object> u : s.store.table("device_usage")) {
            n += userid.equals(u.get("userid")) ? num(u, "training_count") : 0;
        }
        return n;
    }

    private static void sysmsg(StubServer s, String to, String type, String msg, String from, Map<String, Object> d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", s.store.newId());
        m.put("touserid", to);
        m.put("fromuserid", from);
        m.put("msgtype", type);
        m.put("msg", msg);
        m.put("msgtime", now());
        m.put("read", false);
        m.put("device_name", d == null ? "" : str(d, "catelog_name"));
        m.put("deviceguid", d == null ? "" : str(d, "deviceguid"));
        m.put("scanicon", d == null ? "" : str(d, "picture"));
        s.store.table("club_sysmsgs").add(m);
    }

    private static Map<String, Object> userMap(StubServer s, Store.User me, Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userid", u.userid);
        m.put("username", u.username);
        m.put("avatar_url", AccountApi.avatarUrl(s, u));
        m.put("gender", u.gender);
        m.put("race", u.race);
        m.put("signature", u.signature);
        m.put("city", u.city);
        m.put("idtype", u.iscoach);
        m.put("level", "1");
        m.put("total_training_count", String.valueOf(trainingCount(s, u.userid)));
        // to the viewer: "3" not followed, "1" followed, "0" both ways (as SocialApi answers)
        boolean mine = me != null && follows(s, me.userid, u.userid);
        boolean theirs = me != null && follows(s, u.userid, me.userid);
        m.put("friendship", !mine ? "3" : theirs ? "0" : "1");
        return m;
    }

    /** Whether a follows b, by the rows {from, to} of the "follows" table SocialApi keeps. */
    private static boolean follows(StubServer s, String a, String b) {
        return one(s.store.table("follows"), "from", a, "to", b) != null;
    }

    // ---------------- helpers ----------------

    private static void load(StubServer s, JsonObject seed, String key, String table) {
        List<Map<String, Object>> rows = s.store.table(table);
        if (!rows.isEmpty() || !seed.has(key)) {
            return;
        }
        JsonArray arr = seed.getAsJsonArray(key);
        for (JsonElement e : arr) {
            @SuppressWarnings("unchecked")
            Map<String, Object> m = StubServer.GSON.fromJson(e, LinkedHashMap.class);
            rows.add(m);
        }
    }

    /** The rows after the one whose "id" is lastid (all from the start when lastid is empty). */
    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, String lastid, int size) {
        int from = 0;
        if (!empty(lastid)) {
            for (int i = 0; i < rows.size(); i++) {
                if (lastid.equals(String.valueOf(rows.get(i).get("id")))) {
                    from = i + 1;
                    break;
                }
            }
        }
        return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + Math.max(size, 1), rows.size())));
    }

    /** The first row whose fields equal the given pairs (name, value, name, value ...). */
    private static Map<String, Object> one(List<Map<String, Object>> rows, String... pairs) {
        outer:
        for (Map<String, Object> r : rows) {
            for (int i = 0; i < pairs.length; i += 2) {
                if (pairs[i + 1] == null || !pairs[i + 1].equals(String.valueOf(r.get(pairs[i])))) {
                    continue outer;
                }
            }
            return r;
        }
        return null;
    }

    private static String str(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v == null ? "" : String.valueOf(v);
    }

    private static int num(Map<String, Object> m, String k) {
        try {
            return Integer.parseInt(str(m, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    private static Map<String, Object> success() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("response", "success");
        return m;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The date offset days from today, "yyyy-MM-dd". */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /** Sign-up for tomorrow is open from startHour:00 until midnight. */
    private static boolean signupOpen(int startHour) {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= startHour;
    }

    private static long secondsLeft(int startHour) {
        Calendar now = Calendar.getInstance();
        if (now.get(Calendar.HOUR_OF_DAY) < startHour) {
            Calendar start = (Calendar) now.clone();
            start.set(Calendar.HOUR_OF_DAY, startHour);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
            return (start.getTimeInMillis() - now.getTimeInMillis()) / 1000;
        }
        Calendar midnight = (Calendar) now.clone();
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        return (midnight.getTimeInMillis() - now.getTimeInMillis()) / 1000;
    }
}
