// Stand-in for the app's backend (stubs/server): the photography area. The travel destinations, a
// package's page (details, scenes, reviews, bound samples, favourites, coupons), booking and paying
// a package (orders with their deposit and balance, the order's details, the shooting information,
// instalments), the payment result's "guess you like" and rating, and the user's coupons and
// deduction vouchers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static stubserver.Store.couponTerms;
import static stubserver.Store.flag;
import static stubserver.Store.num;
import static stubserver.Store.str;
import static stubserver.Store.strings;

class PhotoRoutes {

    private static final int PAGE_SIZE = 10;
    private static final long DAY_SECONDS = 24 * 3600;
    /** Order states of a package order: deposit unpaid, deposit paid (information to fill in). */
    static final String UNPAID = "50";
    static final String DEPOSIT_PAID = "1";
    /** The monthly fee of instalments, of the balance. */
    private static final BigDecimal LOAN_FEE = new BigDecimal("0.006");

    private final Store store;

    PhotoRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, Route> routes) {
        routes.put("trip/hot_city", this::hotCities);
        routes.put("shop/package-detail", this::packageDetail);
        routes.put("shop/package-collection", this::toggleFavourite);
        routes.put("shop/binding-sample", this::boundSamples);
        routes.put("shop/comment_new", this::comments);
        routes.put("orders/scene_list", this::scenes);
        routes.put("orders/scene_detail", this::scenePhotos);
        routes.put("coupon/coupon-receive", this::claimCoupon);
        routes.put("coupon/receive", this::redeemCoupon);
        routes.put("coupon/getcouponlist", this::usableCoupons);
        routes.put("coupon/getmycouponlist", this::usableCoupons);
        routes.put("orders/buy-new-goods", this::book);
        routes.put("orders/gonewpay", this::payment);
        routes.put("xporder/my-coupon", this::myCoupons);
        routes.put("loan/geturl", this::loanLink);
        routes.put("loan/bill", this::instalments);
        routes.put("orders/default-information", this::defaultInformation);
        routes.put("orders/completion-information", this::completeInformation);
        routes.put("orders/order-comment", this::rateOrder);
        routes.put("xpmall/youlike_list", this::youLike);
        routes.put("mall/coupon-goods-list", this::couponPackages);
        routes.put("xporder/my-discount", this::myVouchers);
        routes.put("xporder/my-discount-use", this::voucherUses);
        routes.put("shop/package-list", this::favouritePackages);
    }

    /** The destinations as data [{key 国内|国外, value [{city_name, picture, picture_new}]}]. LvPaiHotCityListActivity. */
    private JsonObject hotCities(Request request) {
        JsonArray domestic = new JsonArray();
        JsonArray overseas = new JsonArray();
        for (JsonObject city : store.records("trip_cities")) {
            (flag(city, "overseas") ? overseas : domestic).add(strings(city, "city_name", "picture", "picture_new"));
        }
        JsonArray data = new JsonArray();
        data.add(group("国内", domestic));
        data.add(group("国外", overseas));
        return Route.ok(data);
    }

    /**
     * HunShaDetailEntity: the package with its detail record (or the default one), the city's
     * customer service, the claimable coupons, the first two reviews and the scenes; is_collection
     * says whether the user keeps it as a favourite. Code 1 when there is no such package.
     */
    private JsonObject packageDetail(Request request) {
        JsonObject item = store.find("packages", "id", request.param("id"));
        if (item == null) {
            return Route.fail(1, "套餐已下架");
        }
        String id = str(item, "id");
        JsonObject detail = store.find("package_details", "id", id);
        if (detail == null) {
            detail = store.find("package_details", "id", "");
        }
        JsonObject data = strings(item, "id", "name", "flag", "price", "deposit", "deposit_name", "studio_price",
                "photo_type", "photo_discount");
        data.addProperty("type", str(item, "goods_type"));
        data.addProperty("app_cover", str(item, "picture_role"));
        data.addProperty("price_name", "全款");
        data.addProperty("studio_price_name", "门市价");
        data.addProperty("distribution", 0);
        data.addProperty("is_collection", favourite(request.param("user_id"), id) == null ? "0" : "1");
        for (String field : new String[]{"interior", "outer", "package_description"}) {
            data.addProperty(field, str(detail, field));
        }
        data.add("mould_and_photoing", detail.get("mould_and_photoing"));
        data.add("detail", detail.get("detail"));
        JsonArray pictures = new JsonArray();
        pictures.add(str(item, "picture_role"));
        data.add("picture_role", pictures);
        data.add("picture_detail", new JsonArray());
        JsonObject city = store.find("cities", "name", str(item, "city"));
        data.add("kefu", city != null ? city.getAsJsonObject("kefu") : store.records("cities").get(0).getAsJsonObject("kefu"));
        JsonObject share = new JsonObject();
        share.addProperty("url", "http://studio.example/share/package/" + id);
        share.addProperty("title", str(item, "name"));
        share.addProperty("content", str(item, "goods_description"));
        share.addProperty("img", str(item, "picture_role"));
        data.add("share", share);
        JsonArray coupons = new JsonArray();
        for (JsonObject coupon : store.records("coupons")) {
            if (flag(coupon, "claim") && applies(coupon, "1", id)) {
                coupons.add(strings(coupon, "id", "name", "content", "full", "minus", "begin_time", "end_time"));
            }
        }
        data.add("coupon", coupons);
        List<JsonObject> reviews = packageComments(id);
        JsonObject review = new JsonObject();
        review.addProperty("count", String.valueOf(reviews.size()));
        review.add("list", Store.array(Store.page(reviews, 1, 2)));
        data.add("review", review);
        data.add("scene", sceneGroups(id));
        return Route.ok(data);
    }

    /**
     * Adds the package (id) to the user's favourites, or takes it out when it is there; several ids
     * joined by commas (the device's favourites handed to the account) are each added.
     */
    private JsonObject toggleFavourite(Request request) {
        String user = request.param("user_id", "");
        String[] ids = request.param("id", "").split(",");
        for (String id : ids) {
            if (store.user(user) == null || store.find("packages", "id", id) == null) {
                return Route.fail(0, "操作失败");
            }
        }
        JsonObject kept = ids.length == 1 ? favourite(user, ids[0]) : null;
        if (kept != null) {
            store.list("favourites").remove(kept);
            return Route.done("取消成功");
        }
        for (String id : ids) {
            if (favourite(user, id) == null) {
                JsonObject favourite = new JsonObject();
                favourite.addProperty("user_id", user);
                favourite.addProperty("type", "package");
                favourite.addProperty("id", id);
                store.list("favourites").add(favourite);
            }
        }
        return Route.done("收藏成功");
    }

    private JsonObject favourite(String user, String id) {
        for (JsonObject favourite : store.records("favourites")) {
            if (str(favourite, "user_id").equals(user) && "package".equals(str(favourite, "type"))
                    && str(favourite, "id").equals(id)) {
                return favourite;
            }
        }
        return null;
    }

    /** One page (10) of the package's bound sample photos: data [{url, width, height}]. */
    private JsonObject boundSamples(Request request) {
        List<JsonObject> samples = new ArrayList<>();
        for (JsonObject sample : store.records("package_samples")) {
            if (str(sample, "goods_id").equals(request.param("id"))) {
                samples.add(sample);
            }
        }
        return Route.ok(Store.array(Store.page(samples, request.intParam("page", 1), PAGE_SIZE)));
    }

    /** CommentEntity: one page (10) of the package's reviews. ShoppingCommentFragment. */
    private JsonObject comments(Request request) {
        List<JsonObject> comments = packageComments(request.param("goods_id", ""));
        return Route.ok(Store.array(Store.page(comments, request.intParam("page", 1), PAGE_SIZE)));
    }

    private List<JsonObject> packageComments(String id) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject comment : store.records("package_comments")) {
            if (str(comment, "goods_id").equals(id)) {
                comments.add(comment);
            }
        }
        return comments;
    }

    /** SelectJingEntity: the package's scenes, data {inner, outer}. SelectJingActivity. */
    private JsonObject scenes(Request request) {
        return Route.ok(sceneGroups(request.param("goods_id", "")));
    }

    private JsonObject sceneGroups(String id) {
        JsonArray inner = new JsonArray();
        JsonArray outer = new JsonArray();
        for (JsonObject scene : store.records("package_scenes")) {
            if (str(scene, "goods_id").equals(id)) {
                ("1".equals(str(scene, "type")) ? inner : outer).add(strings(scene, "id", "name", "type", "picture",
                        "picture_detail", "scene_desc", "is_choose"));
            }
        }
        JsonObject groups = new JsonObject();
        groups.add("inner", inner);
        groups.add("outer", outer);
        return groups;
    }

    /** The scene's photos, data [{url, width, height}]. SelectJingDetailsActivity. */
    private JsonObject scenePhotos(Request request) {
        JsonObject scene = store.find("package_scenes", "id", request.param("id"));
        if (scene == null) {
            return Route.fail(0, "场景不存在");
        }
        return Route.ok(scene.getAsJsonArray("photos"));
    }

    /** The user claims a coupon shown on a package's page; a second claim is refused. */
    private JsonObject claimCoupon(Request request) {
        String user = request.param("user_id", "");
        JsonObject coupon = store.find("coupons", "id", request.param("id"));
        if (store.user(user) == null || coupon == null || !flag(coupon, "claim")) {
            return Route.fail(0, "优惠券不存在");
        }
        if (holds(user, coupon)) {
            return Route.fail(0, "您已经领取过该优惠券");
        }
        give(user, coupon);
        return Route.done("领取成功");
    }

    /** The user redeems a code for its coupon; an unknown or already redeemed code is refused. */
    private JsonObject redeemCoupon(Request request) {
        String user = request.param("user_id", "");
        String number = request.param("number", "").trim();
        JsonObject coupon = number.isEmpty() ? null : store.find("coupons", "code", number);
        if (store.user(user) == null || coupon == null) {
            return Route.fail(0, "兑换码无效");
        }
        if (holds(user, coupon)) {
            return Route.fail(0, "该兑换码已兑换");
        }
        give(user, coupon);
        return Route.done("兑换成功");
    }

    private boolean holds(String user, JsonObject coupon) {
        for (JsonObject held : store.records("user_coupons")) {
            if (str(held, "user_id").equals(user) && str(held, "coupon_id").equals(str(coupon, "id"))) {
                return true;
            }
        }
        return false;
    }

    private void give(String user, JsonObject coupon) {
        int next = 1;
        for (JsonObject held : store.records("user_coupons")) {
            next = Math.max(next, (int) num(held, "id") + 1);
        }
        JsonObject held = new JsonObject();
        held.addProperty("id", String.valueOf(next));
        held.addProperty("user_id", user);
        held.addProperty("coupon_id", str(coupon, "id"));
        held.addProperty("state", "0");
        held.addProperty("ins_time", String.valueOf(System.currentTimeMillis() / 1000));
        store.list("user_coupons").add(held);
    }

    /**
     * ShoppingCouponEntity: the user's unused, unexpired coupons, biggest first; with pro_type and
     * pro_id only those that apply to that package (pro_type 1) or goods, and whose threshold the
     * price reaches. coupon/getmycouponlist gives them all.
     */
    private JsonObject usableCoupons(Request request) {
        String user = request.param("user_id", "");
        String kind = request.param("pro_type");
        String id = request.param("pro_id", "");
        JsonObject item = "1".equals(kind) ? store.find("packages", "id", id) : null;
        long now = System.currentTimeMillis() / 1000;
        List<JsonObject> coupons = new ArrayList<>();
        for (JsonObject held : store.records("user_coupons")) {
            JsonObject coupon = store.find("coupons", "id", str(held, "coupon_id"));
            if (!str(held, "user_id").equals(user) || !"0".equals(str(held, "state")) || coupon == null
                    || num(coupon, "end_time") < now) {
                continue;
            }
            if (kind != null && (!applies(coupon, kind, id) || (item != null && num(item, "price") < num(coupon, "full")))) {
                continue;
            }
            coupons.add(userCoupon(held, coupon, now));
        }
        coupons.sort((a, b) -> Double.compare(num(b, "money"), num(a, "money")));
        return Route.ok(Store.array(coupons));
    }

    private static JsonObject userCoupon(JsonObject held, JsonObject coupon, long now) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        JsonObject entry = new JsonObject();
        entry.addProperty("id", str(held, "id"));
        entry.addProperty("money", str(coupon, "minus"));
        entry.addProperty("object_name", str(coupon, "name"));
        entry.addProperty("amount", str(coupon, "content"));
        entry.addProperty("ins_time", day.format(new Date((long) num(held, "ins_time") * 1000)));
        entry.addProperty("dqtime", day.format(new Date((long) num(coupon, "end_time") * 1000)));
        entry.addProperty("dq_num", String.valueOf(((long) num(coupon, "end_time") - now) / DAY_SECONDS));
        return entry;
    }

    /** Whether the coupon is for this kind (1 packages, 2 goods) and this item (none listed: all). */
    private static boolean applies(JsonObject coupon, String kind, String id) {
        if (!kind.equals(str(coupon, "scope"))) {
            return false;
        }
        JsonArray ids = coupon.getAsJsonArray("goods_ids");
        return ids == null || ids.size() == 0 || ids.toString().contains("\"" + id + "\"");
    }

    /**
     * Books a package: the deposit must be at least the package's and at most price - 0.01 - the
     * coupon - the instant reduction; the coupon, the user's and unused, is spent. A "photo_orders"
     * record is made. The free shoot's order (is_free 1) needs the free shoot redeemable in one of
     * its cities (FreeFilmActivity).
     */
    private JsonObject book(Request request) {
        String user = request.param("user_id", "");
        JsonObject item = store.find("packages", "id", request.param("goods_id"));
        if (store.user(user) == null || item == null) {
            return Route.fail(0, "套餐不存在");
        }
        if ("1".equals(request.param("is_free"))) {
            String refusal = SiteRoutes.freeRefusal(store, store.user(user), request.param("city", ""));
            return refusal != null ? Route.fail(0, refusal) : placeOrder(user, item, request.param("city", ""), true, "0", "0", "", "0");
        }
        BigDecimal couponMoney = BigDecimal.ZERO;
        JsonObject held = null;
        String couponId = request.param("coupons_id", "");
        if (!couponId.isEmpty()) {
            held = store.find("user_coupons", "id", couponId);
            JsonObject coupon = held == null ? null : store.find("coupons", "id", str(held, "coupon_id"));
            if (coupon == null || !str(held, "user_id").equals(user) || !"0".equals(str(held, "state"))
                    || !applies(coupon, "1", str(item, "id"))) {
                return Route.fail(0, "优惠券不可用");
            }
            couponMoney = money(str(coupon, "minus"));
        }
        BigDecimal reduction = "3".equals(str(item, "photo_type")) ? money(str(item, "photo_discount")) : BigDecimal.ZERO;
        BigDecimal price = money(str(item, "price"));
        BigDecimal deposit;
        try {
            deposit = money(request.param("deposit", ""));
        } catch (NumberFormatException e) {
            return Route.fail(0, "请输入您要支付的定金！");
        }
        if (deposit.compareTo(money(str(item, "deposit"))) < 0) {
            return Route.fail(0, "定金不能低于" + str(item, "deposit"));
        }
        BigDecimal most = price.subtract(new BigDecimal("0.01")).subtract(couponMoney).subtract(reduction);
        if (deposit.compareTo(most) > 0) {
            return Route.fail(0, "定金不能高于" + most.toPlainString());
        }
        if (held != null) {
            held.addProperty("state", "1");
        }
        return placeOrder(user, item, str(item, "city"), false, price.toPlainString(), deposit.toPlainString(), couponId,
                couponMoney.add(reduction).toPlainString());
    }

    /**
     * A "photo_orders" record of the package: its deposit unpaid, or for the free shoot (is_free 1)
     * nothing to pay and its information to fill in: data is its id.
     */
    private JsonObject placeOrder(String user, JsonObject item, String city, boolean free, String price, String deposit,
                                  String couponId, String discount) {
        int next = 1;
        for (JsonObject order : store.records("photo_orders")) {
            next = Math.max(next, (int) num(order, "id") + 1);
        }
        long now = System.currentTimeMillis() / 1000;
        JsonObject order = new JsonObject();
        order.addProperty("id", String.valueOf(next));
        order.addProperty("order_num", "P" + now + next);
        order.addProperty("user_id", user);
        order.addProperty("show_type", 1);
        order.addProperty("goods_id", str(item, "id"));
        order.addProperty("name", str(item, "name"));
        order.addProperty("app_cover", str(item, "picture_role"));
        order.addProperty("city", city);
        order.addProperty("flag", str(item, "flag"));
        order.addProperty("is_free", free ? "1" : "0");
        order.addProperty("state", free ? DEPOSIT_PAID : UNPAID);
        order.addProperty("state_content", free ? "待填写信息" : "待付定金");
        order.addProperty("price", price);
        order.addProperty("deposit", deposit);
        order.addProperty("coupons_id", couponId);
        order.addProperty("discount", discount);
        order.addProperty("real_payment", "0");
        order.addProperty("create_time", String.valueOf(now));
        store.list("photo_orders").add(order);
        return Route.ok(new JsonPrimitive(str(order, "id")));
    }

    /**
     * The payment of an order: its deposit while that is unpaid, else its balance (price - discounts
     * - deposit): data {money, name, order_num, notify_url, wx_notify_url}.
     */
    private JsonObject payment(Request request) {
        JsonObject order = store.find("photo_orders", "id", request.param("oid"));
        if (order == null) {
            return Route.fail(0, "订单不存在");
        }
        BigDecimal money = UNPAID.equals(str(order, "state")) ? money(str(order, "deposit")) : balance(order);
        JsonObject data = new JsonObject();
        data.addProperty("money", money.setScale(2, RoundingMode.HALF_UP).toPlainString());
        data.addProperty("name", str(order, "name"));
        data.addProperty("order_num", str(order, "order_num"));
        data.addProperty("notify_url", "http://api.example/pay/alipay_notify");
        data.addProperty("wx_notify_url", "http://api.example/pay/wx_notify");
        return Route.ok(data);
    }

    /**
     * CouponEntity: the user's unused coupons with their dates; a package coupon (goods_type 1)
     * names its one package in goods_id, else "". A coupon of the mall's goods (its goods_ids are
     * goods codes) is type 2, coupon_type 2, with those goods and their store; a store's coupon
     * (mall_coupons) is type 2 with its store and its own coupon_type. YouHuiJuanFragment.
     */
    private JsonObject myCoupons(Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject held : store.records("user_coupons")) {
            JsonObject storeCoupon = store.find("mall_coupons", "id", str(held, "coupon_id"));
            JsonObject coupon = storeCoupon != null ? storeCoupon : store.find("coupons", "id", str(held, "coupon_id"));
            if (!str(held, "user_id").equals(request.param("user_id")) || !"0".equals(str(held, "state")) || coupon == null) {
                continue;
            }
            JsonObject entry = strings(coupon, "full", "content");
            entry.addProperty("id", str(held, "id"));
            entry.addProperty("coupon_id", str(coupon, "id"));
            entry.addProperty("type", 1);
            couponTerms(entry, coupon);
            entry.addProperty("object_name", str(coupon, "name"));
            entry.addProperty("coupon_content", str(coupon, "content"));
            if (storeCoupon != null) {
                entry.addProperty("type", 2);
                entry.addProperty("object_name", str(store.find("stores", "store_id", str(coupon, "store_id")), "store_name"));
                entry.addProperty("coupon_type", str(coupon, "coupon_type"));
                entry.addProperty("coupon_content", str(coupon, "coupon_type"));
                entry.addProperty("store_id", str(coupon, "store_id"));
                list.add(entry);
                continue;
            }
            entry.addProperty("goods_type", str(coupon, "scope"));
            JsonArray ids = coupon.getAsJsonArray("goods_ids");
            entry.addProperty("goods_id", ids != null && ids.size() == 1 ? ids.get(0).getAsString() : "");
            entry.add("goods_code_arr", new JsonArray());
            String storeId = null;
            for (int i = 0; ids != null && i < ids.size(); i++) {
                JsonObject goods = store.find("goods", "goods_code", ids.get(i).getAsString());
                if (goods != null) {
                    entry.getAsJsonArray("goods_code_arr").add(str(goods, "goods_code"));
                    storeId = storeId == null || storeId.equals(str(goods, "store_id")) ? str(goods, "store_id") : "";
                }
            }
            if (storeId != null) {
                entry.addProperty("type", 2);
                entry.addProperty("coupon_type", "2");
                entry.addProperty("store_id", storeId);
            }
            list.add(entry);
        }
        return Route.ok(list);
    }

    /**
     * ShoppingCouponListEntity: the packages of the city that the coupon applies to, and the
     * cities that have such packages. ShoppingCouponListActivity.
     */
    private JsonObject couponPackages(Request request) {
        JsonObject coupon = store.find("coupons", "id", request.param("coupon_id"));
        if (coupon == null) {
            return Route.fail(0, "优惠券不存在");
        }
        String city = request.param("city", "");
        JsonArray cities = new JsonArray();
        JsonArray goods = new JsonArray();
        for (JsonObject item : store.records("packages")) {
            if (str(item, "city").isEmpty() || !applies(coupon, "1", str(item, "id"))) {
                continue;
            }
            if (!cities.contains(item.get("city"))) {
                cities.add(str(item, "city"));
            }
            if (str(item, "city").equals(city)) {
                JsonObject entry = strings(item, "id", "name", "goods_description", "price", "photo_type", "photo_discount",
                        "studio_price", "picture_role", "deposit");
                entry.addProperty("type", "1".equals(str(item, "goods_type")) ? "套餐" : "定制");
                entry.addProperty("money_name", str(item, "deposit_name"));
                goods.add(entry);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", "满" + str(coupon, "full") + "减" + str(coupon, "minus") + "元");
        data.add("city_list", cities);
        data.add("goods_list", goods);
        return Route.ok(data);
    }

    /** ExchangCouponEntity: the user's deduction vouchers, what is left and state 1 once used. */
    private JsonObject myVouchers(Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject voucher : store.records("discounts")) {
            if (!str(voucher, "user_id").equals(request.param("user_id"))) {
                continue;
            }
            BigDecimal used = BigDecimal.ZERO;
            for (JsonElement use : voucher.getAsJsonArray("uses")) {
                used = used.add(money(str(use.getAsJsonObject(), "price")));
            }
            JsonObject entry = strings(voucher, "id", "price", "content", "ins_time", "end_time");
            entry.addProperty("surplus", money(str(voucher, "price")).subtract(used));
            entry.addProperty("state", voucher.getAsJsonArray("uses").size() == 0 ? 0 : 1);
            list.add(entry);
        }
        return Route.ok(list);
    }

    /** WxchangCouponUsageLogEntity: what the user's voucher paid for. ExchangCouponUsageLogActivity. */
    private JsonObject voucherUses(Request request) {
        JsonObject voucher = store.find("discounts", "id", request.param("id"));
        if (voucher == null || !str(voucher, "user_id").equals(request.param("user_id"))) {
            return Route.fail(0, "抵扣券不存在");
        }
        return Route.ok(voucher.getAsJsonArray("uses"));
    }

    /**
     * The order's shooting date so far (0 when none), whether the user confirmed the proposed one,
     * and what sharing it shows. AddShoppingMessageActivity, CheckTimeActivity.
     */
    private JsonObject defaultInformation(Request request) {
        JsonObject order = store.find("photo_orders", "id", request.param("oid"));
        if (order == null) {
            return Route.fail(0, "订单不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("shoot_time", str(order, "shoot_time").isEmpty() ? "0" : str(order, "shoot_time"));
        data.addProperty("confirm_shoot_time", !str(order, "confirm_shoot_time").isEmpty() ? str(order, "confirm_shoot_time")
                : flag(order, "code_z") ? "1" : "0");
        JsonObject share = new JsonObject();
        share.addProperty("img", str(order, "app_cover"));
        share.addProperty("url", "http://studio.example/share/package/" + str(order, "goods_id"));
        share.addProperty("title", str(order, "name"));
        share.addProperty("content", "我在这里订了婚纱照，一起来看看吧");
        data.add("share", share);
        return Route.ok(data);
    }

    /**
     * The couple's names (at most 5 characters), phones (11 digits), the shooting date (seconds,
     * or 1 for not yet fixed), addresses and note are kept on the order, the receiver (name,
     * phone) as where its album goes; an order whose deposit is paid then waits for its shoot.
     */
    private JsonObject completeInformation(Request request) {
        JsonObject order = store.find("photo_orders", "id", request.param("oid"));
        if (order == null) {
            return Route.fail(0, "订单不存在");
        }
        for (String name : new String[]{"groom_name", "bride_name"}) {
            if (request.param(name, "").isEmpty() || request.param(name, "").length() > 5) {
                return Route.fail(0, "姓名最多输入五个字！");
            }
        }
        for (String phone : new String[]{"groom_phone", "bride_phone", "phone"}) {
            if (!request.param(phone, "").matches("1\\d{10}")) {
                return Route.fail(0, "手机号格式不正确！");
            }
        }
        for (String field : new String[]{"groom_name", "groom_phone", "bride_name", "bride_phone", "shoot_time",
                "shuttle_address", "deliver_address", "message"}) {
            order.addProperty(field, request.param(field, ""));
        }
        order.addProperty("deliver_name", request.param("name", ""));
        order.addProperty("deliver_phone", request.param("phone", ""));
        if (DEPOSIT_PAID.equals(str(order, "state"))) {
            OrderRoutes.move(order, "2");
            order.addProperty("code_z", 0);
        }
        return Route.done("填写信息成功");
    }

    /**
     * The service rating of an order (scores 1 to 5), once, kept on the order and in
     * "service_reviews"; a finished order (23) then asks for no more. ZhifuIsOkActivity,
     * OrderDetailsActivity, WodeDDActivity.
     */
    private JsonObject rateOrder(Request request) {
        JsonObject order = store.find("photo_orders", "id", request.param("orders_id"));
        int photographer = request.intParam("sys_score", 0);
        int makeup = request.intParam("hzs_score", 0);
        if (order == null) {
            return Route.fail(0, "订单不存在");
        }
        if (photographer < 1 || photographer > 5 || makeup < 1 || makeup > 5) {
            return Route.fail(0, "请对服务做出评价");
        }
        if (!str(order, "sys_score").isEmpty()) {
            return Route.fail(0, "您已经评价过了");
        }
        order.addProperty("sys_score", photographer);
        order.addProperty("hzs_score", makeup);
        order.addProperty("comments", request.param("comments", ""));
        JsonObject review = strings(order, "sys_score", "hzs_score", "comments");
        review.addProperty("orders_id", str(order, "id"));
        store.list("service_reviews").add(review);
        if ("23".equals(str(order, "state"))) {
            OrderRoutes.move(order, "14");
        }
        return Route.done("评价成功");
    }

    /**
     * "Guess you like": one page (10) of the mall's goods, best sellers first, at their offer
     * price against their usual one: data {is_pop, title, content, goods}. ZhifuIsOkActivity.
     */
    private JsonObject youLike(Request request) {
        List<JsonObject> goods = store.records("goods");
        goods.sort((a, b) -> Double.compare(num(b, "sales"), num(a, "sales")));
        JsonArray page = new JsonArray();
        for (JsonObject item : Store.page(goods, request.intParam("page", 1), PAGE_SIZE)) {
            JsonObject entry = strings(item, "goods_code", "goods_name", "img");
            entry.addProperty("price", str(item, "limit_price").isEmpty() ? str(item, "price") : str(item, "limit_price"));
            entry.addProperty("market_price", str(item, "price"));
            entry.addProperty("bond", "0");
            entry.addProperty("is_free", "1");
            entry.addProperty("event_tag", str(item, "limit_price").isEmpty() ? "" : "限时特惠");
            page.add(entry);
        }
        JsonObject data = new JsonObject();
        data.addProperty("is_pop", 0);
        data.addProperty("title", "");
        data.addProperty("content", "");
        data.add("goods", page);
        return Route.ok(data);
    }

    /** Whether instalments are offered, and their page: data {is_flag, url}. OrderDetailsActivity. */
    private JsonObject loanLink(Request request) {
        JsonObject data = new JsonObject();
        data.addProperty("is_flag", 1);
        data.addProperty("url", "http://api.example/loan/apply");
        return Route.ok(data);
    }

    /**
     * The order's balance over 3, 6, 9 and 12 months at a monthly fee of LOAN_FEE: money at the top
     * level, data [{limit, fee, apr, money (a month)}], the rules. ByBillingCalculationActivity.
     */
    private JsonObject instalments(Request request) {
        JsonObject order = store.find("photo_orders", "id", request.param("order_id"));
        if (order == null) {
            return Route.fail(0, "订单不存在");
        }
        BigDecimal balance = balance(order);
        JsonArray terms = new JsonArray();
        for (int months : new int[]{3, 6, 9, 12}) {
            BigDecimal fee = balance.multiply(LOAN_FEE).multiply(BigDecimal.valueOf(months)).setScale(2, RoundingMode.HALF_UP);
            JsonObject term = new JsonObject();
            term.addProperty("limit", months);
            term.addProperty("fee", fee.toPlainString());
            term.addProperty("apr", LOAN_FEE.movePointRight(2).stripTrailingZeros().toPlainString() + "%");
            term.addProperty("money", balance.add(fee).divide(BigDecimal.valueOf(months), 2, RoundingMode.HALF_UP).toPlainString());
            terms.add(term);
        }
        JsonArray rules = new JsonArray();
        rules.add("每月手续费为尾款的" + LOAN_FEE.movePointRight(2).stripTrailingZeros().toPlainString() + "%");
        rules.add("每月还款日为下单日");
        JsonObject answer = Route.ok(terms);
        answer.addProperty("money", balance.toPlainString());
        answer.add("rule", rules);
        return answer;
    }

    /** What is left to pay after the deposit: price - discounts (none when the order has none) - deposit. */
    private static BigDecimal balance(JsonObject order) {
        BigDecimal discount = str(order, "discount").isEmpty() ? BigDecimal.ZERO : money(str(order, "discount"));
        return money(str(order, "price")).subtract(discount).subtract(money(str(order, "deposit")))
                .setScale(2, RoundingMode.HALF_UP);
    }

    private static BigDecimal money(String text) {
        return new BigDecimal(text.trim());
    }

    private static JsonObject group(String key, JsonArray value) {
        JsonObject group = new JsonObject();
        group.addProperty("key", key);
        group.add("value", value);
        return group;
    }

    /** The packages user_id keeps among the favourites, last kept first. ShoppingCollectionFragment (my favourites). */
    private JsonObject favouritePackages(Request request) {
        List<JsonObject> favourites = store.records("favourites");
        java.util.Collections.reverse(favourites);
        JsonArray data = new JsonArray();
        for (JsonObject favourite : favourites) {
            JsonObject item = store.find("packages", "id", str(favourite, "id"));
            if (str(favourite, "user_id").equals(request.param("user_id")) && "package".equals(str(favourite, "type")) && item != null) {
                JsonObject row = strings(item, "id", "flag", "city", "name", "price", "studio_price", "deposit_name", "deposit");
                row.addProperty("app_cover", str(item, item.has("app_cover") ? "app_cover" : "picture_role"));
                data.add(row);
            }
        }
        return Route.ok(data);
    }
}
