/*
 * Drives each page of the project menu against a Platform server that is loaded from DATA in a
 * temporary file. setUp points the ICCS transport at that server, blanks the stored user name and
 * random code, and builds the activity. Each test opens a page by its summary string, fills in
 * fields and taps buttons. Because the pages answer asynchronously, the test then polls with
 * waitFor until SysOperator, ConfigUtil, a database table or the platform's own data file shows
 * the result. The import tests write .xls workbooks with jxl and hand them to the page through the
 * file-chooser result.
 */
package com.fenrania.road.ui.activity;

import static com.fenrania.road.ui.activity.HomeScreenFixture.click;
import static com.fenrania.road.ui.activity.HomeScreenFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrania.road.R;
import com.fenrania.road.ui.fragment.QualityReportFixture;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpServer;
import com.tj.cn.baseframework.dao.impl.MaterialDaoImpl;
import com.tj.cn.baseframework.dao.impl.RoadModelDaoImpl;
import com.tj.cn.baseframework.po.MaterialModel;
import com.tj.cn.baseframework.po.RoadModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import stubs.server.Platform;

/**
 * Drives the pages of the project menu against the platform stand-in (stubs/server/Platform).
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectManagerActivityTest {

    /**
     * DATA holds one account, crew, in section S1 and project P1. It also holds one site, G1, in
     * S1, one machine, M1, in S1, and one ICCS user. The site, machine and ICCS tests pick or type
     * exactly these values.
     */
    private static final String DATA = "{"
            + "\"accounts\":[{\"account\":\"crew\",\"password\":\"secret\",\"sections\":[\"S1\"],\"projectId\":\"P1\"}],"
            + "\"sections\":[{\"sectioncode\":\"S1\",\"partname\":\"一标段\",\"sites\":[{\"sitecode\":\"G1\",\"sitename\":\"一工点\","
            + "\"sitelength\":\"500\",\"startmiledk\":\"DK\",\"startmile\":\"100\",\"endmiledk\":\"DK\",\"endmile\":\"600\"}]}],"
            + "\"machines\":[{\"sectionCode\":\"S1\",\"partname\":\"一标段\",\"deviceNumber\":\"M1\",\"selfNumber\":\"7\",\"cccModel\":\"C1\","
            + "\"rollerNumber\":\"R1\",\"rollerModel\":\"XS\",\"weight\":\"20\",\"excitingf\":\"30\",\"vibquality\":\"4\",\"linefreq\":\"28\","
            + "\"ratedamplit\":\"1.8\",\"wheelWidth\":\"2.1\",\"ratespeed\":\"4\"}],"
            + "\"iccsUsers\":[{\"phone\":\"13800000000\",\"password\":\"pw\"}]}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Platform platform;
    private File dataFile;
    private ProjectManagerActivity pm;

    @Before
    public void setUp() throws Exception {
        // The platform reads this file and keeps its state in it, so platformData can later read
        // the login sessions back.
        dataFile = tmp.newFile("platform.json");
        platform = SplashScreenActivityTest.launchOnPlatform(dataFile, DATA);
        ConfigUtil config = ConfigUtil.getInstance();
        config.setIccsTrans(DeviceTransEnum.TCP);
        config.setIccsSerial("127.0.0.1", platform.getPort());
        CanBus.Instance().getSsm().initIccsServer();
        // These are blanked so that the first login assertion starts from an empty random code.
        SysOperator.setUserName("");
        SysOperator.setRandomCode("");
        pm = Robolectric.buildActivity(ProjectManagerActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        platform.stop();
    }

    @Test
    public void loginRefusesAWrongPasswordAndStoresTheRandomCode() throws Exception {
        // A refused login must leave the random code empty. The admin login stores "admin". The
        // crew login stores the platform's session key together with the account's user name and
        // project.
        login("crew", "wrong");
        assertEquals("", SysOperator.getRandomCode());

        login("admin", "DEFAULT_PASSWORD");
        assertEquals("admin", SysOperator.getRandomCode());

        login("crew", "secret");
        // The first key of sessions is taken as the crew login's session.
        String session = platformData().getAsJsonObject("sessions").keySet().iterator().next();
        assertEquals(session, SysOperator.getRandomCode());
        assertEquals("crew", SysOperator.getUserName());
        assertEquals("P1", SysOperator.getProjectId());
    }

    @Test
    public void siteIsDownloadedChosenAndSaved() throws Exception {
        login("crew", "secret");
        page(R.string.siteInfo);
        click(pm, R.id.btn_download_sitefragment);
        // Row 0 is G1, the only site of S1. The test waits for the site id because saving finishes
        // asynchronously, and the section id comes with it.
        pick("SiteFragment", R.id.lv_dialog_site_list, 0);
        click(pm, R.id.btn_save_sitefragment);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "G1".equals(SysOperator.getSiteId());
            }
        });
        assertEquals("S1", SysOperator.getSectId());
    }

    @Test
    public void machineIsDownloadedChosenAndSaved() throws Exception {
        login("crew", "secret");
        // The machine in DATA belongs to S1, so the section is set before downloading.
        SysOperator.setSectId("S1");
        page(R.string.deviceInfo);
        click(pm, R.id.btn_download_devicefragment);
        pick("DialogCompactionMachine", R.id.lv_machines_dialog_compactionmachine, 0);
        click(pm, R.id.btn_save_devicefragment);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The machine counts as saved once exactly one MachineModel row for M1 exists in
                // DB_BASE.
                return CanBus.Instance().getDb().getDb("DB_BASE").queryCount(new SqlParam.Builder("MachineModel")
                        .selection("DeviceNumber = ?", new String[]{"M1"}).build()) == 1;
            }
        });
        assertEquals("M1", SysOperator.getMachineId());
    }

    @Test
    public void iccsLoginSavesTheAccount() throws Exception {
        // Blanking the user name first means the wait can only pass after this login stores the
        // phone number.
        ConfigUtil.getInstance().setUserName("");
        page(R.string.userinfo);
        text(R.id.etName_fragment_user, "13800000000");
        text(R.id.etPwd_fragment_user, "pw");
        text(R.id.machineId_fragment_user, "M1");
        text(R.id.machineToken_fragment_user, "tk");
        click(pm, R.id.btnLogin_fragment_user);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "13800000000".equals(ConfigUtil.getInstance().getUserName());
            }
        });
    }

    @Test
    public void aChangedServerAddressReopensTheServer() throws Exception {
        final SsmNode ssm = CanBus.Instance().getSsm();
        // The upload node is kept here so the wait can tell a reopened server from the old one by
        // identity.
        final Object before = ssm.get("SSM_UPLOAD");
        page(R.string.configInfo);
        View config = pm.findViewById(R.id.ll_devices_configfragment);
        ((android.widget.Spinner) config.findViewWithTag("upload.trans")).setSelection(DeviceTransEnum.TCP.getType());
        ((EditText) config.findViewWithTag("upload.device")).setText("127.0.0.1");
        ((EditText) config.findViewWithTag("upload.baud")).setText(String.valueOf(platform.getPort()));
        click(pm, R.id.btn_save_configfragment);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Object now = ssm.get("SSM_UPLOAD");
                return now != null && now != before;
            }
        });
        // The reopened server's base URL is built from the host and the port that were entered.
        assertEquals("http://127.0.0.1:" + platform.getPort(), ((HttpServer) ssm.get("SSM_UPLOAD")).getBaseUrl());
        assertEquals(platform.getPort(), ConfigUtil.getInstance().getUploadSerial().getBaudrate());
    }

    @Test
    public void roadStakesAreImportedFromXls() throws Exception {
        // The header row stays text, and the stake rows are given out of mile order. The DK0+000
        // row carries Ry 3.5, which is checked after the save.
        File xls = xls("road.xls", new String[][]{
                {"Mile", "Lx", "Ly", "Cx", "Cy", "Rx", "Ry"},
                {"DK0+020", "10", "1", "10", "2", "10", "3"},
                {"DK0+000", "0", "1", "0", "2", "0", "3.5"}});
        page(R.string.roadImportInfo);
        importFile(R.id.btn_add_roadimportfragment, xls);
        click(pm, R.id.btn_save_roadimportfragment);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new RoadModelDaoImpl().queryAll(new SqlParam.Builder("Road").build()).size() == 2;
            }
        });
        List<RoadModel> roads = new RoadModelDaoImpl().queryAll(new SqlParam.Builder("Road")
                .selection("Mile = ?", new String[]{"DK0+000"}).build());
        assertEquals(3.5, roads.get(0).getRy(), 1e-9);
        assertEquals(2, ((ListView) pm.findViewById(R.id.lv_result_roadimportfragment)).getAdapter().getCount());
    }

    @Test
    public void materialsAreImportedFromXls() throws Exception {
        // The Type column is stored as MaterialState, so querying state 3 returns the asphalt row.
        File xls = xls("material.xls", new String[][]{
                {"ID", "Name", "Type"},
                {"1", "级配碎石", "2"},
                {"2", "沥青混凝土", "3"}});
        page(R.string.materialInfo);
        importFile(R.id.btn_add_materialfragment, xls);
        click(pm, R.id.btn_save_materialfragment);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new MaterialDaoImpl().queryAll(new SqlParam.Builder("Material").build()).size() == 2;
            }
        });
        List<MaterialModel> rows = new MaterialDaoImpl().queryAll(new SqlParam.Builder("Material")
                .selection("MaterialState = ?", new String[]{"3"}).build());
        assertEquals("沥青混凝土", rows.get(0).getMaterialName());
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in on the login page and waits for the page's answer (a toast). */
    private void login(String account, String password) throws Exception {
        page(R.string.loginInfo);
        text(R.id.et_account_loginfragment, account);
        text(R.id.et_password_loginfragment, password);
        // The toast is reset before the click so the wait reacts only to this login's answer,
        // whatever its text.
        ShadowToast.reset();
        click(pm, R.id.btn_login_loginfragment);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
    }

    private JsonObject platformData() throws Exception {
        // The whole file is reread on each call, so it reflects what the platform wrote after the
        // login.
        return new JsonParser().parse(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private void page(int summary) {
        // The page is found by its summary text through QualityReportFixture.page.
        QualityReportFixture.page(pm, pm.getString(summary));
    }

    private void text(int id, String value) {
        ((EditText) pm.findViewById(id)).setText(value);
    }

    /** Waits for the list dialog shown under tag and taps its row. */
    private void pick(final String tag, final int listId, int row) throws Exception {
        // Unlike HomeScreenFixture.pick, this also waits for the list to have rows, because the
        // dialog appears before the download has filled it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                DialogFragment d = (DialogFragment) pm.getSupportFragmentManager().findFragmentByTag(tag);
                return d != null && d.getView() != null
                        && ((ListView) d.getView().findViewById(listId)).getAdapter().getCount() > 0;
            }
        });
        DialogFragment dialog = (DialogFragment) pm.getSupportFragmentManager().findFragmentByTag(tag);
        ListView list = (ListView) dialog.getView().findViewById(listId);
        shadowOf(list).performItemClick(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the import button and answers the file chooser with the file. */
    private void importFile(int button, File file) throws Exception {
        click(pm, button);
        // The import button starts an ACTION_GET_CONTENT request for a result. The test answers
        // that request with the file's Uri and then waits for the page's toast.
        ShadowActivity.IntentForResult chooser = shadowOf(pm).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        ShadowToast.reset();
        shadowOf(pm).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
    }

    private File xls(String name, String[][] cells) throws Exception {
        File file = new File(tmp.getRoot(), name);
        WritableWorkbook wb = Workbook.createWorkbook(file);
        WritableSheet sheet = wb.createSheet("s", 0);
        for (int r = 0; r < cells.length; r++) {
            for (int c = 0; c < cells[r].length; c++) {
                // Row 0 is always written as labels. Later cells that match the pattern become
                // Number cells, so "3.5" is stored as 3.5 and "DK0+020" stays a label.
                if (r > 0 && cells[r][c].matches("-?[0-9.]+")) {
                    sheet.addCell(new jxl.write.Number(c, r, Double.parseDouble(cells[r][c])));
                } else {
                    sheet.addCell(new Label(c, r, cells[r][c]));
                }
            }
        }
        // The workbook must be written and closed before the page can read the file.
        wb.write();
        wb.close();
        return file;
    }
}
