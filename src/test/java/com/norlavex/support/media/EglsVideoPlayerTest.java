/*
 * Sets ShadowMediaPlayer so that every data source opens as a 10-second 320x240 video, puts an
 * EglsVideoPlayer into an activity, and drives it through its children. Child 0 is the video
 * surface, child 1 the play and pause control, and child 2 the skip control. Each status the
 * listener receives is appended to a list, and the list is compared after each phase. Pause
 * reports 2, resume 3 and skip -2; stop reports 4, and playing again after a stop reports 3 again.
 */
package com.norlavex.support.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceView;

import com.norlavex.support.interfaces.OnVideoPlayListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EglsVideoPlayerTest {

    @Test
    public void playPauseResumeAndSkipAreReported() {
        // The host's part: a 320x240 video of 10 s that the media framework can open.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Duration 10000 ms with no preparation delay, so the prepare step completes as
                // soon as the looper idles.
                return new ShadowMediaPlayer.MediaInfo(10000, 0);
            }
        });
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                // The size is set by reflection on each new shadow, so that the player reports a
                // 320x240 video.
                ReflectionHelpers.setField(shadow, "videoWidth", 320);
                ReflectionHelpers.setField(shadow, "videoHeight", 240);
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device's player
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EglsVideoPlayer player = new EglsVideoPlayer(activity);
        final List<Integer> status = new ArrayList<>();
        player.setOnVideoPlayListener(new OnVideoPlayListener() {
            @Override
            public void onStatus(int s) {
                status.add(s);
            }
        });
        player.setVideoPath("file:///sdcard/intro.mp4");
        // The path is set before the view is attached, so the video opens once the surface exists.
        activity.setContentView(player);

        player.getChildAt(1).performClick(); // before the video is ready: nothing
        // The surface change has the same 320x240 size as the video; the idle that follows runs
        // the posted prepare and start, which yield the first two statuses, 0 and 1.
        shadowOf((SurfaceView) player.getChildAt(0)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 320, 240);
        shadowOf(Looper.getMainLooper()).idle();
        player.getChildAt(1).performClick(); // playing: pause
        player.getChildAt(1).performClick(); // paused: resume
        player.getChildAt(2).performClick(); // skip

        assertEquals(Arrays.asList(0, 1, 2, 3, -2), status);

        // After stop, the idle lets the stop complete before the next click, which must start
        // playback from the stopped state.
        player.stop();
        shadowOf(Looper.getMainLooper()).idle();
        player.getChildAt(1).performClick(); // stopped: plays again
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((EglsVideoView) player.getChildAt(0)).isPlaying());
        assertEquals(Arrays.asList(0, 1, 2, 3, -2, 4, 3), status);
    }
}
