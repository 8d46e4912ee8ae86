/*
 * Drives the common-check page of the quality report screen. The test loads the correlation and
 * the layer, and generates six random points, checking each one's mile and vv. It then edits one
 * point and adds a seventh by hand. It builds the report in its dialog, calculates the target
 * value, fills in the people fields, saves and uploads. Finally it checks that the server received
 * all seven points and the edited vv.
 */
package com.fenrania.road.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.fenrania.road.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tj.cn.baseframework.po.CommonCheckItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Common check: six random points over the task, one edited, one added by hand, then the report
 * saved and uploaded with all seven points.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonCheckFragmentTest extends QualityReportFixture {

    @Test
    public void randomEditedAndAddedPointsAreUploaded() throws Exception {
        page(R.string.commonInfo);
        clickAndWait(root(), R.id.btn_loadCorr_commoncheckfragment, "加载完成");
        clickAndWait(root(), R.id.btn_loadLayerNum_commoncheckfragment, "加载完成");
        // The generator's result is checked only through ranges, because the points are random.
        clickAndWait(root(), R.id.btn_random_commoncheckfragment, "自动生成成功");
        ListView points = (ListView) pm.findViewById(R.id.lv_commoncheckfragment);
        assertEquals(6, points.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            CommonCheckItemModel p = (CommonCheckItemModel) points.getAdapter().getItem(i);
            assertTrue(p.getMile() >= 0 && p.getMile() <= 20);
            // Every generated vv is at least the fixture's K30 target.
            assertTrue(p.getVv() >= K30_TARGET);
        }

        // Clicking a row opens the edit dialog for that point, and its confirm reports an update.
        shadowOf(points).performItemClick(0);
        View edit = dialog("EditCommonItemDialog");
        text(edit, R.id.et_vv_commonitemdialog, "2.5");
        clickAndWait(edit, R.id.btn_confirm_commonitemdialog, "更新成功");

        // The add button opens the same dialog as editing, but empty. Its confirm reports an
        // addition and raises the count from six to seven.
        click(root(), R.id.btn_addItem_commoncheckfragment);
        View add = dialog("EditCommonItemDialog");
        text(add, R.id.et_nb_commonitemdialog, "7");
        text(add, R.id.et_mile_commonitemdialog, "10");
        text(add, R.id.et_centermile_commonitemdialog, "1");
        text(add, R.id.et_height_commonitemdialog, "10");
        text(add, R.id.et_vv_commonitemdialog, "2.2");
        clickAndWait(add, R.id.btn_confirm_commonitemdialog, "增加成功");
        assertEquals(7, points.getAdapter().getCount());

        clickAndWait(root(), R.id.btn_buildReport_commoncheckfragment, "加载完成");
        View report = dialog("BuildCommonCheckDialog");
        click(report, R.id.btn_caculate_buildCommonCheckDialog);
        // The target value is computed only when the calculate button is clicked, so it is read
        // afterwards.
        assertEquals("45.00", read(report, R.id.et_vcvtargetv_buildCommonCheckDialog));
        for (int id : new int[]{R.id.et_trailcode_buildCommonCheckDialog, R.id.et_tester_buildCommonCheckDialog,
                R.id.et_tcardnum_buildCommonCheckDialog, R.id.et_manager_buildCommonCheckDialog,
                R.id.et_managernum_buildCommonCheckDialog, R.id.et_monitor_buildCommonCheckDialog,
                R.id.et_mcardnum_buildCommonCheckDialog}) {
            text(report, id, "x" + id);
        }
        clickAndWait(report, R.id.btn_save_buildCommonCheckDialog, "保存成功");
        clickAndWait(report, R.id.btn_upload_buildCommonCheckDialog, "上传");
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("上传成功:{"));

        // The site code G1 comes from the fixture's site, which shows that the report header was
        // filled in from it.
        JsonObject stored = uploaded("UploadCommonCheck");
        assertEquals("G1", stored.getAsJsonObject("jsonPub").get("sitecode").getAsString());
        JsonArray sent = stored.getAsJsonArray("commonDataArray");
        assertEquals(7, sent.size());
        // The value -1 marks that no point with nb 1 was found, so the assertion below fails if
        // that point is missing from the upload.
        float first = -1;
        for (JsonElement e : sent) {
            if (e.getAsJsonObject().get("nb").getAsInt() == 1) {
                first = e.getAsJsonObject().get("vv").getAsFloat();
            }
        }
        // The edited row 0 is looked up by nb 1, and its vv of 2.5 shows that the edit reached the
        // upload.
        assertEquals(2.5f, first, 1e-4);
    }
}
