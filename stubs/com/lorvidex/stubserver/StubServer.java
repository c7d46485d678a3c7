// Stand-in for the app's web services (not app code): a small local HTTP server (plain HTTP, localhost
// only) that answers what the app calls on its main REST API (serverURLv3), mobile WS (serverURLv2),
// legacy handset API (serverURL .../hs_interface.php), assets host (serverAssetsUrl), blog feed (blogUrl),
// public workout pages and the auto-share connect page (serverAutoShareAuthenticate).
// Start: StubServer server = StubServer.start(); (port 18080) or StubServer.start(port); ... server.stop();
// or from a shell: java -Djava.library.path=target/native -cp <classpath> com.lorvidex.stubserver.StubServer [port]
// (the upload scores free runs with the app's run-score library, micoach-runscore-native)
package com.lorvidex.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

public class StubServer {

    public static final int DEFAULT_PORT = 18080;

    private final NanoHTTPD http;

    private Api api;

    /** While set, main-API calls other than OAuth2 answer this error (see breakDown). */
    private volatile ApiError outage;

    public StubServer(int port) {
        http = new NanoHTTPD("localhost", port) {
            @Override
            protected boolean useGzipWhenAccepted(Response r) {
                return false;
            }

            @Override
            public Response serve(IHTTPSession session) {
                return answer(session);
            }
        };
    }

    /** Starts a server on localhost at the default port 18080 (the app's res settings). */
    public static StubServer start() throws IOException {
        return start(DEFAULT_PORT);
    }

    /** Starts a server on localhost at the given port (0 picks a free one). */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        return server;
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        server.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        System.out.println("Stand-in server on " + server.baseUrl());
        Thread.currentThread().join();
    }

    public void stop() {
        http.stop();
    }

    public int getPort() {
        return http.getListeningPort();
    }

    public String baseUrl() {
        return "http://localhost:" + getPort();
    }

    private synchronized Api api() {
        if (api == null) {
            api = new Api(baseUrl());
        }
        return api;
    }

    private Response answer(IHTTPSession session) {
        Res res;
        try {
            byte[] body = readBody(session);
            Req req = new Req(session.getMethod().name(), session.getUri(), session.getQueryParameterString(),
                    session.getHeaders(), body);
            Api a = api();
            ApiError down = outage;
            if (down != null && req.low(0).equals("v3") && !req.low(1).equals("oauth2")) {
                res = Res.json(down.status, down.body());
            } else {
                synchronized (a) {
                    res = a.handle(req);
                }
            }
        } catch (IOException | RuntimeException e) {
            res = Res.json(500, new ApiError(500, "UNKNOWN_ERROR").body());
        }
        Response.Status known = Response.Status.lookup(res.status);
        final int code = res.status;
        Response.IStatus status = known != null ? known : new Response.IStatus() {
            @Override
            public String getDescription() {
                return code + " Status " + code;
            }

            @Override
            public int getRequestStatus() {
                return code;
            }
        };
        Response out = NanoHTTPD.newFixedLengthResponse(status, res.mime, new java.io.ByteArrayInputStream(res.data),
                res.data.length);
        res.headers.forEach(out::addHeader);
        return out;
    }

    private static byte[] readBody(IHTTPSession session) throws IOException {
        String length = session.getHeaders().get("content-length");
        int n = length == null ? 0 : Integer.parseInt(length.trim());
        byte[] body = new byte[n];
        InputStream in = session.getInputStream();
        int read = 0;
        while (read < n) {
            int r = in.read(body, read, n - read);
            if (r < 0) {
                break;
            }
            read += r;
        }
        return read == n ? body : java.util.Arrays.copyOf(body, read);
    }

    // ---------------------------------------------------------------- seeding and checks for tests

    /** Adds a confirmed account and returns its user id. */
    public long addUser(String email, String password) {
        Api a = api();
        synchronized (a) {
            if (a.byEmail(email) != null) {
                throw new IllegalArgumentException("account exists: " + email);
            }
            return a.newUser(email, password, "confirmedAccount").id;
        }
    }

    /** Makes an access token expired, so the next call with it gets 401 UNAUTHORIZED. */
    public void expireToken(String accessToken) {
        Api a = api();
        synchronized (a) {
            Api.Token t = a.tokens.get(accessToken);
            if (t != null) {
                t.expiresAt = 0;
            }
        }
    }

    /**
     * Makes every main-API (v3) call except the OAuth2 ones answer this HTTP status with this error key, as the
     * service does while it is down or in maintenance (e.g. 500 UNKNOWN_ERROR); a null key ends it.
     */
    public void breakDown(int status, String key) {
        outage = key == null ? null : new ApiError(status, key);
    }

    /** Withdraws every token of the account (access and refresh): its calls get 401 and refreshing fails. */
    public void revokeTokens(String email) {
        Api a = api();
        synchronized (a) {
            Api.User u = a.byEmail(email);
            if (u != null) {
                a.revoke(u.id);
            }
        }
    }

    /** Expires every access token of the account. */
    public void expireTokens(String email) {
        Api a = api();
        synchronized (a) {
            Api.User u = a.byEmail(email);
            for (Api.Token t : a.tokens.values()) {
                if (u != null && t.userId == u.id) {
                    t.expiresAt = 0;
                }
            }
        }
    }

    /** Publishes a blog post (with a generated image) in the RSS feed and returns its id. */
    public long addBlogPost(String title, Date published) {
        Api a = api();
        synchronized (a) {
            long id = a.id();
            JsonObject p = new JsonObject();
            p.addProperty("id", String.valueOf(id));
            p.addProperty("title", title);
            p.addProperty("time", published.getTime());
            a.blog.add(p);
            a.content.image("blog/" + id + ".png", 120);
            return id;
        }
    }

    /** Adds a custom training (JSON in the app's custom-trainings shape) to an account; returns its id. */
    public long addCustomTraining(String email, String json) {
        Api a = api();
        synchronized (a) {
            Api.User u = a.byEmail(email);
            if (u == null) {
                throw new IllegalArgumentException("no account: " + email);
            }
            JsonObject t = JsonParser.parseString(json).getAsJsonObject();
            long id = a.id();
            t.addProperty("id", id);
            u.customTrainings.put(id, t);
            return id;
        }
    }

    /** Stores a completed workout (JSON in the upload shape, e.g. recorded on another device) for an account. */
    public void addWorkout(String email, String json) {
        Api a = api();
        synchronized (a) {
            Api.User u = a.byEmail(email);
            if (u == null) {
                throw new IllegalArgumentException("no account: " + email);
            }
            a.uploadWorkout(u, JsonParser.parseString(json).getAsJsonObject());
        }
    }

    /**
     * Stores activity-tracker events for an account (JSON in the app's upload shape: {"events": [{timestamp, steps,
     * distance, calories, heartRate}, ...]}, counts cumulative over the day), as a synced wristband leaves them.
     */
    public void addActivityEvents(String email, String json) {
        Api a = api();
        synchronized (a) {
            Api.User u = a.byEmail(email);
            if (u == null) {
                throw new IllegalArgumentException("no account: " + email);
            }
            for (JsonObject ev : Api.objects(JsonParser.parseString(json).getAsJsonObject(), "events")) {
                u.events.put(Api.parseDate(Api.str(ev, "timestamp")).getTime() / 1000, ev);
            }
        }
    }

    /**
     * Starts a plan for an account (JSON in the app's plan-creation shape: trainingId, startDate, ...), as choosing
     * it on another device does; returns its plan id.
     */
    public long addPlan(String email, String json) {
        Api a = api();
        synchronized (a) {
            Api.User u = a.byEmail(email);
            if (u == null) {
                throw new IllegalArgumentException("no account: " + email);
            }
            return Long.parseLong(a.createPlan(u, JsonParser.parseString(json).getAsJsonObject()).get("planId")
                    .getAsString());
        }
    }

    /** Changes the stored profile (JSON in the profile-update shape), as an edit on another device does. */
    public void editProfile(String email, String json) {
        Api a = api();
        synchronized (a) {
            Api.User u = a.byEmail(email);
            if (u == null) {
                throw new IllegalArgumentException("no account: " + email);
            }
            a.mergeProfile(u, JsonParser.parseString(json).getAsJsonObject());
        }
    }

    /** The fitness data (weight, height, coaching method, ...) stored for an account, as JSON, or null. */
    public String fitnessOf(String email) {
        Api a = api();
        synchronized (a) {
            Api.User u = a.byEmail(email);
            return u == null ? null : u.fitness.toString();
        }
    }

    /** The profile (names, birth date, gender, ...) stored for an account, as JSON, or null. */
    public String profileOf(String email) {
        Api a = api();
        synchronized (a) {
            Api.User u = a.byEmail(email);
            return u == null ? null : u.profile.toString();
        }
    }

    /** The profile photo uploaded for an account, or null when it has none. */
    public byte[] avatarOf(String email) {
        Api a = api();
        synchronized (a) {
            Api.User u = a.byEmail(email);
            return u == null ? null : u.avatar;
        }
    }

    /** The gear stored for an account, as JSON, each with its distance (start plus workouts), in creation order. */
    public List<String> gearsOf(String email) {
        Api a = api();
        synchronized (a) {
            Api.User u = a.byEmail(email);
            List<String> out = new ArrayList<>();
            if (u != null) {
                u.gears.values().forEach(g -> out.add(Api.gearView(u, g).toString()));
            }
            return out;
        }
    }

    /** The completed workouts stored for an account, as JSON, in upload order. */
    public List<String> workoutsOf(String email) {
        Api a = api();
        synchronized (a) {
            Api.User u = a.byEmail(email);
            List<String> out = new ArrayList<>();
            if (u != null) {
                u.workouts.values().forEach(w -> out.add(w.toString()));
            }
            return out;
        }
    }

    /** Adds a pair of shoes (JSON in the app's gear shape, e.g. {"name": ...}) to an account, as the shoes screen on
     * another device does; returns its id. */
    public long addGear(String email, String json) {
        Api a = api();
        synchronized (a) {
            long id = a.id();
            a.byEmail(email).gears.put(id, Api.gearFrom(JsonParser.parseString(json).getAsJsonObject(), id));
            return id;
        }
    }

    /** Subscribes an account to the newsletter, as a sign-up on another device does. */
    public void subscribeToNewsletters(String email) {
        Api a = api();
        synchronized (a) {
            a.byEmail(email).newsletters.addProperty("mailFlag", true);
        }
    }

    /** The activity-tracker events stored for an account, as JSON, by time. */
    public List<String> eventsOf(String email) {
        Api a = api();
        synchronized (a) {
            Api.User u = a.byEmail(email);
            List<String> out = new ArrayList<>();
            if (u != null) {
                u.events.values().forEach(e -> out.add(e.toString()));
            }
            return out;
        }
    }

    /** The daily activity goals stored for an account, as JSON, in upload order. */
    public List<String> goalsOf(String email) {
        Api a = api();
        synchronized (a) {
            Api.User u = a.byEmail(email);
            List<String> out = new ArrayList<>();
            if (u != null) {
                u.goals.forEach(g -> out.add(g.toString()));
            }
            return out;
        }
    }
}
