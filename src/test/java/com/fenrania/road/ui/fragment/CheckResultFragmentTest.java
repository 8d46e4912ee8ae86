/*
 * Drives the check-result page of the quality report screen provided by QualityReportFixture. The
 * test loads the correlation, loads the layer and builds the report, then reads the computed
 * statistics and counts the result items stored for the layer. Finally it fills in the remaining
 * fields, saves and uploads the report, and inspects the JSON the server received. Each button
 * click waits for the toast that announces its step.
 */
package com.fenrania.road.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrania.road.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Check result: the best pass of every cell of the layer against the downloaded correlation, the
 * statistics filled in, the report saved and uploaded with one item per cell.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckResultFragmentTest extends QualityReportFixture {

    @Test
    public void bestPassOfEachCellMakesTheUploadedCheckResult() throws Exception {
        page(R.string.checkResult);
        clickAndWait(root(), R.id.btn_loadCorr_checkresultFragment, "加载完成");
        clickAndWait(root(), R.id.btn_loadLayerNum_checkresultFragment, "加载完成");
        clickAndWait(root(), R.id.btn_buildReport_checkresultFragment, "生成成功");

        // Third pass: 61..66 on both rows, all above the target 50.
        assertEquals("66.00", read(root(), R.id.et_maxvalue_checkresultFragment));
        // The twelve values are 61 to 66 on each of two rows, so the mean is 63.5. The squared
        // deviations add up to 35, and 35 / 12 is about 2.917, whose square root gives the
        // population deviation of 1.71.
        assertEquals("61.00", read(root(), R.id.et_minvalue_checkresultFragment));
        assertEquals("63.50", read(root(), R.id.et_meanvalue_checkresultFragment));
        assertEquals("100.00", read(root(), R.id.et_rt_checkresultFragment));
        assertEquals("1.71", read(root(), R.id.et_standdevia_checkresultFragment));
        // Twelve stored items match one item per cell of the layer.
        assertEquals(12, CanBus.Instance().getDb().getDb("DB_CRCS").queryCount(new SqlParam.Builder("CheckResultItemModel")
                .selection("SiteIntervalId = ?", new String[]{LAYER}).build()));

        text(root(), R.id.et_fillthick_checkresultFragment, "0.35");
        for (int id : new int[]{R.id.et_tcardnum_checkresultFragment, R.id.et_manager_checkresultFragment,
                R.id.et_managernum_checkresultFragment, R.id.et_mcardnum_checkresultFragment}) {
            // Each remaining text field gets a value built from its own id, so all of them are
            // filled and distinct.
            text(root(), id, "x" + id);
        }
        clickAndWait(root(), R.id.btn_saveReport_checkresultFragment, "保存成功");
        clickAndWait(root(), R.id.btn_uploadReport_checkresultFragment, "上传");
        String toast = ShadowToast.getTextOfLatestToast();
        // The prefix is checked rather than the whole toast, because the server's JSON reply
        // follows it.
        assertTrue(toast, toast.startsWith("上传成功:{"));

        JsonObject stored = uploaded("UploadCheckResult");
        assertEquals("R9", stored.getAsJsonObject("jsonPub").get("reportuuid").getAsString());
        JsonArray cells = stored.getAsJsonArray("qulityDataArray");
        assertEquals(12, cells.size());
        for (JsonElement cell : cells) {
            // All twelve uploaded items carry a tv of 3.
            assertEquals(3, cell.getAsJsonObject().get("tv").getAsInt());
        }
    }
}
