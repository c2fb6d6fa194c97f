/*
 * Shows a fixed title and a line made of the app name, " v" and the build's version name.
 */
package com.dordelia.dordelia.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dordelia.dordelia.BuildConfig;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyBaseActivity;

/**
 * 关于我们：应用名称与版本号
 */
public class AboutActivity extends MyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("关于我们");
        TextView version = (TextView) findViewById(R.id.tv_version);
        // BuildConfig.VERSION_NAME is fixed when the app is built, so this line needs no lookup at
        // run time.
        version.setText(getString(R.string.app_name) + " v" + BuildConfig.VERSION_NAME);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }
}
