/*
 * Stand-in backend for the engine queries: the engines of data/engines.json, each owned by a user,
 * with its type, model, speed, vehicle number, weight, whether it is genuine, and its parts.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class Engines {
    final JSONArray engines;

    Engines(StandInServer server) throws IOException {
        engines = server.readArray("engines.json");
        // getEngineListAction.do (Username, Password): the user's engines as [{engineNo}]
        server.on("getEngineListAction.do", request -> {
            JSONObject user = server.users.loggedIn(request);
            JSONArray list = new JSONArray();
            for (int i = 0; i < engines.length(); i++) {
                JSONObject engine = engines.optJSONObject(i);
                if (engine.optString("owner").equals(user.optString("loginName"))) {
                    list.put(new JSONObject().put("engineNo", engine.optString("engineNo")));
                }
            }
            return StandInServer.Reply.json(0, "", list);
        });
        // getEngineDetailByEngineNoFromWSAction.do (engineSerialNo; Username and Password when sent):
        // {engineClassId, printModel, rev, orderNo, weight}
        server.on("getEngineDetailByEngineNoFromWSAction.do", request -> {
            if (!request.get("Username").isEmpty()) {
                server.users.loggedIn(request);
            }
            JSONObject engine = find(request.get("engineSerialNo"));
            if (engine == null) {
                return StandInServer.Reply.json(-1, "没有该发动机号的信息", "");
            }
            return StandInServer.Reply.json(0, "", details(engine));
        });
        // getMaterialInfoByEngineNoFromWSAction.do (Username, Password, engineSerialNo): [{mtlNo, mtlName}]
        server.on("getMaterialInfoByEngineNoFromWSAction.do", request -> {
            server.users.loggedIn(request);
            JSONObject engine = find(request.get("engineSerialNo"));
            if (engine == null) {
                return StandInServer.Reply.json(-1, "没有该发动机号的信息", "");
            }
            JSONArray parts = engine.optJSONArray("parts");
            return StandInServer.Reply.json(0, "", parts == null ? new JSONArray() : parts);
        });
        // engineAntiFakeInquiryByEngineNoAction.do (Username, Password, engineSerialNo): the details of
        // a genuine engine; -2 and a message for an unknown or non-genuine one
        server.on("engineAntiFakeInquiryByEngineNoAction.do", request -> {
            server.users.loggedIn(request);
            JSONObject engine = find(request.get("engineSerialNo"));
            if (engine == null) {
                return StandInServer.Reply.json(-2, "没有该发动机号，请核对后重新输入", "");
            }
            if (!engine.optBoolean("genuine")) {
                return StandInServer.Reply.json(-2, "该发动机不是正品发动机", "");
            }
            return StandInServer.Reply.json(0, "", details(engine));
        });
    }

    /** Adds an engine ({engineNo, owner, ...}), e.g. one registered with its user. */
    public synchronized void add(JSONObject engine) {
        engines.put(engine);
    }

    /** The engine with this number, or null. */
    public JSONObject find(String engineNo) {
        for (int i = 0; i < engines.length(); i++) {
            if (engines.optJSONObject(i).optString("engineNo").equals(engineNo)) {
                return engines.optJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject details(JSONObject engine) throws JSONException {
        JSONObject o = new JSONObject();
        for (String key : new String[] {"engineClassId", "printModel", "rev", "orderNo", "weight"}) {
            o.put(key, engine.optString(key));
        }
        return o;
    }
}
