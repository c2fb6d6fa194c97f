/*
 * Shows an order's photos in a swipeable pager with a horizontal thumbnail strip below it, and
 * lets the user mark photos for retouching up to a quota taken from the order's truing value.
 * onCreate reads the order, starting index and ids from intent extras. init then wires the main
 * pager, the thumbnail strip from setGridView and a full-size pager that opens when an image is
 * tapped, and the three are kept on the same position. Checkbox taps reach onSelectChange, which
 * updates the counter, the bottom button and the views. Confirming posts the selected image urls
 * and names on a worker thread, and mHandler handles the reply on the main thread, returning the
 * order as the activity result.
 */
package com.dordelia.dordelia.activity;

import com.dordelia.dordelia.init.MyApplication;
import com.dordelia.dordelia.util.ScreenUtil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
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

import com.socks.library.KLog;
import com.squareup.picasso.Picasso;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.BigAdapter;
import com.dordelia.dordelia.adapter.RecyclerViewAdapter;
import com.dordelia.dordelia.adapter.ZhongAdapter;
import com.dordelia.dordelia.entity.NameValuePairParam;
import com.dordelia.dordelia.entity.OrderImage;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.layoutmanager.MyLayoutManager;
import com.dordelia.dordelia.util.RequestByHttpPost;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.GridViewItem;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * order_type 订单类型 index(选择的图片)
 */
public class MeiZhaoRuCeListActivity extends MyBaseActivity implements
        RecyclerViewAdapter.onSelectChangeListener, View.OnClickListener, ZhongAdapter.onListener {

    @Override
    protected int getLayoutId() {
        return 0;
    }
    public ViewPager viewPage;
    public RecyclerView recyclerView;
    private RelativeLayout rl_btn_bottom;
    /**
     * Ids read from intent extras in onCreate; oid, gid and goods_id are sent with the retouch
     * request, and uid and oid are passed on to EvaluateActivity.
     */
    private String order_num, order_type, uid,gid,oid;
    private RecyclerViewAdapter reAdapter;
    /**
     * True after fullScreenChange entered full screen; onBackPressed checks it so the window is
     * restored before the large-image pager is hidden.
     */
    private boolean fullScreen;
    private ImageView iv_back;
    private String type;
    private TextView tv_title_name;
    public Button btn_pingjia;
    private BigAdapter datuAdapter;
    public ViewPager viewpage_datu;
    public ZhongAdapter myAdapter;
    /**
     * Position of the photo to open first, from the "index" extra (default 0); it sets the pager
     * page, the strip scroll and the title.
     */
    private int index;
    /**
     * Loading overlay shown while a request is in flight; its own click listener only shows a wait
     * message.
     */
    private FrameLayout zhuan;
    private View title;
    /**
     * Parcelable order from the intent; both pager adapters and the thumbnail adapter are built
     * from it, so flags set on its result items are what every view reads.
     */
    private OrderImage order;
    /**
     * When equal to "cx", the bottom button is hidden and the pager adapter is built with false; a
     * null value counts as not "cx".
     */
    private String photo_type = "";
    private String goods_id;
    private String required_photos;
    /**
     * Static so the counter view can be reached without an activity reference; onDestroy clears it
     * only if it still points at this activity's view.
     */
    public static TextView tv_select_zongshu;

    /**
     * Created on the main thread during construction, so handleMessage runs there. It takes what=5
     * messages from selJingxiuHttp, whose bundle carries the response body as "value" and the
     * request type. On result "yes" it returns the order with result code -1 (RESULT_OK) and
     * closes; any other result or a JSON parse error shows a failure toast. The overlay is hidden
     * in each of these cases.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String result = data.getString("value");
            String type = data.getString("type");
            switch (msg.what) {
                case 5:
                    //选择精修
                    try {
                        JSONObject cartlist = new JSONObject(result);
                        if ("yes".equals(cartlist.getString("result"))) {
                            Intent intent = new Intent();
                            intent.putExtra("order", order);
                            intent.putExtra("type",type);
                            setResult(-1, intent);
                            finish();
                            finish();
                        } else {
                            ToastUtil.show("选择失败，请重新选择!");
                        }
                        zhuan.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        zhuan.setVisibility(View.GONE);
                        ToastUtil.show("选择失败，请重新选择!");
                    }

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.hunsha_photo_zhong);
        index = getIntent().getIntExtra("index", 0);
        order_num = getIntent().getStringExtra("order_num");
        order_type = getIntent().getStringExtra("order_type");
        type=getIntent().getStringExtra("type");
        uid = getIntent().getStringExtra("uid");
        gid=getIntent().getStringExtra("gid");
        oid=getIntent().getStringExtra("oid");
        order = getIntent().getParcelableExtra("order");
        photo_type = getIntent().getStringExtra("photo_type");
        goods_id=getIntent().getStringExtra("goods_id");
        required_photos=getIntent().getStringExtra("required_photos");
        // Replaces the order's quota with the required_photos extra before anything reads
        // getTruing; the counter, button checks and onSelectChange all parse it with
        // Integer.valueOf, so a missing or non-numeric extra makes them throw.
        order.setTruing(required_photos);
        zhuan = (FrameLayout) findViewById(R.id.zhuan);

        zhuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show("正在加载数据，请稍后！");

            }
        });
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the overlay on every return to this screen, such as coming back from
        // EvaluateActivity, so it cannot stay up.
        zhuan.setVisibility(View.GONE);

    }

    private void init() {
        title = findViewById(R.id.title);
        rl_btn_bottom = (RelativeLayout) findViewById(R.id.rl_btn_bottom);

        recyclerView = (RecyclerView) findViewById(R.id.photo_wall);
        viewPage = (ViewPager) findViewById(R.id.viewpage);
        btn_pingjia = (Button) findViewById(R.id.btn_pingjia);
        viewpage_datu = (ViewPager) findViewById(R.id.viewflow_datu);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_select_zongshu = (TextView) findViewById(R.id.tv_select_zongshu);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        //头部选择工图的数量
        if (order_type.equals("P1")) {
            tv_select_zongshu.setVisibility(View.VISIBLE);
            tv_select_zongshu.setText(order.selectNum() + "/" + order.getTruing());
        } else {
            tv_select_zongshu.setVisibility(View.VISIBLE);
            tv_select_zongshu.setText(order.selectNum() + "/" + order.getTruing());
        }

        if (photo_type == null || !photo_type.equals("cx")) {
            //根据已选数量设置底部按钮状态
            KLog.e("order " + order.getIs_perfect());
            // For "P1" the button starts enabled only at exactly the quota; other types start
            // enabled.
            if (order_type.equals("P1")) {
                if (order.selectNum() == Integer.valueOf(order.getTruing())) {
                    btn_pingjia.setEnabled(true);
                    btn_pingjia.setBackgroundResource(R.drawable.btn_corners);
                } else {
                    btn_pingjia.setEnabled(false);
                    btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle);
                }
                btn_pingjia.setText("确认精修");

            } else {
                btn_pingjia.setEnabled(true);
                btn_pingjia.setBackgroundResource(R.drawable.btn_corners);
                btn_pingjia.setText("确认精修");
            }
            // These later checks override the state chosen above. With quota 5: selecting 5
            // enables it with btn_corners_you, while selecting 3 disables it, because the label
            // was just set to the confirm text rather than the evaluate text.
            if (order.selectNum() == Integer.valueOf(order.getTruing())) {
                btn_pingjia.setEnabled(true);
                btn_pingjia.setBackgroundResource(R.drawable.btn_corners_you);
            }
            if (order.selectNum() < Integer.valueOf(order.getTruing())) {
                if("去评价".equals(btn_pingjia.getText().toString())){
                    btn_pingjia.setEnabled(true);
                    btn_pingjia.setBackgroundResource(R.drawable.btn_corners);
                }else {
                    btn_pingjia.setEnabled(false);
                    btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle_you);
                }

            }
        } else {
            //底部按钮隐藏
            rl_btn_bottom.setVisibility(View.GONE);
        }

        // Runs before the page listener below is added, because that listener calls reAdapter,
        // which setGridView creates.
        setGridView();
        // The pager adapter gets false in "cx" mode and true otherwise, matching whether the
        // bottom button is shown.
        if (photo_type != null && photo_type.equals("cx")) {
            myAdapter = new ZhongAdapter(MeiZhaoRuCeListActivity.this, order, false);
        } else {
            myAdapter = new ZhongAdapter(MeiZhaoRuCeListActivity.this, order, true);
        }
        myAdapter.setOnListener(this);
        viewPage.setAdapter(myAdapter);
        viewPage.setCurrentItem(index);
        //设置 标题
        tv_title_name.setText(order.getResult().get(index).getImg_name());
        iv_back.setOnClickListener(this);

        viewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //viewPage 选择更改时, 把 选择装本更改

                recyclerView.scrollToPosition(position);
                //设置 标题
                tv_title_name.setText(order.getResult().get(position).getImg_name());


                // Rebinds every visible thumbnail plus the one after the last visible, e.g.
                // visible 2 to 5 notifies 2 through 6, so thumbnails redraw for the new page.
                int firstindex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int lastindex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1;
                for (int i = firstindex; i <= lastindex; i++) {
                    KLog.e("刷新 " + i);
                    reAdapter.notifyItemChanged(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewpage_datu.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors the large pager onto the main pager, whose own listener then scrolls the
                // strip and updates the title.
                viewPage.setCurrentItem(viewpage_datu.getCurrentItem());


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        btn_pingjia.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myAdapter = null;
        datuAdapter = null;
        // Clears the shared static only if it still belongs to this activity's layout, so a view
        // owned by another instance is left alone.
        if (tv_select_zongshu != null && findViewById(R.id.tv_select_zongshu) == tv_select_zongshu) {
            tv_select_zongshu = null;
        }
    }

    private void setGridView() {
        //item间距
        recyclerView.addItemDecoration(new MyLinearItemDecoration(5));

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // MyLayoutManager must stay a LinearLayoutManager, because onPageSelected casts the
        // strip's layout manager to that type.
        LinearLayoutManager linearLayoutManager = new MyLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        //底部缩略图 的列表
        if (order_type.equals("P1")) {
            reAdapter = new RecyclerViewAdapter(order, true, true);
        } else if (order_type.equals("lp")) {
            reAdapter = new RecyclerViewAdapter(order, true, true);
        }
        reAdapter.setOnSelectChangeListener(this);
        recyclerView.setAdapter(reAdapter);
        recyclerView.scrollToPosition(index);

    }

    /**
     * PhotoView 点击事件
     *
     * @param view
     * @param x
     * @param y
     */
    @Override
    public void onPhotoTap(View view, float x, float y) {
    }

    /**
     * 选择精修 网络请求
     *
     * @param type 请求类型
     */
    private void selJingxiuHttp(String type) {
        // The overlay goes up before the request starts and is only hidden by the handler or the
        // error path, which blocks repeat taps meanwhile.
        zhuan.setVisibility(View.VISIBLE);
        final StringBuilder obj = new StringBuilder();
        final StringBuilder names = new StringBuilder();
        // Joins the url and name of each selected item with trailing commas, e.g. selected a and b
        // give "a,b,", which is trimmed to "a,b" below.
        for (int i = 0; i < order.getResult().size(); i++) {
            if (order.getResult().get(i).isSelect()) {
                obj.append(order.getResult().get(i).getImg_url() + ",");
                names.append(order.getResult().get(i).getImg_name() + ",");
            }
        }
        KLog.e(obj.toString());
        final List<NameValuePair> params = new ArrayList<>();
        // With nothing selected both lists are sent as empty strings, because trimming a
        // zero-length builder would fail.
        if(obj.length()==0) {
            params.add(new NameValuePairParam("arr", obj.toString()));
            params.add(new NameValuePairParam("name_arr",names.toString()));
        }else {
            //去掉末尾的逗号
            params.add(new NameValuePairParam("arr", obj.toString().substring(0, obj.length() - 1)));
            params.add(new NameValuePairParam("name_arr",names.toString().substring(0, names.length() - 1)));
        }
        KLog.e("type " + type);
        params.add(new NameValuePairParam("oid",oid));
        params.add(new NameValuePairParam("gid",gid));
        params.add(new NameValuePairParam("goods_id",goods_id));
        // The POST runs off the main thread, and its result is handed back through mHandler since
        // views may only be touched on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    String re = RequestByHttpPost.doPost(params, getComintUrl());
                    KLog.e("re " + re);
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("value", re);
                    data.putString("type", type);
                    msg.what = 5;
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures are posted to the main thread as well, so the overlay is hidden and
                    // the user is told to select again.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            zhuan.setVisibility(View.GONE);
                            ToastUtil.show("选择失败，请重新选择!");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Picks the save endpoint by order type, "P1" and "lp" each getting their own fixed address;
     * any other type returns an empty string.
     */
    private String getComintUrl() {
        StringBuffer url = new StringBuffer();
        String s = "";
        //跟据订单类型来配置url
        if (order_type.equals("P1")) {
            url.append("http://api.studio.example/ios.php?g=Android&m=Accessoriesshop&a=save_jingxiu");
            s = url.toString();
        } else if (order_type.equals("lp")) {
            url.append("http://api.studio.example/ios.php?g=Android&m=Tpgraphy&a=save_jingxiu");
            s = url.toString();
        }
        return s;
    }


    @Override
    public void onBackPressed() {
        // With the large pager hidden, back returns the current order with RESULT_OK and closes;
        // if order is null, back does nothing.
        if (viewpage_datu.getVisibility() == View.GONE) {
            if (order != null) {
                Intent intent = new Intent();
                intent.putExtra("order", order);
                setResult(-1, intent);
                finish();
            }
        } else {
            // With the large pager showing, back leaves full screen and closes that pager instead
            // of the activity.
            if (fullScreen) {
                fullScreenChange();
            }
            viewpage_datu.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelectChange(CheckBox cBox, int position) {
        //点击 选择按钮
        KLog.e("选择事件");
        OrderImage.ResultBean or = order.getResult().get(position);
        // A check beyond the quota is undone before any state changes, e.g. quota 5 with 5 chosen:
        // the sixth tap shows the limit toast, unchecks the box and returns.
        if (cBox.isChecked()) {
            if (order.selectNum() >= Integer.valueOf(order.getTruing())) {
                ToastUtil.show("最多可以选择" + order.getTruing() + "张");
                cBox.setChecked(false);
                return;
            }else {
                or.setIs_refinement("1");
            }
        }else {
            or.setIs_refinement("");
        }
        //判断选择个数 来改变 继续试图
        if (order.selectNum() == Integer.valueOf(order.getTruing())) {
            btn_pingjia.setEnabled(true);
            btn_pingjia.setBackgroundResource(R.drawable.btn_corners);
        }
        if (order.selectNum() < Integer.valueOf(order.getTruing())) {
            btn_pingjia.setEnabled(false);
            btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle);
        }
        tv_select_zongshu.setText(order.selectNum() + "/" + order.getTruing());
        // Writes the flag again from the checkbox's final state, so the item matches the box
        // whichever branch ran above.
        or.setIs_refinement(cBox.isChecked() ? "1" : "");
        //获取中间试图 更改 checkbox 状态
        GridViewItem gViewItem = (GridViewItem) recyclerView.getLayoutManager().findViewByPosition(position).findViewById(R.id.gridviewitem);
        gViewItem.getCheckbox().setChecked(cBox.isChecked());

        if (gViewItem.getCheckbox().isChecked()) {
            //设置 对应试图 的黑色
            gViewItem.getIv_image().setColorFilter(Color.argb(125, 0, 0, 0));
        } else {
            //取消 对应试图 的黑色
            gViewItem.getIv_image().clearColorFilter();
        }
        // Rebinds the pager pages so their checkboxes show the new selection.
        myAdapter.notifyDataSetChanged();
        KLog.e("工计 : " + order.getTruing() + "  已经选择 : " + order.selectNum());
    }

    @Override
    public void onItemClick(View view, int position) {
        KLog.e("点击事件: " + view.getId());
        switch (view.getId()) {
            case R.id.image:
                //点击图片进行 放大
                fullScreenChange();

                // The large-image adapter is built lazily and dropped when its own tap closes it,
                // so the next open builds it again from the current order.
                if (datuAdapter == null) {
                    datuAdapter = new BigAdapter(MeiZhaoRuCeListActivity.this, order);
                    datuAdapter.setListener(new BigAdapter.onItemListener() {
                        @Override
                        public void onClick(View v) {
                            MeiZhaoRuCeListActivity.this.fullScreenChange();
                            viewpage_datu.setVisibility(View.GONE);
                            //释放内存
                            datuAdapter = null;
                        }
                    });

                    viewpage_datu.setAdapter(datuAdapter);
                }
                // Opens the large pager on the same page as the main pager.
                viewpage_datu.setCurrentItem(viewPage.getCurrentItem());
                viewpage_datu.setVisibility(View.VISIBLE);

                break;
            case R.id.gridviewitem:
                // A thumbnail tap moves the main pager, which then syncs the strip and title
                // through its listener.
                viewPage.setCurrentItem(position);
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
                CheckBox cb = (CheckBox) v.findViewById(R.id.check_box);
                // The checkbox tag must hold its adapter position as an Integer, because it is
                // unboxed to int here.
                onSelectChange(cb, (int) cb.getTag());
                break;

            case R.id.btn_pingjia:
                // The action depends on the button's label: the evaluate text opens
                // EvaluateActivity, and the confirm text sends the retouch request with type "1".
                if("去评价".equals(btn_pingjia.getText().toString())) {
                    Intent intent = new Intent(MeiZhaoRuCeListActivity.this, EvaluateActivity.class);
                    intent.putExtra("uid", uid);
                    intent.putExtra("oid",oid);
                    startActivity(intent);
                }
                if("确认精修".equals(btn_pingjia.getText().toString())) {
                    selJingxiuHttp("1");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 切换全屏模式
     */
    public void fullScreenChange() {
        // Toggles FLAG_FULLSCREEN through the window attributes together with
        // FLAG_LAYOUT_NO_LIMITS, which lets content draw past the system bar area. fullScreen
        // records the current mode, so consecutive calls alternate between the two.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (fullScreen) {
            //full screen - > normal
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(lp);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            fullScreen = false;
        } else {
            //normal - > full screen
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            fullScreen = true;

        }
    }
}
