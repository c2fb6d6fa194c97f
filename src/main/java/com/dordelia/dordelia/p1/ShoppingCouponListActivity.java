/*
 * Shows the goods that belong to one coupon, split by city, with a horizontal strip of city tabs
 * above a vertical goods list. onCreate sets up both lists and calls sendHttp; the first
 * successful response builds the shared entity, moves the default city to the front of the tab
 * list and calls initView to attach the adapters. Each later response, caused by tapping a tab,
 * replaces only the goods list and code inside that same entity, and the adapters are refreshed.
 * Both adapters read the entity and the selected city field by position. Tapping a goods card
 * opens the details screen, first asking to change the app-wide default city when the selected tab
 * differs from it.
 */
package com.dordelia.dordelia.p1;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.ShoppingDetailsActivity;
import com.dordelia.dordelia.bus.MainThreadBus;
import com.dordelia.dordelia.entity.ShoppingCouponListEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.UrlConstants;
import com.dordelia.dordelia.view.MoneyView;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class ShoppingCouponListActivity extends MyBaseActivity {
    @ViewInject(R.id.title_recyclerview)
    private RecyclerView title_recyclerview;
    @ViewInject(R.id.recyclerview_list)
    private RecyclerView recyclerview_list;
    @ViewInject(R.id.ll_null)
    private LinearLayout ll_null;
    @ViewInject(R.id.ll_list_layout)
    private LinearLayout ll_list_layout;
    /**
     * Both adapters stay null until initView runs on the first response with code 200, so only
     * code after that point may notify them.
     */
    private TitleRecyclerAdapter titleAdapter;
    private SetGridViewAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shopping_coupon_list;
    }

    /**
     * Stays true until a response with code 200 has been shown, and chooses between building the
     * entity from scratch and merging new goods into it.
     */
    private Boolean isOne = true;
    /**
     * Backs both adapters; it is assigned only on the first load and later mutated in place, so
     * the adapters keep reading the same lists.
     */
    private ShoppingCouponListEntity entity;
    /**
     * Selected tab; it is sent as the city parameter on every request and compared with each tab's
     * text to pick the highlighted one.
     */
    private String city;
    /**
     * Copy of the default city taken at creation, used to order the tabs; confirming a city switch
     * later changes UrlConstants.defaultCity but not this field.
     */
    private String defaultCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFull();
        super.onCreate(savedInstanceState);
        // The title bar is padded by the status bar height so its content starts below the status
        // bar.
        findViewById(R.id.title_layout).setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);

        city = UrlConstants.defaultCity;
        defaultCity = UrlConstants.defaultCity;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        title_recyclerview.setLayoutManager(linearLayoutManager);
        title_recyclerview.scrollToPosition(0);
        // Fresco's image pipeline is paused while the tab strip moves and resumed once scrolling
        // is idle, so images load only when the list is still.
        title_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Fresco.getImagePipeline().resume();
                } else {
                    Fresco.getImagePipeline().pause();
                }
            }
        });
        recyclerview_list.addItemDecoration(new MyLinearItemDecoration(0.0F));
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview_list.setLayoutManager(linearLayoutManager2);
        // Same pause and resume rule for the goods list; both listeners share the one global
        // pipeline.
        recyclerview_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Fresco.getImagePipeline().resume();
                } else {
                    Fresco.getImagePipeline().pause();
                }
            }
        });
        // The request is sent at once, but no adapter is attached until its response arrives.
        sendHttp();
    }

    /**
     * Needs the entity to be set, because the fallback title and both adapters' item counts read
     * it; a "man" extra overrides the server title.
     */
    private void initView() {
        String data = getIntent().getStringExtra("man");
        if (data != null) {
            setTitle(data);
        } else {
            setTitle(entity.getData().getTitle());
        }

        titleAdapter = new TitleRecyclerAdapter();
        title_recyclerview.setAdapter(titleAdapter);

        adapter = new SetGridViewAdapter();
        recyclerview_list.setAdapter(adapter);
    }

    /**
     * Called on creation and on every tab tap; it sends the intent's coupon_id together with the
     * currently selected city.
     */
    private void sendHttp() {
        RequestParams requestParams = getRequestParams("http://tc.studio.example/mall/coupon-goods-list");
        requestParams.addBodyParameter("coupon_id", getIntent().getStringExtra("coupon_id"));
        requestParams.addBodyParameter("city", city);
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                Logger.e(result);

                if (isOne) {
                    entity = new Gson().fromJson(result, ShoppingCouponListEntity.class);
                    // First checks whether the server's city list contains the default city at
                    // all.
                    boolean flag = false;
                    for (int i = 0; i < entity.getData().getCity_list().size(); i++) {
                        if (entity.getData().getCity_list().get(i).equals(defaultCity)) {
                            flag = true;
                            break;
                        }
                    }
                    // the default city always comes first in the city tabs
                    if (flag) {
                        // A list of [A, B, D] with default D becomes [D, A, B]: the one match is
                        // removed, then reinserted at index 0.
                        for (int i = 0; i < entity.getData().getCity_list().size(); i++) {
                            if (entity.getData().getCity_list().get(i).equals(defaultCity)) {
                                entity.getData().getCity_list().remove(defaultCity);
                                break;
                            }
                        }
                        entity.getData().getCity_list().add(0, defaultCity);
                    } else {
                        // When the server does not list the default city it is still added as the
                        // first tab, and the goods are cleared so the empty layout shows for it.
                        entity.getData().getCity_list().add(0, defaultCity);
                        entity.getData().getGoods_list().clear();
                    }
                } else {
                    // Later responses copy only the code and goods; the city list and title from
                    // the first load stay. Clearing and refilling the existing list keeps the
                    // adapters bound to it.
                    ShoppingCouponListEntity tempEntity = new Gson().fromJson(result, ShoppingCouponListEntity.class);
                    entity.setCode(tempEntity.getCode());
                    entity.getData().getGoods_list().clear();
                    entity.getData().getGoods_list().addAll(tempEntity.getData().getGoods_list());
                }

                // The empty or list layout is chosen before the code is checked, so it follows the
                // goods count even when the code is not 200.
                if (entity.getData().getGoods_list().size() == 0) {
                    ll_null.setVisibility(View.VISIBLE);
                    ll_list_layout.setVisibility(View.GONE);
                } else {
                    ll_null.setVisibility(View.GONE);
                    ll_list_layout.setVisibility(View.VISIBLE);
                }
                // With code 200, the first pass builds the views and clears isOne, and later
                // passes only notify. Other codes refresh the adapters only if they already exist,
                // then show the server's message.
                if (entity.getCode() == 200) {
                    if (isOne) {
                        initView();
                        isOne = false;
                    } else {
                        titleAdapter.notifyDataSetChanged();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (!isOne) {
                        titleAdapter.notifyDataSetChanged();
                        adapter.notifyDataSetChanged();
                    }
                    ToastUtil.show(new Gson().fromJson(result, ShoppingCouponListEntity.class).getMessage());
                }
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
                showErrorLayout();
                Logger.e(ex.getMessage());
            }
        });
    }

    /**
     * One tab per entry of the entity's city list, in that order.
     */
    class TitleRecyclerAdapter extends RecyclerView.Adapter<TitleRecyclerAdapter.TitleRecyclerHolder> {

        @Override
        public TitleRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_need_recycler_item, null);
            TitleRecyclerHolder holder = new TitleRecyclerHolder(inflate);
            return holder;
        }

        @Override
        public void onBindViewHolder(TitleRecyclerHolder holder, final int position) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.ll_leixing_layout
                    .getLayoutParams();
            // The first tab gets an 18dp left margin, middle tabs 36dp, and the last tab 36dp left
            // and 18dp right; a lone tab takes only the first case.
            if (position == 0) {
                layoutParams.setMargins(ScreenUtil.dp2px(18.0F), 0, 0, 0);
            } else {
                if (position == getItemCount() - 1) {
                    layoutParams.setMargins(ScreenUtil.dp2px(36.0F), 0, ScreenUtil.dp2px(18.0F), 0);
                } else {
                    layoutParams.setMargins(ScreenUtil.dp2px(36.0F), 0, 0, 0);
                }
            }
            holder.ll_leixing_layout.setLayoutParams(layoutParams);
            // The selected tab is bold and dark with its underline visible; other tabs are grey
            // with the underline INVISIBLE, so it still takes up space and the tab widths stay the
            // same.
            if (city.equals(entity.getData().getCity_list().get(position))) {
                holder.tv_leixing_content.setTextColor(getResources().getColor(R.color.text_color_33));
                holder.tv_leixing_content.getPaint().setFakeBoldText(true);
                holder.tv_leixing_xian.setVisibility(View.VISIBLE);
            } else {
                holder.tv_leixing_content.setTextColor(getResources().getColor(R.color.text_color_99));
                TextPaint tp = holder.tv_leixing_content.getPaint();
                holder.tv_leixing_xian.setVisibility(View.INVISIBLE);
                tp.setFakeBoldText(false);
            }
            holder.tv_leixing_content.setText(entity.getData().getCity_list().get(position));
            // Tapping sets the city and refetches; the highlight moves only when the response
            // triggers notifyDataSetChanged. Tapping the selected tab refetches as well.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    city = entity.getData().getCity_list().get(position);
                    sendHttp();
                }
            });
        }

        @Override
        public int getItemCount() {
            return entity.getData().getCity_list().size();
        }

        class TitleRecyclerHolder extends RecyclerView.ViewHolder {

            final TextView tv_leixing_content;
            final View ll_leixing_layout;
            final TextView tv_leixing_xian;

            public TitleRecyclerHolder(View itemView) {
                super(itemView);

                ll_leixing_layout = itemView.findViewById(R.id.ll_leixing_layout);
                tv_leixing_content = (TextView) itemView.findViewById(R.id.tv_leixing_content);
                tv_leixing_xian = (TextView) itemView.findViewById(R.id.tv_leixing_xian);
            }
        }
    }

    /**
     * Holds the views of one goods card, looked up once per inflated row.
     */
    class MyGridViewHolder extends RecyclerView.ViewHolder {

        CardView cv_p1;
        SimpleDraweeView iv_image;
        TextView tv_biaoqian;
        TextView tv_name;
        TextView tv_subtitle;
        MoneyView tv_price;
        TextView tv_full;
        TextView tv_photo_type;
        TextView tv_dingjin;

        public MyGridViewHolder(View itemView) {
            super(itemView);
            cv_p1 = (CardView) itemView.findViewById(R.id.cv_p1);
            iv_image = (SimpleDraweeView) itemView.findViewById(R.id.iv_image);
            tv_biaoqian = (TextView) itemView.findViewById(R.id.tv_biaoqian);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_subtitle = (TextView) itemView.findViewById(R.id.tv_subtitle);
            tv_full = (TextView) itemView.findViewById(R.id.tv_full);
            tv_photo_type = (TextView) itemView.findViewById(R.id.tv_photo_type);
            tv_dingjin = (TextView) itemView.findViewById(R.id.tv_dingjin);
            tv_price = (MoneyView) itemView.findViewById(R.id.tv_price);
        }
    }

    /**
     * One card per goods entry of the current city, read from the shared entity.
     */
    private class SetGridViewAdapter extends RecyclerView.Adapter<MyGridViewHolder> {

        @Override
        public MyGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_coupon_list_list_item, parent, false);
            return new MyGridViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(MyGridViewHolder holder, final int position) {

            holder.tv_biaoqian.setVisibility(View.VISIBLE);
            // The label is hidden only when the description is exactly the empty string.
            if ("".equals(entity.getData().getGoods_list().get(position).getGoods_description())) {
                holder.tv_biaoqian.setVisibility(View.GONE);
            } else {
                holder.tv_biaoqian.setVisibility(View.VISIBLE);
                holder.tv_biaoqian.setText(entity.getData().getGoods_list().get(position).getGoods_description());
            }
            // The name is shown as the type inside 【】 brackets followed by the goods name.
            holder.tv_name.setText("【" + entity.getData().getGoods_list().get(position).getType() + "】"
                    + entity.getData().getGoods_list().get(position).getName());
            holder.tv_price.setMoneyText("" + entity.getData().getGoods_list().get(position).getPrice());
            holder.tv_price.setMoneyColor(getResources().getColor(R.color.text_color_33));
            holder.tv_price.setPrefixColor(getResources().getColor(R.color.text_color_33));
            // Photo type "0" hides the badge. "1" shows the discount followed by 折, "2" shows a
            // fixed text, and "3" shows a fixed prefix followed by the discount.
            if (entity.getData().getGoods_list().get(position).getPhoto_type().equals("0")) {
                holder.tv_photo_type.setVisibility(View.GONE);
            } else {
                if (entity.getData().getGoods_list().get(position).getPhoto_type().equals("1")) {
                    holder.tv_photo_type
                            .setText(entity.getData().getGoods_list().get(position).getPhoto_discount() + "折");
                } else if (entity.getData().getGoods_list().get(position).getPhoto_type().equals("2")) {
                    holder.tv_photo_type.setText("促销价");
                } else if (entity.getData().getGoods_list().get(position).getPhoto_type().equals("3")) {
                    holder.tv_photo_type.setText("拍立减¥"+ entity.getData().getGoods_list().get(position).getPhoto_discount());
                }
                holder.tv_photo_type.setVisibility(View.VISIBLE);
            }
            holder.tv_full.setText("¥"+entity.getData().getGoods_list().get(position).getStudio_price());
            // setFlags replaces all paint flags with strike-through plus anti-aliasing, so the
            // full price shows crossed out.
            holder.tv_full.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.iv_image.setImageURI(ImageUtils2.buildImageUri(entity.getData().getGoods_list().get(position).getPicture_role()));
            // The offset is (screen width − 47dp) / 1.25; on a 1080px screen at density 3 that is
            // (1080 − 141) / 1.25 = 751px, used as the top margin of the deposit line.
            int height = (int) ((ScreenUtil.getScreenWidth(ShoppingCouponListActivity.this) - ScreenUtil.dp2px(47.0F)) / 1.25);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.tv_dingjin.getLayoutParams();
            layoutParams.setMargins(0, height, 0, 0);
            holder.tv_dingjin.setText(entity.getData().getGoods_list().get(position).getMoney_name() + "：¥"
                    + entity.getData().getGoods_list().get(position).getDeposit());
            // Opens details directly when the selected city is already the app-wide default.
            // Otherwise a confirm dialog asks first; on confirm it updates the global default,
            // posts a bus message with code 5 and the new city, and then opens details with type
            // "1" and the goods id.
            holder.cv_p1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UrlConstants.defaultCity.equals(city)) {
                        Intent intent = new Intent(ShoppingCouponListActivity.this, ShoppingDetailsActivity.class);
                        intent.putExtra("type", "1");
                        intent.putExtra("id", entity.getData().getGoods_list().get(position).getId());
                        startActivity(intent);
                    } else {
                        DialogUtil.showConfirmDialog(ShoppingCouponListActivity.this, "提示",
                                "该摄影套餐归属于［" + city + "市］，确认切换定位城市？",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        UrlConstants.defaultCity = city;
                                        MainThreadBus.getInstance().post(getNotifyMessage(5, "城市改变", UrlConstants.defaultCity));
                                        dialog.dismiss();
                                        Intent intent = new Intent(ShoppingCouponListActivity.this, ShoppingDetailsActivity.class);
                                        intent.putExtra("type", "1");
                                        intent.putExtra("id", entity.getData().getGoods_list().get(position).getId());
                                        startActivity(intent);
                                    }
                                });
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // Follows the goods list, so a city with no goods yields zero rows while the empty
            // layout shows.
            return entity.getData().getGoods_list().size();
        }
    }

}
