/*
 * Streams the update APK over HTTP on a new thread into a fixed file. Progress percentages and the
 * final dismiss and install are posted to the main thread, since UpdateThread.pBar is a view. On
 * success the dialog closes and UpdateThread.update() installs the file; on any failure the dialog
 * closes and a message is shown. The dialog must exist before downloadAPK is called for progress
 * to be visible; each access checks it for null.
 */
package com.example.hongqingting.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update APK on a worker thread into the file UpdateThread.update() installs from,
 * shows the percentage on UpdateThread.pBar, then closes the dialog and calls update().
 */
public class DownloadUtils {
    private final Context mContext;
    /**
     * Bound to the main looper, so every touch of pBar runs on the UI thread, whichever thread
     * posts it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public DownloadUtils(Context context) {
        mContext = context;
    }

    public void downloadAPK(final String url, final String fileName) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // The same place update() opens: HongQingTing/data/ on API 24+, the storage
                    // root below.
                    File dir = Build.VERSION.SDK_INT >= 24
                            ? new File(Environment.getExternalStorageDirectory(), "HongQingTing/data")
                            : Environment.getExternalStorageDirectory();
                    // The result is ignored; if the folder cannot be made, the FileOutputStream
                    // below throws and the failure path runs.
                    dir.mkdirs();
                    File apk = new File(dir, fileName);
                    // Trimmed because a URL with stray spaces or a newline would fail to parse.
                    HttpURLConnection conn = (HttpURLConnection) new URL(url.trim()).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(35000);
                    // Any code other than 200, redirects included, counts as failure.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new Exception("HTTP " + conn.getResponseCode());
                    }
                    // -1 when the server sends no length; then total > 0 is false and no progress
                    // is shown, but the download still completes.
                    long total = conn.getContentLength();
                    long done = 0;
                    int shown = -1;
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            // Posts only when the whole percent changes, so at most 101 updates go
                            // out. With total 2,000,000 and done 1,050,000, done * 100 / total is
                            // 52. The product is a long, so large files do not overflow.
                            if (total > 0 && (int) (done * 100 / total) != shown) {
                                shown = (int) (done * 100 / total);
                                showProgress(shown);
                            }
                        }
                    } finally {
                        // Runs after try-with-resources has closed both streams, so the file is
                        // fully flushed before the connection goes.
                        conn.disconnect();
                    }
                    // Reached only after the whole body is written, so update() opens a complete
                    // file.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (UpdateThread.pBar != null) {
                                UpdateThread.pBar.dismiss();
                            }
                            UpdateThread.update();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // A partly written file is left in place; the next download overwrites it.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (UpdateThread.pBar != null) {
                                UpdateThread.pBar.dismiss();
                            }
                        }
                    });
                    Tools.showInfo(mContext, "下载失败,请稍后重试");
                }
            }
        }.start();
    }

    private void showProgress(final int percent) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (UpdateThread.pBar != null) {
                    UpdateThread.pBar.setProgress(percent);
                    UpdateThread.pBar.setMessage("请稍候..." + percent + "%");
                }
            }
        });
    }
}
