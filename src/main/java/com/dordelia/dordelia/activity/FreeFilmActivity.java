/*
 * Shows the invite-friends free-photo campaign screen and drives it from one server response.
 * sendHttp posts the user's phone number and stores the parsed MianPaiEntity in entity. That
 * response fills the package carousel, the user and helper avatars and the action button, and
 * decides whether the user must first bind an account on the WEIXIN platform. Binding runs as a
 * chain: onLogin asks for WEIXIN profile info, then WXBinDingActivity is opened for result 200,
 * and a reported success reloads through sendHttp. In the redeem state the button opens
 * MianPaiDialog, whose onSubmit places the free order through sendGoodsHttp.
 */
package com.dordelia.dordelia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.entity.MianPaiEntity;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.myinterface.PopupWindowClickListener;
import com.dordelia.dordelia.popupwindow.SharePopup;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ShareMediaUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.dialog.MianPaiDialog;
import com.dordelia.dordelia.view.dialog.WXLoginDialog;
import com.dordelia.dordelia.view.itemdecoration.MyLinearItemDecoration;

import com.log.util.Logger;

import java.util.Map;

import me.shaohui.bottomdialog.BottomDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * Acts as the button listener for both MianPaiDialog (onSubmit) and WXLoginDialog (onLogin,
 * onCencle). All views below are injected by id and are only filled after sendHttp returns.
 */
public class FreeFilmActivity extends MyBaseActivity implements MianPaiDialog.onBtnClickListener, WXLoginDialog.onBtnClickListener {

    @ViewInject(R.id.horizontal_wall)
    private RecyclerView horizontal_wall;
    @ViewInject(R.id.img_huodong)
    private ImageView imgHuodong;
    @ViewInject(R.id.tv_text_content)
    private TextView tv_text_content;
    @ViewInject(R.id.tv_button)
    private TextView tv_button;
    /**
     * Avatar slot one always shows the current user's own head image and nickname. Slots two to
     * six show helpers.
     */
    @ViewInject(R.id.iv_touxiang_one)
    private SimpleDraweeView iv_touxiang_one;
    @ViewInject(R.id.tv_name_one)
    private TextView tv_name_one;
    /**
     * Slots two to six show help_list entries 0 to 4, in that order, through oneIsShow to
     * fiveIsShow.
     */
    @ViewInject(R.id.iv_touxiang_two)
    private SimpleDraweeView iv_touxiang_two;
    @ViewInject(R.id.tv_name_two)
    private TextView tv_name_two;
    @ViewInject(R.id.iv_touxiang_three)
    private SimpleDraweeView iv_touxiang_three;
    @ViewInject(R.id.tv_name_three)
    private TextView tv_name_three;
    @ViewInject(R.id.iv_touxiang_four)
    private SimpleDraweeView iv_touxiang_four;
    @ViewInject(R.id.tv_name_four)
    private TextView tv_name_four;
    @ViewInject(R.id.iv_touxiang_five)
    private SimpleDraweeView iv_touxiang_five;
    @ViewInject(R.id.tv_name_five)
    private TextView tv_name_five;
    @ViewInject(R.id.iv_touxiang_six)
    private SimpleDraweeView iv_touxiang_six;
    @ViewInject(R.id.tv_name_six)
    private TextView tv_name_six;
    /**
     * 头像环
     */
    @ViewInject(R.id.iv_touxiang_huan_one)
    private ImageView iv_touxiang_huan_one;
    @ViewInject(R.id.iv_touxiang_huan_two)
    private ImageView iv_touxiang_huan_two;
    @ViewInject(R.id.iv_touxiang_huan_three)
    private ImageView iv_touxiang_huan_three;
    @ViewInject(R.id.iv_touxiang_huan_four)
    private ImageView iv_touxiang_huan_four;
    @ViewInject(R.id.iv_touxiang_huan_five)
    private ImageView iv_touxiang_huan_five;
    @ViewInject(R.id.iv_touxiang_huan_six)
    private ImageView iv_touxiang_huan_six;

    /**
     * Last parsed campaign response. The adapter, the button click handler, the helper slot
     * methods and sendGoodsHttp all read it, so none of them may run before the first successful
     * sendHttp.
     */
    private MianPaiEntity entity;
    /**
     * Created only when the response has bind_wx other than 1. onActivityResult checks it for null
     * because binding may finish without this dialog having been built.
     */
    private WXLoginDialog wxLoginDialog;
    /**
     * Created only when the button is tapped in status 2. sendGoodsHttp dismisses it, and
     * sendGoodsHttp is reached only through that dialog's onSubmit.
     */
    private MianPaiDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so whatever window setup it performs is in place before
        // the base activity builds its content.
        setFull();
        super.onCreate(savedInstanceState);
        // The top padding equals the status bar height, which keeps rl_view's content below the
        // status bar. The lookup needs the content view, so it runs after super.onCreate.
        int statusHeight = ScreenUtil.getStatusBarHeight(this);
        findViewById(R.id.rl_view).setPadding(0, statusHeight, 0, 0);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_free_film;
    }

    /**
     * Sets the screen title, then starts the only network load. Everything else on screen waits
     * for its response.
     */
    private void initView() {
        setTitle("邀请好友免费拍照");
        sendHttp();
    }

    @Override
    public void onSubmit(int taocanPosition, int saiquPosition) {
        sendGoodsHttp(taocanPosition, saiquPosition);
    }

    /**
     * Places a free order for the chosen package and city. deposit and is_free are fixed to "1",
     * and coupons_id is sent empty.
     */
    private void sendGoodsHttp(int taocanPosition, int saiquPosition) {
        // The selection dialog is closed before the request, so it is no longer visible while
        // loading shows and when a result toast appears.
        dialog.dismiss();
        RequestParams requestParams = getRequestParams("https://api.studio.example/orders/buy-new-goods");
        requestParams.addBodyParameter("deposit", "1");
        requestParams.addBodyParameter("coupons_id", "");
        requestParams.addBodyParameter("user_id", userEntity.getId());
        requestParams.addBodyParameter("photo_type", "0");
        // taocanPosition is used as a one-based index into goodsList. For example, taocanPosition
        // 1 sends the id and name of goodsList entry 0. saiquPosition, by contrast, indexes
        // cityList directly from zero.
        requestParams.addBodyParameter("goods_id", entity.getData().getGoodsList().get(taocanPosition - 1).getId());
        requestParams.addBodyParameter("is_free", "1");
        requestParams.addBodyParameter("city", entity.getData().getCityList().get(saiquPosition));
        requestParams.addBodyParameter("name", entity.getData().getGoodsList().get(taocanPosition - 1).getName());
        // The reply is parsed with JSONObject rather than Gson, because only code, data and
        // message are read.
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String s) {
                Logger.e(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    // On code 200 the "data" string is passed on as the order id. Loading is only
                    // dismissed on the failure branch, since success finishes this activity.
                    if (code == 200) {
                        String dataStr = jsonObject.getString("data");
                        ToastUtil.show("兑换成功！");
                        // The new screen gets the order id as "oid" and is_free 1. finish() then
                        // removes this screen, so Back does not return to a campaign that was
                        // already redeemed.
                        startActivity(new Intent(FreeFilmActivity.this, FlagAddMessageActivity.class).putExtra("oid", dataStr).putExtra("is_free", 1));
                        finish();
                    } else {
                        String message = jsonObject.getString("message");
                        ToastUtil.show(message);
                        dismissLoding();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                Logger.e(throwable.getMessage());
            }
        });
    }

    /**
     * Loads the campaign state and builds the whole screen from it. It runs again from
     * onActivityResult after binding succeeds, so every step here runs once per successful call.
     */
    private void sendHttp() {

        Logger.e("sendHttp");
        RequestParams requestParams = getRequestParams("https://api.studio.example/activity/photo-free");
        // The campaign is looked up by the user's phone number only.
        requestParams.addBodyParameter("mobile", userEntity.getPhone());
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String s) {
                Logger.e(s);
                // Gson fills entity before the code check, so entity is replaced even when the
                // server reports an error.
                entity = new Gson().fromJson(s, MianPaiEntity.class);
                if (entity.getCode() == 200) {
                    // The decoration is built with a spacing of 0. Gaps between cards come from
                    // the margins that the adapter sets instead.
                    horizontal_wall.addItemDecoration(new MyLinearItemDecoration(0.0F));
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FreeFilmActivity.this);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    horizontal_wall.setLayoutManager(linearLayoutManager);
                    TaoCanAdapter taoCanAdapter = new TaoCanAdapter();
                    horizontal_wall.setAdapter(taoCanAdapter);

                    // Picasso loads the rule image from rule_img into imgHuodong asynchronously.
                    Picasso.with(FreeFilmActivity.this).load(entity.getData().getRule_img()).into(imgHuodong);
                    // Status 1 means the user is still inviting, 2 means enough friends helped and
                    // redeeming is open, and 3 means already redeemed. Any other value leaves the
                    // text and button label as they are in the layout.
                    if (entity.getData().getStatus() == 1) {
                        tv_text_content.setText("分享微信邀5个好友，即可兑换一次免费拍摄资格！");
                        tv_button.setText("邀请好友");
                    } else if (entity.getData().getStatus() == 2) {
                        tv_text_content.setText("恭喜您，好友助力成功，现在即可兑换摄影套餐哦！");
                        tv_button.setText("兑换0元拍资格");
                    } else if (entity.getData().getStatus() == 3) {
                        tv_text_content.setText("您已经成功兑换过了哦！");
                        tv_button.setText("分享给好友参与免拍");
                    }
                    // Any bind_wx value other than 1 shows the login dialog instead of filling
                    // avatars and wiring the button, so the button does nothing until binding
                    // succeeds and sendHttp runs again.
                    if (entity.getData().getBind_wx() != 1) {
                        //强制弹出登录窗
                        wxLoginDialog = new WXLoginDialog(FreeFilmActivity.this, FreeFilmActivity.this);
                        // Returning true consumes every key, including Back, so the dialog cannot
                        // be dismissed by keys. The only ways out are onLogin leading to a
                        // successful bind, or onCencle.
                        wxLoginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                return true;
                            }
                        });
                        wxLoginDialog.show();
                    } else {
                        /**
                         * 1.1自己的头像和昵称
                         */
                        if (entity.getData().getHead_info().getHead_img().equals("")) {
                            // An empty head_img leaves the default avatar in place and hides the
                            // ring view for slot one. The nickname is shown in both cases.
                            tv_name_one.setText(entity.getData().getHead_info().getNickname());
                            iv_touxiang_huan_one.setVisibility(View.GONE);
                        } else {
                            iv_touxiang_one.setImageURI(ImageUtils2.buildImageUri(entity.getData().getHead_info().getHead_img()));
                            tv_name_one.setText(entity.getData().getHead_info().getNickname());
                        }
                        /**
                         * 1.2看几个显示几个好友
                         */
                        if (entity.getData().getHelp_list().size() == 1) {
                            // Each branch fills slots two up to the list size plus one. For
                            // example, 3 helpers fill slots two to four through oneIsShow,
                            // twoIsShow and threeIsShow. A list of 0 entries, or more than 5,
                            // fills no helper slot at all.
                            oneIsShow();
                        } else if (entity.getData().getHelp_list().size() == 2) {
                            oneIsShow();
                            twoIsShow();
                        } else if (entity.getData().getHelp_list().size() == 3) {
                            oneIsShow();
                            twoIsShow();
                            threeIsShow();
                        } else if (entity.getData().getHelp_list().size() == 4) {
                            oneIsShow();
                            twoIsShow();
                            threeIsShow();
                            fourIsShow();
                        } else if (entity.getData().getHelp_list().size() == 5) {
                            oneIsShow();
                            twoIsShow();
                            threeIsShow();
                            fourIsShow();
                            fiveIsShow();
                        }


                        tv_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //分享
                                if (entity.getData().getStatus() == 1 || entity.getData().getStatus() == 3) {
                                    // Status 1 and 3 share the same share popup. The content comes
                                    // from shareInfo, and the platform is chosen by which icon in
                                    // the popup is tapped.
                                    new SharePopup(FreeFilmActivity.this, new PopupWindowClickListener() {
                                        @Override
                                        public void onPopupClick(BottomDialog dialog, View view) {
                                            UMImage image;
                                            // An empty logo falls back to the bundled share_icon
                                            // drawable. Otherwise the logo path is turned into a
                                            // full URI by ImageUtils2.
                                            if ("".equals(entity.getData().getShareInfo().getLogo())) {
                                                image = new UMImage(FreeFilmActivity.this, R.drawable.share_icon);//资源文件
                                            } else {
                                                image = new UMImage(FreeFilmActivity.this, ImageUtils2.buildImageUri(entity.getData().getShareInfo().getLogo()).toString());
                                            }
                                            UMWeb web = new UMWeb(entity.getData().getShareInfo().getLink());
                                            web.setTitle(entity.getData().getShareInfo().getTitle());//标题
                                            web.setThumb(image);  //缩略图
                                            web.setDescription(entity.getData().getShareInfo().getDesc());//描述
                                            // Share results go to umShareListener, which only
                                            // shows toasts.
                                            ShareAction action = new ShareAction(FreeFilmActivity.this).withMedia(web).setCallback(umShareListener);
                                            // Only the three listed icon ids start a share
                                            // (WEIXIN, WEIXIN_CIRCLE and SINA). Any other id
                                            // leaves the action unused.
                                            switch (view.getId()) {
                                                case R.id.iv_weixin:
                                                    action.setPlatform(SHARE_MEDIA.WEIXIN).share();
                                                    break;
                                                case R.id.iv_pengyouquan:
                                                    Logger.e(getIntent().getStringExtra("url"));
                                                    action.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                                                    break;
                                                case R.id.iv_shre_sina:
                                                    action.setPlatform(SHARE_MEDIA.SINA).share();
                                                    break;
                                            }
                                        }
                                    });
                                } else if (entity.getData().getStatus() == 2) {
                                    //兑换0元拍
                                    dialog = new MianPaiDialog(FreeFilmActivity.this, FreeFilmActivity.this, FreeFilmActivity.this, entity);
                                    // The dialog receives entity so it can offer goodsList and
                                    // cityList. Its onSubmit comes back to this activity and calls
                                    // sendGoodsHttp.
                                    dialog.show();
                                }
                            }
                        });
                    }
                } else {
                    ToastUtil.show(entity.getMessage());
                }
                // Runs on both the success and the error-code branch. A thrown parse error would
                // skip it.
                dismissLoding();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On a network failure, loading stops and the base class error layout is shown in
                // place of the campaign.
                super.onError(throwable, b);
                Logger.e(throwable.getMessage());
                dismissLoding();
                showErrorLayout();
            }
        });
    }

    /**
     * 帮助免费自拍
     */
    private void oneIsShow() {
        // Fills slot two from help_list entry 0. The four methods below follow the same pattern:
        // helper entry n goes to slot n plus two. An empty head_img keeps the default avatar and
        // hides that slot's ring view.
        if (entity.getData().getHelp_list().get(0).getHead_img().equals("")) {
            tv_name_two.setText(entity.getData().getHelp_list().get(0).getNickname());
            iv_touxiang_huan_two.setVisibility(View.GONE);
        } else {
            iv_touxiang_two.setImageURI(ImageUtils2.buildImageUri(entity.getData().getHelp_list().get(0).getHead_img()));
            tv_name_two.setText(entity.getData().getHelp_list().get(0).getNickname());
        }
    }

    private void twoIsShow() {
        if (entity.getData().getHelp_list().get(1).getHead_img().equals("")) {
            tv_name_three.setText(entity.getData().getHelp_list().get(1).getNickname());
            iv_touxiang_huan_three.setVisibility(View.GONE);
        } else {
            iv_touxiang_three.setImageURI(ImageUtils2.buildImageUri(entity.getData().getHelp_list().get(1).getHead_img()));
            tv_name_three.setText(entity.getData().getHelp_list().get(1).getNickname());
        }
    }

    private void threeIsShow() {
        if (entity.getData().getHelp_list().get(2).getHead_img().equals("")) {
            tv_name_four.setText(entity.getData().getHelp_list().get(2).getNickname());
            iv_touxiang_huan_four.setVisibility(View.GONE);
        } else {
            iv_touxiang_four.setImageURI(ImageUtils2.buildImageUri(entity.getData().getHelp_list().get(2).getHead_img()));
            tv_name_four.setText(entity.getData().getHelp_list().get(2).getNickname());
        }
    }

    private void fourIsShow() {
        if (entity.getData().getHelp_list().get(3).getHead_img().equals("")) {
            tv_name_five.setText(entity.getData().getHelp_list().get(3).getNickname());
            iv_touxiang_huan_five.setVisibility(View.GONE);
        } else {
            iv_touxiang_five.setImageURI(ImageUtils2.buildImageUri(entity.getData().getHelp_list().get(3).getHead_img()));
            tv_name_five.setText(entity.getData().getHelp_list().get(3).getNickname());
        }
    }

    private void fiveIsShow() {
        if (entity.getData().getHelp_list().get(4).getHead_img().equals("")) {
            tv_name_six.setText(entity.getData().getHelp_list().get(4).getNickname());
            iv_touxiang_huan_six.setVisibility(View.GONE);
        } else {
            iv_touxiang_six.setImageURI(ImageUtils2.buildImageUri(entity.getData().getHelp_list().get(4).getHead_img()));
            tv_name_six.setText(entity.getData().getHelp_list().get(4).getNickname());
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so the UM SDK gets its own activity results (authorization and sharing)
        // whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Request code 200 is the one used when starting WXBinDingActivity in umAuthListener1.
        // Only a RESULT_OK that carries isOk true triggers a reload, and a missing extra counts as
        // false.
        if (resultCode == RESULT_OK && requestCode == 200) {
            boolean isOk = data.getBooleanExtra("isOk", false);
            if (isOk) {
                sendHttp();
                if (wxLoginDialog != null) {
                    wxLoginDialog.dismiss();
                }
            }
        }
    }

    /**
     * Share callbacks turn the SHARE_MEDIA value into a display name through ShareMediaUtil for
     * each toast. A cancel is ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            ToastUtil.show("开始分享 " + ShareMediaUtil.getPlatformName(share_media));
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtil.show(ShareMediaUtil.getPlatformName(share_media) + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtil.show(ShareMediaUtil.getPlatformName(share_media) + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };
    /**
     * 微信授权回调1
     * action 0: 授权, 2: 获取用户信息
     */
    private UMAuthListener umAuthListener1 = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        // Action 0 is followed by a second getPlatformInfo call with this same listener, so the
        // flow completes through action 2. Action 2 passes the returned profile map to the binding
        // screen.
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (action == 0) {
                UMShareAPI.get(FreeFilmActivity.this).getPlatformInfo(FreeFilmActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener1);
            } else if (action == 2) {
                if (data != null) {
                    // Passes the map values for iconurl, openid, unionid and name, plus type "3"
                    // and isHuoDong true. A missing map key simply gives a null extra.
                    Intent intent1 = new Intent(FreeFilmActivity.this, WXBinDingActivity.class);
                    intent1.putExtra("headview_icon", data.get("iconurl"));
                    intent1.putExtra("openid", data.get("openid"));
                    intent1.putExtra("unionid", data.get("unionid"));
                    intent1.putExtra("name", data.get("name"));
                    intent1.putExtra("type", "3");
                    intent1.putExtra("isHuoDong", true);
                    // The result comes back in onActivityResult under request code 200, where a
                    // success reloads the screen.
                    startActivityForResult(intent1, 200);
                } else {
                    ToastUtil.show("获取用户信息失败");
                }
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            if (action == 0) {
                ToastUtil.show("授权失败");
            } else if (action == 2) {
                ToastUtil.show("获取用户信息失败");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            if (action == 0) {
                ToastUtil.show("授权取消");
            } else if (action == 2) {
                ToastUtil.show("获取用户信息取消");
            }
        }
    };

    /**
     * 调用微信授权
     */
    @Override
    public void onLogin() {
        ToastUtil.show("调用微信授权...");
        // Starts profile retrieval on the WEIXIN platform. Results and errors are routed through
        // umAuthListener1 by action code.
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener1);
    }

    @Override
    public void onCencle() {
        // Closing the login dialog and then going back leaves the campaign screen, since it cannot
        // be used without binding.
        wxLoginDialog.dismiss();
        onBackPressed();
    }

    /**
     * Horizontal carousel of goodsList. It reads entity on every call, so it relies on entity
     * holding the response it was attached for.
     */
    class TaoCanAdapter extends RecyclerView.Adapter<TaoCanAdapter.HorizontalRecyclerHolder> {

        @Override
        public HorizontalRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View objectView = LayoutInflater.from(parent.getContext()).inflate(R.layout.huodong_taocan_list_item, null);
            return new HorizontalRecyclerHolder(objectView);
        }

        @Override
        public void onBindViewHolder(HorizontalRecyclerHolder holder, final int position) {
            // Margins are set per position. With 3 goods, positions 0, 1 and 2 get left and right
            // margins of 32/0, 10/0 and 10/32 dp. With a single item, position 0 wins, so it gets
            // no right margin.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.ll_layout.getLayoutParams();
            if (position == 0) {
                layoutParams.setMargins(ScreenUtil.dp2px(32.0F), 0, 0, 0);
            } else if (position == entity.getData().getGoodsList().size() - 1) {
                layoutParams.setMargins(ScreenUtil.dp2px(10.0F), 0, ScreenUtil.dp2px(32.0F), 0);
            } else {
                layoutParams.setMargins(ScreenUtil.dp2px(10.0F), 0, 0, 0);
            }
            holder.ll_layout.setLayoutParams(layoutParams);

            // Name and carousel image come from the same goodsList index that getItemCount counts
            // over.
            holder.tv_textview.setText(entity.getData().getGoodsList().get(position).getName());
            holder.image_sdv.setImageURI(ImageUtils2.buildImageUri(entity.getData().getGoodsList().get(position).getCarousel()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a card opens its details with type "1" and is_free 1. position is
                    // final so the click listener can capture it.
                    startActivity(new Intent(FreeFilmActivity.this, ShoppingDetailsActivity.class).putExtra("type", "1").putExtra("is_free", 1).putExtra("id", entity.getData().getGoodsList().get(position).getId()));
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows goodsList size directly. An empty list shows no cards.
            return entity.getData().getGoodsList().size();
        }

        /**
         * Caches the three views looked up by id once per inflated item, so binding does not
         * search the layout again.
         */
        class HorizontalRecyclerHolder extends RecyclerView.ViewHolder {
            private LinearLayout ll_layout;
            private TextView tv_textview;
            private SimpleDraweeView image_sdv;

            public HorizontalRecyclerHolder(View view) {
                super(view);
                image_sdv = (SimpleDraweeView) view.findViewById(R.id.image_sdv);
                tv_textview = (TextView) view.findViewById(R.id.tv_textview);
                ll_layout = (LinearLayout) view.findViewById(R.id.ll_layout);
            }
        }
    }

}
