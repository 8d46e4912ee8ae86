/*
 * Stand-in for org.angmarch.views.NiceSpinner (the "nice-spinner" drop-down widget served only
 * from JitPack, not from Maven Central). Own code: a TextView that shows the selected entry and
 * opens a drop-down list of all entries when tapped. Entries come from setAdapter(ListAdapter),
 * attachDataSource(List) or the app:entries string-array attribute (declare-styleable
 * NiceSpinner). Only the members the app calls are here.
 */
package org.angmarch.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.fenrania.road.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NiceSpinner extends TextView {

    private ListAdapter adapter;
    private int selectedIndex;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private ListPopupWindow popup;

    public NiceSpinner(Context context) {
        super(context);
        init(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NiceSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setClickable(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        // A down-pointing triangle marks the view as a drop-down.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.arrow_down_float, 0);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NiceSpinner);
            CharSequence[] entries = a.getTextArray(R.styleable.NiceSpinner_entries);
            a.recycle();
            if (entries != null) {
                attachDataSource(Arrays.asList(entries));
            }
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    /**
     * Shows the entries of a list as their toString(); selects the first.
     */
    public <T> void attachDataSource(List<T> data) {
        setAdapter(new ArrayAdapter<T>(getContext(), android.R.layout.simple_list_item_1,
                new ArrayList<T>(data)));
    }

    /**
     * Takes the adapter's items as the entries and selects the first (the text shows the item's
     * toString()).
     */
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        this.selectedIndex = 0;
        if (popup != null) {
            popup.setAdapter(adapter);
        }
        updateNow();
    }

    /**
     * Shows the selected entry again, after the adapter's data changed; the selection goes back
     * to the first entry when it is past the end, and the text is empty without entries.
     */
    public void updateNow() {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            selectedIndex = 0;
            setText("");
            return;
        }
        if (selectedIndex >= count) {
            selectedIndex = 0;
        }
        setText(String.valueOf(adapter.getItem(selectedIndex)));
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Does nothing without entries; throws IllegalArgumentException for a position outside them.
     */
    public void setSelectedIndex(int position) {
        if (adapter == null) {
            return;
        }
        if (position < 0 || position >= adapter.getCount()) {
            throw new IllegalArgumentException("Position must be lower than adapter count!");
        }
        selectedIndex = position;
        setText(String.valueOf(adapter.getItem(position)));
    }

    /**
     * Called when the user picks an entry from the drop-down list.
     */
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    private void showDropDown() {
        if (adapter == null || adapter.getCount() == 0 || !isEnabled()) {
            return;
        }
        if (popup == null) {
            popup = new ListPopupWindow(getContext());
            popup.setAnchorView(this);
            popup.setModal(true);
            popup.setAdapter(adapter);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Selection and text change before the listener runs, so it reads the new
                    // index and text.
                    selectedIndex = position;
                    setText(String.valueOf(adapter.getItem(position)));
                    popup.dismiss();
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(parent, view, position, id);
                    }
                }
            });
        }
        popup.setWidth(Math.max(getWidth(), 1));
        popup.show();
    }
}
