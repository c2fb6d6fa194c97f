/*
 * Loads the mall's category tree once from onCreate and shows it in an ExpandableListView:
 * first-level categories are the groups, second-level ones are the children. The data field is
 * shared by the request callback, the adapter and both click listeners. It is set from the answer,
 * and the adapter is attached only when it holds at least one group, so rows exist only once data
 * is filled. Group and child taps both go through openCategory, which starts the goods search with
 * that category's id and name. Failures are handled two ways: bad JSON or a network error shows
 * the base error layout, while a well-formed answer with a code other than 200 only shows a toast.
 */
package com.dordelia.dordelia.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jaeger.library.StatusBarUtil;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.ShopCategoryEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ApiUrls;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.weddingproducts.WeddingProductsSearchActivity;

import java.util.List;

/**
 * 商品分类 of the mall: the first-level categories with their second-level ones. A category opens
 * the goods search filtered by its category_id, as the home menu's category links do.
 */
public class WeddingErClassifyActivity extends MyBaseActivity {

    private ExpandableListView elv_classify;
    private TextView tv_classify_null;
    /**
     * This stays null until the answer arrives. The adapter and listeners index into this list
     * directly.
     */
    private List<ShopCategoryEntity.DataBean> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        setTitle("商品分类");
        elv_classify = (ExpandableListView) findViewById(R.id.elv_classify);
        tv_classify_null = (TextView) findViewById(R.id.tv_classify_null);
        elv_classify.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // A group row can only be tapped after the adapter is attached, and that happens
                // only after data holds at least one group, so data is non-null here.
                openCategory(data.get(groupPosition).getId(), data.get(groupPosition).getName());
                return true;
            }
        });
        elv_classify.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // If a group's second list is null, getChildrenCount reports 0 for it, so no child
                // row exists to be tapped there.
                ShopCategoryEntity.DataBean.SecondBean second = data.get(groupPosition).getSecond().get(childPosition);
                openCategory(second.getId(), second.getName());
                return true;
            }
        });
        getData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wedding_er_classify;
    }

    private void openCategory(String categoryId, String name) {
        Intent intent = new Intent(this, WeddingProductsSearchActivity.class);
        intent.putExtra("isType", true);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("title_name", name);
        startActivity(intent);
    }

    private void getData() {
        sendGet(getRequestParams(ApiUrls.CATEGORY_LIST), new TextCallback() {
            @Override
            public void onStarted() {
                // The loading indicator shown here is hidden again in both onText and onError.
                showLoding();
            }

            @Override
            public void onText(String text) {
                dismissLoding();
                ShopCategoryEntity entity;
                try {
                    entity = new Gson().fromJson(text, ShopCategoryEntity.class);
                } catch (JsonSyntaxException e) {
                    // Malformed JSON replaces the screen with the error layout, unlike a non-200
                    // code below, which leaves the screen as it is.
                    showErrorLayout();
                    return;
                }
                if (entity.getCode() != 200) {
                    ToastUtil.show("获取分类失败");
                    return;
                }
                // The field is assigned before the empty check. In the empty case no adapter is
                // attached, so the listeners never read it.
                data = entity.getData();
                if (data == null || data.size() == 0) {
                    // With an empty or missing list, the list view is hidden and the placeholder
                    // text is shown in its place.
                    elv_classify.setVisibility(View.GONE);
                    tv_classify_null.setVisibility(View.VISIBLE);
                    tv_classify_null.setText("暂无商品分类哦~");
                    return;
                }
                // expandGroup must follow this line, because the list has no groups until the
                // adapter is set.
                elv_classify.setAdapter(new ClassifyAdapter());
                // Every group stays open; a group tap opens its goods instead of folding it.
                for (int i = 0; i < data.size(); i++) {
                    elv_classify.expandGroup(i);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The base callback's handling runs first, then the indicator is hidden and the
                // error layout shown.
                super.onError(ex, isOnCallback);
                dismissLoding();
                showErrorLayout();
            }
        });
    }

    private class ClassifyAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return data.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A null second list counts as zero children, so getChild is never called for that
            // group.
            return data.get(groupPosition).getSecond() == null ? 0 : data.get(groupPosition).getSecond().size();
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
            // Ids are plain positions, which is why hasStableIds answers false.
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
            if (convertView == null) {
                // Passing parent with false takes layout params from the list without attaching
                // the view. A recycled convertView has its text reset on every call.
                convertView = LayoutInflater.from(WeddingErClassifyActivity.this).inflate(R.layout.shop_category_group_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.group_text)).setText(getGroup(groupPosition).getName());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(WeddingErClassifyActivity.this).inflate(R.layout.shop_category_child_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.child_text)).setText(getChild(groupPosition, childPosition).getName());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true keeps child rows enabled, so their taps reach the child click
            // listener.
            return true;
        }
    }
}
