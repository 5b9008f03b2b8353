/*
 * Stand-in backend for the repair photos of each dispatch order (派工单): seeded from data/photos.json
 * (files under data/files), added by upload, viewed and deleted; kept in memory.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

class Photos {
    /** One stored photo. */
    private static class Photo {
        final String photoId, dispatchNo, type, name;
        final byte[] data;

        Photo(String photoId, String dispatchNo, String type, String name, byte[] data) {
            this.photoId = photoId;
            this.dispatchNo = dispatchNo;
            this.type = type;
            this.name = name;
            this.data = data;
        }
    }

    private final List<Photo> photos = new ArrayList<>();
    private int lastId;

    Photos(StandInServer server) throws IOException {
        JSONArray seed = server.readArray("photos.json");
        for (int i = 0; i < seed.length(); i++) {
            JSONObject photo = seed.optJSONObject(i);
            add(photo.optString("dispatchNo"), photo.optString("nphototype"), photo.optString("photoName"),
                    Files.readAllBytes(server.dataDir.resolve(photo.optString("file"))));
        }
        // addImg.do (multipart: dispatchNo, nphototype, parts "file"): stores each photo for the dispatch
        server.on("addImg.do", request -> {
            String type = request.get("nphototype");
            if (request.get("dispatchNo").isEmpty() || !(type.equals("0") || type.equals("1"))) {
                return StandInServer.Reply.json(-1, "派工单号或图片类型有误", "");
            }
            if (request.files.isEmpty()) {
                return StandInServer.Reply.json(-1, "请选择图片", "");
            }
            for (StandInServer.Part part : request.files) {
                add(request.get("dispatchNo"), type, part.fileName, part.data);
            }
            return StandInServer.Reply.json(0, "上传成功", "");
        });
        // imglist.do (dispatchNo): the dispatch's photos as [{photoId, photoName, nphototype}]
        server.on("imglist.do", request -> {
            if (request.get("dispatchNo").isEmpty()) {
                return StandInServer.Reply.json(-1, "派工单号为空", "");
            }
            JSONArray list = new JSONArray();
            synchronized (this) {
                for (Photo photo : photos) {
                    if (photo.dispatchNo.equals(request.get("dispatchNo"))) {
                        list.put(new JSONObject().put("photoId", photo.photoId).put("photoName", photo.name)
                                .put("nphototype", photo.type));
                    }
                }
            }
            return StandInServer.Reply.json(0, "", list);
        });
        // lookimg.do?pictureId= (GET): the stored bytes
        server.on("lookimg.do", request -> {
            Photo photo = find(request.get("pictureId"));
            if (photo == null) {
                return StandInServer.Reply.notFound();
            }
            return StandInServer.Reply.bytes(photo.name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg",
                    photo.data);
        });
        // delImg.do (photoId): deletes the photo and answers 200
        server.on("delImg.do", request -> {
            synchronized (this) {
                if (!photos.remove(find(request.get("photoId")))) {
                    return StandInServer.Reply.json(-1, "图片不存在", "");
                }
            }
            return StandInServer.Reply.json(200, "删除成功", "");
        });
    }

    private synchronized void add(String dispatchNo, String type, String name, byte[] data) {
        photos.add(new Photo(String.valueOf(++lastId), dispatchNo, type, name, data));
    }

    private synchronized Photo find(String photoId) {
        for (Photo photo : photos) {
            if (photo.photoId.equals(photoId)) {
                return photo;
            }
        }
        return null;
    }
}
