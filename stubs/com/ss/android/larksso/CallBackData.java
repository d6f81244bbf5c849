// Stand-in for the Feishu (Lark) sign-in SDK (not served by any registry): the sign-in answer.
package com.ss.android.larksso;

public class CallBackData {
    public String code;
    public String codeVerifier;
}
