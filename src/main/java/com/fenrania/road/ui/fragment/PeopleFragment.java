/*
 * Keeps an in-memory list of user records for a settings screen and syncs it with the "DB_BASE"
 * database. When the view is created, a background task loads every saved user into the list. The
 * user can then import rows from the first sheet of an .xls file picked through the system
 * chooser, add one user through a dialog, or delete one with a long press. Save wipes the
 * UserModel table and inserts each listed user with a non-empty user name. The shared userResult
 * list backs the adapter, and every path that changes it refreshes the adapter afterwards.
 */
package com.fenrania.road.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.UserDao;
import com.tj.cn.baseframework.dao.impl.UserDaoImpl;
import com.tj.cn.baseframework.po.UserModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.fenrania.road.R;
import com.fenrania.road.ui.adapter.UserManagerAdapter;
import com.fenrania.road.ui.callback.DialogCallBack;
import com.fenrania.road.ui.callback.ItemClickCallback;
import com.fenrania.road.ui.dialog.DialogTip;
import com.fenrania.road.ui.dialog.DialogUser;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.road.ui.view.DialogUtils;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

@SuppressWarnings("ALL")
public class PeopleFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "PeopleFragment";
    /**
     * Host activity used to build the adapter and the progress HUDs; it must be set in onAttach
     * before onCreateView runs.
     */
    private Activity mActivity;
    /**
     * Request code for the file chooser started by openFile; onActivityResult parses a picked file
     * only for this code.
     */
    private static final int REQUESTCODE = 1;
    private static final int REQUESTCODE_GENERATE = 2;

    private View view;
    private TextView tvFilePath;
    private Button btnAdd;
    private Button btnSave;
    private Button btnManual;
    private ListView lvUser;
    private UserManagerAdapter userAdapter;
    /**
     * The same list instance is handed to userAdapter, so it is changed in place (clear, addAll,
     * add, remove) and never reassigned. SaveUser reads it from its background thread.
     */
    private List<UserModel> userResult = new ArrayList<>();
    /**
     * Created by UIHandler; what == 0 refreshes the list view.
     */
    private Handler handler;

    @SuppressLint("HandlerLeak")
    private void UIHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        userAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first attached context is kept; later attaches do not replace it.
        if (mActivity == null) {
            mActivity = (Activity) context;
        }

    }

    @Override
    public String getSummary() {
        return "人员管理";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_userinfo, container, false);
        // initViews must create userAdapter before initData starts the query, because the query's
        // onPostExecute calls notifyDataSetChanged on it.
        initViews(view);
        UIHandler();
        initData();
        return view;
    }

    /**
     * 处理文件导入结果数据
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        返回数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //可以根据多个请求代码来作相应的操作
        if (Activity.RESULT_OK == resultCode) {
            // Results for any request code other than the two handled here are ignored without a
            // message.
            switch (requestCode) {
                case REQUESTCODE:
                    Uri uri = data.getData();//得到uri，后面就是将uri转化成file的过程。

                    if (uri != null) {
                        String path;
                        ToastUtil.showMsg("读取文件完成");
                        // A content Uri is kept whole and read through the content resolver by
                        // readExcelXls. Any other Uri's path is opened as a java.io.File path.
                        path = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) ? uri.toString() : uri.getPath().trim();
                        LogToFile.d(TAG, "文件路径:" + path);
                        updatePiles(path);

                    } else {
                        // A missing Uri also clears any previously shown import path.
                        tvFilePath.setText("");
                        ToastUtil.showMsg("文件路径错误");
                    }
                    break;
                case REQUESTCODE_GENERATE:
                    ToastUtil.showMsg("保存成功");
                    break;

            }
        } else {
            ToastUtil.showMsg("请求返回失败");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Any exception while finding views is only logged, so fields assigned after the failing line
     * stay null.
     */
    private void initViews(View view) {
        try {
            btnAdd = (Button) view.findViewById(R.id.btn_add_userInfofragment);
            btnSave = (Button) view.findViewById(R.id.btn_save_userInfofragment);
            btnManual = (Button) view.findViewById(R.id.btn_manual_userInfofragment);
            btnAdd.setOnClickListener(this);
            btnSave.setOnClickListener(this);
            btnManual.setOnClickListener(this);
            tvFilePath = (TextView) view.findViewById(R.id.tv_filepath__userInfofragment);
            lvUser = (ListView) view.findViewById(R.id.lv_result_userInfofragment);
            // The adapter shares userResult, so the list must be changed before
            // notifyDataSetChanged is called.
            userAdapter = new UserManagerAdapter(mActivity, userResult);
            userAdapter.setCallback(new ItemClickCallback() {
                @Override
                public void onClick(View view, int position) {

                }

                @Override
                public void onLongClick(View view, int position) {
                    final DialogTip tip = new DialogTip();
                    // The model is captured when the dialog opens, so the later removal is by
                    // object rather than by a position that may have shifted.
                    final UserModel model = userResult.get(position);
                    tip.setTitle("提示");
                    tip.setMessage("是否删除当前人员");
                    tip.setCallBack(new DialogCallBack() {
                        @Override
                        public void click(Object object) {
                            tip.dismissDialog();
                            UserDao dao = new UserDaoImpl();
                            // Deletes the database rows whose UserName equals this model's user
                            // name. For imported rows that value is a generated UUID.
                            SqlParam sqlParam = new SqlParam.Builder("UserModel")
                                    .selection("UserName = ?", new String[]{String.valueOf(model.getUserName())})
                                    .build();
                            dao.delete(sqlParam, new DeleteCallback() {
                                @Override
                                public void deleteReal(boolean result, int position) {
                                    // The row stays in the list when the delete reports failure.
                                    if (result) {
                                        ToastUtil.showMsg("删除成功");
                                        userResult.remove(model);
                                        userAdapter.notifyDataSetChanged();
                                    } else {
                                        ToastUtil.showMsg("删除失败");
                                    }
                                }
                            });
                        }

                        @Override
                        public void cancel() {
                            tip.dismissDialog();
                        }
                    });
                    tip.show();
                }
            });
            lvUser.setAdapter(userAdapter);
        } catch (Exception e) {
            Log.e(TAG, "initViews Exception:" + e.getMessage());
        }
    }

    /**
     * For a content Uri, the file type is decided by the name returned from displayName, not by
     * the Uri text. For example, a Uri whose display name is "users.xls" is read, while a plain
     * path "/sdcard/users.xlsx" gets the unsupported-format toast. The match is case-sensitive, so
     * "USERS.XLS" falls to the last branch. Any exception thrown here shows the no-application
     * toast.
     */
    private void updatePiles(String path) {
        if (path != null) {
            try {
                String name = path.startsWith(ContentResolver.SCHEME_CONTENT + ":") ? displayName(Uri.parse(path)) : path;
                if (name.endsWith(".xls")) {
                    readExcelXls(path);
                } else if (name.endsWith(".xlsx")) {
                    ToastUtil.showMsg("暂不支持该格式文件");
                } else {
                    ToastUtil.showMsg("请选择excel格式文件");
                }
            } catch (Exception e) {
                ToastUtil.showMsg("没有找到打开该文件的应用程序");
            }
        } else {
            ToastUtil.showMsg("请选择或输入文件路径");
        }
    }


    private void readExcelXls(String path) {
        InputStream fis = null;
        Workbook rwb = null;
        try {
            // The list is replaced only after the first sheet parses without errors. Any failure,
            // including a bad row, an exception or a workbook with no sheets, leaves the previous
            // users in place.
            File file = new File(path);
            // Content Uris are opened through the content resolver and other paths as a local
            // file. In the content case the File object is never opened.
            fis = path.startsWith(ContentResolver.SCHEME_CONTENT + ":") ? mActivity.getContentResolver().openInputStream(Uri.parse(path)) : new FileInputStream(file);
            rwb = Workbook.getWorkbook(fis);
            Sheet[] sheet = rwb.getSheets();
            /*-------------------------------------------
             *                读取第一张表
             *-------------------------------------------
             */
            if (sheet.length > 0) {
                // Only the first sheet is read; any other sheets are ignored.
                Sheet rs = sheet[0];
                int totalRow = rs.getRows();     //获取表格的总行数
                int totalCol = rs.getColumns(); //获取表格的总列数
                List<UserModel> usersTemp = new ArrayList<>();
                boolean isErrorInfo = false;
                // Starts at row 1, so row 0 is treated as a header and never imported.
                for (int i = 1; i < totalRow; i++) {
                    int emptyCell = 0;
                    try {
                        for (int j = 0; j < totalCol; j++) {
                            String contents = rs.getCell(j, i).getContents();
                            // A blank cell's contents is the empty string, so a row counts as
                            // empty only when every one of its totalCol cells is blank.
                            if (contents.equals("")) {
                                emptyCell++;
                            }
                        }
                        // Example: with 3 columns, a row with all three cells blank gives
                        // emptyCell 3 and is skipped. A row with only a phone number is imported
                        // with an empty id and identify.
                        if (emptyCell != totalCol) {
                            UserModel userModel = new UserModel();
                            // Each imported row gets a fresh UUID as its user name. That is the
                            // key the long-press delete matches, and SaveUser only writes users
                            // whose name is non-empty.
                            String str = Tools.generateUUID();
                            userModel.setUserName(str);
                            // Columns 0, 1 and 2 map to id, phone and identify, each trimmed.
                            userModel.setUserId(rs.getCell(0, i).getContents().trim());
                            userModel.setUserPhone(rs.getCell(1, i).getContents().trim());
                            userModel.setUserIdentify(rs.getCell(2, i).getContents().trim());
                            usersTemp.add(userModel);
                        }
                    } catch (Exception ex) {
                        LogToFile.e(TAG, "readExcelXls:" + ex.getMessage() + "第" + i + "个");
                        isErrorInfo = true;
                    }
                }
                if (isErrorInfo) {
                    ToastUtil.showMsg("桩点文件中格式有误，请核查后再次导入");
                    tvFilePath.setText("");
                } else {
                    ToastUtil.showMsg("导入成功");
                    userResult.clear();
                    userResult.addAll(usersTemp);
                    tvFilePath.setText(path);
                }
                // Refreshes the view in both branches, although only the success branch changes
                // the list.
                userAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showMsg("读取失败");
                tvFilePath.setText("");
            }
        } catch (Exception e) {
            LogToFile.e(TAG, "readExcelXls:" + e.getMessage());
            tvFilePath.setText("");
        } finally {
            // The workbook and the stream are closed on every path, including after an exception.
            // A failure while closing the stream is only logged.
            if (rwb != null) {
                rwb.close();
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    LogToFile.e(TAG, "Excel IOException:" + e.getMessage());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_userInfofragment: {
                openFile();
                break;
            }
            case R.id.btn_manual_userInfofragment: {
                // The dialog returns a UserModel that is only added to the in-memory list. It
                // reaches the database only when Save is pressed.
                final DialogUser dialogUser = new DialogUser();
                dialogUser.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object object) {
                        dialogUser.dismissDialog();
                        UserModel model = (UserModel) object;
                        userResult.add(model);
                        userAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void cancel() {
                        dialogUser.dismissDialog();
                    }
                });
                dialogUser.show();
                break;
            }
            case R.id.btn_save_userInfofragment: //保存
                saveData();
                break;

            default:
                break;
        }
    }

    // 打开文件
    private void openFile() {
        // Any MIME type can be picked; the .xls check happens later in updatePiles.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");//设置类型
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUESTCODE);
    }

    /**
     * Starts the initial load with a HUD labelled as querying. A failure to start the task is only
     * logged.
     */
    private void initData() {
        try {
            KProgressHUD hud = new KProgressHUD(mActivity);
            hud.setLabel("查询中...");
            new QueryUserInfo(hud).execute();
        } catch (Exception ex) {
            Log.e(TAG, "initData Exception:" + ex.getMessage());
        }
    }

    /**
     * Starts SaveUser with a HUD. The log label reuses the initData text.
     */
    private void saveData() {
        try {
            KProgressHUD hud = new KProgressHUD(mActivity);
            hud.setLabel("保存中...");
            new SaveUser(hud).execute();
        } catch (Exception ex) {
            Log.e(TAG, "initData Exception:" + ex.getMessage());
        }
    }

    //查询人员
    @SuppressLint("StaticFieldLeak")
    class QueryUserInfo extends AsyncTask<String, Integer, Boolean> {
        private KProgressHUD hud;
        /**
         * Written in doInBackground and read in onPostExecute. It stays null when the DB component
         * is missing or the table is empty, so the current list is kept.
         */
        private List<UserModel> queried;

        QueryUserInfo(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean success;
            try {
                // Delays the work by 500 ms before touching the database.
                Thread.sleep(500);
                BaseDbComponent baseDbComponent = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
                if (baseDbComponent != null) {
                    UserDao dao = new UserDaoImpl();
                    SqlParam sql = new SqlParam.Builder("UserModel").build();
                    final List<UserModel> materials = dao.queryAll(sql);
                    // An empty table does not clear the list; the adapter is still refreshed with
                    // its current contents.
                    if (materials.size() != 0) {
                        // The list is replaced in onPostExecute, on the main thread, together with
                        // the adapter notification.
                        queried = materials;
                    }
                }
                success = true;
            } catch (Exception e) {
                Log.e(TAG, "userQuery Exception:" + e.getMessage());
                success = false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The list is cleared only when rows were found. If the query throws, the list is left
            // unchanged and a failure toast is shown.
            if (result) {
                if (queried != null) {
                    userResult.clear();
                    userResult.addAll(queried);
                }
                userAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showMsg("查询失败");
            }
            // The HUD is dismissed on both outcomes.
            DialogUtils.dimissDialog(hud);
        }
    }

    //保存人员
    @SuppressLint("StaticFieldLeak")
    class SaveUser extends AsyncTask<String, Integer, Boolean> {
        private KProgressHUD hud;

        SaveUser(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean success;
            try {
                Thread.sleep(500);
                BaseDbComponent baseDbComponent = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
                // If the DB_BASE component is null, nothing is deleted or inserted, but the task
                // still returns true and shows the success toast.
                if (baseDbComponent != null) {
                    UserDao dao = new UserDaoImpl();
                    SqlParam sql = new SqlParam.Builder("UserModel").build();
                    // A SqlParam with no selection deletes every row in the table before the list
                    // is reinserted. Users deleted or never added in memory therefore vanish from
                    // the database.
                    dao.delete(sql, null);
                    for (final UserModel model : userResult) {
                        // Entries with an empty or null user name are skipped. Imported rows
                        // always pass this check; manually added ones depend on what DialogUser
                        // sets.
                        if (!TextUtils.isEmpty(model.getUserName())) {
                            // Each insert uses the REPLACE strategy, and its values come from the
                            // model's own ContentValues.
                            dao.insert(sql, Strategy.REPLACE, new InsertCallback() {
                                @Override
                                public ContentValues insertReal(int position) {
                                    return model.getContentValues();
                                }
                            });
                        }
                    }
                }
                success = true;
            } catch (Exception e) {
                Log.e(TAG, "userQuery Exception:" + e.getMessage());
                success = false;
            }
            return success;
        }

        /**
         * Shows the save result toast; the in-memory list is not reloaded from the database
         * afterwards.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                ToastUtil.showMsg("保存成功");
            } else {
                ToastUtil.showMsg("保存失败");
            }
            DialogUtils.dimissDialog(hud);
        }
    }
}
