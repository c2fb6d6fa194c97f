/*
 * An ImageSpan that draws its drawable centered vertically on the text line, halfway between the
 * font's ascent and descent, rather than resting on the baseline.
 */
package com.dordelia.dordelia.spans;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    /**
     * 一个设置表情居中的 Span
     * @param context context
     * @param drawableRes 图片的资源id
     */
    public CenteredImageSpan(Context context, int drawableRes) {
        super(context, drawableRes);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // transY works out to y + (ascent + descent) / 2 - bottom / 2. For example, y=100,
        // ascent=-40, descent=10 and bounds.bottom=30 give (210-40)/2 - 15 = 70, so the image
        // spans 70 to 100, centered at 85, the middle of 60 to 110.
        int transY = y + y + fm.descent;
        transY = ((transY + fm.ascent) / 2) - b.getBounds().bottom / 2;

        // save and restore keep the translation from carrying over to later drawing on the same
        // canvas.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
