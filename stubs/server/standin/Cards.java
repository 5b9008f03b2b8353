/*
 * Stand-in backend for the electronic warranty card: one card per user with its picture, kept in
 * memory (a fresh server holds none). The back office's review is review(loginName, status).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLConnection;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.HashMap;
import java.util.Map;

public class Cards {
    /** The card fields that the app sends and reads back. */
    static final String[] FIELDS = { "realName", "purchaseDate", "engineNo", "mobile", "province", "city", "area",
            "addr", "vehicleBrand" };
    /** loginName -> card. */
    private final Map<String, JSONObject> cards = new HashMap<>();
    /** Picture code -> the uploaded part. */
    private final Map<String, StandInServer.Part> pictures = new HashMap<>();

    Cards(StandInServer server) {
        // toUpdWarrantyCardByAppAction.do (loginName): the user's card, status 0 and empty fields when none
        server.on("toUpdWarrantyCardByAppAction.do", request -> {
            if (server.users.find(request.get("loginName")) == null) {
                return StandInServer.Reply.json(-1, "用户不存在", "");
            }
            // Inside these lambdas, this is the Cards instance, so the handlers and the
            // synchronized review share one lock over cards and pictures.
            synchronized (this) {
                JSONObject card = cards.get(request.get("loginName"));
                if (card == null) {
                    // The blank card is built for this reply only and never stored, so reading
                    // never creates a card; status 0 means nothing was submitted.
                    card = new JSONObject().put("status", 0).put("warrantyCardNo", "").put("wcpList", new JSONArray());
                    for (String key : FIELDS) {
                        card.put(key, "");
                    }
                }
                // Success is code 200 here, while the update route answers 0.
                return StandInServer.Reply.json(200, "", card);
            }
        });
        // updWarrantyCardByAppAction.do (multipart: FIELDS, loginName, part "file1"): stores the card, now pending
        server.on("updWarrantyCardByAppAction.do", request -> {
            JSONObject user = server.users.find(request.get("loginName"));
            if (user == null) {
                return StandInServer.Reply.json(100, "用户不存在", "");
            }
            synchronized (this) {
                // The card is keyed by the user record's own loginName, not by the raw request
                // value.
                String loginName = user.optString("loginName");
                JSONObject card = cards.get(loginName);
                // The refusal is worked out first but returned only after the approved check, so
                // an approved card gets 107 even when the posted fields also break a rule.
                StandInServer.Reply refusal = refusal(server, request, loginName);
                StandInServer.Part file = null;
                // When several parts are named file1, the last one wins.
                for (StandInServer.Part part : request.files) {
                    file = part.field.equals("file1") ? part : file;
                }
                if (card != null && card.optInt("status") == 2) {
                    return StandInServer.Reply.json(107, "保修卡已审批通过，不能修改", "");
                } else if (refusal != null) {
                    return refusal;
                } else if (file == null && card == null) {
                    return StandInServer.Reply.json(108, "请上传保修卡图片", "");
                }
                if (card == null) {
                    // %06d pads the user id to six digits without cutting longer ones: id 42 gives
                    // BX000042 and 1234567 gives BX1234567. A missing id reads as 0.
                    String number = String.format("BX%06d", user.optInt("id"));
                    card = new JSONObject().put("warrantyCardNo", number).put("wcpList", new JSONArray().put(number));
                    cards.put(loginName, card);
                }
                // Every field is overwritten from this request, so a resubmission replaces all
                // nine values, not just the changed ones.
                for (String key : FIELDS) {
                    card.put(key, request.get(key));
                }
                // Any save sets the card to pending, including a card that was rejected (3).
                card.put("status", 1);
                if (file != null) {
                    // The picture is keyed by the card number, which is the code
                    // genWarrantyCardPictureAction.do looks up.
                    pictures.put(card.optString("warrantyCardNo"), file);
                }
                return StandInServer.Reply.json(0, "保修卡已提交，等待审批", "");
            }
        });
        // genWarrantyCardPictureAction.do?code= (GET): the stored picture of that card
        server.on("genWarrantyCardPictureAction.do", request -> {
            StandInServer.Part picture;
            // Only the lookup is locked; the bytes are served after the lock is released.
            synchronized (this) {
                picture = pictures.get(request.get("code"));
            }
            if (picture == null) {
                return StandInServer.Reply.notFound();
            }
            // The type is guessed from the file name's extension, for example card.jpg gives
            // image/jpeg. An unknown extension gives null, which falls back to octet-stream.
            String type = URLConnection.guessContentTypeFromName(picture.fileName);
            return StandInServer.Reply.bytes(type == null ? "application/octet-stream" : type, picture.data);
        });
    }

    /** The refusal (code 101-106) of the first data rule that the posted card breaks, or null. */
    private static StandInServer.Reply refusal(StandInServer server, StandInServer.Request request, String loginName) {
        // A name made only of spaces counts as empty.
        if (request.get("realName").trim().isEmpty()) {
            return StandInServer.Reply.json(101, "请输入姓名", "");
        }
        // Eleven digits are required: a 1, then 3 to 9, then nine more. So 13000000000 passes, but
        // 12000000000 and 1300000000 fail.
        if (!request.get("mobile").matches("1[3-9]\\d{9}")) {
            return StandInServer.Reply.json(102, "手机号码格式不正确", "");
        }
        LocalDate today = LocalDate.now();
        try {
            // uuuu-MM-dd with STRICT rejects one-digit months or days and days past the month's
            // end. Both a bad format and a date out of range return code 104.
            LocalDate date = LocalDate.parse(request.get("purchaseDate"),
                    DateTimeFormatter.ofPattern("uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT));
            // Both ends are allowed: today, and the same day five years back.
            if (date.isAfter(today) || date.isBefore(today.minusYears(5))) {
                return StandInServer.Reply.json(104, "购买日期须在五年之内且不晚于今天", "");
            }
        } catch (DateTimeParseException e) {
            return StandInServer.Reply.json(104, "购买日期格式不正确", "");
        }
        if (request.get("vehicleBrand").trim().isEmpty()) {
            return StandInServer.Reply.json(105, "请输入车辆品牌", "");
        }
        String engineNo = request.get("engineNo");
        JSONObject engine = server.engines.find(engineNo);
        // An empty engine number skips this check. Otherwise the engine must exist and its owner
        // must equal this user's loginName.
        if (!engineNo.isEmpty() && (engine == null || !engine.optString("owner").equals(loginName))) {
            return StandInServer.Reply.json(106, "发动机号不属于该用户", "");
        }
        return null;
    }

    /** The back office's review of a stored card: 2 approved, 3 rejected. */
    public synchronized void review(String loginName, int status) throws org.json.JSONException {
        // The user must already have a stored card. Status 2 then blocks any further update with
        // 107.
        cards.get(loginName).put("status", status);
    }
}
