/*
 * Fetches a list of entries for the default city, shows one row per entry in a ListView, and opens
 * KePianDetailsActivity for the tapped row. onCreate calls init, which creates the shared list,
 * wires the click listener and then starts the request. The response callback appends parsed maps
 * to that list and only then sets a MyAdapter, so rows appear only after a code-200 response. The
 * adapter and the click listener both read the same list, and each map holds the string keys id,
 * name, photo and num.
 */
package com.dordelia.dordelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.log.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.UrlConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class KePianActivity extends MyBaseActivity {

    private ListView lv_list;
    /**
     * Rows as string maps keyed id, name, photo and num; filled only by the request callback and
     * read by both MyAdapter and the item click listener.
     */
    private List<Map<String, String>> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.kepian;
    }

    private void init() {

        list = new ArrayList<>();
        lv_list = (ListView) findViewById(R.id.lv_xuanpian_list);
        // The click position indexes list directly, which lines up because this ListView gets no
        // header or footer views.
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	Intent intent = new Intent(KePianActivity.this, KePianDetailsActivity.class);
            	// Only pid, name and photo are passed to the details screen as string extras.
            	intent.putExtra("pid", list.get(position).get("id"));
            	intent.putExtra("name", list.get(position).get("name"));
            	intent.putExtra("photo", list.get(position).get("photo"));
            	startActivity(intent);
            }
        });
        // Called last, so list and the listener exist before any response can arrive.
        chooseproductorderHttp();
    }

    /**
     * Reads the activity's list and inflates a fresh row on every getView call, so the padding set
     * below always starts from the layout's defaults.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.option_list_item, null);


            // The first row gets 8dp of top padding and the last row 8dp of bottom padding; with a
            // single row both checks match, and the second setPadding overwrites the first,
            // leaving only the bottom padding.
            if ( position == 0 ) {
                view.setPadding(0, ScreenUtil.dp2px(8.0F), 0, 0);
            }
            if ( position == getCount() - 1 ) {
                view.setPadding(0, 0, 0, ScreenUtil.dp2px(8.0F));
            }

            TextView kepai_name = (TextView) view.findViewById(R.id.kepai_name);
            TextView kepai_count = (TextView) view.findViewById(R.id.kepai_count);
            SimpleDraweeView iv_select = (SimpleDraweeView) view.findViewById(R.id.iv_select);

            iv_select.setVisibility(View.VISIBLE);
            kepai_name.setText(list.get(position).get("name"));
            // The count is shown with a trailing P, e.g. num "12" becomes "12P".
            kepai_count.setText(list.get(position).get("num") + "P");
            iv_select.setImageURI(ImageUtils2.buildImageUri(list.get(position).get("photo")));


            return view;
        }

    }

    private void chooseproductorderHttp() {
        showLoding();
        Logger.e("http://api.example/sample/sample");
        RequestParams requestParams = getRequestParams("http://api.example/sample/sample");
        // A max cache age of 0 means each visit fetches fresh data instead of a cached response.
        requestParams.setCacheMaxAge(0L);
        requestParams.addBodyParameter("city", UrlConstants.defaultCity);
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onText(String s) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // data is read as text and parsed again into an object; its name becomes the
                    // screen title before the code is checked.
                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                    setTitle(data.getString("name"));
                    // Only code 200 fills the list; any other code shows the server message and
                    // leaves the list empty.
                    if ( 200 == jsonObject.getInt("code") ) {
                        JSONArray array = new JSONArray(data.getString("info"));
                        for ( int i = 0; i < array.length(); i++ ) {
                            JSONObject json = array.getJSONObject(i);
                            Map<String, String> map = new HashMap<>();
                            map.put("id", json.getString("id"));
                            map.put("name", json.getString("name"));
                            // The stored photo is a fixed base address followed by the server's
                            // photo field, and getView passes that full string to ImageUtils2.
                            map.put("photo", "http://images.example/" + json.getString("photo"));
                            map.put("num", json.getString("num"));
                            list.add(map);
                        }
                        // The adapter is set once all rows are added, so no change notification is
                        // needed.
                        lv_list.setAdapter(new MyAdapter());
                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                } catch ( JSONException e ) {
                    // A parse error is only logged; control falls through to dismissLoding, so the
                    // loading view still closes.
                    e.printStackTrace();
                }
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On a request failure the loading view is closed and the error layout is shown in
                // place of the list.
                dismissLoding();
                showErrorLayout();
            }
        });
    }
}
