/*
 * Shows an order's photos in a three-column grid, lets the user select photos, and confirms or
 * saves the selection with the server. While the screen is visible, a Timer posts message 200
 * every 10 seconds to a main-thread Handler, which calls getPhotoList. That request's callback
 * rebuilds orderImage from the JSON, then uses the intent extras type and state to pick the
 * adapter's first flag, the counters and the label of button2. Flags in the "photo_wall"
 * SharedPreferences decide which one-time guides and dialogs appear. Clicks, back presses and
 * results from child screens lead to confirm (an order state change) or photoSave (posting the ids
 * of selected photos), both of which can close the page.
 */
package com.dordelia.dordelia.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.alipay.android.phone.mrpc.core.NetworkUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.RecyclerViewForRealTimeShootingAdapter;
import com.dordelia.dordelia.entity.BaseEntity;
import com.dordelia.dordelia.entity.HelperEntity;
import com.dordelia.dordelia.entity.OrderImage;
import com.dordelia.dordelia.entity.ShoppingCouponEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.p1.PurchaseRefinementActivity;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.dialog.JingXiuLogDialog;
import com.dordelia.dordelia.view.dialog.ShowLookPCMessageDialog;
import com.dordelia.dordelia.view.itemdecoration.MyGridItemDecoration;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.shaohui.bottomdialog.BottomDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * Sets itself as the select-change listener on every adapter it builds. onItemClick is an
 * inherited callback that opens the full-size photo list for one grid position.
 */
public class HunShaPhotoWallForRealTimeShootingActivity extends MyBaseActivity implements View.OnClickListener, RecyclerViewForRealTimeShootingAdapter.onSelectChangeListener {

    /**
     * List endpoint used when type is "4" and when type matches no other case in getPhotoList.
     */
    private String photo_list = "https://api.photostudio.example/orders/photolist-new";//获取照片列表

    @ViewInject(R.id.photo_wall)
    private RecyclerView photo_wall;
    @ViewInject(R.id.ll_select_count)
    private LinearLayout ll_select_count;
    @ViewInject(R.id.tv_select_shu)
    private TextView tv_select_shu;
    @ViewInject(R.id.tv_select_zongshu)
    private TextView tv_select_zongshu;
    @ViewInject(R.id.button1)
    private TextView button1;
    @ViewInject(R.id.button2)
    private TextView button2;
    @ViewInject(R.id.button3)
    private TextView button3;
    @ViewInject(R.id.iv_photo_wall_one)
    private ImageView iv_photo_wall_one;
    @ViewInject(R.id.rl_click)
    private LinearLayout rl_click;
    @ViewInject(R.id.ll_bottom_layout)
    private LinearLayout ll_bottom_layout;

    @ViewInject(R.id.iv_photo_wall_one_bottom)
    private LinearLayout iv_photo_wall_one_bottom;

    @ViewInject(R.id.iv_photo_wall_one_top)
    private LinearLayout iv_photo_wall_one_top;

    private OrderImage orderImage;
    private SharedPreferences sp;
    /**
     * Step of the four-image guide overlay, from 1 to 4. It advances in the rl_click branch of
     * onClick and is reset to 1 when the overlay is first shown or finished.
     */
    private int photo_wall_index = 1;
    /**
     * type and state are read from the intent in init and compared with .equals in many places, so
     * the launching intent must supply both extras.
     */
    private String type;
    private String state;
    /**
     * Set to true when the photo-list request fails; onBackPressed then closes the page without
     * trying to save.
     */
    private boolean isMessage = false;//是否接口异常
    /**
     * Replaced by a new adapter on most successful refreshes; onItemClick and onActivityResult
     * read it, so they rely on at least one response having arrived.
     */
    private RecyclerViewForRealTimeShootingAdapter adapter;

    /**
     * Created in onStart and cancelled and nulled in onStop, so each onStart builds a fresh Timer
     * and TimerTask.
     */
    private Timer mTimer;

    /**
     * A TimerTask can only be scheduled once, which is why onStop drops it and onStart creates a
     * new one.
     */
    private TimerTask mTimerTask;

    @Override
    public int getLayoutId() {
        return R.layout.select_photo_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }


    private void init() {
        photo_wall.setHasFixedSize(true);
        // Three photos per row.
        photo_wall.setLayoutManager(new GridLayoutManager(HunShaPhotoWallForRealTimeShootingActivity.this, 3));
        photo_wall.addItemDecoration(new MyGridItemDecoration());
        // 滚动时暂停图片加载，停止滚动后恢复
        photo_wall.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Fresco.getImagePipeline().resume();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Fresco.getImagePipeline().pause();
                        break;
                    // The default case covers SCROLL_STATE_SETTLING, so a fling keeps image
                    // loading paused until the list is fully idle.
                    default:
                        Fresco.getImagePipeline().pause();
                        break;
                }
            }
        });
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        rl_click.setOnClickListener(this);

        setTitle(getIntent().getStringExtra("title"));
        type = getIntent().getStringExtra("type");
        state = getIntent().getStringExtra("state");
        Logger.e("type : " + type + "  state : " + state);
        // The right-side help button appears only when type is "2" or "1" and state is "5". Its
        // click does nothing until helperEntity is set, either from the "help" extra below or from
        // the first response carrying a "help" object.
        if ((type.equals("2") || type.equals("1")) && state.equals("5")) {
            setRightTextView("帮助", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (helperEntity != null) {
                        showHelper();
                    }
                }
            });
        }
        // Assigned after the listener above is registered; this works because the listener reads
        // the field at click time, not at registration.
        helperEntity = getIntent().getParcelableExtra("help");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reuses a Timer that is still alive; after onStop it is null and a new one is made.
        if (mTimer == null) {

            mTimer = new Timer();
        }

        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {

                @Override
                public void run() {
                    try {
                        // run() executes on the Timer's background thread, so the fetch is handed
                        // to the Handler rather than called directly; getPhotoList touches views.
                        Message message = new Message();
                        message.what = 200;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

        }

        if (mTimer != null && mTimerTask != null) {
            // A delay of 0 and a period of 10000 ms give one fetch right away and then one every
            // 10 s while the activity is started.
            mTimer.schedule(mTimerTask, 0, 10000);
        }
    }

    @Override
    protected void onStop() {
        if (mTimer != null) {
            // Cancelling in onStop stops polling while the screen is hidden; the nulls make
            // onStart rebuild both objects.
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;

        }
        super.onStop();
    }

    /**
     * Created with no Looper argument during construction, so it binds to the main thread's
     * looper, and getPhotoList runs on the UI thread. Only what == 200 is handled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 200:
                    getPhotoList();
                    break;


            }
        }

    };

    /**
     * Help title and text lines, filled from the "help" intent extra or from the first response
     * with a non-null "help"; they are passed on to the photo list screen in onItemClick.
     */
    private HelperEntity helperEntity;

    private ShoppingCouponEntity.DataBean entity;

    /**
     * Callers check helperEntity for null first, because bindView reads its title and list
     * directly.
     */
    private void showHelper() {
        // A bottom sheet as tall as the screen with a 0.5 dim; the tag "Helper" names the fragment
        // in the support fragment manager.
        final BottomDialog dialog = BottomDialog.create(getSupportFragmentManager())
                .setLayoutRes(R.layout.helper_layout_pop)
                .setDimAmount(0.5f)
                .setHeight(ScreenUtil.getScreenHeight(this))
                .setTag("Helper");
        dialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {

                TextView title_bar = v.findViewById(R.id.helper_title);
                title_bar.setText(helperEntity.getTitle());
                LinearLayout description = v.findViewById(R.id.helper_content_layout);
                // Clears old rows first so that binding the view again does not add each help line
                // a second time.
                description.removeAllViews();
                for (int i = 0; i < helperEntity.getList().size(); i++) {
                    // One helper_item row is inflated for each string in the help list, in list
                    // order.
                    View v1 = LayoutInflater.from(getContext()).inflate(R.layout.helper_item, null);
                    TextView des = v1.findViewById(R.id.helper_tv);
                    des.setText(helperEntity.getList().get(i));
                    description.addView(v1);
                }
                v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

            }
        }).show();
    }

    /**
     * 获取照片列表
     */
    private void getPhotoList() {
        RequestParams params;
        // type picks the endpoint and body: "1" sends gid to the accessories list; "3" sends
        // order_num plus type "2"; "4" and all other values send order_num to photo_list.
        switch (type) {
            case "1":
                params = getRequestParams("https://api.photostudio.example/accessories/photolist-new");
                params.addBodyParameter("gid", getIntent().getStringExtra("gid"));
                Logger.e(params.getUri() + "?gid=" + getIntent().getStringExtra("gid"));
                break;

            case "3":
                params = getRequestParams("https://api.photostudio.example/my/photo");
                params.addBodyParameter("order_num", getIntent().getStringExtra("order_num"));
                params.addBodyParameter("type", "2");
                Logger.e(params.getUri() + "?order_num=" + getIntent().getStringExtra("order_num") + "&type=2");
                break;
            case "4":
                params = getRequestParams(photo_list);
                params.addBodyParameter("order_num", getIntent().getStringExtra("order_num"));
                break;

            default:
                params = getRequestParams(photo_list);
                params.addBodyParameter("order_num", getIntent().getStringExtra("order_num"));
                break;
        }
        // A 60-second connect timeout. A cache max age of 0 makes each 10-second poll go back to
        // the server instead of reusing a cached reply.
        params.setConnectTimeout(60000);
        params.setCacheMaxAge(0L);
        sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
                // The loading indicator is shown on every poll, not only on the first load.
                showLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
                // Marks the failure so that a later back press simply finishes instead of trying
                // to save.
                isMessage = true;
                showErrorLayout();
                Logger.e(ex.getMessage());
            }

            @Override
            public void onText(String result) {
                // Kept so that the non-200 and JSON-error paths can restore it before
                // onBackPressed, which decides whether to save based on orderImage.
                OrderImage previousImage = orderImage;
                try {
                    // Every successful response replaces orderImage with server data, dropping any
                    // selection or truing value changed locally since the last poll.
                    orderImage = new OrderImage();
                    JSONObject jsonResult = new JSONObject(result);
                    // Mode 0 is MODE_PRIVATE. sp is first assigned here, and the button2 branch of
                    // onClick reads it.
                    sp = getSharedPreferences("photo_wall", 0);
                    if (jsonResult.getInt("code") == 200) {

                        Logger.e(jsonResult.getJSONObject("data").isNull("help"));
                        // The help entity is built only once: when none came from the intent and
                        // data.help is present and not JSON null. A missing title becomes "".
                        if (helperEntity == null && jsonResult.getJSONObject("data").isNull("help") == false) {
                            helperEntity = new HelperEntity();
                            helperEntity.setTitle(jsonResult.getJSONObject("data").getJSONObject("help").optString("title", ""));

                            ArrayList<String> list = new ArrayList<>();

                            for (int i = 0; i < jsonResult.getJSONObject("data").getJSONObject("help").getJSONArray("list").length(); i++) {
                                list.add(jsonResult.getJSONObject("data").getJSONObject("help").getJSONArray("list").getString(i));
                            }
                            helperEntity.setList(list);
                        }

                        JSONObject data = jsonResult.getJSONObject("data");
                        JSONArray photolist = data.getJSONArray("photolist");
                        ArrayList<OrderImage.PhotolistBean> PHOTo = new ArrayList<>();
                        for (int i = 0; i < photolist.length(); i++) {

                            JSONObject object = photolist.getJSONObject(i);
                            OrderImage.PhotolistBean bean = new OrderImage.PhotolistBean();
                            bean.setId(object.getString("id"));
                            bean.setImg_url(object.getString("img_url"));
                            bean.setImg_name(object.getString("img_name"));

                            // A missing width or height is stored as 0, whereas missing string
                            // fields throw JSONException and go to the catch block.
                            bean.setWidth(object.optInt("width", 0));
                            bean.setHeight(object.optInt("height", 0));
                            bean.setImg_small_url(object.getString("img_small_url"));

                            // For type "1", the medium URL key is img_medium_url and selection
                            // comes from the integer is_select, turned into a string (e.g. 1
                            // becomes "1"). Other types read img_media_url and the string
                            // is_refinement. Both end up in is_refinement, which photoSave
                            // compares with "1".
                            if (type.equals("1")) {
                                bean.setImg_media_url(object.getString("img_medium_url"));
                                bean.setIs_refinement(object.getInt("is_select") + "");
                            } else {
                                bean.setImg_media_url(object.getString("img_media_url"));
                                bean.setIs_refinement(object.getString("is_refinement"));
                            }
                            // A missing is_have or a value of 0 is stored as ""; any other value
                            // becomes its decimal string, e.g. 3 becomes "3".
                            int is_have = object.optInt("is_have", 0);
                            if (is_have == 0) {
                                bean.setIs_have("");
                            } else {
                                bean.setIs_have(is_have + "");
                            }

                            // Inserting at index 0 reverses the server order: a server array [a,
                            // b, c] is shown as [c, b, a], and grid positions index this reversed
                            // list.
                            PHOTo.add(0, bean);
                        }
                        orderImage.setPhotolist(PHOTo);
                        orderImage.setCount(data.getInt("count"));
                        // The type "1" branch shows count as the selected number and total as
                        // "/total". The number turns pink once count is above 0, and button2 is
                        // enabled only when count > 0. It returns early, so the state switch and
                        // the preference-driven dialogs below never run for type "1".
                        if (type.equals("1")) {
                            orderImage.setTruing(Integer.parseInt(data.getString("total")));
                            ll_select_count.setVisibility(View.VISIBLE);
                            tv_select_zongshu.setText("/" + orderImage.getTruing());
                            tv_select_shu.setText(orderImage.getCount() + "");
                            if (orderImage.getCount() == 0) {
                                tv_select_shu.setTextColor(getReColor(R.color.text_color4));
                            } else {
                                tv_select_shu.setTextColor(getReColor(R.color.pink));
                            }
                            adapter = new RecyclerViewForRealTimeShootingAdapter(orderImage, true, false);
                            button1.setVisibility(View.GONE);
                            button2.setVisibility(View.VISIBLE);
                            button2.setText("确认入册");
                            if (orderImage.getCount() > 0) {
                                button2.setEnabled(true);
                            } else {
                                button2.setEnabled(false);
                            }
                            adapter.setOnSelectChangeListener(HunShaPhotoWallForRealTimeShootingActivity.this);
                            photo_wall.setAdapter(adapter);
                            // "ruce_helper" is an install-wide marker: only the first type "1"
                            // response writes it and may open the help sheet. commit writes
                            // synchronously, so a quick second poll already sees the marker.
                            if (sp.getString("ruce_helper", "").length() == 0) {
                                SharedPreferences.Editor edit = sp.edit();
                                edit.putString("ruce_helper", "ruce_helper");
                                edit.commit();
                                if ((type.equals("2") || type.equals("1")) && state.equals("5") && helperEntity != null) {
                                    showHelper();
                                }
                            }
                            // Needed because the early return skips the dismissLoding at the end
                            // of onText.
                            dismissLoding();
                            return;
                        }
                        // For type "2" the counters are filled here, but the state switch below
                        // decides whether ll_select_count is visible.
                        if (type.equals("2")) {
                            orderImage.setAdd_truing(data.getInt("add_truing"));
                            orderImage.setTruing(data.getInt("truing"));
                            tv_select_zongshu.setText("/" + orderImage.getTruing());
                            tv_select_shu.setText(orderImage.getCount() + "");
                            if (orderImage.getCount() == 0) {
                                tv_select_shu.setTextColor(getReColor(R.color.text_color4));
                            } else {
                                tv_select_shu.setTextColor(getReColor(R.color.pink));
                            }
                        }

                        // Hides every bottom control for type "4". The state switch below still
                        // runs: states "4", "5", "7" and "8" replace this adapter and make buttons
                        // visible again, while any other state keeps it because default builds an
                        // adapter only when none exists.
                        if ("4".equals(type)) {
                            ll_bottom_layout.setVisibility(View.GONE);
                            ll_select_count.setVisibility(View.GONE);
                            button1.setVisibility(View.GONE);
                            button2.setVisibility(View.GONE);
                            button3.setVisibility(View.GONE);

                            adapter = new RecyclerViewForRealTimeShootingAdapter(orderImage, false, false);

                            adapter.setOnSelectChangeListener(HunShaPhotoWallForRealTimeShootingActivity.this);
                            photo_wall.setAdapter(adapter);

                        }
                        // Switch cases match by value, so putting default before case "8" does not
                        // change which branch runs. States "5" and "8" build the adapter with true
                        // as its first flag; "4" and "7" use false.
                        switch (state) {
                            case "4":

                                adapter = new RecyclerViewForRealTimeShootingAdapter(orderImage, false, false);
                                button2.setVisibility(View.VISIBLE);
                                button2.setText("确认底片");
                                break;
                            case "5":

                                adapter = new RecyclerViewForRealTimeShootingAdapter(orderImage, true, false);
                                ll_select_count.setVisibility(View.VISIBLE);
                                button1.setVisibility(View.VISIBLE);
                                button2.setVisibility(View.VISIBLE);
                                button2.setText("确认选择");
                                // In state "5", button2 is disabled unless count equals truing: 8
                                // selected out of 10 disables it, while 10 of 10 leaves it as it
                                // was.
                                if (orderImage.getCount() != orderImage.getTruing()) {
                                    button2.setEnabled(false);
                                }

                                break;
                            case "7":

                                adapter = new RecyclerViewForRealTimeShootingAdapter(orderImage, false, false);
                                button2.setVisibility(View.VISIBLE);
                                button2.setText("确认精修");
                                break;
                            default:
                                if (adapter == null) {
                                    adapter = new RecyclerViewForRealTimeShootingAdapter(orderImage, false, false);
                                }
                                break;
                            case "8":
                                ll_select_count.setVisibility(View.VISIBLE);

                                adapter = new RecyclerViewForRealTimeShootingAdapter(orderImage, true, false);
                                button2.setVisibility(View.VISIBLE);
                                button2.setText("确认入册");
                                // Unlike state "5", state "8" only needs at least one selected
                                // photo to enable button2.
                                if (orderImage.getCount() > 0) {
                                    button2.setEnabled(true);
                                } else {
                                    button2.setEnabled(false);
                                }
                                break;
                        }
                        adapter.setOnSelectChangeListener(HunShaPhotoWallForRealTimeShootingActivity.this);
                        photo_wall.setAdapter(adapter);

                        // "fuzhiurl" holds only the last order_num the dialog was shown for, so
                        // the dialog appears once per change of order. Opening order A, then B,
                        // then A shows it three times.
                        if (getIntent().getStringExtra("order_num") != null && !sp.getString("fuzhiurl", "").equals(getIntent().getStringExtra("order_num"))) {

                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("fuzhiurl", getIntent().getStringExtra("order_num"));
                            edit.commit();
                            Logger.e("存入:  " + getIntent().getStringExtra("order_num"));

                            new ShowLookPCMessageDialog(HunShaPhotoWallForRealTimeShootingActivity.this, new ShowLookPCMessageDialog.OnLookBtnClickListener() {
                                @Override
                                public void onMessage() {

                                }
                            }).show();

                        }
                        // "jingxiu" marks that the guide overlay has been shown. The first
                        // successful load shows it from step 1 and writes the marker; later
                        // responses, including the next timer poll, take the first branch and hide
                        // it.
                        if (sp.getString("jingxiu", "").length() > 0) {

                            rl_click.setVisibility(View.GONE);
                        } else {

                            rl_click.setVisibility(View.VISIBLE);

                            photo_wall_index = 1;

                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("jingxiu", "jingxiu");
                            edit.commit();
                            Logger.e("jingxiu存入");

                            rl_click.setVisibility(View.VISIBLE);

                        }

                    } else {
                        // A non-200 code restores the previous orderImage and goes back. If that
                        // object exists and type is not "4", the back press saves with sub_type
                        // "0".
                        ToastUtil.show(jsonResult.getString("message"));
                        orderImage = previousImage;
                        onBackPressed();
                    }

                } catch (JSONException e) {

                    Logger.e(e.getMessage());
                    // Malformed or incomplete JSON is reported as a network failure and handled
                    // the same way as a non-200 code.
                    ToastUtil.show("网络连接失败");
                    orderImage = previousImage;
                    onBackPressed();
                }
                dismissLoding();
            }

        });
    }

    @Override
    public void onSelectChange(CheckBox checkBox, int position) {
        // Selection changes are only logged; counters and button2 are updated in onActivityResult.
        Logger.e(state);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button1:
                // Opens the refinement purchase screen with the current truing. The number of
                // extra photos it returns under "num" is added to truing in the 202 branch of
                // onActivityResult.
                Intent intent = new Intent(this, PurchaseRefinementActivity.class);
                intent.putExtra("oid", getIntent().getStringExtra("oid"));
                intent.putExtra("truing", orderImage.getTruing());
                startActivityForResult(intent, 202);
                break;
            case R.id.button2:
                Logger.e(state);
                Logger.e(sp.getString("jiajingxiu", "").length() == 0);
                // In state "5", the first press on this install stores the oid as a marker and
                // shows a dialog that either opens the purchase screen (as button1 does) or
                // submits with sub_type "1". The return skips the normal handling. Only the
                // marker's emptiness is checked, so the dialog does not return for other orders.
                if (state.equals("5") && sp.getString("jiajingxiu", "").length() == 0) {
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("jiajingxiu", getIntent().getStringExtra("oid"));
                    edit.commit();

                    Logger.e("jiajingxiu存入 : " + getIntent().getStringExtra("oid"));
                    new JingXiuLogDialog(this, new JingXiuLogDialog.OnJingXiuBtnClickListener() {
                        @Override
                        public void onAddJing() {

                            Intent intent = new Intent(HunShaPhotoWallForRealTimeShootingActivity.this, PurchaseRefinementActivity.class);
                            intent.putExtra("oid", getIntent().getStringExtra("oid"));
                            intent.putExtra("truing", orderImage.getTruing());
                            startActivityForResult(intent, 202);
                        }

                        @Override
                        public void onSubmit() {
                            photoSave("1", 1);
                        }
                    }).show();
                    return;
                }

                // The two checks never both match, since state has one value; states "4" and "7"
                // confirm the order, while "5", "8" and "3" save the selection as a final submit.
                if (state.equals("4") || state.equals("7")) {
                    confirm();
                }
                if (state.equals("5") || state.equals("8") || state.equals("3")) {
                    photoSave("1", 1);
                }
                break;
            case R.id.rl_click:
                // The first tap gives the top part weight 1.0 and hides the bottom part, so the
                // guide image fills the overlay.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_photo_wall_one_top.getLayoutParams();
                layoutParams.weight = 1.0f;
                iv_photo_wall_one_top.setLayoutParams(layoutParams);
                iv_photo_wall_one_bottom.setVisibility(View.GONE);

                // Each tap advances one image: two, three, four. The fourth tap hides the overlay,
                // resets the index to 1 and opens the help sheet if one is loaded.
                if (photo_wall_index == 1) {
                    iv_photo_wall_one.setImageResource(R.drawable.photo_wall_two);
                    iv_photo_wall_one_bottom.setVisibility(View.GONE);
                    photo_wall_index = 2;
                } else if (photo_wall_index == 2) {
                    iv_photo_wall_one.setImageResource(R.drawable.photo_wall_three);
                    photo_wall_index = 3;
                } else if (photo_wall_index == 3) {
                    iv_photo_wall_one.setImageResource(R.drawable.photo_wall_four);
                    photo_wall_index = 4;
                } else if (photo_wall_index == 4) {
                    rl_click.setVisibility(View.GONE);
                    photo_wall_index = 1;
                    if (helperEntity != null) {
                        showHelper();
                    }
                }
                break;

        }
    }

    /**
     * 确认
     */
    private void confirm() {
        // orderStatech is inherited. A 200 code closes the page; any other code shows the server
        // message and keeps it open. Parse errors are only printed.
        orderStatech(getIntent().getStringExtra("oid"), new orderStatechCallback() {

            @Override
            public void onSucces(String result) {
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    if (jsonResult.getInt("code") == 200) {
                        finish();
                    } else {
                        ToastUtil.show(jsonResult.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After a failed list request there is nothing to save. With loaded photos, any type other
        // than "4" saves with sub_type "0" and choise 1, so the page closes only when that save
        // succeeds or fails outright; a non-200 reply shows a toast and leaves the page open.
        if (isMessage) {
            finish();
        } else if (orderImage != null) {
            if (!"4".equals(type)) {
                photoSave("0", 1);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * 保存已选照片，choise 为 1 时保存成功后关闭页面
     */
    private void photoSave(String sub_type, final int choise) {

        RequestParams params;

        if (type.equals("1")) {
            params = getRequestParams("https://api.photostudio.example/accessories/photo_acc_save");
            params.addBodyParameter("gid", getIntent().getStringExtra("gid"));
        } else {
            params = getRequestParams("https://api.photostudio.example/orders/photosave-new");
            params.addBodyParameter("order_num", getIntent().getStringExtra("order_num"));
            params.addBodyParameter("sub_type", sub_type);
        }
        // Sends one ids[] entry for each photo whose is_refinement is "1": flags "1", "0", "1"
        // give two entries. A non-empty list with no selected photo sends no ids parameter at all,
        // while an empty list sends ids as "".
        if (orderImage.getPhotolist().size() > 0) {

            for (int i = 0; i < orderImage.getPhotolist().size(); i++) {
                // getIs_refinement must not be null here; getPhotoList always fills it from the
                // response.
                if (orderImage.getPhotolist().get(i).getIs_refinement().equals("1")) {
                    params.addBodyParameter("ids[]", orderImage.getPhotolist().get(i).getId());
                }
            }
        } else {
            params.addBodyParameter("ids", "");
        }

        // When NetworkUtils.isNetworkAvailable(this) returns false, a toast is shown and the page
        // closes without sending anything.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.show("网络不给力请稍后重试！");
            finish();
        } else {
            sendPost(params, new TextCallback() {
                @Override
                public void onStarted() {
                    showLoding();

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // A failed save closes the page whatever choise is.
                    finish();
                    dismissLoding();
                }

                @Override
                public void onText(String result) {
                    Gson gson = new Gson();
                    // Only code and message of the reply are used.
                    BaseEntity entity = gson.fromJson(result, BaseEntity.class);
                    if (entity.getCode() == 200) {

                        if (choise == 1) {
                            Logger.e("保存完毕：" + result);
                            // After a final submit (sub_type "1") for type "2", the next screen
                            // opens with this order's order_num, oid and state, plus fixed values
                            // photo_type "2", order_type "1" and type "3".
                            if (type.equals("2") && sub_type.equals("1")) {
                                Intent intent = new Intent(HunShaPhotoWallForRealTimeShootingActivity.this, MeiZhaoRuCeActivity.class);
                                intent.putExtra("order_num", getIntent().getStringExtra("order_num"));
                                intent.putExtra("state", state);
                                intent.putExtra("photo_type", "2");
                                intent.putExtra("order_type", "1");
                                intent.putExtra("oid", getIntent().getStringExtra("oid"));
                                intent.putExtra("type", "3");
                                startActivity(intent);
                            }
                            finish();
                        }

                    } else {
                        // A non-200 save shows the server message and keeps the page open for both
                        // choise values.
                        ToastUtil.show(entity.getMessage());
                    }
                    dismissLoding();
                }


            });
        }

    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, HunShaPhotoListActivity.class);
        // The whole orderImage goes to the list screen, and position indexes its reversed
        // photolist. The edited copy comes back in the 101 branch of onActivityResult.
        intent.putExtra("orderImage", orderImage);
        intent.putExtra("isshow", adapter.isShowselect());
        intent.putExtra("position", position);
        intent.putExtra("type", type);
        intent.putExtra("state", state);
        intent.putExtra("oid", getIntent().getStringExtra("oid"));
        // userEntity is inherited from the base activity.
        intent.putExtra("user_id", userEntity.getId());
        intent.putExtra("format", getIntent().getStringExtra("format"));
        Logger.e(helperEntity != null);
        if (helperEntity != null) {
            intent.putExtra("help", helperEntity);
        }
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, and data is read without a null check for OK
        // results.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                // The returned copy replaces orderImage and is pushed into the current adapter, so
                // edits made on the list screen show in the grid.
                orderImage = data.getParcelableExtra("orderImage");
                adapter.upData(orderImage);
                if (state.equals("5") || state.equals("8") || state.equals("3")) {
                    tv_select_zongshu.setText("/" + orderImage.getTruing());
                    tv_select_shu.setText(orderImage.getCount() + "");

                    if (orderImage.getCount() == 0) {
                        tv_select_shu.setTextColor(getReColor(R.color.text_color4));
                    } else {
                        tv_select_shu.setTextColor(getReColor(R.color.pink));
                    }


                    // In these states button2 is enabled only for an exact match: 10 of 10 enables
                    // it, 9 of 10 disables it.
                    if (orderImage.getCount() != orderImage.getTruing()) {
                        button2.setEnabled(false);
                    } else {
                        button2.setEnabled(true);
                    }
                }
                // With no "backtype" extra, these states save silently with sub_type "0" and
                // choise -1, which keeps this page open.
                if (data.getIntExtra("backtype", -1) == -1 && (state.equals("5") || state.equals("8") || state.equals("3"))) {
                    photoSave("0", -1);
                }
                if (data.getIntExtra("backtype", -1) == 1) {
                    // A backtype of 1 runs the same button2 path as a tap, including the one-time
                    // dialog in state "5".
                    button2.performClick();
                }
            }
            if (requestCode == 202) {
                // "num" is the number of extra photos bought; 0 or a missing extra changes
                // nothing.
                int count = data.getIntExtra("num", 0);
                Logger.e("count  :   " + count);
                if (count != 0) {
                    // Adds the purchase to the allowed total: truing 10 and num 5 give 15, and
                    // button2 is enabled only if count is then also 15.
                    int totalCount = count + orderImage.getTruing();
                    orderImage.setTruing(totalCount);
                    tv_select_zongshu.setText("/" + orderImage.getTruing());
                    tv_select_shu.setText(orderImage.getCount() + "");

                    if (orderImage.getCount() == 0) {
                        tv_select_shu.setTextColor(getReColor(R.color.text_color4));
                    } else {
                        tv_select_shu.setTextColor(getReColor(R.color.pink));
                    }

                    if (orderImage.getCount() == orderImage.getTruing()) {
                        button2.setEnabled(true);
                    } else {
                        button2.setEnabled(false);
                    }
                }
            }
        }
    }
}
