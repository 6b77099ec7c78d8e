/*
 * Shows the home screen with three actions: opening the bar styling screen, opening the gesture
 * setup screen, and showing or hiding the overlay bar owned by QTEL_GestureService. The bar view
 * is reached through the service's static navigationBar field, which can be null, so each access
 * here checks for null first. The toggle button's drawable and the "isBarShowing" flag in the
 * "gestureLaunchSharedPref" preferences are kept in step with the bar's real visibility, both when
 * the screen is built and on each toggle. Back, by key or by the toolbar icon, opens
 * QTEL_OnLaunchActivity.
 */
package com.dorledor.navigationgesturelaunch.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorledor.navigationgesturelaunch.R;
import com.dorledor.navigationgesturelaunch.actionmanager.QTEL_SetGesturesActivity;
import com.dorledor.navigationgesturelaunch.service.QTEL_GestureService;
import com.dorledor.navigationgesturelaunch.utils.QTEL_BaseActivity;

public class QTEL_MainActivity extends QTEL_BaseActivity implements View.OnClickListener
{
    private ImageView ivToolbar;
    private ImageView ivBack;
    private TextView tvToolbarTitle;
    private LinearLayout llMainBtnsHolder;
    private ImageView ivBottom;
    private Button btnModify;
    private Button btnSetGestures;
    private Button btnToggleNavBar;

    /**
     * The same preference file name is used by QTEL_ModifyNavBarActivity, so both screens read and
     * write one store; the editor is created once in initialize() and reused for every write.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.qtel_activity_main);
        // initialize() must run before setLayouts(), which works on the views it looks up.
        initialize();
        setLayouts();
    }

    private void initialize()
    {
        ivToolbar = findViewById(R.id.iv_toolbar);
        ivBack = findViewById(R.id.iv_back);
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText("Navigation Gesture Controls");
        llMainBtnsHolder = findViewById(R.id.ll_main_btns_holder);
        ivBottom = findViewById(R.id.iv_bottom);
        btnModify = findViewById(R.id.btn_modify);
        btnSetGestures = findViewById(R.id.btn_set_gestures);
        btnToggleNavBar = findViewById(R.id.btn_toggle_nav_bar);
        ivBack.setOnClickListener(this);
        btnModify.setOnClickListener(this);
        btnSetGestures.setOnClickListener(this);
        btnToggleNavBar.setOnClickListener(this);

        sharedPreferences = getSharedPreferences("gestureLaunchSharedPref", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The button is synced from the live bar rather than from the stored flag, so a stale
        // "isBarShowing" is overwritten here. With no bar, the button keeps its layout background
        // and the flag is left unchanged.
        if (QTEL_GestureService.navigationBar != null)
        {
            if (QTEL_GestureService.navigationBar.getVisibility() == View.VISIBLE)
            {
                // The button shows the action it will perform: hide_bar while the bar is visible,
                // show_bar while it is not.
                btnToggleNavBar.setBackground(getResources().getDrawable(R.drawable.hide_bar));
                editor.putBoolean("isBarShowing", true);
                editor.apply();
                editor.commit();
            } else
            {
                btnToggleNavBar.setBackground(getResources().getDrawable(R.drawable.show_bar));
                editor.putBoolean("isBarShowing", false);
                editor.apply();
                editor.commit();
            }
        }
    }

    private void setLayouts()
    {
        setLayoutOfView(this, ivToolbar, 1080, 150);
        setLayoutOfView(this, ivBack, 90, 90);
        setLayoutOfView(this, ivBottom, 1080, 270);
        setLayoutOfView(this, btnModify, 591, 130);
        setLayoutOfView(this, btnSetGestures, 591, 130);
        setLayoutOfView(this, btnToggleNavBar, 591, 130);
        // The button column gets a bottom margin equal to ivBottom's height, read after the
        // setLayoutOfView call above, so the buttons sit clear of the bottom image. The casts
        // require ivBottom to sit in a RelativeLayout and the holder in a LinearLayout.
        RelativeLayout.LayoutParams ivBottomParams = (RelativeLayout.LayoutParams)ivBottom.getLayoutParams();
        LinearLayout.LayoutParams llMainBtnsHolderParams = (LinearLayout.LayoutParams)llMainBtnsHolder.getLayoutParams();
        llMainBtnsHolderParams.setMargins(0, 0, 0, ivBottomParams.height);
        llMainBtnsHolder.setLayoutParams(llMainBtnsHolderParams);
    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
            case R.id.iv_back:
                openActivity(QTEL_OnLaunchActivity.class);
            break;
            case R.id.btn_modify:
                openActivity(QTEL_ModifyNavBarActivity.class);
            break;
            case R.id.btn_set_gestures:
                openActivity(QTEL_SetGesturesActivity.class);
            break;
            case R.id.btn_toggle_nav_bar:
                // As in initialize(), the toggle does nothing while the service has no bar.
                if (QTEL_GestureService.navigationBar == null)
                {
                    break;
                }
                // The real bar is flipped first, then the button and the stored flag are set to
                // match, so all three agree. GONE also frees the space the bar took in its window.
                if (QTEL_GestureService.navigationBar.getVisibility() == View.VISIBLE)
                {
                    QTEL_GestureService.navigationBar.setVisibility(View.GONE);
                    btnToggleNavBar.setBackground(getResources().getDrawable(R.drawable.show_bar));
                    editor.putBoolean("isBarShowing", false);
                    editor.apply();
                    editor.commit();
                } else
                {
                    QTEL_GestureService.navigationBar.setVisibility(View.VISIBLE);
                    btnToggleNavBar.setBackground(getResources().getDrawable(R.drawable.hide_bar));
                    editor.putBoolean("isBarShowing", true);
                    editor.apply();
                    editor.commit();
                }
            break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back does not call super; it opens the launch screen, the same as the toolbar back icon.
        openActivity(QTEL_OnLaunchActivity.class);
    }
}
