/* Stand-in backend: the engines of data/engines.json, each owned by a user. */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;

public class Engines {
    final JSONArray engines;

    Engines(StandInServer server) throws IOException {
        engines = server.readArray("engines.json");
        // getEngineListAction.do (Username, Password): the user's engines as [{engineNo}]
        server.on("getEngineListAction.do", request -> {
            JSONObject user = server.users.check(request.get("Username"), request.get("Password"));
            if (user == null) {
                return StandInServer.Reply.json(-1, "用户名或密码有误", "");
            }
            JSONArray list = new JSONArray();
            for (int i = 0; i < engines.length(); i++) {
                JSONObject engine = engines.optJSONObject(i);
                if (engine.optString("owner").equals(user.optString("loginName"))) {
                    list.put(new JSONObject().put("engineNo", engine.optString("engineNo")));
                }
            }
            return StandInServer.Reply.json(0, "", list);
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
}
