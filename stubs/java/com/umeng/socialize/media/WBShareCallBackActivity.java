// Stand-in for Umeng share (com.umeng.socialize), a service outside the app: the screen the Weibo client
// app returns a share's result to. No Weibo client is present here, so no result ever comes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
