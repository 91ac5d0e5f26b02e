/*
 * Manages an on-screen debug log overlay: a watcher view plus a transparent full-size backdrop,
 * added to and removed from the game activity's root FrameLayout. setEnable(true) must come before
 * checkState(), which builds both views from EglsBase.gameActivity and marks the watcher ready;
 * until then every other method returns without effect. setTitle and appendText post their view
 * updates to the UI thread. onResume/onPause and show/hide attach or detach the views, and
 * isVisibility records whether the overlay should be up, so a resume restores it only if hide()
 * was not called.
 */
package com.norlavex.support.components;

import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.utils.StringUtil;
import com.norlavex.support.utils.ViewUtil;
import com.norlavex.support.views.EglsWatcherView;

public class EglsWatcher {

    /**
     * SUCCESS and NOT_ENABLE appear only in checkState's debug log lines.
     */
    private static final int RESULT_INIT_WATCHER_SUCCESS = 0;
    private static final int RESULT_INIT_WATCHER_WITHOUT_PARAM = 1;
    private static final int RESULT_INIT_WATCHER_NOT_ENABLE = 2;

    private static EglsWatcher instance;
    private EglsWatcherView mEglsWatcherView;
    /**
     * Added to the root just before the watcher view, so it lies underneath it, sized to match the
     * container.
     */
    private ImageView ivBackground = null;
    private FrameLayout mContainer;

    private boolean isEnable = false;
    /**
     * Starts true, so the first onResume() after checkState attaches the overlay; hide() clears it
     * and show() sets it again.
     */
    private boolean isVisibility = true;
    private boolean checkState = false;
    private String lastText = "";

    private EglsWatcher() {
    }

    /**
     * Lazy creation here is not synchronized, unlike EglsTracker and EglsAdvertiser.
     */
    public static EglsWatcher getInstance() {
        if (instance == null) {
            instance = new EglsWatcher();
        }
        return instance;
    }

    public void setTitle(final String title) {
        if (isReady() && EglsBase.gameActivity != null) {
            EglsBase.gameActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mEglsWatcherView != null) {
                        mEglsWatcherView.getWatcheBar().setText("Watcher " + title);
                    }
                }
            });
        }
    }

    public void appendText(final String text) {
        if (isReady() && EglsBase.gameActivity != null) {
            EglsBase.gameActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mEglsWatcherView != null) {
                        // Each entry becomes one line with a bracketed timestamp from
                        // StringUtil.getDate() in front, and lastText then holds the full
                        // accumulated content.
                        mEglsWatcherView.getWatcherContent().append("[" + StringUtil.getDate() + "]" + text + "\n");
                        lastText = mEglsWatcherView.getWatcherContent().getText().toString();
                        // 滑动到底端
                        int offset = mEglsWatcherView.getWatcherContent().getLineCount() * mEglsWatcherView.getWatcherContent().getLineHeight();
                        // Content height is estimated as line count times line height. For
                        // example, 30 lines of 40 px give 1200, and in an 800 px view the content
                        // scrolls to 400 so the newest line is visible. Nothing scrolls while the
                        // text fits.
                        if (offset > mEglsWatcherView.getWatcherContent().getHeight()) {
                            mEglsWatcherView.getWatcherContent().scrollTo(0, offset - mEglsWatcherView.getWatcherContent().getHeight());
                        }
                    }
                }
            });
        }
    }

    public boolean isReady() {
        return checkState;
    }

    /**
     * Needs EglsBase.gameActivity already set, since both views are built with it. Each call while
     * enabled builds new views and replaces the stored references.
     */
    public void checkState() {
        if (isEnable) {
            checkState = true;
            ivBackground = new ImageView(EglsBase.gameActivity);
            ivBackground.setBackgroundColor(Color.TRANSPARENT);
            mEglsWatcherView = new EglsWatcherView(EglsBase.gameActivity);
            LogUtil.debug("EglsWatcher -> checkState():resultCode = " + RESULT_INIT_WATCHER_SUCCESS);
        } else {
            checkState = false;
            LogUtil.debug("EglsWatcher -> checkState():resultCode = " + RESULT_INIT_WATCHER_NOT_ENABLE);
        }
    }

    public void onResume() {
        if (isReady() && EglsBase.gameActivity != null) {
            FrameLayout container = ViewUtil.getRoot(EglsBase.gameActivity);
            if (container != null && mEglsWatcherView != null) {
                if (mEglsWatcherView.getParent() != container) {
                    if (mContainer != null && mEglsWatcherView.getParent() == mContainer) {
                        mContainer.removeView(mEglsWatcherView);
                        mContainer.removeView(ivBackground);
                    }
                    this.mContainer = container;
                    // Attaches only while isVisibility is still true, so an overlay hidden by
                    // hide() stays hidden across pause and resume.
                    if (isEnable && isVisibility) {
                        container.addView(ivBackground, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        container.addView(mEglsWatcherView);
                        isVisibility = true;
                    }
                }
            } else {
                mContainer = container;
            }
        }
    }

    public void onPause() {
        if (isReady() && EglsBase.gameActivity != null) {
            FrameLayout container = ViewUtil.getRoot(EglsBase.gameActivity);
            // isVisibility is left unchanged here, which is how the next onResume() knows to
            // reattach.
            if (mEglsWatcherView != null && container != null && isVisibility) {
                container.removeView(mEglsWatcherView);
                if (mContainer != null && ivBackground != null) {
                    mContainer.removeView(ivBackground);
                }
            }
            if (mContainer == container) {
                mContainer = null;
            }
        }
    }

    public void show() {
        if (isReady() && EglsBase.gameActivity != null) {
            FrameLayout container = ViewUtil.getRoot(EglsBase.gameActivity);
            LogUtil.debug("EglsWatcher -> show()");
            if (container != null && mEglsWatcherView != null) {
                if (mEglsWatcherView.getParent() != container) {
                    if (mContainer != null && mEglsWatcherView.getParent() == mContainer) {
                        mContainer.removeView(mEglsWatcherView);
                        mContainer.removeView(ivBackground);
                    }
                    this.mContainer = container;
                    // Attaches only when isVisibility is false, that is after hide(); while it is
                    // still true, attaching is left to onResume().
                    if (isEnable && !isVisibility) {
                        container.addView(ivBackground, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        container.addView(mEglsWatcherView);
                        isVisibility = true;
                    }
                }
            } else {
                mContainer = container;
            }
        }
    }

    public void hide() {
        if (isReady() && EglsBase.gameActivity != null) {
            FrameLayout container = ViewUtil.getRoot(EglsBase.gameActivity);
            LogUtil.debug("EglsWatcher -> hide()");
            if (isVisibility && mEglsWatcherView != null && container != null) {
                container.removeView(mEglsWatcherView);
                container.removeView(ivBackground);
            }
            isVisibility = false;
            if (mContainer == container) {
                mContainer = null;
            }
        }
    }

    public boolean isEnable() {
        return isEnable;
    }

    /**
     * Only stores the flag; it takes effect at the next checkState() and does not change isReady()
     * by itself.
     */
    public void setEnable(boolean enable) {
        this.isEnable = enable;
    }
}
