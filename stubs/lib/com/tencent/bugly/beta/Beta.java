/*
 * Stand-in for com.tencent.bugly.beta.Beta of the Bugly upgrade SDK (crashreport_upgrade), which
 * would fetch upgrades and hot patches from an outside host. This one offers no patch: it keeps
 * the ApplicationLike and the listener it is given and never calls the listener.
 */
package com.tencent.bugly.beta;

import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.tinker.entry.ApplicationLike;

public class Beta {

    public static BetaPatchListener betaPatchListener;

    public static String strNotificationDownloading = "正在下载";

    private static ApplicationLike applicationLike;

    public static void installTinker(ApplicationLike like) {
        applicationLike = like;
    }
}
