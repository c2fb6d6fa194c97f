/*
 * Shows a parameter list for the Data part of an AccessDetailsEntity. newInstance puts that Data
 * object into the arguments under the key "entity", onCreate reads it back into bean, and
 * initViewsAndEvents, which BaseFragment calls from onViewCreated, attaches CanShuAdapter to the
 * list. Because onCreate runs before the view is built, bean is set before the adapter first reads
 * it. Each row shows the icon and title of one detail entry, plus one inflated text block holding
 * that entry's value.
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
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.AccessDetailsEntity;
import com.dordelia.dordelia.util.ImageUtils2;

public class AccessCanShuFragment extends BaseFragment {

    private AccessDetailsEntity.DataBean bean;
    private ListView lv_canshu_list;

    /**
     * Only entity.getData() goes into the arguments, as a Parcelable, so it is rebuilt from the
     * Bundle and not shared by reference. The entity argument must be non-null.
     */
    public static AccessCanShuFragment newInstance(AccessDetailsEntity entity) {
        AccessCanShuFragment fragment = new AccessCanShuFragment();
        Bundle args = new Bundle();
        args.putParcelable("entity", entity.getData());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment was created without arguments, bean stays null.
        if (getArguments() != null) {
            bean = getArguments().getParcelable("entity");
        }
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.wedding_args_frament;
    }

    @Override
    protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
        init(rootView);
    }

    /**
     * Left empty, so the reload button on BaseFragment's error overlay does nothing for this
     * fragment.
     */
    @Override
    public void onReload() {

    }

    private void init(View rootView) {
        lv_canshu_list = (ListView) rootView.findViewById(R.id.lv_canshu_list);
        lv_canshu_list.setAdapter(new CanShuAdapter());
    }

    /**
     * Every method reads bean.getDetail() on each call instead of keeping a copy. getCount and
     * getItem therefore always reflect the current list.
     */
    private class CanShuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bean.getDetail().size();
        }

        @Override
        public Object getItem(int position) {
            return bean.getDetail().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // convertView is inflated only when the list has no recycled row to reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.taocan_details_list_item, null);
            }
            SimpleDraweeView iv_type_icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_type_icon);
            TextView tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
            LinearLayout ll_xinxi = (LinearLayout) convertView.findViewById(R.id.ll_xinxi);
            // The icon URI is built from the entry's ico value through ImageUtils2.buildImageUri.
            iv_type_icon.setImageURI(ImageUtils2.buildImageUri(bean.getDetail().get(position).getIco()));
            tv_type_name.setText(bean.getDetail().get(position).getTitle());
            // A recycled row still holds the text block added the last time it was bound. Clearing
            // it first keeps exactly one block per row; without this step, blocks would pile up as
            // the user scrolls.
            ll_xinxi.removeAllViews();
            // A fresh text_item is inflated on every bind, including for recycled rows.
            View view = inflater.inflate(R.layout.text_item, null);
            TextView tv_text_type = (TextView) view.findViewById(R.id.tv_text_type);
            TextView tv_text_content = (TextView) view.findViewById(R.id.tv_text_content);
            LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
            tv_text_type.setText(bean.getDetail().get(position).getValue());
            // Only the type text line is used, filled with the entry's value; the content text and
            // its container are hidden.
            tv_text_content.setVisibility(View.GONE);
            ll_content.setVisibility(View.GONE);
            ll_xinxi.addView(view);
            return convertView;
        }
    }
}
