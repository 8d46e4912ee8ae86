/*
 * Wraps a lazily created Dialog. The setters store the label texts and, once the dialog exists,
 * also push them into its views. show builds the dialog on its first call and reuses it
 * afterwards. isShowing and dismiss work on a HUD that was never shown, returning false and doing
 * nothing.
 */
package com.fenrania.road.ui.view.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrania.road.R;

/**
 * 等待框: a spinner with a label and a details label in a small dark box (layout kprogresshud),
 * shown while a background task runs. Not cancellable by the user; the task dismisses it.
 */
public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Context mContext;
    private Style mStyle = Style.SPIN_INDETERMINATE;
    private String mLabel;
    private String mDetailsLabel;
    /**
     * Null until the first show; every later show reuses the same dialog and views.
     */
    private Dialog mDialog;
    private TextView tvLabel;
    private TextView tvDetails;

    public KProgressHUD(Context context) {
        mContext = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        mStyle = style;
        return this;
    }

    public KProgressHUD setLabel(String label) {
        mLabel = label;
        // Before show, tvLabel is null and bindText returns at once; the stored mLabel is applied
        // when show builds the views.
        bindText(tvLabel, mLabel);
        return this;
    }

    public KProgressHUD setDetailsLabel(String detailsLabel) {
        mDetailsLabel = detailsLabel;
        bindText(tvDetails, mDetailsLabel);
        return this;
    }

    /**
     * Changes the label while the HUD is shown (progress of a running task).
     */
    public void updateLabel(String label) {
        setLabel(label);
    }

    public KProgressHUD show() {
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.KProgressHUDDialog);
            mDialog.setContentView(R.layout.kprogresshud);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            tvLabel = (TextView) mDialog.findViewById(R.id.tv_label_kprogresshud);
            tvDetails = (TextView) mDialog.findViewById(R.id.tv_details_kprogresshud);
            bindText(tvLabel, mLabel);
            bindText(tvDetails, mDetailsLabel);
        }
        // A second show neither stacks dialogs nor rebinds the texts.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            mDialog.dismiss();
        }
    }

    private static void bindText(TextView view, String text) {
        if (view == null) {
            return;
        }
        view.setText(text);
        // Null or empty text hides the view entirely, so an unset details label takes no space in
        // the box.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
