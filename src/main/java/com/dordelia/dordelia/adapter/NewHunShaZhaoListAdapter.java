/*
 * Shows NewHunShaEntity entries as cards with a picture, name, price, discount tag, struck-through
 * full price and deposit line. Tapping a card opens ShoppingDetailsActivity with type "1" and the
 * entry id. When the list is empty, it reports one row and fills it with a full-screen placeholder
 * from wu_layout instead. getCount, getItem and getView all test the same list size, so they agree
 * on which mode is active.
 */
package com.dordelia.dordelia.adapter;

import android.app.Activity;
import android.content.Context;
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

public class NewHunShaZhaoListAdapter extends BaseAdapter {

    private Activity activity;
    private NewHunShaEntity sh;

    private LayoutInflater inflater;


    /**
     * This constructor leaves activity, sh and inflater null, so any adapter method called on an
     * instance built with it throws NullPointerException.
     */
    public NewHunShaZhaoListAdapter() {
    }

    public NewHunShaZhaoListAdapter(Activity activity, NewHunShaEntity sh) {
        this.activity = activity;
        this.sh = sh;
        this.inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // One row is reported for an empty list so the placeholder can be drawn. For 3 entries the
        // count is 3; for 0 entries it is 1.
        return sh.getData().getList().size() == 0 ? 1 : sh.getData().getList().size();
    }

    @Override
    public Object getItem(int position) {
        // In the empty mode the single placeholder row has no data, so position 0 yields null.
        return sh.getData().getList().size() == 0 ? null : sh.getData().getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(sh.getData().getList().size() == 0) {
            // The placeholder is always inflated fresh rather than reusing convertView, because a
            // recycled view may be an item layout without ll_null and tv_null.
            convertView = inflater.inflate(R.layout.wu_layout, null);

            LinearLayout wu_layout = convertView.findViewById(R.id.ll_null);
            TextView tv_null = convertView.findViewById(R.id.tv_null);

            wu_layout.getLayoutParams().width = ScreenUtil.getScreenWidth(activity);
            wu_layout.getLayoutParams().height = ScreenUtil.getScreenHeight(activity);
            wu_layout.setVisibility(View.VISIBLE);
            tv_null.setText("抱歉小主，暂没有相关套餐哦～");
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.new_hunshazhao_list_item, null);
            }

            SimpleDraweeView s1 = convertView.findViewById(R.id.iv_image);
            TextView tv_name = convertView.findViewById(R.id.tv_name);
            MoneyView tv_price = convertView.findViewById(R.id.tv_price);
            final TextView tv_photo_type = convertView.findViewById(R.id.tv_photo_type);
            TextView tv_full = convertView.findViewById(R.id.tv_full);
            TextView tv_dingjin = convertView.findViewById(R.id.tv_dingjin);
            CardView cardView = convertView.findViewById(R.id.cv_p1);

            tv_name.setText(sh.getData().getList().get(position).getName());
            tv_price.setMoneyText("" + sh.getData().getList().get(position).getPrice());
            tv_price.setMoneyColor(activity.getResources().getColor(R.color.text_color_33));
            tv_price.setPrefixColor(activity.getResources().getColor(R.color.text_color_33));
            // photo_type selects the tag: "0" hides it, "1" shows the discount followed by a
            // suffix, "2" shows a fixed label, and "3" shows a fixed prefix with "¥" and the
            // discount. For any other value no text is set, so the view keeps whatever text it
            // already had. A null photo_type throws NullPointerException at equals.
            if(sh.getData().getList().get(position).getPhoto_type().equals("0")) {
                tv_photo_type.setVisibility(View.GONE);
            } else {
                if(sh.getData().getList().get(position).getPhoto_type().equals("1")) {
                    tv_photo_type.setText(sh.getData().getList().get(position).getPhoto_discount() + "折");
                } else if(sh.getData().getList().get(position).getPhoto_type().equals("2")) {
                    tv_photo_type.setText("促销价");
                } else if(sh.getData().getList().get(position).getPhoto_type().equals("3")) {
                    tv_photo_type.setText("拍立减¥" + sh.getData().getList().get(position).getPhoto_discount());
                }
                tv_photo_type.setVisibility(View.VISIBLE);
            }
            tv_full.setText("¥" + sh.getData().getList().get(position).getStudio_price());
            // setFlags replaces all existing paint flags with strike-through plus anti-aliasing.
            tv_full.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            s1.setImageURI(ImageUtils2.buildImageUri(sh.getData().getList().get(position).getPicture_role()));

            // The deposit line's top margin is (screen width − 47dp) / 1.25, truncated to an int.
            // With a 1080px screen and dp2px(47) returning 141, this is 939 / 1.25 = 751.2, giving
            // 751.
            int paddingTop = (int) ((ScreenUtil.getScreenWidth(activity) - ScreenUtil.dp2px(47.0F))/1.25);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_dingjin.getLayoutParams();
            params.setMargins(0, paddingTop, 0, 0);
            tv_dingjin.setText(sh.getData().getList().get(position).getDeposit_name() + "：¥" + sh.getData().getList().get(position).getDeposit());

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ShoppingDetailsActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("id", sh.getData().getList().get(position).getId());
                    activity.startActivity(intent);
                }
            });
        }

        return convertView;
    }
}
