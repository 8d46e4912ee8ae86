/*
 * Drives the correlation verification page together with DiscoverActivity. The page starts
 * DiscoverActivity for a result, with the layer as an extra. There the test picks four cells by
 * row and column, deletes the last pick, and returns. The page then reloads the three remaining
 * points. The test enters a common value for each point, builds the report, and checks n, r, a and
 * b against a least-squares fit computed in the test itself. It then checks the target value,
 * saves and uploads, and inspects the stored upload.
 */
package com.fenrania.road.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fenrania.road.R;
import com.fenrania.road.ui.activity.DiscoverActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tj.cn.baseframework.po.CorrDataItemModel;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Correlation verification: cells picked on the layer's map in DiscoverActivity, their common
 * values entered, the report built from them (n, r, a, b), saved and uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class CorrelaVerificaFragmentTest extends QualityReportFixture {

    @Test
    public void pickedPointsGiveTheCorrelationThatIsSavedAndUploaded() throws Exception {
        page(R.string.correlaVerificaInfo);
        clickAndWait(root(), R.id.btn_loadLayerNum_correlaVerificaFragment, "加载完成");
        click(root(), R.id.btn_chooseItem_correlaVerificaFragment);
        // The click starts DiscoverActivity for a result. The same intent is used below both to
        // build that activity and to hand back its result.
        ShadowActivity.IntentForResult started = shadowOf(pm).getNextStartedActivityForResult();
        assertEquals(LAYER, started.intent.getStringExtra(DiscoverActivity.LAYER));

        // Toasts are cleared so that the waits inside DiscoverActivity only match toasts it shows
        // itself.
        ShadowToast.reset();
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class, started.intent).setup().get();
        View d = discover.getWindow().getDecorView();
        // Each pair is a row and a column. Two of the cells lie on row -1.
        int[][] cells = {{1, 1}, {1, 3}, {-1, 5}, {-1, 6}};
        for (int[] cell : cells) {
            pick(d, cell[0], cell[1]);
        }
        // The last pick is deleted again; the other rows stay.
        ListView picked = (ListView) d.findViewById(R.id.lv__discovery);
        // Position 3 is the fourth pick, cell (-1, 6). A long click there asks for a confirmation
        // before deleting it.
        picked.getOnItemLongClickListener().onItemLongClick(picked, null, 3, 0);
        View tip = dialogOf(discover, "DialogTip");
        clickAndWait(tip, R.id.btn_confirm_dialogTip, "删除成功");
        assertEquals(3, picked.getAdapter().getCount());
        assertEquals(1, ((CorrDataItemModel) picked.getAdapter().getItem(0)).getOd());
        // Row 0 has order number 1, and row 2 is the cell in column 5.
        assertEquals(5, ((CorrDataItemModel) picked.getAdapter().getItem(2)).getCo());

        click(d, R.id.ll_back);
        // Leaving through the back view sets REQUESTOK as DiscoverActivity's result.
        assertEquals(CorrelaVerificaFragment.REQUESTOK, shadowOf(discover).getResultCode());
        // The project activity is paused and resumed before the result is handed back, following
        // the usual lifecycle of returning from another screen.
        pmController.pause().resume();
        ShadowToast.reset();
        shadowOf(pm).receiveResult(started.intent, CorrelaVerificaFragment.REQUESTOK, new Intent());
        final ListView items = (ListView) pm.findViewById(R.id.lv_correlaVerificaFragment);
        // The returned points are reloaded in the background, so the test waits for three rows.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return items.getAdapter().getCount() == 3;
            }
        });

        // Common (K30) values measured at the three cells.
        float[] ok = {1.8f, 2.1f, 2.3f};
        // Common value ok[i] goes to the point with order number i + 1, so 1.8 goes to the first
        // pick and 2.3 to the third.
        for (int i = 0; i < ok.length; i++) {
            // The row is found by its order number.
            int row = 0;
            while (((CorrDataItemModel) items.getAdapter().getItem(row)).getOd() != i + 1) {
                row++;
            }
            shadowOf(items).performItemClick(row);
            View edit = dialog("EditCorrItemDialog");
            text(edit, R.id.et_common_editCorrItemDialog, String.valueOf(ok[i]));
            clickAndWait(edit, R.id.btn_confirm_editCorrItemDialog, "加载完成");
        }

        clickAndWait(root(), R.id.btn_buildReport_correlaVerificaFragment, "加载完成");
        View report = dialog("BuildCorrelaDialog");
        clickAndWait(report, R.id.btn_build_buildCorrelaDialog, "加载完成");
        // Least squares of the picked values (third pass: 30 + 10 * 3 + column) on the common values.
        double[] y = {gridValue(3, 1), gridValue(3, 3), gridValue(3, 5)};
        // These sums give the fit: b = sxy / sxx, a = my - b * mx, and r = sxy / sqrt(sxx * syy).
        // For example, with the common values 1.8, 2.1 and 2.3 and measured values 61, 63 and 65,
        // sxx is about 0.1267 and sxy is 1.0. That gives b of about 7.89, a of about 46.68 and r
        // of about 0.993.
        double mx = (ok[0] + ok[1] + ok[2]) / 3.0, my = (y[0] + y[1] + y[2]) / 3.0, sxy = 0, sxx = 0, syy = 0;
        for (int i = 0; i < 3; i++) {
            sxy += (ok[i] - mx) * (y[i] - my);
            sxx += (ok[i] - mx) * (ok[i] - mx);
            syy += (y[i] - my) * (y[i] - my);
        }
        double b = sxy / sxx, a = my - b * mx;
        assertEquals("3", read(report, R.id.et_coefn_buildCorrelaDialog));
        assertEquals(fmt(sxy / Math.sqrt(sxx * syy)), read(report, R.id.et_coefr_buildCorrelaDialog));
        assertEquals(fmt(a), read(report, R.id.et_regressiona_buildCorrelaDialog));
        assertEquals(fmt(b), read(report, R.id.et_regressionb_buildCorrelaDialog));
        // Heights come from the report's own layer, not from the other layer of the task.
        assertEquals("10.50", read(report, R.id.et_hight1_buildCorrelaDialog));

        text(report, R.id.et_projectName_buildCorrelaDialog, "P1");
        text(report, R.id.et_fillthick_buildCorrelaDialog, "0.35");
        text(report, R.id.et_commdevice_buildCorrelaDialog, "K30-1");
        text(report, R.id.et_k30targetv_buildCorrelaDialog, "2");
        click(report, R.id.btn_caculate_buildCorrelaDialog);
        // The expected target value is a + b * 2, for the K30 target of 2. It uses a and b rounded
        // to two decimals, as the dialog shows them, rather than the exact values.
        assertEquals(fmt(Float.parseFloat(fmt(a)) + Float.parseFloat(fmt(b)) * 2),
                read(report, R.id.et_vcvtargetv_builCorrelaDialog));
        for (int id : new int[]{R.id.et_tester_buildCorrelaDialog, R.id.et_tcardnum_builCorrelaDialog,
                R.id.et_manager_buildCorrelaDialog, R.id.et_managernum_builCorrelaDialog,
                R.id.et_monitor_buildCorrelaDialog, R.id.et_mcardnum_builCorrelaDialog}) {
            text(report, id, "x" + id);
        }
        clickAndWait(report, R.id.btn_save_buildCorrelaDialog, "保存成功");
        final ListView saved = (ListView) report.findViewById(R.id.lv_correla_buildCorrelaDialog);
        // Saving adds the report to the dialog's list in the background, so the upload waits until
        // that list has its one entry.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return saved.getAdapter().getCount() == 1;
            }
        });

        clickAndWait(report, R.id.btn_upload_buildCorrelaDialog, "上传");
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("上传成功:{"));
        // A "null" anywhere in the reply would mean some value went into the upload unset.
        assertFalse(toast, toast.contains("null"));
        JsonObject stored = uploaded("UploadCorrelaVerifica");
        assertEquals(3, stored.getAsJsonObject("jsonPub").get("coefn").getAsInt());
        JsonArray corr = stored.getAsJsonArray("corrDataArray");
        assertEquals(3, corr.size());
        // The upload carries both the three correlation points and a three-entry cccDataArray.
        assertEquals(3, stored.getAsJsonArray("cccDataArray").size());
    }

    /** Looks a cell up by row and column (best pass) and adds it as a correlation point. */
    private void pick(View d, final int row, final int col) throws Exception {
        // The search uses 0 in the pn field with the given row and column. The wait ends only when
        // the result view shows that same row and column, so a stale result from the previous pick
        // is not added.
        text(d, R.id.et_pn_discovery, "0");
        text(d, R.id.et_ro_discovery, String.valueOf(row));
        text(d, R.id.et_col_discovery, String.valueOf(col));
        final View root = d;
        click(d, R.id.btn_search2_discovery);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return read(root, R.id.tv_row_discovery).equals(String.valueOf(row))
                        && read(root, R.id.tv_col_discovery).equals(String.valueOf(col));
            }
        });
        // Every picked cell must report 3 passes, the pass the values are taken from.
        assertEquals("3", read(d, R.id.tv_passcount_discovery));
        click(d, R.id.btn_add_discovery);
    }

    /**
     * Waits until the tagged fragment exists in DiscoverActivity and has its view. The fixture's
     * dialog lookup works on the project activity instead.
     */
    private View dialogOf(final DiscoverActivity activity, final String tag) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                android.support.v4.app.Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
                return f != null && f.getView() != null;
            }
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static String fmt(double v) {
        // The value is cast to float and formatted with the pattern 0.00, so the expected strings
        // come out in the same form as the values the dialog shows.
        return DecimalConvert.numberFormat((float) v, "0.00");
    }
}
