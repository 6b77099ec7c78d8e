/*
 * Callback receiving the selected view and its position when an action is chosen.
 */
package com.dorledor.navigationgesturelaunch.utils;

import android.view.View;

public interface QTEL_OnActionSelectionListener {
    void onActionSelected(View view, int pos);
}
