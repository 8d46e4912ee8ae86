package com.fenrania.road.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.road.ui.view.DialogUtils;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

/**
 * Base of the settings pages that show one DB_BASE table as a list: the list loads from the
 * database, an .xls sheet (first sheet, row 0 the header) replaces it, and Save writes the list as
 * the whole table. The subclasses read a row and query and replace the table.
 */
public abstract class XlsImportFragment<T> extends BaseSettingFragment {
    private static final int REQUESTCODE = 0x0001;

    private final String tag;
    /** Names the query and save tasks in the log. */
    private final String name;
    /** What the file holds, as the import's messages name it. */
    private final String fileLabel;
    private final int columns;

    protected Activity mActivity;
    protected final List<T> rows = new ArrayList<>();
    private BaseAdapter adapter;
    private TextView tvFilePath;
    /** Set by an import, so the first load from the database no longer replaces the list. */
    private boolean imported;

    protected XlsImportFragment(String tag, String name, String fileLabel, int columns) {
        this.tag = tag;
        this.name = name;
        this.fileLabel = fileLabel;
        this.columns = columns;
    }

    /** One sheet row (not empty) as a row of the list; throws if it does not parse. */
    protected abstract T readRow(Sheet sh, int row) throws Exception;

    /** The stored rows. */
    protected abstract List<T> queryStored() throws Exception;

    /** Replaces the table by the rows given. */
    protected abstract void replaceStored(List<T> saved) throws Exception;

    /** Puts rows read or loaded in the order shown; by default they keep theirs. */
    protected void order(List<T> list) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    /**
     * Wires the page: the add button opens the file chooser, the save button saves the list, the
     * list shows rows through adapter; then loads the stored rows.
     */
    protected void bindViews(View view, int btnAddId, int btnSaveId, int tvFilePathId, int listId, BaseAdapter adapter) {
        Button btnAdd = (Button) view.findViewById(btnAddId);
        Button btnSave = (Button) view.findViewById(btnSaveId);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, REQUESTCODE);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KProgressHUD hud = new KProgressHUD(mActivity);
                hud.setLabel("保存中...");
                new SaveRows(hud).execute();
            }
        });
        tvFilePath = (TextView) view.findViewById(tvFilePathId);
        this.adapter = adapter;
        ((ListView) view.findViewById(listId)).setAdapter(adapter);
        KProgressHUD hud = new KProgressHUD(mActivity);
        hud.setLabel("查询中...");
        new QueryRows(hud).execute();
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
        String path = displayName(uri).trim();
        if (path.endsWith(".xls")) {
            readExcelXls(uri.toString());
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
            fis = mActivity.getContentResolver().openInputStream(Uri.parse(path));
            rwb = Workbook.getWorkbook(fis);
            Sheet[] sheets = rwb.getSheets();
            if (sheets.length == 0 || sheets[0].getColumns() < columns) {
                ToastUtil.showMsg(fileLabel + "文件中格式有误，请核查后再次导入");
                return;
            }
            Sheet sh = sheets[0];
            List<T> temp = new ArrayList<>();
            for (int i = 1; i < sh.getRows(); i++) {
                if (emptyRow(sh, i)) {
                    continue;
                }
                try {
                    temp.add(readRow(sh, i));
                } catch (Exception ex) {
                    LogToFile.e(tag, "readExcelXls:" + ex.getMessage() + "第" + i + "行");
                    ToastUtil.showMsg(fileLabel + "文件第" + (i + 1) + "行格式有误，请核查后再次导入");
                    return;
                }
            }
            order(temp);
            imported = true;
            rows.clear();
            rows.addAll(temp);
            adapter.notifyDataSetChanged();
            tvFilePath.setText(path);
            ToastUtil.showMsg("导入成功:" + temp.size());
        } catch (Exception ex) {
            LogToFile.e(tag, "readExcelXls:" + ex.getMessage());
            ToastUtil.showMsg("读取失败");
        } finally {
            if (rwb != null) {
                rwb.close();
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    LogToFile.e(tag, "Excel IOException:" + e.getMessage());
                }
            }
        }
    }

    private boolean emptyRow(Sheet sh, int row) {
        for (int j = 0; j < columns; j++) {
            if (!sh.getCell(j, row).getContents().trim().equals("")) {
                return false;
            }
        }
        return true;
    }

    /** Loads the stored rows. */
    @SuppressLint("StaticFieldLeak")
    private class QueryRows extends AsyncTask<Void, Void, List<T>> {
        private final KProgressHUD hud;

        QueryRows(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected List<T> doInBackground(Void... voids) {
            try {
                List<T> stored = queryStored();
                order(stored);
                return stored;
            } catch (Exception ex) {
                Log.e(tag, "Query" + name + " Exception:" + ex.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<T> stored) {
            DialogUtils.dimissDialog(hud);
            if (stored == null) {
                ToastUtil.showMsg("查询失败");
                return;
            }
            if (imported) {
                return;
            }
            rows.clear();
            rows.addAll(stored);
            adapter.notifyDataSetChanged();
        }
    }

    /** Replaces the table by the list shown. */
    @SuppressLint("StaticFieldLeak")
    private class SaveRows extends AsyncTask<Void, Void, Boolean> {
        private final KProgressHUD hud;
        private final List<T> saved;

        SaveRows(KProgressHUD hud) {
            this.hud = hud;
            this.saved = new ArrayList<>(rows);
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                replaceStored(saved);
                return true;
            } catch (Exception ex) {
                Log.e(tag, "Save" + name + " Exception:" + ex.getMessage());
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
