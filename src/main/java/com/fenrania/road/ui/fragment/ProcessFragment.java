/*
 * Settings page that drives process-quality reporting for the current task. The two load buttons
 * fill the work-face spinner from the local database and the correlation-report spinner from the
 * remote server. Picking a work face reloads its stored process items into the list. The build
 * button groups that work face's grid cells by pass count, computes per-pass statistics, and
 * rewrites the stored items. The check button hands the selected work face, report and list to a
 * dialog. Each long step runs in an AsyncTask whose onPostExecute updates the shared lists and
 * adapters on the UI thread.
 */
package com.fenrania.road.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespCorrelaVerifica;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.crcs.CrcsRaster;
import com.tj.cn.baseframework.bus.db.GridDbComponent;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.crcs.CrcsServer;
import com.tj.cn.baseframework.dao.TaskDao;
import com.tj.cn.baseframework.dao.impl.ProcessItemDaoImpl;
import com.tj.cn.baseframework.dao.impl.StorehouseDaoImpl;
import com.tj.cn.baseframework.dao.impl.TaskDaoImpl;
import com.tj.cn.baseframework.po.CorrelaverificaModel;
import com.tj.cn.baseframework.po.ProcessItemModel;
import com.tj.cn.baseframework.po.StorehouseModel;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.utils.Mileage;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.adapter.CorrelaverificaAdapter;
import com.fenrania.road.ui.adapter.ProcessItemAdapter;
import com.fenrania.road.ui.adapter.StorehouseAdapter;
import com.fenrania.road.ui.dialog.BuildProcessDialog;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.road.ui.view.DialogUtils;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.angmarch.views.NiceSpinner;

public class ProcessFragment extends BaseSettingFragment implements View.OnClickListener {

    private ListView lv_Items;
    private NiceSpinner ns_Storehouse;
    private NiceSpinner ns_Correla;
    private Button btn_loadLayerNum;
    private Button btn_loadCorrela;
    private Button btn_buildReport;
    private Button btn_checkReport;
    private ProcessItemAdapter processAdapter;

    /**
     * Backing list of processAdapter, which holds this same instance, so it is cleared and
     * refilled in place rather than replaced. The check dialog also receives it.
     */
    private List<ProcessItemModel> processDatas = new ArrayList<>();
    /**
     * Backing list for the work-face spinner; a spinner index is used directly as an index into
     * this list.
     */
    private List<StorehouseModel> storehouses = new ArrayList<>();
    /**
     * Backing list for the correlation-report spinner, indexed by the spinner's selected index in
     * onClick.
     */
    private List<CorrelaverificaModel> correlaDatas = new ArrayList<>();

    private Activity mActivity;

    private static final String TAG = "ProcessFragment";
    /**
     * Picks the value that generate measures: when true, each grid cell's Vcv is used, otherwise
     * its Fre. It is read once in onCreateView.
     */
    private boolean isCev;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the hosting context to be an Activity; the adapters and progress HUDs
        // below are built with it.
        this.mActivity = (Activity) context;

    }

    @Override
    public String getSummary() {
        // Resolves the text through the static BaseApp.activity and also stores it in the
        // inherited _strSummary field before returning it.
        String sumMsg = BaseApp.activity.getApplication().getResources().getString(R.string.processInfo);
        return _strSummary = sumMsg;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_process, container, false);
        initView(view);

        // Read after the view is built. CaculateProcess runs only after a button click, so the
        // flag is already set by the time generate reads it.
        isCev=ConfigUtil.getInstance().getIsCev();
        return view;
    }

    /**
     * 初始化界面
     * @param view
     */
    private void initView(View view) {
        this.ns_Correla=(NiceSpinner)view.findViewById(R.id.ns_corr_processFragment);
        this.btn_loadCorrela=(Button)view.findViewById(R.id.btn_loadCorr_processFragment);
        btn_loadCorrela.setOnClickListener(this);

        this.ns_Storehouse=(NiceSpinner)view.findViewById(R.id.ns_storehouse_processFragment);
        this.btn_loadLayerNum=(Button)view.findViewById(R.id.btn_loadLayerNum_processFragment);
        btn_loadLayerNum.setOnClickListener(this);

        this.btn_buildReport=(Button)view.findViewById(R.id.btn_buildReport_processFragment);
        btn_buildReport.setOnClickListener(this);

        this.btn_checkReport=(Button)view.findViewById(R.id.btn_checkReport_processFragment);
        btn_checkReport.setOnClickListener(this);

        this.lv_Items=(ListView)view.findViewById(R.id.lv_processFragment);
        // Passes the shared processDatas list, so a later notifyDataSetChanged is enough to redraw
        // after that list changes.
        processAdapter=new ProcessItemAdapter(processDatas,mActivity,0);
        lv_Items.setAdapter(processAdapter);
        // Returning true consumes the long press, so it is never also treated as a normal click.
        lv_Items.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                return true;
            }
        });
        // A tap does nothing beyond warning when no work face is selected.
        lv_Items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(ns_Storehouse.getSelectedIndex()<0){
                    ToastUtil.showMsg("请选择工作面");
                    return;
                }
            }
        });

        StorehouseAdapter storehouseAdapter=new StorehouseAdapter(storehouses,mActivity);
        ns_Storehouse.setAdapter(storehouseAdapter);
        ns_Storehouse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection, including one made through setSelectedIndex after loading,
                // reloads the process items stored for that work face's SiteIntervalId.
                StorehouseModel storehouseModel=storehouses.get(position);
                String siteIntervalId=storehouseModel.getSiteIntervalId();

                KProgressHUD hud=new KProgressHUD(mActivity);
                hud.setLabel("加载中...");

                LoadProcessItems loadProcessItems=new LoadProcessItems(hud);
                loadProcessItems.execute(siteIntervalId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_buildReport_processFragment:{
                // Checks the spinner text rather than the index; once both spinners show text,
                // their selected indexes are used to pick the models.
                if(TextUtils.isEmpty(ns_Storehouse.getText())||TextUtils.isEmpty(ns_Correla.getText())){
                    ToastUtil.showMsg("请选择工作面或相关性报告");
                    break;
                }

                StorehouseModel storehouseModel=storehouses.get(ns_Storehouse.getSelectedIndex());
                CorrelaverificaModel correlaData=correlaDatas.get(ns_Correla.getSelectedIndex());

                KProgressHUD hud=new KProgressHUD(mActivity);
                hud.setLabel("正在生成中...");

               // The selected work face supplies the task and SiteIntervalId, and the report
               // supplies the Vcv target threshold.
               CaculateProcess caculateProcess=new CaculateProcess(hud,storehouseModel,correlaData);

               caculateProcess.execute();
            }
            break;
            case R.id.btn_checkReport_processFragment:{
                // Process data, reports and work faces must be present before the dialog opens.
                // The spinner indexes below are not checked.
                if(processDatas.size()==0){
                    ToastUtil.showMsg("无过程数据");

                    break;
                }

                if(correlaDatas.size()==0){
                    ToastUtil.showMsg("无相关性报告");

                    break;
                }

                if(storehouses.size()==0){
                    ToastUtil.showMsg("请选择工作面");

                    break;
                }

                StorehouseModel storehouseModel=storehouses.get(ns_Storehouse.getSelectedIndex());
                String siteIntervalId=storehouseModel.getSiteIntervalId();

                CorrelaverificaModel correla=correlaDatas.get(ns_Correla.getSelectedIndex());

                BuildProcessDialog buildProcessDialog=new BuildProcessDialog(mActivity,siteIntervalId,correla,processDatas);
                buildProcessDialog.show();
            }
            break;
            case R.id.btn_loadCorr_processFragment:{
                // The site id is required before the request starts. LoadCorrelaList receives it,
                // but the server request is keyed by the user name, random code and section id
                // instead.
                String siteId=SysOperator.getSiteId();
                if(TextUtils.isEmpty(siteId)){
                    ToastUtil.showMsg("当前无工点");
                    break;
                }

                KProgressHUD hud=new KProgressHUD(mActivity);
                hud.setLabel("加载中...");

                LoadCorrelaList correlaTask =new LoadCorrelaList(hud);
                correlaTask.execute(siteId);
            }
            break;
            case R.id.btn_loadLayerNum_processFragment:{
                // Work faces are loaded for the current task id; an empty id stops here with a
                // message.
                String taskId=SysOperator.getTaskId();
                if(TextUtils.isEmpty(taskId)){
                    ToastUtil.showMsg("当前无有效任务");
                    break;
                }

                KProgressHUD hud=new KProgressHUD(mActivity);
                hud.setLabel("加载中...");

                LoadStorehouseTask task=new LoadStorehouseTask(hud);
                task.execute(taskId);
            }
            break;

        }
    }

    /**
     * Builds the process-quality items for one work face in the background. The cache maps pass
     * count to row to column to grid cell, and kBeanMap keeps each pass's min, max and average so
     * the next pass can be compared with it. itemsMap collects the generated items for
     * onPostExecute. msg is the text shown in the final toast.
     */
    @SuppressLint("StaticFieldLeak")
    private class CaculateProcess extends AsyncTask<Void,String,Boolean> {
        /**
         * A cell lands in cache.get(passCount).get(row).get(col). A later cell at the same pass,
         * row and column replaces the earlier one.
         */
        private ConcurrentMap<Integer,ConcurrentMap<Integer,ConcurrentMap<Integer,CrcsRaster>>> cache;
        private KProgressHUD hud;
        private StorehouseModel storehouseModel;
        private CorrelaverificaModel correlaData;
        private TaskModel taskModel;
        private String msg;
        private List<ProcessItemModel> itemsMap;
        /**
         * Keyed by pass count. generate reads the entry for pv-1 and then writes the entry for pv.
         */
        private ConcurrentMap<Integer,KBean> kBeanMap;

        public CaculateProcess(KProgressHUD hud , StorehouseModel storehouseModel,CorrelaverificaModel correlaData) {
            this.cache=new ConcurrentHashMap<>();
            this.itemsMap=new ArrayList<>();
            this.kBeanMap=new ConcurrentHashMap<>();

            this.hud=hud;
            this.correlaData=correlaData;
            this.storehouseModel=storehouseModel;
        }

        /**
         * Prefixes each reported value with a fixed label and shows it on the HUD.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            String value=values[0];

            String msg="提示消息"+":"+value;

            hud.updateLabel(msg);
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean bIsSucess=true;

            String taskId=storehouseModel.getTaskId();
            String siteIntervalId=storehouseModel.getSiteIntervalId();

            float vcvTarget=correlaData.getVcvTargetV();

            TaskDao taskDao=new TaskDaoImpl();
            SqlParam taskSqlParam=new SqlParam.Builder("TaskModel")
                    .selection("TaskId = ?",new String[]{taskId})
                    .build();

            // taskModel stays null unless queryReal runs. The null check below turns that case
            // into the "no task" result.
            taskDao.query(taskSqlParam, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    taskModel=new TaskModel();
                    taskModel.fromDdCursor(cursor);
                }

                @Override
                protected void queryEmptyReal(String status) {

                }
            });

            if(taskModel!=null){
                double ns=taskModel.getC1x();
                double es=taskModel.getC1y();

                double ne=taskModel.getC2x();
                double ee=taskModel.getC2y();

                float sm=taskModel.getStartMile();
                float em=taskModel.getEndMile();

                // The current chainage comes from the task's two coordinate pairs and its start
                // and end mileage. The block below converts it to a column shift at two columns
                // per unit, e.g. dkm 10 gives colOffset 20. With startMile 100 and roadLength 50
                // that makes minCol 180 and maxCol 280, and a road width of 10 allows rows from -5
                // to 5.
                Mileage mileage=new Mileage(ns,es,ne,ee,sm,em);
                //当前作业面桩号
                double dkm=mileage.getDKS();
                //列号栅格偏移量
                int colOffset=(int)(dkm/0.5);
                //横向偏移量
                float rowOffset=taskModel.getRoadWidth()/2.0f;
                //负向偏移量
                float nRowOffset=-1.0f*taskModel.getRoadWidth()/2.0f;

                //最小列
                float minCol=taskModel.getStartMile()*2-colOffset;
                //最大列
                float maxCol=minCol+(taskModel.getRoadLength())*2;
                //最大行
                int maxRow=(int)((taskModel.getRoadWidth())/2.0f*(taskModel.getRoadLength()/0.5f));

                // Looks up the grid database by the name "DB_GRID". If it is missing, no items are
                // built and msg stays unset.
                GridDbComponent gridDb=(GridDbComponent)CanBus.Instance().getDb().getDb("DB_GRID");
                if(gridDb!=null) {
                    Cursor query = gridDb.queryAllSql(siteIntervalId);

                    // An empty result closes the cursor and returns success with itemsMap empty,
                    // so the shown list is not changed.
                    if(!query.moveToFirst()){
                        query.close();
                        return true;
                    }

                    // A continue inside this do-while jumps to the moveToNext condition, so
                    // skipped cells still advance the cursor.
                    do {
                        CrcsRaster crcsRaster=new CrcsRaster();
                        crcsRaster.fromDdCursor(query);
                        // The column is shifted into the same frame as minCol and maxCol before
                        // the bounds check. The stored cell keeps the shifted column.
                        crcsRaster.setCol(crcsRaster.getCol()-colOffset);

                        int passCnt=crcsRaster.getPassCount();
                        int row=crcsRaster.getRow();
                        int col=crcsRaster.getCol();

                        // Bounds are inclusive. A row of exactly rowOffset or nRowOffset is kept.
                        if(col>maxCol||col<minCol||row>rowOffset||row<nRowOffset){
                            Log.d(TAG,"栅格点不在显示区域内");
                            continue;
                        }

                        // Creates any missing pass or row level, so the put below always finds
                        // both maps.
                        ConcurrentMap<Integer,ConcurrentMap<Integer,CrcsRaster>> passGrids=null;
                        if(!cache.containsKey(passCnt)){
                            passGrids=new ConcurrentHashMap<Integer, ConcurrentMap<Integer, CrcsRaster>>();
                            ConcurrentMap<Integer,CrcsRaster> rasterHashMap=new ConcurrentHashMap<>();
                            passGrids.put(row,rasterHashMap);
                            cache.put(passCnt,passGrids);
                        }else{
                            passGrids=cache.get(passCnt);

                            if(!passGrids.containsKey(row)){
                                ConcurrentMap<Integer,CrcsRaster> rasterHashMap=new ConcurrentHashMap<>();
                                passGrids.put(row,rasterHashMap);
                            }
                        }

                        cache.get(passCnt).get(row).put(col,crcsRaster);
                    }while (query.moveToNext());
                    query.close();

                   // ConcurrentHashMap does not promise ascending key order. generate fills K1 to
                   // K3 for a pass only if the pass before it was already generated earlier in
                   // this loop.
                   for(ConcurrentMap.Entry<Integer,ConcurrentMap<Integer,ConcurrentMap<Integer,CrcsRaster>>>entry:cache.entrySet()){
                       //遍数
                       int passCnt=entry.getKey();

                       ConcurrentMap<Integer,ConcurrentMap<Integer,CrcsRaster>> passGrids=cache.get(passCnt);
                       int rowCnt=0;

                       for(ConcurrentMap.Entry<Integer,ConcurrentMap<Integer,CrcsRaster>> rowEntry:passGrids.entrySet()){
                            int row=rowEntry.getKey();
                            ConcurrentMap<Integer,CrcsRaster> rasterMap=rowEntry.getValue();
                            rowCnt+=rasterMap.size();
                       }

                       // One item is produced per distinct pass count, including passes whose
                       // cells all fail generate's filters.
                       ProcessItemModel model=generate(passCnt,vcvTarget,siteIntervalId,passGrids,kBeanMap);
                       itemsMap.add(model);
                    }

                    ProcessItemDaoImpl processItemDao=new ProcessItemDaoImpl();
                    SqlParam sqlParam=new SqlParam.Builder("ProcessItemModel")
                            .selection("SiteIntervalId = ?",new String[]{siteIntervalId})
                            .build();
                    // Old items for this work face are removed even when no new items are produced
                    // below.
                    processItemDao.delete(sqlParam,null);

                    int size=itemsMap.size();
                    if(size>0){
                        sqlParam=new SqlParam.Builder("ProcessItemModel").build();

                        for(final ProcessItemModel model:itemsMap){
                            // REPLACE is the conflict strategy. The callback returns each item's
                            // ContentValues for its single row.
                            processItemDao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
                                @Override
                                public ContentValues insertReal(int position) {
                                    return model.getContentValues();
                                }
                            });
                        }

                        msg="生成过程质量检测项成功";

                        Log.d(TAG,"写入过程质量检测项");
                    }else{
                        msg="未生成过程质量检测项";

                        Log.d(TAG,"无过程质量检测项");
                    }
                }
            }else{
                msg="当前无任务";

                Log.d(TAG,"当前无任务");

                bIsSucess=false;
            }

            return bIsSucess;
        }

        /**
         * 生成过程质量列表项
         * @param pv
         * @param vcvTarget
         * @param siteIntervalId
         * @param rowColGrids
         * @return
         */
        private ProcessItemModel generate(int pv, float vcvTarget, String siteIntervalId, ConcurrentMap<Integer,ConcurrentMap<Integer,CrcsRaster>> rowColGrids,ConcurrentMap<Integer,KBean> kBeanMap) {
            // Computes one pass's item in two sweeps. The first sweep filters cells and gathers
            // the sum, count, min, max and roller-time range. The second measures each kept cell
            // against the average for the spread and the two pass rates. It also records this pass
            // in kBeanMap for the next pass's K values.
            ProcessItemModel model=new ProcessItemModel();
            String uuid= Tools.generateUUID();

            model.setProcessUuid(uuid);

            //遍数
            model.setOd(pv);

            // -1 marks "no value yet". A pass with no usable cell keeps Xv and Nv at -1 and gets
            // an average of 0.
            int maxValue = -1;
            int minValue = -1;

            float sumValue=0;

            long maxTime=-1L;
            long minTime=-1L;

            int allCnt=0;
            List<CrcsRaster> grids=new ArrayList<>();

            for(ConcurrentMap.Entry<Integer,ConcurrentMap<Integer,CrcsRaster>>entry:rowColGrids.entrySet()){
                ConcurrentMap<Integer,CrcsRaster> rasterHashMap=entry.getValue();
                Collection<CrcsRaster> rasters=rasterHashMap.values();

                for(CrcsRaster crcsRaster:rasters){
                    float fre=crcsRaster.getFre();

                    float cev=crcsRaster.getVcv();

                    // A cell with Fre of 800 or more is skipped, whichever value isCev selects.
                    if(fre>=800){
                        continue;
                    }

                    float val=cev;
                    if(!isCev){
                        val=fre;
                    }

                    // Non-positive values are skipped, so they are excluded from the average, the
                    // extremes and the rate counts.
                    if(val<=0){
                        continue;
                    }

                    sumValue+=val;
                    allCnt++;

                    // The first kept value seeds both extremes. Max and min are truncated to int,
                    // e.g. 52.9 is stored as 52.
                    if(maxValue<0){
                        maxValue=(int)val;
                    }

                    if(minValue<0){
                        minValue=(int)val;
                    }

                    // The else-if is enough because the seeded first value already equals both
                    // extremes.
                    if(val>maxValue){
                        maxValue=(int)val;
                    }else if(val<minValue){
                        minValue=(int)val;
                    }

                    grids.add(crcsRaster);

                    // A zero roller time is left out of the time range only. The cell was already
                    // added to grids and counted.
                    long rollTime=crcsRaster.getRollerTime();
                    if(rollTime==0){
                        continue;
                    }

                    if(maxTime<0){
                        maxTime=rollTime;
                    }

                    if(minTime<0){
                        minTime=rollTime;
                    }

                    if(rollTime>maxTime){
                        maxTime=rollTime;
                    }else if(rollTime<minTime){
                        minTime=rollTime;
                    }
                }
            }

            // Xv and Nv are the integer extremes of the values selected by isCev.
            model.setXv(maxValue);
            model.setNv(minValue);

            KBean lastKBean=null;

            //平均值
            float ev=(1.0f*sumValue)/(allCnt==0?1:allCnt);
            // The average divides by a count of at least 1, e.g. values 40 and 60 give 50. With no
            // kept cells it gives 0.
            model.setEv(ev);

            // K values are set only when the previous pass number has an entry. For the lowest
            // pass they are left unset.
            if(kBeanMap.containsKey(pv-1)){
                lastKBean=kBeanMap.get(pv-1);
                float lastPassEv=lastKBean.getAvg();

                float curMax=maxValue;
                float curMin=minValue;
                float curAve=ev;

                // Each K is the absolute percent change from the previous pass average, or 0 when
                // that average is 0. With a previous average of 50, a max of 60 gives 20 and a min
                // of 45 gives 10.
                float K1=lastPassEv==0?0:(Math.abs((curMax-lastPassEv)/lastPassEv)*100);
                float k2=lastPassEv==0?0:(Math.abs((curMin-lastPassEv)/lastPassEv)*100);
                float k3=lastPassEv==0?0:(Math.abs((curAve-lastPassEv)/lastPassEv)*100);

                // The larger of the max and min changes is stored as K1 and the smaller as K2. A
                // max of 52 and min of 30 against 50 give 4 and 40, stored as K1=40 and K2=4.
                float tmp1=K1>k2?K1:k2;
                float tmp2=K1>k2?k2:K1;
                model.setK1(tmp1);
                model.setK2(tmp2);
                model.setK3(k3);
            }

            // Only the average of this entry is read later, as lastPassEv for pass pv+1.
            KBean kBean=new KBean(pv,minValue,maxValue,ev);
            kBeanMap.put(pv,kBean);

            //均方差
            float mv=0;
            //vcv合格率
            int passCnt=0;
            //厚密度合格率
            int passDensityCnt=0;

            int gridSize=grids.size();

            // Only cells kept by the first sweep are visited, and each value is re-read with the
            // same isCev choice.
            for(CrcsRaster grid:grids){
                float val=grid.getVcv();
                if(!isCev){
                    val=grid.getFre();
                }

                mv+=Math.pow(val-ev,2);

                // The target comes from the correlation report. It is compared with whichever
                // value isCev picked, and the test is strictly greater.
                if(val>vcvTarget){
                    passCnt++;
                }

                // The density threshold is 80 percent of this pass's average, e.g. 40 for an
                // average of 50.
                float densityVal=0.8f*ev;
                if(val>densityVal){
                    passDensityCnt++;
                }
            }

            // The summed squared deviations are divided by the count before the square root. For
            // example, 40 and 60 around a mean of 50 give sqrt(200/2) = 10.
            mv=(float)Math.sqrt(mv/(gridSize==0?1:gridSize));

            model.setMv(mv);

            //vcv合格率
            float vcvPassRate=(1.0f*passCnt)/(gridSize==0?1:gridSize)*100;
            // The pass rate is a percent, e.g. 3 of 4 cells above the target gives 75. With no
            // kept cells it is 0.
            model.setRt(vcvPassRate);

            // Same percent form as the target rate, using the 0.8 × average threshold.
            float densityPassRate=(1.0f*passDensityCnt)/(gridSize==0?1:gridSize)*100;
            model.setEr(densityPassRate);

            // If no kept cell had a nonzero roller time, -1 is passed for both start and end.
            String startTime= TimeConvert.getDateToString(minTime);
            String endTime=TimeConvert.getDateToString(maxTime);

            model.setSt(startTime);
            model.setEt(endTime);

            model.setSiteIntervalId(siteIntervalId);
            return model;
        }


        @Override
        protected void onPostExecute(Boolean isSucess) {
            // The HUD is closed first. The toast shows msg whatever the result.
            DialogUtils.dimissDialog(hud);

            // The list is replaced only when at least one item was built, so an empty result keeps
            // the old rows on screen.
            if(isSucess){
                int size=itemsMap.size();
                if(size>0) {
                    processDatas.clear();
                    processDatas.addAll(itemsMap);

                    processAdapter.notifyDataSetChanged();
                }
            }

            ToastUtil.showMsg("提示信息"+":"+msg);
        }


    }

    /**
     * Reads the stored process items for one SiteIntervalId, sorted by pass number (Od), and swaps
     * them into the shared list.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadProcessItems extends AsyncTask<String,Void,Boolean> {
        private KProgressHUD dialog;
        private List<ProcessItemModel> models;

        public LoadProcessItems(KProgressHUD dialog) {
            this.dialog = dialog;
            this.models=new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean bIsQuery=false;

            String siteIntervalId=params[0];

            ProcessItemDaoImpl processItemDao=new ProcessItemDaoImpl();
            SqlParam sqlParam=new SqlParam.Builder("ProcessItemModel")
                    .selection("SiteIntervalId = ?",new String[]{siteIntervalId})
                    .orderBy("Od")
                    .build();

            List<ProcessItemModel> list=processItemDao.queryAll(sqlParam);
            // addAll returns false when the query gives no rows, but that flag is not what decides
            // the branch in onPostExecute.
            bIsQuery=models.addAll(list);

            return bIsQuery;
        }


        @Override
        protected void onPostExecute(Boolean isSucess) {
            dialog.dismiss();
            // The result is boxed from a primitive, so it is never null here. The list is always
            // replaced, and an empty query clears it.
            if(isSucess!=null){
                processDatas.clear();
                processDatas.addAll(models);

                processAdapter.notifyDataSetChanged();
                ToastUtil.showMsg("加载完成");
            }else{
                ToastUtil.showMsg("加载失败");
            }
        }
    }

    /**
     * Fetches correlation reports from the CRCS server service and rebuilds the report spinner
     * with them.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadCorrelaList extends AsyncTask<String,Void,Boolean>{
        private KProgressHUD dialog;
        /**
         * Set only when the success response cannot be parsed. It turns the final toast into the
         * failure text.
         */
        private boolean parseFailed;

        public LoadCorrelaList(KProgressHUD dialog) {
            this.dialog = dialog;

        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            // The list is emptied on the UI thread before the request, so reports never pile up
            // across reloads.
            correlaDatas.clear();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean bIsQuery=false;

            final String siteId=params[0];

            // Without a registered "SSM_CRCS" service no request is made and the result is false.
            CrcsServer crcsServer=(CrcsServer) CanBus.Instance().getSsm().get("SSM_CRCS");
            if(crcsServer!=null){
                final String randomCode= SysOperator.getRandomCode();
                final String sectionCode=SysOperator.getSectId();
                final String account=SysOperator.getUserName();

                // The request sends the account, random code and section id. The reports are
                // appended from the callback.
                crcsServer.getCorrelaVerifica(account, randomCode, sectionCode, new HttpCallback() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            Gson gson= GsonUtil.build();
                            JsonObject jsonObject=gson.fromJson(json,JsonObject.class);
                            Map<String,String> wrap =new HashMap<>();
                            // The "data" member is kept as its JSON text for later parsing. Every
                            // other member is read with getAsString, which throws for a
                            // non-primitive member and lands in the catch below.
                            for(String key:jsonObject.keySet()){
                                if(key.equals("data")){
                                    wrap.put(key,jsonObject.get(key).toString());
                                    continue;
                                }
                                wrap.put(key,jsonObject.get(key).getAsString());
                            }

                            String code=wrap.get("code");
                            // Only the code 0 counts as success.
                            if("0".equals(code)){
                                String msg=wrap.get("msg");

                                String resultJson=wrap.get("data");

                                JsonParser jsonParser=new JsonParser();
                                // data must be a JSON array. Each element is read as a
                                // RespCorrelaVerifica and copied field by field into a model.
                                JsonArray array=jsonParser.parse(resultJson).getAsJsonArray();
                                List<CorrelaverificaModel> parsed=new ArrayList<>();
                                for (JsonElement obj:array){
                                    RespCorrelaVerifica respCorrelaVerifica=gson.fromJson(obj,RespCorrelaVerifica.class);

                                    CorrelaverificaModel model=new CorrelaverificaModel();
                                    model.setDkName(respCorrelaVerifica.getDkName());
                                    model.setDkilo(respCorrelaVerifica.getDkilo());
                                    model.setTestMile(respCorrelaVerifica.getTestMile());
                                    model.setReportUuid(String.valueOf(respCorrelaVerifica.getReportUuid()));
                                    model.setFillerType(respCorrelaVerifica.getFillerType());
                                    model.setFillerGroup(respCorrelaVerifica.getFillerGroup());
                                    model.setDeviceNum(respCorrelaVerifica.getDeviceNum());
                                    model.setCoefr(respCorrelaVerifica.getCoefr());
                                    model.setCoefn(respCorrelaVerifica.getCoefn());
                                    model.setRegressiona(respCorrelaVerifica.getRegressiona());
                                    model.setRegressionb(respCorrelaVerifica.getRegressionb());
                                    model.setNormalType(respCorrelaVerifica.getNormalType());
                                    model.setK30TargetV(respCorrelaVerifica.getK30TargetV());
                                    model.setVcvTargetV(respCorrelaVerifica.getVcvTargetV());
                                    model.setDetectTime(respCorrelaVerifica.getDetectTime());
                                    model.setTester(respCorrelaVerifica.getTester());
                                    model.setMonitor(respCorrelaVerifica.getMonitor());
                                    // Every report built here is marked with data type 1.
                                    model.setDataType(1);
                                    parsed.add(model);
                                }
                                // Reports are added in one call only after the whole array parsed,
                                // so a parse error adds none of them.
                                correlaDatas.addAll(parsed);
                            }
                        }catch (Exception ex){
                            // Only parse errors are flagged. An onError response just logs, so it
                            // can still end with the "加载完成" toast.
                            parseFailed=true;
                            Log.e(TAG,"onSuccess:"+ex.getMessage());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        Log.e(TAG,"onError:"+error);
                    }
                });
            }

            // The result is true only if reports are already in the list when this check runs.
            int size=correlaDatas.size();
            if(size>0){
                bIsQuery=true;
            }
            return bIsQuery;
        }

        @Override
        protected void onPostExecute(Boolean isSucess) {
            dialog.dismiss();

            if(isSucess!=null){
                // A fresh adapter is built over the same list on every load. The first report is
                // selected when any exist.
                CorrelaverificaAdapter correlaverificaAdapter=new CorrelaverificaAdapter(correlaDatas,mActivity);
                ns_Correla.setAdapter(correlaverificaAdapter);
                processAdapter.notifyDataSetChanged();

                if(correlaDatas.size()>0){
                   ns_Correla.setSelectedIndex(0);
                }

                // The null check always passes, so the toast text is chosen by parseFailed alone.
                ToastUtil.showMsg(parseFailed?"加载失败":"加载完成");
            }else{
                ToastUtil.showMsg("加载失败");
            }
        }
    }

    /**
     * Loads the work faces of one task from the local database into the work-face spinner.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadStorehouseTask extends AsyncTask<String,Void,Boolean>{
        private KProgressHUD dialog;
        private List<StorehouseModel> models=new ArrayList<>();

        public LoadStorehouseTask(KProgressHUD dialog) {
            this.dialog = dialog;

        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Cleared before the rows read in the background are appended.
            storehouses.clear();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean bIsQuery=false;

            String taskId=params[0];

            StorehouseDaoImpl storehouseDao=new StorehouseDaoImpl();
            SqlParam sqlParam=new SqlParam.Builder("StorehouseModel")
                    .selection("TaskId = ?",new String[]{taskId})
                    .build();

            List<StorehouseModel> houseModels=storehouseDao.queryAll(sqlParam);
            // As in LoadProcessItems, the flag from addAll does not affect the branch taken after
            // the query.
            bIsQuery=models.addAll(houseModels);
            return bIsQuery;
        }

        @Override
        protected void onPostExecute(Boolean isSucess) {
            dialog.dismiss();

            if(isSucess!=null){
                // Appends to the list that onPreExecute emptied, then rebinds the spinner and
                // selects the first work face if there is one.
                storehouses.addAll(models);
                StorehouseAdapter storehouseAdapter=new StorehouseAdapter(storehouses,mActivity);
                ns_Storehouse.setAdapter(storehouseAdapter);
                processAdapter.notifyDataSetChanged();
                if(storehouses.size()>0)
                    ns_Storehouse.setSelectedIndex(0);

                ToastUtil.showMsg("加载完成");
            }else{
                ToastUtil.showMsg("加载失败");
            }
        }
    }

    /**
     * Per-pass summary kept in kBeanMap. The shown code reads only its average, which serves as
     * the baseline for the next pass's K values.
     */
    private class KBean{
        private int pv;
        private float min;
        private float max;
        private float avg;

        public KBean(int pev, float min, float max, float avg) {
            this.pv=pev;
            this.min=min;
            this.max=max;
            this.avg=avg;
        }

        public int getPv() {
            return pv;
        }

        public void setPv(int pv) {
            this.pv = pv;
        }

        public float getMin() {
            return min;
        }

        public void setMin(float min) {
            this.min = min;
        }

        public float getMax() {
            return max;
        }

        public void setMax(float max) {
            this.max = max;
        }

        public float getAvg() {
            return avg;
        }

        public void setAvg(float avg) {
            this.avg = avg;
        }
    }
}
