/*
 * Shows the signed-in user's profile and lets each field be edited, then re-reads the profile from
 * the server after every successful change. Name, QQ and WeChat are edited in UpdateNameActivity,
 * and the city comes back from SwitchCityActivity. Sex, birthday and wedding date are picked in
 * dialogs here, and each change is posted through UpdatePersonageHttp. A successful update calls
 * getUserInfo(true), which replaces userEntity, repaints the views through setData and posts a bus
 * notification. The avatar goes from the camera or the gallery, through the system crop activity,
 * to uploadFileHttp, with photofile and tempFile carrying the image paths between activity
 * results.
 */
package com.dordelia.dordelia.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.DatePicker;

import com.log.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.bus.MainThreadBus;
import com.dordelia.dordelia.entity.UserEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.im.IMManager;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.popupwindow.SavePhotoPopupWindow;
import com.dordelia.dordelia.util.AddressPickTask;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.IllegalFieldValueException;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Description:个人资料
 */
public class PersonageDetailsActivity extends MyBaseActivity implements View.OnClickListener {


    /**
     * Display views that setData fills from userEntity. The sex, age and wedding-date texts are
     * also read back to preselect choices and to skip unchanged submissions.
     */
    private TextView name,sex,age,city,qq,weixin,tv_wedding_time;
    private SimpleDraweeView iv_head;

    @Override
    public int getLayoutId() {
        return R.layout.personage_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setFull runs before super.onCreate, so whatever window setup it does is in place before
        // the base class builds the layout.
        setFull();
        super.onCreate(savedInstanceState);
        // The camera app can cause this activity to be recreated, so the photo path saved in
        // onSaveInstanceState is restored here before TAKE_PICTURE is handled.
        if(null!=savedInstanceState){
            photofile = new File(savedInstanceState.getString("file",""));
        }
        initView();
    }

    private void initView() {
        // The top padding equals the status bar height, so the content is not drawn under the
        // status bar.
        findViewById(R.id.root).setPadding(0, ScreenUtil.getStatusBarHeight(this),0,0);
        name = (TextView) findViewById(R.id.name);
        iv_head = (SimpleDraweeView) findViewById(R.id.iv_head);
        sex = (TextView) findViewById(R.id.sex);
        age = (TextView) findViewById(R.id.age);
        city = (TextView) findViewById(R.id.city);
        qq = (TextView) findViewById(R.id.qq);
        weixin = (TextView) findViewById(R.id.weixin);
        tv_wedding_time= (TextView) findViewById(R.id.tv_wedding_time);

        findViewById(R.id.rl_name).setOnClickListener(this);
        findViewById(R.id.rl_photo).setOnClickListener(this);
        findViewById(R.id.rl_sex).setOnClickListener(this);
        findViewById(R.id.rl_age).setOnClickListener(this);
        findViewById(R.id.rl_city).setOnClickListener(this);
        findViewById(R.id.rl_qq).setOnClickListener(this);
        findViewById(R.id.rl_weixin).setOnClickListener(this);
        findViewById(R.id.my_address).setOnClickListener(this);
        findViewById(R.id.ll_wedding_time).setOnClickListener(this);

        setTitle("个人资料");

        // Passing false reloads the profile without posting the "用户信息更新" bus message; that message
        // is sent only after an edit.
        getUserInfo(false);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Views are repainted from the current userEntity on every resume. This refreshes the
        // screen when returning from edit screens that started with startActivity and return no
        // result. If userEntity is null, setData closes the screen.
        setData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This handler also serves the popup's buttons, because SavePhotoPopupWindow gets this
            // activity as its listener, so btn_one and btn_tow arrive here too.
            case R.id.rl_photo://选择照片
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    pw = new SavePhotoPopupWindow(this, this);
                    pw.showAtLocation((View) findViewById(R.id.pers_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置PopViewW的布局位置
                } else {
                    ToastUtil.show("sdcard已拔出，不能选择照片");
                }
                break;
            case R.id.rl_name:
                Intent intent = new Intent(this, UpdateNameActivity.class);
                intent.putExtra("name", name.getText().toString());
                // The type extra tells UpdateNameActivity which field is edited: "1" is the name,
                // "2" is QQ and "3" is WeChat, matching the three rows below.
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.rl_sex:
                final String[] sexs = {"男", "女"};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // -1 preselects no item when the shown sex is neither option, for example when it
                // is empty.
                int sex1 = -1;
                if (sex.getText().toString().equals("男")) {
                    sex1 = 0;
                }

                if (sex.getText().toString().equals("女")) {
                    sex1 = 1;
                }
                builder.setTitle("请选择性别").
                        setSingleChoiceItems(sexs, sex1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                if (!sex.getText().toString().equals(sexs[i])) {
                                    // The server value is the 1-based index: choosing "男" (i=0)
                                    // sends "1" and "女" (i=1) sends "2". No request is sent when
                                    // the choice matches the displayed text.
                                    UpdatePersonageHttp("sex", "" + (i+1));
                                }
                                dialogInterface.dismiss();//点击之后关闭对话框
                            }
                        }).show();
                break;
            case R.id.rl_age:

                setTime("birthday");
                break;
            case R.id.rl_city:
                Intent intent1 = new Intent();
                intent1.setClass(this, SwitchCityActivity.class);
                intent1.putExtra("isCity", true);
                // Request code 109 is matched in onActivityResult, which copies the returned
                // "city" extra to the view and posts it.
                startActivityForResult(intent1, 109);
                break;
            case R.id.ll_wedding_time:
                setTime("wedding_time");
                break;
            case R.id.my_address:
                Intent intentAddress = new Intent(this, GoodsReceiptAddressActivity.class);
                startActivity(intentAddress);
                break;
            case R.id.rl_qq:
                Intent intent2 = new Intent(this, UpdateNameActivity.class);
                intent2.putExtra("name", qq.getText().toString());
                intent2.putExtra("type", "2");
                startActivity(intent2);

                break;
            case R.id.rl_weixin:
                Intent intent3 = new Intent(this, UpdateNameActivity.class);
                intent3.putExtra("name", weixin.getText().toString());
                intent3.putExtra("type", "3");
                startActivity(intent3);
                break;
            // Gallery choice from the popup. The popup is dismissed and cleared, so a later tap on
            // rl_photo builds a fresh one.
            case R.id.btn_one:  //相册选择
                Intent intent5 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent5, RESULT_LOAD_IMAGE);
                pw.dismiss();
                pw=null;
                break;
            // Camera choice. photo() records the output file in photofile before launching the
            // camera.
            case R.id.btn_tow:  //拍照
                photo();
                pw.dismiss();
                pw=null;
                break;
        }
    }

    /**
     * Opens a date picker for "birthday" or "wedding_time", and on confirm posts the picked date
     * as Unix seconds under that same key.
     */
    private void setTime(final String type) {
        // now starts as today but may be replaced by the stored date. It then sets both the
        // preselected date and the range end, which is 100 years after it.
        DateTime now = DateTime.now();
        DatePicker picker = new DatePicker(this);
        picker.setAnimationStyle(R.style.PopupWindowAnim);
        if (type.equals("birthday")) {
            picker.setTitleText("设置生日");
            // The birthday range starts 100 years before today, and a stored value of "0" is
            // treated as no birthday.
            picker.setRangeStart(now.getYear() - 100, now.getMonthOfYear(), now.getDayOfMonth());
            if(!TextUtils.isEmpty(userEntity.getBirthday()) && !"0".equals(userEntity.getBirthday())){
                // Stored times are in seconds, and appending "000" turns them into milliseconds.
                // Example: "631152000" becomes 631152000000 ms, a date in 1990, so the picker
                // opens on that date and allows years up to 2090.
                DateTime dateTimeEnd = new DateTime(Long.valueOf(userEntity.getBirthday()+"000"));
                now = dateTimeEnd;
            }
        } else if(type.equals("wedding_time")){
            picker.setTitleText("设置婚期");
            // A wedding date cannot be earlier than today. A stored wedding date is used as the
            // start point only if it still lies in the future.
            picker.setRangeStart(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth());
            if (!TextUtils.isEmpty(userEntity.getWedding_time())){
                DateTime dateTimeEnd = new DateTime(Long.valueOf(userEntity.getWedding_time()+"000"));
                if(dateTimeEnd.getMillis() > DateTime.now().getMillis()){
                    now = dateTimeEnd;
                }
            }
        }
        picker.setRangeEnd(now.getYear() + 100, now.getMonthOfYear(), now.getDayOfMonth());
        picker.setSelectedItem(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth());
        picker.setTopLineColor(ContextCompat.getColor(this, R.color.pink));
        picker.setCancelTextColor(ContextCompat.getColor(this, R.color.pink));
        picker.setSubmitTextColor(ContextCompat.getColor(this, R.color.pink));
        picker.setTextColor(ContextCompat.getColor(this, R.color.pink));
        picker.setDividerColor(ContextCompat.getColor(this, R.color.pink));
        picker.setTitleTextColor(ContextCompat.getColor(this, R.color.pink));
        picker.setOffset(2);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                try {
                    String time = year + "-" + month + "-" + day;
                    // No request is sent when the picked string equals the text already shown for
                    // that field.
                    if (TextUtils.equals(time, age.getText().toString()) && TextUtils.equals(type, "birthday")) {
                        return;
                    }
                    if (TextUtils.equals(time, tv_wedding_time.getText().toString()) && TextUtils.equals(type, "wedding_time")) {
                        return;
                    }
                    // The picked date is parsed at the start of the day in the default time zone
                    // and divided by 1000, giving seconds to match the server format that setData
                    // reads.
                    long m = DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(time).getMillis() / 1000;
                    UpdatePersonageHttp(type, m + "");
                } catch (IllegalFieldValueException e) {
                    e.printStackTrace();
                    ToastUtil.show("设置失败请稍后重试！");
                }
            }
        });

        picker.show();
        // The button paddings are set after show().
        picker.getCancelButton().setPadding(20,0,20,0);
        picker.getSubmitButton().setPadding(20,0,20,0);
    }

    /**
     * Popup offering camera or gallery. It is created on each rl_photo tap and set to null once a
     * choice is made.
     */
    private SavePhotoPopupWindow pw;

    /**
     * Where the camera writes the full-size photo. The path is saved in onSaveInstanceState, so it
     * survives recreation while the camera app is in front.
     */
    private File photofile = null;

    //拍照
    private static final int TAKE_PICTURE = 0;

    //相册
    private static final int RESULT_LOAD_IMAGE = 1;

    // 裁剪
    private static final int CUT_PHOTO_REQUEST_CODE = 3;

    /**
     * Opens a province/city/county picker, preselected from citys or a default, and posts the
     * choice as "wedding_city" with the separators removed.
     */
    public void onAddressPicker() {
        final AddressPickTask task = new AddressPickTask(this);
        task.setCallback(new AddressPickTask.Callback() {
            @Override
            public void onAddressInitFailed() {
                ToastUtil.show("数据初始化失败");
            }

            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // citys is cleared and rebuilt as "province,city[,county]", so the next picker
                // opens on this choice. The server gets the names joined with no separator.
                citys.delete(0, citys.length());
                citys.append(province.getAreaName()).append(",").append(city.getAreaName());
                if (county != null) {
                    citys.append(",").append(county.getAreaName());
                }
                UpdatePersonageHttp("wedding_city", citys.toString().replace(",", ""));
            }
        });
        try {
            if (citys.length() != 0) {
                String cits[] = citys.toString().split(",");
                // All three parts are needed. If citys holds only two, for example "A,B", reading
                // cits[2] throws before execute runs, and the catch below opens the default
                // instead.
                task.execute(cits[0], cits[1], cits[2]);
            } else {
                task.execute("北京市", "北京市", "东城区");
            }
        } catch (IndexOutOfBoundsException i) {
            task.execute("北京市", "北京市", "东城区");

        }
    }

    /**
     * Last picked address as comma-separated names. It is empty until a pick is made, and
     * onAddressPicker then opens its default.
     */
    private StringBuffer citys = new StringBuffer();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            // Code 109 is handled apart from the switch and matches none of its cases. The city
            // view is updated at once, before the server confirms.
            if (requestCode == 109) {
                city.setText(data.getStringExtra("city"));
                UpdatePersonageHttp("city", data.getStringExtra("city"));
            }
            switch (requestCode) {
                case TAKE_PICTURE://拍照
                    // The camera was told to write into photofile through EXTRA_OUTPUT, so the
                    // image is read from that path and not from data.
                    startPhotoZoom(Uri.fromFile(photofile)); //开始对图片进行裁剪处理
                    break;
                case RESULT_LOAD_IMAGE://相册
                    // The gallery returns the chosen image's content URI. If the URI is null,
                    // nothing happens.
                    Uri uri = data.getData();

                    if (uri != null) {
                        startPhotoZoom(uri);
                    }

                    break;
                case CUT_PHOTO_REQUEST_CODE: //裁剪
                    if (data != null) {
                        File file=null;
                        // The cropper was given tempFile as its output. Only if tempFile is null
                        // is the path taken from the returned URI string, with its first five
                        // characters dropped.
                        if(tempFile!=null){
                            file = new File(tempFile.getAbsolutePath());
                        }else {
                            file = new File(data.getData().toString().substring(5
                                    , data.getData().toString().length()));
                        }
                        uploadFileHttp(file);
                    }
                    break;
            }

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only a non-null path is saved, so onCreate finds the "file" key only when a camera shot
        // was set up.
        if(photofile!=null)
            outState.putString("file",photofile.getAbsolutePath());
        super.onSaveInstanceState(outState);
    }

    /**
     * 拍照获取图片
     */
    private void photo() {

        // Builds a timestamped file under tempImage on external storage and starts the camera with
        // that file as the output target.
        String path=null,name=null;
        try {

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String status = Environment.getExternalStorageState();
            path = Environment.getExternalStorageDirectory().getPath() + "/tempImage/";
            if (status.equals(Environment.MEDIA_MOUNTED)) {

                File f = new File(path);
                // The directory is created on first use, because the camera cannot write into a
                // folder that does not exist.
                if (!f.exists())
                    f.mkdirs();
                name = System.currentTimeMillis() + ".JPEG";
                photofile = new File(path + name);
            }
            // If storage is not mounted, photofile keeps its earlier value. The camera starts only
            // when that value is not null.
            if (photofile != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photofile));

                startActivityForResult(intent, TAKE_PICTURE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private File tempFile = null;
    /**
     * 裁剪 调取系统的
     */
    private void startPhotoZoom(Uri uri) {

        // Sends the image to the system crop activity for a 480×480 square JPEG written to a new
        // file in photoapp. The result comes back as CUT_PHOTO_REQUEST_CODE.
        Intent intent = new Intent("com.android.camera.action.CROP");

        File dir = new File(Environment.getExternalStorageDirectory(), "photoapp");
        // tempFile is replaced on every crop, so onActivityResult uploads the file from the latest
        // crop.
        tempFile = new File(dir, Calendar.getInstance().getTimeInMillis() + ".jpg");

        if (!dir.exists()) {
            dir.mkdir();
        }

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 480);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", false);

        // With return-data false, the cropped image is not returned in the result intent. The
        // upload reads it from tempFile instead.
        intent.putExtra("return-data", false);

        startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
    }


    /**
     * Uploads the cropped avatar as a multipart field with the user id. On code 200 it reloads the
     * profile, so the new photo URL reaches setData.
     */
    private void uploadFileHttp(File file) {
        RequestParams requestParams = getRequestParams("http://api.example/xpusers/upload");
        requestParams.addBodyParameter("user_id", userEntity.getId());
        requestParams.addBodyParameter("file", file);
        // The connect timeout is raised to 60 seconds for this upload only.
        requestParams.setConnectTimeout(60 * 1000);
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding("头像上传中...");
            }

            @Override
            public void onText(String json) {

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The server message is shown whatever the code, so failures and successes
                    // both reach the user.
                    ToastUtil.show(jsonObject.getString("message"));
                    if (jsonObject.getInt("code") == 200) {

                        getUserInfo(true);
                    }
                    dismissLoding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoding();
                }
            }

            @Override
            public void onError(Throwable ex, boolean b) {
                super.onError(ex, b);
                ToastUtil.show("上传失败，请检查网络!");
                dismissLoding();
                Logger.error(ex.getMessage());
            }
        });
    }


    /**
     * Posts one profile field, sent as key=value plus user_id, and every dialog on this screen
     * uses it. On code 200 it clears the IM cached contact info for this user and then reloads the
     * profile with the bus notification.
     */
    private void UpdatePersonageHttp(final String key, String value) {

        RequestParams params = getRequestParams("http://api.example/xpusers/saveinfo");
        params.addBodyParameter("user_id", userEntity.getId());
        params.addBodyParameter(key, value);

        sendPost(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String json) {
                Logger.error(json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("code") == 200) {
                        // Clearing the IM cache makes chat screens fetch the new name and avatar
                        // instead of showing the cached ones.
                        IMManager.getInstance().getIMInstance().getIMCore().getContactService()
                                .clearContactInfoCache(userEntity.getId(), "YOUR_IM_APP_KEY");
                        getUserInfo(true);
                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The loading dialog is dismissed on success, on server error and on bad JSON
                // alike.
                dismissLoding();
            }

            @Override
            public void onError(Throwable ex, boolean b) {
                super.onError(ex, b);
                dismissLoding();
            }
        });

    }


    /**
     * Fetches the profile and, on code 200, replaces userEntity with the parsed "data" object and
     * repaints. When flag is true, it also posts notice type 2 to MainThreadBus so other screens
     * can refresh.
     */
    private void getUserInfo(final boolean flag) {
        RequestParams params = getRequestParams("http://api.example/xpusers/info");
        params.addBodyParameter("user_id", userEntity.getId());
        // A cache max age of zero asks for a fresh response, so an edit just saved is visible at
        // once.
        params.setCacheMaxAge(0L);

        sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("code") == 200) {

                        // The whole entity is replaced. Fields the server leaves out of "data" end
                        // up as Gson defaults, not as earlier values.
                        userEntity = new Gson().fromJson(jsonObject.getString("data"), UserEntity.class);
                        getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        setData();
                        if (flag) {
                            MainThreadBus.getInstance().post(getNotifyMessage(2, "用户信息更新"));
                        }

                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                    dismissLoding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoding();
                }

            }

            @Override
            public void onError(Throwable ex, boolean b) {
                super.onError(ex, b);
                dismissLoding();
                // A network failure swaps in the error layout, while a bad response only shows a
                // toast.
                showErrorLayout();
            }
        });

    }

    /**
     * Copies userEntity into the views. Dates are stored as second strings and are shown as
     * yyyy-MM-dd in the default time zone.
     */
    private void setData() {
        // With no user data the screen cannot work, so it shows a toast and backs out.
        if (userEntity == null) {
            ToastUtil.show("获取用户信息失败");
            onBackPressed();
        } else {
            name.setText(userEntity.getName());
            sex.setText(userEntity.getSex());
            city.setText(userEntity.getCity());
            qq.setText(userEntity.getQq());
            weixin.setText(userEntity.getWeixin());
            // The wedding date is shown only when present and non-empty. Otherwise the view keeps
            // its old text.
            if(userEntity.getWedding_time()!=null&& !"".equals(userEntity.getWedding_time())){
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                tv_wedding_time.setText(sf.format(new Date(Long.valueOf(userEntity.getWedding_time() + "000"))));
            }
            // A birthday of "0" means none is set, the same rule setTime uses.
            if (userEntity.getBirthday() != null && !"0".equals(userEntity.getBirthday())) {
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                age.setText(sf.format(new Date(Long.valueOf(userEntity.getBirthday() + "000"))));
            }
            // The avatar is loaded only when the photo value is longer than one character, which
            // skips empty or one-character values.
            if (userEntity.getPhoto().length() > 1) {
                iv_head.setImageURI(ImageUtils2.buildImageUri(userEntity.getPhoto()));
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates to the superclass.
        super.onConfigurationChanged(newConfig);
    }

}
