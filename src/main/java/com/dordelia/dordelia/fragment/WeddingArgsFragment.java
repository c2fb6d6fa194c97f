/*
 * Shows a parcelled detail entity as a vertical list of groups, each with an icon and title. The
 * entries of group 0 go into a grid of image tiles, and every other group's entries become label
 * and value text blocks built in code. newInstance stores the entity in the arguments under
 * "data", and init reads it back, removes groups with no entries, places the list and attaches
 * CanShuAdapter. Both adapters read the shared dataBean directly, so that pruning happens before
 * any row is bound.
 */
package com.dordelia.dordelia.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.HunShaDetailEntity;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ViewHeightUtils;

/**
 * Needs one HunShaDetailEntity in its arguments, supplied by newInstance, before its view is
 * built.
 */
public class WeddingArgsFragment extends BaseFragment {

    private ListView lv_canshu_list;
    /**
     * Assigned only in init and only when arguments exist. Both adapters then index into it on
     * every call.
     */
    private HunShaDetailEntity dataBean;

    /**
     * The "data" key must match the key init reads back with getParcelable.
     */
    public static WeddingArgsFragment newInstance(HunShaDetailEntity entity) {
        WeddingArgsFragment fragment = new WeddingArgsFragment(); // 创建Fragment
        Bundle bundle = new Bundle(); // 创建Bundle，存放数据
        bundle.putParcelable("data", entity); // 添加数据
        fragment.setArguments(bundle); // 将数据添加给Fragment
        return fragment; // 返回该Fragment
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.wedding_args_frament;
    }

    @Override
    public void onReload() {

    }

    @Override
    protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
        // All setup is delegated to init, which reads the arguments, prunes the groups and binds
        // the list.
        init(rootView);
    }

    private void init(View rootView) {
        if (getArguments() != null) {
            // The pruning below edits this entity's group list in place, so the adapters only ever
            // see groups that have at least one entry.
            dataBean = getArguments().getParcelable("data");
            // drop groups that have no entries
            for (int i = 0; i < dataBean.getData().getDetail().getValue().size(); i++) {
                if (dataBean.getData().getDetail().getValue().get(i).getValue().size() == 0) {
                    dataBean.getData().getDetail().getValue().remove(i);
                    // remove(i) shifts the next group into slot i, so i is stepped back to check
                    // that slot again. Example: entry counts [0, 0, 3] remove index 0 twice, then
                    // index 0 holds the group of 3 and is kept.
                    i--;
                }

            }
        }
        lv_canshu_list = (ListView) rootView.findViewById(R.id.lv_canshu_list);

        // The cast assumes the list's parent in the layout is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lv_canshu_list.getLayoutParams();
        // The top margin is 40dp plus the status bar height and the bottom margin is 48dp, so the
        // list stays clear of strips at both edges.
        layoutParams.setMargins(0, ScreenUtil.dp2px(40) + ScreenUtil.getStatusBarHeight(getActivity()), 0, ScreenUtil.dp2px(48));
        lv_canshu_list.setLayoutParams(layoutParams);
        lv_canshu_list.setDividerHeight(0);
        CanShuAdapter canShuAdapter = new CanShuAdapter();
        lv_canshu_list.setAdapter(canShuAdapter);
    }

    /**
     * Produces one row per remaining group, so getCount follows the pruned list.
     */
    class CanShuAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return dataBean.getData().getDetail().getValue().size();
        }

        @Override
        public Object getItem(int i) {
            return dataBean.getData().getDetail().getValue().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int num, View convertView, ViewGroup viewGroup) {

            final LayoutInflater inflater = (LayoutInflater) getActivity().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Recycled rows keep their old children and visibility, so every state below is reset
            // on each bind, not only on inflation.
            if (convertView == null) {
                //填充布局
                convertView = inflater.inflate(R.layout.taocan_details_list_item, null);
            }
            GridView gv_fuwu = (GridView) convertView.findViewById(R.id.gv_fuwu);
            // A fresh grid adapter is attached on every bind, and it always shows group 0 whatever
            // row this is.
            FuWuAdapter fuWuAdapter = new FuWuAdapter();
            gv_fuwu.setAdapter(fuWuAdapter);
            ViewHeightUtils.setGridViewHeight(gv_fuwu);
            SimpleDraweeView iv_type_icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_type_icon);
            TextView tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
            LinearLayout ll_xinxi = (LinearLayout) convertView.findViewById(R.id.ll_xinxi);
            TextView tv_xian = (TextView) convertView.findViewById(R.id.tv_xian);
            // Only the first row shows the image grid. Its text blocks are still built below but
            // stay hidden.
            if (num == 0) {
                gv_fuwu.setVisibility(View.VISIBLE);
                ll_xinxi.setVisibility(View.GONE);
            } else {
                gv_fuwu.setVisibility(View.GONE);
                ll_xinxi.setVisibility(View.VISIBLE);
            }

            iv_type_icon.setImageURI(ImageUtils2.buildImageUri(dataBean.getData().getDetail().getValue().get(num).getIco()));
            tv_type_name.setText(dataBean.getData().getDetail().getValue().get(num).getTitle());


            // Clearing first stops a recycled row from stacking new blocks on top of those from
            // its previous group.
            ll_xinxi.removeAllViews();
            // Each entry picks one of three layouts from its value string. A value with "#"
            // becomes several sections. A value with the two characters "/n" but no "#" becomes
            // one section of lines. Any other value becomes a plain label and value row.
            for (int xi = 0; xi < dataBean.getData().getDetail().getValue().get(num).getValue().size(); xi++) {
                String wen = dataBean.getData().getDetail().getValue().get(num).getValue().get(xi).getTitle();
                String wenzi = dataBean.getData().getDetail().getValue().get(num).getValue().get(xi).getValue();
                // "#" is checked first, so a value holding both "#" and "/n" is split into
                // sections first and then into lines.
                if (wenzi.contains("#")) {

                    View top_ropertysView = inflater.inflate(R.layout.wedding_args_item, null, false);
                    LinearLayout ll_zuiwai = (LinearLayout) top_ropertysView.findViewById(R.id.ll_zuiwai);
                    TextView tv_text_type = (TextView) top_ropertysView.findViewById(R.id.tv_text_type);
                    // The first entry of a group sits flush at the top, and each later entry gets
                    // a 12dp gap above it.
                    if (xi == 0) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_zuiwai.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, 0);
                    } else {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_zuiwai.getLayoutParams();
                        layoutParams.setMargins(0, ScreenUtil.dp2px(12), 0, 0);
                    }

                    LinearLayout ll_content = (LinearLayout) top_ropertysView.findViewById(R.id.ll_content);
                    LinearLayout value_ll = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    value_ll.setOrientation(LinearLayout.VERTICAL);
                    value_ll.setLayoutParams(layoutParams);

                    // String.split drops trailing empty pieces, so "A#" yields one section. A
                    // leading "#" yields an empty first section.
                    String[] s = wenzi.split("#");
                    for (int k = 0; k < s.length; k++) {
                        // "/n" is split on literally as a slash followed by n, not as a newline.
                        // Example: "A/nB#C" gives sections "A/nB" and "C". The first section
                        // yields lines "A" and "B", the second the single line "C".
                        String[] strings = s[k].split("/n");
                        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // A later section gets a 12dp top gap. In the example above, "C" sits 12dp
                        // below "B".
                        if (k == 0) {
                            layoutParams1.setMargins(ScreenUtil.dp2px(44), 0, 0, ScreenUtil.dp2px(4));
                        } else {
                            layoutParams1.setMargins(ScreenUtil.dp2px(44), ScreenUtil.dp2px(12), 0, ScreenUtil.dp2px(4));
                        }

                        // Within a section, the first piece is a heading and each later piece is a
                        // bullet line.
                        for (int m = 0; m < strings.length; m++) {

                            TextView textView = new TextView(getActivity());
                            textView.setGravity(Gravity.CENTER_VERTICAL);
                            textView.setTextSize(12);
                            // The heading uses layoutParams1, with a 44dp left indent and a 4dp
                            // gap beneath it, and the darker text_color_33.
                            if (m == 0) {
                                textView.setText(strings[m]);
                                textView.setTextColor(getReColor(R.color.text_color_33));
                                textView.setLayoutParams(layoutParams1);
                                value_ll.addView(textView);
                            } else {
                                textView.setText(strings[m]);
                                // Bullet lines get the dian drawable on their left, the lighter
                                // text_color_66 and a 44dp left indent with no vertical gap.
                                Drawable drawable = ContextCompat.getDrawable(inflater.getContext(), R.drawable.dian);
                                //    设置图片的大小
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                // setCompoundDrawables draws using the drawable's own bounds,
                                // which is why setBounds is called just above.
                                textView.setCompoundDrawables(drawable, null, null, null);
                                // This padding value is in pixels, unlike the dp2px-converted
                                // margins around it.
                                textView.setCompoundDrawablePadding(7);
                                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                textView.setTextColor(getReColor(R.color.text_color_66));
                                layoutParams2.setMargins(ScreenUtil.dp2px(44), 0, 0, 0);
                                textView.setLayoutParams(layoutParams2);
                                value_ll.addView(textView);
                            }
                            // Each piece of text is written to the log as it is placed.
                            Logger.e(strings[m]);

                        }
                    }

                    // All sections of the entry are stacked in one vertical container beside the
                    // entry's label, which ends with a full-width colon.
                    ll_content.addView(value_ll);
                    tv_text_type.setText(wen + "：");
                    ll_xinxi.addView(top_ropertysView);
                } else if (wenzi.contains("/n")) {
                    View top_ropertysView = inflater.inflate(R.layout.wedding_args_item, null, false);
                    LinearLayout ll_zuiwai = (LinearLayout) top_ropertysView.findViewById(R.id.ll_zuiwai);
                    TextView tv_text_type = (TextView) top_ropertysView.findViewById(R.id.tv_text_type);
                    if (xi == 0) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_zuiwai.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, 0);
                    } else {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_zuiwai.getLayoutParams();
                        layoutParams.setMargins(0, ScreenUtil.dp2px(12), 0, 0);
                    }
                    LinearLayout ll_content = (LinearLayout) top_ropertysView.findViewById(R.id.ll_content);
                    LinearLayout value_ll = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    value_ll.setOrientation(LinearLayout.VERTICAL);
                    value_ll.setLayoutParams(layoutParams);

                    String[] strings = wenzi.split("/n");
                    for (int m = 0; m < strings.length; m++) {
                        // The params are created per line here. Only the first line gets the 4dp
                        // bottom gap.
                        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        TextView textView = new TextView(getActivity());
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        textView.setTextSize(12);
                        if (m == 0) {
                            textView.setText(strings[m]);
                            layoutParams1.setMargins(ScreenUtil.dp2px(44), 0, 0, ScreenUtil.dp2px(4));
                            textView.setTextColor(getReColor(R.color.text_color_33));
                            textView.setLayoutParams(layoutParams1);
                            value_ll.addView(textView);
                        } else {
                            textView.setText(strings[m]);
                            Drawable drawable = ContextCompat.getDrawable(inflater.getContext(), R.drawable.dian);
                            //    设置图片的大小
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            textView.setCompoundDrawables(drawable, null, null, null);
                            textView.setCompoundDrawablePadding(7);
                            textView.setTextColor(getReColor(R.color.text_color_66));

                            layoutParams1.setMargins(ScreenUtil.dp2px(44), 0, 0, 0);
                            textView.setLayoutParams(layoutParams1);
                            value_ll.addView(textView);
                        }
                        Logger.e(strings[m]);

                    }
                    ll_content.addView(value_ll);
                    tv_text_type.setText(wen + "：");
                    ll_xinxi.addView(top_ropertysView);
                } else {
                    // Neither separator is present, so the label and the raw value string are
                    // shown as they are.
                    View top_ropertysView = inflater.inflate(R.layout.text_item, null);
                    LinearLayout ll_zuiwai = (LinearLayout) top_ropertysView.findViewById(R.id.ll_zuiwai);
                    if (xi == 0) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_zuiwai.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, 0);
                    } else {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_zuiwai.getLayoutParams();
                        layoutParams.setMargins(0, ScreenUtil.dp2px(12), 0, 0);
                    }
                    TextView tv_text_type = (TextView) top_ropertysView.findViewById(R.id.tv_text_type);
                    TextView tv_text_content = (TextView) top_ropertysView.findViewById(R.id.tv_text_content);
                    tv_text_type.setText(wen + "：");
                    tv_text_content.setText(wenzi);

                    ll_xinxi.addView(top_ropertysView);
                }


            }
            // hide the divider line on the last item
            if (dataBean.getData().getDetail().getValue().size() - 1 == num)
                tv_xian.setVisibility(View.GONE);
            else
                tv_xian.setVisibility(View.VISIBLE);

            // The same convertView is returned, and the list reuses it for later rows.
            return convertView;
        }

        /**
         * Shows one tile per entry of group 0. Rows exist only when at least one group survived
         * pruning, so group 0 is there whenever this adapter is built.
         */
        class FuWuAdapter extends BaseAdapter {

            @Override
            public int getCount() {
                // Counts entries of group 0 only, whatever row this grid sits in.
                return dataBean.getData().getDetail().getValue().get(0).getValue().size();
            }

            @Override
            public Object getItem(int i) {
                return dataBean.getData().getDetail().getValue().get(0).getValue().get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int num, View convertView, ViewGroup viewGroup) {

                LayoutInflater inflater = (LayoutInflater) getActivity().
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (convertView == null) {
                    //填充布局
                    convertView = inflater.inflate(R.layout.fuwu_gv_item, null);
                }
                SimpleDraweeView iv_fuwu_image = (SimpleDraweeView) convertView.findViewById(R.id.iv_fuwu_image);
                TextView tv_fuwu_name = (TextView) convertView.findViewById(R.id.tv_fuwu_name);
                // Each tile's caption is the entry title.
                tv_fuwu_name.setText(dataBean.getData().getDetail().getValue().get(0).getValue().get(num).getTitle());

                // Here the entry's value is used as an image reference passed to
                // ImageUtils2.buildImageUri, while in the text rows the same field is displayed as
                // text.
                iv_fuwu_image.setImageURI(ImageUtils2.buildImageUri(dataBean.getData().getDetail().getValue().get(0).getValue().get(num).getValue()));

                return convertView;
            }
        }
    }


}
