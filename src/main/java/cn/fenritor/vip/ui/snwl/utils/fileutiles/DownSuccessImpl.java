package cn.fenritor.vip.ui.snwl.utils.fileutiles;

/**
 * 文件下载结果回调
 *
 */
public interface DownSuccessImpl {
    /**
     *
     * 是否下载成功
     */
    void isDownLoadSuccess(boolean isok);
}
