/*
 * Shows a form for creating a new work layer under the current task and hands the finished
 * StorehouseModel to the caller through DialogInputCallBack. When the view is created it fills the
 * layer-type spinner, reads the blade-centre settings and subscribes to the mould component on the
 * CAN bus. Each mould notification updates the cached elevation, and the two "get" buttons copy
 * that value into the start or end elevation field. Confirm checks the fields, builds the model
 * and passes it to confirm(), while Cancel only calls cancel(). The subscription is removed again
 * in dismissDialog() and in onDestroy().
 */
package com.fenrania.road.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.base.config.BladeModelSet;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.po.StorehouseModel;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.utils.SINS;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.LayerTypeEnum;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;

import org.angmarch.views.NiceSpinner;

public class AddWorkDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "AddWorkDialog";
    /**
     * Static, so it is shared by every instance: show() sets it and does nothing while it is true,
     * and dismissDialog() and onDestroy() clear it, so only one such dialog is opened through
     * show() at a time.
     */
    private static boolean isShow = false;

    //region 布局控件
    private EditText etLayer;
    private NiceSpinner nsLayerType;
    private EditText etStartH;
    private EditText etEndH;
    private Button btnConfrim;
    private Button btnCancel;
    //endregion

    private View view;
    private Context context;
    private Dialog dialog;
    private TaskModel taskModel;
    /**
     * Read from ConfigUtil in initData(); when true, elevations come from buildRoller() instead of
     * the raw mould height.
     */
    private boolean isBladeModel=false;
    private DialogInputCallBack callBack;
    private BladeModelSet centerModelSet;
    /**
     * Holds the latest elevation pushed by the mould observer; until the first notification
     * arrives, the get buttons write "0.00".
     */
    private float elevation=0;
    private Button btnGetStartH;
    private Button btnGetEndH;

    public void setCallBack(DialogInputCallBack callBack) {
        this.callBack = callBack;
    }

    public void setTaskModel(TaskModel taskModel) {
        this.taskModel = taskModel;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_addwork, container);
        // initData() must run before bind(), because the observer registered there reads
        // isBladeModel and centerModelSet.
        initViews(view);
        initData();
        bind();
        return view;
    }

    private void bind() {
        MouldNode node = CanBus.Instance().getMould();
        if (node == null) {
            return;
        }

        MouldComponent component = node.getMould();
        if (component == null) {
            return;
        }

        // The key "AddWorkDialog" has to match the one passed to unBindSubject in onDestroy() and
        // dismissDialog(), or the observer stays registered after the dialog closes.
        component.bindSubject("AddWorkDialog", new MouldObserver() {
            @Override
            public void mouldTrackNotify(MouldTrack obj) {
                if (isBladeModel) {
                    // Index 2 of the array returned by SINS.An2Bn is the value kept as the
                    // elevation.
                    double[] center = buildRoller(obj, centerModelSet);
                    elevation= (float) center[2];
                } else {
                    elevation= (float) obj.getMouldH();
                }
            }

        });
    }

    /**
     * 构造压实轮中心的坐标
     */
    private double[] buildRoller(MouldTrack trackData, BladeModelSet gnssModelSet) {
        // The input point is built as {Y1, X1, H1}, with Y first, and that order is what is passed
        // to SINS.An2Bn.
        double[] An = {
                trackData.getY1(),
                trackData.getX1(),
                trackData.getH1()
        };
        double[] PileParam = {
                gnssModelSet.getGnssModelX(),       //横向偏移
                gnssModelSet.getGnssModelY(),       //纵向偏移
                gnssModelSet.getGnssModelH()        //高度偏移
        };
        // Only the third rotation component carries a value, the track's angle; the other two are
        // fixed at zero.
        float angleX = 0;
        float angleY = 0;
        double angle = trackData.getAngle();
        double[] Rotate = new double[]{angleX, angleY, angle}; //旋转角度
        double[] Bn = SINS.An2Bn(An, PileParam, Rotate);
        return Bn;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // Must be requested before the dialog's content is set, which is why it is done here
        // rather than in onStart().
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // Along with setCanceledOnTouchOutside(false), this stops back presses and outside taps
        // from closing the dialog, so it only closes through the callback's handling of Confirm or
        // Cancel.
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // dialog is the instance saved in onCreateDialog(), which runs before onStart().
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // WRAP_CONTENT lets the layout decide the width, and the transparent background makes the
        // layout's own shape visible.
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    private void initViews(View view) {
        etLayer = (EditText) view.findViewById(R.id.et_layerNumber_addWorkDialog);
        nsLayerType = (NiceSpinner) view.findViewById(R.id.ns_layertype_addWorkDialog);
        etStartH = (EditText) view.findViewById(R.id.et_starth_addWorkDialog);
        etEndH = (EditText) view.findViewById(R.id.et_endh_addWorkDialog);
        btnConfrim = (Button) view.findViewById(R.id.btn_confirm_addWorkDialog);
        btnCancel = (Button) view.findViewById(R.id.btn_cancel_addWorkDialog);
        btnGetStartH = (Button) view.findViewById(R.id.btn_getstarth_addWorkDialog);
        btnGetEndH = (Button) view.findViewById(R.id.btn_getendh_addWorkDialog);

        btnConfrim.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnGetStartH.setOnClickListener(this);
        btnGetEndH.setOnClickListener(this);
    }

    private void initData() {
        //region 添加压路机层位类型
        String[] layerTypes = LayerTypeEnum.getValues();
        // The spinner's selected index is later turned back into a LayerTypeEnum by int2Mode, so
        // the adapter has to keep the order of LayerTypeEnum.getValues().
        ArrayAdapter<String> layerTypeAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, layerTypes);
        nsLayerType.setAdapter(layerTypeAdapter);
        //endregion
        isBladeModel = ConfigUtil.getInstance().getBladeCenterModel();
        centerModelSet = ConfigUtil.getInstance().getBladeCenterMoudleSet();
    }

    @Override
    public void onDestroy() {
        // Clears the shared flag even when the dialog was closed some other way than
        // dismissDialog(), so show() works again next time.
        isShow = false;
        MouldNode node = CanBus.Instance().getMould();
        MouldComponent component = node == null ? null : node.getMould();
        if (component != null) {
            component.unBindSubject("AddWorkDialog");
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_cancel_addWorkDialog:
                    callBack.cancel(this);
                    break;
                case R.id.btn_confirm_addWorkDialog: {
                    // A task is needed because the new record copies its id, name and road width.
                    if (taskModel == null) {
                        ToastUtil.showMsg("请先新建任务");
                        return;
                    }
                    StorehouseModel worksModel = new StorehouseModel();
                    // Each new record starts with state 0 and a fresh UUID as its site interval
                    // id.
                    worksModel.setStorehouseState(0);

                    String siteIntervalId = Tools.generateUUID();
                    worksModel.setSiteIntervalId(siteIntervalId);
                    worksModel.setTaskId(taskModel.getTaskId());
                    worksModel.setTaskName(taskModel.getTaskName());

                    // Only empty text is rejected here; text that does not parse throws in
                    // parseFloat and ends in the catch below, which logs it with no toast.
                    if (isEmpty(etStartH) || isEmpty(etEndH)) {
                        ToastUtil.showMsg("高程值不能为空");
                        return;
                    } else {
                        worksModel.setStartH(Float.parseFloat(etStartH.getText().toString()));
                        worksModel.setEndH(Float.parseFloat(etEndH.getText().toString()));
                    }

                    // The layer is checked after the elevations have been parsed, so an empty
                    // layer is only reported once both elevations are present and valid.
                    if (isEmpty(etLayer)) {
                        ToastUtil.showMsg("层位不能为空");
                        return;
                    }
                    //region 作业名称
                    String layerType = nsLayerType.getText().toString();
                    String layer = etLayer.getText().toString();
                    // For example, layer type "X" and layer "3" give the name "X第3层".
                    worksModel.setStorehouseName(layerType + "第" + layer + "层");
                    //endregion
                    // 层位类型枚举
                    LayerTypeEnum layerTypeMode = LayerTypeEnum.int2Mode(nsLayerType.getSelectedIndex());
                    worksModel.setRollerLayer(layerTypeMode.getCode());
                    worksModel.setLayerNumber(Integer.parseInt(layer));
                    //region 圈数
                    float rullWidth = taskModel.getRoadWidth(); //路幅宽度
                    worksModel.setRoadWidth(rullWidth);
                    float wheelWidth = 2.0F; //宽度
                    // The number of rounds is the road width divided by a fixed 2.0 wheel width,
                    // rounded up: width 7.5 gives 3.75, which becomes 4, and width 6.0 gives
                    // exactly 3.
                    int rccRound = (int) Math.ceil(rullWidth / wheelWidth);

                    worksModel.setRccRound(rccRound);
                    //endregion

                    worksModel.setCreateTime(NTP.currentTimeMillis());
                    callBack.confirm(worksModel, this);

                }
                break;
                case R.id.btn_getstarth_addWorkDialog:{
                    // Formats the cached elevation with the pattern "0.00", so 12.345 is shown as
                    // about "12.35" and 0 as "0.00".
                    etStartH.setText(DecimalConvert.numberFormat(elevation,"0.00"));
                    break;
                }
                case R.id.btn_getendh_addWorkDialog:{
                    etEndH.setText(DecimalConvert.numberFormat(elevation,"0.00"));
                    break;
                }
                default:
                    break;
            }
        } catch (Exception ex) {
            Log.e(TAG, "onClick Exception:" + ex.getMessage());
        }
    }

    private boolean isEmpty(EditText editText) {
        // Text made only of spaces counts as not empty and then fails in the number parsing.
        return editText == null || editText.getText().toString().equals("");
    }

    /**
     * Besides closing the window, this unsubscribes the mould observer, so the cached elevation
     * stops updating.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }

        MouldNode node = CanBus.Instance().getMould();
        if (node == null) {
            return;
        }

        MouldComponent component = node.getMould();
        if (component == null) {
            return;
        }

        component.unBindSubject("AddWorkDialog");

    }

    /**
     * Uses the fragment manager of the app-wide BaseApp.activity, so that activity must be set
     * before this is called.
     */
    public void show() {
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), "AddWorkDialog");
            isShow = true;
        }
    }

    public interface DialogInputCallBack {
        void confirm(StorehouseModel worksModel, AddWorkDialog addWorkDialog);

        void cancel(AddWorkDialog addWorkDialog);
    }

}
