/*
 * Shows the shipment tracking for one order. It posts the order number, order id and type from the
 * launching intent to one of two show_wl endpoints and parses the JSON reply into WlEntity. From
 * that it fills a header with the tracking number, carrier name and logo, plus a list of tracking
 * events. The inner adapter reads the activity's resultBean field, which the callback replaces
 * before notifying, and draws the events in reverse server order with the top row highlighted. A
 * phone number found in an event's text becomes a tappable span that hands the number to
 * DialogUtil.callPhone.
 */
package com.dordelia.dordelia.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.WlEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.widget.ClickableMovementMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.log.util.Logger;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SeeLogisticsActivity extends MyBaseActivity {

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    @ViewInject(R.id.wl_image)
    private SimpleDraweeView image;
    @ViewInject(R.id.wl_no)
    private TextView wl_no;
    @ViewInject(R.id.wl_name)
    private TextView wlname;
    private MyAdapter adpter;
    /**
     * Shared between the network callback and MyAdapter; it starts empty, so the list has zero
     * rows until a successful reply arrives.
     */
    private List<WlEntity.DataBean.ResultBean> resultBean = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        getwl();
        setTitle("查看物流");
        adpter = new MyAdapter();
        recyclerview.setAdapter(adpter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_see_logistics;
    }

    private void getwl() {
        RequestParams requestParams = getRequestParams("http://api.studio.example/accessories/show_wl");
        // Only type "3" switches to the xporder endpoint; any other value, including a missing
        // extra (null), keeps the accessories endpoint.
        if ("3".equals(getIntent().getStringExtra("type"))) {
            requestParams = getRequestParams("http://api.studio.example/xporder/show_wl");
        }
        requestParams.addBodyParameter("order_num",getIntent().getStringExtra("order_num"));
        requestParams.addBodyParameter("oid", getIntent().getStringExtra("oid"));
        requestParams.addBodyParameter("type", getIntent().getStringExtra("type"));
        // A cache age of zero keeps a stored reply from being reused, so each opening shows
        // current tracking.
        requestParams.setCacheMaxAge(0L);
        // The logged URL carries only oid and type; order_num is sent in the body but is not part
        // of this log line.
        Logger.e(requestParams.getUri() + "?oid="+getIntent().getStringExtra("oid")+"&type=" + getIntent().getStringExtra("type"));
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
                showErrorLayout();
            }

            @Override
            public void onText(String text) {
                WlEntity entity = new Gson().fromJson(text, WlEntity.class);
                // Only code 200 fills the screen; any other code falls through to the message
                // toast.
                if (entity.getCode() == 200) {
                    wl_no.setText("物流单号：" + entity.getData().getLogistics_number());
                    wlname.setText(entity.getData().getLogistics_company());
                    image.setImageURI(ImageUtils2.buildImageUri(entity.getData().getLogo()));
                    // The field is replaced rather than copied into, which works because the
                    // adapter reads resultBean on every call, so notifyDataSetChanged sees the new
                    // list.
                    resultBean = entity.getData().getResult();
                    adpter.notifyDataSetChanged();
                    // The list is hidden when the reply has no events and shown again otherwise.
                    if (adpter.getItemCount() == 0) {
                        recyclerview.setVisibility(View.GONE);
                    }else {
                        recyclerview.setVisibility(View.VISIBLE);
                    }
                }else {
                    // The reply is parsed a second time as raw JSON just to read "message"; when
                    // the field is absent or JSON null, a literal fallback string is shown
                    // instead.
                    JsonElement message = new JsonParser().parse(text).getAsJsonObject().get("message");
                    ToastUtil.show(message == null || message.isJsonNull() ? "message" : message.getAsString());
                }
                // Runs after both branches, so the loading indicator closes whether or not the
                // code was 200.
                dismissLoding();
            }
        });
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.logistics_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Reverses the order: with 4 events, position 0 binds item 3 and position 3 binds item
            // 0.
            final WlEntity.DataBean.ResultBean bean = resultBean.get(getItemCount() - 1 - position);
            // Both branches set all four properties so a recycled holder never keeps the top row's
            // pink styling or visibility.
            if (position == 0) {
                holder.tv1.setVisibility(View.INVISIBLE);
                holder.state_image.setVisibility(View.VISIBLE);
                holder.state_explain.setTextColor(SeeLogisticsActivity.this.getResources().getColor(R.color.pink));
                holder.state_time.setTextColor(SeeLogisticsActivity.this.getResources().getColor(R.color.pink));
            } else {
                holder.tv1.setVisibility(View.VISIBLE);
                holder.state_image.setVisibility(View.INVISIBLE);
                holder.state_explain.setTextColor(SeeLogisticsActivity.this.getResources().getColor(R.color.text_color9));
                holder.state_time.setTextColor(SeeLogisticsActivity.this.getResources().getColor(R.color.text_color9));
            }

            String acceptStation = bean.getAcceptStation();
            // Returns all matched numbers joined by commas, or an empty string when there are
            // none.
            final String phones = checkNum(acceptStation);
            if (phones.length() != 0) {
                SpannableString ss = new SpannableString(acceptStation);
                // Example: for "call 13812345678 now" the span covers start 5 to end 16.
                final int start = acceptStation.indexOf(phones);
                final int end = start + phones.length();
                ClickListenerSpan span = new ClickListenerSpan(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.callPhone(SeeLogisticsActivity.this, phones);
                    }
                });
                // several numbers are joined by commas and may not appear as one piece of the text
                if (start >= 0) {
                    ss.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                holder.state_explain.setText(ss);
                // A movement method is what lets a ClickableSpan receive taps; the next lines turn
                // off the TextView's own focus, click and long-click handling.
                holder.state_explain.setMovementMethod(ClickableMovementMethod.getInstance());
                holder.state_explain.setFocusable(false);
                holder.state_explain.setClickable(false);
                holder.state_explain.setLongClickable(false);
            } else {
                holder.state_explain.setText(bean.getAcceptStation());
            }
            holder.state_time.setText(bean.getAcceptTime());
        }

        @Override
        public int getItemCount() {
            return resultBean.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(View itemView) {
                super(itemView);
                x.view().inject(this, itemView);
            }

            @ViewInject(R.id.tv_1)
            private TextView tv1;
            @ViewInject(R.id.state_image)
            private ImageView state_image;
            @ViewInject(R.id.state_explain)
            private TextView state_explain;
            @ViewInject(R.id.state_time)
            private TextView state_time;
        }
    }

    /**
     * Collects every phone-like run of digits in str in order of appearance. Null or empty input,
     * or no match, gives "". Example: "13812345678 or 8613912345678" gives
     * "13812345678,8613912345678".
     */
    private static String checkNum(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }

        // Matches either 11 digits starting with 1 followed by 3, 5, 7 or 8, or "86" followed by
        // 1, then 3, 5 or 8, then 9 digits; the lookarounds reject matches inside a longer digit
        // run.
        Pattern p = Pattern.compile("(?<!\\d)(?:(?:1[3578]\\d{9})|(?:861[358]\\d{9}))(?!\\d)");
        Matcher m = p.matcher(str);
        StringBuilder b = new StringBuilder(64);
        while (m.find()) {
            b.append(m.group()).append(",");
        }
        if (b.length() > 0) {
            // Drops the trailing comma left by the loop.
            b.deleteCharAt(b.length() - 1);
        }
        return b.toString();
    }

    /**
     * Draws its text blue and underlined on a white background and forwards taps to the wrapped
     * listener; a null listener makes taps do nothing.
     */
    class ClickListenerSpan extends ClickableSpan {
        private View.OnClickListener listener;

        public ClickListenerSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(true);
            ds.bgColor = Color.WHITE;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClick(widget);
            }
        }
    }

}
