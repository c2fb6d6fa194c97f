/*
 * Lists a shop's product categories as an expandable two-level list and opens the product search
 * filtered by the tapped category. The shop id comes from the launching intent's "shop_id" extra
 * and is both sent with the category request and forwarded to the search screen. The response
 * fills the shared data list, after which a new adapter is attached and every group is expanded,
 * so both levels are visible from the start. Click handlers and the adapter all index into that
 * same list, which stays null until a successful non-empty response.
 */
package com.dordelia.dordelia.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.ShopCategoryEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.weddingproducts.WeddingProductsSearchActivity;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class ShopCategoryActivity extends MyBaseActivity {
    @ViewInject(R.id.expandablelistview)
    private ExpandableListView listView;
    @ViewInject(R.id.ll_null)
    private LinearLayout ll_null;
    @ViewInject(R.id.tv_message)
    private TextView tv_message;
    /**
     * Set only when the server returns code 200 with at least one group; the adapter and click
     * handlers read it without a null check because they cannot run before an adapter is attached.
     */
    private List<ShopCategoryEntity.DataBean> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("店铺分类");
        // The request is asynchronous, so registering the click listeners after this call is still
        // in time for any response.
        getData();

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Logger.log(groupPosition);
                Intent it = new Intent(ShopCategoryActivity.this, WeddingProductsSearchActivity.class);
                it.putExtra("store_id", getIntent().getStringExtra("shop_id"));
                it.putExtra("isType", true);
                // The search screen receives the same extras for group and child clicks: the shop
                // id, isType set to true, the category id and its name used as a title.
                it.putExtra("store_cid", data.get(groupPosition).getId());
                it.putExtra("title_name", data.get(groupPosition).getName());
                startActivity(it);
                return true;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Logger.log(groupPosition+" : "+childPosition);
                Intent it = new Intent(ShopCategoryActivity.this, WeddingProductsSearchActivity.class);
                it.putExtra("store_id", getIntent().getStringExtra("shop_id"));
                it.putExtra("isType", true);
                it.putExtra("store_cid", data.get(groupPosition).getSecond().get(childPosition).getId());
                it.putExtra("title_name", data.get(groupPosition).getSecond().get(childPosition).getName());
                startActivity(it);
                return false;
            }
        });
    }

    private void getData() {
        RequestParams params = getRequestParams("http://tc.shop.example/xpstore/storecategory_list");
        // The shop id is read from the intent again here, so a missing extra is sent as-is.
        params.addBodyParameter("store_id",getIntent().getStringExtra("shop_id"));
        sendGet(params, new TextCallback() {
            @Override
            public void onText(String t) {
                Gson gson = new Gson();
                ShopCategoryEntity data = gson.fromJson(t,ShopCategoryEntity.class);
                // A non-200 code changes nothing on screen, and onError only defers to the base
                // callback, so a failed load leaves the list in its initial state.
                if (data.getCode() == 200){
                    // An empty group list shows the empty-state panel with its message and hides
                    // the list; any groups at all reverse both visibilities and clear the message.
                    if (data.getData().size() == 0){
                        ll_null.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        tv_message.setText("暂无商品分类哦~");
                    }else{
                        ll_null.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        tv_message.setText("");
                        ShopCategoryActivity.this.data = data.getData();
                        // A new adapter is created for each successful response because it reads
                        // the outer data field directly rather than keeping its own copy.
                        listView.setAdapter(new MyExpandableAdapter());

                        // Expands each group by index so all sub-categories show at once; with 3
                        // groups, groups 0, 1 and 2 are expanded.
                        for (int i =0;i<ShopCategoryActivity.this.data.size();i++){
                            listView.expandGroup(i);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shop_category;
    }

    /**
     * Counts, items and names all come straight from the outer data list, with each group's
     * children taken from its second-level list.
     */
    class MyExpandableAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return data.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return data.get(groupPosition).getSecond().size();
        }

        @Override
        public ShopCategoryEntity.DataBean getGroup(int groupPosition) {
            return data.get(groupPosition);
        }

        @Override
        public ShopCategoryEntity.DataBean.SecondBean getChild(int groupPosition, int childPosition) {
            return data.get(groupPosition).getSecond().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Views are inflated only when no recycled view is offered; a recycled view just has
            // its text replaced.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.shop_category_group_item, null);
            }
            TextView textview = (TextView) convertView.findViewById(R.id.group_text);
            textview.setText(getGroup(groupPosition).getName());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.shop_category_child_item, null);
            }
            TextView textview = (TextView) convertView.findViewById(R.id.child_text);
            // Goes through getGroup, so a child's name comes from the same second-level list that
            // getChildrenCount sizes.
            textview.setText(getGroup(groupPosition).getSecond().get(childPosition).getName());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
