/*
 * Serves as the Tinker application delegate that wires up the app's process-wide services.
 * onBaseContextAttached runs first: it prepares the base context and MultiDex, installs Tinker
 * through Bugly's Beta module, and registers a listener that only logs patch events. onCreate then
 * publishes the singleton and the application context in static fields, and starts activity
 * tracking, a crash handler, screen conversion and Bugly crash reporting. Static helpers such as
 * updateNightMode read mContext, so they work only after onCreate has run. The instance also holds
 * a signal flag and an NMEA timestamp that other code reads and writes.
 */
package com.fenrania.road.app;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tj.cn.commonutils.utils.BaseContext;
import com.tj.cn.commonutils.utils.CrashHandler;
import com.tj.cn.commonutils.utils.ScreenConvertUtils;
import com.fenrania.road.ui.activity.MyBaseActivity;
import com.fenrania.road.ui.activity.SplashScreenActivity;
import com.fenrania.road.util.ApplicationUtils;

import java.util.Locale;

/**
 * @des BaseApplication
 */

public class BaseApp extends DefaultApplicationLike {


    public static MyBaseActivity activity;
    /**
     * Assigned in onCreate and null before that, so updateNightMode and any other static user must
     * not run earlier.
     */
    public static Context mContext;

    public static boolean isAdministrator=false;
    public static int AdministratorPwd=111111;

    private static final String TAG = "BaseApp";

    /**
     * Set in onCreate, so getInstance returns null for callers that run before it.
     */
    private static BaseApp instance;
    private boolean isSignal = false;

    /**
     * Starts at the time this delegate is constructed until setNmeaTime replaces it.
     */
    private long nmeaTime =System.currentTimeMillis();

    public String getDefaultUser(){
        return "admin";
    }

    public String getDefaultPassword(){
        return "DEFAULT_PASSWORD";
    }

    public String getDefaultUserId(){
        return "www.vendor.example";
    }

    /**
     * Passes the launcher-supplied Tinker flags and start times to the delegate base class
     * unchanged.
     */
    public BaseApp(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        // BaseContext.init and MultiDex.install take the raw base context because
        // getApplication-based setup in onCreate has not happened yet.
        super.onBaseContextAttached(base);
        BaseContext.init(base);
        // MultiDex has to be installed before classes in secondary dex files are loaded, which is
        // why it comes ahead of installTinker.
        MultiDex.install(base);
        // 安装tinker
        Beta.installTinker(this);

        // 这里实现SDK执行补丁框架的回调
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String s) {
                Log.d(TAG, "onPatchReceived:" + s);
            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {
                // Percentage is savedLength*100/totalLength, with a zero total giving 0; for
                // example 512 of 2048 bytes logs 25%.
                Log.d(TAG, String.format(Locale.getDefault(), "%s %d%%",
                        Beta.strNotificationDownloading,
                        (int) (totalLength == 0 ? 0 : savedLength * 100 / totalLength)));
            }

            @Override
            public void onDownloadSuccess(String s) {
                Log.d(TAG, "补丁下载成功:" + s);
            }

            @Override
            public void onDownloadFailure(String s) {
                Log.d(TAG, "补丁下载失败:" + s);
            }

            @Override
            public void onApplySuccess(String s) {
                Log.d(TAG, "补丁应用成功:" + s);
            }

            @Override
            public void onApplyFailure(String s) {
                Log.d(TAG, "补丁应用失败:" + s);
            }

            @Override
            public void onPatchRollback() {
                Log.d(TAG, "补丁回滚");
            }
        };
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        // Forwards to the hosting Application, because this delegate is not an Application itself.
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    public static BaseApp getInstance() {
        return instance;
    }


    public boolean isSignal() {
        return isSignal;
    }

    public void setSignal(boolean signal) {
        isSignal = signal;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The singleton is published first, so code that runs during the initialisation below can
        // already call getInstance.
        instance = this;
        mContext = getApplication();
        // 初始化activity管理
        ActivityManager.init();
        // 初始化崩溃处理
        CrashHandler crashHandler = CrashHandler.getInstance();
        // The crash handler gets the splash screen activity class along with the application
        // context.
        crashHandler.init(mContext,true, SplashScreenActivity.class);
        // 初始化匹配屏幕信息
        ScreenConvertUtils.init(mContext);



        String packageName = mContext.getPackageName();
        // 获取当前进程名
        String processName = ApplicationUtils.getProcessName(android.os.Process.myPid());

        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(mContext);
        // Crash reports are uploaded only from the main process, whose name equals the package
        // name; an unknown (null) process name is treated as main.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));

        // 设置是否为开发设备
        Bugly.setIsDevelopmentDevice(mContext,false);
        // 注册异常捕获SDK
        Bugly.init(mContext, "YOUR_BUGLY_APP_ID", false,strategy);
    }

    /**
     * 更新日/夜模式
     * @param isNight 暗夜/白天模式
     */
    public static void updateNightMode(boolean isNight){
        // Changes the shared Configuration object of the application resources in place, so it
        // affects resources loaded afterwards through mContext.
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        Configuration config = mContext.getResources().getConfiguration();
        //夜间模式|默认配置
        config.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        // The night bits were cleared just above, so YES and NO never end up set together; other
        // uiMode bits such as the UI type are kept.
        config.uiMode |= isNight ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
       //更新日/夜模式
        mContext.getResources().updateConfiguration(config, metrics);
    }

    public long getNmeaTime() {
        return nmeaTime;
    }

    /**
     * Overwrites the timestamp set at construction; this class does no validation.
     */
    public void setNmeaTime(long timetamp) {
        this.nmeaTime = timetamp;
    }
}
