/*
 * Fills the 我的 tab from MyBaseActivity.userEntity and keeps it current. showUser draws the name,
 * city and photo, or the logged-out prompt. userInfoHttp reads the profile from the server, stores
 * it back into MyBaseActivity.userEntity and calls showUser again. Both run when the views are
 * made and each time the tab is shown again, and notify redraws on profile or logout events.
 * onClick opens favourites and settings directly and sends each other entry through the
 * DialogUtil.isLogin check, where a guest goes to login instead.
 */
package com.dordelia.dordelia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.log.util.Logger;
import com.squareup.otto.Subscribe;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.activity.ComplaintActivity;
import com.dordelia.dordelia.activity.MessageListActivity;
import com.dordelia.dordelia.activity.MiCouponActivity;
import com.dordelia.dordelia.activity.MyCollectionActivity;
import com.dordelia.dordelia.activity.PersonageDetailsActivity;
import com.dordelia.dordelia.activity.ProposalActivity;
import com.dordelia.dordelia.activity.SettingActivity;
import com.dordelia.dordelia.activity.WodeDDActivity;
import com.dordelia.dordelia.entity.NotifyMessage;
import com.dordelia.dordelia.entity.UserEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.invitation.InvitationActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.wodewallet.MiORCodeActivity;
import com.dordelia.dordelia.wodewallet.WoDeWalletActivity;
import com.dordelia.dordelia.xunpaiutils.CashgiftAccountingListActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 我的 tab of HomePageActivity: the user's profile (xpusers/info) or, logged out, the login entry,
 * and the entries to the user's own screens. Favourites and settings are open to guests; the
 * other entries go through the login gate.
 */
public class WoDeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The user the tab shows; null when logged out.
     */
    public static UserEntity entity;

    /**
     * These views are set in initViewsAndEvents and stay null until then, which is why showUser
     * and initUnread check for null before drawing.
     */
    private SimpleDraweeView sdv_wode_head;
    private TextView tv_wode_name;
    private TextView tv_wode_info;
    private TextView tv_wode_unread;

    public WoDeFragment() {
    }

    /**
     * The activity argument is not stored; the fragment reaches its host through getActivity().
     */
    public WoDeFragment(Activity activity) {
        this();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_wode;
    }

    @Override
    protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
        // The home screen is full screen: the title sits below the status bar.
        rootView.findViewById(R.id.wode_title).setPadding(0, ScreenUtil.getStatusBarHeight(getActivity()), 0, 0);
        sdv_wode_head = (SimpleDraweeView) rootView.findViewById(R.id.sdv_wode_head);
        tv_wode_name = (TextView) rootView.findViewById(R.id.tv_wode_name);
        tv_wode_info = (TextView) rootView.findViewById(R.id.tv_wode_info);
        tv_wode_unread = (TextView) rootView.findViewById(R.id.tv_wode_unread);

        // Each id here gets this fragment as its click listener, so an entry handled in onClick
        // must also be listed here or its taps never arrive.
        int[] entries = {R.id.ll_wode_user, R.id.tv_wode_orders, R.id.tv_wode_wallet, R.id.tv_wode_collection,
                R.id.tv_wode_coupon, R.id.ll_wode_message, R.id.tv_wode_invitation, R.id.tv_wode_cashgift,
                R.id.tv_wode_qrcode, R.id.tv_wode_complaint, R.id.tv_wode_proposal, R.id.tv_wode_setting};
        for (int id : entries) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        // The cached profile is drawn at once, and userInfoHttp replaces it when the server
        // answers.
        showUser();
        userInfoHttp();
    }

    @Override
    protected void onReload() {
        // Hides the error view and asks again; for a guest userInfoHttp returns without sending
        // anything.
        hideErrorLayout();
        userInfoHttp();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back to the tab redraws from the cache and then refreshes, picking up changes
        // made while the tab was hidden.
        if (!hidden) {
            showUser();
            userInfoHttp();
        }
    }

    /**
     * The total of unread messages from HomePageActivity, shown on the messages entry.
     */
    public void initUnread(int number) {
        // May be called before initViewsAndEvents, and without the view there is nothing to draw.
        if (tv_wode_unread == null) {
            return;
        }
        if (number > 0) {
            // Counts above 99 collapse: 5 shows "5", 150 shows "99+"; zero or a negative count
            // hides the badge.
            tv_wode_unread.setText(number > 99 ? "99+" : String.valueOf(number));
            tv_wode_unread.setVisibility(View.VISIBLE);
        } else {
            tv_wode_unread.setVisibility(View.GONE);
        }
    }

    private void showUser() {
        if (tv_wode_name == null) {
            return;
        }
        // Both the login flag and a cached profile are needed; a logged-in user with no profile
        // yet sees the guest view until userInfoHttp fills userEntity.
        if (DialogUtil.isLogin() && MyBaseActivity.userEntity != null) {
            entity = MyBaseActivity.userEntity;
            // A user without a name is shown by phone number; a null or empty city leaves the info
            // line blank.
            tv_wode_name.setText(TextUtils.isEmpty(entity.getName()) ? entity.getPhone() : entity.getName());
            tv_wode_info.setText(TextUtils.isEmpty(entity.getCity()) ? "" : entity.getCity());
            if (TextUtils.isEmpty(entity.getPhoto())) {
                sdv_wode_head.setImageResource(R.drawable.wode_head);
            } else {
                sdv_wode_head.setImageURI(ImageUtils2.buildImageUri(entity.getPhoto()));
            }
        } else {
            entity = null;
            tv_wode_name.setText("登录/注册");
            tv_wode_info.setText("登录后查看订单、钱包和消息");
            sdv_wode_head.setImageResource(R.drawable.wode_head);
            // Logging out also clears the unread badge.
            initUnread(0);
        }
    }

    /**
     * Reads the profile again, as the profile screens do, so the tab shows what was changed
     * elsewhere.
     */
    private void userInfoHttp() {
        if (!DialogUtil.isLogin() || getActivity() == null) {
            return;
        }
        // The user id comes from the userInfo preferences; logged in but with no stored id, no
        // request is sent.
        String userId = getActivity().getSharedPreferences("userInfo", 0).getString("USER_ID", "");
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        RequestParams params = getRequestParams("http://api.example/xpusers/info");
        params.addBodyParameter("user_id", userId);
        // A cache age of zero asks for a fresh answer each time instead of a cached one.
        params.setCacheMaxAge(0L);
        sendGet(params, new TextCallback() {
            @Override
            public void onText(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Only code 200 replaces the profile; other codes leave the tab as drawn, and
                    // a reply that is not JSON or lacks code or data is only logged.
                    if (jsonObject.getInt("code") == 200) {
                        // Writing the shared MyBaseActivity.userEntity means showUser, and every
                        // other reader of that field, sees the new profile.
                        MyBaseActivity.userEntity = new Gson().fromJson(jsonObject.getString("data"), UserEntity.class);
                        showUser();
                    }
                } catch (JSONException e) {
                    Logger.e(e.getMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Favourites and settings open for guests too, returning before the login check below.
        switch (v.getId()) {
            case R.id.tv_wode_collection:
                startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                return;
            case R.id.tv_wode_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                return;
        }
        // Every other entry needs login; a guest is sent to the login screen and nothing else
        // opens.
        if (!DialogUtil.isLogin()) {
            DialogUtil.goToLogin(getActivity());
            return;
        }
        Class<?> target = null;
        switch (v.getId()) {
            case R.id.ll_wode_user:
                target = PersonageDetailsActivity.class;
                break;
            case R.id.tv_wode_orders:
                target = WodeDDActivity.class;
                break;
            case R.id.tv_wode_wallet:
                target = WoDeWalletActivity.class;
                break;
            case R.id.tv_wode_coupon:
                target = MiCouponActivity.class;
                break;
            case R.id.ll_wode_message:
                target = MessageListActivity.class;
                break;
            case R.id.tv_wode_invitation:
                target = InvitationActivity.class;
                break;
            case R.id.tv_wode_cashgift:
                target = CashgiftAccountingListActivity.class;
                break;
            case R.id.tv_wode_qrcode:
                target = MiORCodeActivity.class;
                break;
            case R.id.tv_wode_complaint:
                target = ComplaintActivity.class;
                break;
            case R.id.tv_wode_proposal:
                target = ProposalActivity.class;
                break;
        }
        // An id with no case above leaves target null, and nothing opens.
        if (target != null) {
            startActivity(new Intent(getActivity(), target));
        }
    }

    @Override
    @Subscribe
    public void notify(NotifyMessage notifyMessage) {
        // Codes other than 2 and -1 are ignored.
        switch (notifyMessage.getMessageCode()) {
            // 2: the profile was read or edited; -1: logged out.
            case 2:
            case -1:
                showUser();
                break;
        }
    }

    @Override
    protected void setStatusBar() {
        // Alpha 0 makes the status bar fully transparent over the header; skipped once the
        // fragment is detached.
        if (getActivity() != null) {
            StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 0, null);
        }
    }
}
