/*
 * Shows the detail page for the entry whose pid arrives in the launching intent, with share and
 * chat actions and a title bar that fades in as the list scrolls. onCreate calls setFull, then
 * init reads the extras and wires the listeners, then selectList requests the details. The parsed
 * KePianDetailsEntity is kept in entity and read later by the share button, the chat button,
 * KePianAdapter and the goods footer. The share button returns early while entity is null, and the
 * chat button, once the user is logged in, does nothing until entity is set. The scroll listener
 * switches between the in-list title and the bar title and sets the bar's alpha from the scroll
 * offset.
 */
package com.dordelia.dordelia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.log.util.Logger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.KePianAdapter;
import com.dordelia.dordelia.entity.KePianDetailsEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.myinterface.PopupWindowClickListener;
import com.dordelia.dordelia.popupwindow.SharePopup;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ShareMediaUtil;
import com.dordelia.dordelia.util.SobotHelper;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import java.util.List;
import java.util.Map;

import me.shaohui.bottomdialog.BottomDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class KePianDetailsActivity extends MyBaseActivity {

    @ViewInject(R.id.iv_share)
    private ImageView iv_share;
    @ViewInject(R.id.tv_zixun)
    private TextView tv_zixun;

    private ListView lv_kepian_details;
    /**
     * Parsed response; null until selectList's callback runs, which the share and chat handlers
     * check for.
     */
    private KePianDetailsEntity entity;
    private TextView title;
    private KePianAdapter list_adapter;
    private List<Map<String, String>> list;
    private String pid;
    private String photo;
    private String city;
    private ImageView kp_iv_back;
    /**
     * Scroll distance in pixels over which the title bar goes from transparent to opaque; it also
     * stands in as scrollY once the first row is off screen.
     */
    private int DISTANCE = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFull();
        super.onCreate(savedInstanceState);
        init();
        selectList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ke_pian_details;
    }

    private void init() {
        View layout = findViewById(R.id.kp_title_layout);
        // Pads the title bar's contents down by the status bar height.
        layout.setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);

        lv_kepian_details = (ListView) findViewById(R.id.lv_kepian_details);
        title = (TextView) findViewById(R.id.kp_title);
        kp_iv_back = (ImageView) findViewById(R.id.kp_iv_back);
        pid = getIntent().getStringExtra("pid");
        photo = getIntent().getStringExtra("photo");
        // pid and city feed the request body in selectList, so init must run before it.
        city = getIntent().getStringExtra("city");

        lv_kepian_details.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                int scrollY = 0;
                // findViewById searches the list's attached rows, so itemTitle is null when no row
                // holding item_title is on screen; the else branch checks for that.
                TextView itemTitle = (TextView) view.findViewById(R.id.item_title);
                View layout = findViewById(R.id.kp_title_layout);

                // While the first row is visible, scrollY is how far its top has moved above the
                // list's top, e.g. a child top of -120 gives scrollY 120 and alpha 0.24.
                if ( firstVisibleItem == 0 ) {
                    View child = lv_kepian_details.getChildAt(0);
                    if ( child != null ) {
                        scrollY = -1 * child.getTop() + 0;
                        int topY = itemTitle.getTop();
                        // Once the in-list title's top minus the scroll falls within the bar's
                        // height it is hidden and the bar's own title is shown; before that the
                        // reverse holds.
                        if ( topY - scrollY <= layout.getHeight() ) {
                            itemTitle.setVisibility(View.GONE);
                            title.setVisibility(View.VISIBLE);
                        } else {
                            itemTitle.setVisibility(View.VISIBLE);
                            title.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Past the first row the bar title is shown and scrollY is set to DISTANCE, so
                    // alpha works out to 1.
                    if ( itemTitle != null ) {
                        itemTitle.setVisibility(View.GONE);
                    }
                    title.setVisibility(View.VISIBLE);
                    scrollY = DISTANCE;
                }
                // alpha = scrollY / DISTANCE, e.g. 250 / 500 = 0.5. Beyond 500 px alpha is held
                // at 1, so the layout becomes fully opaque.
                float alpha = Math.min(1.0f, (float) scrollY * 1.0f / (DISTANCE * 1.0f));

                // A first row pushed down, e.g. a top of 10, gives scrollY -10 and alpha -0.02,
                // which fails this check, so the bar keeps its previous alpha.
                if ( alpha >= 0 && alpha <= 1 ) {
                    layout.setAlpha(alpha);
                }


            }
        });

        kp_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share card is built from the response, so taps before it arrives are
                // ignored.
                if ( entity == null ) {
                    return;
                }

                new SharePopup(KePianDetailsActivity.this, new PopupWindowClickListener() {
                    @Override
                    public void onPopupClick(BottomDialog bottomDialog, View view) {


                        // An empty share image falls back to the bundled share_icon drawable;
                        // otherwise the path is turned into a full URI string.
                        UMImage image = "".equals(entity.getData().getShare().getImg()) ?
                                new UMImage(KePianDetailsActivity.this, R.drawable.share_icon) :
                                new UMImage(KePianDetailsActivity.this, ImageUtils2.buildImageUri(entity.getData().getShare().getImg()).toString());

                        UMWeb web = new UMWeb(entity.getData().getShare().getUrl());
                        web.setTitle(entity.getData().getShare().getTitle());//标题
                        web.setThumb(image);  //缩略图
                        web.setDescription(entity.getData().getShare().getContent());//描述
                        // Every platform gets the same web card and reports through
                        // umShareListener; only the platform chosen in the switch differs.
                        ShareAction shareAction = new ShareAction(KePianDetailsActivity.this).withMedia(web)
                                                                                             .setCallback(umShareListener);


                        // The tapped popup view picks the platform; ids not listed here share
                        // nothing.
                        switch ( view.getId() ) {

                            case R.id.iv_weixin:
                                shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
                                break;

                            case R.id.iv_pengyouquan:
                                Logger.e(getIntent().getStringExtra("url"));
                                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                                break;

                            case R.id.iv_shre_sina:
                                shareAction.setPlatform(SHARE_MEDIA.SINA).share();
                                break;
                        }
                    }
                });
            }
        });

        tv_zixun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat requires a login; when logged in but the response has not arrived yet, the
                // tap is ignored.
                if ( !DialogUtil.isLogin() ) {
                    DialogUtil.goToLogin(KePianDetailsActivity.this);
                } else if ( entity != null ) {
                    // App key, group id and aid come from the response's kefu block; the remaining
                    // arguments are fixed.
                    SobotHelper.startSobotChat(KePianDetailsActivity.this, entity.getData().getKefu().getAppKey(), entity.getData().getKefu().getGroupId(),
                            entity.getData().getKefu().getAid(), false, "1", "", "", "", "", "");
                }
            }
        });
    }

    /**
     * Shows a toast with the platform name when a share starts, succeeds or fails; a cancel shows
     * nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            ToastUtil.show("开始分享 " + ShareMediaUtil.getPlatformName(share_media));
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtil.show(ShareMediaUtil.getPlatformName(share_media) + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtil.show(ShareMediaUtil.getPlatformName(share_media) + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };
    /**
     * Requests details for pid and city with caching disabled. In the callback, code 100 closes
     * the screen, code 200 builds the list and the optional goods footer, and any other code shows
     * the server message.
     */
    private void selectList() {
        showLoding();
        RequestParams requestParams = getRequestParams("http://api.example/sample/sample_picture_new");
        requestParams.addBodyParameter("pid", pid);
        requestParams.addBodyParameter("city", city);
        requestParams.setCacheMaxAge(0L);
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onText(String s) {



                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Code 100 shows the server message and leaves the screen. The Gson parse
                    // below is then skipped.
                    if ( jsonObject.getInt("code") == 100 ) {
                        ToastUtil.show(jsonObject.getString("message"));
                        dismissLoding();
                        onBackPressed();
                        return;
                    }
                } catch ( JSONException e ) {
                    // A JSON error in this pre-check is only logged, and the Gson parse below
                    // still runs on the same text.
                    e.printStackTrace();
                }


                Gson gson = new Gson();
                // Gson maps the whole response onto KePianDetailsEntity, and that one instance is
                // shared by the adapters and the button handlers from here on.
                entity = gson.fromJson(s, KePianDetailsEntity.class);

                // Both outcomes end at dismissLoding below; the code-100 path dismisses the
                // loading view itself before returning.
                if ( entity.getCode() == 200 ) {

                    title.setText(entity.getData().getTitle());
                    // KePianAdapter receives the application context, this activity and the parsed
                    // entity.
                    list_adapter = new KePianAdapter(getApplicationContext(), KePianDetailsActivity.this, entity);
                    lv_kepian_details.setAdapter(list_adapter);


                    // The goods footer is built only when there is at least one good; an empty
                    // goods list adds no footer.
                    if ( entity.getData().getGoods().size() > 0 ) {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.kepian_list_footer_item, null);
                        RecyclerView recycler_list = (RecyclerView) view.findViewById(R.id.kepian_recycler_list);
                        recycler_list.addItemDecoration(new MyLinearItemDecoration(0.0F));
                        LinearLayoutManager manager = new LinearLayoutManager(KePianDetailsActivity.this);
                        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        recycler_list.setLayoutManager(manager);
                        // Fresco's image pipeline is paused while the strip is being dragged or is
                        // settling, and resumed once it goes idle.
                        recycler_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                if ( newState == RecyclerView.SCROLL_STATE_IDLE ) {
                                    Fresco.getImagePipeline().resume();
                                } else {
                                    Fresco.getImagePipeline().pause();
                                }
                            }
                        });
                        recycler_list.setAdapter(new RecyclerView.Adapter() {
                            @Override
                            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                                View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.kepian_details_list_item, parent, false);
                                return new ViewHolder(layout);
                            }

                            @Override
                            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

                                ViewHolder viewHolder = (ViewHolder) holder;
                                viewHolder.tv_title.setText(entity.getData().getGoods().get(position).getName());
                                // Both prices get a ¥ prefix, e.g. 99 becomes "¥99"; the studio
                                // price is then drawn struck through.
                                viewHolder.tv_price.setText("¥" + entity.getData().getGoods().get(position).getPrice());
                                viewHolder.tv_price_shan.setText("¥" + entity.getData()
                                                                             .getGoods()
                                                                             .get(position)
                                                                             .getStudio_price());
                                // setFlags replaces all the paint's flags, so anti-aliasing is set
                                // again together with strike-through.
                                viewHolder.tv_price_shan.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                viewHolder.kepai_sdv_image.setImageURI(ImageUtils2.buildImageUri(entity.getData()
                                                                                           .getGoods()
                                                                                           .get(position)
                                                                                           .getPicture_cover()));

                                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(KePianDetailsActivity.this, ShoppingDetailsActivity.class);
                                        // Opens the product page with type "1" and the tapped
                                        // good's id.
                                        intent.putExtra("type", "1");
                                        intent.putExtra("id", entity.getData()
                                                                      .getGoods()
                                                                      .get(position)
                                                                      .getId());
                                        startActivity(intent);
                                    }
                                });
                            }

                            @Override
                            public int getItemCount() {
                                // The goods count is read from the entity on each call, so the
                                // strip follows the same list that onBindViewHolder indexes.
                                return entity.getData().getGoods().size();
                            }

                            class ViewHolder extends RecyclerView.ViewHolder {

                                TextView tv_title;
                                TextView tv_price;
                                TextView tv_price_shan;
                                SimpleDraweeView kepai_sdv_image;

                                public ViewHolder(View itemView) {
                                    super(itemView);
                                    tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                                    tv_price = (TextView) itemView.findViewById(R.id.tv_price);
                                    tv_price_shan = (TextView) itemView.findViewById(R.id.tv_price_shan);
                                    kepai_sdv_image = (SimpleDraweeView) itemView.findViewById(R.id.kepai_sdv_image);

                                }
                            }
                        });
                        // The horizontal goods strip is attached as the list's footer, below the
                        // rows from KePianAdapter.
                        lv_kepian_details.addFooterView(view);
                    }

                } else {
                    ToastUtil.show(entity.getMessage());
                }
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
                // The failure's message is logged before the error layout replaces the content.
                Logger.e(ex.getMessage());
                showErrorLayout();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to UMShareAPI, which completes share flows that return through
        // activity results.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }
}
