package com.fenrania.road.ui.fragment.settingfragment;

import android.support.v4.app.Fragment;

/**
 * Base of the pages hosted by the settings screens. Each page names itself through getSummary(),
 * which the host shows as the page's row in its side list.
 */
public class BaseSettingFragment extends Fragment {

    protected String _strSummary = "";

    public BaseSettingFragment() {
    }

    public String getSummary() {
        return _strSummary;
    }
}
