/*
 * Encrypts the values the base KeyStore keeps in shared preferences with an RSA key pair that the
 * platform AndroidKeyStore generates on the first write and holds under a fixed alias. The
 * constructor decides once whether that provider loads; protect and unprotect check the result and
 * otherwise defer to the base class, which stores values as they are. Writing creates the key pair
 * if it is missing, while reading never does and throws instead, which get reports as
 * SYSTEM_ERROR.
 */
package com.lorvidex.sso_lib.security;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.util.Log;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

/**
 * KeyStore for Android 4.3 and later: the stored values are encrypted with an RSA key pair kept
 * in the platform's "AndroidKeyStore", so they can only be read on this device. Where that key
 * store does not exist (as on a JVM test run), the values are stored as the base class does.
 */
public class KeyStoreJb43 extends KeyStore {

    private static final String TAG = "KeyStoreJb43";

    private static final String PROVIDER = "AndroidKeyStore";
    private static final String ALIAS = "sso_keystore_wrapping_key";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * A separate singleton from the base class's, so KeyStore.getInstance() still returns a plain
     * KeyStore; callers wanting encryption must use this class's getInstance.
     */
    private static KeyStoreJb43 instance;

    /**
     * Null where the platform key store is not available.
     */
    private final java.security.KeyStore platformKeyStore;

    public static synchronized KeyStoreJb43 getInstance() {
        if (instance == null) {
            instance = new KeyStoreJb43();
        }
        return instance;
    }

    protected KeyStoreJb43() {
        java.security.KeyStore keyStore = null;
        try {
            keyStore = java.security.KeyStore.getInstance(PROVIDER);
            // Loading with a null parameter readies the provider; any failure here, such as the
            // provider not existing, leaves the field null for the whole life of the object.
            keyStore.load(null);
        } catch (Exception e) {
            Log.w(TAG, PROVIDER + " not available, values are stored unencrypted");
            keyStore = null;
        }
        platformKeyStore = keyStore;
    }

    @Override
    protected byte[] protect(byte[] value) throws GeneralSecurityException {
        if (platformKeyStore == null) {
            return super.protect(value);
        }
        ensureKeyPair();
        // The public key comes from the self-signed certificate the generator stored with the
        // pair; PKCS#1 v1.5 padding limits each value to one RSA block, the modulus length minus
        // 11 bytes.
        PublicKey publicKey = platformKeyStore.getCertificate(ALIAS).getPublicKey();
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(value);
    }

    @Override
    protected byte[] unprotect(byte[] stored) throws GeneralSecurityException {
        if (platformKeyStore == null) {
            return super.unprotect(stored);
        }
        // No password is passed, as the platform store guards its entries itself; an absent alias
        // yields null rather than an exception, hence the check below.
        PrivateKey privateKey = (PrivateKey) platformKeyStore.getKey(ALIAS, null);
        if (privateKey == null) {
            throw new GeneralSecurityException("Wrapping key is missing");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(stored);
    }

    private void ensureKeyPair() throws GeneralSecurityException {
        if (platformKeyStore.containsAlias(ALIAS)) {
            return;
        }
        Context context = getApplicationContext();
        if (context == null) {
            throw new GeneralSecurityException("No application to create the wrapping key for");
        }
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // The generator spec needs a subject, serial number and validity dates: here the alias
        // serves as common name, the serial is one, and validity runs from now for 30 years.
        end.add(Calendar.YEAR, 30);
        KeyPairGeneratorSpec.Builder spec = new KeyPairGeneratorSpec.Builder(context)
                .setAlias(ALIAS)
                .setSubject(new X500Principal("CN=" + ALIAS))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(start.getTime())
                .setEndDate(end.getTime());
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", PROVIDER);
        generator.initialize(buildSpec(spec));
        generator.generateKeyPair();
    }

    /**
     * The key pair parameters; Android 4.3 takes the platform's default key type and size.
     */
    protected AlgorithmParameterSpec buildSpec(KeyPairGeneratorSpec.Builder spec) throws GeneralSecurityException {
        return spec.build();
    }
}
