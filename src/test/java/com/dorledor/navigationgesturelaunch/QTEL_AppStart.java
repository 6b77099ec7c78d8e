package com.dorledor.navigationgesturelaunch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dorledor.navigationgesturelaunch.service.QTEL_GestureService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, which stands in for the device: launches the launcher
 * activity that the package manager names, binds the gesture service as Android binds an enabled
 * accessibility service, and prints what the launch screen shows. Run: mvn test -Dtest=QTEL_AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class QTEL_AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Asks the package manager for the launcher instead of naming a class, so the test follows
        // the manifest.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        QTEL_GestureService service = Robolectric.buildService(QTEL_GestureService.class).create().get();
        // Robolectric does not connect accessibility services, and the callback is protected, so
        // it is called by reflection.
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");

        System.out.println("Launch screen: " + screen.getClass().getSimpleName());
        for (int id : new int[]{R.id.tv_title, R.id.btn_start, R.id.btn_privacy_policy}) {
            System.out.println("  [" + ((TextView) screen.findViewById(id)).getText() + "]");
        }
        System.out.println("Gesture bar added: " + (QTEL_GestureService.navigationBar.getParent() != null) + ", " + QTEL_GestureService.windowManagerParams.width
                + " x " + QTEL_GestureService.windowManagerParams.height + " px");
        // The service is connected by now, so Start opens the main screen rather than the
        // settings.
        screen.findViewById(R.id.btn_start).performClick();
        System.out.println("Start opens: " + shadowOf(screen).getNextStartedActivity().getComponent().getShortClassName());
    }
}
