/*
 * Downloads an image into a given directory and file name through Util.downloadFile, then tells
 * the user with a toast whether it worked.
 */
package cn.fenritor.vip.ui.snwl.libary.photo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.fenritor.vip.ui.snwl.utils.Util;
import cn.fenritor.vip.ui.snwl.utils.fileutiles.DownSuccessImpl;

import java.io.File;

/**
 * 图片保存
 */
public class BitmapUtils {

    /**
     * 下载图片（带会话cookie）保存为 dir/name，scan 为 true 时通知相册刷新；结果提示用户
     */
    public static void setIndexImageDonwload(final Context context, final String dir, final String name, String url, final boolean scan) {
        // The callback receives only a success flag. On success with scan set, a media-scanner
        // broadcast for dir/name lets gallery apps list the file before the toast is shown. A
        // failure shows its toast and sends no broadcast.
        Util.downloadFile(dir, name, url, new DownSuccessImpl() {
            @Override
            public void isDownLoadSuccess(boolean isok) {
                if (isok) {
                    if (scan) {
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(dir, name))));
                    }
                    Toast.makeText(context, "图片已保存到相册", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
