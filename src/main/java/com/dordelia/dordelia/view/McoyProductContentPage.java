package com.dordelia.dordelia.view;

import android.content.Context;
import android.view.View;

/**
 * The lower page of a product: its tabs of details.
 */
public class McoyProductContentPage extends McoySnapPageLayout.McoySnapPage {

    public McoyProductContentPage(Context context, View rootView) {
        super(rootView);
    }
}
