package com.dordelia.dordelia.util;

import android.view.View;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.myinterface.PopupWindowClickListener;
import com.log.util.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import me.shaohui.bottomdialog.BottomDialog;

/**
 * The share parts the screens have in common: the platform's name, the listener that reports a
 * share's outcome, and the share panel's clicks turned into a share on the chosen platform.
 */
public class ShareMediaUtil {

    private static final UMShareListener CALLBACK = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            ToastUtil.show("开始分享 " + getPlatformName(platform));
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.show(getPlatformName(platform) + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show(getPlatformName(platform) + " 分享失败啦");
            if (t != null) {
                Logger.e(t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show("用户取消了" + getPlatformName(platform) + "分享");
        }
    };

    public static String getPlatformName(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "朋友圈";
            case SINA:
                return "新浪微博";
            default:
                return platform.toString();
        }
    }

    public static UMShareListener getCallback() {
        return CALLBACK;
    }

    /**
     * The share panel's WeChat, Moments and Weibo buttons share the prepared action there; other
     * views of the panel share nothing.
     */
    public static PopupWindowClickListener createShareListener(final ShareAction shareAction) {
        return new PopupWindowClickListener() {
            @Override
            public void onPopupClick(BottomDialog dialog, View v) {
                switch (v.getId()) {
                    case R.id.iv_weixin:
                        shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
                        break;
                    case R.id.iv_pengyouquan:
                        shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                        break;
                    case R.id.iv_shre_sina:
                        shareAction.setPlatform(SHARE_MEDIA.SINA).share();
                        break;
                }
            }
        };
    }
}
