/*
 * Lets the user resize, move, recolor and round the overlay navigation bar held in
 * QTEL_GestureService's static fields, applying each change live and saving it in the
 * "gestureLaunchSharedPref" preferences. Six sliders feed onProgressChanged, which rebuilds or
 * edits the bar's window layout parameters from the stored width, height, x and y, replacing only
 * the value that moved, or rebuilds the bar background for corner radius. Two buttons open color
 * picker dialogs that rebuild the background with a new fill or stroke color. Two kinds of keys
 * are saved: raw slider positions ("seekbar...") restored into the sliders on start, and derived
 * bar values ("navBar...") read back when building the next update. With no bar, slider and color
 * changes are ignored and nothing is saved.
 */
package com.dorledor.navigationgesturelaunch.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorledor.navigationgesturelaunch.R;
import com.dorledor.navigationgesturelaunch.service.QTEL_GestureService;
import com.dorledor.navigationgesturelaunch.utils.QTEL_BaseActivity;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

public class QTEL_ModifyNavBarActivity extends QTEL_BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener
{
    private static final String TAG = "QTEL_ModifyNavBarActivity";
    private ImageView ivToolbar;
    private TextView tvToolbarTitle;
    private ImageView ivBack;
    private SeekBar sbHeight;
    private SeekBar sbWidth;
    /**
     * The x offset is split over two sliders, one for positive and one for negative offsets;
     * whichever moved last sets navBarX.
     */
    private SeekBar sbPositionXPositive;
    private SeekBar sbPositionXNegative;
    private SeekBar sbPositionY;
    private SeekBar sbCornerRadius;

    private Button btnColorPicker;
    private Button btnStrokeColorPicker;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.qtel_activity_modify_nav_bar);
        initialize();
        setLayouts();
    }

    private void initialize()
    {
        ivToolbar = findViewById(R.id.iv_toolbar);
        ivBack = findViewById(R.id.iv_back);
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText("Modify Navigation Bar");

        sbHeight = findViewById(R.id.sb_height);
        sbWidth = findViewById(R.id.sb_width);
        sbPositionXPositive = findViewById(R.id.sb_position_x_positive);
        sbPositionXNegative = findViewById(R.id.sb_position_x_negative);
        sbPositionY = findViewById(R.id.sb_position_y);
        sbCornerRadius = findViewById(R.id.sb_corner_radius);

        btnColorPicker = findViewById(R.id.btn_color_picker);
        btnStrokeColorPicker = findViewById(R.id.btn_stroke_color_picker);

        sbHeight.setOnSeekBarChangeListener(this);
        sbWidth.setOnSeekBarChangeListener(this);
        sbPositionXPositive.setOnSeekBarChangeListener(this);
        sbPositionXNegative.setOnSeekBarChangeListener(this);
        sbPositionY.setOnSeekBarChangeListener(this);
        sbCornerRadius.setOnSeekBarChangeListener(this);

        ivBack.setOnClickListener(this);
        btnColorPicker.setOnClickListener(this);
        btnStrokeColorPicker.setOnClickListener(this);

        sharedPreferences = getSharedPreferences("gestureLaunchSharedPref", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // On first run no keys exist, so width and its max default to 0, and both x positions and
        // their maxima default to 1.
        int navBarWidth = sharedPreferences.getInt("seekbarWidth", 0);
        int seekbarXPosition = sharedPreferences.getInt("seekbarXPositive", 1);
        int seekbarXNegative = sharedPreferences.getInt("seekbarXNegative", 1);
        // setMax runs before setProgress, so a stored progress above the slider's default max is
        // not clamped. Each setProgress also fires onProgressChanged, which pushes the value to
        // the overlay and saves it again; with the service off there is no bar and nothing happens.
        sbWidth.setMax(sharedPreferences.getInt("seekbarWidthMax", 0));
        sbPositionXPositive.setMax(sharedPreferences.getInt("seekbarXPosMax", 1));
        sbPositionXNegative.setMax(sharedPreferences.getInt("seekbarXNegMax", 1));
        sbWidth.setProgress(navBarWidth);
        sbPositionXPositive.setProgress(seekbarXPosition);
        sbPositionXNegative.setProgress(seekbarXNegative);
        // Height, corner radius and y keep the slider max from the layout, so SeekBar clamps any
        // stored value above it.
        sbHeight.setProgress(sharedPreferences.getInt("seekbarHeight", 1));
        sbCornerRadius.setProgress(sharedPreferences.getInt("seekbarCornerRadius", DEFAULT_BAR_CORNER_RADIUS));
        sbPositionY.setProgress(sharedPreferences.getInt("seekbarY", 1));
    }

    private void setLayouts()
    {
        setLayoutOfView(this, ivToolbar, 1080, 150);
        setLayoutOfView(this, ivBack, 90, 90);
        setLayoutOfView(this, btnColorPicker, 515, 115);
        setLayoutOfView(this, btnStrokeColorPicker, 515, 115);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // fromUser is not consulted, so values restored in initialize() and values dragged by the
        // user go through the same path.
        if (QTEL_GestureService.navigationBar == null)
        {
            return;
        }
        switch (seekBar.getId())
        {
            case R.id.sb_height:
                // Height is the slider offset above DEFAULT_BAR_HEIGHT: progress 20 gives
                // DEFAULT_BAR_HEIGHT + 20. The other three dimensions come from what earlier
                // slider moves saved, or 0 if none was saved.
                int currentwidth = sharedPreferences.getInt("navBarWidth", 0);
                int currentHeight = progress + DEFAULT_BAR_HEIGHT;
                int currentx = sharedPreferences.getInt("navBarX", 0);
                int currentY = sharedPreferences.getInt("navBarY", 0);
                updateWindowManagerParams(currentwidth, currentHeight, currentx, currentY);
                editor.putInt("navBarHeight", currentHeight);
                editor.putInt("seekbarHeight", progress);
                editor.apply();
                editor.commit();
            break;
            case R.id.sb_width:
                // Width is applied only on Android O or later, or when progress is at least
                // DEFAULT_BAR_WIDTH. Otherwise the move is dropped, and neither the bar nor the
                // stored values change.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || progress >= DEFAULT_BAR_WIDTH)
                {
                    // Unlike height, width takes the slider progress directly, with no offset
                    // added.
                    int currentWidth = progress;
                    int currentYAxis = sharedPreferences.getInt("navBarY", 0);
                    int currentXAxis = sharedPreferences.getInt("navBarX", 0);
                    int currentHeightValue = sharedPreferences.getInt("navBarHeight", 0);
                    updateWindowManagerParams(currentWidth, currentHeightValue, currentXAxis, currentYAxis);
                    editor.putInt("navBarWidth", currentWidth);
                    editor.putInt("seekbarWidth", progress);
                    editor.apply();
                    editor.commit();
                }
            break;
            case R.id.sb_position_x_positive:
                int currentW = sharedPreferences.getInt("navBarWidth", 0);
                int currentH = sharedPreferences.getInt("navBarHeight", 0);
                // The positive slider uses its progress as x as-is: progress 40 gives x = 40.
                int currentX = progress;
                int currentYPos = sharedPreferences.getInt("navBarY", 0);
                updateWindowManagerParams(currentW, currentH, currentX, currentYPos);
                // navBarX is read back from the params that updateWindowManagerParams just built,
                // so it holds exactly the x that was applied.
                editor.putInt("navBarX", QTEL_GestureService.windowManagerParams.x);
                editor.putInt("seekbarXPositive", progress);
                editor.apply();
                editor.commit();
            break;
            case R.id.sb_position_x_negative:
                int currentNegWidth = sharedPreferences.getInt("navBarWidth", 0);
                int currentNegHeight = sharedPreferences.getInt("navBarHeight", 0);
                int currentNegY = sharedPreferences.getInt("navBarY", 0);
                // The negative slider negates its progress: progress 40 gives x = -40. Each slider
                // saves only its own position, so the other slider keeps showing its last value.
                updateWindowManagerParams(currentNegWidth, currentNegHeight, -progress, currentNegY);
                editor.putInt("navBarX", QTEL_GestureService.windowManagerParams.x);
                editor.putInt("seekbarXNegative", progress);
                editor.apply();
                editor.commit();
            break;
            case R.id.sb_position_y:
                // Unlike the other sliders, y edits the current params in place instead of
                // rebuilding them, so the other fields stay as they are. Progress 10 gives y = 20
                // + DEFAULT_BAR_BOTTOM_MARGIN; with the BOTTOM gravity set by
                // updateWindowManagerParams, this is the offset up from the bottom edge.
                QTEL_GestureService.windowManagerParams.y = (progress * 2) + DEFAULT_BAR_BOTTOM_MARGIN;
                QTEL_GestureService.windowManager.updateViewLayout(QTEL_GestureService.navigationBar, QTEL_GestureService.windowManagerParams);
                editor.putInt("navBarY", QTEL_GestureService.windowManagerParams.y);
                editor.putInt("seekbarY", progress);
                editor.apply();
                editor.commit();
            break;
            case R.id.sb_corner_radius:
                // The whole background drawable is rebuilt, because fill and stroke must be set
                // again along with the radius; both colors come from preferences, or 0 if never
                // chosen. GradientDrawable takes the radius in pixels, so progress 24 rounds each
                // corner by 24 px.
                GradientDrawable gradDrawable = new GradientDrawable();
                gradDrawable.setColor(sharedPreferences.getInt("navBarSolidColor", 0));
                gradDrawable.setStroke(DEFAULT_BAR_STROKE_WIDTH, sharedPreferences.getInt("navBarStrokeColor", 0));
                gradDrawable.setCornerRadius(progress);
                QTEL_GestureService.navigationBar.setBackground(gradDrawable);
                editor.putInt("seekbarCornerRadius", progress);
                editor.putInt("navBarCornerRadius", progress);
                editor.apply();
                editor.commit();
            break;
        }
    }

    /**
     * This and onStopTrackingTouch are empty because all work happens in onProgressChanged, so
     * each step of a drag is applied and saved, not only the release.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture)
    {

    }

    /**
     * Replaces the shared params object with a new one, so any gravity, flags or other fields set
     * earlier are discarded and only these are kept. The window type comes from
     * WINDOW_MANAGER_TYPE, and FLAG_NOT_FOCUSABLE keeps key input focus away from the overlay.
     * Callers reach this only after checking navigationBar for null.
     */
    private void updateWindowManagerParams(int currentW, int currentH, int currentX, int currentY)
    {
        QTEL_GestureService.windowManagerParams = new WindowManager.LayoutParams(
                currentW,
                currentH,
                WINDOW_MANAGER_TYPE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        QTEL_GestureService.windowManagerParams.gravity = Gravity.BOTTOM;
        QTEL_GestureService.windowManagerParams.x = currentX;
        QTEL_GestureService.windowManagerParams.y = currentY;
        QTEL_GestureService.windowManager.updateViewLayout(QTEL_GestureService.navigationBar, QTEL_GestureService.windowManagerParams);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_back:
                openMainActivity();
            break;
            case R.id.btn_color_picker:
                // Opens the fill color picker. On confirm, the bar gets a new GradientDrawable
                // with the picked fill plus the stored stroke color and corner radius, and the
                // fill is saved as navBarSolidColor for later rebuilds.
                ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(QTEL_ModifyNavBarActivity.this)
                        .setPreferenceName("MyColorPickerDialog")
                        .setPositiveButton("Confirm", new ColorEnvelopeListener()
                        {
                            @Override
                            public void onColorSelected(ColorEnvelope envelope, boolean fromUser)
                            {
                                if (QTEL_GestureService.navigationBar == null)
                                {
                                    return;
                                }
                                GradientDrawable backgroundGradient = new GradientDrawable();
                                backgroundGradient.setColor(envelope.getColor());
                                backgroundGradient.setStroke(DEFAULT_BAR_STROKE_WIDTH, sharedPreferences.getInt("navBarStrokeColor", 0));
                                backgroundGradient.setCornerRadius(sharedPreferences.getInt("navBarCornerRadius", 0));
                                QTEL_GestureService.navigationBar.setBackground(backgroundGradient);
                                editor.putInt("navBarSolidColor", envelope.getColor());
                                editor.apply();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                dialogInterface.dismiss();
                            }
                        });

                // A custom TextView replaces the dialog's default title.
                TextView textView = new TextView(QTEL_ModifyNavBarActivity.this);
                textView.setText("Stroke ColorPicker Dialog");
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(0, 32, 0, 32);
                textView.setTextColor(getResources().getColor(R.color.colorWhite));
                textView.setBackground(getResources().getDrawable(R.drawable.bg_dialog_theme));
                builder.setCustomTitle(textView);

                final AlertDialog colorDialog = builder.create();
                // The buttons are styled in an OnShowListener because AlertDialog.getButton
                // returns null until the dialog has been shown.
                colorDialog.setOnShowListener(
                        new DialogInterface.OnShowListener()
                        {
                            @Override
                            public void onShow(DialogInterface dialogInterface)
                            {
                                colorDialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackground(getResources().getDrawable(R.drawable.bg_dialog_button));
                                colorDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorWhite));
                                colorDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackground(getResources().getDrawable(R.drawable.bg_dialog_button));
                                colorDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorWhite));
                            }
                        }
                );
                colorDialog.show();
            break;
            case R.id.btn_stroke_color_picker:
                // Opens the stroke color picker. On confirm, the bar gets a new GradientDrawable
                // with the stored fill, the picked stroke color at DEFAULT_BAR_STROKE_WIDTH and
                // the stored radius, and the stroke is saved as navBarStrokeColor.
                ColorPickerDialog.Builder strokeBuilder = new ColorPickerDialog.Builder(QTEL_ModifyNavBarActivity.this)
                        .setPreferenceName("MyColorPickerDialog")
                        .setPositiveButton("Confirm", new ColorEnvelopeListener()
                        {
                            @Override
                            public void onColorSelected(ColorEnvelope envelope, boolean fromUser)
                            {
                                if (QTEL_GestureService.navigationBar == null)
                                {
                                    return;
                                }
                                GradientDrawable backgroundGradient = new GradientDrawable();
                                backgroundGradient.setColor(sharedPreferences.getInt("navBarSolidColor", 0));
                                backgroundGradient.setStroke(DEFAULT_BAR_STROKE_WIDTH, envelope.getColor());
                                backgroundGradient.setCornerRadius(sharedPreferences.getInt("navBarCornerRadius", 0));
                                QTEL_GestureService.navigationBar.setBackground(backgroundGradient);
                                editor.putInt("navBarStrokeColor", envelope.getColor());
                                editor.apply();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                dialogInterface.dismiss();
                            }
                        });

                TextView strokeTitleView = new TextView(QTEL_ModifyNavBarActivity.this);
                strokeTitleView.setText("Stroke ColorPicker Dialog");
                strokeTitleView.setGravity(Gravity.CENTER);
                strokeTitleView.setPadding(0, 32, 0, 32);
                strokeTitleView.setTextColor(getResources().getColor(R.color.colorWhite));
                strokeTitleView.setBackground(getResources().getDrawable(R.drawable.bg_dialog_theme));
                strokeBuilder.setCustomTitle(strokeTitleView);

                // As with the fill dialog, the buttons can only be styled once the dialog is
                // showing.
                final AlertDialog strokeColorDialog = strokeBuilder.create();
                strokeColorDialog.setOnShowListener(
                        new DialogInterface.OnShowListener()
                        {
                            @Override
                            public void onShow(DialogInterface dialogInterface)
                            {
                                strokeColorDialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackground(getResources().getDrawable(R.drawable.bg_dialog_button));
                                strokeColorDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorWhite));
                                strokeColorDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackground(getResources().getDrawable(R.drawable.bg_dialog_button));
                                strokeColorDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorWhite));
                            }
                        }
                );
                strokeColorDialog.show();
            break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back does not call super; it returns through openMainActivity, the same as the toolbar
        // back icon.
        openMainActivity();
    }

}
