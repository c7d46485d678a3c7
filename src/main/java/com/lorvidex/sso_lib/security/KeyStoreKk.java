package com.lorvidex.sso_lib.security;

import android.security.KeyPairGeneratorSpec;

import java.security.GeneralSecurityException;
import java.security.spec.AlgorithmParameterSpec;

/**
 * KeyStoreJb43 for Android 4.4 and later, which lets the key pair's type and size be chosen: a
 * 2048 bit RSA key pair.
 */
public class KeyStoreKk extends KeyStoreJb43 {

    private static KeyStoreKk instance;

    public static synchronized KeyStoreKk getInstance() {
        if (instance == null) {
            instance = new KeyStoreKk();
        }
        return instance;
    }

    protected KeyStoreKk() {
    }

    @Override
    protected AlgorithmParameterSpec buildSpec(KeyPairGeneratorSpec.Builder spec) throws GeneralSecurityException {
        return spec.setKeyType("RSA").setKeySize(2048).build();
    }
}
