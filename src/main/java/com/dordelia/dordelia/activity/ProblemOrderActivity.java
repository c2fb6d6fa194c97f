/*
 * Lets the user report a problem with an order: they pick an expected outcome, type a reason,
 * attach photos and submit. onCreate takes the order id, type and order_type from the intent or
 * from saved state, shows a grid holding only an add tile, and calls getProblem to fill the
 * spinner and the product header. Grid taps open the camera library's picker (request 200) or
 * preview (request 300), and onActivityResult rebuilds the grid from what comes back. On submit,
 * onClick checks the reason and either posts at once or starts uploadImg. uploadImg uploads one
 * photo per request, collects the server results in pictures and calls commit after the last one.
 * Requests from upload and commit are cancelled in onDestroy.
 */
package com.dordelia.dordelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.log.util.Logger;
import com.example.cameralibrary.model.CameraSdkParameterInfo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.PingJiaGridAdapter;
import com.dordelia.dordelia.bus.MainThreadBus;
import com.dordelia.dordelia.entity.BaseEntity;
import com.dordelia.dordelia.entity.ImageInfo;
import com.dordelia.dordelia.entity.ProblemOrderEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.ViewHeightUtils;
import com.dordelia.dordelia.widget.AndroidBug5497Workaround;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.Callback.Cancelable;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

//问题订单提交
public class ProblemOrderActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Shared settings object for the camera library. It is sent to both picker and preview and
     * replaced by the picker's returned copy. Its image_list is the upload source and its
     * max_image limits the grid.
     */
    private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
    @ViewInject(R.id.spinner1)
    private Spinner spinner;
    /**
     * Currently chosen entry of problem_state, sent as "expect" by commit; set to the first entry
     * on load and updated by the spinner.
     */
    private String cpo;
    /**
     * Server results of finished uploads. Its size doubles as the index of the next image to
     * upload.
     */
    private List<String> pictures = new ArrayList<String>();
    @ViewInject(R.id.noScrollgridview)
    private GridView noScrollgridview;
    private PingJiaGridAdapter mImageGridAdapter;

    @ViewInject(R.id.od_image)
    private SimpleDraweeView od_image;
    @ViewInject(R.id.od_name)
    private TextView od_name;
    @ViewInject(R.id.od_button)
    private TextView button;
    @ViewInject(R.id.od_pric)
    private TextView od_pric;
    @ViewInject(R.id.commit)
    private TextView commit;
    @ViewInject(R.id.pedt)
    private EditText pedt;
    /**
     * Grid model: one tile per chosen image, plus an add tile at the end while the count is below
     * the maximum.
     */
    private ArrayList<ImageInfo> pic_list;

    private String oid;
    private String type;
    private String order_type;
    /**
     * Requests started by commit and uploadImg, kept so onDestroy can cancel any still running;
     * the getProblem request is not added.
     */
    private List<Cancelable> cancelables = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_problem_oreder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFull();
        super.onCreate(savedInstanceState);
        //解决输入法遮挡页面
        AndroidBug5497Workaround.assistActivity( this );
        //为状态栏留出顶部间距
        final int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
        // Top padding equal to the status bar height keeps the title bar below the status bar.
        findViewById(R.id.title_layout).setPadding(0, statusBarHeight, 0, 0);

        oid = getIntent().getStringExtra("oid");
        type = getIntent().getStringExtra("type");
        order_type = getIntent().getStringExtra("order_type");

        // After recreation the values saved in onSaveInstanceState replace the intent extras.
        if (savedInstanceState != null) {
            oid = savedInstanceState.getString("oid");
            type = savedInstanceState.getString("type");
            order_type = savedInstanceState.getString("order_type");
        }

        pic_list = new ArrayList<>();
        // The grid starts with only the add tile, so the first tap always opens the picker.
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setAddButton();
        pic_list.add(imageInfo);

        // The image limit is read from the settings object once, when the adapter is built.
        mImageGridAdapter = new PingJiaGridAdapter(this, mCameraSdkParameterInfo.getMax_image(), this, R.drawable.posing_addimage);
        noScrollgridview.setAdapter(mImageGridAdapter);
        mImageGridAdapter.setList(pic_list);
        // type is dereferenced directly, so the launching intent must supply it; "1", "2" and "3"
        // each pick a different button label.
        if (type.equals("1")) button.setText("重拍");
        if (type.equals("2"))button.setText("重修");
        if (type.equals("3"))button.setText("重做");
        setTitle("问题提交");

        getProblem();
        initEvent();
        commit.setOnClickListener(this);
        // Grid height is recalculated after items are set, here and after every activity result.
        ViewHeightUtils.setGridViewHeight(noScrollgridview);
    }


    private void initEvent() {
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped tile itself decides the action: the add tile opens the picker, an
                // image tile opens the preview.
                if (((ImageInfo) parent.getAdapter().getItem(position)).isAddButton()) {

                    // Paths of the images already chosen, skipping the add tile.
                    ArrayList<String> source_images = new ArrayList<String>();
                    for (ImageInfo imageInfo : pic_list) {
                        if (!imageInfo.isAddButton())
                            source_images.add(imageInfo.getSource_image());
                    }

                    openCameraSDKPhotoPick(ProblemOrderActivity.this, source_images);
                } else {
                    openCameraSDKImagePreview(ProblemOrderActivity.this, pic_list.get(position).getSource_image(), position);
                }
            }
        });
    }

    /**
     * photo pickup
     */
    private void openCameraSDKPhotoPick(Activity sActivity,
                                        ArrayList<String> source_images) {
        // Picker settings: multiple selection, camera entry shown, up to 9 images, no filtering.
        // They stay on the shared object and so reach the preview too.
        mCameraSdkParameterInfo.setSingle_mode(false);
        mCameraSdkParameterInfo.setShow_camera(true);
        mCameraSdkParameterInfo.setMax_image(9);
        mCameraSdkParameterInfo.setFilter_image(false);
        Intent photoPickIntent = new Intent();

        // The picker is started by class name, so the camera library's activity must be registered
        // under exactly this name.
        photoPickIntent.setClassName(sActivity.getApplication(),
                "com.example.cameralibrary.PhotoPickActivity");

        Bundle photoPickBundle = new Bundle();
        photoPickBundle.putSerializable("extra_camerasdk_parameter",
                mCameraSdkParameterInfo);
        photoPickIntent.putExtras(photoPickBundle);

        // Handled in onActivityResult under request code 200.
        startActivityForResult(photoPickIntent, 200);
    }


    /**
     * photo preview
     */
    private void openCameraSDKImagePreview(Activity sActivity, String image_url, int position) {


        // The tapped index is stored on the shared settings so the preview opens at that image;
        // the preview returns it as "position" under request 300.
        mCameraSdkParameterInfo.setPosition(position);
        Intent imagePreviewIntent = new Intent();
        imagePreviewIntent.setClassName(sActivity.getApplication(),
                "com.example.cameralibrary.PreviewActivity");
        Bundle imagePreviewbundle = new Bundle();
        imagePreviewbundle.putSerializable("extra_camerasdk_parameter",
                mCameraSdkParameterInfo);
        imagePreviewIntent.putExtras(imagePreviewbundle);

        startActivityForResult(imagePreviewIntent, 300);
    }


    private void getProblem() {
        RequestParams params = getRequestParams("http://api.example/ordersproblem/get_problem_info");
        params.addBodyParameter("oid", oid);
        params.addBodyParameter("type", type);
        params.addBodyParameter("order_type", order_type);
        // Cache age 0 makes every load fetch fresh problem info.
        params.setCacheMaxAge(0L);

        Logger.e("http://api.example/ordersproblem/get_problem_info?oid=" + oid + "&type=" + type + "&order_type=" + order_type);
        sendGet(params, new TextCallback() {

            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
                showErrorLayout();
            }

            @Override
            public void onText(String entity) {
                Logger.e(entity);
                // A code of 200 means success; any other code only shows the server message.
                ProblemOrderEntity pbsEntity = new Gson().fromJson(entity, ProblemOrderEntity.class);
                if (pbsEntity.getCode() == 200) {
                    pbs = pbsEntity.getData();
                    // Default choice so a submit without touching the spinner still sends a value;
                    // get(0) requires problem_state to have at least one entry.
                    cpo = pbs.getProblem_state().get(0);
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(ProblemOrderActivity.this, R.layout.problem_item_layout, pbsEntity.getData().getProblem_state());
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(arrayAdapter);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Spinner positions index the same problem_state list that backs the
                            // adapter.
                            cpo = pbs.getProblem_state().get(position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            Logger.e("====");
                        }
                    });
                    od_name.setText(pbs.getName());
                    od_image.setImageURI(ImageUtils2.buildImageUri(pbs.getPicture_cover()));
                    od_pric.setText("¥" + DialogUtil.formatPrice(pbs.getPrice()));
                } else {
                    ToastUtil.show(pbsEntity.getMessage());
                }
                // The loader is dismissed on both the success and failure branches.
                dismissLoding();
            }
        });


    }


    private ProblemOrderEntity.DataBean pbs;

    /**
     * Posts the report with the reason trimmed and the uploaded picture results joined by commas.
     */
    private void commit() {
        RequestParams params = getRequestParams("http://api.example/ordersproblem/sub_ordersproblem_new");
        params.addBodyParameter("oid", oid);
        params.addBodyParameter("type", type);
        params.addBodyParameter("order_type", order_type);
        params.addBodyParameter("expect", cpo);
        params.addBodyParameter("reason", pedt.getText().toString().trim());
        // Joining builds a trailing comma that is then cut off: ["a","b"] gives "a,b," and then
        // "a,b". An empty list sends "".
        String img = "";
        for (String picture : pictures)
            img += picture + ",";

        params.addBodyParameter("picture", img.length() > 0 ? img.substring(0, img.length() - 1) : img);
        Cancelable cancelable = sendPost(params, new TextCallback() {

            @Override
            public void onStarted() {
                showLoding("");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoding();
                Logger.e(ex.getLocalizedMessage());
                ToastUtil.show("提交失败!请检查是否有表情！");
            }

            @Override
            public void onText(String entity) {
                BaseEntity baseEntity = new Gson().fromJson(entity, BaseEntity.class);
                ToastUtil.show(baseEntity.getMessage());
                if (baseEntity.getCode() == 200) {
                    // On success the upload results are cleared, the screen is left, and a message
                    // with code 6 is posted on the main-thread bus for other screens.
                    pictures.clear();
                    onBackPressed();
                    MainThreadBus.getInstance().post(getNotifyMessage(6, "提交问题完成"));
                }

            }
        });
        cancelables.add(cancelable);
    }

    /**
     * 循环上传：每次上传一张，完成后递归上传下一张
     */

    private void uploadImg() {
        RequestParams params = getRequestParams("http://api.example/ordersproblem/upload_img");
        params.setMultipart(true);
        // pictures.size() picks the next path: after two successful uploads, index 2 (the third
        // image) is sent.
        File file = new File(mCameraSdkParameterInfo.getImage_list().get(pictures.size()));
        // ImageUtils2.compressImage makes a compressed copy, and that copy is uploaded instead of
        // the original file.
        String filePath = ImageUtils2.compressImage(this, file.getAbsolutePath(), 480, 800, 90);

        params.addBodyParameter("file", new File(filePath));
        params.addBodyParameter("oid", oid);
        showLoding("上传图片中...");
        Cancelable cancelable = sendPost(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String o) {
                handleUploadResponse((String) o);
            }

            public void handleUploadResponse(String entity) {
                Logger.e(entity);
                BaseEntity baseEntity = new Gson().fromJson(entity, BaseEntity.class);
                if (baseEntity.getCode() == 200) {
                    // Adding the result moves the index on, so the next call uploads the following
                    // image.
                    pictures.add(baseEntity.getData());
                    Logger.e("第" + pictures.size() + "上传图片完成");
                    // With 3 images, the third success makes both sizes 3 and triggers commit;
                    // before that each success calls uploadImg again.
                    if (pictures.size() == mCameraSdkParameterInfo.getImage_list().size()) {
                        //全部上传完毕，提交订单
                        showLoding("图片上传完成");
                        Logger.e("所有图片上传完成");
                        commit();

                    } else {
                        uploadImg();
                    }
                } else {
                    // A non-200 response stops the chain. Results gathered so far stay until
                    // onClick clears them on the next submit.
                    ToastUtil.show(baseEntity.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoding();
                ToastUtil.show("图片上传失败，请重试");
                // HTTP failures log their status code; anything else logs only the message.
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    Logger.e(httpEx.getCode() + " : " + httpEx.getMessage());
                } else { // 其他错误
                    Logger.e("网络请求error " + ex.getMessage());
                }
                Logger.e(ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                dismissLoding();
                Logger.e("上传取消");
            }

            @Override
            public void onFinished() {
                // The loader is also dismissed here, so it closes whichever way the request ended.
                dismissLoding();
                Logger.e("网络请求完成");
            }

            @Override
            public void onWaiting() {
                dismissLoding();
                Logger.e("等待上传");
            }

            @Override
            public void onStarted() {
                showLoding("上传图片中...");
                Logger.e("第" + (pictures.size() + 1) + "开始上传");
                // Logs the path of the image about to be sent, using the same index rule as
                // uploadImg.
                Logger.e(new File(mCameraSdkParameterInfo.getImage_list().get(pictures.size())).getAbsolutePath());
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                showLoding("上传图片中...");
                Logger.e("上传图片中 " + total + " : " + current);
            }
        });
        cancelables.add(cancelable);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from a cancelled picker or preview are ignored, but the grid height is still
        // recalculated below.
        if (resultCode == RESULT_OK) {
            if (requestCode == 200 && data != null) {
                // The picker's copy replaces the whole settings object, so its image_list and
                // max_image now drive both the grid and the uploads.
                mCameraSdkParameterInfo = (CameraSdkParameterInfo) data
                        .getExtras().getSerializable(
                                "extra_camerasdk_parameter");
                ArrayList<String> temp_images = mCameraSdkParameterInfo
                        .getImage_list();

                if (temp_images != null) {
                    // The grid is rebuilt from the picker's full selection, dropping the old tiles
                    // and the old add tile.
                    pic_list.clear();
                    //把adapter添加成全部，然后 更新
                    for (int i = 0; i < temp_images.size(); i++) {
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.setSource_image(temp_images.get(i));
                        pic_list.add(imageInfo);
                    }
                }


                //未达到最大数量时补上添加按钮
                if (pic_list.size() < mCameraSdkParameterInfo.getMax_image()) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setAddButton();
                    pic_list.add(imageInfo);
                }
                mImageGridAdapter.setList(pic_list);

            }

            if (requestCode == 300) {
                Logger.e(data == null);
                if (data != null) {
                    // The preview reports a deleted image by position; -1 or no data means nothing
                    // was removed.
                    int position = data.getIntExtra("position", -1);
                    if (position >= 0) {
                        // Removing the same index from both the adapter and image_list keeps the
                        // grid and the upload source in line.
                        mImageGridAdapter.deleteItem(position);
                        mCameraSdkParameterInfo.getImage_list().remove(position);
                    }
                }
            }
        }
        ViewHeightUtils.setGridViewHeight(noScrollgridview);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        //提交
        pictures.clear();
        // A trimmed reason shorter than 5 characters is rejected before any request is sent.
        if (pedt.getText().toString().trim().length() < 5) {
            ToastUtil.show("问题原因至少5个字");
            return;
        }
        // With no images the report is posted directly; otherwise the upload chain ends by calling
        // commit.
        if (mCameraSdkParameterInfo.getImage_list().size() == 0) {
            commit();
        } else
            uploadImg();
    }

    @Override
    protected void onDestroy() {
        // Stops uploads or submits still running so their callbacks do not touch a destroyed
        // screen.
        for (Cancelable c : cancelables) {
            if (!c.isCancelled()) {
                c.cancel();
            }
        }
        cancelables = null;
        super.onDestroy();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the order identifiers that onCreate reads back after recreation.
        outState.putString("oid", oid);
        outState.putString("type", type);
        outState.putString("order_type", order_type);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }
}
