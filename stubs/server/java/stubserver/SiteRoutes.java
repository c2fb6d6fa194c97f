// Stand-in for the app's backend (stubs/server): the start (city from a location, the splash ad,
// the newest version, the city's customer service), the home feed, its sample albums and the free
// shoot, and the photo-package and travel-shoot lists of the photography tab.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Store.array;
import static stubserver.Store.flag;
import static stubserver.Store.num;
import static stubserver.Store.str;
import static stubserver.Store.strings;

class SiteRoutes {

    /** Farthest a location may lie from a served city to count as in it. */
    private static final double CITY_RADIUS_KM = 300;
    private static final int PAGE_SIZE = 10;
    /** The home sections the home tab draws, in their order. */
    private static final String[] HOME_SECTIONS = {"focus", "putin_ico", "free_photo"};

    private final Store store;

    SiteRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, Route> routes) {
        routes.put("site/location", this::location);
        routes.put("site/peacock_ad", this::splashAd);
        routes.put("site/version", request -> Route.ok(store.object("version")));
        routes.put("tools/kefu", this::customerService);
        routes.put("site/home-page", this::homePage);
        routes.put("site/sample", this::samples);
        routes.put("site/lists", this::packages);
        routes.put("trip/hot-city", this::tripCities);
        routes.put("trip/goods_list", this::tripPackages);
        // the sample albums' details and the free shoot (home area)
        routes.put("sample/sample_picture_new", this::sampleDetails);
        routes.put("activity/photo-free", this::freeShoot);
    }

    /** The served city nearest to longitude/latitude: data {city}. ActivityFirst, HomePageActivity. */
    private JsonObject location(Request request) {
        double latitude = request.doubleParam("latitude", 0);
        double longitude = request.doubleParam("longitude", 0);
        JsonObject nearest = null;
        double nearestKm = Double.MAX_VALUE;
        for (JsonObject city : store.records("cities")) {
            double km = distanceKm(latitude, longitude, num(city, "latitude"), num(city, "longitude"));
            if (km < nearestKm) {
                nearestKm = km;
                nearest = city;
            }
        }
        if (nearest == null || nearestKm > CITY_RADIUS_KM) {
            return Route.fail(0, "当前位置暂未开通服务");
        }
        JsonObject data = new JsonObject();
        data.addProperty("city", str(nearest, "name"));
        data.addProperty("province", str(nearest, "province"));
        return Route.ok(data);
    }

    /** The splash ad for the city: data {pic, url, type, class, oid, on-off}. HomePageActivity.getAd. */
    private JsonObject splashAd(Request request) {
        List<JsonObject> ads = banners("splash", request.param("city", ""));
        if (ads.isEmpty()) {
            return Route.fail(0, "暂无广告");
        }
        JsonObject data = strings(ads.get(0), "id", "name", "pic", "url", "type", "class", "oid");
        data.addProperty("on-off", 1);
        return Route.ok(data);
    }

    /** The city's customer service, else the first city's: data {phone, url, appKey, groupId, aid}. */
    private JsonObject customerService(Request request) {
        JsonObject city = store.find("cities", "name", request.param("city", ""));
        if (city == null && !store.records("cities").isEmpty()) {
            city = store.records("cities").get(0);
        }
        if (city == null) {
            return Route.fail(0, "暂无客服");
        }
        return Route.ok(city.getAsJsonObject("kefu"));
    }

    /** HomeDataEntity: on_off and the city's sections that have entries. HomeFragment.getData. */
    private JsonObject homePage(Request request) {
        String city = request.param("city", "");
        JsonArray sections = new JsonArray();
        for (String key : HOME_SECTIONS) {
            List<JsonObject> entries = banners(key, city);
            if (entries.isEmpty()) {
                continue;
            }
            JsonArray values = new JsonArray();
            for (JsonObject entry : entries) {
                JsonObject value = strings(entry, "id", "name", "pic", "url", "type", "class", "oid");
                value.addProperty("title", str(entry, "name"));
                value.addProperty("img", str(entry, "pic"));
                values.add(value);
            }
            JsonObject heading = new JsonObject();
            heading.addProperty("name", "");
            heading.addProperty("title", "");
            heading.addProperty("img", "");
            heading.addProperty("more", "0");
            heading.addProperty("content", "");
            JsonObject section = new JsonObject();
            section.addProperty("key", key);
            section.add("value", values);
            section.add("category_value", heading);
            section.add("hot_city", new JsonArray());
            sections.add(section);
        }
        JsonObject answer = Route.ok(sections);
        answer.addProperty("on_off", "1");
        return answer;
    }

    /**
     * HomeKePianListEntity: the categories and one page (10) of the category's albums for the city
     * (an album without a city shows in every city). HomeFragment.getShopcartRecommend.
     */
    private JsonObject samples(Request request) {
        String cate = request.param("cate", "1");
        String city = request.param("city", "");
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject sample : store.records("samples")) {
            if (cate.equals(str(sample, "cate")) && (str(sample, "city").isEmpty() || str(sample, "city").equals(city))) {
                matching.add(sample);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject sample : Store.page(matching, request.intParam("page", 1), PAGE_SIZE)) {
            JsonObject item = strings(sample, "id", "name", "city", "photo");
            JsonObject size = new JsonObject();
            size.addProperty("width", (int) num(sample, "width"));
            size.addProperty("height", (int) num(sample, "height"));
            item.add("photo_size", size);
            list.add(item);
        }
        JsonArray titles = new JsonArray();
        for (JsonObject category : store.records("sample_categories")) {
            titles.add(strings(category, "id", "name"));
        }
        JsonObject data = new JsonObject();
        data.add("title", titles);
        data.add("list", list);
        return Route.ok(data);
    }

    /**
     * NewHunShaEntity: the city's packages of the kind (flag 1 wedding, 2 portrait, 3 maternity,
     * 4 family), the banners and price filters, and the two group names at the top level.
     * NewShoppingListFragment (TaoCanFragment takes goods_type 1, ZhuanShuFragment 2).
     */
    private JsonObject packages(Request request) {
        String city = request.param("city", "");
        String kind = request.param("flag", "1");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : store.records("packages")) {
            if (!city.isEmpty() && city.equals(str(item, "city")) && kind.equals(str(item, "flag"))) {
                list.add(strings(item, "id", "name", "goods_type", "goods_description", "picture_role", "price",
                        "studio_price", "deposit_name", "deposit", "photo_type", "photo_discount"));
            }
        }
        JsonArray focus = new JsonArray();
        for (JsonObject banner : banners("package_focus", city)) {
            JsonObject item = strings(banner, "name", "is_double");
            item.addProperty("picture", str(banner, "pic"));
            item.addProperty("link", str(banner, "url"));
            focus.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", array(list));
        data.add("focuslist", focus);
        data.add("price_filter", store.list("price_filter"));
        JsonObject answer = Route.ok(data);
        JsonObject groups = store.object("package_groups");
        answer.addProperty("goods_collection", str(groups, "goods_collection"));
        answer.addProperty("goods_personal", str(groups, "goods_personal"));
        return answer;
    }

    /**
     * TripHotCityBean: the travel destinations, domestic and overseas, and the picked travel
     * packages. ShootingByTravelingFragment.
     */
    private JsonObject tripCities(Request request) {
        JsonArray domestic = new JsonArray();
        JsonArray overseas = new JsonArray();
        for (JsonObject city : store.records("trip_cities")) {
            JsonObject item = strings(city, "city_name", "picture", "picture_new");
            (flag(city, "overseas") ? overseas : domestic).add(item);
        }
        JsonArray pick = new JsonArray();
        for (JsonObject item : store.records("packages")) {
            if (flag(item, "pick")) {
                pick.add(strings(item, "id", "name", "subtitle", "price", "app_cover"));
            }
        }
        JsonObject data = new JsonObject();
        data.add("domestic", domestic);
        data.add("overseas", overseas);
        data.add("pick", pick);
        return Route.ok(data);
    }

    /**
     * The destination's travel packages as data [{title, goods_id, buy_num, ...}] and the
     * destination's picture at the top level. LvPaiCityPackageDetailsActivity.
     */
    private JsonObject tripPackages(Request request) {
        String city = request.param("city", "");
        JsonArray list = new JsonArray();
        for (JsonObject item : store.records("packages")) {
            if (!city.isEmpty() && city.equals(str(item, "trip_city"))) {
                JsonObject entry = strings(item, "picture_role", "picture", "description", "price");
                entry.addProperty("title", str(item, "name"));
                entry.addProperty("goods_id", str(item, "id"));
                entry.addProperty("buy_num", (int) num(item, "buy_num"));
                list.add(entry);
            }
        }
        JsonObject answer = Route.ok(list);
        JsonObject destination = store.find("trip_cities", "city_name", city);
        if (destination != null) {
            answer.addProperty("picture", str(destination, "picture"));
        }
        return answer;
    }

    /**
     * KePianDetailsEntity: the album pid's title, its pictures, the packages it was shot with, the
     * city's customer service and what a share sends; code 100 when there is no such album.
     * KePianDetailsActivity.
     */
    private JsonObject sampleDetails(Request request) {
        JsonObject sample = store.find("samples", "id", request.param("pid"));
        if (sample == null) {
            return Route.fail(100, "客片不存在");
        }
        JsonObject details = store.find("sample_details", "sample_id", str(sample, "id"));
        JsonArray pictures = new JsonArray();
        pictures.add(picture(str(sample, "photo"), num(sample, "width"), num(sample, "height")));
        JsonArray goods = new JsonArray();
        if (details != null) {
            for (JsonElement extra : details.getAsJsonArray("pictures")) {
                JsonObject size = extra.getAsJsonObject();
                pictures.add(picture(str(size, "photo"), num(size, "width"), num(size, "height")));
            }
            for (JsonObject item : packages(details)) {
                JsonObject entry = strings(item, "id", "name", "price", "studio_price");
                entry.addProperty("picture_cover", str(item, "picture_role"));
                goods.add(entry);
            }
        }
        JsonObject share = new JsonObject();
        share.addProperty("url", "http://studio.example/sample/" + str(sample, "id"));
        share.addProperty("title", str(sample, "name"));
        share.addProperty("content", "看看我们的婚纱照");
        share.addProperty("img", str(sample, "photo"));
        JsonObject data = new JsonObject();
        data.addProperty("title", str(sample, "name"));
        data.add("list", pictures);
        data.add("goods", goods);
        data.add("kefu", kefu(request.param("city", "")));
        data.add("share", share);
        return Route.ok(data);
    }

    /**
     * MianPaiEntity: the free shoot of the user with the mobile: status 1 while fewer than the
     * needed friends have helped, 2 when it can be redeemed, 3 once a free order exists; bind_wx 1
     * when the user has a WeChat account; the helpers, packages, cities and share. FreeFilmActivity.
     */
    private JsonObject freeShoot(Request request) {
        JsonObject user = store.find("users", "phone", request.param("mobile"));
        if (user == null) {
            return Route.fail(0, "请先登录");
        }
        JsonObject shoot = store.object("free_shoot");
        JsonArray helpers = new JsonArray();
        for (JsonObject help : store.records("free_helps")) {
            if (str(help, "user_id").equals(str(user, "id"))) {
                helpers.add(strings(help, "head_img", "nickname"));
            }
        }
        JsonArray goods = new JsonArray();
        for (JsonObject item : packages(shoot)) {
            JsonObject entry = strings(item, "id", "name");
            entry.addProperty("carousel", str(item, "picture_role"));
            goods.add(entry);
        }
        JsonObject head = new JsonObject();
        head.addProperty("head_img", str(user, "photo"));
        head.addProperty("nickname", str(user, "name"));
        JsonObject share = strings(shoot, "title", "desc", "logo");
        share.addProperty("link", str(shoot, "link") + "?uid=" + str(user, "id"));
        JsonObject data = new JsonObject();
        data.addProperty("status", freeState(store, user, helpers.size()));
        data.addProperty("bind_wx", str(user, "unionid").isEmpty() ? 0 : 1);
        data.addProperty("rule_img", str(shoot, "rule_img"));
        data.add("goodsList", goods);
        data.add("cityList", shoot.getAsJsonArray("cities"));
        data.add("head_info", head);
        data.add("help_list", helpers);
        data.add("shareInfo", share);
        data.add("kefu", kefu(str(user, "city")));
        return Route.ok(data);
    }

    /** 3 when the user has a free order, 2 when enough friends helped, else 1. */
    private static int freeState(Store store, JsonObject user, int helpers) {
        for (JsonObject order : store.records("photo_orders")) {
            if (str(order, "user_id").equals(str(user, "id")) && flag(order, "is_free")) {
                return 3;
            }
        }
        return helpers >= num(store.object("free_shoot"), "helpers_needed") ? 2 : 1;
    }

    /**
     * Why the user may not redeem the free shoot in the city, or null: the free shoot's state must
     * be 2 and the city one of its cities. PhotoRoutes books the free order (FreeFilmActivity).
     */
    static String freeRefusal(Store store, JsonObject user, String city) {
        int helpers = 0;
        for (JsonObject help : store.records("free_helps")) {
            helpers += str(help, "user_id").equals(str(user, "id")) ? 1 : 0;
        }
        if (freeState(store, user, helpers) != 2) {
            return "您暂时没有免费拍摄资格";
        }
        if (!store.object("free_shoot").getAsJsonArray("cities").contains(new JsonPrimitive(city))) {
            return "该城市暂不支持免费拍摄";
        }
        return null;
    }

    private JsonObject kefu(String cityName) {
        JsonObject city = store.find("cities", "name", cityName);
        return city == null ? new JsonObject() : city.getAsJsonObject("kefu");
    }

    private static JsonObject picture(String photo, double width, double height) {
        JsonObject size = new JsonObject();
        size.addProperty("width", (int) width);
        size.addProperty("height", (int) height);
        JsonObject picture = new JsonObject();
        picture.addProperty("photo", photo);
        picture.add("photo_size", size);
        return picture;
    }

    /** The packages whose ids the record's "goods" lists. */
    private List<JsonObject> packages(JsonObject record) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement id : record.getAsJsonArray("goods")) {
            JsonObject item = store.find("packages", "id", id.getAsString());
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /** The banners of the place for the city: the city's own first, then those of every city. */
    private List<JsonObject> banners(String place, String city) {
        List<JsonObject> own = new ArrayList<>();
        List<JsonObject> everywhere = new ArrayList<>();
        for (JsonObject banner : store.records("banners")) {
            if (!place.equals(str(banner, "place"))) {
                continue;
            }
            if (str(banner, "city").isEmpty()) {
                everywhere.add(banner);
            } else if (str(banner, "city").equals(city)) {
                own.add(banner);
            }
        }
        own.addAll(everywhere);
        return own;
    }

    /**
     * The web page of an address that a record of the store hands out (a banner's, an ad's, a
     * notice's, an activity's link): a plain page with the title of the record (its title, name or
     * information, else the enclosing record's), or null when no record names the address.
     */
    String page(String host, String path) {
        synchronized (store) {
            String title = titleOf(store.data(), null, host + "/" + path);
            if (title == null) {
                return null;
            }
            return Route.page(title, "");
        }
    }

    /** The title of the record within the element that holds the address (scheme aside), or null. */
    private static String titleOf(JsonElement element, String enclosing, String address) {
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                String title = titleOf(item, enclosing, address);
                if (title != null) {
                    return title;
                }
            }
        } else if (element.isJsonObject()) {
            JsonObject record = element.getAsJsonObject();
            String own = enclosing;
            for (String field : new String[]{"information", "name", "title"}) {
                own = str(record, field).isEmpty() ? own : str(record, field);
            }
            for (Map.Entry<String, JsonElement> field : record.entrySet()) {
                JsonElement value = field.getValue();
                if (value.isJsonPrimitive() && value.getAsString().replaceFirst("^https?://", "").equals(address)) {
                    return own == null ? "" : own;
                }
                String title = value.isJsonPrimitive() ? null : titleOf(value, own, address);
                if (title != null) {
                    return title;
                }
            }
        }
        return null;
    }

    private static double distanceKm(double latitude1, double longitude1, double latitude2, double longitude2) {
        double dLatitude = Math.toRadians(latitude2 - latitude1);
        double dLongitude = Math.toRadians(longitude2 - longitude1);
        double a = Math.sin(dLatitude / 2) * Math.sin(dLatitude / 2)
                + Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2))
                * Math.sin(dLongitude / 2) * Math.sin(dLongitude / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
