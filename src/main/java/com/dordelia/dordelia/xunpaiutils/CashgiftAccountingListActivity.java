/*
 * Shows the signed-in user's cash-gift records with a total, a count, and the highest and lowest
 * amounts, and lets the user open, add or delete records. The list is fetched in onResume, so it
 * loads on first show and again whenever the edit screen closes. Each response is parsed with Gson
 * into entity and a new adapter is built from it. This activity gets row taps and delete taps
 * through IonSlidingViewClickListener. Both callbacks index into entity's list, so they rely on
 * the most recent fetch.
 */
package com.dordelia.dordelia.xunpaiutils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.CashGiftAccountingListAdapter;
import com.dordelia.dordelia.entity.CashgiftAccountingEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;
import com.dordelia.dordelia.widget.SlidingButtonView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class CashgiftAccountingListActivity extends MyBaseActivity implements CashGiftAccountingListAdapter.IonSlidingViewClickListener {

    @ViewInject(R.id.iv_add)
    private ImageView iv_add;
    @ViewInject(R.id.tv_count_price)
    private TextView tv_count_price;
    @ViewInject(R.id.tv_count_num)
    private TextView tv_count_num;
    @ViewInject(R.id.tv_max_price)
    private TextView tv_max_price;
    @ViewInject(R.id.tv_min_price)
    private TextView tv_min_price;
    @ViewInject(R.id.ll_null)
    private LinearLayout ll_null;
    @ViewInject(R.id.tv_null)
    private TextView tv_null;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    private CashGiftAccountingListAdapter adapter;
    /**
     * Holds the last parsed list response; positions reported by the adapter refer to its list.
     */
    private CashgiftAccountingEntity entity;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cashgift_accounting_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login, the login screen is opened and this one is finished.
        if (!DialogUtil.isLogin()) {
            DialogUtil.goToLogin(this);
            finish();
        }
        init();
    }

    private void init() {
        setTitle("礼金账簿");

        recyclerview.addItemDecoration(new MyLinearItemDecoration(0.0F));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No extra is added, so the edit screen starts in add mode.
                Intent intent = new Intent(CashgiftAccountingListActivity.this, CashgiftAccountingEditActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, which refreshes the list after an add or edit.
        CashgiftAcountiongListHttp();
    }

    private void CashgiftAcountiongListHttp() {
        RequestParams requestParams = getRequestParams("http://service.example/gift/lists");
        requestParams.addBodyParameter("user_id", userEntity.getId());
        sendGet(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                Logger.log(result);
                // The adapter is replaced on every response, even when the code is not 200, and
                // this activity then registers as its click listener.
                entity = new Gson().fromJson(result, CashgiftAccountingEntity.class);

                adapter = new CashGiftAccountingListAdapter(entity, CashgiftAccountingListActivity.this);
                recyclerview.setAdapter(adapter);
                adapter.addClickListener(CashgiftAccountingListActivity.this);
                if (entity.getCode() == 200) {
                    if (entity.getData().getList().size() > 0) {
                        // The 18dp margin is used only when both the max and min strings are
                        // longer than 8 characters; otherwise it is 33dp. One LayoutParams object
                        // is set on both views, so they share the same margin.
                        if (entity.getData().getMax().length() > 8 && entity.getData().getMin().length() > 8) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_max_price.getLayoutParams();
                            layoutParams.setMargins(ScreenUtil.dp2px(18.0F), 0, 0, 0);
                            tv_max_price.setLayoutParams(layoutParams);
                            tv_min_price.setLayoutParams(layoutParams);
                        } else {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_max_price.getLayoutParams();
                            layoutParams.setMargins(ScreenUtil.dp2px(33.0F), 0, 0, 0);
                            tv_max_price.setLayoutParams(layoutParams);
                            tv_min_price.setLayoutParams(layoutParams);
                        }
                        ll_null.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                        tv_count_price.setText(entity.getData().getSum() + "");
                        tv_count_num.setText("共计" + entity.getData().getCount() + "份");
                        tv_max_price.setText("最高：¥" + entity.getData().getMax());
                        tv_min_price.setText("最低：¥" + entity.getData().getMin());
                    } else {
                        // An empty list shows the placeholder and resets every summary field to
                        // zero.
                        ll_null.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                        tv_null.setText("您还没有添加记录哟～");
                        tv_count_price.setText("0");
                        tv_count_num.setText("共计0份");
                        tv_max_price.setText("最高：¥0");
                        tv_min_price.setText("最低：¥0");
                    }
                    adapter.notifyDataSetChanged();
                }
                // When the code is not 200, the summary views keep their previous values.
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Logger.e(ex.getMessage());
                dismissLoding();
                showErrorLayout();
            }
        });
    }

    @Override
    public void onItemClick(View view, int postion) {
        // A swiped row's menu is closed before the edit screen opens.
        if (view instanceof SlidingButtonView) {
            SlidingButtonView slidingButtonView = (SlidingButtonView) view;
            slidingButtonView.closeMenu();
        }
        Intent intent = new Intent(CashgiftAccountingListActivity.this, CashgiftAccountingEditActivity.class);
        // The row object is passed under the "entity" key, which the edit screen reads to enter
        // edit mode.
        intent.putExtra("entity", (Parcelable) entity.getData().getList().get(postion));
        startActivity(intent);
    }

    @Override
    public void onDeleteBtnCilck(View view, int position) {
        delgiftHttp(position);
    }

    /**
     * Deletes the record at position in entity's list, so the position must match the last fetch;
     * on code 200 the list is fetched again to refresh the rows and totals.
     */
    private void delgiftHttp(int position) {
        RequestParams requestParams = getRequestParams("http://service.example/gift/del");
        requestParams.addBodyParameter("user_id", userEntity.getId());
        requestParams.addBodyParameter("id", entity.getData().getList().get(position).getId());
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                Logger.e(result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 200) {
                        ToastUtil.show("删除成功！");
                        CashgiftAcountiongListHttp();
                    } else {
                        // Codes other than 200 show the server's message and keep the current
                        // list.
                        ToastUtil.show(object.getString("message"));
                    }
                    dismissLoding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                    dismissLoding();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Logger.e(ex.getMessage());
                dismissLoding();
            }
        });
    }
}
