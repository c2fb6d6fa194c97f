package com.dordelia.dordelia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * The "图文详情" tab of the old package screen: a web view. WeddingDetails gives it no page, so it
 * stays empty.
 */
public class WebViewFragment extends BaseFrament {

    public static WebViewFragment newInstance() {
        return new WebViewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new WebView(getActivity());
    }
}
