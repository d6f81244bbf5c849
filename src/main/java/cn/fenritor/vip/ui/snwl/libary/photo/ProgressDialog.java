/*
 * Loading dialog that shows the loading_alert layout. Back presses and outside taps cannot cancel
 * it, so code has to dismiss it.
 */
package cn.fenritor.vip.ui.snwl.libary.photo;

import android.app.Dialog;
import android.content.Context;

import cn.fenritor.vip.ui.snwl.R;

/**
 * 加载中弹框
 */
public class ProgressDialog extends Dialog {
    public ProgressDialog(Context context) {
        super(context);
        setContentView(R.layout.loading_alert);
        setCancelable(false);
    }
}
