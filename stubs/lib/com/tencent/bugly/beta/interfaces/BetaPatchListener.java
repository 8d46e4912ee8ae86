/*
 * Stand-in for com.tencent.bugly.beta.interfaces.BetaPatchListener of the Bugly upgrade SDK
 * (crashreport_upgrade): the callbacks of the hot-patch service. The stand-in Beta offers no
 * patch, so nothing calls them.
 */
package com.tencent.bugly.beta.interfaces;

public interface BetaPatchListener {

    void onPatchReceived(String patchFile);

    void onDownloadReceived(long savedLength, long totalLength);

    void onDownloadSuccess(String msg);

    void onDownloadFailure(String msg);

    void onApplySuccess(String msg);

    void onApplyFailure(String msg);

    void onPatchRollback();
}
