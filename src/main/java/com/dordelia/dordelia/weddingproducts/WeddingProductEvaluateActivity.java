/*
 * Collects a star rating and a written comment for each product in an order, then posts them in
 * one request. onCreate reads the order from the intent extra "data" and sizes two parallel
 * arrays, ratings and texts, to its product list. The adapter's view holders write into those
 * arrays as the user types or rates, indexed by the position each holder was last bound to. The
 * confirm button calls comite, which checks every entry, serializes the entries as a JSON list and
 * sends them with the user and order ids. A response code of 200 calls onBackPressed.
 */
package com.dordelia.dordelia.weddingproducts;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.log.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.BaseEntity;
import com.dordelia.dordelia.entity.Comment;
import com.dordelia.dordelia.entity.OrderListEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WeddingProductEvaluateActivity extends MyBaseActivity {

    private RecyclerView recyclerView;
    private OrderListEntity.DataBean data;
    /**
     * One rating per product, in the same order as data.getList(); 0 means not yet rated, which
     * comite rejects.
     */
    private float[] ratings;
    /**
     * One comment per product, in list order, written by each holder's TextWatcher.
     */
    private String[] texts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new MyLinearItemDecoration(6.0f));
        recyclerView.setHasFixedSize(true);
        data = getIntent().getParcelableExtra("data");
        Logger.e(data == null);
        Logger.e(data.getList().size());
        ratings = new float[data.getList().size()];
        texts = new String[data.getList().size()];
        // Starting every entry as "" lets comite call trim() on products the user never edited
        // without hitting null.
        Arrays.fill(texts, "");
        recyclerView.setAdapter(new MyAdapter());
        setTitle("评价");
        setRightTextView("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comite();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wedding_product_evaluate;
    }

    /**
     * Builds one Comment per product in list order and stops at the first product whose text is
     * blank or whose rating is 0, showing a toast and sending nothing. For example, with two
     * products where the second is unrated, the request is never sent.
     */
    private void comite() {
        final List<Comment> list = new ArrayList<>();
        // Reads the rating and text kept for each product position
        for (int i = 0; i < data.getList().size(); i++) {
            Comment comment = new Comment();
            comment.setGoods_code(data.getList().get(i).getGoods_code());
            String text = texts[i];
            float rating = ratings[i];
            if (TextUtils.isEmpty(text.trim())) {
                ToastUtil.show("请输入评语");
                return;
            } else {
                comment.setContent(text);
            }
            if (rating == 0) {
                ToastUtil.show("星级评价不能为空！");
                return;
            } else {
                // The score is the float's string form, so a rating of 3.5 is sent as "3.5" and a
                // rating of 4 as "4.0".
                comment.setScore(rating + "");
            }
            list.add(comment);
        }
        Logger.e(new Gson().toJson(list));
        RequestParams params = getRequestParams("http://tc.shop.example/xporder/comment");
        params.addBodyParameter("user_id", userEntity.getId());
        params.addBodyParameter("oid", data.getOid());
        // The whole comment list travels as a single JSON array in the "params" field.
        params.addBodyParameter("params", new Gson().toJson(list));
        sendPost(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                BaseEntity entity = new Gson().fromJson(result, BaseEntity.class);
                ToastUtil.show(entity.getMessage());
                // The server message is shown for every response, but the screen is only left when
                // the code is 200.
                if (entity.getCode() == 200) {
                    onBackPressed();
                }
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
            }
        });
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.evaluate_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Binding sets the cover image and restores the rating and text kept for this
            // position, where comite reads them on submit.
            OrderListEntity.DataBean.ListBean listBean = data.getList().get(position);
            // boundPosition is set before setText and setRating because those calls fire the
            // holder's listeners. Setting it first makes them write the restored values back into
            // this position's slots instead of overwriting the position the recycled holder showed
            // before.
            holder.boundPosition = position;
            holder.productEvaluteEdit.setText(texts[position]);
            holder.evaluteRb.setRating(ratings[position]);
            holder.productPhoto.setImageURI(ImageUtils2.buildImageUri(listBean.getPicture_cover()));
            Logger.e(listBean.getGoods_code());
        }

        @Override
        public int getItemCount() {
            return data.getList().size();
        }


        protected class ViewHolder extends RecyclerView.ViewHolder {

            @ViewInject(R.id.product_photo)
            SimpleDraweeView productPhoto;

            @ViewInject(R.id.product_evalute_edit)
            EditText productEvaluteEdit;

            @ViewInject(R.id.evalute_rb)
            RatingBar evaluteRb;

            /**
             * NO_POSITION until the first bind, so listener callbacks before binding are ignored.
             */
            int boundPosition = RecyclerView.NO_POSITION;

            public ViewHolder(View itemView) {
                super(itemView);
                // Fills the @ViewInject fields from itemView; the listeners below are attached to
                // those fields, so this call has to run first.
                x.view().inject(this, itemView);
                productEvaluteEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (boundPosition != RecyclerView.NO_POSITION) {
                            // Every edit is copied into texts at once, so typed text survives the
                            // holder being recycled for another row.
                            texts[boundPosition] = s.toString();
                        }
                    }
                });
                evaluteRb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        if (boundPosition != RecyclerView.NO_POSITION) {
                            // fromUser is not checked, so the value set during binding is stored
                            // too; it is the same value that was just read from ratings.
                            ratings[boundPosition] = rating;
                        }
                    }
                });
            }
        }
    }
}
