/*
 * Lists the scenes of one HunShaDetailEntity read from the arguments under "dataBean".
 * initViewsAndEvents copies the entity's inner scenes and then its outer scenes into one list of
 * SelectJingEntity.DataBean.InnerBean and hands it to ImageDetailAdapter for a ListView. Each row
 * shows an icon chosen by the scene type, the name after a "#  " prefix and the picture loaded
 * through ImageUtils2. Tapping a row's rl_wai layout opens SelectJingDetailsActivity with that
 * scene's id and name.
 */
package com.dordelia.dordelia.p1.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.HunShaDetailEntity;
import com.dordelia.dordelia.entity.SelectJingEntity;
import com.dordelia.dordelia.fragment.BaseFragment;
import com.dordelia.dordelia.p1.SelectJingDetailsActivity;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ImageUtils2;

import java.util.ArrayList;
import java.util.List;

public class ShoppingJingFragment extends BaseFragment {

    private HunShaDetailEntity dataBean;

    /**
     * The key here is "dataBean", unlike "data" in FragmentSecondShopping; newInstance and
     * onCreate must use the same key.
     */
    public static ShoppingJingFragment newInstance(HunShaDetailEntity dataBean) {
        ShoppingJingFragment fragment = new ShoppingJingFragment();
        Bundle args = new Bundle();
        args.putParcelable("dataBean", dataBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dataBean = getArguments().getParcelable("dataBean");
        }
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_graphic_details;
    }

    @Override
    protected void initViewsAndEvents(View view, Bundle savedInstanceState) {
        ListView listView = (ListView) view.findViewById(R.id.list);
        // The cast assumes the list's parent in fragment_graphic_details is a FrameLayout; any
        // other parent throws ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) listView.getLayoutParams();
        // Leaves 40dp plus the status bar height clear above the list and 48dp below it.
        layoutParams.setMargins(0, ScreenUtil.dp2px(40f) + ScreenUtil.getStatusBarHeight(getActivity()), 0, ScreenUtil.dp2px(48f));
        listView.setLayoutParams(layoutParams);
        listView.setDividerHeight(0);

        // Both scene groups are copied field by field into one bean type so a single adapter can
        // show them; inner scenes come first, so with 2 inner and 3 outer scenes rows 0–1 are
        // inner and rows 2–4 are outer.
        List<SelectJingEntity.DataBean.InnerBean> mImageList = new ArrayList<>();
        for (int i = 0; i < dataBean.getData().getScene().getInner().size(); i++) {
            SelectJingEntity.DataBean.InnerBean innerBean = new SelectJingEntity.DataBean.InnerBean();
            innerBean.setIs_choose(dataBean.getData().getScene().getInner().get(i).getIs_choose());
            innerBean.setId(dataBean.getData().getScene().getInner().get(i).getId());
            innerBean.setName(dataBean.getData().getScene().getInner().get(i).getName());
            innerBean.setPicture(dataBean.getData().getScene().getInner().get(i).getPicture());
            innerBean.setPicture_detail(dataBean.getData().getScene().getInner().get(i).getPicture_detail());
            innerBean.setScene_desc(dataBean.getData().getScene().getInner().get(i).getScene_desc());
            innerBean.setType(dataBean.getData().getScene().getInner().get(i).getType());
            mImageList.add(innerBean);
        }

        // Copies the same seven fields as the inner loop, so both groups render and click the same
        // way.
        for (int i = 0; i < dataBean.getData().getScene().getOuter().size(); i++) {
            SelectJingEntity.DataBean.InnerBean innerBean = new SelectJingEntity.DataBean.InnerBean();
            innerBean.setIs_choose(dataBean.getData().getScene().getOuter().get(i).getIs_choose());
            innerBean.setId(dataBean.getData().getScene().getOuter().get(i).getId());
            innerBean.setName(dataBean.getData().getScene().getOuter().get(i).getName());
            innerBean.setPicture(dataBean.getData().getScene().getOuter().get(i).getPicture());
            innerBean.setPicture_detail(dataBean.getData().getScene().getOuter().get(i).getPicture_detail());
            innerBean.setScene_desc(dataBean.getData().getScene().getOuter().get(i).getScene_desc());
            innerBean.setType(dataBean.getData().getScene().getOuter().get(i).getType());
            mImageList.add(innerBean);
        }

        listView.setAdapter(new ImageDetailAdapter(mImageList));
    }

    @Override
    public void onReload() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private class ImageDetailAdapter extends BaseAdapter {
        /**
         * Holds the list it was given, so changes to that list show up only after the ListView is
         * told to refresh.
         */
        private List<SelectJingEntity.DataBean.InnerBean> mList;

        public ImageDetailAdapter(List<SelectJingEntity.DataBean.InnerBean> list) {
            this.mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Recycled rows are reused as they are; a new row is inflated without a parent, so its
            // root layout attributes are not applied from the ListView.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.shopping_jing_fragment_list_item, null);

            // Views are looked up again on every call, and every one is reset below, so a recycled
            // row never keeps the previous scene's icon, text, picture or click target.
            ImageView ivJing = (ImageView) convertView.findViewById(R.id.iv_jing);
            TextView tvText = (TextView) convertView.findViewById(R.id.tv_text);
            RelativeLayout rlWai = (RelativeLayout) convertView.findViewById(R.id.rl_wai);
            SimpleDraweeView headImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);

            // Only type "1" gets scene_nei; any other value, including null, gets scene_wai, and
            // calling equals on the literal avoids a NullPointerException on a null type.
            if ("1".equals(mList.get(position).getType())) {
                ivJing.setImageResource(R.drawable.scene_nei);
            } else {
                ivJing.setImageResource(R.drawable.scene_wai);
            }
            tvText.setText("#  " + mList.get(position).getName());
            headImage.setImageURI(ImageUtils2.buildImageUri(mList.get(position).getPicture()));
            // A fresh listener is set on each bind so it captures the current position; the id and
            // name are read from mList when the tap happens.
            rlWai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SelectJingDetailsActivity.class);
                    intent.putExtra("id", mList.get(position).getId());
                    intent.putExtra("title", mList.get(position).getName());
                    startActivity(intent);
                }
            });


            return convertView;
        }
    }
}
