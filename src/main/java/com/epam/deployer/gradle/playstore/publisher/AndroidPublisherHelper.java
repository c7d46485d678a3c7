package com.epam.deployer.gradle.playstore.publisher;

import com.google.api.client.googleapis.auth.oauth2.GoogleClientSecrets;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.androidpublisher.AndroidPublisher;
import com.google.api.services.androidpublisher.AndroidPublisherScopes;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.util.Collections;

/**
 * Builds the Google Play publishing client, signed in as a service account.
 */
public class AndroidPublisherHelper {

    /**
     * System property naming the root URL of the publishing API; the library's default root is used
     * when it is not set.
     */
    public static final String ROOT_URL_PROPERTY = "deployer.playstore.rootUrl";

    private static final JsonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();

    /**
     * @param keyPath     the service account's private key: a .p12 file, or the JSON key file
     * @param secretsPath the client secrets JSON; its token_uri, when present, is where access tokens
     *                    are requested
     * @param appName     the application name sent with each request
     * @param clientEmail the service account's email
     */
    public static AndroidPublisher init(String keyPath, String secretsPath, String appName, String clientEmail)
            throws IOException, GeneralSecurityException {
        HttpTransport transport = GoogleNetHttpTransport.newTrustedTransport();

        GoogleCredential.Builder credentialBuilder = new GoogleCredential.Builder()
                .setTransport(transport)
                .setJsonFactory(JSON_FACTORY)
                .setServiceAccountId(clientEmail)
                .setServiceAccountScopes(Collections.singleton(AndroidPublisherScopes.ANDROIDPUBLISHER));
        if (keyPath.toLowerCase().endsWith(".p12")) {
            credentialBuilder.setServiceAccountPrivateKeyFromP12File(new File(keyPath));
        } else {
            try (InputStream in = new FileInputStream(keyPath)) {
                GoogleCredential keyFile = GoogleCredential.fromStream(in, transport, JSON_FACTORY);
                credentialBuilder.setServiceAccountPrivateKey(keyFile.getServiceAccountPrivateKey())
                        .setServiceAccountPrivateKeyId(keyFile.getServiceAccountPrivateKeyId())
                        .setTokenServerEncodedUrl(keyFile.getTokenServerEncodedUrl());
            }
        }
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(secretsPath), "UTF-8")) {
            String tokenUri = GoogleClientSecrets.load(JSON_FACTORY, reader).getDetails().getTokenUri();
            if (tokenUri != null) {
                credentialBuilder.setTokenServerEncodedUrl(tokenUri);
            }
        }

        return new AndroidPublisher.Builder(transport, JSON_FACTORY, credentialBuilder.build())
                .setApplicationName(appName)
                .setRootUrl(System.getProperty(ROOT_URL_PROPERTY, AndroidPublisher.DEFAULT_ROOT_URL))
                .build();
    }
}
