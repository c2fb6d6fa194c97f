// Stand-in for the app's backend (stubs/server): the start (city from a location, the splash ad,
// the newest version, the city's customer service), the home feed and its sample albums, and the
// photo-package and travel-shoot lists of the photography tab.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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

    private static double distanceKm(double latitude1, double longitude1, double latitude2, double longitude2) {
        double dLatitude = Math.toRadians(latitude2 - latitude1);
        double dLongitude = Math.toRadians(longitude2 - longitude1);
        double a = Math.sin(dLatitude / 2) * Math.sin(dLatitude / 2)
                + Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2))
                * Math.sin(dLongitude / 2) * Math.sin(dLongitude / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
