/*
 * Loads an order's photos into a three-column grid, lets the user tick photos up to a quota, and
 * posts the ticked ids back to the server. The Intent extras "type" and "state" pick the endpoint,
 * the JSON field names, the adapter mode and which bottom buttons appear. The load callback builds
 * the shared orderImage, whose count (ticked photos) and truing (quota) drive the counter text,
 * button enablement and the quota check in onSelectChange. Child screens hand back an edited
 * orderImage or extra quota through onActivityResult. Back presses and the confirm buttons end in
 * photoSave or confirm, which finish the screen once the server answers.
 */
package com.dordelia.dordelia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.dordelia.dordelia.adapter.RecyclerViewForForwardAdapter;
import com.dordelia.dordelia.community.ReleaseCircleByOneKeyActivity;
import com.dordelia.dordelia.entity.BaseEntity;
import com.dordelia.dordelia.entity.HelperEntity;
import com.dordelia.dordelia.entity.OrderImage;
import com.dordelia.dordelia.entity.ShoppingCouponEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyApplication;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.p1.PurchaseRefinementActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.GridViewItem;
import com.dordelia.dordelia.view.dialog.JingXiuLogDialog;
import com.dordelia.dordelia.view.itemdecoration.MyGridItemDecoration;

import java.util.ArrayList;

import me.shaohui.bottomdialog.BottomDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * Acts as click listener for its own buttons and as the adapter's selection listener, so the
 * adapter reports ticks through onSelectChange and cell taps through onItemClick.
 */
public class HunShaPhotoWallForForwardActivity extends MyBaseActivity implements View.OnClickListener, RecyclerViewForForwardAdapter.onSelectChangeListener {
    @ViewInject(R.id.ll_bottom_layout)
    private LinearLayout ll_bottom_layout;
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
    @ViewInject(R.id.photo_wall)
    private RecyclerView photo_wall;

    /**
     * Tap target of the step-by-step guide overlay; each tap in onClick advances photo_wall_index.
     */
    @ViewInject(R.id.rl_click)
    private LinearLayout rl_click;
    @ViewInject(R.id.iv_photo_wall_one)
    private ImageView iv_photo_wall_one;
    @ViewInject(R.id.iv_photo_wall_one_bottom)
    private LinearLayout iv_photo_wall_one_bottom;
    @ViewInject(R.id.iv_photo_wall_one_top)
    private LinearLayout iv_photo_wall_one_top;

    /**
     * Guide step from 1 to 4; the rl_click handler moves 1→2→3→4 and, on the tap at 4, hides the
     * overlay and resets it to 1.
     */
    private int photo_wall_index = 1;

    /**
     * Built in onText once the list has loaded, so onItemClick and onActivityResult rely on a
     * finished load.
     */
    private RecyclerViewForForwardAdapter adapter;
    /**
     * Holds the photo list plus count and truing; a photo's is_refinement value of "1" marks it
     * ticked, and "2" marks it unticked.
     */
    private OrderImage orderImage;
    /**
     * The "photo_wall" preferences, fetched in onText and then reused by onClick for one-time
     * flags.
     */
    private SharedPreferences sp;
    /**
     * Both come from Intent extras; init calls equals on type, and onText switches on state, so a
     * caller has to supply both.
     */
    private String type, state;
    /**
     * Help text shown in the bottom dialog; taken from the "help" extra, or parsed from the
     * response when that extra is absent.
     */
    private HelperEntity helperEntity;
    /**
     * Set when the load request fails, so onBackPressed finishes directly instead of trying to
     * save.
     */
    private boolean isMessage=false;
    private ShoppingCouponEntity.DataBean entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the application before any view setup.
        MyApplication.addActivity(this);
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.select_photo_layout;
    }

    /**
     * 初始化
     */
    private void init() {
        // Fixed size lets the grid skip re-measuring when items change, and GridLayoutManager with
        // span 3 gives three photos per row.
        photo_wall.setHasFixedSize(true);
        photo_wall.setLayoutManager(new GridLayoutManager(this, 3));
        photo_wall.addItemDecoration(new MyGridItemDecoration());
        // Pausing Fresco's pipeline during a fling keeps image decoding from competing with
        // scrolling; it resumes once the list is idle.
        photo_wall.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //当屏幕停止滚动，加载图片
                    Fresco.getImagePipeline().resume();
                } else {
                    //当屏幕滚动时停止加载图片
                    Fresco.getImagePipeline().pause();
                }
            }
        });

        // All three bottom buttons and the guide overlay route to onClick, which tells them apart
        // by view id.
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        rl_click.setOnClickListener(this);
        setTitle(getIntent().getStringExtra("title"));
        type = getIntent().getStringExtra("type");
        state = getIntent().getStringExtra("state");
        Logger.e("type : " + type + "  state : " + state);
        // The "Help" action appears only for type "1" or "2" in state "5". Its listener reads
        // helperEntity at click time, so help parsed later from the response is still shown.
        if (type.equals("2") || type.equals("1")) {
            if (state.equals("5")) {
                setRightTextView("帮助", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (helperEntity != null) {
                            showHelper();
                        }
                    }
                });
            }
        }
        // Read after the listener is registered; if the extra is missing, this stays null until
        // onText may fill it.
        helperEntity = getIntent().getParcelableExtra("help");
        getPhotoList();
    }

    /**
     * Builds a full-screen-height bottom dialog from helperEntity, which must be non-null; every
     * caller checks that first.
     */
    private void showHelper() {
        final BottomDialog dialog = BottomDialog.create(getSupportFragmentManager())
                .setLayoutRes(R.layout.helper_layout_pop)         //dialog layout
                .setDimAmount(0.5f)                              //设置透明度
                .setHeight(ScreenUtil.getScreenHeight(this))                 //设置dialog高
                .setTag("Helper");                       //dialog tag
        dialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                ((TextView) v.findViewById(R.id.helper_title)).setText(helperEntity.getTitle());
                LinearLayout layout = (LinearLayout) v.findViewById(R.id.helper_content_layout);
                // Clearing first means a re-bind of the dialog view does not stack a second copy
                // of the rows.
                layout.removeAllViews();
                // Inflates one row per help line, so a help list of 3 strings gives 3 rows.
                for (int i = 0; i < helperEntity.getList().size(); i++) {
                    View item = LayoutInflater.from(getContext()).inflate(R.layout.helper_item, null);
                    ((TextView) item.findViewById(R.id.helper_tv)).setText(helperEntity.getList().get(i));
                    layout.addView(item);
                }
                v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }).show();
    }

    /**
     * 获取图片列表
     */
    private void getPhotoList() {
        RequestParams requestParams;
        switch (type) {
            case "1"://配件
                requestParams = getRequestParams("http://api.photoapp.example/accessories/photolist-new");
                requestParams.addBodyParameter("gid", getIntent().getStringExtra("gid"));
                Logger.e(requestParams.getUri() + "?gid=" + getIntent().getStringExtra("gid"));
                break;
            case "3"://二级精修
                requestParams = getRequestParams("http://api.photoapp.example/my/photo");
                requestParams.addBodyParameter("order_num", getIntent().getStringExtra("order_num"));
                requestParams.addBodyParameter("type", "2");
                Logger.e(requestParams.getUri() + "?order_num=" + getIntent().getStringExtra("order_num") + "&type=2");
                break;
            default://数字婚纱
                requestParams = getRequestParams("http://api.photoapp.example/orders/photolist-new");
                requestParams.addBodyParameter("order_num", getIntent().getStringExtra("order_num"));
                break;
        }

        // 60000 ms is a 60-second connect timeout; a cache age of 0 makes every visit fetch a
        // fresh list.
        requestParams.setConnectTimeout(60000);
        requestParams.setCacheMaxAge(0L);
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
                isMessage=true;
                showErrorLayout();
                Logger.e(ex.getMessage());
            }

            @Override
            public void onText(String result) {
                try {
                    orderImage = new OrderImage();
                    JSONObject object = new JSONObject(result);
                    // sp is assigned here, so onClick's button2 path reads it only after a
                    // response has arrived.
                    sp = getSharedPreferences("photo_wall", MODE_PRIVATE);
                    if (object.getInt("code") == 200) {
                        Logger.e(object.getJSONObject("data").isNull("help"));
                        // Help from the Intent takes priority; the response's help block is copied
                        // only when no extra was given and data.help is not JSON null.
                        if (helperEntity == null && !object.getJSONObject("data").isNull("help")) {
                            helperEntity = new HelperEntity();
                            helperEntity.setTitle(object.getJSONObject("data").getJSONObject("help").optString("title", ""));
                            ArrayList<String> strings = new ArrayList<>();
                            for (int j = 0; j < object.getJSONObject("data").getJSONObject("help").getJSONArray("list").length(); j++) {
                                strings.add(object.getJSONObject("data").getJSONObject("help").getJSONArray("list").getString(j));
                            }
                            helperEntity.setList(strings);
                        }
                        JSONObject data = object.getJSONObject("data");
                        JSONArray photolist = data.getJSONArray("photolist");
                        ArrayList<OrderImage.PhotolistBean> beanList = new ArrayList<>();
                        // Builds one bean per photolist entry; width and height default to 0 when
                        // missing, while the other fields use getString and throw JSONException if
                        // absent.
                        for (int i = 0; i < photolist.length(); i++) {
                            JSONObject photo = photolist.getJSONObject(i);
                            OrderImage.PhotolistBean bean = new OrderImage.PhotolistBean();
                            bean.setId(photo.getString("id"));
                            bean.setImg_url(photo.getString("img_url"));
                            bean.setImg_name(photo.getString("img_name"));
                            bean.setWidth(photo.optInt("width", 0));
                            bean.setHeight(photo.optInt("height", 0));
                            bean.setImg_small_url(photo.getString("img_small_url"));
                            // Accessory responses spell the medium URL "img_medium_url" and give
                            // selection as an int "is_select", which becomes a string (1 → "1").
                            // Other types use "img_media_url" and a string "is_refinement".
                            if (type.equals("1")) {//配件
                                bean.setImg_media_url(photo.getString("img_medium_url"));
                                bean.setIs_refinement(photo.getInt("is_select") + "");
                            } else {
                                bean.setImg_media_url(photo.getString("img_media_url"));
                                bean.setIs_refinement(photo.getString("is_refinement"));
                            }
                            // A missing or 0 is_have becomes an empty string, and any other value
                            // becomes its decimal text, so 2 becomes "2".
                            int is_have = photo.optInt("is_have", 0);
                            if (is_have == 0) {
                                bean.setIs_have("");
                            } else {
                                bean.setIs_have(is_have + "");
                            }
                            beanList.add(bean);
                        }
                        orderImage.setPhotolist(beanList);
                        // count is the number of photos already ticked on the server; it is
                        // compared against truing throughout.
                        orderImage.setCount(data.getInt("count"));
                        if (type.equals("1")) {
                            // For accessories the quota comes from "total", read as a string and
                            // parsed to an int.
                            orderImage.setTruing(Integer.parseInt(data.getString("total")));
                            ll_select_count.setVisibility(View.VISIBLE);
                            tv_select_zongshu.setText("/" + orderImage.getTruing());
                            tv_select_shu.setText(orderImage.getCount() + "");
                            if (orderImage.getCount() == 0) {//判断数字文字颜色
                                tv_select_shu.setTextColor(getReColor(R.color.text_color4));
                            } else {
                                tv_select_shu.setTextColor(getReColor(R.color.pink));
                            }
                            // Accessory mode passes true as the second adapter flag, as states "5"
                            // and "8" do below, and hides the refinement button.
                            adapter = new RecyclerViewForForwardAdapter(orderImage, true, false);
                            button1.setVisibility(View.GONE);//精修
                            button2.setVisibility(View.VISIBLE);
                            button2.setText("确认入册");
                            // On load, "confirm into album" is enabled as soon as one photo is
                            // ticked; later refreshes in onSelectChange require count to equal
                            // truing.
                            if (orderImage.getCount() > 0) {
                                button2.setEnabled(true);
                            } else {
                                button2.setEnabled(false);
                            }
                            adapter.setOnSelectChangeListener(HunShaPhotoWallForForwardActivity.this);
                            photo_wall.setAdapter(adapter);

                            // The first accessory visit stores the "ruce_helper" flag and opens
                            // help once. type is already "1" here, so the inner check reduces to
                            // state "5" with help present.
                            if (sp.getString("ruce_helper", "").length() == 0) {
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("ruce_helper", "ruce_helper");
                                editor.commit();
                                if (type.equals("2") || type.equals("1")) {
                                    if (state.equals("5")) {
                                        if (helperEntity != null) {
                                            showHelper();
                                        }
                                    }
                                }
                            }
                            // Returning here skips the state switch and the preference writes
                            // below, so loading is dismissed now because the trailing
                            // dismissLoding is never reached.
                            dismissLoding();
                            return;
                        } else {
                            // For type "2" the quota comes from "truing" and the extra quota from
                            // "add_truing"; the counter text is set, but its row is shown only by
                            // the state "5" or "8" branches.
                            if (type.equals("2")) {
                                orderImage.setAdd_truing(data.getInt("add_truing"));
                                orderImage.setTruing(data.getInt("truing"));
                                tv_select_zongshu.setText("/" + orderImage.getTruing());
                                tv_select_shu.setText(orderImage.getCount() + "");
                                if (orderImage.getCount() == 0) {//判断数字文字颜色
                                    tv_select_shu.setTextColor(getReColor(R.color.text_color4));
                                } else {
                                    tv_select_shu.setTextColor(getReColor(R.color.pink));
                                }
                            }
                        }

                        //二级精修
                        if ("3".equals(type)) {
                            // Type "3" hides the whole bottom area; the state switch below still
                            // runs and can replace this adapter and make button2 visible again.
                            ll_bottom_layout.setVisibility(View.GONE);
                            ll_select_count.setVisibility(View.GONE);
                            button1.setVisibility(View.GONE);//精修
                            button2.setVisibility(View.GONE);//确认底片，确认入册
                            button3.setVisibility(View.GONE);//一键发圈
                            adapter = new RecyclerViewForForwardAdapter(orderImage, false, false);
                            adapter.setOnSelectChangeListener(HunShaPhotoWallForForwardActivity.this);
                            photo_wall.setAdapter(adapter);
                        }
                        // The order state decides selection mode and button2's label. "4" and "7"
                        // are view-only confirm states, "5" and "8" allow ticking, and "3" leaves
                        // the adapter as it is.
                        switch (state) {
                            case "4"://确认底片（备份）
                            case "7"://精修（完成）
                                // View-only adapter; button2 carries the confirm label for the
                                // negatives ("4") or for refinement ("7").
                                adapter = new RecyclerViewForForwardAdapter(orderImage, false, false);
                                button2.setVisibility(View.VISIBLE);
                                if (state.equals("4")) {
                                    button2.setText("确认底片");
                                } else if (state.equals("7")) {
                                    button2.setText("确认精修");
                                }
                                break;
                            case "5"://确认底片（备份完成）精修（待处理）
                                adapter = new RecyclerViewForForwardAdapter(orderImage, true, false);//备份完成
                                ll_select_count.setVisibility(View.VISIBLE);
                                button1.setVisibility(View.VISIBLE);//精修
                                button2.setVisibility(View.VISIBLE);
                                button2.setText("确认选择");
                                // State "5" only disables button2 when the ticked count misses the
                                // quota (truing 10, count 7 → disabled); when they match, the
                                // button keeps its current enabled state.
                                if (orderImage.getCount() != orderImage.getTruing()) {
                                    button2.setEnabled(false);
                                }
                                break;
                            case "8"://确认发圈（待入册）
                                ll_select_count.setVisibility(View.VISIBLE);
                                adapter = new RecyclerViewForForwardAdapter(orderImage, true, false);
                                button2.setVisibility(View.VISIBLE);
                                button2.setText("确认入册");
                                // State "8" enables confirm as soon as at least one photo is
                                // ticked.
                                if (orderImage.getCount() > 0) {
                                    button2.setEnabled(true);
                                } else {
                                    button2.setEnabled(false);
                                }
                                break;
                            case "3"://自主修图（正在处理）
                                break;
                        }
                        // Covers state "3" and any state the switch does not list, which would
                        // otherwise leave no adapter for a non-accessory, non-"3" type.
                        if (adapter == null) {
                            adapter = new RecyclerViewForForwardAdapter(orderImage, false, false);
                        }
                        // Runs even when the type "3" block already attached an adapter, so the
                        // adapter chosen last is the one shown.
                        adapter.setOnSelectChangeListener(HunShaPhotoWallForForwardActivity.this);
                        photo_wall.setAdapter(adapter);

                        // Keeps the last opened order_num under "fuzhiurl", committing only when
                        // it differs from the stored value.
                        if (getIntent().getStringExtra("order_num") != null) {
                            if (!sp.getString("fuzhiurl", "").equals(getIntent().getStringExtra("order_num"))) {
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("fuzhiurl", getIntent().getStringExtra("order_num"));
                                editor.commit();
                                Logger.e("存入:  " + getIntent().getStringExtra("order_num"));
                            }
                        }

                        // Either branch leaves the guide overlay hidden; the first visit also
                        // records the "jingxiu" flag and resets the guide step to 1.
                        if (sp.getString("jingxiu", "").length() > 0) {
                            rl_click.setVisibility(View.GONE);
                        } else {
                            rl_click.setVisibility(View.GONE);
                            photo_wall_index = 1;
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("jingxiu", "jingxiu");
                            edit.commit();
                            Logger.e("jingxiu存入");
                            rl_click.setVisibility(View.GONE);
                        }
                    } else {
                        // A non-200 code shows the server's message and leaves through
                        // onBackPressed.
                        ToastUtil.show(object.getString("message"));
                        onBackPressed();
                    }
                } catch (JSONException e) {
                    Logger.e(e.getMessage());
                    // Any missing or mistyped JSON field lands here with a generic network-failure
                    // toast and a back press.
                    ToastUtil.show("网络连接失败");
                    onBackPressed();
                }
                dismissLoding();
            }
        });
    }

    @Override
    public void onSelectChange(final CheckBox checkbox, final int position) {
        Logger.e(state);
        if (checkbox.isChecked()) {
            if (orderImage.getCount() != orderImage.getTruing()) {//判断数量是否已经超出选择的数量
                // Accessories compare the photo's orientation with the "format" extra, which names
                // portrait or landscape; a mismatch asks for confirmation instead of accepting at
                // once.
                if (type.equals("1")) {//配件 判断是否方图横版或者竖版
                    Logger.e(getIntent().getStringExtra("format"));
                    // Width greater than height counts as landscape. Equal sides, including the
                    // 0×0 default for missing sizes, fall to the square branch, which is always
                    // accepted.
                    if (orderImage.getPhotolist().get(position).getWidth() > orderImage.getPhotolist().get(position).getHeight()) {
                        Logger.e("这是一张横版的");
                        if ("竖版".equals(getIntent().getStringExtra("format"))) {
                            // The box is unticked before the dialog opens, because the shared
                            // refresh after this if/else runs at once with the unchanged count.
                            checkbox.setChecked(false);
                            DialogUtil.showConfirmDialog(this, "提示", "该配件适合竖版照片，您选择的是横版照片，可能会影响美观效果，是否确认使用？",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The confirm callback runs after onSelectChange has
                                            // returned, so it repeats the whole update: mark
                                            // ticked, bump count, refresh the counter, re-tick the
                                            // box, tint the cell and re-check button2.
                                            orderImage.getPhotolist().get(position).setIs_refinement("1");
                                            orderImage.setCount(orderImage.getCount() + 1);
                                            tv_select_zongshu.setText("/" + orderImage.getTruing());
                                            tv_select_shu.setText(orderImage.getCount() + "");
                                            if (orderImage.getCount() == 0) {//判断数字文字颜色
                                                tv_select_shu.setTextColor(getReColor(R.color.text_color4));
                                            } else {
                                                tv_select_shu.setTextColor(getReColor(R.color.pink));
                                            }
                                            checkbox.setChecked(true);
                                            // The cell is found through the layout manager by
                                            // adapter position, so only an on-screen row can be
                                            // tinted.
                                            GridViewItem item = (GridViewItem) photo_wall.getLayoutManager().findViewByPosition(position).findViewById(R.id.gridViewItem);
                                            if (item.getCheckbox().isChecked()) {
                                                item.getLl_pink_bian().setVisibility(View.VISIBLE);
                                                item.getIv_image().setColorFilter(getReColor(R.color.text_color_66333333));
                                            } else {
                                                item.getIv_image().clearColorFilter();
                                                item.getLl_pink_bian().setVisibility(View.GONE);
                                            }
                                            // button2 is enabled only at exactly the quota, so
                                            // truing 5 with count 4 stays disabled.
                                            if (orderImage.getCount() == orderImage.getTruing()) {
                                                button2.setEnabled(true);
                                            } else {
                                                button2.setEnabled(false);
                                            }
                                            dialog.dismiss();
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Cancelling keeps the photo unticked and leaves count
                                            // unchanged.
                                            checkbox.setChecked(false);
                                            dialog.dismiss();
                                        }
                                    });
                        } else {
                            // The format matches or was not given, so the landscape photo is
                            // accepted directly.
                            orderImage.getPhotolist().get(position).setIs_refinement("1");
                            orderImage.setCount(orderImage.getCount() + 1);
                        }
                    } else if (orderImage.getPhotolist().get(position).getHeight() > orderImage.getPhotolist().get(position).getWidth()) {
                        Logger.e("这是一张竖版的");
                        // Portrait photo checked against a landscape-only accessory, with the same
                        // confirm-or-cancel flow as above.
                        if ("横版".equals(getIntent().getStringExtra("format"))) {
                            checkbox.setChecked(false);
                            DialogUtil.showConfirmDialog(this, "提示", "该配件适合横版照片，您选择的是竖版照片，可能会影响美观效果，是否确认使用？",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            orderImage.getPhotolist().get(position).setIs_refinement("1");
                                            orderImage.setCount(orderImage.getCount() + 1);
                                            tv_select_zongshu.setText("/" + orderImage.getTruing());
                                            tv_select_shu.setText(orderImage.getCount() + "");
                                            if (orderImage.getCount() == 0) {//判断数字文字颜色
                                                tv_select_shu.setTextColor(getReColor(R.color.text_color4));
                                            } else {
                                                tv_select_shu.setTextColor(getReColor(R.color.pink));
                                            }
                                            checkbox.setChecked(true);
                                            GridViewItem item = (GridViewItem) photo_wall.getLayoutManager().findViewByPosition(position).findViewById(R.id.gridViewItem);
                                            if (item.getCheckbox().isChecked()) {
                                                item.getLl_pink_bian().setVisibility(View.VISIBLE);
                                                item.getIv_image().setColorFilter(getReColor(R.color.text_color_66333333));
                                            } else {
                                                item.getIv_image().clearColorFilter();
                                                item.getLl_pink_bian().setVisibility(View.GONE);
                                            }

                                            if (orderImage.getCount() == orderImage.getTruing()) {
                                                button2.setEnabled(true);
                                            } else {
                                                button2.setEnabled(false);
                                            }
                                            dialog.dismiss();
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            checkbox.setChecked(false);
                                            dialog.dismiss();
                                        }
                                    });
                        } else {
                            // The format matches or was not given, so the portrait photo is
                            // accepted directly.
                            orderImage.getPhotolist().get(position).setIs_refinement("1");
                            orderImage.setCount(orderImage.getCount() + 1);
                        }
                    } else {
                        Logger.e("这是一张方形的");
                        // Square photos suit either format and are accepted directly.
                        orderImage.getPhotolist().get(position).setIs_refinement("1");
                        orderImage.setCount(orderImage.getCount() + 1);
                    }
                } else {//非配件
                    // Non-accessory types have no orientation rule, so a tick within the quota is
                    // accepted.
                    orderImage.getPhotolist().get(position).setIs_refinement("1");
                    orderImage.setCount(orderImage.getCount() + 1);
                }
            } else {
                // Quota full: the tick is reverted and the user is told the limit.
                checkbox.setChecked(false);
                ToastUtil.show("最多选择" + orderImage.getTruing() + "张");
            }
        } else {
            // Unticking marks the photo "2" and lowers count by one.
            orderImage.getPhotolist().get(position).setIs_refinement("2");
            orderImage.setCount(orderImage.getCount() - 1);
        }
        // Shared refresh for every outcome: counter text, grey colour at 0 and pink otherwise, the
        // pink border and dim filter on the cell, and button2 enabled only when count equals
        // truing.
        tv_select_zongshu.setText("/" + orderImage.getTruing());
        tv_select_shu.setText(orderImage.getCount() + "");
        if (orderImage.getCount() == 0) {//判断数字文字颜色
            tv_select_shu.setTextColor(getReColor(R.color.text_color4));
        } else {
            tv_select_shu.setTextColor(getReColor(R.color.pink));
        }
        GridViewItem item = (GridViewItem) photo_wall.getLayoutManager().findViewByPosition(position).findViewById(R.id.gridViewItem);
        if (item.getCheckbox().isChecked()) {
            item.getLl_pink_bian().setVisibility(View.VISIBLE);
            item.getIv_image().setColorFilter(getReColor(R.color.text_color_66333333));
        } else {
            item.getIv_image().clearColorFilter();
            item.getLl_pink_bian().setVisibility(View.GONE);
        }

        if (orderImage.getCount() == orderImage.getTruing()) {
            button2.setEnabled(true);
        } else {
            button2.setEnabled(false);
        }
        // In type "3", button3 needs at least one ticked photo.
        if ("3".equals(type)) {//二级精修生成美照
            if (orderImage.getCount() == 0) {
                button3.setEnabled(false);
            } else {
                button3.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:// 精修
                // Opens the refinement purchase with the order id and the current quota; result
                // code 202 returns "num", which onActivityResult adds to truing.
                Intent intent = new Intent(HunShaPhotoWallForForwardActivity.this, PurchaseRefinementActivity.class);
                intent.putExtra("oid", getIntent().getStringExtra("oid"));
                intent.putExtra("truing", orderImage.getTruing());
                startActivityForResult(intent, 202);
                break;
            case R.id.button2:// 确认入册
                Logger.e(state);
                Logger.e(sp.getString("jiajingxiu", "").length() == 0);
                // In state "5", the first confirm stores the oid under "jiajingxiu" and opens the
                // refinement dialog instead of submitting. Only emptiness is checked, so the
                // dialog appears once for the stored preferences, whatever the order.
                if (state.equals("5") && sp.getString("jiajingxiu", "").length() == 0) {
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("jiajingxiu", getIntent().getStringExtra("oid"));
                    edit.commit();
                    Logger.e("jiajingxiu存入 : " + getIntent().getStringExtra("oid"));
                    // The dialog offers buying more refinement (same screen and request code as
                    // button1) or submitting the current selection with photoSave("1", 1).
                    JingXiuLogDialog jingXiuLogDialog = new JingXiuLogDialog(HunShaPhotoWallForForwardActivity.this, new JingXiuLogDialog.OnJingXiuBtnClickListener() {
                        @Override
                        public void onAddJing() {
                            Intent intent = new Intent(HunShaPhotoWallForForwardActivity.this, PurchaseRefinementActivity.class);
                            intent.putExtra("oid", getIntent().getStringExtra("oid"));
                            intent.putExtra("truing", orderImage.getTruing());
                            startActivityForResult(intent, 202);
                        }

                        @Override
                        public void onSubmit() {
                            photoSave("1", 1);
                        }
                    });
                    jingXiuLogDialog.show();
                    // This break leaves the whole switch, so the state-based actions below do not
                    // also run on that first tap.
                    break;
                }

                // States "4" and "7" only change the order state through confirm(); no photo ids
                // are posted.
                if (state.equals("4") || state.equals("7")) {//精修、确认底片
                    confirm();
                }

                // Selection states submit the ticked ids with sub_type "1", and the screen
                // finishes when the server returns 200.
                if (state.equals("5") || state.equals("8") || state.equals("3")) {//精修、自主修图
                    photoSave("1", 1);

                }
                break;
            case R.id.button3:// 一键发圈
                Intent intent1 = new Intent(this, ReleaseCircleByOneKeyActivity.class);
                // Passes the whole orderImage, tick marks included, to the one-key circle release
                // screen.
                intent1.putExtra("photos", orderImage);
                startActivityForResult(intent1, 301);
                break;
            case R.id.rl_click:
                // Gives the top pane weight 1 and hides the bottom pane so the guide image fills
                // the overlay.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_photo_wall_one_top.getLayoutParams();
                layoutParams.weight = 1;
                iv_photo_wall_one_top.setLayoutParams(layoutParams);
                iv_photo_wall_one_bottom.setVisibility(View.GONE);

                if (photo_wall_index == 1) {
                    iv_photo_wall_one.setImageResource(R.drawable.photo_wall_two);
                    iv_photo_wall_one_bottom.setVisibility(View.GONE);
                    photo_wall_index = 2;
                }else if (photo_wall_index == 2) {
                    iv_photo_wall_one.setImageResource(R.drawable.photo_wall_three);
                    photo_wall_index = 3;
                } else if (photo_wall_index == 3) {
                    iv_photo_wall_one.setImageResource(R.drawable.photo_wall_four);
                    photo_wall_index =4;
                } else if (photo_wall_index == 4) {
                    // The fourth tap ends the guide, resets the step for another run, and opens
                    // help when it is available.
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
     * Asks the server to advance the order state for oid; a 200 response closes the screen,
     * another code shows the message, and a parse error only prints its trace and leaves the
     * screen open.
     */
    private void confirm() {
        orderStatech(getIntent().getStringExtra("oid"), new orderStatechCallback() {
            @Override
            public void onSucces(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 200) {
                        finish();
                    } else {
                        ToastUtil.show(object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if(isMessage){
            finish();
            return;
        }
        // No list loaded and no recorded error, so there is nothing to save.
        if (orderImage != null) {
            if (!"3".equals(type)) {
                photoSave("0", 1);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * 保存提交
     */
    private void photoSave(final String type, final int saveMode) {
        RequestParams requestParams;
        // Accessories post gid to their own save endpoint without a sub_type; other types post
        // order_num and sub_type.
        if (this.type.equals("1")) {//配件
            requestParams = getRequestParams("http://api.photoapp.example/accessories/photo_acc_save");
            requestParams.addBodyParameter("gid", getIntent().getStringExtra("gid"));
        } else {
            requestParams = getRequestParams("http://api.photoapp.example/orders/photosave-new");
            requestParams.addBodyParameter("order_num", getIntent().getStringExtra("order_num"));
            requestParams.addBodyParameter("sub_type", type);
        }
        // Adds one "ids[]" value per photo marked "1", so ticks of "1","2","1" send two ids. An
        // empty list sends a single empty "ids"; a non-empty list with no ticks sends no id field
        // at all.
        if (orderImage.getPhotolist().size() > 0) {
            for (int i = 0; i < orderImage.getPhotolist().size(); i++) {
                if (orderImage.getPhotolist().get(i).getIs_refinement().equals("1")) {
                    requestParams.addBodyParameter("ids[]", orderImage.getPhotolist().get(i).getId());
                }
            }
        } else {
            requestParams.addBodyParameter("ids", "");
        }
        // Without a network the save is skipped and the screen closes right away.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.show("网络不给力请稍后重试！");
            finish();
        } else {
            sendPost(requestParams, new TextCallback() {
                @Override
                public void onStarted() {
                    showLoding();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A failed save still closes the screen.
                    super.onError(ex, isOnCallback);
                    finish();
                    dismissLoding();
                }

                @Override
                public void onText(String result) {
                    // The reply is read with Gson into BaseEntity, and only its code and message
                    // are used.
                    BaseEntity baseEntity = new Gson().fromJson(result, BaseEntity.class);
                    if (baseEntity.getCode() == 200) {
                        if (saveMode == 1) {
                            Logger.e("保存完毕：" + result);
                            // Only a type "2" screen submitting (sub_type "1") goes on to
                            // MeiZhaoRuCeActivity, with the same order and state, fixed photo_type
                            // "2", order_type "1" and type "3".
                            if (HunShaPhotoWallForForwardActivity.this.type.equals("2") && type.equals("1")) {
                                Intent intent = new Intent(HunShaPhotoWallForForwardActivity.this, MeiZhaoRuCeActivity.class);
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
                        // A non-200 save shows the message and keeps the screen open, so back does
                        // not leave until a save succeeds.
                        ToastUtil.show(baseEntity.getMessage());
                    }
                    dismissLoding();
                }
            });
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        Intent intent = new Intent(HunShaPhotoWallForForwardActivity.this, HunShaPhotoListActivity.class);
        intent.putExtra("orderImage", orderImage);
        intent.putExtra("isshow", adapter.isShowselect());
        intent.putExtra("position", position);
        intent.putExtra("type", type);
        intent.putExtra("state", state);
        intent.putExtra("oid", getIntent().getStringExtra("oid"));
        // userEntity is used here without a local assignment; the user id travels to the list
        // screen.
        intent.putExtra("user_id", userEntity.getId());
        intent.putExtra("format", getIntent().getStringExtra("format"));
        Logger.e(helperEntity != null);
        if (helperEntity != null) {
            intent.putExtra("help", helperEntity);
        }
        // Help is forwarded only when present, so the list screen receives no "help" extra
        // otherwise.
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                // The returned orderImage replaces the local one, and upData rebinds the grid so
                // tick marks match the list screen.
                orderImage = data.getParcelableExtra("orderImage");
                adapter.upData(orderImage);
                // In selection states the counter and button2 are recomputed; button2 needs count
                // equal to truing.
                if (state.equals("5") || state.equals("8") || state.equals("3")) {
                    tv_select_zongshu.setText("/" + orderImage.getTruing());
                    tv_select_shu.setText(orderImage.getCount() + "");
                    if (orderImage.getCount() == 0) {//判断数字文字颜色
                        tv_select_shu.setTextColor(getReColor(R.color.text_color4));
                    } else {
                        tv_select_shu.setTextColor(getReColor(R.color.pink));
                    }
                    if (orderImage.getCount() != orderImage.getTruing()) {
                        button2.setEnabled(false);
                    } else {
                        button2.setEnabled(true);
                    }
                }

                // With no "backtype" extra (-1), selection states save a draft with saveMode -1,
                // so the screen stays open.
                if (data.getIntExtra("backtype", -1) == -1) {
                    if (state.equals("5") || state.equals("8") || state.equals("3")) {
                        photoSave("0", -1);
                    }
                }

                // "backtype" 1 replays a button2 tap, which runs the same confirm path as a real
                // tap.
                if (data.getIntExtra("backtype", -1) == 1) {
                    button2.performClick();
                }

                // Type "3" refreshes the count text and enables button3 only when something is
                // ticked.
                if ("3".equals(type)) {
                    tv_select_shu.setText(orderImage.getCount() + "");
                    if (orderImage.getCount() == 0) {
                        button3.setEnabled(false);
                    } else {
                        button3.setEnabled(true);
                    }

                }

            }
            if (requestCode == 202) {
                // "num" is the purchased extra quota; a missing extra reads as 0 and changes
                // nothing.
                int count = data.getIntExtra("num", 0);
                Logger.e("count  :   " + count);
                if (count != 0) {
                    // The purchase is added to the quota, so truing 10 plus num 5 gives 15; with
                    // count 10, button2 then turns disabled until five more photos are ticked.
                    count = count + orderImage.getTruing();

                    orderImage.setTruing(count);
                    tv_select_zongshu.setText("/" + orderImage.getTruing());
                    tv_select_shu.setText(orderImage.getCount() + "");
                    if (orderImage.getCount() == 0) {//判断数字文字颜色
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
