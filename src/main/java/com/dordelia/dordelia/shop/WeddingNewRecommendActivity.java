/*
 * Shows a daily new-goods screen: a horizontal strip of category tabs above a two-column grid of
 * goods, both filled from one GET request. getData sends category, order and sort fields. On a
 * code-200 reply it fills the tab strip once, replaces the grid's list and shows or hides an
 * empty-state message. Tapping a tab or one of the three sort labels updates the shared fields
 * selectIndex, order, sort and onClickButton, then calls getData again, so each later query pairs
 * the current tab with the current sort. Fresco image loading is paused while either list scrolls
 * and resumed when it stops.
 */
package com.dordelia.dordelia.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.entity.NewRecommendEntity;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.SpanUtils;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;
import com.log.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as the click listener for the three sort controls and owns both adapters; the inner
 * adapters read and write its selectIndex, order and sort fields directly.
 */
public class WeddingNewRecommendActivity extends MyBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.title_wall)
    private RecyclerView title_wall;
    @ViewInject(R.id.wedding_wall)
    private RecyclerView wedding_wall;
    @ViewInject(R.id.ll_null)
    private LinearLayout ll_null;
    @ViewInject(R.id.tv_message)
    private TextView tv_message;
    @ViewInject(R.id.tv_zonghe)
    private TextView tv_zonghe;
    @ViewInject(R.id.tv_xiaoliang)
    private TextView tv_xiaoliang;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.ll_price)
    private LinearLayout ll_price;
    @ViewInject(R.id.iv_price_shang)
    private ImageView iv_price_shang;
    @ViewInject(R.id.iv_price_xia)
    private ImageView iv_price_xia;
    private TitleRecyclerAdapter titleAdapter;
    private SetGridViewAdapter weddingAdapter;
    /**
     * Position of the highlighted tab in the tab adapter's list. It starts at 0, so the first tab
     * is highlighted once categories arrive, and it is read by tab binding and by setTextColor to
     * pick the category id for a query.
     */
    private int selectIndex = 0;
    /**
     * Stays null until a sort label is tapped; setTextColor sets it to "price", "sales" or empty,
     * and the tab click handler turns null into an empty string before querying.
     */
    private String order;
    private String sort = "";
    /**
     * Price direction flag shared by onClick and setTextColor. It starts at 1, so the first price
     * tap flips it to 0 and asks for ascending order.
     */
    private int onClickButton = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wedding_new_recommend;
    }

    private void initView() {
        setTitle("每日上新");
        ll_price.setOnClickListener(this);
        tv_zonghe.setOnClickListener(this);
        tv_xiaoliang.setOnClickListener(this);
        tv_zonghe.getPaint().setFakeBoldText(true);
        titleAdapter = new TitleRecyclerAdapter();
        title_wall.setHasFixedSize(true);
        LinearLayoutManager titleLinearLayoutManager = new LinearLayoutManager(this);
        titleLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        title_wall.setLayoutManager(titleLinearLayoutManager);
        title_wall.setAdapter(titleAdapter);
        title_wall.scrollToPosition(0);
        // Pausing the Fresco pipeline during any drag or settle and resuming only at idle keeps
        // image decoding from competing with the scroll; the grid below uses the same rule.
        title_wall.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 在滚动状态改变时调用。RecyclerView.SCROLL_STATE_IDLE 表明不滚动; RecyclerView.SCROLL_STATE_DRAGGING
                // 表明正被一只手指滚动; 当手指从屏幕上拿开时，候RecyclerView.SCROLL_STATE_SETTLING 表明 RecyclerView
                // 正在设置最终的位置。状态保持重绘。
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Fresco.getImagePipeline().resume();

                } else {
                    Fresco.getImagePipeline().pause();
                }
            }
        });

        wedding_wall.addItemDecoration(new MyLinearItemDecoration(0.0F));
        // A GridLayoutManager with span count 2 is held in a LinearLayoutManager variable, which
        // works because it is a subclass; vertical orientation gives two columns that scroll down.
        LinearLayoutManager setLinearLayoutManager = new GridLayoutManager(this, 2);
        setLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        wedding_wall.setLayoutManager(setLinearLayoutManager);
        weddingAdapter = new SetGridViewAdapter();
        wedding_wall.setAdapter(weddingAdapter);
        wedding_wall.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Fresco.getImagePipeline().resume();
                } else {
                    Fresco.getImagePipeline().pause();
                }
            }
        });


        // The first load uses empty category, order and sort, which also supplies the category
        // list that fills the tab strip.
        getData("", "", "");


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_price://0是升序，1是降序
                // Each price tap toggles the flag before restyling: from the initial 1 a tap gives
                // 0 (ascending), a second tap gives 1 (descending), and so on.
                if (onClickButton == 0) {
                    onClickButton = 1;
                    setTextColor(tv_price, tv_zonghe, tv_xiaoliang, iv_price_shang, iv_price_xia);
                } else {
                    onClickButton = 0;
                    setTextColor(tv_price, tv_zonghe, tv_xiaoliang, iv_price_shang, iv_price_xia);
                }
                break;
            case R.id.tv_zonghe:
                // The tapped label goes first so it is highlighted; the two price arrows are
                // passed along so they can be reset.
                setTextColor(tv_zonghe, tv_xiaoliang, tv_price, iv_price_shang, iv_price_xia);
                break;
            case R.id.tv_xiaoliang:
                setTextColor(tv_xiaoliang, tv_zonghe, tv_price, iv_price_shang, iv_price_xia);
                break;
            default:
                break;
        }
    }

    /**
     * Every query goes through here, and onStarted and onFinished bracket it with the loading
     * indicator.
     */
    private void getData(String category_id, String order, String sort) {
        RequestParams params = getRequestParams("http://shop.example/mall/dailynew");
        params.addBodyParameter("category_id", category_id);
        params.addBodyParameter("order", order);
        params.addBodyParameter("sort", sort);
        sendGet(params, new TextCallback() {

            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String responseText) {
                // A reply whose code is not 200 changes nothing on screen, so the previous tabs
                // and goods stay visible.
                NewRecommendEntity newRecommendEntity = new Gson().fromJson(responseText, NewRecommendEntity.class);
                if (newRecommendEntity.getCode() == 200) {
                    // Tabs are set only while the tab list is empty, so the first successful reply
                    // fixes the strip and later filtered replies do not replace it or shift
                    // selectIndex.
                    if (titleAdapter.getCategory_list().size() == 0) {
                        titleAdapter.setData(newRecommendEntity.getData().getCategory_list());
                    }
                    // The empty-state block is toggled before the grid is refilled; an empty list
                    // shows the message over a grid of zero items.
                    if (newRecommendEntity.getData().getList().size() == 0) {
                        ll_null.setVisibility(View.VISIBLE);
                        tv_message.setText("暂无商品哦~");
                    } else {
                        ll_null.setVisibility(View.GONE);
                        tv_message.setText("");
                    }
                    weddingAdapter.setData(newRecommendEntity.getData().getList());
                }
            }

            @Override
            public void onFinished() {
                dismissLoding();
            }
        });
    }

    /**
     * Highlights the first label in pink bold and greys the other two, sets the two arrow images,
     * derives order and sort from the highlighted label's text, then refetches. The views passed
     * in depend on which control was tapped.
     */
    private void setTextColor(TextView tv_another, TextView tv_other, TextView tv_last, ImageView iv_another, ImageView iv_other) {
        tv_another.setTextColor(getResources().getColor(R.color.pink));
        tv_another.getPaint().setFakeBoldText(true);
        tv_other.setTextColor(getReColor(R.color.text_color_9B9B9B));
        tv_other.getPaint().setFakeBoldText(false);
        tv_last.setTextColor(getReColor(R.color.text_color_9B9B9B));
        tv_last.getPaint().setFakeBoldText(false);
        // The branch is chosen by the label's displayed text, so the price, overall and sales
        // labels must keep exactly these strings for order and sort to be set.
        if ("价格".equals(tv_another.getText().toString())) {
            order = "price";
            // With flag 0 the query sends order "price" and sort "asc", with 1 it sends "desc";
            // the two arrow images are swapped to match.
            if (onClickButton == 0) {
                iv_another.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_shang_jiage_s);
                iv_other.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_zonghepaixu_n);
                sort = "asc";
            } else {
                sort = "desc";
                iv_another.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_xiangshang);
                iv_other.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_xia_jiage_s);
            }
        } else {
            // For a non-price label both price arrows return to their neutral images. The overall
            // label clears order and sort, and the sales label asks for sales descending.
            iv_another.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_xiangshang);
            iv_other.setImageResource(R.drawable.peijianxiangqingliebiao_arrow_zonghepaixu_n);
            if ("综合".equals(tv_another.getText().toString())) {
                order = "";
                sort = "";
            }
            if ("销量".equals(tv_another.getText().toString())) {
                order = "sales";
                sort = "desc";
            }
        }

        // 分类尚未加载时按全部分类查询
        String categoryId = titleAdapter.getCategory_list().isEmpty()
                ? "" : titleAdapter.getCategory_list().get(selectIndex).getCategory_id();
        // The chosen category id is taken from the tab list at selectIndex, or left empty when no
        // tabs have loaded yet, so sorting before the first reply queries all categories.
        getData(categoryId, order, sort);
    }

    /**
     * 标题
     */
    class TitleRecyclerAdapter extends RecyclerView.Adapter<TitleRecyclerAdapter.TitleRecyclerHolder> {
        /**
         * Replaced wholesale by setData; the activity checks its size to decide whether tabs still
         * need filling.
         */
        List<NewRecommendEntity.DataBean.CategoryListBean> category_list = new ArrayList<>();

        @Override
        public TitleRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_recycler_item, null);
            return new TitleRecyclerHolder(view);
        }

        @Override
        public void onBindViewHolder(final TitleRecyclerHolder holder, final int position) {
            // Margins are recomputed on every bind because recycled item views keep the params set
            // for their previous position.
            final LinearLayout.LayoutParams objLayoutParams = (LinearLayout.LayoutParams) holder.ll_leixing_layout.getLayoutParams();
            // The first tab gets a 20dp left inset and the last also a 20dp right inset; with a
            // single tab only the position-0 branch runs, so it has no right inset.
            if (position == 0) {
                objLayoutParams.setMargins(ScreenUtil.dp2px(20.0F), 0, 0, 0);
            } else if (position == category_list.size() - 1) {
                objLayoutParams.setMargins(ScreenUtil.dp2px(70.0F), 0, ScreenUtil.dp2px(20.0F), 0);
            } else {
                objLayoutParams.setMargins(ScreenUtil.dp2px(70.0F), 0, 0, 0);
            }
            holder.ll_leixing_layout.setLayoutParams(objLayoutParams);

            // Both branches set colour, underline visibility and boldness, so a recycled view
            // never keeps the selected look of another tab.
            if (selectIndex == position) {
                holder.tv_leixing_content.setTextColor(getResources().getColor(R.color.pink));
                TextPaint textPaint = holder.tv_leixing_content.getPaint();
                holder.tv_leixing_xian.setVisibility(View.VISIBLE);
                textPaint.setFakeBoldText(true);
            } else {
                holder.tv_leixing_content.setTextColor(getResources().getColor(R.color.text_color_66));
                holder.tv_leixing_xian.setVisibility(View.INVISIBLE);
                TextPaint textPaint = holder.tv_leixing_content.getPaint();
                textPaint.setFakeBoldText(false);
            }
            holder.tv_leixing_content.setText(category_list.get(position).getCategory_name());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An analytics event carrying the tab's shown name is recorded before the
                    // selection changes.
                    HashMap<String,String> map = new HashMap<>();
                    map.put("name",holder.tv_leixing_content.getText().toString());
                    DialogUtil.onEvent(getContext(),"NewProductType",map);

                    // Updating the shared index and redrawing all tabs moves the highlight, and
                    // the following query reuses whatever sort is currently chosen.
                    selectIndex = position;
                    titleAdapter.notifyDataSetChanged();
                    Logger.e(category_list.get(position).getCategory_id());
                    // A null order or sort becomes an empty string here, so the request always
                    // carries both fields.
                    if ("".equals(order) || order == null) {
                        order = "";
                    }
                    if ("".equals(sort) || sort == null) {
                        sort = "";
                    }
                    getData(titleAdapter.getCategory_list().get(selectIndex).getCategory_id(), order, sort);
                }
            });
        }

        @Override
        public int getItemCount() {
            return category_list.size();
        }

        /**
         * Keeps the passed list itself rather than a copy and redraws all tabs.
         */
        public void setData(List<NewRecommendEntity.DataBean.CategoryListBean> category_list) {
            this.category_list = category_list;
            notifyDataSetChanged();
        }

        public List<NewRecommendEntity.DataBean.CategoryListBean> getCategory_list() {
            return category_list;
        }

        class TitleRecyclerHolder extends RecyclerView.ViewHolder {
            final View ll_leixing_layout;
            final TextView tv_leixing_content;
            final TextView tv_leixing_xian;

            public TitleRecyclerHolder(final View itemView) {
                super(itemView);
                ll_leixing_layout = itemView.findViewById(R.id.ll_leixing_layout);
                tv_leixing_content = (TextView) itemView.findViewById(R.id.tv_leixing_content);
                tv_leixing_xian = (TextView) itemView.findViewById(R.id.tv_leixing_xian);
            }
        }
    }


    /**
     * 商品列表适配器
     */
    class SetGridViewAdapter extends RecyclerView.Adapter<SetGridViewAdapter.MyGridViewHolder> {
        List<NewRecommendEntity.DataBean.ListBean> list = new ArrayList<>();

        @Override
        public MyGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wedding_new_list_item, parent, false);
            return new MyGridViewHolder(view);
        }

        /**
         * Replaces the shown goods with the list from the latest reply and redraws the whole grid.
         */
        public void setData(List<NewRecommendEntity.DataBean.ListBean> data) {
            this.list = data;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(MyGridViewHolder holder, int position) {
            // The item is captured as final so the click handler opens the detail screen for this
            // row's goods code, even after the holder is rebound.
            final NewRecommendEntity.DataBean.ListBean item = list.get(position);
            holder.cnxh_name.setText(item.getName());
            // The currency sign and the formatted price are built as two spans at sizes 12 and 16,
            // so the number stands out.
            holder.cnxh_picre.setText(new SpanUtils().append("¥").setFontSize(12, true).append(DialogUtil.formatPrice(item.getPrice())).setFontSize(16, true).create());
            holder.cnxh_sdv.setImageURI(ImageUtils2.buildImageUri(item.getImg()));
            holder.cnxh_sales.setText(item.getSales() + "人已购买");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WeddingNewRecommendActivity.this, ProductDetailsActivity.class);
                    intent.putExtra("goods_code", item.getGoods_code());
                    startActivity(intent);
                }
            });

            // Any status other than "3" gets the off-shelf overlay and hides the new tag; only
            // status "3" goes on to the stock check.
            if (!item.getStatus().equals("3")) {
                holder.cnxh_sdv.getHierarchy().setOverlayImage(getReDrawable(R.drawable.xiajia));//商品下架●
                holder.tv_new.setVisibility(View.GONE);
            } else {
                // Stock arrives as a string and is parsed here; zero stock gets the sold-out
                // overlay and hides the new tag.
                if (Integer.parseInt(item.getStock()) == 0) {//为0表示售空
                    holder.cnxh_sdv.getHierarchy().setOverlayImage(getReDrawable(R.drawable.souxin));//售空●
                    holder.tv_new.setVisibility(View.GONE);
                } else {
                    // Clearing the overlay is needed because recycled holders may still carry an
                    // off-shelf or sold-out image from an earlier item.
                    holder.cnxh_sdv.getHierarchy().setOverlayImage(null);
                    holder.tv_new.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MyGridViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.cnxh_name)
            TextView cnxh_name;

            @ViewInject(R.id.cnxh_sales)
            TextView cnxh_sales;
            @ViewInject(R.id.cnxh_sdv)
            SimpleDraweeView cnxh_sdv;
            @ViewInject(R.id.cnxh_picre)
            TextView cnxh_picre;
            @ViewInject(R.id.tv_new)
            TextView tv_new;

            public MyGridViewHolder(View itemView) {
                super(itemView);
                // Field binding for this holder is done by the xUtils view injector on the
                // inflated item, which fills the annotated fields.
                x.view().inject(this, itemView);
            }
        }
    }
}
