/*
 * Fetches a JSON description from the server and parses it into the static nhse. The result then
 * builds a two-page ViewPager of TaoCanFragment and ZhuanShuFragment, whose tab labels and page
 * titles come from the response. A fetch runs on view setup, on activity creation, on reload, and
 * when a notify message with code 5 arrives. Each successful fetch rebuilds the page list, the
 * adapter and the page listener. Hidden-state changes and resumes are forwarded to both child
 * pages, and the static index keeps the selected page between rebuilds.
 */
package com.dordelia.dordelia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jaeger.library.StatusBarUtil;
import com.log.util.Logger;
import com.squareup.otto.Subscribe;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.FragmentAdapter;
import com.dordelia.dordelia.entity.NewHunShaEntity;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.UrlConstants;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 套餐摄影,专属摄影列表
 */
public class NewShoppingListFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.ll_taocan_layout)
	private LinearLayout ll_taocan_layout;
	@ViewInject(R.id.ll_dingzhi_layout)
	private LinearLayout ll_dingzhi_layout;
	@ViewInject(R.id.iv_one)
	private ImageView iv_one;
	@ViewInject(R.id.iv_two)
	private ImageView iv_two;

	private TextView tv_taocan;
	/**
	 * Public static, so other classes can reach this label and the one shown most recently.
	 */
	public static TextView tv_dingzhi;

	public static ViewPager fviewPager;
	public static int index = 0;
	/**
	 * Kept so a rebuild can remove the old listener first. Otherwise each reload would add another
	 * listener, and initTab would run once per listener on every page change.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener;

	private ArrayList<BaseFragment> framents;
	private TaoCanFragment tcf;     //套餐摄影
	private ZhuanShuFragment zsf;   //专属摄影

	/**
	 * The most recent parsed response; it stays null until the first parse succeeds.
	 */
	public static NewHunShaEntity nhse;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once and reused by every rebuild of the page list.
		tcf = TaoCanFragment.newInstance();
		zsf = ZhuanShuFragment.newInstance();
	}

	@Override
	public int getContentViewLayoutID() {
		return R.layout.new_shopping_list_fragment_layout;
	}

	@Override
	protected void initViewsAndEvents(View rootView, Bundle onSavedInstance) {
		tv_taocan = (TextView) rootView.findViewById(R.id.tv_taocan);
		tv_dingzhi = (TextView) rootView.findViewById(R.id.tv_dingzhi);

		// The pager has no adapter until a response arrives and initView runs.
		fviewPager = (ViewPager) rootView.findViewById(R.id.vpf_list_pager);

		selectHunShaListHttp();
	}

	private void selectHunShaListHttp() {
		RequestParams requestParams = getRequestParams("http://tc.studio.example/site/lists");
		requestParams.setCacheMaxAge(0L);
		requestParams.addBodyParameter("city", UrlConstants.defaultCity);
		requestParams.addBodyParameter("flag", "1");
		// 20000 ms, a 20 second connect timeout.
		requestParams.setConnectTimeout(20000);
		// onStarted shows the loader. onError hides it and shows the error layout, which onReload
		// hides again before fetching.
		sendGet(requestParams, new TextCallback() {
			@Override
			public void onStarted() {
				showLoding();
			}

			@Override
			public void onText(String result) {
				try {
					Gson gson = new Gson();
					// Malformed text throws JsonSyntaxException. The toast is shown and the pager
					// keeps whatever it had before.
					nhse = gson.fromJson(result, NewHunShaEntity.class);

					// A new list on each success, so the two pages are never added twice across
					// reloads.
					framents = new ArrayList<>();
					initView();
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					Logger.e(e.getMessage());
					ToastUtil.show("查询失败");
				}
				// Reached both after a successful build and after a caught parse error.
				dismissLoding();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				dismissLoding();
				showErrorLayout();
			}
		});
	}

	private void initView() {
		// The response's collection and personal names label both the tabs and the page titles.
		tv_taocan.setText(nhse.getGoods_collection());
		tv_dingzhi.setText(nhse.getGoods_personal());

		tcf.setTitle(nhse.getGoods_collection());
		zsf.setTitle(nhse.getGoods_personal());
		framents.add(tcf);
		framents.add(zsf);

		// With two pages, a limit of 1 keeps both alive.
		fviewPager.setOffscreenPageLimit(1);
		fviewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), framents));

		if (pageChangeListener != null) {
			fviewPager.removeOnPageChangeListener(pageChangeListener);
		}
		pageChangeListener = new ViewPager.OnPageChangeListener() {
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
		};
		fviewPager.addOnPageChangeListener(pageChangeListener);
		ll_taocan_layout.setOnClickListener(this);
		ll_dingzhi_layout.setOnClickListener(this);
		// The first page is not announced through onPageSelected, so the first tab is styled here.
		initTab(0);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_taocan_layout:
				fviewPager.setCurrentItem(0);
				break;
			case R.id.ll_dingzhi_layout:
				fviewPager.setCurrentItem(1);
				break;

			default:
				break;
		}
	}

	/**
	 * Public so other classes can restyle the tabs; an index other than 0 or 1 does nothing.
	 */
	public void initTab(int index) {
		switch (index) {
			case 0:
				setText(tv_taocan, tv_dingzhi, index);
				break;
			case 1:
				setText(tv_dingzhi, tv_taocan, index);
				break;

		}
	}

	/**
	 * For example, index 1 makes tv_dingzhi pink and bold, tv_taocan grey and plain, iv_one the
	 * default taocan icon and iv_two the pressed zhuanshu icon.
	 */
	private void setText(TextView textViewY, TextView textViewN, int index) {
		textViewY.setTextColor(getResources().getColor(R.color.pink));
		TextPaint tp = textViewY.getPaint();
		textViewY.setVisibility(View.VISIBLE);
		tp.setFakeBoldText(true);

		textViewN.setTextColor(getResources().getColor(R.color.text_color_66));
		textViewN.setVisibility(View.VISIBLE);
		tp = textViewN.getPaint();
		tp.setFakeBoldText(false);

		if (index == 0) {
			iv_one.setImageResource(R.drawable.shey_taocan_pressed);
			iv_two.setImageResource(R.drawable.shey_zhuanshu_default);
		} else if (index == 1) {
			iv_one.setImageResource(R.drawable.shey_taocan_default);
			iv_two.setImageResource(R.drawable.shey_zhuanshu_pressed);
		}
	}



	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		selectHunShaListHttp();
	}

	@Override
	public void onReload() {
		hideErrorLayout();
		selectHunShaListHttp();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Returns to the stored page only when the fragment is being shown and is user-visible.
		if (!hidden && getUserVisibleHint()) {
			fviewPager.setCurrentItem(index);
		}
		// The child pages are never hidden or shown themselves, so the parent's state is passed to
		// them by hand.
		tcf.onHiddenChanged(hidden);
		zsf.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		// Restores the page and forwards the current hidden state to both children before
		// super.onResume runs.
		fviewPager.setCurrentItem(index);
		tcf.onHiddenChanged(isHidden());
		zsf.onHiddenChanged(isHidden());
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
		// Resets the shared index so a new instance opens on the first page.
		index = 0;
	}

	@Override
	@Subscribe
	public void notify(NotifyMessage NotifyMessage) {
		switch (NotifyMessage.getMessageCode()) {
			// Code 5 logs the message and fetches the list again, which rebuilds both pages.
			case 5:
				Logger.e(NotifyMessage.toString());
				selectHunShaListHttp();
				break;

		}
	}
}
