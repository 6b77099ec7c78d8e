/*
 * Robolectric tests of the launch screen. The first checks that Start shows a toast and opens the
 * accessibility settings while the service is off, then opens the main screen once the service is
 * connected. The second checks that the privacy button opens a screen whose WebView loads a
 * bundled page containing a privacy policy.
 */
package com.dorledor.navigationgesturelaunch.activity;

import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;

import com.dorledor.navigationgesturelaunch.R;
import com.dorledor.navigationgesturelaunch.service.QTEL_GestureService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QTEL_OnLaunchActivityTest {

    @Test
    public void startOpensTheAccessibilitySettingsUntilTheServiceRunsThenTheMainScreen() {
        QTEL_OnLaunchActivity activity = Robolectric.setupActivity(QTEL_OnLaunchActivity.class);
        activity.findViewById(R.id.btn_start).performClick();
        // With no service connected the static bar is null, so Start takes the settings branch.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        ServiceController<QTEL_GestureService> service = Robolectric.buildService(QTEL_GestureService.class).create();
        // Connecting the service creates the bar that Start checks for.
        ReflectionHelpers.callInstanceMethod(service.get(), "onServiceConnected");
        try {
            activity.findViewById(R.id.btn_start).performClick();
            assertEquals(QTEL_MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            service.destroy();
        }
    }

    @Test
    public void privacyPolicyShowsTheBundledPage() throws Exception {
        QTEL_OnLaunchActivity activity = Robolectric.setupActivity(QTEL_OnLaunchActivity.class);
        activity.findViewById(R.id.btn_privacy_policy).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The policy screen is built from the intent the button actually started.
        QTEL_PrivacyPolicy policy = Robolectric.buildActivity(QTEL_PrivacyPolicy.class, intent).setup().get();
        WebView webView = policy.findViewById(R.id.wv_privacy_policy);
        // Robolectric records the URL but renders nothing, so the asset is also read directly
        // below.
        assertEquals("file:///android_asset/privacy.html", shadowOf(webView).getLastLoadedUrl());
        try (InputStream page = policy.getAssets().open("privacy.html")) {
            assertTrue(new String(page.readAllBytes()).contains("Privacy Policy"));
        }
    }
}
