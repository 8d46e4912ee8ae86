/*
 * Fits XlsImportFragment to the Road table with seven columns. readRow turns a sheet row into a
 * RoadModel, order sorts the list by mile value, queryStored loads the table, and replaceStored
 * deletes it and writes the list back in one insertAll with bound parameters. The mile and the
 * coordinates are read from the numeric value when a cell is a number, so cell formatting does not
 * change them.
 */
package com.fenrania.road.ui.fragment;

import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tj.cn.baseframework.dao.RoadModelDao;
import com.tj.cn.baseframework.dao.impl.RoadModelDaoImpl;
import com.tj.cn.baseframework.po.RoadModel;
import com.tj.cn.commonutils.utils.MileUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.adapter.RoadAdapter;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jxl.Cell;
import jxl.NumberCell;
import jxl.Sheet;

/**
 * 设计桩导入: the road design stakes (DB_BASE Road) that AddTaskDialog, DialogIccsTask and TMS read.
 * An .xls sheet (first sheet, row 0 the header; columns Mile, left x, left y, centre x, centre y,
 * right x, right y) replaces the list shown; Save writes the list as the whole Road table.
 */
public class RoadImportFragment extends XlsImportFragment<RoadModel> {
    private static final String TAG = "RoadImportFragment";
    /**
     * Count of sheet columns readRow reads, 0 to 6.
     */
    private static final int COLUMNS = 7;

    private View view;

    public RoadImportFragment() {
        super(TAG, "Road", "设计桩", COLUMNS);
    }

    @Override
    public String getSummary() {
        return _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.roadImportInfo);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_road_import, container, false);
        bindViews(view, R.id.btn_add_roadimportfragment, R.id.btn_save_roadimportfragment,
                R.id.tv_filepath_roadimportfragment, R.id.lv_result_roadimportfragment, new RoadAdapter(mActivity, rows));
        return view;
    }

    @Override
    protected RoadModel readRow(Sheet sh, int row) {
        RoadModel road = new RoadModel();
        String mile = text(sh.getCell(0, row));
        // The parsed value is not kept; the mile text only passes through MileUtil's parser before
        // it is stored as text.
        MileUtil.toValue(mile);
        road.setMile(mile);
        road.setLx(number(sh.getCell(1, row)));
        road.setLy(number(sh.getCell(2, row)));
        road.setCx(number(sh.getCell(3, row)));
        road.setCy(number(sh.getCell(4, row)));
        road.setRx(number(sh.getCell(5, row)));
        road.setRy(number(sh.getCell(6, row)));
        return road;
    }

    /** A number cell as its full value (jxl's contents follow the cell format and may round). */
    private static double number(Cell cell) {
        if (cell instanceof NumberCell) {
            return ((NumberCell) cell).getValue();
        }
        // Text cells are parsed from their trimmed contents, so a non-number throws
        // NumberFormatException and the row fails.
        return Double.parseDouble(cell.getContents().trim());
    }

    private static String text(Cell cell) {
        if (cell instanceof NumberCell) {
            // A numeric mile keeps its exact value without trailing zeros or exponent: 1250.500
            // gives "1250.5" and 1000.0 gives "1000".
            return BigDecimal.valueOf(((NumberCell) cell).getValue()).stripTrailingZeros().toPlainString();
        }
        return cell.getContents().trim();
    }

    @Override
    protected void order(List<RoadModel> list) {
        // Sorts in place by mile value, not by text: values 900 and 1000 put 900 first, although
        // as text "1000" comes first.
        Collections.sort(list, new Comparator<RoadModel>() {
            @Override
            public int compare(RoadModel o1, RoadModel o2) {
                return Double.compare(MileUtil.toValue(o1.getMile()), MileUtil.toValue(o2.getMile()));
            }
        });
    }

    @Override
    protected List<RoadModel> queryStored() {
        RoadModelDao dao = new RoadModelDaoImpl();
        // No order clause, so rows come in table order.
        return dao.queryAll(new SqlParam.Builder("Road").build());
    }

    @Override
    protected void replaceStored(final List<RoadModel> saved) {
        RoadModelDao dao = new RoadModelDaoImpl();
        // The column list fixes bind positions 1 to 7 below: Mile as text, then the six
        // coordinates as doubles.
        SqlParam sql = new SqlParam.Builder("Road")
                .columns(new String[]{"Mile", "Lx", "Ly", "Cx", "Cy", "Rx", "Ry"})
                .build();
        dao.delete(sql, null);
        // One insertAll over positions 0 to size-1; each call binds one RoadModel into the given
        // statement and returns it.
        dao.insertAll(sql, 0, saved.size(), Strategy.REPLACE, new InsertAllCallback() {
            @Override
            public SQLiteStatement insertAllReal(SQLiteStatement statement, int position) {
                RoadModel road = saved.get(position);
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
    }
}
