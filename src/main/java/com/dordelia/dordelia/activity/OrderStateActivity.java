/*
 * Loads the status timeline of one order, identified by the "oid" extra, and lists each status
 * with its formatted time. The "type" extra selects which endpoint is queried. The response's
 * "title" and "time" arrays are read into two lists, and the inner adapter is attached only after
 * parsing succeeds. The adapter draws one row per title, highlights the row of the latest recorded
 * time as current, and varies the tv_1 and tv_2 visibility on the first and last rows.
 */
package com.dordelia.dordelia.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderStateActivity extends MyBaseActivity {
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    /**
     * Both lists are filled only in the response callback. titlelsit gets one entry per title,
     * while timelist keeps only times that are non-null and exactly ten characters long, so it can
     * be shorter than titlelsit.
     */
    private List<String> titlelsit;
    private List<String> timelist;
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 0, which selects the first endpoint.
        type = this.getIntent().getIntExtra("type",0);
        Logger.e(state);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        titlelsit = new ArrayList<>();
        timelist = new ArrayList<>();
        setTitle("订单状态");
        getState();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private int state = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_state;
    }
    private void getState() {
        RequestParams params =null;

        // Type 0 and type 3 each have their own endpoint, and every other value, such as 1, 2 or a
        // negative number, falls through to the accessories endpoint.
        if(type==0){
            params = getRequestParams("http://api.example/orders/get_state_new");
        }else  if(type==3){
            params = getRequestParams("http://api.example/xporder/get-order-status");
        }else{
             params = getRequestParams("http://api.example/accessories/get_state");
        }
        params.addBodyParameter("oid", getIntent().getStringExtra("oid"));
        params.setCacheMaxAge(0L);
        sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                try {
                    Logger.e(result);
                    JSONObject object = new JSONObject(result);
                    // Any code other than 200 leaves both lists empty and attaches no adapter, so
                    // the list stays blank while the loading indicator is still dismissed.
                    if (object.getInt("code") == 200) {
                        JSONObject object1 = object.getJSONObject("data");
                        JSONArray jsonArray = object1.getJSONArray("title");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            titlelsit.add(jsonArray.getString(i));
                            // The time array is read at the same index as the title, so the
                            // response is expected to carry parallel arrays of matching order.
                            if (!object1.getJSONArray("time").isNull(i)) {
                                // only second-precision unix timestamps are shown
                                if(object1.getJSONArray("time").optString(i).length()==10) {
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    // Appending three zeros turns seconds into milliseconds for
                                    // Date; for example "1500000000" becomes 1500000000000.
                                    long time = Long.parseLong(object1.getJSONArray("time").getString(i) + "000");
                                    String date = format.format(new Date(time));
                                    timelist.add(date);
                                }
                            }
                        }
                        // The adapter is attached only after the whole loop finishes. A
                        // JSONException partway through leaves no adapter set, even though the
                        // lists may already be partly filled.
                        recyclerview.setAdapter(new MyAdapter());
                    }
                } catch (JSONException e) {
                    Logger.e(e.getMessage());
                    e.printStackTrace();
                }
                // This is reached after success, after a non-200 code and after a caught
                // JSONException alike, so the loading indicator always closes once text arrives.
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
                // On a network error the lists stay empty and the error layout replaces the
                // content.
                showErrorLayout();
            }
        });
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_state_item_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            // The first row hides tv1 and the last row hides tv2. With a single title, position 0
            // takes the first branch, so that lone row keeps tv2 visible.
            if (position == 0) {
                holder.tv1.setVisibility(View.INVISIBLE);
                holder.tv2.setVisibility(View.VISIBLE);
            } else if (position == titlelsit.size() - 1) {
                holder.tv1.setVisibility(View.VISIBLE);
                holder.tv2.setVisibility(View.INVISIBLE);
            } else {
                holder.tv1.setVisibility(View.VISIBLE);
                holder.tv2.setVisibility(View.VISIBLE);
            }
            Logger.e(position+":"+timelist.size());
            // the last state that has a time is the current one
            if (position == timelist.size() - 1) {
                // For example, 5 titles with 3 kept times highlight row 2. With no kept times the
                // index is -1, so no row is highlighted.
                holder.state_image.setVisibility(View.VISIBLE);
                holder.state_date.setTextColor(getResources().getColor(R.color.pink));
                holder.state_tv.setTextColor(getResources().getColor(R.color.pink));
            } else {
                holder.state_image.setVisibility(View.INVISIBLE);
                holder.state_date.setTextColor(getResources().getColor(R.color.text_color_33));
                holder.state_tv.setTextColor(getResources().getColor(R.color.text_color_33));
            }
            try {
                // Rows past the end of timelist throw here and get an empty date instead, so
                // titles without a kept time show no date.
                holder.state_date.setText(timelist.get(position));
            }catch (IndexOutOfBoundsException e){
                holder.state_date.setText("");
            }
            holder.state_tv.setText(titlelsit.get(position));
        }

        @Override
        public int getItemCount() {
            // The row count comes from titles alone, which is why the date lookup above can run
            // past the end of timelist.
            return titlelsit.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.tv_1)
            private TextView tv1;
            @ViewInject(R.id.tv_2)
            private TextView tv2;
            @ViewInject(R.id.state_image)
            private ImageView state_image;
            @ViewInject(R.id.state_date)
            private TextView state_date;
            @ViewInject(R.id.state_tv)
            private TextView state_tv;

            public ViewHolder(View itemView) {
                super(itemView);
                // Binds this holder's @ViewInject fields to the views inside the inflated row, not
                // to the activity's layout.
                x.view().inject(this,itemView);
            }
        }
    }
}
