/*
 * Downloads a remote file into a fixed folder under UpdateApkLogic.DB_PATH and then opens it with
 * a viewer intent chosen by its type string. openFileByUrl turns away archive and certificate
 * types up front, starts the download through setFileDonwload, and in the result callback
 * dismisses the dialog and then either calls openfile or shows a failure toast. The downloaded
 * path passes through SharedPreferences under the key FILE_DOWNLOAD_LOCATION: setFileDonwload
 * writes it and openfile reads it back, so both sides must use the same key.
 */
package cn.fenritor.vip.ui.snwl.utils.fileutiles;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.fenritor.vip.ui.snwl.libary.photo.ProgressDialog;
import cn.fenritor.vip.ui.snwl.updateapk.UpdateApkLogic;
import cn.fenritor.vip.ui.snwl.utils.LogUtils;
import cn.fenritor.vip.ui.snwl.utils.SharedPreferencesUtils;
import cn.fenritor.vip.ui.snwl.utils.Util;

/**
 * 文件操作逻辑
 *
 */
public class TravelLogic {
	public static final String COOKIE_KEY = "COOKIE_KEY";

	public static void openFileByUrl(Context context, final String fjlx, final String scdz, String name) {
		// Rejected types return here before any download starts, while a type that openfile does
		// not know, such as mp4, is still downloaded and only refused afterwards.
		if("rar".equals(fjlx)||"zip".equals(fjlx)||"cer".equals(fjlx)||"jks".equals(fjlx)
				||"crt".equals(fjlx)||"p12".equals(fjlx)||"p8".equals(fjlx)){
			Toast.makeText(context, "暂不支持打开此类文件", Toast.LENGTH_LONG).show();
			return;
		}
		UpdateApkLogic.checkDbPath(context);
		final ProgressDialog dialog = new ProgressDialog(context);
		// The fourth argument is the preference key the path is stored under, and it must match
		// the key openfile reads, or openfile opens whatever path was stored earlier, or nothing.
		setFileDonwload(context, UpdateApkLogic.DB_PATH+ "/FILE_DOWNLOAD_LOCATION/",name,scdz,"FILE_DOWNLOAD_LOCATION",new DownSuccessImpl(){
            @Override
            public void isDownLoadSuccess(boolean isok){
            	dialog.dismiss();
            	if(isok){
            		openfile(context, fjlx);
            	}else{
            		Toast.makeText(context, "文件下载失败", Toast.LENGTH_LONG).show();
            	}
            }
        });
	}
	
	/**
	 * On success the full path is stored first and only then is true passed on. That order ensures
	 * openfile reads the new path and not an older one. A failed download passes on false.
	 */
	private static void setFileDonwload(Context context, String filesavePath, String filename, String url, String filenamekey,DownSuccessImpl downSuccess) {
		Util.downloadFile(filesavePath, filename, url, new DownSuccessImpl(){
			@Override
			public void isDownLoadSuccess(boolean isok) {
				if(isok){
					LogUtils.e(filesavePath +filename, "----------------------onSuccess");
					SharedPreferencesUtils.put(filenamekey,filesavePath+filename);
					downSuccess.isDownLoadSuccess(true);
				}else{
					downSuccess.isDownLoadSuccess(false);
				}
			}
		});
	}
	
	private static void openfile(Context context, String fjlx) {
		String texLocation=SharedPreferencesUtils.get("FILE_DOWNLOAD_LOCATION");
		// When no path is stored, nothing happens at all, not even a toast.
		if(texLocation!=null){
			Intent intent = new Intent();  
			if ("gif".equals(fjlx)||"jpeg".equals(fjlx)||"png".equals(fjlx)||"jpg".equals(fjlx)||"bmp".equals(fjlx)||"image".equals(fjlx)) {
				intent = FileUtiles.getImageFileIntent(context,texLocation);  
			} else if ("doc".equals(fjlx)||"docx".equals(fjlx)) {
				intent = FileUtiles.getWordFileIntent(context,texLocation); 
			} else if ("xls".equals(fjlx)||"xlsx".equals(fjlx)) {
				intent = FileUtiles.getExcelFileIntent(context,texLocation);  
			} else if ("txt".equals(fjlx)) {
				intent = FileUtiles.getTextFileIntent(context,texLocation);
			} else if ("ppt".equals(fjlx)) {
				intent = FileUtiles.getPPTFileIntent(context,texLocation);  
			} else if ("pdf".equals(fjlx)) {
				intent = FileUtiles.getPdfFileIntent(context,texLocation);
			} else {
				Toast.makeText(context, "暂不支持打开此类文件", Toast.LENGTH_LONG).show();  
				return;
			}
			context.startActivity(intent);
		}
	}
	
}
