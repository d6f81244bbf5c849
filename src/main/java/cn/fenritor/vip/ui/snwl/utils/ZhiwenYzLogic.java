/*
 * Decides whether the current member has fingerprint verification turned on, and runs the
 * verification dialog. A member counts as on when the list stored under ZWKQLOGINLIST holds an
 * entry with the same clkid and hyid as CacheData's vipMember. openZhiWenpay shows a
 * non-cancelable dialog and starts FingerprintManager authentication tied to one
 * CancellationSignal. It reports through ZhiwenPayInter: pay(true) on a matching finger,
 * pay(false) on cancel or error, or excutYzm with the typed code when the code field is offered.
 */
package cn.fenritor.vip.ui.snwl.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import cn.fenritor.vip.ui.snwl.cache.CacheData;
import cn.fenritor.vip.ui.snwl.entity.LoginResponse;

import java.util.List;

/**
 * 指纹验证：会员是否开通指纹、指纹验证弹框
 */
public class ZhiwenYzLogic {
    /**
     * Lazily created singleton; getInstance is synchronized so two threads cannot each create one.
     */
    private static ZhiwenYzLogic instance;

    public interface ZhiwenPayInter {
        void pay(boolean isSuccess);

        void excutYzm(String yzm);
    }

    public static synchronized ZhiwenYzLogic getInstance() {
        if (instance == null) {
            instance = new ZhiwenYzLogic();
        }
        return instance;
    }

    /**
     * 当前会员是否已开通指纹
     */
    public boolean yzzhiwenischeck() {
        // A missing or unreadable stored list comes back as null, which counts as not turned on.
        List<LoginResponse> zwkqloginlist = SharedPreferencesUtils.getObject("ZWKQLOGINLIST", null);
        LoginResponse vipMember = CacheData.getInstance().vipMember;
        return zwkqloginlist != null && vipMember != null && findLoginMemberFromLoginMemberList(zwkqloginlist, vipMember) != null;
    }

    public LoginResponse findLoginMemberFromLoginMemberList(List<LoginResponse> list, LoginResponse member) {
        // Null and empty ids both become "", so a member without a clkid matches a saved entry
        // whose clkid is null or empty; both ids must agree, and saved (c1, h1) does not match
        // (c1, "").
        String clkid1 = TextUtils.isEmpty(member.getClkid()) ? "" : member.getClkid();
        String hyid1 = TextUtils.isEmpty(member.getHyid()) ? "" : member.getHyid();
        for (LoginResponse loginResponse : list) {
            String clkid = TextUtils.isEmpty(loginResponse.getClkid()) ? "" : loginResponse.getClkid();
            String hyid = TextUtils.isEmpty(loginResponse.getHyid()) ? "" : loginResponse.getHyid();
            if (clkid.equals(clkid1) && hyid.equals(hyid1)) {
                return loginResponse;
            }
        }
        return null;
    }

    /**
     * 指纹验证弹框；isUseMobile为"1"时可改用短信验证码
     */
    public void openZhiWenpay(String type, String isUseMobile, Activity activity, final ZhiwenPayInter payInter) {
        // One signal is shared by both buttons and the authenticate call, so a button press stops
        // the reader and also marks the error that follows as expected.
        final CancellationSignal cancellationSignal = new CancellationSignal();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("指纹验证")
                .setMessage("请验证已有指纹")
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancellationSignal.cancel();
                        payInter.pay(false);
                    }
                });
        // Only the exact string "1" adds the numeric code field and the confirm button; null or
        // any other value shows the fingerprint prompt alone.
        if ("1".equals(isUseMobile)) {
            final EditText yzmText = new EditText(activity);
            yzmText.setInputType(InputType.TYPE_CLASS_NUMBER);
            yzmText.setHint("短信验证码");
            builder.setView(yzmText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancellationSignal.cancel();
                    payInter.excutYzm(yzmText.getText().toString());
                }
            });
        }
        final AlertDialog dialog = builder.show();
        FingerprintManager manager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        // Authentication starts after the dialog is shown, so the callbacks always have a dialog
        // to dismiss; a finger that does not match goes to onAuthenticationFailed, which is not
        // overridden, so the dialog stays open for another try.
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                dialog.dismiss();
                payInter.pay(true);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Cancelling also ends in onAuthenticationError; the isCanceled check keeps that
                // from sending a second result after a button has already reported.
                if (!cancellationSignal.isCanceled()) {
                    dialog.dismiss();
                    payInter.pay(false);
                }
            }
        }, null);
    }
}
