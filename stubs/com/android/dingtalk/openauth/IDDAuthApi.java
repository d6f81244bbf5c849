// Stand-in for the DingTalk sign-in SDK.
package com.android.dingtalk.openauth;

public interface IDDAuthApi {
    boolean authLogin();
}
