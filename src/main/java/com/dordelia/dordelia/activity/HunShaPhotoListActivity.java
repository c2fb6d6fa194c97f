/*
 * Shows an order's photos as a full-screen pager with a horizontal thumbnail strip kept in step
 * with it. The user can mark photos as chosen, up to the order's limit, and the edited OrderImage
 * is then handed back to the caller. onCreate reads the start position, the OrderImage and the
 * status strings from the launching Intent. init then builds the strip and the pager and wires
 * their listeners. The one OrderImage instance is the shared state: onSelectChange flips each
 * photo's is_refinement flag and the count, and the pager listener, counters and buttons read them
 * back. Leaving by back or by button2 returns the OrderImage with backtype -1 or 1.
 */
package com.dordelia.dordelia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.umeng.social.tool.UMImageMark;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.BigAdapter;
import com.dordelia.dordelia.adapter.RecyclerViewAdapter;
import com.dordelia.dordelia.entity.OrderImage;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.layoutmanager.MyLayoutManager;
import com.dordelia.dordelia.myinterface.PopupWindowClickListener;
import com.dordelia.dordelia.p1.PurchaseRefinementActivity;
import com.dordelia.dordelia.popupwindow.SharePopup;
import com.dordelia.dordelia.util.ShareMediaUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.view.GridViewItem;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import me.shaohui.bottomdialog.BottomDialog;

import org.xutils.view.annotation.ViewInject;

public class HunShaPhotoListActivity extends MyBaseActivity implements View.OnClickListener, RecyclerViewAdapter.onSelectChangeListener {
    /**
     * Tapping it toggles is_select_logo and switches between the two logo drawables.
     */
    @ViewInject(R.id.iv_select_logo)
    private ImageView iv_select_logo;
    @ViewInject(R.id.iv_hunsha_share)
    private ImageView iv_hunsha_share;
    /**
     * Set to the 1-based position of the page being shown.
     */
    @ViewInject(R.id.tv_select_num)
    private TextView tv_select_num;
    /**
     * Set to the pager adapter's total page count.
     */
    @ViewInject(R.id.tv_select_index)
    private TextView tv_select_index;
    /**
     * Horizontal thumbnail strip; its item views carry the checkboxes that onSelectChange redraws.
     */
    @ViewInject(R.id.photo_wall)
    private RecyclerView recyclerView;
    @ViewInject(R.id.button1)
    private TextView button1;
    @ViewInject(R.id.button2)
    private TextView button2;
    /**
     * Shows "/" followed by the order's limit (truing).
     */
    @ViewInject(R.id.tv_select_zongshu)
    private TextView tv_select_zongshu;
    @ViewInject(R.id.ll_pass_top_layout)
    private LinearLayout ll_pass_top_layout;
    @ViewInject(R.id.viewflow_datu)
    private ViewPager viewpage_datu;
    @ViewInject(R.id.ll_pass_bottom_layout)
    private LinearLayout ll_pass_bottom_layout;
    @ViewInject(R.id.ll_default_top_layout)
    private LinearLayout ll_default_top_layout;
    @ViewInject(R.id.ll_default_bottom_layout)
    private RelativeLayout ll_default_bottom_layout;
    /**
     * Visible only while the pass layouts are shown and the current photo's is_have is "1".
     */
    @ViewInject(R.id.ll_xuanguo_image)
    private LinearLayout ll_xuanguo_image;
    @ViewInject(R.id.ll_select_count)
    private LinearLayout ll_select_count;
    @ViewInject(R.id.iv_down)
    private ImageView iv_down;
    /**
     * Shows the current chosen count; it is white when the count is 0 and pink otherwise.
     */
    @ViewInject(R.id.tv_select_shu)
    private TextView tv_select_shu;
    @ViewInject(R.id.iv_select_right)
    private ImageView iv_select_right;
    /**
     * Tapping it toggles the photo on the current page, through the strip's checkbox for that
     * position.
     */
    @ViewInject(R.id.right_layout)
    private FrameLayout right_layout;
    /**
     * Chooses, in initbutton, which label and enable rule button2 gets.
     */
    private String state;
    private String oid;
    /**
     * "1" turns on the orientation check in onSelectChange; "2" shows button1 when state is "5".
     */
    private String type;
    /**
     * Start position from the Intent; it must be a valid index into the photo list, because init
     * and initbutton index with it directly.
     */
    private int index;
    /**
     * True while the pass top and bottom layouts are shown; each tap on a big image flips it.
     */
    boolean is_onclick_image = true;
    /**
     * Starts true; it decides whether download and share use the logo path, and it is passed to
     * the pager adapter.
     */
    boolean is_select_logo = true;
    /**
     * Built only when null in initbutton, and cleared in onDestroy.
     */
    private BigAdapter datuAdapter;
    private RecyclerViewAdapter reAdapter;
    /**
     * The model that is changed in place by every selection and returned in the result Intent.
     */
    private OrderImage orderImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFull();
        super.onCreate(savedInstanceState);
        fullScreenChange();
        // Defaults to 0 when the extra is missing.
        index = getIntent().getIntExtra("position", 0);
        orderImage = getIntent().getParcelableExtra("orderImage");

        state = getIntent().getStringExtra("state");
        oid = getIntent().getStringExtra("oid");
        type = getIntent().getStringExtra("type");
        Logger.e("type : " + type + "  state : " + state);
        // Must run after the extras are read, because every step in init dereferences orderImage
        // and index.
        init();
    }

    private void init() {
        int px = ScreenUtil.getStatusBarHeight(this);
        // The window is made full screen with no layout limits, so the top bar is pushed down by
        // the status bar height to keep it clear of that area.
        findViewById(R.id.ll_pass_top_layout).setPadding(0, px, 0, 0);
        // setGridView has to come first: it creates reAdapter and the strip that later code looks
        // up by position.
        setGridView();
        setTitle(orderImage.getPhotolist().get(index).getImg_name());
        initbutton();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // initbutton builds a new BigAdapter only when this field is null.
        datuAdapter = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hunsha_photo_zhong;
    }

    private void setGridView() {
        recyclerView.addItemDecoration(new MyLinearItemDecoration(5));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new MyLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Passes the same OrderImage instance this activity mutates, together with the "isshow"
        // extra, which defaults to false.
        reAdapter = new RecyclerViewAdapter(orderImage, getIntent().getBooleanExtra("isshow", false), true);
        reAdapter.setOnSelectChangeListener(this);
        recyclerView.setAdapter(reAdapter);
        // Opens the strip on the same photo the pager starts on.
        recyclerView.scrollToPosition(index);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fresco's pipeline is paused during any drag or settle and resumed only once the
                // strip comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //开启
                    Fresco.getImagePipeline().resume();
                } else {
                    //禁止
                    Fresco.getImagePipeline().pause();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When orderImage is null the press is consumed and the activity stays open.
        if (orderImage != null) {
            Intent intent = new Intent();
            intent.putExtra("orderImage", orderImage);
            // backtype -1 marks a back exit; button2 sends 1 instead.
            intent.putExtra("backtype", -1);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Toggles one photo's selection. An is_refinement of "2" means not chosen; it becomes "1" and
     * count goes up by one. Any other value is treated as chosen; it becomes "2" and count goes
     * down by one. For example, with truing 3 and count 2, choosing a photo gives count 3 and
     * enables button2. The shared tail at the end then redraws the counters, the thumbnail,
     * button2 and, when this photo is the page shown, the big checkmark.
     */
    @Override
    public void onSelectChange(final CheckBox view, final int position) {
        Logger.e("选择事件" + orderImage.getPhotolist().get(position).getIs_refinement().equals("2"));
        // Only the exact string "2" counts as not chosen here.
        if (orderImage.getPhotolist().get(position).getIs_refinement().equals("2")) {
            // Quota is full, so the tap is undone. For example, with truing 3 and count 3 the box
            // is unchecked and a toast says at most 3 may be chosen.
            if (orderImage.getCount() == orderImage.getTruing()) {
                view.setChecked(false);
                ToastUtil.show("最多选择" + orderImage.getTruing() + "张");
            } else {
                // The orientation check against the "format" extra applies only when type is "1".
                if (type.equals("1")) {
                    Logger.e(getIntent().getStringExtra("format"));
                    // Width greater than height means a landscape photo; it only conflicts when
                    // the requested format is the portrait string.
                    if (orderImage.getPhotolist().get(position).getWidth() > orderImage.getPhotolist().get(position).getHeight()) {
                        Logger.e("这是一张横版的");
                        if ("竖版".equals(getIntent().getStringExtra("format"))) {
                            // The box is unchecked at once and the model is left alone, so the
                            // shared tail below redraws the old state. The change only happens if
                            // the dialog is confirmed.
                            view.setChecked(false);
                            DialogUtil.showConfirmDialog(this, "提示", "该配件适合竖版照片，您选择的是横版照片，可能会影响美观效果，是否确认使用？",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // This runs later, after onSelectChange has already
                                            // returned, so it repeats the counter, thumbnail and
                                            // button2 refresh itself.
                                            orderImage.getPhotolist().get(position).setIs_refinement("1");
                                            orderImage.setCount(orderImage.getCount() + 1);
                                            tv_select_zongshu.setText("/" + orderImage.getTruing());
                                            tv_select_shu.setText("" + orderImage.getCount());
                                            if (orderImage.getCount() == 0) {
                                                tv_select_shu.setTextColor(getReColor(R.color.white));
                                            } else {
                                                tv_select_shu.setTextColor(getReColor(R.color.pink));
                                            }
                                            View childAt = recyclerView.getLayoutManager().findViewByPosition(position);
                                            if (childAt != null) {
                                                GridViewItem vItem = (GridViewItem) childAt.findViewById(R.id.gridViewItem);
                                                vItem.getCheckbox().setChecked(orderImage.getPhotolist().get(position).getIs_refinement().equals("1"));
                                                if (vItem.getCheckbox().isChecked()) {
                                                    vItem.getLl_pink_bian().setVisibility(View.VISIBLE);
                                                    vItem.getIv_image().setColorFilter(getReColor(R.color.text_color_66333333));
                                                } else {
                                                    vItem.getIv_image().clearColorFilter();
                                                    vItem.getLl_pink_bian().setVisibility(View.GONE);
                                                }
                                            }
                                            if(orderImage.getCount() == orderImage.getTruing()){
                                                button2.setEnabled(true);
                                            }else {
                                                button2.setEnabled(false);
                                            }
                                            view.setEnabled(true);
                                            iv_select_right.setImageResource(R.drawable.hunsha_queding_pressed);
                                            dialog.dismiss();
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Cancelling leaves the model untouched and only
                                            // clears the box again.
                                            view.setChecked(false);
                                            dialog.dismiss();
                                        }
                                    });
                        } else {
                            // A landscape photo with no conflicting format is added directly.
                            orderImage.getPhotolist().get(position).setIs_refinement("1");
                            orderImage.setCount(orderImage.getCount() + 1);
                        }
                    } else {
                        // Mirror of the landscape case: height greater than width is portrait, and
                        // it only conflicts with the landscape format string.
                        if (orderImage.getPhotolist().get(position).getHeight() > orderImage.getPhotolist().get(position).getWidth()) {
                            Logger.e("这是一张竖版的");
                            if ("横版".equals(getIntent().getStringExtra("format"))) {
                                view.setChecked(false);
                                DialogUtil.showConfirmDialog(this, "提示", "该配件适合横版照片，您选择的是竖版照片，可能会影响美观效果，是否确认使用？",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                orderImage.getPhotolist().get(position).setIs_refinement("1");
                                                orderImage.setCount(orderImage.getCount() + 1);
                                                tv_select_zongshu.setText("/" + orderImage.getTruing());
                                                tv_select_shu.setText("" + orderImage.getCount());
                                                if (orderImage.getCount() == 0) {
                                                    tv_select_shu.setTextColor(getReColor(R.color.white));
                                                } else {
                                                    tv_select_shu.setTextColor(getReColor(R.color.pink));
                                                }
                                                View childAt = recyclerView.getLayoutManager().findViewByPosition(position);
                                                if (childAt != null) {
                                                    GridViewItem vItem = (GridViewItem) childAt.findViewById(R.id.gridViewItem);
                                                    vItem.getCheckbox().setChecked(orderImage.getPhotolist().get(position).getIs_refinement().equals("1"));
                                                    if (vItem.getCheckbox().isChecked()) {
                                                        vItem.getLl_pink_bian().setVisibility(View.VISIBLE);
                                                        vItem.getIv_image().setColorFilter(getReColor(R.color.text_color_66333333));
                                                    } else {
                                                        vItem.getIv_image().clearColorFilter();
                                                        vItem.getLl_pink_bian().setVisibility(View.GONE);
                                                    }
                                                }
                                                if(orderImage.getCount() == orderImage.getTruing()){
                                                    button2.setEnabled(true);
                                                }else {
                                                    button2.setEnabled(false);
                                                }
                                                view.setEnabled(true);
                                                iv_select_right.setImageResource(R.drawable.hunsha_queding_pressed);
                                                dialog.dismiss();
                                            }
                                        }, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                view.setChecked(false);
                                                dialog.dismiss();
                                            }
                                        });
                            } else {
                                orderImage.getPhotolist().get(position).setIs_refinement("1");
                                orderImage.setCount(orderImage.getCount() + 1);
                            }
                        } else {
                            // When width equals height, the photo is accepted whatever the format.
                            Logger.e("这是一张方形的");
                            orderImage.getPhotolist().get(position).setIs_refinement("1");
                            orderImage.setCount(orderImage.getCount() + 1);
                        }
                    }
                } else {
                    // Types other than "1" skip the orientation check entirely.
                    orderImage.getPhotolist().get(position).setIs_refinement("1");
                    orderImage.setCount(orderImage.getCount() + 1);
                }

            }
        } else {
            // Deselecting never checks the quota; count is simply decremented.
            orderImage.getPhotolist().get(position).setIs_refinement("2");
            orderImage.setCount(orderImage.getCount() - 1);
        }
        // Shared tail: it runs for every path above, including the case where a dialog is still
        // open.
        Logger.e(orderImage.getPhotolist().get(position).getIs_refinement() + "  :  " + orderImage.getCount());
        tv_select_zongshu.setText("/" + orderImage.getTruing());
        tv_select_shu.setText("" + orderImage.getCount());
        if (orderImage.getCount() == 0) {
            tv_select_shu.setTextColor(getReColor(R.color.white));
        } else {
            tv_select_shu.setTextColor(getReColor(R.color.pink));
        }
        // findViewByPosition returns null when that thumbnail is not laid out; then only the
        // counters and buttons change, and the adapter draws the flag when the item binds later.
        View childAt = recyclerView.getLayoutManager().findViewByPosition(position);
        if (childAt != null) {
            GridViewItem vItem = (GridViewItem) childAt.findViewById(R.id.gridViewItem);
            // The checkbox is rebuilt from the model, not from the click, so a rejected tap leaves
            // it unchecked.
            vItem.getCheckbox().setChecked(orderImage.getPhotolist().get(position).getIs_refinement().equals("1"));
            if (vItem.getCheckbox().isChecked()) {
                vItem.getLl_pink_bian().setVisibility(View.VISIBLE);
                vItem.getIv_image().setColorFilter(getReColor(R.color.text_color_66333333));
            } else {
                vItem.getIv_image().clearColorFilter();
                vItem.getLl_pink_bian().setVisibility(View.GONE);
            }
        }

        // Equality is required. For example, truing 3 with count 2 or 4 keeps button2 disabled.
        if(orderImage.getCount() == orderImage.getTruing()){
            button2.setEnabled(true);
        }else {
            button2.setEnabled(false);
        }
        // The checkbox is enabled again whichever path was taken.
        view.setEnabled(true);
        // The big checkmark only reflects the pager's current photo, so toggles from other
        // thumbnails leave it alone.
        if (position == viewpage_datu.getCurrentItem()) {
            if (orderImage.getPhotolist().get(position).getIs_refinement().equals("1")) {
                iv_select_right.setImageResource(R.drawable.hunsha_queding_pressed);
            } else {
                iv_select_right.setImageResource(R.drawable.hunsha_queding_default);
            }
        }
    }

    /**
     * Sets the counters and button2 rules from state and type, then builds the pager adapter and
     * its tap listener. It jumps to index and adds the page listener, then applies the first
     * page's checkmark, overlay and numbers by hand.
     */
    private void initbutton() {
        tv_select_zongshu.setText("/" + orderImage.getTruing());
        tv_select_shu.setText("" + orderImage.getCount());
        if (orderImage.getCount() == 0) {
            tv_select_shu.setTextColor(getReColor(R.color.white));
        } else {
            tv_select_shu.setTextColor(getReColor(R.color.pink));
        }
        Logger.e("state: " + state);

        // The state strings are compared one by one, so a value matching none of them leaves
        // button2 in its layout state.
        if (state.equals("4")) {
            button2.setVisibility(View.VISIBLE);
            // Label reads "confirm negatives".
            button2.setText("确认底片");
        }
        if (state.equals("5")) {
            ll_select_count.setVisibility(View.VISIBLE);
            if (type.equals("2")) {
                button1.setVisibility(View.VISIBLE);
            }
            button2.setVisibility(View.VISIBLE);
            // Label reads "confirm selection"; the button stays disabled until the chosen count
            // equals the limit exactly.
            button2.setText("确认选择");
            if(orderImage.getCount() != orderImage.getTruing()){
                button2.setEnabled(false);
            }
        }
        if (state.equals("7")) {
            button2.setVisibility(View.VISIBLE);
            // Label reads "confirm retouching".
            button2.setText("确认精修");
        }
        // States "8" and "3" only need at least one chosen photo, not a full quota.
        if (state.equals("8") || state.equals("3")) {
            ll_select_count.setVisibility(View.VISIBLE);
            button2.setVisibility(View.VISIBLE);
            // Label reads "confirm for album".
            button2.setText("确认入册");
            if (orderImage.getCount() > 0) {
                button2.setEnabled(true);
            } else {
                button2.setEnabled(false);
            }
        }
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        iv_select_logo.setOnClickListener(this);
        iv_down.setOnClickListener(this);
        right_layout.setOnClickListener(this);
        iv_hunsha_share.setOnClickListener(this);

        // The guard keeps a second call from replacing the pager adapter.
        if (datuAdapter == null) {
            datuAdapter = new BigAdapter(this, orderImage);
            datuAdapter.setListener(new BigAdapter.onItemListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a big image hides the pass layouts and shows the default bottom
                    // layout; the next tap restores them.
                    if (is_onclick_image) {
                        ll_pass_bottom_layout.setVisibility(View.GONE);
                        ll_pass_top_layout.setVisibility(View.GONE);
                        ll_default_bottom_layout.setVisibility(View.VISIBLE);
                        ll_default_top_layout.setVisibility(View.GONE);
                        ll_xuanguo_image.setVisibility(View.GONE);
                        is_onclick_image = false;
                    } else {
                        ll_pass_bottom_layout.setVisibility(View.VISIBLE);
                        ll_pass_top_layout.setVisibility(View.VISIBLE);
                        ll_default_bottom_layout.setVisibility(View.GONE);
                        ll_default_top_layout.setVisibility(View.GONE);
                        // The overlay is restored from the photo on the current page, not from
                        // index.
                        if ("1".equals(orderImage.getPhotolist().get(viewpage_datu.getCurrentItem()).getIs_have())) {
                            ll_xuanguo_image.setVisibility(View.VISIBLE);
                        } else {
                            ll_xuanguo_image.setVisibility(View.GONE);
                        }
                        is_onclick_image = true;
                    }
                }
            });
            viewpage_datu.setAdapter(datuAdapter);
        }
        // The page listener is added only after this jump, so onPageSelected does not fire for the
        // first page; that is why the code after the listener sets the first page's state itself.
        viewpage_datu.setCurrentItem(index);
        viewpage_datu.setVisibility(View.VISIBLE);
        viewpage_datu.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the thumbnail strip on the photo the pager now shows.
                recyclerView.scrollToPosition(position);
                setTitle(orderImage.getPhotolist().get(position).getImg_name());
                if (orderImage.getPhotolist().get(position).getIs_refinement().equals("1")) {
                    iv_select_right.setImageResource(R.drawable.hunsha_queding_pressed);
                } else {
                    iv_select_right.setImageResource(R.drawable.hunsha_queding_default);
                }
                // When the pass layouts are hidden, the overlay stays hidden whatever is_have
                // says.
                if (ll_pass_bottom_layout.getVisibility() == View.VISIBLE) {
                    if ("1".equals(orderImage.getPhotolist().get(position).getIs_have())) {
                        ll_xuanguo_image.setVisibility(View.VISIBLE);
                    } else {
                        ll_xuanguo_image.setVisibility(View.GONE);
                    }
                } else {
                    ll_xuanguo_image.setVisibility(View.GONE);
                }

                tv_select_index.setText("" + viewpage_datu.getAdapter().getCount());
                // Converts the 0-based page to a 1-based counter; for example, page 0 shows "1".
                tv_select_num.setText((position + 1) + "");

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Initial checkmark for the start photo, since no page-selected event fires for it.
        if (orderImage.getPhotolist().get(index).getIs_refinement().equals("1")) {
            iv_select_right.setImageResource(R.drawable.hunsha_queding_pressed);
        } else {
            iv_select_right.setImageResource(R.drawable.hunsha_queding_default);
        }
        if ("1".equals(orderImage.getPhotolist().get(index).getIs_have())) {
            ll_xuanguo_image.setVisibility(View.VISIBLE);
        } else {
            ll_xuanguo_image.setVisibility(View.GONE);
        }

        // Same total and 1-based number as the page listener writes, for example "1" of 12 when
        // index is 0.
        tv_select_index.setText("" + viewpage_datu.getAdapter().getCount());
        tv_select_num.setText((index + 1) + "");
    }

    /**
     * Strip item clicks move the pager; clicking the image also makes the pager visible.
     */
    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.image:
                viewpage_datu.setCurrentItem(position);
                viewpage_datu.setVisibility(View.VISIBLE);
                break;
            case R.id.gridViewItem:
                viewpage_datu.setCurrentItem(position);
                break;

        }
    }

    /**
     * Dispatches every click on this screen by view id; ids not listed are ignored.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            // The checkbox's tag holds its adapter position as an Integer. The strip scrolls to it
            // before the toggle so its view can be found in the redraw.
            case R.id.check_box_layout:
                CheckBox checkbox = (CheckBox) view.findViewById(R.id.check_box);
                recyclerView.scrollToPosition((Integer) checkbox.getTag());
                onSelectChange(checkbox, (Integer) checkbox.getTag());
                break;
            case R.id.iv_select_logo:
                // Fresco's memory and disk caches are cleared before the adapter is told the new
                // logo setting.
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                imagePipeline.clearMemoryCaches();
                imagePipeline.clearDiskCaches();
                imagePipeline.clearCaches();
                if (is_select_logo) {
                    iv_select_logo.setImageResource(R.drawable.hunsha_logo_queren_default);
                    is_select_logo = false;
                    datuAdapter.notifyChanged(false);
                } else {
                    iv_select_logo.setImageResource(R.drawable.hunsha_logo_queren_pressed);
                    is_select_logo = true;
                    datuAdapter.notifyChanged(true);
                }
                break;
            case R.id.iv_down:
                // The logo flag decides whether the current photo is saved through
                // downloadWithLogo or saveImageWithCache.
                if (is_select_logo) {
                    ImageUtils.downloadWithLogo(HunShaPhotoListActivity.this, String.valueOf(orderImage.getPhotolist().get(viewpage_datu.getCurrentItem()).getImg_url()));
                } else {
                    ImageUtils.saveImageWithCache(HunShaPhotoListActivity.this, String.valueOf(orderImage.getPhotolist().get(viewpage_datu.getCurrentItem()).getImg_url()));
                }
                break;
            case R.id.right_layout:
                // Reuses the strip's checkbox for the current page; if that thumbnail is not laid
                // out, the tap does nothing.
                View childAt = recyclerView.getLayoutManager().findViewByPosition(viewpage_datu.getCurrentItem());
                if (childAt != null) {
                    GridViewItem viewById = (GridViewItem) childAt.findViewById(R.id.gridViewItem);
                    onSelectChange(viewById.getCheckbox(), viewpage_datu.getCurrentItem());
                }
                break;
            case R.id.button1:
                // Request code 202 is matched in onActivityResult to raise the limit by the
                // purchased amount.
                Intent intent = new Intent(this, PurchaseRefinementActivity.class);
                intent.putExtra("oid", getIntent().getStringExtra("oid"));
                intent.putExtra("truing", orderImage.getTruing());
                startActivityForResult(intent, 202);
                break;
            case R.id.button2:
                Intent intent1 = new Intent();
                // backtype 1 marks a confirmed exit, as opposed to -1 for back.
                intent1.putExtra("orderImage", orderImage);
                intent1.putExtra("backtype", 1);
                setResult(RESULT_OK, intent1);
                finish();
                break;
            case R.id.iv_hunsha_share:
                // The popup reports which share target was tapped; the image is built first, then
                // matched to that target.
                new SharePopup(HunShaPhotoListActivity.this, new PopupWindowClickListener() {
                    @Override
                    public void onPopupClick(BottomDialog sheetDialog, View view) {

                        //图片对象
                        UMImage thumb;
                        // With the logo on, the cached bitmap of the current photo is wrapped with
                        // a watermark drawn from a local drawable. Without the logo, only the
                        // image URI string is passed.
                        if (is_select_logo) {
                            UMImageMark imageMark = new UMImageMark();
                            //水印图片
                            imageMark.setMarkBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hunsha_logo_share));
                            imageMark.setMargins(10, 10, 0, 0);
                            //水印图片+网络图片
                            thumb = new UMImage(HunShaPhotoListActivity.this, ImageUtils.getCachedBitmap(ImageUtils2.buildImageUri(orderImage.getPhotolist().get(viewpage_datu.getCurrentItem()).getImg_url())), imageMark);
                        } else {
                            //网络图片
                            thumb = new UMImage(HunShaPhotoListActivity.this, ImageUtils2.buildImageUri(orderImage.getPhotolist().get(viewpage_datu.getCurrentItem()).getImg_url()).toString());
                        }

                        // Only the three ids below start a share; any other id builds the image
                        // and does nothing with it.
                        switch (view.getId()) {

                            case R.id.iv_weixin:
                                new ShareAction(HunShaPhotoListActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                        .setCallback(umShareListener)
                                        .withMedia(thumb)
                                        .share();
                                break;
                            case R.id.iv_shre_sina:
                                new ShareAction(HunShaPhotoListActivity.this).setPlatform(SHARE_MEDIA.SINA)
                                        .setCallback(umShareListener)
                                        .withMedia(thumb)
                                        .share();
                                break;
                            case R.id.iv_pengyouquan:
                                new ShareAction(HunShaPhotoListActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                        .setCallback(umShareListener)
                                        .withMedia(thumb)
                                        .share();
                                break;
                        }
                    }
                });
                break;
        }
    }

    /**
     * Shared callback for all three platforms; every outcome is reported as a toast naming the
     * platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            ToastUtil.show("开始分享 " + ShareMediaUtil.getPlatformName(platform));
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.show(ShareMediaUtil.getPlatformName(platform) + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {

            ToastUtil.show(ShareMediaUtil.getPlatformName(platform) + " 分享失败啦");
            // The throwable's message is logged only when one is supplied.
            if (throwable != null) {
                Logger.e(throwable.getMessage());
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show("用户取消了" + ShareMediaUtil.getPlatformName(platform) + "分享");
        }
    };

    //全屏显示，布局可延伸到屏幕之外
    private void fullScreenChange() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // FLAG_FULLSCREEN hides the status bar; FLAG_LAYOUT_NO_LIMITS lets the window extend past
        // the screen edges.
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI so share callbacks from the platform apps can
        // arrive, before this screen's own request code is checked.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 202) {
                // "num" is the amount bought in the purchase screen; it defaults to 0 when the
                // extra is missing.
                int count = data.getIntExtra("num", 0);
                Logger.e("count  :   " + count);
                // A zero count leaves the limit, the counters and button2 unchanged.
                if (count != 0) {
                    // The purchased amount is added to the limit. For example, truing 5 plus num 3
                    // gives 8, so with count 5 button2 stays disabled until three more are chosen.
                    orderImage.setTruing(count + orderImage.getTruing());
                    tv_select_zongshu.setText("/" + orderImage.getTruing());
                    tv_select_shu.setText("" + orderImage.getCount());
                    if (orderImage.getCount() == 0) {
                        tv_select_shu.setTextColor(getReColor(R.color.white));
                    } else {
                        tv_select_shu.setTextColor(getReColor(R.color.pink));
                    }
                    if(orderImage.getCount() == orderImage.getTruing()){
                        button2.setEnabled(true);
                    }else {
                        button2.setEnabled(false);
                    }
                }
            }
        }
    }
}
