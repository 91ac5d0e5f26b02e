/*
 * Shrinks a TextView's font in 1-pixel steps until its longest explicit line fits the width inside
 * the padding. Each fit starts from the size the view had when it was constructed. Fitting runs
 * when the text changes and when the width changes, and is skipped until the view has a width.
 */
package com.norlavex.support.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView whose text size shrinks so that its widest line fits the view's width, down to a minimum size
 * (half the size it was given, at least 8sp). It grows back to that size when there is room.
 */
public class EglsAutoScaleMinSizeTextView extends TextView {

    private static final float MIN_SIZE_SP = 8f;

    private float maxTextSize;
    private float minTextSize;
    private boolean isFitting = false;

    public EglsAutoScaleMinSizeTextView(Context context) {
        super(context);
        init();
    }

    public EglsAutoScaleMinSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EglsAutoScaleMinSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        maxTextSize = getTextSize();
        float minSp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_SIZE_SP, getResources().getDisplayMetrics());
        // A 20sp start gives a 10sp minimum and a 12sp start gives 8sp. A 6sp start keeps a 6sp
        // minimum, so that text never shrinks.
        minTextSize = Math.min(maxTextSize, Math.max(maxTextSize / 2f, minSp));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A change of height alone does not affect line width.
        if (w != oldw) {
            fitText(w);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Before layout getWidth() is 0, so fitting waits for onSizeChanged.
        fitText(getWidth());
    }

    private void fitText(int viewWidth) {
        // 构造期间 (maxTextSize 尚未设置) 或尚未布局时不处理
        if (isFitting || maxTextSize <= 0 || viewWidth <= 0) {
            return;
        }
        int available = viewWidth - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (available <= 0) {
            return;
        }
        String text = getText().toString();
        // The paint is copied so that trial sizes never touch the view's own paint.
        Paint paint = new Paint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // Example: with a 40px start, a 20px minimum and text that fits at 35px, the loop takes
        // five steps. Wrapping is not considered, only lines split at '\n'.
        while (size > minTextSize && widestLine(paint, text) > available) {
            size = Math.max(minTextSize, size - 1f);
            paint.setTextSize(size);
        }
        if (size != getTextSize()) {
            // The flag keeps fitText from running again while setTextSize applies the new size.
            // Sizes are in pixels, like getTextSize().
            isFitting = true;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            isFitting = false;
        }
    }

    private static float widestLine(Paint paint, String text) {
        float widest = 0;
        for (String line : text.split("\n")) {
            widest = Math.max(widest, paint.measureText(line));
        }
        return widest;
    }
}
