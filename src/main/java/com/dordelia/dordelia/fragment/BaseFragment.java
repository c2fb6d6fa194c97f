/*
 * Abstract base for the app's fragments. onCreateView stacks the subclass layout and a hidden
 * error overlay in a FrameLayout. onViewCreated then injects annotated views, reports the first
 * visibility, applies the status bar and finally calls initViewsAndEvents. showErrorLayout and
 * hideErrorLayout toggle that overlay, and its reload button calls onReload. The fragment is
 * registered on MainThreadBus from onCreate until onDestroy, and its loading, request and notify
 * helpers forward to the host when the host is a MyBaseActivity. Visibility changes from
 * setUserVisibleHint are reported through onFragmentVisibleChange.
 */
package com.dordelia.dordelia.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.bus.MainThreadBus;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.entity.UserEntity;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ImageUtils;
import com.dordelia.dordelia.util.ScreenUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public abstract class BaseFragment extends Fragment {
    /**
     * Set in onCreateView; onViewCreated runs xUtils view injection only when it is true.
     */
    private boolean injected = false;
    /**
     * Despite its comment, it is set only by setUserVisibleHint, and onCreate resets it to false.
     * A hint given before onCreate is therefore forgotten, and onViewCreated may report visibility
     * again.
     */
    private boolean hasCreateView;//是否加载了视图，用于判断是否为滑动视图
    /**
     * Remembers the last visibility reported, so a false is reported only after a true.
     */
    private boolean isFragmentVisible;//是否view对用户可见
    private int iconId;//tab的id
    private String title;

    /**
     * Final, so subclasses supply a layout id instead of overriding. A layout id of 0 falls back
     * to Fragment's default view.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = null;
        injected = true;
        if (getContentViewLayoutID() != 0) {
            // The content is added first and the error overlay second, so the overlay is drawn on
            // top when shown.
            FrameLayout frameLayout = new FrameLayout(getActivity());
            view = frameLayout;
            View loadview = inflater.inflate(R.layout.error_layout, null);
            // The error title is padded by the status bar height and made INVISIBLE rather than
            // GONE, so it still takes up its space.
            loadview.findViewById(R.id.error_title).setPadding(0, ScreenUtil.getStatusBarHeight(getActivity()), 0, 0);
            loadview.findViewById(R.id.error_title).setVisibility(View.INVISIBLE);
            loadview.setVisibility(View.GONE);
            // Inflated without a parent, then added with FrameLayout's default match-parent
            // params, so the layout's own root size attributes are not applied.
            frameLayout.addView(inflater.inflate(getContentViewLayoutID(), null));
            frameLayout.addView(loadview);
        } else {
            view = super.onCreateView(inflater, container, savedInstanceState);
        }


        return view;
    }

    protected abstract int getContentViewLayoutID();

    /**
     * 初始化相关数据,不保证在onActivityCreated之后,所以初始化view的时候,
     * 应该使用view参数.
     *
     * @param rootView           根视图.
     * @param savedInstanceState 保存状态的Bundle
     */
    protected abstract void initViewsAndEvents(View rootView, Bundle savedInstanceState);

    /**
     * Final. The order is injection, first visibility report, status bar, then initViewsAndEvents,
     * so subclasses see injected fields when they set up their views.
     */
    final public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (injected) {
            x.view().inject(this, getView());//注解生效
        }
        // A fragment never given a hint has getUserVisibleHint() true by default, so it gets
        // onFragmentVisibleChange(true) here on first view creation.
        if (!hasCreateView && getUserVisibleHint()) {//如果视图还没加载过，同时该fragment对用户可见
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
        }
        if (getActivity() != null) {
            // setStatusBar is package-private and empty here. It is skipped for fullscreen or
            // translucent windows.
            if (!ScreenUtil.isFullScreen(getActivity().getWindow()) && !ScreenUtil.isTranslucent(getActivity().getWindow())) {
                setStatusBar();
            }
        }

        initViewsAndEvents(view, savedInstanceState);
    }

    /**
     * Does nothing before the view exists. It re-attaches the reload listener on each call and
     * hides any loading dialog before showing the overlay.
     */
    protected void showErrorLayout() {
        if (getView() != null) {
            View errorLayout = getView().findViewById(R.id.error_layout);
            if (errorLayout != null) {
                TextView view = (TextView) errorLayout.findViewById(R.id.re_loading);
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onReload();
                        }
                    });
                }
                dismissLoding();
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void hideErrorLayout() {
        if (getView() != null) {
            View errorLayout = getView().findViewById(R.id.error_layout);
            if (errorLayout != null) {
                errorLayout.setVisibility(View.GONE);
            }
        }
    }

    protected abstract void onReload();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        // Registration lasts until onDestroy, after the view is gone, so bus events can arrive
        // when getView() is null.
        MainThreadBus.getInstance().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainThreadBus.getInstance().unregister(this);
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getTitle() {
        return title;
    }

    public BaseFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The loading helpers do nothing when the host is not a MyBaseActivity.
     */
    protected void showLoding() {
        if (getActivity() instanceof MyBaseActivity) {
            ((MyBaseActivity) getActivity()).showLoding();
        }
    }

    public void showLoding(CharSequence text) {
        if (getActivity() instanceof MyBaseActivity) {
            ((MyBaseActivity) getActivity()).showLoding(text);
        }
    }

    protected void dismissLoding() {
        if (getActivity() instanceof MyBaseActivity) {
            ((MyBaseActivity) getActivity()).dismissLoding();
        }
    }

    UserEntity getUserInfo() {
        return MyBaseActivity.userEntity;
    }

    /**
     * Returns null when the fragment is detached or the host is another activity type, so callers
     * must check for null.
     */
    protected RequestParams getRequestParams(String method) {
        if (getActivity() == null || !(getActivity() instanceof MyBaseActivity)) {
            return null;
        }
        return ((MyBaseActivity) getActivity()).getRequestParams(method);
    }

    /**
     * Unlike getRequestParams, only a null host is checked; the cast expects the host to be a
     * MyBaseActivity. sendGet below follows the same rule.
     */
    protected <T> Callback.Cancelable sendPost(RequestParams params, Callback.CommonCallback<T> callback) {
        if (getActivity() == null) {
            return null;
        }

        return ((MyBaseActivity) getActivity()).sendPost(params, callback);
    }

    protected <T> Callback.Cancelable sendGet(RequestParams params, Callback.CommonCallback<T> callback) {
        if (getActivity() == null) {
            return null;
        }
        return ((MyBaseActivity) getActivity()).sendGet(params, callback);
    }

    /**
     * When the host is not a MyBaseActivity, the message is built directly from the same three
     * values.
     */
    public NotifyMessage getNotifyMessage(int requestCode, String message,
                                          Object o) {
        if (getActivity() instanceof MyBaseActivity) {
            return ((MyBaseActivity) getActivity()).getNotifyMessage(requestCode, message, o);
        }
        return new NotifyMessage(requestCode, message, o);
    }

    /**
     * By default this only logs the message; subclasses override it to react.
     */
    public void notify(NotifyMessage message) {
        Logger.e(message.toString());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again and its hint is visible, the status bar is applied
        // again under the same window checks as in onViewCreated.
        if (hidden == false && getUserVisibleHint() == true) {
            if (getActivity() != null) {
                if (!ScreenUtil.isFullScreen(getActivity().getWindow()) && !ScreenUtil.isTranslucent(getActivity().getWindow())) {
                    setStatusBar();
                }
            }
        }
    }

    void setStatusBar() {

    }

    @Override
    public void onLowMemory() {
        // Clears the image caches through ImageUtils.clearCaches2 before passing the event on.
        Logger.e("内存过低清理图片缓存");
        ImageUtils.clearCaches2();
        super.onLowMemory();
    }

    /**
     * A true hint reports true every time, even when already visible. A false hint reports false
     * only after an earlier true, then clears the flag.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {//可以为fragment设置用户可见的状态
        super.setUserVisibleHint(isVisibleToUser);
        hasCreateView = true;
        if (isVisibleToUser) {
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
            return;
        }
        if (isFragmentVisible) {
            isFragmentVisible = false;
            onFragmentVisibleChange(false);
        }
    }

    /**
     * 初始化变量
     */
    private void initVariable() {
        hasCreateView = false;
        isFragmentVisible = false;
    }

    /**
     * fragment可见状态发生变化
     */
    public void onFragmentVisibleChange(boolean isVisible) {

    }


    /**
     * These resource helpers need an attached fragment, since they pass getActivity() to
     * ContextCompat.
     */
    public int getReColor(@ColorRes int color) {
        return ContextCompat.getColor(getActivity(), color);
    }

    public Drawable getReDrawable(@DrawableRes int color) {
        return ContextCompat.getDrawable(getActivity(), color);
    }

    @Override
    public void startActivity(Intent intent) {
        // Tags every launched intent with the host activity's local class name under "className";
        // this requires the fragment to be attached.
        intent.putExtra("className", getActivity().getLocalClassName());
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.putExtra("className", getActivity().getLocalClassName());
        super.startActivityForResult(intent, requestCode);
    }
}
