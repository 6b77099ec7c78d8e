package com.dorledor.navigationgesturelaunch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.dorledor.navigationgesturelaunch.R;
import com.dorledor.navigationgesturelaunch.service.QTEL_GestureService;
import com.dorledor.navigationgesturelaunch.utils.QTEL_BaseActivity;

/**
 * The app's launcher. Start opens the main screen once the gesture service runs, and otherwise
 * sends the user to the accessibility settings to enable it.
 */
public class QTEL_OnLaunchActivity extends QTEL_BaseActivity implements View.OnClickListener
{
    private Button btnStart;
    private Button btnPrivacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.qtel_activity_on_launch);
        btnStart = findViewById(R.id.btn_start);
        btnPrivacyPolicy = findViewById(R.id.btn_privacy_policy);
        btnStart.setOnClickListener(this);
        btnPrivacyPolicy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Both buttons share this listener, so the view id picks the branch; any other id does
        // nothing.
        switch (v.getId())
        {
            case R.id.btn_start:
                // The service creates the bar when it connects, so no bar means it is not enabled.
                if (QTEL_GestureService.navigationBar == null)
                {
                    Toast.makeText(this, "Please enable the gesture service of " + getString(R.string.app_name), Toast.LENGTH_LONG).show();
                    // Nothing checks again on return: after enabling the service the user has to
                    // press Start once more.
                    startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                } else
                {
                    openActivity(QTEL_MainActivity.class);
                }
            break;
            case R.id.btn_privacy_policy:
                startActivity(new Intent(this, QTEL_PrivacyPolicy.class));
            break;
        }
    }
}
