/*
 * Shows the picture_detail images of an AccessDetailsEntity's Data part as a vertical list, each
 * image sized to the screen width. newInstance puts the Data object into the arguments as
 * "entity", and onCreate restores it into bean. initViewsAndEvents, which runs from
 * BaseFragment.onViewCreated, attaches ImageDetailAdapter. The adapter computes each image's size
 * from the width and height stored on the entry.
 */
package com.dordelia.dordelia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.AccessDetailsEntity;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;

public class AccessDetailsFragment extends BaseFragment {

    private AccessDetailsEntity.DataBean bean;
    private ListView lv_img_list;

    /**
     * Only entity.getData() is stored, under the same "entity" key that onCreate reads back.
     */
    public static AccessDetailsFragment newInstance(AccessDetailsEntity entity) {
        AccessDetailsFragment fragment = new AccessDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("entity", entity.getData());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, bean stays null.
        if (getArguments() != null) {
            bean = getArguments().getParcelable("entity");
        }
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.hunsha_taocan_detail_fragment;
    }

    @Override
    protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
        initView(rootView);
    }

    /**
     * Left empty, so the reload button on BaseFragment's error overlay does nothing here.
     */
    @Override
    public void onReload() {

    }

    private void initView(View rootView) {
        lv_img_list = (ListView) rootView.findViewById(R.id.lv_img_list);
        lv_img_list.setAdapter(new ImageDetailAdapter());

    }

    private class ImageDetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bean.getPicture_detail().size();
        }

        @Override
        public Object getItem(int position) {
            return bean.getPicture_detail().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row view is inflated on every call and convertView is ignored, so each image's
            // size is set on a view that no earlier position has touched.
            View view = inflater.inflate(R.layout.image_layout, null);
            SimpleDraweeView iv_image = (SimpleDraweeView) view.findViewById(R.id.iv_image);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_layout);
            int width = bean.getPicture_detail().get(position).getWidth();
            int height = bean.getPicture_detail().get(position).getHeight();
            // The target width is the screen width less 38dp. For example, a 1080px screen at
            // density 3 gives 1080 - 114 = 966px.
            int w = ScreenUtil.getScreenWidth(getActivity()) - ScreenUtil.dp2px(38.0F);
            // The height keeps the image's aspect ratio. Multiplying before dividing limits the
            // error of integer division: a 750x1500 image at w = 966 gives 1500 * 966 / 750 =
            // 1932. A stored width of 0 would throw ArithmeticException, so entries need a
            // positive width.
            int h = height * w / width;
            // The image view's existing layout params from image_layout are changed in place, then
            // set again so the new size takes effect.
            ViewGroup.LayoutParams layoutParams = iv_image.getLayoutParams();
            layoutParams.width = w;
            layoutParams.height = h;
            iv_image.setLayoutParams(layoutParams);
            iv_image.setImageURI(ImageUtils2.buildImageUri(bean.getPicture_detail().get(position).getUrl()));
            return view;
        }
    }

}
