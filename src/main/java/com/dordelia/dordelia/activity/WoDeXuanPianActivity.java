/*
 * Shows a pager with one tab listing the logged-in user's refined photo products, and opens a
 * product for viewing when its row is tapped. init builds a single ItemFragment whose request URL
 * carries userEntity's id and type=2. The fragment reports back through onSucces or onError.
 * onSucces parses the reply into dcjingxiu and binds it to the list. onItemClick reads that same
 * object, so taps only work after a successful load.
 */
package com.dordelia.dordelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.FragmentAdapter;
import com.dordelia.dordelia.adapter.MyItemRecyclerViewAdapter;
import com.dordelia.dordelia.entity.DummyContent;
import com.dordelia.dordelia.fragment.BaseFragment;
import com.dordelia.dordelia.fragment.ItemFragment;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.myinterface.ItemOnClickListener;
import com.dordelia.dordelia.p1.ConfirmTypesettingActivity;
import com.dordelia.dordelia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * activity   我的选片
 */
public class WoDeXuanPianActivity extends MyBaseActivity implements
        View.OnClickListener,ItemFragment.OnNetCallbackListener,ItemOnClickListener{
    private ViewPager mPager;
    private List<BaseFragment> fragmentList;

    /**
     * Holds the parsed list for the single tab; set only in onSucces and indexed by onItemClick
     * with the adapter position, so rows and data stay aligned.
     */
    private DummyContent dcjingxiu;

    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.wode_xuanpian;
    }

    private void init(){
        fragmentList=new ArrayList<>();
        uid=getIntent().getStringExtra("uid");
        mPager =(ViewPager) findViewById(R.id.pager);
        // The title given here is the key that onSucces compares against to recognise this
        // fragment's reply.
        fragmentList.add(ItemFragment.newInstance("http://api.example/my/product-new?user_id="+userEntity.getId()+"&type=2").setTitle("我的精修"));
        mPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentList));
        setTitle("我的选片");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    public void onStarted(String stortTitle) {
    }

    @Override
    public void onSucces(String result, RecyclerView view, String stortTitle) {
            // Replies are matched to the fragment by title, and only index 0 is checked; a reply
            // under any other title is ignored, but loading is still dismissed below.
            if (stortTitle.equals(fragmentList.get(0).getTitle())) {
                dcjingxiu=new Gson().fromJson(result,DummyContent.class);
                view.setAdapter(new MyItemRecyclerViewAdapter(this,dcjingxiu));
                // With an empty list the adapter is still set, and the fragment then shows the
                // placeholder image and message instead.
                if (dcjingxiu.getData().size() == 0) {
                    ((ItemFragment)fragmentList.get(0)).setEmpty(R.drawable.wodd_null, "抱歉小主，暂没有相关精修哦～");
                }
            }
        dismissLoding();
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback,String sortTitle) {
        dismissLoding();
        ToastUtil.show("加载失败");
    }

    @Override
    public void onItemClick(View item, int position) {
        DummyContent.DataBean info=dcjingxiu.getData().get(position);
        // count is compared as a string, so a count of "3" opens the confirm screen as view-only
        // (order_type "1", is_look true); a count of "0" or a null entry shows the no-pictures
        // toast.
        if (info!=null&&!info.getCount().equals("0")) {
            Intent intent = new Intent(this, ConfirmTypesettingActivity.class);
            intent.putExtra("oid", info.getId());
            intent.putExtra("order_num", info.getOrder_num());
            intent.putExtra("order_type", "1");
            intent.putExtra("is_look", true);
            startActivity(intent);
        }else{
            ToastUtil.show("没有图片");
        }
    }
}
