/*
 * A plain Dialog on the given context, with no content or behavior of its own.
 */
package cn.fenritor.vip.ui.snwl.activity;

import android.app.Dialog;
import android.content.Context;

/**
 * 一键登录结果弹框
 */
public class ResultDialog extends Dialog {
    public ResultDialog(Context context) {
        super(context);
    }
}
