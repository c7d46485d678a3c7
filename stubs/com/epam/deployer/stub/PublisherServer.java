// Stand-in for the Google Play Developer publishing API (androidpublisher v2) and the OAuth 2.0 token
// endpoint its service-account clients sign in at, as far as the Gradle task playStoreUpload uses them:
// token (JWT-bearer grant, signature checked against the service account's registered public key),
// edits.insert, apks.upload (resumable upload protocol), tracks.update, apklistings.update and
// edits.commit. An edit works on a copy of the app's state, which its commit makes the app's state.
// Runs on localhost only; the client finds it through its root URL and the token_uri of its key files.
package com.epam.deployer.stub;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PublisherServer {

    public static final String SCOPE = "https://www.googleapis.com/auth/androidpublisher";
    private static final String API = "/androidpublisher/v2/applications/";
    private static final JsonFactory JSON = JacksonFactory.getDefaultInstance();

    /** One uploaded APK. */
    public static class Apk {
        public final int versionCode;
        public final String sha1;
        public final byte[] content;

        Apk(int versionCode, String sha1, byte[] content) {
            this.versionCode = versionCode;
            this.sha1 = sha1;
            this.content = content;
        }
    }

    /** An app's state: its APKs, tracks (track name to version codes) and recent changes per "versionCode/language". */
    public static class App {
        public final Map<Integer, Apk> apks = new LinkedHashMap<>();
        public final Map<String, List<Integer>> tracks = new LinkedHashMap<>();
        public final Map<String, String> recentChanges = new LinkedHashMap<>();

        App copy() {
            App copy = new App();
            copy.apks.putAll(apks);
            tracks.forEach((track, codes) -> copy.tracks.put(track, new ArrayList<>(codes)));
            copy.recentChanges.putAll(recentChanges);
            return copy;
        }
    }

    private static class Edit {
        final String packageName;
        final App draft;

        Edit(String packageName, App draft) {
            this.packageName = packageName;
            this.draft = draft;
        }
    }

    private static class ResumableUpload {
        final String packageName;
        final String editId;
        final long length;
        final ByteArrayOutputStream received = new ByteArrayOutputStream();

        ResumableUpload(String packageName, String editId, long length) {
            this.packageName = packageName;
            this.editId = editId;
            this.length = length;
        }
    }

    private static class ApiError extends Exception {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final HttpServer server;
    private final Map<String, PublicKey> serviceAccounts = new ConcurrentHashMap<>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, App> apps = new ConcurrentHashMap<>();
    private final Map<String, Edit> edits = new ConcurrentHashMap<>();
    private final Map<String, ResumableUpload> resumableUploads = new ConcurrentHashMap<>();

    public PublisherServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The root URL the publishing client is given. */
    public String rootUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public String tokenUrl() {
        return rootUrl() + "token";
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds an app, as creating it in the developer console does. */
    public void addApp(String packageName) {
        apps.putIfAbsent(packageName, new App());
    }

    /** The committed state of an app, or null. */
    public App app(String packageName) {
        return apps.get(packageName);
    }

    public int openEdits() {
        return edits.size();
    }

    /**
     * Creates a service account with a new RSA key and writes its JSON key file, as the console's
     * "create key" does.
     */
    public void createServiceAccount(String email, Path keyFile) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        serviceAccounts.put(email, keyPair.getPublic());
        String pem = "-----BEGIN PRIVATE KEY-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII))
                        .encodeToString(keyPair.getPrivate().getEncoded())
                + "\n-----END PRIVATE KEY-----\n";
        GenericJson key = new GenericJson();
        key.put("type", "service_account");
        key.put("project_id", "deployer-stand-in");
        key.put("private_key_id", UUID.randomUUID().toString().replace("-", ""));
        key.put("private_key", pem);
        key.put("client_email", email);
        key.put("client_id", String.valueOf(Math.abs(email.hashCode())));
        key.put("token_uri", tokenUrl());
        Files.write(keyFile, JSON.toPrettyString(key).getBytes(StandardCharsets.UTF_8));
    }

    /** Writes an installed-application client secrets file whose endpoints are this server's. */
    public void writeClientSecrets(String clientId, Path secretsFile) throws IOException {
        GenericJson details = new GenericJson();
        details.put("client_id", clientId);
        details.put("client_secret", UUID.randomUUID().toString());
        details.put("auth_uri", rootUrl() + "auth");
        details.put("token_uri", tokenUrl());
        GenericJson secrets = new GenericJson();
        secrets.put("installed", details);
        Files.write(secretsFile, JSON.toPrettyString(secrets).getBytes(StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/token")) {
                token(exchange);
                return;
            }
            String header = exchange.getRequestHeaders().getFirst("Authorization");
            if (header == null || !header.startsWith("Bearer ") || !accessTokens.containsKey(header.substring(7))) {
                throw new ApiError(401, "Request had invalid authentication credentials.");
            }
            boolean upload = path.startsWith("/upload" + API);
            String rest = path.startsWith(API) ? path.substring(API.length())
                    : upload ? path.substring(("/upload" + API).length()) : null;
            if (rest == null) {
                throw new ApiError(404, "Not found: " + path);
            }
            String[] parts = rest.split("/");
            String method = exchange.getRequestMethod();
            Object result;
            if (parts.length == 2 && parts[1].equals("edits") && method.equals("POST")) {
                result = insertEdit(parts[0]);
            } else if (parts.length == 3 && parts[1].equals("edits") && parts[2].endsWith(":commit") && method.equals("POST")) {
                result = commit(parts[0], parts[2].substring(0, parts[2].length() - ":commit".length()));
            } else if (upload && parts.length == 4 && parts[3].equals("apks")) {
                result = uploadApk(exchange, parts[0], parts[2]);
                if (result == null) {
                    return;
                }
            } else if (parts.length == 5 && parts[3].equals("tracks") && method.equals("PUT")) {
                result = updateTrack(exchange, edit(parts[0], parts[2]), parts[4]);
            } else if (parts.length == 7 && parts[3].equals("apks") && parts[5].equals("listings") && method.equals("PUT")) {
                result = updateListing(exchange, edit(parts[0], parts[2]), Integer.parseInt(parts[4]), parts[6]);
            } else {
                throw new ApiError(404, "Not found: " + method + " " + path);
            }
            send(exchange, 200, JSON.toString(result));
        } catch (Exception e) {
            int status = e instanceof ApiError ? ((ApiError) e).status : 500;
            GenericJson error = new GenericJson();
            error.put("code", status);
            error.put("message", e instanceof ApiError ? e.getMessage() : e.toString());
            GenericJson body = new GenericJson();
            body.put("error", error);
            send(exchange, status, JSON.toString(body));
        }
    }

    /** JWT-bearer grant: the assertion must be signed with the key of the service account it names. */
    private void token(HttpExchange exchange) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body(exchange), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String assertion = form.get("assertion");
        String[] jwt = assertion == null ? new String[0] : assertion.split("\\.");
        if (!"urn:ietf:params:oauth:grant-type:jwt-bearer".equals(form.get("grant_type")) || jwt.length != 3) {
            tokenError(exchange, "unsupported_grant_type", "Expected a JWT-bearer assertion.");
            return;
        }
        GenericJson claims = JSON.fromString(new String(Base64.getUrlDecoder().decode(jwt[1]), StandardCharsets.UTF_8), GenericJson.class);
        PublicKey key = serviceAccounts.get(String.valueOf(claims.get("iss")));
        if (key == null) {
            tokenError(exchange, "invalid_grant", "Unknown service account " + claims.get("iss") + ".");
            return;
        }
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(key);
        signature.update((jwt[0] + "." + jwt[1]).getBytes(StandardCharsets.US_ASCII));
        if (!signature.verify(Base64.getUrlDecoder().decode(jwt[2]))) {
            tokenError(exchange, "invalid_grant", "Invalid JWT Signature.");
            return;
        }
        if (((BigDecimal) claims.get("exp")).longValue() * 1000 < System.currentTimeMillis()) {
            tokenError(exchange, "invalid_grant", "Assertion has expired.");
            return;
        }
        if (!String.valueOf(claims.get("scope")).contains(SCOPE)) {
            tokenError(exchange, "invalid_scope", "The androidpublisher scope was not asked for.");
            return;
        }
        String accessToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, String.valueOf(claims.get("iss")));
        GenericJson response = new GenericJson();
        response.put("access_token", accessToken);
        response.put("token_type", "Bearer");
        response.put("expires_in", 3600);
        send(exchange, 200, JSON.toString(response));
    }

    private void tokenError(HttpExchange exchange, String error, String description) throws IOException {
        GenericJson body = new GenericJson();
        body.put("error", error);
        body.put("error_description", description);
        send(exchange, 400, JSON.toString(body));
    }

    private GenericJson insertEdit(String packageName) throws ApiError {
        App app = apps.get(packageName);
        if (app == null) {
            throw new ApiError(404, "No application was found for the given package name.");
        }
        String id = UUID.randomUUID().toString();
        edits.put(id, new Edit(packageName, app.copy()));
        GenericJson edit = new GenericJson();
        edit.put("id", id);
        edit.put("expiryTimeSeconds", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        return edit;
    }

    private Edit edit(String packageName, String editId) throws ApiError {
        Edit edit = edits.get(editId);
        if (edit == null || !edit.packageName.equals(packageName)) {
            throw new ApiError(404, "This Edit has been deleted or does not exist.");
        }
        return edit;
    }

    private GenericJson commit(String packageName, String editId) throws ApiError {
        Edit edit = edit(packageName, editId);
        apps.put(packageName, edit.draft);
        edits.remove(editId);
        GenericJson result = new GenericJson();
        result.put("id", editId);
        return result;
    }

    /**
     * Resumable protocol: the first request (uploadType=resumable) opens a session and is answered with
     * its Location; the content then comes in one or more PUTs to it (308 until all bytes are in).
     * Returns null when the exchange was answered without a result yet.
     */
    private GenericJson uploadApk(HttpExchange exchange, String packageName, String editId) throws Exception {
        Edit edit = edit(packageName, editId);
        String query = exchange.getRequestURI().getQuery();
        Matcher session = Pattern.compile("upload_id=([^&]+)").matcher(query == null ? "" : query);
        if (!session.find()) {
            if (query == null || !query.contains("uploadType=resumable")) {
                throw new ApiError(400, "Only the resumable upload protocol is served.");
            }
            String length = exchange.getRequestHeaders().getFirst("X-Upload-Content-Length");
            String id = UUID.randomUUID().toString();
            resumableUploads.put(id, new ResumableUpload(packageName, editId, length == null ? -1 : Long.parseLong(length)));
            body(exchange);
            exchange.getResponseHeaders().set("Location", rootUrl() + "upload" + API + packageName + "/edits/" + editId
                    + "/apks?uploadType=resumable&upload_id=" + id);
            send(exchange, 200, "");
            return null;
        }
        ResumableUpload upload = resumableUploads.get(session.group(1));
        if (upload == null || !upload.editId.equals(editId) || !upload.packageName.equals(packageName)) {
            throw new ApiError(404, "No such upload session.");
        }
        upload.received.write(body(exchange));
        // Content-Range: bytes first-last/total, or bytes */total when the size was not known before.
        String range = exchange.getRequestHeaders().getFirst("Content-Range");
        long total = upload.length;
        if (range != null && range.contains("/") && !range.endsWith("/*")) {
            total = Long.parseLong(range.substring(range.indexOf('/') + 1));
        }
        if (total < 0 || upload.received.size() < total) {
            exchange.getResponseHeaders().set("Range", "bytes=0-" + (upload.received.size() - 1));
            send(exchange, 308, "");
            return null;
        }
        resumableUploads.remove(session.group(1));
        byte[] content = upload.received.toByteArray();
        Object[] manifest = readManifest(content);
        if (!packageName.equals(manifest[0])) {
            throw new ApiError(403, "APK has the package name " + manifest[0] + " instead of " + packageName + ".");
        }
        int versionCode = (Integer) manifest[1];
        if (edit.draft.apks.containsKey(versionCode)) {
            throw new ApiError(403, "APK specifies a version code that has already been used.");
        }
        StringBuilder sha1 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(content)) {
            sha1.append(String.format("%02x", b));
        }
        edit.draft.apks.put(versionCode, new Apk(versionCode, sha1.toString(), content));
        GenericJson binary = new GenericJson();
        binary.put("sha1", sha1.toString());
        GenericJson apk = new GenericJson();
        apk.put("versionCode", versionCode);
        apk.put("binary", binary);
        return apk;
    }

    private GenericJson updateTrack(HttpExchange exchange, Edit edit, String track) throws Exception {
        GenericJson body = JSON.fromString(new String(body(exchange), StandardCharsets.UTF_8), GenericJson.class);
        List<Integer> versionCodes = new ArrayList<>();
        Object codes = body.get("versionCodes");
        if (codes instanceof List) {
            for (Object code : (List<?>) codes) {
                int versionCode = ((Number) code).intValue();
                if (!edit.draft.apks.containsKey(versionCode)) {
                    throw new ApiError(403, "Version code " + versionCode + " has not been uploaded.");
                }
                versionCodes.add(versionCode);
            }
        }
        edit.draft.tracks.put(track, versionCodes);
        GenericJson result = new GenericJson();
        result.put("track", track);
        result.put("versionCodes", versionCodes);
        return result;
    }

    private GenericJson updateListing(HttpExchange exchange, Edit edit, int versionCode, String language) throws Exception {
        if (!edit.draft.apks.containsKey(versionCode)) {
            throw new ApiError(404, "APK with version code " + versionCode + " not found.");
        }
        GenericJson body = JSON.fromString(new String(body(exchange), StandardCharsets.UTF_8), GenericJson.class);
        String recentChanges = (String) body.get("recentChanges");
        edit.draft.recentChanges.put(versionCode + "/" + language, recentChanges);
        GenericJson result = new GenericJson();
        result.put("language", language);
        result.put("recentChanges", recentChanges);
        return result;
    }

    /**
     * Reads package and versionCode from the APK's binary AndroidManifest.xml: the string pool, then
     * the attributes of the first start tag (manifest).
     */
    static Object[] readManifest(byte[] apk) throws Exception {
        byte[] xml = null;
        try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(apk))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.getName().equals("AndroidManifest.xml")) {
                    xml = zip.readAllBytes();
                }
            }
        }
        if (xml == null) {
            throw new ApiError(400, "APK has no AndroidManifest.xml.");
        }
        ByteBuffer b = ByteBuffer.wrap(xml).order(ByteOrder.LITTLE_ENDIAN);
        List<String> strings = new ArrayList<>();
        String packageName = null;
        Integer versionCode = null;
        for (int chunk = b.getShort(2); chunk < xml.length; chunk += b.getInt(chunk + 4)) {
            int type = b.getShort(chunk) & 0xffff;
            if (type == 0x0001) {
                int count = b.getInt(chunk + 8);
                boolean utf8 = (b.getInt(chunk + 16) & 0x100) != 0;
                int stringsStart = chunk + b.getInt(chunk + 20);
                for (int i = 0; i < count; i++) {
                    int at = stringsStart + b.getInt(chunk + b.getShort(chunk + 2) + 4 * i);
                    if (utf8) {
                        at += (xml[at] & 0x80) != 0 ? 2 : 1;
                        int length = xml[at] & 0xff;
                        if ((length & 0x80) != 0) {
                            length = ((length & 0x7f) << 8) | (xml[at + 1] & 0xff);
                            at++;
                        }
                        strings.add(new String(xml, at + 1, length, StandardCharsets.UTF_8));
                    } else {
                        int length = b.getShort(at) & 0xffff;
                        if ((length & 0x8000) != 0) {
                            length = ((length & 0x7fff) << 16) | (b.getShort(at + 2) & 0xffff);
                            at += 2;
                        }
                        strings.add(new String(xml, at + 2, length * 2, StandardCharsets.UTF_16LE));
                    }
                }
            } else if (type == 0x0102) {
                int attributes = chunk + (b.getShort(chunk + 2) & 0xffff) + (b.getShort(chunk + 24) & 0xffff);
                int size = b.getShort(chunk + 26) & 0xffff;
                for (int i = 0; i < (b.getShort(chunk + 28) & 0xffff); i++) {
                    int at = attributes + i * size;
                    String name = strings.get(b.getInt(at + 4));
                    if (name.equals("package")) {
                        packageName = strings.get(b.getInt(at + 8));
                    } else if (name.equals("versionCode")) {
                        versionCode = b.getInt(at + 16);
                    }
                }
                break;
            }
        }
        if (packageName == null || versionCode == null) {
            throw new ApiError(400, "APK manifest has no package or versionCode.");
        }
        return new Object[] {packageName, versionCode};
    }

    /** The request body; the client gzips request content and says so in Content-Encoding. */
    private static byte[] body(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            try (GZIPInputStream in = new GZIPInputStream(new java.io.ByteArrayInputStream(body))) {
                return in.readAllBytes();
            }
        }
        return body;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
