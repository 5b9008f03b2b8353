/* Stand-in backend: the users it holds (data/users.json) and the login check. */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Users {
    /** The keys of a user that the app reads as its customerDetail. */
    static final String[] DETAIL_KEYS = { "id", "userType", "department", "position", "addr", "province", "city",
            "areas", "groupId", "linkMan", "gender", "realName", "mobile", "idCard" };
    public final List<JSONObject> all = new ArrayList<>();

    Users(StandInServer server) throws IOException {
        JSONArray seed = server.readArray("users.json");
        for (int i = 0; i < seed.length(); i++) {
            all.add(seed.optJSONObject(i));
        }
        server.on("loginAction.do", request -> {
            JSONObject user = check(request.get("Username"), request.get("Password"));
            if (user == null) {
                return StandInServer.Reply.json(-1, "用户名或密码有误", "");
            }
            return StandInServer.Reply.json(0, "", new JSONObject().put("customerDetail", detail(user))
                    .put("latestAppVersion", server.apps.latestVersion()));
        });
    }

    /** The user with this login name, or null. */
    public synchronized JSONObject find(String loginName) {
        for (JSONObject user : all) {
            if (user.optString("loginName").equals(loginName)) {
                return user;
            }
        }
        return null;
    }

    /** The user whose login name and password match, or null. */
    public synchronized JSONObject check(String loginName, String password) {
        JSONObject user = find(loginName);
        return user != null && user.optString("password").equals(password) ? user : null;
    }

    static JSONObject detail(JSONObject user) throws org.json.JSONException {
        JSONObject detail = new JSONObject();
        for (String key : DETAIL_KEYS) {
            detail.put(key, user.optString(key));
        }
        return detail;
    }
}
