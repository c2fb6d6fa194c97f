/*
 * Shows the activity area list fetched from the resource_lists endpoint and opens each entry's
 * link in WebViewActivity with sharing on. init sets the status bar color and title, attaches
 * RecommendAdapter over the still-empty list, and then calls getData. On a 200 response getData
 * replaces the list field and notifies the adapter, which reads that field on every call, so the
 * new rows appear without a new adapter.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.ResourceLists;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ToastUtil;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 活动专区
 */
public class RecommendActivity extends MyBaseActivity {

    @ViewInject(R.id.lv_list)
    private ListView lv_list;
    /**
     * Starts empty so the adapter can be attached before any data arrives; getData replaces it
     * with the server's list.
     */
    private ArrayList<ResourceLists.DataBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        init();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_recommend;
    }

    /**
     * 初始化
     */
    private void init() {
        // Sets a white status bar with alpha 0, meaning no darkening overlay.
        StatusBarUtil.setColor(this, getResources()
                .getColor(R.color.white), 0);
        setTitle("活动专区");
        lv_list.setAdapter(new RecommendAdapter());

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(getContext(), WebViewActivity.class);
                // The id comes from getItemId, which returns the position, so it indexes the same
                // list row that was tapped.
                intent.putExtra("url",list.get((int)l).getLink());
                intent.putExtra("isShare",true);
                startActivity(intent);
            }
        });

        getData();
    }


    /**
     * 获取推荐数据
     */
    private void getData() {

        RequestParams params = getRequestParams("http://tc.studioapp.example/my/resource_lists");

        sendGet(params, new TextCallback() {
            @Override
            public void onText(String result) {
                ResourceLists resourceLists = new Gson().fromJson(result, ResourceLists.class);
                if (resourceLists.getCode() == 200) {
                    // The adapter reads this field on each call, so notifying it is enough to show
                    // the new rows.
                    list = (ArrayList<ResourceLists.DataBean>) resourceLists.getData();
                    ((RecommendAdapter) lv_list.getAdapter()).notifyDataSetChanged();
                } else {
                    ToastUtil.show(resourceLists.getMessage());
                }
                // Runs for both codes, so the loading indicator is cleared even when the server
                // reports an error.
                dismissLoding();
            }

            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                showErrorLayout();

                dismissLoding();
            }


        });
    }

    private class RecommendAdapter extends BaseAdapter {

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
            // Inflates only when no recycled view is given; child views are still looked up on
            // each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(RecommendActivity.this).inflate(R.layout.recommend_list_item, null);
            }
            TextView name = (TextView) convertView.findViewById(R.id.res_name);
            SimpleDraweeView picture = (SimpleDraweeView) convertView.findViewById(R.id.res_picture);
            TextView desc = (TextView) convertView.findViewById(R.id.res_desc);
            TextView time = (TextView) convertView.findViewById(R.id.res_time);

            name.setText(list.get(position).getName());
            picture.setImageURI(ImageUtils2.buildImageUri(list.get(position).getPicture()));
            desc.setText(list.get(position).getDescription());
            // Shows only the end of the validity period, formatted by DialogUtil.formatDate.
            time.setText("有效期至："+ DialogUtil.formatDate(list.get(position).getEnd_time()));

            return convertView;
        }
    }
}
