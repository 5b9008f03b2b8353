/*
 * Stand-in backend for the engine documents: the use-and-maintenance documents (data/documents.json)
 * and the product photo album (data/pictures.json) of each engine, their files under data/files.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;

class Documents {

    Documents(StandInServer server) throws IOException {
        JSONArray documents = server.readArray("documents.json");
        JSONArray pictures = server.readArray("pictures.json");
        // getEngineMaintenanceAction.do (Username, Password, engineNo): the engine's documents as [{id, pictureName}]
        server.on("getEngineMaintenanceAction.do", request -> list(server, request, documents, null));
        // downloadEngineMaintenanceByAppAction.do (Username, Password, id): the document's bytes
        server.on("downloadEngineMaintenanceByAppAction.do", request -> download(server, request, documents));
        // getEnginePictureAction.do (Username, Password, engineNo, pictureType): the engine's pictures of that type
        server.on("getEnginePictureAction.do", request -> list(server, request, pictures, request.get("pictureType")));
        // downloadEnginePictureByAppAction.do (Username, Password, id): the picture's bytes
        server.on("downloadEnginePictureByAppAction.do", request -> download(server, request, pictures));
    }

    private static StandInServer.Reply list(StandInServer server, StandInServer.Request request, JSONArray files,
            String pictureType) throws Exception {
        server.users.loggedIn(request);
        String engineNo = request.get("engineNo");
        if (server.engines.find(engineNo) == null) {
            return StandInServer.Reply.json(-1, "发动机号不存在", "");
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.getJSONObject(i);
            if (file.getString("engineNo").equals(engineNo)
                    && (pictureType == null || file.getString("pictureType").equals(pictureType))) {
                list.put(new JSONObject().put("id", file.getString("id")).put("pictureName", file.getString("pictureName")));
            }
        }
        return StandInServer.Reply.json(0, "", list);
    }

    private static StandInServer.Reply download(StandInServer server, StandInServer.Request request, JSONArray files)
            throws Exception {
        server.users.loggedIn(request);
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.getJSONObject(i);
            if (file.getString("id").equals(request.get("id"))) {
                return StandInServer.Reply.bytes("application/pdf",
                        Files.readAllBytes(server.dataDir.resolve(file.getString("file"))));
            }
        }
        return StandInServer.Reply.json(-1, "文件不存在", "");
    }
}
