/*
 * Shows a wedding-photo package's details: an optional description text above a scrolling list of
 * full-width images. The package entity arrives as a Parcelable argument, and its picture list is
 * the adapter's backing data, to which each fetched page is appended in place. Pulling up for more
 * raises the page counter and sends a GET with the page and the package id. A success with items
 * refreshes the list and nudges the scroll, an empty page turns load-more off, a non-200 code or
 * bad JSON rolls the counter back, and the finish handler stops both spinners.
 */
package com.dordelia.dordelia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.log.util.Logger;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.HunShaDetailEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 婚纱照的套餐详情
 */

public class HunShaTaoCanDetailFragment extends BaseFragment  implements OnLoadMoreListener {
    private ListView listView;
    private ImageDetailAdapter adapter;
    private TextView tv_top_text;
    /**
     * Page number last requested. It starts at 0, so the first load-more asks for page 1, because
     * the first pictures come with the argument entity.
     */
    private int index = 0;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Entity read from the arguments. initViewsAndEvents, the adapter and sendHttp all dereference
     * it, so the fragment needs to be built through newInstance with a non-null entity.
     */
    private HunShaDetailEntity dataBean;

    public static HunShaTaoCanDetailFragment newInstance(HunShaDetailEntity dataBean) {
        HunShaTaoCanDetailFragment fragment = new HunShaTaoCanDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", dataBean);
        fragment.setArguments(args);
        return fragment;
    }

    public HunShaTaoCanDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dataBean =  getArguments().getParcelable("data");

        }
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_hunshazhao_xiangqing;
    }

    @Override
    protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
        listView = (ListView) rootView.findViewById(R.id.swipe_target);
        swipeToLoadLayout   = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        tv_top_text   = (TextView) rootView.findViewById(R.id.tv_top_text);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        listView.setDividerHeight(0);
        Logger.e("getPackage_description  :  "+dataBean.getData().getPackage_description());
        // Only an exact empty string hides the header; a null description goes to the else branch.
        if("".equals(dataBean.getData().getPackage_description())){
            tv_top_text.setVisibility(View.GONE);
        }else {
            tv_top_text.setVisibility(View.VISIBLE);
            tv_top_text.setText(dataBean.getData().getPackage_description());
        }
        adapter = new ImageDetailAdapter();
        listView.setAdapter(adapter);
    }


    @Override
    public void onReload() {
        hideErrorLayout();
        swipeToLoadLayout.setLoadingMore(true);
        swipeToLoadLayout.setRefreshing(true);
        // A reload retries the page that failed, starting no lower than page 1.
        index = Math.max(index, 1);
        sendHttp();
    }

    private class ImageDetailAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // The count is read live from the entity's list, so items appended in onText appear
            // after notifyDataSetChanged without any copying.
            return dataBean.getData().getPicture_detail().size();
        }

        @Override
        public String getItem(int position) {
            return dataBean.getData().getPicture_detail().get(position).getUrl();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated on every call; convertView is not reused.
            SimpleDraweeView view = (SimpleDraweeView) LayoutInflater.from(parent.getContext()).inflate(R.layout.home_ad, parent, false);
            view.setBackgroundColor(getReColor(R.color.white));
            AbsListView.LayoutParams layout = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            layout.width = ScreenUtil.getScreenWidth(getActivity());

            try {
                // Scales the picture's aspect ratio to the screen width with integer math: a
                // 1080-wide screen and a 750x1500 picture give 1080*1500/750 = 2160. A width of 0,
                // which is onText's optInt fallback, throws ArithmeticException, and the row then
                // falls back to 700 px.
                layout.height = layout.width * dataBean.getData().getPicture_detail().get(position).getHeight() / dataBean.getData().getPicture_detail().get(position).getWidth();
            }catch (ArithmeticException e){
                Logger.e(e.getMessage());
                layout.height = 700;
            }
            view.setLayoutParams(layout);

            view.setImageURI(ImageUtils2.buildImageUri(dataBean.getData().getPicture_detail().get(position).getUrl()));
            return view;
        }
    }
    private void sendHttp(){
        RequestParams trueRequestParams = getRequestParams("http://tc.studio.example/shop/binding-sample");
        // Sends the current counter as a decimal string.
        trueRequestParams.addBodyParameter("page", index + "");
        trueRequestParams.addBodyParameter("id", dataBean.getData().getId());
        sendGet(trueRequestParams, new TextCallback() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onText(String str) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    // Only code 200 counts as success, and items are appended in the server's
                    // order.
                    if(jsonObject.getInt("code") == 200){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i=0;i< jsonArray.length();i++){
                            JSONObject bean =  jsonArray.getJSONObject(i);
                            HunShaDetailEntity.DataBean.PictureDetailBean dateBean = new HunShaDetailEntity.DataBean.PictureDetailBean();
                            dateBean.setUrl(bean.optString("url",""));
                            dateBean.setWidth( bean.optInt("width",0));
                            dateBean.setHeight( bean.optInt("height",0));
                            dataBean.getData().getPicture_detail().add(dateBean);

                        }
                        // An empty page marks the end: a toast is shown and load-more is switched
                        // off, so the swipe layout stops calling onLoadMore.
                        if( jsonArray.length() == 0){
                            ToastUtil.show("亲，已经滑到最下面了~");
                            swipeToLoadLayout.setLoadMoreEnabled(false);
                        }else {
                            adapter.notifyDataSetChanged();
                            // Scrolls by the estimated current offset plus 100 px, then by another
                            // 150 px after 200 ms, so the newly appended images move into view.
                            listView.scrollListBy(  getScrollY()+100);
                            listView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listView.scrollListBy(  150);
                                }
                            },200);
                        }
                    }else {
                        ToastUtil.show(jsonObject.getString("message"));
                        // Rolls the counter back so the next load-more asks for the same page
                        // again.
                        index--;
                    }

                } catch (JSONException e) {
                    // Same rollback when the body cannot be parsed.
                    index--;
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Runs after success and failure alike, so the load-more and reload spinners
                // always stop.
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Shows the error layout. The counter is left unchanged here, so onReload decides
                // which page is retried.
                showErrorLayout();
                Logger.e(ex.getMessage());
                swipeToLoadLayout.setLoadingMore(false);


            }
        });

    }
    /**
     * Estimates the pixels scrolled from the top by assuming every row is as tall as the first
     * visible child. For example, first visible position 3, a child top of -40 and a height of 500
     * give 40 + 3*500 = 1540. It returns 0 when no child is laid out yet.
     */
    public int getScrollY() {
        View c = listView.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = c.getTop();

        return -top + firstVisiblePosition * c.getHeight() ;
    }

    @Override
    public void onLoadMore() {
        // The counter is raised before the request; the failure paths in onText lower it again.
        index++;
        sendHttp();

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }
}
