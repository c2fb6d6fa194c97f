/*
 * Shows an order's typesetting and retouch confirmation screen. sendHttp fetches the order group
 * once and fills entity, nameList and the two help blocks in its callback, and setDelegates turns
 * nameList into vlayout sub-adapters inside one RecyclerView. Each typesetting section and the
 * retouch section holds its own three-column image grid. When is_look is false, a bottom bar lets
 * the user change the address, open RearrangeActivity for a result, or confirm the whole order by
 * POST. The click handlers and the help dialog read state filled by the load, so they depend on a
 * successful response.
 */
package com.dordelia.dordelia.p1;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.WeddingProductsHarvestAddressActivity;
import com.dordelia.dordelia.adapter.SubAdapter;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.entity.BaseEntity;
import com.dordelia.dordelia.entity.ConfirmTypesettingEntity;
import com.dordelia.dordelia.entity.HelperEntity;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.view.GridViewItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.shaohui.bottomdialog.BottomDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 确认精修排版
 */

public class ConfirmTypesettingActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * Outer list that hosts every section adapter; it is bound from the layout through the
     * ViewInject annotation.
     */
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;

    /**
     * Built fresh, together with the layout manager and adapters, each time onText handles a
     * response with code 200.
     */
    private DelegateAdapter delegateAdapter;
    private VirtualLayoutManager layoutManager;
    private List<DelegateAdapter.Adapter> adapters;
    /**
     * Section keys in display order: one "排版" per typesetting item, then "精修" and "描述". With two
     * typesetting items it is [排版, 排版, 精修, 描述]. It is also forwarded unchanged to
     * RearrangeActivity.
     */
    private ArrayList<String> nameList;

    /**
     * Posted once, one second after the adapters are attached, to ask the outer list for another
     * layout pass.
     */
    private Runnable trigger;
    /**
     * Parsed response; it stays null until the first successful load, and every bind method and
     * the reconfirm button read it.
     */
    private ConfirmTypesettingEntity entity;
    @ViewInject(R.id.ll_bottom)
    private LinearLayout ll_bottom;

    @ViewInject(R.id.updata_address)
    private TextView updata_address;
    @ViewInject(R.id.ll_top)
    private LinearLayout ll_top;
    @ViewInject(R.id.reconfirm)
    private TextView reconfirm;
    @ViewInject(R.id.confirm)
    private TextView confirm;
    /**
     * Read-only mode from the "is_look" extra. When true, there is no help button, no bottom bar,
     * no button listeners and no automatic help popup.
     */
    private boolean is_look;

    /**
     * Plain holder for inner grid cells; each bind looks up the cell's GridViewItem again.
     */
    class PaiViewHolder extends RecyclerView.ViewHolder {
        public PaiViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView uses the injected views, so it must run after the base class has finished its
        // own onCreate.
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected int getLayoutId() {
        // Layout the base class inflates for this screen; it must contain every id injected above.
        return R.layout.activity_confirm_typesetting;
    }

    /**
     * Help content from data.help, shown by the help button and once automatically on the first
     * visit.
     */
    private HelperEntity helperEntity;
    /**
     * Content from data.help_problem; it is only handed to RearrangeActivity as the "help" extra.
     */
    private HelperEntity help_problem;

    private void initView() {
        is_look = getIntent().getBooleanExtra("is_look", false);
        // The title differs by mode, and only the editable mode wires the help button, the margin
        // and the bottom bar.
        if (is_look) {
            setTitle("我的选片");
        } else {
            setTitle("确认精修排版");
            setRightTextView("帮助", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before the load finishes, or when the response had no help block, do
                    // nothing.
                    if (helperEntity != null)
                        showHelper();
                }
            });
            // Adds a 60dp bottom margin so the content is not hidden by the bottom bar shown next.
            // The cast requires ll_top to sit in a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_top.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, ScreenUtil.dp2px(60));
            ll_top.setLayoutParams(layoutParams);
            ll_bottom.setVisibility(View.VISIBLE);

            updata_address.setOnClickListener(this);
            reconfirm.setOnClickListener(this);
            confirm.setOnClickListener(this);
        }
        // The load runs in both modes; only what the buttons do differs.
        sendHttp();
    }

    /**
     * Opens a bottom dialog as tall as the screen, with the help title and one inflated row per
     * list entry. Both callers check that helperEntity is non-null first.
     */
    private void showHelper() {
        final BottomDialog dialog = BottomDialog.create(getSupportFragmentManager())
                .setLayoutRes(R.layout.helper_layout_pop)
                .setDimAmount(0.5f)
                .setHeight(ScreenUtil.getScreenHeight(this))
                .setTag("Helper");
        dialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                ((TextView) v.findViewById(R.id.helper_title)).setText(helperEntity.getTitle());
                LinearLayout ll_layout = (LinearLayout) v.findViewById(R.id.helper_content_layout);
                // Clearing first keeps rows from doubling if the view is bound again.
                ll_layout.removeAllViews();
                for (int i = 0; i < helperEntity.getList().size(); i++) {
                    View view_list = LayoutInflater.from(getContext()).inflate(R.layout.helper_item, null);
                    ((TextView) view_list.findViewById(R.id.helper_tv)).setText(helperEntity.getList().get(i));
                    ll_layout.addView(view_list);
                }
                // The close button dismisses the dialog; the final local dialog is captured for
                // that.
                v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }

                });
            }
        }).show();
    }

    private void sendHttp() {
        // Sends oid, order_num and the "order_type" extra under the key "type". All three come
        // straight from the launching intent.
        RequestParams params = getRequestParams("http://api.shop.example/orders/confirm-group");
        params.addBodyParameter("oid", getIntent().getStringExtra("oid"));
        params.addBodyParameter("order_num", getIntent().getStringExtra("order_num"));
        params.addBodyParameter("type", getIntent().getStringExtra("order_type"));
        sendGet(params, new TextCallback() {

            @Override
            public void onStarted() {
                // The loading indicator is dismissed on success, on a non-200 code and on error. A
                // JSONException in the outer try skips every dismissal.
                showLoding();
            }

            @Override
            public void onText(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    // Only code 200 builds the screen. Any other code toasts the server message
                    // and closes this screen.
                    if (object.getInt("code") == 200) {
                        Gson gson = new Gson();
                        // Gson maps the whole response into entity. The help blocks are then read
                        // separately with org.json from the same text.
                        entity = gson.fromJson(s, ConfirmTypesettingEntity.class);
                        try {
                            JSONObject ja = new JSONObject(s);
                            Logger.e(ja.getJSONObject("data").isNull("help"));
                            // Each help block is parsed only while its field is still null. isNull
                            // is true both when the key is missing and when it holds JSON null.
                            if (helperEntity == null) {
                                if (!ja.getJSONObject("data").isNull("help")) {
                                    helperEntity = new HelperEntity();
                                    helperEntity.setTitle(ja.getJSONObject("data").getJSONObject("help").optString("title", ""));
                                    ArrayList<String> list = new ArrayList<>();
                                    // The help array is looked up again on every pass through the
                                    // loop; each entry must be a string for getString.
                                    for (int i = 0; i < ja.getJSONObject("data").getJSONObject("help").getJSONArray("list").length(); i++) {
                                        list.add(ja.getJSONObject("data").getJSONObject("help").getJSONArray("list").getString(i));
                                    }
                                    helperEntity.setList(list);
                                }
                            }
                            if (help_problem == null) {
                                if (!ja.getJSONObject("data").isNull("help_problem")) {
                                    help_problem = new HelperEntity();
                                    help_problem.setTitle(ja.getJSONObject("data").getJSONObject("help_problem").optString("title", ""));
                                    ArrayList<String> list = new ArrayList<>();
                                    for (int i = 0; i < ja.getJSONObject("data").getJSONObject("help_problem").getJSONArray("list").length(); i++) {
                                        list.add(ja.getJSONObject("data").getJSONObject("help_problem").getJSONArray("list").getString(i));
                                    }
                                    help_problem.setList(list);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        nameList = new ArrayList<>();
                        // One "排版" key per typesetting item, so index i of nameList matches index
                        // i of getTypesetting() for those keys, which setDelegates relies on.
                        for (int i = 0; i < entity.getData().getTypesetting().size(); i++) {
                            nameList.add("排版");
                        }
                        // "描述" matches no case in setDelegates and adds no adapter. It only
                        // travels to RearrangeActivity inside nameList.
                        nameList.add("精修");
                        nameList.add("描述");
                        layoutManager = new VirtualLayoutManager(ConfirmTypesettingActivity.this);
                        recyclerview.setLayoutManager(layoutManager);
                        // A private pool for this list. Up to 20 recycled holders of view type 1,
                        // the retouch type, are kept.
                        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
                        recyclerview.setRecycledViewPool(viewPool);
                        viewPool.setMaxRecycledViews(1, 20);
                        // Passing true keeps each sub-adapter's own item view types, 0 for
                        // typesetting and 1 for retouch, across the delegate. That is why the pool
                        // cap above is keyed by type 1.
                        delegateAdapter = new DelegateAdapter(layoutManager, true);
                        delegateAdapter.setAdapters(setDelegates());
                        recyclerview.setAdapter(delegateAdapter);
                        // The handler is bound to the main looper, so the delayed requestLayout
                        // runs on the UI thread.
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        trigger = new Runnable() {
                            @Override
                            public void run() {
                                recyclerview.requestLayout();
                            }
                        };
                        mainHandler.postDelayed(trigger, 1000);
                        if (!is_look) {
                            // The "paiban" key in the "photo_wall" preferences marks that the help
                            // was shown once. An empty value means never, so the value is stored
                            // and the dialog opens. The mark is written even when helperEntity is
                            // null, so a later load with help will not pop it up automatically.
                            SharedPreferences preferences = getSharedPreferences("photo_wall", 0);
                            if (preferences.getString("paiban", "").length() == 0) {
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("paiban", "paiban");
                                // commit writes synchronously, so the mark is saved before the
                                // dialog shows.
                                editor.commit();
                                if (helperEntity != null)
                                    showHelper();
                            }
                        }
                        dismissLoding();
                    } else {
                        ToastUtil.show(object.getString("message"));
                        dismissLoding();
                        // On a failure code the screen closes after the toast.
                        onBackPressed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                dismissLoding();
                showErrorLayout();
                Logger.e(throwable.getMessage());
            }
        });
    }

    /**
     * Builds one SubAdapter per key in nameList, in order. For a "排版" key, index i picks
     * typesetting item i, so the keys must stay first in nameList.
     */
    private List<DelegateAdapter.Adapter> setDelegates() {
        adapters = new LinkedList<>();
        for (int i = 0; i < nameList.size(); i++) {
            switch (nameList.get(i)) {
                case "精修":
                    // Retouch section: a single row whose 3-column grid lists every film image.
                    // Each SubAdapter gets a LinearLayoutHelper and a count of 1.
                    adapters.add(new SubAdapter(this, new LinearLayoutHelper(), 1) {
                        @Override
                        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                            // View type 1 is the only type this adapter reports, so it always
                            // inflates the retouch row.
                            if (viewType == 1)
                                return new MainViewHolder(LayoutInflater.from(ConfirmTypesettingActivity.this)
                                        .inflate(R.layout.confirm_typesetting_jingxiu_list_item, parent, false));
                            else
                                return super.onCreateViewHolder(parent, viewType);
                        }

                        // Left empty; all binding happens in onBindViewHolder below.
                        @Override
                        protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offsetTotal) {

                        }


                        @Override
                        public int getItemViewType(int position) {
                            return 1;
                        }

                        @Override
                        public void onBindViewHolder(MainViewHolder holder, final int position) {
                            // The whole retouch block is hidden when the film list is empty. That
                            // also leaves the inner grid with zero items.
                            LinearLayout linearLayout = (LinearLayout) holder.itemView.findViewById(R.id.ll_jingxiu);
                            if (entity.getData().getFilm().size() > 0) {
                                linearLayout.setVisibility(View.VISIBLE);
                            } else {
                                linearLayout.setVisibility(View.GONE);
                            }
                            RecyclerView recyclerView = (RecyclerView) holder.itemView.findViewById(R.id.recyclerview);
                            // Each bind creates a new grid manager and adapter, so the inner grid
                            // is rebuilt whenever the row is rebound.
                            recyclerView.setLayoutManager(new GridLayoutManager(ConfirmTypesettingActivity.this, 3));
                            recyclerView.setAdapter(new RecyclerView.Adapter<PaiViewHolder>() {
                                int width = 0;

                                @Override
                                public PaiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                                    // The cell size is (screen width − 12dp) / 3, using integer
                                    // division. For example, a 1080px screen with 12dp = 36px
                                    // gives 1044 / 3 = 348px square cells.
                                    width = (ScreenUtil.getScreenWidth(ConfirmTypesettingActivity.this) - ScreenUtil.dp2px(12)) / 3;
                                    // Inflating with a null parent discards root layout params,
                                    // which is why explicit width×width params are set next.
                                    View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item, null, false);
                                    ((GridViewItem) inflate.findViewById(R.id.gridViewItem)).setLayoutParams(new LinearLayout.LayoutParams(width, width));
                                    return new PaiViewHolder(inflate);
                                }

                                @Override
                                public void onBindViewHolder(PaiViewHolder holder, final int position) {
                                    GridViewItem item = (GridViewItem) holder.itemView.findViewById(R.id.gridViewItem);
                                    // Sets 3dp side padding and 6dp top padding, and hides the
                                    // checkbox, because this grid is for viewing only.
                                    item.setPadding(ScreenUtil.dp2px(3), ScreenUtil.dp2px(6), ScreenUtil.dp2px(3), 0);
                                    item.getCheckbox().setVisibility(View.GONE);
                                    item.getIv_image().setAspectRatio(1f);
                                    // A tap opens ConfirmTypeListActivity with every film's full
                                    // URL and the tapped position as the start index. The list is
                                    // rebuilt on each tap from the current entity.
                                    item.getIv_image().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(ConfirmTypesettingActivity.this, ConfirmTypeListActivity.class);
                                            ArrayList<String> strings = new ArrayList<>();
                                            for (int i = 0; i < entity.getData().getFilm().size(); i++) {
                                                strings.add(entity.getData().getFilm().get(i).getImg_url().toString());
                                            }
                                            intent.putExtra("index", position);
                                            intent.putExtra("title_name", "精修");
                                            intent.putExtra("is_show_buttom", false);
                                            intent.putStringArrayListExtra("string", strings);
                                            startActivity(intent);
                                        }
                                    });

                                    // Thumbnails load from the small URL; the full-size URL only
                                    // goes to the viewer on tap.
                                    Uri uri = ImageUtils2.buildImageUri(entity.getData().getFilm().get(position).getImg_small_url());
                                    // Adds 4dp rounded corners and a 200ms fade; a new hierarchy
                                    // is built on every bind.
                                    GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
                                            .setRoundingParams(RoundingParams.fromCornersRadius(ScreenUtil.dp2px(4)))
                                            .setFadeDuration(200)
                                            .build();
                                    item.getIv_image().setHierarchy(hierarchy);
                                    // Decodes the image at about 100×100 to keep grid memory low,
                                    // with local thumbnail previews enabled.
                                    ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                                            .setLocalThumbnailPreviewsEnabled(true)
                                            .setResizeOptions(new ResizeOptions(100, 100))
                                            .build();

                                    // Passing the old controller lets Fresco reuse it when the
                                    // cell is recycled instead of starting fresh.
                                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                            .setImageRequest(imageRequest)
                                            .setOldController(item.getIv_image().getController())
                                            .build();
                                    item.getIv_image().setController(controller);
                                    item.getIv_image().setBackgroundColor(getResources().getColor(R.color.white));
                                }

                                @Override
                                public int getItemCount() {
                                    // The grid has one cell per film image; an empty list gives an
                                    // empty grid.
                                    return entity.getData().getFilm().size();
                                }
                            });
                        }
                    });
                    break;
                case "排版":
                    // The typesetting item for this key is captured as final, so the anonymous
                    // adapters keep that item even after the loop moves on.
                    final ConfirmTypesettingEntity.DataBean.TypesettingBean bean = entity.getData().getTypesetting().get(i);
                    // Typesetting section: one row with the item's cover, name, size and design
                    // fields above a grid of its publish_list images.
                    adapters.add(new SubAdapter(this, new LinearLayoutHelper(), 1) {
                        @Override
                        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                            // View type 0 is the only type this adapter reports, so it always
                            // inflates the typesetting row.
                            if (viewType == 0)
                                return new MainViewHolder(LayoutInflater.from(ConfirmTypesettingActivity.this)
                                        .inflate(R.layout.confirm_typesetting_paiban_list_item, parent, false));
                            else
                                return super.onCreateViewHolder(parent, viewType);
                        }

                        @Override
                        public int getItemCount() {
                            // Always exactly one row per typesetting item.
                            return 1;
                        }

                        @Override
                        public int getItemViewType(int position) {
                            return 0;
                        }

                        @Override
                        protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offsetTotal) {

                        }

                        @Override
                        public void onBindViewHolder(MainViewHolder holder, final int position) {
                            RecyclerView recyclerView = (RecyclerView) holder.itemView.findViewById(R.id.confirm_recyclerview);
                            SimpleDraweeView sdv = (SimpleDraweeView) holder.itemView.findViewById(R.id.sdv);
                            TextView confirm_name = (TextView) holder.itemView.findViewById(R.id.confirm_name);
                            TextView confirm_size = (TextView) holder.itemView.findViewById(R.id.confirm_size);
                            TextView confirm_design = (TextView) holder.itemView.findViewById(R.id.confirm_design);
                            sdv.setImageURI(ImageUtils2.buildImageUri(bean.getPic()));
                            confirm_name.setText(bean.getName());
                            // Size and design are shown with their fixed Chinese labels.
                            confirm_size.setText("尺寸: " + bean.getSize());
                            confirm_design.setText("设计排版: " + bean.getArtwork_design());
                            // A new grid manager and adapter are created on every bind, as in the
                            // retouch section.
                            recyclerView.setLayoutManager(new GridLayoutManager(ConfirmTypesettingActivity.this, 3));
                            recyclerView.setAdapter(new RecyclerView.Adapter<PaiViewHolder>() {
                                int width = 0;

                                @Override
                                public PaiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                                    // Same square-cell formula as the retouch grid: (screen width
                                    // − 12dp) / 3.
                                    width = (ScreenUtil.getScreenWidth(ConfirmTypesettingActivity.this) - ScreenUtil.dp2px(12)) / 3;
                                    View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item, null, false);
                                    ((GridViewItem) inflate.findViewById(R.id.gridViewItem)).setLayoutParams(new LinearLayout.LayoutParams(width, width));
                                    return new PaiViewHolder(inflate);
                                }

                                @Override
                                public void onBindViewHolder(PaiViewHolder holder, final int position) {
                                    GridViewItem item = (GridViewItem) holder.itemView.findViewById(R.id.gridViewItem);
                                    item.setPadding(ScreenUtil.dp2px(3), ScreenUtil.dp2px(6), ScreenUtil.dp2px(3), 0);
                                    item.getCheckbox().setVisibility(View.GONE);
                                    item.getIv_image().setAspectRatio(1f);
                                    // A tap opens the viewer on this item's full-size publish
                                    // images, titled with the item's name and without bottom
                                    // buttons.
                                    item.getIv_image().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(ConfirmTypesettingActivity.this, ConfirmTypeListActivity.class);
                                            ArrayList<String> strings = new ArrayList<>();
                                            for (int i = 0; i < bean.getPublish_list().size(); i++) {
                                                strings.add(bean.getPublish_list().get(i).getImg_url().toString());
                                            }
                                            intent.putExtra("index", position);
                                            intent.putExtra("title_name", bean.getName());
                                            intent.putExtra("is_show_buttom", false);
                                            intent.putStringArrayListExtra("string", strings);
                                            startActivity(intent);
                                        }
                                    });
                                    // The thumbnail uses the small URL at the bound position in
                                    // this item's publish_list.
                                    Uri uri = ImageUtils2.buildImageUri(bean.getPublish_list().get(position).getImg_small_url());
                                    GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
                                            .setRoundingParams(RoundingParams.fromCornersRadius(ScreenUtil.dp2px(4)))
                                            .setFadeDuration(200)
                                            .build();
                                    item.getIv_image().setHierarchy(hierarchy);
                                    // Decodes at about 100×100 with local thumbnail previews,
                                    // matching the retouch grid.
                                    ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                                            .setLocalThumbnailPreviewsEnabled(true)
                                            .setResizeOptions(new ResizeOptions(100, 100))
                                            .build();

                                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                            .setImageRequest(imageRequest)
                                            .setOldController(item.getIv_image().getController())
                                            .build();
                                    item.getIv_image().setController(controller);
                                    item.getIv_image().setBackgroundColor(getResources().getColor(R.color.white));
                                }

                                @Override
                                public int getItemCount() {
                                    // The grid has one cell per publish image in this typesetting
                                    // item.
                                    return bean.getPublish_list().size();
                                }
                            });
                        }
                    });
                    break;
            }
        }
        return adapters;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.updata_address:
                // Forwards oid and order_type so the address screen can act on the same order.
                intent = new Intent(this, WeddingProductsHarvestAddressActivity.class);
                intent.putExtra("oid", getIntent().getStringExtra("oid"));
                intent.putExtra("order_type", getIntent().getStringExtra("order_type"));
                startActivity(intent);
                break;
            case R.id.reconfirm:
                // The current sections and the parsed entity go to RearrangeActivity. putExtra
                // with entity requires it to be Serializable or Parcelable. The result arrives in
                // onActivityResult under request code 1004.
                intent = new Intent(this, RearrangeActivity.class);
                intent.putStringArrayListExtra("nameList", nameList);
                intent.putExtra("entity", entity);
                intent.putExtra("order_type", getIntent().getStringExtra("order_type"));
                intent.putExtra("oid", getIntent().getStringExtra("oid"));
                intent.putExtra("type", "1");
                // The "help" extra is added only when help_problem was parsed.
                if (help_problem != null)
                    intent.putExtra("help", help_problem);
                startActivityForResult(intent, 1004);
                break;
            case R.id.confirm:
                // Confirming the whole order only happens after the user accepts this dialog.
                DialogUtil.showConfirmDialog(this, "提示", "确认排版吗?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        acConfirm(getIntent().getStringExtra("oid"));
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Posts oid and the "order_type" extra as "type". On code 200 it closes the screen. The
     * server's data field is toasted in both cases.
     */
    private void acConfirm(String id) {
        RequestParams params = getRequestParams("http://api.shop.example/orders/confirm-all");
        params.addBodyParameter("oid", id);
        params.addBodyParameter("type", getIntent().getStringExtra("order_type"));
        sendPost(params, new TextCallback() {

            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                dismissLoding();
            }

            @Override
            public void onText(String s) {
                Gson gson2 = new Gson();
                // The response is parsed with Gson into BaseEntity, whose data is used directly as
                // the toast text.
                BaseEntity bean3 = gson2.fromJson(s, BaseEntity.class);
                dismissLoding();
                if (bean3.getCode() == 200) {
                    onBackPressed();
                }
                ToastUtil.show(bean3.getData());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            onBackPressed();
        }
    }
}
