/*
 * Lists every activity that answers the launcher intent, sorted by display name, and returns the
 * tapped one to the screen that started this one. onCreate queries and sorts the apps, then builds
 * a label list whose indices match the sorted list, so that a list position names the same app in
 * both. onItemClick echoes back the task id and action name from the incoming intent and adds the
 * app's label and package. The toolbar's back image finishes with no result.
 */
package com.dorledor.navigationgesturelaunch.appselector;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorledor.navigationgesturelaunch.R;
import com.dorledor.navigationgesturelaunch.utils.QTEL_BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the launchable apps. A tap returns the app with the taskId and actionName it was given;
 * back returns RESULT_CANCELED.
 */
public class QTEL_AppSelectorActivity extends QTEL_BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView ivToolbar, ivBack;
    private TextView tvToolbarTitle;
    private ListView lvApps;
    private List<ResolveInfo> apps;
    /**
     * Parallel to apps: index i holds the label of apps.get(i), which onItemClick relies on.
     */
    private ArrayList<String> appNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.qtel_activity_app_selector);
        ivToolbar = findViewById(R.id.iv_toolbar);
        ivBack = findViewById(R.id.iv_back);
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText("Select App");
        lvApps = findViewById(R.id.lv_apps);
        ivBack.setOnClickListener(this);
        setLayoutOfView(this, ivToolbar, 1080, 150);
        setLayoutOfView(this, ivBack, 90, 90);

        PackageManager packageManager = getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        apps = packageManager.queryIntentActivities(launcherIntent, 0);
        // Sorting must come before the labels are built, or the two lists would fall out of step.
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(packageManager));
        for (ResolveInfo app : apps) {
            appNames.add(app.loadLabel(packageManager).toString());
        }
        lvApps.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, appNames));
        lvApps.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // The task id and action name are passed through unchanged so the caller knows which
        // gesture the app is for; the id is -1 if the caller sent none.
        data.putExtra(KEY_TASK_ID, getIntent().getIntExtra(KEY_TASK_ID, -1));
        data.putExtra(KEY_ACTION_NAME, getIntent().getStringExtra(KEY_ACTION_NAME));
        data.putExtra(KEY_APP_NAME, appNames.get(position));
        // The package name, not the label, is what the gesture service later launches.
        data.putExtra(KEY_PACKAGE_NAME, apps.get(position).activityInfo.packageName);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Finishing without a result returns RESULT_CANCELED, as the back key does.
        finish();
    }
}
