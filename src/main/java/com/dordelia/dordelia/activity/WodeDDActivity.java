/*
 * Shows the user's orders on two pager pages, each an ItemFragment whose loaded JSON comes back
 * through onSucces. There it is parsed, filtered by show_type and bound to a HOrderAdapter or an
 * AssOrderAdapter. Row buttons reach one of two click listeners built in initButton, which switch
 * on the button's label to open screens, confirm through dialogs, or send requests that reload the
 * current page. Payment fetches an amount with p1buy, goupay or pgoupay, shows a PayPopupWindow
 * carrying a PayEntity as its tag, and onClick starts the chosen method. Fields recorded when a
 * pay button is pressed are read later by handler or notify to choose the screen that follows a
 * successful payment.
 */
package com.dordelia.dordelia.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.log.util.Logger;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.accessories.AccessOrderDetailsActivity;
import com.dordelia.dordelia.accessories.BangDingTaoCanActivity;
import com.dordelia.dordelia.adapter.AssOrderAdapter;
import com.dordelia.dordelia.adapter.FragmentAdapter;
import com.dordelia.dordelia.adapter.HOrderAdapter;
import com.dordelia.dordelia.bean.OrdersReminderBean;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.entity.BaseEntity;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.entity.OrderListEntity;
import com.dordelia.dordelia.entity.PayEntity;
import com.dordelia.dordelia.fragment.BaseFragment;
import com.dordelia.dordelia.fragment.ItemFragment;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.myinterface.ItemOnClickListener;
import com.dordelia.dordelia.okhttp.HttpClient;
import com.dordelia.dordelia.okhttp.ReqCallBack;
import com.dordelia.dordelia.p1.AddShoppingMessageActivity;
import com.dordelia.dordelia.p1.ConfirmTypesettingActivity;
import com.dordelia.dordelia.popupwindow.PayPopupWindow;
import com.dordelia.dordelia.popupwindow.PhoneKefuPopup;
import com.dordelia.dordelia.shop.ShopHomeActivity;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.SobotHelper;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.JsonUtils;
import com.dordelia.dordelia.util.PayResult;
import com.dordelia.dordelia.util.PayHelper;
import com.dordelia.dordelia.view.CustomDialog;
import com.dordelia.dordelia.view.dialog.EvaluateDialog;
import com.dordelia.dordelia.weddingproducts.WeddingOrderDetailsActivity;
import com.dordelia.dordelia.weddingproducts.WeddingProductEvaluateActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * The activity is at once the fragments' network callback, the adapters' row-click listener and
 * the pay popup's listener, so every load, click and payment choice comes back to this one class.
 */
public class WodeDDActivity extends MyBaseActivity implements ItemFragment.OnNetCallbackListener, ItemOnClickListener, PayPopupWindow.OnPayClickListener {
    @ViewInject(R.id.tab_layout)
    private TabLayout toolbar_tab;
    @ViewInject(R.id.pager)
    private ViewPager fviewPager;
    /**
     * Holds the two ItemFragments in page order. Index 0 is the first page and index 1 the second,
     * and onSucces, onResume and the refresh calls index this list directly.
     */
    private List<BaseFragment> fragmentList;
    /**
     * Rows of the first page: only entries whose show_type is 1. The list is cleared and refilled
     * on each load and handed to the adapter, so a position in onItemClick indexes into it.
     */
    private ArrayList<OrderListEntity.DataBean> dataBeens = new ArrayList<>();
    /**
     * Rows of the second page: entries whose show_type is 2 or 4, rebuilt on each load the same
     * way as dataBeens.
     */
    private ArrayList<OrderListEntity.DataBean> assoreder = new ArrayList<>();
    /**
     * True when the last first-page payment started was "支付定金", false after "支付尾款". After a
     * successful payment it decides between an info form and the success screen.
     */
    private boolean isDingjin;
    /**
     * Id of the order last acted on. Pay buttons and the evaluation button set it; the payment
     * result paths and sendHttp read it.
     */
    private String order_id;
    /**
     * Flag of the first-page order being paid. After a deposit, "1" leads to
     * AddShoppingMessageActivity and any other value to FlagAddMessageActivity.
     */
    private String order_flag;
    private String distribution;
    /**
     * Set only by the "支付尾款" button. The success screen opens only when this and its image are
     * non-null.
     */
    private OrderListEntity.DataBean.ShareBean shareBean;
    /**
     * Source of the running payment: "1" for first-page orders, "2" for show_type 4 rows and "3"
     * for show_type 2 rows. Only "3" selects the isDan branch after success.
     */
    private String isShopping;
    /**
     * Read once from the launching intent; when true, back opens the home page instead of
     * finishing.
     */
    private boolean is_chenggong;

    // P1下单监听
    private View.OnClickListener p1listener;
    // 配件下单监听
    private View.OnClickListener aclistener;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Wires pager and tabs both ways and builds the click listeners before any adapter can be
     * created. It then adds the two fragments and sets the pager adapter. Both fragments get the
     * same list request with the user id and differ only in title, which onSucces uses to tell
     * their results apart.
     */
    private void initView() {
        // Defaults to false when the extra is absent, so back then simply finishes.
        is_chenggong = getIntent().getBooleanExtra("is_chenggong", false);

        fragmentList = new ArrayList<>();
        // Looked up again here although the field is also annotated for injection; the listeners
        // below attach to this instance.
        fviewPager = (ViewPager) findViewById(R.id.pager);
        // Restyles the tabs each time a page is selected, so the bold label follows the current
        // page.
        fviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                initTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Together these two listeners keep tab and pager in step: swiping moves the tab indicator
        // and tapping a tab moves the pager.
        fviewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(toolbar_tab));
        TabLayout.ViewPagerOnTabSelectedListener onTabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(fviewPager);
        toolbar_tab.addOnTabSelectedListener(onTabSelectedListener);

        // Must run before the pager adapter is set. onSucces passes p1listener and aclistener to
        // newly created row adapters, and they would be null otherwise.
        initButton();
        // Styles the first tab as selected before any page change has fired.
        initTab(0);
        showLoding();
        setTitle("我的订单");
        // The titles are the only thing that distinguishes the two fragments. onSucces compares
        // the callback title against getTitle of each, so they must stay different.
        fragmentList.add(ItemFragment.newInstance("http://api.photo.example/orders/orders_listnew_new?user_id=" + userEntity.getId()).setTitle("婚纱订单"));
        fragmentList.add(ItemFragment.newInstance("http://api.photo.example/orders/orders_listnew_new?user_id=" + userEntity.getId()).setTitle("配件订单"));

        // The adapter receives the list built above, so page index equals list index everywhere
        // else in this class.
        fviewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentList));

        // An index extra of 1 opens the second page; any other value, or none, stays on the first.
        if (getIntent().getIntExtra("index", 0) == 1) {
            fviewPager.setCurrentItem(1);
        }
    }

    /**
     * Reaches TabLayout's private tab strip, and each tab's private text view, by reflection. Any
     * exception, such as a field that does not exist in the running support library, is caught and
     * printed, and the tabs keep their previous look.
     */
    private void initTab(int position) {
        try {
            Field field = toolbar_tab.getClass().getDeclaredField("mTabStrip");
            field.setAccessible(true);
            LinearLayout linearLayout = (LinearLayout) field.get(toolbar_tab);
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View v = linearLayout.getChildAt(i);
                v.setPadding(0, 0, 0, 0);
                // The same Field variable is reused for each tab view's mTextView lookup.
                field = v.getClass().getDeclaredField("mTextView");
                field.setAccessible(true);
                TextView textView = (TextView) field.get(v);
                if (textView != null) {
                    // Every tab is reset to normal first, so only the tab at position ends up
                    // bold.
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    if (i == position) {
                        //设置字体为加粗样式
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                    // Each tab gets an equal share of the screen width, and its label is centred
                    // with side margins. Example: a 1080 px screen, 2 tabs and a label 120 px wide
                    // give (540 − 120) / 2 = 210.
                    int measuredWidth = (int) ScreenUtil.getTextWidth(textView, textView.getText().toString());
                    LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                    int Padding = (ScreenUtil.getScreenWidth(this) / linearLayout.getChildCount() - measuredWidth) / 2;
                    // One pixel comes off each margin, so the example above ends with 209 on each
                    // side. With zero width and weight 1, the tab view still fills the space left
                    // between its margins.
                    layoutparams.setMargins(Padding - 1, 0, Padding - 1, 0);
                    v.setLayoutParams(layoutparams);
                    v.invalidate();
                }
            }
        } catch (Exception e) {
            // Reflection failures only reach the log; the screen still works with the default tab
            // look.
            e.printStackTrace();
        }
    }

    /**
     * With is_chenggong set, back launches the home page with index 4 and does not finish this
     * activity; otherwise it just finishes.
     */
    @Override
    public void onBackPressed() {
        if (is_chenggong) {
            Intent intent = new Intent(this, HomePageActivity.class);
            intent.putExtra("index", 4);
            startActivity(intent);
        } else {
            finish();
        }
    }

    /**
     * Reloads both pages every time the activity returns to the foreground, so changes made on
     * detail or payment screens show up in the list.
     */
    @Override
    protected void onResume() {
        // The loading indicator is requested once per fragment, and each onSucces or onError
        // dismisses it.
        for (BaseFragment fragment : fragmentList) {
            showLoding();
            ((ItemFragment) fragment).chooseproductorderHttp();
        }
        super.onResume();
    }

    /**
     * Receives the JSON of one fragment's load and chooses the page by title. A title that matches
     * neither page only dismisses the loading indicator.
     */
    @Override
    public void onSucces(String str, RecyclerView recyclerView, String title) {
        if (title.equals(fragmentList.get(0).getTitle())) {
            // 婚纱订单的数据
            OrderListEntity orderListEntity = new Gson().fromJson(str, OrderListEntity.class);
            if (orderListEntity.getCode() == 200) {
                dataBeens.clear();
                // Example: a response whose show_types are 1, 2, 1 and 4 puts two rows on this
                // page, while the second page keeps the 2 and the 4.
                for (int i = 0; i < orderListEntity.getData().size(); i++) {
                    if (orderListEntity.getData().get(i).getShow_type() == 1) {
                        dataBeens.add(orderListEntity.getData().get(i));
                    }
                }

                // Reuses the existing adapter by handing it the refilled list. The first load
                // creates the adapter with p1listener, so row buttons reach the first-page switch.
                if (recyclerView.getAdapter() != null) {
                    ((HOrderAdapter) recyclerView.getAdapter()).notifyDataSetChanged(dataBeens);
                } else {
                    recyclerView.setAdapter(new HOrderAdapter(this, dataBeens, p1listener));
                }
                // An empty filtered list shows the empty-state image and text, even when the
                // server returned orders of other show_types.
                if (dataBeens.size() == 0) {
                    ((ItemFragment) fragmentList.get(0)).setEmpty(R.drawable.wodd_null, "暂无婚纱订单");
                }
            } else {
                // A non-200 code shows the server message and leaves the rows already shown in
                // place.
                ToastUtil.show(orderListEntity.getMessage());
            }
        }

        // A separate if rather than else: each result title is compared against both pages.
        if (title.equals(fragmentList.get(1).getTitle())) {
            // 配件订单数据
            OrderListEntity orderListEntity = new Gson().fromJson(str, OrderListEntity.class);
            if (orderListEntity.getCode() == 200) {
                assoreder.clear();
                for (int i = 0; i < orderListEntity.getData().size(); i++) {
                    // Rows of show_type 2 and 4 share this list. Their buttons are later told
                    // apart by each row's own show_type.
                    if (orderListEntity.getData().get(i).getShow_type() == 2 || orderListEntity.getData().get(i).getShow_type() == 4) {
                        assoreder.add(orderListEntity.getData().get(i));
                    }
                }

                // Same reuse rule as the first page, but with AssOrderAdapter and aclistener.
                if (recyclerView.getAdapter() != null) {
                    ((AssOrderAdapter) recyclerView.getAdapter()).notifyDataSetChanged(assoreder);
                } else {
                    recyclerView.setAdapter(new AssOrderAdapter(this, assoreder, aclistener));
                }

                if (assoreder.size() == 0) {
                    ((ItemFragment) fragmentList.get(1)).setEmpty(R.drawable.wodd_null, "暂无婚品订单");
                }
            } else {
                ToastUtil.show(orderListEntity.getMessage());
            }
        }

        // Runs on every path, including non-200 codes and unmatched titles.
        dismissLoding();
    }

    /**
     * Load failures are only logged; the rows already shown stay.
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback, String title) {
        Logger.e(ex.getMessage());
        dismissLoding();
    }

    /**
     * Opens the details for the tapped row on the current page. position is used as an index into
     * that page's filtered list, the same list its adapter was given.
     */
    @Override
    public void onItemClick(View view, int position) {
        // 婚纱点击
        if (fviewPager.getCurrentItem() == 0) {
            Intent intent = new Intent(this, OrderDetailsActivity.class);
            intent.putExtra("order_id", dataBeens.get(position).getId());
            startActivity(intent);
        }

        // 配件点击
        if (fviewPager.getCurrentItem() == 1) {
            // Show_type 2 and 4 rows open different detail screens, both keyed by oid rather than
            // id.
            if (assoreder.get(position).getShow_type() == 2) {
                Intent intent = new Intent(this, AccessOrderDetailsActivity.class);
                intent.putExtra("oid", assoreder.get(position).getOid());
                startActivity(intent);
            }

            if (assoreder.get(position).getShow_type() == 4) {
                Intent intent = new Intent(this, WeddingOrderDetailsActivity.class);
                intent.putExtra("oid", assoreder.get(position).getOid());
                startActivity(intent);
            }
        }
    }

    /***
     * 婚纱按钮点击监听
     **/
    private void initButton() {
        // Routes first-page row buttons. Each button carries its order bean as the view tag. The
        // view with id feiqidingdan opens the loan link; every other view is treated as a TextView
        // and dispatched on its visible label, so a label changed in the adapter or layout needs
        // the matching case here.
        p1listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final OrderListEntity.DataBean tag = (OrderListEntity.DataBean) v.getTag();
                // Opens the order's loan link in WebViewActivity with sharing turned off.
                if (v.getId() == R.id.feiqidingdan) {
                    Intent intent1 = new Intent(getContext(), WebViewActivity.class);
                    intent1.putExtra("url", tag.getLoan_link());
                    intent1.putExtra("isShare", false);
                    startActivity(intent1);
                } else {
                    TextView textView = (TextView) v;
                    Logger.e("婚纱：" + ((TextView) v).getText().toString() + " 状态：" + tag.getState());
                    // A label without a case here does nothing.
                    switch (((TextView) v).getText().toString()) {
                        // Starts the deposit request, then records what the payment result paths
                        // read later: isDingjin true, the order id and flag, and isShopping "1".
                        case "支付定金":
                            p1buy(tag.getId(), 1);
                            isDingjin = true;
                            order_id = tag.getId();
                            order_flag = tag.getFlag();
                            isShopping = "1";
                            break;
                        // The final payment also records distribution and share data, which the
                        // success screen receives after payment.
                        case "支付尾款":
                            p1buy(tag.getId(), 2);
                            isDingjin = false;
                            order_id = tag.getId();
                            order_flag = tag.getFlag();
                            distribution = tag.getDistribution();
                            shareBean = tag.getShare();
                            isShopping = "1";
                            break;
                        case "等待拍摄":
                            ToastUtil.show("请您耐心等待拍摄日期的到来哦~");
                            break;
                        case "查看底片":
                            Intent intent = new Intent(WodeDDActivity.this, HunShaPhotoWallActivity.class);
                            intent.putExtra("title", "确认底片");
                            intent.putExtra("order_num", tag.getOrder_num());
                            intent.putExtra("state", tag.getState());
                            intent.putExtra("oid", tag.getId());
                            intent.putExtra("photo_type", "1");
                            intent.putExtra("type", "2");
                            startActivity(intent);
                            break;
                        case "美照入册":
                            Intent intent2 = new Intent(WodeDDActivity.this, MeiZhaoRuCeActivity.class);
                            intent2.putExtra("order_num", tag.getOrder_num());
                            intent2.putExtra("state", tag.getState());
                            intent2.putExtra("oid", tag.getId());
                            intent2.putExtra("photo_type", "2");
                            intent2.putExtra("order_type", "1");
                            intent2.putExtra("type", "3");
                            startActivity(intent2);
                            break;
                        case "选择精修入册":
                            Intent intent22 = new Intent(WodeDDActivity.this, HunShaPhotoWallActivity.class);
                            intent22.putExtra("title", "选择精修入册");
                            intent22.putExtra("order_num", tag.getOrder_num());
                            intent22.putExtra("state", tag.getState());
                            intent22.putExtra("oid", tag.getId());
                            intent22.putExtra("photo_type", "1");
                            intent22.putExtra("type", "2");
                            startActivity(intent22);
                            break;
                        // Re-entering the album goes through the same acConfirm request as
                        // confirming receipt.
                        case "重新入册":
                            DialogUtil.showConfirmDialog(WodeDDActivity.this, "提示", "确定重新入册吗?", (dialog, which) -> {
                                acConfirm(tag.getId());
                                dialog.dismiss();
                            });
                            break;
                        case "取消订单":
                            DialogUtil.showConfirmDialog(WodeDDActivity.this, "提示", "确定要取消当前订单吗?", (dialog, which) -> {
                                // On success it shows the server message, reloads both pages and
                                // closes the dialog. orderStatech comes from the base activity.
                                orderStatech(tag.getId(), new MyBaseActivity.orderStatechCallback() {
                                    @Override
                                    public void onSucces(String result) {
                                        ToastUtil.show(new Gson().fromJson(result, BaseEntity.class).getMessage());
                                        ((ItemFragment) fragmentList.get(0)).chooseproductorderHttp();
                                        ((ItemFragment) fragmentList.get(1)).chooseproductorderHttp();
                                        dialog.dismiss();
                                    }
                                });
                            });
                            break;
                        // Only hides the pressed button; no request is sent.
                        case "修改拍摄日期":
                            textView.setVisibility(View.GONE);
                            break;
                        case "确认拍摄日期":
                            Intent intent3 = new Intent(WodeDDActivity.this, CheckTimeActivity.class);
                            intent3.putExtra("oid", tag.getId());
                            startActivity(intent3);
                            break;
                        case "填写信息":
                            // Free orders (is_free "1") always go to FlagAddMessageActivity with
                            // is_free passed as an int. Otherwise flag "1" picks
                            // AddShoppingMessageActivity and any other flag
                            // FlagAddMessageActivity.
                            if (tag.getIs_free().equals("1")) {
                                Intent intent4 = new Intent(WodeDDActivity.this, FlagAddMessageActivity.class);
                                intent4.putExtra("isList", true);
                                intent4.putExtra("is_free", Integer.valueOf(tag.getIs_free()));
                                intent4.putExtra("oid", tag.getId());
                                startActivity(intent4);
                            } else {
                                if (tag.getFlag().equals("1")) {
                                    Intent intent4 = new Intent(WodeDDActivity.this, AddShoppingMessageActivity.class);
                                    intent4.putExtra("isList", true);
                                    intent4.putExtra("oid", tag.getId());
                                    startActivity(intent4);
                                } else {
                                    Intent intent4 = new Intent(WodeDDActivity.this, FlagAddMessageActivity.class);
                                    intent4.putExtra("isList", true);
                                    intent4.putExtra("oid", tag.getId());
                                    startActivity(intent4);
                                }
                            }
                            break;
                        case "查看原始底片":
                            Intent intent5 = new Intent(WodeDDActivity.this, CheckOriginalPhotoActivity.class);
                            intent5.putExtra("oid", tag.getId());
                            startActivity(intent5);
                            break;
                        case "收货评价":
                            Intent intent6 = new Intent(WodeDDActivity.this, EvaluateActivity.class);
                            intent6.putExtra("id", tag.getId());
                            startActivity(intent6);
                            break;
                        case "实时拍摄":
                            Intent intent7 = new Intent(WodeDDActivity.this, HunShaPhotoWallForRealTimeShootingActivity.class);
                            intent7.putExtra("title", "实时拍摄");
                            intent7.putExtra("order_num", tag.getOrder_num());
                            intent7.putExtra("photo_type", "2");
                            intent7.putExtra("state", tag.getState());
                            intent7.putExtra("oid", tag.getId());
                            intent7.putExtra("type", "4");
                            startActivity(intent7);
                            break;
                        case "查看精修":
                            Intent intent9 = new Intent(WodeDDActivity.this, HunShaPhotoWallForForwardActivity.class);
                            intent9.putExtra("title", "查看精修");
                            intent9.putExtra("order_num", tag.getOrder_num());
                            intent9.putExtra("photo_type", "2");
                            intent9.putExtra("state", tag.getState());
                            intent9.putExtra("oid", tag.getId());
                            intent9.putExtra("type", "3");
                            startActivity(intent9);
                            break;
                        case "查看物流":
                            Intent intent12 = new Intent(WodeDDActivity.this, SeeLogisticsActivity.class);
                            intent12.putExtra("oid", tag.getId());
                            intent12.putExtra("order_num", tag.getOrder_num());
                            intent12.putExtra("type", "1");
                            startActivity(intent12);
                            break;
                        case "确认收货":
                            DialogUtil.showConfirmDialog(WodeDDActivity.this, "提示", "确认收货吗？", (dialog, which) -> {
                                acConfirm(tag.getId());
                                dialog.dismiss();
                            });
                            break;
                        // The three labels share one screen and differ only in type: "1", "2" and
                        // "3" in the order listed. order_type "1" marks a first-page order.
                        case "我要重拍":
                        case "我要重修":
                        case "我要重做":
                            Intent intent8 = new Intent(WodeDDActivity.this, ProblemOrderActivity.class);
                            intent8.putExtra("oid", tag.getId());
                            if (textView.getText().toString().equals("我要重拍")) {
                                intent8.putExtra("type", "1");
                            }

                            if (textView.getText().toString().equals("我要重修")) {
                                intent8.putExtra("type", "2");
                            }

                            if (textView.getText().toString().equals("我要重做")) {
                                intent8.putExtra("type", "3");
                            }
                            intent8.putExtra("order_type", "1");
                            startActivity(intent8);
                            break;
                        // order_id is stored here because sendHttp reads the field rather than
                        // taking an id parameter.
                        case "服务评价":
                            order_id = tag.getId();

                            new EvaluateDialog(WodeDDActivity.this, new EvaluateDialog.onBtnClickListener() {
                                @Override
                                public void onSure(float sysScore, float hzsScore, String comment) {
                                    // Scores are truncated to int before sending, so a score of
                                    // 4.5 is sent as 4. onExt ignores its input.
                                    sendHttp((int) sysScore, (int) hzsScore, comment);
                                }

                                @Override
                                public void onExt(float sysScore2, float hzsScore3, String comment) {

                                }
                            });
                            break;

                        case "确认精修排版": {
                            Intent intent10 = new Intent(WodeDDActivity.this, ConfirmTypesettingActivity.class);
                            intent10.putExtra("oid", tag.getId());
                            intent10.putExtra("order_num", tag.getOrder_num());
                            // order_type is the current page index plus one, so it is "1" when
                            // pressed on the first page.
                            intent10.putExtra("order_type", "" + (fviewPager.getCurrentItem() + 1));
                            startActivity(intent10);
                            break;
                        }
                        case "催他一下":
                            // Sends a reminder; the result dialog appears only when the server
                            // reports success.
                            urgeOrder(tag.getId());
                            break;
                        case "协商订单":
                            Intent intent13 = new Intent(WodeDDActivity.this, XieShangActivity.class);
                            intent13.putExtra("oid", tag.getId());
                            intent13.putExtra("order_num", tag.getOrder_num());

                            intent13.putExtra("city", tag.getCity());
                            // Maps order state to the negotiation type: "10" gives "4", "12" gives
                            // "3", "7" gives "2" and any other state "1". The city extra is put
                            // again below with the same value.
                            switch (tag.getState()) {
                                case "10":
                                    intent13.putExtra("type", "4");
                                    break;
                                case "12":
                                    intent13.putExtra("type", "3");
                                    break;
                                case "7":
                                    intent13.putExtra("type", "2");
                                    break;
                                default:
                                    intent13.putExtra("type", "1");
                                    break;
                            }
                            intent13.putExtra("city", tag.getCity());
                            intent13.putExtra("order_type", "1");
                            startActivity(intent13);
                            break;
                        case "联系客服":
                            // Looks up customer service details for the order's city.
                            selectPhoneHttp(tag.getCity());
                            break;

                    }
                }

            }
        };

        // Routes second-page row buttons. The shop view opens the shop; every other view falls
        // through to a label switch, chosen first by the row's show_type.
        aclistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final OrderListEntity.DataBean tag = (OrderListEntity.DataBean) v.getTag();
                // The cast runs before any id check, so every view given this listener is cast to
                // TextView.
                TextView textView = (TextView) v;

                if (v.getId() == R.id.access_item_no) {
                    Intent intent = new Intent(WodeDDActivity.this, ShopHomeActivity.class);
                    intent.putExtra("shop_id", tag.getStore_id());
                    startActivity(intent);
                } else {
                    // The state view also opens details while the second page is showing. It then
                    // still runs through the label switch below, because the switch is not in an
                    // else.
                    if (v.getId() == R.id.access_item_no_state) {
                        if (fviewPager.getCurrentItem() == 1) {
                            if (tag.getShow_type() == 2) {
                                Intent intent = new Intent(WodeDDActivity.this, AccessOrderDetailsActivity.class);
                                intent.putExtra("oid", tag.getOid());
                                startActivity(intent);
                            }

                            if (tag.getShow_type() == 4) {
                                Intent intent = new Intent(WodeDDActivity.this, WeddingOrderDetailsActivity.class);
                                intent.putExtra("oid", tag.getOid());
                                startActivity(intent);
                            }
                        }

                    }
                    Logger.e("配件：" + ((TextView) v).getText().toString() + " 状态：" + tag.getState());
                    // Show_type 4 and show_type 2 rows use separate switches because the same
                    // label, such as "取消订单" or "确认收货", calls a different request for each kind.
                    if (tag.getShow_type() == 4) {
                        switch (((TextView) v).getText().toString()) {
                            case "取消订单": {
                                DialogUtil.showConfirmDialog(WodeDDActivity.this, "提示", "确认要取消当前订单吗？", (dialog, which) -> {
                                    cancelOrder(tag.getOid());
                                    dialog.dismiss();
                                });
                                break;
                            }
                            case "删除订单": {
                                DialogUtil.showConfirmDialog(WodeDDActivity.this, "提示", "确认要删除当前订单吗？", (dialog, which) -> {
                                    delOrder(tag.getOid());
                                    dialog.dismiss();
                                });
                                break;
                            }
                            case "联系客服": {
                                // When logged in, opens the chat through SobotHelper with the
                                // row's own appKey, groupId, aid and store name; otherwise sends
                                // the user to log in.
                                if (DialogUtil.isLogin())
                                    SobotHelper.startSobotChat(WodeDDActivity.this, tag.getAppKey(), tag.getGroupId(), tag.getAid(), false, "2", "", tag.getStore_name(), "", "", "");
                                else
                                    DialogUtil.goToLogin(WodeDDActivity.this);
                                break;
                            }
                            case "确认收货": {
                                DialogUtil.showConfirmDialog(WodeDDActivity.this, "提示", "确认要收货吗？", (dialog, which) -> {
                                    confirmHarvest(tag.getOid());
                                    dialog.dismiss();
                                });
                                break;
                            }
                            case "查看物流": {
                                Intent intent = new Intent(WodeDDActivity.this, SeeLogisticsActivity.class);
                                intent.putExtra("oid", tag.getOid());
                                intent.putExtra("order_num", tag.getOrder_num());
                                intent.putExtra("type", "3");
                                startActivity(intent);
                                break;
                            }
                            // Marks the payment source as "2" and records the order id before
                            // fetching the amount with pgoupay.
                            case "立即支付": {
                                isShopping = "2";
                                order_id = tag.getOid();
                                pgoupay(tag.getOid());
                                break;
                            }
                            case "评价": {
                                Intent intent = new Intent(WodeDDActivity.this, WeddingProductEvaluateActivity.class);
                                Logger.e(tag == null);
                                Logger.e(tag.getList().size());
                                // Passes the whole row bean as an extra to the evaluation screen.
                                intent.putExtra("data", tag);
                                startActivity(intent);
                                break;
                            }
                        }
                    } else if (tag.getShow_type() == 2) {
                        switch (((TextView) v).getText().toString()) {
                            case "取消订单":
                                DialogUtil.showConfirmDialog(WodeDDActivity.this, "提示", "确认要取消当前订单吗？", (dialog, which) -> {
                                    accDel(tag.getOid());
                                    dialog.dismiss();
                                });
                                break;
                            case "查看订单":
                                // Opens the linked order's details using orders_id rather than the
                                // row's oid.
                                Intent intent14 = new Intent(WodeDDActivity.this, OrderDetailsActivity.class);
                                intent14.putExtra("order_id", tag.getOrders_id());
                                startActivity(intent14);
                                break;
                            case "美照入册":
                                Intent intent2 = new Intent(WodeDDActivity.this, MeiZhaoRuCeActivity.class);
                                intent2.putExtra("order_num", tag.getOrder_num());
                                intent2.putExtra("state", tag.getState());
                                intent2.putExtra("oid", tag.getOid());
                                intent2.putExtra("order_type", "2");
                                intent2.putExtra("type", "1");
                                startActivity(intent2);
                                break;
                            case "确认收货":
                                DialogUtil.showConfirmDialog(WodeDDActivity.this, "提示", "确认要收货吗？", (dialog, which) -> {
                                    acConfirm(tag.getOid());
                                    dialog.dismiss();
                                });
                                break;
                            case "我要重做":
                                Intent intent8 = new Intent(WodeDDActivity.this, ProblemOrderActivity.class);
                                intent8.putExtra("oid", tag.getOid());
                                intent8.putExtra("type", "3");
                                intent8.putExtra("order_type", "2");
                                startActivity(intent8);
                                break;
                            case "联系客服":
                                selectPhoneHttp(tag.getCity());
                                break;
                            case "查看排版":
                                Intent intent11 = new Intent(WodeDDActivity.this, ConfirmTypesettingActivity.class);
                                intent11.putExtra("oid", tag.getOid());
                                intent11.putExtra("order_num", tag.getOrder_num());
                                intent11.putExtra("order_type", "" + (fviewPager.getCurrentItem() + 1));
                                startActivity(intent11);
                                break;
                            case "绑定订单":
                                Intent intent13 = new Intent(WodeDDActivity.this, BangDingTaoCanActivity.class);
                                intent13.putExtra("pid", tag.getOid());
                                startActivity(intent13);
                                break;
                            // Uses the same acConfirm request as confirming receipt.
                            case "重新入册":
                                DialogUtil.showConfirmDialog(WodeDDActivity.this, "提示", "确认要取消当前订单吗？", (dialog, which) -> {
                                    acConfirm(tag.getOid());
                                    dialog.dismiss();
                                });
                                break;
                            case "查看物流":
                                Intent intent12 = new Intent(WodeDDActivity.this, SeeLogisticsActivity.class);
                                intent12.putExtra("oid", tag.getOid());
                                intent12.putExtra("order_num", tag.getOrder_num());
                                intent12.putExtra("type", "2");
                                startActivity(intent12);
                                break;
                            case "立即支付":
                                // isShopping "3" together with isDan records whether the order has
                                // exactly one item. After a successful payment, one item leads to
                                // BangDingTaoCanActivity and more than one to the success screen.
                                isShopping = "3";
                                order_id = tag.getOid();
                                if (tag.getList().size() == 1) {
                                    isDan = true;
                                } else {
                                    isDan = false;
                                }
                                goupay(tag.getOid());
                                break;
                            case "协商订单":
                                Intent intent15 = new Intent(WodeDDActivity.this, XieShangActivity.class);
                                intent15.putExtra("city", "0");
                                // State "5" gives negotiation type "4" and any other state "3".
                                // City is always "0" for these rows.
                                if (tag.getState().equals("5")) {
                                    intent15.putExtra("type", "4");
                                } else {
                                    intent15.putExtra("type", "3");
                                }
                                intent15.putExtra("oid", tag.getOid());
                                intent15.putExtra("order_num", tag.getOrder_num());
                                intent15.putExtra("order_type", "2");
                                startActivity(intent15);
                                break;

                        }
                    }
                }
            }
        };
    }

    // P1支付
    private void p1buy(String oid, final int i) {
        // Fetches the amount and payment details of a first-page order, then shows the pay popup.
        // The PayEntity is stored as the popup content view's tag because onClick receives only
        // the popup and reads the entity back from there.
        RequestParams requestParams = getRequestParams("https://api.photo.example/orders/gonewpay");
        requestParams.addBodyParameter("oid", oid);
        // Cache age 0 makes each attempt ask the server for the current amount.
        requestParams.setCacheMaxAge(0L);
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                super.onStarted();
                showLoding();
            }

            @Override
            public void onText(String str) {
                Logger.e("婚纱订单支付 : " + str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // Only a 200 code opens the popup; any other code shows the server message
                    // instead.
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        PayPopupWindow popupWindow = new PayPopupWindow(WodeDDActivity.this, WodeDDActivity.this);
                        // The popup is anchored at the bottom centre of the layout's root view.
                        popupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        TextView btn_cancel1 = (TextView) popupWindow.getContentView().findViewById(R.id.btn_cancel);
                        // The cancel button's text is replaced with the price line built from the
                        // returned money.
                        btn_cancel1.setText(DialogUtil.getPriceSpan("支付  ¥" + data.getString("money"), 11, 22));

                        // Unlike goupay and pgoupay, this entity also carries the oid.
                        PayEntity payEntity = new PayEntity();
                        payEntity.setOid(oid);
                        payEntity.setMoney(data.getString("money"));
                        payEntity.setName(data.getString("name"));
                        payEntity.setOrderNum(data.getString("order_num"));
                        payEntity.setWxnotifyUrl(data.getString("wx_notify_url"));
                        payEntity.setPaynotifyUrl(data.getString("notify_url"));
                        popupWindow.getContentView().setTag(payEntity);
                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after success, a non-200 code and a caught JSON error alike, so loading
                // closes once any text arrives.
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
            }
        });


    }

    // 确认订单
    private void acConfirm(String oid) {
        // Confirms an order on the server and reloads the current page on success.
        RequestParams requestParams = getRequestParams("http://api.photo.example/orders/confirm-all");
        requestParams.addBodyParameter("oid", oid);

        // type is the current page index plus one, so first-page buttons send "1" and second-page
        // buttons send "2".
        int i = fviewPager.getCurrentItem() + 1;
        requestParams.addBodyParameter("type", "" + i);
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
            }

            @Override
            public void onText(String str) {
                Logger.e(str);
                BaseEntity baseEntity = new Gson().fromJson(str, BaseEntity.class);
                if (baseEntity.getCode() == 200) {
                    ((ItemFragment) fragmentList.get(fviewPager.getCurrentItem())).chooseproductorderHttp();
                }
                // The data field is shown as a toast on success and on failure alike.
                ToastUtil.show(baseEntity.getData());
                dismissLoding();
            }
        });
    }

    /**
     * Cancels a show_type 4 order using oid and user_id. On success the current page reloads
     * without a message; on failure the data field is shown.
     */
    private void cancelOrder(String oid) {
        RequestParams requestParams = getRequestParams("http://api.photo.example/xporder/order-del");
        requestParams.addBodyParameter("oid", oid);
        requestParams.addBodyParameter("user_id", userEntity.getId());
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
            }

            @Override
            public void onText(String str) {
                Logger.e(str);
                BaseEntity baseEntity = new Gson().fromJson(str, BaseEntity.class);
                if (baseEntity.getCode() == 200) {
                    ((ItemFragment) fragmentList.get(fviewPager.getCurrentItem())).chooseproductorderHttp();
                } else {
                    ToastUtil.show(baseEntity.getData());
                }
                dismissLoding();
            }
        });
    }

    /**
     * Sends a reminder for a first-page order.
     */
    private void urgeOrder(String oid) {
        RequestParams requestParams = getRequestParams("http://api.photo.example/orders/reminder");
        requestParams.addBodyParameter("oid", oid);
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
            }

            @Override
            public void onText(String str) {
                Logger.e(str);
                OrdersReminderBean ordersReminderBean = JsonUtils.fromJson(str, OrdersReminderBean.class);
                // The code is compared as a string here, since OrdersReminderBean is parsed
                // through JsonUtils. On "200" the page reloads and the server message appears in a
                // dialog; otherwise only loading closes.
                if ("200".equals(ordersReminderBean.getCode())) {
                    ((ItemFragment) fragmentList.get(fviewPager.getCurrentItem())).chooseproductorderHttp();
                    CustomDialog.Builder builder = new CustomDialog.Builder(WodeDDActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage(ordersReminderBean.getMessage());
                    builder.setPositiveButton("确定", (dialog, which) -> dialog.dismiss());
                    builder.create().show();
                }
                dismissLoding();
            }
        });
    }

    //  确认收货
    private void confirmHarvest(String oid) {
        // Uses HttpClient, which offers no started hook here, so loading is shown before the
        // request is made.
        showLoding();
        HashMap<String, String> pa = new HashMap<>();
        pa.put("oid", oid);
        pa.put("user_id", userEntity.getId());
        HttpClient.getInstance(this).request("xporder/confirm", 2, pa, new ReqCallBack() {

            @Override
            public void onReqSuccess(Object result) {
                // The result arrives as Object and is cast to String before parsing.
                Logger.e((String) result);
                BaseEntity baseEntity = new Gson().fromJson((String) result, BaseEntity.class);
                // On success the current page reloads; on failure the data field is shown, and
                // loading closes in both cases.
                if (baseEntity.getCode() == 200) {
                    ((ItemFragment) fragmentList.get(fviewPager.getCurrentItem())).chooseproductorderHttp();
                } else {
                    ToastUtil.show(baseEntity.getData());
                }
                dismissLoding();

            }

            @Override
            public void onReqFailed(String errorMsg) {
                Logger.e(errorMsg);
                dismissLoding();
            }
        });
    }

    // 删除订单
    private void delOrder(String oid) {
        // Same flow as confirmHarvest but against the delete path; on success the reload drops the
        // deleted row.
        showLoding();
        HashMap<String, String> pa = new HashMap<>();
        pa.put("oid", oid);
        pa.put("user_id", userEntity.getId());
        HttpClient.getInstance(this).request("xporder/order-delete", 2, pa, new ReqCallBack() {

            @Override
            public void onReqSuccess(Object result) {
                Logger.e((String) result);
                BaseEntity baseEntity = new Gson().fromJson((String) result, BaseEntity.class);
                if (baseEntity.getCode() == 200) {
                    ((ItemFragment) fragmentList.get(fviewPager.getCurrentItem())).chooseproductorderHttp();
                } else {
                    ToastUtil.show(baseEntity.getData());
                }
                dismissLoding();

            }

            @Override
            public void onReqFailed(String errorMsg) {
                Logger.e(errorMsg);
                dismissLoding();
            }
        });
    }

    //  配件这里的支付
    private void goupay(final String oid) {
        // Fetches payment details for a show_type 2 order and opens the pay popup in the same way
        // as p1buy. No started or error hook is overridden, so loading is not shown here, and
        // dismissLoding runs only when text arrives.
        Logger.e(oid);
        RequestParams requestParams = getRequestParams("https://api.photo.example/accessories/gopay");
        requestParams.addBodyParameter("oid", oid);
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onText(String str) {
                Logger.e("配件订单支付 : " + str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        PayPopupWindow popupWindow = new PayPopupWindow(WodeDDActivity.this, WodeDDActivity.this);
                        popupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        TextView btn_cancel1 = (TextView) popupWindow.getContentView().findViewById(R.id.btn_cancel);
                        btn_cancel1.setText(DialogUtil.getPriceSpan("支付  ¥" + data.getString("money"), 11, 22));

                        PayEntity payEntity = new PayEntity();
                        payEntity.setMoney(data.getString("money"));
                        payEntity.setName(data.getString("name"));
                        payEntity.setOrderNum(data.getString("order_num"));
                        payEntity.setWxnotifyUrl(data.getString("wx_notify_url"));
                        payEntity.setPaynotifyUrl(data.getString("notify_url"));
                        popupWindow.getContentView().setTag(payEntity);
                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoding();
            }
        });
    }

    //  婚品订单支付
    private void pgoupay(final String oid) {
        // Fetches payment details for a show_type 4 order using the same popup flow as goupay. It
        // shows loading when the request starts and takes the name from goods_name.
        Logger.e(oid);
        RequestParams requestParams = getRequestParams("http://api.photo.example/xporder/getpay");
        requestParams.addBodyParameter("oid", oid);
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String str) {
                Logger.e("婚品订单支付 : " + str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        PayPopupWindow popupWindow = new PayPopupWindow(WodeDDActivity.this, WodeDDActivity.this);
                        popupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        TextView btn_cancel1 = (TextView) popupWindow.getContentView().findViewById(R.id.btn_cancel);
                        btn_cancel1.setText(DialogUtil.getPriceSpan("支付  ¥" + data.getString("money"), 11, 22));

                        PayEntity payEntity = new PayEntity();
                        payEntity.setMoney(data.getString("money"));
                        payEntity.setName(data.getString("goods_name"));
                        payEntity.setOrderNum(data.getString("order_num"));
                        payEntity.setWxnotifyUrl(data.getString("wx_notify_url"));
                        payEntity.setPaynotifyUrl(data.getString("notify_url"));
                        popupWindow.getContentView().setTag(payEntity);
                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoding();
            }
        });
    }

    // 配件删除订单
    private void accDel(String oid) {
        // Deletes a show_type 2 order using user_id and oid. Success reloads the current page;
        // failure shows the message field rather than data.
        RequestParams requestParams = getRequestParams("http://api.photo.example/accessories/del");
        requestParams.addBodyParameter("user_id", userEntity.getId());
        requestParams.addBodyParameter("oid", oid);
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
            }

            @Override
            public void onText(String str) {
                BaseEntity baseEntity = new Gson().fromJson(str, BaseEntity.class);
                if (baseEntity.getCode() == 200) {
                    ((ItemFragment) fragmentList.get(fviewPager.getCurrentItem())).chooseproductorderHttp();
                } else {
                    ToastUtil.show(baseEntity.getMessage());
                }
                dismissLoding();
            }
        });
    }

    // 联系客服
    private void selectPhoneHttp(String city) {
        // Fetches customer service details for a city and opens PhoneKefuPopup with the inherited
        // cityPhone and the returned appKey, groupId and aid.
        RequestParams requestParams = getRequestParams("http://api.photo.example/tools/kefu");
        requestParams.addBodyParameter("city", city);
        // 20 second connect timeout, and cache age 0 so the details are always fetched again.
        requestParams.setConnectTimeout(20000);
        requestParams.setCacheMaxAge(0L);
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String str) {
                try {
                    Logger.e(str);
                    JSONObject jsonObject = new JSONObject(str);
                    if (200 == jsonObject.getInt("code")) {
                        // optJSONObject gives null when data is absent; then nothing opens and
                        // only loading closes.
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            // A logged-out user is sent to log in instead of seeing the popup.
                            if (DialogUtil.isLogin()) {
                                new PhoneKefuPopup(WodeDDActivity.this, cityPhone, data.optString("appKey"), data.optString("groupId"), data.optString("aid"), false);
                            } else {
                                DialogUtil.goToLogin(WodeDDActivity.this);
                            }
                        }
                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
                // A network error closes loading and shows a toast asking the user to check the
                // network.
                ToastUtil.show("请检查网络");
            }
        });
    }


    /**
     * Receives the result of the pay2 path, which gets this handler in onClick; only messages with
     * what equal to 1 are handled. As a field initializer it binds to the looper of the thread
     * that constructs the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Logger.e((String) msg.obj);
                    // The message object is the raw result string, which PayResult splits into
                    // status, result and memo.
                    PayResult payResult = new PayResult(((String) msg.obj));
                    Logger.e(payResult.getResult());
                    String resultStatus = payResult.getResultStatus();
                    // Status "9000" counts as success: the current page reloads, and the fields
                    // recorded at button press choose the next screen.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.show("支付成功");
                        ((ItemFragment) fragmentList.get(fviewPager.getCurrentItem())).chooseproductorderHttp();
                        // isShopping "3" (show_type 2 rows) branches on isDan. Every other value,
                        // including "2" from show_type 4 rows, goes to the isDingjin branch.
                        if (isShopping.equals("3")) {
                            // Exactly one item leads to BangDingTaoCanActivity with the order id
                            // as pid, and this activity stays open.
                            if (isDan) {
                                Intent intent = new Intent(WodeDDActivity.this, BangDingTaoCanActivity.class);
                                intent.putExtra("pid", order_id);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(WodeDDActivity.this, ZhifuIsOkActivity.class);
                                intent.putExtra("type", "100");
                                intent.putExtra("oid", order_id);
                                intent.putExtra("isShopping", isShopping);
                                intent.putExtra("distribution", distribution);
                                // The success screen opens, and this activity finishes, only when
                                // share data with an image exists; otherwise the outcome is only
                                // logged and the user stays on the list.
                                if (shareBean != null && shareBean.getImg() != null) {
                                    intent.putExtra("img", shareBean.getImg());
                                    intent.putExtra("content", shareBean.getContent());
                                    intent.putExtra("title", shareBean.getTitle());
                                    intent.putExtra("url", shareBean.getUrl());
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Logger.e("是空的");
                                }
                            }
                        } else {
                            if (isDingjin) {
                                // A paid deposit with flag "1" opens AddShoppingMessageActivity
                                // and any other flag opens FlagAddMessageActivity; either way this
                                // activity finishes.
                                if ("1".equals(order_flag)) {
                                    Intent intent = new Intent(WodeDDActivity.this, AddShoppingMessageActivity.class);
                                    intent.putExtra("oid", order_id);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(WodeDDActivity.this, FlagAddMessageActivity.class);
                                    intent.putExtra("oid", order_id);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                // A final payment follows the same share-data rule as the isDan
                                // false case above.
                                Intent intent = new Intent(WodeDDActivity.this, ZhifuIsOkActivity.class);
                                intent.putExtra("type", "100");
                                intent.putExtra("oid", order_id);
                                intent.putExtra("isShopping", isShopping);
                                intent.putExtra("distribution", distribution);
                                if (shareBean != null && shareBean.getImg() != null) {
                                    intent.putExtra("img", shareBean.getImg());
                                    intent.putExtra("content", shareBean.getContent());
                                    intent.putExtra("title", shareBean.getTitle());
                                    intent.putExtra("url", shareBean.getUrl());
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Logger.e("是空的");
                                }
                            }
                        }
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtil.show(payResult.getMemo());
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.show("支付结果确认中");
                        }
                        ToastUtil.show(payResult.getMemo());
                    }
                    break;
            }
        }
    };


    /**
     * Posts the service evaluation for order_id, which the evaluation button set just before
     * opening the dialog.
     */
    private void sendHttp(int sysScore, int hzsScore, String comment) {
        RequestParams requestParams = getRequestParams("http://api.photo.example/orders/order-comment");
        requestParams.addBodyParameter("orders_id", order_id);
        requestParams.addBodyParameter("comments", comment);
        requestParams.addBodyParameter("sys_score", "" + sysScore);
        requestParams.addBodyParameter("hzs_score", "" + hzsScore);
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String str) {
                Logger.e(str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // The server message is shown whatever the code is.
                    ToastUtil.show(jsonObject.getString("message"));
                    // Loading closes before the code check, and again in the catch when parsing
                    // fails.
                    dismissLoding();
                    // Only a 200 code reloads the current page.
                    if (jsonObject.getInt("code") == 200) {
                        ((ItemFragment) fragmentList.get(fviewPager.getCurrentItem())).chooseproductorderHttp();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoding();
                    Logger.e(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Logger.e(ex.getMessage());
                dismissLoding();
            }
        });
    }


    /**
     * Set only by the show_type 2 pay button, and read only when isShopping is "3".
     */
    private boolean isDan = false;

    /**
     * Otto subscriber for NotifyMessage events. Code 15 runs the same success handling as
     * handler's "9000" branch, code 16 shows a failure toast, and other codes are only logged.
     */
    @Override
    @Subscribe
    public void notify(NotifyMessage message) {
        Logger.e(message.toString());
        if (message.getMessageCode() == 15) {
            ToastUtil.show("支付成功");
            ((ItemFragment) fragmentList.get(fviewPager.getCurrentItem())).chooseproductorderHttp();
            // Same routing as handler: "3" branches on isDan, and other values branch on isDingjin
            // and order_flag.
            if (isShopping.equals("3")) {
                if (isDan) {
                    Intent intent = new Intent(this, BangDingTaoCanActivity.class);
                    intent.putExtra("pid", order_id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ZhifuIsOkActivity.class);
                    intent.putExtra("type", "100");
                    intent.putExtra("oid", order_id);
                    intent.putExtra("isShopping", isShopping);
                    intent.putExtra("distribution", distribution);
                    if (shareBean != null && shareBean.getImg() != null) {
                        intent.putExtra("img", shareBean.getImg());
                        intent.putExtra("content", shareBean.getContent());
                        intent.putExtra("title", shareBean.getTitle());
                        intent.putExtra("url", shareBean.getUrl());
                        startActivity(intent);
                        finish();
                    } else {
                        Logger.e("是空的");
                    }
                }
            } else {
                if (isDingjin) {
                    if ("1".equals(order_flag)) {
                        Intent intent = new Intent(this, AddShoppingMessageActivity.class);
                        intent.putExtra("oid", order_id);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(this, FlagAddMessageActivity.class);
                        intent.putExtra("oid", order_id);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Intent intent = new Intent(this, ZhifuIsOkActivity.class);
                    intent.putExtra("type", "100");
                    intent.putExtra("oid", order_id);
                    intent.putExtra("isShopping", isShopping);
                    intent.putExtra("distribution", distribution);
                    if (shareBean != null && shareBean.getImg() != null) {
                        intent.putExtra("img", shareBean.getImg());
                        intent.putExtra("content", shareBean.getContent());
                        intent.putExtra("title", shareBean.getTitle());
                        intent.putExtra("url", shareBean.getUrl());
                        startActivity(intent);
                        finish();
                    } else {
                        Logger.e("是空的");
                    }
                }
            }
        } else if (message.getMessageCode() == 16) {
            ToastUtil.show("支付失败");
        }

    }

    /**
     * Called by PayPopupWindow with the chosen payment method. The popup is dismissed first, and
     * the PayEntity left on its content view by p1buy, goupay or pgoupay is read back.
     */
    @Override
    public void onClick(PopupWindow popupWindow, int whichPay) {
        popupWindow.dismiss();
        Logger.e(whichPay);
        PayEntity payEntity = (PayEntity) popupWindow.getContentView().getTag();
        Logger.e(payEntity == null);
        // Value 2 starts pay2 with the notify URL and passes handler along for the result; the
        // code shown here does not handle other choices.
        if (whichPay == 2) {
            new PayHelper().pay2(this, payEntity.getName(), payEntity.getMoney(), payEntity.getOrderNum(), payEntity.getPaynotifyUrl(), handler);
        }

        // Value 1 starts wxPay with the wx notify URL; no handler is passed on this path.
        if (whichPay == 1) {
            new PayHelper().wxPay(this, payEntity.getName(), payEntity.getMoney(), payEntity.getOrderNum(), payEntity.getWxnotifyUrl());
        }
    }
}
