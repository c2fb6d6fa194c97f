/*
 * Shows a commodity detail screen with its original price struck through, and runs a two-step
 * confirmation when the exchange button is tapped. The button's handler opens a CustomDialog that
 * asks the user to confirm. Confirming dismisses that dialog and reconfigures the same builder
 * into a success dialog, with the cancel button hidden and the message centered. The success
 * dialog's button opens the order detail screen and closes this one, so Back does not return here.
 */
package com.dordelia.dordelia.distribution;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.log.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.view.CustomDialog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 兑换页面
 */
public class ExchangeCommodityDetailsActivity extends MyBaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_exchange_commodity_details;
    }

    /**标题*/
    @ViewInject(R.id.exchange_commodity_desc)
    TextView desc;
    /**名字*/
    @ViewInject(R.id.exchange_commodity_name)
    TextView name;
    /**数量*/
    @ViewInject(R.id.exchange_commodity_residue_num)
    TextView residue;
    /**兑换值*/
    @ViewInject(R.id.exchange_commodity_integral)
    TextView integral;
    /**价格*/
    @ViewInject(R.id.exchange_commodity_price)
    private TextView price;
    /**预览图*/
    @ViewInject(R.id.exchange_commodity_sdv)
    SimpleDraweeView sdv;
    /**兑换*/
    @ViewInject(R.id.exchange_commodity_tov)
    TextView tov;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("title");//标题
        // setFlags replaces every paint flag, so the anti-alias flag has to be set again next to
        // the strike-through flag, or the text would lose smoothing.
        price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * xUtils binds this method to the exchange_commodity_tov view by its Event annotation, so it
     * needs no setOnClickListener call and may stay private.
     */
    @Event(R.id.exchange_commodity_tov)
    private void onEvent(View v){
        // Declared final so the confirm listener can reuse the same builder for the follow-up
        // dialog.
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("确定要使用5999兑换值进行兑换吗？")
                .setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    android.content.DialogInterface dialog,
                                    int which) {
                                Logger.e("确定");
                                dialog.dismiss();
                                // The builder's title, message and positive button are overwritten
                                // here, and create() makes a second dialog from the new settings.
                                CustomDialog mate = builder.setTitle("兑换成功")
                                        .setMessage("填写收货地址后，我们会在72小时内发货。")
                                        .setPositiveButton("好的",
                                                new android.content.DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            final android.content.DialogInterface dialog,
                                                            int which) {
                                                        Logger.e("跳转订单详情");
                                                        dialog.dismiss();
                                                        startActivity(new Intent(getContext(),ExchangeOrderDetailsActivity.class));
                                                        // Finishing here means Back from the order detail
                                                        // screen skips this page.
                                                        finish();
                                                    }
                                                }).create();
                                // The views are looked up on the created dialog before show(). The
                                // success dialog offers one action, so its cancel button is
                                // hidden.
                                mate.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
                                TextView message = ((TextView)mate.findViewById(R.id.message));
                                message.setGravity(Gravity.CENTER);
                                mate.show();
                            }
                        }).create().show();
    }
}
