/*
 * Stand-alone network, image and signature helpers that report through callbacks or return values
 * instead of throwing. Network failures are logged and turned into false or null. downloadFile
 * works on its own thread, while requestGet blocks the calling thread and calls back on it. Image
 * helpers move bitmaps between URLs, file paths, PNG bytes and the public Pictures folder.
 */
package cn.fenritor.vip.ui.snwl.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.fenritor.vip.ui.snwl.MainActivity;
import cn.fenritor.vip.ui.snwl.cache.CacheData;
import cn.fenritor.vip.ui.snwl.utils.fileutiles.DownSuccessImpl;

import com.android.dingtalk.share.ddsharemodule.plugin.SignatureCheck;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络、图片、签名等工具
 */
public class Util {

    /**
     * 后台下载文件到 dir/name，带上保存的会话cookie，结果在主线程回调
     */
    public static void downloadFile(final String dir, final String name, final String url, final DownSuccessImpl downSuccess) {
        // The handler is bound to the main looper explicitly, so the result lands on the UI thread
        // whichever thread called downloadFile.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // The stored cookie is sent only when non-empty, since a missing COOKIE_KEY
                    // reads as "".
                    String cookie = SharedPreferencesUtils.get("COOKIE_KEY");
                    if (!cookie.isEmpty()) {
                        conn.setRequestProperty("Cookie", cookie.trim());
                    }
                    // Any status other than 200 leaves ok false and writes no file; exceptions are
                    // logged, and in every case the callback below is posted once with the
                    // outcome.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // mkdirs creates missing parent folders, and its result is ignored because
                        // a folder that already exists is fine.
                        new File(dir).mkdirs();
                        copy(conn.getInputStream(), new FileOutputStream(new File(dir, name)));
                        ok = true;
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    LogUtils.e("downloadFile", e.toString());
                }
                // Copied into a final local so the posted Runnable can capture it.
                final boolean isok = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        downSuccess.isDownLoadSuccess(isok);
                    }
                });
            }
        }).start();
    }

    /**
     * Copies in 8192-byte chunks until read returns -1, then closes both streams, so the caller
     * must not use them afterwards.
     */
    public static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * 读取网络（http/https）或本地路径的图片
     */
    public static Bitmap GetLocalOrNetBitmap(String url) {
        try {
            // Any URL starting with "http", https included, is fetched as a plain stream, and
            // anything else is read as a file path; data that is not an image, and any exception,
            // both give null.
            if (url.startsWith("http")) {
                InputStream in = new URL(url).openStream();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                return bitmap;
            }
            return BitmapFactory.decodeFile(url);
        } catch (Exception e) {
            LogUtils.e("GetLocalOrNetBitmap", e.toString());
            return null;
        }
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect; when needRecycle is true, the
     * caller must not touch the bitmap after this call.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * GET 请求，HTTP 200 时回调 true
     */
    public static void requestGet(String url, Map<String, String> params, MainActivity.RequestCallBack callBack) {
        boolean ok = false;
        try {
            StringBuilder sb = new StringBuilder(url);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(sb.indexOf("?") < 0 ? "?" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
            // Five-second connect and read timeouts bound how long the calling thread blocks,
            // since the callback runs on that same thread after the request.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
            conn.disconnect();
        } catch (Exception e) {
            LogUtils.e("requestGet", e.toString());
        }
        callBack.execut(ok);
    }

    /**
     * 校验安装包签名是否为正式签名
     */
    public static boolean checkSign() {
        // Calling equals on the constant makes a null signature result give false instead of an
        // exception.
        return MainActivity.ONLINE_SIGNATURE.equals(SignatureCheck.getMD5Signature(CacheData.context, CacheData.context.getPackageName()));
    }

    public static void saveBitmap(Context context, Bitmap bitmap, String name) {
        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            // The name gets a ".jpg" suffix, and an existing file with that name is overwritten.
            File file = new File(dir, name + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // The media-scan broadcast lets gallery apps list the new file.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            LogUtils.e("saveBitmap", e.toString());
        }
    }
}
