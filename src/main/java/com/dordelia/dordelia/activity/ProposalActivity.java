/*
 * Collects a suggestion of 10 to 300 trimmed characters plus optional photos and submits it to the
 * server. Photos are picked or previewed through camera library activities, and their results
 * rebuild pic_list, which is the grid's model, along with the shared CameraSdkParameterInfo. On
 * confirm, uploadFileHttp compresses and uploads each photo in turn, starting the next upload only
 * after the previous one succeeds, and gathers the returned paths in listPath. Once every photo is
 * uploaded, release posts the text, paths, user id and city. With no photos, release runs straight
 * away.
 */
package com.dordelia.dordelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.example.cameralibrary.model.CameraSdkParameterInfo;
import com.jaeger.library.StatusBarUtil;
import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.PingJiaGridAdapter;
import com.dordelia.dordelia.entity.ImageInfo;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.UrlConstants;
import com.dordelia.dordelia.util.ViewHeightUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class ProposalActivity extends MyBaseActivity {
    @ViewInject(R.id.noScrollgridview)
    private GridView noScrollgridview;
    /**
     * Model for the image grid: the picked images in order, optionally followed by one add-button
     * entry while fewer than the maximum are picked.
     */
    private ArrayList<ImageInfo> pic_list;
    private PingJiaGridAdapter mImageGridAdapter;
    private EditText tv_content;
    private String version = "";
    /**
     * Server-side paths returned by each successful upload, in upload order; cleared before each
     * submission and after an upload failure.
     */
    private List<String> listPath;
    /**
     * Passed to and returned from the camera library screens; holds the picked image list, the
     * maximum count and the preview position.
     */
    private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_proposal;
    }

    private void initView() {
        setTitle("建议");
        tv_content = (EditText) findViewById(R.id.tv_content);
        getRightTextView().setVisibility(View.VISIBLE);
        getRightTextView().setText("确定");
        getRightTextView().setTextColor(getReColor(R.color.text_color_99));
        getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed length decides: 0 shows the empty message, 1 to 9 is too short, over
                // 300 is too long, and only 10 to 300 proceeds to submit.
                if (tv_content.getText().toString().trim().length() == 0) {
                    ToastUtil.show("请填写文字描述哦");
                } else if (tv_content.getText().toString().trim().length() < 10) {
                    ToastUtil.show("投诉内容最少10字");
                } else if (tv_content.getText().toString().trim().length() > 300) {
                    ToastUtil.show("投诉内容最多填写300个字");
                } else {
                    // Clearing here keeps paths from an earlier, failed attempt out of this
                    // submission's count and payload.
                    listPath.clear();
                    if (mCameraSdkParameterInfo.getImage_list().size() != 0) {
                        uploadFileHttp(0);
                    } else {
                        release();
                    }
                }
            }
        });
        tv_content.setFocusable(true);

        // The grid starts with only the add-button entry, so the first tap opens the photo picker.
        listPath = new ArrayList<>();
        pic_list = new ArrayList<>();
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setAddButton();
        pic_list.add(imageInfo);
        mImageGridAdapter = new PingJiaGridAdapter(this,
                mCameraSdkParameterInfo.getMax_image(), this, R.drawable.posing_addimage);
        noScrollgridview.setAdapter(mImageGridAdapter);
        mImageGridAdapter.setList(pic_list);
        tv_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Colors the confirm button pink only for 10 to 300 trimmed characters; for 250 it
                // is pink, and for 301 the second check sets pink but the third resets it to grey.
                if (s.toString().trim().length() < 10) {
                    getRightTextView().setTextColor(getReColor(R.color.text_color_99));
                }
                if (s.toString().trim().length() >= 10) {
                    getRightTextView().setTextColor(getReColor(R.color.pink));
                }
                if (s.toString().trim().length() > 300) {
                    getRightTextView().setTextColor(getReColor(R.color.text_color_99));
                }
            }
        });
        initEvent();
        // The grid's height is computed from its current item count and must be recomputed
        // whenever that count changes.
        ViewHeightUtils.setGridViewHeight(noScrollgridview);
    }

    /**
     * Uploads the image at index, then on success calls itself with index + 1 until listPath holds
     * one path per real image, so uploads run strictly one after another.
     */
    private void uploadFileHttp(final int index) {
        // A compressed copy is made through ImageUtils2 with the arguments 1080, 1920 and 85, and
        // that copy is sent instead of the original file.
        File file = new File(ImageUtils2.compressImage(this, new
                File(pic_list.get(index).getSource_image()).getAbsolutePath(), 1080, 1920, 85));
        RequestParams params = getRequestParams("http://api.app.example/complaint/push-img");
        params.addBodyParameter("user_id", userEntity.getId());
        params.addBodyParameter("file", file);
        sendPost(params, new TextCallback() {

            @Override
            public void onStarted() {
                // The last grid entry is the add button when fewer than the maximum images are picked
                if (pic_list.get(pic_list.size() - 1).isAddButton) {
                    // The add-button entry is left out of the total, so with 3 photos plus the
                    // button pic_list has size 4 and the first upload shows 1/3.
                    Logger.e("上传中。。。  " + (index + 1) + "/" + (pic_list.size() - 1));
                    showLoding("上传中。。。  " + (index + 1) + "/" + (pic_list.size() - 1));
                } else {
                    Logger.e("上传中。。。  " + (index + 1) + "/" + pic_list.size());
                    showLoding("上传中。。。  " + (index + 1) + "/" + pic_list.size());
                }
            }

            @Override
            public void onText(String t) {
                Logger.e(t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // The code is compared as the string "200" here, whereas release reads it as
                    // an int.
                    if ("200".equals(jsonObject.getString("code"))) {
                        listPath.add(jsonObject.getString("data"));
                        // The upload is complete when the number of paths equals the number of
                        // real images: with 3 photos plus the button, release runs once listPath
                        // reaches 3.
                        if (pic_list.get(pic_list.size() - 1).isAddButton) {
                            if (listPath.size() == pic_list.size() - 1) {
                                release();
                            } else {
                                uploadFileHttp(index + 1);
                            }
                        } else {
                            if (listPath.size() == pic_list.size()) {
                                release();
                            } else {
                                uploadFileHttp(index + 1);
                            }
                        }
                    } else {
                        // On a non-200 code, the loading dialog closes and no further uploads are
                        // chained, so the user must press confirm again.
                        ToastUtil.show(jsonObject.getString("message"));
                        dismissLoding();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listPath.clear();
                    dismissLoding();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                // Dropping the partial paths means a retry starts from index 0 with an empty list.
                listPath.clear();
                ToastUtil.show("上传失败，请检查网络!");
                Logger.e("mes   :    " + throwable.getMessage());
                dismissLoding();
            }


        });
    }

    /**
     * Posts the suggestion text with any uploaded image paths, the user id and the default city.
     * On a 200 code the activity closes; otherwise it shows a message and stays open.
     */
    private void release() {
        RequestParams params = getRequestParams("http://api.app.example/complaint/push-suggestion");
        // Each path becomes its own repeated img[] field; with no uploads, a single plain img
        // field is sent instead.
        if (listPath.size() != 0) {
            for (int i = 0; i < listPath.size(); i++) {
                params.addBodyParameter("img[]", listPath.get(i));
            }
        } else {
            params.addBodyParameter("img", "");
        }

        params.addBodyParameter("content", tv_content.getText().toString().trim());
        params.addBodyParameter("user_id", userEntity.getId());
        params.addBodyParameter("city", UrlConstants.defaultCity);
        sendPost(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String t) {
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    if (jsonObject.getInt("code") == 200) {
                        ToastUtil.show("提交成功，我们会在72小时内处理您的问题，请耐心等待!");
                        // The activity closes only on success, so failures leave the text and
                        // photos in place for a retry.
                        finish();
                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                        dismissLoding();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoding();
                    ToastUtil.show("发送失败，请稍后重试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.e(ex.getMessage());
                dismissLoding();
                ToastUtil.show("发送失败，请稍后重试");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initEvent() {
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add button opens the picker preloaded with the current photo paths, so the
                // picker returns the full new selection rather than extra photos.
                if (((ImageInfo) parent.getAdapter().getItem(position)).isAddButton()) {
                    ArrayList<String> list = new ArrayList<>();
                    for (ImageInfo imageInfo : pic_list) {
                        if (!imageInfo.isAddButton()) {
                            list.add(imageInfo.getSource_image());
                        }
                    }
                    openCameraSDKPhotoPick(ProposalActivity.this, list);
                } else {
                    // The grid position indexes pic_list directly, which works because the add
                    // button, when present, is always last.
                    openCameraSDKImagePreview(ProposalActivity.this, pic_list.get(position).getSource_image(), position);
                }
            }
        });
    }

    private void openCameraSDKPhotoPick(Activity activity, ArrayList<String> image_list_) {
        mCameraSdkParameterInfo.setSingle_mode(false);
        mCameraSdkParameterInfo.setShow_camera(true);
        // The maximum is fixed at 9 here, and onActivityResult reads it to decide whether to add
        // the add-button entry.
        mCameraSdkParameterInfo.setMax_image(9);
        mCameraSdkParameterInfo.setFilter_image(false);

        Intent intent = new Intent();
        intent.setClassName(activity.getApplication(), "com.example.cameralibrary.PhotoPickActivity");
        Bundle cameraSdkParameterInfoBundle = new Bundle();
        cameraSdkParameterInfoBundle.putSerializable("extra_camerasdk_parameter",
                mCameraSdkParameterInfo);
        intent.putExtras(cameraSdkParameterInfoBundle);
        // Request code 200 marks a picker result, and 300 below marks a preview result;
        // onActivityResult branches on these codes.
        startActivityForResult(intent, 200);
    }

    private void openCameraSDKImagePreview(Activity activity, String chooseImage, int position) {
        mCameraSdkParameterInfo.setPosition(position);
        Intent intent = new Intent();
        intent.setClassName(activity.getApplication(),
                "com.example.cameralibrary.PreviewActivity");
        Bundle cameraSdkParameterInfoBundle = new Bundle();
        cameraSdkParameterInfoBundle.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        intent.putExtras(cameraSdkParameterInfoBundle);
        startActivityForResult(intent, 300);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 200 && data != null) {
                // Replaces the whole parameter object with the one the picker returns, so its
                // image list becomes the source for both the grid and the upload check.
                mCameraSdkParameterInfo = (CameraSdkParameterInfo) data.getExtras().getSerializable
                        ("extra_camerasdk_parameter");
                ArrayList<String> list = mCameraSdkParameterInfo.getImage_list();
                if (list != null) {
                    // pic_list is rebuilt from scratch; clearing it also removes the old
                    // add-button entry.
                    pic_list.clear();
                    for (int i = 0; i < list.size(); i++) {
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.setSource_image(list.get(i));
                        Logger.e("setSource_image  :   " + list.get(i));
                        pic_list.add(imageInfo);
                    }
                }
                // With 9 photos picked, the grid has no add button; with fewer, one is appended at
                // the end.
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
                    // The preview returns the position of the image to delete, or -1 when none.
                    // That entry is removed from both the adapter and the parameter's image list
                    // so they stay aligned.
                    int deletePosition = data.getIntExtra("position", -1);
                    if (deletePosition >= 0) {
                        mImageGridAdapter.deleteItem(deletePosition);
                        mCameraSdkParameterInfo.getImage_list().remove(deletePosition);
                    }
                }
            }
        }
        // This runs after every result, including cancelled ones, so the grid height always
        // follows the current item count.
        ViewHeightUtils.setGridViewHeight(noScrollgridview);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity directly and consumes the event, leaving any text or photos
        // unsaved.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.e("按了返回键");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
