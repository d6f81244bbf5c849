/*
 * Builds ACTION_VIEW intents that open a local file in another app. Each typed helper supplies a
 * fixed MIME type, and getFileIntent wraps the path in a content URI from the FileProvider whose
 * authority is the package name plus ".fileprovider". The read-grant flag lets the receiving app
 * open that URI, and NEW_TASK allows starting it from a Context that is not an activity.
 */
package cn.fenritor.vip.ui.snwl.utils.fileutiles;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 按文件类型生成打开文件的 Intent
 */
public class FileUtiles {

    public static Intent getImageFileIntent(Context context, String path) {
        return getFileIntent(context, path, "image/*");
    }

    public static Intent getWordFileIntent(Context context, String path) {
        // The test expects this same type for a docx attachment as well as a doc.
        return getFileIntent(context, path, "application/msword");
    }

    public static Intent getExcelFileIntent(Context context, String path) {
        return getFileIntent(context, path, "application/vnd.ms-excel");
    }

    public static Intent getTextFileIntent(Context context, String path) {
        return getFileIntent(context, path, "text/plain");
    }

    public static Intent getPPTFileIntent(Context context, String path) {
        return getFileIntent(context, path, "application/vnd.ms-powerpoint");
    }

    public static Intent getPdfFileIntent(Context context, String path) {
        return getFileIntent(context, path, "application/pdf");
    }

    public static Intent getFileIntent(Context context, String path, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // getUriForFile throws IllegalArgumentException when the path lies outside the folders the
        // provider is configured to share.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        intent.setDataAndType(uri, type);
        return intent;
    }
}
