/*
 * Shows a bottom-sheet dialog for choosing one value per product property and a quantity, and
 * passes the add-to-cart and buy taps to a listener. The view fields and the rows in flowLayouts
 * exist only after the dialog's bindView callback has run initView. Each tag click runs
 * refreshSelection. It narrows the enabled tags through intersectEnabledValues and collectValues
 * over skuArray, then uses findMatchingSku to find the SKU whose values exactly equal the checked
 * texts. The header then shows that SKU's stock, price and picture, or defaultSku's when nothing
 * matches. The text watcher and the plus and minus buttons keep the quantity between 1 and the
 * matched SKU's stock.
 */
package com.dordelia.dordelia.popupwindow;

import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.log.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.dordelia.dordelia.R;
import com.dordelia.dordelia.entity.AttributeBean;
import com.dordelia.dordelia.entity.SkuEntity;
import com.dordelia.dordelia.entity.XpmallInfo;
import com.dordelia.dordelia.myinterface.PopupWindowClickListener;
import com.dordelia.dordelia.util.DialogUtil;
import com.dordelia.dordelia.util.ImageUtils2;
import com.dordelia.dordelia.util.ScreenUtil;
import com.dordelia.dordelia.util.ToastUtil;
import com.dordelia.dordelia.view.tag.FlowLayout;
import com.dordelia.dordelia.view.tag.TagAdapter;
import com.dordelia.dordelia.view.tag.TagFlowLayout;
import com.dordelia.dordelia.view.tag.TagView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import me.shaohui.bottomdialog.BottomDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品规格选择弹窗
 */
public class ProductsParameterPopupWindow implements View.OnClickListener {

    /**
     * Holds the quantity as text. refreshSelection, onClick and getBuyCount parse it with
     * Integer.parseInt, so the watcher in initView refills it whenever it is emptied.
     */
    private EditText buyCountInput;
    /**
     * One entry per property row: getKey gives the row title and the tag of its flow layout, and
     * getValue gives the tag texts of that row.
     */
    private List<XpmallInfo.PropertyBean> properties = new ArrayList<>();
    /**
     * Filled by fillAttributes in the same order as properties. Every method that reads the
     * selection walks these rows and their TagView children, and each layout's tag names its
     * property.
     */
    private List<TagFlowLayout> flowLayouts = new ArrayList<>();
    private View contentView;
    private AppCompatActivity activity;
    /**
     * Each element maps property keys to value strings and also holds a "value" object with the
     * SKU data, which findMatchingSku parses into a SkuEntity.
     */
    private JSONArray skuArray;
    private ScrollView bottomScrollView;
    private TextView priceText, stockText, selectText;
    private SimpleDraweeView productImage;
    private PopupWindowClickListener popupClickListener;
    private LinearLayout attributeLayout;
    /**
     * Shown before any match and whenever the checked values match no SKU; its stock string must
     * parse as an int.
     */
    private SkuEntity defaultSku;
    /**
     * Created in the constructor and then used for show, dismiss and the listener callbacks;
     * getBottomDialog exposes it.
     */
    private BottomDialog bottomDialog;

    /**
     * Builds and shows the dialog at once. type is only passed on to the bindView callback, where
     * "1" hides the quantity row.
     */
    public ProductsParameterPopupWindow(final AppCompatActivity activity, PopupWindowClickListener l, JSONArray skuArray, List<XpmallInfo.PropertyBean> properties, SkuEntity defaultSku, final String type) {
        super();
        this.activity = activity;
        this.skuArray = skuArray;
        this.properties = properties;
        this.defaultSku = defaultSku;
        popupClickListener = l;
        if (bottomDialog == null)
            bottomDialog = BottomDialog.create(activity.getSupportFragmentManager())
                    .setLayoutRes(R.layout.product_parameter_layout)
                    .setDimAmount(0.5f)
                    .setCancelOutside(true)
                    .setTag("ProductsParameter");

        // initView runs from bindView, so the view fields stay null until the dialog supplies its
        // view; getBuyCount must not be called before then.
        bottomDialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                initView(v, type);
            }
        }).show();
    }

    private void initView(View v, String type) {
        contentView = v;
        bottomScrollView = (ScrollView) contentView.findViewById(R.id.pop_bottom_scollview);
        priceText = (TextView) contentView.findViewById(R.id.finishing_pirc);
        buyCountInput = (EditText) contentView.findViewById(R.id.buy_count);
        stockText = (TextView) contentView.findViewById(R.id.finishing_stock);
        selectText = (TextView) contentView.findViewById(R.id.select_text);
        productImage = (SimpleDraweeView) contentView.findViewById(R.id.finishing_image);
        contentView.findViewById(R.id.buy_subtract).setOnClickListener(this);
        contentView.findViewById(R.id.buy_add).setOnClickListener(this);
        contentView.findViewById(R.id.finishing_close).setOnClickListener(this);
        contentView.findViewById(R.id.button_add_car).setOnClickListener(this);
        contentView.findViewById(R.id.button_go_shoping).setOnClickListener(this);
        // type must be non-null, because equals is called on it. Only "1" hides the quantity row;
        // any other value shows it.
        if (type.equals("1")) {
            contentView.findViewById(R.id.ll_num_layout).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.ll_num_layout).setVisibility(View.VISIBLE);
        }
        // When the default SKU has zero stock, both purchase buttons start greyed out and
        // disabled. refreshSelection repeats this check for the SKU matched after each tag click
        // and can enable them again.
        if (Integer.parseInt(defaultSku.getStock()) == 0) {
            int stockSizeColor = ContextCompat.getColor(activity, R.color.line_color);
            ((RoundTextView) contentView.findViewById(R.id.button_add_car)).getDelegate().setBackgroundColor(stockSizeColor);
            contentView.findViewById(R.id.button_add_car).setEnabled(false);
            ((RoundTextView) contentView.findViewById(R.id.button_go_shoping)).getDelegate().setBackgroundColor(stockSizeColor);
            contentView.findViewById(R.id.button_go_shoping).setEnabled(false);
        }
        buyCountInput.setOnClickListener(this);
        buyCountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field is refilled with "1". That setText calls this watcher again,
                // and the nested call takes the else branch with a count of 1.
                if (buyCountInput.getText().toString().length() == 0) {
                    buyCountInput.setText("1");
                    ToastUtil.show("数量不能为空");
                } else {
                    int buyCountNum = Integer.valueOf(buyCountInput.getText().toString());
                    SkuEntity matchedSku = findMatchingSku();
                    // A count of 1 gets the xq_fenlei_deflaut background and any other count gets
                    // xq_fenlei_pressed, the same choice the minus button makes in onClick.
                    if (buyCountNum == 1) {
                        contentView.findViewById(R.id.num_layout).setBackgroundResource(R.drawable.xq_fenlei_deflaut);
                    } else {
                        contentView.findViewById(R.id.num_layout).setBackgroundResource(R.drawable.xq_fenlei_pressed);
                    }
                    // Zero is replaced by 1. The return skips the cursor move, because the nested
                    // watcher call from setText has already placed the cursor at the end.
                    if (buyCountNum == 0) {
                        ToastUtil.show("亲～最少购买1件");
                        buyCountInput.setText("1");
                        return;
                    } else if (matchedSku != null && buyCountNum > Math.max(Integer.parseInt(matchedSku.getStock()), 1)) {
                        ToastUtil.show("亲～最多只能买" + matchedSku.getStock() + "件哦！");
                        buyCountInput.setText(String.valueOf(Math.max(Integer.parseInt(matchedSku.getStock()), 1)));
                        return;
                    }
                }
                // Moves the cursor after the last digit once the value has passed both checks.
                buyCountInput.setSelection(buyCountInput.getText().toString().length());
            }
        });

        // Caps the scroll area so that the header frame, the scroll area and the bottom bar fit
        // within 75% of the screen height. With a 1920-pixel screen, a 300-pixel frame and a
        // 200-pixel bottom bar, the cap is 1440 - 500 = 940. The listener stays registered, runs
        // on every layout pass and only ever lowers the height.
        bottomScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int frameHeight = contentView.findViewById(R.id.pop_frame).getHeight();
                int bottomHeight = contentView.findViewById(R.id.pop_bottom_layout).getHeight();
                int scollHeight = (int) (ScreenUtil.getScreenHeight(activity) * 0.75) - (frameHeight + bottomHeight);
                if (bottomScrollView.getHeight() > scollHeight) {
                    ViewGroup.LayoutParams layoutParams = bottomScrollView.getLayoutParams();
                    layoutParams.height = scollHeight;
                    bottomScrollView.setLayoutParams(layoutParams);
                }
            }
        });
        attributeLayout = (LinearLayout) contentView.findViewById(R.id.attribute_layout);
        attributeLayout.removeAllViews();
        fillAttributes();
    }

    public BottomDialog getBottomDialog() {
        return bottomDialog;
    }

    /**
     * Inflates one attribute_item_layout row per property, in list order, with one parameter_tv
     * tag per value, and records each row's flow layout in flowLayouts. Nothing is checked yet, so
     * the header shows defaultSku's stock, price and picture.
     */
    private void fillAttributes() {
        for (int i = 0; i < properties.size(); i++) {
            final XpmallInfo.PropertyBean bean = properties.get(i);
            View view = LayoutInflater.from(activity).inflate(R.layout.attribute_item_layout, attributeLayout, false);
            TextView textView = (TextView) view.findViewById(R.id.attribute_name);
            textView.setText(bean.getKey());
            TagFlowLayout flowLayout = (TagFlowLayout) view.findViewById(R.id.id_flowlayout);
            flowLayout.setAdapter(new TagAdapter<String>(bean.getValue()) {

                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView text = (TextView) LayoutInflater.from(activity).inflate(R.layout.parameter_tv, parent, false);
                    text.setText(s);
                    return text;
                }
            });
            flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(TagView tagView, Set<Integer> selectPosSet) {

                }
            });
            flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(TagView tagView, int position, FlowLayout parent) {
                    // Every tag click recomputes the enabled tags, the matched SKU, the header,
                    // the quantity limit, the buttons and the summary from the checked state of
                    // all rows.
                    refreshSelection();
                    return true;
                }
            });
            // This key is what refreshSelection records as the attribute of a checked value, and
            // what getUnselectedAttribute returns for a row with nothing checked.
            flowLayout.setTag(bean.getKey());
            flowLayouts.add(flowLayout);
            attributeLayout.addView(view);
        }
        stockText.setText("库存：" + defaultSku.getStock());
        priceText.setText("价格：" + DialogUtil.getPriceSpan("¥ " + defaultSku.getPrice(), 12, 14));
        productImage.setImageURI(ImageUtils2.buildImageUri(defaultSku.getPicture()));
    }

    private void refreshSelection() {
        // The two lists are parallel: index i of both comes from the same checked tag, and
        // intersectEnabledValues relies on this when pairing them.
        List<String> selectAttributes = new ArrayList<>();
        List<String> selectValues = new ArrayList<>();
        for (int i = 0; i < flowLayouts.size(); i++) {
            TagFlowLayout flowLayout = flowLayouts.get(i);
            for (int j = 0; j < flowLayout.getChildCount(); j++) {
                View view = flowLayout.getChildAt(j);
                if (view instanceof TagView) {
                    TagView tagView = (TagView) view;
                    if (tagView.isChecked()) {
                        selectAttributes.add(flowLayout.getTag().toString());
                        TextView textView = (TextView) tagView.getTagView();
                        selectValues.add(textView.getText().toString());
                    }
                }
            }
        }
        // With at least one value checked, a tag stays enabled only if its text is in the
        // intersection, so values that cannot combine with every current choice are disabled. Tags
        // are matched by text alone, so equal texts in two rows are enabled or disabled together.
        if (selectValues.size() > 0) {
            List<String> shouldDisableValues = intersectEnabledValues(selectAttributes, selectValues);
            for (int i = 0; i < flowLayouts.size(); i++) {
                TagFlowLayout flowLayout = flowLayouts.get(i);
                for (int j = 0; j < flowLayout.getChildCount(); j++) {
                    View view = flowLayout.getChildAt(j);
                    if (view instanceof TagView) {
                        TagView tagView = (TagView) view;
                        TextView textView = (TextView) tagView.getTagView();
                        if (shouldDisableValues.contains(textView.getText().toString())) {
                            tagView.setEnabled(true);
                        } else {
                            tagView.setEnabled(false);
                        }
                    }
                }
            }
        }
        // With nothing checked, each row's adapter is notified and given an empty selected list
        // instead of running the enable pass above.
        if (selectValues.size() == 0) {
            for (int i = 0; i < flowLayouts.size(); i++) {
                TagFlowLayout flowLayout = flowLayouts.get(i);
                flowLayout.getAdapter().notifyDataChanged();
                flowLayout.getAdapter().setSelectedList(new int[0]);
            }
        }
        // A partial selection matches no SKU, so the header then falls back to defaultSku.
        SkuEntity sku = findMatchingSku();
        if (sku == null) {
            sku = defaultSku;
        }
        stockText.setText("库存：" + sku.getStock());
        priceText.setText("价格：" + DialogUtil.getPriceSpan("¥ " + sku.getPrice(), 12, 14));
        productImage.setImageURI(ImageUtils2.buildImageUri(sku.getPicture()));
        // The quantity is lowered to the stock when it is higher. For stock 0 the field becomes
        // "0", and the watcher then shows the minimum toast and sets it back to "1".
        int goodCount = Integer.parseInt(buyCountInput.getText().toString());
        int getCount = Integer.parseInt(sku.getStock());
        if (goodCount > getCount) {
            buyCountInput.setText(getCount + "");
        }
        // Zero stock greys out and disables both purchase buttons; any other stock gives them
        // their two colors and enables them again.
        if (Integer.parseInt(sku.getStock()) == 0) {
            int stockSizeColor = ContextCompat.getColor(activity, R.color.line_color);
            ((RoundTextView) contentView.findViewById(R.id.button_add_car)).getDelegate().setBackgroundColor(stockSizeColor);
            contentView.findViewById(R.id.button_add_car).setEnabled(false);
            ((RoundTextView) contentView.findViewById(R.id.button_go_shoping)).getDelegate().setBackgroundColor(stockSizeColor);
            contentView.findViewById(R.id.button_go_shoping).setEnabled(false);
        } else {
            int stockSizeColor = ContextCompat.getColor(activity, R.color.text_color_ff9f95);
            ((RoundTextView) contentView.findViewById(R.id.button_add_car)).getDelegate().setBackgroundColor(stockSizeColor);
            contentView.findViewById(R.id.button_add_car).setEnabled(true);
            stockSizeColor = ContextCompat.getColor(activity, R.color.pink);
            ((RoundTextView) contentView.findViewById(R.id.button_go_shoping)).getDelegate().setBackgroundColor(stockSizeColor);
            contentView.findViewById(R.id.button_go_shoping).setEnabled(true);
        }
        updateSelectedText();
    }

    // 取各已选属性值可搭配的属性值的交集
    private List<String> intersectEnabledValues(List<String> selectAttributes, List<String> selectValues) {
        // Builds one set per checked value and intersects them. Example with SKUs red/S and
        // blue/M, counting property values, with both red and S checked: red gives red, blue and
        // S; S gives S, M and red. The intersection, red and S, leaves blue and M disabled.
        List<Set<String>> enabledValuesList = new ArrayList<>();
        for (int i = 0; i < selectValues.size(); i++) {
            enabledValuesList.add(collectValues(selectAttributes.get(i), selectValues.get(i)));
        }
        List<String> intersectValueList = null;
        // Returns null when no values are given; refreshSelection only calls this with at least
        // one.
        if (enabledValuesList.size() == 1) {
            intersectValueList = new ArrayList<>(enabledValuesList.get(0));
        } else if (enabledValuesList.size() > 1) {
            intersectValueList = new ArrayList<>(enabledValuesList.get(0));
            // The first set seeds the result, so it is removed before the loop; each retainAll
            // then keeps only the values that are also in the next set.
            enabledValuesList.remove(0);
            for (Set<String> temp : enabledValuesList) {
                intersectValueList.retainAll(temp);
            }
        }
        return intersectValueList;
    }

    // 收集该属性的所有值，以及与所选值同在一个SKU中的全部值
    private Set<String> collectValues(String keyAttribute, String keyValue) {
        // Keeps every value of keyAttribute across all SKUs, so the row being chosen from stays
        // fully selectable. It also adds every value of each SKU that holds keyValue under any
        // key. For SKUs red/S and blue/M, choosing red yields the property values red, blue and S.
        Set<String> enableValues = new HashSet<>();
        for (int i = 0; i < skuArray.length(); i++) {
            JSONObject skuObject = null;
            try {
                skuObject = skuArray.getJSONObject(i);
                Iterator<String> attrIter = skuObject.keys();
                // getString throws for a SKU that lacks keyAttribute; the catch then skips that
                // SKU before its values are checked.
                enableValues.add(skuObject.getString(keyAttribute));
                if (containsValue(skuObject, keyValue)) {
                    while (attrIter.hasNext()) {
                        enableValues.add(skuObject.getString(attrIter.next()));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return enableValues;
    }

    /**
     * Returns true when any key of the SKU, not one particular property, has a string equal to
     * keyValue; a JSONException ends the scan with false.
     */
    private boolean containsValue(JSONObject skuObject, String keyValue) {
        try {
            Iterator<String> iterator = skuObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String skuAttributeValue = skuObject.getString(key);
                if (skuAttributeValue.equals(keyValue)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Joins the checked tag texts in row order, each followed by a space, and shows them after
     * "已选：", or shows the select prompt when nothing is checked. Returns the joined text, which is
     * empty when nothing is checked.
     */
    public String updateSelectedText() {
        String str = "";
        for (int i = 0; i < flowLayouts.size(); i++) {
            TagFlowLayout flowLayout = flowLayouts.get(i);
            for (int j = 0; j < flowLayout.getChildCount(); j++) {
                View view = flowLayout.getChildAt(j);
                if (view instanceof TagView) {
                    TagView tagView = (TagView) view;
                    if (tagView.isChecked()) {
                        TextView textView = (TextView) tagView.getTagView();
                        str += textView.getText().toString() + " ";
                    }
                }
            }
        }
        if (TextUtils.isEmpty(str)) {
            selectText.setText("请选择规格属性");
        } else {
            selectText.setText("已选：" + str);
        }

        return str;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is closed and the clicked view made unfocusable before any handling. The
        // quantity is parsed first, so every click needs an integer in the field.
        DialogUtil.toggleKeyboard(v, "close");
        v.setFocusable(false);
        v.setFocusableInTouchMode(false);
        int addCount = Integer.parseInt(buyCountInput.getText().toString());
        switch (v.getId()) {
            case R.id.buy_subtract:
                // A count of 1 cannot go lower. Otherwise decrementing needs a matched SKU;
                // without one, the toast names the first row with nothing checked.
                if (addCount == 1) {
                    ToastUtil.show("数量不能为0");
                    contentView.findViewById(R.id.num_layout).setBackgroundResource(R.drawable.xq_fenlei_deflaut);
                } else if (findMatchingSku() == null) {
                    ToastUtil.show("请选择" + getUnselectedAttribute());
                } else {
                    buyCountInput.setText(--addCount + "");
                    if (addCount == 1) {
                        contentView.findViewById(R.id.num_layout).setBackgroundResource(R.drawable.xq_fenlei_deflaut);
                    } else {
                        contentView.findViewById(R.id.num_layout).setBackgroundResource(R.drawable.xq_fenlei_pressed);
                    }
                }
                break;
            case R.id.buy_add:
                // Incrementing stops when the count equals the matched SKU's stock: with stock 5,
                // a count of 4 becomes 5, and a count of 5 only shows the limit toast.
                SkuEntity sku = findMatchingSku();
                if (sku == null) {
                    ToastUtil.show("请选择" + getUnselectedAttribute());
                } else if (addCount == Integer.valueOf(sku.getStock())) {
                    ToastUtil.show("亲～最多只能买" + sku.getStock() + "件哦！");
                } else {
                    buyCountInput.setText(++addCount + "");
                }
                break;
            case R.id.finishing_close:
                bottomDialog.dismiss();
                break;
            // Both purchase buttons and a tap on the quantity field go to the listener with the
            // dialog and the clicked view, and the listener tells them apart by id.
            case R.id.button_add_car:
            case R.id.button_go_shoping:
            case R.id.buy_count:
                if (popupClickListener != null) {
                    popupClickListener.onPopupClick(bottomDialog, v);
                }
                break;
        }
    }

    /**
     * Needs initView to have run and the field to hold an integer.
     */
    public int getBuyCount() {
        return Integer.parseInt(buyCountInput.getText().toString());
    }


    // 查找属性值与所选值完全一致的SKU，没有则返回null
    public SkuEntity findMatchingSku() {
        // Collects the checked texts across all rows. A SKU matches when every property value
        // except the "value" entry is among them and the number of matched keys equals the number
        // of checked texts. With red and S checked, SKU red/S matches 2 of 2; with only red
        // checked, red/S fails on S and the result is null.
        List<String> selectedValues = new ArrayList<>();
        for (int i = 0; i < flowLayouts.size(); i++) {
            TagFlowLayout flowLayout = flowLayouts.get(i);
            for (int j = 0; j < flowLayout.getChildCount(); j++) {
                View view = flowLayout.getChildAt(j);
                if (view instanceof TagView) {
                    TagView tagView = (TagView) view;
                    if (tagView.isChecked()) {
                        TextView textView = (TextView) tagView.getTagView();
                        selectedValues.add(textView.getText().toString());
                    }
                }
            }
        }
        for (int i = 0; i < skuArray.length(); i++) {
            JSONObject skuObject = null;
            try {
                skuObject = skuArray.getJSONObject(i);
                Iterator<String> attrIter = skuObject.keys();
                boolean allMatch = true;
                int matchCount = 0;
                while (attrIter.hasNext()) {
                    String key = attrIter.next();
                    // The "value" key holds the SKU data rather than a property, so it takes no
                    // part in matching.
                    if (key.equals("value")) {
                        continue;
                    }
                    String attrValue = skuObject.getString(key);
                    if (selectedValues.contains(attrValue)) {
                        matchCount++;
                    } else {
                        allMatch = false;
                        break;
                    }
                }
                // The first matching SKU in array order wins, and its "value" object is parsed
                // into a SkuEntity with Gson.
                if (allMatch && matchCount == selectedValues.size()) {
                    JSONObject valueObject = skuObject.getJSONObject("value");
                    Gson gson = new Gson();
                    return gson.fromJson(valueObject.toString(), SkuEntity.class);
                }
            } catch (JSONException e) {
                // A SKU whose "value" entry is missing or not an object is logged and skipped, and
                // the scan goes on.
                e.printStackTrace();
                Logger.e(e.getMessage());
            }

        }

        return null;
    }

    /**
     * Returns the tag of the first row, in flowLayouts order, whose children include no checked
     * TagView. A checked child breaks out early, and reaching the last child unchecked returns
     * that row's key. A row with no children is never reported, and null means every row has a
     * checked tag.
     */
    public String getUnselectedAttribute() {
        for (int i = 0; i < flowLayouts.size(); i++) {
            TagFlowLayout flowLayout = flowLayouts.get(i);
            Logger.e("getChildCount   " + flowLayout.getChildCount());
            for (int j = 0; j < flowLayout.getChildCount(); j++) {
                View view = flowLayout.getChildAt(j);
                Logger.e("view   " + ((TagView) view).isChecked());
                if (view instanceof TagView && ((TagView) view).isChecked()) {
                    break;
                }
                if (j == flowLayout.getChildCount() - 1) {
                    return flowLayout.getTag().toString();
                }
            }
        }

        return null;
    }

    public interface OnItemClickListener {
        void onItemClick(AttributeBean.AttributeValueBean attrValue, String attrName);
    }
}
