/*
 * Shows the installment choices for an order and lets the user pick 3, 6, 9 or 12 periods before
 * moving on. onCreate selects the 3-period button and calls getData. getData posts the "oid" extra
 * to the bill endpoint and hides period buttons the server offers no plan for. initby repaints the
 * buttons and records the choice in fenqi, which getFenqi turns into the count passed to the
 * repayment plan screen. Confirming requires the agreement checkbox and then hands the order id to
 * the credit form screen.
 */
package com.dordelia.dordelia.bystages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.log.util.Logger;
import com.flyco.roundview.RoundTextView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ByBillingCalculationActivity extends MyBaseActivity {
    /**
     * Currently selected period button; it stays null until initby runs, and then getFenqi returns
     * 0.
     */
    private RoundTextView fenqi ;
    private String money;
    @ViewInject(R.id.fenqi3)
    private RoundTextView fenqi3;
    @ViewInject(R.id.fenqi6)
    private RoundTextView fenqi6;
    @ViewInject(R.id.fenqi9)
    private RoundTextView fenqi9;
    @ViewInject(R.id.fenqi12)
    private RoundTextView fenqi12;
    @ViewInject(R.id.check_box_fqxy)
    private CheckBox check_box_fqxy;
    @ViewInject(R.id.wkje_money)
    TextView wkje;
    @ViewInject(R.id.kyje_money)
    TextView kyje;
    /**
     * Period buttons in the order 3, 6, 9, 12. getData hides them by position, so index j stands
     * for the server's j-th plan.
     */
    private ArrayList<RoundTextView> views = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("确认分期信息");
        // When its click handler fires here, views is still empty, so initby repaints only this
        // button and stores it as the choice.
        fenqi3.performClick();
        views.add(fenqi3);
        views.add(fenqi6);
        views.add(fenqi9);
        views.add(fenqi12);
        getData();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_billing_calculation;
    }

    @Event({R.id.fenqi3,R.id.fenqi6,R.id.fenqi9,R.id.fenqi12,R.id.hkjh,R.id.fqxy
    ,R.id.queding})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.fenqi3:
                initby((RoundTextView) view);
                break;
            case R.id.fenqi6:
                initby((RoundTextView) view);
                break;
            case R.id.fenqi9:
                initby((RoundTextView) view);
                break;
            case R.id.fenqi12:
                initby((RoundTextView) view);
                break;
            // Passes the chosen count to RepaymentPlanActivity, or 0 when nothing is chosen.
            case R.id.hkjh:
                Logger.e("还款计划");
                Intent intent = new Intent(this, RepaymentPlanActivity.class);
                intent.putExtra("count", getFenqi());
                startActivity(intent);
                break;
            case R.id.fqxy:
                Logger.e("分期协议");
                break;
            case R.id.queding:
                Logger.e(check_box_fqxy.isChecked());
                // Without the agreement ticked, a toast is shown and nothing else happens.
                if (!check_box_fqxy.isChecked()) {
                    Toast.makeText(this, "请阅读并同意分期协议", Toast.LENGTH_SHORT).show();
                    break;
                }
                Bundle bundle = new Bundle();
                // Reads oid from the extras bundle, then finishes so Back from the credit form
                // skips this screen.
                bundle.putString("oid",getIntent().getExtras().getString("oid"));
                goActivity(FillOutCreditInformationActivity.class,bundle);
                finish();
                Logger.e("确定");
                break;
        }
    }

    private void getData(){
        Logger.e("oie : " + getIntent().getStringExtra("oid"));
        RequestParams requestParams = getRequestParams("http://api.example/loan/bill");
        requestParams.addBodyParameter("order_id",getIntent().getStringExtra("oid"));

        sendPost(requestParams, new TextCallback() {

            @Override
            public void onStarted() {
                // The loading view shown here is dismissed in onFinished, after success or error.
                showLoding();
            }

            @Override
            public void onText(String result) {
                Logger.json(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only code 200 is handled; any other code leaves the screen as it is.
                    if(jsonObject.getInt("code")==200){
                        // money keeps the server's total for this order.
                        money = jsonObject.getString("money");
                        JSONArray array = jsonObject.getJSONArray("data");
                        InstallmentItem item ;
                        for (int j = 0;j<array.length();j++){
                           try {
                               item = new InstallmentItem();
                               item.setLimit(array.getJSONObject(j).getInt("limit"));
                               // Thousands separators are stripped, so "1,200.00" becomes
                               // "1200.00".
                               item.setFee(array.getJSONObject(j).getString("fee").replace(",",""));
                               item.setApr(array.getJSONObject(j).getString("apr").replace(",",""));
                               item.setMoney(array.getJSONObject(j).getString("money").replace(",",""));
                           }catch (IndexOutOfBoundsException e){
                               Logger.e(e.getMessage());
                               views.get(j).setVisibility(View.GONE);
                           }

                        }
                        // Hides buttons past the plan count, so with two plans the 9- and
                        // 12-period buttons are hidden.
                        for (int j = array.length(); j < views.size(); j++) {
                            views.get(j).setVisibility(View.GONE);
                        }
                        JSONArray arrays = jsonObject.getJSONArray("rule");
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < arrays.length(); i++) {
                            builder.append(arrays.getString(i) + "\n");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                    // A parse failure swaps in the error layout, as a network error does in
                    // onError.
                    showErrorLayout();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.e(ex.getMessage());
                showErrorLayout();
            }

            @Override
            public void onFinished() {
                dismissLoding();
            }
        });

    }
  /**
   * Resets every button to dark text on white, then marks the given one white on pink, so only
   * that one looks selected.
   */
  private void initby(RoundTextView view){
      for (int i = 0;i<views.size();i++){
          views.get(i).setTextColor(ContextCompat.getColor(this,R.color.text_color_33));
          views.get(i).getDelegate().setBackgroundColor(ContextCompat.getColor(this,R.color.white));
      }
      view.setTextColor(ContextCompat.getColor(this,R.color.white));
      view.getDelegate().setBackgroundColor(ContextCompat.getColor(this,R.color.pink));
      fenqi = view;
  }
    /**
     * Maps the selected button's id to its period count, so fenqi9 gives 9; with nothing selected
     * the count stays 0.
     */
    private int getFenqi(){
        int i = 0 ;
        if(fenqi!=null){
          switch (fenqi.getId()){
              case R.id.fenqi3:
                  i = 3;
                  break;
              case R.id.fenqi6:
                  i = 6;
                  break;
              case R.id.fenqi9:
                  i = 9;
                  break;
              case R.id.fenqi12:
                  i = 12;
                  break;
          }
        }
        return i;
    }
    /**
     * One plan row, with the period count in limit and the fee, rate and amount kept as strings
     * with commas removed.
     */
    class InstallmentItem {
        private String money;
        private String fee;
        private String apr;
        private int limit;

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public String getApr() {
            return apr;
        }

        public void setApr(String apr) {
            this.apr = apr;
        }

        public int getLimit() {
            return limit;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }
    }

    /**
     * A bus message with code 11 closes this screen as if Back were pressed.
     */
    @Override
    public void notify(NotifyMessage notifyMessage) {
        if (notifyMessage.getMessageCode() == 11) {
            onBackPressed();
        }
    }
}
