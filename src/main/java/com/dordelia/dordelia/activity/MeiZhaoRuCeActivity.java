/*
 * Shows an order's photo-album accessories, lets the user fill each one with photos, and then
 * moves on to the retouch-requirements screen. onResume calls orderListHttp. That method reads an
 * optional help block and the accessory list, sets visibility and the submit colour from the
 * complete flag, then chains sendPeijian to fill a two-column grid of recommended accessories. The
 * loading indicator stays up across both requests. All clicks go through the one onClick; add_mz
 * clicks use the view's Integer tag as the list index. A first-run overlay, remembered in the
 * "photo_wall" preferences, steps through two images and then opens help.
 */
package com.dordelia.dordelia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.log.util.Logger;
import com.alipay.android.phone.mrpc.core.NetworkUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.accessories.AccessGouMaiActivity;
import com.dordelia.dordelia.accessories.NewAccessListActivity;
import com.dordelia.dordelia.adapter.MeiZhaoRuCeAdapter;
import com.dordelia.dordelia.entity.HelperEntity;
import com.dordelia.dordelia.entity.MeiZhaoRuCeEntity;
import com.dordelia.dordelia.entity.TuiJianAccessEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.ViewHeightUtils;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import java.util.ArrayList;
import java.util.List;

import me.shaohui.bottomdialog.BottomDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class MeiZhaoRuCeActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Read from the launching intent; sent as the "oid" parameter to both requests and forwarded
     * to the next screens.
     */
    private String oid;
    private MeiZhaoRuCeAdapter adapter;
    /**
     * Only ever compared with "2". That value hides the empty-state views and ll_xia, and makes
     * back simply finish. Any other value shows ll_xia and the empty state when the list is empty.
     */
    private String order_type;
    @ViewInject(R.id.tv_no_peijian)
    private TextView tv_no_peijian;
    @ViewInject(R.id.tv_more_peijian)
    private TextView tv_more_peijian;
    @ViewInject(R.id.list_wall)
    private RecyclerView list_wall;
    /**
     * Replaced by each sendPeijian response; the grid adapter reads its data list on every bind
     * and for its item count.
     */
    private TuiJianAccessEntity tuiJianAccessEntity;
    @ViewInject(R.id.ll_peijian_null)
    private LinearLayout ll_peijian_null;
    @ViewInject(R.id.ll_xia)
    private LinearLayout ll_xia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oid = getIntent().getStringExtra("oid");
        order_type = getIntent().getStringExtra("order_type");
        initView();
    }

    private LinearLayout rl_click, iv_photo_wall_one_top, iv_photo_wall_one_bottom;
    private ImageView iv_photo_wall_one;
    /**
     * Overlay step: 1 while the first image shows, 2 after the first tap; a second tap hides the
     * overlay and resets it to 1.
     */
    private int photo_wall_index;
    private SharedPreferences sp;
    private void initView() {
        rl_click = findViewById(R.id.rl_click);
        iv_photo_wall_one_top = findViewById(R.id.iv_photo_wall_one_top);
        iv_photo_wall_one_bottom = findViewById(R.id.iv_photo_wall_one_bottom);
        iv_photo_wall_one = findViewById(R.id.iv_photo_wall_one);

        // These lookups must come before init(), which sets up btn_submit's colour and listener.
        lv_list = findViewById(R.id.lv_list);
        btn_submit = findViewById(R.id.btn_submit);
        rl_click.setOnClickListener(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched on every resume, not in onCreate, so it is refreshed each time the
        // screen returns to the foreground. This only happens when
        // NetworkUtils.isNetworkAvailable(this) is true.
        if (NetworkUtils.isNetworkAvailable(this)) {
            orderListHttp();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.meizhao_ruce;
    }

    private TextView btn_submit;

    private void init() {
        // The button stays enabled even when the list is incomplete, so a tap can still reach
        // onClick and show the incomplete-list toast; only its colour changes.
        btn_submit.setEnabled(true);
        btn_submit.setBackgroundColor(getResources().getColor(R.color.pink));
        btn_submit.setOnClickListener(this);
        tv_more_peijian.setOnClickListener(this);
        tv_no_peijian.setOnClickListener(this);
        setTitle("美照入册");
        // Does nothing until a successful list response has filled helperEntity.
        setRightTextView("帮助",new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (helperEntity!=null){
                    showHelper();
                }
            }
        });
    }

    private HelperEntity helperEntity;
    private void showHelper(){
        // A bottom sheet as tall as the screen, with the background dimmed by half; the tag lets
        // the fragment manager identify it.
        final BottomDialog dialog = BottomDialog.create(getSupportFragmentManager()).setLayoutRes(R.layout.helper_layout_pop).setDimAmount(0.5F).setHeight(ScreenUtil.getScreenHeight(this)).setTag("Helper");
        dialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                TextView textView = v.findViewById(R.id.helper_title);
                textView.setText(helperEntity.getTitle());
                LinearLayout helper_content_layout = v.findViewById(R.id.helper_content_layout);
                // Cleared first so that rebinding the view does not append a second copy of every
                // help line.
                helper_content_layout.removeAllViews();
                for (int i=0;i<helperEntity.getList().size();i++){
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.helper_item,null);
                    TextView tv = view.findViewById(R.id.helper_tv);
                    tv.setText(helperEntity.getList().get(i));
                    helper_content_layout.addView(view);
                }
                v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        }).show();
    }


    /**
     * Gates the submit button; reset to true on each list response and set false by the first
     * incomplete entry.
     */
    boolean complete = true;
    private ListView lv_list;
    private List<MeiZhaoRuCeEntity.DataBean> list;

    private void orderListHttp() {
        Logger.e("oid  : " + oid);
        RequestParams r = getRequestParams("http://api.studio.example/accessories/accessorieslist-new");
        r.addBodyParameter("oid", oid);
        r.addBodyParameter("type", order_type);
        // Zero cache age and size keep xUtils from answering this request from its cache, so each
        // resume sees current counts.
        r.setCacheMaxAge(0L);
        r.setCacheSize(0L);
        Logger.e("http://api.studio.example/accessories/accessorieslist-new" + "?oid=" + oid + "&type=" + order_type);
        sendGet(r, new TextCallback() {
            @Override
            public void onStarted() {
                // The loading indicator opened here is closed by sendPeijian's callbacks, by
                // onError, or by the non-200 branch below.
                showLoding();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                dismissLoding();
                showErrorLayout();
            }

            @Override
            public void onText(String s) {
                try {
                    // The help block is parsed by hand, separately from the Gson parse below, so a
                    // JSONException here is only logged and the list is still processed.
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code==200){
                        Logger.e(helperEntity==null);
                        Logger.e(jsonObject.isNull("help"));
                        // Help is built at most once per activity: later responses are ignored
                        // once helperEntity exists, even if their help differs. The title falls
                        // back to an empty string when missing.
                        if (helperEntity==null&&!jsonObject.isNull("help")){
                            helperEntity = new HelperEntity();
                            helperEntity.setTitle(jsonObject.getJSONObject("help").optString("title",""));
                            ArrayList<String> strings = new ArrayList<>();
                            for (int i=0;i<jsonObject.getJSONObject("help").getJSONArray("list").length();i++){
                                strings.add(jsonObject.getJSONObject("help").getJSONArray("list").getString(i));
                            }
                            helperEntity.setList(strings);
                            Logger.e(helperEntity.getTitle());
                        }

                    }
                } catch (JSONException e) {
                    Logger.e(e.getMessage());
                    e.printStackTrace();
                }
                // Reset before the scan so that a list which is now complete turns the button pink
                // again.
                complete = true;
                MeiZhaoRuCeEntity meiZhaoRuCeEntity = new Gson().fromJson(s, MeiZhaoRuCeEntity.class);
                if (meiZhaoRuCeEntity.getCode() == 200) {
                    list = meiZhaoRuCeEntity.getData();
                    // For order type "2" the list and submit button are shown even when the list
                    // is empty, and the ll_xia section is hidden.
                    if (order_type.equals("2")) {
                        tv_no_peijian.setVisibility(View.GONE);
                        ll_peijian_null.setVisibility(View.GONE);
                        lv_list.setVisibility(View.VISIBLE);
                        btn_submit.setVisibility(View.VISIBLE);
                        ll_xia.setVisibility(View.GONE);
                    } else {
                        ll_xia.setVisibility(View.VISIBLE);
                        if (list.size() == 0) {
                            // Underlines the skip link that appears only in the empty-list state.
                            tv_no_peijian.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            tv_no_peijian.setVisibility(View.VISIBLE);
                            ll_peijian_null.setVisibility(View.VISIBLE);
                            lv_list.setVisibility(View.GONE);
                            btn_submit.setVisibility(View.GONE);
                        } else {
                            tv_no_peijian.setVisibility(View.GONE);
                            ll_peijian_null.setVisibility(View.GONE);
                            lv_list.setVisibility(View.VISIBLE);
                            btn_submit.setVisibility(View.VISIBLE);
                        }
                    }

                    // Example: two entries with required 10 and count 10, then required 8 and
                    // count 5. The second entry sets complete to false and the loop stops, so the
                    // button turns grey.
                    for (int i = 0; i < list.size(); i++) {
                        if (!list.get(i).getRequired_photos().equals(list.get(i).getCount())) {
                            complete = false;
                            break;
                        }
                    }

                    if (complete) {
                        btn_submit.setBackgroundColor(getResources().getColor(R.color.pink));
                    } else {
                        btn_submit.setBackgroundColor(getResources().getColor(R.color.text_color_cccccc));
                    }
                    // The adapter is created once. Later loads replace its data, and the ListView
                    // height is measured again after each load.
                    if (adapter != null) {
                        adapter.setData(list);
                        ViewHeightUtils.setListViewHeight(lv_list);
                    } else {
                        adapter = new MeiZhaoRuCeAdapter(MeiZhaoRuCeActivity.this, list, MeiZhaoRuCeActivity.this);
                        lv_list.setAdapter(adapter);
                        ViewHeightUtils.setListViewHeight(lv_list);
                    }

                    // With an empty list there is nothing to guide, so the overlay stays hidden
                    // and the preference is left unset.
                    if (list.size() == 0) {
                        rl_click.setVisibility(View.GONE);
                    } else {
                        // The first non-empty load stores "ruce" and shows the overlay. On later
                        // loads the stored value is non-empty, so the overlay stays hidden for
                        // good on this device.
                        sp = getSharedPreferences("photo_wall", MODE_PRIVATE);
                        if (sp.getString("ruce", "").length()>0) {
                            rl_click.setVisibility(View.GONE);
                        } else {
                            photo_wall_index = 1;
                            rl_click.setVisibility(View.VISIBLE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("ruce", "ruce");
                            edit.commit();
                            Logger.e("ruce存入");
                            iv_photo_wall_one.setImageResource(R.drawable.photo_wall_five);
                            rl_click.setVisibility(View.VISIBLE);
                        }
                    }

                    // Recommendations load only after a successful list response, which keeps the
                    // loading indicator up until the grid is filled.
                    sendPeijian();
                } else {
                    // A non-200 list response closes the indicator itself, because sendPeijian is
                    // never called in this case.
                    dismissLoding();
                    ToastUtil.show(meiZhaoRuCeEntity.getMessage());
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        if (order_type.equals("2")) {
            finish();
        } else {
            // Any order type other than "2" goes back to the photo wall in retouch mode ("type"
            // "2"), forwarding order_num, state and oid from this screen's own intent.
            Intent intent = new Intent(this, HunShaPhotoWallActivity.class);
            intent.putExtra("title", "选择精修");
            intent.putExtra("order_num", getIntent().getStringExtra("order_num"));
            intent.putExtra("state", getIntent().getStringExtra("state"));
            intent.putExtra("oid", getIntent().getStringExtra("oid"));
            intent.putExtra("type", "2");
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Uses the complete flag computed by the last list load; moving on is blocked
                // until every entry's count matches its required photos.
                if (complete) {
                    Intent intent = new Intent(this, SelectJXRequirementActivity.class);
                    intent.putExtra("oid", oid);
                    intent.putExtra("order_type", order_type);
                    startActivityForResult(intent, 109);
                } else {
                    ToastUtil.show("您还有其他配件没有完成入册");
                }

                break;
            case R.id.tv_more_peijian:
                startActivity(new Intent(this, NewAccessListActivity.class));
                break;
            case R.id.tv_no_peijian:
                // The empty-state link opens the same screen as submit without checking complete,
                // since with no accessories there is nothing to fill.
                Intent intent = new Intent(this, SelectJXRequirementActivity.class);
                intent.putExtra("oid", oid);
                intent.putExtra("order_type", order_type);
                startActivityForResult(intent, 109);
                break;
            case R.id.rl_click:
                // Each tap gives the top section full weight and hides the bottom section before
                // it advances the overlay step.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_photo_wall_one_top.getLayoutParams();
                params.weight = 1.0f;
                iv_photo_wall_one_top.setLayoutParams(params);
                iv_photo_wall_one_bottom.setVisibility(View.GONE);
                // Sequence: first tap shows the second image (index 1 to 2); second tap hides the
                // overlay, resets the index, and opens help if it has loaded.
                if (photo_wall_index == 1) {
                    iv_photo_wall_one.setImageResource(R.drawable.photo_wall_six);
                    photo_wall_index=2;
                } else if (photo_wall_index == 2) {
                    rl_click.setVisibility(View.GONE);
                    photo_wall_index=1;
                    if (helperEntity!=null){
                        showHelper();
                    }
                }
                break;
            // The clicked view's tag must be an Integer position into list; that entry's id and
            // format are passed to the photo wall in "type" "1" mode.
            case R.id.add_mz:
                Intent add = new Intent(this, HunShaPhotoWallActivity.class);
                add.putExtra("title", "美照入册");
                add.putExtra("state", getIntent().getStringExtra("state"));
                add.putExtra("gid", list.get((Integer) v.getTag()).getId());
                add.putExtra("format", list.get((Integer) v.getTag()).getFormat());
                add.putExtra("type", "1");
                if (helperEntity!=null){
                    add.putExtra("help",helperEntity);
                }
                startActivity(add);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the requirements screen started with code 109 is handled; it closes this screen
        // unless it returns isBace as false.
        if (resultCode == RESULT_OK && requestCode == 109) {
            // A missing extra counts as true, so this screen finishes by default.
            if (data.getBooleanExtra("isBace",true)) {
                finish();
            }
        }
    }

    private void sendPeijian() {

        // Sends only the order id; the response fills tuiJianAccessEntity for the grid adapter.
        RequestParams requestParams = getRequestParams("http://api.studio.example/orders/recommended-accessories");
        requestParams.addBodyParameter("oid", oid);
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onText(String s) {
                Logger.e(s);
                tuiJianAccessEntity = new Gson().fromJson(s, TuiJianAccessEntity.class);
                if (tuiJianAccessEntity.getCode() == 200) {
                    // An unset adapter marks the first load, so the item decoration and scroll
                    // listener are each added only once. Adding them on every resume would stack
                    // spacing and duplicate listeners.
                    boolean first = list_wall.getAdapter() == null;
                    if (first) {
                        list_wall.addItemDecoration(new MyLinearItemDecoration(0.0F));
                    }
                    // The layout manager and adapter are built fresh on every response, so the
                    // grid always reflects the newest tuiJianAccessEntity.
                    LinearLayoutManager linearLayoutManager = new GridLayoutManager(MeiZhaoRuCeActivity.this, 2);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    list_wall.setLayoutManager(linearLayoutManager);
                    setGridViewAdapter adapter = new setGridViewAdapter();
                    list_wall.setAdapter(adapter);
                    if (first) {
                    list_wall.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                            //RecyclerView的状态改变时，处理相关逻辑
                            if (state == RecyclerView.SCROLL_STATE_IDLE) {
                                //resume()方法，继续请求任务，重新显示图片
                                Fresco.getImagePipeline().resume();

                            } else {
                                //pause()方法,暂停请求,暂停Fresco加载图片的功能
                                Fresco.getImagePipeline().pause();

                            }
                        }
                    });
                    }
                }

                // Runs whatever the response code, closing the indicator opened by orderListHttp.
                dismissLoding();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                // A failure here shows the error layout even though the accessory list above may
                // have loaded.
                showErrorLayout();
                dismissLoding();
                Logger.e(throwable.getMessage());
            }
        });
    }


    /**
     * Has no data of its own: it reads tuiJianAccessEntity from the activity, so a new response
     * must come with a new adapter, as sendPeijian does.
     */
    private class setGridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public MyGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View contactView = inflater.inflate(R.layout.tuijian_peijian_list_item, parent, false);
            return new MyGridViewHolder(contactView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
            MyGridViewHolder holder = (MyGridViewHolder) holder1;
            holder.tv_name.setText(tuiJianAccessEntity.getData().get(position).getName());
            holder.tv_price.setText("¥" + tuiJianAccessEntity.getData().get(position).getPrice());
            // ImageUtils2.buildImageUri turns the item's pic value into the URI that the Fresco
            // view loads.
            holder.image_sdv.setImageURI(ImageUtils2.buildImageUri(tuiJianAccessEntity.getData().get(position).getPic()));

            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.ll_zuiwai.getLayoutParams();
            int swidth = ScreenUtil.getScreenWidth(MeiZhaoRuCeActivity.this);
            // Example: a 1080 px wide screen where 36 dp is 108 px gives each cell (1080 − 108) /
            // 2 = 486 px.
            linearParams.width = (swidth - ScreenUtil.dp2px(36.0F)) / 2;
            // Two columns: the right-hand item gets a small left margin
            int type = position;
            // Odd positions (1, 3, …) are the right column and get a 4 dp left gap. Position 0 and
            // the other even positions get only the 12 dp top margin.
            if (type != 0) {
                if (type % 2 == 0) {
                    linearParams.setMargins(0, ScreenUtil.dp2px(12.0F), 0, 0);
                } else {
                    linearParams.setMargins(ScreenUtil.dp2px(4.0F), ScreenUtil.dp2px(12.0F), 0, 0);
                }
            } else {
                linearParams.setMargins(0, ScreenUtil.dp2px(12.0F), 0, 0);
            }
            holder.ll_zuiwai.setLayoutParams(linearParams);


            // The listener captures the bound position and opens the purchase screen with that
            // item's id.
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MeiZhaoRuCeActivity.this, AccessGouMaiActivity.class);
                    intent.putExtra("id", tuiJianAccessEntity.getData().get(position).getId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Tied to the current response's data size; the bind above indexes the same list.
            return tuiJianAccessEntity.getData().size();
        }
    }

    /**
     * Caches the four child views of tuijian_peijian_list_item; ll_zuiwai is the outer layout
     * whose width and margins the bind sets.
     */
    class MyGridViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_price;
        private SimpleDraweeView image_sdv;
        private LinearLayout ll_zuiwai;

        public MyGridViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            image_sdv = (SimpleDraweeView) view.findViewById(R.id.image_sdv);
            ll_zuiwai = (LinearLayout) view.findViewById(R.id.ll_zuiwai);
        }
    }

}
