/*
 * Runs a fingerprint check backed by a keystore key and reports the outcome to a password-entry
 * screen. startListening generates an AES key that needs user authentication, builds an encrypting
 * cipher from it, and passes that cipher to FingerprintManager.authenticate with this object as
 * the listener. Success unlocks the activity held by the callback, while a failed match clears and
 * shakes its password field; errors and help messages are ignored. The callback passed in must be
 * an EnterPasswordHolder, since both result handlers cast it.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.Html;

import com.braverex.android.antispam.R;
import com.braverex.setup.EnterPasswordActivity;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    public final Callback callback;
    public final FingerprintManager fingerprintManager;
    public Context context;
    /**
     * Replaced with a new signal on every authenticate call.
     */
    public CancellationSignal cancellationSignal;
    public boolean cancelled;
    public Cipher cipher;
    public KeyStore keyStore;
    public KeyGenerator keyGenerator;

    public FingerprintHandler(Context context, FingerprintManager fingerprintManager,
                              Callback callback, HandlerCallback handlerCallback) {
        this.fingerprintManager = fingerprintManager;
        this.context = context;
        this.callback = callback;
    }

    /**
     * Generates, or replaces, the AES/CBC/PKCS7 key under the alias my_key in the Android
     * keystore. Because user authentication is required, the key only becomes usable through an
     * authenticated operation such as the fingerprint check. Generator failures are rethrown
     * unchecked.
     */
    public void createKey() {
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyGenerator.init(new KeyGenParameterSpec.Builder("my_key", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (NoSuchProviderException | NoSuchAlgorithmException | InvalidAlgorithmParameterException exc) {
            throw new RuntimeException(exc);
        }

    }

    /**
     * All three must hold: a sensor present, at least one fingerprint enrolled, and a secure lock
     * screen.
     */
    public boolean isAvailable() {
        return fingerprintManager.isHardwareDetected() &&
                fingerprintManager.hasEnrolledFingerprints() &&
                ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).
                        isDeviceSecure();
    }

    /**
     * A new key is made on every call before the keystore is loaded, and it is then fetched by
     * alias. Any failure in key or cipher setup, including the rethrown generator errors, ends the
     * call silently with no authentication started.
     */
    public void startListening() {
        boolean success = true;
        try {
            if (keyStore == null) {
                keyStore = KeyStore.getInstance("AndroidKeyStore");
            }
            createKey();
            keyStore.load(null);// Before the keystore can be accessed, it must be loaded.
            SecretKey key = (SecretKey) keyStore.getKey("my_key", null);
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            cipher.init(Cipher.ENCRYPT_MODE, key);

    } catch (NoSuchPaddingException | KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException |RuntimeException e) {
            success = false;
        }
        if (!success) {
            return;
        }
        FingerprintManager.CryptoObject object = new FingerprintManager.CryptoObject(cipher);
        // Availability is checked only after the cipher is ready, so a missing sensor or
        // enrollment still costs a key generation.
        if (!isAvailable()) {
            return;
        }
        cancellationSignal = new CancellationSignal();
        cancelled = false;
        // With no Handler given, the framework delivers results on the main thread, which the view
        // updates in the handlers below depend on.
        fingerprintManager.authenticate(object, cancellationSignal, 0, this, null);
    }

    public void onAuthenticationError(int errMsgId, CharSequence errString) {
    }

    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
    }

    @Override
    public void onAuthenticationFailed() {
        // Blanks the typed text, shows the failure string as small HTML hint text, then shakes the
        // field.
        EnterPasswordHolder callback = (EnterPasswordHolder) this.callback;
        callback.activity.passwordInput.setText("");
        callback.activity.passwordInput.setHint(Html.fromHtml(PreferenceWriter.newBuilder("<small>").append(callback.activity
                .getString(R.string.pl_fingerprint_fail)).append("</small>").toString()));
        callback.activity.passwordInput.startAnimation(AppUtils.getShakeAnimation());
    }

    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        EnterPasswordActivity.unlock(((EnterPasswordHolder) callback).activity, false);
    }


    public interface Callback {
    }
}
