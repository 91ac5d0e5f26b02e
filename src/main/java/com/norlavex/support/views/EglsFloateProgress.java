package com.norlavex.support.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.norlavex.support.R;
import com.norlavex.support.anim.bean.Circle;
import com.norlavex.support.anim.components.BaseAnimation;
import com.norlavex.support.anim.components.DurationAnimation;

/**
 * Full-screen loading overlay that EglsProgress puts on the activity's root frame: a root with a
 * settable background colour and, in its centre, three dots circling (support.anim Circle with a
 * repeating DurationAnimation). In submit mode the overlay takes every touch, so nothing beneath
 * it can be used while an order is being submitted; otherwise touches pass through.
 */
public class EglsFloateProgress extends FrameLayout {

    private ProgressView progressView;

    public EglsFloateProgress(Activity activity) {
        super(activity);
        setBackgroundColor(Color.TRANSPARENT);
        progressView = new ProgressView(activity);
        int size = getResources().getDimensionPixelSize(R.dimen.egls_support_dp_60);
        addView(progressView, new LayoutParams(size, size, Gravity.CENTER));
        setSubmit(false);
    }

    public void setSubmit(boolean flag) {
        setClickable(flag);
        setFocusable(flag);
    }

    public void setRootBgColor(int color) {
        setBackgroundColor(color);
    }

    /**
     * 转圈的三个圆点
     */
    private static class ProgressView extends View {

        private static final int DOTS = 3;
        private static final int FRAMES = 45;

        private final Paint paint = new Paint();
        private final int color;
        private DurationAnimation[] animations;

        ProgressView(Context context) {
            super(context);
            color = context.getResources().getColor(R.color.support_egls);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            float cx = w / 2f;
            float cy = h / 2f;
            float dotR = Math.min(w, h) / 10f;
            float orbitR = Math.min(w, h) / 2f - dotR;
            animations = new DurationAnimation[DOTS];
            for (int i = 0; i < DOTS; i++) {
                // 每个圆点依次更透明, 相隔 120 度
                Circle circle = new Circle(cx + orbitR, cy, dotR, 255 - i * 70,
                        Color.red(color), Color.green(color), Color.blue(color));
                animations[i] = new DurationAnimation(circle)
                        .setCX(cx).setCY(cy).setCR(orbitR)
                        .setOffsetAngle(i * 360f / DOTS)
                        .setToAngle(360)
                        .setFrame(FRAMES)
                        .setRepeat(true);
                animations[i].prepare(BaseAnimation.TYPE_CIRCLE);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (animations != null) {
                for (DurationAnimation animation : animations) {
                    animation.play(canvas, paint);
                }
                postInvalidateOnAnimation();
            }
        }
    }
}
