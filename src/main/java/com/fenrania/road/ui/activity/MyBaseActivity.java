package com.fenrania.road.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fenrania.road.app.ActivityManager;
import com.fenrania.road.app.BaseApp;

/**
 * Base of every screen. Keeps {@link BaseApp#activity} on the screen in front, since dialogs show
 * on its fragment manager and fragments read their summaries through it, some already in their
 * constructors (before the screen resumes).
 */
public class MyBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BaseApp.activity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseApp.activity = this;
    }

    @Override
    protected void onDestroy() {
        // A screen closed by the system or the back key leaves the stack too.
        ActivityManager.getInstance().endActivity(this);
        super.onDestroy();
    }
}
