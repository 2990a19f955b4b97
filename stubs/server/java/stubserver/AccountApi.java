/* Stand-in server (see StubServer): the account paths — guest sign-up, sign-in, sign-up, checks of
 * email and name, binding a guest account, profile read and update, upload tokens, avatar, logout —
 * and the file upload the qiniu stand-in uses (kept in the store, served back at /files/<key>). */
package stubserver;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AccountApi {

    /** accounttype of a guest account (Setting warns before logging one out). */
    static final String GUEST = "4";

    private AccountApi() {
    }

    static void register(StubServer s) {
        seedUsers(s);

        s.route("user/anonymousreg", req -> {
            Store.User u = s.store.addUser(null, null);
            u.username = nonEmpty(req.get("username")) ? req.get("username") : "游客" + u.userid;
            u.accounttype = GUEST;
            set(u, req);
            if (nonEmpty(req.get("avatar"))) {
                u.avatar = req.get("avatar");
            }
            linkSns(s, u, req.get("snstype"), req.get("openid"));
            return session(s, u);
        });

        s.route("user/signin", req -> {
            Store.User u;
            String sns = req.get("snstype");
            if (nonEmpty(sns) && !"0".equals(sns)) {
                u = bySns(s, sns, req.get("openid"));
                if (u == null) {
                    throw new StubServer.ApiError("20004", "该账号尚未注册");
                }
            } else {
                u = byLogin(s, req.get("user"));
                if (u == null || u.pwd == null) {
                    throw new StubServer.ApiError("20002", "用户不存在");
                }
                if (!u.pwd.equals(req.get("pwd"))) {
                    throw new StubServer.ApiError("20003", "密码错误");
                }
            }
            return session(s, u);
        });

        s.route("user/signup", req -> {
            String email = req.get("email");
            String sns = req.get("snstype");
            boolean bySns = nonEmpty(sns) && !"0".equals(sns);
            if (!bySns) {
                if (!nonEmpty(email) || !nonEmpty(req.get("pwd"))) {
                    throw new StubServer.ApiError("20005", "请填写邮箱和密码");
                }
                checkEmailFree(s, email, null);
            } else if (bySns(s, sns, req.get("openid")) != null) {
                throw new StubServer.ApiError("20006", "该账号已注册");
            }
            checkNameFree(s, req.get("username"), null);
            Store.User u = s.store.addUser(req.get("username"), req.get("pwd"));
            u.email = email;
            set(u, req);
            if (nonEmpty(req.get("avatar"))) {
                u.avatar = req.get("avatar");
            }
            if (bySns) {
                linkSns(s, u, sns, req.get("openid"));
            }
            return session(s, u);
        });

        s.route("user/checkemail", req -> {
            checkEmailFree(s, req.get("email"), null);
            return ok();
        });

        s.route("user/checknameexist", req -> {
            String token = req.get("access_token");
            Store.User me = token == null || s.store.tokens.get(token) == null ? null : s.store.user(req);
            checkNameFree(s, req.get("username"), me);
            return ok();
        });

        s.route("user/anonymousbind", req -> {
            Store.User u = s.store.user(req);
            String sns = req.get("snstype");
            if (nonEmpty(sns) && !"0".equals(sns)) {
                if (bySns(s, sns, req.get("openid")) != null) {
                    throw new StubServer.ApiError("20006", "该账号已注册");
                }
                linkSns(s, u, sns, req.get("openid"));
            } else {
                if (!nonEmpty(req.get("email")) || !nonEmpty(req.get("pwd"))) {
                    throw new StubServer.ApiError("20005", "请填写邮箱和密码");
                }
                checkEmailFree(s, req.get("email"), u);
                u.email = req.get("email");
                u.pwd = req.get("pwd");
            }
            if (nonEmpty(req.get("username"))) {
                checkNameFree(s, req.get("username"), u);
                u.username = req.get("username");
            }
            if (nonEmpty(req.get("gender"))) {
                u.gender = req.get("gender");
            }
            if (nonEmpty(req.get("avatar"))) {
                u.avatar = req.get("avatar");
            }
            u.accounttype = nonEmpty(sns) ? sns : "0";
            // the whole profile, as user/profile gives it (with what the other areas add)
            return s.handler("user/profile").handle(req);
        });

        s.route("user/profile", req -> {
            Store.User me = s.store.user(req);
            String id = req.get("userid");
            Store.User u = nonEmpty(id) ? s.store.users.get(id) : me;
            if (u == null) {
                throw new StubServer.ApiError("20007", "用户不存在");
            }
            return profile(s, u);
        });

        s.route("user/updateprofile", req -> {
            Store.User u = s.store.user(req);
            // Empty fields leave the value as it is.
            if (nonEmpty(req.get("nickname"))) {
                checkNameFree(s, req.get("nickname"), u);
                u.username = req.get("nickname");
            }
            if (nonEmpty(req.get("signature"))) {
                u.signature = req.get("signature");
            }
            set(u, req);
            return s.handler("user/profile").handle(req);
        });

        s.route("user/picoptoken", req -> {
            // Sign-up uploads its avatar before the account exists, so no session is needed.
            String token = "up" + s.store.newId();
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("uploadtoken", token);
            s.store.table("uploadtokens").add(t);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("uploadtoken", token);
            return out;
        });

        s.route("upload", req -> {
            String token = req.get("token");
            boolean known = false;
            for (Map<String, Object> t : s.store.table("uploadtokens")) {
                known |= t.get("uploadtoken").equals(token);
            }
            if (!known) {
                throw new StubServer.ApiError("401", "bad upload token");
            }
            byte[] file = req.files.get("file");
            String key = req.get("key");
            if (file == null || !nonEmpty(key)) {
                throw new StubServer.ApiError("400", "no file");
            }
            s.store.files.put(key, file);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("key", key);
            // Here the hash is the hex form of Java's 32-bit array hash code of the uploaded
            // bytes, whereas the qiniu upload service answers with its own etag computed from the
            // file's content.
            out.put("hash", Integer.toHexString(java.util.Arrays.hashCode(file)));
            return out;
        });

        s.route("user/updateavatar", req -> {
            Store.User u = s.store.user(req);
            String key = req.get("avatar");
            if (!nonEmpty(key)) {
                throw new StubServer.ApiError("400", "no avatar");
            }
            u.avatar = key;
            Map<String, Object> p = profile(s, u);
            Map<String, Object> out = new LinkedHashMap<>();
            for (String f : new String[] {"userid", "username", "gender", "height", "birth", "email",
                    "signature", "avatar_url"}) {
                out.put(f, p.get(f));
            }
            return out;
        });

        s.route("user/logout", req -> {
            String token = req.get("access_token");
            if (token == null || s.store.tokens.remove(token) == null) {
                throw new StubServer.ApiError("401", "invalid token");
            }
            return ok();
        });
    }

    /** Accounts from the seed file: users [{username, email, pwd, gender, iscoach, ...}]. */
    private static void seedUsers(StubServer s) {
        JsonObject seed = StubServer.seed("account");
        if (!seed.has("users")) {
            return;
        }
        for (com.google.gson.JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            Store.User u = s.store.addUser(str(o, "username"), str(o, "pwd"));
            u.email = str(o, "email");
            for (String f : new String[] {"gender", "birthday", "height", "weight", "race", "iscoach",
                    "signature", "city"}) {
                if (o.has(f)) {
                    try {
                        Store.User.class.getField(f).set(u, o.get(f).getAsString());
                    } catch (ReflectiveOperationException ex) {
                        throw new IllegalStateException(ex);
                    }
                }
            }
        }
    }

    private static String str(JsonObject o, String f) {
        return o.has(f) ? o.get(f).getAsString() : null;
    }

    /** The body fields that sign-up, guest sign-up and profile update share. */
    private static void set(Store.User u, StubServer.Req req) {
        if (nonEmpty(req.get("gender"))) {
            u.gender = req.get("gender");
        }
        if (nonEmpty(req.get("birth"))) {
            u.birthday = req.get("birth");
        }
        if (nonEmpty(req.get("height"))) {
            u.height = req.get("height");
        }
        if (nonEmpty(req.get("weight"))) {
            u.weight = req.get("weight");
        }
        if (nonEmpty(req.get("race"))) {
            u.race = req.get("race");
        }
        if (nonEmpty(req.get("city"))) {
            u.city = req.get("city");
        }
    }

    static boolean nonEmpty(String v) {
        return v != null && !v.isEmpty();
    }

    private static Map<String, Object> ok() {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("response", "success");
        return out;
    }

    private static Map<String, Object> session(StubServer s, Store.User u) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("userid", u.userid);
        out.put("token", s.store.signIn(u));
        out.put("profile", profile(s, u));
        return out;
    }

    /** A user as the app's TimelineUserprofileMainResponse reads it. */
    static Map<String, Object> profile(StubServer s, Store.User u) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("userid", u.userid);
        p.put("username", u.username);
        p.put("email", u.email);
        p.put("gender", u.gender);
        p.put("birth", u.birthday);
        p.put("height", u.height);
        p.put("body_weight", u.weight);
        p.put("race", u.race);
        p.put("signature", u.signature);
        p.put("city", u.city);
        p.put("idtype", u.iscoach);
        p.put("accounttype", u.accounttype);
        p.put("avatar_url", avatarUrl(s, u));
        p.put("level", "1");
        p.put("wealth", "0");
        return p;
    }

    /** An uploaded avatar is a storage key; it is served back from /files/. */
    static String avatarUrl(StubServer s, Store.User u) {
        if (!nonEmpty(u.avatar) || u.avatar.startsWith("http")) {
            return u.avatar;
        }
        return s.fileUrl(u.avatar);
    }

    private static Store.User byLogin(StubServer s, String login) {
        if (!nonEmpty(login)) {
            return null;
        }
        for (Store.User u : s.store.users.values()) {
            if (login.equalsIgnoreCase(u.email) || login.equals(u.username)) {
                return u;
            }
        }
        return null;
    }

    private static void checkEmailFree(StubServer s, String email, Store.User me) {
        if (!nonEmpty(email)) {
            throw new StubServer.ApiError("20005", "请填写邮箱");
        }
        for (Store.User u : s.store.users.values()) {
            if (u != me && email.equalsIgnoreCase(u.email)) {
                throw new StubServer.ApiError("20001", "该邮箱已被注册");
            }
        }
    }

    private static void checkNameFree(StubServer s, String name, Store.User me) {
        if (!nonEmpty(name)) {
            throw new StubServer.ApiError("20008", "请填写昵称");
        }
        for (Store.User u : s.store.users.values()) {
            if (u != me && name.equals(u.username)) {
                throw new StubServer.ApiError("20009", "该昵称已被使用");
            }
        }
    }

    private static void linkSns(StubServer s, Store.User u, String snstype, String openid) {
        if (nonEmpty(snstype) && !"0".equals(snstype) && nonEmpty(openid)) {
            Map<String, Object> link = new LinkedHashMap<>();
            link.put("snstype", snstype);
            link.put("openid", openid);
            link.put("userid", u.userid);
            s.store.table("snsaccounts").add(link);
        }
    }

    private static Store.User bySns(StubServer s, String snstype, String openid) {
        List<Map<String, Object>> links = s.store.table("snsaccounts");
        for (Map<String, Object> l : links) {
            if (l.get("snstype").equals(snstype) && l.get("openid").equals(openid)) {
                return s.store.users.get(l.get("userid"));
            }
        }
        return null;
    }
}
