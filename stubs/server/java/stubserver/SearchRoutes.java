// Stand-in for the app's backend (stubs/server): the wedding-goods search, its hot keywords and the
// result list filtered by keyword or category and sorted as the user chooses.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Store.num;
import static stubserver.Store.str;
import static stubserver.Store.strings;

class SearchRoutes {

    private static final int PAGE_SIZE = 10;

    private final Store store;

    SearchRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, Route> routes) {
        routes.put("mall/keyword", request -> Route.ok(store.list("hot_keywords")));
        routes.put("mall/lists", this::search);
    }

    /**
     * NewWeddingListEntity: data {list} of one page (10) of the goods (of the store_id, and of its
     * category store_cid or its sub-category, when given) whose name, alias, selling point or category name holds the
     * keywords (all goods when none), or of the category_id's goods, or of the coupon's (coupon_id) goods, ordered by order (the
     * composite "order" is newest first, price, sales) and sort.
     * WeddingProductsSearchActivity.
     */
    private JsonObject search(Request request) {
        String keywords = request.param("keywords", "").trim();
        String categoryId = request.param("category_id", "");
        String storeId = request.param("store_id", "");
        String storeCid = request.param("store_cid", "");
        String couponId = request.param("coupon_id");
        JsonObject coupon = couponId == null ? null : store.find("coupons", "id", couponId);
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject item : store.records("goods")) {
            if (couponId != null && (coupon == null || !coupon.getAsJsonArray("goods_ids").contains(item.get("goods_code")))
                    || !storeId.isEmpty() && !storeId.equals(str(item, "store_id"))
                    || !storeCid.isEmpty() && !storeCid.equals(str(item, "store_cid"))
                    && !storeCid.equals(str(store.find("store_categories", "id", str(item, "store_cid")), "parent_id"))) {
                continue;
            }
            if (!categoryId.isEmpty() ? inCategory(item, store.find("goods_categories", "id", categoryId))
                    : keywords.isEmpty() || matches(item, keywords)) {
                goods.add(item);
            }
        }
        String order = request.param("order", "order");
        String field = "price".equals(order) || "sales".equals(order) ? order : "ctime";
        Comparator<JsonObject> comparator = Comparator.comparingDouble(item -> num(item, field));
        goods.sort("asc".equals(request.param("sort", "desc")) ? comparator : comparator.reversed());
        JsonArray list = new JsonArray();
        for (JsonObject item : Store.page(goods, request.intParam("page", 1), PAGE_SIZE)) {
            list.add(strings(item, "goods_code", "goods_name", "price", "sales", "img"));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return Route.ok(data);
    }

    private boolean matches(JsonObject item, String keywords) {
        for (String field : new String[]{"goods_name", "alias_name", "sell_point"}) {
            if (str(item, field).contains(keywords)) {
                return true;
            }
        }
        for (JsonObject category : store.records("goods_categories")) {
            if (str(category, "name").contains(keywords) && inCategory(item, category)) {
                return true;
            }
        }
        return false;
    }

    private static boolean inCategory(JsonObject item, JsonObject category) {
        if (category == null) {
            return false;
        }
        for (JsonElement code : category.getAsJsonArray("goods")) {
            if (code.getAsString().equals(str(item, "goods_code"))) {
                return true;
            }
        }
        return false;
    }
}
