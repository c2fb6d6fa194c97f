// Stand-in for the app's backend (stubs/server): wedding accessories (albums, frames): the list by
// category in the order asked, an accessory, whether the user may buy them (a wedding-photo order
// first), their orders from the cart or "buy now", payment, details, states and deletion.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Store.num;
import static stubserver.Store.str;
import static stubserver.Store.strings;

class AccessoryRoutes {

    private static final int PAGE_SIZE = 10;
    static final String[] STATES = {"已完成", "待付款", "待绑定套餐", "待上传照片", "等待排版", "排版完成", "等待发货", "已发货", "已收货"};

    private final Store store;

    AccessoryRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, Route> routes) {
        routes.put("accessories/new_list", this::list);
        routes.put("accessories/detail", this::detail);
        routes.put("accessories/check_buy", this::checkBuy);
        routes.put("accessories/buygoods", this::buy);
        routes.put("accessories/gopay", this::pay);
        routes.put("accessories/orders_detail", this::order);
        routes.put("accessories/del", this::delete);
        routes.put("accessories/get_state", this::states);
        routes.put("accessories/bang", this::bind);
        // served here while the orders area does not: the photo orders an accessory order binds to
        routes.put("orders/get_orders_list", this::photoOrders);
    }

    /**
     * The categories and one page (10) of the accessories of category_id (the first category
     * when none is given), ordered by order (order: composite, create_time: newest, price) and
     * type (asc, desc). NewAccessListActivity.
     */
    private JsonObject list(Request request) {
        List<JsonObject> kinds = store.records("accessory_categories");
        String category = request.param("category_id", kinds.isEmpty() ? "" : str(kinds.get(0), "category_id"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : store.records("accessories")) {
            if (category.equals(str(item, "category_id"))) {
                items.add(item);
            }
        }
        String order = request.param("order", "order");
        String field = "price".equals(order) || "create_time".equals(order) ? order : "order";
        Comparator<JsonObject> comparator = Comparator.comparingDouble(item -> num(item, field));
        items.sort("asc".equals(request.param("type", "desc")) ? comparator : comparator.reversed());
        JsonArray list = new JsonArray();
        for (JsonObject item : Store.page(items, request.intParam("page", 1), PAGE_SIZE)) {
            list.add(strings(item, "id", "name", "price", "picture"));
        }
        JsonArray categories = new JsonArray();
        for (JsonObject kind : kinds) {
            categories.add(strings(kind, "category_id", "name"));
        }
        JsonObject data = new JsonObject();
        data.add("category_list", categories);
        data.add("list", list);
        return Route.ok(data);
    }

    /** An accessory (id): AccessDetailsEntity with its pictures, parameters and share. AccessGouMaiActivity. */
    private JsonObject detail(Request request) {
        JsonObject item = store.find("accessories", "id", request.param("id"));
        if (item == null) {
            return Route.fail(0, "配件不存在");
        }
        JsonObject data = strings(item, "id", "name", "price", "size", "artwork_design", "required_photos");
        JsonArray pictures = new JsonArray();
        pictures.add(str(item, "picture"));
        data.add("picture_role", pictures);
        JsonObject share = new JsonObject();
        share.addProperty("url", "http://studio.example/share/accessory/" + str(item, "id"));
        share.addProperty("title", str(item, "name"));
        share.addProperty("content", str(item, "name"));
        share.addProperty("img", str(item, "picture"));
        data.add("share", share);
        JsonArray details = new JsonArray();
        for (String[] row : new String[][]{{"尺寸", "size"}, {"设计", "artwork_design"}, {"所需照片", "required_photos"}}) {
            JsonObject detail = new JsonObject();
            detail.addProperty("ico", "");
            detail.addProperty("title", row[0]);
            detail.addProperty("value", str(item, row[1]));
            details.add(detail);
        }
        data.add("detail", details);
        JsonArray pictureDetail = new JsonArray();
        JsonObject picture = new JsonObject();
        picture.addProperty("url", str(item, "picture"));
        picture.addProperty("width", 750);
        picture.addProperty("height", 750);
        pictureDetail.add(picture);
        data.add("picture_detail", pictureDetail);
        return Route.ok(data);
    }

    /** data {result}: 1 when user_id holds a wedding-photo order, the condition for buying accessories. */
    private JsonObject checkBuy(Request request) {
        String userId = request.param("user_id", "");
        JsonObject data = new JsonObject();
        data.addProperty("result", store.find("photo_orders", "user_id", userId) != null ? 1 : 0);
        return Route.ok(data);
    }

    /**
     * Orders for user_id the accessories of the cart rows (type 2, goods_id: row ids) or one
     * accessory (type 1, goods_id: its id), to the receiver and address given, less the coupon:
     * an unpaid order (state 1); the cart rows go. Refused without a wedding-photo order or with a
     * coupon that does not apply.
     */
    private JsonObject buy(Request request) {
        String userId = request.param("user_id", "");
        if (store.find("photo_orders", "user_id", userId) == null) {
            return Route.fail(0, "请先购买婚纱照！");
        }
        if (request.param("name", "").isEmpty() || request.param("deliver_address", "").isEmpty()) {
            return Route.fail(0, "请填写收货地址");
        }
        JsonArray lines = new JsonArray();
        double price = 0;
        List<JsonObject> rows = new ArrayList<>();
        for (String id : request.param("goods_id", "").split(",")) {
            JsonObject row = "2".equals(request.param("type")) ? store.find("cart", "id", id) : null;
            JsonObject item = store.find("accessories", "id", row == null ? id : str(row, "code"));
            if (item == null || row != null && !userId.equals(str(row, "user_id"))) {
                return Route.fail(0, "配件不存在");
            }
            int count = row == null ? 1 : (int) num(row, "num");
            JsonObject line = strings(item, "id", "name", "price");
            line.addProperty("picture_cover", str(item, "picture"));
            line.addProperty("count", String.valueOf(count));
            lines.add(line);
            price += num(item, "price") * count;
            if (row != null) {
                rows.add(row);
            }
        }
        // the coupon: one the user holds unused (its user_coupons id, as coupon/getcouponlist
        // gives it) of the kind the checkout asked for (pro_type 2 "buy now", 4 the cart's rows)
        // and within reach; it is spent
        JsonObject held = store.find("user_coupons", "id", request.param("coupons_id", ""));
        JsonObject coupon = held == null ? null : store.find("coupons", "id", str(held, "coupon_id"));
        String scope = "2".equals(request.param("type")) ? "4" : "2";
        if (!request.param("coupons_id", "").isEmpty() && (coupon == null || !userId.equals(str(held, "user_id"))
                || !"0".equals(str(held, "state")) || !scope.equals(str(coupon, "scope")) || price < num(coupon, "full"))) {
            return Route.fail(0, "优惠券不可用");
        }
        double off = coupon == null ? 0 : num(coupon, "minus");
        if (coupon != null) {
            held.addProperty("state", "1");
        }
        for (JsonObject row : rows) {
            store.list("cart").remove(row);
        }
        JsonObject order = new JsonObject();
        String oid = String.valueOf(nextId());
        order.addProperty("id", oid);
        order.addProperty("orders_id", "");
        order.addProperty("order_num", "AC" + (System.currentTimeMillis() / 1000) + oid);
        order.addProperty("user_id", userId);
        order.addProperty("state", "1");
        order.addProperty("name", request.param("name", ""));
        order.addProperty("phone", request.param("phone", ""));
        order.addProperty("deliver_address", request.param("deliver_address", ""));
        order.addProperty("message", request.param("message", ""));
        order.addProperty("price", String.format("%.2f", price));
        order.addProperty("coupons_price", String.format("%.2f", off));
        order.addProperty("real_payment", String.format("%.2f", price - off));
        order.addProperty("time_1", System.currentTimeMillis() / 1000);
        order.add("list", lines);
        store.list("access_orders").add(order);
        JsonObject data = new JsonObject();
        data.addProperty("oid", oid);
        return Route.ok("下单成功", data);
    }

    private int nextId() {
        int max = 0;
        for (JsonObject order : store.records("access_orders")) {
            max = Math.max(max, (int) num(order, "id"));
        }
        return max + 1;
    }

    /** The payment of an unpaid accessory order (oid): money, name, order_num, notify urls. */
    private JsonObject pay(Request request) {
        JsonObject order = store.find("access_orders", "id", request.param("oid"));
        if (order == null || !"1".equals(str(order, "state"))) {
            return Route.fail(0, "订单不能支付");
        }
        JsonObject data = new JsonObject();
        data.addProperty("money", str(order, "real_payment"));
        data.addProperty("name", "配件订单" + str(order, "order_num"));
        data.addProperty("order_num", str(order, "order_num"));
        data.addProperty("notify_url", "http://api.shop.example/notify/alipay");
        data.addProperty("wx_notify_url", "http://api.shop.example/notify/wx");
        return Route.ok(data);
    }

    /**
     * An accessory order (oid): AccessOrderDetailsEntity, its state shown as words, and "orders", the
     * wedding-photo order it is bound to. AccessOrderDetailsActivity.
     */
    private JsonObject order(Request request) {
        JsonObject order = store.find("access_orders", "id", request.param("oid"));
        if (order == null) {
            return Route.fail(0, "订单不存在");
        }
        JsonObject data = strings(order, "id", "orders_id", "order_num", "state", "name", "phone", "deliver_address",
                "price", "coupons_price", "real_payment");
        int state = (int) num(order, "state");
        data.addProperty("state_content", state < STATES.length ? STATES[state] : "");
        data.addProperty("is_problem", (int) num(order, "is_problem"));
        data.addProperty("is_alone", order.has("is_alone") ? str(order, "is_alone") : "1");
        data.add("list", order.get("list"));
        JsonObject bound = store.find("photo_orders", "id", str(order, "orders_id"));
        if (bound != null) {
            JsonObject photoOrder = strings(bound, "order_num", "name", "price");
            photoOrder.addProperty("picture_cover", str(bound, "app_cover"));
            data.add("orders", photoOrder);
        }
        return Route.ok(data);
    }

    /** Deletes user_id's unpaid or finished accessory order (oid). */
    private JsonObject delete(Request request) {
        JsonObject order = store.find("access_orders", "id", request.param("oid"));
        if (order == null || !str(order, "user_id").equals(request.param("user_id", ""))
                || !"1".equals(str(order, "state")) && !"0".equals(str(order, "state"))) {
            return Route.fail(0, "订单不能删除");
        }
        store.list("access_orders").remove(order);
        return Route.done("删除成功");
    }

    /** The states the order has passed: data {title, time}. OrderStateActivity. */
    private JsonObject states(Request request) {
        JsonObject order = store.find("access_orders", "id", request.param("oid"));
        if (order == null) {
            return Route.fail(0, "订单不存在");
        }
        JsonArray titles = new JsonArray();
        JsonArray times = new JsonArray();
        for (int state = 1; state < STATES.length; state++) {
            if (order.has("time_" + state)) {
                titles.add(STATES[state]);
                times.add(str(order, "time_" + state));
            }
        }
        JsonObject data = new JsonObject();
        data.add("title", titles);
        data.add("time", times);
        return Route.ok(data);
    }

    /** Binds the paid accessory order (id) to the wedding-photo order (orders_id); its photos come next. BangDingTaoCanActivity. */
    private JsonObject bind(Request request) {
        JsonObject order = store.find("access_orders", "id", request.param("id"));
        if (order == null || !"2".equals(str(order, "state")) || request.param("orders_id", "").isEmpty()) {
            return Route.fail(0, "订单不能绑定");
        }
        order.addProperty("orders_id", request.param("orders_id"));
        order.addProperty("state", "3");
        order.addProperty("time_3", System.currentTimeMillis() / 1000);
        return Route.done("绑定成功");
    }

    /** user_id's wedding-photo orders (OrderEntity), to bind an accessory order to. BangDingTaoCanActivity. */
    private JsonObject photoOrders(Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject order : store.records("photo_orders")) {
            if (str(order, "user_id").equals(request.param("user_id", ""))) {
                JsonObject entry = strings(order, "id", "order_num", "name", "price", "deposit", "state", "state_content");
                entry.addProperty("picture_cover", str(order, "app_cover"));
                entry.addProperty("is_free", str(order, "is_free"));
                list.add(entry);
            }
        }
        return Route.ok(list);
    }
}
