/*
 * Answers three yes/no questions about fingerprint readiness using system services fetched once in
 * the constructor: whether a reader exists, whether the lock screen is secured, and whether any
 * fingerprint is enrolled. If a service is unavailable, its checks return false instead of
 * throwing.
 */
package cn.fenritor.vip.ui.snwl.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

/**
 * 指纹能力检测
 */
public class FingerprintUtil {
    private final FingerprintManager fingerprintManager;
    private final KeyguardManager keyguardManager;

    public FingerprintUtil(Context context) {
        fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }

    public boolean isHardwareDetected() {
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    public boolean isKeyguardSecure() {
        return keyguardManager != null && keyguardManager.isKeyguardSecure();
    }

    public boolean isHasEnrolledFingerprints() {
        return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
    }
}
