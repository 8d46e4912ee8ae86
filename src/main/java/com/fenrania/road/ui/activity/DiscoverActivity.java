/*
 * Builds a list of correlation items for one report, each item copied from one grid cell. The
 * report is identified by the LAYER extra. On start, LoadCorr reads the saved CorrModel rows into
 * corrDatas, which backs the list; tapping an item edits it and a long press deletes it. The map
 * reports each selection through _listener, which routes it via _handler to fill the read-outs and
 * set currentRaster; the two search tasks (by row and column, or by north/east coordinates) pass
 * the cell they pick to mapView.setSelectedGrid. The add button copies currentRaster into a new
 * stored item, while LoadTask fills the map with every cell of one pass, coloured by pass count or
 * by a target vibration value.
 */
package com.fenrania.road.ui.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.crcs.CrcsRaster;
import com.tj.cn.baseframework.bus.db.GridDbComponent;
import com.tj.cn.baseframework.bus.tile.base.base.PassCountFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.base.VcvFieldHelper;
import com.tj.cn.baseframework.dao.TaskDao;
import com.tj.cn.baseframework.dao.impl.CorrDataItemDaoImpl;
import com.tj.cn.baseframework.dao.impl.TaskDaoImpl;
import com.tj.cn.baseframework.po.CorrDataItemModel;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.utils.Mileage;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.fenrania.road.R;
import com.fenrania.road.ui.adapter.DiscoverAdapter;
import com.fenrania.road.ui.callback.DialogCallBack;
import com.fenrania.road.ui.dialog.DialogTip;
import com.fenrania.road.ui.dialog.EditCorrItemDialog;
import com.fenrania.road.ui.view.MapContrl;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>相关性数据查找界面。</p>
 */

public class DiscoverActivity extends TitledActivity {

  private static final String TAG = "DiscoverActivity";
  /**
   * Intent extra keys read in onCreate: LAYER holds the report id used in every CorrModel and grid
   * query, TASK the TaskModel id that supplies the road geometry, and ISEVEN the row layout flag
   * used by caculateRow and passed to the map.
   */
  public static final String LAYER = "LAYER";
  public static final String TASK = "TASK";
  public static final String ISEVEN = "ISEVEN";
  /**
   * Divisors that turn a mileage into a column index (caculateCol, minCol) and a lateral offset
   * into a row index (caculateRow); with COL at 0.5, a mileage of 1.2 becomes column 3.
   */
  private static final float COL = 0.5f;
  private static final float ROW = 2.0f;
  private MapContrl mapView;
  private Button btn_AddItem;

  private TextView tv_selectedVcv;
  private TextView tv_selectedFre;
  private TextView tv_selectedRow;
  private TextView tv_selectedCol;
  private TextView tv_selectedPass;
  private EditText et_Pn;
  private EditText et_Pv;
  private EditText etEast;
  private EditText etNorth;

  private DiscoverAdapter discoverAdapter;
  private Button btn_ZoomIn;
  private Button btn_ZoomOut;
  private Button btn_ZoomLocation;
  private Button btn_Find;
  private Button btn_Find2;
  /**
   * Report id from the LAYER extra; it is stored as ReportUuid on each new item and passed to
   * every grid query.
   */
  private String siteIntervalId;
  private String taskId;
  private Button btnSearch;
  private EditText etRow;
  private EditText etCol;
  private Button btnSearch2;
  /**
   * From the ISEVEN extra; it selects one of the two row formulas in caculateRow and is handed to
   * the map together with the loaded data.
   */
  private boolean isEven=false;
  /**
   * Backing list of the adapter, which holds this same object, so every change here is followed by
   * notifyDataSetChanged. Its size also sets the order number of a new item.
   */
  private ArrayList<CorrDataItemModel> corrDatas=new ArrayList<CorrDataItemModel>();
  /**
   * Set directly in the map listener, before _handler has updated currentRaster, which is why the
   * add button checks both.
   */
  private boolean isSelect=false;
  /**
   * Cell currently shown in the read-outs; only _handler sets or clears it, on the main thread,
   * and the add button reads it.
   */
  private CrcsRaster currentRaster;
  /**
   * Progress HUD shared by the two map-loading buttons; the search buttons and initData each
   * create their own local one.
   */
  private KProgressHUD dialog;

  @RequiresApi(api = 24)
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_discover);
    setTitle(true, getResources().getString(R.string.correlation_discover), false, false);
    // Extras are read before initView and initData because the click listeners and LoadCorr both
    // use siteIntervalId and taskId.
    siteIntervalId = getIntent().getStringExtra(LAYER);
    taskId = getIntent().getStringExtra(TASK);
    isEven=getIntent().getBooleanExtra(ISEVEN,false);
    initView();
    initData();
  }

  private void initView() {
    LinearLayout mBack = (LinearLayout) findViewById(R.id.ll_back);
    mBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        // Returns result code 2 with an empty intent to the starting activity, then closes.
        setResult(2, intent);
        finish();
      }
    });
    etNorth =(EditText)findViewById(R.id.et_north_discovery);
    etEast =(EditText)findViewById(R.id.et_east_discovery);
        btnSearch =(Button)findViewById(R.id.btn_search_discovery);
        btnSearch.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The pass field is required even for a coordinate search, because LoadGridWithPv uses
            // it to choose which pass of the found cell to select; 0 picks the highest pass.
            String strPn = et_Pn.getText().toString();
            if (TextUtils.isEmpty(strPn)) {
              ToastUtil.showMsg("请选择层位");
              return;
            }
            String strNorth = etNorth.getText().toString();
            String strEast = etEast.getText().toString();
            if (TextUtils.isEmpty(strNorth)||TextUtils
                .isEmpty(strEast)) {
              ToastUtil.showMsg("请填写坐标值");
              return;
            }
            // Text that does not parse as a number is rejected the same way as an empty field.
            int pn;
            double north;
            double east;
            try {
              pn = Integer.parseInt(strPn);
              north=Double.parseDouble(strNorth);
              east=Double.parseDouble(strEast);
            } catch (NumberFormatException e) {
              ToastUtil.showMsg("请填写坐标值");
              return;
            }
            KProgressHUD dialog = KProgressHUD.create(DiscoverActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.main_await))
                .setDetailsLabel(getString(R.string.main_data_loading));
            // North and east are passed in that order; doInBackground reads params[0] as north and
            // params[1] as east.
            LoadGridWithPv loadGridWithPv = new LoadGridWithPv(taskId,siteIntervalId, pn, dialog);
            loadGridWithPv.execute(north,east);
          }
        });

    mapView =(MapContrl)findViewById(R.id.mapView_discovery);
    // Map selections arrive through _listener, which forwards them to _handler.
    mapView.setListener(_listener);

    et_Pn=(EditText)findViewById(R.id.et_pn_discovery);
    ListView lv_datas=(ListView)findViewById(R.id.lv__discovery);
    discoverAdapter=new DiscoverAdapter(corrDatas,this,1);
    lv_datas.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is captured now, so the delete callback removes this object rather than
        // whatever sits at this position later.
        final CorrDataItemModel data = corrDatas.get(position);
        final DialogTip tip=new DialogTip();
        tip.setTitle("警告");
        tip.setMessage("是否删除");
        tip.setCallBack(new DialogCallBack() {
          @Override
          public void click(Object object) {
            CorrDataItemDaoImpl dao=new CorrDataItemDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder("CorrModel")
                        .selection("CorrUuid = ?", new String[]{data.getCorrUuid()})
                        .build();
            // Deletes by CorrUuid. The item leaves the list only when the callback reports
            // success, so after a failed delete it stays visible.
            dao.delete(sqlParam, new DeleteCallback() {
              @Override
              public void deleteReal(boolean result,int position) {
                if (result) {
                  ToastUtil.showMsg("删除成功");
                  corrDatas.remove(data);
                  discoverAdapter.notifyDataSetChanged();
                }else{
                  ToastUtil.showMsg("删除失败");
                }
              }
            });
            // The tip is closed right after delete is called, without waiting for the callback.
            tip.dismissDialog();
          }

          @Override
          public void cancel() {
            tip.dismissDialog();
          }
        });
        tip.show();
        // Returning true consumes the long press, so the item click listener does not also open
        // the edit dialog.
        return true;
      }
    });
    lv_datas.setAdapter(discoverAdapter);
    lv_datas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final CorrDataItemModel data = corrDatas.get(position);
        EditCorrItemDialog dialog=new EditCorrItemDialog();
        dialog.setCallBack(new EditCorrItemDialog.DialogInputCallBack() {
          @Override
          public void confirm(final CorrDataItemModel data,EditCorrItemDialog parentDialog) {
            CorrDataItemDaoImpl dao=new CorrDataItemDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder("CorrModel")
                .selection(
                    "ReportUuid = ? AND Ro = ? AND Co = ? AND Pn = ?",
                    new String[]{siteIntervalId,String.valueOf(data.getRo()),String.valueOf(data.getCo()),String.valueOf(data.getPn())})
                .build();
            // Matches the stored item by report, Ro, Co and Pn, not by CorrUuid. The uniqueness check in
            // the add button keeps that triple unique within this list.
            dao.update(sqlParam, Strategy.REPLACE , new UpdateCallback() {
              @Override
              public ContentValues updateReal(int position) {
                return data.getContentValues();
              }
            });
            parentDialog.dismissDialog();
          }

          @Override
          public void cancel(EditCorrItemDialog parentDialog) {
            parentDialog.dismissDialog();
          }
        });
        dialog.setCorrDataItemModel(data);
        dialog.show();
      }
    });
    btn_AddItem =(Button)findViewById(R.id.btn_add_discovery);
    btn_AddItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Does nothing until a cell is selected. isSelect alone is not enough, because
        // currentRaster is only set later, on the handler.
        if (!isSelect||currentRaster==null) {
          return;
        }
        boolean isExist=false;
        // Checks row, column and pass against the items already in the list. A second add of row
        // 2, column 15, pass 3 is refused even if its values differ. The loop does not stop at the
        // first match.
        for (CorrDataItemModel corr:corrDatas) {
          if (corr.getRo()==currentRaster.getRow()&&corr.getCo()==currentRaster.getCol()&&corr.getPn()==currentRaster.getPassCount()) {
            isExist =true;
          }
        }
        if (isExist) {
          ToastUtil.showMsg("当前已存在");
          return;
        }
        final CorrDataItemModel  data =new CorrDataItemModel();
        int size=corrDatas.size();
        String uuid=Tools.generateUUID();
        data.setCorrUuid(uuid);
        data.setReportUuid(siteIntervalId);
        // The order number is one past the current count: with three items, the new one gets 4.
        data.setOd(size+1);
        data.setPn(currentRaster.getPassCount());
        data.setPv(currentRaster.getVcv());
        data.setCo(currentRaster.getCol());
        data.setRo(currentRaster.getRow());
        data.setFv(currentRaster.getFre());
        data.setAv(currentRaster.getAmp());
        data.setSv(currentRaster.getSpeed());
        data.setDv(currentRaster.getDepth());
        data.setTm(currentRaster.getRollerTime());
        CorrDataItemDaoImpl dao=new CorrDataItemDaoImpl();
        SqlParam sqlParam = new SqlParam.Builder("CorrModel")
                    .selection(
                       "Ro = ? AND Co = ? AND Pn = ?",
                       new String[]{String.valueOf(data.getRo()),String.valueOf(data.getCo()),String.valueOf(data.getPn())})
                    .build();
        // Inserts with the REPLACE strategy, using row, column and pass as the selection. The item
        // is appended to the list straight after the call, without reading the insert result.
        dao.insert(sqlParam, Strategy.REPLACE , new InsertCallback() {
          @Override
          public ContentValues insertReal(int position) {
            return data.getContentValues();
          }
        });
        corrDatas.add(data);
        discoverAdapter.notifyDataSetChanged();
      }
    });

    // The zoom and location buttons only forward to the map view.
    btn_ZoomIn =(Button)findViewById(R.id.btn_zoomIn_discovery);
    btn_ZoomIn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mapView.zoomIn();
      }
    });

    btn_ZoomOut =(Button)findViewById(R.id.btn_zoomOut_discovery);
    btn_ZoomOut.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mapView.zoomOut();
      }
    });

    btn_ZoomLocation =(Button)findViewById(R.id.btn_location_discovery);
    btn_ZoomLocation.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mapView.location();
      }
    });

    btn_Find =(Button)findViewById(R.id.btn_find_discovery);
    btn_Find.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Loads the whole grid for the typed pass, coloured by pass count. An entry that is not a
        // whole number gets the same message as an empty one.
        String strPn = et_Pn.getText().toString();
        if (TextUtils.isEmpty(strPn)) {
          ToastUtil.showMsg("请填写要查询的遍数");
          return;
        }
        int pn;
        try {
          pn = Integer.parseInt(strPn);
        } catch (NumberFormatException e) {
          ToastUtil.showMsg("请填写要查询的遍数");
          return;
        }
        dialog = KProgressHUD.create(DiscoverActivity.this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel(getString(R.string.main_await))
            .setDetailsLabel(getString(R.string.main_data_loading));
        PassCountFieldHelper fieldHelper=new PassCountFieldHelper(-1);
        // The helper is set before the load starts, so the map already has it when LoadTask's
        // onPostExecute calls setData.
        mapView.setFieldHelper(fieldHelper);
        // 0 selects the best-pass query in LoadTask.
        LoadTask loadTask=new LoadTask(taskId,siteIntervalId,pn,isEven,dialog);
        loadTask.execute();
      }
    });
    tv_selectedVcv =(TextView)findViewById(R.id.tv_vcv_discovery);
    tv_selectedFre =(TextView)findViewById(R.id.tv_fre_discovery);
    tv_selectedRow =(TextView)findViewById(R.id.tv_row_discovery);
    tv_selectedCol =(TextView)findViewById(R.id.tv_col_discovery);
    tv_selectedPass =(TextView)findViewById(R.id.tv_passcount_discovery);
    et_Pv =(EditText)findViewById(R.id.et_pv_discovery);
    btn_Find2 =(Button)findViewById(R.id.btn_find2_discovery);
    btn_Find2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Runs the same load as the pass search, but gives the map a VcvFieldHelper whose target
        // is the typed vibration value, so both the pass and value fields are required.
        String strPn = et_Pn.getText().toString();
        if (TextUtils.isEmpty(strPn)) {
          ToastUtil.showMsg("请填写要查询的遍数");
          return;
        }
        String strPv = et_Pv.getText().toString();
        if (TextUtils.isEmpty(strPv)) {
          ToastUtil.showMsg("请填写振动值");
          return;
        }
        int pn;
        float pv;
        try {
          pn = Integer.parseInt(strPn);
          pv = Float.parseFloat(strPv);
        } catch (NumberFormatException e) {
          ToastUtil.showMsg("请填写振动值");
          return;
        }
        dialog = KProgressHUD.create(DiscoverActivity.this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel(getString(R.string.main_await))
            .setDetailsLabel(getString(R.string.main_data_loading));
        VcvFieldHelper fieldHelper=new VcvFieldHelper();
        fieldHelper.setmTargetValue(pv);
        mapView.setFieldHelper(fieldHelper);
        LoadTask loadTask=new LoadTask(taskId,siteIntervalId,pn,isEven,dialog);
        loadTask.execute();
      }
    });
    etRow =(EditText)findViewById(R.id.et_ro_discovery);
    etCol =(EditText)findViewById(R.id.et_col_discovery);
    btnSearch2 =(Button)findViewById(R.id.btn_search2_discovery);
    btnSearch2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Looks up one cell by row and by a column counted from the task start. The pass field
        // again chooses which pass gets selected, with 0 meaning the highest.
        String strPn = et_Pn.getText().toString();
        if (TextUtils.isEmpty(strPn)) {
          ToastUtil.showMsg("请选择层位");
          return;
        }
        String strRow = etRow.getText().toString();
        String strCol = etCol.getText().toString();
        if (TextUtils.isEmpty(strRow) || TextUtils
            .isEmpty(strCol)) {
          ToastUtil.showMsg("请填写行列值");
          return;
        }
        int pn;
        int row;
        int col;
        try {
          pn = Integer.parseInt(strPn);
          row=Integer.parseInt(strRow);
          col=Integer.parseInt(strCol);
        } catch (NumberFormatException e) {
          ToastUtil.showMsg("请填写行列值");
          return;
        }
        KProgressHUD dialog = KProgressHUD.create(DiscoverActivity.this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel(getString(R.string.main_await))
            .setDetailsLabel(getString(R.string.main_data_loading));
        LoadGridWithVv loadGrid = new LoadGridWithVv(taskId,siteIntervalId, pn, dialog);
        // Row and column go in that order; doInBackground reads params[0] as row and params[1] as
        // column.
        loadGrid.execute(row,col);
      }
    });
  }

  private void initData() {
    KProgressHUD dialog = KProgressHUD.create(DiscoverActivity.this)
        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
        .setLabel(getString(R.string.main_await))
        .setDetailsLabel(getString(R.string.main_data_loading));
    // Loads the saved items for this report once, when the screen is created.
    LoadCorr loadTask = new LoadCorr(dialog);
    loadTask.execute(siteIntervalId);
  }

  /**
   * Called by the map with the chosen cell, or with null. Only isSelect changes here; the
   * read-outs and currentRaster are updated through _handler, which was created on the main thread
   * with the default constructor and so runs its messages there.
   */
  private MapContrl.IGridSelect _listener=new MapContrl.IGridSelect() {
    @Override
    public void selectGrid(CrcsRaster gridInfo) {
      if (gridInfo == null) {
        isSelect=false;
        Message msg=new Message();
        msg.what=NOSELECTGRID;
        _handler.sendMessage(msg);
      } else {
        isSelect=true;
        Message msg=new Message();
        msg.what=SELECTGRID;
        msg.obj=gridInfo;
        _handler.sendMessage(msg);
      }
    }
  };
  /**
   * Message codes for _handler: a cell was selected, or the selection was cleared.
   */
  private static final int SELECTGRID=1;
  private static final int NOSELECTGRID=2;
  @SuppressLint("HandlerLeak")
  private Handler _handler=new Handler(){
    @Override
    public void handleMessage(Message msg) {
      // SELECTGRID shows vibration and frequency to two decimals (3.14159 shows as 3.14) and row,
      // column and pass as integers, then makes this cell the one the add button copies.
      switch (msg.what){
        case SELECTGRID:
          CrcsRaster info = (CrcsRaster) msg.obj;
          tv_selectedVcv.setText(String.format("%.2f", info.getVcv()));
          tv_selectedFre.setText(String.format("%.2f", info.getFre()));
          tv_selectedRow.setText(String.valueOf(info.getRow()));
          tv_selectedCol.setText(String.valueOf(info.getCol()));
          tv_selectedPass.setText(String.valueOf(info.getPassCount()));
          currentRaster=info;
          break;
        case NOSELECTGRID:
          // Clearing empties every read-out and currentRaster, so the add button does nothing
          // until another cell is chosen.
          tv_selectedVcv.setText("");
          tv_selectedFre.setText("");
          tv_selectedRow.setText("");
          tv_selectedCol.setText("");
          tv_selectedPass.setText("");
          currentRaster=null;
          break;
      }
    }
  };

  @SuppressLint("StaticFieldLeak")
  class LoadCorr extends AsyncTask<String,Void,Boolean> {

    private KProgressHUD dialog;
    private List<CorrDataItemModel> models;

    public LoadCorr(KProgressHUD dialog) {
      this.dialog=dialog;
      models=new ArrayList<CorrDataItemModel>();
    }
    @Override
    protected void onPreExecute() {
      dialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
      String siteIntervalId = params[0];
      CorrDataItemDaoImpl dao=new CorrDataItemDaoImpl();
      SqlParam sqlParam = new SqlParam.Builder("CorrModel")
                    .selection("ReportUuid = ?", new String[]{siteIntervalId})
                    .build();
      return models.addAll(dao.queryAll(sqlParam));
    }

    @Override
    protected void onPostExecute(Boolean result) {
      dialog.dismiss();
      if (result!=null) {
        // The list is cleared and refilled in place rather than replaced, because the adapter
        // holds this same list object.
        corrDatas.clear();
        corrDatas.addAll(models);
        discoverAdapter.notifyDataSetChanged();
        ToastUtil.showMsg("加载完成");
      }else{
        ToastUtil.showMsg("加载失败");
      }
    }
  }

  /**
   * Turns a mileage into a column index by dividing by COL and rounding away from zero: 1.2 gives
   * 2.4 and then 3, -1.2 gives -2.4 and then -3, and 0 stays 0. Only LoadGridWithPv uses it, and
   * its query takes this column as an absolute one.
   */
  private int caculateCol(double mileage1){
    int currentCol;
    if (mileage1<0){
      currentCol = (int) Math.floor(mileage1 / COL);
    }else {
      currentCol = (int) Math.ceil(mileage1 / COL);
    }

    return currentCol;
  }

  /**
   * Turns a lateral offset into a row index in units of ROW, also rounding away from zero. With
   * isEven, 3.0 gives ceil(1.5) = 2 and -3.0 gives floor(-1.5) = -2. Otherwise the band from -1 to
   * 1 is row 0 and the rest is measured from its edges: 2.5 gives ceil(0.75) = 1, 3.5 gives
   * ceil(1.25) = 2 and -2.5 gives floor(-0.75) = -1.
   */
  private int caculateRow(boolean isEven,double offset1){
    int currentCol=0;
    if (isEven){
      if (offset1>=0){
        currentCol = (int) Math
            .ceil(offset1 / ROW);
      }else{
        currentCol = (int) Math
            .floor(offset1 / ROW);
      }
    }else{
      if (offset1>=-1&&offset1<=1){
        currentCol = 0;
      }else if (offset1<0){
        currentCol = (int) Math
            .floor((offset1+1)/ ROW);
      }else{
        currentCol = (int) Math
            .ceil((offset1-1)/ ROW);
      }
    }
    return currentCol;
  }

  @SuppressLint("StaticFieldLeak")
  class LoadTask extends AsyncTask<Void,Void,Boolean>{

    /**
     * Row index to (relative column to cell). A later cursor row with the same row and column
     * replaces the earlier one.
     */
    private ConcurrentHashMap<Integer,ConcurrentHashMap<Integer,CrcsRaster>> data = new ConcurrentHashMap<>();
    private Mileage mileage;
    private String siteIntervalId;
    private String taskId;
    private int passCount;
    private TaskModel model;
    private boolean isEven;
    private KProgressHUD dialog;

    public LoadTask(String taskId,String siteIntervalId,int passCount,boolean isEven,KProgressHUD dialog){
      this.dialog=dialog;
      this.taskId = taskId;
      this.siteIntervalId=siteIntervalId;
      this.passCount=passCount;
      this.isEven=isEven;
    }
    @Override
    protected void onPreExecute() {
      dialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
      try {
        TaskDao taskDao=new TaskDaoImpl();
        SqlParam taskSql = new SqlParam.Builder("TaskModel")
                    .selection("TaskId = ?", new String[]{taskId})
                    .build();
        // The code after this call reads model and mileage, so it relies on the callback having
        // run by then. When no task row matches, queryEmptyReal does nothing and both stay null.
        taskDao.query(taskSql, new QueryCallback(){

          @Override
          protected void queryReal(Cursor cursor) {
            model = new TaskModel();;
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
        // The task-start column offset is getDKS() divided by COL, truncated toward zero. If
        // getDKS() returned 100.3, the offset would be 200, and a stored column of 215 would
        // become 15. Without a mileage it is 0.
        int minCol = (int) (mileage == null ? 0 : mileage.getDKS() / COL);
        GridDbComponent db = (GridDbComponent) CanBus.Instance().getDb().getDb("DB_GRID");
        Cursor cursor;
        // The best-pass query is used when no pass is given; otherwise queryPnSql filters by the
        // pass, passed as text.
        if (passCount==0){
          cursor=db.queryBestPnSql(siteIntervalId);
        }else{
          cursor=db.queryPnSql(siteIntervalId,String.valueOf(passCount));
        }
        // An empty result only closes the cursor and still returns true, leaving data empty; model
        // is read only in the non-empty branch.
        if (!cursor.moveToFirst()) {
          cursor.close();
        }else{
          float right = model.getRoadWidth() / 2;
          float left = -1*model.getRoadWidth() / 2;
          float startroad = model.getStartMile() * 2;
          float finishroad = startroad + model.getRoadLength() * 2;
          int len = cursor.getCount();
          do {
            CrcsRaster raster = new CrcsRaster();
            raster.fromDdCursor(cursor);
            int col = raster.getCol();
            int row = raster.getRow();
            raster.setCol(col - minCol);
            // The column map is fetched, or created for the first cell of a row, and put back each
            // time.
            ConcurrentHashMap<Integer,CrcsRaster> colMap=data.get(row);
            if (colMap==null) {
              colMap=new ConcurrentHashMap<Integer,CrcsRaster>();
            }

            colMap.put(raster.getCol(),raster);
            data.put(raster.getRow(),colMap);
          } while (cursor.moveToNext());
          cursor.close();
        }
        return true;
      } catch (Exception e) {
        e.printStackTrace();
        return false;
      }
    }

    @Override
    protected void onPostExecute(Boolean result) {
      dialog.dismiss();
      // The result flag is not checked: the map always receives data, which is empty when nothing
      // was found or the load stopped early.
      mapView.setData(data,isEven);
    }
  }

  /**
   * Finds one cell by row and relative column. It reads the task geometry, turns the column into
   * an absolute one, fetches every pass stored for that cell and selects one of them on the map.
   */
  class LoadGridWithVv extends AsyncTask<Integer,Void,Boolean>{

    private Mileage mileage;
    private int col;
    private int row;
    private int minCol;
    private int pn;
    private String taskId;
    private String siteIntervalId;
    /**
     * Pass count to cell for the single position looked up; a repeated pass replaces the earlier
     * row.
     */
    private ConcurrentHashMap<Integer, CrcsRaster> data = new ConcurrentHashMap<>();
    private KProgressHUD dialog;

    public LoadGridWithVv(String taskId,String siteIntervalId,int pn,KProgressHUD dialog){
      this.dialog=dialog;
      this.taskId = taskId;
      this.siteIntervalId=siteIntervalId;
      this.pn=pn;
    }
    @Override
    protected void onPreExecute() {
      dialog.show();
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
      try {
        row=params[0];
        col=params[1];
        TaskDao taskDao=new TaskDaoImpl();
        SqlParam taskSql = new SqlParam.Builder("TaskModel")
                    .selection("TaskId = ?", new String[]{taskId})
                    .build();
        taskDao.query(taskSql, new QueryCallback(){

          @Override
          protected void queryReal(Cursor cursor) {
            TaskModel model = new TaskModel();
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
        minCol = (int) (mileage == null ? 0 : mileage.getDKS() / COL);
        // the entered column is relative to the task start, the grid table stores absolute columns
        col+=minCol;
        GridDbComponent db = (GridDbComponent) CanBus.Instance().getDb().getDb("DB_GRID");
        Cursor cursor = db.queryAllPnSql(siteIntervalId,row,col);
        if (!cursor.moveToFirst()) {
          cursor.close();
        }else{
          do {
            CrcsRaster raster = new CrcsRaster();
            raster.fromDdCursor(cursor);
            // Columns are shifted back to relative, so the selected cell matches the numbering
            // LoadTask gives the map.
            raster.setCol(raster.getCol()-minCol);
            int pn=raster.getPassCount();
            data.put(pn,raster);
          } while (cursor.moveToNext());
          cursor.close();
        }
        return true;
      } catch (Exception e) {
        e.printStackTrace();
        return false;
      }
    }

    @Override
    protected void onPostExecute(Boolean result) {
      dialog.dismiss();
      if (data.size()>0) {
        CrcsRaster raster = null;
        // When a pass is given, that pass's cell is used; with 0, the cell with the highest pass
        // count above 0 wins. If neither finds one, a placeholder at the searched position is
        // selected. For example, with passes 1, 2 and 4 stored, a request for pass 3 selects the
        // placeholder.
        if (pn != 0) {
          raster=data.get(pn);
        } else {
          int maxPass=0;
          for(CrcsRaster r:data.values()){
            int p=r.getPassCount();
            if (maxPass<p) {
              maxPass=p;
              raster=r;
            }
          }
        }
        if (raster==null) {
          raster=new CrcsRaster();
          raster.setRow(row);
          // col holds the absolute column at this point, so minCol is subtracted again.
          raster.setCol(col-minCol);
          raster.setVcv(-1);
          raster.setFre(-1);
          raster.setDepth(-1);
          raster.setPassCount(-1);
        }
        mapView.setSelectedGrid(raster);
      }else{
        // When no pass is stored at all, a toast is shown and the current selection stays
        // unchanged.
        ToastUtil.showMsg("当前位置无碾压栅格");
      }
    }
  }

  /**
   * Does the same lookup as LoadGridWithVv, but the cell comes from a north/east coordinate.
   * coord2Mileage gives a mileage and a lateral offset, and caculateCol and caculateRow turn these
   * into the absolute column and the row.
   */
  class LoadGridWithPv extends AsyncTask<Double,Void,Boolean>{

    private Mileage mileage;
    private int col;
    private int row;
    private TaskModel model;
    private int minCol;
    private int pn;
    private String taskId;
    private String siteIntervalId;
    private ConcurrentHashMap<Integer,CrcsRaster> data = new ConcurrentHashMap<>();
    private KProgressHUD dialog;

    public LoadGridWithPv(String taskId,String siteIntervalId,int pn,KProgressHUD dialog){
      this.dialog=dialog;
      this.taskId = taskId;
      this.siteIntervalId=siteIntervalId;
      this.pn=pn;
    }
    @Override
    protected void onPreExecute() {
      dialog.show();
    }

    @Override
    protected Boolean doInBackground(Double... params) {
      try {
        double north=params[0];
        double east=params[1];
        TaskDao taskDao=new TaskDaoImpl();
        SqlParam taskSql = new SqlParam.Builder("TaskModel")
                    .selection("TaskId = ?", new String[]{taskId})
                    .build();
        taskDao.query(taskSql, new QueryCallback(){

          @Override
          protected void queryReal(Cursor cursor) {
            model = new TaskModel();;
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
        // grid[0] is used as the mileage and grid[1] as the lateral offset. mileage is
        // dereferenced here, so when no task row matched, the catch returns false and
        // onPostExecute shows the no-grid toast.
        double[] grid = mileage.coord2Mileage(north, east);
        double offset = grid[1];
        double mile = grid[0];
        row=caculateRow(isEven,offset);
        col=caculateCol(mile);
        // Computed as in LoadTask. The query below uses the absolute column from caculateCol, and
        // minCol only makes the returned columns relative.
        minCol = (int) (mileage == null ? 0 : mileage.getDKS() / COL);
        GridDbComponent db = (GridDbComponent) CanBus.Instance().getDb().getDb("DB_GRID");
        Cursor cursor = db.queryAllPnSql(siteIntervalId,row,col);
        if (!cursor.moveToFirst()) {
          cursor.close();
        }else{
          do {
            CrcsRaster raster = new CrcsRaster();
            raster.fromDdCursor(cursor);
            raster.setCol(raster.getCol()-minCol);
            int pn=raster.getPassCount();
            data.put(pn,raster);
          } while (cursor.moveToNext());
          cursor.close();
        }
        return true;
      } catch (Exception e) {
        e.printStackTrace();
        return false;
      }
    }

    @Override
    protected void onPostExecute(Boolean result) {
      dialog.dismiss();
      if (data.size()>0) {
        CrcsRaster raster = null;
        // Picks the cell exactly as LoadGridWithVv.onPostExecute does, including the placeholder
        // whose column is made relative by subtracting minCol.
        if (pn != 0) {
          raster=data.get(pn);
        } else {
          int maxPass=0;
          for(CrcsRaster r:data.values()){
            int p=r.getPassCount();
             if (maxPass<p) {
               maxPass=p;
               raster=r;
            }
          }
        }
        if (raster==null) {
          raster=new CrcsRaster();
          raster.setRow(row);
          raster.setCol(col-minCol);
          raster.setVcv(-1);
          raster.setFre(-1);
          raster.setDepth(-1);
          raster.setPassCount(-1);
        }
        mapView.setSelectedGrid(raster);
      }else{
        ToastUtil.showMsg("当前位置无碾压栅格");
      }
    }
  }
}
