/*
 * Lets the finger drag a FrameLayout while moving is enabled and keeps it within the screen
 * height. On release or cancel it snaps to the left or right edge, by which half holds its centre.
 * Each move is measured from the finger's screen position and the view's position at touch down,
 * so the view tracks without drift. Screen size comes from Settings when set, else from the
 * parent, else from the display.
 */
package com.norlavex.support.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.norlavex.support.base.Settings;

/**
 * Floating layout on the game's root frame. While moving is enabled it follows the finger, and on
 * release it snaps to the nearer side edge of the screen, staying inside it vertically.
 */
public class EglsFloateLayout extends FrameLayout {

    private boolean isEnableMove = false;
    private boolean isMoving = false;
    /**
     * Finger position in screen coordinates and view position at touch down; every move is applied
     * as an offset from these.
     */
    private float downRawX;
    private float downRawY;
    private float downX;
    private float downY;
    private int touchSlop;

    public EglsFloateLayout(Context context) {
        super(context);
        init(context);
    }

    public EglsFloateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EglsFloateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With moving disabled the plain FrameLayout handling applies and any drag state is
        // cleared.
        if (!isEnableMove) {
            isMoving = false;
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isMoving = false;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // With a 16px slop, a move of (10, 10) is 14.1px and stays a touch. A move of (12,
                // 12) is 17px and starts the drag, and the view then jumps by the full offset.
                if (!isMoving && Math.hypot(dx, dy) > touchSlop) {
                    isMoving = true;
                }
                if (isMoving) {
                    setX(downX + dx);
                    // Only Y is clamped during the drag, so X may leave the screen until the
                    // release snaps it back.
                    setY(clampY(downY + dy));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isMoving) {
                    // 贴边
                    setX(isOnLeft() ? 0 : getScreenWidth() - getWidth());
                }
                isMoving = false;
                break;
            default:
                break;
        }
        // Every event is consumed while moving is enabled, so the view keeps receiving the rest of
        // the gesture after ACTION_DOWN.
        return true;
    }

    public void setEnableMove(boolean enable) {
        this.isEnableMove = enable;
        if (!enable) {
            isMoving = false;
        }
    }

    /**
     * <p>Whether the view is being dragged (the finger went past the touch slop and is still down)
     */
    public boolean isMoving() {
        return isMoving;
    }

    /**
     * <p>The view's centre is in the left half of the screen
     */
    public boolean isOnLeft() {
        // Example: on a 1080px-wide screen, a 100px view at x=400 has its centre at 450, which is
        // below 540, so it snaps to x=0.
        return getX() + getWidth() / 2f < getScreenWidth() / 2f;
    }

    public boolean isOnRight() {
        return !isOnLeft();
    }

    private float clampY(float y) {
        // A view taller than the screen gives a negative max, and the result is then 0.
        float max = getScreenHeight() - getHeight();
        if (y > max) {
            y = max;
        }
        return y < 0 ? 0 : y;
    }

    private int getScreenWidth() {
        // A positive Settings value wins. Otherwise a parent not yet laid out (width 0) falls back
        // to the display metrics.
        if (Settings.deviceDisplayWidth > 0) {
            return Settings.deviceDisplayWidth;
        }
        View parent = (getParent() instanceof View) ? (View) getParent() : null;
        return (parent != null && parent.getWidth() > 0) ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    private int getScreenHeight() {
        if (Settings.deviceDisplayHeight > 0) {
            return Settings.deviceDisplayHeight;
        }
        View parent = (getParent() instanceof View) ? (View) getParent() : null;
        return (parent != null && parent.getHeight() > 0) ? parent.getHeight() : getResources().getDisplayMetrics().heightPixels;
    }
}
