// Stand-in for the app's backend (stubs/server): the tools: the cash-gift ledger, complaints and
// suggestions with their pictures, the help topics, the activity zone and an order's photos.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Store.num;
import static stubserver.Store.str;
import static stubserver.Store.strings;

class ToolRoutes {

    private final Store store;

    ToolRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, Route> routes) {
        routes.put("gift/lists", this::gifts);
        routes.put("gift/add", this::saveGift);
        routes.put("gift/del", this::deleteGift);
        routes.put("complaint/push-img", this::upload);
        routes.put("complaint/push-message", request -> keep(request, "complaints", true));
        routes.put("complaint/push-suggestion", request -> keep(request, "suggestions", false));
        routes.put("tools/help", this::help);
        routes.put("my/resource_lists", this::resources);
        routes.put("my/photo", this::photos);
    }

    /**
     * The user's gifts, latest first: data {list, sum, count, max, min}, the amounts with two
     * decimals. CashgiftAccountingListActivity.
     */
    private JsonObject gifts(Request request) {
        String userId = request.param("user_id", "");
        if (store.user(userId) == null) {
            return Route.fail(0, "请先登录");
        }
        List<JsonObject> gifts = new ArrayList<>();
        for (JsonObject gift : store.records("gifts")) {
            if (userId.equals(str(gift, "user_id"))) {
                gifts.add(gift);
            }
        }
        gifts.sort(Comparator.comparingDouble((JsonObject gift) -> num(gift, "gift_time")).reversed());
        JsonArray list = new JsonArray();
        BigDecimal sum = BigDecimal.ZERO;
        BigDecimal max = null;
        BigDecimal min = null;
        for (JsonObject gift : gifts) {
            list.add(strings(gift, "id", "name", "money", "remark", "gift_time"));
            BigDecimal money = new BigDecimal(str(gift, "money"));
            sum = sum.add(money);
            max = max == null || money.compareTo(max) > 0 ? money : max;
            min = min == null || money.compareTo(min) < 0 ? money : min;
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("sum", money(sum));
        data.addProperty("count", String.valueOf(gifts.size()));
        data.addProperty("max", money(max == null ? BigDecimal.ZERO : max));
        data.addProperty("min", money(min == null ? BigDecimal.ZERO : min));
        return Route.ok(data);
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Adds a gift, or with "id" changes that gift of the user. CashgiftAccountingEditActivity. */
    private JsonObject saveGift(Request request) {
        String userId = request.param("user_id", "");
        if (store.user(userId) == null) {
            return Route.fail(0, "请先登录");
        }
        String name = request.param("name", "").trim();
        String money = request.param("money", "").trim();
        if (name.isEmpty()) {
            return Route.fail(0, "请输入亲友姓名！");
        }
        if (!money.matches("\\d{1,7}(\\.\\d{1,2})?")) {
            return Route.fail(0, "请输入正确的金额！");
        }
        if (request.param("remark", "").length() > 200) {
            return Route.fail(0, "备注最多填写200个字！");
        }
        JsonObject gift;
        String id = request.param("id");
        if (id != null) {
            gift = userGift(userId, id);
            if (gift == null) {
                return Route.fail(0, "记录不存在");
            }
        } else {
            gift = new JsonObject();
            gift.addProperty("id", String.valueOf(nextId("gifts")));
            gift.addProperty("user_id", userId);
            store.list("gifts").add(gift);
        }
        gift.addProperty("name", name);
        gift.addProperty("money", money);
        gift.addProperty("remark", request.param("remark", ""));
        gift.addProperty("gift_time", request.param("gift_time", String.valueOf(System.currentTimeMillis() / 1000)));
        return Route.done(id != null ? "修改成功" : "添加成功");
    }

    private JsonObject deleteGift(Request request) {
        JsonObject gift = userGift(request.param("user_id", ""), request.param("id", ""));
        if (gift == null) {
            return Route.fail(0, "记录不存在");
        }
        store.list("gifts").remove(gift);
        return Route.done("删除成功");
    }

    private JsonObject userGift(String userId, String id) {
        JsonObject gift = store.find("gifts", "id", id);
        return gift != null && userId.equals(str(gift, "user_id")) ? gift : null;
    }

    private int nextId(String list) {
        int max = 0;
        for (JsonObject record : store.records(list)) {
            max = Math.max(max, (int) num(record, "id"));
        }
        return max + 1;
    }

    /** Keeps a complaint's or suggestion's picture; data is its path, which the message then names. */
    private JsonObject upload(Request request) {
        if (store.user(request.param("user_id", "")) == null) {
            return Route.fail(0, "请先登录");
        }
        Request.Upload file = request.upload("file");
        if (file == null || file.bytes.length == 0) {
            return Route.fail(0, "请选择图片");
        }
        JsonArray uploads = store.list("uploads");
        String path = "uploads/complaint/" + (uploads.size() + 1) + "-" + file.fileName.replaceAll("[^A-Za-z0-9.]", "");
        JsonObject upload = new JsonObject();
        upload.addProperty("path", path);
        upload.addProperty("size", file.bytes.length);
        uploads.add(upload);
        return Route.ok(new JsonPrimitive(path));
    }

    /**
     * Keeps a complaint (a city, a reason) or a suggestion: content of 10 to 300 characters, the
     * uploaded pictures in img[]. ComplaintActivity, ProposalActivity.
     */
    private JsonObject keep(Request request, String list, boolean complaint) {
        String userId = request.param("user_id", "");
        if (store.user(userId) == null) {
            return Route.fail(0, "请先登录");
        }
        String content = request.param("content", "").trim();
        if (content.length() < 10 || content.length() > 300) {
            return Route.fail(0, "内容请填写10到300个字");
        }
        if (complaint && (request.param("city", "").isEmpty() || request.param("reason", "").isEmpty())) {
            return Route.fail(0, "请选择投诉的城市和原因");
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", String.valueOf(nextId(list)));
        record.addProperty("user_id", userId);
        record.addProperty("city", request.param("city", ""));
        if (complaint) {
            record.addProperty("reason", request.param("reason", ""));
        }
        record.addProperty("content", content);
        JsonArray images = new JsonArray();
        for (String image : request.params("img[]")) {
            images.add(image);
        }
        record.add("img", images);
        record.addProperty("create_time", System.currentTimeMillis() / 1000);
        store.list(list).add(record);
        return Route.done("提交成功");
    }

    /** The help topics: data [{name, value}], the question and its answer. BangZhuActivity. */
    private JsonObject help(Request request) {
        JsonArray topics = new JsonArray();
        for (JsonObject topic : store.records("help")) {
            topics.add(strings(topic, "name", "value"));
        }
        return Route.ok(topics);
    }

    /**
     * The activity zone: the resources still valid now (end_time in seconds), the soonest ending
     * first. RecommendActivity.
     */
    private JsonObject resources(Request request) {
        long now = System.currentTimeMillis() / 1000;
        List<JsonObject> valid = new ArrayList<>();
        for (JsonObject resource : store.records("resources")) {
            if (num(resource, "end_time") >= now) {
                valid.add(resource);
            }
        }
        valid.sort(Comparator.comparingDouble(resource -> num(resource, "end_time")));
        JsonArray list = new JsonArray();
        for (JsonObject resource : valid) {
            list.add(strings(resource, "name", "picture", "description", "link", "end_time"));
        }
        return Route.ok(list);
    }

    /**
     * An order's photos of the asked type (1 raw, 2 retouched), from its shoot or, for a
     * wedding-photo order, its photos on the wall: data {photolist, count (chosen)}.
     * SeePhotoActivity, HunShaPhotoWallForForwardActivity (查看精修).
     */
    private JsonObject photos(Request request) {
        String orderNum = request.param("order_num", "");
        String type = request.param("type", "");
        JsonArray photos = new JsonArray();
        int chosen = 0;
        for (JsonObject photo : store.records("shoot_photos")) {
            if (orderNum.equals(str(photo, "order_num")) && type.equals(str(photo, "type"))) {
                JsonObject item = strings(photo, "id", "img_name", "img_url", "img_small_url", "is_refinement", "is_have");
                item.addProperty("width", (int) num(photo, "width"));
                item.addProperty("height", (int) num(photo, "height"));
                chosen += "1".equals(str(photo, "is_refinement")) ? 1 : 0;
                photos.add(item);
            }
        }
        String kind = "2".equals(type) ? "truing" : "raw";
        for (JsonObject photo : store.records("order_photos")) {
            if (orderNum.equals(str(photo, "order_num")) && kind.equals(str(photo, "kind"))) {
                JsonObject item = OrderRoutes.photo(photo, "orders/" + orderNum);
                item.addProperty("is_refinement", Store.flag(photo, "selected") ? "1" : "2");
                item.addProperty("is_have", "0");
                chosen += Store.flag(photo, "selected") ? 1 : 0;
                photos.add(item);
            }
        }
        if (photos.size() == 0) {
            return Route.fail(0, "该订单暂无照片");
        }
        JsonObject data = new JsonObject();
        data.add("photolist", photos);
        data.addProperty("count", chosen);
        return Route.ok(data);
    }
}
