// Stand-in for the app's backend (stubs/server): the older app generation's API, one path
// "ios.php" told apart by its query's m (module) and a (action), answering in the shapes the old
// screens parse ({"result": ...} and the like), from the same store records as the current paths.
// Also xpusers/register, the registration the built RegisterActivity posts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import static stubserver.Store.str;

class OldRoutes {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private final Store store;
    /** The old actions, under "module/action" in lower case. */
    private final Map<String, Route> actions = new HashMap<>();

    OldRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, Route> routes) {
        routes.put("ios.php", this::dispatch);
        routes.put("xpusers/register", this::register);
        routes.put("sample/sample", this::samples);
        actions.put("user/valicode", this::valicode);
        actions.put("user/subandroidforget", this::forget);
        actions.put("product/hs_list", this::packageList);
        actions.put("product/lp_list", this::tripList);
        actions.put("product/lp_detail", this::tripDetail);
        actions.put("product/contact", this::contact);
        actions.put("product/hs_detail", this::packageMore);
        actions.put("tpgraphy/jp_list", this::tripAddOns);

        actions.put("shai/shaiinfo", this::shaiInfo);
        actions.put("shainews/shaizan", this::shaiZan);
        actions.put("shainews/shaireport", this::shaiReport);
        actions.put("shainews/shaicomment", this::shaiComment);
        actions.put("shainews/myshai", this::myPosts);
        actions.put("shai/myshai", this::myPostCounts);
        actions.put("shai/imghandle", this::shaiImage);
        actions.put("shai/shairelease", this::shaiRelease);
        actions.put("accessoriesshop/getaccessorieslist_ls", this::accessories);
        actions.put("accessoriesshop/getaccessoriesdetail", this::accessory);
        actions.put("accessoriesshop/getaccessoriesdetail_more", this::accessoryPictures);
        actions.put("accessoriesshop/buyshopcart", this::buyAccessories);
        actions.put("coupons/getcouponlist", this::accessoryCoupons);
        actions.put("orders/orders_shopcart_more", this::cartOrder);
        actions.put("orders/show_wl", this::photoOrderTrack);
        actions.put("accessoriesshop/show_wl", this::accessoryOrderTrack);
        actions.put("orders/choose_scene", this::scenes);
        actions.put("choose/saveosd", this::saveScenes);
        actions.put("orders/goods_orders_info", this::accessoryOrder);
        actions.put("accessoriesshop/order_list", this::albumItems);
        actions.put("accessoriesshop/save_shopcartorder_re", this::sendAlbum);
        actions.put("accessoriesshop/show_product_jingxiu", this::albumPhotos);
        actions.put("accessoriesshop/save_pj_jingxiu", this::fillAlbumItem);
        actions.put("tpgraphy/photolist", this::tripPhotos);
        actions.put("tpgraphy/sel_jingxiu", this::chooseRetouched);

        actions.put("accessoriesshop/checkuserbuy", this::checkUserBuy);
        actions.put("accessoriesshop/update_state", this::confirmLayout);
        actions.put("tpgraphy/show_wl", this::tripOrderTrack);
        actions.put("accessoriesshop/choosephotolist", this::chooseAlbumPhotos);
        actions.put("accessoriesshop/save_jingxiu", this::fillAlbumItem);
        actions.put("accessoriesshop/shoporder_savejingxiu", this::fillAlbumItem);
        actions.put("accessoriesshop/lpchoosephotolist", this::chooseTripPhotos);
        actions.put("tpgraphy/save_jingxiu", this::chooseRetouched);
        actions.put("orders/orders_more", this::orderMore);
    }

    private JsonObject dispatch(Request request) {
        String key = (request.param("m", "") + "/" + request.param("a", "")).toLowerCase(Locale.ROOT);
        Route action = actions.get(key);
        if (action == null) {
            System.err.println("stub server: not served: ios.php " + key);
            return result(new JsonPrimitive("error"));
        }
        return action.answer(request);
    }

    /** The old answers: {"result": value}. */
    static JsonObject result(com.google.gson.JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.add("result", value);
        return answer;
    }

    /**
     * A new account for the phone with the code issued for it (phone_code): code 200 and the new
     * user's id; the refusals carry their message. RegisterActivity.registerHttp.
     */
    private JsonObject register(Request request) {
        String phone = request.param("phone", "");
        if (!PHONE.matcher(phone).matches()) {
            return Route.fail(0, "手机号格式不正确");
        }
        String issued = store.lastCode(phone);
        if (issued == null || !issued.equals(request.param("phone_code", ""))) {
            return Route.fail(0, "验证码错误");
        }
        if (store.find("users", "phone", phone) != null) {
            return Route.fail(0, "手机号已注册");
        }
        JsonArray users = store.list("users");
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(1 + users.size()));
        user.addProperty("name", "");
        user.addProperty("phone", phone);
        user.addProperty("password", request.param("password", ""));
        user.addProperty("city", request.param("city", ""));
        users.add(user);
        return Route.ok("注册成功", new JsonPrimitive(str(user, "id")));
    }

    /** Issues an SMS code for the phone (mobile). ForgetPwdActivity.codeHttp. */
    private JsonObject valicode(Request request) {
        String phone = request.param("mobile", "");
        if (!PHONE.matcher(phone).matches()) {
            return result(new JsonPrimitive("phone"));
        }
        String code = store.issueCode(phone);
        System.err.println("stub server: SMS code for " + phone + ": " + code);
        return result(new JsonPrimitive("ok"));
    }

    /**
     * Sets the login password of the phone's user with the code issued for it: result "code" for
     * a wrong code, "phone" for a phone with no user, else "ok". ForgetPwdActivity.subandroidforgetHttp.
     */
    private JsonObject forget(Request request) {
        String phone = request.param("phone", "");
        String issued = store.lastCode(phone);
        if (issued == null || !issued.equals(request.param("code", ""))) {
            return result(new JsonPrimitive("code"));
        }
        JsonObject user = store.find("users", "phone", phone);
        if (user == null) {
            return result(new JsonPrimitive("phone"));
        }
        user.addProperty("password", request.param("password", ""));
        return result(new JsonPrimitive("ok"));
    }

    /**
     * The city's photo packages (city): id, name, price, cover, and the flash sale's fields (type
     * "3" with start_time, start_price, time_unix and xiaoliang) where the package has one, else
     * type "2". BridePhotoListActivity.
     */
    private JsonObject packageList(Request request) {
        String city = request.param("city", "");
        JsonArray list = new JsonArray();
        for (JsonObject record : store.records("packages")) {
            if (!city.equals(str(record, "city"))) {
                continue;
            }
            JsonObject row = Store.strings(record, "id", "name", "price", "start_time", "start_price", "time_unix", "xiaoliang");
            row.addProperty("picture_cover", str(record, "picture_role"));
            row.addProperty("is_p1", "1");
            row.addProperty("type", record.has("sale_type") ? str(record, "sale_type") : "2");
            list.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    /** The travel-shoot packages (those with no city): id, name, price, image_cover. LvpaiActivity. */
    private JsonObject tripList(Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject record : store.records("packages")) {
            if (str(record, "city").isEmpty()) {
                JsonObject row = Store.strings(record, "id", "name", "price");
                row.addProperty("image_cover", str(record, "app_cover"));
                list.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    /** One travel-shoot package by id: its pictures, name, deposit, price and studio price. LvpaiDetailsActivity. */
    private JsonObject tripDetail(Request request) {
        JsonObject record = store.find("packages", "id", request.param("id", ""));
        if (record == null) {
            return result(new JsonPrimitive("error"));
        }
        JsonObject answer = Store.strings(record, "id", "name", "deposit", "price");
        answer.addProperty("price_yl", str(record, "studio_price"));
        JsonArray pictures = new JsonArray();
        pictures.add(str(record, "picture"));
        pictures.add(str(record, "app_cover"));
        answer.add("product_list", pictures);
        answer.add("detail_list", detailPictures(str(record, "id")));
        return answer;
    }

    /** A package's detail pictures with their sizes. */
    private JsonArray detailPictures(String id) {
        JsonArray pictures = new JsonArray();
        for (JsonObject picture : store.records("package_pictures")) {
            if (id.equals(str(picture, "goods_id"))) {
                pictures.add(Store.strings(picture, "url", "width", "height"));
            }
        }
        return pictures;
    }

    /** A package's (id) detail pictures and its customers' comments with their names and photos. MoreShoppingDetailsActivity. */
    private JsonObject packageMore(Request request) {
        String id = request.param("id", "");
        if (store.find("packages", "id", id) == null) {
            return result(new JsonPrimitive("error"));
        }
        JsonArray comments = new JsonArray();
        for (JsonObject comment : store.records("old_package_comments")) {
            if (id.equals(str(comment, "goods_id"))) {
                JsonObject row = Store.strings(comment, "id", "user_id", "content", "perfect_sys", "perfect_hzs", "perfect_dp");
                JsonObject user = store.user(str(comment, "user_id"));
                row.addProperty("name", user == null ? "" : str(user, "name"));
                row.addProperty("photo", user == null ? "" : str(user, "photo"));
                row.addProperty("phone", user == null ? "" : str(user, "phone"));
                comments.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("detail_list", detailPictures(id));
        answer.add("comments", comments);
        return answer;
    }

    /**
     * A travel shoot's (lid) add-ons, those already chosen (name_arr, comma-separated, with their
     * numbers in count_arr) marked with their number. LPFuJiaXiangActivity.
     */
    private JsonObject tripAddOns(Request request) {
        String lid = request.param("lid", "");
        java.util.List<String> names = java.util.Arrays.asList(request.param("name_arr", "").split(","));
        String[] counts = request.param("count_arr", "").split(",");
        JsonArray list = new JsonArray();
        for (JsonObject addOn : store.records("lp_addons")) {
            if (!lid.equals(str(addOn, "lid"))) {
                continue;
            }
            JsonObject row = Store.strings(addOn, "id", "name", "image", "type", "price");
            int chosen = names.indexOf(str(addOn, "name"));
            row.addProperty("is_choose", chosen >= 0 ? "1" : "0");
            row.addProperty("count", chosen >= 0 && chosen < counts.length ? counts[chosen] : "1");
            list.add(row);
        }
        return result(list);
    }

    /**
     * The city's (city) customer albums, each with its cover and its number of pictures (the
     * cover and those of its details), under the title "<city>客片". The built KePianActivity.
     */
    private JsonObject samples(Request request) {
        String city = request.param("city", "");
        JsonArray info = new JsonArray();
        for (JsonObject sample : store.records("samples")) {
            if (city.equals(str(sample, "city"))) {
                JsonObject details = store.find("sample_details", "sample_id", str(sample, "id"));
                JsonObject row = Store.strings(sample, "id", "name", "photo");
                row.addProperty("num", String.valueOf(1 + (details == null ? 0 : details.getAsJsonArray("pictures").size())));
                info.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("name", city + "客片");
        data.add("info", info);
        return Route.ok(data);
    }

    /** The city's service phone and online consultation page (city). LvpaiDetailsActivity. */
    private JsonObject contact(Request request) {
        JsonObject city = store.find("cities", "name", request.param("city", ""));
        if (city == null) {
            city = store.records("cities").get(0);
        }
        JsonObject kefu = city.getAsJsonObject("kefu");
        JsonObject contact = new JsonObject();
        contact.addProperty("telphone", str(kefu, "phone"));
        contact.addProperty("online", str(kefu, "url"));
        return result(contact);
    }

    /** A user's name, "" for none. */
    private String userName(String id) {
        JsonObject user = store.user(id);
        return user == null ? "" : str(user, "name");
    }

    private JsonArray shaiComments(String sid) {
        JsonArray comments = new JsonArray();
        for (JsonObject comment : store.records("shai_comments")) {
            if (sid.equals(str(comment, "sid"))) {
                comments.add(comment);
            }
        }
        return comments;
    }

    private boolean zanned(String sid, String uid) {
        for (JsonObject zan : store.records("shai_zans")) {
            if (sid.equals(str(zan, "sid")) && uid.equals(str(zan, "uid"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * One show-off post (id) with its comments; ifzan "2" when the given user (uid) liked it,
     * else "0". ShaiInfoActivity.shaiInfoHttp.
     */
    private JsonObject shaiInfo(Request request) {
        JsonObject post = store.find("shai", "id", request.param("id", ""));
        if (post == null) {
            return result(new JsonPrimitive("error"));
        }
        JsonArray comments = shaiComments(str(post, "id"));
        JsonObject info = new JsonObject();
        info.add("content", Store.strings(post, "id", "uid", "uname", "image", "content", "zan", "time"));
        info.add("comment", comments);
        info.addProperty("ifzan", zanned(str(post, "id"), request.param("uid", "")) ? "2" : "0");
        info.addProperty("count", comments.size());
        info.addProperty("photo", str(post, "photo"));
        return result(info);
    }

    private java.util.List<JsonObject> postsOf(String uid) {
        java.util.List<JsonObject> posts = new java.util.ArrayList<>();
        for (JsonObject post : store.records("shai")) {
            if (uid.equals(str(post, "uid"))) {
                posts.add(0, post);
            }
        }
        return posts;
    }

    /** The poster's avatar at its whole address, the one ShaiInfoActivity builds from the post's photo; a default one for a poster with none. */
    private static String avatar(JsonObject post) {
        return "http://img.studio.example/data/" + (str(post, "photo").isEmpty() ? "default/avatar.png" : "user_uploads/" + str(post, "uid") + "/" + str(post, "photo"));
    }

    /**
     * The user's (uid) posts, newest first, ten a page (p), each with one picture, its likers'
     * names, whether the user liked it and its comments. NewWoDeShaiActivity.orderListHttp.
     */
    private JsonObject myPosts(Request request) {
        String uid = request.param("uid", "");
        java.util.List<JsonObject> posts = postsOf(uid);
        int page = Math.max(1, Integer.parseInt(request.param("p", "1")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(posts.size(), page * 10); i++) {
            JsonObject post = posts.get(i);
            String sid = str(post, "id");
            JsonObject row = Store.strings(post, "id", "uid", "uname", "content", "time", "image");
            row.addProperty("photo", avatar(post));
            row.addProperty("image_num", "1");
            row.addProperty("width", "800");
            row.addProperty("height", "600");
            row.addProperty("iszan", zanned(sid, uid) ? "1" : "0");
            JsonArray likers = new JsonArray();
            for (JsonObject zan : store.records("shai_zans")) {
                if (sid.equals(str(zan, "sid"))) {
                    likers.add(userName(str(zan, "uid")));
                }
            }
            row.add("zan", likers);
            JsonArray comments = shaiComments(sid);
            row.addProperty("comment_count", String.valueOf(comments.size()));
            row.add("comments", comments);
            list.add(row);
        }
        return result(list);
    }

    /** The user's (uid) posts with their like and comment counts. WoDeShaiActivity.selectDetailHttp. */
    private JsonObject myPostCounts(Request request) {
        String uid = request.param("uid", "");
        JsonArray list = new JsonArray();
        for (JsonObject post : postsOf(uid)) {
            JsonObject row = Store.strings(post, "id", "uid", "uname", "image", "content", "zan", "time");
            row.addProperty("photo", avatar(post));
            row.addProperty("iszan", zanned(str(post, "id"), uid) ? "1" : "0");
            row.addProperty("comment_count", String.valueOf(shaiComments(str(post, "id")).size()));
            list.add(row);
        }
        return result(list);
    }

    /** Type 1 likes the post (sid) for the user (uid), type 2 takes the like back. ShaiInfoActivity.shaiZanHttp. */
    private JsonObject shaiZan(Request request) {
        String sid = request.param("sid", "");
        String uid = request.param("uid", "");
        JsonObject post = store.find("shai", "id", sid);
        boolean like = "1".equals(request.param("type"));
        if (post == null || uid.isEmpty() || zanned(sid, uid) == like) {
            return result(new JsonPrimitive("error"));
        }
        JsonArray zans = store.list("shai_zans");
        if (like) {
            JsonObject zan = new JsonObject();
            zan.addProperty("sid", sid);
            zan.addProperty("uid", uid);
            zans.add(zan);
        } else {
            for (int i = zans.size() - 1; i >= 0; i--) {
                JsonObject zan = zans.get(i).getAsJsonObject();
                if (sid.equals(str(zan, "sid")) && uid.equals(str(zan, "uid"))) {
                    zans.remove(i);
                }
            }
        }
        post.addProperty("zan", String.valueOf(Integer.parseInt(str(post, "zan")) + (like ? 1 : -1)));
        return result(new JsonPrimitive("ok"));
    }

    /** Keeps a user's (uid) report of a post's author (id) with its reason (report_type). */
    private JsonObject shaiReport(Request request) {
        if (request.param("uid", "").isEmpty()) {
            return result(new JsonPrimitive("error"));
        }
        JsonObject report = new JsonObject();
        report.addProperty("id", request.param("id", ""));
        report.addProperty("uid", request.param("uid", ""));
        report.addProperty("report_type", request.param("report_type", ""));
        store.list("shai_reports").add(report);
        return result(new JsonPrimitive("ok"));
    }

    /**
     * A comment (type 1) on a post (sid), or an answer (type 2) to one of its comments (cid), by
     * the user (uid). ShaiCommentActivity.
     */
    private JsonObject shaiComment(Request request) {
        String sid = request.param("sid", "");
        String uid = request.param("uid", "");
        String text = request.param("comment", "");
        if (store.find("shai", "id", sid) == null || store.user(uid) == null) {
            return Route.fail(0, "请先登录");
        }
        if (text.isEmpty()) {
            return Route.fail(0, "请输入评论内容");
        }
        JsonObject answered = store.find("shai_comments", "id", request.param("cid", ""));
        JsonArray comments = store.list("shai_comments");
        JsonObject comment = new JsonObject();
        comment.addProperty("id", String.valueOf(comments.size() + 1));
        comment.addProperty("sid", sid);
        comment.addProperty("uid", uid);
        comment.addProperty("type", answered == null ? "1" : "2");
        comment.addProperty("cid", answered == null ? "" : str(answered, "id"));
        comment.addProperty("comment", text);
        comment.addProperty("user_name", userName(uid));
        comment.addProperty("c_user_name", answered == null ? "" : str(answered, "user_name"));
        comments.add(comment);
        return Route.done("评论成功");
    }

    /**
     * The accessories of the shared list of the category (category_id, else all), in the
     * composite order (order=comp), newest first (order=time) or by price (order=price, type=desc
     * for the dearest first); with every category (type, its name as c_name). AccessoriesListActivity.
     */
    private JsonObject accessories(Request request) {
        String category = request.param("category_id", "");
        String order = request.param("order", "");
        JsonArray types = new JsonArray();
        for (JsonObject kind : store.records("accessory_categories")) {
            JsonObject type = Store.strings(kind, "category_id");
            type.addProperty("c_name", str(kind, "name"));
            types.add(type);
        }
        java.util.List<JsonObject> chosen = new java.util.ArrayList<>();
        for (JsonObject record : store.records("accessories")) {
            if (category.isEmpty() || category.equals(str(record, "category_id"))) {
                chosen.add(record);
            }
        }
        String field = "price".equals(order) ? "price" : "time".equals(order) ? "create_time" : "comp".equals(order) ? "order" : null;
        if (field != null) {
            chosen.sort(java.util.Comparator.comparingDouble((JsonObject record) -> Store.num(record, field)));
            if (!"price".equals(field) || "desc".equals(request.param("type"))) {
                java.util.Collections.reverse(chosen);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject record : chosen) {
            list.add(Store.strings(sharedAccessory(str(record, "id")), "id", "name", "price", "picture_cover"));
        }
        JsonObject answer = new JsonObject();
        answer.add("type", types);
        answer.add("accessories", list);
        return answer;
    }

    /** One accessory (id): its pictures, name, price, size, design, photos it takes and colours. AccessoriesHunShaActivity. */
    private JsonObject accessory(Request request) {
        JsonObject record = sharedAccessory(request.param("id", ""));
        if (record == null) {
            return result(new JsonPrimitive("error"));
        }
        JsonObject answer = Store.strings(record, "id", "name", "price", "size", "artwork_design", "required_photos");
        answer.add("images", record.get("images"));
        answer.add("attribute_color", record.get("attribute_color"));
        return answer;
    }

    /** One accessory's (id) detail pictures with their sizes. HunShaMoreDetailsActivity. */
    private JsonObject accessoryPictures(Request request) {
        JsonObject record = sharedAccessory(request.param("id", ""));
        if (record == null) {
            return result(new JsonPrimitive("error"));
        }
        JsonObject info = new JsonObject();
        info.add("picture_list", record.get("picture_list"));
        JsonObject answer = new JsonObject();
        answer.add("info", info);
        return answer;
    }

    /** The accessory coupons (scope 2) the user (user_id) holds and has not used, with the last four digits of the phone. ConfirmOrde, KeYongYouHuiJuanActivity. */
    private JsonObject accessoryCoupons(Request request) {
        String uid = request.param("user_id", "");
        JsonObject user = store.user(uid);
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject held : store.records("user_coupons")) {
            JsonObject coupon = store.find("coupons", "id", str(held, "coupon_id"));
            if (user == null || coupon == null || !uid.equals(str(held, "user_id")) || !"2".equals(str(coupon, "scope"))
                    || !"0".equals(str(held, "state")) || Store.num(coupon, "end_time") < now) {
                continue;
            }
            String expiry = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new java.util.Date((long) Store.num(coupon, "end_time") * 1000));
            JsonObject row = new JsonObject();
            row.addProperty("id", str(held, "id"));
            row.addProperty("money", str(coupon, "minus"));
            row.addProperty("amount", str(coupon, "content"));
            row.addProperty("object_name", str(coupon, "name"));
            row.addProperty("ins_time", str(held, "ins_time"));
            row.addProperty("dqtime", expiry);
            row.addProperty("dq_num", String.valueOf((long) (Store.num(coupon, "end_time") - now) / 86400));
            row.addProperty("rule_type", "2");
            row.addProperty("rule_id", str(held, "id"));
            row.addProperty("state", "1");
            row.addProperty("codename", str(coupon, "name"));
            row.addProperty("number", str(held, "id"));
            row.addProperty("use_coupon_num", "1");
            row.addProperty("zd_product", "");
            String phone = str(user, "phone");
            row.addProperty("phone", phone.substring(Math.max(0, phone.length() - 4)));
            row.addProperty("dqtime_str", expiry);
            list.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("resData", list);
        return answer;
    }

    /**
     * An accessory order of the user (uid) for the goods (goods[], "id#number[#colour]") to the
     * address given, less the coupon (couponId) which is then used, at least 0.01; unpaid. Answers
     * its name, price and number for the payment. ConfirmOrde.buy.
     */
    private JsonObject buyAccessories(Request request) {
        String uid = request.param("uid", "");
        if (store.user(uid) == null || request.params("goods[]").isEmpty()) {
            return result(new JsonPrimitive("error"));
        }
        JsonArray goods = new JsonArray();
        double total = 0;
        String name = "";
        for (String line : request.params("goods[]")) {
            String[] parts = line.split("#");
            JsonObject record = sharedAccessory(parts[0]);
            if (record == null || parts.length < 2) {
                return result(new JsonPrimitive("error"));
            }
            JsonObject row = new JsonObject();
            row.addProperty("goods_code", str(record, "id"));
            row.addProperty("name", str(record, "name"));
            row.addProperty("porper_info", parts.length > 2 ? parts[2] : "");
            row.addProperty("price", str(record, "price"));
            row.addProperty("count", parts[1]);
            row.addProperty("picture_cover", str(record, "picture_cover"));
            goods.add(row);
            total += Store.num(record, "price") * Integer.parseInt(parts[1]);
            name = name.isEmpty() ? str(record, "name") : name;
        }
        JsonObject held = store.find("user_coupons", "id", request.param("couponId", ""));
        JsonObject coupon = held == null ? null : store.find("coupons", "id", str(held, "coupon_id"));
        if (coupon != null && uid.equals(str(held, "user_id")) && "0".equals(str(held, "state"))) {
            total = Math.max(0.01, total - Store.num(coupon, "minus"));
            held.addProperty("state", "1");
        }
        JsonArray orders = store.list("access_orders");
        JsonObject order = new JsonObject();
        order.addProperty("id", String.valueOf(700 + orders.size()));
        order.addProperty("user_id", uid);
        order.addProperty("show_type", 2);
        order.addProperty("is_alone", "1");
        order.addProperty("order_num", "PJ" + System.currentTimeMillis());
        order.addProperty("state", "1");
        order.addProperty("real_payment", String.format(Locale.ROOT, "%.2f", total));
        order.addProperty("city", request.param("city", ""));
        order.addProperty("time_1", System.currentTimeMillis() / 1000);
        for (String field : new String[] {"name", "phone", "email", "address"}) {
            order.addProperty(field, request.param(field, ""));
        }
        order.add("list", goods);
        orders.add(order);
        JsonObject pay = new JsonObject();
        pay.addProperty("name", name);
        pay.addProperty("price", str(order, "real_payment"));
        pay.addProperty("order_num", str(order, "order_num"));
        return result(pay);
    }

    /** A cart order (oid) with its goods, number, coupon, state and total. WoDeDDMoreActivity. */
    private JsonObject cartOrder(Request request) {
        JsonObject order = store.find("shopcart_orders", "id", request.param("oid", ""));
        if (order == null) {
            return result(new JsonPrimitive("error"));
        }
        JsonObject info = Store.strings(order, "order_num", "coupons_price", "state_app", "zongjia");
        info.add("list", order.get("goods"));
        return result(info);
    }

    /** An order's carrier and number ("" when not sent yet). */
    private static JsonObject track(JsonObject order) {
        JsonObject track = new JsonObject();
        track.addProperty("gongsi", order == null ? "" : str(order, "express"));
        track.addProperty("danhao", order == null ? "" : str(order, "express_num"));
        track.addProperty("img_url", "");
        return result(track);
    }

    /** A photo order's (oid) delivery. WuLiuActivity, type P1. */
    private JsonObject photoOrderTrack(Request request) {
        return track(store.find("photo_orders", "id", request.param("oid", "")));
    }

    /** An accessory order's (oid, or shopid) delivery. WuLiuActivity, types ac and ag. */
    private JsonObject accessoryOrderTrack(Request request) {
        return track(store.find("access_orders", "id", request.param("oid", request.param("shopid", ""))));
    }

    private java.util.List<JsonObject> scenesOf(JsonObject order) {
        java.util.List<JsonObject> scenes = new java.util.ArrayList<>();
        for (JsonObject scene : store.records("old_scenes")) {
            if (str(order, "goods_id").equals(str(scene, "goods_id"))) {
                scenes.add(scene);
            }
        }
        return scenes;
    }

    /** The scenes a photo order's (oid) package offers, and how many to choose (location_num). SelectSceneActivity. */
    private JsonObject scenes(Request request) {
        JsonObject order = store.find("photo_orders", "id", request.param("oid", ""));
        if (order == null) {
            return result(new JsonPrimitive("error"));
        }
        JsonArray list = new JsonArray();
        for (JsonObject scene : scenesOf(order)) {
            list.add(Store.strings(scene, "id", "name", "picture"));
        }
        JsonObject info = new JsonObject();
        info.addProperty("location_num", str(order, "location_num"));
        info.add("scene_list", list);
        return result(info);
    }

    /**
     * Keeps a photo order's (oid) chosen scenes (scenesid), shoot day (shoot_time, seconds), the
     * address the photos go to and the pick-up address: "days" for a day less than a week ahead,
     * else "yes". SelectSceneActivity.saveosdHttp.
     */
    private JsonObject saveScenes(Request request) {
        JsonObject order = store.find("photo_orders", "id", request.param("oid", ""));
        long day = Long.parseLong(request.param("shoot_time", "0"));
        if (order == null) {
            return result(new JsonPrimitive("error"));
        }
        if (day < System.currentTimeMillis() / 1000 + 7 * 24 * 3600) {
            return result(new JsonPrimitive("days"));
        }
        order.addProperty("scene_ids", request.param("scenesid", ""));
        order.addProperty("shoot_day", String.valueOf(day));
        order.addProperty("address", request.param("address", ""));
        order.addProperty("delivery_add", request.param("delivery_add", ""));
        return result(new JsonPrimitive("yes"));
    }

    /** A photo order's (oid) couple, e-mail, chosen scenes, shoot day and addresses ("null" for none yet). IndentDetailsTwoActivity. */
    private JsonObject photoOrderMore(Request request) {
        JsonObject order = store.find("photo_orders", "id", request.param("oid", ""));
        if (order == null) {
            return result(new JsonPrimitive("error"));
        }
        JsonObject answer = Store.strings(order, "groom_name", "groom_phone", "bride_name", "bride_phone", "email");
        java.util.List<String> chosen = java.util.Arrays.asList(str(order, "scene_ids").split(","));
        JsonArray scenes = new JsonArray();
        for (JsonObject scene : scenesOf(order)) {
            if (chosen.contains(str(scene, "id"))) {
                scenes.add(Store.strings(scene, "name", "picture"));
            }
        }
        answer.add("list_choose_scene", scenes);
        for (String[] field : new String[][] {{"shoot_time", "shoot_day"}, {"address", "address"}, {"delivery_add", "delivery_add"}}) {
            answer.addProperty(field[0], order.has(field[1]) ? str(order, field[1]) : "null");
        }
        return answer;
    }

    /** The old screens' order state (1 unpaid, 2 photos to choose, 3 being laid out, 4 layout to confirm, 5 sent) of an accessory order's state. */
    private static final Map<String, String> OLD_STATE = new HashMap<>();

    static {
        String[][] pairs = {{"1", "1"}, {"3", "2"}, {"4", "3"}, {"5", "4"}, {"7", "5"}, {"8", "5"}};
        for (String[] pair : pairs) {
            OLD_STATE.put(pair[0], pair[1]);
        }
    }

    /**
     * An accessory order (oid, order_type ag) with its goods (pj_list), each under its order
     * (shopid); with shopid given, only its first goods. AccessListDetailActivity, HunShaDetailsActivity.
     */
    private JsonObject accessoryOrder(Request request) {
        JsonObject order = store.find("access_orders", "id", request.param("oid", ""));
        if (order != null && "ac".equals(request.param("order_type"))) {
            return result(singleAccessoryOrder(order));
        }
        if (order == null || !"ag".equals(request.param("order_type"))) {
            return result(new JsonPrimitive("error"));
        }
        JsonObject info = orderHeader(order, new JsonObject());
        JsonArray goods = new JsonArray();
        for (JsonElement element : order.getAsJsonArray("list")) {
            JsonObject item = element.getAsJsonObject();
            JsonObject row = Store.strings(item, "name", "price", "count", "picture_cover");
            row.addProperty("attribute", str(item, "porper_info"));
            row.addProperty("id", str(item, "goods_code"));
            row.addProperty("shopid", str(order, "id"));
            goods.add(row);
        }
        info.add("pj_list", request.param("shopid", "").isEmpty() ? goods : goods.get(0));
        return result(info);
    }

    private java.util.List<JsonObject> albumItemsOf(String oid) {
        java.util.List<JsonObject> items = new java.util.ArrayList<>();
        for (JsonObject item : store.records("album_items")) {
            if ("2".equals(str(item, "order_type")) && oid.equals(str(item, "oid"))) {
                items.add(item);
            }
        }
        return items;
    }

    /** An accessory order's (oid) album items with the photos chosen for each and the number each takes. AccessMeiZhaoRuCeActivity. */
    private JsonObject albumItems(Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject item : albumItemsOf(request.param("oid", ""))) {
            JsonObject row = Store.strings(item, "id", "oid", "name", "required_photos");
            row.addProperty("sid", str(item, "oid"));
            row.addProperty("picture_cover", str(item, "picture"));
            row.addProperty("artwork_design", str(item, "format"));
            row.addProperty("size", "");
            row.addProperty("count", String.valueOf(item.getAsJsonArray("photos").size()));
            list.add(row);
        }
        return result(list);
    }

    /** Sends an accessory order's (oid) album to be laid out once every item holds its photos: "yes", else "no". */
    private JsonObject sendAlbum(Request request) {
        JsonObject order = store.find("access_orders", "id", request.param("oid", ""));
        java.util.List<JsonObject> items = albumItemsOf(request.param("oid", ""));
        for (JsonObject item : items) {
            if (item.getAsJsonArray("photos").size() != Store.num(item, "required_photos")) {
                return result(new JsonPrimitive("no"));
            }
        }
        if (order == null || items.isEmpty()) {
            return result(new JsonPrimitive("no"));
        }
        order.addProperty("state", "4");
        return result(new JsonPrimitive("yes"));
    }

    /**
     * The photos of the shoot an album item (pj_id) draws from (its accessory order's photo order,
     * or for order_type 1 its own photo order), its retouched ones where there are.
     */
    private java.util.List<JsonObject> shootPhotos(JsonObject item) {
        String orderId = "2".equals(str(item, "order_type"))
                ? str(store.find("access_orders", "id", str(item, "oid")), "orders_id") : str(item, "oid");
        JsonObject order = store.find("photo_orders", "id", orderId);
        java.util.List<JsonObject> raw = new java.util.ArrayList<>();
        java.util.List<JsonObject> retouched = new java.util.ArrayList<>();
        for (JsonObject photo : store.records("order_photos")) {
            if (order != null && str(order, "order_num").equals(str(photo, "order_num"))) {
                ("raw".equals(str(photo, "kind")) ? raw : retouched).add(photo);
            }
        }
        return retouched.isEmpty() ? raw : retouched;
    }

    private static String photoPath(JsonObject photo) {
        return "orders/" + str(photo, "order_num") + "/" + str(photo, "name");
    }

    /** The photos an album item (pj_id) may take, each marked when chosen, with the number chosen and required. AccessPhotoActivity. */
    private JsonObject albumPhotos(Request request) {
        JsonObject item = store.find("album_items", "id", request.param("pj_id", ""));
        if (item == null) {
            return result(new JsonPrimitive("error"));
        }
        java.util.Set<String> chosen = chosenPhotos(item);
        JsonArray list = new JsonArray();
        for (JsonObject photo : shootPhotos(item)) {
            JsonObject row = new JsonObject();
            String path = photoPath(photo);
            row.addProperty("image", path);
            row.addProperty("image_name", str(photo, "name") + ".jpg");
            row.addProperty("image_medium", path);
            row.addProperty("image_small", path);
            row.addProperty("is_refinement", chosen.contains(str(photo, "id")) ? "1" : "0");
            list.add(row);
        }
        JsonObject info = new JsonObject();
        info.add("photolist", list);
        info.addProperty("required_photos", str(item, "required_photos"));
        info.addProperty("count", String.valueOf(chosen.size()));
        return result(info);
    }

    /** Keeps the photos (arr, their paths) chosen for an album item (gid), at most its required number: "yes", else "no". AccessPhotoActivity. */
    private JsonObject fillAlbumItem(Request request) {
        JsonObject item = store.find("album_items", "id", request.param("gid", ""));
        java.util.List<String> paths = java.util.Arrays.asList(request.param("arr", "").split(","));
        if (item == null || paths.size() > Store.num(item, "required_photos")) {
            return result(new JsonPrimitive("no"));
        }
        JsonArray photos = new JsonArray();
        for (JsonObject photo : shootPhotos(item)) {
            if (paths.contains(photoPath(photo))) {
                photos.add(str(photo, "id"));
            }
        }
        item.add("photos", photos);
        return result(new JsonPrimitive("yes"));
    }

    /** A travel-shoot order's (oid) photos, each marked when chosen for retouching, and how many to choose (truing). LPSelectJingXiuActivity. */
    private JsonObject tripPhotos(Request request) {
        String oid = request.param("oid", "");
        JsonObject order = store.find("lp_orders", "id", oid);
        if (order == null) {
            return result(new JsonPrimitive("error"));
        }
        JsonArray photos = new JsonArray();
        for (JsonObject photo : store.records("lp_photos")) {
            if (oid.equals(str(photo, "oid"))) {
                photos.add(photo);
            }
        }
        JsonObject answer = result(photos);
        answer.addProperty("truing", str(order, "truing"));
        return answer;
    }

    /**
     * Marks the photos whose paths are given (arr, comma-separated) as chosen for retouching, and
     * the other photos of their order as not chosen. LPSelectJingXiuActivity.save_jingxiuHttp.
     */
    private JsonObject chooseRetouched(Request request) {
        java.util.List<String> chosen = java.util.Arrays.asList(request.param("arr", "").split(","));
        java.util.Set<String> orders = new java.util.HashSet<>();
        for (JsonObject photo : store.records("lp_photos")) {
            if (chosen.contains(str(photo, "image"))) {
                orders.add(str(photo, "oid"));
            }
        }
        if (orders.isEmpty()) {
            return result(new JsonPrimitive("error"));
        }
        for (JsonObject photo : store.records("lp_photos")) {
            if (orders.contains(str(photo, "oid"))) {
                photo.addProperty("is_refinement", chosen.contains(str(photo, "image")) ? "1" : "0");
            }
        }
        return result(new JsonPrimitive("ok"));
    }

    /** Keeps a user's (uid) uploaded picture (file) and answers its name. ReleaseShaiActivity.uploadFileHttp. */
    private JsonObject shaiImage(Request request) {
        Request.Upload file = request.upload("file");
        if (file == null || file.bytes.length == 0 || store.user(request.param("uid", "")) == null) {
            return result(new JsonPrimitive(""));
        }
        return result(new JsonPrimitive("shai_" + System.currentTimeMillis() + ".jpg"));
    }

    /** A new show-off post by the user (uid, uname) with its text, picture and the user's avatar. ReleaseShaiActivity. */
    private JsonObject shaiRelease(Request request) {
        String uid = request.param("uid", "");
        if (store.user(uid) == null || request.param("image", "").isEmpty()) {
            return result(new JsonPrimitive("error"));
        }
        JsonArray posts = store.list("shai");
        JsonObject post = new JsonObject();
        post.addProperty("id", String.valueOf(posts.size() + 1));
        post.addProperty("uid", uid);
        post.addProperty("uname", request.param("uname", userName(uid)));
        post.addProperty("photo", str(store.user(uid), "photo"));
        post.addProperty("image", request.param("image", ""));
        post.addProperty("content", request.param("content", ""));
        post.addProperty("zan", "0");
        post.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        posts.add(post);
        return result(new JsonPrimitive("ok"));
    }

    /**
     * An accessory of the shared list (id) in the old screens' shape: its picture as the cover,
     * its pictures (images, else that one), no colours, its detail pictures with their sizes
     * (picture_list, else none); null for none. AccessoriesHunShaActivity, HunShaMoreDetailsActivity, ConfirmOrde.
     */
    private JsonObject sharedAccessory(String id) {
        JsonObject item = store.find("accessories", "id", id);
        if (item == null) {
            return null;
        }
        JsonObject record = Store.strings(item, "id", "name", "price", "size", "artwork_design", "required_photos");
        record.addProperty("picture_cover", str(item, "picture"));
        JsonArray images = new JsonArray();
        images.add(str(item, "picture"));
        record.add("images", item.has("images") ? item.get("images") : images);
        record.add("attribute_color", new JsonArray());
        record.add("picture_list", item.has("picture_list") ? item.get("picture_list") : new JsonArray());
        return record;
    }

    /** Whether the user (uid) may buy accessories, having a wedding-photo order: "yes", else "no". AccessoriesHunShaActivity. */
    private JsonObject checkUserBuy(Request request) {
        boolean buyer = store.find("photo_orders", "user_id", request.param("uid", "")) != null;
        return result(new JsonPrimitive(buyer ? "yes" : "no"));
    }

    /**
     * A single-accessory order (order_type ac) as HunShaDetailsActivity reads it: the order's
     * number, old state, time and id, with its first goods' name, attribute, price, number and picture.
     */
    private static JsonObject singleAccessoryOrder(JsonObject order) {
        JsonObject goods = order.getAsJsonArray("list").get(0).getAsJsonObject();
        JsonObject info = Store.strings(goods, "name", "price", "count", "picture_cover");
        info.addProperty("attribute", str(goods, "porper_info"));
        return orderHeader(order, info);
    }

    /** Adds to info the accessory order's id, number, old state (state_app) and time. */
    private static JsonObject orderHeader(JsonObject order, JsonObject info) {
        info.addProperty("id", str(order, "id"));
        info.addProperty("order_num", str(order, "order_num"));
        String state = OLD_STATE.get(str(order, "state"));
        info.addProperty("state_app", state == null ? "0" : state);
        info.addProperty("time", str(order, "time_1"));
        return info;
    }

    /**
     * The receiver of an accessory order (order_type ag) by oid: name, phone, email and address.
     * LPMoreDetailsActivity.
     */
    private JsonObject receiver(Request request) {
        JsonObject order = store.find("access_orders", "id", request.param("oid", ""));
        if (order == null) {
            return result(new JsonPrimitive("error"));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("name", str(order, "name"));
        answer.addProperty("phone", str(order, "phone"));
        answer.addProperty("email", str(order, "email"));
        answer.addProperty("address", str(order, order.has("address") ? "address" : "deliver_address"));
        return answer;
    }

    /** Confirms the layout of an accessory order (oid) laid out (state 5): it waits to be sent (6), "yes"; else "no". AccessListDetailActivity. */
    private JsonObject confirmLayout(Request request) {
        JsonObject order = store.find("access_orders", "id", request.param("oid", ""));
        if (order == null || !"5".equals(str(order, "state"))) {
            return result(new JsonPrimitive("no"));
        }
        order.addProperty("state", "6");
        order.addProperty("time_6", System.currentTimeMillis() / 1000);
        return result(new JsonPrimitive("yes"));
    }

    /** A travel-shoot order's (oid) delivery. WuLiuActivity, type lp. */
    private JsonObject tripOrderTrack(Request request) {
        return track(store.find("lp_orders", "id", request.param("oid", "")));
    }

    /** The photos answered both as the old list (result) and as OrderImage's photolist, with the number to choose. */
    private static JsonObject photoChoice(JsonArray photos, String required) {
        JsonObject answer = result(photos);
        answer.add("photolist", photos);
        answer.addProperty("required_photos", required);
        return answer;
    }

    /**
     * The photos an album item (gid) of a photo order (oid) may take, each marked (is_refinement)
     * when chosen, and its required number. MeiZhaoPhotoWallActivity, MeiZhaoRuCeWallActivity, type P1.
     */
    private JsonObject chooseAlbumPhotos(Request request) {
        JsonObject item = store.find("album_items", "id", request.param("gid", ""));
        if (item == null) {
            return result(new JsonPrimitive("error"));
        }
        java.util.Set<String> chosen = chosenPhotos(item);
        JsonArray photos = new JsonArray();
        for (JsonObject photo : shootPhotos(item)) {
            String path = photoPath(photo);
            JsonObject row = new JsonObject();
            row.addProperty("id", str(photo, "id"));
            row.addProperty("order_id", str(item, "oid"));
            row.addProperty("img_name", str(photo, "name"));
            for (String field : new String[] {"img_url", "image_medium", "image_small", "img_small_url", "img_media_url"}) {
                row.addProperty(field, path);
            }
            row.addProperty("is_refinement", chosen.contains(str(photo, "id")) ? "1" : "0");
            photos.add(row);
        }
        return photoChoice(photos, str(item, "required_photos"));
    }

    /** A travel-shoot order's (oid) photos, each marked when chosen, and how many to choose. The same screens, type lp. */
    private JsonObject chooseTripPhotos(Request request) {
        String oid = request.param("oid", "");
        JsonObject order = store.find("lp_orders", "id", oid);
        if (order == null) {
            return result(new JsonPrimitive("error"));
        }
        JsonArray photos = new JsonArray();
        for (JsonObject photo : store.records("lp_photos")) {
            if (oid.equals(str(photo, "oid"))) {
                JsonObject row = Store.strings(photo, "image", "image_name", "image_medium", "image_small", "is_refinement");
                row.addProperty("order_num", oid);
                row.addProperty("img_url", str(photo, "image"));
                row.addProperty("img_name", str(photo, "image_name"));
                row.addProperty("img_small_url", str(photo, "image_small"));
                row.addProperty("img_media_url", str(photo, "image_medium"));
                photos.add(row);
            }
        }
        return photoChoice(photos, str(order, "truing"));
    }

    /**
     * An order's further details (oid): for a travel shoot (order_type lp) its contact, delivery
     * address, arrival, shoot day and chosen add-ons (jplist); else the photo order's or an accessory
     * order's receiver. AccessMoreActivity, LPMoreDetailsActivity, IndentDetailsTwoActivity.
     */
    private JsonObject orderMore(Request request) {
        if ("ag".equals(request.param("order_type", ""))) {
            return receiver(request);
        }
        if (!"lp".equals(request.param("order_type", ""))) {
            return photoOrderMore(request);
        }
        JsonObject order = store.find("lp_orders", "id", request.param("oid", ""));
        if (order == null) {
            return result(new JsonPrimitive("error"));
        }
        JsonObject answer = Store.strings(order, "phone", "email", "arrive_time", "arrive_address", "shoot_time");
        answer.addProperty("name", str(order, "contact"));
        answer.addProperty("address", str(order, "deliver_address"));
        JsonArray addOns = new JsonArray();
        for (JsonElement element : order.getAsJsonArray("addons")) {
            JsonObject chosen = element.getAsJsonObject();
            JsonObject addOn = store.find("lp_addons", "id", str(chosen, "id"));
            if (addOn != null) {
                JsonObject row = Store.strings(addOn, "name", "price", "image");
                row.addProperty("count", str(chosen, "count"));
                row.addProperty("ipoid", str(addOn, "id"));
                addOns.add(row);
            }
        }
        answer.add("jplist", addOns);
        return answer;
    }

    /** The ids of the photos chosen for an album item. */
    private static java.util.Set<String> chosenPhotos(JsonObject item) {
        java.util.Set<String> chosen = new java.util.HashSet<>();
        for (JsonElement id : item.getAsJsonArray("photos")) {
            chosen.add(id.getAsString());
        }
        return chosen;
    }
}
