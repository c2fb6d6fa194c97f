/*
 * Shows the community circles as a row of tappable tabs and, under them, a paged list of the posts
 * of the chosen circle. Loading starts with the circle request, whose success rebuilds circles and
 * the tabs and then selects the first circle; that resets page to 1 and asks for posts.
 * Pull-to-refresh and load-more then reuse postListHttp, which reads the shared circles,
 * circleIndex and page and either replaces or appends to posts, the list PostAdapter draws. The
 * circle request must succeed before any post request, because each post request reads the chosen
 * circle's id.
 */
package com.dordelia.dordelia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.community.CircleDetailsListActivity;
import com.dordelia.dordelia.community.CircleXiaoXiActivity;
import com.dordelia.dordelia.community.PersonalCommunityActivity;
import com.dordelia.dordelia.community.TopicOfConversationDetailsActivity;
import com.dordelia.dordelia.entity.CommunityListItemEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 社区 tab of HomePageActivity: the circles (community/circle_list) as a row of tabs and the posts
 * of the chosen circle (community/post_list, paged). A post opens its details, its author the
 * author's page; the title bar opens my own page and my community messages.
 */
public class CommunityHomePageFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    private LinearLayout ll_circle_list;
    private TextView tv_circle_name;
    private TextView tv_post_null;
    private View view_community_unread;
    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView lv_post;

    /** id and name of each circle, in the order of the tab row. */
    private List<String[]> circles = new ArrayList<>();
    /**
     * Index into circles of the chosen circle, set only by selectCircle and read by the enter
     * button and by each post request.
     */
    private int circleIndex = 0;
    /**
     * Page of posts last asked for, counted from 1. Load-more raises it before sending, and a
     * failed or non-200 reply lowers it again.
     */
    private int page = 1;
    /**
     * Posts in reply order. A page-1 reply replaces them and a later page appends to them.
     */
    private List<CommunityListItemEntity> posts = new ArrayList<>();
    private PostAdapter adapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_community_home_page;
    }

    /**
     * Binds the views and listeners, then asks only for circles; posts are requested once that
     * reply selects a circle.
     */
    @Override
    protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
        // The home screen is full screen: the title sits below the status bar.
        rootView.findViewById(R.id.community_title_layout).setPadding(0, ScreenUtil.getStatusBarHeight(getActivity()), 0, 0);
        ll_circle_list = (LinearLayout) rootView.findViewById(R.id.ll_circle_list);
        tv_circle_name = (TextView) rootView.findViewById(R.id.tv_circle_name);
        tv_post_null = (TextView) rootView.findViewById(R.id.tv_post_null);
        view_community_unread = rootView.findViewById(R.id.view_community_unread);
        swipeToLoadLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        lv_post = (ListView) rootView.findViewById(R.id.swipe_target);

        rootView.findViewById(R.id.tv_my_community).setOnClickListener(this);
        rootView.findViewById(R.id.fl_community_message).setOnClickListener(this);
        rootView.findViewById(R.id.ll_circle_enter).setOnClickListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        adapter = new PostAdapter();
        lv_post.setAdapter(adapter);
        // The click position indexes posts directly, the same list the adapter draws from.
        lv_post.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), TopicOfConversationDetailsActivity.class);
                intent.putExtra("post_id", posts.get(position).getId());
                startActivity(intent);
            }
        });
        circleListHttp();
    }

    @Override
    protected void onReload() {
        hideErrorLayout();
        circleListHttp();
    }

    /**
     * The total of unread messages from HomePageActivity, shown as a dot on the message icon.
     */
    public void initUnread(int number) {
        // Guards a call that comes before the views are bound; the number is then dropped, and the
        // dot changes only on a later call.
        if (view_community_unread != null) {
            view_community_unread.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_my_community:
                // My page needs a logged-in user for its user_id; without one, login is opened
                // instead.
                if (!DialogUtil.isLogin()) {
                    DialogUtil.goToLogin(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), PersonalCommunityActivity.class);
                    intent.putExtra("user_id", MyBaseActivity.userEntity.getId());
                    startActivity(intent);
                }
                break;
            case R.id.fl_community_message:
                // Messages also need a logged-in user; without one, login is opened instead.
                if (!DialogUtil.isLogin()) {
                    DialogUtil.goToLogin(getActivity());
                } else {
                    startActivity(new Intent(getActivity(), CircleXiaoXiActivity.class));
                }
                break;
            case R.id.ll_circle_enter:
                // Passes the chosen circle's name and id, the same pair its tab label and post
                // request use.
                Intent intent = new Intent(getActivity(), CircleDetailsListActivity.class);
                intent.putExtra("title_name", circles.get(circleIndex)[1]);
                intent.putExtra("circle_id", circles.get(circleIndex)[0]);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // With no circles there is nothing to page. The spinner is stopped, and the circle request
        // is retried; on success it selects circle 0 and loads its page 1.
        if (circles.size() == 0) {
            swipeToLoadLayout.setRefreshing(false);
            circleListHttp();
            return;
        }
        page = 1;
        postListHttp();
    }

    @Override
    public void onLoadMore() {
        // Load-more has nothing to load without a circle, so the spinner is stopped at once rather
        // than left running.
        if (circles.size() == 0) {
            swipeToLoadLayout.setLoadingMore(false);
            return;
        }
        // The page is raised before sending, and postListHttp undoes that on failure: with page 2
        // loaded, load-more sends 3, and an error reply sets page back to 2.
        page++;
        postListHttp();
    }

    private void circleListHttp() {
        RequestParams params = getRequestParams("http://api.photo-app.example/community/circle_list");
        // On null nothing is sent.
        if (params == null) {
            return;
        }
        sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
                // Only the circle request shows the loading dialog; post requests rely on the
                // swipe layout's own spinners.
                showLoding();
            }

            @Override
            public void onText(String text) {
                dismissLoding();
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    // Only code 200 replaces the circles; any other code shows the server message
                    // and leaves the old circles and tabs as they were.
                    if (jsonObject.getInt("code") == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Cleared first so that a reload replaces the tab row rather than adding
                        // to it.
                        circles.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject circle = jsonArray.getJSONObject(i);
                            circles.add(new String[]{circle.getString("id"), circle.getString("name")});
                        }
                        initCircleTabs();
                        // With circles, the first is chosen and its posts loaded. With none, the
                        // empty text is shown and no post request is made.
                        if (circles.size() > 0) {
                            selectCircle(0);
                        } else {
                            tv_post_null.setText("暂无圈子");
                            tv_post_null.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed is handled like a network error: the error
                    // layout is shown, and its reload restarts here.
                    Logger.e(e.getMessage());
                    showErrorLayout();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
                showErrorLayout();
            }
        });
    }

    /**
     * Builds one TextView per circle in circles order, so child i of ll_circle_list stands for
     * circles[i]; selectCircle relies on this to style tab i. Removing the old views first keeps
     * the two in step on a reload.
     */
    private void initCircleTabs() {
        ll_circle_list.removeAllViews();
        for (int i = 0; i < circles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getActivity());
            tab.setText(circles.get(i)[1]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(ScreenUtil.dp2px(15), 0, ScreenUtil.dp2px(15), 0);
            tab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCircle(position);
                }
            });
            ll_circle_list.addView(tab);
        }
    }

    /**
     * Bolds and colours pink only the tab at position and greys the rest, shows the enter button
     * and the circle name, then loads page 1 of that circle. Tapping the tab already chosen also
     * reloads its first page.
     */
    private void selectCircle(int position) {
        circleIndex = position;
        for (int i = 0; i < ll_circle_list.getChildCount(); i++) {
            TextView tab = (TextView) ll_circle_list.getChildAt(i);
            tab.getPaint().setFakeBoldText(i == position);
            tab.setTextColor(getReColor(i == position ? R.color.pink : R.color.text_color_66));
        }
        getView().findViewById(R.id.ll_circle_enter).setVisibility(View.VISIBLE);
        tv_circle_name.setText(circles.get(position)[1]);
        page = 1;
        postListHttp();
    }

    /**
     * The posts of the chosen circle, with the parameters CircleDetailsListActivity sends.
     */
    private void postListHttp() {
        RequestParams params = getRequestParams("http://api.studio.example/community/post_list");
        if (params == null) {
            return;
        }
        // The id is captured when sending so that the reply can be checked against whichever
        // circle is chosen when it arrives.
        final String circleId = circles.get(circleIndex)[0];
        params.addBodyParameter("circle_id", circleId);
        // user_id is sent whenever a user entity exists, while current_user_id is sent only when
        // DialogUtil.isLogin() is true.
        if (MyBaseActivity.userEntity != null) {
            params.addBodyParameter("user_id", MyBaseActivity.userEntity.getId());
        }
        if (DialogUtil.isLogin()) {
            params.addBodyParameter("current_user_id", MyBaseActivity.userEntity.getId());
        }
        params.addBodyParameter("page", page + "");
        sendGet(params, new TextCallback() {
            @Override
            public void onText(String result) {
                // Both spinners are stopped before the staleness check, so even a dropped reply
                // ends the refresh or load-more gesture.
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                // A reply for a circle that is no longer chosen is dropped.
                if (circleIndex >= circles.size() || !circleId.equals(circles.get(circleIndex)[0])) {
                    // For example, if circle A's request is still out when circle B's tab is
                    // tapped, A's reply finds B's id at circleIndex and is ignored, leaving B's
                    // posts in place.
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Page 1 clears the posts before the code is checked, so a first-page reply
                    // with code 3 or another error leaves the list empty.
                    if (page == 1) {
                        posts.clear();
                    }
                    if (jsonObject.getInt("code") == 200) {
                        JSONArray post_list = jsonObject.getJSONObject("data").getJSONArray("post_list");
                        for (int i = 0; i < post_list.length(); i++) {
                            // Each post object is turned back into text and mapped by Gson onto
                            // CommunityListItemEntity, with fields matched by name.
                            posts.add(new Gson().fromJson(post_list.getJSONObject(i).toString(), CommunityListItemEntity.class));
                        }
                        // An empty page after the first only shows a toast and leaves the list as
                        // it was.
                        if (page > 1 && post_list.length() == 0) {
                            ToastUtil.show("没有数据了！");
                        }
                        // The empty text shows whenever no posts are held, as after a first page
                        // with no items.
                        tv_post_null.setVisibility(posts.size() == 0 ? View.VISIBLE : View.GONE);
                        tv_post_null.setText("这个圈子还没有帖子");
                    } else if (jsonObject.getInt("code") == 3) {
                        if (page > 1) page--;
                        tv_post_null.setVisibility(View.VISIBLE);
                        tv_post_null.setText(jsonObject.getString("message"));
                    } else {
                        // Any other code undoes the page step, so the next load-more asks for the
                        // same page again.
                        if (page > 1) page--;
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                    // Redraws after every parsed reply, so a page-1 clear shows at once even when
                    // nothing new came.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    Logger.e(e.getMessage());
                    showErrorLayout();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                // A failed load-more is rolled back, for example from 3 to 2. The error layout
                // then covers the screen, and its reload starts again from the circles.
                if (page > 1) page--;
                showErrorLayout();
            }
        });
    }

    @Override
    protected void setStatusBar() {
        // The status bar call is skipped while getActivity() returns null, that is, while the
        // fragment is not attached.
        if (getActivity() != null) {
            StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 100, null);
        }
    }

    /**
     * Draws posts directly and takes its count from posts.size(), so each change to posts must be
     * followed by notifyDataSetChanged.
     */
    private class PostAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return posts.size();
        }

        @Override
        public CommunityListItemEntity getItem(int position) {
            return posts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused. Every view is looked up again and every field is set on each call,
            // including image visibility and the click listener, so a reused row keeps nothing
            // from its previous post.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.community_home_post_item, parent, false);
            }
            final CommunityListItemEntity post = getItem(position);
            SimpleDraweeView sdv_post_head = (SimpleDraweeView) convertView.findViewById(R.id.sdv_post_head);
            SimpleDraweeView sdv_post_image = (SimpleDraweeView) convertView.findViewById(R.id.sdv_post_image);
            TextView tv_post_time = (TextView) convertView.findViewById(R.id.tv_post_time);

            // An empty photo falls back to the default head drawable.
            if (TextUtils.isEmpty(post.getPhoto())) {
                sdv_post_head.setImageResource(R.drawable.dordelia_show_head_home);
            } else {
                sdv_post_head.setImageURI(ImageUtils2.buildImageUri(post.getPhoto()));
            }
            ((TextView) convertView.findViewById(R.id.tv_post_name)).setText(post.getName());
            // create_time is in seconds; "0" has no time to show.
            if (post.getCreate_time() == null || "0".equals(post.getCreate_time())) {
                tv_post_time.setText("");
            } else {
                // Multiplying by 1000 turns the seconds into the milliseconds that Date expects.
                // The pattern keeps only month and day, in the device's default time zone.
                tv_post_time.setText(new SimpleDateFormat("MM-dd").format(new Date(Long.valueOf(post.getCreate_time()) * 1000)));
            }
            ((TextView) convertView.findViewById(R.id.tv_post_content)).setText(post.getContent() == null ? "" : post.getContent().trim());

            // Takes the first picture of picture_nine, using its thumb if that is set and its src
            // otherwise. With no picture the image view is hidden.
            String picture = null;
            if (post.getPicture_nine() != null && post.getPicture_nine().size() > 0) {
                picture = post.getPicture_nine().get(0).getThumb();
                if (TextUtils.isEmpty(picture)) {
                    picture = post.getPicture_nine().get(0).getSrc();
                }
            }
            if (TextUtils.isEmpty(picture)) {
                sdv_post_image.setVisibility(View.GONE);
            } else {
                sdv_post_image.setVisibility(View.VISIBLE);
                sdv_post_image.setImageURI(ImageUtils2.buildImageUri(picture));
            }
            ((TextView) convertView.findViewById(R.id.tv_post_zan)).setText(post.getZan_num() + "人赞了这个帖子");

            // The user row opens the author's page with the post's user_id and, unlike my page,
            // needs no login.
            convertView.findViewById(R.id.ll_post_user).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PersonalCommunityActivity.class);
                    intent.putExtra("user_id", post.getUser_id());
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
