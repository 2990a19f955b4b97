/*
 * Stand-in server (see StubServer): what the main tabs load on opening that no other area
 * answers — the program tab's time-slot jobs (HIIT sessions of data/seed/program.json) and
 * their detail, stamina (powers), training totals, special-job history, recommended trainers,
 * the new-user recommendations (editor picks of program.json), the Win4Youth info, the
 * become-a-coach page, and the unread flags of the tab bar (user/eventflags). Time slots,
 * stamina rules and texts come from data/seed/tab.json.
 *
 * Tables in s.store: powers (userid, power_point, last_update_time). Read only: training_logs
 * (see CoachApi/ProgramApi); follows, privatemsgs, comments, coupons (see SocialApi).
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
    /** The program catalogue (ProgramApi's seed): the time-slot jobs are its HIIT sessions. */
    private final JsonObject program;

    private TabApi(StubServer s) {
        this.s = s;
        this.st = s.store;
        this.seed = StubServer.seed("tab");
        this.program = StubServer.seed("program");
    }

    /** A 1x1 picture, served as each time slot's background and as the Win4Youth poster. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    static void register(StubServer s) {
        TabApi a = new TabApi(s);
        for (JsonElement e : a.seed.getAsJsonArray("timetable")) {
            s.store.files.put("homebg/slot" + e.getAsJsonObject().get("id").getAsString() + ".png", PNG);
        }
        s.store.files.put("w4y/poster.png", PNG);
        a.programTab();
        a.meTab();
    }

    private void programTab() {
        s.route("programs/timelinejobs", req -> {
            Store.User me = st.user(req);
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
                t.put("bgurl", s.fileUrl("homebg/slot" + slot.get("id").getAsString() + ".png"));
                List<Object> jobs = new ArrayList<>();
                int done = 0;
                for (JsonElement j : slot.getAsJsonArray("jobs")) {
                    JsonObject h = hiitSeed(j.getAsString());
                    boolean finished = trainedToday(me, j.getAsString());
                    done += finished ? 1 : 0;
                    Map<String, Object> job = new LinkedHashMap<>();
                    job.put("jobid", j.getAsString());
                    job.put("name", h.get("hiitname").getAsString());
                    job.put("programid", "0");
                    job.put("iconname", "");
                    job.put("timescope", h.get("duration").getAsString());
                    job.put("finished", String.valueOf(finished));
                    jobs.add(job);
                }
                t.put("jobs", jobs);
                t.put("donejobs", String.valueOf(done));
                table.add(t);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("timetable", table);
            out.put("trainer", StubServer.GSON.fromJson(seed.get("trainer"), Map.class));
            return out;
        });
        s.route("programs/timelinejobdetail", req -> {
            st.user(req);
            JsonObject h = hiitSeed(req.get("jobid"));
            if (h == null) {
                throw new StubServer.ApiError("40004", "没有这个任务");
            }
            Map<String, Object> o = StubServer.GSON.fromJson(h, Map.class);
            o.remove("tasks");
            o.put("hiittaskid", req.get("jobid"));
            List<Object> moves = new ArrayList<>();
            JsonObject tasks = program.getAsJsonObject("tasks");
            for (JsonElement id : h.getAsJsonArray("tasks")) {
                Map<String, Object> t = StubServer.GSON.fromJson(tasks.get(id.getAsString()), Map.class);
                for (Map.Entry<String, Object> en : t.entrySet()) {
                    if (String.valueOf(en.getValue()).startsWith("@")) {
                        en.setValue(s.fileUrl(String.valueOf(en.getValue()).substring(1)));
                    }
                }
                t.put("taskid", id.getAsString());
                t.put("taskcatid", t.get("task_categoryid"));
                t.put("catname", t.get("name"));
                moves.add(t);
            }
            o.put("task", moves);
            o.put("taskcnt", String.valueOf(moves.size()));
            o.put("time_consume", o.get("duration"));
            return o;
        });
        s.route("programs/specialjobhistory", req -> {
            Store.User me = st.user(req);
            List<Object> hist = new ArrayList<>();
            JsonObject jobs = program.getAsJsonObject("jobs");
            for (Map<String, Object> log : st.table("training_logs")) {
                String id = String.valueOf(log.get("hiittaskid"));
                JsonObject h = hiitSeed(id);
                String jobid = String.valueOf(log.get("jobid"));
                if (me.userid.equals(log.get("userid")) && h != null && jobs.has(jobid)
                        && "0".equals(String.valueOf(log.get("programid")))) {
                    Map<String, Object> x = new LinkedHashMap<>();
                    x.put("hiitname", h.get("hiitname").getAsString());
                    x.put("duration", h.get("duration").getAsString());
                    x.put("taskcnt", String.valueOf(h.getAsJsonArray("tasks").size()));
                    x.put("hiittaskid", id);
                    x.put("jobid", jobid);
                    x.put("jobname", jobs.getAsJsonObject(jobid).get("name").getAsString());
                    x.put("programid", "0");
                    hist.add(x);
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("jobs", new ArrayList<>());
            out.put("historyhiits", hist);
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
            List<String> seen = new ArrayList<>();
            for (JsonElement p : program.getAsJsonArray("programs")) {
                String id = p.getAsJsonObject().get("trainerid").getAsString();
                for (JsonElement t : program.getAsJsonArray("trainers")) {
                    if (!seen.contains(id) && id.equals(t.getAsJsonObject().get("userid").getAsString())) {
                        seen.add(id);
                        trainers.add(StubServer.GSON.fromJson(t, Map.class));
                    }
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("trainer", trainers);
            out.put("lastid", "");
            return out;
        });
        s.route("programstore/newuserrecommends", req -> {
            // the editor picks, as the store's list of them answers them (ProgramApi)
            Map<?, ?> picks = (Map<?, ?>) s.handler("programstore/recommendprograms").handle(req);
            Map<String, Object> rec = new LinkedHashMap<>();
            rec.put("programs", picks.get("programs"));
            rec.put("ranks", new ArrayList<>());
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("recommends", rec);
            return out;
        });
        s.route("marketing/w4yinfo", req -> {
            Store.User me = st.user(req);
            Map<String, Object> out = StubServer.GSON.fromJson(seed.get("w4y"), Map.class);
            out.put("posterurl", s.fileUrl("w4y/poster.png"));
            List<Map<String, Object>> joined = st.table("w4yjoined");
            out.put("win4youth_join", joined.stream().anyMatch(r -> me.userid.equals(r.get("userid"))));
            out.put("joinedcnt", String.valueOf(joined.size()));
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
            // What the user has not seen yet, by the marks the lists set when they show it:
            // follows.seen, privatemsgs.isread, comments and feeds read_<userid> (user/feedcomments,
            // user/mentionmsgs; SocialApi adds newatme and followingfeed from its feed lists),
            // circlemembers.readuntil (feeds/grouptimeline), coupons.seen, sysmsgs.isread,
            // musicpkg_looks (programs/bgmusicpkgs), programstore_looks (programstore/recentprograms),
            // device_comments.read and club_sysmsgs.read (ClubApi), the questions' unread counts.
            String unread = "read_" + me.userid;
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("fans", String.valueOf(count("follows", f -> me.userid.equals(f.get("to")) && Boolean.FALSE.equals(f.get("seen")))));
            o.put("privatemsg", String.valueOf(count("privatemsgs", m -> me.userid.equals(m.get("to")) && "0".equals(m.get("isread")))));
            // replies to me and comments on my feeds, as user/feedcomments lists them
            o.put("newcomments", String.valueOf(count("comments", c -> !me.userid.equals(c.get("from"))
                    && !Boolean.TRUE.equals(c.get(unread)) && (me.userid.equals(c.get("to"))
                    || one("feeds", f -> f.get("feedid").equals(c.get("feedid")) && me.userid.equals(f.get("userid"))) != null))));
            o.put("newcoupon", String.valueOf(count("coupons", c -> me.userid.equals(c.get("userid")) && !Boolean.TRUE.equals(c.get("seen")))));
            // new feeds in my circles since I last opened each
            o.put("timeline", String.valueOf(count("feeds", f -> !me.userid.equals(f.get("userid"))
                    && one("circlemembers", m -> me.userid.equals(m.get("userid")) && m.get("groupid").equals(f.get("groupid"))
                            && num(f.get("feedtime")) > num(m.get("readuntil"))) != null)));
            o.put("devicemsg", String.valueOf(count("device_comments", c -> me.userid.equals(c.get("touserid"))
                    && !Boolean.TRUE.equals(c.get("read")))));
            List<Object> pkgsShown = new ArrayList<>();
            st.table("musicpkg_looks").forEach(l -> {
                if (me.userid.equals(l.get("userid"))) {
                    pkgsShown.addAll((List<?>) l.get("pkgids"));
                }
            });
            int songs = 0;
            for (JsonElement e : StubServer.seed("social").getAsJsonArray("musicpkgs")) {
                songs += pkgsShown.contains(e.getAsJsonObject().get("pkgid").getAsString()) ? 0 : 1;
            }
            o.put("newmusicpkg", String.valueOf(songs));
            int asked = 0;
            int toAnswer = 0;
            for (Map<String, Object> q : st.table("questions")) {
                asked += me.userid.equals(q.get("userid")) ? (int) num(q.get("userunreadcnt")) : 0;
                toAnswer += me.userid.equals(q.get("trainerid")) && q.get("taketime") != null ? (int) num(q.get("trainerunreadcnt")) : 0;
            }
            o.put("newquestionmsg", String.valueOf(toAnswer));
            o.put("trainerresponse", String.valueOf(asked));
            o.put("newsysnotify", String.valueOf(count("sysmsgs", m -> me.userid.equals(m.get("touser")) && "0".equals(m.get("isread")))));
            // a flag, as the program tab reads it: the store has a program newer than any shown to me
            String shown = "";
            for (Map<String, Object> l : st.table("programstore_looks")) {
                if (me.userid.equals(l.get("userid")) && String.valueOf(l.get("issuetime")).compareTo(shown) > 0) {
                    shown = String.valueOf(l.get("issuetime"));
                }
            }
            String seenUntil = shown;
            o.put("newprogramnotify", program.getAsJsonArray("programs").asList().stream().anyMatch(
                    e -> e.getAsJsonObject().get("issuetime").getAsString().compareTo(seenUntil) > 0) ? "1" : "0");
            o.put("clubmsg", String.valueOf(count("club_sysmsgs", m -> me.userid.equals(m.get("touserid"))
                    && !Boolean.TRUE.equals(m.get("read")))));
            return o;
        });
    }

    private JsonObject hiitSeed(String id) {
        JsonObject hiits = program.getAsJsonObject("hiits");
        return id != null && hiits.has(id) ? hiits.getAsJsonObject(id) : null;
    }

    /** Whether the user trained this HIIT session today (training_logs, "yyyy-MM-dd ..." times). */
    private boolean trainedToday(Store.User me, String hiitid) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        return one("training_logs", l -> me.userid.equals(l.get("userid")) && hiitid.equals(String.valueOf(l.get("hiittaskid")))
                && String.valueOf(l.get("time")).startsWith(today)) != null;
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
