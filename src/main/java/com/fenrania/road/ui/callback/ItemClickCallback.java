/*
 * Callbacks reporting a long or plain click with the view and row position.
 */
package com.fenrania.road.ui.callback;

import android.view.View;

public interface ItemClickCallback {
    void onLongClick(View view, int position);
    void onClick(View view, int position);
}
