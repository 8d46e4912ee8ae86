/*
 * Edits one common check item (order number, mile, centre offset, height, slope) in a dialog of
 * fixed size that cannot be cancelled, and can fill mile and offset from a north/east coordinate.
 * The caller sets the item, storehouse model and callback before showing, and onCreateView copies
 * the item into the fields. On confirm, an unchanged order number edits the given item through
 * editConfirm, while a changed one creates a new item with a fresh UUID through addConfirm.
 * ConvertCorrd loads the task's reference points off the UI thread and writes the converted mile
 * and offset back into the fields.
 */
package com.fenrania.road.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.dao.TaskDao;
import com.tj.cn.baseframework.dao.impl.TaskDaoImpl;
import com.tj.cn.baseframework.po.CommonCheckItemModel;
import com.tj.cn.baseframework.po.StorehouseModel;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.utils.Mileage;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

public class EditCommonItemDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "EditCommonItemDialog";

    private EditText etNb;  //序号
    private EditText etUuid;
    private EditText etMile;  //桩号
    private EditText etCenterMile;  //偏移量
    private EditText etHeight;  //高度
    private EditText etVv;  //纵横坡
    private Button btnConfrim;
    private Button btnCancel;

    private EditText etNorth;
    private EditText etEast;
    private Button btnTransform;

    /**
     * Static, so it is shared by every instance; it stops show() from stacking copies until
     * dismissDialog or onDestroy clears it.
     */
    private static boolean isShow = false;

    private DialogInputCallBack callBack;
    private Dialog dialog;

    /**
     * Required on confirm, because its nb decides between edit and add; if it is null, onClick
     * throws and the error is only logged.
     */
    private CommonCheckItemModel commonItemModel;

    /**
     * Supplies siteIntervalId for saved items and taskId for the coordinate conversion, so it must
     * be set before either button is used.
     */
    private StorehouseModel storehouseModel;

    public void setCallBack(DialogInputCallBack callBack) {
        this.callBack = callBack;
    }

    public void setCommonItemModel(CommonCheckItemModel commonItemModel) {
        this.commonItemModel = commonItemModel;
    }

    public void setStorehouseModel(StorehouseModel storehouseModel) {
        this.storehouseModel = storehouseModel;
    }

    private View view;

    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_editcommonitem, container);
        initViews(view);
        // Must follow initViews, because it writes into the field references that initViews looks
        // up.
        initData();
        return view;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Without an item the fields start empty; otherwise each float is shown using the "0.00"
        // pattern.
        if (commonItemModel != null) {
            String uuid = commonItemModel.getCommonUuid();
            int nb = commonItemModel.getNb();
            float mile = commonItemModel.getMile();
            float centerMile = commonItemModel.getCenterMile();
            float height = commonItemModel.getHeight();
            float vv = commonItemModel.getVv();

            etUuid.setText(uuid);
            etNb.setText(String.valueOf(nb));
            etMile.setText(DecimalConvert.numberFormat(mile, "0.00"));
            etCenterMile.setText(DecimalConvert.numberFormat(centerMile, "0.00"));
            etHeight.setText(DecimalConvert.numberFormat(height, "0.00"));
            etVv.setText(DecimalConvert.numberFormat(vv, "0.00"));
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //设置dialog无标题栏
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            Dialog dialog = getDialog();
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Sizes the window to 70% of the screen width and 80% of its height, truncated to
                // whole pixels; a 1080x1920 screen gives 756x1536. A failure is only printed,
                // which leaves the default size.
                dialog.getWindow().setLayout((int) (dm.widthPixels * 0.7), (int) (dm.heightPixels * 0.8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews(View view) {
        etNorth = (EditText) view.findViewById(R.id.et_north_commonitemdialog);
        etEast = (EditText) view.findViewById(R.id.et_east_commonitemdialog);
        btnTransform = (Button) view.findViewById(R.id.btn_transform_commonitemdialog);
        btnTransform.setOnClickListener(this);

        etUuid = (EditText) view.findViewById(R.id.et_uuid_commonitemdialog);
        etNb = (EditText) view.findViewById(R.id.et_nb_commonitemdialog);
        etMile = (EditText) view.findViewById(R.id.et_mile_commonitemdialog);
        etCenterMile = (EditText) view.findViewById(R.id.et_centermile_commonitemdialog);
        etHeight = (EditText) view.findViewById(R.id.et_height_commonitemdialog);
        etVv = (EditText) view.findViewById(R.id.et_vv_commonitemdialog);

        btnConfrim = (Button) view.findViewById(R.id.btn_confirm_commonitemdialog);
        btnCancel = (Button) view.findViewById(R.id.btn_cancel_commonitemdialog);

        btnConfrim.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        this.isShow = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Any parse or null-reference failure in any branch ends here and is only logged, so the
        // dialog stays open with no message. For example, "1.2.3" in the mile field makes
        // Float.parseFloat throw.
        try {
            switch (v.getId()) {
                case R.id.btn_cancel_commonitemdialog:
                    // No branch dismisses the dialog; each callback receives this instance so it
                    // can call dismissDialog itself.
                    callBack.cancel(this);
                    break;
                case R.id.btn_confirm_commonitemdialog:
                    // The uuid field is not checked. The five numeric fields only need to be
                    // non-empty here; whether they hold numbers is found out when they are parsed
                    // below.
                    if (TextUtils.isEmpty(etNb.getText().toString())
                            || TextUtils.isEmpty(etMile.getText().toString())
                            || TextUtils.isEmpty(etCenterMile.getText().toString())
                            || TextUtils.isEmpty(etHeight.getText().toString())
                            || TextUtils.isEmpty(etVv.getText().toString())) {
                        ToastUtil.showMsg("请填写完整");
                    } else {
                        // The number the item was opened with, compared below with the typed one
                        // to choose between add and edit.
                        int oldOrder = commonItemModel.getNb();
                        String strOrder = etNb.getText().toString();//序号
                        int order = Integer.parseInt(strOrder);

                        String strMile = etMile.getText().toString();
                        float mile = Float.parseFloat(strMile);

                        String strCenterMile = etCenterMile.getText().toString();
                        float centerMile = Float.parseFloat(strCenterMile);

                        String strHeight = etHeight.getText().toString();
                        float height = Float.parseFloat(strHeight);

                        String strVv = etVv.getText().toString();
                        float vv = Float.parseFloat(strVv);

                        boolean isAdd = false;

                        CommonCheckItemModel model;
                        // Example: an item opened with nb 3 and changed to 4 yields a new item
                        // with nb 4 and a new UUID, then addConfirm(3, ...). Leaving it at 3 edits
                        // the original.
                        if (oldOrder != order) {//新增
                            isAdd = true;

                            model = new CommonCheckItemModel();
                            String uuid = Tools.generateUUID();
                            model.setCommonUuid(uuid);

                            model.setNb(order);
                        } else {
                            // The caller's own instance is changed here, not a copy.
                            model = commonItemModel;
                        }

                        // Set on both paths, so a new item gets the same site interval as the
                        // storehouse.
                        String siteIntervalId = storehouseModel.getSiteIntervalId();
                        model.setSiteIntervalId(siteIntervalId);

                        model.setMile(mile);
                        model.setCenterMile(centerMile);
                        model.setHeight(height);
                        model.setVv(vv);
                        if (isAdd) {
                            callBack.addConfirm(oldOrder, model, this);
                        } else {
                            callBack.editConfirm(model, this);
                        }
                    }
                    break;
                case R.id.btn_transform_commonitemdialog:
                    // Only empty text is caught here. Non-numeric text passes and fails in
                    // Double.parseDouble below, ending in the catch.
                    if (TextUtils.isEmpty(etNorth.getText()) || TextUtils.isEmpty(etEast.getText())) {
                        ToastUtil.showMsg("请填写坐标");
                    } else {
                        String strNorth = etNorth.getText().toString();
                        String strEast = etEast.getText().toString();
                        String taskId = storehouseModel.getTaskId();

                        // AsyncTask shows the HUD in onPreExecute and hides it in onPostExecute,
                        // both on the UI thread.
                        KProgressHUD hud = new KProgressHUD(context);
                        hud.setLabel("转换中...");

                        double north = Double.parseDouble(strNorth);
                        double east = Double.parseDouble(strEast);
                        // A new task is created for each click, because an AsyncTask instance can
                        // run only once. The values arrive as params[0] (north) and params[1]
                        // (east).
                        ConvertCorrd convertCorrd = new ConvertCorrd(taskId, hud);
                        convertCorrd.execute(north, east);
                    }
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "onClick Exception:" + e.getMessage());
        }
    }

    private boolean isEmpty(EditText editText) {
        if (editText == null || editText.getText().toString().equals("")) {
            return true;
        }
        return false;
    }

    /**
     * 关闭当前dialog
     */
    public void dismissDialog() {
        // Dismissing and clearing the flag happen only while the dialog is showing, but the
        // unbinding below runs on every call.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            this.isShow = false;
        }
        //退出界面的时候将订阅解绑
        MouldNode mouldNode = CanBus.Instance().getMould();
        // Each level is null-checked, so when no mould is bound the method simply stops.
        if (mouldNode != null) {
            MouldComponent mould = mouldNode.getMould();
            if (mould != null) {
                mould.unBindSubject("EditCommonItemDialog");
            }
        }
    }

    public void show() {
        // A second call while the flag is set is ignored, so only one copy can be added to the
        // fragment manager.
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), "EditCommonItemDialog");
            isShow = true;
        }
    }

    /**
     * Each method receives the dialog so the receiver can close it. addConfirm also gets the order
     * number the item was opened with.
     */
    public interface DialogInputCallBack {
        void cancel(EditCommonItemDialog commonItemDialog);

        void editConfirm(CommonCheckItemModel model, EditCommonItemDialog commonItemDialog);

        void addConfirm(int oldOrder, CommonCheckItemModel model, EditCommonItemDialog commonItemDialog);
    }

    @SuppressLint("StaticFieldLeak")
    class ConvertCorrd extends AsyncTask<Double, Void, Boolean> {
        private KProgressHUD dialog;

        /**
         * Written by doInBackground and read by onPostExecute, which AsyncTask runs after the
         * background step finishes.
         */
        private double mile;
        private double offset;
        private TaskModel model;
        private Mileage mileage;

        private String taskId;

        public ConvertCorrd(String taskId, KProgressHUD dialog) {
            this.dialog = dialog;
            this.taskId = taskId;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(Double... params) {
            Boolean b = false;
            try {
                double north = params[0];
                double east = params[1];

                // Queries the TaskModel row whose TaskId matches the storehouse's task.
                TaskDao taskDao = new TaskDaoImpl();
                SqlParam taskSql = new SqlParam.Builder("TaskModel")
                        .selection("TaskId = ?", new String[]{taskId})
                        .build();
                taskDao.query(taskSql, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        // Builds the converter from the task's two reference points, (c1x, c1y)
                        // and (c2x, c2y), and its start and end miles.
                        model = new TaskModel();
                        model.fromDdCursor(cursor);

                        double ns = model.getC1x();
                        double es = model.getC1y();
                        double ne = model.getC2x();
                        double ee = model.getC2y();
                        float start = model.getStartMile();
                        float end = model.getEndMile();

                        mileage = new Mileage(ns, es, ne, ee, start, end);
                    }

                    @Override
                    protected void queryEmptyReal(String info) {

                    }
                });

                // If no row set mileage, this throws a NullPointerException and the catch leaves
                // the result false. Otherwise grid[0] becomes the mile and grid[1] the offset.
                double[] grid = mileage.coord2Mileage(north, east);
                offset = grid[1];
                mile = grid[0];
                b = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dialog.dismiss();
            // On success only the mile and offset fields change; the other fields keep what the
            // user typed.
            if (result) {
                etMile.setText(DecimalConvert.numberFormat(mile, "0.00"));
                etCenterMile.setText(DecimalConvert.numberFormat(offset, "0.00"));
            } else {
                ToastUtil.showMsg("数据异常");
            }
        }
    }
}
