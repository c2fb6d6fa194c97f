/*
 * Shows the cart list, keeps the total of selected items, and keeps the list in step with a remote
 * cart service. On create, a logged-in user with items in the local ShoppingCarDB store has them
 * uploaded by addCar, whose success clears the store and calls getData. A logged-in user with no
 * local items goes straight to getData, and a guest sees only the local store. Every list change
 * goes through updata or deteItem, and sub then recomputes the total and the select-all box. The
 * handler's message 1 toggles the empty layout, fetches recommendations when the cart is empty,
 * and closes the loading dialog the requests opened.
 */
package com.dordelia.dordelia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.socks.library.KLog;
import com.squareup.otto.Subscribe;
import com.dordelia.dordelia.accessories.AccessGouMaiActivity;
import com.dordelia.dordelia.accessories.AccessListActivity;
import com.dordelia.dordelia.accessories.ConfirmOrde;
import com.dordelia.dordelia.adapter.ShoppingCarAdapter;
import com.dordelia.dordelia.entity.ShoppingCarP;
import com.dordelia.dordelia.init.LoginActivity;
import com.dordelia.dordelia.recyclerview.animators.BaseItemAnimator;
import com.dordelia.dordelia.recyclerview.animators.PackageAnimator;
import com.dordelia.dordelia.recyclerview.animators.in.FlipHorizonIn;
import com.dordelia.dordelia.recyclerview.animators.out.HingeOut;
import com.dordelia.dordelia.util.AddressUtil;
import com.dordelia.dordelia.util.ShoppingCarDB;
import com.dordelia.dordelia.util.ToastUtils;
import com.dordelia.dordelia.util.Utils;
import com.dordelia.dordelia.view.ShowDeleDialog;
import com.dordelia.dordelia.view.itemdecoration.DividerItemDecoration;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
@ContentView(R.layout.shopping_car_layout)
public class ShoppingCarActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Cart rows; their data and selection flags live in the ShoppingCarP objects held by adapter,
   * which every method here reads or changes.
   */
  @ViewInject(R.id.commodity_listview)
  private RecyclerView listview;
  @ViewInject(R.id.car_name)
  private TextView et_name;
  @ViewInject(R.id.car_tel)
  private TextView et_tel;
  @ViewInject(R.id.car_email)
  private TextView et_email;
  @ViewInject(R.id.car_address)
  private TextView et_address;
  /**
   * Select-all box; sub rewrites its state to checked only when every row is selected.
   */
  @ViewInject(R.id.quanxuan)
  private CheckBox quanxuan;
  /**
   * Shows the total of the selected rows, formatted by sub with two decimals.
   */
  @ViewInject(R.id.settlement)
  private TextView settlement;
  /**
   * Filled-in address panel; it and no_address are swapped by onActivityResult when an address
   * comes back.
   */
  @ViewInject(R.id.shopping_car_1)
  private View address;
  /**
   * Placeholder shown until an address is entered; confirmShoppingCar refuses to submit while it
   * is visible.
   */
  @ViewInject(R.id.shopping_car_2)
  private View no_address;
  /**
   * Empty-cart layout, shown by message 1 when the adapter has no rows and hidden as soon as
   * getData parses a row.
   */
  @ViewInject(R.id.n_layout)
  private View n_layout;
  private ShoppingCarAdapter adapter;
  /**
   * Its tag holds the first recommendation's JSON object, set by getShopcartRecommend and read
   * back on click.
   */
  @ViewInject(R.id.recommend1)
  private ImageView recommend1;
  @ViewInject(R.id.recommend2)
  private ImageView recommend2;
  /**
   * Delete button in the title bar, looked up by id in onCreate; message 1 hides it while the cart
   * is empty.
   */
  private ImageView title_iv_right;
  private BaseItemAnimator mAnimator;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Added rows flip in and removed rows hinge out, so removeItem and addItem on the adapter
    // animate.
    mAnimator = new PackageAnimator(
        new FlipHorizonIn(),
        new HingeOut()
    );
    listview.addItemDecoration(new DividerItemDecoration(
        this, LinearLayoutManager.VERTICAL));
    listview.setHasFixedSize(true);
    listview.setLayoutManager(new LinearLayoutManager(this));
    listview.setItemAnimator(mAnimator);
    // Must be assigned before message 1 is handled, because the handler changes this view's
    // visibility.
    title_iv_right = (ImageView) findViewById(R.id.title_iv_right);
    adapter = new ShoppingCarAdapter(this);
    listview.setAdapter(adapter);
    if (Utils.isLogIn()) {
      // Local items are uploaded first, and addCar's success then calls getData, so the server's
      // merged cart is what gets shown.
      if (ShoppingCarDB.findAll().size() > 0) {
        addCar();
      } else {
        getData();
      }
    } else {
      // Guest path with no network call; message 1 is handled later on the main thread and sets
      // the empty state and total.
      updata(ShoppingCarDB.findAll());
      mHandler.sendEmptyMessage(1);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void initTitle() {
    // The right title image becomes a delete button, with this activity as listener, so
    // onClick(View) handles deletion.
    super.initTitle();
    setTitle("购物车");
    ImageView tiv = getRightImageView();
    tiv.setVisibility(View.VISIBLE);
    tiv.setImageResource(R.drawable.delete);
    tiv.setOnClickListener(this);
  }

  @OnClick({2131427951, 2131427936, 2131427941, 2131427567, 2131427801, 2131427802, 2131427805})
  private void onChecked(View view) {
    // Dispatches by view id; ids not listed below fall to the default and do nothing.
    switch (view.getId()) {
      case R.id.btn_zhifu:
        if (Utils.isLogIn()){
          confirmShoppingCar();
        } else {
          // Offers to open the login screen, passing "false" as the type extra; cancelling does
          // nothing.
          new ShowDeleDialog(this, this, new ShowDeleDialog.onBtnClickListener() {
                @Override
                public void onSure() {
                  Intent intent = new Intent(ShoppingCarActivity.this, LoginActivity.class);
                  intent.putExtra("type", "false");
                  startActivity(intent);
                }

                @Override
                public void onExit() {

                }
              }, "确定", "取消", "提示", "您没有登录,是否跳到登录界面？").show();
        }
        break;
      case R.id.go_shopping:
        startActivity(new Intent(this, AccessListActivity.class));
        finish();
        break;
      case R.id.recommend1:
      case R.id.recommend2:
        try {
          JSONObject jsonObject = (JSONObject) view.getTag();
          // The tag is null until getShopcartRecommend has filled this tile, so a click before
          // that does nothing.
          if (jsonObject == null) {
            break;
          }
          Intent intent = new Intent();
          intent.putExtra("id", jsonObject.getString("id"));
          // The item's type chooses the detail screen, and the item's id is passed to it as the
          // "id" extra.
          if ("P1".equals(jsonObject.getString("type"))) {
            intent.setClass(this, ShoppingDetailsActivity.class);
          } else if ("lp".equals(jsonObject.getString("type"))) {
            intent.setClass(this, LvpaiDetailsActivity.class);
          } else if ("ac".equals(jsonObject.getString("type"))) {
            intent.setClass(this, AccessGouMaiActivity.class);
          }
          startActivity(intent);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        break;
      case R.id.shopping_car_2:
        Intent intent = new Intent(this, Edit_address.class);
        // Request code 3 is the one onActivityResult matches to read the entered address.
        startActivityForResult(intent, 3);
        break;
      case R.id.quanxuan:
        // Applies the box's new state to every row, then redraws and recomputes the total.
        for (int i = 0; i < adapter.getList().size(); i++) {
          adapter.getList().get(i).setSelect(((CheckBox) view).isChecked());
        }
        adapter.notifyDataSetChanged();
        sub();
        break;
      default:
        break;
    }
  }

  @Override
  public void onClick(View v) {
    // Collects selected rows only to check that at least one exists; dialog() collects them again
    // when the user confirms.
    ArrayList<ShoppingCarP> deleList = new ArrayList<>();
    for (ShoppingCarP p : adapter.getList()) {
      if (p.isSselect()) {
        deleList.add(p);
      }
    }
    if (deleList.size() != 0) {
      dialog();
    } else {
      ToastUtils.showMessage("请先选择商品");
    }
  }

  /**
   * Adds price times quantity over the selected rows and checks select-all only when no row is
   * unselected. Example: rows (price "12.5", num "2", selected) and (price "3", num "1", not
   * selected) give 25.0, shown as "￥25.00", with the box unchecked.
   */
  public double sub() {
    // An empty cart needs its own branch: the loop would leave b true and check select-all for a
    // list with nothing in it.
    if (adapter.getItemCount() == 0) {
      quanxuan.setChecked(false);
      settlement.setText("￥" + new DecimalFormat("0.00").format(0));
      return 0;
    }
    double i = 0;
    boolean b = true;
    for (int j = 0; j < adapter.getItemCount(); j++) {
      ShoppingCarP p = adapter.getItem(j);
      if (p.isSselect()) {
        // Price is parsed as a double and quantity as an int; text that is not a number throws
        // NumberFormatException.
        i += Double.parseDouble(p.getPrice()) * Integer.parseInt(p.getNum());
      } else {
        b = false;
      }
    }
    quanxuan.setChecked(b);
    settlement.setText("￥" + new DecimalFormat("0.00").format(i));
    return i;
  }

//shoppingcart
  public void getData() {
    KLog.e("获取购物车列表 : http://api.shop.example/ios.php?g=Android&m=Accessoriesshop&a=shoppingcart&userid=" + HomePageActivity.uid);
    // Every request in this class sets the cache size to 0, so each call goes to the network
    // rather than reusing an earlier response.
    HttpUtils http = new HttpUtils();
    http.configHttpCacheSize(0);
    http.send(HttpRequest.HttpMethod.GET, "http://api.shop.example/ios.php?g=Android&m=Accessoriesshop&a=shoppingcart&userid=" + HomePageActivity.uid, new RequestCallBack<String>() {

      @Override
      public void onLoading(long total, long current, boolean isUploading) {
        showLoding();
      }

      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        if (responseInfo.statusCode == 200) {
          ArrayList<ShoppingCarP> entityList = new ArrayList<>();
          try {
            JSONObject jsonObject = new JSONObject(responseInfo.result);
            // A missing "accessories" key makes getString throw and lands in the catch; an empty
            // value skips the merge.
            if (!jsonObject.getString("accessories").isEmpty()) {
              entityList.clear();
              JSONArray jsonArray = jsonObject.getJSONArray("accessories");
              for (int i = 0; i < jsonArray.length(); i++) {
                n_layout.setVisibility(View.GONE);
                Gson gson = new Gson();
                // Each array element is mapped onto ShoppingCarP by Gson.
                ShoppingCarP scp = gson.fromJson(jsonArray.getString(i), ShoppingCarP.class);
                entityList.add(scp);
              }
              KLog.e(entityList.size());
              // updata merges rows into the adapter rather than replacing the list, so rows
              // already shown keep their selection flags.
              updata(entityList);
            }
          } catch (JSONException e) {
            e.printStackTrace();
            KLog.e(e.getMessage());
          }
          // Sent even after a parse error, so the empty state, total and loading dialog are still
          // handled; it is sent only on status 200.
          mHandler.sendEmptyMessage(1);
        }
      }

      @Override
      public void onStart() {
        showLoding();
      }

      @Override
      public void onFailure(HttpException error, String msg) {
        dismiss();
        KLog.e("获取商品   " + msg);
      }
    });
  }

  public void checkoverorders() {
    KLog.e("检查 : http://api.shop.example/ios.php?g=Android&m=Accessoriesshop&a=checkuserbuy&userid=" + HomePageActivity.uid);
    HttpUtils http = new HttpUtils();
    http.configHttpCacheSize(0);
    http.send(HttpRequest.HttpMethod.GET, "http://api.shop.example/ios.php?g=Android&m=Accessoriesshop&a=checkuserbuy&userid=" + HomePageActivity.uid, new RequestCallBack<String>() {
      @Override
      public void onLoading(long total, long current, boolean isUploading) {
        showLoding();
      }

      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        KLog.e("che : " + responseInfo.result);
        try {
          new JSONObject(responseInfo.result);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        dismiss();
      }

      @Override
      public void onStart() {
        showLoding();
      }

      @Override
      public void onFailure(HttpException error, String msg) {
        KLog.e(msg);
        dismiss();
      }
    });
  }

  /**
   * Otto subscriber: any posted ShoppingCarP event triggers a new total; the event object itself
   * is not read.
   */
  @Subscribe
  public void onChecChenged(ShoppingCarP p) {
    sub();
  }

  //shoppingcart  addaccintocat
  public void addCar() {
    KLog.e(" 添加购物车 : http://api.shop.example/ios.php?g=Android&m=Accessoriesshop&a=addaccintocat");
    // Each local item becomes one "data[]" body value built by getParameter, sent with the user
    // id.
    RequestParams params = new RequestParams();
    params.addBodyParameter("userid", HomePageActivity.uid);
    for (ShoppingCarP p : ShoppingCarDB.findAll()) {
      params.addBodyParameter("data[]", getParameter(p));
    }
    HttpUtils http = new HttpUtils();
    http.configHttpCacheSize(0);
    http.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/ios.php?g=Android&m=Accessoriesshop&a=addaccintocat", params, new RequestCallBack<String>() {
      @Override
      public void onStart() {
        showLoding();
      }

      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        if (responseInfo.statusCode == 200) {
          KLog.e("上传服务器成功 清空本地数据库");
          // The local store is cleared only after a 200 reply, then the cart is reloaded; on
          // failure the local items stay and are uploaded again the next time onCreate runs for a
          // logged-in user.
          ShoppingCarDB.deleteAll();
          getData();
        } else {
          dismiss();
        }
      }

      @Override
      public void onFailure(HttpException error, String msg) {
        dismiss();
      }
    });
  }

  //delsgoods
  public void delete(final ArrayList<ShoppingCarP> deleList) {
    KLog.e("刪除购物车 : http://api.shop.example/ios.php?g=Android&m=Accessoriesshop&a=delsgoods");
    RequestParams params = new RequestParams();
    // Each selected item is sent as a "sid[]" value, either s_id alone or s_id#attribute; for
    // example, s_id 42 with attribute "red" gives "42#red".
    params.addBodyParameter("userid", HomePageActivity.uid);
    // Reads the first element, so deleList must not be empty; dialog() only calls this after
    // checking its size.
    KLog.e(deleList.get(0).isSselect());
    for (ShoppingCarP p : deleList) {
      KLog.e("p : " + p.isSselect());
      if (p.isSselect()) {
        String ps = p.getS_id() + "";
        if (p.getAttribute()!=null&&!p.getAttribute().equals("")){
          ps += "#" + p.getAttribute();
        }
        KLog.e("删除商品id " + ps);
        params.addBodyParameter("sid[]", ps);
      }
    }
    HttpUtils http = new HttpUtils();
    http.configHttpCacheSize(0);
    http.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/ios.php?g=Android&m=Accessoriesshop&a=delsgoods", params, new RequestCallBack<String>() {
      @Override
      public void onStart() {
        showLoding();
        KLog.e("刪除购物车开始");
      }

      @Override
      public void onLoading(long total, long current, boolean isUploading) {
        showLoding();
        KLog.e("刪除购物车loading");
      }

      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        KLog.e("删除 : " + responseInfo.statusCode);
        KLog.e("删除 : " + responseInfo.result);
        if (200 == responseInfo.statusCode) {
          // Rows are removed locally before the reload, because updata would keep any row the
          // server reply still returns.
          deteItem(deleList);
          getData();
        } else {
          ToastUtils.showMessage("删除失败");
          dismiss();
        }
      }

      @Override
      public void onFailure(HttpException error, String msg) {
        KLog.e("刪除购物车  : " + msg);
        dismiss();

      }
    });
  }

  public void updateCar(final ShoppingCarP p, String type) {
    KLog.e(" 更新购物车 : http://api.shop.example/ios.php?g=Android&m=Accessoriesshop&a=updatenum");
    RequestParams params = new RequestParams();
    params.addBodyParameter("userid", HomePageActivity.uid);
    params.addBodyParameter("sid", p.getS_id() + "");
    // Precondition: getAttribute must not be null, because equals is called on it directly; an
    // empty attribute omits the parameter.
    if (!p.getAttribute().equals("")){
      params.addBodyParameter("attribute", p.getAttribute());
    }
    // The type string is passed to the server as given by the caller.
    params.addBodyParameter("type", type);
    KLog.e(p.getId()+"  : " +type+"  :  "+p.getAttribute());

    HttpUtils http = new HttpUtils();
    http.configHttpCacheSize(0);
    http.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/ios.php?g=Android&m=Accessoriesshop&a=updatenum", params, new RequestCallBack<String>() {
      @Override
      public void onStart() {
        showLoding();
        KLog.e("更新购物车开始");
      }

      @Override
      public void onLoading(long total, long current, boolean isUploading) {
        KLog.e("更新购物车loading");
        showLoding();
      }

      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        if (200 == responseInfo.statusCode) {
          KLog.e("更新购物车 修改数量完成");
          // The new quantity comes back through getData and updata, not from this reply.
          getData();
        } else {
          dismiss();
        }
      }

      @Override
      public void onFailure(HttpException error, String msg) {
        KLog.e("更新购物车 add  : " + msg);
        dismiss();
      }
    });
  }

//return_shopcart_num
  private void confirmShoppingCar() {
    KLog.e("提交购物车");
    final ArrayList<ShoppingCarP> bList = new ArrayList<>();
    for (int j = 0; j < adapter.getList().size(); j++) {
      ShoppingCarP p = adapter.getItem(j);
      if (p.isSselect()) {
        bList.add(p);
      }
    }
    if (bList.size() == 0) {
      Toast.makeText(this, "未选择商品", Toast.LENGTH_SHORT).show();
    } else {
      // The placeholder is still visible only until an address has come back through
      // onActivityResult.
      if (no_address.getVisibility() == View.VISIBLE) {
        Toast.makeText(this, "请填写邮寄信息", Toast.LENGTH_SHORT).show();
      } else {
        KLog.e(" 提交购物车 : http://api.shop.example/ios.php?g=Android&m=Accessoriesshop&a=return_shopcart_num");
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", HomePageActivity.uid);
        for (ShoppingCarP p : bList) {
          StringBuffer str = new StringBuffer();
          str.append(p.getS_id());
          if (p.getAttribute()!=null&&!"".equals(p.getAttribute())) {
            str.append("#" + p.getAttribute());
          }
          KLog.e("提交 属性 ; "+str);
          params.addBodyParameter("goods[]", str.toString());
        }
        HttpUtils http = new HttpUtils();
        http.configHttpCacheSize(0);
        http.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/ios.php?g=Android&m=Accessoriesshop&a=return_shopcart_num", params, new RequestCallBack<String>() {
          @Override
          public void onStart() {
            showLoding();
          }

          @Override
          public void onLoading(long total, long current, boolean isUploading) {
            showLoding();
          }

          @Override
          public void onSuccess(ResponseInfo<String> responseInfo) {
            KLog.e("提交购物车   : " + responseInfo.statusCode);
            KLog.e("提交购物车   : " + responseInfo.reasonPhrase);
            if (responseInfo.statusCode == 200) {
              KLog.e("提交购物车   : " + responseInfo.result);
                  Intent intent = new Intent();
                  intent.setClass(ShoppingCarActivity.this, ConfirmOrde.class);
                  intent.putExtra("name", et_name.getText().toString());
                  intent.putExtra("tel", et_tel.getText().toString());
                  intent.putExtra("email", et_email.getText().toString());
                  intent.putExtra("address", et_address.getText().toString());
                  intent.putExtra("result", responseInfo.result);
                  startActivity(intent);
            }
            // Runs for every reply code, so the loading dialog closes even when no order screen
            // opens.
            dismiss();
          }
          @Override
          public void onFailure(HttpException error, String msg) {
            KLog.e("提交购物车 : " + msg);
            dismiss();
          }
        });
      }
    }
  }

  /**
   * Asks for confirmation, then collects the selected rows again at the moment the user confirms.
   * A logged-in user's rows are deleted on the server through delete. A guest's rows are deleted
   * from ShoppingCarDB by local id and removed from the adapter, and updata with what is left
   * re-syncs the rows and the total.
   */
  protected void dialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage("您是否要移除购物车中的商品?");
    builder.setTitle("删除商品");
    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        final ArrayList<ShoppingCarP> deleList = new ArrayList<>();
        for (ShoppingCarP p : adapter.getList()) {
          if (p.isSselect()) {
            deleList.add(p);
          }
        }
        KLog.e("删除商品id " + deleList.size());
        if (deleList.size() > 0) {
          if (Utils.isLogIn()) {
            KLog.e(deleList.get(0).isSselect());
            delete(deleList);
          } else {
            for (ShoppingCarP p:deleList) {
              if (p.isSselect()) {
                ShoppingCarDB.delete(p.getId());
              }

            }
            deteItem(deleList);
            updata(ShoppingCarDB.findAll());
          }
        } else {
          ToastUtils.showMessage("请勾选商品");
        }
      }
    });
    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });

    builder.create().show();
  }
  /**
   * Message 1 is the step after loading. An empty cart shows n_layout, hides the delete button and
   * loads recommendations; otherwise the opposite applies. In both cases it then recomputes the
   * total and closes the loading dialog.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          if (adapter.getItemCount() == 0) {
            n_layout.setVisibility(View.VISIBLE);
            title_iv_right.setVisibility(View.GONE);
            getShopcartRecommend();
          }else {
            title_iv_right.setVisibility(View.VISIBLE);
            n_layout.setVisibility(View.GONE);
          }
          sub();
          dismiss();
          break;
        default:
          break;
      }
    }
  };

  /**
   * Matches rows on both s_id and attribute, because the same product with different attributes
   * makes separate cart lines; each matching row is removed from the adapter.
   */
  public void deteItem(ArrayList<ShoppingCarP> deleList) {
    for (int i = 0; i < deleList.size(); i++) {
      ShoppingCarP dp = deleList.get(i);
      for (int j = 0; j < adapter.getItemCount(); j++) {
        if (dp.getS_id().equals(adapter.getItem(j).getS_id())&&dp.getAttribute().equals(adapter.getItem(j).getAttribute())) {
          KLog.e("删除 : " + dp.getName());
          adapter.removeItem(j);
        }
      }
    }
  }

  /**
   * Merges incoming items into the adapter. For an item with the same s_id and attribute as an
   * existing row, that row is replaced by the item but keeps its old selection flag; any other
   * item is appended. Example: a selected row 42/"red" plus incoming 42/"red" with num 3 and 7/""
   * leaves row 42 at num 3, still selected, with row 7 added after it.
   */
  public void updata(ArrayList<ShoppingCarP> enArrayList) {
    for (int i = 0; i < enArrayList.size(); i++) {
      boolean is = false;
      ShoppingCarP dp = enArrayList.get(i);
      for (int j = 0; j < adapter.getItemCount(); j++) {
        // equals is called on the incoming item's s_id and attribute, so both must be non-null.
        if (dp.getS_id().equals(adapter.getItem(j).getS_id())&&dp.getAttribute().equals(adapter.getItem(j).getAttribute())) {
          dp.setSelect(adapter.getItem(j).isSselect());
          adapter.updateItem(j,dp);
          KLog.e("更新 : " + dp.getName());
          is = true;
        }
      }
      if (!is) {
        KLog.e("添加 : " + dp.getName());
        adapter.addItem(dp);
      }
    }
    // Recomputes the total once after all the merges.
    sub();
  }



  /**
   * Images are cached in memory and on disk, show a placeholder while loading and use RGB_565,
   * which takes two bytes per pixel and has no alpha. The builder keeps one displayer, so the
   * rounded-corner one set last (radius 10) is the one used.
   */
  private DisplayImageOptions optionstwo =
      new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
          .
              showImageOnLoading(R.drawable.zhuan).displayer(new FadeInBitmapDisplayer(0))
          .
              displayer(new RoundedBitmapDisplayer(10)).bitmapConfig(Bitmap.Config.RGB_565).build();

  /**
   * Fetches recommendations for the city in AddressUtil.city. The first result fills tile 1 and
   * the second fills tile 2 if present; an empty array leaves both tiles unchanged. The tags set
   * here are what onChecked reads to open the right detail screen.
   */
  private void getShopcartRecommend() {
    KLog.e("购物车推荐 : http://api.shop.example/ios.php?g=android&m=product&a=shopcart_recommend&city=" + AddressUtil.city);
    HttpUtils http=new HttpUtils();
    http.configHttpCacheSize(0);
    http.send(HttpRequest.HttpMethod.GET, "http://api.shop.example/ios.php?g=android&m=product&a=shopcart_recommend&city=" + AddressUtil.city, new RequestCallBack<String>() {

      @Override
      public void onLoading(long total, long current, boolean isUploading) {

      }

      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        KLog.e("che : " + responseInfo.result);
        try {
          JSONObject jsonObject = new JSONObject(responseInfo.result);
          JSONArray jsonArray = jsonObject.getJSONArray("result");
          if (jsonArray.length()!=0){
            recommend1.setTag(jsonArray.getJSONObject(0));
            ((TextView)findViewById(R.id.recommend1_name)).setText(jsonArray.getJSONObject(0).getString("name"));
            ((TextView)findViewById(R.id.recommend1_pric)).setText("￥"+jsonArray.getJSONObject(0).getString("price"));
            // The image URL is a fixed host prefix followed by the item's "picture" value.
            ImageLoader.getInstance().displayImage("http://img.shop.example/" + jsonArray.getJSONObject(0).getString("picture"), recommend1, optionstwo);
            if (jsonArray.length() > 1) {
              recommend2.setTag(jsonArray.getJSONObject(1));
              ((TextView)findViewById(R.id.recommend2_name)).setText(jsonArray.getJSONObject(1).getString("name"));
              ((TextView)findViewById(R.id.recommend2_pric)).setText("￥"+jsonArray.getJSONObject(1).getString("price"));
              ImageLoader.getInstance().displayImage("http://img.shop.example/" + jsonArray.getJSONObject(1).getString("picture"), recommend2, optionstwo);
            }

          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        dismiss();
      }

      @Override
      public void onStart() {
        showLoding();
      }

      @Override
      public void onFailure(HttpException error, String msg) {
        KLog.e(msg);
        dismiss();
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelling the editor leaves the address views unchanged, so submitting stays blocked.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case 3:
          et_name.setText(data.getStringExtra("name"));
          et_tel.setText(data.getStringExtra("tel"));
          et_email.setText(data.getStringExtra("email"));
          et_address.setText(data.getStringExtra("address"));
          // Showing the filled panel and hiding the placeholder is what lets confirmShoppingCar
          // proceed.
          address.setVisibility(View.VISIBLE);
          no_address.setVisibility(View.GONE);
          break;
      }
    }
  }

  /**
   * Encodes an item for addCar as s_id#num, adding #attribute when the attribute is non-empty.
   * Example: s_id 42, num "2" and attribute "red" give "42#2#red"; with an empty attribute it
   * gives "42#2".
   */
  private String getParameter(ShoppingCarP scp) {
    StringBuffer buffer = new StringBuffer();
    buffer.append(scp.getS_id() + "#");
    buffer.append(scp.getNum());
    if (scp.getAttribute()!=null&&!"".equals(scp.getAttribute())) {
      buffer.append("#" + scp.getAttribute());
    }
    KLog.e(buffer);
    return buffer.toString();
  }



}
