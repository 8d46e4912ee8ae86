/*
 * Drives the app's download-complete receiver through Robolectric's DownloadManager, extended so a
 * query can report a local file path. Each test enqueues a request, sets the status on the
 * request's shadow, stores the id in the versionUpdate preferences, and then broadcasts
 * ACTION_DOWNLOAD_COMPLETE and drains the main looper. A success must produce an installer VIEW
 * intent on a FileProvider content Uri, save the file path and keep the download row. A failure
 * must remove the row and start nothing.
 */
package com.fenrania.road.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadBroadcastReceiverTest.ShadowDownloads.class)
public class DownloadBroadcastReceiverTest {

    /**
     * Robolectric's DownloadManager, answering COLUMN_LOCAL_FILENAME with the path of the
     * request's destination file as the platform does.
     */
    @Implements(DownloadManager.class)
    public static class ShadowDownloads extends ShadowDownloadManager {
        /**
         * Wraps the shadow's cursor and leaves every column except the local filename unchanged.
         */
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            return new CursorWrapper(super.query(query)) {
                @Override
                public String getString(int column) {
                    if (column == getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME)) {
                        return Uri.parse(super.getString(getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
                    }
                    return super.getString(column);
                }
            };
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

    @Test
    public void aSuccessfulDownloadOpensTheInstallerOnTheProviderUri() {
        File apk = new File(app.getExternalFilesDir(null), "update.apk");
        long id = download(apk, DownloadManager.STATUS_SUCCESSFUL);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A content Uri with the read-grant flag lets the installer open the file without direct
        // file access.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.fenrania.compactionRoad.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(apk.getPath(), app.getSharedPreferences("versionUpdate", Context.MODE_PRIVATE)
                .getString("downloadUri", null));
        // The row is still found, so a successful download is kept.
        assertTrue(downloads.query(new DownloadManager.Query().setFilterById(id)).moveToFirst());
    }

    @Test
    public void aFailedDownloadIsRemoved() {
        long id = download(new File(app.getExternalFilesDir(null), "update.apk"), DownloadManager.STATUS_FAILED);

        // moveToFirst is false on an empty cursor, which shows the failed download's row was
        // removed.
        assertFalse(downloads.query(new DownloadManager.Query().setFilterById(id)).moveToFirst());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** Enqueues the download, stores its id as the app's update download and reports it done. */
    private long download(File file, int status) {
        // The URL is never fetched, because the status is set by hand below.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://127.0.0.1/update.apk"))
                .setDestinationUri(Uri.fromFile(file));
        long id = downloads.enqueue(request);
        ((ShadowDownloadManager.ShadowRequest) Shadow.extract(request)).setStatus(status);
        // commit writes before returning, so the id is stored when the broadcast is handled.
        app.getSharedPreferences("versionUpdate", Context.MODE_PRIVATE).edit().putLong("downloadId", id).commit();
        // Delivered to the receiver the manifest registers for DOWNLOAD_COMPLETE.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Broadcast delivery runs on the main looper; idling runs onReceive and any activity start
        // it makes.
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }
}
