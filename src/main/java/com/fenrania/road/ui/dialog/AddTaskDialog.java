/*
 * Shows a dialog for creating or editing a road task, which is two control points A and B (x, y,
 * height), a start and end mileage, a road width and a three-way mode from the rod spinner. A and
 * B can be copied from the latest MouldTrack pushed by the CanBus mould observer. They can also be
 * converted to or from mileage against a route polyline built from the stored Road rows. On
 * confirm, addTask validates the fields, derives four corner points with Mileage, saves the
 * TaskModel, deletes the task's old EdgeModel rows and inserts the new ones, then stores the task
 * ID and name in SysOperator before calling the Icallback. setTaskModel must be called before the
 * view is created for the fields to be prefilled and for the save to update that task.
 */
package com.fenrania.road.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.dao.EdgeDao;
import com.tj.cn.baseframework.dao.RoadModelDao;
import com.tj.cn.baseframework.dao.TaskDao;
import com.tj.cn.baseframework.dao.impl.EdgeDaoImpl;
import com.tj.cn.baseframework.dao.impl.RoadModelDaoImpl;
import com.tj.cn.baseframework.dao.impl.TaskDaoImpl;
import com.tj.cn.baseframework.po.EdgeModel;
import com.tj.cn.baseframework.po.RoadModel;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.utils.MileUtil;
import com.tj.cn.commonutils.utils.Mileage;
import com.tj.cn.commonutils.utils.Mileage4Road;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.byteHelper.DeepClone;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.angmarch.views.NiceSpinner;

/**
 * 创建任务
 */
@SuppressLint("ValidFragment")
public class AddTaskDialog extends DialogFragment implements View.OnClickListener {

    /**
     * The same TAG is the log tag, the fragment-manager tag in show(), and the subject key for
     * bindSubject and unBindSubject, so the bind and unbind calls must keep using the same value.
     */
    private static final String TAG ="AddTaskDialog";

    private EditText et_taskName;
    private NiceSpinner ns_startdk;
    private NiceSpinner ns_enddk;
    private EditText et_startMile;
    private EditText et_ax;
    private EditText et_ay;
    private EditText et_ah;
    private EditText et_endMile;
    private EditText et_bx;
    private EditText et_by;
    private EditText et_bh;
    private Button btn_confrim;
    private Button btn_cancel;
    private Button btn_getA;
    private Button btn_getB;
    private Button btn_caculateMileage;
    private Button btn_caculateCorrd;
    private Button btn_changeAB;
    private EditText et_width;
    private NiceSpinner ns_rod;
    /**
     * Holds the most recently notified track, or null until the first notification; getA and getB
     * read it and report failure while it is null.
     */
    private MouldTrack currentTrack;
    /**
     * Null means a new task, which addTask creates with a fresh UUID and the current site ID; a
     * preset model keeps its task ID, so the REPLACE inserts and the edge delete hit that task's
     * existing rows.
     */
    private TaskModel taskMoudle;
    private View view;


    /**
     * Optional listener, called only after addTask returns true and the dialog has been dismissed.
     */
    private Icallback icallback;

    /**
     * Must be called before onCreateView for initData to prefill the fields from this model.
     */
    public void setTaskModel(TaskModel taskMoudle) {
        this.taskMoudle = taskMoudle;
    }

    public void setIcallback(Icallback icallback) {
        this.icallback = icallback;
    }

    /**
     * Lets the caller react after a successful save, at which point SysOperator already holds the
     * new task ID and name.
     */
    public interface Icallback {
        void comfrim();
    }

    /**
     * The order matters: initView looks up the widgets that initData then writes to, and bindMould
     * only starts filling currentTrack once the view exists.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.add_task_dialog, null);
        initView(view);
        initData();
        bindMould();
        return view;
    }

    /**
     * Does nothing for a new task; for an edit, every numeric value is shown with two decimals, so
     * 12.345 appears as "12.35" and is saved rounded if the user confirms without changes.
     */
    private void initData(){
        if (taskMoudle!=null){

            et_taskName.setText(taskMoudle.getTaskName());
            et_width.setText(DecimalConvert.numberFormat(taskMoudle.getRoadWidth(),"0.00"));

            et_ax.setText(DecimalConvert.numberFormat(taskMoudle.getAx(),"0.00"));
            et_ay.setText(DecimalConvert.numberFormat(taskMoudle.getAy(),"0.00"));
            et_ah.setText(DecimalConvert.numberFormat(taskMoudle.getAh(),"0.00"));

            et_bx.setText(DecimalConvert.numberFormat(taskMoudle.getBx(),"0.00"));
            et_by.setText(DecimalConvert.numberFormat(taskMoudle.getBy(),"0.00"));
            et_bh.setText(DecimalConvert.numberFormat(taskMoudle.getBh(),"0.00"));

            et_startMile.setText(DecimalConvert.numberFormat(taskMoudle.getStartMile(),"0.00"));
            et_endMile.setText(DecimalConvert.numberFormat(taskMoudle.getEndMile(),"0.00"));


            ns_startdk.setText(taskMoudle.getStartDk());
            ns_enddk.setText(taskMoudle.getEndDk());
            // The stored rod value is used as an index into R.array.rod, the same index that
            // addTask reads back as the mode and onClick uses to choose the offset side.
            ns_rod.setSelectedIndex(taskMoudle.getRod());

        }
    }

    /**
     * If the bus has no mould node or component, nothing is bound and currentTrack stays null, so
     * the A and B buttons can only show their failure toasts.
     */
    private void bindMould(){
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode!=null){
            MouldComponent mould = mouldNode.getMould();
            if (mould!=null){
                // Each notification replaces currentTrack with the result of DeepClone.deepClone
                // of the track, so getA and getB use whatever track arrived last.
                mould.bindSubject(TAG, new MouldObserver() {
                    @Override
                    public void mouldTrackNotify(MouldTrack track) {
                        AddTaskDialog.this.currentTrack = (MouldTrack)DeepClone.deepClone(track);
                    }
                });
            }
        }
    }

    /**
     * Finds every widget and registers this dialog as the click listener for all seven buttons;
     * onClick tells them apart by view ID.
     */
    private void initView(View view) {
        btn_changeAB = (Button)view.findViewById(R.id.btn_changeAB_addTaskDialog);
        btn_changeAB.setOnClickListener(this);

        et_taskName = (EditText) view.findViewById(R.id.et_taskName_addTaskDialog);
        ns_startdk = (NiceSpinner) view.findViewById(R.id.ns_startdk_addTaskDialog);
        // Start and end spinners share the same name list from R.array.dkname; their selected text
        // becomes part of the default task name and the stored StartDk and EndDk.
        ns_startdk.attachDataSource(
                Arrays.asList(getResources().getStringArray(R.array.dkname)));
        ns_enddk = (NiceSpinner) view.findViewById(R.id.ns_enddk_addTaskDialog);
        ns_enddk.attachDataSource(
                Arrays.asList(getResources().getStringArray(R.array.dkname)));
        ns_rod = (NiceSpinner) view.findViewById(R.id.ns_rod_addTaskDialog);
        // The entry order of R.array.rod matters: index 0 gives a negative half-width offset,
        // index 1 a positive one, and index 2 selects the branch in addTask that treats A and B as
        // the baseline itself.
        ns_rod.attachDataSource(
                Arrays.asList(getResources().getStringArray(R.array.rod)));

        et_startMile = (EditText) view.findViewById(R.id.et_startMile_addTaskDialog);
        et_ax = (EditText) view.findViewById(R.id.et_ax_addTaskDialog);
        et_ay = (EditText) view.findViewById(R.id.et_ay_addTaskDialog);
        et_ah = (EditText) view.findViewById(R.id.et_ah_addTaskDialog);
        et_endMile = (EditText) view.findViewById(R.id.et_endMile_addTaskDialog);
        et_bx = (EditText) view.findViewById(R.id.et_bx_addTaskDialog);
        et_by = (EditText) view.findViewById(R.id.et_by_addTaskDialog);
        et_bh = (EditText) view.findViewById(R.id.et_bh_addTaskDialog);
        et_width = (EditText) view.findViewById(R.id.et_rollerWidth_addTaskDialog);
        btn_confrim = (Button) view.findViewById(R.id.btn_confirm_addWorkDialog);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel_addWorkDialog);
        btn_getA = (Button)view.findViewById(R.id.btn_getA_addTaskDialog);
        btn_getB = (Button)view.findViewById(R.id.btn_getB_addTaskDialog);
        btn_caculateMileage = (Button)view.findViewById(R.id.btn_caculate_addWorkDialog);
        btn_caculateCorrd = (Button)view.findViewById(R.id.btn_caculateCorrd_addWorkDialog);

        btn_caculateCorrd.setOnClickListener(this);

        btn_caculateMileage.setOnClickListener(this);

        btn_confrim.setOnClickListener(this);

        btn_cancel.setOnClickListener(this);
        btn_getA.setOnClickListener(this);
        btn_getB.setOnClickListener(this);
    }

    /**
     * Keeps the created dialog in a field because the dismiss override works through it rather
     * than through the fragment.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // Android only accepts requestFeature before content is added, so the no-title flag has to
        // be set here, before the fragment view is attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /**
     * Resizes the window in onStart because the dialog's window exists only after creation;
     * failures such as a detached activity are printed and ignored.
     */
    @Override
    public void onStart() {
        super.onStart();

        try {
            Dialog dialog = getDialog();
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                // Sizes the window to 70% of the screen width and 80% of its height, for example
                // 1920×1080 pixels gives 1344×864.
                dialog.getWindow().setLayout((int) (dm.widthPixels * 0.7), (int) (dm.heightPixels * 0.8));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dispatches every button click; the outer catch only handles NumberFormatException and only
     * sees it from the two calculation branches, because the swap and confirm branches catch all
     * exceptions themselves.
     */
    @Override
    public void onClick(View v) {
        try {
        switch (v.getId()){
            // Turns the A and B coordinates into start and end mileage on the route polyline;
            // heights are not needed here, and only element 0 of each result is written back.
            case R.id.btn_caculate_addWorkDialog: {
                String ax = et_ax.getText().toString();
                String ay = et_ay.getText().toString();
                String bx = et_bx.getText().toString();
                String by = et_by.getText().toString();
                if (!TextUtils.isEmpty(ax)&&!TextUtils.isEmpty(ay)&&!TextUtils.isEmpty(bx)&&!TextUtils.isEmpty(by)){
                    // buildMileage returns null when fewer than two Road rows are stored, which is
                    // reported as a missing route file.
                    Mileage4Road mileage = buildMileage();
                    if (mileage!=null){
                        double an = Double.parseDouble(ax);
                        double ae = Double.parseDouble(ay);
                        // Either result being null (a point the polyline cannot map) leaves both
                        // mileage fields unchanged.
                        double[] avalue = mileage.coord2MileageTrans(an , ae);
                        double bn = Double.parseDouble(bx);
                        double be = Double.parseDouble(by);
                        double[] bvalue = mileage.coord2MileageTrans(bn, be);
                        if (avalue!=null&&bvalue!=null){
                            et_startMile.setText(DecimalConvert.numberFormat(avalue[0],"0.00"));
                            et_endMile.setText(DecimalConvert.numberFormat(bvalue[0],"0.00"));
                        }else{
                            ToastUtil.showMsg("AB计算失败");
                        }
                    }else{
                        ToastUtil.showMsg("请导入线路文件");
                    }
                }else {
                    ToastUtil.showMsg("请获取AB点");
                }
                break;
            }
            // The reverse of the branch above: it places A and B on the route at the entered
            // mileages, shifted sideways by half the road width.
            case R.id.btn_caculateCorrd_addWorkDialog: {
                String start = et_startMile.getText().toString();
                String end = et_endMile.getText().toString();
                String strWidth = et_width.getText().toString();

                if (!TextUtils.isEmpty(start)&&!TextUtils.isEmpty(end)&&!TextUtils.isEmpty(strWidth) ){
                    Mileage4Road mileage = buildMileage();
                    if (mileage!=null){
                        int type = ns_rod.getSelectedIndex();
                        float width = Float.parseFloat(strWidth);
                        float offset = 0;
                        // Worked example: width 12 with rod index 0 gives offset -6, index 1 gives
                        // +6, and any other index leaves 0, so the points lie on the route line
                        // itself.
                        if (type==0){
                            offset = -1.0f*(width/2.0f);
                        }else if (type==1){
                            offset = width/2.0f;
                        }
                        // A and B are computed independently, so a failure for A still lets B be
                        // filled.
                        float amilage = Float.parseFloat(start);
                        double[] a = mileage.mileage2Coord(amilage,offset);
                        if (a!=null){
                            et_ax.setText(DecimalConvert.numberFormat(a[0],"0.00"));
                            et_ay.setText(DecimalConvert.numberFormat(a[1],"0.00"));
                        }else{
                            ToastUtil.showMsg("A计算失败");
                        }

                        // The mileages are parsed as float, so very large values lose precision
                        // before the conversion.
                        float bmilage = Float.parseFloat(end);
                        double[] b = mileage.mileage2Coord(bmilage,offset);
                        if (b!=null){
                            et_bx.setText(DecimalConvert.numberFormat(b[0],"0.00"));
                            et_by.setText(DecimalConvert.numberFormat(b[1],"0.00"));
                        }else{
                            ToastUtil.showMsg("B计算失败");
                        }
                    }else{
                        ToastUtil.showMsg("请导入线路文件");
                    }
                }else{
                    ToastUtil.showMsg("请填写AB点里程或路宽");
                }
                break;
            }
            // Goes through the dismiss override below, which also clears the shared isShow flag.
            case R.id.btn_cancel_addWorkDialog:
                dismiss();
                break;

            // Swaps A and B, including their heights, along with the start and end mileages;
            // addTask rejects a start mileage greater than the end, so this is how a reversed pair
            // is corrected.
            case R.id.btn_changeAB_addTaskDialog:
                //交换AB坐标信息
                try {
                    // Every one of the eight fields must be filled; each break leaves the switch
                    // after its toast, without swapping anything.
                    if (TextUtils.isEmpty(et_startMile.getText().toString())) {
                        ToastUtil.showMsg("起始里程不能为空");
                        break;
                    }
                    if (TextUtils.isEmpty(et_endMile.getText().toString())) {
                        ToastUtil.showMsg("结束里程不能为空");
                        break;
                    }
                    if (TextUtils.isEmpty(et_ax.getText().toString())) {
                        ToastUtil.showMsg("请手动获取A坐标");
                        break;
                    }
                    if (TextUtils.isEmpty(et_ay.getText().toString())) {
                        ToastUtil.showMsg("请手动获取A坐标");
                        break;
                    }
                    if (TextUtils.isEmpty(et_ah.getText().toString())) {
                        ToastUtil.showMsg("请手动获取A坐标");
                        break;
                    }
                    if (TextUtils.isEmpty(et_bx.getText().toString())) {
                        ToastUtil.showMsg("请手动获取B坐标");
                        break;
                    }
                    if (TextUtils.isEmpty(et_by.getText().toString())) {
                        ToastUtil.showMsg("请手动获取B坐标");
                        break;
                    }
                    if (TextUtils.isEmpty(et_bh.getText().toString())) {
                        ToastUtil.showMsg("请手动获取B坐标");
                        break;
                    }
                    //获取控制桩
                    double ax = Double.parseDouble(et_ax.getText().toString().trim());
                    double ay = Double.parseDouble(et_ay.getText().toString().trim());
                    double ah = Double.parseDouble(et_ah.getText().toString().trim());

                    double bx = Double.parseDouble(et_bx.getText().toString().trim());
                    double by = Double.parseDouble(et_by.getText().toString().trim());
                    double bh = Double.parseDouble(et_bh.getText().toString().trim());


                    float startMile = Float.parseFloat(et_startMile.getText().toString());
                    float endMile = Float.parseFloat(et_endMile.getText().toString());

                    // A's values are saved first because the A fields are overwritten with B's
                    // before B receives the old A; all six coordinates and both mileages are
                    // rewritten with two decimals.
                    double tempAx = ax;
                    double tempAy = ay;
                    double tempAh = ah;
                    float tempStartMile = startMile;

                    et_ax.setText(DecimalConvert.numberFormat(bx, "0.00"));
                    et_ay.setText(DecimalConvert.numberFormat(by, "0.00"));
                    et_ah.setText(DecimalConvert.numberFormat(bh, "0.00"));

                    et_startMile.setText(DecimalConvert.numberFormat(endMile, "0.00"));

                    et_bx.setText(DecimalConvert.numberFormat(tempAx, "0.00"));
                    et_by.setText(DecimalConvert.numberFormat(tempAy, "0.00"));
                    et_bh.setText(DecimalConvert.numberFormat(tempAh, "0.00"));

                    et_endMile.setText(DecimalConvert.numberFormat(tempStartMile, "0.00"));
                    ToastUtil.showMsg("交换完成");
                } catch (Exception ex) {
                    Log.e(TAG, "ChangeAB Exception:" + ex.getMessage());
                    ToastUtil.showMsg("交换失败:" + ex.getMessage());
                }
                break;

            // A false result from addTask means it has already shown the validation message, so
            // the dialog stays open; any exception from parsing or the DAOs is shown as a failure
            // toast, also without closing.
            case R.id.btn_confirm_addWorkDialog:
                //确定
                try {
                    boolean ac = addTask();
                    // Dismiss comes before the callback, so the listener runs after the dialog has
                    // closed and after SysOperator has been updated.
                    if (ac){
                        ToastUtil.showMsg("创建成功");
                        dismiss();
                        //通知更新TaskId
                        if (icallback!=null)
                          icallback.comfrim();
                    }
                }catch (Exception ex){
                    ToastUtil.showMsg("创建失败:"+ex.getMessage());
                    Log.e(TAG, "Confirm Exception:" + ex.getMessage());
                }

                break;
            // Copies the current track into the A fields.
            case R.id.btn_getA_addTaskDialog:
                //获取A

               getA();

                break;
            // Copies the current track into the B fields.
            case R.id.btn_getB_addTaskDialog:
                //获取B

                 getB();

                break;
        }
        } catch (NumberFormatException ex) {
            // Reached only when the mileage-from-coordinate or coordinate-from-mileage branch
            // parses non-numeric text.
            Log.e(TAG, "onClick Exception:" + ex.getMessage());
            ToastUtil.showMsg("数值格式错误");
        }
    }


    /**
     * Builds the route polyline from every row in the Road table; it returns null when fewer than
     * two rows exist or when the query or sort fails before the object is created.
     */
    private Mileage4Road buildMileage(){
        Mileage4Road mileage = null;
        try {
            RoadModelDao dao = new RoadModelDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder("Road").build();
            List<RoadModel> models =dao.queryAll(sqlParam);
            // A single stored point cannot form a segment, so at least two rows are needed.
            if (models.size()>=2){
                // Sorts ascending by numeric mileage: the comparator compares t0's value with
                // t1's, despite the next and cur names.
                Collections.sort(models, new Comparator<RoadModel>() {
                    @Override
                    public int compare(RoadModel t0, RoadModel t1) {
                        String cur = t1.getMile();
                        String next = t0.getMile();

                        return Double.compare(MileUtil.toValue(next), MileUtil.toValue(cur));
                    }
                });
                // Adds one segment per consecutive pair, so n sorted rows give n-1 lines; for
                // example stored mileages 300, 100 and 200 sort to 100, 200, 300 and give the
                // segments 100–200 and 200–300.
                mileage = new  Mileage4Road();
                for (int i=1;i<models.size();i++){
                    RoadModel start = models.get(i-1);
                    double ns = start.getCx();
                    double es = start.getCy();
                    float ms = (float)MileUtil.toValue(start.getMile());

                    RoadModel end = models.get(i);
                    double ne = end.getCx();
                    double ee = end.getCy();
                    float me = (float)MileUtil.toValue(end.getMile());

                    // Each segment runs from the earlier point's (Cx, Cy) at its mileage to the
                    // later point's at its own mileage.
                    mileage.addLine(ns,es,ne,ee,ms,0,me,0);
                }

            }
        }catch (Exception ex){
            Log.e(TAG,"buildMileage Exception:"+ex.getMessage());
        }
        return  mileage;
    }

    /**
     * Only acts while the stored dialog is showing and never calls the superclass dismiss; isShow
     * is reset only on that path.
     */
    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    /**
     * Set in onCreateDialog; it stays null before then, so dismiss has no effect until the dialog
     * has been created.
     */
    private Dialog dialog;
    /**
     * Static, so the flag is shared by every instance: while any AddTaskDialog is marked as shown,
     * show() on another instance does nothing.
     */
    private static boolean isShow = false;

    /**
     * Shows the dialog on BaseApp.activity's fragment manager under TAG, and sets the flag only
     * when it was clear, so repeated taps do not stack copies.
     */
    public void show() {
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    /**
     * Clears the flag here as well, because closing by back or an outside touch dismisses the
     * Dialog directly and skips the dismiss override.
     */
    @Override
    public void onDestroy() {
        isShow = false;
        MouldNode node = CanBus.Instance().getMould();
        MouldComponent component = node == null ? null : node.getMould();
        if (component != null) {
            // Unbinding by TAG stops the bus from delivering tracks to this destroyed fragment's
            // observer.
            component.unBindSubject(TAG);
        }
        super.onDestroy();
    }

    private Context context;
    @SuppressLint("ValidFragment")
    public AddTaskDialog(Context c){
        context = c;
    }

    /**
     * Uses the last track received, not a fresh reading, and writes X, Y and H with two decimals.
     */
    private void getA(){
        if (currentTrack!=null){
            et_ax.setText(DecimalConvert.numberFormat(currentTrack.getMouldX(),"0.00"));
            et_ay.setText(DecimalConvert.numberFormat(currentTrack.getMouldY(),"0.00"));
            et_ah.setText(DecimalConvert.numberFormat(currentTrack.getMouldH(),"0.00"));
            ToastUtil.showMsg("成功获取A坐标");
        }else{
            ToastUtil.showMsg("未获取到A坐标");
        }
    }

    /**
     * Same as getA, but fills the B fields from the current track.
     */
    private void getB(){
        if (currentTrack!=null){
            et_bx.setText(DecimalConvert.numberFormat(currentTrack.getMouldX(),"0.00"));
            et_by.setText(DecimalConvert.numberFormat(currentTrack.getMouldY(),"0.00"));
            et_bh.setText(DecimalConvert.numberFormat(currentTrack.getMouldH(),"0.00"));
            ToastUtil.showMsg("成功获取B坐标");
        }else{
            ToastUtil.showMsg("未获取到B坐标");
        }
    }
    /**
     * Validates the form, then saves the task and its four edge points; it returns true only after
     * both saves and the SysOperator update, and false after a toast for any rejected input.
     */
    private boolean addTask(){
        boolean result = false;
        String taskName = et_taskName.getText().toString();
        if (TextUtils.isEmpty(taskName)) {
            // When no name is typed, one is built from the spinners and mileages, for example
            // start "K1", mileage "100.00", end "K1", mileage "250.00" gives
            // "K1+100.00-K1+250.00".
            taskName = ns_startdk.getText().toString() + "+" + et_startMile.getText().toString() +
                    "-" + ns_enddk.getText().toString() + "+" + et_endMile.getText().toString();
        }
        // The checks run in order (site ID, mileages, width, then the six coordinates), and only
        // the first empty field is reported.
        if (TextUtils.isEmpty(SysOperator.getSiteId())) {
            ToastUtil.showMsg("未查到工点编码");
            result = false;
        } else if (TextUtils.isEmpty(et_startMile.getText().toString())) {
            ToastUtil.showMsg("起始里程不能为空");
            result = false;
        } else if (TextUtils.isEmpty(et_endMile.getText().toString())) {
            ToastUtil.showMsg("结束里程不能为空");
            result = false;
        } else if (TextUtils.isEmpty(et_width.getText().toString())) {
            ToastUtil.showMsg("路基宽度不能为空");
            result = false;
        } else if (TextUtils.isEmpty(et_ax.getText().toString())) {
            ToastUtil.showMsg("请手动获取A坐标");
            result = false;
        } else if (TextUtils.isEmpty(et_ay.getText().toString())) {
            ToastUtil.showMsg("请手动获取A坐标");
            result = false;
        } else if (TextUtils.isEmpty(et_ah.getText().toString())) {
            ToastUtil.showMsg("请手动获取A坐标");
            result = false;
        } else if (TextUtils.isEmpty(et_bx.getText().toString())) {
            ToastUtil.showMsg("请手动获取B坐标");
            result = false;
        } else if (TextUtils.isEmpty(et_by.getText().toString())) {
            ToastUtil.showMsg("请手动获取B坐标");
            result = false;
        } else if (TextUtils.isEmpty(et_bh.getText().toString())) {
            ToastUtil.showMsg("请手动获取B坐标");
            result = false;
        } else {
            //1.路基宽
            float widthEditTextStr = Float.parseFloat(et_width.getText().toString().trim());
            //2.起止控制桩
            double ax = Double.parseDouble((et_ax.getText().toString().trim()));
            // Non-numeric text here throws NumberFormatException, which the confirm branch shows
            // as a creation failure.
            double ay = Double.parseDouble(et_ay.getText().toString().trim());
            double ah = Double.parseDouble(et_ah.getText().toString().trim());
            double bx = Double.parseDouble(et_bx.getText().toString().trim());
            double by = Double.parseDouble(et_by.getText().toString().trim());
            double bh = Double.parseDouble(et_bh.getText().toString().trim());
            //3 里程
            float startMile = Float.parseFloat(et_startMile.getText().toString());
            float endMile = Float.parseFloat(et_endMile.getText().toString());
            // Equal mileages are accepted and give a road length of 0; only start greater than end
            // is refused.
            if (startMile > endMile) {
                ToastUtil.showMsg("开始里程应小于结束里程,请交换AB点");
                result = false;
            } else {
                //4.获取路基基面点坐标
                if (taskMoudle == null) {
                    // Only a new task gets an ID and site code here; an edited task keeps its
                    // original values for both.
                    taskMoudle = new TaskModel();
                    taskMoudle.setTaskId(Tools.generateUUID());
                    taskMoudle.setSiteCode(SysOperator.getSiteId());
                }
                taskMoudle.setTaskName(taskName);
                taskMoudle.setStartDk(ns_startdk.getText().toString());
                taskMoudle.setEndDk(ns_enddk.getText().toString());
                int method = ns_rod.getSelectedIndex();
                taskMoudle.setRod(method);
                taskMoudle.setStartMile(startMile);
                taskMoudle.setEndMile(endMile);
                String taskId = taskMoudle.getTaskId();
                taskMoudle.setRoadWidth(widthEditTextStr);
                // Creation time and state 0 are rewritten on every save, including edits of an
                // existing task.
                taskMoudle.setCreateTime(NTP.currentTimeMillis());
                taskMoudle.setTaskState(0);
                // Elevation is the mean of the two heights, for example ah 10.0 and bh 12.0 give
                // 11.0.
                taskMoudle.setElevation((float) ((ah + bh) / 2.0));
                // With start ≤ end already enforced this equals end − start, for example 100 to
                // 250 gives 150.
                float roadLength = Math.abs(endMile - startMile);
                taskMoudle.setRoadLength(roadLength);
                //4坐标计算对象
                Mileage mileage = new Mileage(ax,ay,bx,by,startMile,endMile);
                // Rod index 2 takes this branch; indices 0 and 1, and any other value, go to the
                // else branch.
                if (method==2){
                    //1平行模式
                    //1.1taskModel:ABCoord,确定平行点
                    taskMoudle.setAx(ax);
                    // In this mode A and B themselves are stored as the C1 and C2 reference
                    // points.
                    taskMoudle.setAy(ay);
                    taskMoudle.setAh(ah);
                    taskMoudle.setBx(bx);
                    taskMoudle.setBy(by);
                    taskMoudle.setBh(bh);
                    taskMoudle.setC1x(ax);
                    taskMoudle.setC1y(ay);
                    taskMoudle.setC2x(bx);
                    taskMoudle.setC2y(by);
                    //1.2保存任务模型
                    TaskDao dao = new TaskDaoImpl();
                    // In this branch the task row is saved before the corner points are computed;
                    // the else branch saves it only after its edges are written.
                    SqlParam sqlParam = new SqlParam.Builder("TaskModel").build();
                    dao.insert(sqlParam,
                            Strategy.REPLACE, new InsertCallback() {
                                @Override
                                public ContentValues insertReal(int i) {
                                    return taskMoudle.getContentValues();
                                }
                            });
                    //1.3计算基面坐标
                    double[] dstA = mileage.coord2Trans(1,widthEditTextStr / 2.0f,0);
                    // Each corner comes from coord2Trans at half the road width; the third
                    // argument pairs with the A end (0) or the B end (1), as the heights assigned
                    // below show, and the first argument (1 or 0) separates the two sides.
                    double[] dstB = mileage.coord2Trans(1,widthEditTextStr / 2.0f,1);
                    double[] dstA1 = mileage.coord2Trans(0,widthEditTextStr / 2.0f,0);
                    double[] dstB1 = mileage.coord2Trans(0,widthEditTextStr / 2.0f,1);

                    // Order numbers 0–3 go A and B from one side, then C at the B end and D at the
                    // A end of the other side, so they trace the four corners in sequence.
                    final List<EdgeModel> edges = new ArrayList<>();
                    EdgeModel a = new EdgeModel();
                    a.setOrderNumber(0);
                    a.setSiteIntervalId(taskId);
                    a.setDesignX(dstA[0]);
                    a.setDesignY(dstA[1]);
                    // Each corner's mileage and lateral offset are measured back against the same
                    // A–B baseline; element 0 is the mileage and element 1 the offset.
                    double[] aM=mileage.coord2Mileage(dstA[0],dstA[1]);
                    a.setMileage(aM[0]);
                    a.setOffset(aM[1]);
                    a.setDesignH(ah);
                    a.setName("A");
                    a.setUUID(Tools.generateUUID());
                    edges.add(a);
                    EdgeModel b = new EdgeModel();
                    b.setOrderNumber(1);
                    b.setSiteIntervalId(taskId);
                    b.setDesignX(dstB[0]);
                    b.setDesignY(dstB[1]);
                    double[] bM=mileage.coord2Mileage(dstB[0],dstB[1]);
                    b.setMileage(bM[0]);
                    b.setOffset(bM[1]);
                    b.setDesignH(bh);
                    b.setName("B");
                    b.setUUID(Tools.generateUUID());
                    edges.add(b);
                    EdgeModel c = new EdgeModel();
                    c.setOrderNumber(2);
                    c.setSiteIntervalId(taskId);
                    c.setDesignX(dstB1[0]);
                    c.setDesignY(dstB1[1]);
                    double[] cM=mileage.coord2Mileage(dstB1[0],dstB1[1]);
                    c.setMileage(cM[0]);
                    c.setOffset(cM[1]);
                    c.setDesignH(bh);
                    c.setName("C");
                    c.setUUID(Tools.generateUUID());
                    edges.add(c);
                    EdgeModel d = new EdgeModel();
                    d.setOrderNumber(3);
                    d.setSiteIntervalId(taskId);
                    d.setDesignX(dstA1[0]);
                    d.setDesignY(dstA1[1]);
                    double[] dM=mileage.coord2Mileage(dstA1[0],dstA1[1]);
                    d.setMileage(dM[0]);
                    d.setOffset(dM[1]);
                    d.setDesignH(ah);
                    d.setName("D");
                    d.setUUID(Tools.generateUUID());
                    edges.add(d);
                    //1.4 保存基面坐标
                    final int size = edges.size();
                    //先删除，后插入
                    EdgeDao edgeDao = new EdgeDaoImpl();
                    // Old edges for this task ID are deleted first, so an edit does not leave
                    // points from an earlier save next to the new ones.
                    SqlParam deleteSql = new SqlParam.Builder("EdgeModel")
                            .selection("SiteIntervalId = ?", new String[] {taskId}).build();
                    edgeDao.delete(deleteSql, null);

                    // The column order here fixes the bind indices 1–9 in the callback; changing
                    // one requires changing the other.
                    SqlParam edgeSql = new SqlParam.Builder("EdgeModel")
                            .columns(new String[] {"UUID", "Name", "DesignX", "DesignY", "DesignH", "SiteIntervalId",
                                    "OrderNumber", "Mileage", "Offset"})
                            .build();

                    // The range 0 to size selects which list entries are inserted, and the
                    // callback receives each index to pick its edge.
                    edgeDao.insertAll(edgeSql, 0, size, Strategy.REPLACE, new InsertAllCallback() {
                        @Override
                        public SQLiteStatement insertAllReal(SQLiteStatement sqLiteStatement, int index) {
                            // The edges list is final so this anonymous callback can read it.
                            EdgeModel edgeEntity = edges.get(index);
                            sqLiteStatement.bindString(1, edgeEntity.getUUID());
                            sqLiteStatement.bindString(2, edgeEntity.getName());
                            sqLiteStatement.bindDouble(3, edgeEntity.getDesignX());
                            sqLiteStatement.bindDouble(4, edgeEntity.getDesignY());
                            sqLiteStatement.bindDouble(5, edgeEntity.getDesignH());
                            sqLiteStatement.bindString(6, edgeEntity.getSiteIntervalId());
                            sqLiteStatement.bindLong(7, edgeEntity.getOrderNumber());
                            sqLiteStatement.bindDouble(8, edgeEntity.getMileage());
                            sqLiteStatement.bindDouble(9, edgeEntity.getOffset());
                            return sqLiteStatement;
                        }
                    });

                }else{
                    //2.中间模式
                    //2.1taskModel:ABCoord,确定中间点
                    taskMoudle.setAx(ax);
                    // In the else branch the given A and B become corners themselves, and C and D
                    // are derived from them.
                    taskMoudle.setAy(ay);
                    taskMoudle.setAh(ah);
                    taskMoudle.setBx(bx);
                    taskMoudle.setBy(by);
                    taskMoudle.setBh(bh);
                    //2.2计算基面坐标
                    double[] dstA = mileage.coord2Trans(method,widthEditTextStr / 2.0f,0);
                    // The A and B half-width points become C1 and C2 and the second baseline,
                    // while the full-width points become corners C and D; for example width 12
                    // gives distances of 6 and 12.
                    double[] dstB = mileage.coord2Trans(method,widthEditTextStr / 2.0f,1);
                    double[] dstA1 = mileage.coord2Trans(method, widthEditTextStr, 0);
                    double[] dstB1 = mileage.coord2Trans(method, widthEditTextStr, 1);
                    // All four corners are measured against this baseline through the half-width
                    // points, not against the A–B line.
                    Mileage four = new Mileage(dstA[0], dstA[1], dstB[0], dstB[1], startMile, endMile);

                    // Corner order matches the parallel branch: A, B, then C at the B end and D at
                    // the A end.
                    final List<EdgeModel> edges = new ArrayList<>();
                    EdgeModel a = new EdgeModel();
                    a.setOrderNumber(0);
                    a.setSiteIntervalId(taskId);
                    a.setDesignX(ax);
                    a.setDesignY(ay);
                    a.setDesignH(ah);
                    // Unlike the parallel branch, A and B keep their entered coordinates rather
                    // than transformed ones.
                    double[] aM=four.coord2Mileage(ax,ay);
                    a.setMileage(aM[0]);
                    a.setOffset(aM[1]);
                    a.setName("A");
                    a.setUUID(Tools.generateUUID());
                    edges.add(a);
                    EdgeModel b = new EdgeModel();
                    b.setOrderNumber(1);
                    b.setSiteIntervalId(taskId);
                    b.setDesignX(bx);
                    b.setDesignY(by);
                    double[] bM=four.coord2Mileage(bx,by);
                    b.setMileage(bM[0]);
                    b.setOffset(bM[1]);
                    b.setDesignH(bh);
                    b.setName("B");
                    b.setUUID(Tools.generateUUID());
                    edges.add(b);
                    EdgeModel c = new EdgeModel();
                    c.setOrderNumber(2);
                    c.setSiteIntervalId(taskId);
                    c.setDesignX(dstB1[0]);
                    c.setDesignY(dstB1[1]);
                    double[] cM=four.coord2Mileage(dstB1[0],dstB1[1]);
                    c.setMileage(cM[0]);
                    c.setOffset(cM[1]);
                    c.setDesignH(bh);
                    c.setName("C");
                    c.setUUID(Tools.generateUUID());
                    edges.add(c);
                    EdgeModel d = new EdgeModel();
                    d.setOrderNumber(3);
                    d.setSiteIntervalId(taskId);
                    d.setDesignX(dstA1[0]);
                    d.setDesignY(dstA1[1]);
                    double[] dM=four.coord2Mileage(dstA1[0],dstA1[1]);
                    d.setMileage(dM[0]);
                    d.setOffset(dM[1]);
                    d.setDesignH(ah);
                    d.setName("D");
                    d.setUUID(Tools.generateUUID());
                    edges.add(d);
                    //2.3 保存基面坐标
                    final int size = edges.size();
                    //先删除，后插入
                    EdgeDao edgeDao = new EdgeDaoImpl();
                    SqlParam deleteSql = new SqlParam.Builder("EdgeModel")
                            .selection("SiteIntervalId = ?", new String[] {taskId}).build();
                    // Same delete-then-insert as the parallel branch, keyed on the task ID.
                    edgeDao.delete(deleteSql, null);

                    SqlParam edgeSql = new SqlParam.Builder("EdgeModel")
                            .columns(new String[] {"UUID", "Name", "DesignX", "DesignY", "DesignH", "SiteIntervalId",
                                    "OrderNumber", "Mileage", "Offset"})
                            .build();

                    edgeDao.insertAll(edgeSql, 0, size, Strategy.REPLACE, new InsertAllCallback() {
                        @Override
                        public SQLiteStatement insertAllReal(SQLiteStatement sqLiteStatement, int index) {
                            EdgeModel edgeEntity = edges.get(index);
                            sqLiteStatement.bindString(1, edgeEntity.getUUID());
                            sqLiteStatement.bindString(2, edgeEntity.getName());
                            sqLiteStatement.bindDouble(3, edgeEntity.getDesignX());
                            sqLiteStatement.bindDouble(4, edgeEntity.getDesignY());
                            sqLiteStatement.bindDouble(5, edgeEntity.getDesignH());
                            sqLiteStatement.bindString(6, edgeEntity.getSiteIntervalId());
                            sqLiteStatement.bindLong(7, edgeEntity.getOrderNumber());
                            sqLiteStatement.bindDouble(8, edgeEntity.getMileage());
                            sqLiteStatement.bindDouble(9, edgeEntity.getOffset());
                            return sqLiteStatement;
                        }
                    });
                    //2.4保存任务模型
                    taskMoudle.setC1x(dstA[0]);
                    // C1 and C2 must be set before the insert below, because getContentValues is
                    // read inside that call.
                    taskMoudle.setC1y(dstA[1]);
                    taskMoudle.setC2x(dstB[0]);
                    taskMoudle.setC2y(dstB[1]);
                    // The task row is written with REPLACE, so an edit overwrites the row that has
                    // the same task ID.
                    TaskDao dao = new TaskDaoImpl();
                    SqlParam sqlParam = new SqlParam.Builder("TaskModel").build();
                    dao.insert(sqlParam,
                            Strategy.REPLACE, new InsertCallback() {
                                @Override
                                public ContentValues insertReal(int i) {
                                    return taskMoudle.getContentValues();
                                }
                            });
                }
                    //修改全局变量
                    SysOperator.setTaskId(taskId);
                    // This runs after either branch, making the saved task the current one in
                    // SysOperator, and saveConfig keeps that choice.
                    SysOperator.setTaskName(taskName);
                    SysOperator.saveConfig();
                    result = true;
                }
        }
        // Stays false on every validation failure; an exception thrown above propagates to the
        // confirm handler instead of returning.
        return result;
    }

}
