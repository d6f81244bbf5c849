/*
 * Asks a server whether a newer app version exists and, if the user agrees, downloads and installs
 * the APK. updateApk does blocking network I/O and moves to the UI thread only to show the dialog
 * or toast. Static fields carry state between steps: contunecallback holds the step that follows
 * the storage permission check, and downRequestCallBack holds the download action that resumes
 * from the file's current length. checkDbPath has to run before download so that DB_PATH points to
 * the app's files directory.
 */
package cn.fenritor.vip.ui.snwl.updateapk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.fenritor.vip.ui.snwl.MainActivity;
import cn.fenritor.vip.ui.snwl.utils.LogUtils;
import cn.fenritor.vip.ui.snwl.utils.PropertiesUtil;
import cn.fenritor.vip.ui.snwl.utils.SharedPreferencesUtils;
import cn.fenritor.vip.ui.snwl.utils.Util;
import cn.fenritor.vip.ui.snwl.utils.fileutiles.FileUtiles;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：向 NAMESPACE/appVersion 询问最新版本，有新版本时提示、申请存储权限(998)、下载(断网恢复后续传)并安装
 */
public class UpdateApkLogic {
    public static final int UPDATE_PERMISSION_CODE = 998;
    public static final String APK_NAME = "update.apk";
    /**
     * Set by checkDbPath to the app's internal files directory; null until then.
     */
    public static String DB_PATH;
    /**
     * Continuation created in showUpdateDialog: on true it starts download, and on false it shows
     * a toast saying storage permission was refused. It is not cleared after use.
     */
    public static MainActivity.RequestCallBack contunecallback;
    /**
     * Set when a download starts and cleared only after a download completes, so after a failure
     * it still holds the resume action.
     */
    public static DownRequestCallBack downRequestCallBack;
    /**
     * Points to the download progress bar while a download is in progress; cleared when the
     * download completes.
     */
    public static View qjbutton1_layout;

    public interface DownRequestCallBack {
        void reStart();
    }

    /**
     * Must run before DB_PATH is used; calling it again just sets the same path again.
     */
    public static void checkDbPath(Context context) {
        DB_PATH = context.getFilesDir().getAbsolutePath();
        new File(DB_PATH).mkdirs();
    }

    /**
     * 后台线程调用；showToast 为 true 时已是最新版本也提示
     */
    public static void updateApk(final Activity activity, final boolean showToast) {
        checkDbPath(activity);
        String namespace = SharedPreferencesUtils.get(PropertiesUtil.NAMESPACE);
        // With no NAMESPACE configured, no check happens at all, not even the showToast message.
        if (StringUtils.isBlank(namespace)) {
            return;
        }
        try {
            // The installed versionCode is sent to the server and later compared with the number
            // in its reply.
            int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            // The request URL is NAMESPACE followed by /appVersion, with platform=android and the
            // installed versionCode as query parameters.
            HttpURLConnection conn = (HttpURLConnection) new URL(namespace + "/appVersion?platform=android&versionCode=" + versionCode).openConnection();
            // Connect and read timeouts of 5 seconds each; a timeout ends up in the catch, which
            // only logs it.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // A reply other than 200 ends the check with no message, even when showToast is set.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            Util.copy(conn.getInputStream(), body);
            final JSONObject version = new JSONObject(body.toString("UTF-8"));
            // optInt gives 0 for a missing or non-numeric versionCode, so such a reply never
            // counts as newer. For example, server 13 against installed 12 shows the dialog, while
            // 12 against 12 does not.
            final boolean newer = version.optInt("versionCode") > versionCode;
            // Dialogs and toasts need the UI thread, and this method is running on a background
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (newer) {
                        showUpdateDialog(activity, version);
                    } else if (showToast) {
                        Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            // Network, JSON and package errors are only logged; the user sees nothing.
            LogUtils.e("updateApk", e.toString());
        }
    }

    /**
     * Shows the version name and update notes from the reply. The dialog cannot be closed with
     * back or an outside tap, only with a button.
     */
    private static void showUpdateDialog(final Activity activity, JSONObject version) {
        final String downloadUrl = version.optString("downloadUrl");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + version.optString("versionName"))
                .setMessage(version.optString("updateContent"))
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Kept in a static field, not run directly, so the same continuation
                        // serves the already-granted path below and a later answer to the
                        // permission request.
                        contunecallback = new MainActivity.RequestCallBack() {
                            @Override
                            public void execut(boolean isSuccess) {
                                if (isSuccess) {
                                    download(activity, downloadUrl);
                                } else {
                                    Toast.makeText(activity, "您拒绝了存储权限，无法下载新版本", Toast.LENGTH_LONG).show();
                                }
                            }
                        };
                        // If permission is already granted, the download starts at once. Otherwise
                        // the system request is made with code 998 and nothing is downloaded here.
                        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            contunecallback.execut(true);
                        } else {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, UPDATE_PERMISSION_CODE);
                        }
                    }
                });
        // Only force equal to "1" hides the later button, leaving just the update button. Any
        // other value, or no force field, adds it.
        if (!"1".equals(version.optString("force"))) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    private static void download(final Activity activity, final String downloadUrl) {
        // Horizontal style, so setProgress fills a bar from 0 to 100.
        final ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setPadding(40, 40, 40, 40);
        // Cannot be cancelled: only a completed download closes it, and a failed download leaves
        // it showing.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("正在下载").setView(progressBar).setCancelable(false).show();
        qjbutton1_layout = progressBar;
        final File apk = new File(DB_PATH, APK_NAME);
        // Any leftover APK is deleted, so the first request fetches the whole file; later reStart
        // calls resume from what has been written since.
        apk.delete();
        downRequestCallBack = new DownRequestCallBack() {
            @Override
            public void reStart() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
                            // The bytes already on disk set the Range header: 500000 bytes written
                            // asks for bytes=500000-.
                            long done = apk.length();
                            if (done > 0) {
                                conn.setRequestProperty("Range", "bytes=" + done + "-");
                            }
                            int code = conn.getResponseCode();
                            // Only a 206 reply appends. A 200 means the server sent the whole
                            // file, so the count goes back to 0 and the file is overwritten.
                            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                            if (!append) {
                                done = 0;
                            }
                            // Total is the bytes kept plus the bytes in this reply.
                            // getContentLength returns -1 when the length is unknown, and Math.max
                            // below keeps the divisor at least 1.
                            long total = done + conn.getContentLength();
                            InputStream in = conn.getInputStream();
                            FileOutputStream out = new FileOutputStream(apk, append);
                            byte[] buffer = new byte[8192];
                            for (int len; (len = in.read(buffer)) != -1; ) {
                                out.write(buffer, 0, len);
                                done += len;
                                // Percent done: 250000 of 1000000 bytes gives 25.
                                progressBar.setProgress((int) (done * 100 / Math.max(total, 1)));
                            }
                            out.close();
                            in.close();
                            // Installs only after both streams are closed, so the installer reads
                            // the complete APK. Clearing the static fields ends the download
                            // session.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    qjbutton1_layout = null;
                                    downRequestCallBack = null;
                                    install(activity, apk);
                                }
                            });
                        } catch (Exception e) {
                            // The partial file stays on disk, so the next reStart resumes from its
                            // length; the progress dialog stays open until then.
                            LogUtils.e("download", "下载中断，网络恢复后继续: " + e);
                        }
                    }
                }).start();
            }
        };
        // Makes the first attempt; later attempts come from calling downRequestCallBack.reStart
        // again.
        downRequestCallBack.reStart();
    }

    private static void install(Activity activity, File apk) {
        // Opens the installer through FileUtiles.getFileIntent with the APK MIME type.
        activity.startActivity(FileUtiles.getFileIntent(activity, apk.getPath(), "application/vnd.android.package-archive"));
    }
}
