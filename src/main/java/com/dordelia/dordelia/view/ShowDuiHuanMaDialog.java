/*
 * A dialog that asks for a code in a text field and reports the result to an onBtnClickListener
 * given at construction. The views are looked up and wired in onCreate, which runs on the first
 * show, so onClick works only after that. Confirming with an empty field shows a toast and leaves
 * the dialog open. Confirming with text passes it to onSure and closes the dialog. Cancelling
 * calls onExit and always closes it.
 */
package com.dordelia.dordelia.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.util.ToastUtil;

public class ShowDuiHuanMaDialog extends Dialog implements View.OnClickListener {
    private LinearLayout tv_dele_sure;
    private LinearLayout tv_dele_cancle;
    private EditText et_duihuanma;
    private ShowDuiHuanMaDialog.onBtnClickListener onBtnClickListener;
    private Context context;
    public ShowDuiHuanMaDialog(Context context,onBtnClickListener onBtnClickListener) {
        super(context);
        this.onBtnClickListener=onBtnClickListener;
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.duihuanma_dialog);
        tv_dele_sure = (LinearLayout) findViewById(R.id.tv_dele_sure);
        tv_dele_cancle = (LinearLayout) findViewById(R.id.tv_dele_cancle);
        et_duihuanma  = (EditText) findViewById(R.id.et_duihuanma);
        tv_dele_cancle.setOnClickListener(this);
        tv_dele_sure.setOnClickListener(this);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams m = getWindow().getAttributes();
        assert dialogWindow != null;
        // A BitmapDrawable with no bitmap gives the window an empty background, so only the
        // layout's own background shows, while dimAmount 0.5 half-darkens whatever lies behind the
        // dialog.
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        m.dimAmount = 0.5f;
        dialogWindow.setAttributes(m);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_dele_sure:
                // Without a listener the confirm button does nothing, not even close the dialog.
                if (onBtnClickListener!=null){
                    // Only an exactly empty field is rejected; text made only of spaces is passed
                    // on as it is.
                    if ("".equals(et_duihuanma.getText().toString())){
                        ToastUtil.show("请输入兑换码！");
                    }else{
                        onBtnClickListener.onSure(et_duihuanma.getText().toString());
                        dismiss();
                    }


                }
                break;
            case R.id.tv_dele_cancle:
                if (onBtnClickListener!=null){
                    onBtnClickListener.onExit();
                }
                // Unlike confirm, cancel closes the dialog even when no listener was given.
                dismiss();
                break;
        }
    }
    public interface onBtnClickListener{
        void onSure(String userhuanmaCode);
        void onExit();
    }
}
