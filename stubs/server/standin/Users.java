/* Stand-in backend: the users it holds (data/users.json), the login check, registration, profile
 * updates and the password change. */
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
            JSONObject user = loggedIn(request);
            return StandInServer.Reply.json(0, "", new JSONObject().put("customerDetail", detail(user))
                    .put("latestAppVersion", server.apps.latestVersion()));
        });
        // registerCustomerAction.do (data = {customerDetail, engineList, gps}): a new user with its engines
        server.on("registerCustomerAction.do", request -> {
            JSONObject data = new JSONObject(request.get("data"));
            JSONObject detail = data.optJSONObject("customerDetail");
            String loginName = detail == null ? "" : detail.optString("loginName").trim();
            if (loginName.isEmpty() || detail.optString("password").isEmpty()) {
                return StandInServer.Reply.json(-1, "用户名和密码不能为空", "");
            }
            synchronized (this) {
                if (find(loginName) != null) {
                    return StandInServer.Reply.json(-2, "该用户名已被注册", "");
                }
                // a technician (type 4) belongs to the service station (type 3) whose id it sends as groupId
                if (detail.optString("userType").equals("4") && !isStation(detail.optString("groupId"))) {
                    return StandInServer.Reply.json(-1, "所属服务站不存在", "");
                }
                JSONObject user = new JSONObject().put("id", String.valueOf(nextId()))
                        .put("loginName", loginName).put("password", detail.optString("password"))
                        .put("imei", detail.optString("imei"));
                for (String key : DETAIL_KEYS) {
                    if (!key.equals("id")) {
                        user.put(key, detail.optString(key));
                    }
                }
                // gps: {"latitude", "longitude"} as the app read them from "lat,lng"; empty when unknown
                JSONObject gps = data.optJSONObject("gps");
                if (gps != null && !gps.optString("latitude").isEmpty() && !gps.optString("longitude").isEmpty()) {
                    user.put("latitude", Double.parseDouble(gps.optString("latitude")));
                    user.put("longitude", Double.parseDouble(gps.optString("longitude")));
                }
                all.add(user);
            }
            JSONArray engines = data.optJSONArray("engineList");
            for (int i = 0; engines != null && i < engines.length(); i++) {
                JSONObject engine = engines.optJSONObject(i);
                if (!engine.optString("engineNo").isEmpty()) {
                    server.engines.add(new JSONObject(engine.toString()).put("owner", loginName));
                }
            }
            return StandInServer.Reply.json(0, "注册成功", "");
        });
        // updCustomerByAppAction.do (data, Username, Password): the logged-in user's own fields
        server.on("updCustomerByAppAction.do", request -> {
            JSONObject data = new JSONObject(request.get("data"));
            synchronized (this) {
                JSONObject user = loggedIn(request);
                for (String key : DETAIL_KEYS) {
                    if (data.has(key) && !key.equals("id") && !key.equals("userType") && !key.equals("groupId")) {
                        user.put(key, data.optString(key));
                    }
                }
            }
            return StandInServer.Reply.json(0, "修改成功", "");
        });
        // resetPwdAction.do (userName, oldPassword, newPassword)
        server.on("resetPwdAction.do", request -> {
            synchronized (this) {
                JSONObject user = check(request.get("userName"), request.get("oldPassword"));
                if (user == null) {
                    return StandInServer.Reply.json(-1, "原密码有误", "");
                }
                if (request.get("newPassword").isEmpty()) {
                    return StandInServer.Reply.json(-1, "新密码不能为空", "");
                }
                user.put("password", request.get("newPassword"));
            }
            return StandInServer.Reply.json(0, "密码修改成功", "");
        });
    }

    private boolean isStation(String id) {
        for (JSONObject user : all) {
            if (user.optString("id").equals(id) && user.optString("userType").equals("3")) {
                return true;
            }
        }
        return false;
    }

    private int nextId() {
        int max = 0;
        for (JSONObject user : all) {
            max = Math.max(max, user.optInt("id"));
        }
        return max + 1;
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

    /** The user of the request's Username and Password; else the request is refused (-1) with the message. */
    public JSONObject loggedIn(StandInServer.Request request) {
        JSONObject user = check(request.get("Username"), request.get("Password"));
        if (user == null) {
            throw new IllegalArgumentException("用户名或密码有误");
        }
        return user;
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
