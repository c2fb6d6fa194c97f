// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), an IM service outside the app: the chat's hold-to-talk button.
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class RecordButton extends Button {

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
