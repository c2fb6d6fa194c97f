package com.dordelia.dordelia.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.ActivityFirst;
import com.dordelia.dordelia.activity.LoginActivity;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.store.DatabaseManager;

import org.robolectric.Robolectric;
import org.xutils.ex.DbException;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import stubserver.StubServer;

/**
 * The host's part, which a device and its user do: start the backend stand-in, grant what the
 * user grants, start the screens the app asks for, let time pass, and read what a screen shows.
 */
public final class Host {

    private Host() {
    }

    /** Starts the backend stand-in (once a JVM) with its seed data, for a guest on a new device. */
    public static StubServer serve() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MyBaseActivity.userEntity = null;
        newProcess();
        try {
            // a new device: no guest cart or store favourites kept from before
            DatabaseManager.clearCommodities();
            DatabaseManager.clearStoreCollections();
        } catch (DbException e) {
            throw new IllegalStateException(e);
        }
        StubServer server = StubServer.start();
        server.reset();
        return server;
    }

    /**
     * The user logs in on the login screen with the SMS code the stand-in issued for the phone; on a
     * busy machine the first attempt may get no answer in time, and the user then tries again.
     */
    public static void login(StubServer server, String phone) {
        if (!tryLogin(server, phone) && !tryLogin(server, phone)) {
            throw new IllegalStateException("login failed for " + phone);
        }
        settle(500);
    }

    private static boolean tryLogin(StubServer server, String phone) {
        Activity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_zh)).setText(phone);
        tap(login.findViewById(R.id.btn_send_code));
        for (int wait = 0; wait < 50 && server.lastCode(phone) == null; wait++) {
            settle(100);
        }
        ((EditText) login.findViewById(R.id.et_mima)).setText(server.lastCode(phone));
        tap(login.findViewById(R.id.btn_login));
        for (int wait = 0; wait < 50 && MyBaseActivity.userEntity == null; wait++) {
            settle(100);
        }
        return MyBaseActivity.userEntity != null;
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().windowFocusChanged(true).get();
        settle(500);
        return activity;
    }

    /**
     * Lets the given time pass on the main looper while background requests finish; then, on a busy
     * machine, waits on in real time, without moving the app's clock, until no request or
     * background work of the app is under way and the main looper has run what they posted (at most
     * 30 s more).
     */
    public static void settle(long millis) {
        for (long passed = 0; passed < millis; passed += 100) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        long bound = System.currentTimeMillis() + 30_000;
        for (int quiet = 0; quiet < 2 && System.currentTimeMillis() < bound; ) {
            boolean posted = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = posted || working() ? 0 : quiet + 1;
            sleep(20);
        }
    }

    /** Code that a background request runs: the app's, its HTTP clients' and the stand-in's. */
    private static final String[] WORK = {"com.dordelia.", "org.xutils.http.", "okhttp3.", "com.lidroid.", "stubserver."};

    /** Whether a thread other than the main one is running the app's background work or a request. */
    private static boolean working() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread() || thread.getKey().getState() != Thread.State.RUNNABLE) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                for (String work : WORK) {
                    if (frame.getClassName().startsWith(work)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(Math.max(0, millis));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The next screen the given one started, started as the system would, or null. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            return launch((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The intent the launcher starts the app with. */
    public static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** On the launch screen, the user swipes past the guide's last page; false when no guide shows. */
    public static boolean passGuide(Activity first) {
        View pager = first.findViewById(R.id.view_pager);
        if (!(pager instanceof ViewPager) || !pager.isShown() || ((ViewPager) pager).getAdapter() == null) {
            return false;
        }
        ViewPager guide = (ViewPager) pager;
        guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
        settle(500);
        swipeLeft(guide);
        settle(1000);
        return true;
    }

    /**
     * The screen the app goes on to from this one, as a user who waits out the splash ad and skips
     * a first-run question, or null when it goes nowhere.
     */
    public static Activity next(Activity screen) {
        Activity next = follow(screen);
        if (next == null) {
            // the splash ad counts down for five seconds
            settle(6000);
            next = follow(screen);
        }
        if (next == null && !(screen instanceof ActivityFirst)) {
            screen.onBackPressed();
            next = follow(screen);
        }
        if (next != null) {
            settle(3000);
        }
        return next;
    }

    /** A finger dragged from right to left across the view. */
    public static void swipeLeft(View view) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float start = view.getWidth() * 0.9f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, start, y, 0));
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    start - step * view.getWidth() * 0.08f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                start - view.getWidth() * 0.8f, y, 0));
    }

    /** The texts a user sees on the screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * The host answers what the screen last started for a result (the gallery, the camera, a crop,
     * the contacts, a screen of the app) with the result code and data.
     */
    public static void answer(Activity screen, int resultCode, Intent data) {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        if (request == null) {
            throw new IllegalStateException(screen.getClass().getSimpleName() + " started nothing for a result");
        }
        shadowOf(screen).receiveResult(request.intent, resultCode, data);
        settle(500);
    }

    /** A small picture file on the device, as a gallery or camera hands one over. */
    public static File image(String name) {
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 140));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /**
     * The host's crop tool answers the crop the screen last asked for: it writes the cropped picture
     * to the file the request names (MediaStore.EXTRA_OUTPUT), as the device's tool does.
     */
    public static void crop(Activity screen) {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(output.getPath());
        file.getParentFile().mkdirs();
        try {
            java.nio.file.Files.copy(image("crop.jpg").toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        file.deleteOnExit();
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(output));
        settle(500);
    }

    /**
     * The user taps the view, a moment after the last tap: xUtils' event binding drops a tap within
     * 300 ms of the last. A view that is not shown, or is 0 px wide or high, a user can't tap.
     */
    public static void tap(View view) {
        // the user sees the next frame first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            String name = view.getClass().getSimpleName();
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (android.content.res.Resources.NotFoundException e) {
                // a view the code made, without a resource id
            }
            throw new AssertionError("a user can't tap " + name + ": "
                    + (view.isShown() ? view.getWidth() + "x" + view.getHeight() + " px" : "not shown"));
        }
        pause();
        view.performClick();
    }

    /** A picture taken on the device: saved through the device's MediaStore into its camera folder. */
    public static File photo(String name) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File file;
        try (Cursor row = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            file = new File(row.getString(0));
        }
        file.getParentFile().mkdirs();
        if (!image(name).renameTo(file)) {
            throw new IllegalStateException("cannot save " + file);
        }
        return file;
    }

    /** A contact the device holds, as the contacts app hands it over when the user picks it. */
    public static Uri contact(final String name, final String phone) {
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                if (uri.getPath().startsWith("/contacts")) {
                    MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                    contacts.addRow(new Object[]{1, name});
                    return contacts;
                }
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER});
                phones.addRow(new Object[]{1, phone});
                return phones;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1");
    }

    /**
     * The loaded page calls the app's bridge handler with the data, as its script does through the
     * bridge's JavaScript interface.
     */
    public static void callFromPage(android.webkit.WebView view, String handler, String data) {
        Object bridge = shadowOf(view).getJavascriptInterface("WVJBInterface");
        try {
            java.lang.reflect.Method notice = bridge.getClass().getMethod("notice", String.class);
            notice.setAccessible(true);
            notice.invoke(bridge, "{\"handlerName\":\"" + handler + "\",\"data\":" + data + ",\"callbackId\":\"js_cb_1\"}");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        settle(500);
    }

    /** What the web view of the screen shows: the page at the address it loaded, fetched as its engine would. */
    public static String page(Activity web) {
        String url = null;
        for (View view : views(web.getWindow().getDecorView())) {
            if (view instanceof android.webkit.WebView) {
                url = shadowOf((android.webkit.WebView) view).getLastLoadedUrl();
            }
        }
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(url + ": " + e, e);
        }
    }

    /** The view and every view inside it. */
    public static List<View> views(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return views;
    }

    /** The view of the popup window the screen shows (the user sees it over the screen). */
    public static View popupView(Activity screen, int id) {
        for (Class<?> type = screen.getClass(); type != null; type = type.getSuperclass()) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (android.widget.PopupWindow.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    try {
                        android.widget.PopupWindow popup = (android.widget.PopupWindow) field.get(screen);
                        if (popup != null && popup.isShowing()) {
                            return popup.getContentView().findViewById(id);
                        }
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new IllegalStateException(screen.getClass().getSimpleName() + " shows no popup");
    }

    /**
     * The app in a new process: the screens earlier tests left behind no longer listen on its
     * event bus (a test's screens are not destroyed when it ends), and the Me tab's static copy of
     * the user is gone with the old process.
     */
    public static void newProcess() {
        com.dordelia.dordelia.fragment.WoDeFragment.entity = null;
        try {
            // xUtils drops a tap within 300 ms of the last one, timed on a clock of the process
            java.lang.reflect.Field lastTap = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler")
                    .getDeclaredField("lastClickTime");
            lastTap.setAccessible(true);
            lastTap.setLong(null, 0);
            for (String name : new String[] {"handlersByType", "producersByType"}) {
                java.lang.reflect.Field field = com.squareup.otto.Bus.class.getDeclaredField(name);
                field.setAccessible(true);
                ((java.util.Map<?, ?>) field.get(com.dordelia.dordelia.bus.MainThreadBus.getInstance())).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A layout pass over the view at the screen's width, as the next frame would draw it. */
    public static <T extends View> T layout(T view) {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getResources().getDisplayMetrics().heightPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, width, view.getMeasuredHeight());
        return view;
    }

    /**
     * A user's pause between taps, on the wall clock: xUtils drops a tap that comes within 300 ms
     * of the last one, as a double tap.
     */
    public static void pause() {
        sleep(350 - (System.currentTimeMillis() - lastTap));
        lastTap = System.currentTimeMillis();
    }

    /** When the user last tapped, on the wall clock. */
    private static long lastTap;
}
