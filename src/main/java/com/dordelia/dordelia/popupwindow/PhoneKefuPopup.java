/*
 * Each constructor sets a different subset of fields and then calls show(), so show() has to stay
 * the last statement: bindView reads cityPhone when the sheet is laid out, and onClick reads every
 * other field later. cityKeFu picks the online path: only the first constructor sets it, so sheets
 * built by the other two always go to the chat helper. The third constructor fixes isGoods to true
 * and fills the product card fields. In the other two constructors those fields keep their
 * empty-string defaults.
 */
package com.dordelia.dordelia.popupwindow;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.WebViewActivity;
import com.dordelia.dordelia.util.SobotHelper;

import me.shaohui.bottomdialog.BottomDialog;

/**
 * Contact sheet shown at once on construction: the city hotline (opens the dialer with the number)
 * and online customer service, either the city's web service page or the studio's chat, the
 * latter optionally with a product card (picture, name, price, link).
 */
public class PhoneKefuPopup implements View.OnClickListener {
    private AppCompatActivity activity;
    private BottomDialog dialog;
    private String cityPhone;
    private String cityKeFu;
    private String appKey, groupId, aid;
    private boolean isGoods;
    /**
     * These empty-string defaults are what the first two constructors leave in place and pass on
     * to the chat helper.
     */
    private String picture = "", name = "", price = "", url = "";

    public PhoneKefuPopup(AppCompatActivity activity, String cityPhone, String cityKeFu) {
        this.activity = activity;
        this.cityPhone = cityPhone;
        this.cityKeFu = cityKeFu;
        show();
    }

    /**
     * The caller chooses isGoods here, but no card fields are given, so they stay empty strings.
     */
    public PhoneKefuPopup(AppCompatActivity activity, String cityPhone, String appKey, String groupId, String aid, boolean isGoods) {
        this.activity = activity;
        this.cityPhone = cityPhone;
        this.appKey = appKey;
        this.groupId = groupId;
        this.aid = aid;
        this.isGoods = isGoods;
        show();
    }

    public PhoneKefuPopup(AppCompatActivity activity, String cityPhone, String appKey, String groupId, String aid,
                          String picture, String name, String price, String url) {
        this.activity = activity;
        this.cityPhone = cityPhone;
        this.appKey = appKey;
        this.groupId = groupId;
        this.aid = aid;
        this.isGoods = true;
        this.picture = picture;
        this.name = name;
        this.price = price;
        this.url = url;
        show();
    }

    private void show() {
        // The "kefu" tag names this dialog fragment. Because of setCancelOutside(true), a tap on
        // the dimmed area closes the sheet without calling onClick.
        dialog = BottomDialog.create(activity.getSupportFragmentManager())
                .setLayoutRes(R.layout.phone_kefu_popup)
                .setDimAmount(0.5f)
                .setCancelOutside(true)
                .setTag("kefu");
        dialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                ((TextView) v.findViewById(R.id.tv_kefu_phone)).setText("拨打电话 " + cityPhone);
                v.findViewById(R.id.tv_kefu_phone).setOnClickListener(PhoneKefuPopup.this);
                v.findViewById(R.id.tv_kefu_online).setOnClickListener(PhoneKefuPopup.this);
                v.findViewById(R.id.tv_kefu_cancel).setOnClickListener(PhoneKefuPopup.this);
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        // The sheet is dismissed before the switch for every row. The cancel row therefore needs
        // no case of its own and only closes the sheet.
        dialog.dismiss();
        switch (v.getId()) {
            case R.id.tv_kefu_phone:
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + cityPhone)));
                break;
            case R.id.tv_kefu_online:
                // A non-null cityKeFu comes only from the first constructor, and WebViewActivity
                // opens it as a URL.
                if (cityKeFu != null) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra(WebViewActivity.WEBVIEW_URL, cityKeFu);
                    activity.startActivity(intent);
                } else {
                    // The chat path passes the keys, the isGoods flag and the card fields, with
                    // name given in two argument places. Without a card, picture, name, price and
                    // url are all empty strings.
                    SobotHelper.startSobotChat(activity, appKey, groupId, aid, isGoods, "1", picture, name, name, price, url);
                }
                break;
        }
    }
}
