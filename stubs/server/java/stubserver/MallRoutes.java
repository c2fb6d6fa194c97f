// Stand-in for the app's backend (stubs/server): the wedding-goods tab, its bride and groom pages
// (banners, topics, the timed offers of today, tomorrow and after, the goods list) and the goods
// list's pages in the chosen order.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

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
}
