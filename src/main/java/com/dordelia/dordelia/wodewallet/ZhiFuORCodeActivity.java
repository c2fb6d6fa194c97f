/*
 * Shows two images from fixed relative paths and a fixed block of rebate rules, and puts a share
 * icon in the title bar. The icon opens SharePopup, and the tapped platform icon picks where a
 * fixed web link is shared. onActivityResult passes results to UMShareAPI, so the share SDK can
 * finish platform flows that return through an activity result.
 */
package com.dordelia.dordelia.wodewallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.log.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.myinterface.PopupWindowClickListener;
import com.dordelia.dordelia.popupwindow.SharePopup;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ShareMediaUtil;

import me.shaohui.bottomdialog.BottomDialog;

import org.xutils.view.annotation.ViewInject;

public class ZhiFuORCodeActivity extends MyBaseActivity {
    @ViewInject(R.id.sdv_head)
    private SimpleDraweeView sdv_head;
    @ViewInject(R.id.orcode)
    private SimpleDraweeView orcode;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;

    /**
     * These are the rules shown in tv_content, including a rebate of 10% of each new order placed
     * by a user registered through this code.
     */
    private String content = "1、参与条件：通过您的专属二维码注册的新用户（以下新用户即是指通过您的专属二维码注册的用户）下单后，即可参与返利。\n" +
            " 2、新用户订单拍摄满意支付尾款后，相应返利即转入您的个人中心账户。\n" +
            "3、返利金额：新用户每次新订单金额的10%为返利金额。\n";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("支付订单");

        // ImageUtils2 turns these relative server paths into full URIs, so the images load
        // asynchronously into the drawee views.
        orcode.setImageURI(ImageUtils2.buildImageUri("data/shai/4411/thumb/2016112818215766581.jpg"));
        sdv_head.setImageURI(ImageUtils2.buildImageUri("data/shai/4411/original/2016120319484099471.jpg"));
        tv_content.setText(content);
        setRightImageView(R.drawable.dordelia_icon_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SharePopup(ZhiFuORCodeActivity.this, new PopupWindowClickListener() {
                    @Override
                    public void onPopupClick(BottomDialog dialog, View view) {
                        // The thumbnail, link, title and description are built again on each popup
                        // tap, so every share gets new media objects.
                        final UMImage image = new UMImage(ZhiFuORCodeActivity.this, R.drawable.share_icon);

                        final UMWeb web = new UMWeb("http://www.baidu.com");
                        web.setTitle("影楼");
                        web.setThumb(image);
                        web.setDescription("幸福是一种责任");
                        // The shared callback is attached here for every platform; the WeChat
                        // branch attaches the same callback again before sharing.
                        ShareAction shareAction = new ShareAction(ZhiFuORCodeActivity.this)
                                .withMedia(web)
                                .setCallback(ShareMediaUtil.getCallback());
                        // The tapped view's id picks the target platform. Any other id falls
                        // through the switch, and nothing is shared.
                        switch (view.getId()) {
                            case R.id.iv_weixin:
                                shareAction.setPlatform(SHARE_MEDIA.WEIXIN)
                                        .setCallback(ShareMediaUtil.getCallback())
                                        .share();
                                break;
                            case R.id.iv_pengyouquan:
                                // This logs the "url" extra from the launching intent, but the
                                // shared link does not use it.
                                Logger.error(getIntent().getStringExtra("url"));
                                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                        .share();
                                break;
                            case R.id.iv_shre_sina:
                                shareAction.setPlatform(SHARE_MEDIA.SINA)
                                        .share();
                                break;

                        }

                    }
                });
            }
        });
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_zhi_fu_orcode;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK gets every activity result after the base class has handled it, so
        // platforms that return through onActivityResult can deliver their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
