/* Replaces the com.rustybrick library for this app (only the members the app calls). */
package com.rustybrick.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** Fits its text to its width on one line: it shrinks below, and grows above, its set size when allowed. */
public class AutoResizeTextView extends TextView {
    private static final float MIN_SIZE = 8, MAX_SIZE = 96;
    private final float baseSize;
    private boolean allowGrow = true, allowShrink = true;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseSize = getTextSize();
    }

    public void setAllowGrow(boolean allowGrow) {
        this.allowGrow = allowGrow;
        requestLayout();
    }

    public void setAllowShrink(boolean allowShrink) {
        this.allowShrink = allowShrink;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width <= 0) {
            return;
        }
        String text = getText().toString();
        Paint paint = new Paint(getPaint());
        float size = baseSize;
        paint.setTextSize(size);
        while (allowShrink && size > MIN_SIZE && paint.measureText(text) > width) {
            paint.setTextSize(--size);
        }
        while (allowGrow && size < MAX_SIZE && paint.measureText(text) < width) {
            paint.setTextSize(++size);
        }
        if (paint.measureText(text) > width && size > baseSize) {
            size--;
        }
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
