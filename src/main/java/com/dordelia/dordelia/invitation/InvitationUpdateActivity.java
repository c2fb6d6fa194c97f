/*
 * Shows a read-only preview of one wedding invitation, taken from the Parcelable "entity" extra,
 * and acts as a hub for what can be done with it. init binds the views, fills in names, time,
 * lunar date and address, then styles the screen by the entity's module value. onClick passes the
 * same entity or its id to the edit, web preview, feedback and share screens. Delete first asks
 * for confirmation, then shaireleaseHttp posts the removal and leaves the screen on success.
 */
package com.dordelia.dordelia.invitation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.WebViewActivity;
import com.dordelia.dordelia.entity.InvitationEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * The activity itself is the click listener for all five tappable areas, so onClick tells them
 * apart by view id.
 */
public class InvitationUpdateActivity extends MyBaseActivity implements View.OnClickListener{
    private LinearLayout ll_update;
    private LinearLayout ll_fankui;
    private LinearLayout ll_fenxiang;
    private LinearLayout ll_delete;
    private RelativeLayout ll_root;

    private SimpleDraweeView image;
    private SimpleDraweeView image_background;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_nong_time;
    private TextView tv_address;

    /**
     * Read once in onCreate before init runs; every later step reads from it, and init
     * dereferences it without a null check.
     */
    private InvitationEntity entity;
    private LinearLayout ll_wenzi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entity = getIntent().getParcelableExtra("entity");
        setTitle("电子请柬");
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invitation_update;
    }

    /**
     * Must run after super.onCreate, because findViewById only works once the base class has set
     * the layout returned by getLayoutId.
     */
    private void init() {
        image = (SimpleDraweeView) findViewById(R.id.image);
        image_background = (SimpleDraweeView) findViewById(R.id.image_background);
        tv_name = (TextView) findViewById(R.id.name);
        tv_time = (TextView) findViewById(R.id.time);
        ll_update = (LinearLayout) findViewById(R.id.ll_update);
        ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
        ll_fankui = (LinearLayout) findViewById(R.id.ll_fankui);
        ll_fenxiang = (LinearLayout) findViewById(R.id.ll_fenxiang);
        tv_nong_time = (TextView) findViewById(R.id.nong_time);
        tv_address = (TextView) findViewById(R.id.address);
        ll_root = (RelativeLayout) findViewById(R.id.ll_root);
        ll_wenzi = (LinearLayout) findViewById(R.id.ll_wenzi);
        ll_update.setOnClickListener(this);
        ll_delete.setOnClickListener(this);
        ll_fankui.setOnClickListener(this);
        ll_fenxiang.setOnClickListener(this);
        ll_root.setOnClickListener(this);

        // Only the first picture is shown, so the entity must carry at least one picture.
        image.setImageURI(ImageUtils2.buildImageUri(entity.getData().getPicture().get(0)));
        tv_name.setText(entity.getData().getGroom_name()+"  &  "+entity.getData().getBride_name());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日  HH时mm分");
        // The wedding time is stored as a string of seconds; it is parsed and multiplied by 1000
        // because Date expects milliseconds.
        Date date = new Date(Long.valueOf(entity.getData().getWedding_time())*1000);
        tv_time.setText(sdf.format(date));
        tv_nong_time.setText(entity.getData().getDate());
        tv_address.setText(entity.getData().getCity()+entity.getData().getAddress());

        // The template module picks the background drawable and any per-template tweaks; a value
        // other than one to five keeps the default layout.
        if("one".equals(entity.getData().getModule())){
            setbac(R.drawable.list_background1,image_background);
        }else if("two".equals(entity.getData().getModule())){
            // Only template two recolours all four text fields, to suit its background.
            setbac(R.drawable.list_background2,image_background);
            tv_name.setTextColor(getResources().getColor(R.color.text_color_7ca6f));
            tv_time.setTextColor(getResources().getColor(R.color.text_color_7ca6f));
            tv_nong_time.setTextColor(getResources().getColor(R.color.text_color_7ca6f));
            tv_address.setTextColor(getResources().getColor(R.color.text_color_7ca6f));
        }else if("three".equals(entity.getData().getModule())){
            setbac(R.drawable.list_background3,image_background);
        }else if("four".equals(entity.getData().getModule())){
            // Templates four and five enlarge the photo to a 215 dp square and push the text block
            // 20 dp up from the bottom edge.
            setbac(R.drawable.mouble_four_one,image_background);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
            layoutParams.height= ScreenUtil.dp2px(215.0F);
            layoutParams.width= ScreenUtil.dp2px(215.0F);
            image.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) ll_wenzi.getLayoutParams();
            layoutParams2.setMargins(0,0,0,ScreenUtil.dp2px(20.0F));
            ll_wenzi.setLayoutParams(layoutParams2);
        }else if("five".equals(entity.getData().getModule())){
            setbac(R.drawable.mouble_five_one,image_background);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
            layoutParams.height= ScreenUtil.dp2px(215.0F);
            layoutParams.width= ScreenUtil.dp2px(215.0F);
            image.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) ll_wenzi.getLayoutParams();
            layoutParams2.setMargins(0,0,0,ScreenUtil.dp2px(20.0F));
            ll_wenzi.setLayoutParams(layoutParams2);
        }
    }
    /**
     * Loads a bundled drawable into a SimpleDraweeView by resource id.
     */
    private void setbac(int id,SimpleDraweeView image){
        Uri uri= Uri.parse("res:///"+id);
        Logger.e(uri.toString());
        image.setImageURI(uri);
    }
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()){
            // Opens the editor on the same entity, with the "update" extra set to "update".
            case R.id.ll_update:
                intent = new Intent(InvitationUpdateActivity.this,InvitationEditActivity.class);
                intent.putExtra("entity",entity);
                intent.putExtra("update","update");
                startActivity(intent);
                // Finishing here removes this preview from the back stack, so leaving the editor
                // does not return to a preview that may now be out of date.
                finish();
                break;
            // Tapping the root layout opens the invitation's share URL in the in-app web view.
            case R.id.ll_root:
                intent = new Intent(InvitationUpdateActivity.this,WebViewActivity.class);
                intent.putExtra("url",entity.getData().getShare_url());
                startActivity(intent);
                break;
            case R.id.ll_fankui:
                intent = new Intent(InvitationUpdateActivity.this,InvitationFeedbackActivity.class);
                intent.putExtra("id",entity.getData().getId());
                startActivity(intent);
                break;
            case R.id.ll_fenxiang:
                intent = new Intent(InvitationUpdateActivity.this,InvitationShareActivity.class);
                intent.putExtra("entity",entity);
                startActivity(intent);
                break;
            // Deleting goes through a confirmation dialog; the negative button's listener is
            // empty, so cancelling only closes the dialog.
            case R.id.ll_delete:
                AlertDialog.Builder build = new AlertDialog.Builder(InvitationUpdateActivity.this);
                build.setMessage("确定要删除当前请柬吗?");
                build.setTitle("提示");
                build.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        shaireleaseHttp();
                    }
                });
                build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                AlertDialog dialog = build.create();
                dialog.show();
                break;
        }
    }

    /**
     * Sends the delete request for this invitation on behalf of the logged-in user (userEntity
     * comes from the base class), with a loading indicator shown until a result arrives.
     */
    private void shaireleaseHttp() {
        showLoding();
        RequestParams httpParams = getRequestParams("http://api.wedding.example/invit/del");
        httpParams.addBodyParameter("id", entity.getData().getId());
        httpParams.addBodyParameter("user_id", userEntity.getId());
        sendPost(httpParams, new TextCallback() {
            @Override
            public void onText(String text) {
                Logger.e(text);
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    // A JSON "code" of 200 counts as success; any other code shows the server's
                    // "message" text instead.
                    if (jsonObject.getInt("code") == 200) {
                        ToastUtil.show("请柬删除成功！");
                        // On success the screen is left with onBackPressed and the loading
                        // indicator is not dismissed first.
                        onBackPressed();
                    } else {
                        ToastUtil.show(jsonObject.optString("message"));
                        dismissLoding();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoding();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
                Logger.e(ex.getMessage());
            }
        });
    }

}
