/*
 * Checks the people page of the project screen. The test imports two people from a spreadsheet
 * chosen through a content picker and types a third in a dialog, where the identity number is
 * required. It saves all three to the user table, reopens the page to check that they load back,
 * and confirms that picking a file that is no workbook leaves them in place. The helpers idle,
 * page and waitFor come from QualityReportFixture, and open() turns the CRCS link on only while
 * the project screen is built.
 */
package com.fenrania.road.ui.fragment;

import static com.fenrania.road.ui.fragment.QualityReportFixture.idle;
import static com.fenrania.road.ui.fragment.QualityReportFixture.page;
import static com.fenrania.road.ui.fragment.QualityReportFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrania.road.R;
import com.fenrania.road.ui.activity.ProjectManagerActivity;
import com.fenrania.road.ui.activity.SplashScreenActivityTest;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.dao.impl.UserDaoImpl;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

@RunWith(RobolectricTestRunner.class)
public class PeopleFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ProjectManagerActivity pm;

    @Test
    public void twoImportedAndOneTypedPersonAreSavedAndReadBack() throws Exception {
        SplashScreenActivityTest.launch();
        // The user table is emptied first, so the counts of 3 below include only this test's
        // people.
        new UserDaoImpl().delete(new SqlParam.Builder("UserModel").build(), null);
        open();

        File xls = new File(tmp.getRoot(), "people.xls");
        // The first sheet has a header row and two people, written as plain text cells, so the
        // phone and identity numbers keep their digits as text.
        WritableWorkbook wb = Workbook.createWorkbook(xls);
        WritableSheet sheet = wb.createSheet("s", 0);
        String[][] cells = {{"UserId", "Phone", "Identify"},
                {"张三", "13800000001", "110101199001011234"},
                {"李四", "13800000002", "110101199002021234"}};
        for (int r = 0; r < cells.length; r++) {
            for (int c = 0; c < 3; c++) {
                sheet.addCell(new Label(c, r, cells[r][c]));
            }
        }
        wb.write();
        wb.close();
        click(R.id.btn_add_userInfofragment);
        // The add button asks for a file through ACTION_GET_CONTENT. The chosen file is then
        // handed back as the result, as a file URI.
        ShadowActivity.IntentForResult chooser = shadowOf(pm).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        shadowOf(pm).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(xls)));
        // Two rows appear, one for each person. The header row does not become a person.
        awaitRows(2);

        click(R.id.btn_manual_userInfofragment);
        View dialog = ((DialogFragment) pm.getSupportFragmentManager().findFragmentByTag("DialogUser")).getView();
        ((EditText) dialog.findViewById(R.id.et_userName_userManager)).setText("王五");
        ((EditText) dialog.findViewById(R.id.et_userPhone_userManager)).setText("13800000003");
        // The identity number is required.
        dialog.findViewById(R.id.btn_confirm_userManager).performClick();
        // Idling lets the toast about the empty identity number show. The dialog stays open, so
        // the same view can be reused for the second try.
        idle();
        assertEquals("身份证号格式不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_userIndentify_userManager)).setText("110101199003031234");
        dialog.findViewById(R.id.btn_confirm_userManager).performClick();
        awaitRows(3);

        click(R.id.btn_save_userInfofragment);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "保存成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The table is read directly, so this checks what was saved and not what the list shows.
        assertEquals(3, new UserDaoImpl().queryAll(new SqlParam.Builder("UserModel").build()).size());

        // A freshly built screen has nothing in memory, so the three rows must come from the saved
        // table.
        open();
        awaitRows(3);

        // A file that is no workbook leaves the people in place, so saving keeps them.
        File bad = tmp.newFile("bad.xls");
        // The file has an .xls name but text contents, so the import has to reject it.
        Files.write(bad.toPath(), "not a workbook".getBytes("UTF-8"));
        click(R.id.btn_add_userInfofragment);
        chooser = shadowOf(pm).getNextStartedActivityForResult();
        shadowOf(pm).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bad)));
        idle();
        // Toasts are cleared here, otherwise the earlier "保存成功" toast would satisfy the wait
        // before this save finishes.
        ShadowToast.reset();
        click(R.id.btn_save_userInfofragment);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "保存成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The count is still three after the failed import and the second save.
        assertEquals(3, new UserDaoImpl().queryAll(new SqlParam.Builder("UserModel").build()).size());
    }

    /** Opens the project menu on the people page. */
    private void open() {
        // The people page is listed while the CRCS link is on.
        ConfigUtil.getInstance().setCrcsTrans(DeviceTransEnum.TCP);
        // The CRCS setting is put back to CLOSE in finally, even if building the activity throws,
        // so later code does not see the link switched on.
        try {
            pm = Robolectric.buildActivity(ProjectManagerActivity.class).setup().get();
        } finally {
            ConfigUtil.getInstance().setCrcsTrans(DeviceTransEnum.CLOSE);
        }
        page(pm, "人员管理");
    }

    private void awaitRows(final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) pm.findViewById(R.id.lv_result_userInfofragment);
                // The list is checked for being present and shown as well as for its count,
                // because the people page may not be laid out yet when polling starts.
                return list != null && list.isShown() && list.getAdapter().getCount() == rows;
            }
        });
    }

    /**
     * Clicks are followed by an idle so that the work they post to the main looper runs before the
     * next step.
     */
    private void click(int id) {
        pm.findViewById(id).performClick();
        idle();
    }
}
