/*
 * Shows the paged reviews of one product, putting the reviews passed in through the arguments
 * ahead of the server's first page. newInstance stores the product id and that list in the
 * arguments, initViewsAndEvents reads them back, and initView wires the swipe layout and starts
 * the first request. selectList posts the shared page counter index, and its callback either
 * rebuilds the shared entity on page 1 or appends to it on later pages, dropping any server review
 * whose oid matches a passed-in one. MyBaseAdapter reads entity on every call, so entity must hold
 * page 1 before an adapter is set.
 */
package com.dordelia.dordelia.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.log.util.Logger;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.PreviewBigActivity;
import com.dordelia.dordelia.entity.CommentEntity;
import com.dordelia.dordelia.entity.HunShaDetailEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 拍后感  Fragment
 */
public class ShoppingCommentFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.comment_frgment;
    }

    /**
     * Packs the product id under "id" and the review list under "list"; initViewsAndEvents reads
     * the same keys, so the two places must change together.
     */
    public static ShoppingCommentFragment newInstance(String str, ArrayList<HunShaDetailEntity.DataBean.ReviewBean.ListBean> entitys) {
        ShoppingCommentFragment fragment = new ShoppingCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", str);
        bundle.putParcelableArrayList("list", entitys);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViewsAndEvents(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            goods_id = this.getArguments().getString("id");
            listBeen = this.getArguments().getParcelableArrayList("list");
        }
        Logger.e("goods_id   " + goods_id);
        initView(view);
    }

    /**
     * Restarts from page 1, so the callback takes its page-1 branch and replaces the whole list
     * instead of appending to it.
     */
    @Override
    protected void onReload() {
        index = 1;
        selectList();
    }


    private ListView recyclerview;
    /**
     * Page number sent as "page"; 1 means a fresh list and anything larger means append. onRefresh
     * and onReload reset it to 1, onLoadMore raises it, and onError lowers it again.
     */
    private int index = 1;
    private String goods_id;//商品id
    /**
     * Reviews from the arguments; they are shown first and are used to filter out server reviews
     * with the same oid.
     */
    ArrayList<HunShaDetailEntity.DataBean.ReviewBean.ListBean> listBeen;
    private Runnable trigger;

    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;

    private void initView(View view) {
        setTitle("拍后感");
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerview = (ListView) view.findViewById(R.id.swipe_target);
        recyclerview.setDividerHeight(1);
        // Pauses Fresco's image pipeline while the list moves and resumes it once scrolling stops,
        // so images load only while the list is idle.
        recyclerview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    //空闲式
                    //开启图片加载
                    Fresco.getImagePipeline().resume();
                } else {
                    Fresco.getImagePipeline().pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        selectList();
    }

    @Override
    public void onLowMemory() {
        // Drops the image caches held by ImageUtils before the framework handles the low-memory
        // event.
        ImageUtils.clearCaches2();
        super.onLowMemory();
    }

    /**
     * Data behind the list; replaced on page 1, grown on later pages, and read directly by both
     * adapters, so it must not be null once an adapter is set.
     */
    private CommentEntity entity;

    private void selectList() {
        showLoding();
        org.xutils.http.RequestParams requestParams = getRequestParams("http://tc.photostudio.example/shop/comment_new");
        // user_id is sent only when a user is logged in; goods_id and page are sent on every
        // request.
        if (DialogUtil.isLogin())
            requestParams.addBodyParameter("user_id", MyBaseActivity.userEntity.getId());
        requestParams.addBodyParameter("goods_id", goods_id);
        requestParams.addBodyParameter("page", index + "");
        requestParams.setConnectTimeout(20000);
        requestParams.setCacheMaxAge(0L);
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }


            @Override
            public void onText(String result) {
                Logger.e(result);
                CommentEntity entity1 = new Gson().fromJson(result, CommentEntity.class);
                // On page 1, a code other than 200 only shows the message and leaves the previous
                // entity and adapter in place.
                if (index == 1) {
                    if (200 != entity1.getCode()) {
                        ToastUtil.show(entity1.getMessage());
                        dismissLoding();
                        return;
                    }
                    entity = entity1;
                    // Removes server reviews whose oid matches a passed-in one; after each removal
                    // i steps back so the element shifted into slot i is checked as well. Example:
                    // data [X, Y, Z] with Y matching: Y is removed at i = 1, i drops to 0, the
                    // loop raises it to 1, and Z is checked next.
                    for (int i = 0; i < entity.getData().size(); i++) {
                        for (int j = 0; j < listBeen.size(); j++) {
                            if (listBeen.get(j).getOid().equals(entity.getData().get(i).getOid())) {
                                entity.getData().remove(i);
                                i--;
                                break;
                            }
                        }
                    }
                    // Copies each passed-in review, pictures included, into a
                    // CommentEntity.DataBean and inserts it at index 0. Because every insert goes
                    // to the front, the passed-in order ends up reversed: a list [A, B] yields [B,
                    // A, server reviews...].
                    for (int i = 0; i < listBeen.size(); i++) {
                        CommentEntity.DataBean data = new CommentEntity.DataBean();
                        data.setName(listBeen.get(i).getName());
                        data.setComments(listBeen.get(i).getComments());
                        data.setCreate_time(listBeen.get(i).getCreate_time());
                        data.setPhoto(listBeen.get(i).getPhoto());
                        data.setStars(listBeen.get(i).getStars());
                        data.setOid(listBeen.get(i).getOid());
                        data.setPicture(new ArrayList<CommentEntity.DataBean.PictureBean>());
                        for (int j = 0; j < listBeen.get(i).getPicture().size(); j++) {
                            CommentEntity.DataBean.PictureBean pictureBean = new CommentEntity.DataBean.PictureBean();
                            pictureBean.setHeight(listBeen.get(i).getPicture().get(j).getHeight());
                            pictureBean.setWidth(listBeen.get(i).getPicture().get(j).getWidth());
                            pictureBean.setUrl(listBeen.get(i).getPicture().get(j).getUrl());
                            pictureBean.setUrl_thumb(listBeen.get(i).getPicture().get(j).getUrl_thumb());
                            data.getPicture().add(pictureBean);
                        }
                        entity.getData().add(0, data);
                    }
                    // entity is the response whose code was already checked above, so on this path
                    // the code is 200 and a new adapter is set.
                    if (200 == entity.getCode()) {
                        recyclerview.setAdapter(new MyBaseAdapter());
                    } else {
                        ToastUtil.show(entity.getMessage());
                    }

                } else {
                    // Later pages get the same oid filter and are then appended to entity. Only
                    // the existing adapter is notified, so page 1 must already have set one.
                    for (int i = 0; i < entity1.getData().size(); i++) {
                        for (int j = 0; j < listBeen.size(); j++) {
                            if (listBeen.get(j).getOid().equals(entity1.getData().get(i).getOid())) {
                                entity1.getData().remove(i);
                                i--;
                                break;
                            }
                        }
                    }
                    entity.getData().addAll(entity1.getData());
                    ((MyBaseAdapter) recyclerview.getAdapter()).notifyDataSetChanged();
                }
                dismissLoding();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Undoes the increment from onLoadMore so that the next load-more asks for the
                // same page again; the counter never drops below 1.
                if (index > 1)
                    index--;
                showErrorLayout();
                dismissLoding();
            }

            @Override
            public void onFinished() {
                dismissLoding();
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request and is rolled back in onError if the
        // request fails.
        index++;
        selectList();
    }

    @Override
    public void onRefresh() {
        index = 1;
        selectList();
    }

    /**
     * Builds list rows from entity.getData(); each item id is simply its position.
     */
    class MyBaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return entity.getData().size();
        }

        @Override
        public Object getItem(int i) {
            return entity.getData().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // fresh is true only for a newly inflated row. It guards the listener and decoration
            // that must be added once per view, while the text, stars and picture grid are rebound
            // on every call.
            boolean fresh = view == null;
            if (fresh)
                view = View.inflate(getContext(), R.layout.comment_fragment_list_item, null);
            //用户头像
            ImageView iv_photo = (ImageView) view.findViewById(R.id.dordelia_show_head);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_comment_name);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_comment_time);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_comment_content);
            RecyclerView rv_picture = (RecyclerView) view.findViewById(R.id.rv_picture);
            LinearLayout board4 = (LinearLayout) view.findViewById(R.id.ll_xingxing);
            tv_name.setText(entity.getData().get(i).getName());
            tv_content.setText(entity.getData().get(i).getComments());
            //日期
            SimpleDateFormat format = new SimpleDateFormat("MM-dd");
            String time = entity.getData().get(i).getCreate_time();
            // create_time is a count of seconds; multiplying by 1000 gives the milliseconds Date
            // expects, and the result is shown as month-day in the default time zone. Example:
            // "1000" becomes 1,000,000 ms. A non-numeric value makes Long.valueOf throw.
            tv_time.setText(format.format(new Date(Long.valueOf(time) * 1000)));
            // An empty photo string selects a bundled resource; any other value is turned into a
            // URI by ImageUtils2.buildImageUri.
            if ("".equals(entity.getData().get(i).getPhoto())) {
                iv_photo.setImageURI(Uri.parse("res:///2130840681"));
            } else {
                iv_photo.setImageURI(ImageUtils2.buildImageUri(entity.getData().get(i).getPhoto()));
            }
            if ("".equals(entity.getData().get(i).getPhoto())) {
                iv_photo.setImageResource(R.drawable.dordelia_show_head_home);
            } else {
                // Binds the same photo URI through xUtils with circular cropping.
                ImageOptions options;
                options = new ImageOptions.Builder()
                        .setCircular(true).build();
                x.image().bind(iv_photo, ImageUtils2.buildImageUri(entity.getData().get(i).getPhoto()).toString(), options);
            }
            // Clears the stars left over from a recycled row, then adds five 17 dp stars, filling
            // the first stars-many. Example: stars "3" fills indexes 0 to 2 and leaves 3 and 4
            // empty. Integer.valueOf throws on a non-numeric value.
            board4.removeAllViews();
            for (int j = 0; j < 5; j++) {
                ImageView starView = new ImageView(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ScreenUtil.dp2px(17.0F), ScreenUtil.dp2px(17.0F));
                layoutParams.setMargins(0, 0, ScreenUtil.dp2px(2.0F), 0);
                starView.setLayoutParams(layoutParams);   //setting image position
                if (j < Integer.valueOf(entity.getData().get(i).getStars())) {
                    starView.setImageResource(R.drawable.hunsha_xinxin_pressed);
                } else {
                    starView.setImageResource(R.drawable.pingjia_defult);
                }
                board4.addView(starView);
            }
            if (fresh) {
            rv_picture.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //空闲式
                        //开启图片加载
                        Fresco.getImagePipeline().resume();
                    } else {
                        Fresco.getImagePipeline().pause();
                    }
                }
            });
            rv_picture.addItemDecoration(new MyLinearItemDecoration(0.0F));
            }
            // Three-column vertical grid. The layout manager and adapter are replaced on every
            // bind, so the grid always shows the pictures of row i.
            GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
            manager.setOrientation(GridLayoutManager.VERTICAL);
            rv_picture.setLayoutManager(manager);

            // The anonymous adapter captures row index i and reads entity.getData().get(i) on each
            // call.
            rv_picture.setAdapter(new RecyclerView.Adapter() {

                ImageOptions options;


                {
                    options = new ImageOptions.Builder()
                            .setLoadingDrawableId(R.drawable.placeholder).build();
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    ImageView view = new ImageView(getContext());
                    // Cell side is the screen width minus 95 dp, split into three. Example: on a
                    // 1080-pixel screen where dp2px(95) gives 285, s is (1080 - 285) / 3 = 265
                    // pixels.
                    int s = (ScreenUtil.getScreenWidth(getActivity()) - ScreenUtil.dp2px(95.0F)) / 3;
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(s, s);
                    view.setLayoutParams(param);

                    return new MyGridViewHolder(view);
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position0) {
                    MyGridViewHolder viewHolder = (MyGridViewHolder) holder;
                    LinearLayout.LayoutParams layoutParams_home = (LinearLayout.LayoutParams) viewHolder.itemView.getLayoutParams();
                    // Positions 0, 3, 6 and so on get no right margin, and the other cells get 8
                    // dp on the right; every cell gets 8 dp below.
                    if (position0 % 3 == 0) {
                        layoutParams_home.setMargins(0, 0, 0, ScreenUtil.dp2px(8.0F));
                    } else {
                        layoutParams_home.setMargins(0, 0, ScreenUtil.dp2px(8.0F), ScreenUtil.dp2px(8.0F));
                    }
                    // An empty thumbnail URL shows the placeholder directly; otherwise the
                    // thumbnail is loaded with the placeholder as its loading drawable.
                    if ("".equals(entity.getData().get(i).getPicture().get(position0).getUrl_thumb())) {
                        ((ImageView) viewHolder.itemView).setImageResource(R.drawable.placeholder);
                    } else {
                        x.image().bind(((ImageView) viewHolder.itemView), ImageUtils2.buildImageUri(entity.getData().get(i).getPicture().get(position0).getUrl_thumb()).toString(), options);
                    }
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Collects only the non-empty full-size URLs of this row and opens
                            // PreviewBigActivity with them under "string" and the tapped position
                            // under "index".
                            ArrayList list = new ArrayList();
                            for (int j = 0; j < entity.getData().get(i).getPicture().size(); j++) {
                                if (!TextUtils.isEmpty(entity.getData().get(i).getPicture().get(j).getUrl()))
                                    list.add(entity.getData().get(i).getPicture().get(j).getUrl());
                            }
                            Intent intent = new Intent(getActivity(), PreviewBigActivity.class);
                            intent.putExtra("string", list);
                            intent.putExtra("index", position0);
                            startActivity(intent);
                        }
                    });
                }

                @Override
                public int getItemCount() {
                    return entity.getData().get(i).getPicture().size();
                }

                class MyGridViewHolder extends RecyclerView.ViewHolder {

                    public MyGridViewHolder(View itemView) {
                        super(itemView);
                    }
                }
            });

            return view;
        }
    }
}
