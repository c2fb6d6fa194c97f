/*
 * Shows the product-detail page for one XpmallInfo passed in through newInstance. The page has a
 * square picture pager with dots and a counter, prices, voucher and reward ranges, shop details,
 * up to four tags, the first comment, coupon chips, undeliverable areas, full-width detail images
 * and, for limited sales, a countdown. initViewsAndEvents reads that product once and fills the
 * views; later taps reach onClick, which opens dialogs, other activities or the coupon popup.
 * Favourites follow two paths that share collectionCount: signed-out users toggle a local database
 * row tracked by isCollection, while signed-in users post to the server and the product's
 * is_collect flag is updated. Pager auto-scroll starts in initViewpager and onResume and stops in
 * onPause and onDestroy.
 */
package com.dordelia.dordelia.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaeger.library.StatusBarUtil;
import com.lzy.widget.vertical.VerticalScrollView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.store.DatabaseManager;
import com.dordelia.dordelia.activity.PreviewBigActivity;
import com.dordelia.dordelia.adapter.BannerAdapter;
import com.dordelia.dordelia.entity.CollectionEntity;
import com.dordelia.dordelia.entity.XpmallInfo;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.popupwindow.CouponPopupWindow;
import com.dordelia.dordelia.popupwindow.TagDescPopup;
import com.dordelia.dordelia.shop.ProductCommentActivity;
import com.dordelia.dordelia.shop.ProductDetailsActivity;
import com.dordelia.dordelia.shop.ShopHomeActivity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.UrlConstants;
import com.dordelia.dordelia.view.AutoScrollViewPager;
import com.dordelia.dordelia.view.MoneyView;
import com.dordelia.dordelia.view.dialog.AttributeDialog;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;
import com.log.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class FragmentFirst extends BaseFragment {

    @ViewInject(R.id.user_photo)
    private SimpleDraweeView userPhoto;
    @ViewInject(R.id.username)
    private TextView username;
    @ViewInject(R.id.select_productparameter)
    private TextView selectProductparameter;
    @ViewInject(R.id.select_parameter)
    private TextView selectParameter;
    @ViewInject(R.id.product_name)
    private TextView productName;
    @ViewInject(R.id.product_size)
    private TextView product_size;
    @ViewInject(R.id.pingjia)
    private TextView pingjia;
    @ViewInject(R.id.pingjia_centext)
    private TextView pingjiaCentext;

    @ViewInject(R.id.comment_layout)
    private View comment_layout;

    /**
     * Set in onAttach only when the host activity implements the nested interface; otherwise it
     * stays null and the select_parameter tap does nothing.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Captured from the host in onAttach when the host implements the scroll listener; no code in
     * this class calls it.
     */
    private VerticalScrollView.ScrollViewListener listener;
    /**
     * The product being shown, read from the "data" argument in onCreate. Several steps change it
     * in place: bond-free shops lose a tag title, coupon amounts lose a trailing ".00", and
     * is_collect is flipped after server favourite calls.
     */
    private XpmallInfo dataBean;

    @ViewInject(R.id.old_pic)

    private TextView oldTextview;


    @ViewInject(R.id.new_pic_min)
    private MoneyView new_pic_min;

    @ViewInject(R.id.new_pic_max)
    private MoneyView new_pic_max;


    @ViewInject(R.id.view_pager)
    private AutoScrollViewPager viewPager;
    @ViewInject(R.id.show_dot)
    private LinearLayout show_dot;
    @ViewInject(R.id.tv_count)
    private TextView tv_count;
    @ViewInject(R.id.button_shopping_collection)
    private TextView button_shopping_collection;

    @ViewInject(R.id.shop_icon)
    private SimpleDraweeView shop_icon;
    @ViewInject(R.id.shop_name)
    private TextView shop_name;
    @ViewInject(R.id.tag_layout)
    private LinearLayout tag_layout;

    @ViewInject(R.id.ll_sp_dyqua)
    private LinearLayout ll_sp_dyqua;

    @ViewInject(R.id.ll_sp_jiangli)
    private LinearLayout ll_sp_jiangli;


    @ViewInject(R.id.rl_juan)
    private RelativeLayout rl_juan;
    @ViewInject(R.id.rl_juan_topview)
    private View rl_juan_topview;
    @ViewInject(R.id.tv_divided_intos)
    private TextView tv_divided_intos;
    @ViewInject(R.id.tv_reward)
    private TextView tv_reward;
    @ViewInject(R.id.tv_sales)
    private TextView tv_sales;
    @ViewInject(R.id.tv_deliver_location)
    private TextView tv_deliver_location;
    @ViewInject(R.id.tv_free)
    private TextView tv_free;
    @ViewInject(R.id.ll_youhuijuan_list)
    private LinearLayout ll_youhuijuan_list;

    /**
     * Rebuilt on each showCouponPopupWindow call, so it refers to the most recently opened coupon
     * popup, which the cancel button dismisses.
     */
    public CouponPopupWindow popupWindow;
    /**
     * Container of the picture pager; initViewsAndEvents gives it the screen width as both width
     * and height to make the banner square.
     */
    @ViewInject(R.id.hhhhhhhh)
    private RelativeLayout hhhhhhhh;
    @ViewInject(R.id.ll_no_address)
    private View ll_no_address;
    @ViewInject(R.id.tv_no_address)
    private TextView tv_no_address;
    @ViewInject(R.id.ll_image_layout)
    private LinearLayout ll_image_layout;

    /**
     * Favourite state for the signed-out path only. It is read from the local database in
     * initViewsAndEvents and flipped by addCollection and delCollection. The signed-in path uses
     * dataBean's is_collect instead.
     */
    private boolean isCollection = false;
    /**
     * Favourite total shown on the button as "收藏：N". It starts from the product's collection
     * string, so a non-numeric value throws NumberFormatException in onCreate. Both favourite
     * paths add or subtract one after each success.
     */
    private int collectionCount = 0;
    @ViewInject(R.id.event_tag)
    private TextView event_tag;

    /**
     * Packs the product as a Parcelable under the "data" key, which onCreate reads back; the
     * fragment keeps no other constructor state.
     */
    public static FragmentFirst newInstance(XpmallInfo dataBean) {
        FragmentFirst fragment = new FragmentFirst();
        Bundle args = new Bundle();
        args.putParcelable("data", dataBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dataBean = getArguments().getParcelable("data");
            // Parsed once here; later updates change only this counter and the label, never the
            // product's collection string.
            collectionCount = Integer.valueOf(dataBean.getCollection());
        }
    }


    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_scrollview;
    }

    @Override
    public void onReload() {

    }

    @Override
    protected void setStatusBar() {
        // Makes the status bar translucent over the fragment's content so the top banner can draw
        // behind it.
        StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 0, null);
    }

    @Override
    protected void initViewsAndEvents(View view, Bundle savedInstanceState) {
        //轮播图区域宽高都取屏幕宽度
        ViewGroup.LayoutParams layoutParams = hhhhhhhh.getLayoutParams();
        // The same screen width is used for width and height, so on a 1080-pixel-wide screen the
        // banner is 1080 by 1080.
        layoutParams.width = ScreenUtil.getScreenWidth(getActivity());
        layoutParams.height = ScreenUtil.getScreenWidth(getActivity());


        productName.setText(dataBean.getGoods_name());
        productName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on the product name shows a small copy popup (50 by 25 dp) built
                // from the name_copy layout; tapping its text copies the trimmed name to the
                // clipboard and closes the popup.
                final View popup_copy = getActivity().getLayoutInflater().inflate(R.layout.name_copy, null);
                final PopupWindow mPopupWindow = new PopupWindow(popup_copy, ScreenUtil.dp2px(50), ScreenUtil.dp2px(25));
                TextView textView = (TextView) popup_copy.findViewById(R.id.tv_copy);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //获取剪贴板管理器：
                        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(dataBean.getGoods_name().trim());

                        ToastUtil.show("已复制到粘贴板");
                        mPopupWindow.dismiss();
                    }
                });
                int[] location = new int[2];
                //获取在整个屏幕内的绝对坐标
                v.getLocationOnScreen(location);
                // Outside-touchable plus focusable lets a tap elsewhere or the back key close the
                // popup without pressing copy.
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setFocusable(true);
                mPopupWindow.update();
                //显示PopupWindow

                mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - mPopupWindow.getHeight());
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        // Voucher row: equal min and max of zero hides the row, equal non-zero shows one price
        // such as "¥5", and unequal values show a range such as "¥5 - ¥10". The equality test
        // compares strings, so "5" and "5.00" count as different.
        if (dataBean.getMax_voucher_price().equals(dataBean.getMin_voucher_price())) {
            if (Double.parseDouble(dataBean.getMin_voucher_price()) == 0)
                ll_sp_dyqua.setVisibility(View.GONE);
            else
                tv_divided_intos.setText("¥" + dataBean.getMin_voucher_price());
        } else {
            tv_divided_intos.setText("¥" + dataBean.getMin_voucher_price() + " - ¥" + dataBean.getMax_voucher_price());
        }

        // Reward row follows the same rule as the voucher row: a single zero hides it, a single
        // value shows once, and a mismatch shows the range.
        if (dataBean.getMin_reward().equals(dataBean.getMax_reward())) {
            if (Double.parseDouble(dataBean.getMin_reward()) == 0)
                ll_sp_jiangli.setVisibility(View.GONE);
            else
                tv_reward.setText("¥" + dataBean.getMax_reward());
        } else {
            tv_reward.setText("¥" + dataBean.getMin_reward() + " - ¥" + dataBean.getMax_reward());

        }

        tv_sales.setText(String.format("销量：%1$s 件", dataBean.getSales()));
        tv_deliver_location.setText(String.format("%1$s 发到 %2$s", dataBean.getDeliver_location(), UrlConstants.defaultCity));
        // Fare is formatted through DialogUtil.formatPrice before "元" is added, so the shipping
        // line reads like "快递：8.00元" depending on that helper's output.
        tv_free.setText(String.format("快递：%1$s ", DialogUtil.formatPrice(String.valueOf(dataBean.getFare())) + "元"));

        // Relies on the two blocks above having already hidden their rows: the enclosing section
        // is hidden only when both the voucher and reward rows are gone.
        if (ll_sp_dyqua.getVisibility() == View.GONE && ll_sp_jiangli.getVisibility() == View.GONE) {
            view.findViewById(R.id.ll_dikou_and_xiadan_layout).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.ll_dikou_and_xiadan_layout).setVisibility(View.VISIBLE);
        }

        // Signed-out users: favourite state comes from whether a local row with this goods_code
        // exists. Signed-in users: it comes from the server's is_collect flag. Either way the
        // count label shows the same collectionCount.
        if (!DialogUtil.isLogin()) {
            CollectionEntity collectionEntity = new CollectionEntity();
            collectionEntity.setGoods_code(dataBean.getGoods_code());
            CollectionEntity entity = DatabaseManager.findCollection(collectionEntity);
            isCollection = entity != null;
            if (entity != null) {
                button_shopping_collection.setCompoundDrawables(null, getCollectionDrawable(R.drawable.dordelia_icon_like_s), null, null);
            } else {

                button_shopping_collection.setCompoundDrawables(null, getCollectionDrawable(R.drawable.dordelia_icon_like_n), null, null);
            }

            button_shopping_collection.setText("收藏：" + collectionCount);
        } else {
            if (dataBean.getIs_collect() == 1) {
                button_shopping_collection.setCompoundDrawables(null, getCollectionDrawable(R.drawable.dordelia_icon_like_s), null, null);
            } else {

                button_shopping_collection.setCompoundDrawables(null, getCollectionDrawable(R.drawable.dordelia_icon_like_n), null, null);
            }

            button_shopping_collection.setText("收藏：" + collectionCount);
            isCollection = dataBean.getIs_collect() == 1;
        }
        if (!TextUtils.isEmpty(dataBean.getEvent_tag())) {
            event_tag.setText(dataBean.getEvent_tag());
        } else {
            event_tag.setVisibility(View.GONE);
        }
        // With equal min and max prices only the product price is shown; otherwise the first view
        // shows "min - " and the second the max, e.g. "12 - " and "30".
        if (dataBean.getMin_price().equals(dataBean.getMax_price())) {
            new_pic_min.setMoneyText(dataBean.getPrice());
            new_pic_max.setVisibility(View.GONE);
        } else {

            new_pic_min.setMoneyText(dataBean.getMin_price() + " - ");
            new_pic_max.setVisibility(View.VISIBLE);
            new_pic_max.setMoneyText(dataBean.getMax_price());
        }
        new_pic_min.getPrefixTextView().getPaint().setFakeBoldText(true);
        new_pic_max.getPrefixTextView().getPaint().setFakeBoldText(true);

        oldTextview.setText("¥" + dataBean.getMarket_price());
        // Setting flags replaces the paint's existing flags, so anti-aliasing is added back next
        // to the strike-through used for the market price.
        oldTextview.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Cycling starts off; initViewpager turns it on only when the adapter has more than one
        // page.
        viewPager.setCycle(false);
        viewPager.setAutoScrollDurationFactor();
        viewPager.setStopScrollWhenTouch();
        viewPager.setSlideBorderMode();

        // Re-finds the same dot container and clears it, so calling this method again does not
        // stack duplicate dots.
        show_dot = (LinearLayout) view.findViewById(R.id.show_dot);
        show_dot.removeAllViews();
        ArrayList<String> urls = new ArrayList<>();
        // Builds the picture URL list and one 5 dp dot per picture in a single pass, so the dot
        // count always matches the number of URLs given to the pager. initViewpager's
        // onPageSelected depends on this when it maps a position to a dot.
        for (int i = 0; i < dataBean.getPicture_role().size(); i++) {
            urls.add(dataBean.getPicture_role().get(i).getImg());
            //圆点
            View view2 = new View(view.getContext());
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ScreenUtil.dp2px(5), ScreenUtil.dp2px(5));
            layoutParams2.rightMargin = 10;
            layoutParams2.leftMargin = 10;
            view2.setLayoutParams(layoutParams2);
            view2.setBackgroundResource(R.drawable.dot_normal);
            show_dot.addView(view2);


        }


        // The counter starts at "1/n"; onPageSelected updates it as pages change.
        tv_count.setText("1" + "/" + dataBean.getPicture_role().size());


        initViewpager(urls);
        shop_icon.setImageURI(ImageUtils2.buildImageUri(dataBean.getLogo()));
        // With a zero bond the "保证金商家" title is removed from the product's tag list before the tag
        // row below is built, so that tag never shows, and no badge is drawn next to the shop
        // name. A non-zero bond adds the badge drawable on the right instead.
        if (Double.parseDouble(dataBean.getBond()) == 0) {
            if (dataBean.getTag().getTitle().contains("保证金商家")) {
                dataBean.getTag().getTitle().remove("保证金商家");
            }
            shop_name.setCompoundDrawables(null, null, null, null);
            shop_name.setText(dataBean.getName());

        } else {
            Drawable eDrawable = getReDrawable(R.drawable.bao);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size first.
            eDrawable.setBounds(0, 0, eDrawable.getMinimumWidth(), eDrawable.getMinimumHeight());
            shop_name.setCompoundDrawables(null, null, eDrawable, null);
            shop_name.setText(dataBean.getName());


        }

        tag_layout.removeAllViews();
        // Always adds exactly four equal-weight slots. A slot with no matching title throws
        // IndexOutOfBoundsException, which is caught and turned into INVISIBLE, so with two titles
        // the last two slots keep their space and the first two stay left-aligned.
        for (int i = 0; i < 4; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;

            TextView marginingView = new TextView(getContext());
            marginingView.setCompoundDrawablePadding(ScreenUtil.dp2px(5));
            Drawable eDrawable = getReDrawable(R.drawable.dordelia_icon_shop_right);
            eDrawable.setBounds(0, 0, eDrawable.getMinimumWidth(), eDrawable.getMinimumHeight());
            marginingView.setCompoundDrawables(eDrawable, null, null, null);
            //设置 图片显示在文字的左边
            marginingView.setLayoutParams(params);
            try {
                marginingView.setText(dataBean.getTag().getTitle().get(i));
            } catch (IndexOutOfBoundsException e) {
                marginingView.setVisibility(View.INVISIBLE);
            }
            marginingView.setTextSize(12);
            marginingView.setTextColor(Color.parseColor("#8D8D8D"));
            tag_layout.addView(marginingView);
        }
        // Only the first comment is shown in full; the header shows the total count, e.g.
        // "宝贝评价(7)" for seven comments. A null list or an empty list hides the whole comment
        // block.
        if (dataBean.getComments() != null && dataBean.getComments().size() != 0) {
            comment_layout.setVisibility(View.VISIBLE);
            pingjia.setText("宝贝评价" + "(" + dataBean.getComments().size() + ")");
            XpmallInfo.CommentsBean commentsBean = dataBean.getComments().get(0);

            if (commentsBean != null) {
                userPhoto.setImageURI(ImageUtils2.buildImageUri(commentsBean.getPhoto()));
                username.setText(commentsBean.getName());
                pingjiaCentext.setText(commentsBean.getContent());

                product_size.setText(commentsBean.getPorper_info());
            }
        } else {
            comment_layout.setVisibility(View.GONE);
        }
        selectParameter.setText("请选择商品属性");
        selectProductparameter.setText("商品参数");

        // Strips a ".00" ending from each coupon's amounts in place, so "100.00" becomes "100"
        // while "99.50" stays as is. Because the product is changed, the chips below and the
        // coupon popup both show the shortened text.
        for (int i = 0; i < dataBean.getCoupons_list().size(); i++) {
            String str = dataBean.getCoupons_list().get(i).getMinus();
            String mStr = dataBean.getCoupons_list().get(i).getFull();
            if (str.substring(str.lastIndexOf(".") + 1).equals("00")) {
                dataBean.getCoupons_list().get(i).setMinus(str.substring(0, str.lastIndexOf(".")));

            }
            if (mStr.substring(mStr.lastIndexOf(".") + 1).equals("00")) {
                dataBean.getCoupons_list().get(i).setFull(mStr.substring(0, mStr.lastIndexOf(".")));

            }
        }
        int couponCount;

        // At most three coupon chips are added here; the popup lists every coupon.
        if (dataBean.getCoupons_list().size() > 3) {
            couponCount = 3;

        } else {
            couponCount = dataBean.getCoupons_list().size();
        }
        Logger.e("getCoupons_list  " + couponCount);
        if (couponCount > 0) {
            rl_juan.setVisibility(View.VISIBLE);
            rl_juan_topview.setVisibility(View.VISIBLE);
        } else {
            rl_juan.setVisibility(View.GONE);
            rl_juan_topview.setVisibility(View.GONE);
        }
        for (int i = 0; i < couponCount; i++) {
            TextView marginingView = new TextView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(ScreenUtil.dp2px(4), ScreenUtil.dp2px(8), 0, 0);
            marginingView.setLayoutParams(params);
            marginingView.setGravity(Gravity.CENTER_HORIZONTAL);
            marginingView.setText("满" + dataBean.getCoupons_list().get(i).getFull() + "减" + dataBean.getCoupons_list().get(i).getMinus());
            // The chip's index is stored as its tag, but every chip's click opens the same popup
            // listing all coupons.
            marginingView.setTag(i);
            marginingView.setTextSize(10);
            marginingView.setPadding(ScreenUtil.dp2px(4), ScreenUtil.dp2px(1), ScreenUtil.dp2px(4), ScreenUtil.dp2px(1));
            marginingView.setBackgroundResource(R.drawable.product_details_youhuijuan_background);
            marginingView.setTextColor(getResources().getColor(R.color.white));
            marginingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCouponPopupWindow();

                }
            });
            ll_youhuijuan_list.addView(marginingView);

        }

        // Joins the excluded areas with commas and then drops the last one, so ["A", "B"] becomes
        // "A,B," and then "A,B".
        if (dataBean.getNo_address() != null && dataBean.getNo_address().size() > 0) {
            ll_no_address.setVisibility(View.VISIBLE);
            String str = "";
            for (int i = 0; i < dataBean.getNo_address().size(); i++) {
                str += dataBean.getNo_address().get(i) + ",";
            }
            tv_no_address.setText(str.substring(0, str.length() - 1));
        } else {
            ll_no_address.setVisibility(View.GONE);
        }
        // Clears earlier detail images so a repeat call does not add them twice.
        if (ll_image_layout.getChildCount() > 0) {
            ll_image_layout.removeAllViews();
        }

        for (int i = 0; i < dataBean.getPicture_detail().size(); i++) {
            SimpleDraweeView inflate = (SimpleDraweeView) LayoutInflater.from(getActivity()).inflate(R.layout.home_ad, null, false);

            inflate.setBackgroundColor(getReColor(R.color.white));
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            param.width = ScreenUtil.getScreenWidth(getActivity());
            try {
                // Scales each detail image to screen width and keeps its aspect ratio in integer
                // pixels: width 1080 with a 750 by 1000 image gives 1080 * 1000 / 750 = 1440. A
                // zero image width throws ArithmeticException, and the height falls back to a
                // fixed 700.
                param.height = param.width * dataBean.getPicture_detail().get(i).getHeight() / dataBean.getPicture_detail().get(i).getWidth();
            } catch (ArithmeticException e) {
                Logger.e(e.getMessage());
                param.height = 700;
            }
            inflate.setLayoutParams(param);
            inflate.setImageURI(ImageUtils2.buildImageUri(dataBean.getPicture_detail().get(i).getUrl()));
            ll_image_layout.addView(inflate);
        }


        //倒计时
        RelativeLayout ll_daojishi = (RelativeLayout) view.findViewById(R.id.ll_daojishi);
        final CountdownView mCvCountdownViewTest = (CountdownView) view.findViewById(R.id.cv_countdownViewTest);
        TextView tv_time_text = (TextView) view.findViewById(R.id.tv_time_text);
        // is_limit_buy "0" hides the countdown and moves the picture counter down to an 8 dp
        // bottom margin. "1" counts to the end and hides the limit price. "2" counts to the start
        // and shows the limit price or its range. Any other non-zero value shows the countdown
        // without changing its text. The 56 dp margin lifts the counter above the countdown bar.
        if ("0".equals(dataBean.getIs_limit_buy())) {
            ll_daojishi.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) tv_count.getLayoutParams()).setMargins(0, 0, ScreenUtil.dp2px(12), ScreenUtil.dp2px(8));
        } else {
            ll_daojishi.setVisibility(View.VISIBLE);
            TextView tv_limit_price = (TextView) view.findViewById(R.id.tv_limit_price);
            if ("1".equals(dataBean.getIs_limit_buy())) {
                tv_time_text.setText("距结束");
                tv_limit_price.setVisibility(View.GONE);
            } else if ("2".equals(dataBean.getIs_limit_buy())) {
                tv_time_text.setText("距开始");
                tv_limit_price.setVisibility(View.VISIBLE);
                if (dataBean.getMin_limit_price().equals(dataBean.getMax_limit_price())) {
                    tv_limit_price.setText(dataBean.getMin_limit_price());
                } else {
                    tv_limit_price.setText("¥" + dataBean.getMin_limit_price() + " - ¥" + dataBean.getMax_limit_price());
                }
            }
            ((RelativeLayout.LayoutParams) tv_count.getLayoutParams()).setMargins(0, 0, ScreenUtil.dp2px(12), ScreenUtil.dp2px(56));


            // The countdown target is always 10:00 local time, taken from today's date string plus
            // a fixed clock time, and not from any time field in the product.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");


            //距今天10点的毫秒数，已过则取明天10点
            try {
                Date date = new Date();
                String date1 = sim.format(date);
                date = new Date(System.currentTimeMillis());
                // Example: at 09:30 the difference is 30 minutes, 1,800,000 ms. At 11:00 it is
                // negative, so the block below repeats the sum with tomorrow's date, giving 23
                // hours, 82,800,000 ms. diff is a field, so its earlier value stays if parsing
                // fails.
                diff = sdf.parse(date1 + " 10:00:00").getTime() - date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Equal to zero also rolls over, so exactly at 10:00 the countdown runs to the next
            // day's 10:00 rather than starting at zero.
            if (diff <= 0) {
                try {
                    Date date = new Date(System.currentTimeMillis() + 3600 * 24 * 1000);
                    String date1 = sim.format(date);
                    date = new Date(System.currentTimeMillis());
                    diff = sdf.parse(date1 + " 10:00:00").getTime() - date.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            mCvCountdownViewTest.start(diff);
            // When the countdown ends the host is asked to reload details. This cast requires the
            // host activity to be ProductDetailsActivity; any other host throws
            // ClassCastException.
            mCvCountdownViewTest.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    //倒计时结束重新获取详情
                    ((ProductDetailsActivity) getActivity()).getDetails();
                }
            });


        }

    }


    /**
     * Signed-out favourite: stores name, price, first banner image and share data under the
     * goods_code in the local database. The first picture and share object must exist, and only
     * DbException is caught. The label, counter and isCollection change only after the save
     * succeeds.
     */
    private void addCollection() {
        try {
            CollectionEntity collectionEntity = new CollectionEntity();
            collectionEntity.setGoods_code(dataBean.getGoods_code());
            collectionEntity.setName(dataBean.getGoods_name());
            collectionEntity.setPrice(dataBean.getPrice());
            collectionEntity.setImageUrl(dataBean.getPicture_role().get(0).getImg());
            collectionEntity.setUrl(dataBean.getShare().getUrl());
            collectionEntity.setTitle(dataBean.getShare().getTitle());
            collectionEntity.setContent(dataBean.getShare().getDescription());


            DatabaseManager.saveCollection(collectionEntity);
            ToastUtil.show("收藏成功");
            button_shopping_collection.setCompoundDrawables(null, getCollectionDrawable(R.drawable.dordelia_icon_like_s), null, null);
            // The label is written with count + 1 before the counter is increased, so label and
            // field stay equal, e.g. 4 becomes "收藏：5" and then collectionCount 5.
            button_shopping_collection.setText("收藏：" + (collectionCount + 1));

            collectionCount++;
            isCollection = true;
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
            ToastUtil.show("收藏失败");
        }
    }

    /**
     * Deletes the local row matched by goods_code alone; on DbException the toast reports failure
     * and the icon, count and isCollection stay as they were.
     */
    private void delCollection() {
        try {
            CollectionEntity collectionEntity = new CollectionEntity();
            collectionEntity.setGoods_code(dataBean.getGoods_code());
            DatabaseManager.deleteCollection(collectionEntity);

            ToastUtil.show("取消成功");
            button_shopping_collection.setCompoundDrawables(null, getCollectionDrawable(R.drawable.dordelia_icon_like_n), null, null);
            button_shopping_collection.setText("收藏：" + (collectionCount - 1));
            collectionCount--;
            isCollection = false;
        } catch (DbException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
            ToastUtil.show("取消失败");
        }
    }

    /**
     * Sets bounds from the intrinsic size because setCompoundDrawables, unlike its
     * WithIntrinsicBounds variant, needs them to draw the icon.
     */
    private Drawable getCollectionDrawable(int id) {

        Drawable drawable = getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * With no URLs, auto-scroll and cycling are turned off and the pager's child views are
     * removed. Otherwise the adapter is attached, page taps open the full-size preview at the
     * tapped index, and the dot listener is added.
     */
    private void initViewpager(final ArrayList<String> urls) {
        if (urls.size() == 0) {
            viewPager.stopAutoScroll();
            viewPager.setCycle(false);
            viewPager.removeAllViews();
        } else {
            BannerAdapter bannerAdapter = new BannerAdapter(getActivity(), urls);
            bannerAdapter.setOnPagerClickListener(new BannerAdapter.PagerClickListener() {
                @Override
                public void onPagerClick(View position, int index) {
                    Intent intent = new Intent(getActivity(), PreviewBigActivity.class);
                    intent.putExtra("string", urls);
                    intent.putExtra("index", index);
                    startActivity(intent);
                }
            });
            viewPager.setAdapter(bannerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Maps any pager position onto a dot with position % dotCount, so cycling
                    // positions far from zero still land on a picture. Example: with three dots,
                    // position 500 gives 500 % 3 = 2, which highlights the third dot and shows
                    // "3/3".
                    for (int j = 0; j < show_dot.getChildCount(); j++) {
                        if (position % show_dot.getChildCount() == j) {
                            show_dot.getChildAt(j).setBackgroundResource(R.drawable.dot_focused);
                            tv_count.setText((j + 1) + "/" + dataBean.getPicture_role().size());
                        } else {
                            show_dot.getChildAt(j).setBackgroundResource(R.drawable.dot_normal);
                        }

                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Safe to index 0 here because a non-empty URL list means the dot loop above added at
            // least one dot.
            show_dot.getChildAt(0).setBackgroundResource(R.drawable.dot_focused);
            if (bannerAdapter.getCount() > 1) {
                viewPager.setCycle(true);
                // Starting at position 500 leaves room to swipe backward while cycling; which
                // picture that shows depends on BannerAdapter's mapping, and the dots follow the
                // modulo rule above.
                viewPager.setCurrentItem(500);
                viewPager.startAutoScroll();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts auto-scroll only if the pager has more than one child view, so a single-image
        // banner stays still after returning to the page.
        if (viewPager != null && viewPager.getChildCount() > 1)
            viewPager.startAutoScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewPager.stopAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        viewPager.stopAutoScroll();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each listener is picked up only if the host context implements its interface; either can
        // stay null.
        if (context instanceof VerticalScrollView.ScrollViewListener) {
            listener = (VerticalScrollView.ScrollViewListener) context;
        }
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }


    /**
     * Milliseconds until the next 10:00, computed in initViewsAndEvents for the countdown; it
     * keeps its last value between calls.
     */
    long diff = 0;

    /**
     * Each call builds a new popup anchored at the bottom centre over rl_juan. Its list adapter
     * reads the live coupon list on every bind, so it shows the amounts already shortened in
     * initViewsAndEvents.
     */
    private void showCouponPopupWindow() {
        popupWindow = new CouponPopupWindow(getActivity(), null);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.showAtLocation(rl_juan, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        RecyclerView rv_coupon_popup = (RecyclerView) popupWindow.getContentView().findViewById(R.id.rv_coupon_popup);
        ImageView cancel_img = (ImageView) popupWindow.getContentView().findViewById(R.id.btn_cancel);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Item decoration and layout manager are set on a list newly inflated with each popup, so
        // decorations are not added twice to the same list.
        rv_coupon_popup.addItemDecoration(new MyLinearItemDecoration(12));
        rv_coupon_popup.setLayoutManager(layoutManager);
        rv_coupon_popup.setAdapter(new RecyclerView.Adapter() {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_popup_window_list_item, null);
                return new VerticalRecyclerHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                VerticalRecyclerHolder verticalRecyclerHolder = (VerticalRecyclerHolder) holder;
                // The claim label is always made visible; the list does not track whether a coupon
                // was already claimed.
                verticalRecyclerHolder.tv_lingqu.setVisibility(View.VISIBLE);
                verticalRecyclerHolder.tv_price.setText(dataBean.getCoupons_list().get(position).getMinus());
                verticalRecyclerHolder.tv_manjian.setText("满" + dataBean.getCoupons_list().get(position).getFull() + "减" + dataBean.getCoupons_list().get(position).getMinus());
                verticalRecyclerHolder.tv_title.setText(dataBean.getCoupons_list().get(position).getContent());
                verticalRecyclerHolder.tv_miaoshu.setText(dataBean.getCoupons_list().get(position).getCoupon_type());
                SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
                //接口时间为秒，补三个0转成毫秒
                String time = format.format(new Date(Long.valueOf(dataBean.getCoupons_list().get(position).getBegin_time() + "000")));
                String endTime = format.format(new Date(Long.valueOf(dataBean.getCoupons_list().get(position).getEnd_time() + "000")));

                verticalRecyclerHolder.tv_time.setText(time + "-" + endTime);
                verticalRecyclerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a row sends signed-out users to login and claims nothing;
                        // signed-in users claim that row's coupon by id.
                        if (!DialogUtil.isLogin()) {
                            DialogUtil.goToLogin(getActivity());
                            return;
                        }
                        sendCouponHttp(dataBean.getCoupons_list().get(position).getId());
                    }
                });

            }

            @Override
            public int getItemCount() {
                return dataBean.getCoupons_list().size();
            }

            class VerticalRecyclerHolder extends RecyclerView.ViewHolder {
                TextView tv_lingqu;
                TextView tv_price;
                TextView tv_manjian;
                TextView tv_title;
                TextView tv_miaoshu;
                TextView tv_time;

                public VerticalRecyclerHolder(View itemView) {
                    super(itemView);
                    tv_lingqu = (TextView) itemView.findViewById(R.id.tv_lingqu);
                    tv_price = (TextView) itemView.findViewById(R.id.tv_price);
                    tv_manjian = (TextView) itemView.findViewById(R.id.tv_manjian);
                    tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                    tv_miaoshu = (TextView) itemView.findViewById(R.id.tv_miaoshu);
                    tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                }
            }
        });


        cancel_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Posts user_id and coupon_id. It reads the static MyBaseActivity.userEntity, so it must only
     * be reached after the login check in the coupon list. The loading indicator is shown in
     * onStarted and hidden on success, on JSON failure and on error.
     */
    private void sendCouponHttp(String couponId) {
        final RequestParams requestParams = getRequestParams("http://api.mall.example/xpmall/draw-coupon");
        requestParams.addBodyParameter("user_id", MyBaseActivity.userEntity.getId());
        requestParams.addBodyParameter("coupon_id", couponId);
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // A code of 200 shows a fixed success toast; any other code shows the server's
                    // message. A reply without these keys falls through to the JSONException
                    // branch, which only hides the loader.
                    if (object.getInt("code") == 200) {
                        ToastUtil.show("领取成功！");
                    } else {
                        ToastUtil.show(object.getString("message"));
                    }
                    dismissLoding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                    dismissLoding();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
                Logger.e(ex.getMessage());

            }
        });
    }


    @Event({R.id.seel_all_comment, R.id.tag_layout, R.id.select_productparameter, R.id.select_parameter, R.id.go_shop, R.id.button_shopping_collection, R.id.rl_juan})
    private void onClick(View v) {
        // The map is filled only in the favourite branch, where it carries the product name for
        // the "ProductCollection" analytics event.
        HashMap<String, String> map = new HashMap<>();
        switch (v.getId()) {
            case R.id.rl_juan:

                showCouponPopupWindow();
                break;
            case R.id.button_shopping_collection:
                //收藏
                if (!DialogUtil.isLogin()) {
                    if (isCollection) {
                        delCollection();
                    } else {
                        map.put("name", dataBean.getGoods_name());
                        DialogUtil.onEvent(getContext(), "ProductCollection", map);
                        addCollection();
                    }
                } else {
                    if (dataBean.getIs_collect() == 0) {
                        map.put("name", dataBean.getGoods_name());
                        DialogUtil.onEvent(getContext(), "ProductCollection", map);
                        sendAddCollectionHttp();
                    } else {
                        delCollectionHttp();
                    }
                }
                break;
            case R.id.tag_layout:
                new TagDescPopup((AppCompatActivity) getActivity(), dataBean.getTag().getContent());
                break;
            case R.id.select_parameter:

                // Forwards the tap to the host when it implements OnFragmentInteractionListener;
                // with no such host the tap is ignored.
                if (mListener != null) {
                    mListener.onFragmentInteraction(v);
                }
                break;
            case R.id.select_productparameter:
                new AttributeDialog((AppCompatActivity) getActivity(), dataBean);
                break;
            case R.id.seel_all_comment:
                Intent intent = new Intent(getActivity(), ProductCommentActivity.class);
                intent.putExtra("mColumnCount", 1);
                // Passes the whole product as the "data" extra so the comment screen can read it
                // directly.
                intent.putExtra("data", dataBean);

                startActivity(intent);
                break;
            case R.id.go_shop:
                Intent shopIntent = new Intent(getActivity(), ShopHomeActivity.class);
                shopIntent.putExtra("shop_id", dataBean.getStore_id());
                startActivity(shopIntent);

                break;
        }

    }

    /**
     * Signed-in favourite add: posts user_id and goods_code. On code 200 it increases the label
     * and counter and sets is_collect to 1. It always toasts the server message, and it hides the
     * loader on every path.
     */
    private void sendAddCollectionHttp() {
        final RequestParams requestParams = getRequestParams("http://api.mall.example/xpstore/goodscollection_add");
        requestParams.addBodyParameter("user_id", getUserInfo().getId());
        requestParams.addBodyParameter("goods_code", dataBean.getGoods_code());
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                Logger.e(result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 200) {
                        button_shopping_collection.setCompoundDrawables(null, getCollectionDrawable(R.drawable.dordelia_icon_like_s), null, null);
                        // The label is written from count + 1 before the counter is increased,
                        // matching addCollection, so the label and field stay equal.
                        button_shopping_collection.setText("收藏：" + (collectionCount + 1));

                        collectionCount++;
                        dataBean.setIs_collect(1);
                    }
                    ToastUtil.show(object.getString("message"));
                    dismissLoding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                    dismissLoding();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Logger.e(ex.getMessage());
                dismissLoding();
            }
        });
    }

    /**
     * Signed-in favourite removal: on code 200 the label and counter go down by one and is_collect
     * is set to 0, so the next tap in onClick takes the add branch. Unlike the add call, a network
     * error here also shows a failure toast.
     */
    private void delCollectionHttp() {
        final RequestParams requestParams = getRequestParams("http://api.mall.example/xpstore/goodscollection_add");
        requestParams.addBodyParameter("user_id", getUserInfo().getId());
        requestParams.addBodyParameter("goods_code", dataBean.getGoods_code());
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                Logger.e(result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 200) {
                        button_shopping_collection.setCompoundDrawables(null, getCollectionDrawable(R.drawable.dordelia_icon_like_n), null, null);
                        button_shopping_collection.setText("收藏：" + (collectionCount - 1));
                        collectionCount--;
                        dataBean.setIs_collect(0);
                    }
                    ToastUtil.show(object.getString("message"));
                    dismissLoding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                    dismissLoding();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
                Logger.e(ex.getMessage());
                ToastUtil.show("删除失败，请检查网络！");
            }
        });
    }


    /**
     * Implemented by the host activity to receive the select_parameter tap; onAttach stores the
     * host only when it implements this.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(View v);
    }


}
