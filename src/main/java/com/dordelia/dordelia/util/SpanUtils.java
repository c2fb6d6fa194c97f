package com.dordelia.dordelia.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled text piece by piece: each style call styles the piece appended last.
 */
public class SpanUtils {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int start;

    public SpanUtils append(CharSequence text) {
        start = builder.length();
        builder.append(text);
        return this;
    }

    /**
     * @param isDp the size is in dp when true, in pixels when false
     */
    public SpanUtils setFontSize(int size, boolean isDp) {
        return setSpan(new AbsoluteSizeSpan(size, isDp));
    }

    public SpanUtils setForegroundColor(int color) {
        return setSpan(new ForegroundColorSpan(color));
    }

    /**
     * The text view needs a movement method that passes clicks to the span.
     */
    public SpanUtils setClickSpan(ClickableSpan clickSpan) {
        return setSpan(clickSpan);
    }

    public SpannableStringBuilder create() {
        return builder;
    }

    private SpanUtils setSpan(Object span) {
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
