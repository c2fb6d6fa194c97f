// Stand-in for the app's backend (stubs/server): a user's messages, kept in the store's "notices"
// (kind "information": system messages, "community": replies to me, "notice": activity notices):
// listed newest first, marked read, deleted.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Store.flag;
import static stubserver.Store.num;
import static stubserver.Store.str;
import static stubserver.Store.strings;

class MessageRoutes {

    private static final int PAGE_SIZE = 10;

    private final Store store;

    MessageRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, Route> routes) {
        routes.put("information/information_lists", this::systemMessages);
        routes.put("information/replyme_lists", this::repliesToMe);
        routes.put("information/information_read", this::markRead);
        routes.put("information/information_del", this::delete);
        routes.put("mall/activity_notice", this::activityNotices);
    }

    /** System messages (XiaoXiEntity): {id, type, value, information, time, is_read}. WoDeXiaoXiActivity. */
    private JsonObject systemMessages(Request request) {
        JsonArray data = new JsonArray();
        for (JsonObject notice : page(request, "information")) {
            JsonObject item = strings(notice, "id", "type", "value", "information", "time");
            item.addProperty("is_read", flag(notice, "read") ? "1" : "0");
            data.add(item);
        }
        return Route.ok(data);
    }

    /**
     * Replies to me (CircleXiaoXiEntity): {id, type, user_id (who acted), username, post_id,
     * information, time, is_read}. CircleXiaoXiActivity.
     */
    private JsonObject repliesToMe(Request request) {
        JsonArray data = new JsonArray();
        for (JsonObject notice : page(request, "community")) {
            JsonObject item = strings(notice, "id", "type", "post_id", "information", "time");
            item.addProperty("user_id", str(notice, "from_user_id"));
            item.addProperty("username", str(store.user(str(notice, "from_user_id")), "name"));
            item.addProperty("is_read", flag(notice, "read") ? "1" : "0");
            data.add(item);
        }
        return Route.ok(data);
    }

    /** Activity notices (ActivityMessageEntity): {time, notice, img, type, activity_id}. */
    private JsonObject activityNotices(Request request) {
        JsonArray data = new JsonArray();
        for (JsonObject notice : page(request, "notice")) {
            JsonObject item = strings(notice, "time", "img", "type", "activity_id");
            item.addProperty("notice", str(notice, "information"));
            data.add(item);
        }
        return Route.ok(data);
    }

    /** Marks every system message (type 1) or community notice (type 2) of user_id read. */
    private JsonObject markRead(Request request) {
        String kind = "2".equals(request.param("type")) ? "community" : "information";
        int marked = 0;
        for (JsonObject notice : mine(request.param("user_id", ""), kind)) {
            if (!flag(notice, "read")) {
                notice.addProperty("read", true);
                marked++;
            }
        }
        return Route.done("已读" + marked + "条");
    }

    /** Deletes the message id of user_id. */
    private JsonObject delete(Request request) {
        JsonArray notices = store.list("notices");
        for (int i = 0; i < notices.size(); i++) {
            JsonObject notice = notices.get(i).getAsJsonObject();
            if (str(notice, "id").equals(request.param("id", ""))
                    && str(notice, "user_id").equals(request.param("user_id", ""))) {
                notices.remove(i);
                return Route.done("删除成功");
            }
        }
        return Route.fail(3, "消息不存在");
    }

    private List<JsonObject> mine(String userId, String kind) {
        List<JsonObject> notices = new ArrayList<>();
        for (JsonObject notice : store.records("notices")) {
            if (userId.equals(str(notice, "user_id")) && kind.equals(str(notice, "kind"))) {
                notices.add(notice);
            }
        }
        return notices;
    }

    /** The user's notices of the kind, newest first, 10 a page. */
    private List<JsonObject> page(Request request, String kind) {
        List<JsonObject> notices = mine(request.param("user_id", ""), kind);
        notices.sort(Comparator.comparingDouble((JsonObject notice) -> num(notice, "time")).reversed());
        return Store.page(notices, request.intParam("page", 1), PAGE_SIZE);
    }
}
