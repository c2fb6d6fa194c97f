/*
 * Builds the settings screen, which has rows for about, cache, help, password change, feedback and
 * logout. onCreate and onResume both run initView, so the rows and listeners follow the current
 * login state each time the screen returns. onClick sends each row id to its own action. Password
 * change and feedback send a user without userEntity to login first. Clearing the cache and
 * logging out each ask for confirmation in a ShowDeleDialog. Logout clears the saved credentials,
 * nulls userEntity, posts bus messages and leaves the screen.
 */
package com.dordelia.dordelia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.sobot.chat.SobotApi;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.bus.MainThreadBus;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.CacheUtils;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.ShowDeleDialog;

import org.xutils.view.annotation.ViewInject;

public class SettingActivity extends MyBaseActivity implements View.OnClickListener {



    /**
     * initView calls setOnClickListener on these injected views, so they must be bound by the time
     * onCreate runs it.
     */
    @ViewInject(R.id.setting_about)
    private TextView setting_about;
    @ViewInject(R.id.setting_cache)
    private TextView setting_cache;
    @ViewInject(R.id.setting_bangzhu)
    private TextView setting_bangzhu;
    @ViewInject(R.id.setting_exit)
    private TextView setting_exit;
    @ViewInject(R.id.setting_update)
    private TextView setting_update;
    @ViewInject(R.id.setting_feedback)
    private TextView setting_feedback;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        StatusBarUtil.setColor(this,getResources().getColor(R.color.white),0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login state is read again here, so returning from a login screen shows the exit row
        // without recreating the activity; listeners set twice just overwrite each other.
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_activity;
    }
    /**
     * The exit row is shown only when DialogUtil.isLogin() is true. The feedback row is shown
     * when logged in and otherwise left as the layout defines it. The update and feedback
     * listeners are set in both branches, so their click handlers check for a login themselves.
     */
    private void initView(){
        setTitle("系统设置");
        setting_about.setOnClickListener(this);
        setting_cache.setOnClickListener(this);
        setting_bangzhu.setOnClickListener(this);
        if (DialogUtil.isLogin()) {
            findViewById(R.id.setting_exit_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_feedback_layout).setVisibility(View.VISIBLE);
            setting_exit.setOnClickListener(this);
            setting_update.setOnClickListener(this);
            setting_feedback.setOnClickListener(this);
        } else {
            findViewById(R.id.setting_exit_layout).setVisibility(View.GONE);
            setting_update.setOnClickListener(this);
            setting_feedback.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Actions are chosen by view id; an id with no case does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.setting_update:
                // This check uses the base-class userEntity field, not DialogUtil.isLogin(), so an
                // unset entity sends the user to login and returns before the password screen
                // opens.
                if (userEntity == null) {
                    DialogUtil.goToLogin(SettingActivity.this);
                    return;
                }
                Intent intent = new  Intent(this, UpdatePwdActivity.class);
                intent.putExtra("isForger",false);
                startActivity(intent);
                break;
            case R.id.setting_cache:

                try {
                    // The size is read before the dialog is built, so the prompt can show it. If
                    // reading it throws, the catch logs the error and no dialog appears.
                    final String value2 = CacheUtils.getTotalCacheSize(getApplicationContext());
                    new ShowDeleDialog(SettingActivity.this, new ShowDeleDialog.onBtnClickListener() {
                        @Override
                        public void onSure() {
                            // The cache is cleared only on confirm; the empty onExit leaves it as
                            // it was.
                            CacheUtils.clearAllCache(getApplicationContext());
                            ToastUtil.show("清除成功！");
                        }

                        @Override
                        public void onExit() {

                        }
                    }, "确定清除缓存？(" + value2 + ")").show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.setting_about:
                startActivity(new Intent(SettingActivity.this,AboutActivity.class));
                break;
            case R.id.setting_feedback:

                if (userEntity == null) {
                    DialogUtil.goToLogin(SettingActivity.this);
                    return;
                }
                startActivity(new Intent(this,ProposalActivity.class));
                break;
            case R.id.setting_bangzhu:
                startActivity(new Intent(SettingActivity.this,BangZhuActivity.class));
                break;
            case R.id.setting_exit:
                new ShowDeleDialog(SettingActivity.this, new ShowDeleDialog.onBtnClickListener() {
                    @Override
                    public void onSure() {
                        // Logging out rewrites the "userInfo" preferences. The name and password
                        // become empty strings; passing null to putString removes the USER_ID and
                        // PHONE keys.
                        SharedPreferences.Editor editor = getSharedPreferences("userInfo",
                                Context.MODE_PRIVATE).edit();
                        editor.putString("LOGIN_NAME", "");
                        editor.putString("PASSWORD", "");
                        editor.putString("USER_ID", null);
                        editor.putString("PHONE", null);
                        // commit writes the change synchronously, so the cleared credentials are
                        // stored before the bus messages below reach their subscribers.
                        editor.commit();
                        // The exit row is hidden at once as well, because onBackPressed then
                        // leaves the screen without a fresh initView.
                        userEntity = null;
                        setting_exit.setVisibility(View.GONE);
                        // Three messages are posted, with codes -1, 8 and 14; the first and last
                        // carry the same logout text.
                        MainThreadBus.getInstance().post(getNotifyMessage(-1, "退出登陆"));
                        MainThreadBus.getInstance()
                                .post(getNotifyMessage(8));
                        NotifyMessage msgs = new NotifyMessage(14, "退出登陆", null);
                        MainThreadBus.getInstance().post(msgs);
                        SobotApi.exitSobotChat(SettingActivity.this);
                        onBackPressed();
                    }

                    @Override
                    public void onExit() {

                    }
                } , "确定退出帐号？").show();
                break;
        }
    }
}
