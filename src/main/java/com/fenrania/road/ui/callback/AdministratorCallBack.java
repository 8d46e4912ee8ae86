/*
 * Declares a single callback that reports a clicked item by its position.
 */
package com.fenrania.road.ui.callback;

public interface AdministratorCallBack {
    void onItemClick(int position);
}
