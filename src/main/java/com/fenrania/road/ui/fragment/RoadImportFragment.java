package com.fenrania.road.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteStatement;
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

import com.tj.cn.baseframework.dao.RoadModelDao;
import com.tj.cn.baseframework.dao.impl.RoadModelDaoImpl;
import com.tj.cn.baseframework.po.RoadModel;
import com.tj.cn.commonutils.utils.MileUtil;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.adapter.RoadAdapter;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.road.ui.view.DialogUtils;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jxl.Cell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

/**
 * 设计桩导入: the road design stakes (DB_BASE Road) that AddTaskDialog, DialogIccsTask and TMS read.
 * An .xls sheet (first sheet, row 0 the header; columns Mile, left x, left y, centre x, centre y,
 * right x, right y) replaces the list shown; Save writes the list as the whole Road table.
 */
public class RoadImportFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "RoadImportFragment";
    private static final int REQUESTCODE = 0x0001;
    private static final int COLUMNS = 7;

    private Activity mActivity;
    private View view;
    private TextView tvFilePath;
    private ListView lvRoad;
    private RoadAdapter adapter;
    private final List<RoadModel> roads = new ArrayList<>();
    /** Set by an import, so the first load from the database no longer replaces the list. */
    private boolean imported;

    @Override
    public String getSummary() {
        return _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.roadImportInfo);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_road_import, container, false);
        Button btnAdd = (Button) view.findViewById(R.id.btn_add_roadimportfragment);
        Button btnSave = (Button) view.findViewById(R.id.btn_save_roadimportfragment);
        btnAdd.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        tvFilePath = (TextView) view.findViewById(R.id.tv_filepath_roadimportfragment);
        lvRoad = (ListView) view.findViewById(R.id.lv_result_roadimportfragment);
        adapter = new RoadAdapter(mActivity, roads);
        lvRoad.setAdapter(adapter);
        KProgressHUD hud = new KProgressHUD(mActivity);
        hud.setLabel("查询中...");
        new QueryRoad(hud).execute();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_roadimportfragment: {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, REQUESTCODE);
                break;
            }
            case R.id.btn_save_roadimportfragment: {
                KProgressHUD hud = new KProgressHUD(mActivity);
                hud.setLabel("保存中...");
                new SaveRoad(hud).execute();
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
            if (sheets.length == 0 || sheets[0].getColumns() < COLUMNS) {
                ToastUtil.showMsg("设计桩文件中格式有误，请核查后再次导入");
                return;
            }
            Sheet sh = sheets[0];
            List<RoadModel> temp = new ArrayList<>();
            for (int i = 1; i < sh.getRows(); i++) {
                if (emptyRow(sh, i)) {
                    continue;
                }
                try {
                    RoadModel road = new RoadModel();
                    String mile = text(sh.getCell(0, i));
                    MileUtil.toValue(mile);
                    road.setMile(mile);
                    road.setLx(number(sh.getCell(1, i)));
                    road.setLy(number(sh.getCell(2, i)));
                    road.setCx(number(sh.getCell(3, i)));
                    road.setCy(number(sh.getCell(4, i)));
                    road.setRx(number(sh.getCell(5, i)));
                    road.setRy(number(sh.getCell(6, i)));
                    temp.add(road);
                } catch (Exception ex) {
                    LogToFile.e(TAG, "readExcelXls:" + ex.getMessage() + "第" + i + "行");
                    ToastUtil.showMsg("设计桩文件第" + (i + 1) + "行格式有误，请核查后再次导入");
                    return;
                }
            }
            sortByMile(temp);
            imported = true;
            roads.clear();
            roads.addAll(temp);
            adapter.notifyDataSetChanged();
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

    private static boolean emptyRow(Sheet sh, int row) {
        for (int j = 0; j < COLUMNS; j++) {
            if (!sh.getCell(j, row).getContents().trim().equals("")) {
                return false;
            }
        }
        return true;
    }

    /** A number cell as its full value (jxl's contents follow the cell format and may round). */
    private static double number(Cell cell) {
        if (cell instanceof NumberCell) {
            return ((NumberCell) cell).getValue();
        }
        return Double.parseDouble(cell.getContents().trim());
    }

    private static String text(Cell cell) {
        if (cell instanceof NumberCell) {
            return BigDecimal.valueOf(((NumberCell) cell).getValue()).stripTrailingZeros().toPlainString();
        }
        return cell.getContents().trim();
    }

    private static void sortByMile(List<RoadModel> list) {
        Collections.sort(list, new Comparator<RoadModel>() {
            @Override
            public int compare(RoadModel o1, RoadModel o2) {
                return Double.compare(MileUtil.toValue(o1.getMile()), MileUtil.toValue(o2.getMile()));
            }
        });
    }

    /** Loads the stored stakes. */
    @SuppressLint("StaticFieldLeak")
    private class QueryRoad extends AsyncTask<Void, Void, List<RoadModel>> {
        private final KProgressHUD hud;

        QueryRoad(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected List<RoadModel> doInBackground(Void... voids) {
            try {
                RoadModelDao dao = new RoadModelDaoImpl();
                List<RoadModel> stored = dao.queryAll(new SqlParam.Builder("Road").build());
                sortByMile(stored);
                return stored;
            } catch (Exception ex) {
                Log.e(TAG, "QueryRoad Exception:" + ex.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<RoadModel> stored) {
            DialogUtils.dimissDialog(hud);
            if (stored == null) {
                ToastUtil.showMsg("查询失败");
                return;
            }
            if (imported) {
                return;
            }
            roads.clear();
            roads.addAll(stored);
            adapter.notifyDataSetChanged();
        }
    }

    /** Replaces the Road table by the list shown. */
    @SuppressLint("StaticFieldLeak")
    private class SaveRoad extends AsyncTask<Void, Void, Boolean> {
        private final KProgressHUD hud;
        private final List<RoadModel> rows;

        SaveRoad(KProgressHUD hud) {
            this.hud = hud;
            this.rows = new ArrayList<>(roads);
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                RoadModelDao dao = new RoadModelDaoImpl();
                SqlParam sql = new SqlParam.Builder("Road")
                        .columns(new String[]{"Mile", "Lx", "Ly", "Cx", "Cy", "Rx", "Ry"})
                        .build();
                dao.delete(sql, null);
                dao.insertAll(sql, 0, rows.size(), Strategy.REPLACE, new InsertAllCallback() {
                    @Override
                    public SQLiteStatement insertAllReal(SQLiteStatement statement, int position) {
                        RoadModel road = rows.get(position);
                        statement.bindString(1, road.getMile());
                        statement.bindDouble(2, road.getLx());
                        statement.bindDouble(3, road.getLy());
                        statement.bindDouble(4, road.getCx());
                        statement.bindDouble(5, road.getCy());
                        statement.bindDouble(6, road.getRx());
                        statement.bindDouble(7, road.getRy());
                        return statement;
                    }
                });
                return true;
            } catch (Exception ex) {
                Log.e(TAG, "SaveRoad Exception:" + ex.getMessage());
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
