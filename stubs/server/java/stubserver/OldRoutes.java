// Stand-in for the app's backend (stubs/server): the older app generation's API, one path
// "ios.php" told apart by its query's m (module) and a (action), answering in the shapes the old
// screens parse ({"result": ...} and the like), from the same store records as the current paths.
// Also xpusers/register, the registration the built RegisterActivity posts.
package stubserver;

import com.google.gson.JsonArray;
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
        actions.put("user/valicode", this::valicode);
        actions.put("user/subandroidforget", this::forget);
        actions.put("product/hs_list", this::packageList);
        actions.put("product/lp_list", this::tripList);
        actions.put("product/lp_detail", this::tripDetail);
        actions.put("product/contact", this::contact);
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
        return answer;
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
}
