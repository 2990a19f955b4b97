/*
 * Stand-in server (see StubServer): the question centre (a user asks, coaches grab, report and
 * answer within the countdown, the asker chats and rates; editor-picked Q&A by tag) and private
 * lessons (a student's orders with a trainer: next lesson, results, analysis, ratings, timetable,
 * action log, complaints, quitting). Catalogue data comes from data/seed/question.json.
 *
 * Tables in s.store: questions, question_msgs, question_reports, editorchoices, orders,
 * lessonlogs, complaints.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class QuestionApi {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private QuestionApi() {
    }

    static void register(StubServer s) {
        JsonObject seed = StubServer.seed("question");
        Map<String, Store.User> people = seedPeople(s, seed);
        seedEditorChoices(s, seed, people);

        // ---- question centre ----
        s.route("asktrainer/createquestion", req -> {
            Store.User me = s.store.user(req);
            String msg = req.get("msg") == null ? "" : req.get("msg").trim();
            if (msg.isEmpty()) {
                throw new StubServer.ApiError("3001", "问题不能为空！");
            }
            Map<String, Object> q = newQuestion(s, me, msg);
            put(q, "trainerid", nz(req.get("trainerid"), "0"));
            put(q, "fixedtrainer", !"0".equals(q.get("trainerid")));
            put(q, "programid", nz(req.get("programid"), "0"));
            put(q, "jobid", nz(req.get("jobid"), "0"));
            put(q, "tgender", nz(req.get("tgender"), "0"));
            put(q, "tsamecity", nz(req.get("tsamecity"), "0"));
            return ok();
        });
        s.route("user/questions", req -> {
            Store.User me = s.store.user(req);
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> q : s.store.table("questions")) {
                if (me.userid.equals(q.get("userid")) && !Boolean.TRUE.equals(q.get("editor"))) {
                    mine.add(q);
                }
            }
            return questionPage(s, seed, req, mine, me);
        });
        s.route("asktrainer/newquestions", req -> {
            Store.User me = coach(s, req);
            List<Map<String, Object>> open = new ArrayList<>();
            for (Map<String, Object> q : s.store.table("questions")) {
                if (grabbable(s, seed, q, me)) {
                    open.add(q);
                }
            }
            return questionPage(s, seed, req, open, me);
        });
        s.route("asktrainer/trainerquestions", req -> {
            Store.User me = coach(s, req);
            List<Map<String, Object>> own = new ArrayList<>();
            for (Map<String, Object> q : s.store.table("questions")) {
                if (me.userid.equals(q.get("trainerid")) && q.get("taketime") != null
                        && !Boolean.TRUE.equals(q.get("editor"))) {
                    own.add(q);
                }
            }
            return questionPage(s, seed, req, own, me);
        });
        s.route("asktrainer/takequestion", req -> {
            Store.User me = coach(s, req);
            Map<String, Object> q = question(s, req.get("questionid"));
            if (me.userid.equals(q.get("trainerid")) && q.get("taketime") != null) {
                throw new StubServer.ApiError("3011", "你已经抢到了这个问题");
            }
            if (!grabbable(s, seed, q, me)) {
                throw new StubServer.ApiError("3010", "该问题已被其他教练抢答或已关闭");
            }
            put(q, "trainerid", me.userid);
            put(q, "taketime", now());
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("title", q.get("title"));
            out.put("isresponse", false);
            out.put("trainerid", me.userid);
            out.put("taketime", q.get("taketime"));
            out.put("userlatesttime", q.get("userlatesttime"));
            out.put("userid", q.get("userid"));
            out.put("createtime", q.get("createtime"));
            return out;
        });
        s.route("asktrainer/reportquestion", req -> {
            Store.User me = coach(s, req);
            Map<String, Object> q = question(s, req.get("questionid"));
            String reason = req.get("reason");
            if (reason == null || !reason.matches("[1-4]")) {
                throw new StubServer.ApiError("3012", "请选择举报原因");
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("questionid", q.get("questionid"));
            r.put("trainerid", me.userid);
            r.put("reason", reason);
            r.put("time", now());
            s.store.table("question_reports").add(r);
            return ok();
        });
        s.route("asktrainer/questioncontent", req -> {
            Store.User me = s.store.user(req);
            Map<String, Object> q = question(s, req.get("questionid"));
            boolean asker = me.userid.equals(q.get("userid"));
            boolean taker = me.userid.equals(q.get("trainerid")) && q.get("taketime") != null;
            if (!asker && !taker && !Boolean.TRUE.equals(q.get("editor"))) {
                throw new StubServer.ApiError("3013", "无权查看该问题");
            }
            if (asker) {
                put(q, "userunreadcnt", "0");
            } else if (taker) {
                put(q, "trainerunreadcnt", "0");
            }
            return thread(s, q, req.get("sinceid"), req.get("lastid"), req.get("mode"), req.getInt("pagesize", 10), asker);
        });
        s.route("asktrainer/sendmsg", req -> {
            Store.User me = s.store.user(req);
            Map<String, Object> q = question(s, req.get("questionid"));
            boolean asker = me.userid.equals(q.get("userid"));
            boolean taker = me.userid.equals(q.get("trainerid")) && q.get("taketime") != null;
            if (!asker && !taker) {
                throw new StubServer.ApiError("3013", "无权回复该问题");
            }
            if (closed(seed, q)) {
                throw new StubServer.ApiError("3014", "问题已关闭");
            }
            String msg = req.get("msg") == null ? "" : req.get("msg").trim();
            if (msg.isEmpty()) {
                throw new StubServer.ApiError("3001", "请输入留言...");
            }
            String to = asker ? (q.get("taketime") == null ? "0" : (String) q.get("trainerid"))
                    : (String) q.get("userid");
            addMsg(s, q, me.userid, to, msg);
            if (taker) {
                put(q, "isresponse", true);
                put(q, "trainerlatesttime", now());
                put(q, "userunreadcnt", String.valueOf(Integer.parseInt((String) q.get("userunreadcnt")) + 1));
            } else {
                put(q, "userlatesttime", now());
                if (q.get("taketime") != null) {
                    put(q, "trainerunreadcnt", String.valueOf(Integer.parseInt((String) q.get("trainerunreadcnt")) + 1));
                }
            }
            return thread(s, q, null, req.get("lastid"), "1", 1000, asker);
        });
        s.route("asktrainer/makecomment", req -> {
            Store.User me = s.store.user(req);
            Map<String, Object> q = question(s, req.get("questionid"));
            if (!me.userid.equals(q.get("userid"))) {
                throw new StubServer.ApiError("3013", "只有提问者可以评价");
            }
            if (!Boolean.TRUE.equals(q.get("isresponse"))) {
                throw new StubServer.ApiError("3015", "教练还没有回答");
            }
            if (!"0".equals(q.get("usercomment"))) {
                throw new StubServer.ApiError("3016", "已经评价过了");
            }
            String c = req.get("comment");
            if (!"1".equals(c) && !"2".equals(c)) {
                throw new StubServer.ApiError("3017", "评价无效");
            }
            put(q, "usercomment", c);
            return ok();
        });
        s.route("asktrainer/userinfo", req -> {
            coach(s, req);
            Store.User u = person(s, req.get("userid"));
            if (u == null) {
                throw new StubServer.ApiError("3018", "用户不存在");
            }
            return user(u);
        });
        s.route("asktrainer/editorchoices", req -> {
            s.store.user(req);
            String tag = req.get("tag");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> e : s.store.table("editorchoices")) {
                if (tag == null || tag.isEmpty() || tag.equals(e.get("tag"))) {
                    rows.add(e);
                }
            }
            rows.sort((a, b) -> ((String) b.get("editortime")).compareTo((String) a.get("editortime")));
            List<Object> page = new ArrayList<>();
            String last = req.get("lastid");
            boolean on = last == null || last.isEmpty();
            int size = req.getInt("pagesize", 10);
            for (Map<String, Object> e : rows) {
                if (on && page.size() < size) {
                    page.add(editorChoice(s, e, false));
                }
                if (!on && e.get("titleid").equals(last)) {
                    on = true;
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("questions", page);
            out.put("lastid", page.isEmpty() ? nz(last, "") : ((Map<?, ?>) page.get(page.size() - 1)).get("titleid"));
            out.put("tags", tags(s));
            out.put("taketimeout", seed.getAsJsonObject("settings").get("taketimeout").getAsInt());
            out.put("closetimeout", seed.getAsJsonObject("settings").get("closetimeout").getAsInt());
            return out;
        });
        s.route("asktrainer/editorchoicecontent", req -> {
            s.store.user(req);
            for (Map<String, Object> e : s.store.table("editorchoices")) {
                if (e.get("titleid").equals(req.get("titleid"))) {
                    return editorChoice(s, e, true);
                }
            }
            throw new StubServer.ApiError("3019", "内容不存在");
        });

        // ---- private lessons ----
        s.route("privatelesson/myprivatetrainers", req -> {
            Store.User me = s.store.user(req);
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> o : s.store.table("orders")) {
                if (me.userid.equals(o.get("studentid")) && !"quit".equals(o.get("stat"))) {
                    list.add(trainerCard(s, seed, o));
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("trainers", list);
            out.put("lastid", "");
            return out;
        });
        s.route("privatelesson/privatelessons", req -> {
            Store.User me = s.store.user(req);
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> o : s.store.table("orders")) {
                if (!me.userid.equals(o.get("studentid")) || "quit".equals(o.get("stat"))) {
                    continue;
                }
                JsonArray lessons = plan(seed, o).getAsJsonArray("lessons");
                int next = finished(s, o).size() + 1;
                for (int i = Math.min(next, lessons.size()); i >= 1; i--) {
                    JsonObject h = lessons.get(i - 1).getAsJsonObject();
                    Map<String, Object> job = new LinkedHashMap<>();
                    job.put("jobid", jobid(o, i));
                    job.put("hiittaskid", h.get("hiittaskid").getAsString());
                    job.put("name", h.get("hiitname").getAsString());
                    job.put("description", h.get("description").getAsString());
                    job.put("updatetime", o.get("servicestartdate"));
                    job.put("programid", o.get("programid"));
                    job.put("taskcnt", h.get("taskcnt").getAsString());
                    job.put("duration", h.get("duration").getAsString());
                    job.put("methodcnt", h.get("methodcnt").getAsString());
                    job.put("updated", i == next ? "1" : "0");
                    job.put("calories", h.get("calories").getAsString());
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("trainer", user(person(s, (String) o.get("trainerid"))));
                    row.put("job", job);
                    list.add(row);
                }
            }
            // paged by the last jobid the app holds
            String last = req.get("lastid");
            int from = 0;
            for (int i = 0; last != null && !last.isEmpty() && i < list.size(); i++) {
                if (last.equals(((Map<?, ?>) ((Map<?, ?>) list.get(i)).get("job")).get("jobid"))) {
                    from = i + 1;
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("lessons", new ArrayList<>(list.subList(from, Math.min(list.size(), from + req.getInt("pagesize", 20)))));
            return out;
        });
        s.route("privatelesson/privatelessondetail", req -> {
            Store.User me = s.store.user(req);
            for (Map<String, Object> o : s.store.table("orders")) {
                if (!me.userid.equals(o.get("studentid"))) {
                    continue;
                }
                JsonArray lessons = plan(seed, o).getAsJsonArray("lessons");
                for (int i = 1; i <= lessons.size(); i++) {
                    if (jobid(o, i).equals(req.get("jobid"))) {
                        Map<String, Object> out = new LinkedHashMap<>();
                        Map<String, Object> job = new LinkedHashMap<>();
                        job.put("jobid", jobid(o, i));
                        job.put("programid", o.get("programid"));
                        job.put("name", lessons.get(i - 1).getAsJsonObject().get("hiitname").getAsString());
                        out.put("job", job);
                        out.put("trainer", user(person(s, (String) o.get("trainerid"))));
                        List<Object> tasks = new ArrayList<>();
                        tasks.add(hiit(s, lessons.get(i - 1).getAsJsonObject()));
                        out.put("tasks", tasks);
                        return out;
                    }
                }
            }
            throw new StubServer.ApiError("4001", "课程不存在");
        });
        s.route("privatelesson/nextlessondetail", req -> {
            Store.User me = s.store.user(req);
            Map<String, Object> o = activeOrder(s, me, req.get("trainerid"));
            JsonObject p = plan(seed, o);
            int next = finished(s, o).size() + 1;
            if (next > p.getAsJsonArray("lessons").size()) {
                throw new StubServer.ApiError("4002", "课程已全部完成");
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("jobid", jobid(o, next));
            out.put("programid", o.get("programid"));
            out.put("lessonnumber", String.valueOf(next));
            out.put("hiit", hiit(s, p.getAsJsonArray("lessons").get(next - 1).getAsJsonObject()));
            List<Object> videos = new ArrayList<>();
            for (JsonElement v : p.getAsJsonArray("trainervideos")) {
                Map<String, Object> tv = new LinkedHashMap<>();
                tv.put("videotype", v.getAsJsonObject().get("videotype").getAsString());
                tv.put("videourl", file(s, v.getAsJsonObject().get("video").getAsString()));
                tv.put("snapshot", file(s, v.getAsJsonObject().get("snapshot").getAsString()));
                tv.put("updatetime", o.get("servicestartdate"));
                videos.add(tv);
            }
            out.put("trainervideos", videos);
            return out;
        });
        StubServer.Handler hiitResult = s.handler("training/updatehiitresult");
        s.route("training/updatehiitresult", req -> {
            Store.User me = s.store.user(req);
            Map<String, Object> o = null;
            int n = 0;
            for (Map<String, Object> row : s.store.table("orders")) {
                for (int i = 1; me.userid.equals(row.get("studentid")) && i <= plan(seed, row).getAsJsonArray("lessons").size(); i++) {
                    if (jobid(row, i).equals(req.get("jobid"))) {
                        o = row;
                        n = i;
                    }
                }
            }
            if (o == null) {
                if (hiitResult == null) {
                    throw new StubServer.ApiError("404", "no such path: " + req.path);
                }
                return hiitResult.handle(req);
            }
            if (n != finished(s, o).size() + 1) {
                throw new StubServer.ApiError("4003", "这节课已经提交过了");
            }
            JsonObject h = plan(seed, o).getAsJsonArray("lessons").get(n - 1).getAsJsonObject();
            Map<String, Object> log = new LinkedHashMap<>();
            log.put("trainingfeedid", s.store.newId());
            log.put("orderid", o.get("orderid"));
            log.put("lessonnumber", String.valueOf(n));
            log.put("jobid", req.get("jobid"));
            log.put("hiittaskid", h.get("hiittaskid").getAsString());
            log.put("trainingtime", now());
            log.put("timeconsume", nz(req.get("trainingtime"), "0"));
            log.put("completion", nz(req.get("completion"), "0"));
            log.put("tasks", req.json == null ? null : req.json.get("tasks"));
            log.put("sensordata", req.json == null ? null : req.json.get("sensordata"));
            log.put("studentcommented", "0");
            log.put("viewed", true);
            s.store.table("lessonlogs").add(log);
            action(s, o, "完成第" + n + "课", String.valueOf(n), "完成度" + log.get("completion") + "%");
            Map<String, Object> powers = new LinkedHashMap<>();
            powers.put("power_point", "0");
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("trainingfeedid", log.get("trainingfeedid"));
            out.put("taskfeedid", log.get("trainingfeedid"));
            out.put("powers", powers);
            return out;
        });
        s.route("privatelesson/traininglogdetail", req -> {
            Store.User me = s.store.user(req);
            Map<String, Object> log = lessonLog(s, req.get("trainingfeedid"));
            Map<String, Object> o = order(s, (String) log.get("orderid"));
            if (!me.userid.equals(o.get("studentid")) && !me.userid.equals(o.get("trainerid"))) {
                throw new StubServer.ApiError("4004", "无权查看");
            }
            if (me.userid.equals(o.get("studentid"))) {
                log.put("viewed", true);
            }
            JsonObject h = plan(seed, o).getAsJsonArray("lessons").get(Integer.parseInt((String) log.get("lessonnumber")) - 1).getAsJsonObject();
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("student", user(person(s, (String) o.get("studentid"))));
            out.put("trainer", user(person(s, (String) o.get("trainerid"))));
            Map<String, Object> lesson = new LinkedHashMap<>();
            lesson.put("hiittaskid", log.get("hiittaskid"));
            lesson.put("hiitname", h.get("hiitname").getAsString());
            lesson.put("difficulty", h.get("difficulty").getAsString());
            lesson.put("ordername", o.get("ordername"));
            lesson.put("lessonnumber", log.get("lessonnumber"));
            lesson.put("methodcnt", h.get("methodcnt").getAsString());
            lesson.put("taskcnt", h.get("taskcnt").getAsString());
            lesson.put("duration", h.get("duration").getAsString());
            lesson.put("totaltime", h.get("duration").getAsString());
            lesson.put("trainingtime", log.get("trainingtime"));
            lesson.put("studentcommented", log.get("studentcommented"));
            out.put("lesson", lesson);
            Map<String, Object> stat = new LinkedHashMap<>();
            stat.put("totaltime", String.valueOf(minutes((String) log.get("timeconsume"))));
            int done = Integer.parseInt(String.valueOf(log.get("completion")).replaceAll("\\..*", ""));
            stat.put("complete", String.valueOf(done));
            stat.put("trainingfeeling", done >= 80 ? "1" : done >= 60 ? "2" : done >= 30 ? "3" : "4");
            out.put("trainingstat", stat);
            out.put("sensors", sensors(seed, log));
            out.put("comment", log.get("trainercomment"));
            out.put("traininglog", trainingLog(s, h, log));
            return out;
        });
        s.route("privatelesson/studentcommentlesson", req -> {
            Store.User me = s.store.user(req);
            Map<String, Object> log = lessonLog(s, req.get("trainingfeedid"));
            Map<String, Object> o = order(s, (String) log.get("orderid"));
            if (!me.userid.equals(o.get("studentid"))) {
                throw new StubServer.ApiError("4004", "只有学员可以评价");
            }
            if (log.get("trainercomment") == null) {
                throw new StubServer.ApiError("4005", "教练还没有点评这节课");
            }
            if ("1".equals(log.get("studentcommented"))) {
                throw new StubServer.ApiError("4006", "已经评价过了");
            }
            Map<String, Object> c = new LinkedHashMap<>();
            for (String k : new String[] {"prelesson", "postlesson", "lessoncontent", "lessonspeed"}) {
                double v = Double.parseDouble(nz(req.get(k), "0"));
                if (v < 1 || v > 5) {
                    throw new StubServer.ApiError("4007", "请为每一项打分");
                }
                c.put(k, v);
            }
            c.put("comments", nz(req.get("comments"), ""));
            log.put("studentcomment", c);
            log.put("studentcommented", "1");
            action(s, o, "评价第" + log.get("lessonnumber") + "课", (String) log.get("lessonnumber"), (String) c.get("comments"));
            return ok();
        });
        s.route("privatelesson/myfinishlessons", req -> {
            Store.User me = s.store.user(req);
            Map<String, Object> o = activeOrder(s, me, req.get("trainerid"));
            List<Object> list = new ArrayList<>();
            List<Map<String, Object>> logs = finished(s, o);
            for (int i = logs.size() - 1; i >= 0; i--) {
                Map<String, Object> log = logs.get(i);
                JsonObject h = plan(seed, o).getAsJsonArray("lessons").get(Integer.parseInt((String) log.get("lessonnumber")) - 1).getAsJsonObject();
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("jobid", log.get("jobid"));
                f.put("jobname", h.get("hiitname").getAsString());
                f.put("lessonnumber", log.get("lessonnumber"));
                f.put("trainingtime", log.get("trainingtime"));
                f.put("trainingfeedid", log.get("trainingfeedid"));
                Map<?, ?> tc = (Map<?, ?>) log.get("trainercomment");
                f.put("trainingfeel", tc == null ? "" : tc.get("comment"));
                f.put("timeconsume", String.valueOf(minutes((String) log.get("timeconsume"))));
                f.put("finishpercent", String.valueOf(log.get("completion")));
                f.put("iscommented", tc == null ? "0" : "1");
                f.put("hiittaskid", log.get("hiittaskid"));
                f.put("studentcommented", log.get("studentcommented"));
                list.add(f);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("finishedjobs", list);
            out.put("lastid", "");
            return out;
        });
        s.route("privatelesson/timetable", req -> {
            Map<String, Object> o = myOrder(s, req);
            List<Object> days = new ArrayList<>();
            List<Map<String, Object>> logs = finished(s, o);
            long start = parse((String) o.get("servicestartdate"));
            int lessons = plan(seed, o).getAsJsonArray("lessons").size();
            for (int i = 0; i < lessons; i++) {
                Date d = new Date(start + i * 2L * 86400000L);
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("lessonnumber", String.valueOf(i + 1));
                t.put("date", new SimpleDateFormat("yyyy-MM-dd").format(d));
                java.util.Calendar c = java.util.Calendar.getInstance();
                c.setTime(d);
                // 1 (Monday) .. 7 (Sunday)
                t.put("week", String.valueOf((c.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 1));
                t.put("training", i < logs.size());
                t.put("trainingday", true);
                days.add(t);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("timetable", days);
            out.put("extensionrequest", false);
            out.put("studentdelay", false);
            return out;
        });
        s.route("orders/orderactiondetails", req -> {
            Map<String, Object> o = myOrder(s, req);
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> logs = (List<Map<String, Object>>) o.get("logs");
            List<Object> page = new ArrayList<>();
            String last = req.get("lastid");
            boolean on = last == null || last.isEmpty();
            int size = req.getInt("pagesize", 20);
            String lastid = nz(last, "");
            for (int i = logs.size() - 1; i >= 0; i--) {
                if (on && page.size() < size) {
                    page.add(logs.get(i));
                    lastid = String.valueOf(i);
                }
                if (!on && String.valueOf(i).equals(last)) {
                    on = true;
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("logs", page);
            out.put("lastid", lastid);
            return out;
        });
        s.route("privatelesson/orderdetail", req -> {
            Map<String, Object> o = myOrder(s, req);
            Store.User st = person(s, (String) o.get("studentid"));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("orderid", o.get("orderid"));
            out.put("orderidstring", o.get("orderidstring"));
            out.put("ordername", o.get("ordername"));
            out.put("orderstat", o.get("servicestat"));
            out.put("orderdate", o.get("servicestartdate"));
            out.put("servicestarttime", o.get("servicestartdate"));
            out.put("serviceendtime", o.get("serviceenddate"));
            out.put("userid", st.userid);
            out.put("birth", st.birthday);
            out.put("height", st.height);
            out.put("weight", st.weight);
            out.put("purpose", nz((String) o.get("purpose"), st.race.isEmpty() ? "0" : st.race));
            out.put("equipment", nz((String) o.get("equipment"), ""));
            out.put("applymsg", nz((String) o.get("applymsg"), ""));
            out.put("iscommented", o.get("iscommented"));
            out.put("timetable", "1");
            out.put("picurls", new ArrayList<>());
            return out;
        });
        s.route("orders/commentonorder", req -> {
            Map<String, Object> o = myOrder(s, req);
            if ("1".equals(o.get("iscommented"))) {
                throw new StubServer.ApiError("4006", "已经评价过了");
            }
            int stars = (int) Double.parseDouble(nz(req.get("stars"), "0"));
            if (stars < 1 || stars > 5) {
                throw new StubServer.ApiError("4007", "请为教练打分");
            }
            o.put("iscommented", "1");
            o.put("stars", stars);
            o.put("comments", nz(req.get("comments"), ""));
            action(s, o, "评价教练", (String) o.get("lessonnumber"), stars + "星");
            return ok();
        });
        s.route("privatelesson/complaintype", req -> {
            s.store.user(req);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("complain", StubServer.GSON.fromJson(seed.get("complaintypes"), List.class));
            return out;
        });
        s.route("privatelesson/submitcomplain", req -> {
            Map<String, Object> o = myOrder(s, req);
            boolean known = false;
            for (JsonElement t : seed.getAsJsonArray("complaintypes")) {
                known |= t.getAsJsonObject().get("type").getAsString().equals(req.get("type"));
            }
            if (!known) {
                throw new StubServer.ApiError("4008", "请选择投诉类型");
            }
            if (nz(req.get("complain"), "").trim().isEmpty()) {
                throw new StubServer.ApiError("4009", "请填写投诉内容");
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("orderid", o.get("orderid"));
            c.put("type", req.get("type"));
            c.put("contact", nz(req.get("contact"), ""));
            c.put("complain", req.get("complain"));
            c.put("time", now());
            s.store.table("complaints").add(c);
            action(s, o, "提交投诉", (String) o.get("lessonnumber"), req.get("complain"));
            return ok();
        });
        s.route("orders/quitservice", req -> {
            Map<String, Object> o = myOrder(s, req);
            o.put("stat", "quit");
            action(s, o, "退出课程", (String) o.get("lessonnumber"), "");
            return ok();
        });
    }

    // ---- orders: made by the order screens of another area, or by newOrder ----

    /** A student's paid private-trainer service on the seed's first lesson plan (planid 1). */
    public static Map<String, Object> newOrder(StubServer s, Store.User student, Store.User trainer) {
        synchronized (s.store) {
            JsonObject seed = StubServer.seed("question");
            JsonObject p = seed.getAsJsonArray("lessonplans").get(0).getAsJsonObject();
            Map<String, Object> o = new LinkedHashMap<>();
            String id = s.store.newId();
            o.put("orderid", id);
            o.put("orderidstring", "PT" + id);
            o.put("studentid", student.userid);
            o.put("trainerid", trainer.userid);
            o.put("planid", p.get("planid").getAsString());
            o.put("programid", String.valueOf(20000 + Integer.parseInt(id)));
            o.put("ordername", p.get("ordername").getAsString());
            o.put("subtitle", p.get("subtitle").getAsString());
            o.put("servicestartdate", now());
            o.put("serviceenddate", new SimpleDateFormat(TIME).format(new Date(System.currentTimeMillis() + 30L * 86400000L)));
            o.put("servicestat", "1004");
            o.put("stat", "active");
            o.put("iscommented", "0");
            o.put("logs", new ArrayList<Map<String, Object>>());
            s.store.table("orders").add(o);
            action(s, o, "订单已确定", "0", "教练已接受预约");
            return o;
        }
    }

    /** The trainer's comment on a finished lesson (the trainer writes it outside this app). */
    public static void trainerComment(StubServer s, String trainingfeedid, String comment) {
        synchronized (s.store) {
            Map<String, Object> log = lessonLog(s, trainingfeedid);
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("comment", comment);
            c.put("commenttime", now());
            c.put("audiourl", "");
            log.put("trainercomment", c);
            log.put("viewed", false);
        }
    }

    // ---- helpers ----

    private static final Map<Store, Map<String, Store.User>> SEEDED = new java.util.WeakHashMap<>();

    /** A user of the store, or one of the seed's people. */
    private static Store.User person(StubServer s, String userid) {
        Store.User u = s.store.users.get(userid);
        if (u == null && SEEDED.containsKey(s.store)) {
            u = SEEDED.get(s.store).get(userid);
        }
        return u;
    }

    private static Map<String, Store.User> seedPeople(StubServer s, JsonObject seed) {
        Map<String, Store.User> people = new LinkedHashMap<>();
        if (!seed.has("people")) {
            return people;
        }
        for (JsonElement e : seed.getAsJsonArray("people")) {
            JsonObject p = e.getAsJsonObject();
            // the seed's askers and coaches of the picked Q&A; kept beside the store's users so
            // they show in no other area's lists
            Store.User u = new Store.User();
            u.userid = s.store.newId();
            u.username = p.get("username").getAsString();
            u.gender = p.get("gender").getAsString();
            u.iscoach = p.get("iscoach").getAsString();
            u.city = p.get("city").getAsString();
            u.signature = p.get("signature").getAsString();
            u.birthday = p.get("birthday").getAsString();
            people.put(p.get("key").getAsString(), u);
            SEEDED.computeIfAbsent(s.store, k -> new LinkedHashMap<>()).put(u.userid, u);
        }
        return people;
    }

    private static void seedEditorChoices(StubServer s, JsonObject seed, Map<String, Store.User> people) {
        if (!seed.has("editorchoices")) {
            return;
        }
        for (JsonElement e : seed.getAsJsonArray("editorchoices")) {
            JsonObject c = e.getAsJsonObject();
            Store.User asker = people.get(c.get("asker").getAsString());
            Store.User trainer = people.get(c.get("trainer").getAsString());
            Map<String, Object> q = newQuestion(s, asker, c.get("questiontitle").getAsString());
            put(q, "editor", true);
            put(q, "trainerid", trainer.userid);
            put(q, "taketime", c.get("editortime").getAsString());
            put(q, "createtime", c.get("editortime").getAsString());
            put(q, "isresponse", true);
            put(q, "usercomment", "2");
            for (JsonElement a : c.getAsJsonArray("answers")) {
                addMsg(s, q, trainer.userid, asker.userid, a.getAsString());
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("titleid", s.store.newId());
            row.put("editortitle", c.get("editortitle").getAsString());
            row.put("tag", c.get("tag").getAsString());
            row.put("editortime", c.get("editortime").getAsString());
            row.put("poster", c.get("poster").getAsString());
            row.put("content", c.get("content").getAsString());
            row.put("questionid", q.get("questionid"));
            row.put("trainerid", trainer.userid);
            s.store.table("editorchoices").add(row);
        }
    }

    private static Map<String, Object> editorChoice(StubServer s, Map<String, Object> e, boolean full) {
        Map<String, Object> q = question(s, (String) e.get("questionid"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("titleid", e.get("titleid"));
        out.put("editortitle", e.get("editortitle"));
        out.put("tag", e.get("tag"));
        out.put("editortime", e.get("editortime"));
        out.put("posterurl", file(s, (String) e.get("poster")));
        out.put("questiontitle", q.get("title"));
        out.put("questionid", q.get("questionid"));
        out.put("trainer", user(person(s, (String) e.get("trainerid"))));
        if (full) {
            out.put("content", e.get("content"));
            out.put("detailurl", "");
        }
        return out;
    }

    private static String tags(StubServer s) {
        List<String> tags = new ArrayList<>();
        for (Map<String, Object> e : s.store.table("editorchoices")) {
            if (!tags.contains(e.get("tag"))) {
                tags.add((String) e.get("tag"));
            }
        }
        return String.join(",", tags);
    }

    private static Map<String, Object> newQuestion(StubServer s, Store.User asker, String msg) {
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("questionid", s.store.newId());
        q.put("userid", asker.userid);
        q.put("title", msg);
        q.put("createtime", now());
        q.put("trainerid", "0");
        q.put("taketime", null);
        q.put("programid", "0");
        q.put("usercomment", "0");
        q.put("isresponse", false);
        q.put("trainerunreadcnt", "0");
        q.put("userunreadcnt", "0");
        q.put("userlatesttime", q.get("createtime"));
        q.put("trainerlatesttime", "");
        s.store.table("questions").add(q);
        addMsg(s, q, asker.userid, "0", msg);
        return q;
    }

    private static void addMsg(StubServer s, Map<String, Object> q, String from, String to, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", Integer.parseInt(s.store.newId()));
        m.put("questionid", q.get("questionid"));
        m.put("from", from);
        m.put("to", to);
        m.put("msg", msg);
        m.put("msgtime", now());
        s.store.table("question_msgs").add(m);
    }

    /** Open to this coach: not taken (or its reply time ran out), not closed, not reported, filters met. */
    private static boolean grabbable(StubServer s, JsonObject seed, Map<String, Object> q, Store.User coach) {
        if (Boolean.TRUE.equals(q.get("editor")) || closed(seed, q) || coach.userid.equals(q.get("userid"))) {
            return false;
        }
        if (Boolean.TRUE.equals(q.get("fixedtrainer")) && !coach.userid.equals(q.get("trainerid"))) {
            return false;
        }
        if (q.get("taketime") != null && (Boolean.TRUE.equals(q.get("isresponse"))
                || age((String) q.get("taketime")) < timeout(seed, "taketimeout"))) {
            return false;
        }
        for (Map<String, Object> r : s.store.table("question_reports")) {
            if (r.get("questionid").equals(q.get("questionid")) && coach.userid.equals(r.get("trainerid"))) {
                return false;
            }
        }
        Store.User asker = person(s, (String) q.get("userid"));
        String g = (String) q.get("tgender");
        if (g != null && (g.equals("1") || g.equals("2")) && !g.equals(coach.gender)) {
            return false;
        }
        return !"1".equals(q.get("tsamecity")) || (asker != null && asker.city.equals(coach.city));
    }

    private static boolean closed(JsonObject seed, Map<String, Object> q) {
        return !Boolean.TRUE.equals(q.get("editor")) && age((String) q.get("createtime")) >= timeout(seed, "closetimeout");
    }

    private static long timeout(JsonObject seed, String name) {
        return seed.getAsJsonObject("settings").get(name).getAsLong() * 60;
    }

    private static Object questionPage(StubServer s, JsonObject seed, StubServer.Req req,
            List<Map<String, Object>> rows, Store.User me) {
        List<Object> page = new ArrayList<>();
        String last = req.get("lastid");
        int size = req.getInt("pagesize", 20);
        String lastid = last == null ? "" : last;
        for (int i = rows.size() - 1; i >= 0; i--) {
            Map<String, Object> q = rows.get(i);
            if ((last == null || last.isEmpty() || Integer.parseInt((String) q.get("questionid")) < Integer.parseInt(last))
                    && page.size() < size) {
                page.add(questionJson(s, q));
                lastid = (String) q.get("questionid");
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("questions", page);
        out.put("lastid", lastid);
        out.put("taketimeout", seed.getAsJsonObject("settings").get("taketimeout").getAsInt());
        out.put("closetimeout", seed.getAsJsonObject("settings").get("closetimeout").getAsInt());
        out.put("tags", tags(s));
        return out;
    }

    private static Map<String, Object> questionJson(StubServer s, Map<String, Object> q) {
        Store.User asker = person(s, (String) q.get("userid"));
        Store.User trainer = q.get("taketime") == null ? null : person(s, (String) q.get("trainerid"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("questionid", q.get("questionid"));
        out.put("title", q.get("title"));
        out.put("content", q.get("title"));
        out.put("createtime", q.get("createtime"));
        out.put("poster", "");
        out.put("user", user(asker));
        out.put("user_birth", asker.birthday);
        out.put("programid", q.get("programid"));
        out.put("programname", "");
        out.put("usercomment", q.get("usercomment"));
        out.put("taketime", q.get("taketime") == null ? "" : q.get("taketime"));
        out.put("trainerunreadcnt", q.get("trainerunreadcnt"));
        out.put("userunreadcnt", q.get("userunreadcnt"));
        out.put("trainer", trainer == null ? null : user(trainer));
        out.put("trainerlatesttime", q.get("trainerlatesttime"));
        out.put("isresponse", q.get("isresponse"));
        return out;
    }

    /**
     * The messages of a question. With lastid: those after it (both modes); with sinceid: the
     * page before it; with neither: the newest page (mode 1) or the first page (mode 0).
     */
    private static Object thread(StubServer s, Map<String, Object> q, String sinceid, String lastid,
            String mode, int size, boolean asker) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> m : s.store.table("question_msgs")) {
            if (m.get("questionid").equals(q.get("questionid"))) {
                all.add(m);
            }
        }
        List<Map<String, Object>> page = new ArrayList<>();
        if (lastid != null && !lastid.isEmpty()) {
            for (Map<String, Object> m : all) {
                if ((Integer) m.get("id") > Integer.parseInt(lastid) && page.size() < size) {
                    page.add(m);
                }
            }
        } else if (sinceid != null && !sinceid.isEmpty()) {
            for (int i = all.size() - 1; i >= 0; i--) {
                if ((Integer) all.get(i).get("id") < Integer.parseInt(sinceid) && page.size() < size) {
                    page.add(0, all.get(i));
                }
            }
        } else if ("0".equals(mode)) {
            page.addAll(all.subList(0, Math.min(size, all.size())));
        } else {
            page.addAll(all.subList(Math.max(0, all.size() - size), all.size()));
        }
        List<Object> msgs = new ArrayList<>();
        for (Map<String, Object> m : page) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("msg", m.get("msg"));
            r.put("msgtime", m.get("msgtime"));
            r.put("isread", "1");
            r.put("to", m.get("to"));
            r.put("from", m.get("from"));
            msgs.add(r);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("sinceid", page.isEmpty() ? nz(sinceid, "") : String.valueOf(page.get(0).get("id")));
        out.put("lastid", page.isEmpty() ? nz(lastid, "") : String.valueOf(page.get(page.size() - 1).get("id")));
        out.put("userid", q.get("userid"));
        out.put("user", user(person(s, (String) q.get("userid"))));
        boolean taken = q.get("taketime") != null;
        out.put("trainerid", taken ? q.get("trainerid") : "0");
        out.put("trainer", taken ? user(person(s, (String) q.get("trainerid"))) : null);
        out.put("msgs", msgs);
        out.put("thankable", asker && Boolean.TRUE.equals(q.get("isresponse")) && "0".equals(q.get("usercomment")));
        return out;
    }

    private static Map<String, Object> question(StubServer s, String id) {
        for (Map<String, Object> q : s.store.table("questions")) {
            if (q.get("questionid").equals(id)) {
                return q;
            }
        }
        throw new StubServer.ApiError("3002", "问题不存在");
    }

    private static Store.User coach(StubServer s, StubServer.Req req) {
        Store.User me = s.store.user(req);
        if (!"1".equals(me.iscoach)) {
            throw new StubServer.ApiError("3003", "只有教练可以答疑");
        }
        return me;
    }

    static Map<String, Object> user(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (u == null) {
            return m;
        }
        m.put("userid", u.userid);
        m.put("username", u.username);
        m.put("avatar_url", u.avatar);
        m.put("gender", u.gender);
        m.put("birth", u.birthday);
        m.put("height", u.height);
        m.put("weight", u.weight);
        m.put("race", u.race);
        m.put("city", u.city);
        m.put("signature", u.signature);
        m.put("idtype", "1".equals(u.iscoach) ? "2" : "1");
        m.put("verifiedinfo", "1".equals(u.iscoach) ? u.signature : "");
        m.put("friendship", "0");
        return m;
    }

    private static JsonObject plan(JsonObject seed, Map<String, Object> o) {
        for (JsonElement e : seed.getAsJsonArray("lessonplans")) {
            if (e.getAsJsonObject().get("planid").getAsString().equals(o.get("planid"))) {
                return e.getAsJsonObject();
            }
        }
        throw new StubServer.ApiError("4010", "课程计划不存在");
    }

    private static String jobid(Map<String, Object> o, int lesson) {
        return o.get("orderid") + "0" + lesson;
    }

    private static List<Map<String, Object>> finished(StubServer s, Map<String, Object> o) {
        List<Map<String, Object>> logs = new ArrayList<>();
        for (Map<String, Object> l : s.store.table("lessonlogs")) {
            if (l.get("orderid").equals(o.get("orderid"))) {
                logs.add(l);
            }
        }
        return logs;
    }

    private static Map<String, Object> order(StubServer s, String orderid) {
        for (Map<String, Object> o : s.store.table("orders")) {
            if (o.get("orderid").equals(orderid)) {
                return o;
            }
        }
        throw new StubServer.ApiError("4011", "订单不存在");
    }

    /** The caller's order named by orderid (student or trainer of it). */
    private static Map<String, Object> myOrder(StubServer s, StubServer.Req req) {
        Store.User me = s.store.user(req);
        Map<String, Object> o = order(s, req.get("orderid"));
        if (!me.userid.equals(o.get("studentid")) && !me.userid.equals(o.get("trainerid"))) {
            throw new StubServer.ApiError("4004", "无权操作该订单");
        }
        if ("quit".equals(o.get("stat")) && !req.path.equals("orders/orderactiondetails")) {
            throw new StubServer.ApiError("4012", "已退出该课程");
        }
        return o;
    }

    private static Map<String, Object> activeOrder(StubServer s, Store.User me, String trainerid) {
        for (Map<String, Object> o : s.store.table("orders")) {
            if (me.userid.equals(o.get("studentid")) && o.get("trainerid").equals(trainerid) && !"quit".equals(o.get("stat"))) {
                return o;
            }
        }
        throw new StubServer.ApiError("4011", "没有这位教练的课程");
    }

    private static Map<String, Object> lessonLog(StubServer s, String id) {
        for (Map<String, Object> l : s.store.table("lessonlogs")) {
            if (l.get("trainingfeedid").equals(id)) {
                return l;
            }
        }
        throw new StubServer.ApiError("4013", "训练记录不存在");
    }

    @SuppressWarnings("unchecked")
    private static void action(StubServer s, Map<String, Object> o, String title, String lesson, String sub) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("title", title);
        a.put("lessonnumber", lesson);
        a.put("opdate", now());
        a.put("subtitle", sub);
        ((List<Map<String, Object>>) o.get("logs")).add(a);
        o.put("lessonnumber", String.valueOf(finished(s, o).size()));
    }

    private static Map<String, Object> trainerCard(StubServer s, JsonObject seed, Map<String, Object> o) {
        JsonObject p = plan(seed, o);
        int total = p.getAsJsonArray("lessons").size();
        List<Map<String, Object>> logs = finished(s, o);
        boolean over = logs.size() >= total || parse((String) o.get("serviceenddate")) < System.currentTimeMillis();
        String unread = "0";
        for (Map<String, Object> l : logs) {
            if (!Boolean.TRUE.equals(l.get("viewed"))) {
                unread = (String) l.get("trainingfeedid");
            }
        }
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> acts = (List<Map<String, Object>>) o.get("logs");
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("orderid", o.get("orderid"));
        c.put("orderidstring", o.get("orderidstring"));
        c.put("trainer", user(person(s, (String) o.get("trainerid"))));
        c.put("ordername", o.get("ordername"));
        c.put("servicestat", over ? "1100" : "1004");
        c.put("statmsg", over ? "课程已结束" : unread.equals("0") ? "开始第" + (logs.size() + 1) + "课" : "查看报告");
        c.put("servicestartdate", o.get("servicestartdate"));
        c.put("serviceenddate", o.get("serviceenddate"));
        c.put("coverimgurl", file(s, p.get("cover").getAsString()));
        c.put("lessonnumber", String.valueOf(Math.min(logs.size() + 1, total)));
        c.put("trainingday", "true");
        c.put("timeout", "0");
        c.put("unreadmsg", "0");
        c.put("lessontime", p.getAsJsonArray("lessons").get(Math.min(logs.size(), total - 1)).getAsJsonObject().get("duration").getAsString());
        c.put("leftdays", String.valueOf(Math.max(0, (parse((String) o.get("serviceenddate")) - System.currentTimeMillis()) / 86400000L)));
        c.put("timetable", "1");
        c.put("finishlessonscnt", String.valueOf(logs.size()));
        c.put("orderlessonscnt", String.valueOf(total));
        c.put("latestlog", acts.get(acts.size() - 1));
        c.put("deadline", over ? "" : o.get("serviceenddate"));
        c.put("iscommented", o.get("iscommented"));
        c.put("subtitle", o.get("subtitle"));
        c.put("unreadtrainingfeedid", unread);
        c.put("lessonsnapshot", file(s, p.get("cover").getAsString()));
        return c;
    }

    private static Map<String, Object> hiit(StubServer s, JsonObject h) {
        Map<String, Object> m = StubServer.GSON.fromJson(h, LinkedHashMap.class);
        for (String k : new String[] {"prevideourl", "postvideourl", "presnapshot", "postsnapshot"}) {
            m.put(k, file(s, h.get(k).getAsString()));
        }
        List<Object> tasks = new ArrayList<>();
        for (JsonElement e : h.getAsJsonArray("task")) {
            Map<String, Object> t = StubServer.GSON.fromJson(e, LinkedHashMap.class);
            t.put("videourl", file(s, e.getAsJsonObject().get("videourl").getAsString()));
            t.put("snapshot", file(s, e.getAsJsonObject().get("snapshot").getAsString()));
            tasks.add(t);
        }
        m.put("task", tasks);
        m.remove("description");
        return m;
    }

    private static List<Object> sensors(JsonObject seed, Map<String, Object> log) {
        List<Object> out = new ArrayList<>();
        JsonElement data = (JsonElement) log.get("sensordata");
        for (JsonElement d : data == null || !data.isJsonArray() ? new JsonArray() : data.getAsJsonArray()) {
            JsonObject v = d.getAsJsonObject();
            for (JsonElement e : seed.getAsJsonArray("sensors")) {
                if (e.getAsJsonObject().get("sid").getAsString().equals(str(v, "sensorid"))) {
                    Map<String, Object> sensor = StubServer.GSON.fromJson(e, LinkedHashMap.class);
                    sensor.put("taskid", nz(str(v, "taskid"), ""));
                    sensor.put("taskidx", nz(str(v, "taskidx"), "0"));
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("sensor", sensor);
                    m.put("sensorvalue", nz(str(v, "sensorvalue"), "0"));
                    m.put("enumvalue", nz(str(v, "enumvalue"), ""));
                    m.put("basevalue", e.getAsJsonObject().get("maxvalue").getAsString());
                    m.put("valueimg", "");
                    out.add(m);
                }
            }
        }
        return out;
    }

    private static List<Object> trainingLog(StubServer s, JsonObject h, Map<String, Object> log) {
        List<Object> out = new ArrayList<>();
        JsonElement done = (JsonElement) log.get("tasks");
        JsonArray tasks = h.getAsJsonArray("task");
        for (int i = 0; i < tasks.size(); i++) {
            JsonObject t = tasks.get(i).getAsJsonObject();
            JsonObject d = done != null && done.isJsonArray() && i < done.getAsJsonArray().size()
                    ? done.getAsJsonArray().get(i).getAsJsonObject() : new JsonObject();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("videourl", file(s, t.get("videourl").getAsString()));
            m.put("snapshot", file(s, t.get("snapshot").getAsString()));
            m.put("catname", t.get("catname").getAsString());
            m.put("taskcatid", t.get("taskcatid").getAsString());
            m.put("trainingcnt", t.get("trainingcnt").getAsString());
            m.put("trainingcntlog", nz(str(d, "trainingcnt"), "0"));
            m.put("trainingtime", t.get("trainingtime").getAsString());
            m.put("trainingtimelog", nz(str(d, "trainingtime"), "0"));
            m.put("taskidx", String.valueOf(i));
            m.put("taskid", t.get("taskid").getAsString());
            m.put("hiitidx", "0");
            out.add(m);
        }
        return out;
    }

    /** A seed file's URL on this server; the bytes are made once so downloads find them. */
    private static String file(StubServer s, String key) {
        if (key == null || key.isEmpty()) {
            return "";
        }
        s.store.files.putIfAbsent(key, ("stand-in media " + key).getBytes(StandardCharsets.UTF_8));
        return "http://127.0.0.1:" + s.port() + "/files/" + key;
    }


    private static long minutes(String time) {
        // "mm:ss" or "hh:mm:ss" or seconds
        String[] p = time.split(":");
        long sec = 0;
        for (String x : p) {
            sec = sec * 60 + Long.parseLong(x.trim().isEmpty() ? "0" : x.trim());
        }
        return p.length == 1 ? sec / 60 : Math.max(1, sec / 60);
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private static void put(Map<String, Object> m, String k, Object v) {
        m.put(k, v);
    }

    private static String nz(String v, String def) {
        return v == null ? def : v;
    }

    private static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("response", "ok");
        return m;
    }

    private static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    private static long parse(String t) {
        try {
            return new SimpleDateFormat(TIME).parse(t).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private static long age(String t) {
        return (System.currentTimeMillis() - parse(t)) / 1000;
    }
}
