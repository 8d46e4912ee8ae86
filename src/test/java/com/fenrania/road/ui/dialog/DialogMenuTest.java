/*
 * Checks that each of the six buttons of DialogMenu calls its own method on the callback. For each
 * button, the test shows a fresh menu over a plain MyBaseActivity, clicks that button, and records
 * which callback method ran. The calls are collected in click order, so comparing the list with
 * the expected one also checks that no button fires a second callback or the wrong one.
 */
package com.fenrania.road.ui.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.fenrania.road.R;
import com.fenrania.road.ui.activity.MyBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// The menu needs only a screen in front (BaseApp.activity), not the app's start-up.
@Config(application = Application.class)
public class DialogMenuTest {

    @Test
    public void eachButtonReachesItsCallback() {
        // The activity is set up before any menu is shown, because the menu is shown on the screen
        // that is in front.
        Robolectric.buildActivity(MyBaseActivity.class).setup();
        int[] buttons = {R.id.btn_projectManagement_dialogMenu, R.id.btn_importFile_dialogMenu,
                R.id.btn_calibration_dialogMenu, R.id.btn_setting_dialogMenu,
                R.id.btn_upData_dialogMenu, R.id.btn_exit_dialogMenu};
        final List<String> calls = new ArrayList<>();
        for (int id : buttons) {
            // A new menu is made for every button, so each click runs against a dialog that has
            // just been shown and not one an earlier click closed.
            DialogMenu menu = new DialogMenu();
            menu.setDialogMenuCallBack(new DialogMenu.DialogMenuCallBack() {
                public void btn_ProjectManagement() { calls.add("project"); }
                public void btn_ImportFile() { calls.add("import"); }
                public void btn_Calibration() { calls.add("calibration"); }
                public void btn_setting() { calls.add("setting"); }
                public void btn_UpData() { calls.add("updata"); }
                public void btn_exit() { calls.add("exit"); }
            });
            menu.show();
            // Idling lets the dialog finish showing, which getDialog() and findViewById below
            // need.
            ShadowLooper.idleMainLooper();
            View button = menu.getDialog().findViewById(id);
            button.performClick();
            ShadowLooper.idleMainLooper();
        }
        List<String> expected = new ArrayList<>();
        for (String s : new String[]{"project", "import", "calibration", "setting", "updata", "exit"}) {
            expected.add(s);
        }
        // Six buttons and six expected names, with one entry per click in button order. A missing
        // call or an extra one changes the list's length.
        assertEquals(expected, calls);
    }
}
