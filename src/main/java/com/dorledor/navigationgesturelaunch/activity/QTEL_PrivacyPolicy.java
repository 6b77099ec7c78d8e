/*
 * Shows an HTML page bundled in the app's assets in a full-screen WebView under a header, hiding
 * the header's option icon. A progress bar stays visible until the page finishes loading. The
 * WebView settings are applied before init() starts the load, and caching is off, so the asset is
 * read again on each visit.
 */
package com.dorledor.navigationgesturelaunch.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorledor.navigationgesturelaunch.R;

public class QTEL_PrivacyPolicy extends Activity {

    Context context;
    TextView header;
    ImageView ivoption;
    ProgressBar pbar;
    WebView wv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qtel_activity_privacy_policy);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;

        header = findViewById(R.id.my_header_text);
        ivoption = findViewById(R.id.ivoption);
        pbar = findViewById(R.id.progress_bar);
        wv = findViewById(R.id.wv_privacy_policy);

        header.setText("Privacy Policy");
        ivoption.setVisibility(View.INVISIBLE);

        WebSettings settings = wv.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // LOAD_NO_CACHE makes every load read the page itself rather than a cached copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        wv.setScrollbarFadingEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        init();
    }

    /**
     * The (View) parameter lets the layout bind this as an android:onClick handler; it only runs
     * the back handling below.
     */
    public void back(View view) {
        onBackPressed();
    }

    public void init() {
        wv.loadUrl("file:///android_asset/privacy.html");
        wv.requestFocus();
        pbar.setVisibility(View.VISIBLE);
        // loadUrl does its work asynchronously, so a client set right after it still receives
        // onPageFinished for this page, which hides the progress bar. The catch only logs, so a
        // failure there leaves the bar showing.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    pbar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
