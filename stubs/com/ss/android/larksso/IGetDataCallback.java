// Stand-in for the Feishu sign-in SDK.
package com.ss.android.larksso;

public interface IGetDataCallback {
    void onSuccess(CallBackData callBackData);

    void onError(CallBackData callBackData);
}
