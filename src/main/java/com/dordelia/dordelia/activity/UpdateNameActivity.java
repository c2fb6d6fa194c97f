/*
 * Lets the user edit one profile text field, chosen by the intent extra "type": "1" for the user
 * name, "2" for the QQ number and "3" for the WeChat ID. The field is prefilled from the "name"
 * extra. For type "1" a text watcher keeps it to at most 11 characters. The right-hand title
 * button checks the input and posts it to the saveinfo endpoint. On a 200 response the shared
 * userEntity is updated, and the screen closes.
 */
package com.dordelia.dordelia.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.bus.MainThreadBus;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class UpdateNameActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * Single input field for every type; its hint and title change with type, but its value is
     * what gets saved.
     */
    private EditText et_name;
    private TextView name_count;
    /**
     * Intent code "1", "2" or "3"; any other value leaves the title and hint at defaults, and a
     * save posts no field besides user_id.
     */
    private String type;
    /**
     * Snapshot of the text just before the latest edit; the watcher uses it to roll back an edit
     * that goes over the limit.
     */
    private CharSequence beforeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white),0);
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.update_name;
    }

    private void initView() {
        type = getIntent().getStringExtra("type");
        et_name = (EditText) findViewById(R.id.et_name);
        name_count = (TextView) findViewById(R.id.name_count);
        et_name.setText(getIntent().getStringExtra("name"));
        if ("2".equals(type)) {
            et_name.setHint("请输入QQ号");
        } else if ("3".equals(type)) {
            et_name.setHint("请输入微信号");
        }
        if ("1".equals(type)) {
            setTitle("设置用户名");
        } else if ("2".equals(type)) {
            setTitle("设置QQ号");
        } else if ("3".equals(type)) {
            setTitle("设置微信号");
        }
        // Swaps the base toolbar's right icon for a text button labelled "确定" that routes to
        // onClick.
        getRightImageView().setVisibility(View.GONE);
        getRightTextView().setVisibility(View.VISIBLE);
        getRightTextView().setText("确定");
        getRightTextView().setTextSize(14);
        getRightTextView().setOnClickListener(this);

        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // copy the text, the passed sequence is the live editable
                beforeText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("1".equals(type)) {
                    if (s.toString().length() > 11) {
                        // The watcher is detached while setText runs; otherwise setText would call
                        // it again from inside itself. It is re-added at the end.
                        et_name.removeTextChangedListener(this);
                        ToastUtil.show("最多输入11个字符");
                        et_name.setText(beforeText);
                        et_name.setSelection(beforeText.length());
                        name_count.setText(beforeText.length() + "/11");
                        et_name.addTextChangedListener(this);

                    }
                }


            }
        });

    }

    /**
     * Builds the saveinfo request with user_id plus exactly one of name, qq or weixin, keyed by
     * type. The text is sent untrimmed.
     */
    private void UpdatePersonageHttp(String name) {
        RequestParams params = getRequestParams("http://api.photostudio.example/xpusers/saveinfo");
        params.addBodyParameter("user_id", userEntity.getId());
        if ("1".equals(type)) {
            params.addBodyParameter("name", name);
        } else if ("2".equals(type)) {
            params.addBodyParameter("qq", name);
        } else if ("3".equals(type)) {
            params.addBodyParameter("weixin", name);
        }
        sendPost(params, new TextCallback() {


            @Override
            public void onText(String result) {
                dismissLoding();
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 200) {
                        if ("1".equals(type)) {
                            // Reads the field again when the response arrives instead of reusing
                            // the sent argument. Only a name change posts the bus notification
                            // (message id 2).
                            userEntity.setName(et_name.getText().toString());
                            MainThreadBus.getInstance().post(getNotifyMessage(2, "用户信息更新"));
                        } else if ("2".equals(type)) {
                            userEntity.setQq(et_name.getText().toString());
                        } else if ("3".equals(type)) {
                            userEntity.setWeixin(et_name.getText().toString());
                        }
                        onBackPressed();
                    } else {
                        ToastUtil.show(object.getString("object"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show("数据解析失败");
                }

            }

            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        // Applies the 11-character limit to trimmed text again. A value of only spaces counts as
        // empty and is refused.
        if ("1".equals(type) && et_name.getText().toString().trim().length() > 11) {
            ToastUtil.show("用户名最多输入11个字符");
        } else if("".equals(et_name.getText().toString().trim())){
            ToastUtil.show("请输入修改内容");
        }else {
            UpdatePersonageHttp(et_name.getText().toString());
        }
    }
}
