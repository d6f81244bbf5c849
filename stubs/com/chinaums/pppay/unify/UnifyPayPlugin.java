// Stand-in for the ChinaUMS unified pay SDK: hands the order to the digital RMB app when
// installed. Pays nothing itself.
package com.chinaums.pppay.unify;

import android.content.Context;
import android.os.Bundle;

import com.stubs.AppLauncher;

public class UnifyPayPlugin {
    private final Context context;

    private UnifyPayPlugin(Context context) {
        this.context = context;
    }

    public static UnifyPayPlugin getInstance(Context context) {
        return new UnifyPayPlugin(context);
    }

    public boolean sendPayRequest(UnifyPayRequest request) {
        Bundle extras = new Bundle();
        extras.putString("payChannel", request.payChannel);
        extras.putString("payData", request.payData);
        return AppLauncher.launch(context, "cn.gov.pbc.dcep", extras);
    }
}
