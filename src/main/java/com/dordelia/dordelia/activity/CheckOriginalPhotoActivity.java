/*
 * Shows the cloud-drive link and password for an order's original photos, fetched by POST with the
 * order id from the "oid" intent extra, and lets the user copy either one to the clipboard. The
 * note gives a 14-day retention and shows the returned send time, reformatted, as the deadline.
 * The confirm button asks in a dialog, then posts the same oid to a confirm endpoint and toasts
 * the server message on success.
 */
package com.dordelia.dordelia.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.bean.OrdersConfirmBaiduyunBean;
import com.dordelia.dordelia.bean.OrdersGetBaiduyunBean;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.JsonUtils;
import com.dordelia.dordelia.util.ToastUtil;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class CheckOriginalPhotoActivity extends MyBaseActivity implements View.OnClickListener {
    @ViewInject(R.id.button2)
    private TextView mButton2;
    @ViewInject(R.id.tv_pwd)
    private TextView mTvPwd;
    @ViewInject(R.id.tv_url)
    private TextView mTvUrl;
    @ViewInject(R.id.tv_copy_pwd)
    private TextView mTvCopyPwd;
    @ViewInject(R.id.tv_copy_url)
    private TextView mTvCopyUrl;
    @ViewInject(R.id.tv_notes)
    private TextView mTvNotes;
    /**
     * Fetched in initView; copyToClipboard needs it to be set first.
     */
    private ClipboardManager mClipboardManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_original_photo;
    }

    private void initView() {
        mTvCopyUrl.setOnClickListener(this);
        mTvCopyPwd.setOnClickListener(this);
        mButton2.setOnClickListener(this);
        mButton2.setText("确认下载底片");
        mButton2.setVisibility(View.VISIBLE);
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        setTitle("查看原始底片");
        // The fetch starts after the listeners are attached, so the copy buttons act on whatever
        // text the labels hold until the response arrives.
        sendTimeHttp();
    }

    private void copyToClipboard(String text) {
        // Creates a new text clip to put on the clipboard
        ClipData clip = ClipData.newPlainText("text", text);
        // Set the clipboard's primary clip.
        mClipboardManager.setPrimaryClip(clip);
    }

    private void sendTimeHttp() {
        RequestParams requestParams = getRequestParams("http://api.studio.example/orders/get-baiduyun");
        // oid comes straight from the launching intent; the confirm request sends the same value.
        requestParams.addBodyParameter("oid", getIntent().getStringExtra("oid"));
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                try {
                    OrdersGetBaiduyunBean bean = JsonUtils.fromJson(result, OrdersGetBaiduyunBean.class);
                    // Here the code is compared as a number; any other code leaves the labels
                    // untouched and only closes the loader, and each field is set only when
                    // present, so a null keeps the layout's text.
                    if (bean.getCode() == 200) {
                        OrdersGetBaiduyunBean.DataBean data = bean.getData();
                        if (data.getBaiduyun_url() != null) {
                            mTvUrl.setText(data.getBaiduyun_url());
                        }
                        if (data.getBaiduyun_pwd() != null) {
                            mTvPwd.setText(data.getBaiduyun_pwd());
                        }
                        if (data.getBaiduyun_send_time() != null)
                            mTvNotes.setText("尊敬的客户，您的底片我们将保留14天，请在" + getConvertDate(data.getBaiduyun_send_time()) + "前复制好您的底片，感谢！");
                    }
                    dismissLoding();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                    showErrorLayout();
                    dismissLoding();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Logger.e(ex.getMessage());
                showErrorLayout();
                dismissLoding();
            }
        });
    }

    /**
     * Splits on "-" and rebuilds the parts with year, month and day characters, e.g. "YYYY-MM-DD"
     * becomes "YYYY年MM月DD日"; fewer than three parts throws, and parts after the third are dropped.
     */
    private String getConvertDate(String baiduyun_send_time) {
        String[] split = baiduyun_send_time.split("-");
        return split[0] + "年" + split[1] + "月" + split[2] + "日";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button2:
                // The confirm request runs only after the user accepts the dialog, which is
                // dismissed right after the request is started.
                DialogUtil.showConfirmDialog(this, "提示", "确认已下载原始底片吗?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDownloadOriginalPhoto();
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.tv_copy_url:
                // Copies the label's current text, trimmed; before the fetch succeeds this is
                // whatever the layout set, and the toast shows either way.
                copyToClipboard(mTvUrl.getText().toString().trim());
                ToastUtil.show("百度云链接复制成功");
                break;
            case R.id.tv_copy_pwd:
                copyToClipboard(mTvPwd.getText().toString().trim());
                ToastUtil.show("百度云密码复制成功");
                break;
        }
    }

    // 确认已下载原始底片后执行
    private void confirmDownloadOriginalPhoto() {
        RequestParams requestParams = getRequestParams("http://api.studio.example/orders/confirm-baiduyun");
        requestParams.addBodyParameter("oid", getIntent().getStringExtra("oid"));
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
            }

            @Override
            public void onText(String result) {
                Logger.e(result);
                OrdersConfirmBaiduyunBean bean = JsonUtils.fromJson(result, OrdersConfirmBaiduyunBean.class);
                // The confirm response's code is compared to the string "200"; only then is the
                // server message toasted, otherwise only the loader closes.
                if ("200".equals(bean.getCode())) {
                    ToastUtil.show(bean.getMessage());
                }
                dismissLoding();
            }
        });
    }
}
