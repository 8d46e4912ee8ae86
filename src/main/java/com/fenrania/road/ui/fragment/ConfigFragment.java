/*
 * Edits the sensor node's connection settings: one generated row per device (transport, device or
 * host, baud rate or port) plus the NTRIP, Sixents and IoT account fields. onCreateView builds the
 * rows from devices() and fills every field from ConfigUtil. The mounts button queries the caster
 * named in the diff row off the main thread. The save button first validates the numbers, then
 * writes only what differs from ConfigUtil and collects the affected devices. Reopen calls each
 * collected device's SsmNode init method in the background and reports the ones that failed.
 */
package com.fenrania.road.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.callback.DialogCallBack;
import com.fenrania.road.ui.dialog.MountsDialog;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.road.ui.view.DialogUtils;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * 配置: the device and server settings of the sensor node. One row per device: transport
 * (DeviceTransEnum), device node or host, baud rate or port. Below them the NTRIP account and
 * mount of the differential service (mounts from the caster's source table through MountsDialog),
 * the Sixents account and the IoT identity. Save writes what changed to ConfigUtil and re-opens
 * the changed servers through their SsmNode init method. Each row's views carry the tags
 * "&lt;key&gt;.trans", "&lt;key&gt;.device" and "&lt;key&gt;.baud".
 */
public class ConfigFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "ConfigFragment";

    private Activity mActivity;
    private View view;
    /**
     * Holds one Row per entry of devices(), in the same order; save, row() and the mounts button
     * read the views through it.
     */
    private final List<Row> rows = new ArrayList<>();
    private EditText etNtripUser, etNtripPwd, etNtripMount;
    private EditText etSixentsAk, etSixentsAs, etSixentsSn, etSixentsMount, etSixentsType;
    private EditText etIotProduct, etIotDevice, etIotPsk;

    @Override
    public String getSummary() {
        // The summary is read from resources on each call and is also stored into _strSummary.
        return _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.configInfo);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept from the first attach only; the rows and the progress dialogs are built on this
        // Activity.
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework adds the returned view itself.
        view = inflater.inflate(R.layout.fragment_config, container, false);
        LinearLayout llDevices = (LinearLayout) view.findViewById(R.id.ll_devices_configfragment);
        // If the view is recreated, rows would otherwise still point at the old detached views,
        // and save would read those.
        rows.clear();
        for (Device device : devices()) {
            rows.add(new Row(device, llDevices));
        }
        etNtripUser = (EditText) view.findViewById(R.id.et_ntripuser_configfragment);
        etNtripPwd = (EditText) view.findViewById(R.id.et_ntrippwd_configfragment);
        etNtripMount = (EditText) view.findViewById(R.id.et_ntripmount_configfragment);
        etSixentsAk = (EditText) view.findViewById(R.id.et_sixentsak_configfragment);
        etSixentsAs = (EditText) view.findViewById(R.id.et_sixentsas_configfragment);
        etSixentsSn = (EditText) view.findViewById(R.id.et_sixentssn_configfragment);
        etSixentsMount = (EditText) view.findViewById(R.id.et_sixentsmount_configfragment);
        etSixentsType = (EditText) view.findViewById(R.id.et_sixentstype_configfragment);
        etIotProduct = (EditText) view.findViewById(R.id.et_iotproduct_configfragment);
        etIotDevice = (EditText) view.findViewById(R.id.et_iotdevice_configfragment);
        etIotPsk = (EditText) view.findViewById(R.id.et_iotpsk_configfragment);
        view.findViewById(R.id.btn_mounts_configfragment).setOnClickListener(this);
        view.findViewById(R.id.btn_save_configfragment).setOnClickListener(this);
        showAccounts();
        return view;
    }

    /**
     * Fills the account fields from ConfigUtil; save later compares the fields with the same
     * getters to decide what changed.
     */
    private void showAccounts() {
        ConfigUtil c = ConfigUtil.getInstance();
        NtripParam ntrip = c.getDiffParam();
        etNtripUser.setText(ntrip.getUserId());
        etNtripPwd.setText(ntrip.getPwd());
        etNtripMount.setText(ntrip.getMountpoint());
        etSixentsAk.setText(c.getSixentsAk());
        etSixentsAs.setText(c.getSixentsAs());
        etSixentsSn.setText(c.getSixentsSn());
        etSixentsMount.setText(c.getSixentsMount());
        // The Sixents type is an int shown as text, and save parses it back.
        etSixentsType.setText(String.valueOf(c.getSixentsType()));
        etIotProduct.setText(c.getIotProductId());
        etIotDevice.setText(c.getIotDeviceName());
        etIotPsk.setText(c.getIotDevicePsk());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_configfragment:
                save();
                break;
            // The diff row's device field holds the caster host and its baud field holds the port.
            // Both are read as typed at the moment of the tap, before any save.
            case R.id.btn_mounts_configfragment: {
                Row diff = row("diff");
                KProgressHUD hud = new KProgressHUD(mActivity);
                hud.setLabel("获取挂载点...");
                new LoadMounts(hud, diff.etDevice.getText().toString().trim(), diff.etBaud.getText().toString().trim()).execute();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns the first row with that key, or null. Each key this class passes in is one of those
     * added in devices().
     */
    private Row row(String key) {
        for (Row r : rows) {
            if (r.device.key.equals(key)) {
                return r;
            }
        }
        return null;
    }

    /** Writes the changed settings and re-opens the servers they belong to. */
    private void save() {
        ConfigUtil c = ConfigUtil.getInstance();
        final List<Device> reopen = new ArrayList<>();
        // Every baud field is parsed before anything is written, so one bad number aborts the save
        // with no setting changed. An empty field counts as 0.
        int[] bauds = new int[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            Row r = rows.get(i);
            try {
                String text = r.etBaud.getText().toString().trim();
                bauds[i] = text.isEmpty() ? 0 : Integer.parseInt(text);
            } catch (NumberFormatException e) {
                ToastUtil.showMsg(r.device.label + ":" + getString(R.string.pm_config_baud_error));
                return;
            }
        }
        int sixentsType;
        try {
            // The Sixents type is also parsed before any write. A blank field here fails parsing,
            // unlike a blank baud field.
            sixentsType = Integer.parseInt(etSixentsType.getText().toString().trim());
        } catch (NumberFormatException e) {
            ToastUtil.showMsg(getString(R.string.pm_config_sixents_type) + ":" + getString(R.string.pm_config_baud_error));
            return;
        }
        // Second pass: by now every number has parsed, so rows are compared and written.
        for (int i = 0; i < rows.size(); i++) {
            Row r = rows.get(i);
            int baud = bauds[i];
            // The spinner position is taken as the transport number. Row selected it from
            // getType(), so R.array.pm_trans must list the transports in the order of
            // DeviceTransEnum's numbers.
            DeviceTransEnum trans = DeviceTransEnum.fromInt(r.spTrans.getSelectedItemPosition());
            String device = r.etDevice.getText().toString().trim();
            DeviceConnection old = r.device.serial(c);
            // A row is written and queued only if its transport, device text or baud differs. For
            // example, changing only the baud from 9600 to 115200 saves and reopens that one
            // device.
            if (trans != r.device.trans(c) || !device.equals(old.getDevice()) || baud != old.getBaudrate()) {
                // The stored serial type is passed back, so settings that keep a type are not
                // reset.
                r.device.save(c, trans, device, baud, old.getType());
                reopen.add(r.device);
            }
        }
        NtripParam ntrip = c.getDiffParam();
        // A fresh NtripParam holds the edited account, so it can be compared with the stored one
        // field by field.
        NtripParam edited = new NtripParam();
        edited.setUserId(etNtripUser.getText().toString().trim());
        // The password is compared and saved untrimmed, so leading or trailing spaces in it count
        // as a change.
        edited.setPwd(etNtripPwd.getText().toString());
        edited.setMountpoint(etNtripMount.getText().toString().trim());
        // A difference in any of user, password or mount rewrites the whole account.
        if (!edited.getUserId().equals(ntrip.getUserId()) || !edited.getPwd().equals(ntrip.getPwd())
                || !edited.getMountpoint().equals(ntrip.getMountpoint())) {
            c.setDiffNtrip(edited);
            // addOnce keeps the diff device to a single reopen when both its row and its NTRIP
            // account changed.
            addOnce(reopen, row("diff").device);
        }
        // The non-short-circuit | evaluates every comparison; since changed has no side effects,
        // the outcome is the same as with ||. Any single change rewrites all five Sixents values
        // from the fields.
        if (changed(etSixentsAk, c.getSixentsAk()) | changed(etSixentsAs, c.getSixentsAs())
                | changed(etSixentsSn, c.getSixentsSn()) | changed(etSixentsMount, c.getSixentsMount())
                | sixentsType != c.getSixentsType()) {
            c.setSixentsAk(etSixentsAk.getText().toString().trim());
            c.setSixentsAs(etSixentsAs.getText().toString().trim());
            c.setSixentsSn(etSixentsSn.getText().toString().trim());
            c.setSixentsMount(etSixentsMount.getText().toString().trim());
            c.setSixentsType(sixentsType);
            addOnce(reopen, row("sixents").device);
        }
        // The same rule applies to the three IoT identity fields, which queue the iot device.
        if (changed(etIotProduct, c.getIotProductId()) | changed(etIotDevice, c.getIotDeviceName())
                | changed(etIotPsk, c.getIotDevicePsk())) {
            c.setIotProductId(etIotProduct.getText().toString().trim());
            c.setIotDeviceName(etIotDevice.getText().toString().trim());
            c.setIotDevicePsk(etIotPsk.getText().toString().trim());
            addOnce(reopen, row("iot").device);
        }
        // When reopen is empty, nothing was written either, because every write above also queues
        // a device.
        if (reopen.isEmpty()) {
            ToastUtil.showMsg(getString(R.string.pm_config_unchanged));
            return;
        }
        // The progress dialog is created here and closed in Reopen.onPostExecute.
        KProgressHUD hud = new KProgressHUD(mActivity);
        hud.setLabel(getString(R.string.pm_config_reopen));
        // The settings are already stored at this point, so a failed reopen does not undo them.
        new Reopen(hud, reopen).execute();
    }

    private static boolean changed(EditText et, String stored) {
        // A null stored value compares as empty, so an empty field matches a setting that was
        // never stored.
        return !et.getText().toString().trim().equals(stored == null ? "" : stored);
    }

    private static void addOnce(List<Device> list, Device d) {
        // Device does not override equals, so contains compares by identity. This works because
        // every queued Device comes from the same rows list.
        if (!list.contains(d)) {
            list.add(d);
        }
    }

    /** Re-opens the changed servers off the main thread (opening a port or a socket may block). */
    @SuppressLint("StaticFieldLeak")
    private class Reopen extends AsyncTask<Void, Void, String> {
        private final KProgressHUD hud;
        private final List<Device> devices;

        Reopen(KProgressHUD hud, List<Device> devices) {
            this.hud = hud;
            this.devices = devices;
        }

        @Override
        protected void onPreExecute() {
            // Shown on the main thread before doInBackground starts.
            DialogUtils.showDialog(hud);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The SsmNode is fetched once, and every queued device opens through it.
            SsmNode ssm = CanBus.Instance().getSsm();
            StringBuilder failed = new StringBuilder();
            // Every device is tried even when an earlier one throws. Each failure appends a space
            // and the device label, so an empty result means all of them opened.
            for (Device d : devices) {
                try {
                    d.open(ssm);
                } catch (Exception ex) {
                    Log.e(TAG, "reopen " + d.key + ":" + ex.getMessage());
                    failed.append(' ').append(d.label);
                }
            }
            return failed.toString();
        }

        @Override
        protected void onPostExecute(String failed) {
            // Closed on the main thread after all opens have finished, before the toast appears.
            DialogUtils.dimissDialog(hud);
            // The save succeeded in both cases; the toast only adds the labels of the servers that
            // failed to reopen.
            ToastUtil.showMsg(failed.isEmpty() ? "保存成功" : "保存成功，重新打开失败:" + failed);
        }
    }

    /** Reads the mounts of the caster's source table (NTRIP "GET /") and offers them. */
    @SuppressLint("StaticFieldLeak")
    private class LoadMounts extends AsyncTask<Void, Void, List<String>> {
        private final KProgressHUD hud;
        private final String host, port;
        private String msg;

        LoadMounts(KProgressHUD hud, String host, String port) {
            this.hud = hud;
            this.host = host;
            this.port = port;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected List<String> doInBackground(Void... voids) {
            // Returned even on failure, so onPostExecute never receives null.
            List<String> mounts = new ArrayList<>();
            Socket socket = new Socket();
            try {
                // The port text is parsed here, so a non-numeric port lands in the catch below
                // with its message. Connecting and each read wait at most 10 seconds.
                socket.connect(new InetSocketAddress(host, Integer.parseInt(port)), 10 * 1000);
                socket.setSoTimeout(10 * 1000);
                OutputStream out = socket.getOutputStream();
                // Sends an NTRIP source-table request, an HTTP/1.0 GET of the root path, which the
                // caster answers with its table lines.
                out.write(("GET / HTTP/1.0\r\nUser-Agent: NTRIP RoadClient/1.0\r\nAccept: */*\r\n"
                        + "Connection: close\r\n\r\n").getBytes("US-ASCII"));
                out.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // ENDSOURCETABLE ends the table, so reading stops there instead of waiting for
                    // the connection to close.
                    if (line.startsWith("ENDSOURCETABLE")) {
                        break;
                    }
                    // Stream lines are separated by semicolons, with the mountpoint in the second
                    // field, so a line "STR;M1;..." adds M1. Other line types are skipped.
                    if (line.startsWith("STR;")) {
                        String[] fields = line.split(";");
                        if (fields.length > 1 && !fields[1].isEmpty()) {
                            mounts.add(fields[1]);
                        }
                    }
                }
                // A reply with no stream lines sets a message, and onPostExecute shows it because
                // the list is empty.
                if (mounts.isEmpty()) {
                    msg = "没有挂载点";
                }
            } catch (Exception ex) {
                // If the read fails after some mounts were collected, those mounts are still
                // returned and offered, and this message is not shown.
                msg = "获取挂载点失败:" + ex.getMessage();
            } finally {
                // The socket is closed on both the success path and the failure path.
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
            }
            return mounts;
        }

        @Override
        protected void onPostExecute(List<String> mounts) {
            // The spinner closes before either the toast or the mount list appears.
            DialogUtils.dimissDialog(hud);
            if (mounts.isEmpty()) {
                ToastUtil.showMsg(msg);
                return;
            }
            // Picking a mount only fills the mount field; the mount is stored when the user
            // presses save.
            final MountsDialog dialog = new MountsDialog();
            dialog.setData(mounts);
            dialog.setCallBack(new DialogCallBack() {
                @Override
                public void click(Object object) {
                    etNtripMount.setText(String.valueOf(object));
                    dialog.dismissDialog();
                }

                @Override
                public void cancel() {
                    dialog.dismissDialog();
                }
            });
            dialog.show();
        }
    }

    /** One settings row: transport spinner, device or host, baud rate or port. */
    private class Row {
        final Device device;
        final Spinner spTrans;
        final EditText etDevice, etBaud;

        /**
         * Builds one horizontal line of label, transport spinner, device field and baud field with
         * weights 2, 2, 4 and 2. It fills them from ConfigUtil and adds the line to parent.
         */
        Row(Device device, LinearLayout parent) {
            this.device = device;
            ConfigUtil c = ConfigUtil.getInstance();
            // The row views are created on the Activity kept in onAttach, so onAttach must have
            // run first.
            LinearLayout line = new LinearLayout(mActivity);
            line.setOrientation(LinearLayout.HORIZONTAL);
            TextView label = new TextView(mActivity);
            label.setText(device.label);
            label.setTextSize(16);
            line.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
            spTrans = new Spinner(mActivity);
            spTrans.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item,
                    getResources().getStringArray(R.array.pm_trans)));
            // The transport's type number is used as the spinner position, the same mapping that
            // save reads back through DeviceTransEnum.fromInt.
            spTrans.setSelection(device.trans(c).getType());
            spTrans.setTag(device.key + ".trans");
            line.addView(spTrans, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
            DeviceConnection serial = device.serial(c);
            etDevice = new EditText(mActivity);
            etDevice.setSingleLine(true);
            etDevice.setHint(R.string.pm_config_device);
            etDevice.setText(serial.getDevice());
            etDevice.setTag(device.key + ".device");
            line.addView(etDevice, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 4));
            etBaud = new EditText(mActivity);
            etBaud.setSingleLine(true);
            etBaud.setInputType(InputType.TYPE_CLASS_NUMBER);
            etBaud.setHint(R.string.pm_config_baud);
            // The stored baud is shown as its number, so a stored 0 appears as "0" rather than as
            // an empty field.
            etBaud.setText(String.valueOf(serial.getBaudrate()));
            etBaud.setTag(device.key + ".baud");
            line.addView(etBaud, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
            parent.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** The ConfigUtil keys and the SsmNode init of one device. */
    private abstract static class Device {
        /**
         * The key names the row for row() and for the view tags; the label appears in the row and
         * in failure messages.
         */
        final String key;
        final String label;

        Device(String key, String label) {
            this.key = key;
            this.label = label;
        }

        abstract DeviceTransEnum trans(ConfigUtil c);

        /**
         * Returns the stored device text, baud or port, and type. save compares the row against it
         * and passes its type back.
         */
        abstract DeviceConnection serial(ConfigUtil c);

        /** type = the serial type already stored, kept for the settings that have one. */
        abstract void save(ConfigUtil c, DeviceTransEnum trans, String device, int baud, int type);

        /**
         * Called from Reopen's background thread. It may throw, and Reopen logs and reports the
         * failure.
         */
        abstract void open(SsmNode ssm);
    }

    /**
     * Builds a fresh list on each call, so each onCreateView makes new Device objects.
     */
    private List<Device> devices() {
        // labels is indexed 0 to 17, so R.array.pm_config_devices needs at least 18 entries, in
        // this order.
        String[] labels = getResources().getStringArray(R.array.pm_config_devices);
        List<Device> list = new ArrayList<>();
        // Each entry maps one key to its ConfigUtil getters and setters and its SsmNode init
        // method; the list order is the row order on screen.
        list.add(new Device("crcs", labels[0]) {
            DeviceTransEnum trans(ConfigUtil c) { return c.getCrcsTrans(); }
            DeviceConnection serial(ConfigUtil c) { return c.getCrcsSerial(); }
            void save(ConfigUtil c, DeviceTransEnum t, String d, int b, int type) { c.setCrcsTrans(t); c.setCrcsSerial(d, b); }
            void open(SsmNode ssm) { ssm.initCrcsServer(); }
        });
        list.add(new Device("iccs", labels[1]) {
            DeviceTransEnum trans(ConfigUtil c) { return c.getIccsTrans(); }
            DeviceConnection serial(ConfigUtil c) { return c.getIccsSerial(); }
            void save(ConfigUtil c, DeviceTransEnum t, String d, int b, int type) { c.setIccsTrans(t); c.setIccsSerial(d, b); }
            void open(SsmNode ssm) { ssm.initIccsServer(); }
        });
        list.add(new Device("upload", labels[2]) {
            DeviceTransEnum trans(ConfigUtil c) { return c.getUploadTrans(); }
            DeviceConnection serial(ConfigUtil c) { return c.getUploadSerial(); }
            void save(ConfigUtil c, DeviceTransEnum t, String d, int b, int type) { c.setUploadTrans(t); c.setUploadSerial(d, b); }
            void open(SsmNode ssm) { ssm.initUploadServer(); }
        });
        list.add(new Device("iot", labels[3]) {
            DeviceTransEnum trans(ConfigUtil c) { return c.getIotTrans(); }
            DeviceConnection serial(ConfigUtil c) { return c.getIotSerial(); }
            void save(ConfigUtil c, DeviceTransEnum t, String d, int b, int type) { c.setIotTrans(t); c.setIotSerial(d, b); }
            void open(SsmNode ssm) { ssm.initIotServer(); }
        });
        list.add(new Device("tjs", labels[4]) {
            DeviceTransEnum trans(ConfigUtil c) { return c.getTjsTrans(); }
            DeviceConnection serial(ConfigUtil c) { return c.getTjsSerial(); }
            // tjs, like temperature, gnss, radio, diff and led, stores the kept serial type along
            // with the device and baud; the other entries drop it.
            void save(ConfigUtil c, DeviceTransEnum t, String d, int b, int type) { c.setTjsTrans(t); c.setTjsSerial(d, b, type); }
            void open(SsmNode ssm) { ssm.initTjsServer(); }
        });
        list.add(new Device("temperature", labels[5]) {
            DeviceTransEnum trans(ConfigUtil c) { return c.getTemperatureTrans(); }
            DeviceConnection serial(ConfigUtil c) { return c.getTemperatureSerial(); }
            void save(ConfigUtil c, DeviceTransEnum t, String d, int b, int type) { c.setTemperatureTrans(t); c.setTemperatureSerial(d, b, type); }
            void open(SsmNode ssm) { ssm.initTemperatureServer(); }
        });
        list.add(new Device("angle", labels[6]) {
            DeviceTransEnum trans(ConfigUtil c) { return c.getAngleTrans(); }
            DeviceConnection serial(ConfigUtil c) { return c.getAngleSerial(); }
            void save(ConfigUtil c, DeviceTransEnum t, String d, int b, int type) { c.setAngleTrans(t); c.setAngleSerial(d, b); }
            void open(SsmNode ssm) { ssm.initInclinationServer(); }
        });
        list.add(new Device("gnss", labels[7]) {
            DeviceTransEnum trans(ConfigUtil c) { return c.getGnssTrans(); }
            DeviceConnection serial(ConfigUtil c) { return c.getGnssSerial(); }
            void save(ConfigUtil c, DeviceTransEnum t, String d, int b, int type) { c.setGnssTrans(t); c.setGnssSerial(d, b, type); }
            void open(SsmNode ssm) { ssm.initBoardServer(); }
        });
        list.add(new Device("radio", labels[8]) {
            DeviceTransEnum trans(ConfigUtil c) { return c.getRadioTrans(); }
            DeviceConnection serial(ConfigUtil c) { return c.getRadioSerial(); }
            void save(ConfigUtil c, DeviceTransEnum t, String d, int b, int type) { c.setRadioTrans(t); c.setRadioSerial(d, b, type); }
            void open(SsmNode ssm) { ssm.initRadioServer(); }
        });
        list.add(new Device("diff", labels[9]) {
            DeviceTransEnum trans(ConfigUtil c) { return c.getDiffTrans(); }
            DeviceConnection serial(ConfigUtil c) { return c.getDiffSerial(); }
            void save(ConfigUtil c, DeviceTransEnum t, String d, int b, int type) { c.setDiffTrans(t); c.setDiffSerial(d, b, type); }
            // The diff row reopens the CROS server, which is also the device queued when the NTRIP
            // account changes.
            void open(SsmNode ssm) { ssm.initCrosServer(); }
        });
        list.add(new Device("sixents", labels[10]) {
            DeviceTransEnum trans(ConfigUtil c) { return c.getSixentsTrans(); }
            DeviceConnection serial(ConfigUtil c) { return c.getSixentsSerial(); }
            void save(ConfigUtil c, DeviceTransEnum t, String d, int b, int type) { c.setSixentsTrans(t); c.setSixentsSerial(d, b); }
            void open(SsmNode ssm) { ssm.initSixentsServer(); }
        });
        list.add(new Device("led", labels[11]) {
            DeviceTransEnum trans(ConfigUtil c) { return c.getLedTrans(); }
            DeviceConnection serial(ConfigUtil c) { return c.getLedSerial(); }
            void save(ConfigUtil c, DeviceTransEnum t, String d, int b, int type) { c.setLedTrans(t); c.setLedSerial(d, b, type); }
            void open(SsmNode ssm) { ssm.initLedServer(); }
        });
        list.add(new Device("sys", labels[12]) {
            DeviceTransEnum trans(ConfigUtil c) { return c.getSysTrans(); }
            DeviceConnection serial(ConfigUtil c) { return c.getSysSerial(); }
            void save(ConfigUtil c, DeviceTransEnum t, String d, int b, int type) { c.setSysTrans(t); c.setSysSerial(d, b); }
            void open(SsmNode ssm) { ssm.initSysServer(); }
        });
        list.add(new Device("can", labels[13]) {
            DeviceTransEnum trans(ConfigUtil c) { return c.getCanTrans(); }
            DeviceConnection serial(ConfigUtil c) { return c.getCanSerial(); }
            void save(ConfigUtil c, DeviceTransEnum t, String d, int b, int type) { c.setCanTrans(t); c.setCanSerial(d, b); }
            void open(SsmNode ssm) { ssm.initCanInitServer(); }
        });
        list.add(new Device("rate", labels[14]) {
            DeviceTransEnum trans(ConfigUtil c) { return c.getRateTrans(); }
            DeviceConnection serial(ConfigUtil c) { return c.getRateSerial(); }
            void save(ConfigUtil c, DeviceTransEnum t, String d, int b, int type) { c.setRateTrans(t); c.setRateSerial(d, b); }
            void open(SsmNode ssm) { ssm.initRateServer(); }
        });
        list.add(new Device("hall", labels[15]) {
            DeviceTransEnum trans(ConfigUtil c) { return c.getHallTrans(); }
            DeviceConnection serial(ConfigUtil c) { return c.getHallSerial(); }
            void save(ConfigUtil c, DeviceTransEnum t, String d, int b, int type) { c.setHallTrans(t); c.setHallSerial(d, b); }
            void open(SsmNode ssm) { ssm.initHallServer(); }
        });
        list.add(new Device("encoder", labels[16]) {
            DeviceTransEnum trans(ConfigUtil c) { return c.getEncoderTrans(); }
            DeviceConnection serial(ConfigUtil c) { return c.getEncoderSerial(); }
            void save(ConfigUtil c, DeviceTransEnum t, String d, int b, int type) { c.setEncoderTrans(t); c.setEncoderSerial(d, b); }
            void open(SsmNode ssm) { ssm.initEncoderServer(); }
        });
        list.add(new Device("electric", labels[17]) {
            DeviceTransEnum trans(ConfigUtil c) { return c.getElectricTrans(); }
            DeviceConnection serial(ConfigUtil c) { return c.getElectricSerial(); }
            void save(ConfigUtil c, DeviceTransEnum t, String d, int b, int type) { c.setElectricTrans(t); c.setElectricSerial(d, b); }
            void open(SsmNode ssm) { ssm.initElectricServer(); }
        });
        return list;
    }
}
