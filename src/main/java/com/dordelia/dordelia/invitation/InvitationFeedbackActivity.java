/*
 * Shows guest replies to one invitation in three tabs: attending, busy and undecided. Only the
 * first ItemFragment gets the sign_list URL built from the intent's id. Its response reaches
 * onSucces through OnNetCallbackListener, which fills map0, map1 and map2 and adds them to list in
 * tab order. The first tab is bound there at once; the others are bound lazily in onPageSelected.
 * initTab restyles the tab strip through reflection on every page change.
 */
package com.dordelia.dordelia.invitation;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.FragmentAdapter;
import com.dordelia.dordelia.fragment.BaseFragment;
import com.dordelia.dordelia.fragment.ItemFragment;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InvitationFeedbackActivity extends MyBaseActivity implements ItemFragment.OnNetCallbackListener {
    @ViewInject(R.id.pager)
    private ViewPager fviewPager;
    @ViewInject(R.id.tab_layout)
    private TabLayout tabLayout;
    private List<BaseFragment> fragmentList;
    private String id;
    /**
     * Replies per tab, one map per guest with name and num keys; cleared and refilled in place on
     * each response.
     */
    private List<Map<String,String>> map0=new ArrayList<>();
    private List<Map<String,String>> map1=new ArrayList<>();
    private List<Map<String,String>> map2=new ArrayList<>();
    /**
     * Indexes 0 to 2 match pager positions. Each onSucces appends the same three list objects in
     * order, so the first three entries always refer to map0, map1 and map2.
     */
    private List<List> list=new ArrayList<>();
    @Override
    public int getLayoutId() {

        return R.layout.activity_invitation_feedback;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentList = new ArrayList<>();
        com.log.util.Logger.e("http://api.example/invit/sign_list"+
                "?id="+getIntent().getStringExtra("id"));
        // The other two fragments get null, so their data comes only from the response parsed in
        // onSucces.
        fragmentList.add(ItemFragment.newInstance("http://api.example/invit/sign_list"+
                "?id="+getIntent().getStringExtra("id")).setTitle("赴宴"));
        fragmentList.add(ItemFragment.newInstance(null).setTitle("有事"));
        fragmentList.add(ItemFragment.newInstance(null).setTitle("待定"));
        fviewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentList));
        fviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {



            }

            @Override
            public void onPageSelected(int position) {
                initTab(position);
                // A tab that already has an adapter is left as it is when revisited.
                if (((ItemFragment) fragmentList.get(position)).getRecyclerView().getAdapter()!=null)
                    return;

                // Until the response has been parsed, list is shorter than the position and the
                // tab stays unbound; a later visit binds it.
                if (list.size() <= position)
                    return;
                // An empty reply list shows the empty-state image and message instead of an
                // adapter.
                if(list.get(position).size()>0) {
                    ((ItemFragment) fragmentList.get(position)).getRecyclerView().addItemDecoration(new MyLinearItemDecoration(0f));
                    ((ItemFragment) fragmentList.get(position)).getRecyclerView().setAdapter(new MyAdapter(list.get(position)));
                }else {
                    ((ItemFragment) fragmentList.get(position)).setEmpty(R.drawable.wodd_null,"暂无宾客反馈");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // These two listeners keep the pager and the tabs in step both ways: swiping moves the tab
        // indicator, and tapping a tab moves the pager.
        fviewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(fviewPager));
        // Styles the first tab as selected before any page change fires.
        initTab(0);
        setTitle("宾客反馈");

    }

    private void initTab(int position) {
        try {
            // mTabStrip and each tab's mTextView are private fields of the support TabLayout. If
            // either is absent, the exception is caught and printed, and the tabs keep their
            // default styling.
            Field field = tabLayout.getClass().getDeclaredField("mTabStrip");
            field.setAccessible(true);
            LinearLayout ll_main = (LinearLayout) field.get(tabLayout);
            for (int i = 0; i < ll_main.getChildCount(); i++) {
                View child = ll_main.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                Field textView = child.getClass().getDeclaredField("mTextView");
                textView.setAccessible(true);
                TextView mTextView = (TextView) textView.get(child);
                if (mTextView == null)
                    continue;
                // Every label is reset to normal first, so only the selected position ends up
                // bold.
                mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                if (position == i)
                    mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                int w = (int) ScreenUtil.getTextWidth(mTextView, mTextView.getText().toString());
                // Zero width with weight 1 splits the strip evenly among the tabs.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                // Centres each label in its share of the screen. With a 1080-pixel screen, three
                // tabs and a 100-pixel label, padding is (360 - 100) / 2 = 130, giving margins of
                // 129 on each side.
                int padding = (ScreenUtil.getScreenWidth(this) / ll_main.getChildCount() - w) / 2;
                layoutParams.setMargins(padding - 1, 0, padding - 1, 0);
                child.setLayoutParams(layoutParams);
                child.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSucces(String result, RecyclerView recyclerView, String title) {
        // Clearing first keeps a repeated response from doubling the entries already referenced by
        // list and any bound adapters.
        map0.clear(); map1.clear(); map2.clear();
        Logger.e(result);
        try {
            JSONObject jsonObject=new JSONObject(result);
            if (jsonObject.getInt("code")==200){
                JSONObject jsonObject1=jsonObject.getJSONObject("data");
                // The data object is keyed by the three tab titles. getJSONArray throws if any key
                // is missing, and the catch then skips the rest of the parse.
                JSONArray zhaoyan=jsonObject1.getJSONArray("赴宴");
                JSONArray youshi=jsonObject1.getJSONArray("有事");
                JSONArray daiding=jsonObject1.getJSONArray("待定");
                for (int i=0;i<zhaoyan.length();i++){
                    Map<String ,String> map=new HashMap<>();
                    map.put("name",zhaoyan.getJSONObject(i).getString("name"));
                    map.put("num",zhaoyan.getJSONObject(i).getString("num"));
                    map0.add(map);
                }
                for (int i=0;i<youshi.length();i++){
                    Map<String,String > map=new HashMap<>();
                    map.put("name",youshi.getJSONObject(i).getString("name"));
                    map.put("num",youshi.getJSONObject(i).getString("num"));
                    map1.add(map);
                }
                for (int i=0;i<daiding.length();i++){
                    Map<String ,String> map=new HashMap<>();
                    map.put("name",daiding.getJSONObject(i).getString("name"));
                    map.put("num",daiding.getJSONObject(i).getString("num"));
                    map2.add(map);
                }
                list.add(map0);
                list.add(map1);
                list.add(map2);


                // Only a callback carrying the first tab's title binds here; the other tabs are
                // bound when selected.
                if("赴宴".equals(title)){
                    if(map0.size()>0) {
                        recyclerView.addItemDecoration(new MyLinearItemDecoration(0f));
                        recyclerView.setAdapter(new MyAdapter(map0));
                    }else {
                        ((ItemFragment) fragmentList.get(0)).setEmpty(R.drawable.wodd_null,"暂无宾客反馈");
                    }
                }

            }else{
                ToastUtil.show(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after both a parsed response and a JSONException, closing the loading indicator.
        dismissLoding();
    }

    @Override
    public void onError(Throwable throwable, boolean b, String title) {
        ToastUtil.show("网络错误，请稍后重试！");
        // A network failure leaves the screen after the toast, rather than showing an error
        // layout.
        onBackPressed();
        Logger.e(title + " : " + throwable.getMessage());
    }
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder>{

        private List<Map<String,String>>map;
        /**
         * Keeps the given list by reference, so later clearing and refilling of map0 to map2
         * changes what this adapter reads.
         */
        public MyAdapter(List<Map<String,String>>list){
            map=list;
        }
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.guest_itme,parent,false));
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.name.setText(map.get(position).get("name"));
            SpannableString s=new SpannableString(map.get(position).get("num"));
            // The span ends at length - 1, so the last character keeps its default color: for a
            // four-character num, the first three characters are pink.
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pink)),0,s.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.count.setText(s);
        }

        @Override
        public int getItemCount() {
            return map.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder{
            @ViewInject(R.id.guest_name)
            TextView name;
            @ViewInject(R.id.guest_count)
            TextView count;
            public MyViewHolder(View itemView) {
                super(itemView);
                // xUtils fills the annotated name and count fields from the inflated item view.
                x.view().inject(MyViewHolder.this,itemView);
            }
        }
    }
}
