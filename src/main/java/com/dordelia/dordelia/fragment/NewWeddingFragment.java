/*
 * Shows the wedding goods home screen: it pads its header below the status bar, fetches the home
 * payload into the static data field, and fills a two-page pager with a BrideNecessaryFragment and
 * a GroomFragment. The static index holds the selected page. Page changes, including those caused
 * by tapping a tab, and each successful load pass it to initTab, which logs a tab event and
 * restyles the two tab labels and their underline views. The header buttons open search, messages,
 * categories and a scanner, and onActivityResult routes the scanned result.
 */
package com.dordelia.dordelia.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.log.util.Logger;
import com.squareup.otto.Subscribe;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.ConfirmLoginActivity;
import com.dordelia.dordelia.activity.HomePageActivity;
import com.dordelia.dordelia.activity.MessageListActivity;
import com.dordelia.dordelia.activity.ScanActivity;
import com.dordelia.dordelia.activity.WebViewActivity;
import com.dordelia.dordelia.adapter.FragmentAdapter;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.entity.WeddingHomeEntity;
import com.dordelia.dordelia.shop.EveryoneIsBuyingActivity;
import com.dordelia.dordelia.shop.NewPeopleActivity;
import com.dordelia.dordelia.shop.ProductDetailsActivity;
import com.dordelia.dordelia.shop.RankingListActivity;
import com.dordelia.dordelia.shop.ShopPreferredActivity;
import com.dordelia.dordelia.shop.SpecialDetailsActivity;
import com.dordelia.dordelia.shop.WeddingBrandActivity;
import com.dordelia.dordelia.shop.WeddingErClassifyActivity;
import com.dordelia.dordelia.shop.WeddingNeedToBuyActivity;
import com.dordelia.dordelia.shop.WeddingNewRecommendActivity;
import com.dordelia.dordelia.shop.fragment.BrideNecessaryFragment;
import com.dordelia.dordelia.shop.fragment.GroomFragment;
import com.dordelia.dordelia.util.AppVersionUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.weddingproducts.WeddingSearchActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 婚品首页：新娘必备、新郎好货两个标签页
 *
 */

public class NewWeddingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Selected pager page, 0 or 1; being static it outlives this instance, is restored in onResume
     * and after each load, and onDestroy resets it to 0.
     */
    public static int index = 0;
    /**
     * Request code for the scanner started from the scan icon; onActivityResult only handles
     * results that carry this code.
     */
    private static final int REQUEST_CODE = 10011;
    @ViewInject(R.id.rl_search)
    private RelativeLayout rl_search;
    @ViewInject(R.id.message)
    private LinearLayout message;
    @ViewInject(R.id.ll_xinniang_layout)
    private FrameLayout ll_hunsha_layout;
    @ViewInject(R.id.ll_xinlang_layout)
    private FrameLayout ll_xiezhen_layout;
    @ViewInject(R.id.tv_xinniang_xian)
    private TextView tv_hunsha_xian;
    @ViewInject(R.id.tv_xinlang_xian)
    private TextView tv_xiezhen_xian;
    /**
     * These static label views are bound in initView and rebound in onResume from this fragment's
     * own layout, so they point at whichever instance resumed last.
     */
    public static TextView tv_hunsha;
    public static TextView tv_xiezhen;
    /**
     * Parsed home payload from the last successful load; each load replaces it and nothing here
     * clears it.
     */
    public static WeddingHomeEntity data;
    @ViewInject(R.id.ll_fenlei)
    private LinearLayout ll_fenlei;
    @ViewInject(R.id.iv_navbar_saosao)
    private ImageView iv_navbar_saosao;
    private View rl_title;
    @ViewInject(R.id.tab_layout_wedding)
    private LinearLayout tab_layout;
    /**
     * Static pager bound from this layout; onClick and onResume drive it, and onDestroy nulls it
     * only while it still belongs to this screen's activity.
     */
    public static ViewPager fviewPager;
    /**
     * Pages for the pager; sendHttp creates a new list before each request, so a reload starts
     * from an empty list instead of appending a second pair.
     */
    private ArrayList<BaseFragment> framents;
    private BrideNecessaryFragment bnf;
    private GroomFragment gf;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_wedding_home;
    }

    @Override
    protected void initViewsAndEvents(View view, Bundle savedInstanceState) {
        // The header gets a top padding equal to the status bar height, so its content sits below
        // the translucent status bar set in setStatusBar.
        int titleHeight = ScreenUtil.getStatusBarHeight(getActivity());
        rl_title = view.findViewById(R.id.rl_title);
        rl_title.setPadding(0, titleHeight, 0, 0);
        initView(view);
    }

    @Override
    public void onReload() {
        // A reload repeats the whole fetch, which rebuilds both pages and sets a new adapter.
        sendHttp();
    }
    private void initView(View view) {

        // The static fields are bound by hand here, while the @ViewInject fields used below must
        // already be injected before initView runs.
        tv_hunsha = (TextView) view.findViewById(R.id.tv_xinniang);
        tv_xiezhen = (TextView) view.findViewById(R.id.tv_xinlang);
        fviewPager= (ViewPager) view.findViewById(R.id.wedding_pager);
        message.setOnClickListener(this);
        rl_search.setOnClickListener(this);
        iv_navbar_saosao.setOnClickListener(this);
        ll_fenlei.setOnClickListener(this);
        // These two tab frames are the same views as ll_hunsha_layout and ll_xiezhen_layout, which
        // onText registers with this listener again.
        view.findViewById(R.id.ll_xinniang_layout).setOnClickListener(this);
        view.findViewById(R.id.ll_xinlang_layout).setOnClickListener(this);
        sendHttp();
    }
    private void sendHttp() {
        framents=new ArrayList<BaseFragment>();
        RequestParams sp = getRequestParams("http://tc.example/xpmall/home");
        sendGet(sp, new TextCallback() {

            @Override
            public void onStarted() {
                // No loading dialog is shown on the app's first launch, though dismissLoding still
                // runs after success and failure.
                if (!AppVersionUtil.getInstance().isFirstLaunch()) {
                    showLoding();
                }
            }

            @Override
            public void onText(String result) {
                Logger.e(result);
                // Gson maps the text straight onto WeddingHomeEntity; malformed JSON throws
                // JsonSyntaxException here, so none of the page setup below runs.
                data = new Gson().fromJson(result, WeddingHomeEntity.class);
                bnf=new BrideNecessaryFragment();
                gf=new GroomFragment();
                bnf.setTitle("新娘必备");
                gf.setTitle("新郎好货");
                framents.add(bnf);
                framents.add(gf);
                // With a limit of 1 and only two pages, both pages stay alive while either one is
                // shown.
                fviewPager.setOffscreenPageLimit(1);
                fviewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), framents));
                // Only page selection matters here; the scroll callbacks are left empty.
                fviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        index=position;
                        initTab(index);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                ll_hunsha_layout.setOnClickListener(NewWeddingFragment.this);
                ll_xiezhen_layout.setOnClickListener(NewWeddingFragment.this);
                // Styles the tabs for the stored index right after the adapter is set, so the
                // labels match it before the user changes page.
                initTab(index);
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed load hides the loading dialog and swaps in the error layout instead of
                // the pager.
                super.onError(ex, isOnCallback);
                Logger.e(ex.getMessage());
                dismissLoding();
                showErrorLayout();
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_search:
                startActivity(new Intent(getActivity(), WeddingSearchActivity.class));
                break;

            case R.id.message:
                // Messages need a signed-in user; otherwise the login flow opens instead.
                if(!DialogUtil.isLogin()){
                    DialogUtil.goToLogin(getActivity());
                }else{
                    startActivity(new Intent(getActivity(), MessageListActivity.class));
                }
                break;

            case R.id.ll_fenlei:
                startActivity(new Intent(getActivity(), WeddingErClassifyActivity.class));
                break;

            case R.id.iv_navbar_saosao:
                Intent intent = new Intent(getActivity(), ScanActivity.class);
                // Started for a result, so the scanned content comes back to onActivityResult with
                // REQUEST_CODE.
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.ll_xinniang_layout:
            // Changing the page fires onPageSelected, which updates index and the tab styles;
            // tapping the tab that is already selected changes nothing.
            fviewPager.setCurrentItem(0);
            break;
            case R.id.ll_xinlang_layout:
                fviewPager.setCurrentItem(1);
            break;
        }
    }

    private void initTab(int index) {
        // The tab row's child at index holds a FrameLayout whose first child is the label; that
        // label's text is sent as the name of a Photography event.
        LinearLayout tab = (LinearLayout) tab_layout.getChildAt(index);
        FrameLayout top = (FrameLayout) tab.getChildAt(0);
        TextView textView = (TextView) top.getChildAt(0);
        HashMap<String, String> wedding = new HashMap<>();
        wedding.put("name", textView.getText().toString());
        DialogUtil.onEvent(getActivity(), "Photography", wedding);
        // For example, index 1 makes tv_xiezhen pink and bold and tv_hunsha gray, shows
        // tv_xiezhen_xian and hides tv_hunsha_xian.
        switch (index){
            case 0:
                setText(tv_hunsha,tv_xiezhen,tv_hunsha_xian,tv_xiezhen_xian);
                break;
            case 1:
                setText(tv_xiezhen,tv_hunsha,tv_xiezhen_xian,tv_hunsha_xian);
                break;
        }
    }
    /**
     * The first label is styled as selected (pink, bold) and the second as unselected (gray,
     * regular). The third view is shown and the fourth hidden with INVISIBLE, so the fourth keeps
     * its layout space.
     */
    private void setText(TextView xz,TextView xl,TextView xz_x,TextView xz_v){
        xz.setTextColor(getResources().getColor(R.color.pink));
        TextPaint paint1 = xz.getPaint();
        xz.setVisibility(View.VISIBLE);
        // Fake bold changes only this label's paint, so the other label must clear it explicitly
        // or it would stay bold after a switch.
        paint1.setFakeBoldText(true);
        xl.setTextColor(getResources().getColor(R.color.text_color_66));
        xl.setVisibility(View.VISIBLE);
        TextPaint paint = xl.getPaint();
        paint.setFakeBoldText(false);
        xz_x.setVisibility(View.VISIBLE);
        xz_v.setVisibility(View.INVISIBLE);
    }
    /***********************
     *                     *
     *     生命周期          *
     *                     *
     ***********************/

    @Override
    public void onResume() {
        // Takes the shared views back from another home screen that set or cleared them, then puts
        // the pager back on the page stored in the static index before the fragment resumes.
        tv_hunsha = (TextView) getView().findViewById(R.id.tv_xinniang);
        tv_xiezhen = (TextView) getView().findViewById(R.id.tv_xinlang);
        fviewPager = (ViewPager) getView().findViewById(R.id.wedding_pager);
        fviewPager.setCurrentItem(index);
        super.onResume();
    }

    @Override
    protected void setStatusBar() {
        // The translucent status bar is only applied while the fragment is attached to an
        // activity.
        if (getActivity() != null)
            StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 100, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the shared index makes the next instance open on the first page.
        index = 0;
        // The shared views are let go only when they are this screen's own.
        if (fviewPager != null && fviewPager.getContext() == getActivity()) {
            tv_hunsha = null;
            tv_xiezhen = null;
            fviewPager = null;
        }
    }

    @Override
    @Subscribe
    public void notify(NotifyMessage msg) {
        // Only message code 5 is acted on, and here it is only logged.
        if(msg.getMessageCode() == 5){
            Logger.e(msg.toString());
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

            // Results of other requests, and scanner results that carry no data, are ignored.
            if (requestCode == REQUEST_CODE && data != null) {
                Bundle b = data.getExtras();
                if (b != null) {
                    // result_type 1 carries the scanned text in result_string and 2 marks a failed
                    // decode; any other value does nothing.
                    int s = b.getInt("result_type");
                    if (s == 1) {
                        String qrContent = b.getString("result_string");
                        Logger.e(qrContent);
                        // 接着解析上面得到的二维码里面的内容
                        final Uri uri = Uri.parse(qrContent);
                                            Logger.e("二维码扫描结果：" + uri.toString());
                        // Routing needs a hierarchical URI with a type query parameter. Checking
                        // the parameter names first means the switch runs only when type is
                        // present. For example, ...?type=2&goods_code=A1 opens
                        // ProductDetailsActivity with goods_code A1.
                        if (uri.isHierarchical() && uri.getQueryParameterNames().contains("type")) {
                            Intent i = new Intent();

                            // A type value with no case here, such as 13, starts nothing and shows
                            // no message.
                            switch (uri.getQueryParameter("type")) {
                                case "0":// web
                                    i.setClass(getActivity(), WebViewActivity.class);
                                    // The whole scanned URL, type parameter included, is handed to
                                    // the web view.
                                    i.putExtra("url", uri.toString());
                                    startActivity(i);

                                    break;
                                case "1":// 首页
                                    i.setClass(getActivity(), HomePageActivity.class);
                                    i.putExtra("index", 3);
                                    startActivity(i);
                                    break;
                                case "2":// 单个商品
                                    i.setClass(getActivity(), ProductDetailsActivity.class);
                                    i.putExtra("goods_code", uri.getQueryParameter("goods_code"));
                                    startActivity(i);

                                    break;
                                case "3":// 领用清单
                                    i.setClass(getContext(), WeddingNeedToBuyActivity.class);
                                    startActivity(i);
                                    break;
                                case "4":// 智能推荐
                                    i.setClass(getContext(), ShopPreferredActivity.class);
                                    startActivity(i);

                                    break;
                                case "5":// 热卖品牌
                                    i.setClass(getContext(), WeddingBrandActivity.class);
                                    startActivity(i);

                                    break;
                                case "6":// 新人
                                    i.setClass(getContext(), NewPeopleActivity.class);
                                    startActivity(i);

                                    break;
                                case "7":// 购买排行榜
                                    i.setClass(getContext(), RankingListActivity.class);
                                    startActivity(i);
                                    break;
                                case "8":// 首页推荐的
                                    i.setClass(getContext(), WeddingNewRecommendActivity.class);
                                    startActivity(i);

                                    break;
                                case "9":// 大家都在买
                                    i.setClass(getContext(), EveryoneIsBuyingActivity.class);
                                    startActivity(i);

                                    break;
                                case "10":// 专题的了
                                    i.setClass(getActivity(), SpecialDetailsActivity.class);
                                    i.putExtra("special_id", uri.getQueryParameter("special_id"));
                                    startActivity(i);

                                    break;
                                // Types 11 and 12 share the login confirmation: the type and
                                // randomNum parameters pass through unchanged, and a signed-out
                                // user is sent to login instead.
                                case "11":
                                case "12":// 扫码确认登录
                                    if (DialogUtil.isLogin()) {
                                        i.setClass(getActivity(), ConfirmLoginActivity.class);
                                        i.putExtra("type", uri.getQueryParameter("type"));
                                        i.putExtra("randomNum",uri.getQueryParameter("randomNum"));
                                        startActivity(i);
                                    } else {
                                        DialogUtil.goToLogin(getActivity());
                                    }

                                    break;

                            }
                        } else {
                            // Without a type parameter, only http or https text opens in the web
                            // view; anything else, including non-hierarchical URIs such as mailto
                            // links, shows the unrecognised code toast.
                            if (URLUtil.isNetworkUrl(uri.toString())) {
                                Intent gowebview = new Intent(getActivity(), WebViewActivity.class);
                                gowebview.putExtra("url", uri.toString());
                                startActivity(gowebview);
                            } else {
                                ToastUtil.show("无法识别的二维码");
                            }
                        }
                    } else if (s == 2) {
                        ToastUtil.show("解析二维码失败");
                    }

                }
            }
    }
}
