// Stand-in for the app's backend (stubs/server): the user's wedding-photo orders after booking. The
// order list (with the accessory and goods orders of the second tab), an order's details, timeline
// and package parameters, and each step the user takes: cancelling, urging, confirming the shoot
// date, the raw photos and the retouched ones, choosing photos for retouching, buying extra
// retouching, the Baidu-cloud originals, receipt. Each step moves the order on in "photo_orders";
// the studio's own steps (uploading, laying out, shipping) have no screen: seeded orders stand at
// each of them.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Store.num;
import static stubserver.Store.str;
import static stubserver.Store.strings;

class OrderRoutes {

    /** What OrderListEntity.DataBean reads as text; absent ones are answered "". */
    private static final String[] TEXT_FIELDS = {"id", "oid", "orders_id", "order_num", "name", "state",
            "state_content", "flag", "is_free", "is_alone", "del_status", "shoot_time", "deposit", "price",
            "real_payment", "retainage_type", "retainage_time", "retainage_time_text", "loan_link", "city",
            "app_cover", "distribution", "store_id", "store_name", "appKey", "groupId", "aid"};
    /** What it reads as numbers; absent ones are 0. */
    private static final String[] NUMBER_FIELDS = {"show_type", "is_problem", "code_z", "camera_btn", "baiduyun_btn"};
    /** What each state of a photo order is called, as the list and details show it. */
    private static final String[][] STATES = {{"0", "已取消"}, {"50", "待付定金"}, {"1", "待填写信息"},
            {"2", "待拍摄"}, {"3", "待传底片"}, {"4", "待确认底片"}, {"5", "待选精修"}, {"6", "待传精修"},
            {"7", "待确认精修"}, {"8", "待美照入册"}, {"9", "待排版"}, {"10", "待确认排版"}, {"11", "待发货"},
            {"12", "待收货"}, {"13", "待评价"}, {"23", "已完成"}, {"14", "已完成"}};
    /** From these states on, the photo wall shows the retouched photos rather than the raw ones. */
    private static final Set<String> RETOUCHED_STATES = new HashSet<>(Arrays.asList("7", "8", "9", "10", "11", "12", "13", "14", "23"));
    /** The price of one extra retouched photo, in yuan. */
    private static final int RETOUCH_PRICE = 100;
    /** A week, in seconds: the seeded orders' past steps are this far apart. */
    private static final long STEP = 7 * 24 * 3600;

    private final Store store;

    OrderRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, Route> routes) {
        routes.put("orders/orders_listnew_new", this::list);
        routes.put("orders/orders_detail_new", this::details);
        routes.put("orders/get_state_new", this::timeline);
        routes.put("orders/orders_param", this::parameters);
        routes.put("orders/confirm", this::confirm);
        routes.put("orders/reminder", this::remind);
        routes.put("orders/confirm-shoot-time", this::confirmShootDate);
        routes.put("orders/photolist-new", this::photos);
        routes.put("orders/photosave-new", this::savePhotos);
        routes.put("orders/get-baiduyun", this::baiduCloud);
        routes.put("orders/confirm-baiduyun", this::confirmBaiduCloud);
        routes.put("orders/buy_add_truing", this::buyRetouching);
        routes.put("orders/confirm-all", this::confirmAll);
        routes.put("xporder/confirm", this::confirmGoods);
        routes.put("xporder/order-delete", this::deleteGoods);
        routes.put("xporder/show_wl", this::logistics);
        routes.put("accessories/show_wl", this::logistics);
        routes.put("ordersproblem/get_problem_info", this::problemForm);
        routes.put("ordersproblem/upload_img", request -> upload(request, "problem"));
        routes.put("ordersproblem/sub_ordersproblem_new", this::reportProblem);
        routes.put("ordersproblem/get_result_new", this::negotiation);
        routes.put("ordersproblem/del-new", this::withdrawProblem);
        routes.put("shop/upload_img", request -> upload(request, "review"));
        routes.put("orders/comments-new", this::review);
        routes.put("my/product-new", this::retouchedOrders);
        routes.put("orders/confirm-group", this::layouts);
        routes.put("accessories/get_address_info", this::deliveryAddress);
        routes.put("accessories/updae_address_info", this::changeDeliveryAddress);
        routes.put("accessories/accessorieslist-new", this::albumItems);
        routes.put("orders/recommended-accessories", this::recommended);
        routes.put("accessories/photolist-new", this::albumPhotos);
        routes.put("accessories/photo_acc_save", this::fillAlbumItem);
        routes.put("orders/truing-ask", this::retouchWishes);
        routes.put("orders/truing-ask-save", this::saveRetouchWishes);
        routes.put("accessories/photo_acc_save_re_new", this::sendAlbum);
    }

    /**
     * The user's orders, newest first: wedding-photo orders (show_type 1), accessory orders (2) and
     * goods orders (4) as OrderListEntity.DataBean. WodeDDActivity splits them over its two tabs.
     */
    private JsonObject list(Request request) {
        String user = request.param("user_id", "");
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject order : store.records("photo_orders")) {
            if (user.equals(str(order, "user_id")) && !Store.flag(order, "deleted")) {
                orders.add(order);
            }
        }
        for (JsonObject order : store.records("access_orders")) {
            if (user.equals(str(order, "user_id"))) {
                orders.add(accessItem(order));
            }
        }
        for (JsonObject order : store.records("goods_orders")) {
            if (user.equals(str(order, "user_id"))) {
                orders.add(goodsItem(order));
            }
        }
        orders.sort(Comparator.comparingDouble((JsonObject order) -> num(order, "create_time")).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject order : orders) {
            data.add(listItem(order));
        }
        return Route.ok(data);
    }

    /** An accessory order (AccessoryRoutes' record) as the list reads it: show_type 2, oid, its state's words. */
    private static JsonObject accessItem(JsonObject order) {
        JsonObject item = order.deepCopy();
        int state = (int) num(order, "state");
        item.addProperty("show_type", 2);
        item.addProperty("oid", str(order, "id"));
        item.addProperty("state_content", state < AccessoryRoutes.STATES.length ? AccessoryRoutes.STATES[state] : "");
        item.addProperty("create_time", num(order, "time_1"));
        if (!item.has("is_alone")) {
            item.addProperty("is_alone", "1");
        }
        return item;
    }

    /** What each status of a goods order is called in the list. */
    private static final Map<String, String> GOODS_STATES = Map.of("10", "待付款", "20", "待发货", "30", "已发货",
            "40", "已收货", "50", "已完成", "70", "已关闭");

    /**
     * A goods order (MallRoutes' record) as the list reads it: show_type 4, oid, state, del_status 2
     * once closed, its store's name and customer-service keys.
     */
    private JsonObject goodsItem(JsonObject order) {
        JsonObject item = order.deepCopy();
        item.addProperty("show_type", 4);
        item.addProperty("oid", str(order, "id"));
        item.addProperty("state", str(order, "status"));
        item.addProperty("state_content", GOODS_STATES.getOrDefault(str(order, "status"), ""));
        item.addProperty("real_payment", str(order, "real_amount"));
        item.addProperty("create_time", num(order, "ctime"));
        item.addProperty("del_status", deletable(order) ? "2" : "1");
        JsonObject shop = store.find("stores", "store_id", str(order, "store_id"));
        for (String field : new String[]{"store_name", "appKey", "groupId", "aid"}) {
            item.addProperty(field, str(shop, field));
        }
        return item;
    }

    /** A goods order may be deleted once closed or finished. */
    private static boolean deletable(JsonObject order) {
        return Arrays.asList("0", "45", "50", "70").contains(str(order, "status"));
    }

    /** The order with every field the list entity reads, the missing ones blank. */
    private static JsonObject listItem(JsonObject order) {
        JsonObject item = order.deepCopy();
        for (String field : TEXT_FIELDS) {
            if (!item.has(field)) {
                item.addProperty(field, "");
            }
        }
        for (String field : NUMBER_FIELDS) {
            if (!item.has(field)) {
                item.addProperty(field, 0);
            }
        }
        if (!item.has("list")) {
            item.add("list", new JsonArray());
        }
        return item;
    }

    /** The photo order of the "oid" (or "id") parameter, or null. */
    private JsonObject order(Request request) {
        return store.find("photo_orders", "id", request.param("oid", request.param("id", "")));
    }

    /** Moves the order to the state, with its name and the time of the step. */
    static void move(JsonObject order, String state) {
        times(order);
        order.addProperty("state", state);
        order.addProperty("state_content", stateName(state));
        order.getAsJsonArray("times").add(new JsonPrimitive(String.valueOf(System.currentTimeMillis() / 1000)));
    }

    private static String stateName(String state) {
        for (String[] pair : STATES) {
            if (pair[0].equals(state)) {
                return pair[1];
            }
        }
        return "";
    }

    /**
     * The times of the order's steps so far; a seeded order that holds none gets one a week apart
     * for each step up to its state.
     */
    private static JsonArray times(JsonObject order) {
        if (!order.has("times")) {
            JsonArray times = new JsonArray();
            String state = str(order, "state");
            long start = (long) num(order, "create_time");
            if (start == 0) {
                start = System.currentTimeMillis() / 1000 - 20 * STEP;
            }
            for (int step = 0; step < STATES.length; step++) {
                String stepState = STATES[step][0];
                if (stepState.equals("0")) {
                    continue;
                }
                times.add(new JsonPrimitive(String.valueOf(start + times.size() * STEP)));
                if (stepState.equals(state)) {
                    break;
                }
            }
            order.add("times", times);
        }
        return order.getAsJsonArray("times");
    }

    /** OrderDetailsEntity: the order, its package's scenes and the balance still due. */
    private JsonObject details(Request request) {
        JsonObject order = order(request);
        if (order == null) {
            return Route.fail(3, "订单不存在");
        }
        JsonObject data = listItem(order);
        for (String field : new String[]{"bride_name", "bride_phone", "groom_name", "groom_phone", "coupon_money",
                "contract_url", "contract_status", "loan_fee", "loan_money_content", "interior_name", "outer_name", "goods_id"}) {
            if (!data.has(field)) {
                data.addProperty(field, "");
            }
        }
        if (data.get("coupon_money").getAsString().isEmpty()) {
            data.addProperty("coupon_money", str(order, "discount"));
        }
        data.addProperty("retainage", String.valueOf((long) (num(order, "price") - num(order, "deposit") - num(data, "coupon_money"))));
        data.addProperty("picture_cover", str(order, "app_cover"));
        data.add("inner", new JsonArray());
        data.add("outer", new JsonArray());
        JsonObject share = new JsonObject();
        share.addProperty("title", str(order, "name"));
        share.addProperty("content", "我在这里拍婚纱照");
        share.addProperty("url", "http://studio.example/share/package/" + str(order, "goods_id"));
        share.addProperty("img", str(order, "app_cover"));
        data.add("share", share);
        return Route.ok(data);
    }

    /** The order's steps: data {title, time}, a time for each step reached. OrderStateActivity. */
    private JsonObject timeline(Request request) {
        JsonObject order = order(request);
        if (order == null) {
            return Route.fail(3, "订单不存在");
        }
        JsonArray titles = new JsonArray();
        for (JsonObject step : store.records("order_steps")) {
            titles.add(str(step, "title"));
        }
        JsonObject data = new JsonObject();
        data.add("title", titles);
        data.add("time", times(order).deepCopy());
        return Route.ok(data);
    }

    /**
     * The package's parameters as HunShaDetailEntity's DetailBean: data {detail {title, value
     * [{ico, title, value [{title, value}]}]}}, from the booked package: its services (the first
     * group, shown as a grid) and its prices. WeddingArgsActivity.
     */
    private JsonObject parameters(Request request) {
        JsonObject order = order(request);
        JsonObject pack = store.find("packages", "id", request.param("goods_id", str(order, "goods_id")));
        if (pack == null) {
            return Route.fail(3, "套餐不存在");
        }
        JsonArray services = new JsonArray();
        for (String service : str(pack, "goods_description").split(" ")) {
            services.add(entry(service, ""));
        }
        JsonArray prices = new JsonArray();
        prices.add(entry("套餐价格", "¥" + str(pack, "price")));
        prices.add(entry("定金", "¥" + str(pack, "deposit")));
        JsonArray groups = new JsonArray();
        groups.add(group("套餐服务", services));
        groups.add(group("套餐价格", prices));
        JsonObject detail = new JsonObject();
        detail.addProperty("title", str(pack, "name"));
        detail.add("value", groups);
        JsonObject data = new JsonObject();
        data.add("detail", detail);
        return Route.ok(data);
    }

    private static JsonObject group(String title, JsonArray entries) {
        JsonObject group = new JsonObject();
        group.addProperty("ico", "");
        group.addProperty("title", title);
        group.add("value", entries);
        return group;
    }

    private static JsonObject entry(String title, String value) {
        JsonObject entry = new JsonObject();
        entry.addProperty("title", title);
        entry.addProperty("value", value);
        return entry;
    }

    /**
     * The user's confirmation of the order's current step (MyBaseActivity.orderStatech): an unpaid
     * order is cancelled, confirmed raw photos go on to the retouching choice, confirmed retouched
     * photos on to the album.
     */
    private JsonObject confirm(Request request) {
        JsonObject order = order(request);
        if (order == null) {
            return Route.fail(3, "订单不存在");
        }
        switch (str(order, "state")) {
            case "50":
                move(order, "0");
                order.addProperty("del_status", "2");
                return Route.done("订单已取消");
            case "4":
                move(order, "5");
                return Route.done("底片已确认");
            case "7":
                move(order, "8");
                return Route.done("精修已确认");
            default:
                return Route.fail(4, "订单当前状态不能确认");
        }
    }

    /** Urges the studio on a step it owes; once a day per order. */
    private JsonObject remind(Request request) {
        JsonObject order = order(request);
        if (order == null) {
            return Route.fail(3, "订单不存在");
        }
        long now = System.currentTimeMillis() / 1000;
        if (now - (long) num(order, "reminder_time") < 24 * 3600) {
            return Route.fail(4, "今天已经催过了，请耐心等待");
        }
        order.addProperty("reminder_time", now);
        order.addProperty("retainage_time", "已催单");
        order.addProperty("retainage_time_text", "，门店会尽快处理");
        return Route.done("已提醒门店尽快处理");
    }

    /** The user accepts the proposed date: the order waits for the shoot and its balance. */
    private JsonObject confirmShootDate(Request request) {
        JsonObject order = order(request);
        if (order == null) {
            return Route.fail(3, "订单不存在");
        }
        if (num(order, "code_z") != 2) {
            return Route.fail(4, "拍摄日期已确认");
        }
        order.addProperty("confirm_shoot_time", "1");
        order.addProperty("code_z", 1);
        order.addProperty("state_content", "待拍摄");
        return Route.done("拍摄日期确认成功");
    }

    /** The order's photos on the wall: the retouched ones once they are up, else the raw ones. */
    private List<JsonObject> wall(JsonObject order) {
        String kind = RETOUCHED_STATES.contains(str(order, "state")) ? "truing" : "raw";
        List<JsonObject> photos = new ArrayList<>();
        for (JsonObject photo : store.records("order_photos")) {
            if (str(order, "order_num").equals(str(photo, "order_num")) && kind.equals(str(photo, "kind"))) {
                photos.add(photo);
            }
        }
        return photos;
    }

    /** One photo as the walls read it; the image host answers each size. */
    static JsonObject photo(JsonObject photo, String folder) {
        String base = "http://img.studio.example/" + folder + "/" + str(photo, "name");
        JsonObject item = new JsonObject();
        item.addProperty("id", str(photo, "id"));
        item.addProperty("img_name", str(photo, "name") + ".jpg");
        item.addProperty("img_url", base + ".jpg");
        item.addProperty("img_small_url", base + "_s.jpg");
        item.addProperty("img_media_url", base + "_m.jpg");
        item.addProperty("img_medium_url", base + "_m.jpg");
        item.addProperty("width", (int) num(photo, "width"));
        item.addProperty("height", (int) num(photo, "height"));
        return item;
    }

    /**
     * The order's photos: data {photolist, count (chosen), truing (quota), add_truing, help}. The
     * walls of HunShaPhotoWall*Activity read it by order_num.
     */
    private JsonObject photos(Request request) {
        JsonObject order = store.find("photo_orders", "order_num", request.param("order_num", ""));
        if (order == null) {
            return Route.fail(3, "订单不存在");
        }
        JsonArray list = new JsonArray();
        int chosen = 0;
        for (JsonObject photo : wall(order)) {
            JsonObject item = photo(photo, "orders/" + str(order, "order_num"));
            boolean selected = Store.flag(photo, "selected");
            chosen += selected ? 1 : 0;
            item.addProperty("is_refinement", selected ? "1" : "2");
            list.add(item);
        }
        JsonObject help = new JsonObject();
        help.addProperty("title", "选片说明");
        JsonArray tips = new JsonArray();
        tips.add("勾选想要精修的照片，数量不超过套餐的精修张数");
        tips.add("精修张数不够时可以加购精修");
        help.add("list", tips);
        JsonObject data = new JsonObject();
        data.add("photolist", list);
        data.addProperty("count", chosen);
        data.addProperty("truing", quota(order));
        data.addProperty("add_truing", (int) num(order, "add_truing"));
        data.add("help", help);
        return Route.ok(data);
    }

    /** How many photos the order may have retouched: its package's count and those bought. */
    private static int quota(JsonObject order) {
        return (int) (num(order, "truing") + num(order, "add_truing"));
    }

    /**
     * Keeps the chosen photos (ids[]) of the order, within the quota; sub_type 1 submits the
     * choice and the studio starts retouching.
     */
    private JsonObject savePhotos(Request request) {
        JsonObject order = store.find("photo_orders", "order_num", request.param("order_num", ""));
        if (order == null) {
            return Route.fail(3, "订单不存在");
        }
        Set<String> ids = new HashSet<>(request.params("ids[]"));
        if (ids.size() > quota(order)) {
            return Route.fail(4, "最多选择" + quota(order) + "张");
        }
        if (!"5".equals(str(order, "state"))) {
            return Route.fail(4, "订单当前状态不能选片");
        }
        for (JsonObject photo : wall(order)) {
            photo.addProperty("selected", ids.contains(str(photo, "id")) ? "1" : "0");
        }
        if ("1".equals(request.param("sub_type"))) {
            move(order, "6");
            return Route.done("精修照片已提交");
        }
        return Route.done("已保存");
    }

    /** The Baidu-cloud link of the original files: data {baiduyun_url, baiduyun_pwd, baiduyun_send_time}. */
    private JsonObject baiduCloud(Request request) {
        JsonObject order = order(request);
        if (order == null || str(order, "baiduyun_url").isEmpty()) {
            return Route.fail(3, "原始底片还未上传");
        }
        return Route.ok(strings(order, "baiduyun_url", "baiduyun_pwd", "baiduyun_send_time"));
    }

    /** The user has the original files: the list no longer offers them. */
    private JsonObject confirmBaiduCloud(Request request) {
        JsonObject order = order(request);
        if (order == null) {
            return Route.fail(3, "订单不存在");
        }
        order.addProperty("baiduyun_btn", 0);
        return Route.done("已确认下载原始底片");
    }

    /**
     * An order for extra retouched photos: num bought (present more free), price num × 100 less the
     * coupon; data {price, order_num, zfb, wx} for the payment. Paid, the quota grows (the
     * payment's notice, which no screen sends here, would mark it).
     */
    private JsonObject buyRetouching(Request request) {
        JsonObject order = order(request);
        int count = request.intParam("num", 0);
        if (order == null) {
            return Route.fail(3, "订单不存在");
        }
        if (count < 1) {
            return Route.fail(4, "请选择精修张数");
        }
        double coupon = 0;
        JsonObject held = store.find("user_coupons", "id", request.param("coupons_id", ""));
        if (held != null && str(held, "user_id").equals(request.param("user_id", ""))) {
            coupon = num(store.find("coupons", "id", str(held, "coupon_id")), "minus");
        }
        JsonObject purchase = new JsonObject();
        purchase.addProperty("order_num", "JX" + str(order, "order_num") + "_" + (store.list("retouch_orders").size() + 1));
        purchase.addProperty("oid", str(order, "id"));
        purchase.addProperty("num", count);
        purchase.addProperty("present", request.intParam("present", 0));
        purchase.addProperty("price", String.valueOf((long) Math.max(0, count * RETOUCH_PRICE - coupon)));
        purchase.addProperty("paid", false);
        store.list("retouch_orders").add(purchase);
        JsonObject data = strings(purchase, "price", "order_num");
        data.addProperty("zfb", "http://api.photostudio.example/pay/alipay_notify");
        data.addProperty("wx", "http://api.photostudio.example/pay/wx_notify");
        return Route.ok(data);
    }

    /**
     * Confirms the layout of a photo order's album (type 1, state 10) or its receipt (state 12), or
     * of an accessory order (type 2: its layout at state 5, its receipt at state 7, each step timed
     * as time_<state>); the message is the data, as the callers show it.
     */
    private JsonObject confirmAll(Request request) {
        if ("2".equals(request.param("type"))) {
            JsonObject order = store.find("access_orders", "id", request.param("oid", ""));
            if (order == null) {
                return Route.fail(3, "订单不存在");
            }
            boolean layout = "5".equals(str(order, "state"));
            if (!layout && !"7".equals(str(order, "state"))) {
                return Route.answer(4, "订单当前状态不能确认", new JsonPrimitive("订单当前状态不能确认"));
            }
            String state = layout ? "6" : "8";
            order.addProperty("state", state);
            order.addProperty("time_" + state, System.currentTimeMillis() / 1000);
            return Route.ok("操作成功", new JsonPrimitive(layout ? "排版已确认" : "已确认收货"));
        }
        JsonObject order = order(request);
        if (order == null) {
            return Route.fail(3, "订单不存在");
        }
        if ("10".equals(str(order, "state"))) {
            move(order, "11");
            return Route.ok("操作成功", new JsonPrimitive("排版已确认"));
        }
        if (!"12".equals(str(order, "state"))) {
            return Route.answer(4, "订单当前状态不能确认", new JsonPrimitive("订单当前状态不能确认"));
        }
        move(order, "13");
        return Route.ok("操作成功", new JsonPrimitive("已确认收货"));
    }

    /**
     * The delivery of a photo order's album (type 1), an accessory order (2) or a goods order (3):
     * data {logistics_number, logistics_company, logo, result [{AcceptStation, AcceptTime}]}, the
     * events oldest first. SeeLogisticsActivity.
     */
    private JsonObject logistics(Request request) {
        String list = "3".equals(request.param("type")) ? "goods_orders" : "2".equals(request.param("type")) ? "access_orders" : "photo_orders";
        JsonObject order = store.find(list, "id", request.param("oid", ""));
        if (order == null || str(order, "express_num").isEmpty()) {
            return Route.fail(3, "暂无物流信息");
        }
        JsonObject data = new JsonObject();
        data.addProperty("logistics_number", str(order, "express_num"));
        data.addProperty("logistics_company", str(order, "express"));
        data.addProperty("logo", "");
        data.add("result", order.has("track") ? order.getAsJsonArray("track").deepCopy() : new JsonArray());
        return Route.ok(data);
    }

    /** What the user may ask for in each kind of problem (type 1 reshoot, 2 re-retouch, 3 redo). */
    private static final String[][] REMEDIES = {{"重新拍摄", "部分重拍"}, {"重新修图", "部分重修"}, {"重新制作", "退货退款"}};

    /** The problem form: data {name, picture_cover, price, problem_state}. ProblemOrderActivity. */
    private JsonObject problemForm(Request request) {
        JsonObject order = problemOrder(request);
        int type = request.intParam("type", 0);
        if (order == null || type < 1 || type > REMEDIES.length) {
            return Route.fail(3, "订单不存在");
        }
        JsonObject data = strings(order, "name", "price");
        data.addProperty("picture_cover", str(order, "app_cover"));
        JsonArray remedies = new JsonArray();
        for (String remedy : REMEDIES[type - 1]) {
            remedies.add(remedy);
        }
        data.add("problem_state", remedies);
        return Route.ok(data);
    }

    /** The photo order (order_type 1) or accessory order (2) of a problem. */
    private JsonObject problemOrder(Request request) {
        return problemOrder(request.param("order_type", "1"), request.param("oid", ""));
    }

    /** The photo order (type 1) or the accessory order (2) of the id. */
    private JsonObject problemOrder(String type, String id) {
        return "2".equals(type) ? store.find("access_orders", "id", id) : store.find("photo_orders", "id", id);
    }

    /** An uploaded picture kept under the folder: its path is the data. */
    private JsonObject upload(Request request, String folder) {
        Request.Upload file = request.upload("file");
        if (file == null || file.bytes.length == 0) {
            return Route.fail(4, "请选择图片");
        }
        JsonArray uploads = store.list("uploads");
        String path = "uploads/" + folder + "/" + (uploads.size() + 1) + ".jpg";
        uploads.add(path);
        return Route.ok(new JsonPrimitive(path));
    }

    /**
     * The user reports a problem (reshoot, re-retouch, redo, or a new layout) with a reason and
     * pictures; the order waits on the negotiation. A resubmission (修改) replaces the order's record.
     */
    private JsonObject reportProblem(Request request) {
        JsonObject order = problemOrder(request);
        String reason = request.param("reason", "");
        if (order == null) {
            return Route.fail(3, "订单不存在");
        }
        if (reason.isEmpty()) {
            return Route.fail(4, "原因不能为空");
        }
        JsonObject problem = new JsonObject();
        problem.addProperty("oid", request.param("oid", ""));
        problem.addProperty("order_type", request.param("order_type", "1"));
        problem.addProperty("type", request.param("type", ""));
        problem.addProperty("expect", request.param("expect", ""));
        problem.addProperty("reason", reason);
        problem.addProperty("picture", request.param("picture", ""));
        JsonObject earlier = problem(request);
        if (earlier != null) {
            store.list("order_problems").remove(earlier);
        }
        store.list("order_problems").add(problem);
        order.addProperty("is_problem", 1);
        return Route.done("提交成功，请等待门店协商");
    }

    /** The order's open problem, or null. */
    private JsonObject problem(Request request) {
        for (JsonObject problem : store.records("order_problems")) {
            if (str(problem, "oid").equals(request.param("oid", ""))
                    && str(problem, "order_type").equals(request.param("order_type", "1"))) {
                return problem;
            }
        }
        return null;
    }

    /** The negotiation of the order's problem: data {order_num, head, content, city}. XieShangActivity. */
    private JsonObject negotiation(Request request) {
        JsonObject order = problemOrder(request);
        JsonObject problem = problem(request);
        if (order == null || problem == null) {
            return Route.fail(3, "暂无协商记录");
        }
        JsonObject data = strings(order, "order_num", "city");
        data.addProperty("head", (str(problem, "expect").isEmpty() ? "" : str(problem, "expect") + "：") + str(problem, "reason"));
        data.addProperty("content", str(problem, "reply").isEmpty() ? "门店已收到您的问题，客服会尽快与您联系" : str(problem, "reply"));
        return Route.ok(data);
    }

    /** The user withdraws the problem: the order goes on as before. */
    private JsonObject withdrawProblem(Request request) {
        JsonObject order = problemOrder(request);
        JsonObject problem = problem(request);
        if (order == null || problem == null) {
            return Route.fail(3, "暂无协商记录");
        }
        store.list("order_problems").remove(problem);
        order.addProperty("is_problem", 0);
        return Route.done("已撤销");
    }

    /**
     * The review after delivery: scores, a text of 15 to 300 characters and pictures[]; it joins
     * the package's reviews and the order is done.
     */
    private JsonObject review(Request request) {
        JsonObject order = store.find("photo_orders", "id", request.param("orders_id", ""));
        String text = request.param("comments", "");
        if (order == null || !"13".equals(str(order, "state"))) {
            return Route.fail(3, "订单当前不能评价");
        }
        if (text.length() < 15 || text.length() > 300) {
            return Route.fail(4, "评价需15到300个字");
        }
        JsonObject review = new JsonObject();
        review.addProperty("goods_id", str(order, "goods_id"));
        review.addProperty("user_id", str(order, "user_id"));
        review.addProperty("content", text);
        for (String score : new String[]{"negative_score", "truing_score", "accessory_score", "service_score"}) {
            review.addProperty(score, request.param(score, "0"));
        }
        JsonArray pictures = new JsonArray();
        for (String picture : request.params("picture[]")) {
            pictures.add(picture);
        }
        review.add("pictures", pictures);
        review.addProperty("time", System.currentTimeMillis() / 1000);
        store.list("reviews").add(review);
        move(order, "23");
        return Route.done("评价成功");
    }

    /**
     * The user's orders with retouched photos (type 2, 我的精修): data [{id, order_num, name,
     * picture_cover, count}]. WoDeXuanPianActivity.
     */
    private JsonObject retouchedOrders(Request request) {
        JsonArray data = new JsonArray();
        for (JsonObject order : store.records("photo_orders")) {
            if (str(order, "user_id").equals(request.param("user_id", "")) && RETOUCHED_STATES.contains(str(order, "state"))) {
                JsonObject item = strings(order, "id", "order_num", "name");
                item.addProperty("picture_cover", str(order, "app_cover"));
                item.addProperty("count", String.valueOf(wall(order).size()));
                data.add(item);
            }
        }
        return Route.ok(data);
    }

    /**
     * The album layouts of the order and its retouched photos: data {typesetting [{id, pic, name,
     * size, artwork_design, publish_list [{img_url, img_small_url, is_xuan}]}], film [...], help,
     * help_problem}. ConfirmTypesettingActivity, RearrangeActivity. An accessory order's (type 2)
     * photos are those of the wedding-photo order it is bound to.
     */
    private JsonObject layouts(Request request) {
        String orderNum = request.param("order_num", "");
        JsonObject order = "2".equals(request.param("type"))
                ? store.find("photo_orders", "id", str(store.find("access_orders", "order_num", orderNum), "orders_id"))
                : store.find("photo_orders", "order_num", orderNum);
        if (order == null) {
            return Route.fail(3, "订单不存在");
        }
        JsonArray layouts = new JsonArray();
        for (JsonObject layout : store.records("order_layouts")) {
            if (str(layout, "order_num").equals(orderNum)) {
                JsonObject item = strings(layout, "id", "pic", "name", "size", "artwork_design");
                JsonArray pages = new JsonArray();
                for (JsonElement page : layout.getAsJsonArray("pages")) {
                    pages.add(image("http://img.studio.example/layouts/" + orderNum + "/" + page.getAsString()));
                }
                item.add("publish_list", pages);
                layouts.add(item);
            }
        }
        JsonArray film = new JsonArray();
        for (JsonObject photo : wall(order)) {
            film.add(image("http://img.studio.example/orders/" + str(order, "order_num") + "/" + str(photo, "name")));
        }
        JsonObject data = new JsonObject();
        data.add("typesetting", layouts);
        data.add("film", film);
        return Route.ok(data);
    }

    private static JsonObject image(String base) {
        JsonObject image = new JsonObject();
        image.addProperty("img_url", base + ".jpg");
        image.addProperty("img_small_url", base + "_s.jpg");
        image.addProperty("is_xuan", false);
        return image;
    }

    /** Where the order's album goes: data {name, phone, deliver_address}. */
    private JsonObject deliveryAddress(Request request) {
        JsonObject order = problemOrder(request.param("type", "1"), request.param("oid", ""));
        if (order == null) {
            return Route.fail(3, "订单不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("name", str(order, "deliver_name"));
        data.addProperty("phone", str(order, "deliver_phone"));
        data.addProperty("deliver_address", str(order, "deliver_address"));
        return Route.ok(data);
    }

    /** Changes where the order's album goes, before it is shipped. */
    private JsonObject changeDeliveryAddress(Request request) {
        JsonObject order = problemOrder(request.param("type", "1"), request.param("oid", ""));
        if (order == null) {
            return Route.fail(3, "订单不存在");
        }
        if (!request.param("phone", "").matches("1\\d{10}")) {
            return Route.fail(4, "电话号码格式不正确");
        }
        order.addProperty("deliver_name", request.param("name", ""));
        order.addProperty("deliver_phone", request.param("phone", ""));
        order.addProperty("deliver_address", request.param("deliver_address", ""));
        return Route.done("收货地址已修改");
    }

    /** The album items (accessories) of the order to fill with photos. */
    private List<JsonObject> albumItems(String type, String id) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : store.records("album_items")) {
            if (str(item, "order_type").equals(type) && str(item, "oid").equals(id)) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * The album items of the order (type 1 photo order, 2 accessory order): data [{id, name,
     * picture, format, required_photos, count}], help. MeiZhaoRuCeActivity.
     */
    private JsonObject albumItems(Request request) {
        JsonArray data = new JsonArray();
        for (JsonObject item : albumItems(request.param("type", "1"), request.param("oid", ""))) {
            JsonObject row = strings(item, "id", "name", "picture", "format", "required_photos");
            row.addProperty("count", String.valueOf(item.getAsJsonArray("photos").size()));
            data.add(row);
        }
        return Route.ok(data);
    }

    /** Accessories the studio suggests for the album: data [{id, name, price, pic}]. */
    private JsonObject recommended(Request request) {
        JsonArray data = new JsonArray();
        for (JsonObject accessory : store.records("accessories")) {
            JsonObject item = strings(accessory, "id", "name", "price");
            item.addProperty("pic", str(accessory, accessory.has("pic") ? "pic" : "picture"));
            data.add(item);
        }
        return Route.ok(data);
    }

    /** The photo order whose retouched photos fill the album item. */
    private JsonObject albumOrder(JsonObject item) {
        if ("2".equals(str(item, "order_type"))) {
            return store.find("photo_orders", "id", str(store.find("access_orders", "id", str(item, "oid")), "orders_id"));
        }
        return store.find("photo_orders", "id", str(item, "oid"));
    }

    /**
     * The retouched photos for the album item (gid): data {photolist [... is_select],
     * count (chosen), total (required)}. HunShaPhotoWallActivity type 1.
     */
    private JsonObject albumPhotos(Request request) {
        JsonObject item = store.find("album_items", "id", request.param("gid", ""));
        JsonObject order = item == null ? null : albumOrder(item);
        if (order == null) {
            return Route.fail(3, "配件不存在");
        }
        Set<String> chosen = new HashSet<>();
        for (JsonElement id : item.getAsJsonArray("photos")) {
            chosen.add(id.getAsString());
        }
        JsonArray list = new JsonArray();
        for (JsonObject photo : wall(order)) {
            JsonObject row = photo(photo, "orders/" + str(order, "order_num"));
            row.addProperty("is_select", chosen.contains(str(photo, "id")) ? 1 : 0);
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("photolist", list);
        data.addProperty("count", chosen.size());
        data.addProperty("total", str(item, "required_photos"));
        return Route.ok(data);
    }

    /** Fills the album item (gid) with the chosen photos (ids[]), at most its required count. */
    private JsonObject fillAlbumItem(Request request) {
        JsonObject item = store.find("album_items", "id", request.param("gid", ""));
        if (item == null) {
            return Route.fail(3, "配件不存在");
        }
        List<String> ids = request.params("ids[]");
        if (ids.size() > num(item, "required_photos")) {
            return Route.fail(4, "最多选择" + str(item, "required_photos") + "张");
        }
        JsonArray photos = new JsonArray();
        for (String id : ids) {
            photos.add(id);
        }
        item.add("photos", photos);
        return Route.done("已保存");
    }

    /** The wish fields of the retouching requirements sheet. */
    private static final String[] WISHES = {"quban", "wenshen", "yandai", "faling", "mopi", "fuse", "face_type", "arm", "leg", "qita"};

    /** The user's retouching requirements so far: data {quban, ..., qita}. SelectJXRequirementActivity. */
    private JsonObject retouchWishes(Request request) {
        JsonObject order = sheetOrder(request, problemOrder(request.param("type", request.param("order_type", "1")), request.param("oid", "")));
        if (order == null) {
            return Route.fail(3, "订单不存在");
        }
        JsonObject wishes = order.has("truing_ask") ? order.getAsJsonObject("truing_ask") : new JsonObject();
        return Route.ok(strings(wishes, WISHES));
    }

    /** Keeps the retouching requirements; the free text is at most 300 characters. */
    private JsonObject saveRetouchWishes(Request request) {
        JsonObject order = sheetOrder(request, problemOrder(request.param("order_type", "1"), request.param("oid", "")));
        if (order == null) {
            return Route.fail(3, "订单不存在");
        }
        if (request.param("qita", "").length() > 300) {
            return Route.fail(4, "亲，最多能输入300字哦～");
        }
        JsonObject wishes = new JsonObject();
        for (String wish : WISHES) {
            wishes.addProperty(wish, request.param(wish, ""));
        }
        order.add("truing_ask", wishes);
        return Route.done("保存成功");
    }

    /**
     * The order of the retouching sheet, which sends only the oid: the photo order found, else the
     * accessory order of that id (the sheet after an accessory order's album).
     */
    private JsonObject sheetOrder(Request request, JsonObject found) {
        return found != null ? found : store.find("access_orders", "id", request.param("oid", ""));
    }

    /** Sends the album to be laid out, once every item holds its photos. */
    private JsonObject sendAlbum(Request request) {
        String type = request.param("type", "1");
        JsonObject order = problemOrder(type, request.param("oid", ""));
        if (order == null) {
            return Route.fail(3, "订单不存在");
        }
        for (JsonObject item : albumItems(type, request.param("oid", ""))) {
            if (item.getAsJsonArray("photos").size() != num(item, "required_photos")) {
                return Route.fail(4, "您还有其他配件没有完成入册");
            }
        }
        if ("2".equals(type)) {
            order.addProperty("state", "4");
        } else {
            move(order, "9");
        }
        return Route.done("入册成功，请等待门店排版");
    }

    /** A goods order of the user by "oid" (or "id"), or null. */
    private JsonObject goodsOrder(Request request) {
        JsonObject order = store.find("goods_orders", "id", request.param("oid", request.param("id", "")));
        return order != null && str(order, "user_id").equals(request.param("user_id", "")) ? order : null;
    }

    /** The goods arrived (status 30, shipped, to 40, to review). The order list and WeddingOrderDetailsActivity. */
    private JsonObject confirmGoods(Request request) {
        JsonObject order = goodsOrder(request);
        if (order == null || !"30".equals(str(order, "status"))) {
            return Route.answer(4, "订单不能确认收货", new JsonPrimitive("订单不能确认收货"));
        }
        order.addProperty("status", "40");
        order.addProperty("time_40", System.currentTimeMillis() / 1000);
        return Route.done("已确认收货");
    }

    /** Deletes a closed or finished goods order. The order list and WeddingOrderDetailsActivity. */
    private JsonObject deleteGoods(Request request) {
        JsonObject order = goodsOrder(request);
        if (order == null || !deletable(order)) {
            return Route.answer(4, "订单不能删除", new JsonPrimitive("订单不能删除"));
        }
        store.list("goods_orders").remove(order);
        return Route.done("删除成功");
    }
}
