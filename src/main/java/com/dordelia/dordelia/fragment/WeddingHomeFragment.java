/*
 * Hosts a two-page ViewPager (BrideNecessaryFragment, then GroomFragment) under a title bar with
 * search, messages, classification and scan buttons. The pages are built only after the home
 * request succeeds: the callback parses the JSON into data, creates the fragments if needed,
 * installs the adapter and page listener, and wires the tab clicks. On error it shows the error
 * layout instead. The selected page lives in the static index, which onPageSelected updates,
 * onResume restores and onDestroy resets to 0; initTab logs an analytics event and restyles the
 * two tab labels. Scan results return to onActivityResult and are routed by the scanned URI's
 * "type" query parameter.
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

import com.log.util.Logger;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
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
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.weddingproducts.WeddingSearchActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;

/**
 * 婚纱
 */
public class WeddingHomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for ScanActivity; onActivityResult only handles results that carry this code.
     */
    private static final int REQUEST_CODE = 10011;
    /**
     * Static label views assigned in initView from tv_xinniang and tv_xinlang; setText restyles
     * them on each tab change.
     */
    public static TextView tv_hunsha, tv_xiezhen;
    /**
     * Bound to ll_xinlang_layout; its click selects page 1 in onClick.
     */
    @ViewInject(R.id.ll_xinlang_layout)
    private FrameLayout ll_xiezhen_layout;
    /**
     * Bound to ll_xinniang_layout; its click selects page 0 in onClick.
     */
    @ViewInject(R.id.ll_xinniang_layout)
    private FrameLayout ll_hunsha_layout;
    //下划线
    @ViewInject(R.id.tv_xinniang_xian)
    private TextView tv_hunsha_xian;
    @ViewInject(R.id.tv_xinlang_xian)
    private TextView tv_xiezhen_xian;
    /**
     * Static pager assigned in initView and used by the request callback, onClick and onResume.
     */
    public static ViewPager fviewPager;
    /**
     * Selected page index, shared by all instances because it is static; onDestroy sets it back to
     * 0.
     */
    public static int index = 0;
    private WeddingHomeEntity data;
    private BrideNecessaryFragment brideNecessaryFragment;
    private GroomFragment groomFragment;
    /**
     * Adapter backing list whose order fixes the page numbers: 0 is the bride page, 1 the groom
     * page.
     */
    private ArrayList<BaseFragment> framents = new ArrayList<>();
    /**
     * Children are indexed by page position; initTab reads each tab's label from child(position),
     * then its first FrameLayout child, then that child's first TextView.
     */
    @ViewInject(R.id.tab_layout_wedding)
    private LinearLayout tab_layout;
    private View rl_title;
    @ViewInject(R.id.message)
    private LinearLayout message;
    @ViewInject(R.id.rl_search)
    private RelativeLayout rl_search;
    @ViewInject(R.id.ll_fenlei)
    private LinearLayout ll_fenlei;
    @ViewInject(R.id.iv_navbar_saosao)
    private ImageView iv_navbar_saosao;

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
        // Pads the title bar by the status bar height so it sits below the translucent status bar
        // that setStatusBar requests.
        int statusBarHeight = ScreenUtil.getStatusBarHeight(getActivity());
        rl_title = view.findViewById(R.id.rl_title);
        rl_title.setPadding(0, statusBarHeight, 0, 0);
        initView(view);
    }

    @Override
    public void onReload() {

    }

    private void initView(View view) {
        tv_hunsha = (TextView) view.findViewById(R.id.tv_xinniang);
        tv_xiezhen = (TextView) view.findViewById(R.id.tv_xinlang);
        fviewPager = (ViewPager) view.findViewById(R.id.wedding_pager);
        message.setOnClickListener(this);
        rl_search.setOnClickListener(this);
        iv_navbar_saosao.setOnClickListener(this);
        ll_fenlei.setOnClickListener(this);
        // Issued last, so fviewPager is assigned before the callback uses it.
        sendHttp();
    }

    private void sendHttp() {
        // onStarted shows the loading view, onText builds the pages, and onError logs the failure,
        // hides loading and shows the error layout.
        sendGet(getRequestParams("http://tc.weddingmall.example/mall/home"), new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                Logger.e(result);
                data = new Gson().fromJson(result, WeddingHomeEntity.class);
                // Fragments are created only once, so a repeated successful load reuses the same
                // instances.
                if (brideNecessaryFragment == null) {
                    brideNecessaryFragment = new BrideNecessaryFragment();
                }
                if (groomFragment == null) {
                    groomFragment = new GroomFragment();
                }
                brideNecessaryFragment.setTitle("新娘必备");
                groomFragment.setTitle("新郎好货");

                // Clearing before adding keeps the list at exactly two pages when the request
                // succeeds more than once.
                framents.clear();
                framents.add(brideNecessaryFragment);
                framents.add(groomFragment);


                // With two pages, a limit of 1 keeps the page that is not shown alive.
                fviewPager.setOffscreenPageLimit(1);
                fviewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), framents));
                // Removing old listeners first stops repeated loads from stacking listeners that
                // would each call initTab.
                fviewPager.clearOnPageChangeListeners();
                fviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        index = i;
                        initTab(index);
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });

                // Tab clicks are wired only after a successful response, so tapping a tab before
                // then does nothing.
                ll_hunsha_layout.setOnClickListener(WeddingHomeFragment.this);
                ll_xiezhen_layout.setOnClickListener(WeddingHomeFragment.this);


                // Styles the tabs for the stored index and logs the event once, without waiting
                // for a page change.
                initTab(index);
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
                // The message list needs a logged-in user; otherwise DialogUtil.goToLogin is
                // called.
                if (!DialogUtil.isLogin()) {
                    DialogUtil.goToLogin(getActivity());
                } else {
                    startActivity(new Intent(getActivity(), MessageListActivity.class));
                }

                break;
            case R.id.ll_xinniang_layout:
                // The index and tab styling update through onPageSelected, not here.
                fviewPager.setCurrentItem(0);
                break;

            case R.id.ll_xinlang_layout:
                fviewPager.setCurrentItem(1);
                break;

            case R.id.ll_fenlei:
                //二级分类页面
                startActivity(new Intent(getActivity(), WeddingErClassifyActivity.class));
                break;
            case R.id.iv_navbar_saosao:
                // The scan result is handled in onActivityResult under REQUEST_CODE.
                startActivityForResult(new Intent(getActivity(), ScanActivity.class), REQUEST_CODE);
                break;
        }
    }

    /**
     * Logs a "Photography" event whose "name" is the label text at this position, then highlights
     * that tab; positions other than 0 and 1 only log the event.
     */
    private void initTab(int position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", ((TextView) ((FrameLayout) ((LinearLayout) tab_layout.getChildAt(position)).getChildAt(0)).getChildAt(0)).getText().toString());
        DialogUtil.onEvent(getActivity(), "Photography", map);
        switch (position) {
            case 0:
                setText(tv_hunsha, tv_xiezhen, tv_hunsha_xian, tv_xiezhen_xian);
                break;
            case 1:
                setText(tv_xiezhen, tv_hunsha, tv_xiezhen_xian, tv_hunsha_xian);
                break;
        }

    }

    /**
     * Highlights tv_1 as selected (pink, fake bold) and tv_2 as unselected (text_color_66, not
     * bold), then shows the first underline and hides the second. INVISIBLE keeps the hidden
     * underline's layout space.
     */
    private void setText(TextView tv_1, TextView tv_2, TextView tv_hTitle, TextView tv_hTitle2) {
        tv_1.setTextColor(getResources().getColor(R.color.pink));
        TextPaint tp1 = tv_1.getPaint();
        tv_1.setVisibility(View.VISIBLE);
        tp1.setFakeBoldText(true);
        tv_2.setTextColor(getResources().getColor(R.color.text_color_66));
        tv_2.setVisibility(View.VISIBLE);
        TextPaint tp2 = tv_2.getPaint();
        tp2.setFakeBoldText(false);
        tv_hTitle.setVisibility(View.VISIBLE);
        tv_hTitle2.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        // Restores the saved page before the base resume runs.
        fviewPager.setCurrentItem(index);
        super.onResume();
    }

    @Override
    protected void setStatusBar() {
        if (getActivity() != null)
            StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 100, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Makes the next instance start on page 0.
        index = 0;
    }

    @Override
    @Subscribe
    public void notify(NotifyMessage message1) {
        // Only message code 5 is handled, and it is only logged.
        if (message1.getMessageCode() == 5) {
            Logger.e(message1.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the scanner returns without an intent; such results are ignored.
        if (requestCode == REQUEST_CODE && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                //扫码返回的结果类型：1 为成功，2 为解析失败
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    Logger.e(result);
                    Uri uri = Uri.parse(result);
                    Logger.e("二维码扫描结果：" + uri.toString());

                    if (uri.isHierarchical() && uri.getQueryParameterNames().contains("type")) {
                        Intent intent = new Intent();
                        // Type values with no matching case fall through the switch and do
                        // nothing.
                        switch (uri.getQueryParameter("type")) {
                            case "0":
                                intent.setClass(getActivity(), WebViewActivity.class);
                                intent.putExtra("url", uri.toString());
                                startActivity(intent);
                                break;
                            case "1":
                                intent.setClass(getActivity(), HomePageActivity.class);
                                // Opens HomePageActivity with extra "index" set to 3.
                                intent.putExtra("index", 3);
                                startActivity(intent);
                                break;
                            case "2":
                                intent.setClass(getActivity(), ProductDetailsActivity.class);
                                intent.putExtra("goods_code", uri.getQueryParameter("goods_code"));
                                startActivity(intent);
                                break;
                            case "3":
                                intent.setClass(getContext(), WeddingNeedToBuyActivity.class);
                                startActivity(intent);
                                break;
                            case "4":
                                intent.setClass(getContext(), ShopPreferredActivity.class);
                                startActivity(intent);
                                break;
                            case "5":
                                intent.setClass(getContext(), WeddingBrandActivity.class);
                                startActivity(intent);
                                break;
                            case "6":
                                intent.setClass(getContext(), NewPeopleActivity.class);
                                startActivity(intent);
                                break;
                            case "7":
                                intent.setClass(getContext(), RankingListActivity.class);
                                startActivity(intent);
                                break;
                            case "8":
                                intent.setClass(getContext(), WeddingNewRecommendActivity.class);
                                startActivity(intent);
                                break;
                            case "9":
                                intent.setClass(getContext(), EveryoneIsBuyingActivity.class);
                                startActivity(intent);
                                break;
                            case "10":
                                intent.setClass(getActivity(), SpecialDetailsActivity.class);
                                intent.putExtra("special_id", uri.getQueryParameter("special_id"));
                                startActivity(intent);
                                break;
                            // "11" falls through to "12": both need login and pass the type and
                            // randomNum parameters to ConfirmLoginActivity.
                            case "11":

                            case "12":
                                if (DialogUtil.isLogin()) {
                                    intent.setClass(getActivity(), ConfirmLoginActivity.class);
                                    intent.putExtra("type", uri.getQueryParameter("type"));
                                    intent.putExtra("randomNum", uri.getQueryParameter("randomNum"));
                                    startActivity(intent);

                                } else {
                                    DialogUtil.goToLogin(getActivity());
                                }
                                break;
                        }
                    } else if (URLUtil.isNetworkUrl(uri.toString())) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", uri.toString());
                        startActivity(intent);
                    } else {
                        // Anything else, such as plain text, only shows a toast.
                        ToastUtil.show("无法识别的二维码");
                    }

                } else if (bundle.getInt("result_type") == 2) {
                    ToastUtil.show("解析二维码失败");
                }
            }
        }
    }
}
