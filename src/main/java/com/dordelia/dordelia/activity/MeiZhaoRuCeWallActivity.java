/*
 * Shows an order's photos in a three-column grid and lets the user tick up to a required number of
 * them for refinement, then posts the chosen image urls and names to the server. onResume either
 * starts a background POST to fetch the order, when none is held, or rebuilds the adapter from an
 * order restored from saved state. Worker threads hand their replies to mHandler on the main
 * thread, as message 4 for the loaded order and message 5 for the answer to a submission. The
 * shared order object holds the per-photo selection; onSelectChange, the detail screen (through
 * onActivityResult) and the submit path all read or change it. The confirm button is enabled when
 * the selected count reaches the required count.
 */
package com.dordelia.dordelia.activity;

import com.dordelia.dordelia.p1.PurchaseRefinementActivity;

import com.dordelia.dordelia.init.MyApplication;
import com.dordelia.dordelia.util.ScreenUtil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.socks.library.KLog;
import com.squareup.picasso.Picasso;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.RecyclerViewAdapter;
import com.dordelia.dordelia.entity.NameValuePairParam;
import com.dordelia.dordelia.entity.OrderImage;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.RequestByHttpPost;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.GridViewItem;
import android.support.v7.widget.DividerItemDecoration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精修选片
 */
public class MeiZhaoRuCeWallActivity extends MyBaseActivity implements RecyclerViewAdapter.onSelectChangeListener, View.OnClickListener {

    /**
     * The layout is applied with setContentView in onCreate, not through this value.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }
    /**
     * All of these come from the launching intent's extras; required_photos is handed to
     * order.setTruing, and getTruing is parsed with Integer.valueOf at each comparison, so it must
     * hold a decimal number.
     */
    private String order_num, order_type, type, uid, oid, required_photos, gid, goods_id;
    /**
     * Null until the order is fetched, restored from saved state or returned by the detail screen;
     * onResume and onBackPressed branch on that null.
     */
    private OrderImage order;
    private RecyclerView photo_wall;
    /**
     * Loading overlay, shown while a request runs and covering the grid, so taps land on it and
     * show a wait message instead.
     */
    private FrameLayout zhuan;
    public Button btn_pingjia;
    private Button btn_jingxiu;
    public TextView tv_select_zongshu;
    private RelativeLayout rl_btn_bottom;
    private ImageView iv_back,iv_pingjia_tishi;
    /**
     * Built for the current order; a non-null order with a null adapter tells onResume to rebuild
     * the grid without a network call.
     */
    private RecyclerViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved order is restored before onResume runs, so that onResume takes the rebuild
        // branch instead of fetching again.
        if (savedInstanceState != null) {
            order = savedInstanceState.getParcelable("order");
        }
        // requestWindowFeature has to run before setContentView, which throws if the order is
        // reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉NoTitle栏
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.select_photo_layout);
        init();
    }

    private void init() {
        // order_type must be present, since init, getAdapter and both URL builders call equals on
        // it directly.
        order_num = getIntent().getStringExtra("order_num");
        order_type = getIntent().getStringExtra("order_type");
        type = getIntent().getStringExtra("type");
        uid = getIntent().getStringExtra("uid");
        oid = getIntent().getStringExtra("oid");
        gid = getIntent().getStringExtra("gid");
        goods_id= getIntent().getStringExtra("goods_id");
        required_photos = getIntent().getStringExtra("required_photos");

        photo_wall = (RecyclerView) findViewById(R.id.photo_wall); //图片展示控件
        zhuan = (FrameLayout) findViewById(R.id.zhuan);
        btn_pingjia = (Button) findViewById(R.id.btn_pingjia);
        iv_pingjia_tishi= (ImageView) findViewById(R.id.iv_pingjia_tishi);
        tv_select_zongshu = (TextView) findViewById(R.id.tv_select_zongshu);
        rl_btn_bottom = (RelativeLayout) findViewById(R.id.rl_btn_bottom);
        btn_jingxiu = (Button) findViewById(R.id.btn_jingxiu);
        iv_back = (ImageView) findViewById(R.id.iv_back); //返回

        // Orientation 1 is DividerItemDecoration.VERTICAL.
        photo_wall.addItemDecoration(new DividerItemDecoration(this, 1));
        photo_wall.setHasFixedSize(true);
        photo_wall.setLayoutManager(new GridLayoutManager( this, 3));
        // The preferences file and the key are both the order number. The value is read before it
        // is written, so on the first visit is_tishi is "" and a P1 order shows the hint; "true"
        // is then stored, and later visits hide it.
        SharedPreferences settings = getSharedPreferences(order_num, 0);
        SharedPreferences.Editor editor = settings.edit();
        String is_tishi = settings.getString(order_num, "");
        if ("".equals(is_tishi)){
            editor.putString(order_num, "true");
            editor.commit();
        }
        // For order types other than P1 and lp, the hint keeps the visibility set in the layout.
        if (order_type.equals("P1")){
            if (!"true".equals(is_tishi)) {
                iv_pingjia_tishi.setVisibility(View.VISIBLE);
            }else{
                iv_pingjia_tishi.setVisibility(View.GONE);
            }
        }else if (order_type.equals("lp")){
            iv_pingjia_tishi.setVisibility(View.GONE);
        }
        zhuan.setOnClickListener(this);
        btn_jingxiu.setOnClickListener(this);
        iv_pingjia_tishi.setOnClickListener(this);
        btn_pingjia.setOnClickListener(this);
    }

    /**
     * Runs on every resume. While no order is held it refetches each time; once both order and
     * adapter exist it changes nothing, since selection updates arrive through onSelectChange and
     * onActivityResult.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (order == null) {
            zhuan.setVisibility(View.VISIBLE);
            myorderHttp();
        } else if (adapter == null) {
            order.setTruing(required_photos);//设置需要的精修张数
            adapter = getAdapter();
            photo_wall.setAdapter(adapter);
            tv_select_zongshu.setText(order.selectNum()+"/"+order.getTruing());
            tv_select_zongshu.setVisibility(View.VISIBLE);
            btn_jingxiu.setVisibility(View.GONE);
            btn_pingjia.setText("确认精修");
            // With required "5" and five photos selected, full is true, so the button is enabled
            // with the btn_corners_you background; with four it is disabled and greyed.
            boolean full = order.selectNum() == Integer.valueOf(order.getTruing());
            btn_pingjia.setEnabled(full);
            btn_pingjia.setBackgroundResource(full ? R.drawable.btn_corners_you : R.drawable.btn_corners_cencle_you);
            zhuan.setVisibility(View.GONE);
            // The back icon gets its listener only once an order is on screen; before that,
            // tapping it does nothing.
            iv_back.setOnClickListener(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the order, with its selection, across recreation, so the grid can be rebuilt
        // without a new request.
        outState.putParcelable("order", order);
    }

    @Override
    protected void onDestroy() {
        order = null;
        adapter = null;
        super.onDestroy();
    }

    /**
     * Created on the main thread when the activity is built, so handleMessage runs on the UI
     * thread and can touch views; the worker threads pass their data in the Bundle keys value,
     * type and position.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String result = data.getString("value");
            final String types = data.getString("type");
            final String position = data.getString("position");
            switch (msg.what) {
                // Parses the fetched order and sets up the counter, the button and the grid; only
                // JsonSyntaxException is caught here.
                case 4://得到订单
                    try {
                        order = new Gson().fromJson(result, OrderImage.class);
                        order.setTruing(required_photos);//设置需要的精修张数
                        tv_select_zongshu.setText(order.selectNum()+"/"+order.getTruing());
                        // P1 and other order types set up the button, the counter and the hidden
                        // extra-refinement button in the same way.
                        if ("P1".equals(order_type)) {
                            if (order.selectNum() == Integer.valueOf(order.getTruing())) {
                                btn_pingjia.setEnabled(true);
                                btn_pingjia.setBackgroundResource(R.drawable.btn_corners_you);
                            } else {
                                btn_pingjia.setEnabled(false);
                                btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle_you);
                            }
                            btn_pingjia.setText("确认精修");
                            tv_select_zongshu.setVisibility(View.VISIBLE);
                            btn_jingxiu.setVisibility(View.GONE);
                        } else {
                            if (order.selectNum() == Integer.valueOf(order.getTruing())) {
                                btn_pingjia.setEnabled(true);
                                btn_pingjia.setBackgroundResource(R.drawable.btn_corners_you);
                            } else {
                                btn_pingjia.setEnabled(false);
                                btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle_you);
                            }
                            btn_pingjia.setText("确认精修");
                            btn_jingxiu.setVisibility(View.GONE);
                            tv_select_zongshu.setVisibility(View.VISIBLE);
                        }
                        if (order.selectNum() == Integer.valueOf(order.getTruing())) {
                            btn_pingjia.setEnabled(true);
                            btn_pingjia.setBackgroundResource(R.drawable.btn_corners_you);
                        }
                        // Below the required count, the button stays enabled only while its text
                        // reads 去评价, with the btn_corners background; otherwise it is disabled and
                        // greyed.
                        if (order.selectNum() < Integer.valueOf(order.getTruing())) {
                            if ("去评价".equals(btn_pingjia.getText().toString())) {
                                btn_pingjia.setEnabled(true);
                                btn_pingjia.setBackgroundResource(R.drawable.btn_corners);
                            }else{
                                btn_pingjia.setEnabled(false);
                                btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle_you);
                            }
                        }
                        // A fresh adapter is bound to the newly parsed order, replacing any
                        // earlier one.
                        adapter = getAdapter();
                        photo_wall.setAdapter(adapter);
                        zhuan.setVisibility(View.GONE);

                        iv_back.setOnClickListener(MeiZhaoRuCeWallActivity.this);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        KLog.e("订单转换错误");
                    }
                    break;
                // The reply must be JSON with a "result" field; "yes" closes the screen, and
                // anything else hides the overlay and asks the user to pick again.
                case 5://提交精修
                    try {
                        JSONObject obj = new JSONObject(result);
                        String str  = obj.getString("result");
                        if ("yes".equals(str)) {//提交成功 如果点击的是图片跳转的列表页面
                            // Type "3" together with a position other than "-1" opens the list
                            // screen at that index before closing this one.
                            if ("3".equals(types) && !"-1".equals(position)){
                                Intent intent = new Intent(MeiZhaoRuCeWallActivity.this,MeiZhaoRuCeListActivity.class);
                                intent.putExtra("index", Integer.valueOf(position));
                                intent.putExtra("order_num", order_num);
                                intent.putExtra("type",type);
                                intent.putExtra("uid", uid);
                                intent.putExtra("gid", gid);
                                intent.putExtra("oid",oid);
                                intent.putExtra("required_photos",required_photos);
                                intent.putExtra("order_type",order_type);
                                startActivity(intent);
                                System.gc();
                                finish();
                            }else{
                                finish();
                            }
                        } else {
                            // The overlay is hidden so the grid takes taps again after a rejected
                            // submission.
                            zhuan.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "选择失败，请重新选择!", 1000).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        zhuan.setVisibility(View.GONE);
                        ToastUtil.show("选择失败，请重新选择!");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 品质相册或品质照片提交精修
     */
    private void selJingxiuHttp(final String type){
        // The overlay goes up first, so the grid and buttons can't be tapped while the request
        // runs.
        zhuan.setVisibility(View.VISIBLE);
        final StringBuilder obj = new StringBuilder();
        final StringBuilder names = new StringBuilder();
        // Each selected photo adds its url and name followed by a comma. For a.jpg and b.jpg, obj
        // becomes "a.jpg,b.jpg," and is trimmed below to "a.jpg,b.jpg".
        for (int i = 0; i < order.getResult().size(); i++) {
            if (order.getResult().get(i).isSelect()) {//选中的图片
                obj.append(order.getResult().get(i).getImg_url() + ",");
                names.append(order.getResult().get(i).getImg_name() + ",");
            }
        }
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        // With nothing selected both lists are sent as empty strings, since there is no trailing
        // comma to cut off.
        if(obj.length() == 0){
            params.add(new NameValuePairParam("arr", obj.toString()));//所选图片url
            params.add(new NameValuePairParam("name_arr", names.toString()));//所选图片名字
        }else{
            params.add(new NameValuePairParam("arr", obj.toString().substring(0, obj.length() - 1)));//所选图片url
            params.add(new NameValuePairParam("name_arr", names.toString().substring(0, names.length() - 1)));//所选图片名字
        }
        params.add(new NameValuePairParam("oid", oid));
        params.add(new NameValuePairParam("gid", gid));
        params.add(new NameValuePairParam("goods_id", goods_id));
        // The POST runs off the main thread; the reply goes to mHandler as message 5 with the
        // caller's type ("0" from back, "1" from confirm). Failures post a runnable so that the
        // overlay and toast are handled on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    KLog.e("提交 :  : " + getComintUrl());
                    String result = RequestByHttpPost.doPost(params,getComintUrl());
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("value", result);
                    data.putString("type", type);
                    msg.what = 5;
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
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

    //加载精修图片
    private void myorderHttp() {
        // The parameter list stays empty; oid, gid and goods_id travel in the query string built
        // by getPhotoUrl.
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    KLog.e("提交: " + order_type + " : " + getPhotoUrl());
                    // The raw reply is forwarded as message 4, and handleMessage parses it into
                    // the order.
                    String result = RequestByHttpPost.doPost(params,getPhotoUrl());
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("value", result);
                    msg.what = 4;
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            zhuan.setVisibility(View.GONE);
                            ToastUtil.show("数据加载失败，请稍后重试！");
                        }
                    });
                }
            }
        }).start();
    }
   //拼接获取精修图片url
    private String getPhotoUrl() {
        // P1 asks for action choosephotolist and lp for lpchoosephotolist, with the same module
        // and id parameters; any other type yields an empty string.
        StringBuffer url = new StringBuffer();
        if (order_type.equals("P1")) {//品质相册
            url.append("http://api.photostudio.example/ios.php?g=Android")
                    .append("&m=Accessoriesshop")
                    .append("&a=choosephotolist")
                    .append("&oid=" + encodeParam(oid))
                    .append("&gid=" + encodeParam(gid))
                    .append("&goods_id=" + encodeParam(goods_id));
        } else if (order_type.equals("lp")) {//品质照片
            url.append("http://api.photostudio.example/ios.php?g=Android")
                    .append("&m=Accessoriesshop")
                    .append("&a=lpchoosephotolist")
                    .append("&oid=" + encodeParam(oid))
                    .append("&gid=" + encodeParam(gid))
                    .append("&goods_id=" + encodeParam(goods_id));
        }
        return url.toString();
    }

    /**
     * String.valueOf turns a null id into the text "null" before encoding. UTF-8 is a charset
     * every Java platform must support, so the fallback to the raw text is not expected to run.
     */
    private static String encodeParam(String value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
    //拼接提交精修图片url
    private String getComintUrl() {
        // Both order types use action save_jingxiu, but P1 goes to module Accessoriesshop and lp
        // to Tpgraphy; any other type returns "".
        StringBuffer url = new StringBuffer();
        String str = "";
        if (order_type.equals("P1")) {//品质相册
            url.append("http://api.photostudio.example/ios.php?g=Android")
                    .append("&m=Accessoriesshop")
                    .append("&a=save_jingxiu");
            str = url.toString();
        } else if (order_type.equals("lp")) {//品质照片
            url.append("http://api.photostudio.example/ios.php?g=Android")
                    .append("&m=Tpgraphy")
                    .append("&a=save_jingxiu");
            str = url.toString();
        }
        return str;
    }

    /*
  得到适配器
   */
    private RecyclerViewAdapter getAdapter() {
        // order_type must be P1 or lp, because rva is dereferenced right after the branch. Both
        // types build the adapter with the same arguments.
        RecyclerViewAdapter rva = null;
        if (order_type.equals("P1")) {//品质相册
            rva = new RecyclerViewAdapter(order, true, false);
        } else if (order_type.equals("lp")) {//品质照片
            rva = new RecyclerViewAdapter(order, true, false);
        }
        rva.setOnSelectChangeListener(this);
        return rva;
    }

    @Override
    public void onBackPressed() {
        // With no order loaded, back closes the screen directly. Otherwise it submits the current
        // selection with type "0", and the screen closes only when the server answers "yes".
        if (order == null) {
            super.onBackPressed();
            return;
        }
        selJingxiuHttp("0");
    }

    /**
     * Called by the adapter after the checkbox has already toggled, with the adapter position of
     * the photo.
     */
    @Override
    public void onSelectChange(CheckBox cBox, int position) {
        OrderImage.ResultBean or = order.getResult().get(position);
        if (cBox.isChecked()) {
            // The limit is checked before this photo is marked. With required 3 and three already
            // selected, ticking a fourth shows the maximum, unticks the box and leaves the order
            // unchanged.
            if (order.selectNum() >= Integer.valueOf(order.getTruing())) {
                ToastUtil.show("最多可以选择" + order.getTruing() + "张");
                cBox.setChecked(false);
                return;
            }
            or.setIs_refinement("1");
        } else {
            or.setIs_refinement("-1");
        }

        // Same button rule as after loading: enabled at the required count, and below it enabled
        // only while the text reads 去评价.
        if (order.selectNum() == Integer.valueOf(order.getTruing())) {
            btn_pingjia.setEnabled(true);
            btn_pingjia.setBackgroundResource(R.drawable.btn_corners_you);
        }
        if (order.selectNum() < Integer.valueOf(order.getTruing())) {
            if ("去评价".equals(btn_pingjia.getText().toString())) {
                btn_pingjia.setEnabled(true);
                btn_pingjia.setBackgroundResource(R.drawable.btn_corners);
            }else{
                btn_pingjia.setEnabled(false);
                btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle_you);
            }
        }
        tv_select_zongshu.setText(order.selectNum()+"/"+order.getTruing());
        // This final write leaves an unticked photo with "" rather than the "-1" set above; the
        // counter and button state were worked out while it was "-1".
        or.setIs_refinement(cBox.isChecked()? "1": "");
        // findViewByPosition returns null for a row that isn't laid out, so this needs the changed
        // row to still be attached.
        GridViewItem gViewItem = (GridViewItem) (photo_wall.getLayoutManager().findViewByPosition(position).findViewById(R.id.gridviewitem));
        if (gViewItem.getCheckbox().isChecked()){
            // Selected thumbnails are dimmed with black at alpha 125 out of 255; unticked ones
            // lose the filter.
            gViewItem.getIv_image().setColorFilter(Color.argb(125,0,0,0));
        }else{
            gViewItem.getIv_image().clearColorFilter();
        }
        KLog.e("工计 : " + order.getTruing() + "  已经选择 : " + order.selectNum());
    }

    @Override
    public void onClick(View arg0) {
        // Each click is routed by view id; the overlay only shows a wait message, and the hint
        // image hides itself when tapped.
        switch (arg0.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.zhuan:
                ToastUtil.show("正在加载数据请稍候...");
                break;
            // Opens the purchase screen for extra refinements with the order number; this button
            // is hidden once an order is shown.
            case R.id.btn_jingxiu://加精修
                Intent intent = new Intent(this, PurchaseRefinementActivity.class);
                intent.putExtra("order_num", order_num);
                startActivity(intent);
                break;
            case R.id.btn_pingjia:
                // The button text picks the action: 去评价 opens the evaluation screen with uid and
                // oid, and 确认精修 submits the selection with type "1".
                if ("去评价".equals(btn_pingjia.getText().toString())) {
                    Intent intent1 = new Intent(this, EvaluateActivity.class);
                    intent1.putExtra("uid", uid);
                    intent1.putExtra("oid", oid);
                    startActivity(intent1);
                } else if ("确认精修".equals(btn_pingjia.getText().toString())) {
                   selJingxiuHttp("1");
                }
                break;
            case R.id.iv_pingjia_tishi:
                iv_pingjia_tishi.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * The whole order is passed so the detail screen can change the selection; request code 101 is
     * matched in onActivityResult.
     */
    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(MeiZhaoRuCeWallActivity.this,MeiZhaoRuCeListActivity.class);
        intent.putExtra("index", Integer.valueOf(position));
        intent.putExtra("order_num", order_num);
        intent.putExtra("type",type);
        intent.putExtra("uid", uid);
        intent.putExtra("oid",oid);
        intent.putExtra("order", order);
        intent.putExtra("goods_id",goods_id);
        intent.putExtra("gid",gid);
        intent.putExtra("required_photos",required_photos);
        intent.putExtra("order_type",order_type);
        startActivityForResult(intent,101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results without data, or with another request code, are ignored.
        if (data != null && requestCode == 101) {
            String types = data.getStringExtra("type");
             // A returned type of "1" closes this screen as well.
             if (types != null && types.equals("1")) {
                finish();
            }else{
                // The detail screen's copy of the order replaces the local one, so its selection
                // changes carry over.
                order = (OrderImage) data.getParcelableExtra("order");
                if (order != null){
                    // adapter exists here, since item clicks come only from a grid that has been
                    // bound.
                    adapter.upData(order);
                    // The cast holds because GridLayoutManager extends LinearLayoutManager; only
                    // the rows on screen are redrawn, and the rest bind from the new order when
                    // scrolled in.
                    int firstindex =((LinearLayoutManager)photo_wall.getLayoutManager()).findFirstVisibleItemPosition();
                    int lastindex = ((LinearLayoutManager)photo_wall.getLayoutManager()).findLastVisibleItemPosition();
                    for (int i = firstindex; i <= lastindex; i++) {
                        adapter.notifyItemChanged(i);
                    }
                    if (order.selectNum() == Integer.valueOf(order.getTruing())) {
                        btn_pingjia.setEnabled(true);
                        btn_pingjia.setBackgroundResource(R.drawable.btn_corners_you);
                    }
                    if (order.selectNum() < Integer.valueOf(order.getTruing())) {
                        if ("去评价".equals(btn_pingjia.getText().toString())) {
                            btn_pingjia.setEnabled(true);
                            btn_pingjia.setBackgroundResource(R.drawable.btn_corners);
                        }else{
                            btn_pingjia.setEnabled(false);
                            btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle_you);
                        }
                    }
                    tv_select_zongshu.setText(order.selectNum()+"/"+order.getTruing());
                }else{
                    // When no order comes back, the screen hands over to the order-details screen
                    // and closes.
                    Intent intent = new Intent(this,IndentDetailsTwoActivity.class);
                    intent.putExtra("oid", oid);
                    intent.putExtra("order_type", order_type);
                    startActivity(intent);
                    finish();
                }
            }
        }

    }

}
