/*
 * Shows a floating progress view on top of an activity by adding it to the activity's root
 * FrameLayout and removing it again. show() first detaches the view from any earlier root it was
 * recorded in, then attaches it to the current one. dismiss() removes the view only if it is in
 * the current root, then clears the shared flag and forgets the recorded container.
 */
package com.norlavex.support.components;

import android.app.Activity;
import android.widget.FrameLayout;

import com.norlavex.support.utils.ViewUtil;
import com.norlavex.support.views.EglsFloateProgress;

//加载进度条类
public class EglsProgress {

    private Activity mActivity;
    private FrameLayout mContainer;
    private EglsFloateProgress eglsFloateProgress;
    /**
     * The visibility flag is static, so all instances share it. While any instance is showing,
     * show() on another instance adds nothing.
     */
    private static boolean isVisibility = false;

    public EglsProgress(Activity activity) {
        mActivity = activity;
        eglsFloateProgress = new EglsFloateProgress(activity);
    }


    public void setSubmit(boolean flag) {
        if (eglsFloateProgress != null) {
            eglsFloateProgress.setSubmit(flag);
        }
    }

    public void setRootBgColor(int color) {
        eglsFloateProgress.setRootBgColor(color);
    }

    public void show() {
        if (mActivity != null) {
            FrameLayout container = ViewUtil.getRoot(mActivity);
            if (container != null && eglsFloateProgress != null) {
                // If the view already sits in this root, show() does nothing.
                if (eglsFloateProgress.getParent() != container) {
                    if (mContainer != null && eglsFloateProgress.getParent() == mContainer) {
                        mContainer.removeView(eglsFloateProgress);
                    }
                    mContainer = container;
                    if (!isVisibility) {
                        container.addView(eglsFloateProgress);
                        isVisibility = true;
                    }
                }
            } else {
                mContainer = container;
            }
        }
    }

    public void dismiss() {
        if (mActivity != null) {
            FrameLayout container = ViewUtil.getRoot(mActivity);
            if (eglsFloateProgress != null && container != null && eglsFloateProgress.getParent() == container) {
                container.removeView(eglsFloateProgress);
            }
            // Cleared whether or not this instance's view was attached, so after any dismiss() the
            // next show() on any instance will add its view.
            isVisibility = false;
            if (mContainer == container) {
                mContainer = null;
            }
        }
    }
}
