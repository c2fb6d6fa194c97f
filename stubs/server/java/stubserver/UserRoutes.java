// Stand-in for the app's backend (stubs/server): the account (is a phone registered, the SMS code
// it issues and keeps, login with that code, saving and reading the profile) and the unread counts.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.regex.Pattern;

import static stubserver.Store.flag;
import static stubserver.Store.str;
import static stubserver.Store.strings;

class UserRoutes {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /** The fields of UserEntity, the user every account answer carries. */
    private static final String[] USER_FIELDS = {"id", "name", "phone", "photo", "sex", "city", "qq", "weixin",
            "birthday", "wedding_time", "wedding_city", "is_agent", "qrcode", "qrcode_rule", "url", "title",
            "content", "sale_link"};
    /** The profile fields xpusers/saveinfo changes. */
    private static final String[] SAVED_FIELDS = {"name", "qq", "weixin", "sex", "birthday", "wedding_time",
            "wedding_city"};

    private final Store store;

    UserRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, Route> routes) {
        routes.put("xpusers/checkphone", this::checkPhone);
        routes.put("xpusers/sendcode", this::sendCode);
        routes.put("xpusers/login", this::login);
        routes.put("xpusers/saveinfo", this::saveInfo);
        routes.put("xpusers/info", this::info);
        routes.put("information/get_unread", this::unread);
    }

    /** data 1 when the phone belongs to a user, else 0 (a number). LoginFragment.isphoneHttp. */
    private JsonObject checkPhone(Request request) {
        boolean registered = store.find("users", "phone", request.param("phone", "")) != null;
        return Route.answer(200, registered ? "已注册" : "未注册", new JsonPrimitive(registered ? 1 : 0));
    }

    /** Issues a 6-digit code for the phone and keeps it; the message is shown. LoginFragment.sendCode. */
    private JsonObject sendCode(Request request) {
        String phone = request.param("phone", "");
        if (!PHONE.matcher(phone).matches()) {
            return Route.fail(0, "手机号格式不正确");
        }
        String code = store.issueCode(phone);
        System.err.println("stub server: SMS code for " + phone + ": " + code);
        return Route.done("验证码已发送");
    }

    /**
     * Logs in with the phone and the code issued for it (phone_code), or, with password "3", with
     * a WeChat unionid in phone: code 200 and the user (UserEntity); code 1 for a WeChat account not
     * yet bound to a phone; else the refusal the screen shows. LoginFragment.selectDetailHttp.
     */
    private JsonObject login(Request request) {
        String phone = request.param("phone", "");
        if ("3".equals(request.param("password"))) {
            JsonObject user = store.find("users", "unionid", phone);
            if (user == null) {
                return Route.fail(1, "请绑定手机号");
            }
            return Route.ok("登录成功", user(user));
        }
        String issued = store.lastCode(phone);
        if (issued == null || !issued.equals(request.param("phone_code", ""))) {
            return Route.fail(0, "验证码错误");
        }
        JsonObject user = store.find("users", "phone", phone);
        if (user == null) {
            return Route.fail(0, "手机号未注册请先注册");
        }
        return Route.ok("登录成功", user(user));
    }

    /**
     * Saves the profile fields the request names for user_id. Every request of the app carries
     * city (MyBaseActivity adds the current one when the caller gave none), so city is saved only
     * when it is the one field sent. LoginFragment, PersonageDetailsActivity, UpdateNameActivity.
     */
    private JsonObject saveInfo(Request request) {
        JsonObject user = store.user(request.param("user_id", ""));
        if (user == null) {
            return Route.fail(0, "用户不存在");
        }
        boolean saved = false;
        for (String field : SAVED_FIELDS) {
            String value = request.param(field);
            if (value != null) {
                user.addProperty(field, value.trim());
                saved = true;
            }
        }
        if (!saved && request.param("city") != null) {
            user.addProperty("city", request.param("city").trim());
            saved = true;
        }
        if (!saved) {
            return Route.fail(0, "没有要保存的资料");
        }
        return Route.done("保存成功");
    }

    /** The user of user_id (UserEntity). HomePageActivity.getUserInfo, PersonageDetailsActivity. */
    private JsonObject info(Request request) {
        JsonObject user = store.user(request.param("user_id", ""));
        if (user == null) {
            return Route.fail(0, "用户不存在");
        }
        return Route.ok(user(user));
    }

    /** Unread counts of user_id, as text: information_num, community_num, notice_num. */
    private JsonObject unread(Request request) {
        String userId = request.param("user_id", "");
        int information = 0;
        int community = 0;
        int notice = 0;
        for (JsonObject item : store.records("notices")) {
            if (!userId.equals(str(item, "user_id")) || flag(item, "read")) {
                continue;
            }
            switch (str(item, "kind")) {
                case "information":
                    information++;
                    break;
                case "community":
                    community++;
                    break;
                default:
                    notice++;
                    break;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("information_num", String.valueOf(information));
        data.addProperty("community_num", String.valueOf(community));
        data.addProperty("notice_num", String.valueOf(notice));
        return Route.ok(data);
    }

    private static JsonObject user(JsonObject user) {
        return strings(user, USER_FIELDS);
    }
}
