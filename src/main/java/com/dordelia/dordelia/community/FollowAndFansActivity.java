/*
 * Shows one of three user lists, chosen by the "is_follow_or_fans" extra: the people a user
 * follows, that user's fans, or the recommended masters of a circle. Each mode sets the title and
 * the empty-state text, then runs its own GET. All three callbacks store the response's "data"
 * array in the shared array field and attach a new FollowAndFansAdapter that reads from it.
 * Tapping a row opens PersonalCommunityActivity for the id at that position in array; this matches
 * the tapped row because the adapter draws rows in array order.
 */
package com.dordelia.dordelia.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaeger.library.StatusBarUtil;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.ImageUtils2;
import com.log.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class FollowAndFansActivity extends MyBaseActivity {

    @ViewInject(R.id.lv_list)
    private ListView lv_list;
    @ViewInject(R.id.ll_null)
    private LinearLayout ll_null;
    @ViewInject(R.id.tv_null)
    private TextView tv_null;
    /**
     * The "data" array from the latest response with code 200. The adapter and the click listener
     * both read it by position, and it is null until such a response is parsed.
     */
    private JSONArray array;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.white),0);
        // Only the exact values "follow" and "fans" select those lists. Any other value, or no
        // extra at all, falls through to recommended masters.
        if ("follow".equals(getIntent().getStringExtra("is_follow_or_fans"))){
            setTitle("关注");
            tv_null.setText("还没有关注任何人");
            attentionUserList();
        }else if ("fans".equals(getIntent().getStringExtra("is_follow_or_fans"))){
            setTitle("粉丝");
            tv_null.setText("您还没有粉丝");
            fansUserList();
        }else {
            setTitle("推荐达人");
            tv_null.setText("暂无推荐达人");
            darenUserList();
        }
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent(FollowAndFansActivity.this, PersonalCommunityActivity.class);
                    // The row position maps straight to an index in array, and the user's "id" is
                    // passed on as "user_id". If "id" is missing, the exception is only printed
                    // and no screen opens.
                    intent.putExtra("user_id", array.getJSONObject(position).getString("id"));
                    startActivity(intent);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_follow_and_fans;
    }


    /**
     * Recommended masters are fetched for a circle, using the "circle_id" extra, not for a user.
     */
    private void darenUserList(){
        RequestParams params = getRequestParams("http://api.photo-app.example/community/master_list");
        params.addBodyParameter("circle_id",getIntent().getStringExtra("circle_id"));
        sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String text) {
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    // Only a 200 code changes the list. Any other code just dismisses the loader
                    // and leaves the screen as it was.
                    if (jsonObject.getInt("code") == 200) {
                        array=jsonObject.getJSONArray("data");
                        if (array != null) {
                            lv_list.setAdapter(new FollowAndFansAdapter());
                            // An empty array shows the placeholder, whose text was set in onCreate
                            // for this mode.
                            if (array.length()==0){
                                ll_null.setVisibility(View.VISIBLE);
                                lv_list.setVisibility(View.GONE);
                            }else {
                                ll_null.setVisibility(View.GONE);
                                lv_list.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body is printed and otherwise ignored; the loader is still
                    // dismissed below.
                    e.printStackTrace();
                }
                dismissLoding();
                Logger.e(text);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Logger.e(throwable.getMessage());
                // Transport failures show the error layout instead of the list.
                showErrorLayout();
                dismissLoding();
            }
        });
    }

    /**
     * Fetches the fans of the user in the "user_id" extra; once it arrives, the response is
     * handled exactly like the other two lists.
     */
    private void fansUserList(){
        RequestParams params = getRequestParams("http://api.photo-app.example/community/fans_list");
        params.addBodyParameter("user_id",getIntent().getStringExtra("user_id"));
        sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String text) {
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    if (jsonObject.getInt("code") == 200) {
                        array=jsonObject.getJSONArray("data");
                        if (array != null) {
                            lv_list.setAdapter(new FollowAndFansAdapter());
                            if (array.length()==0){
                                ll_null.setVisibility(View.VISIBLE);
                                lv_list.setVisibility(View.GONE);
                            }else {
                                ll_null.setVisibility(View.GONE);
                                lv_list.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoding();
                Logger.e(text);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Logger.e(throwable.getMessage());
                showErrorLayout();
                dismissLoding();
            }
        });
    }

    /**
     * Fetches the users followed by the user in the "user_id" extra, with the same response
     * handling as fansUserList.
     */
    private void attentionUserList(){
        RequestParams params = getRequestParams("http://api.photo-app.example/community/attention_user_list");
        params.addBodyParameter("user_id",getIntent().getStringExtra("user_id"));
        sendGet(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String text) {
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    if (jsonObject.getInt("code") == 200) {
                       array=jsonObject.getJSONArray("data");
                        if (array != null) {
                            lv_list.setAdapter(new FollowAndFansAdapter());
                            if (array.length()==0){
                                ll_null.setVisibility(View.VISIBLE);
                                lv_list.setVisibility(View.GONE);
                            }else {
                                ll_null.setVisibility(View.GONE);
                                lv_list.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoding();
                Logger.e(text);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Logger.e(throwable.getMessage());
                showErrorLayout();
                dismissLoding();
            }
        });
    }

    /**
     * Adapter over the shared array. getItem returns the position itself, not the JSON object, so
     * code that needs row data reads array directly, as the click listener does.
     */
    private class FollowAndFansAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // array is already set here, because each callback assigns it before creating this
            // adapter.
            return array.length();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row view is inflated only when none is recycled.
            if (convertView == null){
                convertView = LayoutInflater.from(FollowAndFansActivity.this).inflate(R.layout.follow_and_fans_list_item,null);
            }
            // A missing "photo" or "name" key stops binding for that row at that point. The
            // exception is printed and the view is returned as it stands.
            try {
                SimpleDraweeView sdv_headimage = (SimpleDraweeView) convertView.findViewById(R.id.sdv_headimage);
                TextView user_name= (TextView) convertView.findViewById(R.id.user_name);
                    // The photo value is turned into an image URI by ImageUtils2 before the drawee
                    // loads it.
                    sdv_headimage.setImageURI(ImageUtils2.buildImageUri(array.getJSONObject(position).getString("photo")));
                    user_name.setText(array.getJSONObject(position).getString("name"));
            }catch (JSONException e){
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
