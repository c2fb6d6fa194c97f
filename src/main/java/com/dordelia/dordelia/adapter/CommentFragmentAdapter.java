/*
 * Feeds a ListView-style list of comments from one CommentEntity. Each row shows an avatar, a
 * name, a month-day date, the text, a five-star rating and a three-column grid of pictures.
 * getView reuses the passed-in row view, but it looks up the children and rebuilds the stars and
 * the grid's layout manager and adapter on every call. The nested SetGridViewAdapter sizes each
 * picture square from the screen width and shows its thumbnail. On a tap it starts
 * PreviewBigActivity with the full-size URLs and the tapped picture's index among them.
 */
package com.dordelia.dordelia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.PreviewBigActivity;
import com.dordelia.dordelia.entity.CommentEntity;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentFragmentAdapter extends BaseAdapter {
    private Activity context;
    private LayoutInflater inflater;
    private CommentEntity entity;

    /**
     * Leaves context, inflater and entity null, so getCount and getView fail unless the
     * two-argument constructor is used instead.
     */
    public CommentFragmentAdapter() {
    }

    public CommentFragmentAdapter(Activity context, CommentEntity entity) {
        this.context = context;
        this.entity = entity;
        // The inflater is fetched once here and reused for every new row in getView.
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // getData() must be non-null; its size is the row count.
        return entity.getData().size();
    }

    @Override
    public Object getItem(int i) {
        return entity.getData().get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so an id follows the position, not the comment, when
        // data changes.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Only a null view is inflated. A recycled view keeps its old children, which is why
            // the stars and the picture decoration below are reset or guarded.
            view = inflater.inflate(R.layout.comment_fragment_list_item, null);
        }

        //头像
        SimpleDraweeView dordelia_show_head = (SimpleDraweeView) view.findViewById(R.id.dordelia_show_head);
        //名字
        TextView tv_comment_name = (TextView) view.findViewById(R.id.tv_comment_name);
        //时间
        TextView tv_comment_time = (TextView) view.findViewById(R.id.tv_comment_time);
        //内容
        TextView tv_comment_content = (TextView) view.findViewById(R.id.tv_comment_content);
        //图片
        RecyclerView rv_picture = (RecyclerView) view.findViewById(R.id.rv_picture);
        //星星
        LinearLayout ll_xingxing = (LinearLayout) view.findViewById(R.id.ll_xingxing);

        //显示名字
        tv_comment_name.setText(entity.getData().get(i).getName());
        //显示内容
        tv_comment_content.setText(entity.getData().get(i).getComments());

        // MM-dd carries no year, so comments made on the same day of different years show the same
        // text.
        final SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");

        String create_time = entity.getData().get(i).getCreate_time();
        // 字符串型转化为Long型，乘以1000是精确到毫秒
        Date date = new Date(Long.valueOf(create_time) * 1000);
        String time = sdf.format(date);

        tv_comment_time.setText(time);

        if ("".equals(entity.getData().get(i).getPhoto())) {
            dordelia_show_head.setImageURI(Uri.parse("res:///2130840681"));
        } else {
            dordelia_show_head.setImageURI(ImageUtils2.buildImageUri(entity.getData().get(i).getPhoto()));
        }

        //改造星星个数
        ll_xingxing.removeAllViews();
        // The five star views are built fresh after removeAllViews, so a recycled row does not
        // pile up stars. Star j is filled when j is below the rating: "3" fills j = 0, 1, 2 and
        // leaves 3 and 4 empty; 5 or more fills all, and 0 or less fills none.
        for (int j = 0; j < 5; j++) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dp2px(17), ScreenUtil.dp2px(17));
            layoutParams.setMargins(0, 0, ScreenUtil.dp2px(2), 0);
            imageView.setLayoutParams(layoutParams);
            // The rating string is parsed on each pass, and a non-numeric or null value throws
            // NumberFormatException.
            if (j < Integer.valueOf(entity.getData().get(i).getStars())) {
                imageView.setImageResource(R.drawable.hunsha_xinxin_pressed);
            } else {
                imageView.setImageResource(R.drawable.pingjia_defult);
            }
            ll_xingxing.addView(imageView);
        }

        // Decorations accumulate on a reused RecyclerView, so one is added only while none exists.
        if (rv_picture.getItemDecorationCount() == 0) {
            rv_picture.addItemDecoration(new MyLinearItemDecoration(0));
        }
        // A new three-column vertical grid manager and a new adapter are attached on every call,
        // replacing whatever the recycled row held.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_picture.setLayoutManager(gridLayoutManager);

        // getPicture() must be non-null, because its size becomes the grid's item count.
        SetGridViewAdapter stadium_matchIconAdapter = new SetGridViewAdapter(entity.getData().get(i).getPicture());

        rv_picture.setAdapter(stadium_matchIconAdapter);

        return view;
    }


    //设置宽和高
    public class SetGridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<CommentEntity.DataBean.PictureBean> mBean;

        public SetGridViewAdapter(List<CommentEntity.DataBean.PictureBean> mBean) {
            this.mBean = mBean;
        }

        @Override
        public MyGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_preferred_head_list_item, parent, false);
            MyGridViewHolder myGridViewHolder = new MyGridViewHolder(inflate);
            return myGridViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MyGridViewHolder myGridViewHolder = (MyGridViewHolder) holder;
            // Width and height use one size: the screen width minus 95 dp, split in three. If 95
            // dp is 285 px on a 1080 px screen, each picture is (1080 - 285) / 3 = 265 px square.
            int wh = (ScreenUtil.getScreenWidth(context) - ScreenUtil.dp2px(95)) / 3;
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) myGridViewHolder.iv_head.getLayoutParams();
            lp.width = wh;
            lp.height = wh;
            // Positions 0, 3, 6 and so on, the first column, get no right margin, and the other
            // columns get an 8 dp right margin. Every cell gets 8 dp below.
            if (position % 3 == 0) {
                lp.setMargins(0, 0, 0, ScreenUtil.dp2px(8));
            } else {
                lp.setMargins(0, 0, ScreenUtil.dp2px(8), ScreenUtil.dp2px(8));
            }
            // RoundingParams.fromCornersRadius takes its radius in pixels, not dp.
            myGridViewHolder.iv_head.getHierarchy()
                    .setRoundingParams(RoundingParams.fromCornersRadius(8));
            // The grid cell shows url_thumb, while a tap hands the url fields to the preview.
            myGridViewHolder.iv_head.setImageURI(ImageUtils2.buildImageUri(mBean.get(position).getUrl_thumb()));

            myGridViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> strings = new ArrayList<>();

                    // Only non-empty full-size URLs are passed to the preview. The index is the
                    // tapped picture's position among those URLs.
                    int index = 0;
                    // For urls a, empty, c and d with a tap on position 3, the list becomes a, c,
                    // d and index counts a and c, giving 2, which is d. If the tapped picture's
                    // url is empty, index points at the next non-empty one, or one past the end
                    // when none follows.
                    for (int i = 0; i < mBean.size(); i++) {
                        if (!TextUtils.isEmpty(mBean.get(i).getUrl())) {
                            strings.add(mBean.get(i).getUrl());
                            if (i < position) {
                                index++;
                            }
                        }
                    }
                    Intent intent = new Intent(context, PreviewBigActivity.class);
                    // The preview receives the URL list under the key "string" and the start
                    // position under "index".
                    intent.putExtra("string", strings);
                    intent.putExtra("index", index);
                    context.startActivity(intent);

                }
            });
        }

        @Override
        public int getItemCount() {
            return mBean.size();
        }
    }

    /**
     * Holds the single picture view of a grid cell. It is declared on the outer adapter and
     * created by SetGridViewAdapter.
     */
    class MyGridViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView iv_head;

        public MyGridViewHolder(View itemView) {
            super(itemView);
            iv_head = (SimpleDraweeView) itemView.findViewById(R.id.iv_head);
        }
    }
}
