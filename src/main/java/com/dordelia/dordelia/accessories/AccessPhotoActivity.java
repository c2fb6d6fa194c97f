/*
 * Shows an accessory order's photos in a grid and lets the user confirm which photos are chosen
 * for refinement. initView reads the order identifiers from the launching Intent and binds the
 * views and the adapter. init then fetches the photo list on a background thread, and the JSON
 * reply reaches mHandler as message 4. That handler fills the list, adds photos flagged
 * is_refinement "1" to the adapter's shared pathList and nameList, and previews the first photo.
 * Confirming or going back posts the selection with sub_type "1" or "0", and reply message 5 opens
 * the order details screen only after a confirm.
 */
package com.dordelia.dordelia.accessories;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyApplication;
import com.dordelia.dordelia.adapter.AccessPhotoAdapter;
import com.dordelia.dordelia.entity.NameValuePairParam;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.BitmapUtils;
import com.dordelia.dordelia.util.RequestByHttpPost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//图片墙
public class AccessPhotoActivity extends MyBaseActivity {

    @Override
    protected int getLayoutId() {
        // The layout is set in onCreate through setContentView, not through this value.
        return 0;
    }
    private GridView photo_wall;
    /**
     * Holds one map per photo with keys img_url, img_name, image_medium, image_small and
     * is_refinement; message 4 fills it, and the adapter holds this same list object.
     */
    private List<Map<String, String>> list;
    private AccessPhotoAdapter adapter;
    public static TextView tv_select_zongshu;
    public static Button btn_pingjia;
    private ImageView show_image;
    /**
     * Comes from the Intent extra "pj_id" and is sent as "gid" when saving.
     */
    public static String pj_id;
    /**
     * Comes from the Intent extra "oid" and is sent as "pid" when saving, which is not the "oid"
     * parameter.
     */
    public static String oid;
    private String order_type;
    private TextView tv_img_name;
    private ImageView fangda_image;
    private FrameLayout fangda;
    /**
     * Set from the list reply's required_photos field; as a static field it is shared by every
     * instance of this activity.
     */
    public static String required_photos;
    public static String sid;
    public static int count = 0;
    private ImageView iv_back;
    /**
     * Set to "1" by confirm and "0" by back; message 5 checks it to decide whether to open the
     * order details.
     */
    private String iscun;
    /**
     * Comes from the Intent extra "id"; it is sent as "oid" and passed as "oid" to the details
     * screen.
     */
    private String id;
    /**
     * The grid position last tapped; it starts at 0, so the enlarged view shows the first photo
     * before any tap.
     */
    private int imgIndex;
    
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle data = msg.getData();
            String val = data.getString("value");
            JSONObject jsonObj;
            JSONObject objResult;
            switch (msg.what) {
            //加载照片列表
            case 4:
                try {
                    jsonObj = new JSONObject(val);
                    objResult = new JSONObject(jsonObj.getString("result"));
                    JSONArray array = new JSONArray(objResult.getString("photolist"));
                    required_photos = objResult.getString("required_photos");
                    // The server sends the count as a string, so it is parsed into the shared
                    // static int.
                    count = Integer.valueOf(objResult.getString("count"));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("img_url", obj.getString("image"));
                        map.put("img_name", obj.getString("image_name"));
                        map.put("image_medium", obj.getString("image_medium"));
                        map.put("image_small", obj.getString("image_small"));
                        map.put("is_refinement", obj.getString("is_refinement"));
                        // Flagged photos go into the adapter's static lists, which
                        // save_jingxiuHttp reads to build its arr and arr_name parameters.
                        if("1".equals(obj.getString("is_refinement"))){
                            AccessPhotoAdapter.pathList.add(obj.getString("image"));
                            AccessPhotoAdapter.nameList.add(obj.getString("image_name"));
                        }
                        list.add(map);
                    }
                    // Guards the preview, because list.get(0) would throw on an empty photolist.
                    if(list.size() != 0) {
                        Picasso.with(AccessPhotoActivity.this).load("http://img.studio.example/" + list.get(0).get("image_medium")).transform(BitmapUtils.getRadiuTransformation()).error(R.drawable.zhuan).into(show_image);
                        tv_img_name.setText(list.get(0).get("img_name"));
                    }
                    adapter.notifyDataSetChanged();
                    // The overlay stays until a list arrives. If the request or parsing fails, the
                    // overlay is hidden and an error is shown.
                    zhuan.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    zhuan.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
                break;
            //保存精修结果
            case 5:
                try {
                    jsonObj = new JSONObject(val);
                    String result = jsonObj.getString("result");
                    // Any result other than "yes" is ignored silently.
                    if("yes".equals(result)){
                        // Only a confirm navigates on; after back (iscun "0") the save runs with
                        // no follow-up screen.
                        if("1".equals(iscun)){
                            Intent intent = new Intent(AccessPhotoActivity.this,AccessOrderDetailsActivity.class);
                            intent.putExtra("order_type", "ac");
                            intent.putExtra("oid", id);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
            }
        }
    };
    /**
     * A loading overlay shown until the photo list request settles; taps on it show a wait notice
     * instead of reaching views below.
     */
    private FrameLayout zhuan;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.photo_wall);
        PushAgent.getInstance(this.getApplicationContext()).onAppStart();
        MyApplication.getInstance().addActivity(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static references are cleared only while they still point at this activity's views,
        // so a newer instance that has replaced them keeps its own.
        if (tv_select_zongshu == findViewById(R.id.tv_select_zongshu)) tv_select_zongshu = null;
        if (btn_pingjia == findViewById(R.id.btn_pingjia)) btn_pingjia = null;
    }

    private void initView() {
        Intent intent = getIntent();
        pj_id = intent.getStringExtra("pj_id");
        oid = intent.getStringExtra("oid");
        sid = intent.getStringExtra("sid");
        // Passed unchanged into both the list URL and the save parameters.
        order_type = intent.getStringExtra("order_type");
        id = intent.getStringExtra("id");
        list = new ArrayList<Map<String, String>>();
        photo_wall = (GridView) findViewById(R.id.photo_wall);
        tv_select_zongshu = (TextView) findViewById(R.id.tv_select_zongshu);
        btn_pingjia = (Button) findViewById(R.id.btn_pingjia);
        tv_img_name = (TextView) findViewById(R.id.tv_img_name);
        show_image = (ImageView) findViewById(R.id.show_image);
        fangda_image = (ImageView) findViewById(R.id.fangda_image);
        fangda = (FrameLayout) findViewById(R.id.fangda);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        zhuan = (FrameLayout) findViewById(R.id.zhuan);
        zhuan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "正在加载数据，请稍后！", 1000).show();
            }
        });
        // The confirm button starts disabled with a cancel-style background; nothing in this class
        // enables it.
        btn_pingjia.setEnabled(false);
        btn_pingjia.setBackgroundResource(R.drawable.btn_corners_cencle);
        btn_pingjia.setText("确认精修");
        // The adapter shares the same list object, so the notifyDataSetChanged call in message 4
        // shows the newly added maps.
        adapter = new AccessPhotoAdapter(getApplicationContext(), this, list);
        photo_wall.setAdapter(adapter);
        init();
    }

    private void init() {
        // The request starts before the listeners are attached, but its reply is handled on the
        // main thread only after init returns.
        orderListHttp();
        photo_wall.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	imgIndex = 0;
            	imgIndex = position;
                // The preview uses the medium-size image; the error drawable shows when loading
                // fails.
                Picasso.with(AccessPhotoActivity.this).load("http://img.studio.example/" + list.get(position).get("image_medium")).transform(BitmapUtils.getRadiuTransformation()).error(R.drawable.zhuan).into(show_image);
                tv_img_name.setText(list.get(position).get("img_name"));
            }
        });
        show_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 没有照片时不放大
                if (list.isEmpty()) {
                    return;
                }
                // Resets to a placeholder first, so a previous enlargement does not show while
                // Picasso loads the new one.
                fangda_image.setImageResource(R.drawable.empty_photo);
                Picasso.with(AccessPhotoActivity.this).load("http://img.studio.example/" + list.get(imgIndex).get("image_medium")).transform(BitmapUtils.getRadiuTransformation()).error(R.drawable.zhuan).into(fangda_image);
                fangda.setVisibility(View.VISIBLE);
            }
        });
        fangda.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fangda.setVisibility(View.GONE);
            }
        });
        btn_pingjia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm does nothing while no photo is in the shared selection.
                if(AccessPhotoAdapter.pathList.size()!=0){
                    iscun = "1";
                    save_jingxiuHttp("1");
                    // Finishes at once; the save thread keeps running, and message 5 can still
                    // start the details screen afterward.
                    finish();
                }
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                iscun = "0";
                // Back always posts the current selection with sub_type "0" before closing.
                save_jingxiuHttp("0");
                finish();
            }
        });
    }
    //保存精修图片
    private void save_jingxiuHttp(String type) {
        final String url = "http://api.studio.example/ios.php?g=Android&m=Accessoriesshop&a=save_pj_jingxiu";
        StringBuilder sb = new StringBuilder();
        StringBuilder sb_name = new StringBuilder();
        // Builds comma-joined strings; for example, paths a.jpg and b.jpg become "a.jpg,b.jpg,".
        if(AccessPhotoAdapter.pathList.size() != 0) {
            for (int i = 0; i < AccessPhotoAdapter.pathList.size(); i++) {
                sb.append(AccessPhotoAdapter.pathList.get(i) + ",");
            }
            for (int i = 0; i < AccessPhotoAdapter.nameList.size(); i++) {
                sb_name.append(AccessPhotoAdapter.nameList.get(i) + ",");
            }
        }
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        if(AccessPhotoAdapter.pathList.size() != 0) {
            // Drops the trailing comma, so "a.jpg,b.jpg," is sent as "a.jpg,b.jpg".
            params.add(new NameValuePairParam("arr", sb.toString().substring(0, sb.length() - 1)));
            params.add(new NameValuePairParam("arr_name", sb_name.toString().substring(0, sb_name.length() - 1)));
        }else{
            // With nothing selected, both fields are sent as empty strings.
            params.add(new NameValuePairParam("arr", ""));
            params.add(new NameValuePairParam("arr_name", ""));
        }
        // The activity's id goes out as "oid", its oid as "pid", and pj_id as "gid".
        params.add(new NameValuePairParam("oid",id));
        params.add(new NameValuePairParam("pid",oid));
        params.add(new NameValuePairParam("gid",pj_id));
        params.add(new NameValuePairParam("order_type",order_type));
        params.add(new NameValuePairParam("sub_type",type));
        System.out.println(sb_name+"1");
        // The network call runs off the main thread. On failure no result message is sent and
        // a short error notice is shown instead.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String val = RequestByHttpPost.doPost(params, url);
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("value", val);
                    msg.what = 5;
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "保存失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }
    //配件精修照片列表
    private void orderListHttp() {
        // All query values are put into the URL as they stand, and the POST body params list stays
        // empty.
        final String url = "http://api.studio.example/ios.php?g=Android&m=Accessoriesshop&a=show_product_jingxiu&oid="
                + oid + "&pj_id=" + pj_id+"&id="+id+"&order_type="+order_type;
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String val = RequestByHttpPost.doPost(params, url);
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("value", val);
                    msg.what = 4;
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Hides the overlay on network failure, just as message 4 does on a
                            // parse failure.
                            zhuan.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "加载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }
}
