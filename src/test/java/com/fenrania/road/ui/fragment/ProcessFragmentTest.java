/*
 * Drives the process page through loading the correlation, loading the layer and building the pass
 * items. It then checks the pass-2 item's statistics against the fixture's grid and takes the
 * report dialog through build, save and upload. Each button waits for the toast that ends its work
 * before the next click, so the order matters. The list is read only after the build toast, and
 * the upload record is read from the platform's data file only after the upload toast.
 */
package com.fenrania.road.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.fenrania.road.R;
import com.google.gson.JsonObject;
import com.tj.cn.baseframework.po.ProcessItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Construction process: one item per pass generated from the layer's grid against the downloaded
 * correlation, then the report built, saved and uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessFragmentTest extends QualityReportFixture {

    @Test
    public void passItemsAreGeneratedAndTheReportUploaded() throws Exception {
        page(R.string.processInfo);
        clickAndWait(root(), R.id.btn_loadCorr_processFragment, "加载完成");
        clickAndWait(root(), R.id.btn_loadLayerNum_processFragment, "加载完成");
        clickAndWait(root(), R.id.btn_buildReport_processFragment, "提示信息");

        ListView items = (ListView) pm.findViewById(R.id.lv_processFragment);
        assertEquals(3, items.getAdapter().getCount());
        ProcessItemModel second = null;
        // Items are found by pass number, not by position, so the list order is not relied on. If
        // no item has pass 2, second stays null and the next assertion throws.
        for (int i = 0; i < 3; i++) {
            ProcessItemModel item = (ProcessItemModel) items.getAdapter().getItem(i);
            if (item.getOd() == 2) {
                second = item;
            }
        }
        // Pass 2 holds 51..56 on both rows; pass 1 averaged 43.5.
        assertEquals(56, second.getXv());
        assertEquals(51, second.getNv());
        assertEquals(53.5f, second.getEv(), 1e-4);
        // K1 and K2 compare pass 2's maximum and minimum with pass 1's mean. (56 - 43.5) / 43.5 *
        // 100 is about 28.74, and (51 - 43.5) / 43.5 * 100 is about 17.24.
        assertEquals((56 - 43.5f) / 43.5f * 100, second.getK1(), 1e-3);
        assertEquals((51 - 43.5f) / 43.5f * 100, second.getK2(), 1e-3);
        assertEquals(100f, second.getRt(), 1e-4);
        // Standard deviation: the root of the mean squared deviation, 35 over 12 cells.
        assertEquals((float) Math.sqrt(35 / 12.0), second.getMv(), 1e-3);

        clickAndWait(root(), R.id.btn_checkReport_processFragment, "加载完成");
        View report = dialog("BuildProcessDialog");
        clickAndWait(report, R.id.btn_build_buildProcessDialog, "加载完成");
        assertEquals("R9", read(report, R.id.et_reportuuid_buildProcessDialog));
        assertEquals("80.00", read(report, R.id.et_rccarea_buildProcessDialog));
        text(report, R.id.et_fillthick_buildProcessDialog, "0.35");
        text(report, R.id.et_layerdv_buildProcessDialog, "0.30");
        // The four identity fields get distinct non-empty values built from their ids, so the save
        // runs with every one of them filled.
        for (int id : new int[]{R.id.et_tcardnum_buildProcessDialog, R.id.et_manager_buildProcessDialog,
                R.id.et_managernum_buildProcessDialog, R.id.et_mcardnum_buildProcessDialog}) {
            text(report, id, "x" + id);
        }
        clickAndWait(report, R.id.btn_save_buildProcessDialog, "保存成功");
        clickAndWait(report, R.id.btn_upload_buildProcessDialog, "上传");
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast text is the assertion message, so a failed upload shows what the page
        // reported.
        assertTrue(toast, toast.startsWith("上传成功:{"));

        JsonObject stored = uploaded("UploadProcess");
        assertEquals("R9", stored.getAsJsonObject("jsonPub").get("reportuuid").getAsString());
        // Three entries, one per generated pass item.
        assertEquals(3, stored.getAsJsonArray("cccDataArray").size());
    }
}
