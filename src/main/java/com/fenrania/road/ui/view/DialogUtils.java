package com.fenrania.road.ui.view;

import android.util.Log;

import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

/**
 * Shows and hides the wait box of a background task (onPreExecute / onPostExecute). A missing box,
 * or one whose screen has gone meanwhile, is skipped.
 */
public class DialogUtils {

    private static final String TAG = "DialogUtils";

    public static void showDialog(KProgressHUD hud) {
        try {
            if (hud != null && !hud.isShowing()) {
                hud.show();
            }
        } catch (Exception ex) {
            Log.e(TAG, "showDialog:" + ex.getMessage());
        }
    }

    public static void dimissDialog(KProgressHUD hud) {
        try {
            if (hud != null && hud.isShowing()) {
                hud.dismiss();
            }
        } catch (Exception ex) {
            Log.e(TAG, "dimissDialog:" + ex.getMessage());
        }
    }
}
