/*
 * Shared base for the app's screens, holding preference key names, default bar sizes, gesture ids,
 * the table of selectable actions and helpers for switching screens. Callers use the static
 * members directly, and subclasses inherit the protected navigation helpers. setLayoutOfView
 * scales a size given for a 1080x1920 reference screen to the current display and centres the
 * view. actionArray and actionIconsArray are parallel tables indexed by the same action number.
 * Each navigation helper starts the next screen and then finishes the current one.
 */
package com.dorledor.navigationgesturelaunch.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dorledor.navigationgesturelaunch.R;
import com.dorledor.navigationgesturelaunch.activity.QTEL_MainActivity;

public class QTEL_BaseActivity extends AppCompatActivity {
    /**
     * Preference file name; editing this or any KEY_ string below changes the name a value is
     * stored and looked up under, so values saved under the old name are no longer found.
     */
    public static final String SHARED_PREF_NAME = "gestureLaunchSharedPref";

    public static final String KEY_SEEKBAR_X_POSITIVE = "seekbarXPositive";
    public static final String KEY_SEEKBAR_Y = "seekbarY";
    public static final String KEY_SEEKBAR_X_POS_MAX = "seekbarXPosMax";
    public static final String KEY_SEEKBAR_X_NEGATIVE = "seekbarXNegative";
    public static final String KEY_SEEKBAR_X_NEG_MAX = "seekbarXNegMax";
    public static final String KEY_NAV_BAR_X = "navBarX";
    public static final String KEY_NAV_BAR_Y = "navBarY";
    public static final String KEY_NAV_BAR_WIDTH = "navBarWidth";
    public static final String KEY_NAV_BAR_HEIGHT = "navBarHeight";
    protected static final String KEY_IS_BAR_SHOWING = "isBarShowing";
    public static final String KEY_SEEKBAR_WIDTH = "seekbarWidth";
    public static final String KEY_SEEKBAR_HEIGHT = "seekbarHeight";
    public static final String KEY_SEEKBAR_CORNER_RADIUS = "seekbarCornerRadius";
    public static final String KEY_SEEKBAR_WIDTH_MAX = "seekbarWidthMax";
    public static final String KEY_NAV_BAR_CORNER_RADIUS = "navBarCornerRadius";
    public static final String KEY_NAV_BAR_STROKE_COLOR = "navBarStrokeColor";
    public static final String KEY_NAV_BAR_SOLID_COLOR = "navBarSolidColor";
    public static final String KEY_TASK_ID = "taskId";
    public static final String KEY_ACTION_NAME = "actionName";
    public static final String KEY_PACKAGE_NAME = "packageName";
    public static final String KEY_APP_NAME = "appName";

    public static final int DEFAULT_BAR_WIDTH = 200;
    public static final int DEFAULT_BAR_HEIGHT = 50;
    public static final int DEFAULT_BAR_CORNER_RADIUS = 20;
    public static final int DEFAULT_BAR_STROKE_WIDTH = 5;
    public static final int DEFAULT_BAR_BOTTOM_MARGIN = 10;

    /**
     * Non-final and static, so it starts at 0 and any code can reassign it for every instance.
     */
    public static int WINDOW_MANAGER_TYPE = 0;


    /**
     * Width and height arrive in reference-screen pixels for a 1080-pixel-wide layout and are
     * rescaled with integer division, which truncates.
     */
    public static void setLayoutOfView(Context context, View view, int width, int height) {
        RelativeLayout.LayoutParams params;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // A 1080-wide screen takes the sizes unchanged, whatever its height.
        if (screenWidth == 1080) {
            params = new RelativeLayout.LayoutParams(width, height);
        } else if (screenHeight > 1280) {
            // Both remaining branches take 60 pixels off the height before scaling; for example, a
            // 720x1280 screen with width 200 and height 50 gives 200*720/1080 = 133 and
            // 50*1220/1920 = 31.
            screenHeight -= 60;
            width = (width * screenWidth) / 1080;
            height = (height * screenHeight) / 1920;
            params = new RelativeLayout.LayoutParams(width, height);
        } else {
            screenHeight -= 60;
            width = (width * screenWidth) / 1080;
            height = (height * screenHeight) / 1920;
            params = new RelativeLayout.LayoutParams(width, height);
        }
        // The params are replaced, not merged, so any earlier layout rules on the view are
        // dropped; centring requires the parent to be a RelativeLayout.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(params);
    }

    /**
     * Gesture ids 0 to 6: the slot in the "action_" keys and the KEY_TASK_ID extra.
     */
    public static final int TASK_ID_SINGLE_TAP = 0;
    public static final int TASK_ID_DOUBLE_TAP = 1;
    public static final int TASK_ID_LONG_PRESS = 2;

    /**
     * Swipe ids continue directly after the three tap-style ids.
     */
    public static final int TASK_ID_SWIPE_LEFT = 3;
    public static final int TASK_ID_SWIPE_RIGHT = 4;
    public static final int TASK_ID_SWIPE_TOP = 5;
    public static final int TASK_ID_SWIPE_BOTTOM = 6;

    /**
     * The position is the action number; the //n notes must match the index, and the same index
     * picks the icon in actionIconsArray.
     */
    public static final String[] actionArray = {
            "No Action",    //0
            "Home",         //1
            "Back",         //2
            "Recent",       //3
            "Assistant",    //4
            "Lock Screen",  //5
            "Screenshot",   //6
            "Notifications",//7
            "Brightness Auto",//8
            "FlashLight",//9
            "WiFi Toggle",//10
            "Bluetooth",//11
            "Volume Up",//12
            "Volume Down",//13
            "Split Screen",//14
            "Quick Settings",//15
            "Power Menu",//16
            "Switch Keyboard",//17
            "Launch App",//18
            "Play/Pause",//19
            "Previous Song",//20
            "Next Song"//21
    };

    /**
     * Must keep the same length and order as actionArray (22 entries each), or an action shows the
     * wrong icon or the lookup runs past the end.
     */
    public static final int[] actionIconsArray = {
            R.drawable.selector_no_action,
            R.drawable.selector_home,
            R.drawable.selector_main_back,
            R.drawable.selector_recent,
            R.drawable.selector_assistant,
            R.drawable.selector_lock_screen,
            R.drawable.selector_screenshot,
            R.drawable.selector_notification,
            R.drawable.selector_brightness,
            R.drawable.selector_flashlight,
            R.drawable.selector_wifi,
            R.drawable.selector_bluetooth,
            R.drawable.selector_volume_up,
            R.drawable.selector_volume_down,
            R.drawable.selector_splitscreen,
            R.drawable.selector_quick_settings,
            R.drawable.selector_power_menu,
            R.drawable.selector_switch_keyboard,
            R.drawable.selector_launch_app,
            R.drawable.selector_play_pause,
            R.drawable.selector_previous_song,
            R.drawable.selector_next_song
    };

    /**
     * CLEAR_TOP removes screens above the target if it is already in the task; finish() then
     * closes this screen so Back does not return to it.
     */
    protected void openActivity(Class aClass) {
        Intent intent = new Intent(this, aClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Same sequence as openActivity, with the main screen fixed as the target.
     */
    protected void openMainActivity() {
        Intent intent = new Intent(this, QTEL_MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


}
