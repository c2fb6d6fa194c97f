/*
 * Report dialog: the user picks at most one reason from four checkboxes, may type extra text, and
 * taps submit or cancel. Either button forwards to the onBtnClickListener and then dismisses. A
 * view passed in by the caller is hidden while the text field gains focus and shown again on every
 * dismiss, whichever button closes the dialog. Views and listeners are set up in onCreate, so they
 * exist only once the dialog is shown.
 */
package com.dordelia.dordelia.view.shequdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.util.ScreenUtil;

/**
 * 举报弹框
 */
public class JuBaoDialog extends Dialog implements View.OnClickListener {
    /**
     * May be null, in which case both buttons just dismiss.
     */
    private onBtnClickListener onBtnClickListener;
    private TextView tv_submit;
    private TextView tv_cencle;
    private TextView tv_num;
    private EditText et_content;
    private CheckBox cb_seqing;
    private CheckBox cb_manma;
    private CheckBox cb_zhengzhi;
    private CheckBox cb_guanggao;

    private Activity mActivity;
    /**
     * Optional caller view, hidden while typing and restored in dismiss; when it is null, both
     * steps are skipped.
     */
    private View mView;


    public JuBaoDialog(Activity context, onBtnClickListener onBtnClickListener, View view) {
        super(context);
        this.onBtnClickListener = onBtnClickListener;
        this.mActivity = context;
        this.mView = view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
        setContentView(R.layout.shequ_jubao_layout);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_cencle = (TextView) findViewById(R.id.tv_cencle);
        tv_num = (TextView) findViewById(R.id.tv_num);

        et_content = (EditText) findViewById(R.id.et_content);
        cb_seqing = (CheckBox) findViewById(R.id.cb_seqing);
        cb_manma = (CheckBox) findViewById(R.id.cb_manma);
        cb_zhengzhi = (CheckBox) findViewById(R.id.cb_zhengzhi);
        cb_guanggao = (CheckBox) findViewById(R.id.cb_guanggao);

        tv_submit.setOnClickListener(this);
        tv_cencle.setOnClickListener(this);

        cb_seqing.setOnClickListener(this);
        cb_manma.setOnClickListener(this);
        cb_zhengzhi.setOnClickListener(this);
        cb_guanggao.setOnClickListener(this);

        Window window = getWindow();

        WindowManager.LayoutParams wl = getWindow().getAttributes();
        assert window != null;
        // Replaces the default dialog background so that only the layout's own background shows,
        // with the screen behind dimmed to half.
        window.setBackgroundDrawable(new BitmapDrawable());
        //设置dialog的透明度
        wl.dimAmount = 0.5f;
        window.setAttributes(wl);
        wl.width = ScreenUtil.getScreenWidth(mActivity);
        et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only gaining focus hides mView; losing focus leaves it hidden until dismiss.
                if(b){
                    if(mView !=null){
                        mView.setVisibility(View.GONE);
                    }
                }
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // tv_num is visible only while the field is empty, so it acts as a placeholder.
                if(et_content.getText().toString().length() == 0){
                    tv_num.setVisibility(View.VISIBLE);
                }else{
                    tv_num.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        alertDialogExitAnim(v);
    }

    /**
     * 处理点击事件
     */
    private void alertDialogExitAnim(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                if (onBtnClickListener != null) {
                    // Stays empty when no box is checked. Otherwise the first checked box in the
                    // order advertising, political, abuse, pornographic decides, although the
                    // checkbox handler keeps at most one checked.
                    String jubaoType = "";
                    if(cb_guanggao.isChecked()){
                        jubaoType = "广告或垃圾信息";
                    }else if(cb_zhengzhi.isChecked()){
                        jubaoType = "发布政治敏感内容";
                    }else if(cb_manma.isChecked()){
                        jubaoType = "恶意攻击谩骂";
                    }else if(cb_seqing.isChecked()){
                        jubaoType = "淫秽色情";
                    }

                    // The text is trimmed first, so input made only of whitespace arrives as an
                    // empty string.
                    onBtnClickListener.onSubmit(et_content.getText().toString().trim(),jubaoType);
                }
                dismiss();
                break;
            case R.id.tv_cencle:
                if(onBtnClickListener !=null){
                    onBtnClickListener.onCencle();
                }
                dismiss();
                break;

            case R.id.cb_guanggao:
            case R.id.cb_zhengzhi:
            case R.id.cb_manma:
            case R.id.cb_seqing:

                // Clearing all four boxes and then checking the clicked one makes them act like
                // radio buttons; clicking a box that is already checked leaves it checked.
                cb_guanggao.setChecked(false);
                cb_zhengzhi.setChecked(false);
                cb_manma.setChecked(false);
                cb_seqing.setChecked(false);
                ((CheckBox)v).setChecked(true);

                break;
            default:
                break;
        }
    }

    /**
     * Restores mView before the dialog closes, which covers submit, cancel and any other
     * dismissal.
     */
    @Override
    public void dismiss() {
        if(mView !=null){
            mView.setVisibility(View.VISIBLE);
        }
        super.dismiss();
    }


    /**
     * Button callbacks; onSubmit receives the trimmed text and the chosen reason label.
     */
    public interface onBtnClickListener {
        void onSubmit(String content,String tag);
        void onCencle();
    }
}
