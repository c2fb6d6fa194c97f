package com.dordelia.dordelia.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dordelia.dordelia.view.tag.FlowLayout;

/**
 * The row of service notes on the goods page: the notes wrap onto a new line when the width is
 * full, which is what the tag package's FlowLayout does.
 */
public class AutoLinefeedLayout extends FlowLayout {

    public AutoLinefeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
