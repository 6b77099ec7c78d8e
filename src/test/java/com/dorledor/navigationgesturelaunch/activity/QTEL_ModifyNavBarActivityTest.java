/*
 * Robolectric tests of the bar-editing screen: each slider must move or resize the live bar's
 * window parameters and store the same value, and each colour picker must store its colour and
 * repaint the bar. Setup seeds the width preferences, connects the service and opens the screen;
 * teardown destroys the service. slide sets a slider's progress and pickColour drives the colour
 * dialog.
 */
package com.dorledor.navigationgesturelaunch.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.dorledor.navigationgesturelaunch.R;
import com.dorledor.navigationgesturelaunch.service.QTEL_GestureService;
import com.skydoves.colorpickerview.ColorPickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class QTEL_ModifyNavBarActivityTest {
    private ServiceController<QTEL_GestureService> service;
    private SharedPreferences preferences;
    private QTEL_ModifyNavBarActivity activity;

    @Before
    public void bindServiceAndOpen() {
        preferences = RuntimeEnvironment.getApplication().getSharedPreferences("gestureLaunchSharedPref", Context.MODE_PRIVATE);
        // Seeded before the service connects, so storeDefaults keeps these 600 px widths instead
        // of writing its defaults.
        preferences.edit().putInt("seekbarWidthMax", 1080).putInt("seekbarWidth", 600).putInt("navBarWidth", 600).commit();
        service = Robolectric.buildService(QTEL_GestureService.class).create();
        ReflectionHelpers.callInstanceMethod(service.get(), "onServiceConnected");
        activity = Robolectric.setupActivity(QTEL_ModifyNavBarActivity.class);
    }

    @After
    public void unbindService() {
        service.destroy();
    }

    @Test
    public void slidersMoveAndResizeTheBarAndSaveIt() {
        // The width slider opens at the stored width.
        assertEquals(600, ((SeekBar) activity.findViewById(R.id.sb_width)).getProgress());
        assertEquals(600, preferences.getInt("navBarWidth", 0));

        slide(R.id.sb_height, 30);
        slide(R.id.sb_width, 400);
        slide(R.id.sb_position_x_positive, 40);
        // Checked before the negative slider runs, since that slider overwrites x.
        assertEquals(40, QTEL_GestureService.windowManagerParams.x);
        slide(R.id.sb_position_x_negative, 25);
        slide(R.id.sb_position_y, 25);
        slide(R.id.sb_corner_radius, 12);

        assertEquals(400, QTEL_GestureService.windowManagerParams.width);
        // Height progress 30 plus the slider's offset of 50 gives 80.
        assertEquals(80, QTEL_GestureService.windowManagerParams.height);
        // The negative slider yields a negative x: progress 25 gives -25.
        assertEquals(-25, QTEL_GestureService.windowManagerParams.x);
        // The y slider gives progress * 2 + 10: 25 * 2 + 10 = 60.
        assertEquals(60, QTEL_GestureService.windowManagerParams.y);
        assertEquals(12f, ((GradientDrawable) QTEL_GestureService.navigationBar.getBackground()).getCornerRadius(), 0f);
        assertEquals(80, preferences.getInt("navBarHeight", 0));
        assertEquals(400, preferences.getInt("navBarWidth", 0));
        assertEquals(-25, preferences.getInt("navBarX", 0));
        assertEquals(60, preferences.getInt("navBarY", 0));
        assertEquals(12, preferences.getInt("navBarCornerRadius", 0));
    }

    @Test
    public void pickedColoursBecomeTheBarsFillAndStroke() throws Exception {
        pickColour(R.id.btn_color_picker, Color.RED);
        assertEquals(Color.RED, preferences.getInt("navBarSolidColor", 0));
        pickColour(R.id.btn_stroke_color_picker, Color.BLUE);
        assertEquals(Color.BLUE, preferences.getInt("navBarStrokeColor", 0));
        GradientDrawable background = (GradientDrawable) QTEL_GestureService.navigationBar.getBackground();
        // The fill is read back from the bar's GradientDrawable to show the live bar was
        // repainted.
        assertEquals(Color.RED, background.getColor().getDefaultColor());
    }

    private void slide(int id, int progress) {
        ((SeekBar) activity.findViewById(id)).setProgress(progress);
    }

    private void pickColour(int button, int colour) throws Exception {
        activity.findViewById(button).performClick();
        // Runs pending main-thread work so the colour dialog is showing before it is looked up.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView picker = dialog.findViewById(com.skydoves.colorpickerview.R.id.colorPickerView);
        picker.selectByHsvColor(colour);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the positive button's handling finish before the caller checks the results.
        ShadowLooper.idleMainLooper();
    }
}
