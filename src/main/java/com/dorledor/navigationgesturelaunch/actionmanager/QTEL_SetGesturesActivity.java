/*
 * Lets the user choose what each of seven gestures does (single tap, double tap, long press and
 * four swipes) and stores each choice in the "gestureLaunchSharedPref" preferences. onCreate loads
 * the saved action names into seven labels, and each gesture button opens a grid dialog of actions
 * built from the base class's actionArray and actionIconsArray. An ordinary pick is saved under
 * "action_" plus the gesture's task id and its label is updated. "Launch App" instead starts
 * QTEL_AppSelectorActivity, and onActivityResult saves that action together with the chosen app's
 * name and package. Both the toolbar back icon and system back go to the main activity.
 */
package com.dorledor.navigationgesturelaunch.actionmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorledor.navigationgesturelaunch.R;
import com.dorledor.navigationgesturelaunch.appselector.QTEL_AppSelectorActivity;
import com.dorledor.navigationgesturelaunch.utils.QTEL_BaseActivity;

import java.util.ArrayList;

/**
 * This activity is designed to help user to choose the action performed for each gesture.
 */
public class QTEL_SetGesturesActivity extends QTEL_BaseActivity implements View.OnClickListener {

    /**
     * Tags the app selector launch so that onActivityResult can recognise its result.
     */
    private static final int SELECTED_APP_REQUEST_CODE = 100;
    private static final String TAG = QTEL_SetGesturesActivity.class.getSimpleName();
    private Button btnSingleTap, btnDoubleTap, btnLongPress, btnSwipeTop, btnSwipeBottom, btnSwipeLeft, btnSwipeRight;
    private AlertDialog alertDialog;
    private SharedPreferences sharedPreferences;
    /**
     * Created once in initialize and reused for every save in this activity.
     */
    private SharedPreferences.Editor editor;
    private TextView tvSingleTap, tvDoubleTap, tvLongPress, tvSwipeLeft, tvSwipeRight, tvSwipeTop, tvSwipeBottom;
    private ImageView ivToolbar, ivBack;
    private TextView tvToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //remove status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.qtel_activity_set_gestures);
        // initialize has to run before setLayouts, since setLayouts sizes the views that
        // initialize looks up.
        initialize();
        setLayouts();
    }

    /**
     * Perform initializations
     */
    private void initialize() {
        ivToolbar = findViewById(R.id.iv_toolbar);
        ivBack = findViewById(R.id.iv_back);
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText("Modify Gestures");
        btnSingleTap = findViewById(R.id.btn_single_tap);
        btnDoubleTap = findViewById(R.id.btn_double_tap);
        btnLongPress = findViewById(R.id.btn_long_press);
        btnSwipeTop = findViewById(R.id.btn_swipe_top);
        btnSwipeBottom = findViewById(R.id.btn_swipe_bottom);
        btnSwipeLeft = findViewById(R.id.btn_swipe_left);
        btnSwipeRight = findViewById(R.id.btn_swipe_right);
        tvSingleTap = findViewById(R.id.tv_single_tap);
        tvDoubleTap = findViewById(R.id.tv_double_tap);
        tvLongPress = findViewById(R.id.tv_long_press);
        tvSwipeTop = findViewById(R.id.tv_swipe_top);
        tvSwipeBottom = findViewById(R.id.tv_swipe_bottom);
        tvSwipeLeft = findViewById(R.id.tv_swipe_left);
        tvSwipeRight = findViewById(R.id.tv_swipe_right);

        ivBack.setOnClickListener(this);
        btnSingleTap.setOnClickListener(this);
        btnDoubleTap.setOnClickListener(this);
        btnLongPress.setOnClickListener(this);
        btnSwipeTop.setOnClickListener(this);
        btnSwipeBottom.setOnClickListener(this);
        btnSwipeLeft.setOnClickListener(this);
        btnSwipeRight.setOnClickListener(this);

        sharedPreferences = getSharedPreferences("gestureLaunchSharedPref", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        ArrayList<String> savedData = new ArrayList<>();

        // Keys action_0 to action_6 hold one action name per gesture, in the order single tap,
        // double tap, long press, swipe left, swipe right, swipe top, swipe bottom. A missing key
        // reads as "No Action".
        String singleTap = sharedPreferences.getString("action_0", "No Action");
        savedData.add(singleTap);
        String doubleTap = sharedPreferences.getString("action_1", "No Action");
        savedData.add(doubleTap);
        String longPress = sharedPreferences.getString("action_2", "No Action");
        savedData.add(longPress);
        String swipeLeft = sharedPreferences.getString("action_3", "No Action");
        savedData.add(swipeLeft);
        String swipeRight = sharedPreferences.getString("action_4", "No Action");
        savedData.add(swipeRight);
        String swipeTop = sharedPreferences.getString("action_5", "No Action");
        savedData.add(swipeTop);
        String swipeBottom = sharedPreferences.getString("action_6", "No Action");
        savedData.add(swipeBottom);

        // Filled in the same order as savedData, so index i in both lists refers to the same
        // gesture and to the appName plus i key.
        ArrayList<TextView> tempTextViewStorageList = new ArrayList<>();
        tvSingleTap.setText(singleTap);
        tempTextViewStorageList.add(tvSingleTap);
        tvDoubleTap.setText(doubleTap);
        tempTextViewStorageList.add(tvDoubleTap);
        tvLongPress.setText(longPress);
        tempTextViewStorageList.add(tvLongPress);
        tvSwipeLeft.setText(swipeLeft);
        tempTextViewStorageList.add(tvSwipeLeft);
        tvSwipeRight.setText(swipeRight);
        tempTextViewStorageList.add(tvSwipeRight);
        tvSwipeTop.setText(swipeTop);
        tempTextViewStorageList.add(tvSwipeTop);
        tvSwipeBottom.setText(swipeBottom);
        tempTextViewStorageList.add(tvSwipeBottom);

        for (int i = 0; i < savedData.size(); i++) {
            // For example, if action_2 is "launch app" in any letter case and appName2 is
            // "Camera", the long press label becomes "launch app (Camera)". If appName2 is
            // missing, the label ends in " ()".
            if (savedData.get(i).equalsIgnoreCase("Launch App")) {
                tempTextViewStorageList.get(i).setText(savedData.get(i) + " (" + sharedPreferences.getString("appName" + i, "") + ")");
            }
        }
    }

    /**
     * Set layout parameters of all views
     */
    private void setLayouts() {
        // setLayoutOfView comes from QTEL_BaseActivity and receives these width and height numbers
        // as given. All seven gesture buttons share the same 415 by 120 values.
        setLayoutOfView(this, ivToolbar, 1080, 150);
        setLayoutOfView(this, ivBack, 90, 90);
        setLayoutOfView(this, btnSingleTap, 415, 120);
        setLayoutOfView(this, btnDoubleTap, 415, 120);
        setLayoutOfView(this, btnLongPress, 415, 120);
        setLayoutOfView(this, btnSwipeTop, 415, 120);
        setLayoutOfView(this, btnSwipeBottom, 415, 120);
        setLayoutOfView(this, btnSwipeLeft, 415, 120);
        setLayoutOfView(this, btnSwipeRight, 415, 120);
    }

    @Override
    public void onClick(View v) {
        // Each gesture button passes its task id constant from the base class, and that id later
        // selects the preference key and the label to update.
        switch (v.getId()) {
            case R.id.iv_back:
                openMainActivity();
                break;
            case R.id.btn_single_tap:
                openActionSelectionDialog(TASK_ID_SINGLE_TAP);
                break;
            case R.id.btn_double_tap:
                openActionSelectionDialog(TASK_ID_DOUBLE_TAP);
                break;
            case R.id.btn_long_press:
                openActionSelectionDialog(TASK_ID_LONG_PRESS);
                break;
            case R.id.btn_swipe_left:
                openActionSelectionDialog(TASK_ID_SWIPE_LEFT);
                break;
            case R.id.btn_swipe_right:
                openActionSelectionDialog(TASK_ID_SWIPE_RIGHT);
                break;
            case R.id.btn_swipe_top:
                openActionSelectionDialog(TASK_ID_SWIPE_TOP);
                break;
            case R.id.btn_swipe_bottom:
                openActionSelectionDialog(TASK_ID_SWIPE_BOTTOM);
                break;
        }
    }

    /**
     * Open action selection dialog to select any action for the given direction.
     *
     * @param taskId direction of gesture
     */
    private void openActionSelectionDialog(int taskId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Because the dialog is not cancelable, back and outside touches do not close it, so
        // Cancel and picking a tile are the only ways out.
        builder.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null parent because the dialog provides the container through setView.
        View dialogView = inflater.inflate(R.layout.qtel_dialog_action_selector, null);
        builder.setView(dialogView);
        RecyclerView rvActions = dialogView.findViewById(R.id.rv_actions);
        // Lays the actions out three to a row.
        RecyclerView.LayoutManager manager = new GridLayoutManager(this, 3);
        rvActions.setLayoutManager(manager);
        ArrayList<QTEL_ActionModel> actionModelArrayList = new ArrayList<>();
        QTEL_ActionAdapter actionAdapter = new QTEL_ActionAdapter(actionModelArrayList);
        rvActions.setAdapter(actionAdapter);
        // Names and icons are read by the same index, so actionIconsArray must be at least as long
        // as actionArray.
        for (int i = 0; i < actionArray.length; i++) {
            QTEL_ActionModel actionModel = new QTEL_ActionModel();
            actionModel.setName(actionArray[i]);
            actionModel.setImage(actionIconsArray[i]);
            actionModelArrayList.add(actionModel);
        }
        // The list was filled after the adapter was attached, and this call makes the grid show
        // the new items.
        actionAdapter.notifyDataSetChanged();

        // alertDialog is assigned below, before show, so by the time a tile can be tapped the
        // field refers to this dialog.
        actionAdapter.setOnActionSelectionListener((v, position) -> {
            String actionName = actionModelArrayList.get(position).getName();
            // Nothing is saved here for Launch App. The task id and action name travel in the
            // intent and come back in the result, where they are saved together with the app
            // details.
            if (actionName.equals("Launch App")) {
                Intent intent = new Intent(this, QTEL_AppSelectorActivity.class);
                intent.putExtra("taskId", taskId);
                intent.putExtra("actionName", actionName);
                startActivityForResult(intent, SELECTED_APP_REQUEST_CODE);
                alertDialog.dismiss();
                return;
            }
            // These three actions only trigger a warning toast and are then saved like any other
            // action.
            if (actionName.equals("Play/Pause") || actionName.equals("Previous Song") || actionName.equals("Next Song")) {
                Toast.makeText(this, "This action will only work with \"Google Play Music\"", Toast.LENGTH_SHORT).show();
            }
            // The key combines the prefix with the task id, so a task id of 1 writes to action_1,
            // the same key initialize reads back at start.
            editor.putString("action_" + taskId, actionName);
            editor.apply();
            editor.commit();
            // Ordinary actions show the name alone with no app suffix, and initialize only adds
            // the stored app name when the action is Launch App.
            switch (taskId) {
                case TASK_ID_SINGLE_TAP:
                    tvSingleTap.setText(actionName);
                    break;
                case TASK_ID_DOUBLE_TAP:
                    tvDoubleTap.setText(actionName);
                    break;
                case TASK_ID_LONG_PRESS:
                    tvLongPress.setText(actionName);
                    break;
                case TASK_ID_SWIPE_LEFT:
                    tvSwipeLeft.setText(actionName);
                    break;
                case TASK_ID_SWIPE_RIGHT:
                    tvSwipeRight.setText(actionName);
                    break;
                case TASK_ID_SWIPE_TOP:
                    tvSwipeTop.setText(actionName);
                    break;
                case TASK_ID_SWIPE_BOTTOM:
                    tvSwipeBottom.setText(actionName);
                    break;
            }
            alertDialog.dismiss();
        });

        builder.setNegativeButton("Cancel", (dialog, which) -> alertDialog.dismiss());

        alertDialog = builder.create();
        // The dialog buttons can only be fetched once the dialog is shown, so the Cancel button is
        // styled in the show listener.
        alertDialog.setOnShowListener(dialog -> {
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setBackground(getResources().getDrawable(R.drawable.bg_dialog_theme));
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorWhite));
        });
        alertDialog.show();

    }

    /**
     * Get data of selected application.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with any other request code, or a cancelled result, changes nothing.
        if (requestCode == SELECTED_APP_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // If the extra is absent the id is -1, which matches no case below, so the values
                // are written under action_-1 and no label changes.
                int taskId = data.getIntExtra("taskId", -1);
                String appName = data.getStringExtra("appName");
                String packageName = data.getStringExtra("packageName");
                String actionName = data.getStringExtra("actionName");

                // The action, app name and package all share the same task id suffix, so appName
                // plus i on a later start pairs with action_i.
                editor.putString("action_" + taskId, actionName);
                editor.putString("appName" + taskId, appName);
                editor.putString("packageName" + taskId, packageName);
                editor.apply();
                editor.commit();
                // Uses the same "action (app)" label format that initialize builds on start, for
                // example "Launch App (Camera)".
                switch (taskId) {
                    case TASK_ID_SINGLE_TAP:
                        tvSingleTap.setText(actionName + " (" + appName + ")");
                        break;
                    case TASK_ID_DOUBLE_TAP:
                        tvDoubleTap.setText(actionName + " (" + appName + ")");
                        break;
                    case TASK_ID_LONG_PRESS:
                        tvLongPress.setText(actionName + " (" + appName + ")");
                        break;
                    case TASK_ID_SWIPE_LEFT:
                        tvSwipeLeft.setText(actionName + " (" + appName + ")");
                        break;
                    case TASK_ID_SWIPE_RIGHT:
                        tvSwipeRight.setText(actionName + " (" + appName + ")");
                        break;
                    case TASK_ID_SWIPE_TOP:
                        tvSwipeTop.setText(actionName + " (" + appName + ")");
                        break;
                    case TASK_ID_SWIPE_BOTTOM:
                        tvSwipeBottom.setText(actionName + " (" + appName + ")");
                        break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Goes to the main activity instead of taking the default back behaviour.
        openMainActivity();
    }
}
