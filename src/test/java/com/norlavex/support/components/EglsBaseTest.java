/*
 * Tests EglsBase.initActivity and what follows it. The cases are the first-run permission screen
 * and its refusal path, reading meta-data with fallbacks, the watcher overlay switched on by
 * egls.prop, and the gyroscope and window size broadcasts. Static state is reset before and after
 * each test through freshProcess. Each init result code is collected by a listener, so tests read
 * the first result at index 0.
 */
package com.norlavex.support.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlavex.support.R;
import com.norlavex.support.activities.EglsPermissionActivity;
import com.norlavex.support.base.Settings;
import com.norlavex.support.interfaces.BaseInitProcessListener;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FileUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.utils.PermissionUtil;
import com.norlavex.support.utils.ViewUtil;
import com.norlavex.support.views.EglsWatcherView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EglsBaseTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> initResults = new ArrayList<>();
    /**
     * The listener only appends codes, so initResults.get(0) is the first result init reported.
     */
    private final BaseInitProcessListener listener = new BaseInitProcessListener() {
        @Override
        public void onInitProcess(int resultCode) {
            initResults.add(resultCode);
        }
    };
    private Activity game;

    @Before
    public void startGame() {
        // freshProcess runs before the game activity is built, so static state left by a test that
        // ended without @After is cleared too.
        freshProcess();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void freshProcess() {
        // EglsBase, EglsWatcher and Settings keep per-process state; each test starts (and leaves) a new "process".
        ReflectionHelpers.setStaticField(EglsBase.class, "isEnableInitActivity", true);
        ReflectionHelpers.setStaticField(EglsBase.class, "isEnableCheckState", true);
        ReflectionHelpers.setStaticField(EglsBase.class, "isEnableResume", false);
        // necPermIndex goes back to 0 and the EglsWatcher instance field to null along with the
        // flags above.
        ReflectionHelpers.setStaticField(EglsBase.class, "necPermIndex", 0);
        ReflectionHelpers.setStaticField(EglsWatcher.class, "instance", null);
        Settings.isLoadedProperty = false;
        Settings.permissionContent = "";
        LogUtil.setEnable(false);
        // Clearing gameActivity keeps a finished test's activity from reaching the next test.
        EglsBase.gameActivity = null;
    }

    @Test
    public void firstRunExplainsThenAsksForStorageAndRefusalOpensSettings() {
        Settings.permissionContent = "Storage keeps your settings.";
        // 86868 is the request code. The permission request later checks that it comes back
        // unchanged.
        EglsBase.initActivity(game, 86868, listener);

        // On a first run, init starts EglsPermissionActivity instead of reporting right away. The
        // screen shows the app name, the version and permissionContent as given.
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(EglsPermissionActivity.class.getName(), next.getComponent().getClassName());
        EglsPermissionActivity screen = Robolectric.buildActivity(EglsPermissionActivity.class, next).setup().get();
        assertEquals("FXEG", ((TextView) screen.findViewById(R.id.tv_permission_app_name)).getText().toString());
        assertEquals("1.0", ((TextView) screen.findViewById(R.id.tv_permission_app_version)).getText().toString());
        assertEquals("Storage keeps your settings.", ((TextView) screen.findViewById(R.id.tv_permission_content)).getText().toString());
        // OK finishes the screen and makes the game request WRITE_EXTERNAL_STORAGE with the code
        // given to init.
        screen.findViewById(R.id.btn_permission_ok).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(86868, shadowOf(game).getLastRequestedPermission().requestCode);

        // Refused for good: the dialog's button opens the app's settings and init reports 2.
        PermissionUtil.onRequestPermissionsResult(game, 86868, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
        // The refusal is the first result init reports.
        assertEquals(2, (int) initResults.get(0));
    }

    @Test
    public void metaDataIsReadWithItsFallbacks() {
        Bundle meta = new Bundle();
        // An int app id is read into a String setting, so 1001 becomes "1001".
        meta.putInt("EGLS_APP_ID", 1001);
        meta.putString("CHANNEL_SERVER_CLIENT_ID", "server-id");
        meta.putString("CHANNEL_GOOGLE_PUBLIC_KEY", "old-key");
        // When both keys are present, google_public_key wins over CHANNEL_GOOGLE_PUBLIC_KEY.
        meta.putString("google_public_key", "new-key");
        meta.putInt("EGLS_PUBLISHMENT_AREA", 2);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        EglsBase.initActivity(game, 86868, listener);
        assertEquals("1001", Settings.eglsAppId);
        assertEquals("server-id", Settings.googleClientId);
        assertEquals("new-key", Settings.googlePublicKey);
        // With no EGLS_PAY_CHANNEL in the meta-data, the channel is -1.
        assertEquals(-1, Settings.eglsPayChannel);
        // Area 2 makes this a TW publishment, and the pay currency follows as TWD.
        assertTrue(EglsBase.isTWPublishment());
        assertEquals("TWD", Settings.eglsPayCurrency);
        assertEquals("4.7.43", Settings.sdkVersion);
    }

    @Test
    public void watcherOverlayIsOnWhenEglsPropSaysSoAndShowsAppendedText() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "EGLS");
        dir.mkdirs();
        FileWriter w = new FileWriter(new File(dir, "egls.prop"));
        // OpenGodModeForWarrior=true in EGLS/egls.prop on mounted external storage is what
        // switches the watcher on.
        w.write("OpenGodModeForWarrior=true\n");
        w.close();
        // The first-run flag set to false and the granted storage permission let init skip the
        // permission screen and report 0 at once.
        FileUtil.setSPString(game, "isFirstRun", "false");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        EglsBase.initActivity(game, 86868, listener);
        assertEquals(0, (int) initResults.get(0));
        // Init writes player.prop under a folder named by AppUtil.enCode of the package name.
        assertTrue(new File(dir, AppUtil.enCode(app.getPackageName()) + "/player.prop").isFile());
        // The overlay is attached on resume. The appended text is posted to the main thread, so
        // the looper is idled before reading it.
        EglsBase.onResume();
        EglsWatcher.getInstance().appendText("hello watcher");
        shadowOf(Looper.getMainLooper()).idle();

        FrameLayout root = ViewUtil.getRoot(game);
        // The watcher view is the last child added to the root, and each appended text ends with a
        // newline.
        EglsWatcherView view = (EglsWatcherView) root.getChildAt(root.getChildCount() - 1);
        assertTrue(view.getWatcherContent().getText().toString().endsWith("hello watcher\n"));
        // Pause takes the overlay off the root.
        EglsBase.onPause();
        assertNull(view.getParent());
    }

    @Test
    public void gyroscopeAndWindowSizeAreBroadcast() {
        SensorManager sm = (SensorManager) app.getSystemService(Application.SENSOR_SERVICE);
        // The gyroscope has to be added before init for sensor events to reach the listener.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        EglsBase.initActivity(game, 86868, listener);

        EglsBase.startSensorEvent();
        SensorEvent event = SensorEventBuilder.newBuilder(sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE), new float[]{1f, 2f, 3f}).build();
        shadowOf(sm).sendSensorEventToListeners(event);
        Intent gyro = lastBroadcast("com.norlavex.support.ACTION_RECEIVER_SENSOR_GYROSCOPE");
        // portrait: x and y swap
        assertEquals(2f, gyro.getFloatExtra("angularVelocityX", 0), 0f);
        assertEquals(1f, gyro.getFloatExtra("angularVelocityY", 0), 0f);
        assertEquals(3f, gyro.getFloatExtra("angularVelocityZ", 0), 0f);
        // After stopSensorEvent the same event adds no broadcast, so the listener is unregistered.
        EglsBase.stopSensorEvent();
        int count = shadowOf(app).getBroadcastIntents().size();
        shadowOf(sm).sendSensorEventToListeners(event);
        assertEquals(count, shadowOf(app).getBroadcastIntents().size());

        // A global layout pass broadcasts the decor width as windowRootWidth and
        // Settings.deviceDisplayWidth as windowDisplayWidth. That width must be positive by then.
        game.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        Intent size = lastBroadcast("com.norlavex.support.ACTION_RECEIVER_WINDOW_DISPLAY_CHANGED");
        assertEquals(game.getWindow().getDecorView().getWidth(), size.getIntExtra("windowRootWidth", -1));
        assertEquals(Settings.deviceDisplayWidth, size.getIntExtra("windowDisplayWidth", -1));
        assertTrue(Settings.deviceDisplayWidth > 0);
    }

    /**
     * Scans every broadcast and keeps the last one with the action, so repeated broadcasts resolve
     * to the newest. The test fails when none matches.
     */
    private Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                found = i;
            }
        }
        assertNotNull(action, found);
        return found;
    }
}
