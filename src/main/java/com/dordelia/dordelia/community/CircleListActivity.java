/*
 * Fetches a list of circles from the server and lets the user either open one or pick one to send
 * back to the caller. The boolean extra "is_select" decides two things: which endpoint is queried
 * and what a tap does. When it is true, circle_list is requested with no user id, and a tap
 * returns the circle's name and id as the activity result. When it is false, attention_circle_list
 * is requested for the "user_id" extra, and a tap opens CircleDetailsListActivity. Each response
 * is flattened into mapList, which the inner adapter reads for every row and the click listener
 * reads by position.
 */
package com.dordelia.dordelia.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaeger.library.StatusBarUtil;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ImageUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class CircleListActivity extends MyBaseActivity {


    @ViewInject(R.id.lv_list)
    private ListView lv_list;
    @ViewInject(R.id.ll_null)
    private LinearLayout ll_null;
    @ViewInject(R.id.tv_null)
    private TextView tv_null;
    /**
     * One map per circle with the keys id, name, picture and content, all as strings. It stays
     * null until the first response arrives, and each response replaces it rather than adding to
     * it.
     */
    private List<Map<String, String>> mapList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white),0);
        setTitle("圈子");
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In selection mode the caller receives the circle as the extras "quanzi_name" and
                // "quanzi_id" with RESULT_OK, and this screen closes. The row position indexes
                // mapList directly because the adapter shows mapList in order.
                if (getIntent().getBooleanExtra("is_select",false)){
                    Intent intent = new Intent();
                    intent.putExtra("quanzi_name",mapList.get(position).get("name"));
                    intent.putExtra("quanzi_id",mapList.get(position).get("id"));
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    // Browse mode passes the circle's name as the detail screen's title and its id
                    // as "circle_id".
                    Intent intent = new Intent(CircleListActivity.this, CircleDetailsListActivity.class);
                    intent.putExtra("title_name", mapList.get(position).get("name"));
                    intent.putExtra("circle_id", mapList.get(position).get("id"));
                    startActivity(intent);
                }

            }
        });
        circleListHttp();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_circle_list;
    }


    private void circleListHttp(){
        RequestParams params;
        // Select mode asks circle_list without a user; browse mode asks attention_circle_list for
        // the "user_id" extra set by the caller.
        if (getIntent().getBooleanExtra("is_select",false)){
            params= getRequestParams("http://api.photo-app.example/community/circle_list");
        }else {
            params= getRequestParams("http://api.photo-app.example/community/attention_circle_list");
            params.addBodyParameter("user_id",getIntent().getStringExtra("user_id"));
        }
        sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String text) {
                try {
                    // The list is rebuilt before parsing, so a response with a code other than 200
                    // or a malformed response leaves an empty list rather than the previous one.
                    mapList = new ArrayList<Map<String, String>>();
                    JSONObject jsonObject = new JSONObject(text);
                    if (jsonObject.getInt("code") == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Each element must carry all four keys in a form getString can read. One
                        // missing key throws JSONException, and the whole response falls through
                        // to the error layout. For example, a "data" array of three circles yields
                        // three maps in server order.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("id", jsonObject1.getString("id"));
                            map.put("name", jsonObject1.getString("name"));
                            map.put("picture", jsonObject1.getString("picture"));
                            map.put("content", jsonObject1.getString("content"));
                            mapList.add(map);
                        }
                        // A fresh adapter is set on every successful response; it reads mapList
                        // through the outer field and holds no copy of its own.
                        lv_list.setAdapter(new CircleListAdapter());

                        // An empty "data" array hides the list and shows the placeholder with the
                        // no-followed-circles text; the same text is used in both modes.
                        if (mapList.size() == 0) {
                            ll_null.setVisibility(View.VISIBLE);
                            lv_list.setVisibility(View.GONE);
                            tv_null.setText("您还没有关注圈子");
                        } else {
                            ll_null.setVisibility(View.GONE);
                            lv_list.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // A code other than 200 shows the same error layout as a parse failure.
                        showErrorLayout();
                    }
                    dismissLoding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showErrorLayout();
                    dismissLoding();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Transport or server failures also show the error layout. The loader is dismissed
                // on every path through this callback, so the spinner never outlives the request.
                super.onError(throwable, b);
                showErrorLayout();
                dismissLoding();
            }
        });
    }


    /**
     * Row adapter over mapList; getItemId returns the row position itself.
     */
    private class CircleListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mapList.size();
        }

        @Override
        public Object getItem(int position) {
            return mapList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled row is offered. Recycled rows have all
            // three views rebound below, so nothing from the previous position stays on screen.
            if (convertView == null) {
                convertView = LayoutInflater.from(CircleListActivity.this).inflate(R.layout.circle_list_list_item, null);
            }
            SimpleDraweeView iv_one = (SimpleDraweeView) convertView.findViewById(R.id.iv_one);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);

            // The picture value is turned into an image URI by ImageUtils2 before the drawee loads
            // it.
            iv_one.setImageURI(ImageUtils2.buildImageUri(mapList.get(position).get("picture")));
            tv_name.setText(mapList.get(position).get("name"));
            tv_content.setText(mapList.get(position).get("content"));
            return convertView;
        }
    }


}
