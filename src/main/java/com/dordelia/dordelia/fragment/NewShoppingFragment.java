/*
 * Shows three child list pages in a ViewPager under a row of three tappable tab frames. Tapping a
 * frame moves the pager. Each page change stores the position in the static index, restyles the
 * labels and underlines, and reports an analytics event carrying the tab's label text. The child
 * fragments are built in onCreate and handed to the adapter when the view is set up. The static
 * fviewPager and index outlive the view: onResume looks the pager up again and returns to index,
 * and onDestroy resets index to 0.
 */
package com.dordelia.dordelia.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.log.util.Logger;
import com.squareup.otto.Subscribe;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.FragmentAdapter;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;

/**
 * 本地、旅拍、写真三个分类页
 */
public class NewShoppingFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Filled by xUtils view injection; initView and initTab use these, so injection has to have
	 * happened before initViewsAndEvents runs.
	 */
	@ViewInject(R.id.tab_layout)
	private LinearLayout tab_layout;
	@ViewInject(R.id.ll_hunsha_layout)
	private FrameLayout ll_hunsha_layout;
	@ViewInject(R.id.ll_lvpai_layout)
	private FrameLayout ll_lvpai_layout;
	@ViewInject(R.id.ll_xiezhen_layout)
	private FrameLayout ll_xiezhen_layout;

	/**
	 * Underline views under each label; after setText exactly one of them is visible.
	 */
	@ViewInject(R.id.tv_hunsha_xian)
	private TextView tv_hunsha_xian;
	@ViewInject(R.id.tv_lvpai_xian)
	private TextView tv_lvpai_xian;
	@ViewInject(R.id.tv_xiezhen_xian)
	private TextView tv_xiezhen_xian;

	/**
	 * Labels looked up by hand in initView rather than injected.
	 */
	private TextView tv_hunsha, tv_lvpai, tv_xiezhen;

	/**
	 * Static, so every instance and any other class share one reference, which can point at a view
	 * that is no longer shown.
	 */
	public static ViewPager fviewPager;
	private ArrayList<BaseFragment> framents = new ArrayList<>();
	private NewShoppingListFragment wf;        // 本地
	private XieZhenListFragment xzlf;        // 写真
	private ShootingByTravelingFragment mShootingByTravelingFragment; // 旅拍

	private View new_shopping_fragment_title_layout;

	/**
	 * Selected page, 0 to 2; static so it survives a view rebuild until onDestroy sets it back to
	 * 0.
	 */
	public static int index = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built once per fragment instance, so a rebuilt view hands the same page objects to the
		// new adapter.
		wf = new NewShoppingListFragment();
		mShootingByTravelingFragment = ShootingByTravelingFragment.newInstance();
		xzlf = new XieZhenListFragment();
	}

	@Override
	public int getContentViewLayoutID() {
		return R.layout.fragment_new_shopping;
	}

	@Override
	protected void initViewsAndEvents(View rootView, Bundle onSavedInstance) {
		// Pads the title bar by the status bar height, because setStatusBar makes the status bar
		// translucent over the content.
		int statusBarHeight = ScreenUtil.getStatusBarHeight(getActivity());
		new_shopping_fragment_title_layout = rootView.findViewById(R.id.new_shopping_fragment_title_layout);
		new_shopping_fragment_title_layout.setPadding(0, statusBarHeight, 0, 0);

		initView(rootView);
	}

	@Override
	public void onReload() {
	}

	private void initView(View rootView) {

		tv_hunsha = (TextView) rootView.findViewById(R.id.tv_hunsha);
		tv_lvpai = (TextView) rootView.findViewById(R.id.tv_lvpai);
		tv_xiezhen = (TextView) rootView.findViewById(R.id.tv_xiezhen);
		fviewPager = (ViewPager) rootView.findViewById(R.id.pager);

		wf.setTitle("本地");
		mShootingByTravelingFragment.setTitle("旅拍");
		xzlf.setTitle("写真");
		// framents outlives the view while initView runs on each view creation, so without
		// clearing it the list would grow to 6, then 9 pages.
		framents.clear();
		// This order fixes the positions that onClick and initTab rely on: 0 wf, 1
		// mShootingByTravelingFragment, 2 xzlf.
		framents.add(wf);
		framents.add(mShootingByTravelingFragment);
		framents.add(xzlf);

		// With three pages, a limit of 2 keeps all of them alive, so switching tabs never rebuilds
		// a page.
		fviewPager.setOffscreenPageLimit(2);
		fviewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), framents));

		fviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float v, int i1) {

			}

			@Override
			public void onPageSelected(int position) {
				index = position;
				initTab(index);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		ll_hunsha_layout.setOnClickListener(this);
		ll_xiezhen_layout.setOnClickListener(this);
		ll_lvpai_layout.setOnClickListener(this);
		// The pager does not fire onPageSelected for the page it starts on, so the restored tab is
		// styled here.
		initTab(index);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_hunsha_layout:
				fviewPager.setCurrentItem(0);
				break;
			case R.id.ll_lvpai_layout:
				fviewPager.setCurrentItem(1);
				break;
			case R.id.ll_xiezhen_layout:
				fviewPager.setCurrentItem(2);
				break;
			default:
				break;
		}
	}

	private void initTab(int index) {
		HashMap<String, String> event = new HashMap<>();
		// Needs tab_layout's child at index to be a LinearLayout whose first child is a
		// FrameLayout whose first child is a TextView. For example, index 1 sends the label text
		// of the second tab as "name".
		FrameLayout first = (FrameLayout) ((LinearLayout) tab_layout.getChildAt(index)).getChildAt(0);
		TextView child = (TextView) first.getChildAt(0);
		event.put("name", child.getText().toString());
		DialogUtil.onEvent(getActivity(), "Photography", event);
		// An index outside 0 to 2 still sends the event but leaves the styling unchanged.
		switch (index) {
			case 0:
				setText(tv_hunsha, tv_xiezhen, tv_lvpai, tv_hunsha_xian, tv_xiezhen_xian, tv_lvpai_xian);
				break;
			case 1:
				setText(tv_lvpai, tv_xiezhen, tv_hunsha, tv_lvpai_xian, tv_xiezhen_xian, tv_hunsha_xian);
				break;
			case 2:
				setText(tv_xiezhen, tv_hunsha, tv_lvpai, tv_xiezhen_xian, tv_hunsha_xian, tv_lvpai_xian);
				break;
		}
	}

	/**
	 * The first and fourth arguments are the selected label and its underline: dark text, fake
	 * bold, underline shown. The other labels turn light and plain. Their underlines become
	 * INVISIBLE rather than GONE, so they keep their space and the labels do not shift.
	 */
	private void setText(TextView textView, TextView otherView1, TextView otherView2, TextView textViewxian, TextView otherViewxian1, TextView otherViewxian2) {
		textView.setTextColor(getResources().getColor(R.color.text_color_33));
		TextPaint tp = textView.getPaint();
		textView.setVisibility(View.VISIBLE);
		tp.setFakeBoldText(true);
		otherView1.setTextColor(getResources().getColor(R.color.text_color_99));
		otherView1.setVisibility(View.VISIBLE);
		tp = otherView1.getPaint();
		tp.setFakeBoldText(false);
		otherView2.setTextColor(getResources().getColor(R.color.text_color_99));
		otherView2.setVisibility(View.VISIBLE);
		tp = otherView2.getPaint();
		tp.setFakeBoldText(false);
		textViewxian.setVisibility(View.VISIBLE);
		otherViewxian1.setVisibility(View.INVISIBLE);
		otherViewxian2.setVisibility(View.INVISIBLE);


	}

	@Override
	public void onResume() {
		// Takes the shared pager back from another home screen that set or cleared it.
		fviewPager = (ViewPager) getView().findViewById(R.id.pager);
		// Restores the stored page before super.onResume runs.
		fviewPager.setCurrentItem(index);
		super.onResume();
	}

	@Override
	protected void setStatusBar() {
		if (getActivity() != null) {
			StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 100, null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets the shared index so the next instance starts on the first page.
		index = 0;
		// The shared pager is let go only when it is this screen's own.
		if (fviewPager != null && fviewPager.getContext() == getActivity()) {
			fviewPager = null;
		}
	}

	@Override
	@Subscribe
	public void notify(NotifyMessage NotifyMessage) {
		switch (NotifyMessage.getMessageCode()) {
			// Code 5 is only logged here.
			case 5:
				Logger.e(NotifyMessage.toString());
				break;

		}
	}
}
