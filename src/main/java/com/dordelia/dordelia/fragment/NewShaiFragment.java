/*
 * Shows a paged feed of posts in a ListView, lets the user comment on a post or reply to a comment
 * inline, share a post through WeChat, and open a photo picker to publish a new post. When the
 * fragment resumes while visible, it resets the page counter to 1. If a user id exists, it first
 * fetches the profile on a background thread, and the handler stores the display name before
 * requesting the feed; otherwise it requests the feed directly. Feed responses reach mHandler as
 * message 4, which fills the shared list, rebuilds the adapter and ends the pull-to-refresh state.
 * Many views, the page counter and the comment-target fields are public static, so every instance
 * shares them and code outside this class can read and change them.
 */
package com.dordelia.dordelia.fragment;

import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.init.MyBaseActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.cameralibrary.model.CameraSdkParameterInfo;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.HomePageActivity;
import com.dordelia.dordelia.adapter.NewShaiListAdapter;
import com.dordelia.dordelia.entity.NewShaiEntity;
import com.dordelia.dordelia.entity.ShaiCommentEntity;
import com.dordelia.dordelia.httpcallback.MyCallback;
import com.dordelia.dordelia.activity.ReleaseShaiActivity;
import com.dordelia.dordelia.util.RequestByHttpPost;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.PullToRefreshLayout;
import com.dordelia.dordelia.view.ShowDeleDialog;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NewShaiFragment extends BaseFrament {
    /**
     * Backs the adapter. A page-1 response or a pull refresh replaces its contents, later pages
     * are appended, and posi indexes into it when commenting or sharing.
     */
    private List<NewShaiEntity> list;
    /**
     * Rebuilt on every feed response rather than notified, so it always wraps the current list.
     */
    public static NewShaiListAdapter adapter;
    private ImageView ll_fabu;
    public static ListView shai_list_all;

    /**
     * Loading overlay shown while the feed request runs; a click on it only shows a wait toast.
     */
    private LinearLayout zhuan;
    /**
     * Overlay shown while a comment is being submitted and hidden on every outcome of that
     * request.
     */
    public static LinearLayout qingqiu_zhuan;

    public static ImageView datu_image;
    /**
     * Large-image container; a click on it, on the single image or on any gallery item hides it.
     */
    public static RelativeLayout rl_datu_image;

    // 分享到
    public static LinearLayout ll_fenxiangdao_xia;
    private LinearLayout ll_fenxiang_weixin, ll_fenxiang_pengyouquan;

    public static Gallery viewpage_datu;

    /**
     * Row index into NewShaiListAdapter.moreIsSelect and IsSelect used by the scroll listener; a
     * pull refresh resets it to 0.
     */
    public static int selectPosition;
    /**
     * Scroll-to-top button, visible only while the first visible row is not row 0.
     */
    private ImageView iv_zhiding;

    // 发表意见
    public static LinearLayout ll_shai_content;
    public static EditText et_content;
    public static Button btn_send_content;
    private RelativeLayout shai_all;

    public static int posi;// 标记评论点哪个位置
    /**
     * When this is "1" the send button posts a comment on the post; any other value sends a type
     * "2" reply to comment commentListIndex of post posi.
     */
    public static String commentType;// 标记评论情况
    public static int commentListIndex; // 标记评论子e点击停位置

    /**
     * Created and registered again on each share.
     */
    private IWXAPI wxApi;

    /**
     * Created on the thread that builds the fragment and handles only what 4 (feed page) and 8
     * (user profile); the response text always travels in the "value" bundle entry.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            String result = msg.getData().getString("value");
            switch (msg.what) {

                case 4:
                    // The network reply can arrive after the view is destroyed, and the
                    // findViewById calls below would then throw on a null view.
                    if (getView() == null) {
                        break;
                    }
                    try {
                        JSONObject rsobj = new JSONObject(result);
                        JSONArray array = new JSONArray(
                                rsobj.getString("result"));
                        // Page 1 replaces the list and later pages append, so index must still
                        // hold the page number that was requested.
                        if (index == 1) {
                            list.clear();
                        }
                        for (int i = 0; i < array.length(); i++) {
                            NewShaiEntity entity = new NewShaiEntity();
                            List<ShaiCommentEntity> comments = new ArrayList<ShaiCommentEntity>();
                            JSONObject object = array.getJSONObject(i);
                            entity.setId(object.getString("id"));
                            entity.setUid(object.getString("uid"));
                            entity.setUname(object.getString("uname"));
                            entity.setContent(object.getString("content"));
                            entity.setTime(object.getString("time"));
                            entity.setCity(object.getString("city"));
                            entity.setImage_num(object.getString("image_num"));
                            // A single-image post carries width, height and one "image" value; any
                            // other post carries parallel "images" and "thumb" arrays instead.
                            if ("1".equals(object.getString("image_num"))) {
                                entity.setWidth(object.getString("width"));
                                entity.setHeight(object.getString("height"));
                            }
                            entity.setIszan(object.getString("iszan"));
                            entity.setPhoto(object.getString("photo"));
                            entity.setComment_count(object.getString("comment_count"));
                            if (!"1".equals(entity.getImage_num())) {
                                JSONArray image_array = new JSONArray(object
                                        .getString("images"));
                                List<String> image_list = new ArrayList<String>();
                                for (int j = 0; j < image_array.length(); j++) {
                                    image_list
                                            .add(image_array.get(j).toString());
                                }

                                JSONArray thumb_array = new JSONArray(object
                                        .getString("thumb"));
                                List<String> thumb_list = new ArrayList<String>();
                                for (int j = 0; j < thumb_array.length(); j++) {
                                    thumb_list.add(thumb_array.get(j)
                                            .toString());
                                }
                                entity.setImagesList(image_list);
                                entity.setThumbList(thumb_list);
                            } else {
                                entity.setImage(object.getString("image"));
                            }
                            JSONArray zan_array = new JSONArray(object
                                    .getString("zan"));
                            List<String> zanlist = new ArrayList<String>();
                            System.out.println(zan_array.length());
                            for (int j = 0; j < zan_array.length(); j++) {
                                zanlist.add(zan_array.get(j).toString());
                            }
                            entity.setZan(zanlist);
                            JSONArray array2 = new JSONArray(object
                                    .getString("comments"));
                            for (int j = 0; j < array2.length(); j++) {
                                JSONObject object2 = array2.getJSONObject(j);
                                ShaiCommentEntity shaiEntity;
                                // Type "2" is a reply, which also names the replied-to user. A
                                // missing key or a JSON null both make isNull true, so the name
                                // falls back to "匿名".
                                if ("2".equals(object2.getString("type"))) {
                                    shaiEntity = new ShaiCommentEntity(object2
                                            .getString("id"), object2
                                            .getString("sid"), object2
                                            .getString("uid"), object2
                                            .getString("type"), object2
                                            .getString("cid"), object2
                                            .getString("comment"), object2
                                            .getString("user_name"));
                                    if (!object2.isNull("c_user_name"))
                                        shaiEntity.setC_user_name(object2
                                                .getString("c_user_name"));
                                    else
                                        shaiEntity.setC_user_name("匿名");
                                } else {
                                    shaiEntity = new ShaiCommentEntity(object2
                                            .getString("id"), object2
                                            .getString("sid"), object2
                                            .getString("uid"), object2
                                            .getString("type"), object2
                                            .getString("cid"), object2
                                            .getString("comment"), object2
                                            .getString("user_name"));
                                }
                                comments.add(shaiEntity);
                            }
                            entity.setComments(comments);
                            list.add(entity);
                        }
                        // 刷新
                        ((PullToRefreshLayout) getView().findViewById(
                                R.id.refresh_view))
                                .setOnRefreshListener(new MyListener(
                                        getActivity()));
                        // A fresh adapter resets the scroll position, so the selection jumps to
                        // row (index - 1) * 10. For example, page 3 lands on row 20, the first row
                        // of that page if pages hold ten posts.
                        adapter = new NewShaiListAdapter(getActivity(), list,
                                getActivity());
                        shai_list_all.setAdapter(adapter);
                        shai_list_all.setSelection((index - 1) * 10);
                        zhuan.setVisibility(View.GONE);
                        if ((PullToRefreshLayout) getView().findViewById(
                                R.id.refresh_view) != null) {
                            if (index == 1)
                                ((PullToRefreshLayout) getView().findViewById(
                                        R.id.refresh_view)).refreshFinish(0);
                            else
                                ((PullToRefreshLayout) getView().findViewById(
                                        R.id.refresh_view)).loadmoreFinish(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        zhuan.setVisibility(View.GONE);
                        finishRefresh();
                    }
                    break;

                // Profile reply. An empty name or the literal string "null" falls back to the
                // phone number, and only a successful parse goes on to load the feed.
                case 8:
                    try {
                        JSONObject rsobj = new JSONObject(result);
                        JSONObject object = new JSONObject(
                                rsobj.getString("result"));
                        if ("".equals(object.getString("name"))
                                || object.getString("name") == null
                                || "null".equals(object.getString("name"))) {
                            MyBaseActivity.userEntity.setName(object
                                    .getString("phone"));

                        } else {
                            MyBaseActivity.userEntity.setName(object
                                    .getString("name"));
                        }

                        orderListHttp();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };
    /**
     * One-based page number sent as the p parameter. It is static, so all instances share it;
     * refresh and resume set it to 1, and load-more increments it.
     */
    public static int index = 1;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState)
    {
        // Inflating with a null root means the layout root's own layout parameters are not applied
        // against the container.
        return inflater.inflate(R.layout.new_shai_fragment, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KLog.e("创建晒");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onHiddenChanged also calls this method, and the isHidden check keeps a hidden fragment
        // from loading the feed when its activity resumes.
        if (!isHidden()) {
            index = 1;
            //获取订单
            if (!"".equals(MyBaseActivity.getUserId_2())
                    && MyBaseActivity.getUserId_2() != null) {
                selectDetailHttp();
            } else {
                orderListHttp();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again reuses the resume path, which reloads page 1.
        if (hidden == false) {
            onResume();
        }
    }

    /**
     * Binds every view and listener and leaves the loading overlay visible until the first feed
     * response or error hides it.
     */
    private void init(View view) {
        list = new ArrayList<NewShaiEntity>();
        ll_fabu = (ImageView) view.findViewById(R.id.ll_fabu);

        shai_list_all = (ListView) view.findViewById(R.id.shai_list_all);

        zhuan = (LinearLayout) view.findViewById(R.id.zhuan);
        qingqiu_zhuan = (LinearLayout) view.findViewById(R.id.qingqiu_zhuan);

        datu_image = (ImageView) view.findViewById(R.id.datu_image);
        rl_datu_image = (RelativeLayout) view.findViewById(R.id.rl_datu_image);

        ll_fenxiangdao_xia = (LinearLayout) view
                .findViewById(R.id.ll_fenxiangdao_xia);
        ll_fenxiang_weixin = (LinearLayout) view
                .findViewById(R.id.ll_fenxiang_weixin);
        ll_fenxiang_pengyouquan = (LinearLayout) view
                .findViewById(R.id.ll_fenxiang_pengyouquan);

        viewpage_datu = (Gallery) view.findViewById(R.id.viewpage_datu);
        iv_zhiding = (ImageView) view.findViewById(R.id.iv_zhiding);
        // 评论
        ll_shai_content = (LinearLayout) view
                .findViewById(R.id.ll_shai_content);
        et_content = (EditText) view.findViewById(R.id.et_content);
        btn_send_content = (Button) view.findViewById(R.id.btn_send_content);

        shai_all = (RelativeLayout) view.findViewById(R.id.shai_all);

        // Only logs key events; returning false lets the EditText handle the key normally.
        et_content.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                KLog.e(v.toString());
                KLog.e(keyCode);
                KLog.e(event.getCharacters());
                return false;
            }
        });

        iv_zhiding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shai_list_all.setSelection(0);
            }
        });

        zhuan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Toast.makeText(getActivity(), "正在加载数据，请稍后！", 1000).show();
            }
        });

        qingqiu_zhuan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "正在提交数据，请稍后！", 1000).show();
            }
        });

        // 分享到微信
        ll_fenxiang_weixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flag 0 sends the share to a chat session and flag 1 sends it to the timeline;
                // the panel closes either way.
                wechatShare(0);
                ll_fenxiangdao_xia.setVisibility(View.GONE);
            }
        });

        // 分享到朋友圈
        ll_fenxiang_pengyouquan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                wechatShare(1);
                ll_fenxiangdao_xia.setVisibility(View.GONE);
            }
        });

        // 多图大图浏览，点击后关闭
        viewpage_datu
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        rl_datu_image.setVisibility(View.GONE);
                    }
                });

        // 单张大图，点击后关闭
        datu_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_datu_image.setVisibility(View.GONE);
            }
        });

        // 点击空白处大图消失
        rl_datu_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_datu_image.setVisibility(View.GONE);
            }
        });

        ll_fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing needs a user id; without one, the login dialog is shown instead of
                // the picker.
                if (!"".equals(MyBaseActivity.getUserId_2())
                        && MyBaseActivity.getUserId_2() != null) {
                    CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
                    mCameraSdkParameterInfo.setSingle_mode(false);

                    mCameraSdkParameterInfo.setShow_camera(true);
                    // The picker runs in multi-select mode with the camera shown, up to nine
                    // images, and cropping and filters enabled.
                    mCameraSdkParameterInfo.setMax_image(9);

                    mCameraSdkParameterInfo.setCroper_image(true);
                    mCameraSdkParameterInfo.setFilter_image(true);

                    Intent intent = new Intent();
                    intent.setClassName(getActivity(),
                            "com.example.cameralibrary.PhotoPickActivity");
                    Bundle b = new Bundle();
                    b.putSerializable(
                            "extra_camerasdk_parameter",
                            mCameraSdkParameterInfo);
                    intent.putExtras(b);
                    // Request code 200 is the one onActivityResult checks before forwarding the
                    // picked images.
                    startActivityForResult(intent, 200);
                } else {
                    DialogUtil.goToLogin(getActivity());
                }

            }
        });

        btn_send_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Length is counted in UTF-16 units of the raw text, so whitespace-only input
                // passes this check; above 140 units the input is rejected with a dialog.
                if (et_content.getText().toString().length() == 0) {
                    new ShowDeleDialog(getActivity(), null, "确定", "取消", "提示",
                            "评论不能为空").show();
                    hideInput(getActivity().getApplicationContext(), et_content);
                } else if (et_content.getText().toString().length() > 140) {
                    new ShowDeleDialog(getActivity(), null, "确定", "取消", "提示",
                            "评论最多发140个字!").show();
                    hideInput(getActivity().getApplicationContext(), et_content);
                } else {
                    // A top-level comment sends no cid or user name. A reply passes the target
                    // comment's id as cid and its user_name so the new entry can show whom it
                    // answers.
                    if ("1".equals(commentType)) {
                        UpdatePersonageHttp(commentType, list.get(posi).getId(),
                                "", et_content.getText().toString(), posi, "");
                    } else {
                        UpdatePersonageHttp(
                                "2",
                                list.get(posi).getId(),
                                list.get(posi).getComments()
                                        .get(commentListIndex).getId(),

                                et_content.getText().toString(),
                                posi,
                                list.get(posi).getComments()
                                        .get(commentListIndex).getUser_name());
                    }
                }
            }
        });

        shai_list_all.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_FLING) {// 飞速滑动
                    // Both the array and the slot at selectPosition are checked for null;
                    // selectPosition must still be within the array's bounds.
                    if (NewShaiListAdapter.moreIsSelect != null && NewShaiListAdapter.moreIsSelect[selectPosition] != null) {
                        NewShaiListAdapter.moreIsSelect[selectPosition]
                                .setChecked(false);
                        ll_fenxiangdao_xia.setVisibility(View.GONE);
                    }

                    hideInput(getActivity().getApplicationContext(), et_content);

                } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {// 滑动

                    if (NewShaiListAdapter.moreIsSelect != null && NewShaiListAdapter.moreIsSelect[selectPosition] != null) {
                        NewShaiListAdapter.moreIsSelect[selectPosition]
                                .setChecked(false);
                        ll_fenxiangdao_xia.setVisibility(View.GONE);

                        // Slides the row's IsSelect view right by its own width over 100 ms, and
                        // the listener hides it once the slide ends.
                        TranslateAnimation ta = new TranslateAnimation(
                                Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, 1.0f,
                                Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, 0.0f);
                        ta.setDuration(100);
                        ta.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation arg0) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation arg0) {
                            }

                            @Override
                            public void onAnimationEnd(Animation arg0) {
                                NewShaiListAdapter.IsSelect[selectPosition]
                                        .setVisibility(View.GONE);
                            }
                        });

                        NewShaiListAdapter.IsSelect[selectPosition]
                                .setAnimation(ta);
                        ta.start();

                    }
                    // Any touch scroll, with or without a checked toggle, closes the keyboard and
                    // the comment bar.
                    hideInput(getActivity().getApplicationContext(),
                            et_content);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Row 0 visible means the list is already at the top, so the button is hidden.
                if (firstVisibleItem == 0) {
                    iv_zhiding.setVisibility(View.GONE);
                } else {
                    iv_zhiding.setVisibility(View.VISIBLE);
                }
            }
        });

        zhuan.setVisibility(View.VISIBLE);
    }

    // 当评论框输入完了以后调用
    public static void hideInput(Context context, View view) {
        InputMethodManager madn = (InputMethodManager) context
                .getSystemService("input_method");
        madn.hideSoftInputFromWindow(view.getWindowToken(), 0);

        ll_shai_content.setVisibility(View.GONE);
    }

    // 发表评论
    private void UpdatePersonageHttp(final String type, final String id,
                                     final String cid, final String comment, final int position,
                                     final String uname) {
        hideInput(getActivity().getApplicationContext(), et_content);

        qingqiu_zhuan.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams(
                "http://api.photoshare.example/ios.php?g=Android&m=shainews&a=shaicomment");
        // Allows up to 20 seconds to connect before onError runs.
        params.setConnectTimeout(20000);

        params.addBodyParameter("uid", MyBaseActivity.getUserId_2());
        params.addBodyParameter("comment", comment);

        params.addBodyParameter("id", id);
        params.addBodyParameter("type", type);

        if ("2".equals(type)) {
            params.addBodyParameter("cid", cid);
        }

        x.http().post(params, new MyCallback() {

            @Override
            public void onSucces(String result) {
                // Read before parsing so that position can be turned into a child index among the
                // rows currently shown.
                int visiblePosition = shai_list_all.getFirstVisiblePosition();
                try {
                    JSONObject commentobj = new JSONObject(result);

                    // A result of "no" means the server refused the comment; nothing is added and
                    // no toast is shown, but the overlay below is still hidden. Any other result
                    // is taken as the new comment's id.
                    if (!"no".equals(commentobj.getString("result"))) {
                        if ("1".equals(type)) {
                            Toast.makeText(getActivity(), "评论成功！", 1000).show();
                            ShaiCommentEntity entity = new ShaiCommentEntity(commentobj.getString("result"), id, "", "1", "", comment, MyBaseActivity.userEntity.getName());
                            entity.setUser_name(MyBaseActivity.userEntity.getName());
                            entity.setType("1");
                            entity.setComment(comment);
                            // The new comment is inserted at index 0, so the newest comment always
                            // appears first in that post's list.
                            list.get(position).getComments().add(0, entity);
                        } else {
                            Toast.makeText(getActivity(), "回复成功！", 1000).show();

                            ShaiCommentEntity entity = new ShaiCommentEntity(commentobj.getString("result"), id, "", "2", cid, comment, MyBaseActivity.userEntity.getName());
                            entity.setUser_name(MyBaseActivity.userEntity.getName());

                            entity.setC_user_name(uname);
                            entity.setType("2");
                            entity.setComment(comment);

                            list.get(position).getComments().add(0, entity);
                        }
                        // ListView children cover only the visible rows. For example, post 7 with
                        // first visible row 5 is child 2; a post above the visible range is
                        // skipped.
                        if (position - visiblePosition >= 0) {
                            View view = shai_list_all.getChildAt(position
                                    - visiblePosition);
                            NewShaiListAdapter.updateView(view, position);
                        }
                    }
                    qingqiu_zhuan.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "评论失败!", 1000).show();
                    qingqiu_zhuan.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(getActivity(), "评论失败!", 1000).show();
                qingqiu_zhuan.setVisibility(View.GONE);
            }

        });
    }

    // 进来查看是否有头像和用户名
    public void selectDetailHttp() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String result = RequestByHttpPost.doPost(params,
                            "http://api.photoshare.example/ios.php?g=Android&m=User&a=userinfo&uid="
                                    + MyBaseActivity.getUserId_2());
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("value", result);
                    msg.what = 8;
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any exception the feed is still loaded, on the handler's thread, so a
                    // failed profile lookup does not leave the list empty.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            orderListHttp();
                        }
                    });
                }
            }
        }).start();
    }

    // 获取订单
    public void orderListHttp() {
        String url;
        if ("".equals(MyBaseActivity.getUserId_2()) || MyBaseActivity.getUserId_2() == null) {
            url = "http://api.photoshare.example/ios.php?g=Android&m=shainews&a=shailist"
                    + "&p=" + index;

        } else {
            url = "http://api.photoshare.example/ios.php?g=Android&m=shainews&a=shailist&uid="
                    + MyBaseActivity.getUserId_2() + "&p=" + index;
        }
        RequestParams params = new RequestParams(url);
        params.setCacheSize(0);
        x.http().get(params, new MyCallback() {

            @Override
            public void onSucces(String result) {
                Message msg = mHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("value", result);
                msg.what = 4;
                msg.setData(data);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onStarted() {
                super.onStarted();
                // The overlay reappears for every page request, including refresh and load-more.
                zhuan.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtil.show("首页请求失败");
                zhuan.setVisibility(View.GONE);
                finishRefresh();
                // Undoes the increment from onLoadMore so a retry asks for the same page. For
                // example, failing page 3 sets index back to 2, and the next load-more requests 3
                // again; page 1 is never decremented.
                if (index > 1) {
                    index--;
                }
            }

        });
    }

    /**
     * Closes the pull header when index is 1 and the load-more footer otherwise, matching how the
     * success path picks between them. It does nothing once the view is gone.
     */
    private void finishRefresh() {
        View view = getView();
        if (view == null) {
            return;
        }
        PullToRefreshLayout layout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        if (layout != null) {
            if (index == 1)
                layout.refreshFinish(0);
            else
                layout.loadmoreFinish(0);
        }
    }

    /**
     * 刷新监听
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {
        private Context context;

        public MyListener() {
        }

        public MyListener(Context context) {
            this.context = context;
        }

        /**
         * Swaps in a new list, while the old adapter keeps its reference until the reply rebuilds
         * it, and clears the adapter's toggle array and selectPosition so stale row indexes are
         * not used. It then reloads from page 1.
         */
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            list = new ArrayList<NewShaiEntity>();
            NewShaiListAdapter.moreIsSelect = null;
            selectPosition = 0;
            index = 1;
            orderListHttp();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // The page counter moves first, and orderListHttp reads it when building the URL; the
            // error path steps it back.
            index++;
            orderListHttp();
        }
    }

    /**
     * Builds a webpage message that links to the post at posi, uses an app drawable as the
     * thumbnail and picks the scene from flag. The current time in milliseconds serves as the
     * transaction id, so each request gets its own value.
     */
    private void wechatShare(int flag) {
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = getShareHttp();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "寻拍－美美婚纱照怎能不晒";
        msg.description = "我在寻拍分享了我的婚纱照，你也赶紧来分享吧！";
        Bitmap thumb = BitmapFactory.decodeResource(getActivity().getResources(),
                R.drawable.touxiang_dordelia);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession :
                SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    private String getShareHttp() {
        // The code parameter is the MD5 hex of the post owner's uid wrapped between two fixed
        // strings.
        String code = "dordelia" + list.get(posi).getUid() + "owner@mail.example";
        String pic = "";
        // A single-image post gives one image URL; otherwise every image URL is joined with commas
        // and the trailing comma is removed. For example, images a and b give the base plus a, a
        // comma, then the base plus b, and an empty image list gives an empty string.
        if ("1".equals(list.get(posi).getImage_num())) {
            pic = "http://img.photoshare.example/" + list.get(posi).getImage();
        } else {
            StringBuffer sub = new StringBuffer();
            for (int i = 0; i < list.get(posi).getImagesList().size(); i++) {
                sub.append("http://img.photoshare.example/" +
                        list.get(posi).getImagesList().get(i) + ",");
            }
            pic = sub.length() > 0 ? sub.substring(0, sub.length() - 1) : "";
        }
        System.out.println(pic);
        String url =
                "http://photoshare.example/ios.php?g=Android&m=Coupons&a=bask&user_id=" +
                        list.get(posi).getUid() + "&code=" + getMD5Str(code) +
                        "&time=" + list.get(posi).getTime() + "&pic=" + pic;
        System.out.println(url);
        return url;
    }

    /**
     * Each char is cast to a byte, keeping only its low 8 bits, before hashing. Each digest byte
     * becomes two lowercase hex digits, so 0x0A becomes "0a" and the result has 32 characters. Any
     * exception makes the method return an empty string.
     */
    private String getMD5Str(String str) {

        MessageDigest messageDigest = null;

        try {

            messageDigest = MessageDigest.getInstance("MD5");

            char[] charArray = str.toCharArray();
            byte[] byteArray = new byte[charArray.length];
            for (int i = 0; i < charArray.length; i++) {
                byteArray[i] = (byte) charArray[i];
            }
            byte[] result = messageDigest.digest(byteArray);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < result.length; i++) {
                int val = (result[i] & 0xFF);
                if (val < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(val));
            }
            String tempStr = sb.toString();
            return tempStr;

        } catch (Exception e) {
            e.printStackTrace();

        }

        return "";

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the picker's extras to ReleaseShaiActivity only when the picker with request
        // code 200 returned OK with a data intent; any other result is ignored.
        if (resultCode == Activity.RESULT_OK &&
                requestCode == 200 &&
                resultCode == Activity.RESULT_OK && null != data) {
            Intent intent = new Intent(getActivity(), ReleaseShaiActivity.class);
            intent.putExtras(data.getExtras());
            startActivity(intent);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
