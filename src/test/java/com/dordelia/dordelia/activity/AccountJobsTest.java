/*
 * Robolectric tests of the account flows, run against the stub server that
 * ShellJobsTest.laterRun() provides. They cover moving a guest's local cart and favourites to the
 * server on login, WeChat login and phone binding, phone registration, PC login by a scanned QR
 * picture, password change, profile editing, and settings. Each test drives screens through Host
 * taps and settles, then checks the server's stored lists ("users", "favourites", "cart",
 * "pc_logins") along with toasts, shared preferences and MyBaseActivity.userEntity. External
 * storage is mounted before each test, because qrImage writes to the external cache. The WeChat
 * system properties are cleared after each test, so a unionid set by one test cannot log in the
 * next.
 */
package com.dordelia.dordelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.CollectionEntity;
import com.dordelia.dordelia.entity.CollectionStoreEntity;
import com.dordelia.dordelia.entity.ShoppingCommodityEntiy;
import com.dordelia.dordelia.host.AppHost;
import com.dordelia.dordelia.host.Host;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.store.DatabaseManager;
import com.example.cameralibrary.model.CameraSdkParameterInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The account jobs: login sync, WeChat, registration, PC login, password, profile, settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class AccountJobsTest {

    private StubServer server;

    @Before
    public void serve() {
        // Each test gets its own server from ShellJobsTest.
        server = ShellJobsTest.laterRun();
        // qrImage writes its picture to the external cache directory, which needs mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void signOutOfWeChat() {
        // These properties decide the WeChat authorisation. With no unionid set, the login is
        // cancelled, as aKnownWeChatAccountLogsInAndACancelledOneStaysAGuest shows.
        System.clearProperty("dordelia.wechat.unionid");
        System.clearProperty("dordelia.wechat.name");
    }

    private static HomePageActivity home() {
        return ShellJobsTest.start(Host.launcher());
    }

    private static Activity meTab(HomePageActivity home) {
        // Returns the same home activity after a 1500 ms settle, so callers can chain findViewById
        // on the Me tab's views.
        Host.tap(home.findViewById(R.id.tab_info));
        Host.settle(1500);
        return home;
    }

    /**
     * This is a linear search that returns the first record whose field equals value, or null when
     * none does. Every record must hold the field, because getAsString is called on it for each
     * element.
     */
    private static JsonObject record(JsonArray records, String field, String value) {
        for (JsonElement element : records) {
            if (value.equals(element.getAsJsonObject().get(field).getAsString())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void afterLoginTheGuestsCartAndFavouritesMoveToTheServer() throws Exception {
        // These calls run as a guest, filling the local database with two favourites and two cart
        // rows. G1001 becomes cart code S1001, of type 4 with quantity 2.
        for (String code : new String[] {"G1001", "G1002"}) {
            CollectionEntity favourite = new CollectionEntity();
            favourite.setGoods_code(code);
            DatabaseManager.saveCollection(favourite);
            ShoppingCommodityEntiy row = new ShoppingCommodityEntiy();
            row.setCode(code.replace('G', 'S'));
            row.setGoods_code(code);
            row.setType(4);
            row.setNum(2);
            DatabaseManager.saveCommodity(row);
        }
        CollectionStoreEntity store = new CollectionStoreEntity();
        store.setId("7");
        DatabaseManager.saveStoreCollection(store);

        // Home starts before login, so the login below triggers the move of this local data.
        home();
        Host.login(server, "13800000002");
        Host.settle(2000);

        JsonArray favourites = server.list("favourites");
        assertNotNull(record(favourites, "kind", "store"));
        for (String code : new String[] {"G1001", "G1002"}) {
            // User 2 is the account that logged in with 13800000002.
            assertEquals("2", record(favourites, "id", code).get("user_id").getAsString());
        }
        JsonObject row = record(server.list("cart"), "code", "S1001");
        assertEquals("2", row.get("user_id").getAsString());
        assertEquals(2, row.get("num").getAsInt());
        // After the move, all three local tables are empty.
        assertEquals(0, DatabaseManager.getCollections().size());
        assertEquals(0, DatabaseManager.getCommodityCount());
        assertEquals(0, DatabaseManager.getStoreCollections().size());
    }

    private static Activity loginScreen() {
        return Host.launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    @Test
    public void aKnownWeChatAccountLogsInAndACancelledOneStaysAGuest() {
        Activity login = loginScreen();
        Host.tap(login.findViewById(R.id.ll_weixin_login));
        Host.settle(1000);
        // With no unionid property the authorisation is cancelled, and the app stays logged out.
        assertNull(MyBaseActivity.userEntity);
        assertEquals("授权取消", ShadowToast.getTextOfLatestToast());

        System.setProperty("dordelia.wechat.unionid", "wx-union-0004");
        Host.tap(login.findViewById(R.id.ll_weixin_login));
        Host.settle(2000);
        assertEquals("4", MyBaseActivity.userEntity.getId());
        // After a WeChat login, LOGIN_NAME holds the unionid rather than a phone number.
        assertEquals("wx-union-0004", login.getSharedPreferences("userInfo", 0).getString("LOGIN_NAME", ""));
    }

    @Test
    public void aNewWeChatAccountBindsAPhoneAndLandsOnTheMeTab() {
        System.setProperty("dordelia.wechat.unionid", "wx-union-9001");
        System.setProperty("dordelia.wechat.name", "微信新人");
        Activity login = loginScreen();
        Host.tap(login.findViewById(R.id.ll_weixin_login));
        Host.settle(1500);
        Activity bind = Host.follow(login);
        assertTrue(bind instanceof WXBinDingActivity);

        // A ten-digit number starting with 2 is rejected locally with a toast before any code is
        // sent.
        type(bind, R.id.et_account, "2380000009");
        Host.tap(bind.findViewById(R.id.btn_send));
        assertEquals("手机号格式不正确!", ShadowToast.getTextOfLatestToast());

        type(bind, R.id.et_account, "13800000009");
        Host.tap(bind.findViewById(R.id.btn_send));
        Host.settle(1000);
        // lastCode reads the verification code the server issued to that phone.
        type(bind, R.id.et_code, server.lastCode("13800000009"));
        Host.tap(bind.findViewById(R.id.register_city));
        // This answers the city picker's request with the chosen city.
        Host.answer(bind, Activity.RESULT_OK, new Intent().putExtra("city", "杭州"));
        Host.tap(bind.findViewById(R.id.btn_register));
        Host.settle(2000);

        JsonObject user = record(server.list("users"), "phone", "13800000009");
        assertEquals("wx-union-9001", user.get("unionid").getAsString());
        assertEquals("杭州", user.get("city").getAsString());
        Activity home = Host.follow(bind);
        assertTrue(home instanceof HomePageActivity);
        Host.settle(2000);
        assertEquals(user.get("id").getAsString(), MyBaseActivity.userEntity.getId());
        // After binding, the new user lands with the Me tab selected, which shows the city.
        assertTrue(home.findViewById(R.id.tab_info).isSelected());
        assertTrue(Host.texts(home).contains("杭州"));
    }

    @Test
    public void aNewPhoneRegistersInTheSecondTab() {
        Activity login = loginScreen();
        Host.tap(login.findViewById(R.id.ll_register_layout));
        Host.settle(300);
        TextView agreement = (TextView) login.findViewById(R.id.yonghuxieyi);
        Spanned text = (Spanned) agreement.getText();
        // The first clickable span in the agreement text opens WebViewActivity on a URL ending in
        // /users/yhxy.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(agreement);
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/users/yhxy"));

        // Eleven digits are not enough: a number starting with 2 is still refused.
        type(login, R.id.et_account, "23800000010");
        Host.tap(login.findViewById(R.id.btn_register));
        assertEquals("手机号格式不正确!", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_account, "13800000010");
        Host.settle(500);
        Host.tap(login.findViewById(R.id.btn_send));
        Host.settle(1000);
        Host.tap(login.findViewById(R.id.btn_register));
        // Registration with an empty code is refused before any request is made.
        assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_code, server.lastCode("13800000010"));
        Host.tap(login.findViewById(R.id.btn_register));
        Host.settle(2000);

        JsonObject user = record(server.list("users"), "phone", "13800000010");
        assertNotNull(user);
        // The stored password is not "123456", and the register request was not seen in clear
        // form.
        assertNotEquals("123456", user.get("password").getAsString());
        assertFalse(server.sentInClear("users/register"));
        assertEquals(user.get("id").getAsString(), MyBaseActivity.userEntity.getId());
        // A successful registration logs the user in and finishes the login screen.
        assertTrue(login.isFinishing());

        HomePageActivity home = home();
        meTab(home);
        // This drains the starts made by the earlier screens, so the follow below finds the QR
        // screen.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the screens before the home screen started
        }
        Host.tap(home.findViewById(R.id.tv_wode_qrcode));
        Activity code = Host.follow(home);
        // The QR screen shows the phone masked as its first three and last four digits.
        assertEquals("138****0010", ((TextView) code.findViewById(R.id.tv_name)).getText().toString());
    }

    /**
     * A user's tap on a view whose click xUtils binds (@Event): xUtils drops a second tap within
     * 300 ms of wall-clock time, which the host's quick looper would otherwise fit in.
     */
    static void tap(View view) {
        try {
            // Sleeping 350 ms puts each tap past xUtils' 300 ms window, even when two taps come
            // back to back.
            Thread.sleep(350);
        } catch (InterruptedException e) {
            // This restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
        Host.tap(view);
    }

    /** A picture of the QR code holding the text, made with zxing's encoder. */
    private static File qrImage(String text) throws Exception {
        // 300 by 300 modules, each copied to one pixel below: black where the matrix bit is set,
        // white elsewhere.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        // Each call overwrites the same qr.png, so the latest picture is what the scan receives.
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The scan screen from the home tab, given the picture the photo picker hands back. */
    private static Activity scan(HomePageActivity home, File picture) {
        // the screens started before are all open
        while (shadowOf(home).getNextStartedActivity() != null || shadowOf(home).getNextStartedActivityForResult() != null) {
            // Each pass removes at least one queued start. The loop ends only when both the plain
            // queue and the for-result queue are empty.
            continue;
        }
        tap(home.findViewById(R.id.home_Scan));
        // The scan screen is started for a result, and request keeps the intent so its answer can
        // be routed back to home below.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // This drops the matching plain start entry so it does not reach a later
        // Host.follow(home).
        shadowOf(home).getNextStartedActivity();
        // The scan screen is launched by hand from the recorded intent.
        Activity scan = Host.launch(ScanActivity.class, request.intent);
        tap(scan.findViewById(R.id.album));
        // the photo picker (com.example.cameralibrary) hands back the picked picture
        shadowOf(scan).getNextStartedActivity();
        CameraSdkParameterInfo picked = new CameraSdkParameterInfo();
        ArrayList<String> images = new ArrayList<>();
        images.add(picture.getAbsolutePath());
        picked.setImage_list(images);
        Bundle extras = new Bundle();
        // The picker's answer travels under this key as a CameraSdkParameterInfo listing the one
        // picture path.
        extras.putSerializable("extra_camerasdk_parameter", picked);
        Host.answer(scan, Activity.RESULT_OK, new Intent().putExtras(extras));
        // Decoding the picture finishes the scan screen, whose result is then handed to home's
        // request by hand.
        assertTrue(scan.isFinishing());
        shadowOf(home).receiveResult(request.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        Activity next = Host.follow(home);
        // This lets home's server calls for the scanned code finish before the caller checks
        // records.
        Host.settle(1000);
        return next;
    }

    @Test
    public void aScannedPcLoginIsOpenedConfirmedOrCancelled() throws Exception {
        Host.login(server, "13800000001");
        HomePageActivity home = home();
        // A type 11 code opens the confirmation screen and marks the pc_logins record state "1".
        // Confirming sets state "2" with user_id "1".
        Activity confirm = scan(home, qrImage("http://www.photostudio.example/pc/login?type=11&randomNum=58203941"));
        assertTrue(confirm instanceof ConfirmLoginActivity);
        assertEquals("1", record(server.list("pc_logins"), "random_num", "58203941").get("state").getAsString());
        assertTrue(Host.texts(confirm).contains("即将在电脑上登录"));
        tap(confirm.findViewById(R.id.confirm_login));
        Host.settle(1000);
        assertEquals("PC端登录成功", ShadowToast.getTextOfLatestToast());
        JsonObject login = record(server.list("pc_logins"), "random_num", "58203941");
        assertEquals("2", login.get("state").getAsString());
        assertEquals("1", login.get("user_id").getAsString());

        // A type 12 code's cancel sets state "3" and closes the screen.
        Activity cancel = scan(home, qrImage("http://www.photostudio.example/pc/login?type=12&randomNum=73019264"));
        tap(cancel.findViewById(R.id.cancel));
        Host.settle(1000);
        assertEquals("3", record(server.list("pc_logins"), "random_num", "73019264").get("state").getAsString());
        assertTrue(cancel.isFinishing());
    }

    @Test
    public void aGuestsScanAsksForLoginAndAUsedCodeIsRefused() throws Exception {
        HomePageActivity home = home();
        File qr = qrImage("http://www.photostudio.example/pc/login?type=11&randomNum=58203941");
        // A guest's scan leads to the login screen instead of a confirmation.
        assertTrue(scan(home, qr) instanceof LoginActivity);

        Host.login(server, "13800000001");
        tap(scan(home, qr).findViewById(R.id.confirm_login));
        Host.settle(1000);
        // The code was already used by the confirm above. Scanning it again shows a toast, keeps
        // the screen open and leaves state at "2".
        Activity again = scan(home, qr);
        Host.settle(1000);
        assertEquals("二维码已使用，请刷新后重新扫描", ShadowToast.getTextOfLatestToast());
        assertTrue(!again.isFinishing());
        assertEquals("2", record(server.list("pc_logins"), "random_num", "58203941").get("state").getAsString());
    }

    @Test
    public void aRegisteredPhoneCannotRegisterAgain() {
        Activity login = loginScreen();
        Host.tap(login.findViewById(R.id.ll_register_layout));
        type(login, R.id.et_account, "13800000003");
        // This polls for up to ten 500 ms settles until the phone check's toast arrives.
        for (int wait = 0; wait < 10 && ShadowToast.getTextOfLatestToast() == null; wait++) {
            Host.settle(500);
        }
        assertEquals("手机号已注册可以直接登陆", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_code, "123456");
        Host.tap(login.findViewById(R.id.btn_register));
        // The register tap is refused and no user is logged in.
        assertEquals("手机号已注册", ShadowToast.getTextOfLatestToast());
        assertNull(MyBaseActivity.userEntity);
    }

    private static Activity settings(HomePageActivity home) {
        // settings() opens the settings screen from the Me tab.
        Host.tap(meTab(home).findViewById(R.id.tv_wode_setting));
        Activity settings = Host.follow(home);
        assertTrue(settings instanceof SettingActivity);
        return settings;
    }

    @Test
    public void thePasswordChangesWithTheIssuedCodeAndTwoEqualEntries() {
        Host.login(server, "13800000002");
        Activity settings = settings(home());
        Host.tap(settings.findViewById(R.id.setting_update));
        Activity change = Host.follow(settings);
        assertTrue(change instanceof UpdatePwdActivity);
        Host.tap(change.findViewById(R.id.btn_send));
        Host.settle(1000);
        type(change, R.id.et_code, server.lastCode("13800000002"));
        type(change, R.id.et_pwd, "abc123");
        type(change, R.id.et_pwd_two, "abc124");
        // title_tv_right submits the change. Entries that differ ("abc123" against "abc124") are
        // refused locally.
        Host.tap(change.findViewById(R.id.title_tv_right));
        assertEquals("两次密码不一致!", ShadowToast.getTextOfLatestToast());

        type(change, R.id.et_pwd_two, "abc123");
        Host.tap(change.findViewById(R.id.title_tv_right));
        Host.settle(1000);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // The server stores the new password as typed, while the request itself was not seen in
        // clear form.
        assertEquals("abc123", record(server.list("users"), "id", "2").get("password").getAsString());
        assertFalse(server.sentInClear("xpusers/subforget"));
        assertTrue(change.isFinishing());
    }

    @Test
    public void thePasswordMustHaveSixToEightCharacters() {
        Host.login(server, "13800000002");
        // isForger false opens the change screen without passing through settings.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdatePwdActivity.class).putExtra("isForger", false);
        Activity change = Host.launch(UpdatePwdActivity.class, intent);
        type(change, R.id.et_code, "123456");
        type(change, R.id.et_pwd, "abc12");
        type(change, R.id.et_pwd_two, "abc12");
        // Five characters fall below the minimum; nine, below, exceed the maximum of eight.
        Host.tap(change.findViewById(R.id.title_tv_right));
        assertEquals("密码最少6个字符", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_pwd, "abc123456");
        Host.tap(change.findViewById(R.id.title_tv_right));
        assertEquals("密码最多8个字符", ShadowToast.getTextOfLatestToast());
        // the server keeps its own limit
        Host.tap(change.findViewById(R.id.btn_send));
        Host.settle(1000);
        // User 2's record still has no password field afterwards.
        assertNull(record(server.list("users"), "id", "2").get("password"));
    }

    /** A code asked for while the network is down leaves no loading dialog up. */
    @Test
    public void aCodeAskedForOfflineLeavesNoLoadingUp() {
        Host.login(server, "13800000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdatePwdActivity.class).putExtra("isForger", false);
        Activity change = Host.launch(UpdatePwdActivity.class, intent);
        // Stopping the server makes the code request fail.
        server.stop();
        Host.tap(change.findViewById(R.id.btn_send));
        Host.settle(1500);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Any LoadingDialog that was shown must be closed once the failure settles.
            assertFalse(dialog instanceof com.dordelia.dordelia.view.LoadingDialog && dialog.isShowing());
        }
    }

    @Test
    public void theProfileIsSavedAndShownOnTheMeTab() throws Exception {
        Host.login(server, "13800000002");
        HomePageActivity home = home();
        Host.tap(meTab(home).findViewById(R.id.ll_wode_user));
        Activity profile = Host.follow(home);
        assertTrue(profile instanceof PersonageDetailsActivity);
        Host.settle(1000);
        assertTrue(Host.texts(profile).contains("周一鸣"));
        assertTrue(Host.texts(profile).contains("男"));

        Host.tap(profile.findViewById(R.id.rl_name));
        Activity name = Host.follow(profile);
        assertTrue(name instanceof UpdateNameActivity);
        type(name, R.id.et_name, "周一鸣鸣");
        Host.tap(name.findViewById(R.id.title_tv_right));
        Host.settle(1000);

        Host.tap(profile.findViewById(R.id.rl_sex));
        AlertDialog sex = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 selects "女", which the server stores as sex "2".
        shadowOf(sex).clickOnItem(1);
        Host.settle(1000);
        assertTrue(Host.texts(profile).contains("女"));

        Host.tap(profile.findViewById(R.id.ll_wedding_time));
        Dialog picker = ShadowDialog.getLatestDialog();
        // Every TextView labelled "确定" in the picker is tapped, confirming the preselected date
        // unchanged.
        for (View view : Host.views(picker.getWindow().getDecorView())) {
            if (view instanceof TextView && "确定".equals(((TextView) view).getText().toString())) {
                Host.tap(view);
            }
        }
        Host.settle(1000);

        Host.tap(profile.findViewById(R.id.rl_city));
        Host.answer(profile, Activity.RESULT_OK, new Intent().putExtra("city", "成都"));
        Host.settle(1000);

        JsonObject user = record(server.list("users"), "id", "2");
        assertEquals("周一鸣鸣", user.get("name").getAsString());
        assertEquals("2", user.get("sex").getAsString());
        assertEquals("成都", user.get("city").getAsString());
        // The picker keeps today's date, formatted yyyy-MM-dd in the default locale.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(Host.texts(profile).contains(today));

        Host.tap(profile.findViewById(R.id.rl_photo));
        // btn_one in the photo popup is the gallery choice.
        View gallery = Host.popupView(profile, R.id.btn_one);
        Host.tap(gallery);
        // The gallery answer is followed by a crop request whose output URI the test reads.
        Host.answer(profile, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Host.image("face.jpg"))));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Moving the image to the crop output path plays the crop app's part before its result is
        // delivered.
        Host.image("face.jpg").renameTo(new File(output.getPath()));
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(output));
        Host.settle(1500);
        // The upload is stored under user 2's avatar path.
        assertEquals("uploads/avatar/2-1.jpg", record(server.list("users"), "id", "2").get("photo").getAsString());

        // Finishing the profile returns to home, which must show the new name and city.
        profile.finish();
        Host.settle(500);
        assertTrue(Host.texts(home).contains("周一鸣鸣"));
        assertTrue(Host.texts(home).contains("成都"));
    }

    @Test
    public void settingsClearTheCacheAndLogOut() throws Exception {
        Host.login(server, "13800000003");
        HomePageActivity home = home();
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures.bin");
        try (FileOutputStream out = new FileOutputStream(cache)) {
            // 300 × 1024 = 307200 bytes, read as 300.00KB. The regex accepts 300 to 399 KB with
            // two decimals, to allow for other cache content.
            out.write(new byte[300 * 1024]);
        }
        Activity settings = settings(home);
        Host.tap(settings.findViewById(R.id.setting_cache));
        Dialog ask = ShadowDialog.getLatestDialog();
        // Index 1 is the dialog's second text, the question with its size.
        String asked = Host.texts(ask.getWindow().getDecorView()).get(1);
        assertTrue(asked, asked.matches("确定清除缓存？\\(3\\d\\d\\.\\d\\dKB\\)"));
        Host.tap(ask.findViewById(R.id.tv_dele_sure));
        assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());
        Host.tap(settings.findViewById(R.id.setting_cache));
        // After clearing, the dialog reports "(0K)".
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定清除缓存？(0K)"));
        ShadowDialog.getLatestDialog().dismiss();

        Host.tap(settings.findViewById(R.id.setting_about));
        assertTrue(Host.follow(settings) instanceof AboutActivity);

        assertTrue(Host.texts(settings).contains("退出登录"));
        Host.tap(settings.findViewById(R.id.setting_exit));
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dele_sure));
        Host.settle(1000);
        assertNull(MyBaseActivity.userEntity);
        // Logout leaves LOGIN_NAME empty and removes USER_ID.
        assertEquals("", settings.getSharedPreferences("userInfo", 0).getString("LOGIN_NAME", "x"));
        assertNull(settings.getSharedPreferences("userInfo", 0).getString("USER_ID", null));
        assertTrue(Host.texts(home).contains("登录/注册"));

        settings.finish();
        // As a guest, settings hide logout, and feedback sends the user to the login screen, as
        // does the Me tab's orders entry.
        Activity guestSettings = settings(home);
        assertTrue(Host.texts(guestSettings).contains("意见反馈"));
        assertTrue(!Host.texts(guestSettings).contains("退出登录"));
        Host.tap(guestSettings.findViewById(R.id.setting_feedback));
        assertTrue(Host.follow(guestSettings) instanceof LoginActivity);
        Host.tap(home.findViewById(R.id.tv_wode_orders));
        assertTrue(Host.follow(home) instanceof LoginActivity);
    }
}
