package com.dordelia.dordelia.view;

import android.content.Context;
import android.view.View;

/**
 * The upper page of a product: its pictures.
 */
public class McoyProductDetailInfoPage extends McoySnapPageLayout.McoySnapPage {

    public McoyProductDetailInfoPage(Context context, View rootView) {
        super(rootView);
    }
}
