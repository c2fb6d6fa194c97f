/*
 * Collects a delivery review of four star ratings, a comment of 15 to 300 characters, a community
 * checkbox and optional photos, then posts it for the order whose id came in the launching intent.
 * Photos are chosen through the camera library's pick screen (request 200) and can be removed from
 * its preview screen (request 300). Both screens exchange the shared mCameraSdkParameterInfo, and
 * the grid shows pic_list. On submit, after validation, uploadFileHttp uploads the photos one at a
 * time and collects the server paths in listPath. When every photo is uploaded it calls
 * evaluate(); with no photos, evaluate() is called directly.
 */
package com.dordelia.dordelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.log.util.Logger;
import com.example.cameralibrary.model.CameraSdkParameterInfo;
import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.adapter.PingJiaGridAdapter;
import com.dordelia.dordelia.entity.BaseEntity;
import com.dordelia.dordelia.entity.ImageInfo;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.util.ViewHeightUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 收货评价
 */

public class EvaluateActivity extends MyBaseActivity {
    @ViewInject(R.id.layout1)
    private LinearLayout layout1;
    @ViewInject(R.id.layout2)
    private LinearLayout layout2;
    @ViewInject(R.id.submit_evaluate)//提交评价
    private TextView submit_evaluate;
    @ViewInject(R.id.et_evaluate)
    private EditText evaluate_et;   //输入的评价
    @ViewInject(R.id.cb_select)
    private CheckBox cb_select;
    @ViewInject(R.id.noScrollgridview)
    private GridView noScrollgridview;
    @ViewInject(R.id.negative_rb)
    private RatingBar negative_rb;    //底片
    @ViewInject(R.id.refinement_rb)
    private RatingBar refinement_rb;    //精修
    @ViewInject(R.id.parts_rb)
    private RatingBar parts_rb;        //配件
    @ViewInject(R.id.service_rb)
    private RatingBar service_rb;        //服务

    private PingJiaGridAdapter mImageGridAdapter;

    /**
     * Shared with the pick and preview screens as a serializable extra. It is replaced by the copy
     * the pick screen returns, and its image list decides whether submit uploads anything.
     */
    private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
    /**
     * Backing list of the grid: picked photos in order, followed by one add-button entry while
     * there is room. It starts with only the add button.
     */
    private ArrayList<ImageInfo> pic_list;

    /**
     * Server paths of uploaded photos, in upload order. Its size is compared with the photo count
     * to tell when every upload has finished.
     */
    private List<String> listPath; //上传图片地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listPath = new ArrayList<>();
        initView();
        //动态改变线性布局的高度
        Bitmap bmp;

        try {
            // The default star image's height is used to size both rating rows; if decoding
            // throws, the rows keep their layout-file sizes.
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.pingjia_xinxin_defult);    //得到图片对象
            int xinxin_defult_height = bmp.getHeight();    //得到图片的高度
            if (xinxin_defult_height != 0) {
                // One LayoutParams object is shared by both rows: full width, star height,
                // centred, with a 21dp top margin.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, xinxin_defult_height);
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.setMargins(0, ScreenUtil.dp2px(21.0F), 0, 0);
                layout1.setLayoutParams(layoutParams);
                layout2.setLayoutParams(layoutParams);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        setTitle("收货评价");
    }



    @Override
    public int getLayoutId() {
        return R.layout.evaluate;
    }

    private void initView() {

        //上传图片
        pic_list = new ArrayList<>();
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setAddButton();
        pic_list.add(imageInfo);
        // The adapter gets the max image count of the fresh parameter object, before the pick
        // screen has set it to 9.
        mImageGridAdapter = new PingJiaGridAdapter(this, mCameraSdkParameterInfo.getMax_image(), this, R.drawable.posting_addimage);
        noScrollgridview.setAdapter(mImageGridAdapter);
        mImageGridAdapter.setList(pic_list);


        submit_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each submit starts uploading from an empty list, since a server rejection during
                // upload leaves earlier paths in it.
                listPath.clear();
                // The checks run in order, and the first failure shows a toast and sends nothing;
                // a rating of 0 means that row was left unrated.
                if (negative_rb.getRating() == 0) {
                    ToastUtil.show("请对底片做出评价！");

                } else if (refinement_rb.getRating() == 0) {
                    ToastUtil.show("请对精修做出评价！");

                } else if (parts_rb.getRating() == 0) {
                    ToastUtil.show("请对配件做出评价！");

                } else if (service_rb.getRating() == 0) {
                    ToastUtil.show("请对服务做出评价！");

                } else if (evaluate_et.getText().toString().trim().length() < 15) {
                    ToastUtil.show("评价不能小于15个字");

                } else if (evaluate_et.getText().toString().trim().length() > 300) {
                    ToastUtil.show("评价最多填写300个字");

                } else {
                    // Uploads start only if the last pick returned images; otherwise the review is
                    // posted without pictures.
                    if (mCameraSdkParameterInfo.getImage_list().size() != 0) {
                        uploadFileHttp(0);

                    } else {
                        evaluate();
                    }

                }
            }
        });

        initEvent();
        // Recomputes the grid's height so all of its rows show.
        ViewHeightUtils.setGridViewHeight(noScrollgridview);

    }

    private void initEvent() {
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ImageInfo imageInfo = (ImageInfo) adapterView.getAdapter().getItem(i);
                // The add-button cell opens the pick screen; any other cell opens the preview at
                // that position.
                if (imageInfo.isAddButton()) {
                    ArrayList<String> mIntentList = new ArrayList<>();
                    for (ImageInfo info : pic_list) {
                        if (!info.isAddButton()) {
                            mIntentList.add(info.getSource_image());
                        }
                    }
                    openCameraSDKPhotoPick(EvaluateActivity.this, mIntentList);

                } else {
                    // 预览
                    openCameraSDKImagePreview(EvaluateActivity.this, pic_list.get(i).getSource_image(), i);

                }

            }
        });
    }

    /**
     * Configures the shared parameter for multi-select with the camera shown, up to 9 images and
     * no filter. It then starts the library's pick screen by class name, and its result comes back
     * under request 200.
     */
    private void openCameraSDKPhotoPick(Activity activity, ArrayList<String> mIntentList) {
        mCameraSdkParameterInfo.setSingle_mode(false);
        mCameraSdkParameterInfo.setShow_camera(true);
        mCameraSdkParameterInfo.setMax_image(9);
        mCameraSdkParameterInfo.setFilter_image(false);

        Intent intent = new Intent();
        intent.setClassName(activity.getApplication(), "com.example.cameralibrary.PhotoPickActivity");
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        intent.putExtras(bundle);
        startActivityForResult(intent, 200);
    }

    private void openCameraSDKImagePreview(Activity activity, String source_path, int i) {
        // The tapped position travels in the parameter. A request-300 result carrying "position"
        // removes that photo.
        mCameraSdkParameterInfo.setPosition(i);
        Intent intent = new Intent();
        intent.setClassName(activity.getApplication(), "com.example.cameralibrary.PreviewActivity");
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        intent.putExtras(bundle);
        startActivityForResult(intent, 300);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only OK results change the photos, but the grid height is recomputed for every result.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 200 && null != data) {
                // Takes the pick screen's returned parameter, so the upload check on submit and
                // the preview see the new image list.
                mCameraSdkParameterInfo = (CameraSdkParameterInfo) data.getExtras().getSerializable("extra_camerasdk_parameter");
                ArrayList<String> list = mCameraSdkParameterInfo.getImage_list();

                if (list != null) {
                    // pic_list is rebuilt from the returned paths; if the list is null, the old
                    // entries stay.
                    pic_list.clear();
                    for (int i = 0; i < list.size(); i++) {
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.setSource_image(list.get(i));

                        Logger.e("setSource_image  :   " + list.get(i));

                        pic_list.add(imageInfo);
                    }
                }
                // The add button is appended only below the limit. For example, with a max of 9
                // and 9 photos none is added, so the grid shows exactly 9 cells.
                if (pic_list.size() < mCameraSdkParameterInfo.getMax_image()) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setAddButton();
                    pic_list.add(imageInfo);
                }
                mImageGridAdapter.setList(pic_list);


            }
            if (requestCode == 300) {
                Logger.e((data == null));
                if (data != null) {
                    // A missing extra yields -1, and nothing is removed.
                    int position = data.getIntExtra("position", -1);
                    if (position >= 0) {
                        // Removes the same index from the adapter and from the parameter's image
                        // list, keeping the two aligned.
                        mImageGridAdapter.deleteItem(position);
                        mCameraSdkParameterInfo.getImage_list().remove(position);

                    }
                }

            }
        }
        ViewHeightUtils.setGridViewHeight(noScrollgridview);

        super.onActivityResult(requestCode, resultCode, data);

    }


    /***
     * @param index 上传照片
     */
    private void uploadFileHttp(final int index) {
        //图片压缩
        File file = new File(pic_list.get(index).getSource_image());
        // Uploads the photo at pic_list[index] and, on success, calls itself with index + 1 until
        // listPath holds one path per photo, then calls evaluate(). Each upload starts only after
        // the previous response, so paths keep photo order. Before sending, the image is passed
        // through ImageUtils2.compressImage with a 1080 by 1920 bound and quality 85, and the
        // returned file is the one sent.
        String imagePath = file.getAbsolutePath();
        int w = 1080;
        int h = 1920;
        String compressImage = ImageUtils2.compressImage(this, imagePath, w, h, 85);
        file = new File(compressImage);

        // Multipart POST carrying the user id and the compressed file.
        RequestParams params = getRequestParams("http://api.example/shop/upload_img");
        params.addBodyParameter("user_id", userEntity.getId());
        params.addBodyParameter("file", file);

        sendPost(params, new TextCallback() {
            @Override
            public void onStarted() {
                // The progress total leaves out a trailing add button. For example, 3 photos plus
                // the button gives a size of 4, and the first upload shows "1/3".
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
                    String code = jsonObject.getString("code");
                    // The response code is compared as the string "200".
                    if ("200".equals(code)) {
                        listPath.add(jsonObject.getString("data"));

                        // Photo count is size - 1 when the last entry is the add button, otherwise
                        // size (a full grid of 9). For example, with 2 photos plus the button, the
                        // second path makes listPath size 2 == 3 - 1, so evaluate() runs.
                        if (pic_list.get(pic_list.size() - 1).isAddButton) {
                            if (listPath.size() == (pic_list.size() - 1)) {
                                evaluate();
                            } else {
                                uploadFileHttp(index + 1);

                            }
                        } else {
                            if (listPath.size() == (pic_list.size())) {
                                evaluate();
                            } else {
                                uploadFileHttp(index + 1);
                            }
                        }


                    } else {
                        //失败
                        ToastUtil.show(jsonObject.getString("message"));
                        // A rejection shows the server's message and ends the chain; the paths
                        // gathered so far are cleared at the next submit.
                        dismissLoding();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable responses drop the collected paths and stop the chain.
                    listPath.clear();
                    dismissLoding();
                }
            }


            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                // A network failure also drops the collected paths, so a retry re-uploads every
                // photo.
                listPath.clear();
                ToastUtil.show("上传失败，请检查网络!");
                Logger.e("mes   :    " + throwable.getMessage());
                dismissLoding();
            }
        });

    }

    /**
     * 提交评价
     */

    private void evaluate() {
        // Posts the review for the order id taken from the launching intent's "id" extra.
        RequestParams params = getRequestParams("http://api.example/orders/comments-new");
        params.addBodyParameter("orders_id", getIntent().getStringExtra("id"));
        // Each rating is formatted through DialogUtil.formatPrice before sending.
        params.addBodyParameter("negative_score", DialogUtil.formatPrice(negative_rb.getRating()));
        params.addBodyParameter("truing_score", DialogUtil.formatPrice(refinement_rb.getRating()));
        params.addBodyParameter("accessory_score", DialogUtil.formatPrice(parts_rb.getRating()));
        params.addBodyParameter("service_score", DialogUtil.formatPrice(service_rb.getRating()));
        // The comment is sent untrimmed, although its length was checked after trimming.
        params.addBodyParameter("comments", evaluate_et.getText().toString());
        if (cb_select.isChecked()) {
            params.addBodyParameter("is_community", "1");
        } else {
            params.addBodyParameter("is_community", "0");
        }
        // Each uploaded path is sent as a repeated "picture[]" field. With no photos, a single
        // empty "picture" field is sent instead.
        if (listPath.size() > 0) {
            for (int i = 0; i < listPath.size(); i++) {
                params.addBodyParameter("picture[]", listPath.get(i));
            }
        } else {
            params.addBodyParameter("picture", "");
        }


        sendPost(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                dismissLoding();
            }

            @Override
            public void onText(String s) {
                Logger.e(s);
                Gson gson = new Gson();
                BaseEntity entity = gson.fromJson(s, BaseEntity.class);
                // Code 200 shows success and leaves the screen; any other code shows the server's
                // message. The loading dialog is dismissed either way.
                if (entity.getCode() == 200) {
                    ToastUtil.show("评价成功!");
                    onBackPressed();
                } else {
                    ToastUtil.show(entity.getMessage());
                }
                dismissLoding();
            }
        });
    }

}
