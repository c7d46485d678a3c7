package com.lorvidex.sso_lib.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Private SharedPreferences whose values are stored AES encrypted. The AES key is the SHA-256 hash
 * of the given secret, so a secret of any length can be used. Each value gets its own random IV,
 * stored in front of the cipher text. With encryptKeys, the preference names are stored as an
 * HMAC of the name instead of the name.
 */
public class SecurePreferences {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    /**
     * A value could not be encrypted or decrypted, e.g. because it was stored with another secret.
     */
    public static class SecurePreferencesException extends RuntimeException {
        public SecurePreferencesException(Throwable cause) {
            super(cause);
        }
    }

    private final SharedPreferences preferences;
    private final SecretKeySpec key;
    private final boolean encryptKeys;
    private final SecureRandom random = new SecureRandom();

    public SecurePreferences(Context context, String preferenceName, byte[] secureKey, boolean encryptKeys) {
        this.preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        this.encryptKeys = encryptKeys;
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(secureKey);
            this.key = new SecretKeySpec(hash, "AES");
        } catch (GeneralSecurityException e) {
            throw new SecurePreferencesException(e);
        }
    }

    /**
     * Stores the value encrypted; a null value removes the entry.
     */
    public void put(String name, String value) {
        if (value == null) {
            preferences.edit().remove(toKey(name)).commit();
        } else {
            preferences.edit().putString(toKey(name), encrypt(value)).commit();
        }
    }

    /**
     * @return the decrypted value, or null if none is stored
     */
    public String getString(String name) throws SecurePreferencesException {
        String stored = preferences.getString(toKey(name), null);
        return stored != null ? decrypt(stored) : null;
    }

    private String toKey(String name) {
        if (!encryptKeys) {
            return name;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getEncoded(), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(name.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new SecurePreferencesException(e);
        }
    }

    private String encrypt(String value) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(UTF8));
            byte[] stored = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, stored, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, stored, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(stored, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new SecurePreferencesException(e);
        }
    }

    private String decrypt(String stored) {
        try {
            byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
            if (bytes.length <= IV_LENGTH) {
                throw new GeneralSecurityException("Stored value too short");
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Arrays.copyOf(bytes, IV_LENGTH)));
            return new String(cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), UTF8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new SecurePreferencesException(e);
        }
    }
}
