/*
 * Lets the user pick photo retouching requirements for one order, then saves them to the server.
 * On start it posts the order id to fetch the saved choices and ticks the matching boxes. It
 * enables the click listeners only after that load succeeds. Each click keeps one field per
 * requirement group in step with its boxes. Submit, skip and back send those fields through one
 * save method; submit and skip then call a second request that confirms the order, and back just
 * returns a result.
 */
package com.dordelia.dordelia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.log.util.Logger;
import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.bus.MainThreadBus;
import com.dordelia.dordelia.entity.BaseEntity;
import com.dordelia.dordelia.http.TextCallback;
import com.dordelia.dordelia.init.MyBaseActivity;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * function: 选择精修要求
 */

public class SelectJXRequirementActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * The check boxes come in nine groups of two or three options each (qb, ws, yd, flw, mp, fs,
     * lx, sb, tb). The click handler lets at most one box per group stay checked and stores that
     * box's label in the group's text_ field.
     */
    @ViewInject(R.id.cb_qb_one)
    private CheckBox cb_qb_one;
    @ViewInject(R.id.cb_qb_two)
    private CheckBox cb_qb_two;
    @ViewInject(R.id.cb_ws_one)
    private CheckBox cb_ws_one;
    @ViewInject(R.id.cb_ws_two)
    private CheckBox cb_ws_two;
    @ViewInject(R.id.cb_yd_one)
    private CheckBox cb_yd_one;
    @ViewInject(R.id.cb_yd_two)
    private CheckBox cb_yd_two;
    @ViewInject(R.id.cb_yd_three)
    private CheckBox cb_yd_three;
    @ViewInject(R.id.cb_flw_one)
    private CheckBox cb_flw_one;
    @ViewInject(R.id.cb_flw_two)
    private CheckBox cb_flw_two;
    @ViewInject(R.id.cb_mp_one)
    private CheckBox cb_mp_one;
    @ViewInject(R.id.cb_mp_two)
    private CheckBox cb_mp_two;
    @ViewInject(R.id.cb_mp_three)
    private CheckBox cb_mp_three;
    @ViewInject(R.id.cb_fs_one)
    private CheckBox cb_fs_one;
    @ViewInject(R.id.cb_fs_two)
    private CheckBox cb_fs_two;
    @ViewInject(R.id.cb_lx_one)
    private CheckBox cb_lx_one;
    @ViewInject(R.id.cb_lx_two)
    private CheckBox cb_lx_two;
    @ViewInject(R.id.cb_lx_three)
    private CheckBox cb_lx_three;
    @ViewInject(R.id.cb_sb_one)
    private CheckBox cb_sb_one;
    @ViewInject(R.id.cb_sb_two)
    private CheckBox cb_sb_two;
    @ViewInject(R.id.cb_sb_three)
    private CheckBox cb_sb_three;
    @ViewInject(R.id.cb_tb_one)
    private CheckBox cb_tb_one;
    @ViewInject(R.id.cb_tb_two)
    private CheckBox cb_tb_two;
    @ViewInject(R.id.cb_tb_three)
    private CheckBox cb_tb_three;
    /**
     * Free-text extra requirement, sent under "qita". The watcher added in initView rolls back any
     * edit that would push its trimmed length over 300.
     */
    @ViewInject(R.id.et_content)
    private EditText et_content;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;

    /**
     * Order id taken from the launching intent. It goes into the load, save and confirm requests.
     */
    private String oid;

    /**
     * Each text_ field holds the label of the checked option in its group, or "" when none is
     * checked. These strings are sent to the server as they are and are also read back from it, so
     * the labels must match what the load mapping compares against.
     */
    private String text_qb = "";
    private String text_ws = "";
    private String text_yd = "";
    private String text_flw = "";
    private String text_mp = "";
    private String text_fs = "";
    private String text_lx = "";
    private String text_sb = "";
    private String text_tb = "";

    /**
     * Becomes true only after a successful load. Until then the back key leaves without saving, so
     * a failed or pending load never overwrites the server data with empty fields.
     */
    private boolean loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setFull runs before super.onCreate, ahead of the layout being set up.
        setFull();
        super.onCreate(savedInstanceState);

        // Adds top padding equal to the status bar height so the title bar's content starts below
        // that bar.
        findViewById(R.id.ll_title).setPadding(0, ScreenUtil.getStatusBarHeight(getContext()), 0, 0);
        oid = getIntent().getStringExtra("oid");
        setTitle("选择精修要求");
        // Listeners are not attached here. initView runs only from the load callback, after the
        // boxes reflect the saved data.
        sendSelectHttp();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_jxrequirement;
    }

    /**
     * Loads the saved requirements for oid, fills the text_ fields and boxes, and then enables
     * interaction. On a non-200 code or a parse failure the screen stays without listeners and
     * loaded stays false.
     */
    private void sendSelectHttp() {
        RequestParams params = getRequestParams("http://api.studio.example/orders/truing-ask");
        params.addBodyParameter("oid", oid);
        sendPost(params, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onText(String result) {
                Logger.e(result);
                try {
                    // The org.json getString calls throw JSONException when a key is missing,
                    // which jumps to the catch below and skips the whole fill.
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // The data value is read as a string and parsed a second time, so the
                        // server may send it as either a nested object or a JSON string.
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                        text_qb = jsonObject1.getString("quban");
                        text_ws = jsonObject1.getString("wenshen");
                        text_yd = jsonObject1.getString("yandai");
                        text_flw = jsonObject1.getString("faling");
                        text_mp = jsonObject1.getString("mopi");
                        text_fs = jsonObject1.getString("fuse");
                        text_lx = jsonObject1.getString("face_type");
                        text_sb = jsonObject1.getString("arm");
                        text_tb = jsonObject1.getString("leg");
                        et_content.setText(jsonObject1.getString("qita"));

                        // Each group maps its stored label to one box: "" leaves all boxes
                        // unchecked, and the listed labels pick their box. Any other non-empty
                        // value falls to the last box, so an unknown label for qb, such as "abc",
                        // ticks cb_qb_two.
                        if ("".equals(text_qb)) {
                            cb_qb_one.setChecked(false);
                            cb_qb_two.setChecked(false);
                        } else if (!"".equals(text_qb) && "修掉".equals(text_qb)) {
                            cb_qb_one.setChecked(true);
                        } else {
                            cb_qb_two.setChecked(true);
                        }

                        if ("".equals(text_ws)) {
                            cb_ws_one.setChecked(false);
                            cb_ws_two.setChecked(false);
                        } else if (!"".equals(text_ws) && "修掉".equals(text_ws)) {
                            cb_ws_one.setChecked(true);
                        } else {
                            cb_ws_two.setChecked(true);
                        }

                        // Three-way mapping: "修掉" ticks one, "保留" ticks two, and anything else
                        // non-empty, such as the "减淡" that cb_yd_three stores, ticks three.
                        if ("".equals(text_yd)) {
                            cb_yd_one.setChecked(false);
                            cb_yd_two.setChecked(false);
                            cb_yd_three.setChecked(false);
                        } else if (!"".equals(text_yd) && "修掉".equals(text_yd)) {
                            cb_yd_one.setChecked(true);
                        } else if (!"".equals(text_yd) && "保留".equals(text_yd)) {
                            cb_yd_two.setChecked(true);
                        } else {
                            cb_yd_three.setChecked(true);
                        }

                        if ("".equals(text_flw)) {
                            cb_flw_one.setChecked(false);
                            cb_flw_two.setChecked(false);
                        } else if (!"".equals(text_flw) && "减淡".equals(text_flw)) {
                            cb_flw_one.setChecked(true);
                        } else {
                            cb_flw_two.setChecked(true);
                        }

                        // "轻度磨皮" ticks one, "中度磨皮" ticks two, and any other non-empty value, such
                        // as "重度磨皮", ticks three.
                        if ("".equals(text_mp)) {
                            cb_mp_one.setChecked(false);
                            cb_mp_two.setChecked(false);
                            cb_mp_three.setChecked(false);
                        } else if (!"".equals(text_mp) && "轻度磨皮".equals(text_mp)) {
                            cb_mp_one.setChecked(true);
                        } else if (!"".equals(text_mp) && "中度磨皮".equals(text_mp)) {
                            cb_mp_two.setChecked(true);
                        } else {
                            cb_mp_three.setChecked(true);
                        }

                        if ("".equals(text_fs)) {
                            cb_fs_one.setChecked(false);
                            cb_fs_two.setChecked(false);
                        } else if (!"".equals(text_fs) && "美白".equals(text_fs)) {
                            cb_fs_one.setChecked(true);
                        } else {
                            cb_fs_two.setChecked(true);
                        }

                        // The lx, sb and tb groups share the labels "微调", "中度修瘦" and "重度修瘦", so
                        // the same string means a different part depending on the field it was
                        // sent under.
                        if ("".equals(text_lx)) {
                            cb_lx_one.setChecked(false);
                            cb_lx_two.setChecked(false);
                            cb_lx_three.setChecked(false);
                        } else if (!"".equals(text_lx) && "微调".equals(text_lx)) {
                            cb_lx_one.setChecked(true);
                        } else if (!"".equals(text_lx) && "中度修瘦".equals(text_lx)) {
                            cb_lx_two.setChecked(true);
                        } else {
                            cb_lx_three.setChecked(true);
                        }

                        if ("".equals(text_sb)) {
                            cb_sb_one.setChecked(false);
                            cb_sb_two.setChecked(false);
                            cb_sb_three.setChecked(false);
                        } else if (!"".equals(text_sb) && "微调".equals(text_sb)) {
                            cb_sb_one.setChecked(true);
                        } else if (!"".equals(text_sb) && "中度修瘦".equals(text_sb)) {
                            cb_sb_two.setChecked(true);
                        } else {
                            cb_sb_three.setChecked(true);
                        }

                        if ("".equals(text_tb)) {
                            cb_tb_one.setChecked(false);
                            cb_tb_two.setChecked(false);
                            cb_tb_three.setChecked(false);
                        } else if (!"".equals(text_tb) && "微调".equals(text_tb)) {
                            cb_tb_one.setChecked(true);
                        } else if (!"".equals(text_tb) && "中度修瘦".equals(text_tb)) {
                            cb_tb_two.setChecked(true);
                        } else {
                            cb_tb_three.setChecked(true);
                        }
                        // loaded is set before initView, so from here on the back key saves
                        // through sendUpdate("2").
                        loaded = true;
                        initView();
                        dismissLoding();
                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                        dismissLoding();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                    dismissLoding();
                }
            }

            // A network or HTTP failure swaps in the error layout. loaded stays false, so back
            // still exits plainly.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Logger.e(ex.getMessage());
                showErrorLayout();
                dismissLoding();
            }
        });
    }

    /**
     * Called once after a successful load. It wires every box, the submit view and the right-hand
     * title text "跳过" to onClick, and limits the free-text length.
     */
    private void initView() {
        setRightTextView("跳过", this);
        cb_qb_one.setOnClickListener(this);
        cb_qb_two.setOnClickListener(this);
        cb_ws_one.setOnClickListener(this);
        cb_ws_two.setOnClickListener(this);
        cb_yd_one.setOnClickListener(this);
        cb_yd_two.setOnClickListener(this);
        cb_yd_three.setOnClickListener(this);
        cb_flw_one.setOnClickListener(this);
        cb_flw_two.setOnClickListener(this);
        cb_mp_one.setOnClickListener(this);
        cb_mp_two.setOnClickListener(this);
        cb_mp_three.setOnClickListener(this);
        cb_fs_one.setOnClickListener(this);
        cb_fs_two.setOnClickListener(this);
        cb_lx_one.setOnClickListener(this);
        cb_lx_two.setOnClickListener(this);
        cb_lx_three.setOnClickListener(this);
        cb_sb_one.setOnClickListener(this);
        cb_sb_two.setOnClickListener(this);
        cb_sb_three.setOnClickListener(this);
        cb_tb_one.setOnClickListener(this);
        cb_tb_two.setOnClickListener(this);
        cb_tb_three.setOnClickListener(this);

        tv_submit.setOnClickListener(this);

        //只允许输入不能超过300个字的限制
        et_content.addTextChangedListener(new TextWatcher() {
            // Saves the text before each edit so afterTextChanged can restore it.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is measured after trimming, so surrounding spaces do not count. For
                // example, 300 characters plus a trailing space pass, while pasting 5 characters
                // onto 298 gives 303 and is rolled back to the 298-character text.
                if (s.toString().trim().length() > 300) {
                    // The watcher is removed while the old text is set back, because setText would
                    // otherwise fire this watcher again from inside itself.
                    et_content.removeTextChangedListener(this);
                    ToastUtil.show("亲，最多能输入300字哦～");
                    et_content.setText(beforeText);
                    // Puts the cursor at the end of the restored text.
                    et_content.setSelection(beforeText.length());
                    et_content.addTextChangedListener(this);
                }
            }
        });
    }

    /**
     * Filled by beforeTextChanged. It is only read after an edit has run that method, so it holds
     * a value whenever the overflow branch uses it.
     */
    private CharSequence beforeText;

    /**
     * Saves the requirements for oid. type "3" sends every field blank (the no-requirements case),
     * and "1" and "2" send the current text_ fields and trimmed free text. On a 200 reply, "1" and
     * "3" go on to confirmre, while "2" (the back key) finishes with isBace false.
     */
    private void sendUpdate(final String type) {
        RequestParams requestParams = getRequestParams("http://api.studio.example/orders/truing-ask-save");
        requestParams.addBodyParameter("oid", oid);

        if ("3".equals(type)) {
            requestParams.addBodyParameter("quban", "");
            requestParams.addBodyParameter("wenshen", "");
            requestParams.addBodyParameter("yandai", "");
            requestParams.addBodyParameter("faling", "");
            requestParams.addBodyParameter("mopi", "");
            requestParams.addBodyParameter("fuse", "");
            requestParams.addBodyParameter("face_type", "");
            requestParams.addBodyParameter("arm", "");
            requestParams.addBodyParameter("leg", "");
            requestParams.addBodyParameter("qita", "");
        } else {
            // These values come from the text_ fields that onClick and the load keep updated, not
            // from reading the boxes again here.
            requestParams.addBodyParameter("quban", text_qb);
            requestParams.addBodyParameter("wenshen", text_ws);
            requestParams.addBodyParameter("yandai", text_yd);
            requestParams.addBodyParameter("faling", text_flw);
            requestParams.addBodyParameter("mopi", text_mp);
            requestParams.addBodyParameter("fuse", text_fs);
            requestParams.addBodyParameter("face_type", text_lx);
            requestParams.addBodyParameter("arm", text_sb);
            requestParams.addBodyParameter("leg", text_tb);
            requestParams.addBodyParameter("qita", et_content.getText().toString().trim());
        }
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onText(String result) {
                Logger.e(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // A non-200 reply shows the server message and keeps the screen open, so
                        // even the back-key save does not close the page on failure.
                        if ("1".equals(type) || "3".equals(type)) {
                            confirmre();
                        } else {
                            Intent intent = new Intent();
                            // isBace false tells the caller the page closed by back-saving, not by
                            // confirming.
                            intent.putExtra("isBace", false);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        ToastUtil.show(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Second step after a submit or skip save. It posts oid and the launching intent's
     * "order_type" extra, which is read at call time.
     */
    private void confirmre() {
        RequestParams requestParams = getRequestParams("http://api.studio.example/accessories/photo_acc_save_re_new");
        requestParams.addBodyParameter("oid", oid);
        requestParams.addBodyParameter("type", getIntent().getStringExtra("order_type"));
        sendPost(requestParams, new TextCallback() {
            @Override
            public void onStarted() {
                showLoding();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoding();
            }

            @Override
            public void onText(String result) {
                Logger.e(result);
                // The whole reply is parsed into BaseEntity with Gson rather than read key by key
                // as in the other callbacks.
                Gson gson = new Gson();
                BaseEntity baseEntity = gson.fromJson(result, BaseEntity.class);
                dismissLoding();
                // The server message is shown for success and failure alike. Only code 200 goes on
                // to close the page.
                ToastUtil.show(baseEntity.getMessage());
                if (baseEntity.getCode() == 200) {
                    // Broadcasts notify message 6 on the main-thread bus before finishing, so
                    // subscribers learn about the confirm even though this activity is about to go
                    // away.
                    MainThreadBus.getInstance().post(getNotifyMessage(6));

                    Intent intent = new Intent();
                    // isBace true marks the confirm path in the result, as opposed to false from
                    // the back-key save.
                    intent.putExtra("isBace", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Before a successful load this is the normal back action. After it, back does not close at
     * once: it saves with type "2", and the page closes only if that save returns 200.
     */
    @Override
    public void onBackPressed() {
        if (!loaded) {
            super.onBackPressed();
            return;
        }
        sendUpdate("2");
    }

    /**
     * Handles submit, skip and every requirement box. Each box case works like a radio button that
     * can be turned off: the box's new state decides the group's text_ value, and the other boxes
     * in the group are unchecked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // When all nine groups and the trimmed free text are empty, the user must confirm
                // having no requirements. This leads to the same type "3" save as the skip action.
                // Otherwise the current choices are saved with type "1".
                if ("".equals(text_qb.trim()) && "".equals(text_ws.trim())
                        && "".equals(text_yd.trim())&&"".equals(text_flw.trim())
                        && "".equals(text_mp.trim())&&"".equals(text_fs.trim())
                        && "".equals(text_lx.trim())&&"".equals(text_sb.trim())
                        && "".equals(text_tb.trim())&&"".equals(et_content.getText().toString().trim())) {
                    DialogUtil.showConfirmDialog(SelectJXRequirementActivity.this, "提示", "您确认对精修排版无要求？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendUpdate("3");
                            dialog.dismiss();
                        }
                    });
                } else {
                    sendUpdate("1");
                }
                // This log runs as soon as submit is tapped, before the dialog is answered or any
                // save finishes.
                Logger.e("祛斑祛痣：" +text_qb + "     纹身："+text_ws + "    眼袋："+text_yd + "    法令纹："+text_flw+"    磨皮："+text_mp
                +"    肤色："+text_fs + "    脸型："+text_lx + "    手臂："+text_sb + "    腿部："+text_tb + "    其他："+ et_content.getText().toString());
                break;
            // Skip asks for confirmation, then saves with every field blank and confirms the
            // order, whatever boxes are currently checked.
            case R.id.title_tv_right:
                DialogUtil.showConfirmDialog(SelectJXRequirementActivity.this, "提示", "您确认对精修排版无要求？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendUpdate("3");
                        dialog.dismiss();
                    }
                });
                break;
            // By the time onClick runs the box has already toggled itself, so this line writes
            // back that same state. Checking it stores "修掉", and a second click unchecks it and
            // clears text_qb to "".
            case R.id.cb_qb_one:
                cb_qb_one.setChecked(cb_qb_one.isChecked());
                cb_qb_two.setChecked(false);
                if (cb_qb_one.isChecked()) {
                    text_qb = "修掉";
                } else {
                    text_qb = "";
                }
                break;
            // Here text_qb is set before the other box is unchecked. Setting a box's checked state
            // from code does not call onClick, so the order does not change the result.
            case R.id.cb_qb_two:
                cb_qb_two.setChecked(cb_qb_two.isChecked());
                if (cb_qb_two.isChecked()) {
                    text_qb = "保留";
                } else {
                    text_qb = "";
                }
                cb_qb_one.setChecked(false);
                break;
            case R.id.cb_ws_one:
                cb_ws_one.setChecked(cb_ws_one.isChecked());
                if (cb_ws_one.isChecked()) {
                    text_ws = "修掉";
                } else {
                    text_ws = "";
                }
                cb_ws_two.setChecked(false);
                break;
            case R.id.cb_ws_two:
                cb_ws_two.setChecked(cb_ws_two.isChecked());
                if (cb_ws_two.isChecked()) {
                    text_ws = "保留";
                } else {
                    text_ws = "";
                }
                cb_ws_one.setChecked(false);
                break;

            // The yd group has three options, so each case unchecks the two other boxes. The
            // stored labels are "修掉", "保留" and "减淡".
            case R.id.cb_yd_one:
                cb_yd_one.setChecked(cb_yd_one.isChecked());
                if (cb_yd_one.isChecked()) {
                    text_yd = "修掉";
                } else {
                    text_yd = "";
                }
                cb_yd_two.setChecked(false);
                cb_yd_three.setChecked(false);
                break;
            case R.id.cb_yd_two:
                cb_yd_two.setChecked(cb_yd_two.isChecked());
                if (cb_yd_two.isChecked()) {
                    text_yd = "保留";
                } else {
                    text_yd = "";
                }
                cb_yd_one.setChecked(false);
                cb_yd_three.setChecked(false);
                break;
            case R.id.cb_yd_three:
                cb_yd_three.setChecked(cb_yd_three.isChecked());
                if (cb_yd_three.isChecked()) {
                    text_yd = "减淡";
                } else {
                    text_yd = "";
                }
                cb_yd_one.setChecked(false);
                cb_yd_two.setChecked(false);
                break;

            // flw stores "减淡" or "保留". "减淡" is the same string the third yd box uses, but it is
            // sent under a different key.
            case R.id.cb_flw_one:
                cb_flw_one.setChecked(cb_flw_one.isChecked());
                if (cb_flw_one.isChecked()) {
                    text_flw = "减淡";
                } else {
                    text_flw = "";
                }
                cb_flw_two.setChecked(false);
                break;
            case R.id.cb_flw_two:
                cb_flw_two.setChecked(cb_flw_two.isChecked());
                if (cb_flw_two.isChecked()) {
                    text_flw = "保留";
                } else {
                    text_flw = "";
                }
                cb_flw_one.setChecked(false);
                break;

            // Smoothing levels are "轻度磨皮", "中度磨皮" and "重度磨皮". The load mapping ticks the third box
            // for any non-empty value other than the first two.
            case R.id.cb_mp_one:
                cb_mp_one.setChecked(cb_mp_one.isChecked());
                if (cb_mp_one.isChecked()) {
                    text_mp = "轻度磨皮";
                } else {
                    text_mp = "";
                }
                cb_mp_two.setChecked(false);
                cb_mp_three.setChecked(false);
                break;
            case R.id.cb_mp_two:
                cb_mp_two.setChecked(cb_mp_two.isChecked());
                if (cb_mp_two.isChecked()) {
                    text_mp = "中度磨皮";
                } else {
                    text_mp = "";
                }
                cb_mp_one.setChecked(false);
                cb_mp_three.setChecked(false);
                break;
            case R.id.cb_mp_three:
                cb_mp_three.setChecked(cb_mp_three.isChecked());
                if (cb_mp_three.isChecked()) {
                    text_mp = "重度磨皮";
                } else {
                    text_mp = "";
                }
                cb_mp_two.setChecked(false);
                cb_mp_one.setChecked(false);
                break;

            // fs stores "美白" or "保持原有". On load, any non-empty value other than "美白" ticks the
            // second box.
            case R.id.cb_fs_one:
                cb_fs_one.setChecked(cb_fs_one.isChecked());
                if (cb_fs_one.isChecked()) {
                    text_fs = "美白";
                } else {
                    text_fs = "";
                }
                cb_fs_two.setChecked(false);
                break;
            case R.id.cb_fs_two:
                cb_fs_two.setChecked(cb_fs_two.isChecked());
                if (cb_fs_two.isChecked()) {
                    text_fs = "保持原有";
                } else {
                    text_fs = "";
                }
                cb_fs_one.setChecked(false);
                break;

            // lx, sb and tb below follow one pattern: one stores "微调", two stores "中度修瘦" and three
            // stores "重度修瘦", so the load mapping can tell the three apart.
            case R.id.cb_lx_one:
                cb_lx_one.setChecked(cb_lx_one.isChecked());
                if (cb_lx_one.isChecked()) {
                    text_lx = "微调";
                } else {
                    text_lx = "";
                }
                cb_lx_two.setChecked(false);
                cb_lx_three.setChecked(false);
                break;
            case R.id.cb_lx_two:
                cb_lx_two.setChecked(cb_lx_two.isChecked());
                if (cb_lx_two.isChecked()) {
                    text_lx = "中度修瘦";
                } else {
                    text_lx = "";
                }
                cb_lx_one.setChecked(false);
                cb_lx_three.setChecked(false);
                break;
            case R.id.cb_lx_three:
                cb_lx_three.setChecked(cb_lx_three.isChecked());
                if (cb_lx_three.isChecked()) {
                    text_lx = "重度修瘦";
                } else {
                    text_lx = "";
                }
                cb_lx_one.setChecked(false);
                cb_lx_two.setChecked(false);
                break;

            // Same three labels as lx, sent under the "arm" key.
            case R.id.cb_sb_one:
                cb_sb_one.setChecked(cb_sb_one.isChecked());
                if (cb_sb_one.isChecked()) {
                    text_sb = "微调";
                } else {
                    text_sb = "";
                }
                cb_sb_two.setChecked(false);
                cb_sb_three.setChecked(false);
                break;
            case R.id.cb_sb_two:
                cb_sb_two.setChecked(cb_sb_two.isChecked());
                if (cb_sb_two.isChecked()) {
                    text_sb = "中度修瘦";
                } else {
                    text_sb = "";
                }
                cb_sb_one.setChecked(false);
                cb_sb_three.setChecked(false);
                break;
            case R.id.cb_sb_three:
                cb_sb_three.setChecked(cb_sb_three.isChecked());
                if (cb_sb_three.isChecked()) {
                    text_sb = "重度修瘦";
                } else {
                    text_sb = "";
                }
                cb_sb_one.setChecked(false);
                cb_sb_two.setChecked(false);
                break;

            // Same three labels again, sent under the "leg" key.
            case R.id.cb_tb_one:
                cb_tb_one.setChecked(cb_tb_one.isChecked());
                if (cb_tb_one.isChecked()) {
                    text_tb = "微调";
                } else {
                    text_tb = "";
                }
                cb_tb_two.setChecked(false);
                cb_tb_three.setChecked(false);
                break;
            case R.id.cb_tb_two:
                cb_tb_two.setChecked(cb_tb_two.isChecked());
                if (cb_tb_two.isChecked()) {
                    text_tb = "中度修瘦";
                } else {
                    text_tb = "";
                }
                cb_tb_one.setChecked(false);
                cb_tb_three.setChecked(false);
                break;
            // Clicking the checked third box again clears text_tb, leaving the group empty.
            case R.id.cb_tb_three:
                cb_tb_three.setChecked(cb_tb_three.isChecked());
                if (cb_tb_three.isChecked()) {
                    text_tb = "重度修瘦";
                } else {
                    text_tb = "";
                }
                cb_tb_two.setChecked(false);
                cb_tb_one.setChecked(false);
                break;

        }
    }
}
