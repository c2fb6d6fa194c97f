/*
 * Lets the user pick photos from an order to send back for rework and submit them with a written
 * reason. Section data comes either from the launching intent (nameList plus a
 * ConfirmTypesettingEntity) or, when the intent's type is "4", from a GET request whose response
 * is turned into the same two values. setDelegates maps each name in nameList to one VirtualLayout
 * sub-adapter: a photo grid per typesetting entry, one grid for the film list, and a text box for
 * the reason. Checkbox taps and results returned from ConfirmTypeListActivity write is_xuan flags
 * straight into entity, and submit reads those flags back to build the POST. The reason EditText
 * is captured into a field only when its row is bound, so confirm refuses to submit until then.
 */
package com.dordelia.dordelia.p1;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.dordelia.dordelia.adapter.SubAdapter;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.entity.BaseEntity;
import com.dordelia.dordelia.entity.ConfirmTypesettingEntity;
import com.dordelia.dordelia.entity.HelperEntity;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ToastUtil;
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
 * Acts as the click listener for the back and confirm views registered in initView.
 */
public class RearrangeActivity extends MyBaseActivity implements View.OnClickListener {
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.confirm)
    private TextView confirm;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;

    /**
     * Relayout runnable, reassigned by whichever path builds the list.
     */
    private Runnable trigger;
    /**
     * Sub-adapters in section order, rebuilt by setDelegates; onActivityResult refreshes them
     * after selections change.
     */
    private List<DelegateAdapter.Adapter> adapters;
    /**
     * Shared model: the grids read it, checkbox clicks and onActivityResult write is_xuan flags
     * into it, and submit collects the flagged images from it.
     */
    private ConfirmTypesettingEntity entity;
    /**
     * Section keys in display order. The "排版" entries must come first, one per typesetting item,
     * because setDelegates indexes the typesetting list with the position in this list.
     */
    private List<String> nameList;

    /**
     * The description EditText, set only when its row is bound; null until then.
     */
    private EditText reason;
    /**
     * Both lists are refilled on each submit call and hold img_url values of the selected film and
     * typesetting photos respectively.
     */
    private ArrayList<String> JingXiuListIDs = new ArrayList<>();
    private ArrayList<String> listIDs = new ArrayList<>();

    /**
     * Help content from the intent; if absent, sendHttp may fill it from the response. While it is
     * null the help button does nothing.
     */
    private HelperEntity help_problem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected int getLayoutId() {
        // Layout resource handed to MyBaseActivity; the @ViewInject fields above refer to views in
        // it.
        return R.layout.activity_rearrange;
    }

    private void initView() {
        setTitle("重修重排");

        help_problem = getIntent().getParcelableExtra("help");

        setRightTextView("帮助", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guarded because showHelper dereferences help_problem without checking it.
                if (help_problem != null) {
                    showHelper();
                }
            }
        });

        tv_back.setOnClickListener(this);
        confirm.setOnClickListener(this);

        // Type "4" means the sections must be fetched. Any other value expects the caller to pass
        // nameList and entity, which setDelegates reads without null checks.
        if ("4".equals(getIntent().getStringExtra("type"))) {
            sendHttp();
        } else {
            nameList = getIntent().getStringArrayListExtra("nameList");
            entity = getIntent().getParcelableExtra("entity");

            layoutManager = new VirtualLayoutManager(this);
            recyclerview.setLayoutManager(layoutManager);
            RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
            recyclerview.setRecycledViewPool(viewPool);
            // Only view type 1, the film section's type, gets a pool of 20 holders; other types
            // keep the pool default.
            viewPool.setMaxRecycledViews(1, 20);
            // Passing true tells DelegateAdapter that the sub-adapters' view types mean the same
            // layout everywhere. That is why each section below returns its own fixed type and
            // checks it in onCreateViewHolder.
            delegateAdapter = new DelegateAdapter(layoutManager, true);
            delegateAdapter.setAdapters(setDelegates());
            recyclerview.setAdapter(delegateAdapter);

            // Lay the list out again once the nested grids have been bound
            Handler handler = new Handler(Looper.getMainLooper());
            trigger = new Runnable() {
                @Override
                public void run() {
                    recyclerview.requestLayout();
                }
            };

            handler.postDelayed(trigger, 1000);
        }
    }


    /**
     * Shows help_problem in a bottom sheet as tall as the screen: the title plus one inflated
     * helper_item row per string in its list. Callers must ensure help_problem is non-null.
     */
    private void showHelper() {
        final BottomDialog dialog = BottomDialog.create(getSupportFragmentManager())
                .setLayoutRes(R.layout.helper_layout_pop)
                .setDimAmount(0.5f)
                .setHeight(ScreenUtil.getScreenHeight(RearrangeActivity.this))
                .setTag("Helper");
        dialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                ((TextView) v.findViewById(R.id.helper_title)).setText(help_problem.getTitle());
                LinearLayout linearLayout = v.findViewById(R.id.helper_content_layout);

                // Clears old rows first, so binding the view again does not duplicate entries.
                linearLayout.removeAllViews();
                for (int i = 0; i < help_problem.getList().size(); i++) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.helper_item, null);
                    ((TextView) view.findViewById(R.id.helper_tv)).setText(help_problem.getList().get(i));
                    linearLayout.addView(view);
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
     * Loads the order's typesetting data with a GET of oid, order_num and order_type from the
     * intent (the last sent as "type"). It then builds the same sections that initView builds from
     * intent extras.
     */
    private void sendHttp() {
        RequestParams requestParams = getRequestParams("http://api.shop.example/orders/confirm-group");
        requestParams.addBodyParameter("oid", getIntent().getStringExtra("oid"));
        requestParams.addBodyParameter("order_num", getIntent().getStringExtra("order_num"));
        requestParams.addBodyParameter("type", getIntent().getStringExtra("order_type"));
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String text) {
                try {
                    JSONObject jsonObject = new JSONObject(text);

                    // Help from the intent wins; the response's help_problem is parsed only when
                    // none was passed and the key is present and non-null.
                    if (help_problem == null) {
                        if (!jsonObject.getJSONObject("data").isNull("help_problem")) {
                            help_problem = new HelperEntity();
                            help_problem.setTitle(jsonObject.getJSONObject("data").getJSONObject("help_problem").optString("title", ""));
                            ArrayList<String> list = new ArrayList<>();
                            for (int i = 0; i < jsonObject.getJSONObject("data").getJSONObject("help_problem").getJSONArray("list").length(); i++) {
                                list.add(jsonObject.getJSONObject("data").getJSONObject("help_problem").getJSONArray("list").getString(i));
                            }
                            help_problem.setList(list);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed help block is only logged; the Gson parse below still runs on
                    // the same text.
                    e.printStackTrace();
                }

                // The response is parsed twice: by hand above for the help text and by Gson here
                // for the whole entity.
                entity = new Gson().fromJson(text, ConfirmTypesettingEntity.class);
                if (entity.getCode() == 200) {


                    // Rebuilds nameList in the order setDelegates expects. For example, two
                    // typesetting entries give [排版, 排版, 精修, 描述], so positions 0 and 1 map to
                    // typesetting 0 and 1.
                    nameList = new ArrayList<>();
                    for (int i = 0; i < entity.getData().getTypesetting().size(); i++) {
                        nameList.add("排版");
                    }
                    nameList.add("精修");
                    nameList.add("描述");

                    layoutManager = new VirtualLayoutManager(RearrangeActivity.this);
                    recyclerview.setLayoutManager(layoutManager);
                    RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
                    recyclerview.setRecycledViewPool(viewPool);
                    viewPool.setMaxRecycledViews(1, 20);
                    delegateAdapter = new DelegateAdapter(layoutManager, true);
                    delegateAdapter.setAdapters(setDelegates());
                    recyclerview.setAdapter(delegateAdapter);


                    Handler handler = new Handler(Looper.getMainLooper());
                    trigger = new Runnable() {
                        @Override
                        public void run() {
                            recyclerview.requestLayout();
                        }
                    };

                    handler.postDelayed(trigger, 1000);
                } else {
                    // A non-200 code leaves the list empty and shows the server's message.
                    ToastUtil.show(entity.getMessage());
                }

                // Both branches reach this, so the loading indicator is dismissed whether or not
                // the code was 200.
                dismissLoding();
            }

            @Override
            public void onError(Throwable exception, boolean isOnCallback) {
                super.onError(exception, isOnCallback);
                dismissLoding();
                // A network failure replaces the content with the base activity's error layout.
                showErrorLayout();
                Logger.e(exception.getMessage());
            }
        });

    }

    /**
     * Creates one sub-adapter per nameList entry, in the same order, and stores the new list in
     * adapters. Each returns a fixed view type (0 typesetting, 1 film, 2 description) and inflates
     * its own layout only for that type, deferring other types to SubAdapter. A name matching none
     * of the three keys adds nothing.
     */
    private List<DelegateAdapter.Adapter> setDelegates() {


        adapters = new LinkedList<>();

        for (int i = 0; i < nameList.size(); i++) {
            switch (nameList.get(i)) {
                case "排版":
                    // Position i in nameList is used as the typesetting index, which holds only
                    // while every "排版" entry precedes the others.
                    final ConfirmTypesettingEntity.DataBean.TypesettingBean bean = entity.getData().getTypesetting().get(i);
                    adapters.add(new SubAdapter(RearrangeActivity.this, new LinearLayoutHelper(), 1) {
                        @Override
                        public int getItemViewType(int position) {
                            return 0;
                        }

                        @Override
                        protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offsetTotal) {

                        }

                        @Override
                        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                            if (viewType == 0) {
                                return new MainViewHolder(LayoutInflater.from(RearrangeActivity.this).inflate(R.layout.confirm_typesetting_paiban_list_item, parent, false));
                            } else {
                                return super.onCreateViewHolder(parent, viewType);
                            }
                        }

                        @Override
                        public int getItemCount() {
                            // One row per section; the individual photos live in the nested grid
                            // inside it.
                            return 1;
                        }

                        @Override
                        public void onBindViewHolder(MainViewHolder holder, int position) {


                            RecyclerView rv = (RecyclerView) holder.itemView.findViewById(R.id.confirm_recyclerview);
                            SimpleDraweeView sdv = (SimpleDraweeView) holder.itemView.findViewById(R.id.sdv);
                            TextView tv_name = (TextView) holder.itemView.findViewById(R.id.confirm_name);
                            TextView tv_size = (TextView) holder.itemView.findViewById(R.id.confirm_size);
                            TextView tv_doesign = (TextView) holder.itemView.findViewById(R.id.confirm_design);

                            sdv.setImageURI(ImageUtils2.buildImageUri(bean.getPic()));
                            tv_name.setText(bean.getName());
                            tv_size.setText("尺寸: " + bean.getSize());
                            tv_doesign.setText("设计排版: " + bean.getArtwork_design());

                            // Photos are shown three per row in a grid nested inside the section
                            // row.
                            rv.setLayoutManager(new GridLayoutManager(RearrangeActivity.this, 3));
                            rv.setAdapter(new RecyclerView.Adapter<PaiViewHolder>() {

                                // Cell edge in pixels. It is set when the first cell is created
                                // and reused by onBindViewHolder as the decode size.
                                int width = 0;

                                @Override
                                public PaiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                                    // Screen width less 12dp, split in three. For a 1080px-wide
                                    // screen at density 3 this is (1080 - 36) / 3 = 348px square
                                    // cells.
                                    width = (ScreenUtil.getScreenWidth(RearrangeActivity.this) - ScreenUtil.dp2px(12.0f)) / 3;
                                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item, null, false);
                                    GridViewItem vi = (GridViewItem) view.findViewById(R.id.gridViewItem);
                                    vi.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                                    return new PaiViewHolder(view);
                                }

                                @Override
                                public void onBindViewHolder(PaiViewHolder holder, final int position) {


                                    GridViewItem vi = (GridViewItem) holder.itemView.findViewById(R.id.gridViewItem);
                                    vi.setPadding(ScreenUtil.dp2px(3.0f), ScreenUtil.dp2px(6.0f), ScreenUtil.dp2px(3.0f), 0);
                                    vi.getCheckbox().setVisibility(View.VISIBLE);
                                    // The checkbox carries its current item as a tag, so a
                                    // recycled box updates the item it is bound to now rather than
                                    // the one it was created for.
                                    vi.getCheckbox().setTag(bean.getPublish_list().get(position));
                                    vi.getCheckbox().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            CheckBox checkBox = (CheckBox) view;
                                            ConfirmTypesettingEntity.DataBean.TypesettingBean.PublishListBean bean1 = (ConfirmTypesettingEntity.DataBean.TypesettingBean.PublishListBean) checkBox.getTag();
                                            if (checkBox.isChecked()) {
                                                bean1.setIs_xuan(true);
                                            } else {
                                                bean1.setIs_xuan(false);
                                            }
                                        }
                                    });
                                    // Set after the listener is attached. setChecked does not fire
                                    // an OnClickListener, so restoring a recycled box's state
                                    // leaves the item's flag unchanged.
                                    vi.getCheckbox().setChecked(bean.getPublish_list().get(position).is_xuan());

                                    vi.getIv_image().setAspectRatio(1f);
                                    vi.getIv_image().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {


                                            // Opens the viewer on the tapped image with every
                                            // image URL of this typesetting entry; its result
                                            // arrives in onActivityResult under request code 2001.
                                            Intent in = new Intent(RearrangeActivity.this, ConfirmTypeListActivity.class);
                                            ArrayList<String> mListString = new ArrayList<>();
                                            for (int i = 0; i < bean.getPublish_list().size(); i++) {
                                                mListString.add(bean.getPublish_list().get(i).getImg_url().toString());
                                            }

                                            in.putExtra("index", position);
                                            in.putExtra("bean", bean);
                                            in.putExtra("title_name", bean.getName());
                                            in.putExtra("is_show_buttom", true);
                                            in.putStringArrayListExtra("string", mListString);

                                            startActivityForResult(in, 2001);
                                        }
                                    });

                                    // Loads the small image with 4dp rounded corners and a 200ms
                                    // fade, decoded at the cell size. Passing the old controller
                                    // lets Fresco reuse it when the cell is rebound.
                                    Uri uri = ImageUtils2.buildImageUri(bean.getPublish_list().get(position).getImg_small_url());
                                    GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
                                            .setRoundingParams(RoundingParams.fromCornersRadius(ScreenUtil.dp2px(4.0f)))
                                            .setFadeDuration(200)
                                            .build();
                                    vi.getIv_image().setHierarchy(hierarchy);

                                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setLocalThumbnailPreviewsEnabled(true)
                                            .setResizeOptions(new ResizeOptions(width, width))
                                            .build();

                                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                            .setImageRequest(request)
                                            .setOldController(vi.getIv_image().getController())
                                            .build();
                                    vi.getIv_image().setController(controller);
                                    vi.getIv_image().setBackgroundColor(getResources().getColor(R.color.white));

                                }

                                @Override

                                public int getItemCount() {
                                    return bean.getPublish_list().size();
                                }
                            });
                        }
                    });
                    break;
                case "精修":
                    adapters.add(new SubAdapter(RearrangeActivity.this, new LinearLayoutHelper(), 1) {
                        @Override
                        public int getItemViewType(int position) {
                            return 1;
                        }

                        @Override
                        protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offsetTotal) {

                        }

                        @Override
                        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                            if (viewType == 1) {
                                return new MainViewHolder(LayoutInflater.from(RearrangeActivity.this).inflate(R.layout.confirm_typesetting_jingxiu_list_item, parent, false));
                            } else {
                                return super.onCreateViewHolder(parent, viewType);
                            }
                        }

                        @Override
                        public void onBindViewHolder(MainViewHolder holder, int position) {

                            LinearLayout ll_jingxiu = (LinearLayout) holder.itemView.findViewById(R.id.ll_jingxiu);

                            // The whole film block is hidden when the data has no film images.
                            if (entity.getData().getFilm().size() > 0) {
                                ll_jingxiu.setVisibility(View.VISIBLE);
                            } else {
                                ll_jingxiu.setVisibility(View.GONE);
                            }
                            RecyclerView rv = (RecyclerView) holder.itemView.findViewById(R.id.recyclerview);
                            rv.setLayoutManager(new GridLayoutManager(RearrangeActivity.this, 3));
                            rv.setAdapter(new RecyclerView.Adapter<PaiViewHolder>() {

                                int width = 0;

                                @Override
                                public PaiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                                    width = (ScreenUtil.getScreenWidth(RearrangeActivity.this) - ScreenUtil.dp2px(12.0f)) / 3;
                                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item, null, false);
                                    GridViewItem vi = (GridViewItem) view.findViewById(R.id.gridViewItem);
                                    vi.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                                    return new PaiViewHolder(view);
                                }

                                @Override
                                public void onBindViewHolder(PaiViewHolder holder, final int position) {
                                    GridViewItem vi = (GridViewItem) holder.itemView.findViewById(R.id.gridViewItem);
                                    vi.setPadding(ScreenUtil.dp2px(3.0f), ScreenUtil.dp2px(6.0f), ScreenUtil.dp2px(3.0f), 0);
                                    vi.getCheckbox().setVisibility(View.VISIBLE);
                                    // Same tag pattern as the typesetting grid, but the items come
                                    // from the shared film list.
                                    vi.getCheckbox().setTag(entity.getData().getFilm().get(position));
                                    vi.getCheckbox().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            CheckBox checkBox = (CheckBox) view;
                                            ConfirmTypesettingEntity.DataBean.FilmBean bean1 = (ConfirmTypesettingEntity.DataBean.FilmBean) checkBox.getTag();
                                            if (checkBox.isChecked()) {
                                                bean1.setIs_xuan(true);
                                            } else {
                                                bean1.setIs_xuan(false);
                                            }
                                        }
                                    });
                                    vi.getCheckbox().setChecked(entity.getData().getFilm().get(position).is_xuan());


                                    vi.getIv_image().setAspectRatio(1f);
                                    vi.getIv_image().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            // Unlike the typesetting grid, the viewer receives the
                                            // whole data object as jxbean and is told it is the
                                            // film set. onActivityResult copies the film flags
                                            // back by index.
                                            Intent in = new Intent(RearrangeActivity.this, ConfirmTypeListActivity.class);
                                            ArrayList<String> mListString = new ArrayList<>();
                                            for (int i = 0; i < entity.getData().getFilm().size(); i++) {
                                                mListString.add(entity.getData().getFilm().get(i).getImg_url().toString());
                                            }
                                            in.putExtra("index", position);
                                            in.putStringArrayListExtra("string", mListString);
                                            in.putExtra("jxbean", entity.getData());
                                            in.putExtra("title_name", "精修");
                                            in.putExtra("is_show_buttom", true);
                                            in.putExtra("is_jingxiu", true);

                                            startActivityForResult(in, 2001);
                                        }
                                    });

                                    Uri uri = ImageUtils2.buildImageUri(entity.getData().getFilm().get(position).getImg_small_url());
                                    GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
                                            .setRoundingParams(RoundingParams.fromCornersRadius(ScreenUtil.dp2px(4.0f)))
                                            .setFadeDuration(200)
                                            .build();
                                    vi.getIv_image().setHierarchy(hierarchy);

                                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setLocalThumbnailPreviewsEnabled(true)
                                            .setResizeOptions(new ResizeOptions(width, width))
                                            .build();

                                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                            .setImageRequest(request)
                                            .setOldController(vi.getIv_image().getController())
                                            .build();
                                    vi.getIv_image().setController(controller);
                                    vi.getIv_image().setBackgroundColor(getResources().getColor(R.color.white));

                                }

                                @Override
                                public int getItemCount() {
                                    return entity.getData().getFilm().size();
                                }
                            });
                        }
                    });
                    break;
                case "描述":
                    adapters.add(new SubAdapter(RearrangeActivity.this, new LinearLayoutHelper(), 1) {
                        @Override
                        public int getItemViewType(int position) {
                            return 2;
                        }

                        @Override
                        protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offsetTotal) {

                        }

                        @Override
                        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                            if (viewType == 2) {
                                return new MainViewHolder(LayoutInflater.from(RearrangeActivity.this).inflate(R.layout.confirm_typesetting_miaoshu_list_item, parent, false));
                            } else {
                                return super.onCreateViewHolder(parent, viewType);
                            }
                        }

                        @Override
                        public void onBindViewHolder(MainViewHolder holder, int position) {

                            EditText et = holder.itemView.findViewById(R.id.et_content);

                            // Each bind replaces the field with the bound EditText and attaches
                            // the 200-character watcher; onClick and submit read the reason from
                            // this field.
                            reason = et;
                            reason.addTextChangedListener(tw);

                        }
                    });
                    break;
            }
        }
        return adapters;
    }

    /**
     * Holds the truncated text while the watcher rewrites the field.
     */
    private String beforeText;
    /**
     * Caps the reason at 200 characters. Pasting text that brings it to 230 keeps the first 200
     * and moves the cursor to the end.
     */
    TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (reason.getText().toString().length() > 200) {
                beforeText = reason.getText().toString().substring(0, 200);
                // Detached before setText, otherwise the rewrite would re-enter afterTextChanged
                // from inside itself; it is reattached afterwards.
                reason.removeTextChangedListener(tw);
                reason.setText(beforeText);
                reason.setSelection(beforeText.length());
                ToastUtil.show("最多输入200个字！");
                reason.addTextChangedListener(tw);
            }

        }
    };

    /**
     * Plain holder for grid cells; the binders look up GridViewItem from itemView on each bind.
     */
    class PaiViewHolder extends RecyclerView.ViewHolder {
        public PaiViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.confirm:
                // reason stays null until the description row has been bound, for example if the
                // user never scrolled to it. This case is treated as an empty reason.
                if (reason == null) {
                    ToastUtil.show("原因不能为空");
                    return;
                }
                Logger.e(" reason:" + reason.getText().toString().trim());
                // Whitespace-only input counts as empty because the text is trimmed first.
                if (TextUtils.isEmpty(reason.getText().toString().trim())) {
                    ToastUtil.show("原因不能为空");
                } else {
                    submit();
                }
                break;
        }
    }

    /**
     * Posts the order id, the reason and the image URLs whose is_xuan flag is set. With nothing
     * selected it stops with a toast instead.
     */
    private void submit() {
        RequestParams requestParams = getRequestParams("http://api.shop.example/ordersproblem/sub_ordersproblem_new");
        requestParams.addBodyParameter("oid", getIntent().getStringExtra("oid"));

        // Cleared so that a second tap after a failed request does not send duplicates.
        JingXiuListIDs.clear();
        listIDs.clear();

        for (int i = 0; i < entity.getData().getFilm().size(); i++) {
            if (entity.getData().getFilm().get(i).is_xuan() == true) {
                JingXiuListIDs.add(entity.getData().getFilm().get(i).getImg_url());
            }
        }

        for (int i = 0; i < entity.getData().getTypesetting().size(); i++) {
            for (int j = 0; j < entity.getData().getTypesetting().get(i).getPublish_list().size(); j++) {
                if (entity.getData().getTypesetting().get(i).getPublish_list().get(j).is_xuan() == true) {
                    listIDs.add(entity.getData().getTypesetting().get(i).getPublish_list().get(j).getImg_url());
                }
            }
        }
        if (listIDs.size() == 0 && JingXiuListIDs.size() == 0) {
            ToastUtil.show("请选择需要重修／重排的照片！");
        } else {
            Logger.e("listIDs:" + listIDs.size() + "   JingXiuListIDs:" + JingXiuListIDs.size());

            // Each selected URL becomes a repeated "picture[]" field; with none, a single empty
            // "picture" field is sent. The film list follows the same rule under
            // "finishing_picture". Two typesetting picks a and b with no film picks give
            // picture[]=a, picture[]=b, finishing_picture="".
            if (listIDs.size() > 0) {
                for (String pic : listIDs) {
                    requestParams.addBodyParameter("picture[]", pic);
                }
            } else {
                requestParams.addBodyParameter("picture", "");
            }
            if (JingXiuListIDs.size() > 0) {
                for (String pic : JingXiuListIDs) {
                    requestParams.addBodyParameter("finishing_picture[]", pic);
                }
            } else {
                requestParams.addBodyParameter("finishing_picture", "");
            }

            // The request type is always "4" here, whatever type opened the screen.
            requestParams.addBodyParameter("type", "4");
            requestParams.addBodyParameter("order_type", getIntent().getStringExtra("order_type"));
            requestParams.addBodyParameter("reason", reason.getText().toString().trim());

            sendPost(requestParams, new TextCallback() {
                @Override
                public void onStarted() {
                    super.onStarted();
                    showLoding();
                }

                @Override
                public void onText(String text) {
                    Logger.e(text);
                    // This local entity shadows the field. The server message is toasted for every
                    // reply, and only code 200 closes the screen.
                    BaseEntity entity = new Gson().fromJson(text, BaseEntity.class);
                    dismissLoding();
                    ToastUtil.show(entity.getMessage());
                    if (entity.getCode() == 200) {
                        finish();
                    }
                }

                @Override
                public void onError(Throwable exception, boolean isOnCallback) {
                    super.onError(exception, isOnCallback);
                    // Any failure shows the same toast and keeps the screen open for another
                    // attempt.
                    ToastUtil.show("提交失败!请检查是否有表情！");
                    dismissLoding();
                }
            });
        }
    }

    /**
     * Handles only RESULT_OK replies to request 2001 from ConfirmTypeListActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == 2001) {
                // With is_fenxiang set, the viewer is relaunched with the extras it returned,
                // choosing jxbean or mBean by is_jingxiu, and its next result arrives under the
                // same code.
                if (intent.getBooleanExtra("is_fenxiang", false)) {

                    Intent in = new Intent(RearrangeActivity.this, ConfirmTypeListActivity.class);

                    in.putExtra("index", intent.getIntExtra("index", 0));
                    in.putExtra("is_jingxiu", intent.getBooleanExtra("is_jingxiu", false));
                    in.putExtra("title_name", intent.getStringExtra("title_name"));
                    in.putExtra("is_show_buttom", true);
                    in.putStringArrayListExtra("string", intent.getStringArrayListExtra("string"));

                    if (intent.getBooleanExtra("is_jingxiu", false)) {
                        in.putExtra("jxbean", (Parcelable) intent.getParcelableExtra("jxbean"));
                    } else {
                        in.putExtra("mBean", (Parcelable) intent.getParcelableExtra("mBean"));
                    }

                    startActivityForResult(in, 2001);

                } else {
                    //返回的是精修的选择
                    if (intent.getBooleanExtra("is_jingxiu", false)) {
                        // Flags are copied by index, so the returned film list must be in the same
                        // order as entity's and at least as long.
                        ConfirmTypesettingEntity.DataBean jxbean = intent.getParcelableExtra("jxbean");
                        for (int i = 0; i < entity.getData().getFilm().size(); i++) {
                            entity.getData().getFilm().get(i).setIs_xuan(jxbean.getFilm().get(i).is_xuan());
                        }
                    } else {
                        ConfirmTypesettingEntity.DataBean.TypesettingBean mBean = intent.getParcelableExtra("mBean");
                        // Typesetting entries are matched by id, then flags are copied by position
                        // within the match. A null mBean leaves the selections unchanged.
                        if (mBean != null) {

                            for (int i = 0; i < entity.getData().getTypesetting().size(); i++) {
                                if (entity.getData().getTypesetting().get(i).getId().equals(mBean.getId())) {
                                    for (int j = 0; j < entity.getData().getTypesetting().get(i).getPublish_list().size(); j++) {
                                        entity.getData().getTypesetting().get(i).getPublish_list().get(j).setIs_xuan(mBean.getPublish_list().get(j).is_xuan());
                                    }
                                }

                            }
                        }
                    }

                    // Refreshes every sub-adapter but the last. In the list sendHttp builds, the
                    // last is the description row, so its EditText is not rebound.
                    for (int i = 0; i < adapters.size() - 1; i++) {
                        adapters.get(i).notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // A screen that fetched its own data just closes. Otherwise the caller receives RESULT_OK
        // with an empty intent before the screen closes.
        if ("4".equals(getIntent().getStringExtra("type"))) {
            finish();
        } else {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }


}
