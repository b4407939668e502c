/*
 * Runs fingerprint authentication bound to a keystore key, so the cipher returned on success is
 * usable only after the finger is verified. authenticate first checks device support, then builds
 * the cipher. It then cancels any session this instance still has running and picks the path for
 * the API level. Both paths turn framework events into the same callback calls, with cancellations
 * reported as onCancel.
 */
package com.weldavio.driver.utils.fingerprint;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * 指纹识别：API 28 及以上用系统 BiometricPrompt，API 23-27 用 FingerprintManager 加一个提示框。
 * 识别成功后回调里的 cipher 由 AndroidKeyStore 中需要用户验证的 AES 密钥初始化：
 * 开通时（authenticate(false, ...)）生成新密钥并以加密模式初始化，调用方加密密码后把密文和 IV 存入 ACache
 * （pwdEncode、iv）；登录时（authenticate(true, ...)）以 ACache 中的 iv 按解密模式初始化，调用方解密 pwdEncode。
 */
public class BiometricPromptManager {

    /** 生成或取得 cipher 失败（未开通、密钥失效等） */
    public static final int ERROR_CIPHER = -1;

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    /**
     * Alias that createKey generates under and createCipher looks up. Generating again under the
     * same alias replaces the key, so ciphertext saved under the old key can no longer be
     * decrypted.
     */
    private static final String KEY_NAME = "fingerprint_login_key";
    /**
     * ACache key of the Base64 IV. It is only read in this class; saving it after encryption is
     * left to the caller.
     */
    private static final String KEY_IV = "iv";
    /**
     * Must agree with the CBC block mode and PKCS7 padding declared in createKey, since a keystore
     * key refuses any other mode at init.
     */
    private static final String TRANSFORMATION = "AES/CBC/PKCS7Padding";

    private final Activity mActivity;
    /** 当前识别的取消信号，再次识别前先取消上一次 */
    private CancellationSignal mCancellationSignal;

    /**
     * 指纹识别结果回调
     */
    public interface OnBiometricIdentifyCallback {
        /** 点击了“使用密码” */
        void onUsePassword();

        /** API 23-27 识别成功 */
        void onSucceeded(FingerprintManager.AuthenticationResult result);

        /** API 28 及以上识别成功 */
        void onSucceeded(BiometricPrompt.AuthenticationResult result);

        /** 指纹不匹配，可继续识别 */
        void onFailed();

        /** 出错，识别结束 */
        void onError(int code, String reason);

        /** 取消了识别 */
        void onCancel();
    }

    private BiometricPromptManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * Each call builds a fresh manager, so the cancel-previous step in authenticate covers only
     * sessions started through the same instance.
     */
    public static BiometricPromptManager from(Activity activity) {
        return new BiometricPromptManager(activity);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private FingerprintManager getFingerprintManager() {
        // Below API 23 there is no FingerprintManager to look up, so null is returned and both
        // hardware checks report false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        return mActivity.getSystemService(FingerprintManager.class);
    }

    /**
     * 设备是否有指纹硬件
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean isHardwareDetected() {
        FingerprintManager manager = getFingerprintManager();
        return manager != null && manager.isHardwareDetected();
    }

    /**
     * 系统中是否录入了指纹
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasEnrolledFingerprints() {
        FingerprintManager manager = getFingerprintManager();
        return manager != null && manager.hasEnrolledFingerprints();
    }

    /**
     * 是否设置了锁屏密码
     */
    public boolean isKeyguardSecure() {
        KeyguardManager keyguardManager = (KeyguardManager) mActivity.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isKeyguardSecure();
    }

    /**
     * 能否进行指纹识别：API 23 及以上，有硬件、已录入指纹并设置了锁屏密码
     */
    public boolean isBiometricPromptEnable() {
        // The API check comes first and short-circuits, so the fingerprint checks after it never
        // run on older systems.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && isHardwareDetected()
                && hasEnrolledFingerprints()
                && isKeyguardSecure();
    }

    /**
     * 开始指纹识别
     *
     * @param isDecrypt true：登录，cipher 为解密模式（需要已开通时保存的 iv）；false：开通，生成新密钥，cipher 为加密模式
     */
    public void authenticate(boolean isDecrypt, OnBiometricIdentifyCallback callback) {
        if (!isBiometricPromptEnable()) {
            callback.onError(ERROR_CIPHER, "设备不支持指纹识别或未录入指纹");
            return;
        }
        Cipher cipher;
        try {
            cipher = createCipher(isDecrypt);
        } catch (KeyPermanentlyInvalidatedException e) {
            e.printStackTrace();
            callback.onError(ERROR_CIPHER, "指纹已变更，请重新开启指纹登录");
            return;
        } catch (Exception e) {
            e.printStackTrace();
            // In decrypt mode this includes the IllegalStateException that createCipher throws
            // when the key or IV is absent; in encrypt mode it covers key generation and cipher
            // setup.
            callback.onError(ERROR_CIPHER, isDecrypt ? "请先开启指纹登录" : "指纹密钥创建失败");
            return;
        }
        // A session from an earlier call that is still running is asked to stop before a new
        // signal replaces it.
        if (mCancellationSignal != null && !mCancellationSignal.isCanceled()) {
            mCancellationSignal.cancel();
        }
        mCancellationSignal = new CancellationSignal();
        // The cipher is already built at this point, so both paths share the same key and error
        // handling and differ only in UI and callback wiring.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            authenticateBiometricPrompt(cipher, mCancellationSignal, callback);
        } else {
            authenticateFingerprintManager(cipher, mCancellationSignal, callback);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private Cipher createCipher(boolean isDecrypt) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        keyStore.load(null);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        if (isDecrypt) {
            // Key and IV must both exist. A key with no saved IV, or an IV with no key, both count
            // as not set up.
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
            String iv = ACache.get(mActivity).getAsString(KEY_IV);
            if (key == null || TextUtils.isEmpty(iv)) {
                throw new IllegalStateException("fingerprint login is not set up");
            }
            // URL_SAFE must match the Base64 flags used when the IV was saved; otherwise decode
            // yields wrong bytes or throws.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Base64.decode(iv, Base64.URL_SAFE)));
        } else {
            // No IV is given, so the cipher generates a random one. It must be read from the
            // cipher after encrypting and saved as iv for the decrypt path.
            cipher.init(Cipher.ENCRYPT_MODE, createKey());
        }
        return cipher;
    }

    /**
     * 生成新的 AES 密钥（同名旧密钥被替换），使用前需要指纹验证
     */
    @TargetApi(Build.VERSION_CODES.M)
    private SecretKey createKey() throws Exception {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
        // Requiring user authentication ties every use of the key to a successful fingerprint
        // check made with it through a CryptoObject. Enrollment changes can then invalidate the
        // key.
        keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setUserAuthenticationRequired(true)
                .build());
        return keyGenerator.generateKey();
    }

    @TargetApi(Build.VERSION_CODES.P)
    private void authenticateBiometricPrompt(Cipher cipher, final CancellationSignal signal,
                                             final OnBiometricIdentifyCallback callback) {
        BiometricPrompt prompt = new BiometricPrompt.Builder(mActivity)
                .setTitle("指纹验证")
                .setDescription("请验证已有指纹")
                .setNegativeButton("使用密码", mActivity.getMainExecutor(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onUsePassword();
                    }
                })
                .build();
        // Callbacks run on the main executor, so the caller can touch UI directly in them.
        prompt.authenticate(new BiometricPrompt.CryptoObject(cipher), signal, mActivity.getMainExecutor(),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        callback.onSucceeded(result);
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        // A rejected finger does not end the session; the prompt keeps listening.
                        callback.onFailed();
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        // A cancel through the signal and a cancel by the user both map to
                        // onCancel. Every other code, lockout included, goes to onError with the
                        // system's text.
                        if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_CANCELED
                                || errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED) {
                            callback.onCancel();
                        } else {
                            callback.onError(errorCode, errString == null ? null : errString.toString());
                        }
                    }
                });
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void authenticateFingerprintManager(Cipher cipher, final CancellationSignal signal,
                                                final OnBiometricIdentifyCallback callback) {
        FingerprintManager manager = getFingerprintManager();
        // Set once the user ends the session from the dialog, so the framework's later cancel error
        // is not reported a second time.
        final boolean[] closedByUser = {false};
        // The dialog gives this path a visible prompt. It cannot be dismissed by back or outside
        // touch, so it closes only through its buttons or a framework result.
        final AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle("指纹验证")
                .setMessage("请验证已有指纹")
                .setNegativeButton("使用密码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The flag is set before cancelling, because the cancel makes the
                        // framework report an error. The flag lets onAuthenticationError stay
                        // silent, so the caller hears only onUsePassword.
                        closedByUser[0] = true;
                        signal.cancel();
                        callback.onUsePassword();
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        closedByUser[0] = true;
                        signal.cancel();
                        callback.onCancel();
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();
        manager.authenticate(new FingerprintManager.CryptoObject(cipher), signal, 0,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        dialog.dismiss();
                        callback.onSucceeded(result);
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        // A mismatch keeps the session open, so the message is updated in place
                        // and the dialog stays up.
                        dialog.setMessage("指纹不匹配，请再试一次");
                        callback.onFailed();
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        // Help texts replace the dialog message without ending the session.
                        if (helpString != null) {
                            dialog.setMessage(helpString);
                        }
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        dialog.dismiss();
                        if (closedByUser[0]) {
                            return;
                        }
                        // With the flag unset, the cancel came from elsewhere, such as a newer
                        // authenticate call on this instance cancelling this signal, and it is
                        // reported as onCancel.
                        if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                            callback.onCancel();
                        } else {
                            callback.onError(errorCode, errString == null ? null : errString.toString());
                        }
                    }
                }, null);
    }
}
