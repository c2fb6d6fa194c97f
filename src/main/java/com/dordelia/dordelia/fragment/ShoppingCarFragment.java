/*
 * Shows the shopping cart as one flat RecyclerView list of typed rows: headers, accessory items,
 * product items, settlement rows, an empty-cart row and paired recommendation rows. When the user
 * is logged in, updata first uploads any locally stored items with addCar and then rebuilds the
 * list from the server in getData. When logged out, it shows the rows kept in DatabaseManager.
 * Either way getShopcartRecommend appends recommendation rows to the shared entityList and is the
 * step that hands it to the adapter. The isCilck flag blocks a second click until the current
 * action or request ends, and isRenovate, set by a bus message, triggers a reload on resume or
 * when the fragment is shown.
 */
package com.dordelia.dordelia.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.log.util.Logger;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.squareup.otto.Subscribe;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.accessories.AccessGouMaiActivity;
import com.dordelia.dordelia.activity.HomePageActivity;
import com.dordelia.dordelia.activity.ShoppingCarActivity;
import com.dordelia.dordelia.adapter.ShoppingCarAdapter;
import com.dordelia.dordelia.entity.BaseEntity;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.entity.ShoppingCommodityEntiy;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.myinterface.ItemOnClickListener;
import com.dordelia.dordelia.shop.PlaceAnOrderActivity;
import com.dordelia.dordelia.shop.ProductDetailsActivity;
import com.dordelia.dordelia.shop.ShopHomeActivity;
import com.dordelia.dordelia.store.DatabaseManager;
import com.dordelia.dordelia.util.UrlConstants;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.weddingproducts.WeddingProductsConfirmOrderActivity;
import com.dordelia.dordelia.widget.RecyclerTouchListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 购物车
 */

public class ShoppingCarFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener, ItemOnClickListener {
    /**
     * Bound by xUtils injection to the RecyclerView inside the swipe layout; the adapter positions
     * used throughout index into the same list as entityList.
     */
    @ViewInject(R.id.swipe_target)
    private RecyclerView listview;

    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;

    /**
     * True when the last recommendation page came back with a multiple of 10 goods, which
     * onLoadMore takes as a sign that another page may exist.
     */
    private boolean isAll;
    private ShoppingCarAdapter adapter;
    /**
     * Row list shared by updata, getData, getShopcartRecommend and updateShoppingCarNum; it is
     * cleared and rebuilt on each reload and then passed whole to the adapter.
     */
    private ArrayList<ShoppingCommodityEntiy> entityList = new ArrayList<>();

    /**
     * Click guard: onItemClick ignores clicks while it is true. Each branch clears it once its
     * synchronous work or its request's onFinished is done.
     */
    private boolean isCilck;
    /**
     * One-based recommendation page; it is reset to 1 on every full reload and moved back by one
     * when a later page fails or comes back empty.
     */
    private int page = 1;

    /**
     * Takes no arguments; the fragment reads all of its state from the login state and the local
     * database when it loads.
     */
    public static ShoppingCarFragment newInstance() {
        ShoppingCarFragment f = new ShoppingCarFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_twitter_recycler;
    }

    @Override
    protected void initViewsAndEvents(View view, Bundle savedInstanceState) {
        // The status bar is made translucent in setStatusBar, so the title bar is pushed down by
        // the status bar height to stay visible below it.
        view.findViewById(R.id.title_layout).setPadding(0, ScreenUtil.getStatusBarHeight(getActivity()), 0, 0);
        listview.setHasFixedSize(true);
        listview.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ShoppingCarAdapter(getActivity());
        adapter.setItemOnClickListener(this);
        listview.setAdapter(adapter);

        // Adds swipe-to-reveal deletion. The swipe position indexes the adapter list, and rows
        // that are not cart items are later marked unswipeable in getShopcartRecommend.
        onTouchListener = new RecyclerTouchListener(getActivity(), listview);
        onTouchListener.setClickable().setLongClickable()
                .setSwipeOptionViews(R.id.tv_delete).setSwipeable(new RecyclerTouchListener.OnSwipeOptionsClickListener() {
            @Override
            public void onSwipeOptionClicked(int viewId, int position) {
                switch (viewId) {
                    case R.id.tv_delete:
                        ShoppingCommodityEntiy entiy = adapter.getList().get(position);
                        dialog(entiy);
                        break;
                }
            }
        });
        // Only load-more is used, to page through recommendations; pull-to-refresh stays off.
        swipeToLoadLayout.setLoadMoreEnabled(true);
        swipeToLoadLayout.setRefreshEnabled(false);
        // Posting delays the first load until the layout has been attached and run, so the loading
        // views and the list exist when updata touches them.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                updata();
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(this);
        TextView titletext = (TextView) view.findViewById(R.id.title);
        titletext.setText("购物车");

    }

    /**
     * Retry from the error layout always goes to the server fetch, with no check of the login
     * state.
     */
    @Override
    public void onReload() {
        hideErrorLayout();
        getData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The back arrow is shown only when the cart runs in its own ShoppingCarActivity. In any
        // other host it is INVISIBLE rather than GONE, so the title keeps its position.
        if (getActivity() instanceof ShoppingCarActivity) {
            getView().findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.iv_back).setOnClickListener(this);
        } else {
            getView().findViewById(R.id.iv_back).setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Chooses among three loads. Logged in with local items: addCar uploads them, and its
     * onFinished calls getData. Logged in with no local items: getData alone. Logged out: the
     * stored items go straight into entityList, followed only by recommendations, with no headers
     * or settlement rows. The first else belongs to the inner count check and the second to the
     * login check.
     */
    private void updata() {
        entityList.clear();
        if (DialogUtil.isLogin())
            if (DatabaseManager.getCommodityCount() > 0) {
                ArrayList<ShoppingCommodityEntiy> entitys = DatabaseManager.getCommodityList();
                addCar(entitys);
            } else {
                showLoding();
                getData();
            }
        else {
            showLoding();
            entityList.addAll(DatabaseManager.getCommodityList());
            // A logged-out reload skips getData, which would reset the page, so the page is reset
            // here before the recommendation list starts again.
            page = 1;
            getShopcartRecommend();
        }
    }


    @Override
    public void onItemClick(View view, int position) {
        // Recommendation cells keep their goods code in the view tag. This check runs before and
        // apart from the click guard, so such a click then also reaches the switch, where the
        // default branch clears the guard.
        if (view.getId() == R.id.recommend1_layout || view.getId() == R.id.recommend2_layout) {
            Intent intent_details = new Intent(getActivity(), ProductDetailsActivity.class);
            intent_details.putExtra("goods_code", view.getTag().toString());
            startActivity(intent_details);
        }

        if (!isCilck) {
            isCilck = true;
            final ShoppingCommodityEntiy commodity = adapter.getList().get(position);
            switch (view.getId()) {
                case R.id.shop_name_layout:
                case R.id.go_qucoudan:
                    Intent intent = new Intent(getActivity(), ShopHomeActivity.class);
                    // The shop id comes from the row that DialogUtil.getItemPosition finds from
                    // the clicked view, not from the position passed in.
                    intent.putExtra("shop_id", adapter.getList().get(DialogUtil.getItemPosition(listview, view)).getStore_id());
                    startActivity(intent);
                    isCilck = false;
                    break;
                // The select-all checkbox sits on a settlement row. Type 3 sends scope "1"
                // (accessories) and type 5 sends scope "2" (products). State "1" means checked and
                // "2" unchecked; selectAll clears the guard.
                case R.id.quanxuan:
                    if (commodity.getType() == 3) {
                        selectAll("1", ((CheckBox) view).isChecked() ? "1" : "2");
                    }
                    if (commodity.getType() == 5) {
                        selectAll("2", ((CheckBox) view).isChecked() ? "1" : "2");
                    }
                    break;
                // There is no break, so a click on the row layout falls through and toggles the
                // row exactly like a click on the checkbox.
                case R.id.check_box_layout:
                    Logger.e("layout");
                case R.id.checkBox1:
                    Logger.e("checkbox");
                    select(position);
                    break;
                // Opens the item detail: accessory rows (type 2) go to AccessGouMaiActivity with
                // their code, and product rows (type 4) go to ProductDetailsActivity with their
                // goods code.
                case R.id.rowFG:
                    Intent intent1 = new Intent();
                    if (commodity.getType() == 2) {
                        intent1.setClass(getActivity(), AccessGouMaiActivity.class);
                        intent1.putExtra("id", commodity.getCode());
                    } else if (commodity.getType() == 4) {
                        intent1.setClass(getActivity(), ProductDetailsActivity.class);
                        intent1.putExtra("goods_code", commodity.getGoods_code());
                    }
                    startActivity(intent1);
                    isCilck = false;
                    break;
                case R.id.car_sub:
                    // The quantity may not go below 1; to remove an item the user must delete it.
                    if (commodity.getNum() == 1) {
                        ToastUtil.show("亲,商品数量不能为 0 哦!");
                        isCilck = false;
                    } else {
                        updateNum(commodity, position, "dec");
                    }
                    break;
                case R.id.car_add:
                    // Accessories have a fixed cap of 99, while products use their stock string.
                    // For example, stock "5" with a quantity of 5 shows the limit toast, and a
                    // quantity of 4 sends an "add" to updateNum.
                    final int limit;
                    if (commodity.getType() == 2) {
                        limit = 99;
                    } else {
                        limit = Integer.parseInt(commodity.getStock());
                    }

                    // A product with zero stock cannot be increased, so the user is offered
                    // removal instead. The return skips the limit check below, and the guard has
                    // already been cleared.
                    if (limit == 0) {
                        AlertDialog.Builder dbuilder = new AlertDialog.Builder(getActivity());
                        dbuilder.setMessage("该商品已经没有库存，确定移除该商品?").setTitle("移除商品").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delete(commodity);
                                dialog.dismiss();
                            }
                        });
                        AlertDialog adialog = dbuilder.create();
                        adialog.show();
                        isCilck = false;
                        return;
                    }
                    if (commodity.getNum() >= limit) {
                        ToastUtil.show("亲,库存紧张最多只能购买 " + limit + " 件哦!");
                        isCilck = false;
                    } else {
                        updateNum(commodity, position, "add");
                    }
                    break;
                // The quantity field's tag holds the row position; showEditAdilog reads it to find
                // the row and passes it on.
                case R.id.car_current:
                    showEditAdilog(view);
                    isCilck = false;
                    break;
                case R.id.go_shopping:
                    // Only the empty-cart row (type 8) reacts. It opens HomePageActivity with
                    // extra "index" set to 3.
                    if (commodity.getType() == 8) {
                        Intent intent2 = new Intent(getActivity(), HomePageActivity.class);
                        intent2.putExtra("index",3);
                        startActivity(intent2);
                    }
                    isCilck = false;
                    break;
                // Checkout: the products row (type 5) goes straight to confirmShoppingCar, while
                // the accessories row (type 3) first asks the server in checkoverorders.
                // Logged-out users are sent to login instead.
                case R.id.btn_zhifu:
                    if (DialogUtil.isLogin()) {
                        if (commodity.getType() == 5) {
                            confirmShoppingCar(commodity.getType());
                        } else if (commodity.getType() == 3) {
                            checkoverorders(commodity.getType());
                        }
                    } else {
                        DialogUtil.goToLogin(getActivity());
                        isCilck = false;
                    }
                    break;
                default:
                    isCilck = false;
                    break;
            }
        }

    }

    /**
     * Opens a dialog for typing a quantity. Its + and - buttons only change the text field; only
     * the confirm button saves a change, locally or on the server.
     */
    private void showEditAdilog(final View anchor) {
        final ShoppingCommodityEntiy commodity = adapter.getList().get((int) anchor.getTag());
        final Dialog editDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
        View view = View.inflate(getContext(), R.layout.shopping_edit_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setText("修改购买数量");
        final EditText editText = (EditText) view.findViewById(R.id.car_current);
        editText.setText(String.valueOf(commodity.getNum()));
        editText.setSelection(editText.getText().length());


        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    ToastUtil.show("亲,商品数量不能为空哦!");
                    editText.setText(String.valueOf(commodity.getNum()));
                    editText.setSelection(editText.getText().length());
                }
                // The number is read from the field after the empty-field reset above has put back
                // the current quantity.
                int number = Integer.parseInt(editText.getText().toString());
                // Same limit rule as the inline + button: 99 for accessories, the parsed stock for
                // products.
                int limit;
                if (commodity.getType() == 2) {
                    limit = 99;
                } else {
                    limit = Integer.parseInt(commodity.getStock());
                }
                switch (view.getId()) {
                    case R.id.car_add:
                        // Example with a limit of 5: a field value of 5 or more shows the toast
                        // and is set to 5, while a value of 3 becomes 4.
                        if (number >= limit) {
                            ToastUtil.show("亲,库存紧张最多只能购买 " + limit + " 件哦!");
                            editText.setText(String.valueOf(limit));
                            editText.setSelection(editText.getText().length());
                        } else {
                            number += 1;
                            editText.setText(String.valueOf(number));
                        }
                        break;
                    case R.id.car_sub:
                        if (number == 1) {
                            ToastUtil.show("亲,商品数量不能为 0 哦!");
                            editText.setText("1");
                            editText.setSelection(editText.getText().length());
                        } else {
                            number -= 1;
                            editText.setText(String.valueOf(number));
                        }
                        break;
                    case R.id.cancel_btn:
                        editDialog.dismiss();
                        break;
                    // On confirm, 0 is rejected; a value over the limit is clamped and the dialog
                    // stays open; an unchanged value just closes the dialog. Otherwise the new
                    // value is sent to the server when logged in, or saved to the database and the
                    // row redrawn when logged out.
                    case R.id.confirm_btn:
                        if (number == 0) {
                            ToastUtil.show("亲,商品数量不能为 0 哦");
                        } else if (number > limit) {
                            ToastUtil.show("亲,库存紧张最多只能购买" + limit + "件哦!");
                            editText.setText(String.valueOf(limit));
                            editText.setSelection(editText.getText().length());
                        } else if (number == commodity.getNum()) {
                            editDialog.dismiss();
                        } else {
                            if (DialogUtil.isLogin()) {
                                updateShoppingCarNum(number, (int) anchor.getTag());
                            } else {
                                try {
                                    commodity.setNum(Integer.parseInt(editText.getText().toString()));
                                    DatabaseManager.saveCommodity(commodity);
                                    adapter.notifyItemChanged((int) anchor.getTag());
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The dialog closes as soon as the request is sent;
                            // updateShoppingCarNum applies or rejects the value later, when the
                            // response arrives.
                            editDialog.dismiss();
                        }
                        break;
                }

            }
        };


        view.findViewById(R.id.car_add).setOnClickListener(listener);
        view.findViewById(R.id.car_sub).setOnClickListener(listener);
        view.findViewById(R.id.cancel_btn).setOnClickListener(listener);
        view.findViewById(R.id.confirm_btn).setOnClickListener(listener);


        editDialog.setContentView(view);
        editDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
        }
    }


    /**
     * Before accessory checkout, asks the server whether this user may buy accessories.
     * data.result == 1 continues to confirmShoppingCar; any other value shows a message.
     * onFinished clears the click guard after success or error.
     */
    private void checkoverorders(final int type) {
        if (DialogUtil.isLogin()) {
            RequestParams params = getRequestParams("http://api.shop.example/accessories/check_buy");
            params.addBodyParameter("user_id", MyBaseActivity.userEntity.getId());
            params.setCacheMaxAge(0L);

            sendGet(params, new TextCallback() {

                @Override
                public void onText(String result) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);
                        // A code of 200 marks success; for any other code the server's message is
                        // shown as is.
                        if (json.getInt("code") == 200) {
                            Logger.e(json.getJSONObject("data").getInt("result"));
                            if (json.getJSONObject("data").getInt("result") == 1) {
                                confirmShoppingCar(type);
                            } else {
                                ToastUtil.show("请先购买婚纱照！");
                            }
                        } else {
                            ToastUtil.show(json.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dismissLoding();
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    showLoding();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    Logger.e(ex.getMessage());
                    dismissLoding();
                    showErrorLayout();
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    isCilck = false;
                }

            });

        }
    }

    /**
     * Rebuilds entityList from the server cart in a fixed order. Accessory section: header (type
     * 9), items (type 2), settlement (type 3). Product section: header (type 1), each store's
     * items (type 4), one settlement after the last store (type 5). Then an empty-cart row (type
     * 8) if both sections are empty, and the recommendation header (type 6). For example, 2
     * accessories and one store with 3 goods give types 9,2,2,3,1,4,4,4,5,6.
     */
    private void getData() {
        entityList.clear();
        page = 1;
        RequestParams params = getRequestParams("http://api.shop.example/xpmall/shoppingcar-list");
        params.addBodyParameter("user_id", MyBaseActivity.userEntity.getId());
        params.addBodyParameter("type", "3");
        params.setCacheMaxAge(0L);
        ((MyBaseActivity) getActivity()).sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    // A missing data, accessories or product key throws JSONException, which shows
                    // the error layout instead of a partial list.
                    JSONObject data = json.getJSONObject("data");
                    JSONArray jsonArray = data.getJSONArray("accessories");
                    JSONArray jsonArray2 = data.getJSONArray("product");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ShoppingCommodityEntiy shoppingBean = new ShoppingCommodityEntiy();
                        shoppingBean.setId(jsonArray.optJSONObject(i).optString("id", ""));
                        shoppingBean.setCode(jsonArray.optJSONObject(i).optString("code", ""));
                        shoppingBean.setGoods_code(jsonArray.optJSONObject(i).optString("code", ""));
                        shoppingBean.setGoods_name(jsonArray.optJSONObject(i).optString("name", ""));
                        shoppingBean.setPrice(jsonArray.optJSONObject(i).optDouble("price", 0.00));
                        shoppingBean.setPic(jsonArray.optJSONObject(i).optString("pic", ""));
                        shoppingBean.setProper_info("");
                        // An item the server does not mark counts as selected, because is_choose
                        // defaults to "1".
                        shoppingBean.setIs_choose(jsonArray.optJSONObject(i).optString("is_choose", "1").equals("1"));
                        shoppingBean.setNum(Integer.parseInt(jsonArray.optJSONObject(i).optString("num", "0")));
                        // Accessories get a fixed stock of "99" and status "3", so the stock and
                        // status checks used for products always treat them as available.
                        shoppingBean.setStock("99");
                        shoppingBean.setStatus("3");
                        shoppingBean.setType(2);
                        entityList.add(shoppingBean);

                    }
                    if (jsonArray.length() != 0) {
                        ShoppingCommodityEntiy sp = new ShoppingCommodityEntiy();
                        sp.setType(9);
                        // drawable resource id of the header image
                        sp.setPic("2130839951");
                        // The header goes in at index 0, ahead of the accessory rows already
                        // added, while the settlement row goes at the end of the section.
                        entityList.add(0, sp);
                        ShoppingCommodityEntiy entity = new ShoppingCommodityEntiy();
                        entity.setType(3);
                        entityList.add(entity);
                    }
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        // The product header is added only when at least one store came back, on
                        // the first store.
                        if (i == 0) {
                            ShoppingCommodityEntiy entiy = new ShoppingCommodityEntiy();
                            entiy.setType(1);
                            // drawable resource id of the header image
                            entiy.setPic("2130840271");
                            entityList.add(entiy);
                        }
                        JSONObject json_store_List = jsonArray2.getJSONObject(i);
                        JSONArray json_list = json_store_List.getJSONArray("list");
                        for (int j = 0; j < json_list.length(); j++) {
                            ShoppingCommodityEntiy shoppingBean = new ShoppingCommodityEntiy();
                            shoppingBean.setType(4);
                            // No separate row is made for a store; each product row carries its
                            // store's id, name and free-shipping threshold.
                            shoppingBean.setStore_id(json_store_List.optString("store_id", "0"));
                            shoppingBean.setFree_express_amount(Double.parseDouble(json_store_List.optString("free_express_amount", "0.00")));
                            shoppingBean.setStore_name(json_store_List.optString("store_name", ""));
                            shoppingBean.setId(json_list.getJSONObject(j).optString("id", ""));
                            shoppingBean.setGoods_code(json_list.getJSONObject(j).optString("goods_code", ""));
                            shoppingBean.setCode(json_list.getJSONObject(j).optString("code", ""));
                            shoppingBean.setGoods_name(json_list.getJSONObject(j).optString("goods_name", ""));
                            shoppingBean.setIs_free(json_list.getJSONObject(j).optString("is_free", "0"));
                            shoppingBean.setPrice(Double.parseDouble(json_list.getJSONObject(j).optString("price", "0.00")));
                            shoppingBean.setPic(json_list.getJSONObject(j).optString("pic", ""));
                            shoppingBean.setProper_info(json_list.getJSONObject(j).optString("proper_info", ""));
                            shoppingBean.setNum(Integer.parseInt(json_list.getJSONObject(j).optString("num", "0")));
                            shoppingBean.setStock(json_list.getJSONObject(j).optString("stock", "0"));
                            shoppingBean.setStatus(json_list.getJSONObject(j).optString("status", "3"));
                            shoppingBean.setIs_new(json_list.getJSONObject(j).optInt("is_new", 0) + "");
                            // A product may stay selected only if its status is "3" and its stock
                            // is positive. For example, stock "0" forces it unselected whatever
                            // the server's is_choose says, so confirmShoppingCar never picks it
                            // up.
                            if (shoppingBean.getStatus().equals("3") && Integer.parseInt(shoppingBean.getStock()) > 0) {
                                shoppingBean.setIs_choose(json_list.optJSONObject(j).optString("is_choose", "1").equals("1"));
                            } else {
                                shoppingBean.setIs_choose(false);
                            }
                            entityList.add(shoppingBean);
                        }

                        // One settlement row follows the last store and covers the products of
                        // every store together.
                        if (i == jsonArray2.length() - 1) {
                            ShoppingCommodityEntiy entity = new ShoppingCommodityEntiy();
                            entity.setType(5);
                            entityList.add(entity);
                        }

                    }

                    if (jsonArray.length() == 0 && jsonArray2.length() == 0) {
                        ShoppingCommodityEntiy entiy = new ShoppingCommodityEntiy();
                        entiy.setType(8);
                        entityList.add(entiy);
                    }
                    ShoppingCommodityEntiy entity = new ShoppingCommodityEntiy();
                    entity.setType(6);
                    // drawable resource id of the recommendation header
                    entity.setPic("2130840272");
                    entityList.add(entity);

                    // The adapter gets the rebuilt list only when this recommendation request
                    // succeeds, because setdata is called in its success path.
                    getShopcartRecommend();

                } catch (JSONException e) {
                    Logger.e(e.getMessage());
                    Logger.e("swa  " + e.getMessage());
                    showErrorLayout();
                }
                // Runs after both parsing and the error path, so the loading view shown in
                // onStarted is always closed.
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
                Logger.e("s  " + ex.getMessage());
                showErrorLayout();
            }
        });

    }


    /**
     * Uploads the locally stored items for a logged-in user as paired arrays: accessory codes with
     * their quantities, and product codes with their quantities. The local records are cleared
     * only on code 200. onFinished always calls getData, so the server cart is reloaded whether
     * the upload worked or not.
     */
    private void addCar(ArrayList<ShoppingCommodityEntiy> entitys) {
        RequestParams params = getRequestParams("http://api.shop.example/xpmall/shoppingcar-add");
        params.addBodyParameter("user_id", MyBaseActivity.userEntity.getId());
        params.addBodyParameter("accessories_ids", "");
        params.addBodyParameter("accessories_num", "");
        params.addBodyParameter("product_ids", "");
        params.addBodyParameter("product_num", "");


        // Only types 2 and 4 are sent; header or settlement rows, if any are stored, are skipped.
        for (ShoppingCommodityEntiy entity : entitys) {
            if (entity.getType() == 2) {
                params.addBodyParameter("accessories_ids[]", entity.getCode());
                params.addBodyParameter("accessories_num[]", "" + entity.getNum());
            }
            if (entity.getType() == 4) {
                params.addBodyParameter("product_ids[]", entity.getCode());
                params.addBodyParameter("product_num[]", "" + entity.getNum());
            }
        }
        sendPost(params, new TextCallback() {
            @Override
            public void onText(String result) {
                Logger.e("添加购物车: " + result);
                Gson gson = new Gson();
                BaseEntity json = gson.fromJson(result, BaseEntity.class);
                if (json.getCode() == 200) {
                    Logger.e("添加购物车成功");
                    DatabaseManager.clearCommodities();
                }
            }

            @Override
            public void onStarted() {
                super.onStarted();
                showLoding();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Logger.e("添加购物车: " + ex.getMessage());
            }

            @Override
            public void onFinished() {
                getData();
            }
        });

    }


    /**
     * Logged out: removes the record locally and rebuilds with updata. Logged in: deletes the row
     * by its server id and then reloads the whole cart with getData whatever the response says.
     */
    private void delete(final ShoppingCommodityEntiy commodity) {
        if (!DialogUtil.isLogin()) {
            DatabaseManager.deleteCommodity(commodity);
            updata();
        } else {
            Logger.e("\u522a\u9664\u8d2d\u7269\u8f66 : http://api.shop.example/xpmall/shoppingcar-del");
            RequestParams paramgetshopdetai = getRequestParams("http://api.shop.example/xpmall/shoppingcar-del");
            paramgetshopdetai.addBodyParameter("user_id", MyBaseActivity.userEntity.getId());
            paramgetshopdetai.addBodyParameter("id", commodity.getId());
            sendPost(paramgetshopdetai, new TextCallback() {


                @Override
                public void onText(String result) {
                    Logger.e(result);
                    getData();
                    dismissLoding();
                }

                @Override
                public void onStarted() {
                    super.onStarted();
                    showLoding();
                    Logger.e("\u522a\u9664\u8d2d\u7269\u8f66\u5f00\u59cb");
                }


                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    Logger.e("\u522a\u9664\u8d2d\u7269\u8f66  : " + ex.getMessage());
                    dismissLoding();
                    showErrorLayout();
                }


            });
        }
    }


    /**
     * @param type 结算行的类型，3为配饰，5为商城商品
     */
    private void confirmShoppingCar(int type) {
        // This local list shadows the field of the same name; the rows chosen for the order go
        // here and the cart list is left as it is.
        final ArrayList<ShoppingCommodityEntiy> entityList = new ArrayList<>();
        final ArrayList<ShoppingCommodityEntiy> list = adapter.getList();
        Intent intent = new Intent();
        int packageEnd = 1;
        int addStart = 1;
        // Accessories take rows from position 1, just after the header, up to the index that
        // getAccSettlement returns. Products take rows from the index after that up to the index
        // that getProcutSettlement returns. The loop below is half-open, so the end index itself
        // is never read.
        if (type == 3) {
            intent.setClass(getActivity(), WeddingProductsConfirmOrderActivity.class);
            intent.putExtra("type", "1");
            intent.putExtra("commodity_type", "1");
            addStart = adapter.getAccSettlement();
        }
        if (type == 5) {
            intent.setClass(getActivity(), PlaceAnOrderActivity.class);
            intent.putExtra("type", "1");
            packageEnd = adapter.getAccSettlement() + 1;
            addStart = adapter.getProcutSettlement();
        }


        for (int position = packageEnd; position < addStart; position++) {
            ShoppingCommodityEntiy entity = list.get(position);
            if (entity.is_choose()) {
                // A single selected row with a quantity of 0 or less stops the whole checkout,
                // even if other rows are valid.
                if (entity.getNum() <= 0) {
                    ToastUtil.show(entity.getGoods_name() + "数量必须大于0");
                    isCilck = false;
                    return;
                }
                if (entity.getNum() > 0) {
                    entityList.add(list.get(position));
                }
            }

        }
        if (entityList.size() == 0) {
            ToastUtil.show("未选择商品");
            isCilck = false;
        } else {
            intent.putExtra("isShoppingCar", true);
            // The chosen rows go to the order screen as a parcelable list, with isShoppingCar
            // marking that they came from the cart.
            intent.putParcelableArrayListExtra("entityList", entityList);
            startActivity(intent);
            isCilck = false;
        }


    }

    /**
     * Loads one page of recommended goods and adds them to entityList two per row (type 7). The
     * first good's JSON text goes into goods_name and the second into pic. For example, 5 goods
     * make 3 rows, and the last row has no pic.
     */
    private void getShopcartRecommend() {
        RequestParams params = getRequestParams("http://api.shop.example/xpmall/youlike_list");
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("city", UrlConstants.defaultCity);
        params.setCacheMaxAge(0L);
        sendGet(params, new TextCallback() {
            @Override
            public void onText(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("code") == 200) {
                        JSONObject data = json.getJSONObject("data");
                        JSONArray lunbotu = data.getJSONArray("goods");
                        for (int i = 0; i < lunbotu.length(); i += 2) {
                            ShoppingCommodityEntiy entity = new ShoppingCommodityEntiy();
                            entity.setType(7);
                            entity.setGoods_name(lunbotu.getJSONObject(i).toString());
                            if (i + 1 < lunbotu.length()) {
                                entity.setPic(lunbotu.getJSONObject(i + 1).toString());
                            }
                            entityList.add(entity);
                        }
                        // An empty page ends paging and moves the page back. Otherwise paging goes
                        // on only when the count is a multiple of 10: 10 goods gives true, 7 gives
                        // false.
                        if (lunbotu.length() == 0) {
                            isAll = false;
                            if (page > 1) {
                                page--;
                            }
                        } else {
                            isAll = lunbotu.length() % 10 == 0;
                        }

                        // Collects the index of every row that is not a cart item (types 2 and 4),
                        // so that only cart items can be swiped to delete. These indices match the
                        // adapter because the adapter is given this same list.
                        ArrayList<Integer> list = new ArrayList<>();
                        for (int i = 0; i < entityList.size(); i++) {
                            ShoppingCommodityEntiy entiy = entityList.get(i);
                            if (entiy.getType() != 2 && entiy.getType() != 4) {
                                list.add(i);
                            }
                        }
                        Integer[] row = new Integer[list.size()];
                        onTouchListener.setUnSwipeableRows(list.toArray(row));
                        adapter.setdata(entityList);
                        // The pending reload from a bus message is done once the list has been
                        // rebuilt and shown.
                        isRenovate = false;
                        swipeToLoadLayout.setLoadingMore(false);
                        swipeToLoadLayout.setRefreshing(false);
                    } else {
                        swipeToLoadLayout.setLoadingMore(false);
                        if (page > 1) {
                            page--;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                }
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Logger.e(ex.getMessage());
                dismissLoding();
                swipeToLoadLayout.setLoadingMore(false);
                // Moves the page back so that a later load-more retries the page that failed.
                if (page > 1) {
                    page--;
                }
            }

        });
    }

    /**
     * Set when a bus message with code 8 arrives; onResume and onHiddenChanged read it to decide
     * whether to reload.
     */
    private boolean isRenovate;

    /**
     * Asks for confirmation before deleting a swiped row; only "yes" calls delete.
     */
    private void dialog(final ShoppingCommodityEntiy commodity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("您是否要移除购物车中的商品?").setTitle("删除商品").setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                delete(commodity);

            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private RecyclerTouchListener onTouchListener;

    @Override
    @Subscribe
    public void notify(NotifyMessage message) {
        if (message.getMessageCode() == 8) {
            Logger.e(message.toString());
            isRenovate = true;
        }
        if (message.getMessageCode() == 17) {
            getActivity().finish();
        }


    }

    /**
     * Changes a quantity by one step. Logged out: the change is saved and the row reloaded from
     * the database by its code. Logged in: the target quantity goes to the server, and the row
     * changes only after a success. The guard is cleared either at once or in onFinished.
     */
    private void updateNum(final ShoppingCommodityEntiy commodity, final int position, final String operation) {
        if (!DialogUtil.isLogin()) {
            try {
                if (operation.equals("add")) {
                    commodity.setNum(commodity.getNum() + 1);
                } else {
                    commodity.setNum(commodity.getNum() - 1);
                }
                DatabaseManager.saveCommodity(commodity);
                adapter.updateItem(position, DatabaseManager.findCommodity(commodity.getCode()));
            } catch (DbException e) {
                Logger.e(e.getMessage());
            }
            isCilck = false;
        } else {
            RequestParams params = getRequestParams("http://api.shop.example/xpmall/shoppingcar-update-num");
            params.addBodyParameter("user_id", MyBaseActivity.userEntity.getId());
            params.addBodyParameter("id", commodity.getId());
            // The target is worked out from the current quantity without changing the row. For
            // example, a quantity of 3 with "dec" sends 2, and the row stays at 3 until the
            // response arrives.
            int num = commodity.getNum();
            if (operation.equals("add")) {
                ++num;
            } else {
                --num;
            }
            params.addBodyParameter("num", num + "");

            sendPost(params, new TextCallback() {
                @Override
                public void onStarted() {
                    showLoding();
                }

                @Override
                public void onText(String result) {
                    Logger.json(result);
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.getInt("code") == 200) {
                            // A positive data value repeats the same step on the row. Otherwise
                            // the row's quantity is set to 0 and redrawn.
                            if (json.getInt("data") > 0) {
                                int n = commodity.getNum();
                                if (operation.equals("add")) {
                                    ++n;
                                } else {
                                    --n;
                                }
                                commodity.setNum(n);
                                adapter.updateItem(position, commodity);
                                ToastUtil.show(json.getString("message"));
                            } else {
                                commodity.setNum(0);
                                adapter.updateItem(position, commodity);
                            }
                        }
                    } catch (JSONException e) {
                        Logger.e(e.getMessage());
                        ToastUtil.show("修改失败，请稍后重试。");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    Logger.e(ex.getMessage());
                    ToastUtil.show("修改失败，请稍后重试。");
                    dismissLoding();
                }

                @Override
                public void onFinished() {
                    isCilck = false;
                    dismissLoding();
                }
            });
        }
    }

    /**
     * Called when a host shows or hides this fragment; after the super call, a reload runs only if
     * the fragment is now visible and a reload is pending.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isVisible()) {
            if (isRenovate) {
                Logger.e("购物车刷新");
                updata();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The same pending-reload check as onHiddenChanged, for the fragment coming back into the
        // foreground.
        if (isVisible() && isRenovate) {
            updata();
        }
        // The swipe listener is added here and removed in onPause, so repeated resumes do not add
        // it twice.
        listview.addOnItemTouchListener(onTouchListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        listview.removeOnItemTouchListener(onTouchListener);
    }

    /**
     * Makes the status bar translucent with alpha 100 over the fragment's content; the title
     * padding set in initViewsAndEvents makes room for it.
     */
    @Override
    protected void setStatusBar() {
        if (getActivity() != null) {
            Logger.e(getTitle() + "\u3000设置状态栏颜色");
            StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 100, null);
        }
    }

    /**
     * Scope "1" sets every accessory row (type 2) and scope "2" every product row (type 4); state
     * "1" selects and anything else deselects. When logged in, rows change only after the server
     * returns code 200.
     */
    private void selectAll(final String type, final String state) {
        if (!DialogUtil.isLogin()) {
            for (ShoppingCommodityEntiy entity : adapter.getList()) {
                if (type.equals("1")) {
                    if (entity.getType() == 2) {
                        entity.setIs_choose(state.equals("1"));
                    }
                }
                if (type.equals("2")) {
                    if (entity.getType() == 4) {
                        entity.setIs_choose(state.equals("1"));
                    }
                }
            }
            adapter.notifyDataSetChanged();
            // The stored records are updated and saved as well, so the choice is still there when
            // updata rebuilds the list from the database.
            for (ShoppingCommodityEntiy commodity : DatabaseManager.getCommodityList()) {
                if (type.equals("1")) {
                    if (commodity.getType() == 2) {
                        commodity.setIs_choose(state.equals("1"));
                    }
                }
                if (type.equals("2")) {
                    if (commodity.getType() == 4) {
                        commodity.setIs_choose(state.equals("1"));
                    }
                }
                try {
                    DatabaseManager.saveCommodity(commodity);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            isCilck = false;
        } else {
            RequestParams params = getRequestParams("http://api.shop.example/xpmall/shoppingcar-choose-all");
            params.addBodyParameter("user_id", MyBaseActivity.userEntity.getId());
            params.addBodyParameter("type", type);
            params.addBodyParameter("state", state);
            sendPost(params, new TextCallback() {
                @Override
                public void onText(String result) {
                    BaseEntity json = new Gson().fromJson(result, BaseEntity.class);
                    if (json.getCode() == 200) {
                        for (ShoppingCommodityEntiy entity : adapter.getList()) {
                            if (type.equals("1")) {
                                if (entity.getType() == 2) {
                                    entity.setIs_choose(state.equals("1"));
                                }
                            }
                            if (type.equals("2")) {
                                if (entity.getType() == 4) {
                                    entity.setIs_choose(state.equals("1"));
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.show(json.getMessage());
                    }
                    Logger.e(result);
                }

                @Override
                public void onFinished() {
                    isCilck = false;
                }
            });
        }
    }

    /**
     * Flips the selection of one row. The logged-in request sends only the row id and no target
     * state, and the local flag is flipped only when the response code is 200.
     */
    private void select(final int position) {
        if (!DialogUtil.isLogin()) {
            try {
                ShoppingCommodityEntiy commodity = adapter.getList().get(position);
                commodity.setIs_choose(!commodity.is_choose());
                DatabaseManager.saveCommodity(commodity);
                adapter.updateItem(position, commodity);
                isCilck = false;
            } catch (DbException e) {
                e.printStackTrace();
                isCilck = false;
            }

        } else {
            RequestParams params = getRequestParams("http://api.shop.example/xpmall/shoppingcar-choose");
            params.addBodyParameter("user_id", MyBaseActivity.userEntity.getId());
            params.addBodyParameter("id", adapter.getList().get(position).getId());
            sendPost(params, new TextCallback() {
                @Override
                public void onText(String result) {
                    BaseEntity json = new Gson().fromJson(result, BaseEntity.class);
                    if (json.getCode() == 200) {
                        ShoppingCommodityEntiy commodity = adapter.getList().get(position);
                        commodity.setIs_choose(!commodity.is_choose());
                        adapter.updateItem(position, commodity);
                    }
                    Logger.e(result);
                }

                @Override
                public void onFinished() {
                    isCilck = false;
                }
            });
        }
    }

    /**
     * Asks for the next recommendation page while isAll is true. Otherwise load-more is switched
     * off, and only initViewsAndEvents switches it back on.
     */
    @Override
    public void onLoadMore() {
        if (isAll) {
            page++;
            getShopcartRecommend();
        } else {
            swipeToLoadLayout.setLoadingMore(false);
            ToastUtil.show("没有了！");
            swipeToLoadLayout.setLoadMoreEnabled(false);
        }
    }

    /**
     * Sets an absolute quantity from the edit dialog. The row is read from entityList by the tag
     * position, which is the list the adapter was given. A positive data value applies the number;
     * otherwise the row is redrawn with its old quantity and the user is offered removal.
     */
    private void updateShoppingCarNum(final int num, final int position) {
        final ShoppingCommodityEntiy commodity = entityList.get(position);
        RequestParams params = getRequestParams("http://api.shop.example/xpmall/shoppingcar-update-num");
        params.addBodyParameter("user_id", MyBaseActivity.userEntity.getId());
        params.addBodyParameter("id", commodity.getId());
        params.addBodyParameter("num", num + "");
        sendPost(params, new TextCallback() {
            @Override
            public void onText(String result) {
                Logger.json(result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("code") == 200) {
                        if (json.getInt("data") > 0) {
                            commodity.setNum(num);
                            adapter.updateItem(position, commodity);
                            ToastUtil.show(json.getString("message"));
                        } else {
                            Logger.e(commodity.getNum());
                            adapter.notifyItemChanged(position);
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("该商品已经没有库存，确定移除?").setTitle("移除商品").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    delete(commodity);
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        // The soft keyboard is closed through DialogUtil, using the list view, before the fragment
        // is torn down.
        DialogUtil.toggleKeyboard(listview, "close");
        super.onDestroy();
    }
}
