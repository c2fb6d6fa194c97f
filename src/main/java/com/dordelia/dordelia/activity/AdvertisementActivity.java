/*
 * Shows a full-screen splash advertisement loaded from a local image file whose path is kept in
 * the "config" preferences, with a skip label that counts down over a five-second timer. The
 * screen can be left by tapping the skip label, by tapping the image, or when the timer finishes;
 * both tap paths first cancel the timer and any pending handler work. Tapping the image reads a
 * JSON ad description from the same preferences and turns its type and class codes into an Intent
 * for the target screen, falling back to the home screen. onDestroy evicts the cached image and
 * releases the timer, runnable and handler.
 */
package com.dordelia.dordelia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.accessories.NewAccessListActivity;
import com.dordelia.dordelia.community.CircleDetailsListActivity;
import com.dordelia.dordelia.community.TopicOfConversationDetailsActivity;
import com.dordelia.dordelia.fragment.NewShoppingFragment;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.invitation.InvitationActivity;
import com.dordelia.dordelia.lvpai.LvPaiHotCityListActivity;
import com.dordelia.dordelia.shop.EveryoneIsBuyingActivity;
import com.dordelia.dordelia.shop.NewPeopleActivity;
import com.dordelia.dordelia.shop.ProductDetailsActivity;
import com.dordelia.dordelia.shop.RankingListActivity;
import com.dordelia.dordelia.shop.ShopHomeActivity;
import com.dordelia.dordelia.shop.ShopPreferredActivity;
import com.dordelia.dordelia.shop.SpecialDetailsActivity;
import com.dordelia.dordelia.shop.WeddingBrandActivity;
import com.dordelia.dordelia.shop.WeddingNeedToBuyActivity;
import com.dordelia.dordelia.shop.WeddingNewRecommendActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：广告页
 */

public class AdvertisementActivity extends MyBaseActivity {


    /**
     * Skip label; its text is rewritten on every timer tick and on finish.
     */
    private TextView ad_tv;
    private SimpleDraweeView ad_image;
    /**
     * Only used to post timeRnRunnable; clearing its queue on a tap stops a timer start that has
     * not yet run.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setFull is called before super.onCreate, so it takes effect ahead of the base class's
        // own creation steps.
        setFull();
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ad_tv = (TextView) findViewById(R.id.ad_tv);
        ad_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the timer alone is not enough, because a posted start that has not
                // run yet would still start it later, so the handler queue is cleared too before
                // going home.
                countDownTimer.cancel();
                handler.removeCallbacksAndMessages(null);
                enterMain();
            }
        });
        ad_image = (SimpleDraweeView) findViewById(R.id.av_image);

        // The path under "ad_file" is read with an empty default; onDestroy rebuilds this same URI
        // to evict it from the image cache, so both places must build it the same way.
        Uri uri = Uri.parse("file://" + getSharedPreferences("config", MODE_PRIVATE).getString("ad_file", ""));
        ad_image.setImageURI(uri);
        ad_image.setOnClickListener(viewListener);
        // The label starts at 4 seconds until the first tick rewrites it from the timer's
        // remaining time.
        ad_tv.setText("(4秒)跳过");
        // Posting defers countDownTimer.start() to a later pass of the main loop instead of
        // starting it inside onCreate.
        handler.post(timeRnRunnable);

    }

    /**
     * Ad tap handler: records an "OpenAd" event, stops the countdown, then routes by the stored ad
     * JSON; with no stored JSON it behaves like skip.
     */
    private View.OnClickListener viewListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String href = null;
            String url = null;
            SharedPreferences preferences = AdvertisementActivity.this.getSharedPreferences("config", Context.MODE_PRIVATE);
            HashMap<String, String> map = new HashMap<>();
            map.put("name", "开屏广告");
            DialogUtil.onEvent(AdvertisementActivity.this.getContext(), "OpenAd", map);
            countDownTimer.cancel();
            handler.removeCallbacksAndMessages(null);
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(preferences.getString("ad_json", ""))) {
                String adClass = null;
                String oid = null;
                try {
                    // optString with an empty fallback turns a missing key into "", which no case
                    // matches, so a missing type lands on the default home screen and a missing
                    // class under type "0" lands on the inner default.
                    JSONObject jsonObject = new JSONObject(preferences.getString("ad_json", ""));
                    href = jsonObject.optString("type", "");
                    adClass = jsonObject.optString("class", "");
                    oid = jsonObject.optString("oid", "");
                    url = jsonObject.optString("url", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The outer switch keys on "type"; type "0" defers to "class" and passes "oid"
                // under the key each target reads, e.g. type "0", class "12", oid "7" opens
                // ShopHomeActivity with shop_id "7".
                switch (href) {
                    case "1":
                        // Besides asking HomePageActivity for index 1, this writes 0 to the static
                        // NewShoppingFragment.index, which outlives this activity.
                        NewShoppingFragment.index = 0;
                        intent.setClass(AdvertisementActivity.this.getContext(), HomePageActivity.class);
                        intent.putExtra("index", 1);
                        break;
                    case "2":
                        intent.setClass(AdvertisementActivity.this.getContext(), NewAccessListActivity.class);
                        break;
                    case "0":
                        switch (adClass) {
                            case "1":
                                intent.setClass(AdvertisementActivity.this.getContext(), ShoppingDetailsActivity.class);
                                intent.putExtra("id", oid);
                                break;
                            case "5":
                                //社区详情
                                intent.setClass(AdvertisementActivity.this.getContext(), CircleDetailsListActivity.class);
                                intent.putExtra("circle_id", oid);
                                break;
                            case "6":
                                //说说详情
                                intent.setClass(AdvertisementActivity.this.getContext(), TopicOfConversationDetailsActivity.class);
                                intent.putExtra("post_id", oid);
                                break;
                            case "11":
                                //商品详情
                                intent.setClass(AdvertisementActivity.this.getContext(), ProductDetailsActivity.class);
                                intent.putExtra("goods_code", oid);
                                break;
                            case "12":
                                //商店详情
                                intent.setClass(AdvertisementActivity.this.getContext(), ShopHomeActivity.class);
                                intent.putExtra("shop_id", oid);
                                break;
                            case "13":
                                //专题详情
                                intent.setClass(AdvertisementActivity.this.getContext(), SpecialDetailsActivity.class);
                                intent.putExtra("special_id", oid);
                                break;
                            default:
                                intent.setClass(AdvertisementActivity.this.getContext(), HomePageActivity.class);
                                break;
                        }
                        break;
                    case "6":
                        // 跳转网页
                        intent.setClass(AdvertisementActivity.this.getContext(), WebViewActivity.class);
                        intent.putExtra("url", url);
                        break;
                    case "8":
                        // 邀请好友
                        if (DialogUtil.isLogin()) {
                            intent.setClass(AdvertisementActivity.this.getContext(), InvitationActivity.class);

                        } else {
                            intent.setClass(AdvertisementActivity.this.getContext(), LoginActivity.class);
                            intent.putExtra("type", "false");
                        }
                        break;
                    case "10":
                        // 旅拍
                        intent.setClass(AdvertisementActivity.this.getContext(), LvPaiHotCityListActivity.class);
                        break;
                    // Types "1", "11" and "21" all open HomePageActivity and differ only in the
                    // index extra (1, 2, 3).
                    case "11":
                        intent.setClass(AdvertisementActivity.this.getContext(), HomePageActivity.class);
                        intent.putExtra("index", 2);
                        break;
                    case "21":
                        intent.setClass(AdvertisementActivity.this.getContext(), HomePageActivity.class);
                        intent.putExtra("index", 3);
                        break;
                    case "23":
                        // 婚礼必买
                        intent.setClass(AdvertisementActivity.this.getContext(), WeddingNeedToBuyActivity.class);
                        break;
                    case "24":
                        intent.setClass(AdvertisementActivity.this.getContext(), ShopPreferredActivity.class);
                        break;
                    case "25":
                        // 婚礼品牌
                        intent.setClass(AdvertisementActivity.this.getContext(), WeddingBrandActivity.class);
                        break;
                    case "26":
                        intent.setClass(AdvertisementActivity.this.getContext(), NewPeopleActivity.class);
                        break;
                    case "27":
                        // 排行榜
                        intent.setClass(AdvertisementActivity.this.getContext(), RankingListActivity.class);
                        break;
                    case "28":
                        // 新人推荐
                        intent.setClass(AdvertisementActivity.this.getContext(), WeddingNewRecommendActivity.class);
                        break;
                    case "29":
                        // 大家都在买
                        intent.setClass(AdvertisementActivity.this.getContext(), EveryoneIsBuyingActivity.class);
                        break;
                    default:
                        intent.setClass(AdvertisementActivity.this.getContext(), HomePageActivity.class);
                        break;
                }
                // Every routed target, the fallbacks included, gets this screen's local class name
                // under "className"; enterMain does not add it.
                intent.putExtra("className", AdvertisementActivity.this.getLocalClassName());
                AdvertisementActivity.this.startActivity(intent);
                // Finishing removes the ad screen, so going back from the target does not return
                // here.
                AdvertisementActivity.this.finish();
            } else {
                enterMain();
            }
        }
    };

    private Runnable timeRnRunnable = new Runnable() {
        @Override
        public void run() {
            countDownTimer.start();
        }
    };
    /**
     * Five-second countdown with one-second ticks; onTick gets the milliseconds remaining, integer
     * division truncates them to whole seconds, and the label shows one less, e.g. 3,500 ms gives
     * 3 and the label reads "(2秒)跳过".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long l) {
            int widget = (int) (l / 1000);
            ad_tv.setText("(" + (widget - 1) + "秒)跳过");
        }

        @Override
        public void onFinish() {
            // Sets the label to 0 seconds, then goes home; the handler needs no clearing here
            // because the posted start must already have run for the timer to finish.
            ad_tv.setText("(" + 0 + "秒)跳过");
            enterMain();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_advertisement;
    }

    /**
     * Plain route to HomePageActivity with no extras, shared by skip, timer end and an ad tap with
     * no stored JSON; finish keeps the ad out of the back stack.
     */
    private void enterMain() {
        Intent intent = new Intent();
        intent.setClass(this, HomePageActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 重写返回键，使按下按钮不能跳转界面
     */
    @Override
    public void onBackPressed() {
        // Ignoring back keeps the user on the ad until skip, an image tap or the end of the timer.
        return;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Rebuilds the same file URI as onCreate so the image cache drops exactly the entry loaded
        // for this ad.
        ImageUtils.evictCache(Uri.parse("file://" + getSharedPreferences("config", MODE_PRIVATE).getString("ad_file", "")));
        // The timer is cancelled and the queue cleared before the fields are nulled, so no later
        // tick or posted start reaches the views of a finished activity.
        countDownTimer.cancel();
        handler.removeCallbacksAndMessages(null);
        countDownTimer = null;
        timeRnRunnable = null;
        handler = null;
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

}
