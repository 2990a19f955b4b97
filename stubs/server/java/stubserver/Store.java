/* Stand-in server state (see StubServer): users, sessions and uploaded files, in memory. */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    /** A user of the stand-in server; fields named as the app's profile responses name them. */
    public static class User {
        public String userid;
        public String username;
        public String email;
        public String pwd;
        public String gender = "1";
        public String avatar = "";
        public String birthday = "";
        public String height = "";
        public String weight = "";
        public String race = "";
        public String iscoach = "0";
        public String accounttype = "0";
        public String signature = "";
        public String city = "";
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> tokens = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    /** Each area's own lists, by name (feeds, circles, orders ...). */
    public final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    /** The hour sign-up for tomorrow opens each day (the club seed's signupStartHour). */
    public int signupStartHour;
    private int nextId = 1000;

    public String newId() {
        return String.valueOf(++nextId);
    }

    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public User addUser(String name, String pwd) {
        User u = new User();
        u.userid = newId();
        u.username = name;
        u.pwd = pwd;
        users.put(u.userid, u);
        return u;
    }

    public String signIn(User u) {
        String token = "t" + u.userid + "x" + newId();
        tokens.put(token, u.userid);
        return token;
    }

    /** The user of an access_token, or an ApiError when it is unknown. */
    public User user(StubServer.Req req) {
        String token = req.get("access_token");
        if (token == null) {
            token = req.get("token");
        }
        String id = token == null ? null : tokens.get(token);
        if (id == null) {
            throw new StubServer.ApiError("401", "invalid token");
        }
        return users.get(id);
    }
}
