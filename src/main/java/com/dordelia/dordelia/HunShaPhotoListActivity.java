/*
 * Shows the photos of an order so the user can pick which ones get retouched. A ViewFlow pager of
 * large images is kept in step with a horizontal RecyclerView strip, and a second full-screen
 * ViewFlow shows one picture at a time. All data comes from the OrderImage passed in the Intent.
 * Picks are stored on its result beans through is_refinement, and order.selectNum() compared with
 * getTruing() drives the counter text and the bottom button. The button either opens
 * EvaluateActivity or posts the chosen image URLs on a background thread, and mHandler handles the
 * reply on the main thread. Back returns the edited order to the caller with RESULT_OK.
 */
package com.dordelia.dordelia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.socks.library.KLog;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.adapter.ImageAdapter;
import com.dordelia.dordelia.adapter.RecyclerViewAdapter;
import com.dordelia.dordelia.entity.NameValuePairParam;
import com.dordelia.dordelia.entity.OrderImage;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.layoutmanager.MyLayoutManager;
import com.dordelia.dordelia.util.RequestByHttpPost;
import com.dordelia.dordelia.util.ToastUtils;
import com.dordelia.dordelia.util.Utils;
import com.dordelia.dordelia.view.itemdecoration.MyItemDecoration;
import com.dordelia.dordelia.widget.ViewFlow;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 婚纱摄影 精修列表
 */
public class HunShaPhotoListActivity extends MyBaseActivity implements RecyclerViewAdapter.onSelectChangeListener, View.OnClickListener, ImageAdapter.onListener {

    public RecyclerView recyclerView;

    public ImageAdapter myAdapter;
    public ViewFlow viewPage;
    /**
     * Static, so it is shared by every instance of this activity; onDestroy clears it only while
     * it still belongs to this instance, so a newer instance's view is left alone.
     */
    public static TextView tv_select_zongshu;
    public Button btn_pingjia;
    /**
     * The only data source for both adapters and the strip; selections change its beans in place,
     * and it is handed back to the caller in the result Intent.
     */
    private OrderImage order;
    /**
     * Full-screen single-image pager; onBackPressed uses whether it is GONE to decide between
     * closing it and leaving the activity.
     */
    public ViewFlow viewpage_datu;
    private RelativeLayout rl_btn_bottom;
    /**
     * Built on the first image tap in onItemClick and set to null in onPhotoTap, so the next time
     * the viewer opens it builds a new one.
     */
    private ImageAdapter datuAdapter;
    private String photo_type = "";
    private RecyclerViewAdapter reAdapter;
    private ImageView iv_back;
    private String order_num, order_type, type, uid, oid;
    /**
     * Tracks whether the window currently has FLAG_FULLSCREEN; only fullScreenChange flips it.
     */
    private boolean fullScreen;
    private View title;
    private TextView tv_title_name;
    private int index;
    /**
     * Overlay shown while the submit request runs; its click listener catches taps and answers
     * with a please-wait toast.
     */
    private FrameLayout zhuan;
    public static int index_select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置去除标题栏，必须放在setContentView之前
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.hunsha_photo_zhong);
        // The same "index" extra, default 0, is stored both in the instance field and in the
        // static index_select.
        index = getIntent().getIntExtra("index", 0);
        index_select = getIntent().getIntExtra("index", 0);
        order_num = getIntent().getStringExtra("order_num");
        order_type = getIntent().getStringExtra("order_type");
        type = getIntent().getStringExtra("type");
        uid = getIntent().getStringExtra("uid");
        oid = getIntent().getStringExtra("oid");
        order = getIntent().getParcelableExtra("order");
        photo_type = getIntent().getStringExtra("photo_type");

        zhuan = (FrameLayout) findViewById(R.id.zhuan);
        zhuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ToastUtils.showMessage("正在加载数据，请稍后！");
            }
        });

        // init reads order_type, order, photo_type and index, so it must run after the extras
        // above are read.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the overlay whenever the activity comes back to the foreground, for example after
        // returning from EvaluateActivity.
        zhuan.setVisibility(View.GONE);
    }

    private void init() {
        KLog.e("============================");

        title = findViewById(R.id.title);
        rl_btn_bottom = (RelativeLayout) findViewById(R.id.rl_btn_bottom);

        recyclerView = (RecyclerView) findViewById(R.id.photo_wall);
        viewPage = (ViewFlow) findViewById(R.id.viewpage);
        btn_pingjia = (Button) findViewById(R.id.btn_pingjia);
        viewpage_datu = (ViewFlow) findViewById(R.id.viewflow_datu);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_select_zongshu = (TextView) findViewById(R.id.tv_select_zongshu);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        // For "P1" orders the counter shows only when is_perfect holds a value, meaning it is not
        // null, not empty and not the literal text "null"; other order types always show it. With
        // 3 picked and truing "5" it reads "3/5".
        if (order_type.equals("P1")) {
            if (!"null".equals(order.getIs_perfect()) && !"".equals(order.getIs_perfect()) && order.getIs_perfect() != null) {
                tv_select_zongshu.setVisibility(View.VISIBLE);
                tv_select_zongshu.setText(order.selectNum() + "/" + order.getTruing());
            } else {
                tv_select_zongshu.setVisibility(View.GONE);
            }
        } else {
            tv_select_zongshu.setVisibility(View.VISIBLE);
            tv_select_zongshu.setText(order.selectNum() + "/" + order.getTruing());
        }

        // photo_type "cx" hides the whole bottom button bar and skips all button setup.
        if (photo_type != null && photo_type.equals("cx")) {
            rl_btn_bottom.setVisibility(View.GONE);
        } else {
            KLog.e("order " + order.getIs_perfect());
            if (order_type.equals("P1")) {
                if (!"null".equals(order.getIs_perfect()) && !"".equals(order.getIs_perfect()) && order.getIs_perfect() != null) {
                    // With is_perfect "1" the label is 确认精修 and the button is enabled only when
                    // the pick count equals the quota. With "0" it is disabled and shows 已评价. When
                    // is_perfect has no value it shows 去评价 and is enabled.
                    if ("1".equals(order.getIs_perfect())) {

                        if (order.selectNum() == Integer.valueOf(order.getTruing())) {
                            btn_pingjia.setEnabled(true);
                            btn_pingjia.setBackgroundResource(R.drawable.btn_corners);

                        } else {
                            btn_pingjia.setEnabled(false);
                            btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle);
                        }
                        btn_pingjia.setText("确认精修");
                    } else if ("0".equals(order.getIs_perfect())) {
                        btn_pingjia.setEnabled(false);
                        btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle);
                        btn_pingjia.setText("已评价");
                    }
                } else {
                    btn_pingjia.setEnabled(true);
                    btn_pingjia.setBackgroundResource(R.drawable.btn_corners);
                    btn_pingjia.setText("去评价");
                }
            } else {
                btn_pingjia.setEnabled(true);
                btn_pingjia.setBackgroundResource(R.drawable.btn_corners);
                btn_pingjia.setText("确认精修");
            }

            // These checks run after the label is set and change only the enabled state and
            // background. At the quota the button turns on with the _you background. Below it, the
            // button stays on only for 去评价. For example, truing "5" with 3 picked and the label
            // 确认精修 leaves it disabled. getTruing() must hold a decimal integer, or Integer.valueOf
            // throws.
            if (order.selectNum() == Integer.valueOf(order.getTruing())) {
                btn_pingjia.setEnabled(true);
                btn_pingjia.setBackgroundResource(R.drawable.btn_corners_you);

            }
            if (order.selectNum() < Integer.valueOf(order.getTruing())) {
                if ("去评价".equals(btn_pingjia.getText().toString())) {
                    btn_pingjia.setEnabled(true);
                    btn_pingjia.setBackgroundResource(R.drawable.btn_corners);
                } else {
                    btn_pingjia.setEnabled(false);
                    btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle_you);
                }
            }
        }

        // setGridView must run before the switch listener below is set, because onSwitched uses
        // reAdapter.
        setGridView();
        // The third constructor flag is true only when photo_type is not "cx", and it is forced to
        // false below for "P1" orders with no is_perfect value. The full-screen adapter is the one
        // built with the fourth flag true.
        if (photo_type != null && photo_type.equals("cx")) {
            myAdapter = new ImageAdapter(this, order, false, false);
        } else {
            myAdapter = new ImageAdapter(this, order, true, false);
        }
        if (order_type.equals("P1")) {
            if ("null".equals(order.getIs_perfect()) || "".equals(order.getIs_perfect()) || order.getIs_perfect() == null) {
                myAdapter = new ImageAdapter(this, order, false, false);
            }
        }
        myAdapter.setOnListener(this);
        viewPage.setAdapter(myAdapter);
        viewPage.setSelection(index);
        // index must be a valid position in order.getResult(), or get(index) throws.
        tv_title_name.setText(order.getResult().get(index).getImg_name());
        iv_back.setOnClickListener(this);
        // Swiping the pager moves the strip's highlight and scroll to the same position and shows
        // that image's name in the title.
        viewPage.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
            @Override
            public void onSwitched(View view, int position) {
                reAdapter.setSelectPostion(position);
                reAdapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(position);
                tv_title_name.setText(order.getResult().get(position).getImg_name());
            }
        });
        btn_pingjia.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myAdapter = null;
        datuAdapter = null;
        if (tv_select_zongshu != null && tv_select_zongshu.getContext() == this) {
            tv_select_zongshu = null;
        }
    }

    /**
     * 设置列表
     */
    private void setGridView() {
        //添加item之间的间距
        recyclerView.addItemDecoration(new MyItemDecoration(5));
        //固定显示内容
        recyclerView.setHasFixedSize(true);
        //默认的动画效果
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //横向显示
        LinearLayoutManager linearLayoutManager = new MyLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        //每项宽度为屏宽的三分之一
        int dimensionPixelSize = (Utils.getWindowWidth(this) - 10) / 3;
        // Only "P1" and "lp" build reAdapter, so order_type must be one of them before the calls
        // below. "P1" passes true as the second argument only when is_perfect is "1"; "lp" always
        // passes true.
        if (order_type.equals("P1")) {
            reAdapter = new RecyclerViewAdapter(order, "1".equals(order.getIs_perfect()), dimensionPixelSize);
        } else if (order_type.equals("lp")) {
            reAdapter = new RecyclerViewAdapter(order, true, dimensionPixelSize);
        }
        reAdapter.setSelectPostion(index);
        reAdapter.setOnSelectChangeListener(this);
        recyclerView.setAdapter(reAdapter);
        recyclerView.scrollToPosition(index);
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        // A tap on the full-screen image leaves full-screen mode and moves the main pager to the
        // picture the viewer showed. It then hides the viewer, drops its adapter and clears both
        // ImageLoader caches.
        KLog.e("=========================");
        fullScreenChange();
        viewPage.setSelection(viewpage_datu.getSelectedItemPosition());
        viewpage_datu.setVisibility(View.GONE);
        datuAdapter = null;
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
    }


    /**
     * 确认精修
     *
     * @param type 提交类型
     */
    private void selJingxiuHttp(final String type) {
        // The overlay stays up until the handler or the failure path below hides it.
        zhuan.setVisibility(View.VISIBLE);
        StringBuilder arr_url = new StringBuilder();
        // Joins the URLs of the selected beans with commas and then drops the trailing comma:
        // "a,b," becomes "a,b". With no selection, "arr" is sent as an empty value.
        for (int i = 0; i < order.getResult().size(); i++) {
            if (order.getResult().get(i).isSelect()) {
                arr_url.append(order.getResult().get(i).getImg_url() + ",");
            }
        }
        KLog.e(arr_url.toString());
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (arr_url.length() == 0) {
            params.add(new NameValuePairParam("arr", arr_url.toString()));
        } else {
            params.add(new NameValuePairParam("arr", arr_url.toString().substring((0), arr_url.length() - 1)));
        }
        KLog.e("type " + type);
        params.add(new NameValuePairParam("sub_type", type));
        // The POST runs off the main thread, and the reply goes to mHandler so views are touched
        // on the main thread. If doPost throws, the overlay is hidden and a failure toast shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getComintUrl picks the endpoint from order_type.
                    String re = RequestByHttpPost.doPost(params, getComintUrl());
                    KLog.e("re " + re);
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", re);
                    bundle.putString("type", type);
                    msg.what = 5;
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            zhuan.setVisibility(View.GONE);
                            ToastUtils.showMessage("选择失败，请重新选择!");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Returns the "P1" endpoint or the "lp" endpoint, and an empty string for any other
     * order_type.
     */
    private String getComintUrl() {
        StringBuffer urlBuffer = new StringBuffer();
        String url = "";
        if (order_type.equals("P1")) {
            urlBuffer.append("http://api.photo-app.example/ios.php?g=Android&m=Choose&a=sel_jingxiu");
            url = urlBuffer.toString();
        } else if (order_type.equals("lp")) {
            urlBuffer.append("http://api.photo-app.example/ios.php?g=Android&m=Tpgraphy&a=sel_jingxiu");
            url = urlBuffer.toString();
        }
        return url;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String re = bundle.getString("value");
            String type = bundle.getString("type");
            // Only what == 5 is handled, which is what selJingxiuHttp sends; the "type" sent with
            // the request comes back here and goes into the result Intent.
            switch (msg.what) {
                case 5:
                    try {
                        JSONObject jsonObject = new JSONObject(re);
                        // A JSON reply whose "result" is "yes" returns the order and sub_type to
                        // the caller with RESULT_OK and finishes. Any other value, or a reply that
                        // fails to parse, shows the failure toast and hides the overlay.
                        if ("yes".equals(jsonObject.getString("result"))) {
                            Intent intent = new Intent();
                            intent.putExtra("order", order);
                            intent.putExtra("type", type);
                            setResult(RESULT_OK, intent);
                            finish();
                            ImageLoader.getInstance().clearDiskCache();
                            ImageLoader.getInstance().clearMemoryCache();
                            finish();
                        } else {
                            ToastUtils.showMessage("选择失败，请重新选择!");
                        }
                        zhuan.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        zhuan.setVisibility(View.GONE);
                        ToastUtils.showMessage("选择失败，请重新选择!");
                    }
                    break;
            }
        }

        ;
    };

    @Override
    public void onBackPressed() {

        // With the viewer hidden, back sends the order with its changed selections to the caller.
        // With the viewer open, back only closes it and restores the window mode.
        if (viewpage_datu.getVisibility() == View.GONE) {
            if (order != null) {
                Intent intent = new Intent();
                intent.putExtra("order", order);
                setResult(RESULT_OK, intent);
                finish();
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache();
            }
        } else {
            fullScreenChange();
            viewpage_datu.setVisibility(View.GONE);
        }

    }

    @Override
    public void onSelectChange(CheckBox cBox, int position) {
        KLog.e("选择事件");
        // Reached from the strip adapter's listener and from onClick for check_box_layout. A
        // selected photo is marked with is_refinement "1" and an unselected one with "".
        OrderImage.ResultBean resultBean = order.getResult().get(position);
        if (cBox.isChecked()) {
            // Checking a photo when the quota is already full unchecks the box and returns without
            // touching the bean. For example, truing "5" with 5 already picked rejects a sixth.
            if (order.selectNum() >= Integer.valueOf(order.getTruing())) {
                ToastUtils.showMessage("最多可以选择" + order.getTruing() + "张");
                cBox.setChecked(false);
                return;
            } else {
                resultBean.setIs_refinement("1");
            }
        } else {
            resultBean.setIs_refinement("");
        }
        // The button is enabled at exactly the quota and disabled below it, using the plain
        // backgrounds.
        if (order.selectNum() == Integer.valueOf(order.getTruing())) {
            btn_pingjia.setEnabled(true);
            btn_pingjia.setBackgroundResource(R.drawable.btn_corners);
        }
        if (order.selectNum() < Integer.valueOf(order.getTruing())) {
            btn_pingjia.setEnabled(false);
            btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle);
        }
        tv_select_zongshu.setText(order.selectNum() + "/" + order.getTruing());
        // Writes is_refinement again from the box's final state, so the bean always matches the
        // checkbox.
        resultBean.setIs_refinement(cBox.isChecked() ? "1" : "");
        // Refreshes the changed strip item and every pager page, so both views show the new check
        // state.
        reAdapter.notifyItemChanged(position);
        myAdapter.notifyDataSetChanged();
        KLog.e("工计 : " + order.getTruing() + "  已经选择 : " + order.selectNum());
    }

    @Override
    public void onItemClick(View view, int position) {
        KLog.e("点击事件: " + view.getId());
        switch (view.getId()) {
            // An image tap goes full-screen and builds the viewer adapter on first use, sized to
            // the photo count. It then opens the viewer at the pager's current position.
            case R.id.image://显示大图
                fullScreenChange();
                if (datuAdapter == null) {
                    datuAdapter = new ImageAdapter(this, order, false, true);
                    datuAdapter.setOnListener(this);
                    viewpage_datu.setAdapter(datuAdapter, order.getResult().size());
                }
                viewpage_datu.setSelection(viewPage.getSelectedItemPosition());
                viewpage_datu.setVisibility(View.VISIBLE);
                break;
            case R.id.gridviewitem:
                // A strip item tap moves the main pager to that photo.
                viewPage.setSelection(position);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.check_box_layout:
                // The checkbox carries its position as its tag, which must be an Integer for the
                // cast.
                CheckBox cb_lin = (CheckBox) v.findViewById(R.id.check_box);
                onSelectChange(cb_lin, (int) cb_lin.getTag());
                break;
            case R.id.btn_pingjia:
                // The action depends on the label text. 去评价 opens EvaluateActivity with uid and
                // oid, 确认精修 submits with sub_type "1", and any other label does nothing.
                if ("去评价".equals(btn_pingjia.getText().toString())) {
                    Intent intent = new Intent(this, EvaluateActivity.class);
                    intent.putExtra("uid", uid);
                    intent.putExtra("oid", oid);
                    startActivity(intent);
                }
                if ("确认精修".equals(btn_pingjia.getText().toString())) {
                    selJingxiuHttp("1");
                }
                break;
        }
    }

    /**
     * 切换全屏和非全屏
     */
    public void fullScreenChange() {
        // Sets or clears FLAG_FULLSCREEN through the window attributes and FLAG_LAYOUT_NO_LIMITS
        // through the window flags. Opening and closing the viewer each call this once, so
        // fullScreen stays matched to the viewer's visibility.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (fullScreen) {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            fullScreen = false;
        } else {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            fullScreen = true;
        }
    }
}
