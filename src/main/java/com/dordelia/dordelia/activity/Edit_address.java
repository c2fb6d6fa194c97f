/*
 * Collects a contact name, phone number, email and address, and returns them to the calling
 * activity. xUtils annotations inflate the layout and bind the four inputs. initTitle turns the
 * title bar's right text into a confirm button, and its click runs chek before anything is
 * returned.
 */
package com.dordelia.dordelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * xUtils sets the layout from this annotation, which is why getLayoutId returns 0.
 */
@ContentView(R.layout.edit_address_layout)
public class Edit_address extends MyBaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @ViewInject(R.id.address_name)
    private EditText et_name;

    @ViewInject(R.id.address_tel)
    private EditText et_tel;

    @ViewInject(R.id.address_email)
    private EditText et_email;

    @ViewInject(R.id.address_)
    private EditText et_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        setTitle("地址信息");
        getRightImageView().setVisibility(View.GONE);
        getRightTextView().setVisibility(View.VISIBLE);
        getRightTextView().setText("确定");
        getRightTextView().setBackgroundResource(R.drawable.btn_corners_lan);
        getRightTextView().setTextSize(16);
        getRightTextView().setPadding(20,10,20,10);
        // This activity handles the confirm click; it is the only view wired to onClick.
        getRightTextView().setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Nothing is returned unless every field passes the check; the values are sent untrimmed
        // under the keys name, tel, email and address.
        if(chek()){
            Intent intent = new Intent();
            intent.putExtra("name",et_name.getText().toString());
            intent.putExtra("tel",et_tel.getText().toString());
            intent.putExtra("email",et_email.getText().toString());
            intent.putExtra("address",et_address.getText().toString());

            setResult(RESULT_OK,intent);
            finish();
        }
    }
    /**
     * Checks the fields in order and stops at the first one that is blank after trimming, so only
     * one toast shows per attempt. Returns true only when all four are non-blank.
     */
    public boolean chek(){
        //验证名字，号码，邮箱，地址
        boolean res=false;
        if(et_name.getText().toString().trim().isEmpty()){
            ToastUtil.show("名字不能为空");
        } else if(et_tel.getText().toString().trim().isEmpty()){
            ToastUtil.show("电话不能为空");
        } else if(et_email.getText().toString().trim().isEmpty()){
            ToastUtil.show("邮箱不能为空");
        } else if(et_address.getText().toString().trim().isEmpty()){
            ToastUtil.show("地址不能为空");
        } else{
            res = true;
        }
        return res;

    }
}
