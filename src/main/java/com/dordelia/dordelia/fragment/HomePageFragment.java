/*
 * Drives the home screen: on every resume or un-hide it settles the current city, fetches the home
 * JSON with an HTTP GET, and iniData rebuilds the banner pager with its dot row, the two featured
 * entries (p1 and p2) with their browse and follow counts, two image tiles and a one-row grid.
 * Clicks pass through onClick and onPagerClick to detail, web, city and list screens, and start
 * background POSTs that count a browse or add a follow. The fields shop_id, shop_id_p1, is_p1 and
 * pathList are filled by iniData and read by the click handlers, so those handlers rely on a load
 * having succeeded. The zhuan overlay is visible while a request runs and blocks the city switch.
 */
package com.dordelia.dordelia.fragment;

import com.dordelia.dordelia.util.UrlConstants;

import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.init.MyBaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.socks.library.KLog;
import com.squareup.picasso.Picasso;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.accessories.AccessListActivity;
import com.dordelia.dordelia.activity.HomePageActivity;
import com.dordelia.dordelia.activity.LvpaiDetailsActivity;
import com.dordelia.dordelia.activity.SwitchCityActivity;
import com.dordelia.dordelia.activity.ShoppingDetailsActivity;
import com.dordelia.dordelia.activity.WebViewActivity;
import com.dordelia.dordelia.adapter.BannerAdapter;
import com.dordelia.dordelia.entity.NameValuePairParam;
import com.dordelia.dordelia.httpcallback.MyCallback;
import com.dordelia.dordelia.activity.KePianActivity;
import com.dordelia.dordelia.util.BitmapUtils;
import com.dordelia.dordelia.util.RequestByHttpPost;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.Utils;
import com.dordelia.dordelia.view.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * 首页 fragment
 */
@ContentView(R.layout.homepage_fragment)
public class HomePageFragment extends BaseFrament implements View.OnClickListener, ViewPager.OnPageChangeListener, BannerAdapter.PagerClickListener {
    /**
     * Entries of kp_list from the last response, one per grid column; replaced with a new list on
     * each successful load and read live by GridViewAdapter.
     */
    private List<String> list;
    private LinearLayout ll_accessories,//搭配
            ll_shai,
            ll_city,//选择城市
            zhuan;//转转图
    /**
     * Banner pager; auto-scroll starts in onResume, on un-hide and after each load, and stops on
     * pause, destroy and hide.
     */
    private AutoScrollViewPager viewpager;

    /**
     * Holds one dot view per banner, rebuilt in iniData; changedTic highlights exactly one of
     * them.
     */
    private LinearLayout show_dot;
    private LinearLayout home_shai;
    private ImageView shop_p1, image_jinru_p1, iv_guanzhu_p1,
            shop_p2, image_jinru,//进入详情页
            iv_guanzhu,//关注
            accessories,//搭配
            shai;
    public TextView tv_city;

    private TextView tv_liulan_p1,//浏览
            tv_guanzhu_p1,//关注
            tv_liulan,//浏览
            tv_guanzhu,//关注
            wenzi, wenzi_p1;
    /**
     * Ids of the p2 and p1 entries and the is_p1 flag from the response; they stay null until the
     * first successful load. is_p1 equal to "1" routes detail clicks to ShoppingDetailsActivity,
     * any other value to LvpaiDetailsActivity, and it is also sent with browse and follow posts.
     */
    private String shop_id, shop_id_p1, is_p1;
    /**
     * 0 means not followed and 1 means followed; set from the response and checked before a follow
     * click sends anything.
     */
    private int isguanzhu_p1,//是否关注过
            isguanzhu;//是否关注过
    private GridView grid;
    /**
     * One map per banner with "image" (full image URL) and "url" (click target), in the same order
     * as the images handed to BannerAdapter.
     */
    private List<Map<String, String>> pathList; //轮播图List

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs after super so the inflated content view and its children can be looked
        // up.
        initView(view);
    }

    private void initView(View view) {
        // Created before any load so that iniData's clear() and changedTic always have a list to
        // work on.
        pathList = new ArrayList<Map<String, String>>();
        viewpager = (AutoScrollViewPager) view.findViewById(R.id.view_pager);

        // Pages every 2000 ms, cycles past the end, slows the scroll animation by a factor of 10,
        // and pauses while touched; slide border mode 2 is passed as a raw value.
        viewpager.setInterval(2000);
        viewpager.setCycle(true);
        viewpager.setAutoScrollDurationFactor(10);
        viewpager.setStopScrollWhenTouch(true);
        viewpager.setSlideBorderMode(2);
        // Page changes call onPageSelected, which keeps the dot row in step with the visible
        // banner.
        viewpager.addOnPageChangeListener(this);
        shop_p2 = (ImageView) view.findViewById(R.id.shop);
        shop_p1 = (ImageView) view.findViewById(R.id.shop_p1);
        accessories = (ImageView) view.findViewById(R.id.accessories);
        shai = (ImageView) view.findViewById(R.id.shai);
        show_dot = (LinearLayout) view.findViewById(R.id.show_dot);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        ll_city = (LinearLayout) view.findViewById(R.id.ll_city);
        tv_liulan = (TextView) view.findViewById(R.id.tv_liulan);
        tv_guanzhu = (TextView) view.findViewById(R.id.tv_guanzhu);
        iv_guanzhu = (ImageView) view.findViewById(R.id.iv_guanzhu);
        tv_liulan_p1 = (TextView) view.findViewById(R.id.tv_liulan_p1);
        tv_guanzhu_p1 = (TextView) view.findViewById(R.id.tv_guanzhu_p1);
        iv_guanzhu_p1 = (ImageView) view.findViewById(R.id.iv_guanzhu_p1);
        home_shai = (LinearLayout) view.findViewById(R.id.home_shai);

        image_jinru = (ImageView) view.findViewById(R.id.image_jinru);
        image_jinru_p1 = (ImageView) view.findViewById(R.id.image_jinru_p1);
        ll_accessories = (LinearLayout) view.findViewById(R.id.ll_accessories);
        grid = (GridView) view.findViewById(R.id.grid);
        ll_shai = (LinearLayout) view.findViewById(R.id.ll_shai);
        zhuan = (LinearLayout) view.findViewById(R.id.zhuan);
        wenzi = (TextView) view.findViewById(R.id.wenzi);
        wenzi_p1 = (TextView) view.findViewById(R.id.wenzi_p1);

        // Every listener here is this fragment, so the clicked view's id picks the branch in
        // onClick.
        zhuan.setOnClickListener(this);
        iv_guanzhu.setOnClickListener(this);
        iv_guanzhu_p1.setOnClickListener(this);
        ll_city.setOnClickListener(this);
        shop_p2.setOnClickListener(this);
        image_jinru.setOnClickListener(this);
        image_jinru_p1.setOnClickListener(this);
        home_shai.setOnClickListener(this);
        shop_p1.setOnClickListener(this);
        shop_p2.setOnClickListener(this);

        ll_shai.setOnClickListener(this);
        ll_accessories.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the start in onResume so the pager does not keep paging while the screen is
        // not in front.
        viewpager.stopAutoScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewpager.stopAutoScroll();
    }

    /**
     * 首页的网络请求
     */
    private void HomePageHttp() {
        // A null or empty shared city falls back to 北京 and is written back to
        // UrlConstants.currentCity, so later reads of that static see the same city.
        if (null != UrlConstants.currentCity && !"".equals(UrlConstants.currentCity)) {
            tv_city.setText(UrlConstants.currentCity);
        } else {
            tv_city.setText("北京");
            UrlConstants.currentCity = "北京";
        }
        // The query takes the city from the text view, so both branches above yield the same city
        // value.
        String url = "http://api.photo-shoot.example/ios.php?g=android&m=index&a=news_index&city=" + tv_city.getText().toString();
        // The uid parameter is added only when the user is logged in and has a non-null id;
        // anonymous requests omit it.
        if (DialogUtil.isLogin() && null != MyBaseActivity.getUserId_2()) {
            url = url + "&uid=" + MyBaseActivity.getUserId_2();
        }
        RequestParams params = new RequestParams(url);
        x.http().get(params, new MyCallback() {

            @Override
            public void onSucces(String result) {
                // The callback can arrive after the fragment has detached; with no activity there
                // is no context for views or Picasso, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                iniData(result);
            }

            @Override
            public void onStarted() {
                super.onStarted();
                // The overlay stays visible from start to finish of the request; onClick reads its
                // visibility to refuse the city switch while loading.
                zhuan.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                zhuan.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request repeats on every resume and reads UrlConstants.currentCity afresh each time.
        HomePageHttp();
        viewpager.startAutoScroll();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment shown or hidden inside its container gets this callback rather than onResume
        // or onPause, so it repeats the same reload and start, or the stop.
        if (!hidden) {
            HomePageHttp();
            viewpager.startAutoScroll();
        } else {
            viewpager.stopAutoScroll();
        }

    }

    /**
     * 使用GridView
     */
    private void setGridView() {
        //GridView 总宽度要加上单元格间距，不然显示不完全。
        int itemWidth = 100; // 单元格宽度
        // Sizes the grid so that every entry sits in one row: width = count × (100 + 4) dp ×
        // density. For example, 5 entries at density 2.0 give 5 × 104 × 2 = 1040 px, with columns
        // of 200 px; the extra 4 dp per cell leaves room for the 5 px spacing.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density; //屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        int gridviewWidth = (int) (list.size() * (itemWidth + 4) * density); //GrideView的宽度
        int itemWidth_ = (int) (itemWidth * density);  //单元格宽度
        //设置GridView宽和单元格宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        grid.setLayoutParams(params);
        grid.setColumnWidth(itemWidth_); //设置列宽
        grid.setHorizontalSpacing(5); //设置列间距
        // NO_STRETCH keeps the columns at the computed width, and a column count equal to the
        // entry count forces a single row.
        grid.setStretchMode(GridView.NO_STRETCH);
        grid.setNumColumns(list.size()); // 列数
        GridViewAdapter adapter = new GridViewAdapter();
        grid.setAdapter(adapter);
        grid.setSelection(adapter.getCount());
    }

    /**
     * 通过请求接口来添加关注
     *
     * @param type "1" 对应 p1，其他对应 p2
     */
    private void attentionHttp(final String type) {
        // The gid is chosen by type ("1" for p1, anything else for p2), and is_p1 and the user id
        // go with it. The post runs on a new thread because Android does not allow network calls
        // on the main thread.
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        if ("1".equals(type)) {
            params.add(new NameValuePairParam("gid", shop_id_p1));
        } else {
            params.add(new NameValuePairParam("gid", shop_id));
        }
        params.add(new NameValuePairParam("is_p1", is_p1));
        params.add(new NameValuePairParam("uid", MyBaseActivity.getUserId_2()));
        new Thread(new Runnable() {
            public void run() {
                try {
                    String result = RequestByHttpPost.doPost(params, "http://api.photo-shoot.example/ios.php?g=Android&m=Product&a=attention");
                    KLog.e("关注: " + result);
                } catch (Exception e) {
                    KLog.e(e.getMessage());
                    e.printStackTrace();
                    // On failure the rollback is posted through a view to the main thread, since
                    // views may only be changed there; it reverses the icon and count change that
                    // onClick made before the request. A successful result is only logged.
                    iv_guanzhu.post(new Runnable() {
                        public void run() {
                            undoAttention(type);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Reverses onClick's follow: it clears the flag, restores the unfollowed icon, lowers the
     * shown count by one (for example "8" becomes "7") and re-enables the button. The count text
     * must parse as an integer.
     */
    private void undoAttention(String type) {
        ImageView iv = "1".equals(type) ? iv_guanzhu_p1 : iv_guanzhu;
        TextView tv = "1".equals(type) ? tv_guanzhu_p1 : tv_guanzhu;
        if ("1".equals(type)) {
            isguanzhu_p1 = 0;
        } else {
            isguanzhu = 0;
        }
        iv.setImageResource(R.drawable.guanzhu_no);
        tv.setText((Integer.valueOf(tv.getText().toString()).intValue() - 1) + "");
        iv.setEnabled(true);
    }

    /**
     * 增加浏览量
     *
     * @param type "1" 对应 p1，其他对应 p2
     */
    private void browseHttp(final String type) {
        // Maps "1" to the p1 id and any other type to the p2 id, then shares the same post path
        // that banner clicks use.
        browseHttpById("1".equals(type) ? shop_id_p1 : shop_id);
    }

    /**
     * Sends the browse count on a new thread without waiting for the result. Errors are only
     * printed, and no view changes either way.
     */
    private void browseHttpById(String gid) {
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePairParam("gid", gid));
        params.add(new NameValuePairParam("is_p1", is_p1));
        new Thread(new Runnable() {
            public void run() {
                try {
                    String result = RequestByHttpPost.doPost(params, "http://api.photo-shoot.example/ios.php?g=Android&m=Product&a=browse");
                    KLog.e("增加浏览数量: " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhuan:
                ToastUtil.show("正在加载,请稍候...");
                break;
            case R.id.ll_city: //选择城市
                // The city picker opens only when the overlay is gone, meaning no home request is
                // running; the shown city goes along as the "city" extra.
                if (zhuan.getVisibility() == View.GONE) {
                    Intent intent = new Intent(getActivity(), SwitchCityActivity.class);
                    intent.putExtra("city", tv_city.getText().toString());
                    startActivity(intent);
                } else {
                    ToastUtil.show("加载数据中,请稍后!");
                }
                break;
            //p1 图片点击
            case R.id.shop_p1:
                // When is_p1 is "1" the p1 entry opens ShoppingDetailsActivity with typeUrl 1;
                // otherwise it opens LvpaiDetailsActivity. The browse post follows in both cases,
                // and the entry button and both p2 cases below repeat this pattern with their own
                // id.
                if ("1".equals(is_p1)) {
                    Intent intent1 = new Intent(getActivity(), ShoppingDetailsActivity.class);
                    intent1.putExtra("id", shop_id_p1);
                    intent1.putExtra("typeUrl", 1);
                    startActivity(intent1);
                    browseHttp("1");
                } else {
                    Intent intent = new Intent(getActivity(), LvpaiDetailsActivity.class);
                    intent.putExtra("id", shop_id_p1);
                    startActivity(intent);
                    browseHttp("1");
                }
                break;
            //p1 进入按钮
            case R.id.image_jinru_p1:
                if ("1".equals(is_p1)) {
                    Intent intent1 = new Intent(getActivity(), ShoppingDetailsActivity.class);
                    intent1.putExtra("id", shop_id_p1);
                    intent1.putExtra("typeUrl", 1);
                    startActivity(intent1);
                    browseHttp("1");
                } else {
                    Intent intent = new Intent(getActivity(), LvpaiDetailsActivity.class);
                    intent.putExtra("id", shop_id_p1);
                    startActivity(intent);
                    browseHttp("1");
                }
                break;
            case R.id.iv_guanzhu_p1:
                // Treats an empty or null user id as logged out and sends the user to login
                // instead of following.
                if ("".equals(MyBaseActivity.getUserId_2()) || MyBaseActivity.getUserId_2() == null) {
                    DialogUtil.goToLogin(getActivity());
                } else {
                    //未关注时添加关注
                    if (isguanzhu_p1 == 0) {
                        // The icon and count change before the request is sent (for example "7"
                        // becomes "8"), and the button is disabled so repeated taps cannot send
                        // again. undoAttention reverses this if the post throws.
                        iv_guanzhu_p1.setImageResource(R.drawable.guanzhu_ok);
                        int number = Integer.valueOf(tv_guanzhu_p1.getText().toString()).intValue();
                        number++;
                        tv_guanzhu_p1.setText(number + "");
                        attentionHttp("1");
                        iv_guanzhu_p1.setEnabled(false);
                    }
                }
                break;
            case R.id.shop: //p2 图片点击
                if ("1".equals(is_p1)) {
                    Intent intent1 = new Intent(getActivity(), ShoppingDetailsActivity.class);
                    intent1.putExtra("id", shop_id);
                    intent1.putExtra("typeUrl", 1);
                    startActivity(intent1);
                    browseHttp("2");
                } else {
                    Intent intent = new Intent(getActivity(), LvpaiDetailsActivity.class);
                    intent.putExtra("id", shop_id);
                    startActivity(intent);
                    browseHttp("2");
                }
                break;
            case R.id.image_jinru: //p2 进入按钮
                if ("1".equals(is_p1)) {
                    Intent intent1 = new Intent(getActivity(), ShoppingDetailsActivity.class);
                    intent1.putExtra("id", shop_id);
                    intent1.putExtra("typeUrl", 1);
                    startActivity(intent1);
                    browseHttp("2");
                } else {
                    Intent intent = new Intent(getActivity(), LvpaiDetailsActivity.class);
                    intent.putExtra("id", shop_id);
                    startActivity(intent);
                    browseHttp("2");
                }
                break;
            case R.id.iv_guanzhu:
                if ("".equals(MyBaseActivity.getUserId_2()) || MyBaseActivity.getUserId_2() == null) {
                    DialogUtil.goToLogin(getActivity());
                } else {
                    //未关注时添加关注
                    if (isguanzhu == 0) {
                        // Marks the entry as followed before the request; undoAttention sets it
                        // back to 0 on failure.
                        isguanzhu = 1;
                        iv_guanzhu.setImageResource(R.drawable.guanzhu_ok);
                        int number = Integer.valueOf(tv_guanzhu.getText().toString()).intValue();
                        number++;
                        tv_guanzhu.setText(number + "");
                        attentionHttp("2");
                        iv_guanzhu.setEnabled(false);
                    }
                }
                break;
            case R.id.ll_accessories:
                Intent accessListIntent = new Intent(getActivity(), AccessListActivity.class);
                startActivity(accessListIntent);
                break;
            case R.id.ll_shai:
                Intent homePageIntent = new Intent(getActivity(), HomePageActivity.class);
                // Opens HomePageActivity with index 2 and the current user id, which may be null
                // when nobody is logged in.
                homePageIntent.putExtra("index", 2);
                homePageIntent.putExtra("uid", MyBaseActivity.getUserId_2());
                startActivity(homePageIntent);
                break;
            case R.id.home_shai:
                Intent kePianIntent = new Intent(getActivity(), KePianActivity.class);
                startActivity(kePianIntent);
                break;
        }

    }

    /**
     * Highlights the dot at the pager position modulo the banner count, because positions run
     * beyond the list (the load starts at 500). For example, with 3 banners, position 500 gives
     * 500 % 3 = 2, so the third dot is lit. pathList must be non-empty here.
     */
    private void changedTic(int i) {
        for (int j = 0; j < show_dot.getChildCount(); j++) {
            if (i % pathList.size() == j) {
                show_dot.getChildAt(j).setBackgroundResource(R.drawable.dot_focused);
            } else {
                show_dot.getChildAt(j).setBackgroundResource(R.drawable.dot_normal);
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Passes the newly selected page to changedTic, which moves the dot highlight to match.
        changedTic(arg0);
    }

    @Override
    public void onPagerClick(View view, int postion) {
        // A target that is not an integer opens WebViewActivity as a web address. An integer is
        // used as a product id, routed by is_p1 like the featured entries, and counted as a browse
        // for that id.
        String url = pathList.get(postion).get("url");
        if (!Utils.isInteger(url)) {// 需要跳转,加载网页
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", url);
            getActivity().startActivity(intent);
        } else {
            if ("1".equals(is_p1)) {
                Intent intent1 = new Intent(getActivity(), ShoppingDetailsActivity.class);
                intent1.putExtra("id", url);
                intent1.putExtra("typeUrl", 1);
                startActivity(intent1);
                browseHttpById(url);
            } else {
                Intent intent = new Intent(getActivity(), LvpaiDetailsActivity.class);
                intent.putExtra("id", url);
                startActivity(intent);
                browseHttpById(url);
            }
        }
    }

    private void iniData(String result) {
        try {
            // Old dots and banners are cleared first, so the reload on every resume does not pile
            // up duplicates. A missing key throws JSONException, which is only printed; widgets
            // updated before that point keep their new values.
            show_dot.removeAllViews();
            pathList.clear();
            final JSONObject object = new JSONObject(result);
            //得到焦点图片的地址
            JSONArray array = new JSONArray(object.getString("focus_list"));
            ArrayList<String> p1list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("image", "http://img.photo-shoot.example/" + obj.getString("image"));
                map.put("url", obj.getString("url"));
                // p1list receives the same image URLs in the same order as pathList, so an adapter
                // position indexes both.
                p1list.add("http://img.photo-shoot.example/" + obj.getString("image"));
                //添加小圆点
                View view = new View(getActivity());
                // Each dot is 20×20 px with a 40 px gap to its right and starts unfocused until a
                // page is selected.
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(20, 20);
                layout.rightMargin = 40;
                view.setLayoutParams(layout);
                view.setBackgroundResource(R.drawable.dot_normal);
                show_dot.addView(view);
                pathList.add(map);
            }
            BannerAdapter bannerad = new BannerAdapter(getActivity(), p1list);
            viewpager.setAdapter(bannerad);
            viewpager.startAutoScroll();
            // The pager starts at position 500; changedTic turns such positions back into dot
            // indexes by modulo.
            viewpager.setCurrentItem(500);
            bannerad.setOnPagerClickListener(HomePageFragment.this);
            final JSONObject p1 = new JSONObject(object.getString("p1"));
            final JSONObject p2 = new JSONObject(object.getString("p2"));
            //使用picasso
            String pic = "http://img.photo-shoot.example/" + p1.getString("shop_p1");
            // The view tag remembers the last URL loaded into the image, so repeated loads skip
            // images that have not changed. A failed load shows the zhuan drawable. The three
            // blocks below follow the same rule.
            if (shop_p1.getTag() == null || !shop_p1.getTag().equals(pic)) {
                Picasso.with(getActivity()).load("http://img.photo-shoot.example/" + p1.getString("shop_p1")).transform(BitmapUtils.getRadiuTransformation()).error(R.drawable.zhuan).into(shop_p1);
                shop_p1.setTag(pic);
            }

            pic = "http://img.photo-shoot.example/" + p2.getString("shop_p2");
            if (shop_p2.getTag() == null || !shop_p2.getTag().equals(pic)) {
                Picasso.with(getActivity()).load("http://img.photo-shoot.example/" + p2.getString("shop_p2")).transform(BitmapUtils.getRadiuTransformation()).error(R.drawable.zhuan).into(shop_p2);
                shop_p2.setTag(pic);
            }
            pic = "http://img.photo-shoot.example/" + object.getString("accessories");
            if (accessories.getTag() == null || !accessories.getTag().equals(pic)) {
                Picasso.with(getActivity()).load("http://img.photo-shoot.example/" + object.getString("accessories")).transform(BitmapUtils.getRadiuTransformation()).error(R.drawable.zhuan).into(accessories);
                accessories.setTag(pic);
            }
            pic = "http://img.photo-shoot.example/" + object.getString("shai_image");
            if (shai.getTag() == null || !shai.getTag().equals(pic)) {
                Picasso.with(getActivity()).load("http://img.photo-shoot.example/" + object.getString("shai_image")).transform(BitmapUtils.getRadiuTransformation()).error(R.drawable.zhuan).into(shai);
                shai.setTag(pic);
            }

            // is_p1 sets both the visibility of the two text labels and the detail routing used by
            // the click handlers.
            is_p1 = object.getString("is_p1");

            if ("1".equals(is_p1)) {
                wenzi.setVisibility(View.VISIBLE);
                wenzi_p1.setVisibility(View.VISIBLE);
            } else {
                wenzi.setVisibility(View.GONE);
                wenzi_p1.setVisibility(View.GONE);
            }

            tv_liulan.setText(p2.getString("p2_browse_num"));//浏览次数
            tv_guanzhu.setText(p2.getString("p2_attention_num"));//关注次数
            tv_liulan_p1.setText(p1.getString("p1_browse_num"));//浏览次数
            tv_guanzhu_p1.setText(p1.getString("p1_attention_num"));

            // "0" means not followed, and the button is enabled; any other value means followed,
            // and the button is disabled, so this screen can only add a follow, never remove one.
            if ("0".equals(p2.getString("p2_is_attention"))) {
                //未关注
                isguanzhu = 0;
                iv_guanzhu.setImageResource(R.drawable.guanzhu_no);
                iv_guanzhu.setEnabled(true);
            } else {
                //已经关注,
                isguanzhu = 1;
                iv_guanzhu.setImageResource(R.drawable.guanzhu_ok);
                iv_guanzhu.setEnabled(false);
            }

            if ("0".equals(p1.getString("p1_is_attention"))) {
                //未关注
                isguanzhu_p1 = 0;
                iv_guanzhu_p1.setImageResource(R.drawable.guanzhu_no);
                iv_guanzhu_p1.setEnabled(true);
            } else {
                //已经关注,
                isguanzhu_p1 = 1;
                iv_guanzhu_p1.setImageResource(R.drawable.guanzhu_ok);
                iv_guanzhu_p1.setEnabled(false);
            }

            // A fresh list is built before setGridView, which reads its size for the width and the
            // column count.
            list = new ArrayList<String>();
            JSONArray arr = new JSONArray(object.getString("kp_list"));
            for (int j = 0; j < arr.length(); j++) {
                list.add(arr.get(j).toString());
            }
            setGridView();
            // The ids are stored last, so if parsing fails earlier the ids from the previous load
            // remain in place.
            shop_id = p2.getString("shop_p2_id");
            shop_id_p1 = p1.getString("shop_p1_id");

            // Hides the overlay as soon as parsing succeeds; the callback's onFinished hides it as
            // well.
            zhuan.setVisibility(View.GONE);
            // Every grid cell opens KePianActivity, whatever its position.
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {
                    Intent intent = new Intent(getActivity(), KePianActivity.class);
                    startActivity(intent);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves the grid from the fragment's list field; each load installs a new adapter through
     * setGridView.
     */
    private class GridViewAdapter extends BaseAdapter {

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
            // Builds a new item view on each call and loads the entry's image into it, with the
            // same rounded transform and zhuan fallback used for the tiles.
            View view = View.inflate(getActivity(), R.layout.homepage_list_item, null);
            ImageView ItemImage = (ImageView) view.findViewById(R.id.ItemImage);// 获取图片
            Picasso.with(getActivity()).load("http://img.photo-shoot.example/" + list.get(position)).transform(BitmapUtils.getRadiuTransformation()).error(R.drawable.zhuan).into(ItemImage);
            return view;
        }

    }
}
