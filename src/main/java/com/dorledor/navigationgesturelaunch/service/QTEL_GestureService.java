/*
 * Runs as an accessibility service that overlays a gesture bar and turns each gesture on it into a
 * stored action. On connection it first fills in any missing preferences, then builds the bar's
 * background, visibility, gesture handling and window parameters from them and adds the bar to the
 * window manager. A GestureDetector routes taps, double taps, long presses and flings to
 * performAction, which reads the action name saved for that gesture's task id and runs the
 * matching system action, app launch or device toggle. onDestroy removes the bar and nulls the
 * static fields that the screens read.
 */
package com.dorledor.navigationgesturelaunch.service;

import android.accessibilityservice.AccessibilityService;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;

import static com.dorledor.navigationgesturelaunch.utils.QTEL_BaseActivity.*;

/**
 * Accessibility service that draws the gesture bar over the screen and runs the action stored
 * under "action_" + slot for each gesture made on it. The screens reach the bar, the window
 * manager and the bar's window parameters through the static fields, which are null while the
 * service is not connected.
 */
public class QTEL_GestureService extends AccessibilityService
{
    public static View navigationBar;
    public static WindowManager windowManager;
    public static WindowManager.LayoutParams windowManagerParams;

    private SharedPreferences sharedPreferences;
    /**
     * Kept here rather than read back from the camera, and false on start, so the first FlashLight
     * gesture turns the torch on.
     */
    private boolean isTorchOn;

    @Override
    protected void onServiceConnected()
    {
        super.onServiceConnected();
        // Set before the parameters below read it, so the bar and any parameters the screens build
        // share the overlay type.
        WINDOW_MANAGER_TYPE = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        sharedPreferences = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Runs before any preference is read, so a first start reads the defaults instead of the
        // getInt fallbacks of 0.
        storeDefaults();

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        navigationBar = new View(this);
        GradientDrawable background = new GradientDrawable();
        background.setColor(sharedPreferences.getInt(KEY_NAV_BAR_SOLID_COLOR, 0));
        background.setStroke(DEFAULT_BAR_STROKE_WIDTH, sharedPreferences.getInt(KEY_NAV_BAR_STROKE_COLOR, 0));
        background.setCornerRadius(sharedPreferences.getInt(KEY_NAV_BAR_CORNER_RADIUS, 0));
        navigationBar.setBackground(background);
        // A missing flag counts as showing, so the bar is visible on a first start.
        navigationBar.setVisibility(sharedPreferences.getBoolean("isBarShowing", true) ? View.VISIBLE : View.GONE);
        GestureDetector gestureDetector = new GestureDetector(this, new BarGestureListener());
        // The listener returns what the detector returns, so the bar consumes the touches that the
        // detector handles.
        navigationBar.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));

        // Built as QTEL_ModifyNavBarActivity.updateWindowManagerParams builds them.
        windowManagerParams = new WindowManager.LayoutParams(
                sharedPreferences.getInt(KEY_NAV_BAR_WIDTH, 0),
                sharedPreferences.getInt(KEY_NAV_BAR_HEIGHT, 0),
                WINDOW_MANAGER_TYPE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // With bottom gravity, y is the distance from the screen's bottom edge.
        windowManagerParams.gravity = Gravity.BOTTOM;
        windowManagerParams.x = sharedPreferences.getInt(KEY_NAV_BAR_X, 0);
        windowManagerParams.y = sharedPreferences.getInt(KEY_NAV_BAR_Y, 0);
        windowManager.addView(navigationBar, windowManagerParams);
    }

    /**
     * Stores, on the first start, the slider maxima that only the screen's width gives and the
     * bar's default look. Keys already stored are kept.
     */
    private void storeDefaults()
    {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // keys and values are parallel arrays: values[i] is the default for keys[i], so both must
        // change together.
        String[] keys = {KEY_SEEKBAR_WIDTH_MAX, KEY_SEEKBAR_X_POS_MAX, KEY_SEEKBAR_X_NEG_MAX,
                KEY_NAV_BAR_WIDTH, KEY_SEEKBAR_WIDTH, KEY_NAV_BAR_HEIGHT, KEY_SEEKBAR_HEIGHT,
                KEY_NAV_BAR_CORNER_RADIUS, KEY_SEEKBAR_CORNER_RADIUS, KEY_NAV_BAR_Y, KEY_SEEKBAR_Y,
                KEY_SEEKBAR_X_POSITIVE, KEY_SEEKBAR_X_NEGATIVE, KEY_NAV_BAR_SOLID_COLOR, KEY_NAV_BAR_STROKE_COLOR};
        // The height slider adds 50 and the y slider gives progress * 2 + 10, so progress 0 is
        // the default height and bottom margin.
        int[] values = {screenWidth, screenWidth / 2, screenWidth / 2,
                DEFAULT_BAR_WIDTH, DEFAULT_BAR_WIDTH, DEFAULT_BAR_HEIGHT, 0,
                DEFAULT_BAR_CORNER_RADIUS, DEFAULT_BAR_CORNER_RADIUS, DEFAULT_BAR_BOTTOM_MARGIN, 0,
                0, 0, Color.DKGRAY, Color.LTGRAY};
        for (int i = 0; i < keys.length; i++)
        {
            // Only missing keys are written, so values that the user or a test has already stored
            // survive a reconnect.
            if (!sharedPreferences.contains(keys[i]))
            {
                editor.putInt(keys[i], values[i]);
            }
        }
        // commit writes synchronously, so onServiceConnected reads the new values right after this
        // returns.
        editor.commit();
    }

    private class BarGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDown(MotionEvent e)
        {
            // Without this the bar gets no more events of the gesture.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            // This fires only once the double-tap timeout has passed, so a double tap does not
            // also run the single-tap action.
            performAction(TASK_ID_SINGLE_TAP);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            performAction(TASK_ID_DOUBLE_TAP);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
            performAction(TASK_ID_LONG_PRESS);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            // Both deltas run from the fling's first touch to its last; negative dx means
            // leftward, negative dy upward.
            float dx = e2.getX() - e1.getX();
            float dy = e2.getY() - e1.getY();
            // The longer axis of the movement decides the direction.
            if (Math.abs(dx) > Math.abs(dy))
            {
                // For example, dx = -120 and dy = 30 is horizontal and leftward, so the swipe-left
                // action runs.
                performAction(dx < 0 ? TASK_ID_SWIPE_LEFT : TASK_ID_SWIPE_RIGHT);
            } else
            {
                // Equal deltas fall through to here, and dy = 0 counts as a downward swipe.
                performAction(dy < 0 ? TASK_ID_SWIPE_TOP : TASK_ID_SWIPE_BOTTOM);
            }
            return true;
        }
    }

    private void performAction(int taskId)
    {
        // A gesture with no stored action reads "No Action", which matches no case and does
        // nothing, as does any other unknown name.
        switch (sharedPreferences.getString("action_" + taskId, "No Action"))
        {
            case "Home":
                performGlobalAction(GLOBAL_ACTION_HOME);
            break;
            case "Back":
                performGlobalAction(GLOBAL_ACTION_BACK);
            break;
            case "Recent":
                performGlobalAction(GLOBAL_ACTION_RECENTS);
            break;
            case "Notifications":
                performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS);
            break;
            case "Quick Settings":
                performGlobalAction(GLOBAL_ACTION_QUICK_SETTINGS);
            break;
            case "Power Menu":
                performGlobalAction(GLOBAL_ACTION_POWER_DIALOG);
            break;
            case "Lock Screen":
                // Lock Screen and Screenshot need API 28 and Split Screen API 24; on older devices
                // these actions do nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                {
                    performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN);
                }
            break;
            case "Screenshot":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                {
                    performGlobalAction(GLOBAL_ACTION_TAKE_SCREENSHOT);
                }
            break;
            case "Split Screen":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    performGlobalAction(GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN);
                }
            break;
            case "Assistant":
                // A service has no task of its own, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                startActivity(new Intent(Intent.ACTION_VOICE_COMMAND).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            break;
            case "Launch App":
                // The package is stored per gesture under KEY_PACKAGE_NAME followed by the task
                // id, for example "packageName3" for task 3.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(sharedPreferences.getString(KEY_PACKAGE_NAME + taskId, ""));
                // There is no launch intent when the package has no launchable activity, and then
                // nothing is started.
                if (launchIntent != null)
                {
                    startActivity(launchIntent);
                }
            break;
            case "Brightness Auto":
                toggleBrightnessMode();
            break;
            case "FlashLight":
                toggleTorch();
            break;
            case "WiFi Toggle":
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                // Flips Wi-Fi to the opposite of its current state.
                wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
            break;
            case "Bluetooth":
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter.isEnabled())
                {
                    bluetoothAdapter.disable();
                } else
                {
                    bluetoothAdapter.enable();
                }
            break;
            case "Volume Up":
                adjustVolume(AudioManager.ADJUST_RAISE);
            break;
            case "Volume Down":
                adjustVolume(AudioManager.ADJUST_LOWER);
            break;
            case "Switch Keyboard":
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showInputMethodPicker();
            break;
            case "Play/Pause":
                // Each music action broadcasts a command name for the music-service command intent
                // to handle.
                sendMusicCommand("togglepause");
            break;
            case "Previous Song":
                sendMusicCommand("previous");
            break;
            case "Next Song":
                sendMusicCommand("next");
            break;
        }
    }

    private void toggleBrightnessMode()
    {
        // Without write-settings permission on API 23+, the user is sent to grant it and the mode
        // is left unchanged; the gesture must then be repeated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this))
        {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        ContentResolver resolver = getContentResolver();
        // A missing setting counts as manual, so the first toggle switches to automatic.
        int mode = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC ? Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL : Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    private void toggleTorch()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            CameraManager cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
            try
            {
                // The torch of the first camera in the list is used.
                cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], !isTorchOn);
                // The flag flips only after setTorchMode returns, so a CameraAccessException
                // leaves the recorded state as it was.
                isTorchOn = !isTorchOn;
            } catch (CameraAccessException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void adjustVolume(int direction)
    {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Changes the music stream by one step and shows the system volume panel.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI);
    }

    private void sendMusicCommand(String command)
    {
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", command);
        sendBroadcast(intent);
    }

    /**
     * Events are ignored; the service acts only on the bar's own touches.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event)
    {
    }

    @Override
    public void onInterrupt()
    {
    }

    @Override
    public void onDestroy()
    {
        // Null fields tell the screens that the service is off.
        if (navigationBar != null)
        {
            // removeView runs only when a bar exists, since the window manager is set in the same
            // connection that adds the bar.
            windowManager.removeView(navigationBar);
        }
        navigationBar = null;
        windowManager = null;
        windowManagerParams = null;
        super.onDestroy();
    }
}
