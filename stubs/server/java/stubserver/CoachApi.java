/* Stand-in server (see StubServer): the coach's side — programs a coach makes (list, create, update,
 * duplicate days, delete, submit for review), their training days ("jobs") and the exercises in them
 * ("tasks": create, edit, order, copy, delete, rest time), the exercise library by type and search
 * (seed/coach.json), program and day videos, a listed program's detail, the coach's own page
 * (trainer/detail, trainer/programs), the training calendar, and the user an @name in a text
 * links to (user/digestbyname).
 *
 * Tables: mp_programs, mp_jobs, mp_tasks (this class); training_logs is read for the calendar: one
 * row a finished exercise, with userid, time ("yyyy-MM-dd HH:mm:ss"), tasktype ("1" strength, else
 * aerobic), catname, sets, reps, weight, timeconsume, calorie, programid, jobid, jobname, iconname.
 * coach_income (userid, amount, point, time) and the private-lesson orders (trainerid, studentid,
 * price, servicestartdate; see QuestionApi) are read for the coach's income and students. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class CoachApi {

    /** Program states: in development, under review, refused, listed. */
    static final String DEV = "0", REVIEW = "1", REFUSED = "2", LISTED = "3";

    private CoachApi() {
    }

    static void register(StubServer s) {
        JsonObject seed = StubServer.seed("coach");
        List<String> purposes = strings(seed, "purposes");
        List<String> bodyparts = strings(seed, "bodyparts");
        List<String> positions = strings(seed, "bodypositions");
        List<String> difficulties = strings(seed, "difficulties");
        List<Map<String, Object>> library = new ArrayList<>();
        if (seed.has("library")) {
            for (JsonElement e : seed.getAsJsonArray("library")) {
                Map<String, Object> t = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                    t.put(f.getKey(), f.getValue().getAsString());
                }
                library.add(t);
            }
        }

        // ---- programs ----
        s.route("devpro/purpose", req -> {
            s.store.user(req);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("purpose", String.join(",", purposes));
            out.put("body", String.join(",", bodyparts));
            return out;
        });

        s.route("devpro/allprograms", req -> {
            Store.User u = s.store.user(req);
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> p : s.store.table("mp_programs")) {
                if (u.userid.equals(p.get("trainerid"))) {
                    mine.add(0, program(s, p));
                }
            }
            return page(mine, "programid", req, "programs");
        });

        s.route("devpro/createprogram", req -> {
            Store.User u = s.store.user(req);
            String name = req.get("name");
            if (blank(name)) {
                throw new StubServer.ApiError("30001", "名称不能为空");
            }
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("programid", s.store.newId());
            p.put("trainerid", u.userid);
            p.put("state", DEV);
            p.put("cyclecnt", "1");
            p.put("membercnt", "0");
            p.put("trainingcnt", "0");
            p.put("poster", "");
            p.put("orignalvideo", "");
            p.put("videosnapshot", "");
            p.put("issuetime", String.valueOf(System.currentTimeMillis() / 1000));
            p.put("programname", name);
            p.put("description", nz(req.get("description")));
            p.put("purpose", nz(req.get("purpose")));
            p.put("gender", blank(req.get("gender")) ? "3" : req.get("gender"));
            p.put("bodypart", nz(req.get("bodypart")));
            s.store.table("mp_programs").add(p);
            return wrap("program", program(s, p));
        });

        s.route("devpro/updateprogram", req -> {
            Map<String, Object> p = ownProgram(s, req);
            editable(p);
            // Blank fields stay as they are: the cycle wheel sends only cyclecnt.
            for (String[] f : new String[][] {{"name", "programname"}, {"description", "description"},
                    {"purpose", "purpose"}, {"gender", "gender"}, {"bodypart", "bodypart"},
                    {"poster", "poster"}, {"cyclecnt", "cyclecnt"}}) {
                if (!blank(req.get(f[0]))) {
                    p.put(f[1], req.get(f[0]));
                }
            }
            return wrap("program", program(s, p));
        });

        s.route("devpro/deleteprogram", req -> {
            Map<String, Object> p = ownProgram(s, req);
            for (Map<String, Object> j : jobs(s, (String) p.get("programid"))) {
                deleteJob(s, j);
            }
            s.store.table("mp_programs").remove(p);
            return ok();
        });

        s.route("devpro/changestat", req -> {
            Map<String, Object> p = ownProgram(s, req);
            String state = req.get("state");
            if (!REVIEW.equals(state)) {
                throw new StubServer.ApiError("30003", "只能提交审核");
            }
            editable(p);
            int tasks = 0;
            for (Map<String, Object> j : jobs(s, (String) p.get("programid"))) {
                tasks += tasks(s, (String) j.get("jobid")).size();
            }
            if (tasks == 0) {
                throw new StubServer.ApiError("30004", "先添加训练动作后，才能提交哦");
            }
            p.put("state", REVIEW);
            return ok();
        });

        s.route("devpro/programinfo", req -> {
            Map<String, Object> p = ownProgram(s, req);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> j : jobs(s, (String) p.get("programid"))) {
                out.add(jobSummary(s, j, difficulties));
            }
            return wrap("jobs", out);
        });

        s.route("devpro/onlineprogramdetail", req -> {
            Map<String, Object> p = findProgram(s, req.get("programid"));
            Map<String, Object> out = program(s, p);
            List<Map<String, Object>> jobs = new ArrayList<>();
            for (Map<String, Object> j : jobs(s, (String) p.get("programid"))) {
                Map<String, Object> job = new LinkedHashMap<>();
                job.put("jobid", j.get("jobid"));
                job.put("programid", p.get("programid"));
                job.put("jobname", j.get("jobname"));
                job.put("name", j.get("jobname"));
                job.put("description", j.get("description"));
                List<Object> hiits = new ArrayList<>();
                hiits.add(hiit(s, j, difficulties));
                job.put("hiits", hiits);
                jobs.add(job);
            }
            out.put("jobs", jobs);
            return out;
        });

        s.route("devpro/addprogramvideo", req -> {
            Map<String, Object> p = ownProgram(s, req);
            if (blank(req.get("videourl")) || !s.store.files.containsKey(req.get("videourl"))) {
                throw new StubServer.ApiError("30005", "视频未上传");
            }
            p.put("orignalvideo", req.get("videourl"));
            p.put("videosnapshot", nz(req.get("snapshot")));
            return program(s, p);
        });

        s.route("devpro/deleteprogramvideo", req -> {
            Map<String, Object> p = ownProgram(s, req);
            p.put("orignalvideo", "");
            p.put("videosnapshot", "");
            return ok();
        });

        // ---- training days ----
        s.route("devpro/createjob", req -> {
            Map<String, Object> p = ownProgram(s, req);
            editable(p);
            if (blank(req.get("name"))) {
                throw new StubServer.ApiError("30006", "请给训练起个名字！");
            }
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("jobid", s.store.newId());
            j.put("programid", p.get("programid"));
            j.put("jobname", req.get("name"));
            j.put("description", nz(req.get("description")));
            j.put("postmemo", nz(req.get("postmemo")));
            j.put("prevideoorignal", "");
            j.put("presnapshot", "");
            j.put("postvideoorignal", "");
            j.put("postsnapshot", "");
            s.store.table("mp_jobs").add(j);
            return ok();
        });

        s.route("devpro/deletejob", req -> {
            Map<String, Object> j = ownJob(s, req);
            deleteJob(s, j);
            return ok();
        });

        s.route("devpro/duplicatejob", req -> {
            Map<String, Object> j = ownJob(s, req);
            Map<String, Object> copy = new LinkedHashMap<>(j);
            copy.put("jobid", s.store.newId());
            List<Map<String, Object>> all = s.store.table("mp_jobs");
            all.add(all.indexOf(j) + 1, copy);
            for (Map<String, Object> t : tasks(s, (String) j.get("jobid"))) {
                Map<String, Object> tc = new LinkedHashMap<>(t);
                tc.put("taskid", s.store.newId());
                tc.put("jobid", copy.get("jobid"));
                s.store.table("mp_tasks").add(tc);
            }
            return ok();
        });

        s.route("devpro/updatejob", req -> {
            Map<String, Object> j = ownJob(s, req);
            // Reordering sends the name with empty notes; blank notes stay as they are.
            if (!blank(req.get("name"))) {
                j.put("jobname", req.get("name"));
            }
            if (!blank(req.get("description"))) {
                j.put("description", req.get("description"));
            }
            if (!blank(req.get("postmemo"))) {
                j.put("postmemo", req.get("postmemo"));
            }
            move(s.store.table("mp_jobs"), jobs(s, (String) j.get("programid")), j, req.getInt("idx", 0));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("jobid", j.get("jobid"));
            out.put("programid", j.get("programid"));
            out.put("jobname", j.get("jobname"));
            out.put("name", j.get("jobname"));
            out.put("description", j.get("description"));
            return out;
        });

        s.route("devpro/jobcontent", req -> wrap("hiits", hiit(s, ownJob(s, req), difficulties)));

        s.route("devpro/addjobvideo", req -> {
            Map<String, Object> j = ownJob(s, req);
            if (blank(req.get("videourl")) || !s.store.files.containsKey(req.get("videourl"))) {
                throw new StubServer.ApiError("30005", "视频未上传");
            }
            boolean after = "1".equals(req.get("ispost"));
            j.put(after ? "postvideoorignal" : "prevideoorignal", req.get("videourl"));
            j.put(after ? "postsnapshot" : "presnapshot", nz(req.get("snapshot")));
            return jobSummary(s, j, difficulties);
        });

        s.route("devpro/deletejobvideo", req -> {
            Map<String, Object> j = ownJob(s, req);
            boolean after = "1".equals(req.get("ispost"));
            j.put(after ? "postvideoorignal" : "prevideoorignal", "");
            j.put(after ? "postsnapshot" : "presnapshot", "");
            return ok();
        });

        // ---- exercises in a day ----
        s.route("devpro/addtasksintojob", req -> {
            Map<String, Object> j = ownJob(s, req);
            JsonArray list = req.json == null || !req.json.has("tasks") ? new JsonArray()
                    : req.json.getAsJsonArray("tasks");
            if (list.size() == 0) {
                throw new StubServer.ApiError("30007", "至少要添加1个训练");
            }
            for (JsonElement e : list) {
                JsonObject o = e.getAsJsonObject();
                Map<String, Object> cat = category(library, str(o, "taskcatid"));
                String type = blank(str(o, "trainingtype")) ? (String) cat.get("task_type") : str(o, "trainingtype");
                addTask(s, j, cat, type, str(o, "trainingcnt"), (String) cat.get("trainingtime"),
                        str(o, "resttime"), 0);
            }
            return ok();
        });

        s.route("devpro/addtask", req -> {
            Map<String, Object> j = ownJob(s, req);
            Map<String, Object> cat = category(library, req.get("taskcatid"));
            addTask(s, j, cat, req.get("trainingtype"), req.get("trainingcnt"), req.get("trainingtime"),
                    req.get("resttime"), req.getInt("idx", 0));
            return wrap("hiits", hiit(s, j, difficulties));
        });

        s.route("devpro/updatetask", req -> {
            Map<String, Object> j = ownJob(s, req);
            Map<String, Object> t = task(s, j, req.get("taskid"));
            setAmount(t, req.get("trainingtype"), req.get("trainingcnt"), req.get("trainingtime"), req.get("resttime"));
            move(s.store.table("mp_tasks"), tasks(s, (String) j.get("jobid")), t, req.getInt("idx", 0));
            return wrap("hiits", hiit(s, j, difficulties));
        });

        s.route("devpro/deletetask", req -> {
            Map<String, Object> j = ownJob(s, req);
            s.store.table("mp_tasks").remove(task(s, j, req.get("taskid")));
            return ok();
        });

        s.route("devpro/duplicatetask", req -> {
            Map<String, Object> j = ownJob(s, req);
            Map<String, Object> t = task(s, j, req.get("taskid"));
            Map<String, Object> copy = new LinkedHashMap<>(t);
            copy.put("taskid", s.store.newId());
            List<Map<String, Object>> all = s.store.table("mp_tasks");
            all.add(all.indexOf(t) + 1, copy);
            return ok();
        });

        // ---- exercise library ----
        s.route("devpro/taskcategorys", req -> {
            s.store.user(req);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("bodypart", String.join(",", bodyparts));
            out.put("bodyposition", String.join(",", positions));
            out.put("difficulty", String.join(",", difficulties));
            return out;
        });

        s.route("devpro/tasksbycategory", req -> {
            s.store.user(req);
            String part = req.get("category");
            String position = req.get("bodyposition");
            String level = req.get("difficulty");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> c : library) {
                if (!blank(part) && !part.equals(c.get("bodypart")) && !part.equals(c.get("catname"))) {
                    continue;
                }
                if (!blank(position) && !position.equals(c.get("bodyposition"))) {
                    continue;
                }
                if (!blank(level) && !level.equals(c.get("difficulty"))
                        && !level.equals(levelName(difficulties, (String) c.get("difficulty")))) {
                    continue;
                }
                found.add(libraryTask(c));
            }
            return page(found, "taskcatid", req, "tasks");
        });

        s.route("devpro/searchtasks", req -> {
            s.store.user(req);
            String q = nz(req.get("search")).trim();
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> c : library) {
                if (!q.isEmpty() && ((String) c.get("catname")).contains(q)) {
                    found.add(libraryTask(c));
                }
            }
            return page(found, "taskcatid", req, "tasks");
        });

        // ---- the coach's page ----
        s.route("trainer/detail", req -> {
            s.store.user(req);
            String id = blank(req.get("trainerid")) ? req.get("userid") : req.get("trainerid");
            Store.User t = s.store.users.get(id);
            if (t == null || !"1".equals(t.iscoach)) {
                throw new StubServer.ApiError("30008", "教练不存在");
            }
            return trainer(s, t);
        });

        s.route("trainer/programs", req -> {
            s.store.user(req);
            String id = req.get("trainerid");
            List<Map<String, Object>> listed = new ArrayList<>();
            for (Map<String, Object> p : s.store.table("mp_programs")) {
                if (p.get("trainerid").equals(id) && LISTED.equals(p.get("state"))) {
                    Map<String, Object> q = program(s, p);
                    q.put("trainer", QuestionApi.user(s.store.users.get(id)));
                    listed.add(0, q);
                }
            }
            // a trainer of the catalogue (data/seed/program.json): the programs it owns, as the store answers them
            for (JsonElement e : StubServer.seed("program").getAsJsonArray("programs")) {
                if (e.getAsJsonObject().get("trainerid").getAsString().equals(id)) {
                    StubServer.Req one = new StubServer.Req("programs/digest");
                    one.params.put("access_token", req.get("access_token"));
                    one.params.put("programid", e.getAsJsonObject().get("programid").getAsString());
                    @SuppressWarnings("unchecked")
                    Map<String, Object> q = (Map<String, Object>) s.handler("programs/digest").handle(one);
                    listed.add(q);
                }
            }
            return page(listed, "programid", req, "programs");
        });

        // ---- an @name in a text (links) ----
        s.route("user/digestbyname", req -> {
            s.store.user(req);
            for (Store.User u : s.store.users.values()) {
                if (u.username != null && u.username.equals(req.get("username"))) {
                    Map<String, Object> out = new LinkedHashMap<>();
                    out.put("userid", u.userid);
                    out.put("username", u.username);
                    out.put("idtype", "1".equals(u.iscoach) ? "1" : "0");
                    out.put("gender", u.gender);
                    out.put("city", u.city);
                    out.put("signature", u.signature);
                    out.put("avatar_url", blank(u.avatar) ? "" : s.fileUrl(u.avatar));
                    return out;
                }
            }
            throw new StubServer.ApiError("30014", "用户不存在");
        });

        // ---- training calendar ----
        s.route("stat/calendar", req -> {
            Store.User me = s.store.user(req);
            String userid = blank(req.get("userid")) ? me.userid : req.get("userid");
            int year = req.getInt("year", 0);
            int month = req.getInt("month", 0);
            TreeMap<Integer, Map<String, Object>> days = new TreeMap<>();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Calendar c = Calendar.getInstance();
            for (Map<String, Object> log : s.store.table("training_logs")) {
                if (!userid.equals(log.get("userid"))) {
                    continue;
                }
                c.setTime(f.parse((String) log.get("time")));
                if (c.get(Calendar.YEAR) != year || c.get(Calendar.MONTH) + 1 != month) {
                    continue;
                }
                Map<String, Object> d = days.computeIfAbsent(c.get(Calendar.DAY_OF_MONTH), k -> newDay(k));
                d.put("cnt", String.valueOf(Integer.parseInt((String) d.get("cnt")) + 1));
                d.put("weights", String.valueOf(num(d.get("weights")) + num(log.get("weight"))));
                d.put("calories", String.valueOf(num(d.get("calories")) + num(log.get("calorie"))));
                Map<String, Object> task = new LinkedHashMap<>();
                for (String k : new String[] {"tasktype", "catname", "sets", "reps", "weight", "timeconsume",
                        "calorie"}) {
                    task.put(k, log.get(k) == null ? "0" : String.valueOf(log.get(k)));
                }
                task.put("latesttrainingtime", log.get("time"));
                list(d, "logs").add(task);
                if (log.get("jobid") != null) {
                    boolean seen = false;
                    for (Map<String, Object> j : list(d, "finishjob")) {
                        seen |= log.get("jobid").equals(j.get("jobid"));
                    }
                    if (!seen) {
                        Map<String, Object> job = new LinkedHashMap<>();
                        job.put("programid", log.get("programid"));
                        job.put("jobid", log.get("jobid"));
                        job.put("jobname", log.get("jobname"));
                        job.put("iconname", log.get("iconname") == null ? "" : log.get("iconname"));
                        job.put("finishtime", log.get("time"));
                        list(d, "finishjob").add(job);
                    }
                }
            }
            return wrap("calendar", new ArrayList<>(days.values()));
        });
    }

    // ---- programs ----

    private static Map<String, Object> findProgram(StubServer s, String programid) {
        for (Map<String, Object> p : s.store.table("mp_programs")) {
            if (p.get("programid").equals(programid)) {
                return p;
            }
        }
        throw new StubServer.ApiError("30002", "计划不存在");
    }

    private static Map<String, Object> ownProgram(StubServer s, StubServer.Req req) {
        Store.User u = s.store.user(req);
        Map<String, Object> p = findProgram(s, req.get("programid"));
        if (!u.userid.equals(p.get("trainerid"))) {
            throw new StubServer.ApiError("403", "不是你的计划");
        }
        return p;
    }

    /** A program under review or listed is not changed. */
    private static void editable(Map<String, Object> p) {
        if (REVIEW.equals(p.get("state")) || LISTED.equals(p.get("state"))) {
            throw new StubServer.ApiError("30009", "审核中，不可操作！");
        }
    }

    /** A program as the app's Program reads it. */
    private static Map<String, Object> program(StubServer s, Map<String, Object> p) {
        Map<String, Object> out = new LinkedHashMap<>(p);
        out.remove("trainerid");
        out.put("name", p.get("programname"));
        String poster = (String) p.get("poster");
        out.put("posterurl", blank(poster) ? "" : s.fileUrl(poster));
        out.put("poster_url", out.get("posterurl"));
        String video = (String) p.get("orignalvideo");
        String snap = (String) p.get("videosnapshot");
        out.put("orignalvideo", blank(video) ? "" : s.fileUrl(video));
        out.put("videourl", out.get("orignalvideo"));
        out.put("videosnapshot", blank(snap) ? "" : s.fileUrl(snap));
        out.put("snapshot", out.get("videosnapshot"));
        int level = 1;
        int jobCount = 0;
        int taskCount = 0;
        for (Map<String, Object> j : jobs(s, (String) p.get("programid"))) {
            jobCount++;
            for (Map<String, Object> t : tasks(s, (String) j.get("jobid"))) {
                taskCount++;
                level = Math.max(level, (int) num(t.get("difficulty")));
            }
        }
        out.put("difficulty", String.valueOf(level));
        out.put("job_count", String.valueOf(jobCount));
        out.put("taskcnt", String.valueOf(taskCount));
        return out;
    }

    // ---- jobs ----

    private static List<Map<String, Object>> jobs(StubServer s, String programid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> j : s.store.table("mp_jobs")) {
            if (j.get("programid").equals(programid)) {
                out.add(j);
            }
        }
        return out;
    }

    private static Map<String, Object> ownJob(StubServer s, StubServer.Req req) {
        Store.User u = s.store.user(req);
        for (Map<String, Object> j : s.store.table("mp_jobs")) {
            if (j.get("jobid").equals(req.get("jobid"))) {
                Map<String, Object> p = findProgram(s, (String) j.get("programid"));
                if (!u.userid.equals(p.get("trainerid"))) {
                    throw new StubServer.ApiError("403", "不是你的计划");
                }
                return j;
            }
        }
        throw new StubServer.ApiError("30010", "训练不存在");
    }

    private static void deleteJob(StubServer s, Map<String, Object> j) {
        s.store.table("mp_tasks").removeAll(tasks(s, (String) j.get("jobid")));
        s.store.table("mp_jobs").remove(j);
    }

    /** A day as the program overview lists it (JobGaiyao). */
    private static Map<String, Object> jobSummary(StubServer s, Map<String, Object> j, List<String> difficulties) {
        Map<String, Object> h = hiit(s, j, difficulties);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("jobid", j.get("jobid"));
        out.put("jobname", j.get("jobname"));
        out.put("description", j.get("description"));
        out.put("postmemo", j.get("postmemo"));
        for (String k : new String[] {"difficulty", "intensity", "quantity", "methodcnt", "taskcnt", "totaltime"}) {
            out.put(k, h.get(k));
        }
        out.put("prevideoorignal", url(s, j.get("prevideoorignal")));
        out.put("presnapshot", url(s, j.get("presnapshot")));
        out.put("postvideoorignal", url(s, j.get("postvideoorignal")));
        out.put("postsnapshot", url(s, j.get("postsnapshot")));
        return out;
    }

    /** A day with its exercises as the app's Hiit reads it. */
    private static Map<String, Object> hiit(StubServer s, Map<String, Object> j, List<String> difficulties) {
        List<Map<String, Object>> list = tasks(s, (String) j.get("jobid"));
        List<Object> cats = new ArrayList<>();
        int level = 0;
        float seconds = 0;
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> t = list.get(i);
            if (!cats.contains(t.get("task_categoryid"))) {
                cats.add(t.get("task_categoryid"));
            }
            level = Math.max(level, (int) num(t.get("difficulty")));
            float cnt = num(t.get("trainingcnt"));
            seconds += cnt > 0 ? num(t.get("cycleseconds")) * cnt : num(t.get("trainingtime"));
            if (i < list.size() - 1) {
                seconds += num(t.get("resttime"));
            }
        }
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("hiittaskid", j.get("jobid"));
        h.put("hiitname", j.get("jobname"));
        h.put("tasknote", j.get("description"));
        h.put("postmemo", j.get("postmemo"));
        h.put("methodcnt", String.valueOf(cats.size()));
        h.put("taskcnt", String.valueOf(list.size()));
        h.put("quantity", String.valueOf(list.size()));
        h.put("difficulty", level == 0 ? "" : levelName(difficulties, String.valueOf(level)));
        h.put("intensity", level == 0 ? "" : levelName(difficulties, String.valueOf(level)));
        h.put("totaltime", (int) seconds / 60 + "分" + (int) seconds % 60 + "秒");
        h.put("presnapshot", url(s, j.get("presnapshot")));
        h.put("prevideourl", url(s, j.get("prevideoorignal")));
        h.put("postsnapshot", url(s, j.get("postsnapshot")));
        h.put("postvideourl", url(s, j.get("postvideoorignal")));
        List<Object> tasks = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> t = new LinkedHashMap<>(list.get(i));
            t.remove("jobid");
            t.put("idx", String.valueOf(i + 1));
            tasks.add(t);
        }
        h.put("task", tasks);
        return h;
    }

    // ---- tasks ----

    private static List<Map<String, Object>> tasks(StubServer s, String jobid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : s.store.table("mp_tasks")) {
            if (t.get("jobid").equals(jobid)) {
                out.add(t);
            }
        }
        return out;
    }

    private static Map<String, Object> task(StubServer s, Map<String, Object> j, String taskid) {
        for (Map<String, Object> t : tasks(s, (String) j.get("jobid"))) {
            if (t.get("taskid").equals(taskid)) {
                return t;
            }
        }
        throw new StubServer.ApiError("30011", "动作不存在");
    }

    private static Map<String, Object> category(List<Map<String, Object>> library, String taskcatid) {
        for (Map<String, Object> c : library) {
            if (c.get("taskcatid").equals(taskcatid)) {
                return c;
            }
        }
        throw new StubServer.ApiError("30012", "动作库中没有该动作");
    }

    /** A library exercise as the app's Task reads it. */
    private static Map<String, Object> libraryTask(Map<String, Object> c) {
        Map<String, Object> t = new LinkedHashMap<>(c);
        t.put("task_categoryid", c.get("taskcatid"));
        t.put("name", c.get("catname"));
        t.put("trainingmethod", "1".equals(c.get("task_type")) ? "2" : "1");
        t.putIfAbsent("changeside", "false");
        t.put("snapshot", "");
        t.put("videourl", "");
        return t;
    }

    private static void addTask(StubServer s, Map<String, Object> j, Map<String, Object> cat, String type,
            String cnt, String time, String rest, int idx) {
        Map<String, Object> t = libraryTask(cat);
        t.put("taskid", s.store.newId());
        t.put("jobid", j.get("jobid"));
        setAmount(t, type, blank(cnt) ? (String) cat.get("trainingcnt") : cnt,
                blank(time) ? (String) cat.get("trainingtime") : time, blank(rest) ? (String) cat.get("resttime") : rest);
        s.store.table("mp_tasks").add(t);
        move(s.store.table("mp_tasks"), tasks(s, (String) j.get("jobid")), t, idx);
    }

    /** trainingtype "1" counts seconds, otherwise repetitions; the unused one is "0". */
    private static void setAmount(Map<String, Object> t, String type, String cnt, String time, String rest) {
        boolean timed = "1".equals(type);
        String amount = timed ? time : cnt;
        if (blank(amount) || num(amount) <= 0) {
            throw new StubServer.ApiError("30013", "必须填写休息时间和训练时间或次数！");
        }
        t.put("task_type", timed ? "1" : "0");
        t.put("trainingcnt", timed ? "0" : amount);
        t.put("trainingtime", timed ? amount : "0");
        if (!blank(rest)) {
            t.put("resttime", rest);
        }
    }

    /** Moves row to the 1-based place idx among siblings (their order in all); idx 0 leaves it. */
    private static void move(List<Map<String, Object>> all, List<Map<String, Object>> siblings,
            Map<String, Object> row, int idx) {
        if (idx < 1 || idx > siblings.size() || siblings.get(idx - 1) == row) {
            return;
        }
        Map<String, Object> target = siblings.get(idx - 1);
        boolean down = siblings.indexOf(row) < idx - 1;
        all.remove(row);
        all.add(all.indexOf(target) + (down ? 1 : 0), row);
    }

    // ---- the coach ----

    private static Map<String, Object> trainer(StubServer s, Store.User t) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("userid", t.userid);
        out.put("city", t.city);
        out.put("memo", t.signature);
        out.put("verifiedinfo", "");
        out.put("bgimg", "");
        int programs = 0;
        int members = 0;
        for (Map<String, Object> p : s.store.table("mp_programs")) {
            if (p.get("trainerid").equals(t.userid) && LISTED.equals(p.get("state"))) {
                programs++;
                members += (int) num(p.get("membercnt"));
            }
        }
        java.util.Set<Object> students = new java.util.HashSet<>();
        List<Map<String, Object>> paid = new ArrayList<>(s.store.table("coach_income"));
        for (Map<String, Object> o : s.store.table("orders")) {
            if (t.userid.equals(o.get("trainerid"))) {
                students.add(o.get("studentid"));
                if (o.get("price") != null) {
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("userid", t.userid);
                    r.put("amount", o.get("price"));
                    r.put("point", "0");
                    r.put("time", o.get("servicestartdate"));
                    paid.add(r);
                }
            }
        }
        out.put("programcnt", String.valueOf(programs));
        out.put("membercnt", String.valueOf(members + students.size()));
        Calendar now = Calendar.getInstance();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String today = day.format(now.getTime());
        now.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = day.format(now.getTime());
        String thisMonth = today.substring(0, 7);
        now.add(Calendar.DAY_OF_MONTH, 1);
        now.add(Calendar.MONTH, -1);
        String lastMonth = day.format(now.getTime()).substring(0, 7);
        float[] income = new float[5];
        float[] points = new float[5];
        for (Map<String, Object> r : paid) {
            if (!t.userid.equals(r.get("userid"))) {
                continue;
            }
            String time = String.valueOf(r.get("time"));
            boolean[] in = {true, time.startsWith(today), time.startsWith(yesterday), time.startsWith(thisMonth),
                    time.startsWith(lastMonth)};
            for (int i = 0; i < 5; i++) {
                if (in[i]) {
                    income[i] += num(r.get("amount"));
                    points[i] += num(r.get("point"));
                }
            }
        }
        out.put("totalincoming", money(income[0]));
        out.put("trainingpoint", money(points[0]));
        out.put("todayincoming", money(income[1]));
        out.put("todaypoint", money(points[1]));
        out.put("yestodayincoming", money(income[2]));
        out.put("yestodaypoint", money(points[2]));
        out.put("thismonthincoming", money(income[3]));
        out.put("thismonthpoint", money(points[3]));
        out.put("lastmonthincoming", money(income[4]));
        out.put("lastmonthpoint", money(points[4]));
        out.put("totalpayment", "0");
        out.put("imgs", new ArrayList<>());
        return out;
    }

    // ---- small helpers ----

    private static Map<String, Object> newDay(int day) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("day", String.valueOf(day));
        d.put("cnt", "0");
        d.put("weights", "0");
        d.put("calories", "0");
        d.put("logs", new ArrayList<Map<String, Object>>());
        d.put("finishjob", new ArrayList<Map<String, Object>>());
        return d;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        return (List<Map<String, Object>>) m.get(key);
    }

    /** One page of rows after the row whose idKey is req's lastid, with the next lastid. */
    private static Map<String, Object> page(List<Map<String, Object>> rows, String idKey, StubServer.Req req,
            String listName) {
        int start = 0;
        String lastid = req.get("lastid");
        if (!blank(lastid)) {
            for (int i = 0; i < rows.size(); i++) {
                if (lastid.equals(rows.get(i).get(idKey))) {
                    start = i + 1;
                }
            }
        }
        int size = req.getInt("pagesize", 20);
        List<Map<String, Object>> out = rows.subList(Math.min(start, rows.size()), Math.min(start + size, rows.size()));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(listName, new ArrayList<>(out));
        m.put("lastid", out.isEmpty() ? nz(lastid) : out.get(out.size() - 1).get(idKey));
        return m;
    }

    private static String levelName(List<String> difficulties, String level) {
        int i = (int) num(level) - 1;
        return i >= 0 && i < difficulties.size() ? difficulties.get(i) : nz(level);
    }

    private static String url(StubServer s, Object key) {
        return blank((String) key) ? "" : s.fileUrl((String) key);
    }

    private static Map<String, Object> wrap(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static Map<String, Object> ok() {
        return wrap("response", "success");
    }

    private static List<String> strings(JsonObject seed, String key) {
        List<String> out = new ArrayList<>();
        if (seed.has(key)) {
            for (JsonElement e : seed.getAsJsonArray(key)) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static float num(Object v) {
        try {
            return Float.parseFloat(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(float v) {
        return v == (int) v ? String.valueOf((int) v) : String.valueOf(v);
    }

    private static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static String nz(String v) {
        return v == null ? "" : v;
    }
}
