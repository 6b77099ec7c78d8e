/*
 * Robolectric tests of the gesture-setting screen: choosing an action from a gesture's dialog
 * stores it under "action_" plus the gesture's task id and shows it beside that gesture. Choosing
 * Launch App instead starts the app picker for a result; an OK result stores the action with the
 * app's package and label, and a cancelled result leaves the earlier action. chooseAction drives
 * the dialog and returns whatever activity the choice started.
 */
package com.dorledor.navigationgesturelaunch.actionmanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorledor.navigationgesturelaunch.R;
import com.dorledor.navigationgesturelaunch.appselector.QTEL_AppSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QTEL_SetGesturesActivityTest {
    private SharedPreferences preferences;
    private QTEL_SetGesturesActivity activity;

    @Before
    public void open() {
        // The tests read the same preference file the screen writes, so what is saved can be
        // checked directly.
        preferences = RuntimeEnvironment.getApplication().getSharedPreferences("gestureLaunchSharedPref", Context.MODE_PRIVATE);
        activity = Robolectric.setupActivity(QTEL_SetGesturesActivity.class);
    }

    @Test
    public void chosenActionIsSavedAndShownForItsGesture() {
        // Position 12 of the action list is expected to be Volume Up, and the double-tap gesture
        // to store under task 1.
        chooseAction(R.id.btn_double_tap, 12);
        assertEquals("Volume Up", preferences.getString("action_1", null));
        assertEquals("Volume Up", ((TextView) activity.findViewById(R.id.tv_double_tap)).getText().toString());
    }

    @Test
    public void launchAppSavesTheAppThatThePickerReturns() throws Exception {
        // A fake launcher activity labelled Camera is registered so that the picker's launcher
        // query lists it.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera).nonLocalizedLabel = "Camera";
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, launcher);

        // Position 18 is the Launch App entry, which opens the picker rather than saving at once.
        Intent pickerIntent = chooseAction(R.id.btn_swipe_left, 18).intent;
        assertEquals(QTEL_AppSelectorActivity.class.getName(), pickerIntent.getComponent().getClassName());
        // The swipe-left gesture passes task id 3 to the picker.
        assertEquals(3, pickerIntent.getIntExtra("taskId", -1));
        QTEL_AppSelectorActivity picker = Robolectric.buildActivity(QTEL_AppSelectorActivity.class, pickerIntent).setup().get();
        ListView apps = picker.findViewById(R.id.lv_apps);
        // Clicking by label rather than position works whatever other apps the sorted list holds.
        for (int i = 0; i < apps.getCount(); i++) {
            if (apps.getItemAtPosition(i).equals("Camera")) {
                apps.performItemClick(null, i, i);
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Hands the picker's result back to the gesture screen as if the picker had returned it.
        shadowOf(activity).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        assertEquals("Launch App", preferences.getString("action_3", null));
        assertEquals("com.example.camera", preferences.getString("packageName3", null));
        assertEquals("Camera", preferences.getString("appName3", null));
        assertEquals("Launch App (Camera)", ((TextView) activity.findViewById(R.id.tv_swipe_left)).getText().toString());
        // A fresh screen must rebuild the label from the stored app name, not from the earlier
        // result.
        QTEL_SetGesturesActivity reopened = Robolectric.setupActivity(QTEL_SetGesturesActivity.class);
        assertEquals("Launch App (Camera)", ((TextView) reopened.findViewById(R.id.tv_swipe_left)).getText().toString());
    }

    @Test
    public void cancelledPickerKeepsTheOldAction() {
        // Position 1 stores Home as the action that the cancelled picker must leave untouched.
        chooseAction(R.id.btn_single_tap, 1);
        // Picking Launch App again starts the picker without changing the stored action.
        Intent pickerIntent = chooseAction(R.id.btn_single_tap, 18).intent;
        QTEL_AppSelectorActivity picker = Robolectric.buildActivity(QTEL_AppSelectorActivity.class, pickerIntent).setup().get();
        picker.findViewById(R.id.iv_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        shadowOf(activity).receiveResult(pickerIntent, Activity.RESULT_CANCELED, null);
        assertEquals("Home", preferences.getString("action_0", null));
        assertEquals("Home", ((TextView) activity.findViewById(R.id.tv_single_tap)).getText().toString());
    }

    private ShadowActivity.IntentForResult chooseAction(int gestureButton, int action) {
        activity.findViewById(gestureButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView actions = dialog.findViewById(R.id.rv_actions);
        // The item must be scrolled into view and laid out before it has a view holder;
        // findViewHolderForAdapterPosition gives null for an unbound position.
        actions.scrollToPosition(action);
        ShadowLooper.idleMainLooper();
        actions.findViewHolderForAdapterPosition(action).itemView.findViewById(R.id.iv_action_image).performClick();
        // Gives null when the chosen action started no activity.
        return shadowOf(activity).getNextStartedActivityForResult();
    }
}
