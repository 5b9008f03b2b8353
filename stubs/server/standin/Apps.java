/*
 * Stand-in backend for the app update: the published versions of data/app.json (the first one is this
 * app, whose version loginAction.do also tells), the version check UpdateService.ashx and the packages
 * themselves (downloadYiQiApp.jsp and each version's url), served from the files of stubs/server/data.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;

public class Apps {
    private static final String PACKAGE_TYPE = "application/vnd.android.package-archive";
    private final JSONArray apps;

    Apps(StandInServer server) throws IOException {
        apps = server.readArray("app.json");
        // UpdateService.ashx?action=checkVersion&appName=..&appVer=..&appType=android: the latest version of that app
        server.on("UpdateService.ashx", request -> {
            JSONObject app = find(apps, request.get("appName"));
            if (!request.get("action").equals("checkVersion") || !request.get("appType").equals("android")
                    || app == null) {
                return StandInServer.Reply.json(-1, "没有该应用的版本", "");
            }
            return StandInServer.Reply.json(0, "", new JSONObject().put("versionCode", app.optInt("versionCode"))
                    .put("versionName", app.optString("versionName")).put("url", app.optString("url")));
        });
        // downloadYiQiApp.jsp?android=1: the Android package of this app
        server.on("downloadYiQiApp.jsp", request -> request.get("android").equals("1")
                ? packageOf(server, apps.optJSONObject(0)) : StandInServer.Reply.notFound());
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.optJSONObject(i);
            server.on(fileName(app), request -> packageOf(server, app));
        }
    }

    /** This app's latest version code, which loginAction.do tells too. */
    int latestVersion() {
        return apps.optJSONObject(0).optInt("versionCode");
    }

    /** Stands in for the maker publishing a new version of this app. */
    public void publish(int versionCode) throws org.json.JSONException {
        apps.optJSONObject(0).put("versionCode", versionCode);
    }

    private static JSONObject find(JSONArray apps, String appName) {
        for (int i = 0; i < apps.length(); i++) {
            if (apps.optJSONObject(i).optString("appName").equalsIgnoreCase(appName)) {
                return apps.optJSONObject(i);
            }
        }
        return null;
    }

    /** The package file of a version: the last segment of its url, a file beside app.json. */
    private static String fileName(JSONObject app) {
        String url = app.optString("url");
        return url.substring(url.lastIndexOf('/') + 1);
    }

    private static StandInServer.Reply packageOf(StandInServer server, JSONObject app) throws IOException {
        return StandInServer.Reply.bytes(PACKAGE_TYPE, Files.readAllBytes(server.dataDir.resolve(fileName(app))));
    }
}
