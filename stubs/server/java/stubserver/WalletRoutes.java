// Stand-in for the app's backend (stubs/server): the wallet: its balance, the six-digit wallet
// password (set, checked, reset with the SMS code the server issued), the bound Alipay account,
// withdrawals (at most three a day, within the balance, signed as the app signs them) and the
// records of withdrawals and distribution earnings.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Store.num;
import static stubserver.Store.str;
import static stubserver.Store.strings;

class WalletRoutes {

    private static final int PAGE_SIZE = 10;
    /** Withdrawals a user may make in one day. */
    private static final int DAILY_WITHDRAWALS = 3;
    /** The key the app appends to what it signs for a withdrawal (WalletSubmitPwdActivity). */
    private static final String SIGNER = "signer@mail.example";

    private final Store store;

    WalletRoutes(Store store) {
        this.store = store;
    }

    void register(Map<String, Route> routes) {
        routes.put("my/detail_total", this::total);
        routes.put("xpusers/test-wallet_password", this::testPassword);
        routes.put("xpusers/set-wallet_password", this::setPassword);
        routes.put("xpusers/reset-password", this::resetPassword);
        routes.put("xpusers/add_zfb", this::bindAlipay);
        routes.put("my/cash_num", this::cashCount);
        routes.put("my/cash", this::cash);
        routes.put("my/detail_cash", this::cashRecords);
        routes.put("xporder/detail-list", this::earnings);
        routes.put("my/detail_lists", this::orderEarnings);
    }

    /** data {money, wallet: "1" when a password is set else "0", zfb: the bound account or ""}. */
    private JsonObject total(Request request) {
        JsonObject wallet = wallet(request.param("user_id", ""));
        if (wallet == null) {
            return Route.fail(0, "用户不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("money", money(num(wallet, "money")));
        data.addProperty("wallet", str(wallet, "password").isEmpty() ? "0" : "1");
        data.addProperty("zfb", str(wallet, "zfb"));
        return Route.ok(data);
    }

    private JsonObject testPassword(Request request) {
        JsonObject wallet = wallet(request.param("user_id", ""));
        if (wallet == null || str(wallet, "password").isEmpty()) {
            return Route.fail(0, "请先设置钱包密码");
        }
        if (!str(wallet, "password").equals(request.param("password", ""))) {
            return Route.fail(0, "钱包密码错误");
        }
        return Route.done("密码正确");
    }

    private JsonObject setPassword(Request request) {
        JsonObject wallet = wallet(request.param("user_id", ""));
        String password = request.param("password", "");
        if (wallet == null) {
            return Route.fail(0, "用户不存在");
        }
        if (!password.matches("\\d{6}")) {
            return Route.fail(0, "钱包密码为6位数字");
        }
        wallet.addProperty("password", password);
        return Route.done("钱包密码设置成功");
    }

    /** With the SMS code issued for the phone, clears its user's wallet password to be set again. */
    private JsonObject resetPassword(Request request) {
        String phone = request.param("phone", "");
        String issued = store.lastCode(phone);
        if (issued == null || !issued.equals(request.param("phone_code", ""))) {
            return Route.fail(0, "验证码错误");
        }
        JsonObject user = store.find("users", "phone", phone);
        JsonObject wallet = user == null ? null : wallet(str(user, "id"));
        if (wallet == null) {
            return Route.fail(0, "用户不存在");
        }
        wallet.addProperty("password", "");
        return Route.done("验证成功，请设置新的钱包密码");
    }

    private JsonObject bindAlipay(Request request) {
        JsonObject wallet = wallet(request.param("user_id", ""));
        if (wallet == null) {
            return Route.fail(0, "用户不存在");
        }
        wallet.addProperty("zfb", request.param("zfb", ""));
        return Route.done("绑定成功");
    }

    /** data {num}: the withdrawals left today. WithdrawalsDetailsActivity. */
    private JsonObject cashCount(Request request) {
        JsonObject data = new JsonObject();
        data.addProperty("num", DAILY_WITHDRAWALS - today(request.param("user_id", "")));
        return Route.ok(data);
    }

    /**
     * A withdrawal of money to the bound Alipay account: signed by code (md5 of
     * "appmoney=<money>user_id=<id>" and the signer), within the balance and today's count; it
     * lowers the balance and is recorded as being processed.
     */
    private JsonObject cash(Request request) {
        String userId = request.param("user_id", "");
        String money = request.param("money", "");
        JsonObject wallet = wallet(userId);
        if (wallet == null) {
            return Route.fail(0, "用户不存在");
        }
        if (!md5("appmoney=" + money + "user_id=" + userId + SIGNER).equals(request.param("code", ""))) {
            return Route.fail(0, "签名错误");
        }
        if (str(wallet, "zfb").isEmpty()) {
            return Route.fail(0, "请绑定支付宝！");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(money);
        } catch (NumberFormatException e) {
            return Route.fail(0, "请输入正确的提取金额！");
        }
        BigDecimal balance = BigDecimal.valueOf(num(wallet, "money"));
        if (amount.compareTo(new BigDecimal("0.1")) < 0 || amount.compareTo(balance) > 0) {
            return Route.fail(0, "对不起,您的提现金额大于账户金额！");
        }
        if (today(userId) >= DAILY_WITHDRAWALS) {
            return Route.fail(0, "您今日的提现次数已用完！");
        }
        wallet.addProperty("money", money(balance.subtract(amount).doubleValue()));
        JsonObject record = new JsonObject();
        record.addProperty("user_id", userId);
        record.addProperty("content", "提现到支付宝 " + str(wallet, "zfb"));
        record.addProperty("money", money(amount.doubleValue()));
        record.addProperty("is_pass", "2");
        record.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
        store.list("cash_records").add(record);
        return Route.done("提现申请已提交");
    }

    /** The user's withdrawals, newest first, paged: data [{content, money, is_pass, create_time}]. */
    private JsonObject cashRecords(Request request) {
        return Route.ok(page(request, "cash_records", "content", "money", "is_pass", "create_time"));
    }

    /** The user's earnings from orders of the type, newest first, paged: data [{content, money, state, create_time}]. */
    private JsonObject orderEarnings(Request request) {
        String type = request.param("type", "");
        JsonArray page = new JsonArray();
        List<JsonObject> records = mine(request.param("user_id", ""), "order_earnings");
        records.removeIf(record -> !type.equals(str(record, "type")));
        for (JsonObject record : Store.page(records, request.intParam("page", 1), PAGE_SIZE)) {
            page.add(strings(record, "content", "money", "state", "create_time"));
        }
        return Route.ok(page);
    }

    /** The user's distribution earnings, newest first, paged (DistributionEntity). */
    private JsonObject earnings(Request request) {
        JsonArray page = new JsonArray();
        for (JsonObject record : Store.page(mine(request.param("user_id", ""), "distributions"),
                request.intParam("page", 1), PAGE_SIZE)) {
            JsonObject item = strings(record, "desc", "money", "create_time", "state_content");
            item.addProperty("state", (int) num(record, "state"));
            page.add(item);
        }
        return Route.ok(page);
    }

    private JsonArray page(Request request, String list, String... fields) {
        JsonArray page = new JsonArray();
        for (JsonObject record : Store.page(mine(request.param("user_id", ""), list), request.intParam("page", 1), PAGE_SIZE)) {
            page.add(strings(record, fields));
        }
        return page;
    }

    private List<JsonObject> mine(String userId, String list) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : store.records(list)) {
            if (userId.equals(str(record, "user_id"))) {
                records.add(record);
            }
        }
        records.sort(Comparator.comparingDouble((JsonObject record) -> num(record, "create_time")).reversed());
        return records;
    }

    /** The user's withdrawals made today (this machine's day). */
    private int today(String userId) {
        long start = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        int count = 0;
        for (JsonObject record : mine(userId, "cash_records")) {
            if (num(record, "create_time") >= start) {
                count++;
            }
        }
        return count;
    }

    /** The user's wallet, made empty on first use for a user the store knows. */
    private JsonObject wallet(String userId) {
        JsonObject wallet = store.find("wallets", "user_id", userId);
        if (wallet == null && store.user(userId) != null) {
            wallet = new JsonObject();
            wallet.addProperty("user_id", userId);
            wallet.addProperty("money", "0.00");
            wallet.addProperty("password", "");
            wallet.addProperty("zfb", "");
            store.list("wallets").add(wallet);
        }
        return wallet;
    }

    private static String money(double value) {
        return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
