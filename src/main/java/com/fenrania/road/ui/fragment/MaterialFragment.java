/*
 * Fits the shared XlsImportFragment flow to the Material table. It supplies the table name, a
 * label and a column count, a reader that turns one sheet row into a MaterialModel, a query for
 * the stored rows and a writer that rewrites the table. On top of that it puts a confirm dialog on
 * each list item that removes the row from the in-memory list.
 */
package com.fenrania.road.ui.fragment;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tj.cn.baseframework.dao.MaterialDao;
import com.tj.cn.baseframework.dao.impl.MaterialDaoImpl;
import com.tj.cn.baseframework.po.MaterialModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.vo.CompactionTypeEnum;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.adapter.MaterialAdapter;
import com.fenrania.road.ui.callback.DialogCallBack;
import com.fenrania.road.ui.dialog.DialogTip;

import java.util.List;

import jxl.Sheet;

/**
 * 材料表: the DB_BASE Material rows AddRoadWorkDialog offers per layer type. The list loads from
 * the database, an .xls sheet (first sheet, row 0 the header; columns MaterialID, name, type code
 * of CompactionTypeEnum) replaces it, a tap offers to remove a row, and Save writes the list as
 * the whole table.
 */
public class MaterialFragment extends XlsImportFragment<MaterialModel> {
    private static final String TAG = "MaterialFragment";

    private MaterialAdapter materialAdapter;
    private View view;

    public MaterialFragment() {
        // The arguments are the log tag, the table name, the label for materials and the 3 columns
        // readRow reads (0 to 2).
        super(TAG, "Material", "材料", 3);
    }

    @Override
    public String getSummary() {
        return _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.materialInfo);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_material, container, false);
        // The adapter shares the rows list, so removing from rows and notifying the adapter
        // updates the list in place.
        materialAdapter = new MaterialAdapter(mActivity, rows);
        materialAdapter.setListener(new MaterialAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final MaterialModel data) {
                final DialogTip tip = new DialogTip();
                tip.setTitle("提示");
                tip.setMessage("是否删除当前材料");
                tip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object object) {
                        // Only the in-memory list changes; the table follows when Save rewrites
                        // it.
                        rows.remove(data);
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
        bindViews(view, R.id.btn_add_materialfragment, R.id.btn_save_materialfragment,
                R.id.tv_filepath_materialfragment, R.id.lv_result_materialfragment, materialAdapter);
        return view;
    }

    @Override
    protected MaterialModel readRow(Sheet sh, int row) {
        String id = sh.getCell(0, row).getContents().trim();
        String name = sh.getCell(1, row).getContents().trim();
        String state = sh.getCell(2, row).getContents().trim();
        // A non-integer type throws NumberFormatException. The round trip through fromType refuses
        // any code whose resolved entry carries another type.
        int type = Integer.parseInt(state);
        if (CompactionTypeEnum.fromType(type).getType() != type) {
            throw new IllegalArgumentException("type " + type);
        }
        MaterialModel model = new MaterialModel();
        // Integer.parseInt of the trimmed cell text, so text with a decimal point fails the row.
        model.setMaterialID(Integer.parseInt(id));
        model.setMaterialName(name);
        model.setMaterialState(type);
        return model;
    }

    @Override
    protected List<MaterialModel> queryStored() {
        MaterialDao dao = new MaterialDaoImpl();
        // Ordered by type, then ID, so each layer type's materials come together.
        return dao.queryAll(new SqlParam.Builder("Material").orderBy("MaterialState, MaterialID").build());
    }

    @Override
    protected void replaceStored(List<MaterialModel> saved) {
        MaterialDao dao = new MaterialDaoImpl();
        SqlParam sql = new SqlParam.Builder("Material").build();
        // All rows are deleted first, then each saved model is inserted on its own with REPLACE.
        // The table ends up holding only the list; an empty list empties it.
        dao.delete(sql, null);
        for (final MaterialModel model : saved) {
            dao.insert(sql, Strategy.REPLACE, new InsertCallback() {
                @Override
                public ContentValues insertReal(int number) {
                    // number is not used; each callback returns its own model's values.
                    return model.getContentValues();
                }
            });
        }
    }
}
