/*
 * Robolectric tests create the gesture service, connect it, and drive its floating navigation bar
 * with synthetic touch events. They then check the global actions, started activities, broadcasts
 * and device state that the stored actions produce. Each test binds action names to numbered
 * preference slots and fires a tap, double tap, long press or swipe, which picks a slot. The
 * helpers store an action in slot 0 and tap, or send a down, move and up, then advance the main
 * looper so delayed handling runs before the assertions.
 */
package com.dorledor.navigationgesturelaunch.service;

import android.accessibilityservice.AccessibilityService;
import android.app.AppOpsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QTEL_GestureServiceTest {
    /**
     * Recreated for every test by the setup method; the bar itself is reached through the
     * service's static fields.
     */
    private ServiceController<QTEL_GestureService> controller;
    private QTEL_GestureService service;
    private SharedPreferences preferences;

    @Before
    public void bind() {
        controller = Robolectric.buildService(QTEL_GestureService.class).create();
        service = controller.get();
        // The same file the service reads its bar position and action slots from, as the
        // assertions on x and on the performed actions show.
        preferences = service.getSharedPreferences("gestureLaunchSharedPref", Context.MODE_PRIVATE);
        // Written with commit before the connection callback so the offset is already stored when
        // the bar is laid out; the test below expects x to be -30.
        preferences.edit().putInt("navBarX", -30).commit();
        // The controller only creates the service and does not connect it as an accessibility
        // service, so the callback that adds the bar is invoked by reflection.
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
    }

    @After
    public void unbind() {
        // Destroying clears the static bar fields, so the next test's setup starts from a fresh
        // bar.
        controller.destroy();
    }

    @Test
    public void barIsAddedAndItsGesturesRunTheStoredActions() throws Exception {
        assertTrue(QTEL_GestureService.navigationBar.getParent() != null);
        assertEquals(200, QTEL_GestureService.windowManagerParams.width);
        assertEquals(50, QTEL_GestureService.windowManagerParams.height);
        // Comes from the navBarX value written in setup, not from a default.
        assertEquals(-30, QTEL_GestureService.windowManagerParams.x);
        assertEquals(10, QTEL_GestureService.windowManagerParams.y);

        // A launcher activity is registered so the package manager can resolve a launch intent for
        // the stored package name.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Main");
        shadowOf(service.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(service.getPackageManager()).addIntentFilterForActivity(camera, launcher);
        preferences.edit().putString("action_0", "Home").putString("action_3", "Launch App")
                .putString("packageName3", "com.example.camera").commit();

        // A zero-length swipe is a tap, which runs slot 0; the leftward swipe from 150 to 50 runs
        // slot 3.
        swipe(100, 20, 100, 20);
        swipe(150, 20, 50, 20);

        // Only Home is listed, because launching an app is not a global action.
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_HOME),
                shadowOf(service).getGlobalActionsPerformed());
        assertEquals(camera, shadowOf(service.getApplication()).getNextStartedActivity().getComponent());
    }

    @Test
    public void eachGestureRunsItsOwnSlotAndTheLongerAxisGivesTheSwipe() {
        // Index 0 is skipped by the loop, so slot 0 stays unset and plain taps run nothing here.
        String[] actions = {"No Action", "Back", "Recent", "Lock Screen", "Notifications", "Quick Settings", "Power Menu"};
        for (int slot = 1; slot < actions.length; slot++) {
            preferences.edit().putString("action_" + slot, actions[slot]).commit();
        }
        long time = SystemClock.uptimeMillis();
        // Two taps 60 ms apart with no idle between them, so the second lands inside the
        // double-tap window and slot 1 (Back) runs.
        dispatch(time, time, MotionEvent.ACTION_DOWN, 100, 20);
        dispatch(time, time + 20, MotionEvent.ACTION_UP, 100, 20);
        dispatch(time + 60, time + 60, MotionEvent.ACTION_DOWN, 100, 20);
        dispatch(time + 60, time + 80, MotionEvent.ACTION_UP, 100, 20);
        idle();
        time = SystemClock.uptimeMillis();
        dispatch(time, time, MotionEvent.ACTION_DOWN, 100, 20);
        // Idling while the finger is still down lets a second of looper time pass, which turns the
        // press into a long press for slot 2 (Recent).
        idle();
        dispatch(time, time + 1000, MotionEvent.ACTION_UP, 100, 20);
        // dx is -90 and dy is 40, so the horizontal axis wins and this is a left swipe (slot 3);
        // the next one is dx 90, dy 40, a right swipe (slot 4).
        swipe(150, 20, 60, 60);
        swipe(50, 20, 140, 60);
        // dx is -40 and dy is -70, so the vertical axis wins: up (slot 5); the next one is dx 40,
        // dy 70: down (slot 6).
        swipe(100, 80, 60, 10);
        swipe(100, 10, 140, 80);

        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_RECENTS,
                AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN, AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS,
                AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS, AccessibilityService.GLOBAL_ACTION_POWER_DIALOG),
                shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void stateActionsFlipTheirState() {
        WifiManager wifi = (WifiManager) service.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The starting state is captured so the assertions hold whichever way the shadow starts;
        // two toggles must restore it.
        boolean wifiWasEnabled = wifi.isWifiEnabled();
        perform("WiFi Toggle");
        assertEquals(!wifiWasEnabled, wifi.isWifiEnabled());
        perform("WiFi Toggle");
        assertEquals(wifiWasEnabled, wifi.isWifiEnabled());

        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        boolean bluetoothWasEnabled = bluetooth.isEnabled();
        perform("Bluetooth");
        assertEquals(!bluetoothWasEnabled, bluetooth.isEnabled());
        perform("Bluetooth");
        assertEquals(bluetoothWasEnabled, bluetooth.isEnabled());

        AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 7 makes single steps visible: 7 to 8, then 8 to 7 to 6.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        perform("Volume Up");
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        perform("Volume Down");
        perform("Volume Down");
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        CameraManager cameraManager = (CameraManager) service.getSystemService(Context.CAMERA_SERVICE);
        ShadowCameraManager cameras = shadowOf(cameraManager);
        // Registers camera "0" with empty metadata so the flashlight action has a camera id whose
        // torch it can switch.
        cameras.addCamera("0", ReflectionHelpers.callConstructor(CameraCharacteristics.class,
                ReflectionHelpers.ClassParameter.from(android.hardware.camera2.impl.CameraMetadataNative.class,
                        new android.hardware.camera2.impl.CameraMetadataNative())));
        perform("FlashLight");
        assertTrue(cameras.getTorchMode("0"));
        perform("FlashLight");
        assertFalse(cameras.getTorchMode("0"));
    }

    @Test
    public void brightnessModeFlipsOnlyWhereTheAppMayWriteSettings() {
        String mode = Settings.System.SCREEN_BRIGHTNESS_MODE;
        Settings.System.putInt(service.getContentResolver(), mode, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        perform("Brightness Auto");
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(service.getContentResolver(), mode, -1));
        perform("Brightness Auto");
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(service.getContentResolver(), mode, -1));

        AppOpsManager appOps = (AppOpsManager) service.getSystemService(Context.APP_OPS_SERVICE);
        // Denying the write-settings op makes the action leave the mode unchanged and open the
        // screen where the permission is granted instead.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), service.getPackageName(), AppOpsManager.MODE_ERRORED);
        perform("Brightness Auto");
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(service.getContentResolver(), mode, -1));
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(service.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void systemActionsReachTheSystem() {
        perform("Screenshot");
        perform("Split Screen");
        perform("Switch Keyboard");
        perform("Assistant");
        // Switch Keyboard and Assistant add no global action; Assistant's effect is the voice
        // command activity checked next.
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT, AccessibilityService.GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN),
                shadowOf(service).getGlobalActionsPerformed());
        assertEquals(Intent.ACTION_VOICE_COMMAND, shadowOf(service.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void mediaActionsBroadcastTheMusicServiceCommand() {
        perform("Play/Pause");
        perform("Previous Song");
        perform("Next Song");
        List<String> commands = new ArrayList<>();
        // Every broadcast must carry the music command action, so no other broadcasts may appear,
        // and the command order must match the order of the calls.
        for (Intent intent : shadowOf(service.getApplication()).getBroadcastIntents()) {
            assertEquals("com.android.music.musicservicecommand", intent.getAction());
            commands.add(intent.getStringExtra("command"));
        }
        assertEquals(Arrays.asList("togglepause", "previous", "next"), commands);
    }

    @Test
    public void destroyRemovesTheBar() {
        // The bar fields are static, so the assertions read them directly after destroy.
        controller.destroy();
        assertNull(QTEL_GestureService.navigationBar);
        assertNull(QTEL_GestureService.windowManagerParams);
    }

    private void perform(String action) {
        // Rebinding slot 0 before each tap means each call runs exactly the named action.
        preferences.edit().putString("action_0", action).commit();
        swipe(100, 20, 100, 20);
    }

    private void swipe(float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        // All three events share downTime, so the bar sees one gesture; the move goes to the
        // midpoint, for example (150 + 50) / 2 = 100.
        dispatch(time, time, MotionEvent.ACTION_DOWN, fromX, fromY);
        dispatch(time, time + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        dispatch(time, time + 20, MotionEvent.ACTION_UP, toX, toY);
        idle();
    }

    private void dispatch(long downTime, long time, int action, float x, float y) {
        // Events go straight to the bar view with meta state 0, without passing through the window
        // manager.
        QTEL_GestureService.navigationBar.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, x, y, 0));
    }

    private void idle() {
        // Advances the main looper clock by a second and runs every task due in that time, which
        // also completes long presses and deferred taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
