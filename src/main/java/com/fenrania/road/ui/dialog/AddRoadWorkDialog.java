/*
 * Shows a modal dialog that builds a StorehouseModel for the set task from a chosen layer type and
 * layer number, then hands it to a DialogInputCallBack. Choosing a layer type reloads the
 * layer-number spinner from Material rows whose MaterialState equals that type's position plus
 * one. Confirming checks that the shown pair matches one of those rows before it fills in the
 * layer id, road width, rolling rounds and creation time. While the view exists, the dialog also
 * subscribes to mould track data under its TAG and keeps an elevation from either the blade
 * transform or the raw mould height. A static flag keeps show() from adding the dialog twice.
 */
package com.fenrania.road.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.tj.cn.baseframework.dao.MaterialDao;
import com.tj.cn.baseframework.dao.impl.MaterialDaoImpl;
import com.tj.cn.baseframework.po.MaterialModel;
import com.tj.cn.baseframework.po.StorehouseModel;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.utils.SINS;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.vo.CompactionTypeEnum;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

public class AddRoadWorkDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "AddRoadWorkDialog";
    /**
     * Static, so it guards across instances; show() sets it, and onDestroy clears it, as does
     * dismissDialog when the dialog was showing.
     */
    private static boolean isShow = false;
    public interface DialogInputCallBack {
        void confirm(StorehouseModel model, AddRoadWorkDialog dialog);
        void cancel(AddRoadWorkDialog dialog);
    }
    /**
     * Must be set before a button is pressed; a missing callback throws inside onClick and is only
     * logged there.
     */
    private DialogInputCallBack callBack;
    public void setCallBack(DialogInputCallBack callBack) {
        this.callBack = callBack;
    }

    private Dialog dialog;
    private Button btnConfrim;
    private Button btnCancel;
    private NiceSpinner  nsLayer;// 层号
    private NiceSpinner nsLayerType; // 层型
    private Context context;
    private View view;
    /**
     * Without it, confirm only shows a toast and builds nothing.
     */
    private TaskModel taskModel;
    private boolean isBladeModel = false;       // 测量点获取方式    gnss-false 或 刀头-true
    private float elevation = 0.0f;   // 海拔高度
    private BladeModelSet centerModelSet;

    public void setTaskModel(TaskModel taskModel) {
        this.taskModel = taskModel;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: initViews creates the spinners that initData fills, and initData loads
        // the blade settings that the observer set up in bind reads.
        view = inflater.inflate(R.layout.dialog_addroadwork, container);
        initViews(view);
        initData();
        bind();
        return view;
    }

    /**
     * 订阅模具轨迹数据，更新高程
     */
    private void bind() {
        MouldNode node = CanBus.Instance().getMould();
        if (node != null) {
            MouldComponent component = node.getMould();
            if (component != null) {
                // Registered under TAG, the same key that onDestroy and dismissDialog unbind with.
                component.bindSubject(TAG, new MouldObserver() {
                    @Override
                    public void mouldTrackNotify(MouldTrack data) {
                        if (isBladeModel) {
                            // In blade mode, the track point is transformed with the configured
                            // blade offsets, and the third value of the result becomes the
                            // elevation.
                            double[] trackDatas = buildRoller(data, centerModelSet);
                            elevation = (float) trackDatas[2];
                        } else {
                            elevation = (float) data.getMouldH();
                        }
                    }
                });
            }
        }
    }

    private double[] buildRoller(MouldTrack trackData, BladeModelSet gnssModelSet) {
        // The track point goes in as Y1, X1, H1, while the offsets go in as X, Y, H.
        double[] An = { trackData.getY1(), trackData.getX1(), trackData.getH1() };
        double[] PileParam = { gnssModelSet.getGnssModelX(), gnssModelSet.getGnssModelY(), gnssModelSet.getGnssModelH() };
        float angleX = 0.0f;
        float angleY = 0.0f;
        // Only the heading from the track is applied; both tilt angles are fixed at zero.
        double[] Rotate = { angleX, angleY, trackData.getAngle() };
        double[] Bn = SINS.An2Bn(An, PileParam, Rotate);
        return Bn;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Together with setCancelable(false), neither the back key nor an outside touch can close
        // the dialog; only the buttons lead out, through the callback.
        dialog.setCanceledOnTouchOutside(false); // 取消外部点击取消dialog
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses the dialog kept by onCreateDialog, which runs before onStart.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // A colour of 0 is fully transparent, so only the layout's own background shows.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    private void initViews(View view) {
        nsLayer = (NiceSpinner) view.findViewById(R.id.ns_layerNumber_addRoadWorkDialog);
        nsLayerType = (NiceSpinner) view.findViewById(R.id.ns_layertype_addRoadWorkDialog);
        //根据数据库里的数据填充
        nsLayerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The old layer number and list are cleared first, so a layer from another
                    // type cannot stay selected.
                    nsLayer.setText("");
                    materialAll.clear();
                MaterialDao disDao = new MaterialDaoImpl();
                SqlParam.Builder sb = new SqlParam.Builder("Material").selection("MaterialState = ?"
                        , new String[]{String.valueOf(position + 1)});
                    materialAll.addAll(disDao.queryAll(sb.build()));
                    ArrayAdapter<MaterialModel> materialsAdapter = new ArrayAdapter<>(context
                            , android.R.layout.simple_list_item_1, materialAll);
                    nsLayer.setAdapter(materialsAdapter);
                    nsLayer.updateNow();


                }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnConfrim = (Button) view.findViewById(R.id.btn_confirm_addRoadWorkDialog);
        btnCancel = (Button) view.findViewById(R.id.btn_cancel_addRoadWorkDialog);
        btnConfrim.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * Initialised with the object, before onCreateView, so the listener set in initViews can use
     * it even though it is declared later.
     */
    private List<MaterialModel> materialAll = new ArrayList<>();

    private void initData() {
        // 测量点获取方式   gnss 或 刀头
        isBladeModel = ConfigUtil.getInstance().getBladeCenterModel();
        centerModelSet = ConfigUtil.getInstance().getBladeCenterMoudleSet();
        // Spinner positions follow the order of CompactionTypeEnum.getValues(), which the
        // position-plus-one mapping and getSelectedIndex() + 1 both depend on.
        String[] layerTypes = CompactionTypeEnum.getValues();
        ArrayAdapter<String> layerTypeAdapter = new ArrayAdapter<>(context
                , android.R.layout.simple_list_item_1, layerTypes);
        nsLayerType.setAdapter(layerTypeAdapter);

    }

    @Override
    public void onDestroy() {
        // The subscription is dropped here as well as in dismissDialog.
        isShow = false;
        MouldNode node = CanBus.Instance().getMould();
        if (node != null) {
            MouldComponent component = node.getMould();
            if (component != null) {
                component.unBindSubject(TAG);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_cancel_addRoadWorkDialog:
                    callBack.cancel(this);
                    break;
                case R.id.btn_confirm_addRoadWorkDialog:
                    if (taskModel == null) {
                        ToastUtil.showMsg("请先新建任务");
                        break;
                    } else {

                        // Checks the shown text rather than an index, since each type change
                        // clears the layer spinner to an empty string.
                        if (TextUtils.isEmpty(nsLayer.getText().toString()) || TextUtils.isEmpty(nsLayerType.getText().toString()) ) {
                            ToastUtil.showMsg("请选择有效材料");
                            break;
                        } else {
                            StorehouseModel model = new StorehouseModel();
                            model.setStorehouseState(0);
                            //默认值
                            String siteInervalId = Tools.generateUUID();
                            model.setSiteIntervalId(siteInervalId);
                            model.setTaskId(taskModel.getTaskId());
                            model.setTaskName(taskModel.getTaskName());
                            String layerType = nsLayerType.getText().toString();
                            String layer = nsLayer.getText().toString();
                            // Named as "type-layer" from the two spinner texts.
                            model.setStorehouseName(layerType + "-" + layer);
                            //层型值
                            model.setRollerLayer(nsLayerType.getSelectedIndex() + 1);
                            //层号值
                            //判断层号是否存在
                            boolean isFind = false;
                            // The layer is matched on both type and name; if several rows match,
                            // the MaterialID of the last one is kept.
                            for (MaterialModel materialModel: materialAll){
                                if (materialModel.getMaterialState() == model.getRollerLayer()
                                        && materialModel.getMaterialName().equals(layer)) {
                                    isFind = true;
                                    model.setLayerNumber(materialModel.getMaterialID());
                                }
                            }
                            // A layer text with no matching row stops the confirm with a toast,
                            // and the callback is not called.
                            if (!isFind) {
                                ToastUtil.showMsg("未找到对应层号");
                                break;
                            }
                            float roadWidth = taskModel.getRoadWidth();
                            model.setRoadWidth(roadWidth);
                            /*
                                计算碾压遍数
                                获得摊铺宽度
                                用摊铺宽度除以碾压轨迹宽度
                                向上取整
                             */
                            float deviceWidth = 2; // 目前压路机的碾压宽度是2m,
                            // Rounds up so that a partial strip still counts as a pass: a 7.5 m
                            // road gives 7.5 / 2 = 3.75, so 4 rounds, and a width of 0 gives 0.
                            int rccRound = (int) Math.ceil(roadWidth / deviceWidth);

                            model.setRccRound(rccRound);
                            model.setCreateTime(NTP.currentTimeMillis());
                            // The dialog is not closed here; the callback receives it and decides,
                            // for example by calling dismissDialog.
                            callBack.confirm(model, this);
                        }

                    }
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "onClick Exception:" + e.getMessage());
        }
    }

    private boolean isEmpty(EditText editText) {
        return (editText == null || editText.getText().toString().equals(""));
    }

    public void dismissDialog() {
        // isShow is reset only when a showing dialog is dismissed here; the unbinding below runs
        // in either case.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
        MouldNode node = CanBus.Instance().getMould();
        if (node != null) {
            MouldComponent component = node.getMould();
            if (component != null) {
                component.unBindSubject(TAG);
            }
        }
    }

    /**
     * Shows through the support fragment manager of BaseApp.activity under the tag
     * "AddRoadWorkDialog"; a call while the flag is set does nothing.
     */
    public void show() {
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), "AddRoadWorkDialog");
            isShow = true;
        }
    }


}
