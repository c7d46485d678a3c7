// Stand-in for the build upload server that the Gradle task appStoreUpload posts to (the serverUrl
// setting): it takes a multipart/form-data POST with the parts "upload" (the build file), "buildName"
// and "tags", checks HTTP basic auth, stores the file with its fields and answers 201 Created with an
// empty body. Runs on localhost only.
package com.epam.deployer.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UploadServer {

    /** One stored upload. */
    public static class Upload {
        public final String buildName;
        public final String tags;
        public final String fileName;
        public final Path storedFile;

        Upload(String buildName, String tags, String fileName, Path storedFile) {
            this.buildName = buildName;
            this.tags = tags;
            this.fileName = fileName;
            this.storedFile = storedFile;
        }
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer server;
    private final String expectedAuth;
    private final Path storeDir;
    private final List<Upload> uploads = new CopyOnWriteArrayList<>();

    public UploadServer(int port, String username, String password, Path storeDir) throws IOException {
        this.expectedAuth = "Basic " + Base64.getEncoder()
                .encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
        this.storeDir = Files.createDirectories(storeDir);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
        server.createContext("/upload", this::handle);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/upload";
    }

    public List<Upload> uploads() {
        return uploads;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, "Only POST is accepted.");
                return;
            }
            if (!expectedAuth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"builds\"");
                reply(exchange, 401, "Wrong user name or password.");
                return;
            }
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
            if (contentType == null || !contentType.startsWith("multipart/form-data") || !boundary.find()) {
                reply(exchange, 415, "Expected multipart/form-data.");
                return;
            }
            Map<String, String> fields = new HashMap<>();
            byte[] file = null;
            String fileName = null;
            byte[] body = exchange.getRequestBody().readAllBytes();
            byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            // The body starts with "--boundary"; prefixing CRLF lets every delimiter be found alike.
            byte[] data = new byte[body.length + 2];
            data[0] = '\r';
            data[1] = '\n';
            System.arraycopy(body, 0, data, 2, body.length);
            int start = indexOf(data, delimiter, 0);
            while (start >= 0) {
                int partStart = start + delimiter.length;
                if (partStart + 1 < data.length && data[partStart] == '-' && data[partStart + 1] == '-') {
                    break;
                }
                partStart += 2;
                int next = indexOf(data, delimiter, partStart);
                int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
                if (next < 0 || headersEnd < 0 || headersEnd > next) {
                    reply(exchange, 400, "Malformed multipart body.");
                    return;
                }
                String headers = new String(data, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(data, headersEnd + 4, next);
                Matcher name = NAME.matcher(headers);
                if (name.find()) {
                    Matcher fn = FILENAME.matcher(headers);
                    if (fn.find()) {
                        file = content;
                        fileName = fn.group(1);
                    } else {
                        fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
                start = next;
            }
            if (file == null) {
                reply(exchange, 400, "No build file in part 'upload'.");
                return;
            }
            Path stored = storeDir.resolve((uploads.size() + 1) + "-" + Path.of(fileName).getFileName());
            Files.write(stored, file);
            Upload upload = new Upload(fields.get("buildName"), fields.get("tags"), fileName, stored);
            uploads.add(upload);
            // Created, with no body: the uploader's client reads none (it has only the form converter).
            exchange.getResponseHeaders().set("Location", url() + "/" + stored.getFileName());
            exchange.sendResponseHeaders(201, -1);
            exchange.close();
        } catch (RuntimeException e) {
            reply(exchange, 500, e.toString());
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
