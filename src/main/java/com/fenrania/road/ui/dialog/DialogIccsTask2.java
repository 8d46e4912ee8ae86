/*
 * Shows a full-screen list of task beans and, when one is tapped, turns it into a local task. It
 * parses the bean's four corner points, derives width, midpoints and elevation, and writes a
 * TaskModel, four EdgeModel corner rows and a StorehouseModel through the DAOs before handing the
 * models to the caller's callback. Callers set the machine width, callback and beans, then call
 * show(). Beans added before the view is built reach the adapter through the shared mList. A
 * static isShow flag, shared by every instance, stops show() from stacking a second dialog and is
 * cleared on dismiss or destroy.
 */
package com.fenrania.road.ui.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteStatement;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespIccsTaskBean2;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.dao.EdgeDao;
import com.tj.cn.baseframework.dao.StorehouseDao;
import com.tj.cn.baseframework.dao.TaskDao;
import com.tj.cn.baseframework.dao.impl.EdgeDaoImpl;
import com.tj.cn.baseframework.dao.impl.StorehouseDaoImpl;
import com.tj.cn.baseframework.dao.impl.TaskDaoImpl;
import com.tj.cn.baseframework.po.EdgeModel;
import com.tj.cn.baseframework.po.StorehouseModel;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.track.base.module.Point3D;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.vo.LayerTypeEnum;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.adapter.IccsTaskAdapter2;

import java.util.ArrayList;
import java.util.List;

public class DialogIccsTask2 extends DialogFragment {
    private static final String TAG = "DialogIccsTask2";
    /**
     * Static, so it is shared by all instances of this class; show() sets it, and dismissDialog()
     * and onDestroy() clear it.
     */
    private static boolean isShow = false;
    private DialogIccsTaskCallBack mCallBack;
    private Dialog dialog;
    private ListView mLvMachines;
    private IccsTaskAdapter2 mAdapter;
    /**
     * Width covered by one machine pass, in the same unit as the road width; it divides the road
     * width to get rccRound and stays 0 unless setMachineWidth is called first.
     */
    private float machineWidth;

    public void setMachineWidth(float machineWidth) {
        this.machineWidth = machineWidth;
    }

    public interface DialogIccsTaskCallBack {
        void setTaskInfo(int position, TaskModel taskModel, StorehouseModel storehouseModel);
    }

    public void setCallBack(DialogIccsTaskCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * This same list object is given to the adapter in initView, so beans appended before the view
     * is built show up in the list.
     */
    private List<RespIccsTaskBean2.TaskListBean> mList = new ArrayList<>();

    /**
     * Appends rather than replaces, so repeated calls add up; null beans are dropped.
     */
    public void setDataBeans(RespIccsTaskBean2.TaskListBean dataBeans) {
        if (dataBeans != null) mList.add(dataBeans);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_iccstask, container);
        initView(inflate);
        return inflate;
    }

    private void initView(View inflate) {
        mLvMachines = (ListView) inflate.findViewById(R.id.lv_tasks_dialog_iccstask);
        mAdapter = new IccsTaskAdapter2(getContext(), mList);
        mLvMachines.setAdapter(mAdapter);
        mLvMachines.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception from here on is caught: a missing point, layer or extra, fewer
                // than four corners, or an unparsable number. The catch reports null models to the
                // callback, and the finally block always closes the dialog.
                final RespIccsTaskBean2.TaskListBean bean = mList.get(position);
                try {
                    String taskName = bean.getTaskCode() == null ? "" : bean.getTaskCode();
                    // The task id joins the point and layer ids, e.g. point 12 and layer 3 give
                    // "12-3"; it also keys the edge rows and starts the storehouse interval id.
                    final String taskId = bean.getPoint().getPointId() + "-" + bean.getLayer().getLayerId();
                    final String ranges = bean.getExtra().getLocationRange();
                    // The range is read as "x,y,z" corners separated by ";"; an entry without
                    // exactly three comma parts becomes the origin instead of failing.
                    String[] points = ranges.split(";");
                    List<Point3D> pts = new ArrayList<>(4);
                    for (String value : points) {
                        String[] postion = value.split(",");
                        Point3D pt = new Point3D();
                        if (postion.length == 3) {
                            pt.setX(Tools.checkNumber(postion[0]));
                            pt.setY(Tools.checkNumber(postion[1]));
                            pt.setZ(Tools.checkNumber(postion[2]));
                        } else {
                            pt.setX(0);
                            pt.setY(0);
                            pt.setZ(0);
                        }
                        pts.add(pt);
                    }

                    // Only the first four corners are used: extra entries are ignored, and fewer
                    // than four throw IndexOutOfBoundsException, which goes to the catch.
                    final Point3D pt1 = pts.get(0);
                    final Point3D pt2 = pts.get(1);
                    final Point3D pt3 = pts.get(2);
                    final Point3D pt4 = pts.get(3);

                    // Road width is the planar distance between the first two corners, e.g. (0,0)
                    // and (3,4) give 5; heights are ignored here.
                    float widthEditTextStr = (float) (Math.sqrt(Math.pow(pt1.x - pt2.x, 2) + Math.pow(pt1.y - pt2.y, 2)));

                    // A is the midpoint of corners one and two, e.g. (0,0,10) and (3,4,12) give
                    // (1.5, 2, 11); B does the same for corners three and four.
                    final double ax = (pt1.x + pt2.x) / 2;
                    final double ay = (pt1.y + pt2.y) / 2;
                    final double ah = (pt1.z + pt2.z) / 2;
                    //B点取C、D两点的中点
                    final double bx = (pt3.x + pt4.x) / 2;
                    final double by = (pt3.y + pt4.y) / 2;
                    final double bh = (pt3.z + pt4.z) / 2;

                    final String StartDk = Tools.dkGetDk(bean.getStartMile());
                    final String EndDk = Tools.dkGetDk(bean.getEndMile());
                    final float startMile = Tools.dkGetMile(bean.getStartMile());
                    final float endMile = Tools.dkGetMile(bean.getEndMile());

                    final TaskModel taskMoudle = new TaskModel();
                    taskMoudle.setTaskId(taskId); //任务ID = （点ID + 层ID）
                    taskMoudle.setTaskName(taskName); //  文字描述
                    taskMoudle.setSiteCode(SysOperator.getSiteId());    //工点ID
                    taskMoudle.setStartDk(StartDk);
                    taskMoudle.setEndDk(EndDk);
                    taskMoudle.setRod(2);   //轨数
                    taskMoudle.setStartMile(startMile);
                    taskMoudle.setEndMile(endMile);
                    taskMoudle.setRoadWidth(widthEditTextStr); //宽度
                    taskMoudle.setCreateTime(NTP.currentTimeMillis()); // 设置时间
                    taskMoudle.setTaskState(0);
                    // The mean of the two midpoint heights, which equals the mean of all four
                    // corner heights.
                    taskMoudle.setElevation((float) ((ah + bh) / 2));
                    // Taken from the parsed mileages, so it is negative when the end mile is below
                    // the start mile.
                    float roadLength = endMile - startMile;
                    taskMoudle.setRoadLength(roadLength);
                    taskMoudle.setAx(ax);
                    taskMoudle.setAy(ay);
                    taskMoudle.setAh(ah);
                    taskMoudle.setBx(bx);
                    taskMoudle.setBy(by);
                    taskMoudle.setBh(bh);
                    // C1 and C2 reuse the A and B midpoints rather than separate points.
                    taskMoudle.setC1x(ax);
                    taskMoudle.setC1y(ay);
                    taskMoudle.setC2x(bx);
                    taskMoudle.setC2y(by);
                    TaskDao dao = new TaskDaoImpl();
                    SqlParam sqlParam = new SqlParam.Builder("TaskModel").build();
                    // With REPLACE, a row that clashes on a unique key is overwritten rather than
                    // rejected, so tapping the same bean again does not fail the insert.
                    dao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int position) {
                            return taskMoudle.getContentValues();
                        }
                    });

                    // The corners become edges A to D in input order, numbered 0 to 3. A and B
                    // take height ah and C and D take bh, so each pair shares its midpoint height.
                    final List<EdgeModel> edges = new ArrayList<>();
                    EdgeModel a = new EdgeModel();
                    a.setOrderNumber(0);
                    a.setSiteIntervalId(taskId);
                    a.setDesignX(pt1.x);
                    a.setDesignY(pt1.y);
                    a.setDesignH(ah);
                    a.setName("A");
                    a.setUUID(Tools.generateUUID());
                    edges.add(a);

                    EdgeModel b = new EdgeModel();
                    b.setOrderNumber(1);
                    b.setSiteIntervalId(taskId);
                    b.setDesignX(pt2.x);
                    b.setDesignY(pt2.y);
                    b.setDesignH(ah);
                    b.setName("B");
                    b.setUUID(Tools.generateUUID());
                    edges.add(b);

                    EdgeModel c = new EdgeModel();
                    c.setOrderNumber(2);
                    c.setSiteIntervalId(taskId);
                    c.setDesignX(pt3.x);
                    c.setDesignY(pt3.y);
                    c.setDesignH(bh);
                    c.setName("C");
                    c.setUUID(Tools.generateUUID());
                    edges.add(c);

                    EdgeModel d = new EdgeModel();
                    d.setOrderNumber(3);
                    d.setSiteIntervalId(taskId);
                    d.setDesignX(pt4.x);
                    d.setDesignY(pt4.y);
                    d.setDesignH(bh);
                    d.setName("D");
                    d.setUUID(Tools.generateUUID());
                    edges.add(d);

                    int size = edges.size();

                    EdgeDao edgeDao = new EdgeDaoImpl();
                    // This column order fixes bind positions 1 to 9 in the callback below, so the
                    // two must change together.
                    SqlParam edgeSql = new SqlParam.Builder("EdgeModel")
                            .columns(new String[]{"UUID", "Name", "DesignX", "DesignY","DesignH",
                                    "SiteIntervalId", "OrderNumber", "Mileage", "Offset"})
                            .build();

                    SqlParam edgeDel = new SqlParam.Builder("EdgeModel")
                            .selection("SiteIntervalId = ?", new String[]{taskId})
                            .build();
                    // Existing edges for this task id are deleted first, so a re-selected task
                    // ends with exactly these four rows and none from an earlier import.
                    edgeDao.delete(edgeDel, null);
                    // Inserts positions 0 to size-1, and the callback binds one EdgeModel per
                    // position.
                    edgeDao.insertAll(edgeSql, 0, size, Strategy.REPLACE,
                            new InsertAllCallback() {
                                @Override
                                public SQLiteStatement insertAllReal(SQLiteStatement statement, int pos) {
                                    EdgeModel model = edges.get(pos);
                                    statement.bindString(1, model.getUUID());
                                    statement.bindString(2, model.getName());
                                    statement.bindDouble(3, model.getDesignX());
                                    statement.bindDouble(4, model.getDesignY());
                                    statement.bindDouble(5, model.getDesignH());
                                    statement.bindString(6, model.getSiteIntervalId());
                                    statement.bindLong(7, model.getOrderNumber());
                                    statement.bindDouble(8, model.getMileage());
                                    statement.bindDouble(9, model.getOffset());
                                    return statement;
                                }
                            });
                    final StorehouseModel storehouseModel = new StorehouseModel();
                    storehouseModel.setStorehouseState(0);
                    // Extends the task id with the raw start and end mile values, e.g. "12-3-"
                    // followed by both miles joined with "-".
                    String siteInervalId = taskId + "-" + bean.getStartMile() + "-" + bean.getEndMile();
                    storehouseModel.setSiteIntervalId(siteInervalId);
                    storehouseModel.setTaskId(taskMoudle.getTaskId());
                    storehouseModel.setTaskName(taskMoudle.getTaskName());
                    storehouseModel.setStartH((float) taskMoudle.getAh());
                    storehouseModel.setEndH((float) taskMoudle.getBh());
                    int layer = bean.getLayer().getLayerId();
                    // The extra's position code picks the layer type; its name plus the material
                    // type form the storehouse name, and its code sets the roller layer.
                    LayerTypeEnum layerTypeEnum = LayerTypeEnum.int2Mode(bean.getExtra().getPosition());
                    String layerType = layerTypeEnum.getName();
                    storehouseModel.setStorehouseName(layerType + "-" + bean.getExtra().getMaterialType());
                    storehouseModel.setRollerLayer(layerTypeEnum.getCode());
                    storehouseModel.setLayerNumber(layer);
                    float roadWidth = taskMoudle.getRoadWidth();
                    storehouseModel.setRoadWidth(roadWidth);
                    storehouseModel.setCreateTime(NTP.currentTimeMillis());
                    float deviceWidth = machineWidth;
                    // Passes needed to cover the width, rounded up, e.g. width 5 with machine
                    // width 2 gives ceil(2.5) = 3. With machine width 0, the float division yields
                    // Infinity and the cast gives Integer.MAX_VALUE.
                    int rccRound = (int) Math.ceil(roadWidth / deviceWidth);
                    storehouseModel.setRccRound(rccRound);
                    RespIccsTaskBean2.TaskListBean.ProcessBean processBean = bean.getProcess();
                    // Targets are set only when the bean has process data. A non-numeric
                    // total-times or vcv string throws NumberFormatException, which reaches the
                    // catch after the task and edge rows are already written.
                    if (processBean != null) {
                        int targetPassCount = Integer.parseInt(processBean.getExtra().getTotalTimes());
                        storehouseModel.setTargetPassCount(targetPassCount);
                        float targetVcv = Float.parseFloat(processBean.getExtra().getVcv());
                        storehouseModel.setTargetVcv(targetVcv);
                    }

                    // The storehouse insert and the success callback run only when the base
                    // database component is registered; without it neither happens, though the
                    // dialog still closes.
                    BaseDbComponent component = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
                    StorehouseDao storehouseDao = new StorehouseDaoImpl();
                    if (component != null) {
                        SqlParam sql = new SqlParam.Builder("StorehouseModel").build();
                        storehouseDao.insert(sql, Strategy.REPLACE, new InsertCallback() {
                            @Override
                            public ContentValues insertReal(int position) {
                                return storehouseModel.getContentValues();
                            }
                        });
                        // mCallBack must be set before the user taps a row.
                        mCallBack.setTaskInfo(position, taskMoudle, storehouseModel);

                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage() + "");
                    mCallBack.setTaskInfo(position, null, null);
                } finally {
                    // Runs after success, failure and the missing-database path alike.
                    dismissDialog();
                }
            }
        });
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-title feature is requested here because requestFeature must come before content
        // is added; ColorDrawable(0) is fully transparent, so only the layout's own drawing shows.
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Dims what lies behind to half and stretches the window to the full display width and
        // height; any failure is printed and the dialog keeps its default size.
        try {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0.5f;
            windowParams.y = window.getWindowManager().getDefaultDisplay().getWidth();
            window.setAttributes(windowParams);
            Dialog dialog = getDialog();
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                dialog.getWindow().setLayout((int) (dm.widthPixels * 1), (int) (dm.heightPixels * 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog() {
        // isShow is reset only when a showing dialog is actually dismissed here.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
        // Prevents a second dialog while one is open; it relies on the activity held in BaseApp
        // being set.
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the flag even when the dialog was closed by a back press or an outside touch,
        // which do not go through dismissDialog().
        isShow = false;
        super.onDestroy();
    }
}
