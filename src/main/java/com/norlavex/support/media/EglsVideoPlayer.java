/*
 * Custom ViewGroup that stacks a video view, a centred play/pause image and a top-right skip
 * button, and places each child by hand. It sizes itself to the incoming measure spec multiplied
 * by scaleW and scaleH. init builds the three children once and relays every status from the video
 * view to the registered listener, switching the controller icon to match. Taps on the controller
 * start, pause or resume playback, and the skip button only reports a skip status. release drops
 * the video view, after which the playback control methods do nothing.
 */
package com.norlavex.support.media;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.norlavex.support.R;
import com.norlavex.support.base.Constants;
import com.norlavex.support.interfaces.OnVideoPlayListener;
import com.norlavex.support.utils.LogUtil;

public class EglsVideoPlayer extends ViewGroup implements View.OnClickListener {

    private Context mContext;

    private EglsVideoView mEglsVideoView;

    private ImageView ivCenterController;

    private Button btnSkip;

    /**
     * Unscaled width from the last width measure spec; onLayout derives the scaled sizes from it.
     */
    private int viewWitdh;

    private int viewHeight;

    /**
     * Both skip button sizes are the 48dp dimension multiplied by scaleW, fixed once in init.
     */
    private int btnSkipWidth;

    private int btnSkipHeight;

    /**
     * Controller size in pixels for 60dp before scaling; onLayout multiplies it by the smaller of
     * the two scales.
     */
    private int ccWidth;

    private int ccHeight;

    /**
     * The scale factors stay 1.0 unless the four-argument constructor sets them, and they are read
     * in init and on every measure and layout.
     */
    private float scaleW = 1.0f;

    private float scaleH = 1.0f;

    private OnVideoPlayListener mOnVideoPlayListener;

    private boolean isEnableStretch = false;

    public EglsVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public EglsVideoPlayer(Context context, float scaleW, float scaleH, boolean isEnableStretch) {
        super(context);
        this.scaleW = scaleW;
        this.scaleH = scaleH;
        this.isEnableStretch = isEnableStretch;
        // init runs after the scales and the stretch flag are assigned because it sizes the skip
        // button and configures stretching from them.
        init(context);
    }

    public EglsVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EglsVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(ivCenterController)) {
            if (mEglsVideoView != null) {
                // Before the video is prepared a tap starts it; afterwards the same tap toggles
                // between pause and resume.
                if (!mEglsVideoView.isVideoPrepared()) {
                    start();
                } else {
                    if (mEglsVideoView.isPlaying()) {
                        pause();
                    } else {
                        resume();
                    }
                }
            }
        } else if (v.equals(btnSkip)) {
            if (mOnVideoPlayListener != null) {
                // -2: skip requested
                mOnVideoPlayListener.onStatus(Constants.STATUS_VIDEO_SKIP);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            if (child.equals(mEglsVideoView)) {
                // The video is scaled and centred: with viewWitdh 1000, a measured width of 800
                // and scaleW 1.5, offsetLeft is (200 times 1.5) / 2 = 150 and right is 1200 + 150
                // = 1350, which centres it in the 1500-pixel measured width.
                int offsetLeft = (int) ((viewWitdh - child.getMeasuredWidth()) * scaleW) / 2;
                int offsetTop = (int) ((viewHeight - child.getMeasuredHeight()) * scaleH) / 2;

                int left = 0 + offsetLeft;
                int top = 0 + offsetTop;
                int right = (int) (child.getMeasuredWidth() * scaleW) + offsetLeft;
                int bottom = (int) (child.getMeasuredHeight() * scaleH) + offsetTop;

                LogUtil.error("mEglsVideoView left = " + left);
                LogUtil.error("mEglsVideoView top = " + top);
                LogUtil.error("mEglsVideoView right = " + right);
                LogUtil.error("mEglsVideoView bottom = " + bottom);

                child.layout(left, top, right, bottom);
            } else if (child.equals(ivCenterController)) {
                // Use the smaller scale so the controller keeps its aspect ratio
                float scaleSize = 0.0f;

                if (scaleW > scaleH) {
                    scaleSize = scaleH;
                } else if (scaleW <= scaleH) {
                    scaleSize = scaleW;
                }

                // With scaleW 1.5, scaleH 1.2 and ccWidth 180, the controller is 216 wide and
                // offsetLeft is 750 - 108 = 642, so its centre sits at the middle of the scaled
                // width.
                int offsetLeft = (int) (viewWitdh * scaleW) / 2 - (int) (ccWidth * scaleSize) / 2;
                int offsetTop = (int) (viewHeight * scaleH) / 2 - (int) (ccHeight * scaleSize) / 2;

                int left = 0 + offsetLeft;
                int top = 0 + offsetTop;
                int right = (int) (ccWidth * scaleSize) + offsetLeft;
                int bottom = (int) (ccHeight * scaleSize) + offsetTop;

                child.layout(left, top, right, bottom);
            } else if (child.equals(btnSkip)) {
                // The skip button's right edge sits on the scaled width at the top; with a scaled
                // width of 1500 and btnSkipWidth 144, it spans 1356 to 1500.
                int left = (int) (viewWitdh * scaleW - btnSkipWidth) + 0;
                int top = 0;
                int right = (int) (viewWitdh * scaleW);
                int bottom = btnSkipHeight;

                LogUtil.error("btnSkip left = " + left);
                LogUtil.error("btnSkip top = " + top);
                LogUtil.error("btnSkip right = " + right);
                LogUtil.error("btnSkip bottom = " + bottom);

                child.layout(left, top, right, bottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // setMeasuredDimension follows super.onMeasure, so the final size is the spec size times
        // the scales and the spec mode is ignored.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWitdh = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        LogUtil.error("viewWitdh = " + viewWitdh);
        LogUtil.error("viewHeight = " + viewHeight);

        setMeasuredDimension((int) (viewWitdh * scaleW), (int) (viewHeight * scaleH));

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Children are measured with the original unscaled specs, so their measured sizes are
            // in unscaled pixels and onLayout applies the scale afterwards.
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void start() {
        if (mEglsVideoView != null) {
            mEglsVideoView.start();

            // The play image is set at once, without waiting for the START status, which sets the
            // same image.
            ivCenterController.setImageResource(R.drawable.egls_support_media_play);
        }
    }

    public void pause() {
        if (mEglsVideoView != null) {
            if (mEglsVideoView.isPlaying()) {
                mEglsVideoView.pause();
            }
        }
    }

    public void resume() {
        if (mEglsVideoView != null) {
            mEglsVideoView.resume();
        }
    }

    public void stop() {
        if (mEglsVideoView != null) {
            mEglsVideoView.stop();
        }
    }

    public void release() {
        if (mEglsVideoView != null) {
            mEglsVideoView.release();
            // Clearing the reference makes every later null-checked call, including controller
            // taps, do nothing.
            mEglsVideoView = null;
        }
    }

    public void setCenterControllerVisibility(int visibility) {
        ivCenterController.setVisibility(visibility);
    }

    public void setSkipVisibility(int visibility) {
        btnSkip.setVisibility(visibility);
    }

    /**
     * Needs the video view created in init and not yet released.
     */
    public void setVideoUri(Uri uri) {
        mEglsVideoView.setVideoUri(uri);
    }

    public void setVideoPath(String path) {
        mEglsVideoView.setVideoPath(path);
    }

    public void setOnVideoPlayListener(OnVideoPlayListener listener) {
        this.mOnVideoPlayListener = listener;
    }

    private void init(Context context) {
        mContext = context;

        mEglsVideoView = new EglsVideoView(context);
        mEglsVideoView.setOnVideoPlayListener(new OnVideoPlayListener() {
            @Override
            public void onStatus(int status) {
                // The outer listener is notified before the icon changes, and also for statuses
                // the switch below does not handle.
                if (mOnVideoPlayListener != null) {
                    mOnVideoPlayListener.onStatus(status);
                }

                // Only PAUSE shows the pause image, STOP and COMPLETED show the stop image, the
                // other listed statuses show play, and unlisted values leave the icon as it is.
                switch (status) {
                    case Constants.STATUS_VIDEO_RELEASE:
                        ivCenterController.setImageResource(R.drawable.egls_support_media_play);
                        break;

                    case Constants.STATUS_VIDEO_PREPARE:
                        ivCenterController.setImageResource(R.drawable.egls_support_media_play);
                        break;

                    case Constants.STATUS_VIDEO_START:
                        ivCenterController.setImageResource(R.drawable.egls_support_media_play);
                        break;

                    case Constants.STATUS_VIDEO_PAUSE:
                        ivCenterController.setImageResource(R.drawable.egls_support_media_pause);
                        break;

                    case Constants.STATUS_VIDEO_RESUME:
                        ivCenterController.setImageResource(R.drawable.egls_support_media_play);
                        break;

                    case Constants.STATUS_VIDEO_STOP:
                        ivCenterController.setImageResource(R.drawable.egls_support_media_stop);
                        break;

                    case Constants.STATUS_VIDEO_COMPLETED:
                        ivCenterController.setImageResource(R.drawable.egls_support_media_stop);
                        break;
                }
            }
        });
        // isEnableStretch is read here, so only the four-argument constructor can turn stretching
        // on.
        mEglsVideoView.setEnableStretch(isEnableStretch);
        // Children are added in the order video, controller, skip button, so the later ones are
        // drawn over the video.
        addView(mEglsVideoView);

        ivCenterController = new ImageView(context);
        ivCenterController.setBackgroundColor(Color.TRANSPARENT);
        ivCenterController.setScaleType(ImageView.ScaleType.FIT_XY);
        ivCenterController.setOnClickListener(this);

        ccWidth = getResources().getDimensionPixelSize(R.dimen.egls_support_dp_60);
        ccHeight = getResources().getDimensionPixelSize(R.dimen.egls_support_dp_60);

        addView(ivCenterController);

        btnSkip = new Button(context);
        // Both dimensions use scaleW, which keeps the button square; if the dimension resolves to
        // 144 px and scaleW is 1.5, the button becomes 216 by 216.
        btnSkipWidth = (int) (getResources().getDimensionPixelSize(R.dimen.egls_support_dp_48) * scaleW);
        btnSkipHeight = (int) (getResources().getDimensionPixelSize(R.dimen.egls_support_dp_48) * scaleW);
        btnSkip.setLayoutParams(new LayoutParams(btnSkipWidth, btnSkipHeight));
        btnSkip.setBackgroundColor(Color.TRANSPARENT);
        // The text size also follows scaleW, so 12 times 1.5 gives 18.
        btnSkip.setTextSize(12.0f * scaleW);
        btnSkip.setGravity(Gravity.CENTER);
        btnSkip.setTextColor(Color.WHITE);
        btnSkip.setText(mContext.getString(R.string.egls_support_dialog_text_5));
        btnSkip.setOnClickListener(this);

        addView(btnSkip);
    }

}
