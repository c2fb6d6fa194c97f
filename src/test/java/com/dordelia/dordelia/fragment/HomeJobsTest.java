/*
 * Robolectric tests that drive the home tab of HomePageActivity and the screens it opens, then
 * check what they show and do. The screens covered are the banners, sample albums, the gallery QR
 * scan, goods search, the free shoot and the image viewer; the checks read texts, started intents,
 * toasts, shares and stored preferences. Before each test serve() fetches a server. home()
 * launches the home screen and selects its tab. The recursive finders pager and withText walk view
 * trees depth-first, and tapRow uses withText to reach rows by what they show. pullUp, scan and
 * shareTo bundle longer gestures that several tests repeat.
 */
package com.dordelia.dordelia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.FlagAddMessageActivity;
import com.dordelia.dordelia.activity.FreeFilmActivity;
import com.dordelia.dordelia.activity.HomePageActivity;
import com.dordelia.dordelia.activity.KePianDetailsActivity;
import com.dordelia.dordelia.activity.OrderDetailsActivity;
import com.dordelia.dordelia.activity.PreviewBigActivity;
import com.dordelia.dordelia.activity.ScanActivity;
import com.dordelia.dordelia.activity.WXBinDingActivity;
import com.dordelia.dordelia.activity.WebViewActivity;
import com.dordelia.dordelia.activity.ShoppingDetailsActivity;
import com.dordelia.dordelia.host.AppHost;
import com.dordelia.dordelia.host.Host;
import com.dordelia.dordelia.util.AppVersionUtil;
import com.dordelia.dordelia.weddingproducts.WeddingProductsSearchActivity;
import com.dordelia.dordelia.weddingproducts.WeddingSearchActivity;

import com.example.cameralibrary.model.CameraSdkParameterInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import stubserver.StubServer;

/** The home tab: its feed, sample albums, scan, search and free shoot, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class HomeJobsTest {

    /**
     * Assigned again before every test; the free-shoot tests pass it to Host.login so the session
     * is opened on this test's server.
     */
    private StubServer server;

    /**
     * Runs before each test, so each test works against the server Host.serve returns at that
     * moment.
     */
    @Before
    public void serve() {
        server = Host.serve();
    }

    /**
     * Launches HomePageActivity with a plain intent, taps the home tab and waits 2500 ms so the
     * feed it requests is shown before a test reads it. The free-shoot tests call it once before
     * and once after logging in, so the second instance loads as the logged-in user.
     */
    static HomePageActivity home() {
        HomePageActivity home = Host.launch(HomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        Host.tap(home.findViewById(R.id.tab_home));
        Host.settle(2500);
        return home;
    }

    /** The user taps a view the screen binds through xUtils, which drops a tap within 300 ms of the last. */
    private static void tap(View view) {
        try {
            // 310 ms clears the 300 ms window with a margin, so even two calls in a row each
            // register as a separate tap.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the catch cleared, so the runner can still see it;
            // the tap then goes ahead after a shorter wait.
            Thread.currentThread().interrupt();
        }
        Host.tap(view);
    }

    /** The first pager under the view that has pages. */
    static ViewPager pager(View view) {
        // Pre-order search: the view itself is checked before its children, and children in index
        // order, so the first pager with an adapter in that order wins. A pager without an adapter
        // is skipped, but its children are still searched.
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = pager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no view in the subtree qualifies; callers such as tapBanner then fail with a
        // NullPointerException.
        return null;
    }

    /** The view under root that shows the text, or null. */
    static View withText(View root, String text) {
        // Matches the whole text exactly, not a substring, by its plain toString; with duplicate
        // texts the first one in depth-first order is returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user taps the list's row that shows the text. */
    static void tapRow(View list, String text) {
        // Climbs from the matching text view until its parent is the list itself, so the tap lands
        // on the row, the list's direct child, not on the inner text. If the text is not found,
        // view is null and the test fails here with a NullPointerException.
        View view = withText(list, text);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        Host.tap(view);
    }

    /** On the share sheet that the screen shows, the user picks the platform. */
    static void shareTo(AppCompatActivity screen, int platform) {
        // The first wait lets the screen add its sheet under the fragment tag "share" before it is
        // looked up. The second lets the share for the tapped platform id run, so callers can read
        // ShareAction.getLast() and the toast.
        Host.settle(200);
        Fragment sheet = screen.getSupportFragmentManager().findFragmentByTag("share");
        Host.tap(sheet.getView().findViewById(platform));
        Host.settle(200);
    }

    /** The user taps the home banner's page showing the index-th banner of the city. */
    private static void tapBanner(Activity home, int index) {
        // Jumps to the page at index without animation, then searches the pager's attached
        // children for the one tagged with that Integer, because child order need not match
        // adapter positions. For index 3, item 3 becomes current and the child tagged 3 is tapped;
        // if no child carries the tag, the test fails with an AssertionError.
        ViewPager pager = pager(home.findViewById(R.id.swipe_target));
        pager.setCurrentItem(index, false);
        Host.settle(200);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Calling equals on the boxed index means an untagged page, whose tag is null, is
            // skipped rather than unboxed.
            if (Integer.valueOf(index).equals(page.getTag())) {
                Host.tap(page);
                return;
            }
        }
        throw new AssertionError("no banner page " + index);
    }

    /**
     * The user scrolls the refresh layout's list to its end and drags it further up, past the
     * load-more footer, then lets go.
     */
    public static void pullUp(View layout) {
        // Scrolls one list height at a time until the list can go no further down, so the drag
        // that follows starts at the end of the list, where the layout treats an upward pull as
        // load-more.
        RecyclerView list = (RecyclerView) layout.findViewById(R.id.swipe_target);
        while (list.canScrollVertically(1)) {
            list.scrollBy(0, list.getHeight());
            Host.settle(100);
        }
        // All events share one down time, as one gesture must. The finger starts at 80% of the
        // height, and each of ten moves raises it by 6% of the height, 10 ms apart. For a 1000 px
        // layout that is y 800, then 740, 680 … 200, with the release at 800 - 600 = 200.
        long down = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() * 0.8f;
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    x, y - step * layout.getHeight() * 0.06f, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, y - layout.getHeight() * 0.6f, 0));
        // After the release, the next page gets a second to arrive and the list is scrolled to its
        // new end, so the added rows are laid out for withText to find.
        Host.settle(1000);
        while (list.canScrollVertically(1)) {
            list.scrollBy(0, list.getHeight());
            Host.settle(100);
        }
    }

    @Test
    public void homeBannersOpenAMallListAndACircleFilledFromTheServer() {
        HomePageActivity home = home();
        // 北京's banners: its own first, then those of every city
        tapBanner(home, 3);
        // The banner opens WeddingProductsSearchActivity. The assertions that follow check that
        // its goods are filtered: two expected names are present and one other is absent.
        Activity list = Host.follow(home);
        assertTrue(list instanceof WeddingProductsSearchActivity);
        Host.settle(1000);
        List<String> goods = Host.texts(list);
        assertTrue(goods.toString(), goods.contains("法式长款头纱") && goods.contains("新娘发梳"));
        assertTrue(!goods.contains("水晶高跟婚鞋"));

        // the first icon, 婚纱摄影, switches to the photography tab and its packages
        RecyclerView icons = (RecyclerView) home.findViewById(R.id.home_putin_recycler_list);
        // The first text of icon 0 is checked before the tap, so a reordered icon list fails here
        // instead of on a confusing later assertion.
        assertEquals("婚纱摄影", Host.texts(icons.getChildAt(0)).get(0));
        Host.tap(icons.getChildAt(0));
        // The icon keeps the user in HomePageActivity and switches its tab, so the packages are
        // read from home itself after a 2 s wait.
        Host.settle(2000);
        List<String> packages = Host.texts(home);
        assertTrue(packages.toString(), packages.contains("经典韩式婚纱照") && packages.contains("森系外景婚纱照"));
    }

    @Test
    public void aSampleAlbumShowsItsPicturesSharesAndOpensThePackageItWasShotWith() {
        HomePageActivity home = home();
        View list = home.findViewById(R.id.swipe_target);
        // Choosing a category in the title strip reloads the sample list below; one album must
        // appear and another from a different category must not.
        tapRow(home.findViewById(R.id.kepian_title_recycler_list), "森系");
        Host.settle(1000);
        assertTrue(withText(list, "邓先生&曹小姐") != null);
        assertTrue(withText(list, "林先生&林太太") == null);
        // The other category is chosen again before the album is opened, because its row is only
        // present under that filter.
        tapRow(home.findViewById(R.id.kepian_title_recycler_list), "韩式");
        Host.settle(1000);
        tapRow(list, "林先生&林太太");
        Activity album = Host.follow(home);
        assertTrue(album instanceof KePianDetailsActivity);
        Host.settle(1000);
        List<String> shown = Host.texts(album);
        assertTrue(shown.toString(), shown.contains("经典韩式婚纱照") && shown.contains("森系外景婚纱照"));
        // The adapter counts one row more than the three checked here, hence the minus one.
        assertEquals(3, ((ListView) album.findViewById(R.id.lv_kepian_details)).getAdapter().getCount() - 1);

        // The share icon opens the sheet. After the platform is picked, the last ShareAction must
        // be a web page carrying the album title and its URL, followed by the success toast.
        Host.tap(album.findViewById(R.id.iv_share));
        shareTo((AppCompatActivity) album, R.id.iv_weixin);
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLast().getPlatform());
        UMWeb page = (UMWeb) ShareAction.getLast().getMedia();
        assertEquals("林先生&林太太", page.getTitle());
        assertEquals("http://studio.example/sample/1", page.toUrl());
        assertEquals("微信 分享成功啦", ShadowToast.getTextOfLatestToast());

        // Each package listed in the album opens ShoppingDetailsActivity with its id as the string
        // extra "id".
        tapRow(album.findViewById(R.id.kepian_recycler_list), "森系外景婚纱照");
        Activity details = Host.follow(album);
        assertTrue(details instanceof ShoppingDetailsActivity);
        assertEquals("102", details.getIntent().getStringExtra("id"));
    }

    @Test
    public void pullingUpTheSamplesLoadsTheirSecondPage() {
        HomePageActivity home = home();
        View list = home.findViewById(R.id.swipe_target);
        // Both albums are expected only after the load-more triggered by pullUp has added the next
        // page.
        pullUp(home.findViewById(R.id.swipeToLoadLayout));
        assertTrue(withText(list, "罗先生&梁小姐") != null);
        assertTrue(withText(list, "宋先生&唐小姐") != null);
    }

    @Test
    public void anAlbumTheServerNoLongerHasIsLeftWithItsMessage() {
        // Launched directly with a pid the server has no album for; the screen shows the server's
        // message as a toast and finishes at once.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KePianDetailsActivity.class)
                .putExtra("pid", "99").putExtra("city", "北京");
        Activity album = Host.launch(KePianDetailsActivity.class, intent);
        assertEquals("客片不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(album.isFinishing());
    }

    /** A picture file holding the text as a QR code, as zxing's encoder draws it. */
    private static File qrImage(String text) throws Exception {
        // The matrix is at least 240 by 240 including the quiet zone, so its size is read back
        // rather than assumed, and each module becomes a black or white ARGB pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // Written as lossless PNG to the app's external cache directory under one fixed name, so
        // each call overwrites the previous file. Every scan reads its picture before the next one
        // is drawn.
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "qr.png");
        // try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * From the home's scan icon the user picks the picture from the gallery; the scan screen's
     * answer goes back to the home, and the screen that then opens, or null.
     */
    private static Activity scan(HomePageActivity home, File picture) {
        // The scan icon is bound through xUtils, hence the delayed tap. The home must start
        // ScanActivity for a result, and that request's intent is reused to launch the scan
        // screen.
        tap(home.findViewById(R.id.home_Scan));
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity scan = Host.launch(ScanActivity.class, request.intent);
        // The album button on the scan screen needs the same delay as the scan icon.
        tap(scan.findViewById(R.id.album));
        // the photo picker shows the gallery and hands back the picture the user picked
        assertEquals("com.example.cameralibrary.PhotoPickActivity",
                shadowOf(scan).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        // The picker's answer is built here: a CameraSdkParameterInfo whose image list holds only
        // the picture's path, under the extra key the scan screen reads.
        CameraSdkParameterInfo picked = new CameraSdkParameterInfo();
        picked.setImage_list(new ArrayList<>(Collections.singletonList(picture.getPath())));
        Intent answer = new Intent();
        answer.putExtra("extra_camerasdk_parameter", picked);
        Host.answer(scan, Activity.RESULT_OK, answer);
        // After decoding the picture, the scan screen must have set its result and finished.
        assertTrue(scan.isFinishing());
        // the scan screen and the picker are done with
        while (shadowOf(home).getNextStartedActivity() != null) {
            continue;
        }
        // Hands the scan screen's result code and intent back to home for the original request,
        // the way a finished screen answers its caller.
        shadowOf(home).receiveResult(request.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        Host.settle(300);
        // Null when the result opened nothing, as for unreadable or unsupported codes.
        return Host.follow(home);
    }

    @Test
    public void aScannedCodeFromTheGalleryOpensWhatItLinksTo() throws Exception {
        HomePageActivity home = home();
        // An app link with type=1 opens a HomePageActivity whose goods appear after loading.
        Activity mall = scan(home, qrImage("http://studio.example/app?type=1"));
        assertTrue(mall instanceof HomePageActivity);
        Host.settle(2000);
        List<String> goods = Host.texts(mall);
        assertTrue(goods.toString(), goods.contains("法式头纱"));

        // An https link to a page opens WebViewActivity with the link passed unchanged as the
        // "url" extra.
        Activity page = scan(home, qrImage("https://studio.example/activity/season"));
        assertTrue(page instanceof WebViewActivity);
        assertEquals("https://studio.example/activity/season", page.getIntent().getStringExtra("url"));

        // Plain text decodes but is no link, so it gives one toast and no screen; a photo without
        // any code fails to decode and gives a different toast.
        assertEquals(null, scan(home, qrImage("婚纱摄影节")));
        assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());
        assertEquals(null, scan(home, Host.image("plain.jpg")));
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
        // a link without a path of its own, such as a mail address, opens nothing
        assertEquals(null, scan(home, qrImage("mailto:studio@mail.example")));
        assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());
    }

    /** The goods names the results show, in their order. */
    private static List<String> names(Activity results, int nameId) {
        // Reads only the rows currently laid out, in screen order, not the whole adapter. The
        // caller passes the id that holds the name in the item layout in use: cnxh_name before the
        // layout switch, tv_content after it.
        RecyclerView list = (RecyclerView) results.findViewById(R.id.swipe_target);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(nameId)).getText().toString());
        }
        return names;
    }

    @Test
    public void aSearchSuggestsKeepsItsHistoryAndListsTheGoodsSortedInListAndGrid() {
        HomePageActivity home = home();
        // The search icon is bound through xUtils, so the delayed tap is needed here as well.
        tap(home.findViewById(R.id.searchview_icon));
        Activity search = Host.follow(home);
        assertTrue(search instanceof WeddingSearchActivity);
        List<String> hot = Host.texts(search.findViewById(R.id.layout_hot));
        assertTrue(hot.toString(), hot.contains("头纱") && hot.contains("袖扣"));
        EditText field = (EditText) search.findViewById(R.id.et_sousuo);
        field.setText("婚鞋");
        // The IME search action submits the keyword, which is stored at once under key search_info
        // in the preferences file of the same name.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SharedPreferences history = search.getSharedPreferences("search_info", 0);
        assertEquals("婚鞋", history.getString("search_info", ""));

        Activity results = Host.follow(search);
        assertTrue(results instanceof WeddingProductsSearchActivity);
        Host.settle(500);
        assertEquals(2, names(results, R.id.cnxh_name).size());
        // The first tap on price sorts one way and the second reverses it: first 水晶高跟婚鞋 before
        // 牛津皮鞋, then the two swap.
        Host.tap(results.findViewById(R.id.ll_price));
        Host.settle(500);
        assertEquals(Arrays.asList("水晶高跟婚鞋", "牛津皮鞋"), names(results, R.id.cnxh_name));
        Host.tap(results.findViewById(R.id.ll_price));
        Host.settle(500);
        assertEquals(Arrays.asList("牛津皮鞋", "水晶高跟婚鞋"), names(results, R.id.cnxh_name));
        // After sorting by sales volume, the layout toggle must leave a list that is not a grid,
        // so the names are read through tv_content.
        Host.tap(results.findViewById(R.id.tv_sales_volume));
        Host.settle(500);
        Host.tap(results.findViewById(R.id.fl_switch));
        Host.settle(200);
        RecyclerView list = (RecyclerView) results.findViewById(R.id.swipe_target);
        assertTrue(!(list.getLayoutManager() instanceof GridLayoutManager));
        assertEquals(Arrays.asList("水晶高跟婚鞋", "牛津皮鞋"), names(results, R.id.tv_content));

        // the next search shows the history; clearing it asks first
        Activity again = Host.launch(WeddingSearchActivity.class, new Intent(home, WeddingSearchActivity.class));
        assertEquals(Arrays.asList("婚鞋"), Host.texts(again.findViewById(R.id.fgl_layout)));
        Host.tap(again.findViewById(R.id.iv_search_del));
        // Confirming the dialog's positive button empties the stored history, and the
        // empty-history label is then shown.
        Host.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Host.settle(100);
        assertEquals("", history.getString("search_info", ""));
        assertTrue(again.findViewById(R.id.tv_search_none).isShown());
    }

    @Test
    public void pullingUpSearchResultsLoadsTheirSecondPage() {
        HomePageActivity home = home();
        tap(home.findViewById(R.id.searchview_icon));
        Activity search = Host.follow(home);
        EditText field = (EditText) search.findViewById(R.id.et_sousuo);
        field.setText("新");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity results = Host.follow(search);
        Host.settle(500);
        RecyclerView list = (RecyclerView) results.findViewById(R.id.swipe_target);
        // Ten goods on the first page and eleven after one pull; 新娘蕾丝手套 arrives with the second
        // page.
        assertEquals(10, list.getAdapter().getItemCount());
        pullUp(results.findViewById(R.id.swipeToLoadLayout));
        assertEquals(11, list.getAdapter().getItemCount());
        assertTrue(withText(list, "新娘蕾丝手套") != null);

        // another sort starts again from the first page
        Host.tap(results.findViewById(R.id.tv_sales_volume));
        Host.settle(500);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void aSearchWithAnEmptyKeywordIsIgnored() {
        Activity search = Host.launch(WeddingSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WeddingSearchActivity.class));
        EditText field = (EditText) search.findViewById(R.id.et_sousuo);
        // A keyword of only spaces counts as empty: nothing starts, the history stays an empty
        // string and the screen stays open.
        field.setText("  ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(null, Host.follow(search));
        assertEquals("", search.getSharedPreferences("search_info", 0).getString("search_info", ""));
        assertTrue(!search.isFinishing());
    }

    @Test
    public void aUserWhoseFriendsHelpedRedeemsTheFreeShootInAChosenCityThenInvitesOthers() {
        home();
        Host.login(server, "13800000004");
        HomePageActivity home = home();
        View list = home.findViewById(R.id.swipe_target);
        // Takes the first image view in the feed and climbs to its row, the free-shoot card, which
        // is the row tapped.
        View card = list.findViewById(R.id.image_sdv);
        while (card.getParent() != list) {
            card = (View) card.getParent();
        }
        Host.tap(card);
        Activity free = Host.follow(home);
        assertTrue(free instanceof FreeFilmActivity);
        Host.settle(500);
        List<String> shown = Host.texts(free);
        assertTrue(shown.toString(), shown.contains("恭喜您，好友助力成功，现在即可兑换摄影套餐哦！")
                && shown.contains("小周") && shown.contains("乐乐") && shown.contains("外滩轻奢婚纱照"));

        TextView button = (TextView) free.findViewById(R.id.tv_button);
        assertEquals("兑换0元拍资格", button.getText().toString());
        Host.tap(button);
        // Submitting with no package chosen is refused with a toast; after a package and the city
        // 上海 are picked, the exchange succeeds.
        Dialog choice = ShadowDialog.getLatestDialog();
        Host.tap(choice.findViewById(R.id.tv_submit));
        assertEquals("请选择您要兑换的套餐！", ShadowToast.getTextOfLatestToast());
        Host.tap(choice.findViewById(R.id.iv_touxiang_two));
        Host.settle(100);
        Host.tap(withText(choice.findViewById(R.id.horizontal_wall), "上海"));
        Host.tap(choice.findViewById(R.id.tv_submit));
        Host.settle(1000);
        assertEquals("兑换成功！", ShadowToast.getTextOfLatestToast());
        Activity next = Host.follow(free);
        assertTrue(next instanceof FlagAddMessageActivity);
        // The shooting-information screen learns that the order is free through the int extra
        // is_free = 1.
        assertEquals(1, next.getIntent().getIntExtra("is_free", 0));
        // the shooting information: the free order keeps its package and waits for its shoot
        ((EditText) next.findViewById(R.id.et_xinlang_name)).setText("许诺");
        ((EditText) next.findViewById(R.id.et_xinlang_phone)).setText("13800000004");
        Host.tap(next.findViewById(R.id.cb_daiding));
        Host.tap(next.findViewById(R.id.tv_submit));
        Host.settle(500);
        Activity details = Host.follow(next);
        assertTrue(details instanceof OrderDetailsActivity);
        // Polls at most 20 times at 200 ms, about 4 s, until the package name appears, because the
        // order details load after the screen opens.
        for (int turn = 0; turn < 20 && !Host.texts(details).contains("外滩轻奢婚纱照"); turn++) {
            Host.settle(200);
        }
        List<String> order = Host.texts(details);
        // The package and the waiting-for-shoot status must show, while the name typed on the
        // previous screen must not.
        assertTrue(order.toString(), order.contains("外滩轻奢婚纱照") && order.contains("待拍摄") && !order.contains("许诺"));

        // the server keeps the free order: the free shoot is done, and inviting shares its page
        Activity again = Host.launch(FreeFilmActivity.class, new Intent(home, FreeFilmActivity.class));
        Host.settle(500);
        assertTrue(Host.texts(again).contains("您已经成功兑换过了哦！"));
        Host.tap(again.findViewById(R.id.tv_button));
        shareTo((AppCompatActivity) again, R.id.iv_pengyouquan);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.getLast().getPlatform());
        assertEquals("http://studio.example/activity/photo-free?uid=4", ((UMWeb) ShareAction.getLast().getMedia()).toUrl());
    }

    @Test
    public void aUserWithoutWeChatMustBindItBeforeTheFreeShoot() {
        // These system properties supply the identity that the binding intent must carry; finally
        // clears them so later tests do not see them.
        System.setProperty("dordelia.wechat.unionid", "wx-union-new");
        System.setProperty("dordelia.wechat.name", "微信新人");
        try {
            // a newly installed app: the start marks the first launch, whose home shows the banner
            x.app().getSharedPreferences("app_version", Context.MODE_PRIVATE).edit().clear().commit();
            AppVersionUtil.getInstance().init();
            home();
            Host.login(server, "13800000001");
            HomePageActivity home = home();
            Host.tap(home.findViewById(R.id.tv_mianpai_tiao));
            Activity free = Host.follow(home);
            assertTrue(free instanceof FreeFilmActivity);
            Host.settle(500);
            // The binding dialog ignores the back key, so it is still showing after a full down-up
            // press.
            Dialog binding = ShadowDialog.getLatestDialog();
            assertTrue(binding.isShowing());
            binding.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            binding.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(binding.isShowing());
            // Tapping the dialog starts WXBinDingActivity for a result, with the union id, the
            // name and isHuoDong set to true.
            Host.tap(binding.findViewById(R.id.re_tip_dialog));
            Intent bind = shadowOf(free).getNextStartedActivityForResult().intent;
            assertEquals(WXBinDingActivity.class.getName(), bind.getComponent().getClassName());
            assertEquals("wx-union-new", bind.getStringExtra("unionid"));
            assertEquals("微信新人", bind.getStringExtra("name"));
            assertTrue(bind.getBooleanExtra("isHuoDong", false));
        } finally {
            // later starts are no first launch
            AppVersionUtil.getInstance().init();
            System.clearProperty("dordelia.wechat.unionid");
            System.clearProperty("dordelia.wechat.name");
        }
    }

    @Test
    public void theImageViewerSwipesSavesAPictureToTheDeviceAndSharesIt() {
        // the pictures of a post, as its circle page hands them over, with sharing on
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList("uploads/post/4-1.png", "uploads/post/4-2.png", "uploads/post/4-3.png"));
        // Extras: the picture list under "string", start index 0 and isshare true. The counter
        // reads position + 1 over the count, so 1/3 at first and 2/3 after one swipe left.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewBigActivity.class)
                .putExtra("string", pictures).putExtra("index", 0).putExtra("isshare", true);
        PreviewBigActivity viewer = Host.launch(PreviewBigActivity.class, intent);
        TextView counter = (TextView) viewer.findViewById(R.id.textview);
        assertEquals("1/3", counter.getText().toString());
        // plain viewing: no box to pick the picture with
        assertTrue(!viewer.findViewById(R.id.check_box).isShown());
        Host.swipeLeft(viewer.findViewById(R.id.viewpager));
        Host.settle(500);
        assertEquals("2/3", counter.getText().toString());

        // Saved pictures go to a folder named dordelia under external storage. Exactly one file is
        // expected there, so the folder must hold no earlier file.
        File album = new File(Environment.getExternalStorageDirectory(), "dordelia");
        Host.tap(viewer.findViewById(R.id.save));
        // the picture is fetched and written in the background
        for (int wait = 0; wait < 40 && ShadowToast.getTextOfLatestToast() == null; wait++) {
            Host.settle(200);
        }
        File[] saved = album.listFiles();
        assertEquals(1, saved.length);
        assertTrue(BitmapFactory.decodeFile(saved[0].getPath()) != null);
        assertEquals("图片已保存到" + album.getPath(), ShadowToast.getTextOfLatestToast());
        // The saved file is announced to the media scanner by the first broadcast, whose data is
        // the file's Uri.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());

        // Sharing uses the current picture; after the swipe that is the second path, shared as an
        // image to SINA.
        Host.tap(viewer.findViewById(R.id.feixiang));
        shareTo(viewer, R.id.iv_shre_sina);
        assertEquals(SHARE_MEDIA.SINA, ShareAction.getLast().getPlatform());
        assertTrue(((UMImage) ShareAction.getLast().getMedia()).toUrl().endsWith("uploads/post/4-2.png"));
    }
}
