/*
 * Shows the indoor and outdoor scene samples as one list, built from the shared
 * SelectJingActivity.entity. Each onResume copies the entity's inner entries, then its outer
 * entries, into fresh beans and puts them in a new ImageDetailAdapter. A tap on a list item and a
 * tap on a row's rl_wai area both open SelectJingDetailsActivity with the item's id and name. The
 * list tap goes through the host activity with request code 210; the rl_wai tap starts it from the
 * fragment with no request code.
 */
package com.dordelia.dordelia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.SelectJingEntity;
import com.dordelia.dordelia.p1.SelectJingActivity;
import com.dordelia.dordelia.p1.SelectJingDetailsActivity;
import com.dordelia.dordelia.util.ImageUtils2;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * Describe：场景样片
 */

public class NeiJingFragment extends BaseFragment {

    /**
     * Filled through the xUtils ViewInject annotation, not findViewById, so injection must have
     * run before initView attaches the click listener.
     */
    @ViewInject(R.id.lv_neijing)
    private ListView lv_neijing;//总列表
    /**
     * Replaced on every onResume; the item click listener reads its list, so a click always
     * resolves against the latest copy.
     */
    private ImageDetailAdapter adapter;//列表的适配器

    /**
     * Arguments are an empty bundle; nothing is read back from it.
     */
    public static NeiJingFragment newInstance() {
        NeiJingFragment fragment = new NeiJingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.neijing_fragment;
    }

    @Override
    protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
        initView(rootView);

    }

    @Override
    public void onResume() {
        super.onResume();

        //list1的内景郊外
        List<SelectJingEntity.DataBean.InnerBean> list1 = new ArrayList<>();
        // Each entry is copied field by field into a new bean, so the adapter never holds the
        // entity's own objects. For example, 3 inner and 2 outer entries give 5 rows: positions
        // 0–2 are inner and 3–4 are outer.
        for (int m = 0; m < SelectJingActivity.entity.getData().getInner().size(); m++) {
            SelectJingEntity.DataBean.InnerBean in = new SelectJingEntity.DataBean.InnerBean();
            in.setIs_choose(SelectJingActivity.entity.getData().getInner().get(m).getIs_choose());
            in.setId(SelectJingActivity.entity.getData().getInner().get(m).getId());
            in.setName(SelectJingActivity.entity.getData().getInner().get(m).getName());
            in.setPicture(SelectJingActivity.entity.getData().getInner().get(m).getPicture());
            in.setPicture_detail(SelectJingActivity.entity.getData().getInner().get(m).getPicture_detail());
            in.setScene_desc(SelectJingActivity.entity.getData().getInner().get(m).getScene_desc());
            in.setType(SelectJingActivity.entity.getData().getInner().get(m).getType());
            list1.add(in);
        }
        // Outer entries are converted to the same InnerBean type so that both kinds can share one
        // list and one adapter.
        for (int n = 0; n < SelectJingActivity.entity.getData().getOuter().size(); n++) {
            SelectJingEntity.DataBean.InnerBean out = new SelectJingEntity.DataBean.InnerBean();
            out.setIs_choose(SelectJingActivity.entity.getData().getOuter().get(n).getIs_choose());
            out.setId(SelectJingActivity.entity.getData().getOuter().get(n).getId());
            out.setName(SelectJingActivity.entity.getData().getOuter().get(n).getName());
            out.setPicture(SelectJingActivity.entity.getData().getOuter().get(n).getPicture());
            out.setPicture_detail(SelectJingActivity.entity.getData().getOuter().get(n).getPicture_detail());
            out.setScene_desc(SelectJingActivity.entity.getData().getOuter().get(n).getScene_desc());
            out.setType(SelectJingActivity.entity.getData().getOuter().get(n).getType());
            list1.add(out);
        }


        // Rebuilding on each resume picks up changes made to the static entity while another
        // screen was in front, such as a changed is_choose value.
        adapter = new ImageDetailAdapter(list1);
        lv_neijing.setAdapter(adapter);
    }

    private void initView(View rootView) {
        lv_neijing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent it = new Intent(getActivity(), SelectJingDetailsActivity.class);
                // The position is looked up in the adapter's list, which holds inner then outer items.
                it.putExtra("id", adapter.mList.get(arg2).getId());
                it.putExtra("title", adapter.mList.get(arg2).getName());
                // Started through the activity, so the result for request code 210 is delivered to
                // the activity's onActivityResult rather than this fragment's.
                getActivity().startActivityForResult(it, 210);
            }
        });
    }

    @Override
    public void onReload() {

    }

    //场景列表适配器，复用 convertView
    public class ImageDetailAdapter extends BaseAdapter {
        /**
         * Holds the list passed in by reference; onResume always passes a freshly built list.
         */
        private List<SelectJingEntity.DataBean.InnerBean> mList;

        public ImageDetailAdapter(List<SelectJingEntity.DataBean.InnerBean> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                // Inflating with a null parent means the root's layout parameters from the item
                // XML are not applied.
                convertView = inflater.inflate(R.layout.shopping_jing_fragment_list_item, null);
            }
            ImageView iv_jing = (ImageView) convertView.findViewById(R.id.iv_jing);
            TextView tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            RelativeLayout rl_wai = (RelativeLayout) convertView.findViewById(R.id.rl_wai);
            SimpleDraweeView iv_userhead = (SimpleDraweeView) convertView.findViewById(R.id.iv_userhead);
            // Type "1" gets the indoor icon; any other value, including null, gets the outdoor
            // icon. Calling equals on the literal avoids a failure when the type is null.
            if ("1".equals(mList.get(position).getType())) {
                iv_jing.setImageResource(R.drawable.scene_nei);
            } else {
                iv_jing.setImageResource(R.drawable.scene_wai);
            }

            tv_text.setText(mList.get(position).getName());
            iv_userhead.setImageURI(ImageUtils2.buildImageUri(mList.get(position).getPicture()));

            // The listener is set again on every bind, so a recycled row captures its current
            // position rather than the one it was first built for.
            rl_wai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(getActivity(), SelectJingDetailsActivity.class);
                    it.putExtra("id", mList.get(position).getId());
                    it.putExtra("title", mList.get(position).getName());
                    // Started from the fragment with no request code, unlike the list-item tap, so
                    // no result comes back from this path.
                    NeiJingFragment.this.startActivity(it);
                }
            });
            return convertView;
        }
    }

}
