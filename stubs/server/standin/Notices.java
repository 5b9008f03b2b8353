/* Stand-in backend: the notices of data/notices.json, each sent to some users, and who has read which. */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

class Notices {
    private final JSONArray notices;
    /** "noticeId/loginName" of every notice read by that user. */
    private final Set<String> read = new HashSet<>();

    Notices(StandInServer server) throws IOException {
        notices = server.readArray("notices.json");
        // getNoticeCountAction.do (Username, Password): how many of the user's notices are unread
        server.on("getNoticeCountAction.do", request -> {
            JSONObject user = server.users.loggedIn(request);
            int unread = 0;
            for (JSONObject notice : of(user)) {
                unread += isRead(notice, user) ? 0 : 1;
            }
            return StandInServer.Reply.json(0, "", unread);
        });
        // getNoticeListAction.do (Username, Password, status): status "0" unread only, "1" read only, else all
        server.on("getNoticeListAction.do", request -> {
            JSONObject user = server.users.loggedIn(request);
            JSONArray list = new JSONArray();
            for (JSONObject notice : of(user)) {
                String status = isRead(notice, user) ? "1" : "0";
                String wanted = request.get("status");
                if (wanted.equals(status) || !(wanted.equals("0") || wanted.equals("1"))) {
                    list.put(new JSONObject().put("id", notice.optString("id")).put("title", notice.optString("title"))
                            .put("status", status).put("createDate", notice.optString("createDate")));
                }
            }
            return StandInServer.Reply.json(0, "", list);
        });
        // getNoticeDetailAction.do (Username, Password, noticeId): the notice, now read by that user
        server.on("getNoticeDetailAction.do", request -> {
            JSONObject user = server.users.loggedIn(request);
            for (JSONObject notice : of(user)) {
                if (notice.optString("id").equals(request.get("noticeId"))) {
                    synchronized (read) {
                        read.add(notice.optString("id") + "/" + user.optString("loginName"));
                    }
                    JSONObject detail = new JSONObject();
                    for (String key : new String[] { "title", "content", "noticeType", "exchangeVoucherType",
                            "isExchanged", "exchangeVoucherNum", "owner" }) {
                        detail.put(key, notice.optString(key));
                    }
                    return StandInServer.Reply.json(0, "", detail);
                }
            }
            return StandInServer.Reply.json(-1, "公告不存在", "");
        });
    }

    /** The notices sent to this user. */
    private java.util.List<JSONObject> of(JSONObject user) {
        java.util.List<JSONObject> mine = new java.util.ArrayList<>();
        for (int i = 0; i < notices.length(); i++) {
            JSONObject notice = notices.optJSONObject(i);
            JSONArray to = notice.optJSONArray("to");
            for (int j = 0; to != null && j < to.length(); j++) {
                if (to.optString(j).equals(user.optString("loginName"))) {
                    mine.add(notice);
                }
            }
        }
        return mine;
    }

    private boolean isRead(JSONObject notice, JSONObject user) {
        synchronized (read) {
            return read.contains(notice.optString("id") + "/" + user.optString("loginName"));
        }
    }
}
