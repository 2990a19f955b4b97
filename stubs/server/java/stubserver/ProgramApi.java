/*
 * Stand-in server (see StubServer): the program paths — the program store (banner events, editor
 * picks, new programs, packages and ordering them, categories, filters, search, ranks, hot tags),
 * program digest, comments, preview, ordering and leaving a program, its progress and reset, day
 * ("job") details, scene jobs (added to TabApi's programs/specialjobhistory answer), warm-up,
 * device tasks (a device's tasks, training hall enter / keep-alive / exit / cheers, latest
 * record), favourite tasks, training results of device tasks and HIIT
 * sessions with their rewards, the result page template, the users who finished a job and their
 * training moments, training level, reminders, the user's cheer voice. The catalogue (trainers,
 * programs, jobs, HIIT sessions, tasks, devices, trainers' memos on tasks, the video files it serves) is data/seed/
 * program.json; strings there that start with "@" name a file the server serves at /files/.
 *
 * Tables in s.store: program_orders (userid, programid, done_jobs, ordertime, current, cycle,
 * finished: job ids done), training_logs (the CoachApi layout, plus taskid, tcid, taskfeedid),
 * traininghall and cheers (the SocialApi layout), favorite_tasks (userid, tcid, deviceguid),
 * program_comments, notify_settings (userid, programid, notify, notifytime, weekday), wallet
 * (userid, wealth), training_level (userid, level), voices (userid, voiceurl, updatetime),
 * powers (TabApi's, answered through its user/powers), hiit_cancels (userid, programid, jobid, hiittaskid, taskcatid,
 * trainingtime, taskindex, time: HIIT sessions given up midway), faqs (programid, type, qid, question,
 * answer, digest: a program's guides, seeded from program.json). A device task's result trains on
 * its device in ClubApi's devices (ClubApi.train: whoever trained most on it holds it).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

final class ProgramApi {

    /** A 1x1 picture served for every catalogue image. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    private final StubServer s;
    private final Store st;
    private final JsonObject seed;

    private ProgramApi(StubServer s) {
        this.s = s;
        this.st = s.store;
        this.seed = StubServer.seed("program");
    }

    static void register(StubServer s) {
        ProgramApi a = new ProgramApi(s);
        a.files();
        for (JsonElement f : a.arr("faqs")) {
            s.store.table("faqs").add(a.obj(f));
        }
        a.store();
        a.program();
        a.jobs();
        a.devices();
        a.results();
        a.settings();
    }

    // ---------------------------------------------------------------- catalogue

    private void files() {
        if (seed.has("files")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("files").entrySet()) {
                st.files.put(e.getKey(), e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** A seed value as maps, lists and strings, with "@key" turned into the file's address. */
    private Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                m.put(x.getKey(), plain(x.getValue()));
            }
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) {
                l.add(plain(x));
            }
            return l;
        }
        String v = e.getAsString();
        if (v.startsWith("@img/")) {
            st.files.putIfAbsent(v.substring(1), PNG);
        }
        return v.startsWith("@") ? s.fileUrl(v.substring(1)) : v;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> obj(JsonElement e) {
        return (Map<String, Object>) plain(e);
    }

    private JsonArray arr(String name) {
        return seed.has(name) ? seed.getAsJsonArray(name) : new JsonArray();
    }

    private JsonObject byId(String kind, String id) {
        JsonObject all = seed.getAsJsonObject(kind);
        if (id == null || all == null || !all.has(id)) {
            return null;
        }
        return all.getAsJsonObject(id);
    }

    private JsonObject programSeed(String id) {
        for (JsonElement e : arr("programs")) {
            if (e.getAsJsonObject().get("programid").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject programOf(String jobid) {
        for (JsonElement e : arr("programs")) {
            for (JsonElement j : e.getAsJsonObject().getAsJsonArray("jobs")) {
                if (j.getAsString().equals(jobid)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The first day (job) whose HIIT sessions hold hiitid, or null. */
    private String dayOf(String hiitid) {
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("jobs").entrySet()) {
            if (e.getValue().getAsJsonObject().getAsJsonArray("hiits").contains(new JsonPrimitive(hiitid))) {
                return e.getKey();
            }
        }
        return null;
    }

    private Map<String, Object> trainer(String id) {
        for (JsonElement e : arr("trainers")) {
            if (e.getAsJsonObject().get("userid").getAsString().equals(id)) {
                return obj(e);
            }
        }
        return null;
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static double num(Object o) {
        try {
            return Double.parseDouble(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok() {
        return map("response", "success");
    }

    private Map<String, Object> one(String table, Predicate<Map<String, Object>> p) {
        for (Map<String, Object> r : st.table(table)) {
            if (p.test(r)) {
                return r;
            }
        }
        return null;
    }

    private Map<String, Object> order(Store.User me, String programid) {
        return one("program_orders", r -> me.userid.equals(r.get("userid")) && str(programid).equals(str(r.get("programid"))));
    }

    private int usersOn(String programid) {
        int n = 0;
        for (Map<String, Object> r : st.table("program_orders")) {
            if (programid.equals(str(r.get("programid")))) {
                n++;
            }
        }
        return n;
    }

    /** A program as the app's Program reads it, for the user me (null: no user). */
    private Map<String, Object> program(String id, Store.User me) {
        JsonObject p = programSeed(id);
        if (p == null) {
            return null;
        }
        Map<String, Object> o = obj(p);
        o.remove("jobs");
        o.put("trainer", trainer(p.get("trainerid").getAsString()));
        o.put("poster_url", o.get("posterurl"));
        o.put("job_count", String.valueOf(p.getAsJsonArray("jobs").size()));
        o.put("membercnt", String.valueOf(usersOn(id)));
        o.put("trainingcnt", String.valueOf(usersOn(id)));
        int stars = 0;
        int raters = 0;
        for (Map<String, Object> c : st.table("program_comments")) {
            if (id.equals(c.get("programid"))) {
                stars += (int) num(c.get("stars"));
                raters++;
            }
        }
        o.put("stars", raters == 0 ? "0" : String.valueOf(stars / raters));
        o.put("star_user_count", String.valueOf(raters));
        for (int i = 1; i <= 4; i++) {
            o.put("comment" + i, "0");
        }
        Map<String, Object> ord = me == null ? null : order(me, id);
        o.put("ordered", ord == null ? "false" : "true");
        o.put("done_jobs", ord == null ? "0" : str(ord.get("done_jobs")));
        o.put("currentcycle", ord == null ? "1" : str(ord.get("cycle")));
        o.put("offline", "false");
        o.put("hasCommented", one("program_comments", c -> me != null && id.equals(c.get("programid"))
                && me.userid.equals(c.get("userid"))) == null ? "0" : "1");
        if (ord != null) {
            List<?> jobs = p.getAsJsonArray("jobs").asList();
            int cur = (int) num(ord.get("current"));
            o.put("progressinfo", "第" + str(ord.get("cycle")) + "周期 第" + (cur + 1) + "/" + jobs.size() + "天");
        }
        return o;
    }

    private List<Object> programs(Iterable<JsonElement> ids, Store.User me) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : ids) {
            String id = e.isJsonObject() ? e.getAsJsonObject().get("programid").getAsString() : e.getAsString();
            out.add(program(id, me));
        }
        return out;
    }

    private Map<String, Object> task(String id, Store.User me) {
        JsonObject t = byId("tasks", id);
        if (t == null) {
            return null;
        }
        Map<String, Object> o = obj(t);
        o.put("taskid", id);
        o.put("taskcatid", o.get("task_categoryid"));
        o.put("catname", o.get("name"));
        o.put("lessons", "1");
        int done = 0;
        String last = "0";
        for (Map<String, Object> l : st.table("training_logs")) {
            if (me != null && me.userid.equals(l.get("userid")) && id.equals(l.get("taskid"))) {
                done++;
                last = str(l.get("time"));
            }
        }
        o.put("task_training_count", String.valueOf(done));
        o.put("last_training_time", last);
        o.put("favorite", me != null && one("favorite_tasks", f -> me.userid.equals(f.get("userid"))
                && str(o.get("task_categoryid")).equals(f.get("tcid"))) != null);
        o.put("audios", new ArrayList<>());
        o.put("sensors", new ArrayList<>());
        return o;
    }

    private Map<String, Object> hiit(String id, Store.User me) {
        JsonObject h = byId("hiits", id);
        if (h == null) {
            return null;
        }
        Map<String, Object> o = obj(h);
        o.remove("tasks");
        o.put("hiittaskid", id);
        List<Object> moves = new ArrayList<>();
        for (JsonElement t : h.getAsJsonArray("tasks")) {
            moves.add(task(t.getAsString(), me));
        }
        o.put("task", moves);
        o.put("taskcnt", String.valueOf(moves.size()));
        o.put("methodcnt", String.valueOf(moves.size()));
        o.put("time_consume", o.get("duration"));
        o.put("totaltime", o.get("duration"));
        int done = 0;
        // never done: a day long past (the day screens take a time they cannot read for today)
        String last = "1970-01-01 00:00:00";
        for (Map<String, Object> l : st.table("training_logs")) {
            if (me != null && me.userid.equals(l.get("userid")) && id.equals(l.get("hiittaskid"))) {
                done++;
                last = str(l.get("time"));
            }
        }
        o.put("task_training_count", String.valueOf(done));
        o.put("last_training_time", last);
        return o;
    }

    private boolean jobDone(Map<String, Object> ord, String jobid) {
        return ord != null && ((List<?>) ord.get("finished")).contains(jobid);
    }

    /** A day of a program, with its tasks and HIIT sessions and the user's state on it. */
    private Map<String, Object> job(String jobid, Store.User me) {
        JsonObject j = byId("jobs", jobid);
        if (j == null) {
            return null;
        }
        JsonObject p = programOf(jobid);
        String programid = p == null ? "0" : p.get("programid").getAsString();
        Map<String, Object> o = obj(j);
        o.put("jobid", jobid);
        o.put("jobname", o.get("name"));
        o.put("programid", programid);
        List<Object> tasks = new ArrayList<>();
        for (JsonElement t : j.getAsJsonArray("tasks")) {
            tasks.add(task(t.getAsString(), me));
        }
        List<Object> hiits = new ArrayList<>();
        for (JsonElement h : j.getAsJsonArray("hiits")) {
            hiits.add(hiit(h.getAsString(), me));
        }
        o.put("tasks", tasks);
        o.put("hiits", hiits);
        int minutes = 0;
        for (Object h : hiits) {
            minutes += (int) num(((Map<?, ?>) h).get("duration"));
        }
        o.put("time_scope", String.valueOf(minutes));
        int index = p == null ? 0 : p.getAsJsonArray("jobs").asList().indexOf(new JsonPrimitive(jobid));
        o.put("level", String.valueOf(index + 1));
        o.put("lessons", String.valueOf(tasks.size() + hiits.size()));
        Map<String, Object> ord = me == null ? null : order(me, programid);
        int cur = ord == null ? 0 : (int) num(ord.get("current"));
        boolean done = jobDone(ord, jobid);
        o.put("finished", done ? "true" : "false");
        o.put("unlock", index <= cur ? "true" : "false");
        o.put("active", index == cur ? "true" : "false");
        int progress = 0;
        for (Map<String, Object> l : st.table("training_logs")) {
            if (me != null && me.userid.equals(l.get("userid")) && jobid.equals(l.get("jobid"))) {
                progress++;
            }
        }
        o.put("progress", String.valueOf(Math.min(progress, tasks.size() + hiits.size())));
        o.put("stars", "0");
        o.put("exp", "10");
        return o;
    }

    private List<Object> jobsOf(JsonObject p, Store.User me) {
        List<Object> out = new ArrayList<>();
        for (JsonElement j : p.getAsJsonArray("jobs")) {
            out.add(job(j.getAsString(), me));
        }
        return out;
    }

    /** A page of a list: lastid is the index the page starts at. */
    private Map<String, Object> page(StubServer.Req req, List<Object> all, String key) {
        int from = (int) num(req.get("lastid"));
        int n = req.getInt("pagesize", 20);
        List<Object> part = new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + n, all.size())));
        Map<String, Object> o = map(key, part);
        o.put("lastid", String.valueOf(from + part.size()));
        return o;
    }

    private List<JsonElement> sorted(String order, Predicate<JsonObject> keep) {
        List<JsonElement> l = new ArrayList<>();
        for (JsonElement e : arr("programs")) {
            if (keep.test(e.getAsJsonObject())) {
                l.add(e);
            }
        }
        Comparator<JsonElement> c = "time".equals(order) || "2".equals(order)
                ? Comparator.comparing(e -> e.getAsJsonObject().get("issuetime").getAsString())
                : Comparator.comparingDouble(e -> num(e.getAsJsonObject().get("user_heat").getAsString())
                        + 100 * usersOn(e.getAsJsonObject().get("programid").getAsString()));
        l.sort(c.reversed());
        return l;
    }

    private static boolean has(String filter, String value) {
        return filter == null || filter.isEmpty() || filter.equals(value);
    }

    // ---------------------------------------------------------------- store

    private void store() {
        s.route("programstore/bannerlist", req -> {
            st.user(req);
            List<Object> events = new ArrayList<>();
            for (JsonElement e : arr("events")) {
                events.add(obj(e));
            }
            return map("programs", events);
        });
        s.route("programstore/recommendprograms", req -> {
            Store.User me = st.user(req);
            List<JsonElement> picks = new ArrayList<>();
            for (JsonElement id : arr("editorchoices")) {
                picks.add(programSeed(id.getAsString()));
            }
            if ("hit".equals(req.get("order")) || "time".equals(req.get("order"))) {
                picks = sorted(req.get("order"), p -> arr("editorchoices").contains(p.get("programid")));
            }
            return page(req, programs(picks, me), "programs");
        });
        s.route("programstore/recentprograms", req -> {
            Store.User me = st.user(req);
            // user/eventflags flags programs issued after the newest one the user was shown here
            // (newprogramnotify)
            List<JsonElement> newest = sorted("time", p -> true);
            if (!newest.isEmpty()) {
                st.table("programstore_looks").add(map("userid", me.userid,
                        "issuetime", newest.get(0).getAsJsonObject().get("issuetime").getAsString()));
            }
            return page(req, programs(sorted("hit".equals(req.get("order")) ? "hit" : "time", p -> true), me), "programs");
        });
        s.route("programstore/packagelist", req -> {
            st.user(req);
            List<Object> l = new ArrayList<>();
            for (JsonElement e : arr("packages")) {
                Map<String, Object> pk = obj(e);
                pk.remove("programs");
                l.add(pk);
            }
            return map("packages", l);
        });
        s.route("programstore/packagedetail", req -> {
            Store.User me = st.user(req);
            JsonObject pk = pkg(req.get("packageid"));
            Map<String, Object> info = obj(pk);
            info.remove("programs");
            Map<String, Object> o = map("programs", programs(pk.getAsJsonArray("programs"), me));
            o.put("pkg", info);
            o.put("lastid", "");
            return o;
        });
        s.route("programstore/orderpackage", req -> {
            Store.User me = st.user(req);
            JsonObject pk = pkg(req.get("packageid"));
            int price = 0;
            for (JsonElement id : pk.getAsJsonArray("programs")) {
                if (order(me, id.getAsString()) == null) {
                    price += (int) num(programSeed(id.getAsString()).get("price").getAsString());
                }
            }
            pay(me, price);
            for (JsonElement id : pk.getAsJsonArray("programs")) {
                if (order(me, id.getAsString()) == null) {
                    addOrder(me, id.getAsString());
                }
            }
            return ok();
        });
        s.route("programstore/programhottags", req -> {
            st.user(req);
            List<String> tags = new ArrayList<>();
            for (JsonElement t : arr("hottags")) {
                tags.add(t.getAsString());
            }
            return map("tags", String.join(",", tags));
        });
        s.route("programstore/ranklist", req -> {
            Store.User me = st.user(req);
            List<Object> ranks = new ArrayList<>();
            for (JsonElement e : arr("ranks")) {
                Map<String, Object> r = obj(e);
                r.put("programs", programs(sorted("hit", p -> true).subList(0, Math.min(3, arr("programs").size())), me));
                ranks.add(r);
            }
            return map("ranks", ranks);
        });
        s.route("programstore/rankdetail", req -> {
            Store.User me = st.user(req);
            boolean known = false;
            for (JsonElement e : arr("ranks")) {
                known |= e.getAsJsonObject().get("rankid").getAsString().equals(req.get("rankid"));
            }
            if (!known) {
                throw new StubServer.ApiError("40010", "榜单不存在");
            }
            return page(req, programs(sorted(req.get("order"), p -> true), me), "programs");
        });
        s.route("programstore/programcategories", req -> {
            st.user(req);
            Map<String, Integer> bodies = new LinkedHashMap<>();
            Map<String, Integer> purposes = new LinkedHashMap<>();
            for (JsonElement e : arr("programs")) {
                JsonObject p = e.getAsJsonObject();
                bodies.merge(p.get("bodypart").getAsString(), 1, Integer::sum);
                purposes.merge(p.get("purpose").getAsString(), 1, Integer::sum);
            }
            List<Object> body = new ArrayList<>();
            bodies.forEach((k, v) -> body.add(map("body", k, "count", String.valueOf(v))));
            List<Object> purpose = new ArrayList<>();
            JsonObject digests = seed.getAsJsonObject("purposes");
            purposes.forEach((k, v) -> purpose.add(map("purpose", k, "digest",
                    digests != null && digests.has(k) ? digests.get(k).getAsString() : "", "count", String.valueOf(v))));
            return map("body", body, "purpose", purpose);
        });
        s.route("programstore/categorydetail", req -> {
            Store.User me = st.user(req);
            return page(req, programs(sorted(req.get("order"), p -> has(req.get("catname"), p.get("purpose").getAsString())
                    && has(req.get("city"), p.get("city").getAsString())
                    && has(req.get("difficulty"), p.get("difficulty").getAsString())
                    && has(req.get("bodypart"), p.get("bodypart").getAsString())), me), "programs");
        });
        s.route("programstore/searchprogram", req -> {
            Store.User me = st.user(req);
            String word = str(req.get("name")).isEmpty() ? str(req.get("tag")) : str(req.get("name"));
            if (word.isEmpty()) {
                word = str(req.get("keyword"));
            }
            final String w = word;
            return page(req, programs(sorted(req.get("order"), p -> !w.isEmpty() && (p.get("name").getAsString().contains(w)
                    || p.get("tags").getAsString().contains(w) || p.get("purpose").getAsString().contains(w))), me), "programs");
        });
        s.route("programstore/searchtrainer", req -> {
            st.user(req);
            String w = str(req.get("name")).isEmpty() ? str(req.get("keyword")) : str(req.get("name"));
            List<Object> l = new ArrayList<>();
            for (JsonElement e : arr("trainers")) {
                if (!w.isEmpty() && e.getAsJsonObject().get("username").getAsString().contains(w)) {
                    l.add(obj(e));
                }
            }
            for (Store.User u : st.users.values()) {
                if ("1".equals(u.iscoach) && !w.isEmpty() && str(u.username).contains(w)) {
                    l.add(map("userid", u.userid, "username", u.username, "idtype", "1", "gender", u.gender, "signature", u.signature,
                            "avatar_url", str(u.avatar).isEmpty() ? "" : s.fileUrl(u.avatar)));
                }
            }
            return page(req, l, "trainer");
        });
        s.route("programs/filters", req -> {
            st.user(req);
            List<String> city = new ArrayList<>();
            List<String> func = new ArrayList<>();
            List<String> body = new ArrayList<>();
            for (JsonElement e : arr("programs")) {
                JsonObject p = e.getAsJsonObject();
                addNew(city, p.get("city").getAsString());
                addNew(func, p.get("purpose").getAsString());
                addNew(body, p.get("bodypart").getAsString());
            }
            return map("city", String.join(";", city), "function", String.join(";", func), "difficulty", "1;2;3",
                    "bodypart", String.join(",", body));
        });
        s.route("programs/homeprograms", req -> {
            Store.User me = st.user(req);
            String by = "2".equals(req.get("filterby")) ? "difficulty" : "time";
            List<JsonElement> l = sorted("time", p -> has(req.get("city"), p.get("city").getAsString())
                    && has(req.get("func"), p.get("purpose").getAsString()));
            if (by.equals("difficulty")) {
                l.sort(Comparator.comparingDouble(e -> num(e.getAsJsonObject().get("difficulty").getAsString())));
            }
            if ("2".equals(req.get("order"))) {
                java.util.Collections.reverse(l);
            }
            return page(req, programs(l, me), "programs");
        });
        s.route("programs/clubprograms", req -> {
            Store.User me = st.user(req);
            return page(req, programs(sorted("time", p -> p.has("clubid")
                    && p.get("clubid").getAsString().equals(req.get("clubid"))), me), "programs");
        });
    }

    private static void addNew(List<String> l, String v) {
        if (!l.contains(v)) {
            l.add(v);
        }
    }

    private JsonObject pkg(String id) {
        for (JsonElement e : arr("packages")) {
            if (e.getAsJsonObject().get("packageid").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new StubServer.ApiError("40011", "训练包不存在");
    }

    private Map<String, Object> wallet(Store.User me) {
        Map<String, Object> w = one("wallet", r -> me.userid.equals(r.get("userid")));
        if (w == null) {
            w = map("userid", me.userid, "wealth", seed.get("wealth").getAsString());
            st.table("wallet").add(w);
        }
        return w;
    }

    private void pay(Store.User me, int price) {
        Map<String, Object> w = wallet(me);
        if (num(w.get("wealth")) < price) {
            throw new StubServer.ApiError("3003", "呼啦币不足");
        }
        w.put("wealth", String.valueOf((int) num(w.get("wealth")) - price));
    }

    private Map<String, Object> addOrder(Store.User me, String programid) {
        Map<String, Object> o = map("userid", me.userid, "programid", programid, "done_jobs", "0", "ordertime", now(),
                "current", "0", "cycle", "1", "finished", new ArrayList<String>());
        st.table("program_orders").add(o);
        return o;
    }

    // ---------------------------------------------------------------- one program

    private JsonObject needProgram(String id) {
        JsonObject p = programSeed(id);
        if (p == null) {
            throw new StubServer.ApiError("40001", "训练计划不存在");
        }
        return p;
    }

    private void program() {
        s.route("programs/digest", req -> {
            Store.User me = st.user(req);
            // a /p link in a text (MClickableSpanTheme) sends the id as "/p" and the id
            String id = str(req.get("programid")).replace("/p", "");
            needProgram(id);
            return program(id, me);
        });
        s.route("programs/jobspreview", req -> {
            Store.User me = st.user(req);
            JsonObject p = needProgram(req.get("programid"));
            List<Object> l = new ArrayList<>();
            for (JsonElement j : p.getAsJsonArray("jobs")) {
                Map<String, Object> job = job(j.getAsString(), me);
                List<?> hiits = (List<?>) job.get("hiits");
                List<Object> tasks = new ArrayList<>((List<?>) job.get("tasks"));
                String hiitid = "";
                if (!hiits.isEmpty()) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> h = (Map<String, Object>) hiits.get(0);
                    hiitid = str(h.get("hiittaskid"));
                    tasks.addAll((List<?>) h.get("task"));
                }
                l.add(map("jobid", job.get("jobid"), "jobname", job.get("name"), "iconname", job.get("iconname"),
                        "description", job.get("description"), "hiitid", hiitid, "tasks", tasks));
            }
            return map("jobs", l);
        });
        s.route("programs/programcomments", req -> {
            st.user(req);
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> c : st.table("program_comments")) {
                if (str(req.get("programid")).equals(c.get("programid"))) {
                    l.add(0, c);
                }
            }
            Map<String, Object> o = page(req, l, "comments");
            o.put("sinceid", String.valueOf(l.size()));
            return o;
        });
        s.route("programs/createcomment", req -> {
            Store.User me = st.user(req);
            needProgram(req.get("programid"));
            if (order(me, req.get("programid")) == null) {
                throw new StubServer.ApiError("40002", "参加计划后才能评价");
            }
            String msg = str(req.get("msg"));
            if (msg.trim().isEmpty()) {
                throw new StubServer.ApiError("40003", "评价内容不能为空");
            }
            Map<String, Object> c = map("commentid", st.newId(), "programid", req.get("programid"), "userid", me.userid,
                    "user", map("userid", me.userid, "username", me.username, "avatar_url", me.avatar),
                    "stars", str(req.get("stars")), "msg", msg, "msgtime", now());
            st.table("program_comments").add(c);
            return c;
        });
        s.route("programs/orderprogram", req -> {
            Store.User me = st.user(req);
            JsonObject p = needProgram(req.get("programid"));
            if (order(me, req.get("programid")) != null) {
                throw new StubServer.ApiError("40004", "已经参加了这个计划");
            }
            pay(me, (int) num(p.get("price").getAsString()));
            addOrder(me, req.get("programid"));
            return ok();
        });
        s.route("programs/unorderprogram", req -> {
            Store.User me = st.user(req);
            Map<String, Object> o = order(me, req.get("programid"));
            if (o == null) {
                throw new StubServer.ApiError("40005", "没有参加这个计划");
            }
            st.table("program_orders").remove(o);
            st.table("notify_settings").removeIf(n -> me.userid.equals(n.get("userid")) && str(req.get("programid")).equals(n.get("programid")));
            return ok();
        });
        s.route("programs/ordered", req -> {
            Store.User me = st.user(req);
            String userid = str(req.get("userid")).isEmpty() ? me.userid : req.get("userid");
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> o : st.table("program_orders")) {
                if (userid.equals(o.get("userid")) && programSeed(str(o.get("programid"))) != null) {
                    l.add(program(str(o.get("programid")), st.users.get(userid)));
                }
            }
            return map("programs", l, "lastid", "");
        });
        s.route("programs/progress", req -> {
            Store.User me = st.user(req);
            JsonObject p = needProgram(req.get("programid"));
            Map<String, Object> o = program(req.get("programid"), me);
            o.put("jobs", jobsOf(p, me));
            return o;
        });
        s.route("programs/resetprocess", req -> {
            Store.User me = st.user(req);
            Map<String, Object> o = order(me, req.get("programid"));
            if (o == null) {
                throw new StubServer.ApiError("40005", "没有参加这个计划");
            }
            o.put("current", "0");
            o.put("done_jobs", "0");
            o.put("finished", new ArrayList<String>());
            return ok();
        });
        s.route("programs/statistic", req -> {
            Store.User me = st.user(req);
            JsonObject p = needProgram(req.get("programid"));
            List<String> jobs = new ArrayList<>();
            for (JsonElement j : p.getAsJsonArray("jobs")) {
                jobs.add(j.getAsString());
            }
            List<Object> done = new ArrayList<>();
            int level = 0;
            int lessons = 0;
            int aerobic = 0;
            long seconds = 0;
            int groups = 0;
            double kg = 0;
            for (Map<String, Object> l : st.table("training_logs")) {
                if (me.userid.equals(l.get("userid")) && str(req.get("programid")).equals(l.get("programid"))) {
                    lessons++;
                    if (!done.contains(l.get("jobid"))) {
                        done.add(l.get("jobid"));
                    }
                    level = Math.max(level, jobs.indexOf(str(l.get("jobid"))) + 1);
                    if ("1".equals(l.get("tasktype"))) {
                        groups += (int) num(l.get("sets"));
                        kg += num(l.get("weight"));
                    } else {
                        aerobic++;
                        seconds += (long) num(l.get("timeconsume"));
                    }
                }
            }
            return map("programid", str(req.get("programid")), "jobs_cnt", String.valueOf(done.size()),
                    "level_cnt", String.valueOf(level), "lessons_cnt", String.valueOf(lessons),
                    "aerobic_cnt", String.valueOf(aerobic), "aerobic_time", String.valueOf(seconds / 60),
                    "anaerobic_cnt", String.valueOf(lessons - aerobic), "anaerobic_groups", String.valueOf(groups),
                    "anaerobic_weight", String.valueOf(Math.round(kg)));
        });
        s.route("programs/faqs", req -> {
            st.user(req);
            needProgram(req.get("programid"));
            List<Map<String, Object>> faq = new ArrayList<>();
            for (Map<String, Object> f : st.table("faqs")) {
                if (str(req.get("programid")).equals(f.get("programid"))) {
                    faq.add(f);
                }
            }
            return map("faq", faq);
        });
    }

    // ---------------------------------------------------------------- days

    private void jobs() {
        s.route("programs/dailyjobdetail", req -> {
            Store.User me = st.user(req);
            // a /h link in a text (MClickableSpanTheme) sends jobid "0" and "/h" with the HIIT
            // session's id: the first day that holds the session, with that session
            boolean link = "0".equals(req.get("jobid"));
            String hiitid = str(req.get("hiittaskid")).replace("/h", "");
            String jobid = link ? dayOf(hiitid) : req.get("jobid");
            Map<String, Object> job = job(jobid, me);
            if (job == null) {
                throw new StubServer.ApiError("40006", "没有这个训练日");
            }
            JsonObject p = programOf(jobid);
            JsonObject by = p != null ? p : byId("jobs", jobid);
            return map("job", job, "trainer", trainer(by.get("trainerid").getAsString()), "tasks",
                    link ? List.of(hiit(hiitid, me)) : job.get("hiits"));
        });
        // the Win4Youth event's workout: the day detail of the event's job
        s.route("marketing/w4yjobdetail", req -> {
            req.params.put("jobid", seed.get("w4yjob").getAsString());
            return s.handler("programs/dailyjobdetail").handle(req);
        });
        StubServer.Handler history = s.handler("programs/specialjobhistory");
        s.route("programs/specialjobhistory", req -> {
            Store.User me = st.user(req);
            @SuppressWarnings("unchecked")
            Map<String, Object> o = history == null ? map("historyhiits", new ArrayList<>()) : (Map<String, Object>) history.handle(req);
            List<Object> jobs = new ArrayList<>();
            for (JsonElement j : arr("specialjobs")) {
                jobs.add(job(j.getAsString(), me));
            }
            o.put("jobs", jobs);
            return o;
        });
        s.route("programs/warmupjobs", req -> {
            Store.User me = st.user(req);
            List<Object> tasks = new ArrayList<>();
            for (JsonElement t : arr("warmup")) {
                tasks.add(task(t.getAsString(), me));
            }
            return map("tasks", tasks, "name", "热身", "jobid", "0", "iconname", "");
        });
        s.route("programs/taskmemos", req -> {
            st.user(req);
            List<Object> memos = new ArrayList<>();
            for (JsonElement e : arr("taskmemos")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("taskcatid").getAsString().equals(str(req.get("taskcatid")))) {
                    memos.add(map("msgid", m.get("msgid").getAsString(), "msgtime", m.get("msgtime").getAsString(),
                            "msg", m.get("msg").getAsString(), "trainer", trainer(m.get("trainerid").getAsString())));
                }
            }
            return page(req, memos, "memos");
        });
        s.route("training/latestusersonjob", req -> {
            st.user(req);
            List<Object> users = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            List<Map<String, Object>> logs = new ArrayList<>(st.table("training_logs"));
            java.util.Collections.reverse(logs);
            for (Map<String, Object> l : logs) {
                String uid = str(l.get("userid"));
                if (str(req.get("jobid")).equals(l.get("jobid")) && !seen.contains(uid) && st.users.containsKey(uid)) {
                    seen.add(uid);
                    Store.User u = st.users.get(uid);
                    users.add(map("userid", u.userid, "username", u.username, "avatar_url", u.avatar, "gender", u.gender));
                }
            }
            Map<String, Object> o = page(req, users, "users");
            o.put("totalcnt", String.valueOf(users.size()));
            return o;
        });
        s.route("traininghall/trainingfeed", req -> {
            st.user(req);
            List<Object> feeds = new ArrayList<>();
            for (Map<String, Object> l : st.table("training_logs")) {
                if (str(req.get("jobid")).equals(l.get("jobid"))) {
                    for (Map<String, Object> f : st.table("feeds")) {
                        if (str(l.get("taskfeedid")).equals(str(f.get("trainingfeedid")))) {
                            feeds.add(0, feed(f, req));
                        }
                    }
                }
            }
            return page(req, feeds, "feeds");
        });
    }

    /** A training moment (a feed the social side stores) as the social side answers it to the caller of req. */
    private Object feed(Map<String, Object> f, StubServer.Req req) throws Exception {
        StubServer.Req one = new StubServer.Req("feeds/feed");
        one.params.put("access_token", str(req.get("access_token")));
        one.params.put("feedid", str(f.get("feedid")));
        return s.handler("feeds/feed").handle(one);
    }

    // ---------------------------------------------------------------- devices, hall, favourites

    private void devices() {
        s.route("devices/taskcateorys", req -> {
            Store.User me = st.user(req);
            JsonObject d = byId("devices", req.get("guid"));
            if (d == null) {
                throw new StubServer.ApiError("50001", "没有这个器械");
            }
            Map<String, Object> o = obj(d);
            List<Object> tasks = new ArrayList<>();
            for (JsonElement t : d.getAsJsonArray("tasks")) {
                tasks.add(task(t.getAsString(), me));
            }
            o.put("tasks", tasks);
            o.put("deviceguid", req.get("guid"));
            o.put("clubid", str(req.get("clubid")));
            o.put("training_count", String.valueOf(countLogs(l -> str(req.get("guid")).equals(l.get("deviceguid")))));
            return o;
        });
        s.route("programs/latesttaskinfo", req -> {
            Store.User me = st.user(req);
            Map<String, Object> last = null;
            int sets = 0;
            double reps = 0;
            double weight = 0;
            double maxw = 0;
            double maxr = 0;
            for (Map<String, Object> l : st.table("training_logs")) {
                if (me.userid.equals(l.get("userid")) && str(req.get("tcid")).equals(l.get("tcid"))) {
                    last = l;
                    sets += (int) num(l.get("sets"));
                    reps += num(l.get("reps"));
                    weight += num(l.get("weight"));
                    maxw = Math.max(maxw, num(l.get("maxweight")));
                    maxr = Math.max(maxr, num(l.get("maxreps")));
                }
            }
            if (last == null) {
                return map("task_categoryid", str(req.get("tcid")));
            }
            return map("task_categoryid", str(req.get("tcid")), "task_type", str(last.get("tasktype")), "sets", String.valueOf(sets),
                    "reps", String.valueOf((int) reps), "max_weight", String.valueOf((int) maxw), "max_reps", String.valueOf((int) maxr),
                    "average_reps", String.valueOf(sets == 0 ? 0 : (int) (reps / sets)),
                    "average_weight", String.valueOf(sets == 0 ? 0 : (int) (weight / sets)), "calorie", str(last.get("calorie")),
                    "time_consume", str(last.get("timeconsume")), "last_training_time", str(last.get("time")));
        });
        s.route("user/favoritetasks", req -> {
            Store.User me = st.user(req);
            List<Object> tasks = new ArrayList<>();
            for (Map<String, Object> f : st.table("favorite_tasks")) {
                if (me.userid.equals(f.get("userid"))) {
                    Map<String, Object> t = taskByCat(str(f.get("tcid")), me);
                    if (t != null) {
                        tasks.add(t);
                    }
                }
            }
            return map("tasks", tasks);
        });
        s.route("user/makefavoritetask", req -> {
            Store.User me = st.user(req);
            String tcid = str(req.get("tcid"));
            if (taskByCat(tcid, me) == null) {
                throw new StubServer.ApiError("50002", "没有这个训练");
            }
            if (one("favorite_tasks", f -> me.userid.equals(f.get("userid")) && tcid.equals(f.get("tcid"))) != null) {
                throw new StubServer.ApiError("50003", "已经收藏过了");
            }
            st.table("favorite_tasks").add(map("userid", me.userid, "tcid", tcid, "deviceguid", str(req.get("deviceguid"))));
            return ok();
        });
        s.route("user/removefavoritetask", req -> {
            Store.User me = st.user(req);
            String tcid = str(req.get("tcid"));
            if (!st.table("favorite_tasks").removeIf(f -> me.userid.equals(f.get("userid")) && tcid.equals(f.get("tcid")))) {
                throw new StubServer.ApiError("50004", "没有收藏这个训练");
            }
            return ok();
        });
        s.route("traininghall/enter", req -> {
            Store.User me = st.user(req);
            for (Map<String, Object> h : st.table("traininghall")) {
                if (me.userid.equals(h.get("userid"))) {
                    h.put("ended", true);
                }
            }
            Map<String, Object> task = task(str(req.get("taskid")), me);
            Map<String, Object> hiit = hiit(str(req.get("hiittaskid")), me);
            Map<String, Object> h = map("hallid", st.newId(), "userid", me.userid, "programid", str(req.get("programid")),
                    "jobid", str(req.get("jobid")), "taskid", str(req.get("taskid")), "hiittaskid", str(req.get("hiittaskid")),
                    "taskname", task == null ? "" : task.get("name"), "hiitname", hiit == null ? "" : hiit.get("hiitname"),
                    "videourl", task == null ? "" : task.get("videourl"), "snapshot", task == null ? "" : task.get("snapshot"),
                    "starttime", now(), "alive", System.currentTimeMillis(), "ended", false);
            st.table("traininghall").add(h);
            return ok();
        });
        s.route("traininghall/keepalive", req -> {
            Map<String, Object> h = hall(st.user(req));
            h.put("alive", System.currentTimeMillis());
            return ok();
        });
        s.route("traininghall/exit", req -> {
            hall(st.user(req)).put("ended", true);
            return ok();
        });
        s.route("traininghall/commentusers", req -> {
            Store.User me = st.user(req);
            Map<String, Object> h = null;
            for (Map<String, Object> r : st.table("traininghall")) {
                if (me.userid.equals(r.get("userid"))) {
                    h = r;
                }
            }
            List<Object> users = new ArrayList<>();
            for (Map<String, Object> c : st.table("cheers")) {
                if (h != null && str(h.get("hallid")).equals(str(c.get("hallid")))) {
                    Store.User u = st.users.get(str(c.get("from")));
                    users.add(map("user", map("userid", u.userid, "username", u.username, "avatar_url", u.avatar, "gender", u.gender),
                            "hallid", h.get("hallid"), "encourage", "1"));
                }
            }
            Map<String, Object> o = page(req, users, "users");
            o.put("totaluser", String.valueOf(users.size()));
            o.put("totalcnt", String.valueOf(users.size()));
            return o;
        });
        s.route("traininghall/comments", req -> {
            Store.User me = st.user(req);
            int since = (int) num(req.get("sinceid"));
            List<Object> comments = new ArrayList<>();
            List<Map<String, Object>> cheers = st.table("cheers");
            for (int i = since; i < cheers.size(); i++) {
                Map<String, Object> c = cheers.get(i);
                if (me.userid.equals(c.get("to"))) {
                    Store.User u = st.users.get(str(c.get("from")));
                    Map<String, Object> v = one("voices", r -> str(c.get("from")).equals(r.get("userid")));
                    comments.add(map("user", map("userid", u.userid, "username", u.username, "avatar_url", u.avatar, "gender", u.gender),
                            "comment", str(c.get("comments")), "emotion", str(c.get("emotion")), "voice", v == null ? "" : v.get("voiceurl")));
                }
            }
            Map<String, Object> h = one("traininghall", r -> me.userid.equals(r.get("userid")) && !Boolean.TRUE.equals(r.get("ended")));
            int seen = 0;
            for (Map<String, Object> r : st.table("traininghall")) {
                seen += Boolean.TRUE.equals(r.get("ended")) ? 0 : 1;
            }
            return map("comments", comments, "sinceid", String.valueOf(cheers.size()), "seen", String.valueOf(h == null ? 0 : seen - 1));
        });
    }

    private Map<String, Object> hall(Store.User me) {
        Map<String, Object> h = one("traininghall", r -> me.userid.equals(r.get("userid")) && !Boolean.TRUE.equals(r.get("ended")));
        if (h == null) {
            throw new StubServer.ApiError("70004", "不在训练中");
        }
        return h;
    }

    private Map<String, Object> taskByCat(String tcid, Store.User me) {
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("tasks").entrySet()) {
            if (e.getValue().getAsJsonObject().get("task_categoryid").getAsString().equals(tcid)) {
                return task(e.getKey(), me);
            }
        }
        return null;
    }

    private int countLogs(Predicate<Map<String, Object>> p) {
        int n = 0;
        for (Map<String, Object> l : st.table("training_logs")) {
            n += p.test(l) ? 1 : 0;
        }
        return n;
    }

    // ---------------------------------------------------------------- results

    private void results() {
        s.route("training/updatetrainingresult", req -> {
            Store.User me = st.user(req);
            Map<String, Object> task = task(str(req.get("taskid")), me);
            if (task == null) {
                throw new StubServer.ApiError("60001", "没有这个训练");
            }
            if (num(req.get("reps")) <= 0 && "1".equals(task.get("task_type"))) {
                throw new StubServer.ApiError("60002", "还没有完成任何一次动作");
            }
            Map<String, Object> log = log(me, req, task.get("name"));
            log.put("taskid", str(req.get("taskid")));
            log.put("tcid", str(req.get("tcid")));
            log.put("deviceguid", str(req.get("deviceguid")));
            log.put("tasktype", str(task.get("task_type")));
            log.put("sets", str(req.get("sets")));
            log.put("reps", str(req.get("reps")));
            log.put("weight", str(req.get("weights")));
            log.put("maxweight", str(req.get("maxweight")));
            log.put("maxreps", str(req.get("maxreps")));
            log.put("calorie", String.valueOf((int) (num(req.get("reps")) * 0.5 + num(req.get("weights")) * 0.05)));
            return result(me, req, log, task.get("task_categoryid"));
        });
        s.route("training/updatehiitresult", req -> {
            Store.User me = st.user(req);
            Map<String, Object> hiit = hiit(str(req.get("hiittaskid")), me);
            if (hiit == null) {
                throw new StubServer.ApiError("60003", "没有这个训练");
            }
            Map<String, Object> log = log(me, req, hiit.get("hiitname"));
            log.put("hiittaskid", str(req.get("hiittaskid")));
            log.put("tcid", str(req.get("tcid")));
            log.put("tasktype", "2");
            log.put("completion", str(req.get("completion")));
            log.put("calorie", String.valueOf((int) (num(hiit.get("calories")) * Math.min(1, num(req.get("completion")) / 100.0))));
            return result(me, req, log, hiit.get("taskcatid"));
        });
        s.route("training/cancelhiittask", req -> {
            Store.User me = st.user(req);
            if (hiit(str(req.get("hiittaskid")), me) == null) {
                throw new StubServer.ApiError("60003", "没有这个训练");
            }
            st.table("hiit_cancels").add(map("userid", me.userid, "programid", str(req.get("programid")), "jobid",
                    str(req.get("jobid")), "hiittaskid", str(req.get("hiittaskid")), "taskcatid", str(req.get("taskcatid")),
                    "trainingtime", str(req.get("trainingtime")), "taskindex", str(req.get("taskindex")), "time", now()));
            return map("response", "success");
        });
        s.route("training/settingtraininglevel", req -> {
            Store.User me = st.user(req);
            String level = str(req.get("traininglevel"));
            if (!level.matches("[123]")) {
                throw new StubServer.ApiError("60004", "难度不对");
            }
            Map<String, Object> r = one("training_level", x -> me.userid.equals(x.get("userid")));
            if (r == null) {
                st.table("training_level").add(map("userid", me.userid, "level", level));
            } else {
                r.put("level", level);
            }
            return ok();
        });
        s.route("training/resulttemplate", req -> {
            st.user(req);
            return map("html", seed.get("resulttemplate").getAsString(), "templateid", "1", "response", "success");
        });
        s.route("training/submitfeedback", req -> {
            Store.User me = st.user(req);
            Map<String, Object> l = one("training_logs", x -> me.userid.equals(x.get("userid"))
                    && str(req.get("taskid")).equals(x.get("taskfeedid")));
            if (l == null) {
                throw new StubServer.ApiError("60005", "没有这次训练");
            }
            l.put("islike", str(req.get("islike")));
            return ok();
        });
    }

    /** A training log row in the layout CoachApi and TabApi read. */
    private Map<String, Object> log(Store.User me, StubServer.Req req, Object name) {
        String jobid = str(req.get("jobid"));
        JsonObject job = byId("jobs", jobid);
        Map<String, Object> l = map("userid", me.userid, "time", now(), "catname", str(name), "programid", str(req.get("programid")),
                "jobid", jobid, "jobname", job == null ? "" : job.get("name").getAsString(),
                "iconname", job == null ? "" : job.get("iconname").getAsString(), "timeconsume", String.valueOf(seconds(req.get("trainingtime"))),
                "taskfeedid", st.newId());
        st.table("training_logs").add(l);
        return l;
    }

    private static long seconds(String time) {
        long sec = 0;
        for (String x : str(time).split(":")) {
            sec = sec * 60 + (long) num(x);
        }
        return sec;
    }

    /** Moves the user's program on and answers with the rewards of one finished training. */
    private Map<String, Object> result(Store.User me, StubServer.Req req, Map<String, Object> log, Object tcid) throws Exception {
        String jobid = str(log.get("jobid"));
        Map<String, Object> ord = order(me, str(log.get("programid")));
        List<Object> unlocked = new ArrayList<>();
        boolean jobFinished = false;
        boolean programFinished = false;
        if (ord != null && byId("jobs", jobid) != null) {
            Map<String, Object> job = job(jobid, me);
            int parts = ((List<?>) job.get("tasks")).size() + ((List<?>) job.get("hiits")).size();
            int done = countLogs(l -> me.userid.equals(l.get("userid")) && jobid.equals(l.get("jobid")));
            @SuppressWarnings("unchecked")
            List<String> finished = (List<String>) ord.get("finished");
            if (done >= parts && !finished.contains(jobid)) {
                jobFinished = true;
                finished.add(jobid);
                ord.put("done_jobs", String.valueOf(finished.size()));
                JsonArray jobs = programSeed(str(log.get("programid"))).getAsJsonArray("jobs");
                int next = jobs.asList().indexOf(new JsonPrimitive(jobid)) + 1;
                if (next < jobs.size()) {
                    ord.put("current", String.valueOf(Math.max(next, (int) num(ord.get("current")))));
                    unlocked.add(job(jobs.get(next).getAsString(), me));
                } else {
                    programFinished = true;
                    ord.put("current", "0");
                    ord.put("cycle", String.valueOf((int) num(ord.get("cycle")) + 1));
                    ord.put("finished", new ArrayList<String>());
                }
            }
        }
        int onCat = countLogs(l -> me.userid.equals(l.get("userid")) && str(tcid).equals(l.get("tcid")));
        int all = countLogs(l -> me.userid.equals(l.get("userid")));
        List<Object> awards = new ArrayList<>();
        int bonus = 0;
        if (all == 1 && seed.has("awards")) {
            Map<String, Object> a = obj(seed.getAsJsonObject("awards").get("first"));
            awards.add(a);
            bonus = (int) num(a.get("wealth"));
            Map<String, Object> w = wallet(me);
            w.put("wealth", String.valueOf((int) num(w.get("wealth")) + bonus));
        }
        // a device task trains on its device: whoever trained most on it holds it (ClubApi's rule)
        Map<String, Object> device = one("devices", d -> str(log.get("deviceguid")).equals(d.get("deviceguid")));
        boolean owner = false;
        if (device != null) {
            boolean held = me.userid.equals(device.get("ownerid"));
            ClubApi.train(s, me, device);
            owner = !held && me.userid.equals(device.get("ownerid"));
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("jobinfo", byId("jobs", jobid) == null ? map("jobid", jobid, "name", log.get("catname")) : job(jobid, me));
        o.put("taskfeedid", log.get("taskfeedid"));
        o.put("trainingfeedid", log.get("taskfeedid"));
        o.put("training_cnt", String.valueOf(all));
        o.put("tc_training_cnt", String.valueOf(onCat));
        o.put("tc_level", String.valueOf(1 + onCat / 3));
        o.put("tc_level_upgrade", onCat > 1 && onCat % 3 == 0 ? "true" : "false");
        o.put("tc_level_exp", String.valueOf(onCat % 3));
        o.put("tc_level_target", "3");
        o.put("change_owner", owner ? "true" : "false");
        o.put("calories", str(log.get("calorie")));
        o.put("wealth_bonus", String.valueOf(bonus));
        o.put("awards", awards);
        o.put("unlockjobs", unlocked);
        o.put("job_finished", jobFinished ? "true" : "false");
        o.put("program_finished", programFinished ? "true" : "false");
        o.put("powers", s.handler("user/powers").handle(req));
        int days = 0;
        List<String> seenDays = new ArrayList<>();
        long seconds = 0;
        double cal = 0;
        for (Map<String, Object> l : st.table("training_logs")) {
            if (me.userid.equals(l.get("userid"))) {
                addNew(seenDays, str(l.get("time")).substring(0, 10));
                seconds += (long) num(l.get("timeconsume"));
                cal += num(l.get("calorie"));
            }
        }
        days = seenDays.size();
        o.put("watermarkdata", map("level", String.valueOf(1 + all / 5), "totaltime", String.valueOf(seconds / 60),
                "totalcalorie", String.valueOf((int) cal), "totaldays", String.valueOf(days), "continuedays", String.valueOf(days),
                "totalcount", String.valueOf(all)));
        o.put("awards", awards);
        return o;
    }

    // ---------------------------------------------------------------- settings

    private void settings() {
        s.route("programs/notifysettings", req -> {
            Store.User me = st.user(req);
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> n : st.table("notify_settings")) {
                if (me.userid.equals(n.get("userid"))) {
                    Map<String, Object> x = new LinkedHashMap<>(n);
                    x.remove("userid");
                    l.add(x);
                }
            }
            return map("settings", l);
        });
        s.route("programs/setnotify", req -> {
            Store.User me = st.user(req);
            String programid = str(req.get("programid"));
            if (order(me, programid) == null) {
                throw new StubServer.ApiError("40005", "没有参加这个计划");
            }
            int minutes = (int) num(req.get("notifytime"));
            if (minutes < 0 || minutes >= 24 * 60) {
                throw new StubServer.ApiError("40007", "提醒时间不对");
            }
            for (String d : str(req.get("weekday")).split(",")) {
                if (!d.isEmpty() && !d.matches("[1-7]")) {
                    throw new StubServer.ApiError("40008", "提醒日期不对");
                }
            }
            Map<String, Object> n = one("notify_settings", r -> me.userid.equals(r.get("userid")) && programid.equals(r.get("programid")));
            if (n == null) {
                n = map("userid", me.userid, "programid", programid, "programname", programSeed(programid).get("name").getAsString());
                st.table("notify_settings").add(n);
            }
            n.put("notify", str(req.get("notify")));
            n.put("notifytime", String.valueOf(minutes));
            n.put("weekday", str(req.get("weekday")));
            return ok();
        });
        s.route("user/voice", req -> {
            Store.User me = st.user(req);
            String uid = str(req.get("userid")).isEmpty() ? me.userid : req.get("userid");
            Map<String, Object> v = one("voices", r -> uid.equals(r.get("userid")));
            return v == null ? map("voiceurl", "", "updatetime", "") : map("voiceurl", v.get("voiceurl"), "updatetime", v.get("updatetime"));
        });
        s.route("user/updatevoice", req -> {
            Store.User me = st.user(req);
            String key = str(req.get("voice"));
            if (key.isEmpty()) {
                key = str(req.get("voiceurl"));
            }
            final String k = key;
            if (!st.files.containsKey(k)) {
                throw new StubServer.ApiError("80001", "录音还没有上传");
            }
            Map<String, Object> v = one("voices", r -> me.userid.equals(r.get("userid")));
            if (v == null) {
                v = map("userid", me.userid);
                st.table("voices").add(v);
            }
            v.put("voiceurl", s.fileUrl(k));
            v.put("updatetime", now());
            return ok();
        });
    }
}
