// Stand-in for the app's backend (stubs/server): the account (is a phone registered, the SMS code
// it issues and keeps, login with that code, registration, WeChat binding, the password, saving and
// reading the profile and its avatar), the unread counts, the served cities, the PC-website login
// states, the share credit, and the update file.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
        routes.put("users/checkphone", this::checkPhone);
        routes.put("users/sendcode", this::sendCode);
        routes.put("users/register", this::register);
        routes.put("users/info", this::info);
        routes.put("xpusers/third_register", this::thirdRegister);
        routes.put("xpusers/subforget", this::changePassword);
        routes.put("xpusers/upload", this::uploadAvatar);
        routes.put("site/hotcity", this::hotCities);
        routes.put("index/city", this::cities);
        routes.put("site/login-state", this::loginState);
        routes.put("coupon/share", this::shareCredit);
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

    /** True when the code is the last one issued for the phone. */
    private boolean codeMatches(String phone, String code) {
        String issued = store.lastCode(phone);
        return issued != null && issued.equals(code);
    }

    /** A new user with the phone and city, under the next free id. */
    private JsonObject newUser(String phone, String city) {
        int id = 0;
        for (JsonObject user : store.records("users")) {
            id = Math.max(id, (int) Store.num(user, "id"));
        }
        JsonObject user = new JsonObject();
        for (String field : USER_FIELDS) {
            user.addProperty(field, "");
        }
        user.addProperty("id", String.valueOf(id + 1));
        user.addProperty("phone", phone);
        user.addProperty("city", city);
        user.addProperty("is_agent", "0");
        store.list("users").add(user);
        return user;
    }

    /**
     * Registers the phone with the code issued for it and the city: data is the new user's id.
     * RegisterFragment.registerHttp.
     */
    private JsonObject register(Request request) {
        String phone = request.param("phone", "");
        if (!PHONE.matcher(phone).matches()) {
            return Route.fail(0, "手机号格式不正确");
        }
        if (store.find("users", "phone", phone) != null) {
            return Route.fail(0, "手机号已注册");
        }
        if (!codeMatches(phone, request.param("phone_code", ""))) {
            return Route.fail(0, "验证码错误");
        }
        JsonObject user = newUser(phone, request.param("city", ""));
        user.addProperty("password", request.param("password", ""));
        return Route.ok("注册成功", new JsonPrimitive(str(user, "id")));
    }

    /**
     * Binds a WeChat account (unionid, name, photo) to the phone with the code issued for it: the
     * phone's user, or a new one in the city. data is the user. WXBinDingActivity.
     */
    private JsonObject thirdRegister(Request request) {
        String phone = request.param("phone", "");
        String unionid = request.param("unionid", "");
        if (!PHONE.matcher(phone).matches()) {
            return Route.fail(0, "手机号格式不正确");
        }
        if (unionid.isEmpty()) {
            return Route.fail(0, "微信授权信息有误");
        }
        if (!codeMatches(phone, request.param("phone_code", ""))) {
            return Route.fail(0, "验证码错误");
        }
        JsonObject user = store.find("users", "phone", phone);
        if (user == null) {
            user = newUser(phone, request.param("city", ""));
            user.addProperty("name", request.param("name", ""));
            user.addProperty("photo", request.param("photo", ""));
        } else if (!str(user, "unionid").isEmpty() && !str(user, "unionid").equals(unionid)) {
            return Route.fail(0, "该手机号已绑定其他微信");
        }
        user.addProperty("unionid", unionid);
        user.addProperty("openid", request.param("open_id", ""));
        return Route.ok("绑定成功", user(user));
    }

    /** Sets the password of the phone's user with the code issued for it. UpdatePwdActivity. */
    private JsonObject changePassword(Request request) {
        String phone = request.param("phone", "");
        String password = request.param("password", "");
        JsonObject user = store.find("users", "phone", phone);
        if (user == null) {
            return Route.fail(0, "手机号未注册");
        }
        if (!codeMatches(phone, request.param("phone_code", ""))) {
            return Route.fail(0, "验证码错误");
        }
        if (password.length() < 6 || password.length() > 8) {
            return Route.fail(0, "密码须为6-8个字符");
        }
        user.addProperty("password", password);
        return Route.done("修改密码成功");
    }

    /** Keeps the uploaded picture as the user's avatar (a new path each time). PersonageDetailsActivity. */
    private JsonObject uploadAvatar(Request request) {
        JsonObject user = store.user(request.param("user_id", ""));
        Request.Upload file = request.upload("file");
        if (user == null) {
            return Route.fail(0, "用户不存在");
        }
        if (file == null || file.bytes.length == 0) {
            return Route.fail(0, "请选择图片");
        }
        int count = (int) Store.num(user, "photo_count") + 1;
        user.addProperty("photo_count", count);
        String path = "uploads/avatar/" + str(user, "id") + "-" + count + ".jpg";
        user.addProperty("photo", path);
        return Route.ok("上传成功", new JsonPrimitive(path));
    }

    /** The names of the hot served cities. SwitchCityActivity.hotCityInit. */
    private JsonObject hotCities(Request request) {
        JsonArray names = new JsonArray();
        for (JsonObject city : store.records("open_cities")) {
            if (flag(city, "hot")) {
                names.add(str(city, "name"));
            }
        }
        return Route.ok(names);
    }

    /** Every served city as {name}; the app sorts them by pinyin. SwitchCityActivity.getCityList. */
    private JsonObject cities(Request request) {
        JsonArray cities = new JsonArray();
        for (JsonObject city : store.records("open_cities")) {
            cities.add(strings(city, "name"));
        }
        return Route.ok(cities);
    }

    /**
     * A PC-website login, by the number its QR code carries: type 1 scanned, 2 confirmed, 3
     * cancelled, by a logged-in user_id. A finished login takes no more states. ConfirmLoginActivity.
     */
    private JsonObject loginState(Request request) {
        JsonObject login = store.find("pc_logins", "random_num", request.param("randomNum", ""));
        String type = request.param("type", "");
        if (login == null) {
            return Route.fail(0, "二维码已失效，请刷新后重新扫描");
        }
        if (store.user(request.param("user_id", "")) == null) {
            return Route.fail(0, "请先登录");
        }
        if (!type.matches("[123]")) {
            return Route.fail(0, "状态有误");
        }
        if (str(login, "state").matches("[23]")) {
            return Route.fail(0, "二维码已使用，请刷新后重新扫描");
        }
        login.addProperty("state", type);
        login.addProperty("user_id", request.param("user_id", ""));
        return Route.done("2".equals(type) ? "登录成功" : "3".equals(type) ? "已取消登录" : "已扫描");
    }

    /** Credits the user of the phone for a share, once a day. WebViewActivity after a share. */
    private JsonObject shareCredit(Request request) {
        JsonObject user = store.find("users", "phone", request.param("phone", ""));
        if (user == null) {
            return Route.fail(0, "用户不存在");
        }
        String today = LocalDate.now().toString();
        for (JsonObject credit : store.records("share_credits")) {
            if (str(user, "id").equals(str(credit, "user_id")) && today.equals(str(credit, "date"))) {
                return Route.fail(0, "今天已领取过分享奖励");
            }
        }
        JsonObject credit = new JsonObject();
        credit.addProperty("user_id", str(user, "id"));
        credit.addProperty("date", today);
        credit.addProperty("money", "5");
        store.list("share_credits").add(credit);
        return Route.done("分享成功，获得5元优惠");
    }

    /** The user agreement page (users/yhxy, xpusers/yhxy) that the app opens in its web view, or null. */
    String page(String path) {
        if (!path.equals("users/yhxy") && !path.equals("xpusers/yhxy")) {
            return null;
        }
        synchronized (store) {
            JsonObject agreement = store.object("agreement");
            StringBuilder html = new StringBuilder();
            if (agreement.has("paragraphs")) {
                for (JsonElement paragraph : agreement.getAsJsonArray("paragraphs")) {
                    html.append("<p>").append(paragraph.getAsString()).append("</p>");
                }
            }
            return Route.page(str(agreement, "title"), html);
        }
    }

    /**
     * The update file of the newest version (site/version's apkurl): a small archive that names
     * the version. HomePageActivity downloads it and checks it against the installed package.
     */
    byte[] apk(String path) {
        String apkurl = str(store.object("version"), "apkurl");
        if (!apkurl.endsWith("/" + path)) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(str(store.object("version"), "versionName").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * The user as UserEntity reads it; the stored sex (1 or 2, as the app sends it) answers as the word shown.
     * Every user's referral (QR code, its rule, share link and text, sale link) is built from the id
     * after the store's referral, and kept on the record, so that its pages answer.
     */
    private JsonObject user(JsonObject user) {
        JsonObject referral = store.object("referral");
        String id = str(user, "id");
        for (String field : new String[]{"qrcode_rule", "title", "content"}) {
            user.addProperty(field, str(referral, field));
        }
        user.addProperty("qrcode", str(referral, "qrcode") + id + ".png");
        user.addProperty("url", str(referral, "url") + id);
        user.addProperty("sale_link", str(referral, "sale_link") + id);
        JsonObject answer = strings(user, USER_FIELDS);
        answer.addProperty("sex", "1".equals(str(user, "sex")) ? "男" : "2".equals(str(user, "sex")) ? "女" : str(user, "sex"));
        return answer;
    }
}
