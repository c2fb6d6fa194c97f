/*
 * Shows the logged-in user's electronic invitations in a grid, above two fixed cards: one creates
 * an invitation and one opens a web page. Each load goes through selectListHttp. It requests the
 * list, parses the JSON into InvitationEntity objects and, on code 200, sizes the two cards,
 * attaches their clicks, sets the header image and fills the grid. onClick then reads the list and
 * URL stored by that load.
 */
package com.dordelia.dordelia.invitation;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.WebViewActivity;
import com.dordelia.dordelia.adapter.InvitationGridViewAdapter;
import com.dordelia.dordelia.entity.InvitationEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.ViewHeightUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class InvitationActivity extends MyBaseActivity implements View.OnClickListener {
    @ViewInject(R.id.gv_gridview)
    private GridView gv_gridview;
    @ViewInject(R.id.cv_look_invitation)
    private View cv_look_invitation;//查看电子请柬
    @ViewInject(R.id.cv_create_invitation)
    private View cv_create_invitation;//创建电子请柬
    @ViewInject(R.id.sdv_image)
    private SimpleDraweeView sdv_image;
    /**
     * Card size in pixels, derived from the screen width on each successful load and passed to the
     * grid adapter so grid items match the two cards.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;
    /**
     * Replaced as a whole on each successful load; its size caps creation at five invitations.
     */
    private List<InvitationEntity> lists;
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("电子请柬");
        init();
    }
    private void init() {
        selectListHttp();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invitation;
    }

    @Override
    protected void onResume() {
        // Reloads each time the screen comes to the front, including on return from
        // CreateInvitationActivity. On first start this follows the call in onCreate, so two
        // requests are sent.
        init();
        super.onResume();
    }

    private void selectListHttp() {
        showLoding();
        RequestParams requestParams = this.getRequestParams("http://api.example/invit/lists");
        // Reads the static userEntity of the base activity, which has to be set before this screen
        // opens.
        requestParams.addBodyParameter("user_id", MyBaseActivity.userEntity.getId());
        sendGet(requestParams, new TextCallback() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onText(String response) {
                // Items are collected here and assigned to lists only after the whole array
                // parses, so a JSONException partway leaves the previous list in place.
                List<InvitationEntity> loaded = new ArrayList<InvitationEntity>();
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.getInt("code") == 200) {
                        JSONArray jsonArray = new JSONArray(jo.getString("data"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            InvitationEntity entity = new InvitationEntity();
                            JSONObject js = jsonArray.getJSONObject(i);
                            JSONArray picture = new JSONArray(js.getString("picture"));
                            List<String> pictureStr = new ArrayList<>();
                            for (int z = 0; z < picture.length(); z++) {
                                pictureStr.add(picture.get(z).toString());
                            }
                            entity.getData().setId(js.getString("id"));
                            entity.getData().setTitle(js.getString("title"));
                            entity.getData().setUser_id(js.getString("user_id"));
                            entity.getData().setModule(js.getString("module"));
                            entity.getData().setMusic(js.getString("music"));
                            entity.getData().setGroom_name(js.getString("groom_name"));
                            entity.getData().setGroom_phone(js.getString("groom_phone"));
                            entity.getData().setBride_name(js.getString("bride_name"));
                            entity.getData().setBride_phone(js.getString("bride_phone"));
                            entity.getData().setAddress(js.getString("address"));
                            entity.getData().setWedding_time(js.getString("wedding_time"));
                            entity.getData().setCity(js.getString("city"));
                            entity.getData().setDate(js.getString("date"));
                            entity.getData().setShare_url(js.getString("share_url"));
                            entity.getData().setPicture(pictureStr);
                            loaded.add(entity);
                        }
                        lists = loaded;
                        int width = ScreenUtil.getScreenWidth(InvitationActivity.this);
                        // With a 1080-pixel screen and dp2px(35) returning 105, itemWidth is (1080
                        // - 105) / 2 = 487.
                        itemWidth = (width - ScreenUtil.dp2px(35)) / 2;
                        // The division by 2 is integer division done before the double division.
                        // With dp2px(33) returning 99, (1080 - 99) / 2 = 490, and 490 / 0.6 =
                        // 816.67, cast down to 816.
                        itemHeight = (int) ((width - ScreenUtil.dp2px(33)) / 2 / 0.6);
                        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) cv_create_invitation.getLayoutParams();
                        para.height = itemHeight;
                        para.width = itemWidth;
                        cv_create_invitation.setLayoutParams(para);
                        // Clicks are attached only after lists has been assigned above, so onClick
                        // can read its size.
                        cv_create_invitation.setOnClickListener(InvitationActivity.this);
                        LinearLayout.LayoutParams para1 = (LinearLayout.LayoutParams) cv_look_invitation.getLayoutParams();
                        para1.height = itemHeight;
                        para1.width = itemWidth;
                        cv_look_invitation.setLayoutParams(para1);
                        cv_look_invitation.setOnClickListener(InvitationActivity.this);
                        url = jo.getString("enjony_url");
                        sdv_image.setImageURI(ImageUtils2.buildImageUri(jo.getString("img")));
                        gv_gridview.setAdapter(new InvitationGridViewAdapter(InvitationActivity.this, itemWidth, lists));
                        ViewHeightUtils.setGridViewHeight(gv_gridview);
                        gv_gridview.setFocusable(false);
                    } else {
                        ToastUtil.show(jo.getString("message"));
                    }

                    // Reached on both the 200 branch and the message branch, and the catch below
                    // dismisses too, so the loading indicator closes on every outcome of onText.
                    dismissLoding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoding();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                com.log.util.Logger.e("mes   :    " + ex.getMessage());
                dismissLoding();
                // A network failure shows the base activity's error layout instead of a toast.
                showErrorLayout();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cv_create_invitation://创建请柬
                // Uses the count from the most recent successful load.
                if (lists.size() >= 5) {
                    ToastUtil.show("最多创建5个请柬！");
                    return;
                }
                startActivity(new Intent(InvitationActivity.this, CreateInvitationActivity.class));
                break;
            case R.id.cv_look_invitation://查看电子请柬
                Intent intent = new Intent(InvitationActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("isShare",false);
                startActivity(intent);
                break;
        }
    }

}
