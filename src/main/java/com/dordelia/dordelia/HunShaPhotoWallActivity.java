/*
 * Shows an order's photos in a three-column grid, lets the user tick photos for retouching up to
 * the order's limit, and submits the choice to the server. onResume starts a background POST
 * whenever no order is held, and the reply reaches mHandler as message 4. That handler parses the
 * reply into the shared order field, sets the counter, sets the main button's label, enabled state
 * and background, and installs the adapter. Ticks go through onSelectChange, which enforces the
 * limit and refreshes the same button state. Submitting posts the ticked image URLs as message 5,
 * and a "yes" reply closes the screen.
 */
package com.dordelia.dordelia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.socks.library.KLog;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.adapter.RecyclerViewAdapter;
import com.dordelia.dordelia.entity.NameValuePairParam;
import com.dordelia.dordelia.entity.OrderImage;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.RequestByHttpPost;
import com.dordelia.dordelia.util.ToastUtils;
import com.dordelia.dordelia.util.Utils;
import com.dordelia.dordelia.view.itemdecoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HunShaPhotoWallActivity extends MyBaseActivity implements RecyclerViewAdapter.onSelectChangeListener,View.OnClickListener{

    private RecyclerView photo_wall;
    /**
     * Loading overlay, shown while a request is in flight; tapping it only shows a wait toast.
     */
    private FrameLayout zhuan;
    private String order_num;
    private String order_type;
    private String type;
    private String uid;
    private String oid;
    private RecyclerViewAdapter adapter;
    /**
     * The label text of this button doubles as screen state: the handler, onSelectChange,
     * onActivityResult and onClick all branch on whether it reads "去评价" or "确认精修".
     */
    public Button btn_pingjia;
    /**
     * Null means no photo list is loaded; onResume refetches whenever it is null, and onItemClick
     * clears it before handing a copy to the detail screen.
     */
    private OrderImage order;
    private ImageView iv_pingjia_tishi;
    public TextView tv_select_zongshu;
    private String gid;
    private RelativeLayout rl_btn_bottom;
    private Button btn_jingxiu;
    private ImageView iv_back;
    /**
     * Overwritten in init by the intent extra, which may be null, so every use checks for null
     * before comparing with "cx".
     */
    private String photo_type="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored order makes onResume skip the network fetch.
        if(savedInstanceState!=null){
            order=savedInstanceState.getParcelable("order");
        }
        // Must run before setContentView, otherwise Android throws when the window feature is
        // requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        MyApplication.getInstance().addActivity(HunShaPhotoWallActivity.this);
        setContentView(R.layout.select_photo_layout);
        init();
    }

    private void init() {
        order_num=getIntent().getStringExtra("order_num");
        order_type  = getIntent().getStringExtra("order_type");
        type  = getIntent().getStringExtra("type");
        uid  = getIntent().getStringExtra("uid");
        oid  = getIntent().getStringExtra("oid");
        gid= getIntent().getStringExtra("gid");
        photo_type = getIntent().getStringExtra("photo_type");

        photo_wall = (RecyclerView) this.findViewById(R.id.photo_wall);
        zhuan=(FrameLayout) this.findViewById(R.id.zhuan);
        btn_pingjia=(Button) findViewById(R.id.btn_pingjia);
        iv_pingjia_tishi=(ImageView) findViewById(R.id.iv_pingjia_tishi);
        tv_select_zongshu=(TextView) findViewById(R.id.tv_select_zongshu);
        rl_btn_bottom=(RelativeLayout) findViewById(R.id.rl_btn_bottom);
        btn_jingxiu=(Button) findViewById(R.id.btn_jingxiu);
        iv_back=(ImageView) findViewById(R.id.iv_back);

        photo_wall.addItemDecoration(new DividerItemDecoration(this,1));
        photo_wall.setHasFixedSize(true);
        photo_wall.setLayoutManager(new GridLayoutManager(this,3));
        // A preferences file and a key both named after the order number record whether this
        // order's hint was already seen. The value is read before it is written, so the first
        // visit sees "" and shows the hint for P1, and later visits see "true" and hide it.
        SharedPreferences settings = getSharedPreferences(order_num,0);
        SharedPreferences.Editor editor = settings.edit();
        String is_tishi = settings.getString(order_num,"");
        if("".equals(is_tishi)){
            editor.putString(order_num,"true");
            editor.commit();
        }
        // order_type must be present in the intent, because equals is called on it directly; types
        // other than P1 and lp leave the hint as laid out.
        if(order_type.equals("P1")){
            if(!"true".equals(is_tishi)){
                iv_pingjia_tishi.setVisibility(View.VISIBLE);
            }else{
                iv_pingjia_tishi.setVisibility(View.GONE);
            }
        }
        else if(order_type.equals("lp")){
            iv_pingjia_tishi.setVisibility(View.GONE);
        }

        // The "cx" mode hides the bottom buttons and the hint whatever the order type.
        if(photo_type!=null && photo_type.equals("cx")){
            rl_btn_bottom.setVisibility(View.GONE);
            iv_pingjia_tishi.setVisibility(View.GONE);
        }

        // The back arrow is not wired here; it only gets a listener once the photo list has
        // loaded.
        zhuan.setOnClickListener(this);
        btn_jingxiu.setOnClickListener(this);
        iv_pingjia_tishi.setOnClickListener(this);
        btn_pingjia.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped when the order came from saved state or from onActivityResult, which Android
        // delivers before onResume.
        if(order == null){
            zhuan.setVisibility(View.VISIBLE);
            myorderHttp();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the loaded list across recreation so the selection survives without a refetch.
        outState.putParcelable("order",order);

    }

    @Override
    protected void onDestroy() {
        order =null;
        adapter = null;
        KLog.e("=ddddddddddds");
        super.onDestroy();
    }

    /**
     * Sends the current selection. Ticked image URLs are joined with commas and the trailing comma
     * is cut, so ticks on a and b give "a,b", and no ticks give "". A type of "3" is sent as
     * sub_type "0"; any other type is sent as is. The callers shown pass "0" from back and "1"
     * from the confirm button. The type is echoed to the handler, which branches on it.
     */
    private void selJingxiuHttp(final String type){
        zhuan.setVisibility(View.VISIBLE);
        StringBuilder obj = new StringBuilder();
        for(int i=0;i<order.getResult().size();i++){
            if(order.getResult().get(i).isSelect()){
                obj.append(order.getResult().get(i).getImg_url()+",");
            }
        }
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        if(obj.length()==0){
            params.add(new NameValuePairParam("arr",obj.toString())); // 选中的精修图
        }else {
            params.add(new NameValuePairParam("arr",obj.toString().substring(0,obj.length()-1))); // 选中的精修图
        }
        if("3".equals(type)){
            params.add(new NameValuePairParam("sub_type","0"));
        }else{
            params.add(new NameValuePairParam("sub_type",type));
        }


        // Runs the request off the main thread, which Android forbids network calls on, and
        // returns the reply to mHandler as message 5.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    KLog.e("提交 :  : "+getComintUrl());
                    String result = RequestByHttpPost.doPost(params,getComintUrl());
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("value", result);
                    data.putString("type",type);
                    msg.what = 5;
                    msg.setData(data);
                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the overlay is hidden and a toast shown on the main thread
                    // through the handler.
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
     * All query values live in the URL from getPhotoUrl, so the POST carries an empty parameter
     * list.
     */
    private void  myorderHttp(){
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    KLog.e("提交: "+ order_type+" : "+ getPhotoUrl());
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
                            ToastUtils.showMessage("加载失败，请稍后重试");
                        }
                    });
                }
            }
        }).start();

    }





    /**
     * Created during construction on the main thread, so its messages run there and may touch
     * views. Message 4 carries the photo list and message 5 the submit reply.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            Bundle data = msg.getData();
            String result = data.getString("value");
            // Only the submit path sets "type"; "position" is read for the "3" branch of message
            // 5.
            String types = data.getString("type");
            String position = data.getString("position");
            switch (msg.what) {
                case 4://照片
                    try {
                        // Gson errors, a null reply (which leaves order null) and a non-numeric
                        // truing value all raise RuntimeExceptions, which the catch below turns
                        // into a hidden overlay and a log line.
                        order =  new Gson().fromJson(result, OrderImage.class);
                        tv_select_zongshu.setText(order.selectNum()+"/"+order .getTruing());
                        // For P1 the button depends on is_perfect. With "1" it reads "确认精修" and is
                        // enabled only when the selection count equals truing. With "0" it is
                        // disabled as "已评价" and the counter and add button are hidden. When null
                        // or the text "null", it reads "去评价" and is enabled. Any other value
                        // leaves the layout defaults.
                        if("P1".equals(order_type)){
                            if(!"null".equals(order.getIs_perfect()) && order.getIs_perfect()!=null) {
                                    if("1".equals(order.getIs_perfect())) {
                                        if(order.selectNum() == Integer.valueOf(order.getTruing())){
                                            btn_pingjia.setEnabled(true);
                                            btn_pingjia.setBackgroundResource(R.drawable.btn_corners_you);
                                        }else{
                                            btn_pingjia.setEnabled(false);
                                            btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle_you);
                                        }
                                        btn_pingjia.setText("确认精修");
                                        tv_select_zongshu.setVisibility(View.VISIBLE);
                                       btn_jingxiu.setVisibility(View.VISIBLE);
                                    }
                                    else if("0".equals(order.getIs_perfect())) {
                                        btn_pingjia.setEnabled(false);
                                        btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle_you);
                                        btn_pingjia.setText("已评价");
                                        tv_select_zongshu.setVisibility(View.GONE);
                                        btn_jingxiu.setVisibility(View.GONE);
                                    }
                                }
                                else {
                                    btn_pingjia.setEnabled(true);
                                    btn_pingjia.setBackgroundResource(R.drawable.btn_corners_you);
                                    btn_pingjia.setText("去评价");
                                    btn_jingxiu.setVisibility(View.GONE);
                                    tv_select_zongshu.setVisibility(View.GONE);
                                }
                        }else {
                            if(order.selectNum() == Integer.valueOf(order.getTruing())){
                                btn_pingjia.setEnabled(true);
                                btn_pingjia.setBackgroundResource(R.drawable.btn_corners_you);
                            }else{
                                btn_pingjia.setEnabled(false);
                                btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle_you);
                            }
                            btn_pingjia.setText("确认精修");
                            btn_jingxiu.setVisibility(View.VISIBLE);
                            tv_select_zongshu.setVisibility(View.VISIBLE);
                        }
                        // The same two rules are reapplied in onSelectChange and onActivityResult.
                        // With truing "3", three ticks enable the button. Two ticks enable it with
                        // the plain background if it reads "去评价", and disable it otherwise. More
                        // ticks than truing leave the state from the branches above.
                        if(order.selectNum() == Integer.valueOf(order.getTruing())){
                            btn_pingjia.setEnabled(true);
                            btn_pingjia.setBackgroundResource(R.drawable.btn_corners_you);
                        }
                       if(order.selectNum()<Integer.valueOf(order.getTruing())) {
                           if("去评价".equals(btn_pingjia.getText().toString())){
                               btn_pingjia.setEnabled(true);
                               btn_pingjia.setBackgroundResource(R.drawable.btn_corners);
                           }else{
                               btn_pingjia.setEnabled(false);
                               btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle_you);
                           }
                        }
                        // Built only now because getAdapter reads the parsed order.
                        adapter = getAdapter();
                        photo_wall.setAdapter(adapter);
                        zhuan.setVisibility(View.GONE);
                        // Wiring back only after loading keeps the arrow from submitting before a
                        // list exists.
                        iv_back.setOnClickListener(HunShaPhotoWallActivity.this);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        zhuan.setVisibility(View.GONE);
                        KLog.e("订单转换错误");
                    }
                    break;
                case 5: //提交按钮
                    try {
                        JSONObject json = new JSONObject(result);
                        // Only a "yes" result closes the screen; any other value shows a toast and
                        // keeps the selection. Parse errors are only logged.
                        if("yes".equals(json.getString("result"))){

                            // With type "3", a position other than "-1" reopens the photo list at
                            // that index before closing.
                            if("3".equals(types)){
                                if(!"-1".equals(position)){
                                    Intent intent = new Intent(HunShaPhotoWallActivity.this,HunShaPhotoListActivity.class);
                                    intent.putExtra("index",Integer.valueOf(position));
                                    intent.putExtra("order_num", order_num);
                                    intent.putExtra("type",type);
                                    intent.putExtra("uid",uid);
                                    intent.putExtra("oid",oid);
                                    startActivity(intent);
                                    System.gc();
                                    HunShaPhotoWallActivity.this.finish();;
                                }else{
                                    HunShaPhotoWallActivity.this.finish();;
                                }

                            }else{
                                HunShaPhotoWallActivity.this.finish();;
                            }

                        }
                        else{
                            Toast.makeText(getApplicationContext(),"选择失败，请重新选择!", 1000).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.zhuan)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new FadeInBitmapDisplayer(500))
            .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE).build();

    /**
     * Three endpoints. "cx" mode uses oid, type and order_type. P1 uses type and order_num. lp
     * uses oid with type fixed to 1. Any other order type outside "cx" yields an empty string.
     */
    private String getPhotoUrl(){
        StringBuffer url = new StringBuffer();
        if(photo_type!=null && photo_type.equals("cx")){
            url.append("http://api.photoshop-service.example/ios.php?g=Android&m=My&a=show_dpphotolist&oid=").append(oid)
                    .append("&type="+type)
                    .append("&order_type="+order_type);
        }else{
            if(order_type.equals("P1")){
                url.append("http://api.photoshop-service.example/ios.php?g=Android&m=Orders&a=photo_list").append("&type=").append(type)
                        .append("&order_num="+order_num);
            }else if(order_type.equals("lp")){
               url.append("http://api.photoshop-service.example/ios.php?g=Android&m=Tpgraphy&a=photolist&oid=").append(oid).append("&type=1");
            }
        }

        return url.toString();
    }

    /**
     * The submit endpoint depends only on order_type, P1 or lp; any other type returns "".
     */
    private String getComintUrl() {
        StringBuffer url = new StringBuffer();
        if(order_type.equals("P1")){
            url.append("http://api.photoshop-service.example/ios.php?g=Android&m=Choose&a=sel_jingxiu");
        }else if(order_type.equals("lp")){
          url.append("http://api.photoshop-service.example/ios.php?g=Android&m=Tpgraphy&a=sel_jingxiu");
        }else {
            return "";
        }
        return  url.toString();
    }

    /**
     * Each cell is a third of the screen width after 10 px is taken off; a 1080 px screen gives
     * (1080-10)/3 = 356. The flag passed to the adapter is false in "cx" mode, true for lp, and
     * for P1 true only when is_perfect is "1". Outside "cx", order_type must be P1 or lp,
     * otherwise rva stays null and setting the listener throws.
     */
    private RecyclerViewAdapter getAdapter(){
        int width = (Utils.getWindowWidth(HunShaPhotoWallActivity.this)-10)/3;
        RecyclerViewAdapter rva = null;
        if(photo_type!=null && photo_type.equals("cx")){
            rva = new RecyclerViewAdapter(order,false,width);
        }else {
            if (order_type.equals("P1")) {
                rva = new RecyclerViewAdapter(order,"1".equals(order.getIs_perfect()),width);
            }
            else if (order_type.equals("lp")) {
                rva = new RecyclerViewAdapter(order,true,width);
            }
        }
        rva.setOnSelectChangeListener(this);
        return rva;
    }

    @Override
    public void onBackPressed() {
        // With no list loaded or in "cx" mode, back simply leaves. Otherwise it submits with
        // sub_type "0" and the screen closes only after a "yes" reply.
        if(order == null || (photo_type!=null && photo_type.equals("cx"))){
            super.onBackPressed();
        }else {
            selJingxiuHttp("0");
        }
    }

    /**
     * Called by the adapter when a cell's checkbox changes. A tick past the limit is undone at
     * once: with truing "5" and five already ticked, a sixth tick toasts the limit, unchecks the
     * box and returns before any state changes.
     */
    @Override
    public void onSelectChange(CheckBox cBox, int position) {
        OrderImage.ResultBean or = order.getResult().get(position);
        if(cBox.isChecked()){
            if(order.selectNum() >= Integer.valueOf(order.getTruing())) {
                ToastUtils.showMessage("最多可以选择" + order.getTruing() + "张");
                cBox.setChecked(false);
                return;
            }
            or.setIs_refinement("1");
        }
        else {
            or.setIs_refinement("-1"); //否
        }
        // Button rules match those used after loading, so the state stays consistent whichever
        // path changed the selection.
        if(order.selectNum() == Integer.valueOf(order.getTruing())){
            btn_pingjia.setEnabled(true);
            btn_pingjia.setBackgroundResource(R.drawable.btn_corners_you);
        }
        if(order.selectNum()<Integer.valueOf(order.getTruing())) {
            if("去评价".equals(btn_pingjia.getText().toString())){
                btn_pingjia.setEnabled(true);
                btn_pingjia.setBackgroundResource(R.drawable.btn_corners);
            }else{
                btn_pingjia.setEnabled(false);
                btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle_you);
            }

        }

        // The counter and the button state above are computed while the flag is "1" or "-1";
        // afterwards an unticked photo is stored with an empty flag instead.
        tv_select_zongshu.setText(order.selectNum()+"/"+order.getTruing());
        or.setIs_refinement(cBox.isChecked()?"1":"");
        // Redraws only the changed cell.
        adapter.notifyItemChanged(position);
        KLog.e("工计 : "+ order.getTruing() +"  已经选择 : "+order.selectNum());
    }


    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()){

            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.zhuan:
                ToastUtils.showMessage("正在加载数据请稍候...");
                break;
            // The button's action follows its current label: "去评价" opens the evaluation screen and
            // "确认精修" submits with sub_type "1"; any other label does nothing.
            case R.id.btn_pingjia: //去评价/确认精修
                if("去评价".equals(btn_pingjia.getText().toString())){
                    Intent intent1 = new Intent(this, EvaluateActivity.class);
                    intent1.putExtra("uid", uid);
                    intent1.putExtra("oid", oid);
                    startActivity(intent1);
                }
                else if("确认精修".equals(btn_pingjia.getText().toString())){
                    selJingxiuHttp("1");
                }
                break;
            case R.id.btn_jingxiu: //加精修
                Intent intent = new Intent(this, JiaJingXiuActivity.class);
                intent.putExtra("order_num", order_num);
                startActivity(intent);
                break;
            case R.id.iv_pingjia_tishi:
                    iv_pingjia_tishi.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        KLog.e("============================"+(order==null));
        Intent intent = new Intent(HunShaPhotoWallActivity.this,HunShaPhotoListActivity.class);
        intent.putExtra("index", position);
        intent.putExtra("order_num", order_num);
        intent.putExtra("type",type);
        intent.putExtra("uid",uid);
        intent.putExtra("oid",oid);
        intent.putExtra("order", order);
        intent.putExtra("order_type", order_type);
        intent.putExtra("photo_type", photo_type);
        startActivityForResult(intent,101);
        if(order!=null){
           KLog.e("选中 : "+order.selectNum());
        }
        // The screen's own copy is dropped and both image caches of the shared loader are cleared.
        // The viewer is then expected to send the order back in its result, otherwise onResume
        // fetches it again.
        adapter=null;
        order=null;
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data!=null){
            if(requestCode==101 ) {
                if(data.getStringExtra("type")!=null && data.getStringExtra("type").equals("1")){
                    finish();
                }else{
                    order = data.getParcelableExtra("order");
                    if(order!=null){
                        // onItemClick nulled the adapter, so it is normally rebuilt here from the
                        // returned order.
                        if(adapter==null){
                            adapter = getAdapter();
                        }
                        photo_wall.setAdapter(adapter);
                        // The returned order may hold new ticks made in the viewer, so the button
                        // is re-evaluated with the same rules as onSelectChange.
                        if(order.selectNum() == Integer.valueOf(order.getTruing())){
                            btn_pingjia.setEnabled(true);
                            btn_pingjia.setBackgroundResource(R.drawable.btn_corners_you);
                        }
                        if(order.selectNum()<Integer.valueOf(order.getTruing())) {
                            if("去评价".equals(btn_pingjia.getText().toString())){
                                btn_pingjia.setEnabled(true);
                                btn_pingjia.setBackgroundResource(R.drawable.btn_corners);
                            }else{
                                btn_pingjia.setEnabled(false);
                                btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle_you);
                            }
                        }
                        tv_select_zongshu.setText(order.selectNum()+"/"+order.getTruing());
                    }else{
                        Intent intent = new Intent(this,IndentDetailsActivity.class);
                        intent.putExtra("oid",oid);
                        intent.putExtra("order_type",order_type);
                        startActivity(intent);
                        finish();
                    }
                }

            }
        }

    }
}
