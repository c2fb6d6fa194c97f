/*
 * Lets the user compose a community post made of text, images picked through an external camera
 * library and a circle chosen from CircleListActivity, then publishes it. The image grid is backed
 * by pic_list, which ends with an add-button entry while there is room for more images. Picker,
 * preview and circle-selection results come back through onActivityResult under request codes 200,
 * 300 and 400. Publishing first checks the circle and the text length, then uploads any images one
 * at a time. Each success starts the next upload, collecting server paths in listPath, and the
 * last success calls release to send the post.
 */
package com.dordelia.dordelia.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.log.util.Logger;
import com.example.cameralibrary.model.CameraSdkParameterInfo;
import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.PingJiaGridAdapter;
import com.dordelia.dordelia.bus.MainThreadBus;
import com.dordelia.dordelia.entity.BaseEntity;
import com.dordelia.dordelia.entity.ImageInfo;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.ViewHeightUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class ReleaseCircleActivity extends MyBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.noScrollgridview)
    private GridView noScrollgridview;
    /**
     * Shared by the picker and preview screens: it goes out in their intents, and a picker result
     * replaces it at 205, so its image list decides at 187 whether images are uploaded.
     */
    private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
    private int imageSize = 16;
    /**
     * Backing list of the grid. It holds picked images in grid order, followed by an add-button
     * entry while fewer than the maximum are chosen, so a grid position indexes straight into it.
     */
    private ArrayList<ImageInfo> pic_list;
    private String IMAGE_TAG = "<imgs>";
    private PingJiaGridAdapter mImageGridAdapter;
    @ViewInject(R.id.tv_quanzi_name)
    private TextView tv_quanzi_name;
    @ViewInject(R.id.et_evaluate)
    private EditText et_evaluate;
    @ViewInject(R.id.quanzi_name)
    private TextView quanzi_name;
    /**
     * Server paths returned by each image upload, in upload order. It is cleared before each
     * publish attempt and when an upload fails.
     */
    private List<String> listPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_release_circle;
    }

    private void init() {
        setTitle("发帖");
        setRightImageView(R.drawable.shequ_fabu_deflut, this);
        tv_quanzi_name.setOnClickListener(this);
        listPath = new ArrayList<>();
        pic_list = new ArrayList<>();
        ImageInfo addImageInfo = new ImageInfo();
        addImageInfo.setAddButton();
        pic_list.add(addImageInfo);

        // The maximum is read from the parameter object as it is at this moment, before
        // openCameraSDKPhotoPick sets it to 9.
        mImageGridAdapter = new PingJiaGridAdapter(this, mCameraSdkParameterInfo.getMax_image(), this, R.drawable.posing_addimage);
        noScrollgridview.setAdapter(mImageGridAdapter);
        mImageGridAdapter.setList(pic_list);

        et_evaluate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The three checks run in order, so the icon ends up pressed only for 15 to 300
                // trimmed characters with a circle chosen. For example, 301 characters first set
                // pressed, then the last check resets it to default.
                if (editable.toString().trim().length() < 15)
                    getRightImageView().setImageResource(R.drawable.shequ_fabu_deflut);

                if (editable.toString().trim().length() >= 15&&quanzi_name.getTag()!=null)
                    getRightImageView().setImageResource(R.drawable.shequ_fabu_pressed);


                if (editable.toString().trim().length() > 300)
                    getRightImageView().setImageResource(R.drawable.shequ_fabu_deflut);
            }
        });
        initEvent();
        ViewHeightUtils.setGridViewHeight(noScrollgridview);
    }

    private void initEvent() {
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the add-button test uses the adapter's item. The preview branch indexes
                // pic_list with the same position, relying on the adapter holding pic_list in the
                // same order.
                ImageInfo imageInfo = (ImageInfo) adapterView.getAdapter().getItem(i);
                if (imageInfo.isAddButton()) {
                    ArrayList<String> image_list = new ArrayList<String>();
                    for (ImageInfo info : pic_list) {
                        if (!info.isAddButton()) {
                            image_list.add(info.getSource_image());
                        }
                    }
                    openCameraSDKPhotoPick(ReleaseCircleActivity.this, image_list);
                } else {
                    openCameraSDKImagePreview(ReleaseCircleActivity.this, pic_list.get(i).getSource_image(), i);
                }
            }
        });
    }

    private void openCameraSDKPhotoPick(Activity activity, ArrayList<String> list) {
        // Multi-select with a camera shortcut and up to 9 images. These settings stay on the
        // shared object and travel with it in the intent extra.
        mCameraSdkParameterInfo.setSingle_mode(false);
        mCameraSdkParameterInfo.setShow_camera(true);
        mCameraSdkParameterInfo.setMax_image(9);
        mCameraSdkParameterInfo.setFilter_image(false);

        Intent intent = new Intent();
        // The picker is started by class name inside this application, and its result returns as
        // request 200.
        intent.setClassName(activity.getApplication(), "com.example.cameralibrary.PhotoPickActivity");
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        intent.putExtras(mBundle);
        startActivityForResult(intent, 200);
    }

    private void openCameraSDKImagePreview(Activity activity, String image_uri, int position) {
        // The whole parameter object, including the current image list, is sent to the preview,
        // with position marking the image to show. Its result returns as request 300.
        mCameraSdkParameterInfo.setPosition(position);
        Intent intent = new Intent();
        intent.setClassName(activity.getApplication(), "com.example.cameralibrary.PreviewActivity");
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        intent.putExtras(mBundle);
        startActivityForResult(intent, 300);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_quanzi_name:
                DialogUtil.toggleKeyboard(view,"close");
                Intent intent=new Intent(this, CircleListActivity.class);
                // The flag asks the circle list to return a choice. The choice arrives under
                // request 400 with quanzi_name and quanzi_id extras.
                intent.putExtra("is_select",true);
                startActivityForResult(intent,400);
                break;

            case R.id.right_layout:

                // The circle id is stored as the tag of quanzi_name at 238, so a null tag means no
                // circle has been chosen yet.
                if(quanzi_name.getTag()==null){
                    ToastUtil.show("请选择要发布的圈子");
                    return;
                }

                if(et_evaluate.getText().toString().trim().length()==0){
                    ToastUtil.show("内容不能为空");
                    return;
                }


                // Lengths are measured on trimmed text. For example, 14 characters plus trailing
                // spaces still fail this check.
                if(et_evaluate.getText().toString().trim().length()<15){
                    ToastUtil.show("发布帖子最少15字");
                    return;
                }

                if (et_evaluate.getText().toString().trim().length() > 300) {
                    ToastUtil.show("评价最多填写300个字");
                    return;
                }
                // Cleared so that paths left by an earlier, partly failed upload are not sent
                // twice.
                listPath.clear();
                // The choice uses the parameter object's image list, while uploadFileHttp reads
                // pic_list, starting at index 0.
                if (mCameraSdkParameterInfo.getImage_list().size() != 0) {
                    uploadFileHttp(0);
                } else {
                    release();
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            if (requestCode == 200 && data != null) {
                Bundle bundle = data.getExtras();
                // The whole parameter object is replaced by the one returned, including its
                // max_image and image list.
                mCameraSdkParameterInfo = (CameraSdkParameterInfo) bundle.getSerializable("extra_camerasdk_parameter");
                ArrayList<String> image_list = mCameraSdkParameterInfo.getImage_list();
                if (image_list != null) {
                    // The grid is rebuilt from the returned list, so deselected images disappear.
                    // Then the add button is appended only below the maximum: 3 images give 4
                    // entries, while 9 of 9 give no add button.
                    pic_list.clear();
                    for (int i = 0; i < image_list.size(); i++) {
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.setSource_image(image_list.get(i));
                        Logger.e("setSource_image  :   " + image_list.get(i));
                        pic_list.add(imageInfo);
                    }
                }
                if (pic_list.size() < mCameraSdkParameterInfo.getMax_image()) {
                    ImageInfo addImageInfo = new ImageInfo();
                    addImageInfo.setAddButton();
                    pic_list.add(addImageInfo);
                }

                mImageGridAdapter.setList(pic_list);
            }

            if (requestCode == 300) {
                Logger.e(data == null);
                if (data != null) {
                    // The -1 default means nothing is removed. The same index is removed from both
                    // the adapter and the image list, keeping them aligned.
                    int i = data.getIntExtra("position", -1);
                    if (i >= 0) {
                        mImageGridAdapter.deleteItem(i);
                        mCameraSdkParameterInfo.getImage_list().remove(i);
                    }
                }
            }
            if(requestCode==400){
                // The hint label is cleared and the chosen name is shown, while the id is kept as
                // the tag for release.
                tv_quanzi_name.setText("");
                quanzi_name.setText(data.getStringExtra("quanzi_name"));
                quanzi_name.setTag(data.getStringExtra("quanzi_id"));

                // The same icon rule as the text watcher, but here on untrimmed length and with no
                // 300-character upper bound.
                if (et_evaluate.getText().toString().length() < 15)
                    getRightImageView().setImageResource(R.drawable.shequ_fabu_deflut);

                if (et_evaluate.getText().toString().length() >= 15&&quanzi_name.getTag()!=null)
                    getRightImageView().setImageResource(R.drawable.shequ_fabu_pressed);


            }

        }
        // Recomputed after every result, since the number of grid items may have changed.
        ViewHeightUtils.setGridViewHeight(noScrollgridview);
    }

    /**
     * 上传文件的整理
     *
     * @param position
     */
    private void uploadFileHttp(final int position) {
        // Each image is compressed to fit 1080 by 1920 at quality 85 before upload, and the path
        // of the compressed file is what gets sent.
        int withPix = 1080;
        int heightPex = 1920;
        String pathWith = ImageUtils2.compressImage(ReleaseCircleActivity.this, new File(pic_list.get(position).getSource_image()).getAbsolutePath(), withPix, heightPex, 85);
        File newFile = new File(pathWith);
        RequestParams params = getRequestParams("http://api.example/community/upload_img");
        params.addBodyParameter("user_id", MyBaseActivity.userEntity.getId());
        params.addBodyParameter("file", newFile);

        sendPost(params, new TextCallback() {
            @Override
            public void onStarted() {
                // The progress total leaves out a trailing add-button entry. For example, 3 images
                // plus the add button show 1/3, 2/3, 3/3.
                if (pic_list.get(pic_list.size() - 1).isAddButton) {
                    Logger.e("上传中。。。  " + (position + 1)+"/" +  (pic_list.size() - 1));
                    showLoding("上传中。。。  " + (position + 1)+"/" +  (pic_list.size() - 1));
                } else {
                    Logger.e("上传中。。。  " + (position + 1)+"/" +  (pic_list.size()));
                    showLoding("上传中。。。  " + (position + 1)+"/" +  (pic_list.size()));
                }
            }

            @Override
            public void onText(String s) {
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(s);
                    // The code is compared as a string. The data field is the stored path, which
                    // is appended to listPath.
                    if ("200".equals(jsonObject.getString("code"))) {
                        listPath.add(jsonObject.getString("data"));

                        // The next upload starts only after this one succeeds, so uploads run one
                        // after another. With 3 images plus the add button, pic_list has 4 entries
                        // and release runs once listPath reaches 3.
                        if (pic_list.get(pic_list.size() - 1).isAddButton) {
                            if (listPath.size() == pic_list.size() - 1) {
                                release();
                            } else {
                                uploadFileHttp(position + 1);
                            }
                        } else {
                            if (listPath.size() == pic_list.size()) {
                                release();
                            } else {
                                uploadFileHttp(position + 1);
                            }
                        }

                    } else {
                        // A non-200 answer shows the server message and ends the chain. The
                        // partial listPath is cleared by the next publish attempt.
                        ToastUtil.show(jsonObject.getString("message"));
                        dismissLoding();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure the collected paths are dropped, so a retry starts
                    // uploading from the first image.
                    listPath.clear();
                    dismissLoding();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                listPath.clear();
                ToastUtil.show("上传失败，请检查网络!");
                Logger.e("mes   :    " + throwable.getMessage());
                dismissLoding();
            }
        });
    }


    /**
     * Sends the post with the uploaded paths, trimmed content, user id and circle id. Reaching it
     * requires the checks in onClick to have passed, which guarantees the tag read at 336 is not
     * null.
     */
    private void release() {
        RequestParams params = getRequestParams("http://api.example/community/release");
        // Each path becomes a repeated picture[] field. With no images, a single empty picture
        // field is sent instead.
        if (listPath.size() != 0) {
            for (int i = 0; i < listPath.size(); i++) {
                params.addBodyParameter("picture[]", listPath.get(i));
            }
        } else {
            params.addBodyParameter("picture", "");
        }

        params.addBodyParameter("content", et_evaluate.getText().toString().trim());
        params.addBodyParameter("user_id", userEntity.getId());
        params.addBodyParameter("circle_id",quanzi_name.getTag().toString());

        sendPost(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding("发布贴子");
            }

            @Override
            public void onText(String s) {
                Gson gson=new Gson();
                // The message is shown whatever the code, so failures reported by the server also
                // reach the user.
                BaseEntity baseEntity=gson.fromJson(s,BaseEntity.class);
                ToastUtil.show(baseEntity.getMessage());
                dismissLoding();
                if(baseEntity.getCode()==200){
                    // On success a NotifyMessage of type 10 is posted on MainThreadBus before the
                    // screen closes. Any other code leaves the activity open with its text and
                    // images for another attempt.
                    NotifyMessage message = getNotifyMessage(10);
                    message.setMessage("发布帖子成功");
                    MainThreadBus.getInstance().post(message);

                    ReleaseCircleActivity.this.finish();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean arg1) {
                Logger.e(throwable.getMessage());
                // listPath is kept here. The next publish attempt clears it at 186 and uploads the
                // images again.
                dismissLoding();
                ToastUtil.show("发布失败，请稍后重试");
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
