// Stand-in for the app's backend (stubs/server): the e-invitations: a user's invitations (at most
// five), the templates, the photos uploaded for them, creating and changing one, the guests' answers
// and deleting one, and each invitation's page and the sample page (plain HTML).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ibm.icu.util.ChineseCalendar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static stubserver.Store.str;
import static stubserver.Store.strings;

class InvitationRoutes {

    /** The most invitations one user may have (InvitationActivity says 最多创建5个请柬). */
    private static final int MOST = 5;
    /** The fields of an invitation that InvitationActivity reads, "picture" aside. */
    private static final String[] FIELDS = {"id", "title", "user_id", "module", "music", "groom_name",
            "groom_phone", "bride_name", "bride_phone", "address", "wedding_time", "city", "date", "share_url"};
    /** The fields invit/add takes from the request. */
    private static final String[] SAVED = {"module", "music", "title", "groom_name", "bride_name", "groom_phone",
            "bride_phone", "city", "address", "wedding_time"};
    /** The image host the pages put before a picture's path. */
    private static final String IMAGE_HOST = "http://imgc.photostudio.example/";
    /** The guests' answers, under the names the feedback screen's tabs read. */
    private static final String[] ANSWERS = {"赴宴", "有事", "待定"};
    /** The months and the day names of the Chinese calendar, as in 农历七月初七. */
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] TENS = {"初", "十", "廿", "三"};
    private static final String[] ONES = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    private final Store store;

    InvitationRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, Route> routes) {
        routes.put("invit/lists", this::lists);
        routes.put("invit/module_lists", this::modules);
        routes.put("invit/upload", this::upload);
        routes.put("invit/add", this::add);
        routes.put("invit/sign_list", this::signList);
        routes.put("invit/del", this::delete);
    }

    /**
     * The user's invitations, each with its pictures as a JSON array in a string, and beside data the
     * sample page (enjony_url) and its cover (img). InvitationActivity.
     */
    private JsonObject lists(Request request) {
        String userId = request.param("user_id", "");
        JsonArray list = new JsonArray();
        for (JsonObject invitation : store.records("invitations")) {
            if (userId.equals(str(invitation, "user_id"))) {
                JsonObject item = strings(invitation, FIELDS);
                item.addProperty("picture", invitation.get("picture").toString());
                list.add(item);
            }
        }
        JsonObject answer = Route.ok(list);
        JsonObject sample = store.object("invitation_sample");
        answer.addProperty("enjony_url", str(sample, "url"));
        answer.addProperty("img", str(sample, "img"));
        return answer;
    }

    /** The templates: data [{id, list: [page pictures]}]. CreateInvitationActivity. */
    private JsonObject modules(Request request) {
        return Route.ok(store.list("invitation_modules"));
    }

    /**
     * Keeps an uploaded photo and answers its name on the image host, numbered past the names that
     * uploads and invitations already use. InvitationEditActivity.
     */
    private JsonObject upload(Request request) {
        Request.Upload file = request.upload("file");
        if (file == null || file.bytes.length == 0) {
            return Route.fail(0, "请选择图片");
        }
        JsonArray uploads = store.list("invitation_uploads");
        int number = uploads.size() + 1;
        String name = "uploads/invit/" + request.param("user_id", "0") + "-" + number + ".jpg";
        while (used(name)) {
            name = "uploads/invit/" + request.param("user_id", "0") + "-" + ++number + ".jpg";
        }
        JsonObject upload = new JsonObject();
        upload.addProperty("name", name);
        upload.addProperty("size", file.bytes.length);
        uploads.add(upload);
        return Route.ok(new JsonPrimitive(name));
    }

    /**
     * Creates an invitation, or changes the user's invitation of the given id, from the request's
     * fields and its comma-separated picture names, with the 农历 date of its wedding time; answers
     * its share link in "url" beside data.
     * InvitationEditActivity.
     */
    private JsonObject add(Request request) {
        String userId = request.param("user_id", "");
        if (store.user(userId) == null) {
            return Route.fail(0, "请先登录");
        }
        JsonObject invitation;
        String id = request.param("id");
        if (id != null) {
            invitation = store.find("invitations", "id", id);
            if (invitation == null || !userId.equals(str(invitation, "user_id"))) {
                return Route.fail(0, "请柬不存在");
            }
        } else {
            if (count(userId) >= MOST) {
                return Route.fail(0, "最多创建5个请柬！");
            }
            invitation = new JsonObject();
            invitation.addProperty("id", String.valueOf(nextId()));
            invitation.addProperty("user_id", userId);
            invitation.add("guests", new JsonArray());
            store.list("invitations").add(invitation);
        }
        for (String field : SAVED) {
            invitation.addProperty(field, request.param(field, ""));
        }
        invitation.addProperty("date", lunar((long) Store.num(invitation, "wedding_time")));
        JsonArray pictures = new JsonArray();
        for (String picture : request.param("picture", "").split(",")) {
            if (!picture.trim().isEmpty()) {
                pictures.add(picture.trim());
            }
        }
        invitation.add("picture", pictures);
        String url = "http://h5.invitations.example/invit/" + str(invitation, "id");
        invitation.addProperty("share_url", url);
        JsonObject answer = Route.done(id != null ? "修改成功" : "创建成功");
        answer.addProperty("url", url);
        return answer;
    }

    /** The guests' answers, grouped: data {赴宴: [{name, num}], 有事: [...], 待定: [...]}. */
    private JsonObject signList(Request request) {
        JsonObject invitation = store.find("invitations", "id", request.param("id", ""));
        if (invitation == null) {
            return Route.fail(0, "请柬不存在");
        }
        JsonObject data = new JsonObject();
        for (String answer : ANSWERS) {
            data.add(answer, new JsonArray());
        }
        for (JsonElement element : invitation.getAsJsonArray("guests")) {
            JsonObject guest = element.getAsJsonObject();
            JsonArray group = data.getAsJsonArray(str(guest, "answer"));
            if (group != null) {
                group.add(strings(guest, "name", "num"));
            }
        }
        return Route.ok(data);
    }

    /** Deletes the user's invitation of the id. InvitationUpdateActivity. */
    private JsonObject delete(Request request) {
        JsonObject invitation = store.find("invitations", "id", request.param("id", ""));
        if (invitation == null || !request.param("user_id", "").equals(str(invitation, "user_id"))) {
            return Route.fail(0, "请柬不存在");
        }
        store.list("invitations").remove(invitation);
        return Route.done("删除成功");
    }

    /**
     * The page of an invitation (invit/<id>, its share_url) built from its record: title, couple,
     * time, place and pictures; or the sample page (invit/sample) from the sample's record and its
     * template's pictures; null for any other path. The preview and the guests open it.
     */
    String page(String path) {
        if (!path.startsWith("invit/")) {
            return null;
        }
        synchronized (store) {
            StringBuilder html = new StringBuilder();
            JsonArray pictures;
            String title;
            if (path.equals("invit/sample")) {
                JsonObject sample = store.object("invitation_sample");
                title = str(sample, "title");
                JsonObject module = store.find("invitation_modules", "id", str(sample, "module"));
                pictures = module == null ? new JsonArray() : module.getAsJsonArray("list");
            } else {
                JsonObject invitation = store.find("invitations", "id", path.substring("invit/".length()));
                if (invitation == null) {
                    return null;
                }
                title = str(invitation, "title");
                pictures = invitation.getAsJsonArray("picture");
                SimpleDateFormat time = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                html.append("<p>").append(str(invitation, "groom_name")).append(" & ").append(str(invitation, "bride_name"))
                        .append("</p><p>").append(time.format(new Date((long) Store.num(invitation, "wedding_time") * 1000)))
                        .append(" ").append(str(invitation, "date")).append("</p><p>").append(str(invitation, "city"))
                        .append(str(invitation, "address")).append("</p>");
            }
            for (JsonElement picture : pictures) {
                html.append("<img src=\"").append(IMAGE_HOST).append(picture.getAsString()).append("\">");
            }
            return Route.page(title, html);
        }
    }

    /** The Chinese-calendar date of a time in seconds, such as 农历闰六月初一; "" for none. */
    private static String lunar(long seconds) {
        if (seconds <= 0) {
            return "";
        }
        ChineseCalendar calendar = new ChineseCalendar(new Date(seconds * 1000));
        int day = calendar.get(ChineseCalendar.DAY_OF_MONTH);
        return "农历" + (calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + MONTHS[calendar.get(ChineseCalendar.MONTH)]
                + "月" + (day == 10 ? "初十" : day == 20 ? "二十" : TENS[day / 10] + ONES[day % 10]);
    }

    /** Whether an upload or an invitation's pictures already use the name. */
    private boolean used(String name) {
        for (JsonObject upload : store.records("invitation_uploads")) {
            if (name.equals(str(upload, "name"))) {
                return true;
            }
        }
        for (JsonObject invitation : store.records("invitations")) {
            if (invitation.getAsJsonArray("picture").contains(new JsonPrimitive(name))) {
                return true;
            }
        }
        return false;
    }

    private int count(String userId) {
        int count = 0;
        for (JsonObject invitation : store.records("invitations")) {
            if (userId.equals(str(invitation, "user_id"))) {
                count++;
            }
        }
        return count;
    }

    private int nextId() {
        int most = 0;
        List<JsonObject> invitations = store.records("invitations");
        for (JsonObject invitation : invitations) {
            most = Math.max(most, (int) Store.num(invitation, "id"));
        }
        return most + 1;
    }
}
