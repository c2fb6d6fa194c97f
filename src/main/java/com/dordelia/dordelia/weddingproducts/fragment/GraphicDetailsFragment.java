package com.dordelia.dordelia.weddingproducts.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.XpmallInfo;
import com.dordelia.dordelia.fragment.BaseFragment;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;

/**
 * The product's graphic details: its detail pictures, one under another at full screen width.
 */
public class GraphicDetailsFragment extends BaseFragment {

    private XpmallInfo dataBean;

    public static GraphicDetailsFragment newInstance(XpmallInfo dataBean) {
        GraphicDetailsFragment fragment = new GraphicDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", dataBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dataBean = getArguments().getParcelable("data");
        }
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_graphic_details;
    }

    @Override
    protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
        ListView list = (ListView) rootView.findViewById(R.id.list);
        list.setAdapter(new ImageDetailAdapter());
    }

    @Override
    public void onReload() {

    }

    private class ImageDetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataBean.getPicture_detail().size();
        }

        @Override
        public Object getItem(int position) {
            return dataBean.getPicture_detail().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            XpmallInfo.PictureDetailBean picture = dataBean.getPicture_detail().get(position);
            SimpleDraweeView view = (SimpleDraweeView) LayoutInflater.from(getActivity()).inflate(R.layout.home_ad, parent, false);
            int width = ScreenUtil.getScreenWidth(getActivity());
            // Full width, the height keeping the picture's aspect ratio; 700px where it gives no width.
            int height = picture.getWidth() == 0 ? 700 : width * picture.getHeight() / picture.getWidth();
            view.setLayoutParams(new AbsListView.LayoutParams(width, height));
            view.setImageURI(ImageUtils2.buildImageUri(picture.getUrl()));
            return view;
        }
    }
}
