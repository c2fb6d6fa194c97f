/*
 * Builds and publishes a community post from the photos passed in the launching intent. Photos
 * marked as refined are preloaded into a thumbnail grid, followed by an add-button entry while the
 * grid holds fewer than nine items. The grid opens an external photo picker (request 200) or
 * previewer (request 300), and the circle label opens a circle list (request 400).
 * onActivityResult merges the returned images, deletions and chosen circle back into pic_list and
 * the label's tag. The publish button checks the text and circle, then uploadFileHttp walks
 * pic_list one index at a time, gathering server paths in listPath, and release sends the post
 * once every image is handled.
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
import com.dordelia.dordelia.entity.OrderImage;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyApplication;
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

public class ReleaseCircleByOneKeyActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Shared parameter object for both the picker and the previewer. A picker result replaces it,
     * so later launches carry forward its image list and settings.
     */
    private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();

    @ViewInject(R.id.noScrollgridview)
    private GridView noScrollgridview;
    private int imageSize = 16;
    private PingJiaGridAdapter mImageGridAdapter;
    @ViewInject(R.id.et_evaluate)
    private EditText et_evaluate;

    private String IMAGE_TAG = "<imgs>";
    /**
     * Server-side picture paths gathered during one publish attempt, in grid order. It is cleared
     * before each attempt and on upload failure, then sent by release.
     */
    private List<String> listPath;
    @ViewInject(R.id.tv_quanzi_name)
    private TextView tv_quanzi_name;
    @ViewInject(R.id.quanzi_name)
    private TextView quanzi_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.addActivity(this);
        // The intent must carry a "photos" parcelable, because init iterates its photo list right
        // away.
        mOrderImage = getIntent().getParcelableExtra("photos");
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
        refine_pic_list = new ArrayList<>();
        // Only photos whose is_refinement is "1" are kept. Each ImageInfo instance goes into both
        // pic_list and refine_pic_list, so the two lists share objects and the later contains()
        // checks match them.
        for (OrderImage.PhotolistBean mPhotolistBean : mOrderImage.getPhotolist()) {
            if ("1".equals(mPhotolistBean.getIs_refinement())) {
                ImageInfo mImageInfo = new ImageInfo();
                mImageInfo.setSource_image(mPhotolistBean.getImg_url());
                pic_list.add(mImageInfo);
                refine_pic_list.add(mImageInfo);
            }
        }
        // The add button trails the images only while fewer than nine entries exist. For example,
        // eight refined photos give eight images plus the button, while nine give no button.
        if (pic_list.size() < 9) {
            ImageInfo tImageInfo = new ImageInfo();
            tImageInfo.setAddButton();
            pic_list.add(tImageInfo);
        }
        // The adapter takes the parameter object's max image count here, before any picker launch
        // has set it.
        mImageGridAdapter = new PingJiaGridAdapter(this, mCameraSdkParameterInfo.getMax_image(), this, R.drawable.posing_addimage);
        noScrollgridview.setAdapter(mImageGridAdapter);
        mImageGridAdapter.setList(pic_list);
        et_evaluate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The publish icon is highlighted only when the trimmed text is 15 to 300
                // characters long and a circle has been chosen, which is marked by quanzi_name
                // having a tag. For 301 or more characters, the third check resets the icon that
                // the second check just set.
                if (s.toString().trim().length() < 15) {
                    getRightImageView().setImageResource(R.drawable.shequ_fabu_deflut);
                }
                if (s.toString().trim().length() >= 15 && quanzi_name.getTag() != null) {
                    getRightImageView().setImageResource(R.drawable.shequ_fabu_pressed);
                }
                if (s.toString().trim().length() > 300) {
                    getRightImageView().setImageResource(R.drawable.shequ_fabu_deflut);
                }
            }
        });
        initEvent();
        // The same call ends onActivityResult, so the grid height follows every change to the
        // list.
        ViewHeightUtils.setGridViewHeight(noScrollgridview);

    }

    private void initEvent() {
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageInfo imageInfo = (ImageInfo) parent.getAdapter().getItem(position);
                // Tapping the add button launches the picker with the current non-refined paths
                // preselected. Tapping any other cell opens the previewer at that cell's position.
                if (imageInfo.isAddButton()) {
                    //当前已经选择的照片列表
                    ArrayList<String> selImages1 = new ArrayList<String>();
                    for (ImageInfo mImageInfo : pic_list) {
                        if (!mImageInfo.isAddButton()) {
                            selImages1.add(mImageInfo.getSource_image());
                        }
                    }
                    // Refined photos are removed from the preselection by path, so the picker only
                    // sees images the user added, while the refined ones stay in the grid.
                    for (ImageInfo mImageInfo : refine_pic_list) {
                        if (pic_list.contains(mImageInfo)) {
                            selImages1.remove(mImageInfo.getSource_image());
                        }
                    }

                    openCameraSDKPhotoPick(ReleaseCircleByOneKeyActivity.this, selImages1);
                } else {
                    openCameraSDKImagePreview(ReleaseCircleByOneKeyActivity.this, pic_list.get(position).getSource_image(), position, pic_list);
                }
            }
        });
    }

    private void openCameraSDKPhotoPick(Activity activity, ArrayList<String> selImages) {
        mCameraSdkParameterInfo.setSingle_mode(false);
        mCameraSdkParameterInfo.setShow_camera(true);
        // The picker's limit is nine minus the refined photos still in the grid. For example,
        // three refined photos leave room for six picked images.
        mCameraSdkParameterInfo.setMax_image(9 - getPicListContainsRefineNum());
        mCameraSdkParameterInfo.setFilter_image(false);
        mCameraSdkParameterInfo.setImage_list(selImages);
        Intent intent = new Intent();
        intent.setClassName(activity.getApplication(), "com.example.cameralibrary.PhotoPickForForwardActivity");
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        intent.putExtras(bundle);
        startActivityForResult(intent, 200);
    }

    private ArrayList<ImageInfo> pic_list;
    /**
     * 精修照片列表
     */
    private ArrayList<ImageInfo> refine_pic_list;

    /**
     * 总图片列表中有多少精修图片
     */
    private int getPicListContainsRefineNum() {

        int count = 0;
        for (ImageInfo mPic_list : pic_list) {
            for (ImageInfo mRefine_pic_list : refine_pic_list) {
                if (mPic_list.getSource_image() != null && mRefine_pic_list.getSource_image() != null && mPic_list.getSource_image().equals(mRefine_pic_list.getSource_image())) {
                    count++;
                }
            }
        }
        return count;
    }

    private void openCameraSDKImagePreview(Activity activity, String filepath, int position, ArrayList<ImageInfo> pic_list) {
        ArrayList<String> pics = new ArrayList<>();
        // When the last entry is the add button it is left out, so pics holds only real images.
        // Because the button is always last, the tapped position still indexes pics directly.
        if (pic_list.get(pic_list.size() - 1).isAddButton) {
            for (int i = 0; i < pic_list.size(); i++) {
                if (i < pic_list.size() - 1) {
                    pics.add(pic_list.get(i).getSource_image());
                }
            }
        } else {
            for (ImageInfo mImageInfo : pic_list) {
                pics.add(mImageInfo.getSource_image());
            }
        }
        mCameraSdkParameterInfo.setImage_list(pics);
        mCameraSdkParameterInfo.setPosition(position);

        Intent intent = new Intent();
        intent.setClassName(activity.getApplication(), "com.example.cameralibrary.PreviewForForwardActivity");

        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        intent.putExtras(bundle);
        startActivityForResult(intent, 300);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The checks run in order: circle chosen, text not empty, at least 15 and at most 300
            // trimmed characters. The first failure shows a toast and stops the publish.
            case R.id.right_layout://发贴
                if (quanzi_name.getTag() == null) {
                    ToastUtil.show("请选择要发布的圈子");
                    return;
                }
                if (et_evaluate.getText().toString().trim().length() == 0) {
                    ToastUtil.show("内容不能为空");
                    return;
                }
                if (et_evaluate.getText().toString().trim().length() < 15) {
                    ToastUtil.show("发布帖子最少15字");
                    return;
                }

                if (et_evaluate.getText().toString().trim().length() > 300) {
                    ToastUtil.show("评价最多填写300个字");
                    return;
                }
                listPath.clear();
                // If the first entry is a real image, uploading starts at index 0 and release is
                // reached from the upload chain. An empty grid, or one holding only the add
                // button, publishes without pictures.
                if (pic_list.size() != 0 && !pic_list.get(0).isAddButton()) {
                    uploadFileHttp(0);
                } else {
                    release();
                }
                break;
            case R.id.tv_quanzi_name:
                DialogUtil.toggleKeyboard(view, "close");
                Intent mIntent = new Intent(ReleaseCircleByOneKeyActivity.this, CircleListActivity.class);
                mIntent.putExtra("is_select", true);
                // The circle list is opened in selection mode, and its result returns the circle
                // name and id under request 400.
                startActivityForResult(mIntent, 400);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, but the grid height is refreshed in every case.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 200) {
                if (data != null) {
                    Bundle b = data.getExtras();
                    mCameraSdkParameterInfo = (CameraSdkParameterInfo) b.getSerializable("extra_camerasdk_parameter");
                    ArrayList<String> image_list = mCameraSdkParameterInfo.getImage_list();
                    if (image_list != null) {
                        // The trailing entry dropped here is the add button, since the picker can
                        // only be reached by tapping it. Returned paths already in the grid are
                        // skipped, so re-returned preselected images are not duplicated.
                        pic_list.remove(pic_list.size() - 1);
                        for (int i = 0; i < image_list.size(); i++) {
                            ImageInfo mImageInfo = new ImageInfo();
                            mImageInfo.setSource_image(image_list.get(i));
                            Logger.e("setSource_image  :   "+image_list.get(i));
                            //去掉重复添加的图片
                            if (!isPicListContains(mImageInfo.getSource_image())) {
                                pic_list.add(mImageInfo);
                            }
                        }
                    }
                    // The add button is re-appended only while fewer than nine entries remain
                    // after the merge.
                    if (pic_list.size() < 9) {
                        ImageInfo tImageInfo = new ImageInfo();
                        tImageInfo.setAddButton();
                        pic_list.add(tImageInfo);
                    }
                    mImageGridAdapter.setList(pic_list);
                }
            }
            if(requestCode==300){//删除某张图片后
                Logger.e(data==null);
                if(data!=null){
                    int position = data.getIntExtra("position", -1);
                    if (position >= 0) {
                        // The previewer reports a deleted index. That index is removed from both
                        // the adapter and the parameter object's image list.
                        mImageGridAdapter.deleteItem(position);
                        mCameraSdkParameterInfo.getImage_list().remove(position);
                    }
                }
            }
            if (requestCode == 400) {
                tv_quanzi_name.setText("");
                // The circle id is stored as the label's tag. It is both the flag checked before
                // publishing and the circle_id that release sends.
                quanzi_name.setText(data.getStringExtra("quanzi_name"));
                quanzi_name.setTag(data.getStringExtra("quanzi_id"));
                // This applies the same icon rule as the text watcher, but on untrimmed length and
                // without the 300-character upper bound.
                if (et_evaluate.getText().toString().length() < 15) {
                    getRightImageView().setImageResource(R.drawable.shequ_fabu_deflut);
                }
                if (et_evaluate.getText().toString().length() >= 15 && quanzi_name.getTag() != null) {
                    getRightImageView().setImageResource(R.drawable.shequ_fabu_pressed);
                }
            }
        }
        ViewHeightUtils.setGridViewHeight(noScrollgridview);
    }

    /**
     * 判断图片是否已在列表中
     *
     * @param sourceImage
     */
    private boolean isPicListContains(String sourceImage) {
        // Compares entries by path; used to skip images the picker returns that are already in the
        // grid.
        for (ImageInfo mPic_list : pic_list) {
            if (mPic_list.getSource_image().equals(sourceImage)) {
                return true;
            }
        }
        return false;
    }

    private OrderImage mOrderImage;

    /**
     * Handles pic_list at position, then continues with position + 1 from within the handling or
     * its callback. Uploads therefore run one after another in grid order, and listPath grows in
     * that same order.
     */
    private void uploadFileHttp(final int position) {

        //以data开头的路径不再上传，直接记录
        if (pic_list.get(position).getSource_image().startsWith("data")) {
            listPath.add(pic_list.get(position).getSource_image());
            int index = position + 1;
            if (index >= pic_list.size() - 1) {
                if (index == pic_list.size() - 1) {
                    if (pic_list.get(pic_list.size() - 1).isAddButton) {
                        release();
                    } else {
                        uploadFileHttp(index);
                    }
                } else {
                    release();
                }
            } else {
                uploadFileHttp(index);
            }
        } else {
            File mFile = new File(pic_list.get(position).getSource_image());
            // compressImage is called with 1080, 1920 and 85. The file at the path it returns is
            // the one sent, not the original.
            File compressImage = new File(ImageUtils2.compressImage(this, mFile.getAbsolutePath(), 1080, 1920, 85));
            String path1 = "http://api.community.example/community/upload_img";
            RequestParams requestParams = getRequestParams(path1);
            requestParams.addBodyParameter("user_id", userEntity.getId());
            requestParams.addBodyParameter("file", compressImage);
            sendPost(requestParams, new TextCallback() {
                @Override
                public void onStarted() {
                    // The progress total counts real images only, leaving out a trailing add
                    // button. For example, the second of three images shows 2/3.
                    if (pic_list.get(pic_list.size() - 1).isAddButton) {
                        Logger.e("上传中。。。  " + (position + 1) + "/" + (pic_list.size() - 1));
                        showLoding("上传中。。。  " + (position + 1) + "/" + (pic_list.size() - 1));
                    } else {
                        Logger.e("上传中。。。  " + (position + 1) + "/" + pic_list.size());
                        showLoding("上传中。。。  " + (position + 1) + "/" + pic_list.size());
                    }
                }

                @Override
                public void onText(String s) {
                    System.out.println(s);
                    try {
                        JSONObject mJSONObject = new JSONObject(s);
                        String code = mJSONObject.getString("code");
                        // On success the returned path is appended. release runs once listPath
                        // holds one path per real image; otherwise the next index is uploaded. Any
                        // other code shows the server message and ends the chain.
                        if ("200".equals(code)) {
                            listPath.add(mJSONObject.getString("data"));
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
                            ToastUtil.show(mJSONObject.getString("message"));
                            dismissLoding();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse error or network failure clears listPath and hides the loading
                        // dialog. Publishing then restarts from the button, which clears listPath
                        // again.
                        listPath.clear();
                        dismissLoding();
                    }
                }

                @Override
                public void onError(Throwable e, boolean b) {
                    super.onError(e, b);
                    listPath.clear();
                    ToastUtil.show("上传失败，请检查网络!");
                    Logger.e("mes   :    " + e.getMessage());
                    dismissLoding();
                }
            });
        }
    }

    private void release() {
        String path1 = "http://api.community.example/community/release";//发布帖子
        RequestParams requestParams = getRequestParams(path1);
        // Each path is sent as a repeated picture[] field. With no paths, a single empty picture
        // field is sent instead.
        if (listPath.size() != 0) {
            for (int i = 0; i < listPath.size(); i++) {
                requestParams.addBodyParameter("picture[]", listPath.get(i));
            }
        } else {
            requestParams.addBodyParameter("picture", "");
        }
        requestParams.addBodyParameter("content", et_evaluate.getText().toString().trim());
        requestParams.addBodyParameter("user_id", userEntity.getId());
        // The tag is non-null here because onClick refuses to start without a chosen circle.
        requestParams.addBodyParameter("circle_id", quanzi_name.getTag().toString());
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding("发布贴子");
            }

            @Override
            public void onText(String s) {
                BaseEntity mEntity = new Gson().fromJson(s, BaseEntity.class);
                ToastUtil.show(mEntity.getMessage());
                dismissLoding();
                // On code 200, a NotifyMessage from getNotifyMessage(10) is posted on
                // MainThreadBus, then MyApplication.clearActivity runs. onCreate registered this
                // activity via addActivity.
                if (mEntity.getCode() == 200) {
                    NotifyMessage notifyMessage = getNotifyMessage(10);
                    notifyMessage.setMessage("发布帖子成功");
                    MainThreadBus.getInstance().post(notifyMessage);
                    MyApplication.clearActivity();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Logger.e(throwable.getMessage());
                dismissLoding();
                ToastUtil.show("发布失败，请稍后重试");
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
