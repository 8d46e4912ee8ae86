/*
 * Manages a list of layers, each with a numeric ID and a name, that can be imported from the first
 * sheet of an .xls workbook, pruned entry by entry and written to the local database. All of these
 * paths share layerResult, the list behind layerAdapter. QueryMaterial fills it from the database
 * when the view is created, readExcelXls replaces it after a clean import, the delete dialog
 * removes single entries, and SaveMaterial copies it into the LayerModel table. initViews must run
 * before initData, because the query's completion notifies the adapter. Files are chosen through
 * the system picker, whose result arrives in onActivityResult.
 */
package com.fenrania.road.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.dao.LayerDao;
import com.tj.cn.baseframework.dao.impl.LayerDaoImpl;
import com.tj.cn.baseframework.po.LayerModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.adapter.LayerAdapter;
import com.fenrania.road.ui.callback.DialogCallBack;
import com.fenrania.road.ui.dialog.DialogTip;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.road.ui.view.DialogUtils;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

public class LayerFragment extends BaseSettingFragment implements View.OnClickListener{
    private static final String TAG="LayerFragment";
    /**
     * Request code for the file picker opened by openFile; REQUESTCODE_GENERATE is answered only
     * with a success toast.
     */
    private static final int REQUESTCODE=0x0001;
    private static final int REQUESTCODE_GENERATE=0x0002;

    private LayerAdapter layerAdapter;
    private ListView lvLayer;//结果集
    private TextView tvFilePath;
    private Button btnAdd;
    private Button btnSave;

    private Activity mActivity;
    private View view;
    private Handler handler;

    /**
     * This single list is shared by the adapter and both background tasks. It is cleared and
     * refilled in place rather than reassigned, so the adapter keeps pointing at the same list.
     */
    private List<LayerModel> layerResult=new ArrayList<>();

    @SuppressLint("HandlerLeak")
    private void UIHandler(){
        // The handler is bound to the creating thread's Looper. It refreshes the list when a
        // message with what 0 arrives and ignores other codes.
        handler =new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what==0){
                    layerAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity==null){
            mActivity=(Activity)context;
        }
    }

    @Override
    public String getSummary(){
        // The summary is resolved on every call through BaseApp.activity, which must be set at
        // that point.
        return BaseApp.activity.getApplication().getResources().getString(R.string.layerInfo);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_layer,container,false);
        initViews(view);
        UIHandler();
        initData();
        return view;
    }

    /**获取文件路径*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK, including a cancelled picker, ends in the failure toast
        // whatever the request code.
        if (resultCode==Activity.RESULT_OK){
            switch (requestCode){
                //读取Excel
                case REQUESTCODE:{
                    Uri uri=data.getData();
                    if (uri!=null){
                        ToastUtil.showMsg("读取文件完成");
                        // A content Uri is kept whole and read through the content resolver by
                        // readExcelXls. Any other Uri's path is opened as a java.io.File path.
                        String path=ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())?uri.toString():uri.getPath().trim();
                        LogToFile.d(TAG,"文件路径:"+path);
                        updatePiles(path);
                    }else {
                        // The shown path is cleared so the field no longer names a loaded file.
                        tvFilePath.setText("");
                        ToastUtil.showMsg("文件路径错误");
                    }
                }
                break;
                case REQUESTCODE_GENERATE:{
                    ToastUtil.showMsg("保存成功");
                }
                break;
            }
        }else {
            ToastUtil.showMsg("请求返回失败");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * @param view  控件初始化
     */
    private void initViews(View view){
        try {
            btnAdd=(Button)view.findViewById(R.id.btn_add_layerfragment);
            btnSave=(Button)view.findViewById(R.id.btn_save_layerfragment);
            btnAdd.setOnClickListener(this);
            btnSave.setOnClickListener(this);

            tvFilePath=(TextView)view.findViewById(R.id.tv_filepath__layerfragment);
            lvLayer=(ListView)view.findViewById(R.id.lv_result_layerfragment);

            // The adapter receives the shared layerResult list itself. Later clear, addAll and
            // remove calls, each followed by notifyDataSetChanged, are what it displays.
            layerAdapter=new LayerAdapter(mActivity,layerResult);
            layerAdapter.setListener(new LayerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final LayerModel model) {
                    final DialogTip tip=new DialogTip();
                    tip.setTitle("提示");
                    tip.setMessage("是否删除当前材料");
                    tip.setCallBack(new DialogCallBack() {
                        @Override
                        public void click(Object object) {
                            // Only the in-memory list changes here; the database keeps the row
                            // until the user saves.
                            layerResult.remove(model);
                            layerAdapter.notifyDataSetChanged();
                            tip.dismissDialog();
                        }

                        @Override
                        public void cancel() {
                            tip.dismissDialog();
                        }
                    });
                    tip.show();
                }
            });
            lvLayer.setAdapter(layerAdapter);

        }catch (Exception ex){
            // A failure while wiring views is only logged, which leaves later fields such as
            // layerAdapter or the buttons null.
            Log.e(TAG,"initViews Exception:"+ex.getMessage());
        }
    }


    /**解析Excel并更新结果*/
    private void updatePiles(String path){
        if (path!=null)
        {
            try {
                // For a content Uri the extension test runs on displayName's result for the parsed
                // Uri; otherwise it runs on the raw path. For example, /sdcard/layer.xls ends with
                // .xls and is read, while layer.xlsx fails the .xls test and gets the
                // unsupported-format toast.
                String name=path.startsWith(ContentResolver.SCHEME_CONTENT+":")?displayName(Uri.parse(path)):path;
                if (name.endsWith(".xls"))
                {
                    readExcelXls(path);
                }else if (name.endsWith(".xlsx")){
                    ToastUtil.showMsg("暂不支持该格式文件");
                }else
                {
                    ToastUtil.showMsg("请选择excel格式文件");
                }
            }catch (Exception ex){
                // readExcelXls handles its own failures, so this catch is reached by exceptions
                // thrown while choosing the branch, such as from displayName.
                ToastUtil.showMsg("没有找到打开该文件的应用程序");
            }
        }else
        {
            ToastUtil.showMsg("请选择或输入文件路径");
        }

    }

    /**读取Excel文件*/
    private void readExcelXls(String path){
        InputStream fis=null;
        Workbook rwb=null;
        try{
            boolean isError=false;
            // Rows are first collected in materialsTemp and replace the list only when every row
            // parsed. A bad row or a failed read leaves the previous layers in place.

            File file=new File(path);

            // A string starting with content: is reopened through the content resolver; any other
            // string is opened as a file path. The File built above is used only in the second
            // case.
            fis=path.startsWith(ContentResolver.SCHEME_CONTENT+":")?mActivity.getContentResolver().openInputStream(Uri.parse(path)):new FileInputStream(file);
            rwb=Workbook.getWorkbook(fis);
            Sheet[] sheet=rwb.getSheets();

            if (sheet.length>0){
                // Only the first sheet is read; any further sheets are ignored.
                Sheet sh=sheet[0];
                int rows=sh.getRows();
                int colums=sh.getColumns();
                List<LayerModel> materialsTemp=new ArrayList<>();

                //读取excel内容,排除第一行的表头
                for (int i=1;i<rows;i++){
                    // Row 0 is the header, so reading starts at row 1. jxl addresses cells as
                    // (column, row).
                    try {
                        int count=0;
                        //统计空单元格数,整行为空则跳过
                        for (int j=0;j<colums;j++){
                            if (sh.getCell(j,i).getContents().equals("")){
                                count++;
                            }
                        }
                        // A row is skipped only when every column is empty. With 3 columns, cells
                        // "", "", "" give a count of 3 and the row is dropped. Cells "", "", "x"
                        // give 2, so the row is parsed, and its empty ID then fails.
                        if (count!=colums){
                            LayerModel layerModel =new LayerModel();
                            // Column 0 must hold an integer as text. "7" parses, but "7.0", an
                            // empty cell or words throw, which stops the loop and fails the whole
                            // import. Column 1 becomes the trimmed name, and later columns are not
                            // read.
                            layerModel.setLayerID(Integer.parseInt(sh.getCell(0,i).getContents()));
                            layerModel.setLayerName(sh.getCell(1,i).getContents().trim());

                            materialsTemp.add(layerModel);
                        }
                    }catch (Exception ex){
                        LogToFile.e(TAG,"readExcelXls:"+ex.getMessage()+"第"+i+"个");
                        isError=true;
                        //遇到格式错误的行即停止读取
                        break;
                    }
                }
                // On error, layerResult keeps its previous entries and only the path is cleared.
                // On success the list is replaced in place and the path is shown.
                if (isError){
                    ToastUtil.showMsg("桩点文件中格式有误，请核查后再次导入");
                    tvFilePath.setText("");
                }else {
                    ToastUtil.showMsg("导入成功");
                    layerResult.clear();
                    layerResult.addAll(materialsTemp);
                    tvFilePath.setText(path);
                }
                // The refresh runs in both cases; after an error it simply redraws the old layers.
                layerAdapter.notifyDataSetChanged();
            }else {
                ToastUtil.showMsg("读取失败");
                tvFilePath.setText("");
            }
        }catch (Exception ex){
            // A failure to open or parse the workbook leaves layerResult untouched and clears the
            // shown path.
            LogToFile.e(TAG,"readExcelXls:"+ex.getMessage());
            ToastUtil.showMsg("读取失败");
            tvFilePath.setText("");
            layerAdapter.notifyDataSetChanged();
        }finally {
            // The workbook is closed before its source stream. Each is null-checked because either
            // open step can fail before the other is assigned.
            if (rwb != null) {
                rwb.close();
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    LogToFile.e(TAG,"Excel IOException:"+e.getMessage());
                }
            }
        }
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_add_layerfragment:{
                openFile();
            }break;
            case R.id.btn_save_layerfragment:{
                saveData();
            }break;
        }
    }

    /**打开文件*/
    private void openFile(){
        Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUESTCODE);
    }

    /**初始化数据*/
    private void initData(){
        try {
            // The HUD is handed to the task, which shows it in onPreExecute and dismisses it in
            // onPostExecute whatever the outcome.
            KProgressHUD hud=new KProgressHUD(mActivity);
            hud.setLabel("查询中...");
            new QueryMaterial(hud).execute();
        }catch (Exception ex){
            Log.e(TAG,"initData Exception:"+ex.getMessage());
        }
    }

    /**保存层信息*/
    private void saveData(){
        try {
            KProgressHUD hud=new KProgressHUD(mActivity);
            hud.setLabel("保存中...");
            new SaveMaterial(hud).execute();
        }catch (Exception ex){
            Log.e(TAG,"initData Exception:"+ex.getMessage());
        }
    }

    /**查询本地保存的层信息*/
    @SuppressLint("StaticFieldLeak")
    class QueryMaterial extends AsyncTask<String,Integer,Boolean>{
        private KProgressHUD hud;
        /**
         * Carries the query result from the worker thread to onPostExecute, and stays null when
         * the table is empty.
         */
        private List<LayerModel> loaded;

        QueryMaterial(KProgressHUD hud){
            this.hud=hud;
        }
        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean b=false;
            try {
                // A fixed 500 ms pause comes before the query; an interruption is caught and
                // treated like a query failure.
                Thread.sleep(500);
                LayerDao dao =new LayerDaoImpl();
                // The SqlParam carries only the table name LayerModel.
                SqlParam sql=new SqlParam.Builder("LayerModel").build();
                List<LayerModel> materials=dao.queryAll(sql);
                // An empty table leaves loaded null but still counts as success, so the list
                // already on screen is kept rather than cleared.
                if (materials.size()!=0){
                    loaded=materials;
                }
                b=true;
            }catch (Exception ex){
                b=false;
                Log.e(TAG,"materialQuery Exception:"+ex.getMessage());
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // onPostExecute runs on the main thread, which is why layerResult and the adapter are
            // changed here and not in doInBackground.
            if (aBoolean){
                if (loaded!=null){
                    layerResult.clear();
                    layerResult.addAll(loaded);
                }
                layerAdapter.notifyDataSetChanged();
            }else {
                ToastUtil.showMsg("查询失败");
            }
            DialogUtils.dimissDialog(hud);
        }
    }

    /**保存层信息*/
    @SuppressLint("StaticFieldLeak")
    class SaveMaterial extends AsyncTask<String,Integer,Boolean>{
        private KProgressHUD hud;

        SaveMaterial(KProgressHUD hud){
            this.hud=hud;
        }
        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean b=false;
            try {
                Thread.sleep(500);
                LayerDao dao =new LayerDaoImpl();
                // The same table-only SqlParam is used for the delete and for every insert.
                SqlParam sql=new SqlParam.Builder("LayerModel").build();
                //先清空本地数据库层信息
                dao.delete(sql,null);
                //重新插入层信息
                for (final LayerModel model : layerResult){
                    // Each model is inserted with Strategy.REPLACE. The callback ignores number
                    // and returns that model's own ContentValues.
                    dao.insert(sql, Strategy.REPLACE, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int number) {
                            return model.getContentValues();
                        }
                    });
                }
                // Success is reported only if the delete and every insert completed without
                // throwing.
                b=true;
            }catch (Exception ex){
                b=false;
                Log.e(TAG,"materialQuery Exception:"+ex.getMessage());
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean){
                ToastUtil.showMsg("保存成功");
            }else {
                ToastUtil.showMsg("保存失败");
            }
            DialogUtils.dimissDialog(hud);
        }
    }
}
