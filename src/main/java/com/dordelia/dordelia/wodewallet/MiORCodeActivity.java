/*
 * Shows the user's QR code card from userEntity: avatar, QR image, name or masked phone, city,
 * agent badge and a rules text. The rules text has its "###" marker replaced by an inline image
 * tag and each "&&" turned into a line break, then is parsed with Html.fromHtml. Each image span
 * it yields is swapped for a BaselineImageSpan, which draws the icon at a shifted vertical
 * position. A share icon in the title bar opens SharePopup to share a web link, and
 * onActivityResult forwards results to the share SDK.
 */
package com.dordelia.dordelia.wodewallet;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.log.util.Logger;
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
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ShareMediaUtil;

import me.shaohui.bottomdialog.BottomDialog;

import org.xutils.view.annotation.ViewInject;

public class MiORCodeActivity extends MyBaseActivity {

    @ViewInject(R.id.iv_userhead)
    private SimpleDraweeView iv_userhead; //用户头像

    @ViewInject(R.id.tv_name)
    private TextView tv_name; //用户名字

    @ViewInject(R.id.tv_address)
    private TextView tv_address; //所在地

    @ViewInject(R.id.iv_shenfen)
    private ImageView iv_shenfen; //身份

    @ViewInject(R.id.tv_guize)
    private TextView tv_guize; //规则

    @ViewInject(R.id.orcode)
    private SimpleDraweeView orcode; //二维码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("我的二维码");

        iv_userhead.setImageURI(ImageUtils2.buildImageUri(userEntity.getPhoto()));
        orcode.setImageURI(ImageUtils2.buildImageUri(userEntity.getQrcode()));

        // Empty or null names fall back to a masked phone: the first three chars, "****", then
        // everything from index 7, so "12345678901" shows "123****8901".
        if ("".equals(userEntity.getName()) || userEntity.getName() == null) {
            tv_name.setText(userEntity.getPhone().substring(0, 3) + "****" + userEntity.getPhone().substring(7, userEntity.getPhone().length()));
        } else {
            tv_name.setText(userEntity.getName());
        }
        tv_address.setText(userEntity.getWedding_city());

        // Only the exact string "1" shows the filled agent badge; any other value, null included,
        // shows the other one.
        if ("1".equals(userEntity.getIs_agent())) {
            iv_shenfen.setImageResource(R.drawable.dordelia_jingji_s);
        } else {
            iv_shenfen.setImageResource(R.drawable.dordelia_jingji_n);
        }


        // Splits the rule text at the first "###": the part before gets an image tag, and the part
        // after skips the 3 marker chars, so "A###B&&C" becomes "A<img …> B<br>C".
        String str0 = userEntity.getQrcode_rule().substring(0, userEntity.getQrcode_rule().indexOf("###"));
        String str1 = str0 + "<img src=2130840662> ";
        String str2 = userEntity.getQrcode_rule().substring(userEntity.getQrcode_rule().indexOf("###") + 3, userEntity.getQrcode_rule().length());

        String finalStr0 = str1 + str2;
        finalStr0 = finalStr0.replaceAll("&&", "<br>");

        // This split is used only for logging; the displayed text comes from finalStr0.
        String[] split0 = (str1 + str2).split("&&");
        for (String s : split0) {
            Logger.e(s + "");
        }

        // The getter ignores the tag's source and returns the same small badge each time. Bounds
        // are set to the intrinsic size because a drawable with empty bounds draws nothing.
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                drawable = getResources().getDrawable(R.drawable.dordelia_jingji_xiao_s);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        };
        Spanned spanned = Html.fromHtml(finalStr0, imgGetter, null);
        // The cast below needs a mutable builder; if fromHtml returns another Spanned type, the
        // default image spans are kept as they are.
        if (spanned instanceof SpannableStringBuilder) {
            ImageSpan[] spans = spanned.getSpans(0, spanned.length(), ImageSpan.class);
            for (ImageSpan span : spans) {
                // replace each image span with one drawn at the adjusted vertical position
                Drawable d = span.getDrawable();
                int start = spanned.getSpanStart(span);
                int end = spanned.getSpanEnd(span);
                // The new span takes the old span's start and end, and is set before the old one
                // is removed so the range keeps an image throughout.
                ImageSpan verticalSpan = new BaselineImageSpan(d);
                ((SpannableStringBuilder) spanned).setSpan(verticalSpan, start, end,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ((SpannableStringBuilder) spanned).removeSpan(span);
            }
        }

        tv_guize.setText(spanned);
        setRightImageView(R.drawable.dordelia_icon_share, v -> {

            new SharePopup(this, (dialog, view) -> {

                // Link, title and description come from userEntity; the thumbnail is a local
                // resource.
                String url = userEntity.getUrl();
                String title = userEntity.getTitle();
                String content = userEntity.getContent();
                UMImage image = new UMImage(this, R.drawable.share_icon);//资源文件
                UMWeb web = new UMWeb(url);
                web.setTitle(title);//标题
                web.setThumb(image);  //缩略图
                web.setDescription(content);//描述
                ShareAction shareAction = new ShareAction(this).withMedia(web).setCallback(ShareMediaUtil.getCallback());

                // Clicks on any other view in the popup build the share action but share nothing.
                switch (view.getId()) {
                    case R.id.iv_shre_sina:
                        shareAction.setPlatform(SHARE_MEDIA.SINA).share();
                        break;

                    case R.id.iv_weixin:
                        shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
                        break;

                    case R.id.iv_pengyouquan:
                        shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                        break;
                }
            });
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_mi_orcode;
    }


    /**
     * Overrides ImageSpan drawing to place the icon by the line bottom instead of the stock
     * baseline position.
     */
    private class BaselineImageSpan extends ImageSpan {

        public BaselineImageSpan(Drawable d) {
            super(d, ImageSpan.ALIGN_BASELINE);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            // save and restore keep the translate below from shifting later drawing on the same
            // canvas.
            canvas.save();
            // With bounds starting at 0, bounds.bottom is the drawable height, so this puts the
            // icon's bottom 2dp above the line's bottom.
            int transY = bottom - b.getBounds().bottom - ScreenUtil.dp2px(2.0f);
            // The check scans the whole text passed in, not only start..end. If any letter or
            // digit is found, the icon is lifted once by the font's descent, and the break stops
            // it from being lifted again.
            if (mVerticalAlignment == ALIGN_BASELINE) {
                int length = text.length();
                for (int i = 0; i < length; i += 1) {
                    if (Character.isLetterOrDigit(text.charAt(i))) {
                        transY -= paint.getFontMetricsInt().descent;
                        break;
                    }
                }
            }
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the share SDK deliver results from the share apps it opens to its
        // callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
