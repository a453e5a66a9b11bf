/*
 * Runs the micro client's start-up. A background thread fetches the version record over HTTP and
 * compares it with the version stored in shared preferences, then either reports the game ready or
 * starts a package download. Outside code then drives startTask with numbered tasks: type 5 unzips
 * a downloaded package and records it, type 6 opens the installed or remote game, and type 16
 * posts a ReflectEvent. Background threads share mLatestVersion and mGameUrl. Every status goes
 * through notifyStatus, so the listener sees them on the main thread in posting order.
 */
package com.prinetro.fire233;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prinetro.fire233.download.DownloadService;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The micro client: it asks the game server (versionUrl in assets/game.properties) for the latest
 * version, downloads and installs its package into the files folder, and opens the game. Statuses
 * reach the listener on the main thread:
 * 1 init, 2 version request, 3 download, 4 install, 5 game opened, 6 server not reached or install
 * failed, 7 game requested, 8 game loading.
 */
public class MicroClientManager {

    private static final String TAG = "MicroClientManager";
    private static final String PREFS = "micro_client";
    private static final String KEY_VERSION = "version";
    private static final String KEY_NAME = "name";
    private static final String PACKAGE_FILE = "game.zip";

    /**
     * Called on the main thread with the status numbers listed on the class.
     */
    public interface MicroClientStatusChangeListener {
        void onMicroClientStatusChange(int status);
    }

    /**
     * 5: install the package at path under name; 6: open the game; 16: start the channel login.
     */
    public static class Task {
        final int type;
        final String path;
        final String name;

        public Task(int type) {
            this(type, null, null);
        }

        public Task(int type, String path, String name) {
            this.type = type;
            this.path = path;
            this.name = name;
        }
    }

    private final MainActivity mActivity;
    /**
     * Every status is posted through this main-looper handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MicroClientStatusChangeListener mListener;
    /**
     * Written by the version thread and read by the install thread and by type 6, hence volatile.
     * Both fields stay null until a version answer arrives.
     */
    private volatile String mLatestVersion;
    private volatile String mGameUrl;

    public MicroClientManager(MainActivity activity) {
        mActivity = activity;
    }

    public void setMicroClientStatusChangeListener(MicroClientStatusChangeListener listener) {
        mListener = listener;
    }

    public void startMicroClient() {
        // 1 and 2 are queued before the thread starts, so they always reach the listener ahead of
        // the 6, 7 or 3 that the thread posts.
        notifyStatus(1);
        notifyStatus(2);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String packageUrl;
                try {
                    JSONObject info = new JSONObject(httpGet(readVersionUrl()));
                    mLatestVersion = info.getString("version");
                    // gameUrl is optional and falls back to null. version and packageUrl are
                    // required: a missing one throws JSONException and ends as status 6.
                    mGameUrl = info.optString("gameUrl", null);
                    packageUrl = info.getString("packageUrl");
                } catch (IOException | JSONException e) {
                    Log.e(TAG, "version request failed", e);
                    notifyStatus(6);
                    return;
                }
                // On first run nothing is stored, so the null never equals the server version and
                // a download follows. Example: server "1.2" with stored "1.2" gives 7 then 8;
                // stored "1.1" gives 3 and a download of game.zip.
                String installed = prefs().getString(KEY_VERSION, null);
                Log.i(TAG, "latest version " + mLatestVersion + ", installed " + installed);
                if (mLatestVersion.equals(installed)) {
                    notifyStatus(7);
                    notifyStatus(8);
                } else {
                    notifyStatus(3);
                    // The download announces completion on EventBus as DownloadBaseInfo; nothing
                    // here waits for it, and installing happens only when a type 5 task arrives.
                    new DownloadService(mActivity).start(packageUrl, PACKAGE_FILE);
                }
            }
        }, "micro-client").start();
    }

    public void startTask(final Task task) {
        Log.i(TAG, "startTask " + task.type);
        switch (task.type) {
            case 5:
                notifyStatus(4);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The package is unpacked into files/<name>, the folder where type 6
                            // later looks for index.html.
                            unzip(new File(task.path), new File(mActivity.getFilesDir(), task.name));
                        } catch (IOException e) {
                            Log.e(TAG, "install of " + task.path + " failed", e);
                            notifyStatus(6);
                            return;
                        }
                        // The version and folder are recorded only after a complete unzip, so a
                        // failed install leaves the previous record in place. The version stored
                        // is whatever the last version answer set.
                        prefs().edit().putString(KEY_VERSION, mLatestVersion).putString(KEY_NAME, task.name).commit();
                        notifyStatus(7);
                        notifyStatus(8);
                    }
                }, "micro-client-install").start();
                break;
            case 6:
                String name = prefs().getString(KEY_NAME, null);
                File index = name == null ? null : new File(new File(mActivity.getFilesDir(), name), "index.html");
                String url = index != null && index.isFile() ? "file://" + index.getPath() : mGameUrl;
                // With neither, no status is sent, so the listener hears nothing.
                if (url == null) {
                    Log.e(TAG, "no installed game and no game URL");
                    break;
                }
                mActivity.loadUrl(url);
                notifyStatus(5);
                break;
            case 16:
                EventBus.getDefault().post(new MainActivity.ReflectEvent());
                break;
            default:
                Log.e(TAG, "unknown task " + task.type);
                break;
        }
    }

    private void notifyStatus(final int status) {
        // The listener is read when the post runs, so one set after a status was queued still
        // receives it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "status " + status);
                if (mListener != null) {
                    mListener.onMicroClientStatusChange(status);
                }
            }
        });
    }

    private SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return mActivity.getSharedPreferences(PREFS, 0);
    }

    private String readVersionUrl() throws IOException {
        Properties properties = new Properties();
        InputStream in = mActivity.getAssets().open("game.properties");
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        // Null when game.properties has no versionUrl.
        return properties.getProperty("versionUrl");
    }

    private static String httpGet(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status other than 200 fails the request with an IOException, which
            // startMicroClient turns into status 6.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            in.close();
            // The body is decoded as UTF-8 whatever charset the server names.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static void unzip(File zip, File dir) throws IOException {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            ZipEntry entry;
            // Each entry is written under dir at its own relative path; an existing file there is
            // overwritten.
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made first because a zip need not list a folder entry before
                // the files inside it.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    // ZipInputStream signals end of data at the end of the current entry, so copy
                    // writes just this entry.
                    copy(in, out);
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Neither stream is closed here; callers close them.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
