/*
 * Shows one notice banner over the game's root FrameLayout, counts it down for three seconds,
 * slides it out and removes it. Every field is static: the banner view, the root holding it, a
 * showing flag, and a countDown value shared by a worker thread and a Handler. showBanner attaches
 * the view and starts a thread that posts 3, 2, 1, 0. On 0 the Handler starts the slide-up, whose
 * end posts -1 so the Handler removes the banner. The click listener passed with setSwitchEnabled,
 * if it fires before the count reaches 0, removes the banner, marks the notice shown and opens
 * sign-in.
 */
package com.norlavex.platform.components;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.norlavex.platform.account.EglsSignInActivity;
import com.norlavex.platform.views.EglsFloateBannerView;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.ViewUtil;

public class FloatBannerManager {

    private static FloatBannerManager instance;
    private static EglsFloateBannerView banner;
    private static FrameLayout bannerParent;
    private static boolean showing = false;

    private static int countDown = 3;
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that first
     * initializes this class. That thread needs a Looper, and since the handler changes views it
     * should be the UI thread. Each message first shows the static countDown, which the counter
     * thread may already have moved past msg.what.
     */
    private static Handler countDownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (banner != null) {
                banner.setCountDownTime(countDown);
                // 0 is the last count and starts the slide-up; -1 comes from the end of that
                // animation.
                if (msg.what == 0) {
                    playHideAnimation();
                } else if (msg.what == -1) {
                    removeBanner();
                }
            }
        }
    };

    private FloatBannerManager() {
    }

    /**
     * Lazy singleton. The instance carries no state of its own, since every field is static.
     */
    public static FloatBannerManager getInstance() {
        if (instance == null) {
            instance = new FloatBannerManager();
        }
        return instance;
    }

    private void showBannerView(String notice, boolean open) {
        if (EglsBase.gameActivity != null) {
            FrameLayout gameRoot = ViewUtil.getRoot(EglsBase.gameActivity);
            // A banner still shown is taken down first, so the new one takes its place.
            removeBanner();
            banner = new EglsFloateBannerView(EglsBase.gameActivity);
            banner.setSwitchEnabled(open, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Acts only while the count is above 0, so a tap after 0 is posted does
                    // nothing. A tap at 1.5s sees countDown 2 and goes through.
                    if (countDown > 0) {
                        removeBanner();
                        if (EglsBase.isKRPublishment()) {
                        	SdkConfig.setNoticeShown(true);
                        }
                        SdkConfig.setNoticeShown(true);
                        Intent intent = new Intent(EglsBase.gameActivity,EglsSignInActivity.class);
                		EglsBase.gameActivity.startActivity(intent);
                    } 
                }
            });
            if (gameRoot != null && banner != null) {
                if (banner.getParent() != gameRoot) {
                    if (bannerParent != null) {
                        if (banner.getParent() == bannerParent) {
                            bannerParent.removeView(banner);
                        }
                    }
                    bannerParent = gameRoot;
                    // removeBanner above sets showing to false whenever a game activity exists, so
                    // the new view is added here.
                    if (!showing) {
                        gameRoot.addView(banner);
                        showing = true;
                    }
                    banner.updateChannelIcon();
                    banner.setMessage(notice);
                    banner.fadeIn();
                    // Sends 3, 2, 1, 0 one second apart: 3 at 0s, 2 at 1s, 1 at 2s, and 0 at 3s
                    // starts the hide. The loop stops early once removeBanner sets showing to
                    // false or a newer banner replaces this one; it counts on its own, so an
                    // older loop never changes the newer countdown.
                    final EglsFloateBannerView shownBanner = banner;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int count = 3;
                            while (count >= 0 && showing && banner == shownBanner) {
                                countDown = count;
                                countDownHandler.sendEmptyMessage(countDown);
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                count--;
                            }
                        }
                    }).start();
                }
            } else {
                // Without a root view the banner is built but never attached, showing stays false
                // and no countdown starts.
                bannerParent = gameRoot;
            }
        }
    }

    private static void playHideAnimation() {
        // Called only from the Handler after its banner null check. The animation's end callback
        // hands removal back to the Handler as message -1.
        banner.slideUp(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                countDownHandler.sendEmptyMessage(-1);
            }
        });
    }

    /**
     * Does nothing while no game activity is set, and leaves the banner reference in place.
     * Otherwise the view is detached only if showing is true, and bannerParent is cleared only if
     * it still points at the current root. banner is nulled in every case, which also ends a
     * running counter loop.
     */
    private static void removeBanner() {
        if (EglsBase.gameActivity != null) {
            FrameLayout gameRoot = ViewUtil.getRoot(EglsBase.gameActivity);
            if (showing) {
                if (banner != null && gameRoot != null) {
                    gameRoot.removeView(banner);
                }
                showing = false;
            }
            if (bannerParent == gameRoot) {
                bannerParent = null;
            }
            banner = null;
        }
    }

    //显示Banner
    public void showBanner(String notice, boolean open) {
        showBannerView(notice, open);
    }

    public void update() {
        if (banner != null) {
        	
        }
    }

    //隐藏Banner
    public void dismiss() {
        // Runs the same teardown as the end of the countdown; when no banner is up it only clears
        // fields.
        removeBanner();
    }
}
