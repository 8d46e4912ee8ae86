package com.fenrania.road.ui.fragment.settingfragment;

import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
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

    /** The name the provider gives a picked document, or the address when it gives none. */
    protected String displayName(Uri uri) {
        Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return uri.toString();
    }
}
