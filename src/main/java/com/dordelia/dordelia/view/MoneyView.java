/*
 * A horizontal row of two TextViews that shows a currency prefix and an amount, where the digits
 * before the point and the part from the point on can use different text sizes. The constructor
 * reads styled attributes, and then initView turns the stored amount text into spans; every setter
 * stores its value and calls initView again, so the display always follows the latest field
 * values. initView pads the amount to the wanted number of decimals, adds grouping separators when
 * asked, and sizes the parts. A strike line can be drawn across the middle of the view in onDraw.
 */
package com.dordelia.dordelia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordelia.dordelia.R;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

/**
 * Desc 显示金额，判断金额是否有小数，小数点和小数点后面的数是否有不同的字体
 */

public class MoneyView extends LinearLayout {

    /**
     * The first view shows mPrefix and the second shows the formatted amount; both are added in
     * that order, so the prefix sits on the left.
     */
    private TextView mPrefixTextView, mTextView;

    private String POINT = ".";
    private Paint mPaint;
    private int mMoneyColor = Color.parseColor("#f64c5e"); // 金额的颜色
    private int mPrefixColor = Color.parseColor("#f64c5e"); // 前缀即符号的颜色
    private String mPrefix = "¥"; // 前缀即符号
    private String mMoneyText = "0.00"; // 金额

    /**
     * Field initializers run after the LinearLayout constructor, so getResources is already usable
     * here; these are defaults that the styled attributes below may override.
     */
    private int mTextSize = sp2px(); // 默认的文字大小
    private int mMoneySize = sp2px(); // 设置该数值会覆盖TextSize的数值，基本的金额大小（1234.到CentSize间）
    private int mCentSize = sp2px(); // 金额的小数部分的大小
    private int mPrefixSize = sp2px(); // 前缀即符号的大小
    private int mPrefixSpacing = dp2px(); // 前缀间距
    private boolean mIsGroupingUsed;// 是否使用千分位;
    private boolean strikethrough;// 是否画删除线;
    /**
     * Minimum digits after the point; 0 means none are added, and a whole amount gets no point.
     */
    private int decimal_cunt = 0;// 小数点后面要补足的位数

    public TextView getPrefixTextView() {
        return mPrefixTextView;
    }

    public MoneyView(Context context) {
        this(context, null);
    }

    public MoneyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoneyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(HORIZONTAL);// 水平排版
        // 两个TextView，一个负责显示前缀，即符号，一个负责显示金额
        mPrefixTextView = new TextView(context);
        mTextView = new TextView(context);

        mPrefixTextView.setLines(1);
        mPrefixTextView.setSingleLine(true);
        mPrefixTextView.setIncludeFontPadding(false); // 取消文字上下的间隙

        mTextView.setLines(1);
        mTextView.setSingleLine(true);
        mTextView.setIncludeFontPadding(false);
        // TextView从左到右添加到LinearLayout中
        addView(mPrefixTextView);
        addView(mTextView);

        // Attribute indices refer to positions in the MoneyView styleable; each value falls back
        // to the default already held in its field, except the amount text and the prefix, which
        // become null when unset.
        TypedArray mArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MoneyView, defStyleAttr, 0);

        mTextSize = mArray.getDimensionPixelSize(2, mTextSize);
        mMoneyText = mArray.getString(0);
        mMoneyColor = mArray.getColor(1, mMoneyColor);
        // The money, cent and prefix sizes fall back to the just-read text size, so setting only
        // the text size sizes all three parts alike.
        mMoneySize = mArray.getDimensionPixelSize(3, mTextSize);
        mCentSize = mArray.getDimensionPixelSize(4, mTextSize);
        mPrefix = mArray.getString(5);
        mPrefixSize = mArray.getDimensionPixelSize(6, mTextSize);
        mPrefixColor = mArray.getColor(7, mPrefixColor);
        mPrefixSpacing = mArray.getDimensionPixelSize(8, mPrefixSpacing);

        mIsGroupingUsed = mArray.getBoolean(10, false);
        strikethrough = mArray.getBoolean(11, false);
        decimal_cunt = mArray.getInt(13, decimal_cunt);

        mArray.recycle();

        // 删除线画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG); // 抗锯齿
        initView();

    }

    private void initView() {

        // An empty or null amount clears both views and keeps the earlier colours and sizes; the
        // prefix default below is also skipped in that case.
        if (TextUtils.isEmpty(mMoneyText)) {
            mPrefixTextView.setText("");
            mTextView.setText("");
        } else {
            // 如果没有指定货币符号，则设置默认显示 ￥
            if (TextUtils.isEmpty(mPrefix)) {
                mPrefix = "¥";
            }
            // formatMoney leaves a whole amount without a point when no digits are to follow it.
            mMoneyText = formatMoney(mMoneyText);
            // 处理小数
            int pointIndex = mMoneyText.indexOf(POINT);
            if (mMoneyText.contains(POINT)) {

                String moneyStr = mMoneyText.substring(0, pointIndex);
                String pointStr = mMoneyText.substring(pointIndex, mMoneyText.length());
                if (mIsGroupingUsed) { // 千分位设置
                    // Existing separators are removed first so that text grouped by an earlier
                    // pass parses as a Long again; for example "1,234,567.50" becomes "1234567"
                    // and is formatted in the default locale as "1,234,567". The integer part must
                    // be plain digits, or Long.valueOf throws.
                    moneyStr = moneyStr.replace(String.valueOf(DecimalFormatSymbols.getInstance().getGroupingSeparator()), "");
                    moneyStr = NumberFormat.getInstance().format(Long.valueOf(moneyStr));
                }
                mMoneyText = moneyStr + pointStr;
            }
            // 这里直接设置一下需要使用的金额字体和颜色，以免被掩盖
            mTextView.setTextColor(mMoneyColor);
            // The base size applies to any character that no span covers; the spans below set the
            // digit and cent sizes.
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMoneySize);

            SpannableString moneySpannableString = new SpannableString(mMoneyText);

            if (pointIndex != -1) {
                AbsoluteSizeSpan moneySizeSpan = new AbsoluteSizeSpan(mMoneySize);
                // The money span ends just after the point and the cent span starts at the point,
                // so both spans cover the point character.
                moneySpannableString.setSpan(moneySizeSpan, 0, pointIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                AbsoluteSizeSpan centSizeSpan = new AbsoluteSizeSpan(mCentSize);
                moneySpannableString.setSpan(centSizeSpan, pointIndex, mMoneyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTextView.setText(moneySpannableString);

            SpannableString prefixSpannableString = new SpannableString(mPrefix);
            AbsoluteSizeSpan prefixSizeSpan = new AbsoluteSizeSpan(mPrefixSize);
            prefixSpannableString.setSpan(prefixSizeSpan, 0, prefixSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPrefixTextView.setText(prefixSpannableString);
            mPrefixTextView.setTextColor(mPrefixColor);
            mPrefixTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPrefixSize);
            // Right padding on the prefix view makes the gap between the symbol and the digits.
            mPrefixTextView.setPadding(0, 0, mPrefixSpacing, 0);
            // A LinearLayout skips onDraw by default; this turns drawing on so the strike line can
            // appear.
            setWillNotDraw(false);

        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width and height leave out padding, and the line is drawn at half that height,
        // starting at x 0.
        int viewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (strikethrough) {
            mPaint.setColor(mMoneyColor);
            mPaint.setTextSize(mMoneySize);
            // 绘制一条删除线直接从文字正中间就画
            // drawLine(起点X,起点Y, 终点X, 终点Y, paint)
            canvas.drawLine(0, viewHeight / 2, viewWidth, viewHeight / 2, mPaint);

        }
    }

    public String getMoneyText() {
        return mMoneyText;
    }

    public void setMoneyText(String moneyText) {
        mMoneyText = moneyText;
        initView();
    }

    public void setGroupingUsed(boolean isGroupingUsed) {
        mIsGroupingUsed = isGroupingUsed;
        initView();
    }

    public int getMoneyColor() {
        return mMoneyColor;
    }

    public void setMoneyColor(int moneyColor) {
        mMoneyColor = moneyColor;
        initView();
    }

    public int getPrefixColor() {
        return mPrefixColor;
    }

    public void setPrefixColor(int prefixColor) {
        mPrefixColor = prefixColor;
        initView();
    }

    public String getPrefix() {
        return mPrefix;
    }

    public void setPrefix(String prefix) {
        mPrefix = prefix;
        initView();
    }

    public int getMoneySize() {
        return mMoneySize;
    }

    public void setmMoneySize(int moneySize) {
        mMoneySize = moneySize;
        initView();
    }

    public int getCentSize() {
        return mCentSize;
    }

    public void setCentSize(int centSize) {
        mCentSize = centSize;
        initView();
    }

    public int getPrefixSize() {
        return mPrefixSize;
    }

    public void setPrefixSize(int prefixSize) {
        mPrefixSize = prefixSize;
        initView();
    }

    public int getPrefixSpacing() {
        return mPrefixSpacing;
    }

    public void setPrefixSpacing(int prefixSpacing) {
        mPrefixSpacing = prefixSpacing;
        initView();
    }

    public int getDecimal_cunt() {
        return decimal_cunt;
    }

    public void setDecimal_cunt(int decimal_cunt) {
        this.decimal_cunt = decimal_cunt;
        initView();
    }

    // 12sp转为px
    private int sp2px() {

        // With a scaled density of 2, 12 sp gives 24 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
    }

    // 2dp转为px
    private int dp2px() {

        // Adding 0.5 rounds to the nearest pixel; a density of 3 gives 6.5, which truncates to 6
        // px.
        return (int) (getContext().getResources().getDisplayMetrics().density * 2 + 0.5f);
    }

    // 判断金额数据是否带小数点并且格式化小数点数目

    private String formatMoney(String mMoneyText) {
        int count = 0;
        if (mMoneyText.contains(POINT)) {
            // 格式化价钱小数位数
            count = (mMoneyText.length() - mMoneyText.indexOf(POINT)) - 1;
        } else if (decimal_cunt > 0) {
            mMoneyText = mMoneyText + POINT;
        }
        if (count < decimal_cunt) {
            for (int i = 0; i < decimal_cunt - count; i++) {
                mMoneyText = mMoneyText + "0";
            }
        }
        return mMoneyText;
    }
}
