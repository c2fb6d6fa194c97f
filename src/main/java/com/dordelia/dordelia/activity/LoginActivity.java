/*
 * Hosts login and register fragments in a two-page ViewPager under a custom tab header. The page
 * index starts from the intent's index extra, defaulting to 0. Page swipes and tab taps both
 * update it, and initTab restyles the header for the current page. onResume moves the pager back
 * to the stored index.
 */
package com.dordelia.dordelia.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.FragmentAdapter;
import com.dordelia.dordelia.fragment.BaseFragment;
import com.dordelia.dordelia.fragment.LoginFragment;
import com.dordelia.dordelia.fragment.RegisterFragment;
import com.dordelia.dordelia.init.MyBaseActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class LoginActivity extends MyBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tab_layout)
    private LinearLayout tab_layout;
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.iv_login)
    private ImageView iv_login;
    @ViewInject(R.id.iv_register)
    private ImageView iv_register;
    @ViewInject(R.id.ll_register_layout)
    private RelativeLayout ll_register_layout;
    @ViewInject(R.id.ll_login_layout)
    private RelativeLayout ll_login_layout;
    private TextView tv_register;
    private TextView tv_login;
    private ViewPager fviewPager;
    private LoginFragment loginFragment;
    private RegisterFragment registerFragment;
    private ArrayList<BaseFragment> framents = new ArrayList<BaseFragment>();
    /**
     * Current page: 0 for login and 1 for register. onPageSelected keeps it up to date, and
     * onResume applies it.
     */
    private int index = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //取消顶部标题栏
        setFull();
        super.onCreate(savedInstanceState);
        //进行初始化
        loginFragment = new LoginFragment();
        registerFragment = new RegisterFragment();
        index = getIntent().getIntExtra("index", 0);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_and_register_layout;
    }

    private void initView() {
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_register = (TextView) findViewById(R.id.tv_register);
        fviewPager = (ViewPager) findViewById(R.id.login_and_register_pager);
        loginFragment.setTitle("用户登录");
        registerFragment.setTitle("快速注册");
        framents.add(loginFragment);
        framents.add(registerFragment);
        // With only two pages, an offscreen limit of 1 keeps both fragments alive.
        fviewPager.setOffscreenPageLimit(1);

        // The order of framents fixes the page indices: login is page 0 and register page 1,
        // matching initTab and onClick.
        FragmentAdapter mAdapter = new FragmentAdapter(getSupportFragmentManager(), framents);
        fviewPager.setAdapter(mAdapter);
        fviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                index = arg0;
                initTab(index);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        ll_login_layout.setOnClickListener(this);
        ll_register_layout.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        // Styles the header for the starting index before any page-change event; a value other
        // than 0 or 1 leaves the header unstyled.
        initTab(index);
    }

    @Override
    public void onClick(View v) {
        switch ( v.getId() ) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.ll_login_layout:
                // When this changes the page, onPageSelected fires and updates index and the tab
                // styling.
                fviewPager.setCurrentItem(0);
                break;
            case R.id.ll_register_layout:
                fviewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * 0 highlights the login tab and 1 the register tab; any other value changes nothing.
     */
    private void initTab(int index) {
        switch ( index ) {
            case 0:
                setText(tv_login, tv_register, iv_login, iv_register);
                break;
            case 1:
                setText(tv_register, tv_login, iv_register, iv_login);
                break;
        }

    }

    /**
     * The first text and image pair is the selected tab: white bold text and a visible indicator.
     * The second gets the white_transparent80 color, normal weight and an INVISIBLE indicator,
     * which keeps its space in the layout.
     */
    private void setText(TextView tv_0, TextView tv_1, ImageView iv_0, ImageView iv_1) {
        tv_0.setTextColor(getResources().getColor(R.color.white));
        TextPaint tp = tv_0.getPaint();
        tv_0.setVisibility(View.VISIBLE);
        tp.setFakeBoldText(true);

        tv_1.setTextColor(getResources().getColor(R.color.white_transparent80));
        tv_1.setVisibility(View.VISIBLE);
        tp = tv_1.getPaint();
        tp.setFakeBoldText(false);
        iv_0.setVisibility(View.VISIBLE);
        iv_1.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        // Shows the stored page, which on first start is the intent's index extra.
        fviewPager.setCurrentItem(index);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the page index once the activity is destroyed.
        index = 0;
    }

}
