/*
 * Fetches one URL into the app's files folder on its own thread, announcing progress and
 * completion through the default EventBus. start spawns the thread, and download streams the body
 * to disk while posting throttled DownloadProgressInfo events. A DownloadBaseInfo follows only a
 * complete download. On failure the partial file is deleted and no event is posted.
 */
package com.prinetro.fire233.download;

import android.content.Context;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file into the app's files folder on a background thread. While it runs it posts
 * DownloadProgressInfo on EventBus, and DownloadBaseInfo once the file is complete.
 */
public class DownloadService {

    private static final String TAG = "DownloadService";

    public static class DownloadProgressInfo {
        public final float progressPercent;
        public final long currentSize;

        public DownloadProgressInfo(float progressPercent, long currentSize) {
            this.progressPercent = progressPercent;
            this.currentSize = currentSize;
        }
    }

    private final Context mContext;

    public DownloadService(Context context) {
        // Keeps the application context, so a running download holds no activity.
        mContext = context.getApplicationContext();
    }

    public void start(final String url, final String fileName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A file of the same name is overwritten.
                File file = new File(mContext.getFilesDir(), fileName);
                try {
                    download(url, file);
                    // The folder path ends with a separator, so path plus name forms the full file
                    // path.
                    EventBus.getDefault().post(new DownloadBaseInfo(
                            mContext.getFilesDir().getPath() + File.separator, fileName));
                } catch (IOException e) {
                    Log.e(TAG, "download of " + url + " failed", e);
                    // Only the log records the failure; listeners waiting for DownloadBaseInfo get
                    // nothing.
                    file.delete();
                }
            }
        }, "download").start();
    }

    private void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // getContentLength gives -1 when the server sends no length; percent then stays 0 and
            // steps count megabytes.
            long total = connection.getContentLength();
            long current = 0;
            // Starting at -1 makes the first read always post. Example: total 1,000,000 bytes read
            // 8192 at a time: the first read gives 0.82% (step 0, posted), the second 1.64% (step
            // 1, posted), and the third 2.46% (step 2, posted).
            long lastStep = -1;
            byte[] buffer = new byte[8192];
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    float percent = total > 0 ? current * 100.0F / total : 0.0F;
                    // One report for each whole percent (each megabyte when the size is unknown).
                    long step = total > 0 ? (long) percent : current / 1000000;
                    if (step != lastStep) {
                        lastStep = step;
                        EventBus.getDefault().post(new DownloadProgressInfo(percent, current));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
