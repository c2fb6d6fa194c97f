package com.dordelia.dordelia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * The "套餐参数" tab of the old package screen: a list of the package's parameters. WeddingDetails
 * gives it no package, so the list stays empty.
 */
public class WeddingArgsFrament extends BaseFrament {

    public static WeddingArgsFrament newInstance() {
        return new WeddingArgsFrament();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new ListView(getActivity());
    }
}
