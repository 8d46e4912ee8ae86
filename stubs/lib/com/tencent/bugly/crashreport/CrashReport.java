/*
 * Stand-in for com.tencent.bugly.crashreport.CrashReport of the Bugly crash-report SDK
 * (crashreport_upgrade), which would upload crash reports to an outside host. Only the user
 * strategy is kept; nothing is reported.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static class UserStrategy {

        private final Context context;
        private boolean uploadProcess = true;

        public UserStrategy(Context context) {
            this.context = context;
        }

        public UserStrategy setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
            return this;
        }

        public boolean isUploadProcess() {
            return uploadProcess;
        }
    }
}
