/*
 * Shows the parameter list for one package: on creation it requests the parameters for the
 * goods_id and oid extras, parses the response's data.detail text into dataBean with Gson, drops
 * groups that have no entries, and only then attaches CanShuAdapter to the list. Both adapters
 * read dataBean directly, so they are created only after a successful response has set it.
 * CanShuAdapter draws one row per group; row 0 shows its entries as an image grid through
 * FuWuAdapter, and the other rows build text lines from each entry's value, split on "#" and "/n"
 * markers. Loading feedback starts in onStarted and is dismissed on the success, non-200 and
 * parse-failure paths of onText and in onError.
 */
package com.dordelia.dordelia.activity;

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
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.HunShaDetailEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.ViewHeightUtils;
import com.log.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class WeddingArgsActivity extends MyBaseActivity {

    private ListView lv_canshu_list;
    /**
     * Assigned only in onText after a 200 response; getCount and getView in both adapters read it
     * on every call, so the adapters are created only after it is set.
     */
    private HunShaDetailEntity.DataBean.DetailBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFull();
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wedding_args;
    }

    private void initView() {
        setTitle("套餐参数");
        // Top padding equal to the status bar height keeps the content below the status bar.
        int y = ScreenUtil.getStatusBarHeight(this);
        findViewById(R.id.ll_wedding_args).setPadding(0, y, 0, 0);
        lv_canshu_list = (ListView) findViewById(R.id.lv_canshu_list);
        // Zero divider height; separation between groups comes from each row's tv_xian line
        // instead.
        lv_canshu_list.setDividerHeight(0);
        // The request starts as soon as the views exist; the list has no adapter until the
        // response arrives.
        sendHttp();
    }

    private void sendHttp() {
        RequestParams params = getRequestParams("http://shop.example/orders/orders_param");
        // Both ids come from the launching intent's extras and are sent as body parameters of the
        // request.
        params.addBodyParameter("goods_id", getIntent().getStringExtra("goods_id"));
        params.addBodyParameter("oid", getIntent().getStringExtra("oid"));
        sendGet(params, new TextCallback() {
            @Override
            public void onText(String text) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(text);
                    // Only code 200 fills the list; any other code shows the response's message
                    // field as a toast and leaves the list empty.
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // getString returns the data value as text, which is parsed again, and the
                        // nested detail value is then handed to Gson as a JSON string.
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                        Gson gson = new Gson();
                        dataBean = gson.fromJson(jsonObject1.getString("detail"), HunShaDetailEntity.DataBean.DetailBean.class);
                        // Groups whose own entry list is empty are removed, so no row shows a
                        // title with nothing under it; for example, entry counts [3, 0, 0, 2] make
                        // the loop remove index 1 twice and leave [3, 2].
                        for (int i = 0; i < dataBean.getValue().size(); i++) {
                            if (dataBean.getValue().get(i).getValue().size() == 0) {
                                dataBean.getValue().remove(i);
                                // the next entry moved into this index, check it again
                                i--;
                            }
                        }
                        Logger.e(dataBean.getTitle());
                        Logger.e(dataBean.getValue().size());
                        // A fresh adapter is attached after the filter, so getCount sees the
                        // trimmed size.
                        CanShuAdapter canShuAdapter = new CanShuAdapter();
                        lv_canshu_list.setAdapter(canShuAdapter);
                    } else {
                        ToastUtil.show(jsonObject.optString("message"));
                    }
                    dismissLoding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showErrorLayout();
                    dismissLoding();
                }
            }

            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or callback failures run the base handling first, then show the same
                // error layout as a parse failure.
                super.onError(ex, isOnCallback);
                Logger.e(ex.getMessage());
                showErrorLayout();
                dismissLoding();
            }
        });
    }

    /**
     * One row per remaining group in dataBean's value list; position is the group index and item
     * ids equal positions.
     */
    class CanShuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataBean.getValue().size();
        }

        @Override
        public Object getItem(int position) {
            return dataBean.getValue().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are, so every view state below is reset on each
            // call rather than only at inflation.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.taocan_details_list_item, null);
            }
            GridView gv_fuwu = (GridView) convertView.findViewById(R.id.gv_fuwu);
            // A new grid adapter is attached on every call, even for rows where the grid is
            // hidden; it always reads group 0, not the group at position.
            FuWuAdapter fuWuAdapter = new FuWuAdapter();
            gv_fuwu.setAdapter(fuWuAdapter);
            // Runs after the adapter is attached, since the grid's content comes from that
            // adapter.
            ViewHeightUtils.setGridViewHeight(gv_fuwu);

            SimpleDraweeView mImgIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_type_icon);
            TextView mTvName = (TextView) convertView.findViewById(R.id.tv_type_name);
            LinearLayout mLlText = (LinearLayout) convertView.findViewById(R.id.ll_xinxi);
            TextView tv_xian = (TextView) convertView.findViewById(R.id.tv_xian);

            // Row 0 shows only the image grid; every other row hides the grid and shows the text
            // entries. Row 0's text entries are still built into the hidden container.
            if (position == 0) {
                gv_fuwu.setVisibility(View.VISIBLE);
                mLlText.setVisibility(View.GONE);
            } else {
                gv_fuwu.setVisibility(View.GONE);
                mLlText.setVisibility(View.VISIBLE);
            }
            mImgIcon.setImageURI(ImageUtils2.buildImageUri(dataBean.getValue().get(position).getIco()));
            mTvName.setText(dataBean.getValue().get(position).getTitle());

            // Clears text entries left in a recycled row; without it a reused view would also show
            // the previous group's lines.
            mLlText.removeAllViews();
            // Each entry picks one of three layouts from its value text: "#" is checked first,
            // then "/n", otherwise a plain title and value pair.
            for (int i = 0; i < dataBean.getValue().get(position).getValue().size(); i++) {
                String type = dataBean.getValue().get(position).getValue().get(i).getTitle();
                String context = dataBean.getValue().get(position).getValue().get(i).getValue();
                // A "#" value holds several blocks, each split into a heading line and bullet
                // lines. Example: "A/nB#C" gives blocks "A/nB" and "C"; A and C become headings in
                // text_color_33, and B becomes a bullet row with the dian drawable in
                // text_color_66. split takes a regex, but "#" and "/n" have no special characters,
                // so both match literally (a slash followed by n, not a newline).
                if (context.contains("#")) {
                    View view = inflater.inflate(R.layout.wedding_args_item, null, false);
                    LinearLayout ll_zuiwai = (LinearLayout) view.findViewById(R.id.ll_zuiwai);
                    TextView tv_text_type = (TextView) view.findViewById(R.id.tv_text_type);
                    // Only a group's first entry sits flush at the top; later entries get a 12dp
                    // gap. The same rule repeats in all three branches.
                    if (i == 0) {
                        ((LinearLayout.LayoutParams) ll_zuiwai.getLayoutParams()).setMargins(0, 0, 0, 0);
                    } else {
                        ((LinearLayout.LayoutParams) ll_zuiwai.getLayoutParams()).setMargins(0, ScreenUtil.dp2px(12), 0, 0);
                    }
                    LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
                    LinearLayout ll_duoming = new LinearLayout(WeddingArgsActivity.this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll_duoming.setOrientation(LinearLayout.VERTICAL);
                    ll_duoming.setLayoutParams(params);
                    String[] contextArray = context.split("#");
                    for (int k = 0; k < contextArray.length; k++) {
                        String[] d = contextArray[k].split("/n");
                        // Used only by each block's heading: 44dp left and 4dp bottom, plus a 12dp
                        // top gap for blocks after the first so that consecutive blocks are
                        // separated.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        if (k == 0) {
                            layoutParams.setMargins(ScreenUtil.dp2px(44), 0, 0, ScreenUtil.dp2px(4));
                        } else {
                            layoutParams.setMargins(ScreenUtil.dp2px(44), ScreenUtil.dp2px(12), 0, ScreenUtil.dp2px(4));
                        }
                        for (int j = 0; j < d.length; j++) {
                            TextView mDianText = new TextView(WeddingArgsActivity.this);
                            mDianText.setGravity(Gravity.CENTER_VERTICAL);
                            mDianText.setTextSize(12);
                            // Piece 0 of each block is the heading; the remaining pieces are
                            // bullet lines with no top margin.
                            if (j == 0) {
                                mDianText.setText(d[j]);
                                mDianText.setTextColor(getReColor(R.color.text_color_33));
                                mDianText.setLayoutParams(layoutParams);
                                ll_duoming.addView(mDianText);
                            } else {
                                mDianText.setText(d[j]);
                                Drawable drawable = ContextCompat.getDrawable(inflater.getContext(), R.drawable.dian);
                                // Bounds are set by hand because setCompoundDrawables, unlike the
                                // WithIntrinsicBounds variant, draws nothing without them.
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                mDianText.setCompoundDrawables(drawable, null, null, null);
                                // This padding is 7 raw pixels, unlike the dp2px margins around
                                // it.
                                mDianText.setCompoundDrawablePadding(7);
                                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                mDianText.setTextColor(getReColor(R.color.text_color_66));
                                layout.setMargins(ScreenUtil.dp2px(44), 0, 0, 0);
                                mDianText.setLayoutParams(layout);
                                ll_duoming.addView(mDianText);
                            }
                            Logger.e(d[j]);
                        }
                    }
                    ll_content.addView(ll_duoming);
                    // The entry title, with a full-width colon appended, labels the whole column
                    // of block lines.
                    tv_text_type.setText(type + "：");
                    mLlText.addView(view);
                } else if (context.contains("/n")) {
                    View view = inflater.inflate(R.layout.wedding_args_item, null, false);
                    LinearLayout ll_zuiwai = (LinearLayout) view.findViewById(R.id.ll_zuiwai);
                    TextView tv_text_type = (TextView) view.findViewById(R.id.tv_text_type);
                    if (i == 0) {
                        ((LinearLayout.LayoutParams) ll_zuiwai.getLayoutParams()).setMargins(0, 0, 0, 0);
                    } else {
                        ((LinearLayout.LayoutParams) ll_zuiwai.getLayoutParams()).setMargins(0, ScreenUtil.dp2px(12), 0, 0);
                    }
                    LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
                    LinearLayout ll_duoming = new LinearLayout(WeddingArgsActivity.this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll_duoming.setOrientation(LinearLayout.VERTICAL);
                    ll_duoming.setLayoutParams(params);
                    String[] d = context.split("/n");
                    for (int j = 0; j < d.length; j++) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        TextView mDianText = new TextView(WeddingArgsActivity.this);
                        mDianText.setGravity(Gravity.CENTER_VERTICAL);
                        mDianText.setTextSize(12);
                        if (j == 0) {
                            mDianText.setText(d[j]);
                            layoutParams.setMargins(ScreenUtil.dp2px(44), 0, 0, ScreenUtil.dp2px(4));
                            mDianText.setTextColor(getReColor(R.color.text_color_33));
                            mDianText.setLayoutParams(layoutParams);
                            ll_duoming.addView(mDianText);
                        } else {
                            mDianText.setText(d[j]);
                            Drawable drawable = ContextCompat.getDrawable(inflater.getContext(), R.drawable.dian);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mDianText.setCompoundDrawables(drawable, null, null, null);
                            mDianText.setCompoundDrawablePadding(7);
                            mDianText.setTextColor(getReColor(R.color.text_color_66));
                            layoutParams.setMargins(ScreenUtil.dp2px(44), 0, 0, 0);
                            mDianText.setLayoutParams(layoutParams);
                            ll_duoming.addView(mDianText);
                        }
                        Logger.e(d[j]);
                    }
                    ll_content.addView(ll_duoming);
                    tv_text_type.setText(type + "：");
                    mLlText.addView(view);
                } else {
                    // Values with neither marker are shown as one title and text pair in
                    // text_item.
                    View view = inflater.inflate(R.layout.text_item, null);
                    LinearLayout ll_zuiwai = (LinearLayout) view.findViewById(R.id.ll_zuiwai);
                    if (i == 0) {
                        ((LinearLayout.LayoutParams) ll_zuiwai.getLayoutParams()).setMargins(0, 0, 0, 0);
                    } else {
                        ((LinearLayout.LayoutParams) ll_zuiwai.getLayoutParams()).setMargins(0, ScreenUtil.dp2px(12), 0, 0);
                    }
                    TextView textView1 = (TextView) view.findViewById(R.id.tv_text_type);
                    TextView textView2 = (TextView) view.findViewById(R.id.tv_text_content);
                    textView1.setText(type + "：");
                    textView2.setText(context);
                    mLlText.addView(view);
                }
            }
            // the divider line is hidden below the last group only
            if (dataBean.getValue().size() - 1 == position) {
                tv_xian.setVisibility(View.GONE);
            } else {
                tv_xian.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Grid items for group 0 only. Each entry's title is the caption, and its value is the
         * image path passed to ImageUtils2.buildImageUri.
         */
        class FuWuAdapter extends BaseAdapter {

            @Override
            public int getCount() {
                // Counts group 0's entries; after the filter in onText group 0 always has entries
                // whenever any rows exist.
                return dataBean.getValue().get(0).getValue().size();
            }

            @Override
            public Object getItem(int position) {
                return dataBean.getValue().get(0).getValue().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.fuwu_gv_item, null);
                }
                SimpleDraweeView fuwu_image = (SimpleDraweeView) convertView.findViewById(R.id.iv_fuwu_image);
                TextView fuwu_name = (TextView) convertView.findViewById(R.id.tv_fuwu_name);
                fuwu_name.setText(dataBean.getValue().get(0).getValue().get(position).getTitle());
                fuwu_image.setImageURI(ImageUtils2.buildImageUri(dataBean.getValue().get(0).getValue().get(position).getValue()));
                return convertView;
            }
        }
    }


}
