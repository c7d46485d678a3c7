/*
 * Uploads a build file to a configured server as a multipart POST with HTTP Basic authentication,
 * then logs the server's status and body. The constructor fixes the server URL, credentials and
 * logger, and setTrustAllCert can switch on a trust manager that accepts any certificate. Each
 * upload call builds a new RestTemplate whose only converter is the form converter. When trust-all
 * is on, it also swaps in a custom request factory, then assembles the form body and auth headers
 * and sends them.
 */
package com.epam.deployer.gradle.appstore;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.codec.binary.Base64;
import org.gradle.api.logging.Logger;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public class UploaderService {

    /**
     * Key names; buildName, tags and upload are the multipart field names written by
     * createRequestEntity.
     */
    public static final String BUILD_NAME_KEY = "buildName";
    public static final String FILE_PATH_KEY = "filePath";
    public static final String PASSWORD_KEY = "password";
    public static final String SERVER_URL_KEY = "serverUrl";
    public static final String TAGS_KEY = "tags";
    public static final String TRUST_ALL_CERT_KEY = "trustAllCert";
    public static final String UPLOAD_KEY = "upload";
    public static final String USERNAME_KEY = "username";

    // Accepts every certificate; only installed when trustAllCert is enabled.
    private TrustManager [] trustAllCerts = new TrustManager[] {new X509TrustManager() {
        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
            return null;
        }
        public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {}
        public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {}
    }};

    /**
     * Read on each upload call, so setTrustAllCert must be called before upload to affect that
     * request.
     */
    private Boolean trustAllCert = false;

    private String serverUrl;
    private String username;
    private String password;
    private Logger logger;

    /**
     * The credentials are kept as given and encoded into a Basic header on every upload.
     */
    public UploaderService(String serverUrl, String username, String password, Logger logger) {
        this.serverUrl = serverUrl;
        this.username = username;
        this.password = password;
        this.logger = logger;
    }

    /**
     * fileName is a filesystem path whose contents become the upload part; buildName and tagName
     * are sent as plain form fields.
     */
    public void upload(String fileName, String buildName, String tagName) {
        logger.info("Posting file");
        RestTemplate rest = createTemplate();
        if (trustAllCert) {
            logger.warn("Trusting all SSL certificates.");
            try {
                SSLContext sc = SSLContext.getInstance("SSL");
                // A null key-manager array leaves the default client keys in place, while only the
                // trust managers are replaced.
                sc.init(null, trustAllCerts, new SecureRandom());
                final SSLSocketFactory socketFactory = sc.getSocketFactory();
                rest.setRequestFactory(new SimpleClientHttpRequestFactory() {
                    @Override
                    protected void prepareConnection(HttpURLConnection connection, String httpMethod) throws IOException {
                        // Only HTTPS connections get the custom socket factory; plain HTTP URLs
                        // pass through unchanged.
                        if (connection instanceof HttpsURLConnection) {
                            ((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory);
                        }
                        super.prepareConnection(connection, httpMethod);
                    }
                });
            } catch(Exception e) {
                // The exception is logged and not rethrown, so the upload still goes ahead with
                // the default request factory and normal certificate checks.
                logger.error("Error setting trust-all trustManager.", e);
            }
        }

        HttpEntity<MultiValueMap<String, Object>> requestEntity = createRequestEntity(buildName, tagName, fileName);
        // RestTemplate's default error handler throws on 4xx or 5xx responses, so the log line
        // below runs only for non-error statuses.
        ResponseEntity<String> result = rest.exchange(serverUrl, HttpMethod.POST, requestEntity, String.class);

        logger.info("Result from server: status: " + result.getStatusCode() + " response: " + result.getBody());
    }

    private HttpHeaders createHeaders(String username, String password) {
        HttpHeaders headers = new HttpHeaders();
        String auth = username + ":" + password;
        // For example, "u" and "p" join to "u:p", which encodes to "dTpw" and gives "Basic dTpw";
        // getBytes uses the platform default charset.
        byte[] encodedAuth = Base64.encodeBase64(auth.getBytes());
        String authHeader = "Basic " + new String(encodedAuth);
        headers.set("Authorization", authHeader);
        return headers;
    }

    private RestTemplate createTemplate() {
        RestTemplate rest = new RestTemplate();
        List<HttpMessageConverter<?>> messageConverters = new LinkedList<>();
        // Because the body holds a file resource, the form converter writes it as
        // multipart/form-data rather than URL-encoded.
        messageConverters.add(new FormHttpMessageConverter());
        rest.setMessageConverters(messageConverters);
        return rest;
    }

    private HttpEntity<MultiValueMap<String, Object>> createRequestEntity(Object buildName, Object tags, String filePath) {
        MultiValueMap<String, Object> body = new LinkedMultiValueMap<>();
        // set replaces any earlier value, so each field carries exactly one value.
        body.set(BUILD_NAME_KEY, buildName);
        body.set(TAGS_KEY, tags);
        // The file is only opened when the request body is written, so a bad path fails during
        // exchange, not here.
        body.set(UPLOAD_KEY, new FileSystemResource(filePath));
        return new HttpEntity<>(body, createHeaders(username, password));
    }

    public void setTrustAllCert(Boolean trustAllCert) {
        this.trustAllCert = trustAllCert;
    }
}
