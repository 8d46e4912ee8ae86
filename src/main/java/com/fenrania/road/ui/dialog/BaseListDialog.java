package com.fenrania.road.ui.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the dialogs that show rows in a list and report a tap: no title, as wide as its content
 * on a clear background, closed by a tap outside. The subclasses name the layout and its list,
 * make the adapter and say what a tap does.
 */
public abstract class BaseListDialog<T> extends DialogFragment {

    protected final List<T> mList = new ArrayList<>();
    private BaseAdapter adapter;

    /** The dialog's layout. */
    protected abstract int getLayoutId();

    /** The ListView in the layout. */
    protected abstract int getListId();

    /** The adapter that shows rows. */
    protected abstract BaseAdapter createAdapter(List<T> rows);

    /** A tap on the row at position. */
    protected abstract void onRowClick(int position, T row);

    /**
     * Replaces the rows shown; null shows none.
     */
    public void setData(List<T> data) {
        mList.clear();
        if (data != null) {
            mList.addAll(data);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container);
        ListView listView = (ListView) view.findViewById(getListId());
        adapter = createAdapter(mList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowClick(position, mList.get(position));
            }
        });
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(0));
        super.onStart();
    }
}
