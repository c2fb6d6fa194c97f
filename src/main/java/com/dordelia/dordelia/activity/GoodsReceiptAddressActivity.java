/*
 * Lists the user's delivery addresses, fetched again in every onResume, and either opens one for
 * editing or, in picking mode, returns it to the caller. Row taps go through backWith or edit, and
 * each row also offers edit and delete. A delete is confirmed by a dialog, posted, and on code 200
 * followed by a fresh fetch. The list field is shared by the adapter, the click listener and
 * onBackPressed. listLoaded records whether list has come from the server at least once, which
 * onBackPressed needs to tell a deleted current address from one not yet loaded.
 */
package com.dordelia.dordelia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.AddressEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ApiUrls;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 收货地址: the user's delivery addresses. Adding and editing happen in
 * WeddingProductsHarvestAddressActivity ("entity" = the address to edit). With "selectAddress" a
 * tapped address goes back to the order screen as "entity"; "enti" is the address the order holds.
 */
public class GoodsReceiptAddressActivity extends MyBaseActivity {

    private ListView lv_address;
    private TextView tv_address_null;
    /**
     * Cleared and refilled in place on each successful fetch, so the adapter, which reads this
     * same object, never needs a new reference.
     */
    private List<AddressEntity.DataBean> list = new ArrayList<>();
    private AddressAdapter adapter;
    private boolean selectAddress;
    /**
     * The order's address as passed in; it is never updated here and only serves to mark its row
     * and to be matched again on back.
     */
    private AddressEntity.DataBean current;
    /**
     * Stays false until the first fetch with code 200; before that, a missing id in list says
     * nothing about deletion.
     */
    private boolean listLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        setTitle("收货地址");
        selectAddress = getIntent().getBooleanExtra("selectAddress", false);
        // Null when the order holds no address; then no row is marked and back behaves normally.
        current = getIntent().getParcelableExtra("enti");
        lv_address = (ListView) findViewById(R.id.lv_address);
        tv_address_null = (TextView) findViewById(R.id.tv_address_null);
        adapter = new AddressAdapter();
        lv_address.setAdapter(adapter);
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectAddress) {
                    // In picking mode a tap returns that row's address at once and closes the
                    // screen.
                    backWith(list.get(position));
                } else {
                    edit(list.get(position));
                }
            }
        });
        findViewById(R.id.tv_add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the editor without an "entity", so it adds a new address; the list is
                // refreshed by onResume on return.
                startActivity(new Intent(GoodsReceiptAddressActivity.this, WeddingProductsHarvestAddressActivity.class));
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_receipt_address;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from adding or editing an address.
        addressListHttp();
    }

    /**
     * Leaving the picker: the order keeps its address, updated if it was edited here; if it was
     * deleted here, an address without id tells the order that it has none.
     */
    @Override
    public void onBackPressed() {
        // Only picking mode with an address that has a non-empty id needs a result here; otherwise
        // the normal back sets no result, leaving the caller with RESULT_CANCELED.
        if (selectAddress && current != null && current.getId() != null && !current.getId().equals("")) {
            // Trace: current id "7" and the loaded list holds "3" and "7", so the fresh "7" with
            // any edits is returned. If the loaded list holds only "3", an empty bean without id
            // is returned. If no fetch has succeeded yet, current itself is returned unchanged.
            AddressEntity.DataBean result = listLoaded ? new AddressEntity.DataBean() : current;
            // The last match wins, but at most one match is expected, since ids identify
            // addresses.
            for (AddressEntity.DataBean item : list) {
                if (current.getId().equals(item.getId())) {
                    result = item;
                }
            }
            backWith(result);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Shared by row taps and back in picking mode: hands the address back as "entity" with
     * RESULT_OK and closes.
     */
    private void backWith(AddressEntity.DataBean entity) {
        Intent intent = new Intent();
        intent.putExtra("entity", entity);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void edit(AddressEntity.DataBean entity) {
        Intent intent = new Intent(this, WeddingProductsHarvestAddressActivity.class);
        intent.putExtra("entity", entity);
        startActivity(intent);
    }

    private void addressListHttp() {
        RequestParams params = getRequestParams(ApiUrls.ADDRESS_LIST);
        params.addBodyParameter("user_id", userEntity.getId());
        // A cache age of zero makes each refetch reach the server, so a list fetched right after
        // an edit or delete shows the change.
        params.setCacheMaxAge(0L);
        sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                dismissLoding();
                try {
                    JSONObject object = new JSONObject(result);
                    // A non-200 reply only shows the server's message; list, listLoaded and the
                    // views stay as they were.
                    if (object.getInt("code") == 200) {
                        List<AddressEntity.DataBean> data = new Gson().fromJson(object.getJSONArray("data").toString(),
                                new TypeToken<List<AddressEntity.DataBean>>() {
                                }.getType());
                        list.clear();
                        list.addAll(data);
                        listLoaded = true;
                        adapter.notifyDataSetChanged();
                        // An empty result hides the list and shows the placeholder text instead;
                        // any entries swap them back.
                        lv_address.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
                        tv_address_null.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                    } else {
                        ToastUtil.show(object.getString("message"));
                    }
                } catch (JSONException e) {
                    Logger.e(e.getMessage());
                    showErrorLayout();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
                showErrorLayout();
            }
        });
    }

    private void deleteAddressHttp(String id) {
        RequestParams params = getRequestParams(ApiUrls.ADDRESS_DELETE);
        params.addBodyParameter("user_id", userEntity.getId());
        params.addBodyParameter("id", id);
        sendPost(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                dismissLoding();
                try {
                    JSONObject object = new JSONObject(result);
                    // The server's message is shown for success and failure alike; only code 200
                    // reloads the list.
                    ToastUtil.show(object.getString("message"));
                    if (object.getInt("code") == 200) {
                        addressListHttp();
                    }
                } catch (JSONException e) {
                    Logger.e(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
                ToastUtil.show("请检查网络！");
            }
        });
    }

    /**
     * Rows read the outer list directly, so its clear and addAll plus notifyDataSetChanged are all
     * a refresh needs; item ids are simply positions.
     */
    private class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public AddressEntity.DataBean getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(GoodsReceiptAddressActivity.this).inflate(R.layout.goods_receipt_address_item, parent, false);
            }
            // A recycled row is rebound in full below, including its click listeners, so it never
            // acts on the item it showed before.
            final AddressEntity.DataBean item = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_address_name)).setText(item.getName());
            ((TextView) convertView.findViewById(R.id.tv_address_phone)).setText(item.getPhone());
            ((TextView) convertView.findViewById(R.id.tv_address_detail)).setText(
                    item.getProvince() + item.getCity() + item.getArea() + item.getDetail());
            // Rows are matched by id rather than by object, because a fetched list holds new beans
            // and never the instance passed in the intent.
            boolean isCurrent = current != null && item.getId() != null && item.getId().equals(current.getId());
            convertView.findViewById(R.id.tv_address_selected).setVisibility(isCurrent ? View.VISIBLE : View.GONE);
            convertView.findViewById(R.id.tv_address_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edit(item);
                }
            });
            convertView.findViewById(R.id.tv_address_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion is sent only after the user confirms in the dialog; cancelling does
                    // nothing.
                    DialogUtil.showConfirmDialog(GoodsReceiptAddressActivity.this, "提示", "确定要删除该地址吗？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteAddressHttp(item.getId());
                        }
                    });
                }
            });
            return convertView;
        }
    }
}
