/*
 * Robolectric tests of the main screen against a live gesture service: each test creates the
 * service and connects it as Android would, and afterwards destroys it, which removes the bar and
 * nulls the static fields. One test checks that the toggle button hides and shows the bar and
 * stores the choice; the other checks that the main and bar-editing screens keep working once the
 * service is gone.
 */
package com.dorledor.navigationgesturelaunch.activity;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import com.dorledor.navigationgesturelaunch.R;
import com.dorledor.navigationgesturelaunch.service.QTEL_GestureService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QTEL_MainActivityTest {
    private ServiceController<QTEL_GestureService> service;

    @Before
    public void bindService() {
        service = Robolectric.buildService(QTEL_GestureService.class).create();
        // onServiceConnected is protected, so the test calls it by reflection to build and add the
        // bar.
        ReflectionHelpers.callInstanceMethod(service.get(), "onServiceConnected");
    }

    @After
    public void unbindService() {
        // Destroying the service nulls the static fields, so no bar carries over into the next
        // test.
        service.destroy();
    }

    @Test
    public void toggleHidesAndShowsTheBarAndStoresIt() {
        QTEL_MainActivity activity = Robolectric.setupActivity(QTEL_MainActivity.class);
        View toggle = activity.findViewById(R.id.btn_toggle_nav_bar);

        toggle.performClick();
        assertEquals(View.GONE, QTEL_GestureService.navigationBar.getVisibility());
        // The opposite fallback in each check makes sure the stored flag was written, not just
        // defaulted.
        assertFalse(activity.getSharedPreferences("gestureLaunchSharedPref", Context.MODE_PRIVATE).getBoolean("isBarShowing", true));

        toggle.performClick();
        assertEquals(View.VISIBLE, QTEL_GestureService.navigationBar.getVisibility());
        assertTrue(activity.getSharedPreferences("gestureLaunchSharedPref", Context.MODE_PRIVATE).getBoolean("isBarShowing", false));
    }

    @Test
    public void screensStayOpenAfterTheServiceIsTurnedOff() {
        QTEL_MainActivity activity = Robolectric.setupActivity(QTEL_MainActivity.class);
        // With the service off, the static bar and params are null when the screens use them.
        service.destroy();

        activity.findViewById(R.id.btn_toggle_nav_bar).performClick();
        QTEL_ModifyNavBarActivity modify = Robolectric.setupActivity(QTEL_ModifyNavBarActivity.class);
        ((SeekBar) modify.findViewById(R.id.sb_position_y)).setProgress(25);
        assertFalse(activity.isFinishing() || modify.isFinishing());
    }
}
