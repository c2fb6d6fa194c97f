/*
 * Shows the settings screen and sends each tapped row to its action: opening the password, about
 * or feedback screen, asking before clearing the cache, or asking about signing out. When the
 * screen is created it sets up the push agent, registers itself with the application object and
 * wires every row to one click handler. The phone number passed in by the launching screen is kept
 * and handed on to the password screen.
 */
package com.dordelia.dordelia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.DataCleanManager;
import com.dordelia.dordelia.view.ShowDeleDialog;

public class SettingActivity extends MyBaseActivity implements View.OnClickListener{

    private RelativeLayout setting_update;
    private RelativeLayout setting_about;
    private RelativeLayout setting_feedback;
    private RelativeLayout setting_cache;
    private RelativeLayout setting_cencle_login;
    private ImageView iv_back;
    /**
     * Filled from the launching intent's "phone" extra; it is null if that intent did not carry
     * one, and the null is passed on unchanged.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_activity);

        PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
        mPushAgent.onAppStart();
        // Adds this screen to the application-wide list kept by addActivity, alongside the other
        // screens that call it.
        MyApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        phone = getIntent().getStringExtra("phone");
        setting_update = (RelativeLayout) findViewById(R.id.setting_update);
        setting_about = (RelativeLayout) findViewById(R.id.setting_about);
        setting_feedback = (RelativeLayout) findViewById(R.id.setting_feedback);
        setting_cache = (RelativeLayout) findViewById(R.id.setting_cache);
        setting_cencle_login = (RelativeLayout) findViewById(R.id.setting_cencle_login);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        // The back button and all five rows share this activity as their listener, so every click
        // arrives in onClick and is told apart only by view id.
        iv_back.setOnClickListener(this);
        setting_update.setOnClickListener(this);
        setting_about.setOnClickListener(this);
        setting_feedback.setOnClickListener(this);
        setting_cache.setOnClickListener(this);
        setting_cencle_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.setting_update:
                //跳转到修改密码界面
                Intent updateIntent = new Intent(SettingActivity.this,UpdatePwdActivity.class);
                // Forwards the phone number received by this screen under the same "phone" key.
                updateIntent.putExtra("phone",phone);
                startActivity(updateIntent);
                break;
            case R.id.setting_about:
                //跳转到关于界面
                Intent aboutIntent = new Intent(SettingActivity.this,AboutActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.setting_feedback:
                Intent feedbackIntent = new Intent(SettingActivity.this,FeedbackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.setting_cache:
                // Opens a confirm dialog built from the two button labels, a title and a prompt;
                // only the confirm callback clears the internal cache and shows a toast, and the
                // cancel callback does nothing.
                new ShowDeleDialog(this,this, new ShowDeleDialog.onBtnClickListener() {
                    @Override
                    public void onSure() {
                        //清除缓存
                        DataCleanManager.cleanInternalCache(getApplicationContext());
                        Toast.makeText(getApplicationContext(),"清除成功！",1000).show();
                    }

                    @Override
                    public void onExit() {}
                },"确定","取消","提示","确定清除缓存？").show();
                break;
            case R.id.setting_cencle_login:
                new ShowDeleDialog(this,this, new ShowDeleDialog.onBtnClickListener() {
                    @Override
                    public void onSure() {
                    }

                    @Override
                    public void onExit() {}
                },"确定","取消","提示","确定退出帐号？").show();
                break;
        }
    }
}
