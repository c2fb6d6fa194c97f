// Stand-in for the app's backend (stubs/server): the wedding-goods tab, its bride and groom pages
// (banners, topics, the timed offers of today, tomorrow and after, the goods list) and the goods
// list's pages in the chosen order; the categories, the themed lists, a product with its SKUs,
// stores, coupons, the cart, addresses, goods orders and favourites.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static stubserver.Store.couponTerms;
import static stubserver.Store.num;
import static stubserver.Store.str;
import static stubserver.Store.strings;

class MallRoutes {

    private static final int PAGE_SIZE = 10;
    /** The timed offers change every day at this hour (the screens count down to it). */
    private static final int OFFER_HOUR = 10;
    private static final String[] OFFER_LISTS = {"today", "tomorrow", "backstage"};

    private final Store store;

    MallRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, Route> routes) {
        routes.put("xpmall/home", this::home);
        routes.put("mall/app_index_list", this::goodsPage);
        routes.put("xpmall/category_list", this::categories);
        routes.put("xpmall/marriagebuy_list", this::mustBuy);
        routes.put("mall/todaystore_list", this::dailyShops);
        routes.put("mall/draw-coupon", this::drawCoupon);
        routes.put("xpmall/draw-coupon", this::drawCoupon);
        routes.put("mall/bargain-deails", this::bargain);
        routes.put("xpmall/new-exclusive", this::newUser);
        routes.put("xpmall/rank_list", this::ranking);
        routes.put("mall/dailynew", this::dailyNew);
        routes.put("xpmall/every-buy", this::everyoneBuys);
        routes.put("mall/special-detail-new", this::special);
        routes.put("xpmall/info_new", this::product);
        routes.put("xpstore/goodscollection_add", request -> toggleFavourite(request, "goods", "goods_code"));
        routes.put("xpstore/storecollection_add", request -> toggleFavourite(request, "store", "store_id"));
        routes.put("xpstore/store_detail_new_list", this::shop);
        routes.put("xpstore/storecategory_list", this::shopCategories);
        routes.put("xpstore/goodscollection_list", this::favouriteGoods);
        routes.put("xpstore/storecollection_list", this::favouriteStores);
        routes.put("xpmall/shoppingcar-add", this::addToCart);
        routes.put("xpmall/shoppingcar-list", this::cart);
        routes.put("xpmall/shoppingcar-update-num", this::cartCount);
        routes.put("xpmall/shoppingcar-del", this::removeFromCart);
        routes.put("xpmall/shoppingcar-choose", this::choose);
        routes.put("xpmall/shoppingcar-choose-all", this::chooseAll);
        routes.put("shoppingcar/get_shoppingcar_num", this::cartSize);
        routes.put("xporder/address-list", this::addresses);
        routes.put("xporder/address-add", this::saveAddress);
        routes.put("xporder/address-update", this::saveAddress);
        routes.put("xporder/address-del", this::deleteAddress);
        routes.put("xporder/address-default", this::defaultAddress);
        routes.put("xporder/get-message", this::orderDraft);
        routes.put("xporder/get-fare", this::fares);
        routes.put("xporder/buy-goods", this::buyGoods);
        routes.put("xporder/order-info", this::goodsOrder);
        routes.put("xporder/getpay", this::payGoodsOrder);
        routes.put("xporder/order-del", request -> changeOrder(request, "10", "70", "订单已取消"));
        routes.put("xporder/get-order-status", this::orderStatus);
        routes.put("xporder/comment", this::reviewOrder);
    }

    /**
     * WeddingHomeEntity: data {bride, bridegroom}, each {banner, special, bride_goods_list,
     * bride_list}. NewWeddingFragment; BrideNecessaryFragment and GroomFragment read it.
     */
    private JsonObject home(Request request) {
        JsonObject data = new JsonObject();
        data.add("bride", side("1"));
        data.add("bridegroom", side("2"));
        return Route.ok(data);
    }

    /**
     * One page (10) of the side's goods (type 1 bride, 2 groom) ordered by order (ctime, price,
     * sales) and sort (asc, desc): data {goods}. BrideNecessaryFragment, GroomFragment.sendHttp.
     */
    private JsonObject goodsPage(Request request) {
        List<JsonObject> goods = sorted(request.param("type", "1"), request.param("order", "ctime"),
                request.param("sort", "desc"));
        JsonArray page = new JsonArray();
        for (JsonObject item : Store.page(goods, request.intParam("page", 1), PAGE_SIZE)) {
            page.add(listItem(item));
        }
        JsonObject data = new JsonObject();
        data.add("goods", page);
        return Route.ok(data);
    }

    private JsonObject side(String side) {
        JsonArray banners = new JsonArray();
        for (JsonObject banner : store.records("mall_banners")) {
            if (side.equals(str(banner, "side"))) {
                banners.add(strings(banner, "img", "goods_name", "relate_type", "relate_id"));
            }
        }
        JsonArray specials = new JsonArray();
        for (JsonObject special : store.records("specials")) {
            if (side.equals(str(special, "side"))) {
                specials.add(strings(special, "id", "name", "img"));
            }
        }
        JsonObject offers = new JsonObject();
        long start = offerDayStart();
        for (int day = 0; day < OFFER_LISTS.length; day++) {
            offers.add(OFFER_LISTS[day], offers(side, OFFER_LISTS[day], start + day * 86400000L));
        }
        JsonArray list = new JsonArray();
        for (JsonObject item : Store.page(sorted(side, "ctime", "desc"), 1, PAGE_SIZE)) {
            list.add(listItem(item));
        }
        JsonObject page = new JsonObject();
        page.add("bride_goods_list", offers);
        page.add("banner", banners);
        page.add("special", specials);
        page.add("bride_list", list);
        return page;
    }

    /** The side's goods on timed offer in the day's list, each with the day's start and end. */
    private JsonArray offers(String side, String day, long dayStart) {
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject item : store.records("goods")) {
            if (side.equals(str(item, "side")) && day.equals(str(item, "flash"))) {
                goods.add(item);
            }
        }
        goods.sort(Comparator.comparingDouble(item -> num(item, "sort_num")));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JsonArray offers = new JsonArray();
        for (JsonObject item : goods) {
            JsonObject offer = strings(item, "goods_code", "sku_code", "goods_name", "alias_name", "sell_point", "img",
                    "price", "limit_price", "event_price", "sort_num");
            offer.addProperty("start_time", format.format(new Date(dayStart)));
            offer.addProperty("end_time", format.format(new Date(dayStart + 86400000L)));
            offers.add(offer);
        }
        return offers;
    }

    private List<JsonObject> sorted(String side, String order, String sort) {
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject item : store.records("goods")) {
            if (side.equals(str(item, "side"))) {
                goods.add(item);
            }
        }
        String field = "price".equals(order) || "sales".equals(order) ? order : "ctime";
        Comparator<JsonObject> comparator = Comparator.comparingDouble(item -> num(item, field));
        goods.sort("asc".equals(sort) ? comparator : comparator.reversed());
        return goods;
    }

    private static JsonObject listItem(JsonObject item) {
        return strings(item, "goods_code", "goods_name", "img", "price", "sales", "virtual_sales");
    }

    /** The start of the current offer day: the last OFFER_HOUR o'clock that has passed. */
    private static long offerDayStart() {
        Calendar calendar = Calendar.getInstance();
        if (calendar.get(Calendar.HOUR_OF_DAY) < OFFER_HOUR) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, OFFER_HOUR);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The mall's categories, each with its second level: data [{id, name, second}]. WeddingErClassifyActivity. */
    private JsonObject categories(Request request) {
        return Route.ok(store.list("mall_categories"));
    }

    /** The goods whose lists name the themed list (must, bargain, new_user, rank, daily, every). */
    private List<JsonObject> tagged(String list) {
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject item : store.records("goods")) {
            if (item.has("lists") && item.getAsJsonArray("lists").contains(new JsonPrimitive(list))) {
                goods.add(item);
            }
        }
        return goods;
    }

    /** A goods card of the themed lists: code, name, picture, prices, stock, state, sales. */
    private static JsonObject card(JsonObject item) {
        JsonObject card = strings(item, "goods_code", "goods_name", "img", "price", "market_price", "stock", "status",
                "sales", "sort_num", "store_id");
        card.addProperty("subtitle", str(item, "sell_point"));
        card.addProperty("title", str(item, "sell_point"));
        card.addProperty("name", str(item, "goods_name"));
        card.addProperty("hot_num", str(item, "virtual_sales"));
        return card;
    }

    private static JsonArray cards(List<JsonObject> goods) {
        JsonArray cards = new JsonArray();
        for (JsonObject item : goods) {
            cards.add(card(item));
        }
        return cards;
    }

    private static JsonObject picture(String url) {
        JsonObject picture = new JsonObject();
        picture.addProperty("url", url);
        picture.addProperty("width", 750);
        picture.addProperty("height", 300);
        return picture;
    }

    /** The themed page's share: title, text, link and picture. */
    private JsonObject share(String page) {
        JsonObject info = store.object("mall_pages").getAsJsonObject(page);
        JsonObject share = new JsonObject();
        share.addProperty("title", str(info, "title"));
        share.addProperty("content", str(info, "title"));
        share.addProperty("description", str(info, "title"));
        share.addProperty("url", "http://shop.example/share/" + page);
        share.addProperty("img", str(info, "img"));
        return share;
    }

    private JsonObject pageImage(String page) {
        return picture(str(store.object("mall_pages").getAsJsonObject(page), "img"));
    }

    /** 结婚必买: data {list [{name, img, relate_id [goods]}], share}. WeddingNeedToBuyActivity. */
    private JsonObject mustBuy(Request request) {
        JsonArray list = new JsonArray();
        for (com.google.gson.JsonElement element : store.object("mall_pages").getAsJsonObject("must").getAsJsonArray("sections")) {
            JsonObject section = element.getAsJsonObject();
            List<JsonObject> goods = new ArrayList<>();
            for (com.google.gson.JsonElement code : section.getAsJsonArray("lists")) {
                JsonObject item = store.find("goods", "goods_code", code.getAsString());
                if (item != null && tagged("must").contains(item)) {
                    goods.add(item);
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("name", str(section, "name"));
            row.add("img", pageImage("must"));
            row.add("relate_id", cards(goods));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("share", share("must"));
        return Route.ok(data);
    }

    /** A store's coupons: [{id, full, minus, content, coupon_type, begin_time, end_time}]. */
    private JsonArray storeCoupons(String storeId) {
        JsonArray coupons = new JsonArray();
        for (JsonObject coupon : store.records("mall_coupons")) {
            if (storeId.equals(str(coupon, "store_id"))) {
                coupons.add(strings(coupon, "id", "full", "minus", "content", "coupon_type", "begin_time", "end_time"));
            }
        }
        return coupons;
    }

    private List<JsonObject> storeGoods(String storeId) {
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject item : store.records("goods")) {
            if (storeId.equals(str(item, "store_id"))) {
                goods.add(item);
            }
        }
        return goods;
    }

    /** 每日好店: data {banner, share, list [{store_id, store_name, store_logo, store_banner, coupons, relate_id}]}. */
    private JsonObject dailyShops(Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject shop : store.records("stores")) {
            JsonObject row = strings(shop, "store_id", "store_name", "store_logo", "store_banner");
            row.add("coupons", storeCoupons(str(shop, "store_id")));
            row.add("relate_id", cards(storeGoods(str(shop, "store_id"))));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("banner", pageImage("shops"));
        data.add("share", share("shops"));
        data.add("list", list);
        return Route.ok(data);
    }

    /** The user (user_id) claims the coupon (coupon_id) once. Coupon lists of the mall and the stores. */
    private JsonObject drawCoupon(Request request) {
        String userId = request.param("user_id", "");
        JsonObject coupon = store.find("mall_coupons", "id", request.param("coupon_id"));
        if (store.user(userId) == null) {
            return Route.fail(0, "请先登录");
        }
        if (coupon == null) {
            return Route.fail(0, "优惠券不存在");
        }
        for (JsonObject held : store.records("user_coupons")) {
            if (userId.equals(str(held, "user_id")) && str(coupon, "id").equals(str(held, "coupon_id"))) {
                return Route.fail(0, "您已经领取过该优惠券了");
            }
        }
        JsonObject held = new JsonObject();
        held.addProperty("id", String.valueOf(nextId("user_coupons")));
        held.addProperty("user_id", userId);
        held.addProperty("coupon_id", str(coupon, "id"));
        held.addProperty("state", "0");
        held.addProperty("ins_time", String.valueOf(System.currentTimeMillis() / 1000));
        store.list("user_coupons").add(held);
        return Route.done("领取成功");
    }

    /** 品牌团购: data {img, list [goods with end_time], share}. WeddingBrandActivity. */
    private JsonObject bargain(Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject item : tagged("bargain")) {
            JsonObject card = card(item);
            card.addProperty("end_time", str(store.object("mall_pages").getAsJsonObject("bargain"), "end_time"));
            list.add(card);
        }
        return themed("bargain", "img", list);
    }

    /** A themed page's answer: its picture under the key, its list and its share. */
    private JsonObject themed(String page, String imageKey, JsonArray list) {
        JsonObject data = new JsonObject();
        data.add(imageKey, pageImage(page));
        data.add("list", list);
        data.add("share", share(page));
        return Route.ok(data);
    }

    /** 新人专享: data {goods_list, share, header_img, tail_img}. NewPeopleActivity. */
    private JsonObject newUser(Request request) {
        JsonObject data = new JsonObject();
        data.add("goods_list", cards(tagged("new_user")));
        data.add("share", share("new_user"));
        data.add("header_img", pageImage("new_user"));
        data.add("tail_img", pageImage("new_user"));
        return Route.ok(data);
    }

    /** 排行榜: the ranked goods by sales: data {banner {header_img}, goods_list, share}. RankingListActivity. */
    private JsonObject ranking(Request request) {
        List<JsonObject> goods = tagged("rank");
        goods.sort(Comparator.comparingDouble((JsonObject item) -> num(item, "sales")).reversed());
        JsonObject banner = new JsonObject();
        banner.add("header_img", pageImage("rank"));
        JsonObject data = new JsonObject();
        data.add("banner", banner);
        data.add("goods_list", cards(goods));
        data.add("share", share("rank"));
        return Route.ok(data);
    }

    /**
     * 每日上新: the first-level categories and one page (10) of the new goods of category_id (all
     * when empty) in the order (price, sales; else newest) and sort asked. WeddingNewRecommendActivity.
     */
    private JsonObject dailyNew(Request request) {
        String category = request.param("category_id", "");
        String order = request.param("order", "");
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject item : tagged("daily")) {
            if (category.isEmpty() || str(item, "category_id").startsWith(category)) {
                goods.add(item);
            }
        }
        String field = "price".equals(order) || "sales".equals(order) ? order : "ctime";
        Comparator<JsonObject> comparator = Comparator.comparingDouble(item -> num(item, field));
        goods.sort("asc".equals(request.param("sort", "")) ? comparator : comparator.reversed());
        JsonArray categories = new JsonArray();
        for (JsonObject kind : store.records("mall_categories")) {
            JsonObject row = new JsonObject();
            row.addProperty("category_id", str(kind, "id"));
            row.addProperty("category_name", str(kind, "name"));
            categories.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("category_list", categories);
        data.add("list", cards(Store.page(goods, request.intParam("page", 1), PAGE_SIZE)));
        return Route.ok(data);
    }

    /** 大家都在买: data {header, list [{img, width, height, is_relate, relate_id}], share}. */
    private JsonObject everyoneBuys(Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject item : tagged("every")) {
            JsonObject row = new JsonObject();
            row.addProperty("img", str(item, "img"));
            row.addProperty("width", 750);
            row.addProperty("height", 750);
            row.addProperty("is_relate", "1");
            row.addProperty("relate_id", str(item, "goods_code"));
            list.add(row);
        }
        return themed("every", "header", list);
    }

    /**
     * A topic (special_id): its name, share, picture rows (its banner, then its coupons, which
     * claim when tapped) and one page (10) of its goods. SpecialDetailsActivity.
     */
    private JsonObject special(Request request) {
        JsonObject topic = store.find("specials", "id", request.param("special_id"));
        if (topic == null) {
            return Route.fail(0, "专题不存在");
        }
        JsonArray rows = new JsonArray();
        JsonObject banner = picture(str(topic, "img"));
        banner.addProperty("relate_type", "0");
        banner.addProperty("relate_id", "");
        JsonArray first = new JsonArray();
        first.add(banner);
        rows.add(first);
        JsonArray coupons = new JsonArray();
        for (JsonObject coupon : store.records("mall_coupons")) {
            if (str(topic, "id").equals(str(coupon, "special_id"))) {
                JsonObject picture = picture("uploads/mall/coupon-" + str(coupon, "id") + ".png");
                picture.addProperty("relate_type", "5");
                picture.addProperty("relate_id", str(coupon, "id"));
                coupons.add(picture);
            }
        }
        if (coupons.size() > 0) {
            rows.add(coupons);
        }
        List<JsonObject> goods = new ArrayList<>();
        for (com.google.gson.JsonElement code : topic.getAsJsonArray("goods_codes")) {
            goods.add(store.find("goods", "goods_code", code.getAsString()));
        }
        JsonObject share = new JsonObject();
        share.addProperty("title", str(topic, "name"));
        share.addProperty("description", str(topic, "name"));
        share.addProperty("url", "http://shop.example/share/special/" + str(topic, "id"));
        share.addProperty("img", str(topic, "img"));
        JsonObject data = new JsonObject();
        data.addProperty("name", str(topic, "name"));
        data.add("share", share);
        data.add("list", rows);
        data.add("goods_list", cards(Store.page(goods, request.intParam("page", 1), PAGE_SIZE)));
        return Route.ok(data);
    }

    /** The goods' SKUs: each an attribute (颜色 or 规格) with its sku_code, price and stock. */
    static List<JsonObject> skus(JsonObject item) {
        List<JsonObject> skus = new ArrayList<>();
        if (item.has("skus")) {
            for (com.google.gson.JsonElement sku : item.getAsJsonArray("skus")) {
                skus.add(sku.getAsJsonObject());
            }
        } else {
            JsonObject sku = new JsonObject();
            sku.addProperty("规格", "标准");
            sku.addProperty("sku_code", str(item, "sku_code"));
            sku.addProperty("price", str(item, "price"));
            sku.addProperty("stock", str(item, "stock"));
            skus.add(sku);
        }
        return skus;
    }

    /** The goods one of whose SKUs has the code, or null. */
    JsonObject goodsOfSku(String skuCode) {
        for (JsonObject item : store.records("goods")) {
            for (JsonObject sku : skus(item)) {
                if (str(sku, "sku_code").equals(skuCode)) {
                    return item;
                }
            }
        }
        return null;
    }

    static JsonObject sku(JsonObject item, String skuCode) {
        for (JsonObject sku : skus(item)) {
            if (str(sku, "sku_code").equals(skuCode)) {
                return sku;
            }
        }
        return null;
    }

    /** The attribute of a SKU: the one field that is not its code, price or stock. */
    static String attribute(JsonObject sku) {
        for (String key : sku.keySet()) {
            if (!"sku_code".equals(key) && !"price".equals(key) && !"stock".equals(key)) {
                return key;
            }
        }
        return "规格";
    }

    private boolean isFavourite(String userId, String kind, String id) {
        return favourite(userId, kind, id) != null;
    }

    private JsonObject favourite(String userId, String kind, String id) {
        for (JsonObject item : store.records("favourites")) {
            if (userId.equals(str(item, "user_id")) && kind.equals(str(item, "kind")) && id.equals(str(item, "id"))) {
                return item;
            }
        }
        return null;
    }

    private int favourites(String kind, String id) {
        int count = 0;
        for (JsonObject item : store.records("favourites")) {
            if (kind.equals(str(item, "kind")) && id.equals(str(item, "id"))) {
                count++;
            }
        }
        return count;
    }

    /**
     * A product (goods_code) as XpmallInfo, with its SKUs in sku_list, whether user_id keeps it
     * among the favourites, and the state of its timed offer: "1" on offer today (until the next
     * change), "2" on offer from the next change. ProductDetailsActivity, FragmentFirst.
     */
    private JsonObject product(Request request) {
        JsonObject item = store.find("goods", "goods_code", request.param("goods_code"));
        if (item == null) {
            return Route.fail(1, "商品不存在");
        }
        JsonObject shop = store.find("stores", "store_id", str(item, "store_id"));
        JsonObject data = strings(item, "goods_code", "goods_name", "price", "market_price", "stock", "status", "is_new",
                "sales", "store_id");
        List<JsonObject> skus = skus(item);
        double min = Double.MAX_VALUE;
        double max = 0;
        int stock = 0;
        JsonArray skuList = new JsonArray();
        Map<String, JsonArray> values = new java.util.LinkedHashMap<>();
        for (JsonObject sku : skus) {
            min = Math.min(min, num(sku, "price"));
            max = Math.max(max, num(sku, "price"));
            stock += (int) num(sku, "stock");
            String key = attribute(sku);
            values.computeIfAbsent(key, k -> new JsonArray()).add(str(sku, key));
            JsonObject value = strings(sku, "sku_code", "price", "stock");
            value.addProperty("picture", str(item, "img"));
            JsonObject row = new JsonObject();
            row.addProperty(key, str(sku, key));
            row.add("value", value);
            skuList.add(row);
        }
        JsonArray property = new JsonArray();
        for (Map.Entry<String, JsonArray> entry : values.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("key", entry.getKey());
            row.add("value", entry.getValue());
            property.add(row);
        }
        String price = String.format("%.2f", min);
        data.addProperty("picture_cover", str(item, "img"));
        data.addProperty("min_price", price);
        data.addProperty("max_price", String.format("%.2f", max));
        data.addProperty("min_voucher_price", price);
        data.addProperty("max_voucher_price", String.format("%.2f", max));
        data.addProperty("min_reward", "0");
        data.addProperty("max_reward", "0");
        String flash = str(item, "flash");
        data.addProperty("is_limit_buy", "today".equals(flash) ? "1" : "tomorrow".equals(flash) ? "2" : "0");
        data.addProperty("min_limit_price", str(item, "limit_price"));
        data.addProperty("max_limit_price", str(item, "limit_price"));
        data.addProperty("stock", String.valueOf(stock));
        data.addProperty("is_free", "0");
        data.addProperty("free_express_amount", str(shop, "free_express_amount"));
        data.addProperty("fare", str(shop, "fare"));
        data.addProperty("deliver_location", str(shop, "deliver_location"));
        data.addProperty("event_tag", "");
        data.addProperty("collection", String.valueOf(favourites("goods", str(item, "goods_code"))));
        data.addProperty("is_collect", isFavourite(request.param("user_id", ""), "goods", str(item, "goods_code")) ? 1 : 0);
        data.addProperty("name", str(shop, "store_name"));
        data.addProperty("logo", str(shop, "store_logo"));
        data.addProperty("bond", "0");
        data.addProperty("appKey", str(shop, "appKey"));
        data.addProperty("groupId", str(shop, "groupId"));
        data.addProperty("aid", str(shop, "aid"));
        JsonObject tag = new JsonObject();
        tag.add("title", new JsonArray());
        tag.add("content", new JsonArray());
        data.add("tag", tag);
        JsonObject share = new JsonObject();
        share.addProperty("url", "http://shop.example/share/goods/" + str(item, "goods_code"));
        share.addProperty("title", str(item, "goods_name"));
        share.addProperty("description", str(item, "sell_point"));
        data.add("share", share);
        data.add("no_address", shop == null ? new JsonArray() : shop.getAsJsonArray("no_address"));
        JsonArray pictures = new JsonArray();
        JsonObject role = new JsonObject();
        role.addProperty("img", str(item, "img"));
        pictures.add(role);
        data.add("picture_role", pictures);
        JsonArray details = new JsonArray();
        details.add(picture(str(item, "img")));
        data.add("picture_detail", details);
        data.add("coupons_list", storeCoupons(str(item, "store_id")));
        JsonArray comments = new JsonArray();
        for (JsonObject comment : store.records("goods_comments")) {
            if (str(item, "goods_code").equals(str(comment, "goods_code"))) {
                comments.add(strings(comment, "name", "photo", "content", "porper_info", "stars", "ctime"));
            }
        }
        data.add("comments", comments);
        data.add("property", property);
        JsonArray params = new JsonArray();
        JsonObject param = new JsonObject();
        param.addProperty("attribute_name", "卖点");
        param.addProperty("attribute_value", str(item, "sell_point"));
        params.add(param);
        data.add("params", params);
        data.add("sku_list", skuList);
        return Route.ok(data);
    }

    /**
     * Adds the goods (goods_code) or store (store_id) to user_id's favourites, or removes it when
     * it is there already; several ids (a guest's, after login) are all added. FragmentFirst,
     * ShopHomeActivity, the favourites lists.
     */
    private JsonObject toggleFavourite(Request request, String kind, String idParam) {
        String userId = request.param("user_id", "");
        String[] ids = request.param(idParam, "").split(",");
        if (store.user(userId) == null) {
            return Route.fail(0, "请先登录");
        }
        JsonObject held = favourite(userId, kind, ids[0]);
        if (held != null && ids.length == 1) {
            store.list("favourites").remove(held);
            return Route.done("取消收藏成功");
        }
        for (String id : ids) {
            if (favourite(userId, kind, id) == null) {
                JsonObject item = new JsonObject();
                item.addProperty("user_id", userId);
                item.addProperty("kind", kind);
                item.addProperty("id", id);
                store.list("favourites").add(item);
            }
        }
        return Route.done("收藏成功");
    }

    /** The user's cart row, or null. */
    private JsonObject cartRow(String userId, String id) {
        for (JsonObject row : store.records("cart")) {
            if (userId.equals(str(row, "user_id")) && id.equals(str(row, "id"))) {
                return row;
            }
        }
        return null;
    }

    private List<JsonObject> cartRows(String userId, String kind) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.records("cart")) {
            if (userId.equals(str(row, "user_id")) && kind.equals(str(row, "kind"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Adds to user_id's cart the goods SKUs (product_ids[], product_num[]) and the accessories
     * (accessories_ids[], accessories_num[], or one of each without []): a row already there takes
     * the counts added, but a new-user item stays at one ("不用处理"). ProductDetailsActivity,
     * AccessGouMaiActivity, and the guest's rows after login (ShoppingCarFragment.addCar).
     */
    private JsonObject addToCart(Request request) {
        String userId = request.param("user_id", "");
        if (store.user(userId) == null) {
            return Route.fail(0, "请先登录");
        }
        boolean limited = false;
        for (String kind : new String[]{"goods", "accessory"}) {
            String prefix = "goods".equals(kind) ? "product" : "accessories";
            List<String> codes = values(request, prefix + "_ids");
            List<String> counts = values(request, prefix + "_num");
            for (int i = 0; i < codes.size(); i++) {
                String code = codes.get(i);
                int count = i < counts.size() ? Integer.parseInt(counts.get(i)) : 1;
                JsonObject goods = "goods".equals(kind) ? goodsOfSku(code) : store.find("accessories", "id", code);
                if (goods == null) {
                    return Route.fail(0, "商品不存在");
                }
                JsonObject row = null;
                for (JsonObject held : cartRows(userId, kind)) {
                    if (code.equals(str(held, "code"))) {
                        row = held;
                    }
                }
                if (row != null && "1".equals(str(goods, "is_new"))) {
                    limited = true;
                } else if (row != null) {
                    row.addProperty("num", String.valueOf((int) num(row, "num") + count));
                } else {
                    row = new JsonObject();
                    row.addProperty("id", String.valueOf(nextId("cart")));
                    row.addProperty("user_id", userId);
                    row.addProperty("kind", kind);
                    row.addProperty("code", code);
                    row.addProperty("num", String.valueOf("1".equals(str(goods, "is_new")) ? 1 : count));
                    row.addProperty("is_choose", "1");
                    store.list("cart").add(row);
                }
            }
        }
        return Route.done(limited ? "不用处理" : "加入购物车成功");
    }

    /** One more than the largest numeric id of the list. */
    int nextId(String list) {
        int max = 0;
        for (JsonObject record : store.records(list)) {
            max = Math.max(max, (int) num(record, "id"));
        }
        return max + 1;
    }

    /**
     * user_id's cart: data {accessories [{id, code, name, price, pic, num, is_choose}], product
     * [per store {store_id, store_name, free_express_amount, list [rows with the SKU's price and
     * stock and the goods' state]}]}. ShoppingCarFragment.getData.
     */
    private JsonObject cart(Request request) {
        String userId = request.param("user_id", "");
        JsonArray accessories = new JsonArray();
        for (JsonObject row : cartRows(userId, "accessory")) {
            JsonObject item = store.find("accessories", "id", str(row, "code"));
            JsonObject line = strings(row, "id", "code", "num", "is_choose");
            line.addProperty("name", str(item, "name"));
            line.addProperty("price", str(item, "price"));
            line.addProperty("pic", str(item, "pic"));
            accessories.add(line);
        }
        Map<String, JsonObject> stores = new java.util.LinkedHashMap<>();
        for (JsonObject row : cartRows(userId, "goods")) {
            JsonObject goods = goodsOfSku(str(row, "code"));
            JsonObject sku = sku(goods, str(row, "code"));
            String storeId = str(goods, "store_id");
            JsonObject group = stores.get(storeId);
            if (group == null) {
                group = strings(store.find("stores", "store_id", storeId), "store_id", "store_name", "free_express_amount");
                group.add("list", new JsonArray());
                stores.put(storeId, group);
            }
            JsonObject line = strings(row, "id", "code", "num", "is_choose");
            line.addProperty("goods_code", str(goods, "goods_code"));
            line.addProperty("goods_name", str(goods, "goods_name"));
            line.addProperty("is_free", "0");
            line.addProperty("price", str(sku, "price"));
            line.addProperty("market_price", str(goods, "market_price"));
            line.addProperty("pic", str(goods, "img"));
            line.addProperty("proper_info", attribute(sku) + ":" + str(sku, attribute(sku)));
            line.addProperty("stock", str(sku, "stock"));
            line.addProperty("status", str(goods, "status"));
            line.addProperty("is_new", (int) num(goods, "is_new"));
            group.getAsJsonArray("list").add(line);
        }
        JsonArray product = new JsonArray();
        for (JsonObject group : stores.values()) {
            product.add(group);
        }
        JsonObject data = new JsonObject();
        data.add("accessories", accessories);
        data.add("product", product);
        return Route.ok(data);
    }

    /** Sets the count (num) of user_id's row (id) within the stock; data is the new count. ShoppingCarFragment. */
    private JsonObject cartCount(Request request) {
        JsonObject row = cartRow(request.param("user_id", ""), request.param("id", ""));
        int count = request.intParam("num", 0);
        if (row == null) {
            return Route.fail(0, "购物车中没有该商品");
        }
        if (count < 1) {
            return Route.fail(0, "商品数量不能为0");
        }
        if ("goods".equals(str(row, "kind"))) {
            JsonObject sku = sku(goodsOfSku(str(row, "code")), str(row, "code"));
            if (count > num(sku, "stock")) {
                return Route.fail(0, "库存不足");
            }
        }
        row.addProperty("num", String.valueOf(count));
        return Route.ok("修改成功", new JsonPrimitive(count));
    }

    private JsonObject removeFromCart(Request request) {
        JsonObject row = cartRow(request.param("user_id", ""), request.param("id", ""));
        if (row == null) {
            return Route.fail(0, "购物车中没有该商品");
        }
        store.list("cart").remove(row);
        return Route.done("删除成功");
    }

    /** Turns the choice of user_id's row (id) over. */
    private JsonObject choose(Request request) {
        JsonObject row = cartRow(request.param("user_id", ""), request.param("id", ""));
        if (row == null) {
            return Route.fail(0, "购物车中没有该商品");
        }
        row.addProperty("is_choose", "1".equals(str(row, "is_choose")) ? "0" : "1");
        return Route.done("操作成功");
    }

    /** Chooses (state 1) or clears every accessory (type 1) or goods (type 2) row of user_id. */
    private JsonObject chooseAll(Request request) {
        String kind = "1".equals(request.param("type")) ? "accessory" : "goods";
        for (JsonObject row : cartRows(request.param("user_id", ""), kind)) {
            row.addProperty("is_choose", "1".equals(request.param("state")) ? "1" : "0");
        }
        return Route.done("操作成功");
    }

    /** How many rows user_id's cart holds (a number). The cart badge. */
    private JsonObject cartSize(Request request) {
        String userId = request.param("user_id", "");
        return Route.ok(new JsonPrimitive(cartRows(userId, "goods").size() + cartRows(userId, "accessory").size()));
    }

    private static final String[] ADDRESS_FIELDS = {"id", "name", "phone", "province", "city", "area", "detail"};

    private List<JsonObject> addressesOf(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject address : store.records("addresses")) {
            if (userId.equals(str(address, "user_id"))) {
                list.add(address);
            }
        }
        return list;
    }

    /** user_id's addresses (AddressEntity.DataBean), the default first. GoodsReceiptAddressActivity. */
    private JsonObject addresses(Request request) {
        List<JsonObject> list = addressesOf(request.param("user_id", ""));
        list.sort(Comparator.comparing((JsonObject address) -> !"1".equals(str(address, "is_default"))));
        JsonArray data = new JsonArray();
        for (JsonObject address : list) {
            data.add(strings(address, ADDRESS_FIELDS));
        }
        return Route.ok(data);
    }

    /**
     * Adds an address for user_id, or changes user_id's address id: a name, an 11-digit phone, a
     * province, city and area, and the detail are needed. The first address is the default.
     * WeddingProductsHarvestAddressActivity.
     */
    private JsonObject saveAddress(Request request) {
        String userId = request.param("user_id", "");
        if (store.user(userId) == null) {
            return Route.fail(0, "请先登录");
        }
        if (request.param("name", "").isEmpty() || request.param("detail", "").isEmpty()) {
            return Route.fail(0, "请填写收货人和详细地址");
        }
        if (!request.param("phone", "").matches("\\d{11}")) {
            return Route.fail(0, "电话号码格式不正确");
        }
        if (request.param("province", "").isEmpty() || request.param("city", "").isEmpty()) {
            return Route.fail(0, "请填写所在省市");
        }
        JsonObject address = null;
        String id = request.param("id");
        if (id != null) {
            for (JsonObject held : addressesOf(userId)) {
                if (id.equals(str(held, "id"))) {
                    address = held;
                }
            }
            if (address == null) {
                return Route.fail(0, "地址不存在");
            }
        } else {
            address = new JsonObject();
            address.addProperty("id", String.valueOf(nextId("addresses")));
            address.addProperty("user_id", userId);
            address.addProperty("is_default", addressesOf(userId).isEmpty() ? "1" : "0");
            store.list("addresses").add(address);
        }
        for (String field : new String[]{"name", "phone", "province", "city", "area", "detail"}) {
            address.addProperty(field, request.param(field, ""));
        }
        return Route.done("保存成功");
    }

    private JsonObject deleteAddress(Request request) {
        for (JsonObject address : addressesOf(request.param("user_id", ""))) {
            if (str(address, "id").equals(request.param("id"))) {
                store.list("addresses").remove(address);
                return Route.done("删除成功");
            }
        }
        return Route.fail(0, "地址不存在");
    }

    /** user_id's default address, else the first, else an empty one. WeddingProductsConfirmOrderActivity. */
    private JsonObject defaultAddress(Request request) {
        JsonObject chosen = defaultAddressOf(request.param("user_id", ""));
        return Route.ok(chosen == null ? new JsonObject() : strings(chosen, ADDRESS_FIELDS));
    }

    JsonObject defaultAddressOf(String userId) {
        JsonObject chosen = null;
        for (JsonObject address : addressesOf(userId)) {
            if (chosen == null || "1".equals(str(address, "is_default"))) {
                chosen = address;
            }
        }
        return chosen;
    }

    /** The SKUs and counts asked: sku_code[] from user_id's cart rows, else sku_code with num. */
    private Map<String, Integer> asked(Request request, String countsParam) {
        Map<String, Integer> asked = new java.util.LinkedHashMap<>();
        List<String> codes = request.params("sku_code[]");
        List<String> counts = request.params(countsParam);
        for (int i = 0; i < codes.size(); i++) {
            int count = i < counts.size() ? Integer.parseInt(counts.get(i)) : 0;
            for (JsonObject row : cartRows(request.param("user_id", ""), "goods")) {
                if (count == 0 && codes.get(i).equals(str(row, "code"))) {
                    count = (int) num(row, "num");
                }
            }
            asked.put(codes.get(i), Math.max(count, 1));
        }
        if (codes.isEmpty() && request.param("sku_code") != null) {
            asked.put(request.param("sku_code"), request.intParam("num", 1));
        }
        return asked;
    }

    /** Whether the store delivers to the city (or province). */
    private static boolean delivers(JsonObject shop, String... places) {
        for (com.google.gson.JsonElement place : shop.getAsJsonArray("no_address")) {
            for (String name : places) {
                if (place.getAsString().equals(name)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The goods total of each store of the asked SKUs, in the order asked. */
    private Map<String, Double> storeTotals(Map<String, Integer> asked) {
        Map<String, Double> totals = new java.util.LinkedHashMap<>();
        for (Map.Entry<String, Integer> entry : asked.entrySet()) {
            JsonObject goods = goodsOfSku(entry.getKey());
            totals.merge(str(goods, "store_id"), num(sku(goods, entry.getKey()), "price") * entry.getValue(), Double::sum);
        }
        return totals;
    }

    private static double fare(JsonObject shop, double total) {
        return total >= num(shop, "free_express_amount") ? 0 : num(shop, "fare");
    }

    /** user_id's unused coupons of the store that the total reaches, the largest first. */
    private List<JsonObject> usableCoupons(String userId, String storeId, double total) {
        List<JsonObject> coupons = new ArrayList<>();
        for (JsonObject held : store.records("user_coupons")) {
            JsonObject coupon = store.find("mall_coupons", "id", str(held, "coupon_id"));
            if (userId.equals(str(held, "user_id")) && "0".equals(str(held, "state")) && coupon != null
                    && storeId.equals(str(coupon, "store_id")) && total >= num(coupon, "full")) {
                coupons.add(coupon);
            }
        }
        coupons.sort(Comparator.comparingDouble((JsonObject coupon) -> num(coupon, "minus")).reversed());
        return coupons;
    }

    /**
     * The order to place: user_id's default address, and per store its goods, whether it
     * delivers there, its fare, the coupons usable and the largest (max_id, max_price); the
     * user's deduction vouchers (deduction_list) and what they may take off (voucher_able).
     * PlaceAnOrderActivity.getData.
     */
    private JsonObject orderDraft(Request request) {
        String userId = request.param("user_id", "");
        Map<String, Integer> asked = asked(request, "num[]");
        if (asked.isEmpty()) {
            return Route.fail(0, "请选择商品");
        }
        JsonObject address = defaultAddressOf(userId);
        JsonArray stores = new JsonArray();
        double delivered = 0;
        for (Map.Entry<String, Double> total : storeTotals(asked).entrySet()) {
            JsonObject shop = store.find("stores", "store_id", total.getKey());
            JsonObject row = strings(shop, "store_id", "store_name");
            row.addProperty("is_delivery", address == null || delivers(shop, str(address, "city"), str(address, "province")) ? 1 : 0);
            delivered += row.get("is_delivery").getAsInt() == 1 ? total.getValue() : 0;
            JsonArray products = new JsonArray();
            for (Map.Entry<String, Integer> entry : asked.entrySet()) {
                JsonObject goods = goodsOfSku(entry.getKey());
                if (total.getKey().equals(str(goods, "store_id"))) {
                    JsonObject sku = sku(goods, entry.getKey());
                    JsonObject product = strings(goods, "goods_code", "goods_name", "store_id");
                    product.addProperty("code", entry.getKey());
                    product.addProperty("price", str(sku, "price"));
                    product.addProperty("proper_info", attribute(sku) + ":" + str(sku, attribute(sku)));
                    product.addProperty("pic", str(goods, "img"));
                    product.addProperty("num", String.valueOf(entry.getValue()));
                    products.add(product);
                }
            }
            row.add("product_list", products);
            JsonArray coupons = new JsonArray();
            for (JsonObject coupon : usableCoupons(userId, total.getKey(), total.getValue())) {
                JsonObject item = strings(coupon, "id", "full", "coupon_type");
                couponTerms(item, coupon);
                item.addProperty("object_name", str(shop, "store_name"));
                coupons.add(item);
            }
            row.add("coupon_list", coupons);
            JsonObject best = coupons.size() > 0 ? coupons.get(0).getAsJsonObject() : null;
            row.addProperty("max_id", best == null ? "-1" : str(best, "id"));
            row.addProperty("max_price", best == null ? "0" : str(best, "price"));
            row.addProperty("fare", String.format("%.2f", fare(shop, total.getValue())));
            stores.add(row);
        }
        JsonObject data = new JsonObject();
        if (address != null) {
            data.add("address_info", strings(address, ADDRESS_FIELDS));
        } else {
            data.add("address_info", new JsonArray());
        }
        data.add("store_list", stores);
        data.addProperty("voucher_able", voucherAble(userId, delivered));
        JsonArray vouchers = new JsonArray();
        for (JsonObject voucher : vouchersOf(userId)) {
            vouchers.add(strings(voucher, "id", "content"));
        }
        data.add("deduction_list", vouchers);
        return Route.ok(data);
    }

    /** Each store's fare and whether it delivers to the city: data [{store_id, fare, is_delivery}], voucher_able. */
    private JsonObject fares(Request request) {
        JsonArray data = new JsonArray();
        double delivered = 0;
        for (Map.Entry<String, Double> total : storeTotals(asked(request, "num[]")).entrySet()) {
            JsonObject shop = store.find("stores", "store_id", total.getKey());
            JsonObject row = new JsonObject();
            row.addProperty("store_id", total.getKey());
            row.addProperty("fare", String.format("%.2f", fare(shop, total.getValue())));
            row.addProperty("is_delivery", delivers(shop, request.param("city", "")) ? 1 : 0);
            delivered += row.get("is_delivery").getAsInt() == 1 ? total.getValue() : 0;
            data.add(row);
        }
        JsonObject answer = Route.ok(data);
        answer.addProperty("voucher_able", voucherAble(request.param("user_id", ""), delivered));
        return answer;
    }

    /** The store's coupon chosen in coupons_id: a JSON list of {key: store_id, value: id}, or one id. */
    private static String chosenCoupon(String couponsId, String storeId) {
        if (!couponsId.startsWith("[")) {
            return couponsId;
        }
        for (com.google.gson.JsonElement element : new com.google.gson.JsonParser().parse(couponsId).getAsJsonArray()) {
            if (storeId.equals(str(element.getAsJsonObject(), "key"))) {
                return str(element.getAsJsonObject(), "value");
            }
        }
        return "";
    }

    /**
     * Places user_id's order for the SKUs (sku_code[] with num[], or sku_code with num) to the
     * address (address_id): one unpaid order (status 10) per store, its goods, fare and chosen
     * coupon, and the goods the chosen deduction voucher (deduction_id) pays; the cart rows
     * bought go. Refused when a store does not deliver there or a count is
     * above the stock. Answers the payment: money, name, order_num, notify urls and the first oid.
     */
    private JsonObject buyGoods(Request request) {
        String userId = request.param("user_id", "");
        JsonObject address = null;
        for (JsonObject held : addressesOf(userId)) {
            if (str(held, "id").equals(request.param("address_id"))) {
                address = held;
            }
        }
        if (address == null) {
            return Route.fail(0, "请选择邮寄地址");
        }
        Map<String, Integer> asked = asked(request, "num[]");
        for (Map.Entry<String, Integer> entry : asked.entrySet()) {
            JsonObject goods = goodsOfSku(entry.getKey());
            if (goods == null || entry.getValue() > num(sku(goods, entry.getKey()), "stock")) {
                return Route.fail(0, "商品库存不足");
            }
            if (!delivers(store.find("stores", "store_id", str(goods, "store_id")), str(address, "city"), str(address, "province"))) {
                return Route.fail(0, "商品不在配送范围内");
            }
        }
        String orderNum = "GO" + (System.currentTimeMillis() / 1000) + nextId("goods_orders");
        double money = 0;
        JsonObject voucher = null;
        for (JsonObject held : vouchersOf(userId)) {
            if (str(held, "id").equals(request.param("deduction_id"))) {
                voucher = held;
            }
        }
        Map<String, Double> totals = storeTotals(asked);
        double bought = 0;
        for (double total : totals.values()) {
            bought += total;
        }
        double deduction = voucher == null ? 0 : Math.min(surplus(voucher), bought);
        double deducted = 0;
        String firstOid = null;
        for (Map.Entry<String, Double> total : totals.entrySet()) {
            JsonObject shop = store.find("stores", "store_id", total.getKey());
            JsonObject order = new JsonObject();
            String oid = String.valueOf(nextId("goods_orders"));
            firstOid = firstOid == null ? oid : firstOid;
            double coupon = 0;
            String couponId = chosenCoupon(request.param("coupons_id", ""), total.getKey());
            for (JsonObject usable : usableCoupons(userId, total.getKey(), total.getValue())) {
                if (str(usable, "id").equals(couponId)) {
                    coupon = num(usable, "minus");
                    for (JsonObject held : store.records("user_coupons")) {
                        if (userId.equals(str(held, "user_id")) && couponId.equals(str(held, "coupon_id"))) {
                            held.addProperty("state", "1");
                        }
                    }
                }
            }
            double fare = fare(shop, total.getValue());
            double off = Math.min(deduction - deducted, total.getValue() - coupon);
            deducted += off;
            double real = total.getValue() + fare - coupon - off;
            money += real;
            order.addProperty("id", oid);
            order.addProperty("user_id", userId);
            order.addProperty("order_num", orderNum);
            order.addProperty("store_id", total.getKey());
            order.addProperty("status", "10");
            order.addProperty("name", str(address, "name"));
            order.addProperty("phone", str(address, "phone"));
            order.addProperty("delevery_address", str(address, "province") + str(address, "city") + str(address, "area") + str(address, "detail"));
            order.addProperty("remark", chosenCoupon(request.param("message", ""), total.getKey()));
            order.addProperty("totle_price", String.format("%.2f", total.getValue()));
            order.addProperty("coupon_price", String.format("%.2f", coupon));
            order.addProperty("deduction_price", String.format("%.2f", off));
            order.addProperty("freight", String.format("%.2f", fare));
            order.addProperty("real_amount", String.format("%.2f", real));
            order.addProperty("ctime", System.currentTimeMillis() / 1000);
            JsonArray lines = new JsonArray();
            for (Map.Entry<String, Integer> entry : asked.entrySet()) {
                JsonObject goods = goodsOfSku(entry.getKey());
                if (total.getKey().equals(str(goods, "store_id"))) {
                    JsonObject sku = sku(goods, entry.getKey());
                    JsonObject line = new JsonObject();
                    line.addProperty("goods_code", str(goods, "goods_code"));
                    line.addProperty("sku_code", entry.getKey());
                    line.addProperty("name", str(goods, "goods_name"));
                    line.addProperty("porper_info", attribute(sku) + ":" + str(sku, attribute(sku)));
                    line.addProperty("price", str(sku, "price"));
                    line.addProperty("count", String.valueOf(entry.getValue()));
                    line.addProperty("picture_cover", str(goods, "img"));
                    line.addProperty("state_content", "");
                    lines.add(line);
                    for (JsonObject row : cartRows(userId, "goods")) {
                        if (entry.getKey().equals(str(row, "code"))) {
                            store.list("cart").remove(row);
                        }
                    }
                }
            }
            order.add("list", lines);
            store.list("goods_orders").add(order);
        }
        if (deducted > 0) {
            JsonObject use = new JsonObject();
            use.addProperty("goods_name", "婚品订单" + orderNum);
            use.addProperty("price", String.format("%.2f", deducted));
            use.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            voucher.getAsJsonArray("uses").add(use);
        }
        JsonObject data = new JsonObject();
        data.addProperty("money", String.format("%.2f", money));
        data.addProperty("name", "婚品订单" + orderNum);
        data.addProperty("order_num", orderNum);
        data.addProperty("wx_notify_url", "http://api.shop.example/notify/wx");
        data.addProperty("notify_url", "http://api.shop.example/notify/alipay");
        data.addProperty("oid", firstOid);
        data.addProperty("message", "下单成功");
        return Route.ok("下单成功", data);
    }

    private static final Map<String, String> ORDER_STATES = new java.util.HashMap<>();

    static {
        ORDER_STATES.put("10", "等待买家付款");
        ORDER_STATES.put("20", "等待卖家发货");
        ORDER_STATES.put("30", "卖家已发货");
        ORDER_STATES.put("40", "交易成功，待评价");
        ORDER_STATES.put("50", "交易完成");
        ORDER_STATES.put("70", "交易关闭");
    }

    /** user_id's goods order (id or oid), or null. */
    private JsonObject goodsOrderOf(Request request) {
        String oid = request.param("oid", request.param("id", ""));
        JsonObject order = store.find("goods_orders", "id", oid);
        return order != null && str(order, "user_id").equals(request.param("user_id", "")) ? order : null;
    }

    /** A goods order (WeddingOrderDetailsEntity): its state, receiver, amounts, lines and its store's customer-service keys. */
    private JsonObject goodsOrder(Request request) {
        JsonObject order = goodsOrderOf(request);
        if (order == null) {
            return Route.fail(0, "订单不存在");
        }
        JsonObject data = strings(order, "id", "order_num", "status", "name", "phone", "delevery_address", "remark",
                "totle_price", "coupon_price", "deduction_price", "freight", "real_amount");
        data.addProperty("state_content", ORDER_STATES.get(str(order, "status")));
        data.addProperty("del_status", "50".equals(str(order, "status")) ? "2" : "0");
        JsonObject shop = store.find("stores", "store_id", str(order, "store_id"));
        data.addProperty("store_name", str(shop, "store_name"));
        data.addProperty("appKey", str(shop, "appKey"));
        data.addProperty("groupId", str(shop, "groupId"));
        data.addProperty("aid", str(shop, "aid"));
        data.add("list", afterSale(order));
        return Route.ok(data);
    }

    /** The payment of an unpaid goods order: money, goods_name, order_num and notify urls. */
    private JsonObject payGoodsOrder(Request request) {
        JsonObject order = goodsOrderOf(request);
        if (order == null || !"10".equals(str(order, "status"))) {
            return Route.fail(0, "订单不能支付");
        }
        JsonObject data = new JsonObject();
        data.addProperty("money", str(order, "real_amount"));
        data.addProperty("goods_name", "婚品订单" + str(order, "order_num"));
        data.addProperty("order_num", str(order, "order_num"));
        data.addProperty("wx_notify_url", "http://api.shop.example/notify/wx");
        data.addProperty("notify_url", "http://api.shop.example/notify/alipay");
        return Route.ok(data);
    }

    /** Moves user_id's order (oid) from the status to the next: cancel an unpaid one. */
    private JsonObject changeOrder(Request request, String from, String to, String message) {
        JsonObject order = goodsOrderOf(request);
        if (order == null || !from.equals(str(order, "status"))) {
            return Route.fail(0, "订单状态已改变");
        }
        order.addProperty("status", to);
        order.addProperty("time_" + to, System.currentTimeMillis() / 1000);
        return Route.done(message);
    }

    /** The order's states so far: data {title, time (seconds, null where not reached)}. OrderStateActivity. */
    private JsonObject orderStatus(Request request) {
        JsonObject order = goodsOrderOf(request);
        if (order == null) {
            return Route.fail(0, "订单不存在");
        }
        JsonArray titles = new JsonArray();
        JsonArray times = new JsonArray();
        titles.add("订单已提交");
        times.add(str(order, "ctime"));
        for (String status : new String[]{"20", "30", "40", "50", "70"}) {
            if (order.has("time_" + status)) {
                titles.add(ORDER_STATES.get(status));
                times.add(str(order, "time_" + status));
            }
        }
        JsonObject data = new JsonObject();
        data.add("title", titles);
        data.add("time", times);
        return Route.ok(data);
    }

    /** Reviews each goods of a received order (params: [{goods_code, content, score}]); the order is done. */
    private JsonObject reviewOrder(Request request) {
        JsonObject order = goodsOrderOf(request);
        if (order == null || !"40".equals(str(order, "status"))) {
            return Route.fail(0, "订单不能评价");
        }
        JsonObject user = store.user(request.param("user_id", ""));
        for (com.google.gson.JsonElement element : new com.google.gson.JsonParser().parse(request.param("params", "[]")).getAsJsonArray()) {
            JsonObject review = element.getAsJsonObject();
            JsonObject comment = new JsonObject();
            comment.addProperty("goods_code", str(review, "goods_code"));
            comment.addProperty("user_id", str(user, "id"));
            comment.addProperty("name", str(user, "name"));
            comment.addProperty("photo", str(user, "photo"));
            comment.addProperty("content", str(review, "content"));
            comment.addProperty("stars", str(review, "score"));
            comment.addProperty("porper_info", "");
            comment.addProperty("ctime", System.currentTimeMillis() / 1000);
            store.list("goods_comments").add(comment);
        }
        order.addProperty("status", "50");
        order.addProperty("time_50", System.currentTimeMillis() / 1000);
        return Route.done("评价成功");
    }

    private List<JsonObject> favouritesOf(String userId, String kind, String list, String field) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject item : store.records("favourites")) {
            if (userId.equals(str(item, "user_id")) && kind.equals(str(item, "kind"))) {
                records.add(store.find(list, field, str(item, "id")));
            }
        }
        return records;
    }

    /** user_id's favourite goods: [{goods_code, goods_name, price, img, share}]. CommodityCollectionFragment. */
    private JsonObject favouriteGoods(Request request) {
        JsonArray data = new JsonArray();
        for (JsonObject item : favouritesOf(request.param("user_id", ""), "goods", "goods", "goods_code")) {
            JsonObject row = strings(item, "goods_code", "goods_name", "price", "img");
            JsonObject share = new JsonObject();
            share.addProperty("url", "http://shop.example/share/goods/" + str(item, "goods_code"));
            share.addProperty("title", str(item, "goods_name"));
            share.addProperty("description", str(item, "sell_point"));
            row.add("share", share);
            data.add(row);
        }
        return Route.ok(data);
    }

    /** user_id's favourite stores (CollectionStoreEntity: id, name, logo, bond). ShopCollectionFragment. */
    private JsonObject favouriteStores(Request request) {
        JsonArray data = new JsonArray();
        for (JsonObject shop : favouritesOf(request.param("user_id", ""), "store", "stores", "store_id")) {
            JsonObject row = new JsonObject();
            row.addProperty("id", str(shop, "store_id"));
            row.addProperty("name", str(shop, "store_name"));
            row.addProperty("logo", str(shop, "store_logo"));
            row.addProperty("bond", "0");
            data.add(row);
        }
        return Route.ok(data);
    }

    /**
     * A store (store_id): its details, whether user_id keeps it among the favourites, its coupons
     * and one page (10) of its goods in the order (price, sales; else newest) and sort asked.
     * ShopHomeActivity.
     */
    private JsonObject shop(Request request) {
        JsonObject shop = store.find("stores", "store_id", request.param("store_id"));
        if (shop == null) {
            return Route.fail(0, "店铺不存在");
        }
        JsonObject details = new JsonObject();
        details.addProperty("id", str(shop, "store_id"));
        details.addProperty("name", str(shop, "store_name"));
        details.addProperty("bond", "0");
        details.addProperty("url", "http://shop.example/share/store/" + str(shop, "store_id"));
        details.addProperty("logo", str(shop, "store_logo"));
        details.addProperty("banner", str(shop, "store_banner"));
        details.addProperty("collection", isFavourite(request.param("user_id", ""), "store", str(shop, "store_id")) ? 1 : 0);
        details.addProperty("appKey", str(shop, "appKey"));
        details.addProperty("groupId", str(shop, "groupId"));
        details.addProperty("aid", str(shop, "aid"));
        List<JsonObject> goods = storeGoods(str(shop, "store_id"));
        String order = request.param("order", "");
        String field = "price".equals(order) || "sales".equals(order) ? order : "ctime";
        Comparator<JsonObject> comparator = Comparator.comparingDouble(item -> num(item, field));
        goods.sort("asc".equals(request.param("sort", "")) ? comparator : comparator.reversed());
        JsonArray list = new JsonArray();
        for (JsonObject item : Store.page(goods, request.intParam("page", 1), PAGE_SIZE)) {
            list.add(strings(item, "goods_code", "goods_name", "img", "price", "sales"));
        }
        JsonObject data = new JsonObject();
        data.add("store", details);
        data.add("coupons_list", storeCoupons(str(shop, "store_id")));
        data.add("goodsList", list);
        return Route.ok(data);
    }

    /** A store's categories (store_id) as ShopCategoryEntity: [{id, name, second}]. ShopCategoryActivity. */
    private JsonObject shopCategories(Request request) {
        JsonArray data = new JsonArray();
        for (JsonObject kind : store.records("store_categories")) {
            if (str(kind, "store_id").equals(request.param("store_id")) && str(kind, "parent_id").isEmpty()) {
                JsonObject row = strings(kind, "id", "name");
                JsonArray second = new JsonArray();
                for (JsonObject child : store.records("store_categories")) {
                    if (str(child, "parent_id").equals(str(kind, "id"))) {
                        second.add(strings(child, "id", "name"));
                    }
                }
                row.add("second", second);
                data.add(row);
            }
        }
        return Route.ok(data);
    }

    /** What is left of a deduction voucher (PhotoRoutes' "discounts"): its price less what it paid for. */
    private static double surplus(JsonObject voucher) {
        double left = num(voucher, "price");
        for (com.google.gson.JsonElement use : voucher.getAsJsonArray("uses")) {
            left -= num(use.getAsJsonObject(), "price");
        }
        return left;
    }

    /** user_id's deduction vouchers with something left. */
    private List<JsonObject> vouchersOf(String userId) {
        List<JsonObject> vouchers = new ArrayList<>();
        for (JsonObject voucher : store.records("discounts")) {
            if (userId.equals(str(voucher, "user_id")) && surplus(voucher) > 0.005) {
                vouchers.add(voucher);
            }
        }
        return vouchers;
    }

    /** The most user_id's vouchers may take off goods of the total: what is left on them, at most the goods. */
    private double voucherAble(String userId, double goods) {
        double left = 0;
        for (JsonObject voucher : vouchersOf(userId)) {
            left += surplus(voucher);
        }
        return Math.round(Math.min(left, goods) * 100) / 100.0;
    }

    /** The order's lines, each open to an after-sale request (申请售后) once paid, unless it says otherwise. */
    private static JsonArray afterSale(JsonObject order) {
        JsonArray lines = order.getAsJsonArray("list").deepCopy();
        boolean paid = java.util.Arrays.asList("20", "30", "40", "50").contains(str(order, "status"));
        for (com.google.gson.JsonElement line : lines) {
            if (paid && str(line.getAsJsonObject(), "state_content").isEmpty()) {
                line.getAsJsonObject().addProperty("state_content", "申请售后");
            }
        }
        return lines;
    }

    /** The values of name[], or the one value of name sent without [] (AccessGouMaiActivity); a blank one is none. */
    private static List<String> values(Request request, String name) {
        List<String> values = request.params(name + "[]");
        String one = request.param(name, "");
        return values.isEmpty() && !one.isEmpty() ? java.util.Collections.singletonList(one) : values;
    }
}
