/*
 * Lists package offers from NewHunShaEntity as cards, or a single full-screen message row when the
 * list is empty. A card shows image, name, price in a MoneyView, a tag chosen by photo_type, the
 * struck-through studio price and the deposit placed a computed distance down. Tapping a card
 * opens ShoppingDetailsActivity with type "1" and that item's id.
 */
package com.dordelia.dordelia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.ShoppingDetailsActivity;
import com.dordelia.dordelia.entity.NewHunShaEntity;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.view.MoneyView;

import java.util.List;

public class TaoCanAndDingZhiAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity activity;
    private List<NewHunShaEntity.DataBean.ListBean> sh;

    public TaoCanAndDingZhiAdapter() {
    }

    public TaoCanAndDingZhiAdapter(Activity activity, List<NewHunShaEntity.DataBean.ListBean> sh) {
        this.activity = activity;
        this.sh = sh;
        inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(activity.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // An empty list still reports one row so the message row gets drawn; getItem gives null
        // for that row.
        return sh.size() == 0 ? 1 : sh.size();
    }

    public Object getItem(int position) {
        return sh.size() == 0 ? null : sh.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (sh.size() == 0) {
            // The message row is always inflated afresh from a layout without iv_image.
            convertView =
                    inflater.inflate(R.layout.wu_layout, null);
            LinearLayout ll_null = (LinearLayout) convertView.findViewById(R.id.ll_null);
            TextView tv_null = (TextView) convertView.findViewById(R.id.tv_null);
            // Stretches the message block to the full screen width and height.
            ll_null.getLayoutParams().width = ScreenUtil.getScreenWidth(activity);
            ll_null.getLayoutParams().height = ScreenUtil.getScreenHeight(activity);
            ll_null.setVisibility(View.VISIBLE);
            tv_null.setText("抱歉小主，暂没有相关套餐哦～");
        } else {
            View view = convertView;
            // A recycled view can be the message row (it has no iv_image), for example after the
            // list goes from empty to filled, so a card is inflated instead.
            if (view == null || view.findViewById(R.id.iv_image) == null) {
                view = inflater.inflate(R.layout.new_hunshazhao_list_item, null);
            }
            SimpleDraweeView picture_role = (SimpleDraweeView) view.findViewById(R.id.iv_image);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            MoneyView tv_price = (MoneyView) view.findViewById(R.id.tv_price);
            TextView tv_photo_type = (TextView) view.findViewById(R.id.tv_photo_type);
            TextView tv_full = (TextView) view.findViewById(R.id.tv_full);
            TextView tv_dingjin = (TextView) view.findViewById(R.id.tv_dingjin);

            TextView tv_biaoqian = (TextView) view.findViewById(R.id.tv_biaoqian);
            tv_biaoqian.setVisibility(View.VISIBLE);
            tv_biaoqian.setText(sh.get(position).getGoods_description());

            CardView cardView = (CardView) view.findViewById(R.id.cv_p1);
            tv_name.setText(sh.get(position).getName());
            tv_price.setMoneyText(sh.get(position).getPrice() + "");
            tv_price.setMoneyColor(activity.getResources().getColor(R.color.text_color_33));
            tv_price.setPrefixColor(activity.getResources().getColor(R.color.text_color_33));
            // "0" hides the tag; "1" shows photo_discount with a discount suffix, "2" a promotion
            // label, "3" a fixed reduction in yuan. Any other value leaves whatever text the
            // recycled view had but still shows it.
            if (sh.get(position).getPhoto_type().equals("0")) {
                tv_photo_type.setVisibility(View.GONE);
            } else {
                if (sh.get(position).getPhoto_type().equals("1")) {
                    tv_photo_type.setText(sh.get(position).getPhoto_discount() + "折");
                } else if (sh.get(position).getPhoto_type().equals("2")) {
                    tv_photo_type.setText("促销价");
                } else if (sh.get(position).getPhoto_type().equals("3")) {
                    tv_photo_type.setText("拍立减" + "\u00a5" + sh.get(position).getPhoto_discount());
                }
                tv_photo_type.setVisibility(View.VISIBLE);
            }
            tv_full.setText("\u00a5" + sh.get(position).getStudio_price());
            // setFlags replaces the paint's flags outright, so only strike-through and anti-alias
            // stay set.
            tv_full.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

            picture_role.setImageURI(ImageUtils2.buildImageUri(sh.get(position).getPicture_role()));
            // With a 1080 px screen and dp2px(47) of 141 px, (1080 - 141) / 1.25 = 751.2,
            // truncated to a 751 px top margin for the deposit label.
            int marginTop = (int) ((ScreenUtil.getScreenWidth(activity) - ScreenUtil.dp2px(47.0F)) / 1.25);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_dingjin.getLayoutParams();
            layoutParams.setMargins(0, marginTop, 0, 0);
            tv_dingjin.setText(sh.get(position).getDeposit_name() + "：" + "\u00a5" + sh.get(position).getDeposit());
            // A new listener is made on each bind and captures this position, so a recycled card
            // opens the item it now shows.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ShoppingDetailsActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("id", sh.get(position).getId());
                    activity.startActivity(intent);
                }
            });
            return view;
        }
        // Reached only for the empty-list message row built above.
        return convertView;
    }
}
