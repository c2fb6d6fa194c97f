/*
 * Lets the user pick three identity-document photos (front, back, and holding the card) through an
 * external photo-pick screen, shows each one as a half-size preview, and on confirm, once all
 * three are set, shows a success dialog that leads to the order details screen. Tapping a photo or
 * its button records the target preview in cphoto and starts the picker with request code 200.
 * onActivityResult decodes the first returned path into that preview, hides the matching button
 * and stores the path in photos. Both cphoto's id and photos are saved in onSaveInstanceState and
 * restored in onCreate, whose view lookups need the layout to be in place once super.onCreate
 * returns.
 */
package com.dordelia.dordelia.bystages;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.log.util.Logger;
import com.example.cameralibrary.model.CameraSdkParameterInfo;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.OrderDetailsActivity;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.CustomDialog;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;

/**
 * 上传身份证照片
 */
public class UpIDPhotoActivity extends MyBaseActivity {

    /**
     * Preview that the next picker result is drawn into; set by onEventUpPhoto and read in
     * onActivityResult, so a result arriving while it is unset has no target.
     */
    private ImageView cphoto;
    /**
     * Chosen file paths by slot: 0 front, 1 back, 2 holding the card; a null or empty entry means
     * that slot is not chosen yet, which is what confirm checks.
     */
    private String[] photos = new String[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("提交身份材料");
        // Only runs on recreation; a fresh start leaves every slot null and cphoto unset.
        if (savedInstanceState != null) {
            // The View.NO_ID default covers a save made before any photo was tapped, because
            // onSaveInstanceState writes this key only when cphoto is set.
            int target = savedInstanceState.getInt("cphoto_id", View.NO_ID);
            if (target != View.NO_ID) {
                cphoto = (ImageView) findViewById(target);
            }
            String[] saved = savedInstanceState.getStringArray("photos");
            if (saved != null) {
                photos = saved;
                // The three arrays line up by index with photos, so views[i] and btns[i] belong to
                // photos[i]; for example, i = 1 is the back preview and its button.
                int[] views = {R.id.just_id_photo, R.id.back_id_photo, R.id.hold_id_photo};
                int[] btns = {R.id.btn_just_id, R.id.btn_back_id, R.id.btn_hold_id};
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 2 decodes at half width and half height, a quarter of the pixels
                // (4000x3000 becomes 2000x1500); onActivityResult uses the same factor.
                options.inSampleSize = 2;
                for (int i = 0; i < views.length; i++) {
                    // Unchosen slots are skipped, so their buttons stay visible.
                    if (!TextUtils.isEmpty(photos[i])) {
                        ((ImageView) findViewById(views[i])).setImageBitmap(BitmapFactory.decodeFile(photos[i], options));
                        findViewById(btns[i]).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as a view id because a View cannot go in a Bundle; onCreate looks it up again by
        // id.
        if (cphoto != null) {
            outState.putInt("cphoto_id", cphoto.getId());
        }
        outState.putStringArray("photos", photos);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_up_idphoto;
    }

    /**
     * Each preview and its button pick the same target, so both start the same picker flow.
     */
    @Event({R.id.just_id_photo, R.id.btn_just_id, R.id.back_id_photo, R.id.btn_back_id, R.id.hold_id_photo, R.id.btn_hold_id})
    private void onEventUpPhoto(View view) {
        switch (view.getId()) {
            case R.id.just_id_photo:
            case R.id.btn_just_id:
                Logger.e("上传正面图片");
                cphoto = (ImageView) findViewById(R.id.just_id_photo);
                break;

            case R.id.hold_id_photo:
            case R.id.btn_hold_id:
                cphoto = (ImageView) findViewById(R.id.hold_id_photo);
                Logger.e("上传手持身份证图片");
                break;

            case R.id.back_id_photo:
            case R.id.btn_back_id:
                cphoto = (ImageView) findViewById(R.id.back_id_photo);
                Logger.e("上传反面图片");
                break;
        }
        // Picker settings: one image, with the camera offered. The same serializable object comes
        // back in the result carrying the chosen paths.
        CameraSdkParameterInfo camera_parameter = new CameraSdkParameterInfo();
        camera_parameter.setSingle_mode(true);
        camera_parameter.setShow_camera(true);
        camera_parameter.setCroper_image(false);     //是否裁剪图片
        camera_parameter.setFilter_image(false);     //是否需要滤镜效果

        Intent openCameraIntent = new Intent();
        // The picker is started by class-name string, so the class is not referenced at compile
        // time and a wrong name fails only when the intent is started.
        openCameraIntent.setClassName(this, "com.example.cameralibrary.PhotoPickActivity");

        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_camerasdk_parameter", camera_parameter);

        openCameraIntent.putExtras(bundle);
        // Request code 200 is the only one onActivityResult handles.
        startActivityForResult(openCameraIntent, 200);
    }

    @Event({R.id.confirm, R.id.tv_just_id_sample, R.id.tv_back_id_sample, R.id.tv_hold_id_sample})
    private void onEvent(View view) {

        switch (view.getId()) {
            case R.id.confirm:
                // Checks run in slot order (front, back, holding the card) and stop at the first
                // missing one, so only one snackbar shows.
                if (TextUtils.isEmpty(photos[0])) {
                    ToastUtil.showSnackbar(view, "请选择身份证正面图片");
                    return;
                }
                if (TextUtils.isEmpty(photos[1])) {
                    ToastUtil.showSnackbar(view, "请选择身份证反面图片");
                    return;
                }
                if (TextUtils.isEmpty(photos[2])) {
                    ToastUtil.showSnackbar(view, "请选择手持身份证图片");
                    return;
                }

                // The dialog's single button opens order details with the "oid" extra this screen
                // was started with, passed on as "order_id", and then finishes this screen.
                CustomDialog.Builder builder = new CustomDialog.Builder(UpIDPhotoActivity.this);
                builder.setTitle("分期成功");
                builder.setMessage("恭喜，您已成功申请分期！\n请您按时履行还款义务，谢谢");
                builder.setPositiveButton("查看订单", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.e("查看订单");
                        dialog.dismiss();
                        Intent intent = new Intent(UpIDPhotoActivity.this, OrderDetailsActivity.class);
                        // Expects the launching intent to carry extras with an "oid" string;
                        // getExtras() returns null when it has none.
                        intent.putExtra("order_id", getIntent().getExtras().getString("oid"));
                        startActivity(intent);
                        finish();
                    }
                });

                final CustomDialog dialog = builder.create();
                // Hides the cancel button so the dialog offers only the order button.
                dialog.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
                ((TextView) dialog.findViewById(R.id.message)).setGravity(Gravity.CENTER);
                ((TextView) dialog.findViewById(R.id.confirm_btn)).setTextColor(ContextCompat.getColor(this, R.color.pink));
                dialog.show();

                Logger.e("提交图片");
                break;

            // The three sample labels only log.
            case R.id.tv_just_id_sample:
                Logger.e("正面图片示例");
                break;

            case R.id.tv_hold_id_sample:
                Logger.e("手持身份证示例");
                break;

            case R.id.tv_back_id_sample:
                Logger.e("反面图片示例");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the previews and paths unchanged.
        if (resultCode == RESULT_OK) {
            Logger.e(requestCode);
//            拍照和本地
            if (requestCode == 200) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        CameraSdkParameterInfo camera_info = (CameraSdkParameterInfo) bundle.getSerializable("extra_camerasdk_parameter");
                        // Only the first path is used, since the picker runs in single mode.
                        ArrayList<String> image_list = camera_info.getImage_list();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 2;
                        Logger.e(image_list.get(0));
                        Bitmap bitmap = BitmapFactory.decodeFile(image_list.get(0), options);
                        cphoto.setImageBitmap(bitmap);

                        // The slot is chosen from cphoto's view id: holding the card goes to index
                        // 2 and back to index 1, matching the order confirm checks.
                        switch (cphoto.getId()) {
                            case R.id.just_id_photo:
                                findViewById(R.id.btn_just_id).setVisibility(View.GONE);
                                photos[0] = image_list.get(0);
                                break;

                            case R.id.hold_id_photo:
                                findViewById(R.id.btn_hold_id).setVisibility(View.GONE);
                                photos[2] = image_list.get(0);
                                break;

                            case R.id.back_id_photo:
                                findViewById(R.id.btn_back_id).setVisibility(View.GONE);
                                photos[1] = image_list.get(0);

                                break;
                        }
                    }
                }
            }
        }
    }
}
