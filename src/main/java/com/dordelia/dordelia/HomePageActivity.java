/*
 * Shows a four-tab bottom bar that swaps fragments in one container, and keeps the user id, name
 * and photo in static fields. onCreate reads the launch intent, makes each bar child a tab button
 * indexed by its position, and may start a background fetch of user details. It then builds or
 * recovers the fragment list and shows tab 0. The fetch thread posts its JSON reply to mHandler,
 * which parses it on the main thread. Bar clicks and new intents both switch tabs through
 * changeTab.
 */
package com.dordelia.dordelia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.fragment.HomePageFragment;
import com.dordelia.dordelia.fragment.NewShaiFragment;
import com.dordelia.dordelia.fragment.ShoppingFragment;
import com.dordelia.dordelia.fragment.WoDeFragment;
import com.dordelia.dordelia.handler.AppBus;
import com.dordelia.dordelia.util.RequestByHttpPost;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Filled in initView in bar child order, so a button's position here equals its tag and its
     * tab index; that order must match fragmentList.
     */
    private ArrayList<View> buttons = new ArrayList<View>();
    /**
     * Starts at -1 so the first changeTab(0) call is never skipped as a repeat of the current tab.
     */
    private int currentIndex = -1;

    /**
     * The fragment now visible; changeTab hides it before showing the next one.
     */
    private Fragment mCurrentFrgment;
    private ArrayList<Fragment> fragmentList;

    private long time = 0;
    public static String uid;
    public int index;
    public static String user_name;
    public static String user_photo;
    public static int isWeiXin = 0;

    /**
     * Built while the activity is constructed on the main thread, so replies posted from the fetch
     * thread are handled where UI state may be touched. Only what 4 is acted on: its "value"
     * string must parse as JSON. A malformed reply or a missing key throws JSONException, which is
     * printed, and user_name and user_photo keep their old values.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            String result = msg.getData().getString("value");
            switch (msg.what) {
                case 4:
                    try {
                        JSONObject obj = new JSONObject(result);

                        // getString returns nested JSON as text, so this parses the same way
                        // whether "result" holds an object or a JSON string.
                        JSONObject object = new JSONObject(obj.getString("result"));

                        user_name = object.getString("name");
                        user_photo = object.getString("photo");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle arg0) {

        super.onCreate(arg0);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home_page_activity);
        PushAgent.getInstance(getApplicationContext()).onAppStart();

        // Adds this activity to the app-wide list; onDestroy removes it again.
        MyApplication.getInstance().addActivity(this);
        initView();
        // initView must run first because it sets uid. The fetch runs only when uid is non-null
        // and non-empty; "".equals(null) is false, so a null uid is not caught by the first test
        // alone.
        if (!("".equals(uid)) && uid != null) {
            selectDetailHttp();
        }
        // The list must exist before stateCheck, which fills it and calls changeTab(0). That call
        // also needs the buttons and images that initView has set.
        fragmentList = new ArrayList<Fragment>();
        stateCheck(arg0);

    }

    /**
     * Switches by hiding the current fragment and showing or adding the one for index, in a new
     * committed transaction. A fragment the manager already holds under its class-name tag wins
     * over the list entry. Calling with the current index does nothing, and an index outside 0 to
     * 3 throws from the list.
     */
    private void changeTab(int index) {

        // 点击选项卡，就重新载入Fragment
        if (index != currentIndex) {

            currentIndex = index;
            // 更改每个选项卡的背景颜色
            setButtonBackgroundColor(index);
            FragmentManager fm = getSupportFragmentManager();
            // 每次进行Fragment间切换的时候，都重新开启一个新的事务，这点要切记
            FragmentTransaction ft = fm.beginTransaction();
            if (mCurrentFrgment != null) {
                ft.hide(mCurrentFrgment);
            }
            Fragment fragment = fm.findFragmentByTag(fragmentList.get(currentIndex).getClass().getName());
            if (fragment == null) {
                fragment = fragmentList.get(index);
            }
            mCurrentFrgment = fragment;
            // Example: changeTab(0) adds HomePageFragment. changeTab(1) hides it and adds
            // ShoppingFragment. changeTab(0) then hides ShoppingFragment and shows the existing
            // HomePageFragment without adding it again.
            if (!fragment.isAdded()) {
                ft.add(R.id.fragment, fragment, fragment.getClass().getName());
            } else {
                ft.show(fragment);
            }
            ft.commit();
        }

    }

    private void stateCheck(Bundle arg0) {
        // 程序运行中 切换到其他界面，有可能被系统回收
        // 此时，Fragment也被回收了。但是Fragment并没有被销毁。
        // 会调用第一次getSupportFragmentManager().findFragmentByTag("").
        // 这次肯定是为null的，因为没有被初始化。所以要重新创建并且添加
        if (arg0 == null) {

            fragmentList.add(new HomePageFragment());
            fragmentList.add(new ShoppingFragment());
            fragmentList.add(new NewShaiFragment(this));
            fragmentList.add(new WoDeFragment(this));

        } else {


            KLog.e("++++++++++++++++++从事务中取出framgment+++++++++++++++++++++++++");

            // After recreation the manager restores the fragments that were added, under their
            // class-name tags. A tab never opened before was never added, so its lookup gives null
            // and it gets a fresh instance.
            fragmentList.clear();
            fragmentList.add(getSupportFragmentManager().findFragmentByTag(HomePageFragment.class.getName()));
            fragmentList.add(getSupportFragmentManager().findFragmentByTag(ShoppingFragment.class.getName()));
            fragmentList.add(getSupportFragmentManager().findFragmentByTag(NewShaiFragment.class.getName()));
            fragmentList.add(getSupportFragmentManager().findFragmentByTag(WoDeFragment.class.getName()));
            if (fragmentList.get(0) == null) fragmentList.set(0, new HomePageFragment());
            if (fragmentList.get(1) == null) fragmentList.set(1, new ShoppingFragment());
            if (fragmentList.get(2) == null) fragmentList.set(2, new NewShaiFragment(this));
            if (fragmentList.get(3) == null) fragmentList.set(3, new WoDeFragment(this));
        }
        // Shows tab 0 whether or not the activity is being restored.
        changeTab(0);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Overwrites the static uid, with null if the intent has no "uid" extra. The index
        // defaults to 0, and user details are not fetched again here.
        uid = intent.getStringExtra("uid");
        changeTab(intent.getIntExtra("index", 0));

    }

    public ImageView image1, image2, image3, image4;

    private void initView() {

        uid = getIntent().getStringExtra("uid");
        index = getIntent().getIntExtra("index", 0);
        user_name = getIntent().getStringExtra("user_name");

        LinearLayout llLayout = (LinearLayout) findViewById(R.id.barbottom);
        // Each child's position becomes its tag, which onClick casts back to Integer for
        // changeTab.
        for (int i = 0; i < llLayout.getChildCount(); i++) {
            View v = llLayout.getChildAt(i);
            v.setTag(i);
            v.setOnClickListener(this);
            buttons.add(v);
        }

        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image3 = (ImageView) findViewById(R.id.image3);
        image4 = (ImageView) findViewById(R.id.image4);

    }

    /**
     * All buttons and icons are first reset to their unselected look, so only the chosen tab stays
     * highlighted. Indexes 0 to 3 map to image1 to image4.
     */
    public void setButtonBackgroundColor(int index) {

        for (int i = 0; i < buttons.size(); i++) {
            // 将所有的背景颜色都设置为未选中的颜色
            buttons.get(i).setBackgroundColor(getResources().getColor(R.color.home_daohang_cencle));
        }
        // 每点一次，就变更一次背景颜色
        buttons.get(index).setBackgroundColor(getResources().getColor(R.color.home_daohang));
        image1.setImageResource(R.drawable.homepage_cencle);
        image2.setImageResource(R.drawable.shopping_cencle);
        image3.setImageResource(R.drawable.shai_cencle);
        image4.setImageResource(R.drawable.wode_cencle);
        switch (index) {
            case 0:
                image1.setImageResource(R.drawable.homepage);
                break;
            case 1:
                image2.setImageResource(R.drawable.shopping);
                break;
            case 2:
                image3.setImageResource(R.drawable.shai);
                break;
            case 3:
                image4.setImageResource(R.drawable.wode);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppBus.getInstance().register(this);
    }


    @Override
    public void onClick(View v) {


        changeTab((Integer) v.getTag());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean _Exit = false;
        // Back starts the launcher's home screen in a new task. That sends this task to the
        // background instead of finishing the activity, and returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 判断按键是否为返回键
            Intent i = new Intent();
            i.setAction(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            _Exit = true;
        } else {
            _Exit = super.onKeyDown(keyCode, event);
        }
        return _Exit;
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        AppBus.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        AppBus.getInstance().unregister(this);
    }

    @Override
    protected void onDestroy() {
        stopService(getIntent());
        // Drops the entry added to the app-wide list in onCreate.
        MyApplication.removeActivity(this);
        super.onDestroy();
    }

    /*
        获取一些用户信息
     */
    public void selectDetailHttp() {
        // Sent empty: the uid travels only in the query string.
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The request runs on its own thread because Android forbids network access on the main
        // thread. The reply goes back through mHandler as what 4 under "value". An exception is
        // printed and no message is sent, so the user fields stay unchanged.
        new Thread(new Runnable() {
            public void run() {

                try {
                    String result = RequestByHttpPost.doPost(
                            params,
                            "http://api.app.example/ios.php?g=Android&m=User&a=userinfo&uid="
                                    + uid);

                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("value", result);
                    msg.what = 4;
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
