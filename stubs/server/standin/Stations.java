/*
 * Stand-in backend for the service-network screens: the users near the requesting user (nearby outlets),
 * the out-of-station distance of a dispatch (data/dispatches.json) and the sign-up for a training class
 * (data/trainclasses.json).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class Stations {
    private final JSONArray dispatches;
    private final JSONArray trainClasses;
    /** Every application stored: {classid, stationid, name, phone}. */
    private final List<JSONObject> applications = new ArrayList<>();

    Stations(StandInServer server) throws IOException {
        dispatches = server.readArray("dispatches.json");
        trainClasses = server.readArray("trainclasses.json");
        // getUsersInADistanceAction.do (Username, Password, distance in metres): the other users whose stored
        // position lies within that great-circle distance of the requesting user's
        server.on("getUsersInADistanceAction.do", request -> {
            JSONObject me = server.users.loggedIn(request);
            if (!me.has("latitude") || !me.has("longitude")) {
                return StandInServer.Reply.json(-1, "没有您的位置信息", "");
            }
            double limit = Double.parseDouble(request.get("distance"));
            JSONArray near = new JSONArray();
            synchronized (server.users) {
                for (JSONObject user : server.users.all) {
                    if (user == me || !user.has("latitude") || !user.has("longitude")
                            || distance(me, user) > limit) {
                        continue;
                    }
                    near.put(new JSONObject().put("userid", user.optString("id"))
                            .put("loginname", user.optString("loginName")).put("realname", user.optString("realName"))
                            .put("usertype", user.optString("userType")).put("latitude", user.optString("latitude"))
                            .put("longitude", user.optString("longitude")).put("addr", user.optString("addr"))
                            .put("mobile", user.optString("mobile"))
                            .put("maintaincapability", user.optString("maintaincapability")));
                }
            }
            if (near.length() == 0) {
                return StandInServer.Reply.json(-1, "周边没有网点", "");
            }
            return StandInServer.Reply.json(0, "", near);
        });
        // arriveLong.do (Username, Password, dispatchNo, slong): stores the round-trip kilometres of a dispatch
        // of the user's station; answers 200
        server.on("arriveLong.do", request -> {
            JSONObject user = server.users.loggedIn(request);
            for (int i = 0; i < dispatches.length(); i++) {
                JSONObject dispatch = dispatches.optJSONObject(i);
                if (dispatch.optString("dispatchNo").equals(request.get("dispatchNo"))
                        && dispatch.optString("station").equals(user.optString("loginName"))) {
                    double slong = Double.parseDouble(request.get("slong"));
                    synchronized (dispatches) {
                        dispatch.put("slong", slong);
                    }
                    return StandInServer.Reply.json(200, "外出里程已保存", "");
                }
            }
            return StandInServer.Reply.json(-1, "派工单不存在", "");
        });
        // applyTCInfoAppAction.do (Username, Password, applyinfo "name,phone", stationid, classid): stores the
        // application of the user's station for that class
        server.on("applyTCInfoAppAction.do", request -> {
            JSONObject user = server.users.loggedIn(request);
            if (!user.optString("id").equals(request.get("stationid"))) {
                return StandInServer.Reply.json(-1, "服务站有误", "");
            }
            String info = request.get("applyinfo");
            int comma = info.lastIndexOf(',');
            if (comma <= 0 || comma == info.length() - 1) {
                return StandInServer.Reply.json(-2, "报名信息有误", "");
            }
            for (int i = 0; i < trainClasses.length(); i++) {
                JSONObject trainClass = trainClasses.optJSONObject(i);
                if (trainClass.optString("id").equals(request.get("classid"))) {
                    int count = 0;
                    synchronized (applications) {
                        applications.add(new JSONObject().put("classid", request.get("classid"))
                                .put("stationid", request.get("stationid")).put("name", info.substring(0, comma))
                                .put("phone", info.substring(comma + 1)));
                        for (JSONObject application : applications) {
                            count += application.optString("classid").equals(request.get("classid")) ? 1 : 0;
                        }
                    }
                    return StandInServer.Reply.json(0, "报名成功，" + trainClass.optString("name") + "已报名" + count + "人", "");
                }
            }
            return StandInServer.Reply.json(-1, "培训班不存在", "");
        });
    }

    /** Great-circle distance in metres between the stored positions of two users (haversine, radius 6371 km). */
    static double distance(JSONObject a, JSONObject b) {
        double lat1 = Math.toRadians(a.optDouble("latitude"));
        double lat2 = Math.toRadians(b.optDouble("latitude"));
        double dLng = Math.toRadians(b.optDouble("longitude") - a.optDouble("longitude"));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
