package com.dordelia.dordelia.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.umeng.analytics.MobclickAgent;
import com.dordelia.dordelia.activity.LoginActivity;
import com.dordelia.dordelia.init.MyBaseActivity;

import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The app-wide helpers of the screens: the login gate, request signing, event logging, money and
 * date text, the confirm dialog, the soft keyboard and a few small jobs.
 */
public class DialogUtil {

    /**
     * Request signature (the "code" parameter):
     * md5("app" + name1 + "=" + value1 + name2 + "=" + value2 + ... + "signer@mail.example"),
     * 32 lowercase hex digits of the UTF-8 bytes. The pairs are every string parameter of the
     * request (query string and body) with a name and a non-null value, except "code" itself,
     * sorted by name (String.compareTo; equal names keep their order), joined with no separator.
     * This is the rule the wallet's cash request spells out by hand (money, then user_id).
     */
    private static final String SIGN_PREFIX = "app";
    private static final String SIGN_SUFFIX = "signer@mail.example";

    /**
     * A user is logged in while the shared user entity is set: login and registration set it
     * together with the stored USER_ID, logout and a failed user-info request clear both, and the
     * callers read userEntity right after this answers true.
     */
    public static boolean isLogin() {
        return MyBaseActivity.userEntity != null;
    }

    /**
     * Opens the login screen. Login posts bus message 1 and goes back to the calling screen.
     */
    public static void goToLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The names of the request's string parameters (query string and body).
     */
    public static Set<String> getParamNames(RequestParams params) {
        Set<String> names = new HashSet<>();
        for (KeyValue pair : params.getStringParams()) {
            names.add(pair.key);
        }
        return names;
    }

    /**
     * The signature of the parameters set so far; the rule is told at SIGN_PREFIX.
     */
    public static String sign(RequestParams params) {
        List<KeyValue> pairs = new ArrayList<>();
        for (KeyValue pair : params.getStringParams()) {
            if (!TextUtils.isEmpty(pair.key) && pair.value != null && !"code".equals(pair.key)) {
                pairs.add(pair);
            }
        }
        Collections.sort(pairs, new Comparator<KeyValue>() {
            @Override
            public int compare(KeyValue left, KeyValue right) {
                return left.key.compareTo(right.key);
            }
        });
        StringBuilder text = new StringBuilder(SIGN_PREFIX);
        for (KeyValue pair : pairs) {
            text.append(pair.key).append('=').append(pair.getValueStr());
        }
        text.append(SIGN_SUFFIX);
        return encode(text.toString());
    }

    /**
     * MD5 of the UTF-8 bytes, 32 lowercase hex digits.
     */
    public static String encode(String text) {
        return MD5.md5(text);
    }

    /**
     * The string parameters as name=value pairs joined by '&', in the order they were set.
     */
    public static String encodeParams(RequestParams params) {
        StringBuilder text = new StringBuilder();
        for (KeyValue pair : params.getStringParams()) {
            if (text.length() > 0) text.append('&');
            text.append(pair.key).append('=').append(pair.getValueStr());
        }
        return text.toString();
    }

    /**
     * Logs an analytics event with its attributes through Umeng.
     */
    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        MobclickAgent.onEvent(context, eventId, map);
    }

    public static String toJson(Map<?, ?> map) {
        return new JSONObject(map).toString();
    }

    /**
     * A number as money text with two decimals, rounded half up: "19.999" gives "20.00", "8" gives
     * "8.00". No text gives "0.00"; text that is not a number is returned as it is.
     */
    public static String formatPrice(String number) {
        if (TextUtils.isEmpty(number)) return "0.00";
        try {
            return new BigDecimal(number.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
    }

    public static String formatPrice(double number) {
        return BigDecimal.valueOf(number).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Unix seconds (as text) as a day, "yyyy-MM-dd"; text that is not a number is returned as it
     * is.
     */
    public static String formatDate(String seconds) {
        if (TextUtils.isEmpty(seconds)) return "";
        try {
            long millis = Long.parseLong(seconds.trim()) * 1000L;
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    /**
     * Price text in two sizes (dp): everything up to and including "¥" in signSize, the rest in
     * numberSize. Without "¥" the whole text takes numberSize.
     */
    public static SpannableString getPriceSpan(String text, int signSize, int numberSize) {
        SpannableString span = new SpannableString(text);
        int split = text.indexOf('¥') + 1;
        if (split > 0) {
            span.setSpan(new AbsoluteSizeSpan(signSize, true), 0, split, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        span.setSpan(new AbsoluteSizeSpan(numberSize, true), split, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Asks for a confirmation: "确定" runs onConfirm, "取消" closes the dialog.
     */
    public static void showConfirmDialog(Activity activity, String title, String message,
                                         DialogInterface.OnClickListener onConfirm) {
        showConfirmDialog(activity, title, message, onConfirm, null);
    }

    /**
     * As above, and "取消" runs onCancel.
     */
    public static void showConfirmDialog(Activity activity, String title, String message,
                                         DialogInterface.OnClickListener onConfirm,
                                         DialogInterface.OnClickListener onCancel) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", onConfirm)
                .setNegativeButton("取消", onCancel)
                .show();
    }

    /**
     * Opens the dialer with the number. Several numbers joined by commas are offered in a list
     * first, and the one picked is dialled.
     */
    public static void callPhone(final Activity activity, String phones) {
        final String[] numbers = phones.split(",");
        if (numbers.length == 1) {
            dial(activity, numbers[0]);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("拨打电话")
                .setItems(numbers, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dial(activity, numbers[which]);
                    }
                })
                .show();
    }

    private static void dial(Activity activity, String number) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.trim())));
    }

    /**
     * Shows ("open") or hides (any other state, "close" in the callers) the soft keyboard for the
     * view.
     */
    public static void toggleKeyboard(View view, String state) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        if ("open".equals(state)) {
            imm.showSoftInput(view, 0);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the soft keyboard for the focused field; a keyboard already open stays open.
     */
    public static void showSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Hides the soft keyboard from the view's window.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the soft keyboard without a view at hand: from the focused view of an activity; for
     * any other context (no window to name) the keyboard is toggled, and only while a text field
     * is connected to it.
     */
    public static void hideSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        } else if (imm.isAcceptingText()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The adapter position of the list row that holds the view (the view may sit deep inside
     * the row), or RecyclerView.NO_POSITION.
     */
    public static int getItemPosition(RecyclerView recyclerView, View view) {
        View row = recyclerView.findContainingItemView(view);
        return row == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(row);
    }

    /**
     * Whether an activity of this class is the bottom or top screen of one of the app's tasks.
     */
    public static boolean isActivityInStack(Activity activity, Class<?> cls) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;
        ComponentName target = new ComponentName(activity, cls);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(Integer.MAX_VALUE);
        if (tasks == null) return false;
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (target.equals(task.baseActivity) || target.equals(task.topActivity)) return true;
        }
        return false;
    }

    /**
     * Whether an installed app opens alipays:// links.
     */
    public static boolean isAlipayInstalled(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * The bitmap's bytes: lossless PNG when png is true, else JPEG at full quality. The bitmap is
     * left usable (the caller shares it again).
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean png) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
