package com.fenrania.road.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.dao.MaterialDao;
import com.tj.cn.baseframework.dao.impl.MaterialDaoImpl;
import com.tj.cn.baseframework.po.MaterialModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.CompactionTypeEnum;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.adapter.MaterialAdapter;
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

/**
 * 材料表: the DB_BASE Material rows AddRoadWorkDialog offers per layer type. The list loads from
 * the database, an .xls sheet (first sheet, row 0 the header; columns MaterialID, name, type code
 * of CompactionTypeEnum) replaces it, a tap offers to remove a row, and Save writes the list as
 * the whole table.
 */
public class MaterialFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "MaterialFragment";
    private static final int REQUESTCODE = 0x0001;

    private MaterialAdapter materialAdapter;
    private ListView lvMaterial;
    private TextView tvFilePath;
    private Activity mActivity;
    private View view;

    private final List<MaterialModel> materialResult = new ArrayList<>();
    /** Set by an import, so the first load from the database no longer replaces the list. */
    private boolean imported;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public String getSummary() {
        return _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.materialInfo);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_material, container, false);
        Button btnAdd = (Button) view.findViewById(R.id.btn_add_materialfragment);
        Button btnSave = (Button) view.findViewById(R.id.btn_save_materialfragment);
        btnAdd.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        tvFilePath = (TextView) view.findViewById(R.id.tv_filepath_materialfragment);
        lvMaterial = (ListView) view.findViewById(R.id.lv_result_materialfragment);
        materialAdapter = new MaterialAdapter(mActivity, materialResult);
        materialAdapter.setListener(new MaterialAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final MaterialModel data) {
                final DialogTip tip = new DialogTip();
                tip.setTitle("提示");
                tip.setMessage("是否删除当前材料");
                tip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object object) {
                        materialResult.remove(data);
                        materialAdapter.notifyDataSetChanged();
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
        lvMaterial.setAdapter(materialAdapter);
        KProgressHUD hud = new KProgressHUD(mActivity);
        hud.setLabel("查询中...");
        new QueryMaterial(hud).execute();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_materialfragment: {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, REQUESTCODE);
                break;
            }
            case R.id.btn_save_materialfragment: {
                KProgressHUD hud = new KProgressHUD(mActivity);
                hud.setLabel("保存中...");
                new SaveMaterial(hud).execute();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUESTCODE) {
            return;
        }
        Uri uri = data == null ? null : data.getData();
        if (resultCode != Activity.RESULT_OK || uri == null || uri.getPath() == null) {
            ToastUtil.showMsg("请选择文件");
            return;
        }
        String path = uri.getPath().trim();
        if (path.endsWith(".xls")) {
            readExcelXls(path);
        } else if (path.endsWith(".xlsx")) {
            ToastUtil.showMsg("暂不支持该格式文件");
        } else {
            ToastUtil.showMsg("请选择excel格式文件");
        }
    }

    /** Reads the sheet; a row that does not parse stops the import and leaves the list as it was. */
    private void readExcelXls(String path) {
        InputStream fis = null;
        Workbook rwb = null;
        try {
            fis = new FileInputStream(new File(path));
            rwb = Workbook.getWorkbook(fis);
            Sheet[] sheets = rwb.getSheets();
            if (sheets.length == 0 || sheets[0].getColumns() < 3) {
                ToastUtil.showMsg("材料文件中格式有误，请核查后再次导入");
                return;
            }
            Sheet sh = sheets[0];
            List<MaterialModel> temp = new ArrayList<>();
            for (int i = 1; i < sh.getRows(); i++) {
                String id = sh.getCell(0, i).getContents().trim();
                String name = sh.getCell(1, i).getContents().trim();
                String state = sh.getCell(2, i).getContents().trim();
                if (id.isEmpty() && name.isEmpty() && state.isEmpty()) {
                    continue;
                }
                try {
                    int type = Integer.parseInt(state);
                    if (CompactionTypeEnum.fromType(type).getType() != type) {
                        throw new IllegalArgumentException("type " + type);
                    }
                    MaterialModel model = new MaterialModel();
                    model.setMaterialID(Integer.parseInt(id));
                    model.setMaterialName(name);
                    model.setMaterialState(type);
                    temp.add(model);
                } catch (Exception ex) {
                    LogToFile.e(TAG, "readExcelXls:" + ex.getMessage() + "第" + i + "行");
                    ToastUtil.showMsg("材料文件第" + (i + 1) + "行格式有误，请核查后再次导入");
                    return;
                }
            }
            imported = true;
            materialResult.clear();
            materialResult.addAll(temp);
            materialAdapter.notifyDataSetChanged();
            tvFilePath.setText(path);
            ToastUtil.showMsg("导入成功:" + temp.size());
        } catch (Exception ex) {
            LogToFile.e(TAG, "readExcelXls:" + ex.getMessage());
            ToastUtil.showMsg("读取失败");
        } finally {
            if (rwb != null) {
                rwb.close();
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    LogToFile.e(TAG, "Excel IOException:" + e.getMessage());
                }
            }
        }
    }

    /** Loads the stored materials. */
    @SuppressLint("StaticFieldLeak")
    private class QueryMaterial extends AsyncTask<Void, Void, List<MaterialModel>> {
        private final KProgressHUD hud;

        QueryMaterial(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected List<MaterialModel> doInBackground(Void... voids) {
            try {
                MaterialDao dao = new MaterialDaoImpl();
                return dao.queryAll(new SqlParam.Builder("Material").orderBy("MaterialState, MaterialID").build());
            } catch (Exception ex) {
                Log.e(TAG, "QueryMaterial Exception:" + ex.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<MaterialModel> stored) {
            DialogUtils.dimissDialog(hud);
            if (stored == null) {
                ToastUtil.showMsg("查询失败");
                return;
            }
            if (imported) {
                return;
            }
            materialResult.clear();
            materialResult.addAll(stored);
            materialAdapter.notifyDataSetChanged();
        }
    }

    /** Replaces the Material table by the list shown. */
    @SuppressLint("StaticFieldLeak")
    private class SaveMaterial extends AsyncTask<Void, Void, Boolean> {
        private final KProgressHUD hud;
        private final List<MaterialModel> rows;

        SaveMaterial(KProgressHUD hud) {
            this.hud = hud;
            this.rows = new ArrayList<>(materialResult);
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                MaterialDao dao = new MaterialDaoImpl();
                SqlParam sql = new SqlParam.Builder("Material").build();
                dao.delete(sql, null);
                for (final MaterialModel model : rows) {
                    dao.insert(sql, Strategy.REPLACE, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int number) {
                            return model.getContentValues();
                        }
                    });
                }
                return true;
            } catch (Exception ex) {
                Log.e(TAG, "SaveMaterial Exception:" + ex.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            DialogUtils.dimissDialog(hud);
            ToastUtil.showMsg(ok ? "保存成功" : "保存失败");
        }
    }
}
