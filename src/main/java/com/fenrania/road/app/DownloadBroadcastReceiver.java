/*
 * Handles the system's download-complete broadcast for the app's version update. downloadComplete
 * checks the finished download against the id stored in the "versionUpdate" preferences and reads
 * its status from DownloadManager. On success it saves the local file path and calls
 * installVersion to open the package installer. On any other status it removes the download.
 */
package com.fenrania.road.app;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.tj.cn.commonutils.utils.ToastUtil;

import java.io.File;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "DownloadBroadcastReceiv";

    @Override
    public void onReceive(Context context, Intent intent) {
         /*监听下载的广播，
         id：这次下载任务的唯一id*/
        downloadComplete(context,intent);
    }

    /**
     * 下载完成之后的操作
     *
     * @param context
     * @param intent
     */
    private void downloadComplete(Context context, Intent intent) {
        SharedPreferences downloadPreferences = context.getSharedPreferences("versionUpdate", Context.MODE_PRIVATE);
        // Defaults to 0 when no id was stored; the broadcast extra defaults to -1, so a missing
        // stored id and a missing extra never match each other.
        long downloadId = downloadPreferences.getLong("downloadId", 0);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
        long receiverId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // Broadcasts for other downloads are ignored, and only the tracked update download is
        // processed.
        if(downloadId==receiverId){
            DownloadManager.Query query = new DownloadManager.Query();
            //设置过滤条件，这里以下载ID为条件
            query.setFilterById(downloadId);
            //传下载id进入查询结果，返回游标
            Cursor cursor = downloadManager.query(query);
            //游标不为空，数据不为空
            if (cursor != null && cursor.moveToFirst()) {
                //得到下载状态的索引
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                // Only the first row is read; the id filter limits the query to that single
                // download.
                int status = cursor.getInt(columnIndex);
                //处理下载状态
                switch (status) {
                    //如果下载成功
                    case DownloadManager.STATUS_SUCCESSFUL:
                        ToastUtil.showMsg("下载完成");
                        // The local file path of the finished download is taken from its cursor
                        // row.
                        String localFileName = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        SharedPreferences.Editor editorPreferences=downloadPreferences.edit();
                        editorPreferences.putString("downloadUri",localFileName);
                        // commit writes synchronously, so the saved path is in preferences before
                        // the installer activity is launched.
                        editorPreferences.commit();
                        installVersion(localFileName,context);
                        break;
                    //如果下载失败
                    case DownloadManager.STATUS_FAILED:
                        ToastUtil.showMsg("抱歉，下载失败");
                        // The failed entry is removed from DownloadManager after the user is told.
                        downloadManager.remove(receiverId);
                        break;
                    default:
                        // Any other status, such as pending, running or paused, also removes the
                        // download.
                        downloadManager.remove(receiverId);
                }
            }
            // The cursor is closed even when moveToFirst found no row.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 安装最新的app
     * @param localFileName
     * @param context
     */
    private void installVersion(String localFileName, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the activity is started from a receiver context, not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {    //  处理 Android 7.0 及 Android 7.0以上版本安装 apk 异常
                File file=new File(localFileName);
                    uri = FileProvider.getUriForFile(context, "com.fenrania.compactionRoad.fileprovider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.setDataAndType(uri,"application/vnd.android.package-archive");

            } else {
                uri = Uri.parse("file://" + localFileName);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            }
        context.startActivity(intent);
    }


}
