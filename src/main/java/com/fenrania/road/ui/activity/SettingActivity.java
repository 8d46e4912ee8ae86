/*
 * Settings screen with a side list and one fragment container: the result generator, inclinometer
 * and layer pages are made once in initView, their summaries label the list rows, and only the
 * first page is added at start. onItemClick hides the page at lastIndex and shows the tapped one,
 * adding it on its first selection, so a list position, its fragmentList index and its tag suffix
 * all name the same page.
 */
package com.fenrania.road.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenrania.road.R;
import com.fenrania.road.app.ActivityManager;
import com.fenrania.road.ui.fragment.GeneralFragement;
import com.fenrania.road.ui.fragment.InclinationFragment;
import com.fenrania.road.ui.fragment.LayerFragment;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.road.ui.fragment.settingfragment.FragmentItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu's settings screen, built like CalibrationActivity: the result generator, the
 * inclinometer and the layer list in one container, switched from the side list. Each page is
 * created once and is then only hidden or shown.
 */
public class SettingActivity extends TitledActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "SettingActivity";

    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    /**
     * Index of the page on show; 0 matches the page added in initView.
     */
    private int lastIndex = 0;

    private ListView listView;
    private FragmentItemAdapter adapter;
    private LinearLayout mIvBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ActivityManager.getInstance().pushStack(this);
        initView();
        setTitle(true, getResources().getString(R.string.cal_setting_title), false, false);
    }

    private void initView() {
        listView = findViewById(R.id.lv_setting_table_cfg);
        listView.setOnItemClickListener(this);

        // InclinationFragment reads its summary through BaseApp.activity, which super.onCreate
        // has set by now.
        fragmentList.add(new GeneralFragement());
        fragmentList.add(new InclinationFragment());
        fragmentList.add(new LayerFragment());

        String[] strs = new String[fragmentList.size()];
        for (int i = 0; i < strs.length; i++) {
            // Every page must extend BaseSettingFragment or this cast throws; summaries are read
            // before any page is attached.
            strs[i] = ((BaseSettingFragment) fragmentList.get(i)).getSummary();
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragmentList.size(); i++) {
            // After recreation the fragment manager restores pages under the tags SettingActivity0
            // to SettingActivity2; fragmentList holds fresh instances, so the restored ones are
            // removed or old and new pages would stack in the container.
            Fragment restored = fm.findFragmentByTag(TAG + i);
            if (restored != null) {
                ft.remove(restored);
            }
        }
        Fragment curFragment = fragmentList.get(0);
        // This tag is what the cleanup above finds when the screen is recreated later.
        ft.add(R.id.frame_setting_container_cfg, curFragment, TAG + 0).show(curFragment);
        ft.commit();
        adapter = new FragmentItemAdapter(SettingActivity.this, strs);
        listView.setAdapter(adapter);
        // Highlights row 0 to match the page shown.
        adapter.setDefselect(0);

        mIvBack = findViewById(R.id.ll_back);
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        try {
            // A tap on the row already shown does nothing.
            if (position != lastIndex) {
                adapter.setDefselect(position);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment lastFragment = fragmentList.get(lastIndex);
                Fragment nextFragment = fragmentList.get(position);
                ft.hide(lastFragment);
                if (!nextFragment.isAdded()) {
                    // Pages after the first join the container on their first selection; after
                    // that isAdded is true and they are only shown and hidden.
                    ft.add(R.id.frame_setting_container_cfg, nextFragment, TAG + position);
                }
                ft.show(nextFragment);
                ft.commit();
                lastIndex = position;
            }
        } catch (Exception e) {
            // Adding an empty string passes the text null when the exception has no message.
            Log.e(TAG, e.getMessage() + "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
