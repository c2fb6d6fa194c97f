/*
 * Collects a complaint (a city, a reason, a text description and up to nine photos) and submits
 * it. initView turns the header's right text view into the submit control, fills the reason list
 * and sets up a photo grid whose last tile is an add button. Submitting checks the inputs, then
 * uploads the photos one at a time through uploadFileHttp, collecting the returned server paths in
 * listPath. Only after the last upload does release post the complaint with those paths.
 * onActivityResult takes in the chosen city, the picker's selection and deletions from the
 * preview, then rebuilds the grid and its height.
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
import android.widget.TextView;

import com.log.util.Logger;
import com.example.cameralibrary.model.CameraSdkParameterInfo;
import com.jaeger.library.StatusBarUtil;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.PingJiaGridAdapter;
import com.dordelia.dordelia.entity.ImageInfo;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.ViewHeightUtils;
import com.dordelia.dordelia.view.dialog.FeedBackDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class ComplaintActivity extends MyBaseActivity {

    @ViewInject(R.id.noScrollgridview)
    private GridView noScrollgridview;
    /**
     * Server paths returned by each successful upload, in upload order. The list is cleared before
     * each submit and on any upload error, so a retry starts from an empty list.
     */
    private List<String> listPath;
    @ViewInject(R.id.tv_city)
    private TextView tv_city;
    @ViewInject(R.id.tv_leixing)
    private TextView tv_leixing;
    /**
     * Looked up with findViewById in initView, unlike the injected views.
     */
    private EditText tv_content;

    private String version = "";

    /**
     * Shared with the picker and preview screens: it is passed to them in the intent bundle and
     * replaced by the copy the picker returns, so its image_list holds the current selection.
     */
    private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
    private PingJiaGridAdapter mImageGridAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_complaint;
    }

    /**
     * Grid items: the chosen photos, followed by one add-button tile whenever fewer than the
     * maximum are chosen.
     */
    private ArrayList<ImageInfo> pic_list;

    private void initView() {
        setTitle("投诉");
        tv_content = (EditText) findViewById(R.id.tv_content);
        getRightTextView().setVisibility(View.VISIBLE);
        getRightTextView().setText("确定");
        getRightTextView().setTextColor(getReColor(R.color.text_color_99));
        getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and only the first failure is toasted. For example, a
                // trimmed text of 5 characters gets the minimum-10 message, and 301 characters
                // gets the maximum-300 message.
                if (tv_city.getText().toString().equals("请选择")) {
                    ToastUtil.show("请选择要投诉的城市");
                } else if ((int) tv_leixing.getTag() == -1) {
                    ToastUtil.show("请选择要投诉的原因");
                } else if (tv_content.getText().toString().trim().length() == 0) {
                    ToastUtil.show("请填写文字描述哦");
                } else if (tv_content.getText().toString().trim().length() < 10) {
                    ToastUtil.show("投诉内容最少10字");
                } else if (tv_content.getText().toString().trim().length() > 300) {
                    ToastUtil.show("投诉内容最多填写300个字");
                } else {
                    listPath.clear();
                    // Whether to upload at all depends on the selection held in
                    // mCameraSdkParameterInfo, while the uploads themselves read paths from
                    // pic_list starting at index 0.
                    if (mCameraSdkParameterInfo.getImage_list().size() != 0) {
                        uploadFileHttp(0);
                    } else {
                        release();
                    }
                    // The reason label is looked up by the tag index, which the earlier check has
                    // already required to be something other than -1.
                    Logger.e(pic_list.size() + "   确定:" + tv_content.getText().toString().length() + "  " + stringList.get((int) tv_leixing.getTag()));
                }
            }
        });
        // Reason labels. The index stored in tv_leixing's tag points into this list, and release
        // sends the label text, not the index.
        stringList = new ArrayList<>();
        stringList.add("销售不专业/态度差");
        stringList.add("化妆师服务差/妆面造型不满意");
        stringList.add("摄影师服务差/拍摄技术不满意");
        stringList.add("底片效果不满意");
        stringList.add("精修/排版效果不满意");
        stringList.add("相框配件材质/样式/颜色不满意");
        stringList.add("物流服务差/速度慢/有破损");
        stringList.add("售后客服不专业/态度差");
        stringList.add("其他");
        tv_content.setFocusable(true);
        // -1 means no reason has been chosen yet; both the submit check and the text watcher test
        // for it.
        tv_leixing.setTag(-1);
        tv_leixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the current reason index together with the reason view, the
                // submit view, the text field and the labels.
                new FeedBackDialog(ComplaintActivity.this, (int) tv_leixing.getTag(), tv_leixing, getRightTextView(), tv_content, stringList);
            }
        });
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ComplaintActivity.this, SwitchCityActivity.class);
                intent.putExtra("isCity", true);
                // Request code 109 is matched in onActivityResult, which reads the "city" extra
                // into tv_city.
                startActivityForResult(intent, 109);
            }
        });
        listPath = new ArrayList<>();
        pic_list = new ArrayList<>();
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setAddButton();
        pic_list.add(imageInfo);
        // The adapter gets its maximum from the parameter object at construction, before
        // openCameraSDKPhotoPick sets that maximum to 9.
        mImageGridAdapter = new PingJiaGridAdapter(this, mCameraSdkParameterInfo.getMax_image(), this, R.drawable.posing_addimage);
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
                // Order matters: the over-300 check comes last so it overrides pink. A trimmed
                // length of exactly 10 counts as long enough and turns pink once a reason is
                // chosen.
                if (s.toString().trim().length() < 10) {
                    getRightTextView().setTextColor(getReColor(R.color.text_color_99));
                }
                if (s.toString().trim().length() >= 10 && (int) tv_leixing.getTag() != -1) {
                    getRightTextView().setTextColor(getReColor(R.color.pink));
                }
                if (s.toString().trim().length() > 300) {
                    getRightTextView().setTextColor(getReColor(R.color.text_color_99));
                }
            }
        });
        initEvent();
        // The grid height is recalculated once the initial list is set, and again after every
        // activity result.
        ViewHeightUtils.setGridViewHeight(noScrollgridview);

    }

    /**
     * Compresses the photo at index through ImageUtils2 with 1080, 1920 and 85, then posts the
     * resulting file. Each success starts the next index, so the uploads run strictly one after
     * another.
     */
    private void uploadFileHttp(final int index) {
        String sourceImagePath = pic_list.get(index).getSource_image();//原图片路径
        File oldFile = new File(sourceImagePath);
        String imgUrl = ImageUtils2.compressImage(this, oldFile.getAbsolutePath(),
                1080, 1920, 85);
        File file = new File(imgUrl);
        final RequestParams requestParams = getRequestParams("http://tc.studio.example/complaint/push-img");
        requestParams.addBodyParameter("user_id", userEntity.getId());
        requestParams.addBodyParameter("file", file);
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                // The displayed total leaves out the add tile. For example, 3 photos plus the tile
                // give size 4 and show 1/3 on the first upload; 9 photos with no tile show 1/9.
                if (pic_list.get(pic_list.size() - 1).isAddButton) {
                    Logger.e("上传中。。。  " + (index + 1) + "/" + (pic_list.size() - 1));
                    showLoding("上传中。。。  " + (index + 1) + "/" + (pic_list.size() - 1));
                } else {
                    Logger.e("上传中。。。  " + (index + 1) + "/" + (pic_list.size()));
                    showLoding("上传中。。。  " + (index + 1) + "/" + (pic_list.size()));
                }
            }

            @Override
            public void onText(String s) {
                Logger.e(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if ("200".equals(jsonObject.getString("code"))) {
                        listPath.add(jsonObject.getString("data"));
                        // The chain ends when listPath holds one path per photo. With 3 photos
                        // plus the tile, the third success makes listPath size 3, which equals 4 -
                        // 1, so release runs.
                        if (pic_list.get(pic_list.size() - 1).isAddButton){
                            if (listPath.size() == pic_list.size()-1) {
                                //那么最后一张是加号，不用在执行
                                release();
                            } else {
                                //still have some pic should be upload
                                uploadFileHttp(index + 1);
                            }
                        }else {
                            if (listPath.size() == pic_list.size()) {
                                release();
                            } else {
                                //still have some pic should be upload
                                uploadFileHttp(index + 1);
                            }
                        }

                    } else {
                        // A non-200 code stops the chain; paths already collected stay in listPath
                        // until the next submit clears it.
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
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                listPath.clear();
                ToastUtil.show("上传失败，请检查网络!");
                Logger.e("mes   :    " + ex.getMessage());
                dismissLoding();
            }
        });
    }

    private ArrayList<String> stringList;

    /**
     * Adds each uploaded path as a repeated "img[]" field, or a single "img" field when there are
     * none. Then it adds the trimmed text, the user id, the city and the reason label, and posts
     * them.
     */
    private void release() {
        RequestParams post = getRequestParams("http://tc.studio.example/complaint/push-message");
        if (listPath.size() != 0) {
            for (int i = 0; i < listPath.size(); i++) {
                post.addBodyParameter("img[]", listPath.get(i));
            }
        } else {
            post.addBodyParameter("img", "");
        }
        post.addBodyParameter("content", tv_content.getText().toString().trim());
        post.addBodyParameter("user_id", userEntity.getId());
        post.addBodyParameter("city", tv_city.getText().toString().trim());
        post.addBodyParameter("reason", stringList.get((int) tv_leixing.getTag()));
        sendPost(post, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        // Success closes the screen. In this callback the loader is dismissed only
                        // on the non-200 and onError paths.
                        ToastUtil.show("提交成功，我们会在72小时内处理您的问题，请耐心等待!");
                        finish();
                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                        dismissLoding();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.e(ex.getMessage());
                dismissLoding();
                ToastUtil.show("投诉失败，请稍后重试");
            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Tapping the add tile opens the picker with the current photo paths, leaving out the tile
     * itself; tapping a photo opens the preview at that position.
     */
    private void initEvent() {
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                ImageInfo imageInfo = (ImageInfo) parent.getAdapter().getItem(position);
                if (imageInfo.isAddButton()) {
                    ArrayList<String> stringArrayList = new ArrayList<>();
                    for (ImageInfo imageInfo1 : pic_list) {
                        if (!imageInfo1.isAddButton()) {
                            stringArrayList.add(imageInfo1.getSource_image());
                        }
                    }
                    openCameraSDKPhotoPick(ComplaintActivity.this, stringArrayList);
                } else {
                    openCameraSDKImagePreview(ComplaintActivity.this, pic_list.get(position).getSource_image(), position);
                }
            }
        });

    }

    private void openCameraSDKPhotoPick(Activity activity, ArrayList<String> imagelist) {


        // 主要参数设置
        mCameraSdkParameterInfo.setSingle_mode(false);  // 是否只需要单张图片
        mCameraSdkParameterInfo.setShow_camera(true);   // 多张图片时是否需要显示拍照功能
        // Caps the selection at 9, which the add-tile check in onActivityResult compares against.
        mCameraSdkParameterInfo.setMax_image(9);        // 选择图片最大数量
        mCameraSdkParameterInfo.setFilter_image(false);     //是否需要过滤掉传入的已选择图片

        Intent intent = new Intent();

        intent.setClassName(activity.getApplication(), "com.example.cameralibrary.PhotoPickActivity");

        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);

        intent.putExtras(bundle);

        // Request codes 200 (picker) and 300 (preview) are matched in onActivityResult.
        startActivityForResult(intent, 200);
    }

    private void openCameraSDKImagePreview(Activity activity, String imagepath, int position) {
        // The preview reads the starting position from the shared parameter object instead of from
        // a separate extra.
        mCameraSdkParameterInfo.setPosition(position);

        Intent intent = new Intent();

        intent.setClassName(activity.getApplication(), "com.example.cameralibrary.PreviewActivity");

        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);

        intent.putExtras(bundle);

        startActivityForResult(intent, 300);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 109) {
                tv_city.setText(data.getStringExtra("city"));
            }
            if (requestCode == 200) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // The returned object replaces the field, so later launches and the submit
                    // check see the picker's selection.
                    mCameraSdkParameterInfo = (CameraSdkParameterInfo) bundle.getSerializable("extra_camerasdk_parameter");
                    ArrayList<String> list = mCameraSdkParameterInfo.getImage_list();
                    if (list != null) {
                        // pic_list is rebuilt from the returned paths. For example, 4 paths give 4
                        // photo items plus the add tile, while 9 paths give 9 items and no tile,
                        // since 9 is not below the maximum.
                        pic_list.clear();
                        for (int i = 0; i < list.size(); i++) {
                            ImageInfo imageInfo = new ImageInfo();
                            imageInfo.setSource_image(list.get(i));
                            Logger.e("setSource_image  :   " + list.get(i));
                            pic_list.add(imageInfo);
                        }
                    }
                    if (pic_list.size() < mCameraSdkParameterInfo.getMax_image()) {
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.setAddButton();
                        pic_list.add(imageInfo);
                    }
                    mImageGridAdapter.setList(pic_list);
                }
            }
            if (requestCode == 300) {

                Logger.e(data == null);
                if (data != null) {
                    // The default of -1 means nothing is removed. A valid position is deleted from
                    // both the adapter and the selection list, so the two stay aligned.
                    int position = data.getIntExtra("position", -1);
                    if(position >= 0){
                        mImageGridAdapter.deleteItem(position);
                        mCameraSdkParameterInfo.getImage_list().remove(position);
                    }
                }
            }
        }
        // This runs for every result, cancelled ones included.
        ViewHeightUtils.setGridViewHeight(noScrollgridview);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity directly and returns true, which consumes the event,
        // so the superclass's handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.e("按了返回键");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
