/*
 * Fills a grid with invitation cards, each showing the couple's names, the formatted wedding time,
 * a date text, the place and a photo over a background chosen by the invitation's module value.
 * Each card is sized from the width given to the constructor. When a cell is first inflated,
 * getView saves the layout's default text colors, photo size and text margins in view tags, and it
 * restores them on every bind so that module-specific changes do not carry over to a recycled
 * cell. Tapping a cell opens InvitationUpdateActivity with that invitation.
 */
package com.dordelia.dordelia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Parcelable;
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
import com.dordelia.dordelia.entity.InvitationEntity;
import com.dordelia.dordelia.invitation.InvitationUpdateActivity;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InvitationGridViewAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * Cell width in pixels; getView derives the card height from it and, for modules four and
     * five, the photo size.
     */
    private int width;
    private List<InvitationEntity> mEntity;
    private LayoutInflater inflater;

    public InvitationGridViewAdapter(Activity context, int width, List<InvitationEntity> mEntity) {
        this.mContext = context;
        this.width = width;
        this.mEntity = mEntity;
        inflater = (LayoutInflater) mContext.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return mEntity.size();
    }

    @Override
    public Object getItem(int i) {
        return mEntity.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.invitation_gridview_item, null);
            // Keep the layout's own text colors, photo size and text margins so they can be restored.
            for (int id : new int[]{R.id.name, R.id.time, R.id.nong_time, R.id.address}) {
                TextView tv = (TextView) view.findViewById(id);
                tv.setTag(tv.getTextColors());
            }
            ViewGroup.LayoutParams ip = view.findViewById(R.id.image).getLayoutParams();
            // The photo's tag holds {width, height} and the text block's tag holds {left, top,
            // right, bottom} margins. Modules four and five overwrite both, so the saved values
            // undo that on reuse.
            view.findViewById(R.id.image).setTag(new int[]{ip.width, ip.height});
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) view.findViewById(R.id.ll_wenzi).getLayoutParams();
            view.findViewById(R.id.ll_wenzi).setTag(new int[]{mp.leftMargin, mp.topMargin, mp.rightMargin, mp.bottomMargin});
        }
        CardView linear = (CardView) view.findViewById(R.id.cv_look_invitation_item);
        SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.image);
        LinearLayout ll_wenzi = (LinearLayout) view.findViewById(R.id.ll_wenzi);
        SimpleDraweeView imageView1 = (SimpleDraweeView) view.findViewById(R.id.image_background);
        TextView textView = (TextView) view.findViewById(R.id.name);
        TextView textView1 = (TextView) view.findViewById(R.id.time);
        TextView textView2 = (TextView) view.findViewById(R.id.nong_time);
        TextView textView3 = (TextView) view.findViewById(R.id.address);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linear.getLayoutParams();
        // Height is width / 0.6, e.g. a width of 300 gives 500, a 3:5 card.
        layoutParams.height = (int) ((double) width / 0.6);
        layoutParams.width = width;
        linear.setLayoutParams(layoutParams);

        textView.setText(mEntity.get(position).getData().getGroom_name()
                + "  &  " + mEntity.get(position).getData().getBride_name());

        // wedding_time holds seconds and is multiplied by 1000 because Date takes milliseconds,
        // e.g. "90" becomes 90000 ms. A non-numeric value throws NumberFormatException, and the
        // formatter uses the device's default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  HH时mm分");
        textView1.setText(format.format(new Date(Long.valueOf(mEntity.get(position).getData().getWedding_time()) * 1000)));
        textView2.setText(mEntity.get(position).getData().getDate());
        textView3.setText(mEntity.get(position).getData().getCity() + mEntity.get(position).getData().getAddress());
        for (TextView tv : new TextView[]{textView, textView1, textView2, textView3}) {
            tv.setTextColor((ColorStateList) tv.getTag());
        }
        int[] size = (int[]) imageView.getTag();
        ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
        imageParams.width = size[0];
        imageParams.height = size[1];
        imageView.setLayoutParams(imageParams);
        int[] margins = (int[]) ll_wenzi.getTag();
        ViewGroup.MarginLayoutParams textParams = (ViewGroup.MarginLayoutParams) ll_wenzi.getLayoutParams();
        textParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
        ll_wenzi.setLayoutParams(textParams);
        // Only the module strings "one" to "five" are handled. The first three keep the restored
        // layout and differ in background, and "two" also recolors all four texts. Every branch
        // loads the first entry of the picture list.
        if ("one".equals(mEntity.get(position).getData().getModule())) {
            this.setbac(R.drawable.list_background1, imageView1);
            imageView.setImageURI(ImageUtils2.buildImageUri(mEntity.get(position).getData().getPicture().get(0)));
        } else if ("two".equals(mEntity.get(position).getData().getModule())) {
            this.setbac(R.drawable.list_background2, imageView1);
            textView.setTextColor(mContext.getResources().getColor(R.color.text_color_7ca6f));
            textView1.setTextColor(mContext.getResources().getColor(R.color.text_color_7ca6f));
            textView2.setTextColor(mContext.getResources().getColor(R.color.text_color_7ca6f));
            textView3.setTextColor(mContext.getResources().getColor(R.color.text_color_7ca6f));
            imageView.setImageURI(ImageUtils2.buildImageUri(mEntity.get(position).getData().getPicture().get(0)));
        } else if ("three".equals(mEntity.get(position).getData().getModule())) {
            this.setbac(R.drawable.list_background3, imageView1);
            imageView.setImageURI(ImageUtils2.buildImageUri(mEntity.get(position).getData().getPicture().get(0)));
        } else if ("four".equals(mEntity.get(position).getData().getModule())) {
            this.setbac(R.drawable.mouble_four_one, imageView1);

            // Modules four and five make the photo a square that is 20dp narrower than the cell,
            // e.g. a 300px cell where 20dp converts to 40px gets a 260px square. They also lift
            // the text block 40dp from the bottom, and setMargins zeroes its other three margins.
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams2.height = width - ScreenUtil.dp2px(20);
            layoutParams2.width = width - ScreenUtil.dp2px(20);
            imageView.setLayoutParams(layoutParams2);

            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) ll_wenzi.getLayoutParams();
            layoutParams3.setMargins(0, 0, 0, ScreenUtil.dp2px(40));
            ll_wenzi.setLayoutParams(layoutParams3);

            imageView.setImageURI(ImageUtils2.buildImageUri(mEntity.get(position).getData().getPicture().get(0)));
        } else if ("five".equals(mEntity.get(position).getData().getModule())) {
            this.setbac(R.drawable.mouble_five_one, imageView1);

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams2.height = width - ScreenUtil.dp2px(20);
            layoutParams2.width = width - ScreenUtil.dp2px(20);
            imageView.setLayoutParams(layoutParams2);

            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) ll_wenzi.getLayoutParams();
            layoutParams3.setMargins(0, 0, 0, ScreenUtil.dp2px(40));
            ll_wenzi.setLayoutParams(layoutParams3);

            imageView.setImageURI(ImageUtils2.buildImageUri(mEntity.get(position).getData().getPicture().get(0)));
        }
        // The listener is set on every bind, so a recycled cell opens the invitation at its
        // current position. The cast needs InvitationEntity to implement Parcelable.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, InvitationUpdateActivity.class);
                intent.putExtra("entity", (Parcelable) mEntity.get(position));
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    //加载本地资源图片
    private void setbac(int drawable, SimpleDraweeView simpleDraweeView2) {
        String strvo2 = "res:///" + drawable;
        Uri uriVo2 = Uri.parse(strvo2);
        simpleDraweeView2.setImageURI(uriVo2);
    }
}
