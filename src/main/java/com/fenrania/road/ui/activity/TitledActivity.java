package com.fenrania.road.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrania.road.R;

/**
 * A screen under a title bar. setContentView puts the screen's layout below the bar
 * (layout activity_titled), so every screen gets the bar's back button {@code R.id.ll_back}; the
 * screen itself decides what the back button does.
 */
public class TitledActivity extends MyBaseActivity {

    @Override
    public void setContentView(int layoutResID) {
        View frame = LayoutInflater.from(this).inflate(R.layout.activity_titled, null);
        ViewGroup content = (ViewGroup) frame.findViewById(R.id.fl_content_titled);
        LayoutInflater.from(this).inflate(layoutResID, content, true);
        super.setContentView(frame);
    }

    /**
     * @param showBar      显示标题栏 (the home screens hide it)
     * @param title        标题; null keeps the current text
     * @param fullScreen   全屏: hides the status bar
     * @param keepScreenOn 屏幕常亮
     */
    public void setTitle(boolean showBar, String title, boolean fullScreen, boolean keepScreenOn) {
        View bar = findViewById(R.id.rl_bar_titled);
        if (bar != null) {
            bar.setVisibility(showBar ? View.VISIBLE : View.GONE);
        }
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_titled);
        if (tvTitle != null && title != null) {
            tvTitle.setText(title);
        }
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
