/*
 * Shows a two-column grid of goods framed by a full-width header image and a tail image, all
 * loaded by one GET, plus a title-bar share button. On code 200, sendHttp installs a
 * GridLayoutManager whose span lookup makes the header and tail span both columns, attaches
 * NewPeopleAdapter, and copies the share fields. The adapter treats position 0 as the header and
 * the last position as the tail, and maps every position between them to goods index position - 1.
 * The activity itself handles clicks for goods rows and for the header and tail views. It finds
 * the goods from the clicked view's adapter position at click time.
 */
package com.dordelia.dordelia.shop;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.log.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.NewPeopleEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.popupwindow.SharePopup;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ShareMediaUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.MoneyView;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The activity is the single click handler for goods holders and for the header and tail views.
 */
public class NewPeopleActivity extends MyBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    private NewPeopleEntity entity;
    /**
     * The share fields stay empty until a 200 response fills them. The share click compares
     * shareImage with "".
     */
    private String sharetitle = "";
    private String sharecontent = "";
    private String sharelink = "";
    private String shareImage = "";

    /**
     * Fields are filled by xUtils injection from new_people_item. Each goods row registers the
     * activity as its click listener when the holder is created, so the goods is looked up at
     * click time rather than captured at bind time.
     */
    class NewPeopleViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.new_people_item_sdv)
        SimpleDraweeView sdv;

        @ViewInject(R.id.new_people_item_name)
        TextView name;

        @ViewInject(R.id.new_people_item_o_price)
        MoneyView oPrice;

        @ViewInject(R.id.new_people_item_p_price)
        TextView Pprice;

        public NewPeopleViewHolder(View view) {
            super(view);
            // Injection must run before onBindViewHolder reads any of these fields.
            x.view().inject(this, view);
            view.setOnClickListener(NewPeopleActivity.this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("新人专享");
        setRightImageView(R.drawable.shequ_quanzixiangqing_fenxiang, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                UMImage image;


                // An empty path uses the bundled share_icon. Otherwise the relative path gets one
                // of two host prefixes, depending on whether it contains "datas/".
                if (!shareImage.equals("")) {

                    if (shareImage.contains("datas/")) {
                        image = new UMImage(NewPeopleActivity.this, "http://img1.mall.example/" + shareImage);
                    } else {

                        image = new UMImage(NewPeopleActivity.this, "http://img2.mall.example/" + shareImage);
                    }

                } else {

                    image = new UMImage(NewPeopleActivity.this, R.drawable.share_icon);//资源文件
                }
                UMWeb web = new UMWeb(sharelink);
                web.setTitle(sharetitle);//标题
                web.setThumb(image);  //缩略图
                web.setDescription(sharecontent);//描述

                // The action is not started here. It reaches SharePopup through the listener built
                // by ShareMediaUtil.createShareListener.
                final ShareAction action = new ShareAction(NewPeopleActivity.this).withMedia(web).setCallback(ShareMediaUtil.getCallback());
                new SharePopup(NewPeopleActivity.this, ShareMediaUtil.createShareListener(action));
            }
        });
        sendHttp();
    }

    @Override
    public int getLayoutId() {
        // This reuses the activity_ranking_list layout, which supplies the recyclerview id
        // injected above.
        return R.layout.activity_ranking_list;
    }

    private void sendHttp() {
        sendGet(getRequestParams("http://api.mall.example/xpmall/new-exclusive"), new TextCallback() {

            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                entity = new Gson().fromJson(result, NewPeopleEntity.class);
                if (entity.getCode() == 200) {
                    recyclerView.setBackgroundColor(ContextCompat.getColor(NewPeopleActivity.this, R.color.background_color));
                    recyclerView.addItemDecoration(new MyLinearItemDecoration(0.0F));
                    // The grid has two spans. Goods cells take one span each, so they pair up into
                    // rows.
                    final GridLayoutManager gridLayoutManager = new GridLayoutManager(NewPeopleActivity.this, 2);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // With 6 goods, positions 0 and 7 span both columns and positions 1 to
                            // 6 form three rows of two. This matches getItemViewType, where the
                            // tail is getItemCount() - 1 = 7.
                            if (position == 0 || position == entity.getData().getGoods_list().size() + 1) {
                                return gridLayoutManager.getSpanCount();
                            } else {
                                return 1;
                            }
                        }
                    });
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(new NewPeopleAdapter());

                    // The share fields are assigned after the adapter is attached. They are read
                    // only when the share button is clicked.
                    sharetitle = entity.getData().getShare().getTitle();
                    sharelink = entity.getData().getShare().getUrl();
                    sharecontent = entity.getData().getShare().getDescription();
                    shareImage = entity.getData().getShare().getImg();
                } else {
                    ToastUtil.show(entity.getMessage());
                }
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

                showErrorLayout();
                dismissLoding();
                Logger.e(ex.getMessage());
            }
        });
    }

    @Override
    public void onClick(View view) {

        // A view whose id is item_head_layout only logs. Any other clicked view is treated as a
        // goods row.
        switch (view.getId()) {
            case R.id.item_head_layout:
                Logger.e("banner点击");
                break;
            default:
                Logger.e("第 " + DialogUtil.getItemPosition(recyclerView, view) + " 个");
                Logger.e("跳转到商品详情");
                Intent intent = new Intent(this, ProductDetailsActivity.class);
                // The adapter position minus one gives the goods index. For example, the first
                // goods cell sits at position 1 and maps to goods_list index 0.
                intent.putExtra("goods_code", entity.getData().getGoods_list().get(DialogUtil.getItemPosition(recyclerView, view) - 1).getGoods_code());
                startActivity(intent);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the share SDK can complete shares that return through another
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 新人专享adapter：头图、商品网格、尾图
     */
    class NewPeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        /**
         * This is not an adapter override. It counts the three view types (header, goods, tail),
         * and getItemCount uses it to give size + 3 - 1 = size + 2 rows.
         */
        public int getItemTypeCount() {
            return 3;
        }


        @Override
        public int getItemViewType(int position) {
            // Type 0 is the header, 1 is a goods cell and 2 is the tail. onCreateViewHolder
            // switches on these numbers.
            int type = 1;
            if (position == 0) {
                type = 0;
            } else if (position == getItemCount() - 1) {
                type = 2;
            }
            return type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_head, parent, false);
                // The header and tail share the ranking_head layout and differ only in padding: 4
                // dp below the header and 4 dp above the tail, which separates them from the grid.
                // A plain anonymous ViewHolder is enough because binding finds the image by id.
                view.setPadding(0, 0, 0, ScreenUtil.dp2px(4.0F));
                view.setOnClickListener(NewPeopleActivity.this);
                viewHolder = new RecyclerView.ViewHolder(view) {
                };
            } else if (viewType == 2) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_head, parent, false);
                view.setPadding(0, ScreenUtil.dp2px(4.0F), 0, 0);
                view.setOnClickListener(NewPeopleActivity.this);
                viewHolder = new RecyclerView.ViewHolder(view) {
                };
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_people_item, parent, false);
                viewHolder = new NewPeopleViewHolder(view);
            }
            return viewHolder;

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {

                final SimpleDraweeView head = (SimpleDraweeView) holder.itemView.findViewById(R.id.ranking_item_head);
                // The image fills the screen width, and its height keeps the aspect ratio with
                // integer math. For example, a 750x300 header on a 1080 px screen is 1080*300/750
                // = 432 px tall. The header gets a translucent dark colour filter.
                head.getLayoutParams().width = ScreenUtil.getScreenWidth(NewPeopleActivity.this);
                head.setColorFilter(Color.parseColor("#33000000"));
                head.getLayoutParams().height = head.getLayoutParams().width * entity.getData().getHeader_img().getHeight() / entity.getData().getHeader_img().getWidth();
                head.setImageURI(ImageUtils2.buildImageUri(entity.getData().getHeader_img().getUrl()));

            } else if (position == getItemCount() - 1) {

                final SimpleDraweeView head = (SimpleDraweeView) holder.itemView.findViewById(R.id.ranking_item_head);
                head.getLayoutParams().width = ScreenUtil.getScreenWidth(NewPeopleActivity.this);
                head.getLayoutParams().height = head.getLayoutParams().width * entity.getData().getTail_img().getHeight() / entity.getData().getTail_img().getWidth();
                // The tail sets a transparent colour filter instead of the header's dark one.
                head.setColorFilter(Color.TRANSPARENT);
                head.setImageURI(ImageUtils2.buildImageUri(entity.getData().getTail_img().getUrl()));
            } else {
                NewPeopleViewHolder viewHolder = (NewPeopleViewHolder) holder;
                // An even goods index (position 1, 3, …) is the left column, with 8 dp on its
                // outer left and 4 dp inside; odd indexes mirror this. Outer edges therefore get 8
                // dp, and the gap between columns totals 8 dp.
                if ((position - 1) % 2 == 0) {
                    viewHolder.itemView.setPadding(ScreenUtil.dp2px(8.0F), ScreenUtil.dp2px(4.0F), ScreenUtil.dp2px(4.0F), ScreenUtil.dp2px(4.0F));
                } else {
                    viewHolder.itemView.setPadding(ScreenUtil.dp2px(4.0F), ScreenUtil.dp2px(4.0F), ScreenUtil.dp2px(8.0F), ScreenUtil.dp2px(4.0F));
                }
                viewHolder.name.setText(entity.getData().getGoods_list().get(position - 1).getGoods_name());
                viewHolder.oPrice.setMoneyText(entity.getData().getGoods_list().get(position - 1).getPrice());

                // The market price is shown struck through. setFlags replaces all paint flags, so
                // anti-aliasing is set again with it.
                viewHolder.Pprice.setText(DialogUtil.formatPrice("¥" + entity.getData().getGoods_list().get(position - 1).getMarket_price()));
                viewHolder.Pprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                viewHolder.sdv.setImageURI(ImageUtils2.buildImageUri(entity.getData().getGoods_list().get(position - 1).getImg()));

                // The overlay is cleared first because holders are reused across goods. Stock "0"
                // then sets the souxin overlay, and any status other than "3" sets xiajia, which
                // wins when both apply.
                viewHolder.sdv.getHierarchy().setOverlayImage(null);
                if (Integer.parseInt(entity.getData().getGoods_list().get(position - 1).getStock()) == 0) {

                    viewHolder.sdv.getHierarchy().setOverlayImage(getReDrawable(R.drawable.souxin));
                }

                if (!entity.getData().getGoods_list().get(position - 1).getStatus().equals("3")) {

                    viewHolder.sdv.getHierarchy().setOverlayImage(getReDrawable(R.drawable.xiajia));
                }
            }
        }

        @Override
        public int getItemCount() {
            // The count is goods plus two: the header and the tail.
            return entity.getData().getGoods_list().size() + getItemTypeCount() - 1;
        }
    }

}
