/*
 * Shows a full-screen list of remote task beans and, when one is tapped, turns it into local
 * database records before closing. The tap handler reads four corner points from the bean's range
 * string and derives the road width, the two centreline end points and their heights. It writes a
 * TaskModel, replaces that task's four EdgeModel rows, builds a StorehouseModel with pass targets
 * and saves it when the base database component exists, then passes both models to the callback.
 * Callers set the data, the callback and the machine width before show(); a static flag stops a
 * second copy from opening until dismissal or destruction.
 */
package com.fenrania.road.ui.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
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
import com.tj.cn.baseframework.bean.RespIccsTaskBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.dao.EdgeDao;
import com.tj.cn.baseframework.dao.RoadModelDao;
import com.tj.cn.baseframework.dao.StorehouseDao;
import com.tj.cn.baseframework.dao.TaskDao;
import com.tj.cn.baseframework.dao.impl.EdgeDaoImpl;
import com.tj.cn.baseframework.dao.impl.RoadModelDaoImpl;
import com.tj.cn.baseframework.dao.impl.StorehouseDaoImpl;
import com.tj.cn.baseframework.dao.impl.TaskDaoImpl;
import com.tj.cn.baseframework.po.EdgeModel;
import com.tj.cn.baseframework.po.RoadModel;
import com.tj.cn.baseframework.po.StorehouseModel;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.track.base.module.Point3D;
import com.tj.cn.commonutils.utils.MileUtil;
import com.tj.cn.commonutils.utils.Mileage4Road;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.vo.LayerTypeEnum;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.adapter.IccsTaskAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DialogIccsTask extends DialogFragment
{
    /**
     * Used both as the log tag and as the fragment tag passed to the fragment manager in show().
     */
    private static final String TAG = "DialogIccsTask";

    /**
     * The adapter is built on this list in initView, so setDataBeans must run before the view is
     * created for its data to appear; item clicks index into it by position.
     */
    private List<RespIccsTaskBean.TaskListBean> mList = new ArrayList<>();
    /**
     * 避免连续多次点击导致创建多个相同的DialogIccsTask的标识符
     */
    private static boolean isShow = false;
    /**
     * 主窗口
     */
    private Dialog dialog;
    /**
     * 任务显示列表
     */
    private ListView mLvMachines;

    private IccsTaskAdapter mAdapter;

    /**
     * Divisor for the storehouse round count. If it is left at 0, a positive road width divided by
     * it is infinite and the int cast yields Integer.MAX_VALUE.
     */
    private float machineWidth ;

    private DialogIccsTaskCallBack mCallBack;

    public void setMachineWidth(float machineWidth) {
        this.machineWidth = machineWidth;
    }

    /**
     * Receives the clicked position with the built task and storehouse, or two nulls when building
     * them threw.
     */
    public interface DialogIccsTaskCallBack
    {
        void setTaskInfo(int position, TaskModel taskManager, StorehouseModel storehouseModel);
    }

    /**
     * Must be set before any item is clicked, because both the success path and the failure path
     * call it.
     */
    public void setCallBack(DialogIccsTaskCallBack callBack)
    {
        mCallBack = callBack;
    }

    /**
     * A null argument keeps the current list; otherwise the given list object itself is stored,
     * not copied.
     */
    public void setDataBeans(List<RespIccsTaskBean.TaskListBean> dataBeans)
    {
        if(dataBeans != null)
            mList = dataBeans;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View inflate = inflater.inflate(R.layout.dialog_iccstask, container);
        initView(inflate);

        return inflate;
    }

    private void initView(View inflate)
    {
        mLvMachines = (ListView) inflate.findViewById(R.id.lv_tasks_dialog_iccstask);

        mAdapter = new IccsTaskAdapter(getContext(), mList);

        mLvMachines.setAdapter(mAdapter);

        mLvMachines.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Any null nested object on the bean (point, layer, extra, range) throws here or
                // below and ends in the catch block.
                RespIccsTaskBean.TaskListBean bean = mList.get(position);
                try {
                    String taskName = bean.getTaskCode() == null ? "" : bean.getTaskCode();
                    // The id depends only on point id and layer id (point 12 and layer 3 give
                    // "12-3"). Re-importing the same pair therefore overwrites the same task and
                    // edge rows.
                    String taskId = bean.getPoint().getPointId() + "-" + bean.getLayer().getLayerId();
                    // The range holds semicolon-separated "x,y,z" triples. An entry without
                    // exactly three parts becomes the origin point. Fewer than four entries make
                    // the pts.get calls below throw, which the catch block reports.
                    String ranges = bean.getExtra().getRange().trim();
                    String[] points = ranges.split(";");
                    List<Point3D> pts = new ArrayList<>(4);
                    for (int i = 0; i < points.length; i++) {
                        String value = points[i];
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
                    // pt1 and pt2 form one end of the section and pt3 and pt4 the other; only the
                    // first four entries are used.
                    Point3D pt1 = pts.get(0);
                    Point3D pt2 = pts.get(1);
                    Point3D pt3 = pts.get(2);
                    Point3D pt4 = pts.get(3);
                    // Plan distance between the first two corners, taken as road width. For
                    // example, (0,0) and (3,4) give 5.
                    float widthEditTextStr = (float) Math.sqrt(Math.pow(pt1.x - pt2.x, 2) + Math.pow(pt1.y - pt2.y, 2));
                    // A is the midpoint of the first pair and B the midpoint of the second; each
                    // height is the mean of its pair's z values.
                    double ax = (pt1.x + pt2.x) / 2.0;
                    double ay = (pt1.y + pt2.y) / 2.0;
                    double ah = (pt1.z + pt2.z) / 2.0;
                    double bx = (pt3.x + pt4.x) / 2.0;
                    double by = (pt3.y + pt4.y) / 2.0;
                    double bh = (pt3.z + pt4.z) / 2.0;
                    // Each mile string is split by Tools into its chainage prefix and numeric
                    // mile.
                    String StartDk = Tools.dkGetDk(bean.getStartMile());
                    String EndDk = Tools.dkGetDk(bean.getEndMile());
                    float startMile = Tools.dkGetMile(bean.getStartMile());
                    float endMile = Tools.dkGetMile(bean.getEndMile());
                    final TaskModel taskMoudle = new TaskModel();
                    taskMoudle.setTaskId(taskId);
                    taskMoudle.setTaskName(taskName);
                    taskMoudle.setSiteCode(SysOperator.getSiteId());
                    taskMoudle.setStartDk(StartDk);
                    taskMoudle.setEndDk(EndDk);
                    taskMoudle.setRod(2);
                    taskMoudle.setStartMile(startMile);
                    taskMoudle.setEndMile(endMile);
                    taskMoudle.setRoadWidth(widthEditTextStr);
                    taskMoudle.setCreateTime(NTP.currentTimeMillis());
                    taskMoudle.setTaskState(0);
                    // Overall elevation is the mean of the two end heights.
                    taskMoudle.setElevation((float) ((ah + bh) / 2.0));

                    float roadLength = bean.getLength();
                    taskMoudle.setRoadLength(roadLength);
                    taskMoudle.setAx(ax);
                    taskMoudle.setAy(ay);
                    taskMoudle.setAh(ah);
                    taskMoudle.setBx(bx);
                    taskMoudle.setBy(by);
                    taskMoudle.setBh(bh);
                    // The control points equal the end points, so the stored centreline is a
                    // straight segment from A to B.
                    taskMoudle.setC1x(ax);
                    taskMoudle.setC1y(ay);
                    taskMoudle.setC2x(bx);
                    taskMoudle.setC2y(by);
                    TaskDao dao = new TaskDaoImpl();
                    SqlParam sqlParam = new SqlParam.Builder("TaskModel").build();
                    // REPLACE lets a task with the same id overwrite the earlier row.
                    dao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int position) {
                            return taskMoudle.getContentValues();
                        }
                    });
                    // The four corners become edges A to D with order numbers 0 to 3. A and B take
                    // the height ah and C and D take bh, not their own z values.
                    final List<EdgeModel> edges = new ArrayList<>();
                    EdgeModel A = new EdgeModel();
                    A.setOrderNumber(0);
                    A.setSiteIntervalId(taskId);
                    A.setDesignX(pt1.x);
                    A.setDesignY(pt1.y);
                    A.setDesignH(ah);
                    A.setName("A");
                    A.setUUID(Tools.generateUUID());
                    edges.add(A);
                    EdgeModel B = new EdgeModel();
                    B.setOrderNumber(1);
                    B.setSiteIntervalId(taskId);
                    B.setDesignX(pt2.x);
                    B.setDesignY(pt2.y);
                    B.setDesignH(ah);
                    B.setName("B");
                    B.setUUID(Tools.generateUUID());
                    edges.add(B);
                    EdgeModel C = new EdgeModel();
                    C.setOrderNumber(2);
                    C.setSiteIntervalId(taskId);
                    C.setDesignX(pt3.x);
                    C.setDesignY(pt3.y);
                    C.setDesignH(bh);
                    C.setName("C");
                    C.setUUID(Tools.generateUUID());
                    edges.add(C);
                    EdgeModel D = new EdgeModel();
                    D.setOrderNumber(3);
                    D.setSiteIntervalId(taskId);
                    D.setDesignX(pt4.x);
                    D.setDesignY(pt4.y);
                    D.setDesignH(bh);
                    D.setName("D");
                    D.setUUID(Tools.generateUUID());
                    edges.add(D);
                    int size = edges.size();
                    EdgeDao edgeDao = new EdgeDaoImpl();
                    // The column order here must match bind indices 1 to 9 in the callback below.
                    SqlParam edgeSql = new SqlParam.Builder("EdgeModel").columns(new String[]{"UUID", "Name", "DesignX","DesignY", "DesignH", "SiteIntervalId", "OrderNumber", "Mileage", "Offset"}).build();
                    SqlParam edgeDel = new SqlParam.Builder("EdgeModel").selection("SiteIntervalId = ?", new String[]{taskId}).build();
                    // Old edges for this task are removed first. New rows get fresh UUIDs, so
                    // REPLACE alone would not overwrite them and stale corners would remain.
                    edgeDao.delete(edgeDel, null);
                    // Binds one prepared statement per edge, for positions 0 to size-1.
                    edgeDao.insertAll(edgeSql, 0, size, Strategy.REPLACE, new InsertAllCallback() {
                        @Override
                        public SQLiteStatement insertAllReal(SQLiteStatement statement, int position) {
                            EdgeModel model = edges.get(position);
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
                    // Unlike taskId, this id also carries the raw start and end mile strings, so
                    // different mile spans of one task get separate storehouse ids.
                    String siteInervalId = taskId + "-" + bean.getStartMile() + "-" + bean.getEndMile();
                    storehouseModel.setSiteIntervalId(siteInervalId);
                    storehouseModel.setTaskId(taskMoudle.getTaskId());
                    storehouseModel.setTaskName(taskMoudle.getTaskName());
                    storehouseModel.setStartH((float) taskMoudle.getAh());
                    storehouseModel.setEndH((float) taskMoudle.getBh());
                    int layer = bean.getLayer().getLayerId();
                    // The position code selects a layer type; its name joined with the material
                    // type forms the storehouse name, and its code becomes the roller layer.
                    LayerTypeEnum layerTypeEnum = LayerTypeEnum.code2int(bean.getExtra().getPosition());
                    String layerType = layerTypeEnum.getName();
                    storehouseModel.setStorehouseName(layerType + "-" + bean.getExtra().getMaterialType());
                    storehouseModel.setRollerLayer(layerTypeEnum.getCode());
                    storehouseModel.setLayerNumber(layer);
                    float roadWidth = taskMoudle.getRoadWidth();
                    storehouseModel.setRoadWidth(roadWidth);
                    storehouseModel.setCreateTime(NTP.currentTimeMillis());
                    float deviceWidth = machineWidth;
                    // Number of machine passes needed to cover the width. For example, width 7.5
                    // with machine width 2.0 gives 3.75, rounded up to 4.
                    int rccRound = (int) Math.ceil(roadWidth / deviceWidth);
                    storehouseModel.setRccRound(rccRound);
                    // Only the first process entry supplies the target pass count and VCV; with no
                    // entries, those fields keep their defaults.
                    List<RespIccsTaskBean.TaskListBean.ProcessBean> processBeanList = bean.getProcess();
                    if(processBeanList != null && processBeanList.size() > 0)
                    {
                        RespIccsTaskBean.TaskListBean.ProcessBean processBean = bean.getProcess().get(0);
                        if(processBean != null)
                        {
                            int targetPassCount = processBean.getExtra().getTotalTimes();
                            storehouseModel.setTargetPassCount(targetPassCount);
                            float targetVcv = processBean.getExtra().getVcv();
                            storehouseModel.setTargetVcv(targetVcv);
                        }
                    }
                    // The storehouse is saved and the callback fired only when the base database
                    // component is found. Without it, the dialog just closes, although the task
                    // and edges have already been written.
                    BaseDbComponent component = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
                    StorehouseDao storehouseDao =  new StorehouseDaoImpl();
                    if(component != null)
                    {
                        SqlParam sql = new SqlParam.Builder("StorehouseModel").build();
                        storehouseDao.insert(sql, Strategy.REPLACE, new InsertCallback() {
                            @Override
                            public ContentValues insertReal(int position) {
                                return storehouseModel.getContentValues();
                            }
                        });
                        mCallBack.setTaskInfo(position, taskMoudle, storehouseModel);
                    }
                } catch (Exception ex) {
                    // The task and edge rows written before the exception stay in the database;
                    // the callback only learns of the failure through the nulls.
                    Log.e(TAG, ex.getMessage()+ "");
                    mCallBack.setTaskInfo(position, null, null);
                } finally {
                    // Runs on success, failure and the no-database case alike, so every tap closes
                    // the dialog.
                    dismissDialog();
                }
            }
        });
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        dialog = super.onCreateDialog(savedInstanceState);
        // Must be requested before content is added to the window, which is why it happens here,
        // before the view is attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 点击空白也可以回退事件
        dialog.setCanceledOnTouchOutside(true);
        // Lets the back key close the dialog as well as a touch outside it.
        setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }


    @Override
    public void onStart() {
        super.onStart();
        try {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams wlp = window.getAttributes();
            // Dims the content behind the dialog to half strength, and sets the vertical offset to
            // the display width.
            wlp.dimAmount = 0.5f;
            wlp.y = window.getWindowManager().getDefaultDisplay().getWidth();
            window.setAttributes(wlp);

            Dialog dialog = getDialog();
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Sizes the window to the full display width and height, so the layout fills the
                // screen.
                dialog.getWindow().setLayout((int) (1*dm.widthPixels), (int) (1*dm.heightPixels));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭对话框
     */
    public void dismissDialog()
    {
        // isShow is cleared only when the dialog was actually showing; other dismissal paths rely
        // on onDestroy to clear it.
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
            isShow = false;
        }
    }

    /**
     * 展示对话框
     */
    public void show()
    {
        // Blocks a repeated show while any instance is marked as shown, because the flag is
        // static.
        if (!isShow)
        {
            // Always uses the fragment manager of the activity held in BaseApp.activity.
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy()
    {
        // Covers dismissal by back key or outside touch, which bypasses dismissDialog(), so the
        // next show() is not blocked.
        isShow = false;
        super.onDestroy();
    }

    /**
     * Returns null when fewer than two road rows exist or when reading or parsing throws.
     */
    private Mileage4Road buildMileage() {
        Mileage4Road mileage = null;
        try {
            RoadModelDao dao = new RoadModelDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder("Road").build();
            List<RoadModel> models = dao.queryAll(sqlParam);
            if (models.size() >= 2) {
                // Sorts road points by numeric mile value in ascending order, so adjacent entries
                // are neighbours along the road.
                Collections.sort(models, new Comparator<RoadModel>() {
                    @Override
                    public int compare(RoadModel nextModel, RoadModel curModel)
                    {
                        String cur = curModel.getMile();
                        String next = nextModel.getMile();
                        return Double.compare(MileUtil.toValue(next), MileUtil.toValue(cur));   //基本排序按小到大排
                    }
                });
                mileage = new Mileage4Road();
                // Each consecutive pair becomes one segment from its plan coordinates and miles.
                // For example, points at miles 0, 100 and 250 give segments 0 to 100 and 100 to
                // 250.
                for (int i = 1; i < models.size(); i++) {
                    RoadModel start = models.get(i-1);//路线起点
                    double ns = start.getCx();
                    double es = start.getCy();
                    float ms = (float) MileUtil.toValue(start.getMile());
                    RoadModel end = models.get(i);
                    double ne = end.getCx();
                    double ee = end.getCy();
                    float me = (float) MileUtil.toValue(end.getMile());
                    mileage.addLine(ns, es, ne, ee, ms, 0, me, 0);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "buildMileage Exception:" + e.getMessage());
        }
        return mileage;
    }
}
