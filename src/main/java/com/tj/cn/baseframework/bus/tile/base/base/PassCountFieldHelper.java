/*
 * Builds a list of colors indexed by pass count and uses it to color a count. The constructor
 * reads the pass-count Legend rows and expands each row into one color entry per value. With no
 * rows it uses twelve fixed colors. getColor maps count n to entry n-1, clamps larger counts to
 * the last entry and leaves counts below the filter transparent.
 */
package com.tj.cn.baseframework.bus.tile.base.base;

import android.graphics.Color;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.bus.tile.dev.LayerTypeEnum;
import com.tj.cn.baseframework.dao.LegendDao;
import com.tj.cn.baseframework.dao.impl.LegendDaoImpl;
import com.tj.cn.baseframework.po.LegendModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

import java.util.ArrayList;
import java.util.List;

public class PassCountFieldHelper implements IFieldHelper {

    private static final String TAG = "PassCountFieldHelper";

    private int filter = -1;

    /**
     * Stays empty if the DB_BASE lookup returns null. A count that reaches the filter then gets an
     * out-of-range get, which the catch turns into transparent.
     */
    private List<Integer> colors = new ArrayList<>();

    public PassCountFieldHelper(int filter) {
        this.filter = filter;
        BaseDbComponent mDb = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        if(mDb != null){
            LegendDao legendDao = new LegendDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder("Legend").selection("LegendType = ?", new String[]{String.valueOf(LayerTypeEnum.PASSCOUNT.getIndex())}).build();
            List<LegendModel> legendModels = legendDao.queryAll(sqlParam);
            if(legendModels.size() > 0){
                for(LegendModel model : legendModels){
                    int legendColor = model.getLegendColor();
                    // A non-numeric start or end throws NumberFormatException out of the
                    // constructor.
                    int legendStart = Integer.parseInt(model.getLegendStart());
                    int legendEnd = Integer.parseInt(model.getLegendEnd());
                    // List position depends on row order, not on the start value. Rows 1–2 red
                    // then 3–3 blue give [red, red, blue]. An end below its start adds nothing.
                    for(int i = legendStart; i <= legendEnd; i ++){
                        colors.add(legendColor);
                    }
                }
            } else {
                colors.add(Color.argb(255, 255, 148, 208));
                colors.add(Color.argb(255, 245, 102, 102));
                colors.add(Color.argb(255, 255, 0, 0));
                colors.add(Color.argb(255, 185, 40, 71));
                colors.add(Color.argb(255, 255, 0, 243));
                colors.add(Color.argb(255, 72, 238, 217));
                colors.add(Color.argb(255, 71, 195, 238));
                colors.add(Color.argb(255, 72, 130, 238));
                colors.add(Color.argb(255, 0, 0, 255));
                colors.add(Color.argb(255, 38, 31, 130));
                colors.add(Color.argb(255, 236, 248, 150));
                colors.add(Color.argb(255, 133, 244, 133));
            }

        }

    }

    @Override
    public int getColor(Object field) {
        int color = Color.TRANSPARENT;
        // This parse sits outside the try, so a non-integer such as "3.0" or null throws
        // NumberFormatException to the caller.
        int intValueField = Integer.parseInt(String.valueOf(field));
        if (intValueField >= filter) {
            try {
                // With the [red, red, blue] list, count 3 reads index 2 (blue), and count 5 is
                // clamped to the last entry (blue).
                if (intValueField >= colors.size()) {
                    color = colors.get(colors.size() -1);
                } else if(intValueField -1 >= 0){
                    color = colors.get(intValueField - 1);
                }
            } catch (Exception e) {
                Log.e(TAG, "getColor:" + e.getMessage());
            }
        }
        return color;
    }
}
