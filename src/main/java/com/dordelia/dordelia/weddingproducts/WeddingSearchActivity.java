/*
 * Shows a search screen that lists saved search history and server-provided hot keywords as
 * wrapped rows of clickable tags, then opens WeddingProductsSearchActivity with the chosen or
 * typed keyword and the incoming store_id. onCreate only starts the keyword request. Every outcome
 * of that request fills hot_tags, possibly with an empty array, and then calls init, so init and
 * the listeners it attaches run only after the request returns. init reads the comma-joined
 * history from the search_info preferences and passes it to setLayout, which lays out history
 * first and then chains to the hot list; two boolean flags control how many passes happen.
 * Submitting a search rewrites the history string with the new term in front before leaving the
 * screen.
 */
package com.dordelia.dordelia.weddingproducts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.log.util.Logger;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class WeddingSearchActivity extends MyBaseActivity {
    /**
     * Assigned in init, and the search listener and the clear dialog that use it are also attached
     * in init, so they never run before it is set.
     */
    private SharedPreferences sp;

    /**
     * History terms from the last read, newest first, split from the stored comma-joined string;
     * empty when nothing is stored.
     */
    private String[] tags;
    private ViewGroup container;
    private ViewGroup layout_hot;

    /**
     * With isToTime, these flags make setLayout lay out history once and chain to the hot list
     * once. The history pass clears isFristTime, and any pass with isFontLayout false clears
     * isToTime, which stops further chaining.
     */
    private boolean isFristTime = true;
    private boolean isToTime = true;

    @ViewInject(R.id.et_sousuo)
    private EditText et_sousuo;

    @ViewInject(R.id.iv_sousuo_image)
    private ImageView iv_sousuo_image;

    @ViewInject(R.id.tv_cencle)
    private TextView tv_cencle;

    @ViewInject(R.id.iv_search_del)
    private ImageView iv_search_del;

    @ViewInject(R.id.tv_search_none)
    private TextView tv_search_none;

    /**
     * Both margins are passed to setMargins as raw pixels, not converted from dp.
     */
    private int itemMargins = 16; // 每个标签的间距
    private int lineMargins = 16; // 每一行的间距
    private String[] hot_tags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectHotList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wedding_search;
    }

    // 最多四行标签的高度
    int height = 4 * (16 + ScreenUtil.dp2px(33.0F)) + ScreenUtil.dp2px(12.0F);

    private void init() {
        Logger.e("store_id  :  " + getIntent().getStringExtra("store_id"));
        // Mode 0 is MODE_PRIVATE; the search listener writes its history string to this same file
        // and key.
        sp = getSharedPreferences("search_info", 0);
        container = (ViewGroup) findViewById(R.id.fgl_layout);
        layout_hot = (ViewGroup) findViewById(R.id.layout_hot);
        tv_cencle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_sousuo.setText(" ");
                et_sousuo.clearFocus();
                DialogUtil.hideSoftInput(getApplicationContext());
                finish();
            }
        });
        iv_search_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WeddingSearchActivity.this);
                builder.setMessage("确定要清空搜索记录吗?");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // clear removes every key in the search_info file, not only the history
                        // entry, and commit writes synchronously so a reopened screen reads the
                        // empty state.
                        SharedPreferences.Editor editor = sp.edit();
                        editor.clear();
                        editor.commit();
                        // When there is no history, init has already hidden the panel and shown
                        // the notice, so only a non-empty container needs switching.
                        if (container.getChildCount() > 0) {
                            container.removeAllViews();
                            tv_search_none.setVisibility(View.VISIBLE);
                            container.setVisibility(View.GONE);
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            }
        });
        et_sousuo.setOnFocusChangeListener(onFocusChangelistener);
        et_sousuo.setOnEditorActionListener(onEditorActionListener);
        // A null value means no search was ever saved. Splitting on commas mirrors how the search
        // listener joins terms, so a term that itself contains a comma comes back as several tags.
        String tag = sp.getString("search_info", null);
        if (tag == null) {
            tags = new String[0];
        } else {
            tags = tag.split(",");
            for (int i = 0; i < tags.length; i++) {
            }
        }
        // With no history, only the hot list is laid out here; with history, the history pass
        // chains to the hot list, so either path fills layout_hot once.
        if (tags.length == 0) {
            tv_search_none.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
            setLayout(layout_hot, hot_tags, false);
        } else {
            if (isFristTime && isToTime) {
                setLayout(container, tags, true);
            }
        }

    }

    /**
     * Each of the four outcomes below sets hot_tags before calling init, because setLayout
     * iterates over it.
     */
    private void selectHotList() {
        sendGet(getRequestParams("http://api.example/mall/keyword"), new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String text) {
                try {
                    JSONObject object = new JSONObject(text);
                    int code = object.getInt("code");
                    if (code == 200) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        // Each entry is copied with toString, so a non-string JSON value becomes
                        // its JSON text.
                        hot_tags = new String[jsonArray.length()];
                        for (int i = 0; i < hot_tags.length; i++) {
                            hot_tags[i] = jsonArray.get(i).toString();
                        }
                        // init() runs once the hot keywords are handled. If they fail to load, the
                        // hot list is left empty.
                        init();
                    } else {
                        // A non-200 code shows the server message and continues with an empty hot
                        // list; a missing message key ends in the catch block instead.
                        ToastUtil.show(object.getString("message"));
                        hot_tags = new String[0];
                        init();
                    }

                    dismissLoding();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoding();
                    hot_tags = new String[0];
                    init();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed request still runs init, so history and the listeners are set up with
                // no hot tags.
                showErrorLayout();
                dismissLoding();
                hot_tags = new String[0];
                init();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.et_sousuo.getWindowToken(), 0);
        // Turning focusability off clears the field's focus, which fires the focus listener with
        // hasFocus false. Focusability is then restored so a later tap can focus the field again.
        et_sousuo.setFocusable(false);
        et_sousuo.requestFocus();
        et_sousuo.setFocusable(true);
        et_sousuo.setFocusableInTouchMode(true);
        et_sousuo.findFocus();
        return super.onTouchEvent(event);
    }

    /**
     * 设置子标签
     */
    private void setLayout(ViewGroup container, String[] tags, boolean isFontLayout) {
        // The container parameter shadows the field, so rows go to whichever panel is passed in.
        // This flag update decides whether the call chains to the hot list at the end.
        if (isFristTime && isFontLayout) {
            isFristTime = false;
        } else {
            isToTime = false;
        }
        // Row width is the screen width less 22dp. A tag's width is the template item's left and
        // right compound padding plus its text measured at the template's text size.
        int containerWidth = ScreenUtil.getScreenWidth(this) - ScreenUtil.dp2px(22.0F);
        int line = 0; // 行数累计，当累计到4行时，不在设置标签
        LayoutInflater view = getLayoutInflater();
        Paint paint = new Paint();
        TextView tv_textview = (TextView) view.inflate(
                R.layout.search_item, null);
        int itemWidth = tv_textview.getCompoundPaddingLeft()
                + tv_textview.getCompoundPaddingRight(); // 内文字的间距
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParams.setMargins(0, 0, itemMargins, 0);
        paint.setTextSize(tv_textview.getTextSize());
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.HORIZONTAL); // 设置标签的布局方向
        // The first row is attached before the loop, so it stays in the panel even if it ends up
        // empty.
        container.addView(layout);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lineParams.setMargins(0, lineMargins, 0, 0);

        int surplusWidth = containerWidth; // 剩余的宽度

        // Example, assuming containerWidth is 1014px and itemWidth is 60: a tag whose text
        // measures 100 needs 160. It fits because 1014 > 160, leaving (int)(854.5) - 16 = 838 for
        // the next tag.
        for (String iText : tags) {
            // 计算有多少创建多少
            float textWidth = itemWidth + paint.measureText(iText);
            // A tag that does not fit starts a new row with a top margin. A tag as wide as the
            // whole row still gets a row of its own; if this happens to the first tag, the initial
            // row stays empty.
            if (surplusWidth > textWidth) {
                addItemView(view, layout, itemParams, iText);
            } else {
                line++;// 行数加1
                resetTextViewMarginsRight(layout);
                layout = new LinearLayout(this);
                layout.setLayoutParams(lineParams);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                addItemView(view, layout, itemParams, iText);
                container.addView(layout);
                // 更新剩余宽度
                surplusWidth = containerWidth;
            }

            surplusWidth = (int) (surplusWidth - textWidth + 0.5f)
                    - itemMargins;

            // line counts rows started after the first, so the loop stops right after placing the
            // first tag of the fifth row, and later tags are not shown.
            if (line == 4) {

                break;
            }
        }

        // 给最后一子标签重新设置layout_margin_right（0dp）
        resetTextViewMarginsRight(layout);
        // Only the history pass reaches here with isFristTime false and isToTime true, so the hot
        // list is laid out once after it; the hot pass has already cleared isToTime.
        if (!isFristTime && isToTime) {
            setLayout(layout_hot, hot_tags, false);
        }

        // The cap reads the history panel field, not the parameter. It only changes a fixed pixel
        // height above the four-row height; WRAP_CONTENT and MATCH_PARENT are negative constants
        // and never exceed it.
        if (this.container.getLayoutParams().height > height) {
            this.container.getLayoutParams().height = height;
        }
    }

    /**
     * 给最后一子标签重新设置layout_margin_right（0dp）
     */
    private void resetTextViewMarginsRight(ViewGroup layout) {
        // getChildAt(-1) returns null for an empty row, which the null check covers. The fresh
        // WRAP_CONTENT params have zero margins, which removes the trailing itemMargins gap.
        TextView textView = (TextView) layout.getChildAt(layout
                .getChildCount() - 1);
        if (textView != null) {
            // 修改文本的右边距
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(itemParams);
        }
    }

    /**
     * 动态添加子项（textview）
     */
    private void addItemView(LayoutInflater view, ViewGroup layout, ViewGroup.LayoutParams itemParams, final String s) {
        // Each tag is inflated from the same item layout that setLayout measures. Tapping it opens
        // the product search for that text, passes on store_id and closes this screen.
        TextView tv = (TextView) view.inflate(R.layout.search_item, null);
        tv.setText(s);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeddingSearchActivity.this,WeddingProductsSearchActivity.class);
                intent.putExtra("category_name",s);
                intent.putExtra("store_id",getIntent().getStringExtra("store_id"));
                startActivity(intent);
                finish();
            }
        });
        layout.addView(tv, itemParams);
    }

    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search IME action is handled, and blank input is ignored; returning false
            // leaves the event unconsumed.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String value = v.getText().toString();
                if (value.trim().length() != 0) {
                    SharedPreferences.Editor editor = sp.edit();
                    String searchText = sp.getString("search_info", "");
                    if ("".equals(searchText)) {
                        editor.putString("search_info", value);
                    } else {
                        // Rebuilds the history with the new term first and drops exact earlier
                        // copies of it, so stored b,a,c plus a search for a becomes a,b,c. The
                        // untrimmed text is stored and the list has no length limit.
                        String[] tags = searchText.split(",");
                        Logger.e(tags);
                        List<String> tagslist = Arrays.asList(tags);

                        StringBuilder tagBuider = new StringBuilder(value);
                        for (int i = 0; i < tagslist.size(); i++) {
                            if (!tagslist.get(i).equals(value)) {
                                tagBuider.append("," + tagslist.get(i));
                            }
                        }
                        editor.putString("search_info", tagBuider.toString());
                    }
                    editor.commit();
                    Logger.e(sp.getString("search_info", ""));
                    // Same focus drop as in onTouchEvent, so the focus listener sets the field's
                    // collapsed or expanded state.
                    et_sousuo.setFocusable(false);
                    et_sousuo.requestFocus();
                    et_sousuo.setFocusable(true);
                    et_sousuo.setFocusableInTouchMode(true);
                    et_sousuo.findFocus();
                    DialogUtil.toggleKeyboard(et_sousuo, "close");

                    Intent intent = new Intent(WeddingSearchActivity.this, WeddingProductsSearchActivity.class);
                    intent.putExtra("category_name",value);
                    intent.putExtra("store_id",getIntent().getStringExtra("store_id"));
                    startActivity(intent);
                    finish();
                }
            }
            return false;
        }
    };

    private View.OnFocusChangeListener onFocusChangelistener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            // The field's params are edited in place and reapplied at the end so the width change
            // triggers a new layout pass.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) et_sousuo
                    .getLayoutParams();
            // A focused field, or an unfocused one still holding text, is stretched to full width
            // with icon and hint hidden; only an empty unfocused field returns to the compact
            // hinted look.
            if (hasFocus) {
                et_sousuo.setHint("");
                iv_sousuo_image.setVisibility(View.GONE);
                lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                DialogUtil.toggleKeyboard(et_sousuo, "open");
            } else {
                String editValue = et_sousuo.getText().toString();
                if (editValue.length() > 0) {
                    et_sousuo.setHint("");
                    iv_sousuo_image.setVisibility(View.GONE);
                    lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    DialogUtil.toggleKeyboard(et_sousuo, "close");
                } else {
                    et_sousuo.setHint("搜索婚品名称");
                    iv_sousuo_image.setVisibility(View.VISIBLE);
                    lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    DialogUtil.toggleKeyboard(et_sousuo, "close");
                }
            }
            et_sousuo.setLayoutParams(lp);
        }
    };

}
