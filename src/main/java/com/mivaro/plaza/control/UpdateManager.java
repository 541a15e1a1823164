/*
 * Runs an in-app update. displayDialog shows the release notes with an update button, plus either
 * "later" or, for a forced update, "exit". Choosing update downloads the package on a worker
 * thread into the app cache and posts percent progress to the UI thread. When the download ends,
 * the file goes to the system installer, or a toast reports the failure. Neither dialog can be
 * cancelled, and in the forced case the activity finishes after the download whether it worked or
 * not.
 */
package com.mivaro.plaza.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.mivaro.framework.config.Configs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：提示更新内容，下载安装包后打开安装。强制更新时不能跳过，放弃则退出。
 */
public class UpdateManager {

    private final Activity mActivity;
    private final boolean mMustUpdate;
    /**
     * Each download call creates a new dialog. The worker thread only touches it through
     * runOnUiThread, because dialogs must be changed on the main thread.
     */
    private ProgressDialog mProgressDialog;

    public UpdateManager(Activity activity, boolean mustUpdate) {
        mActivity = activity;
        mMustUpdate = mustUpdate;
    }

    public void displayDialog(String remark, final String apkUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle("发现新版本")
                .setMessage(remark)
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(apkUrl);
                    }
                });
        // For an optional update this button only closes the dialog. For a forced one it also
        // finishes the activity.
        builder.setNegativeButton(mMustUpdate ? "退出" : "以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mMustUpdate) {
                    mActivity.finish();
                }
            }
        });
        builder.show();
    }

    private void download(final String apkUrl) {
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle("正在下载新版本");
        mProgressDialog.setMax(100);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The package goes into the app's private cache under the framework's app name, so
                // each download overwrites the previous file.
                final File apk = new File(mActivity.getCacheDir(), Configs.APP_NAME);
                boolean done = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                    // Any status other than 200 is turned into an IOException, so it takes the
                    // same failure path as a network error.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    // getContentLength returns -1 when the server sends no length. total is then
                    // not positive, and the percentage stays at 0 for the whole download.
                    long total = conn.getContentLength();
                    long finished = 0;
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(apk);
                    try {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            finished += n;
                            // The multiplication happens in long before the division. For example,
                            // 500,000 of 2,000,000 bytes gives 500,000 * 100 / 2,000,000 = 25;
                            // dividing first would give 0.
                            final int percent = total > 0 ? (int) (finished * 100 / total) : 0;
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressDialog.setProgress(percent);
                                }
                            });
                        }
                    } finally {
                        // Closing in finally releases the streams even when a read or write
                        // throws. done then stays false, and the failure path runs.
                        in.close();
                        out.close();
                    }
                    done = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the UI runnable can capture it.
                final boolean ok = done;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        if (ok) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri uri = Uri.fromFile(apk);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // 7.0起安装器经FileProvider读取私有缓存中的安装包
                                uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", apk);
                            } else {
                                // 7.0前安装器自己打开文件，文件须对其可读
                                apk.setReadable(true, false);
                            }
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            // NEW_TASK starts the installer in its own task, and
                            // GRANT_READ_URI_PERMISSION lets it open the content URI.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            mActivity.startActivity(intent);
                        } else {
                            Toast.makeText(mActivity, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                        // A forced update finishes the activity even after a failed download, so
                        // the user cannot go on past this point on the current version.
                        if (mMustUpdate) {
                            mActivity.finish();
                        }
                    }
                });
            }
        }).start();
    }
}
