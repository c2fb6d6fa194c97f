/*
 * Lets a user fill the photo slots of a chosen invitation template, shown over five ViewPager
 * pages, then uploads the photos and posts the whole invitation. setData builds each page's
 * background and pixel regions for the template and sizes the parallel imagePath and fileName
 * arrays. The adapter draws these and reports slot taps to onItemClick, which runs a gallery pick,
 * a crop and a compress whose file path lands in imagePath. The finish button runs submit, which
 * uploads local images one per request; each success re-enters submit until every slot has a name,
 * and then shaireleaseHttp posts the entity. The info, music and template screens send an updated
 * entity back through onActivityResult.
 */
package com.dordelia.dordelia.invitation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.InvitationEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.invitationmouldadapter.OneMouldAdapter;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 邀请函编辑页面
 */
public class InvitationEditActivity extends MyBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, OneMouldAdapter.onListener {
    private ViewPager viewPage;
    private LinearLayout ll_edit, ll_update, ll_music;
    private OneMouldAdapter oneMouldAdapter;
    private InvitationEntity entity;
    /**
     * One entry per page, each a list of region maps (background, top, left, width, height, right)
     * in pixels; onActivityResult and startPhotoZoom read a slot's width and height from here to
     * size crops and compression.
     */
    private List<List<Map<String, Integer>>> listList;
    private File tempFile;
    private ImageView iv_back;
    /**
     * Server-side picture names, parallel to imagePath; a null entry means that slot has not yet
     * been uploaded or copied over, which is how submit knows what is left to do.
     */
    private String[] fileName;
    private String mould = "";//判断是否更换了模板
    /**
     * Per-slot picture, either a local file path from the crop step or a name already held by the
     * server; a null entry means the user has not picked an image for that slot.
     */
    private String[] imagePath;
    /**
     * Slot in imagePath being filled by the current pick, crop and compress sequence, set from the
     * tapped view's tag.
     */
    private int index = 0;
    /**
     * Region index within the current page's list in listList, set from the tapped view's id and
     * used to look up the crop size.
     */
    private int position = 0;
    private String update;//为"update"时返回键直接关闭页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entity is read here and dereferenced right away, so a caller must always pass one
        // under "entity".
        entity = getIntent().getParcelableExtra("entity");
        update = getIntent().getStringExtra("update");
        Logger.e(entity.getData().getModule());
        Logger.e(entity.getData().getMusic());
        Logger.e(entity.getData().getGroom_name());
        // The template at entry is kept in mould so onActivityResult can tell whether the template
        // screen switched templates and the old pictures must be dropped.
        mould = entity.getData().getModule();
        // Five pages per template, so the title starts at 1/5 and onPageSelected keeps it in step.
        setTitle("1/5");
        ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
        ll_update = (LinearLayout) findViewById(R.id.ll_update);
        ll_music = (LinearLayout) findViewById(R.id.ll_music);
        viewPage = (ViewPager) findViewById(R.id.viewpage);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        viewPage.addOnPageChangeListener(this);
        ll_edit.setOnClickListener(this);
        ll_update.setOnClickListener(this);
        ll_music.setOnClickListener(this);
        // Keeps one page on each side of the visible one alive, so neighbouring pages keep their
        // views while swiping.
        viewPage.setOffscreenPageLimit(1);
        if (entity != null) {
            setData(entity.getData().getModule());
          // setData must run first, because it fills listList and imagePath, which the adapter is
          // built from.
          oneMouldAdapter = new OneMouldAdapter(getApplicationContext(), listList, this, entity.getData().getModule(), imagePath);
            viewPage.setAdapter(oneMouldAdapter);
            oneMouldAdapter.setOnListener(this);
        }
        // The right-hand title button starts the whole submit chain of validation, uploads and the
        // final post.
        setRightTextView("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invitation_edit;
    }

    /**
     * 编辑完成提交时，图片处理
     */
    private void submit() {
        // With an empty imagePath the loop never runs and showToast stays false, so the second
        // check still blocks submitting a template with zero slots.
        boolean showToast = false;
        for (String string : imagePath) {
            if (string == null) {
                showToast = false;
                ToastUtil.show("您还有图片没有选择！");
                return;
            } else {
                showToast = true;
            }
        }
        if (!showToast) {
            ToastUtil.show("您还有图片没有选择！");
            return;
        }
        // Checks run in order photos, info, music, and the first failure shows its message and
        // stops, so the user fixes one thing at a time.
        if (entity.getData().getTitle() == null || "".equals(entity.getData().getTitle())) {
            ToastUtil.show("请填写编辑信息！");
            return;
        }
        if (entity.getData().getMusic() == null || "".equals(entity.getData().getMusic())) {
            ToastUtil.show("请选择音乐！");
            return;
        }
        // Slots whose fileName is already set, from an earlier upload in this chain, are skipped,
        // so each re-entry from the upload callback resumes at the next unfilled slot.
        for (int i = 0; i < imagePath.length; i++) {
            if (TextUtils.isEmpty(fileName[i])) {
                // Paths that contain "dordelia" after the first character are local files and are
                // uploaded. Anything else is reused as it stands, as a name the server already
                // holds. Each pass uploads one file and returns, so uploads run one at a time in
                // slot order.
                if (imagePath[i].indexOf("dordelia") > 0) {
                    uploadFileHttp(new File(imagePath[i]), i);
                    return;
                } else {
                    fileName[i] = imagePath[i];
                }
            }
        }
        // Reached only when the loop finds no more local files to upload, meaning every fileName
        // entry is now set.
        shaireleaseHttp();
    }

    private void setData(String m) {
        listList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            if ("one".equals(m)) {
                // Five page backgrounds indexed by page number; setList reads
                // backgroundInt[position], so page 3 and page 4 differ only in background.
                Integer[] projects = {R.drawable.list_background1, R.drawable.mouble_two_two, R.drawable.mouble_two_three,
                        R.drawable.mouble_two_four, R.drawable.mouble_two_five};
                List<Integer[]> itemInt = new ArrayList<>();
                // Each row is {top, left, width, height, right} in dp, converted to pixels;
                // setList stores them under those keys in that order.
                itemInt.add(new Integer[]{ScreenUtil.dp2px(35), ScreenUtil.dp2px(25), ScreenUtil.dp2px(310), ScreenUtil.dp2px(370), ScreenUtil.dp2px(30)});
                // The count argument takes the first N rows; page 0 has one photo region, so it
                // passes 1.
                itemInt = setOnClickView(1, itemInt);
                listList.add(setList(0, itemInt, projects));
                List<Integer[]> itemInt1 = new ArrayList<>();
                itemInt1.add(new Integer[]{ScreenUtil.dp2px(112), ScreenUtil.dp2px(40), ScreenUtil.dp2px(272), ScreenUtil.dp2px(422), ScreenUtil.dp2px(50)});
                itemInt1 = setOnClickView(1, itemInt1);
                listList.add(setList(1, itemInt1, projects));
                List<Integer[]> itemInt2 = new ArrayList<>();
                itemInt2.add(new Integer[]{ScreenUtil.dp2px(98), ScreenUtil.dp2px(50), ScreenUtil.dp2px(273), ScreenUtil.dp2px(170), ScreenUtil.dp2px(50)});
                itemInt2.add(new Integer[]{ScreenUtil.dp2px(293), ScreenUtil.dp2px(118), ScreenUtil.dp2px(180), ScreenUtil.dp2px(257), ScreenUtil.dp2px(75)});
                itemInt2 = setOnClickView(2, itemInt2);
                listList.add(setList(2, itemInt2, projects));
                List<Integer[]> itemInt3 = new ArrayList<>();
                itemInt3.add(new Integer[]{ScreenUtil.dp2px(143), ScreenUtil.dp2px(56), ScreenUtil.dp2px(238), ScreenUtil.dp2px(400), ScreenUtil.dp2px(66)});
                itemInt3 = setOnClickView(1, itemInt3);
                listList.add(setList(3, itemInt3, projects));
                // The fifth page reuses page 3's regions, only its background changes, so pages 3
                // and 4 share slot geometry.
                listList.add(setList(4, itemInt3, projects));
                // When the entity already carries pictures, both arrays take that list's size and
                // imagePath is prefilled with those server names; fileName stays empty so submit
                // later copies them over as they stand.
                if (this.entity != null && this.entity.getData().getPicture().size() > 0) {
                    fileName = new String[this.entity.getData().getPicture().size()];
                    imagePath = new String[this.entity.getData().getPicture().size()];
                    for (int j = 0; j < this.entity.getData().getPicture().size(); j++) {
                        imagePath[j] = this.entity.getData().getPicture().get(j);
                    }
                } else {
                    // Fresh arrays sized to this template's slot count, the sum of its region
                    // counts: 1 + 1 + 2 + 1 = 5.
                    fileName = new String[5];
                    imagePath = new String[5];
                }
            } else if ("two".equals(m)) {
                Integer[] projects = {R.drawable.list_background2, R.drawable.mouble_three_two, R.drawable.mouble_three_three,
                        R.drawable.mouble_three_four, R.drawable.mouble_three_five};
                List<Integer[]> itemInt = new ArrayList<>();
                itemInt.add(new Integer[]{ScreenUtil.dp2px(35), ScreenUtil.dp2px(22), ScreenUtil.dp2px(310), ScreenUtil.dp2px(365), ScreenUtil.dp2px(32)});
                itemInt = setOnClickView(1, itemInt);
                listList.add(setList(0, itemInt, projects));
                List<Integer[]> itemInt1 = new ArrayList<>();
                itemInt1.add(new Integer[]{ScreenUtil.dp2px(40), ScreenUtil.dp2px(70), ScreenUtil.dp2px(278), ScreenUtil.dp2px(418), ScreenUtil.dp2px(25)});
                itemInt1 = setOnClickView(1, itemInt1);
                listList.add(setList(1, itemInt1, projects));
                List<Integer[]> itemInt2 = new ArrayList<>();
                itemInt2.add(new Integer[]{ScreenUtil.dp2px(75), ScreenUtil.dp2px(118), ScreenUtil.dp2px(205), ScreenUtil.dp2px(275), ScreenUtil.dp2px(50)});
                itemInt2.add(new Integer[]{ScreenUtil.dp2px(365), ScreenUtil.dp2px(50), ScreenUtil.dp2px(225), ScreenUtil.dp2px(160), ScreenUtil.dp2px(50)});
                itemInt2 = setOnClickView(2, itemInt2);
                listList.add(setList(2, itemInt2, projects));
                List<Integer[]> itemInt3 = new ArrayList<>();
                itemInt3.add(new Integer[]{ScreenUtil.dp2px(50), ScreenUtil.dp2px(33), ScreenUtil.dp2px(295), ScreenUtil.dp2px(475), ScreenUtil.dp2px(40)});
                itemInt3 = setOnClickView(1, itemInt3);
                listList.add(setList(3, itemInt3, projects));
                listList.add(setList(4, itemInt3, projects));
                if (this.entity != null && this.entity.getData().getPicture().size() > 0) {
                    fileName = new String[this.entity.getData().getPicture().size()];
                    imagePath = new String[this.entity.getData().getPicture().size()];
                    for (int j = 0; j < this.entity.getData().getPicture().size(); j++) {
                        imagePath[j] = this.entity.getData().getPicture().get(j);
                    }
                } else {
                    // Same slot count as template one: 1 + 1 + 2 + 1 = 5 regions across pages 0 to
                    // 3.
                    fileName = new String[5];
                    imagePath = new String[5];
                }
            } else if ("three".equals(m)) {
                Integer[] projects = {R.drawable.list_background3, R.drawable.mouble_one_two, R.drawable.mouble_one_three,
                        R.drawable.mouble_one_four, R.drawable.mouble_one_five};
                List<Integer[]> itemInt = new ArrayList<>();
                itemInt.add(new Integer[]{ScreenUtil.dp2px(35), ScreenUtil.dp2px(25), ScreenUtil.dp2px(305), ScreenUtil.dp2px(370), ScreenUtil.dp2px(35)});
                itemInt = setOnClickView(1, itemInt);
                listList.add(setList(0, itemInt, projects));
                List<Integer[]> itemInt1 = new ArrayList<>();
                itemInt1.add(new Integer[]{ScreenUtil.dp2px(40), ScreenUtil.dp2px(20), ScreenUtil.dp2px(290), ScreenUtil.dp2px(180), ScreenUtil.dp2px(65)});
                itemInt1.add(new Integer[]{ScreenUtil.dp2px(240), ScreenUtil.dp2px(135), ScreenUtil.dp2px(210), ScreenUtil.dp2px(300), ScreenUtil.dp2px(30)});
                itemInt1 = setOnClickView(2, itemInt1);
                listList.add(setList(1, itemInt1, projects));
                List<Integer[]> itemInt2 = new ArrayList<>();
                itemInt2.add(new Integer[]{ScreenUtil.dp2px(40), ScreenUtil.dp2px(70), ScreenUtil.dp2px(280), ScreenUtil.dp2px(418), ScreenUtil.dp2px(25)});
                itemInt2 = setOnClickView(1, itemInt2);
                listList.add(setList(2, itemInt2, projects));
                List<Integer[]> itemInt3 = new ArrayList<>();
                itemInt3.add(new Integer[]{ScreenUtil.dp2px(75), ScreenUtil.dp2px(120), ScreenUtil.dp2px(205), ScreenUtil.dp2px(295), ScreenUtil.dp2px(50)});
                itemInt3.add(new Integer[]{ScreenUtil.dp2px(385), ScreenUtil.dp2px(50), ScreenUtil.dp2px(275), ScreenUtil.dp2px(170), ScreenUtil.dp2px(50)});
                itemInt3 = setOnClickView(2, itemInt3);
                listList.add(setList(3, itemInt3, projects));
                listList.add(setList(4, itemInt3, projects));
                if (this.entity != null && this.entity.getData().getPicture().size() > 0) {
                    fileName = new String[this.entity.getData().getPicture().size()];
                    imagePath = new String[this.entity.getData().getPicture().size()];
                    for (int j = 0; j < this.entity.getData().getPicture().size(); j++) {
                        imagePath[j] = this.entity.getData().getPicture().get(j);
                    }
                } else {
                    // Slot count for this template: 1 + 2 + 1 + 2 = 6, matching the region counts
                    // passed to setOnClickView above.
                    fileName = new String[6];
                    imagePath = new String[6];
                }
            } else if ("four".equals(m)) {
                Integer[] projects = {R.drawable.mouble_four_one, R.drawable.mouble_four_two, R.drawable.mouble_four_three,
                        R.drawable.mouble_four_four, R.drawable.mouble_four_five};
                List<Integer[]> itemInt = new ArrayList<>();
                itemInt.add(new Integer[]{ScreenUtil.dp2px(23), ScreenUtil.dp2px(35), ScreenUtil.dp2px(303), ScreenUtil.dp2px(303), ScreenUtil.dp2px(35)});
                itemInt = setOnClickView(1, itemInt);
                listList.add(setList(0, itemInt, projects));
                List<Integer[]> itemInt1 = new ArrayList<>();
                // Rows with a right value of 0 skip dp2px for that entry, since zero pixels is
                // zero in any density.
                itemInt1.add(new Integer[]{ScreenUtil.dp2px(45), ScreenUtil.dp2px(20), ScreenUtil.dp2px(235), ScreenUtil.dp2px(235), 0});
                itemInt1.add(new Integer[]{ScreenUtil.dp2px(308), ScreenUtil.dp2px(20), ScreenUtil.dp2px(235), ScreenUtil.dp2px(235), 0});
                itemInt1 = setOnClickView(2, itemInt1);
                listList.add(setList(1, itemInt1, projects));
                List<Integer[]> itemInt2 = new ArrayList<>();
                itemInt2.add(new Integer[]{ScreenUtil.dp2px(75), ScreenUtil.dp2px(35), ScreenUtil.dp2px(305), ScreenUtil.dp2px(305), ScreenUtil.dp2px(35)});
                itemInt2 = setOnClickView(1, itemInt2);
                listList.add(setList(2, itemInt2, projects));
                List<Integer[]> itemInt3 = new ArrayList<>();
                itemInt3.add(new Integer[]{ScreenUtil.dp2px(110), ScreenUtil.dp2px(20), ScreenUtil.dp2px(168), ScreenUtil.dp2px(230), 0});
                itemInt3.add(new Integer[]{ScreenUtil.dp2px(110), ScreenUtil.dp2px(186), ScreenUtil.dp2px(168), ScreenUtil.dp2px(230), 0});
                itemInt3.add(new Integer[]{ScreenUtil.dp2px(340), ScreenUtil.dp2px(18), ScreenUtil.dp2px(168), ScreenUtil.dp2px(230), 0});
                itemInt3.add(new Integer[]{ScreenUtil.dp2px(340), ScreenUtil.dp2px(184), ScreenUtil.dp2px(168), ScreenUtil.dp2px(230), 0});
                // Four regions on this page in a two by two grid, giving this template its largest
                // slot count of 1 + 2 + 1 + 4 = 8.
                itemInt3 = setOnClickView(4, itemInt3);
                listList.add(setList(3, itemInt3, projects));
                listList.add(setList(4, itemInt3, projects));
                if (this.entity != null && this.entity.getData().getPicture().size() > 0) {
                    fileName = new String[this.entity.getData().getPicture().size()];
                    imagePath = new String[this.entity.getData().getPicture().size()];
                    for (int j = 0; j < this.entity.getData().getPicture().size(); j++) {
                        imagePath[j] = this.entity.getData().getPicture().get(j);
                    }
                } else {
                    fileName = new String[8];
                    imagePath = new String[8];
                }
            } else if ("five".equals(m)) {
                Integer[] projects = {R.drawable.mouble_five_one, R.drawable.mouble_five_two, R.drawable.mouble_five_three,
                        R.drawable.mouble_five_four, R.drawable.mouble_five_five};
                List<Integer[]> itemInt = new ArrayList<>();
                itemInt.add(new Integer[]{ScreenUtil.dp2px(65), ScreenUtil.dp2px(75), ScreenUtil.dp2px(230), ScreenUtil.dp2px(230), 0});
                itemInt = setOnClickView(1, itemInt);
                listList.add(setList(0, itemInt, projects));
                List<Integer[]> itemInt1 = new ArrayList<>();
                itemInt1.add(new Integer[]{ScreenUtil.dp2px(26), ScreenUtil.dp2px(22), ScreenUtil.dp2px(330), ScreenUtil.dp2px(330), 0});
                itemInt1 = setOnClickView(1, itemInt1);
                listList.add(setList(1, itemInt1, projects));
                List<Integer[]> itemInt2 = new ArrayList<>();
                // A region starting at the page's origin, given in pixels for width 540dp and
                // height 840dp, with no offsets.
                itemInt2.add(new Integer[]{0, 0, ScreenUtil.dp2px(540), ScreenUtil.dp2px(840), 0});
                itemInt2 = setOnClickView(1, itemInt2);
                listList.add(setList(2, itemInt2, projects));
                List<Integer[]> itemInt3 = new ArrayList<>();
                itemInt3.add(new Integer[]{ScreenUtil.dp2px(45), ScreenUtil.dp2px(20), ScreenUtil.dp2px(277), ScreenUtil.dp2px(153), 0});
                itemInt3.add(new Integer[]{ScreenUtil.dp2px(218), ScreenUtil.dp2px(20), ScreenUtil.dp2px(277), ScreenUtil.dp2px(153), 0});
                itemInt3.add(new Integer[]{ScreenUtil.dp2px(381), ScreenUtil.dp2px(20), ScreenUtil.dp2px(277), ScreenUtil.dp2px(155), 0});
                // Three regions side by side on this page: 1 + 1 + 1 + 3 = 6 slots, matching the
                // array size below.
                itemInt3 = setOnClickView(3, itemInt3);
                listList.add(setList(3, itemInt3, projects));
                listList.add(setList(4, itemInt3, projects));
                if (this.entity != null && this.entity.getData().getPicture().size() > 0) {
                    fileName = new String[this.entity.getData().getPicture().size()];
                    imagePath = new String[this.entity.getData().getPicture().size()];
                    for (int j = 0; j < this.entity.getData().getPicture().size(); j++) {
                        imagePath[j] = this.entity.getData().getPicture().get(j);
                    }
                } else {
                    fileName = new String[6];
                    imagePath = new String[6];
                }
            }
        }
    }

    /**
     * 设置图片区域的位置
     *
     * @param position      取前几个图片区域
     * @param itemInt       集合
     */
    private List<Integer[]> setOnClickView(int position, List<Integer[]> itemInt) {
        // Builds new five-element arrays from the first count rows, so the returned list does not
        // share row arrays with the input; a count above the input size throws
        // IndexOutOfBoundsException.
        List<Integer[]> clickView = new ArrayList<>();
        for (int i = 0; i < position; i++) {
            clickView.add(new Integer[]{itemInt.get(i)[0], itemInt.get(i)[1], itemInt.get(i)[2], itemInt.get(i)[3], itemInt.get(i)[4]});
        }
        return clickView;
    }

    /**
     * 把每个图片区域转成带背景和位置的Map
     */
    private List<Map<String, Integer>> setList(int position, List<Integer[]> clickView, Integer[] backgroundInt) {
        // One map per region, each tagged with the same page background, so a page with two
        // regions yields two maps both holding backgroundInt[position].
        List<Map<String, Integer>> Lists = new ArrayList<>();
        for (int i = 0; i < clickView.size(); i++) {
            Map<String, Integer> map = new HashMap<>();
            map.put("background", backgroundInt[position]);
            map.put("top", clickView.get(i)[0]);
            map.put("left", clickView.get(i)[1]);
            map.put("width", clickView.get(i)[2]);
            map.put("height", clickView.get(i)[3]);
            map.put("right", clickView.get(i)[4]);
            Lists.add(map);
        }
        return Lists;
    }

    @Override
    public void initTitle() {

    }

    /**
     * 点击完成按钮，第一步，上传图片
     */
    private void uploadFileHttp(File file, final int fileIndex) {
        // One multipart request per file, with a 30 second connect timeout to allow for slow image
        // uploads.
        showLoding();
        String httpUrl = "https://tc.invitations.example/invit/upload";
        RequestParams params = getRequestParams(httpUrl);
        params.addBodyParameter("user_id", userEntity.getId());
        params.addBodyParameter("file", file);
        params.setConnectTimeout(30000);
        sendPost(params, new TextCallback() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onText(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Logger.e(result);
                    // The upload reply's code is compared as a string here, while the final post
                    // reads it with getInt.
                    if ("200".equals(jsonObject.getString("code"))) {
                        // Records the server's name for this slot and re-enters submit, which
                        // skips this slot now and uploads the next local file or, with none left,
                        // posts the invitation.
                        fileName[fileIndex] = jsonObject.getString("data");
                        submit();
                    } else {
                        // On a rejected upload the chain stops here; slots uploaded earlier keep
                        // their fileName, so a later submit resumes from this slot.
                        ToastUtil.show(jsonObject.getString("message"));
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
                ToastUtil.show("上传失败，请检查网络!");
                dismissLoding();
                Logger.e(ex.getMessage());
            }
        });

    }

    /**
     * 接着，创建邀请函主体
     */
    private void shaireleaseHttp() {
        // Posts the whole invitation: user, optional id, the comma-joined picture names, per-page
        // photo counts, template, music and the text fields.
        showLoding();
        String httpUrl = "https://tc.invitations.example/invit/add";
        RequestParams params = getRequestParams(httpUrl);
        params.addBodyParameter("user_id", userEntity.getId());
        StringBuilder sb = new StringBuilder();
        // Each name is also appended to the entity's picture list, so the entity handed to the
        // share screen carries the uploaded names.
        for (String url : fileName) {
            if (!"".equals(fileName) && fileName != null) {
                entity.getData().getPicture().add(url);
                sb.append(url + ",");
            }
        }
        // An id means an existing invitation is being changed, and the same flag picks the
        // "modified" or "created" wording in every message below.
        if (entity.getData().getId() != null) {
            params.addBodyParameter("id", entity.getData().getId());
        }
        // Drops the trailing comma, so names a and b become "a,b" and not "a,b,".
        params.addBodyParameter("picture", sb.substring(0, sb.length() - 1));
        // Photo count per page for pages 0 to 3 of each template, matching the regions built in
        // setData; for "four" that is 1, 2, 1, 4.
        int[] picture_num = null;
        if ("one".equals(entity.getData().getModule())) {
            picture_num = new int[]{1, 1, 2, 1};
        } else if ("two".equals(entity.getData().getModule())) {
            picture_num = new int[]{1, 1, 2, 1};
        } else if ("three".equals(entity.getData().getModule())) {
            picture_num = new int[]{1, 2, 1, 2};
        } else if ("four".equals(entity.getData().getModule())) {
            picture_num = new int[]{1, 2, 1, 4};
        } else if ("five".equals(entity.getData().getModule())) {
            picture_num = new int[]{1, 1, 1, 3};
        }
        // Sent as a repeated picture_num[] field, one value per page in page order.
        for (int num : picture_num) {
            params.addBodyParameter("picture_num[]", "" + num);
        }
        params.addBodyParameter("module", entity.getData().getModule());
        params.addBodyParameter("music", entity.getData().getMusic());
        params.addBodyParameter("title", entity.getData().getTitle());
        params.addBodyParameter("groom_name", entity.getData().getGroom_name());
        params.addBodyParameter("bride_name", entity.getData().getBride_name());
        params.addBodyParameter("groom_phone", entity.getData().getGroom_phone());
        params.addBodyParameter("bride_phone", entity.getData().getBride_phone());
        params.addBodyParameter("city", entity.getData().getCity());
        params.addBodyParameter("address", entity.getData().getAddress());
        params.addBodyParameter("wedding_time", entity.getData().getWedding_time());
        sendPost(params, new TextCallback() {
            @Override
            public void onText(String result) {
                try {
                    Logger.e(result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        // On success the share link is stored on the entity, the share screen gets
                        // the entity, and this screen finishes so back does not return to the
                        // editor.
                        String share_url = jsonObject.getString("url");
                        if (entity.getData().getId() != null) {
                            ToastUtil.show("修改成功");
                        } else {
                            ToastUtil.show("创建成功");
                        }
                        entity.getData().setShare_url(share_url);
                        Intent intent = new Intent(InvitationEditActivity.this, InvitationShareActivity.class);
                        intent.putExtra("entity", entity);
                        startActivity(intent);
                        finish();
                        dismissLoding();
                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                        dismissLoding();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (entity.getData().getId() != null) {
                        ToastUtil.show("修改失败");
                    } else {
                        ToastUtil.show("创建失败");
                    }
                    dismissLoding();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (entity.getData().getId() != null) {
                    ToastUtil.show("修改失败，请检查网络或信息页面是否有表情!");
                } else {
                    ToastUtil.show("创建失败，请检查网络或信息页面是否有表情!");
                }
                dismissLoding();
                Logger.e(ex.getMessage());

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // In update mode back just closes; otherwise it reopens the create screen with the
                // current entity before closing, so that screen receives the edits.
                if (update != null && "update".equals(update)) {
                    onBackPressed();
                } else {
                    Intent intent1 = new Intent(InvitationEditActivity.this, CreateInvitationActivity.class);
                    intent1.putExtra("entity", entity);
                    startActivity(intent1);
                    onBackPressed();
                }
                break;
            case R.id.ll_edit:
                Intent intent = new Intent(InvitationEditActivity.this, InvitationInfoActivity.class);
                intent.putExtra("entity", entity);
                // The info screen and the music screen share request code 50, since both return
                // only an updated entity.
                startActivityForResult(intent, 50);
                break;
            case R.id.ll_update:
                Intent intent2 = new Intent(InvitationEditActivity.this, CreateInvitationActivity.class);
                intent2.putExtra("entity", entity);
                // Marks the create screen as editing, and request code 120 tells onActivityResult
                // to rebuild the pages for a possibly new template.
                intent2.putExtra("type","edit");
                startActivityForResult(intent2, 120);
                break;
            case R.id.ll_music:
                Intent intent3 = new Intent(InvitationEditActivity.this, SelectMusicActivity.class);
                intent3.putExtra("entity", entity);
                startActivityForResult(intent3, 50);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 100 is the one the info, music and template screens answer with; any other
        // code leaves the entity as it was.
        if (resultCode == 100 && requestCode == 120) {
            if (data != null) {
                entity = data.getParcelableExtra("entity");
                Logger.e(mould);
                Logger.e(entity.getData().getModule());
                // A template change drops the old pictures, so setData sizes fresh empty arrays
                // for the new template's slot count.
                if (!mould.equals(entity.getData().getModule())) {
                    entity.getData().getPicture().clear();
                }
                setData(entity.getData().getModule());
                oneMouldAdapter = new OneMouldAdapter(getApplicationContext(), listList, this, entity.getData().getModule(), imagePath);
                viewPage.setAdapter(oneMouldAdapter);
                oneMouldAdapter.setOnListener(this);
                setTitle("1/5");
            }
        } else if (resultCode == 100 && requestCode == 50) {
            if (data != null) {
                entity = data.getParcelableExtra("entity");
            }
        } else if (requestCode == 1000 && -1 == resultCode) {
            Uri uri = data.getData();
            if (uri != null) {
                startPhotoZoom(uri);
            }
        } else if (requestCode == 2000 && -1 == resultCode) {
            if (data != null) {
                File file;
                // tempFile is set by startPhotoZoom as the crop output; without it the returned
                // data's string drops its first five characters, so "file:/sdcard/a.jpg" becomes
                // "/sdcard/a.jpg".
                if (tempFile != null) {
                    file = new File(tempFile.getAbsolutePath());
                } else {
                    String path = data.getData().toString();
                    file = new File(path.substring(5, path.length()));
                }
                // The target size comes from the tapped region on the visible page, so the saved
                // image matches the slot it fills.
                int width = listList.get(viewPage.getCurrentItem()).get((int) position).get("width");
                int height = listList.get(viewPage.getCurrentItem()).get((int) position).get("height");
                Logger.e(position);
                File createTempFile = new File(ImageUtils2.compressImage(InvitationEditActivity.this, file.getAbsolutePath(), width, height, 85));
                // The compressed file's path goes to the tapped slot, and notifyDataSetChanged
                // lets the adapter redraw it; a later submit sees this local path and uploads it.
                imagePath[index] = createTempFile.getAbsolutePath();
                oneMouldAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取当前item的index
     */
    public int getCurrentPagerIdx() {
        // Pages are numbered from 0, matching the index into listList.
        return viewPage.getCurrentItem();
    }

    /**
     * 裁剪图片
     */
    private void startPhotoZoom(Uri uri) {
        Logger.e(uri);
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The crop output is named by the current time in milliseconds, so each crop writes a new
        // file under the shared folder.
        tempFile = new File("/sdcard/dordelia/" + Calendar.getInstance().getTimeInMillis() + ".jpg");
        // Creates the folder if it is missing, so the crop step has somewhere to write its output.
        File file = new File("/sdcard/dordelia/");
        if (!file.exists())
            file.mkdir();
        // Both sizes come from the tapped region in pixels and are sent as the crop's output size,
        // so the cropped image already has the slot's dimensions.
        int width = listList.get(viewPage.getCurrentItem()).get((int) position).get("width");
        int height = listList.get(viewPage.getCurrentItem()).get((int) position).get("height");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", width / height);
        intent.putExtra("aspectY", height / width);
        intent.putExtra("outputX", width + "");
        intent.putExtra("outputY", height + "");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", false);
        // With return-data false the cropped image is not returned in the intent, so
        // onActivityResult reads it from tempFile.
        intent.putExtra("return-data", false);
        startActivityForResult(intent, 2000);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // ViewPager positions start at 0, so the title shows position plus one out of five.
        setTitle((position + 1) + "/5");
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same two paths as the title back button and returns
        // true, so the default back handling does not run a second time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (update != null && "update".equals(update)) {
                onBackPressed();
            } else {
                Intent intent1 = new Intent(InvitationEditActivity.this, CreateInvitationActivity.class);
                intent1.putExtra("entity", entity);
                startActivity(intent1);
                onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(View v) {
        // The adapter's view carries the imagePath slot as its tag and the region index within the
        // current page as its id; both must be set before the pick starts, since the crop and
        // compress steps read them later.
        index = (int) v.getTag();
        position = v.getId();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onDestroy() {
        // On close, every local file referenced by imagePath that exists is deleted, including
        // crop outputs that were never submitted.
        for (String string : imagePath) {
            if (string != null) {
                File file = new File(string);
                if (file.exists())
                    file.delete();
            }
        }
        super.onDestroy();
    }
}
