/*
 * Each instance derives its key and IV once in the constructor from the configured key.
 * encrypt_base64 and decrypt_base64 then create a new Cipher per call, so an instance holds only
 * its two immutable specs. Every failure, from a missing key to bad input, is logged and returned
 * as null, so callers must check for null. Data stored under one configured key cannot be read
 * after that key changes.
 */
package com.welnemex.sdk.core.util;

import android.text.TextUtils;
import android.util.Base64;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.frame.IConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Protects data the SDK stores locally (guest ids, order backups, account records) with
 * AES-128/CBC/PKCS5Padding. Key and IV are the two halves of SHA-256 over IConfig's local-data
 * protection key, so the same text always gives the same output: SdCardFileControl relies on
 * that when it turns an encrypted order id into a file name and back.
 */
public class ProtectionUtil {

    private static final String TAG = "ProtectionUtil";
    /**
     * Encrypting and decrypting must use the same transformation. Changing it leaves previously
     * stored data unreadable.
     */
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private final SecretKeySpec keySpec;
    private final IvParameterSpec ivSpec;

    public ProtectionUtil() {
        String key = IConfig.getLocaldataProtectionKey();
        if (TextUtils.isEmpty(key)) {
            // Without a configured key nothing is encrypted or decrypted; both methods return
            // null.
            BlackLog.showLogE(TAG, "local data protection key is not set");
            keySpec = null;
            ivSpec = null;
            return;
        }
        byte[] digest;
        try {
            // SHA-256 gives 32 bytes whatever the key's length: bytes 0 to 15 become the AES-128
            // key and bytes 16 to 31 the IV.
            digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Every Java platform must support SHA-256, so this turns a checked exception that
            // should not happen into an unchecked one.
            throw new IllegalStateException(e);
        }
        keySpec = new SecretKeySpec(Arrays.copyOfRange(digest, 0, 16), "AES");
        ivSpec = new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32));
    }

    /**
     * Encrypts the UTF-8 text and returns standard Base64 without line breaks, or null when the
     * input is null or no key is set.
     */
    public String encrypt_base64(String plain) {
        if (plain == null || keySpec == null) {
            return null;
        }
        try {
            // A new Cipher per call avoids sharing Cipher state, which is not thread-safe, between
            // callers.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the output on one line, and decrypt_base64 decodes with the same flag.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "encrypt_base64 -> " + e);
            return null;
        }
    }

    /**
     * Reverses encrypt_base64. Text that is not Base64, or was not encrypted with the current key,
     * gives null.
     */
    public String decrypt_base64(String encoded) {
        // Empty input returns null here, while encrypt_base64("") returns a one-block ciphertext
        // that decrypts back to "".
        if (TextUtils.isEmpty(encoded) || keySpec == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // Base64.decode throws IllegalArgumentException on text that is not Base64, and
            // doFinal throws on a padding mismatch; both are caught below.
            byte[] out = cipher.doFinal(Base64.decode(encoded, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "decrypt_base64 -> " + e);
            return null;
        }
    }
}
