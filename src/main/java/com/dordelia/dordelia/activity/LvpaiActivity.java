/*
 * Shows a list of travel-shoot products loaded from a remote endpoint, and opens the detail screen
 * for the product the user taps. init binds the views and an empty adapter, then HomePageHttp
 * posts the request on a background thread. That thread passes the raw response string to mHandler
 * as message 4, stored in a Bundle under "value". On the main thread, the handler parses the
 * "list" array into BridePhotoEntity objects, installs a new list and adapter together, and hides
 * the loading overlay. The item click listener reads whichever list the handler installed last.
 */
package com.dordelia.dordelia.activity;

import com.dordelia.dordelia.init.MyApplication;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.BridePhotoListAdapter;
import com.dordelia.dordelia.entity.BridePhotoEntity;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.RequestByHttpPost;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旅拍列表页面
 *
 */
public class LvpaiActivity extends MyBaseActivity {

    /**
     * Returns 0; this activity sets its own layout with setContentView in onCreate.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    private ListView bride_phonto_lv_list;
    private BridePhotoListAdapter adapter;
    /**
     * Backing data for the adapter. The handler replaces it with a new list instead of changing
     * it, and the click listener indexes into it by row position.
     */
    private List<BridePhotoEntity> list;
    private ImageView iv_back;
    private TextView title_name;
    /**
     * Loading overlay. Until the handler hides it after a successful parse, any tap on it shows a
     * "please wait" toast.
     */
    private LinearLayout zhuan;
    private LinearLayout show_dot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bride_photo_list);
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        MyApplication.getInstance().addActivity(this);
        init();
    }

    private void init() {
        bride_phonto_lv_list = (ListView) findViewById(R.id.bride_phonto_lv_list);
        iv_back = (ImageView) findViewById(R.id.back);
        title_name = (TextView)findViewById(R.id.title_name);
        zhuan = (LinearLayout) findViewById(R.id.zhuan);
        zhuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(),"正在加载数据，请稍后！",1000).show();
            }
        });
        title_name.setText("旅拍");
        list = new ArrayList<BridePhotoEntity>();
        iv_back.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter starts on the empty list, so no rows appear until the response has been
        // parsed.
        adapter = new BridePhotoListAdapter(getApplicationContext(), list);
        bride_phonto_lv_list.setAdapter(adapter);
        bride_phonto_lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long itemId) {
                Intent intent = new Intent(
                        LvpaiActivity.this,
                        LvpaiDetailsActivity.class);
                // Positions stay aligned with rows because the handler swaps the list and the
                // adapter together. The id goes out as the string extra "id", which
                // LvpaiDetailsActivity reads.
                intent.putExtra("id", list.get(position).getId());
                startActivity(intent);
            }
        });
        // The fetch starts last, after every view and listener exists, because the handler uses
        // zhuan and the list view.
        HomePageHttp();
    }

    private void HomePageHttp() {
        // Empty parameter list; the endpoint's arguments travel in the query string.
        final List<NameValuePair> params = new ArrayList<>();
        new Thread(new Runnable() {// 开始新线程
            @Override
            public void run() {
                try {
                    // This is a blocking network call, so it runs off the main thread and must not
                    // touch views. If it throws, no message is sent and the overlay stays visible.
                    String result = RequestByHttpPost.doPost(params,
                            "http://api.travelshoot.example/ios.php?g=Android&m=Product&a=lp_list");
                    System.out.println(result);
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("value", result);
                    // Code 4 selects the parsing branch in mHandler.
                    msg.what = 4;
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
            String result = bundle.getString("value");
            switch (msg.what) {
                case 4:

                    try {
                        JSONObject obj = new JSONObject(result);
                        // The "list" value is read as a string and parsed again as a JSON array.
                        JSONArray array = new JSONArray(obj.getString("list"));
                        list = new ArrayList<BridePhotoEntity>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            BridePhotoEntity bridePhotoEntity = new BridePhotoEntity();
                            // Each getString throws JSONException if its key is missing. That
                            // abandons the loop, so the adapter swap and the overlay hiding below
                            // never happen.
                            bridePhotoEntity.setName(object.getString("name"));
                            bridePhotoEntity.setPrice(object.getString("price"));
                            bridePhotoEntity.setId(object.getString("id"));
                            bridePhotoEntity.setPrictureCover(object.getString("image_cover"));
                            list.add(bridePhotoEntity);
                        }
                        adapter = new BridePhotoListAdapter(getApplicationContext(), list);
                        bride_phonto_lv_list.setAdapter(adapter);
                        // The overlay is hidden only after every item has parsed.
                        zhuan.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
