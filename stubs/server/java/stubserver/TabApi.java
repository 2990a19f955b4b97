/*
 * Stand-in server (see StubServer): what the main tabs load on opening — the program tab's
 * time-slot jobs and their detail, the user's ordered programs, stamina (powers), training
 * totals, reminder settings, special jobs, editor-picked programs and recommended trainers,
 * the new-user recommendations, the Win4Youth info, the become-a-coach page, and the unread
 * flags of the tab bar (user/eventflags). Catalogue data comes from data/seed/tab.json.
 *
 * Tables in s.store: program_orders (userid, programid, done_jobs, ordertime), powers (userid,
 * power_point, last_update_time); training_logs (see CoachApi) is read for the totals; follows,
 * privatemsgs, comments, coupons (see SocialApi) are read for the unread flags.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;

final class TabApi {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final StubServer s;
    private final Store st;
    private final JsonObject seed;

    private TabApi(StubServer s) {
        this.s = s;
        this.st = s.store;
        this.seed = StubServer.seed("tab");
    }

    static void register(StubServer s) {
        TabApi a = new TabApi(s);
        a.programTab();
        a.meTab();
    }

    private void programTab() {
        s.route("programs/timelinejobs", req -> {
            st.user(req);
            int now = req.getInt("curtime", 0);
            List<Object> table = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("timetable")) {
                JsonObject slot = e.getAsJsonObject();
                Map<String, Object> t = new LinkedHashMap<>();
                for (String k : new String[] {"id", "timetitle", "timename", "starttime", "endtime"}) {
                    t.put(k, slot.get(k).getAsString());
                }
                boolean active = now >= slot.get("starttime").getAsInt() && now < slot.get("endtime").getAsInt();
                t.put("active", active ? "1" : "0");
                t.put("bgurl", "");
                List<Object> jobs = new ArrayList<>();
                for (JsonElement j : slot.getAsJsonArray("jobs")) {
                    Map<String, Object> job = StubServer.GSON.fromJson(j, Map.class);
                    job.put("finished", "false");
                    jobs.add(job);
                }
                t.put("jobs", jobs);
                table.add(t);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("timetable", table);
            out.put("trainer", StubServer.GSON.fromJson(seed.get("trainer"), Map.class));
            return out;
        });
        s.route("programs/timelinejobdetail", req -> {
            st.user(req);
            String jobid = req.get("jobid");
            JsonObject hiits = seed.getAsJsonObject("hiits");
            if (jobid == null || !hiits.has(jobid)) {
                throw new StubServer.ApiError("40004", "没有这个任务");
            }
            Map<String, Object> h = StubServer.GSON.fromJson(hiits.get(jobid), Map.class);
            h.put("hiittaskid", jobid);
            h.put("task", new ArrayList<>());
            return h;
        });
        s.route("programs/ordered", req -> {
            Store.User me = st.user(req);
            String userid = req.get("userid") == null || req.get("userid").isEmpty() ? me.userid : req.get("userid");
            List<Object> programs = new ArrayList<>();
            for (Map<String, Object> o : st.table("program_orders")) {
                if (userid.equals(o.get("userid"))) {
                    Map<String, Object> p = program(String.valueOf(o.get("programid")));
                    if (p != null) {
                        p.put("ordered", "1");
                        p.put("done_jobs", String.valueOf(o.getOrDefault("done_jobs", "0")));
                        programs.add(p);
                    }
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("programs", programs);
            out.put("lastid", "");
            return out;
        });
        s.route("programstore/recommendprograms", req -> {
            st.user(req);
            List<Object> programs = new ArrayList<>();
            for (JsonElement id : seed.getAsJsonArray("editorchoices")) {
                programs.add(program(id.getAsString()));
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("programs", programs);
            out.put("lastid", "");
            return out;
        });
        s.route("programs/specialjobhistory", req -> {
            Store.User me = st.user(req);
            List<Object> hist = new ArrayList<>();
            for (Map<String, Object> log : st.table("training_logs")) {
                String jobid = String.valueOf(log.get("jobid"));
                if (me.userid.equals(log.get("userid")) && seed.getAsJsonObject("hiits").has(jobid)) {
                    Map<String, Object> h = StubServer.GSON.fromJson(seed.getAsJsonObject("hiits").get(jobid), Map.class);
                    h.put("hiittaskid", jobid);
                    h.put("jobid", jobid);
                    h.put("programid", "0");
                    hist.add(h);
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("jobs", new ArrayList<>());
            out.put("historyhiits", hist);
            return out;
        });
        s.route("programs/notifysettings", req -> {
            Store.User me = st.user(req);
            List<Object> settings = new ArrayList<>();
            for (Map<String, Object> o : st.table("program_orders")) {
                if (me.userid.equals(o.get("userid"))) {
                    Map<String, Object> p = program(String.valueOf(o.get("programid")));
                    Map<String, Object> n = new LinkedHashMap<>();
                    n.put("programid", o.get("programid"));
                    n.put("programname", p == null ? "" : p.get("name"));
                    n.put("notify", "0");
                    n.put("weekday", "1,2,3,4,5,6,7");
                    n.put("notifytime", "19:00");
                    settings.add(n);
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("settings", settings);
            return out;
        });
        s.route("user/powers", req -> {
            Store.User me = st.user(req);
            JsonObject p = seed.getAsJsonObject("power");
            Map<String, Object> row = one("powers", r -> me.userid.equals(r.get("userid")));
            if (row == null) {
                row = new LinkedHashMap<>();
                row.put("userid", me.userid);
                row.put("power_point", p.get("power_slot").getAsString());
                row.put("last_update_time", new SimpleDateFormat(TIME, Locale.US).format(new Date()));
                st.table("powers").add(row);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("power_point", row.get("power_point"));
            out.put("power_slot", p.get("power_slot").getAsString());
            out.put("refill_rate", p.get("refill_rate").getAsString());
            out.put("last_update_time", row.get("last_update_time"));
            return out;
        });
        s.route("user/traininginfo", req -> {
            Store.User me = st.user(req);
            String userid = req.get("userid") == null || req.get("userid").isEmpty() ? me.userid : req.get("userid");
            int count = 0;
            double seconds = 0;
            double calories = 0;
            TreeSet<String> days = new TreeSet<>();
            for (Map<String, Object> log : st.table("training_logs")) {
                if (userid.equals(log.get("userid"))) {
                    count++;
                    seconds += num(log.get("timeconsume"));
                    calories += num(log.get("calorie"));
                    days.add(String.valueOf(log.get("time")).substring(0, 10));
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("total_count", String.valueOf(count));
            out.put("consume_time", String.valueOf(Math.round(seconds / 60)));
            out.put("consume_calories", String.valueOf(Math.round(calories)));
            out.put("totaldays", String.valueOf(days.size()));
            out.put("continutydays", String.valueOf(streak(days)));
            return out;
        });
        s.route("programstore/recommendtrainers", req -> {
            st.user(req);
            List<Object> trainers = new ArrayList<>();
            for (Store.User u : st.users.values()) {
                if ("1".equals(u.iscoach)) {
                    Map<String, Object> t = new LinkedHashMap<>();
                    t.put("userid", u.userid);
                    t.put("username", u.username);
                    t.put("avatar_url", u.avatar);
                    t.put("idtype", "1");
                    t.put("signature", u.signature);
                    trainers.add(t);
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("trainer", trainers);
            out.put("lastid", "");
            return out;
        });
        s.route("programstore/newuserrecommends", req -> {
            st.user(req);
            List<Object> programs = new ArrayList<>();
            for (JsonElement id : seed.getAsJsonArray("editorchoices")) {
                programs.add(program(id.getAsString()));
            }
            Map<String, Object> rec = new LinkedHashMap<>();
            rec.put("programs", programs);
            rec.put("ranks", new ArrayList<>());
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("recommends", rec);
            return out;
        });
        s.route("marketing/w4yinfo", req -> {
            st.user(req);
            Map<String, Object> out = StubServer.GSON.fromJson(seed.get("w4y"), Map.class);
            out.put("win4youth_join", false);
            out.put("joinedcnt", "0");
            return out;
        });
    }

    private void meTab() {
        s.route("user/trainerreginfo", req -> {
            st.user(req);
            Map<String, Object> out = StubServer.GSON.fromJson(seed.get("trainerreginfo"), Map.class);
            out.put("response", "success");
            return out;
        });
        s.route("user/eventflags", req -> {
            Store.User me = st.user(req);
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("fans", String.valueOf(count("follows", f -> me.userid.equals(f.get("to")) && Boolean.FALSE.equals(f.get("seen")))));
            o.put("privatemsg", String.valueOf(count("privatemsgs", m -> me.userid.equals(m.get("to")) && "0".equals(m.get("isread")))));
            o.put("newcomments", String.valueOf(count("comments", c -> me.userid.equals(c.get("to"))
                    && !me.userid.equals(c.get("from")) && !Boolean.TRUE.equals(c.get("read_" + me.userid)))));
            o.put("newcoupon", String.valueOf(count("coupons", c -> me.userid.equals(c.get("userid")) && !Boolean.TRUE.equals(c.get("seen")))));
            for (String k : new String[] {"timeline", "newatme", "followingfeed", "devicemsg", "newmusicpkg",
                    "newquestionmsg", "trainerresponse", "newsysnotify", "newprogramnotify", "clubmsg"}) {
                o.put(k, "0");
            }
            return o;
        });
    }

    /** A program of the catalogue as the app's Program reads it, or null. */
    private Map<String, Object> program(String id) {
        for (JsonElement e : seed.getAsJsonArray("programs")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("programid").getAsString().equals(id)) {
                Map<String, Object> out = StubServer.GSON.fromJson(p, Map.class);
                out.put("poster_url", "");
                out.put("done_jobs", "0");
                out.put("trainer", StubServer.GSON.fromJson(seed.get("trainer"), Map.class));
                return out;
            }
        }
        return null;
    }

    /** Days in a row up to the last day trained. */
    private static int streak(TreeSet<String> days) {
        if (days.isEmpty()) {
            return 0;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        int n = 1;
        try {
            long day = f.parse(days.last()).getTime();
            while (days.contains(f.format(new Date(day - 86400000L)))) {
                n++;
                day -= 86400000L;
            }
        } catch (java.text.ParseException e) {
            return 0;
        }
        return n;
    }

    private Map<String, Object> one(String table, Predicate<Map<String, Object>> p) {
        for (Map<String, Object> r : st.table(table)) {
            if (p.test(r)) {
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

    private static double num(Object v) {
        try {
            return Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
