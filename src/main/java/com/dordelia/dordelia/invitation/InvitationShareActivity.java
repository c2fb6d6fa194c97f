/*
 * Shows an invitation's first picture with a "groom和bride的婚礼" title and handles every click
 * through one onClick. The share button reveals the ll_fenxiang_hei panel and close hides it. The
 * preview button opens WebViewActivity on the share URL. The three platform buttons send a UMWeb
 * link built from the entity's share URL and names. onActivityResult passes results on to
 * UMShareAPI so the share SDK receives the results of the screens it opens.
 */
package com.dordelia.dordelia.invitation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.WebViewActivity;
import com.dordelia.dordelia.entity.InvitationEntity;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ShareMediaUtil;

public class InvitationShareActivity extends MyBaseActivity implements View.OnClickListener {

    private LinearLayout ll_invit_share;
    private LinearLayout ll_fenxiang_hei;
    private LinearLayout ll_close;
    private LinearLayout ll_invit_look;
    private TextView tv_title_name;
    private SimpleDraweeView sdv_image;
    private LinearLayout ll_invit_weixin;
    private LinearLayout ll_invit_pyq;
    private LinearLayout ll_invit_weibo;
    /**
     * Read from the "entity" extra and only read afterwards. init and onClick call getData() on
     * it, so it must be present.
     */
    private InvitationEntity entity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entity= getIntent().getParcelableExtra("entity");
        setTitle("分享");
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invitation_share;
    }

    private void init() {
        ll_invit_share = (LinearLayout) findViewById(R.id.ll_invit_share);
        ll_invit_look = (LinearLayout) findViewById(R.id.ll_invit_look);
        ll_fenxiang_hei = (LinearLayout) findViewById(R.id.ll_fenxiang_hei);
        ll_close = (LinearLayout) findViewById(R.id.ll_close);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        sdv_image = (SimpleDraweeView) findViewById(R.id.sdv_image);
        ll_invit_weixin = (LinearLayout) findViewById(R.id.ll_invit_weixin);
        ll_invit_pyq = (LinearLayout) findViewById(R.id.ll_invit_pyq);
        ll_invit_weibo = (LinearLayout) findViewById(R.id.ll_invit_weibo);

        ll_invit_share.setOnClickListener(this);
        ll_close.setOnClickListener(this);
        ll_invit_look.setOnClickListener(this);
        ll_invit_weixin.setOnClickListener(this);
        ll_invit_pyq.setOnClickListener(this);
        ll_invit_weibo.setOnClickListener(this);

        // Only the first picture is shown, which requires the entity's picture list to hold at
        // least one item.
        sdv_image.setImageURI(ImageUtils2.buildImageUri(entity.getData().getPicture().get(0)));
        tv_title_name.setText(entity.getData().getGroom_name() + "和"+ entity.getData().getBride_name() +"的婚礼");

    }

    @Override
    public void onClick(View v) {
        // The share link and ShareAction are built on every click, including the share, close and
        // preview buttons that never use them.
        UMImage image = new UMImage(this,R.drawable.share_icon);
        UMWeb web = new UMWeb(entity.getData().getShare_url());
        web.setTitle(entity.getData().getGroom_name() + "和"+ entity.getData().getBride_name() +"的婚礼");
        web.setThumb(image);
        web.setDescription("快来打开，送上祝福！");
        ShareAction shareAction = new ShareAction(this)
                .withMedia(web)
                .setCallback(ShareMediaUtil.getCallback());
        switch (v.getId()){
            case R.id.ll_invit_share:
                // The platform buttons are expected inside this panel, which stays hidden until
                // the share button is pressed.
                ll_fenxiang_hei.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_invit_look:
                // WebViewActivity receives the same share_url that the platforms are sent, under
                // the "url" key.
                Intent intent=new Intent(this, WebViewActivity.class);
                intent.putExtra("url",entity.getData().getShare_url());
                startActivity(intent);
                break;
            case R.id.ll_invit_weixin: // 分享微信
                // Each platform case only sets the target on the prepared ShareAction, and
                // ShareMediaUtil's callback handles the outcome.
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
                break;
            case R.id.ll_invit_pyq: // 分享朋友圈
                Logger.log(getIntent().getStringExtra("url"));
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                break;
            case R.id.ll_invit_weibo: // 分享微博
                shareAction.setPlatform(SHARE_MEDIA.SINA).share();
                break;
            case R.id.ll_close: // 关闭分享窗口
                ll_fenxiang_hei.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The superclass is called first, then UMShareAPI gets the same request code, result code
        // and data.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
