/*
 * Shows a three-column grid of photos for an order or an accessory. The user ticks photos up to an
 * allowed total, and the chosen ids are posted back to the server. init reads the intent extras
 * type and state, wires the grid and buttons, and calls getPhotoList. That method picks one of
 * three endpoints by type, and its callback builds the shared orderImage, picks the adapter and
 * main-button label by type and state, and may show one-time guide and help screens remembered in
 * the "photo_wall" SharedPreferences. onSelectChange and onActivityResult keep orderImage's count
 * and each photo's is_refinement flag ("1" chosen, "2" not) in step with the screen, and photoSave
 * sends every photo flagged "1", either as a submit (sub_type "1") or as a save on leaving
 * (sub_type "0").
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
import com.dordelia.dordelia.adapter.RecyclerViewAdapter;
import com.dordelia.dordelia.entity.BaseEntity;
import com.dordelia.dordelia.entity.HelperEntity;
import com.dordelia.dordelia.entity.OrderImage;
import com.dordelia.dordelia.entity.ShoppingCouponEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.p1.PurchaseRefinementActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.GridViewItem;
import com.dordelia.dordelia.view.dialog.JingXiuLogDialog;
import com.dordelia.dordelia.view.dialog.ShowLookPCMessageDialog;
import com.dordelia.dordelia.view.itemdecoration.MyGridItemDecoration;

import java.util.ArrayList;

import me.shaohui.bottomdialog.BottomDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * Listens for its own button clicks and, through the adapter's onSelectChangeListener, for
 * check-box toggles (onSelectChange) and cell taps (onItemClick).
 */
public class HunShaPhotoWallActivity extends MyBaseActivity implements View.OnClickListener, RecyclerViewAdapter.onSelectChangeListener {
    /**
     * The photo grid; it gets its adapter only after a successful response reaches onText.
     */
    @ViewInject(R.id.photo_wall)
    private RecyclerView photo_wall;
    /**
     * Tap-through guide overlay; each tap on it advances photo_wall_index through four images in
     * onClick.
     */
    @ViewInject(R.id.rl_click)
    private LinearLayout rl_click;
    /**
     * The guide image whose drawable is swapped on each overlay tap.
     */
    @ViewInject(R.id.iv_photo_wall_one)
    private ImageView iv_photo_wall_one;
    @ViewInject(R.id.iv_photo_wall_one_top)
    private LinearLayout iv_photo_wall_one_top;
    @ViewInject(R.id.iv_photo_wall_one_bottom)
    private LinearLayout iv_photo_wall_one_bottom;
    /**
     * Shows the current selected count; its colour switches between text_color4 at zero and pink
     * otherwise.
     */
    @ViewInject(R.id.tv_select_shu)
    private TextView tv_select_shu;
    /**
     * Shows the allowed total as "/N", where N is orderImage's truing value.
     */
    @ViewInject(R.id.tv_select_zongshu)
    private TextView tv_select_zongshu;
    /**
     * Opens the purchase screen; it is made visible only for state "5", and for type "1" it is
     * hidden.
     */
    @ViewInject(R.id.button1)
    private TextView button1;
    /**
     * Main action button; its label and enabled state depend on type, state and how many photos
     * are ticked.
     */
    @ViewInject(R.id.button2)
    private TextView button2;
    @ViewInject(R.id.ll_select_count)
    private LinearLayout ll_select_count;
    /**
     * Created in onText with a mode chosen by type and state; onItemClick and onActivityResult use
     * it afterwards.
     */
    private RecyclerViewAdapter adapter;
    /**
     * Stays null until a response reaches onText, so onBackPressed uses it to tell whether
     * anything was loaded; the detail screen can later replace it wholesale.
     */
    private OrderImage orderImage;
    /**
     * Guide step from 1 to 4; reset to 1 when the overlay is first shown and after the last step.
     */
    private int photo_wall_index = 1;
    /**
     * Assigned only inside onText, from the "photo_wall" preferences, and read again by the
     * button2 branch of onClick.
     */
    private SharedPreferences sp;
    /**
     * Both come from the intent and are compared with equals without null checks, so the caller is
     * expected to supply them; type chooses endpoints and JSON field names, state chooses the
     * adapter mode and actions.
     */
    private String type, state;
    /**
     * Set when the load fails in any way, so that onBackPressed finishes without trying to save.
     */
    private boolean isMessage = false;
    /**
     * Help content, taken from the intent or, if absent there, parsed from the response's
     * data.help.
     */
    private HelperEntity helperEntity;
    private ShoppingCouponEntity.DataBean entity;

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
        // Three columns per row.
        photo_wall.setLayoutManager(new GridLayoutManager(this, 3));
        photo_wall.addItemDecoration(new MyGridItemDecoration());
        // Pauses Fresco image loading while the grid moves and resumes it when scrolling stops;
        // state 0 is RecyclerView's idle state.
        photo_wall.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == 0) {
                    Fresco.getImagePipeline().resume();
                } else {
                    Fresco.getImagePipeline().pause();
                }
            }
        });
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        rl_click.setOnClickListener(this);
        // The page title comes straight from the "title" extra.
        setTitle(getIntent().getStringExtra("title"));
        type = getIntent().getStringExtra("type");
        state = getIntent().getStringExtra("state");
        Logger.e("type : " + type + "  state : " + state);
        // The help button exists only for type "1" or "2" in state "5"; it checks helperEntity at
        // click time because the response parser may fill it after this listener is set.
        if ((type.equals("2") || type.equals("1")) && state.equals("5")) {
            setRightTextView("帮助", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (helperEntity != null) {
                        showHelper();
                    }
                }
            });
        }
        // Read before getPhotoList so the parser, which fills helperEntity only when it is still
        // null, does not replace help content passed in by the caller.
        helperEntity = getIntent().getParcelableExtra("help");
        getPhotoList();
    }

    /**
     * Builds a bottom sheet as tall as the screen with the help title and one inflated helper_item
     * row per list entry; every caller checks helperEntity for null first.
     */
    private void showHelper() {
        BottomDialog dialog = BottomDialog.create(getSupportFragmentManager())
                .setLayoutRes(R.layout.helper_layout_pop)
                .setDimAmount(0.5f)
                .setHeight(ScreenUtil.getScreenHeight(this))
                .setTag("Helper");
        dialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                TextView title = v.findViewById(R.id.helper_title);
                title.setText(helperEntity.getTitle());
                LinearLayout helper_layout = v.findViewById(R.id.helper_content_layout);
                // Clears old rows so that binding the view again does not duplicate the list.
                helper_layout.removeAllViews();
                for (int i = 0; i < helperEntity.getList().size(); i++) {
                    View helper = LayoutInflater.from(getContext()).inflate(R.layout.helper_item, null);
                    ((TextView) helper.findViewById(R.id.helper_tv)).setText(helperEntity.getList().get(i));
                    helper_layout.addView(helper);
                }
                v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        })
                .show();
    }

    /**
     * 获取照片列表
     */
    private void getPhotoList() {
        RequestParams requestParams = null;
        // Type "1" requests the accessory list by gid, type "3" requests order_num with a fixed
        // type=2, and any other type requests the order photo list by order_num.
        switch (type) {
            case "1":
                requestParams = getRequestParams("https://api.photo-studio.example/accessories/photolist-new");
                requestParams.addBodyParameter("gid", getIntent().getStringExtra("gid"));
                Logger.e(requestParams.getUri() + "?gid=" + getIntent().getStringExtra("gid"));
                break;
            case "3":
                requestParams = getRequestParams("https://api.photo-studio.example/my/photo");
                requestParams.addBodyParameter("order_num", getIntent().getStringExtra("order_num"));
                requestParams.addBodyParameter("type", "2");
                Logger.e(requestParams.getUri() + "?order_num=" + getIntent().getStringExtra("order_num") + "&type=2");
                break;
            default:
                requestParams = getRequestParams("https://api.photo-studio.example/orders/photolist-new");
                requestParams.addBodyParameter("order_num", getIntent().getStringExtra("order_num"));
                break;
        }
        // Allows the connection up to 60000 ms, that is 60 seconds.
        requestParams.setConnectTimeout(60000);
        requestParams.setCacheMaxAge(0l);
        sendGet(requestParams, new TextCallback() {

            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                dismissLoding();
                isMessage = true;
                showErrorLayout();
                Logger.e(throwable.getMessage());
            }

            @Override
            public void onText(String result) {
                try {
                    // Assigned before parsing, so from here on onBackPressed treats the page as
                    // loaded unless the load is marked failed.
                    orderImage = new OrderImage();
                    JSONObject jsonObject = new JSONObject(result);
                    // This is the first place sp is assigned, so preference reads later in the
                    // class depend on a response having arrived.
                    sp = getSharedPreferences("photo_wall", MODE_PRIVATE);
                    if (jsonObject.getInt("code") == 200) {
                        Logger.e(jsonObject.getJSONObject("data").isNull("help"));
                        // Help is parsed only if none came with the intent and data.help is
                        // present; a missing title becomes "", but a missing list throws
                        // JSONException and ends in the catch below as a failed load.
                        if (helperEntity == null && !(jsonObject.getJSONObject("data").isNull("help"))) {
                            helperEntity = new HelperEntity();
                            helperEntity.setTitle(jsonObject.getJSONObject("data").getJSONObject("help").optString("title", ""));
                            ArrayList<String> helper = new ArrayList<>();
                            for (int i = 0; i < jsonObject.getJSONObject("data").getJSONObject("help").getJSONArray("list").length(); i++) {
                                helper.add(jsonObject.getJSONObject("data").getJSONObject("help").getJSONArray("list").getString(i));
                            }
                            helperEntity.setList(helper);
                        }

                        JSONObject json = jsonObject.getJSONObject("data");
                        JSONArray photoArray = json.getJSONArray("photolist");
                        ArrayList<OrderImage.PhotolistBean> images = new ArrayList<>();
                        // Each photo needs id, img_url, img_name and img_small_url, since
                        // getString throws when one is missing; width and height default to 0 when
                        // absent.
                        for (int i = 0; i < photoArray.length(); i++) {
                            JSONObject jsonObject1 = photoArray.getJSONObject(i);
                            OrderImage.PhotolistBean bean = new OrderImage.PhotolistBean();
                            bean.setId(jsonObject1.getString("id"));
                            bean.setImg_url(jsonObject1.getString("img_url"));
                            bean.setImg_name(jsonObject1.getString("img_name"));
                            bean.setWidth(jsonObject1.optInt("width", 0));
                            bean.setHeight(jsonObject1.optInt("height", 0));
                            bean.setImg_small_url(jsonObject1.getString("img_small_url"));
                            // The two list endpoints name fields differently: type "1" reads
                            // img_medium_url and an integer is_select, turned into text such as
                            // "1", while other types read img_media_url and the string
                            // is_refinement; both end up in the flag that onSelectChange and
                            // photoSave read.
                            if (type.equals("1")) {
                                bean.setImg_media_url(jsonObject1.getString("img_medium_url"));
                                bean.setIs_refinement("" + jsonObject1.getInt("is_select"));
                            } else {
                                bean.setImg_media_url(jsonObject1.getString("img_media_url"));
                                bean.setIs_refinement(jsonObject1.getString("is_refinement"));
                            }
                            // An is_have of 0 or one that is absent is stored as an empty string;
                            // any other value is stored as its text, so 3 becomes "3".
                            int isHave = jsonObject1.optInt("is_have",0);
                            if (isHave == 0){
                                bean.setIs_have("");
                            }else {
                                bean.setIs_have(""+isHave);
                            }
                            images.add(bean);
                        }
                        orderImage.setPhotolist(images);
                        // count is the server's number of photos already chosen and becomes the
                        // starting value of the counter.
                        orderImage.setCount(json.getInt("count"));
                        // Type "1" reads its limit from "total" as a string and builds its own
                        // adapter, then returns early, so the state switch, the order dialog and
                        // the guide overlay below never run for it; that is why it dismisses the
                        // loading view itself.
                        if (type.equals("1")) {
                            orderImage.setTruing(Integer.parseInt(json.getString("total")));
                            ll_select_count.setVisibility(View.VISIBLE);
                            tv_select_zongshu.setText("/" + orderImage.getTruing());
                            tv_select_shu.setText("" + orderImage.getCount());
                            if (orderImage.getCount() == 0) {
                                tv_select_shu.setTextColor(getReColor(R.color.text_color4));
                            } else {
                                tv_select_shu.setTextColor(getReColor(R.color.pink));
                            }
                            adapter = new RecyclerViewAdapter(orderImage, true, false);
                            button1.setVisibility(View.GONE);
                            button2.setVisibility(View.VISIBLE);
                            button2.setText("确认入册");
                            // At load time submit is enabled as soon as one photo is chosen, while
                            // onSelectChange later enables it only at the exact limit.
                            if (orderImage.getCount() > 0) {
                                button2.setEnabled(true);
                            } else {
                                button2.setEnabled(false);
                            }
                            adapter.setOnSelectChangeListener(HunShaPhotoWallActivity.this);
                            photo_wall.setAdapter(adapter);
                            // The "ruce_helper" key is written once and never per gid, so the help
                            // sheet opens by itself only on the first visit of this kind.
                            if (sp.getString("ruce_helper", "").length() == 0) {
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("ruce_helper", "ruce_helper");
                                editor.commit();
                                if ((type.equals("2") || type.equals("1")) && state.equals("5") && helperEntity != null) {
                                    showHelper();
                                }
                            }
                            dismissLoding();
                            return;
                        } else if (type.equals("2")) {
                            orderImage.setAdd_truing(json.getInt("add_truing"));
                            orderImage.setTruing(json.getInt("truing"));
                            tv_select_zongshu.setText("/" + orderImage.getTruing());
                            tv_select_shu.setText("" + orderImage.getCount());
                            if (orderImage.getCount() == 0) {
                                tv_select_shu.setTextColor(getReColor(R.color.text_color4));
                            } else {
                                tv_select_shu.setTextColor(getReColor(R.color.pink));
                            }
                        }
                        // State picks the adapter mode and button; states "4" and "7" build the
                        // adapter with false as the second argument and lead to confirm, while "8"
                        // and "5" pass true and lead to photoSave.
                        switch (state) {
                            case "4":
                                adapter = new RecyclerViewAdapter(orderImage, false, false);
                                button2.setVisibility(View.VISIBLE);
                                button2.setText("确认底片");
                                break;
                            case "8":
                                ll_select_count.setVisibility(View.VISIBLE);
                                adapter = new RecyclerViewAdapter(orderImage, true, false);
                                button2.setVisibility(View.VISIBLE);
                                button2.setText("确认入册");
                                if (orderImage.getCount() > 0) {
                                    button2.setEnabled(true);
                                } else {
                                    button2.setEnabled(false);
                                }
                                break;
                            case "7":
                                adapter = new RecyclerViewAdapter(orderImage, false, false);
                                button2.setVisibility(View.VISIBLE);
                                button2.setText("确认精修");
                                break;
                            case "5":
                                adapter = new RecyclerViewAdapter(orderImage, true, false);
                                ll_select_count.setVisibility(View.VISIBLE);
                                button1.setVisibility(View.VISIBLE);
                                button2.setVisibility(View.VISIBLE);
                                button2.setText("确认选择");
                                // In state "5" submit starts disabled unless the chosen count
                                // already equals the limit, so 3 of 5 chosen keeps it off.
                                if (orderImage.getCount() != orderImage.getTruing()) {
                                    button2.setEnabled(false);
                                }
                                break;
                        }
                        adapter.setOnSelectChangeListener(HunShaPhotoWallActivity.this);
                        photo_wall.setAdapter(adapter);
                        // 判断是否存入 存入 显示查看配册照片说明 dialog
                        if (getIntent().getStringExtra("order_num") != null && !sp.getString("fuzhiurl", "").equals(getIntent().getStringExtra("order_num"))) {
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("fuzhiurl", getIntent().getStringExtra("order_num"));
                            editor.commit();
                            Logger.e("存入:  " + getIntent().getStringExtra("order_num"));
                            new ShowLookPCMessageDialog(HunShaPhotoWallActivity.this, new ShowLookPCMessageDialog.OnLookBtnClickListener() {
                                @Override
                                public void onMessage() {

                                }
                            }).show();
                        }
                        // 首次进入时显示引导图
                        if (sp.getString("jingxiu", "").length() > 0) {
                            rl_click.setVisibility(View.GONE);
                        } else {
                            // "jingxiu" is one key for all orders, so the guide overlay appears
                            // only once; resetting photo_wall_index makes the first tap start from
                            // the first guide image.
                            rl_click.setVisibility(View.VISIBLE);
                            photo_wall_index = 1;
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("jingxiu", "jingxiu");
                            editor.commit();
                            Logger.e("jingxiu存入");
                            rl_click.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A non-200 code marks the load as failed and leaves through
                        // onBackPressed, which then finishes without saving.
                        ToastUtil.show(jsonObject.getString("message"));
                        isMessage = true;
                        onBackPressed();
                    }
                } catch (JSONException e) {
                    Logger.e(e.getMessage());
                    ToastUtil.show("网络连接失败");
                    isMessage = true;
                    onBackPressed();
                }
                // Reached by every path in onText except the early return for type "1", which
                // dismisses the loading view on its own.
                dismissLoding();
            }

        });
    }

    @Override
    public void onSelectChange(CheckBox cb, int position) {
        Logger.e(state);
        if (cb.isChecked()) {
            // At the limit a new tick is undone, so with truing 5 and count 5 a sixth tick is
            // rejected and a toast names the limit of 5.
            if (orderImage.getCount() == orderImage.getTruing()) {
                cb.setChecked(false);
                ToastUtil.show("最多选择" + orderImage.getTruing() + "张");
            } else {
                if (type.equals("1")) {
                    Logger.e(getIntent().getStringExtra("format"));
                    // Only type "1" checks orientation: width greater than height counts as
                    // landscape and is compared with the "format" extra.
                    if (orderImage.getPhotolist().get(position).getWidth() > orderImage.getPhotolist().get(position).getHeight()) {
                        Logger.e("这是一张横版的");
                        if ("竖版".equals(getIntent().getStringExtra("format"))) {
                            // The box is unticked before the dialog opens, so the shared code at
                            // the end of this method runs with the photo unselected and the count
                            // unchanged; the confirm callback then redoes that whole refresh
                            // itself.
                            cb.setChecked(false);
                            DialogUtil.showConfirmDialog(this, "提示", "该配件适合竖版照片，您选择的是横版照片，可能会影响美观效果，是否确认使用？", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    orderImage.getPhotolist().get(position).setIs_refinement("1");
                                    orderImage.setCount(orderImage.getCount() + 1);
                                    tv_select_zongshu.setText("/" + orderImage.getTruing());
                                    tv_select_shu.setText("" + orderImage.getCount());
                                    if (orderImage.getCount() == 0) {
                                        tv_select_shu.setTextColor(getReColor(R.color.text_color4));
                                    } else {
                                        tv_select_shu.setTextColor(getReColor(R.color.pink));
                                    }
                                    cb.setChecked(true);
                                    GridViewItem view = (GridViewItem) photo_wall.getLayoutManager().findViewByPosition(position).findViewById(R.id.gridViewItem);
                                    if (view.getCheckbox().isChecked()) {
                                        view.getLl_pink_bian().setVisibility(View.VISIBLE);
                                        view.getIv_image().setColorFilter(getReColor(R.color.text_color_66333333));
                                    } else {
                                        view.getIv_image().clearColorFilter();
                                        view.getLl_pink_bian().setVisibility(View.GONE);
                                    }
                                    // Inside the dialog callback the same exact-limit rule as the
                                    // method's tail decides the button.
                                    if (orderImage.getCount() == orderImage.getTruing()) {
                                        button2.setEnabled(true);
                                    } else {
                                        button2.setEnabled(false);
                                    }
                                    cb.setChecked(true);
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining leaves the photo unselected; the count was never
                                    // raised on this path.
                                    cb.setChecked(false);
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            orderImage.getPhotolist().get(position).setIs_refinement("1");
                            orderImage.setCount(orderImage.getCount() + 1);
                        }
                    } else if (orderImage.getPhotolist().get(position).getHeight() > orderImage.getPhotolist().get(position).getWidth()) {
                        Logger.e("这是一张竖版的");
                        if ("横版".equals(getIntent().getStringExtra("format"))) {
                            cb.setChecked(false);
                            DialogUtil.showConfirmDialog(this, "提示", "该配件适合横版照片，您选择的是竖版照片，可能会影响美观效果，是否确认使用？", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    orderImage.getPhotolist().get(position).setIs_refinement("1");
                                    orderImage.setCount(orderImage.getCount() + 1);
                                    tv_select_zongshu.setText("/" + orderImage.getTruing());
                                    tv_select_shu.setText("" + orderImage.getCount());
                                    if (orderImage.getCount() == 0) {
                                        tv_select_shu.setTextColor(getReColor(R.color.text_color4));
                                    } else {
                                        tv_select_shu.setTextColor(getReColor(R.color.pink));
                                    }
                                    cb.setChecked(true);
                                    GridViewItem view = (GridViewItem) photo_wall.getLayoutManager().findViewByPosition(position).findViewById(R.id.gridViewItem);
                                    if (view.getCheckbox().isChecked()) {
                                        view.getLl_pink_bian().setVisibility(View.VISIBLE);
                                        view.getIv_image().setColorFilter(getReColor(R.color.text_color_66333333));
                                    } else {
                                        view.getIv_image().clearColorFilter();
                                        view.getLl_pink_bian().setVisibility(View.GONE);
                                    }
                                    if (orderImage.getCount() == orderImage.getTruing()) {
                                        button2.setEnabled(true);
                                    } else {
                                        button2.setEnabled(false);
                                    }
                                    cb.setChecked(true);
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    cb.setChecked(false);
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            orderImage.getPhotolist().get(position).setIs_refinement("1");
                            orderImage.setCount(orderImage.getCount() + 1);
                        }
                    } else {
                        Logger.e("这是一张方形的");
                        orderImage.getPhotolist().get(position).setIs_refinement("1");
                        orderImage.setCount(orderImage.getCount() + 1);
                    }
                } else {
                    orderImage.getPhotolist().get(position).setIs_refinement("1");
                    orderImage.setCount(orderImage.getCount() + 1);
                }
            }
        } else {
            orderImage.getPhotolist().get(position).setIs_refinement("2");
            orderImage.setCount(orderImage.getCount() - 1);
        }
        tv_select_zongshu.setText("/" + orderImage.getTruing());
        tv_select_shu.setText("" + orderImage.getCount());
        if (orderImage.getCount() == 0) {
            tv_select_shu.setTextColor(getReColor(R.color.text_color4));
        } else {
            tv_select_shu.setTextColor(getReColor(R.color.pink));
        }
        // The visible cell for this position shows a pink border and a dark colour filter when
        // ticked, and plain otherwise.
        GridViewItem view = (GridViewItem) photo_wall.getLayoutManager().findViewByPosition(position).findViewById(R.id.gridViewItem);
        if (view.getCheckbox().isChecked()) {
            view.getLl_pink_bian().setVisibility(View.VISIBLE);
            view.getIv_image().setColorFilter(getReColor(R.color.text_color_66333333));
        } else {
            view.getIv_image().clearColorFilter();
            view.getLl_pink_bian().setVisibility(View.GONE);
        }

        // Submit is enabled only at the exact limit, for example off at 4 of 5 and on at 5 of 5.
        if (orderImage.getCount() == orderImage.getTruing()) {
            button2.setEnabled(true);
        } else {
            button2.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the purchase screen with the current limit; the number bought comes back as
            // request 202.
            case R.id.button1:
                Intent intent = new Intent(this, PurchaseRefinementActivity.class);
                intent.putExtra("oid", getIntent().getStringExtra("oid"));
                intent.putExtra("truing", orderImage.getTruing());
                startActivityForResult(intent, 202);
                break;
            case R.id.button2:
                Logger.e(state);
                Logger.e(sp.getString("jiajingxiu", "").length() == 0);
                // In state "5" the first submit overall stores the oid under "jiajingxiu" and
                // offers a dialog to buy more or submit; later submits skip the dialog and go
                // straight to photoSave.
                if (state.equals("5") && sp.getString("jiajingxiu", "").length() == 0) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("jiajingxiu", getIntent().getStringExtra("oid"));
                    editor.commit();
                    Logger.e("jiajingxiu存入 : " + getIntent().getStringExtra("oid"));
                    new JingXiuLogDialog(this, new JingXiuLogDialog.OnJingXiuBtnClickListener() {
                        @Override
                        public void onAddJing() {
                            Intent intent = new Intent(HunShaPhotoWallActivity.this, PurchaseRefinementActivity.class);
                            intent.putExtra("oid", getIntent().getStringExtra("oid"));
                            intent.putExtra("truing", orderImage.getTruing());
                            startActivityForResult(intent, 202);
                        }

                        @Override
                        public void onSubmit() {
                            photoSave("1",1);
                        }
                    }).show();
                } else {
                    // States "4" and "7" change the order state through confirm, states "8", "5"
                    // and "3" submit the selection, and any other state does nothing.
                    if (state.equals("4") || state.equals("7")) {
                        confirm();
                    }
                    if (state.equals("8") || state.equals("5") || state.equals("3")) {
                        photoSave("1",1);
                    }
                }
                break;
            // Each overlay tap first sets the top area's weight to 1 and hides the bottom area,
            // then moves one step: the guide images go two, three, four, and the fourth tap hides
            // the overlay and opens help if there is any.
            case R.id.rl_click:
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) iv_photo_wall_one_top.getLayoutParams();
                p.weight = 1;
                iv_photo_wall_one_top.setLayoutParams(p);
                iv_photo_wall_one_bottom.setVisibility(View.GONE);
                if (photo_wall_index == 1) {
                    iv_photo_wall_one.setImageResource(R.drawable.photo_wall_two);
                    iv_photo_wall_one_bottom.setVisibility(View.GONE);
                    photo_wall_index = 2;
                    return;
                }
                if (photo_wall_index == 2) {
                    iv_photo_wall_one.setImageResource(R.drawable.photo_wall_three);
                    photo_wall_index = 3;
                    return;
                }
                if (photo_wall_index == 3) {
                    iv_photo_wall_one.setImageResource(R.drawable.photo_wall_four);
                    photo_wall_index = 4;
                    return;
                }
                if (photo_wall_index == 4) {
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
     * 提交订单状态变更
     */
    private void confirm() {
        // A 200 reply closes the page; any other code shows the server message and keeps the page
        // open, and a JSON error is only printed.
        orderStatech(getIntent().getStringExtra("oid"), new orderStatechCallback() {
            @Override
            public void onSucces(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        finish();
                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (isMessage) {
            finish();
        } else {
            if(orderImage!=null){
                photoSave("0",1);
            }else {
                finish();
            }
        }
    }

    /**
     * @param sub_type 1 为确认提交，0 为返回时保存
     * @param mode 为 1 时保存成功后关闭页面
     */
    private void photoSave(String sub_type,int mode) {
        RequestParams requestParams;
        // Type "1" saves to the accessory endpoint by gid with no sub_type, while every other type
        // saves by order_num along with sub_type.
        if (type.equals("1")) {
            requestParams = getRequestParams("https://api.photo-studio.example/accessories/photo_acc_save");
            requestParams.addBodyParameter("gid", getIntent().getStringExtra("gid"));
        } else {
            requestParams = getRequestParams("https://api.photo-studio.example/orders/photosave-new");
            requestParams.addBodyParameter("order_num", getIntent().getStringExtra("order_num"));
            requestParams.addBodyParameter("sub_type",sub_type);
        }
        // Each photo flagged "1" adds one "ids[]" entry, so flags A "1", B "2", C "1" send ids[]=A
        // and ids[]=C; an empty list sends one empty "ids" value instead.
        if (orderImage.getPhotolist().size() > 0) {
            for (int i = 0; i < orderImage.getPhotolist().size(); i++) {
                if (orderImage.getPhotolist().get(i).getIs_refinement().equals("1")) {
                    requestParams.addBodyParameter("ids[]", orderImage.getPhotolist().get(i).getId());
                }
            }
        } else {
            requestParams.addBodyParameter("ids", "");
        }
        // With no network the page closes at once and nothing is sent.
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
                public void onError(Throwable throwable, boolean b) {
                    // A failed request closes the page as well.
                    super.onError(throwable, b);
                    finish();
                    dismissLoding();
                }

                @Override
                public void onText(String result) {
                    BaseEntity entity = new Gson().fromJson(result, BaseEntity.class);
                    // With mode 1 a 200 reply closes the page; for type "2" a submit first opens
                    // MeiZhaoRuCeActivity with type "3", photo_type "2" and order_type "1". Mode
                    // -1 saves quietly and keeps the page open, and a non-200 reply only shows the
                    // server message.
                    if (entity.getCode() == 200) {
                        if(mode == 1){
                            Logger.e("保存完毕："+result);
                            if (type.equals("2") && sub_type.equals("1")) {
                                Intent intent = new Intent(HunShaPhotoWallActivity.this, MeiZhaoRuCeActivity.class);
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
                        ToastUtil.show(entity.getMessage());
                    }
                    dismissLoding();
                }
            });
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens the full-size list with the whole orderImage, the adapter's selection mode and the
        // tapped position; edits come back as request 101.
        Intent intent = new Intent(this, HunShaPhotoListActivity.class);
        intent.putExtra("orderImage", orderImage);
        intent.putExtra("isshow", adapter.isShowselect());
        intent.putExtra("position", position);
        intent.putExtra("type", type);
        intent.putExtra("state", state);
        intent.putExtra("oid", getIntent().getStringExtra("oid"));
        intent.putExtra("user_id", userEntity.getId());
        intent.putExtra("format", getIntent().getStringExtra("format"));
        Logger.e(helperEntity!=null);
        if(helperEntity!=null){
            intent.putExtra("help", helperEntity);
        }
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a plain back out of a screen that sets none,
        // change nothing here.
        if (resultCode == RESULT_OK) {
            // 从详情页返回的
            if (requestCode == 101) {
                // The detail screen's copy replaces orderImage and is pushed into the adapter; the
                // counter and button are refreshed only for states "5", "8" and "3".
                orderImage = data.getParcelableExtra("orderImage");
                adapter.upData(orderImage);
                if (state.equals("5") || state.equals("8") || state.equals("3")) {
                    tv_select_zongshu.setText("/" + orderImage.getTruing());
                    tv_select_shu.setText("" + orderImage.getCount());
                    if (orderImage.getCount() == 0) {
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
                // When no "backtype" is returned in those states, the selection is saved with
                // sub_type "0" and mode -1, so the page stays open; a backtype of 1 runs the
                // submit flow as if button2 were tapped.
                if(data.getIntExtra("backtype",-1) ==-1 && (state.equals("5") || state.equals("8") || state.equals("3"))){
                    photoSave("0",-1);
                }
                if(data.getIntExtra("backtype",-1)==1){
                    button2.performClick();
                }
            }
            // 从购买页面返回的
            if (requestCode == 202) {
                // The number bought raises the limit, so a limit of 5 plus 3 bought becomes 8 and
                // submit stays off unless 8 are chosen; a count of 0 changes nothing.
                int count = data.getIntExtra("num", 0);
                Logger.e("count  :   " + count);
                if (count == 0) {
                    return;
                } else {
                    orderImage.setTruing(count + orderImage.getTruing());
                    tv_select_zongshu.setText("/" + orderImage.getTruing());
                    tv_select_shu.setText("" + orderImage.getCount());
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
